/*
 * Plain holder of a salt and its MD5 hex string, as returned by SplashActivity.md5URL; the setters
 * let the no-argument form be filled in later.
 */
package com.pelrotor.android;

public class URLData {

    int salt;
    String md5String;

    public URLData() {
    }

    public void setSalt(int salt) {
        this.salt = salt;
    }

    public void setMD5String(String md5String) {
        this.md5String = md5String;
    }

    public int getSalt() {
        return salt;
    }

    public String getMD5String() {
        return md5String;
    }

    public URLData(int salt, String md5String) {
        this.salt = salt;
        this.md5String = md5String;
    }
}
