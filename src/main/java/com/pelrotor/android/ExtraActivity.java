/*
 * Lists training videos under four section headers and opens a tapped video in
 * VideoStreamingActivity. onCreate builds one flat list mixing Header rows and VideoSets rows,
 * filled from string resources, and gives it to TwoTextArrayAdapter. onListItemClick fetches the
 * tapped item from the adapter and starts the player only for VideoSets rows, so header taps do
 * nothing beyond the superclass call.
 */
package com.pelrotor.android;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pelrotor.android.HeaderListView.Header;
import com.pelrotor.android.HeaderListView.TwoTextArrayAdapter;
import com.pelrotor.android.HeaderListView.VideoSets;
import com.pelrotor.android.HeaderListView.VideoViewInterface;

import java.util.ArrayList;
import java.util.List;

public class ExtraActivity extends ListActivity {
	Button btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extra);
		
		// view
		btnBack = (Button) findViewById(R.id.activity_extra_btn_back);

    	btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Order matters: each Header is added just before its videos, and list positions count
		// these header rows too, giving 21 rows in all.
		List<VideoViewInterface> videos = new ArrayList<VideoViewInterface>();
		
		// interview
		videos.add(new Header("Interviews"));
		videos.add(new VideoSets(this, getString(R.string.interview_1_title),
				getString(R.string.interview_1_desc), getString(R.string.interview_1_link)));
		videos.add(new VideoSets(this, getString(R.string.interview_2_title),
				getString(R.string.interview_2_desc), getString(R.string.interview_2_link)));
		videos.add(new VideoSets(this, getString(R.string.interview_3_title),
				getString(R.string.interview_3_desc), getString(R.string.interview_3_link)));
		videos.add(new VideoSets(this, getString(R.string.interview_4_title),
				getString(R.string.interview_4_desc), getString(R.string.interview_4_link)));
		videos.add(new VideoSets(this, getString(R.string.interview_5_title),
				getString(R.string.interview_5_desc), getString(R.string.interview_5_link)));
		videos.add(new VideoSets(this, getString(R.string.interview_6_title),
				getString(R.string.interview_6_desc), getString(R.string.interview_6_link)));
		
		// cover letter
		videos.add(new Header("Cover Letters"));
		videos.add(new VideoSets(this, getString(R.string.coverletter_1_title),
				getString(R.string.coverletter_1_desc), getString(R.string.coverletter_1_link)));
		videos.add(new VideoSets(this, getString(R.string.coverletter_2_title),
				getString(R.string.coverletter_2_desc), getString(R.string.coverletter_2_link)));
		videos.add(new VideoSets(this, getString(R.string.coverletter_3_title),
				getString(R.string.coverletter_3_desc), getString(R.string.coverletter_3_link)));
		videos.add(new VideoSets(this, getString(R.string.coverletter_4_title),
				getString(R.string.coverletter_4_desc), getString(R.string.coverletter_4_link)));
		
		// build your confidance
		videos.add(new Header("Confidence"));
		// This section has four confidence videos, one more than the three-entry list
		// BuildYourConfidance builds from the same resources.
		videos.add(new VideoSets(this, getString(R.string.buildyourconfidence_1_title),
				getString(R.string.buildyourconfidence_1_desc), getString(R.string.buildyourconfidence_1_link)));
		videos.add(new VideoSets(this, getString(R.string.buildyourconfidence_2_title),
				getString(R.string.buildyourconfidence_2_desc), getString(R.string.buildyourconfidence_2_link)));
		videos.add(new VideoSets(this, getString(R.string.buildyourconfidence_3_title),
				getString(R.string.buildyourconfidence_3_desc), getString(R.string.buildyourconfidence_3_link)));
		videos.add(new VideoSets(this, getString(R.string.buildyourconfidence_4_title),
				getString(R.string.buildyourconfidence_4_desc), getString(R.string.buildyourconfidence_4_link)));
		
		// body language
		videos.add(new Header("Body Language"));
		videos.add(new VideoSets(this, getString(R.string.bodylanguage_1_title),
				getString(R.string.bodylanguage_1_desc), getString(R.string.bodylanguage_1_link)));
		videos.add(new VideoSets(this, getString(R.string.bodylanguage_2_title),
				getString(R.string.bodylanguage_2_desc), getString(R.string.bodylanguage_2_link)));
		videos.add(new VideoSets(this, getString(R.string.bodylanguage_3_title),
				getString(R.string.bodylanguage_3_desc), getString(R.string.bodylanguage_3_link)));
                
        // set adapter
        TwoTextArrayAdapter adapter = new TwoTextArrayAdapter(this, videos);
        setListAdapter(adapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
    	Object obj = l.getAdapter().getItem(position);
    	// Headers share the list but are not VideoSets, so this check keeps their taps from
    	// launching the player.
    	if (obj instanceof VideoSets) {
			Intent intent = new Intent(this, VideoStreamingActivity.class);
			// The position counts header rows, so the first Interviews video at position 1 sends 2
			// and the first Cover Letters video at position 8 sends 9.
			intent.putExtra("video", position + 1);
			// The player receives the whole entry under "videoset_obj" in addition to its number
			// under "video".
			intent.putExtra("videoset_obj", (VideoSets)obj);
			startActivity(intent);
    	}
	}
}
