package redshift.client;

import android.util.Base64;

/**
 * Base64 for the bodies that SecureHttp sends and receives.
 */
public class Base64Util {

	/** Encodes the bytes on one line, with padding. */
	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	/** Decodes a Base64 text; throws IllegalArgumentException when it is not Base64. */
	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
