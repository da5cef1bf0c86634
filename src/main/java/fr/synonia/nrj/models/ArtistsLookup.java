package fr.synonia.nrj.models;

/**
 * The "data" of an artist lookup response (ArtistsLookupBody). Nothing reads its fields yet.
 */
public class ArtistsLookup {
}
