/*
 * Stores an element name and two locations; getUrl returns external if present, else internal,
 * possibly null.
 */
package com.zenrevan.adshift.sdk.models;

public class MediaResource{

	public String type;
	public String external;
	public String internal;
	
	public MediaResource(String type, String external, String internal){
		this.type=type;
		this.external=external;
		this.internal=internal;
	}
	
	public String getUrl(){
		return (external!=null)?external:internal;
	}
}
