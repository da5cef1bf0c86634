/*
 * Activity that hosts a full-screen transparent AdView, maps its callbacks to benchmark events and
 * to the base class's two exit paths, passes the launch extras to the view as config, then shows
 * it. Loading starts playback, while an error callback or any throwable during setup ends the
 * activity as cancelled with the message as reason, and completion ends it as successful.
 */
package com.valbedex.arnage;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.valbedex.arnage.common.IAdView;

public class AdActivity extends AbstractActivity {

	protected AdView mAdView;

	public static final int STICKY_AD_REQUEST_CODE = 2341;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Bundle config = getConfig();

			// All listeners are attached before init, so any callback fired from within init
			// already reaches them.
			mAdView = new AdView(this);
			mAdView.setOnLoadedListener(new IAdView.OnLoadedListener() {

				@Override
				public void onLoaded() {
					// Ad source is loaded, start playing the ad
					mAdView.startAd();
				}
			});
			mAdView.setOnErrorListener(new IAdView.OnErrorListener() {

				@Override
				public void onError(int errorCode, String message) {
					onFatalError(message);
				}
			});
			mAdView.setOnReadyListener(new IAdView.OnReadyListener() {

				@Override
				public void onReady() {
					fireBenchEvent("onReady");
				}
			});
			mAdView.setOnCompleteListener(new IAdView.OnCompleteListener() {

				@Override
				public void onComplete() {
					fireBenchEvent("onComplete");
					onFinish();
				}
			});
			mAdView.setOnMessageListener(new IAdView.OnMessageListener() {

				@Override
				public void onMessage(String method, Object args) {
					// Each message becomes a benchmark event named after its method; args are
					// ignored.
					fireBenchEvent(method);
				}
			});

			mAdView.setBackgroundColor(Color.TRANSPARENT);
			mAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			mAdView.init(this, config);

			setContentView(mAdView);

		} catch (Throwable e) {
			// The message can be null, and it is then passed on as the reason unchanged.
			onFatalError(e.getMessage());
		}
	}
}
