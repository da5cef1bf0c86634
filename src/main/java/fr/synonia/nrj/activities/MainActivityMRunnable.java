package fr.synonia.nrj.activities;

/**
 * Holds the activity until run, so a pending post keeps it reachable.
 */
final class MainActivityMRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityMRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static Runnable create(MainActivity mainActivity) {
        return new MainActivityMRunnable(mainActivity);
    }

    @Override
    public void run() {
        this.activity.updateMiniPlayer();
    }
}
