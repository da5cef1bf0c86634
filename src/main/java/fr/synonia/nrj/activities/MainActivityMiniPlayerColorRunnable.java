/*
 * Defers the activity's mini-player colour refresh until run. Each run calls
 * refreshMiniPlayerColor once, and the activity stays referenced until the runnable is dropped.
 */
package fr.synonia.nrj.activities;

final class MainActivityMiniPlayerColorRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityMiniPlayerColorRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static Runnable create(MainActivity mainActivity) {
        return new MainActivityMiniPlayerColorRunnable(mainActivity);
    }

    @Override
    public void run() {
        this.activity.refreshMiniPlayerColor();
    }
}
