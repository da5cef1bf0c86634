/*
 * Static helpers: URL component encoding and query building, recursive Bundle to JSON conversion,
 * recursive file deletion, stream copying and reading, and config Bundles built from XML
 * attributes in the library namespace.
 */
package com.valbedex.arnage.common;

import android.os.Bundle;
import android.util.AttributeSet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class Util
{
	public static final String NAMESPACE = "http://schemas.android.com/apk/lib/com.valbedex.arnage";
	public static final int BUF_SIZE = 65536;
	
	public static String encodeURIComponent(String url)
	{
		try {
			url = URLEncoder.encode(url, "UTF-8");
			// URLEncoder form-encodes the string, and the replacements turn "+" into "%20" and
			// restore ! ' ( ) ~. So "a b!" becomes "a+b%21" and then "a%20b!". On
			// UnsupportedEncodingException the input is returned unchanged.
			url = url.replaceAll("\\+", "%20").replaceAll("\\%21", "!").replaceAll("\\%27", "'").replaceAll("\\%28", "(").replaceAll("\\%29", ")").replaceAll("\\%7E", "~");
		}
		catch (UnsupportedEncodingException error) {
		}
		
		return url;
	}
	
	public static String addParameters(String url, Bundle parameters)
	{
		if (parameters != null) {
			Set<String> keys = parameters.keySet();
			
			for (String key : keys) {
				Object value = parameters.get(key);
				
				if (value != null) {
					// The first non-null value appends "?", and later ones append "&". So "/a"
					// with zone=5 then debug=1 gives "/a?zone=5&debug=1", in keySet order. Null
					// values are skipped entirely.
					if (url.indexOf("?") == -1) {
						url += "?";
					}
					else {
						url += "&";
					}
					
					url += encodeURIComponent(key) + "=" + encodeURIComponent(value.toString());
				}
			}
		}
		
		return url;
	}
	
	public static JSONObject toJSON(Bundle bundle) throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		Set<String> keys = bundle.keySet();
		
		for (String key : keys) {
			Object value = bundle.get(key);
			
			// Nested Bundles become nested JSONObjects, and other values are put as-is.
			if (value instanceof Bundle) {
				value = toJSON((Bundle)value);
			}
			
			jsonObject.put(key, value);
		}
		
		return jsonObject;
	}
	
	public static void deleteTree(File path)
	{
		if (path.isDirectory()) {
			// Children are deleted before their parent because File.delete fails on a non-empty
			// directory.
			for (File child : path.listFiles()) {
				deleteTree(child);
			}
		}

		path.delete();
	}
	
	public static void copyStream(InputStream is, OutputStream os) throws IOException
	{
		try {
			int read;
			byte[] buf = new byte[BUF_SIZE];
			
			// Copying stops at the first read that returns 0 or less. Both streams are closed in
			// the finally block, the output first, even if copying fails.
			while ((read = is.read(buf)) > 0) {
				os.write(buf, 0, read);
			}
		}
		finally {
			os.close();
			is.close();
		}
	}
	
	public static String getStreamAsString(InputStream... streams) throws Exception {
		int read;
		char[] buf = new char[BUF_SIZE];
		StringBuilder res = new StringBuilder();
		
		for (InputStream is : streams) {
			Reader reader = new InputStreamReader(is, "UTF-8");
			
			try {
				// The loop ends only at -1, the end of the stream. Each stream is decoded as UTF-8
				// and appended in argument order, and each reader is closed even on failure.
				do {
					read = reader.read(buf);

					if (read > 0) {
						res.append(buf, 0, read);
					}
				}
				while (read >= 0);
      }
			finally {
				reader.close();
			}
		}

		return res.toString();
	}
	
	public static Bundle getConfig(XmlPullParser parser)
	{
		Bundle config = new Bundle();
		int count = parser.getAttributeCount();
		
		for (int i = 0; i < count; i++) {
			String namespace = parser.getAttributeNamespace(i);
			
			// Only attributes in NAMESPACE are kept, keyed by their local name.
			if (namespace != null && namespace.equals(Util.NAMESPACE)) {
				String value = parser.getAttributeValue(i);
				
				config.putString(parser.getAttributeName(i), value);
			}
		}
		
		return config;
	}
	
	public static Bundle getConfig(AttributeSet attrs)
	{
		Bundle config = new Bundle();
		
		if (attrs != null) {
			// Only the zone and debug keys are read. A missing attribute is stored as a null
			// string, and null attrs give an empty Bundle.
			String[] keys = {"zone", "debug"};
			
			for (String key : keys) {
				config.putString(key, attrs.getAttributeValue(NAMESPACE, key));
			}
		}
		
		return config;
	}
}
