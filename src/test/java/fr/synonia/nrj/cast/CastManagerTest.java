package fr.synonia.nrj.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.app.MediaRouteButton;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import fr.synonia.nrj.cast.device.RemotePlayer;

// fr.synonia.nrj.App is not in the build yet (its classes come with the later issues).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastManagerTest {

    private Application app;
    private RemotePlayer device;
    private final CastManager castManager = CastManager.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        device = RemotePlayer.publish(app, "living-room", "Living room");
        castManager.init(app, "RECEIVER_APP");
        castManager.initialize();
    }

    @After
    public void tearDown() {
        castManager.disconnect();
    }

    /** The cast button selects the device's route; RouteCallback and the session connect to it. */
    private void castToDevice() {
        MediaRouteButton button = new MediaRouteButton(app);
        castManager.setupMediaRouteButton(button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSelectedRouteGetsThePlayingRadioUntilItIsUnselected() {
        castToDevice();
        assertTrue(castManager.isConnected());
        assertEquals("RECEIVER_APP", device.getApplicationId());

        castManager.play(new MediaMetadataCompat.Builder()
                .putString("CUSTOM_MEDIA_TYPE_WEBRADIO", "CUSTOM_MEDIA_TYPE_WEBRADIO")
                .putString("__SOURCE__", "http://127.0.0.1:8089/stream/1.mp3")
                .putString("__MIME__", "audio/mpeg")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Song")
                .build());
        assertTrue(device.isPlaying());
        assertEquals("http://127.0.0.1:8089/stream/1.mp3", device.getMedia().getContentId());
        assertNull(shadowOf(app).getNextStartedService());

        castManager.pause();
        castManager.seekTo(5000);
        castManager.resume();
        assertEquals(Arrays.asList("launch RECEIVER_APP", "load http://127.0.0.1:8089/stream/1.mp3",
                "pause", "seek 5000", "play"), device.getCommands());

        android.support.v7.media.MediaRouter.getInstance(app).unselect();
        assertFalse(castManager.isConnected());
        assertFalse(device.isPlaying());
        castManager.stop();
        assertEquals("close", device.getCommands().get(device.getCommands().size() - 1));
    }

    @Test
    public void volumeKeysGoToTheDeviceOnlyWhileCasting() {
        KeyEvent volumeDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertFalse(castManager.onKeyEvent(volumeDown));

        castToDevice();
        assertTrue(castManager.handleKeyEvent(volumeDown));
        assertTrue(castManager.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertFalse(castManager.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0.95, device.getVolume(), 1e-9);
    }
}
