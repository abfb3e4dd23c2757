/*
 * Binds four scan option checkboxes to the Session's getters and setters, each toggle written at
 * once, and builds one radio button per entry of the app_language array. Picking a language other
 * than the stored one saves its position, applies it with GlobalMethods.changeLang and restarts
 * the app.
 */
package com.quavania;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.quavania.util.Session;

/**
 * The scan settings that GlobalMethods reads from the Session, and the app's language.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.application_setting);
        Session session = new Session(this);
        bind(R.id.scanfile_samesize_chk, session.getSameFileSize(), session::setSameFileSize);
        bind(R.id.scanfile_samename_chk, session.getSameFileName(), session::setSameFileName);
        bind(R.id.scanfile_includehidden_chk, session.getIsHiddenInclude(), session::setIsHiddenInclude);
        bind(R.id.scanfile_zerobyte_chk, session.getIsZeroByteInclude(), session::setIsZeroByteInclude);

        RadioGroup languages = findViewById(R.id.lng_radiogrp);
        String[] names = getResources().getStringArray(R.array.app_language);
        for (int i = 0; i < names.length; i++) {
            RadioButton language = new RadioButton(this);
            // Button ids are the position plus one, so check() adds one and the listener subtracts
            // one: the third language has id 3 and position 2.
            language.setId(i + 1);
            language.setText(names[i]);
            languages.addView(language);
        }
        // The stored choice is checked before the listener is attached, so this initial check does
        // not trigger a restart.
        languages.check(session.getLanguageradioposition(this) + 1);
        languages.setOnCheckedChangeListener((group, checkedId) -> {
            int position = checkedId - 1;
            // Selecting the language already stored does nothing, so no restart happens.
            if (position == session.getLanguageradioposition(this)) return;
            session.setLanguageradioposition(position);
            GlobalMethods.changeLang(position, this);
            GlobalMethods.RestartApp(this);
        });
    }

    /**
     * Lets bind take any of the Session's boolean setters as a method reference.
     */
    private interface Setter {
        void set(boolean value);
    }

    private void bind(int id, boolean value, Setter setter) {
        CheckBox box = findViewById(id);
        box.setChecked(value);
        // Each toggle is written to the Session immediately; there is no separate save step.
        box.setOnCheckedChangeListener((button, checked) -> setter.set(checked));
    }
}
