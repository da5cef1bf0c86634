package fr.synonia.nrj.activities;

/**
 * Holds the activity until run, so a pending post keeps it reachable.
 */
final class MainActivityHRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityHRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static Runnable create(MainActivity mainActivity) {
        return new MainActivityHRunnable(mainActivity);
    }

    @Override
    public void run() {
        this.activity.refreshMenu();
    }
}
