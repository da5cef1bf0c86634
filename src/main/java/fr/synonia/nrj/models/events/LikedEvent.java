package fr.synonia.nrj.models.events;

/**
 * Cet évenement averti le bus qu'un titre a été liké.
 * Les comportements produit par cet évement sont:
 * -> Passage du state du player à en cours d'interaction
 */
public class LikedEvent {
    /**
     * This false default never survives: the only constructor always assigns the field.
     */
    private boolean like = false;

    public LikedEvent(boolean like) {
        this.like = like;
    }

    public boolean isLike() {
        return this.like;
    }
}
