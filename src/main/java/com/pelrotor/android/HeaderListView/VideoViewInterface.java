package com.pelrotor.android.HeaderListView;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A row of the sectioned video list: its view type and the view that shows it.
 */
public interface VideoViewInterface {
    int getViewType();

    View getView(LayoutInflater inflater, View convertView);
}
