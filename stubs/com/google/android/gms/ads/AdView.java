/*
 * Stand-in for Google Mobile Ads' banner view: the ad service can't be had here, so this is a
 * plain View that layouts can hold and that accepts ad requests without showing an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
