package fr.synonia.nrj.services.player.media;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.WebRadios;

import java.util.ArrayList;

/**
 * Turns radios, mixtapes and podcast episodes into session metadata and playable browse items.
 * A radio's media id is its radio id; a mixtape's or an episode's is its hashCode, as
 * BrowserTree.findItem expects.
 */
public final class MediaItemMapper {

    private MediaItemMapper() {
    }

    public static MediaMetadataCompat toMetadata(WebRadios webRadio) {
        return new MediaMetadataCompat.Builder()
                .putString("CUSTOM_MEDIA_TYPE_WEBRADIO", "CUSTOM_MEDIA_TYPE_WEBRADIO")
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(webRadio.getRadioId()))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, webRadio.getName())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, webRadio.getClaim())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, BaseApplication.buildRadioPicUrl(webRadio.getLogo()))
                .build();
    }

    public static MediaMetadataCompat toMetadata(Mixtape mixtape) {
        return new MediaMetadataCompat.Builder()
                .putString("CUSTOM_MEDIA_TYPE_WEBRADIO", "CUSTOM_MEDIA_TYPE_MIXTAPE")
                .putString("__SOURCE__", mixtape.getLocalUrl())
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(mixtape.hashCode()))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mixtape.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, mixtape.getPicture())
                .build();
    }

    public static MediaMetadataCompat toMetadata(PodcastEpisode episode) {
        return new MediaMetadataCompat.Builder()
                .putString("CUSTOM_MEDIA_TYPE_WEBRADIO", "CUSTOM_MEDIA_TYPE_PODCAST")
                .putString("__SOURCE__", episode.getUrl())
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(episode.hashCode()))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, episode.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, episode.getPodcast() != null ? episode.getPodcast().getTitle() : null)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, episode.getPodcast() != null ? episode.getPodcast().getPicture() : null)
                .build();
    }

    private static MediaBrowserCompat.MediaItem playable(MediaMetadataCompat metadata) {
        return new MediaBrowserCompat.MediaItem(metadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * Null radios, such as a missing premium radio, are left out.
     */
    public static ArrayList<MediaBrowserCompat.MediaItem> createWebRadioItems(ArrayList<WebRadios> webRadios) {
        ArrayList<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (WebRadios webRadio : webRadios) {
            if (webRadio != null) {
                items.add(playable(toMetadata(webRadio)));
            }
        }
        return items;
    }

    /**
     * Radio ids that BaseApplication doesn't hold are left out.
     */
    public static ArrayList<MediaBrowserCompat.MediaItem> createRadioItems(ArrayList<Integer> radioIds) {
        ArrayList<WebRadios> webRadios = new ArrayList<>();
        if (radioIds != null) {
            for (Integer radioId : radioIds) {
                webRadios.add(BaseApplication.getWebRadio(radioId));
            }
        }
        return createWebRadioItems(webRadios);
    }

    public static ArrayList<MediaBrowserCompat.MediaItem> createEpisodeItems(ArrayList<PodcastEpisode> episodes) {
        ArrayList<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (PodcastEpisode episode : episodes) {
            items.add(playable(toMetadata(episode)));
        }
        return items;
    }
}
