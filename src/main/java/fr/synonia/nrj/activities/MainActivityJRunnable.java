package fr.synonia.nrj.activities;

/**
 * Holds the activity until run, so a pending post keeps it reachable.
 */
final class MainActivityJRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityJRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static Runnable create(MainActivity mainActivity) {
        return new MainActivityJRunnable(mainActivity);
    }

    @Override
    public void run() {
        this.activity.refreshMiniPlayerColor();
    }
}
