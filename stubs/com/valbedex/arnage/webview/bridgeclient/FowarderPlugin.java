// Stand-in for the arnage script bridge's state and ad event service (not in the checkout): it
// hands each event the script sends to the sticky web view as a message.
package com.valbedex.arnage.webview.bridgeclient;

import com.valbedex.arnage.webview.CallbackContext;
import com.valbedex.arnage.webview.StickyWebView;

import org.json.JSONArray;

public class FowarderPlugin extends BridgeClient {

	private final StickyWebView view;

	public FowarderPlugin(StickyWebView view) {
		this.view = view;
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		view.forwardAdMessage(action, args);
		return true;
	}
}
