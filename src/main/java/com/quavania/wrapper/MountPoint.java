/*
 * Maps each storage root reported by StorageHelper to a MountPoint and asks the platform whether
 * that root is removable. getHoneycombSdcard picks the first removable root. getMountPoints builds
 * a new map on every call and sets the static init flag each time.
 */
package com.quavania.wrapper;

import android.content.Context;
import android.os.Environment;

import com.quavania.util.StorageHelper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A storage volume by its root path.
 */
public class MountPoint {
    public static boolean init;

    public final String root;
    public final boolean removable;

    private MountPoint(File root) {
        this.root = root.getAbsolutePath();
        boolean isRemovable;
        try {
            isRemovable = Environment.isExternalStorageRemovable(root);
        } catch (IllegalArgumentException notAVolume) {
            isRemovable = false;
        }
        removable = isRemovable;
    }

    /** The storage volumes by path. */
    public static Map<String, MountPoint> getMountPoints(Context context) {
        // Insertion order follows StorageHelper, with the primary storage first, so
        // getHoneycombSdcard returns the first removable root in that order. A repeated path
        // replaces the earlier entry.
        Map<String, MountPoint> points = new LinkedHashMap<>();
        for (File storage : StorageHelper.getStorages(true)) {
            points.put(storage.getAbsolutePath(), new MountPoint(storage));
        }
        init = true;
        return points;
    }

    /** The removable card's path, or null when there is none. */
    public static String getHoneycombSdcard(Context context) {
        for (MountPoint point : getMountPoints(context).values()) {
            if (point.removable) {
                return point.root;
            }
        }
        return null;
    }
}
