/*
 * Unit-tests the FullScreenAds gate with explicit millisecond clock values. Only one owner holds
 * it at a time, release calls from other owners are ignored, and the cooldowns for full-screen ads
 * and for scans run from the moment of release.
 */
package com.quavania.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FullScreenAdsTest {
    private final FullScreenAds gate = new FullScreenAds();
    private final Object first = new Object();
    private final Object second = new Object();

    @Test
    public void admitsOneOwnerAndKeepsTheCooldownFromItsRelease() {
        assertTrue(gate.acquire(first, 1000, 20000));
        assertFalse(gate.acquire(second, 1000, 0));
        gate.release(second, 2000);
        assertTrue(gate.isBusy());
        gate.release(first, 100000);
        // The cooldown of 20000 counted from the release at 100000 ends at 120000, so 119999 is
        // refused and 120000 is admitted.
        assertFalse(gate.acquire(second, 119999, 20000));
        assertTrue(gate.acquire(second, 120000, 20000));
        gate.releaseWithoutCooldown(second);
        assertFalse(gate.isBusy());
        // releaseWithoutCooldown frees the gate but keeps the earlier cooldown to 120000, so a
        // request at 110000 is still refused.
        assertFalse(gate.acquire(first, 110000, 20000));
    }

    @Test
    public void throttlesScansForAMinuteAfterOneFinishes() {
        assertTrue(gate.acquireScan(first, 0));
        gate.finishScan(second, 10000);
        assertTrue(gate.isBusy());
        gate.finishScan(first, 10000);
        // Scans wait 60000 ms after the finish at 10000: 69999 is refused, 70000 admitted.
        assertFalse(gate.acquireScan(first, 69999));
        assertTrue(gate.acquireScan(first, 70000));
    }

    @Test
    public void aSuppressionCancelsOneAppOpenOpportunity() {
        gate.suppressNextAppOpen();
        gate.beginAppOpenOpportunity();
        assertFalse(gate.consumeAppOpenOpportunity());
        gate.beginAppOpenOpportunity();
        assertTrue(gate.consumeAppOpenOpportunity());
        assertFalse(gate.consumeAppOpenOpportunity());
        // While another owner holds the gate, beginning an app-open opportunity leaves none
        // pending.
        gate.acquire(first, 0, 0);
        gate.beginAppOpenOpportunity();
        assertFalse(gate.hasAppOpenOpportunity());
    }
}
