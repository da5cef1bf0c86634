/*
 * Hosts a VPAID ad in a web view. Commands go out as JavaScript calls on the ad component, and ad
 * and state messages coming back update the load, ready, linear and expanded state and notify
 * single host listeners. Stopping goes through stopAd, which asks JavaScript to stop and starts a
 * dispose timer; whichever comes first, the AdStopped message or the timer, calls onComplete.
 * onComplete takes effect at most once per init. On the UI thread it calls the completion
 * listener, or the error listener after an error, and then releases the view.
 */
package com.valbedex.arnage.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.valbedex.arnage.common.IAdView;
import com.valbedex.arnage.common.IAdViewCore;
import com.valbedex.arnage.common.ProgressView;
import com.valbedex.arnage.common.ProxyUtil;
import com.valbedex.arnage.webview.BridgeManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * The core component for displaying Ad from the internal vpaid adaptor.
 */
public class AdViewCore extends StickyView implements IAdViewCore
{
	private static final String TAG = "ArnageCore.AdView";

	/**
	 * Toggled on each AdLinearChange message, starting from true, so one change gives false and
	 * two give true again; isExpanded toggles the same way, starting from false.
	 */
	private boolean isLinear = true;
	private boolean isExpanded = false;

	/**
	 * Reset by init; once it is set, onComplete and stopAd do nothing until the next init.
	 */
	private boolean mComplete = false;
	private boolean mLoaded = false;

	/**
	 * The callback that onComplete runs on the UI thread. init sets it to call the completion
	 * listener, and onError replaces it with a call to the error listener.
	 */
	private Runnable mOnComplete;

	private ProgressView mProgressView;

	/**
	 * The pending dispose timer from stopAd. While it is non-null a stop is in progress, so
	 * further stopAd calls schedule nothing.
	 */
	private Timer mDisposeTimeout;

	private IAdView.OnCompleteListener mCompleteListener;
	private IAdView.OnErrorListener mErrorListener;
	private IAdView.OnReadyListener mReadyListener;
	private IAdView.OnLoadedListener mLoadedListener;
	private IAdView.OnMessageListener mMessageListener;

	protected boolean keepRunning = true;


	public AdViewCore(Context c)
	{		
		super(c, "vpaid");
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public boolean adExpanded()
	{
		return isExpanded;
	}

	@Override
	public boolean adLinear()
	{
		return isLinear;
	}

	@Override
	public void collapseAd()
	{
		sendJavascript("com.valbedex.mobile.ad.collapseAd();");
	}

	@Override
	public void expandAd()
	{
		sendJavascript("com.valbedex.mobile.ad.expandAd();");
	}

	public View getView()
	{
		return this;
	}

	@Override
	public void init(Activity a, Bundle config)
	{
		mComplete = false;
		mLoaded = false;

		// Launch progress indicator view
		mProgressView = new ProgressView(getContext());
		addView(mProgressView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mOnComplete = new Runnable()
		{
			@Override
			public void run()
			{
				if(mCompleteListener != null)
					mCompleteListener.onComplete();
			}
		};

		super.init(a, config);
	}

	@Override
	protected void onAdMessage(String type, JSONArray message)
	{
		Log.d(TAG, "onAdMessage : " + type);

		if(type.equals("AdError"))
		{
			String msg;
			try
			{
				msg = message.length() >= 1 ? message.getString(0) : "???";
			}
			catch(Exception e)
			{
				msg = message.toString();
			}
			// The first argument, "???" when there are no arguments, or the whole array's text if
			// reading fails, becomes the fatal error message with code 0.
			setFatalError(msg, 0);
		}
		else if(type.equals("AdVastLoaded"))
		{
			// Recorded so that a loaded listener set later is called at once by
			// setOnLoadedListener.
			mLoaded = true;
			if(mLoadedListener != null)
				mLoadedListener.onLoaded();
		}
		else if(type.equals("AdStopped"))
		{
			// The ad's own stop completes the view, which also cancels any dispose timer.
			onComplete();
		}
		else if(type.equals("AdLinearChange"))
		{
			isLinear = !isLinear;
		}
		else if(type.equals("AdExpandedChange"))
		{
			isExpanded = !isExpanded;
		}
		// Every message type, handled or not, then goes to the message listener.
		if(mMessageListener != null)
			mMessageListener.onMessage(type, message);
	}

	@Override
	public boolean onBackPressed()
	{
		// Consumes the back press only when there is no web view; in either case the ad is
		// stopped.
		boolean withBrowser = appView == null;
		stopAd();
		return withBrowser;
	}

	protected synchronized void onComplete()
	{
		// Synchronized because the dispose timer calls this from its own thread, and JavaScript
		// messages can call it too. The timer is cancelled first, so it cannot fire after
		// completion.
		if(mDisposeTimeout != null)
			mDisposeTimeout.cancel();
		mDisposeTimeout = null;

		if(mComplete)
			return;
		mComplete = true;
		// The context is cast to Activity, so this view must be created with an Activity context
		// for the callback and release to run.
		if(getContext() != null)
			((Activity)getContext()).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{	            
					if(mOnComplete != null)
						mOnComplete.run();
					release();
				}
			});
	}

	/**
	 * Report the error to the error listener once the ad has stopped.
	 */
	@Override
	protected void onError(final String message, final int code)
	{	    
		// Swaps the completion callback, so that once stopping finishes, the error listener is
		// told instead of the completion listener.
		mOnComplete = new Runnable()
		{
			@Override
			public void run()
			{
				if(mErrorListener != null)
					mErrorListener.onError(code, message);
			}
		};
		stopAd();
	}

