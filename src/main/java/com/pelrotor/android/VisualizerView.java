/*
 * Turns a MediaPlayer's audio into pictures. link attaches an audio Visualizer to the player's
 * session, and its capture callbacks store the newest waveform or FFT bytes and request a redraw.
 * onDraw then passes each stored capture to every renderer over the whole view. link must run
 * before release, because release uses the Visualizer that link creates. A renderer added at any
 * time takes part from the next draw.
 */
package com.pelrotor.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.view.View;

import com.pelrotor.android.visualizer.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Captures the waveform and FFT of a MediaPlayer's audio session and lets the added renderers draw
 * the latest capture, in the order they were added.
 */
public class VisualizerView extends View {
    private byte[] mBytes;
    private byte[] mFFTBytes;
    private final Rect mRect = new Rect();
    private Visualizer mVisualizer;
    private final List<Renderer> mRenderers = new ArrayList<Renderer>();

    public VisualizerView(Context context) {
        super(context);
    }

    public void link(MediaPlayer player) {
        mVisualizer = new Visualizer(player.getAudioSessionId());
        // Index 1 of the [min, max] range is the largest capture size the device allows.
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        // Callbacks arrive at half the maximum capture rate, and both waveform and FFT capture are
        // requested through the two true flags.
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                updateVisualizer(bytes);
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                updateVisualizerFFT(bytes);
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, true);
        mVisualizer.setEnabled(true);
    }

    public void addRenderer(Renderer renderer) {
        mRenderers.add(renderer);
    }

    public void updateVisualizer(byte[] bytes) {
        mBytes = bytes;
        invalidate();
    }

    public void updateVisualizerFFT(byte[] bytes) {
        mFFTBytes = bytes;
        invalidate();
    }

    public void release() {
        mVisualizer.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One Rect is reused on every draw and is reset to the view's current size, starting at
        // 0,0.
        mRect.set(0, 0, getWidth(), getHeight());
        // nothing is drawn for a kind of data that has not been captured yet
        for (Renderer r : mRenderers) {
            if (mBytes != null) {
                r.render(canvas, new AudioData(mBytes), mRect);
            }
            if (mFFTBytes != null) {
                r.render(canvas, new FFTData(mFFTBytes), mRect);
            }
        }
    }
}
