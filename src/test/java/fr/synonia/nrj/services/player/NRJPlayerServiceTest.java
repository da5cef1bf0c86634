package fr.synonia.nrj.services.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.view.KeyEvent;
import android.view.View;
import android.support.v4.media.session.PlaybackStateCompat;

import com.pswgroup.nostalgie.R;

import com.github.pwittchen.networkevents.library.ConnectivityStatus;
import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.Start;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.db.RepositoryHolder;
import fr.synonia.nrj.models.Metadata;
import fr.synonia.nrj.models.Setup;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Playback from PlayerManager through NRJPlayerService, in fr.synonia.nrj.App, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp",
        shadows = {ShadowSessionRoute.Session.class, ShadowSessionRoute.Controller.class, ShadowSessionRoute.Controls.class})
public class NRJPlayerServiceTest {
    /** The player service that runServices created. */
    public static ServiceController<NRJPlayerService> player;

    /** PlayerManager is a singleton of the app's process; each test runs in a new App. */
    @Before
    public void newPlayerManager() throws Exception {
        newPlayerManager(app());
        Start.startServers();
    }

    @After
    public void stopServers() {
        Start.endCamClient();
        Start.stopServers();
    }

    /** Puts a new PlayerManager, set up on the app, in the place of the singleton. */
    public static void newPlayerManager(Application app) {
        PlayerManager playerManager = ReflectionHelpers.callConstructor(PlayerManager.class);
        ReflectionHelpers.setStaticField(PlayerManager.class, "instance", playerManager);
        playerManager.init(app);
        player = null;
    }

