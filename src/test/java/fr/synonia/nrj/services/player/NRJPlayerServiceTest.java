package fr.synonia.nrj.services.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.Start;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.player.PlayerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mts.MtsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class NRJPlayerServiceTest {
    private final Map<String, List<String>> children = new HashMap<>();
    private MediaBrowserCompat browser;

    @After
    public void stopServer() {
        MtsServer.stop();
    }

    /** Subscribes to a folder of the browse tree and waits for its media ids. */
    private List<String> browse(String parentId) {
        browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String id, List<MediaBrowserCompat.MediaItem> items) {
                List<String> ids = new ArrayList<>();
                for (MediaBrowserCompat.MediaItem item : items) {
                    ids.add(item.getMediaId());
                }
                children.put(id, ids);
            }
        });
        Start.loopUntil(() -> children.containsKey(parentId));
        return children.get(parentId);
    }

    @Test
    public void aMediaBrowserListsTheTreePlaysARadioAndFindsOneByName() throws Exception {
        MtsServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the host's part: the package that the browser runs in, and the audio output's media info
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setPackage(app.getPackageName());
        assertEquals(NRJPlayerService.class.getName(),
                app.getPackageManager().queryIntentServices(bind, 0).get(0).serviceInfo.name);
        ServiceController<NRJPlayerService> service = Robolectric.buildService(NRJPlayerService.class, bind).create();
        ComponentName component = new ComponentName(app, NRJPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.get().onBind(bind));

        browser = new MediaBrowserCompat(app, component, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        Start.loopUntil(browser::isConnected);

        assertTrue(browse("__ROOT__").containsAll(Arrays.asList("__FAVORITES__", "__WALL__", "__PODCAST__")));
        assertEquals(Arrays.asList("__PODCAST__/1"), browse("__PODCAST__"));
        assertEquals(2, browse("__PODCAST__/1").size());
        // opening the root started the radio catalog's load, which the wall's folders read
        Start.loopUntil(() -> BaseApplication.getWebRadio(21) != null);
        assertEquals(Arrays.asList("18", "21"), browse("__WALL__/rock"));

        // Robolectric's media controllers reach no session: the session's callback is called as it dispatches
        NRJPlayerService.SessionCallback session = service.get().new SessionCallback();
        session.onPlayFromMediaId("21", null);
        assertEquals(21, ((WebRadios) PlayerManager.getInstance().getMedia()).getRadioId());
        Intent play = null;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            play = "action_play".equals(started.getAction()) ? started : play;
        }
        service.withIntent(play).startCommand(0, 1);
        session.onPlay();
        Start.loopUntil(() -> PlayerManager.getInstance().isPlaying());

        session.onPlayFromSearch("disco", null);
        assertEquals(22, ((WebRadios) PlayerManager.getInstance().getMedia()).getRadioId());
        browser.disconnect();
        service.destroy();
    }
}
