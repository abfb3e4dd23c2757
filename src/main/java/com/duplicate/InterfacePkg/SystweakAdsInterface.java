package com.duplicate.InterfacePkg;

/**
 * Told when the app list is ready, so the ads icon can show.
 */
public interface SystweakAdsInterface {
    /**
     * The implementer shows the icon itself; this call passes no data about the list.
     */
    void ShowAdsIcon();
}
