/* Stand-in for the Google Mobile Ads SDK (an ad service that cannot be had here):  the view that holds a native ad. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the SDK registers the view.
     */
    public void setHeadlineView(View view) {
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
