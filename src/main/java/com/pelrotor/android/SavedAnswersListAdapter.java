/*
 * Binds saved-answer Questions to list rows. Each row has a play button for the question audio,
 * one for the recorded answer, and a delete button; all three reach this adapter's onClick through
 * a tag holding the row's Question. Playback state lives in the Questions themselves: 0 means
 * playing with a stop icon, 1 means idle with a play icon. Each click starts at most one player,
 * because every play or stop first calls stopPlaying, which releases both players and resets every
 * row to idle. Deleting a file makes the owning SavedAnswersActivity rescan the folder.
 */
package com.pelrotor.android;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SavedAnswersListAdapter extends ArrayAdapter<Question> implements View.OnClickListener {
    Context mContext;
    ArrayList<Question> allData;
    SavedAnswersActivity savedAnswersActivity;

    /**
     * Only the latest player of each kind is kept, and stopPlaying releases whichever of them is
     * non-null.
     */
    private MediaPlayer aMediaPlayer, qMediaPlayer;
    /**
     * Holds the text array of the set of the row bound last; getView reloads it for every row.
     */
    private String[] mQuestionTexts;
    LayoutInflater inflater;

    public SavedAnswersListAdapter(SavedAnswersActivity context, int resource, int textViewResourceId, ArrayList<Question> allData) {
        super(context, resource, textViewResourceId, allData);
        this.allData = allData;
        this.mContext = context;
        // Kept so that a delete can ask the activity to rescan the folder.
        this.savedAnswersActivity=context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Returns true only when the file existed and was removed. A missing file gives false and no
     * delete is tried.
     */
    public boolean deleteAnswer(String path){

        File file = new File(path);
        if (file.exists()){

            return file.delete();
        }
        else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_svdans_removeans:
            // The row's Question comes from the tag set in getView. Playback is stopped before its
            // file is deleted, and then the activity rebuilds the list from disk.
            Question qq = (Question) v.getTag();
                stopPlaying();
                deleteAnswer(qq.getSavedAnsPath());
                savedAnswersActivity.getAllSavedAnswers();

                notifyDataSetChanged();
                break;
            case R.id.q_controls:
                Question q = (Question) v.getTag();
                // change the state
                playQuestion(q);
                break;
            case R.id.a_controls:
                Question q1 = (Question) v.getTag();
                // change the state
                playAnswer(q1);


                break;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on each call, but it is replaced by the cached one when a recycled
        // row is passed in.
        SavedAnswersHolder holder = new SavedAnswersHolder();
        // first check to see if the view is null. if so, we have to inflate it.
        // to inflate it basically means to render, or show, the view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_savedanswers, null);
            holder.txtQuestionSetNumber = (TextView) convertView.findViewById(R.id.q_text);
            holder.txtQuestionText = (TextView) convertView.findViewById(R.id.list_item_question_text);
            holder.txtAnswerTextSet = (TextView) convertView.findViewById(R.id.a_text);
            holder.qControlBtn = (ImageView) convertView.findViewById(R.id.q_controls);
            holder.qControlBtn.setOnClickListener(this);
            holder.aControlBtn = (ImageView) convertView.findViewById(R.id.a_controls);
            holder.aControlBtn.setOnClickListener(this);
            holder.btnRemoveAns=(ImageView) convertView.findViewById(R.id.act_svdans_removeans);
            holder.btnRemoveAns.setOnClickListener(this);
            // the setTag is used to store data within this view
            convertView.setTag(holder);
        } else {
            // the getTag returns the viewHolder object set as a tag to the view
            holder = (SavedAnswersHolder) convertView.getTag();
        }

        Question q = allData.get(position);

        // Loads the text array of this row's set for every row that is bound.
        mQuestionTexts = mContext.getResources().getStringArray(getRightQuestionSet(q.getqSetID()));

        // set some properties of rowView and holder
        holder.qControlBtn.setImageResource(q.getButtonImage());
        // The same Question is tagged on all three buttons so onClick knows which row was tapped.
        holder.qControlBtn.setTag(q);
        holder.aControlBtn.setTag(q);
        holder.btnRemoveAns.setTag(q);
        holder.aControlBtn.setImageResource(q.getBtnAnswerImage());

        String sText="Set: "+q.getqSetID()+" Question: "+q.getId();
        holder.txtQuestionSetNumber.setText(sText);
        // Question IDs are 1-based while the array is 0-based, so set 2, question 5 shows
        // set2_questions[4].
        holder.txtQuestionText.setText(mQuestionTexts[q.getId()-1]);
        return convertView;
    }

    /**
     * function used to play answer
     */
    private void playAnswer(Question item) {
        // Both states are read before stopPlaying, which resets every row to 1. The saved value
        // decides whether this click stops or starts the answer.
        int stateSavedAns = item.getStateSavedAns();
        int qState = item.getState();
        // first stop the QuestionMediaplayer, Answer MediaPlayer and set state to play
        stopPlaying();
        // if the question was playing then set its state back to play
        if (qState == 0) {
            item.setState(1);
            item.setButtonImage(R.drawable.btn_play);
        }
        // The answer was playing, so this click only leaves it stopped.
        if (stateSavedAns == 0) {
            item.setStateSavedAns(1);
            item.setBtnAnswerImage(R.drawable.btn_play);
            notifyDataSetChanged();
        } else {

            // Switches the row to the stop icon before playback starts; the completion listener
            // switches it back.
            item.setStateSavedAns(0);
            item.setBtnAnswerImage(R.drawable.btn_stop);
            notifyDataSetChanged();
            aMediaPlayer = new MediaPlayer();
            try {

                FileInputStream fileInputStream = new FileInputStream(item.getSavedAnsPath());
                // The stream is closed right after setDataSource, since the caller may close the
                // descriptor once that call returns.
                try (fileInputStream) {
                    aMediaPlayer.setDataSource(fileInputStream.getFD());
                }
                // Prepared synchronously, so start can follow directly.
                aMediaPlayer.prepare();
                aMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        item.setStateSavedAns(1);
                        item.setBtnAnswerImage(R.drawable.btn_play);
                        notifyDataSetChanged();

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
                // A file that cannot be opened or read releases the players and resets every row
                // to idle.
                e.printStackTrace();
                stopPlaying();
            }

        }

    }

    private void playQuestion(final Question item) {
        int state = item.getState();
        int qAnswerState = item.getStateSavedAns();
        // first stop both media players and set state of all items to play
        stopPlaying();
        // if the answer was playing then set its state and image back to play
        if (qAnswerState == 0) {
            item.setStateSavedAns(1);
            item.setBtnAnswerImage(R.drawable.btn_play);
        }
        // Same toggle as playAnswer: a question that was playing is left stopped, and an idle one
        // starts.
        if (state == 0) {
            item.setState(1);
            item.setButtonImage(R.drawable.btn_play);
            notifyDataSetChanged();
        } else {
            item.setState(0);
            item.setButtonImage(R.drawable.btn_stop);
            notifyDataSetChanged();
            try {
                // Question audio comes from the downloaded data folder with 0-based file numbers,
                // so set 2, question 5 reads set2/interviewquestions-4.mp3.
                final String path = MyApplication.DOWNLOADED_DATA_PATH + "/set" + item.getqSetID() + "/interviewquestions-" + (item.getId() - 1) + ".mp3";
                File f = new File(path);
                FileInputStream fileInputStream = new FileInputStream(f);
                qMediaPlayer = new MediaPlayer();
                try (fileInputStream) {
                    qMediaPlayer.setDataSource(fileInputStream.getFD());
                }
                qMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        item.setState(1);
                        item.setButtonImage(R.drawable.btn_play);
                        notifyDataSetChanged();
                    }
                });
                // Prepared in the background. Playback starts from the prepared listener, and the
                // completion listener returns the row to idle.
                qMediaPlayer.prepareAsync();
                qMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        qMediaPlayer.start();
                    }
                });

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                stopPlaying();
            }
        }

    }

    /**
     * Called on delete, before each play or stop, and from the activity's onDestroy. It leaves no
     * row marked as playing.
     */
    public void stopPlaying() {
        stopMediaPlayer(aMediaPlayer);
        stopMediaPlayer(qMediaPlayer);
        setAllItemsStatePlay();
        notifyDataSetChanged();
    }

    private void stopMediaPlayer(MediaPlayer mp) {
        if (mp != null)
            mp.release();

    }

    public void setAllItemsStatePlay() {
        // Question rows are walked as Item, so Question must be an Item. Both icons and both
        // states go back to play.
        for (Item item : allData) {
            item.setButtonImage(R.drawable.btn_play);
            item.setBtnAnswerImage(R.drawable.btn_play);
            item.setState(1);
            item.setStateSavedAns(1);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip the findViewById lookups.
     */
    private static class SavedAnswersHolder {
        public TextView txtQuestionSetNumber, txtQuestionText;
        public TextView txtAnswerTextSet;
        ImageView qControlBtn, aControlBtn,btnRemoveAns;
    }

    /**
     * Maps set IDs 1 to 7 to their question text arrays. Any other ID logs an error and throws a
     * RuntimeException, which getView passes on.
     */
    private int getRightQuestionSet(int setID) {
        switch (setID) {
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
                Log.e("SavedAnswers", "Error in getRightQuestionSet");
                throw new RuntimeException("wrong question set");
        }
    }

}
