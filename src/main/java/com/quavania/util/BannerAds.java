/*
 * Each AdView gets one controller, kept in its tag, that loads a banner only when the user is not
 * paid, consent allows ads, the view is attached and its screen is resumed. Lifecycle and attach
 * callbacks all go through load, and transient failures are retried with growing delays. Loaded
 * ads are checked against the AdConsent generation, and blocked or stale banners are hidden and
 * queued with AdConsent. An opened ad holds the FullScreenAds slot until it closes, and destroy
 * unhooks everything.
 */
package com.quavania.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.quavania.R;
import com.quavania.constant.Constant;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * One owner of banner loading, retry, lifecycle, and post-consent recovery.
 */
public final class BannerAds implements DefaultLifecycleObserver, View.OnAttachStateChangeListener {
    /**
     * Weak registry of live controllers, walked by invalidateAll; destroy removes entries.
     */
    private static final WeakHashMap<BannerAds, Boolean> loaders = new WeakHashMap<>();

    private final AdView view;
    private final LifecycleOwner lifecycleOwner;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retry = this::load;
    private int failures;
    private boolean resumed;
    private boolean loading;
    private boolean loaded;
    private boolean destroyed;
    /**
     * AdConsent generation recorded when the current request started.
     */
    private int consentGeneration;

