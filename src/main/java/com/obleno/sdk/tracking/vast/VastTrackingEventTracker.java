package com.obleno.sdk.tracking.vast;

import com.obleno.sdk.tracking.Tracker;

/**
 * Tracker class for VAST tracking events.
 */
public class VastTrackingEventTracker extends Tracker {
	/**
	 * Creates a new VAST Tracking Event Tracker.
	 * 
	 * @param url
	 *            the tracking URL
	 * @param trackingId
	 *            the tracking ID.
	 */
	public VastTrackingEventTracker(String url, String trackingId) {
		super(url, trackingId);
	}

	/**
	 * Pretty print the VastTrackingEventTracker. Includes URL and trackingId
	 */
	@Override
	public String toString() {
		// Prints the inherited fields, e.g. url "u" and trackingId "7" give
		// "VastTrackingEventTracker [u , 7]".
		return "VastTrackingEventTracker [" + url + " , " + trackingId + "]";
	}
}
