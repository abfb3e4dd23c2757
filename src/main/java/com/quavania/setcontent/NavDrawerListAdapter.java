/*
 * Adapts a list of NavDrawerItem to the drawer's ListView: one drawer_list_item row per item,
 * showing its icon resource and title, with the position used as the row id.
 */
package com.quavania.setcontent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavania.R;
import com.quavania.wrapper.NavDrawerItem;

import java.util.ArrayList;

/**
 * The drawer's rows: an icon and a title each.
 */
public class NavDrawerListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<NavDrawerItem> navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        // Reads the held list's size on every call, so items added to that list appear after
        // notifyDataSetChanged.
        return navDrawerItems.size();
    }

    @Override
    public NavDrawerItem getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and its icon and title are always set again, so nothing from
        // its previous item remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(navDrawerItems.get(position).getIcon());
        ((TextView) view.findViewById(R.id.title)).setText(navDrawerItems.get(position).getTitle());
        return view;
    }
}
