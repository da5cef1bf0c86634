package fr.synonia.nrj.services.player.media;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;

import fr.synonia.nrj.helpers.AppSettings;

import java.util.ArrayList;

/**
 * Lists the favourite radios kept in the settings as playable items.
 */
public final class FavoritesLoader {

    private LoadState state = LoadState.NON_INITIALIZED;
    private ArrayList<MediaBrowserCompat.MediaItem> items = new ArrayList<>();

    public interface FavoritesLoadCallback {
        void onLoaded(ArrayList<MediaBrowserCompat.MediaItem> mediaItems);
    }

    /**
     * Runs synchronously and calls the callback before returning, as BrowserTree sends the
     * favourites without detaching its result.
     */
    public void load(Context context, FavoritesLoadCallback callback) {
        state = LoadState.INITIALIZING;
        ArrayList<Integer> radioIds = new ArrayList<>();
        ArrayList<String> favorites = AppSettings.getInstance(context).getFavorites();
        if (favorites != null) {
            for (String favorite : favorites) {
                radioIds.add(Integer.valueOf(favorite));
            }
        }
        items = MediaItemMapper.createRadioItems(radioIds);
        state = LoadState.INITIALIZED;
        callback.onLoaded(items);
    }

    public LoadState getState() {
        return state;
    }

    public ArrayList<MediaBrowserCompat.MediaItem> getItems() {
        return items;
    }
}
