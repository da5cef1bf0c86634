package com.obleno.sdk.tracking.vast;

import com.obleno.sdk.tracking.Tracker;

/**
 * VAST Click Tracker
 */
public class VastClickTracker extends Tracker {
	/**
	 * Creates a new VAST Click Tracker.
	 * 
	 * @param url
	 *            the click tracking URL
	 * @param trackingId
	 *            the tracking ID.
	 */
	public VastClickTracker(String url, String trackingId) {
		super(url, trackingId);
	}

	/**
	 * Pretty print the VastClickTracker. Includes URL and trackingId
	 */
	@Override
	public String toString() {
		// Prints the fields inherited from Tracker, e.g. url "u" and trackingId "7" give
		// "VastClickTracker [u , 7]".
		return "VastClickTracker [" + url + " , " + trackingId + "]";
	}
}
