/* Stand-in for the Google Mobile Ads SDK (an ad service that cannot be had here):  a banner size in dp. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeightInPixels(Context context) {
        return (int) (height * context.getResources().getDisplayMetrics().density);
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Height here is width/8 dp, kept within 50–90; a width of 320 gives 50.
        return new AdSize(width, Math.max(50, Math.min(90, width / 8)));
    }
}
