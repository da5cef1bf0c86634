/*
 * Immutable event holding one logged flag, set once and read by isLogged.
 */
package fr.synonia.nrj.models.events;

public class FacebookEvent {

    private final boolean logged;

    public FacebookEvent(boolean logged) {
        this.logged = logged;
    }

    public boolean isLogged() {
        return logged;
    }
}
