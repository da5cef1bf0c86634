/*
 * Defers the activity's tips overlay setup until run. Each run calls setupTipsOverlay once, and
 * nothing here stops repeated runs.
 */
package fr.synonia.nrj.activities;

final class WallActivityTipsOverlayRunnable implements Runnable {
    private final WallActivity activity;

    private WallActivityTipsOverlayRunnable(WallActivity wallActivity) {
        this.activity = wallActivity;
    }

    public static Runnable create(WallActivity wallActivity) {
        return new WallActivityTipsOverlayRunnable(wallActivity);
    }

    @Override
    public void run() {
        this.activity.setupTipsOverlay();
    }
}
