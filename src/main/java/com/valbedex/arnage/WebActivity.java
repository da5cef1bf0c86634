/*
 * Shows a WebView with JavaScript enabled that loads the 'webURL' configuration entry.
 * MyChromeClient swaps the whole content view to a video when the page goes full screen, and back
 * to the WebView when the video hides.
 */
package com.valbedex.arnage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * This activity loads the page given by the 'webURL' configuration property
 * and plays its videos through a ChromeClient.
 */
public class WebActivity extends AbstractActivity {
	
	protected WebView mWebView;
	protected ChromeClient mChromeClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Bundle parameters = getConfig();
			mWebView = new WebView(this);
			
		    WebSettings webSettings = mWebView.getSettings();
		    webSettings.setJavaScriptEnabled(true);

			// Set on the same Bundle that is handed to the client, so the client's parameters
			// carry activityOwner=true.
			parameters.putBoolean("activityOwner",true);
			mChromeClient = new MyChromeClient(this,parameters);
			mWebView.setWebChromeClient(mChromeClient);

			String webURL = parameters.getString("webURL");

			if(webURL == null || webURL.length()==0) {
				throw new Exception("'webURL' property missing.");
			}

			mWebView.loadUrl(webURL);
			setContentView(mWebView);
			
		} catch(Throwable t) {
			t.printStackTrace();
			onFatalError(t.getMessage());
		}
	}
	
	
	public class MyChromeClient extends ChromeClient {

        AdViewCallback mCallback;

		public MyChromeClient(Activity activity, Bundle parameters) {
			super(activity, parameters);
		}

		@Override
		public void onShowAdView(View view, AdViewCallback callback) {
			mCallback = callback;
			WebActivity.this.setContentView(view);
		}

		/**
		 * Restores the WebView first, then relies on mCallback from the preceding onShowAdView to
		 * stop the video and notify webkit.
		 */
		@Override
		public void onHideAdView() {
			WebActivity.this.setContentView(mWebView);
			mCallback.onAdViewHidden();
		}
	}
}
