// Stand-in for the arnage script bridge's logger service (not in the checkout): it logs what the
// script sends.
package com.valbedex.arnage.webview.bridgeclient;

import android.util.Log;

import com.valbedex.arnage.webview.CallbackContext;

import org.json.JSONArray;

public class LoggerPlugin extends BridgeClient {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		Log.d("Arnage.Logger", action + " " + args);
		return true;
	}
}
