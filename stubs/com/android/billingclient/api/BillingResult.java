/* Stand-in for Play Billing, whose library needs the Play Store app: it answers unpaid (see BillingClient). */
package com.android.billingclient.api;

public class BillingResult {
	private final int responseCode;

	BillingResult(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getDebugMessage() {
		return "";
	}
}
