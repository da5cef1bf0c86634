/*
 * Process-wide singleton that records named events with the milliseconds elapsed since creation or
 * the last clear(), then lists them one per line through toString().
 */
package com.valbedex.arnage.common;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Benchmark
{
	private static Benchmark sInstance = null;
	private long mStart = Calendar.getInstance().getTimeInMillis();
	/**
	 * The synchronized list lets recEvent be called from several threads, and toString locks the
	 * list while iterating, as synchronizedList requires.
	 */
	private List<Entry> mData = Collections.synchronizedList(new LinkedList<Entry>());
	
	private class Entry
	{
		private String mKey;
		private Long mValue;
		
		public Entry(String key, Long value) {
			mKey = key;
			mValue = value;
		}
		
		public String getKey() {
			return mKey;
		}
		
		public Long getValue() {
			return mValue;
		}
	}
	
	private Benchmark() {
	}
	
	public void recEvent(String key)
	{
		long now = Calendar.getInstance().getTimeInMillis();
		// An event recorded 250 ms after clear() is stored as 250 and printed as "key -> 250".
		long time = now - mStart;
		
		mData.add(new Entry(key, Long.valueOf(time)));
	}
	
	public void clear()
	{
		mStart = Calendar.getInstance().getTimeInMillis();
		mData.clear();
	}
	
	public String toString()
	{
		synchronized (mData)
		{
			String res = "";
			
			for (Entry entry : mData) {
				res += entry.getKey() + " -> " + entry.getValue() + "\n";
			}
			
			return res;
		}
	}
	
	public static synchronized Benchmark getInstance()
	{
		if (sInstance == null) {
			sInstance = new Benchmark();
		}

		return sInstance;
	}
}
