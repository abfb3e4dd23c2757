/*
 * Reads the deletion log that DataFillerActivity writes and shows it as two alternating lists: the
 * entries first, then a tapped entry's files in their place. The DateListAdpter calls sendflag to
 * switch to the files and deletePosition to remove an entry, which rewrites the whole log file.
 * Back from the file list returns to the entries instead of leaving the screen.
 */
package com.quavania.newui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavania.R;
import com.quavania.constant.Constant;
import com.quavania.newui.support.DateListAdpter;
import com.quavania.newui.support.LastActivityDataAdapter;
import com.quavania.util.SerializedObjects;
import com.quavania.wrapper.FileDetails;

import java.util.ArrayList;

/**
 * The log of past deletions: one row per delete, and the files of the row tapped.
 */
public class LogActivity extends AppCompatActivity implements DateListAdpter.SendResult {
    private ArrayList<SerializedObjects> logs;
    private ListView dates;
    private ListView files;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lastactivty_layout);
        dates = findViewById(R.id.list);
        files = findViewById(R.id.listView);
        logs = (ArrayList<SerializedObjects>) Constant.SerializedObjectfromSdcard(DataFillerActivity.LOG_FILE, this);
        // A null read is treated as an empty log.
        if (logs == null) logs = new ArrayList<>();
        dates.setAdapter(new DateListAdpter(logs, this, this));
        showDates();
    }

    private void showDates() {
        dates.setVisibility(View.VISIBLE);
        files.setVisibility(View.GONE);
        // The empty text depends only on whether the log has entries, not on which list is
        // showing.
        findViewById(R.id.txt_empty).setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void sendflag(ArrayList<FileDetails> duplicateListLocal) {
        files.setAdapter(new LastActivityDataAdapter(duplicateListLocal, this));
        dates.setVisibility(View.GONE);
        files.setVisibility(View.VISIBLE);
    }

    @Override
    public void deletePosition(int position) {
        logs.remove(position);
        // Saved right after the removal, so the stored log matches what is shown.
        Constant.SavingSerializedObject(this, DataFillerActivity.LOG_FILE, logs);
        ((DateListAdpter) dates.getAdapter()).notifyDataSetChanged();
        showDates();
    }

    @Override
    public void onBackPressed() {
        if (files.getVisibility() == View.VISIBLE) {
            showDates();
        } else {
            super.onBackPressed();
        }
    }
}
