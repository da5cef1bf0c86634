package fr.synonia.nrj.activities;

/**
 * Holds the SplashActivity until run, then goes on to its battery-saver check.
 */
final class SplashActivityAdClosedRunnable implements Runnable {
    private final SplashActivity callback;

    private SplashActivityAdClosedRunnable(SplashActivity splashActivity) {
        this.callback = splashActivity;
    }

    public static Runnable create(SplashActivity splashActivity) {
        return new SplashActivityAdClosedRunnable(splashActivity);
    }

    @Override
    public void run() {
        this.callback.checkBatterySaver();
    }
}
