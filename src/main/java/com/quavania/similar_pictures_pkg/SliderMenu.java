/*
 * Scans device images, groups near-duplicate pictures by comparing their hashes, lets the user
 * mark copies in a sectioned grid, and deletes the marked files. CalculatehashesTask does the work
 * off the UI thread. A full scan fills a Scanner, stores the paths in a temporary DBAdapter table
 * and runs ImageProcessor; the mark, unmark, settings, detail and after-delete rebuilds reuse that
 * processor and only regroup its results. Grouping fills finalDupsMap and the parallel arrays
 * mImageIds, mHeaderPositions, mHeaderNames, groupNo, totalCheckedCount and checkedCount, which
 * onPostExecute turns into sections for a SimpleSectionedGridAdapter wrapped around ImageAdapter.
 * Deletion runs through delete_photos, the document-tree grant result or the 1001 result; each
 * removes deleted entries from processor.listImageFileInfo, shows a summary dialog and, for unpaid
 * users, lowers the free cleaning allowance kept in Session.
 */
package com.quavania.similar_pictures_pkg;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.quavania.BaseActivity;
import com.quavania.FileUtil;
import com.quavania.R;
import com.quavania.Successfull_Screen_Activity;
import com.quavania.constant.Constant;
import com.quavania.constant.VideoRequestHandler;
import com.quavania.setcontent.DuplicateFileAdapter;
import com.quavania.similar_pictures_pkg.astickyheader.SimpleSectionedGridAdapter;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.quavania.util.Session;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class SliderMenu extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final float DEFAULT_LEVEL = 86f;
    public static final float DEFAULT_DISPLAY_LEVEL = 5f;
    public static final int REQUEST_CODE_STORAGE_ACCESS_PHOTOS = 3;
    public static final int REQUEST_CODE_STORAGE_ACCESS_INPUT = 4;
    /**
     * Request code for DetailGallery, started from a thumbnail click; its result is matched in
     * onActivityResult, which reads GRPPOSITION and DELETECOUNT back from the returned intent.
     */
    public static final int DETAIL_CODE = 47152;
    /**
     * Extra keys for the DetailGallery round trip: IMGPOSTIION and GRPPOSITION go out with the
     * start intent, and GRPPOSITION and DELETECOUNT are read from the result.
     */
    public static String IMGPOSTIION = "img_position";
    public static String GRPPOSITION = "grp_postion";
    public static String DELETECOUNT = "deletecount";
    public static final float SEEK_MAX_LEVEL = 12.96f;
    public Session session;
    /**
     * Built once per instance from the external storage root, so scanning the camera folder means
     * scanning root plus "/DCIM/Camera"; both scanFlg 0 and option 0 in the options dialog copy it
     * into dirPath.
     */
    public final String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    public static final String[] SCAN_TYPES = {"image/jpeg"};
    /**
     * 20 * 1024 * 1024 is 20,971,520 bytes, that is 20 MiB.
     */
    public static final long MaxAllowedSize = 20 * 1024 * 1024;

    Menu menu_global;
    private boolean permissionGranted = false;
    private boolean firstTime = false;

    /**
     * Lives only during a full scan: doInBackground creates it, fills allImages, hands the map to
     * the DB and processor, then sets it back to null.
     */
    private Scanner fileScan;
    /**
     * Kept across rebuilds. Regroup passes read arrAllFilesGrouping and listImageFileInfo without
     * rescanning, and every delete path removes the deleted file's keyNode from listImageFileInfo,
     * so the next regroup skips those files as null entries.
     */
    public ImageProcessor processor;
    private ImageValidator validator;
    private ImageAdapter mAdapter;
    public DBAdapter db;

    private ImageFileInfo[] mImageIds;
    private String dirPath = "";
    private GridView grid;
    /**
     * While true, onPrepareOptionsMenu hides every menu item; it is true from onCreate and after
     * an empty result, and false once a result grid is shown.
     */
    private boolean mDrawerVisible = false;
    private PowerManager.WakeLock wl;
    /** One Picasso with the video handler for every grid adapter. */
    private static Picasso videoPicasso;
    private LinearLayout processLinear, noRecordLinear;
    private LinearLayout calcutingLinear;
    private TextView processingTxt, calculatingTxt;
    private TextView duplicateCountTxt, noDuplicateTxt;
    private LinearLayout deleteRl;
    /**
     * Byte total of marked files, written only by returnMarkedCount as a side effect of counting;
     * read right after each count for the size labels.
     */
    private long markedSize = 0;
    private TextView processTxt, fileProcessingTxt, duplicateMarkedCountTxt;
    private AlertDialog.Builder optionsBuilder;
    /**
     * Comes from the "flag" extra: below 0 asks with the options dialog, 0 scans the camera
     * folder, 1 scans all storage with an empty dirPath, and any other value opens
     * DirectoryPicker.
     */
    private int scanFlg = -1;
    public CalculatehashesTask hashTask;
    /**
     * Selects the camera branch in doInBackground, where dirPath is expanded into its subfolders
     * before scanning; it is reset to false before the options dialog and in init().
     */
    private boolean CameraScan = false;
    private AlertDialog upgradeAlert;
    private LinearLayout ll_upgarde_version;
    LinearLayout delete_Upgrade;
    private TextView bottom_free_space, tv_banner_duplicates, tv_banner_free_space, deletecount_tittle, totalduplicate, markedduplicate, subdelete_txt;
    private GradientDrawable shape;
    boolean value = false;
    private LinearLayout btn_upgrade;
    ImageView purchease_crown;
    private View dialoglayout;
    /**
     * Preselected row of the options dialog and the choice read by its OK button; it starts as
     * scanFlg, so -1 opens the dialog with no row selected.
     */
    private int optionsPos = 0;
    /**
     * Similarity threshold as a fraction: init() and the settings result set it to
     * session.getLvl() / 100, so a stored 86 gives 0.86, and grouping drops members whose match is
     * below it.
     */
    public float level = 0.86f;
    /**
     * Set by the re_scan menu and cleared by the settings menu, the cancel button of the options
     * dialog and the end of each task; the settings result uses it to choose a full rescan over a
     * settings-only regroup.
     */
    private boolean rescan;
    private TextView delete_pro_btn_subtittle;
    private TextView delete_pro_btn_tittle;
    /**
     * False from reset() until onPostExecute finishes, so most menu actions are ignored while a
     * task is running.
     */
    private boolean completed = false;
    /**
     * Group number (1, 2, 3 … in insertion order) to the group's images; each list is sorted
     * largest file first by settingGroups. Thumbnail clicks, check clicks and DetailGallery
     * results look files up here by path.
     */
    private LinkedHashMap<Integer, ArrayList<ImageFileInfo>> finalDupsMap;
    private ArrayList<SimpleSectionedGridAdapter.Section> sections;
    SimpleSectionedGridAdapter simpleSectionedGridAdapter;
    int intitlizeArrCount = 0;
    /**
     * Running delete total stored through session.setDeleteValue; each successful file delete adds
     * one.
     */
    public int delCount = 0;
    int deletedCount = 0;
    long deletedSize = 0;
    /**
     * markedCount follows the current marks; totalMarkedFileCount and totalFileSize are a baseline
     * taken after a full scan, a delete rebuild, a settings rebuild or onPost, and the summary
     * dialogs subtract the deleted amounts from that baseline.
     */
    private int markedCount = 0;
    private int totalMarkedFileCount = 0;
    private long totalFileSize = 0;
    private boolean settingsApplied = false;
    /**
     * Snapshot of markedCount and markedSize taken when delete is pressed, read back by the 1001
     * result to fill its summary dialog.
     */
    int upperOSDeleteCount = 0;
    long upperOSDeleteCountSize = 0;
    /**
     * Parallel per-group arrays of length finalDupsMap.size(), built by initGroupsData and filled
     * by settingGroups; index i is group i + 1, and onPostExecute zips them into grid sections.
     */
    private String[] mHeaderNames = null;
    private Integer[] mHeaderPositions = null;
    private int[] groupNo = null;
    private int[] totalCheckedCount = null;
    private int[] checkedCount = null;
    Uri uri = MediaStore.Files.getContentUri("external");

    /**
     * Asks for confirmation before leaving; OK finishes the activity and Cancel leaves the scan
     * results in place. The dialog cannot be dismissed by tapping outside it.
     */
    @Override
    public void onBackPressed() {
        GlobalMethods.System_out_println("\tOn back pressed is called:\t");
        new AlertDialog.Builder(SliderMenu.this)
                .setTitle(getString(R.string.alert))
                .setMessage(getString(R.string.duplicate_back_msg))
                .setPositiveButton(getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SliderMenu.this.finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).setCancelable(false)
                .show();

    }

    /**
     * A running hash task is cancelled first so it does not keep writing to views and the DB after
     * the activity is gone; then the temp path table is cleared and the wake lock released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hashTask != null && hashTask.getStatus().equals(AsyncTask.Status.RUNNING))
            hashTask.cancel(true);

        deleteTablesData();
        releaseWakeLock();
    }

    /**
     * Clears the temporary path table that doInBackground fills with bulkInsertTempPath; reset()
     * calls this before each new task, and onDestroy calls it on the way out.
     */
    private void deleteTablesData() {
        db.open();
        db.deleteTempPath();
        db.close();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Keeps the menu reference for onPostExecute, which toggles items directly once results are
     * known, and shows the items only while mDrawerVisible is false.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu_global = menu;

        if (mDrawerVisible)
            hideMenuItems(menu, false);
        else
            hideMenuItems(menu, true);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The flag is the visibility itself: true shows every item and false hides every item.
     */
    private void hideMenuItems(Menu menu, boolean value) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(value);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home is swallowed while a task is running and passed on only once completed is true.
            case android.R.id.home: {
                GlobalMethods.mark = false;
                if (!completed)
                    return true;
                else
                    return super.onOptionsItemSelected(item);
            }

            // Starts a full rescan with the same dirPath and CameraScan settings; rescan is also
            // set, which the settings result reads to decide between a rescan and a settings
            // regroup.
            case R.id.re_scan: {
                GlobalMethods.mark = false;
                GlobalMethods.System_out_println("Clicked re-scan");
                if (completed) {
                    rescan = true;
                    init(false,
                            false,
                            false,
                            false, false);
                }

                return true;
            }
            // GlobalMethods.mark makes onPostExecute notify the existing grid adapter instead of
            // building a new one. The 300 ms post gives the menu time to close, and the check
            // inside runs when the post fires, so a task started in that window blocks the action.
            case R.id.auto_mark: {
                GlobalMethods.mark = true;
                new Handler().postDelayed(() -> {
                    GlobalMethods.System_out_println("Clicked automark");
                    if (completed && noRecordLinear.getVisibility() != View.VISIBLE) {
                        init(true,
                                false, false, false, false);
                    }

                }, 300);

                return true;
            }
            // Same delayed path as auto_mark but with the unmark flag, which makes settingGroups
            // clear isMark on every image instead of marking all but the largest.
            case R.id.unmark_all: {
                GlobalMethods.mark = true;
                GlobalMethods.System_out_println("Clicked Unmark");
                new Handler().postDelayed(() -> {
                    if (completed && noRecordLinear.getVisibility() != View.VISIBLE) {
                        init(false,
                                true, false, false, false);
                    }

                }, 300);
                return true;
            }
            // Opens LevelSettings with request code 455; rescan is cleared so the result regroups
            // the current data rather than rescanning.
            case R.id.settings: {
                GlobalMethods.mark = false;
                rescan = false;
                if (completed)
                    settingAlert();
                return true;
            }
            // Snapshots the marked count and size for the 1001 summary, then sends unpaid users to
            // Successfull_Screen_Activity with request code 909; paid users go straight to delete
            // confirmation when results are on screen.
            case R.id.delete: {
                GlobalMethods.mark = false;
                upperOSDeleteCount = markedCount;
                upperOSDeleteCountSize = markedSize;
                GlobalMethods.System_out_println("clicked delete button");

                if (!GlobalMethods.isPaidUser(SliderMenu.this)) {
                    GlobalMethods.System_out_println("Called Upgrade screen");
                    startActivityForResult(new Intent(SliderMenu.this, Successfull_Screen_Activity.class), 909);
                } else {
                    if (completed)
                        if (noRecordLinear.getVisibility() != View.VISIBLE) {
                            displayUpgradeAlert(false, String.format(getResources().getString(R.string.after_upgrade_msg).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));
                        }
                }
                return true;
            }
            // Clears the main DB table, but only when no task is running, so a scan in progress is
            // not left without it.
            case R.id.delete_cache: {
                GlobalMethods.mark = false;
                GlobalMethods.System_out_println("Clicked Delete cache");
                if (completed) {
                    db.open();
                    db.deleteMainTable();
                    db.close();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters here: the session must exist before init() reads the level and free count, and
     * scanFlg and optionsPos must be set before init() branches on them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider_menu);
        mDrawerVisible = true;
        session = new Session(SliderMenu.this);
        GlobalMethods.System_out_println("Reached slider menu activity which shows listing");
        setactionbar(getResources().getColor(R.color.header_color));
        settitle(getString(R.string.similar_pictures), true, "#FFFFFF");
        changehomebtnimg(R.drawable.scanning_backarrow_icon);
        validator = new ImageValidator();
        firstTime = getIntent().getBooleanExtra("first", false);
        scanFlg = getIntent().getIntExtra("flag", -1); //check scan flag 0 amd 1 alert not needs to preview alert
        // The options dialog reuses the scan flag as its preselected row, since rows 0, 1 and 2
        // match flags 0, 1 and 2.
        optionsPos = scanFlg;
        aquireWakeLock();
        init();
        delCount = session.getDelValue();
    }

    /**
     * Binds all views, styles the delete button, reads the level, hides the result panels and then
     * starts the flow chosen by scanFlg. It is called only from onCreate; later scans go through
     * the five-flag init overload.
     */
    private void init() {
        processTxt = (TextView) findViewById(R.id.process_txt);
        purchease_crown = (ImageView) findViewById(R.id.purchease_crown);
        btn_upgrade = (LinearLayout) findViewById(R.id.premium_button);
        delete_Upgrade = (LinearLayout) findViewById(R.id.delete_upgrade);
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Corner radius of 8 dp turned into pixels, e.g. density 2.0 gives 16 px.
        shape.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        shape.setColor(Color.GREEN);
        delete_Upgrade.setBackground(shape);

        tv_banner_duplicates = (TextView) findViewById(R.id.tv_banner_duplicates);
        tv_banner_free_space = (TextView) findViewById(R.id.tv_banner_free_space);
        bottom_free_space = (TextView) findViewById(R.id.bottom_free_space);
        ll_upgarde_version = (LinearLayout) findViewById(R.id.ll_upgarde_version);
        processingTxt = (TextView) findViewById(R.id.processing_txt);
        deletecount_tittle = (TextView) findViewById(R.id.deletecount_tittle);
        subdelete_txt = (TextView) findViewById(R.id.subdelete_txt);
        processLinear = (LinearLayout) findViewById(R.id.process_linear);
        calcutingLinear = (LinearLayout) findViewById(R.id.calculating_linear);
        noRecordLinear = (LinearLayout) findViewById(R.id.no_record);
        calculatingTxt = (TextView) findViewById(R.id.calculating_txt);
        fileProcessingTxt = (TextView) findViewById(R.id.scanning_path);
        duplicateCountTxt = (TextView) findViewById(R.id.duplicate_count_txt);
        duplicateMarkedCountTxt = (TextView) findViewById(R.id.marked_detail_txt);
        noDuplicateTxt = (TextView) findViewById(R.id.duplicate_txt);
        deleteRl = (LinearLayout) findViewById(R.id.delete_relative);
        grid = (GridView) findViewById(R.id.grid);
        totalduplicate = (TextView) findViewById(R.id.totalduplicate);
        markedduplicate = (TextView) findViewById(R.id.markedduplicate);
        delete_pro_btn_subtittle = (TextView) findViewById(R.id.delete_pro_btn_subtittle);
        delete_pro_btn_tittle = (TextView) findViewById(R.id.delete_pro_btn_tittle);
        setBottomDeletelayout();
        // The resource holds a placeholder that is swapped for %d before formatting, so the
        // literal 20 ends up in the text.
        subdelete_txt.setText(String.format(getResources().getString(R.string.delete_with_ads_sub).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), 20));
        delete_Upgrade.setOnClickListener(this);
        btn_upgrade.setOnClickListener(v -> set_purchase_method());
        CameraScan = false;
        settingsApplied = getIntent().getBooleanExtra("settings_applied", false);
        // Converts the stored percent to the fraction that the group filter compares with
        // info.match, e.g. 90 becomes 0.90.
        level = (float) session.getLvl() / 100;
        setVisibility(View.GONE, deleteRl, noRecordLinear, processLinear, grid);
        db = new DBAdapter(SliderMenu.this);
        // Mirrors the options dialog: flag 0 scans the camera folder, flag 1 scans everything with
        // an empty dirPath, and other values open DirectoryPicker, whose result arrives under
        // DIRECTORY_INTENT_CODE.
        if (scanFlg < 0) {
            displayOptionsAlert();
        } else if (scanFlg == 0) {
            dirPath = CAMERA_IMAGE_BUCKET_NAME;
            CameraScan = true;
            if (completed) {
                settingAlert();
            } else
                init(false,
                        false, false, false, false);
        } else if (scanFlg == 1) {
            if (completed) {
                settingAlert();

            } else
                init(false,
                        false, false, false, false);
        } else {
            firstTime = true;
            Intent dirIntent = new Intent(SliderMenu.this, DirectoryPicker.class);
            dirIntent.putExtra("first", firstTime);
            startActivityForResult(dirIntent, DIRECTORY_INTENT_CODE);
        }
    }

    /**
     * Request code for DirectoryPicker; its result supplies the "chosenDir" extra that becomes
     * dirPath.
     */
    private final int DIRECTORY_INTENT_CODE = 140;

    /**
     * dirPath and CameraScan are cleared first so option 1 scans all mount points; option 0 sets
     * the camera folder again, and option 2 gets its path back from DirectoryPicker.
     */
    private void displayOptionsAlert() {
        dirPath = "";
        CameraScan = false;
        final String[] options = new String[]{getString(R.string.captured_imgs), getString(R.string.scan_card), getString(R.string.custom_selection)};
        // The builder is kept and reused, so each call replaces its title, items and buttons
        // instead of creating a new builder.
        if (optionsBuilder == null)
            optionsBuilder = new AlertDialog.Builder(SliderMenu.this);
        optionsBuilder.setTitle(getString(R.string.options_alert));
        // Selecting a row only records the choice; nothing starts until OK is pressed.
        optionsBuilder.setSingleChoiceItems(options, optionsPos, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                optionsPos = pos;
            }
        });
        optionsBuilder.setCancelable(false);

        // Cancel closes the activity only if no result grid has been shown yet, so a later dialog
        // can be cancelled without losing the results on screen.
        optionsBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                rescan = false;
                dialog.dismiss();
                if (grid.getVisibility() == View.GONE)
                    finish();
            }
        });
        optionsBuilder.setPositiveButton(R.string.ok_alert, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (optionsPos == 0) {
                    dirPath = CAMERA_IMAGE_BUCKET_NAME;
                    CameraScan = true;
                    init(false,
                            false, false, false, false);
                } else if (optionsPos == 1)
                    init(false, false, false, false, false);
                else {
                    firstTime = true;
                    Intent dirIntent = new Intent(SliderMenu.this, DirectoryPicker.class);
                    dirIntent.putExtra("first", firstTime);
                    startActivityForResult(dirIntent, DIRECTORY_INTENT_CODE);
                }
            }
        })
                .show();
    }

    /**
     * Request code 455 routes the result to the branch that rereads the level and then rescans or
     * regroups.
     */
    private void settingAlert() {
        GlobalMethods.System_out_println("Settings called");
        Intent intent = new Intent(SliderMenu.this, LevelSettings.class);
        intent.putExtra("index", 1);
        startActivityForResult(intent, 455);

    }

    /**
     * The 1001 branch is separate from the if-else chain that follows, so a 1001 result also
     * reaches that chain's final else. There the activity finishes only when neither the grid nor
     * the no-record view is visible.
     */
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Drops entries whose files no longer exist on disk, so the regroup started from the
            // dialog buttons leaves out deleted images.
            processor.listImageFileInfo.values().removeIf(info -> !new File(info.filePath).exists());
            runOnUiThread(() -> {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                final LayoutInflater inflater = getLayoutInflater();
                View dialoglayout = inflater.inflate(R.layout.delete_image_alert, null);
                final AlertDialog showDialog = new AlertDialog.Builder(SliderMenu.this).create();
                showDialog.setView(dialoglayout);
                showDialog.setCancelable(false);
                showDialog.show();

                TextView sizetext = (TextView) dialoglayout.findViewById(R.id.size_txt);
                TextView percentage = (TextView) dialoglayout.findViewById(R.id.percent_saved_space);
                TextView filecount = (TextView) dialoglayout.findViewById(R.id.filecount);
                TextView filessize = (TextView) dialoglayout.findViewById(R.id.filessize);
                TextView remainfiles = (TextView) dialoglayout.findViewById(R.id.remain_files);
                TextView remainfilesize = (TextView) dialoglayout.findViewById(R.id.remain_file_size);
                TextView upgradetext = (TextView) dialoglayout.findViewById(R.id.upgrade_desc_txt);
                ImageView close = (ImageView) dialoglayout.findViewById(R.id.close_dialog);
                upgradetext.setText(String.format(getResources().getString(R.string.upgrade_desc).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));
                upgradetext.setVisibility(View.GONE);
                Button upgrade = (Button) dialoglayout.findViewById(R.id.upgrade);
                close.setOnClickListener(v -> {
                    showDialog.dismiss();
                    init(false,
                            false, true, false, false);

                });
                upgrade.setOnClickListener(v -> {
                    showDialog.dismiss();
                    upgradeIntent(delCount >= -1);

                    init(false,
                            false, true, false, false);

                });
                Button details = (Button) dialoglayout.findViewById(R.id.details);
                Button rescan = (Button) dialoglayout.findViewById(R.id.rescan);
                long size = 0;
                // The saved-space percent rounds sizeInteger's result for a size of 0 times 100
                // divided by 1024; if it returned 512, for example, this would show 50%.
                int percent = (int) Math.round((GlobalMethods.sizeInteger(SliderMenu.this, size) * 100) / 1024D);
                percentage.setText(percent + "%");

                // Hides the remaining-files lines when nothing is left: for example, 5 marked with
                // 5 deleted gives 0.
                if (totalMarkedFileCount - upperOSDeleteCount == 0) {
                    remainfiles.setVisibility(View.GONE);
                    remainfilesize.setVisibility(View.GONE);
                }

                // Refreshes the snapshot from the current mark count and size before the texts and
                // the allowance update use it.
                upperOSDeleteCount = markedCount;
                upperOSDeleteCountSize = markedSize;

                // The comma-to-dot swap turns a size such as "1,5 MB" into "1.5 MB" for display.
                String remainfilesstz = String.format(getResources().getString(R.string.remain_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), GlobalMethods.readableFileSize(totalFileSize - upperOSDeleteCountSize));
                if (remainfilesstz.contains(",")) remainfilesstz = remainfilesstz.replace(",", ".");
                remainfiles.setText(Html.fromHtml(String.format(getResources().getString(R.string.remain_duplicates).replace("SELECTED_FILECOUNT_DO_NOT_TRANSLATE", "%s"), "<font color='#cc0000'>" + (totalMarkedFileCount - upperOSDeleteCount) + "</font>")));
                remainfilesize.setText(Html.fromHtml(remainfilesstz));

                String fileszstz = GlobalMethods.readableFileSize(upperOSDeleteCountSize) + " ";
                String filesize;
                if (fileszstz.contains(",")) {
                    fileszstz = fileszstz.replace(",", ".");
                    filesize = fileszstz;
                } else {
                    filesize = fileszstz;
                }
                sizetext.setText(filesize);

                // Adds this run to the lifetime delete total kept by PrefernceUtil.
                int currentTotalDeleted = PrefernceUtil.getTotalDupFilesDel() + upperOSDeleteCount;

                PrefernceUtil.setTotalDupFilesDel(currentTotalDeleted);

                Log.e("current date delete ", currentTotalDeleted + "");
                filecount.setText(Html.fromHtml(String.format(getResources().getString(R.string.duplicate_filecount).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), upperOSDeleteCount)));
                String filszstz = String.format(getResources().getString(R.string.duplicate_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), "<font color='#4DAA0F'>" + GlobalMethods.readableFileSize(upperOSDeleteCountSize) + "</font>");
                String logdata = "Total Duplicates : " + totalMarkedFileCount + " Deleted Duplicates : " + upperOSDeleteCount + " Remain Duplicates : " + (totalMarkedFileCount - upperOSDeleteCount);
                // Lowers the free allowance only when something was deleted; saveFreeCountStorage
                // does nothing for paid users.
                if (upperOSDeleteCount > 0) saveFreeCountStorage(upperOSDeleteCount);
                if (filszstz.contains(",")) filszstz = filszstz.replace(",", ".");
                filessize.setText(Html.fromHtml(filszstz));
                rescan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog.dismiss();
                        init(false,
                                false,
                                false,
                                false, false);

                        // After starting a rescan, users whose free allowance is down to zero are
                        // also sent to the limit screen.
                        if (session.getUserFreeCleaningCount() == 0) {
                            Intent intent = new Intent(SliderMenu.this, Successfull_Screen_Activity.class).putExtra("islimitexceed", true);
                            startActivity(intent);
                        }
                    }
                });


                details.setOnClickListener(v -> {
                    showDialog.dismiss();
                    if (grid.getVisibility() == View.GONE) {
                        onBackPressed();
                    } else {
                        init(false,
                                false, false, false, false);
                    }
                });


            });


        }
        // Settings result: the level is reread, then rescan true means a full scan and otherwise a
        // completed result is regrouped with the settings flag. For example, raising the level
        // from 86 to 90 drops members with match 0.88 from their groups, and groups left with one
        // member disappear. This branch returns before super.onActivityResult.
        if (resultCode == RESULT_OK && requestCode == 455) {
            level = (float) session.getLvl() / 100;
            if (rescan)
                init(false,
                        false, false, false, false);
            else if (completed)
                init(false,
                        false, false, true, false);
            return;
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // Request 4 is the document-tree grant started from permissionBaseDelete; it is
            // handled only while results are on screen, because the delete loop reads mAdapter.
            if (grid.getVisibility() != View.VISIBLE) {
                return;
            }

            //6.delete file list
            new AsyncTask<Void, Integer, Void>() {
                // Created in onPreExecute with markedCount as its maximum; progress values are the
                // array index of each deleted file.
                private ProgressDialog displayProgress = null;
                int nullCount = 0;

                protected void onPreExecute() {
                    deletedCount = 0;
                    deletedSize = 0;

                    displayProgress = new ProgressDialog(SliderMenu.this);
                    displayProgress.setMessage(getString(R.string.pleasewait));
                    displayProgress.setMax(markedCount);
                    displayProgress.setCancelable(false);
                    displayProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    displayProgress.show();
                }

                public void onProgressUpdate(Integer... progress) {
                    displayProgress.setProgress(progress[0]);
                }

                protected Void doInBackground(Void... params) {

                    // The granted tree result is passed to FileUtil first, so the following
                    // deleteFile calls can reach storage covered by the grant.
                    FileUtil.onActivityResultLollipop(requestCode, resultCode, data, SliderMenu.this);

                    // With no adapter data there is nothing to delete; nullCount makes
                    // onPostExecute return once the progress dialog is dismissed, so no summary is
                    // shown.
                    if (mAdapter == null || mAdapter.mImageIds == null || mAdapter.mImageIds.length == 0) {
                        nullCount++;
                        return null;
                    }
                    // Scans the adapter array, not finalDupsMap, so only marks visible in the grid
                    // are deleted.
                    for (int i = 0; i < mAdapter.mImageIds.length; i++) {
                        if (mAdapter.mImageIds[i].isMark) {
                            File f = new File(mAdapter.mImageIds[i].filePath);
                            GlobalMethods.System_out_println("Delete the files from extracted filepath uri");
                            if (FileUtil.deleteFile(f, SliderMenu.this)) {
                                publishProgress(i);
                                onProgressUpdate(i);
                                MediaScannerConnection.scanFile(SliderMenu.this, new String[]{mAdapter.mImageIds[i].filePath}, SCAN_TYPES, null);

                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(f);
                                mediaScanIntent.setData(contentUri);
                                sendBroadcast(mediaScanIntent);

                                deletedCount++;
                                delCount = delCount + 1;
                                session.setDeleteValue(delCount);
                                deletedSize = deletedSize + mAdapter.mImageIds[i].fileSize;
                                // Removing the key from listImageFileInfo makes the next regroup
                                // skip this file as a null entry.
                                processor.listImageFileInfo.remove(Integer.valueOf(mAdapter.mImageIds[i].keyNode));
                            } else {
                                System.out.println("File is not able to delete");
                            }
                        }
                    }
                    return null;
                }

                protected void onPostExecute(Void p) {
                    if (displayProgress != null)
                        displayProgress.dismiss();

                    // Set only by the empty-adapter check in doInBackground.
                    if (nullCount > 0) return;

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    GlobalMethods.System_out_println("After Photos Deleted");
                    final LayoutInflater inflater = getLayoutInflater();
                    View dialoglayout = inflater.inflate(R.layout.delete_image_alert, null);
                    final AlertDialog builder = new AlertDialog.Builder(SliderMenu.this).create();
                    builder.setView(dialoglayout);
                    builder.setCancelable(false);

                    builder.show();
                    TextView sizetext = (TextView) dialoglayout.findViewById(R.id.size_txt);
                    TextView percentage = (TextView) dialoglayout.findViewById(R.id.percent_saved_space);
                    TextView filecount = (TextView) dialoglayout.findViewById(R.id.filecount);
                    TextView filessize = (TextView) dialoglayout.findViewById(R.id.filessize);
                    TextView remainfiles = (TextView) dialoglayout.findViewById(R.id.remain_files);
                    TextView remainfilesize = (TextView) dialoglayout.findViewById(R.id.remain_file_size);
                    TextView upgradetext = (TextView) dialoglayout.findViewById(R.id.upgrade_desc_txt);
                    ImageView close = (ImageView) dialoglayout.findViewById(R.id.close_dialog);
                    upgradetext.setText(String.format(getResources().getString(R.string.upgrade_desc).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));
                    upgradetext.setVisibility(View.GONE);

                    Button upgrade = (Button) dialoglayout.findViewById(R.id.upgrade);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                            init(false,
                                    false, true, false, false);
                        }
                    });

                    upgrade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                            upgradeIntent(delCount >= -1);
                            init(false,
                                    false, true, false, false);
                        }
                    });
                    Button details = (Button) dialoglayout.findViewById(R.id.details);
                    Button rescan = (Button) dialoglayout.findViewById(R.id.rescan);
                    long size = 0;

                    int percent = (int) Math.round((GlobalMethods.sizeInteger(SliderMenu.this, size) * 100) / 1024D);
                    percentage.setText(percent + "%");

                    // Uses the count from this task against the baseline total; e.g. a baseline of
                    // 6 with 6 deleted hides the remaining lines.
                    if (totalMarkedFileCount - deletedCount == 0) {
                        remainfiles.setVisibility(View.GONE);
                        remainfilesize.setVisibility(View.GONE);
                    }

                    String remainfilesstz = String.format(getResources().getString(R.string.remain_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), "<font color='#cc0000'>" + GlobalMethods.readableFileSize(totalFileSize - deletedSize) + "</font>");
                    if (remainfilesstz.contains(","))
                        remainfilesstz = remainfilesstz.replace(",", ".");

                    remainfiles.setText(Html.fromHtml(String.format(getResources().getString(R.string.remain_duplicates).replace("SELECTED_FILECOUNT_DO_NOT_TRANSLATE", "%s"), "<font color='#cc0000'>" + (totalMarkedFileCount - deletedCount) + "</font>")));
                    remainfilesize.setText(Html.fromHtml(remainfilesstz));

                    String filesizestz = GlobalMethods.readableFileSize(deletedSize) + " ";
                    String filesize = filesizestz;
                    if (filesizestz.contains(","))
                        filesize = filesizestz.replace(",", ".");
                    sizetext.setText(filesize);

                    int currentTotalDeleted = PrefernceUtil.getTotalDupFilesDel() + deletedCount;
                    PrefernceUtil.setTotalDupFilesDel(currentTotalDeleted);
                    Log.e("current date delete ", currentTotalDeleted + "");

                    filecount.setText(Html.fromHtml(String.format(getResources().getString(R.string.duplicate_filecount).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), deletedCount)));
                    String filszstz = String.format(getResources().getString(R.string.duplicate_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), "<font color='#4DAA0F'>" + GlobalMethods.readableFileSize(deletedSize) + "</font>");

                    String logdata = "Total Duplicates : " + totalMarkedFileCount + " Deleted Duplicates : " + deletedCount + " Remain Duplicates : " + (totalMarkedFileCount - deletedCount);
                    // Only successful deletes are charged against the free allowance.
                    if (deletedCount > 0) saveFreeCountStorage(deletedCount);

                    if (filszstz.contains(",")) filszstz = filszstz.replace(",", ".");
                    filessize.setText(Html.fromHtml(filszstz));

                    rescan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                            init(false,
                                    false,
                                    false,
                                    false, false);
                        }
                    });
                    details.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                            if (grid.getVisibility() == View.GONE) {
                                onBackPressed();
                            } else {
                                init(false,
                                        false,
                                        true, false, false);
                            }
                        }
                    });
                }
            }.execute();


        } else if (requestCode == DETAIL_CODE && resultCode == RESULT_OK && data != null) {
            // With no group data, such as after an empty result, the detail result triggers a
            // rebuild that keeps the current marks.
            if (finalDupsMap == null) {
                init(false,
                        false,
                        false,
                        false, true);
            } else {
                // GRPPOSITION is the finalDupsMap key sent by the thumbnail click; -1 means it was
                // absent, and the result is ignored.
                final int group = data.getIntExtra(GRPPOSITION, -1);

                if (group < 0)
                    return;

                // Copies the possibly changed entries from DetailGallery's shared list back into
                // the group, position by position.
                if (DetailGallery.IMAGE_URLS.size() > 1) {
                    for (int i = 0; i < DetailGallery.IMAGE_URLS.size(); i++) {
                        finalDupsMap.get(group).set(i, DetailGallery.IMAGE_URLS.get(i));
                    }
                } else {
                    finalDupsMap.get(group).set(0, DetailGallery.IMAGE_URLS.get(0));
                }
                // A positive delete count from the detail screen means files changed, so the
                // groups are rebuilt with marks kept; otherwise only the adapters and counters are
                // refreshed.
                final long delCount = Objects.requireNonNull(data.getExtras()).getLong(DELETECOUNT);
                if (delCount > 0) {
                    init(false,
                            false,
                            false,
                            false, true);
                } else
                    GettingBackFromDetailGallery();
            }
        } else if (requestCode == DIRECTORY_INTENT_CODE && resultCode == RESULT_OK) {
            // Full scan of the folder picked in DirectoryPicker.
            dirPath = data.getStringExtra("chosenDir");
            init(false,
                    false,
                    false,
                    false, false);
        } else {
            // Any other result, including cancelled pickers and the 909 purchase screen, closes
            // the activity only if no results have been shown yet.
            if (grid.getVisibility() == View.VISIBLE || noRecordLinear.getVisibility() == View.VISIBLE)
                return;
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Refresh without regrouping: both adapters redraw from the current isMark values, and onPost
     * recounts the marks and resets the baseline totals.
     */
    private void GettingBackFromDetailGallery() {
        mAdapter.notifyDataSetChanged();
        simpleSectionedGridAdapter.notifyDataSetChanged();
        onPost(mAdapter.mImageIds);
    }

    /**
     * Single entry point for every scan or regroup; at most one flag is set by each caller. All
     * false means a full scan; any true flag makes doInBackground skip scanning and regroup the
     * existing processor data.
     */
    private void init(boolean isAutoMark,
                      boolean isUnMark,
                      boolean isdeleteAll,
                      boolean isSettings, boolean isFromDetail) {
        // reset() must run before the new task, because it clears completed and the header arrays
        // that the task refills.
        reset();
        if (hashTask != null) {
            hashTask = null;
        }
        // The old task is only dropped, not cancelled; the new one is stored in hashTask, which
        // doInBackground and onResume check.
        hashTask = new CalculatehashesTask(isAutoMark, isUnMark, isdeleteAll, isSettings, isFromDetail);
        hashTask.execute();
        GlobalMethods.System_out_println("Cache calculation started");
    }

    /**
     * Sets completed to false so menu actions wait, clears the temp table, restores the processing
     * texts and shows only the calculating panel. It also drops the arrays from the last grouping
     * so a stale result cannot leak into the new one.
     */
    private void reset() {
        completed = false;
        deleteTablesData();
        calculatingTxt.setText("");
        fileProcessingTxt.setText("");
        processTxt.setText(getString(R.string.processing));
        setVisibility(View.GONE, deleteRl, noRecordLinear, processLinear);
        setVisibility(View.VISIBLE, calcutingLinear);
        mHeaderNames = null;
        mHeaderPositions = null;
        mImageIds = null;
        // A fresh list per run, since onPostExecute appends one section per group to it.
        sections = new ArrayList<>();
        sections.clear();
    }

    /**
     * Applies the checkbox state to the entry with the same filePath in every group of
     * finalDupsMap, matching by path rather than by object so a list replaced by a DetailGallery
     * result is updated too. Iteration runs over a copy of each group, and the copy is cleared
     * afterwards.
     */
    private void maintainCheckedPos(boolean isMark, int pos) {
        for (int next : finalDupsMap.keySet()) {
            ArrayList<ImageFileInfo> sub = null;
            try {
                sub = new ArrayList<>(finalDupsMap.get(next));
                for (int i = 0; i < sub.size(); ++i) {
                    if (sub.get(i).filePath.equals(mImageIds[pos].filePath)) {
                        finalDupsMap.get(next).get(i).isMark = isMark;
                        break;
                    }
                }
            } finally {
                sub.clear();
            }
        }
    }

    private void aquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off, so a long scan can
        // continue.
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My wakelook");
        // A scan's upper bound, so the lock cannot outlive a finished scan for long.
        wl.acquire(10 * 60 * 1000L);
    }

    private void releaseWakeLock() {
        if (wl == null)
            return;

        // The wake lock is acquired in onCreate and released here, unless its timeout already
        // did; onDestroy calls releaseWakeLock.
        if (wl.isHeld()) wl.release();
        // Clearing the field makes later calls return at the null check.
        wl = null;
    }

    /**
     * Opens DuplicateImageDetail for the tapped file and records its group so onResume can scroll
     * back to it; mark is cleared so that scroll happens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == grid) {
            GlobalMethods.group_pos = mAdapter.mImageIds[position].groupNumber;

            GlobalMethods.from_preview = true;
            GlobalMethods.mark = false;

            Intent intent = new Intent(SliderMenu.this, DuplicateImageDetail.class);
            intent.putExtra("path", mAdapter.mImageIds[position].filePath);
            startActivity(intent);
        }
    }

    /**
     * Restyles the delete buttons on each return, so a purchase made on another screen takes
     * effect here. The allowance-based label from setBottomDeletelayout is left to that method.
     */
    protected void onResume() {
        super.onResume();
        if (GlobalMethods.isPaidUser(SliderMenu.this)) {
            ll_upgarde_version.setVisibility(View.GONE);
            purchease_crown.setImageResource(R.drawable.trash_icon);
            delete_Upgrade.setVisibility(View.GONE);
            btn_upgrade.setVisibility(View.VISIBLE);
            btn_upgrade.setBackgroundColor(getResources().getColor(R.color.purchease_green));
            delete_pro_btn_tittle.setText(getResources().getString(R.string.delete_now));
            delete_pro_btn_subtittle.setVisibility(View.GONE);
        } else {
            delete_Upgrade.setVisibility(View.VISIBLE);
            btn_upgrade.setVisibility(View.VISIBLE);
            btn_upgrade.setBackgroundColor(getResources().getColor(R.color.purchease_blue_dark));
            delete_pro_btn_tittle.setText(getResources().getString(R.string.st_premium_del));
            delete_pro_btn_subtittle.setVisibility(View.VISIBLE);

        }
        // The package check only decides whether to call session.setClose; a null hashTask throws
        // inside the try and the catch absorbs it.
        if (appInstalledOrNot("com.systweak.photovault")) {
            try {
                if (!hashTask.getStatus().equals(AsyncTask.Status.RUNNING))
                    session.setClose(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning from a preview scrolls the grid to the group saved in GlobalMethods.group_pos
        // and resets both shared values. A pending mark action skips the scroll.
        if (GlobalMethods.from_preview && !GlobalMethods.mark) {
            grid.setSelection(GlobalMethods.group_pos);
            GlobalMethods.from_preview = false;
            GlobalMethods.group_pos = 0;
        }
    }

    /**
     * Uses the fact that getPackageInfo throws NameNotFoundException for a package that is not
     * installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Unpaid users may delete at most their remaining free count: e.g. 8 marked with 5 left opens
     * the limit screen and returns false. Paid users always pass.
     */
    private boolean canProceedWithDelete() {
        if (!GlobalMethods.isPaidUser(SliderMenu.this) && markedCount > session.getUserFreeCleaningCount()) {
            Intent intent = new Intent(SliderMenu.this, Successfull_Screen_Activity.class);
            intent.putExtra("islimitexceed", true);
            startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Handles the bottom delete button; the snapshot for the 1001 summary is taken before any
     * check.
     */
    @Override
    public void onClick(View v) {
        if (v == delete_Upgrade) {
            GlobalMethods.System_out_println("Deleted photos button clicked ");
            upperOSDeleteCount = markedCount;
            upperOSDeleteCountSize = markedSize;
            // When the marks exceed a non-zero allowance, a dialog offers the purchase screen
            // instead of deleting; with an allowance of 0, canProceedWithDelete below opens the
            // limit screen directly.
            if (!GlobalMethods.isPaidUser(SliderMenu.this) && markedCount > session.getUserFreeCleaningCount()
                    && session.getUserFreeCleaningCount() != 0) {
                String title;
                String message;
                // An allowance of exactly 20 is the untouched free amount and gets its own
                // message; any other value is put into the generic limit text.
                if (session.getUserFreeCleaningCount() == 20) {
                    title = getString(R.string.purchease_tittle_max_avil);
                    message = String.format(getString(R.string.freelimitreached_max_avil), 20);
                } else {
                    title = getString(R.string.purchease_tittle_max_avil);
                    message = String.format(getResources().getString(R.string.freelimitreached).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), session.getUserFreeCleaningCount());
                }
                new AlertDialog.Builder(SliderMenu.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.ok_alert), (dialog, which) -> {
                            startActivityForResult(new Intent(SliderMenu.this, Successfull_Screen_Activity.class), 909);
                            dialog.dismiss();
                        })
                        .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                        .show();
                return;
            }
            if (canProceedWithDelete()) {
                displayUpgradeAlert(false, String.format(getResources().getString(R.string.after_upgrade_msg).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));
            }
        }
    }

    /**
     * Request code 104 is handled here; any other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 104) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // The permission alert appears only when the grant failed and the system will no longer
        // show a rationale, that is, when the user chose not to be asked again.
        if (!GlobalMethods.verifyPermissions(grantResults) && !ActivityCompat.shouldShowRequestPermissionRationale(SliderMenu.this,
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            GlobalMethods.permissionAlert(SliderMenu.this);
        }
    }

    /**
     * With isUpgrade false the message is ignored and deletion confirmation starts at once. With
     * true, an upgrade dialog is shown in which the continue button and the text above it are
     * hidden.
     */
    public void displayUpgradeAlert(boolean isUpgrade, String message) {
        if (!isUpgrade) {
            deleteImgs();
            return;
        }
        View dialogView = getLayoutInflater().inflate(R.layout.upgrade_alert, null);
        upgradeAlert = new AlertDialog.Builder(SliderMenu.this).create();
        upgradeAlert.setView(dialogView);
        upgradeAlert.setCancelable(true);
        upgradeAlert.show();
        ImageView close = (ImageView) dialogView.findViewById(R.id.close_dialog);
        ((TextView) dialogView.findViewById(R.id.alert_msg)).setText(message);
        Button cont = (Button) dialogView.findViewById(R.id.cont);
        Button upgrade = (Button) dialogView.findViewById(R.id.upgrade);
        Button cancel = (Button) dialogView.findViewById(R.id.cancel);
        if (isUpgrade) {
            dialogView.findViewById(R.id.txt).setVisibility(View.GONE);
            cont.setVisibility(View.GONE);
        }
        close.setOnClickListener(v -> upgradeAlert.dismiss());
        cancel.setOnClickListener(v -> upgradeAlert.dismiss());
        cont.setOnClickListener(v -> {
            upgradeAlert.dismiss();
            deleteImgs();
        });
        upgrade.setOnClickListener(v -> {
            upgradeAlert.dismiss();
            Intent intent = new Intent(SliderMenu.this, Successfull_Screen_Activity.class);
            startActivity(intent);
        });
    }

    /**
     * Does nothing without an adapter; with no marked image it shows the selection alert at the
     * end.
     */
    private void deleteImgs() {
        GlobalMethods.System_out_println("delete images method called");
        if (mAdapter == null)
            return;

        // The outer loop only looks for the first marked item; the inner loop then chooses
        // singular or plural text, stopping at the second mark, e.g. 1 mark gives img_deletion_msg
        // and 3 marks give img_deletion_msgs.
        for (int i = 0; i < mAdapter.mImageIds.length; i++) {
            if (mAdapter.mImageIds[i].isMark) {
                String message = "";
                int markCount = 0;
                for (int j = 0; j < mAdapter.mImageIds.length; j++) {
                    if (mAdapter.mImageIds[j].isMark) {
                        if (++markCount == 2) {
                            message = getString(R.string.img_deletion_msgs);
                            break;
                        }
                        message = getString(R.string.img_deletion_msg);
                    }
                }
                // markCount is at least 1 here, since the outer loop found a mark; when the
                // allowance check fails, the purchase screen is also started with request code
                // 909.
                if (markCount != 0) {
                    if (canProceedWithDelete()) {
                        new AlertDialog.Builder(SliderMenu.this)
                                .setTitle(getString(R.string.confirm_delete_alert))
                                .setMessage(message)
                                .setPositiveButton(getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        GlobalMethods.System_out_println("Clicked confirm delete");
                                        delete_photos(dialog);
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), null)
                                .show();
                        return;
                    }
                    startActivityForResult(new Intent(SliderMenu.this, Successfull_Screen_Activity.class), 909);
                }
                return;
            }
        }
        new AlertDialog.Builder(SliderMenu.this)
                .setTitle(getString(R.string.alert))
                .setMessage(getString(R.string.img_selection))
                .setPositiveButton(getString(R.string.ok_alert), null)
                .show();
    }

    /**
     * Paid users go straight to delete confirmation; others open the purchase screen with request
     * code 909.
     */
    private void set_purchase_method() {
        if (GlobalMethods.isPaidUser(SliderMenu.this)) {
            displayUpgradeAlert(false, String.format(getResources().getString(R.string.after_upgrade_msg).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));
            return;
        }
        GlobalMethods.System_out_println("purchased called");
        startActivityForResult(new Intent(SliderMenu.this, Successfull_Screen_Activity.class), 909);
    }

    /**
     * Deletes marked files off the UI thread, choosing a method from the OS level and the mount
     * points. The confirmation dialog passed in is dismissed when the task ends, and the summary
     * dialog is built in onPostExecute.
     */
    private void delete_photos(final DialogInterface dialog) {
        GlobalMethods.System_out_println("Started delete engine");
        new AsyncTask<Void, Integer, Boolean>() {
            ProgressDialog displayProgress = null;
            long deletedSize = 0;
            int deletedCount = 0;
            int pathNotExistCount = 0;
            int checkedCount = 0;
            int notDeletedCount = 0;
            private ArrayList<String> mountPoints = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                displayProgress = new ProgressDialog(SliderMenu.this);
                displayProgress.setMessage(getString(R.string.pleasewait));
                displayProgress.setMax(markedCount);
                displayProgress.setCancelable(false);
                displayProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                displayProgress.show();
            }

            public void onProgressUpdate(Integer... progress) {
                displayProgress.setProgress(progress[0]);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Mount paths are collected first because the pre-R branches choose a delete
                // method by how many mounts exist and can be read.
                ArrayList<File> mounts = new GetMountPoints(SliderMenu.this).returnAllMountPoints();
                for (int i = 0; i < mounts.size(); i++) {
                    mountPoints.add(mounts.get(i).getAbsolutePath());
                }
                // On Android 11 (API 30) and later the MediaStore URIs are handed to FileUtil;
                // false skips the summary here, which the 1001 result shows instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    UpperOSdeleteFun();
                    return false;
                }
                // With a single mount there is no second storage to check, so plain File.delete is
                // used.
                if (mountPoints.size() == 1) {
                    return normalDeleteImgs(false);
                }
                // keep only the mount points that can be listed
                ArrayList<String> readableMounts = new ArrayList<>(2);
                // A mount whose listFiles returns null cannot be listed and is left out of the
                // writability check.
                for (String mountPath : mountPoints) {
                    if (new File(mountPath).listFiles() != null) {
                        readableMounts.add(mountPath);
                    }
                }
                if (readableMounts.size() == 1) {
                    return normalDeleteImgs(false);
                }
                // The second readable mount decides the method: if neither direct nor SAF writes
                // work there, the user is asked for a document-tree grant and the deletion resumes
                // in the request 4 result.
                if (!FileUtil.isWritableNormalOrSaf(new File(readableMounts.get(1)), SliderMenu.this)) {
                    return permissionBaseDelete();
                }
                // Writable second storage: deletes go through FileUtil.deleteFile, which covers
                // SAF-backed storage.
                normalDeleteImgs(true);
                return true;
            }

            // Posts the steps dialog to the UI thread because this runs in doInBackground;
            // returning false means onPostExecute shows no summary.
            private boolean permissionBaseDelete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View stepsLayout = getLayoutInflater().inflate(R.layout.steps_layout, null);
                        final AlertDialog builder = new AlertDialog.Builder(SliderMenu.this).create();
                        builder.setView(stepsLayout);
                        builder.setCancelable(false);
                        builder.show();
                        TextView givePermission = (TextView) stepsLayout.findViewById(R.id.give_permission);
                        TextView cancel = (TextView) stepsLayout.findViewById(R.id.cancel);
                        givePermission.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                startActivityForResult(intent, REQUEST_CODE_STORAGE_ACCESS_INPUT);
                                builder.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                            }
                        });
                    }
                });
                return false;
            }

            // Each marked item whose file exists counts toward deletedCount when it is deleted, and
            // toward notDeletedCount when the delete call returns false.
            private boolean normalDeleteImgs(boolean useSafDelete) {
                // checkedCount grows for every marked item, even when the file no longer exists.
                for (int i = 0; i < mAdapter.mImageIds.length; i++) {
                    if (mAdapter.mImageIds[i].isMark) {
                        checkedCount++;
                        File file = null;
                        try {
                            file = new File(mAdapter.mImageIds[i].filePath);
                            if (file.exists()) {
                                boolean deleted;
                                if (!useSafDelete) {
                                    deleted = file.delete();
                                } else {
                                    GlobalMethods.System_out_println("Images deleted from sd card uri");
                                    deleted = FileUtil.deleteFile(file, SliderMenu.this);
                                    Log.e("Delted->", "Delted->" + deleted);
                                }
                                if (!deleted) {
                                    notDeletedCount++;
                                    continue;
                                }
                                deletedCount++;
                                delCount = delCount + 1;
                                session.setDeleteValue(delCount);
                                deletedSize = deletedSize + mAdapter.mImageIds[i].fileSize;
                                processor.listImageFileInfo.remove(Integer.valueOf(mAdapter.mImageIds[i].keyNode));
                            }
                        } finally {
                            // Progress and a media-scan broadcast are sent for every marked item,
                            // deleted or not, so the gallery index is refreshed for files that
                            // were already gone too.
                            publishProgress(i);
                            onProgressUpdate(i);
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(Uri.fromFile(file));
                            sendBroadcast(mediaScanIntent);
                        }
                    }
                }
                return true;
            }

            // Only collects URIs; the actual delete is done by FileUtil.deleteFile_On_UpperOS, and
            // deletedCount is not changed here.
            private boolean UpperOSdeleteFun() {
                List<Uri> uris = new ArrayList<>();
                for (int i = 0; i < mAdapter.mImageIds.length; i++) {
                    if (mAdapter.mImageIds[i].isMark) {
                        checkedCount++;
                        File file = null;
                        try {
                            file = new File(mAdapter.mImageIds[i].filePath);
                            if (file.exists()) {
                                uris.add(mAdapter.mImageIds[i].fileMedia_URI);
                            }
                        } catch (Exception e) {
                        } finally {
                            publishProgress(i);
                            onProgressUpdate(i);
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(Uri.fromFile(file));
                            sendBroadcast(mediaScanIntent);
                        }
                    }
                }
                // Receives the URIs of marked files that still existed on disk.
                FileUtil.deleteFile_On_UpperOS(uris, SliderMenu.this);
                return true;
            }

            // Both dialogs are closed first; a false result (R+ or waiting for a grant) ends here
            // without a summary.
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (displayProgress != null || displayProgress.isShowing())
                    displayProgress.dismiss();
                dialog.dismiss();
                if (!result)
                    return;

                if (notDeletedCount > 0) {
                    new AlertDialog.Builder(SliderMenu.this)
                            .setTitle(getString(R.string.access_denied))
                            .setMessage(getString(R.string.permission_denied))
                            .setPositiveButton(getString(R.string.ok_alert), null)
                            .show();
                    return;
                }
                // pathNotExistCount stays 0 in this task, so this alert appears only when
                // checkedCount is also 0.
                if (pathNotExistCount == checkedCount) {
                    new AlertDialog.Builder(SliderMenu.this)
                            .setTitle(getString(R.string.alert))
                            .setMessage(getString(R.string.deleted_files_not_exist_alert_msg))
                            .setPositiveButton(getString(R.string.ok_alert), null)
                            .show();
                    return;
                }

                final LayoutInflater inflater = getLayoutInflater();
                View dialoglayout = inflater.inflate(R.layout.delete_image_alert, null);
                final AlertDialog builder = new AlertDialog.Builder(SliderMenu.this).create();
                builder.setView(dialoglayout);
                builder.setCancelable(false);

                builder.show();
                TextView sizetext = (TextView) dialoglayout.findViewById(R.id.size_txt);
                TextView percentage = (TextView) dialoglayout.findViewById(R.id.percent_saved_space);
                TextView filecount = (TextView) dialoglayout.findViewById(R.id.filecount);
                TextView filessize = (TextView) dialoglayout.findViewById(R.id.filessize);
                TextView remainfiles = (TextView) dialoglayout.findViewById(R.id.remain_files);
                TextView remainfilesize = (TextView) dialoglayout.findViewById(R.id.remain_file_size);
                TextView upgradetext = (TextView) dialoglayout.findViewById(R.id.upgrade_desc_txt);
                ImageView close = (ImageView) dialoglayout.findViewById(R.id.close_dialog);
                upgradetext.setVisibility(View.GONE);

                GlobalMethods.System_out_println("After deleting all images called");
                upgradetext.setText(String.format(getResources().getString(R.string.upgrade_desc).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));

                Button upgrade = (Button) dialoglayout.findViewById(R.id.upgrade);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        init(false,
                                false, true, false, false);
                    }
                });

                upgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        upgradeIntent(delCount >= -1);
                        init(false,
                                false, true, false, false);
                    }
                });
                Button details = (Button) dialoglayout.findViewById(R.id.details);
                Button rescan = (Button) dialoglayout.findViewById(R.id.rescan);
                long size = 0;

                // Same percent formula as in the other summary dialogs: sizeInteger's result for
                // size 0, times 100, divided by 1024, rounded.
                int percent = (int) Math.round((GlobalMethods.sizeInteger(SliderMenu.this, size) * 100) / 1024D);
                percentage.setText(percent + "%");

                if (totalMarkedFileCount - deletedCount == 0) {
                    remainfiles.setVisibility(View.GONE);
                    remainfilesize.setVisibility(View.GONE);
                }

                Log.e("totalfilesize" + "slider->", "totalfilesize->" + totalFileSize);
                Log.e("deletefilesize" + "->", "deletefilesize->" + deletedSize);
                String remainfilesstz = String.format(getResources().getString(R.string.remain_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), "<font color='#cc0000'>" + GlobalMethods.readableFileSize(totalFileSize - deletedSize) + "</font>");
                // The allowance is charged here as soon as the summary text is built, before the
                // buttons are wired.
                if (deletedCount > 0) saveFreeCountStorage(deletedCount);
                if (remainfilesstz.contains(","))
                    remainfilesstz = remainfilesstz.replace(",", ".");

                remainfiles.setText(Html.fromHtml(String.format(getResources().getString(R.string.remain_duplicates).replace("SELECTED_FILECOUNT_DO_NOT_TRANSLATE", "%s"), "<font color='#cc0000'>" + (totalMarkedFileCount - deletedCount) + "</font>")));
                remainfilesize.setText(Html.fromHtml(remainfilesstz));

                String filesizestz = GlobalMethods.readableFileSize(deletedSize) + " ";
                String filesize = filesizestz;
                if (filesizestz.contains(","))
                    filesize = filesizestz.replace(",", ".");
                sizetext.setText(filesize);

                filecount.setText(Html.fromHtml(String.format(getResources().getString(R.string.duplicate_filecount).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), deletedCount)));
                String filszstz = String.format(getResources().getString(R.string.duplicate_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), "<font color='#4DAA0F'>" + GlobalMethods.readableFileSize(deletedSize) + "</font>");

                if (filszstz.contains(",")) filszstz = filszstz.replace(",", ".");
                filessize.setText(Html.fromHtml(filszstz));

                String logdata = "Total Duplicates : " + totalMarkedFileCount + " Deleted Duplicates : " + deletedCount + " Remain Duplicates : " + (totalMarkedFileCount - deletedCount);

                rescan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        init(false,
                                false,
                                false,
                                false, false);
                    }
                });
                details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        if (grid.getVisibility() == View.GONE) {
                            onBackPressed();
                        } else {
                            init(false,
                                    false,
                                    true, false, false);
                        }
                    }
                });
            }
        }.execute();
    }

    /**
     * Removes the MediaStore row whose _data column equals the file's absolute path; true only
     * when at least one row was deleted. A missing file returns false without a query.
     */
    private boolean deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        if (!file.exists())
            return false;
        GlobalMethods.System_out_println("Delete from Media store method slider menu called");
        String canonicalPath;
        try {
            canonicalPath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // trim() strips spaces around the path so the exact match on _data can succeed.
        return contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{canonicalPath.trim()}) > 0;
    }

    /**
     * Returns true when the remapped path does not exist, so a path that only exists under its
     * "legacy" form counts as handled. Otherwise the result is whether the MediaStore row was
     * removed; the file itself is deleted only after that succeeds.
     */
    private boolean deleteFile(ContentResolver contentResolver, File file) {
        GlobalMethods.System_out_println("Delete file slider menu method called");
        boolean deleted = false;
        if (!file.exists())
            return false;
        // storage paths reported under "legacy" map to the primary user storage "0"
        if (file.getAbsolutePath().contains("legacy"))
            file = new File(file.toString().replace("legacy", "0"));
        try {
            if (!file.exists())
                return true;
            deleted = deleteFileFromMediaStore(getContentResolver(), file);
            if (deleted) {
                try {
                    if (file.exists())
                        file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * Also resets and recomputes markedSize, so callers read both values right after this call. A
     * null array gives 0 and a size of 0, and null slots are skipped.
     */
    private int returnMarkedCount(ImageFileInfo[] result) {
        markedSize = 0;
        if (result == null)
            return 0;
        int count = 0;
        for (int i = 0; i < result.length; i++) {
            ImageFileInfo info = result[i];
            if (info != null && info.isMark) {
                count++;
                markedSize = markedSize + result[i].fileSize;
            }
        }
        return count;
    }

    /**
     * Inflates the rating layout into the dialoglayout field and returns an unshown dialog.
     */
    private AlertDialog returnrating_alart_dialog() {
        dialoglayout = getLayoutInflater().inflate(R.layout.ratingus_alert, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(SliderMenu.this);
        builder.setView(dialoglayout);
        return builder.create();
    }

    /**
     * Recount after the detail screen: the baseline totals become the current marks, e.g. 4 marked
     * files totalling 10 MB become the totals the next summary subtracts from.
     */
    public void onPost(ImageFileInfo[] result) {
        markedCount = returnMarkedCount(result);
        totalMarkedFileCount = markedCount;
        totalFileSize = markedSize;
        duplicateMarkedCountTxt.setText(markedCount + " (" + GlobalMethods.readableFileSize(markedSize) + ")");
        duplicateCountTxt.setText(result.length + "");
        bottom_free_space.setText(getResources().getString(R.string.you_can_free) + " " + GlobalMethods.readableFileSize(markedSize));
        setBottomDeletelayout();
    }

    /**
     * Uses singular text for 0 or 1 marked. The allowance picks the label and button colour: 20
     * gives green, 0 gives the limit text, 1 gives the singular orange text and any other count
     * the plural orange text.
     */
    void setBottomDeletelayout() {
        if (markedCount > 1)
            markedduplicate.setText(getResources().getString(R.string.markeddpf));
        else
            markedduplicate.setText(getResources().getString(R.string.markeddpf_singular));

        if (session.getUserFreeCleaningCount() == 20) {
            deletecount_tittle.setText(String.format(getResources().getString(R.string.delete_with_ads).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), session.getUserFreeCleaningCount()));
            shape.setColor(getResources().getColor(R.color.purchease_green));
            return;
        }
        if (session.getUserFreeCleaningCount() == 0) {
            deletecount_tittle.setText(getResources().getString(R.string.delete_limitreach));
            shape.setColor(getResources().getColor(R.color.scan_full_new_sec_theme));
            return;
        }
        shape.setColor(getResources().getColor(R.color.dark_color_orange));
        if (session.getUserFreeCleaningCount() == 1) {
            deletecount_tittle.setText(String.format(getResources().getString(R.string.delete_remaming_with_ads_singular).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), session.getUserFreeCleaningCount()));
            return;
        }
        deletecount_tittle.setText(String.format(getResources().getString(R.string.delete_remaming_with_ads).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), session.getUserFreeCleaningCount()));
    }

    /**
     * Subtracts the deleted count from the unpaid allowance and writes the new value to Session,
     * external storage and a serialized object, e.g. 20 with 7 deleted becomes 13. Failures of the
     * serialized copy are printed and ignored.
     */
    void saveFreeCountStorage(int deleted) {
        if (!GlobalMethods.isPaidUser(SliderMenu.this)) {
            session.setUserFreeCleaningCount(session.getUserFreeCleaningCount() - deleted);
            GlobalMethods.saveCountToExternalStorage(session.getUserFreeCleaningCount(), SliderMenu.this);
            try {
                Constant.SavingSerializedObject(SliderMenu.this, Constant.FreeTrialCount, session.getUserFreeCleaningCount());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    void upgradeIntent(boolean isUpgrade) {
    }

    /**
     * Runs one scan or regroup. Its five flags decide whether doInBackground scans storage and how
     * settingGroups sets marks, and onPostExecute turns the grouped array into grid sections.
     */
    class CalculatehashesTask extends AsyncTask<Void, Void, ImageFileInfo[]> {
        /**
         * Set when the task is cancelled; onDestroy cancels a running task.
         */
        public boolean canceTask = false;
        private boolean automark;
        private boolean unMark;
        private boolean delete_imgs;
        private boolean setting;
        private boolean fromDetail;

        public CalculatehashesTask(boolean isAutoMark, boolean isUnmark, boolean isDeleteImgs, boolean isSettings, boolean isFromDetail) {
            automark = isAutoMark;
            unMark = isUnmark;
            delete_imgs = isDeleteImgs;
            setting = isSettings;
            fromDetail = isFromDetail;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            setVisibility(View.VISIBLE, calcutingLinear);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            canceTask = true;
        }

        /**
         * Posts the "value/max" counter to the UI thread; values with value % 9 == 1 (1, 10, 19 …)
         * are not shown.
         */
        public void updateProcessingUI(final int value, final int max) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (value % 9 != 1) {
                        try {
                            Thread.sleep(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            processingTxt.setText(value + "/" + max);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        /**
         * Like updateProcessingUI, it skips counts where processedFiles % 9 == 1, e.g. 1 and 10.
         */
        public void updateCalculatingUI(final int processedFiles) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (processedFiles % 9 != 1) {
                        calculatingTxt.setText(String.valueOf(processedFiles));
                    }
                }
            });
        }

        protected ImageFileInfo[] doInBackground(final Void... params) {
            GlobalMethods.System_out_println("Calculated Cashes");
            // Any flag means a regroup: scanning, the temp table and hashing are skipped, and the
            // groups are rebuilt from the processor of the last full scan.
            if (fromDetail || automark || unMark || delete_imgs || setting) {
            } else {
                fileScan = new Scanner(SliderMenu.this);
                if (fileScan.allImages != null)
                    fileScan.allImages.clear();
                else
                    fileScan.allImages = new HashMap<>();
                //0.First start collecting all images with path
                long first = System.nanoTime();
                long seconds = System.nanoTime();
                // Camera scans first collect the camera folder's subfolders into dirsPath and scan
                // each one.
                if (CameraScan) {
                    fileScan.returnAllDirPath(dirPath, true);
                    for (String tempPath : fileScan.dirsPath)
                        fileScan.getAllImagesFromApiScan(new File(tempPath));
                } else {
                    // An empty dirPath means the whole device: on Android 11 and later the gallery
                    // is queried, on older versions each mount point is walked.
                    if (TextUtils.isEmpty(dirPath)) {
                        ArrayList<File> Public_External_PathCollection = null;
                        try {
                            Public_External_PathCollection = new GetMountPoints(SliderMenu.this).returnAllMountPoints();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                fileScan.getAllImagesFromGallery();
                            } else {
                                for (File Pij : Public_External_PathCollection) {
                                    fileScan.getAllImagesFromApiScan(Pij);
                                }
                            }
                        } finally {
                            Public_External_PathCollection.clear();
                        }
                    } else
                        fileScan.getAllImagesFromApiScan(new File(dirPath));
                }
                long end = System.nanoTime();
                GlobalMethods.printTimeDifference(end, first);
                GlobalMethods.System_out_println("\tExclude folder/file count:\t" + fileScan.folderFileExlusionCount);
                GlobalMethods.System_out_println("\tignore file length count:\t" + fileScan.ignoreMinFileLengthCount);
                //1.Check Task is Cancel or not
                if (hashTask.isCancelled())
                    return null;
                //2.Insert All files path in temp table
                db.open();

                seconds = System.nanoTime();
                GlobalMethods.System_out_println("\tInsert in temp path:\t");

                // The scanned paths are stored in the temp table before hashing; reset() and
                // onDestroy clear the table again.
                db.bulkInsertTempPath(fileScan.allImages);
                end = System.nanoTime();

                GlobalMethods.printTimeDifference(end, seconds);

                System.out.println("\tCount of temp path:\t" + db.getTempFilePath().getCount());
                db.close();

                //3.Go for Comparision
                processor = new ImageProcessor(SliderMenu.this);
                GlobalMethods.System_out_println("\tGet hashes from array:\t");
                seconds = System.nanoTime();
                // Hashes all collected images; then the UI switches from the calculating panel to
                // the processing panel before the comparison starts.
                processor.ReadAllHashes(fileScan.allImages.size(), fileScan.allImages);

                end = System.nanoTime();
                GlobalMethods.printTimeDifference(end, seconds);
                runOnUiThread(() -> {
                    calcutingLinear.setVisibility(View.GONE);
                    processLinear.setVisibility(View.VISIBLE);
                });
                //4.Compare hashes
                GlobalMethods.System_out_println("\tCompare hashes from array:\t");
                seconds = System.nanoTime();
                processor.compareForSimilarPhotos();
                end = System.nanoTime();

                GlobalMethods.printTimeDifference(end, seconds);
                fileScan = null;
            }

            // The map is rebuilt from scratch on every run, so group numbers are renumbered from 1
            // each time.
            if (finalDupsMap != null) {
                finalDupsMap.clear();
                finalDupsMap = null;
            }
            finalDupsMap = new LinkedHashMap<>();
            intitlizeArrCount = 0;

            //5.Maintain sequential list
            ArrayList<ImageFileInfo> arrGroups = null;
            int groupNumber = 0;
            // Only groupings with at least two children are considered, and within them members
            // are dropped when they were deleted (null) or match below level.
            for (int i = 0; i < processor.arrAllFilesGrouping.size(); ++i) {
                if (processor.arrAllFilesGrouping.get(i).childrenKey.size() > 1) {
                    if (arrGroups != null)
                        arrGroups.clear();
                    arrGroups = new ArrayList<>();

                    for (int j = 0; j < processor.arrAllFilesGrouping.get(i).childrenKey.size(); ++j) {
                        final ImageFileInfo info = processor.listImageFileInfo.get(processor.arrAllFilesGrouping.get(i).childrenKey.get(j));
                        // Example with level 0.86: children matching 0.95, 0.80 and 0.90 keep the
                        // 0.95 and 0.90 images and drop the 0.80 one.
                        if (info == null || info.match < level) {
                            continue;
                        }
                        arrGroups.add(info);
                    }
                    // A group needs at least two surviving members; groupNumber only counts kept
                    // groups, so the numbers have no gaps, and intitlizeArrCount totals their
                    // sizes for the array length.
                    if (arrGroups.size() > 1) {
                        intitlizeArrCount += arrGroups.size();
                        groupNumber++;
                        finalDupsMap.put(groupNumber, new ArrayList<>(arrGroups));
                    }
                }
            }

            settingGroups(intitlizeArrCount);
            return mImageIds;
        }

        /**
         * No groups leaves mImageIds null, which onPostExecute shows as the no-record screen.
         * Otherwise it allocates the arrays, sorts each group, sets marks and copies the images
         * into mImageIds in group order.
         */
        private void settingGroups(int len) {
            if (finalDupsMap.size() == 0) return;

            Iterator<Integer> keys = finalDupsMap.keySet().iterator();
            int groupsLen = finalDupsMap.size();
            int[] arrkeys = new int[groupsLen];
            int j = 0;
            while (keys.hasNext()) {
                int next = keys.next();
                arrkeys[j] = next;
                j++;
            }
            groupsLen = finalDupsMap.size();

            int j1 = 0;
            int calculatedPos = 0;
            // Allocates mImageIds with room for every grouped image and sets the first header
            // position to 0.
            initGroupsData(len, 0);


            for (int i = 0; i < groupsLen; ++i) {
                int groupNumber = i + 1;
                groupNo[i] = groupNumber;
                mHeaderNames[i] = getString(R.string.group) + " " + groupNumber;

                // calculatedPos is the running image count, which is where the next group's header
                // starts: sizes 3, 2 and 4 give header positions 0, 3 and 5.
                calculatedPos += finalDupsMap.get(arrkeys[i]).size();

                if (isCancelled())
                    return;

                // The last group has no following header, so its cumulative count is not stored.
                if (groupNumber != finalDupsMap.size()) {
                    mHeaderPositions[groupNumber] = calculatedPos;
                }

                //Assign group number to each image present in this array
                int groupSize = finalDupsMap.get(arrkeys[i]).size();
                int checkedCount = 0;
                // Sorts the group by file size, largest first, so index 0 is the copy that is
                // kept.
                Collections.sort(finalDupsMap.get(arrkeys[i]), new Comparator<ImageFileInfo>() {
                    @Override
                    public int compare(ImageFileInfo o1, ImageFileInfo o2) {
                        return (int) (o2.fileSize - o1.fileSize);
                    }
                });

                int k = 0;

                while (k < finalDupsMap.get(arrkeys[i]).size()) {
                    if (isCancelled())
                        return;

                    finalDupsMap.get(arrkeys[i]).get(k).groupNumber = groupNumber;

                    ImageFileInfo t = finalDupsMap.get(arrkeys[i]).get(k);
                    // Unmark clears every mark; a detail rebuild keeps marks as they are; every
                    // other mode leaves the largest file unmarked and marks the rest, e.g. a group
                    // of 3 gets 2 marks.
                    if (unMark)
                        t.isMark = false;
                    else if (!(fromDetail)) {
                        if (k == 0) {
                            finalDupsMap.get(arrkeys[i]).get(k).isMark = false;
                            t.isMark = false;
                        } else {
                            finalDupsMap.get(arrkeys[i]).get(k).isMark = true;
                            t.isMark = true;
                            checkedCount++;
                        }
                    }
                    // The arrays hold the same objects as finalDupsMap, so later isMark changes
                    // through either one are seen by both.
                    mImageIds[j1] = t;
                    k++;
                    j1 = j1 + 1;
                }

                // Records the group's size and how many were marked here; in the unmark and detail
                // modes the marked count stays 0.
                totalCheckedCount[i] = groupSize;
                SliderMenu.this.checkedCount[i] = checkedCount;
            }
        }

        /**
         * Sizes every per-group array from finalDupsMap.size(); the position argument becomes the
         * first header's offset.
         */
        private void initGroupsData(int count, int position) {
            try {
                mImageIds = new ImageFileInfo[count];
                mHeaderNames = new String[finalDupsMap.size()];
                mHeaderPositions = new Integer[finalDupsMap.size()];
                groupNo = new int[finalDupsMap.size()];
                totalCheckedCount = new int[finalDupsMap.size()];
                checkedCount = new int[finalDupsMap.size()];
                mHeaderPositions[0] = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Makes part of the no-duplicates message clickable to open the store rating page. For a
         * language other than position 0 the span starts after the first comma; otherwise it
         * starts at character 50, and out-of-range offsets are caught. A text with no comma gives
         * index -1, so the span covers the whole string.
         */
        private void setSTRwithSpannable() {
            SpannableString spanStr = new SpannableString(getResources().getString(R.string.duplicate_optimized_likepage));
            String str = getResources().getString(R.string.duplicate_optimized_likepage);
            int index = str.indexOf(",");
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    GlobalMethods.getOpenPlayStoreRatingPageIntent(SliderMenu.this);
                }
            };
            try {
                if (session.getLanguageradioposition(SliderMenu.this) != 0)
                    spanStr.setSpan(clickSpan, index + 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                else
                    spanStr.setSpan(clickSpan, 50, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            noDuplicateTxt.setText(spanStr);
            noDuplicateTxt.setMovementMethod(LinkMovementMethod.getInstance());

            if (GlobalMethods.isPaidUser(SliderMenu.this)) {
                ll_upgarde_version.setVisibility(View.GONE);
            }
        }

        /**
         * A null result shows the no-record view and hides the menu. Otherwise it recounts marks,
         * updates the counters, builds one section per group and attaches the grid adapter, and
         * only then sets completed.
         */
        protected void onPostExecute(ImageFileInfo[] result) {
            super.onPostExecute(result);
            GlobalMethods.System_out_println("After Cache calculated");
            settitle(getString(R.string.similar_pictures), true, "#FFFFFF");
            setSTRwithSpannable();

            if (result == null) {
                completed = true;
                ll_upgarde_version.setVisibility(View.GONE);
                mDrawerVisible = true;
                setVisibility(View.VISIBLE, noDuplicateTxt, noRecordLinear);
                setVisibility(View.GONE, processLinear, grid);
                mAdapter = null;

                if (mDrawerVisible)
                    hideMenuItems(menu_global, false);
                else
                    hideMenuItems(menu_global, true);

                return;
            }
            // Delete rebuilds drop null slots so the adapter and counts see only filled entries.
            if (delete_imgs) {
                List<ImageFileInfo> temp_List = new ArrayList<>();
                for (int j = 0; j < result.length; j++) {
                    if (result[j] != null) {
                        temp_List.add(result[j]);
                    }
                }
                ImageFileInfo[] temp_Array = new ImageFileInfo[temp_List.size()];
                for (int j = 0; j < temp_List.size(); j++) {
                    temp_Array[j] = temp_List.get(j);
                }
                result = temp_Array;
            }
            markedCount = returnMarkedCount(result);

            // The baseline totals are reset after a full scan, a delete rebuild or a settings
            // rebuild; mark, unmark and detail rebuilds keep the previous baseline.
            if (!automark && !unMark && !delete_imgs && !fromDetail && !setting) {
                totalMarkedFileCount = markedCount;
                totalFileSize = markedSize;
            } else if (!automark && !unMark && delete_imgs && !fromDetail && !setting) {
                totalMarkedFileCount = markedCount;
                totalFileSize = markedSize;
            } else if (setting) {
                totalMarkedFileCount = markedCount;
                totalFileSize = markedSize;
            }
            bottom_free_space.setText(getResources().getString(R.string.you_can_free) + " " + GlobalMethods.readableFileSize(markedSize));
            duplicateMarkedCountTxt.setText(markedCount + " (" + GlobalMethods.readableFileSize(markedSize) + ")");
            duplicateCountTxt.setText(result.length + "");

            if (result.length > 1)
                totalduplicate.setText(getResources().getString(R.string.dpf));
            else
                totalduplicate.setText(getResources().getString(R.string.dpf_singular));

            setBottomDeletelayout();
            setVisibility(View.VISIBLE, deleteRl, grid);

            value = true;

            // Results are on screen, so the menu items become visible.
            mDrawerVisible = false;
            if (mDrawerVisible)
                hideMenuItems(menu_global, false);
            else
                hideMenuItems(menu_global, true);
            if (!GlobalMethods.isPaidUser(SliderMenu.this)) {
                if (result.length != 0) {
                    tv_banner_duplicates.setText(result.length + " " + getResources().getString(R.string.duplicate_found));
                    tv_banner_free_space.setText(getResources().getString(R.string.you_can_free) + " " + GlobalMethods.readableFileSize(markedSize));
                }
            } else {
                bottom_free_space.setText(getResources().getString(R.string.you_can_free) + " " + GlobalMethods.readableFileSize(markedSize));
            }
            setVisibility(View.GONE, calcutingLinear, processLinear);

            if (mAdapter != null)
                mAdapter = null;
            // A new ImageAdapter over this result is built every time; the sections come from the
            // per-group arrays filled by settingGroups.
            mAdapter = new ImageAdapter(SliderMenu.this, result);

            for (int i = 0; i < mHeaderPositions.length; i++) {
                sections.add(new SimpleSectionedGridAdapter.Section(mHeaderPositions[i], mHeaderNames[i], totalCheckedCount[i], checkedCount[i], groupNo[i]));
            }

            // Add your adapter to the sectionAdapter
            if (GlobalMethods.mark) {
                // After a mark or unmark action an existing sectioned adapter is only notified, so
                // the grid keeps that adapter; the flag is then cleared.
                if (simpleSectionedGridAdapter != null)
                    simpleSectionedGridAdapter.notifyDataSetChanged();
                else {
                    simpleSectionedGridAdapter = new SimpleSectionedGridAdapter(SliderMenu.this, mAdapter, R.layout.grid_item_header, R.id.header_layout, R.id.header);
                    simpleSectionedGridAdapter.setGridView(grid);
                    simpleSectionedGridAdapter.setSections(sections.toArray(new SimpleSectionedGridAdapter.Section[0]));
                    grid.setAdapter(simpleSectionedGridAdapter);
                }
                GlobalMethods.mark = false;
            } else {
                // All other runs build a fresh sectioned adapter with the new sections and set it
                // on the grid.
                simpleSectionedGridAdapter = new SimpleSectionedGridAdapter(SliderMenu.this, mAdapter, R.layout.grid_item_header, R.id.header_layout, R.id.header);
                simpleSectionedGridAdapter.setGridView(grid);
                simpleSectionedGridAdapter.setSections(sections.toArray(new SimpleSectionedGridAdapter.Section[0]));
                grid.setAdapter(simpleSectionedGridAdapter);
            }
            completed = true;
            rescan = false;
        }

        /**
         * Adds up fileSize over every entry of the array.
         */
        private long returnTotalFileSize(ImageFileInfo[] result) {
            long total = 0;
            for (ImageFileInfo imageFileInfo : result)
                total = total + imageFileInfo.fileSize;
            return total;
        }
    }

    public static class ViewHolder {

        /**
         * Caches child views in a SparseArray stored as the row's tag: the first lookup of an id
         * calls findViewById and later lookups on the same recycled row read the cache.
         */
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }

    /**
     * Grid adapter over one grouped result array. It binds thumbnails, sizes and checkboxes, and
     * its click handlers read and change the shared finalDupsMap and mark counters.
     */
    private class ImageAdapter extends BaseAdapter {
        public ImageFileInfo[] mImageIds;
        /**
         * Target height for Picasso thumbnails; the width is fixed at 150.
         */
        int thumbSize = 200;
        int width = 0, height = 0;
        private LayoutInflater mInflater;
        VideoRequestHandler videoRequestHandler;
        Picasso picassoInstance;
        DisplayImageOptions options;

        /**
         * Medium-density screens get a 96×96 post-scale; high density sets only the width, so both
         * stay non-zero only for medium and only then is the scaling processor added.
         */
        public ImageAdapter(Context c, ImageFileInfo[] mImageIds) {
            this.mImageIds = mImageIds;
            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            videoRequestHandler = new VideoRequestHandler();

            DisplayMetrics dm = getResources().getDisplayMetrics();
            if (videoPicasso == null) videoPicasso = new Picasso.Builder(c.getApplicationContext()).addRequestHandler(videoRequestHandler).build();
            picassoInstance = videoPicasso;
            getWindowManager().getDefaultDisplay().getSize(new Point());

            float dpi = dm.densityDpi;
            if (dpi == DisplayMetrics.DENSITY_MEDIUM) {
                width = 96;
                height = 96;

            } else if (dpi == DisplayMetrics.DENSITY_HIGH) {
                width = 64;
            }

            if (width != 0 && height != 0)
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.app_icon)
                        .showImageForEmptyUri(R.drawable.app_icon)
                        .showImageOnFail(R.drawable.app_icon)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .postProcessor(new BitmapProcessor() {
                            @Override
                            public Bitmap process(Bitmap bmp) {
                                return Bitmap.createScaledBitmap(bmp, width, height, true);
                            }
                        })
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .build();
            else
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.app_icon)
                        .showImageForEmptyUri(R.drawable.app_icon)
                        .showImageOnFail(R.drawable.app_icon)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .build();
        }

        /**
         * Item lookups return null and ids are the positions, so rows are addressed by position in
         * mImageIds.
         */
        public int getCount() {
            return mImageIds.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse their cached child views; each bind also writes this row's group to
         * GlobalMethods.group_pos.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;


            // if it's not recycled, initialize some attributes
            if (view == null) {
                view = mInflater.inflate(R.layout.grid_item, parent, false);
            }

            final ImageView image = ViewHolder.get(view, R.id.image);
            final CheckBox imgChk = ViewHolder.get(view, R.id.img_chk);
            TextView size_txt = ViewHolder.get(view, R.id.size_txt);
            size_txt.setText(GlobalMethods.readableFileSize(mImageIds[position].fileSize));

            GlobalMethods.group_pos = mImageIds[position].groupNumber;

            // Finds the tapped file's group key and index in finalDupsMap by path and passes them
            // to DetailGallery. The group list itself goes through the static IMAGE_URLS field and
            // comes back in the DETAIL_CODE result.
            image.setOnClickListener(v -> {
                int posExact = 0;
                int groupNumber = 0;
                searchGroups:
                for (int next : finalDupsMap.keySet()) {
                    ArrayList<ImageFileInfo> sub = new ArrayList<>(finalDupsMap.get(next));

                    for (int i = 0; i < sub.size(); ++i) {
                        if (sub.get(i).filePath.equals(mImageIds[position].filePath)) {
                            posExact = i;
                            groupNumber = next;
                            break searchGroups;
                        }
                    }
                }
                DetailGallery.IMAGE_URLS = finalDupsMap.get(groupNumber);
                Intent intent = new Intent(SliderMenu.this, DetailGallery.class);
                DetailGallery.sliderMenu = SliderMenu.this;
                intent.putExtra(IMGPOSTIION, posExact);
                intent.putExtra(GRPPOSITION, groupNumber);
                startActivityForResult(intent, DETAIL_CODE);
            });

            if (mImageIds[position].isMark)
                imgChk.setChecked(true);
            else
                imgChk.setChecked(false);

            // Applies the new state to both the map and the array, then counts marks in this
            // image's group. If the click would mark every image, e.g. the third of 3, the mark is
            // undone with a toast so each group keeps one unmarked file.
            imgChk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalMethods.System_out_println("image check clicked");
                    maintainCheckedPos(imgChk.isChecked(), position);
                    mImageIds[position].isMark = imgChk.isChecked();
                    imgChk.setChecked(imgChk.isChecked());

                    int exceptedGroupCount = 0;  //total images in group
                    int gotGroupCount = 0;   //selected file count
                    int groupNumber = 0;

                    // groupNumber stays 0 until the file is found, and group numbers start at 1,
                    // so only the matching group adds to gotGroupCount.
                    for (int next : finalDupsMap.keySet()) {
                        //create clone array to manipulate without effecting original array
                        ArrayList<ImageFileInfo> sub = null;
                        try {
                            sub = new ArrayList<>(finalDupsMap.get(next));
                            for (int i = 0; i < sub.size(); ++i) {

                                if (sub.get(i).filePath.equals(mImageIds[position].filePath)) {
                                    groupNumber = sub.get(i).groupNumber;
                                    exceptedGroupCount = sub.size();
                                    break;
                                }
                            }

                            for (int i = 0; i < sub.size(); ++i) {
                                if (sub.get(i).groupNumber == groupNumber && sub.get(i).isMark)
                                    gotGroupCount = gotGroupCount + 1;
                            }
                        } finally {
                            sub.clear();
                        }
                    }

                    if (exceptedGroupCount == gotGroupCount) {
                        //if group contain all check than unmark and remove position from different array
                        mImageIds[position].isMark = false;
                        imgChk.setChecked(false);
                        Toast.makeText(SliderMenu.this, getString(R.string.all_photos_mark), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Recount after an accepted change; the banner, the bottom text and the
                    // counter all show the new marked size.
                    markedCount = returnMarkedCount(mImageIds);

                    if (!GlobalMethods.isPaidUser(SliderMenu.this)) {
                        tv_banner_free_space.setText(getResources().getString(R.string.you_can_free) + " " + GlobalMethods.readableFileSize(markedSize));
                    }
                    bottom_free_space.setText(getResources().getString(R.string.you_can_free) + " " + GlobalMethods.readableFileSize(markedSize));
                    duplicateMarkedCountTxt.setText(markedCount + " (" + GlobalMethods.readableFileSize(markedSize) + ")");


                    setBottomDeletelayout();


                }
            });

            GlobalMethods.returnDensity(SliderMenu.this);
            try {

                // Loads a 150×200 center-cropped thumbnail through the default Picasso instance.
                // On failure the MediaStore thumbnail is tried, then a full decode of the file
                // scaled to 150×200, and then the placeholder icon.
                Picasso.get().load(new File(mImageIds[position].filePath)).placeholder(R.drawable.scanresult_image_icon).resize(150, thumbSize).centerCrop().into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        try {
                            Bitmap bpmap = DuplicateFileAdapter.getThumbnail(getContentResolver(), mImageIds[position].filePath);
                            if (bpmap != null) {
                                Bitmap thumbImageT = Bitmap.createScaledBitmap(bpmap, 150, 200, true);
                                image.setImageBitmap(thumbImageT);
                            } else {
                                try {
                                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                    bpmap = BitmapFactory.decodeFile(mImageIds[position].filePath, bmOptions);
                                    bpmap = Bitmap.createScaledBitmap(bpmap, 150, 200, true);
                                    image.setImageBitmap(bpmap);

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    image.setImageResource(R.drawable.scanresult_image_icon);
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            image.setImageResource(R.drawable.scanresult_image_icon);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

}
