package fr.synonia.nrj.activities;

/**
 * Holds the activity until run, so a pending post keeps it reachable.
 */
final class MainActivityKRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityKRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static Runnable create(MainActivity mainActivity) {
        return new MainActivityKRunnable(mainActivity);
    }

    @Override
    public void run() {
        this.activity.showPlayerTips();
    }
}
