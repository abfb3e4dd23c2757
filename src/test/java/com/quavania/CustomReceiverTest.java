/*
 * Checks that the install-referrer receiver does not handle the referrer itself but starts
 * TrackingService and hands it the whole received intent.
 */
package com.quavania;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomReceiverTest {
    @Test
    public void handsTheReferrerToTrackingService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        new CustomReceiver().onReceive(app, referrer);
        // The started service intent wraps the received one under the "intent" extra, so the
        // referrer string is read from that nested intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TrackingService.class.getName(), started.getComponent().getClassName());
        assertEquals("utm_source=test", ((Intent) started.getParcelableExtra("intent")).getStringExtra("referrer"));
    }
}
