/*
 * Frame view that forwards playback, ad-control, menu and lifecycle calls to an AdVideoCore held
 * in mProxy. Every constructor creates the core and a progress view filling the frame; init then
 * adds the core as a further child and initialises it. When the core reports ready, the frame
 * clears its children and shows the view that ProxyUtil.getProxified returns for the core, then
 * calls the caller's ready listener. Media listeners, controller, URI and path are stored and
 * handed on to the core.
 */
package com.valbedex.arnage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.valbedex.arnage.common.IAdVideo;
import com.valbedex.arnage.common.ProgressView;
import com.valbedex.arnage.common.ProxyUtil;
import com.valbedex.arnage.common.Util;
import com.valbedex.arnage.core.AdVideoCore;

import org.xmlpull.v1.XmlPullParser;

public class AdVideo extends FrameLayout implements IAdVideo {

	private static final String TAG = "Arnage.AdVideo";

	private Activity mActivity;
	private Bundle mConfig;
	private Bundle mParameters;
	private MediaPlayer.OnErrorListener mErrorListener = null;
	private OnReadyListener mReadyListener = null;
	private MediaPlayer.OnPreparedListener mPreparedListener = null;
	private MediaPlayer.OnCompletionListener mCompletionListener = null;
	private OnMessageListener mMessageListener = null;
	private ProgressView mProgressView;

	private MediaController mMediaController;
	private Uri mUri;
	private String mPath;

	/**
	 * Set only by the three-argument constructor and read only by getAudioSessionId.
	 */
	private VideoView mVideoView;

	private boolean mInitialized = false;

	/**
	 * Created by every constructor; init, dispose, onDestroy and onBackPressed use it without a
	 * null check.
	 */
	private AdVideoCore mProxy;

	/**
	 * This constructor reads config from the attributes, then creates the proxy and progress
	 * view as the other constructors do.
	 */
	public AdVideo(Context context, AttributeSet attr) {

		super(context, attr);

		// Parser-backed attribute sets, as during inflation, are read through the parser overload.
		if(attr instanceof XmlPullParser ){
			mConfig = Util.getConfig((XmlPullParser)attr);	
		}else{
			mConfig = Util.getConfig(attr);			
		}
		mProxy = new AdVideoCore(context);

		// The progress view is added here, before init adds the core beside it.
		initAdVideoView();
	}

	public AdVideo(Context context) {
		super(context);
		mProxy = new AdVideoCore(context);

		initAdVideoView();
	}

	public AdVideo(Context context, VideoView videoView) {
		super(context);

		mProxy = new AdVideoCore(context);

		// Only this constructor supplies a VideoView, which getAudioSessionId needs for a non-zero
		// result.
		mVideoView = videoView;

		initAdVideoView();
	}

