/*
 * Wraps one SharedPreferences file named "Settings" behind a lazily created shared instance. It
 * exposes typed getters and setters for playback quality, onboarding tips, alarm, capping
 * counters, podcast read state, favorite radios, saved mixtapes, user profile fields and segments.
 * Most writers reuse the single Editor created in the constructor, while readers go straight to
 * the preferences object. Read podcasts and favorites are stored as string sets and mixtapes as
 * joined JSON strings, so list order is rebuilt on read. Most methods are synchronized on the
 * instance, so read-modify-write helpers such as markEpisodeRead or addMixtape each run as one
 * step.
 */
package fr.synonia.nrj.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.FavoriteChangeEvent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import redshift.service.CamHandlerService;

public class AppSettings {

    /**
     * Values stored under "quality"; getQuality falls back to QUALITY_LOW when nothing was saved.
     */
    public static int QUALITY_LOW = 0;
    public static int QUALITY_HIGH = 1;

    /**
     * Created by the first getInstance call and kept in this static field; the public constructor
     * can still build separate instances over the same preferences file.
     */
    private static AppSettings instance = null;

    private final SharedPreferences preferences;
    /**
     * Created once and reused by most setters, so each remove/put pair is staged on this one
     * editor before its apply or commit.
     */
    private final SharedPreferences.Editor editor;

