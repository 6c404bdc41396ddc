package com.pelrotor.android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Chronometer;

import java.util.Formatter;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Class representing Chronometer which counts down.
 */
public class CountdownChronometer extends Chronometer {
	private static final String TAG = "CountdownChronometer";

	/**
	 * Absolute wall-clock time in milliseconds that the display counts down to; not the
	 * elapsed-time base of Chronometer.
	 */
	private long mBase;
	private boolean mVisible;
	private boolean mStarted;
	private boolean mRunning;
	private OnChronometerTickListener mOnChronometerTickListener;
	private OnChronometerTickListener mOnCountdownCompleteListener;
	/**
	 * Reused by the fast formatters to avoid a new builder per tick.
	 */
	private StringBuilder mRecycle = new StringBuilder(8);
	private String mFormat;
	private String mChronoFormat;
	/**
	 * Set after the first bad format warning so the log is written once, not every second.
	 */
	private boolean mLogged;

	// Formatting for displaying the time in custom formats. Note that time
	// remaining will be formatted as a String, relying on what Formatter is
	// based on.
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	private Locale mFormatterLocale;
	private Object[] mFormatterArgs = new Object[1];

	// The following constants control the display of the remaining time.
	private static final String FAST_FORMAT_DHHMMSS = "%1$02d:%2$02d:%3$02d:%4$02d";
	private static final String FAST_FORMAT_HMMSS = "%1$02d:%2$02d:%3$02d";
	private static final String FAST_FORMAT_MMSS = "%1$02d:%2$02d";

	/**
	 * Handler that updates the text once a second while the countdown is
	 * running, and stops it when the countdown is completed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			if (mRunning) {
				long now = System.currentTimeMillis();
				// Returns false once the remaining time reaches zero, which ends the chain of
				// delayed messages.
				if (updateText(now)) {
					dispatchChronometerTick();
					sendMessageDelayed(Message.obtain(this, TICK_WHAT), 1000);
				} else {
					dispatchCountdownCompleteEvent();
					// Stop after the completion event, so a listener that calls start again sees
					// mRunning still true and no second tick chain begins.
					stop();
				}
			}
		}
	};

	public CountdownChronometer(Context context, AttributeSet attrs, int defStyle, long base) {
		super(context, attrs, defStyle);
		init(base);
	}

	public CountdownChronometer(Context context) {
		this(context, null, 0, 0);
	}

	public CountdownChronometer(Context context, long base) {
		this(context, null, 0, base);
	}

	public CountdownChronometer(Context context, AttributeSet attrs) {
		this(context, attrs, 0, 0);
	}

	/**
	 * Shows the initial text at once, so a base already in the past displays 00:00.
	 */
	private void init(long base) {
		mBase = base;
		updateText(System.currentTimeMillis());
	}

	/**
	 * Set the base time as reference to count down to.
	 */
	public void setBase(long base) {
		mBase = base;
		// The tick listener fires before the text is refreshed, so it still sees the old text.
		dispatchChronometerTick();
		updateText(System.currentTimeMillis());
	}

	/**
	 * Return the base time as set through {@link #setBase}.
	 */
	public long getBase() {
		return mBase;
	}

	/**
	 * Sets the format string used to display the time, e.g. "%s". If null, the
	 * remaining time is displayed as it is.
	 * 
	 * @param format
	 *            the format string.
	 */
	public void setFormat(String format) {
		mFormat = format;
		// The builder is created only once and sized from the first non-null format; later formats
		// reuse it.
		if (format != null && mFormatBuilder == null) {
			mFormatBuilder = new StringBuilder(format.length() * 2);
		}
	}

	/**
	 * Returns the format string set through {@link #setFormat}.
	 * 
	 * @return The format string.
	 */
	public String getFormat() {
		return mFormat;
	}

	/**
	 * Sets the custom chronometer format string used to display the time
	 * remaining (until 0), given days, hours, minutes and seconds as arguments.
	 * If null (default), custom format will not be set.  
	 * 
	 * @param chronoFormat the custom chronometer format string.
	 */
	public void setCustomChronoFormat(String chronoFormat) {
		mChronoFormat = chronoFormat;
	}

	/**
	 * Returns the custom chronometer format string set through {@link #setCustomChronoFormat}.
	 * 
	 * @return The custom chronometer format string.
	 */
	public String getCustomChronoFormat() {
		return mChronoFormat;
	}

