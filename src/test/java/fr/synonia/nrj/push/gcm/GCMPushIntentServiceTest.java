package fr.synonia.nrj.push.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMPushIntentServiceTest {

    @Test
    public void aGcmMessageShowsItsNotificationThatOpensTheLauncherWithItsButton() throws Exception {
        // handed over as GCM hands a message to the app: a broadcast to its receiver
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("message", "Concert tonight").putExtra("button", "Listen"));
        Intent[] started = new Intent[1];
        Start.loopUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
                && started[0].getComponent() != null
                && GCMPushIntentService.class.getName().equals(started[0].getComponent().getClassName()));
        Robolectric.buildService(GCMPushIntentService.class, started[0]).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Start.loopUntil(() -> shadowOf(manager).size() > 0);

        Notification notification = shadowOf(manager).getNotification(R.string.push_notif);
        assertEquals("Concert tonight", shadowOf(notification).getContentText());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("fr.synonia.nrj.activities.SplashActivity", opened.getComponent().getClassName());
        assertEquals("Listen", opened.getStringExtra("notificationButton"));
    }
}
