package fr.synonia.nrj.models.events;

/**
 * Marker event with no fields; subscribers react to its type alone.
 */
public class SetupEvent {
    /**
     * SetupEvent
     * Objet d'event a envoyé dans le bus lorsque tous les appels web (setup, news, amiral, appli) ont réussi.
     * Voir Radio.MODE pour récuperer le type d'écran lancé
     */
}
