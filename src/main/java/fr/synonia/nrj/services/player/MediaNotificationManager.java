/*
 * Builds and keeps up the foreground media notification for NRJPlayerService, and also acts as the
 * receiver for that notification's own buttons. The constructor connects to the service's media
 * session, creates one broadcast PendingIntent per button action and clears old notifications.
 * updateNotification copies the controller's metadata and playback state, builds the notification,
 * registers this receiver once and calls startForeground with id 512. The artwork loads
 * asynchronously through Picasso into artworkTarget, which rebuilds the shared builder and reposts
 * under the same id. Button broadcasts come back to onReceive and become transport-control calls.
 * stopNotification undoes the registration and the foreground state.
 */
package fr.synonia.nrj.services.player;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.NotificationCompat;

import com.pswgroup.nostalgie.R;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.PicassoHolder;

import java.io.File;

public class MediaNotificationManager extends BroadcastReceiver {
    private NRJPlayerService service;
    /**
     * Latest playback state, read in updateNotification and refreshed by the controller callback.
     * It picks the play or pause button and decides whether the notification is ongoing.
     */
    private PlaybackStateCompat playbackState;
    /**
     * Metadata given to the last updateNotification call. It supplies the artwork URI and media
     * type, while the title and subtitle come from controllerMetadata.
     */
    private MediaMetadataCompat currentMetadata;
    /**
     * Builder of the current notification, kept so artworkTarget can rebuild and repost it after
     * the image load finishes.
     */
    private NotificationCompat.Builder notificationBuilder;
    private MediaSessionCompat.Token sessionToken;
    private MediaMetadataCompat controllerMetadata;
    private MediaControllerCompat.TransportControls transportControls;
    private MediaControllerCompat mediaController;
    /**
     * Main color used for the last build; if the app's main color changes, updateNotification
     * tears down and rebuilds the notification.
     */
    private int accentColor;
    /**
     * Stops this receiver from being registered twice; stopNotification resets it.
     */
    private boolean receiverRegistered;

    private final NotificationManager notificationManager;

    /**
     * The five button intents share request code 100 but differ by action, which keeps them
     * distinct PendingIntents. Each is limited to this package, so the broadcast stays in the app.
     */
    private final PendingIntent pauseIntent;
    private final PendingIntent playIntent;
    private final PendingIntent stopIntent;
    private final PendingIntent nextIntent;
    private final PendingIntent previousIntent;


