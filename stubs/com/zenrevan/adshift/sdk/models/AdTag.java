// Stand-in for the AdShift SDK's AdTag (not in the checkout): a named value with its tracking URL.
package com.zenrevan.adshift.sdk.models;

public class AdTag {

	public String tag;
	public String value;
	public String url;

	public AdTag(String tag, String value, String url) {
		this.tag = tag;
		this.value = value;
		this.url = url;
	}
}
