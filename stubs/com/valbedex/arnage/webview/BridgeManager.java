// Stand-in for the arnage script bridge's service manager (not in the checkout): it keeps the
// services by name and hands each script call to its service; the ad script is a stand-in
// (assets/arnage.js) that serves no ad.
package com.valbedex.arnage.webview;

import android.util.Log;

import com.valbedex.arnage.webview.bridgeclient.BridgeClient;

import java.util.HashMap;
import java.util.Map;

public class BridgeManager {

	private final WebViewBridge bridge;
	private final Map<String, BridgeClient> services = new HashMap<String, BridgeClient>();

	public BridgeManager(WebViewBridge bridge) {
		this.bridge = bridge;
	}

	public void addService(String name, BridgeClient service) {
		services.put(name, service);
	}

	public void exec(String service, String action, String callbackId, String arguments) {
		BridgeClient client = services.get(service);
		if (client == null) {
			Log.w(WebViewBridge.TAG, "No service " + service);
			return;
		}
		try {
			client.execute(action, arguments, new CallbackContext(callbackId, bridge));
		} catch (Exception e) {
			Log.e(WebViewBridge.TAG, "Call " + service + "." + action + " failed", e);
		}
	}

	/** Hands the message to each service; the first answer that is not null is returned. */
	public Object postMessage(String id, Object data) {
		for (BridgeClient client : services.values()) {
			Object answer = client.onMessage(id, data);
			if (answer != null) {
				return answer;
			}
		}
		return null;
	}
}
