package fr.synonia.nrj.push.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.pswgroup.nostalgie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// fr.synonia.nrj.App is not in the build yet (its classes come with the later issues).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NRJFirebaseMessagingServiceTest {

    private Notification receive(RemoteMessage message) throws InterruptedException {
        // handed over as Google's push service hands a message to the app: to Firebase's receiver,
        // which starts the app's messaging service
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        intent.putExtras(message.toIntent().getExtras());
        app.sendBroadcast(intent);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
            Thread.sleep(50);
        }
        Robolectric.buildService(NRJFirebaseMessagingService.class, started).create().startCommand(0, 1);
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
}
