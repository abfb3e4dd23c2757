/* Stand-in for the Google Mobile Ads SDK (an ad service that cannot be had here):  a native ad, whose headline is a plain "Ad". */
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public String getHeadline() {
        return "Ad";
    }
}
