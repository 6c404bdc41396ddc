/*
 * A dialog that records one spoken answer from the microphone to a given file as AAC, counting
 * down four minutes or thirty seconds depending on the saved pitch level. The toggle starts and
 * stops recording, and the countdown's complete listener stops it too. Stopping a valid recording
 * registers a new answer with the owning activity, while the hint, give-me-hint and
 * sample-response buttons cancel the recording and hand the answer id back to the activity. Both
 * exits clear the activity's reference to this dialog before dismissing.
 */
package com.pelrotor.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;

public class RecordDialog extends AlertDialog {

    private static final String TAG = "RecordDialog";
    private static final Boolean COMPRESSED = true;
    private static final boolean DEBUG = false;
    private MediaRecorder mMediaRecorder;
    private RecordQuestionsActivity mRecordQuestionActivity;
    private boolean isNew;
    private String mFilePath;
    private CountdownChronometer countdown;
    private int mAnswerId;
    private ToggleButton mToggleRecordingControl;
    private Button btnHint;
    private ImageView ivHint;
    private Button btnGiveMeHint;
    private ImageView ivGiveMeHint;
    private Button btnSampleResponse;
    /**
     * Stays -1 when the saved pitch level starts with neither "Standard" nor "Elevator", in which
     * case no countdown text or base is set.
     */
    private int pitchLevel = -1;
    private int mSetId = 0;
    private SharedPreferences mPrefs;

    protected RecordDialog(RecordQuestionsActivity recordQuestionsActivity, String path, int answerId, boolean isNewRecording, int mSetId) {
        super(recordQuestionsActivity);
        mPrefs = recordQuestionsActivity.getSharedPreferences("prefs_settings", Context.MODE_PRIVATE);
        String level = mPrefs.getString("Pitch Level", null);
        // A missing or empty preference falls back to level 0, the four-minute limit.
        if (!TextUtils.isEmpty(level)) {
            if (level.startsWith("Standard")) {
                pitchLevel = 0;
            } else if (level.startsWith("Elevator")) {
                pitchLevel = 1;
            }
        } else {
            pitchLevel = 0;
        }
        this.mSetId = mSetId;
        mFilePath = path;
        mAnswerId = answerId;
        mRecordQuestionActivity = recordQuestionsActivity;
        isNew = isNewRecording;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recorder_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countdown = (CountdownChronometer) findViewById(R.id.chronometer);
        countdown.setOnCompleteListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer chronometer) {
                stopRecording();

                Toast.makeText(mRecordQuestionActivity, "Recording Complete", Toast.LENGTH_SHORT).show();
            }
        });
        btnGiveMeHint = (Button) findViewById(R.id.recorder_dialog_btn_givemehint);
        ivGiveMeHint = (ImageView) findViewById(R.id.recorder_dialog_iv_givemehint);
        btnGiveMeHint.setOnClickListener(btnGiveMeHintClickListner);
        ivGiveMeHint.setOnClickListener(btnGiveMeHintClickListner);
        btnHint = (Button) findViewById(R.id.recorder_dialog_btn_hint);
        ivHint = (ImageView) findViewById(R.id.recorder_dialog_iv_hint);
        btnHint.setOnClickListener(btnHintClickListner);
        ivHint.setOnClickListener(btnHintClickListner);
        btnSampleResponse = (Button) findViewById(R.id.recorder_dialog_btn_sampleresponse);
        // Hides the sample response button for set ids of 2 and above; ids 0 and 1 keep it.
        if (mSetId != 0 && mSetId > 1) {
            btnSampleResponse.setVisibility(View.GONE);
        }
        btnSampleResponse.setOnClickListener(btnSampleResponseClickListner);
        mToggleRecordingControl = (ToggleButton) findViewById(R.id.record_dialog_toggle);
        mToggleRecordingControl.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // Shows the initial time before the dialog appears; must agree with the base set in
        // startRecording.
        switch (pitchLevel) {
            case 0:
                countdown.setText("04:00");
                break;
            case 1:
                countdown.setText("00:30");
                break;
        }
        super.onStart();
    }

    private void startRecording() {
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setOutputFile(mFilePath);
        // A failure during prepare or start cancels the dialog, like the back key, so no countdown
        // runs and no answer is added.
        boolean started = false;
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            started = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!started) {
            Toast.makeText(mRecordQuestionActivity, "Recording failed", Toast.LENGTH_SHORT).show();
            cancel();
            return;
        }
        switch (pitchLevel) {
            case 0:
                // 240000 ms is four minutes, matching "04:00"; 30000 ms below is thirty seconds,
                // matching "00:30".
                countdown.setBase(System.currentTimeMillis() + 240000);
                break;
            case 1:
                countdown.setBase(System.currentTimeMillis() + 30000);
                break;
        }
        countdown.start();
    }

    /**
     * Used for a normal finish, from the toggle or the countdown listener; it assumes
     * startRecording has already created the recorder.
     */
    private void stopRecording() {
        // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, e.g. a
        // stop right after start; release still runs, but no answer is added for that file.
        boolean recorded = true;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        mMediaRecorder.release();
        countdown.stop();
        // Only a new, valid recording adds an answer; re-recording writes to the same path without
        // adding.
        if (isNew && recorded) {
            mRecordQuestionActivity.addAnswer(mAnswerId);
        }
        mRecordQuestionActivity.nullRecordingDialog();
        dismiss();
    }

    /**
     * Abandons the recording without adding an answer; the null check covers being called before
     * recording ever started, as the hint and sample buttons can be.
     */
    public void cancelRecording() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException r) {

            }
            mMediaRecorder.release();
        }
        mRecordQuestionActivity.nullRecordingDialog();
        countdown.stop();
        dismiss();
    }

    /**
     * Each button cancels first so the microphone is released before the activity plays or shows
     * something for this answer id.
     */
    View.OnClickListener btnSampleResponseClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            cancelRecording();
            mRecordQuestionActivity.playSampleResponse(mAnswerId);
        }
    };
    View.OnClickListener btnHintClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            cancelRecording();
            mRecordQuestionActivity.showHint(mAnswerId);

        }
    };
    View.OnClickListener btnGiveMeHintClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            cancelRecording();
            mRecordQuestionActivity.playHint(mAnswerId);
        }
    };
}
