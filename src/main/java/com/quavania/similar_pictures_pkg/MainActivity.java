package com.quavania.similar_pictures_pkg;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The similar-pictures entry: opens SliderMenu, which asks where to scan.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, SliderMenu.class));
        // Finishing here keeps this empty screen out of the back stack behind SliderMenu.
        finish();
    }
}
