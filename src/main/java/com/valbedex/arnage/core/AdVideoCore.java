/*
 * Plays video through an IFreewheelPlayer wrapped around a VideoView, while a web view in the same
 * layout runs ad logic in JavaScript. Host commands go either to the native player or, as
 * JavaScript calls, to the ad component, depending on whether an ad is running. Player events are
 * forwarded to JavaScript. Messages coming back from JavaScript are routed to the host's prepared,
 * ready, error, message and VPAID listeners. Completion is reported only after the player has
 * ended or failed and JavaScript has also signalled that all ads are done, in either order.
 */
package com.valbedex.arnage.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.valbedex.arnage.common.IAdVideo;
import com.valbedex.arnage.common.IAdVideoCore;
import com.valbedex.arnage.common.Listener.AbstractFreewheelPlayerEventListener;
import com.valbedex.arnage.common.Listener.VpaidEventListener;
import com.valbedex.arnage.common.PlayerAdsManager.FreewheelPlayer;
import com.valbedex.arnage.common.PlayerAdsManager.IFreewheelPlayer;
import com.valbedex.arnage.common.ProgressView;
import com.valbedex.arnage.common.ProxyUtil;
import com.valbedex.arnage.core.player.VideoPlayer;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

public class AdVideoCore extends StickyView implements IAdVideoCore
{
	private static final String TAG = "Arnage.AdVideoCore";
	/**
	 * Set by the allAdsDone VPAID event; together with playerEnded it gates
	 * fireCompletionIfNeeded. Neither flag is ever reset to false in this class.
	 */
	private boolean allAdsDone = false;
	/**
	 * Set when the player reports ended or error, so a failed playback also counts toward
	 * completion.
	 */
	private boolean playerEnded = false;
	
	/**
	 * Listener lists are ArrayLists: adding the same listener twice makes it fire twice, and
	 * removal drops one occurrence. A listener that adds to or removes from its own list while
	 * being fired makes the loop throw ConcurrentModificationException.
	 */
	protected Collection<VpaidEventListener> vpaidEventListeners = new ArrayList<VpaidEventListener>();
	protected Collection<MediaPlayer.OnCompletionListener> mOnCompletionListeners = new ArrayList<MediaPlayer.OnCompletionListener>();
	protected Collection<MediaPlayer.OnErrorListener> mOnErrorListeners = new ArrayList<MediaPlayer.OnErrorListener>();
	protected Collection<IAdVideo.OnReadyListener> mOnReadyListeners = new ArrayList<IAdVideo.OnReadyListener>();
	protected Collection<MediaPlayer.OnPreparedListener> mOnPreparedListeners = new ArrayList<MediaPlayer.OnPreparedListener>();
	protected Collection<IAdVideo.OnMessageListener> mOnMessageListeners = new ArrayList<IAdVideo.OnMessageListener>();
	
	/**
	 * Stays null after the protected constructor until setFreewheelPlayer is called; most playback
	 * methods dereference it.
	 */
	protected IFreewheelPlayer mFreewheelPlayer;
	
	/**
	 * The loading state message removes this view and sets it to null, so later code checks for
	 * null before using it.
	 */
	private ProgressView mProgressView;
	
	/**
	 * True from the VPAID adLoaded event until adSlotComplete; pause and start use it to choose
	 * between JavaScript and the native player.
	 */
	protected boolean mIsAdRunning = false;
	
	/**
	 * Creates its own VideoView, wraps it in a FreewheelPlayer, registers the internal listeners
	 * and adds the player's view to fill this layout.
	 */
	@SuppressLint("NewApi")
	public AdVideoCore(Context context)
	{
		super(context, "player-ads-manager");
	
		this.setBackgroundColor(Color.BLACK);
		
		VideoView subVideoView = new VideoView(context);
		
		IFreewheelPlayer freewheelPlayer = new FreewheelPlayer(subVideoView);
		
		this.setFreewheelPlayer(freewheelPlayer);
		
		View view = this.mFreewheelPlayer.getVideoView();
		this.addPlayerInView(view);
	}
	
