/*
 * Plain holder for one rendition's URL, MIME type, file size, bitrate and dimensions.
 */
package com.obleno.sdk.vast.model;

public class Rendition {
	public String url;
	public String mimeType;
	public int fileSize;
	public int bitrate;
	public int width;
	public int height;
	
}
