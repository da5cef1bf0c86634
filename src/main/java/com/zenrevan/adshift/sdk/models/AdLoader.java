/*
 * Fetches ad content over HTTP and prepares it in local storage. It builds the ad request URL,
 * fetches text, decodes bitmaps, saves video files, and downloads HTML5 creatives that may arrive
 * as a ZIP archive to be extracted. Every request carries the same browser-style user agent, built
 * from the device's release, locale, model and build id. Both download methods first wipe the ad's
 * cacheDir and stream the body into ad.tmp. On an IOException they wipe the directory again and
 * rethrow a plain Exception that carries the original class and message.
 */
package com.zenrevan.adshift.sdk.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;

class AdLoader {
	
	/**
	 * Base endpoint that buildRequestUrl puts its query string after. It is static and not final,
	 * so it can be reassigned before URLs are built.
	 */
	static String defaultUrl = "https://gen.banner-server.example/default.aspx";
	
	/**
	 * Builds the parenthesised platform part of the user agent. For example, release 4.4, locale
	 * fr_FR, model X and build id K give "4.4; fr-fr; X Build/K".
	 */
	private static String buildUserAgent() {
		
		StringBuffer userAgentString = new StringBuffer();
        String version = Build.VERSION.RELEASE;
        if (version.length() > 0) {
        	userAgentString.append(version);
        } else {
  			userAgentString.append("1.0");
		  }
        userAgentString.append("; ");
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        if (language != null) {
        	userAgentString.append(language.toLowerCase());
        	String country = l.getCountry();
        	if (country != null) {
        		userAgentString.append("-");
        		userAgentString.append(country.toLowerCase());
        	}
        } else {
        	userAgentString.append("en");
        }
        String model = Build.MODEL;
        if (model.length() > 0) {
          userAgentString.append("; ");
          userAgentString.append(model);
        }
        String id = Build.ID;
        if (id.length() > 0) {
          userAgentString.append(" Build/");
          userAgentString.append(id);
        }
		// The assembled platform part is substituted into a fixed WebKit mobile browser template.
		return String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17", userAgentString);
		
	}
	
