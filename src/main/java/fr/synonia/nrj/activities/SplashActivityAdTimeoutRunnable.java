package fr.synonia.nrj.activities;

/**
 * Holds the SplashActivity until run, then goes on to its battery-saver check.
 */
final class SplashActivityAdTimeoutRunnable implements Runnable {
    private final SplashActivity callback;

    private SplashActivityAdTimeoutRunnable(SplashActivity splashActivity) {
        this.callback = splashActivity;
    }

    public static Runnable create(SplashActivity splashActivity) {
        return new SplashActivityAdTimeoutRunnable(splashActivity);
    }

    @Override
    public void run() {
        this.callback.checkBatterySaver();
    }
}
