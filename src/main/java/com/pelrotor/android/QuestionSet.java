/*
 * Immutable holder of a question set's title, difficulty and two approximate times, all ints, set
 * once in the constructor and read through getters.
 */
package com.pelrotor.android;

public class QuestionSet {

    private int title;
    private int difficulty;
    private int chipColor;
    private int pitchApproxTime;
    /**
     * Paired with pitchApproxTime; the constructor takes the pitch time before the normal time.
     */
    private int normalApproxTime;

    public QuestionSet(int title, int difficulty, int pitchApproxTime, int normalApproxTime) {
        this.title = title;
        this.difficulty = difficulty;
        this.pitchApproxTime = pitchApproxTime;
        this.normalApproxTime = normalApproxTime;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public int getChipColor() {
        return chipColor;
    }

    public int getTitle() {
        return title;
    }

    public int getPitchApproxTime() {
        return pitchApproxTime;
    }

    public int getNormalApproxTime() {
        return normalApproxTime;
    }
}
