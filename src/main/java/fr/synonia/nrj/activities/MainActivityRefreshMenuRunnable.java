/*
 * Defers the activity's menu refresh until run. Each run calls refreshMenu once, and nothing here
 * stops repeated runs.
 */
package fr.synonia.nrj.activities;

final class MainActivityRefreshMenuRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityRefreshMenuRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static Runnable create(MainActivity mainActivity) {
        return new MainActivityRefreshMenuRunnable(mainActivity);
    }

    @Override
    public void run() {
        this.activity.refreshMenu();
    }
}
