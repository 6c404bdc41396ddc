package com.pelrotor.android.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.pelrotor.android.AudioData;
import com.pelrotor.android.FFTData;

/**
 * Draws the waveform as connected line segments across the rect, switching to the flash paint
 * while the input is loud.
 */
public class LineRenderer extends Renderer {
    /** Mean absolute deviation from silence, as a fraction of full scale, above which it flashes. */
    private static final float FLASH_AMPLITUDE = 0.25f;
    /** Hue degrees added on each draw when cycling colours. */
    private static final float HUE_STEP = 1f;

    private final Paint mPaint;
    private final Paint mFlashPaint;
    private final boolean mCycleColor;
    private final float[] mHsv = new float[3];

    public LineRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
        mPaint = paint;
        mFlashPaint = flashPaint;
        mCycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, AudioData data, Rect rect) {
        if (mCycleColor) {
            cycleColor();
        }
        byte[] bytes = data.bytes;
        int n = bytes.length;
        if (n < 2) {
            return;
        }
        ensurePoints((n - 1) * 4);

        // Waveform bytes are unsigned 8-bit samples centred on 128; adding 128 as a signed byte
        // gives the deviation from silence.
        float amplitude = 0;
        float mid = rect.top + rect.height() / 2f;
        float scale = rect.height() / 2f / 128f;
        for (int i = 0; i < n; i++) {
            int sample = (byte) (bytes[i] + 128);
            amplitude += Math.abs(sample);
            float x = rect.left + rect.width() * i / (float) (n - 1);
            float y = mid + sample * scale;
            if (i < n - 1) {
                mPoints[i * 4] = x;
                mPoints[i * 4 + 1] = y;
            }
            if (i > 0) {
                mPoints[i * 4 - 2] = x;
                mPoints[i * 4 - 1] = y;
            }
        }
        amplitude = amplitude / n / 128f;

        canvas.drawLines(mPoints, 0, (n - 1) * 4, amplitude > FLASH_AMPLITUDE ? mFlashPaint : mPaint);
    }

    @Override
    public void render(Canvas canvas, FFTData data, Rect rect) {
        // waveform only
    }

    private void cycleColor() {
        int color = mPaint.getColor();
        Color.colorToHSV(color, mHsv);
        mHsv[0] = (mHsv[0] + HUE_STEP) % 360f;
        mPaint.setColor(Color.HSVToColor(Color.alpha(color), mHsv));
    }
}
