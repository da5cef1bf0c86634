// Stand-in for the arnage script bridge's call result (not in the checkout): a JSON message.
package com.valbedex.arnage.webview;

public class NativeResult {

	public final String message;

	public NativeResult(String message) {
		this.message = message;
	}
}
