/*
 * Downloads the podcast list from the MTS API on a background AsyncTask and marks episodes as read
 * using saved settings. Each podcast becomes a browsable media item with ID "__PODCAST__/" plus
 * the podcast ID. The results are prepared off the main thread and only swapped into podcasts and
 * podcastItems in onPostExecute, so a failed load keeps the previous data. getEpisodeItems and
 * getPodcastTitle later map one of those media IDs back to a podcast by searching podcasts. A new
 * load cancels the earlier task, and a cancelled AsyncTask does not reach onPostExecute, so only
 * the newest load reports to its listener.
 */
package fr.synonia.nrj.services.player.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.util.Log;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.Podcast;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.Podcasts;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;

public final class PodcastCatalog {

    private static final String TAG = PodcastCatalog.class.getSimpleName();

    private LoadState state = LoadState.NON_INITIALIZED;
    private ArrayList<Podcast> podcasts = new ArrayList<>();
    /**
     * Stays null until the first load finishes.
     */
    private ArrayList<MediaBrowserCompat.MediaItem> podcastItems;
    private AsyncTask loadTask;

    public interface PodcastLoadedListener {
        void onLoaded(ArrayList<MediaBrowserCompat.MediaItem> podcastItems);
    }

    @SuppressLint("StaticFieldLeak")
    public void load(final Context context, final PodcastLoadedListener listener) {
        if (loadTask != null) {
            loadTask.cancel(false);
        }

        loadTask = new AsyncTask<Void, Void, ArrayList<Podcast>>() {
            // Carries the item list built in doInBackground over to onPostExecute. It is written
            // before doInBackground returns and read only afterwards, on the main thread.
            private ArrayList<MediaBrowserCompat.MediaItem> loadedItems;

            @Override
            protected ArrayList<Podcast> doInBackground(Void... voids) {
                state = LoadState.INITIALIZING;

                MTSAPI service = ServiceFactory.create(MTSAPI.class).createService(context.getString(R.string.mts_base_url));

                Integer version = null;
                // Sends the resource version only when it is 2 or higher, and null otherwise.
                if (context.getResources().getInteger(R.integer.ws_version_number) >= 2) {
                    version = context.getResources().getInteger(R.integer.ws_version_number);
                }

                Podcasts result;
                try {
                    result = service.getPodcasts(context.getString(R.string.url_path_lang), version, context.getString(R.string.mts_radio_id));
                } catch (Exception e) {
                    Log.e(TAG, "Could not load podcasts", e);
                    return null;
                }
                // A missing response or a missing podcast list is handled the same way as a thrown
                // exception.
                if (result == null || result.getPodcasts() == null) {
                    return null;
                }
                // Each episode whose URL appears in the saved read list bumps its podcast's read
                // counter once, so the counter equals the number of matched episodes in that
                // podcast.
                ArrayList<String> readPodcastsUrl = AppSettings.getInstance(context).getReadedPodcasts();

                ArrayList<Podcast> loaded = result.getPodcasts();

                // Podcasts and the item list are built on the background thread and replace the
                // fields in onPostExecute.
                for (Podcast podcast : loaded) {
                    for (PodcastEpisode episode : podcast.getEpisodes()) {
                        if (readPodcastsUrl.contains(episode.getUrl())) {
                            podcast.addReadEpisode();
                        }
                        // Every episode gets a back link to its podcast, whether or not it has
                        // been read.
                        episode.setPodcast(podcast);
                    }
                }

                loadedItems = new ArrayList<>();
                for (Podcast podcast : loaded) {
                    // The podcast picture string is parsed directly into the item's icon URI.
                    MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                            .setMediaId("__PODCAST__/" + podcast.getId())
                            .setTitle(podcast.getTitle())
                            .setIconUri(Uri.parse(podcast.getPicture()))
                            .build();
                    MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
                    loadedItems.add(item);
                }

                return loaded;
            }

            @Override
            protected void onPostExecute(ArrayList<Podcast> result) {
                super.onPostExecute(result);

                if (result == null) {
                    state = LoadState.NON_INITIALIZED;
                    // On failure the listener gets the items from the last successful load, or a
                    // new empty list if there was none, and podcasts is left unchanged.
                    listener.onLoaded(podcastItems != null ? podcastItems : new ArrayList<MediaBrowserCompat.MediaItem>());
                    return;
                }
                podcasts = result;
                podcastItems = loadedItems;
                state = LoadState.INITIALIZED;
                listener.onLoaded(podcastItems);
            }
        }.execute();
    }

    public ArrayList<Podcast> getPodcasts() {
        return podcasts;
    }

    public ArrayList<MediaBrowserCompat.MediaItem> getPodcastItems() {
        return podcastItems;
    }

    public ArrayList<MediaBrowserCompat.MediaItem> getEpisodeItems(String mediaId) {
        // Example: "__PODCAST__/17" gives the ID "17", which is compared with String.valueOf of
        // each podcast ID. An ID without a "/" or with no match yields an empty list.
        String[] split = mediaId.split("/");
        Log.e("podcast", "split " + Arrays.toString(split));
        Podcast podcast = null;
        if (split.length >= 2) {
            Log.e("podcast", "split.length >= 2");
            String podcastId = split[1];
            Log.e("podcast", "podcastId " + podcastId);

            // The loop does not stop at a match, so if two podcasts share an ID the later one is
            // used.
            for (Podcast p : podcasts) {
                Log.e("podcast", "p " + p);
                if (String.valueOf(p.getId()).equals(podcastId)) {
                    podcast = p;
                }
            }
        }

        return (podcast != null) ? MediaItemMapper.createEpisodeItems(podcast.getEpisodes()) : new ArrayList<MediaBrowserCompat.MediaItem>();
    }

    public String getPodcastTitle(String mediaId) {
        String[] split = mediaId.split("/");
        Podcast podcast = null;
        if (split.length >= 2) {
            String podcastId = split[1];

            for (Podcast p : podcasts) {
                if (String.valueOf(p.getId()).equals(podcastId)) {
                    podcast = p;
                }
            }
        }

        // Uses the same lookup as getEpisodeItems, and returns an empty string when nothing
        // matches.
        return (podcast != null) ? podcast.getTitle() : "";
    }


    public LoadState getState() {
        return state;
    }

}
