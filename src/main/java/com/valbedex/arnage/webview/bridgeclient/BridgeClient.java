package com.valbedex.arnage.webview.bridgeclient;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.valbedex.arnage.webview.CallbackContext;
import com.valbedex.arnage.webview.StickyWebView;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BridgeClient {

	public StickyWebView webView;

	private String serviceName;

	public boolean execute(String action, String rawArgs,
			CallbackContext callbackContext) throws JSONException {
		return execute(action, new JSONArray(rawArgs), callbackContext);
	}

	public abstract boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException;

	public String getServiceName() {
		return serviceName;
	}

	public void initialize(Activity activity, StickyWebView mWebView) {}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	/*
	 * Called when the activity will be destroyed.
	 */
	public void onDestroy() {
	}

	public Object onMessage(String id, Object data) {
		return null;
	}

	/*
	 * Called when the activity receives a new intent
	 */
	public void onNewIntent(Intent intent) {
	}

	/*
	 * Called when the URL of the webview changes.
	 */
	public boolean onOverrideUrlLoading(String url) {
		return false;
	}

	/*
	 * Called when the system is about to start resuming a previous activity.
	 */
	public void onPause(boolean multitasking) {
	}

	public void onReset() {
	}

	/*
	 * Called when the activity will start interacting with the user.
	 */
	public void onResume(boolean multitasking) {
	}

	/*
	 * Called when the activity is becoming visible to the user.
	 */
	public void onStart() {
	}

	/*
	 * Called when the activity is no longer visible to the user.
	 */
	public void onStop() {
	}

	/*
	 * Called by privateInitialize after initialize.
	 */
	protected void pluginInitialize() {
	}

	public final void privateInitialize(String serviceName,
			Activity activity, StickyWebView mWebView) {
		this.serviceName = serviceName;
		this.webView = mWebView;
		initialize(activity, mWebView);
		pluginInitialize();
	}

	public Uri remapUri(Uri uri) {
		return null;
	}

	public Boolean shouldAllowBridgeAccess(String url) {
		return shouldAllowNavigation(url);
	}

	public Boolean shouldAllowNavigation(String url) {
		return null;
	}

	public Boolean shouldAllowRequest(String url) {
		return null;
	}

	public Boolean shouldOpenExternalUrl(String url) {
		return null;
	}
}
