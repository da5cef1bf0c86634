// Stand-in for the AdShift SDK's AdText (not in the checkout): the title and descriptions of an ad.
package com.zenrevan.adshift.sdk.models;

public class AdText {

	public String title;
	public String desc1;
	public String desc2;

	public AdText(String title, String desc1, String desc2) {
		this.title = title;
		this.desc1 = desc1;
		this.desc2 = desc2;
	}
}
