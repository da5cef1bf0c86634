package fr.synonia.nrj.models.events;

/**
 * Same comment as PlayerFallBackEvent; only the class type tells them apart.
 */
public class NoRadioFallBackEvent {

    /**
     * Cet évenement est envoyé depuis le PlayerCallBack lors de l'interruption du player lors d'un
     * AUDIO_FOCUS_LOSS_TRANSIENT ou lors de l'envoi de onGoogleButtonClick
     */
}