	@Override
	public void onStateMessage(String message, JSONArray args) throws Exception
	{
		if(message.equals("performClick"))
		{
			performClick();
		}
		else if(message.equals("init"))
		{
			if(mReadyListener != null)
				mReadyListener.onReady();
		}
		else if(message.equals("loading"))
		{
			if(mProgressView != null)
			{
				removeView(mProgressView);
				mProgressView = null;
			}
		}
		else if(message.equals("visibility"))
		{
			if(args.getBoolean(0) == true)
			{
				appView.getView().setVisibility(View.VISIBLE);
			}
			else
			{
				appView.getView().setVisibility(View.INVISIBLE);
			}
		}
		else if(message.equals("transparency"))
		{
			appView.setTransparency(args.getBoolean(0));
		}
	}

	/**
	 * Pause the current ad.
	 */
	@Override
	public void pauseAd()
	{
		sendJavascript("com.valbedex.mobile.ad.pauseAd();");
	}

	/**
	 * Resume the current ad.
	 */
	@Override
	public void resumeAd()
	{
		sendJavascript("com.valbedex.mobile.ad.resumeAd();");
	}

	/**
	 * Set listener for on ad complete event.
	 */
	@Override
	public void setOnCompleteListener(IAdView.OnCompleteListener listener)
	{
		mCompleteListener = listener;
	}

	/**
	 * Set onComplete listener via a proxy interface
	 */
	@Override
	public void setOnCompleteListenerProxy(Object co)
	{
		setOnCompleteListener(ProxyUtil.newInstance(co, IAdView.OnCompleteListener.class));
	}

	/**
	 * Set listener for on error event.
	 */
	@Override
	public void setOnErrorListener(IAdView.OnErrorListener listener)
	{
		mErrorListener = listener;
		// Replays an error that was already recorded, so a listener set late still receives it.
		if(mLastError != null && mErrorListener != null)
			mErrorListener.onError(mErrorCode, mLastError);
	}

	/**
	 * Set onError listener via a proxy interface
	 */
	@Override
	public void setOnErrorListenerProxy(Object co)
	{
		setOnErrorListener(ProxyUtil.newInstance(co, IAdView.OnErrorListener.class));
	}

	/**
	 * Set listener for on loaded event.
	 */
	@Override
	public void setOnLoadedListener(IAdView.OnLoadedListener listener)
	{
		// If the ad has already loaded, the listener is called at once and not stored; otherwise
		// it is stored to wait for AdVastLoaded.
		if(mLoaded)
		{
			if(listener != null)
				listener.onLoaded();
		} else
			mLoadedListener = listener;
	}

	/**
	 * Set onLoaded listener via a proxy interface
	 */
	@Override
	public void setOnLoadedListenerProxy(Object co)
	{
		setOnLoadedListener(ProxyUtil.newInstance(co, IAdView.OnLoadedListener.class));
	}

	/**
	 * Set listener for events.
	 */
	@Override
	public void setOnMessageListener(IAdView.OnMessageListener listener)
	{
		mMessageListener = listener;
	}

	/**
	 * Set onMessage listener via a proxy interface
	 */
	@Override
	public void setOnMessageListenerProxy(Object co)
	{
		setOnMessageListener(ProxyUtil.newInstance(co, IAdView.OnMessageListener.class));
	}

	/**
	 * Set listener for initial ready state.
	 */
	@Override
	public void setOnReadyListener(IAdView.OnReadyListener listener)
	{
		// Follows the same replay rule as setOnLoadedListener, using isArnageReady and the init
		// state message.
		if(isArnageReady())
		{
			if(listener != null)
				listener.onReady();
		} else
			mReadyListener = listener;
	}

	/**
	 * Set onReady listener via a proxy interface
	 */
	@Override
	public void setOnReadyListenerProxy(Object co)
	{
		setOnReadyListener(ProxyUtil.newInstance(co, IAdView.OnReadyListener.class));
	}

	/**
	 * Skip the current ad.
	 */
	@Override
	public void skipAd()
	{
		sendJavascript("com.valbedex.mobile.ad.skipAd();");
	}

	/**
	 * Start the ad.
	 */
	@Override
	public synchronized void startAd()
	{
		sendJavascript("com.valbedex.mobile.ad.startAd();");
	}

	/**
	 * Stop the ad.
	 */
	@Override
	public void stopAd()
	{
		if(mComplete)
			return;

		// Without a web view there is nothing to stop, so completion happens at once.
		if(appView == null)
		{
			onComplete();
		} 
		else if(mDisposeTimeout == null)
		{
			mDisposeTimeout = new Timer();
			// Completes after disposeTimeout milliseconds from the config, or 5000 when the key is
			// absent, in case JavaScript never reports AdStopped.
			mDisposeTimeout.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					onComplete();
				}

			}, mConfig.getInt("disposeTimeout", 5000));

			BridgeManager bm = appView.getBridgeManager();
			if(bm != null)
				bm.postMessage("onDispose", null);

			// If the bridge is not ready, completion happens now, and onComplete cancels the timer
			// that was just scheduled.
			if(isArnageReady())
				sendJavascript("com.valbedex.mobile.ad.stopAd();");
			else
				onComplete();
		}
	}
}
