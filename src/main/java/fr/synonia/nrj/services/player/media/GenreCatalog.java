/*
 * Builds the browsable genre entries for a media browser from the genres held by BaseApplication,
 * and turns a chosen genre entry back into its radios and title. load runs synchronously and fills
 * items with one entry per genre, each with media ID "__WALL__/" plus the genre ID. It then
 * appends an all-radios entry with the fixed ID "__WALL__/1010101". getGenreItems and
 * getGenreTitle accept those same IDs: the fixed ID is checked first, and any other ID is split on
 * "/" with its second segment used as the genre ID. state is only stored here; no method in this
 * class reads it.
 */
package fr.synonia.nrj.services.player.media;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.StringUtils;
import fr.synonia.nrj.models.Genre;
import fr.synonia.nrj.models.GenreRadio;
import fr.synonia.nrj.models.WebRadios;

import java.util.ArrayList;

public final class GenreCatalog {

    private static final String TAG = GenreCatalog.class.getSimpleName();

    private LoadState state = LoadState.NON_INITIALIZED;
    private ArrayList<MediaBrowserCompat.MediaItem> items = new ArrayList<>();

    public interface GenreLoadedListener {
        void onLoaded(ArrayList<MediaBrowserCompat.MediaItem> items);
    }

    public void load(Context context, GenreLoadedListener listener) {
        state = LoadState.INITIALIZING;

        // When app infos or its genre list is absent, nothing is added, yet state still becomes
        // INITIALIZED and the listener still receives the list, which may be empty.
        if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().getGenres() != null) {
            for (Genre genre : BaseApplication.getAppInfos().getGenres()) {
                items.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                        .setMediaId("__WALL__/" + genre.getId())
                        .setTitle(genre.getName())
                        .build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
            }

            items.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                    .setMediaId("__WALL__/1010101")
                    .setTitle(StringUtils.capitalizeWords(context.getString(R.string.all_radios)))
                    .build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        }
        state = LoadState.INITIALIZED;
        // The listener runs on the caller's thread before load returns, and it gets the same list
        // instance that getItems returns.
        listener.onLoaded(items);
    }

    public ArrayList<MediaBrowserCompat.MediaItem> getItems() {
        return items;
    }

    public ArrayList<MediaBrowserCompat.MediaItem> getGenreItems(String mediaId) {
        if (mediaId.equals("__WALL__/1010101")) {
            return MediaItemMapper.createWebRadioItems(BaseApplication.getWebRadiosList());
        } else {
            // Example: "__WALL__/42" splits into ["__WALL__", "42"], so the genre ID is "42". An
            // ID without a "/" gives a single segment, which yields an empty list.
            String[] split = mediaId.split("/");
            WebRadios premiumRadio = null;
            ArrayList<WebRadios> webRadioses = new ArrayList<>();
            if (split.length >= 2) {
                String genreId = split[1];
                Genre genreFound = null;
                // Expects app infos with a genre list to be loaded already; the first genre whose
                // ID equals the segment is used.
                for (Genre genre : BaseApplication.getAppInfos().getGenres()) {
                    if (genre.getId().equals(genreId)) {
                        genreFound = genre;
                        break;
                    }
                }

                if (genreFound != null) {
                    // In a found genre, the premium radio always comes first, followed by the
                    // highlighted radios in their listed order.
                    premiumRadio = BaseApplication.getPremiumRadio();
                    webRadioses.add(premiumRadio);
                    for (GenreRadio genreRadio : genreFound.getHighlightWebRadios()) {
                        WebRadios webRadio = BaseApplication.getWebRadio(genreRadio.getWebradio());
                        // Highlighted radios whose ID BaseApplication cannot resolve are skipped,
                        // and a radio whose clone throws is logged and left out.
                        if (webRadio != null) {
                            try {
                                // Clone the radio to give it the genre's logo
                                WebRadios newWebRadios = (WebRadios) webRadio.clone();
                                newWebRadios.setLogo(genreRadio.getLogo());
                                webRadioses.add(newWebRadios);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
            return MediaItemMapper.createWebRadioItems(webRadioses);
        }
    }

    public String getGenreTitle(Context context, String mediaId) {
        if (mediaId.equals("__WALL__/1010101")) {
            return StringUtils.capitalizeWords(context.getString(R.string.all_radios));
        } else {
            String[] split = mediaId.split("/");
            ArrayList<WebRadios> webRadioses = new ArrayList<>();
            if (split.length >= 2) {
                String genreId = split[1];

                Genre genreFound = null;
                for (Genre genre : BaseApplication.getAppInfos().getGenres()) {
                    if (genre.getId().equals(genreId)) {
                        genreFound = genre;
                        break;
                    }
                }

                // An unknown genre ID gives an empty title rather than null.
                return (genreFound != null) ? genreFound.getName() : "";
            }
            return "";
        }
    }

    public LoadState getState() {
        return state;
    }

    public void setState(LoadState state) {
        this.state = state;
    }
}
