/* Stand-in for Play Billing, whose library needs the Play Store app: it answers unpaid (see BillingClient). */
package com.android.billingclient.api;

public class PendingPurchasesParams {
	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		public Builder enableOneTimeProducts() {
			return this;
		}

		public PendingPurchasesParams build() {
			return new PendingPurchasesParams();
		}
	}
}
