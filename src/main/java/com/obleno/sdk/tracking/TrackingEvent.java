/*
 * Names one tracking event and carries an optional context; the constructor leaves that context
 * null, so Tracker.decorate uses a displayTime of 0.
 */
package com.obleno.sdk.tracking;

public class TrackingEvent {

	/** event name
	 * 
	 */
	private String name;
	
	/** context handed to the trackers
	 * 
	 */
	private TrackingContext tracker;
	public TrackingEvent(String name) {
		this.name = name;
		this.tracker = null;
	}

	public String getName() {
		return  name;
	}
	
	
	public TrackingContext getTracker() {
		return tracker;
	}
}
