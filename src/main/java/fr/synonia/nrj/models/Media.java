package fr.synonia.nrj.models;

import android.os.Parcelable;

/**
 * Base type of everything the player can play or show: web radios, podcast episodes, mixtapes,
 * metadata and playlists. Each subclass writes its own parcel.
 */
public abstract class Media implements Parcelable {
}
