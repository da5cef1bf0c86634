/*
 * Defines the contract for an ad component hosted by an Activity. The host calls init with a
 * config Bundle, then reports player state, container size, volume and cue points. The component
 * answers through three listener interfaces, each carrying untyped Object data, and through
 * PreventDefaultCallback, which returns a single boolean.
 */
package com.valbedex.arnage.common;

import android.app.Activity;
import android.os.Bundle;

public interface IAdComponent extends ActivityStub
{
	/**
	 * Player-state names as plain strings; onPlayerStateChanged takes its state as a String.
	 */
	String PlayerStateInit = "playerinit";
	String PlayerStatePause = "playerpause";
	String PlayerStatePlay = "playerplay";
	String PlayerStateSeek = "playerseek";
	String PlayerStateStart = "playerstart";
	String PlayerStateStop = "playerstop";
	
	/**
	 * View-mode names as plain strings; onAdContainerSizeChanged takes its viewMode as a String.
	 */
	String ViewModeFullscreen = "fullscreen";
	String ViewModeNormal = "normal";
	String ViewModeThumbnail = "thumbnail";
	
	void addCuePoint(Bundle parameters);
	void dispose();
	void init(Activity activity, Bundle config);
	void onAdContainerSizeChanged(int width, int height, String viewMode);
	void onPlayerStart(PreventDefaultCallback callback);
	void onPlayerStateChanged(String state);
	void onPlayerStateChanged(String state, Bundle parameters);
	/**
	 * The four onPlayerStateChanged overloads differ only in whether a parameters Bundle and a
	 * callback are supplied.
	 */
	void onPlayerStateChanged(String state, Bundle parameters, PreventDefaultCallback callback);
	void onPlayerStateChanged(String state, PreventDefaultCallback callback);
	void onVolumeLevelChanged(float level);
	void removeCuePoint(int id);
	void setOnComponentListener(OnComponentListener listener);
	void setOnLoadingListener(OnLoadingListener listener);
	void setOnRequestPlayerListener(OnRequestPlayerListener listener);
	
	public interface OnComponentListener
	{
		void onAdPreLoaded(Object data);
		void onAdCreate(Object data);
		void onAdLoaded(Object data);
		void onAdStart(Object data);
		void onAdPause(Object data);
		void onAdResume(Object data);
		void onAdComplete(Object data);
		void onAdError(Object data);
		void onAdDispose(Object data);
		
		/**
		 * Unlike the per-ad events above, this one has no default body in
		 * DefaultComponentListener.
		 */
		void onAdsComplete(Object data);
		
    void onTimeRemainingUpdate(Object data);
    void onMessage(String name, Object data);
	}
	
	/**
	 * Gives empty bodies for every OnComponentListener method except onAdsComplete, which stays
	 * abstract, so each subclass must implement it.
	 */
	abstract class DefaultComponentListener implements OnComponentListener
	{
    public void onAdPreLoaded(Object data) {}
    public void onAdCreate(Object data) {}
    public void onAdLoaded(Object data) {}
    public void onAdStart(Object data) {}
    public void onAdPause(Object data) {}
    public void onAdResume(Object data) {}
    public void onAdComplete(Object data) {}
    public void onAdError(Object data) {}
    public void onAdDispose(Object data) {}
    public void onTimeRemainingUpdate(Object data) {}
    public void onMessage(String name, Object data) {}
	}
	
	public interface OnLoadingListener
	{
		void onLoadSucceeded(Object data);
		void onLoadFailed(Object data);
	}
	
	public interface OnRequestPlayerListener
	{
		void onRequestPlay(Object data);
		void onRequestPause(Object data);
	}
	
	public interface PreventDefaultCallback
	{
		/**
		 * The answer is passed as a boolean argument instead of being returned.
		 */
		void onPreventDefault(boolean preventDefault);
	}
}
