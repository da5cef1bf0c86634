/*
 * Adapts a CastManager.SessionStarter to Runnable: each run() calls start() on it, and of() is the
 * only way to build one.
 */
package fr.synonia.nrj.cast;

final class ActionRunnable implements Runnable {
    private final CastManager.SessionStarter starter;

    private ActionRunnable(CastManager.SessionStarter starter) {
        this.starter = starter;
    }

    public static Runnable of(CastManager.SessionStarter starter) {
        return new ActionRunnable(starter);
    }

    @Override
    public void run() {
        starter.start();
    }
}
