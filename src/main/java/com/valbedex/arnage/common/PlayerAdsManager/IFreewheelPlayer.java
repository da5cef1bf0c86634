package com.valbedex.arnage.common.PlayerAdsManager;

import android.app.Activity;
import android.widget.VideoView;

import com.valbedex.arnage.common.Listener.AbstractFreewheelPlayerEventListener;

/** The content player that the ad script drives: playback, source, controls, volume and events. */
public interface IFreewheelPlayer
{
	VideoView getVideoView();
	void play();
	void pause();
	float getDuration();
	float getCurrentTime();
	void setSrc(String url);
	boolean canPlayType(String mimeType);
	void setSrcToTime(String url, float secondsFromStart);
	String getSrc();
	void seek(float secondsFromStart);
	String getPlayerState();
	boolean isControlsEnabled();
	void enableControls();
	void disableControls();
	float getWidth();
	float getHeight();
	float getVolume();
	void setVolume(float volume);
	void mute(boolean isMute);
	boolean isMuted();
	boolean isInstanceOf(String interfaceName);
	void addIFreewheelPlayerEventListener(AbstractFreewheelPlayerEventListener listener);
	void removeIFreewheelPlayerEventListener(AbstractFreewheelPlayerEventListener listener);
	void setUIActivity(Activity activity);
}