    /** Runs the services that the app has started, as Android does: one player service, and the metadata service. */
    public static boolean runServices() {
        Intent started;
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (new ComponentName(app(), NRJPlayerService.class).equals(started.getComponent())) {
                player = player == null ? Robolectric.buildService(NRJPlayerService.class, started).create() : player;
                player.withIntent(started).startCommand(0, 1);
            } else if (new ComponentName(app(), MetadatasService.class).equals(started.getComponent())) {
                Robolectric.buildService(MetadatasService.class, started).create().startCommand(0, 1);
            }
        }
        return true;
    }

    /** The slot's view in the "Our selection" row, the second row of the suggestions. */
    public static View ourSelection(MainActivity main, int slot) {
        Start.idle();
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.suggestionRecyclerView);
        return rows.findViewHolderForAdapterPosition(1).itemView.findViewById(slot);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebRadios radio(int id) throws Exception {
        for (WebRadios radio : radios()) {
            if (radio.getRadioId() == id) return radio;
        }
        return null;
    }

    /** The radios of the replacement server's setup. */
    private static ArrayList<WebRadios> radios() throws Exception {
        AtomicReference<Setup> setup = new AtomicReference<>();
        MTSAPI api = ServiceFactory.create(MTSAPI.class).createService(app().getString(R.string.mts_base_url));
        api.getSetup(app().getString(R.string.url_path_lang), app().getResources().getInteger(R.integer.ws_version_number),
                app().getString(R.string.mts_radio_id), new Callback<Setup>() {
                    public void success(Setup body, Response response) { setup.set(body); }
                    public void failure(RetrofitError error) { }
                });
        for (int i = 0; i < 500 && setup.get() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        return new ArrayList<>(setup.get().getWebRadioses());
    }

    /** The next intent that started the given service; the others are passed over. */
    private static Intent nextStart(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    private static NRJPlayerService play(WebRadios radio) {
        return play(radio, null);
    }

    /** Plays the radio (from the list, if one is given) through PlayerManager and runs the service it starts. */
    private static NRJPlayerService play(WebRadios radio, ArrayList<WebRadios> list) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        PlayerManager.getInstance().play(radio, list);
        Intent start;
        do {
            start = nextStart(NRJPlayerService.class);
        } while (start != null && !"action_play".equals(start.getAction()));
        ServiceController<NRJPlayerService> controller = Robolectric.buildService(NRJPlayerService.class, start).create().startCommand(0, 1);
        idle();
        return controller.get();
    }

    private static void drainStartedServices() {
        while (shadowOf(app()).getNextStartedService() != null) { }
    }

    @Test
    public void aTappedRadioWhoseFirstStreamIsDownPlaysTheNextWithItsNotificationAndANewIcyTitleRefreshesIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        MainActivity main = Start.mainScreen();
        // nothing listens on port 1 of this machine: the radio's first stream is down
        WebRadios radio = BaseApplication.getWebRadio(21);
        radio.setUrl64kAac("http://127.0.0.1:1/streams/21/64k.aac");
        ourSelection(main, R.id.newRadiosButton1).performClick();
        Start.loopUntil(() -> runServices() && PlayerManager.getInstance().getState() == PlaybackStateCompat.STATE_PLAYING
                && PlayerManager.getInstance().getPlayingItem().getUrl().startsWith(radio.getUrl128kMp3()));
        NRJPlayerService service = player.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Nostalgie Rock", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The stream's ICY title reaches MetadatasService through MetadatasBroadcastReceiver.
        drainStartedServices();
        Intent refresh = null;
        for (int i = 0; i < 300 && refresh == null; i++) {
            Thread.sleep(10);
            idle();
            refresh = nextStart(MetadatasService.class);
        }
        assertNotNull(refresh);
        assertEquals("fr.synonia.nrj.services.action.retrieving_playlist_action_start", refresh.getAction());

        // MetadatasService fetches the title on air, and the notification shows it.
        refresh(service, refresh);
        notification = shadowOf(service).getLastForegroundNotification();
        Metadata onAir = PlayerManager.getInstance().getCurrentMetadata();
        assertNotNull(onAir);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(onAir.getTitle()));
    }

    /** Runs MetadatasService for the intent, then hands the player's refresh to the service. */
    private static void refresh(NRJPlayerService service, Intent metadatasIntent) throws Exception {
        Robolectric.buildService(MetadatasService.class, metadatasIntent).create().startCommand(0, 1);
        Intent refresh = null;
        for (int i = 0; i < 500 && refresh == null; i++) {
            Thread.sleep(10);
            idle();
            refresh = nextStart(NRJPlayerService.class);
        }
        assertEquals("action_refresh", refresh.getAction());
        service.onStartCommand(refresh, 0, 3);
        idle();
    }

    @Test
    public void aLikeOnTheHomePlayerIsStoredAsASongAndTurnsItsButtonsOff() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        MainActivity main = Start.mainScreen();
        ourSelection(main, R.id.newRadiosButton1).performClick();
        View like = main.findViewById(R.id.like);
        Start.loopUntil(() -> runServices() && PlayerManager.getInstance().getCurrentMetadata() != null && like.isEnabled());
        Metadata onAir = PlayerManager.getInstance().getCurrentMetadata();

        like.performClick();
        Start.loopUntil(() -> new RepositoryHolder(app()).songRepository.getById(onAir.getSg()) != null);
        // the same song can't be liked twice
        Start.loopUntil(() -> !like.isEnabled());
        assertFalse(main.findViewById(R.id.dislike).isEnabled());
    }

    @Test
    public void theNotificationsNextAndPreviousChangeTheRadio() throws Exception {
        ArrayList<WebRadios> radios = radios();
        play(radios.get(1), radios);
        // a pause and a resume rebuild the notification: a tap on Next still skips one radio
        app().sendBroadcast(new Intent("action_pause").setPackage(app().getPackageName()));
        idle();
        app().sendBroadcast(new Intent("action_play").setPackage(app().getPackageName()));
        idle();
        drainStartedServices();
        app().sendBroadcast(new Intent("action_next").setPackage(app().getPackageName()));
        idle();
        assertEquals(22, ((WebRadios) PlayerManager.getInstance().getMedia()).getRadioId());
        assertEquals("action_play", nextStart(NRJPlayerService.class).getAction());
        app().sendBroadcast(new Intent("action_previous").setPackage(app().getPackageName()));
        idle();
        assertEquals(21, ((WebRadios) PlayerManager.getInstance().getMedia()).getRadioId());
    }

    @Test
    public void theNotificationPausesAndSwipingItAwayStopsThePlayer() throws Exception {
        NRJPlayerService service = play(radio(21));
        app().sendBroadcast(new Intent("action_pause").setPackage(app().getPackageName()));
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, PlayerManager.getInstance().getState());

        drainStartedServices();
        shadowOf(service).getLastForegroundNotification().deleteIntent.send();
        idle();
        Intent stop = nextStart(NRJPlayerService.class);
        assertEquals("action_stop", stop.getAction());
        service.onStartCommand(stop, 0, 2);
        idle();
        assertEquals(PlaybackStateCompat.STATE_STOPPED, PlayerManager.getInstance().getState());
    }

    @Test
    public void aPausedRadioResumesWhenTheNetworkGoesFromMobileToWifi() throws Exception {
        play(radio(21));
        app().sendBroadcast(new Intent("action_pause").setPackage(app().getPackageName()));
        idle();
        drainStartedServices();
        PlayerManager.getInstance().onConnectivityChanged(new ConnectivityChanged(ConnectivityStatus.MOBILE_CONNECTED));
        assertNull(nextStart(NRJPlayerService.class));
        PlayerManager.getInstance().onConnectivityChanged(new ConnectivityChanged(ConnectivityStatus.WIFI_CONNECTED));
        Intent start;
        do {
            start = nextStart(NRJPlayerService.class);
        } while (start != null && !"action_play".equals(start.getAction()));
        assertNotNull(start);
    }

    @Test
    public void aHeadsetPauseKeyPausesThePlayer() throws Exception {
        NRJPlayerService service = play(radio(21));
        drainStartedServices();
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app(), MediaButtonReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        app().sendBroadcast(key);
        idle();
        Intent action = nextStart(NRJPlayerService.class);
        assertEquals("action_pause", action.getAction());
        service.onStartCommand(action, 0, 2);
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, PlayerManager.getInstance().getState());
    }

    @Test
    public void theSleepTimerStopsThePlayerAtItsEnd() throws Exception {
        play(radio(21));
        drainStartedServices();
        PlayerManager.getInstance().startSleepTimer(2000);
        assertTrue(PlayerManager.getInstance().isSleepTimerActive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("action_stop", nextStart(NRJPlayerService.class).getAction());
        assertFalse(PlayerManager.getInstance().isSleepTimerActive());
    }

    /** Subscribes the browser to a folder of the browse tree and waits for its media ids. */
    private static List<String> browse(MediaBrowserCompat browser, String parentId) {
        Map<String, List<String>> children = new HashMap<>();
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
        // the host's part: the package that the browser runs in, and the audio output's media info
        shadowOf(app().getPackageManager()).setPackagesForUid(Process.myUid(), app().getPackageName());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setPackage(app().getPackageName());
        assertEquals(NRJPlayerService.class.getName(),
                app().getPackageManager().queryIntentServices(bind, 0).get(0).serviceInfo.name);
        ServiceController<NRJPlayerService> service = Robolectric.buildService(NRJPlayerService.class, bind).create();
        ComponentName component = new ComponentName(app(), NRJPlayerService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(component, service.get().onBind(bind));

        MediaBrowserCompat browser = new MediaBrowserCompat(app(), component, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        Start.loopUntil(browser::isConnected);

        assertTrue(browse(browser, "__ROOT__").containsAll(Arrays.asList("__FAVORITES__", "__WALL__", "__PODCAST__")));
        assertEquals(Arrays.asList("__PODCAST__/1"), browse(browser, "__PODCAST__"));
        assertEquals(2, browse(browser, "__PODCAST__/1").size());
        // opening the root started the radio catalog's load, which the wall's folders read
        Start.loopUntil(() -> BaseApplication.getWebRadio(21) != null);
        assertEquals(Arrays.asList("18", "21"), browse(browser, "__WALL__/rock"));

        // ShadowSessionRoute routes no play-from calls: the session's callback is called as it dispatches them
        NRJPlayerService.SessionCallback session = service.get().new SessionCallback();
        session.onPlayFromMediaId("21", null);
        assertEquals(21, ((WebRadios) PlayerManager.getInstance().getMedia()).getRadioId());
        Intent start;
        do {
            start = nextStart(NRJPlayerService.class);
        } while (start != null && !"action_play".equals(start.getAction()));
        service.withIntent(start).startCommand(0, 1);
        Start.loopUntil(() -> PlayerManager.getInstance().isPlaying());

        session.onPlayFromSearch("disco", null);
        assertEquals(22, ((WebRadios) PlayerManager.getInstance().getMedia()).getRadioId());
        browser.disconnect();
        service.destroy();
    }
}
