/*
 * Lists the help videos as full links, each made by prefixing an id from R.array.video_id_array
 * with VIDEO_URL. A tapped link is opened with ACTION_VIEW, so any app that handles it can play
 * it.
 */
package com.quavania.newui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavania.R;

/**
 * The help videos, one row each; a tap opens the video.
 */
public class NeedHelpVideoActivity extends AppCompatActivity {
    private static final String VIDEO_URL = "https://www.youtube.com/watch?v=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_help_video);
        String[] ids = getResources().getStringArray(R.array.video_id_array);
        String[] links = new String[ids.length];
        // links keeps the ids' order, so a row's position indexes its link directly.
        for (int i = 0; i < ids.length; i++) links[i] = VIDEO_URL + ids[i];
        ListView list = findViewById(R.id.listview);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, links));
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[position]))));
    }
}
