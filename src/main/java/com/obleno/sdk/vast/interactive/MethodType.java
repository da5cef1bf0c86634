/*
 * Parses a method entry: InteractiveEntity reads the shared params, tracking events and
 * notification, then the id string is mapped to a MethodKind.
 */
package com.obleno.sdk.vast.interactive;

import org.json.JSONObject;

import com.obleno.sdk.core.vast.model.interactive.kinds.MethodKind;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;

public class MethodType extends InteractiveEntity{
	
	private MethodKind kind;
	
	MethodType(JSONObject json) {
		super(json);
		try {
			// A missing id throws here, is logged, and leaves kind null.
			kind = MethodKind.fromId(json.getString("id"));
  		} catch(Exception e) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", e.getMessage());
        }
	}
	
	public MethodKind getKind () {
		return kind;
	}

}
