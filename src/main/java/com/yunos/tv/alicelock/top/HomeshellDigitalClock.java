/*
 * A TextView that shows the current time in "k:mm" format and refreshes on each minute boundary.
 * Each window focus change builds a new Handler and ticker, then runs the ticker at once. The
 * ticker reposts itself until the view is detached or the focus it captured is false. While
 * attached, the view also registers a content observer on Settings.System, which it unregisters on
 * detach.
 */
package com.yunos.tv.alicelock.top;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class HomeshellDigitalClock extends TextView {
	Calendar mCalendar;
	private final static String DATE_FORMAT = "k:mm"; 
	private static final int TIME_INTERVAL = 60 * 1000;
	private Runnable mTicker;
	private Handler mHandler;

	private boolean mTickerStopped = false;
	
	private CharSequence mText;
	
	public HomeshellDigitalClock(Context context) {
		super(context);
		initClock(context);
	}

	public HomeshellDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClock(context);
	}

	private void initClock(Context context) {
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}

		// Created here so that onAttachedToWindow always has an observer to register.
		mFormatChangeObserver = new FormatChangeObserver();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with the unregistration in onDetachedFromWindow, so a removed clock is not kept.
		getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mFormatChangeObserver);
	}

	public void updateText(CharSequence updateText) {
		setText(updateText);
	}
	
	@Override
	public void onWindowFocusChanged(final boolean hasWindowFocus) {
		// Clears the stop flag so that a view that was detached and then refocused starts ticking
		// again.
		mTickerStopped = false;
		super.onWindowFocusChanged(hasWindowFocus);
		mHandler = new Handler();

		/**
		 * requests a tick on the next minute boundary
		 */
		mTicker = new Runnable() {
			public void run() {
				if (mTickerStopped)
					return;
				if(!hasWindowFocus)
					return;
				long now = System.currentTimeMillis();
				// Rounds up to the next whole minute. For example, now = 125000 ms has a remainder
				// of 5000, so next is 180000 and the delay is 55000.
				long next = now + (TIME_INTERVAL - now % TIME_INTERVAL);

				mCalendar.setTimeInMillis(now);
				// The text is formatted straight from now; mCalendar is updated but not read for
				// the display.
				updateText(DateFormat.format(DATE_FORMAT, now)); 
				mHandler.postDelayed(mTicker, next - now);
			}
		};
		mTicker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Any tick still pending sees this flag and returns without reposting.
		mTickerStopped = true;
		getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
	}

	private FormatChangeObserver mFormatChangeObserver;

	private class FormatChangeObserver extends ContentObserver {
		public FormatChangeObserver() {
			super(new Handler());
		}

		/**
		 * Does nothing, so settings changes do not refresh the text.
		 */
		@Override
		public void onChange(boolean selfChange) {
			
		}
	}
}
