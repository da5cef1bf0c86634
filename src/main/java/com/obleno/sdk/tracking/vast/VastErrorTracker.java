package com.obleno.sdk.tracking.vast;

import com.obleno.sdk.tracking.Tracker;

/**
 * VAST Error Tracker
 */
public class VastErrorTracker extends Tracker {
	/**
	 * Creates a new VAST Error Tracker.
	 * 
	 * @param url
	 *            the error tracking URL
	 * @param trackingId
	 *            the tracking ID.
	 */
	public VastErrorTracker(String url, String trackingId) {
		// Delegates with enableLiveLogging false; the three-argument constructor does not use that
		// flag either way.
		this(url, trackingId, false);
	}

	/**
	 * Creates a new VAST Error Tracker.
	 * 
	 * @param url
	 *            the error tracking URL
	 * @param trackingId
	 *            the tracking ID.
	 * @param enableLiveLogging
	 *            ignored.
	 */
	public VastErrorTracker(String url, String trackingId, boolean enableLiveLogging) {
		// enableLiveLogging is neither stored nor passed on, so both constructors build the same
		// tracker.
		super(url, trackingId);
	}

	/**
	 * Pretty print the VastErrorTracker. Includes URL and trackingId
	 */
	@Override
	public String toString() {
		return "VastErrorTracker [" + url + " , " + trackingId + "]";
	}
}
