/*
 * Shows a dialog that averages per-question assessment scores kept in the "assesment_string"
 * preferences and turns each average into one of four rated messages. The constructor stores the
 * question count, the preference file and the record type. onCreate binds the views, then sums six
 * scores per question from the stored JSON, scaling each by 20. It divides each sum by the
 * question count and picks a string for each score, and for their mean, using cut-offs at 25, 50
 * and 75.
 */
package com.pelrotor.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class InterviewResultDialog extends AlertDialog {

    TextView tvRelR, tvEnerR, tvSpeeR, tvInfoR, tvCompR, tvXfacR, tvFinalResult;
    Button btnOk;
    int totalQus=0;
    /**
     * Running sums of scaled scores while the loop runs; the divisions below turn them into the
     * per-question averages that the threshold checks read.
     */
    float totalRelavance=0,totalEnergy=0,totalSpeech=0,totalInformation=0
            ,totalCompleteness=0,totalXfactor=0,totalInterviewResult=0;
    SharedPreferences sharedPref;
    boolean recordTypeVideo;


    /**
     * totalQus sets which keys onCreate reads ("1" to totalQus) and is the divisor for every
     * average. recordTypeVideo only picks which of two loops runs; both read the same keys and sum
     * the same way.
     */
    protected InterviewResultDialog(Context context, int totalQus, boolean recordTypeVideo) {
        super(context);
        this.totalQus=totalQus;
        sharedPref = context.getSharedPreferences("assesment_string", Context.MODE_PRIVATE);
        this.recordTypeVideo=recordTypeVideo;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_interviewresult);
        // Setting WRAP_CONTENT after setContentView sizes the dialog window to its laid-out
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvRelR = (TextView) findViewById(R.id.inresult_tv_relR);
        tvEnerR = (TextView) findViewById(R.id.inresult_tv_enerR);
        tvSpeeR = (TextView) findViewById(R.id.inresult_tv_speeR);
        tvInfoR = (TextView) findViewById(R.id.inresult_tv_infoR);
        tvCompR = (TextView) findViewById(R.id.inresult_tv_comR);
        tvXfacR = (TextView) findViewById(R.id.inresult_tv_xfacR);
        tvFinalResult = (TextView) findViewById(R.id.inresult_tv_finalR);
        btnOk= (Button) findViewById(R.id.inresult_btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only closes the dialog; no result is passed back to the caller.
                InterviewResultDialog.this.dismiss();
            }
        });

       // Every answer, video or audio, is stored under its question id "1".."totalQus".
       if(recordTypeVideo){
           for (int i = 1; i <= totalQus; i++) {

               try {
                   // A missing key yields "", which new JSONObject rejects with a JSONException.
                   // The catch skips that question, but it still counts in the divisor, which
                   // pulls every average down.
                   String assessment_string_obj = sharedPref.getString(String.valueOf(i), "");
                   JSONObject jsonObject = new JSONObject(assessment_string_obj);
                   Log.e("answerid "+i,assessment_string_obj);
                   // Each stored score is multiplied by 20 before summing, so a stored 3.5 adds
                   // 70. If a later key such as "speech" is absent, getDouble throws after the
                   // earlier scores for that question were already added.
                   totalRelavance =  (float) (totalRelavance + jsonObject.getDouble("relevance")*20.0);
                   totalEnergy =  (float) (totalEnergy + jsonObject.getDouble("energy")*20.0);
                   totalSpeech =  (float) (totalSpeech + jsonObject.getDouble("speech")*20.0);
                   totalInformation =  (float) (totalInformation + jsonObject.getDouble("information")*20.0);
                   totalCompleteness =  (float) (totalCompleteness + jsonObject.getDouble("completeness")*20.0);
                   totalXfactor =  (float) (totalXfactor + jsonObject.getDouble("xfactor")*20.0);

               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       }else {
           for (int i = 1; i <= totalQus; i++) {

               try {
                   String assessment_string_obj = sharedPref.getString(String.valueOf(i), "");
                   JSONObject jsonObject = new JSONObject(assessment_string_obj);

                   Log.e("answerid "+i,assessment_string_obj);
                   totalRelavance =  (float) (totalRelavance + jsonObject.getDouble("relevance")*20.0);
                   totalEnergy =  (float) (totalEnergy + jsonObject.getDouble("energy")*20.0);
                   totalSpeech =  (float) (totalSpeech +  jsonObject.getDouble("speech")*20.0);
                   totalInformation =  (float) (totalInformation + jsonObject.getDouble("information")*20.0);
                   totalCompleteness =  (float) (totalCompleteness + jsonObject.getDouble("completeness")*20.0);
                   totalXfactor =  (float) (totalXfactor + jsonObject.getDouble("xfactor")*20.0);

               } catch (JSONException e) {
                   e.printStackTrace();
               }
               catch (Exception e){
                   e.printStackTrace();
               }
           }
       }

        // Example: relevance scores 4 and 2 with totalQus 2 give (80 + 40) / 2 = 60. With totalQus
        // 0, 0f / 0 is NaN, every comparison below is false, and the views keep their layout text.
        totalRelavance=totalRelavance/totalQus;
        totalEnergy=totalEnergy/totalQus;
        totalSpeech=totalSpeech/totalQus;
        totalInformation=totalInformation/totalQus;
        totalCompleteness=totalCompleteness/totalQus;
        totalXfactor=totalXfactor/totalQus;
        Log.e("total Relavance",String.valueOf(totalRelavance));
        Log.e("total Energy",String.valueOf(totalEnergy));
        Log.e("total Speech",String.valueOf(totalSpeech));
        Log.e("total Information",String.valueOf(totalInformation));
        Log.e("total Completeness",String.valueOf(totalCompleteness));
        Log.e("total X-Factor",String.valueOf(totalXfactor));

        // Each bucket includes its upper bound: 25 gives rel25, above 25 up to 50 gives rel50,
        // above 50 up to 75 gives rel75, and above 75 gives rel100. The same cut-offs apply to the
        // other five scores and the final result.
        if(totalRelavance<=25){
            tvRelR.setText(R.string.rel25);
        }else if(totalRelavance<=50){
            tvRelR.setText(R.string.rel50);
        }else if(totalRelavance<=75){
            tvRelR.setText(R.string.rel75);
        }else if(totalRelavance>75){
            tvRelR.setText(R.string.rel100);
        }

        if(totalEnergy<=25){
            tvEnerR.setText(R.string.ene25);
        }else if(totalEnergy<=50){
            tvEnerR.setText(R.string.ene50);
        }else if(totalEnergy<=75){
            tvEnerR.setText(R.string.ene75);
        }else if(totalEnergy>75){
            tvEnerR.setText(R.string.ene100);
        }
        if(totalSpeech<=25){
            tvSpeeR.setText(R.string.spee25);
        }else if(totalSpeech<=50){
            tvSpeeR.setText(R.string.spee50);
        }else if(totalSpeech<=75){
            tvSpeeR.setText(R.string.spee75);
        }else if(totalSpeech>75){
            tvSpeeR.setText(R.string.spee100);
        }
        if(totalInformation<=25){
            tvInfoR.setText(R.string.info25);
        }else if(totalInformation<=50){
            tvInfoR.setText(R.string.info50);
        }else if(totalInformation<=75){
            tvInfoR.setText(R.string.info75);
        }else if(totalInformation>75){
            tvInfoR.setText(R.string.info100);
        }
        if(totalCompleteness<=25){
            tvCompR.setText(R.string.comp25);
        }else if(totalCompleteness<=50){
            tvCompR.setText(R.string.comp50);
        }else if(totalCompleteness<=75){
            tvCompR.setText(R.string.comp75);
        }else if(totalCompleteness>75){
            tvCompR.setText(R.string.comp100);
        }
        if(totalXfactor<=25){
            tvXfacR.setText(R.string.xfac25);
        }else if(totalXfactor<=50){
            tvXfacR.setText(R.string.xfac50);
        }else if(totalXfactor<=75){
            tvXfacR.setText(R.string.xfac75);
        }else if(totalXfactor>75){
            tvXfacR.setText(R.string.xfac100);
        }

        // The final result is the plain mean of the six averages, weighted equally. Averages 60,
        // 80, 40, 70, 50 and 90 give 390 / 6 = 65, which lands in the intresult75 bucket.
        totalInterviewResult=(totalRelavance+totalEnergy+totalSpeech+totalInformation+totalCompleteness+totalXfactor)/6;
        if (totalInterviewResult<=25){
            tvFinalResult.setText(R.string.intresult25);
        }else if (totalInterviewResult<=50){
            tvFinalResult.setText(R.string.intresult50);
        }else if (totalInterviewResult<=75){
            tvFinalResult.setText(R.string.intresult75);
        }else if (totalInterviewResult>75){
            tvFinalResult.setText(R.string.intresult100);
        }

    }
}
