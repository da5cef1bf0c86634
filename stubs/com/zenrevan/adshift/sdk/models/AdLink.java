// Stand-in for the AdShift SDK's AdLink (not in the checkout): the click target of an ad.
package com.zenrevan.adshift.sdk.models;

public class AdLink {

	public String type;
	public String text;
	public String url;

	public AdLink(String type, String text, String param) {
		this.type = type;
		this.text = text;
		this.url = param;
	}
}
