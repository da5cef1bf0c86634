package fr.synonia.nrj.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ListView;

import com.pswgroup.nostalgie.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.Start;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.activities.MiniPlayerTest;
import fr.synonia.nrj.cast.device.RemotePlayer;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.player.NRJPlayerServiceTest;
import fr.synonia.nrj.services.player.ShadowSessionRoute;

/**
 * Casting from the app's start: the route button offers the devices on the network, the radio
 * that plays moves to the one chosen, and the mini player and the volume keys then drive it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp",
        shadows = {ShadowSessionRoute.Session.class, ShadowSessionRoute.Controller.class, ShadowSessionRoute.Controls.class})
public class CastManagerTest {

    /** PlayerManager is a singleton of the app's process; each test runs in a new App. */
    @Before
    public void start() throws Exception {
        NRJPlayerServiceTest.newPlayerManager(app());
        // the host's part: the audio output's media info
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Start.startServers();
    }

    @After
    public void stop() {
        // CastManager outlives this test in Robolectric's sandbox.
        CastManager.getInstance().disconnect();
        Start.stopServers();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The state of the phone's own player, as its media session tells it. */
    private int phoneState() {
        return new MediaController(app(), (MediaSession.Token) NRJPlayerServiceTest.player.get().getSessionToken().getToken()).getPlaybackState().getState();
    }

    @Test
    public void thePlayingRadioMovesToTheChosenDeviceWhichTheMiniPlayerPauses() throws Exception {
        MainActivity main = Start.mainScreen();
        RemotePlayer kitchen = RemotePlayer.publish(app(), "kitchen", "Cuisine");
        RemotePlayer device = RemotePlayer.publish(app(), "living-room", "Salon");
        PlayerManager.getInstance().play(BaseApplication.getWebRadio(21));
        Start.loopUntil(() -> NRJPlayerServiceTest.runServices() && phoneState() == PlaybackStateCompat.STATE_PLAYING);

        // the route button offers both devices; the user chooses the second
        main.findViewById(R.id.chromecastMediaRouteButton).performClick();
        Start.idle();
        ListView routes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, routes.getCount());
        assertEquals("Salon", routes.getItemAtPosition(1).toString());
        routes.performItemClick(routes.getChildAt(1), 1, routes.getItemIdAtPosition(1));
        Start.loopUntil(() -> NRJPlayerServiceTest.runServices() && CastManager.getInstance().isConnected());
        Start.idle();
        NRJPlayerServiceTest.runServices();

        assertEquals(app().getString(R.string.chromecast_app_id), device.getApplicationId());
        assertTrue(kitchen.getCommands().isEmpty());
        assertEquals(PlaybackStateCompat.STATE_STOPPED, phoneState());
        assertTrue(device.isPlaying());
        assertTrue(device.getMedia().getContentId().startsWith("http://127.0.0.1:8089/"));
        assertEquals(R.drawable.ic_pause, MiniPlayerTest.icon(main));

        // the mini player's play/pause stops the device, and plays the radio on it again
        MiniPlayerTest.tap(main);
        assertFalse(device.isPlaying());
        assertEquals("stop", device.getCommands().get(device.getCommands().size() - 1));
        assertEquals(R.drawable.ic_play, MiniPlayerTest.icon(main));
        MiniPlayerTest.tap(main);
        assertTrue(device.isPlaying());
        NRJPlayerServiceTest.runServices();
        assertEquals(PlaybackStateCompat.STATE_STOPPED, phoneState());

        // While casting, MainActivity hands the volume keys to the device.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(0.95, device.getVolume(), 1e-9);

        // a tap on the route button while casting ends the cast
        main.findViewById(R.id.chromecastMediaRouteButton).performClick();
        assertFalse(CastManager.getInstance().isConnected());
        assertEquals("close", device.getCommands().get(device.getCommands().size() - 1));
    }
}
