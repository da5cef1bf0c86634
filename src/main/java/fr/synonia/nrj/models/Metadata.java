/*
 * Holds one track entry read from JSON by Gson through short serialized keys, and passes between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must keep the same
 * field order. Playlist keeps a list of these and treats the first as the current track.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Metadata extends Media implements Parcelable{

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("sg")
    private String sg;

    @Expose
    @SerializedName("t_ofs")
    private double timeOffset;

    @Expose
    @SerializedName("t_dur")
    private double timeDuration;

    @Expose
    @SerializedName("id_plst")
    private int playlistId;

    @Expose
    @SerializedName("art")
    private String artistName;

    @Expose
    @SerializedName("tit")
    private String title;

    @Expose
    @SerializedName("cov")
    private String coverImage;

    @Expose
    @SerializedName("itn")
    private String itn;

    /**
     * There is no setter named for ts; the long overload setItn(long) writes it, so setItn(123L)
     * changes ts and leaves itn as it was.
     */
    @Expose
    @SerializedName("ts")
    private long ts;


    public Metadata() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with playlistId last; a new
     * field must go at the same position in both, or every later value is read from the wrong
     * bytes.
     */
    public Metadata(Parcel p){
        id = p.readInt();
        sg = p.readString();
        timeOffset = p.readDouble();
        timeDuration = p.readDouble();
        artistName = p.readString();
        title = p.readString();
        coverImage = p.readString();
        itn = p.readString();
        ts = p.readLong();
        playlistId = p.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSg() {
        return sg;
    }

    public void setSg(String sg) {
        this.sg = sg;
    }

    public double getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(double timeOffset) {
        this.timeOffset = timeOffset;
    }

    public double getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(double timeDuration) {
        this.timeDuration = timeDuration;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getItn() {
        return itn;
    }

    public void setItn(String itn) {
        this.itn = itn;
    }

    public long getTs() {
        return ts;
    }

    // Sets the timestamp (ts)
    public void setItn(long itn) {
        this.ts = itn;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(sg);
        dest.writeDouble(timeOffset);
        dest.writeDouble(timeDuration);
        dest.writeString(artistName);
        dest.writeString(title);
        dest.writeString(coverImage);
        dest.writeString(itn);
        dest.writeLong(ts);
        dest.writeInt(playlistId);
    }

    /**
     * Android finds this CREATOR by name through reflection when rebuilding instances, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
        public Metadata createFromParcel(Parcel source) {
            return new Metadata(source);
        }

        public Metadata[] newArray(int size) {
            return new Metadata[size];
        }
    };

    @Override
    public String toString() {
        // Each value goes on its own line after a newline, for readable log output; playlistId is
        // not part of the text.
        return "\nid:"+id+" \nsg:"+sg+" \ntimeOffset:"+timeOffset+" \ntimeDuration:"+timeDuration
                +" \nartistName:"+artistName+" \ntitle:"+title
                +" \ncoverImage:"+coverImage+ " \nitn:"+itn+" \nts:"+ts;
    }
}
