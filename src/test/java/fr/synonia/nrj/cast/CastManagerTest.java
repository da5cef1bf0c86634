package fr.synonia.nrj.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;

import com.pswgroup.nostalgie.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.cast.device.RemotePlayer;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.player.NRJPlayerService;

/** Casting from MainActivity's cast button, in fr.synonia.nrj.App: the player's commands go to the device. */
@RunWith(RobolectricTestRunner.class)
public class CastManagerTest {

    @After
    public void tearDown() {
        // Both singletons outlive this test in Robolectric's sandbox.
        CastManager.getInstance().disconnect();
        PlayerManager.getInstance().setMedia(null);
    }

    @Test
    public void aRadioPlaysOnTheSelectedDeviceUntilItsRouteIsUnselected() {
        Application app = RuntimeEnvironment.getApplication();
        RemotePlayer device = RemotePlayer.publish(app, "living-room", "Living room");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.chromecastMediaRouteButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.chromecast_app_id), device.getApplicationId());

        while (shadowOf(app).getNextStartedService() != null) { }
        WebRadios radio = new WebRadios();
        radio.setRadioId(21);
        radio.setLogo("21.png");
        radio.setUrl64kAac("http://127.0.0.1:8089/streams/21/64");
        PlayerManager.getInstance().play(radio);
        assertTrue(device.isPlaying());
        assertTrue(device.getMedia().getContentId().startsWith("http://127.0.0.1:8089/streams/21/64"));
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(NRJPlayerService.class.getName().equals(started.getComponent().getClassName()));
        }

        // While casting, MainActivity hands the volume keys to the device.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(0.95, device.getVolume(), 1e-9);

        MediaRouter.getInstance(app).unselect();
        assertFalse(CastManager.getInstance().isConnected());
        assertEquals("close", device.getCommands().get(device.getCommands().size() - 1));
    }
}
