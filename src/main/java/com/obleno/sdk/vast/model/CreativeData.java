package com.obleno.sdk.vast.model;

import java.util.ArrayList;
import java.util.HashMap;

import com.obleno.sdk.tracking.Tracker;
import com.obleno.sdk.data.vast.model.companion.resource.ChildAd;
import com.obleno.sdk.vast.interactive.InteractiveEvents;

/**
 * Holds one creative. The lists created here are non-null on a fresh instance, while companions,
 * interactiveAds, interactiveChildAds and the fields below them start null.
 */
public class CreativeData {
	public int duration;
	public String mode = "normal";
	public ArrayList<Tracker> trackers = new ArrayList<Tracker>();
	public ArrayList mediaFiles = new ArrayList();
	public ArrayList companionAds = new ArrayList();
	public ArrayList<Tracker> companions;

	public String clickUrl = "";
	public String clickThroughUrl;
	public int skipOffset = -1;
	public String apiFramework = "";
	public AdResult tracking;
	public InteractiveEvents endCard;

	public ArrayList extensions = new ArrayList();
	public ArrayList<ChildAd> interactiveAds;
	public ArrayList<ChildAd> interactiveChildAds;
	public ArrayList mediaList;
	public HashMap<String, String> attributes;
	public Object metadata;
	
	public CreativeData() { 
	}
	
}