	/**
	 * Same as the first constructor, but wraps a VideoView supplied by the caller.
	 */
	public AdVideoCore(Context context, VideoView videoView)
	{
		super(context, "player-ads-manager");
		
		this.setBackgroundColor(Color.BLACK);
		
		IFreewheelPlayer freewheelPlayer = new FreewheelPlayer(videoView);
		
		this.setFreewheelPlayer(freewheelPlayer);
		
		View view = this.mFreewheelPlayer.getVideoView();
		this.addPlayerInView(view);
	}
	
	/**
	 * Creates no player and adds no view, and the boolean is not read. setFreewheelPlayer must be
	 * called before anything that uses mFreewheelPlayer.
	 */
	protected AdVideoCore(Context context, boolean setContentView)
	{
		super(context, "player-ads-manager");
	}
	
	 private void addPlayerInView(View view)
	 {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// -1 is the value of RelativeLayout.TRUE, so the view is centred; with MATCH_PARENT on
		// both axes it also fills the layout.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	
		view.setLayoutParams(params);
		this.addView(view);
	 }
	 
	 private void addVpaidEventListener(VpaidEventListener listener)
	 {
		 this.vpaidEventListeners.add(listener);
	 }
	 
	 /**
	  * Passes only the event name, with null data; the VpaidEventListenerInternal added by
	  * setFreewheelPlayer turns these names into ad state changes.
	  */
	 private void fireVpaidEventListener(String eventName)
	 {
		 for(VpaidEventListener listener : this.vpaidEventListeners)
		 {
			 listener.dispatch(eventName, null);
		 }
	 }
	 
	 private void removeVpaidEventListener(VpaidEventListener listener)
	 {
		 this.vpaidEventListeners.remove(listener);
	 }

	@Override
	@Deprecated
	public boolean canPause()
	{
		return true;
	}

	@Override
	@Deprecated
	public boolean canSeekBackward()
	{
		return true;
	}

	@Override
	@Deprecated
	public boolean canSeekForward()
	{
		return true;
	}

	/**
	 * Releases the player only when it is the concrete FreewheelPlayer class, then returns the
	 * result of the base class's onDestroy.
	 */
	@Override
	public boolean dispose()
	{
		if (this.mFreewheelPlayer instanceof FreewheelPlayer)
		{
			((FreewheelPlayer) this.mFreewheelPlayer).release();
		}
		return this.onDestroy();
	}
	
	/**
	 * Whichever of the two events arrives last makes the call that fires. For example, if the
	 * player ends first (true, false), nothing fires; when allAdsDone arrives (true, true), the
	 * listeners run. Because the flags stay true, any later call fires the listeners again.
	 */
	public void fireCompletionIfNeeded(MediaPlayer player)
	{
		if(this.playerEnded && this.allAdsDone)
		{
			this.fireOnCompletionListeners(player);
		}
	}
	
	public void fireOnCompletionListeners(MediaPlayer player)
	{	
		for(MediaPlayer.OnCompletionListener listener : this.mOnCompletionListeners)
		{
			listener.onCompletion(player);
		}
	}
	
	public void fireOnErrorListeners(MediaPlayer player, int what, int extra)
	{	
		for(MediaPlayer.OnErrorListener listener : this.mOnErrorListeners)
		{
			listener.onError(player, what, extra);
		}
	}
	
	public void fireOnMessageListeners(String message, Object data)
	{	
		for(IAdVideo.OnMessageListener listener : this.mOnMessageListeners)
		{
			listener.onMessage(message, data);
		}
	}
	
	public void fireOnPreparedListeners(MediaPlayer player)
	{
		for(MediaPlayer.OnPreparedListener listener : this.mOnPreparedListeners)
		{
			listener.onPrepared(player);
		}
	}
	
