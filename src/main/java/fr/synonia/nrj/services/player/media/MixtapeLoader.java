package fr.synonia.nrj.services.player.media;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;

import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.Mixtape;

import java.util.ArrayList;

/**
 * Lists the mixtapes downloaded to this device as playable items.
 */
public final class MixtapeLoader {

    private LoadState state = LoadState.NON_INITIALIZED;
    private ArrayList<Mixtape> mixtapes = new ArrayList<>();
    private ArrayList<MediaBrowserCompat.MediaItem> items = new ArrayList<>();

    public interface MixtapeLoadCallback {
        void onLoaded(ArrayList<MediaBrowserCompat.MediaItem> mediaItems);
    }

    /**
     * Runs synchronously and calls the callback before returning.
     */
    public void load(Context context, MixtapeLoadCallback callback) {
        state = LoadState.INITIALIZING;
        mixtapes = AppSettings.getInstance(context).getMixtapes();
        items = new ArrayList<>();
        for (Mixtape mixtape : mixtapes) {
            items.add(new MediaBrowserCompat.MediaItem(MediaItemMapper.toMetadata(mixtape).getDescription(),
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        state = LoadState.INITIALIZED;
        callback.onLoaded(items);
    }

    public LoadState getState() {
        return state;
    }

    public ArrayList<MediaBrowserCompat.MediaItem> getItems() {
        return items;
    }

    public ArrayList<Mixtape> getMixtapes() {
        return mixtapes;
    }
}
