/*
 * Handles live-video broadcasts. An intent with a "notification" extra posts a LiveStartedEvent
 * and shows a notification built from BaseApplication's current LiveVideo, but only while the
 * live-notification setting is on. An intent with a "REFRESH" extra instead posts a
 * LiveRefreshEvent. Only the presence of each extra is checked, never its value.
 */
package fr.synonia.nrj.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.LiveVideo;
import fr.synonia.nrj.models.events.LiveRefreshEvent;
import fr.synonia.nrj.models.events.LiveStartedEvent;

public class LiveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("notification")) {
            AppSettings appSettings = AppSettings.getInstance(context);
            if (appSettings.isLiveNotification()) {
                LiveVideo currentVideo = BaseApplication.getLiveVideo();
                BaseApplication.getBus().post(new LiveStartedEvent());
                // The setting is switched off right after it is read, so repeated broadcasts
                // produce a single notification until something turns it back on.
                AppSettings.getInstance(context).setLiveNotification(false);

                String packageName = context.getPackageName();

                // Tapping opens the app's launch activity; FLAG_ONE_SHOT lets the PendingIntent
                // fire once, and FLAG_UPDATE_CURRENT refreshes an existing one with request code
                // 0.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, 0, context.getPackageManager().getLaunchIntentForPackage(packageName),
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
                );
                NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(context);
                builder.setWhen(System.currentTimeMillis());
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.live));

                // It is posted under fixed id 1, so a later live notification replaces this one,
                // and auto-cancel dismisses it when tapped.
                builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                        .setSmallIcon(R.drawable.ic_small_notification)
                        .setColor(ContextCompat.getColor(context, R.color.primary))
                        .setContentTitle(currentVideo.getName())
                        .setContentText(currentVideo.getPromoText())
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
            }
        } else if (intent.hasExtra("REFRESH")) {
            BaseApplication.getBus().post(new LiveRefreshEvent());
        }
    }
}
