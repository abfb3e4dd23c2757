/*
 * Runs a duplicate scan on a background thread, then opens DataFillerActivity with the same
 * extras. findDuplicates gathers candidate files keyed by a Long from GlobalMethods for the chosen
 * category, keeps sets of two or more, optionally splits them by MD5, and stores each resulting
 * group in DataController's uniqueIDDuplicateGroup. The stop button sets a volatile flag that the
 * worker checks between steps, and showResults does nothing once the scan was stopped or the
 * activity is finishing.
 */
package com.quavania;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavania.constant.Constant;
import com.quavania.newui.DataFillerActivity;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.quavania.util.Session;
import com.quavania.wrapper.DataController;
import com.quavania.wrapper.FileDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Scans the chosen category for duplicates in the background, then opens the results.
 */
public class ScanningClass extends AppCompatActivity {
    /**
     * Written by the stop button on the UI thread and read by the worker thread; volatile makes
     * the write visible to the worker.
     */
    private volatile boolean stopped;
    private TextView directoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanning_class_layout);
        ((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("tittlescan"));
        directoryName = findViewById(R.id.scanning_path);
        findViewById(R.id.stopscanning).setOnClickListener(v -> {
            // Stopping does not interrupt the thread; the worker sees the flag at its next check.
            stopped = true;
            finish();
        });
        GlobalMethods.LoadInterstitialsAds(this);
        // Without a "type" extra the scan is a full scan.
        final int type = getIntent().getIntExtra("type", Constant.CategoryTypeID.fullscan.getCategoryCode());
        new Thread(() -> {
            findDuplicates(type);
            // Runs even when the scan returned early after a stop; showResults checks the flag
            // itself.
            runOnUiThread(this::showResults);
        }).start();
    }

    private void findDuplicates(int type) {
        Session session = new Session(this);
        GlobalMethods globalMethods = new GlobalMethods();
        DataController dataController = DataController.getInstance();
        // Cleared first because the map lives in the singleton and would otherwise keep groups
        // from an earlier scan.
        dataController.uniqueIDDuplicateGroup.clear();
        HashMap<Long, ArrayList<FileDetails>> candidates = new HashMap<>();
        // When true, a whole candidate set becomes one group without hashing its files.
        boolean byName;
        if (type == Constant.CategoryTypeID.audio.getCategoryCode()) {
            candidates = globalMethods.getallaudio(this, session, directoryName);
            byName = session.getSameFileName();
        } else if (type == Constant.CategoryTypeID.video.getCategoryCode()) {
            candidates = globalMethods.getallvideo(this, session, directoryName);
            byName = session.getSameFileName();
        } else if (type == Constant.CategoryTypeID.pictures.getCategoryCode()) {
            candidates = globalMethods.getallimages(this, session, directoryName);
            byName = session.getSameFileName();
        } else {
            boolean documents = type == Constant.CategoryTypeID.documents.getCategoryCode();
            globalMethods.GetStorageMountsPoints(this);
            // Iterates a copy, so changes to the shared mount point list during the scan do not
            // affect this loop.
            for (String root : new ArrayList<>(dataController.getAllMountPoints)) {
                if (stopped) return;
                // The first-call counter must be reset before each root (see GlobalMethods).
                GlobalMethods.setrootvariable = 0;
                HashMap<Long, ArrayList<FileDetails>> found = globalMethods.getAllExtanstionFilesSearch(
                        this, new File(root), documents, session, true, directoryName);
                // A null result leaves the candidates found so far in place.
                if (found != null) candidates = found;
            }
            // Full and document scans group by name only when same-size is off and same-name is
            // on; with both on, files are compared by content.
            byName = !session.getSameFileSize() && session.getSameFileName();
        }
        int groupNumber = 0;
        for (ArrayList<FileDetails> candidate : candidates.values()) {
            if (stopped) return;
            // Single files are skipped before any hashing.
            if (candidate.size() < 2) continue;
            for (ArrayList<FileDetails> group : byName ? Collections.singletonList(candidate) : byContent(candidate)) {
                // MD5 subgroups with one file are dropped: three files in one set with hashes A, A
                // and B give a single group of two.
                if (group.size() < 2) continue;
                groupNumber++;
                // Group ids run 1, 2, 3 in the HashMap's iteration order, so a group's number can
                // differ between scans.
                String groupId = String.valueOf(groupNumber);
                for (int i = 0; i < group.size(); i++) {
                    group.get(i).setuniqueGroupID(groupId);
                    group.get(i).setgroupNumber(String.valueOf(groupNumber));
                    // Every file but the first in each group is marked, so one copy of each group
                    // stays unmarked.
                    group.get(i).setChecked(i > 0);
                }
                dataController.uniqueIDDuplicateGroup.put(groupId, group);
            }
        }
    }

    /** Splits files of one size into groups whose MD5 agrees. */
    private ArrayList<ArrayList<FileDetails>> byContent(ArrayList<FileDetails> sameSize) {
        // LinkedHashMap keeps hash groups in the order their first file was read.
        Map<String, ArrayList<FileDetails>> byHash = new LinkedHashMap<>();
        for (FileDetails details : sameSize) {
            try {
                // A file that cannot be hashed is left out of every group instead of ending the
                // whole set.
                String hash = GlobalMethods.calculateFileMD5(this, new File(details.getFilePath()));
                if (!byHash.containsKey(hash)) byHash.put(hash, new ArrayList<>());
                byHash.get(hash).add(details);
            } catch (Exception unreadable) {
                unreadable.printStackTrace();
            }
        }
        return new ArrayList<>(byHash.values());
    }

    private void showResults() {
        // After a stop or while finishing, neither the ad nor the results screen is shown.
        if (stopped || isFinishing()) return;
        GlobalMethods.ShowGoogleInterstitialsAds(this, Constant.isInternetOn(this));
        Intent results = new Intent(this, DataFillerActivity.class);
        // Passes on all original extras, including the type and title, to the results screen.
        results.putExtras(getIntent());
        startActivity(results);
        finish();
    }
}
