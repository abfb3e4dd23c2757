/* Stand-in for the User Messaging Platform (an ad consent service that cannot be had here):  the consent state, kept in SharedPreferences; it starts REQUIRED. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus {UNKNOWN, NOT_REQUIRED, REQUIRED}

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        // Succeeds at once, sending no request, where the real library fetches the state
        // asynchronously.
        success.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        // An unset status reads REQUIRED, where the real library reports UNKNOWN before any update
        // has run.
        return preferences.getInt("status", ConsentStatus.REQUIRED);
    }

    void setConsentStatus(int status) {
        preferences.edit().putInt("status", status).apply();
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
