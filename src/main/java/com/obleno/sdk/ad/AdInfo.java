package com.obleno.sdk.ad;

import android.util.Base64;

import com.obleno.sdk.AdDataSource;
import com.obleno.sdk.core.settings.config.AdConfig;
import com.obleno.sdk.data.vast.model.companion.resource.ChildAd;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.utils.MiscUtils;

import java.util.ArrayList;

/**
 * Holds the data describing an ad.
 */
public class AdInfo implements AdDataSource {
	private static final String TAG = AdInfo.class.getSimpleName();
	public class AdIndex {

		private String indexData;

		public AdIndex(String indexData) {
			// The index text is Base64 decoded once, when the index is built.
			this.indexData = MiscUtils.decodeBase64(indexData);
		}

		public String getIndexData() {
			return this.indexData;
		}
	}

	private String adId;
	private String context;
	private AdIndex index;
	private String zoneId;
	private long duration;
	private AdDataSource.LoadMode deliveryType = AdDataSource.LoadMode.SERVER_SIDE;
	private AdConfig config = null;

	private ArrayList<ChildAd> resources;
	private long position;
	/**
	 * Static, so every parseEncoded call shares it: it holds an unfinished chunk until a later
	 * call supplies the rest.
	 */
	private static String pendingChunk = "";

	/**
	 * Basic AdInfo constructor which calls #reset();
	 */
	public AdInfo() {
		reset();
	}

	public static AdInfo fromContext(String context) {
		AdInfo info = new AdInfo();
		// Keeps only the part before the first ';', e.g. "abc;x=1" gives the context "abc".
		info.setContext(context.split(";")[0]);
		return info;
	}

	// decodes comma-separated Base64 key-value chunks; an unterminated last chunk is kept for the next call
	public static AdInfo parseEncoded(String nalData) {

		AdInfo retVal = null;

		// Input without a comma is treated as an unfinished chunk; it is appended to the held
		// chunk and null is returned.
		if (!nalData.contains(","))
			pendingChunk += nalData;
		else {
			retVal = new AdInfo();

			String[] nalD = nalData.split(",", -1);
			// True when the input does not end with a comma, so its last piece is incomplete and
			// is held back. E.g. "YQ==,Yg" decodes "YQ==" and keeps "Yg".
			boolean trailingColon = !nalData.endsWith(",");
			int numLoops = nalD.length - (trailingColon ? 1 : 0);
			for (int i = 0; i < numLoops; i++) {
				String value = nalD[i];
				if (i == 0) {
					// Only the first piece is joined to the held chunk.
					if (pendingChunk != null && pendingChunk.length() > 0)
						value = pendingChunk + value;
				}
				if (value.length() > 0) {

					// A piece that fails to decode leaves result null, which parseKeyValue only
					// logs.
					String result = null;
					try {
						byte[] data = Base64.decode(value, Base64.DEFAULT);
						result = new String(data);
					} catch (Exception err) {
					}

					retVal.parseKeyValue(result);
				}
			}

			if (trailingColon)
				pendingChunk = nalD[nalD.length - 1];
			else
				pendingChunk = "";
		}

		return retVal;
	}

	private void parseIndex(String context) {
		// The index is parsed only while none is set; the first index found is kept.
		if (this.index == null) {
			String decodedText = MiscUtils.decodeBase64(context);
			if (decodedText.contains("|i:")) {
				String[] tokens = decodedText.split("\\^");
				for (String token : tokens) {
					if (token.contains("|i:")) {
						// The first three characters are cut off, so the token is expected to
						// begin with "|i:".
						String indexText = token.substring("|i:".length());
						try {
							// If decoding fails, index stays null and the next getIndex call tries
							// again.
							this.index = new AdIndex(indexText);
						} catch (Exception e) {
						}
						return;
					}
				}
			}
			return;
		}
	}

