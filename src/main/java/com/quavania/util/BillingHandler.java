/*
 * Keeps one Google Play Billing connection for the app and turns its answers into a stored paid
 * flag, a stored purchase token and the matching ad state. Callbacks from the billing library and
 * the network monitor are reposted onto a main-looper handler before they change any field.
 * refreshPurchases asks for both in-app and subscription purchases, merges them through
 * PurchaseEntitlements.Refresh, writes the outcome, acknowledges purchases and then either
 * invalidates ads or starts them again. queryProducts loads prices for the listener, and
 * queryPurchase builds flow parameters that the listener launches; the outcome comes back through
 * onBillingFlowLaunchResult and onPurchasesUpdated.
 */
package com.quavania.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.quavania.R;
import com.quavania.UILApplication;
import com.quavania.systweak.GlobalMethods.GlobalMethods;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingHandler implements PurchasesUpdatedListener {

    public static final String INAPP_LYF_TIME = "dff_unlimited_program";
    public static final String INAPP_LYF_TIME_OLD = "similar_pictures_feature";
    /**
     * Subscription product ID; queryProducts pairs it with the SUBS type and INAPP_LYF_TIME with
     * the INAPP type.
     */
    public static final String YEARLY_SUBS = "dff_oneyear_program";

    private static BillingHandler instance;
    /**
     * Runs the reposted callbacks, the five-minute refresh chain, the backoff retries and the
     * 30-second refresh timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Application context;
    private final BillingClient client;
    /**
     * Cache of product details, replaced one product type at a time by queryProducts and handed
     * out only as copies.
     */
    private final List<ProductDetails> products = new ArrayList<>();
    /**
     * Tokens with an acknowledge request in flight; Set.add returning false stops a second request
     * for the same token.
     */
    private final Set<String> acknowledging = new HashSet<>();
    /**
     * Tokens acknowledged OK in this process, so later refreshes skip them even if a Purchase
     * object still reports them unacknowledged.
     */
    private final Set<String> acknowledgedTokens = new HashSet<>();

    /**
     * Starts empty so get() returns null; being weak, a registered screen can still be collected
     * if clearListener is never called.
     */
    private WeakReference<BillingHandlerCallBack> listener = new WeakReference<>(null);
    private boolean foreground;
    private boolean connecting;
    private boolean refreshing;
    private boolean queryingProducts;
    /**
     * Set by onPurchasesUpdated when it arrives during a refresh, so a new refresh runs once the
     * current one finishes.
     */
    private boolean refreshAgain;
    /**
     * True from queryPurchase until the flow fails or a purchase update arrives; blocks a second
     * launch and makes canShowAds return false.
     */
    private boolean purchaseFlowPending;
    /**
     * Shift amount for the retry backoff, capped at three attempts.
     */
    private int retryCount;
    /**
     * Bumped on each refresh start, timeout and completion, so callbacks from an earlier refresh
     * can tell they are stale.
     */
    private int refreshGeneration;

    /**
     * Reposts itself every five minutes while in the foreground; setForeground removes it before
     * running it again, so only one chain stays queued.
     */
    private final Runnable periodicRefresh = new Runnable() {
        @Override
        public void run() {
            refreshPurchases();
            if (foreground) {
                handler.postDelayed(this, 5 * 60_000L);
            }
        }
    };

    /**
     * Kept as a field so removeCallbacks can cancel it; refreshPurchases reconnects first if the
     * client is not ready.
     */
    private final Runnable retry = this::refreshPurchases;

    private BillingHandler(Application context) {
        this.context = context;
        client = BillingClient.newBuilder(context).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .enablePrepaidPlans()
                        .build())
                .enableAutoServiceReconnection()
                .build();
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When a default network appears, the retry budget is reset so an exhausted backoff does
        // not block the refresh that follows; the work is posted because this callback does not
        // run on the main thread.
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                handler.post(() -> {
                    retryCount = 0;
                    if (foreground) refreshPurchases();
                });
            }
        });
        // On a successful setup the listener below runs the first purchase refresh and product
        // query.
        startConnection();
    }

    /**
     * Synchronized so two first calls cannot build two clients; the application context is stored
     * so no Activity is held.
     */
    public static synchronized BillingHandler getInstance(Context context) {
        if (instance == null) {
            instance = new BillingHandler((Application) context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns false before getInstance has ever run, and while a purchase flow is pending,
     * whatever the stored paid flag says.
     */
    public static boolean canShowAds() {
        BillingHandler handler = instance;
        return handler != null && !handler.purchaseFlowPending
                && !GlobalMethods.isPaidUser(handler.context);
    }

    /**
     * Both runnables are removed first so toggling cannot stack chains; becoming active resets the
     * retry budget and refreshes at once.
     */
    public void setForeground(boolean active) {
        foreground = active;
        handler.removeCallbacks(periodicRefresh);
        handler.removeCallbacks(retry);
        if (active) {
            retryCount = 0;
            periodicRefresh.run();
        }
    }

    public List<ProductDetails> getPrice() {
        return new ArrayList<>(products);
    }

    /**
     * Prefers an offer whose offer ID is null, otherwise the first one; returns null when the
     * product has no offers, which queryPurchase treats as a reason to stop.
     */
    public static ProductDetails.SubscriptionOfferDetails getSubscriptionOffer(
            ProductDetails product) {
        List<ProductDetails.SubscriptionOfferDetails> offers =
                product.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) return null;
        for (ProductDetails.SubscriptionOfferDetails offer : offers) {
            if (offer.getOfferId() == null) return offer;
        }
        return offers.get(0);
    }

    public interface BillingHandlerCallBack {
        void launchCallBack(BillingClient billingClient, BillingFlowParams billingFlowParams);
        void purchaseDone(String purchaseDetails);
        void onPriceReceived(List<ProductDetails> price);
    }

    /**
     * Setting a listener starts a product query, so it gets onPriceReceived once for each product
     * type that answers.
     */
    public void setListener(BillingHandlerCallBack listener) {
        this.listener = new WeakReference<>(listener);
        queryProducts();
    }

    /**
     * Clears only when the same object is still registered, so an older screen cannot remove a
     * newer screen's listener.
     */
    public void clearListener(BillingHandlerCallBack listener) {
        if (this.listener.get() == listener) this.listener.clear();
    }

    /**
     * The connecting flag is cleared in both callbacks below, so a disconnect or failed setup
     * allows a later call to try again.
     */
    private void startConnection() {
        if (connecting || client.isReady()) return;
        connecting = true;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                handler.post(() -> {
                    connecting = false;
                    if (result.getResponseCode() == BillingResponseCode.OK) {
                        refreshPurchases();
                        queryProducts();
                    } else {
                        scheduleRetry();
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                handler.post(() -> {
                    connecting = false;
                    scheduleRetry();
                });
            }
        });
    }

    /**
     * Delay is 2000 shifted left by retryCount before the increment: 2 s, then 4 s, then 8 s;
     * after that nothing is scheduled until setForeground, a new network or a successful refresh
     * sets retryCount back to 0.
     */
    private void scheduleRetry() {
        if (!foreground || retryCount >= 3) return;
        handler.removeCallbacks(retry);
        handler.postDelayed(retry, 2_000L << retryCount++);
    }

    public void refreshPurchases() {
        // Any queued retry is dropped because this call is the attempt itself.
        handler.removeCallbacks(retry);
        if (!client.isReady()) {
            startConnection();
            return;
        }
        // A call made while a refresh is running is dropped; only onPurchasesUpdated queues
        // another through refreshAgain.
        if (refreshing) return;
        refreshing = true;
        int generation = ++refreshGeneration;
        PurchaseEntitlements.Refresh aggregate =
                new PurchaseEntitlements.Refresh(context.getPackageName());
        // If both answers have not arrived within 30 seconds, bumping the generation makes late
        // answers return at the stale check, and a retry is scheduled.
        handler.postDelayed(() -> {
            if (refreshing && refreshGeneration == generation) {
                refreshGeneration++;
                refreshing = false;
                scheduleRetry();
            }
        }, 30_000L);
        for (String productType : Arrays.asList(BillingClient.ProductType.INAPP,
                BillingClient.ProductType.SUBS)) {
            // Suspended subscriptions are included only in the SUBS query; the INAPP query passes
            // false.
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(productType)
                            .includeSuspendedSubscriptions(
                                    BillingClient.ProductType.SUBS.equals(productType))
                            .build(),
                    (result, purchases) -> handler.post(() -> {
                        // Drops answers from a refresh that timed out or has already finished.
                        if (generation != refreshGeneration) return;
                        aggregate.accept(productType, result.getResponseCode()
                                == BillingResponseCode.OK, purchases);
                        // Waits until the aggregate has taken answers for both product types.
                        if (!aggregate.isComplete()) return;
                        refreshing = false;
                        // Bumping here turns the pending timeout into a no-op.
                        refreshGeneration++;
                        if (aggregate.isSuccessful()) {
                            retryCount = 0;
                            // Read before the write below so purchaseDone fires only on a change
                            // from unpaid to paid: stored 0 plus an entitled purchase notifies,
                            // stored 1 does not.
                            boolean onDiskPaidBeforeRefresh =
                                    GlobalMethods.isPaidUser(context);
                            Purchase entitled = aggregate.getEntitledPurchase();
                            // Writes the state in both directions, so a refresh that finds no
                            // entitlement stores 0 and an empty token.
                            DiskUtils.getSharedPrefrences(context).edit()
                                    .putInt("purchased", entitled == null ? 0 : 1)
                                    .apply();
                            new Session(context).setPurchaseToken(
                                    entitled == null ? "" : entitled.getPurchaseToken());
                            ((UILApplication) context).onEntitlementRefreshed();
                            // Every returned purchase is passed on; acknowledge does its own
                            // eligibility and duplicate checks.
                            for (Purchase purchase : aggregate.getPurchases()) {
                                acknowledge(purchase);
                            }
                            if (entitled != null) {
                                GlobalMethods.invalidateAds();
                                BillingHandlerCallBack currentListener = listener.get();
                                if (!onDiskPaidBeforeRefresh && currentListener != null) {
                                    currentListener.purchaseDone(entitled.getOriginalJson());
                                }
                            } else {
                                GlobalMethods.InitializeMobileAds(context);
                                AdConsent.resumePendingBanners();
                            }
                        } else {
                            // A failed answer for either product type leaves the stored state
                            // unchanged and schedules a backoff retry.
                            scheduleRetry();
                        }
                        // Runs after refreshing is cleared, so the queued refresh is not dropped
                        // by the guard above.
                        if (refreshAgain) {
                            refreshAgain = false;
                            refreshPurchases();
                        }
                    }));
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        handler.post(() -> {
            purchaseFlowPending = false;
            if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
                updateCachedPaidPurchase(purchases);
                for (Purchase purchase : purchases) {
                    acknowledge(purchase);
                }
            }
            ((UILApplication) context).onEntitlementRefreshed();
            if (refreshing) {
                refreshAgain = true;
            } else {
                refreshPurchases();
            }
        });
    }

    /**
     * Runs on the caller's thread rather than through the handler, and calls refreshPurchases
     * directly, which returns early if a refresh is already running.
     */
    public void updatePurchaseDetail(List<Purchase> purchases) {
        updateCachedPaidPurchase(purchases);
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                acknowledge(purchase);
            }
        }
        refreshPurchases();
    }

    /**
     * Acts on the first eligible purchase only, then returns; it only ever writes paid, so a
     * change back to unpaid comes from refreshPurchases.
     */
    private void updateCachedPaidPurchase(List<Purchase> purchases) {
        if (purchases == null) return;
        for (Purchase purchase : purchases) {
            if (!PurchaseEntitlements.isEligible(purchase, context.getPackageName())) {
                continue;
            }
            boolean onDiskPaidBeforeUpdate = GlobalMethods.isPaidUser(context);
            DiskUtils.getSharedPrefrences(context).edit().putInt("purchased", 1).apply();
            new Session(context).setPurchaseToken(purchase.getPurchaseToken());
            GlobalMethods.invalidateAds();
            ((UILApplication) context).onEntitlementRefreshed();
            BillingHandlerCallBack currentListener = listener.get();
            if (!onDiskPaidBeforeUpdate && currentListener != null) {
                currentListener.purchaseDone(purchase.getOriginalJson());
            }
            return;
        }
    }

    private void acknowledge(Purchase purchase) {
        // The last check both tests and claims the token, so at most one request per token is in
        // flight.
        if (!PurchaseEntitlements.isEligible(purchase, context.getPackageName())
                || purchase.isAcknowledged()
                || acknowledgedTokens.contains(purchase.getPurchaseToken())
                || !acknowledging.add(purchase.getPurchaseToken())) {
            return;
        }
        String purchaseToken = purchase.getPurchaseToken();
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken).build(),
                ackResult -> handler.post(() -> {
                    // The in-flight mark is removed whatever the result, so after a failure a
                    // later refresh can try again.
                    acknowledging.remove(purchaseToken);
                    if (ackResult.getResponseCode() == BillingResponseCode.OK) {
                        acknowledgedTokens.add(purchaseToken);
                    } else {
                        scheduleRetry();
                    }
                }));
    }

    private void queryProducts() {
        if (!client.isReady()) {
            startConnection();
            return;
        }
        if (queryingProducts) return;
        queryingProducts = true;
        // One-element array so the lambdas can count down; it goes from 2 to 0 as the INAPP and
        // SUBS answers arrive, and the query guard clears only at 0.
        final int[] remaining = {2};
        for (String type : Arrays.asList(BillingClient.ProductType.INAPP,
                BillingClient.ProductType.SUBS)) {
            String id = BillingClient.ProductType.INAPP.equals(type)
                    ? INAPP_LYF_TIME : YEARLY_SUBS;
            QueryProductDetailsParams query = QueryProductDetailsParams.newBuilder()
                    .setProductList(Collections.singletonList(QueryProductDetailsParams.Product
                            .newBuilder().setProductId(id).setProductType(type).build()))
                    .build();
            client.queryProductDetailsAsync(query, (result, details) -> handler.post(() -> {
                // Entries of this type are removed before adding, so a failed query leaves that
                // type missing from the list rather than stale.
                products.removeIf(product -> product.getProductType().equals(type));
                if (result.getResponseCode() == BillingResponseCode.OK) {
                    products.addAll(details.getProductDetailsList());
                }
                remaining[0]--;
                if (remaining[0] == 0) queryingProducts = false;
                BillingHandlerCallBack currentListener = listener.get();
                // The listener is told after each answer, so it sees a list with one type first
                // and both after the second answer.
                if (currentListener != null) currentListener.onPriceReceived(getPrice());
            }));
        }
    }

    public void queryPurchase(boolean checkOld, ProductDetails selected) {
        // Ignored while a flow is pending, so a double tap cannot start a second flow.
        if (purchaseFlowPending) return;
        // With no product selected or no connection it starts a product query so a later tap can
        // work, and shows a toast.
        if (selected == null || !client.isReady()) {
            queryProducts();
            Toast.makeText(context, R.string.billing_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the async query so taps made meanwhile are ignored.
        purchaseFlowPending = true;
        // Details are fetched again for the selected product so the offer token used below comes
        // from a fresh query.
        QueryProductDetailsParams query = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(selected.getProductId())
                                .setProductType(selected.getProductType()).build()))
                .build();
        client.queryProductDetailsAsync(query, (result, details) -> handler.post(() -> {
            if (result.getResponseCode() != BillingResponseCode.OK
                    || details.getProductDetailsList().isEmpty()) {
                purchaseFlowPending = false;
                Toast.makeText(context, R.string.billing_unavailable,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            ProductDetails product = details.getProductDetailsList().get(0);
            BillingFlowParams.ProductDetailsParams.Builder params =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(product);
            // Subscriptions take the offer from getSubscriptionOffer and one-time products take
            // their first offer; with no offer the flag is cleared and nothing is shown.
            if (BillingClient.ProductType.SUBS.equals(product.getProductType())) {
                ProductDetails.SubscriptionOfferDetails offer = getSubscriptionOffer(product);
                if (offer == null) {
                    purchaseFlowPending = false;
                    return;
                }
                params.setOfferToken(offer.getOfferToken());
            } else {
                List<ProductDetails.OneTimePurchaseOfferDetails> offers =
                        product.getOneTimePurchaseOfferDetailsList();
                if (offers == null || offers.isEmpty()) {
                    purchaseFlowPending = false;
                    return;
                }
                params.setOfferToken(offers.get(0).getOfferToken());
            }
            BillingHandlerCallBack currentListener = listener.get();
            // Launching is left to the listener, which holds the Activity that launchBillingFlow
            // needs; without a listener the flag is cleared.
            if (currentListener != null) {
                currentListener.launchCallBack(client, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(params.build()))
                        .build());
            } else {
                purchaseFlowPending = false;
            }
        }));
    }

    /**
     * An OK launch leaves the flag set until onPurchasesUpdated; ITEM_ALREADY_OWNED refreshes to
     * pick up the owned item, a cancel stays silent, and any other error shows a toast.
     */
    public void onBillingFlowLaunchResult(BillingResult result) {
        if (result.getResponseCode() != BillingResponseCode.OK) {
            purchaseFlowPending = false;
            if (result.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
                refreshPurchases();
            } else if (result.getResponseCode() != BillingResponseCode.USER_CANCELED) {
                Toast.makeText(context, R.string.billing_unavailable,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
