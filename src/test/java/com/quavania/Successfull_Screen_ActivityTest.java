/*
 * Checks the upgrade screen from two entry points. From the home screen's upgrade text, a lifetime
 * purchase without billing must leave the user unpaid and the upgrade text shown. From an intent
 * flagged islimitexceed, the screen must switch its texts to the free-limit message.
 */
package com.quavania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavania.newui.ActionSelectorActivity;
import com.quavania.systweak.GlobalMethods.GlobalMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Successfull_Screen_ActivityTest {
    @Test
    public void theHomeUpgradeTextOpensItAndABuyWithoutBillingLeavesTheUserUnpaid() throws Exception {
        HostEnvironment.start();
        ActionSelectorActivity home = Robolectric.buildActivity(ActionSelectorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tv_upgrade_text).performClick();
        // The upgrade text starts the screen for a result, so the same intent can later be
        // answered to the home screen with receiveResult.
        Intent premium = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Successfull_Screen_Activity.class.getName(), premium.getComponent().getClassName());
        Successfull_Screen_Activity screen = Robolectric.buildActivity(Successfull_Screen_Activity.class, premium).setup().get();
        screen.findViewById(R.id.upgrade_now_lifeTime).performClick();
        // With no billing service in the host, the buy click only shows the billing_unavailable
        // toast; the user stays unpaid and the screen stays open.
        assertEquals(screen.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalMethods.isPaidUser(screen));
        assertFalse(screen.isFinishing());
        // An OK result alone does not hide the upgrade text while the user is still unpaid.
        shadowOf(home).receiveResult(premium, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_upgrade_text).getVisibility());
    }

    @Test
    public void saysTheFreeLimitIsReached() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Successfull_Screen_Activity.class)
                .putExtra("islimitexceed", true);
        Successfull_Screen_Activity screen = Robolectric.buildActivity(Successfull_Screen_Activity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.delete_limitreach),
                ((TextView) screen.findViewById(R.id.upgrade_desc_txt)).getText().toString());
        // The title gives the free allowance of 20 deletions, the same number the duplicate
        // deletion tests count down from.
        assertEquals("Free limit reached: 20 free deletions left.", screen.getTitle().toString());
    }
}
