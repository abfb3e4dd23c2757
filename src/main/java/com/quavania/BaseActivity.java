/*
 * Base activity with action bar helpers, each doing nothing when the activity has no support
 * action bar, and setVisibility, which applies one visibility value to any number of views.
 */
package com.quavania;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity with helpers for its action bar and for showing or hiding several views at once.
 */
public class BaseActivity extends AppCompatActivity {
    public void setactionbar(int color) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void settitle(String title, boolean showHome, String textColour) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;
        actionBar.setDisplayHomeAsUpEnabled(showHome);
        // The title is wrapped in a font tag so textColour, given as a colour string, tints it;
        // the title goes into the markup as it is, so any '<' or '&' in it is parsed as HTML too.
        actionBar.setTitle(Html.fromHtml("<font color='" + textColour + "'>" + title + "</font>"));
    }

    public void changehomebtnimg(int drawable) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setHomeAsUpIndicator(drawable);
    }

    /**
     * With no views passed, the loop does nothing.
     */
    public void setVisibility(int visibility, View... views) {
        for (View view : views) view.setVisibility(visibility);
    }
}
