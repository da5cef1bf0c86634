/*
 * Holds tracking configuration as public fields; TrackingEventDispatcher reads eventParams, which
 * maps event names to lists of Tracker objects.
 */
package com.obleno.sdk.tracking;

import java.util.ArrayList;
import java.util.HashMap;

public class TrackingRequest {

	public  ArrayList  events ;
	public HashMap<String, Object> eventParams;
	public  ArrayList<Tracker> trackers;
	public ArrayList<Tracker> startTrackers;
	public ArrayList<Tracker> midTrackers;
	public ArrayList<Tracker> endTrackers;
	public String label;
	public HashMap<String, Object> params ;

}
