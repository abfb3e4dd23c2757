/*
 * Updates an activity's ad and upgrade views for the user's paid status by walking the whole view
 * tree from the decor view. For paid users, listed ad containers are hidden, with their earlier
 * visibility remembered in a view tag, and banners are paused. For free users, the remembered
 * visibility is restored, an empty ad_holder gets a new banner, and every AdView is loaded. The
 * options menu is then invalidated so menu items are rebuilt.
 */
package com.quavania.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quavania.R;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.google.android.gms.ads.AdView;

public final class PremiumUi {
    private PremiumUi() {
    }

    public static void refresh(Activity activity) {
        // A finishing or destroyed activity is skipped, so no views are changed or banners created
        // for it.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        boolean paidUser = GlobalMethods.isPaidUser(activity);
        update(activity, activity.getWindow().getDecorView(), paidUser);
        activity.invalidateOptionsMenu();
    }

    private static void update(Activity activity, View view, boolean paidUser) {
        int id = view.getId();
        if (id == R.id.ad_holder
                || id == R.id.native_ad_linear_layout
                || id == R.id.tv_upgrade_text
                || id == R.id.adslayout
                || id == R.id.pdf_ads
                || id == R.id.ads_linear) {
            if (paidUser) {
                // Only the first hide stores the visibility, so a repeated paid refresh does not
                // overwrite it with GONE.
                if (view.getTag(R.id.premium_previous_visibility) == null) {
                    view.setTag(R.id.premium_previous_visibility, view.getVisibility());
                }
                view.setVisibility(View.GONE);
            } else if (view.getTag(R.id.premium_previous_visibility) instanceof Integer) {
                view.setVisibility((Integer) view.getTag(R.id.premium_previous_visibility));
                view.setTag(R.id.premium_previous_visibility, null);
                // These three end up VISIBLE whatever was stored; for example, a tv_upgrade_text
                // stored as GONE is restored, then shown.
                if (id == R.id.tv_upgrade_text
                        || id == R.id.adslayout
                        || id == R.id.pdf_ads) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        if (!paidUser && id == R.id.ad_holder && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A banner is created only when the holder is empty, so repeated refreshes do not
            // stack AdViews. The new one is added before the child loop below, which then loads
            // it.
            if (group.getChildCount() == 0) {
                AdView adView = new AdView(activity);
                adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
                adView.setAdSize(GlobalMethods.getAdSize(activity));
                group.addView(adView);
            }
        }
        // An AdView's own children are not walked.
        if (view instanceof AdView) {
            if (paidUser) {
                view.setVisibility(View.GONE);
                ((AdView) view).pause();
            } else {
                BannerAds.load((AdView) view);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                update(activity, group.getChildAt(index), paidUser);
            }
        }
    }
}
