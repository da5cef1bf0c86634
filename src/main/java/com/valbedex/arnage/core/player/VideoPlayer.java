/*
 * Wraps a VideoView in a FrameLayout, forwards its MediaPlayer events to a single Listener and
 * serves as a MediaController.MediaPlayerControl. The MediaPlayer reference is captured only in
 * onPrepared, so most control and query methods return false or 0, or do nothing, until
 * preparation and again after stopPlayback clears it. setRect sizes and offsets the view through
 * layout params built in initVideoPlayer. View state is saved as a PlayerParcelable and restored
 * by reattaching the video, reapplying the rectangle and URI, seeking and optionally restarting.
 * stateSuspend and stateResume pair up, falling back to pause and to seek plus start when suspend
 * or resume throw.
 */
package com.valbedex.arnage.core.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.lang.reflect.Field;

/**
 * Custom VideoView
 */
public class VideoPlayer extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener, MediaController.MediaPlayerControl
{
	/**
	 * Listener on the player events
	 */
	public interface Listener
	{
		/**
		 * Receives the percentage reported by the MediaPlayer; it only fires after onPrepared has
		 * registered this view as the buffering listener.
		 */
		void onBufferingUpdate(VideoPlayer vp, int percentage);

		void onClick(VideoPlayer vp);

		void onComplete(VideoPlayer vp);

		void onError(VideoPlayer vp, int what, int extra);

		void onInfo(VideoPlayer vp, int what, int extra);

		/**
		 * Called only from pause(), and only once a MediaPlayer exists; onPlaying, by contrast,
		 * fires from start() whether or not the video is prepared.
		 */
		void onPause(VideoPlayer vp);

		void onPlaying(VideoPlayer vp);

		void onPrepared(VideoPlayer vp);

		void onSeekComplete(VideoPlayer vp);

		/**
		 * Like onInfo and onSeekComplete, this depends on listeners attached in onPrepared, so
		 * nothing arrives before preparation.
		 */
		void onVideoSizeChanged(VideoPlayer vp, int width, int height);
	}

	/**
	 * Tag for logging
	 */
	private static final String TAG = "Arnage.VideoPlayer";

	/**
	 * Video view
	 */
	private VideoView mVideoView;

	/**
	 * Layout params for the player
	 */
	RelativeLayout.LayoutParams mLayoutParams;

	/**
	 * Listener on the player
	 */
	private Listener mListener;

	/**
	 * Media player
	 */
	private MediaPlayer mMediaPlayer;

	/**
	 * Player uri
	 */
	private Uri mUri;

	/**
	 * Do we want to loop the video ?
	 */
	private boolean mLooping;

	/**
	 * Audio session id
	 */
	private int mAudioSessionId = 0;

	/**
	 * Position to play at
	 */
	private Integer mResumeAt;

	/**
	 * Image Rectangle on screen
	 */
	private Rect mRectangle;

	/**
	 * The VideoView is created and wired to this view's listeners here but is not added as a child
	 * until attachVideo is called.
	 */
	public VideoPlayer(Context context)
	{
		super(context);
		initVideoPlayer();
		initVideoView(new VideoView(context));
	}

