package fr.synonia.nrj.activities;

/**
 * Holds the SplashActivity until run, then goes on to its battery-saver check.
 */
final class SplashActivityAdFailedRunnable implements Runnable {
    private final SplashActivity callback;

    private SplashActivityAdFailedRunnable(SplashActivity splashActivity) {
        this.callback = splashActivity;
    }

    public static Runnable create(SplashActivity splashActivity) {
        return new SplashActivityAdFailedRunnable(splashActivity);
    }

    @Override
    public void run() {
        this.callback.checkBatterySaver();
    }
}
