/*
 * Drives the Donation screen under Robolectric, with BillingClient.setNextPurchasePaid choosing
 * whether the next purchase is paid. It checks that unpaid purchases show no toast and that a paid
 * one is thanked once, even across pause and resume. It also checks that a tap before the main
 * looper has run shows one toast, and that a second tap after it has run shows none.
 */
package jp.lorvonor.kanmusububblewallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.android.billingclient.api.BillingClient;

@RunWith(RobolectricTestRunner.class)
public class DonationTest {
	/**
	 * Idling the main looper runs whatever the click posted to the main thread before the asserts.
	 */
	private static void tap(Donation donation, int button) {
		donation.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anUnpaidDonationShowsNoThanks() {
		Donation donation = Robolectric.buildActivity(Donation.class).setup().get();
		tap(donation, R.id.donate_button);
		tap(donation, R.id.donate_button2);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void aPaidDonationIsConsumedAndThankedOnce() {
		// setup takes the screen through create, start and resume.
		ActivityController<Donation> controller = Robolectric.buildActivity(Donation.class).setup();
		BillingClient.setNextPurchasePaid(true);
		tap(controller.get(), R.id.donate_button2);
		assertEquals(controller.get().getString(R.string.donate_thankyou), ShadowToast.getTextOfLatestToast());
		// Pausing, resuming and idling must not thank the user a second time; the toast count
		// stays at 1.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void aTapBeforeTheStoreAnswersToastsAndConnects() {
		// Only create: when the first tap comes, the screen is not resumed and the looper has not
		// run.
		ActivityController<Donation> controller = Robolectric.buildActivity(Donation.class).create();
		controller.get().findViewById(R.id.donate_button).performClick();
		assertEquals(1, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idle();
		tap(controller.get(), R.id.donate_button);
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
