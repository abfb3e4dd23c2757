/*
 * Pages through one group of similar pictures held in the static IMAGE_URLS, which the caller must
 * set, along with sliderMenu, before starting it. Marking toggles each picture's isMark but always
 * leaves at least one picture unmarked. Delete removes the shown file, its entry in the
 * processor's map and its place in the list, and uses up one free clean. On finish, the group
 * position from the intent and the count deleted here are returned as the result.
 */
package com.quavania.similar_pictures_pkg;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quavania.FileUtil;
import com.quavania.R;
import com.quavania.Successfull_Screen_Activity;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.quavania.util.Session;

import java.io.File;
import java.util.ArrayList;

/**
 * One group of similar pictures, shown one at a time from IMGPOSTIION: a tap on the picture shows
 * the next; the picture can be marked or deleted.
 */
public class DetailGallery extends AppCompatActivity {
    public static ArrayList<ImageFileInfo> IMAGE_URLS;
    public static SliderMenu sliderMenu;

    private int position;
    private long deleted;
    private ImageView image;
    private CheckBox mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_view);
        image = findViewById(R.id.image);
        mark = findViewById(R.id.img_chk);
        position = getIntent().getIntExtra(SliderMenu.IMGPOSTIION, 0);
        // Wraps at the end: with 3 pictures, a tap on the third shows the first.
        image.setOnClickListener(v -> show((position + 1) % IMAGE_URLS.size()));
        mark.setOnClickListener(v -> toggleMark());
        findViewById(R.id.btnDelete).setOnClickListener(v -> deleteShown());
        show(position);
    }

    private void show(int index) {
        position = index;
        ImageFileInfo info = IMAGE_URLS.get(index);
        image.setImageBitmap(BitmapFactory.decodeFile(info.filePath));
        mark.setChecked(info.isMark);
        ((TextView) findViewById(R.id.txt_count)).setText((index + 1) + "/" + IMAGE_URLS.size());
    }

    private void toggleMark() {
        ImageFileInfo info = IMAGE_URLS.get(position);
        int marked = 0;
        for (ImageFileInfo other : IMAGE_URLS) if (other.isMark) marked++;
        // Refuses the mark that would leave no picture unmarked, for example the third of three
        // when two are already marked.
        if (!info.isMark && marked + 1 == IMAGE_URLS.size()) {
            mark.setChecked(false);
            Toast.makeText(this, R.string.all_photos_mark, Toast.LENGTH_LONG).show();
            return;
        }
        info.isMark = !info.isMark;
        mark.setChecked(info.isMark);
    }

    private void deleteShown() {
        // Free users are stopped only once the remaining count is zero; each delete uses one.
        if (!GlobalMethods.isPaidUser(this) && new Session(this).getUserFreeCleaningCount() == 0) {
            startActivity(new Intent(this, Successfull_Screen_Activity.class).putExtra("islimitexceed", true));
            return;
        }
        ImageFileInfo info = IMAGE_URLS.get(position);
        // A failed delete leaves the list and the counts as they were.
        if (!FileUtil.deleteFile(new File(info.filePath), this)) return;
        deleted++;
        // Boxed, so remove gets the key as an object rather than a list index.
        sliderMenu.processor.listImageFileInfo.remove(Integer.valueOf(info.keyNode));
        sliderMenu.saveFreeCountStorage(1);
        IMAGE_URLS.remove(position);
        // With fewer than two pictures left the group closes. Otherwise the same index now holds
        // the next picture, wrapping to 0 when the last one was deleted.
        if (IMAGE_URLS.size() < 2) {
            finish();
        } else {
            show(position % IMAGE_URLS.size());
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent()
                .putExtra(SliderMenu.GRPPOSITION, getIntent().getIntExtra(SliderMenu.GRPPOSITION, -1))
                .putExtra(SliderMenu.DELETECOUNT, deleted));
        super.finish();
    }
}
