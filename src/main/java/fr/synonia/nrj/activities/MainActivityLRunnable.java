package fr.synonia.nrj.activities;

/**
 * Holds the activity until run, so a pending post keeps it reachable.
 */
final class MainActivityLRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityLRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static Runnable create(MainActivity mainActivity) {
        return new MainActivityLRunnable(mainActivity);
    }

    @Override
    public void run() {
        this.activity.closeDrawer();
    }
}
