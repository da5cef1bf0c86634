// Stand-in for the arnage script bridge's native-to-script queue (not in the checkout): it runs each
// statement in the web view on its UI thread.
package com.valbedex.arnage.webview;

import android.webkit.WebView;

public class NativeToJsMessageQueue {

	private final WebView webView;
	private final String interfaceName;

	public NativeToJsMessageQueue(WebView webView, String interfaceName) {
		this.webView = webView;
		this.interfaceName = interfaceName;
	}

	public void addJavaScript(final String statement) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.evaluateJavascript(statement, null);
			}
		});
	}

	public void addNativeResult(NativeResult result, String callbackId) {
		addJavaScript(interfaceName + ".callback(" + org.json.JSONObject.quote(callbackId) + ", " + result.message + ");");
	}
}
