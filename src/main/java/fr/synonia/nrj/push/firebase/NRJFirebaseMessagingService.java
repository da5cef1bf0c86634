/*
 * Turns incoming Firebase messages into a notification that reopens the app. On a new token it
 * starts SaveFCMIdService to store and report the token. onMessageReceived handles two payload
 * shapes independently: a data payload with title and message, and a notification payload whose
 * title falls back to the app name and whose button, sound and push request ID come from the data
 * map. Both paths feed showNotification, which picks the sound, builds the launch intent and posts
 * under one fixed id.
 */
package fr.synonia.nrj.push.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pswgroup.nostalgie.R;

import java.util.Map;

public class NRJFirebaseMessagingService extends FirebaseMessagingService {

    private static final String tag = NRJFirebaseMessagingService.class.getSimpleName();

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Handling data payload notification
        if (remoteMessage.getData().size() > 0) {
            Log.d(tag, "Message data payload: " + remoteMessage.getData());
            Map<String, String> data = remoteMessage.getData();

            // Data without both title and message is ignored here. Button, sound and PushRequestId
            // may still be null.
            if (data.containsKey("title") && data.containsKey("message")) {
                String title = data.get("title");
                String message = data.get("message");
                String button = data.get("button");
                String sound = data.get("sound");
                String pushRequestID = data.get("PushRequestId");
                showNotification(title, message, button, sound, pushRequestID);
            }
        }

        // Handling notification payload
        if (remoteMessage.getNotification() != null) {
            Log.d(tag, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // A message carrying both a qualifying data payload and a notification payload goes
            // through showNotification twice. Because the notification id is fixed, the second
            // call replaces the first.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Map<String, String> dataCustoms = remoteMessage.getData();
            if (dataCustoms != null) {
                // A missing or empty notification title is replaced by the app name.
                showNotification(TextUtils.isEmpty(notification.getTitle()) ? getString(R.string.app_name) : notification.getTitle(),
                        notification.getBody(), dataCustoms.get("button"),  dataCustoms.get("sound"), dataCustoms.get("PushRequestId"));
            } else {
                showNotification(TextUtils.isEmpty(notification.getTitle()) ? getString(R.string.app_name) : notification.getTitle(),
                        notification.getBody(), null, null, null);
            }
        }
    }

    /**
     * New tokens come here with this Firebase; they are handled as in NRJFirebaseInstanceIdService.
     */
    @Override
    public void onNewToken(String token) {
        // The token argument is not passed on, because SaveFCMIdService fetches the current token
        // itself.
        startService(new Intent(this, SaveFCMIdService.class));
    }

    private void showNotification(String title, String message, String button, String alarm, String pushRequestId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(title);
        builder.setColor(ContextCompat.getColor(this, R.color.primary));
        builder.setSmallIcon(R.drawable.ic_small_notification);
        builder.setTicker(message);
        builder.setWhen(System.currentTimeMillis());

        int notificationDefaults = 0;
        // Unlike PushController, an empty sound name is treated like a missing one. A name with no
        // matching raw resource also falls back to the default sound.
        if (!TextUtils.isEmpty(alarm)) {
            int soundResId = this.getResources().getIdentifier(alarm, "raw", getPackageName());
            if (soundResId != 0) {
                String path = "android.resource://" + getPackageName() + "/" + soundResId;
                builder.setSound(Uri.parse(path));
            } else {
                notificationDefaults |= Notification.DEFAULT_SOUND;
            }
        } else {
            notificationDefaults |= Notification.DEFAULT_SOUND;
        }

        notificationDefaults |= Notification.DEFAULT_VIBRATE;
        notificationDefaults |= Notification.DEFAULT_LIGHTS;
        builder.setDefaults(notificationDefaults);
        builder.setAutoCancel(true);

        builder.setContentText(message);

        String packageName = getPackageName();
        int req = 0;
        Intent notifIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
        notifIntent.putExtra("notificationMessage", message);
        // Button and PushRequestId extras are added only when non-empty, so the launched activity
        // finds them absent rather than empty.
        if (!TextUtils.isEmpty(button)) {
            notifIntent.putExtra("notificationButton", button);
        }
        if (!TextUtils.isEmpty(pushRequestId)) {
            notifIntent.putExtra("PushRequestId", pushRequestId);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT shares one pending intent, and the latest push
        // overwrites its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, req, notifIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same fixed id as PushController, so GCM and Firebase notifications replace one
        // another.
        notifManager.notify(R.string.push_notif, builder.build());
    }
}
