/*
 * Tests CountdownChronometer's text and listeners against the real wall clock, while Robolectric's
 * paused main looper drives its tick Handler. shown builds a visible chronometer that ends leftMs
 * from now and counts tick and complete callbacks in shared arrays. The tests change the base and
 * the formats, read the text at once, and count completions as fake time advances.
 */
package com.pelrotor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewRootImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountdownChronometerTest {

    /**
     * One-element arrays let the listener lambdas increment them; JUnit makes a new instance for
     * each test, so the counts start at zero.
     */
    private final int[] ticks = new int[1];
    private final int[] completes = new int[1];

    // The class reads the wall clock (System.currentTimeMillis) and ticks on a main-looper Handler.
    private CountdownChronometer shown(long leftMs) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountdownChronometer chrono = new CountdownChronometer(activity, System.currentTimeMillis() + leftMs);
        chrono.setOnChronometerTickListener(c -> ticks[0]++);
        chrono.setOnCompleteListener(c -> completes[0]++);
        activity.setContentView(chrono);
        // The window manager's part: Robolectric leaves the window app-invisible (GONE) otherwise.
        ((ViewRootImpl) chrono.getRootView().getParent()).dispatchAppVisibility(true);
        idle(0);
        return chrono;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(CountdownChronometer chrono) {
        return chrono.getText().toString();
    }

    // Job 21: time left as MM:SS, complete listener fires once at zero.
    @Test
    public void countsDownAndCompletes() {
        // 90.5 s left shows 01:30; the extra half second keeps the display at 90 s while a few
        // milliseconds pass before it is read.
        CountdownChronometer chrono = shown(90_500);
        assertEquals("01:30", text(chrono));
        chrono.start();
        idle(1);
        assertEquals(0, completes[0]);
        int ticked = ticks[0];
        // Moving the base to now brings the text to 00:00 at once; completion is checked only
        // after the next tick.
        chrono.setBase(System.currentTimeMillis());
        assertEquals("00:00", text(chrono));
        idle(1);
        assertEquals(1, completes[0]);
        idle(5);
        assertEquals(1, completes[0]);
        // Exactly one more tick after completion shows that ticking stops at zero.
        assertEquals(ticked + 1, ticks[0]);
    }

    // Rule: H:MM:SS over an hour, D:HH:MM:SS over a day, past base 00:00, format strings; expired start never completes.
    @Test
    public void formatsAndExpiredStart() {
        // A base five seconds in the past shows 00:00, not a negative time, and never completes
        // once started.
        CountdownChronometer chrono = shown(-5_000);
        long now = System.currentTimeMillis();
        assertEquals("00:00", text(chrono));
        chrono.start();
        idle(3);
        assertEquals(0, completes[0]);
        chrono.setBase(now + 3_723_500);
        // 3 723 500 ms is 1 h 2 min 3.5 s.
        assertEquals("1:02:03", text(chrono));
        chrono.setBase(now + 90_061_500);
        // 90 061 500 ms is 1 day 1 h 1 min 1.5 s.
        assertEquals("1:01:01:01", text(chrono));
        chrono.setBase(now + 3_599_500);
        // 3 599 500 ms is 59 min 59.5 s, just under an hour, so no hour field appears.
        assertEquals("59:59", text(chrono));
        chrono.setFormat("Left %s");
        chrono.setBase(now + 90_500);
        assertEquals("Left 01:30", text(chrono));
        chrono.setFormat(null);
        // With the format cleared, the custom format takes days, hours, minutes and seconds, so
        // 90.5 s gives 0d 0h 1m 30s.
        chrono.setCustomChronoFormat("%dd %dh %dm %ds");
        chrono.setBase(now + 90_500);
        assertEquals("0d 0h 1m 30s", text(chrono));
    }
}
