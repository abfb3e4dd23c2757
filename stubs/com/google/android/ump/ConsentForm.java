/* Stand-in for the User Messaging Platform (an ad consent service that cannot be had here):  the consent form's dismissal callback. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
