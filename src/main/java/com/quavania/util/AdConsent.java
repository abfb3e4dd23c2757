/*
 * Gates ad loading on the User Messaging Platform consent state and on billing, and shows the
 * consent and privacy options forms. prepareForLaunch starts a single consent info update and
 * meanwhile relies on stored consent; informationReady then either starts ads or invalidates them,
 * and replays a request that was waiting for it. request and showPrivacyOptions both take the
 * full-screen slot under CONSENT_OWNER, clear resolved while a form can be showing, and finish in
 * complete, which releases the slot, sets resolved again and resumes deferred banners. generation
 * rises whenever ads are invalidated, so loaders can discard results from an older consent state.
 */
package com.quavania.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.quavania.R;
import com.quavania.UILApplication;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Owns consent-gated ad initialization and the privacy options form.
 */
public final class AdConsent {
    /**
     * While false, isConsentReadyForAds returns false whatever the platform reports; cleared while
     * a form may be on screen.
     */
    private static boolean resolved;
    /**
     * Latch that lets the consent form flow start once; only complete resets it, and only when the
     * activity has gone away.
     */
    private static boolean requested;
    /**
     * Set by informationReady and never cleared, so later prepareForLaunch calls return at once.
     */
    private static boolean informationUpdated;
    private static boolean updateInProgress;
    /**
     * Chooses in complete whether releasing the full-screen slot starts the cooldown.
     */
    private static boolean consentFormRequired;
    /** Set while the privacy options form is open, so a late update leaves resolved false. */
    private static boolean privacyFormOpen;
    /**
     * Compared by banner loaders with the value they recorded at load time; a mismatch marks their
     * ad as stale.
     */
    private static int generation;
    /**
     * Weak keys, so a deferred AdView that is garbage collected drops out of the queue without a
     * removeBanner call.
     */
    private static final WeakHashMap<AdView, Boolean> pendingBanners = new WeakHashMap<>();

    private AdConsent() {
    }

    public static boolean canRequestAds(Context context) {
        // Needs both a billing state that allows ads and resolved consent that allows requests.
        return BillingHandler.canShowAds() && isConsentReadyForAds(context);
    }

    public static boolean isConsentReadyForAds(Context context) {
        return context != null && resolved
                && UserMessagingPlatform.getConsentInformation(context).canRequestAds();
    }

    public static void deferBanner(AdView adView) {
        pendingBanners.put(adView, Boolean.TRUE);
    }

    public static void removeBanner(AdView adView) {
        pendingBanners.remove(adView);
    }

    public static int generation() {
        return generation;
    }

