/*
 * Exercises the similar-pictures screen against three real JPEGs: a tiled picture, a half-size,
 * lower-quality copy of it with a white corner patch, and an unrelated striped picture. Setup
 * opens SliderMenu in folder mode, answers its DirectoryPicker request with the folder and waits
 * for the hashing task to finish. The tests then drive the toolbar menu, the hash cache in
 * DBAdapter, the similarity level in Session and the delete flow, and read the outcome from the
 * duplicate count, the grid and the no-record view. waitForResults is the shared point of
 * synchronisation after every action that can rescan.
 */
package com.quavania.similar_pictures_pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quavania.HostEnvironment;
import com.quavania.R;
import com.quavania.Successfull_Screen_Activity;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.quavania.util.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.MediaStoreStandIn;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SliderMenuTest {
    private File folder;
    private File original;
    private File copy;
    private File unrelated;
    private SliderMenu slider;

    /**
     * Writes the bitmap as a JPEG at the given quality (0 to 100) and returns the same file, so a
     * field can be assigned in one step.
     */
    private static File save(Bitmap bitmap, File file, int quality) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }

    @Before
    public void pictures() throws Exception {
        HostEnvironment.start();
        folder = new File(Environment.getExternalStorageDirectory(), "Holiday");
        folder.mkdirs();
        // A 9 by 8 grid of 40 px tiles, each filled with a colour computed from its corner
        // coordinates, gives the picture structure across the whole frame.
        Bitmap picture = Bitmap.createBitmap(360, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        for (int x = 0; x < 360; x += 40) {
            for (int y = 0; y < 320; y += 40) {
                paint.setColor(Color.rgb((x * 7 + y * 3) % 256, (x * y / 40) % 256, (x + 2 * y) % 256));
                canvas.drawRect(x, y, x + 40, y + 40, paint);
            }
        }
        original = save(picture, new File(folder, "original.jpg"), 95);
        // Half size in each dimension, a 22 px white square in the corner and quality 70 make the
        // copy alike but not identical, and smaller on disk.
        Bitmap smaller = Bitmap.createScaledBitmap(picture, 180, 160, true);
        paint.setColor(Color.WHITE);
        new Canvas(smaller).drawRect(0, 0, 22, 22, paint);
        copy = save(smaller, new File(folder, "copy.jpg"), 70);
        // Twelve 30 px vertical bars, alternating black and yellow, give a layout unlike the
        // tiles.
        Bitmap stripes = Bitmap.createBitmap(360, 320, Bitmap.Config.ARGB_8888);
        Canvas other = new Canvas(stripes);
        for (int x = 0; x < 360; x += 30) {
            paint.setColor(x % 60 == 0 ? Color.BLACK : Color.YELLOW);
            other.drawRect(x, 0, x + 30, 320, paint);
        }
        unrelated = save(stripes, new File(folder, "unrelated.jpg"), 90);

        // The custom-folder path: SliderMenu asks DirectoryPicker, which answers with the folder.
        slider = Robolectric.buildActivity(SliderMenu.class, new Intent(RuntimeEnvironment.getApplication(), SliderMenu.class)
                .putExtra("flag", 2)).setup().get();
        Intent picker = shadowOf(slider).getNextStartedActivityForResult().intent;
        assertEquals(DirectoryPicker.class.getName(), picker.getComponent().getClassName());
        // Only this RESULT_OK reply, with the folder in the chosenDir extra, starts the scan that
        // waitForResults then waits for.
        shadowOf(slider).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("chosenDir", folder.getAbsolutePath()));
        waitForResults();
    }

    private void waitForResults() throws Exception {
        // Up to 1000 rounds: each advances the main looper by 300 ms so posted and delayed work
        // runs, then sleeps 10 ms of real time for background threads. The scan counts as done
        // only once hashTask is set and its status is FINISHED.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            if (slider.hashTask != null && slider.hashTask.getStatus() == AsyncTask.Status.FINISHED) return;
            Thread.sleep(10);
        }
        throw new AssertionError("the scan did not finish");
    }

    private String text(int id) {
        return ((TextView) slider.findViewById(id)).getText().toString();
    }

    /** Taps an entry of the menu that the activity inflated into its action bar. */
    private void menu(int id) throws Exception {
        // performIdentifierAction returns false when no item with that id is handled, so the
        // assert catches an entry missing from the inflated menu.
        assertTrue(((Toolbar) slider.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Waiting afterwards covers the entries that start a rescan.
        waitForResults();
    }

    @Test
    public void groupsTheCopyWithItsOriginalAndAutoMarksTheSmallerOne() throws Exception {
        // Only the original and its copy form a group, so the count is 2 and the striped picture
        // stays out.
        assertEquals("2", text(R.id.duplicate_count_txt));
        // The scan's wake lock lapses while the finished screen stays open.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        menu(R.id.unmark_all);
        assertEquals("0 (" + GlobalMethods.readableFileSize(0) + ")", text(R.id.marked_detail_txt));
        // Auto mark picks one file, the smaller copy, so the marked size equals copy.length().
        menu(R.id.auto_mark);
        assertEquals("1 (" + GlobalMethods.readableFileSize(copy.length()) + ")", text(R.id.marked_detail_txt));
        menu(R.id.delete);
        // Delete must open the success screen for a result with request code 909.
        ShadowActivity.IntentForResult upgrade = shadowOf(slider).getNextStartedActivityForResult();
        assertEquals(Successfull_Screen_Activity.class.getName(), upgrade.intent.getComponent().getClassName());
        assertEquals(909, upgrade.requestCode);
    }

    @Test
    public void lookAlikePicturesStayGroupedWhateverTheCompareOrder() throws Exception {
        // Snapshot of the scanned files in the map's iteration order; hashes below are assigned by
        // index, so order.get(noisyAt) is the file that gets the noisy hash.
        List<ImageFileInfo> order = new ArrayList<>(slider.processor.listImageFileInfo.values());
        // b1 and b2 are 94 % alike; the noisy picture is 78 % alike to each.
        long b1 = 0L, b2 = 0xFL, noisy = 0xFFF03L;
        for (int noisyAt = 0; noisyAt < 2; noisyAt++) {
            // The noisy hash is placed first, then second, so the grouping must come out the same
            // whichever file is compared first.
            long[] hashes = noisyAt == 0 ? new long[]{noisy, b1, b2} : new long[]{b1, noisy, b2};
            // Storing a hash under each file's current path, size and modification time lets the
            // rescan take it from the cache instead of from the image content.
            DBAdapter db = new DBAdapter(slider).open();
            for (int i = 0; i < 3; i++) {
                File file = new File(order.get(i).filePath);
                db.putHash(file.getPath(), file.length(), file.lastModified(), hashes[i]);
            }
            db.close();
            menu(R.id.re_scan);
            assertEquals(View.VISIBLE, slider.findViewById(R.id.grid).getVisibility());
            assertEquals("2", text(R.id.duplicate_count_txt));
            for (ImageFileInfo info : slider.processor.listImageFileInfo.values()) {
                // Exactly the file that holds the noisy hash has groupNumber 0; every other file
                // must have a non-zero group.
                assertEquals(info.filePath.equals(order.get(noisyAt).filePath), info.groupNumber == 0);
            }
        }
    }

    @Test
    public void aLevelAboveTheirSimilarityDropsTheGroup() throws Exception {
        // Hashes both real files and compares them; the result must be below 1, or no level above
        // it could be set.
        float similarity = ImageProcessor.similarity(ImageProcessor.hash(original.getPath()), ImageProcessor.hash(copy.getPath()));
        assertTrue(similarity < 1f);
        // The level is one whole percent above the measured similarity; for example 0.935
        // truncates to 93 and gives 94, so the pair no longer qualifies.
        new Session(slider).setLvl((int) (similarity * 100) + 1);
        menu(R.id.settings);
        Intent settings = shadowOf(slider).getNextStartedActivityForResult().intent;
        assertEquals(LevelSettings.class.getName(), settings.getComponent().getClassName());
        // A RESULT_OK return from LevelSettings, with no data intent, is enough to make the screen
        // rescan with the stored level.
        shadowOf(slider).receiveResult(settings, Activity.RESULT_OK, null);
        waitForResults();
        assertEquals(View.VISIBLE, slider.findViewById(R.id.no_record).getVisibility());
        assertEquals(View.GONE, slider.findViewById(R.id.grid).getVisibility());
    }

    @Test
    public void rescanReusesTheHashCacheUntilItIsDeleted() throws Exception {
        DBAdapter db = new DBAdapter(slider).open();
        // The striped file's cache entry gets the original's hash, under its current size and
        // modification time so the rescan uses it.
        db.putHash(unrelated.getPath(), unrelated.length(), unrelated.lastModified(), ImageProcessor.hash(original.getPath()));
        db.close();
        menu(R.id.re_scan);
        // With the planted hash all three pictures fall into one group.
        assertEquals("3", text(R.id.duplicate_count_txt));
        menu(R.id.delete_cache);
        menu(R.id.re_scan);
        // After delete_cache the striped picture is hashed from its content again, so only the
        // original pair remains.
        assertEquals("2", text(R.id.duplicate_count_txt));
    }

    @Test
    public void deletingTheMarkedCopyLowersTheFreeAllowance() throws Exception {
        // The size is read before deleting, since the summary dialog is compared against it once
        // the file is gone.
        long copySize = copy.length();
        slider.findViewById(R.id.delete_upgrade).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Poll up to 500 rounds of a 10 ms sleep and a looper idle until the activity has launched
        // an IntentSender request.
        for (int i = 0; i < 500 && shadowOf(slider).getLastIntentSenderRequest() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1001, shadowOf(slider).getLastIntentSenderRequest().requestCode);
        // MediaStoreStandIn carries out the pending delete and reports one item; the 1001 result
        // then reaches the activity as though the request were accepted.
        assertEquals(1, MediaStoreStandIn.confirmPendingDelete(slider.getContentResolver()));
        shadowOf(slider).callOnActivityResult(1001, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(copy.exists());
        assertTrue(original.exists() && unrelated.exists());
        // After this single deletion the session's free cleaning count must read 19.
        assertEquals(19, new Session(slider).getUserFreeCleaningCount());
        assertEquals(GlobalMethods.readableFileSize(copySize),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.size_txt)).getText().toString().trim());
        // Closing the summary redraws the grid from the pictures still on storage: no group is left.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.close_dialog).performClick();
        waitForResults();
        assertEquals(View.VISIBLE, slider.findViewById(R.id.no_record).getVisibility());
        assertEquals(View.GONE, slider.findViewById(R.id.grid).getVisibility());
    }
}
