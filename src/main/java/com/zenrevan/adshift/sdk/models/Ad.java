/*
 * Loads an ad into a FrameLayout subclass from an XML server response, then either shows it
 * through the subclass's display() or removes it through dismiss(), reporting outcomes to an
 * AdListener. A load starts from setAttributes when mode is auto, or from a scheduleLoad call.
 * scheduleLoad posts loadAd to the main looper, and loadAd runs the network work on a new thread.
 * On that thread the request is built from this view, the response is parsed into the protected
 * fields, media is fetched into a per-view cache directory, and the result is validated before
 * display() or dismiss() runs. Clicks, including adshift: URLs caught by AdWebViewClient, go
 * through onClick, which opens an app or link and appends a tracking_id. The latitude and
 * longitude are static, so every instance shares one position.
 */
package com.zenrevan.adshift.sdk.models;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenrevan.adshift.sdk.Drift;

import java.io.CharArrayReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class Ad extends FrameLayout implements View.OnClickListener {

	/**
	 * onAdReady, onNoAd and onError are invoked from the worker thread started in loadAd, so
	 * implementations that touch views must post to the main thread themselves.
	 */
	public static interface AdListener{
		public void onAdReady();
		public void onNoAd();
		public void onAdClicked();
		public void onAdClosed();
		public void onError();
	}
	
	public static enum AnimationType{UP,DOWN,LEFT,RIGHT,FADING,ZOOMIN};
	
	protected AdListener listener;
	
	protected String imei;
	protected String key;
	protected String subKey;
	protected String html;
	protected boolean loaded= false;

	protected AdStyle format;
	protected MediaResource html5;
	protected List<MediaResource> videos;
	protected MediaResource image;
	protected Bitmap bitmap;
	protected AdText text;
	protected CloseButton closeButton;
	/**
	 * reset() sets this back to 10000; the layout attribute autohide or a time element's duration
	 * attribute can override it.
	 */
	protected int autoHideDelay=10000;
	protected AnimationType animation=AnimationType.FADING;
	protected Drift.Motion driftAnimation=Drift.Motion.GRAVITY;
	protected AdLink link;
	/**
	 * Keyed by each tag element's tag attribute, so a repeated tag replaces the earlier entry. An
	 * element without a tag attribute makes Hashtable.put throw, and startElement's catch then
	 * skips that element.
	 */
	protected Hashtable<String, AdTag> tags;
	protected Display display;
	
	/**
	 * Static and shared by all instances; stays 0.0 until a setPosition overload runs.
	 */
	protected static double latitude;
	protected static double longitude;
	
	/**
	 * Holds the section element's type attribute, or null when no section was parsed. The values
	 * vide and none, compared case-insensitively, both end in onNoAd.
	 */
	protected String sectionType;
	
	/** Sets the URL that ad requests go to. */
	public static void setServer(String url){
		AdLoader.defaultUrl = url;
	}
	
	public static void setPosition(double latitude, double longitude){
		Ad.latitude = latitude;
		Ad.longitude = longitude;
	}
	
	/**
	 * loc must be non-null; only its latitude and longitude are kept.
	 */
	public static void setPosition(Location loc){
		Ad.latitude = loc.getLatitude();
		Ad.longitude = loc.getLongitude();
	}
	
	protected File cacheDir;
	
	public void setAnimation(AnimationType animation) {
		this.animation = animation;
	}
	
	
	public void setAnimation(Drift.Motion animation) {
		this.driftAnimation = animation;
	}
	
	
	public Ad(Context context) {
		super(context);
		display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		setImei(context);
	}
	
	/**
	 * Copies references, so the videos list, tags table and bitmap are shared with other rather
	 * than duplicated. animation and driftAnimation are not copied and keep their defaults, FADING
	 * and GRAVITY.
	 */
	protected Ad(Context context, Ad other) {
		super(context);
		
		listener=other.listener;
		imei = other.imei;
		key = other.key;
		subKey = other.subKey;
		format = other.format;
		html5 = other.html5;
		loaded = other.loaded;
		html = other.html;
		videos = other.videos;
		image = other.image;
		bitmap = other.bitmap;
		text = other.text;
		closeButton = other.closeButton;
		autoHideDelay = other.autoHideDelay;
		link = other.link;
		tags = other.tags;
		display = other.display;
		sectionType = other.sectionType;
		cacheDir = other.cacheDir;
	}
	
	public Ad(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttributes(attrs);
		display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		setImei(context);
	}
	
	public Ad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttributes(attrs);
		display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		setImei(context);
	}
	
	/**
	 * Every attribute is read with a null namespace except driftanimation, which is looked up in
	 * the namespace "drift". An animation value that is not recognised leaves the current value in
	 * place. A non-numeric autohide value throws NumberFormatException out of the constructor.
	 */
	protected void setAttributes(AttributeSet attrs){
		String param = attrs.getAttributeValue(null, "cle");
		if(param!=null){
			setCle(param);
		}
		param = attrs.getAttributeValue(null, "souscle");
		if(param!=null){
			setSousCle(param);
		}

		param = attrs.getAttributeValue(null, "autohide");
		if(param!=null){
			autoHideDelay = Integer.parseInt(param);
		}
		param = attrs.getAttributeValue("drift", "driftanimation");
		if(param!=null){
			if(param.toUpperCase(Locale.US).equals("BOUNCE")){
				driftAnimation = Drift.Motion.BOUNCE;
			}else if(param.toUpperCase(Locale.US).equals("GRAVITY")){
				driftAnimation = Drift.Motion.GRAVITY;
			}
		}
		
		param = attrs.getAttributeValue(null,"animation");
		if(param!=null){
			if(param.toUpperCase(Locale.US).equals("UP")){
				animation = AnimationType.UP;
			}else if(param.toUpperCase(Locale.US).equals("DOWN")){
				animation = AnimationType.DOWN;
			}else if(param.toUpperCase(Locale.US).equals("RIGHT")){
				animation = AnimationType.RIGHT;
			}else if(param.toUpperCase(Locale.US).equals("LEFT")){
				animation = AnimationType.LEFT;
			}else if(param.toUpperCase(Locale.US).equals("FADING")){
				animation = AnimationType.FADING;
			}else if(param.toUpperCase(Locale.US).equals("ZOOMIN")){
				animation = AnimationType.ZOOMIN;
			}
		}
		
		param = attrs.getAttributeValue(null, "mode");
		
		// setAttributes runs before the constructor assigns display and imei, so the load is
		// posted through scheduleLoad instead of being called directly. By the time the posted
		// task runs, the constructor has finished.
		if((param!=null)&&(param.toLowerCase(Locale.US).equals("auto"))){
			scheduleLoad();
		}
	}
	
	/**
	 * Lets the anonymous Runnable in loadAd pass the enclosing Ad to AdLoader.
	 */
	private Ad get(){
		return this;
	}
	
	/**
	 * Because it posts to the main looper, this may be called from any thread. Each call starts
	 * its own worker thread, and concurrent loads write the same fields.
	 */
	public void scheduleLoad(){
    	Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				loadAd();
			}}, 300);
	}

	private void loadAd(){
		// Both keys are required. Without them only an error is logged and no listener callback
		// fires.
		if((getCle()!=null)&&(getSousCle()!=null)){
			new Thread(new Runnable(){
				@Override
				public void run() {
					final String request = AdLoader.buildRequestUrl(get());
					Log.v("AdShift - "+getSousCle(),"Requesting : " + request);
					String response = AdLoader.fetchText(request);
					Log.v("AdShift","Response : " + response);
					
					// Failure is detected only by the text prefix Exception. Any other response is
					// parsed as XML.
					if(response.startsWith("Exception")){
						Log.e("AdShift","Response : " + response);
						if(listener!=null){
							listener.onError();
						}
						dismiss();
					}else{
						image = null;
						parseXml(response);
						// Trace: type none passes this test, so media is still downloaded before
						// the none check below reports onNoAd. Type vide, or no section at all,
						// goes straight to the else branch.
						if((sectionType!=null)&&(!sectionType.toLowerCase(Locale.US).equals("vide"))){
							// The directory name joins the key, subkey and view id with no
							// separator between them.
							cacheDir = new File(getContext().getCacheDir() + File.separator + getCle() + getSousCle() + getId() + File.separator);
							cacheDir.delete();
							try {
								Runtime.getRuntime().exec("chmod 755 " + cacheDir.getAbsolutePath());
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							// Downloads are best-effort and failures are only printed. The checks
							// below decide the outcome by testing whether html, video.mp4 or a
							// bitmap actually exists.
							if(html5!=null){
								try {
									AdLoader.downloadCreative(get());
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
							if(videos!=null){
								try {
									AdLoader.downloadVideo(get());
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}	
							// Prefers the external location over the internal one, the same order
							// MediaResource.getUrl uses.
							if((image!=null)&&(image.external!=null)){
								bitmap = AdLoader.downloadBitmap(image.external);
							}else if((image!=null)&&(image.internal!=null)){
								bitmap = AdLoader.downloadBitmap(image.internal);
							}
							if(sectionType.toLowerCase(Locale.US).equals("none")){
								if(listener!=null)
									listener.onNoAd();
								
								dismiss();
							}else{
								// For banner and interstitial formats only one content kind is
								// checked, chosen in this order: html5 with a URL, then a
								// non-empty video list, then the bitmap. For example, html5 with a
								// URL and non-null html passes even when bitmap is null. Any other
								// format needs a non-null format and a usable bitmap.
								if((format!=null)&&((format.type==AdStyle.AdType.BANNER)||(format.type==AdStyle.AdType.INTERSTITIAL))){
									if((html5!=null)&&(html5.getUrl()!=null)){
										if(html==null){
											Log.e("AdShift","Invalid html content !");
											if(listener!=null)
												listener.onError();
											dismiss();
											return;
										}
									}else if((videos!=null)&&(videos.size()>0)){
										File dir = new File(cacheDir, "video.mp4");
										if(!dir.exists()){
											Log.e("AdShift","Invalid video content !");
											if(listener!=null)
												listener.onError();
											dismiss();
											return;
										}
									}else if((bitmap==null)||(bitmap.getHeight()<2)){
										Log.e("AdShift","Invalid bitmap content !");
										if(listener!=null)
											listener.onError();
										dismiss();
										return;
									}
								}else if((format==null)||(bitmap==null)||(bitmap.getHeight()<2)){
									Log.e("AdShift","Invalid bitmap or html content !");
									if(listener!=null)
										listener.onError();
									dismiss();
									return;
								}
								if((bitmap==null)&&(html==null)){
									File dir = new File(cacheDir, "video.mp4");
									if(!dir.exists()){									
										if(listener!=null)
											listener.onError();
										dismiss();
										return;
									}
								}								
								// onAdReady fires before display(). The display pixel uses the
								// pixelDisp tag's value, not its url.
								if(listener!=null)
									listener.onAdReady();
								if((tags!=null)&&(tags.get("pixelDisp")!=null)){
									trackUrl(tags.get("pixelDisp").value);
								}
								// display() is called on this worker thread, not on the main
								// thread.
								display();
							}
						}else{
							Log.v("AdShift","Nothing to Display");
							
							if(listener!=null)
								listener.onNoAd();
							
							dismiss();
						}
					}
				}}).start();
		}else{
			Log.e("AdShift","Invalid arguments : cle and/or soucle");
		}
	}
	public void setCle(String _key){
		key = _key;
	}
			
	public void setSousCle(String _subKey){
		subKey = _subKey;
	}
	
	/**
	 * Trace: imei starts as a random number. If getDeviceId throws, imei keeps that number. If it
	 * returns null, imei becomes the literal 0x00000 and the Wi-Fi MAC address replaces it when
	 * available. Otherwise the device id is used.
	 */
	protected void setImei(Context context){
		// Math.round of Math.random()*100000 yields 0 to 100000 inclusive.
		imei = ""+Math.round(Math.random()*100000);
		try{
			TelephonyManager mngr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = mngr.getDeviceId() !=null ? mngr.getDeviceId() : "0x00000" ;
			if(imei.equals("0x00000")){
				try{
					WifiManager manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = manager.getConnectionInfo();
					 imei = info.getMacAddress() !=null ? info.getMacAddress() : imei;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		}catch(Exception e){}
	}
	
	protected String getCle(){
		return key;
	}
	protected String getImei(){
		return imei;
	}
	
	protected String getSousCle(){
		return subKey;
	}
	
	/**
	 * Returns the text's desc1 field, not its title.
	 */
	public String getTitreDescription(){
		if(text!=null){
			return text.desc1;
		}
		return null;
	}
	
	public void setAdListener(AdListener _listener){
		listener = _listener;
	}
	
	protected abstract void display();
	protected abstract void dismiss();

	/**
	 * reset() runs first so no field from an earlier response survives. If parsing fails partway,
	 * the exception is printed and the fields filled so far remain.
	 */
	private void parseXml(String response){

		try {
			reset();
			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			// Keep external entities out of the server response
			try {
				// If the parser does not support these features, it is used with its default
				// entity handling.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// parser does not support switching these features
			}
			/* Create a new ContentHandler and apply it to the XML-Reader*/
			class AdHandler extends DefaultHandler{
				/**
				 * These flags track nesting. Inside an open video element, every child element
				 * becomes a MediaResource whatever its name, and this branch is tested before the
				 * tags branch.
				 */
				private boolean sectionOpen;
				private boolean videoOpen;
				private boolean tagsOpen;
				@Override
				public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException{
					try{
						// Register depending on node name
						if (localName.equals("section")){
							sectionOpen = true;
							// A second section element overwrites sectionType and writes into the
							// same fields without another reset.
							sectionType = attributes.getValue("type");
						}
						else if (sectionOpen && localName.equals("video")){
							videoOpen = true;
							videos = new ArrayList<MediaResource>();
						}
						else if (videoOpen){							
							// The element's localName becomes the resource type.
							videos.add(new MediaResource(localName, attributes.getValue("external"), attributes.getValue("internal")));
						}else if (sectionOpen && localName.equals("tags")){
							tagsOpen = true;
							tags = new Hashtable<String, AdTag>();
						}
						else if (tagsOpen){
							tags.put(attributes.getValue("tag"), new AdTag(attributes.getValue("tag"),attributes.getValue("value"),attributes.getValue("url")));
						}
						else if (sectionOpen && localName.equals("format")){
							format = new AdStyle(attributes.getValue("type"),attributes.getValue("bkg"),attributes.getValue("halign"),attributes.getValue("valign"),attributes.getValue("specialContent"), 
									attributes.getValue("forceImg"), attributes.getValue("halignImg"), attributes.getValue("valignImg"), attributes.getValue("ratioScreen"), attributes.getValue("ratioContent"));
						}
						else if (sectionOpen && localName.equals("html5")){							
							html5 = new MediaResource(localName, attributes.getValue("external"), attributes.getValue("internal"));
						}
						else if (sectionOpen && localName.equals("image")){
							image = new MediaResource(localName,attributes.getValue("external"), attributes.getValue("internal"));
						}
						else if (sectionOpen && localName.equals("text")){
							text = new AdText(attributes.getValue("title"),attributes.getValue("desc1"),attributes.getValue("desc2"));
						}
						else if (sectionOpen && localName.equals("close")){
							closeButton = new CloseButton(attributes.getValue("disp"),attributes.getValue("text"),attributes.getValue("halign"),attributes.getValue("valign"),attributes.getValue("color"),attributes.getValue("delay"));
						}
						else if (sectionOpen && localName.equals("time")){
							// A non-numeric duration leaves autoHideDelay at its current value,
							// 10000 after reset.
							if(attributes.getValue("duration")!=null){
								try{
								autoHideDelay = Integer.parseInt(attributes.getValue("duration"));
								}
								catch(NumberFormatException e){
									e.printStackTrace();
								}
							}
						}
						else if (sectionOpen && localName.equals("link")){
							link = new AdLink(attributes.getValue("type"),attributes.getValue("text"),attributes.getValue("param"));
						}					
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				@Override
				public void endElement(String uri, String localName, String name) throws SAXException{
					// video and tags close only while a section is open, matching how they were
					// opened.
					if (localName.equals("section")){
						sectionOpen = false;
					}
					else if (sectionOpen && localName.equals("video")){
						videoOpen = false;
					}else if (sectionOpen && localName.equals("tags")){
						tagsOpen = false;
					}
				}

				
			}
			
			AdHandler myExampleHandler = new AdHandler();
			xr.setContentHandler(myExampleHandler);
			// Parsing reads characters from the in-memory string, so no byte decoding takes place.
			CharArrayReader is = new CharArrayReader(response.toCharArray());						
			xr.parse(new InputSource(is));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * listener, key, subKey, imei, display, animation and driftAnimation are not touched here and
	 * survive each load.
	 */
	private void reset(){
		bitmap = null;
		format = null;
		html5 = null;
		videos = null;
		image = null;
		text = null;
		closeButton = null;
		autoHideDelay = 10000;
		link = null;
		tags = null;
		sectionType = null;
		html=null;
		loaded = false;
		cacheDir = null;
	}
	
	@Override
	public void onClick(View view) {
		// Trace for an app link: when the android__detect and android__launch tags exist, the
		// launcher apps are scanned for a package equal to the detect value. On a match, the
		// launch value is opened, with android__other as the fallback if no activity handles it.
		// Otherwise android__other is opened if present. With no tags, or no other tag and no
		// match, nothing opens and the view is not dismissed.
		if((link!=null)&&(link.type.toLowerCase(Locale.US).equals("app"))){
			if(tags!=null){
				AdTag detectTag = tags.get("android__detect");
				AdTag launchTag = tags.get("android__launch");
				AdTag otherTag = tags.get("android__other");

				if((detectTag!=null)&&(launchTag!=null)){
					Intent i = new Intent(Intent.ACTION_MAIN, null);
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					List<ResolveInfo> pkgAppsList = getContext().getPackageManager().queryIntentActivities( i, 0);
					for(ResolveInfo obj:pkgAppsList){
						String pkgName=obj.activityInfo.applicationInfo.packageName.toLowerCase();
						if(detectTag.value.toLowerCase(Locale.US).equals(pkgName)){
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(launchTag.value));
							try{
								getContext().startActivity(intent);
								// Tracking fires only after startActivity returns. The separator
								// depends on the URL: t becomes t?tracking_id=ID and t?a=1 becomes
								// t?a=1&tracking_id=ID.
								trackUrl(launchTag.url + ((launchTag.url.contains("?")) ? "&" : "?") + "tracking_id=" + getImei());
							}catch(ActivityNotFoundException e){
								if(otherTag!=null){
									intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(otherTag.value));
									getContext().startActivity(intent);
									trackUrl(otherTag.url + ((otherTag.url.contains("?")) ? "&" : "?") + "tracking_id=" + getImei());
								}
							}
							dismiss();
							return;
						}
					}
				}
				if(otherTag!=null){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(otherTag.value));
					getContext().startActivity(intent);
					trackUrl(otherTag.url + ((otherTag.url.contains("?")) ? "&" : "?") + "tracking_id=" + getImei());
					dismiss();
				}
			}
		}else if(link!=null){
			// For non-app links an ActivityNotFoundException from startActivity propagates out of
			// onClick, and dismiss() is skipped.
			String url = link.url + ((link.url.contains("?")) ? "&" : "?") + "tracking_id=" + getImei();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			getContext().startActivity(intent);	
			dismiss();
		}
	}
	
	/**
	 * Fire-and-forget on a new thread; the response is discarded and a null url starts nothing.
	 */
	public void trackUrl(final String url){
		if(url!=null){
			new Thread(new Runnable(){
				@Override
				public void run() {
					AdLoader.fetchText(url);
				}}).start();
		}
	}
	
	public boolean isTablet(){		
		Context context = getContext();
		   // The value 4 equals Configuration.SCREENLAYOUT_SIZE_XLARGE, so xlarge and large size
		   // classes both count as tablets.
		   boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		   boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		   return (xlarge || large);
	}
	
	/**
	 * Requires the context to be an Activity, otherwise the cast throws. On API 8 and later
	 * OrientationLock handles it. Below that, the current rotation is compared with the one
	 * treated as portrait. For example, a phone at ROTATION_0 gets portrait, and a tablet at
	 * ROTATION_0 gets landscape.
	 */
	public void toggleOrientation(){

		/**
		 * Build.VERSION.SDK_INT:The SDK version the application is running on.
		 */
		
		if (Build.VERSION.SDK_INT >= 8) 
			OrientationLock.lockOrientation((Activity) getContext(), this.getContext().getResources());
		else {
		
			int check = ((WindowManager) ((Activity) this.getContext()).getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getOrientation();
		
			int result;
		
			if (check == (this.isTablet() ? Surface.ROTATION_90 : Surface.ROTATION_0))
				result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			else
				result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		
			((Activity) this.getContext()).setRequestedOrientation(result);
		
		}
		
	}
	
	/**
	 * Trace: with a display width of 1080, ratioScreen 50 and ratio 1.5, w = 540 and h = 360. A
	 * ratio of 0 gives WRAP_CONTENT height, and -1 is RelativeLayout.TRUE. Alignments not listed
	 * add no rule.
	 */
	protected RelativeLayout.LayoutParams createLayoutParams(AdStyle.Alignment horizontalAlign, AdStyle.Alignment verticalAlign, float ratioScreen, float ratio){
		int w = (ratioScreen!=0)?(int) ((float) display.getWidth() * ratioScreen / 100f) : display.getWidth();
		int h = (ratio!=0)?(int)((float)w/ratio):display.getHeight();
		// When ratioScreen is 0, h above was computed from the full display width before w is
		// replaced by WRAP_CONTENT.
		w = (ratioScreen!=0)?w:RelativeLayout.LayoutParams.WRAP_CONTENT;
		h = (ratio!=0)?h:RelativeLayout.LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
		if(horizontalAlign==AdStyle.Alignment.CENTER){
			params.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
		}else if(horizontalAlign==AdStyle.Alignment.LEFT){
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		}else if(horizontalAlign==AdStyle.Alignment.RIGHT){
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
		}
		
		if(verticalAlign==AdStyle.Alignment.CENTER){
			params.addRule(RelativeLayout.CENTER_VERTICAL,-1);
		}else if(verticalAlign==AdStyle.Alignment.TOP){
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		}else if(verticalAlign==AdStyle.Alignment.BOTTOM){
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
		}
		
		return params;
	}
	
	public interface PageListener{
		void onPageLoaded(WebView view);
	}
	
	public class AdWebViewClient extends WebViewClient {
		private PageListener listener;
		public AdWebViewClient(PageListener listener){
			 this.listener = listener;
		}
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// The adshift: scheme is matched case-insensitively and is always consumed, even with
        	// no link. Other URLs load normally in the WebView.
        	if(url.toLowerCase().startsWith("adshift://")){
        		if(link!=null){
        			
        			// Passes a null view, which onClick never reads.
        			Ad.this.onClick(null);
        			
        			return true;
        		}else{
        			return true;
        		}
        	}else{
        		return false;
        	}
        }
        
    	@Override
        public void onPageFinished(WebView view, String url) {
    		// This listener is the PageListener field, which shadows Ad's AdListener.
    		if(listener!=null){
    			listener.onPageLoaded(view);
    		}
    	}
    }
}
