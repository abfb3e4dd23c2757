/* Stand-in for the Google Mobile Ads SDK (an ad service that cannot be had here):  the start-up callback. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
