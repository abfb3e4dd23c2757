/*
 * Builds an alert dialog from a custom layout with a title, a message, two buttons and an optional
 * native ad. Builder gathers settings through chained setters, and show() inflates the layout,
 * wires both buttons and, only when the type is NATIVE, the user is not paid and AdConsent allows
 * requests, starts an ad load. The dialog is shown at once without waiting for the ad. Each button
 * dismisses the dialog, calls its listener and may finish the host activity.
 */
package com.quavania;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.quavania.util.AdConsent;

/**
 * An alert dialog with an ad under its message; the ad is left out for paid users and while
 * consent does not allow ads.
 */
public class AdBannerAlertDialog {
    /**
     * NATIVE is the only type; an adType left null keeps the ad out.
     */
    public enum AdType {NATIVE}

    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String adUnitId;
        private AdType adType;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * False by default, so both buttons finish the activity; when true, only the positive one
         * does.
         */
        private boolean finishOnPositiveOnly;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder setAdType(AdType adType) {
            this.adType = adType;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** With true, only the positive button finishes the activity. */
        public Builder setFinishOnPositiveOnly(boolean finishOnPositiveOnly) {
            this.finishOnPositiveOnly = finishOnPositiveOnly;
            return this;
        }

        /**
         * Both buttons are bound on every call, even when no text or listener was set for them.
         */
        public AlertDialog show() {
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_with_banner_ad, null);
            ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
            AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
            bind(view.findViewById(R.id.dialog_positive_button), positiveText, dialog, DialogInterface.BUTTON_POSITIVE, positiveListener);
            bind(view.findViewById(R.id.dialog_negative_button), negativeText, dialog, DialogInterface.BUTTON_NEGATIVE, negativeListener);
            // When any of the three conditions fails, no request is made and the ad container
            // keeps the state the layout gives it.
            if (adType == AdType.NATIVE && !GlobalMethods.isPaidUser(activity) && AdConsent.canRequestAds(activity)) {
                ViewGroup container = view.findViewById(R.id.dialog_native_ad_container);
                // The load runs asynchronously, so this callback can fire after the dialog is
                // already showing or dismissed; it then replaces whatever the container holds and
                // makes it visible.
                new AdLoader.Builder(activity, adUnitId).forNativeAd(ad -> {
                    // The ad view is built in code with only a headline; registering the headline
                    // through setHeadlineView before setNativeAd ties that view to the ad.
                    NativeAdView adView = new NativeAdView(activity);
                    TextView headline = new TextView(activity);
                    headline.setText(ad.getHeadline());
                    adView.addView(headline);
                    adView.setHeadlineView(headline);
                    adView.setNativeAd(ad);
                    container.removeAllViews();
                    container.addView(adView);
                    container.setVisibility(View.VISIBLE);
                }).build().loadAd(new AdRequest.Builder().build());
            }
            // Shown before the ad arrives, so the dialog first appears without it.
            dialog.show();
            return dialog;
        }

        /**
         * which is BUTTON_POSITIVE or BUTTON_NEGATIVE and is passed to the listener, so one
         * listener can tell the buttons apart.
         */
        private void bind(TextView button, String text, AlertDialog dialog, int which, DialogInterface.OnClickListener listener) {
            button.setText(text);
            button.setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs, and the activity is finished
                // only after the listener returns.
                dialog.dismiss();
                if (listener != null) listener.onClick(dialog, which);
                // Example: with finishOnPositiveOnly true and the negative button tapped, both
                // parts are false and the activity stays open; with it false, either button
                // finishes it.
                if (which == DialogInterface.BUTTON_POSITIVE || !finishOnPositiveOnly) activity.finish();
            });
        }
    }
}
