package fr.synonia.nrj.push.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.Start;
import fr.synonia.nrj.activities.MainActivity;

import java.io.File;

import mts.MtsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import redshift.server.CamServer;

@RunWith(RobolectricTestRunner.class)
public class NRJFirebaseMessagingServiceTest {

    private Notification receive(RemoteMessage message) throws InterruptedException {
        // handed over as Google's push service hands a message to the app: to Firebase's receiver,
        // which starts the app's messaging service
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        intent.putExtras(message.toIntent().getExtras());
        app.sendBroadcast(intent);
        runStartedService("com.google.firebase.MESSAGING_EVENT", NRJFirebaseMessagingService.class);
        for (int i = 0; i < 100 && shadowOf(manager()).size() == 0; i++) {
            Thread.sleep(50);
        }
        return shadowOf(manager()).getNotification(R.string.push_notif);
    }

    /** Runs the service that the app was asked to start with this action (or of this class). */
    private static void runStartedService(String action, Class<? extends Service> type) {
        Intent[] started = new Intent[1];
        Start.loopUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && (action.equals(started[0].getAction()) || started[0].getComponent() != null
                && type.getName().equals(started[0].getComponent().getClassName())));
        Robolectric.buildService(type, started[0]).create().startCommand(0, 1);
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void dataMessageShowsNotificationThatOpensLauncherWithExtras() throws Exception {
        Notification notification = receive(new RemoteMessage.Builder("app@fcm").addData("title", "News")
                .addData("message", "Concert tonight").addData("button", "Listen").addData("PushRequestId", "42").build());

        assertEquals("News", shadowOf(notification).getContentTitle());
        assertEquals("Concert tonight", shadowOf(notification).getContentText());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("fr.synonia.nrj.activities.SplashActivity", opened.getComponent().getClassName());
        assertEquals("Concert tonight", opened.getStringExtra("notificationMessage"));
        assertEquals("Listen", opened.getStringExtra("notificationButton"));
        assertEquals("42", opened.getStringExtra("PushRequestId"));

        // the next push's notification opens with its own message
        manager().cancelAll();
        notification = receive(new RemoteMessage.Builder("app@fcm").addData("title", "News")
                .addData("message", "Sold out").build());
        assertEquals("Sold out", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("notificationMessage"));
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
        Start.endCamClient();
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

    @Test
    public void aNewTokenIsRegisteredAtTheCamServer() throws Exception {
        CamServer cam = new CamServer(new File(CamServer.SETTINGS_FILE));
        cam.start();
        try {
            // the platform's part: Firebase keeps the new token, then hands it to the messaging service as FirebaseMessaging does
            Application app = RuntimeEnvironment.getApplication();
            // the host's part: Android creates the manifest's content providers when the app starts
            Robolectric.buildContentProvider(FirebaseInitProvider.class).create(app.getPackageName() + ".firebaseinitprovider");
            String token = new JSONObject().put("token", "token-2").put("appVersion", "1")
                    .put("timestamp", System.currentTimeMillis()).toString();
            app.getSharedPreferences("com.google.android.gms.appid", 0).edit()
                    .putString("|T|" + app.getString(R.string.gcm_defaultSenderId) + "|*", token).commit();
            new FcmBroadcastProcessor(app).process(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2"));
            runStartedService("com.google.firebase.MESSAGING_EVENT", NRJFirebaseMessagingService.class);
            runStartedService("", SaveFCMIdService.class);
            Start.loopUntil(() -> cam.getPushTokens().containsValue("token-2"));
        } finally {
            cam.stop();
        }
    }
}