    public MediaNotificationManager(NRJPlayerService service) {
        this.service = service;
        // Must run before any build, since mediaController and transportControls are set here.
        this.connectToSession();
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        String pkg = service.getPackageName();
        // FLAG_CANCEL_CURRENT drops any matching PendingIntent left from an earlier instance and
        // creates a fresh one.
        pauseIntent = PendingIntent.getBroadcast(service, 100,
                new Intent("action_pause").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        playIntent = PendingIntent.getBroadcast(service, 100,
                new Intent("action_play").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        stopIntent = PendingIntent.getBroadcast(service, 100,
                new Intent("action_stop").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        nextIntent = PendingIntent.getBroadcast(service, 100,
                new Intent("action_next").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        previousIntent = PendingIntent.getBroadcast(service, 100,
                new Intent("action_previous").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Cancel all notifications to handle the case where the Service was killed and
        // restarted by the system.
        notificationManager.cancelAll();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Broadcasts arrive through the filter registered in updateNotification, so the action is
        // always one of the five below and never null.
        switch (action) {
            case "action_pause":
                // The commands go through the media session that connectToSession attached to.
                transportControls.pause();
                break;
            case "action_play":
                transportControls.play();
                break;
            case "action_next": {
                // When the app info marks the thematic menu as restricted and the user is not
                // logged in, next and previous open MainActivity with the action instead of
                // skipping. Otherwise they skip through the session.
                if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasThematicRestrictedMenu() && !AppSettings.getInstance(context).isLoggedIn()) {
                    Intent newIntent = new Intent(context, MainActivity.class);
                    newIntent.putExtra("action", action);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(newIntent);
                } else {
                    transportControls.skipToNext();
                }
                break;
            }
            case "action_previous": {
                if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasThematicRestrictedMenu() && !AppSettings.getInstance(context).isLoggedIn()) {
                    Intent newIntent = new Intent(context, MainActivity.class);
                    newIntent.putExtra("action", action);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(newIntent);
                } else {
                    transportControls.skipToPrevious();
                }
                break;
            }
            case "action_stop":
                transportControls.stop();
                break;
        }
    }


    /**
     * Shows the notification for the given metadata. The steps run in order: copy the controller's
     * metadata and state, store the argument, build, register for button broadcasts once, then go
     * foreground.
     */
    public void updateNotification(MediaMetadataCompat metadata) {
        // A notification built with a different main color is fully stopped first, so the new
        // color shows on a fresh one.
        if (this.currentMetadata != null && accentColor != BaseApplication.getMainColor())
            stopNotification();
        // Jingle metadata returns here and leaves the current notification as it is.
        if (null != metadata && metadata.getString("CUSTOM_MEDIA_TYPE_WEBRADIO").equals("CUSTOM_MEDIA_TYPE_JINGLE"))
            return;

        this.controllerMetadata = this.mediaController.getMetadata();
        this.playbackState = this.mediaController.getPlaybackState();
        this.currentMetadata = metadata;
        Notification notification = buildNotification();
        if (notification != null) {
            // The filter lists the same five actions as the button intents, so their broadcasts
            // reach onReceive.
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_stop");
            filter.addAction("action_pause");
            filter.addAction("action_play");
            filter.addAction("action_previous");
            filter.addAction("action_next");
            if (!receiverRegistered) {
                service.registerReceiver(this, filter);
                receiverRegistered = true;
            }

            // Id 512 is also used by artworkTarget's reposts and by stopNotification's cancel, so
            // all of them act on this one notification.
            service.startForeground(512, notification);
        }
    }

    /**
     * Gets a new controller only when the service's token is new or has changed. On any exception,
     * the controller and transport controls keep their earlier values, which are null if no
     * connection ever worked.
     */
    private void connectToSession() {
        MediaSessionCompat.Token newSessionToken = service.getSessionToken();
        if (this.sessionToken == null || !this.sessionToken.equals(newSessionToken)) {
            this.sessionToken = newSessionToken;
            try {
                this.mediaController = service.getMediaController();
                this.transportControls = mediaController.getTransportControls();
                mediaController.registerCallback(controllerCallback);
            } catch (Exception e) {

            }
        }
    }


    /**
     * Keeps playbackState current between updates, but a state change alone does not rebuild the
     * notification. When the session is destroyed, the callback reconnects to the service's
     * current session.
     */
    private final MediaControllerCompat.Callback controllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onSessionEvent(String event, Bundle extras) {
                    super.onSessionEvent(event, extras);
                }

                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    MediaNotificationManager.this.playbackState = state;
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                }

                @Override
                public void onSessionDestroyed() {
                    super.onSessionDestroyed();
                    MediaNotificationManager.this.connectToSession();
                }
            };


    /**
     * Returns null until both the controller metadata and the playback state are known.
     * currentMetadata must also be set, because the artwork URI is read from it.
     */
    @SuppressLint("NewApi")
    private Notification buildNotification() {
        Notification notification = null;

        if (controllerMetadata != null && playbackState != null) {
            notificationBuilder =
                    new NotificationCompat.Builder(service);

            // The actions are added as previous, play/pause, next, which gives them the indexes 0,
            // 1 and 2 used by the compact view below.
            addPreviousAction(notificationBuilder);
            addPlayPauseAction(notificationBuilder);
            addNextAction(notificationBuilder);

            MediaDescriptionCompat description = controllerMetadata.getDescription();
            String fetchArtUrl = currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
            accentColor = BaseApplication.getMainColor();

            // The placeholder stays as the large icon until artworkTarget replaces it. Swiping the
            // notification away sends the delete intent to NotificationDeleteReceiver.
            notificationBuilder
                    .setColor(accentColor)
                    .setShowWhen(false)
                    .setSmallIcon(getSmallIcon())
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContentIntent(createContentIntent(description))
                    .setContentTitle(description.getTitle())
                    .setContentText(description.getSubtitle())
                    .setDeleteIntent(PendingIntent.getBroadcast(service, 512,
                            new Intent(service, NotificationDeleteReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT))
                    .setLargeIcon(BitmapFactory.decodeResource(BaseApplication.getAppContext().getResources(),
                            R.drawable.placeholder_radio))
                    .setCategory(Notification.CATEGORY_TRANSPORT);

            NotificationCompat.MediaStyle mediaStyle = new NotificationCompat.MediaStyle();
            mediaStyle.setShowCancelButton(true);
            // The style's cancel button sends the stop action.
            mediaStyle.setCancelButtonIntent(stopIntent);
            mediaStyle.setShowActionsInCompactView(0, 1, 2);
            mediaStyle.setMediaSession(MediaSessionCompat.Token.fromToken(sessionToken.getToken()));

            notificationBuilder.setStyle(mediaStyle);

            // Ongoing only while playing, so a paused or stopped notification can be swiped away.
            notificationBuilder.setOngoing(playbackState.getState() == PlaybackStateCompat.STATE_PLAYING);

            if (fetchArtUrl != null) {
                // Mixtape artwork is a local file path, loaded through a file Uri; any other type
                // is loaded as a URL string. The result arrives later in artworkTarget.
                if (currentMetadata.getString("CUSTOM_MEDIA_TYPE_WEBRADIO").equals("CUSTOM_MEDIA_TYPE_MIXTAPE")) {
                    Uri uri = Uri.fromFile(new File(fetchArtUrl));
                    PicassoHolder.getPicasso(BaseApplication.getAppContext()).load(uri).into(artworkTarget);
                } else {
                    PicassoHolder.getPicasso(BaseApplication.getAppContext()).load(fetchArtUrl).into(artworkTarget);
                }
            }

            notification = notificationBuilder.build();
        }

        return notification;
    }


    /**
     * Returns the same drawable on every API level.
     */
    private int getSmallIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return R.drawable.ic_small_notification;
    }

    /**
     * Reverses updateNotification: unregisters the controller callback, cancels a pending artwork
     * load, unregisters this receiver, cancels notification 512 and leaves the foreground state.
     */
    public void stopNotification() {
        mediaController.unregisterCallback(controllerCallback);
        PicassoHolder.getPicasso(BaseApplication.getAppContext()).cancelRequest(artworkTarget);
        receiverRegistered = false;
        // If unregistering throws because the receiver was not registered, the cancel after it is
        // skipped, but stopForeground(true) below still removes the foreground notification.
        try {
            service.unregisterReceiver(this);
            notificationManager.cancel(512);
        } catch (IllegalArgumentException e) {
            // ignore if the receiver is already unregistered.
        }

        service.stopForeground(true);
    }

    @SuppressLint("NewApi")
    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;

        // Shows pause with the pause intent while playing, and play with the play intent in every
        // other state.
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = "";
            icon = R.drawable.ic_notification_pause;
            intent = pauseIntent;
        } else {
            label = "";
            icon = R.drawable.ic_notification_play;
            intent = playIntent;
        }

