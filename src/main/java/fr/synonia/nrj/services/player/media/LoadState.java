/*
 * The three load stages shared by the media catalogs.
 */
package fr.synonia.nrj.services.player.media;

public enum LoadState {
    NON_INITIALIZED,
    INITIALIZING,
    INITIALIZED
}
