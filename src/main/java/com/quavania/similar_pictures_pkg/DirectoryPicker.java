/*
 * Browses folders starting at primary external storage. Each tap reloads the list with that
 * folder's visible subfolders, and ".." goes up. The choose button returns the current folder's
 * absolute path as "chosenDir" with RESULT_OK.
 */
package com.quavania.similar_pictures_pkg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavania.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A folder chooser: a tap opens a folder, choose returns it as "chosenDir".
 */
public class DirectoryPicker extends AppCompatActivity {
    private File current;
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooser_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ListView list = findViewById(R.id.listview);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> show(names.get(position).equals("..")
                ? current.getParentFile() : new File(current, names.get(position))));
        findViewById(R.id.btnChoose).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("chosenDir", current.getAbsolutePath()));
            finish();
        });
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File folder) {
        current = folder;
        ((TextView) findViewById(R.id.path)).setText(folder.getAbsolutePath());
        names.clear();
        File[] children = folder.listFiles();
        // listFiles gives null for a folder that cannot be read, which then shows as empty apart
        // from "..".
        if (children != null) {
            for (File child : children) {
                // Files and folders whose names start with a dot are skipped.
                if (child.isDirectory() && !child.getName().startsWith(".")) names.add(child.getName());
            }
        }
        Collections.sort(names);
        // ".." is inserted after sorting so it stays at the top. It is left out at the storage
        // root, so browsing cannot go above it.
        if (!folder.equals(Environment.getExternalStorageDirectory())) names.add(0, "..");
        adapter.notifyDataSetChanged();
    }
}
