package fr.synonia.nrj.models.events;

/**
 * Marker event with no fields; subscribers react to its type alone.
 */
public class PlayerFallBackEvent {

    /**
     * A cet évenement est envoyé depuis le PlayerCallBack lors de l'interruption du player lors d'un
     * AUDIO_FOCUS_LOSS_TRANSIENT ou lors de l'envoi de onGoogleButtonClick
     */
}
