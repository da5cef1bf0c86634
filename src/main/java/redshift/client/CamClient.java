/*
 * Collects device and app details, then opens and closes a server session by posting encrypted XML
 * over HTTP. Each request also carries the tracked events, unclosed sessions, navigation pages,
 * push-open actions and crash reports kept in the app's files directory. The constructor loads the
 * stored config, reads device info, installs a crash handler and schedules run() on the main
 * looper five seconds later; run() opens the session on a new thread and stop() closes it on
 * another. An open reply can carry a session id, notifications passed to the listener registered
 * with CamHandlerService, and a new config block that replaces the settings map and is saved to
 * config.xml. Pending files are deleted once the server accepts them; a close without a matching
 * reply saves the session and navigation for the next open.
 */
package redshift.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import redshift.client.model.CloseAction;
import redshift.client.model.ErrorReport;
import redshift.client.model.Navigation;
import redshift.client.model.Notification2;
import redshift.client.model.PushOpenAction;
import redshift.client.model.TrackEvent;
import redshift.client.model.WebRequest;
import redshift.service.CamHandlerService;

/**
 * Client Cross Application Manager pour Android
 */
public class CamClient implements Runnable {
	
	private static final String TAG = CamClient.class.getName();
	/**
	 * API_URL is static, so the constructor's override from the cam_api_url resource also changes
	 * the address that sendPushRequest uses. The file names are relative to getFilesDir(). Because
	 * FILE_PREFIX is empty, every file in that directory matches it in cleanOldFiles.
	 */
	private static String API_URL = "http://api-host.example/api.ashx",
	EXCEPTIONS_FILE = "resdhift.cam.exceptions",
	EVENTS_FILE = "resdhift.cam.events",
	PUSH_REQUEST_FILE = "resdhift.cam.pushrequestid",
	UNCLOSED_SESSIONS_FILE = "resdhift.cam.sessions.unclosed",
	NAV_PAGES_FILE = "resdhift.cam.nav.pages",
	FILE_PREFIX = "";
	
	private static String PROTOCOL_VERSION = "2.0",
	DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Shared by every instance; getConfigDate and getNotifDate use it to format their defaults and
	 * the notification dates.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
	
	/**
	 * 60 * 60 * 24 * 5 = 432000, which is five days counted in seconds.
	 */
	public static long maxAge = 60 * 60 * 24 * 5;
	/**
	 * 1024 * 1024 bytes (1 MiB) is the total that cleanOldFiles trims the files directory down to.
	 */
	private static long MAX_CACHE_BYTES = 1024 * 1024;
	private static long sizeLimitBytes = 1024 * 10;
	private static long timeoutSeconds = 15;
	
	private int appId;
	private String phoneId, osName, osVersion, networkType, locale, appVersion, pushToken, manufacturer, phoneModel;
	private int screenWidth, screenHeight;
	private boolean firstLaunch;
	
	private long lastLaunch;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * keySuffix is random, has the same length as key and is made once per instance. It goes into
	 * every mid parameter, every encrypt and decrypt call and the request markers.
	 */
	private String key;
	private String keySuffix;
	/**
	 * An empty string means no session is open: openSession only proceeds while it is empty, and
	 * closeSession only proceeds when it is not.
	 */
	private String sessionId = "";
	/**
	 * settings is replaced wholesale by setConfig. arrayCache holds the parsed arrays that
	 * getStringArray builds from it, and it is cleared on each new config.
	 */
	private HashMap<String, String> settings = new HashMap<String, String>();
	private HashMap<String,String[]> arrayCache = new HashMap<String,String[]>();
	private CrashReporter exceptionHandler = null;
	private String config, packageName, configVersion = "3", language;
	
	/**
	 * Read here but never assigned. When non-null it is sent in the CLOSE request, and it is saved
	 * to NAV_PAGES_FILE when a close gets no matching reply.
	 */
	private Navigation navPages;
	private Context context;
			
	public static String getDeviceId(Context context) {
		return InstallationId.getInstallationId(context);
	}
	
	/**
	 * A UUID without dashes gives 32 hex characters, which are doubled until they are at least as
	 * long as str; the last str.length() characters are then returned. Example: a 40-character key
	 * turns 32 characters into 64 and keeps the final 40. A null or empty input gives null, which
	 * the constructor rejects.
	 */
	private static String randomSuffix(String str) {
	    if (str != null && str.length() > 0) {
	    	String suffix = UUID.randomUUID().toString().replace("-", "");
	        while (suffix.length() < str.length()) {
	            suffix += suffix;
	        }
	        return suffix.substring(suffix.length() - str.length());
	    } else {
	    	return null;
	    }
	}
	
