/*
 * Lists seven interview question sets and, on a tap, opens RecordQuestionsActivity for that set if
 * its folder is on disk; otherwise it downloads a zip, unpacks it and checks again. onResume reads
 * the stored pitch level and rebuilds the adapter, whose rows show each set's difficulty and
 * either the standard or the elevator time estimate. In DownloadFileAsync, onPreExecute shows the
 * progress dialog built by onCreateDialog, doInBackground writes the zip and publishes
 * percentages, and onPostExecute unzips, dismisses the dialog and calls checkFiles again. A set's
 * 1-based number flows from the list position into the URL, the folder name and the intent extra.
 */
package com.pelrotor.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends ListActivity {

    /**
     * true picks the standard time estimate in each row, false the elevator one; onResume updates
     * it before rebuilding the adapter.
     */
    private boolean pitchLevelStandard = true;

    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    private ProgressDialog mProgressDialog;
    AdView adView;
    AssetManager am;
    /**
     * Array order fixes list order: position 0 is set number 1 in checkFiles, the URL and the
     * folder name.
     */
    private QuestionSet[] sets;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sets = new QuestionSet[] {
                new QuestionSet(R.string.set1, R.string.difficulty_set1, R.string.set1_elevator_approx_time,
                        R.string.set1_standard_approx_time),
                new QuestionSet(R.string.set2, R.string.difficulty_set2, R.string.set2_elevator_approx_time,
                        R.string.set2_standard_approx_time),
                new QuestionSet(R.string.set3, R.string.difficulty_set3, R.string.set3_elevator_approx_time,
                        R.string.set3_standard_approx_time),
                new QuestionSet(R.string.set4, R.string.difficulty_set4, R.string.set4_elevator_approx_time,
                        R.string.set4_standard_approx_time),
                new QuestionSet(R.string.set5, R.string.difficulty_set5, R.string.set5_elevator_approx_time,
                        R.string.set5_standard_approx_time),
                new QuestionSet(R.string.set6, R.string.difficulty_set6, R.string.set6_elevator_approx_time,
                        R.string.set6_standard_approx_time),
                new QuestionSet(R.string.set7, R.string.difficulty_set7, R.string.set7_elevator_approx_time,
                        R.string.set7_standard_approx_time)
        };

        adView = (AdView) findViewById(R.id.activity_main_adView);

        adView.loadAd(MyApplication.getInstance().getTestAdRequest());

        am = getAssets();
    }

    @Override
    protected void onResume() {
        SharedPreferences prefs = getSharedPreferences("prefs_settings", Context.MODE_PRIVATE);
        // Only values starting with "Standard" or "Elevator" change the flag. Null, empty or any
        // other value leaves the previous value, which starts as true.
        String level = prefs.getString("Pitch Level", null);
        if (!TextUtils.isEmpty(level)) {
            if (level.startsWith("Standard")) {
                pitchLevelStandard = true;
            } else if (level.startsWith("Elevator")) {
                pitchLevelStandard = false;
            }
        }

        // A fresh adapter on each resume makes every row re-render with the current pitch level.
        setListAdapter(new SetListAdapter(this, R.layout.list_item, sets));

        super.onResume();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Check if set is downloaded
        checkFiles(position + 1);
    }

    /**
     * pos is 1-based. After a download finishes, onPostExecute calls this again only when the set
     * is found after unzipping; otherwise it tells the user the download failed.
     */
    void checkFiles(int pos) {
        if (checkIfFilesAvailable(pos)) {
            Intent intent = new Intent(MainActivity.this, RecordQuestionsActivity.class);
            intent.putExtra("set", pos);
            startActivity(intent);
        } else {
            if (Util.isNetworkAvailable(this)) {
                // The base can be overridden by the interviewsimulator.download.base system
                // property, and "/set" plus the number is appended, so set 3 fetches
                // ".../set3.zip".
                String url = System.getProperty("interviewsimulator.download.base",
                        "https://downloads.example/interviewsimulator") + "/set" + pos + ".zip";
                // The task gets the URL and the set number as strings; doInBackground parses the
                // second back into mainPos.
                new DownloadFileAsync().execute(new String[] {
                        url,
                        String.valueOf(pos)
                });
            } else {
                Toast.makeText(this, "Internet Not Available. Please check network,", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A set counts as present when DOWNLOADED_DATA_PATH has a direct entry named "set" plus the
     * number, such as "set4"; its contents are not checked. list() returns null when the path is
     * not a readable directory, and that, like any exception, gives false.
     */
    public boolean checkIfFilesAvailable(int setNo) {
        boolean flag = false;

        try {
            File file = new File(MyApplication.DOWNLOADED_DATA_PATH);
            Log.e("PathOfFile", file.getAbsolutePath());

            if (file.list() != null) {

                List list = Arrays.asList(file.list());

                if (list.contains("set" + setNo)) {

                    flag = true;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    public void displayDialog(Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(R.string.video_training_message_pro_interview);

        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // An ACTION_VIEW intent with a store-page URI lets the system choose which
                        // app opens it.
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.iq.android")));
                    }
                });

        alertDialog.show();

    }

    @Override
    protected void onStart() {
        // Reports this screen to Firebase Analytics at start, and again in onStop with a different
        // screen-class label.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "QuestionSets", "Activity Start");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "QuestionSets", "Activity End");
    }

    class DownloadFileAsync extends AsyncTask<String, String, File> {

        /**
         * Set number of the current download. It stays 0 if parsing the argument fails, and
         * onPostExecute uses it for the presence check and the retry.
         */
        int mainPos = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected File doInBackground(String... aurl) {
            int count;

            try {

                mainPos = Integer.parseInt(aurl[1]);

                // Every download goes to the same temp.zip in an interviewsimulator subfolder, and
                // the FileOutputStream truncates it, so each run replaces the previous file.
                File file = new File(MyApplication.DOWNLOADED_DATA_PATH + "/interviewsimulator/");
                File f = new File(file,"temp.zip");

                if(!file.exists()){
                    file.mkdirs();
                }

                if (!f.exists()) {
                    f.createNewFile();
                }

                URL url = new URL(aurl[0]);

                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();

                // getContentLength returns -1 when the server sends no length; progress is then
                // not published, so the bar stays at 0.
                int lengthOfFile = c.getContentLength();
                // try-with-resources closes the file and the input stream, and the finally
                // disconnects, whether the copy ends normally or throws.
                try (FileOutputStream fos = new FileOutputStream(f);
                     InputStream in = c.getInputStream()) {
                    byte data[] = new byte[1024];
                    long total = 0;

                    while ((count = in.read(data)) > 0) {
                        total += count;
                        if (lengthOfFile > 0) {
                            // total is a long, so total * 100 does not overflow on large files;
                            // 512 of 2048 bytes publishes "25".
                            publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        }
                        fos.write(data, 0, count);
                    }
                } finally {
                    c.disconnect();
                }

                return f;

            } catch (Exception e) {

                e.printStackTrace();

            }

            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);

            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread. mProgressDialog was assigned when onPreExecute's showDialog
            // called onCreateDialog.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(File result) {
            File file = new File(MyApplication.DOWNLOADED_DATA_PATH);
            if (result != null) {
                // Unpacks straight into the data path, where checkIfFilesAvailable looks for the
                // setN entry. A null result skips unzipping and ends in the failure toast, unless
                // the set was already present.
                Util.unzip(result, file);
            }

            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            if (checkIfFilesAvailable(mainPos)) {
                // The set is now found, so checkFiles takes its first branch and starts the
                // recording activity rather than downloading again.
                checkFiles(mainPos);
            } else {
                Toast.makeText(MainActivity.this, "Download failed. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:

                // showDialog calls this only on the first use of an id and reuses the returned
                // dialog after that, so these settings are applied once. Max 100 matches the
                // percentages from doInBackground, and setCancelable(false) stops the back key
                // from closing it mid-download.
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Downloading file…");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }

    }

    private class SetListAdapter extends ArrayAdapter<QuestionSet> {
        public SetListAdapter(Context context, int resource, QuestionSet[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given, and stores its text views in a
            // ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.list_item, null);
                holder.difficulty = (TextView)convertView.findViewById(R.id.difficulty);
                holder.tvInterview = (TextView) convertView.findViewById(R.id.main_tv_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            QuestionSet set = getItem(position);
            if (set != null) {
                holder.tvInterview.setText(set.getTitle());
                // The normal approximate time is shown for the standard level and the pitch
                // approximate time for elevator, following the flag set in onResume.
                String timing = pitchLevelStandard ? getString(set.getNormalApproxTime()) :
                        getString(set.getPitchApproxTime());
                String info = "Difficulty Level: " + getString(set.getDifficulty())
                        + "\nEstimated Time: " + timing;
                holder.difficulty.setText(info);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView tvInterview;
            TextView set;
            TextView difficulty;
        }
    }
}
