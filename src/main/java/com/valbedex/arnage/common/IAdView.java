package com.valbedex.arnage.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * An ad view: its ad's life (start, stop, pause, resume, skip, expand, collapse) and the listeners
 * that hear of it.
 */
public interface IAdView extends ActivityStub
{
	void init(Activity activity, Bundle config);
	void startAd();
	void stopAd();
	void pauseAd();
	void resumeAd();
	void skipAd();
	void expandAd();
	void collapseAd();
	boolean adExpanded();
	boolean adLinear();
	void setOnCompleteListener(OnCompleteListener listener);
	void setOnErrorListener(OnErrorListener listener);
	void setOnLoadedListener(OnLoadedListener listener);
	void setOnMessageListener(OnMessageListener listener);
	void setOnReadyListener(OnReadyListener listener);

	public interface OnCompleteListener
	{
		void onComplete();
	}

	public interface OnErrorListener
	{
		void onError(int code, String message);
	}

	public interface OnLoadedListener
	{
		void onLoaded();
	}

	public interface OnMessageListener
	{
		void onMessage(String type, Object message);
	}

	public interface OnReadyListener
	{
		void onReady();
	}
}
