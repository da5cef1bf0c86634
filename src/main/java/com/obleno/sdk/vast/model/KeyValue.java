/*
 * Public, mutable pair of a string key and a string value.
 */
package com.obleno.sdk.vast.model;

public class KeyValue {
	
	public String key;
	public String value;
	
	public KeyValue(String key, String value) { 
		super();
		this.key = key; 
		this.value = value;
	}
}
