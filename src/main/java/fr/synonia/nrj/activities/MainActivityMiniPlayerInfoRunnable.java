/*
 * Defers the activity's mini-player info refresh until run. Each run calls refreshMiniPlayerInfo
 * once, and the activity stays referenced until the runnable is dropped.
 */
package fr.synonia.nrj.activities;

final class MainActivityMiniPlayerInfoRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityMiniPlayerInfoRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static Runnable create(MainActivity mainActivity) {
        return new MainActivityMiniPlayerInfoRunnable(mainActivity);
    }

    @Override
    public void run() {
        this.activity.refreshMiniPlayerInfo();
    }
}
