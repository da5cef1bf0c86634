/*
 * Controls playback of web radios, podcast episodes and mixtapes through one shared instance. Each
 * request becomes a MediaMetadataCompat that is sent as an intent action to NRJPlayerService, or
 * handed to CastManager while a cast device is connected. playMedia resets the per-media state
 * (alternate URL index, fallback index, duration, tracker, current item) and then passes the media
 * to the start method for its type. The instance listens on the application bus for player state,
 * progress, completion, fallback, playlist and skip events, and on a private Bus created by init
 * for connectivity changes from NetworkEvents. The context stays null until init(Context), and the
 * methods that start the service or read resources use it.
 */
package fr.synonia.nrj.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obleno.sdk.d_2;
import com.obleno.sdk.h_2;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.github.pwittchen.networkevents.library.BusWrapper;
import com.github.pwittchen.networkevents.library.ConnectivityStatus;
import com.github.pwittchen.networkevents.library.NetworkEvents;
import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;
import com.github.pwittchen.networkevents.library.event.WifiSignalStrengthChanged;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.cast.CastManager;
import fr.synonia.nrj.db.RepositoryHolder;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.ShortcutHelper;
import fr.synonia.nrj.helpers.StreamItemBuilder;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Metadata;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.MixtapeSong;
import fr.synonia.nrj.models.PlayingItem;
import fr.synonia.nrj.models.Playlist;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.Song;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.OblenoEvent;
import fr.synonia.nrj.models.events.CountDownTimerTickEvent;
import fr.synonia.nrj.models.events.DEBUGEvent;
import fr.synonia.nrj.models.events.IcyMetadataFoundEvent;
import fr.synonia.nrj.models.events.LikedEvent;
import fr.synonia.nrj.models.events.MediaChangeEvent;
import fr.synonia.nrj.models.events.PlayerFallBackEvent;
import fr.synonia.nrj.models.events.PlayingCompletionEvent;
import fr.synonia.nrj.models.events.PlayingEvent;
import fr.synonia.nrj.models.events.PlayingProgressEvent;
import fr.synonia.nrj.models.events.PlayingStateChangeEvent;
import fr.synonia.nrj.models.events.PlaylistChangedEvent;
import fr.synonia.nrj.models.events.ShortcutRadio;
import fr.synonia.nrj.models.events.SkipToNextEvent;
import fr.synonia.nrj.models.events.SkipToPreviousEvent;
import fr.synonia.nrj.models.events.SnackBarEvent;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;
import fr.synonia.nrj.services.player.MetadatasService;
import fr.synonia.nrj.services.player.NRJPlayerService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("InlinedApi")
public class PlayerManager {
    /**
     * Created when the class loads, so the constructor registers on the application bus on first
     * access, before init has supplied a context.
     */
    private static PlayerManager instance = new PlayerManager();
    private static final String TAG = PlayerManager.class.getSimpleName();

    private String lastSongId;
    private NetworkEvents networkEvents;
    private Bus bus;
    /**
     * Holds a PlaybackStateCompat STATE_ constant. playMedia sets it to STOPPED, and each
     * PlayingEvent then overwrites it.
     */
    private int state;
    private Media media;
    private ConnectivityStatus connectivityStatus = ConnectivityStatus.UNKNOWN;
    /**
     * Index into the current radio's getNextAACURLs list. A null value is passed on as is to
     * StreamItemBuilder and MetadatasService.
     */
    private Integer nextUrlIndex = null;
    private Context context = null;
    /**
     * Counts the fallback streams tried for the current radio. playMedia resets it to 0,
     * fallbackToNextStream increments it, and StreamItemBuilder receives it to pick the stream.
     */
    private int fallbackIndex = 0;
    /**
     * Length reported by the last progress event while playing. It is divided by 1000 before it
     * reaches the tracker, so it is in milliseconds.
     */
    private int duration = 0;
    private boolean userInitiated = false;
    /** Set by playJingle over a playing media, which resume() restarts once the jingle has ended. */
    private boolean resumeAfterJingle = false;
    /**
     * Stream chosen by StreamItemBuilder for the current radio. playMedia nulls it, so it stays
     * null for podcasts and mixtapes. isHD and isGeo read it.
     */
    private PlayingItem playingItem;
    /**
     * At most one tracker is held. It is stopped and cleared on a media change, a pause or a stop,
     * and onPlayingProgressEvent recreates it.
     */
    private AnalyticsTracker playbackTracker;
    private Handler handler = new Handler();
    /**
     * Radio list given to play. The skip methods cycle through it, and use the application-wide
     * list when it is null.
     */
    private ArrayList<WebRadios> radioList = null;
    private ArrayList<ProgressListener> progressListeners = new ArrayList<>();
    /**
     * Static, and at most one exists, because startSleepTimer cancels the previous timer before
     * creating a new one.
     */
    private static SleepTimer sleepTimer;
    /**
     * Records whether bus and networkEvents were registered. release unregisters each only if it
     * is present and then removes it, so a second release skips both.
     */
    private HashSet<Object> registered = new HashSet<>();
    /**
     * Playback position in milliseconds from the last progress event received while playing.
     * Mixtape song lookups divide it by 1000.
     */
    private int position;

    /**
     * Mixtape song whose metadata was last sent. A refresh goes out only when the song title at
     * the current position differs from it.
     */
    private MixtapeSong lastSong;

    private PlayerManager() {
        BaseApplication.getBus().register(this);
    }

    public PlayingItem getPlayingItem() {
        return playingItem;
    }

    /**
     * Counts the alternate URLs from nextUrlIndex to the end of the list, e.g. a list of 3 with
     * index 1 gives 2. It returns null unless the media is a web radio with hasNext, a non-null
     * list and a non-null index. MetadatasService receives this count with the radio id.
     */
    public Integer getRemainingUrls() {
        if (getMedia() instanceof WebRadios) {
            if (((WebRadios) getMedia()).hasNext()) {
                if (((WebRadios) getMedia()).getNextAACURLs() != null) {
                    if (nextUrlIndex != null) {
                        return ((WebRadios) getMedia()).getNextAACURLs().size() - nextUrlIndex;
                    }
                }
            }
        }
        return null;
    }
    
