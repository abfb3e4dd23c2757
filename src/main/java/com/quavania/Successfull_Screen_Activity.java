/*
 * Shows the lifetime and yearly upgrade prices and starts purchases through the BillingHandler
 * singleton. The activity registers itself as the listener in onCreate and clears it in onDestroy;
 * BillingHandler calls back with product details, asks the activity to launch the billing flow,
 * and reports a finished purchase, after which the activity returns RESULT_OK and closes. Both buy
 * buttons look up the products map that onPriceReceived fills.
 */
package com.quavania;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.quavania.util.BillingHandler;
import com.quavania.util.Session;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The upgrade screen: the lifetime and yearly plans with their prices and a buy button each.
 */
public class Successfull_Screen_Activity extends AppCompatActivity implements BillingHandler.BillingHandlerCallBack {
    /**
     * Product details keyed by product id; empty until onPriceReceived runs, so a tap before that
     * passes null to queryPurchase.
     */
    private final Map<String, ProductDetails> products = new HashMap<>();
    private TextView lifetimePrice;
    private TextView yearlyPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successfull__screen_);
        lifetimePrice = findViewById(R.id.inapp_price);
        yearlyPrice = findViewById(R.id.yearly_price);
        // The placeholder token in the string is swapped for %d and then formatted with the free
        // cleaning count, so a count of 5 shows the number 5 in that spot.
        if (getIntent().getBooleanExtra("islimitexceed", false)) {
            setTitle(String.format(getString(R.string.freelimitreached).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"),
                    new Session(this).getUserFreeCleaningCount()));
            ((TextView) findViewById(R.id.upgrade_desc_txt)).setText(R.string.delete_limitreach);
        }
        findViewById(R.id.upgrade_now_lifeTime).setOnClickListener(v -> BillingHandler.getInstance(this)
                .queryPurchase(false, products.get(BillingHandler.INAPP_LYF_TIME)));
        findViewById(R.id.upgrade_now_yearly).setOnClickListener(v -> BillingHandler.getInstance(this)
                .queryPurchase(false, products.get(BillingHandler.YEARLY_SUBS)));
        // Prices reach this screen through onPriceReceived once BillingHandler has product
        // details.
        BillingHandler.getInstance(this).setListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so BillingHandler stops calling back into this activity.
        BillingHandler.getInstance(this).clearListener(this);
        super.onDestroy();
    }

    @Override
    public void launchCallBack(BillingClient billingClient, BillingFlowParams billingFlowParams) {
        // launchBillingFlow needs an activity, so BillingHandler has this screen launch it and
        // receives the resulting BillingResult.
        BillingHandler.getInstance(this).onBillingFlowLaunchResult(
                billingClient.launchBillingFlow(this, billingFlowParams));
    }

    @Override
    public void purchaseDone(String purchaseDetails) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPriceReceived(List<ProductDetails> price) {
        // Each call replaces all earlier products and prices; a plan missing from the new list
        // keeps empty price text.
        products.clear();
        lifetimePrice.setText("");
        yearlyPrice.setText("");
        for (ProductDetails product : price) {
            products.put(product.getProductId(), product);
            // The lifetime price shows only when the product carries one-time offer details.
            if (BillingHandler.INAPP_LYF_TIME.equals(product.getProductId())
                    && product.getOneTimePurchaseOfferDetails() != null) {
                lifetimePrice.setText(product.getOneTimePurchaseOfferDetails().getFormattedPrice());
            } else if (BillingHandler.YEARLY_SUBS.equals(product.getProductId())) {
                // The offer is picked by BillingHandler.getSubscriptionOffer, and only its first
                // pricing phase's price is shown.
                ProductDetails.SubscriptionOfferDetails offer = BillingHandler.getSubscriptionOffer(product);
                if (offer != null) {
                    yearlyPrice.setText(offer.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                }
            }
        }
    }
}