	public VideoPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initVideoPlayer();
		initVideoView(new VideoView(context));
	}

	/**
	 * Uses the supplied VideoView, or a new one when vv is null.
	 */
	public VideoPlayer(Context context, VideoView vv)
	{
		super(context);
		initVideoPlayer();

		if (vv != null)
			initVideoView(vv);
		else
			initVideoView(new VideoView(context));
	}

	public void attachVideo()
	{
		Log.e(TAG, "attach video : " + mUri);

		// The VideoView is added only when it has no parent, so repeated calls, including the one
		// in onRestoreInstanceState, never add it twice.
		if (mVideoView.getParent() == null)
		{
			LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
			addView(mVideoView, lp);
		}
	}

	/**
	 * @see android.widget.MediaController.MediaPlayerControl#canPause()
	 */
	public boolean canPause()
	{
		// A null mMediaPlayer serves as the "not yet prepared" signal for this and the other
		// MediaPlayerControl queries.
		return (mMediaPlayer == null) ? false : mVideoView.canPause();
	}

	/**
	 * @see android.widget.MediaController.MediaPlayerControl#canSeekBackward()
	 */
	public boolean canSeekBackward()
	{
		return (mMediaPlayer == null) ? false : mVideoView.canSeekBackward();
	}

	/**
	 * @see android.widget.MediaController.MediaPlayerControl#canSeekForward()
	 */
	public boolean canSeekForward()
	{
		return (mMediaPlayer == null) ? false : mVideoView.canSeekForward();
	}

	public void detachVideo()
	{
		Log.e(TAG, "detach video : " + mUri);
		// After removal the VideoView has no parent again, so a later attachVideo adds it back.
		removeView(mVideoView);
	}

	/**
	 * @see android.widget.MediaController.MediaPlayerControl#getAudioSessionId()
	 */
	public int getAudioSessionId()
	{
		// Returns only what setAudioSessionId stored, 0 by default; it is never read from the
		// MediaPlayer.
		return mAudioSessionId;
	}

	/**
	 * @see android.widget.MediaController.MediaPlayerControl#getBufferPercentage()
	 */
	public int getBufferPercentage()
	{
		return (mMediaPlayer == null) ? 0 : mVideoView.getBufferPercentage();
	}

	/**
	 * These are the VideoView's laid-out dimensions, not the video's intrinsic size, and are 0
	 * before layout.
	 */
	public int getCreativeHeight()
	{
		return mVideoView.getHeight();
	}

	public int getCreativeWidth()
	{
		return mVideoView.getWidth();
	}

	/**
	 * @see android.widget.MediaController.MediaPlayerControl#getCurrentPosition()
	 */
	public int getCurrentPosition()
	{
		return (mMediaPlayer == null) ? 0 : mVideoView.getCurrentPosition();
	}

	/**
	 * @see android.widget.MediaController.MediaPlayerControl#getDuration()
	 */
	public int getDuration()
	{
		return (mMediaPlayer == null) ? 0 : mVideoView.getDuration();
	}

	public String getJScriptId()
	{
		return "freewheel-" + getId();
	}

	/*
	 * get instance of MediaPlayer
	 */
	public MediaPlayer getMediaPlayer()
	{
		return mMediaPlayer;
	}

	/**
	 * get videoHeight during buffering.
	 * 
	 * @return int
	 */
	public int getVideoHeight() throws Exception
	{
		int videoHeight = 0;

		try
		{
			// Before onPrepared mMediaPlayer is null, so the resulting exception is caught and 0
			// is returned.
			videoHeight = mMediaPlayer.getVideoHeight();
		}
		catch (Exception e)
		{
			Log.d(TAG, "getVideoHeight while in invalid state : " + e.toString());
		}

		return videoHeight;
	}

	/**
	 * Reflection on the video uri if mUri is not already set
	 * 
	 * @return the video uri
	 */
	public Uri getVideoURI() throws Exception
	{
		// When setVideoURI was never called on this wrapper, the URI is read from the VideoView's
		// private field by reflection and cached; if that field is absent the exception
		// propagates, and onSaveInstanceState catches it.
		if (mUri == null)
		{
			Field f = VideoView.class.getDeclaredField("mUri");
			f.setAccessible(true);
			mUri = (Uri) f.get(mVideoView);
		}

		return mUri;
	}

	/**
	 * get videoWidth during buffering.
	 * 
	 * @return int
	 */
	public int getVideoWidth() throws Exception
	{
		int videoWidth = 0;

		try
		{
			videoWidth = mMediaPlayer.getVideoWidth();
		}
		catch (Exception e)
		{
			Log.d(TAG, "getVideoWidth while in invalid state : " + e.toString());
		}

		return videoWidth;
	}

	/**
	 * Music stream volume of the device
	 */
	public int getVolume() throws Exception
	{
		// Returns the device music-stream level in AudioManager units, not the 0 to 1 range that
		// setVolume takes.
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

		return (am == null) ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Update the layout params
	 */
	protected void initVideoPlayer()
	{
		// The 1x1 size anchored top-left is only a starting point; setRect overwrites size and
		// margins.
		mLayoutParams = new RelativeLayout.LayoutParams(1, 1);
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	}

	/**
	 * @param vv video view to use and listen to
	 */
	protected void initVideoView(VideoView vv)
	{
		// Only these four listeners can be set through VideoView; the seek, size, info and
		// buffering listeners are attached to the MediaPlayer in onPrepared.
		mVideoView = vv;
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnClickListener(this);
	}

	/**
	 * Check if setLooping() is active
	 * 
	 * @return boolean
	 */
	public boolean isLooping()
	{
		boolean isLooping = false;

		try
		{
			// Before preparation this reports false even when setLooping(true) has already stored
			// mLooping.
			isLooping = mMediaPlayer.isLooping();
		}
		catch (Exception e)
		{
			Log.d(TAG, "isLooping while in invalid state : " + e.toString());
		}

		return isLooping;
	}

	/**
	 * @see android.widget.MediaController.MediaPlayerControl#isPlaying();
	 */
	public boolean isPlaying()
	{
		return (mMediaPlayer == null) ? false : mVideoView.isPlaying();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// check if layout was requested while detach.
		if (mRectangle != null)
			requestLayout();
	}

	/**
	 * @see android.media.MediaPlayer.OnBufferingUpdateListener#onBufferingUpdate(android.media.MediaPlayer, int)
	 */
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percentage)
	{
		if (mListener != null)
		{
			mListener.onBufferingUpdate(this, percentage);
		}
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view)
	{
		if (mListener != null)
		{
			mListener.onClick(this);
		}
	}

	/**
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		if (mListener != null)
		{
			mListener.onComplete(this);
		}
	}

	/**
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer,int, int)
	 */
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
	{
		if (mListener != null)
		{
			mListener.onError(this, what, extra);
		}

		// Returning false reports the error as unhandled, leaving the default handling of the
		// caller in place.
		return false;
	}

	/**
	 * @see android.media.MediaPlayer.OnInfoListener#onInfo(android.media.MediaPlayer,int, int)
	 */
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra)
	{
		if (mListener != null)
		{
			mListener.onInfo(this, what, extra);
		}

		return false;
	}

	/**
	 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
	 */
	public void onPrepared(MediaPlayer mediaPlayer)
	{
		// From here on the null checks in the control methods pass; the stored looping flag is
		// applied so a setLooping call made before preparation takes effect.
		mMediaPlayer = mediaPlayer;
		mMediaPlayer.setLooping(mLooping);
		mMediaPlayer.setOnSeekCompleteListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);

		if (mListener != null)
		{
			mListener.onPrepared(this);
		}
	}

	/**
	 * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		if (state instanceof PlayerParcelable == false)
		{
			super.onRestoreInstanceState(state);
		}
		else
		{
			Log.v(TAG, "onRestoreInstanceState:" + getJScriptId());
			PlayerParcelable vs = (PlayerParcelable) state;
			super.onRestoreInstanceState(vs.getSuperState());

			// A null URI means no video was saved, so only the base view state is restored.
			if (vs.getURI() != null)
			{
				// The listeners are re-registered on the same VideoView, then the URI is set
				// before seekTo and start so both act on the restored video.
				initVideoView(mVideoView);
				attachVideo();
				setVisibility(View.VISIBLE);
				setRect(vs.getRectangle());
				setVideoURI(vs.getURI());
				seekTo(vs.getPosition());

				if (vs.isPlaying() == true)
				{
					start();
				}
			}
		}
	}

	/**
	 * @see android.view.View#onSaveInstanceState()
	 */
	@Override
	public Parcelable onSaveInstanceState()
	{
		Parcelable s = null;

		try
		{
			Log.v(TAG, "onSaveInstanceState:" + getJScriptId());

			// If any step throws, such as the reflection in getVideoURI, null is returned and no
			// state is saved, not even the super state; an unprepared player saves position 0 and
			// playing false.
			s = new PlayerParcelable(super.onSaveInstanceState(), getVideoURI(), mRectangle, getCurrentPosition(), isPlaying());
		}
		catch (Exception e)
		{
			Log.w(TAG, "onSaveInstance failed.", e);
		}

		return s;
	}

	/**
	 * @see android.media.MediaPlayer.OnSeekCompleteListener#onSeekComplete(android.media.MediaPlayer)
	 */
	public void onSeekComplete(MediaPlayer mediaPlayer)
	{
		if (mListener != null)
		{
			mListener.onSeekComplete(this);
		}
	}

	/**
	 * @see android.media.MediaPlayer.OnVideoSizeChangedListener#onVideoSizeChanged(android.media.MediaPlayer,int , int)
	 */
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height)
	{
		if (mListener != null)
		{
			mListener.onVideoSizeChanged(this, width, height);
		}
	}

	/**
	 * @see android.widget.MediaController.MediaPlayerControl#pause()
	 */
	public void pause()
	{
		if (mMediaPlayer != null)
		{
			// Before preparation the whole call is skipped, including the onPause notification.
			mVideoView.pause();

			if (mListener != null)
			{
				mListener.onPause(this);
			}
		}
	}

	/**
	 * @see android.widget.VideoView#resume()
	 */
	@TargetApi(8)
	public void resume()
	{
		// this is available on API >= 8
		mVideoView.resume();
	}

	/**
	 * @see android.widget.MediaController.MediaPlayerControl#seekTo(int)
	 */
	public void seekTo(int milliseconds)
	{
		// Unlike pause, this is not guarded by mMediaPlayer and goes straight to the VideoView.
		mVideoView.seekTo(milliseconds);
	}

	/**
	 * Set the audio session id
	 */
	public void setAudioSessionId(int sessionId)
	{
		// Only stored for getAudioSessionId; it is not applied to the MediaPlayer.
		mAudioSessionId = sessionId;
	}

	/*
	 * set listener object (VideoListener)
	 */
	public void setListener(Listener listener)
	{
		mListener = listener;
	}

	public void setLooping(boolean looping)
	{
		mLooping = looping;

		if (mMediaPlayer != null)
		{
			// Applied at once when prepared; otherwise onPrepared applies the stored value.
			mMediaPlayer.setLooping(mLooping);
		}
	}

	/*
	 * set MediaController mainly hide and show method.
	 */
	public void setMediaController(MediaController mc)
	{
		mVideoView.setMediaController(mc);
	}

	/*
	 * set Image Rectangle position and size
	 */
	public void setRect(Rect r)
	{
		mRectangle = r;

		if (mRectangle != null)
		{
			// For example Rect(10,20,330,260) gives left and top margins of 10 and 20 and a size
			// of 320x240; a null or empty rectangle leaves the params unchanged but still requests
			// layout.
			if (mRectangle.width() > 0 && mRectangle.height() > 0)
			{
				mLayoutParams.setMargins(mRectangle.left, mRectangle.top, 0, 0);
				mLayoutParams.width = mRectangle.width();
				mLayoutParams.height = mRectangle.height();

				// set the LayoutParams
				setLayoutParams(mLayoutParams);
			}
		}

		requestLayout();
	}

	/*
	 * set videoPath (Initialize VideoPlayer stream) and call VideoView.OnPrepared() when done.
	 */
	public void setVideoPath(String path)
	{
		setVideoURI(Uri.parse(path));
	}

	/*
	 * set VideoURI (Uri) .
	 */
	public void setVideoURI(Uri uri)
	{
		mUri = uri;
		mVideoView.setVideoURI(uri);
	}

	/**
	 * Video VideoPlayer engine media volume (0 - 1)
	 */
	public void setVolume(double left, double right) throws Exception
	{
		// Does nothing before preparation; the doubles are narrowed to the floats MediaPlayer
		// expects.
		if (mMediaPlayer != null)
			mMediaPlayer.setVolume((float) left, (float) right);
	}

	/*
	 * start playing video.
	 */
	public void start()
	{
		// The onPlaying notification fires even when the video is not yet prepared.
		mVideoView.start();

		if (mListener != null)
		{
			mListener.onPlaying(this);
		}
	}

	public void stateResume()
	{
		try
		{
			// Throwable is caught so that failures which are not Exceptions, such as a missing
			// method, also reach the fallback, which seeks back to the position saved by
			// stateSuspend's fallback and restarts; mResumeAt is cleared either way.
			resume();
		}
		catch (Throwable t)
		{
			if (mResumeAt != null)
				mVideoView.seekTo(mResumeAt);

			start(); // fallback
		}

		mResumeAt = null;
	}

	public void stateSuspend()
	{
		try
		{
			suspend();
		}
		catch (Throwable t)
		{
			// The position is recorded only on this fallback path, so that stateResume can seek
			// back to it.
			mResumeAt = mVideoView.getCurrentPosition();

			mVideoView.pause(); // fallback
		}
	}

	/**
	 * Stop playback (free surface)
	 */
	public void stopPlayback()
	{
		if (mMediaPlayer != null)
		{
			// The reference is cleared so later queries return their defaults; before preparation
			// this method does nothing.
			mMediaPlayer = null;
			mVideoView.stopPlayback();
		}
	}

	/**
	 * @see android.widget.VideoView#suspend()
	 */
	@TargetApi(8)
	public void suspend()
	{
		// this is available on API >= 8
		mVideoView.suspend();
	}
}
