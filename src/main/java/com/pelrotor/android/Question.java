/*
 * A parcelable question carrying its text, hint text, saved answer path, hint visibility flag and
 * question-set id on top of the fields handled by Item. The Parcel constructor reads these back in
 * exactly the order writeToParcel writes them.
 */
package com.pelrotor.android;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class Question extends Item {


    private String questionText;
    private String hintText;
    private String savedAnsPath;
    /**
     * Kept as 0 or 1 rather than a boolean so it can be written as an int and flipped with XOR.
     */
    private int showHint = 0;
    private int qSetID;
    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel source) {
            Log.v("ParcelableTest", "Creating from parcel");
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    public Question() {
        super();
    }

    public Question(int id) {
        super(id);
    }

    public Question(int id, int sequenceNo, String questionText, String hintText) {
        super(id, sequenceNo);
        this.questionText = questionText;
        this.hintText = hintText;
    }

    public Question(Parcel in) {
        // The superclass fields come first in the parcel, then the five local fields; changing the
        // order here without changing writeToParcel would misread every field.
        super(in);
        questionText = in.readString();
        hintText = in.readString();
        savedAnsPath = in.readString();
        showHint = in.readInt();
        qSetID = in.readInt();
    }

    public boolean isShowHint() {
        return (showHint == 1);
    }

    public void setShowHint(boolean showHint) {
        this.showHint = (showHint ? 1 : 0);
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getHintText() {
        return hintText;
    }

    public void toggleHint() {
        // XOR with 1 flips 0 to 1 and 1 to 0.
        this.showHint = this.showHint ^ 1;
    }

    public String getSavedAnsPath() {
        return savedAnsPath;
    }

    public void setSavedAnsPath(String savedAnsPath) {
        this.savedAnsPath = savedAnsPath;
    }

    public int getqSetID() {
        return qSetID;
    }

    public void setqSetID(int qSetID) {
        this.qSetID = qSetID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first to mirror the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(questionText);
        dest.writeString(hintText);
        dest.writeString(savedAnsPath);
        dest.writeInt(showHint);
        dest.writeInt(qSetID);
    }
}
