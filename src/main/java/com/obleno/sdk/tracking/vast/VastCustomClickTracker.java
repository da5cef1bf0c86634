package com.obleno.sdk.tracking.vast;

import com.obleno.sdk.tracking.Tracker;

/**
 * Vast Custom Click Tracker.
 */
public class VastCustomClickTracker extends Tracker {
	/**
	 * Creates a new VAST Custom Click Tracker.
	 * 
	 * @param url
	 *            the click tracking URL
	 * @param trackingId
	 *            the tracking ID.
	 */
	public VastCustomClickTracker(String url, String trackingId) {
		super(url, trackingId);
	}

	/**
	 * Pretty print the VastCustomClickTracker. Includes URL and trackingId
	 */
	@Override
	public String toString() {
		// Prints the inherited fields, e.g. url "u" and trackingId "7" give
		// "VastCustomClickTracker [u , 7]".
		return "VastCustomClickTracker [" + url + " , " + trackingId + "]";
	}
}
