/*
 * Sends tracking pings by building a final URL from a stored template and making one HTTP request
 * to it. The response code is only logged, never returned. The instance path, send, fills event
 * context macros through decorate for some events, then applies MiscUtils.replaceMacros, opens an
 * HttpURLConnection and reads the response code. sendInBackground does the same for a bare URL on
 * AppExecutors.executor but skips decorate. Every failure along either path is caught and logged,
 * so neither path throws to its caller.
 */
package com.obleno.sdk.tracking;

import com.obleno.sdk.AppExecutors;
import com.obleno.sdk.core.settings.config.AdConfig;
import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.utils.MiscUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class Tracker {

	private static final String tag = Tracker.class
			.getSimpleName();

	public int responseCount = 0;
	
	protected String url;
	/**
	 * Holds the URL built by the latest send call; each call overwrites it, and only send reads
	 * it.
	 */
	private String cachedUrl;
	protected String trackingId;

	
	public Tracker(String url, String trackingId) {
		// Newlines are stripped once here, so every later send starts from the cleaned template.
		this.url = MiscUtils.removeNewlines(url);
		this.trackingId = trackingId;

		AdLogger.log(LogLevel.INFORMATIONAL , tag , "new tracker "+this+": url="+this.url+" id="+this.trackingId);
	}


	//context encapsulates the contextual information of the event
	private static String decorate(String url, TrackingContext context) {
	
		AdLogger.log(LogLevel.INFORMATIONAL, tag, "" + url + "::" + context);
	
		// Volume is AdConfig.volume times 100, so a volume of 1 fills the macro with 100.
		int volume = AdConfig.volume * 100;
		(new Date()).getTime();
		// With no context the displayTime macro becomes 0, and the deltatime and click macros
		// below stay in the URL untouched.
		int displayTime = context != null ? context.getDisplayTime() : 0;
	
		// Each pattern matches its name case-insensitively in either bracket or brace form, so
		// both [VOLUME] and {volume} are replaced; the paused macro always becomes the text true.
		String str = url
				.replaceAll("(?i:\\[volume\\]|\\{volume\\})", "" + volume)
				.replaceAll("(?i:\\[displayTime\\]|\\{displayTime\\})",	"" + displayTime)
				.replaceAll("(?i:\\[paused\\]|\\{paused\\})", "" + true);

		//Replace deltatime only when defined, otherwise leave the macro as is
		if (context != null && context.getDeltaTime() > -1L) {
			str = str.replaceAll("(?i:\\[deltatime\\]|\\{deltatime\\})", "" + context.getDeltaTime());
		}

		//Replace clickX/clickY only when defined, otherwise leave the macro as is
		if (context != null && context.clickX > -1) {
			str = str.replaceAll("(?i:\\[clickx\\]|\\{clickx\\})", "" + context.clickX);
		}
		if (context != null && context.clickY > -1) {
			str = str.replaceAll("(?i:\\[clicky\\]|\\{clicky\\})", "" + context.clickY);
		}

		return str;
	}


	/**
	 * Returns at once, because all the work runs on the executor; a blank URL is dropped inside
	 * the task, and the result is only logged.
	 */
	public static void sendInBackground(final String url) {
		try {

			AppExecutors.executor.execute(new Runnable() {
				@Override
				public void run() {

					int responseCode = 0;
					HttpURLConnection urlConnection = null;
					AdLogger.log(LogLevel.INFORMATIONAL, tag,  " executing track event:" + "base url="+url);
					if (MiscUtils.isNotBlank(url)) {
						URL loc = null;
						
						// Only the shared macro replacement applies here; the context macros that
						// decorate handles are left in the URL as written.
						String decoratedUrl = MiscUtils.replaceMacros(url);
						AdLogger.log(LogLevel.INFORMATIONAL, tag, "decorated url=" + decoratedUrl);
						
						try {
							loc = new URL(decoratedUrl);
						} catch (Exception ex) {
							AdLogger.log(LogLevel.ERRORS, tag, ex.getClass().getSimpleName() + "::" + ex.getMessage());
						}
						
						if (loc != null){
							 
							try {
								urlConnection = (HttpURLConnection) loc.openConnection();
								// The read timeout of 30000 ms allows 30 seconds of waiting for
								// data once connected, and the connection follows redirects
								// itself.
								urlConnection.setReadTimeout(30000);
								urlConnection.setInstanceFollowRedirects(true);						 

							} catch (IOException ex) {
								AdLogger.log(LogLevel.ERRORS, tag, "HttpURLConnection IOException::" + ex.getMessage());
							} catch (Exception ex) {
								AdLogger.log(LogLevel.ERRORS, tag, "HttpURLConnection Exception::" + ex.getMessage());
							}
						}
						
						if (urlConnection != null) {
							try {
								// Reading the response code is what actually sends the request,
								// because HttpURLConnection connects lazily.
								responseCode = urlConnection.getResponseCode();
								AdLogger.log(LogLevel.INFORMATIONAL, tag,"Response:" + responseCode + " on:" + decoratedUrl);
							} catch(IOException ioex) {
								AdLogger.log(LogLevel.ERRORS, tag,"IOException::response code=" + responseCode + " url:" + decoratedUrl	+ " error message:" + ioex.getMessage());
							} catch(Exception ioex) {
								AdLogger.log(LogLevel.ERRORS, tag,"Exception urlConnection.getResponseCode() ::response code=" + responseCode	+ " error message:" + ioex.getMessage());
							} finally {
								// Runs after both success and failure, so the connection is
								// released either way.
								urlConnection.disconnect();
							}
						}
					}
				}
			});


		} catch (Exception e) {
			// Catches failures to hand the task to the executor, for example a rejected
			// submission.
			AdLogger.log(LogLevel.ERRORS, tag, "execute exception:" + e.toString());
		}
	}
	
	/**
	 * fire 
	 * @param event
	 * @return false if the url is blank
	 */
	public boolean send(TrackingEvent event, TrackingRequest request) {

		// Becomes true whenever the URL is non-blank, even if the URL is malformed, the connection
		// fails or the server returns an error.
		boolean send = false;
		int responseCode = 0;
		HttpURLConnection urlConnection = null;
		
			AdLogger.log(LogLevel.INFORMATIONAL, tag, event.getName() + " executing track event:" + "base url="+url);

			if (MiscUtils.isNotBlank(url)) {
			
			cachedUrl = url;
			
			//report and click urls are decorated with the event's context
			if ("AdReport".equals(event.getName()) || "AdCustomClick".equals(event.getName())) { 
				// Decoration runs before replaceMacros, so context macros are filled first; for
				// other event names they stay as written.
				cachedUrl = this.decorate(cachedUrl, event.getTracker());
			}
			
			
			cachedUrl = MiscUtils.replaceMacros(cachedUrl);
			AdLogger.log(LogLevel.INFORMATIONAL, tag, "decorated url=" + cachedUrl);
			
			URL loc = null;
			try {
				loc = new URL(cachedUrl);
			} catch (MalformedURLException ex) {
				AdLogger.log(LogLevel.ERRORS, tag, "MalformedURLException::" + ex.getMessage());
			} catch (Exception ex) {
				AdLogger.log(LogLevel.ERRORS, tag, "Exception::" + ex.getMessage());
			}
			
			if (loc != null){
			 
				try {
					 urlConnection = (HttpURLConnection) loc.openConnection();
					 urlConnection.setReadTimeout(30000);
					 urlConnection.setInstanceFollowRedirects(true);
	 
				} catch (IOException ex) {
					AdLogger.log(LogLevel.ERRORS, tag, "HttpURLConnection IOException::" + ex.getMessage());
				} catch (Exception ex) {
					AdLogger.log(LogLevel.ERRORS, tag, "HttpURLConnection Exception::" + ex.getMessage());
				}
			}
			
			if (urlConnection != null) {
				try {
					 // The request runs on the calling thread here, which is why
					 // TrackingEventDispatcher moves calls made on the main looper to the
					 // executor.
					 responseCode = urlConnection.getResponseCode();

					AdLogger.log(LogLevel.INFORMATIONAL, tag,"Response:" + responseCode + " on:" + cachedUrl);
		 
				} catch(IOException ioex) {
					AdLogger.log(LogLevel.ERRORS, tag,"IOException::response code=" + responseCode + " url:" + cachedUrl	+ " error message:" + ioex.getMessage());
				} catch(Exception ioex) {
					AdLogger.log(LogLevel.ERRORS, tag,"Exception urlConnection.getResponseCode() ::response code=" + responseCode	+ " error message:" + ioex.getMessage());
				} finally {
					 urlConnection.disconnect();
				}
			}
			send = true;
		}
		
		return send;
	}

}
