/*
 * Shows one picture full-screen in a plain ImageView, decoded from the "path" extra, with the file
 * name as the title.
 */
package com.quavania.similar_pictures_pkg;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * One picture, by its "path".
 */
public class DuplicateImageDetail extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        setTitle(new File(path).getName());
        ImageView image = new ImageView(this);
        // decodeFile gives null for an unreadable file, which leaves the view blank.
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        setContentView(image);
    }
}
