/*
 * Collects a feedback type, a description and the sender's e-mail address, checks the two text
 * fields, and hands a prepared mail to whichever mail app the user picks. The app sends nothing
 * itself; the chooser launches another app with subject and body filled in.
 */
package com.quavania;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Feedback: its type, text and the sender's e-mail address, sent as a mail.
 */
public class Feedback extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_form_layout);
        Spinner type = findViewById(R.id.feedbacktype_sppiner);
        type.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.submit_feedback_array)));
        EditText text = findViewById(R.id.feedbacktbriefedit);
        EditText email = findViewById(R.id.email_edit);
        findViewById(R.id.feeedback).setOnClickListener(v -> {
            // Text that is only whitespace counts as empty; the field gets an error and the e-mail
            // check is not reached.
            if (TextUtils.isEmpty(text.getText().toString().trim())) {
                text.setError(getString(R.string.required_str));
                return;
            }
            // The address must match the platform's e-mail pattern after trimming, or the field
            // gets an error and no mail is prepared.
            if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
                email.setError(getString(R.string.validemail));
                return;
            }
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail; the
            // recipient is the address held in the email string resource.
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.email)));
            // The subject is the app name, then ": ", then the type currently selected in the
            // spinner.
            mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + ": " + type.getSelectedItem());
            // The body is the trimmed text, a blank line, then the sender's trimmed address.
            mail.putExtra(Intent.EXTRA_TEXT, text.getText().toString().trim() + "\n\n" + email.getText().toString().trim());
            startActivity(Intent.createChooser(mail, getString(R.string.SubmitFeedback)));
        });
    }
}
