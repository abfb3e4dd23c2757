package com.quavania.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DiskUtils {
    /** The store that holds the "purchased" flag. */
    public static SharedPreferences getSharedPrefrences(Context context) {
        // Kept apart from the "dff_session" settings store.
        return context.getSharedPreferences("dff_purchase", Context.MODE_PRIVATE);
    }
}