    /**
     * Lazy accessor: only the first caller's Context is used, and only to reach its application
     * context, so later calls ignore the argument.
     */
    public static AppSettings getInstance(final Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    public AppSettings(final Context context) {
        // Mode 0 is MODE_PRIVATE; the Context itself is not kept, only the preferences obtained
        // from the application context.
        preferences = context.getApplicationContext().getSharedPreferences("Settings", 0);
        editor = preferences.edit();
        editor.apply();
    }

    public synchronized int getQuality() {
        return preferences.getInt("quality", QUALITY_LOW);
    }

    public synchronized void setQuality(final int quality) {
        // The put on the same key overrides the preceding remove, so the net effect is a plain
        // overwrite; the same pattern recurs in most setters below.
        editor.remove("quality");
        editor.putInt("quality", quality);
        editor.apply();
    }

    public synchronized boolean isFirstLaunch() {
        return preferences.getBoolean("first_launch", true);
    }

    public synchronized void setFirstLaunch(final boolean firstLaunch) {
        editor.remove("first_launch");
        editor.putBoolean("first_launch", firstLaunch);
        editor.apply();
    }

    public synchronized boolean isFacebook() {
        return preferences.getBoolean("facebook", false);
    }

    public synchronized void setFacebook(boolean enabled) {
        editor.remove("facebook");
        editor.putBoolean("facebook", enabled);
        editor.apply();
        // Only enabling notifies ScreenTracker; disabling just stores the flag.
        if (enabled) {
            ScreenTracker.getInstance().enableFacebook();
        }
    }

    public synchronized boolean isTips() {
        return preferences.getBoolean("tips", false);
    }

    public synchronized void setTips(boolean enabled) {
        editor.remove("tips");
        editor.putBoolean("tips", enabled);

        // Re-enabling tips clears all four per-screen seen flags so every tip is shown again;
        // disabling leaves those flags as they are.
        if (enabled) {
            editor.putBoolean("home_tip", false);
            editor.putBoolean("wall_tip", false);
            editor.putBoolean("alarm_tip", false);
            editor.putBoolean("player_tip", false);
        }

        editor.apply();
    }

    public synchronized int getAlarmRadioId() {
        // Returns -1 when no alarm radio id was ever stored.
        return preferences.getInt("alarmRadioId", -1);
    }

    public synchronized void setAlarmRadioId(final int alarmRadioId) {
        editor.remove("alarmRadioId");
        editor.putInt("alarmRadioId", alarmRadioId);
        editor.apply();
    }

    public synchronized int getAlarmRepeating() {
        return preferences.getInt("alarmRepeating", 0);
    }

    public synchronized void setAlarmRepeating(final int alarmRepeating) {
        editor.remove("alarmRepeating");
        editor.putInt("alarmRepeating", alarmRepeating);
        editor.apply();
    }

    public synchronized void setReadedPodcasts(final ArrayList<String> podcasts) {
        // Converting to a HashSet collapses duplicate URLs and drops the list order;
        // getReadedPodcasts returns them in set iteration order.
        Set<String> podcastsSet = new HashSet<>();
        for (String episode : podcasts) {
            podcastsSet.add(episode);
        }

        editor.putStringSet("readed_podcasts", podcastsSet);
        editor.apply();
    }

    public synchronized boolean isEpisodeRead(PodcastEpisode episode) {
        // Episodes are identified only by URL, so two episodes sharing a URL share read state.
        return getReadedPodcasts().contains(episode.getUrl());
    }

    public synchronized void markEpisodeRead(PodcastEpisode episode) {
        ArrayList<String> podcasts = getReadedPodcasts();
        // The guard keeps a second copy of the URL out of the list before it is saved back.
        if (! isEpisodeRead(episode)) {
            podcasts.add(episode.getUrl());
        }
        setReadedPodcasts(podcasts);

        // Increase read episode count
        episode.getPodcast().addReadEpisode();
    }

    public synchronized void unmarkEpisodeRead(PodcastEpisode episode) {
        ArrayList<String> podcasts = getReadedPodcasts();
        // ArrayList.remove(Object) removes only the first match, which is enough because the list
        // was built from a set.
        if (podcasts.contains(episode.getUrl())) {
            podcasts.remove(episode.getUrl());
        }
        setReadedPodcasts(podcasts);

        // Decrease read episode count
        episode.getPodcast().removeReadEpisode();
    }

    public synchronized void toggleEpisodeRead(PodcastEpisode episode) {
        // The branch is chosen from the stored URL set, so each toggle moves the podcast's read
        // counter by one in the matching direction.
        if (isEpisodeRead(episode)) {
            unmarkEpisodeRead(episode);
        } else {
            markEpisodeRead(episode);
        }
    }

    public synchronized ArrayList<String> getReadedPodcasts() {
        Set<String> set = preferences.getStringSet("readed_podcasts", null);
        // Returns a fresh list each call, so callers can edit it without changing what is stored
        // until they pass it to setReadedPodcasts.
        return set == null ? new ArrayList<String>() : new ArrayList<>(set);
    }

    public synchronized int getCapping() {
        return preferences.getInt("capping", 0);
    }

    public synchronized void incrementCapping() {
        // Read-modify-write of the counter, synchronized so two calls on this instance cannot read
        // the same value; for example 4 becomes 5.
        setCapping(getCapping() + 1);
    }

    public synchronized void setCapping(int capping) {
        editor.remove("capping");
        editor.putInt("capping", capping);
        editor.apply();
    }

    public synchronized Date getLastCapping() {
        // Defaults to 0, so a value that was never set yields the epoch date, which is earlier
        // than any current time.
        long datetime = preferences.getLong("last_capping", 0);

        return new Date(datetime);
    }

    public synchronized void updateLastCapping() {
        Calendar date = Calendar.getInstance();
        date.setTime(new Date());

        // Stores a future instant rather than the call time: now plus the remote "rate_app_freq"
        // minutes. For example, a call at 10:00 with "45" stores 10:45, and the default passed
        // here, "30", gives 10:30.
        String minutes_raw = CamHandlerService
                .getInstance(BaseApplication.getAppContext())
                .getValue("rate_app_freq", String.valueOf(30));
        int minutes = 30;
        try {
            // A non-numeric value such as "abc" throws here and leaves minutes at 30.
            minutes = Integer.parseInt(minutes_raw);
        } catch (NumberFormatException e) {
            // Let default
        }
        // Calendar.add rolls hours and days over, so 23:50 plus 30 minutes lands on 00:20 of the
        // next day.
        date.add(Calendar.MINUTE, minutes);

        editor.remove("last_capping");
        editor.putLong("last_capping", date.getTimeInMillis());
        editor.apply();
    }

    public synchronized void setValidateForm(final boolean validateForm) {
        editor.remove("validate_form");
        editor.putBoolean("validate_form", validateForm);
        editor.apply();
    }

    public synchronized boolean isValidateForm() {
        return preferences.getBoolean("validate_form", false);
    }

    public synchronized boolean isFirstAlarm() {
        return preferences.getBoolean("first_alarm", true);
    }

    public synchronized void setFirstAlarm(final boolean firstAlarm) {
        editor.remove("first_alarm");
        editor.putBoolean("first_alarm", firstAlarm);
        editor.apply();
    }

    /**
     * Each tip setter stores its own flag and then checks whether all four tips are now seen.
     */
    public synchronized void setHomeTipSeen() {
        editor.remove("home_tip");
        editor.putBoolean("home_tip", true);
        editor.apply();
        checkAllTipsSeen();
    }

    public synchronized void setWallTipSeen() {
        editor.remove("wall_tip");
        editor.putBoolean("wall_tip", true);
        editor.apply();
        checkAllTipsSeen();
    }

    public synchronized void setAlarmTipSeen() {
        editor.remove("alarm_tip");
        editor.putBoolean("alarm_tip", true);
        editor.apply();
        checkAllTipsSeen();
    }

    public void setPlayerTipSeen() {
        editor.remove("player_tip");
        editor.putBoolean("player_tip", true);
        // commit writes to disk before returning, unlike the apply used by the other tip setters.
        editor.commit();
        checkAllTipsSeen();
    }

    /**
     * When the home, wall, alarm and player flags are all true, turns tips off through
     * setTips(false), which leaves the four flags set; only setTips(true) clears them again.
     */
    private synchronized void checkAllTipsSeen() {
        boolean home = preferences.getBoolean("home_tip", false);
        boolean wall = preferences.getBoolean("wall_tip", false);
        boolean alarm = preferences.getBoolean("alarm_tip", false);
        boolean player = preferences.getBoolean("player_tip", false);

        if (home && wall && alarm && player) {
            setTips(false);
        }
    }

    public synchronized boolean isHomeTip() {
        return preferences.getBoolean("home_tip", false);
    }

    public synchronized boolean isWallTip() {
        return preferences.getBoolean("wall_tip", false);
    }

    public synchronized boolean isAlarmTip() {
        return preferences.getBoolean("alarm_tip", false);
    }

    public boolean isPlayerTip() {
        return preferences.getBoolean("player_tip", false);
    }

    public synchronized void setLastListenedRadio(final int id) {
        editor.remove("last_listened_radio");
        editor.putInt("last_listened_radio", id);
        editor.apply();
    }

    public synchronized int getLastListenedRadio() {
        // Returns -1 when no radio was recorded; ShortcutHelper passes this value as its intent
        // extra.
        return preferences.getInt("last_listened_radio", -1);
    }

    public synchronized void setRegistrationId(final String registrationId) {
        editor.remove("registrationId");
        editor.putString("registrationId", registrationId);
        editor.apply();
    }

    public synchronized String getRegistrationId() {
        return preferences.getString("registrationId", null);
    }

    public synchronized void setPushToken(final String pushToken) {
        editor.remove("pushToken");
        editor.putString("pushToken", pushToken);
        editor.apply();
    }

    public synchronized boolean isFavorite(WebRadios radio)
    {
        // Ids are compared as strings. Once the favorites key exists, getFavorites always puts the
        // premium id first, so from then on the premium radio counts as a favorite.
        if (radio != null && getFavorites() != null) {
            return getFavorites().contains(String.valueOf(radio.getRadioId()));
        }
        return false;
    }

    public synchronized void addFavorite(WebRadios radio) {
        if (radio == null) {
            return;
        }

        // This list may already start with the premium id, which is written back into the set
        // together with any new id.
        ArrayList<String> favorites = getFavorites();
        if (! isFavorite(radio)) {
            favorites.add(String.valueOf(radio.getRadioId()));
        }
        // Saved even when nothing changed; the first save is what creates the favorites key.
        setFavorites(favorites);
    }

    public synchronized ArrayList<String> getFavorites() {
        Set<String> set = preferences.getStringSet("favorites", null);

        // Before any favorite has been saved, the list is empty and does not include the premium
        // id.
        if (set == null) {
            return new ArrayList<>();
        } else {
            ArrayList<String> radios = new ArrayList<>();

            // Add default radio id at 1st position
            final int premiumRadioId = BaseApplication.getAppContext().getResources().getInteger(R.integer.premium_id);
            // The premium id is removed from the set so it is not repeated, then pinned at index
            // 0. Stored {"5","12"} with premium id 12 gives ["12","5"], and stored {"5"} also
            // gives ["12","5"].
            set.remove(String.valueOf(premiumRadioId));
            radios.add(String.valueOf(premiumRadioId));

            // The remaining ids follow in set iteration order, not in the order they were added.
            radios.addAll(set);

            return radios;
        }
    }

    public synchronized void setFavorites(final ArrayList<String> radios) {
        // The order of the given list is lost here; getFavorites restores only the premium-first
        // rule.
        Set<String> set = new HashSet<>();
        for (String r : radios) {
            set.add(r);
        }

        editor.putStringSet("favorites", set);
        editor.apply();
    }

    public synchronized void removeFavorite(WebRadios radio) {
        ArrayList<String> favorites = getFavorites();
        // Removing the premium id does not last, because getFavorites adds it back whenever the
        // key exists.
        if (favorites.contains(String.valueOf(radio.getRadioId()))) {
            favorites.remove(String.valueOf(radio.getRadioId()));
        }
        setFavorites(favorites);
    }

    /**
     * Toggle Radio as favorite, depending of its state
     * @param radio Selected Radio
     * @return TRUE if the favorite state was toggled, FALSE if it was not allowed
     */
    public synchronized boolean toggleFavorite(WebRadios radio)
    {
        // Cannot add non-premium radio in favorites if user is not logged
        if (! radio.isPremium() && ! isLoggedIn()) {
            return false;
        }

        // A premium radio, or any radio once the user is logged in, is flipped between added and
        // removed.
        if (isFavorite(radio)) {
            removeFavorite(radio);
        } else {
            addFavorite(radio);
        }

        // Notify listeners of the change
        BaseApplication.getBus().post(new FavoriteChangeEvent(radio.getRadioId()));

        // Reached only after the stored set was updated and the FavoriteChangeEvent posted; the
        // early return above skips both.
        return true;
    }

    public synchronized void setLiveNotification(final boolean liveNotification) {
        editor.remove("live_notification");
        editor.putBoolean("live_notification", liveNotification);
        editor.apply();
    }

    public synchronized boolean isLiveNotification() {
        return preferences.getBoolean("live_notification", false);
    }

    public synchronized void setMarketingCapping(final int capping) {
        // Stored as a plain count; hasMarketingCapping reports true while it is above zero.
        editor.putInt("marketing_capping", capping);
        editor.apply();
    }

    public synchronized boolean hasMarketingCapping() {
        return preferences.getInt("marketing_capping", 0) > 0;
    }

    public synchronized void decrementMarketingCapping() {
        int capping = preferences.getInt("marketing_capping", 0);
        editor.remove("marketing_capping");
        // Clamped at zero: 3 becomes 2, 1 becomes 0, and 0 stays 0.
        editor.putInt("marketing_capping", Math.max(capping - 1, 0));
        editor.apply();
    }

    public synchronized ArrayList<Mixtape> getMixtapes() {
        // setMixtapes uses the same date pattern, so dates written there parse back here; the
        // quoted Z is a literal character, not a zone offset.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();
        ArrayList<Mixtape> result = new ArrayList<>();

        // Read old typed list (String set)
        Map<String, ?> anAll = preferences.getAll();
        // The runtime type of the stored value selects the decoding. A string set holds one JSON
        // mixtape per element, and a single string holds JSON mixtapes joined by the separator
        // used in setMixtapes. Any other or absent value leaves the list empty.
        if (anAll.get("mixtapes") instanceof Set) {
            Set<String> rawSet = preferences.getStringSet("mixtapes", null);
            if (rawSet != null) {
                result = new ArrayList<>();
                for (String s : rawSet) {
                    result.add(gson.fromJson(s, Mixtape.class));
                }
            }

        // Read new typed list (Serialized JSON)
        } else if (anAll.get("mixtapes") instanceof String) {
            // TextUtils.split returns an empty array for an empty string, so an emptied list reads
            // back as no mixtapes; two JSON objects joined by the separator split back into two
            // entries.
            ArrayList<String> splitted = new ArrayList<>(Arrays.asList(TextUtils.split(preferences.getString("mixtapes", ""),"‚‗‚")));
            if (splitted != null) {
                result = new ArrayList<>();
                for (String s : splitted) {
                    result.add(gson.fromJson(s, Mixtape.class));
                }
            }

        }

        return result;
    }

    public synchronized void setMixtapes(ArrayList<Mixtape> mixtapes) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();
        // This always writes the single-string format, so a list read from the string-set format
        // is converted on its next save. An empty list is saved as an empty string.
        String[] mixtapesArr = new String[mixtapes.size()];
        for (int i = 0; i < mixtapes.size(); i++) {
            mixtapesArr[i] = gson.toJson(mixtapes.get(i));
        }
        editor.putString("mixtapes", TextUtils.join("‚‗‚", mixtapesArr)).apply();
    }

