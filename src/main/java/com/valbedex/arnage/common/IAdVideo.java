/*
 * Describes a video surface that plays ads. It combines MediaController.MediaPlayerControl
 * playback with ad controls (start, pause, resume, skip, stop), VideoView-style source and
 * listener setters, and its own message and ready callbacks.
 */
package com.valbedex.arnage.common;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;

public interface IAdVideo extends MediaController.MediaPlayerControl, ActivityStub
{
	void init(Activity activity, Bundle config);
	/**
	 * Unlike IAdComponent.dispose, this one returns a boolean.
	 */
	boolean dispose();
	
	@Override
	int getAudioSessionId();
	@Override
	boolean onDestroy();
	
	boolean isAdRunning();
	void pauseAd();
	void resumeAd();
	void skipAd();
	void startAd();
	void stopAd();

	void stopPlayback();
	void setMediaController(MediaController controller);
	void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);
	void setOnErrorListener(MediaPlayer.OnErrorListener listener);
	void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);
	void setOnMessageListener(OnMessageListener listener);
	void setOnReadyListener(OnReadyListener listener);
	void setVideoPath(String path);
	void setVideoURI(Uri uri);
	
	public interface OnMessageListener
	{
		void onMessage(String message, Object data);
	}
	
	public interface OnReadyListener
	{
		void onReady();
	}
}