	protected void initAdVideoView() {
		mProgressView = new ProgressView(getContext());
		addView(mProgressView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setOnReadyListener(OnReadyListener listener) {
		// The wrapper reads this field when the core reports ready, so the latest listener set
		// here is the one called.
		mReadyListener = listener;
		if (mProxy != null) {
			final AdVideo frame = this;
			mProxy.setOnReadyListenerProxy(new OnReadyListener() {

				@Override
				public void onReady() {
					// Replace the progress view with the proxied view
					View proxy = (View) ProxyUtil.getProxified(mProxy);
					// The child shown is whatever getProxified returns for the core, not
					// necessarily the core that init added; removeAllViews drops that child and
					// the progress view before the new one is added.
					proxy.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					frame.removeAllViews();
					frame.addView(proxy);
					if(null != mReadyListener){
						mReadyListener.onReady();
					}
				}

			});
		}
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mErrorListener = listener;
		if (mProxy != null) {
			mProxy.setOnErrorListener(mErrorListener);
		}
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mPreparedListener = listener;
		if (mProxy != null) {
			mProxy.setOnPreparedListener(mPreparedListener);
		}
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mCompletionListener = listener;
		if (mProxy != null) {
			mProxy.setOnCompletionListener(mCompletionListener);
		}
	}

	@Override
	public void setOnMessageListener(OnMessageListener listener) {
		mMessageListener = listener;
		if (mProxy != null) {
			mProxy.setOnMessageListener(mMessageListener);
		}
	}

	private void onFatalError(Throwable e) {
		e.printStackTrace();
		if (null != mErrorListener) {
			mErrorListener.onError(null, -1, 0);

		}
	}

	public void init(Activity activity) {
		init(activity, null);
	}

	@Override
	public void init(Activity activity, Bundle parameters) {
		// init must run only once, because adding the same core a second time throws since it
		// already has a parent.
		addView(mProxy);
		mProxy.init(activity, parameters);
	}

	@Override
	public boolean canPause() {
		// These queries return false or 0 when there is no core.
		return null != mProxy ? mProxy.canPause() : false;
	}

	@Override
	public boolean canSeekBackward() {
		return null != mProxy ? mProxy.canSeekBackward() : false;
	}

	@Override
	public boolean canSeekForward() {
		return null != mProxy ? mProxy.canSeekForward() : false;
	}

	@Override
	public int getBufferPercentage() {
		return null != mProxy ? mProxy.getBufferPercentage() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return null != mProxy ? mProxy.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		return null != mProxy ? mProxy.getDuration() : 0;
	}

	@Override
	public boolean isPlaying() {
		return null != mProxy ? mProxy.isPlaying() : false;
	}

	@Override
	public void pause() {
		if (null != mProxy) {
			mProxy.pause();
		}
	}

	@Override
	public void seekTo(int pos) {
		if (null != mProxy) {
			mProxy.seekTo(pos);
		}
	}

	@Override
	public void start() {
		if (null != mProxy) {
			mProxy.start();
		}
	}

	/**
	 * onDestroy and onBackPressed both just dispose the core and return its result.
	 */
	@Override
	public boolean onDestroy() {
		return dispose();
	}

	@Override
	public boolean dispose() {
		return mProxy.dispose();
	}

	@Override
	public boolean onBackPressed() {
		return dispose();
	}

	@Override
	public void setMediaController(MediaController controller) {
		mMediaController = controller;
		if (null != mProxy) {
			mProxy.setMediaController(controller);
		}
	}

	@Override
	public void setVideoURI(Uri uri) {
		// The URI is remembered locally and forwarded; setVideoPath does the same for a path
		// string.
		mUri = uri;
		if (null != mProxy) {
			mProxy.setVideoURI(uri);
		}
	}

	@Override
	public void setVideoPath(String path) {
		mPath = path;
		if (null != mProxy) {
			mProxy.setVideoPath(path);
		}
	}

	@Override
	public void stopPlayback() {
		if (null != mProxy) {
			mProxy.stopPlayback();
		}
	}

	@Override
	public int getAudioSessionId() {
		// The id comes from the optional VideoView and only on API 18 or later, where
		// VideoView.getAudioSessionId exists; otherwise the result is 0.
		if (null != mVideoView && Build.VERSION.SDK_INT >= 18) {
			int id = mVideoView.getAudioSessionId();

			return id;
		} else {
			return 0;
		}
	}

	@Override
	public void pauseAd() {
		if (null != mProxy) {
			mProxy.pauseAd();
		}
	}

	@Override
	public void startAd() {
		if (null != mProxy) {
			mProxy.startAd();
		}

	}

	@Override
	public void resumeAd() {
		if (null != mProxy) {
			mProxy.resumeAd();
		}
	}

	@Override
	public void stopAd() {
		if (null != mProxy) {
			mProxy.stopAd();
		}
	}

	@Override
	public void skipAd() {
		if (null != mProxy) {
			mProxy.skipAd();
		}
	}

	@Override
	public boolean isAdRunning() {
		return mProxy != null ? mProxy.isAdRunning() : false;
	}

	@Override
	public boolean onPause() {
		// Lifecycle hooks answer true without a core, while the three menu hooks below answer
		// false.
		return mProxy != null ? mProxy.onPause() : true;
	}

	@Override
	public boolean onResume() {
		return mProxy != null ? mProxy.onResume() : true;
	}

	@Override
	public boolean onNewIntent(Intent intent) {
		return mProxy != null ? mProxy.onNewIntent(intent) : true;
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		return mProxy != null ? mProxy.onActivityResult_2(requestCode, resultCode, data) : true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mProxy != null ? mProxy.onCreateOptionsMenu(menu) : false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return mProxy != null ? mProxy.onPrepareOptionsMenu(menu) : false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mProxy != null ? mProxy.onOptionsItemSelected(item) : false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		// Key-up events go to the core; without one the method reports true.
		return mProxy != null ? mProxy.onKeyUp(keyCode, event) : true;
	}
}
