/*
 * Builds one ViewPager page for each App_Model in the list and fills a pager_item layout with the
 * app's picture and texts. The page view itself is the key object returned by instantiateItem,
 * which is why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.quavania.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.quavania.R;
import com.quavania.wrapper.App_Model;

import java.util.List;

/**
 * One page per promoted app: its picture, headings, name and description.
 */
public class CustomPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Kept by reference and not copied, so after the list changes, notifyDataSetChanged must be
     * called before the pager reads the new count.
     */
    private final List<App_Model> apps;

    public CustomPagerAdapter(Context context, List<App_Model> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false because the page is added explicitly below; adding a
        // view that is already attached would throw.
        View page = LayoutInflater.from(context).inflate(R.layout.pager_item, container, false);
        App_Model app = apps.get(position);
        ((ImageView) page.findViewById(R.id.promotion_app_image)).setImageResource(app.getImage());
        ((TextView) page.findViewById(R.id.tv_top_header)).setText(app.getHeader_top());
        ((TextView) page.findViewById(R.id.tv_top_subheader)).setText(app.getSubheader_top());
        ((TextView) page.findViewById(R.id.tv_name_app)).setText(app.getApp_name());
        ((TextView) page.findViewById(R.id.tv_app_des)).setText(app.getApp_des());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
