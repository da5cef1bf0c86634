package fr.synonia.nrj.push.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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

    private Notification receive(RemoteMessage message) {
        NRJFirebaseMessagingService service = Robolectric.setupService(NRJFirebaseMessagingService.class);
        service.onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(R.string.push_notif);
    }

    @Test
    public void dataMessageShowsNotificationThatOpensLauncherWithExtras() {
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
    public void emptyButtonAndRequestIdAreLeftOut() {
        Notification notification = receive(new RemoteMessage.Builder("app@fcm").addData("title", "News")
                .addData("message", "Hello").addData("button", "").build());

        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertFalse(opened.hasExtra("notificationButton"));
        assertFalse(opened.hasExtra("PushRequestId"));
    }
}
