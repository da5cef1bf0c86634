/*
 * Wraps a platform MediaPlayer behind the MediaPlayerBase interface. The wrapper registers itself
 * as the platform listener for preparation, completion, errors and seek completion. It forwards
 * each event to the listener stored through the matching setter, passing the wrapper rather than
 * the platform player. Several calls swallow IllegalStateException and return a default, so
 * callers get 0 or false instead of an exception in a wrong player state.
 */
package fr.synonia.nrj.services.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;

import fr.synonia.nrj.helpers.UserAgentBuilder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class MediaPlayerImpl extends MediaPlayerBase implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener {

	private MediaPlayer player;
	private Context context;

	public MediaPlayerImpl(Context context) {

		this.context = context;
		player = new MediaPlayer();
		// A partial wake lock keeps the CPU running while audio plays with the screen off. It
		// needs the WAKE_LOCK permission.
		player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);

		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnSeekCompleteListener(this);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);

	}

	/**
	 * Only the forwarding target changes. The platform player keeps calling this wrapper, which
	 * was registered once in the constructor.
	 */
	@Override
	public void setOnErrorListener(MediaPlayerBase.OnErrorListener listener) {
		this.errorListener = listener;
	}

	@Override
	public void setOnCompletionListener(MediaPlayerBase.OnCompletionListener listener) {
		this.completionListener = listener;
	}

	@Override
	public void setOnPreparedListener(MediaPlayerBase.OnPreparedListener listener) {
		this.preparedListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(MediaPlayerBase.OnSeekCompleteListener listener) {
		this.seekCompleteListener = listener;
	}

	@Override
	public int getCurrentPosition() {
		// Returns 0 when there is no player or when the platform player rejects the call in its
		// current state.
		int currentPosition = 0;
		if (player != null) {
			try {
				currentPosition = player.getCurrentPosition();
			} catch (IllegalStateException e) {
			}
		}

		return currentPosition;
	}

	@Override
	public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
		player.setDataSource(fd, offset, length);
	}

	@Override
	public boolean isPlaying() {
		boolean isPlaying = false;

		try {
			isPlaying = this.player.isPlaying();
		} catch (IllegalStateException e) {
		}

		return isPlaying;
	}

	@Override
	public void reset() {
		if (player != null) {
			try {
				player.reset();
			} catch (IllegalStateException e) {
			}
		}
	}

	/**
	 * Every stream request carries the app's User-Agent header. The path is parsed as a Uri, so it
	 * can be a network URL or a local one.
	 */
	@Override
	public void setDataSource(String path) throws IOException {
		Map<String, String> header = new HashMap<>();
		header.put("User-Agent", UserAgentBuilder.getUserAgent());

		player.setDataSource(context, Uri.parse(path), header);
	}

	/**
	 * Not guarded, so an IllegalStateException in a wrong state reaches the caller, as the
	 * signature states.
	 */
	@Override
	public void prepareAsync() throws IllegalStateException {
		player.prepareAsync();
	}

	@Override
	public void pause() {
		player.pause();
	}

	@Override
	public void seekTo(int position) {
		try {
			this.player.seekTo(position);
		} catch (IllegalStateException ignored) {
		}
	}

	@Override
	public void stop() {
		try {
			player.stop();
		} catch (IllegalStateException ignored) {
		}
	}

	@Override
	public void setAudioStreamType(int streamType) {
		player.setAudioStreamType(streamType);
	}

	@Override
	public void release() {
		player.release();
	}

	@Override
	public void setVolume(float v1, float v2) {
		try {
			this.player.setVolume(v1, v2);
		} catch (IllegalStateException ignored) {
		}
	}

	@Override
	public void start() {
		try {
			this.player.start();
		} catch (IllegalStateException ignored) {
		}
	}

	@Override
	public int getDuration() {

		// Returns 0 when the player cannot report a duration in its current state.
		int duration = 0;
		try {
			duration = this.player.getDuration();
		} catch (IllegalStateException ignored) {
		}

		return duration;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		if (completionListener != null)
			this.completionListener.onCompletion(this);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false when no listener is set makes the platform player then call
		// onCompletion, as MediaPlayer documents.
		if (errorListener != null)
			return errorListener.onError(this, what, extra);
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (this.preparedListener != null)
			this.preparedListener.onPrepared(this);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (this.seekCompleteListener != null)
			this.seekCompleteListener.onSeekComplete(this);
	}
}
