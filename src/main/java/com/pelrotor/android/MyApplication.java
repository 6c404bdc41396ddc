/*
 * Process-wide state for the app. On creation it installs MultiDex, initializes mobile ads with
 * the app id resource, creates a default progress dialog and sets the data directory path. It then
 * exposes the instance, the dialog holder, a private preferences file and ad requests to the rest
 * of the app.
 */
package com.pelrotor.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class MyApplication extends STIApplication {

	public static final String TAG = MyApplication.class.getSimpleName();
	/**
	 * Set only in onCreate, so getInstance returns null before the application has been created.
	 */
	private static MyApplication mInstance;
	public ProgressDialog pd;
	public static ArrayList<String> REQUEST_TAG = new ArrayList<String>();
	/**
	 * Empty until onCreate sets it to the app's private files directory plus "/Data".
	 */
	public static String DOWNLOADED_DATA_PATH = "";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		MobileAds.initialize(this, getResources().getString(R.string.app_id));

		pd = new ProgressDialog(getApplicationContext());
		DOWNLOADED_DATA_PATH = getFilesDir().getAbsolutePath() + "/Data";
	}

	public synchronized static MyApplication getInstance() {
		return mInstance;
	}

	public void setProgressDialogObj(ProgressDialog pdd) {
		pd = pdd;
	}

	public ProgressDialog getProgressDialogObj() {
		return pd;
	}

	public void DismissMDialog() {
		if (pd != null) {
			if (pd.isShowing())
				pd.dismiss();
		}
	}

	public SharedPreferences mGetSharedPreference() {
		return getSharedPreferences(
				"prefs_settings", Context.MODE_PRIVATE);
	}

	public AdRequest getTestAdRequest() {

		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		return adRequestBuilder.build();
	}
}
