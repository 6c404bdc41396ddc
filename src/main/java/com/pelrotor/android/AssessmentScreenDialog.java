/*
 * Shows a dialog where the user rates one recorded answer on six criteria, reads each criterion's
 * text from string resources named after the set and question, and can play the answer back. Each
 * RatingBar listener copies its value into a float field, and dismiss writes those six floats as
 * one JSON string into the preferences opened in the constructor, then marks the answer as
 * self-assessed. Video playback goes through the owning RecordQuestionsActivity, while audio uses
 * a MediaPlayer built here. FLAG_PLAYING_ANSWER and the play or stop image keep the toggle in
 * step.
 */
package com.pelrotor.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentScreenDialog extends AlertDialog {
    
    RatingBar rbRelevance,rbEnergy, rbSpeech, rbInformation, rbCompleteness, rbXFactor;
    TextView tvRelevance, tvEnergy, tvSpeech, tvInformation, tvCompleteness, tvXFactor;
    ImageView ivPlayAns;
    /**
     * Each field holds the latest value of one rating bar, copied by its listener, so a bar the
     * user never touches is saved as 0.
     */
    float sRelevance = 0;
    float sEnergyValue = 0;
    float sSpeech = 0;
    float sInformation = 0;
    float sCompleteness = 0;
    float sXFactor = 0;
    
    Button btnOK;
    private int mAnswerId;
    private int msetId = 0;
    
    /**
     * Starts false. dismiss saves the ratings only when it is already true, and a dismiss that
     * finds it false just sets it and closes the dialog.
     */
    boolean onCreated = false;
    Answer mAns;
    private MediaPlayer aMediaPlayer;
    /**
     * True while the play control shows the stop icon. The click handler reads it to choose
     * between stopping and starting playback.
     */
    private boolean FLAG_PLAYING_ANSWER = false;
    private RecordQuestionsActivity mRecordQuestionActivity;
    SharedPreferences sharedPref ;
    
    protected AssessmentScreenDialog(int answerId, RecordQuestionsActivity activity, int setId ,Answer ans) {
        super(activity);
        mRecordQuestionActivity = activity;
        sharedPref =  mRecordQuestionActivity.getSharedPreferences("assesment_string", Context.MODE_PRIVATE);
        mAnswerId =  answerId;
        msetId = setId;
        mAns = ans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_answerrate);
        getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rbRelevance = (RatingBar) findViewById(R.id.digrateans_rating_relevance);
        rbEnergy = (RatingBar) findViewById(R.id.digrateans_rating_energy);
        rbSpeech = (RatingBar) findViewById(R.id.digrateans_rating_speech);
        rbInformation = (RatingBar) findViewById(R.id.digrateans_rating_information);
        rbCompleteness = (RatingBar) findViewById(R.id.digrateans_rating_completeness);
        rbXFactor = (RatingBar) findViewById(R.id.digrateans_rating_xfactor);
        
        tvRelevance = (TextView)findViewById(R.id.digrateans_tv_relevance_str);
        tvEnergy =(TextView) findViewById(R.id.digrateans_tv_energy_str);
        tvSpeech = (TextView)findViewById(R.id.digrateans_tv_speech_str);
        tvInformation = (TextView)findViewById(R.id.digrateans_tv_information_str);
        tvCompleteness = (TextView)findViewById(R.id.digrateans_tv_completeness_str);
        tvXFactor = (TextView)findViewById(R.id.digrateans_tv_xfactor_str);
        
        ivPlayAns = (ImageView)findViewById(R.id.digrateans_a_controls);
        btnOK = (Button)findViewById(R.id.digrateans_btn_ok);
        
        Log.e("set : "+msetId,"Question : "+mAnswerId);

        // Criteria texts are looked up by set and question number
        tvRelevance.setText(mRecordQuestionActivity.getResources().getIdentifier("rels"+msetId+"q"+mAnswerId, "string", mRecordQuestionActivity.getPackageName()));
        // For set 2 and question 5 the names are rels2q5, enes2q5 and so on. Each must exist as a
        // string resource, because getIdentifier returns 0 when none matches and setText cannot
        // load resource 0.
        tvEnergy.setText(mRecordQuestionActivity.getResources().getIdentifier("enes"+msetId+"q"+mAnswerId, "string", mRecordQuestionActivity.getPackageName()));
        tvSpeech.setText(mRecordQuestionActivity.getResources().getIdentifier("spes"+msetId+"q"+mAnswerId, "string", mRecordQuestionActivity.getPackageName()));
        tvInformation.setText(mRecordQuestionActivity.getResources().getIdentifier("infs"+msetId+"q"+mAnswerId, "string", mRecordQuestionActivity.getPackageName()));
        tvCompleteness.setText(mRecordQuestionActivity.getResources().getIdentifier("coms"+msetId+"q"+mAnswerId, "string", mRecordQuestionActivity.getPackageName()));
        tvXFactor.setText(mRecordQuestionActivity.getResources().getIdentifier("xfas"+msetId+"q"+mAnswerId, "string", mRecordQuestionActivity.getPackageName()));
        
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the overridden dismiss, so the OK button is where the ratings
                // get saved.
                dismiss();
            }
        });

        ivPlayAns.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stopping releases the player and puts the answer back to state 1 with the play
                // image, the same values the completion listener sets.
                if (FLAG_PLAYING_ANSWER) {
                    ivPlayAns.setImageResource(R.drawable.btn_play);
                    stopMediaPlayer(aMediaPlayer);
                    FLAG_PLAYING_ANSWER=false;
                    mAns.setState(1);
                    mAns.setButtonImage(R.drawable.btn_play);
                }else{
                    ivPlayAns.setImageResource(R.drawable.btn_stop);
                    FLAG_PLAYING_ANSWER=true;
                    playAnswer();
                }
            }
        });

        // The listeners ignore fromUser, so any change to a bar, by touch or by code, updates its
        // field.
        rbRelevance.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
                {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        sRelevance = rating;
                    }
                });
        
        rbSpeech.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
                {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        sSpeech = rating;
                    }
                });

        rbInformation.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
                {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        sInformation = rating;
                    }
                });
        rbXFactor.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
                {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        sXFactor = rating;
                    }
                });
        rbEnergy.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
                {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        sEnergyValue = rating;
                    }
                });
        rbCompleteness.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
                {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        sCompleteness = rating;
                    }
                });
    }

    /**
     * In video mode the activity plays the URI and this dialog keeps no player. In audio mode,
     * state 0 goes with the stop image and state 1 with the play image. A state of 0 is switched
     * back to 1 without playing, while any other state starts a new MediaPlayer. A hint state of 0
     * is moved to 1 first in either case.
     */
    private void playAnswer() {
        if (mRecordQuestionActivity.isRecordingTypeVideo()) {
            mRecordQuestionActivity.playVideoAnswer(mAns.getVideoUri());
        }else{
            int status = mAns.getState();
            if (mAns.getStateHint()==0) {
                mAns.setStateHint(1);
                mAns.setHintButtonImage(R.drawable.hint_play);
            }

            if (status == 0) {
                mAns.setState(1);
                mAns.setButtonImage(R.drawable.btn_play);
            } else {
                mAns.setState(0);
                mAns.setButtonImage(R.drawable.btn_stop);
                aMediaPlayer = new MediaPlayer();
                try {
                    // The set id and answer id are joined with no separator, so set 2 with answer
                    // 7 reads answer_27, with the answer format as the extension, under
                    // prefixPath.
                    String answerLocation = mRecordQuestionActivity.prefixPath+"/answer_"+msetId+mAns.getId()+"."+Util.ANSWER_FORMAT;
                    FileInputStream fis = new FileInputStream(answerLocation);
                    // The stream is closed as soon as setDataSource returns, before the player is
                    // prepared synchronously and started.
                    try (fis) {
                        aMediaPlayer.setDataSource(fis.getFD());
                    }
                    aMediaPlayer.prepare();
                    // When the clip ends on its own, the state, both images and the flag all
                    // return to their not-playing values.
                    aMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mAns.setState(1);
                            mAns.setButtonImage(R.drawable.btn_play);
                            ivPlayAns.setImageResource(R.drawable.btn_play);
                            
                            FLAG_PLAYING_ANSWER=false;
                        }
                    });
                    aMediaPlayer.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // Only a failure to open or read the file resets the UI to not playing. The
                    // other caught exceptions just print their trace.
                    e.printStackTrace();
                    ivPlayAns.setImageResource(R.drawable.btn_play);
                    FLAG_PLAYING_ANSWER = false;
                    mAns.setState(1);
                    mAns.setButtonImage(R.drawable.btn_play);
                }
            }
        }
    }

    /**
     * The null check covers dialogs where nothing was played, such as video mode, because
     * aMediaPlayer is only assigned in the audio branch.
     */
    private void stopMediaPlayer(MediaPlayer mPlayer) {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    @Override
    public void dismiss() {
        stopMediaPlayer(aMediaPlayer);
        if (onCreated) {
            Log.e("AnswerId Assement", String.valueOf(sEnergyValue));
            try {
                
                SharedPreferences.Editor editor = sharedPref.edit();
                JSONObject json = new JSONObject();
                json.put("relevance", sRelevance);
                json.put("energy", sEnergyValue);
                json.put("speech", sSpeech);
                json.put("information", sInformation);
                json.put("completeness", sCompleteness);
                json.put("xfactor", sXFactor);
                
                // All six values go into one JSON string such as {"relevance":3.5,"energy":4,...},
                // stored under the answer id, so answer 4 is kept under "4" and the set id is not
                // part of the key. commit writes synchronously before moving on.
                editor.putString(String.valueOf(mAnswerId), json.toString().trim());
                editor.commit();

                // An answer id at or past the set's total counts as the last one: with 10
                // questions, answer 10 marks the answer and opens the interview result dialog.
                // Otherwise the answer is marked too, and in PLAY_ALL mode the activity also
                // advances to the next item.
                if (mAnswerId >= STIApplication.getTotalQuestionCount(msetId)) {
                    Log.e("Last Answer", "This is last answer");
                    mAns.setSelfAssesmentFlag(true);
                    mRecordQuestionActivity.changeAnswerAssesmentFlag(mAns);
                    mRecordQuestionActivity.showDialog(RecordQuestionsActivity.DIALOG_ID_INTERVIEW_RESULT);
                    
                } else if (mRecordQuestionActivity.playState == RecordQuestionsActivity.State.PLAY_ALL) {
                    mAns.setSelfAssesmentFlag(true);
                    mRecordQuestionActivity.changeAnswerAssesmentFlagPlayAll(mAns);
                    mRecordQuestionActivity.nextItem();
                }else {
                    mAns.setSelfAssesmentFlag(true);
                    mRecordQuestionActivity.changeAnswerAssesmentFlag(mAns);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            onCreated = true;
        }
        // This runs in every case: after saving, after only setting onCreated, and after any
        // exception caught above.
        super.dismiss();
    }
}
