/* Stand-in for Android's media provider (MediaStore), which is part of the host and which
 * Robolectric lacks. Registered by the tests and the start command under the "media" authority,
 * never by the app's manifest: it answers image, audio, video and file queries from the files on
 * the device's external storage, and deletes them. A delete request (MediaStore.createDeleteRequest)
 * is answered with a pending intent; confirmPendingDelete plays the user who confirms it. */
package host;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {
    private static final Map<String, List<String>> KINDS = new HashMap<>();
    private static final Map<String, Long> IDS = new HashMap<>();
    private static final List<Uri> pendingDelete = new ArrayList<>();
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE};

    static {
        KINDS.put("images", Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp"));
        KINDS.put("audio", Arrays.asList("mp3", "wav", "m4a", "ogg", "aac", "flac", "amr"));
        KINDS.put("video", Arrays.asList("mp4", "3gp", "mkv", "webm", "avi"));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The files a uri and selection name: a kind's table, one row by id, or rows by "_data=?". */
    private List<File> matching(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        String table = segments.size() > 1 ? segments.get(1) : "";
        String last = uri.getLastPathSegment();
        Long id = last != null && last.matches("\\d+") ? Long.valueOf(last) : null;
        String path = selection != null && selection.contains(MediaStore.MediaColumns.DATA)
                && selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;
        List<File> found = new ArrayList<>();
        if (!table.equals("file") && !KINDS.containsKey(table)) return found;
        if (segments.size() > 2 && !segments.get(2).equals("media") && id == null) return found;
        walk(Environment.getExternalStorageDirectory(), KINDS.get(table), found);
        List<File> result = new ArrayList<>();
        for (File file : found) {
            if ((id == null || id.equals(idOf(file))) && (path == null || file.getAbsolutePath().equals(path))) {
                result.add(file);
            }
        }
        return result;
    }

    private static void walk(File dir, List<String> extensions, List<File> found) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file, extensions, found);
            } else {
                String name = file.getName().toLowerCase(Locale.US);
                String extension = name.substring(name.lastIndexOf('.') + 1);
                if (extensions == null || extensions.contains(extension)) found.add(file);
            }
        }
    }

    private static synchronized long idOf(File file) {
        String path = file.getAbsolutePath();
        // Ids are numbered 1, 2, 3 in the order paths are first seen and live only in this
        // process, where MediaStore ids are stored row ids.
        if (!IDS.containsKey(path)) IDS.put(path, (long) IDS.size() + 1);
        return IDS.get(path);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every row has just these three columns, whatever the projection, and sortOrder is
        // ignored, where MediaStore returns the projected columns in the given order.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (File file : matching(uri, selection, selectionArgs)) {
            cursor.addRow(new Object[]{idOf(file), file.getAbsolutePath(), file.length()});
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (File file : matching(uri, selection, selectionArgs)) {
            if (file.delete()) count++;
        }
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) return null;
        ClipData uris = extras.getParcelable("clip_data");
        synchronized (pendingDelete) {
            pendingDelete.clear();
            for (int i = 0; i < uris.getItemCount(); i++) pendingDelete.add(uris.getItemAt(i).getUri());
        }
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0,
                new Intent("host.action.CONFIRM_DELETE"), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** Plays the user who confirms the last delete request: its media are deleted. */
    public static int confirmPendingDelete(ContentResolver resolver) {
        int count = 0;
        synchronized (pendingDelete) {
            for (Uri uri : pendingDelete) count += resolver.delete(uri, null, null);
            pendingDelete.clear();
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given, unlike MediaStore, which reports one for its media uris.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts nothing and returns null, where MediaStore adds a row and returns its uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
