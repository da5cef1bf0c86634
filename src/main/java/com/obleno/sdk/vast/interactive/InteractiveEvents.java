/*
 * Parses a response string that holds an events array into a list of InteractiveAds, one per
 * element.
 */
package com.obleno.sdk.vast.interactive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;

public class InteractiveEvents {

	List<InteractiveAds> events;

	public InteractiveEvents(String response) {

		List<InteractiveAds> eventsData = new ArrayList<InteractiveAds>();
		try {
			JSONObject jObject = new JSONObject(response);

			if ((null != jObject) && (jObject.has("events"))) {
				JSONArray jArray = jObject.getJSONArray("events");

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject oneObject = (JSONObject) jArray.get(i);
					InteractiveAds fre = new InteractiveAds(oneObject);
					eventsData.add(fre);
				}
			}
		} catch (Exception e) {
			AdLogger.log(LogLevel.ERRORS, "InteractiveAds", e.getMessage());
		}

		// Assigned after the try block, so events is never null. Invalid JSON or a missing events
		// key gives an empty list, and a non-object element stops the loop but keeps the ads
		// parsed before it.
		events = eventsData;

	}

	public List<InteractiveAds> getEvents () {
		return events;
	}
}
