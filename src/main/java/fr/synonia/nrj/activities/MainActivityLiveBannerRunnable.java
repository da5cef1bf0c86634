/*
 * Runnable that calls refreshLiveBanner on the MainActivity it was built for each time it runs;
 * only create builds one.
 */
package fr.synonia.nrj.activities;

final class MainActivityLiveBannerRunnable implements Runnable {
  private final MainActivity activity;

  private MainActivityLiveBannerRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new MainActivityLiveBannerRunnable(activity);
  }

  @Override
  public void run() {
    activity.refreshLiveBanner();
  }
}
