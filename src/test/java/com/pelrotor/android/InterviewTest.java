/*
 * Robolectric tests drive RecordQuestionsActivity through a question set: asking questions,
 * recording answers, the row controls, play-all, the dialogs and video answers. start prepares the
 * device state the activity reads: mounted storage, a 2000 ms duration for every media source, and
 * question and hint audio files for the set. It then launches the activity. open keeps the set
 * number and the activity in fields that the other helpers read, so it must run before them. tap,
 * click and row act on the screen and then advance the main looper, so posted work and playback
 * timers run before the test checks the result.
 */
package com.pelrotor.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InterviewTest {
    /**
     * Activity under test, replaced on each open call; row, tap, click and record all read it.
     */
    private RecordQuestionsActivity a;
    /**
     * Set number that record puts into the answer file name; for example, set 1 and answer 3 give
     * "answer_13.3gp".
     */
    private int set;

    /**
     * Private (mode 0) preferences file "prefs_settings"; tests write pitch level, recording type
     * and the question-text flag here before or during a run so the activity reads them.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_settings", 0);
    }

    // the device's part: mounted storage, the media player's media info, the set's downloaded audio
    static RecordQuestionsActivity start(int set) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source reports a 2000 ms duration, so idling 2100 ms lets any question, hint
        // or answer playback finish; the tests rely on this for their 2100 ms waits.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // One folder per set under the download path; mkdirs creates any missing parents.
        File dir = new File(MyApplication.DOWNLOADED_DATA_PATH + "/set" + set);
        dir.mkdirs();
        // Writes one question file and one hint file for each zero-based index below the set's
        // question count, named "interviewquestions-k.mp3" and "hint-k.mp3".
        for (int k = 0; k < STIApplication.getTotalQuestionCount(set); k++) {
            Files.write(new File(dir, "interviewquestions-" + k + ".mp3").toPath(), new byte[]{1, 2});
            Files.write(new File(dir, "hint-" + k + ".mp3").toPath(), new byte[]{3, 4});
        }
        // The "set" extra selects which question set the activity loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordQuestionsActivity.class).putExtra("set", set);
        // setup() runs create, start, resume and makes the window visible, so the views exist when
        // this returns.
        return Robolectric.buildActivity(RecordQuestionsActivity.class, intent).setup().get();
    }

    private void open(int set) throws Exception {
        this.set = set;
        a = start(set);
    }

    /**
     * Advances the main looper clock by ms and runs the tasks that fall due; idle(0) runs only the
     * tasks already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The bottom box is the interview's single advancing control; the tap is followed by idle(0)
     * so posted work runs before the next check.
     */
    private void tap() {
        a.findViewById(R.id.bottom_box).performClick();
        idle(0);
    }

    // all rows laid out at once (the adapter's rows are not selectable, so setSelection can't scroll)
    private View row(int pos) {
        // The list is laid out at a fixed 480 by 20000 size, so child index equals adapter
        // position, with position 0 as the first child.
        ListView lv = a.getListView();
        idle(0);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 20000);
        return lv.getChildAt(pos);
    }

    /**
     * Reads the text of the view with this id inside row pos.
     */
    private String text(int pos, int id) {
        return ((TextView) row(pos).findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id the image was created from, for comparison with R.drawable
     * constants.
     */
    private int image(int pos, int id) {
        return shadowOf(((ImageView) row(pos).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int pos, int id) {
        row(pos).findViewById(id).performClick();
        idle(0);
    }

    // microphone's part: the recorder writes the answer file while the toggle is on
    private void record(int id) throws Exception {
        // The latest dialog must be the record dialog; its toggle starts recording on the first
        // click and stops it on the second.
        ToggleButton toggle = ShadowDialog.getLatestDialog().findViewById(R.id.record_dialog_toggle);
        toggle.performClick();
        // Writes the answer file while recording is on; set 1 and id 2 give "answer_12.3gp" with
        // content "answer2", which saveAndReRecordAnswer reads back.
        Files.write(new File(a.getExternalFilesDir(null), "answer_" + set + id + ".3gp").toPath(), ("answer" + id).getBytes());
        // Turning the toggle off closes the dialog; interviewAsksRecordsAndFinishes asserts that
        // it is no longer showing.
        toggle.performClick();
        idle(0);
    }

    /**
     * Two taps ask the next question and open its record dialog; record then adds the answer, so
     * each call adds a question row and an answer row.
     */
    private void questionAndAnswer(int id) throws Exception {
        tap();
        tap();
        record(id);
    }

    /**
     * Set 1 has nine questions; after the ninth answer, one more tap on the Finish label opens the
     * congratulation dialog, which is returned.
     */
    private Dialog finishSet1() throws Exception {
        open(1);
        for (int i = 1; i <= 9; i++) {
            questionAndAnswer(i);
        }
        tap();
        return ShadowDialog.getLatestDialog();
    }

    // job 6 + rules: question/answer pairing, countdown, FLAG_LAST_QUE and Finish, nothing beyond the set
    @Test
    public void interviewAsksRecordsAndFinishes() throws Exception {
        open(1);
        String[] questions = a.getResources().getStringArray(R.array.set1_questions);
        for (int i = 1; i <= 9; i++) {
            tap();
            // Question i sits at row 2i-2 and its answer at row 2i-1; for i = 3, these are rows 4
            // and 5.
            int q = 2 * i - 2;
            Dialog d = ShadowDialog.getLatestDialog();
            // After the tap, the adapter holds the 2(i-1) earlier rows plus the new question row;
            // for i = 3, that is 5 rows.
            assertEquals(2 * i - 1, a.getListView().getAdapter().getCount());
            assertEquals("Question No. " + i, text(q, R.id.q_text));
            assertTrue(text(q, R.id.list_item_question_text).contains(questions[i - 1]));
            // The stop icon shows that the question audio is playing.
            assertEquals(R.drawable.btn_stop, image(q, R.id.q_controls));
            // FLAG_LAST_QUE is static and is checked to be true only while the ninth question is
            // asked.
            assertEquals(i == 9, RecordQuestionsActivity.FLAG_LAST_QUE);
            // For question 1, waiting past the 2000 ms audio opens the record dialog without a tap
            // and resets the icon to play; later questions open it with a second tap.
            if (i == 1) {
                idle(2100);
                assertEquals(R.drawable.btn_play, image(q, R.id.q_controls));
            } else {
                tap();
            }
            // The reassignment inside the assertion checks that a new dialog replaced the previous
            // latest one and keeps the new one in d.
            assertNotSame(d, d = ShadowDialog.getLatestDialog());
            assertTrue(d instanceof RecordDialog && d.isShowing());
            // With no pitch level stored, the countdown starts at 04:00.
            assertEquals("04:00", ((TextView) d.findViewById(R.id.chronometer)).getText().toString());
            record(i);
            assertFalse(d.isShowing());
            assertEquals("Answer No. " + i, text(q + 1, R.id.a_text));
        }
        // After nine answers the label reads Finish; the next tap shows the congratulation dialog,
        // and the list stays at 9 × 2 = 18 rows.
        assertEquals(a.getString(R.string.finish), ((TextView) a.findViewById(R.id.label)).getText().toString());
        tap();
        Dialog congrat = ShadowDialog.getLatestDialog();
        assertTrue(congrat.isShowing());
        assertNotNull(congrat.findViewById(R.id.dialog_congrat_btn_play_all));
        assertNotNull(congrat.findViewById(R.id.dialog_congrat_btn_ok));
        assertEquals(18, a.getListView().getAdapter().getCount());
    }

    // RecordDialog pitch-level parsing: Standard, Elevator, other value, unset
    @Test
    public void recordDialogCountdownFollowsPitchLevel() throws Exception {
        open(2);
        // One question and answer on set 2; each later dialog comes from re-recording through the
        // answer row at position 1.
        questionAndAnswer(1);
        String[] levels = {a.getString(R.string.pitch_elevator), "Something else", null, a.getString(R.string.pitch_standard)};
        // Parallel to levels: elevator shows 00:30, and both unset and standard show 04:00. null
        // means the countdown must be neither value.
        String[] shown = {"00:30", null, "04:00", "04:00"};
        for (int i = 0; i < levels.length; i++) {
            // commit() writes synchronously, so the dialog opened next reads the new value; a null
            // string removes the key.
            prefs().edit().putString("Pitch Level", levels[i]).commit();
            click(1, R.id.a_controls_record);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            String countdown = ((TextView) d.findViewById(R.id.chronometer)).getText().toString();
            if (shown[i] == null) {
                assertFalse(countdown, countdown.equals("04:00") || countdown.equals("00:30"));
            } else {
                assertEquals(shown[i], countdown);
            }
            // Cancelling and idling closes this dialog, so the next latest dialog is a new one.
            d.cancel();
            idle(0);
        }
    }

    // job 7: question audio, hint audio, hint text, play an answer
    @Test
    public void rowControlsPlayAndShow() throws Exception {
        open(1);
        questionAndAnswer(1);
        // The question control switches between stop (playing) and play on each click.
        click(0, R.id.q_controls);
        assertEquals(R.drawable.btn_stop, image(0, R.id.q_controls));
        click(0, R.id.q_controls);
        assertEquals(R.drawable.btn_play, image(0, R.id.q_controls));
        // The hint audio button shows stop while playing and goes back to hint_play once the 2000
        // ms audio has ended.
        click(0, R.id.q_controls_hint_play);
        assertEquals(R.drawable.btn_stop, image(0, R.id.q_controls_hint_play));
        idle(2100);
        assertEquals(R.drawable.hint_play, image(0, R.id.q_controls_hint_play));
        assertEquals(View.GONE, row(0).findViewById(R.id.list_item_hint).getVisibility());
        // The hint control toggles the hint text row between GONE and VISIBLE.
        click(0, R.id.q_controls_hint);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.list_item_hint).getVisibility());
        assertTrue(text(0, R.id.list_item_hint).contains(a.getResources().getStringArray(R.array.set1_hints)[0]));
        click(0, R.id.q_controls_hint);
        assertEquals(View.GONE, row(0).findViewById(R.id.list_item_hint).getVisibility());
        // Answer playback uses the same 2000 ms duration, so after 2100 ms the icon returns to
        // play.
        click(1, R.id.a_controls);
        assertEquals(R.drawable.btn_stop, image(1, R.id.a_controls));
        idle(2100);
        assertEquals(R.drawable.btn_play, image(1, R.id.a_controls));
    }

    // job 7 + mend 3: Save copies the pressed answer (not the last record dialog's), the question row plays it; re-record adds nothing
    @Test
    public void saveAndReRecordAnswer() throws Exception {
        open(1);
        questionAndAnswer(1);
        questionAndAnswer(2);
        // Saved answers are stored in public storage as savedanswer_<set>_<question>.3gp.
        File saved = new File(Environment.getExternalStoragePublicDirectory(""), "InterviewSimulator/SavedAnswers/savedanswer_1_1.3gp");
        assertEquals(View.GONE, row(0).findViewById(R.id.q_plst_savedans).getVisibility());
        // Save is pressed on answer 1's row after answer 2's record dialog was the last one shown,
        // so only answer 1's bytes may be copied.
        click(1, R.id.a_controls_saveans);
        assertEquals("answer1", new String(Files.readAllBytes(saved.toPath())));
        assertFalse(new File(saved.getParentFile(), "savedanswer_1_2.3gp").exists());
        ((ArrayAdapter<?>) a.getListView().getAdapter()).notifyDataSetChanged();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.q_plst_savedans).getVisibility());
        // Row 2 is question 2, which has no saved answer.
        assertEquals(View.GONE, row(2).findViewById(R.id.q_plst_savedans).getVisibility());
        click(0, R.id.q_plst_savedans);
        assertEquals(R.drawable.ic_stop_savedans_button, image(0, R.id.q_plst_savedans));
        idle(2100);
        assertEquals(R.drawable.ic_play_savedans_button, image(0, R.id.q_plst_savedans));

        // Re-recording from the answer row replaces the answer and keeps the list at 4 rows.
        click(1, R.id.a_controls_record);
        record(1);
        assertEquals(4, a.getListView().getAdapter().getCount());
        click(1, R.id.a_controls_record);
        // The hint button in a re-record dialog opens the hint of that answer's question (row 0),
        // not of the latest question.
        ShadowDialog.getLatestDialog().findViewById(R.id.recorder_dialog_btn_hint).performClick();
        idle(0);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.list_item_hint).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.list_item_hint).getVisibility());
    }

    // job 8: Hint, Sample response (set 1; none for set 2), Give me hint
    @Test
    public void recordDialogHintButtonsAndSampleResponse() throws Exception {
        open(1);
        questionAndAnswer(1);
        // Asks question 2 and opens its record dialog; the dialog's hint button shows row 2's hint
        // only.
        tap();
        tap();
        ShadowDialog.getLatestDialog().findViewById(R.id.recorder_dialog_btn_hint).performClick();
        idle(0);
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.list_item_hint).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.list_item_hint).getVisibility());
        // A further tap leaves a record dialog showing, and its sample-response button is used
        // next.
        tap();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.recorder_dialog_btn_sampleresponse).performClick();
        idle(0);
        Dialog sample = ShadowDialog.getLatestDialog();
        assertTrue(sample instanceof SampleResponseDialog && sample.isShowing());
        // For set 1, question 2, the sample page path carries the set and question numbers.
        assertEquals("http://sample-responses.example/app/N_1_2/index.html",
                shadowOf((WebView) sample.findViewById(R.id.webview)).getLastLoadedUrl());
        // Dismissing the sample dialog leaves the record dialog as the latest showing dialog.
        sample.dismiss();
        idle(0);
        d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof RecordDialog && d.isShowing());
        // Give me hint plays question 2's hint audio in row 2, which ends after 2100 ms.
        d.findViewById(R.id.recorder_dialog_btn_givemehint).performClick();
        idle(0);
        assertEquals(R.drawable.btn_stop, image(2, R.id.q_controls_hint_play));
        idle(2100);
        assertEquals(R.drawable.hint_play, image(2, R.id.q_controls_hint_play));

        // Reopening with set 2 replaces the activity; set 2's record dialog hides the
        // sample-response button.
        open(2);
        tap();
        tap();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.recorder_dialog_btn_sampleresponse).getVisibility());
    }

    // job 9: Play all plays each question and answer in turn and unchecks at the end
    @Test
    public void playAllPlaysEveryItemInTurn() throws Exception {
        open(1);
        questionAndAnswer(1);
        questionAndAnswer(2);
        ToggleButton playAll = a.findViewById(R.id.btn_toggle_play_all);
        assertEquals(View.VISIBLE, playAll.getVisibility());
        // Play all is checked after the click, and playback starts at position 0.
        playAll.performClick();
        idle(0);
        assertTrue(playAll.isChecked());
        // Rows 0 to 3 alternate between question and answer controls; each plays for 2000 ms, and
        // after 2100 ms play-all moves to the next row.
        for (int pos = 0; pos < 4; pos++) {
            assertEquals(pos, a.mCurrentPosition);
            assertEquals(R.drawable.btn_stop, image(pos, pos % 2 == 0 ? R.id.q_controls : R.id.a_controls));
            idle(2100);
        }
        // After the last row, the position returns to 0 and the toggle is unchecked.
        assertEquals(0, a.mCurrentPosition);
        assertFalse(playAll.isChecked());
    }

    // job 9: congratulation Play all opens the rating dialog after an unrated answer
    @Test
    public void congratulationPlayAllAsksRating() throws Exception {
        Dialog congrat = finishSet1();
        congrat.findViewById(R.id.dialog_congrat_btn_play_all).performClick();
        // The first 2100 ms cover question 1 with no rating dialog; once answer 1 has played, the
        // assessment dialog shows and the position stays at 1.
        idle(2100);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AssessmentScreenDialog);
        idle(2100);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof AssessmentScreenDialog && rate.isShowing());
        assertEquals(1, a.mCurrentPosition);
    }

    // job 12: congratulation OK shows the rate-the-app dialog
    @Test
    public void congratulationOkAsksToRateApp() throws Exception {
        // OK in the congratulation dialog opens an AlertDialog asking the user to rate the app.
        finishSet1().findViewById(R.id.dialog_congrat_btn_ok).performClick();
        idle(0);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());
    }

    // job 13: video answers through the camera Intent (240 s standard, 30 s elevator on re-record)
    @Test
    public void videoAnswersUseCameraIntentAndViewer() throws Exception {
        // The recording-type key and its video value are both string resources; this switches the
        // activity to video answers.
        prefs().edit().putString(RuntimeEnvironment.getApplication().getString(R.string.recording_type),
                RuntimeEnvironment.getApplication().getString(R.string.video_recording)).commit();
        // Registers a camera activity so the video-capture intent resolves.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        open(1);
        tap();
        tap();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.video_record_dialog_btn_start_rec).performClick();
        // Start rec sends the capture intent for a result; the output is a content URI from the
        // app's FileProvider authority, and the standard limit is 240 s.
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, sent.intent.getAction());
        Uri out = sent.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        assertEquals(Util.AUTHORITY_FILEPROVIDER, out.getAuthority());
        assertEquals(240, sent.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // RESULT_OK with the output URI as data adds the answer row at position 1.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().setData(out));
        idle(0);
        assertEquals("Answer No. 1", text(1, R.id.a_text));

        // Playing a video answer opens a viewer for the same URI and grants it read permission.
        click(1, R.id.a_controls);
        Intent view = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(out, view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Saving a video answer only shows the "Answer not saved." toast.
        click(1, R.id.a_controls_saveans);
        assertEquals("Answer not saved.", ShadowToast.getTextOfLatestToast());

        // With the elevator pitch, the re-record limit is 30 s, and the list stays at 2 rows.
        prefs().edit().putString("Pitch Level", a.getString(R.string.pitch_elevator)).commit();
        click(1, R.id.a_controls_record);
        ShadowDialog.getLatestDialog().findViewById(R.id.video_record_dialog_btn_start_rec).performClick();
        sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(30, sent.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().setData(out));
        idle(0);
        assertEquals(2, a.getListView().getAdapter().getCount());
    }

    // rule: the "question text" setting off hides list_item_question_text
    @Test
    public void questionTextSettingOffHidesText() throws Exception {
        // The key comes from a string resource; false keeps the question label but hides the
        // question text.
        prefs().edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.question_text), false).commit();
        open(1);
        tap();
        assertEquals("Question No. 1", text(0, R.id.q_text));
        assertEquals(View.GONE, row(0).findViewById(R.id.list_item_question_text).getVisibility());
    }

    // rule: without mounted storage the screen finishes with a toast
    @Test
    public void unmountedStorageFinishesWithToast() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordQuestionsActivity.class).putExtra("set", 1);
        // Only create() runs, because the activity finishes there when storage is not mounted and
        // shows a toast mentioning the SD card.
        Activity act = Robolectric.buildActivity(RecordQuestionsActivity.class, intent).create().get();
        assertTrue(act.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("SD card"));
    }
}
