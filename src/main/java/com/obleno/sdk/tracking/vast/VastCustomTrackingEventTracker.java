package com.obleno.sdk.tracking.vast;

import com.obleno.sdk.tracking.Tracker;

/**
 * Tracker class for a custom VAST tracking event.
 */
public class VastCustomTrackingEventTracker extends Tracker {
	/**
	 * Creates a new VAST Custom Tracking Event Tracker.
	 * 
	 * @param url
	 *            the tracking URL
	 * @param trackingId
	 *            the tracking ID.
	 */
	public VastCustomTrackingEventTracker(String url, String trackingId) {
		super(url, trackingId);
	}

	/**
	 * Pretty print the VastCustomTrackingEventTracker. Includes URL and trackingId
	 */
	@Override
	public String toString() {
		// Prints the inherited fields, e.g. url "u" and trackingId "7" give
		// "VastCustomTrackingEventTracker [u , 7]".
		return "VastCustomTrackingEventTracker [" + url + " , " + trackingId + "]";
	}
}
