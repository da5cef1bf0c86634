package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A track of a mixtape's info.json: title, artist, cover path (relative to the unpacked folder
 * until MixtapeDownloadTask prefixes it) and its start offset in the mixtape audio.
 */
public class MixtapeSong implements Parcelable {

    @Expose
    private String title;
    @Expose
    private String artist;
    @Expose
    private String cover;
    @Expose
    private int offset;

    protected MixtapeSong(Parcel in) {
        title = in.readString();
        artist = in.readString();
        cover = in.readString();
        offset = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(cover);
        dest.writeInt(offset);
    }

    public static final Creator<MixtapeSong> CREATOR = new Creator<MixtapeSong>() {
        @Override
        public MixtapeSong createFromParcel(Parcel in) {
            return new MixtapeSong(in);
        }

        @Override
        public MixtapeSong[] newArray(int size) {
            return new MixtapeSong[size];
        }
    };
}
