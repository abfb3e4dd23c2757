/*
 * Shows the duplicate groups in DataController.uniqueIDDuplicateGroup in up to five tabs and lets
 * the user mark files and delete them. Each tab is a RecyclerView, and all of them are stacked in
 * one container. onCreate sorts every group's files into a tab, builds one list and one button per
 * tab, and shows the first tab. Adapter callbacks rebuild the delete bar from the checked flags. A
 * delete checks the free-user limit, asks for confirmation, removes media store rows and files,
 * updates the quota and the log, and then calls dropDeleted, which prunes both the shared group
 * map and the tab lists.
 */
package com.quavania.newui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.R;
import com.quavania.Successfull_Screen_Activity;
import com.quavania.constant.Constant;
import com.quavania.newui.support.CustomRecyclerAdapter;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.quavania.util.IsFileDocument;
import com.quavania.util.SerializedObjects;
import com.quavania.util.Session;
import com.quavania.wrapper.DataController;
import com.quavania.wrapper.FileDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The scan results: one tab per file type found, where the user marks copies and deletes them.
 */
public class DataFillerActivity extends AppCompatActivity implements CustomRecyclerAdapter.DataHandler {
    /**
     * Intent extra key. The value 1, which is also the default, puts everything in one tab under
     * the "type" extra and hides the tab bar; any other value sorts groups by file type.
     */
    public static final String sTabCount = "TabCount";
    /**
     * Intent extra key for the screen title.
     */
    public static final String sCommingFrom = "CommingFrom";
    /** File name of the saved log entries (a list of SerializedObjects). */
    public static final String LOG_FILE = "dff_logs";
    /**
     * Indexed by tab key minus one, so key 1 shows the audio title and key 5 the others title,
     * matching the numbers typeOf returns.
     */
    private static final int[] TAB_TITLES = {R.string.audio, R.string.video, R.string.picture, R.string.doc, R.string.others};

