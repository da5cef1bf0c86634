/*
 * Polls a metadata web service for the current track of each subscribed radio and keeps the
 * results in static maps shared by every caller and every run of the service. Callers subscribe or
 * unsubscribe ids, which records a visibility flag in subscribed and an optional slot in slots,
 * then start the service; onHandleIntent joins all subscribed ids into one comma-separated
 * request. Each returned metadata with a new timestamp replaces the cached playlist, and visible
 * ids trigger a second per-playlist request whose result replaces the cache and is posted on the
 * event bus. Each round re-arms an alarm with the same intent, 20 s after a response or 2 s after
 * a failure, until stop sets the stopped flag.
 */
package fr.synonia.nrj.services.player;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.EventTracker;
import fr.synonia.nrj.helpers.StringUtils;
import fr.synonia.nrj.models.Metadata;
import fr.synonia.nrj.models.Playlist;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.AutoMetadataEvent;
import fr.synonia.nrj.models.events.PlaylistChangedEvent;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MetadatasService extends IntentService {
    /**
     * Set only by start; while it is null, scheduleNext arms no alarm and polling ends after one
     * round.
     */
    private static AlarmManager alarmManager;
    /**
     * Last PendingIntent built by scheduleNext, kept so stop can cancel the pending alarm.
     */
    private static PendingIntent alarmIntent;
    /**
     * Cache keyed by playlist id, which is the geo id when the premium radio has one.
     */
    private static ConcurrentHashMap<Integer, Playlist> playlists = new ConcurrentHashMap<Integer, Playlist>();
    /**
     * Playlist id to visibility. Only true entries trigger full playlist requests; false entries
     * still stay in the polling request.
     */
    private static ConcurrentHashMap<Integer, Boolean> subscribed = new ConcurrentHashMap<Integer, Boolean>();
    /**
     * Playlist id to the slot a caller asked for. These ids are skipped by the timestamp loop and
     * are refreshed every round with the next slot.
     */
    private static ConcurrentHashMap<Integer, Integer> slots = new ConcurrentHashMap<Integer, Integer>();
    /**
     * Set by stop and cleared by subscribe and subscribeAll; checked before handling an intent and
     * before rescheduling.
     */
    private static boolean stopped = false;

    public MetadatasService() {
        super("MetadatasService");
    }

    public MetadatasService(String name) {
        super(name);
    }

    /**
     * Caches the AlarmManager that scheduleNext needs. A SecurityException from startService is
     * swallowed, so the call fails silently.
     */
    public static void start(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, MetadatasService.class);
        i.setAction("fr.synonia.nrj.services.action.retrieving_playlist_action_start");

        try {
            context.startService(i);
        } catch (SecurityException e) {
        }
    }

    /**
     * Subscribes each entry with a null slot, so any slot already stored is kept.
     */
    public static void subscribeAll(Context context, HashMap<Integer, Boolean> arrayRadioIDs) {
        stopped = false;
        for (Map.Entry<Integer, Boolean> radioId : arrayRadioIDs.entrySet()) {
            applySubscription(context, radioId.getKey(), null, radioId.getValue());
        }

        Intent i = new Intent(context, MetadatasService.class);
        i.setAction("fr.synonia.nrj.services.action.retrieving_playlist_action_start");

        try {
            context.startService(i);
        } catch (SecurityException e) {
        }
    }

    /**
     * Slot is stored before visibility so the later metadata loop treats this id as slotted.
     */
    private static void applySubscription(Context context, Integer id, Integer slot, Boolean isVisible) {

        EventTracker.trackEvent("Next", "subscribe to " + id + " slot " + slot);
        if (slot != null) {
            slots.put(getPlaylist(id).getId(), slot);
        }

        Playlist playlist = getPlaylist(id);

        // Writes only when the id is not already subscribed as visible, so visibility can be
        // raised but not lowered here: {5:true} stays true after subscribing 5 as hidden, while
        // {5:false} becomes true.
        if (!(subscribed.containsKey(playlist.getId()) && subscribed.containsKey(playlist.getId()) && subscribed.get(playlist.getId()))) {
            subscribed.put(playlist.getId(), isVisible);
        }

        // Posts cached metadata at once so a new subscriber gets data before the next poll.
        if (playlist.getMetadatas().size() > 0) {
            BaseApplication.getBus().post(new PlaylistChangedEvent(playlist));
        }
    }

    public synchronized static Playlist getPlaylist(int id) {
        return getPlaylist(id, null);
    }

    /**
     * Synchronized on the class so two callers cannot create two playlists for one id. If the
     * premium radio has id 10 and geo id 42, a request for 10 returns the playlist cached under
     * 42.
     */
    public synchronized static Playlist getPlaylist(int id, Integer slot) {

        WebRadios radio = BaseApplication.getPremiumRadio();
        if (radio != null && radio.getRadioId() == id && radio.getGeoId() != -1) {
            id = radio.getGeoId();
        }

        Playlist playlist = playlists.get(id);

        if (playlist == null) {
            playlist = Playlist.newInstance(id);
            EventTracker.trackEvent("playlists", "playlists put " + id);
            playlists.put(id, playlist);
        }

        return playlist;

    }

    /**
     * Unlike start, this does not set alarmManager.
     */
    public static void subscribe(Context context, int id, Integer slot, boolean isVisible) {
        stopped = false;

        applySubscription(context, id, slot, isVisible);

        Intent i = new Intent(context, MetadatasService.class);
        i.setAction("fr.synonia.nrj.services.action.retrieving_playlist_action_start");

        try {
            context.startService(i);
        } catch (SecurityException e) {
        }

    }

    /**
     * A null map is ignored; each id is unsubscribed without a slot.
     */
    public static void unsubscribeAll(HashMap<Integer, Boolean> arrayRadioIDs) {
        if (arrayRadioIDs != null) {
            for (Map.Entry<Integer, Boolean> radioId : arrayRadioIDs.entrySet()) {
                unsubscribe(radioId.getKey(), null);
            }
        }
    }

    public static void unsubscribe(int id, Integer slot) {

        if (subscribed == null) {
            return;
        }

        EventTracker.trackEvent("Next", "unsubscribe to " + id);

        // Resolving through getPlaylist maps the premium id to its geo id, and creates a cache
        // entry if none existed.
        int playlistId = getPlaylist(id).getId();

        // Known ids are marked hidden rather than removed, so they stay in the polling request;
        // unknown ids just lose the cache entry getPlaylist created.
        if (subscribed.containsKey(playlistId)) {
            subscribed.put(playlistId, false);
        } else {
            if (playlists == null) {
                return;
            }

            EventTracker.trackEvent("playlists", "playlists remove " + playlistId);
            playlists.remove(playlistId);
        }

        // Dropping both the slot and the cached playlist makes the id use the timestamp path again
        // on its next subscription.
        if (slot != null && slots.containsKey(playlistId)) {
            slots.remove(playlistId);
            playlists.remove(playlistId);
        }
    }


    /**
     * Any request already in flight still finishes, but its callback sees stopped and does not
     * reschedule.
     */
    public static void stop() {
        if (alarmManager != null && alarmIntent != null) {
            alarmManager.cancel(alarmIntent);
        }
        stopped = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        // An alarm that fires after stop ends the service without polling.
        if (stopped) {
            stopSelf();
            return;
        }

        if (intent != null) {
            final String action = intent.getAction();

            // Only the start action is handled; any other action does nothing.
            if (action.equals("fr.synonia.nrj.services.action.retrieving_playlist_action_start")) {
                // With no subscriptions, returning here schedules nothing, so polling stays idle
                // until subscribe starts the service again.
                if (subscribed.size() == 0)
                    return;

                ArrayList<String> ids = new ArrayList<>();

                WebRadios radio = BaseApplication.getPremiumRadio();

                for (Integer key : subscribed.keySet()) {
                    EventTracker.trackAction("Next", "subscribed to " + key);

                    // Subscribed keys are mapped to the geo id again for the request: keys 3 and 7
                    // with no premium match give "3,7".
                    if (radio != null && radio.getRadioId() == key && radio.getGeoId() != -1) {
                        ids.add(String.valueOf(radio.getGeoId()));
                    } else {
                        ids.add(String.valueOf(key));
                    }
                }

                String idsString = StringUtils.join(ids, ",");

                MTSAPI restAdapter = ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url));

                // The version goes into the request only when the resource is 2 or more; otherwise
                // null is passed.
                Integer wsVersionNumber = null;
                if (getResources().getInteger(R.integer.ws_version_number) >= 2) {
                    wsVersionNumber = getResources().getInteger(R.integer.ws_version_number);
                }

                EventTracker.trackEvent("next", "getCurrentMetadataForRadios " + idsString);
                // The response arrives through this callback; the intent is captured so the same
                // request can be rescheduled.
                restAdapter.getCurrentMetadataForRadios(getString(R.string.url_path_lang), wsVersionNumber, idsString, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        onMetadataResponse((Playlist) o, response);
                    }

                    public void onMetadataResponse(Playlist responsePlaylist, Response response2) {
                        boolean metadataUpdated = false;

                        if (responsePlaylist != null) {

                            for (Metadata metadata : responsePlaylist.getMetadatas()) {
                                // Only subscribed ids without a slot go through the timestamp
                                // check.
                                if (subscribed.containsKey(metadata.getPlaylistId()) && !slots.containsKey(metadata.getPlaylistId())) {
                                    Playlist playlist = getPlaylist(metadata.getPlaylistId());

                                    // A changed timestamp replaces the cached metadata with this
                                    // single entry.
                                    if (playlist.getUpdateTM() != metadata.getTs()) {
                                        metadataUpdated = true;

                                        playlist.setUpdateTM(metadata.getTs());
                                        playlist.getMetadatas().clear();
                                        playlist.getMetadatas().add(metadata);

                                        EventTracker.trackEvent("playlists", "playlists put " + metadata.getPlaylistId());
                                        playlists.put(metadata.getPlaylistId(), playlist);
                                    }

                                    // Visible ids also fetch their full playlist, even when the
                                    // timestamp did not change.
                                    if (subscribed.get(metadata.getPlaylistId())) {
                                        updatePlaylist(PlaylistSlot.of(metadata.getPlaylistId()));
                                    }
                                }
                            }

                            // Slotted ids that are subscribed and visible are refreshed every
                            // round, whatever the response held.
                            for (Map.Entry<Integer, Integer> entry : slots.entrySet()) {
                                PlaylistSlot playlistSlot = PlaylistSlot.of(entry.getKey(), entry.getValue());

                                if (subscribed.containsKey(playlistSlot.id) && subscribed.get(playlistSlot.id)) {
                                    updatePlaylist(playlistSlot);
                                }
                            }

                            // One change event carries the whole response, not each updated
                            // playlist.
                            if (metadataUpdated) {
                                BaseApplication.getBus().post(new PlaylistChangedEvent(responsePlaylist));
                            }

                        } else {
                            EventTracker.trackEvent("responsePlaylist", "responsePlaylist null");
                            // Without a response body, every visible id is refreshed directly.
                            for (Map.Entry<Integer, Boolean> entry : subscribed.entrySet()) {
                                if (entry.getValue()) {
                                    updatePlaylist(PlaylistSlot.of(entry.getKey()));
                                }
                            }
                        }

                        if (!stopped) {
                            scheduleNext(intent, 20000);
                        }

                        // Posted after every successful response, even if nothing changed.
                        BaseApplication.getBus().post(new AutoMetadataEvent());

                    }

                    @Override
                    public void failure(RetrofitError error) {

                        if (!stopped) {
                            // Failures retry after 2 s and post no AutoMetadataEvent.
                            scheduleNext(intent, 2000);
                        }
                    }
                });
            }
        }
    }

    /**
     * Id and slot pair passed to updatePlaylist; slot stays null for non-slotted requests.
     */
    private static class PlaylistSlot {
        public Integer id;
        public Integer slot;

        public static PlaylistSlot of(Integer id, Integer slot) {
            PlaylistSlot result = new PlaylistSlot();
            result.id = id;
            result.slot = slot;
            return result;
        }

        public static PlaylistSlot of(Integer id) {
            PlaylistSlot result = new PlaylistSlot();
            result.id = id;
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PlaylistSlot that = (PlaylistSlot) o;

            // Equal when both fields match, with two nulls counting as a match.
            return !(id != null ? !id.equals(that.id) : that.id != null) && !(slot != null ? !slot.equals(that.slot) : that.slot != null);

        }

        @Override
        public int hashCode() {
            // Null fields hash as 0 and are combined with the usual multiplier of 31.
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (slot != null ? slot.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "id " + id + " slot " + slot;
        }
    }

    /**
     * The playlistSlot.slot field is only logged; the slot sent is read from slots.
     */
    private static void updatePlaylist(final PlaylistSlot playlistSlot) {
        MTSAPI restAdapter = ServiceFactory.create(MTSAPI.class).createService(BaseApplication.getAppContext().getString(R.string.mts_base_url));

        Integer wsVersionNumber = null;

        if (BaseApplication.getAppContext().getResources().getInteger(R.integer.ws_version_number) >= 2) {
            wsVersionNumber = BaseApplication.getAppContext().getResources().getInteger(R.integer.ws_version_number);
        }

        Integer slot = null;
        // Request the slot following the subscribed one
        if (slots.containsKey(playlistSlot.id)) {
            // A stored slot of 3 requests slot 4.
            slot = slots.get(playlistSlot.id) + 1;

        }

        EventTracker.trackEvent("Next", "updatePlaylist " + playlistSlot.id + " with slot " + slot);

        restAdapter.getPlaylist(BaseApplication.getAppContext().getString(R.string.url_path_lang), wsVersionNumber, playlistSlot.id, slot, new Callback() {
            @Override
            public void success(Object o, Response response) {
                onUpdateResponse((Playlist) o, response);
            }

            public void onUpdateResponse(Playlist playlist, Response response2) {
                if (playlist != null) {
                    EventTracker.trackEvent("playlists", "playlists put " + playlistSlot.id + " with slot " + playlistSlot.slot);
                    // The result is stored under the requested id, replacing the cached metadata,
                    // and posted; failures are ignored.
                    playlists.put(playlistSlot.id, playlist);
                    BaseApplication.getBus().post(new PlaylistChangedEvent(playlist));
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @SuppressLint("NewApi")
    private void scheduleNext(Intent intent, int time) {
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new
        // schedule replaces the pending alarm rather than adding one.
        alarmIntent = PendingIntent.getService(BaseApplication.getAppContext(), 12345, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long nextTime = System.currentTimeMillis();

        if (alarmIntent != null && alarmManager != null) {
            // On KitKat and later, setExact is used because set became inexact there; RTC alarms
            // do not wake a sleeping device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC, nextTime + time, alarmIntent);
            } else {
                alarmManager.cancel(alarmIntent);
                alarmManager.set(AlarmManager.RTC, nextTime + time, alarmIntent);
            }
        }
    }

}
