/*
 * Hosts one generated page in a WebView and starts its script through the inherited bridge. The
 * constructor leaves the view opaque and black. initWebView must run next, because it stores the
 * activity and builds the HTML that loadUrlNow serves for the fixed file URL. startArnage then
 * chooses hardware or software layering from device and option checks, sets transparency to match,
 * and queues a startArnage JavaScript call through the base class's message queue. Ad state
 * messages are handed to at most one listener.
 */
package com.valbedex.arnage.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valbedex.arnage.common.Util;
import com.valbedex.arnage.core.LibManager;

import org.json.JSONException;

public class StickyWebView
		extends WebViewBridge {

	private static final String TAG = "Arnage.StickyWebView";
	/**
	 * Mirrors the current background state, so setTransparency can compare against it and skip
	 * calls that change nothing.
	 */
	private boolean mTransparency;
	private Activity mActivity;
	private AdStateMessageListener mAdStateMessageListener;
	/**
	 * Built by initWebView and null until then, so loadUrlNow serves it only after that call.
	 */
	private String _htmlData;

	public interface AdStateMessageListener {

		/**
		 * forwardAdMessage ignores the returned value.
		 */
		Object onMessage(String id, Object data);

	}

	public StickyWebView(Context context) {
		// The base constructor registers the bridge interface and message queue on this new
		// WebView before any setting below is applied.
		super(new WebView(context));
		Log.w(TAG, "creating StickyWebView with default preferences");
		this.mWebView.clearFormData();
		WebSettings settings = this.mWebView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
		// Lets page media start without a tap; below API 17 the setter does nothing.
		setMediaPlaybackRequiresUserGesture(false);
		this.mWebView.requestFocus();
		this.mWebView.requestFocusFromTouch();
		// Ensures the background is black at the beginning
		mTransparency = false;
		// Matches mTransparency being false, so the first setTransparency(true) really switches
		// the view to transparent.
		this.mWebView.setBackgroundColor(Color.BLACK);
	}

	@SuppressLint("JavascriptInterface")
	public void addJavascriptInterface(Object object, String name) {
		mWebView.addJavascriptInterface(object, name);
	}

	public void clearCache(boolean includeDiskFiles) {
		mWebView.clearCache(includeDiskFiles);
	}

	public void clearHistory() {
		mWebView.clearHistory();
	}

	public void destroy() {
		this.mWebView.destroy();
	}
	
	public void forwardAdMessage(String id, Object data) {
		// With no listener set, the message is dropped without notice.
		if (mAdStateMessageListener != null)
			mAdStateMessageListener.onMessage(id, data);
	}

	@Override
	public Context getContext() {
		return this.mWebView != null ? this.mWebView.getContext() : null;
	}

	@Override
	public WebView getView() {
		return this.mWebView;
	}

	/**
	 * Tries three sources in order and returns true at the first that reports hardware
	 * acceleration: the WebView itself, the window flags, then the activity flags from the package
	 * manager; if none does, it returns false. Before API 17, a model name matching GT-P51
	 * followed by any two characters returns false with no check.
	 */
	@SuppressLint("NewApi")
	public boolean hasHardwareAcceleration(Activity activity) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			if (android.os.Build.MODEL.matches("^GT-P51..$"))
				return false;
		// First check if the webview itself returns yes
		try {
			// A throw here is only logged, so the window and activity checks still run.
			if (Build.VERSION.SDK_INT >= 11 && mWebView.isHardwareAccelerated()) {
				return true;
			}
		} catch (Throwable t) {
			Log.d(TAG, t.getMessage());
		}
		// activity must not be null; startArnage passes mActivity, so initWebView has to be called
		// first.
		Window window = activity.getWindow();
		if (window != null) {
			if ((window.getAttributes().flags
					& WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
				return true;
			}
		}
		try {
			// ActivityInfo.FLAG_HARDWARE_ACCELERATED
			int flagHardwareAccelerated = 1 << 9;
			ActivityInfo activityInfo = activity.getPackageManager()
					.getActivityInfo(activity.getComponentName(), 0);
			if ((activityInfo.flags & flagHardwareAccelerated) != 0) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Chrome", "getActivityInfo(self) should not fail");
		}
		return false;
	}

	/**
	 * config must not be null. When its debug flag is true, opts gains debug, trace level 5 and
	 * console trace output; otherwise it carries only the SDK level.
	 */
	public void initWebView(Activity activity, Bundle config) throws Exception {
		this.mActivity = activity;
		LibManager.getInstance(this.mActivity);
		Bundle opts = new Bundle();
		if (config.getBoolean("debug", false)) {
			opts.putBoolean("debug", true);
			// show errors
			opts.putInt("trace/level", 5);
			opts.putString("trace/type", "console");
		}
		opts.putInt("android/sdkInt", android.os.Build.VERSION.SDK_INT);
		// The first placeholder receives an inline "var arnageOptions = {...};" script and the
		// second the asset URI of arnage.js; the doubled percent signs keep the literal 100%
		// sizes.
		this._htmlData = String
				.format(
						"<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\"><html><head><title>Sticky Arnage</title><meta name='viewport' content='width=device-width, height=device-height, initial-scale=1, minimum-scale=1, maximum-scale=1, user-scalable=no'><meta http-equiv='Content-Type' content='text/html;charset=utf-8' /><meta http-equiv='Content-Security-Policy' content=\"default-src * android-webview-video-poster:; style-src 'self' 'unsafe-inline'; img-src * data: blob: android-webview-video-poster:; script-src * 'unsafe-inline' 'unsafe-eval'\"><script type='text/javascript'>%s;</script><style type='text/css'>body, html { background:transparent; padding : 0px; margin : 0px; width : 100%%; height : 100%%; overflow:hidden; } body div, body video { -webkit-transform: translate3d(0,0,0); } </style><script type='text/javascript' src='%s'></script></head><body></body></html>",
						String.format("var arnageOptions = %s;",
								Util.toJSON(opts)), LibManager.getInstance(
								this.mActivity).getAssetUri("arnage.js"));
		// The fixed URL makes loadUrlNow load _htmlData from memory instead of fetching anything.
		loadUrlNow("file://arnage.valbedex.com");
	}

	public boolean isTransparent() {
		return mTransparency;
	}

	protected void loadConfiguration() {

	}

	public void loadUrlNow(String url) {
		// Only this exact string is served from memory, using itself as the base URL; every other
		// url goes to WebView.loadUrl.
		if (url.equals("file://arnage.valbedex.com")) {
			mWebView.loadDataWithBaseURL(url, _htmlData, "text/html", "UTF-8",
					"");
		} else {
			mWebView.loadUrl(url);
		}
	}

	public void setAdStateMessageListener(AdStateMessageListener listener) {
		mAdStateMessageListener = listener;
	}

	@SuppressLint("NewApi")
	public void setHardwareAcceleration(boolean hasHw) {
		// Below API 11 nothing changes and the view keeps its default layer type.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.mWebView.setLayerType(hasHw ? View.LAYER_TYPE_HARDWARE
					: View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@SuppressLint("NewApi")
	public void setMediaPlaybackRequiresUserGesture(boolean require) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.getSettings().setMediaPlaybackRequiresUserGesture(require);
		}
	}

	/**
	 * Enabling transparency also disables hardware acceleration for the
	 * webview; disabling it re-enables hardware acceleration.
	 */
	public void setTransparency(boolean trans) {
		if (this.mTransparency != trans) {
			this.mTransparency = trans;
			if (this.mTransparency) {
				Log.v(TAG, "enable transparency");
				setHardwareAcceleration(false);
				mWebView.setBackgroundColor(Color.TRANSPARENT);
			} else {
				Log.v(TAG, "disable transparency");
				setHardwareAcceleration(true);
				mWebView.setBackgroundColor(Color.BLACK);
			}
		}
	}

	/**
	 * Copies options, then adds activityOwner (default false) and a parameters bundle. The
	 * advertising ID and its limit-tracking flag go in only when an ID exists. Hardware is used
	 * only if html5 rendering is supported; the hardwareAccelerated option then decides, and
	 * hasHardwareAcceleration runs as its default even when the key is present. Example: html5
	 * supported, no option, window flag set gives hasHw true, an opaque view and the call
	 * "startArnage('name',{...},true);".
	 */
	public void startArnage(String name, Bundle options) throws JSONException {
		Bundle config = new Bundle(options);
		config.putBoolean("activityOwner", options.getBoolean("activityOwner",
				false));
		Bundle params = new Bundle();
		params.putString("focus", "true");
		params.putString("percentViewable", "100");
		params.putString("componentId", "arnage");
		params.putString("supportsFlash", "false");
		params.putString("supportsJavascript", "true");
		params.putString("componentVersion", LibManager.getInstance(mActivity)
				.getVersion());
		String adid = LibManager.getInstance(mActivity).getAdvertisingID();
		if (adid != null) {
			params.putBoolean("limitTracking", LibManager
					.getInstance(mActivity).isTrackingLimited());
			params.putString("deviceIfa", adid);
		}
		config.putBundle("parameters", params);
		boolean hasWebGlRendering = LibManager.getInstance(this.mActivity)
				.isRenderingModeSupported("html5");
		boolean hasHw = hasWebGlRendering && options.getBoolean("hardwareAccelerated",
				hasHardwareAcceleration(this.mActivity));
		if (hasHw) {
			// Always disable transparency for WebGL enabled browsers
			setTransparency(false);
		} else {
			setTransparency(true);
		}
		// name is placed between single quotes as given.
		sendJavascript(String.format("startArnage('%s',%s,%s);", name,
				Util.toJSON(config), hasHw ? "true" : "false"));
	}

}
