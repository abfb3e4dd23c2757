/*
 * Deletes files either directly or through the card folder the user granted via the Storage Access
 * Framework, whose tree URI is kept in the "dff_session" preferences. onActivityResultLollipop
 * persists and stores that grant, document() walks from the granted tree down the file's path
 * relative to its mount point, and deleteFile tries direct deletion first before falling back to
 * that document. deleteFile_On_UpperOS instead asks the platform for user confirmation to delete a
 * batch of media URIs.
 */
package com.quavania;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;

import com.quavania.similar_pictures_pkg.GetMountPoints;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * File deletion on internal storage, on a removable card through the folder access the user
 * granted, and on Android 11 and later through the platform's delete request.
 */
public class FileUtil {
    /**
     * Preference key shared by the write in onActivityResultLollipop and the read in treeUri.
     */
    private static final String TREE_URI = "sd_tree_uri";

    /**
     * Returns null when no grant has been saved yet.
     */
    private static Uri treeUri(Context context) {
        String uri = context.getSharedPreferences("dff_session", Context.MODE_PRIVATE).getString(TREE_URI, null);
        return uri == null ? null : Uri.parse(uri);
    }

    /** The document of a file under the granted card folder, or null. */
    private static DocumentFile document(File file, Context context) {
        // Without a saved grant there is nothing to walk, so the result is null.
        Uri tree = treeUri(context);
        if (tree == null) return null;
        DocumentFile document = DocumentFile.fromTreeUri(context, tree);
        String path = file.getAbsolutePath();
        for (File root : new GetMountPoints(context).returnAllMountPoints()) {
            String rootPath = root.getAbsolutePath();
            // Adding "/" keeps a root such as /storage/card from matching a path under
            // /storage/card2.
            if (!path.startsWith(rootPath + "/")) continue;
            // Example: /storage/card/DCIM/a.jpg under root /storage/card looks up "DCIM" in the
            // granted tree, then "a.jpg" inside it.
            for (String part : path.substring(rootPath.length() + 1).split("/")) {
                // Once a part is not found, document stays null for every remaining part, so the
                // result is null.
                document = document == null ? null : document.findFile(part);
            }
            // Returns on the first mount point that contains the path; later roots are not tried.
            return document;
        }
        return null;
    }

    public static boolean deleteFile(File file, Context context) {
        // A file that is already gone counts as deleted too; either way the row with this path in
        // the MediaStore images table is removed.
        if (file.delete() || !file.exists()) {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            return true;
        }
        // The granted tree is tried only when direct deletion failed and the file still exists;
        // with no grant or no matching document the result is false.
        DocumentFile document = document(file, context);
        return document != null && document.delete();
    }

    public static boolean isWritableNormalOrSaf(File folder, Context context) {
        if (folder.canWrite()) return true;
        // Falls back to the granted tree's root, not the given folder, so any saved writable grant
        // makes the result true.
        DocumentFile tree = treeUri(context) == null ? null : DocumentFile.fromTreeUri(context, treeUri(context));
        return tree != null && tree.canWrite();
    }

    /** Keeps the folder access the user granted for a card. */
    public static void onActivityResultLollipop(int requestCode, int resultCode, Intent data, Context context) {
        // A cancelled picker or an empty result returns early and leaves any earlier grant in
        // place.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        Uri tree = data.getData();
        // Taking the persistable permission keeps the grant usable after a restart; the stored
        // string alone would not carry access.
        context.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.getSharedPreferences("dff_session", Context.MODE_PRIVATE).edit().putString(TREE_URI, tree.toString()).apply();
    }

    /** Asks the platform to delete media the app does not own; the answer comes on request code 1001. */
    public static void deleteFile_On_UpperOS(List<Uri> uris, Activity activity) {
        // Drops null entries from the caller's own list in place, and an empty list then makes no
        // request.
        uris.removeAll(Collections.singleton(null));
        if (uris.isEmpty()) return;
        // createDeleteRequest is a platform call from Android 11 onward.
        PendingIntent request = MediaStore.createDeleteRequest(activity.getContentResolver(), uris);
        try {
            // The user's answer comes back to the activity's onActivityResult with request code
            // 1001.
            activity.startIntentSenderForResult(request.getIntentSender(), 1001, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }
}
