/*
 * Holds the process-wide context, tracks the current activity through lifecycle callbacks, and
 * manages a single app-open ad. When the process comes to the foreground it tells billing, opens
 * an app-open opportunity in FullScreenAds and tries to show a preloaded ad on the current
 * activity; after that ad closes or fails, another is preloaded. A generation counter lets
 * invalidateAppOpenAd discard loads still in flight. It also requests the install referrer until
 * the Session records it as sent, and refreshes premium UI on the current activity on request.
 */
package com.quavania;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.quavania.util.AdConsent;
import com.quavania.util.BillingHandler;
import com.quavania.util.FullScreenAds;
import com.quavania.util.PremiumUi;
import com.quavania.util.Session;

public class UILApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static UILApplication instance;

    /**
     * The most recently started or resumed activity; cleared only when that same activity is
     * destroyed.
     */
    private Activity currentActivity;
    private AppOpenAd appOpenAd;
    /**
     * True from the load request until its callback, so a second load is not started meanwhile.
     */
    private boolean appOpenLoading;
    /**
     * Example: a load starts at generation 0, invalidateAppOpenAd raises it to 1, and the later
     * onAdLoaded sees 0 ≠ 1 and drops the ad.
     */
    private int appOpenGeneration;

    public static Context getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Creates the billing singleton at process start, before any activity asks for it.
        BillingHandler.getInstance(this);
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                BillingHandler.getInstance(UILApplication.this).setForeground(true);
                FullScreenAds.INSTANCE.beginAppOpenOpportunity();
                // The process onStart comes after the first activity has started, so
                // currentActivity is already set here.
                showAppOpenAd();
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                BillingHandler.getInstance(UILApplication.this).setForeground(false);
            }
        });
        // The referrer is reported once; ReferrerAsync records in the Session that it was sent.
        if (!new Session(this).getInstallReferrer()) {
            GlobalMethods.getInstallReferrer(this);
        }
    }

    /** Runs PremiumUi.refresh on the resumed activity after the paid state or consent changed. */
    public void onEntitlementRefreshed() {
        // Does nothing when no activity is tracked or the tracked one is finishing.
        if (currentActivity != null && !currentActivity.isFinishing()) {
            PremiumUi.refresh(currentActivity);
        }
    }

    public void preloadAppOpenAd() {
        // No load for paid users, without consent, while an ad is held, or while a load is
        // running.
        if (GlobalMethods.isPaidUser(this) || !AdConsent.canRequestAds(this)
                || appOpenAd != null || appOpenLoading) {
            return;
        }
        appOpenLoading = true;
        final int generation = appOpenGeneration;
        AppOpenAd.load(this, getString(R.string.app_open_ad_unit_id), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // A callback from an invalidated load returns without touching the current
                        // state.
                        if (generation != appOpenGeneration) return;
                        appOpenLoading = false;
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        if (generation != appOpenGeneration) return;
                        appOpenLoading = false;
                    }
                });
    }

    public void invalidateAppOpenAd() {
        appOpenGeneration++;
        appOpenAd = null;
        appOpenLoading = false;
    }

    private void showAppOpenAd() {
        // Captured first so the ad shows on the activity that was current when the check ran.
        final Activity host = currentActivity;
        // Checks short-circuit in order, so the opportunity is consumed only when an ad, a host,
        // no paid state and consent are all present, and a slot is acquired only after that.
        if (appOpenAd == null || host == null || GlobalMethods.isPaidUser(this)
                || !AdConsent.canRequestAds(this)
                || !FullScreenAds.INSTANCE.consumeAppOpenOpportunity()
                || !FullScreenAds.INSTANCE.acquire(this, SystemClock.elapsedRealtime(),
                FullScreenAds.CROSS_FORMAT_INTERVAL_MS)) {
            return;
        }
        AppOpenAd ad = appOpenAd;
        // Cleared before showing, so the ad is shown once and the next preload is not blocked by
        // the appOpenAd check.
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // A dismissed ad releases with the current time, starting a cooldown; a failed
                // show below releases without one.
                FullScreenAds.INSTANCE.release(UILApplication.this, SystemClock.elapsedRealtime());
                preloadAppOpenAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                FullScreenAds.INSTANCE.releaseWithoutCooldown(UILApplication.this);
                preloadAppOpenAd();
            }
        });
        ad.show(host);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Tracked on start as well as resume, so an activity is known before it is resumed.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Clears only when the destroyed activity is the tracked one, so a late destroy of an
        // older activity keeps the newer one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
