package com.pelrotor.android.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.pelrotor.android.AudioData;
import com.pelrotor.android.FFTData;

/**
 * Draws FFT magnitudes in decibels as vertical bars, one every `divisions` frequency bins, hanging
 * from the top edge or rising from the bottom edge.
 */
public class BarGraphRenderer extends Renderer {
    /** Largest possible value: 10 * log10(128^2 + 128^2). */
    private static final float MAX_DB = (float) (10 * Math.log10(2 * 128 * 128));

    private final int mDivisions;
    private final Paint mPaint;
    private final boolean mTop;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        mDivisions = divisions;
        mPaint = paint;
        mTop = top;
    }

    @Override
    public void render(Canvas canvas, AudioData data, Rect rect) {
        // FFT only
    }

    @Override
    public void render(Canvas canvas, FFTData data, Rect rect) {
        // Bytes come as (real, imaginary) pairs per frequency bin; pair 0 holds the DC and Nyquist
        // reals, so bars start at bin 1.
        byte[] bytes = data.bytes;
        int bins = bytes.length / 2;
        ensurePoints(bins * 4);
        int count = 0;
        for (int k = 1; k < bins; k += mDivisions) {
            byte re = bytes[2 * k];
            byte im = bytes[2 * k + 1];
            float magnitude = re * re + im * im;
            float dbValue = magnitude > 0 ? (float) (10 * Math.log10(magnitude)) : 0;
            // at full scale a bar reaches the middle, so top and bottom bars can share a view
            float length = rect.height() / 2f * dbValue / MAX_DB;
            float x = rect.left + rect.width() * k / (float) bins;
            mPoints[count++] = x;
            mPoints[count++] = mTop ? rect.top : rect.bottom;
            mPoints[count++] = x;
            mPoints[count++] = mTop ? rect.top + length : rect.bottom - length;
        }
        canvas.drawLines(mPoints, 0, count, mPaint);
    }
}
