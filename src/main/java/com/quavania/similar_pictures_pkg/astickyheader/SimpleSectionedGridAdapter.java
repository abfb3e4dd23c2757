/*
 * Lays out a grid adapter with a header before each section. notifyDataSetChanged turns the
 * wrapped items and the Section array into a flat list of cells, padding with empty cells so that
 * every header starts and ends a row. Every other method maps a grid position back through that
 * list. setGridView must come before setSections, because the column count is read while the list
 * is built.
 */
package com.quavania.similar_pictures_pkg.astickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wraps a grid adapter and puts a header row before each section. A header fills a whole row:
 * its cell is drawn across the grid and the rest of the row, like the rest of a section's last
 * row, is left empty.
 */
public class SimpleSectionedGridAdapter extends BaseAdapter {
    /**
     * The three view types, which let the grid recycle each cell only with a cell of the same
     * kind.
     */
    private static final int ITEM = 0;
    private static final int HEADER = 1;
    private static final int EMPTY = 2;

    private final Context context;
    private final BaseAdapter baseAdapter;
    private final int headerLayout;
    private final int headerLayoutId;
    private final int headerTextId;
    private GridView gridView;
    /**
     * Sections must be sorted by firstPosition. Once the build passes a section's position it
     * stops looking, so that section and all later ones get no header.
     */
    private Section[] sections = new Section[0];
    /** For each cell: the wrapped position, or -1 - section index for a header, or EMPTY_CELL. */
    private final ArrayList<Integer> cells = new ArrayList<>();
    /**
     * Integer.MIN_VALUE can never equal a position or a header code, since a header code would
     * need over two billion sections to reach it.
     */
    private static final int EMPTY_CELL = Integer.MIN_VALUE;

    public static class Section {
        final int firstPosition;
        final CharSequence title;
        final int total;
        final int checked;
        final int groupNo;

        public Section(int firstPosition, CharSequence title, int total, int checked, int groupNo) {
            this.firstPosition = firstPosition;
            this.title = title;
            this.total = total;
            this.checked = checked;
            this.groupNo = groupNo;
        }
    }

    public SimpleSectionedGridAdapter(Context context, BaseAdapter baseAdapter, int headerLayout, int headerLayoutId, int headerTextId) {
        this.context = context;
        this.baseAdapter = baseAdapter;
        this.headerLayout = headerLayout;
        this.headerLayoutId = headerLayoutId;
        this.headerTextId = headerTextId;
        // Any change to the wrapped adapter rebuilds the cell list here too.
        baseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setSections(Section[] sections) {
        this.sections = sections;
        notifyDataSetChanged();
    }

    /**
     * Falls back to 1 before the grid is known or measured, which leaves no padding at all.
     */
    private int columns() {
        return gridView == null || gridView.getNumColumns() < 1 ? 1 : gridView.getNumColumns();
    }

    @Override
    public void notifyDataSetChanged() {
        cells.clear();
        int columns = columns();
        int section = 0;
        // Runs one step past the last item so that a section starting at getCount still gets its
        // header. With 3 columns, items 0 to 4 and sections at 0 and 3, the cells are: header,
        // empty, empty, 0, 1, 2, header, empty, empty, 3, 4.
        for (int position = 0; position <= baseAdapter.getCount(); position++) {
            // Uses a while loop so that several sections starting at the same position each get a
            // header.
            while (section < sections.length && sections[section].firstPosition == position) {
                while (cells.size() % columns != 0) cells.add(EMPTY_CELL);
                // Section i is stored as -1 - i, so section 0 is -1 and section 1 is -2.
                cells.add(-1 - section);
                while (cells.size() % columns != 0) cells.add(EMPTY_CELL);
                section++;
            }
            if (position < baseAdapter.getCount()) cells.add(position);
        }
        // The column count is read only during this rebuild, so call it again after the grid's
        // column count changes.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        int cell = cells.get(position);
        // Header and empty cells have no item and return null.
        return cell >= 0 ? baseAdapter.getItem(cell) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int cell = cells.get(position);
        return cell >= 0 ? ITEM : cell == EMPTY_CELL ? EMPTY : HEADER;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only real items can be clicked; headers and padding cannot.
        return cells.get(position) >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int cell = cells.get(position);
        if (cell >= 0) return baseAdapter.getView(cell, convertView, parent);
        if (cell == EMPTY_CELL) {
            // A recycled view here is always another empty cell, because view types keep cells
            // apart.
            View empty = convertView != null ? convertView : new View(context);
            empty.setVisibility(View.INVISIBLE);
            return empty;
        }
        FullRow row = convertView instanceof FullRow ? (FullRow) convertView : new FullRow(context);
        // A recycled row already holds its inflated header, so the layout is inflated only once
        // for each row.
        if (row.getChildCount() == 0) {
            row.addView(LayoutInflater.from(context).inflate(headerLayout, row, false));
        }
        Section section = sections[-1 - cell];
        ((TextView) row.findViewById(headerTextId)).setText(section.title + " (" + section.checked + "/" + section.total + ")");
        // The group number is kept as a tag so that a click listener on the header can tell which
        // group was clicked.
        row.findViewById(headerLayoutId).setTag(section.groupNo);
        return row;
    }

    /** A header cell measured at the grid's whole width. */
    private class FullRow extends FrameLayout {
        FullRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Before the grid has a width, the header keeps the cell width the grid gives it.
            if (gridView != null && gridView.getWidth() > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(gridView.getWidth()
                        - gridView.getPaddingLeft() - gridView.getPaddingRight(), MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
