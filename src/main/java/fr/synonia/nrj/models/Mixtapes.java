/*
 * Wraps a list of Mixtape objects plus a date string, filled from JSON by Gson. Only the list goes
 * into a Parcel, written with writeList and read back with readArrayList, so date is null after a
 * round trip.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class Mixtapes implements Parcelable {
    @Expose
    private String date;
    @Expose
    private ArrayList<Mixtape> mixtapes;

    public Mixtapes() {
    }

    public Mixtapes(Parcel in) {
        // readArrayList uses the class loader given here to find each element's CREATOR.
        mixtapes = in.readArrayList(PodcastEpisode.class.getClassLoader());
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<Mixtape> getMixtapes() {
        return mixtapes;
    }

    public void setMixtapes(ArrayList<Mixtape> mixtapes) {
        this.mixtapes = mixtapes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mixtapes);
    }

    public static final Creator<Mixtapes> CREATOR = new Creator<Mixtapes>() {
        @Override
        public Mixtapes createFromParcel(Parcel in) {
            return new Mixtapes(in);
        }

        @Override
        public Mixtapes[] newArray(int size) {
            return new Mixtapes[size];
        }
    };
}
