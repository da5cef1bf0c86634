/*
 * Tracking hooks whose bodies are empty, so every call has no effect.
 */
package fr.synonia.nrj.helpers;

public class EventTracker {

    public static void trackScreen(String screenName, String url) {
    }

    public static void trackAction(String action, String url) {
    }

    public static void trackEvent(String category, String label) {
    }
}
