/*
 * Runs one mock-interview session for a chosen question set. The bottom button alternates between
 * loading the next question into the list and opening a recorder for its answer, and once
 * FLAG_LAST_QUE is set the next press opens a congratulation dialog. Items live in mItemsList,
 * which is shared with RecordQuestionsListAdapter, and question ids are computed from the list
 * size, so each question must be followed by its answer before the next one loads. Answers are
 * recorded as audio through RecordDialog or as video through an external camera app, depending on
 * a setting read on every resume. Play-all walks the list with one MediaPlayer, moving on from
 * each completion callback or, for video, from the viewer's result, and it can pause at unrated
 * answers for a self-assessment dialog.
 */
package com.pelrotor.android;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelrotor.android.visualizer.renderer.BarGraphRenderer;
import com.pelrotor.android.visualizer.renderer.LineRenderer;

import hotchemi.android.rate.AppRate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is the click listener for the bottom box only; the back button gets its own
 * anonymous listener in onCreate.
 */
public class RecordQuestionsActivity extends ListActivity implements View.OnClickListener {
    private static final String TAG = "RecordQuestionsActivity";
    private static final boolean DEBUG = true;
    private static final String ITEM_ID = "ItemID";
    private static final String IS_NEW = "isNew";
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the camera
     * capture apart from the video viewer.
     */
    private static final int ACTION_TAKE_VIDEO = 101;
    private static final int ACTION_SHOW_VIDEO = 102;
    /**
     * Ids for the managed dialogs built in onCreateDialog and opened with showDialog.
     */
    public static final int DIALOG_ID_RECORD_ANSWER = 11;
    public static final int DIALOG_ID_CONGRATULATION = 12;
    public static final int DIALOG_ID_RECORD_VIDEO_ANSWER = 13;
    public static final int DIALOG_ID_RATE_ANSWER = 14;
    public static final int DIALOG_ID_INTERVIEW_RESULT = 15;
    public static final int DIALOG_ID_NOTICE_COMPLETE_ASSESMENT = 16;

    private ListView mListView;
    /**
     * The _ID of set of questions
     */
    int mSetID;
    /**
     * Uri of the last dispatched video answer
     */
    private Uri mUri;
    /**
     * Questions and answers in the order they were added. The id arithmetic (count + 2) / 2 used
     * in several places works only while each question is directly followed by its answer.
     */
    private ArrayList<Item> mItemsList;
    private RecordQuestionsListAdapter mAdapter;
    private String[] mQuestionTexts;
    private String[] mHintTexts;
    protected LinearLayout bottomBox;
    TextView tvHeader;
    Button btnBack;
    private ImageView image;
    private TextView label;
    private ToggleButton btnTogglePlayAll;

    /**
     * Index into mItemsList of the item play-all is on. stopPlayAll keeps it, and only the end of
     * the list or closing the result dialog sets it back to 0.
     */
    public int mCurrentPosition = 0;
    /** States of activity(view) */
    private State state = State.LOAD_QUESTIONS;
    /**
     * Playback state, kept apart from the record-flow field above; only PLAY_ALL and STOP_PLAYBACK
     * are assigned to it here.
     */
    public State playState = State.STOP_PLAYBACK;
    private MediaPlayer mMediaPlayer;
    /**
     * App-specific external folder where answers are recorded and read back for playback.
     */
    protected String prefixPath;
    protected String publicPrefixPath;
    /**
     * Public folder that saveAnswer copies answers into; it ends with a slash so file names can be
     * appended directly.
     */
    protected String publicSavedAnswerPath;
    private VisualizerView mVisualizerView;
    private FrameLayout mFrameVisualizer;
    /**
     * True only in audio recording mode with the visualizer setting on; it is recomputed by init
     * on every resume.
     */
    private boolean mShowVisualizer;
    /**
     * Static, so it holds the last value read by init across instances.
     */
    private static String visualizerType;
    private SharedPreferences mPrefs;
    private boolean recordingTypeVideo;

    /**
     * Id of the answer and new-item flag for the pending video recording. They are kept in fields
     * because the video dialog is shown without args and reads them when its start button is
     * pressed.
     */
    private boolean mLastVideoDispatchIsNew = false;
    private static int lastDispatchAnswerNumber;
    /**
     * Path of the file the last camera intent was asked to write.
     */
    private String mLastVideoAnswerFilePath;
    /**
     * Item id of the audio answer whose record dialog was built most recently.
     */
    private int lastItemId = 0;
    /**
     * Static flag read at the end of each RECORD step; when it is true the flow moves to FINISH.
     */
    public static boolean FLAG_LAST_QUE=false;
    /**
     * Store of self-assessment entries; its size is compared with the set's question count.
     */
    SharedPreferences sharedPref;
    /**
     * Setting that makes every unrated answer open the rate dialog after it plays; it is read in
     * init and defaults to off.
     */
    private boolean selfAssesmentDialogue;

    private boolean permissionToRecordAccepted = false;
    private boolean permissionToWriteAccepted = false;
    private String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set when play-all is started from the congratulation dialog; unrated answers then open the
     * rate dialog even when the setting is off.
     */
    private boolean completeAssesment = false;

