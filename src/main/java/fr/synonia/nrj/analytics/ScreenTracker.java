package fr.synonia.nrj.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import audience.AudienceService;

/**
 * Screen views, shares and the listener id for the audience service. Custom parameters and the
 * Facebook flag go with every hit until reset().
 */
public class ScreenTracker {

    private static final ScreenTracker INSTANCE = new ScreenTracker();
    private static final Map<String, String> parameters = new LinkedHashMap<>();
    private static String packageName;
    private static String screen;

    private ScreenTracker() {
    }

    public static ScreenTracker getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        packageName = context.getPackageName();
    }

    public static void reset() {
        parameters.clear();
        screen = null;
    }

    public static void setCustomParameter(String key, String value) {
        parameters.put(key, value);
    }

    public static void startScreen(Activity activity) {
        screen = activity.getClass().getSimpleName();
        send("screen_start", "screen", screen);
    }

    public static void endScreen() {
        send("screen_end", "screen", screen);
    }

    public static void trackUserId(String siteId, String userId) {
        send("user", "site", siteId, "user", userId);
    }

    public void start() {
        send("session_start");
    }

    public void enableFacebook() {
        parameters.put("facebook", "1");
    }

    public void trackScreen(String name) {
        screen = name;
        send("screen", "screen", name);
    }

    /**
     * Sends the current screen again.
     */
    public void track() {
        send("screen", "screen", screen);
    }

    public void trackShare(String network, String content) {
        send("share", "network", network, "content", content);
    }

    private static void send(String type, String... keysAndValues) {
        Map<String, String> hit = new LinkedHashMap<>(parameters);
        hit.put("type", type);
        hit.put("app", packageName);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            hit.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        AudienceService.send(hit);
    }
}
