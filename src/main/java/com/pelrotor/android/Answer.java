/*
 * Models one recorded answer as an Item plus a video URI, kept as a string, and a self-assessment
 * flag, and carries both through a Parcel. writeToParcel appends these two fields after the Item
 * fields, and the Parcel constructor reads them back in that same order, so the two methods must
 * change together.
 */
package com.pelrotor.android;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class Answer extends Item {

    private String mVideoUri="file:///storage/sdcard0/Android/data/com.pelrotor.android/files/videoanswer_31.3gp";
    public boolean FLAG_ASSESMENT_DONE = false;
    
    public Answer(){
        super();
    }
    
    public Answer(int setId, int id) {
        super(setId, id);
    }
    
    public Answer(int setId, int id, Uri videoUri) {
        super(setId, id);
        mVideoUri=videoUri.toString();
    }
    
    public Answer(Parcel source) {
        super(source);
        mVideoUri=source.readString();
        // The flag travels as a one-element boolean array, matching writeToParcel, and index 0
        // holds the value.
        FLAG_ASSESMENT_DONE = source.createBooleanArray()[0];
    }
    
    public Uri getVideoUri() {
        return Uri.parse(mVideoUri);
    }
    
    public boolean getSelfAssesmentFlag() {
        return FLAG_ASSESMENT_DONE;
    }
    
    public void setmVideoUri(Uri lastVideoUri){
        // A null URI throws here, since toString is called on it.
        mVideoUri=lastVideoUri.toString();
    }
    
    public void setSelfAssesmentFlag(boolean flag) {
        FLAG_ASSESMENT_DONE = flag;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mVideoUri);
        dest.writeBooleanArray(new boolean[] { FLAG_ASSESMENT_DONE });
    }

    public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel source) {
            Log.v("ParcelableTest", "Creating from parcel");
            return new Answer(source);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };
}
