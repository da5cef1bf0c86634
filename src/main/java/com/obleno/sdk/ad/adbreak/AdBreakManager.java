/*
 * Tracks one ad break at a time and reports its start and end to registered listeners. Starting
 * marks the manager active, notifies listeners and, for a positive duration, posts finishRunnable
 * on the main looper to end the ad after that many milliseconds. onContextChanged drives the
 * lifecycle from context strings, and finishNow ends an active ad early as skipped.
 */
package com.obleno.sdk.ad.adbreak;

import android.os.Handler;
import android.os.Looper;

import com.obleno.sdk.ad.AdInfo;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;

import java.util.ArrayList;
import java.util.List;

public class AdBreakManager {

	public interface AdBreakListener {
		public void onAdStarted(AdInfo ad);

		public void onAdFinished(boolean skipped);
	}

	private long durationMs; // ad duration in milliseconds
	private long startedAt; // time the ad was started
	private long elapsedMs;

	private List<AdBreakListener> listeners = new ArrayList<AdBreakListener>();
	private volatile boolean finishing = false;
	public boolean active = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			// Natural expiry of the ad's duration is reported as not skipped.
			finish(false);
		}
	};
	private String lastContext = "";

	private void finish(boolean skipped) {
		active = false;
		if (listeners != null) {
			for (AdBreakListener listener : listeners)
				listener.onAdFinished(skipped);
		}
		AdLogger.log(LogLevel.INFORMATIONAL, "AdBreakManager", "AdBreakManager >>>>>> adFinished");
	}

	private void start(AdInfo adInfo) {
		active = true;
		if (listeners != null) {
			for (AdBreakListener listener : listeners)
				listener.onAdStarted(adInfo);
		}

		// Cancels a finish still pending from an earlier ad, so the previous timer cannot end this
		// one early.
		handler.removeCallbacks(finishRunnable);

		if (adInfo.getDuration() > 0) {
			elapsedMs = 0;
			startedAt = System.currentTimeMillis();
			durationMs = adInfo.getDuration();

			// finish the ad once its duration has passed
			handler.postDelayed(finishRunnable, durationMs);
		}
		AdLogger.log(LogLevel.INFORMATIONAL, "AdBreakManager", "AdBreakManager >>>>>> adStarted");
	}

	public void finishNow() {
		if (active) {
			handler.removeCallbacks(finishRunnable);
			finish(true);
		}
	}

	public void addListener(AdBreakListener listener) {
		listeners.add(listener);
	}

	public void startAdBreak(AdInfo ad) {
		if (ad != null && ad.getDuration() > 0)
			start(ad);
	}

	public void onContextChanged(AdInfo adBreak) {
		if (adBreak != null) {
			// start
			if (adBreak.getContext() != null && adBreak.getContext().length() > 0 && !adBreak.getContext().equalsIgnoreCase(lastContext)) {
				start(adBreak);
			}
			// finish
			else if (adBreak.getContext() == null || adBreak.getContext().length() == 0) {
				// Cancels the timer so listeners are not told twice; this finish runs even when no
				// ad is active.
				handler.removeCallbacks(finishRunnable);
				finish(false);
			}
			// Null is stored as "" so the next comparison has a non-null value.
			lastContext = adBreak.getContext() != null ? adBreak.getContext() : "";
		}
	}

}
