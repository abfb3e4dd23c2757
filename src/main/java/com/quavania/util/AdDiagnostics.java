package com.quavania.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Placeholder: record ignores its arguments and count is never changed.
 */
public final class AdDiagnostics {
    private static final AtomicInteger count = new AtomicInteger();

    private AdDiagnostics() {
    }

    public static void record(Placement placement, Event event) {
    }

    public enum Placement {SCAN_INTERSTITIAL, SCAN_NATIVE}
    public enum Event {PREMIUM, BILLING_PENDING, CONSENT_UNRESOLVED, HOST_INACTIVE,
        COOLDOWN_ACTIVE, FULL_SCREEN_BUSY, AD_NOT_READY, LOAD_STARTED, LOAD_FAILED,
        LOADED, BOUND, IMPRESSION, DISMISSED, SHOW_FAILED, STALE_CONSENT}
}
