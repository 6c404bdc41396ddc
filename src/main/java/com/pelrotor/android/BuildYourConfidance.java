/*
 * Shows one of two fixed three-video lists, chosen by an integer extra in the launching intent,
 * and opens a tapped video on YouTube. onCreate reads the extra, sets the header text, fills the
 * sets array from string resources and hands it to SetListAdapter. The adapter binds each row's
 * title and description. Each row's click listener tries a YouTube app intent first and falls back
 * to a web URL intent.
 */
package com.pelrotor.android;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

public class BuildYourConfidance extends ListActivity {
    Button btnBack;
    MyApplication application;
	TextView tvTitle;

    private VideoSets sets[];
	
	/**
	 * Stays 0 when the intent has no extras; any value other than the build-your-confidence flag,
	 * 0 included, selects the body-language list.
	 */
	int selectedActivity = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buildyourconfidance);
		
        tvTitle = (TextView) findViewById(R.id.activity_buildyourc_tv_header);
		
		// extras identify which video screen to show
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			selectedActivity = extras.getInt(Util.FLAG_SELECTED_ACTIVITY, 0);
		}
		
        // link button action
        btnBack = (Button) findViewById(R.id.activity_buildyourc_btn_back);
        application = MyApplication.getInstance();

		if (selectedActivity == Util.FLAG_SELECTED_ACTIVITY_BUILD_YOUR_CONFIDENCE) {
			// build your confidance video screen
            tvTitle.setText("BUILD YOUR CONFIDENCE");
            
            // Both branches build exactly three entries, so the list always has three rows; adding
            // a video means growing the array size as well.
            sets = new VideoSets[3];
            sets[0] = new VideoSets(getString(R.string.buildyourconfidence_1_title),
            		getString(R.string.buildyourconfidence_1_desc),getString(R.string.buildyourconfidence_1_link));
            sets[1] = new VideoSets(getString(R.string.buildyourconfidence_2_title),
            		getString(R.string.buildyourconfidence_2_desc),getString(R.string.buildyourconfidence_2_link));
            sets[2] = new VideoSets(getString(R.string.buildyourconfidence_3_title),
            		getString(R.string.buildyourconfidence_3_desc),getString(R.string.buildyourconfidence_3_link));
		} else {
			// body language video screen
            tvTitle.setText("BODY LANGUAGE FOR INTERVIEWS");

            sets = new VideoSets[3];
            sets[0] = new VideoSets(getString(R.string.bodylanguage_1_title),
            		getString(R.string.bodylanguage_1_desc),getString(R.string.bodylanguage_1_link));
            sets[1] = new VideoSets(getString(R.string.bodylanguage_2_title),
            		getString(R.string.bodylanguage_2_desc),getString(R.string.bodylanguage_2_link));
            sets[2] = new VideoSets(getString(R.string.bodylanguage_3_title),
            		getString(R.string.bodylanguage_3_desc),getString(R.string.bodylanguage_3_link));
		}
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Because getView is overridden and inflates the row itself, the superclass's default row
		// inflation is not used; changing the row layout means changing getView too.
		SetListAdapter adapter = new SetListAdapter(this, R.layout.ist_item_vdotraining, sets);
		setListAdapter(adapter);
	}
	
    /**
     * Holds one video's title, description and YouTube id; the empty-string defaults are always
     * overwritten by the constructor.
     */
    private class VideoSets {
    	private String title = "";
    	private String subText = "";
    	private String youtubeid = "";
    	public VideoSets(String t, String st, String yid) {
    		title = t;
    		subText = st;
    		youtubeid = yid;
    	}
    	public String getTitle() {
    		return title;
    	}
    	public String getVideoDescription() {
    		return subText;
    	}
		public String getYoutubeId() {
			return youtubeid;
		}
    }
    
    private class SetListAdapter extends ArrayAdapter<VideoSets> {
		public SetListAdapter(Context context, int textViewResourceId, VideoSets[] objects) {
			super(context, textViewResourceId, objects);
		}
		
		/**
		 * Caches a row's two TextViews so recycled rows skip findViewById; it travels with the row
		 * as its tag.
		 */
		private class ViewHolder {
			TextView title;
			TextView desc;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled row is available, so one is inflated and
			// tagged; otherwise the tag set here earlier is read back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(BuildYourConfidance.this).inflate(R.layout.ist_item_vdotraining, null);
				holder.title = (TextView) convertView.findViewById(R.id.lstvdo_tv_icon);
				holder.desc = (TextView) convertView.findViewById(R.id.lstvdo_tv_subtxt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final VideoSets set = getItem(position);
			if (set != null) {
				holder.title.setText(set.getTitle());
				holder.desc.setText(set.getVideoDescription());
			}
			// open the video in the YouTube app, or in the browser if the app is missing
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		        	// The listener is replaced on every getView call, so a recycled row always
		        	// opens the video of its current position.
		        	Intent intent = new Intent(Intent.ACTION_VIEW, 
		        		    Uri.parse("vnd.youtube:" + set.getYoutubeId()));
		        	Intent intent2 = new Intent(Intent.ACTION_VIEW, 
		        		    Uri.parse("http://www.youtube.com/watch?v=" + set.getYoutubeId()));
		        	// ActivityNotFoundException is thrown when nothing handles the vnd.youtube
		        	// scheme, and only then is the web URL intent for the same id started.
		        	try {
		        	    startActivity(intent);
		        	} catch (ActivityNotFoundException ex) {
		        	    startActivity(intent2);
		        	}
				}
			});
			return convertView;
		}
    }
}
