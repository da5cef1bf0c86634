/*
 * Parses an action entry: InteractiveEntity reads the shared params, tracking events and
 * notification, then the id string is mapped to an ActionKind.
 */
package com.obleno.sdk.vast.interactive;

import org.json.JSONObject;

import com.obleno.sdk.core.vast.model.interactive.kinds.ActionKind;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;

public class ActionType extends InteractiveEntity{
	
	private ActionKind kind;
	
	ActionType(JSONObject json) {
		super(json);
		try {
  			// A missing id throws here, is logged, and leaves kind null.
  			kind = ActionKind.fromId(json.getString("id"));
  		} catch(Exception e) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", e.getMessage());
        }
	}
	
	public ActionKind getKind () {
		return kind;
	}
}
