/*
 * Controls the ads of a player: init with an Activity and config, then pause, resume, skip or stop
 * the ad. Event listeners are registered and removed as plain Object values.
 */
package com.valbedex.arnage.common;

import android.app.Activity;
import android.os.Bundle;

public interface IPlayerAdsManager
{
	void init(Activity activity, Bundle config);
	void dispose();

  void pauseAd();
	void resumeAd();
	void skipAd();
	void stopAd();
	/**
	 * These queries give their answer through the JSResultCallback instead of a return value.
	 */
	void isAdRunning(JSResultCallback callback);
	void isAdSkippable(JSResultCallback callback);
	
	void internalAddIFreewheePlayerEventListener(Object listener);
	void internalAddVpaidEventListener(Object listener);
	void internalRemoveIFreewheePlayerEventListener(Object listener);
	void internalRemoveVpaidEventListener(Object listener);
}
