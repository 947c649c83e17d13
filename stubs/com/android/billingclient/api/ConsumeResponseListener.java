/* Stand-in for Play Billing, whose library needs the Play Store app: it answers unpaid (see BillingClient). */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
