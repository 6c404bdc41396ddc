package com.pelrotor.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts the SettingPreference fragment as the whole content of the screen.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingPreference())
                .commit();
    }
}
