package com.quavania.constant;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quavania.util.Connectivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Constant {
    public static final String DFF_PACKAGE_NAME = "com.quavania";
    /** The rate-us prompt shows again after three days. */
    public static final long rememberRtingAlertTimeInterval = 3 * 24 * 60 * 60 * 1000L;
    /** File name of the saved free-deletion allowance. */
    public static final String FreeTrialCount = "FreeTrialCount";
    public static boolean dataPath;

    /** The scan categories; the code is the typeID the result adapters switch on. */
    public enum CategoryTypeID {
        audio(1), video(2), pictures(3), documents(4), fullscan(5);

        private final int code;

        CategoryTypeID(int code) {
            this.code = code;
        }

        public int getCategoryCode() {
            return code;
        }
    }

    public static boolean isInternetOn(Context context) {
        return Connectivity.isInternetOn(context);
    }

    public static boolean IsPackageExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String StringDate(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    /** Serializes an object to a named file in the app's external files folder. */
    public static void SavingSerializedObject(Context context, String name, Object object) {
        // Any failure is logged and swallowed, so the caller is not told that the object was not
        // saved.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getExternalFilesDir(null), name)))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads back an object saved by SavingSerializedObject, or null when there is none. */
    public static Object SerializedObjectfromSdcard(String name, Context context) {
        File file = new File(context.getExternalFilesDir(null), name);
        // A missing file returns null without logging; a file that cannot be read or deserialized
        // also returns null.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
