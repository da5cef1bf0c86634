// Stand-in for the arnage script bridge's child browser service (not in the checkout): it opens a
// page in the device's browser.
package com.valbedex.arnage.webview.bridgeclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valbedex.arnage.webview.CallbackContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildBrowser extends BridgeClient {

	private final Context context;

	public ChildBrowser(Context context) {
		this.context = context;
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if ("showWebPage".equals(action)) {
			showWebPage(args.getString(0), args.optJSONObject(1));
			return true;
		}
		return false;
	}

	public void showWebPage(String url, JSONObject options) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
