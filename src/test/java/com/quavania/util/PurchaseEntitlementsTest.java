/*
 * Checks which Play Billing purchases grant an entitlement: the purchase must belong to this
 * package, name a known product, not be suspended and carry purchase state 0.
 * PurchaseEntitlements.Refresh collects the INAPP and SUBS query results and yields an entitled
 * purchase only once both have succeeded.
 */
package com.quavania.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.Collections;

import org.junit.Test;

public class PurchaseEntitlementsTest {
    /**
     * Builds a Purchase from hand-written original JSON with an empty signature; the constructor
     * parses the JSON and throws if it is malformed.
     */
    private static Purchase purchase(String product, int state, boolean suspended, String packageName) throws Exception {
        return new Purchase("{\"packageName\":\"" + packageName + "\",\"productId\":\"" + product
                + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"token\",\"suspended\":" + suspended + "}", "");
    }

    @Test
    public void onlyAPurchasedUnsuspendedKnownProductOfThisPackageIsEligible() throws Exception {
        assertTrue(PurchaseEntitlements.isEligible(purchase("dff_oneyear_program", 0, false, "com.quavania"), "com.quavania"));
        assertFalse(PurchaseEntitlements.isEligible(purchase("dff_oneyear_program", 4, false, "com.quavania"), "com.quavania"));
        assertFalse(PurchaseEntitlements.isEligible(purchase("dff_oneyear_program", 0, true, "com.quavania"), "com.quavania"));
        assertFalse(PurchaseEntitlements.isEligible(purchase("dff_oneyear_program", 0, false, "other.app"), "com.quavania"));
        assertFalse(PurchaseEntitlements.isEligible(purchase("coins", 0, false, "com.quavania"), "com.quavania"));
    }

    @Test
    public void entitlementNeedsBothQueriesToSucceed() throws Exception {
        Purchase lifetime = purchase("dff_unlimited_program", 0, false, "com.quavania");
        PurchaseEntitlements.Refresh refresh = new PurchaseEntitlements.Refresh("com.quavania");
        refresh.accept(BillingClient.ProductType.INAPP, true, Collections.singletonList(lifetime));
        // With only the INAPP answer in, no entitlement is reported, even though the lifetime
        // purchase qualifies.
        assertNull(refresh.getEntitledPurchase());
        refresh.accept(BillingClient.ProductType.SUBS, true, Collections.emptyList());
        // A later failed SUBS report does not undo the result already formed.
        refresh.accept(BillingClient.ProductType.SUBS, false, null);
        assertSame(lifetime, refresh.getEntitledPurchase());

        PurchaseEntitlements.Refresh failed = new PurchaseEntitlements.Refresh("com.quavania");
        failed.accept(BillingClient.ProductType.INAPP, true, Collections.singletonList(lifetime));
        // A success flag with a null list still completes the refresh but grants nothing, despite
        // the qualifying INAPP purchase.
        failed.accept(BillingClient.ProductType.SUBS, true, null);
        assertTrue(failed.isComplete());
        assertNull(failed.getEntitledPurchase());
    }
}
