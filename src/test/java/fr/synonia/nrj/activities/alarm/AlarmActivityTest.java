package fr.synonia.nrj.activities.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.Start;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.activities.SplashActivity;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.events.PlayingCompletionEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.alarm.AlarmService;
import fr.synonia.nrj.services.player.NRJPlayerService;
import fr.synonia.nrj.services.player.NRJPlayerServiceTest;
import fr.synonia.nrj.services.player.ShadowSessionRoute;

import mts.MtsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;

// Runs in fr.synonia.nrj.App: the splash and the ringing screen use BaseApplication's radios and bus;
// the player service plays through its session as on a device.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSessionRoute.Session.class, ShadowSessionRoute.Controller.class, ShadowSessionRoute.Controls.class})
public class AlarmActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NRJPlayerService player;

    private Intent ring(Class<?> target) {
        return new Intent(app, target)
                .putExtra("id", Calendar.MONDAY)
                .putExtra("timeHour", 7)
                .putExtra("timeMinute", 30);
    }

    /** PlayerManager is a singleton of the app's process; each test runs in a new App. */
    @Before
    public void newPlayerManager() {
        NRJPlayerServiceTest.newPlayerManager(app);
    }

    /**
     * Runs the player service for what it was last asked to play, as Android does; Robolectric's
     * MediaPlayer plays every source for an hour.
     */
    private MediaMetadataCompat played() {
        Intent play = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if ("action_play".equals(started.getAction())) {
                play = started;
            }
        }
        assertEquals(NRJPlayerService.class.getName(), play.getComponent().getClassName());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        player = Robolectric.buildService(NRJPlayerService.class, play).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerManager.getInstance().isPlaying());
        return play.getParcelableExtra("PLAY_MEDIA_METADATA");
    }

    /** An alarm rings: AlarmService opens the splash as an alarm, which opens the ringing screen. */
    private AlarmActivity ring() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildService(AlarmService.class, ring(AlarmService.class)).create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("ALARM", false));
        // the splash loads the radios from the radio API before it opens the ringing screen
        AlarmActivity ringing = (AlarmActivity) Start.next(Start.create(opened));
        assertEquals(30, ringing.getIntent().getIntExtra("timeMinute", 0));
        return ringing;
    }

    @Test
    public void aRingPlaysTheChosenRadioOfASignedInListenerElseThePremiumRadio() throws Exception {
        MtsServer.start();
        try {
            AppSettings settings = AppSettings.getInstance(app);
            settings.setAlarmRadioId(21);
            // AppSettings is a singleton of the app's process: a listener signed in by another test signs out
            settings.setToken(null);
            settings.setFacebookToken(null);
            ring();
            assertTrue(played().getString("__SOURCE__").startsWith("http://127.0.0.1:8089/streams/18/"));

            settings.setToken("token");
            AlarmActivity ringing = ring();
            assertTrue(played().getString("__SOURCE__").startsWith("http://127.0.0.1:8089/streams/21/"));

            // dismissed, the alarm stops the radio and opens the main screen
            ringing.findViewById(R.id.closeButton).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(ringing).getNextStartedActivity().getComponent().getClassName());
            Intent stop = shadowOf(app).getNextStartedService();
            assertEquals("action_stop", stop.getAction());
            player.onStartCommand(stop, 0, 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(PlayerManager.getInstance().isPlaying());
        } finally {
            MtsServer.stop();
        }
    }

    @Test
    public void offlineARingPlaysTheJingleAndAgainAtTheStreamsEnd() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ring();
        MediaMetadataCompat jingle = played();
        assertEquals("CUSTOM_MEDIA_TYPE_JINGLE", jingle.getString("CUSTOM_MEDIA_TYPE_WEBRADIO"));
        assertEquals(String.valueOf(R.raw.jingle_push_a), jingle.getString("__SOURCE__"));

        BaseApplication.getBus().post(new PlayingCompletionEvent());
        assertEquals(String.valueOf(R.raw.jingle_push_a), played().getString("__SOURCE__"));
    }

    @Test
    public void snoozeSchedulesTheNextRingAfterTheChosenInterval() {
        // ORMLite keeps its database helper in a static: no alarm stored by another test rings first
        OpenHelperManager.setHelper(null);
        AppSettings.getInstance(app).setAlarmRepeating(R.id.five);
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, ring(AlarmActivity.class)).create().get();

        long now = System.currentTimeMillis();
        activity.scheduleSnooze(AppSettings.getInstance(app).getAlarmRepeating());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertTrue(Math.abs(next.getTriggerAtMs() - now - 5 * 60 * 1000) < 1000);
        Intent fired = shadowOf(next.operation).getSavedIntent();
        assertEquals(AlarmService.class.getName(), fired.getComponent().getClassName());
        assertEquals(Calendar.MONDAY, fired.getIntExtra("id", 0));
    }
}
