/*
 * Runs the browse-and-playback service. It owns a MediaSessionCompat whose SessionCallback turns
 * transport commands, media buttons and tree selections into queue changes and into calls on a
 * LocalPlayback controller or the PlayerManager singleton. Controller callbacks return through
 * updatePlaybackState, which rebuilds the session state, posts bus events and refreshes the
 * notification. The browse tree is created lazily on the first root request or on a car
 * connection, and it decides which folder's list becomes the queue. Intents sent to onStartCommand
 * map onto the same transport controls, and playback errors schedule delayed retries on a Handler
 * created in onCreate.
 */
package fr.synonia.nrj.services.player;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.helpers.QueueUtils;
import fr.synonia.nrj.helpers.StringUtils;
import fr.synonia.nrj.helpers.BundleFlags;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.AutoMetadataEvent;
import fr.synonia.nrj.models.events.PlayingCompletionEvent;
import fr.synonia.nrj.models.events.PlayingEvent;
import fr.synonia.nrj.models.events.PlayingProgressEvent;
import fr.synonia.nrj.models.events.SkipToNextEvent;
import fr.synonia.nrj.models.events.SkipToPreviousEvent;
import fr.synonia.nrj.models.events.TrackChangedEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.player.media.LoadState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Servicio de reproducción que expone la sesión multimedia y el árbol de navegación (Android Auto).
 */

public class NRJPlayerService extends MediaBrowserServiceCompat implements PlaybackControl.PlaybackCallback {

    private static final String TAG = NRJPlayerService.class.getSimpleName();

    private PlaybackControl playbackController;
    private MediaMetadataCompat currentMetadata;
    private BrowserTree mediaTree;
    private ArrayList<MediaSessionCompat.QueueItem> queue;
    private int queueIndex;
    private Handler handler;
    private BroadcastReceiver carConnectionReceiver;
    private boolean isCarConnected;
    /**
     * This is the wait between a playback error and the retry it schedules, 10000 ms each time.
     */
    private int retryDelayMs = 10000;
    /**
     * This is the number of retries left. With 6, six scheduled runs call resume and the seventh
     * stops playback. Nothing in this class sets it back up.
     */
    private int retryCount = 6;
    // reintento de la reproducción tras un error
    private Runnable retryRunnable = () -> retryPlayback();

    private MediaSessionCompat mediaSession;
    private ComponentName mediaButtonComponent;
    private MediaNotificationManager notificationManager;

    /**
     * Runs on the handler after the delay that onPlaybackError posts. Each run either spends one
     * retry or, when none remain, stops playback.
     */
    void retryPlayback() {
        if (retryCount > 0) {
            retryCount -= 1;
            PlayerManager.getInstance().resume();
        } else {
            PlayerManager.getInstance().stopPlayback();
        }
    }

    @Override
    public void onCreate() {
        // The rest of this method depends on order. The button component must exist before
        // createMediaButtonIntent reads it. The session must exist before its token, callback and
        // flags are set. The controller gets its callback before initialize.
        super.onCreate();

        //Lista de objetos QueueItem (copia de playlist de Media)
        queue = new ArrayList<>();
        //Registramos en el bus de eventos (notificación de autometadata)
        BaseApplication.getBus().register(this);

        // Componente para el receiver de los eventos hardware de audio
        mediaButtonComponent = new ComponentName(this, MediaButtonReceiver.class);
        //Se le pasa el intent de los botones de hardware.
        mediaSession = new MediaSessionCompat(this, TAG, mediaButtonComponent, createMediaButtonIntent());
        //y su token
        setSessionToken(mediaSession.getSessionToken());
        //a nuestro callback
        mediaSession.setCallback(new SessionCallback());
        //también le pasamos las flags
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        //en este caso es un audio local
        mediaSession.setPlaybackToLocal(AudioManager.STREAM_MUSIC);

        //Notificación para el uso de la notificación de Android.
        notificationManager = new MediaNotificationManager(this);
        //Reproductor local controlado por la sesión
        playbackController = new LocalPlayback(this);
        //establecemos el estado por defecto
        playbackController.setState(PlaybackStateCompat.STATE_NONE);
        //y le notificamos nuestro callback
        playbackController.setCallback(this);
        //lo preparamos
        playbackController.initialize();

        //Extras de la sesión
        Bundle extras = new Bundle();
        // The helper writes three true flags into the session extras. Their keys and meaning live
        // in BundleFlags.
        BundleFlags.setFlags(extras, true, true, true);
        mediaSession.setExtras(extras);

        //handler para los reintentos de reproducción
        handler = new Handler();
        //escuchamos el estado de la conexión con Android Auto
        registerCarConnectionReceiver();
    }

