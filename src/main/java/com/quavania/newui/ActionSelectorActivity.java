/*
 * Runs the app's home screen. It builds a navigation drawer whose list has a header row, shows
 * MenuFillerFregment in frame_container, and starts other screens from drawer choices. It also
 * asks for storage permissions, loads a cached list of promoted apps and refreshes it from a
 * server, and shows an ad icon, a rate prompt, an exit dialog and a carousel dialog of promoted
 * apps. The abletoloadLayout flag is set by CallUpdate, by the permission results and by the
 * version popup. It decides whether PlaceMainLayoutNow runs and whether the drawer toggle is
 * synced. onCreate has to load the string arrays and run findView before it touches any view, the
 * drawer or the data list.
 */
package com.quavania.newui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.duplicate.InterfacePkg.SystweakAdsInterface;
import com.quavania.About;
import com.quavania.AdBannerAlertDialog;
import com.quavania.FAQ;
import com.quavania.Feedback;
import com.quavania.R;
import com.quavania.SettingsActivity;
import com.quavania.Successfull_Screen_Activity;
import com.quavania.constant.Constant;
import com.quavania.services.GetDataFromServer;
import com.quavania.setcontent.NavDrawerListAdapter;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.quavania.util.AdConsent;
import com.quavania.util.CustomPagerAdapter;
import com.quavania.util.FullScreenAds;
import com.quavania.util.HeightWrappingViewPager;
import com.quavania.util.Session;
import com.quavania.wrapper.App_Model;
import com.quavania.wrapper.DataController;
import com.quavania.wrapper.NavDrawerItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.productAdsPkg.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the ads interface, whose method is ShowAdsIcon below; the server loader is handed
 * this activity as that interface.
 */
