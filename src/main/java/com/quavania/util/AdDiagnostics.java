/*
 * Logs each ad event with its placement and a running count shared by all placements.
 */
package com.quavania.util;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts ad events and logs each with its placement and the running count.
 */
public final class AdDiagnostics {
    /**
     * One counter for every placement and event, kept atomic so calls from any thread get distinct
     * numbers.
     */
    private static final AtomicInteger count = new AtomicInteger();

    private AdDiagnostics() {
    }

    public static void record(Placement placement, Event event) {
        // For example, the third call ever, with SCAN_NATIVE and LOADED, logs "SCAN_NATIVE LOADED
        // #3".
        Log.d("AdDiagnostics", placement + " " + event + " #" + count.incrementAndGet());
    }

    public enum Placement {SCAN_INTERSTITIAL, SCAN_NATIVE}
    public enum Event {PREMIUM, BILLING_PENDING, CONSENT_UNRESOLVED, HOST_INACTIVE,
        COOLDOWN_ACTIVE, FULL_SCREEN_BUSY, AD_NOT_READY, LOAD_STARTED, LOAD_FAILED,
        LOADED, BOUND, IMPRESSION, DISMISSED, SHOW_FAILED, STALE_CONSENT}
}