    /**
     * Intent para los botones de hardware
     */
    private PendingIntent createMediaButtonIntent() {
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // When onCreate calls this, the component is already assigned, so the broadcast is
        // explicit and reaches only MediaButtonReceiver.
        if (mediaButtonComponent != null) {
            // Notificamos específicamente al componente
            mediaButtonIntent.setComponent(mediaButtonComponent);
        }
        // The request code 0 and flags 0 mean repeated calls return the same PendingIntent for an
        // equal intent.
        return PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, 0);
    }

    /**
     * Receiver para ver el status de la conexión con Android Auto
     */
    private void registerCarConnectionReceiver() {
        // Listens for the car media status broadcast. Its string extra reports the connection
        // state.
        IntentFilter filter = new IntentFilter("com.google.android.gms.car.media.STATUS");
        carConnectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String connectionStatus = intent.getStringExtra("media_connection_status");
                // Any status other than the connected value, including a missing extra, marks the
                // car as disconnected. An existing tree is kept either way.
                isCarConnected = "media_connected".equals(connectionStatus);
                if (isCarConnected) {
                    if (mediaTree == null) {
                        //conectado pero no creado el árbol -> lo creamos
                        mediaTree = new BrowserTree(NRJPlayerService.this);
                    }
                }
            }
        };
        registerReceiver(carConnectionReceiver, filter);
    }

    /**
     * @return la raíz del BrowserTree
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // The tree is shared with the car receiver, so whichever path runs first builds it and
        // later ones reuse it.
        if (mediaTree == null) {
            mediaTree = new BrowserTree(this);
        }
        return mediaTree.getRoot(clientPackageName, clientUid, rootHints);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // When no tree exists yet, this method leaves the result untouched and sends nothing.
        if (mediaTree != null) {
            mediaTree.loadChildren(parentId, result);
        }
    }

    /**
     * @return El token del MediaSessionCompat
     */
    @Override
    public MediaSessionCompat.Token getSessionToken() {
        // Reads the token live from the session, so this needs onCreate to have run.
        return mediaSession.getSessionToken();
    }

    /**
     * Sobreescribimos el onStartCommand por si llegan intent hacia el servicio por alguna razón.
     */
    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // Intents are ignored when they are null, have no action, or arrive before onCreate has
        // built the notification manager.
        if (startIntent != null
                && startIntent.getAction() != null
                && notificationManager != null) {
            String action = startIntent.getAction();
            if (action.equalsIgnoreCase("action_play")) {
                // The play action first stores the metadata carried by the intent, so onPlay
                // publishes and plays that item.
                currentMetadata = startIntent.getParcelableExtra("PLAY_MEDIA_METADATA");
                notificationManager.getTransportControls().play();
            } else if (action.equalsIgnoreCase("action_refresh")) {
                MediaMetadataCompat newCurrentMetadata = startIntent.getParcelableExtra("PLAY_MEDIA_METADATA");
                // A refresh is applied only while the state is neither stopped nor error, the
                // webradio type value is not the jingle marker, and the new item differs from the
                // current one both by isSameTrack and by equals. Because isSameTrack returns true
                // when no metadata is current, a refresh never sets the first item.
                if (playbackController != null
                        && playbackController.getState() != PlaybackStateCompat.STATE_STOPPED
                        && playbackController.getState() != PlaybackStateCompat.STATE_ERROR
                        && !newCurrentMetadata.getString("CUSTOM_MEDIA_TYPE_WEBRADIO").equals("CUSTOM_MEDIA_TYPE_JINGLE")
                        && !isSameTrack(newCurrentMetadata)
                        && !currentMetadata.equals(newCurrentMetadata)) {
                    currentMetadata = newCurrentMetadata;
                    updateMetadataAndArt();
                    notificationManager.updateNotification(currentMetadata);
                    BaseApplication.getBus().post(new TrackChangedEvent(currentMetadata));
                }
            } else if (action.equalsIgnoreCase("action_kill")) {
                // Stops playback through the session, removes the notification, then ends the
                // service.
                notificationManager.getTransportControls().stop();
                notificationManager.stopNotification();
                stopSelf();
            } else if (action.equalsIgnoreCase("action_pause")) {
                notificationManager.getTransportControls().pause();
            } else if (action.equalsIgnoreCase("action_fast_foward")) {
                notificationManager.getTransportControls().fastForward();
            } else if (action.equalsIgnoreCase("action_rewind")) {
                notificationManager.getTransportControls().rewind();
            } else if (action.equalsIgnoreCase("action_previous")) {
                notificationManager.getTransportControls().skipToPrevious();
            } else if (action.equalsIgnoreCase("action_next")) {
                notificationManager.getTransportControls().skipToNext();
            } else if (action.equalsIgnoreCase("action_seekto")) {
                notificationManager.getTransportControls().seekTo(startIntent.getIntExtra("action_seekto_position", 0));
            } else if (action.equalsIgnoreCase("action_stop")) {
                notificationManager.getTransportControls().stop();
            } else if (action.equalsIgnoreCase("action_play_pause")) {
                // The toggle reads the controller's own playing flag, not the session's published
                // state.
                if (playbackController.isPlaying()) {
                    notificationManager.getTransportControls().pause();
                } else {
                    notificationManager.getTransportControls().play();
                }
            }
        }
        // START_NOT_STICKY tells the system not to recreate the service on its own after it is
        // killed.
        return START_NOT_STICKY;
    }

    /**
     * Sin metadatos actuales se considera la misma pista.
     */
    private boolean isSameTrack(MediaMetadataCompat newMetadata) {
        // For example, matching artist, art URI and title give true. If any of the six values is
        // null, the result is false, so a refresh may go ahead.
        if (currentMetadata == null) {
            return true;
        }
        if (newMetadata != null) {
            String newArtist = newMetadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
            String newAlbumArt = newMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
            String newTitleMetadata = newMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
            String oldArtist = currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
            String oldAlbumArt = currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
            String oldTitleMetadata = currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
            if (newArtist != null && oldArtist != null &&
                    newAlbumArt != null && oldAlbumArt != null &&
                    newTitleMetadata != null && oldTitleMetadata != null) {
                return newArtist.equals(oldArtist) && newAlbumArt.equals(oldAlbumArt) && newTitleMetadata.equals(oldTitleMetadata);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Actualizamos el MediaSessionCompat con la información del track a reproducir y cargamos su carátula.
     */
    private void updateMetadataAndArt() {
        // The metadata is published before the art is fetched, so text shows at once and the
        // bitmap follows later through albumArtTarget.
        if (currentMetadata != null) {
            mediaSession.setMetadata(currentMetadata);
            // Art is fetched only when the description has an icon URI but no bitmap. Metadata
            // already holding an icon is left as published.
            if (currentMetadata.getDescription() != null &&
                    currentMetadata.getDescription().getIconBitmap() == null &&
                    currentMetadata.getDescription().getIconUri() != null) {
                String artUrl = currentMetadata.getDescription().getIconUri().toString();
                //chequeo si se trata de una mixtape
                if (mediaTree != null && !TextUtils.isEmpty(mediaTree.getCurrentParentId()) && mediaTree.getCurrentParentId().equals("__MIXTAPE__")) {
                    //cargamos una carátula dentro del path de la mixtape
                    File coverImageFile = new File(artUrl);
                    if (coverImageFile.exists()) {
                        PicassoHolder.getPicasso(this)
                                .load(coverImageFile)
                                .into(albumArtTarget);
                    }
                } else PicassoHolder.getPicasso(this)
                        .load(artUrl)
                        .into(albumArtTarget);
            }
        }
    }

    /**
     * Por facilidad de lectura se ubica fuera de onCreate
     */
    private Target albumArtTarget = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            try {
                if (bitmap != null) {
                    if (currentMetadata != null) {
                        // The builder copies every key of the current metadata and adds the bitmap
                        // under both the album-art and display-icon keys. The session update
                        // therefore keeps the text fields.
                        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder(currentMetadata)
                                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                                .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap)
                                .build();
                        // This runs against whatever metadata is current when the bitmap arrives.
                        mediaSession.setMetadata(metadata);
                    }
                }
            } catch (OutOfMemoryError e) {
            }
        }

        // After a failed load, the session keeps the metadata without art.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task stops playback and removes the notification before the default
        // handling runs.
        notificationManager.getTransportControls().stop();
        notificationManager.stopNotification();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // Pending retries are removed first, so retryPlayback cannot run after the service is
        // gone.
        handler.removeCallbacks(retryRunnable);
        // This pairs with the registration in onCreate. The receiver field must be set for the
        // unregister call.
        unregisterCarConnectionReceiver();
        if (notificationManager != null) {
            notificationManager.stopNotification();
            notificationManager = null;
        }

        if (mediaSession != null) {
            // Releasing the session ends its use. Later calls on mediaSession, such as
            // getSessionToken, still reach the released object.
            mediaSession.release();
        }
        // This balances the bus registration made in onCreate.
        BaseApplication.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Dejamos de recibir la actualización del estado de conexión.
     */
    private void unregisterCarConnectionReceiver() {
        unregisterReceiver(carConnectionReceiver);
    }

    // #####################################################//
    // Gestionamos los estado del LocalPlayback / PlaybackControl //
    // #####################################################//
    @Override
    public void onTrackCompleted() {
        // Completion is published to the session as stopped first, and only then announced on the
        // bus.
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
        //el track se ha completado
        BaseApplication.getBus().post(new PlayingCompletionEvent());
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        //pasamos el estado recibido a updatePlaybackState
        updatePlaybackState(state);
    }

    /**
     * Every error publishes the error state and schedules one retryPlayback after retryDelayMs.
     * The error text is not used.
     */
    @Override
    public void onPlaybackError(String error) {
        //error en la reproducción
        updatePlaybackState(PlaybackStateCompat.STATE_ERROR);
        //reintento programado
        handler.postDelayed(retryRunnable, retryDelayMs);
    }

    /**
     * Each progress tick posts the position together with the controller's duration at that
     * moment.
     */
    @Override
    public void onPlaybackProgress(int position) {
        // notificamos el progreso de la reproducción
        BaseApplication.getBus().post(new PlayingProgressEvent(position, playbackController.getDuration()));
    }

    /**
     * Actualizamos el estado del PlaybackStateCompat.
     *
     * @param state el estado del PlaybackStateCompat.
     */
    private void updatePlaybackState(int state) {
        // The position stays -1 unless a connected controller can report one.
        long position = -1;
        if (playbackController != null && playbackController.isConnected()) {
            position = playbackController.getPosition();
        }
        // These actions are offered in every state. Skip actions are added only when the queue
        // position allows them.
        long actions = PlaybackStateCompat.ACTION_STOP |
                PlaybackStateCompat.ACTION_PAUSE |
                PlaybackStateCompat.ACTION_PLAY |
                PlaybackStateCompat.ACTION_PLAY_PAUSE |
                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
        // The skip actions use queueIndex before it is recomputed below. For example, with 3
        // queued items, index 0 enables only next, and index 2 enables only previous.
        if (queueIndex > 0) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        if (queueIndex < queue.size() - 1) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setActions(actions);
        // The speed is always reported as 0.0f, and the timestamp is the elapsed realtime of this
        // update.
        stateBuilder.setState(state, position, 0.0f, SystemClock.elapsedRealtime());
        if (currentMetadata != null) {
            // The lookup by media id overwrites queueIndex. A result of -1 is stored, but then no
            // active queue item is set.
            queueIndex = QueueUtils.indexOf(queue, currentMetadata.getDescription().getMediaId());
            if (queueIndex != -1) {
                stateBuilder.setActiveQueueItemId(queueIndex);
            }
        }
        // The bus event is posted for every state, before the session state is updated.
        BaseApplication.getBus().post(new PlayingEvent(state));
        mediaSession.setPlaybackState(stateBuilder.build());
        // The notification is refreshed only for playing or paused, and only when metadata is
        // current.
        if (notificationManager != null
                && currentMetadata != null
                && (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED)) {
            notificationManager.updateNotification(currentMetadata);
        }
    }

    private boolean handleMediaButton(Intent intent) {
        // This assumes the intent has extras. A missing key event or a non-down action falls
        // through to false.
        KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
        // Only key-down events act, so a single press triggers exactly one command.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // The play/pause key reads the session's published state through its
                    // controller.
                    if (getMediaController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                        getMediaController().getTransportControls().pause();
                    } else {
                        getMediaController().getTransportControls().play();
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    getMediaController().getTransportControls().play();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    getMediaController().getTransportControls().pause();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    getMediaController().getTransportControls().skipToNext();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    getMediaController().getTransportControls().skipToPrevious();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    getMediaController().getTransportControls().stop();
                    return true;
            }
        }
        // A false return reports the event as unhandled, including for key codes not listed above.
        return false;
    }

    public MediaControllerCompat getMediaController() {
        // The controller belongs to this service's own session, so its transport controls loop
        // back into SessionCallback.
        return mediaSession.getController();
    }

    // Recibimos la notificación de autometadata desde el bus de eventos
    @Subscribe
    public void onMetadataReceived(AutoMetadataEvent autoMetadataEvent) {
        // The loaders are reset, and the current folder marked changed, only when browsing new
        // radios, moods or a wall folder. Browsers then reload that folder. This assumes the
        // tree's current parent id is not null.
        if (mediaTree != null
                && (mediaTree.getCurrentParentId().equals("__NEW_RADIOS__")
                || mediaTree.getCurrentParentId().equals("__MOODS__")
                || mediaTree.getCurrentParentId().startsWith("__WALL__"))) {
            mediaTree.getWebRadioLoader().setState(LoadState.NON_INITIALIZED);
            mediaTree.getWallLoader().setState(LoadState.NON_INITIALIZED);
            notifyChildrenChanged(mediaTree.getCurrentParentId());
        }
    }

    /**
     * Gestionamos el callback de la sesión instanciando una nueva clase de MediaSessionCompat.
     */
    final class SessionCallback extends MediaSessionCompat.Callback {

        // Event from KeyEvents broadcast
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            // Media button broadcasts go through handleMediaButton instead of the default
            // handling.
            return handleMediaButton(mediaButtonEvent);
        }

        @Override
        public void onPlay() {
            super.onPlay();
            // A queue is built only when none exists, and queueIndex restarts at 0. If buildQueue
            // matches no folder, the queue stays empty and is still set on the session.
            if (queue == null || queue.isEmpty()) {
                buildQueue();
                if (queue != null) {
                    mediaSession.setQueue(queue);
                    queueIndex = 0;
                }
            }
            // The session is marked playing and given metadata before the controller is asked to
            // play.
            updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
            updateMetadataAndArt();
            // The session is activated lazily on the first play. A NullPointerException thrown
            // there is swallowed so playback continues.
            if (!mediaSession.isActive()) {
                try {
                    mediaSession.setActive(true);
                } catch (NullPointerException e) {
                }
            }
            // Plays currentMetadata, which stays null if neither a start intent nor a selection
            // has set it.
            playbackController.play(currentMetadata);
        }

        // Provisionamos una nueva cola según la carpeta actual del árbol
        private void buildQueue() {
            // Each known parent id maps to one loader's list. Podcast and wall ids are matched by
            // prefix, and the full id is passed to the loader. Any other id leaves the previous
            // queue in place.
            if (mediaTree != null) {
                if (mediaTree.getCurrentParentId().equals("__MIXTAPE__")) {
                    queue = QueueUtils.toQueueItems(mediaTree.getMixtapeLoader().getItems());
                    mediaSession.setQueueTitle(getString(R.string.drawer_item_mixtapes));
                } else if (mediaTree.getCurrentParentId().equals("__MOODS__")) {
                    queue = QueueUtils.toQueueItems(mediaTree.getWebRadioLoader().getMoodWebRadios());
                    if (BaseApplication.getMood() != null && !TextUtils.isEmpty(BaseApplication.getMood().getLabel())) {
                        mediaSession.setQueueTitle(BaseApplication.getMood().getLabel());
                    }
                } else if (mediaTree.getCurrentParentId().equals("__NEW_RADIOS__")) {
                    queue = QueueUtils.toQueueItems(mediaTree.getWebRadioLoader().getHighlightedWebRadios());
                    if (BaseApplication.getAppInfos() != null && !TextUtils.isEmpty(BaseApplication.getAppInfos().getHighlightedSelectionLabel())) {
                        mediaSession.setQueueTitle(BaseApplication.getAppInfos().getHighlightedSelectionLabel());
                    }
                } else if (mediaTree.getCurrentParentId().equals("__FAVORITES__")) {
                    queue = QueueUtils.toQueueItems(mediaTree.getFavoritesLoader().getItems());
                    mediaSession.setQueueTitle(StringUtils.capitalizeWords(getString(R.string.favorites_tab_title)));
                } else if (mediaTree.getCurrentParentId().startsWith("__PODCAST__/")) {
                    queue = QueueUtils.toQueueItems(mediaTree.getPodcastLoader().getEpisodeItems(mediaTree.getCurrentParentId()));
                    mediaSession.setQueueTitle(mediaTree.getPodcastLoader().getPodcastTitle(mediaTree.getCurrentParentId()));
                } else if (mediaTree.getCurrentParentId().startsWith("__WALL__/")) {
                    queue = QueueUtils.toQueueItems(mediaTree.getWallLoader().getGenreItems(mediaTree.getCurrentParentId()));
                    mediaSession.setQueueTitle(mediaTree.getWallLoader().getGenreTitle(NRJPlayerService.this, mediaTree.getCurrentParentId()));
                }
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            //reproducción de un elemento del árbol
            super.onPlayFromMediaId(mediaId, extras);
            // Every tree selection rebuilds the queue from the current folder and plays through
            // PlayerManager rather than through the controller directly.
            if (mediaTree != null) {
                buildQueue();
                mediaSession.setQueue(queue);
                Pair<Media, MediaMetadataCompat> media = mediaTree.findItem(mediaId);
                if (media != null) {
                    currentMetadata = media.second;
                    PlayerManager.getInstance().playMedia(media.first, false, null);
                    // The last queue entry with the same media id sets queueIndex. If none
                    // matches, the old index is kept.
                    for (int i = 0; i < queue.size(); i++) {
                        if (mediaId.equals(queue.get(i).getDescription().getMediaId())) {
                            queueIndex = i;
                        }
                    }
                }
            }
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            //se recibe la query de una búsqueda por voz
            super.onPlayFromSearch(query, extras);
            // The controller is marked connecting before the lookup. If no radio matches the
            // query, the state stays connecting.
            playbackController.setState(PlaybackStateCompat.STATE_CONNECTING);
            if (mediaTree != null) {
                // Buscamos la radio correspondiente a la query
                WebRadios radio = mediaTree.findRadioByName(query);
                if (radio != null) {
                    PlayerManager.getInstance().playMedia(radio, false, null);
                }
            }
        }

        @Override
        public void onSkipToQueueItem(long id) {
            // The id is used directly as a queue position. Ids at or past the queue size are
            // ignored.
            if (mediaTree != null && id < queue.size()) {
                queueIndex = (int) id;
                MediaSessionCompat.QueueItem queueItem = queue.get((int) id);
                Pair<Media, MediaMetadataCompat> media = mediaTree.findItem(queueItem.getDescription().getMediaId());
                if (media != null) {
                    currentMetadata = media.second;
                    PlayerManager.getInstance().playMedia(media.first, false, null);
                }
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // The paused state is published before the controller pauses.
            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
            playbackController.pause();
        }

        @Override
        public void onSkipToNext() {
            // Without a tree, at the root or with an empty queue, skipping is left to bus
            // listeners. Otherwise the index advances and wraps. For example, with 3 items, index
            // 2 goes to 0.
            if (mediaTree == null) {
                BaseApplication.getBus().post(new SkipToNextEvent());
            } else if (!TextUtils.isEmpty(mediaTree.getCurrentParentId()) && !TextUtils.equals(mediaTree.getCurrentParentId(), "__ROOT__") && queue != null && !queue.isEmpty()) {
                queueIndex++;
                if (queue != null) {
                    if (queueIndex >= queue.size()) {
                        queueIndex = 0;
                    }
                }
                MediaSessionCompat.QueueItem queueItem = queue.get(queueIndex);
                Pair<Media, MediaMetadataCompat> media = mediaTree.findItem(queueItem.getDescription().getMediaId());
                if (media != null) {
                    currentMetadata = media.second;
                    PlayerManager.getInstance().playMedia(media.first, false, null);
                }
            } else {
                BaseApplication.getBus().post(new SkipToNextEvent());
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (mediaTree == null) {
                BaseApplication.getBus().post(new SkipToPreviousEvent());
            } else if (TextUtils.isEmpty(mediaTree.getCurrentParentId()) || TextUtils.equals(mediaTree.getCurrentParentId(), "__ROOT__") || queue == null || queue.isEmpty()) {
                BaseApplication.getBus().post(new SkipToPreviousEvent());
            } else {
                // Going back clamps at the first item instead of wrapping, so at index 0 the first
                // item is played again.
                queueIndex--;
                if (queue != null) {
                    if (queueIndex < 0) {
                        queueIndex = 0;
                    }
                }
                MediaSessionCompat.QueueItem queueItem = queue.get(queueIndex);
                Pair<Media, MediaMetadataCompat> media = mediaTree.findItem(queueItem.getDescription().getMediaId());
                if (media != null) {
                    currentMetadata = media.second;
                    PlayerManager.getInstance().playMedia(media.first, false, null);
                }
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            // The stopped state is published before the controller stops, and then the
            // notification is removed.
            updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
            playbackController.stop(false);
            if (notificationManager != null) {
                notificationManager.stopNotification();
            }
        }

        @Override
        public void onSeekTo(long position) {
            // The notification is refreshed with the current metadata, then the position is
            // narrowed to int for the controller.
            notificationManager.updateNotification(currentMetadata);
            playbackController.seekTo((int) position);
        }
    }
}
