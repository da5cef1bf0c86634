/*
 * Describes one media file entry with public fields; scalable and maintainAspectRatio default to
 * true, and the rest start at Java defaults.
 */
package com.obleno.sdk.vast.model;

public class MediaFile {
	
	public String source;
	public String mediaId;
	public String type;
	public String delivery;
	public int width;
	public int height;
	public boolean scalable = true;
	public boolean maintainAspectRatio = true;
	public String apiFramework;
	public int bitrate;
	
	@Override
	public String toString() { 
		// Builds a one-line dump for logging; for example, a 640x360 file prints width=640
		// height=360, and unset strings print as null.
		StringBuffer sb = new StringBuffer();
		sb.append("MediaFile [ ");
		sb.append("source="+source+" id="+mediaId+" ");
		sb.append("type="+type+" delivery="+delivery+" ");
		sb.append("width="+width+" height="+height+" ");
		sb.append("scalable="+scalable+" ");
		sb.append("maintainAspectRatio="+maintainAspectRatio+" ");
		sb.append("apiFramework="+apiFramework+" ");
		sb.append("bitrate="+bitrate+"]");
		return sb.toString();
	}
}