    public void play(Media media, ArrayList<WebRadios> list) {
        playMedia(media, false, list);
    }

   public void play(Media media) {
        play(media, null);
    }

    /**
     * The jingle is played only after current playback has been stopped. The previous media is
     * restarted through resume() when the jingle ends, only if it was playing.
     */
    public void playJingle() {
        // Records whether the current media was playing and is being stopped. Only then is the
        // media restarted after the jingle.
        boolean wasPlaying = false;
        if (media != null) {
            if (state == PlaybackStateCompat.STATE_PLAYING) {
                stopPlayback();
                wasPlaying = true;
            }
        }
        // The jingle source is the raw resource id written as a decimal string, not a URL.
        MediaMetadataCompat metadata = buildJingleMetadata(String.valueOf(R.raw.jingle_push_a));
        sendPlayerAction("action_play", metadata);
        // Set after the play request is sent. playMedia and stopPlayer clear it, so starting other
        // media before the jingle ends cancels the restart.
        resumeAfterJingle = wasPlaying;
    }

    /**
     * Cycles through the radio's alternate URLs. With a list of 3 the index goes null, 0, 1, 2,
     * then back to null. Playback restarts through startRadio rather than playMedia, so the
     * tracker and fallbackIndex are kept.
     */
    public void nextUrl() {
        if (media instanceof WebRadios) {
            if (((WebRadios) media).hasNext()) {
                WebRadios webradio = (WebRadios)media;
                // Runs before nextUrlIndex changes, because getRemainingUrls reads it. The
                // unsubscribe therefore uses the same count as the earlier subscribe.
                MetadatasService.unsubscribe(((WebRadios) media).getRadioId(), getRemainingUrls());
                if(nextUrlIndex == null) {
                    nextUrlIndex = 0;
                } else if(nextUrlIndex == webradio.getNextAACURLs().size()-1) {
                    nextUrlIndex = null;
                } else {
                    nextUrlIndex++;
                }
                startRadio(webradio, nextUrlIndex);
                // MediaChangeEvent is posted after the new stream has been requested, unlike
                // playMedia, which posts it before.
                BaseApplication.getBus().post(new MediaChangeEvent());
            }
        }
    }

    /**
     * Web radios get action_stop and all other media get action_pause. With a cast device
     * connected, the device is paused in both cases. OblenoEvent(false) is posted on every path.
     */
    public void stopPlayback() {
        d_2.a();

        if (!CastManager.getInstance().isConnected()) {
            Intent intent = new Intent(context, NRJPlayerService.class);
            if (media instanceof WebRadios) {
                intent.setAction("action_stop");
            } else {
                intent.setAction("action_pause");
            }
            context.startService(intent);
        } else {
            CastManager.getInstance().pause();
        }
        BaseApplication.getBus().post(new OblenoEvent(false));
    }

