/*
 * Offers two consumable in-app donation products through Google Play Billing and thanks the user
 * after a purchase is consumed. onCreate builds the BillingClient and connects it; once it is
 * ready, details for both product ids are fetched into productDetailsList and any owned purchases
 * are processed. Each button maps to a product id, which startPurchase looks up in that list to
 * launch the billing flow. Purchases from both the listener and queryExistingPurchases go through
 * handlePurchase, which consumes completed ones so they can be bought again. onDestroy ends and
 * clears the client, and the methods that use it check for null and readiness first.
 */
package jp.lorvonor.kanmusububblewallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Donation extends Activity implements View.OnClickListener {

    private static final String TAG = "Donation";
    /**
     * Product ids that onClick maps the two buttons to; handlePurchase consumes only purchases
     * that contain one of them.
     */
    private static final String PRODUCT_SUPPORT_100 = "support_100";
    private static final String PRODUCT_SUPPORT_1000 = "support_1000";

    private BillingClient billingClient;
    /**
     * Filled only by a successful queryProductDetails; a click before that query returns gets the
     * missing-details toast and a new query.
     */
    private final List<ProductDetails> productDetailsList = new ArrayList<>();

    /**
     * Receives the outcome of launchBillingFlow; an OK result with a null list falls through to
     * the error log, because the first branch needs both conditions.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "購入がキャンセルされました");
        } else {
            Log.e(TAG, "購入処理エラー: " + responseCode + " / " + billingResult.getDebugMessage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donation);
        findViewById(R.id.donate_button).setOnClickListener(this);
        findViewById(R.id.donate_button2).setOnClickListener(this);
        initializeBillingClient();
    }

    private void initializeBillingClient() {
        // With pending one-time purchases enabled, a delayed payment arrives as PENDING, and
        // handlePurchase leaves it unconsumed.
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(pendingPurchasesParams)
                .enableAutoServiceReconnection()
                .build();

        startBillingConnection();
    }

    private void startBillingConnection() {
        // Returns early once onDestroy has cleared the client.
        if (billingClient == null) {
            return;
        }

        // When the client is already connected, the queries run at once instead of opening a
        // second connection; the retry in startPurchase depends on this.
        if (billingClient.isReady()) {
            queryProductDetails();
            queryExistingPurchases();
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Products and purchases are queried only after setup succeeds; a failure is just
                // logged, and the next click reaches this method again through startPurchase.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "BillingClientの接続に成功しました");
                    queryProductDetails();
                    queryExistingPurchases();
                } else {
                    Log.e(TAG, "BillingClientの接続に失敗しました: " + billingResult.getResponseCode() + " / " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "BillingClientとの接続が切断されました");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Any other view id is ignored.
        int id = view.getId();
        if (id == R.id.donate_button) {
            startPurchase(PRODUCT_SUPPORT_100);
        } else if (id == R.id.donate_button2) {
            startPurchase(PRODUCT_SUPPORT_1000);
        }
    }

    private void queryProductDetails() {
        if (billingClient == null || !billingClient.isReady()) {
            Log.w(TAG, "商品取得時にBillingClientが接続されていません");
            return;
        }

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRODUCT_SUPPORT_100)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );
        products.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRODUCT_SUPPORT_1000)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        // A successful response replaces the whole list, so repeated queries leave no duplicates;
        // after a failed response the previous list is kept.
        billingClient.queryProductDetailsAsync(params, (billingResult, queryProductDetailsResult) -> {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                productDetailsList.clear();
                productDetailsList.addAll(queryProductDetailsResult.getProductDetailsList());
                if (productDetailsList.isEmpty()) {
                    Log.w(TAG, "取得できた商品がありません");
                } else {
                    for (ProductDetails productDetails : productDetailsList) {
                        Log.d(TAG, "商品ID: " + productDetails.getProductId()
                                + " / 価格: " + getFormattedPrice(productDetails));
                    }
                }
                // An id that Play did not return stays absent from the list, so its button keeps
                // reaching the missing-details path in startPurchase.
                if (!queryProductDetailsResult.getUnfetchedProductList().isEmpty()) {
                    Log.w(TAG, "取得できなかった商品: " + queryProductDetailsResult.getUnfetchedProductList());
                }
            } else {
                Log.e(TAG, "商品情報の取得に失敗しました: " + responseCode + " / " + billingResult.getDebugMessage());
            }
        });
    }

    /**
     * Uses the first entry of the offer list and falls back to the single offer; with neither it
     * returns an empty string, which only goes into the log above.
     */
    private String getFormattedPrice(ProductDetails productDetails) {
        List<ProductDetails.OneTimePurchaseOfferDetails> offers = productDetails.getOneTimePurchaseOfferDetailsList();
        if (offers != null && !offers.isEmpty()) {
            return offers.get(0).getFormattedPrice();
        }

        ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
        return offer != null ? offer.getFormattedPrice() : "";
    }

    private void startPurchase(String productId) {
        // When the client is not connected, the user is told and a reconnect is started, but the
        // purchase is not resumed, so the user must tap again.
        if (billingClient == null || !billingClient.isReady()) {
            Toast.makeText(this, "購入サービスに接続できていません", Toast.LENGTH_SHORT).show();
            startBillingConnection();
            return;
        }

        ProductDetails productDetails = findProductDetails(productId);
        if (productDetails == null) {
            Toast.makeText(this, "商品情報を取得できませんでした", Toast.LENGTH_SHORT).show();
            queryProductDetails();
            return;
        }

        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails);

        // The offer token is set only when one exists and is not empty.
        String offerToken = getOfferToken(productDetails);
        if (offerToken != null && !offerToken.isEmpty()) {
            productDetailsParamsBuilder.setOfferToken(offerToken);
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productDetailsParamsBuilder.build()))
                .build();

        // launchBillingFlow only opens the purchase screen; the result arrives later through
        // purchasesUpdatedListener.
        BillingResult billingResult = billingClient.launchBillingFlow(this, billingFlowParams);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "購入画面の起動に失敗しました: " + billingResult.getResponseCode() + " / " + billingResult.getDebugMessage());
            Toast.makeText(this, "購入画面を開けませんでした", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same lookup order as getFormattedPrice, but returns null instead of an empty string
     * when there is no offer.
     */
    private String getOfferToken(ProductDetails productDetails) {
        List<ProductDetails.OneTimePurchaseOfferDetails> offers = productDetails.getOneTimePurchaseOfferDetailsList();
        if (offers != null && !offers.isEmpty()) {
            return offers.get(0).getOfferToken();
        }

        ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
        return offer != null ? offer.getOfferToken() : null;
    }

    /**
     * Linear scan that returns null when the id was not fetched or the details have not arrived
     * yet.
     */
    private ProductDetails findProductDetails(String productId) {
        for (ProductDetails productDetails : productDetailsList) {
            if (productId.equals(productDetails.getProductId())) {
                return productDetails;
            }
        }
        return null;
    }

    private void handlePurchase(Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();
        // Pending and other unfinished purchases are left alone, so a later pass, such as the
        // query in onResume, can consume them once they read PURCHASED.
        if (purchaseState == Purchase.PurchaseState.PENDING) {
            Log.d(TAG, "購入が保留中です: " + purchase.getProducts());
            return;
        }
        if (purchaseState != Purchase.PurchaseState.PURCHASED) {
            Log.w(TAG, "購入済みではないため処理しません: " + purchaseState);
            return;
        }

        List<String> productIds = purchase.getProducts();
        // A purchase that contains either id is consumed as a whole; purchases of other products
        // are only logged.
        if (productIds.contains(PRODUCT_SUPPORT_100) || productIds.contains(PRODUCT_SUPPORT_1000)) {
            consumePurchase(purchase);
        } else {
            Log.w(TAG, "対象外の商品です: " + productIds);
        }
    }

    private void consumePurchase(Purchase purchase) {
        // A purchase skipped here stays owned and unconsumed, so queryExistingPurchases returns it
        // again on a later call.
        if (billingClient == null || !billingClient.isReady()) {
            Log.w(TAG, "商品消費時にBillingClientが接続されていません");
            return;
        }

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // The thank-you toast appears only after a successful consume; ITEM_NOT_OWNED means it was
        // already consumed, so it shows no second thanks.
        billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "商品の消費に成功しました: " + purchaseToken);
                Toast.makeText(getApplicationContext(), getString(R.string.donate_thankyou), Toast.LENGTH_LONG).show();
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                Log.w(TAG, "商品はすでに消費済みです: " + purchaseToken);
            } else {
                Log.e(TAG, "商品の消費に失敗しました: " + billingResult.getResponseCode() + " / " + billingResult.getDebugMessage());
            }
        });
    }

    private void queryExistingPurchases() {
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }

        // Only one-time (INAPP) purchases are queried, which matches both donation products.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "購入済み商品の取得に失敗しました: " + billingResult.getResponseCode() + " / " + billingResult.getDebugMessage());
                return;
            }

            // Owned purchases take the same handlePurchase path as new ones, so a purchase that
            // was never consumed gets consumed here.
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // アプリ復帰時も購入済みを再確認することで取りこぼしを防ぐ
        if (billingClient != null && billingClient.isReady()) {
            // If the client is still connecting, the setup callback in startBillingConnection runs
            // this query itself, so nothing is lost by skipping it here.
            queryExistingPurchases();
        }
    }

    @Override
    protected void onDestroy() {
        if (billingClient != null) {
            // Setting the field to null makes the guards in the other methods return early for
            // callbacks that arrive after the activity is destroyed.
            billingClient.endConnection();
            billingClient = null;
        }
        super.onDestroy();
    }
}
