package fr.synonia.nrj.fragments;

/**
 * Runs update() on the HomeFragment$21 instance given at creation.
 */
final class HomeUpdateRunnable implements Runnable {
    private final HomeFragment$21 target;

    private HomeUpdateRunnable(HomeFragment$21 target) {
        this.target = target;
    }

    public static Runnable create(HomeFragment$21 target) {
        return new HomeUpdateRunnable(target);
    }

    @Override
    public void run() {
        target.update();
    }
}