    public synchronized void addMixtape(Mixtape mixtape) {
        ArrayList<Mixtape> mixtapes = getMixtapes();
        // Duplicates are checked by URL, so a second mixtape with the same URL is not appended;
        // the list is saved either way.
        if (! isMixtapeSaved(mixtape)) {
            mixtapes.add(mixtape);
        }
        setMixtapes(mixtapes);
    }

    public synchronized boolean isMixtapeSaved(Mixtape mixtape) {
        for (Mixtape m : getMixtapes()) {
            // Null entries and a null argument are skipped, so a null mixtape is never reported as
            // saved.
            if (m != null && mixtape != null && m.getUrl().equals(mixtape.getUrl())) {
                return true;
            }
        }

        return false;
    }

    public synchronized void removeMixtape(Mixtape mixtape) {
        ArrayList<Mixtape> mixtapes = getMixtapes();
        ArrayList<Mixtape> newMixtapes = new ArrayList<>();

        for (Mixtape t : mixtapes) {
            // Every entry with a matching URL has its target folder deleted from disk and is
            // dropped; the other entries keep their order.
            if (t.getUrl().equals(mixtape.getUrl())) {
                File file = new File(t.getTargetFolder());
                FileUtils.deleteRecursively(file);
            } else {
                newMixtapes.add(t);
            }
        }

        setMixtapes(newMixtapes);
    }