    private BannerAds(AdView adView) {
        view = adView;
        loaders.put(this, true);
        Context context = adView.getContext();
        // Unwraps context wrappers until an Activity is reached, stopping if a wrapper returns
        // itself as its base.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) break;
            context = base;
        }
        lifecycleOwner = context instanceof LifecycleOwner ? (LifecycleOwner) context : null;
        // With no lifecycle owner nothing ever pauses the controller, so it counts as resumed from
        // the start.
        resumed = lifecycleOwner == null;
        adView.addOnAttachStateChangeListener(this);
        if (lifecycleOwner != null) lifecycleOwner.getLifecycle().addObserver(this);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (destroyed) return;
                loading = false;
                // Checked again on arrival; for example, a load started at generation 2 and
                // finished after the privacy form raised it to 3 is hidden and deferred.
                if (GlobalMethods.isPaidUser(adView.getContext())
                        || !AdConsent.canRequestAds(adView.getContext())
                        || consentGeneration != AdConsent.generation()) {
                    loaded = false;
                    setVisible(false);
                    AdConsent.deferBanner(adView);
                    return;
                }
                loaded = true;
                failures = 0;
                setVisible(true);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loading = false;
                loaded = false;
                setVisible(false);
                // No fill and invalid requests get no retry; other errors use the backoff.
                if (error.getCode() == AdRequest.ERROR_CODE_INVALID_REQUEST
                        || error.getCode() == AdRequest.ERROR_CODE_NO_FILL) return;
                scheduleRetry();
            }

            @Override
            public void onAdOpened() {
                // An opened banner suppresses the next app-open ad and takes the full-screen slot,
                // which onAdClosed or destroy gives back.
                FullScreenAds.INSTANCE.suppressNextAppOpen();
                FullScreenAds.INSTANCE.acquire(
                        BannerAds.this, SystemClock.elapsedRealtime(), 0);
            }

            @Override
            public void onAdClosed() {
                FullScreenAds.INSTANCE.release(BannerAds.this, SystemClock.elapsedRealtime());
            }
        });
    }

    /**
     * Hides every live banner, stops its retries and queues it with AdConsent.
     */
    public static void invalidateAll() {
        for (BannerAds loader : new ArrayList<>(loaders.keySet())) {
            loader.loaded = false;
            loader.handler.removeCallbacks(loader.retry);
            loader.view.pause();
            loader.setVisible(false);
            AdConsent.deferBanner(loader.view);
        }
    }

    public static void load(AdView adView) {
        if (adView == null) return;
        // Loading calls are moved onto the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            adView.post(() -> load(adView));
            return;
        }
        // Reuses the controller stored in the view's tag, so repeated calls do not add listeners
        // again.
        BannerAds loader = (BannerAds) adView.getTag(R.id.banner_ad_controller);
        if (loader == null) {
            loader = new BannerAds(adView);
            adView.setTag(R.id.banner_ad_controller, loader);
        }
        loader.load();
    }

    public static void destroy(AdView adView) {
        if (adView == null) return;
        BannerAds loader = (BannerAds) adView.getTag(R.id.banner_ad_controller);
        if (loader != null) loader.destroy();
    }

    private void load() {
        handler.removeCallbacks(retry);
        if (destroyed) return;
        // Paid users or blocked consent leave the banner hidden and queued.
        if (GlobalMethods.isPaidUser(view.getContext())
                || !AdConsent.canRequestAds(view.getContext())) {
            setVisible(false);
            AdConsent.deferBanner(view);
            return;
        }
        // An ad loaded under an older consent generation is no longer counted as loaded.
        if (loaded && consentGeneration != AdConsent.generation()) loaded = false;
        if (loaded) {
            setVisible(true);
            return;
        }
        setVisible(false);
        // A request already in flight, a paused screen or a detached view ends the call here; the
        // matching callback calls load again.
        if (loading || !resumed || !view.isAttachedToWindow()) return;
        if (!AdConsent.canRequestAds(view.getContext())) {
            AdConsent.deferBanner(view);
            return;
        }
        // When offline, the backoff is used instead of a request.
        if (!Constant.isInternetOn(view.getContext())) {
            scheduleRetry();
            return;
        }
        try {
            GlobalMethods.InitializeMobileAds(view.getContext());
            // If the ads SDK is not initialized yet, the banner waits in the AdConsent queue.
            if (!GlobalMethods.isMobileAdsInitialized()) {
                AdConsent.deferBanner(view);
                return;
            }
            loading = true;
            // Recorded before loadAd so onAdLoaded can detect a consent change during the load.
            consentGeneration = AdConsent.generation();
            view.resume();
            view.loadAd(new AdRequest.Builder().build());
        } catch (RuntimeException e) {
            loading = false;
            scheduleRetry();
        }
    }

    private void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        // When the parent is the ad holder, it is hidden and shown together with the banner.
        if (view.getParent() instanceof View
                && ((View) view.getParent()).getId() == R.id.ad_holder) {
            // Show or hide the ad holder together with the banner.
            ((View) view.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void scheduleRetry() {
        if (destroyed || !resumed || failures >= 3) return;
        handler.removeCallbacks(retry);
        // The delay doubles with each failure: 5000, 10000, then 20000 ms, and after the third
        // nothing more is scheduled until onResume or a successful load resets the count.
        handler.postDelayed(retry, (5000L << failures++));
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        resumed = true;
        // A new resume starts the retry budget again.
        failures = 0;
        if (GlobalMethods.isPaidUser(view.getContext())
                || !AdConsent.canRequestAds(view.getContext())) {
            view.pause();
        } else {
            view.resume();
        }
        load();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        resumed = false;
        handler.removeCallbacks(retry);
        view.pause();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        destroy();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        load();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // A detached banner keeps its controller and AdView for reattachment, as a list or pager
        // does; both are destroyed with the screen, or here when no screen owns them.
        handler.removeCallbacks(retry);
        // Without a screen lifecycle nothing else would destroy the controller, so detaching does
        // it.
        if (lifecycleOwner == null) destroy();
    }

    private void destroy() {
        // Safe to call more than once; the first call does all the teardown.
        if (destroyed) return;
        destroyed = true;
        loaders.remove(this);
        handler.removeCallbacks(retry);
        AdConsent.removeBanner(view);
        // Gives back the full-screen slot in case the banner was destroyed while its ad was open.
        FullScreenAds.INSTANCE.release(this, SystemClock.elapsedRealtime());
        if (lifecycleOwner != null) lifecycleOwner.getLifecycle().removeObserver(this);
        view.removeOnAttachStateChangeListener(this);
        view.setAdListener(null);
        view.destroy();
        view.setTag(R.id.banner_ad_controller, null);
    }
}
