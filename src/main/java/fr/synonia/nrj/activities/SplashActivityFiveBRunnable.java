package fr.synonia.nrj.activities;

/**
 * Holds the SplashActivity$5 instance until run, then calls its runDeferredFallback.
 */
final class SplashActivityFiveBRunnable implements Runnable {
    private final SplashActivity$5 callback;

    private SplashActivityFiveBRunnable(SplashActivity$5 splashActivity$5) {
        this.callback = splashActivity$5;
    }

    public static Runnable create(SplashActivity$5 splashActivity$5) {
        return new SplashActivityFiveBRunnable(splashActivity$5);
    }

    @Override
    public void run() {
        this.callback.runDeferredFallback();
    }
}
