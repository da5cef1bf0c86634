package fr.synonia.nrj.services.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs in fr.synonia.nrj.App: the stream requests carry its User-Agent. */
@RunWith(RobolectricTestRunner.class)
public class LocalPlaybackTest {

    private final List<String> reported = new ArrayList<>();
    private LocalPlayback playback;

    /** Robolectric's MediaPlayer is the audio device: each source gets this length (ms). */
    private void startPlayback(int mediaLength) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(mediaLength, 0));
        Application app = RuntimeEnvironment.getApplication();
        playback = new LocalPlayback(new NRJPlayerService() {{ attachBaseContext(app); }});
        playback.setCallback(new PlaybackControl.PlaybackCallback() {
            public void onPlaybackStateChanged(int state) { reported.add("state " + state); }
            public void onPlaybackProgress(int position) { }
            public void onPlaybackError(String error) { reported.add("error"); }
            public void onTrackCompleted() { reported.add("completed"); }
        });
    }

    private static MediaMetadataCompat item(String id, String type, String source) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
                .putString("CUSTOM_MEDIA_TYPE_WEBRADIO", type)
                .putString("__SOURCE__", source)
                .build();
    }

    private void playAndIdle(MediaMetadataCompat item) {
        playback.play(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWebRadioPlaysPausesResumesStopsAndPlaysAgain() {
        startPlayback(3600000);
        MediaMetadataCompat radio = item("radio", "CUSTOM_MEDIA_TYPE_WEBRADIO", "http://127.0.0.1:1/radio");
        playback.play(radio);
        assertEquals(PlaybackStateCompat.STATE_BUFFERING, playback.getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, playback.getState());
        assertTrue(playback.isPlaying());

        playback.pause();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, playback.getState());
        playAndIdle(radio);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, playback.getState());

        playback.stop(true);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, playback.getState());
        playAndIdle(radio);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, playback.getState());
        assertFalse(reported.contains("completed") || reported.contains("error"));
    }

    @Test
    public void aWebRadioWhoseStreamEndedIsLoadedAgainWhenPausedThenPlayed() {
        startPlayback(10000);
        MediaMetadataCompat radio = item("radio", "CUSTOM_MEDIA_TYPE_WEBRADIO", "http://127.0.0.1:1/radio");
        playAndIdle(radio);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(reported.contains("completed"));

        playback.pause();
        playAndIdle(radio);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, playback.getState());
        assertTrue(playback.isPlaying());
    }

    @Test
    public void aPodcastSeeksWithoutCompletingThenCompletesAtItsEnd() {
        startPlayback(10000);
        playAndIdle(item("episode", "CUSTOM_MEDIA_TYPE_PODCAST", "http://127.0.0.1:1/episode.mp3"));
        assertEquals(10000, playback.getDuration());

        playback.seekTo(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, playback.getState());
        assertFalse(reported.contains("completed"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(reported.contains("completed"));
    }

    @Test
    public void aMixtapeWhoseFileCantBeOpenedReportsAnError() {
        startPlayback(10000);
        // the device's part: its player can't open the file
        ShadowMediaPlayer.addException(DataSource.toDataSource("/gone.mp3"), new IOException("gone"));
        playAndIdle(item("mixtape", "CUSTOM_MEDIA_TYPE_MIXTAPE", "/gone.mp3"));
        assertEquals(PlaybackStateCompat.STATE_ERROR, playback.getState());
        assertTrue(reported.contains("error"));
    }

    @Test
    public void noisyAudioPausesThroughThePlayerService() {
        startPlayback(3600000);
        playAndIdle(item("radio", "CUSTOM_MEDIA_TYPE_WEBRADIO", "http://127.0.0.1:1/radio"));
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) { }
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("action_pause", started.getAction());
        assertEquals(NRJPlayerService.class.getName(), started.getComponent().getClassName());
    }
}
