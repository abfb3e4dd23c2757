/* Stand-in for the Google Mobile Ads SDK (an ad service that cannot be had here):  loads native ads; the answer comes on the main looper. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeListener = builder.nativeListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.MAIN.post(() -> {
            // An empty id ends silently: unlike the SDK, this stub has no withAdListener.
            if (adUnitId == null || adUnitId.isEmpty()) return;
            if (nativeListener != null) nativeListener.onNativeAdLoaded(new NativeAd());
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
