package com.pelrotor.android.HeaderListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrotor.android.R;

import java.io.Serializable;

/**
 * Video row: title, description and YouTube id. Serializable so it can travel as an Intent extra;
 * the Context is only taken for the caller's convenience and is not kept.
 */
public class VideoSets implements VideoViewInterface, Serializable {
    private final String title;
    private final String description;
    private final String link;

    public VideoSets(Context context, String title, String description, String link) {
        this.title = title;
        this.description = description;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int getViewType() {
        return TwoTextArrayAdapter.TYPE_ITEM;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ist_item_vdotraining, null);
        }
        ((TextView) convertView.findViewById(R.id.lstvdo_tv_icon)).setText(title);
        ((TextView) convertView.findViewById(R.id.lstvdo_tv_subtxt)).setText(description);
        return convertView;
    }
}
