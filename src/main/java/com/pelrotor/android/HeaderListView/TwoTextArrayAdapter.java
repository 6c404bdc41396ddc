/*
 * Feeds a ListView from one mixed list of header and video rows. Each row reports its own view
 * type and builds its own view with the adapter's shared inflater, so the adapter only delegates.
 * Rows of the header type are reported as disabled.
 */
package com.pelrotor.android.HeaderListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter mixing header and video rows; each row builds its own view and headers are disabled.
 */
public class TwoTextArrayAdapter extends ArrayAdapter<VideoViewInterface> {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    private final LayoutInflater mInflater;

    public TwoTextArrayAdapter(Context context, List<VideoViewInterface> items) {
        // Resource 0 is enough because the adapter never inflates a layout itself; each row
        // inflates its own.
        super(context, 0, items);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values that getViewType returns (TYPE_ITEM 0 and
        // TYPE_HEADER 1), because the list keeps recycled views by type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(mInflater, convertView);
    }
}