    public synchronized void removeMixtapesWithoutLocalFile() {
        ArrayList<Mixtape> newMixtapes = new ArrayList<>();

        // Goes through getInstance rather than this, which is the same object whenever this
        // instance came from getInstance.
        ArrayList<Mixtape> mixtapes = getInstance(BaseApplication.getAppContext()).getMixtapes();
        if (mixtapes.size() > 0) {
            for (Mixtape mixtape : mixtapes) {
                // In effect, an entry is kept only when its local path is non-null, non-empty and
                // names an existing file; the others are dropped from the stored list without
                // touching disk.
                if (mixtape.getLocalUrl() != null && (mixtape.getLocalUrl() == null ||
                        mixtape.getLocalUrl().length() != 0) &&
                        new File(mixtape.getLocalUrl()).exists()) {
                    newMixtapes.add(mixtape);
                }
            }
        }

        getInstance(BaseApplication.getAppContext()).setMixtapes(newMixtapes);
    }

    public synchronized void clearMixtapes() {
        ArrayList<Mixtape> mixtapes = getInstance(BaseApplication.getAppContext()).getMixtapes();
        if (mixtapes.size() > 0) {
            for (Mixtape mixtape : mixtapes) {
                // Entries without a local path are skipped, and only the local file is deleted,
                // not the target folder that removeMixtape deletes.
                if (mixtape.getLocalUrl() == null) {
                    continue;
                }
                File tmpLocalFile = new File(mixtape.getLocalUrl());
                if (tmpLocalFile.exists()) {
                    tmpLocalFile.delete();
                }
            }
        }

        // The stored list is emptied even for entries whose files were skipped or not found.
        getInstance(BaseApplication.getAppContext()).setMixtapes(new ArrayList<Mixtape>());
    }

