/*
 * Carries one connecting flag; the sole constructor always overwrites the true default.
 */
package fr.synonia.nrj.models.events;

public class CastConnectingEvent {

    private boolean mIsConnecting = true;

    public CastConnectingEvent(boolean isConnecting) {
        this.mIsConnecting = isConnecting;
    }

    public boolean isConnecting() {
        return this.mIsConnecting;
    }
}
