package fr.synonia.nrj.models.events;

import fr.synonia.nrj.models.Genre;

/**
 * Evénement botte lorsque le bouton "suivre" est appuyé
 */
public class GenreSelectedEvent {
    /**
     * Kept as passed, so receivers share the sender's Genre instance.
     */
    private final Genre genre;

    public GenreSelectedEvent(Genre genreSelected) {
        this.genre = genreSelected;
    }

    public Genre getGenre() {
        return this.genre;
    }
}
