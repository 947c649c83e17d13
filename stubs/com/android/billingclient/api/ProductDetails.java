/* Stand-in for Play Billing, whose library needs the Play Store app: it answers unpaid (see BillingClient). */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** An in-app product with one one-time offer; the stand-in knows no real price. */
public class ProductDetails {
	public static class OneTimePurchaseOfferDetails {
		private final String offerToken;

		OneTimePurchaseOfferDetails(String offerToken) {
			this.offerToken = offerToken;
		}

		public String getFormattedPrice() {
			return "(no price)";
		}

		public String getOfferToken() {
			return offerToken;
		}
	}

	private final String productId;
	private final OneTimePurchaseOfferDetails offer;

	ProductDetails(String productId) {
		this.productId = productId;
		this.offer = new OneTimePurchaseOfferDetails("offer-" + productId);
	}

	public String getProductId() {
		return productId;
	}

	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
		return offer;
	}

	public List<OneTimePurchaseOfferDetails> getOneTimePurchaseOfferDetailsList() {
		return Collections.singletonList(offer);
	}
}