        builder.addAction(new android.support.v4.app.NotificationCompat.Action(icon, label, intent));
    }

    private void addPreviousAction(NotificationCompat.Builder builder) {
        String label;
        int icon;

        label = "";
        icon = R.drawable.ic_previous;
        PendingIntent intent = previousIntent;

        builder.addAction(new android.support.v4.app.NotificationCompat.Action(icon, label, intent));
    }

    private void addNextAction(NotificationCompat.Builder builder) {
        String label;
        int icon;

        label = "";
        icon = R.drawable.ic_next;
        PendingIntent intent = nextIntent;

        builder.addAction(new android.support.v4.app.NotificationCompat.Action(icon, label, intent));
    }

    /**
     * The description is not used. Tapping the notification opens MainActivity with FROM_NOTIF,
     * reusing that activity if it is already on top.
     */
    private PendingIntent createContentIntent(MediaDescriptionCompat description) {
        Intent openUI = new Intent(service, MainActivity.class);
        openUI.putExtra("FROM_NOTIF", true);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(service, 100, openUI,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }


    /**
     * Held in a field because Picasso keeps only a weak reference to its targets. Each callback
     * sets the large icon on whatever builder the field holds at that moment, then reposts it
     * under id 512, so the notification updates in place.
     */
    private Target artworkTarget = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            try {
                // A null or recycled bitmap falls back to the placeholder. Otherwise an immutable
                // ARGB_8888 copy goes into the notification instead of the bitmap Picasso
                // delivered.
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                    notificationBuilder.setLargeIcon(newBitmap);
                } else {
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(BaseApplication.getAppContext().getResources(),
                            R.drawable.placeholder_radio));
                }
                Notification notification = notificationBuilder.build();

                if (notification != null) {
                    if (notificationManager != null) {
                        try {
                            notificationManager.notify(512, notification);
                        } catch (RuntimeException e) {
                        }
                    }
                }
            } catch (OutOfMemoryError error) {
                // If copying or building runs out of memory, the placeholder is used instead.
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(BaseApplication.getAppContext().getResources(), R.drawable.placeholder_radio));
                Notification notification = notificationBuilder.build();
                if (notification != null) {
                    notificationManager.notify(512, notification);
                }
            }

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed load leaves the placeholder in place.
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(BaseApplication.getAppContext().getResources(),
                    R.drawable.placeholder_radio));
            Notification notification = notificationBuilder.build();
            if (notification != null) {
                notificationManager.notify(512, notification);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Runs before the load starts, so the placeholder shows while the image arrives.
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(BaseApplication.getAppContext().getResources(),
                    R.drawable.placeholder_radio));
            Notification notification = notificationBuilder.build();
            if (notification != null) {
                notificationManager.notify(512, notification);
            }
        }
    };


    /**
     * Controls of the current session; null when no controller was ever obtained.
     */
    public MediaControllerCompat.TransportControls getTransportControls() {
        return transportControls;
    }


}
