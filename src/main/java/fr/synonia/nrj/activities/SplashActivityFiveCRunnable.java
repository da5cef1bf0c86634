package fr.synonia.nrj.activities;

/**
 * Holds the SplashActivity$5 instance until run, then calls its runDeferredTask.
 */
final class SplashActivityFiveCRunnable implements Runnable {
    private final SplashActivity$5 callback;

    private SplashActivityFiveCRunnable(SplashActivity$5 splashActivity$5) {
        this.callback = splashActivity$5;
    }

    public static Runnable create(SplashActivity$5 splashActivity$5) {
        return new SplashActivityFiveCRunnable(splashActivity$5);
    }

    @Override
    public void run() {
        this.callback.runDeferredTask();
    }
}
