/* Stand-in for Play Billing, whose library needs the Play Store app: it answers unpaid (see BillingClient). */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers as a store whose user pays for nothing: connecting succeeds, every in-app product has
 * one offer, and a purchase flow ends USER_CANCELED. Only a test's own call to setNextPurchasePaid
 * makes the next flow end in a PURCHASED purchase, owned until it is consumed. Results reach the
 * listeners on the main thread, after the call returns.
 */
public class BillingClient {
	public static final class BillingResponseCode {
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public static final class ProductType {
		public static final String INAPP = "inapp";
	}

	private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
	private static boolean nextPurchasePaid;
	private static int tokens;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener listener;
	private boolean ready;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	/** For tests: the next purchase flow ends paid instead of cancelled. */
	public static void setNextPurchasePaid(boolean paid) {
		nextPurchasePaid = paid;
	}

	/**
	 * The context is ignored here; the real library uses it to reach the Play Store service.
	 */
	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases(PendingPurchasesParams params) {
			return this;
		}

		public Builder enableAutoServiceReconnection() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Setup always succeeds on a later turn of the main loop, and onBillingServiceDisconnected is
	 * never called, whereas the real service can fail to connect or drop later.
	 */
	public void startConnection(final BillingClientStateListener stateListener) {
		handler.post(() -> {
			ready = true;
			stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
		});
	}

	public void endConnection() {
		ready = false;
	}

	/**
	 * Every inapp id is found, whatever its value; the real library returns only products set up
	 * for the app and lists the rest as unfetched.
	 */
	public void queryProductDetailsAsync(QueryProductDetailsParams params,
			final ProductDetailsResponseListener responseListener) {
		final List<ProductDetails> found = new ArrayList<ProductDetails>();
		final List<String> unfetched = new ArrayList<String>();
		for (QueryProductDetailsParams.Product product : params.products) {
			if (ProductType.INAPP.equals(product.productType)) {
				found.add(new ProductDetails(product.productId));
			} else {
				unfetched.add(product.productId);
			}
		}
		handler.post(() -> responseListener.onProductDetailsResponse(result(),
				new QueryProductDetailsResult(found, unfetched)));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!ready) {
			return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
		}
		final boolean paid = nextPurchasePaid;
		nextPurchasePaid = false;
		final String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
		handler.post(() -> {
			if (paid) {
				Purchase purchase = new Purchase(productId, "token-" + (++tokens));
				owned.put(purchase.getPurchaseToken(), purchase);
				listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
						Collections.singletonList(purchase));
			} else {
				listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
			}
		});
		return new BillingResult(BillingResponseCode.OK);
	}

	public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
		final String token = params.purchaseToken;
		handler.post(() -> {
			int code = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
					: owned.remove(token) != null ? BillingResponseCode.OK
							: BillingResponseCode.ITEM_NOT_OWNED;
			responseListener.onConsumeResponse(new BillingResult(code), token);
		});
	}

	public void queryPurchasesAsync(QueryPurchasesParams params,
			final PurchasesResponseListener responseListener) {
		final List<Purchase> purchases = new ArrayList<Purchase>(owned.values());
		handler.post(() -> responseListener.onQueryPurchasesResponse(result(), purchases));
	}

	private BillingResult result() {
		return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
	}
}
