/* Stand-in for the Google Mobile Ads SDK (an ad service that cannot be had here):  an ad error. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
