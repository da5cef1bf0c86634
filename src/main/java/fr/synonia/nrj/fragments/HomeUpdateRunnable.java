/*
 * Each run targets the same fragment, so one instance can be posted any number of times, and it
 * keeps a strong reference to that fragment while held.
 */
package fr.synonia.nrj.fragments;

/**
 * Runs update() on the HomeFragment given at creation.
 */
final class HomeUpdateRunnable implements Runnable {
    private final HomeFragment target;

    private HomeUpdateRunnable(HomeFragment target) {
        this.target = target;
    }

    public static Runnable create(HomeFragment target) {
        return new HomeUpdateRunnable(target);
    }

    @Override
    public void run() {
        target.update();
    }
}