    // Save the user token
    public synchronized void setToken(String token) {
        editor.putString("token", token);
        editor.apply();
    }

    public synchronized String getToken() {
        return preferences.getString("token", null);
    }

    public synchronized void setFacebookToken(String token) {
        editor.putString("facebook_token", token);
        editor.apply();
    }

    public synchronized String getFacebookToken() {
        return preferences.getString("facebook_token", null);
    }

    public synchronized void setEmail(String email) {
        editor.putString("email", email);
        editor.apply();
    }

    public synchronized String getEmail() {
        return preferences.getString("email", null);
    }

    public synchronized void setFirstName(String firstname) {
        editor.putString("first_name", firstname);
        editor.apply();
    }

    public synchronized void setLastName(String lastname) {
        editor.putString("last_name", lastname);
        editor.apply();
    }

    public synchronized String getFirstName() {
        return preferences.getString("first_name", null);
    }

    public synchronized String getLastName() {
        return preferences.getString("last_name", null);
    }

    public synchronized void setGender(String gender) {
        editor.putString("gender", gender);
        editor.apply();
    }

    public synchronized String getGender() {
        // Gender, birthdate and country default to an empty string; the other profile fields
        // default to null.
        return preferences.getString("gender", "");
    }

    public synchronized void setBirthdate(String birthdate) {
        editor.putString("birthdate", birthdate);
        editor.apply();
    }

