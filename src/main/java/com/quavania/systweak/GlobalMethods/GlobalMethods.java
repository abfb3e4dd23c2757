/*
 * Groups files that may be duplicates and supplies the app's shared helpers for storage paths,
 * hashing, size formatting, dialogs, store links, interstitial ads and install-referrer reporting.
 * Candidates are gathered into maps from a long key to lists of FileDetails. The key is either a
 * byte size or a CRC64 of the lower-cased name. The maps are filled by a recursive directory walk
 * built on listFile and listFileWithSameFileName, or by MediaStore queries for images, audio and
 * video. The walk shares the instance maps and scratch object with those listing methods, uses the
 * static setrootvariable so each directory is listed once per walk, and prunes paths in
 * DataController's ignore list, whose mount list GetStorageMountsPoints refreshes. Interstitial
 * ads run on static state handled on the main thread: initialization triggers the first load, a
 * generation counter discards stale callbacks, failures retry with backoff, and showing takes a
 * FullScreenAds lock and preloads the next ad.
 */
package com.quavania.systweak.GlobalMethods;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.quavania.R;
import com.quavania.UILApplication;
import com.quavania.constant.Constant;
import com.quavania.util.AdConsent;
import com.quavania.util.AdDiagnostics;
import com.quavania.util.BannerAds;
import com.quavania.util.CRC641;
import com.quavania.util.DiskUtils;
import com.quavania.util.FullScreenAds;
import com.quavania.util.IsFileDocument;
import com.quavania.util.Session;
import com.quavania.util.StorageHelper;
import com.quavania.wrapper.DataController;
import com.quavania.wrapper.FileDetails;
import com.quavania.wrapper.MountPoint;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * The scan maps, the scanning methods, the path checks and the mount-point refresh are instance
 * members; every other helper is static and needs no instance.
 */
public class GlobalMethods {

