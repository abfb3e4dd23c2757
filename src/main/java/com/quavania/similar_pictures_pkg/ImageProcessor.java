package com.quavania.similar_pictures_pkg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Gives each picture a 64-bit difference hash of its shrunk greyscale pixels and groups pictures
 * whose hashes are close.
 */
public class ImageProcessor {
    /** Pictures at least this similar to a group's first picture join the group. */
    static final float GROUPING_LEVEL = LevelSettings.MIN_LEVEL / 100f;

    private final Context context;
    /**
     * Keyed by keyNode. Every key in listImageFileInfo has a hash here, because both maps are
     * filled together in ReadAllHashes, and compareForSimilarPhotos unboxes these values.
     */
    private final HashMap<Integer, Long> hashes = new HashMap<>();
    /** keyNode -> picture. */
    public HashMap<Integer, ImageFileInfo> listImageFileInfo = new LinkedHashMap<>();
    public ArrayList<Grouping> arrAllFilesGrouping = new ArrayList<>();

    public static class Grouping {
        /** The keyNodes of the group's pictures, its first picture first. */
        public List<Integer> childrenKey = new ArrayList<>();
    }

    public ImageProcessor(Context context) {
        this.context = context;
    }

    /** Hashes every picture, taking the cached hash when path, size and date still match. */
    public void ReadAllHashes(int count, HashMap<String, ImageFileInfo> allImages) {
        // Cancel checks and progress updates happen only when the context is a SliderMenu. Any
        // other context hashes every picture with no feedback.
        SliderMenu.CalculatehashesTask task = context instanceof SliderMenu ? ((SliderMenu) context).hashTask : null;
        DBAdapter db = new DBAdapter(context).open();
        try {
            int key = 0;
            for (ImageFileInfo info : allImages.values()) {
                if (task != null && task.isCancelled()) return;
                File file = new File(info.filePath);
                // The cache is keyed by path, size and modification time, so a file that was
                // edited or replaced misses and is hashed again.
                Long hash = db.getHash(info.filePath, info.fileSize, file.lastModified());
                if (hash == null) {
                    hash = hash(info.filePath);
                    // A picture that cannot be decoded is skipped entirely: it gets no keyNode, is
                    // not listed and is not cached.
                    if (hash == null) continue;
                    db.putHash(info.filePath, info.fileSize, file.lastModified(), hash);
                }
                // Keys run 0..n-1 over the hashed pictures only. When pictures are skipped, the
                // last key is smaller than count. Progress is reported after the increment, as the
                // number hashed so far.
                info.keyNode = key++;
                listImageFileInfo.put(info.keyNode, info);
                hashes.put(info.keyNode, hash);
                if (task != null) {
                    task.updateCalculatingUI(key);
                    task.updateProcessingUI(key, count);
                }
            }
        } finally {
            // Runs on the early return for cancel as well.
            db.close();
        }
    }

    /** Difference hash: each bit says whether a pixel of the 9x8 greyscale picture is brighter than its right neighbour. */
    static Long hash(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps the shorter side near 64 pixels or more. For example, 4000x3000 gives 3000/64 =
        // 46, which the decoder rounds down to a power of two. A failed bounds read leaves -1
        // sizes, giving 0, so the sample size falls back to 1.
        options.inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / 64);
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) return null;
        // Nine columns give eight left/right comparisons per row, and eight rows make 64 bits,
        // exactly filling the long. The top-left comparison ends up in the highest bit.
        Bitmap small = Bitmap.createScaledBitmap(decoded, 9, 8, true);
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash = (hash << 1) | (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y)) ? 1 : 0);
            }
        }
        return hash;
    }

    private static int grey(int pixel) {
        // Weighted luminance in thousandths. The result stays within 0..255.
        return (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
    }

    static float similarity(long first, long second) {
        // Hashes differing in 6 bits give 1 - 6/64 = 0.906. At the 0.70 level, up to 19 differing
        // bits still match (0.703), while 20 does not (0.6875).
        return 1f - Long.bitCount(first ^ second) / 64f;
    }

    /** Groups each picture with the later ones close to it; each member's match is its best similarity with another member. */
    public void compareForSimilarPhotos() {
        arrAllFilesGrouping.clear();
        // Walks in keyNode order, since the map is a LinkedHashMap filled in key order.
        List<Integer> keys = new ArrayList<>(listImageFileInfo.keySet());
        HashMap<Integer, Boolean> grouped = new HashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            int first = keys.get(i);
            // A picture taken by an earlier group starts no group of its own. A picture with no
            // close match still becomes a group of one.
            if (grouped.containsKey(first)) continue;
            Grouping grouping = new Grouping();
            grouping.childrenKey.add(first);
            for (int j = i + 1; j < keys.size(); j++) {
                int other = keys.get(j);
                if (grouped.containsKey(other)) continue;
                // Membership is tested only against the group's first picture, so two later
                // members may be less similar to each other than the level.
                if (similarity(hashes.get(first), hashes.get(other)) >= GROUPING_LEVEL) {
                    grouping.childrenKey.add(other);
                    grouped.put(other, true);
                }
            }
            for (int member : grouping.childrenKey) {
                // In a group of one there is no other member, so match stays 0.
                float best = 0f;
                for (int other : grouping.childrenKey) {
                    if (other != member) best = Math.max(best, similarity(hashes.get(member), hashes.get(other)));
                }
                listImageFileInfo.get(member).match = best;
            }
            arrAllFilesGrouping.add(grouping);
        }
    }
}
