/*
 * Defers a call to the captured activity's closeDrawer until run. Running the same instance twice
 * calls closeDrawer twice, because nothing here guards against repeats.
 */
package fr.synonia.nrj.activities;

final class MainActivityCloseDrawerRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityCloseDrawerRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static Runnable create(MainActivity mainActivity) {
        return new MainActivityCloseDrawerRunnable(mainActivity);
    }

    @Override
    public void run() {
        this.activity.closeDrawer();
    }
}