	// re-encodes the context without its index entries
	private String buildEncodedContext() {
		String retVal = context;
		// Contexts that fail isValid are returned unchanged.
		if (isValid()) {
			final StringBuffer escapeContext = new StringBuffer();
			String decodedText = MiscUtils.decodeBase64(context);
			// If no token holds "|i:", the buffer stays empty and the result encodes no tokens at
			// all.
			if (decodedText.contains("|i:")) {
				String[] tokens = decodedText.split("\\^");
				for (String token : tokens) {
					if (!token.contains("|i:")) {
						if (escapeContext.length() > 0)
							escapeContext.append("^");
						escapeContext.append(token);
					}
				}
			}
			byte[] buf = Base64.encode(escapeContext.toString().getBytes(), Base64.DEFAULT);
			retVal = new String(buf);
		}
		return retVal;
	}

	/**
	 * Checks if the AdInfo object contains valid data.
	 * Client-side ads need a config with content, server-side ads need index data.
	 * 
	 * @return TRUE if the data is valid, FALSE otherwise.
	 */
	public boolean isValid() {
		boolean result = false;
		switch (getDeliveryType()) {
		case CLIENT_SIDE:
			if (getConfig() != null && getConfig().content != null)
				result = true;
			break;
		case SERVER_SIDE:
			if (this.getIndex() != null)
				result = true;
			break;
		}
		return result;
	}

	/**
	 * Removes all AdInfo properties and sets them to their initial values
	 */
	public void reset() {
		adId = "";
		context = "";
		zoneId = "";
		// -1 marks duration and position as not yet received.
		duration = -1;
		position = -1;
		index = null;
	}

	/**
	 * Returns the Ad ID of the AdInfo object
	 * 
	 * @return the AdId
	 */
	public String getAdId() {
		return adId;
	}

	/**
	 * Fills a key-value pair into the AdInfo attributes.
	 * Known keys: "adId", "duration", "ctx", "czid", "pos".
	 * 
	 * @param kvLine is a key-value pair in String format
	 */
	public void parseKeyValue(String kvLine) {

		boolean valid = true;

		if (kvLine == null) {
			AdLogger.log(LogLevel.INFORMATIONAL, "processKeyValueString", "keyValueString is null.");
		} else {
			if (kvLine.startsWith("adId=")) {
				adId = kvLine.substring("adId=".length(), kvLine.length());
			} else if (kvLine.startsWith("duration=")) {
				// Long.parseLong throws NumberFormatException on a non-numeric value, and nothing
				// here catches it.
				duration = Long.parseLong(kvLine.substring("duration=".length(), kvLine.length()));
			} else if (kvLine.startsWith("ctx=")) {
				context = kvLine.substring("ctx=".length(), kvLine.length());
				// Setting ctx also tries to extract the index from it.
				this.parseIndex(context);
			} else if (kvLine.startsWith("czid=")) {
				zoneId = kvLine.substring("czid=".length(), kvLine.length());
			} else if (kvLine.startsWith("pos=")) {
				position = Long.parseLong(kvLine.substring("pos=".length(), kvLine.length()));
			} else {
				valid = false;
			}

			if (valid) {
				AdLogger.log(LogLevel.INFORMATIONAL, "processKeyValueString", "processed: " + kvLine);
			} else {
				AdLogger.log(LogLevel.ERRORS, "processKeyValueString", "received unknown item: " + kvLine
						+ ". You probably should update the Obleno SDK.");
			}
		}
	}

	public AdIndex getIndex() {
		// The index is parsed lazily, on first access.
		this.parseIndex(context);
		return this.index;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getContext() {
		return context;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	/**
	 * Returns TRUE if the ad is available and can be played.
	 * 
	 * @return true if ad is available
	 */
	public boolean isPlayable() {
		boolean result = false;
		switch (getDeliveryType()) {
		case CLIENT_SIDE:
			result = getContext() != null;
			// An empty context makes a client-side ad unplayable.
			if (getContext().isEmpty()) {
				result = false;
			}
			break;
		case SERVER_SIDE:
			String encodedContext = buildEncodedContext();
			if (encodedContext != null && !encodedContext.isEmpty())
				result = true;
			break;
		}
		return result;
	}

	public String getZoneId() {
		return zoneId;
	}

	/**
	 * Fetches the initial ad duration.
	 * 
	 * @return the ad length
	 */
	public long getDuration() {
		return this.duration;
	}

	public LoadMode getDeliveryType() {
		return deliveryType;
	}

	public AdConfig getConfig() {
		return this.config;
	}

	public ArrayList<ChildAd> getResources() {
		return this.resources;
	}
}
