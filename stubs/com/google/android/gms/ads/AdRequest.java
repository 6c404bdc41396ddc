/*
 * Stand-in for Google Mobile Ads' ad request: only the builder the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