    /**
     * Either callback of the update, success or error, goes through informationReady, so the
     * in-progress flag is always cleared.
     */
    public static void prepareForLaunch(Activity activity) {
        if (updateInProgress || informationUpdated) {
            return;
        }
        updateInProgress = true;
        Context appContext = activity.getApplicationContext();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(appContext);
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> informationReady(appContext, consentInformation), error -> informationReady(appContext, consentInformation));
        // Skipped if informationReady already ran before requestConsentInfoUpdate returned.
        if (!informationUpdated) {
            // Until the update arrives, rely on the stored consent state.
            resolved = true;
            if (canRequestAds(appContext)) {
                GlobalMethods.InitializeMobileAds(appContext);
            }
        }
    }

    private static void informationReady(Context appContext, ConsentInformation consentInformation) {
        updateInProgress = false;
        informationUpdated = true;
        // A privacy form opened before the update arrived keeps ads blocked until complete runs.
        resolved = !privacyFormOpen;
        // Consent no longer allows ads, so the generation is bumped and loaded ads are
        // invalidated.
        if (!consentInformation.canRequestAds()) {
            ++generation;
            GlobalMethods.invalidateAds();
            ((UILApplication) appContext).onEntitlementRefreshed();
        } else {
            GlobalMethods.InitializeMobileAds(appContext);
            GlobalMethods.LoadInterstitialsAds(appContext, true);
            ((UILApplication) appContext).onEntitlementRefreshed();
        }
        // Replays a request call that arrived before the update and was parked in waitingHome;
        // cleared first so it runs once.
        Activity waiting = waitingHome.get();
        waitingHome.clear();
        if (waiting != null) {
            request(waiting);
        }
    }

    /**
     * Weak so a parked activity is not kept alive while the update is pending.
     */
    private static WeakReference<Activity> waitingHome = new WeakReference<>(null);

    public static void request(Activity activity) {
        // Needs a live, focused activity; returning early leaves requested false so a later call
        // can try again.
        if (requested || activity.isFinishing() || activity.isDestroyed() || !activity.hasWindowFocus()) {
            return;
        }
        // Without fresh consent info, parks the activity and starts the update; informationReady
        // calls request again.
        if (!informationUpdated) {
            waitingHome = new WeakReference<>(activity);
            prepareForLaunch(activity);
            return;
        }
        // If another full-screen owner holds the slot, nothing is marked and a later call may
        // retry.
        if (!FullScreenAds.INSTANCE.acquire(CONSENT_OWNER, SystemClock.elapsedRealtime(), 0)) {
            return;
        }
        requested = true;
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentFormRequired = consentInformation.getConsentStatus()
                == ConsentInformation.ConsentStatus.REQUIRED;
        // Blocks ads until the form callback runs complete.
        resolved = false;
        // The callback's error is ignored; complete runs on both success and failure.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, error -> complete(activity));
    }

    private static void complete(Activity activity) {
        // A shown consent form starts the full-screen cooldown; without a form no cooldown applies.
        if (consentFormRequired) {
            FullScreenAds.INSTANCE.release(CONSENT_OWNER, SystemClock.elapsedRealtime());
        } else {
            FullScreenAds.INSTANCE.releaseWithoutCooldown(CONSENT_OWNER);
        }
        resolved = true;
        privacyFormOpen = false;
        ((UILApplication) activity.getApplication()).onEntitlementRefreshed();
        // The activity is gone, so requested is reset to let the next activity run the flow.
        if (activity.isFinishing() || activity.isDestroyed()) {
            requested = false;
            return;
        }
        activity.invalidateOptionsMenu();
        // Ads start only if consent now allows them; deferred banners resume at the same point.
        if (canRequestAds(activity)) {
            GlobalMethods.InitializeMobileAds(activity);
            GlobalMethods.LoadInterstitialsAds(activity, true);
            ((UILApplication) activity.getApplication()).preloadAppOpenAd();
            resumePendingBanners();
        }
    }

    public static void resumePendingBanners() {
        // Works on a copy and empties the queue first; views no longer attached are dropped rather
        // than deferred again.
        ArrayList<AdView> adViews = new ArrayList<>(pendingBanners.keySet());
        pendingBanners.clear();
        for (AdView adView : adViews) {
            if (adView != null && adView.isAttachedToWindow()) {
                GlobalMethods.ShowGoogleAds(adView, adView.getContext());
            }
        }
    }

    public static boolean isPrivacyOptionsRequired(Context context) {
        return UserMessagingPlatform.getConsentInformation(context).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Adds the privacy menu item if it is missing, and shows it only when the platform reports
     * privacy options as required.
     */
    public static void preparePrivacyMenu(Activity activity, Menu menu) {
        MenuItem item = menu.findItem(R.id.privacy_choices);
        if (item == null) {
            item = menu.add(Menu.NONE, R.id.privacy_choices, Menu.NONE, R.string.privacy_choices);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        item.setVisible(isPrivacyOptionsRequired(activity));
    }

    public static void showPrivacyOptions(Activity activity) {
        if (!FullScreenAds.INSTANCE.acquire(CONSENT_OWNER, SystemClock.elapsedRealtime(), 0)) {
            return;
        }
        // Set to true so complete releases the slot with a cooldown once the form closes.
        consentFormRequired = true;
        // Block ads while the privacy options form is open.
        resolved = false;
        privacyFormOpen = true;
        // Invalidates ads loaded under the current consent, so results that arrive later are
        // treated as stale.
        ++generation;
        GlobalMethods.invalidateAds();
        UserMessagingPlatform.showPrivacyOptionsForm(activity, error -> {
            complete(activity);
            // The toast is shown only when the form reported an error and the activity is still
            // alive.
            if (error != null && !activity.isFinishing() && !activity.isDestroyed()) {
                Toast.makeText(activity, R.string.privacy_choices_unavailable, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /** Admission owner for the consent form and its completion interval. */
    private static final Object CONSENT_OWNER = new Object();
}
