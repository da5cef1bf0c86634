/*
 * Carries a mix's audio reference and its ordered song list, which Mixtape.getCurrentSong scans by
 * offset. Only audio is marked @Expose for Gson; the playlist goes into a Parcel as a typed list
 * rebuilt with MixtapeSong.CREATOR, so both sides must use the typed calls.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class MixtapeInfos implements Parcelable {
    @Expose
    private String audio;

    private ArrayList<MixtapeSong> playlist;

    /**
     * Protected, so code outside the package obtains instances through CREATOR or Gson.
     */
    protected MixtapeInfos(Parcel in) {
        audio = in.readString();
        playlist = in.createTypedArrayList(MixtapeSong.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audio);
        dest.writeTypedList(playlist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MixtapeInfos> CREATOR = new Creator<MixtapeInfos>() {
        @Override
        public MixtapeInfos createFromParcel(Parcel in) {
            return new MixtapeInfos(in);
        }

        @Override
        public MixtapeInfos[] newArray(int size) {
            return new MixtapeInfos[size];
        }
    };

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }


    public ArrayList<MixtapeSong> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(ArrayList<MixtapeSong> playlist) {
        this.playlist = playlist;
    }


}
