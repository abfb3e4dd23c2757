/*
 * Shows a scan menu whose rows each keep a 0/1 selection in their view tag, with a matching tick
 * or plain icon in child 2, and starts the chosen scan. Tapping Scan now first makes sure storage
 * access is granted: all-files access on Android 11 and later, runtime permissions below that. It
 * then opens the scanning activity with a category type, title and tab count, or opens the
 * similar-pictures activity. When access has to be granted in Settings, the selection is packed
 * into a Bundle that survives instance-state saves and is replayed in onResume. The screen also
 * manages a banner ad and an upgrade link for unpaid users, and a promotion row whose target
 * depends on which packages are installed.
 */
package com.quavania.newui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.quavania.R;
import com.quavania.ScanningClass;
import com.quavania.Successfull_Screen_Activity;
import com.quavania.constant.Constant;
import com.quavania.similar_pictures_pkg.MainActivity;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.quavania.util.Connectivity;
import com.quavania.util.Session;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The fragment is its own click listener for every scan row and the Scan now button; onClick
 * dispatches on the view id.
 */
public class MenuFillerFregment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance for the life of the process; checkPayment clears
     * it the first time a banner is set up.
     */
    public static boolean IsFirstSession = true;
    /**
     * Each row's tag holds its selection state, 1 for ticked and 0 for not; isLinearlayoutselected
     * reads it.
     */
    LinearLayout linear_junk, linear_audio, linear_video, linear_pic, linear_fullscan, linear_doc;
    LinearLayout linear_scannow,linear_similar_pic;
    LinearLayout home_design;
    LinearLayout ll_similar_pic;
    private ImageView promotion_app_image;
    private ImageView img_similar_pic;
    private FirebaseAnalytics mFirebaseAnalytics;
    ScaleAnimation fade_in;
    String sendfrom;
    /**
     * type is the category code sent to the scanner. checkPOs goes out as the tab count extra: 1
     * for one category, 5 for full scan, 6 for similar pictures, and 0 after a tap unticks a row.
     */
    int type, checkPOs;
    private AdView adView;
    private LinearLayout LadView;
    Animation rotation;
    private TextView tv_similar_pic,tv_upgrade_text;
    private TextView promotion_app_text, home_installnow_txt;
    /**
     * Set only by the junk row; it sends StartScanning to PromotionMethod instead of the scanner.
     */
    private boolean isContact;

    /**
     * Request code for the all-files access Settings screen; its return is handled in onResume
     * through pendingStorageScan, not in onActivityResult.
     */
    private static final int MANAGE_STORAGE = 90;
    /**
     * Request code for the runtime permission group asked for below Android 11.
     */
    public final int PERMISSIONS_MULTIPLE_REQUEST = 204;

    /**
     * The array order fixes the bit position of each row in the saved bitmask, so changing it
     * would make a saved Bundle restore onto different rows; linear_junk is not included, so its
     * state is not saved.
     */
    private LinearLayout[] scanOptions() {
        return new LinearLayout[]{linear_audio, linear_video, linear_pic, linear_doc,
                linear_fullscan, linear_similar_pic};
    }

    /**
     * Builds the bitmask with bit i set when row i is ticked; for example, pic (index 2) plus
     * fullscan (index 4) gives 4 + 16 = 20. It also stores checkPOs and both flags so a restore
     * rebuilds the full routing state.
     */
    private Bundle saveScanSelection() {
        Bundle bundle = new Bundle();
        LinearLayout[] options = scanOptions();
        int selection = 0;
        for (int i = 0; i < options.length; i++) {
            if (isLinearlayoutselected(options[i])) {
                selection |= (1 << i);
            }
        }
        bundle.putInt("selected", selection);
        bundle.putInt("position", checkPOs);
        bundle.putBoolean("contact", isContact);
        bundle.putBoolean("similar", linear_similar_clicked);
        return bundle;
    }

    /**
     * Sets or clears every row explicitly, so the default full-scan tick from findView is
     * overwritten. A value of 20 ticks pic and fullscan, and a missing key reads as 0, which
     * clears all rows.
     */
    private void restoreScanSelection(Bundle bundle) {
        LinearLayout[] options = scanOptions();
        int selection = bundle.getInt("selected");
        for (int i = 0; i < options.length; i++) {
            if ((selection & (1 << i)) != 0) {
                setActive(options[i]);
            } else {
                SetDeactive(options[i]);
            }
        }
        checkPOs = bundle.getInt("position");
        isContact = bundle.getBoolean("contact");
        linear_similar_clicked = bundle.getBoolean("similar");
    }

    /**
     * The pending scan is saved next to the live selection, so a scan started before a trip to
     * Settings can still run if the fragment is recreated meanwhile.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("scanSelection", saveScanSelection());
        outState.putBundle("pendingStorageScan", pendingStorageScan);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // Android 11 and later use a separate layout; every view id looked up in findView must
        // exist in both layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view = inflater.inflate(R.layout.menu_filler_view, container, false);
        } else {
            view = inflater.inflate(R.layout.menu_filler_view_below_os_r, container, false);
        }
        // A failure to get the analytics instance is only logged.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        findView(view);
        if (savedInstanceState != null) {
            // Must happen after findView so the LinearLayout references are non-null.
            Bundle saved = savedInstanceState.getBundle("scanSelection");
            if (saved != null) {
                restoreScanSelection(saved);
            }
            // Restored here so onResume can resume a scan that was waiting on the Settings screen.
            pendingStorageScan = savedInstanceState.getBundle("pendingStorageScan");
        }
        return view;
    }

    /**
     * Binds the views, wires the listeners, sets every row tag and applies the default selection;
     * it must run before any code that reads a row tag.
     */
    private void findView(View view) {
        linear_audio = view.findViewById(R.id.linear_audio);
        adslayout = view.findViewById(R.id.adslayout);
        linear_video = view.findViewById(R.id.linear_video);
        linear_pic = view.findViewById(R.id.linear_pic);
        linear_doc = view.findViewById(R.id.linear_doc);
        linear_junk = view.findViewById(R.id.linear_scan_fulljunk);
        linear_similar_pic = view.findViewById(R.id.linear_similar_pic);
        ll_similar_pic = view.findViewById(R.id.ll_similar_pic);
        img_similar_pic = view.findViewById(R.id.img_similar_pic);
        tv_upgrade_text= view.findViewById(R.id.tv_upgrade_text);
        linear_fullscan = view.findViewById(R.id.linear_fullscan);
        linear_scannow = view.findViewById(R.id.linear_scannow);
        promotion_app_image = view.findViewById(R.id.promotion_app_image);
        img_similar_pic = view.findViewById(R.id.img_similar_pic);
        promotion_app_text = view.findViewById(R.id.promotion_app_text);
        home_design = view.findViewById(R.id.home_design);
        home_installnow_txt = view.findViewById(R.id.home_installnow_txt);

        linear_audio.setOnClickListener(this);
        linear_video.setOnClickListener(this);
        linear_pic.setOnClickListener(this);
        linear_doc.setOnClickListener(this);
        linear_junk.setOnClickListener(this);
        linear_fullscan.setOnClickListener(this);
        linear_scannow.setOnClickListener(this);
        linear_similar_pic.setOnClickListener(this);
        // Opens the upgrade screen with request code 909, which onActivityResult checks for.
        tv_upgrade_text.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), Successfull_Screen_Activity.class), 909));

        // The tags must be set before performClick and before any selection check, because casting
        // a null tag to int throws during unboxing.
        linear_audio.setTag(0);
        linear_video.setTag(0);
        linear_pic.setTag(0);
        linear_doc.setTag(0);
        linear_junk.setTag(0);
        linear_fullscan.setTag(0);
        linear_similar_pic.setTag(0);
        // Runs onClick for the full-scan row, so the screen opens with it ticked and checkPOs set
        // to 5.
        linear_fullscan.performClick();

        // Grows from zero to full size about its centre over 1.5 s at constant speed; it is
        // applied to the first two children of the Scan now button.
        fade_in = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        fade_in.setDuration(1500);
        fade_in.setInterpolator(new LinearInterpolator());
        linear_scannow.getChildAt(0).startAnimation(fade_in);
        linear_scannow.getChildAt(1).startAnimation(fade_in);

        Session session = new Session(getActivity());

        // Only with a non-zero language position on a 1.5 density (hdpi) screen does getAllText
        // shrink the menu text to 14sp.
        if (session.getLanguageradioposition(getActivity()) > 0) {
            if (getActivity().getResources().getDisplayMetrics().density == 1.5) {
                getAllText(home_design);
            }
        }
        checkPayment(view);
    }

    /**
     * Container that onResume shows for unpaid users and hides for paid users.
     */
    private View adslayout;

    /**
     * For paid users, hides the upgrade link and ad holder, sets the static similar-pictures
     * background, stops its animation and returns. Otherwise it adds a banner to the holder, loads
     * it and starts the moving_text animation. An exception in the first block returns before any
     * ad setup, and exceptions in the second block are dropped.
     */
    private void checkPayment(View view) {
        try {
            LadView = view.findViewById(R.id.ad_holder);
            // Created before the paid check, so onResume and onActivityResult have an AdView to
            // hide even for paid users.
            adView = new AdView(getActivity());

            if(GlobalMethods.isPaidUser(getActivity())){
                tv_upgrade_text.setVisibility(View.GONE);
                img_similar_pic.setBackgroundResource(R.drawable.similarpic);
                LadView.setVisibility(View.GONE);
                img_similar_pic.clearAnimation();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            try {
                // The unit id and size are set on the AdView and it is attached to the holder
                // before ShowGoogleAds is called.
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                this.LadView.addView(this.adView);
                AdSize adSize = GlobalMethods.getAdSize(getActivity());
                this.adView.setAdSize(adSize);
                GlobalMethods.ShowGoogleAds(this.adView, this.adView.getContext());
                this.LadView.setVisibility(View.VISIBLE);
                try {
                    if (IsFirstSession) {
                        IsFirstSession = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.moving_text);
                // Keeps the last frame of the animation once it ends.
                rotation.setFillAfter(true);
                img_similar_pic.startAnimation(rotation);
            } catch (Exception e) {
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Restarts a scan that was waiting on all-files access, refreshes the promotion row, and
     * reapplies the paid or unpaid layout on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Handle "Start Scan" tapped before Storage was granted: the app is now foreground,
        // so the scan/intent can actually be launched.
        if (pendingStorageScan != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle pending = pendingStorageScan;
            // Cleared before launching so each trip to Settings starts at most one scan. If access
            // is still missing, the pending scan is dropped and only the restored selection
            // remains.
            pendingStorageScan = null;
            // The selection is restored first because the fragment may have been recreated while
            // Settings was in front.
            restoreScanSelection(pending);
            if (hasAllFilesPermission()) {
                // This flag records which button opened the access dialog: the similar-pictures
                // row sets true, Scan now sets false.
                if (pending.getBoolean("startSimilar")) {
                    StartSimilarScanning();
                } else {
                    StartScanning();
                }
            }
        }

        // Shows the first of three package names in the chain that is not installed, with install
        // text. If all three are installed, it shows the third with open text. PromotionMethod
        // later relies on the label set here.
        try {
            if (!GlobalMethods.appInstalledOrNot(getActivity(), "com.systweak.systweakpdfeditor")) {
                promotion_app_image.setImageResource(R.drawable.spe_icon);
                promotion_app_text.setText(getResources().getText(R.string.pdf_appname));
                home_installnow_txt.setText(getResources().getText(R.string.installnow));
            } else {
                if (!GlobalMethods.appInstalledOrNot(getActivity(), "com.systweak.cleaner")) {
                    promotion_app_image.setImageResource(R.drawable.sac_icon);
                    promotion_app_text.setText(getResources().getText(R.string.sac_appname));
                    home_installnow_txt.setText(getResources().getText(R.string.installnow));
                } else {
                    if (!GlobalMethods.appInstalledOrNot(getActivity(), "com.systweak.photosrecovery")) {
                        promotion_app_image.setImageResource(R.drawable.pr_icon);
                        promotion_app_text.setText(getResources().getText(R.string.photosrecovery));
                        home_installnow_txt.setText(getResources().getText(R.string.installnow));
                    } else {
                        promotion_app_image.setImageResource(R.drawable.pr_icon);
                        promotion_app_text.setText(getResources().getText(R.string.photosrecovery));
                        home_installnow_txt.setText(getResources().getText(R.string.opennow));
                    }
                }
            }


        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }

        // Checked again on every resume, so a purchase made on another screen takes effect when
        // the user returns.
        if (GlobalMethods.isPaidUser(getActivity())) {
            tv_upgrade_text.setVisibility(View.GONE);
            img_similar_pic.setBackgroundResource(R.drawable.similarpic);
            adslayout.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            img_similar_pic.clearAnimation();
        } else {
            adslayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rows 1 to 4 and full scan behave as single choice: the tapped row is toggled and every other
     * row is cleared. checkPOs is set before changeChkImage, so unticking an already ticked row
     * leaves it at 0 rather than 1 or 5.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.linear_audio) {
            checkPOs = 1;
            isContact = false;
            changeChkImage(linear_audio);
            SetDeactive(linear_video);
            SetDeactive(linear_pic);
            SetDeactive(linear_doc);
            SetDeactive(linear_fullscan);
            SetDeactivell(linear_similar_pic);
            linear_similar_clicked = false;
        } else if (id == R.id.linear_video) {
            checkPOs = 1;
            isContact = false;
            changeChkImage(linear_video);
            SetDeactive(linear_audio);
            SetDeactive(linear_pic);
            SetDeactive(linear_doc);
            SetDeactive(linear_fullscan);
            SetDeactivell(linear_similar_pic);
            linear_similar_clicked = false;
        } else if (id == R.id.linear_pic) {
            checkPOs = 1;
            isContact = false;
            changeChkImage(linear_pic);
            SetDeactive(linear_audio);
            SetDeactive(linear_video);
            SetDeactive(linear_doc);
            SetDeactive(linear_fullscan);
            SetDeactivell(linear_similar_pic);
            linear_similar_clicked = false;
        } else if (id == R.id.linear_doc) {
            checkPOs = 1;
            isContact = false;
            changeChkImage(linear_doc);
            SetDeactive(linear_audio);
            SetDeactive(linear_video);
            SetDeactive(linear_pic);
            SetDeactive(linear_fullscan);
            SetDeactivell(linear_similar_pic);
            linear_similar_clicked = false;
        } else if (id == R.id.linear_fullscan) {
            checkPOs = 5;
            isContact = false;
            changeChkImage(linear_fullscan);
            SetDeactive(linear_audio);
            SetDeactive(linear_video);
            SetDeactive(linear_pic);
            SetDeactive(linear_doc);
            SetDeactivell(linear_similar_pic);
            linear_similar_clicked = false;

        }else if (id == R.id.linear_similar_pic) {
            SetDeactive(linear_audio);
            SetDeactive(linear_doc);
            SetDeactive(linear_video);
            SetDeactive(linear_pic);
            SetDeactive(linear_fullscan);
            changeChkImage(linear_similar_pic);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!hasAllFilesPermission()) {
                    ShowManageFilePermissionDialog(true);
                    return;
                }
            } else {
                // Below Android 11 only write access is checked, with request code 104.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            104);
                    return;
                }
            }
            StartSimilarScanning();
        }
        else if (id == R.id.linear_scan_fulljunk) {
            isContact = true;
            checkPOs = 1;
            SetDeactive(linear_audio);
            SetDeactive(linear_video);
            SetDeactive(linear_pic);
            SetDeactive(linear_doc);
            SetDeactive(linear_fullscan);
            SetDeactivell(linear_similar_pic);
            linear_similar_clicked = false;
            PromotionMethod();
        } else if (id == R.id.linear_scannow) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Below Android 11 permissions() always returns the read/write pair, because its
                // API 33 branch cannot apply there.
                ActivityCompat.requestPermissions(getActivity(),
                        permissions(),
                        PERMISSIONS_MULTIPLE_REQUEST);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!hasAllFilesPermission()) {
                    ShowManageFilePermissionDialog(false);
                    return;
                }

            } else {
                givePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 104);
                return;
            }
            StartScanning();
        }

    }

    /**
     * Stops a second access dialog from stacking; the dismiss listener resets it.
     */
    boolean isAllPermissionDailogeShow = false;
    AlertDialog.Builder AllFilePermission;
    /**
     * True only after StartSimilarScanning; every other row tap resets it, and StartScanning
     * checks it to open similar pictures.
     */
    boolean linear_similar_clicked = false;


    /**
     * Environment.isExternalStorageManager exists from Android 11; every caller checks SDK_INT >=
     * R before calling it.
     */
    private boolean hasAllFilesPermission() {
        return Environment.isExternalStorageManager();

    }

    /**
     * Non-null only from tapping Give permission until the next onResume; it holds
     * saveScanSelection output plus a startSimilar flag.
     */
    private Bundle pendingStorageScan;

    /**
     * Shows a dialog that cannot be cancelled and has one button. The button opens this app's
     * all-files access screen, or the general list if that screen does not resolve. The scan is
     * recorded as pending only when one of these screens resolves.
     */
    private void ShowManageFilePermissionDialog(final boolean startSimilar) {
        if (isAllPermissionDailogeShow) {
            return;
        }
        isAllPermissionDailogeShow = true;
        AllFilePermission = new AlertDialog.Builder(getActivity());
        AllFilePermission.setTitle(R.string.all_file_access_permission_title)
                .setMessage(R.string.all_file_access_permission_msg)
                .setPositiveButton(R.string.giv_permission, new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.R)
                    public void onClick(DialogInterface dialog, int id) {

                        Uri uri = Uri.fromParts(
                                "package", getActivity().getPackageName(), null);
                        Intent intent = new Intent(
                                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
                            intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        }
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            // Saved just before leaving so onResume can rebuild the selection and
                            // start the right scan.
                            pendingStorageScan = saveScanSelection();
                            pendingStorageScan.putBoolean("startSimilar", startSimilar);
                            startActivityForResult(intent, MANAGE_STORAGE);
                        }
                    }
                })
                .setCancelable(false)
                .show()
                .setOnDismissListener(dialog -> isAllPermissionDailogeShow = false);
    }


    /**
     * Storage permissions used below API 33.
     */
    public static String[] storage_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * If the permission is missing, requests it with the given code and returns without scanning;
     * if it is granted, starts the scan right away.
     */
    public final void givePermission(String Permission, int number) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Permission) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Permission},
                    number);
            return;
        }
        StartScanning();
    }

    /**
     * Picks the media permissions on API 33 and later, and the storage pair otherwise.
     */
    public String[] permissions() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storage_permissions_33;
        } else {
            p = storage_permissions;
        }
        return p;
    }

    public String[] storage_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
    };


    /**
     * Both branches of changeChkImageRelativesimilar tick the row, so it ends up ticked whatever
     * its prior state. The five other rows are cleared, checkPOs becomes 6 and the flag is set
     * before the similar-pictures activity opens; a failure to start it is only logged.
     */
    void StartSimilarScanning() {
        checkPOs = 6;
        isContact = false;
        changeChkImageRelativesimilar(linear_similar_pic);
        SetDeactive(linear_audio);
        SetDeactive(linear_video);
        SetDeactive(linear_pic);
        SetDeactive(linear_doc);
        SetDeactive(linear_fullscan);
        linear_similar_clicked = true;

        try {
            startActivity(new Intent(getActivity(), MainActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when one of the five scan rows or the junk row is ticked, and logs a
     * select-content analytics event first. Otherwise it falls back to similar pictures if that
     * row is ticked. isContact wins over the similar flag, and the similar flag wins over a
     * category scan.
     */
    void StartScanning() {

        if (IsAnyCheckBoxEnable()) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "09");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ScanNowButton");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            if (!isContact) {
                if (linear_similar_clicked) {
                    GlobalMethods.System_out_println("Scan similar pictures called");
                    startActivity(new Intent(getActivity(),MainActivity.class));
                    return;
                }
                // Must run before the extras are built, because it also assigns sendfrom, which is
                // used for both the title and the coming-from extras.
                type = getSelectedLinearLayout();

                Intent intent = new Intent(getActivity(), ScanningClass.class);
                intent.putExtra("type", type);
                intent.putExtra("tittlescan", sendfrom);
                // checkPOs here is 1 for a single category or 5 for full scan, as set in onClick.
                intent.putExtra(DataFillerActivity.sTabCount, checkPOs);
                intent.putExtra(DataFillerActivity.sCommingFrom, sendfrom);
                startActivity(intent);
            } else {
                // The promotion path needs a connection; offline, the user sees a toast and
                // nothing opens.
                if (!Connectivity.isInternetOn(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_msg), Toast.LENGTH_LONG).show();
                    return;
                }
                PromotionMethod();
                return;
            }
        } else{
            if (isLinearlayoutselected(linear_similar_pic)) {
                StartSimilarScanning();
            }
        }


    }




    /**
     * Builds a dialog from the payment layout whose button only dismisses it; the window animation
     * style is set before show so the opening uses it.
     */
    public void setAlertDialogPayment() {

        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_payment, viewGroup, false);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        builder.setView(dialogView);

        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();

        Button buttondeleteall = dialogView.findViewById(R.id.buttondeleteall);
        buttondeleteall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;

        alertDialog.show();
    }


    /**
     * The similar-pictures row is not counted here, which is why StartScanning checks it
     * separately in its else branch.
     */
    private boolean IsAnyCheckBoxEnable() {
        return isLinearlayoutselected(linear_audio) ||
                (isLinearlayoutselected(linear_video) ||
                        (isLinearlayoutselected(linear_pic) ||
                                (isLinearlayoutselected(linear_doc) ||
                                        (isLinearlayoutselected(linear_fullscan) ||
                                                isLinearlayoutselected(linear_junk)))));
    }


    /**
     * The first ticked row in the order audio, video, pic, doc, fullscan wins, and its title goes
     * into sendfrom as a side effect. With none ticked it returns 0 and leaves sendfrom unchanged.
     */
    private int getSelectedLinearLayout() {
        if (isLinearlayoutselected(linear_audio)) {
            sendfrom = getResources().getString(R.string.audio);
            return Constant.CategoryTypeID.audio.getCategoryCode();

        }

        if (isLinearlayoutselected(linear_video)) {
            sendfrom = getResources().getString(R.string.video);
            return Constant.CategoryTypeID.video.getCategoryCode();

        }

        if (isLinearlayoutselected( linear_pic)) {
            sendfrom = getResources().getString(R.string.picture);
            return Constant.CategoryTypeID.pictures.getCategoryCode();

        }

        if (isLinearlayoutselected(linear_doc)) {
            sendfrom = getResources().getString(R.string.doc);
            return Constant.CategoryTypeID.documents.getCategoryCode();

        }
        if (isLinearlayoutselected(linear_fullscan)) {
            sendfrom = getResources().getString(R.string.fullscan);
            return Constant.CategoryTypeID.fullscan.getCategoryCode();

        }
        return 0;
    }

    /**
     * A row whose tag was never set would throw when unboxed; findView sets every row's tag before
     * any check.
     */
    private boolean isLinearlayoutselected(LinearLayout chkboxCheck) {
        int state = (int) chkboxCheck.getTag();
        return state == 1;
    }

    private boolean isRelativelayoutselected(RelativeLayout chkboxCheck) {
        int state = (int) chkboxCheck.getTag();
        return state == 1;
    }

    /**
     * Toggles the row. Unticking also sets checkPOs to 0, which overrides the value onClick set
     * just before.
     */
    private void changeChkImage(LinearLayout chkCheckbox) {
        int state = (int) chkCheckbox.getTag();
        if (state == 0) {
            setActive(chkCheckbox);
        } else {
            checkPOs = 0;
            SetDeactive(chkCheckbox);
        }
    }

    /**
     * Same toggle as changeChkImage, done through the ll variants.
     */
    private void changeChkImageRelative(LinearLayout chkCheckbox) {

        int state = (int) chkCheckbox.getTag();
        if (state == 0) {
            setActivell(chkCheckbox);
        } else {
            checkPOs = 0;
            SetDeactivell(chkCheckbox);
        }
    }
    /**
     * Ticks the row whatever its current state, since both branches call setActivell.
     */
    private void changeChkImageRelativesimilar(LinearLayout chkCheckbox) {

        int state = (int) chkCheckbox.getTag();
        if (state == 0) {
            setActivell(chkCheckbox);
        } else {

            setActivell(chkCheckbox);
        }
    }

    /**
     * Child 2 of each row must be an ImageView or the cast throws; the tag and icon are always
     * changed together so they stay in step.
     */
    private void SetDeactive(LinearLayout view) {
        //state 0 -- chckbox_normal   and state 1-- chckbox_tick
        view.setTag(0);
        ((ImageView) view.getChildAt(2)).setImageDrawable(getResources().getDrawable(R.drawable.chckbox_normal));
    }

    private void SetDeactivell(LinearLayout view) {
        //state 0 -- chckbox_normal   and state 1-- chckbox_tick
        view.setTag(0);
        ((ImageView) view.getChildAt(2)).setImageDrawable(getResources().getDrawable(R.drawable.chckbox_normal));
    }

    /**
     * Tag 1 with the tick icon; IsAnyCheckBoxEnable and getSelectedLinearLayout look only at the
     * tag.
     */
    private void setActive(LinearLayout view) {
        //state 0 -- chckbox_normal   and state 1-- chckbox_tick
        view.setTag(1);
        ((ImageView) view.getChildAt(2)).setImageDrawable(getResources().getDrawable(R.drawable.chckbox_tick));
    }

    private void setActivell(LinearLayout view) {
        //state 0 -- chckbox_normal   and state 1-- chckbox_tick
        view.setTag(1);
        ((ImageView) view.getChildAt(2)).setImageDrawable(getResources().getDrawable(R.drawable.chckbox_tick));
    }


    /**
     * Only a successful return from the upgrade screen (909) is handled; if the user is now paid,
     * the ad and upgrade link are hidden. Other codes, including MANAGE_STORAGE, do nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == Activity.RESULT_OK && requestCode == 909) {
            if (GlobalMethods.isPaidUser(getActivity())) {
                tv_upgrade_text.setVisibility(View.GONE);
                img_similar_pic.setBackgroundResource(R.drawable.similarpic);
                adView.setVisibility(View.GONE);
                img_similar_pic.clearAnimation();
            }
        }
    }

    /**
     * Checks the same package that onResume's promotion chain tests second.
     */
    public boolean CheckForPhotoRecovery() {
        return Constant.IsPackageExist(getActivity(), "com.systweak.cleaner");
    }

    /**
     * When the label contains PDF, opens the store listing for the first package in the chain.
     * Otherwise, if the second package is installed, opens or installs the third; if not, opens or
     * installs the second. Each store link tries the market: scheme first and falls back to the
     * web listing when no app handles it.
     */
    public void PromotionMethod() {

        if (promotion_app_text.getText().toString().contains("PDF")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.systweak.systweakpdfeditor&referrer=utm_source%3Dandroid_app_dff_home%26utm_medium%3Dinside_android_app%26utm_term%3Dsac%26utm_content%3Dsac_data%26utm_campaign%3Dandroid_app_dff_home%26anid%3Dadmob")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.systweak.systweakpdfeditor&referrer=utm_source%3Dandroid_app_dff_home%26utm_medium%3Dinside_android_app%26utm_term%3Dsac%26utm_content%3Dsac_data%26utm_campaign%3Dandroid_app_dff_home%26anid%3Dadmob")));
            }
        } else {
            if (CheckForPhotoRecovery()) {
                if (!Constant.IsPackageExist(getActivity(), "com.systweak.photosrecovery")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.systweak.photosrecovery&referrer=utm_source%3Dandroid_app_dff_home%26utm_medium%3Dinside_android_app%26utm_term%3Dsac%26utm_content%3Dsac_data%26utm_campaign%3Dandroid_app_dff_home%26anid%3Dadmob")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.systweak.photosrecovery&referrer=utm_source%3Dandroid_app_dff_home%26utm_medium%3Dinside_android_app%26utm_term%3Dsac%26utm_content%3Dsac_data%26utm_campaign%3Dandroid_app_dff_home%26anid%3Dadmob")));
                    }
                } else {
                    // Installed already, so the app is launched directly instead of opening its
                    // store page.
                    startActivity(getActivity().getPackageManager().getLaunchIntentForPackage("com.systweak.photosrecovery"));
                }
            } else {
                if (!Constant.IsPackageExist(getActivity(), "com.systweak.cleaner")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.systweak.cleaner&referrer=utm_source%3Dandroid_app_dff_home%26utm_medium%3Dinside_android_app%26utm_term%3Dsac%26utm_content%3Dsac_data%26utm_campaign%3Dandroid_app_dff_home%26anid%3Dadmob")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.systweak.cleaner&referrer=utm_source%3Dandroid_app_dff_home%26utm_medium%3Dinside_android_app%26utm_term%3Dsac%26utm_content%3Dsac_data%26utm_campaign%3Dandroid_app_dff_home%26anid%3Dadmob")));
                    }
                } else {
                    startActivity(getActivity().getPackageManager().getLaunchIntentForPackage("com.systweak.cleaner"));
                }
            }
        }
    }

    /**
     * Walks exactly three levels (rows, their columns, and the columns' children) plus one extra
     * level inside nested LinearLayouts, setting each TextView found to 14sp. Every row and column
     * child must be a ViewGroup or the cast throws.
     */
    public void getAllText(LinearLayout rootLayout) {
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rootLayout.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                ViewGroup column = (ViewGroup) row.getChildAt(j);
                for (int k = 0; k < column.getChildCount(); k++) {
                    View view = column.getChildAt(k);
                    if (view instanceof TextView) {
                        ((TextView) view).setTextSize(14);
                    } else if (view instanceof LinearLayout) {
                        ViewGroup DynamicLinear = (ViewGroup) view;
                        for (int l = 0; l < DynamicLinear.getChildCount(); l++) {
                            View DynamicView = DynamicLinear.getChildAt(l);
                            if (DynamicView instanceof TextView) {
                                ((TextView) DynamicView).setTextSize(14);
                            }
                        }
                    }
                }
            }
        }
    }

}
