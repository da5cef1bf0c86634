/*
 * Routes a named tracking event to the Tracker list that config.eventParams holds for that name,
 * and sends the event through each tracker. track looks up the list and passes it to dispatch. On
 * the Android main thread, dispatch moves each send to AppExecutors.executor; on any other thread
 * it sends synchronously on the caller's thread.
 */
package com.obleno.sdk.tracking;

import android.os.Looper;

import com.obleno.sdk.AppExecutors;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;

import java.util.ArrayList;
import java.util.HashMap;

public class TrackingEventDispatcher  {

	private static final String tag = TrackingEventDispatcher.class
			.getSimpleName();
	
	public TrackingRequest config;

	public TrackingEventDispatcher(TrackingRequest config) {
		this.config = config;
	}

	private HashMap<String, Boolean> fired = new HashMap<String, Boolean>();

	private synchronized ArrayList getTrackers(String event) {
		ArrayList trackers = new ArrayList();
		// A missing map or a missing name yields an empty list, so dispatch loops zero times
		// instead of failing.
		if (config.eventParams != null && config.eventParams.get(event) != null) {
			trackers = (ArrayList) config.eventParams.get(event);
		} else {
			AdLogger.log(LogLevel.ERRORS, tag, "No tracking events found! for: " + event);
		}
		return trackers;
	}

	private void dispatch(final TrackingEvent event, final ArrayList trackers) {
		int len = trackers.size();
		AdLogger.log(LogLevel.INFORMATIONAL , tag , "tracking event:" + event.getName() + " found " + len + " mathces");

		for (int i = 0; i < len; i++) {
			final Tracker tracker = (Tracker) trackers.get(i);
			if (tracker != null) {
				
				AdLogger.log(LogLevel.INFORMATIONAL ,tag,  "executing tracking event:"+ event.getName());
    			// Android disallows network requests on the main thread, so only calls made from
    			// it go to the executor.
    			if (Looper.myLooper() == Looper.getMainLooper()){
    				try {
        				AppExecutors.executor.execute(new Runnable() {
         					@Override
         					public void run() {
         						tracker.send(event, config);
         					}
         				});
         			} catch (Exception ex) {
         				AdLogger.log(LogLevel.ERRORS , tag , "executeOnCollection exception:" + ex.toString());
         			}
    			} else {
    				tracker.send(event, config);
    			}
			}
		}
	}



	/**
	 * Sends the event to the trackers registered for its name.
	 */
	public synchronized void track(TrackingEvent event) {
		// Because track is synchronized and sends off the main thread run inline, concurrent calls
		// from background threads wait for each other's HTTP requests.
		dispatch(event, getTrackers(event.getName()));
	}
}
