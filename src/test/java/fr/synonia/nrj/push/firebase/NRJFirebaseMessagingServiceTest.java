package fr.synonia.nrj.push.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.Start;
import fr.synonia.nrj.activities.MainActivity;

import java.io.File;

import mts.MtsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import redshift.server.CamServer;
import redshift.service.CamHandlerService;

@RunWith(RobolectricTestRunner.class)
public class NRJFirebaseMessagingServiceTest {

    private Notification receive(RemoteMessage message) throws InterruptedException {
        // handed over as Google's push service hands a message to the app: to Firebase's receiver,
        // which starts the app's messaging service
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        intent.putExtras(message.toIntent().getExtras());
        app.sendBroadcast(intent);
        Intent[] started = new Intent[1];
        Start.loopUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
                && "com.google.firebase.MESSAGING_EVENT".equals(started[0].getAction()));
        Robolectric.buildService(NRJFirebaseMessagingService.class, started[0]).create().startCommand(0, 1);
        for (int i = 0; i < 100 && shadowOf(manager()).size() == 0; i++) {
            Thread.sleep(50);
        }
        return shadowOf(manager()).getNotification(R.string.push_notif);
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void dataMessageShowsNotificationThatOpensLauncherWithExtras() throws Exception {
        Notification notification = receive(new RemoteMessage.Builder("app@fcm").addData("title", "News")
                .addData("message", "Concert tonight").addData("button", "Listen").addData("PushRequestId", "42").build());

        assertEquals("Concert tonight", shadowOf(notification).getContentText());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("fr.synonia.nrj.activities.SplashActivity", opened.getComponent().getClassName());
        assertEquals("Concert tonight", opened.getStringExtra("notificationMessage"));
        assertEquals("Listen", opened.getStringExtra("notificationButton"));
        assertEquals("42", opened.getStringExtra("PushRequestId"));
    }

    @Test
    public void emptyButtonAndRequestIdAreLeftOut() throws Exception {
        Notification notification = receive(new RemoteMessage.Builder("app@fcm").addData("title", "News")
                .addData("message", "Hello").addData("button", "").build());

        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertFalse(opened.hasExtra("notificationButton"));
        assertFalse(opened.hasExtra("PushRequestId"));
    }

    @Test
    public void openingTheNotificationReachesMainActivityAndRecordsThePushOpeningAtTheCamServer() throws Exception {
        MtsServer.start();
        CamServer cam = new CamServer(new File(CamServer.SETTINGS_FILE));
        cam.start();
        // a new process holds no CAM client: drop the one an earlier test in this JVM left
        Robolectric.buildService(CamHandlerService.class).create().destroy();
        // the host's part: a bound service is created and bound as Android does
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            Notification notification = receive(new RemoteMessage.Builder("app@fcm").addData("title", "News")
                    .addData("message", "Concert tonight").addData("PushRequestId", "42").build());
            notification.contentIntent.send();
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            MainActivity main = (MainActivity) Start.next(Start.create(shadowOf(app).getNextStartedActivity()));
            assertEquals("Concert tonight", main.getIntent().getStringExtra("notificationMessage"));
            Start.loopUntil(() -> cam.getPushOpenings().contains("42"));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
            cam.stop();
            MtsServer.stop();
        }
    }
}