    public synchronized String getBirthdate() {
        return preferences.getString("birthdate", "");
    }

    public synchronized void setZipCode(String zipCode) {
        editor.putString("zip_code", zipCode);
        editor.apply();
    }

    public synchronized String getZipCode() {
        return preferences.getString("zip_code", null);
    }

    public synchronized void setCountry(String country) {
        editor.putString("country", country);
        editor.apply();
    }

    public synchronized String getCountry() {
        return preferences.getString("country", "");
    }

    public synchronized void setPhone(String phone) {
        editor.putString("phone", phone);
        editor.apply();
    }

    public synchronized String getPhone() {
        return preferences.getString("phone", null);
    }

    public synchronized void setStreet(String street) {
        editor.putString("street", street);
        editor.apply();
    }

    public synchronized String getStreet() {
        return preferences.getString("street", null);
    }

    public synchronized void setCity(String city) {
        editor.putString("city", city);
        editor.apply();
    }

    public synchronized String getCity() {
        return preferences.getString("city", null);
    }

    public synchronized void setMailNewsletter(boolean mailNewsletter) {
        editor.putBoolean("mail_nrj", mailNewsletter);
        editor.apply();
    }

    public synchronized boolean isMailNewsletter() {
        return preferences.getBoolean("mail_nrj", false);
    }

    public synchronized void setMailPartners(boolean mailPartners) {
        editor.putBoolean("mail_partners", mailPartners);
        editor.apply();
    }

    public synchronized boolean isMailPartners() {
        return preferences.getBoolean("mail_partners", false);
    }

