package fr.synonia.nrj.cast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.cast.device.RemotePlayer;
import fr.synonia.nrj.models.events.CastConnectingEvent;
import fr.synonia.nrj.models.events.PlayingEvent;
import fr.synonia.nrj.player.PlayerManager;

/**
 * Casts what the app plays to a Chromecast. RouteCallback hands on the device of the route that the
 * user selects; a session then launches the receiver app named by the application id on it, and
 * each player command goes to that device until its route is unselected. The device's state reaches
 * PlayerManager as a PlayingEvent, as the local player's does.
 */
public class CastManager {

    /** Starts a cast session; CastManager runs it through ActionRunnable on the main thread. */
    public interface SessionStarter {
        void start();
    }

    private static final double VOLUME_STEP = 0.05;

    private static CastManager instance = new CastManager();

    private String applicationId;
    private MediaRouter mediaRouter;
    private RouteCallback routeCallback;
    private Handler handler;
    private CastDevice selectedDevice;
    private RemotePlayer remotePlayer;

    public static CastManager getInstance() {
        return instance;
    }

    public void init(Context context, String applicationId) {
        this.applicationId = applicationId;
        mediaRouter = MediaRouter.getInstance(context);
        routeCallback = new RouteCallback(this);
        handler = new Handler(Looper.getMainLooper());
    }

    /** Starts following route selection. */
    public void initialize() {
        mediaRouter.addCallback(routeCallback);
    }

    public void onActivityCreate() {
        initialize();
    }

    /** Stops following route selection while nothing is cast. */
    public void onActivityPause() {
        if (!isConnected()) {
            mediaRouter.removeCallback(routeCallback);
        }
    }

    /** The button offers the router's routes; the one that the user chooses is cast to (RouteCallback). */
    public void attachMediaRouteButton(MediaRouteButton button) {
        initialize();
    }

    public void setupMediaRouteButton(MediaRouteButton button) {
        attachMediaRouteButton(button);
    }

    void onDeviceSelected(CastDevice device) {
        selectedDevice = device;
        BaseApplication.getBus().post(new CastConnectingEvent(true));
        handler.post(ActionRunnable.of(this::startSession));
    }

    /**
     * What the phone plays moves to the device: the phone's player stops, and PlayerManager, now
     * connected, plays the same media on the device.
     */
    private void startSession() {
        if (selectedDevice != null && remotePlayer == null) {
            boolean playing = PlayerManager.getInstance().isPlaying();
            if (playing) {
                PlayerManager.getInstance().stopPlayer();
            }
            remotePlayer = RemotePlayer.launch(selectedDevice, applicationId);
            if (playing) {
                PlayerManager.getInstance().resume();
            }
        }
        BaseApplication.getBus().post(new CastConnectingEvent(false));
    }

    void onDeviceUnselected() {
        selectedDevice = null;
        if (remotePlayer != null) {
            remotePlayer.close();
            remotePlayer = null;
            postState();
        }
    }

    public boolean isConnected() {
        return remotePlayer != null;
    }

    public boolean isCastActive() {
        return isConnected();
    }

    public boolean isCastConnected() {
        return isConnected();
    }

    /** The device's player state, a PlaybackStateCompat STATE_* value. */
    public int getState() {
        if (remotePlayer == null || remotePlayer.getMedia() == null) {
            return PlaybackStateCompat.STATE_STOPPED;
        }
        return remotePlayer.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
    }

    private void postState() {
        BaseApplication.getBus().post(new PlayingEvent(getState()));
    }

    public void play(MediaMetadataCompat metadata) {
        if (remotePlayer != null) {
            remotePlayer.load(toMediaInfo(metadata));
            postState();
        }
    }

    /** New now-playing data for the media that plays. */
    public void refresh(MediaMetadataCompat metadata) {
        if (remotePlayer != null) {
            remotePlayer.refresh(toMediaInfo(metadata));
        }
    }

    public void pause() {
        if (remotePlayer != null) {
            remotePlayer.pause();
            postState();
        }
    }

    public void resume() {
        if (remotePlayer != null) {
            remotePlayer.play();
            postState();
        }
    }

    public void stop() {
        if (remotePlayer != null) {
            remotePlayer.stop();
            postState();
        }
    }

    public void seekTo(int offset) {
        if (remotePlayer != null) {
            remotePlayer.seek(offset);
        }
    }

    /** Ends the cast: the route is unselected and playback goes back to the phone. */
    public void disconnect() {
        mediaRouter.unselect();
        onDeviceUnselected();
    }

    /** While casting, the volume keys set the device's volume and are consumed. */
    public boolean onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (remotePlayer == null
                || (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            double step = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? VOLUME_STEP : -VOLUME_STEP;
            remotePlayer.setVolume(remotePlayer.getVolume() + step);
        }
        return true;
    }

    public boolean handleKeyEvent(KeyEvent event) {
        return onKeyEvent(event);
    }

    /** The stream, its type and its titles, as the receiver app loads them. */
    private static MediaInfo toMediaInfo(MediaMetadataCompat metadata) {
        MediaMetadata castMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        putIfSet(castMetadata, MediaMetadata.KEY_TITLE, metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        putIfSet(castMetadata, MediaMetadata.KEY_ARTIST, metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        putIfSet(castMetadata, MediaMetadata.KEY_ALBUM_TITLE, metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        String mimeType = metadata.getString("__MIME__");
        boolean live = "CUSTOM_MEDIA_TYPE_WEBRADIO".equals(metadata.getString("CUSTOM_MEDIA_TYPE_WEBRADIO"));
        return new MediaInfo.Builder(metadata.getString("__SOURCE__"))
                .setContentType(mimeType != null ? mimeType : "audio/mpeg")
                .setStreamType(live ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(castMetadata)
                .build();
    }

    private static void putIfSet(MediaMetadata castMetadata, String key, String value) {
        if (value != null) {
            castMetadata.putString(key, value);
        }
    }
}