    /**
     * Record dialog that may still be open, kept so that onPause can cancel its recording.
     */
    private RecordDialog mRecentRecordDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()"+mLastVideoAnswerFilePath);
        setContentView(R.layout.activity_record_questions);
        // The flag is static and would otherwise carry a finished earlier session into this one.
        FLAG_LAST_QUE=false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 200 is the one onRequestPermissionsResult matches, and refusing either
            // permission closes the activity there. Below Android M, permissions are granted at
            // install time.
            requestPermissions(permissions, 200);
        }

        mListView = getListView();
        mPrefs = getSharedPreferences("prefs_settings", Context.MODE_PRIVATE);

        btnBack = (Button) findViewById(R.id.activity_record_btn_back);
        tvHeader = (TextView) findViewById(R.id.activity_record_tv_header);

        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            // getExternalFilesDir exists from API 8; older devices get the same app-specific path
            // built by hand and created if it is missing.
            if (Build.VERSION.SDK_INT > 7)
                this.prefixPath = getExternalFilesDir(null).getAbsolutePath();
            else {
                File externalStorage = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/Android/data/" + getPackageName() + "/files");
                if (!externalStorage.exists()) {
                    externalStorage.mkdirs();
                }
                prefixPath = externalStorage.getAbsolutePath();
            }
            publicPrefixPath = Environment.getExternalStoragePublicDirectory("").getAbsolutePath();
            publicSavedAnswerPath = publicPrefixPath + "/InterviewSimulator/SavedAnswers/";
        } else {
            Toast.makeText(RecordQuestionsActivity.this, "Please insert SD card or disconnect phone from computer and try again.", Toast.LENGTH_LONG).show();
            finish();
        }
        bottomBox = (LinearLayout) findViewById(R.id.bottom_box);
        bottomBox.setOnClickListener(this);
        image = (ImageView) findViewById(R.id.action_logo);
        label = (TextView) findViewById(R.id.label);
        image.setImageResource(R.drawable.question_logo_light);
        label.setText(R.string.next_question);
        mFrameVisualizer = (FrameLayout) findViewById(R.id.frame_visualizer);
        btnTogglePlayAll = (ToggleButton) findViewById(R.id.btn_toggle_play_all);
        // On recreation, the set id, the last video uri, the item list and the bottom box's
        // enabled state come back under the keys written in onSaveInstanceState. The play-all
        // toggle shows only when there are items.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("setId")) {
                mSetID = savedInstanceState.getInt("setId");
            }
            mUri = savedInstanceState.getParcelable("mUri");
            mItemsList = savedInstanceState.getParcelableArrayList("mItemList");
            bottomBox.setEnabled(savedInstanceState.getBoolean("bottomBoxEnabled"));
            btnTogglePlayAll.setVisibility(mItemsList.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            mItemsList = new ArrayList<Item>();
            Bundle data = getIntent().getExtras();
            if (data != null) {
                // A missing "set" extra gives -1, which getRightQuestionSet below rejects.
                mSetID = data.getInt("set", -1);
                // Only a fresh launch passes the recording folder to Util.cleanFiles; a recreation
                // keeps its files along with the restored items.
                Util.cleanFiles(prefixPath);
            } else {
                // Without extras, mSetID keeps its default of 0, which getRightQuestionSet also
                // rejects.
                Log.e(TAG, "Which  set should be choosen?");
            }
        }

        tvHeader.setText("Interview Questions (Set " + mSetID + ")");

        Resources res = this.getResources();
        // loadNextQuestion indexes both arrays by question id minus one, so question 1 is element
        // 0.
        mQuestionTexts = res.getStringArray(getRightQuestionSet());
        mHintTexts = res.getStringArray(getRightHints());

        setTitle("Interview Questions (Set " + mSetID + ")");
        // The adapter receives mItemsList itself. Play-all reads items from mItemsList by adapter
        // position, so both must describe the same sequence.
        mAdapter = new RecordQuestionsListAdapter(this,
                R.layout.question_list_item, mItemsList, mSetID);
        mListView.setAdapter(mAdapter);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Self-assessment answers for the previous run are wiped on a fresh launch, but kept on
        // recreation after rotation, like the items. The view-assessment button compares this
        // store's size with the set's question count.
        sharedPref = getSharedPreferences("assesment_string", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (savedInstanceState == null) {
            editor.clear();
            editor.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read back in onCreate.
        outState.putInt("setId", mSetID);
        outState.putParcelable("mUri", mUri);
        outState.putParcelableArrayList("mItemList", mItemsList);
        outState.putBoolean("bottomBoxEnabled", bottomBox.isEnabled());
        mItemsList = outState.getParcelableArrayList("mItemList");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Settings are re-read on every resume, so changes made on another screen apply when the
        // user returns.
        init();
    }

    /**
     * Question text is shown unless the setting has been turned off; the default is true.
     */
    public boolean isShowQuestionTextOn() {
        return mPrefs.getBoolean(this.getString(R.string.question_text), true);
    }


    /**
     * Reads the recording and playback settings. The visualizer is enabled only for audio
     * recording with the visualizer setting on, and self-assessment prompting defaults to off.
     */
    private void init() {
        visualizerType = mPrefs.getString(this.getString(R.string.visualizer_type), this.getString(R.string.visualizer_line));
        final String recordingType = mPrefs.getString(this.getString(R.string.recording_type), this.getString(R.string.audio_recording));
        // Only a stored value equal to the video string selects video mode; any other value,
        // including the default, means audio.
        this.recordingTypeVideo = this.getString(R.string.video_recording).equals(recordingType);
        final boolean showVisualiser = mPrefs.getBoolean(this.getString(R.string.visualizer), false);
        this.mShowVisualizer = !this.recordingTypeVideo && showVisualiser;
        this.selfAssesmentDialogue = mPrefs.getBoolean(this.getString(R.string.selfassesment_text), false);

    }

    @Override
    public void onClick(View v) {
        // A press during play-all stops playback before the flow advances.
        if (v.getId() == R.id.bottom_box) {
            if (this.playState.equals(State.PLAY_ALL)) {
                this.stopPlayAll();
            }
            changeStateAndLabels(false);
        }
    }

    /**
     * Advances the record flow and updates the bottom box's icon and label; each state is named
     * after what the next press does. LOAD_QUESTIONS moves to RECORD and adds the next question,
     * RECORD moves back to LOAD_QUESTIONS and opens the recorder for that question, and FINISH
     * only shows the congratulation dialog. With stopped true, which the cancel paths use, only
     * the state and labels flip, so a cancelled recording leaves the user at RECORD for the same
     * question.
     */
    protected void changeStateAndLabels(boolean stopped) {
        Log.e("State",String.valueOf(this.state));
        if (this.state == State.LOAD_QUESTIONS) {
            this.state = State.RECORD;
            image.setImageResource(R.drawable.record_light);
            label.setText(R.string.record);

            // When the bottom box is disabled the labels still flip, but no question is loaded and
            // no recorder opens.
            if (!stopped && bottomBox.isEnabled()) {
                loadNextQuestion();
            }
        } else if (this.state == State.RECORD) {
            this.state = State.LOAD_QUESTIONS;
            image.setImageResource(R.drawable.question_logo_light);
            label.setText(R.string.next_question);

            if (!stopped && bottomBox.isEnabled()) {
                // The id comes from the list size. After question n is loaded the list holds 2n -
                // 1 items, so (2n - 1 + 2) / 2 gives n by integer division. For example, 3 items
                // give 5 / 2 = 2, the answer to question 2.
                prepareRecording((mAdapter.getCount() + 2) / 2, true);
            }
            // This check runs after the state was set back to LOAD_QUESTIONS and overrides it, so
            // the next press shows the congratulation dialog instead of loading another question.
            if(RecordQuestionsActivity.FLAG_LAST_QUE){
                this.state = State.FINISH;
                this.label.setText(R.string.finish);
            }

        }
        else if (this.state == State.FINISH) {
            this.showDialog(DIALOG_ID_CONGRATULATION);
        }
    }

    /**
     * Checking the toggle starts play-all at mCurrentPosition without turning on the assessment
     * flag; unchecking it stops play-all.
     */
    public void onToggleClicked(View view) {
        boolean on = ((ToggleButton) view).isChecked();
        if (view.getId() == R.id.btn_toggle_play_all) {
            if (on) {
                this.startPlayAll(false);
            } else {
                this.stopPlayAll();
            }
        }
    }

    /**
     * Advances play-all and does nothing unless play-all is running. It is called from completion
     * callbacks, from the video viewer's result and after a failed play. Past the last item it
     * sets the position back to 0, clears the assessment flag, releases the player, hides the
     * visualizer and unchecks the toggle.
     */
    public void nextItem() {
            if (!this.playState.equals(State.PLAY_ALL)) {
            return;
        }
            if (++this.mCurrentPosition >= mItemsList.size()) {
            this.mCurrentPosition = 0;
            this.playState = State.STOP_PLAYBACK;
            this.completeAssesment = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            this.hideVisualizer();
            btnTogglePlayAll.setChecked(false);
        } else {
            this.playItem(mItemsList.get(mCurrentPosition));
        }
    }

    /**
     * Plays the item
     * @param item Item expected to be playable (Question or Answer)
     */
    private void playItem(final Item item) {
        try {
            if (item != null) {
                    // The stop icon marks the item being played; changeItemButton restores the
                    // play icon when playback ends or fails.
                    item.setButtonImage(R.drawable.btn_stop);
                    mAdapter.notifyDataSetChanged();
            }
            // One player is reused across items, and reset returns it to idle so a new data source
            // can be set.
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            } else {
                mMediaPlayer = new MediaPlayer();
            }
            if (item instanceof Question) {
                // Question audio comes from the downloaded data folder, with a file index one less
                // than the id. For example, question 3 of set 2 reads
                // set2/interviewquestions-2.mp3.
                File file1=new File(MyApplication.DOWNLOADED_DATA_PATH+"/set"+mSetID+"/interviewquestions-"+(item.getId()-1)+".mp3");
                FileInputStream questionStream = new FileInputStream(file1);
                // Closing the stream right after setDataSource is allowed, because the caller may
                // close the descriptor as soon as that call returns.
                try (questionStream) {
                    mMediaPlayer.setDataSource(questionStream.getFD());
                }
            } else if (item instanceof Answer) {
                // Video answers go to an external viewer without the visualizer. Play-all then
                // continues from onActivityResult with ACTION_SHOW_VIDEO instead of from a
                // completion callback.
                if (this.recordingTypeVideo) {
                    this.playVideoAnswer(((Answer) item).getVideoUri());
                    return;
                }
                // This is the path onCreateDialog gives RecordDialog. Set id and item id are
                // joined without a separator, so set 3, item 4 gives answer_34.
                FileInputStream answerStream = new FileInputStream(prefixPath + "/answer_"+this.mSetID+item.getId()+"."+Util.ANSWER_FORMAT);
                try (answerStream) {
                    mMediaPlayer.setDataSource(answerStream.getFD());
                }
            }

            // The visualizer is attached before prepare and start; showVisualizer returns at once
            // unless mShowVisualizer is set.
            this.showVisualizer(mMediaPlayer);
            mMediaPlayer.prepare();
            mMediaPlayer.start();

            // Every item runs this listener after its audio finishes: the item's icon and the
            // visualizer are reset, and the flow either opens the rate dialog or moves on.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    changeItemButton();
                    RecordQuestionsActivity.this.hideVisualizer();
                    if(item instanceof Answer)
                    {
                        Answer ans=(Answer)item;
                        // Play-all pauses at an answer not yet self-assessed and opens the rate
                        // dialog if prompting is on in settings or if this run was started from
                        // the congratulation dialog. In every other case it moves on to the next
                        // item.
                        if(!ans.getSelfAssesmentFlag()&&RecordQuestionsActivity.this.selfAssesmentDialogue){
                            RecordQuestionsActivity.this.showDialog(DIALOG_ID_RATE_ANSWER);
                        }

                        else if(!ans.getSelfAssesmentFlag() && RecordQuestionsActivity.this.completeAssesment){
                            RecordQuestionsActivity.this.showDialog(DIALOG_ID_RATE_ANSWER);
                        }
                        else{
                            nextItem();
                        }

                    }else{
                        nextItem();
                    }

                }
            });
        } catch (IOException e) {
            // Any IOException, such as a missing question or answer file, is logged, and play-all
            // goes on with the next item.
            Log.v(getString(R.string.app_name), e.getMessage());
            changeItemButton();
            this.hideVisualizer();
            nextItem();
        }
    }

    /**
     * Copies a recorded file to the public SavedAnswers folder. The copy is named after the set
     * and the saved answer's id, and an existing copy is overwritten. Returns false if the copy
     * failed.
     */
    public boolean saveAnswer(String dataSource, int answerId) {
        try {
            File outFile = new File(publicSavedAnswerPath + "savedanswer_" + this.mSetID + "_" + answerId + "." + Util.ANSWER_FORMAT);

            // The folder tree is created only when the copy does not exist yet; an existing copy
            // is truncated when FileOutputStream opens it.
            if (!outFile.exists()) {
                File f = new File(publicSavedAnswerPath);
                f.mkdirs();
                outFile.createNewFile();
            }
            try (InputStream in = new FileInputStream(dataSource);
                 OutputStream out = new FileOutputStream(outFile)) {

                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, and writing only len bytes handles a last
                // buffer that is only partly filled.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            }
            // Both streams are closed by try-with-resources before true is returned.
            return true;

        } catch (FileNotFoundException ex) {
            Log.e("tag", ex.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates a new VisualizerView linked to the given player and shows it in the frame, with
     * renderers chosen by the visualizer-type setting. An unrecognized type leaves the view
     * without a renderer. Each call adds one more view, which hideVisualizer removes and releases.
     */
    public void showVisualizer(final MediaPlayer mediaPlayer) {
        if (!this.mShowVisualizer) {
            return;
        }
        mVisualizerView = new VisualizerView(this);
        mVisualizerView.link(mediaPlayer);
        mFrameVisualizer.addView(mVisualizerView);
        mFrameVisualizer.setVisibility(View.VISIBLE);
        if (visualizerType.equals(this.getString(R.string.visualizer_line))) {
            addLineRenderer(mVisualizerView);
        } else if (visualizerType.equals(this.getString(R.string.visualizer_bar))) {
            addBarGraphRenderers(mVisualizerView);
        } else {
            Log.e(TAG, "Unrecognized renderer");
        }
    }

    /**
     * Does nothing while the frame is already GONE, so every stop path can call it.
     */
    public void hideVisualizer() {
        if (mFrameVisualizer.getVisibility() != View.GONE) {
            mFrameVisualizer.setVisibility(View.GONE);
            // Nulling the view after release keeps a later call from releasing the same view
            // again.
            if (mVisualizerView != null) {
                mFrameVisualizer.removeView(mVisualizerView);
                mVisualizerView.release();
                Log.d(TAG, mVisualizerView + " mVisualizerView released");
                mVisualizerView = null;
            }
        }
    }

    /**
     * Restores the play icon on the item at mCurrentPosition, which is the play-all position and
     * not necessarily the item tapped in the list.
     */
    private void changeItemButton() {
        mItemsList.get(mCurrentPosition).setButtonImage(R.drawable.btn_play);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the recorder for an answer after stopping any play-all; isNewItem false means an
     * existing answer is being recorded again. In video mode a camera app must be able to handle
     * ACTION_VIDEO_CAPTURE, and if none exists the request is only logged. In audio mode the id
     * and flag travel in the dialog args.
     */
    public void prepareRecording(int itemId, boolean isNewItem) {
        this.stopPlayAll();
        if (this.recordingTypeVideo) {
            // Ensure that there's a camera activity to handle the intent
            if (RecordQuestionsActivity.isIntentAvailable(this.getApplicationContext(), MediaStore.ACTION_VIDEO_CAPTURE)) {
                // Kept in fields because DIALOG_ID_RECORD_VIDEO_ANSWER is shown without args.
                RecordQuestionsActivity.lastDispatchAnswerNumber = itemId;
                this.mLastVideoDispatchIsNew = isNewItem;
                this.showDialog(DIALOG_ID_RECORD_VIDEO_ANSWER);
            } else {
                Log.e(TAG, "No application for video capture");
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(ITEM_ID, itemId);
            bundle.putBoolean(IS_NEW, isNewItem);
            this.showDialog(DIALOG_ID_RECORD_ANSWER, bundle);
        }
    }

    /**
     * Starts the camera app with an output file in the recording folder, shared through
     * FileProvider with read permission granted.
     */
    private void dispatchTakeVideoIntent(int itemId, boolean isNew) {
        this.mLastVideoDispatchIsNew = isNew;
        // The name follows the audio naming with a videoanswer_ prefix, so recording the same item
        // again targets the same file.
        mLastVideoAnswerFilePath = prefixPath + "/videoanswer_" + this.mSetID+itemId+"."+Util.ANSWER_FORMAT;
        File createFile = new File(mLastVideoAnswerFilePath);
        Uri uriCompat = FileProvider.getUriForFile(RecordQuestionsActivity.this,
                Util.AUTHORITY_FILEPROVIDER, createFile);
        // Kept for onActivityResult, which falls back to it when the camera returns no data
        // intent; it is also saved across recreation.
        this.mUri = uriCompat;
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // For this extra, 1 asks for high quality and 0 for low quality.
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        int timeLimit;
        // The duration limit is in seconds: 240 when the "Pitch Level" setting is the standard
        // value or unset, and 30 for any other value.
        if(this.getString(R.string.pitch_standard).equals(mPrefs.getString("Pitch Level",this.getString(R.string.pitch_standard)))){
             timeLimit = 240;}
        else {
             timeLimit = 30;
        }
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, timeLimit);
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriCompat);
        takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Log.d(TAG, "Dispatched video mLastVideoAnswerFilePath " + mLastVideoAnswerFilePath + " isNew:" + isNew + " uri:" + uriCompat + " timeLimit" + timeLimit);
        startActivityForResult(takeVideoIntent, RecordQuestionsActivity.ACTION_TAKE_VIDEO);
    }

    /**
     * True when at least one activity handles the action with the default category, which is the
     * match MATCH_DEFAULT_ONLY checks for.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Always stops the adapter's own playback and unchecks the toggle. It releases the player and
     * resets every item's icon only while play-all is running, and it leaves mCurrentPosition
     * alone, so the next start resumes at the item where play-all stopped.
     */
    public void stopPlayAll() {
        mAdapter.stopPlaying();
        btnTogglePlayAll.setChecked(false);
        if (mMediaPlayer != null && this.playState.equals(State.PLAY_ALL)) {
            this.hideVisualizer();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mAdapter.setAllItemsStatePlay();
            this.playState = State.STOP_PLAYBACK;
        }
    }

    /**
     * Starts play-all at mCurrentPosition; an empty list does nothing.
     */
    private void startPlayAll(boolean assessAll) {

        if (mItemsList.size() > 0) {
            mAdapter.stopPlaying();
            this.hideVisualizer();
            mMediaPlayer = new MediaPlayer();
            // True comes only from the congratulation dialog. False leaves the flag as it was
            // instead of clearing it.
            if(assessAll){
                this.completeAssesment=true;
            }
            this.playState = State.PLAY_ALL;
            btnTogglePlayAll.setChecked(true);
            playItem(mItemsList.get(mCurrentPosition));
        }
    }

    /**
     * The dialog is removed from the activity's managed set just before it shows, so the next
     * showDialog with the same id calls onCreateDialog again. Each dialog is therefore built from
     * the current args and fields, not reused from a cache.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        this.removeDialog(id);
        super.onPrepareDialog(id, dialog);
    }

    /**
     * Callback that is invoked when one of the DIALOG_ID_* dialogs is requested to be created.
     * @param id int - the DIALOG_ID_* of the requested dialog
     * @param args for DIALOG_ID_RECORD_ANSWER the item id and the new-item flag
     * @return the created Dialog, or null for an unknown id
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        final Dialog dialog;
        switch (id) {
            case DIALOG_ID_RECORD_ANSWER:
                // args is non-null here only because prepareRecording always passes a bundle for
                // this id.
                this.lastItemId = args.getInt(RecordQuestionsActivity.ITEM_ID);
                boolean isNew = args.getBoolean(RecordQuestionsActivity.IS_NEW);
                final RecordDialog recordDialog;

                // This is the same path playItem reads for audio answers, so what RecordDialog
                // writes is what play-all plays.
                recordDialog = new RecordDialog(this, prefixPath + "/answer_" +this.mSetID + this.lastItemId + "."+Util.ANSWER_FORMAT, lastItemId, isNew, this.mSetID);
                // Cancelling flips the flow back to RECORD, discards the recording and drops the
                // reference that onPause would otherwise cancel.
                recordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        changeStateAndLabels(true);
                        recordDialog.cancelRecording();
                        nullRecordingDialog();
                    }
                });


                // Kept so tryDismiss can cancel the recording if the activity pauses while the
                // dialog is open.
                mRecentRecordDialog = recordDialog;

                return recordDialog;
            case DIALOG_ID_CONGRATULATION:

                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LayoutInflater factory = getLayoutInflater();

                final View dialogCongratulation = factory.inflate(
                        R.layout.dialog_congratulation, null);

                dialogCongratulation.findViewById(R.id.dialog_congrat_btn_play_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Starts play-all with the assessment flag, so each unrated answer opens
                        // the rate dialog.
                        startPlayAll(true);
                    }
                });

                dialogCongratulation.findViewById(R.id.dialog_congrat_btn_ok).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Hands over to the AppRate library's rating dialog.
                        AppRate.with(RecordQuestionsActivity.this).showRateDialog(RecordQuestionsActivity.this);
                    }
                });

                dialogCongratulation.findViewById(R.id.dialog_congrat_btn_view_assesment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result screen opens directly only when the assessment store has
                        // exactly one entry per question in the set; otherwise a notice is shown
                        // first.
                        int questionCount = STIApplication.getTotalQuestionCount(mSetID);
                        Map<String,?> assessments= sharedPref.getAll();
                        if(questionCount!=assessments.size()){
                            showDialog(DIALOG_ID_NOTICE_COMPLETE_ASSESMENT);
                        }else{
                            showDialog(DIALOG_ID_INTERVIEW_RESULT);
                        }
                        dialog.dismiss();
                        Log.e("NoOf Questions : "+questionCount,"KeySize : "+assessments.size());
                    }
                });

                dialog.setContentView(dialogCongratulation);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_full_holo_light);

                return dialog;
            case DIALOG_ID_RECORD_VIDEO_ANSWER:
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


                LayoutInflater inflater = getLayoutInflater();

                final View dialogVideoRecord = inflater.inflate(
                        R.layout.video_recorder_dialog, null);

                dialogVideoRecord.findViewById(R.id.video_record_dialog_btn_hint).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismissing does not fire the cancel listener, so showHint flips the
                        // state itself.
                        showHint(lastDispatchAnswerNumber);
                    }
                });

                dialogVideoRecord.findViewById(R.id.video_record_dialog_btn_givemehint).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Unlike the hint-text button, this leaves the state and labels as they
                        // are.
                        playHint(lastDispatchAnswerNumber);
                    }
                });

                dialogVideoRecord.findViewById(R.id.video_record_dialog_btn_start_rec).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The id and new flag come from the fields set in prepareRecording.
                        dispatchTakeVideoIntent(lastDispatchAnswerNumber, RecordQuestionsActivity.this.mLastVideoDispatchIsNew);
                        dialog.dismiss();
                    }
                });

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Backing out of the video dialog flips the flow back to RECORD for the
                        // same question.
                        changeStateAndLabels(true);

                    }
                });

                dialog.setContentView(dialogVideoRecord);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_full_holo_light);

                return dialog;
            case DIALOG_ID_RATE_ANSWER:
                AssessmentScreenDialog assesment;
                // During play-all the answer to rate is the one just played at mCurrentPosition;
                // otherwise it is the adapter's positionAns. In both cases the item at that
                // position must be an Answer for the cast to succeed.
                if(RecordQuestionsActivity.this.playState==State.PLAY_ALL)
                {
                    Log.e("CurrentAnsPosition",String.valueOf(mCurrentPosition));
                    Answer assessmentAnswer=(Answer)mAdapter.getItem(mCurrentPosition);
                    assesment=new AssessmentScreenDialog(mItemsList.get(mCurrentPosition).getId(), this, mSetID,assessmentAnswer);
                }
                else
                {
                    Log.e("CurrentAnsPosition",String.valueOf(mAdapter.positionAns));
                    Answer assessmentAnswer=(Answer)mAdapter.getItem(mAdapter.positionAns);
                    assesment=new AssessmentScreenDialog(mItemsList.get(mAdapter.positionAns).getId(),this,mSetID,assessmentAnswer);
                }

                return assesment;
            case DIALOG_ID_INTERVIEW_RESULT:
                int questionCount = STIApplication.getTotalQuestionCount(mSetID);
                InterviewResultDialog resultDialog = new InterviewResultDialog(this,questionCount,recordingTypeVideo);
                resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        // Closing the result screen resets play-all the same way reaching the end
                        // of the list does, then returns to the congratulation dialog.
                        mCurrentPosition = 0;
                        playState=State.STOP_PLAYBACK;
                        completeAssesment=false;
                        if (mMediaPlayer != null) {
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                        hideVisualizer();
                        btnTogglePlayAll.setChecked(false);
                        showDialog(RecordQuestionsActivity.DIALOG_ID_CONGRATULATION);
                    }
                });
                return resultDialog;

            case DIALOG_ID_NOTICE_COMPLETE_ASSESMENT:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(R.string.str_notice_assesment);
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Yes shows the results despite missing assessments; No returns to
                                // the congratulation dialog.
                                showDialog(DIALOG_ID_INTERVIEW_RESULT);
                            }
                        });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showDialog(RecordQuestionsActivity.DIALOG_ID_CONGRATULATION);
                            }
                        });
                // Create the AlertDialog object and return it
                AlertDialog alert = builder.create();
                return alert;

            default:
                return null;
        }

    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
    }

    /**
     * Appends the next question and plays its audio at once. With each question followed by its
     * answer, a list of 2n items gives (2n + 2) / 2 = n + 1, so 4 items give question 3. The id
     * must not exceed the length of the question and hint arrays.
     */
    private void loadNextQuestion() {
        int nextId = (mAdapter.getCount() + 2) / 2;

        mAdapter.addQuestion(new Question(nextId, R.drawable.btn_play, mQuestionTexts[nextId - 1], mHintTexts[nextId - 1]));
        mAdapter.playLastQuestion();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "ActivityResult request code: " + requestCode + " result code: " + resultCode + " data:" + data);
        if (requestCode == ACTION_TAKE_VIDEO) {
            if (resultCode == RESULT_OK) {
                // When the result intent is null, the uri prepared for EXTRA_OUTPUT is used
                // instead.
                Uri videoUri = data != null ? data.getData() : this.mUri;
                // Recording again overwrites the same file, so only a new answer adds an item. Its
                // id comes from a list whose last item is the question: 3 items give 5 / 2 = 2.
                if (this.mLastVideoDispatchIsNew) {
                    // created new answer
                    this.addAnswer((mAdapter.getCount() + 2) / 2, videoUri);
                }
                Log.d(TAG, "video saved uri = " + (data != null ? data.getDataString() : this.mUri));
            }
            else if (resultCode == RESULT_CANCELED) {
                Log.d(TAG, "Canceld video ");
                // Forcing LOAD_QUESTIONS before the stopped flip makes the flip land on RECORD
                // whatever the state was.
                this.state = State.LOAD_QUESTIONS;
                this.changeStateAndLabels(true);
            }
        } else if(requestCode == ACTION_SHOW_VIDEO) {
            // The viewer has closed. During play-all, the toggle is checked again, the icon is
            // reset and the next item plays.
            if (this.playState.equals(State.PLAY_ALL)) {
                btnTogglePlayAll.setChecked(true);
                changeItemButton();
                nextItem();
            }
            Log.d(TAG, "SHOWED VIDEO result code " + resultCode);
        }
    }



    /**
     * Adds a video answer with its uri; the first answer makes the play-all toggle visible.
     */
    public void addAnswer(int questionId, Uri uri) {
        mAdapter.addAnswer(new Answer(questionId, R.drawable.btn_play, uri));
        if (View.GONE == btnTogglePlayAll.getVisibility()) {
            btnTogglePlayAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds an audio answer, whose file path is built from the set and item id at playback.
     */
    public void addAnswer(int questionId) {
        mAdapter.addAnswer(new Answer(questionId, R.drawable.btn_play));
        if (View.GONE == btnTogglePlayAll.getVisibility()) {
            btnTogglePlayAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stacks two bar-graph renderers on the same view, a wide translucent blue one and a narrow
     * translucent purple one. The last constructor flag is false for the first and true for the
     * second.
     */
    private void addBarGraphRenderers(VisualizerView mVisualizerView) {
        Paint paint = new Paint();
        paint.setStrokeWidth(50f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(200, 56, 138, 252));
        BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(16, paint, false);
        mVisualizerView.addRenderer(barGraphRendererBottom);

        Paint paint2 = new Paint();
        paint2.setStrokeWidth(12f);
        paint2.setAntiAlias(true);
        paint2.setColor(Color.argb(200, 181, 111, 233));
        BarGraphRenderer barGraphRendererTop = new BarGraphRenderer(4, paint2, true);
        mVisualizerView.addRenderer(barGraphRendererTop);
    }

    /**
     * Adds one line renderer with a thin translucent blue paint and a thicker, mostly opaque white
     * paint.
     */
    private void addLineRenderer(VisualizerView visualizerView) {
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(88, 0, 128, 255));

        Paint lineFlashPaint = new Paint();
        lineFlashPaint.setStrokeWidth(5f);
        lineFlashPaint.setAntiAlias(true);
        lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));
        LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint, true);
        visualizerView.addRenderer(lineRenderer);
    }

    /**
     * Runs on pause: it stops the adapter, releases the visualizer and the player, and unchecks
     * the toggle.
     */
    private void cleanUp() {
        mAdapter.stopPlaying();
        if (mMediaPlayer != null) {
            if (mVisualizerView != null) {
                mVisualizerView.release();
            }
            // stop throws IllegalStateException when the player is neither started nor prepared,
            // so the release sequence is wrapped and a failure is only printed.
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();   // set state to idle
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        btnTogglePlayAll.setChecked(false);
    }

    /**
     * Cancels a record dialog left open when the activity pauses, first flipping the flow back to
     * RECORD as the dialog's cancel listener would. An IllegalArgumentException raised here is
     * logged and ignored.
     */
    private void tryDismiss() {
        try {
            if (mRecentRecordDialog != null) {
                changeStateAndLabels(true);
                mRecentRecordDialog.cancelRecording();
                mRecentRecordDialog = null;
            }
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "exception catch" + ex.getMessage());
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        this.tryDismiss();
        this.cleanUp();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
    }

    public void playVideoAnswer(Uri uri) {
        Log.d(TAG, "playVideoAnswer " + uri);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, ACTION_SHOW_VIDEO);
        } else {
            Log.e(TAG, "uri == null");
        }
    }

    public boolean isRecordingTypeVideo() {
        return this.recordingTypeVideo;
    }

    /**
     * Plays the question's hint audio through the adapter, then refreshes the list.
     */
    public void playHint(int itemId) {
        mAdapter.playHintFromActivity(itemId);
        mAdapter.notifyDataSetChanged();
        Log.e("TAG", "PLAY HINT FOR question " + itemId);
    }

    /**
     * Flips the flow back to RECORD with stopped true, so no question is loaded, then shows the
     * question's hint text.
     */
    public void showHint(int itemId) {
        changeStateAndLabels(true);
        mAdapter.showHint(itemId);
        mAdapter.notifyDataSetChanged();
        Log.e("TAG", "SHOW HINT FOR question " + itemId);
    }

    /**
     * Shows the sample response for a question. However that dialog is closed, recording of a new
     * answer to the same question begins.
     */
    public void playSampleResponse(int questionId) {
        SampleResponseDialog dialogSample = new SampleResponseDialog(this, questionId);
        dialogSample.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                prepareRecording(questionId, true);
            }
        });
        dialogSample.show();
    }

    /**
     * Ids outside 1..7 fall back to the set 1 hints and write a log line.
     */
    private int getRightHints()
    {
        switch(mSetID)
        {
            case 1:
                return R.array.set1_hints;
            case 2:
                return R.array.set2_hints;
            case 3:
                return R.array.set3_hints;
            case 4:
                return R.array.set4_hints;
            case 5:
                return R.array.set5_hints;
            case 6:
                return R.array.set6_hints;
            case 7:
                return R.array.set7_hints;
            default:
                Log.e(TAG, "Error in getRightHints");
                return R.array.set1_hints;
        }
    }

    /**
     * Unlike the hints, an id outside 1..7 throws. onCreate calls this first, so a missing or
     * unknown set id makes onCreate fail with this exception.
     */
    private int getRightQuestionSet()
    {
        switch(mSetID)
        {

            case 1:
                return R.array.set1_questions;
            case 2:
                return R.array.set2_questions;
            case 3:
                return R.array.set3_questions;
            case 4:
                return R.array.set4_questions;
            case 5:
                return R.array.set5_questions;
            case 6:
                return R.array.set6_questions;
            case 7:
                return R.array.set7_questions;
            default:
                Log.e(TAG, "Error in getRightQuestionSet");
                throw new RuntimeException("wrong question set");
        }
    }

    /**
     * Clears the reference so that onPause no longer tries to cancel a dialog that is already
     * closed.
     */
    public void nullRecordingDialog()
    {
        this.mRecentRecordDialog = null;
    }

    @Override
    protected void onStart() {
        // The screen is reported to Firebase Analytics on start and again on stop, with the same
        // screen name and different class labels.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "RecordQuestion", "Activity Start");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "RecordQuestion", "Activity End");
    }

    /**
     * Passes an answer whose assessment flag changed to the adapter's replaceClickedAnswer; the
     * PlayAll variant below uses replaceAnswer instead.
     */
    public void changeAnswerAssesmentFlag(Answer ans)
    {
        mAdapter.replaceClickedAnswer(ans);
    }

    public void changeAnswerAssesmentFlagPlayAll(Answer ans)
    {
        mAdapter.replaceAnswer(ans);
    }


    /**
     * A single enum serves two fields. The record-flow field uses LOAD_QUESTIONS, RECORD and
     * FINISH, while playState uses PLAY_ALL and STOP_PLAYBACK.
     */
    public enum State {
        LOAD_QUESTIONS, RECORD, PLAY_ALL, STOP_PLAYBACK, FINISH, COMPLETE_ASSESMENT
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[]permissions, int[]grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case 200:
                // The result indexes follow the order of the permissions array: index 0 is
                // RECORD_AUDIO and index 1 is WRITE_EXTERNAL_STORAGE. An interrupted request
                // returns no results, which counts as refused.
                permissionToRecordAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                permissionToWriteAccepted = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                break;
        }

        // If either permission is refused the activity closes. Both flags start false and change
        // only for request code 200, so a result for any other code also closes it.
        if (!permissionToRecordAccepted) finish();
        if (!permissionToWriteAccepted) finish();

    }

}
