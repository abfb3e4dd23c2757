/*
 * Lists storage root folders. The primary external storage always comes first; when removable is
 * true, it is followed by the root of each other volume that reports an app-specific files folder.
 */
package com.quavania.util;

import android.os.Environment;

import com.quavania.UILApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageHelper {
    /** The storage roots: the primary external storage, and with removable set the other volumes. */
    public static List<File> getStorages(boolean removable) {
        List<File> storages = new ArrayList<>();
        storages.add(Environment.getExternalStorageDirectory());
        if (removable) {
            File[] dirs = UILApplication.getInstance().getExternalFilesDirs(null);
            // Index 0 is the primary volume, which is already added, so the loop starts at 1. A
            // null entry is a volume that is not available now.
            for (int i = 1; i < dirs.length; i++) {
                if (dirs[i] == null) continue;
                String path = dirs[i].getAbsolutePath();
                int android = path.indexOf("/Android/");
                // Cuts the app folder off, so "/storage/sd1/Android/data/x/files" becomes
                // "/storage/sd1". A path without "/Android/" is kept whole.
                storages.add(new File(android > 0 ? path.substring(0, android) : path));
            }
        }
        return storages;
    }
}
