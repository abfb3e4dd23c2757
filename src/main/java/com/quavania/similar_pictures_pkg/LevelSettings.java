/*
 * Lets the user pick the matching level on a slider and saves it as a whole percent through
 * Session. The slider counts from zero, so each value is offset by MIN_LEVEL in both directions:
 * reading the stored level subtracts it, and showing or saving adds it back. OK stores the level,
 * reports RESULT_OK and closes, while the defaults button only moves the slider.
 */
package com.quavania.similar_pictures_pkg;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavania.R;
import com.quavania.util.Session;

/**
 * The matching level: how similar two pictures must be, in percent, to be shown as a group.
 */
public class LevelSettings extends AppCompatActivity {
    /**
     * The lowest level that can be picked and the slider's zero point; ImageProcessor also groups
     * pictures at this level divided by 100, which is 0.7.
     */
    static final int MIN_LEVEL = 70;

    private SeekBar seek;
    private TextView value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lvl_settings);
        seek = findViewById(R.id.level_seek);
        value = findViewById(R.id.txt_count);
        // The slider's range runs from 0 to 30, so progress 16 is shown as 86%.
        seek.setMax(100 - MIN_LEVEL);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                value.setText((MIN_LEVEL + progress) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seek.setProgress(new Session(this).getLvl() - MIN_LEVEL);
        // Set directly because setProgress does not call the listener when the progress is
        // unchanged, as happens when the stored level is exactly 70.
        value.setText(new Session(this).getLvl() + "%");
        findViewById(R.id.defaultsetings).setOnClickListener(v -> seek.setProgress((int) SliderMenu.DEFAULT_LEVEL - MIN_LEVEL));
        findViewById(R.id.ok).setOnClickListener(v -> {
            // The saved level always stays within 70 to 100.
            new Session(this).setLvl(MIN_LEVEL + seek.getProgress());
            setResult(RESULT_OK);
            finish();
        });
    }
}
