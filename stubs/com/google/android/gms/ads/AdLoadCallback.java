/* Stand-in for the Google Mobile Ads SDK (an ad service that cannot be had here):  the result of a full-screen ad load. */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Answers a load on the main looper: an empty ad unit id is an invalid request. */
    public static <AdT> void answer(String adUnitId, AdT ad, AdLoadCallback<AdT> callback) {
        MobileAds.MAIN.post(() -> {
            // Only an empty id fails here; the SDK can also report no fill.
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }
}
