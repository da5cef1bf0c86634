/*
 * Defers showing the activity's player tips until run. Each run calls showPlayerTips once, and
 * nothing here stops repeated runs.
 */
package fr.synonia.nrj.activities;

final class MainActivityPlayerTipsRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityPlayerTipsRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static Runnable create(MainActivity mainActivity) {
        return new MainActivityPlayerTipsRunnable(mainActivity);
    }

    @Override
    public void run() {
        this.activity.showPlayerTips();
    }
}
