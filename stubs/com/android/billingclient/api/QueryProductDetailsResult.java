/* Stand-in for Play Billing, whose library needs the Play Store app: it answers unpaid (see BillingClient). */
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsResult {
	private final List<ProductDetails> productDetailsList;
	private final List<String> unfetchedProductList;

	QueryProductDetailsResult(List<ProductDetails> productDetailsList, List<String> unfetchedProductList) {
		this.productDetailsList = productDetailsList;
		this.unfetchedProductList = unfetchedProductList;
	}

	public List<ProductDetails> getProductDetailsList() {
		return productDetailsList;
	}

	/** The ids of the requested products that were not found. */
	public List<String> getUnfetchedProductList() {
		return unfetchedProductList;
	}
}
