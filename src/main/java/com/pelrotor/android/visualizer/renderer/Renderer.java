package com.pelrotor.android.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.pelrotor.android.AudioData;
import com.pelrotor.android.FFTData;

/**
 * Base of the visualizer renderers; a renderer draws waveform data, FFT data or both into a rect.
 */
public abstract class Renderer {
    /** Line segment end points (x0, y0, x1, y1, ...), reused between draws. */
    protected float[] mPoints;

    public abstract void render(Canvas canvas, AudioData data, Rect rect);

    public abstract void render(Canvas canvas, FFTData data, Rect rect);

    /** Makes sure mPoints holds at least size floats. */
    protected void ensurePoints(int size) {
        if (mPoints == null || mPoints.length < size) {
            mPoints = new float[size];
        }
    }
}
