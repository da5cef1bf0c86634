/*
 * Holds one interactive unit's settings, target url, click and impression Tracker lists, tags and
 * extra params as public fields, all starting at Java defaults.
 */
package com.obleno.sdk.vast.model;

import java.util.ArrayList;
import java.util.HashMap;

import com.obleno.sdk.tracking.Tracker;

public class InteractiveData { 
	
	public String adId;
	public String type;
	public String name;
	public String label;
	public int duration;
	public boolean skippable;
	public boolean dismissable;
	public String url;
	public ArrayList<Tracker> clickTrackers;
	public ArrayList<Tracker> impressionTrackers;
	public ArrayList<String> tags;
	public HashMap<String, Object> params;

}
