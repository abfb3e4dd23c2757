package com.quavania.similar_pictures_pkg;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Collects the JPEG pictures to compare, from a folder walk or from the media store.
 */
public class Scanner {
    /** Pictures smaller than this are too small to compare. */
    static final long MIN_FILE_LENGTH = 1024;

    private final Context context;
    /**
     * Path to media store uri. It stays null until the first mediaUri call, which fills it from
     * one query of the whole store.
     */
    private HashMap<String, Uri> mediaUris;
    /** Path -> picture. */
    public HashMap<String, ImageFileInfo> allImages = new HashMap<>();
    public ArrayList<String> dirsPath = new ArrayList<>();
    public int folderFileExlusionCount;
    public int ignoreMinFileLengthCount;

    public Scanner(Context context) {
        this.context = context;
    }

    /** Lists path and, when recursive, every folder below it into dirsPath. */
    public void returnAllDirPath(String path, boolean recursive) {
        File dir = new File(path);
        // A file or missing path adds nothing, not even itself.
        if (!dir.isDirectory()) return;
        dirsPath.add(dir.getAbsolutePath());
        File[] children = dir.listFiles();
        // listFiles gives null for an unreadable folder. That folder is still listed, but nothing
        // below it is.
        if (!recursive || children == null) return;
        for (File child : children) {
            if (child.isDirectory()) returnAllDirPath(child.getAbsolutePath(), true);
        }
    }

    private static boolean isJpeg(String name) {
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg");
    }

    /** Walks a folder for JPEG pictures, leaving out hidden folders and too-small files. */
    public void getAllImagesFromApiScan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                // Folders whose names start with a dot are counted and not walked. Hidden files in
                // visible folders are still taken.
                if (file.getName().startsWith(".")) {
                    folderFileExlusionCount++;
                } else {
                    getAllImagesFromApiScan(file);
                }
            } else if (isJpeg(file.getName())) {
                // Files under 1024 bytes are counted instead of added. Keys are absolute paths, so
                // the same file found twice is kept once.
                if (file.length() < MIN_FILE_LENGTH) {
                    ignoreMinFileLengthCount++;
                } else {
                    allImages.put(file.getAbsolutePath(), new ImageFileInfo(file.getAbsolutePath(), file.length(), mediaUri(file)));
                }
            }
        }
    }

    /** The media store's uri of a file, needed to ask the platform to delete it. */
    private Uri mediaUri(File file) {
        // Only the first call queries the store; later files reuse the map. A file the store does
        // not know gets a null uri.
        if (mediaUris == null) {
            mediaUris = new HashMap<>();
            queryGallery(null);
        }
        return mediaUris.get(file.getAbsolutePath());
    }

    /** The media store's JPEG pictures, each with its content uri. */
    public void getAllImagesFromGallery() {
        queryGallery(allImages);
    }

    private void queryGallery(HashMap<String, ImageFileInfo> into) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE},
                null, null, null)) {
            // A null cursor, when the query fails, adds nothing.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                // When filling the uri map, every image is taken, whatever its type or size.
                if (into == null) {
                    mediaUris.put(path, uri);
                } else if (isJpeg(path)) {
                    // Uses the size recorded in the store, not the file's current length.
                    if (cursor.getLong(2) < MIN_FILE_LENGTH) {
                        ignoreMinFileLengthCount++;
                    } else {
                        into.put(path, new ImageFileInfo(path, cursor.getLong(2), uri));
                    }
                }
            }
        }
    }
}
