package fr.synonia.nrj.models;

import java.io.Serializable;

/**
 * An entry of ArtistsList. Nothing reads its fields yet.
 */
public class Artists implements Serializable {
}
