/*
 * Exercises the saved-answers screen against two answer files and one question audio file, all
 * written before the activity is built. Robolectric's media player is told that every source lasts
 * 2000 ms, so idling three seconds ends playback, and the play and stop icons can be checked on
 * either side of that. Rows are found by their label text after the window is laid out. The last
 * test reads the adapter's private player by reflection to confirm it is released once the screen
 * goes away.
 */
package com.pelrotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SavedAnswersTest {
    private ActivityController<SavedAnswersActivity> controller;
    private SavedAnswersActivity activity;
    private File saved;

    @Before
    public void device() throws IOException {
        // Mounted storage lets the activity read the SavedAnswers folder. File names carry the set
        // and question numbers: savedanswer_1_2 is listed as "Set: 1 Question: 2".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        File dir = new File(Environment.getExternalStoragePublicDirectory(""), "InterviewSimulator/SavedAnswers");
        dir.mkdirs();
        saved = new File(dir, "savedanswer_1_2.3gp");
        write(saved);
        write(new File(dir, "savedanswer_3_1.3gp"));
        // Only set 1 gets a question audio file. Its index 1 lines up with question 2, as
        // set1_questions[1] does in the assertion below.
        File set1 = new File(MyApplication.DOWNLOADED_DATA_PATH + "/set1");
        set1.mkdirs();
        write(new File(set1, "interviewquestions-1.mp3"));
        controller = Robolectric.buildActivity(SavedAnswersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SavedAnswersActivity.class)).setup();
        activity = controller.get();
    }

    private static void write(File f) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Three placeholder bytes; playback length comes from the media info provider, not
            // from the file.
            out.write(new byte[] {1, 2, 3});
        }
    }

    /**
     * Measures and lays out the whole window at 480 by 4000 px so every row becomes a list child,
     * then matches on the q_text label. It returns null when no row matches, which the delete
     * check relies on.
     */
    private View row(String label) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 4000);
        ListView list = activity.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(((TextView) list.getChildAt(i).findViewById(R.id.q_text)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the resource id the button's drawable was created from, so btn_play and btn_stop can
     * be told apart.
     */
    private int image(String label, int id) {
        return shadowOf(((ImageView) row(label).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Zero seconds runs only tasks that are already due; three seconds passes the 2000 ms the
     * player reports.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Job 17: one row per saved file with its question text; play question, play answer, delete.
    @Test
    public void savedAnswersRows() {
        assertEquals(2, activity.getListView().getCount());
        View r = row("Set: 1 Question: 2");
        assertEquals(activity.getResources().getStringArray(R.array.set1_questions)[1],
                ((TextView) r.findViewById(R.id.list_item_question_text)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.set3_questions)[0],
                ((TextView) row("Set: 3 Question: 1").findViewById(R.id.list_item_question_text)).getText().toString());

        r.findViewById(R.id.q_controls).performClick();
        idle(0);
        assertEquals(R.drawable.btn_stop, image("Set: 1 Question: 2", R.id.q_controls));
        idle(3);
        assertEquals(R.drawable.btn_play, image("Set: 1 Question: 2", R.id.q_controls));

        row("Set: 1 Question: 2").findViewById(R.id.a_controls).performClick();
        idle(0);
        assertEquals(R.drawable.btn_stop, image("Set: 1 Question: 2", R.id.a_controls));
        idle(3);
        assertEquals(R.drawable.btn_play, image("Set: 1 Question: 2", R.id.a_controls));

        row("Set: 1 Question: 2").findViewById(R.id.act_svdans_removeans).performClick();
        idle(0);
        assertFalse(saved.exists());
        assertNull(row("Set: 1 Question: 2"));
        assertEquals(1, activity.getListView().getCount());
    }

    // Job 17: the answer plays on the first tap of a fresh screen; Back stops it.
    @Test
    public void answerPlaysOnFirstTap() throws Exception {
        row("Set: 3 Question: 1").findViewById(R.id.a_controls).performClick();
        idle(0);
        assertEquals(R.drawable.btn_stop, image("Set: 3 Question: 1", R.id.a_controls));
        activity.findViewById(R.id.activity_savedans_btn_back).performClick();
        controller.pause().stop().destroy();
        // The adapter keeps its player in a private field, so reflection is needed. END is
        // MediaPlayer's state after release, showing that Back and destroy freed it.
        Field player = SavedAnswersListAdapter.class.getDeclaredField("aMediaPlayer");
        player.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) player.get(activity.mAdapter)).getState());
    }
}
