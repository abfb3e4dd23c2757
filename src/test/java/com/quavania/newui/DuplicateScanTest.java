/*
 * Runs real duplicate scans over files written to external storage and checks the results screen:
 * grouping by identical content, sorting into tabs, refusing to mark a whole group, and deleting
 * within the free allowance. Every test goes through scan, which starts ScanningClass and builds
 * DataFillerActivity from the intent it finishes with. Before each test, two identical pictures
 * and one different picture are written.
 */
package com.quavania.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.HostEnvironment;
import com.quavania.R;
import com.quavania.ScanningClass;
import com.quavania.Successfull_Screen_Activity;
import com.quavania.constant.Constant;
import com.quavania.systweak.GlobalMethods.GlobalMethodsScanTest;
import com.quavania.util.SerializedObjects;
import com.quavania.util.Session;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DuplicateScanTest {
    private File storage;

    /**
     * Paths are resolved under Environment.getExternalStorageDirectory(), so tests can later check
     * each file with new File(root, path).
     */
    static File write(String path, String content) throws Exception {
        return GlobalMethodsScanTest.write(Environment.getExternalStorageDirectory(), path, content);
    }

    /** Runs ScanningClass as MenuFillerFregment starts it and opens the results it hands on. */
    static DataFillerActivity scan(int type, int tabCount) throws Exception {
        // In these tests type picks the category, and the tab count is 1 for a picture scan and 5
        // for the full scan.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanningClass.class)
                .putExtra("type", type).putExtra("tittlescan", "Scan")
                .putExtra(DataFillerActivity.sTabCount, tabCount).putExtra(DataFillerActivity.sCommingFrom, "Scan");
        ScanningClass scanning = Robolectric.buildActivity(ScanningClass.class, intent).setup().get();
        // Up to 500 rounds of 10 ms, about five seconds, with the main looper idled each round,
        // wait for ScanningClass to finish after starting the results screen.
        for (int i = 0; i < 500 && !scanning.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent results = shadowOf(scanning).getNextStartedActivity();
        assertEquals(DataFillerActivity.class.getName(), results.getComponent().getClassName());
        return Robolectric.buildActivity(DataFillerActivity.class, results).setup().get();
    }

    @Before
    public void files() throws Exception {
        HostEnvironment.start();
        write("DCIM/a.jpg", "picture-one");
        write("Pictures/b.jpg", "picture-one");
        write("Pictures/c.jpg", "picture-two");
    }

    private static RecyclerView list(DataFillerActivity results, int index) {
        // Each tab's list is the RecyclerView at its index in R.id.container.
        RecyclerView list = (RecyclerView) ((FrameLayout) results.findViewById(R.id.container)).getChildAt(index);
        // Without a measure and layout the RecyclerView binds no rows and has no children to read;
        // the fixed 1000 by 5000 size gives it room for many rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /**
     * Joins the filename text of each bound row with spaces, so a name containing a space shows up
     * as several words.
     */
    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.filename)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void picturesScanGroupsIdenticalFilesOnly() throws Exception {
        DataFillerActivity results = scan(Constant.CategoryTypeID.pictures.getCategoryCode(), 1);
        String shown = names(list(results, 0));
        // a.jpg and b.jpg match and c.jpg does not, so exactly two names appear.
        assertEquals(2, shown.split(" ").length);
        assertTrue(shown.contains("a.jpg") && shown.contains("b.jpg"));
    }

    @Test
    public void aLongPressShowsTheFileDetailsOnlyAndTheListReusesOnePicasso() throws Exception {
        DataFillerActivity results = scan(Constant.CategoryTypeID.pictures.getCategoryCode(), 1);
        View row = list(results, 0).getChildAt(0);
        // The details dialog must end with the pressed row's name, and a long press must start no
        // activity.
        HostEnvironment.longPress(row.findViewById(R.id.file_detaillayout));
        assertTrue(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.filenme_detail)).getText().toString()
                .endsWith(((android.widget.TextView) row.findViewById(R.id.filename)).getText().toString()));
        assertNull(shadowOf(results).getNextStartedActivity());

        // Counts live threads named Picasso-Dispatcher; two more results screens must not add any,
        // so the screens reuse one Picasso.
        long picassos = picassoThreads();
        Robolectric.buildActivity(DataFillerActivity.class, results.getIntent()).setup();
        Robolectric.buildActivity(DataFillerActivity.class, results.getIntent()).setup();
        assertEquals(picassos, picassoThreads());
    }

    private static long picassoThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void fullScanPutsEachDuplicateInItsTabWhateverItsName() throws Exception {
        write("Music/Mum's song.mp3", "tune");
        write("Download/Mum's song.mp3", "tune");
        write("Documents/report.pdf", "report text");
        write("Download/report.pdf", "report text");
        write("Pictures/photo [1].jpg", "photo");
        write("Download/photo [1].jpg", "photo");
        write("Movies/Café.mp4", "film");
        write("Download/Café.mp4", "film");
        // Each pair shares content under a name with an apostrophe, brackets, a space or an
        // accent, and must still land in the tab of its kind.
        DataFillerActivity results = scan(Constant.CategoryTypeID.fullscan.getCategoryCode(), 5);
        LinearLayout tabs = results.findViewById(R.id.tab_layout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown.append(((Button) tabs.getChildAt(i)).getText()).append(": ").append(names(list(results, i))).append('\n');
        }
        assertTrue(shown.toString(), shown.toString().contains("Audio: Mum's song.mp3 Mum's song.mp3\n"));
        assertTrue(shown.toString(), shown.toString().contains("Video: Café.mp4 Café.mp4\n"));
        assertTrue(shown.toString(), shown.toString().contains("Documents: report.pdf report.pdf\n"));
        // Pictures also lists a.jpg and b.jpg from the setup, so the pattern only looks for the
        // photo pair, with (?s) letting it span lines.
        assertTrue(shown.toString(), shown.toString().matches("(?s).*Pictures: [^\n]*photo \\[1\\].jpg photo \\[1\\].jpg.*"));
        assertFalse(shown.toString(), shown.toString().contains("Other files"));
    }

    @Test
    public void markingAWholeGroupIsRefused() throws Exception {
        DataFillerActivity results = scan(Constant.CategoryTypeID.pictures.getCategoryCode(), 1);
        RecyclerView list = list(results, 0);
        // The scan ticks one copy of the group ahead of time, and the test does not rely on which
        // one; ticking the other would mark every copy.
        View unmarked = ((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.chkbox)).isChecked()
                ? list.getChildAt(1) : list.getChildAt(0);
        unmarked.findViewById(R.id.chkbox).performClick();
        assertEquals(results.getString(R.string.notwholegroup), ShadowToast.getTextOfLatestToast());
        assertFalse(((android.widget.CheckBox) unmarked.findViewById(R.id.chkbox)).isChecked());
    }

    @Test
    public void unpaidDeleteWithinTheAllowanceKeepsOneCopy() throws Exception {
        DataFillerActivity results = scan(Constant.CategoryTypeID.pictures.getCategoryCode(), 1);
        // Delete all asks for confirmation in an AlertDialog; the positive button deletes, and
        // idling the looper lets the screen refresh.
        results.findViewById(R.id.deleteallbutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one of the two identical files survives, and c.jpg, which has no copy, is
        // untouched.
        File a = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
        File b = new File(Environment.getExternalStorageDirectory(), "Pictures/b.jpg");
        assertTrue(a.exists() != b.exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/c.jpg").exists());
        // The unpaid allowance starts at 20, so one deleted file leaves 19; the log holds that one
        // file and the no-duplicates view shows.
        assertEquals(19, new Session(results).getUserFreeCleaningCount());
        @SuppressWarnings("unchecked")
        ArrayList<SerializedObjects> log = (ArrayList<SerializedObjects>) Constant.SerializedObjectfromSdcard(DataFillerActivity.LOG_FILE, results);
        assertEquals(1, log.get(0).getDuplicateListLocal().size());
        assertEquals(View.VISIBLE, results.findViewById(R.id.noneduplicate).getVisibility());
    }

    @Test
    public void theAllowanceSavedToDownloadHoldsWhenTheAppHasNone() throws Exception {
        // The app has no allowance of its own here, so the "3" written to the Download directory
        // is what counts. Five identical pictures need four deletions, more than 3, so delete all
        // opens the upgrade screen flagged islimitexceed and every copy stays.
        GlobalMethodsScanTest.write(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "cntdff_com.quavania", "3");
        for (String copy : new String[]{"Pictures/d.jpg", "Pictures/e.jpg", "Pictures/f.jpg"}) write(copy, "picture-one");
        DataFillerActivity results = scan(Constant.CategoryTypeID.pictures.getCategoryCode(), 1);
        results.findViewById(R.id.deleteallbutton).performClick();
        Intent upgrade = shadowOf(results).getNextStartedActivity();
        assertEquals(Successfull_Screen_Activity.class.getName(), upgrade.getComponent().getClassName());
        assertTrue(upgrade.getBooleanExtra("islimitexceed", false));
        for (String copy : new String[]{"DCIM/a.jpg", "Pictures/b.jpg", "Pictures/d.jpg", "Pictures/e.jpg", "Pictures/f.jpg"}) {
            assertTrue(new File(Environment.getExternalStorageDirectory(), copy).exists());
        }

        // Without f.jpg, four copies need three deletions, exactly the allowance, so the delete
        // goes ahead and leaves 0.
        new File(Environment.getExternalStorageDirectory(), "Pictures/f.jpg").delete();
        results = scan(Constant.CategoryTypeID.pictures.getCategoryCode(), 1);
        results.findViewById(R.id.deleteallbutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new Session(results).getUserFreeCleaningCount());
    }
}
