/*
 * Holds a title and an integer icon, both fixed by the constructor and only read back through the
 * two getters.
 */
package com.quavania.wrapper;

/**
 * One drawer entry: its title and icon.
 */
public class NavDrawerItem {
    private final String title;
    private final int icon;

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
