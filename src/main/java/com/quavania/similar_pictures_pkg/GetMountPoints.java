/*
 * Copies StorageHelper.getStorages(true) into a new ArrayList on each call, so callers can change
 * the list freely.
 */
package com.quavania.similar_pictures_pkg;

import android.content.Context;

import com.quavania.util.StorageHelper;

import java.io.File;
import java.util.ArrayList;

public class GetMountPoints {
    public GetMountPoints(Context context) {
    }

    /** The storage roots, the primary one first. */
    public ArrayList<File> returnAllMountPoints() {
        return new ArrayList<>(StorageHelper.getStorages(true));
    }
}