	/**
	 * Sets the listener to be called when the chronometer changes.
	 * 
	 * @param listener
	 *            the OnChronometerTickListener to register
	 */
	public void setOnChronometerTickListener(OnChronometerTickListener listener) {
		mOnChronometerTickListener = listener;
	}

	/**
	 * @return The listener (may be null) that is listening for chronometer
	 *         change events.
	 */
	public OnChronometerTickListener getOnChronometerTickListener() {
		return mOnChronometerTickListener;
	}


	/**
	 * Sets the listener to be called when the countdown is completed.
	 * 
	 * @param listener
	 *            the listener to register
	 */
	public void setOnCompleteListener(OnChronometerTickListener listener) {
		mOnCountdownCompleteListener = listener;
	}

	/**
	 * @return The listener (may be null) that is listening for countdown
	 *         completed
	 */
	public OnChronometerTickListener getOnCompleteListener() {
		return mOnCountdownCompleteListener;
	}

	/**
	 * Start countdown chronometer tick function.
	 */
	public void start() {
		mStarted = true;
		updateRunning();
	}

	/**
	 * Stops countdown chronometer tick.
	 */
	public void stop() {
		mStarted = false;
		updateRunning();
	}

	/**
	 * Sets the countdown is started or stopped.
	 */
	public void setStarted(boolean started) {
		// Counting only runs while both started and visible; see updateRunning.
		mStarted = started;
		updateRunning();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mVisible = false;
		updateRunning();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mVisible = visibility == VISIBLE;
		updateRunning();
	}

	/**
	 * Synchronized because setBase and the handler both call it. Example: base 90500 ms ahead
	 * gives 90 s, shown as 01:30.
	 */
	private synchronized boolean updateText(long now) {
		boolean isContinued = true;
		
		// get time difference between now and base point (ie: value to countdown to)
		long seconds = mBase - now;
		// Integer division truncates, so 999 ms left already counts as 0 and completes.
		seconds /= 1000;
		
		// if time is less or equal to zero
		if (seconds <= 0) {
			seconds = 0;
			isContinued = false;
		}
		
		// format the remaining time to text
		String text = formatRemainingTime(mRecycle, seconds);

		if (mFormat != null) {
			Locale loc = Locale.getDefault();
			// The Formatter is rebuilt when the default locale changes, keeping digits and
			// separators current.
			if (mFormatter == null || !loc.equals(mFormatterLocale)) {
				mFormatterLocale = loc;
				mFormatter = new Formatter(mFormatBuilder, loc);
			}
			mFormatBuilder.setLength(0);
			mFormatterArgs[0] = text;
			try {
				mFormatter.format(mFormat, mFormatterArgs);
				text = mFormatBuilder.toString();
			} catch (IllegalFormatException ex) {
				// On a bad format the unformatted remaining time is shown instead.
				if (!mLogged) {
					Log.w(TAG, "Illegal format string: " + mFormat);
					mLogged = true;
				}
			}
		}
		setText(text);
		return isContinued;
	}

	/**
	 * Changes the handler state only on a transition of visible-and-started, so repeated start
	 * calls never queue a second tick chain.
	 */
	private void updateRunning() {
		boolean running = mVisible && mStarted;
		if (running != mRunning) {
			if (running) {
				boolean isContinued = updateText(System.currentTimeMillis());
				if (isContinued) {
					dispatchChronometerTick();
					mHandler.sendMessageDelayed(Message.obtain(mHandler, TICK_WHAT), 1000);
				} else {
					// Already expired on start: no tick is scheduled and mRunning stays false, so
					// no completion event fires.
					mHandler.removeMessages(TICK_WHAT);
					running = false;
				}
			} else {
				mHandler.removeMessages(TICK_WHAT);
			}
			mRunning = running;
		}
	}

	void dispatchChronometerTick() {
		if (mOnChronometerTickListener != null) {
			mOnChronometerTickListener.onChronometerTick(this);
		}
	}

	void dispatchCountdownCompleteEvent() {
		if (mOnCountdownCompleteListener != null) {
			mOnCountdownCompleteListener.onChronometerTick(this);
		}
	}

