package fr.synonia.nrj.activities;

/**
 * Holds the activity until run, so a pending post keeps it reachable.
 */
final class MainActivityIRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityIRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static Runnable create(MainActivity mainActivity) {
        return new MainActivityIRunnable(mainActivity);
    }

    @Override
    public void run() {
        this.activity.refreshMiniPlayerInfo();
    }
}
