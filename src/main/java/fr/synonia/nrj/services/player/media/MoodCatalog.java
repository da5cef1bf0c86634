/*
 * Fetches moods and then app infos from the MTS API on a background AsyncTask, and stores both in
 * fields and in BaseApplication. It then reports their two labels to the listener on the main
 * thread. getMoodWebRadios and getHighlightedWebRadios map the stored lists to media items, and
 * each returns an empty list until its own fetch has succeeded.
 */
package fr.synonia.nrj.services.player.media;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.util.Pair;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.models.AppInfos;
import fr.synonia.nrj.models.Mood;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;

import java.util.ArrayList;

/**
 * Loads the moods and the app infos, and exposes their web radios as media items.
 */
public final class MoodCatalog {

    private static final String TAG = MoodCatalog.class.getSimpleName();

    private LoadState state = LoadState.NON_INITIALIZED;
    private Mood mood;
    private AppInfos appInfos;
    private AsyncTask loadTask;

    public interface MoodLoadedListener {
        void onLoaded(Pair<String, String> labels);
    }

    public void load(final Context context, final MoodLoadedListener listener) {
        // A new load cancels the previous task without interrupting it. Because a cancelled
        // AsyncTask skips onPostExecute, only the latest load reaches its listener.
        if (loadTask != null) {
            loadTask.cancel(false);
        }

        loadTask = new AsyncTask<Void, Void, Pair<String, String>>() {
            @Override
            protected Pair<String, String> doInBackground(Void... voids) {
                // INITIALIZING is set from the background thread when the work starts, not at the
                // moment load is called.
                state = LoadState.INITIALIZING;

                MTSAPI service = ServiceFactory.create(MTSAPI.class).createService(context.getString(R.string.mts_base_url));

                Integer version = null;
                // The resource version is sent only when it is 2 or higher, and null is passed
                // otherwise; a value of 1 sends null, while a value of 3 sends 3.
                if (context.getResources().getInteger(R.integer.ws_version_number) >= 2) {
                    version = context.getResources().getInteger(R.integer.ws_version_number);
                }


                try {
                    mood = service.getMoods(context.getString(R.string.url_path_lang), version, context.getString(R.string.mts_radio_id));
                    BaseApplication.setMood(mood);

                    // App infos are always requested with version 3, whatever the resource says.
                    // If this call throws after the moods succeeded, mood stays set in the field
                    // and in BaseApplication even though the load reports failure.
                    appInfos = service.getAppInfos(context.getString(R.string.url_path_lang), 3, context.getString(R.string.mts_radio_id));
                    BaseApplication.setAppInfos(appInfos);

                    return Pair.create(mood.getLabel(), appInfos.getHighlightedSelectionLabel());
                } catch (Exception e) {
                    Log.e(TAG, "Failed to load moods", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Pair<String, String> result) {
                super.onPostExecute(result);

                // On failure the listener still fires, with a pair of two nulls, and state drops
                // back to NON_INITIALIZED.
                if (result == null) {
                    state = LoadState.NON_INITIALIZED;
                    listener.onLoaded(new Pair<String, String>(null, null));
                    return;
                }
                state = LoadState.INITIALIZED;
                listener.onLoaded(result);
            }
        }.execute();
    }

    public ArrayList<MediaBrowserCompat.MediaItem> getMoodWebRadios() {
        return (mood == null) ? new ArrayList<MediaBrowserCompat.MediaItem>() : MediaItemMapper.createRadioItems(mood.getWebRadioses());
    }

    public ArrayList<MediaBrowserCompat.MediaItem> getHighlightedWebRadios() {
        return (appInfos == null) ? new ArrayList<MediaBrowserCompat.MediaItem>() : MediaItemMapper.createRadioItems(appInfos.getHighlightedSelectionWebRadios());
    }

    public LoadState getState() {
        return state;
    }

    public void setState(LoadState state) {
        this.state = state;
    }
}
