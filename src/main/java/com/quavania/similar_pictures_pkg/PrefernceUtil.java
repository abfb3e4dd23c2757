/*
 * Reads and writes the deleted-pictures count in the "dff_session" store, which Session also uses.
 * The store is reached through the application instance, so no Context is needed, and a count that
 * was never saved reads as 0.
 */
package com.quavania.similar_pictures_pkg;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavania.UILApplication;

/**
 * The lifetime count of deleted similar pictures.
 */
public class PrefernceUtil {
    private static SharedPreferences preferences() {
        return UILApplication.getInstance().getSharedPreferences("dff_session", Context.MODE_PRIVATE);
    }

    public static int getTotalDupFilesDel() {
        return preferences().getInt("total_dup_files_del", 0);
    }

    public static void setTotalDupFilesDel(int total) {
        preferences().edit().putInt("total_dup_files_del", total).apply();
    }
}
