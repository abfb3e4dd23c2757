/*
 * Wraps a Play Billing client for a single in-app product behind a lazily created singleton.
 * Building the instance starts the connection, and a successful setup queries the product details.
 * These are cached with their formatted price, and the price is reported to the registered
 * callback. queryPurchase builds billing flow parameters for the first cached product and hands
 * them to the callback to launch. If the details are not loaded yet, it first queries them and
 * comes back with the force flag. Purchase updates and consume requests are passed to
 * BillingHandler.
 */
package com.quavania.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.quavania.systweak.GlobalMethods.GlobalMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OldBillingHandler implements PurchasesUpdatedListener {

    private static OldBillingHandler OldBillingHandler;
    private static Application context_global;
    private String price = "";
    OldBillingHandlerCallBack OldBillingHandlerCallBack;
    List<ProductDetails> skuDetailsList;
    /**
     * Field initializers run before the constructor body, so this reads the context_global that
     * getInsatnce sets just before creating the instance. Pending purchases are enabled for
     * one-time products.
     */
    BillingClient mBillingClient =
            BillingClient.newBuilder(context_global)
                    .setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();

    private OldBillingHandler() {
        startConnection();
    }

    public static OldBillingHandler getInsatnce(Context mConext) {
        // The context is replaced on every call, even when the instance already exists, and later
        // calls to isNeedPurchase and BillingHandler use it.
        context_global = (Application) mConext.getApplicationContext();
        if (OldBillingHandler == null)
            OldBillingHandler = new OldBillingHandler();
        return OldBillingHandler;

    }

    /**
     * Sets the listener that receives price and billing flow callbacks.
     *
     * @param listerner the callback to notify
     */
    public void setlistener(OldBillingHandlerCallBack listerner) {
        this.OldBillingHandlerCallBack = listerner;
    }

    public void startConnection() {
        // The connection is asynchronous. A disconnect is only logged and nothing here reconnects,
        // so later queries depend on the client's own state.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.e("onBillingSetupFinished", "onBillingSetupFinished  called  " + billingResult.getResponseCode() + " msg " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // false loads only the price and does not start a purchase flow.
                    getSkuDetails(false);
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e("onBillingDisconnected", "onBillingServiceDisconnected  called  ");

            }
        });
    }

    public void queryPurchase(boolean forcePurchase) {
        // When nothing is loaded and the call is not forced, the method loads the details and
        // returns; their callback comes back here with forcePurchase true.
        if (skuDetailsList == null && !forcePurchase) {
            getSkuDetails(true);

            return;
        }

        // A forced call with a null or empty list does nothing, which also stops the loop back
        // into getSkuDetails.
        if (skuDetailsList != null && skuDetailsList.size() != 0) {

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(skuDetailsList.get(0))
                                    .build()
                    ))
                    .build();
            // The flow is launched by the callback with this client, so without a listener the
            // request is dropped.
            if (OldBillingHandlerCallBack != null) {
                OldBillingHandlerCallBack.launchCallBack(mBillingClient, billingFlowParams);
            }
        }

    }

    public boolean isNeedPurchase() {
        // This is the inverse of the stored paid status.
        return !(GlobalMethods.isPaidUser(context_global));
    }

    @Override

    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result with a list is forwarded; cancellations and errors are not handled
        // here.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            updatePurchaseDetail(purchases, true);
        }

    }

    public void updatePurchaseDetail(List<Purchase> purchaseList, boolean isVerified) {

        // BillingHandler owns purchase handling; this class only forwards the list.
        BillingHandler.getInstance(context_global).updatePurchaseDetail(purchaseList);


    }

    public void getSkuDetails(boolean queryPurchase) {
        List<String> skuList = new ArrayList<>();
        skuList.add("similar_pictures_feature");

        // The request names exactly one product id, as an in-app type.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Collections.singletonList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(skuList.get(0))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                (billingResult, queryResult) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Any OK response replaces the cache, even with an empty list, and the
                        // later checks guard against that.
                        skuDetailsList = queryResult.getProductDetailsList();
                        if (!skuDetailsList.isEmpty()) {
                            // A price, and the follow-up purchase, happen only when one-time offer
                            // details exist. Without them, the cached list stays but no callback
                            // fires.
                            if (skuDetailsList.get(0).getOneTimePurchaseOfferDetails() != null) {
                                String formattedprice = skuDetailsList.get(0).getOneTimePurchaseOfferDetails().getFormattedPrice();
                                price = formattedprice;
                                if (OldBillingHandlerCallBack != null)
                                    OldBillingHandlerCallBack.onPriceReceived(formattedprice);
                                if (queryPurchase) {

                                    // Forcing stops queryPurchase from requesting the details
                                    // again.
                                    queryPurchase(true);
                                }
                            }
                        }
                    }
                }
        );


    }


    public void consumeRequest(String token) {

        // The purchases are refreshed through BillingHandler, and no consume call is made here.
        BillingHandler.getInstance(context_global).refreshPurchases();


    }


    /**
     * Implemented by the screen that shows the price and launches the flow with the given client
     * and parameters.
     */
    public interface OldBillingHandlerCallBack {
        void onPriceReceived(String price);

        void launchCallBack(BillingClient mBillingClient, BillingFlowParams billingflowParams);

        void purchaseDone(String productId);
    }
}
