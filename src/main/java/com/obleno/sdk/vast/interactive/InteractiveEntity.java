/*
 * Converts three sections of an interactive JSON object into string maps: params, a list of
 * trackingEvents objects, and notification. Each section is read in its own try block. A missing
 * or malformed section is logged and leaves only its own field null, while the other sections
 * still fill.
 */
package com.obleno.sdk.vast.interactive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;

public abstract class InteractiveEntity {
  	
  	Map<String,String> params;
  	ArrayList<Map<String,String>> trackingEvents;
  	private Map<String,String> notification;
  	
  	InteractiveEntity(JSONObject json) {
  		
  		try {
  			JSONObject pObject = json.getJSONObject("params");
  			Iterator<String> keys = pObject.keys();
  			Map<String,String> mappedParams = new HashMap<String,String>();
  			while( keys.hasNext() ) {
				String key = (String)keys.next();
				String value = (String)pObject.getString(key);
				mappedParams.put(key, value);
  			}
  			// The map is assigned only after every key is read, so a failure midway discards the
  			// partial map instead of keeping half of it.
  			params = mappedParams;
  		} catch (Exception e) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", e.getMessage());
        }
  		
  		//Tracking Events
  		try {
  			JSONArray trackingObject = json.getJSONArray("trackingEvents");
  			ArrayList<Map<String,String>> trackingArray = new ArrayList<Map<String,String>>();
  			// Each array element must be an object; one bad element fails the whole list, so
  			// [{"event":"x"}, 5] leaves trackingEvents null.
  			for (int j = 0; j < trackingObject.length(); j++) {
				JSONObject trackingNode = trackingObject.getJSONObject(j);
				Iterator<String> trackingKeys = trackingNode.keys();
	  			Map<String,String> mappedTracking = new HashMap<String,String>();
	  			while( trackingKeys.hasNext() ) {
					String key = (String)trackingKeys.next();
					String value = (String)trackingNode.getString(key);
					mappedTracking.put(key, value);
	  			}
	  			trackingArray.add(mappedTracking);
  			}
  			trackingEvents = trackingArray;
  		} catch (Exception e) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", e.getMessage());
        }
  		
  		//Notifications
  		try {
  			JSONObject notificationObject = json.getJSONObject("notification");
  			Iterator<String> notificationKeys = notificationObject.keys();
  			Map<String,String> mappedNotification = new HashMap<String,String>();
  			while( notificationKeys.hasNext() ) {
				String key = (String)notificationKeys.next();
				String value = (String)notificationObject.getString(key);
				mappedNotification.put(key, value);
  			}
  			notification = mappedNotification;
  		} catch (Exception e) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", e.getMessage());
        }
  	}
  	
  	/**
  	 * The getters return the stored fields directly, so each may be null when its section failed
  	 * to parse.
  	 */
  	public Map<String,String> getParams () {
  		return this.params;
  	}
  	
  	public ArrayList<Map<String,String>> getTrackingEvents () {
  		return this.trackingEvents;
  	}
  	
  	public Map<String,String> getNotification () {
  		return this.notification;
  	}
  
}
