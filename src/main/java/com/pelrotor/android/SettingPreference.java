/*
 * Settings screen built from the settings XML resource. On every resume it looks up its
 * preferences by keys held in string resources and gives them one shared change listener. That
 * listener writes each new string or boolean into the app's own SharedPreferences and then
 * refreshes which visualizer options are enabled.
 */
package com.pelrotor.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SettingPreference extends PreferenceFragment {
    ListPreference pitchLevel;
    ListPreference visualizerType;
    ListPreference recordingType;
    SharedPreferences.Editor editor;
    SharedPreferences mPrefs;
    SwitchPreference visualizerSwitch;
    SwitchPreference showQuestionTextSwitch;
    PreferenceCategory prefCategoryGenerals;
    private static final String TAG = "SettingsActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        mPrefs = MyApplication.getInstance().mGetSharedPreference();
        // One editor is reused for every change, and each put is committed at once.
        editor = mPrefs.edit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (v != null) {
            ListView lv = (ListView) v.findViewById(android.R.id.list);
            // Removes the list's default padding so the rows reach the edges.
            lv.setPadding(0, 0, 0, 0);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // init runs on each resume, so the listeners are attached again and the enabled states are
        // read fresh.
        init();
    }

    private void init() {
        prefCategoryGenerals = (PreferenceCategory) findPreference(
                getString(R.string.settings_general));
        pitchLevel = (ListPreference) findPreference(
                getString(R.string.pitch_duration));

        pitchLevel.setOnPreferenceChangeListener(changeListener);
        recordingType = (ListPreference) findPreference(
                getString(R.string.recording_type));

        recordingType.setOnPreferenceChangeListener(changeListener);

        visualizerSwitch = (SwitchPreference) findPreference(
                getString(R.string.visualizer));
        visualizerSwitch.setOnPreferenceChangeListener(changeListener);

        showQuestionTextSwitch = (SwitchPreference) findPreference(
                getString(R.string.question_text));
        showQuestionTextSwitch.setOnPreferenceChangeListener(changeListener);
        visualizerType = (ListPreference) findPreference(
                getString(R.string.visualizer_type));
        visualizerType.setOnPreferenceChangeListener(changeListener);
        // The self-assessment text has no field of its own but shares the same listener.
        findPreference(getString(R.string.selfassesment_text)).setOnPreferenceChangeListener(changeListener);

        updatePreferences();
    }


    private void updatePreferences() {
        // Visualizer options are only available for audio recording
        boolean enabled = !mPrefs.getString("Recording type", "Audio recording").equals("Video recording");
        // Visualizer type also needs the Visualizer switch on. Audio recording with Visualizer
        // false enables the switch but disables the type list, while video recording disables
        // both.
        enabled = enabled && mPrefs.getBoolean("Visualizer", false);
        visualizerType.setEnabled(enabled);
        // The literal keys read here must match the preference keys that the listener writes
        // under.
        visualizerSwitch.setEnabled(!mPrefs.getString("Recording type", "Audio recording").equals("Video recording"));
    }


    Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The listener runs before the preference saves its own value, so committing here lets
            // updatePreferences see the new value.
            if (newValue instanceof String) {
                editor.putString(preference.getKey(), (String) newValue);
                editor.commit();
            }
            if (newValue instanceof Boolean) {
                editor.putBoolean(preference.getKey(), (Boolean) newValue);
                editor.commit();
            }
            Log.e(preference.getKey(), newValue.toString());
            updatePreferences();

            // Returning true lets the preference accept and show the new value.
            return true;
        }
    };


}
