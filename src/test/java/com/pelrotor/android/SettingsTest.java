/*
 * Works the preferences screen as a user does, tapping rows in the fragment's list and picking
 * choices in list dialogs, then reads the stored values from prefs_settings. start idles after
 * setup so the fragment is attached before it is looked up under android.R.id.content. tap toggles
 * a switch from whatever state it is in, so the tests depend on each preference's default.
 */
package com.pelrotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private PreferenceFragment fragment;
    private SharedPreferences prefs;

    @Before
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        prefs = app.getSharedPreferences("prefs_settings", Context.MODE_PRIVATE);
    }

    /**
     * Preference keys are string resources, so each key is resolved through the fragment.
     */
    private Preference pref(int key) {
        return fragment.findPreference(fragment.getString(key));
    }

    // Taps the preference's row in the settings list, as a user would.
    private void tap(int key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are the Preference objects themselves, so the match is by identity.
            if (adapter.getItem(i) == pref(key)) {
                list.performItemClick(null, i, adapter.getItemId(i));
            }
        }
        // Idling runs the posted work, so the value is saved and any dialog exists before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Taps a list preference's row, then the given choice in its dialog.
    private void choose(int key, int choice) {
        tap(key);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // choice is a zero-based index into the dialog's entries; for example, 1 picks the second
        // option.
        dialog.getListView().performItemClick(null, choice, choice);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job 15: each setting lands in "prefs_settings" under its key.
    @Test
    public void settingsAreSaved() {
        // Index 1 gives Elevator pitch, Bar graph and Video recording, as the assertions show. The
        // two taps turn Visualizer on and Show question text off from their defaults.
        choose(R.string.pitch_duration, 1);
        tap(R.string.visualizer);
        choose(R.string.visualizer_type, 1);
        tap(R.string.question_text);
        choose(R.string.recording_type, 1);
        assertEquals("Elevator pitch (30 seconds)", prefs.getString("Pitch Level", null));
        assertTrue(prefs.getBoolean("Visualizer", false));
        assertEquals("Bar graph", prefs.getString("Visualizer type", null));
        assertFalse(prefs.getBoolean("Show question text", true));
        assertEquals("Video recording", prefs.getString("Recording type", null));
    }

    // Job 15 (mend 1): the self-assessment switch reaches "prefs_settings".
    @Test
    public void selfAssessmentIsSaved() {
        // Two taps check both directions, so a switch that always writes true would fail.
        tap(R.string.selfassesment_text);
        assertTrue(prefs.getBoolean("Self assessment", false));
        tap(R.string.selfassesment_text);
        assertFalse(prefs.getBoolean("Self assessment", true));
    }

    // Rule: visualizer type only with the visualizer on in audio mode; both visualizer options off for video.
    @Test
    public void visualizerOptionsEnabling() {
        // By default the recording type is audio and the visualizer is off, so only the visualizer
        // switch is enabled.
        assertTrue(pref(R.string.visualizer).isEnabled());
        assertFalse(pref(R.string.visualizer_type).isEnabled());
        tap(R.string.visualizer);
        assertTrue(pref(R.string.visualizer_type).isEnabled());
        choose(R.string.recording_type, 1);
        assertFalse(pref(R.string.visualizer).isEnabled());
        assertFalse(pref(R.string.visualizer_type).isEnabled());
        // A tap on the disabled switch changes nothing: it stays on from the earlier tap, so back
        // in audio mode its type is enabled again.
        tap(R.string.visualizer);
        assertTrue(prefs.getBoolean("Visualizer", false));
        choose(R.string.recording_type, 0);
        assertTrue(pref(R.string.visualizer).isEnabled());
        assertTrue(pref(R.string.visualizer_type).isEnabled());
        tap(R.string.visualizer);
        assertFalse(pref(R.string.visualizer_type).isEnabled());
    }
}
