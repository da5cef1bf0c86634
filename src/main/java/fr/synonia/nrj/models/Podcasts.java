/*
 * Wraps the list of Podcast objects that Gson reads from the "podcasts" JSON key, and passes it
 * between components as a Parcelable through writeList and readArrayList.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Podcasts implements Parcelable {

    @Expose
    @SerializedName("podcasts")
    private ArrayList<Podcast> podcasts = new ArrayList<Podcast>();

    public Podcasts() {
    }

    public Podcasts(Parcel parcel) {
        podcasts = parcel.readArrayList(Podcast.class.getClassLoader());
    }

    public ArrayList<Podcast> getPodcasts() {
        return podcasts;
    }

    public void setPodcasts(ArrayList<Podcast> podcasts) {
        this.podcasts = podcasts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(podcasts);
    }

    public static final Creator<Podcasts> CREATOR = new Creator<Podcasts>() {
        @Override
        public Podcasts createFromParcel(Parcel in) {
            return new Podcasts(in);
        }

        @Override
        public Podcasts[] newArray(int size) {
            return new Podcasts[size];
        }
    };
}