    /**
     * Maps a tab key to the files shown in it. LinkedHashMap keeps keys in the order groups first
     * produced them, which sets the button order and the tab shown first.
     */
    private final Map<Integer, ArrayList<FileDetails>> tabs = new LinkedHashMap<>();
    /**
     * Maps a tab key to its list view; it has the same keys as tabs, since both are filled in the
     * same loop.
     */
    private final Map<Integer, RecyclerView> lists = new LinkedHashMap<>();
    private TextView deleteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duplicatefile_list);
        setTitle(getIntent().getStringExtra(sCommingFrom));
        deleteText = findViewById(R.id.delete_text);
        findViewById(R.id.deleteallbutton).setOnClickListener(v -> onDeleteTapped());
        // The tab key used for every group when everything goes in one list.
        int type = getIntent().getIntExtra("type", Constant.CategoryTypeID.fullscan.getCategoryCode());
        boolean oneList = getIntent().getIntExtra(sTabCount, 1) == 1;
        for (ArrayList<FileDetails> group : DataController.getInstance().uniqueIDDuplicateGroup.values()) {
            // A group's tab comes from its first file alone, so all files of a group land in the
            // same tab.
            int tab = oneList ? type : typeOf(group.get(0));
            if (!tabs.containsKey(tab)) tabs.put(tab, new ArrayList<>());
            tabs.get(tab).addAll(group);
        }
        LinearLayout tabBar = findViewById(R.id.tab_layout);
        FrameLayout container = findViewById(R.id.container);
        for (Map.Entry<Integer, ArrayList<FileDetails>> entry : tabs.entrySet()) {
            RecyclerView list = new RecyclerView(this);
            list.setLayoutManager(new LinearLayoutManager(this));
            // The adapter is given the tab's own list, the same object dropDeleted later removes
            // files from before calling notifyDataSetChanged.
            list.setAdapter(new CustomRecyclerAdapter(this, entry.getValue(), entry.getKey(), this));
            container.addView(list);
            lists.put(entry.getKey(), list);
            Button tab = new Button(this);
            tab.setText(TAB_TITLES[entry.getKey() - 1]);
            tab.setOnClickListener(v -> showTab(entry.getKey()));
            tabBar.addView(tab);
        }
        tabBar.setVisibility(oneList ? View.GONE : View.VISIBLE);
        // With no groups there are no lists and no tab to show; showEmptyIfNone then shows the
        // empty view instead.
        if (!tabs.isEmpty()) showTab(tabs.keySet().iterator().next());
        showEmptyIfNone();
        updateDeleteBar();
    }

    /** The result tab of a file: 1 audio, 2 video, 3 image, 4 document, 5 other. */
    static int typeOf(FileDetails details) {
        String name = details.getFileName().toLowerCase(Locale.US);
        // The extension is the text after the last dot, so "song.MP3" becomes "mp3", gets an audio
        // type and goes to tab 1. With no dot, lastIndexOf gives -1 and the whole name is looked
        // up.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        if (type != null && type.startsWith("audio")) return 1;
        if (type != null && type.startsWith("video")) return 2;
        if (type != null && type.startsWith("image")) return 3;
        // Files with no known type, or a type that is not audio, video or image, get the document
        // check and otherwise fall to 5.
        if (new IsFileDocument().filechkdoc(new File(details.getFileName()))) return 4;
        return 5;
    }

    private void showTab(int tab) {
        for (Map.Entry<Integer, RecyclerView> list : lists.entrySet()) {
            list.getValue().setVisibility(list.getKey() == tab ? View.VISIBLE : View.GONE);
        }
    }

    private void showEmptyIfNone() {
        boolean none = true;
        // Starts true and is ANDed with each tab's emptiness, so it stays true only if every tab
        // is empty or there are no tabs.
        for (ArrayList<FileDetails> files : tabs.values()) none &= files.isEmpty();
        findViewById(R.id.noneduplicate).setVisibility(none ? View.VISIBLE : View.GONE);
        findViewById(R.id.delete_relative).setVisibility(none ? View.GONE : View.VISIBLE);
    }

    /**
     * Recomputed on every call: the selection is held only in each FileDetails' checked flag and
     * is gathered in tab order.
     */
    private ArrayList<FileDetails> marked() {
        ArrayList<FileDetails> marked = new ArrayList<>();
        for (ArrayList<FileDetails> files : tabs.values()) {
            for (FileDetails details : files) if (details.isChecked()) marked.add(details);
        }
        return marked;
    }

    private void updateDeleteBar() {
        ArrayList<FileDetails> marked = marked();
        long size = 0;
        for (FileDetails details : marked) size += details.getFileSize();
        // The singular string is used only for exactly one marked file; zero and two or more use
        // the plural. The size is the sum of getFileSize over the marked files.
        deleteText.setText(marked.size() + " " + getString(marked.size() == 1 ? R.string.markeddpf_singular : R.string.markeddpf)
                + " (" + GlobalMethods.readableFileSize(size) + ")");
    }

    /**
     * Left empty; this screen reacts only to sendresultbacktoActivity.
     */
    @Override
    public void SendobjecttolList(boolean istwichg, String groupID) {
    }

    @Override
    public void sendresultbacktoActivity(boolean isChecked, int position) {
        // The flag and position are ignored; the whole bar is rebuilt from every file's flag.
        updateDeleteBar();
    }

    private void onDeleteTapped() {
        ArrayList<FileDetails> marked = marked();
        if (marked.isEmpty()) {
            Toast.makeText(this, R.string.nothingselect_remove, Toast.LENGTH_SHORT).show();
            return;
        }
        // A free user may delete at most the remaining free count at once. For example, with 3
        // left, marking 4 opens the limit screen instead of the dialog.
        if (!GlobalMethods.isPaidUser(this) && marked.size() > new Session(this).getUserFreeCleaningCount()) {
            startActivity(new Intent(this, Successfull_Screen_Activity.class).putExtra("islimitexceed", true));
            return;
        }
        // The confirm button deletes the list gathered when the delete button was tapped.
        new AlertDialog.Builder(this)
                .setMessage(R.string.are_you_sure_wants_to_delete)
                .setPositiveButton(R.string.delete, (dialog, which) -> delete(marked))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void delete(ArrayList<FileDetails> marked) {
        ArrayList<FileDetails> deleted = new ArrayList<>();
        long freed = 0;
        for (FileDetails details : marked) {
            File file = new File(details.getFilePath());
            // The media store row is removed first: by the file's own URI when known, otherwise by
            // matching the DATA column to the path.
            if (details.getMediaUri() != null) {
                getContentResolver().delete(Uri.parse(details.getMediaUri()), null, null);
            } else {
                getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                        MediaStore.MediaColumns.DATA + "=?", new String[]{details.getFilePath()});
            }
            // A file counts as deleted if it is already gone after the media store removal or if
            // file.delete succeeds. Any other file stays listed and adds nothing to the freed size
            // or to the quota use.
            if (!file.exists() || file.delete()) {
                deleted.add(details);
                freed += details.getFileSize();
            }
        }
        if (!GlobalMethods.isPaidUser(this)) {
            Session session = new Session(this);
            // The quota drops by the files actually deleted, floored at 0; for example, 2 left and
            // 2 deleted leaves 0.
            int left = Math.max(0, session.getUserFreeCleaningCount() - deleted.size());
            session.setUserFreeCleaningCount(left);
            // The new count is written in three places: the session, external storage and a
            // serialized object.
            GlobalMethods.saveCountToExternalStorage(left, this);
            Constant.SavingSerializedObject(this, Constant.FreeTrialCount, left);
        }
        // The whole log is read, one entry (now, the deleted files) is appended, and the whole
        // list is written back; a null read starts a new list.
        @SuppressWarnings("unchecked")
        ArrayList<SerializedObjects> log = (ArrayList<SerializedObjects>) Constant.SerializedObjectfromSdcard(LOG_FILE, this);
        if (log == null) log = new ArrayList<>();
        log.add(new SerializedObjects(new Date(), deleted));
        Constant.SavingSerializedObject(this, LOG_FILE, log);
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.storagemulti_deletion_msg, deleted.size(), GlobalMethods.readableFileSize(freed)))
                .setPositiveButton(R.string.ok_alert, null)
                .show();
        // Runs right after the dialog is shown, without waiting for it to be closed.
        dropDeleted(deleted);
    }

    /** Removes the deleted files, and groups left with a single file, from the lists. */
    private void dropDeleted(ArrayList<FileDetails> deleted) {
        Map<String, ArrayList<FileDetails>> groups = DataController.getInstance().uniqueIDDuplicateGroup;
        // An explicit iterator, so groups can be removed from the shared map while walking it.
        for (Iterator<ArrayList<FileDetails>> it = groups.values().iterator(); it.hasNext(); ) {
            ArrayList<FileDetails> group = it.next();
            group.removeAll(deleted);
            // A group left with fewer than two files is no longer a duplicate, so its remaining
            // file is removed from every tab and the group is dropped. For example, if one file of
            // a pair is deleted, the other leaves the screen but stays on disk.
            if (group.size() < 2) {
                for (ArrayList<FileDetails> files : tabs.values()) files.removeAll(group);
                it.remove();
            }
        }
        for (Map.Entry<Integer, ArrayList<FileDetails>> files : tabs.entrySet()) {
            // Deleted files are removed from the tabs even when their group survives.
            files.getValue().removeAll(deleted);
            // lists has the same keys as tabs, so this get finds a list for every tab.
            lists.get(files.getKey()).getAdapter().notifyDataSetChanged();
        }
        showEmptyIfNone();
        updateDeleteBar();
    }
}
