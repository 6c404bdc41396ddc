/*
 * Builds a four-tab host whose tabs launch the home, help, settings and more activities, each
 * shown with a custom indicator view holding a label and an icon.
 */
package com.pelrotor.android;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class MyTabActivity extends TabActivity {
	static TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);

		setTab();
	}

	/**
	 * Tabs appear in call order, so reordering these lines reorders the tab bar.
	 */
	public void setTab() {
		addTab("Home", R.drawable.tab_home, MainActivity.class);

		addTab("Help", R.drawable.tab_help, HelpActivity.class);

		addTab("Setting", R.drawable.tab_setting, SettingsActivity.class);

		addTab("More", R.drawable.tab_more, MoreActivity.class);

	}

	private void addTab(String labelId, int drawableId, Class<?> c) {
		tabHost = getTabHost();
		Intent intent = new Intent(this, c);
		// The tag is "tab" plus the label, e.g. "tabHome", so labels must stay distinct to keep
		// tags unique.
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + labelId);

		// Inflated without attaching, because the tab host attaches the view itself through the
		// spec.
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.tab_name);
		title.setText(labelId);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);

		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}
}