	/**
	 * Group 1 is the attribute name and group 2 its value. A value cannot contain a double quote.
	 */
	private static Pattern attributePattern = Pattern.compile("(\\w+)=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	
	public enum PushProvider {
		NokiaPushNotifications, GCM
	}
	
	public enum PushAction {
		REGISTER,UNREGISTER
	}
		
	/**
	 * Static, so it works without an instance. It encrypts the push XML with a fresh suffix, posts
	 * it, decrypts the reply and returns true only when the status attribute of the first <action>
	 * tag equals "success". It returns false on a failed post, on "ERROR", when no action tag is
	 * found or when that tag has no status.
	 */
	public static boolean sendPushRequest(PushProvider provider, String id, PushAction action, String deviceId, int appId, String packageName, String key) {
		String providerStr = null;
		// With GCM, or a null provider, no provider parameter is sent. With
		// NokiaPushNotifications, the provider parameter is "5".
		if (provider == PushProvider.GCM) {		
	    	providerStr = null;	    	
		} else if (provider == PushProvider.NokiaPushNotifications) {
			providerStr = "5";
		}    
		String keySuffix = randomSuffix(key);
		String postParams = "";
		
		// The body starts with the bare app id. mid is the package name with the random suffix
		// appended, and data is encrypted with the same key and suffix.
		postParams += appId + "&mid=" + packageName + keySuffix + "&data=" + SecureHttp.encryptString(buildPushXml(action, id, deviceId, appId, providerStr), key, keySuffix);

	    String requestResult = SecureHttp.httpPost(API_URL, "POST", postParams);
	    Matcher actionMatcher;
	    // A reply that begins with "Exception" is treated as a failed post and is not decrypted.
	    if (!requestResult.startsWith("Exception")) {	    		
    		String result = SecureHttp.decryptString(requestResult, key, keySuffix);
    		
    		if ("ERROR".equals(result)) {
    			return false;
    		}
    		
			Pattern actionPattern = Pattern.compile("<action([^>]*)>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);		    		    		    			    
		    actionMatcher = actionPattern.matcher(result);
		    if (!actionMatcher.find()) {
		    	return false;
		    }
		    
		    String attributes = actionMatcher.group(1);
	
		    Matcher attributeMatcher = attributePattern.matcher(attributes);
		    // Only the first status attribute inside the first action tag counts. For example,
		    // <action status="success"> gives true and <action status="fail"> gives false.
		    while ( attributeMatcher.find() ) {
		    	if (attributeMatcher.group(1).equals("status")) {
		    		return attributeMatcher.group(2).equals("success");
		    	}		    				    			    
		    }
	    }
	    	
	    return false;
	}
	
	@SuppressLint("NewApi")
	public CamClient(int appId, String key, Context context) throws Exception {
		// The application context is kept for files, resources and preferences. The raw argument
		// is still used further down for the GCM lookup and the Activity cast.
		this.context = context.getApplicationContext();	
		this.key = key;
     	
    	keySuffix = randomSuffix(key);

    	// Example: key "" makes randomSuffix return null, so the constructor throws before any
    	// field is filled.
    	if (!(appId >= 0) || (key == null) || (keySuffix == null)) {
    		throw new Exception("Champs obligatoires non fournit: idApp et/ou KEY");
    	}

    	// the server's address is a setting of the application, when it gives one
    	int apiUrlId = this.context.getResources().getIdentifier("cam_api_url", "string", this.context.getPackageName());
    	// getIdentifier returns 0 when the app defines no such string, and then the built-in
    	// address stays.
    	if (apiUrlId != 0) {
    		API_URL = this.context.getString(apiUrlId);
    	}

    	language = Locale.getDefault().getLanguage();    
    	// setConfig ignores null, so settings stay empty when no stored config.xml is found for
    	// the current language.
    	setConfig(XmlStorage.readTextFile("config.xml", language, this.context));    	
    	
    	try {    		
    	    TelephonyManager tManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    	    ConnectivityManager connec = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	    
    	    String idDevice = getDeviceId(this.context);    	    	    	    
    	    
    	    String networkType = "unknown";
    	    // If getActiveNetworkInfo() returns null while offline, the exception is swallowed and
    	    // the type stays "unknown". Any active network other than TYPE_MOBILE is labelled
    	    // "wifi".
    	    try {
	    	    int networkTypeId = connec.getActiveNetworkInfo().getType();
	    	    
	    	    if (networkTypeId == ConnectivityManager.TYPE_MOBILE) {
	    	    	networkType = "cellular";
	    	    } else {
	    	    	networkType = "wifi";
	    	    }
    	    } catch (Exception ex) {
    	    }

		    String connectionType = networkType;
		    // For cellular connections the label becomes the decimal code from getNetworkType().
		    // buildRequestXml writes it into the androidnetwork attribute.
		    if (networkType.equals("cellular")) {
		    	connectionType = "" + tManager.getNetworkType();
		    }
		    
		    PackageManager manager = this.context.getPackageManager();
		    
		    this.packageName = this.context.getPackageName();
		    PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
		    
	        this.appId = appId;
	        phoneId = idDevice;
	        osName = "Android";
	        osVersion = android.os.Build.VERSION.RELEASE;
	        this.networkType = connectionType;
	        locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
	        appVersion = packageInfo.versionName;
	        manufacturer = android.os.Build.MANUFACTURER;
	        phoneModel = android.os.Build.MODEL + " (" + android.os.Build.DEVICE + ")";
	        
	        try {
		        // If the context is not an Activity, the cast throws ClassCastException and both
		        // sizes become 0. The OPEN XML then leaves out the screen attributes, because they
		        // are written only when positive.
		        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		        screenWidth = display.getWidth();
		        screenHeight = display.getHeight();
	        } catch (ClassCastException ex) {
	        	screenWidth = screenHeight = 0;
	        }	                        
	        
	        SharedPreferences prefs = this.context.getSharedPreferences("redshift_cam_tokens_pref", Context.MODE_PRIVATE);
	        
	        // first_launch stays true until a successful open writes false. A last_launch of 0
	        // means there has been no successful open, and the OPEN action then omits its time
	        // attribute.
	        firstLaunch = prefs.getBoolean("first_launch", true);
	        lastLaunch = prefs.getLong("last_launch", 0); 
	        
	        try {
        		// On failure the error is only logged and pushToken stays null, so the OPEN XML
        		// leaves out the push registration action.
        		pushToken = com.google.android.gcm.GCMRegistrar.getRegistrationId(context);
		        
	        } catch (Exception ex) {
	        	Log.d("", "" + ex);		        
	        }	        
	        
	        String dateNotif = prefs.getString("last_notif",null);
	        // Restores the last notification date into settings so the next OPEN reports it as
	        // last_notification.
	        if (dateNotif != null) {
	        	setNotifDate(dateNotif);
	        }
	        
	        if (!(appId >= 0) || (phoneId == null) || (osName == null)) {
	        	throw new Exception("Element obligatoire non assigne: idApp, idPhone et/ou osName");
	        }
	        
	        // run() fires on the main looper after 5000 ms. stop() cancels it if called earlier,
	        // and openSession removes it once it runs.
	        handler.postDelayed(this, 5 * 1000);
	        
	    } catch (SecurityException se) {
	    	throw se;
	    } catch (Exception e) {    		    		
			e.printStackTrace();
		}
	    
	    // Installed even when the block above failed. It replaces the default uncaught-exception
	    // handler for the whole process, and crash reports go to EXCEPTIONS_FILE.
	    exceptionHandler = new CrashReporter(this, this.context.getFilesDir() + "/" + EXCEPTIONS_FILE);
	    Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);	    	    
	    	    
	    // Each URL from the requests_on_start setting is posted with an empty body from a separate
	    // thread, so the constructor does not wait on the network.
	    if ( getSetting("requests_on_start", null) != null ) {
		  	Thread t = new Thread(new Runnable() {    
				@Override
				public void run() {
					String[] urls = getStringArray("requests_on_start", null);
					for (String url : urls) {
						SecureHttp.postInBackground(url, "");
					}
				}
			});
			t.start();
	    }
	}
	
	/**
	 * Called on the main looper by the delayed post, so the network work of opening is moved to a
	 * new thread.
	 */
	@Override
	public void run() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				openSession(null, null);
			}
		});
		t.start();	    
	}
		
	/**
	 * Closing runs on its own thread. removeCallbacksAndMessages(null) drops the pending delayed
	 * open, so a stop within the first five seconds means no session is opened.
	 */
	public void stop() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				closeSession();
			}
		});
		t.start();
	    handler.removeCallbacksAndMessages(null); 
	}
		
	/**
	 * Returns "" when a session is already open, the decrypted reply after a completed post, or
	 * the raw "Exception..." string when the post failed. removeCallbacks keeps a later delayed
	 * run() from opening again.
	 */
	private String openSession(WebRequest[] requests, TrackEvent[] trx) {
		handler.removeCallbacks(this);
		if (!getSessionId().equals("")) {
			return "";
		}
	      
		String xml = buildRequestXml("OPEN", requests, trx);
		    	   
	    String postParams = "";
		postParams += appId + "&mid=" + packageName + keySuffix + "&data=" + SecureHttp.encryptString(xml, key, keySuffix) + "&newConf=" + configVersion;		
	    String res = SecureHttp.httpPost(API_URL, "POST", postParams);
	    if (!res.startsWith("Exception")) {	    		
	    		res = SecureHttp.decryptString(res, key, keySuffix);
	    		// All the work below happens only when the reply decrypts to something other than
	    		// "ERROR".
	    		if (!"ERROR".equals(res)) {

	    			SharedPreferences prefs = context.getSharedPreferences("redshift_cam_tokens_pref", Context.MODE_PRIVATE);
	    			SharedPreferences.Editor editor = prefs.edit();	    			
	    			
	    			if (firstLaunch) {
	    				editor.putBoolean("first_launch", false);
	    			}
	    			editor.putLong("last_launch", new Date().getTime());
	    			 	    			
		    		// The session id is taken from the sessionID element of the reply. An empty id
		    		// leaves later closes as no-ops.
		    		this.sessionId = XmlStorage.getXmlValue("sessionID", res);		    		
		    		
					// Wakes threads waiting on this instance once the id is known. The second
					// notify at the end also wakes them when the open failed, so they do not wait
					// forever.
					synchronized (this) {
						this.notify();						
					}
		    		
		    		// These files were included in the OPEN request, so they are removed once the
		    		// server has answered without "ERROR".
		    		if (new File(context.getFilesDir() + "/" + UNCLOSED_SESSIONS_FILE).exists()) {
			    		new File(context.getFilesDir() + "/" + UNCLOSED_SESSIONS_FILE).delete();		    	
			    	}
			    	
		    		if (new File(context.getFilesDir() + "/" + EVENTS_FILE).exists()) {
			    		new File(context.getFilesDir() + "/" + EVENTS_FILE).delete();		    	
			    	}
			    	
			    	if (new File(context.getFilesDir() + "/" + NAV_PAGES_FILE).exists()) {
			    		new File(context.getFilesDir() + "/" + NAV_PAGES_FILE).delete();
			    	}
			    	
			    	if (new File(context.getFilesDir() + "/" + PUSH_REQUEST_FILE).exists()) {
			    		new File(context.getFilesDir() + "/" + PUSH_REQUEST_FILE).delete();
			    	}
			    	
		    		// Each parsed notification is passed to the registered listener, if one is
		    		// set. The current time is then stored both in settings and in preferences as
		    		// the last notification date.
		    		if (res.contains("<notification ")) {
		    			List<Notification2> newNotifications = parseNotifications(res);		    								
		    			
			    		if (CamHandlerService.getListener() != null) {
							for (Notification2 notif : newNotifications) {
								CamHandlerService.getListener().dispatchNotification(notif);
							}
		    			}
						putSetting("date_notif", dateFormat.format(new Date()));
			    		editor.putString("last_notif",dateFormat.format(new Date()));
		    		}
		    		
		    		if (res.contains("<config ")) {
		    			String updatedConfig = null;
						// Takes everything from the first "<config " up to and including the
						// following "</config>"; the +9 is the length of that closing tag.
						// Example: "<a/><config v=\"1\">x</config><b/>" gives "<config
						// v=\"1\">x</config>".
						String configPart = res.substring(res.indexOf("<config "));
						updatedConfig = configPart.substring(0, configPart.indexOf("</config>") + 9);
		    			setConfig(updatedConfig);
		    			
		    			// Saved so that the next construction starts from this config. The
		    			// listener is also handed the new text.
		    			XmlStorage.writeTextFile("config.xml", updatedConfig, context);
		    			
		    			//reload config in handler service
		    			if (CamHandlerService.getListener() != null) {
		    				CamHandlerService.getListener().onNewNotification(config);
		    			}
		    		}
		    		// A single commit writes first_launch, last_launch and last_notif together.
		    		editor.commit();
		    		
		    		// Stored only in the in-memory settings, which the next setConfig replaces.
		    		String ip = XmlStorage.getXmlValue("clientIP", res);
		    		
		    		putSetting("current_ip", ip);
	    		}
	    }
  		
  		synchronized (this) {
			this.notify();
		}

	    return res;	    
	}
		
	/**
	 * Sends CLOSE only while a session is open. Unless the reply has an action tag whose sessionid
	 * attribute equals the current id, the session is saved as a CloseAction, and the navigation
	 * pages with it, so the next OPEN reports them.
	 */
	private void closeSession() {
		if (!getSessionId().equals("")) {			
			String xml = buildRequestXml("CLOSE",null,null);
						
			String postParams = "";
			postParams += appId + "&mid=" + packageName + keySuffix + "&data=" + SecureHttp.encryptString(xml, key, keySuffix) + "&newConf=" + configVersion;		
			
		    String requestResult = SecureHttp.httpPost(API_URL, "POST", postParams);
		    if (!requestResult.startsWith("Exception")) {	    		
		    		requestResult = SecureHttp.decryptString(requestResult, key, keySuffix);
		    	
		    }
	    						
			// After a failed post, requestResult is still the raw "Exception..." text, so no match
			// is found and the session is saved for later.
			Pattern pattern = Pattern.compile("<action([^>]*sessionid=\"" + getSessionId() + "\"[^>]*)>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
			Matcher matcher = pattern.matcher(requestResult);
			if (!matcher.find()) {					
			  CloseAction.save( new CloseAction(getSessionId()), context.getFilesDir() + "/" + UNCLOSED_SESSIONS_FILE);
				
			  if (navPages != null) {					
				Navigation.save(navPages, context.getFilesDir() + "/" + NAV_PAGES_FILE, getSessionId(), getPhoneId(), getAppVersion());
			  }
			}
			
			// The word "success" anywhere in the reply counts as acceptance. The crash report and
			// the pending files that were sent are then deleted.
			if (requestResult.contains("success")) {
				if (new File(exceptionHandler.reportPath).exists()) {
			    		new File(exceptionHandler.reportPath).delete();		    	
			    	}
			    	
		    	if (new File(context.getFilesDir() + "/" + EVENTS_FILE).exists()) {
		    		new File(context.getFilesDir() + "/" + EVENTS_FILE).delete();		    	
		    	}
		    	
		    	if (new File(context.getFilesDir() + "/" + NAV_PAGES_FILE).exists()) {
		    		new File(context.getFilesDir() + "/" + NAV_PAGES_FILE).delete();
		    	}
		    	
		    	if (new File(context.getFilesDir() + "/" + PUSH_REQUEST_FILE).exists()) {
		    		new File(context.getFilesDir() + "/" + PUSH_REQUEST_FILE).delete();
		    	}
			}
			
			// Runs after every close attempt, whether or not it succeeded, to keep the files
			// directory under MAX_CACHE_BYTES.
			cleanOldFiles();
			
			if ( getSetting("requests_on_stop", null) != null ) {
				Thread t = new Thread(new Runnable() {    
					@Override
					public void run() {
						String[] urls = getStringArray("requests_on_stop", null);
						for (String url : urls) {
							SecureHttp.postInBackground(url, "");
						}
					}
				});
				t.start();
		    }
		}
	}
	
	/**
	 * Only "OPEN" and "CLOSE" produce XML; any other action returns "". OPEN describes the phone,
	 * network and app, then appends the saved unclosed sessions, events, navigation, push-open
	 * actions, the given requests and transactions, and the push token. Only the manufacturer is
	 * filtered, with & removed; every other value goes in as it is.
	 */
	private String buildRequestXml(String action, WebRequest[] requests, TrackEvent[] trx) {
		String xml = "";
		if (action.equals("OPEN")) {
			xml += "<CrossApplicationManager v=\"" + PROTOCOL_VERSION + "\"><id phone=\"" + phoneId + "\"/><phone osname=\"" + osName + "\" ";
			if (osVersion != null) {
				xml += "osversion=\"" + osVersion + "\" ";
			}
			
			if (manufacturer != null) {
				xml += "manufacturer=\"" + manufacturer.replace("&", "") + "\" ";
			}
			
			if (phoneModel != null) {
				xml += "phone_name=\"" + phoneModel + "\" ";
			}
			
			if (screenWidth > 0) {
				xml += "screenwidth=\"" + screenWidth + "\" ";
			}
			if (screenHeight > 0) {
				xml += "screenheight=\"" + screenHeight + "\" ";
			}
						
			if (locale != null) {
				xml += "lang=\"" + locale + "\" ";
			}
			xml += "/><network ";
						
			if (networkType != null) {
				// A "wifi" label goes into the debit attribute. Cellular codes and "unknown" go
				// into androidnetwork.
				if (networkType.equals("wifi")) {
					xml += "debit=\"" + networkType + "\" ";
				} else {
					xml += "androidnetwork=\"" + networkType + "\" ";
				}
			}
			xml += "/><application ";
			
			if (language != null) {
				xml += "lang=\"" + language + "\" ";
			}
			
			if (appVersion != null) {
				xml += "version=\"" + appVersion + "\" ";
			}
			
			xml += "last_config=\"" + getConfigDate() + "\" ";
			xml += "last_notification=\"" + getNotifDate() + "\" ";
			
			if (firstLaunch) {
				xml += "first=\"1\" ";
			}
			
			xml += "/>"; // close application
						
			xml += "<action name=\"" + action + "\" ";
			if (lastLaunch > 0) {
				// Seconds since the last successful open. Example: lastLaunch 90,000 ms ago gives
				// time="90".
				xml += "time=\"" + ((new Date().getTime() - lastLaunch)/1000) + "\" ";
			}
			xml += "/>";
			
			if (new File(context.getFilesDir() + "/" + UNCLOSED_SESSIONS_FILE).exists()) {
				List<CloseAction> unclosedSessionList = CloseAction.load(context.getFilesDir() + "/" + UNCLOSED_SESSIONS_FILE);
				for (CloseAction closeAction : unclosedSessionList) {
					xml += closeAction.toXml();
				}
			}
			
			// Loaded without checking that the file exists. Each event is stopped before it is
			// serialized.
			List<TrackEvent> events = TrackEvent.load(context.getFilesDir() + "/" + EVENTS_FILE); 
			if (events.size() > 0) {
	
				for (int i = 0;  i < events.size(); i++ ) {
					events.get(i).stop();
					xml += events.get(i).toXml();
				}
			}
			
			if (new File(context.getFilesDir() + "/" + NAV_PAGES_FILE).exists()) {
				List<Navigation> navs =  Navigation.load(context.getFilesDir() + "/" + NAV_PAGES_FILE);
				for (Navigation nav : navs) {
					xml += nav.toXml();					
				}
			}
			
			List<PushOpenAction> pushOpenActions = PushOpenAction.load(context.getFilesDir() + "/" + PUSH_REQUEST_FILE); 
			if (pushOpenActions.size() > 0) {				
				for (int i = 0;  i < pushOpenActions.size(); i++ ) {				
					xml += pushOpenActions.get(i).toXml();
				}
			}
			
			if (requests != null) {
				for (int i = 0; i < requests.length; i++) {			
					if (requests[i] != null) {
						
						// for a request flagged as retry, restore the last sent date from its saved copy
						if (requests[i].retry) {
							if (requests[i].lastSent == null) {
								try {		    					
			    					if (new File(context.getFilesDir() + "/" + FILE_PREFIX + requests[i].signature()).exists()) {
		    							WebRequest savedRequest = WebRequest.load(context.getFilesDir() + "" + FILE_PREFIX + requests[i].signature());
		    							requests[i].setLastSent(savedRequest.lastSent);
		    						}
									
								} catch (Exception e) {
									e.printStackTrace();	    			
								}
							}
						}
						
						// Each request is wrapped in markers built from its index. For example,
						// index 2 gives "-+-" + suffix + "-2-+-" before it and "---" + suffix +
						// "-2---" after it.
						xml += requests[i].toXml(makeStartMarker(i), makeEndMarker(i));						
					}
				}
			}
				
			if (trx != null && trx.length > 0) {
				for (int i = 0; i < trx.length; i++) {
					xml += trx[i].toXml();
				}
			}
						
			// The known push token is registered again on every open, not only when it changes.
			if (pushToken != null && !pushToken.equals("")) {
				xml += "<action name=\"PUSHNOTIFICATIONREGISTER\">";
				xml += "<param name=\"phone\"><![CDATA[" + phoneId + "]]></param>";
				xml += "<param name=\"token\"><![CDATA[" + pushToken + "]]></param>";
				xml += "</action>";				
			}
			
			xml += "</CrossApplicationManager>";
		}
		
		if (action.equals("CLOSE")) {
			// Unlike OPEN, CLOSE identifies itself only by the session id. It carries crash
			// reports, events, push-open actions and in-memory navigation.
			xml += "<CrossApplicationManager v=\"" + PROTOCOL_VERSION + "\"><id session=\"" + sessionId + "\"/>";									

			if (exceptionHandler != null && new File(exceptionHandler.reportPath).exists()) {
				List<ErrorReport> reports = CrashReporter.loadReports(exceptionHandler.reportPath);
				if (reports != null) {
					for (ErrorReport report : reports) {
						xml += report.toXml();
					}
				}
			}
			
			List<TrackEvent> events = TrackEvent.load(context.getFilesDir() + "/" + EVENTS_FILE); 
			if (events.size() > 0) {
	
				for (int i = 0;  i < events.size(); i++ ) {
					events.get(i).stop();
					xml += events.get(i).toXml();
				}
			}
			
			List<PushOpenAction> pushOpenActions = PushOpenAction.load(context.getFilesDir() + "/" + PUSH_REQUEST_FILE); 
						
			for (int i = 0;  i < pushOpenActions.size(); i++ ) {				
				xml += pushOpenActions.get(i).toXml();
			}
			
			if (navPages != null) {				
				xml += navPages.toXmlForPhone(getPhoneId(), getAppVersion());
			}
			
			xml += "<action name=\"" + action + "\"/></CrossApplicationManager>";
		}	
		
		return xml;
	}

	/**
	 * UNREGISTER sends an empty token. The provider parameter appears only when providerStr is
	 * non-null.
	 */
	private static String buildPushXml(PushAction action, String token, String deviceId, int appId, String providerStr) {
		String xml = "";
		
		xml += "<CrossApplicationManager v=\"" + PROTOCOL_VERSION + "\">";
		xml += "<action name=\"PUSHNOTIFICATIONREGISTER\">";
		xml += "<param name=\"phone\"><![CDATA[" + deviceId + "]]></param>";
		xml += "<param name=\"token\"><![CDATA[" + (action == PushAction.UNREGISTER ? "" : token) + "]]></param>";
		if (providerStr != null)
			xml += "<param name=\"provider\"><![CDATA[" + providerStr + "]]></param>";
		xml += "</action>";								
		xml += "</CrossApplicationManager>";		
		
		return xml;
	}
	
	/**
	 * Used by sendBatch to send crash reports, tied to the session when one is open.
	 */
	private String buildSessionXml(List<ErrorReport> reports) {
		String xml = "";
		xml += "<CrossApplicationManager v=\"" + PROTOCOL_VERSION + "\">";
		
		if (sessionId != "") {
			xml += "<id session=\"" + sessionId + "\"/>";
		}
				
		for (ErrorReport report : reports) {
			xml += report.toXml();
		}			
				
		xml += "</CrossApplicationManager>";
		
		return xml;
	}
	
	/**
	 * Start and end markers differ in their delimiters and carry the instance suffix and the
	 * request index, so each request's block can be told apart.
	 */
	private String makeStartMarker(int i) {
		return ("-+-" + this.keySuffix + "-" + i + "-+-");
	}
	
	private String makeEndMarker(int i) {
		return ("---" + this.keySuffix + "-" + i + "---");
	}

	/**
	 * A null xml leaves everything unchanged. Otherwise values added by putSetting, such as
	 * date_notif or current_ip, are lost unless the new config defines them, and cached arrays are
	 * dropped so they are parsed again.
	 */
	public void setConfig(String xml) {
	    if (xml != null) {
		    config = xml;
		    settings = XmlStorage.parseXmlVars(xml);
		    arrayCache.clear();
	    }
	}
	
	private List<Notification2> parseNotifications(String xml) {
		return Notification2.parse(xml);		
	}
	
	public void setNotifDate(String date) {
		putSetting("date_notif", date);
	}
			
	public String getPhoneId() {
		return phoneId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getConfigDate() {
		// With no date_config setting, this falls back to Date(0) formatted in the default time
		// zone.
		return getSetting("date_config", dateFormat.format(new Date(0)));
	}
	
	public String getNotifDate() {
		return getSetting("date_notif", dateFormat.format(new Date(0)));
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
	public void putSetting(String name, String value) {
		settings.put(name, value);
	}
	
	public String getSetting(String name, String defaut) {
		String value = settings.get(name);
		return (value != null) ? value : defaut;
	}
	
	/**
	 * A hit in arrayCache is returned directly, and the same array object is shared with the
	 * cache. A JSON array such as ["a","b"] gives {"a","b"}. A value that is not JSON, such as
	 * abc, gives {"abc"}. A missing key returns defaultValue and is not cached.
	 */
	public String[] getStringArray(String key, String[] defaultValue) {
	    String[] array = arrayCache.get(key);
	   
	    if (array == null) {	      
	    	 	String arrayString = settings.get(key);
		      if (arrayString != null) {
		        try {
		          JSONArray json = new JSONArray(arrayString);
		          int length = json.length();
		          String[] result = new String[length];
		          for (int i = 0; i < length; i++) {
		            result[i] = json.getString(i);
		          }
		          array = result;
		          arrayCache.put(key, array);
		        } catch (JSONException e) {

		        	// a single value stored as a plain string instead of a JSON array
		        	if (getSetting(key, null) != null) { 
		        		array = new String[] {getSetting(key, null)};
		        		arrayCache.put(key, array);
		        	} else {
		        		array = defaultValue;
		        	}
		        }
		      } else {
		        array = defaultValue;
		      }
	    }
		return array;
	}
		
	/**
	 * The push id stored under lastpush blocks duplicates: the same push id arriving twice is
	 * saved to PUSH_REQUEST_FILE only once.
	 */
	public void saveLastPush(PushOpenAction poa, Context context) {
		SharedPreferences prefs = context.getSharedPreferences("redshift_cam_tokens_pref", Context.MODE_PRIVATE);
		
		if (prefs.getLong("lastpush", 0) != poa.getPushId()) {
			PushOpenAction.save(poa, this.context.getFilesDir() + "/" + PUSH_REQUEST_FILE);
    		
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("lastpush", poa.getPushId());
			editor.commit();
		}	
	}
	
	/**
	 * Apps subclass this to receive config reloads through onNewNotification and to add public
	 * command methods. Its handler is bound to the main looper.
	 */
	public static abstract class CamListener 
	{
		private Handler handler = new Handler(Looper.getMainLooper());

		public abstract void onNewNotification(String text);
		
		public void dispatchNotification(Notification2 notif)
	    {
	        switch (notif.type)
	        {
	            // A popup is posted as the obj of a new Message to the main-looper handler.
	            case popup:   Message message = new Message();
	                          message.obj = notif;
	                          this.handler.sendMessage(message);
	                          break;
	            case command:
	            	
	      	        // reflection used to map commands to actual method based on method name and number of templated params
	      	        Method method;
	      	        Class<?> cls = this.getClass();
	      	        // One String[] parameter type is used per notification parameter. Example:
	      	        // command "open" with two parameters looks up open(String[], String[]).
	      	        Class<?>[] parameterTypes = new Class<?>[notif.parameters.size()]; 	      	        	      	        
	      	        
	      	        for (int i = 0; i < notif.parameters.size(); i++) {
	  					parameterTypes[i] = String[].class;
	      	        }
	      	        
	      	        try {
		      	        method = cls.getMethod(notif.command, parameterTypes);
		      	        Class<?> declaringClass = method.getDeclaringClass();
		      	        // Only methods declared by a subclass are invoked. Methods found on
		      	        // CamListener itself, or outside its hierarchy such as those of Object,
		      	        // are refused.
		      	        if (declaringClass == CamListener.class || !CamListener.class.isAssignableFrom(declaringClass)) {
		      	        	Log.i("CAM Notification", "command notification are not implemented for method " + notif.command);
		      	        	Log.i("CAM Notification", "Use OnNewNotification method from CamListener Object");
		      	        	method = null;
		      	        }
		      	        if (method != null) {		      	        	
		      	        	Object[] parameters = new Object[notif.parameters.size()];
		      	        	for (int i = 0; i < notif.parameters.size(); i++) {
			  					// Each element is passed as it is. If one is not a String[],
			  					// invoke throws IllegalArgumentException, which is caught and
			  					// printed below.
			  					parameters[i] = notif.parameters.get(i);
			      	        }
		      	        	
		      	        	method.invoke(this, parameters);	      	        	
		      	        }
	      	        } catch (IllegalArgumentException e1) {
	      	        	e1.printStackTrace();
	      	        } catch (IllegalAccessException e1) {
	      	        	e1.printStackTrace();
	      	        } catch (InvocationTargetException e1) {
	      	        	e1.printStackTrace();
					} catch (SecurityException e1) {
						e1.printStackTrace();
					} catch (NoSuchMethodException e1) {
						Log.i("CAM Notification", "command notification are not implemented for method " + notif.command);
						Log.i("CAM Notification", "Use OnNewNotification method from CamListener Object");
					}
	      	        break;
	            // Custom notifications are only logged here.
	            case custom:  Log.i("CAM Notification", "custom notification are not implemented !");
	            			  Log.i("CAM Notification", "Use OnNewNotification method from CamListener Object");	            	
	            	
	            	break;	            	
	        }
	    }	
	}
	
	/**
	 * Returns true when "success" appears anywhere in the reply, whether it was decrypted or is
	 * the raw failure text.
	 */
	public boolean sendBatch(List<ErrorReport> exceptions) {	
		boolean success = false;
		
		String xml = buildSessionXml(exceptions);
		String postParams = "";
		postParams += appId + "&mid=" + packageName + keySuffix + "&data=" + SecureHttp.encryptString(xml, key, keySuffix) + "&newConf=" + configVersion;		
		
	    String response = SecureHttp.httpRequest(API_URL, "POST", postParams, false);
	    if (!response.startsWith("Exception")) {	    		
	    		response = SecureHttp.decryptString(response, key, keySuffix);
	    }
		success = response.contains("success");
		
		return success;
	}
	
	/**
	 * Adds up the size of every file whose name starts with FILE_PREFIX. When the total exceeds
	 * MAX_CACHE_BYTES, it deletes files in the order EntryComparator gives until the total falls
	 * below the limit, then returns the remaining total. Example: 1.5 MiB of files loses files
	 * until the total is under 1 MiB.
	 */
	public long cleanOldFiles() {
		File dir = new File(context.getFilesDir().toString());
		
		String[] children = dir.list();
		File childFile;
		long totalSize = 0;
		Hashtable<String, Long> files = new Hashtable<String, Long>();
		
	    if (children.length > 0) {
	    	for (String child : children) {
	    		if (child.startsWith(FILE_PREFIX)) {
	    			childFile = new File(context.getFilesDir().toString() + "/" + child);
	    			files.put(child, childFile.lastModified());
	    			totalSize += childFile.length();
	    		}
	    	}
	    }
		if (totalSize > CamClient.MAX_CACHE_BYTES ) {
			
			List<Map.Entry<String, Long>> filesByDate = new ArrayList<Map.Entry<String, Long>>(files.entrySet());
			EntryComparator dateComparator = new EntryComparator();
			Collections.sort(filesByDate, dateComparator);			
			
			for (Map.Entry<String, Long> entry : filesByDate) {
				childFile = new File(context.getFilesDir().toString() + "/" + entry.getKey());
				totalSize -= childFile.length();
				childFile.delete();
				
				// The check comes after each deletion, so the file that brings the total under the
				// limit is also removed.
				if (totalSize < CamClient.MAX_CACHE_BYTES) {
					break;
				}
			}
		}
		
		return totalSize;
	}	
}
