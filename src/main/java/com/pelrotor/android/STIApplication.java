/*
 * Application subclass that loads the Roboto font once per process into a static field, and offers
 * a static lookup of how many questions each set has.
 */
package com.pelrotor.android;

import android.app.Application;
import android.graphics.Typeface;

import java.util.HashMap;

public class STIApplication extends Application{

	private static Typeface robotoTypeFace = null;
	private static HashMap<Integer, Integer> setCountMap;

	@Override
	public void onCreate() {
		if (robotoTypeFace == null) {
			robotoTypeFace = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Regular.ttf");
		}

		super.onCreate();
	}

    /**
     * The table is filled on first use. Only set ids 1 to 7 have entries.
     */
    public static int getTotalQuestionCount(int setID) {

        if (setCountMap == null || setCountMap.isEmpty()) {
            setCountMap = new HashMap<Integer, Integer>();
            setCountMap.put(1,9);
            setCountMap.put(2,21);
            setCountMap.put(3,11);
            setCountMap.put(4,12);
            setCountMap.put(5,14);
            setCountMap.put(6,12);
            setCountMap.put(7,12);
        }

        return setCountMap.get(setID);
    }
}
