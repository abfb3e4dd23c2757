/* Stand-in for the Google Mobile Ads SDK (an ad service that cannot be had here):  full-screen ad events. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    /** Plays a shown ad: impression, then dismissal, on the main looper. */
    public static void play(FullScreenContentCallback callback) {
        MobileAds.MAIN.post(() -> {
            if (callback == null) return;
            // Never reports clicks or show failures, unlike the SDK.
            callback.onAdImpression();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
