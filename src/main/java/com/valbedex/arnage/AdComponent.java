/*
 * Frame view that forwards component, player-state, cue-point, menu and lifecycle calls to an
 * AdComponentCore held in mProxy, storing each listener locally before passing it on. The loading
 * listener is wrapped: on success or failure the core itself, cast to a View, replaces whatever
 * the frame shows, such as the progress placeholder, and only then does the caller's listener run.
 * Player-state overloads fill absent arguments with null and all end in the core's three-argument
 * call.
 */
package com.valbedex.arnage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valbedex.arnage.common.IAdComponent;
import com.valbedex.arnage.common.IAdComponentCore;
import com.valbedex.arnage.common.ProgressView;
import com.valbedex.arnage.common.Util;
import com.valbedex.arnage.core.AdComponentCore;

import org.xmlpull.v1.XmlPullParser;

public class AdComponent extends FrameLayout implements IAdComponent {

	private static final String TAG = "Arnage.AdVideo";

	private Activity mActivity;
	/**
	 * Parsed from layout attributes and set only by the attribute constructor.
	 */
	private Bundle mConfig;
	private Bundle mParameters;
	private OnComponentListener mComponentListener = null;
	private OnRequestPlayerListener mRequestPlayerListener = null;
	private OnLoadingListener mLoadingListener = null;
	private ProgressView mProgressView;

	private boolean mInitialized = false;

	/**
	 * Set by both constructors; setOnLoadingListener casts it to View, so the core must also be a
	 * View.
	 */
	private IAdComponentCore mProxy;

	/**
	 * This constructor reads config from the attributes and creates mProxy.
	 */
	public AdComponent(Context context, AttributeSet attr) {

		super(context, attr);

		// When the attribute set is also a parser, as during layout inflation, the parser overload
		// reads it; otherwise the AttributeSet overload does.
		if (attr instanceof XmlPullParser) {
			mConfig = Util.getConfig((XmlPullParser) attr);
		} else {
			mConfig = Util.getConfig(attr);
		}
		// Unlike the one-argument constructor, this one adds no progress view, so the frame shows
		// nothing until showProxy inserts the core.
		mProxy = new AdComponentCore(context);
	}

	public AdComponent(Context context) {
		super(context);

		// The placeholder is added before the core exists and stays until a load succeeds or
		// fails.
		initAdComponentView();
		mProxy = new AdComponentCore(context);
	}

	protected void initAdComponentView() {
		mProgressView = new ProgressView(getContext());
		addView(mProgressView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setOnComponentListener(OnComponentListener listener) {
		mComponentListener = listener;
		if (mProxy != null) {
			mProxy.setOnComponentListener(mComponentListener);
		}
	}

	@Override
	public void setOnRequestPlayerListener(OnRequestPlayerListener listener) {
		mRequestPlayerListener = listener;
		if (mProxy != null) {
			mProxy.setOnRequestPlayerListener(mRequestPlayerListener);
		}
	}

	@Override
	public void setOnLoadingListener(OnLoadingListener listener) {
		// The wrapper reads this field when a callback fires, so the latest listener set here is
		// the one called.
		mLoadingListener = listener;
		if (mProxy != null) {
			// Captured so the anonymous listener can change this frame rather than refer to
			// itself.
			final AdComponent frame = this;
			mProxy.setOnLoadingListener(new OnLoadingListener() {

				@Override
				public void onLoadSucceeded(Object adViewProxy) {
					// The core is shown on success and on failure alike, so the placeholder never
					// outlives a finished load.
					showProxy();
					if (null != mLoadingListener) {
						mLoadingListener.onLoadSucceeded(adViewProxy);
					}
				}

				@Override
				public void onLoadFailed(Object data) {
					showProxy();
					if (null != mLoadingListener) {
						mLoadingListener.onLoadFailed(data);
					}

				}

				// Replaces the progress view with the proxy view
				protected void showProxy() {
					// removeAllViews first detaches the core if an earlier call had added it, so
					// calling this again does not fail on a child that already has a parent.
					View proxy = (View) mProxy;
					proxy.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					frame.removeAllViews();
					frame.addView(proxy);
				}
			});
		}
	}

	public void init(Activity activity) {
		// Same as init with no parameters.
		init(activity, null);
	}

	@Override
	public void init(Activity activity, Bundle parameters) {
		// Unlike most forwarders this has no null guard, so it needs the proxy created by the
		// constructors. The same holds for onDestroy and onBackPressed.
		mProxy.init(activity, parameters);
	}

	private void onFatalError(Throwable e) {
		if (null != mLoadingListener) {
			mLoadingListener.onLoadFailed(e.getMessage());
		}
	}

	@Override
	public boolean onDestroy() {
		return mProxy.onDestroy();
	}

	@Override
	public boolean onBackPressed() {
		return mProxy.onBackPressed();
	}

	@Override
	public void dispose() {
		if (null != mProxy) {
			mProxy.dispose();
		}
	}

	@Override
	public void onPlayerStart(PreventDefaultCallback callback) {
		if (null != mProxy) {
			mProxy.onPlayerStart(callback);
		}
	}

	/**
	 * A state change without extras or callback reaches the core as state, null, null.
	 */
	@Override
	public void onPlayerStateChanged(String state) {
		if (null != mProxy) {
			mProxy.onPlayerStateChanged(state, null, null);
		}
	}

	@Override
	public void onPlayerStateChanged(String state, Bundle parameters) {
		if (null != mProxy) {
			mProxy.onPlayerStateChanged(state, parameters, null);
		}
	}

	@Override
	public void onPlayerStateChanged(String state, PreventDefaultCallback callback) {
		if (null != mProxy) {
			mProxy.onPlayerStateChanged(state, null, callback);
		}
	}

	@Override
	public void onPlayerStateChanged(String state, Bundle parameters, PreventDefaultCallback callback) {
		if (null != mProxy) {
			mProxy.onPlayerStateChanged(state, parameters, callback);
		}
	}

	@Override
	public void onAdContainerSizeChanged(int width, int height, String orientation) {
		if (null != mProxy) {
			mProxy.onAdContainerSizeChanged(width, height, orientation);
		}
	}

	@Override
	public void onVolumeLevelChanged(float volume) {
		if (null != mProxy) {
			mProxy.onVolumeLevelChanged(volume);
		}
	}

	@Override
	public void addCuePoint(Bundle cuePoint) {
		if (null != mProxy) {
			mProxy.addCuePoint(cuePoint);
		}
	}

	@Override
	public void removeCuePoint(int time) {
		if (null != mProxy) {
			mProxy.removeCuePoint(time);
		}
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		// Without a core, this and the other boolean hooks below answer true; with one, they
		// return the core's answer.
		return mProxy != null ? mProxy.onActivityResult_2(requestCode, resultCode, data) : true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mProxy != null ? mProxy.onCreateOptionsMenu(menu) : true;
	}

	@Override
	public boolean onNewIntent(Intent intent) {
		return mProxy != null ? mProxy.onNewIntent(intent) : true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mProxy != null ? mProxy.onOptionsItemSelected(item) : true;
	}

	@Override
	public boolean onPause() {
		return mProxy != null ? mProxy.onPause() : true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return mProxy != null ? mProxy.onPrepareOptionsMenu(menu) : true;
	}

	@Override
	public boolean onResume() {
		return mProxy != null ? mProxy.onResume() : true;
	}
}
