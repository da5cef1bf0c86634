// Stand-in for the arnage script bridge's callback context (not in the checkout): it sends a
// service's result back to the script call that asked for it.
package com.valbedex.arnage.webview;

public class CallbackContext {

	private final String callbackId;
	private final WebViewBridge bridge;

	public CallbackContext(String callbackId, WebViewBridge bridge) {
		this.callbackId = callbackId;
		this.bridge = bridge;
	}

	public void sendResult(NativeResult result) {
		bridge.sendNativeResult(result, callbackId);
	}
}
