/*
 * Wraps the "dff_session" SharedPreferences with a getter and setter for each setting, and
 * PrefernceUtil reads the same store. Each setter uses apply, so later getters see the value at
 * once while the disk write happens in the background. Each getter supplies its own default when
 * the key was never written.
 */
package com.quavania.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavania.systweak.GlobalMethods.GlobalMethods;

/**
 * The app's settings and counters, kept in one SharedPreferences store.
 */
public class Session {
    private final SharedPreferences prefs;
    private final Context context;

    public Session(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("dff_session", Context.MODE_PRIVATE);
    }

    public int getLvl() {
        // The default of 86 percent appears in LevelSettings as slider progress 16, because that
        // screen subtracts MIN_LEVEL, which is 70.
        return prefs.getInt("lvl", 86);
    }

    public void setLvl(int lvl) {
        prefs.edit().putInt("lvl", lvl).apply();
    }

    /** The free-deletion allowance of an unpaid user; without a count of its own, the one saved to Download (20 if none). */
    public int getUserFreeCleaningCount() {
        // The key is checked before getInt, so the 20 passed as its default is never returned
        // here. Until setUserFreeCleaningCount is called once, the count always comes from
        // GlobalMethods.
        return prefs.contains("free_cleaning_count") ? prefs.getInt("free_cleaning_count", 20) : GlobalMethods.getCountFromExternalStorage(context);
    }

    public void setUserFreeCleaningCount(int count) {
        prefs.edit().putInt("free_cleaning_count", count).apply();
    }

    public boolean getSameFileSize() {
        // The default is true, so files are compared by size unless the user turns this off.
        // Matching by name, below, defaults to false.
        return prefs.getBoolean("same_file_size", true);
    }

    public void setSameFileSize(boolean value) {
        prefs.edit().putBoolean("same_file_size", value).apply();
    }

    public boolean getSameFileName() {
        return prefs.getBoolean("same_file_name", false);
    }

    public void setSameFileName(boolean value) {
        prefs.edit().putBoolean("same_file_name", value).apply();
    }

    public boolean getIsHiddenInclude() {
        return prefs.getBoolean("hidden_include", false);
    }

    public void setIsHiddenInclude(boolean value) {
        prefs.edit().putBoolean("hidden_include", value).apply();
    }

    public boolean getIsZeroByteInclude() {
        return prefs.getBoolean("zero_byte_include", false);
    }

    public void setIsZeroByteInclude(boolean value) {
        prefs.edit().putBoolean("zero_byte_include", value).apply();
    }

    public int getLanguageradioposition(Context context) {
        return prefs.getInt("language_position", 0);
    }

    public void setLanguageradioposition(int position) {
        prefs.edit().putInt("language_position", position).apply();
    }

    public String getVersionCode() {
        return prefs.getString("version_code", "");
    }

    public void setVersionCode(String versionCode) {
        prefs.edit().putString("version_code", versionCode).apply();
    }

    public long getremeberRatingAlert() {
        // A stored time value; 0 means one was never saved.
        return prefs.getLong("rating_alert", 0L);
    }

    public void setremeberRatingAlert(long time) {
        prefs.edit().putLong("rating_alert", time).apply();
    }

    public int getAppVersionno() {
        return prefs.getInt("app_version_no", 0);
    }

    public void setAppVersionno(int versionNo) {
        prefs.edit().putInt("app_version_no", versionNo).apply();
    }

    public int getDelValue() {
        return prefs.getInt("delete_value", 0);
    }

    public void setDeleteValue(int value) {
        prefs.edit().putInt("delete_value", value).apply();
    }

    public boolean getPermissionGranted1() {
        return prefs.getBoolean("permission_granted", false);
    }

    public void setPermissionGranted1(boolean granted) {
        prefs.edit().putBoolean("permission_granted", granted).apply();
    }

    public void setClose(boolean close) {
        prefs.edit().putBoolean("close", close).apply();
    }

    public void setPurchaseToken(String token) {
        prefs.edit().putString("purchase_token", token).apply();
    }

    public boolean getInstallReferrer() {
        // The default is false, meaning no referrer has been recorded as sent.
        return prefs.getBoolean("install_referrer", false);
    }

    public void setInstallReferrer(boolean sent) {
        prefs.edit().putBoolean("install_referrer", sent).apply();
    }
}
