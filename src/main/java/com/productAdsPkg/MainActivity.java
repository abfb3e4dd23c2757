/*
 * Shows the entries of DataController's shared appDetailList in a grid, each cell with the app's
 * name and image, and opens the tapped entry's store page through GlobalMethods.openPlayStore. The
 * adapter and the click listener both read that same list, so a tap at position n links to the nth
 * entry drawn.
 */
package com.productAdsPkg;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavania.R;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.quavania.wrapper.App_Model;
import com.quavania.wrapper.DataController;

/**
 * The promoted apps as a grid; a tap opens the app's store page.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.systweak_product_grid);
        GridView grid = findViewById(R.id.grid_view_image_text);
        // The adapter wraps the singleton's list itself, so the grid shows whatever that list
        // holds when cells are drawn.
        grid.setAdapter(new ArrayAdapter<App_Model>(this, R.layout.systweak_product_child, DataController.getInstance().appDetailList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused when the grid passes one in; a new cell is inflated
                // only when there is none.
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.systweak_product_child, parent, false);
                // An image id of zero counts as no image, and the cell then falls back to the
                // app_icon drawable.
                App_Model app = getItem(position);
                ((TextView) view.findViewById(R.id.android_gridview_text)).setText(app.getApp_name());
                ((ImageView) view.findViewById(R.id.android_gridview_image)).setImageResource(app.getImage() != 0 ? app.getImage() : R.drawable.app_icon);
                return view;
            }
        });
        // The link is read from appDetailList at the tapped position, the same index the adapter
        // used to fill that cell.
        grid.setOnItemClickListener((parent, view, position, id) -> GlobalMethods.openPlayStore(this,
                DataController.getInstance().appDetailList.get(position).getApp_link()));
    }
}