	/**
	 * Splits seconds into DD:HH:MM:SS; e.g. 90061 s gives 1 day, 1 h, 1 min, 1 s.
	 */
	private String formatRemainingTime(StringBuilder recycle, long seconds) {
		// DD:HH:MM:SS
		long day = 0;
		long hh = 0;
		long mm = 0;
		long ss = 0;
		
		if (seconds >= 24*60*60) {
			day = seconds / (24*60*60);
			seconds -= day * (24*60*60);
		}
		
		if (seconds >= 60*60) {
			hh = seconds / (60*60);
			seconds -= hh * (60*60);
		}
		if (seconds >= 60) {
			mm = seconds / 60;
			seconds -= mm * 60;
		}
		ss = seconds;

		// A custom format always gets all four values, even when days and hours are zero.
		if (mChronoFormat != null) {
			return formatRemainingTime(recycle, mChronoFormat, day, hh, mm, ss);
		}
		else if (day > 0) {
			return formatRemainingTime(recycle, FAST_FORMAT_DHHMMSS, day, hh, mm, ss);
		}
		else if (hh > 0) {
			return formatRemainingTime(recycle, FAST_FORMAT_HMMSS, hh, mm, ss);
		}
		return formatRemainingTime(recycle, FAST_FORMAT_MMSS, mm, ss);
	}

	/**
	 * Formats days, hours, minutes and seconds; the fast format is built by
	 * hand instead of through String.format.
	 */
	private static String formatRemainingTime(StringBuilder recycle, String format, long day, long hh, long mm, long ss) {
		
		// Only the built-in format takes the hand-built path; the day field is written unpadded,
		// unlike the %02d of the format string.
		if (FAST_FORMAT_DHHMMSS.equals(format)) {
			if (recycle == null) {
				recycle = new StringBuilder(8);
			} else {
				recycle.setLength(0);
			}

			recycle.append(day);
			recycle.append(TIME_SEPARATOR);
			if (hh < 10) {
				recycle.append(TIME_PADDING);
			} else {
				recycle.append(toDigitChar(hh / 10));
			}
			recycle.append(toDigitChar(hh % 10));
			recycle.append(TIME_SEPARATOR);

			if (mm < 10) {
				recycle.append(TIME_PADDING);
			} else {
				recycle.append(toDigitChar(mm / 10));
			}
			recycle.append(toDigitChar(mm % 10));
			recycle.append(TIME_SEPARATOR);

			if (ss < 10) {
				recycle.append(TIME_PADDING);
			} else {
				recycle.append(toDigitChar(ss / 10));
			}
			recycle.append(toDigitChar(ss % 10));
			return recycle.toString();
		}
		// A custom format is passed to String.format with all four values as longs; a bad pattern
		// throws here, outside updateText's catch.
		return String.format(format, day, hh, mm, ss);
	}

	/**
	 * Formats hours, minutes and seconds; the fast format is built by hand
	 * instead of through String.format.
	 */
	private static String formatRemainingTime(StringBuilder recycle, String format, long hh, long mm,
			long ss) {
		
		if (FAST_FORMAT_HMMSS.equals(format)) {
			if (recycle == null) {
				recycle = new StringBuilder(8);
			} else {
				recycle.setLength(0);
			}
	
			// Hours are appended without padding; below one day they never exceed 23.
			recycle.append(hh);
			recycle.append(TIME_SEPARATOR);
			if (mm < 10) {
				recycle.append(TIME_PADDING);
			} else {
				recycle.append(toDigitChar(mm / 10));
			}
			recycle.append(toDigitChar(mm % 10));
			recycle.append(TIME_SEPARATOR);
	
			if (ss < 10) {
				recycle.append(TIME_PADDING);
			} else {
				recycle.append(toDigitChar(ss / 10));
			}
			recycle.append(toDigitChar(ss % 10));
			return recycle.toString();
		}
		return String.format(format, hh, mm, ss);
	}
	
	private static String formatRemainingTime(StringBuilder recycle, String format, long mm, long ss) {
		if (FAST_FORMAT_MMSS.equals(format)) {
			if (recycle == null) {
				recycle = new StringBuilder(8);
			} else {
				recycle.setLength(0);
			}
	
			if (mm < 10) {
				recycle.append(TIME_PADDING);
			} else {
				recycle.append(toDigitChar(mm / 10));
			}
			recycle.append(toDigitChar(mm % 10));
			recycle.append(TIME_SEPARATOR);
	
			if (ss < 10) {
				recycle.append(TIME_PADDING);
			} else {
				recycle.append(toDigitChar(ss / 10));
			}
			recycle.append(toDigitChar(ss % 10));
			return recycle.toString();
		}
		return String.format(format, mm, ss);
	}

	/**
	 * Valid only for values 0 to 9; callers pass a single digit through /10 or %10.
	 */
	private static char toDigitChar(long digit) {
		return (char) (digit + '0');
	}
	private static final char TIME_SEPARATOR = ':';
	private static final char TIME_PADDING = '0';
	private static final int TICK_WHAT = 3;
}
