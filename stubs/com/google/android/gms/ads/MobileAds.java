/*
 * Stand-in for Google Mobile Ads' initialisation: the ad service can't be had here, so it only
 * logs the app id it is given.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "ads stand-in initialised for " + appId);
    }
}
