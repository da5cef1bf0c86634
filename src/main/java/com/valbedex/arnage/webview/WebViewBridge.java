/*
 * Links a WebView and native code both ways. Page scripts call exec on the object registered as
 * NativeInterface, which passes the call to a BridgeManager. Native code queues statements and
 * callback results for the page through a NativeToJsMessageQueue. The constructor wires up both
 * paths, so later methods rely on mWebView being set.
 */
package com.valbedex.arnage.webview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class WebViewBridge {

	public static final String TAG = "Arnage.WebViewBridge";

	private static final String JAVA_INTERFACE_NAME = "NativeInterface";
	private BridgeManager bridge;

	/**
	 * Remembers the last page URL; about:blank and javascript: loads leave it unchanged.
	 */
	String loadedUrl;

	protected WebView mWebView;

	private NativeToJsMessageQueue nativeToJsMessageQueue;

	public WebViewBridge(WebView webView) {
		this.mWebView = webView;
		this.mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

		// Exposes this object's @JavascriptInterface methods to page scripts under that name.
		this.mWebView.addJavascriptInterface(this, JAVA_INTERFACE_NAME);
		bridge = new BridgeManager(this);

		nativeToJsMessageQueue = new NativeToJsMessageQueue(mWebView,
				JAVA_INTERFACE_NAME);
	}

	@JavascriptInterface
	public void exec(final String service, final String action,
			final String callbackId, final String arguments) {
		// The four strings go to BridgeManager unchanged, on the thread WebView uses for interface
		// calls.
		bridge.exec(service, action, callbackId, arguments);
	}

	public BridgeManager getBridgeManager() {
		return bridge;
	}

	public Context getContext() {
		return mWebView.getContext();
	}

	public View getView() {
		return mWebView;
	}

	public void loadUrl(String url) {
		loadUrlIntoView(url);
	}

	public void loadUrlIntoView(String url) {
		Log.d(TAG, ">>> loadUrl(" + url + ")");
		if (url.equals("about:blank") || url.startsWith("javascript:")) {
			mWebView.loadUrl(url);
		} else {
			this.loadedUrl = url;
			mWebView.loadUrl(url);
		}
	}

	public Object onMessage(String id, Object data) {
		return null;
	}

	public void onPause() {
		// onPause and onResume both depend on the page defining document.fire.
		sendJavascript("document.fire(\"disappear\");");
	}

	public void onResume() {
		sendJavascript("document.fire(\"appear\");");
	}

	public Object postMessage(String id, Object data) {
		return this.bridge.postMessage(id, data);
	}

	public void sendJavascript(String statement) {
		nativeToJsMessageQueue.addJavaScript(statement);
	}

	public void sendNativeResult(NativeResult result, String callbackId) {
		nativeToJsMessageQueue.addNativeResult(result, callbackId);
	}

}
