/*
 * Checks that choices made on drawer screens reach the code that acts on them. The hidden-files
 * setting reaches the scanner, the language reaches the restarted home screen, the feedback form
 * reaches a mail intent, the exit dialog reaches finish, and the fetched app list reaches
 * DataController and the saved file. Settings pass through Session, so a changed value is read
 * back through a new Session on the same context.
 */
package com.quavania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.duplicate.InterfacePkg.SystweakAdsInterface;
import com.quavania.constant.Constant;
import com.quavania.services.GetDataFromServer;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.quavania.systweak.GlobalMethods.GlobalMethodsScanTest;
import com.quavania.util.Session;
import com.quavania.wrapper.App_Model;
import com.quavania.wrapper.DataController;
import com.quavania.wrapper.FileDetails;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aChangedScanSettingIsWhatTheNextScanObeys() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Ticking include-hidden stores the choice at once; the scan below reads it without any
        // save step.
        settings.findViewById(R.id.scanfile_includehidden_chk).performClick();
        File root = folder.newFolder("root");
        GlobalMethodsScanTest.write(root, "a.txt", "same");
        GlobalMethodsScanTest.write(root, ".hidden/b.txt", "same");
        // setrootvariable is static, so it is reset to 0 before the scan rather than left as an
        // earlier test set it.
        GlobalMethods.setrootvariable = 0;
        HashMap<Long, ArrayList<FileDetails>> found = new GlobalMethods()
                .getAllExtanstionFilesSearch(null, root, false, new Session(settings), true, null);
        // Both files hold the four bytes of "same", so they make one group under key 4L; a size of
        // 2 shows the file inside .hidden was scanned.
        assertEquals(2, found.get(4L).size());
    }

    /** Picks a language in Settings and gives the Scan now text of the home screen that the restart opens. */
    private static String scanNowAfterChoosing(int language) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        android.widget.RadioGroup languages = settings.findViewById(R.id.lng_radiogrp);
        assertEquals(2, languages.getChildCount());
        languages.getChildAt(language).performClick();
        assertEquals(language, new Session(settings).getLanguageradioposition(settings));
        // The language change restarts the app at the home screen with FLAG_ACTIVITY_CLEAR_TASK,
        // so no screen from the old language stays behind.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(com.quavania.newui.ActionSelectorActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Idling the main looper lets the home screen's posted start-up work run; the Scan now
        // label is the second child of linear_scannow.
        AppCompatActivity home = Robolectric.buildActivity(com.quavania.newui.ActionSelectorActivity.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ((android.widget.TextView) ((android.view.ViewGroup) home.findViewById(R.id.linear_scannow)).getChildAt(1)).getText().toString();
    }

    @Test
    public void aLanguageChoiceIsStoredAndTheRestartedAppShowsIt() {
        // Choosing 1 and then 0 shows that the setting switches back as well as away.
        HostEnvironment.start();
        assertEquals("Analizar ahora", scanNowAfterChoosing(1));
        assertEquals("Scan now", scanNowAfterChoosing(0));
    }

    @Test
    public void feedbackIsValidatedThenSentAsMail() {
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        EditText text = feedback.findViewById(R.id.feedbacktbriefedit);
        EditText email = feedback.findViewById(R.id.email_edit);
        email.setText("user@example.com");
        // The address is valid but the description is empty, so the description gets the required
        // error.
        feedback.findViewById(R.id.feeedback).performClick();
        assertEquals(feedback.getString(R.string.required_str), text.getError().toString());
        text.setText("Works well");
        email.setText("not an address");
        // An invalid address gets its own error, and no mail is started.
        feedback.findViewById(R.id.feeedback).performClick();
        assertEquals(feedback.getString(R.string.validemail), email.getError().toString());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        email.setText("user@example.com");
        feedback.findViewById(R.id.feeedback).performClick();
        // The started intent carries the mail under EXTRA_INTENT, and the mail body begins with
        // the typed description.
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Works well"));
    }

    @Test
    public void theExitDialogFinishesOnOkOnly() {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With setFinishOnPositiveOnly(true) only the positive button may finish the activity; the
        // same builder is shown twice so each button can be tried.
        AdBannerAlertDialog.Builder exit = new AdBannerAlertDialog.Builder(home).setTitle("t").setMessage("m")
                .setAdUnitId("unit").setAdType(AdBannerAlertDialog.AdType.NATIVE)
                .setPositiveButton("OK", null).setNegativeButton("Cancel", null).setFinishOnPositiveOnly(true);
        exit.show();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_button)).performClick();
        assertFalse(home.isFinishing());
        exit.show();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button)).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theAppListComesFromTheServerAndSurvivesAFailedFetch() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HttpServer server = HostEnvironment.serveAppList();
        // A one-element array lets the lambda below count callback calls.
        int[] shown = {0};
        SystweakAdsInterface icon = () -> shown[0]++;
        try {
            fetch(home, icon);
        } finally {
            server.stop(0);
        }
        assertEquals(1, shown[0]);
        assertEquals("Photos Recovery", DataController.getInstance().appDetailList.get(0).getApp_name());
        assertEquals(2, ((ArrayList<?>) Constant.SerializedObjectfromSdcard("systweakfamily", home)).size());

        // The server is stopped, so this fetch fails: the callback count stays 1, and the list and
        // saved file keep the two apps from the first fetch.
        fetch(home, icon);
        assertEquals(1, shown[0]);
        assertEquals(2, DataController.getInstance().appDetailList.size());
        assertEquals("Contacts Cleaner", ((ArrayList<App_Model>) Constant.SerializedObjectfromSdcard("systweakfamily", home)).get(1).getApp_name());
    }

    private static void fetch(AppCompatActivity home, SystweakAdsInterface icon) throws Exception {
        GetDataFromServer task = new GetDataFromServer(home, false, icon);
        task.execute();
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
        // the task's result is delivered and its status can reach FINISHED.
        for (int i = 0; i < 500 && task.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
