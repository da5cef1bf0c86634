package fr.synonia.nrj.services.player;

import android.support.v4.media.MediaMetadataCompat;

/**
 * The player that NRJPlayerService drives from its media session (LocalPlayback plays on the
 * device). States are PlaybackStateCompat states.
 */
interface PlaybackControl {

    void initialize();

    boolean isConnected();

    void onPrepareStart();

    void play(MediaMetadataCompat item);

    void pause();

    void stop(boolean notifyListeners);

    void seekTo(int position);

    void setState(int state);

    int getState();

    boolean isPlaying();

    boolean isSeekable();

    int getPosition();

    int getDuration();

    void setCallback(PlaybackCallback callback);

    /**
     * What the player reports back to the service.
     */
    interface PlaybackCallback {

        void onPlaybackStateChanged(int state);

        void onPlaybackProgress(int position);

        void onPlaybackError(String error);

        void onTrackCompleted();
    }
}
