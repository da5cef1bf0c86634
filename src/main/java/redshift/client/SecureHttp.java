/*
 * Encrypts and decrypts bytes and strings with DES in CBC mode, and sends HTTP requests whose
 * parameters come as one "k1=v1&k2=v2" string. encryptString turns text into UTF-8, then DES
 * ciphertext, then Base64 with its padding stripped and '+' swapped for '_'; decryptString undoes
 * each step in reverse. The HTTP helpers share one loop that URL-encodes each key and value. They
 * send the result as a query string (httpGet) or as the request body, and return the response body
 * as text, or an "Exception: " message instead of throwing I/O errors.
 */
package redshift.client;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.ByteArrayBuffer;

public class SecureHttp {
	
	public static byte[] encryptDes(byte[] data, String desKey, String desIv) {
		byte[] encrypted = null;
		try {
			// Key and IV are taken as ASCII bytes; DES needs an 8-byte key and CBC needs an 8-byte
			// IV, and any mismatch or cipher failure is printed and yields null rather than an
			// exception.
			byte[] dk = desKey.getBytes("ASCII");
			byte[] iv = desIv.getBytes("ASCII");
			SecretKeySpec myKey = new javax.crypto.spec.SecretKeySpec(dk, "DES/CBC/PKCS5Padding");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, myKey, ivSpec);
			encrypted = c.doFinal(data);
		} catch(Exception e) { e.printStackTrace(); }
		return encrypted;
	}
	
	public static byte[] decryptDes(byte[] data, String desKey, String desIv) {
		byte[] decrypted = null;
		try {
			byte[] dk = desKey.getBytes("ASCII");
			byte[] iv = desIv.getBytes("ASCII");
			SecretKeySpec myKey = new javax.crypto.spec.SecretKeySpec(dk, "DES/CBC/PKCS5Padding");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, myKey, ivSpec);
			// Fails the same way as encryptDes, returning null, including when the input length is
			// not a multiple of eight or the padding check fails under a wrong key.
			decrypted = c.doFinal(data);
		} catch(Exception e) { e.printStackTrace(); }
		return decrypted;
	}

	public static String encryptString(String data, String desKey, String desIv) {
		return encryptString(data, true, desKey, desIv);
	}

	public static String encryptString(String data, boolean useDes, String desKey, String desIv) {
		byte[] bytes;
		try {
			bytes = data.getBytes("UTF-8");
		} catch(UnsupportedEncodingException e) {
			bytes = new byte[0];
		}

		if(useDes)
			bytes = encryptDes(bytes, desKey, desIv);

		// If Base64 encoding throws, the result stays empty.
		String encoded = "";
		try {
			encoded = new String(Base64Util.encode(bytes));
		} catch(Exception e) { }
		
		if(useDes) {
			// Example: 5 bytes of text pad to one 8-byte DES block, whose Base64 form is 12
			// characters ending in one '='; stripping leaves 11, and decryptString restores the
			// '='.
			while(encoded.endsWith("="))
				encoded = encoded.substring(0, encoded.length() - 1);
			encoded = encoded.replace("+", "_");
		}
		return encoded;
	}

	public static String decryptString(String data, String desKey, String desIv) {
		return decryptString(data, true, desKey, desIv);
	}

	public static String decryptString(String data, boolean useDes, String desKey, String desIv) {
		String decoded = "";
		byte[] bytes = null;
		if(useDes) {
			decoded = data.replaceAll("_", "+");
			// Pads back to a multiple of four: for 11 characters, ceil(11/4)*4 - 11 = 1, so one
			// '=' is added.
			int pl = (int)Math.ceil((double)decoded.length() / 4.0) * 4 - decoded.length();
			for(int x = 0; x < pl; x++)
				decoded += "=";
		} else
			decoded = data;

		try {
			// A '+' that arrived as a space, as form decoding produces, is restored; this also
			// applies when useDes is false.
			decoded = decoded.replace(" ", "+");
			bytes = Base64Util.decode(decoded);
			if(useDes) {
				bytes = decryptDes(bytes, desKey, desIv);
			}
			decoded = new String(bytes, "UTF-8");
		} catch(Exception e) {
			e.printStackTrace();
			// Any failure, including a null from decryptDes reaching the String constructor,
			// yields the literal "ERROR".
			decoded = "ERROR";
		}
		return decoded;
	}
	
	public static String httpGet(String urlString, String parameters) {
		String result;
		try{
			String[] pairs = parameters.split("&");
			String urlPar = "";
			for(String pair : pairs) {
				// Only the text before the first '=' and the text up to the second count: "a=b
				// c&d" becomes "a=b+c&d=&", and in "k=x=y" the "=y" is dropped. Every pair, even
				// the last, is followed by '&'.
				String[] parts = pair.split("=");
				if(parts.length > 0) urlPar += URLEncoder.encode(parts[0], "UTF-8") + "=";
				if(parts.length > 1) urlPar += URLEncoder.encode(parts[1], "UTF-8");
				urlPar += "&";
			}
			// Joins with '&' when the URL already has a query string, otherwise starts one with
			// '?'.
			urlString += urlString.contains("?") ? "&" + urlPar : "?" + urlPar;
			URL url = new URL(urlString);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setConnectTimeout(3 * 1000);
			urlConnection.setReadTimeout(5 * 1000);
			InputStream is = urlConnection.getInputStream();
			try {
			BufferedInputStream isr = new BufferedInputStream(is);
	
			int bufferSize = 1024;
			ByteArrayBuffer baf = new ByteArrayBuffer(bufferSize);
			int current = 0;
			// The body is copied one byte at a time and decoded with the platform default charset.
			while((current = isr.read()) != -1){
				baf.append((byte)current);
			}    
			return new String(baf.toByteArray());
			} finally {
				is.close();
			}
		} catch (IOException e) {
			// Reached only on I/O failure; success returns from inside the try.
			result = "Exception: " + e.getMessage();
		}
		return result;
	}

	public static String httpRequest(String urlString, String httpMethod, String parameters, boolean gzipDecompress) {
		String result = "";
		if(httpMethod == "GET") {
			result = httpGet(urlString, parameters);
		} else {
			try {
				String urlPar = "";
				for(String pair : parameters.split("&")) {
					String[] parts = pair.split("=");
					if(parts.length > 0) urlPar += URLEncoder.encode(parts[0], "UTF-8") + "=";
					if(parts.length > 1) urlPar += URLEncoder.encode(parts[1], "UTF-8");
					urlPar += "&";
				}
				URL url = new URL(urlString);
				URLConnection urlConnection = url.openConnection();
				// setDoOutput makes the connection send the encoded parameters as a request body,
				// which an HTTP connection sends as a POST; a blank line follows them.
				urlConnection.setDoOutput(true);
				urlConnection.setConnectTimeout(5 * 1000);
				urlConnection.setReadTimeout(5 * 1000);
				OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
				wr.write(urlPar + "\r\n\r\n");
				wr.flush();
				wr.close();		
				// With gzipDecompress the response stream is unwrapped with GZIPInputStream before
				// reading; otherwise it is read as sent.
				if(gzipDecompress) {
					InputStream is = urlConnection.getInputStream();
					try {
					BufferedInputStream isr = new BufferedInputStream(new GZIPInputStream(is));
				
					int bufferSize = 2048;
					ByteArrayBuffer baf = new ByteArrayBuffer(bufferSize);
					int current = 0;
					while((current = isr.read()) != -1){
						baf.append((byte)current);
					}    
					result = new String(baf.toByteArray());
					} finally {
						is.close();
					}
				} else {
					InputStream is = urlConnection.getInputStream();
					try {
					BufferedInputStream isr = new BufferedInputStream(is);
				
					int bufferSize = 2048;
					ByteArrayBuffer baf = new ByteArrayBuffer(bufferSize);
					int current = 0;
					while((current = isr.read()) != -1){
						baf.append((byte)current);
					}    
					result = new String(baf.toByteArray());
					} finally {
						is.close();
					}
				}       
			} catch(IOException e) {
				result = "Exception: " + e.getMessage();
			}
		}
		return result;
	}
		
	public static String httpPost(String urlString, String httpMethod, String parameters) {
		String result = "";
		if(httpMethod == "GET") {
			result = httpGet(urlString, parameters);
		} else {
			String urlPar = "";
			try {
				for(String pair : parameters.split("&")) {
					String[] parts = pair.split("=");
					if(parts.length > 0) urlPar += URLEncoder.encode(parts[0], "UTF-8") + "=";
					if(parts.length > 1) urlPar += URLEncoder.encode(parts[1], "UTF-8");
					urlPar += "&";
				}
			} catch(IOException e) {
				// An encoding failure returns before any connection is opened.
				return "Exception: " + e.getMessage();
			}
								
			try{
				URL url = new URL(urlString);
				URLConnection urlConnection = url.openConnection();
				urlConnection.setDoOutput(true);
				urlConnection.setConnectTimeout(5 * 1000);
				urlConnection.setReadTimeout(5 * 1000);
				OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
				wr.write(urlPar + "\r\n\r\n");
				wr.flush();
				wr.close();		

				InputStream is = null;
				BufferedInputStream isr = null;
				try {
					is = urlConnection.getInputStream();
					isr = new BufferedInputStream(is);
				
					int bufferSize = 255;
					ByteArrayBuffer baf = new ByteArrayBuffer(bufferSize);
					int current = 0;
					while((current = isr.read()) != -1){
						baf.append((byte)current);
					}    
					result = new String(baf.toByteArray());
				} catch(IOException e) {
					// A failed read gives the same "Exception: " text as a failed connection.
					result = "Exception: " + e.getMessage();
				} finally {
					// Both streams are closed in separate tries, so a failure closing one does not
					// skip the other.
					if(is != null) {
						try {
							is.close();
						} catch(IOException e) {
							e.printStackTrace();
						}
					}
					if(isr != null) {
						try {
							isr.close();
						} catch(IOException e) {
							e.printStackTrace();
						}
					}
				}
			} catch(IOException e) {
				result = "Exception: " + e.getMessage();
			}
		}
		return result;
	}
		
	public static void postInBackground(final String urlString, final String parameters) {
		new Thread(new Runnable() {
			public void run() {
				try{
					String urlPar = "";
					if(parameters != null && parameters != "") {
						for(String pair : parameters.split("&")) {
							String[] parts = pair.split("=");
							if(parts.length > 0) urlPar += URLEncoder.encode(parts[0], "UTF-8") + "=";
							if(parts.length > 1) urlPar += URLEncoder.encode(parts[1], "UTF-8");
							urlPar += "&";
						}
					}
					URL url = new URL(urlString);
					URLConnection urlConnection = url.openConnection();
					// A body is written only when encoding produced parameters.
					if(urlPar != "") {
						urlConnection.setDoOutput(true);
						OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
						wr.write(urlPar + "\r\n\r\n");
						wr.flush();
						wr.close();
					}
					// Opening the input stream makes the request go out; the response is closed
					// unread and any I/O error is dropped.
					InputStream is = urlConnection.getInputStream();
					is.close();
				} catch(IOException e) { } //discard
			}
		}).start();
	}
}
