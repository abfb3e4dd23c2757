/*
 * Drives the deletion log screen end to end under Robolectric. Each test writes identical files
 * through DuplicateScanTest, deletes the marked copies from the results screen, then opens
 * LogActivity on the entry that deletion recorded. The first test takes one dated entry through
 * expanding, exporting to a text file on external storage and deleting, and checks that the
 * serialized log on storage ends empty. The second deletes a picture and a song together, then
 * checks that a recycled row shows the song's icon and that a long press opens a details dialog
 * rather than another screen.
 */
package com.quavania.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavania.HostEnvironment;
import com.quavania.R;
import com.quavania.constant.Constant;
import com.quavania.wrapper.FileDetails;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {
    /** Deletes the marked copies shown in the results, then opens the log. */
    private static LogActivity logAfterDeleting(DataFillerActivity results) {
        // The click only opens a confirmation dialog; its positive button starts the delete, and
        // idling the main looper runs the queued work before LogActivity is built to read the log.
        results.findViewById(R.id.deleteallbutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(LogActivity.class).setup().get();
    }

    @Test
    public void listsExportsAndDeletesTheEntryOfADelete() throws Exception {
        HostEnvironment.start();
        DuplicateScanTest.write("DCIM/a.jpg", "picture-one");
        DuplicateScanTest.write("Pictures/b.jpg", "picture-one");
        LogActivity log = logAfterDeleting(DuplicateScanTest.scan(Constant.CategoryTypeID.pictures.getCategoryCode(), 1));
        ListView dates = log.findViewById(R.id.list);
        // Both files hold the same content, so one pair is found and one deletion is logged,
        // giving exactly one dated row.
        assertEquals(1, dates.getAdapter().getCount());
        View row = dates.getAdapter().getView(0, null, dates);
        // The row text must begin with today's date as an English month abbreviation, then day and
        // four-digit year, separated by slashes.
        assertTrue(((TextView) row.findViewById(R.id.date_txt)).getText().toString()
                .startsWith(new SimpleDateFormat("MMM/dd/yyyy", Locale.ENGLISH).format(new Date())));

        row.findViewById(R.id.date_txt).performClick();
        ListView files = log.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, files.getVisibility());
        View file = files.getAdapter().getView(0, null, files);
        String deleted = ((TextView) file.findViewById(R.id.header)).getText().toString();
        // The test does not fix which of the two copies was marked, so either name passes; the
        // chosen name is then looked for in the export.
        assertTrue(deleted.equals("a.jpg") || deleted.equals("b.jpg"));
        assertEquals("1", ((TextView) file.findViewById(R.id.sub1)).getText().toString());

        row.findViewById(R.id.exportlay).performClick();
        File[] exported = null;
        // Poll for the exported file: up to 300 rounds of a 10 ms real sleep plus a main looper
        // idle, stopping as soon as DFF/Logs lists at least one file.
        for (int i = 0; i < 300 && (exported == null || exported.length == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            exported = new File(Environment.getExternalStorageDirectory(), "DFF/Logs").listFiles();
        }
        assertEquals(1, exported.length);
        String text = new String(Files.readAllBytes(exported[0].toPath()), StandardCharsets.UTF_8);
        // The export must hold a "Name: " line with the deleted file, a "Path: " line, and the
        // file name followed by a line holding just "1".
        assertTrue(text.contains("Name: " + deleted) && text.contains("Path: ") && text.contains(deleted + "\n1\n"));

        row.findViewById(R.id.deletelay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same ListView reference is read again, so the entry must be removed from the live
        // adapter.
        assertEquals(0, dates.getAdapter().getCount());
        assertEquals(View.VISIBLE, log.findViewById(R.id.txt_empty).getVisibility());
        // The log persisted on storage must also have become an empty list, not just the screen.
        assertTrue(((ArrayList<?>) Constant.SerializedObjectfromSdcard(DataFillerActivity.LOG_FILE, log)).isEmpty());
    }

    @Test
    public void aFileRowShowsItsOwnIconAndOnlyItsDetailsOnALongPress() throws Exception {
        HostEnvironment.start();
        DuplicateScanTest.write("DCIM/a.jpg", "picture-one");
        DuplicateScanTest.write("Pictures/b.jpg", "picture-one");
        DuplicateScanTest.write("Music/a.mp3", "tune");
        DuplicateScanTest.write("Download/a.mp3", "tune");
        LogActivity log = logAfterDeleting(DuplicateScanTest.scan(Constant.CategoryTypeID.fullscan.getCategoryCode(), 5));
        ListView dates = log.findViewById(R.id.list);
        dates.getAdapter().getView(0, null, dates).findViewById(R.id.date_txt).performClick();
        ListView files = log.findViewById(R.id.listView);

        // A row that showed the picture, reused for the song, keeps the song's icon.
        int picture = ((FileDetails) files.getAdapter().getItem(0)).getFileName().endsWith(".jpg") ? 0 : 1;
        View row = files.getAdapter().getView(picture, null, files);
        // Passing the picture's row as convertView to the song's getView makes the adapter reuse
        // it, as a scrolling ListView would.
        ImageView icon = files.getAdapter().getView(1 - picture, row, files).findViewById(R.id.img);
        // Thirty rounds of a 10 ms real sleep and 100 ms of looper time let any delayed icon work
        // for either position finish before the final drawable is checked.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(R.drawable.scanresult_music_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A ListView creates child views only after it is measured and laid out; exact specs of
        // 1000 by 5000 give it room, so getChildAt(0) is not null.
        files.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 1000, 5000);
        HostEnvironment.longPress(files.getChildAt(0).findViewById(R.id.main_clicklayout));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.filenme_detail));
        // The long press must only open the dialog; no activity may be started.
        assertNull(shadowOf(log).getNextStartedActivity());
    }
}