public class ActionSelectorActivity extends AppCompatActivity implements SystweakAdsInterface {
    public static final String TAG = "ActionSelectorActivity";
    //drawer items
    String mTitle = "";
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavDrawerListAdapter adapter;
    private String[] navMenuTitles;
    private TypedArray navMenuIcons;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private TextView headerTutorial;
    LinearLayout openyoutubelink;
    ImageView optionRefresh;
    MyContentObserver contentObserver;
    RotateAnimation rotate = null;
    /**
     * Media-read permissions used from API 33 (TIRAMISU) on, where these replace the broad storage
     * permissions in the array below.
     */
    public static String[] storage_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
    };
    public static String[] storage_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Picks the permission set by the running API level, so callers always get the array that fits
     * the device; the result is also indexed at [0] for the rationale check.
     */
    public static String[] permissions() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storage_permissions_33;
        } else {
            p = storage_permissions;
        }
        return p;
    }

    //session
    Session session;
    /**
     * Request code 0x102 (258), matched in onRequestPermissionsResult to tell this storage request
     * apart from request code 104.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 0x102;
    /**
     * Gate for PlaceMainLayoutNow and for drawer toggle syncing; it stays false until a permission
     * grant is recorded in the session or received in a permission result.
     */
    boolean abletoloadLayout = false;

    /**
     * Static so other screens can set it; onResume reads it once and clears it, whether or not the
     * rate dialog then appears.
     */
    public static boolean ShowRateUS = false;
    /**
     * Size-6 placeholders; onCreate replaces them with the string-array resources, which
     * add_applist indexes in step with app_link.
     */
    String[] app_des = new String[6];

    /**
     * Carousel page currently shown; the "know more" button uses it to choose which app link to
     * open.
     */
    private int index_of_app = 0;


    /**
     * Order matters: the locker entries in app_link (index app_count and up) are checked against
     * these packages by position.
     */
    private String[] social_app_installed = {"com.whatsapp", "com.snapchat.android", "com.instagram.android"};
    private String[] app_name = new String[6];
    private String[] top_heading = new String[6];
    private String[] topsub_heading = new String[6];
    /**
     * Parallel to app_image and to the string arrays; the first app_count entries are shown
     * without any social-app check.
     */
    private String[] app_link = {"com.systweak.photosrecovery", "com.systweak.duplicatecontactfixer", "com.systweak.cleaner",
            "com.systweak.lockerforwhatsapp", "com.systweak.lockerforsnapappchat", "com.systweak.lockerforinstagram"};
    private int[] app_image = {R.drawable.pr_img, R.drawable.dcf_img, R.drawable.sac_img,
            R.drawable.lfw_img, R.drawable.lfsc_img, R.drawable.lfi_img};
    private List<App_Model> app_modelList = new ArrayList<>();
    LinearLayout layout_dot;
    AlertDialog builder;


    /**
     * Asks PackageManager for the package; a NameNotFoundException is taken to mean not installed,
     * and any other answer means installed.
     */
    public boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    // apps from this index on are lockers, shown only if the matching social app is installed
    private static final int app_count = 3;

    /**
     * Fills app_modelList with promoted apps that are not installed yet. Entries below app_count
     * are always considered. Entries from app_count on are considered only when a social app from
     * social_app_installed is installed. That array is indexed by dum_in, which advances with each
     * locker entry, so each locker is matched with its own social app. The arrays app_name, app_des,
     * top_heading and topsub_heading must be loaded before this runs and must be as long as
     * app_link and app_image.
     */
    public void add_applist() {
        int dum_in = 0;
        for (int i = 0; i < app_name.length; i++) {
            if (i >= app_count) {
                // Example: i=3 checks social_app_installed[0], i=4 checks [1], i=5 checks [2];
                // dum_in moves on even when that app is missing, so the pairs never shift.
                if (appInstalledOrNot(social_app_installed[dum_in])) {
                    if (!appInstalledOrNot(app_link[i])) {
                        App_Model model = new App_Model();
                        model.setApp_name(app_name[i]);
                        model.setApp_des(app_des[i]);
                        model.setImage(app_image[i]);
                        model.setHeader_top(top_heading[i]);
                        model.setSubheader_top(topsub_heading[i]);

                        model.setApp_link(app_link[i]);
                        app_modelList.add(model);
                    }
                }
                dum_in++;
            } else {
                if (!appInstalledOrNot(app_link[i])) {
                    App_Model model = new App_Model();
                    model.setApp_name(app_name[i]);
                    model.setApp_des(app_des[i]);
                    model.setHeader_top(top_heading[i]);
                    model.setSubheader_top(topsub_heading[i]);
                    model.setImage(app_image[i]);
                    model.setApp_link(app_link[i]);
                    app_modelList.add(model);
                }
            }
        }
    }

    /**
     * Rebuilds the page-indicator row from scratch each time, one dot per model in app_modelList,
     * all grey; only the selected one is then recoloured.
     */
    public void addDot(int selectedPosition) {
        int siz = app_modelList.size();
        TextView[] dot = new TextView[siz];
        layout_dot.removeAllViews();
        for (int i = 0; i < siz; i++) {
            dot[i] = new TextView(this);
            dot[i].setText(Html.fromHtml("&#9673;"));
            dot[i].setTextSize(15);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 0, 0);
            dot[i].setLayoutParams(params);

            dot[i].setTextColor(getResources().getColor(R.color.darker_gray));
            layout_dot.addView(dot[i]);
        }
        // selectedPosition must be below app_modelList.size(); the carousel pages come from the
        // same list, so a page index always fits.
        dot[selectedPosition].setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Shows the promotion dialog once per installed versionName. That happens on the first run,
     * when the stored name is empty, and again whenever the current name differs from the stored
     * one. The new name is saved before the dialog is shown, so a later launch with the same name
     * shows nothing.
     */
    private void check_systweak_promotion() {
        Session session = new Session(this);
        // An empty stored name means this check has never run; the current name is recorded so
        // later runs can compare against it.
        if (session.getVersionCode().equalsIgnoreCase("")) {
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                session.setVersionCode(version);
                if (app_modelList != null) {
                    if (app_modelList.size() != 0) {
                        show_app_promotion_dialog();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            String versionNmae = session.getVersionCode();
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                // Case is ignored when comparing, so names differing only in letter case count as
                // the same version.
                if (!versionNmae.equalsIgnoreCase(version)) {
                    session.setVersionCode(version);
                    if (app_modelList != null) {
                        if (app_modelList.size() != 0) {
                            show_app_promotion_dialog();
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a non-cancelable dialog with a paging carousel of app_modelList entries.
     * app_modelList must not be empty, since entry 0 sets the first button label. Both callers
     * check that first.
     */
    private void show_app_promotion_dialog() {
        View customLayout = getLayoutInflater().inflate(R.layout.virus_nag_layout, null);
        final Button btn_know_more = (Button) customLayout.findViewById(R.id.btn_know_more);
        HeightWrappingViewPager tvmsg = (HeightWrappingViewPager) customLayout.findViewById(R.id.viewpager);
        final TextView skip = (TextView) customLayout.findViewById(R.id.tv_skip);
        layout_dot = (LinearLayout) customLayout.findViewById(R.id.layout_dot);
        // The button label depends on whether the app name contains "Locker"; onPageSelected
        // applies the same test to each page it lands on.
        if (app_modelList.get(0).getApp_name().contains("Locker")) {
            btn_know_more.setText(getResources().getString(R.string.lock_chat));
        } else {
            btn_know_more.setText(getResources().getString(R.string.start_Scan));
        }
        CustomPagerAdapter adapter = new CustomPagerAdapter(getApplicationContext(), app_modelList);
        tvmsg.setAdapter(adapter);
        // Measures the pager before it is shown, so a height-wrapping pager has a size to fit its
        // first page.
        tvmsg.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        builder = new AlertDialog.Builder(this).create();
        builder.setView(customLayout);
        // Touching outside does not close the dialog; the key listener below lets the back key
        // dismiss it instead.
        builder.setCancelable(false);
        // With a single app there is no dot row, and onPageSelected skips addDot for the same
        // reason.
        if (app_modelList.size() > 1) {
            addDot(0);
        }
        tvmsg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (app_modelList.size() > 1) {
                    addDot(position);
                }
                if (app_modelList.get(position).getApp_name().contains("Locker")) {
                    btn_know_more.setText(getResources().getString(R.string.lock_chat));
                } else {
                    btn_know_more.setText(getResources().getString(R.string.start_Scan));
                }
                // Records the landed page so the "know more" click opens that page's app rather
                // than the first.
                index_of_app = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        btn_know_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes true for isFromListAds, which makes openPlayStore append the first
                // referrer constant.
                openPlayStore(ActionSelectorActivity.this, app_modelList.get(index_of_app).getApp_link(), true);
                builder.dismiss();
            }
        });
        builder.getWindow().getAttributes().windowAnimations = R.style.Theme_Dialog_Translucent;
        builder.show();
        // Returns true for every key, so the dialog consumes all key events; only the back key
        // does anything, which is to close the dialog.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                return true;
            }
        });

    }

    public static final String Campaigning_ForSystweakBottomADS =
            "&referrer=utm_source%3Dandroid_app_locker_for_whatschatapp_bottom_ads%26utm_medium%3Dinside_android_app%26utm_term%3Dlfw%26utm_content%3Dlfw_data%26utm_campaign%3Dandroid_app_locker_for_whatschatapp_install_nag_bottom_ads%26anid%3Dadmob";

    public static final String Campaigning_ForSystweakListADS =
            "&referrer=utm_source%3Dandroid_app_locker_for_whatschatapp_list_ads%26utm_medium%3Dinside_android_app%26utm_term%3Dlfw%26utm_content%3Dlfw_data%26utm_campaign%3Dandroid_app_locker_for_whatschatapp_install_nag_list_ads%26anid%3Dadmob";


    /**
     * Opens the store details URL for packageName as an ACTION_VIEW intent. A referrer suffix is
     * appended: the first constant above when isFromListAds is true, the second otherwise.
     */
    public static void openPlayStore(Context mcontext, String packageName, boolean isFromListAds) {
        final String appPackageName = packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName + (isFromListAds ? Campaigning_ForSystweakBottomADS : Campaigning_ForSystweakListADS)));
        // An Activity can start the intent in its own task; any other Context needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(mcontext instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mcontext.startActivity(intent);
    }

    /**
     * Each resume may show a throttled rate prompt, refreshes the ad icon, and drops the tenth
     * drawer entry for paid users.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();

            if (optionRefresh != null) {
                if (ShowRateUS) {
                    long currentTimeMillis = System.currentTimeMillis();
                    Session rateSession = new Session(this);
                    long lastRatingAlert = rateSession.getremeberRatingAlert();
                    // A stored time of 0 means the prompt was never shown. Otherwise it reappears
                    // only after Constant.rememberRtingAlertTimeInterval ms, and the current time
                    // is stored before showing it.
                    if (lastRatingAlert == 0L
                            || currentTimeMillis - lastRatingAlert > Constant.rememberRtingAlertTimeInterval) {
                        rateSession.setremeberRatingAlert(currentTimeMillis);
                        GlobalMethods.OpenRateUsDialog(this);
                    }
                    // Cleared even when throttling blocks the dialog, so one request never carries
                    // over to a later resume.
                    ShowRateUS = false;
                }
            }
            ShowAdsIcon();


            try {
                if (GlobalMethods.isPaidUser(this)) {
                    // Index 9 is the purchase entry that displayView case 9 handles. The size
                    // check stops a second removal on later resumes from taking a different entry.
                    if (navDrawerItems.size() > 9) {
                        navDrawerItems.remove(9);
                    }
                    adapter.notifyDataSetChanged();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Below API 30 (R) the storage permissions are requested at once; on newer releases
            // ShowAdsIcon checks all-files access instead.
            super.onCreate(savedInstanceState);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
                ActivityCompat.requestPermissions(this, permissions(), PERMISSIONS_MULTIPLE_REQUEST);
            }

            //firebase
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            session = new Session(this);
            // These arrays must be loaded before add_applist runs, since it indexes them in step
            // with app_link and app_image.
            app_des = getResources().getStringArray(R.array.app_des);
            app_name = getResources().getStringArray(R.array.app_name);
            top_heading = getResources().getStringArray(R.array.top_main_heading);
            topsub_heading = getResources().getStringArray(R.array.top_main_subheading);

            //language setting
            GlobalMethods.changeLang(session.getLanguageradioposition(this), this);

            //initialize views and set content
            findView();

            // The home fragment is added only on a fresh start; after recreation the fragment
            // manager restores the one already there.
            if (savedInstanceState == null) {
                displayView(0);
            }
            // Runs CheckAppVersion right away if an earlier grant was recorded; otherwise
            // abletoloadLayout stays false until a permission result sets it.
            CallUpdate();

            try {
                // Reads the promoted-app list cached under "systweakfamily". Any failure,
                // Throwable included, leaves the field as it was, and the null check below then
                // gives an empty list.
                DataController.getInstance().appDetailList = (ArrayList) Constant.SerializedObjectfromSdcard("systweakfamily", this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Ensures appDetailList is never null, because ShowAdsIcon and later code call size()
            // on it.
            if (DataController.getInstance().appDetailList == null) {
                DataController.getInstance().appDetailList = new ArrayList<>();
            }
            // With cached data the ad icon is shown at once. In both branches the list is
            // refreshed from the server, but only when Constant.isInternetOn reports a connection.
            if (DataController.getInstance().appDetailList.size() > 0) {
                ShowAdsIcon();
                if (Constant.isInternetOn(this)) {
                    try {
                        GetDataFromServer go = new GetDataFromServer(this, false, this);
                        go.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (Constant.isInternetOn(this)) {
                    try {
                        GetDataFromServer go = new GetDataFromServer(this, false, this);
                        go.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs a second version check when CallUpdate has already opened the gate.
            if (abletoloadLayout) {
                PlaceMainLayoutNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Data accompanying a tapped notification message arrives in the intent extras.
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // Puts each extra into a local string as "key: value" lines, with a blank line between
            // entries.
            if (extras != null) {
                String data = "";
                for (String key : extras.keySet()) {
                    data = data + key + ": " + extras.get(key) + "\n\n";
                }
            }
            // The token arrives asynchronously and is stored in the token field. On failure the
            // exception message is stored in its place.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful() || task.getResult() == null) {
                        token = task.getException().getMessage();
                        return;
                    }
                    // Get new FCM registration token
                    token = task.getResult();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String token;


    /**
     * Slide menu item click listener
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        /**
         * ListView positions count the header row as 0. Example: a tap on position 3 maps to
         * displayView(2), the share action. A tap on the header or on the first item both map to
         * 0.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // display view for selected nav drawer item, skipping the list header
            int dumPosi = position;
            if (dumPosi > 0) {
                dumPosi = dumPosi - 1;
            }
            displayView(dumPosi);
        }
    }

    /**
     * findView initialize all views
     */
    private void findView() {
        // Inflates the layout and wires the views, the drawer and the toolbar. Any exception is
        // printed and the rest is skipped, so fields set after the failing line stay null.
        try {
            setContentView(R.layout.action_selector_activity);

            contentObserver = new MyContentObserver();

            // One full turn around the view's centre in 1000 ms at a constant rate, played on the
            // refresh icon for each tap.
            rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setInterpolator(new LinearInterpolator());


            //ads RelativeLayout, initially invisible
            ads_rel_layout = (RelativeLayout) findViewById(R.id.ads_rel_layout);
            systweak_app_ads = (ImageView) findViewById(R.id.systweak_app_ads);
            red_adsicon = (ImageView) findViewById(R.id.red_adsicon);
            // Kept invisible until ShowAdsIcon finds cached app data and storage access.
            ads_rel_layout.setVisibility(View.INVISIBLE);


            openyoutubelink = (LinearLayout) findViewById(R.id.openyoutubelink);
            openyoutubelink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            headerTutorial = (TextView) findViewById(R.id.tutorial_header);
            headerTutorial.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
            headerTutorial.setText(getResources().getString(R.string.tutorial_homescreen));
            headerTutorial.setSelected(true);
            headerTutorial.setSingleLine(true);
            // Opens the in-app ads screen (MainActivity from the ads package), not this app's main
            // screen.
            systweak_app_ads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ActionSelectorActivity.this, MainActivity.class));
                }
            });

            optionRefresh = (ImageView) findViewById(R.id.optionRefresh);
            // Starts the spin, asks DataController to refresh all data and shows a toast. The
            // toast is shown right after the call, without waiting for a result from the refresh.
            optionRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionRefresh.startAnimation(rotate);
                    DataController.getInstance().RefreshAll();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.refresh_succ), Toast.LENGTH_SHORT).show();
                }
            });
            //findview for drawer items
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
            // Icons are read by index in step with navMenuTitles; getResourceId returns -1 for a
            // missing entry.
            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
            setTitle(getResources().getString(R.string.app_name));

            navDrawerItems = new ArrayList<NavDrawerItem>();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View listHeaderView = inflater.inflate(R.layout.slidermenu_listheader, null);
            // The header is added before setAdapter, as older ListView versions require. This
            // header is why click positions are shifted by one.
            mDrawerList.addHeaderView(listHeaderView);
            adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
            mDrawerList.setAdapter(adapter);

            // adding nav drawer items to array
            addNavigationItems();
            // Recycling must come after addNavigationItems, because a recycled TypedArray can no
            // longer be read.
            navMenuIcons.recycle();

            mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

            Toolbar drawertoolbar = (Toolbar) findViewById(R.id.toolbar);
            drawertoolbar.setBackgroundColor(getResources().getColor(R.color.header_color));
            // Drawer Toggle Object Made
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, drawertoolbar, R.string.app_name, R.string.app_name) {
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                    syncState();
                }

                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                    syncState();
                }
            };

            mTitle = (String) getTitle();
            // Set the drawer toggle as the DrawerListener
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            if (drawertoolbar != null) {
                setSupportActionBar(drawertoolbar);
            }

            // getSupportActionBar is non-null only after setSupportActionBar ran; if the toolbar
            // were missing, the outer catch would take the exception.
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            mDrawerToggle.syncState();
            mDrawerLayout.setDrawerListener(mDrawerToggle);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the menu on each invalidate; AdConsent.preparePrivacyMenu decides the privacy entry,
     * since onCreateOptionsMenu inflates nothing.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        AdConsent.preparePrivacyMenu(this, menu);
        return true;
    }

    /**
     * Returning true with nothing inflated still lets the menu be shown, so items come only from
     * onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Adding nav drawer items
     */
    private void addNavigationItems() {
        // Adds one item per title and then notifies the adapter, which was attached to the list
        // before any items were added.
        for (int i = 0; i < navMenuTitles.length; i++) {
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Displays the screen for the selected nav drawer item
     */
    private void displayView(int position) {
        // Maps a header-adjusted drawer index to an action. Only 0 swaps in a fragment; 1 to 8
        // start another screen or dialog and return early.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new MenuFillerFregment();
                break;
            case 1:
                startActivity(new Intent(this, SettingsActivity.class));
                return;
            case 2:
                final Intent shareintent = new Intent();
                shareintent.setAction(Intent.ACTION_SEND);
                shareintent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app) + "https://play.google.com/store/apps/details?id=" + Constant.DFF_PACKAGE_NAME);
                shareintent.setType("text/plain");
                startActivity(shareintent);
                return;
            case 3:
                GlobalMethods.OpenRateUsDialog(this);
                return;
            case 4:
                startActivity(new Intent(this, Feedback.class));
                return;
            case 5:
                startActivity(new Intent(this, FAQ.class));
                return;
            case 6:
                startActivity(new Intent(this, LogActivity.class));
                return;
            case 7:
                startActivity(new Intent(this, About.class));
                return;
            case 8:
                startActivity(new Intent(this, NeedHelpVideoActivity.class));
                return;
            // Breaks instead of returning, so the fragment is still null and the error branch
            // below logs after the purchase screen starts.
            case 9:
                set_purchase_method();
                break;
        }
        // Reached with no fragment for case 9 and for any index above 9 or below 0.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            // update selected item and title, then close the drawer
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);
            setTitle(getResources().getString(R.string.app_name));
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    /**
     * Starts Successfull_Screen_Activity; no purchase call is made in this activity.
     */
    private void set_purchase_method() {
        Intent success = new Intent(this, Successfull_Screen_Activity.class);
        startActivity(success);
    }

    /**
     * Syncs only when the gate is open; mDrawerToggle itself is created in findView whether or not
     * the gate is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (abletoloadLayout) {
            mDrawerToggle.syncState();
        }
    }

    /**
     * The toggle's icon is refreshed on configuration changes only when the gate is open.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if (abletoloadLayout) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /*For getting permission */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            switch (requestCode) {
                case PERMISSIONS_MULTIPLE_REQUEST: {
                    // Only the first permission in the request decides the outcome. Each denial
                    // shows a toast and asks again right away, unless the user chose not to be
                    // asked again, which the platform would answer at once.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        session.setPermissionGranted1(true);
                        abletoloadLayout = true;

                        PlaceMainLayoutNow();
                    } else {
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions()[0])) {
                            ActivityCompat.requestPermissions(this, permissions(), PERMISSIONS_MULTIPLE_REQUEST);
                        }
                    }
                    break;
                }
                // Request code 104 needs every result granted, checked by
                // GlobalMethods.verifyPermissions; a denial is ignored here without asking again.
                case 104: {
                    if (GlobalMethods.verifyPermissions(grantResults)) {
                        session.setPermissionGranted1(true);
                        abletoloadLayout = true;

                        PlaceMainLayoutNow();
                    }
                    break;
                }
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only runs the version check; every path that opens abletoloadLayout comes through here.
     */
    private void PlaceMainLayoutNow() {
        CheckAppVersion(session);

    }

    /**
     * The privacy item is checked first. Otherwise the drawer toggle consumes home-button taps to
     * open or close the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.privacy_choices) {
            AdConsent.showPrivacyOptions(this);
            return true;
        }

        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the recorded grant flag rather than a live permission check, so a grant revoked in
     * system settings still opens the gate.
     */
    public void CallUpdate() {
        if (session.getPermissionGranted1()){
            abletoloadLayout = true;
            PlaceMainLayoutNow();
        }
        else {
            abletoloadLayout = false;
        }

    }

    /**
     * super is never called, so the back key only shows the exit dialog with a native ad; both
     * buttons get null listeners.
     */
    @Override
    public void onBackPressed() {

        new AdBannerAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage(getResources().getString(R.string.exitapp))
                .setAdUnitId(getResources().getString(R.string.EXIT_APP_NATIVE))
                .setAdType(AdBannerAlertDialog.AdType.NATIVE)
                .setPositiveButton(getResources().getString(R.string.ok_alert), null)
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .setFinishOnPositiveOnly(true)
                .show();

    }

    /**
     * Created in CheckAppVersion on the calling thread's looper; r removes itself from the handler
     * when it runs.
     */
    Handler handle =null;
    Runnable r=null;

    /**
     * Compares the versionCode stored in the session with the installed one to tell an upgrade
     * from a first run or an unchanged install.
     */
    private void CheckAppVersion(Session session) {
        int prev =session.getAppVersionno();
        int current =getAppVersion(this);
        // Example: stored 5 and current 6 schedules r after 500 ms and leaves 5 stored. Stored 0,
        // or current 5 with stored 5, takes the else branch and stores the current code.
        if (current>0 && current>prev && prev !=0) {
            handle = new Handler();
            r = new Runnable() {
                public void run() {
                    handle.removeCallbacks(r);
                }
            };
            handle.postDelayed(r, 500);
        }
        else{
            // Also runs when current is below prev, so the stored code then drops to the installed
            // one.
            session.setAppVersionno(current);
        }

    }

    /**
     * Dismisses the dialog it is given; it is public so code holding that dialog can close it.
     */
    public void onClickGoIt(AlertDialog  alertbuilder){
           alertbuilder.dismiss();
    }


    private RelativeLayout ads_rel_layout;
    private ImageView systweak_app_ads;
    private ImageView red_adsicon;

    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Builds a two-button dialog in which only OK runs the listener; Cancel just closes it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Adds the permission to the list when it is not granted. It returns false only when the
     * permission is missing and the platform says no rationale should be shown.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Shows a dialog listing R.array.items and stores currentVersion right away, then runs
     * PlaceMainLayoutNow. Since the stored code now equals the installed one, that check takes its
     * storing branch. The "got it" and share buttons repeat the same steps, and share also opens
     * the share sheet through displayView(2).
     */
    public void onClickPopUp(final Session session, final int currentVersion) {
        final AlertDialog alertbuilder = new AlertDialog.Builder(this).create();
        alertbuilder.getWindow().getAttributes().windowAnimations = R.style.Theme_Dialog_Translucent;

        View popup_dialog = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_layout, null);
        String[] items = getResources().getStringArray(R.array.items);
        ListView listView = (ListView) popup_dialog.findViewById(R.id.listView);
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.list_item, items);
        listView.setAdapter(adapter);

        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        listView.setDivider(null);
        LinearLayout btn_gotit;
        btn_gotit = (LinearLayout) popup_dialog.findViewById(R.id.btn_gotit);
        btn_gotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.setAppVersionno(currentVersion);
                abletoloadLayout = true;
                PlaceMainLayoutNow();
                alertbuilder.dismiss();
            }
        });
        LinearLayout btn_share;
        btn_share = (LinearLayout) popup_dialog.findViewById(R.id.lay_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayView(2);
                session.setAppVersionno(currentVersion);
                abletoloadLayout = true;
                PlaceMainLayoutNow();
                alertbuilder.dismiss();
            }
        });
        alertbuilder.setView(popup_dialog);
        alertbuilder.show();
        // Stored before any button is tapped, so closing the dialog in any other way still counts
        // the version as seen.
        session.setAppVersionno(currentVersion);
        abletoloadLayout = true;
        PlaceMainLayoutNow();
    }

    /**
     * Returns 1 if the package lookup fails. A stored code of 0 can therefore only come from the
     * session, and it is what CheckAppVersion treats as a first run.
     */
    public static int getAppVersion(Context context) {
        int appVersion = 1;
        PackageManager manager = context.getPackageManager();
        try {
            appVersion = manager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }


    /**
     * Shows the ad layout only when cached app data exists and storage access is held. It never
     * hides the layout again once shown.
     */
    @Override
    public void ShowAdsIcon() {
        // On API 30 and above all-files access is required; below that the WRITE_EXTERNAL_STORAGE
        // grant is enough.
        boolean permissionCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.isExternalStorageManager()
                : ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (DataController.getInstance().appDetailList.size() > 0) {
            if (permissionCheck) {
                try {
                    ads_rel_layout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The consent request runs on every focus gain, for example after each dialog or screen
     * closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            AdConsent.request(this);
        }
    }

    /**
     * Activity.startActivity goes through this method, so the share intent, store links and every
     * other start here pass this check. An intent with no component counts as external.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Ensure external apps don't receive an app open ad.
        if (intent.getComponent() == null || !getPackageName().equals(intent.getComponent().getPackageName())) {
            FullScreenAds.INSTANCE.suppressNextAppOpen();
        }

        // Perform the standard Activity.startActivityForResult() behavior.
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Every IntentSender is treated as external, because no target package is checked here.
     */
    @Override
    public void startIntentSenderForResult(
            IntentSender intent,
            int requestCode,
            @Nullable Intent fillInIntent,
            int flagsMask,
            int flagsValues,
            int extraFlags,
            Bundle options)
            throws IntentSender.SendIntentException {
        // Ensure external intent senders don't receive an app open ad.
        FullScreenAds.INSTANCE.suppressNextAppOpen();

        // Perform the standard Activity.startIntentSenderForResult() behavior.
        super.startIntentSenderForResult(
                intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }


    /**
     * Reacts to content changes only by writing a debug log line.
     */
    private class MyContentObserver extends ContentObserver {

        public MyContentObserver() {
            // A null Handler means onChange is delivered on a binder thread rather than the main
            // thread.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG, "onChange");
        }
    }

}
