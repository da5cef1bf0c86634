/*
 * Turns the app's player state, favorites and playlists into JSON strings for a listener or
 * callback. Requests arrive through getWebRadios, playRadio and stopRadio, which read or drive the
 * shared PlayerManager singleton. Three bus subscribers push updates: one message per radio on
 * playlist changes, the playing radio on playback changes, and a full list on favorite changes.
 * Every payload draws on the favorites in AppSettings, the radio list in BaseApplication and
 * playlists from MetadatasService. The constructor registers with the event bus, so release must
 * be called to stop receiving events.
 */
package fr.synonia.nrj.gear.interactor;

import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Metadata;
import fr.synonia.nrj.models.Playlist;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.FavoriteChangeEvent;
import fr.synonia.nrj.models.events.PlayingEvent;
import fr.synonia.nrj.models.events.PlaylistChangedEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.player.MetadatasService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NRJRadioInteractor extends AbstrNRJRadioInteractor {

    /**
     * Kept here because the superclass stores its listener in a private field with no getter;
     * every push method below reports through this reference.
     */
    private final NRJRadioListener listener;

    public NRJRadioInteractor(android.content.Context context, NRJRadioListener nrjRadioListener) {
        super(context,nrjRadioListener);

        listener = nrjRadioListener;

        // Registering in the constructor means the subscriber methods can fire as soon as the
        // object exists; release undoes it.
        BaseApplication.getBus().register(this);
    }

    /**
     * Builds a one-shot snapshot for the caller: the playing radio's details, the player state and
     * every favorite radio with its playlist, delivered synchronously through the callback.
     */
    @Override
    public void getWebRadios(CallbackTemplate<String> callback) {

        //ADD Favoris

        ArrayList<WebRadios> favoritesWebRadios = new ArrayList<>();

        // Favorites are stored as id strings, so each radio id is converted with String.valueOf
        // before the lookup.
        ArrayList<String> favorites = AppSettings.getInstance(BaseApplication.getAppContext()).getFavorites();
        // Order follows the app's radio list, not the favorites: favorites ["5","12"] with radios
        // [12, 5, 7] give 12 then 5, and a favorite id with no matching radio is dropped.
        for (WebRadios webRadios : BaseApplication.getWebRadiosList()) {
            if (favorites.contains(String.valueOf(webRadios.getRadioId()))) {
                favoritesWebRadios.add(webRadios);



            }
        }

        Media currentPlayingMedia = PlayerManager.getInstance().getMedia();


        try {
            JSONObject object = new JSONObject();

            // The currentRadio* keys and currentPlaylist are only written when a web radio is the
            // playing media; otherwise the payload holds just the player state and the favorites.
            if(currentPlayingMedia instanceof WebRadios){
                WebRadios currentPlayingRadio = (WebRadios) currentPlayingMedia;
                object.put("currentRadioId",currentPlayingRadio.getRadioId());
                object.put("currentRadioName",currentPlayingRadio.getName());
                object.put("currentRadioColor",currentPlayingRadio.getColorString());
                object.put("currentRadioImgUrl", BaseApplication.buildRadioPicUrl(currentPlayingRadio.getLogo()));


                // The playing radio's playlist is fetched with the player's remaining URLs, while
                // favorites below use the single-argument lookup.
                Playlist currentPlayingRadioPlaylist = MetadatasService.getPlaylist(currentPlayingRadio.getRadioId(), PlayerManager.getInstance().getRemainingUrls());

                // No playlist or no current track leaves the currentPlaylist key out entirely
                // rather than writing empty values.
                if(currentPlayingRadioPlaylist != null && currentPlayingRadioPlaylist.getCurrentMetadata() != null ){
                    JSONObject playlist = new JSONObject();
                    playlist.put("currentTitle",currentPlayingRadioPlaylist.getCurrentMetadata().getTitle());
                    playlist.put("currentArtist",currentPlayingRadioPlaylist.getCurrentMetadata().getArtistName());
                    playlist.put("currentCoverImgUrl",BaseApplication.buildSongPicUrl(currentPlayingRadioPlaylist.getCurrentMetadata().getCoverImage()));

                    // Index 1 is read as the next track, so a playlist holding only the current
                    // track gets no next keys; with two or more entries, only the second is sent.
                    if(currentPlayingRadioPlaylist.getMetadatas().size() > 1)
                    {
                        Metadata nextMetadata = currentPlayingRadioPlaylist.getMetadatas().get(1);
                        playlist.put("nextTitle",nextMetadata.getTitle());
                        playlist.put("nextArtist",nextMetadata.getArtistName());
                    }

                    object.put("currentPlaylist",playlist);
                }



            }
            // Written as a boolean here, unlike playingChanged, which sends 1 or 0 under the same
            // key.
            object.put("playerCurrentState",PlayerManager.getInstance().isPlaying());

            JSONArray webRadios = new JSONArray();
            for (WebRadios webRadio : favoritesWebRadios) {
                JSONObject webRadiosObject = new JSONObject();

                webRadiosObject.put("radioId",webRadio.getRadioId());
                webRadiosObject.put("radioName",webRadio.getName());
                webRadiosObject.put("radioColor",webRadio.getColorString());
                webRadiosObject.put("radioImgUrl",BaseApplication.buildRadioPicUrl(webRadio.getLogo()));

                Playlist playlist = MetadatasService.getPlaylist(webRadio.getRadioId());

                if(playlist !=null && playlist.getCurrentMetadata() != null ){
                    JSONObject playlistObject = new JSONObject();
                    playlistObject.put("currentTitle",playlist.getCurrentMetadata().getTitle());
                    playlistObject.put("currentArtist",playlist.getCurrentMetadata().getArtistName());
                    playlistObject.put("currentCoverImgUrl",BaseApplication.buildSongPicUrl(playlist.getCurrentMetadata().getCoverImage()));

                    if(playlist.getMetadatas().size() > 1)
                    {
                        Metadata nextMetadata = playlist.getMetadatas().get(1);
                        playlistObject.put("nextTitle",nextMetadata.getTitle());
                        playlistObject.put("nextArtist",nextMetadata.getArtistName());
                    }

                    webRadiosObject.put("playlist",playlistObject);
                }

                webRadios.put(webRadiosObject);
            }


            object.put("webRadios",webRadios);

            String result = object.toString();

            callback.onSuccess(result);
        } catch (JSONException e) {
            // Any JSONException drops the whole payload; the caller receives the exception's
            // localized message instead of partial JSON.
            callback.onFailure(e.getLocalizedMessage());
        }
    }



    @Override
    public boolean playRadio(String radioId){
        // The id is parsed with Integer.parseInt, so a non-numeric string throws
        // NumberFormatException instead of returning false.
        WebRadios webRadios = BaseApplication.getWebRadio(Integer.parseInt(radioId));
        // False means no radio with that id exists in the app's list; true means the radio was
        // handed to PlayerManager.play.
        if(webRadios != null){
            PlayerManager.getInstance().play(webRadios);
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Stops playback only when the given id matches the radio currently loaded; any other media,
     * or another radio, leaves the player untouched and returns false.
     */
    @Override
    public boolean stopRadio(String radioId){
        Media media = PlayerManager.getInstance().getMedia();

        if(media instanceof  WebRadios){
            WebRadios webRadios = (WebRadios) media;
            // Ids are compared as ints after parsing, so "007" matches radio 7.
            if(webRadios.getRadioId() == Integer.parseInt(radioId)){
                PlayerManager.getInstance().stopPlayback();
                return true;
            }
        }

        return false;
    }

    /**
     * Must be called when the interactor is discarded; otherwise it stays registered and its
     * subscribers keep calling the listener.
     */
    @Override
    public void release(){
        BaseApplication.getBus().unregister(this);
    }

    /**
     * Sends one playlistChanged message per radio, each shaped {"webRadio": {...}}: first the
     * playing radio if it is a web radio, then each favorite. A playing radio that is also a
     * favorite is sent twice, once with the remaining-URL playlist and once with the plain one.
     */
    @Subscribe
    public void onPlaylistChangedEvent(PlaylistChangedEvent playlistChangedEvent) {



        try {

            ArrayList<String> favorites = AppSettings.getInstance(BaseApplication.getAppContext()).getFavorites();

            Media currentPlayingMedia = PlayerManager.getInstance().getMedia();
            if(currentPlayingMedia instanceof WebRadios){
                WebRadios currentPlayingRadio = (WebRadios) currentPlayingMedia;
                JSONObject object = new JSONObject();


                JSONObject webRadioObject = new JSONObject();
                webRadioObject.put("radioId",currentPlayingRadio.getRadioId());
                webRadioObject.put("radioName",currentPlayingRadio.getName());
                webRadioObject.put("radioColor",currentPlayingRadio.getColorString());
                webRadioObject.put("radioImgUrl", BaseApplication.buildRadioPicUrl(currentPlayingRadio.getLogo()));


                Playlist currentPlayingRadioPlaylist = MetadatasService.getPlaylist(currentPlayingRadio.getRadioId(), PlayerManager.getInstance().getRemainingUrls());

                if(currentPlayingRadioPlaylist != null && currentPlayingRadioPlaylist.getCurrentMetadata() != null ){
                    JSONObject playlist = new JSONObject();
                    playlist.put("currentTitle",currentPlayingRadioPlaylist.getCurrentMetadata().getTitle());
                    playlist.put("currentArtist",currentPlayingRadioPlaylist.getCurrentMetadata().getArtistName());
                    playlist.put("currentCoverImgUrl",BaseApplication.buildSongPicUrl(currentPlayingRadioPlaylist.getCurrentMetadata().getCoverImage()));

                    if(currentPlayingRadioPlaylist.getMetadatas().size() > 1)
                    {
                        Metadata nextMetadata = currentPlayingRadioPlaylist.getMetadatas().get(1);
                        playlist.put("nextTitle", nextMetadata.getTitle());
                        playlist.put("nextArtist", nextMetadata.getArtistName());
                    }

                    webRadioObject.put("playlist",playlist);
                }


                //ADD WebRadio Object
                object.put("webRadio",webRadioObject);



                // The playing radio's message goes out before any favorite's, so the listener sees
                // it first.
                listener.playlistChanged(object.toString());


            }

            // Favorites are walked in their stored order here, unlike getWebRadios, which follows
            // the radio list order.
            for (String radioId : favorites) {
                // A non-numeric stored id makes Integer.parseInt throw NumberFormatException,
                // which the JSONException handler below does not catch.
                WebRadios webRadio = BaseApplication.getWebRadio(Integer.parseInt(radioId));

                // An unknown id skips only this iteration, so favorites after it still get a
                // message.
                if(webRadio == null) continue;

                JSONObject object = new JSONObject();


                JSONObject webRadioObject = new JSONObject();
                webRadioObject.put("radioId",webRadio.getRadioId());
                webRadioObject.put("radioName",webRadio.getName());
                webRadioObject.put("radioColor",webRadio.getColorString());
                webRadioObject.put("radioImgUrl", BaseApplication.buildRadioPicUrl(webRadio.getLogo()));


                Playlist playlist = MetadatasService.getPlaylist(webRadio.getRadioId());

                if(playlist != null && playlist.getCurrentMetadata() != null ){
                    JSONObject playlistObject = new JSONObject();
                    playlistObject.put("currentTitle",playlist.getCurrentMetadata().getTitle());
                    playlistObject.put("currentArtist",playlist.getCurrentMetadata().getArtistName());
                    playlistObject.put("currentCoverImgUrl",BaseApplication.buildSongPicUrl(playlist.getCurrentMetadata().getCoverImage()));

                    if(playlist.getMetadatas().size() > 1)
                    {
                        Metadata nextMetadata = playlist.getMetadatas().get(1);
                        playlistObject.put("nextTitle", nextMetadata.getTitle());
                        playlistObject.put("nextArtist", nextMetadata.getArtistName());
                    }

                    webRadioObject.put("playlist",playlistObject);
                }


                //ADD WebRadio Object
                object.put("webRadio",webRadioObject);



                // Each favorite is sent as soon as it is built, so a later JSONException leaves
                // the earlier messages already delivered.
                listener.playlistChanged(object.toString());


            }
        } catch (JSONException e) {
            // A JSON error only prints the stack trace; the remaining favorites for this event get
            // no message.
            e.printStackTrace();
        }

    }


    /**
     * Sends the playing radio with its playlist and a 1/0 state through playerChanged; nothing is
     * sent when the media is not a web radio.
     */
    @Subscribe
    public void playingChanged(PlayingEvent playingEvent) {

        Media currentPlayingMedia = PlayerManager.getInstance().getMedia();
        if(currentPlayingMedia instanceof WebRadios){
            try {
                JSONObject object = new JSONObject();
                WebRadios currentPlayingRadio = (WebRadios) currentPlayingMedia;




                JSONObject webRadioObject = new JSONObject();
                webRadioObject.put("radioId",currentPlayingRadio.getRadioId());
                webRadioObject.put("radioName",currentPlayingRadio.getName());
                webRadioObject.put("radioColor",currentPlayingRadio.getColorString());
                webRadioObject.put("radioImgUrl", BaseApplication.buildRadioPicUrl(currentPlayingRadio.getLogo()));


                Playlist currentPlayingRadioPlaylist = MetadatasService.getPlaylist(currentPlayingRadio.getRadioId(), PlayerManager.getInstance().getRemainingUrls());

                if(currentPlayingRadioPlaylist != null && currentPlayingRadioPlaylist.getCurrentMetadata() != null ){
                    JSONObject playlist = new JSONObject();
                    playlist.put("currentTitle",currentPlayingRadioPlaylist.getCurrentMetadata().getTitle());
                    playlist.put("currentArtist",currentPlayingRadioPlaylist.getCurrentMetadata().getArtistName());
                    playlist.put("currentCoverImgUrl",BaseApplication.buildSongPicUrl(currentPlayingRadioPlaylist.getCurrentMetadata().getCoverImage()));

                    if(currentPlayingRadioPlaylist.getMetadatas().size() > 1)
                    {
                        Metadata nextMetadata = currentPlayingRadioPlaylist.getMetadatas().get(1);
                        playlist.put("nextTitle", nextMetadata.getTitle());
                        playlist.put("nextArtist", nextMetadata.getArtistName());
                    }

                    webRadioObject.put("playlist",playlist);
                }


                //ADD WebRadio Object
                object.put("webRadio",webRadioObject);
                // state 3 means playing
                int state = playingEvent.getState() == 3 ? 1 : 0;
                // Encoded as an int here, so listeners must accept 1/0 under this key as well as
                // the boolean from getWebRadios and onFavoriteChangeEvent.
                object.put("playerCurrentState",state);


                listener.playerChanged(object.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }





        }
    }


    //Events
    @Subscribe
    public void onFavoriteChangeEvent(FavoriteChangeEvent favoriteChangeEvent) {

        // Rebuilds the full radio list when favorites change and pushes it through
        // webRadiosChanged; unlike getWebRadios, the premium radio leads the array and the playing
        // radio is given only by currentRadioId.
        ArrayList<WebRadios> favoritesWebRadios = new ArrayList<>();

        // Added before the favorites loop, so it comes first; if it is also a favorite found in
        // the radio list, it appears twice.
        favoritesWebRadios.add(BaseApplication.getPremiumRadio());

        // Same filtering as getWebRadios: order follows the radio list and unmatched favorite ids
        // are dropped.
        ArrayList<String> favorites = AppSettings.getInstance(BaseApplication.getAppContext()).getFavorites();
        for (WebRadios webRadios : BaseApplication.getWebRadiosList()) {
            if (favorites.contains(String.valueOf(webRadios.getRadioId()))) {
                favoritesWebRadios.add(webRadios);



            }
        }

        Media currentPlayingMedia = PlayerManager.getInstance().getMedia();


        try {
            JSONObject object = new JSONObject();

            // Only the id of the playing radio is sent here, without its name, color, image or
            // playlist.
            if(currentPlayingMedia instanceof WebRadios){
                WebRadios currentPlayingRadio = (WebRadios) currentPlayingMedia;
                object.put("currentRadioId",currentPlayingRadio.getRadioId());


            }
            object.put("playerCurrentState",PlayerManager.getInstance().isPlaying());

            JSONArray webRadios = new JSONArray();
            for (WebRadios webRadio : favoritesWebRadios) {
                JSONObject webRadiosObject = new JSONObject();

                webRadiosObject.put("radioId",webRadio.getRadioId());
                webRadiosObject.put("radioName",webRadio.getName());
                webRadiosObject.put("radioColor",webRadio.getColorString());
                webRadiosObject.put("radioImgUrl",BaseApplication.buildRadioPicUrl(webRadio.getLogo()));

                // Favorites use the single-argument playlist lookup, without the player's
                // remaining URLs.
                Playlist playlist = MetadatasService.getPlaylist(webRadio.getRadioId());

                if(playlist!= null && playlist.getCurrentMetadata() != null ){
                    JSONObject playlistObject = new JSONObject();
                    playlistObject.put("currentTitle",playlist.getCurrentMetadata().getTitle());
                    playlistObject.put("currentArtist",playlist.getCurrentMetadata().getArtistName());
                    playlistObject.put("currentCoverImgUrl",BaseApplication.buildSongPicUrl(playlist.getCurrentMetadata().getCoverImage()));

                    if(playlist.getMetadatas().size() > 1)
                    {
                        Metadata nextMetadata = playlist.getMetadatas().get(1);
                        playlistObject.put("nextTitle",nextMetadata.getTitle());
                        playlistObject.put("nextArtist",nextMetadata.getArtistName());
                    }

                    webRadiosObject.put("playlist",playlistObject);
                }

                webRadios.put(webRadiosObject);
            }


            object.put("webRadios",webRadios);

            String result = object.toString();

            // Delivered only when the whole payload was built; a JSONException sends nothing and
            // only prints the stack trace.
            listener.webRadiosChanged(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
