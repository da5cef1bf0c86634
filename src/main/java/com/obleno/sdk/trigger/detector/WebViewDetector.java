package com.obleno.sdk.trigger.detector;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obleno.sdk.vast.interactive.InteractiveAds;

public class WebViewDetector implements InteractiveDetector {
	private Context context;
	private WebView webView;
	private DetectorListener listener;
	private InteractiveAds request;

	public WebViewDetector(Context context, InteractiveAds request, String url) {
		this.context = context;
		this.request = request;
		final String pageUrl = url;

		// WebView must be created and used on the main thread, so setup is posted there, and
		// webView stays null until the posted task runs.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				webView = new WebView(context);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.loadUrl(pageUrl);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {

					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {

						// Returning true keeps the WebView from loading the signalling URL; any
						// other URL loads normally.
						if (url.startsWith("mraid://shakeDetected")) {
							listener.onDetected(WebViewDetector.this);

							return true;
						}

						return false;
					}
				});
			}
		};
		mainHandler.post(myRunnable);

	}
	
	@Override
	public void start() {
	}

	@Override
	public void setListener(DetectorListener listener) {
		this.listener = listener;
	}

	@Override
	public void stop() {
		webView.loadUrl("javascript:stopDetecting()");
		webView.destroy();
		webView = null;
	}

	@Override
	public InteractiveAds getRequest() {
		return request;
	}
}
