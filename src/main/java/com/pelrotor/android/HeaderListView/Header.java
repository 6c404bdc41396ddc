/*
 * Builds the section title row of the video list and reports the header view type, which
 * TwoTextArrayAdapter uses to disable the row.
 */
package com.pelrotor.android.HeaderListView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrotor.android.R;

/**
 * Section title row; not clickable.
 */
public class Header implements VideoViewInterface {
    private final String name;

    public Header(String name) {
        this.name = name;
    }

    @Override
    public int getViewType() {
        return TwoTextArrayAdapter.TYPE_HEADER;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused as it is; only its title text is set again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.header_list_item, null);
        }
        ((TextView) convertView.findViewById(R.id.header_list_item_tv_title)).setText(name);
        return convertView;
    }
}
