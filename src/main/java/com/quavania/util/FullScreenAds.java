/*
 * Coordinates full-screen ads within the process through the single INSTANCE, with every method
 * synchronized on it. Only one owner holds the display slot at a time, and a new acquire is
 * refused until the requested interval has passed since the last release. Callers supply the
 * timestamps. Scans have their own 60-second throttle and also take the shared slot with the
 * 20-second cross-format gap. The app-open opportunity and suppression flags are one-shot: the
 * consume methods read and clear them.
 */
package com.quavania.util;

public final class FullScreenAds {
    public static final FullScreenAds INSTANCE = new FullScreenAds();
    public static final long CROSS_FORMAT_INTERVAL_MS = 20 * 1000L;

    private static final long SCAN_INTERVAL_MS = 60 * 1000L;

    private Object owner;
    /**
     * -1 means nothing has finished yet, so the first acquire skips the cooldown check.
     */
    private long lastFinishedAt = -1L;
    private boolean appOpenOpportunity;
    private boolean suppressNextAppOpen;
    private long lastScanFinishedAt = -1L;

    public synchronized void beginAppOpenOpportunity() {
        // consumeAppOpenSuppression runs first, so a pending suppression is cleared even when the
        // slot is busy.
        appOpenOpportunity = !consumeAppOpenSuppression() && owner == null;
    }

    public synchronized boolean hasAppOpenOpportunity() {
        return appOpenOpportunity;
    }

    public synchronized boolean consumeAppOpenOpportunity() {
        boolean value = appOpenOpportunity;
        appOpenOpportunity = false;
        return value;
    }

    public synchronized boolean acquire(Object requestOwner, long now, long requestedIntervalMs) {
        // With lastFinishedAt 100000, a 20000 ms interval refuses the request at now 115000 (gap
        // 15000) and allows it at 120000.
        if (owner != null || (lastFinishedAt >= 0L && (now - lastFinishedAt) < requestedIntervalMs)) {
            return false;
        }
        owner = requestOwner;
        return true;
    }

    public synchronized void release(Object requestOwner, long now) {
        // The check compares identity, so a release from anyone but the current owner is ignored
        // and does not start a cooldown.
        if (owner == requestOwner) {
            owner = null;
            lastFinishedAt = now;
        }
    }

    public synchronized boolean acquireScan(Object requestOwner, long now) {
        // With the last scan finished at 0, a scan at 59999 is refused and one at 60000 passes on
        // to acquire.
        boolean scanThrottleAllows = lastScanFinishedAt < 0L || (now - lastScanFinishedAt) >= SCAN_INTERVAL_MS;
        if (!scanThrottleAllows) {
            return false;
        }
        // Reserve a cross-format slot once the scan interval has passed.
        return acquire(requestOwner, now, CROSS_FORMAT_INTERVAL_MS);
    }

    public synchronized void finishScan(Object requestOwner, long now) {
        // The scan time is recorded only for the real owner; otherwise a stranger's call could
        // start the scan throttle.
        if (owner != requestOwner) {
            return;
        }
        lastScanFinishedAt = now;
        release(requestOwner, now);
    }

    /**
     * Frees the slot without stamping lastFinishedAt, so the next acquire faces no cooldown from
     * this use.
     */
    public synchronized void releaseWithoutCooldown(Object requestOwner) {
        if (owner == requestOwner) {
            owner = null;
        }
    }

    public synchronized boolean isBusy() {
        return owner != null;
    }

    public synchronized void suppressNextAppOpen() {
        suppressNextAppOpen = true;
    }

    public synchronized boolean consumeAppOpenSuppression() {
        boolean value = suppressNextAppOpen;
        suppressNextAppOpen = false;
        return value;
    }
}
