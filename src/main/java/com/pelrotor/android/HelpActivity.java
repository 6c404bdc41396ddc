/*
 * Shows the help screen with a banner ad loaded from MyApplication's test ad request and reports
 * the screen's start and stop to Firebase Analytics.
 */
package com.pelrotor.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class HelpActivity extends Activity {
	AdView adView;
	Button btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		// admob - load test ads
		adView = (AdView) findViewById(R.id.activity_help_adView);
		AdRequest adRequest = MyApplication.getInstance().getTestAdRequest();
		adView.loadAd(adRequest);
		
        btnBack = (Button) findViewById(R.id.activity_help_btn_back);

		Bundle bundle = getIntent().getExtras();
		// The back button is made visible only when the launching intent sets the main-screen flag
		// to true; otherwise its visibility stays as the layout declares it.
		if (bundle != null && bundle.getBoolean(Util.FLAG_HELP_FROM_MAIN_SCREEN)) {
			btnBack.setVisibility(View.VISIBLE);
		}
		
		// link button action
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

    @Override
    protected void onStart() {
        // The "Help" screen is logged before super.onStart, while the end event in onStop is
        // logged after super.onStop.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Help", "Activity Start");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Help", "Activity End");
    }

}
