/*
 * Defers the activity's mini-player update until run. Each run calls updateMiniPlayer once, and
 * the activity stays referenced until the runnable is dropped.
 */
package fr.synonia.nrj.activities;

final class MainActivityUpdateMiniPlayerRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityUpdateMiniPlayerRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static Runnable create(MainActivity mainActivity) {
        return new MainActivityUpdateMiniPlayerRunnable(mainActivity);
    }

    @Override
    public void run() {
        this.activity.updateMiniPlayer();
    }
}
