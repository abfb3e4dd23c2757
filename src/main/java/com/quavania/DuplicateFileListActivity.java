package com.quavania;

/**
 * The marked-file counters that DuplicateFileAdapter keeps.
 */
public class DuplicateFileListActivity {
    /**
     * Static, so the counts last across screens until the process ends.
     */
    public static int totalCheckedItemCount;
    public static long totalCheckedItemSize;
}