	/**
	 * Returns the decoded image, or null when the URL, the connection or the decoding fails. Every
	 * exception is caught and only printed, and BitmapFactory also returns null for data it cannot
	 * decode.
	 */
	public static Bitmap downloadBitmap(String url) {

		Bitmap bmp = null;
		try {
			URLConnection conn = (new URL(url)).openConnection();
			conn.setRequestProperty("USER-AGENT", AdLoader.buildUserAgent());
			conn.setRequestProperty("ACCEPT", "image/jpg, image/jpeg, image/gif, */*");
			InputStream in = conn.getInputStream();
			try {
				bmp = BitmapFactory.decodeStream(in);
			}
			finally {
				// Closes the stream even when decoding throws.
				in.close();
			}
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return bmp;
		
	}
	
	/**
	 * Saves the chosen video as cacheDir/video.mp4. With a null context it only clears the cache,
	 * and with no videos it throws.
	 */
	public static void downloadVideo(Ad ad) throws Exception {
		
		Context context = ad.getContext();
		
		// Any earlier download is removed first, even when the context is null and nothing else
		// happens.
		if (ad.cacheDir.exists())deleteDir(ad.cacheDir);

		if (context != null) {
			if (ad.videos != null && ad.videos.size() != 0) {
				MediaResource video = null;
				try {
					// The first entry is the default. When there are several entries and the
					// active network is not mobile data, the last entry whose type is "hd" (any
					// case) replaces it.
					video = ad.videos.get(0);
					if (ad.videos.size() > 1) {
						try {
							ConnectivityManager mng = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
							// With no active network getActiveNetworkInfo returns null, and the
							// empty catch keeps the default choice.
							if (mng.getActiveNetworkInfo().getType() != ConnectivityManager.TYPE_MOBILE) {
								for (MediaResource res : ad.videos) {
									if (res.type.toLowerCase().equals("hd")) {
										video = res;
									}
								}
							}
						}
						catch (Exception e) {}
					}
					// The external address wins; the internal one is used only when external is
					// null.
					URL url = new URL(video.external == null ? video.internal : video.external);
					HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
					httpConn.addRequestProperty("USER-AGENT", AdLoader.buildUserAgent());
					try {
						BufferedInputStream is = new BufferedInputStream(httpConn.getInputStream());
						ad.cacheDir.mkdirs();
						// The body is copied to ad.tmp and renamed only after the full copy, so
						// video.mp4 appears only once the data is complete.
						File tmpFile = new File(ad.cacheDir, "ad.tmp");
						FileOutputStream baos = new FileOutputStream(tmpFile);
						try {
						byte[] buffer = new byte[0x4000];
						int bytesRead = 0;
						while ((bytesRead = is.read(buffer)) > 0) {
							baos.write(buffer, 0, bytesRead);
						}
						}
						finally {
							baos.close();
						}
						is.close();
						tmpFile.renameTo(new File(ad.cacheDir, "video.mp4"));
						// Mode 755 makes the file readable and executable by all users. The
						// process result is not waited for.
						Runtime.getRuntime().exec("chmod 755 " + ad.cacheDir.getAbsolutePath() + "/video.mp4");
					}
					finally {
						httpConn.disconnect();
					}
				}
				catch (IOException e) {
					// Only IOException triggers this cleanup; other exception types propagate
					// unchanged.
					deleteDir(ad.cacheDir);
					throw new Exception("Exception - " + e.getClass() + " : " + e.getMessage());
				}
			}
			else {
				throw new Exception("Exception - Exception while downloading : Video is null or empty");
			}
		}
		
	}
	
	/**
	 * Downloads the HTML5 creative and sets ad.html to its markup. A ZIP payload is extracted into
	 * cacheDir and its index.html is read; any other payload is read as the markup itself.
	 */
	public static void downloadCreative(Ad ad) throws Exception {
					
		Context context = ad.getContext();
		
		if (ad.cacheDir.exists())deleteDir(ad.cacheDir);

		if (context != null) {
			if (ad.html5 != null && (ad.html5.external != null || ad.html5.internal != null))
			{
				try {
					ad.cacheDir.mkdirs();
					// Téléchargement du fichier
					URL url = new URL(ad.html5.external != null ? ad.html5.external : ad.html5.internal);
					HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
					httpConn.addRequestProperty("USER-AGENT", AdLoader.buildUserAgent());	
					try {
						BufferedInputStream is = new BufferedInputStream(httpConn.getInputStream());
						// Mise à jour éventuelle de la cible de redirection
						if (!url.getHost().equals(httpConn.getURL().getHost())) {
							// Rewrites the same field the URL was taken from, so later uses follow
							// the host the connection finally reached.
							if (ad.html5.external != null)
								ad.html5.external = httpConn.getURL().toString();
							else
								ad.html5.internal = httpConn.getURL().toString();
						}
						// Fichier de bannière temporaire
						File bannerTmp = new File(ad.cacheDir, "ad.tmp");
						FileOutputStream baos = new FileOutputStream(bannerTmp);
						
						byte[] bytes = new byte[0x4000];
						int c = 0;
						// The first read goes into a separate 4-byte buffer that is kept for the
						// signature check. If that read returns fewer than 4 bytes, the remaining
						// head bytes stay zero and the payload is treated as non-ZIP.
						byte[] head = new byte[4];
						try {
						if ((c = is.read(head)) > 0) {
							baos.write(head, 0, c);
						}
						while ((c = is.read(bytes)) > 0) {
							baos.write(bytes, 0, c);
						}
						}
						finally {
							baos.close();
						}
						is.close();
						httpConn.disconnect();
						
						// ZIP archive signature
						if (Arrays.equals(head, new byte[] { (byte)0x50, (byte)0x4b, (byte)0x03, (byte)0x04 })) {
							unzip(context, bannerTmp, ad.cacheDir);
							// The archive must hold index.html at its root. Otherwise readFile
							// returns null and ad.html becomes null.
							ad.html = readFile(new File(ad.cacheDir, "index.html"));
							ad.loaded = true;
						}
						else
							ad.html = readFile(bannerTmp);
						
					}
					finally {
						httpConn.disconnect();
					}
				}
				catch(IOException e)
				{
					deleteDir(ad.cacheDir);
					throw new Exception("Exception - " + e.getClass() + " : " + e.getMessage());
				}
			}
			else
			{
				throw new Exception("Exception - Exception while downloading : Url is null");
			}
		}
	}
	
	/**
	 * Deletes a directory's contents before the directory itself, because File.delete does not
	 * remove a non-empty directory. Failures are ignored. A null listing, as for a missing path or
	 * a plain file, goes straight to deleting the path.
	 */
	private static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) deleteDir(f);
				else f.delete();
			}
		}
		dir.delete();
	}
	
	/**
	 * Reads the whole file into a buffer sized from its length and decodes it with the platform
	 * default charset. Returns null for a missing file or on any read error.
	 */
	public static String readFile(File file) {
		if (file.exists())
		{
			FileInputStream f = null;
			try {
				byte[] buffer = new byte[(int) file.length()];
				f = new FileInputStream(file);
				int offset = 0;
				// A single read may return fewer bytes than requested, so the loop continues until
				// the buffer is full or the stream ends.
				while (offset < buffer.length) {
					int read = f.read(buffer, offset, buffer.length - offset);
					if (read < 0) break;
					offset += read;
				}
				return new String(buffer);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				try {
					if (f != null) {
						f.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the response body as text. An IOException is returned as a string starting with
	 * "Exception - " rather than thrown, so callers must inspect the result.
	 */
	public static String fetchText(String url) {
		String result = null;
		if (url == null)
		{
			result = "Exception - Exception while downloading : Url is null";
		}
		else
		{
			try {
	            HttpGet httpRequest = new HttpGet(url);
	            httpRequest.setHeader("USER-AGENT", AdLoader.buildUserAgent());
	            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
	            try {
	            // Connect and read timeouts are 5 seconds each.
	            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
	            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);
	            HttpResponse response = httpClient.execute(httpRequest);
	            HttpEntity entity = response.getEntity();
	            BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
	            InputStream is = b_entity.getContent();
	            BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer bba = new ByteArrayBuffer(255);
				int c;
				while ((c = bis.read()) != -1) {
					bba.append((byte)c);
				}
				result = new String(bba.toByteArray());
	            }
	            finally {
	            	// A new client is built for each call, and shutting down its connection
	            	// manager releases its connections.
	            	httpClient.getConnectionManager().shutdown();
	            }
			}
			catch(IOException e) {
				result = "Exception - " + e.getClass() + " : " + e.getMessage();
			}
		}
		return result;
	}
	
	public static String buildRequestUrl(Ad ad) {
		String url = defaultUrl;
		// The user agent is URL-encoded because it contains spaces, semicolons and slashes.
		String params = "key=" + ad.getCle() + "&id_session=" + ad.getImei() + "&ua=" + URLEncoder.encode(AdLoader.buildUserAgent());
		if (ad.getLayoutParams() != null) {
			int width = ad.getLayoutParams().width;
			int height = ad.getLayoutParams().height;
		}
		// Each dimension falls back in order: an explicit layout size, then the parent's measured
		// size, then the display size. For example, FILL_PARENT inside a parent measured 480
		// pixels wide gives w=480. Values of zero or less, such as an unmeasured parent, are left
		// out of the query.
		int width = ad.getLayoutParams()  != null && ad.getLayoutParams().width != LayoutParams.FILL_PARENT && ad.getLayoutParams().width != LayoutParams.WRAP_CONTENT ? ad.getLayoutParams().width : ad.getParent() != null ? ((View)ad.getParent()).getMeasuredWidth() : ad.display.getWidth();
		int height = ad.getLayoutParams()  != null && ad.getLayoutParams().height != LayoutParams.FILL_PARENT && ad.getLayoutParams().height != LayoutParams.WRAP_CONTENT ? ad.getLayoutParams().height : ad.getParent() != null ? ((View)ad.getParent()).getMeasuredHeight() : ad.display.getHeight();
		if (width > 0)params += "&w=" + width;
		if (height > 0)params += "&h=" + height;
		params += "&format=xml";
		params += "&sous_cle=" + ad.getSousCle();
		// Location is added only when both coordinates are non-zero.
		if (Ad.latitude != 0.0f && Ad.longitude != 0.0f)params += "&lat=" + Ad.latitude + "&lon=" + Ad.longitude;
		params += "&sdk=" + "2.2";
		params += "&apiv=2";
		return url + "?" + params;
	}
	
	/**
	 * Extracts each archive entry under extractTo and overwrites existing files.
	 */
	public static void unzip(Context mContext, File zip, File extractTo) throws Exception {
	    String filePath = extractTo.getAbsolutePath() + "/";
	    String basePath = extractTo.getCanonicalPath();
	    byte[] _byte = new byte[1024];
	    ZipInputStream stream = new ZipInputStream(new FileInputStream(zip));
	    try {
	    ZipEntry entry = stream.getNextEntry();
	    while (entry != null) {
	        String name = entry.getName();
	        File file = new File(filePath + name);
	        // Canonical paths resolve ".." and links. An entry such as "../x" that lands outside
	        // extractTo therefore aborts the whole extraction with an IOException; the base
	        // directory itself is allowed.
	        String entryPath = file.getCanonicalPath();
	        if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
	            stream.close();
	            throw new IOException("Zip entry outside of target directory: " + name);
	        }
	        File fileZip = file.getParentFile();
	        // Parent folders are created here because an archive may list files without separate
	        // directory entries.
	        if (!fileZip.exists())fileZip.mkdirs();
	        if (entry.isDirectory()) {
	            file.mkdirs();
	            entry = stream.getNextEntry();
	            continue;
	        }
	        FileOutputStream out = new FileOutputStream(filePath + name, false);
	        try {
	        // Reading a ZipInputStream returns -1 at the end of the current entry, not at the end
	        // of the archive.
	        for (int c = stream.read(_byte, 0, 1024); c > -1; c = stream.read(_byte, 0, 1024)) {
	        	out.write(_byte, 0, c);
	        }
	        }
	        finally {
	        out.close();
	        }
	        stream.closeEntry();
	        entry = stream.getNextEntry();
	    }
	    }
	    finally {
	    stream.close();
	    }
	}

}
