/*
 * Main menu screen: each tile or icon starts another activity or opens a web page, and an ad
 * banner loads on creation. On API 23 and up it asks for audio recording and external storage
 * writing together under request code 200, and closes itself unless both are granted. Below API 23
 * no request is made, so the result callback does not run and the screen stays open.
 */
package com.pelrotor.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

public class SelectSimulatorActivity extends Activity {
    LinearLayout llvdotran;
    LinearLayout llintvsmltr;
    LinearLayout llchklst;
    LinearLayout llsavedAns;

    LinearLayout llhelp;
    ImageView ivRateus;
    ImageView ivSetting;
    ImageView ivInstagram;

    AdView adView;

    //--------Permissions-----------------
    private boolean permissionToRecordAccepted = false;
    /**
     * Set from the permission result; if either flag is false, the screen finishes.
     */
    private boolean permissionToWriteAccepted = false;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0] as the recording result and
     * grantResults[1] as the storage result.
     */
    private String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_simulator);
        llvdotran = (LinearLayout) findViewById(R.id.act_selecsim_vdotrng);
        llintvsmltr = (LinearLayout) findViewById(R.id.act_selecsim_intrsimulator);
        llchklst = (LinearLayout) findViewById(R.id.act_selecsim_chklst);
        llsavedAns = (LinearLayout) findViewById(R.id.act_selecsim_svdans);
        llhelp = (LinearLayout) findViewById(R.id.act_selecsim_help);
        ivRateus = (ImageView) findViewById(R.id.act_selecsim_iv_rateus);
        ivSetting = (ImageView) findViewById(R.id.act_selecsim_iv_setting);
        ivInstagram = (ImageView) findViewById(R.id.act_selecsim_iv_instagram);
        adView=(AdView)findViewById(R.id.select_sim_adView);
        // Loads the banner with the request built by MyApplication.
        adView.loadAd(MyApplication.getInstance().getTestAdRequest());

        if (Build.VERSION.SDK_INT >= 23) {
            // Asks for both permissions together; the answer arrives in onRequestPermissionsResult
            // with code 200.
            requestPermissions(permissions, 200);

        }


        // Each of the four tiles starts one activity with no extras, and this menu stays beneath
        // it on the back stack.
        llvdotran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectSimulatorActivity.this, ExtraActivity.class);
                startActivity(intent);
            }
        });

        llintvsmltr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectSimulatorActivity.this, MyTabActivity.class);
                startActivity(intent);
            }
        });

        llchklst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectSimulatorActivity.this, MoreActivity.class);
                startActivity(intent);
            }
        });
        llsavedAns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectSimulatorActivity.this, SavedAnswersActivity.class);
                startActivity(intent);
            }
        });

        llhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help screen gets FLAG_HELP_FROM_MAIN_SCREEN set to true in its extras.
                Bundle bundle = new Bundle();
                bundle.putBoolean(Util.FLAG_HELP_FROM_MAIN_SCREEN, true);
                Intent intent = new Intent(SelectSimulatorActivity.this, HelpActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ivInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an external profile page in whatever app handles ACTION_VIEW for the URL.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.instagram.com/sample_profile/"));
                startActivity(intent);
            }
        });

        ivRateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's store listing page through ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.pelrotor.android"));
                startActivity(intent);
            }
        });
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectSimulatorActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });



    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    //--Permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 200 sets the flags. Any other code leaves both false, so the screen finishes.
        switch (requestCode) {
            case 200:
                permissionToRecordAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // A result array shorter than two counts as a refusal of storage writing; for
                // example, a length of 1 leaves this false.
                permissionToWriteAccepted = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                break;
        }
        // finish is called once per refused permission, so either refusal closes the menu.
        if (!permissionToRecordAccepted) finish();
        if (!permissionToWriteAccepted) finish();

    }
}
