/*
 * Tests the home screen on the host that HostEnvironment.start prepares before each test: drawer
 * entries, category ticks and Scan now, the all-files access gate, the storage permission
 * re-request, the served app list and the paid state. Most tests build it through home(), which
 * idles the main looper so start-up work has run before views are read.
 */
package com.quavania.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.productAdsPkg.MainActivity;
import com.quavania.HostEnvironment;
import com.quavania.R;
import com.quavania.ScanningClass;
import com.quavania.util.DiskUtils;
import com.quavania.wrapper.App_Model;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Before
    public void host() {
        HostEnvironment.start();
    }

    private static ActionSelectorActivity home() {
        ActionSelectorActivity home = Robolectric.buildActivity(ActionSelectorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static boolean ticked(ActionSelectorActivity home, int option) {
        // A category counts as ticked when its view's tag is the Integer 1; any other tag, null
        // included, means unticked.
        return Integer.valueOf(1).equals(home.findViewById(option).getTag());
    }

    @Test
    public void listsTheDrawerAndTicksFullScan() {
        ActionSelectorActivity home = home();
        ListView drawer = home.findViewById(R.id.list_slidermenu);
        // An unpaid user sees 11 drawer entries; aPaidUserLosesTheUpgradeEntryAndTheAds expects 10
        // once the upgrade entry is dropped.
        assertEquals(11, drawer.getAdapter().getCount());
        assertTrue(ticked(home, R.id.linear_fullscan));
        assertFalse(ticked(home, R.id.linear_pic));
    }

    @Test
    public void scanNowStartsThePicturesScan() {
        HostEnvironment.allFilesAccess(true);
        ActionSelectorActivity home = home();
        home.findViewById(R.id.linear_pic).performClick();
        home.findViewById(R.id.linear_scannow).performClick();
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanningClass.class.getName(), scan.getComponent().getClassName());
        // Ticking pictures and then Scan now starts ScanningClass with type 3, the picture title
        // and one results tab.
        assertEquals(3, scan.getIntExtra("type", 0));
        assertEquals(home.getString(R.string.picture), scan.getStringExtra("tittlescan"));
        assertEquals(1, scan.getIntExtra(DataFillerActivity.sTabCount, 0));
    }

    @Test
    public void withoutAccessTheScanWaitsForTheAllFilesGrant() {
        HostEnvironment.allFilesAccess(false);
        Intent grant = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                android.net.Uri.fromParts("package", RuntimeEnvironment.getApplication().getPackageName(), null));
        // Registers a settings activity for the all-files access intent, so that intent resolves
        // in the host when the app starts it.
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new android.content.pm.ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "AllFilesAccess";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(grant, settingsApp);
        org.robolectric.android.controller.ActivityController<ActionSelectorActivity> controller =
                Robolectric.buildActivity(ActionSelectorActivity.class).setup();
        ActionSelectorActivity home = controller.get();
        home.findViewById(R.id.linear_pic).performClick();
        home.findViewById(R.id.linear_scannow).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.all_file_access_permission_msg),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Accepting the dialog starts the system all-files access screen instead of the scan.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(home).getNextStartedActivity().getAction());

        HostEnvironment.allFilesAccess(true);
        // Once access is granted, pausing and resuming the same home screen, as returning from
        // settings would, must start the waiting pictures scan.
        controller.pause().resume();
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanningClass.class.getName(), scan.getComponent().getClassName());
        assertEquals(3, scan.getIntExtra("type", 0));
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        ActionSelectorActivity home = home();
        ListView drawer = home.findViewById(R.id.list_slidermenu);
        // screens is indexed by drawer entry. Index 0 is not tried, and null marks an entry that
        // opens no screen of its own: entry 2 shares the app and entry 3 shows the rate dialog.
        Class<?>[] screens = {null, com.quavania.SettingsActivity.class, null, null, com.quavania.Feedback.class,
                com.quavania.FAQ.class, LogActivity.class, com.quavania.About.class, NeedHelpVideoActivity.class,
                com.quavania.Successfull_Screen_Activity.class};
        for (int entry = 1; entry < screens.length; entry++) {
            // Drawer positions run one ahead of the entries, so entry 1 is clicked at position 2
            // and entry 9 at position 10.
            drawer.performItemClick(null, entry + 1, entry + 1);
            if (screens[entry] != null) {
                assertEquals(screens[entry].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
            if (entry == 2) {
                Intent share = shadowOf(home).getNextStartedActivity();
                assertEquals(Intent.ACTION_SEND, share.getAction());
                assertEquals("text/plain", share.getType());
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("this app: https://play.google.com/store/apps/details?id=com.quavania"));
            }
            if (entry == 3) {
                assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ok_rate_us) != null);
            }
        }
    }

    @Test
    public void aDeniedStoragePermissionIsAskedAgainUnlessTheUserSaidNever() {
        ActionSelectorActivity home = home();
        String[] asked = ActionSelectorActivity.permissions();
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // With every permission denied and no rationale to show, the screen asks for nothing
        // again.
        home.onRequestPermissionsResult(ActionSelectorActivity.PERMISSIONS_MULTIPLE_REQUEST, asked, denied);
        assertNull(shadowOf(home).getLastRequestedPermission());

        // Once the platform reports a rationale for the first permission, the same denial makes
        // the screen request permissions again.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        home.onRequestPermissionsResult(ActionSelectorActivity.PERMISSIONS_MULTIPLE_REQUEST, asked, denied);
        assertEquals(asked[0], shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** The home screen once its fetch of the app list has had time to answer. */
    private static ActionSelectorActivity homeAfterTheAppList() throws Exception {
        ActionSelectorActivity home = home();
        // Waits up to 100 rounds of 10 ms, about one second, for the apps layout to become
        // visible; if no list arrives, the loop just runs out.
        for (int i = 0; i < 100 && home.findViewById(R.id.ads_rel_layout).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return home;
    }

    @Test
    public void theAppsIconOpensTheServedAppsOnlyWhenThereIsAList() throws Exception {
        HostEnvironment.allFilesAccess(true);
        // With no server running, the fetch fails and the apps layout stays INVISIBLE.
        assertEquals(View.INVISIBLE, homeAfterTheAppList().findViewById(R.id.ads_rel_layout).getVisibility());
        ActionSelectorActivity home;
        HttpServer server = HostEnvironment.serveAppList();
        try {
            // The server only needs to run while the list is fetched; the icon click below works
            // from what the fetch already loaded.
            home = homeAfterTheAppList();
        } finally {
            server.stop(0);
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.ads_rel_layout).getVisibility());
        home.findViewById(R.id.systweak_app_ads).performClick();
        Intent products = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), products.getComponent().getClassName());
        GridView grid = Robolectric.buildActivity(MainActivity.class, products).setup().get().findViewById(R.id.grid_view_image_text);
        // The products screen gets both served apps in its grid.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Photos Recovery", ((App_Model) grid.getAdapter().getItem(0)).getApp_name());
    }

    @Test
    public void aPaidUserLosesTheUpgradeEntryAndTheAds() {
        // Storing purchased = 1 in the app's shared preferences before the screen is built is
        // enough for it to treat the user as paid.
        DiskUtils.getSharedPrefrences(RuntimeEnvironment.getApplication()).edit().putInt("purchased", 1).apply();
        ActionSelectorActivity home = home();
        ListView drawer = home.findViewById(R.id.list_slidermenu);
        assertEquals(10, drawer.getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.ad_holder).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.adslayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_upgrade_text).getVisibility());
    }
}
