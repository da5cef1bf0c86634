/*
 * Wraps an Android VideoView as a player whose commands can be called from JavaScript and whose
 * state changes are broadcast to registered listeners. Commands that change the view are posted to
 * the activity given through setUIActivity, so that activity must be set before play, pause,
 * setSrc or setSrcToTime are called. State arrives by two paths: a 200 ms Timer poll turns the
 * view's isPlaying flag into playing and paused states, and MediaPlayer callbacks report loaded,
 * ended and error. Both paths go through fireIFreewheelPlayerEvent, which records the state and
 * notifies every listener. A start position requested with a source waits in mSeekTo until the
 * media is prepared.
 */
package com.valbedex.arnage.common.PlayerAdsManager;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valbedex.arnage.common.Listener.AbstractFreewheelPlayerEventListener;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class FreewheelPlayer implements IFreewheelPlayer {
    /**
     * Pending start position in seconds, where -1 means no seek is waiting; setSrcToTime sets it
     * and the prepared callback consumes it and resets it.
     */
    private float mSeekTo = -1;
    private static final String INSTANCE_OF = "IFreewheelPlayer";

    private Timer timer;
    private VideoView _videoView;
    private Activity _UIActivity = null;
    private MediaController _mediaController;
    /**
     * Last state fired; both the timer thread and the media callbacks write it, and getPlayerState
     * reads it.
     */
    private PlayerState _state;
    private boolean _isMutedMock = false;
    private boolean _isControlsEnabled = true;


    /**
     * A copy-on-write list lets a listener add or remove listeners during a dispatch without
     * disturbing the loop in fireIFreewheelPlayerEvent.
     */
    private Collection<AbstractFreewheelPlayerEventListener> abstractFreewheelPlayerEventListeners = new CopyOnWriteArrayList<AbstractFreewheelPlayerEventListener>();



    /**
     * Default constructor with reference to the Anroid view
     * @see VideoView
     */
    @SuppressWarnings("unused")
    public FreewheelPlayer (VideoView videoView) {

        _videoView = videoView;
        _state = PlayerState.PLAYER_CREATED;

        // Polls the view to detect playing/paused transitions
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                // Only a change in playing status fires: a view that keeps playing across polls
                // fires PLAYING once, and from any non-playing state, such as LOADED, the first
                // poll that sees playback switches to PLAYING.
                if (_state != PlayerState.PLAYER_PLAYING && _videoView.isPlaying()) {
                    _state = PlayerState.PLAYER_PLAYING;
                    fireIFreewheelPlayerEvent(_state);
                }
                else if (_state == PlayerState.PLAYER_PLAYING && !_videoView.isPlaying()) {
                    _state = PlayerState.PLAYER_PAUSED;
                    fireIFreewheelPlayerEvent(_state);
                }
            }
        }, 0, 200);

        // Anonymous classes take no constructor arguments, so each listener receives its player
        // through a setPlayer method that returns the listener itself, letting the result be
        // passed straight to the setter.
        _videoView.setOnPreparedListener
                (   (new MediaPlayer.OnPreparedListener(){
                    private FreewheelPlayer _player;
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                // Content whose duration reads as 0 skips the pending seek.
                if ((_player.getSeekTo() != -1) && (_player.getDuration() != new Float(0f))) {
                    // LOADED is held back until the view reaches the requested position, and the
                    // listener removes itself so later calls to seek() do not fire LOADED again.
                    mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            mp.setOnSeekCompleteListener(null);
                            _player.fireIFreewheelPlayerEvent(PlayerState.PLAYER_LOADED);

                        }
                    });
                    // Resetting to -1 right after starting the seek keeps a later prepare from
                    // repeating it; for example, setSrcToTime(url, 12.5) leads here to
                    // seekTo(12500) and then LOADED.
                    _player.seek(_player.getSeekTo());
                    _player.setSeekTo(-1);
                }
                else {
                    _player.setSeekTo(-1);
                    _player.fireIFreewheelPlayerEvent(PlayerState.PLAYER_LOADED);
                }
                    }
                    public MediaPlayer.OnPreparedListener setPlayer(FreewheelPlayer player)
                    {
                        this._player = player;
                        return this;
                    }
                }).setPlayer(this));


        _videoView.setOnCompletionListener
                (   (new MediaPlayer.OnCompletionListener(){
                    private FreewheelPlayer _player;
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        _player.fireIFreewheelPlayerEvent(PlayerState.PLAYER_ENDED);
                    }
                    public MediaPlayer.OnCompletionListener setPlayer(FreewheelPlayer player)
                    {
                        this._player = player;
                        return this;
                    }

                }).setPlayer(this));

        _videoView.setOnErrorListener
                (   (new MediaPlayer.OnErrorListener(){
                    private FreewheelPlayer _player;
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        _player.fireIFreewheelPlayerEvent(PlayerState.PLAYER_ERROR);
                        // Returning true tells the VideoView the error is handled, so it skips its
                        // own default error handling.
                        return true;
                    }
                    public MediaPlayer.OnErrorListener setPlayer(FreewheelPlayer player)
                    {
                        this._player = player;
                        return this;
                    }
                }).setPlayer(this));
    }

    /** Stops the polling Timer thread, which would otherwise keep the view and its activity. */
    public void release() {
        timer.cancel();
    }

    @Override
    public VideoView getVideoView()
    {
        return _videoView;
    }
    @JavascriptInterface
    @Override
    public void play() {
        // JavaScript interface calls do not arrive on the UI thread, so view changes are posted to
        // the activity, which must already have been set through setUIActivity.
        _UIActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _videoView.start();
            }
        });
    }
    @JavascriptInterface
    @Override
    public void pause() {
        _UIActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _videoView.pause();
            }
        });
    }
    @JavascriptInterface
    @Override
    public float getDuration() {
        // Milliseconds are kept as a fraction: 2500 ms gives 2.5; an unknown duration (-1) gives 0.
        return Math.max(_videoView.getDuration(), 0)/1000f;
    }
    @JavascriptInterface
    @Override
    public float getCurrentTime() {
        // Position is reported in seconds, for example 1500 ms gives 1.5.
        return _videoView.getCurrentPosition()/1000f;
    }
    @JavascriptInterface
    @Override
    public void setSrc(final String url) {
        _UIActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setVideoPath starts preparation asynchronously, so the prepared callback, and
                // with it LOADED, comes later.
                _videoView.setVideoPath(url);
            }
        });


    }

    @JavascriptInterface
    @Override
    public boolean canPlayType(String mimeType) {
        return  true;
    }

    @JavascriptInterface
    @Override
    public void setSrcToTime(String url, float secondsFromStart) {
        this.setSrc(url);
        // Although set after setSrc returns, the value is in place before onPrepared reads it,
        // because preparation completes asynchronously after the path is set.
        mSeekTo = secondsFromStart;

    }

    @JavascriptInterface
    @Override
    public String getSrc() {
        String vUrl = "";
        try {
            // Reads the view's private mUri field by reflection; if the field is missing,
            // inaccessible or null, the exception is swallowed and the initial value is returned.
            Field field = android.widget.VideoView.class.getDeclaredField("mUri");
            field.setAccessible(true);
            vUrl = ((Uri)field.get(_videoView)).toString();
        }
        catch (Exception ex) {

        }


        return vUrl;
    }

    @JavascriptInterface
    @Override
    public void seek(float secondsFromStart) {

        // The cast applies after the multiply, so 2.7 s seeks to 2700 ms.
        _videoView.seekTo((int)(secondsFromStart*1000));

    }
    @JavascriptInterface
    @Override
    public String getPlayerState() {
        // Reflects the last state fired rather than querying the view, so a playing or paused
        // change can show here up to one 200 ms poll late.
        return _state.getEventName();
    }

    @JavascriptInterface
    @Override
    public boolean isControlsEnabled() {
        return _isControlsEnabled;
    }

    @JavascriptInterface
    @Override
    public void enableControls() {
        // With no saved controller, only the flag changes.
        if (_mediaController != null)
            _videoView.setMediaController(_mediaController);
        _isControlsEnabled = true;
    }

    @JavascriptInterface
    @Override
    public void disableControls() {
        try
        {
            // Saves the view's current controller by reflection so enableControls can reattach it;
            // if the lookup fails, _mediaController keeps its previous value, which may be null.
            Field field = android.widget.VideoView.class.getDeclaredField("mMediaController");
            field.setAccessible(true);
            _mediaController = (MediaController) field.get(_videoView);

        }
        catch (Exception ex)
        {
            //not found;
        }
        _videoView.setMediaController(null);
        _isControlsEnabled = false;

    }

    @JavascriptInterface
    @Override
    public float getWidth() {
        return 0;
    }
    @JavascriptInterface
    @Override
    public float getHeight() {
        return 0;
    }
    @JavascriptInterface
    @Override
    public float getVolume() {
        float volume = 1f;
        if (_UIActivity != null) {
            AudioManager audioManager = (AudioManager) _UIActivity.getSystemService(_UIActivity
                    .AUDIO_SERVICE);
            // Ratio of the music stream's level to its maximum, for example level 5 of 15 gives
            // about 0.33; without an activity the result stays 1.
            volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return volume;
    }
    @SuppressWarnings("unused")
    @JavascriptInterface
    @Override
    public void setVolume(float volume) {
    }

    @JavascriptInterface
    @Override
    public void mute(boolean isMute) {
        // Only records the flag that isMuted returns; audio output is left unchanged.
        this._isMutedMock = isMute;

    }
    @JavascriptInterface
    @Override
    public boolean isMuted() {
        return this._isMutedMock;
    }

    @JavascriptInterface
    @Override
    public boolean isInstanceOf(String interfaceName) {
        // Exact, case-sensitive match against INSTANCE_OF.
        return interfaceName.equals(INSTANCE_OF);
    }

    @Override
    public void addIFreewheelPlayerEventListener(AbstractFreewheelPlayerEventListener freewheelPlayerEventListener) {
        abstractFreewheelPlayerEventListeners.add(freewheelPlayerEventListener);
    }
    @Override
    public void removeIFreewheelPlayerEventListener(AbstractFreewheelPlayerEventListener freewheelPlayerEventListener) {
        abstractFreewheelPlayerEventListeners.remove(freewheelPlayerEventListener);
    }

    protected void fireIFreewheelPlayerEvent(PlayerState callEvent) {
        // _state is updated before listeners run, so a listener calling getPlayerState sees the
        // new state; each listener receives the state's event name with null data.
        _state = callEvent;
        for (AbstractFreewheelPlayerEventListener mPlayerEventListener : abstractFreewheelPlayerEventListeners) {
            mPlayerEventListener.dispatch(callEvent.getEventName(), null);
        }
    }

    /**
     * add the reference of the activity using the player in other to enabling threading
     * @param activity
     */
    @Override
    public void setUIActivity(Activity activity)
    {
        this._UIActivity = activity;
    }

    public float getSeekTo() {
        return mSeekTo;
    }

    public void setSeekTo(float mSeekTo) {
        this.mSeekTo = mSeekTo;
    }



}
