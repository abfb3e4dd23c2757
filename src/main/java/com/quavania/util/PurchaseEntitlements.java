/*
 * Decides whether Play purchases grant premium access. Refresh collects the results of two
 * purchase queries, in-app and subscription, before it answers. Each product type is accepted
 * once, and a failure of either marks the whole refresh failed. An entitled purchase is returned
 * only when both results have arrived and neither failed.
 */
package com.quavania.util;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

final class PurchaseEntitlements {
    static boolean isEligible(Purchase purchase, String expectedPackageName) {
        // All three must hold: state PURCHASED, not suspended, and the expected package.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                || purchase.isSuspended()
                || !expectedPackageName.equals(purchase.getPackageName())) {
            return false;
        }

        String verifiedPurchaseToken = purchase.getPurchaseToken();
        // A purchase with an empty token is refused even if its state and products match.
        if (verifiedPurchaseToken.isEmpty()) {
            return false;
        }

        List<String> products = purchase.getProducts();
        // Any one of these three product ids is enough.
        return products.contains("dff_unlimited_program")
                || products.contains("similar_pictures_feature")
                || products.contains("dff_oneyear_program");
    }

    static final class Refresh {
        private final String packageName;
        private final List<Purchase> purchases = new ArrayList<>();
        private boolean inappReceived;
        private boolean subscriptionsReceived;
        private boolean failed;

        Refresh(String packageName) {
            this.packageName = packageName;
        }

        void accept(String productType, boolean isSuccess, List<Purchase> result) {
            // Any type other than INAPP is counted as the subscription result.
            if (BillingClient.ProductType.INAPP.equals(productType)) {
                // Only the first result of each type counts; a later duplicate, whether success or
                // failure, is ignored.
                if (inappReceived) {
                    return;
                }
                inappReceived = true;
            } else {
                if (subscriptionsReceived) {
                    return;
                }
                subscriptionsReceived = true;
            }
            // A success with a null list counts as a failure.
            if (isSuccess && result != null) {
                purchases.addAll(result);
            } else {
                failed = true;
            }
        }

        boolean isComplete() {
            return inappReceived && subscriptionsReceived;
        }

        boolean isSuccessful() {
            return isComplete() && !failed;
        }

        List<Purchase> getPurchases() {
            // The backing list itself is returned, so callers see later additions.
            return purchases;
        }

        Purchase getEntitledPurchase() {
            if (!isSuccessful()) {
                return null;
            }
            // The first eligible purchase in arrival order wins. If the in-app result arrived
            // first, an eligible in-app purchase is chosen over a subscription.
            for (Purchase purchase : purchases) {
                if (isEligible(purchase, packageName)) {
                    return purchase;
                }
            }
            return null;
        }
    }
}
