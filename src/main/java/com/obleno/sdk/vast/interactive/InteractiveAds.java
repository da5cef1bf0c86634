/*
 * Builds one interactive ad from its JSON object, reading the optional method and actionType
 * sections into MethodType and ActionType.
 */
package com.obleno.sdk.vast.interactive;

import org.json.JSONObject;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;

public class InteractiveAds {
	
	private ActionType actionType;
	private MethodType method;
	public static int counter = 0;
	
	public InteractiveAds(JSONObject json) {
		
	    try {
	    	if (json.has("method")) {
	    		// Both sections share one try block, so a malformed method section aborts parsing
	    		// before actionType is read and leaves actionType null.
	    		method = new MethodType(json.getJSONObject("method"));
	    	}
	    	if (json.has("actionType")) {
	    		actionType = new ActionType(json.getJSONObject("actionType"));
	    	}
	        
	    } catch (Exception e) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", e.getMessage());
        }
		
	}
	
	public MethodType getMethod() {
		return method;
	}
	
	public ActionType getActionType() {
		return actionType;
	}

}
