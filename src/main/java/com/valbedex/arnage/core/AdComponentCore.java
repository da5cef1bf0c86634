/*
 * Hosts an ad component in a StickyView web page and translates between native callers and the
 * page's script API. Native events such as player state, volume, container size and cue points
 * become calls under com.valbedex.mobile.component. Messages sent back by the page go through
 * onAdMessage and onStateMessage to the loading, player-request and component listeners. Load
 * outcomes are stored, so a listener attached later still receives them. Shutdown runs through
 * dispose, a timeout timer and onComplete, and the mComplete flag keeps onComplete from notifying
 * and releasing more than once.
 */
package com.valbedex.arnage.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.valbedex.arnage.common.IAdComponent;
import com.valbedex.arnage.common.IAdComponentCore;
import com.valbedex.arnage.common.JSResultCallback;
import com.valbedex.arnage.common.ProgressView;
import com.valbedex.arnage.common.ProxyUtil;
import com.valbedex.arnage.common.Util;
import com.valbedex.arnage.webview.BridgeManager;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class AdComponentCore extends StickyView implements IAdComponentCore {
	private static final String TAG = "Arnage.AdComponentCore";
	private IAdComponent.OnLoadingListener mOnLoadingListener;
	private IAdComponent.OnComponentListener mOnComponentListener;
	private IAdComponent.OnRequestPlayerListener mOnRequestPlayerListener;
	/**
	 * Stored so setOnLoadingListener can replay the outcome; a stored failure takes precedence
	 * over a success.
	 */
	private Object mLoadSucceededEvent, mLoadFailedEvent;
	/**
	 * True once the page has reported either loadSucceeded or loadFailed.
	 */
	private boolean mLoaded;
	/**
	 * Non-null only while a dispose waits for the page. onAdMessage uses its presence to tell that
	 * adsComplete arrived in reply to a dispose.
	 */
	private Timer mDisposeTimeout;
	/**
	 * Set when ads finish, by adsComplete or by onComplete; only init clears it.
	 */
	private boolean mComplete;
	/**
	 * Covers the component until the page sends its loading state message; null afterwards.
	 */
	private ProgressView mProgressView;	
	
	public AdComponentCore(Context context) {
		super(context, "component");
		setBackgroundColor(Color.TRANSPARENT);		
	}

    public AdComponentCore(Context context, VideoView videoView) {
        super(context, "component");

        setBackgroundColor(Color.TRANSPARENT);
    }
	
	@Override
	public void addCuePoint(Bundle cuePoint) {
		try {
			// The cue point bundle is turned into a JSON literal and placed straight into the
			// call; if the conversion fails, the error is only logged and nothing is sent.
			sendJavascript(String.format("com.valbedex.mobile.component.addCuePoint(%s)", Util.toJSON(cuePoint)));
		} catch(JSONException ex) {
			Log.w(TAG, "Unexpected json data", ex);
		}	
	}
	
	@Override
	public void dispose() {
	    // Does nothing once complete. With no web view there is nothing to wait for, so the
	    // component finishes immediately.
	    if (!mComplete) {
			if (appView == null) {
				onComplete();
			} else if (mDisposeTimeout == null) {
				mDisposeTimeout = new Timer();				
				// If the page never answers with adsComplete, onComplete fires on the timer thread
				// after disposeTimeout milliseconds, 5000 by default.
				mDisposeTimeout.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						onComplete();
					}
				}
				, mConfig.getInt("disposeTimeout", 5000));
	
				BridgeManager bridge = appView.getBridgeManager();
				if (bridge != null) {
					bridge.postMessage("onDispose", null);	
				}
	
				// Only a page that is ready can answer dispose; otherwise the component finishes
				// now, and onComplete also cancels the timer just scheduled.
				if (isArnageReady()) {
					sendJavascript("com.valbedex.mobile.component.dispose()");
				} else {
					onComplete();				
				}
			}
		}
	}	

	@Override
	public void init(Activity activity, Bundle parameters) {
		// Clears the load and completion flags and covers the component with a full-size progress
		// view until the page reports loading.
		mLoaded = false;
		mComplete = false;
		
		mProgressView = new ProgressView(getContext());
		addView(mProgressView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));		
		
		super.init(activity, parameters);
	}

	@Override
	public void onAdContainerSizeChanged(int width, int height, String mode) {
		// For example, width 320, height 180 and mode fullscreen produce
		// onAdContainerSizeChanged(320,180,'fullscreen').
		sendJavascript(String.format("com.valbedex.mobile.component.onAdContainerSizeChanged(%d,%d,'%s')", width, height, mode));
	}

	@Override
	protected void onAdMessage(String header, JSONArray parameters) throws Exception {
		// Both load messages mark the component as loaded and store the payload for later replay,
		// then notify the current loading listener if there is one.
		if (header.equals("loadSucceeded")) {			
			mLoaded = true;
			mLoadSucceededEvent = parameters;
		
			if (mOnLoadingListener != null) 
				mOnLoadingListener.onLoadSucceeded(parameters);

		} else if (header.equals("loadFailed")) {
			mLoaded = true;
			mLoadFailedEvent = parameters;

			if (mOnLoadingListener != null) 
				mOnLoadingListener.onLoadFailed(parameters);
		} else if (header.equals("requestPlay")) {
			if (mOnRequestPlayerListener != null) {
				mOnRequestPlayerListener.onRequestPlay(parameters);
			}
		} else if (header.equals("requestPause")) {
			if (mOnRequestPlayerListener != null) {
				mOnRequestPlayerListener.onRequestPause(parameters);
			}
		} else if (mOnComponentListener != null) {
			boolean releaseAfter = false;
			// If adsComplete arrives while a dispose timer runs, the timer is cancelled so it
			// cannot fire onComplete, and a release is arranged for after dispatch.
			if (header.equals("adsComplete")) {
				mComplete = true;
				releaseAfter = mDisposeTimeout != null;
				if (releaseAfter) {
					mDisposeTimeout.cancel();
					mDisposeTimeout = null;
				}
			}
			
			// Dispatch to a matching "on<Header>" listener method when present, otherwise to onMessage
			String listenerName = "on" + header.substring(0, 1).toUpperCase() + header.substring(1);
			Method meth = null;
			try {
				meth = mOnComponentListener.getClass().getMethod(listenerName, Object.class); 
			} catch (Throwable ex) {
			}
			
			if (meth != null) {
				// The JSONArray is passed as the single argument; an exception thrown by the
				// listener propagates wrapped in InvocationTargetException.
				meth.invoke(mOnComponentListener, parameters);
			} else {
				mOnComponentListener.onMessage(header, parameters);
			}
			
			// Release is posted to the UI thread only after the listener call, so the listener
			// hears adsComplete before the view is released.
			if (releaseAfter) {
				((Activity)getContext()).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						release();
					}
				});
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Before completion the back press is consumed and starts a dispose. After completion it
		// returns false, and dispose does nothing.
		boolean preventDefault = !mComplete;
		dispose();
		return preventDefault;
	}

	/**
	 * Synchronized because the timer thread and the caller's thread can both reach here. The timer
	 * is cleared on every call, but notification and release are queued only while mComplete is
	 * still false.
	 */
	protected synchronized void onComplete() {
		if (mDisposeTimeout != null) {
			mDisposeTimeout.cancel();
		}
		
		mDisposeTimeout = null;		
		if (!mComplete) {
			mComplete = true;
			((Activity)getContext()).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (mOnComponentListener != null) {
						mOnComponentListener.onAdsComplete(null);
					}
					
					release();
				}
			});
		}
	}

	@Override
	protected void onError(String message, int errorCode) {
		if (mOnLoadingListener != null) {
			mOnLoadingListener.onLoadFailed(message);
		}
	}

	@Override
	public void onPlayerStart(IAdComponent.PreventDefaultCallback callback) {
		onPlayerStateChanged("playerstart", null, callback);	
	}
	
	@Override
	public void onPlayerStartProxy(Object proxy) {
        // ProxyUtil adapts the untyped proxy object to the callback interface; each of the other
        // Proxy methods follows the same pattern for its own interface.
        onPlayerStart(ProxyUtil.<IAdComponent.PreventDefaultCallback>newInstance(proxy, IAdComponent.PreventDefaultCallback.class));
	}

	@Override
	public void onPlayerStateChanged(String playerState) {
		onPlayerStateChanged(playerState, null, null);		
	}

	@Override
	public void onPlayerStateChanged(String playerState, Bundle data) {		
		onPlayerStateChanged(playerState, data, null);
	}

	@Override
	public void onPlayerStateChanged(final String playerState, final Bundle data, final IAdComponent.PreventDefaultCallback callback) {				
		try {
			// For example, state playing with no data gives onPlayerStateChanged('playing',null).
			String script = String.format("com.valbedex.mobile.component.onPlayerStateChanged('%s',%s)", playerState, data != null ? Util.toJSON(data) : "null");			
			if (callback == null) {
				sendJavascript(script);	
			} else {
				// The script's result is read as a boolean at index 0; if that read fails, the
				// callback receives false.
				sendJavascript(script, new JSResultCallback() {
					@Override
					public void onResult(JSONArray result) {
						boolean preventDefault = false;
						try {
							preventDefault = result.getBoolean(0);
						} catch(JSONException ex) {
							Log.w(TAG, "Unexpected json data", ex);
						}
						callback.onPreventDefault(preventDefault);
					}
				});
			}
		} catch(Exception ex) {
			Log.w(TAG, "Unexpected json data", ex);
		}
	}
	
	@Override
	public void onPlayerStateChanged(String playerState, IAdComponent.PreventDefaultCallback callback) {
		onPlayerStateChanged(playerState, null, callback);					
	}
	
	@Override
	public void onPlayerStateChangedProxy(String playerState, Bundle data, Object proxy) {				
		onPlayerStateChanged(playerState, data, ProxyUtil.<IAdComponent.PreventDefaultCallback>newInstance(proxy, IAdComponent.PreventDefaultCallback.class));
	}

	@Override
	public void onStateMessage(String header, JSONArray parameters) throws Exception {
		if (header.equals("performClick")) {
			performClick();
		} else if (header.equals("init")) {
			sendJavascript("com.valbedex.mobile.component.playWithBody()");
		} else if (header.equals("error")) {
			String message;
			try {
                // Uses the first parameter, "???" for an empty array, or the whole array's text if
                // reading fails; the resulting fatal error uses code -2.
                message = (parameters.length() >= 1) ? parameters.getString(0) : "???";
            } catch (Exception ex) {
                message = parameters.toString();
            }

			setFatalError("Script error. ('" + message + "')", -2);
		} else if (header.equals("loading")) { 
			// Removed on the first loading message; later ones find it null and do nothing.
			if (mProgressView != null) {
				removeView(mProgressView);
				mProgressView = null;
			}
		} else if (header.equals("visibility")) {
			// Hiding uses INVISIBLE, not GONE, so the web view keeps its layout space.
			boolean isVisible = parameters.getBoolean(0);
			if (isVisible) {
				appView.getView().setVisibility(View.VISIBLE);
			} else {
                appView.getView().setVisibility(View.INVISIBLE);
			}
		} else if (header.equals("transparency")) {
			appView.setTransparency(parameters.getBoolean(0));
		}
	}	

	@Override
	public void onVolumeLevelChanged(float value) {
		// %f prints six decimals, so 0.5 is sent as onVolumeLevelChanged(0.500000).
		sendJavascript(String.format("com.valbedex.mobile.component.onVolumeLevelChanged(%f)", value));
	}

	@Override
	public void removeCuePoint(int offsetMillis) {
		sendJavascript(String.format("com.valbedex.mobile.component.removeCuePoint(%d)", offsetMillis));
	}

	@Override
	public void setOnComponentListener(IAdComponent.OnComponentListener listener) {
		mOnComponentListener = listener;
	}

    @Override
    public void setOnComponentListenerProxy(Object proxy) {
        setOnComponentListener(ProxyUtil.<IAdComponent.OnComponentListener>newInstance(proxy, IAdComponent.OnComponentListener.class));
    }
	
	@Override
	public void setOnLoadingListener(IAdComponent.OnLoadingListener listener) {
		mOnLoadingListener = listener;
		// A listener set after loading gets the stored outcome at once. Before loading, a recorded
		// mLastError is reported as a failure, and with neither nothing is replayed.
		if (mLoaded) {
			if (mOnLoadingListener != null) {
				if (null != mLoadFailedEvent) {
					mOnLoadingListener.onLoadFailed(mLoadFailedEvent);				
				} else {
					mOnLoadingListener.onLoadSucceeded(mLoadSucceededEvent);
				}
			}
		} else if (null != mLastError) {
			if (mOnLoadingListener != null) {
				mOnLoadingListener.onLoadFailed(mLastError);
			}
		}
	}

    @Override
    public void setOnLoadingListenerProxy(Object proxy) {
        setOnLoadingListener(ProxyUtil.<IAdComponent.OnLoadingListener>newInstance(proxy, IAdComponent.OnLoadingListener.class));
    }

	@Override
	public void setOnRequestPlayerListener(IAdComponent.OnRequestPlayerListener listener) {
		mOnRequestPlayerListener = listener;
	}

    @Override
    public void setOnRequestPlayerListenerProxy(Object proxy) {
        setOnRequestPlayerListener(ProxyUtil.<IAdComponent.OnRequestPlayerListener>newInstance(proxy, IAdComponent.OnRequestPlayerListener.class));
    }
}
