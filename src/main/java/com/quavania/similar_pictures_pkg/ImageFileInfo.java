package com.quavania.similar_pictures_pkg;

import android.net.Uri;

/**
 * One picture of a similar-pictures scan.
 */
public class ImageFileInfo {
    public String filePath;
    public long fileSize;
    /**
     * Marked for deletion.
     */
    public boolean isMark;
    /** The picture's key in ImageProcessor.listImageFileInfo. */
    public int keyNode;
    public int groupNumber;
    /** Best similarity with another picture of its group, 0..1. */
    public float match;
    public Uri fileMedia_URI;

    /**
     * keyNode, groupNumber and match start at 0, and isMark at false, until set.
     */
    public ImageFileInfo(String filePath, long fileSize, Uri fileMedia_URI) {
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileMedia_URI = fileMedia_URI;
    }
}
