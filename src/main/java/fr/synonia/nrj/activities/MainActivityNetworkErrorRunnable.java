/*
 * Runnable that calls showNetworkError on the MainActivity it holds each time it runs; it is built
 * only through create.
 */
package fr.synonia.nrj.activities;

final class MainActivityNetworkErrorRunnable implements Runnable {
  private final MainActivity activity;

  private MainActivityNetworkErrorRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new MainActivityNetworkErrorRunnable(activity);
  }

  @Override
  public void run() {
    activity.showNetworkError();
  }
}
