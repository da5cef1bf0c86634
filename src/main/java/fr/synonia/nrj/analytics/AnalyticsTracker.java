package fr.synonia.nrj.analytics;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import audience.AudienceService;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.WebRadios;

/**
 * Page, click and playback hits for the audience service. getInstance() and create() start a new
 * hit; the fluent setters fill it (level and page ids are R.integer and R.string ids, resolved
 * here) and send(), sendPage(), sendClick(), track(), trackClick() and stopTracking() hand it on.
 */
public class AnalyticsTracker {

    private static Context context;
    private static boolean locationAvailable;

    private final Map<String, String> hit = new LinkedHashMap<>();

    private AnalyticsTracker() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setLocationAvailable(boolean available) {
        locationAvailable = available;
    }

    public static AnalyticsTracker getInstance() {
        return new AnalyticsTracker();
    }

    public static AnalyticsTracker create() {
        return new AnalyticsTracker();
    }

    public AnalyticsTracker setLevel(int levelResId) {
        return put("level", String.valueOf(context.getResources().getInteger(levelResId)));
    }

    public AnalyticsTracker level(int levelResId) {
        return setLevel(levelResId);
    }

    public AnalyticsTracker setPage(int pageResId) {
        return put("page", context.getString(pageResId));
    }

    public AnalyticsTracker page(int pageResId) {
        return setPage(pageResId);
    }

    public AnalyticsTracker setPageName(String page) {
        return put("page", page);
    }

    public AnalyticsTracker pageName(String page) {
        return setPageName(page);
    }

    public AnalyticsTracker setChapter(int chapterResId) {
        return put("chapter", context.getString(chapterResId));
    }

    public AnalyticsTracker setChapter(String chapter) {
        return put("chapter", chapter);
    }

    public AnalyticsTracker chapter(int chapterResId) {
        return setChapter(chapterResId);
    }

    public AnalyticsTracker setSubChapter(String subChapter) {
        return put("subchapter", subChapter);
    }

    public AnalyticsTracker setClickName(int clickResId) {
        return put("click", context.getString(clickResId));
    }

    public AnalyticsTracker setLabel(String label) {
        return put("label", label);
    }

    public AnalyticsTracker setCategory(String category) {
        return put("category", category);
    }

    public AnalyticsTracker setAction(String action) {
        return put("action", action);
    }

    public AnalyticsTracker setSource(String source) {
        return put("source", source);
    }

    public AnalyticsTracker setDimension(int index, String value) {
        return put("dimension" + index, value);
    }

    public AnalyticsTracker addCustomVariable(int index, String value) {
        return put("custom" + index, value);
    }

    public void send() {
        hand("page");
    }

    public void send(String clickName) {
        sendClick(clickName);
    }

    public void sendPage() {
        hand("page");
    }

    public void track() {
        hand("page");
    }

    public void sendClick(String clickName) {
        put("click", clickName).hand("click");
    }

    public void trackClick(String clickName) {
        sendClick(clickName);
    }

    /**
     * Sends the start of a playback and returns the tracker whose stopTracking() sends its end.
     */
    public AnalyticsTracker trackPlayback(Media media, String type, int durationSeconds) {
        put("media", media instanceof WebRadios ? ((WebRadios) media).getName() : String.valueOf(media))
                .put("media_type", type).put("duration", String.valueOf(durationSeconds)).hand("play");
        return this;
    }

    public void stopTracking() {
        hand("stop");
    }

    private AnalyticsTracker put(String key, String value) {
        hit.put(key, value);
        return this;
    }

    private void hand(String type) {
        Map<String, String> finished = new LinkedHashMap<>(hit);
        finished.put("type", type);
        finished.put("location", String.valueOf(locationAvailable));
        AudienceService.send(finished);
    }
}