    /**
     * Returns the primary external storage directory with symlinks resolved by getCanonicalPath.
     * If resolving throws, the unresolved absolute path is returned instead, so callers always get
     * a path string.
     */
    public static String storageCardPath() {
        try {
            return Environment.getExternalStorageDirectory().getCanonicalPath();
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    /**
     * Builds the list of storage roots. The primary path from the app_storage string resource
     * comes first, but only when MountPoint.getHoneycombSdcard reports no secondary storage. The
     * root of every entry from MountPoint.getMountPoints follows, in the map's iteration order,
     * with no duplicate removal.
     */
    public static final ArrayList<String> mountPoints(Context contxt) {
        ArrayList<String> paths = new ArrayList<String>();
        String primaryStoragePath = contxt.getString(R.string.app_storage);

            String secondaryStorages = MountPoint.getHoneycombSdcard(contxt);
            if (secondaryStorages ==null){
                paths.add(primaryStoragePath);
            }

            Map<String, MountPoint> map = MountPoint.getMountPoints(contxt);
            for (MountPoint mp : map.values()) {
                paths.add(mp.root);
                if(map.size()==0){
                    break;
                }
            }

        return paths;
    }

    /**
     * Exact, case-sensitive match on the filesystem type string: "sdcardfs" and "fuse" count as
     * emulated, while anything else, such as "FUSE" or "vfat", does not.
     */
    public static boolean isEmulated(String fstype) {
        return fstype.equals("sdcardfs") || fstype.equals("fuse");
    }

    /**
     * Appends a trailing slash only when one is missing: "abc" becomes "abc/", "abc/" is returned
     * as is, and the empty string stays empty rather than becoming "/".
     */
    public static String withSlash(String i) {
        return i.length() > 0 && i.charAt(i.length() - 1) != '/' ? i + "/" : i;
    }

    public static final int returnDensity(Context ank) {
        return ank.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Maps the screen density to a scale factor by exact dpi match: 160 and 240 give 1.0, 320
     * gives 1.5, 420 gives 2.0, 480 gives 2.25, and 560 and 640 give 2.5. Any other value, such as
     * 213 or 400, falls through to 1.2. An exception while reading the display metrics yields 1.0.
     */
    public static float returnScale(Context ank) {
        try {
            if (returnDensity(ank) == DisplayMetrics.DENSITY_DEFAULT)
                return 1.0f;
            else if (returnDensity(ank) == DisplayMetrics.DENSITY_HIGH)
                return 1.0f;
            else if (returnDensity(ank) == DisplayMetrics.DENSITY_XHIGH)
                return 1.5f;
            else if (returnDensity(ank) == 420)
                return 2.0f;
            else if (returnDensity(ank) == 480)
                return 2.25f;
            else if (returnDensity(ank) == 560)
                return 2.5f;
            else if (returnDensity(ank) == 640)
                return 2.5f;
            else
                return 1.2f;
        } catch (Exception o) {
            return 1.0f;
        }
    }


    /**
     * Builds a readable device label from Build fields. When the model already starts with the
     * manufacturer (case-sensitive), only the capitalized model is used, so manufacturer "abc"
     * with model "abc 5g" gives "Abc 5G". One manufacturer, compared case-insensitively, gets a
     * fixed upper-case prefix. Otherwise the capitalized manufacturer is joined to the unchanged
     * model with a space.
     */
    static public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else if (manufacturer.equalsIgnoreCase("HTC")) {
            return "HTC " + model;
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and copies every other
     * character unchanged. Non-letters do not consume the flag, so in "5g" the '5' is copied and
     * the 'g' becomes 'G'. Null or empty input is returned as given.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    /**
     * Formats an epoch-millisecond timestamp with the given SimpleDateFormat pattern in the
     * default locale and time zone. A new formatter is built on every call, so no formatter
     * instance is shared between threads.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Duplicate-candidate groups: each key is either a file size in bytes or a CRC64 of a
     * lower-cased name, and each list holds the FileDetails that share it. The walk and the media
     * queries fill the first map; the walk fills the second, with document files only, when it is
     * asked for documents.
     */
    public HashMap<Long, ArrayList<FileDetails>> fileDetailMap, fileDocumentDetailMap;
    /**
     * Scratch object reused by the listing and media methods. A fresh FileDetails is assigned for
     * each entry before it is stored, so every list element is a separate object.
     */
    FileDetails fileDetailsObject;
    public static int group_pos;
    public static boolean from_preview;
    public static boolean mark;
    /**
     * Counts root listings and, being static, is shared by all instances. While it is 0,
     * getAllExtanstionFilesSearch lists the files directly inside the path it was given and then
     * increments it. Recursive calls therefore see a nonzero value and do not relist their
     * directory. A later scan lists its root only after this counter is set back to 0.
     */
    public static int setrootvariable;
    public static String LastLogdate = "";

    /**
     * True when the walk keys files by the CRC64 of their lower-cased name rather than by size. It
     * is set again at the start of every getAllExtanstionFilesSearch call.
     */
    private boolean isFileNameScanning;

    /**
     * Recursively walks a directory tree collecting duplicate candidates. A top-level call passes
     * mapvalue true so missing maps are created, with existing entries kept; recursive calls pass
     * false. The walk is depth-first: each subdirectory's own files are listed by its parent's
     * loop just before the call descends into it. The document map is returned when isDocument is
     * set, otherwise the regular map.
     */
    public HashMap<Long, ArrayList<FileDetails>> getAllExtanstionFilesSearch(final Activity context, File rootPath, boolean isDocument, Session sf, boolean mapvalue, TextView directoryName) {

        if (mapvalue) {
            if (fileDetailMap == null) {
                fileDetailMap = new HashMap<Long, ArrayList<FileDetails>>();
            }
            if (fileDocumentDetailMap == null) {
                fileDocumentDetailMap = new HashMap<Long, ArrayList<FileDetails>>();
            }
        }
        // Size grouping wins over name grouping. With both options on, isFileNameScanning is false
        // and files are keyed by size alone. Name keys are used only when the same-size option is
        // off and the same-name option is on.
        if (sf.getSameFileSize()) {
            isFileNameScanning = false;
        } else {
            isFileNameScanning = sf.getSameFileName();
        }

        if (setrootvariable == 0) {


            // An ignored root ends the call at once, returning fileDetailMap without listing
            // anything or touching setrootvariable.
            if (IsIgnorePath(rootPath.toString(), DataController.getInstance(), context)) {
                return fileDetailMap;
            }

            // Listing failures in the root are logged and swallowed, so the subdirectory walk
            // below still runs and the counter is still incremented.
            try {
                if (isFileNameScanning) {
                    listFileWithSameFileName(context, isDocument, rootPath.toString(), sf, directoryName);
                } else {
                    listFile(context, rootPath.toString(), isDocument, sf, directoryName);
                }
            } catch (Exception e) {
                e.printStackTrace();
                System_out_println("Got Error in line 190");

            }
            setrootvariable++;
        }


        DataController dataController = DataController.getInstance();

        // listFiles returns null for an unreadable path or a non-directory. Both that case and an
        // empty array end the recursion at this level.
        File[] files = rootPath.listFiles();

        if (files != null && files.length != 0) {


            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {


                    // Ignored subtrees are pruned here, so neither the folder's own files nor
                    // anything below it is visited.
                    if (IsIgnorePath(files[i].getAbsolutePath(), dataController, context)) {

                        continue;

                    }


                    try {
                        // Takes the folder's last path segment, e.g. "/storage/emulated/0/.thumbs"
                        // gives ".thumbs", which is the name the hidden-folder test checks. The
                        // continue inside this try still moves on to the next entry. Any other
                        // exception here is only logged, and the folder is then scanned.
                        String FolderName = files[i]
                                .getAbsolutePath()
                                .substring(
                                        files[i].getAbsolutePath().lastIndexOf("/") + 1,
                                        files[i].getAbsolutePath().length());

                        if (!sf.getIsHiddenInclude()) {

                            if (FolderName.startsWith(".")) {
                                continue;
                            }
                        }
                        System_out_println("FolderName = " + FolderName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // The subdirectory's own files are listed here, then the recursive call
                    // descends into its subfolders. setrootvariable is already nonzero at this
                    // point, so the recursive call does not list those files a second time.
                    if (isFileNameScanning) {
                        listFileWithSameFileName(context, isDocument, files[i].toString(), sf, directoryName);
                    } else {
                        listFile(context, files[i].toString(), isDocument, sf, directoryName);
                    }
                    getAllExtanstionFilesSearch(context, files[i], isDocument, sf, false, directoryName);
                }
            }
        }


        // Both maps are instance fields, so repeated top-level calls keep adding to the same maps
        // until they are replaced.
        if (isDocument) {
            return fileDocumentDetailMap;
        } else {
            return fileDetailMap;
        }
    }

    /**
     * Builds groups from every row of the MediaStore external images table and replaces
     * fileDetailMap. Unlike the directory walk, the same-name option takes priority here. With it
     * on, the key is the name's CRC64, with the readable size string appended to the name when the
     * same-size option is also on; otherwise the key is the byte size. Rows are skipped when their
     * file is gone or their path is ignored. With zero-byte files excluded, rows whose SIZE column
     * is 0 are skipped too.
     */
    public HashMap<Long, ArrayList<FileDetails>> getallimages(Activity a, Session sf, TextView directoryName) {

        fileDetailMap = new HashMap<>();
        Cursor cursor = null;

        DataController dataController = DataController.getInstance();

        if (fileDetailsObject != null) {
            fileDetailsObject = null;
        }
        fileDetailsObject = new FileDetails();

        try {

            cursor = a.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            null, null, null, null);



            int pathColumnIndex = -1;

            // Rows are visited by position. A null cursor throws here, and the outer catch returns
            // the empty map. Each row has its own try, so a failure on one row, such as a null
            // SIZE value making Long.valueOf throw, skips only that row.
            for (int k = 0, cursorIndex = cursor.getCount(); k < cursorIndex; k++) {
                try {
                    cursor.moveToPosition(k);
                    pathColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    fileDetailsObject = new FileDetails();

                    if (!sf.getIsZeroByteInclude()) {
                        if (Long.valueOf(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE))) == 0) {
                            continue;
                        }
                    }

                    // A row is kept only if its DATA path still exists on disk at scan time.
                    File f = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    if (!f.exists()) {
                        continue;
                    }

                    try {
                        if (Long.valueOf(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE))) != null) {

                            // The two-argument IsIgnorePath also rewrites /storage/emulated/0 to
                            // the legacy root when that mount is known. The three-argument form
                            // used by the directory walk does not.
                            if (IsIgnorePath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)), dataController)) {
                                continue;
                            }

                            String fileName = cursor.getString(pathColumnIndex)
                                    .substring(cursor.getString(pathColumnIndex).lastIndexOf("/") + 1,
                                            cursor.getString(pathColumnIndex).length());

                            fileDetailsObject.setFilePath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                            long fileSize = Long.valueOf(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));

                            fileDetailsObject.setFileName(fileName);
                            fileDetailsObject.setFileSize(fileSize);

                            String fileSizeStrng = readableFileSize(fileSize);
                            fileDetailsObject.setFileSizeStr(fileSizeStrng);

                            // The content URI is the images content URI with the row's _ID
                            // appended, e.g. id 42 adds "/42". It is stored on the FileDetails as
                            // a string.
                            long id = cursor.getLong(cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            Uri ContentUri = ContentUris.withAppendedId(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            fileDetailsObject.setMediaUri(ContentUri + "");


                            if (sf.getSameFileName()) {
                                long filenameCRC64;
                                if (sf.getSameFileSize()) {
                                    // With both options on, "IMG_1.jpg" of 1536 bytes hashes
                                    // "IMG_1.jpg1.5KB", lower-cased inside convertCRC64. A
                                    // 1540-byte file of the same name also formats as "1.5KB" and
                                    // so lands in the same group.
                                    filenameCRC64 = convertCRC64(cursor.getString(pathColumnIndex)
                                            .substring(cursor.getString(pathColumnIndex).lastIndexOf("/") + 1,
                                                    cursor.getString(pathColumnIndex).length()) + fileSizeStrng);
                                } else {
                                    filenameCRC64 = convertCRC64(cursor.getString(pathColumnIndex)
                                            .substring(cursor.getString(pathColumnIndex).lastIndexOf("/") + 1,
                                                    cursor.getString(pathColumnIndex).length()));
                                }
                                // Each new group is stored as a copy of a one-element list, and
                                // later matches append to that stored list.
                                if (fileDetailMap.containsKey(filenameCRC64)) {
                                    fileDetailMap.get(filenameCRC64).add(fileDetailsObject);
                                } else {
                                    ArrayList<FileDetails> filenamedetails = new ArrayList<FileDetails>();
                                    filenamedetails.add(fileDetailsObject);
                                    fileDetailMap.put(filenameCRC64, new ArrayList<FileDetails>(filenamedetails));
                                }
                            } else {
                                // Without the name option the key is the raw byte count. Each call
                                // uses only one kind of key, so size keys and name-hash keys never
                                // mix in one map.
                                if (fileDetailMap.containsKey(fileSize)) {
                                    fileDetailMap.get(fileSize).add(fileDetailsObject);
                                } else {
                                    ArrayList<FileDetails> fileDetails = new ArrayList<FileDetails>();
                                    fileDetails.add(fileDetailsObject);
                                    fileDetailMap.put(fileSize, new ArrayList<FileDetails>(fileDetails));
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The scratch field is cleared on every exit path, so it holds no FileDetails from
            // this scan afterwards.
            fileDetailsObject = null;


        }

        // If an exception ends the loop early, the rows processed before it stay in the returned
        // map.
        return fileDetailMap;
    }

    /**
     * Looks up the image's MediaStore _ID by exact DATA path and returns its micro-size thumbnail.
     * It returns null when the path is not indexed. The cursor is closed on both paths before
     * returning.
     */
    public static Bitmap getThumbnail(Context context, String path) throws Exception {

        Cursor ca = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        if (ca != null && ca.moveToFirst()) {
            int id = ca.getInt(ca.getColumnIndex(MediaStore.Images.Media._ID));
            ca.close();
            return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);

        }

        if (ca != null) {
            ca.close();
        }
        return null;

    }

    /**
     * Builds groups from the external audio table with the same key rules as getallimages: name
     * priority, with the readable size appended when the same-size option is also on, and
     * fileDetailMap replaced. Any exception returns the map built so far.
     */
    public HashMap<Long, ArrayList<FileDetails>> getallaudio(Activity a, Session sf, TextView directoryName) {
        try {
            fileDetailMap = new HashMap<>();
            DataController dataController = DataController.getInstance();
            Cursor cursor = a.getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    // Audio and video use the on-disk length, not the MediaStore size column. The
                    // zero-byte check runs before exists(), and a missing file also reports length
                    // 0. A row without a path is skipped.
                    if (filePath != null && (sf.getIsZeroByteInclude() || new File(filePath).length() != 0)
                            && new File(filePath).exists() && !IsIgnorePath(filePath, dataController)) {
                        // The size stored and used as a key is read from disk here, so it can
                        // differ from the MediaStore SIZE column that getallimages uses.
                        long fileSize = new File(filePath).length();
                        String fileSizeStrng = readableFileSize(fileSize);
                        long id = cursor.getLong(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                        Uri ContentUri = ContentUris.withAppendedId(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                        fileDetailsObject = new FileDetails();
                        fileDetailsObject.setFileSize(fileSize);
                        fileDetailsObject.setFileName(new File(filePath).getName());
                        fileDetailsObject.setFilePath(filePath);
                        fileDetailsObject.setFileSizeStr(fileSizeStrng);
                        fileDetailsObject.setMediaUri(ContentUri + "");

                        // With both options on, "song.mp3" of 3,145,728 bytes hashes
                        // "song.mp33MB": the readable size string follows the name directly, with
                        // no separator.
                        if (sf.getSameFileName()) {
                            long filenameCRC64;
                            if (sf.getSameFileSize()) {
                                filenameCRC64 = convertCRC64(new File(filePath).getName() + fileSizeStrng);
                            } else {
                                filenameCRC64 = convertCRC64(new File(filePath).getName());
                            }
                            if (fileDetailMap.containsKey(filenameCRC64)) {
                                fileDetailMap.get(filenameCRC64).add(fileDetailsObject);
                            } else {
                                ArrayList<FileDetails> filenamedetails = new ArrayList<FileDetails>();
                                filenamedetails.add(fileDetailsObject);
                                fileDetailMap.put(filenameCRC64, new ArrayList<FileDetails>(filenamedetails));
                            }
                        } else {
                            if (fileDetailMap.containsKey(fileSize)) {
                                fileDetailMap.get(fileSize).add(fileDetailsObject);
                            } else {
                                ArrayList<FileDetails> fileDetails = new ArrayList<FileDetails>();
                                fileDetails.add(fileDetailsObject);
                                fileDetailMap.put(fileSize, new ArrayList<FileDetails>(fileDetails));
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            // When the query returns null, this close throws, and the catch below returns the
            // still-empty map.
            cursor.close();
            return fileDetailMap;
        } catch (Exception e) {
            e.printStackTrace();
            return fileDetailMap;
        }
    }

    /**
     * Video counterpart of getallaudio. It applies the same filters, on-disk sizes and key rules
     * to the external video table, and replaces fileDetailMap.
     */
    public HashMap<Long, ArrayList<FileDetails>> getallvideo(Activity a, Session sf, TextView directoryName) {
        try {
            fileDetailMap = new HashMap<>();
            DataController dataController = DataController.getInstance();
            Cursor cursor = a.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    if (filePath != null && (sf.getIsZeroByteInclude() || new File(filePath).length() != 0)
                            && new File(filePath).exists() && !IsIgnorePath(filePath, dataController)) {
                        fileDetailsObject = new FileDetails();
                        long fileSize = new File(filePath).length();
                        String fileSizeStrng = readableFileSize(fileSize);
                        long id = cursor.getLong(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        Uri ContentUri = ContentUris.withAppendedId(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                        fileDetailsObject.setFileSize(fileSize);
                        fileDetailsObject.setFileName(new File(filePath).getName());
                        fileDetailsObject.setFilePath(filePath);
                        fileDetailsObject.setFileSizeStr(fileSizeStrng);
                        fileDetailsObject.setMediaUri(ContentUri + "");

                        if (sf.getSameFileName()) {
                            long filenameCRC64;
                            if (sf.getSameFileSize()) {
                                filenameCRC64 = convertCRC64(new File(filePath).getName() + fileSizeStrng);
                            } else {
                                filenameCRC64 = convertCRC64(new File(filePath).getName());
                            }
                            if (fileDetailMap.containsKey(filenameCRC64)) {
                                fileDetailMap.get(filenameCRC64).add(fileDetailsObject);
                            } else {
                                ArrayList<FileDetails> filenamedetails = new ArrayList<FileDetails>();
                                filenamedetails.add(fileDetailsObject);
                                fileDetailMap.put(filenameCRC64, new ArrayList<FileDetails>(filenamedetails));
                            }
                        } else {
                            if (fileDetailMap.containsKey(fileSize)) {
                                fileDetailMap.get(fileSize).add(fileDetailsObject);
                            } else {
                                ArrayList<FileDetails> fileDetails = new ArrayList<FileDetails>();
                                fileDetails.add(fileDetailsObject);
                                fileDetailMap.put(fileSize, new ArrayList<FileDetails>(fileDetails));
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            return fileDetailMap;
        } catch (Exception e) {
            e.printStackTrace();
            return fileDetailMap;
        }
    }

    /**
     * Formats a byte count with 1024-based units and at most one decimal. digitGroups is
     * floor(log10(size)/log10(1024)), so 500 gives "500Bytes", 1536 gives 1 group and "1.5KB", and
     * 1,048,576 gives "1MB". No space separates number and unit, grouping follows the default
     * locale (1023 gives "1,023Bytes" where commas group digits), and zero or negative sizes give
     * "0KB".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0KB";
        final String[] units = new String[]{"Bytes", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + units[digitGroups];
    }


    /**
     * Streams the whole input through the given digest and returns the result as lowercase hex,
     * two characters per byte. The digest is reset first, so a reused MessageDigest starts clean.
     * The stream is read to its end but not closed. The buffer is twice byteArraySize but never
     * below 64 KiB: 1000 gives 65,536 bytes and 50,000 gives 100,000.
     */
    public static String getDigest(InputStream is, MessageDigest md, int byteArraySize)
            throws NoSuchAlgorithmException, IOException {
        System.out.println("Get md5 of file is starting=======");

        md.reset();
        byte[] bytes = new byte[Math.max(byteArraySize * 2, 65536)];
        int numBytes;
        while ((numBytes = is.read(bytes)) != -1) {
            md.update(bytes, 0, numBytes);
        }
        StringBuffer returnString = new StringBuffer();
        byte[] digest = md.digest();

        // Bytes below 0x10 get a leading zero so every byte yields exactly two hex digits, e.g.
        // 0x0a becomes "0a" rather than "a".
        for (int i = 0; i < digest.length; i++) {
            if ((digest[i] & 0xff) < 0x10) {
                returnString.append("0" + Integer.toHexString(digest[i] & 0xFF));
            } else
                returnString.append(Integer.toHexString(digest[i] & 0xFF));
        }
        System.out.println("Get md5 of file is ending=======");
        return returnString.toString().trim();
    }


    /**
     * Reads the file into one array sized from its length and computes its MD5. It then returns
     * getMD5HasCodeFromByteArray of that 16-byte digest, which applies MD5 once more. The returned
     * hex therefore matches only values produced by this same method, not a plain MD5 of the file.
     * The stream is closed in finally even when reading or hashing throws.
     */
    public static String calculateFileMD5(final Context pContext, final File pFile) throws Exception {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(pFile);

            final MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.reset();

            final byte[] bytes = new byte[(int) pFile.length()];
            final int numBytes = fis.read(bytes, 0, bytes.length);
            if (numBytes > -1) {
                md5Digest.update(bytes, 0, bytes.length);
            }

            final byte[] digest = md5Digest.digest();
            final byte[] hashedBytes = new byte[digest.length];
            System.arraycopy(digest, 0, hashedBytes, 0, digest.length);

            return getMD5HasCodeFromByteArray(pContext, hashedBytes);
        } finally {
            if (fis != null) {
                fis.close();
                fis = null;
            }
        }
    }


    /**
     * Returns the MD5 of the given bytes as lowercase hex. A BigInteger with signum 1 treats the
     * digest as a positive number, so toString(16) gives plain hex without a sign but drops
     * leading zeros. Any exception leaves the result null.
     */
    public static String getMD5HasCodeFromByteArray(final Context pContext, final byte[] pBytes) {
        String lHashcode = null;
        try {
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            final byte[] digest = md5.digest(pBytes);
            final BigInteger bigInt = new BigInteger(1, digest);
            lHashcode = bigInt.toString(16);
            // Now we need to zero pad it if you actually want the full 32 chars.
            while (lHashcode.length() < 32) {
                lHashcode = "0" + lHashcode;
            }
        } catch (final Exception e) {

        }
        return (lHashcode);
    }

    /**
     * Lists the direct children of one directory and adds each qualifying regular file to a
     * size-keyed map. Document files that pass the IsFileDocument check go to the document map; in
     * non-document mode files go to the regular map. Subdirectories are never added, because
     * recursion belongs to getAllExtanstionFilesSearch. The target map must already exist, which a
     * top-level call with mapvalue true ensures; otherwise the add throws inside the per-entry try
     * and is only logged.
     */
    public void listFile(Activity a, String filepath, boolean isDocument, Session sf,
                         TextView directoryName) {
        File f = new File(filepath);

        String filePath;
        long fileSize;
        IsFileDocument audioFileFilter = new IsFileDocument();

        if (f.isDirectory()) {

            String hiddendfilePath = f.toString();
            if (sf.getIsHiddenInclude() || (!hiddendfilePath.startsWith("."))) {

                String files[] = f.list();

                if (files != null && files.length != 0) {
                    for (String fileName : files) {

                        if (fileDetailsObject != null) {
                            fileDetailsObject = null;
                        }

                        // ".nomedia" marker files are skipped before any FileDetails is filled.
                        if (fileName.equals(".nomedia")) {
                            continue;
                        }

                        fileDetailsObject = new FileDetails();

                        // The child path joins the directory and the name with the platform
                        // separator, e.g. "/sdcard/DCIM" and "a.jpg" give "/sdcard/DCIM/a.jpg".
                        filePath = new StringBuffer(filepath)
                                .append(File.separator).append(fileName)
                                .toString();

                        if (new File(filePath).exists())
                        {

                            fileSize = new File(filePath).length();
                            String fileSizeStrng = readableFileSize(fileSize);

                            // isdoc means the entry is a regular file that may be listed.
                            // Directories are always excluded, and names starting with '.' are
                            // excluded unless hidden files are included. The document and
                            // non-document branches compute it the same way.
                            boolean isdoc = true;

                            if (isDocument) {

                                if (!sf.getIsHiddenInclude()) {
                                    if (new File(filePath).isDirectory() || fileName.startsWith(".")) {
                                        isdoc = false;
                                    }
                                } else {
                                    isdoc = !new File(filePath).isDirectory();
                                }

                            } else {
                                if (!sf.getIsHiddenInclude()) {
                                    if (new File(filePath).isDirectory() || fileName.startsWith(".")) {
                                        isdoc = false;
                                    }
                                } else {
                                    isdoc = !new File(filePath).isDirectory();
                                }
                            }


                            fileDetailsObject.setFileName(fileName);
                            fileDetailsObject.setFilePath(filePath);
                            fileDetailsObject.setFileSize(fileSize);
                            fileDetailsObject.setFileSizeStr(fileSizeStrng);

                            if (isDocument) {
                                if (isdoc) {
                                    try {

                                        // A document is added only when filechkdoc accepts a File
                                        // built from the bare name, and its size is nonzero or
                                        // zero-byte files are included.
                                        if (audioFileFilter.filechkdoc(new File(fileName))
                                                && (sf.getIsZeroByteInclude() || fileSize != 0)) {


                                            if (fileDocumentDetailMap.containsKey(fileSize)) {
                                                fileDocumentDetailMap.get(fileSize).add(
                                                        fileDetailsObject);


                                            } else {
                                                ArrayList<FileDetails> fileDetails = new ArrayList<FileDetails>();
                                                fileDetails.add(fileDetailsObject);
                                                fileDocumentDetailMap.put(fileSize, new ArrayList<FileDetails>(fileDetails));

                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        System_out_println("Got Error in line 669");
                                    }


                                }

                            } else {
                                try {

                                    if (!isDocument) {
                                        if (isdoc) {
                                            // With zero-byte files excluded, the continue inside
                                            // this try moves on to the next directory entry
                                            // without adding the empty file.
                                            if (!sf.getIsZeroByteInclude()) {
                                                if (fileSize == 0) {
                                                    continue;
                                                }
                                            }


                                            if (fileDetailMap.containsKey(fileSize)) {
                                                System_out_println("GlobalFile Add BySize path else if=" + fileDetailsObject.getFilePath());
                                                fileDetailMap.get(fileSize).add(fileDetailsObject);
                                            } else {
                                                System_out_println("GlobalFile Add BySize path else =" + fileDetailsObject.getFilePath());

                                                ArrayList<FileDetails> fileDetails = new ArrayList<FileDetails>();
                                                fileDetails.add(fileDetailsObject);
                                                fileDetailMap.put(fileSize, new ArrayList<FileDetails>(fileDetails));
                                            }
                                        }


                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    System_out_println("Got Error in line 699");
                                }
                            }
                        }

                    }
                }
            }
        }
    }


    /**
     * Lists and filters entries like listFile, but keys every qualifying file by convertCRC64 of
     * its name alone. Files with equal names in different folders therefore group together
     * whatever their sizes. No try surrounds the map updates here, so a missing map or a filter
     * exception propagates to the caller.
     */
    public void listFileWithSameFileName(Activity a, boolean isDocument,
                                         String filepath, Session sf, TextView directoryName) {
        File f = new File(filepath);
        String filePath;
        long fileSize;
        IsFileDocument audioFileFilter = new IsFileDocument();

        if (f.isDirectory()) {
            String hiddendfilePath = f.toString();
            if (sf.getIsHiddenInclude() || (!hiddendfilePath.startsWith("."))) {

                String files[] = f.list();

                if (files != null) {

                    for (String fileName : files) {

                        if (fileDetailsObject != null) {
                            fileDetailsObject = null;
                        }

                        if (fileName.equals(".nomedia")) {
                            continue;
                        }

                        fileDetailsObject = new FileDetails();

                        filePath = new StringBuffer(filepath)
                                .append(File.separator).append(fileName)
                                .toString();

                        if (new File(filePath).exists())
                        {

                            fileSize = new File(filePath).length();
                            String fileSizeStrng = readableFileSize(fileSize);

                            // Lower-casing inside convertCRC64 makes the key case-insensitive, so
                            // "Photo.JPG" and "photo.jpg" share a group. The hash is computed for
                            // every entry, including directories that are discarded below.
                            long filenameCRC64 = convertCRC64(fileName);
                            boolean isdoc = true;

                            if (isDocument) {

                                if (!sf.getIsHiddenInclude()) {
                                    if (new File(filePath).isDirectory() || fileName.startsWith(".")) {
                                        isdoc = false;
                                    }
                                } else {
                                    isdoc = !new File(filePath).isDirectory();
                                }

                            } else {


                                if (!sf.getIsHiddenInclude()) {
                                    if (new File(filePath).isDirectory() || fileName.startsWith(".")) {
                                        isdoc = false;
                                    }
                                } else {
                                    isdoc = !new File(filePath).isDirectory();
                                }
                            }

                            fileDetailsObject.setFileName(fileName);
                            fileDetailsObject.setFilePath(filePath);
                            fileDetailsObject.setFileSize(fileSize);
                            fileDetailsObject.setFileSizeStr(fileSizeStrng);

                            if (isDocument) {
                                if (isdoc) {

                                    if (audioFileFilter.filechkdoc(new File(fileName))
                                            && (sf.getIsZeroByteInclude() || fileSize != 0)) {
                                        if (fileDocumentDetailMap.containsKey(filenameCRC64)) {
                                            fileDocumentDetailMap.get(filenameCRC64).add(
                                                    fileDetailsObject);
                                        } else {
                                            ArrayList<FileDetails> fileDetails = new ArrayList<FileDetails>();
                                            fileDetails.add(fileDetailsObject);
                                            fileDocumentDetailMap.put(filenameCRC64, new ArrayList<FileDetails>(fileDetails));
                                        }
                                    }


                                }

                            } else {


                                if (!isDocument) {
                                    if (isdoc) {
                                        if (!sf.getIsZeroByteInclude()) {
                                            if (fileSize == 0) {
                                                continue;
                                            }
                                        }


                                        if (fileDetailMap.containsKey(filenameCRC64)) {
                                            fileDetailMap.get(filenameCRC64).add(fileDetailsObject);
                                        } else {
                                            ArrayList<FileDetails> fileDetails = new ArrayList<FileDetails>();
                                            fileDetails.add(fileDetailsObject);
                                            fileDetailMap.put(filenameCRC64, new ArrayList<FileDetails>(fileDetails));
                                        }
                                        System_out_println("GlobalFile Add BySize path=" + filePath);

                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a pseudo-random whole number in [0, 1234567): a double in [0, 1) from a fresh Random
     * is scaled by the range and truncated. It fills the random_number parameter of the tracking
     * request.
     */
    private static long nextLong() {
        final long maxValue = 1234567;
        final long minValue = 0;
        double number = minValue + (new Random()).nextDouble() * (maxValue - minValue);
        return (long) number;
    }

    /**
     * Returns true when the path starts with any mount point in DataController's list. A path
     * under /storage/emulated/0 is first rewritten to /storage/emulated/legacy when that legacy
     * root is among the mounts, so it is compared in the form the list holds.
     */
    public boolean IsKitketSDCARD(String filePath, DataController dataController) {

        if (filePath.startsWith("/storage/emulated/0") && dataController.getAllMountPoints.contains("/storage/emulated/legacy")) {
            // replaceAll takes a regular expression, but this pattern has no special characters,
            // so it acts as a plain replacement of every occurrence.
            filePath = filePath.replaceAll("/storage/emulated/0", "/storage/emulated/legacy");

        }

        for (int j = 0; j < dataController.getAllMountPoints.size(); j++) {
            System_out_println("filePath = " + filePath);
            if (filePath.startsWith(dataController.getAllMountPoints.get(j))) {
                return true;
            }


        }
        return false;
    }


    /**
     * Prefix test against DataController's ignore list, after the same /storage/emulated/0 to
     * legacy rewrite as IsKitketSDCARD. For example, with ignore entry
     * "/storage/emulated/legacy/Android" and the legacy mount known,
     * "/storage/emulated/0/Android/data/x" is ignored. The media queries use this form.
     */
    public boolean IsIgnorePath(String filePath, DataController dataController) {

        if (filePath.startsWith("/storage/emulated/0") && dataController.getAllMountPoints.contains("/storage/emulated/legacy")) {
            filePath = filePath.replaceAll("/storage/emulated/0", "/storage/emulated/legacy");

        }

        for (int j = 0; j < dataController.ignorePath.size(); j++) {
            if (filePath.startsWith(dataController.ignorePath.get(j))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plain prefix test against the ignore list, with no path rewriting; the context is not read.
     * The directory walk uses this form, so there an ignore entry must match the walk's own path
     * spelling.
     */
    public boolean IsIgnorePath(String filePath, DataController dataController, Context cntx) {

        for (int j = 0; j < dataController.ignorePath.size(); j++) {
            if (filePath.startsWith(dataController.ignorePath.get(j))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every running service and returns true when one's class name equals the second
     * argument. Any exception, such as from a missing system service, is logged and reported as
     * false.
     */
    public static boolean isOverlayServiceRunning(Context cntx, String packagename) {

        boolean checkService = false;
        try {
            ActivityManager manager = (ActivityManager) cntx.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (packagename.equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkService;
    }

    /**
     * Computes the name key used to group candidates. The name is lower-cased and expanded by
     * genrateCPlusChar, and the whole expanded array is passed to CRC641.update. For example, "Ab"
     * becomes the four characters 'a', NUL, 'b', NUL before hashing.
     */
    public static long convertCRC64(String name) {
        char[] c = genrateCPlusChar(name.toLowerCase());
        return new CRC641().update(c, c.length);
    }

    // Appends a NUL after every character, giving a two-byte-per-char layout
    public static char[] genrateCPlusChar(String char_bytes) {
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < char_bytes.length(); c++) {
            sb.append(char_bytes.charAt(c)).append("\0");
        }
        return sb.toString().toCharArray();
    }

    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Refreshes DataController's mount list from StorageHelper.getStorages(true), one string per
     * storage root, after setting Constant.dataPath and clearing MountPoint.init. The new list is
     * gathered first and then swapped in with clear and addAll, so the shared list is empty only
     * between those two calls. IsKitketSDCARD and the legacy rewrite in IsIgnorePath read this
     * list.
     */
    public void GetStorageMountsPoints(Context context) {
        ArrayList<String> allMountPoints = new ArrayList<>();
        Constant.dataPath = true;
        MountPoint.init = false;

        getDeviceName();

        for (File f : StorageHelper.getStorages(true)) {

            allMountPoints.add(f.toString());
        }

        DataController.getInstance().getAllMountPoints.clear();

        DataController.getInstance().getAllMountPoints.addAll(allMountPoints);
    }

    // method for change of App Language
    public static void changeLang(int selectedItem, Context mContext) {

        // The default is "en". An index outside R.array.app_language_code throws, is swallowed and
        // leaves "en" in place, while a null entry returns without changing anything.
        String lang = "en";
        try {
            lang = mContext.getResources().getStringArray(R.array.app_language_code)[selectedItem];
            if (lang == null)
                return;
        } catch (Exception e) {
        }
        // The locale is applied to the current Resources configuration in place. Views inflated
        // earlier keep their existing text until they are created again.
        Resources res = mContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        Locale myLocale = new Locale(lang);
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);
    }

    // Method for restarting the app
    public static void RestartApp(Context mContext) {
        // The package's own launch intent is started with CLEAR_TASK and NEW_TASK, so the existing
        // task's activities are finished and the launcher activity starts in a fresh task.
        Intent i = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(i);
    }

    // Method for opening the rate-us dialog
    public static void OpenRateUsDialog(final Context context) {
        // The context must be an Activity, because its layout inflater is taken by cast.
        LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
        final View dialoglayout = mInflater.inflate(R.layout.ratingus_alert, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialoglayout);

        final AlertDialog rating_alert = builder.create();
        rating_alert.show();

        // The buttons are looked up on the dialog after show(), once the custom layout is part of
        // the dialog's window.
        if (rating_alert != null) {

            ((Button) rating_alert.findViewById(R.id.ok_rate_us)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store app's market scheme is tried first. When no app handles it,
                    // ActivityNotFoundException leads to the web store page instead. The dialog is
                    // dismissed after either.
                    Uri uri = Uri.parse("market://details?id=" + Constant.DFF_PACKAGE_NAME);
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException anfe) {
                        uri = Uri.parse("https://play.google.com/store/apps/details?id=" + Constant.DFF_PACKAGE_NAME);
                        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                    rating_alert.dismiss();
                }
            });

            ((Button) rating_alert.findViewById(R.id.close_rate_us)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating_alert.dismiss();
                }
            });

        }
    }

    /**
     * Shows a non-cancelable promotion dialog on the UI thread of the given Activity. The button
     * with id details is relabelled with the cancel string and dismisses the dialog. The button
     * with id scanjunk opens the package's store page with the campaign string appended when the
     * package is absent, or launches it when present. The dialog stays open after that button is
     * pressed.
     */
    public static void Open_Application_Install_Dialog(final Context ctxt, String packageName, String campaigning, String str_descr, String appName) {

        ((Activity) ctxt).runOnUiThread(new Runnable() {
            public void run() {

                LayoutInflater mInflater = ((Activity) ctxt).getLayoutInflater();
                View view = mInflater.inflate(R.layout.app_uninstall_space_alert, null);

                AlertDialog alert = new AlertDialog.Builder(ctxt).create();
                alert.setView(view);
                alert.setCancelable(false);
                alert.show();

                TextView textspacefree = (TextView) view.findViewById(R.id.textspacefree);
                Button scan_junk_files = (Button) view.findViewById(R.id.details);
                Button install_button = (Button) view.findViewById(R.id.scanjunk);
                scan_junk_files.setText(ctxt.getResources().getString(R.string.cancel));
                textspacefree.setText(ctxt.getResources().getString(R.string.nodu_sac_app));
                install_button.setText(ctxt.getResources().getString(R.string.sac_appname));

                install_button.setOnClickListener(view_install -> {

                    if (!Constant.IsPackageExist(ctxt, packageName)) {
                        try {
                            ctxt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + campaigning)));

                        } catch (ActivityNotFoundException anfe) {
                            ctxt.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + campaigning)));
                        }

                    } else {
                        Intent LaunchIntent = ctxt.getPackageManager().getLaunchIntentForPackage(packageName);
                        ctxt.startActivity(LaunchIntent);
                    }

                });

                scan_junk_files.setOnClickListener(view1 -> alert.dismiss());

            }
        });
    }

    public static void OpenSharePage(final Intent intent, final Context ctxt) {
        ctxt.startActivity(intent);
    }

    /**
     * Keeps the first occurrence of each string in its original order, e.g. ["a","b","a","c"]
     * gives ["a","b","c"]. The set gives constant-time membership tests, and a null element is
     * kept once like any other value.
     */
    public static ArrayList<String> removeDuplicates(ArrayList<String> lf) {
        ArrayList<String> newl = new ArrayList<String>();
        Set<String> uniqueValues = new HashSet<>();
        for (String str : lf) {
            if (!uniqueValues.contains(str)) {
                newl.add(str);
                uniqueValues.add(str);
            }

        }
        return newl;
    }

    /**
     * Wraps the message between "<enc>" and "</enc>" markers and leaves the text between them
     * unchanged.
     */
    public static String encript_log_msg_print(String message) {

        return "<enc>" + message + "</enc>";
    }


    /**
     * Same class-name scan as isOverlayServiceRunning, but an exception from the activity manager
     * propagates to the caller.
     */
    public static boolean isMyServiceRunning(Context c, String serviceName) {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * InitializeMobileAds and LoadInterstitialsAds repost themselves to this main-thread handler
     * when called from another thread. Initialization completion and the retry runnable also run
     * on it.
     */
    private static final Handler ADS_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Lock token identifying this interstitial to FullScreenAds. The same object must be passed to
     * acquireScan, finishScan and releaseWithoutCooldown.
     */
    private static final Object INTERSTITIAL_OWNER = new Object();
    /**
     * Cached ads older than 55 minutes (3,300,000 ms) are treated as unavailable by
     * isInterstitialReady.
     */
    private static final long INTERSTITIAL_MAX_AGE_MS = 55 * 60 * 1000L;
    public static InterstitialAd interstitialAd_Global;
    private static long interstitialLoadTimeMs;
    private static boolean interstitialLoadInProgress;
    private static boolean mobileAdsInitializing;
    private static boolean mobileAdsInitialized;
    /**
     * Bumped by invalidateAds. Each load captures the value when it starts, and its callbacks
     * ignore their result if the value has changed since.
     */
    private static int adGeneration;
    /**
     * Number of retries scheduled since the last successful load or invalidation. It caps the
     * backoff at three retries.
     */
    private static int interstitialRetryAttempt;
    /**
     * The retry always reloads through the application instance, so it holds no reference to an
     * activity.
     */
    private static final Runnable INTERSTITIAL_RETRY = () -> LoadInterstitialsAds(UILApplication.getInstance(), true);
    public static boolean isMobileAdsInitialized() {
        return mobileAdsInitialized;
    }
    /**
     * Starts the Mobile Ads SDK once. Paid users, missing consent, or an initialization already
     * finished or underway make the call a no-op. On completion, posted back to the main thread,
     * it marks the SDK ready and calls AdConsent.resumePendingBanners. It then starts the first
     * interstitial load and, when the context is the application, preloads the app-open ad and
     * refreshes entitlement.
     */
    public static void InitializeMobileAds(Context ctxt) {
        if (ctxt == null) {
            return;
        }
        Context appContext = ctxt.getApplicationContext();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ADS_HANDLER.post(() -> InitializeMobileAds(appContext));
            return;
        }
        if (isPaidUser(appContext) || !AdConsent.canRequestAds(appContext) || mobileAdsInitialized
                || mobileAdsInitializing) {
            return;
        }
        mobileAdsInitializing = true;
        try {
            MobileAds.initialize(appContext, (InitializationStatus initializationStatus) ->
                    ADS_HANDLER.post(() -> {
                        mobileAdsInitializing = false;
                        mobileAdsInitialized = true;
                        AdConsent.resumePendingBanners();
                        LoadInterstitialsAds(appContext, true);
                        if (appContext instanceof UILApplication) {
                            UILApplication app = (UILApplication) appContext;
                            app.preloadAppOpenAd();
                            app.onEntitlementRefreshed();
                        }
                    }));
        } catch (RuntimeException ignored) {
            // A synchronous failure clears the in-progress flag, so a later call can try to
            // initialize again.
            mobileAdsInitializing = false;
        }
    }
    /**
     * Delegates to BannerAds; the context argument is not used.
     */
    public static void ShowGoogleAds(AdView madView, Context context) {
        BannerAds.load(madView);
    }

    /**
     * Drops every cached or in-flight ad: banners via BannerAds, the interstitial slot, the load
     * flag, retry state and the app-open ad. Incrementing adGeneration makes callbacks from loads
     * already started ignore their results, since the in-progress flag is cleared here rather than
     * by them.
     */
    public static void invalidateAds() {
        BannerAds.invalidateAll();
        adGeneration++;
        interstitialAd_Global = null;
        interstitialLoadInProgress = false;
        interstitialRetryAttempt = 0;
        ADS_HANDLER.removeCallbacks(INTERSTITIAL_RETRY);
        if (UILApplication.getInstance() instanceof UILApplication) {
            ((UILApplication) UILApplication.getInstance()).invalidateAppOpenAd();
        }
    }

    /**
     * Convenience form that always passes true for the network flag; the real connectivity check
     * happens inside.
     */
    public static void LoadInterstitialsAds(Context ctxt) {
        LoadInterstitialsAds(ctxt, true);
    }

    /**
     * Loads one interstitial into interstitialAd_Global, with gates checked in order. A null
     * context or false flag returns at once, and other threads repost to the main thread. Paid
     * users, missing consent, a load in flight or a fresh cached ad stop the call next. If the SDK
     * is not ready, the call only starts initialization, whose completion calls back here. No
     * connectivity schedules a retry instead of loading.
     */
    public static void LoadInterstitialsAds(Context ctxt, boolean isInternetOn) {
        if (ctxt == null || !isInternetOn) {
            return;
        }
        Context appContext = ctxt.getApplicationContext();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ADS_HANDLER.post(() -> LoadInterstitialsAds(appContext, true));
            return;
        }
        if (isPaidUser(appContext) || !AdConsent.canRequestAds(appContext)
                || interstitialLoadInProgress || isInterstitialReady()) {
            return;
        }
        InitializeMobileAds(appContext);
        if (!mobileAdsInitialized) {
            return;
        }
        // Any pending retry is cancelled, because this call either loads now or schedules its own
        // retry.
        ADS_HANDLER.removeCallbacks(INTERSTITIAL_RETRY);
        if (!Constant.isInternetOn(appContext)) {
            scheduleInterstitialRetry();
            return;
        }
        interstitialLoadInProgress = true;
        AdDiagnostics.record(AdDiagnostics.Placement.SCAN_INTERSTITIAL,
                AdDiagnostics.Event.LOAD_STARTED);
        final int generation = adGeneration;
        try {
            InterstitialAd.load(appContext,
                    appContext.getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd new_interstitial) {
                            if (generation != adGeneration) {
                                return;
                            }
                            interstitialLoadInProgress = false;
                            interstitialRetryAttempt = 0;
                            // A purchase completed while loading discards the loaded ad instead of
                            // caching it; the retry counter is reset either way.
                            if (isPaidUser(appContext)) {
                                return;
                            }
                            interstitialAd_Global = new_interstitial;
                            AdDiagnostics.record(AdDiagnostics.Placement.SCAN_INTERSTITIAL,
                                    AdDiagnostics.Event.LOADED);
                            // The load time starts the 55-minute freshness window checked by
                            // isInterstitialReady.
                            interstitialLoadTimeMs = SystemClock.elapsedRealtime();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            if (generation != adGeneration) {
                                return;
                            }
                            interstitialLoadInProgress = false;
                            interstitialAd_Global = null;
                            AdDiagnostics.record(AdDiagnostics.Placement.SCAN_INTERSTITIAL,
                                    AdDiagnostics.Event.LOAD_FAILED);
                            // Every failure is retried except one with the invalid-request error
                            // code.
                            if (loadAdError.getCode() != AdRequest.ERROR_CODE_INVALID_REQUEST) {
                                scheduleInterstitialRetry();
                            }
                        }
                    });
        } catch (RuntimeException failed) {
            // An SDK exception while starting the load is handled like a failed load: the flag is
            // cleared and a retry is scheduled.
            interstitialLoadInProgress = false;
            scheduleInterstitialRetry();
        }
    }

    /**
     * Posts one delayed retry with a doubling delay computed as 5000 shifted left by the attempt
     * count: 5 s, then 10 s, then 20 s. After three scheduled retries nothing more is posted until
     * a load succeeds or invalidateAds resets the counter. While the process lifecycle is below
     * STARTED, no retry is posted and no attempt is counted.
     */
    private static void scheduleInterstitialRetry() {
        ADS_HANDLER.removeCallbacks(INTERSTITIAL_RETRY);
        if (interstitialRetryAttempt >= 3) {
            return;
        }
        if (!ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        long delay = 5000L << interstitialRetryAttempt++;
        ADS_HANDLER.postDelayed(INTERSTITIAL_RETRY, delay);
    }

    /**
     * Shows the cached interstitial on the given Activity when every gate passes. When it does not
     * show, the reason is recorded in AdDiagnostics, and a missing or stale ad triggers a new load
     * instead. The FullScreenAds lock keyed by INTERSTITIAL_OWNER is acquired before showing. It
     * is released on dismissal, show failure or exception, after which the next ad is preloaded.
     */
    public static void ShowGoogleInterstitialsAds(Context ctxt, boolean isInternetOn) {
        if (!(ctxt instanceof Activity)) {
            return;
        }
        if (!isInternetOn) {
            return;
        }

        Activity activity = (Activity) ctxt;
        // The host Activity must not be finishing or destroyed and must currently have window
        // focus.
        if (activity.isFinishing() || activity.isDestroyed() || !activity.hasWindowFocus()) {
            AdDiagnostics.record(AdDiagnostics.Placement.SCAN_INTERSTITIAL,
                    AdDiagnostics.Event.HOST_INACTIVE);
            return;
        }
        // The recorded reason is chosen in order: paid first, then unresolved consent, and billing
        // pending otherwise.
        if (isPaidUser(activity) || !AdConsent.canRequestAds(activity)) {
            AdDiagnostics.record(AdDiagnostics.Placement.SCAN_INTERSTITIAL,
                    isPaidUser(activity) ? AdDiagnostics.Event.PREMIUM
                            : !AdConsent.isConsentReadyForAds(activity)
                            ? AdDiagnostics.Event.CONSENT_UNRESOLVED
                            : AdDiagnostics.Event.BILLING_PENDING);
            return;
        }
        if (!isInterstitialReady()) {
            AdDiagnostics.record(AdDiagnostics.Placement.SCAN_INTERSTITIAL,
                    AdDiagnostics.Event.AD_NOT_READY);
            // Clearing the slot discards an ad past its age limit. The load that follows starts
            // only when none is already in flight.
            interstitialAd_Global = null;
            LoadInterstitialsAds(activity, true);
            return;
        }
        // acquireScan takes the current elapsed time. When it refuses, the diagnostic
        // distinguishes another full-screen ad being busy from an active cooldown.
        if (!FullScreenAds.INSTANCE.acquireScan(INTERSTITIAL_OWNER,
                SystemClock.elapsedRealtime())) {
            AdDiagnostics.record(AdDiagnostics.Placement.SCAN_INTERSTITIAL,
                    FullScreenAds.INSTANCE.isBusy()
                            ? AdDiagnostics.Event.FULL_SCREEN_BUSY
                            : AdDiagnostics.Event.COOLDOWN_ACTIVE);
            return;
        }

        // The ad is removed from the shared slot before showing, so it cannot be shown twice and
        // isInterstitialReady does not block the next load.
        InterstitialAd ad = interstitialAd_Global;
        interstitialAd_Global = null;
        Context appContext = activity.getApplicationContext();
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            // Guards against releasing the lock and reloading twice when more than one terminal
            // callback fires.
            private boolean completed;

            private void finished() {
                if (completed) {
                    return;
                }
                completed = true;
                FullScreenAds.INSTANCE.releaseWithoutCooldown(INTERSTITIAL_OWNER);
                LoadInterstitialsAds(appContext, true);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (completed) {
                    return;
                }
                AdDiagnostics.record(AdDiagnostics.Placement.SCAN_INTERSTITIAL,
                        AdDiagnostics.Event.DISMISSED);
                // Dismissal ends the slot through finishScan with the dismissal time, whereas a
                // show failure only releases it through releaseWithoutCooldown.
                FullScreenAds.INSTANCE.finishScan(INTERSTITIAL_OWNER,
                        SystemClock.elapsedRealtime());
                finished();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AdDiagnostics.record(AdDiagnostics.Placement.SCAN_INTERSTITIAL,
                        AdDiagnostics.Event.SHOW_FAILED);
                finished();
            }

            @Override
            public void onAdImpression() {
                AdDiagnostics.record(AdDiagnostics.Placement.SCAN_INTERSTITIAL,
                        AdDiagnostics.Event.IMPRESSION);
            }

            @Override
            public void onAdClicked() {
                // A click on the ad makes FullScreenAds suppress the next app-open ad.
                FullScreenAds.INSTANCE.suppressNextAppOpen();
            }
        });
        try {
            ad.show(activity);
        } catch (RuntimeException showFailed) {
            // An exception from show releases the lock without cooldown and starts a reload,
            // matching the show-failure callback.
            FullScreenAds.INSTANCE.releaseWithoutCooldown(INTERSTITIAL_OWNER);
            LoadInterstitialsAds(activity.getApplicationContext(), true);
        }
    }

    /**
     * Ready means an ad is cached and was loaded less than 55 minutes ago on the elapsedRealtime
     * clock, which keeps counting during sleep. An ad loaded 56 minutes earlier is therefore not
     * ready.
     */
    private static boolean isInterstitialReady() {
        return interstitialAd_Global != null
                && SystemClock.elapsedRealtime() - interstitialLoadTimeMs < INTERSTITIAL_MAX_AGE_MS;
    }


    /**
     * Logs the nanosecond gap between the two arguments as days, hours, minutes and seconds. Hours
     * and minutes are totals, not remainders: a gap of 3,725,000 ms prints "0 days, 1 hours, 62
     * min, 5 sec".
     */
    public static void printTimeDifference(long currentFrameTimeInNanos, long startTimeInNanos) {

        System_out_println(String.format(
                "%d days, %d hours, %d min, %d sec",
                TimeUnit.MILLISECONDS.toDays(getDifference(currentFrameTimeInNanos, startTimeInNanos)),
                TimeUnit.MILLISECONDS.toHours(getDifference(currentFrameTimeInNanos, startTimeInNanos)),
                TimeUnit.MILLISECONDS.toMinutes(getDifference(currentFrameTimeInNanos, startTimeInNanos)),
                TimeUnit.MILLISECONDS.toSeconds(getDifference(currentFrameTimeInNanos, startTimeInNanos)) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(getDifference(currentFrameTimeInNanos, startTimeInNanos)))
        ));
    }



    /**
     * Subtracts the two values and converts nanoseconds to milliseconds, truncating toward zero.
     * For example, 2,500,000 ns gives 2 ms, and -2,500,000 gives -2.
     */
    public static long getDifference(long date1, long date2) {
        long different = date1 - date2;

        // nanoseconds to milliseconds
        double result = (different / 1000000.0);
        return (long) result;

    }

    /*Open PlayStore Rating page*/
    public static void getOpenPlayStoreRatingPageIntent(Context cntx) {

        // Starts the store rating page directly instead of returning an intent. It uses the same
        // market-scheme-then-web fallback as OpenRateUsDialog.
        Uri uri = Uri.parse("market://details?id=" + Constant.DFF_PACKAGE_NAME);
        try {
            cntx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException anfe) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + Constant.DFF_PACKAGE_NAME);
            cntx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /*Permission Alert Message*/
    public static android.app.AlertDialog permissionAlert(final Context cntx) {
        // Builds and immediately shows a non-cancelable dialog, returning it already visible. OK
        // opens this app's details page in system settings. NEW_TASK allows starting it from a
        // non-activity context, and the page is kept out of history and recents. Cancel has no
        // listener and only closes the dialog.
        return new android.app.AlertDialog.Builder(cntx).setTitle(cntx.getString(R.string.to_give_permission)).setMessage(cntx.getString(R.string.to_grant_permission)).setPositiveButton(cntx.getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setData(Uri.parse("package:" + cntx.getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                cntx.startActivity(i);
            }
        }).setNegativeButton(cntx.getString(R.string.cancel), null).setCancelable(false).show();

    }





    /*Open the promoted app, or its store page when it is not installed*/
    public static void Show_PromotionalApps_Ads(Context cntx) {

        // A missing promoted package has its store page opened with referrer parameters,
        // preferring the store app and falling back to the web page. An installed one is launched
        // through its launch intent.
        if (!Constant.IsPackageExist(cntx, "com.systweak.duplicatecontactfixer")) {

            try {
                cntx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.systweak.duplicatecontactfixer&referrer=utm_source%3Dandroid_app_dff_home%26utm_medium%3Dinside_android_app%26utm_term%3Dsac%26utm_content%3Dsac_data%26utm_campaign%3Dandroid_app_dff_home%26anid%3Dadmob")));
            } catch (ActivityNotFoundException anfe) {
                cntx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.systweak.duplicatecontactfixer&referrer=utm_source%3Dandroid_app_dff_home%26utm_medium%3Dinside_android_app%26utm_term%3Dsac%26utm_content%3Dsac_data%26utm_campaign%3Dandroid_app_dff_home%26anid%3Dadmob")));
            }

        } else {
            Intent LaunchIntent = cntx.getPackageManager().getLaunchIntentForPackage("com.systweak.duplicatecontactfixer");
            cntx.startActivity(LaunchIntent);
        }

        return;
    }


    /**
     * Referrer suffix that openPlayStore appends after the id parameter of a store link. It begins
     * with '&', so it can only follow an existing query parameter.
     */
    public static final String Campaigning_ForSystweakADS = "&referrer=utm_source%3Dandroid_dpf_ads%26utm_medium%3Dinside_android_app%26utm_term%3Dandroid_dpf%26utm_content%3Dandroid_dpf_data%26utm_campaign%3Dandroid_dpf_install_nag_ads%26anid%3Dadmob";

    /**
     * Applies one typeface to every TextView under root, recursing into nested ViewGroups. Buttons
     * and other TextView subclasses are included. The font is loaded from assets once and cached
     * in the static field type for later calls.
     */
    public static void replaceFonts(ViewGroup root, Context cntx) {

        if (type == null) {
            type = Typeface.createFromAsset(cntx.getAssets(), "Roboto-Regular.ttf");
        }

        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                replaceFonts((ViewGroup) child, cntx);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(type);
            }
        }
    }

    /**
     * Shared by all replaceFonts calls. It is filled on first use from that caller's assets and
     * never reset.
     */
    public static Typeface type;

    public static void System_out_println(String value) {

    }

    /**
     * A user counts as paid only when the "purchased" preference holds exactly 1; a missing key
     * reads as 0.
     */
    public static boolean isPaidUser(Context cntx) {
        SharedPreferences sharedPreferences = DiskUtils.getSharedPrefrences(cntx);
        return sharedPreferences.getInt("purchased", 0) == 1;
    }

    /**
     * Returns the size in the largest unit that is at least 1, without saying which unit. For
     * example, 1,572,864 bytes gives 1.5 (megabytes) and 2048 gives 2.0 (kilobytes), while
     * anything under 1024 bytes gives 0. The context is not used.
     */
    public static double sizeInteger(Context context, double bite) {
        double tarSize = 0;

        //bite is the no of bytes of the File
        double kilobyte = (bite / 1024);
        double megabyte = (kilobyte / 1024);
        double gigabyte = (megabyte / 1024);
        double terabyte = (gigabyte / 1024);
        double petabyte = (terabyte / 1024);

        if (kilobyte >= 1) {
            tarSize = kilobyte;
        }

        if (megabyte >= 1) {
            tarSize = megabyte;
        }

        if (gigabyte >= 1) {
            tarSize = gigabyte;
        }

        if (terabyte >= 1) {
            tarSize = terabyte;
        }

        if (petabyte >= 1) {
            tarSize = petabyte;
        }

        return tarSize;
    }

    /**
     * Computes an anchored adaptive banner size for the full screen width in density-independent
     * pixels. For example, 1080 pixels at density 2.75 give 392 dp after truncation.
     */
    public static AdSize getAdSize(Activity mActivity) {

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth);
    }

    /**
     * Connects to the install referrer service. On OK the details are read and reported before the
     * connection is ended; any other response ends it immediately. A disconnect is ignored, and
     * this code makes no reconnection attempt.
     */
    public static void getInstallReferrer(Context context) {

        InstallReferrerClient mReferrerClient = InstallReferrerClient.newBuilder(context).build();
        mReferrerClient.startConnection(new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        break;
                    default:
                        mReferrerClient.endConnection();
                        return;
                }
                getReferrerDetails(context, mReferrerClient);
                mReferrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * Logs the raw referrer and the instant-app parameter, then starts ReferrerAsync only for a
     * non-empty referrer string. A RemoteException from the service is logged, and nothing is
     * sent.
     */
    private static void getReferrerDetails(Context context, InstallReferrerClient mReferrerClient) {

        if (mReferrerClient != null) {
            try {
                ReferrerDetails response = mReferrerClient.getInstallReferrer();
                Log.e("referrer", "referrer  " + response.getInstallReferrer() + " play store params " + response.getGooglePlayInstantParam());
                String referrerUrl = response.getInstallReferrer();
                if (referrerUrl != null && !TextUtils.isEmpty(referrerUrl)) {
                    new ReferrerAsync(context).execute(referrerUrl);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Probes PackageManager for the package; NameNotFoundException means it is not installed.
     */
    public static boolean appInstalledOrNot(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the web store page for the package with the campaign suffix appended. NEW_TASK is
     * added for non-activity contexts, which Android requires when starting an activity from
     * outside an activity.
     */
    public static void openPlayStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + Campaigning_ForSystweakADS));
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Writes the count as decimal text to a file in the public Downloads folder, named "cntdff_"
     * followed by the package constant. The folder is created if needed, and any earlier value is
     * overwritten. Write failures are logged and otherwise ignored.
     */
    public static void saveCountToExternalStorage(int count, Context context) {
        try {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!downloadsDir.exists()) {
                downloadsDir.mkdirs();
            }
            File countFile = new File(downloadsDir, "cntdff_" + Constant.DFF_PACKAGE_NAME);
            FileWriter writer = new FileWriter(countFile);
            writer.write(String.valueOf(count));
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back the count written by saveCountToExternalStorage. A missing file, a read error or
     * non-integer content returns 20. An empty file also returns 20, because readLine then returns
     * null and parseInt throws NumberFormatException.
     */
    public static int getCountFromExternalStorage(Context context) {
        try {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File countFile = new File(downloadsDir, "cntdff_" + Constant.DFF_PACKAGE_NAME);
            if (countFile.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(countFile));
                String line = reader.readLine();
                reader.close();
                return Integer.parseInt(line);
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return 20;
    }

    /**
     * Sends one install-tracking GET request in the background, built from the referrer and device
     * details. The session is marked as having handled the referrer whether or not the request
     * succeeds.
     */
    private static class ReferrerAsync extends AsyncTask<String, Void, Void> {

        Context context;

        ReferrerAsync(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {


            //We will use HttpClient to make connection to our url and finally fetch the page content.
            String URLWebsite = "https://www.install-tracking.example/InstallTracking.aspx?productId=18";
            String URLAddonWebsite;


            try {
                // Spaces are stripped from the manufacturer, model and OS release because these
                // three values are appended as raw text after the built URL. A space there would
                // make new URI throw. The referrer parameters go through the Uri builder instead.
                String manufacturer = Build.MANUFACTURER;
                if (manufacturer.contains(" ")) {
                    manufacturer = manufacturer.replace(" ", "");
                }

                String model = Build.MODEL;
                if (model.contains(" ")) {
                    model = model.replace(" ", "");
                }

                String OS_Version = Build.VERSION.RELEASE;
                if (OS_Version.contains(" ")) {
                    OS_Version = OS_Version.replace(" ", "");
                }

                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();

                HttpContext localContext = new BasicHttpContext();

                // The referrer's own parameters are passed on, each name and value encoded.
                Uri referrer = Uri.parse("?" + params[0]);
                // The '?' prefix on the raw referrer turns it into a query, so
                // getQueryParameterNames can read it. For example, "a=1&b=2" yields names a and b
                // with values 1 and 2, which are copied onto the tracking URL in that order.
                Uri.Builder url = Uri.parse(URLWebsite).buildUpon();
                for (String name : referrer.getQueryParameterNames()) {
                    for (String value : referrer.getQueryParameters(name)) url.appendQueryParameter(name, value);
                }
                // The fixed fields follow the referrer parameters: device_name carries the model,
                // device_type the manufacturer, random_number a value from nextLong, and ad_id is
                // left empty.
                URLAddonWebsite = url.build()
                        + "&device_name="
                        + model
                        + "&os_version="
                        + OS_Version
                        + "&random_number="
                        + nextLong()
                        + "&ad_id="
                        + "" + "&device_type=" + manufacturer;
                request.setURI(new URI(URLAddonWebsite));

                HttpResponse response = client.execute(request, localContext);
                String result = EntityUtils.toString(response.getEntity());
                GlobalMethods.System_out_println("Response======" + result);
                client.getConnectionManager().shutdown();


            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs after success or any caught exception, so the session flag is set even
                    // when the request fails.
                    new Session(context).setInstallReferrer(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

}
