/*
 * Checks the visualizer drawn while a question plays by rendering the view into a 400 by 200
 * bitmap with native graphics and counting pixels. DeviceVisualizer supplies what a device would:
 * it reports capture limits, records the instance the app registers a listener on, and pushes
 * chosen waveform and FFT bytes to that listener. Each test sets the visualizer type in
 * preferences, taps play, captures data, inspects the drawing and then lets playback finish.
 */
package com.pelrotor.android;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.audiofx.Visualizer;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = VisualizerTest.DeviceVisualizer.class)
public class VisualizerTest {
    // the device's part: capture ranges a device reports, and its captured data
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        /**
         * The visualizer the app last registered a listener on. It is reset before each start, so
         * an instance from an earlier activity is never used.
         */
        static DeviceVisualizer last;

        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }

        @Implementation
        @Override
        protected int setDataCaptureListener(Visualizer.OnDataCaptureListener l, int rate, boolean wave, boolean fft) {
            // Recording this instance lets the tests reach the visualizer the app created.
            last = this;
            return super.setDataCaptureListener(l, rate, wave, fft);
        }

        void capture(byte wave0, byte wave1, byte fft) {
            setSource(new VisualizerSource() {
                @Override
                public int getWaveForm(byte[] b) {
                    // Even bytes get wave0 and odd bytes wave1. Waveform bytes are unsigned with
                    // 128 as silence, so 118 and 138 give a quiet swing of about 10, while 0 and
                    // 255 give a full-scale one.
                    for (int i = 0; i < b.length; i++) b[i] = i % 2 == 0 ? wave0 : wave1;
                    return Visualizer.SUCCESS;
                }

                @Override
                public int getFft(byte[] b) {
                    Arrays.fill(b, fft);
                    return Visualizer.SUCCESS;
                }
            });
            triggerDataCapture();
        }
    }

    private FrameLayout frame;

    private View playQuestionWithVisualizer(String type) throws Exception {
        InterviewTest.prefs().edit().putBoolean("Visualizer", true).putString("Visualizer type", type).commit();
        DeviceVisualizer.last = null;
        RecordQuestionsActivity a = InterviewTest.start(1);
        a.findViewById(R.id.bottom_box).performClick();
        InterviewTest.idle(0);
        frame = a.findViewById(R.id.frame_visualizer);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(1, frame.getChildCount());
        return frame.getChildAt(0);
    }

    private static Bitmap draw(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 400, 200);
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts pixels in rows y0 up to but not including y1 that are not fully transparent and pass
     * colour. Anything not drawn stays transparent and is not counted.
     */
    private static int count(Bitmap b, int y0, int y1, java.util.function.IntPredicate colour) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (Color.alpha(b.getPixel(x, y)) > 0 && colour.test(b.getPixel(x, y))) n++;
        return n;
    }

    /**
     * Near-white on all three channels, the colour the loud waveform is expected to draw.
     */
    private static boolean white(int c) {
        return Color.red(c) > 220 && Color.green(c) > 220 && Color.blue(c) > 220;
    }

    private void assertGoneAfterCompletion() {
        InterviewTest.idle(2100);
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(0, frame.getChildCount());
    }

    // job 14: line visualizer draws the captured waveform, with the flash paint when loud
    @Test
    public void lineVisualizerDrawsWaveformWhileAudioPlays() throws Exception {
        View v = playQuestionWithVisualizer("Line");
        assertEquals(0, count(draw(v), 0, 200, c -> true));
        DeviceVisualizer.last.capture((byte) 118, (byte) 138, (byte) 0);
        Bitmap quiet = draw(v);
        assertTrue(count(quiet, 0, 200, c -> !white(c)) > 100);
        // The quiet wave must draw coloured pixels but no white ones, while the full-scale wave
        // below must draw white.
        assertEquals(0, count(quiet, 0, 200, VisualizerTest::white));
        DeviceVisualizer.last.capture((byte) 0, (byte) 255, (byte) 0);
        assertTrue(count(draw(v), 0, 200, VisualizerTest::white) > 100);
        assertGoneAfterCompletion();
    }

    // job 14: bar visualizer draws FFT bars from the top and from the bottom, nothing for the waveform
    @Test
    public void barVisualizerDrawsFftBarsTopAndBottom() throws Exception {
        View v = playQuestionWithVisualizer("Bar graph");
        // A full-scale waveform with an all-zero FFT must draw nothing, which shows the bar view
        // ignores the waveform.
        DeviceVisualizer.last.capture((byte) 0, (byte) 255, (byte) 0);
        assertEquals(0, count(draw(v), 0, 200, c -> true));
        DeviceVisualizer.last.capture((byte) 0, (byte) 255, (byte) 100);
        Bitmap bars = draw(v);
        // Checks the top five and bottom five rows: red-dominant bars hang from the top,
        // green-dominant bars rise from the bottom, and neither colour reaches the other edge.
        assertTrue(count(bars, 0, 5, c -> Color.red(c) > Color.green(c)) > 0);
        assertEquals(0, count(bars, 0, 5, c -> Color.green(c) > Color.red(c)));
        assertTrue(count(bars, 195, 200, c -> Color.green(c) > Color.red(c)) > 0);
        assertEquals(0, count(bars, 195, 200, c -> Color.red(c) > Color.green(c)));
        assertGoneAfterCompletion();
    }
}
