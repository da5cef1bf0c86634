package fr.synonia.nrj.activities;

/**
 * Holds the SplashActivity$6 instance until run, then calls its runDeferredTask.
 */
final class SplashActivitySixARunnable implements Runnable {
    private final SplashActivity$6 callback;

    private SplashActivitySixARunnable(SplashActivity$6 splashActivity$6) {
        this.callback = splashActivity$6;
    }

    public static Runnable create(SplashActivity$6 splashActivity$6) {
        return new SplashActivitySixARunnable(splashActivity$6);
    }

    @Override
    public void run() {
        this.callback.runDeferredTask();
    }
}
