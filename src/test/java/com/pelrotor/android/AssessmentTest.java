/*
 * Tests the answer self-assessment of RecordQuestionsActivity for set 1 under Robolectric. Each
 * test starts from mounted storage, fake media that lasts 2 seconds, and placeholder question and
 * hint files. It records answers through the bottom box and the record dialog, then rates them in
 * the star dialog. Scores sit in the "assesment_string" preferences as one JSON object per
 * question key, and InterviewResultDialog turns them into band texts. The tests check storage and
 * gold stars, the band boundaries, the divisor, the keys read in video mode, and when View
 * assessment asks before showing the result.
 */
package com.pelrotor.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {
    /**
     * Kept in the same order as KEYS, so index i pairs a rating bar with its JSON key.
     */
    private static final int[] BARS = {R.id.digrateans_rating_relevance, R.id.digrateans_rating_energy,
            R.id.digrateans_rating_speech, R.id.digrateans_rating_information,
            R.id.digrateans_rating_completeness, R.id.digrateans_rating_xfactor};
    private static final String[] KEYS = {"relevance", "energy", "speech", "information", "completeness", "xfactor"};
    private ActivityController<RecordQuestionsActivity> controller;
    private RecordQuestionsActivity activity;

    @Before
    public void start() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source reports a 2000 ms duration, so any playback ends within the idle
        // periods the tests use.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        File dir = new File(MyApplication.DOWNLOADED_DATA_PATH + "/set1");
        dir.mkdirs();
        // Nine question and hint files are written because the tests treat set 1 as having nine
        // questions and rate answer 9.
        for (int k = 0; k < 9; k++) {
            write(new File(dir, "interviewquestions-" + k + ".mp3"));
            write(new File(dir, "hint-" + k + ".mp3"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordQuestionsActivity.class).putExtra("set", 1);
        controller = Robolectric.buildActivity(RecordQuestionsActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * The bytes are placeholders; the shadowed player takes its duration from the provider set in
     * start, not from the file.
     */
    private static void write(File f) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[] {1, 2, 3});
        }
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Next question, Record, toggle on (the microphone writes the answer file) and off.
    private void answer(int id) throws IOException {
        View box = activity.findViewById(R.id.bottom_box);
        box.performClick();
        idle(0);
        box.performClick();
        idle(0);
        View toggle = ShadowDialog.getLatestDialog().findViewById(R.id.record_dialog_toggle);
        toggle.performClick();
        // Robolectric records no audio, so the answer file is written by hand between the two
        // toggles. Its name joins "answer_1" and the id, so id 1 gives answer_11.3gp and id 9
        // gives answer_19.3gp.
        write(new File(activity.getExternalFilesDir(null), "answer_1" + id + ".3gp"));
        toggle.performClick();
        idle(0);
    }

    private View row(String label) {
        View decor = activity.getWindow().getDecorView();
        // A tall exact size of 480 by 20000 px lets the ListView lay out every answer row at once;
        // the list only has children for rows that fit, and only children can be searched.
        decor.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 20000);
        ListView list = activity.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.a_text);
            // Children that have no a_text view are skipped.
            if (t != null && label.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    private Dialog rate(int id) {
        row("Answer No. " + id).findViewById(R.id.a_controls_selfassesment).performClick();
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    private static int res(Drawable d) {
        // Reads the resource id Robolectric recorded when the drawable was created, so an icon can
        // be compared with an R.drawable id.
        return shadowOf(d).getCreatedFromResId();
    }

    private SharedPreferences scores() {
        // Mode 0 is MODE_PRIVATE.
        return activity.getSharedPreferences("assesment_string", 0);
    }

    /**
     * Writes one question's six scores in KEYS order; store("1", 5, 5, 5, 5, 5, 5) puts relevance
     * 5 through xfactor 5 under key "1". Fewer than six values throw an index error.
     */
    private void store(String key, double... s) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < 6; i++) {
            json.put(KEYS[i], s[i]);
        }
        scores().edit().putString(key, json.toString()).commit();
    }

    private String[] result(int total, boolean video) {
        // The tests pass the question count as total, and video switches which keys are read, as
        // videoResultReadsQuestionIds shows.
        InterviewResultDialog d = new InterviewResultDialog(activity, total, video);
        d.show();
        // The six measure texts follow KEYS order, and the overall text comes last.
        int[] ids = {R.id.inresult_tv_relR, R.id.inresult_tv_enerR, R.id.inresult_tv_speeR, R.id.inresult_tv_infoR,
                R.id.inresult_tv_comR, R.id.inresult_tv_xfacR, R.id.inresult_tv_finalR};
        String[] texts = new String[7];
        for (int i = 0; i < 7; i++) {
            texts[i] = ((TextView) d.findViewById(ids[i])).getText().toString();
        }
        return texts;
    }

    private String[] texts(int... ids) {
        String[] t = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            t[i] = activity.getString(ids[i]);
        }
        return t;
    }

    private String s(int id) {
        return activity.getString(id);
    }

    // Job 10 and mend 2: the star opens the criteria and ratings, plays the .3gp answer, OK stores and turns gold.
    @Test
    public void starRatesAnswer() throws Exception {
        answer(1);
        Dialog d = rate(1);
        assertTrue(d instanceof AssessmentScreenDialog);
        assertEquals(s(R.string.rels1q1), ((TextView) d.findViewById(R.id.digrateans_tv_relevance_str)).getText().toString());
        // The value 2.5 checks that half stars survive; the stored values are compared with a
        // delta of 0 below.
        float[] given = {1, 2, 3, 4, 5, 2.5f};
        for (int i = 0; i < 6; i++) {
            ((RatingBar) d.findViewById(BARS[i])).setRating(given[i]);
        }
        ImageView play = d.findViewById(R.id.digrateans_a_controls);
        play.performClick();
        // The icon shows stop while the answer plays and returns to play once the 2-second fake
        // media ends inside the 3-second idle.
        assertEquals(R.drawable.btn_stop, res(play.getDrawable()));
        idle(3);
        assertEquals(R.drawable.btn_play, res(play.getDrawable()));
        d.findViewById(R.id.digrateans_btn_ok).performClick();
        idle(0);
        JSONObject json = new JSONObject(scores().getString("1", "{}"));
        for (int i = 0; i < 6; i++) {
            assertEquals(KEYS[i], given[i], json.getDouble(KEYS[i]), 0);
        }
        View star = row("Answer No. 1").findViewById(R.id.a_controls_selfassesment);
        assertEquals(R.drawable.star_selfassesment_gold, res(star.getBackground()));
        // Rating one answer of nine must not open the interview result.
        assertFalse(ShadowDialog.getLatestDialog() instanceof InterviewResultDialog);
        // recreate runs a full destroy and create cycle, and the stored JSON must come through it
        // unchanged.
        controller.recreate();
        assertEquals(json.toString(), scores().getString("1", "{}"));
    }

    // Job 10: OK on the set's last answer opens the interview result and turns its star gold.
    @Test
    public void lastAnswerOpensResult() throws Exception {
        for (int id = 1; id <= STIApplication.getTotalQuestionCount(1); id++) {
            answer(id);
        }
        Dialog d = rate(9);
        d.findViewById(R.id.digrateans_btn_ok).performClick();
        idle(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InterviewResultDialog);
        View star = row("Answer No. 9").findViewById(R.id.a_controls_selfassesment);
        assertEquals(R.drawable.star_selfassesment_gold, res(star.getBackground()));
    }

    // Job 10: with the self-assessment setting on, an answer's playback in Play all ends in the rating dialog.
    @Test
    public void settingRatesAfterPlayback() throws Exception {
        answer(1);
        View playAll = activity.findViewById(R.id.btn_toggle_play_all);
        playAll.performClick();
        // Five seconds covers the 2-second playback of the single recorded answer.
        idle(5);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AssessmentScreenDialog);
        activity.getSharedPreferences("prefs_settings", 0).edit().putBoolean(s(R.string.selfassesment_text), true).commit();
        // The pause and resume cycle comes after the setting is written, so the activity can see
        // the new value before Play all runs again.
        controller.pause().resume();
        playAll.performClick();
        idle(5);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AssessmentScreenDialog);
    }

    // Job 11: band boundaries 25/50/75/above 75 per measure and overall.
    @Test
    public void resultBands() throws Exception {
        // Out of 5, these are 25%, 50%, 75%, 76%, 26% and 0%. A value exactly on a boundary stays
        // in the lower band, just above it moves up, and 0 falls into the 25 band. The overall is
        // 12.6 of 30, or 42%, which gives intresult50.
        store("1", 1.25, 2.5, 3.75, 3.8, 1.3, 0);
        assertArrayEquals(texts(R.string.rel25, R.string.ene50, R.string.spee75, R.string.info100, R.string.comp50,
                R.string.xfac25, R.string.intresult50), result(1, false));
        // When all six are equal, 1.25, 3.75 and 5 give 25%, 75% and 100%.
        double[] all = {1.25, 3.75, 5};
        String[] overall = texts(R.string.intresult25, R.string.intresult75, R.string.intresult100);
        for (int i = 0; i < 3; i++) {
            store("1", all[i], all[i], all[i], all[i], all[i], all[i]);
            assertEquals(overall[i], result(1, false)[6]);
        }
    }

    // Job 11: unrated questions count in the divisor.
    @Test
    public void unratedQuestionsPullAveragesDown() throws Exception {
        // With total 2, the one full-marks question averages 5 / 2 = 2.5, exactly 50%, so every
        // band is the 50 one.
        store("1", 5, 5, 5, 5, 5, 5);
        assertArrayEquals(texts(R.string.rel50, R.string.ene50, R.string.spee50, R.string.info50, R.string.comp50,
                R.string.xfac50, R.string.intresult50), result(2, false));
    }

    // Mend 4: video mode reads keys "1".."n".
    @Test
    public void videoResultReadsQuestionIds() throws Exception {
        // In video mode both keys "1" and "2" are read, so with total 2 the averages stay at 5 of
        // 5.
        store("1", 5, 5, 5, 5, 5, 5);
        store("2", 5, 5, 5, 5, 5, 5);
        assertArrayEquals(texts(R.string.rel100, R.string.ene100, R.string.spee100, R.string.info100, R.string.comp100,
                R.string.xfac100, R.string.intresult100), result(2, true));
    }

    // Job 11: View assessment asks first while answers are unrated (Yes: result, No: back), else shows the result.
    @Test
    public void viewAssessmentAsksWhenUnrated() throws Exception {
        // Questions 1 to 8 are rated and 9 is left unrated, which makes the notice appear.
        for (int i = 1; i < 9; i++) {
            store(String.valueOf(i), 3, 3, 3, 3, 3, 3);
        }
        viewAssessment();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.str_notice_assesment), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InterviewResultDialog);

        viewAssessment();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        // No returns to the congratulation dialog, which is recognised by its View assessment
        // button.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_congrat_btn_view_assesment) != null);

        // Rating question 9 leaves nothing unrated, so the result opens without the notice.
        store("9", 3, 3, 3, 3, 3, 3);
        viewAssessment();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InterviewResultDialog);
    }

    private void viewAssessment() {
        // Opens the congratulation dialog directly through the managed-dialog id instead of
        // finishing a set.
        activity.showDialog(RecordQuestionsActivity.DIALOG_ID_CONGRATULATION);
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_congrat_btn_view_assesment).performClick();
        idle(0);
    }
}
