/*
 * Splash screen that shows for three seconds, then opens the main menu with a fade and finishes
 * itself so it is not returned to. A worker thread only posts the delayed message; the Handler is
 * created with the activity on the main thread and delivers the message there. Separately, md5URL
 * picks a random salt and builds the MD5 hex of a fixed prefix plus that salt.
 */
package com.pelrotor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init();
    }

    /**
     * Disable back button
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Send empty message after some time to show the next screen.
     */
    private void init() {

        new Thread() {
            @Override
            public void run() {
                mHandler.sendEmptyMessageDelayed(0, 3000); //wait 3 seconds then show next screen
            }
        }.start();

    }

    /**
     * A recreated splash posts its own message, so the old one's is dropped.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Message handler to receive signal.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is ever sent, by init, and it is also the one onDestroy removes.
            if (msg.what == 0) {
                Intent intent = new Intent(SplashActivity.this, SelectSimulatorActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);

            }
        }
    };

    public static URLData md5URL() {
        int maxRand = 10000;
        Random r = new Random();
        // The salt is in the range 0 to 9999; for example, 42 gives the input interview42.
        int salt = r.nextInt(maxRand);
        String s = "interview" + salt;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(s.getBytes());
            byte[] hash = md.digest();

            final int l = hash.length;
            // Two hex characters per digest byte, so 16 MD5 bytes give 32 characters.
            final StringBuilder hex = new StringBuilder(l << 1);
            int i;
            for (i = 0; i < l; ++i) {
                // unsigned byte to hex appending
                hex.append(Character.forDigit((hash[i] & 0xf0) >> 4, 16));
                // Masking keeps the byte unsigned: byte 0xA3 (-93) gives a then 3, in lower case
                // from forDigit.
                hex.append(Character.forDigit(hash[i] & 0xf, 16));
            }

            return new URLData(salt, hex.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, in which case callers get null.
        return null;
    }
}