	public void fireOnReadyListener()
	{	
		for(IAdVideo.OnReadyListener listener : this.mOnReadyListeners)
		{
			listener.onReady();
		}
	}

	/**
	 * Get the Audio Session Id.
	 */
	@Override
	public int getAudioSessionId()
	{
		// VideoView.getAudioSessionId exists from API 18 onward; older devices get -1.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			return this.mFreewheelPlayer.getVideoView().getAudioSessionId();
		}
		
		return -1;
	}

	/**
	 * Get the current buffer percentage.
	 */
	@Override
	public int getBufferPercentage()
	{
		return this.mFreewheelPlayer.getVideoView().getBufferPercentage();
	}

	/**
	 * Get current playback position.
	 */
	@Override
	public int getCurrentPosition()
	{
		// The player reports seconds as a float; multiplying by 1000 and truncating gives
		// milliseconds. For example, 12.3456 s becomes 12345 ms.
		return (int)(this.mFreewheelPlayer.getCurrentTime()*1000.0F);
	}

	/**
	 * Get the video duration.
	 */
	@Override
	public int getDuration()
	{
		// Uses the same seconds-to-milliseconds truncation as getCurrentPosition.
		return (int)(this.mFreewheelPlayer.getDuration()*1000.0F);
	}

	/**
	 * Get the video player.
	 */
	@Deprecated
	public VideoPlayer getVideoPlayer()
	{
		return null;
	}

	/**
	 * Initialize the ad.
	 */
	@Override
	public void init(Activity activity, Bundle config)
	{
		mProgressView = new ProgressView(getContext());
		this.addView(mProgressView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Controls stay disabled until JavaScript reports loadSucceeded or loadFailed, and both of
		// those messages re-enable them.
		this.mFreewheelPlayer.disableControls();
		super.init(activity, config);
		
		//Content view invisible until ready
		appView.getView().setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Return whether an ad is being played
	 */
	@Override
	public boolean isAdRunning()
	{
		return this.mIsAdRunning;
	}

	/**
	 * Return whether the video is playing.
	 */
	@Override
	public boolean isPlaying()
	{
		return this.mFreewheelPlayer.getVideoView().isPlaying();
	}

	@Override
	protected void onAdMessage(String messageType, JSONArray message) throws Exception
	{
		// loadSucceeded hides the progress view, then fires the prepared listeners with a null
		// MediaPlayer, then the ready listeners. Listeners must cope with the null player.
		if(messageType.equals("loadSucceeded"))
		{
			if(mProgressView != null)
			{
				mProgressView.setVisibility(View.INVISIBLE);
			}
			this.mFreewheelPlayer.enableControls();
			
			this.fireOnPreparedListeners(null);
			this.fireOnReadyListener();
		}
		else if(messageType.equals("loadFailed"))
		{
			// A failed load also re-enables the controls, and reports error -1/-1 with a null
			// player.
			this.mFreewheelPlayer.enableControls();
			this.fireOnErrorListeners(null, -1, -1);
		}
		else if (message.getString(0) != null)
		{
			// For any other type, the first array element must exist. JSONArray.getString throws
			// on an empty array, and the exception leaves this method before the message listeners
			// run. Only messages tagged PlayerAdsManager:VpaidEvent reach the VPAID listeners,
			// keyed by the message type.
			if(message.getString(0).equals("PlayerAdsManager:VpaidEvent"))
			{
				this.fireVpaidEventListener(messageType);
			}
		}
		
		//Allow other listeners to listen to all messages from JavaScript
		this.fireOnMessageListeners(messageType, message);
	}

	@Override
	public boolean onBackPressed()
	{
		// Stopping playback also disposes this view, and the method returns false in every case.
		this.stopPlayback();
		return false;
	}
	
	@Override
	protected void onError(String errorMessage, int errorCode)
	{
		// Script errors reach the error listeners with a null player, the error code as what and
		// -1 as extra.
		this.fireOnErrorListeners(null, errorCode, -1);
	}

	@Override
	protected void onInitAppView()
	{
		// The activity is handed to the player before the player is exposed to JavaScript as
		// IFreewheelPlayerBridge. Playback starts only after both steps, and only if no ad is
		// running.
		this.mFreewheelPlayer.setUIActivity(this.mActivity);
		this.appView.addJavascriptInterface(this.mFreewheelPlayer, "IFreewheelPlayerBridge");
		
		this.start();
	}

	@Override
	@Deprecated
	public void onStateMessage(String message, JSONArray args) throws Exception
	{
		Log.d("STATE_MESSAGE", message);
		if(message.equals("performClick"))
		{
			performClick();
		}
		else if(message.equals("error"))
		{
			// The message is the first argument, "???" when there are no arguments, or the whole
			// array's text if reading it fails. The fatal error code is -2.
			String msg;
			try
			{
				msg = args.length() >= 1 ? args.getString(0) : "???";
			}
			catch(Exception e)
			{
				msg = args.toString();
			}
			setFatalError("Script error. ('" + msg + "')", -2);
		}
		else if(message.equals("loading"))
		{
			// The progress view is removed only once; after that it is null and this check skips
			// it.
			if(mProgressView != null)
			{
				removeView(mProgressView);
				mProgressView = null;
			}
		}
		else if(message.equals("visibility"))
		{
			// Only false is acted on here. True leaves the web view as it is; the adStarted event
			// is what makes it visible.
			if(args.getBoolean(0) == false)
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
	 * Pauses playback
	 */
	@Override
	public void pause()
	{
		// While an ad runs, pausing goes to the JavaScript ad component instead of the native
		// player.
		if(this.isAdRunning())
		{
			this.pauseAd();
		}
		else
		{
			this.mFreewheelPlayer.pause();
		}
	}
	
	/**
	 * Pause current ad.
	 */
	@Override
	public void pauseAd()
	{
		this.sendJavascript("com.valbedex.mobile.component.pauseAd();");
	}

	/**
	 * Remove OnCompletionListener for media completion
	 */
	public void removeOnCompletionListener(MediaPlayer.OnCompletionListener listener)
	{
		this.mOnCompletionListeners.remove(listener);
	}

	/**
	 * Remove OnErrorListener of errors from external sources
	 */
	public void removeOnErrorListener(MediaPlayer.OnErrorListener listener)
	{
		this.mOnErrorListeners.remove(listener);
	}

	/**
	 * Remove OnMessageListener of events from JavaScript
	 */
	public void removeOnMessageListener(IAdVideo.OnMessageListener listener)
	{
		this.mOnMessageListeners.remove(listener);
	}
	
	/**
	 * Remove OnPreparedListener for media preparation.
	 */
	public void removeOnPreparedListener(MediaPlayer.OnPreparedListener listener)
	{
		this.mOnPreparedListeners.remove(listener);
	}
	
	/**
	 * Remove OnReadyListener for ad ready.
	 */
	public void removeOnReadyListener(IAdVideo.OnReadyListener listener)
	{
		this.mOnReadyListeners.remove(listener);
	}
	
	/**
	 * Resume current ad
	 */
	@Override
	public void resumeAd()
	{
		this.sendJavascript("com.valbedex.mobile.component.resumeAd();");
	}

	/**
	 * Skip current ad
	 */
	@Override
	public void skipAd()
	{
		this.sendJavascript("com.valbedex.mobile.component.skipAd();");
	}

	/**
	 * Seek to a precise time in video.
	 */
	@Override
	public void seekTo(int msec)
	{
		// Milliseconds are kept as a fraction: 2500 ms seeks to 2.5 s.
		this.mFreewheelPlayer.seek(msec/1000f);
	}

	/**
	 * Ignores null. Each non-null call adds another bridge listener to the player and another
	 * VPAID listener to this view, so calling it twice dispatches every event twice.
	 */
	protected void setFreewheelPlayer(IFreewheelPlayer console)
	{
		if(console != null)
		{
			this.mFreewheelPlayer = console;
			this.mFreewheelPlayer.addIFreewheelPlayerEventListener(new FreewheelPlayerEventListenerToJS(this));
			this.addVpaidEventListener(new VpaidEventListenerInternal(this));
		}
	}
	
	/**
	 * Set player controller for interaction.
	 */
	@Override
	public void setMediaController(MediaController mediaController)
	{
		this.mFreewheelPlayer.getVideoView().setMediaController(mediaController);
	}

	/**
	 * Set listener for media ending.
	 */
	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener)
	{
		// Listeners accumulate rather than replace one another.
		this.mOnCompletionListeners.add(listener);
	}

	/**
	 * Set onCompletion listener via a proxy interface
	 */
	@Override
	public void setOnCompletionListenerProxy(Object on)
	{
		// ProxyUtil.newInstance adapts the given object to MediaPlayer.OnCompletionListener before
		// it is added.
		this.setOnCompletionListener(ProxyUtil.newInstance(on, MediaPlayer.OnCompletionListener.class));
	}

	/**
	 * Set listener for playback errors.
	 */
	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener)
	{
		this.mOnErrorListeners.add(listener);
	}
	
	/**
	 * Set onError listener via a proxy interface
	 */
	@Override
	public void setOnErrorListenerProxy(Object on)
	{
		this.setOnErrorListener(ProxyUtil.newInstance(on, MediaPlayer.OnErrorListener.class));
	}
	
	/*
	 * Allow other parts of the application listen to message events
	 */
	@Override
	public void setOnMessageListener(IAdVideo.OnMessageListener listener)
	{
		this.mOnMessageListeners.add(listener);
	}

	/*
	 * Allow other parts of the application listen to message events
	 */
	@Override
	public void setOnMessageListenerProxy(Object on)
	{
		this.setOnMessageListener(ProxyUtil.newInstance(on, IAdVideo.OnMessageListener.class));
	}

	/**
	 * Set listener for media preparation.
	 */
	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener)
	{
		this.mOnPreparedListeners.add(listener);
	}

	/**
	 * Set onPrepared listener via a proxy interface
	 */
	@Override
	public void setOnPreparedListenerProxy(Object so)
	{
		this.setOnPreparedListener(ProxyUtil.newInstance(so, MediaPlayer.OnPreparedListener.class));
	}

	/**
	 * Set listener for initial ready state.
	 */
	@Override
	public void setOnReadyListener(IAdVideo.OnReadyListener listener)
	{
		this.mOnReadyListeners.add(listener);
	}

	/**
	 * Set onReady listener via a proxy interface
	 */
	@Override
	public void setOnReadyListenerProxy(Object so)
	{
		this.setOnReadyListener(ProxyUtil.newInstance(so, IAdVideo.OnReadyListener.class));
	}

	/**
     * Sets video file path
     */
	@Override
	public void setVideoPath(String path)
	{
		this.mFreewheelPlayer.getVideoView().setVideoPath(path);
	}

	/**
     * Sets video file URI
     */
	@Override
	public void setVideoURI(Uri uri)
	{
		this.mFreewheelPlayer.getVideoView().setVideoURI(uri);
	}

	/**
	 * Start playback.
	 */
	@Override
	public void start()
	{
		// Does nothing while an ad runs; startAd and resumeAd act on the ad through JavaScript.
		if(!this.isAdRunning())
		{
			this.mFreewheelPlayer.play();
		}
	}
	
	/**
	 * Start current ad.
	 */
	@Override
	public void startAd()
	{
		this.sendJavascript("com.valbedex.mobile.component.startAd();");
	}

	/**
	 * Stop current ad.
	 */
	@Override
	public void stopAd()
	{
		this.sendJavascript("com.valbedex.mobile.component.stopAd();");
	}

	/**
	 * Stops playback
	 */
	@Override
	public void stopPlayback()
	{
		// After the VideoView stops, dispose releases the player and destroys this view.
		this.mFreewheelPlayer.getVideoView().stopPlayback();
		this.dispose();
	}
	
	/**
	 * Forwards each player event by name to the JavaScript component through dispatchFromNative;
	 * _jsContext is the AdVideoCore that registered this listener.
	 */
	private class FreewheelPlayerEventListenerToJS extends AbstractFreewheelPlayerEventListener
	{
		private AdVideoCore _jsContext;
		
		FreewheelPlayerEventListenerToJS(AdVideoCore jsContext)
		{
			this._jsContext = jsContext;
		}
		
		@Override
		protected void closed(Object evt)
		{
			this._jsContext.sendJavascript("com.valbedex.mobile.component.dispatchFromNative(\"closed\")");
		}
		
		@Override
		protected void created(Object evt)
		{
			this._jsContext.sendJavascript("com.valbedex.mobile.component.dispatchFromNative(\"created\")");
		}
		
		@Override
		protected void ended(Object evt)
		{
			// The flag is set before the completion check, so that if all ads are already done,
			// this call fires the completion listeners.
			playerEnded = true;
			this._jsContext.sendJavascript("com.valbedex.mobile.component.dispatchFromNative(\"ended\")");
			this._jsContext.fireCompletionIfNeeded(null);
		}
		
		@Override
		protected void error(Object evt)
		{
			// For completion purposes, an error ends playback just like a normal end.
			playerEnded = true;
			this._jsContext.sendJavascript("com.valbedex.mobile.component.dispatchFromNative(\"error\")");
			this._jsContext.fireCompletionIfNeeded(null);
		}
		
		@Override
		protected void loaded(Object evt)
		{
			this._jsContext.sendJavascript("com.valbedex.mobile.component.dispatchFromNative(\"loaded\")");
		}
		
		@Override
		protected void paused(Object evt)
		{
			this._jsContext.sendJavascript("com.valbedex.mobile.component.dispatchFromNative(\"paused\")");
		}
		
		@Override
		protected void playing(Object evt)
		{
			this._jsContext.sendJavascript("com.valbedex.mobile.component.dispatchFromNative(\"playing\")");
		}
	}
	
	/**
	 * Turns VPAID events from JavaScript into the ad-running state and into web view visibility.
	 */
	private class VpaidEventListenerInternal extends VpaidEventListener
	{
		private AdVideoCore _adVideo;
		
		VpaidEventListenerInternal(AdVideoCore adVideo)
		{
			this._adVideo = adVideo;
		}
		
		@Override
		protected void adLoaded(Object evt)
		{
			// An ad is marked running as soon as it loads, before it starts, so pause and start
			// already defer to JavaScript.
			_adVideo.mIsAdRunning = true;
		}
		
		@Override
		protected void adSlotComplete(Object evt)
		{
			// Hides the web view again when the slot finishes, and hands pause and start back to
			// the native player.
			_adVideo.appView.getView().setVisibility(View.INVISIBLE);
			_adVideo.mIsAdRunning = false;
		}
		
		@Override
		protected void adStarted(Object evt)
		{
			_adVideo.appView.getView().setVisibility(View.VISIBLE);
			// A transparent background lets views below the web view show through it.
			appView.getView().setBackgroundColor(Color.TRANSPARENT);
		}
	
		@Override
		protected void allAdsDone(Object evt)
		{
			// The flag is set first, so the check can fire completion if the player has already
			// ended.
			_adVideo.allAdsDone = true;
			_adVideo.fireCompletionIfNeeded(null);
		}
	}

}
