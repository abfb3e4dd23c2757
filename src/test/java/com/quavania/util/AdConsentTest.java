/*
 * Follows ad gating through consent, display and purchase on a plain AppCompatActivity: ads may be
 * requested only after AdConsent.request has run and while no purchase is recorded. The banner
 * must keep its single child after being detached and reattached, and the interstitial's lifecycle
 * is read back as the ordered event names logged under the AdDiagnostics tag. Recording a purchase
 * and notifying the application must turn requests off and hide the banner.
 */
package com.quavania.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.quavania.R;
import com.quavania.UILApplication;
import com.quavania.systweak.GlobalMethods.GlobalMethods;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdConsentTest {
    static AppCompatActivity focusedActivity() {
        // The activity is fully set up and given window focus before any consent or ad call uses
        // it.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().windowFocusChanged(true).get();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> adEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdDiagnostics")) {
            // The event name is the second space-separated word of each log message.
            events.add(item.msg.split(" ")[1]);
        }
        return events;
    }

    @Test
    public void consentAllowsAdsOnlyWhileUnpaid() {
        AppCompatActivity activity = focusedActivity();
        assertFalse(AdConsent.canRequestAds(activity));
        AdConsent.request(activity);
        idle();
        assertTrue(AdConsent.canRequestAds(activity));

        AdView banner = new AdView(activity);
        banner.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        activity.setContentView(banner);
        GlobalMethods.ShowGoogleAds(banner, activity);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        // Taken out of the screen and put back, as a list or pager does, the banner keeps its ad.
        activity.setContentView(new View(activity));
        activity.setContentView(banner);
        GlobalMethods.ShowGoogleAds(banner, activity);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A second ShowGoogleAds call on the same banner must leave it visible with still just one
        // child.
        assertEquals(1, banner.getChildCount());

        // The scan interstitial loaded once consent was given. It waits out the cooldown that the
        // consent form started; then showing it plays impression and dismissal, and the next loads.
        assertEquals("[LOAD_STARTED, LOADED]", adEvents().toString());
        GlobalMethods.ShowGoogleInterstitialsAds(activity, true);
        // Advances simulated time by the cross-format interval, turned from milliseconds into
        // whole seconds, so the next show call comes after the cooldown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(FullScreenAds.CROSS_FORMAT_INTERVAL_MS / 1000));
        GlobalMethods.ShowGoogleInterstitialsAds(activity, true);
        idle();
        assertEquals("[LOAD_STARTED, LOADED, COOLDOWN_ACTIVE, IMPRESSION, DISMISSED, LOAD_STARTED, LOADED]",
                adEvents().toString());

        // Sets the purchased flag, then tells the application to re-evaluate entitlement; consent
        // and the banner must both follow that change.
        DiskUtils.getSharedPrefrences(activity).edit().putInt("purchased", 1).apply();
        ((UILApplication) activity.getApplication()).onEntitlementRefreshed();
        assertFalse(AdConsent.canRequestAds(activity));
        assertEquals(View.GONE, banner.getVisibility());
    }
}