    /**
     * Only the type key and the source are set. A jingle carries no media id, titles or artwork.
     */
    private MediaMetadataCompat buildJingleMetadata(String resource) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString("CUSTOM_MEDIA_TYPE_WEBRADIO", "CUSTOM_MEDIA_TYPE_JINGLE");
        builder.putString("__SOURCE__", resource);
        return builder.build();
    }

    /**
     * Every local player command carries its metadata under PLAY_MEDIA_METADATA. startService
     * either starts NRJPlayerService or delivers the intent to the running instance.
     */
    private void sendPlayerAction(String action, MediaMetadataCompat metaData) {
        Intent intent = new Intent(context, NRJPlayerService.class);
        intent.setAction(action);
        intent.putExtra("PLAY_MEDIA_METADATA", metaData);
        context.startService(intent);
    }

    /**
     * Replays the current media from a fresh state through playMedia with userInitiated false and
     * no list. This also clears radioList and leaves the application's current web radio
     * untouched.
     */
    public void resume() {
        playCurrent(false);
    }

    public void playCurrent(boolean userInitiated) {
        this.userInitiated = userInitiated;
        if (media != null) {
            playCurrentWithList(userInitiated, null);
        }
    }

    /**
     * Does nothing when no media has been set. playMedia sets userInitiated again, so this
     * assignment only matters in that empty case.
     */
    public void playCurrentWithList(boolean userInitiated, ArrayList<WebRadios> list) {
        this.userInitiated = userInitiated;
        if (media != null) {
            playMedia(media, userInitiated, list);
        }
    }

    /**
     * Main entry for starting media. The old radio's metadata is unsubscribed while nextUrlIndex
     * still refers to it. The tracker is stopped, the state is reset, MediaChangeEvent is posted
     * and onMediaReset runs. Only then is the media sent to startRadio, startPodcast or
     * startMixtape. Media of any other type is only reset.
     */
    public void playMedia(Media media, boolean userInitiated, ArrayList<WebRadios> list) {
        this.userInitiated = userInitiated;
        // Any explicit play cancels a pending restart after a jingle.
        resumeAfterJingle = false;

        if (this.media != null) {
            if (this.media instanceof WebRadios) {
                // Replaying the same radio keeps its subscription. This must happen before
                // nextUrlIndex is reset below, since getRemainingUrls reads the old index.
                if (!this.media.equals(media)) {
                    MetadatasService.unsubscribe(((WebRadios) this.media).getRadioId(), getRemainingUrls());
                }
            }
        }

        if (playbackTracker != null) {
            playbackTracker.stopTracking();
            playbackTracker = null;
        }

        state = PlaybackStateCompat.STATE_STOPPED;

        // Replaying the same media keeps the alternate URL chosen by nextUrl, so resume stays on
        // it. Different media start from null.
        if (this.media == null || !this.media.equals(media)) {
            nextUrlIndex = null;
        }
        this.media = media;
        duration = 0;
        fallbackIndex = 0;

        playingItem = null;

        lastSong = null;

        // Posted before any playback request, while playingItem is still null.
        BaseApplication.getBus().post(new MediaChangeEvent());

        // Empty hook, also called by fallbackToNextStream before the next stream starts.
        onMediaReset();

        radioList = null;
        if (this.media instanceof WebRadios) {
            // An empty list is treated like null, so the skip methods fall back to the
            // application-wide list.
            if (list != null) {
                if (list.size() > 0) {
                    radioList = list;
                }
            }

            if (this.userInitiated) {
                BaseApplication.setCurrentWebRadio((WebRadios) this.media);
            }

            // duration was reset just above, so getDuration() is 0 here and radio tracking starts
            // with a length of 0.
            playbackTracker = AnalyticsTracker.getInstance().trackPlayback(media, "AUDIO_PLAY", getDuration() / 1000);

            // -1 means the radio has no color of its own, and the application's primary color is
            // used instead.
            if (((WebRadios) this.media).getColor() != -1) {
                BaseApplication.setMainColor(((WebRadios) this.media).getColor());
            } else {
                BaseApplication.setMainColor(BaseApplication.getPrimaryColor());
            }

            // A radio with alternate URLs starts at index 0 unless an index was kept for the same
            // radio.
            if (nextUrlIndex == null && ((WebRadios) this.media).hasNext()) {
                nextUrlIndex = 0;
            }

            AppSettings.getInstance(context).setLastListenedRadio(((WebRadios) this.media).getRadioId());
            startRadio((WebRadios) this.media, nextUrlIndex);
        } else if (media instanceof PodcastEpisode) {
            BaseApplication.setMainColor(ContextCompat.getColor(context, R.color.podcast_player_color));
            startPodcast((PodcastEpisode) media);
        } else if (media instanceof Mixtape) {
            // A mixtape takes the color of the radio it belongs to when that radio is known, and
            // the podcast player color otherwise.
            WebRadios webRadios = BaseApplication.getWebRadio(((Mixtape) media).getRadioId());
            if (webRadios != null) {
                BaseApplication.setMainColor(webRadios.getColor());
            } else {
                BaseApplication.setMainColor(ContextCompat.getColor(context, R.color.podcast_player_color));
            }
            startMixtape((Mixtape) media);
        }
    }

    protected void onMediaReset() {

    }

    public int getDuration() {
        return duration;
    }

    /**
     * Builds playingItem from this.media, not from the parameter; every caller passes the same
     * object. The metadata subscription is made even when no stream is found. If playingItem is
     * null, nothing plays and no shortcut is reported.
     */
    private void startRadio(WebRadios media, Integer nextIndex) {


        playingItem = StreamItemBuilder.getPlayingItem(
                (WebRadios) this.media,
                nextIndex,
                fallbackIndex
        );

        MetadatasService.subscribe(context, ((WebRadios) this.media).getRadioId(), getRemainingUrls(), true);

        if (playingItem != null) {
            d_2.b(playingItem.getUrl());

            AppSettings.getInstance(context).setLastWebRadio(media.getName());
            ShortcutHelper.reportPlayShortcutUsed(context);
            BaseApplication.getBus().post(new ShortcutRadio(media.getName()));

            // The first entry of the cached playlist for this radio and index fills the display
            // fields. If there is none, only the radio's own fields are sent.
            Playlist playlist = MetadatasService.getPlaylist(media.getRadioId(), nextIndex);
            Metadata metadata = null;
            if (playlist != null && playlist.getMetadatas().size() > 0) {
                metadata = playlist.getMetadatas().get(0);
            }

            MediaMetadataCompat metadataCompat = buildRadioMetadata(metadata);
            if (metadataCompat != null) {
                if (!CastManager.getInstance().isConnected()) {
                    sendPlayerAction("action_play", metadataCompat);
                } else {
                    CastManager.getInstance().play(metadataCompat);
                }
            }
        }
    }

    /**
     * Podcasts follow the cast connection like radios: they play on the device when one is
     * connected, and locally otherwise.
     */
    private void startPodcast(PodcastEpisode podcastEpisode) {
        d_2.b(podcastEpisode.getUrl());
        MediaMetadataCompat metadata = buildPodcastMetadata(podcastEpisode);
        if (!CastManager.getInstance().isConnected()) {
            sendPlayerAction("action_play", metadata);
        } else {
            CastManager.getInstance().play(metadata);
        }
    }

    /**
     * The source is the mixtape's local URL. Any cast connection is dropped first, so a mixtape
     * plays through the local service.
     */
    private void startMixtape(Mixtape mixtape) {
        d_2.b(mixtape.getUrl());
        MediaMetadataCompat metadata = buildMixtapeMetadata(mixtape);
        if (CastManager.getInstance().isConnected()) {
            CastManager.getInstance().disconnect();
        }
        sendPlayerAction("action_play", metadata);
    }

    /**
     * Rebuilds playingItem from the current nextUrlIndex and fallbackIndex as a side effect, and
     * isHD below reads that result. The display fields are set only when metadata is given, e.g. a
     * subtitle of "Title-Artist".
     */
    private MediaMetadataCompat buildRadioMetadata(Metadata metadata) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString("CUSTOM_MEDIA_TYPE_WEBRADIO", "CUSTOM_MEDIA_TYPE_WEBRADIO");

        playingItem = StreamItemBuilder.getPlayingItem(
                (WebRadios) this.media,
                nextUrlIndex,
                fallbackIndex
        );

        if (playingItem != null) {
            builder.putString("__SOURCE__", playingItem.getUrl());
            builder.putString("__MIME__", playingItem.getMimeType());
        }

        String logoUrl;

        // The HD logo is used only for an HD stream whose radio has a non-empty HD logo. Every
        // other case uses the standard logo.
        if (isHD()) {
            if (((WebRadios) this.media).getLogoHD() != null && ((WebRadios) this.media).getLogoHD().length() > 0) {
                logoUrl = ((WebRadios) this.media).getLogoHD();
            } else {
                logoUrl = ((WebRadios) this.media).getLogo();
            }
        } else {
            logoUrl = ((WebRadios) this.media).getLogo();
        }

        builder.putString("__LOGO__", BaseApplication.buildRadioPicUrl(logoUrl));

        // Premium radios with a geo radio are identified by their geo id. onPlaylistChangedEvent
        // matches playlists on the same kind of id, but tests getGeoId() != -1 instead of
        // hasGeoRadio.
        if (((WebRadios) this.media).isPremium() && ((WebRadios) this.media).hasGeoRadio()) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(((WebRadios) this.media).getGeoId()));
        } else {
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(((WebRadios) this.media).getRadioId()));
        }
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, ((WebRadios) this.media).getName());
        if (metadata != null) {
            String coverImage = BaseApplication.buildSongPicUrl(metadata.getCoverImage());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, metadata.getArtistName());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, coverImage);
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, metadata.getTitle());

            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, coverImage);
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, ((WebRadios) this.media).getName());
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, metadata.getTitle() + "-" + metadata.getArtistName());
        }

        return builder.build();
    }


    /**
     * The media id comes from the episode's hashCode, and the artist is left empty. Each call also
     * posts a PlaylistChangedEvent with a new empty Playlist. onPlaylistChangedEvent ignores that
     * event while the media is a podcast.
     */
    private MediaMetadataCompat buildPodcastMetadata(PodcastEpisode podcastEpisode) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString("CUSTOM_MEDIA_TYPE_WEBRADIO", "CUSTOM_MEDIA_TYPE_PODCAST");
        builder.putString("__SOURCE__", podcastEpisode.getUrl());
        builder.putString("__LOGO__", "logo_podcast.png");


        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(podcastEpisode.hashCode()));
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, podcastEpisode.getPodcast().getTitle());
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, podcastEpisode.getPodcast().getPicture());
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, podcastEpisode.getTitle());
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "");
        BaseApplication.getBus().post(new PlaylistChangedEvent(new Playlist()));

        return builder.build();
    }

    /**
     * Looks up the song at position/1000 seconds, e.g. 125000 ms gives second 125. The song's
     * artist goes into the album field and the artist field is left empty. With no song found,
     * only the type, source, logo and id are set.
     */
    private MediaMetadataCompat buildMixtapeMetadata(Mixtape mixtape) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString("CUSTOM_MEDIA_TYPE_WEBRADIO", "CUSTOM_MEDIA_TYPE_MIXTAPE");
        builder.putString("__SOURCE__", mixtape.getLocalUrl());
        builder.putString("__LOGO__", "logo_podcast.png");


        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(mixtape.hashCode()));
        MixtapeSong song = mixtape.getCurrentSong(position / 1000);
        if (song != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.getArtist());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, song.getCover());
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getTitle());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "");
        }

        return builder.build();
    }

    public boolean isHD() {
        return playingItem != null && playingItem.isHD();
    }

    public static PlayerManager getInstance() {
        return instance;
    }

    /**
     * Unregisters the private bus and the network events, then kills the local service or stops
     * and disconnects the cast device. The application bus registration made in the constructor
     * remains. Connectivity events need init again after this.
     */
    public void release() {
        if (networkEvents != null) {
            if (registered.contains(networkEvents)) {
                networkEvents.unregister();
                registered.remove(networkEvents);
            }
        }

        if (bus != null) {
            if (registered.contains(bus)) {
                bus.unregister(this);
                registered.remove(bus);
            }
        }

        if (!CastManager.getInstance().isConnected()) {
            Intent intent = new Intent(context, NRJPlayerService.class);
            intent.setAction("action_kill");
            context.startService(intent);
        } else {
            CastManager.getInstance().stop();
            CastManager.getInstance().disconnect();
        }

        BaseApplication.getBus().post(new OblenoEvent(false));
    }

    /**
     * The offset goes unchanged to either the local service or CastManager.
     */
    public void seekTo(int offset) {
        if (!CastManager.getInstance().isConnected()) {
            Intent intent = new Intent(context, NRJPlayerService.class);
            intent.setAction("action_seekto");
            intent.putExtra("action_seekto_position", offset);
            context.startService(intent);
        } else {
            CastManager.getInstance().seekTo(offset);
        }
    }

    /**
     * For a radio, the current one is found by case-insensitive name, and the next one is played
     * with wrap-around; if no name matches, nothing plays. Episodes wrap by list index, and
     * mixtapes wrap by local URL. The analytics click is sent for any media, including none.
     */
    public void skipToNext() {
        if (getMedia() instanceof WebRadios) {
            ArrayList<WebRadios> radios;
            if (radioList != null) {
                radios = radioList;
            } else {
                radios = BaseApplication.getWebRadiosList();
            }

            if (radios != null) {
                for (int i = 0; i < radios.size(); i++) {
                    WebRadios radio = radios.get(i);

                    if (radio.getName() != null && ((WebRadios) getMedia()).getName() != null) {
                        if (radio.getName().equalsIgnoreCase(((WebRadios) getMedia()).getName())) {
                            int next = i + 1;
                            if (next > radios.size() - 1) {
                                next = 0;
                            }
                            // The list is passed on, so radioList stays set for the following
                            // skip.
                            play(radios.get(next), radios);
                            break;
                        }
                    }

                }
            }
        } else if (getMedia() instanceof PodcastEpisode) {
            ArrayList<PodcastEpisode> episodes = ((PodcastEpisode) getMedia()).getPodcast().getEpisodes();

            if (episodes != null) {
                if (episodes.size() > 0) {
                    // When the episode is absent, indexOf gives -1 and the first episode plays.
                    // The last index, e.g. 4 of 5, wraps to 0.
                    int next = episodes.indexOf(getMedia()) + 1;

                    if (next > episodes.size() - 1) {
                        next = 0;
                    }
                    PodcastEpisode episode = episodes.get(next);
                    // The chosen episode gets the same podcast object, which buildPodcastMetadata
                    // and later skips read through getPodcast.
                    episode.setPodcast(((PodcastEpisode) getMedia()).getPodcast());
                    play(episode);
                }
            }
        } else if (getMedia() instanceof Mixtape) {
            ArrayList<Mixtape> mixtapes = AppSettings.getInstance(context).getMixtapes();

            if (mixtapes != null) {
                if (mixtapes.size() > 0) {
                    int next = 0;
                    // The last mixtape with the same local URL wins. With no match, next stays 0
                    // and the mixtape at index 1 plays, or index 0 when only one exists.
                    for (int i = 0; i < mixtapes.size(); i++) {
                        Mixtape mixtape = mixtapes.get(i);
                        if (mixtape.getLocalUrl().equals(((Mixtape) getMedia()).getLocalUrl())) {
                            next = i;
                        }
                    }
                    next = next + 1;

                    if (next > mixtapes.size() - 1) {
                        next = 0;
                    }

                    play(mixtapes.get(next));
                }
            }


        }

        AnalyticsTracker.getInstance()
                .level(R.integer.NRJLevelMiscLinks)
                .chapter(R.string.NRJClickChapterPlayer)
                .sendClick(context.getString(R.string.NRJClickActionNext));
    }

    /**
     * Mirrors skipToNext and wraps to the last item instead. An absent episode gives -1 - 1 = -2,
     * which wraps to the last episode. A mixtape with no match gives -1, which also wraps to the
     * last.
     */
    public void skipToPrevious() {
        if (getMedia() instanceof WebRadios) {
            ArrayList<WebRadios> radios;
            if (radioList != null) {
                radios = radioList;
            } else {
                radios = BaseApplication.getWebRadiosList();
            }

            for (int i = 0; radios != null && i < radios.size(); i++) {
                WebRadios radio = radios.get(i);
                if (radio.getName() != null && ((WebRadios) getMedia()).getName() != null && radio.getName().equalsIgnoreCase(((WebRadios) getMedia()).getName())) {
                    int prev = i - 1;
                    if (prev < 0) {
                        prev = radios.size() - 1;
                    }
                    play(radios.get(prev), radios);
                    break;
                }
            }
        } else if (getMedia() instanceof PodcastEpisode) {
            ArrayList<PodcastEpisode> episodes = ((PodcastEpisode) getMedia()).getPodcast().getEpisodes();

            if (episodes != null) {
                if (episodes.size() > 0) {
                    int next = episodes.indexOf(getMedia()) - 1;

                    if (next < 0) {
                        next = episodes.size() - 1;
                    }
                    PodcastEpisode episode = episodes.get(next);
                    episode.setPodcast(((PodcastEpisode) getMedia()).getPodcast());
                    play(episode);
                }
            }
        } else if (getMedia() instanceof Mixtape) {
            ArrayList<Mixtape> mixtapes = AppSettings.getInstance(context).getMixtapes();

            if (mixtapes != null) {
                if (mixtapes.size() > 0) {
                    int next = 0;
                    for (int i = 0; i < mixtapes.size(); i++) {
                        Mixtape mixtape = mixtapes.get(i);
                        if (mixtape.getLocalUrl().equals(((Mixtape)getMedia()).getLocalUrl())) {
                            next = i;
                        }
                    }
                    next = next - 1;

                    if (next < 0) {
                        next = mixtapes.size() - 1;
                    }
                    play(mixtapes.get(next));
                }
            }


        }

        AnalyticsTracker.getInstance()
                .level(R.integer.NRJLevelMiscLinks)
                .chapter(R.string.NRJClickChapterPlayer)
                .sendClick(context.getString(R.string.NRJClickActionPrevious));
    }

    /**
     * Reacts only to the current radio's playlist. The id compared is the geo id for premium
     * radios whose geo id is not -1, and the radio id otherwise. onRadioMetadataChanged runs once
     * per new song id. The refresh is sent on every matching event, even for the same song or null
     * metadata.
     */
    @Subscribe
    public void onPlaylistChangedEvent(PlaylistChangedEvent event) {
        if (getMedia() instanceof WebRadios) {
            int eventId;
            if (((WebRadios) getMedia()).isPremium() && ((WebRadios) getMedia()).getGeoId() != -1) {
                eventId = ((WebRadios) getMedia()).getGeoId();
            } else {
                eventId = ((WebRadios) getMedia()).getRadioId();
            }

            if (event.getPlaylist() != null && event.getPlaylist().getId() == eventId) {
                Metadata metadata = event.getPlaylist().getCurrentMetadata();
                if (metadata != null) {
                    if (metadata.getSg() != null && !metadata.getSg().equals(lastSongId)) {
                        onRadioMetadataChanged((WebRadios) getMedia(), metadata);
                        // Stored after the call, so it holds the song id last passed to
                        // onRadioMetadataChanged.
                        lastSongId = metadata.getSg();
                    }
                }
                MediaMetadataCompat metaData = buildRadioMetadata(metadata);
                if (metaData != null) {
                    if (!CastManager.getInstance().isConnected()) {
                        sendPlayerAction("action_refresh", metaData);
                    } else {
                        CastManager.getInstance().refresh(metaData);
                    }
                }
            }
        }
    }

    public void onRadioMetadataChanged(WebRadios radio, Metadata metadata) {
        if (AppSettings.getInstance(getContext()).isFacebook() && BaseApplication.hasPublishPermission()) {
            if (metadata != null) {
                if (metadata.getSg().length() == 0) {
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Creates a private Bus and a NetworkEvents that posts into it through the wrapper. This
     * instance is registered on that bus, which delivers onConnectivityChanged and
     * onWifiSignalStrengthChanged. Both registrations are recorded for release.
     */
    public void init(Context context) {
        this.context = context;
        bus = new Bus();
        networkEvents = new NetworkEvents(this.context, createBusWrapper(bus));

        bus.register(this);
        registered.add(bus);

        networkEvents.register();
        registered.add(networkEvents);
    }

    /**
     * Adapts an Otto Bus to NetworkEvents' BusWrapper by forwarding register, unregister and post
     * unchanged.
     */
    private BusWrapper createBusWrapper(final Bus target) {
        return new BusWrapper() {
            @Override
            public void register(Object object) {
                target.register(object);
            }

            @Override
            public void unregister(Object object) {
                target.unregister(object);
            }

            @Override
            public void post(Object event) {
                target.post(event);
            }
        };
    }

    /**
     * Pausing or stopping ends the playback tracker. onPlayingProgressEvent starts a new one once
     * playing resumes. PlayingStateChangeEvent is posted for every state. While casting, the state
     * is the device's: the phone's player, stopped when the device connects, may still report.
     */
    @Subscribe
    public void onPlayingEvent(PlayingEvent playingEvent) {
        state = CastManager.getInstance().isConnected() ? CastManager.getInstance().getState() : playingEvent.getState();

        if (state == PlaybackStateCompat.STATE_BUFFERING) {
        }

        if (state == PlaybackStateCompat.STATE_FAST_FORWARDING) {
        }

        if (state == PlaybackStateCompat.STATE_REWINDING) {
        }

        if (state == PlaybackStateCompat.STATE_ERROR) {

        }

        if (state == PlaybackStateCompat.STATE_NONE) {

        }

        if (state == PlaybackStateCompat.STATE_PAUSED) {

            if (getMedia() != null) {
                if (playbackTracker != null) {
                    playbackTracker.stopTracking();
                    playbackTracker = null;
                }
            }
        }

        if (state == PlaybackStateCompat.STATE_PLAYING) {
        }

        if (state == PlaybackStateCompat.STATE_CONNECTING) {
        }
        if (state == PlaybackStateCompat.STATE_STOPPED) {

            if (getMedia() != null) {
                if (playbackTracker != null) {
                    playbackTracker.stopTracking();
                    playbackTracker = null;
                }
            }
        }
        if (state == PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS) {

        }

        if (state == PlaybackStateCompat.STATE_SKIPPING_TO_NEXT) {

        }

        // isPlaying is true only for STATE_PLAYING, so buffering and connecting post false.
        BaseApplication.getBus().post(new PlayingStateChangeEvent(isPlaying()));
    }

    public Media getMedia() {
        return media;
    }

    /**
     * Replaces the media without playMedia's resets, unsubscribes or playback request.
     */
    public void setMedia(Media media) {
        this.media = media;
    }

    public boolean isPlaying() {
        return state == PlaybackStateCompat.STATE_PLAYING;
    }

    /**
     * Reads the current song from MetadatasService's cached playlist for this radio and
     * nextUrlIndex. It acts only when that song exists: it records the click, sends the like
     * request and shares the song.
     */
    public void like() {
        if (getMedia() instanceof WebRadios) {
            WebRadios radio = (WebRadios) getMedia();

            Playlist playlist = MetadatasService.getPlaylist(radio.getRadioId(), nextUrlIndex);

            Metadata metadata = playlist.getCurrentMetadata();
            if (metadata != null) {
                AnalyticsTracker.getInstance()
                        .level(R.integer.NRJLevelMiscLinks)
                        .chapter(R.string.NRJClickChapterPlayer)
                        .sendClick(context.getString(R.string.NRJClickActionLike));
                likeTrack(radio, metadata);
                shareOnFacebook(radio, metadata);
            }
        }
    }

    private void shareOnFacebook(WebRadios radio, Metadata metadata) {
        if (BaseApplication.hasPublishPermission()) {
            try {
                Bundle params = new Bundle();
                // Fills the facebook_object_hit format with the country, brand, radio id and UTF-8
                // encoded lowercased artist, title and radio name, plus the encoded cover (empty
                // when null). Lowercasing after encoding also lowercases the escapes, e.g.
                // "%C3%A9" becomes "%c3%a9".
                String object = getContext()
                        .getResources()
                        .getString(
                                R.string.facebook_object_hit,
                                BaseApplication.getAppContext().getResources().getString(R.string.country),
                                BaseApplication.getAppContext().getResources().getInteger(R.integer.brand),
                                URLEncoder.encode(metadata.getArtistName(), "UTF-8").toLowerCase(),
                                URLEncoder.encode(metadata.getTitle(), "UTF-8").toLowerCase(),
                                radio.getRadioId(),
                                URLEncoder.encode(radio.getName(), "UTF-8").toLowerCase(),
                                URLEncoder.encode(metadata.getCoverImage() != null ? metadata.getCoverImage() : "", "UTF-8")
                        );
                params.putString("object", object);

                JSONObject objectParams = new JSONObject();
                try {
                    objectParams.put("link", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Posts to the user's feed through the Graph API with the built URL as the link.
                // An encoding failure ends the share without a request.
                GraphRequest.newPostRequest(
                        AccessToken.getCurrentAccessToken(),
                        "me/feed",
                        objectParams,
                        new GraphRequest
                                .Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                if (response.getError() != null) {
                                }
                            }
                        }
                ).executeAsync();
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    /**
     * Builds the MTSAPI service on each call from mts_base_url and sends the UTF-8 encoded song
     * id, artist and title. On success, the song id is saved locally with true and
     * LikedEvent(true) is posted. On failure, a snackbar offers a retry.
     */
    private void likeTrack(WebRadios defaultWebRadio, final Metadata metadata) {

        MTSAPI mtsapi = ServiceFactory.create(MTSAPI.class)
                .createService(context.getString(R.string.mts_base_url));

        try {
            String sg = URLEncoder.encode(metadata.getSg(), "utf-8");
            String artist = URLEncoder.encode(metadata.getArtistName(), "utf-8");
            String title = URLEncoder.encode(metadata.getTitle(), "utf-8");

            Integer versionNumber = null;
            // The version is sent only when the resource value is at least 2, e.g. 1 gives null
            // and 3 gives 3.
            if (context.getResources().getInteger(R.integer.ws_version_number) >= 2) {
                versionNumber = context.getResources().getInteger(R.integer.ws_version_number);
            }

            mtsapi.like(context.getString(R.string.url_path_lang),
                    versionNumber,
                    defaultWebRadio.getRadioId(),
                    sg,
                    artist,
                    title,
                    new Callback<ResponseCallback>() {
                        @Override
                        public void success(ResponseCallback responseCallback, Response response) {

                            try {
                                Song song = new Song(metadata.getSg(), true);
                                song.save(new RepositoryHolder(context));
                                BaseApplication.getBus().post(new LikedEvent(true));
                            } catch (SQLException e) {
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // The retry click reaches AlarmClickHandlerSecond through
                            // ClickForwarderSecond and calls like() again.
                            BaseApplication.getBus().post(new SnackBarEvent(R.string.snack_error_like, R.string.action_retry, ClickForwarderSecond.create(new AlarmClickHandlerSecond())));
                        }
                    }
            );
        } catch (UnsupportedEncodingException e) {
            // Without a request, the retry is a direct lambda that calls like().
            BaseApplication.getBus().post(new SnackBarEvent(R.string.snack_error_like, R.string.action_retry, v -> like()));
        }
    }

    /**
     * Same lookup as like(), but it does not share to the feed.
     */
    public void dislike() {
        if (getMedia() instanceof WebRadios) {
            WebRadios radio = (WebRadios) getMedia();

            Playlist playlist = MetadatasService.getPlaylist(radio.getRadioId(), nextUrlIndex);

            Metadata metadata = playlist.getCurrentMetadata();

            if (metadata != null) {
                AnalyticsTracker.getInstance()
                        .level(R.integer.NRJLevelMiscLinks)
                        .chapter(R.string.NRJClickChapterPlayer)
                        .sendClick(context.getString(R.string.NRJClickActionDislike));
                dislikeTrack(radio, metadata);
            }
        }
    }

    /**
     * Mirrors likeTrack and saves the song id with false. It posts LikedEvent(false), and its
     * retry goes through ClickForwarderThird to dislike().
     */
    private void dislikeTrack(WebRadios radio, final Metadata metadata) {
        MTSAPI mtsapi = ServiceFactory.create(MTSAPI.class)
                .createService(context.getString(R.string.mts_base_url));

        try {
            String sg = URLEncoder.encode(metadata.getSg(), "utf-8");
            String artist = URLEncoder.encode(metadata.getArtistName(), "utf-8");
            String title = URLEncoder.encode(metadata.getTitle(), "utf-8");

            Integer versionNumber = null;
            if (context.getResources().getInteger(R.integer.ws_version_number) >= 2) {
                versionNumber = context.getResources().getInteger(R.integer.ws_version_number);
            }

            mtsapi.dislike(context.getString(R.string.url_path_lang),
                    versionNumber,
                    radio.getRadioId(),
                    sg,
                    artist,
                    title,
                    new Callback<ResponseCallback>() {
                        @Override
                        public void success(ResponseCallback responseCallback, Response response) {
                            try {
                                Song song = new Song(metadata.getSg(), false);
                                song.save(new RepositoryHolder(context));
                                BaseApplication.getBus().post(new LikedEvent(false));
                            } catch (SQLException e) {
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            BaseApplication.getBus().post(new SnackBarEvent(R.string.snack_error_like, R.string.action_retry, ClickForwarderThird.create(new AlarmClickHandlerThird())));
                        }
                    }
            );
        } catch (UnsupportedEncodingException e) {
            BaseApplication.getBus().post(new SnackBarEvent(R.string.snack_error_like, R.string.action_retry, v -> dislike()));
        }
    }

    /**
     * The retry of likeTrack's failed request, clicked through ClickForwarderSecond.
     */
    class AlarmClickHandlerSecond {
        void onViewClicked(android.view.View view) {
            // like() reads the current song again, so a retry can act on a later song than the one
            // whose request failed.
            like();
        }
    }

    /**
     * The retry of dislikeTrack's failed request, clicked through ClickForwarderThird.
     */
    class AlarmClickHandlerThird {
        void onViewClicked(android.view.View view) {
            dislike();
        }
    }

    /**
     * Replaces any running timer. The delay is in milliseconds, and ticks are requested every 10
     * ms, each posting a CountDownTimerTickEvent.
     */
    public void startSleepTimer(long delay) {
        cancelSleepTimer();
        sleepTimer = new SleepTimer(delay, 10);
        sleepTimer.start();
    }

    public void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
    }

    /**
     * True from startSleepTimer until the timer finishes or is cancelled.
     */
    public boolean isSleepTimerActive() {
        return sleepTimer != null;
    }

    /**
     * Returns null for any media that is not a web radio. For a radio, it reads the cached
     * playlist for the radio id and the current nextUrlIndex.
     */
    public Metadata getCurrentMetadata() {
        Metadata currentMetadata = null;
        if (getMedia() instanceof WebRadios) {
            currentMetadata = MetadatasService.getPlaylist(((WebRadios) getMedia()).getRadioId(), nextUrlIndex).getCurrentMetadata();
        }
        return currentMetadata;
    }

    public void addProgressListener(ProgressListener listener) {
        // A listener already present, as judged by equals, is not added twice.
        if (!progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public void onPlaybackIdle() {
    }

    @Subscribe
    public void onPlayerFallBackEvent(PlayerFallBackEvent playerFallBackEvent) {
        fallbackToNextStream();
    }

    /**
     * Moves to the next fallback stream of the current radio with the same nextUrlIndex. If
     * StreamItemBuilder returns null, nothing else happens and fallbackIndex keeps its higher
     * value. Playback is requested through the local service only. Repeated fallbacks walk on,
     * e.g. two events give index 2, until playMedia resets it.
     */
    private void fallbackToNextStream() {

        if (getMedia() instanceof WebRadios) {
            fallbackIndex++;
            playingItem = StreamItemBuilder.getPlayingItem(
                    (WebRadios) this.media,
                    nextUrlIndex,
                    fallbackIndex
            );

            if (playingItem != null) {
                BaseApplication.getBus().post(new DEBUGEvent(playingItem));

                onMediaReset();

                MetadatasService.subscribe(context, ((WebRadios) getMedia()).getRadioId(), getRemainingUrls(), true);
                Playlist playlist = MetadatasService.getPlaylist(((WebRadios) getMedia()).getRadioId(), nextUrlIndex);
                Metadata metadata = null;
                if (playlist != null) {
                    if (playlist.getMetadatas().size() > 0) {
                        metadata = playlist.getMetadatas().get(0);
                    }
                }
                // buildRadioMetadata rebuilds playingItem from the same indices, so the source
                // matches the stream found above.
                MediaMetadataCompat metaData = buildRadioMetadata(metadata);
                sendPlayerAction("action_play", metaData);

                Playlist playlistNotification = MetadatasService.getPlaylist(((WebRadios) getMedia()).getRadioId(), nextUrlIndex);
                // Posted on the application bus, where this instance's onPlaylistChangedEvent
                // sends a refresh for the current song.
                BaseApplication.getBus().post(new PlaylistChangedEvent(playlistNotification));
            }
        }
    }

    public interface ProgressListener {
        /**
         * Receives the position in milliseconds from the latest progress event.
         */
        void onProgress(int progress);
    }

    /**
     * Ignored unless the state is playing. A missing tracker, after a pause, a stop or a media
     * change, is recreated here. The mixtape song check runs inside the listener loop, so it needs
     * at least one listener. Only the first listener's pass can send the refresh, because lastSong
     * matches after it.
     */
    @Subscribe
    public void onPlayingProgressEvent(PlayingProgressEvent event) {
        if (state == PlaybackStateCompat.STATE_PLAYING) {

            if (playbackTracker == null) {
                playbackTracker = AnalyticsTracker.getInstance().trackPlayback(media, "AUDIO_PLAY", event.getDuration() / 1000);
            }
            duration = event.getDuration();

            position = event.getPosition();
            if (progressListeners != null && progressListeners.size() > 0) {
                for (ProgressListener listener : progressListeners) {
                    if (listener != null) {
                        listener.onProgress(position);

                        if (media instanceof Mixtape) {
                            // Whole seconds, e.g. 61500 ms gives 61.
                            int pos = position / 1000;
                            MixtapeSong song = ((Mixtape) media).getCurrentSong(pos);
                            if (song != null) {
                                if (lastSong == null || (lastSong != null && !lastSong.getTitle().equals(song.getTitle()))) {
                                    lastSong = song;
                                    MediaMetadataCompat metaData = buildMixtapeMetadata((Mixtape) media);
                                    sendPlayerAction("action_refresh", metaData);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The end of a jingle played over a media restarts that media. Otherwise only podcasts and
     * mixtapes react. Listeners are rewound to 0 before the player stops, and an episode is marked
     * read only after the stop.
     */
    @Subscribe
    public void onPlayingCompletionEvent(PlayingCompletionEvent event) {
        // The jingle's completion is consumed here. playMedia also clears the flag, so resume
        // starts the earlier media from a fresh state.
        if (resumeAfterJingle) {
            resumeAfterJingle = false;
            resume();
            return;
        }
        // Radios are not handled here. Podcasts and mixtapes reset the position to 0 for listeners
        // before stopping.
        if (media instanceof PodcastEpisode) {
            position = 0;
            if (progressListeners != null && progressListeners.size() > 0) {
                for (ProgressListener listener : progressListeners) {
                    if (listener != null) {
                        listener.onProgress(position);
                    }
                }
            }
            stopPlayer();
            AppSettings.getInstance(context).markEpisodeRead((PodcastEpisode) media);
        }

        if (media instanceof Mixtape) {
            position = 0;
            if (progressListeners != null && progressListeners.size() > 0) {
                for (ProgressListener listener : progressListeners) {
                    if (listener != null) {
                        listener.onProgress(position);
                    }
                }
            }
            stopPlayer();
        }
    }

    /**
     * Sends action_stop for every media kind, where stopPlayback pauses non-radio media. A cast
     * device is stopped, not paused. Any pending restart after a jingle is cancelled.
     */
    public void stopPlayer() {
        d_2.a();
        resumeAfterJingle = false;

        if (!CastManager.getInstance().isConnected()) {
            Intent intent = new Intent(context, NRJPlayerService.class);
            intent.setAction("action_stop");
            context.startService(intent);
        } else {
            CastManager.getInstance().stop();
        }
        BaseApplication.getBus().post(new OblenoEvent(false));
    }

    @Subscribe
    public void onIcyMetadataFoundEvent(IcyMetadataFoundEvent event) {
        // Each ICY metadata event sends the start-retrieving-playlist action as a broadcast
        // addressed to the MetadatasService class. The event's contents are not read.
        Intent intent = new Intent(context, MetadatasService.class);
        intent.setAction("fr.synonia.nrj.services.action.retrieving_playlist_action_start");
        context.sendBroadcast(intent);
    }

    /**
     * Resumes only on a change from mobile to Wi-Fi, when media is set and the state is paused,
     * stopped or error. A pause the user chose is resumed too. Example: UNKNOWN to WIFI does
     * nothing, while MOBILE to WIFI while paused calls resume.
     */
    @Subscribe
    public void onConnectivityChanged(ConnectivityChanged connectivityChanged) {
        if (connectivityStatus == ConnectivityStatus.MOBILE_CONNECTED) {
            if (connectivityChanged.getConnectivityStatus() == ConnectivityStatus.WIFI_CONNECTED) {
                if (getMedia() != null) {
                    if (getState() == PlaybackStateCompat.STATE_PAUSED || getState() == PlaybackStateCompat.STATE_STOPPED || getState() == PlaybackStateCompat.STATE_ERROR) {
                        resume();
                    }
                }
            }
        }
        // Saved after the check, so the next event is compared with this status.
        connectivityStatus = connectivityChanged.getConnectivityStatus();
    }

    public int getState() {
        return state;
    }

    @Subscribe
    public void onWifiSignalStrengthChanged(WifiSignalStrengthChanged signalStrengthChanged) {
    }


    /**
     * Bus-delivered skip requests run the same code as direct calls, including the analytics
     * click.
     */
    @Subscribe
    public void onSkipToNextEvent(SkipToNextEvent skipToNextEvent) {
        skipToNext();
    }

    @Subscribe
    public void onSkipToPreviousEvent(SkipToPreviousEvent skipToPreviousEvent) {
        skipToPrevious();
    }

    public boolean isGeo() {
        return playingItem != null && playingItem.isGeo();
    }

    public int getPosition() {
        return position;
    }

    /**
     * Set only by events that display an ad. OblenoEvent(false) leaves the last value in place.
     */
    public h_2 oblenoMetadata;

    /**
     * This instance also receives the OblenoEvent(false) it posts from its stop and release paths.
     */
    @Subscribe
    public void displayOblenoAd(OblenoEvent oblenoEvent) {
        if (oblenoEvent.isDisplayAd()) {
            oblenoMetadata = oblenoEvent.metadataItem;
        }
    }

    /**
     * Counts down the sleep delay and posts a CountDownTimerTickEvent with the total and the
     * remaining time on each tick. It posts a final tick of 0 and stops the player when it
     * finishes. Cancelling does not run onFinish, so a cancelled timer posts no final tick.
     */
    private class SleepTimer extends CountDownTimer {
        private long totalMillis;

        public SleepTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Kept so every tick carries the total, e.g. 60000 total with 15000 remaining.
            totalMillis = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            BaseApplication.getBus().post(new CountDownTimerTickEvent(
                    totalMillis,
                    millisUntilFinished
            ));
        }

        @Override
        public void onFinish() {
            BaseApplication.getBus().post(new CountDownTimerTickEvent(
                    totalMillis,
                    0
            ));
            PlayerManager.getInstance().stopPlayer();
            // Clears the static reference, so isSleepTimerActive returns false after the stop.
            sleepTimer = null;
        }
    }

    ;

}
