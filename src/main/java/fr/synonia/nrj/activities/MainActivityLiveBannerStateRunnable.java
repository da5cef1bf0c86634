/*
 * Runnable that calls refreshLiveBannerState on its MainActivity each time it runs; instances come
 * only from the static create factory.
 */
package fr.synonia.nrj.activities;

final class MainActivityLiveBannerStateRunnable implements Runnable {
  private final MainActivity activity;

  private MainActivityLiveBannerStateRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new MainActivityLiveBannerStateRunnable(activity);
  }

  @Override
  public void run() {
    activity.refreshLiveBannerState();
  }
}
