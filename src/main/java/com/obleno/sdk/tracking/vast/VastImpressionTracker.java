package com.obleno.sdk.tracking.vast;

import com.obleno.sdk.tracking.Tracker;

/**
 * A local tracker for an impression.
 */
public class VastImpressionTracker extends Tracker {
	/**
	 * Creates an Impression Tracker object.
	 * 
	 * @param url
	 *            the impression tracking URL
	 * @param trackingId
	 *            the tracking ID.
	 */
	public VastImpressionTracker(String url, String trackingId) {
		super(url, trackingId);
	}

	/**
	 * Pretty print the VastImpressionTracker. Includes URL and trackingId
	 */
	@Override
	public String toString() {
		// Prints the inherited fields, e.g. url "u" and trackingId "7" give "VastImpressionTracker
		// [u , 7]".
		return "VastImpressionTracker [" + url + " , " + trackingId + "]";
	}
}