    public synchronized void setGame(boolean game) {
        editor.putBoolean("GAME", game);
        editor.apply();
    }

    public synchronized boolean isGame() {
        return preferences.getBoolean("GAME", false);
    }

    public synchronized void setUid(String uid) {
        editor.putString("uid", uid);
        editor.apply();
    }

    public synchronized String getUid() {
        return preferences.getString("uid", null);
    }

    /**
     * Clear all User data (and automatically logout app)
     */
    public synchronized void clearUserData() {
        // Passing null to putString removes the key, so afterwards each getter returns its
        // default. Each setter applies on its own, so the keys are written one after another.
        // account_status, favorites, mixtapes and the other settings are left as they are.
        setEmail(null);
        setLastName(null);
        setFirstName(null);
        setGender("");
        setBirthdate(null);
        setZipCode(null);
        setCountry(null);
        setPhone(null);
        setStreet(null);
        setCity(null);
        setMailNewsletter(false);
        setMailPartners(false);
        setGame(false);
        // Clearing both tokens makes isLoggedIn false unless the app has no account menu.
        setToken(null);
        setFacebookToken(null);
        setUid(null);
    }

    /**
     * Set currently logged User account status
     * @param status User account status
     */
    public synchronized void setAccountStatus(int status) {
        editor.putInt("account_status", status);
        editor.apply();
    }

    /**
     * Check if user is currently logged in (User token OR Facebook token set),
     * or if the app has no account menu
     * @return Boolean if logged in
     */
    public synchronized boolean isLoggedIn() {
        // True when either token is stored, or when app infos are loaded and report no account
        // menu; while app infos are null, only the tokens count.
        return getToken() != null || getFacebookToken() != null || (BaseApplication.getAppInfos() != null && ! BaseApplication.getAppInfos().hasAccountMenu());
    }

    public Mixtape getMixtapeByUrl(String url) {
        // Linear search over a freshly decoded list that returns the first URL match, or null.
        for (Mixtape mixtape : getMixtapes()) {
            if (mixtape.getUrl().equals(url)) {
                return mixtape;
            }
        }
        return null;
    }

    public synchronized HashMap<String, String> getSegments() {
        // Stored as a JSON object mapping string keys to string values; returns null, not an empty
        // map, when the key was never written.
        String raw = preferences.getString("segments", null);
        if (raw != null) {
            Type type = new TypeToken<HashMap<String, String>>(){}.getType();
            return new Gson().fromJson(raw, type);
        }
        return null;
    }

    /**
     * Returns all segments, comma-separated and enclosed with bracket. Format is : segment:[name]
     */
    public synchronized String getSegmentsString() {
        ArrayList<String> list = new ArrayList<>();
        HashMap<String, String> segments = getSegments();

        if (segments != null) {
            for (Map.Entry<String, String> entry : segments.entrySet()) {
                String value = entry.getValue();
                // Keeps only the text after the first '='; with no '=', indexOf gives -1 and the
                // whole value is used.
                String subString = value.substring(value.indexOf("=") + 1, value.length());
                // For example, segments {"x": "k=a,b"} produce "segment:[a],[b]"; no segments
                // produce "segment:". Entries from several keys follow HashMap iteration order.
                for (String segmentName : subString.split(",")) {
                    list.add(String.format(Locale.getDefault(), "[%s]", segmentName));
                }
            }
        }

        String join = TextUtils.join(",", list);
        return String.format(Locale.getDefault(), "segment:%s", join);
    }

    public void setFcmToken(Context context, String registrationId) {
        // Writes through a fresh editor rather than the shared one.
        preferences.edit().putString("fcm_token", registrationId).apply();
    }

    public void setLastWebRadio(String webstreamId) {
        // commit writes synchronously; getLastWebRadio returns an empty string until this has been
        // called, and ShortcutHelper treats that as no name.
        preferences.edit().putString("last_web_radio", webstreamId).commit();
    }

    public String getLastWebRadio()
    {
        return preferences.getString("last_web_radio", "");
    }

}
