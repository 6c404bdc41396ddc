/*
 * Lists the answer recordings saved under the public InterviewSimulator/SavedAnswers folder on
 * external storage. Each file name is parsed into a Question, and the list goes to a
 * SavedAnswersListAdapter. After a delete, the adapter calls getAllSavedAnswers again so the list
 * is rebuilt from disk.
 */
package com.pelrotor.android;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;

public class SavedAnswersActivity extends ListActivity {
    SavedAnswersListAdapter mAdapter;
    Button btnBack;

    String publicPrefixPath, publicSavedAnswerPath;
    File[] answers;

    ArrayList<Question> sAnswers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_answers);
        btnBack = (Button) findViewById(R.id.activity_savedans_btn_back);

        publicPrefixPath = Environment.getExternalStoragePublicDirectory("").getAbsolutePath();
        publicSavedAnswerPath = publicPrefixPath + "/InterviewSimulator/SavedAnswers/";
        sAnswers = new ArrayList<>();

        getAllSavedAnswers();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases both media players before the screen goes away. mAdapter is always set here
        // because onCreate runs getAllSavedAnswers.
        mAdapter.stopPlaying();
        super.onDestroy();
    }

    public void getAllSavedAnswers() {
        File f = new File(publicSavedAnswerPath);
        if (f.exists()) {
            // Each scan starts a fresh list. When the folder is missing, the list from before is
            // shown instead, which is empty on the first call.
            sAnswers = new ArrayList<>();
            answers = f.listFiles();

            for (int i = 0; i < answers.length; i++) {
                Log.d("Files", "FileName:" + answers[i].getName());
                String name = answers[i].getName();
                int pos = name.indexOf(".");
                // The name is cut at its first dot, so each file name must contain one. For
                // example, p_2_5.ext becomes p_2_5, which splits into set 2 and question 5.
                String onlyName = name.substring(0, pos);
                Log.d("OnlyName", "" + onlyName);
                // file name parts: [1] is the question set, [2] is the question id
                String[] parts = onlyName.split("_");


                Question q = new Question(Integer.parseInt(parts[2]));
                q.setqSetID(Integer.parseInt(parts[1]));
                q.setSavedAnsPath(answers[i].getAbsolutePath());
                q.setButtonImage(R.drawable.btn_play);
                q.setBtnAnswerImage(R.drawable.btn_play);
                // State 1 with both play icons marks the row as idle, which is the starting state
                // the adapter expects.
                q.setStateSavedAns(1);
                sAnswers.add(q);
            }
        }
        // A new adapter is built on every call and replaces the previous one in the list.
        mAdapter = new SavedAnswersListAdapter(this, R.layout.row_savedanswers,
                R.id.q_text, sAnswers);
        if (mAdapter != null) {
            setListAdapter(mAdapter);
        }
    }
}
