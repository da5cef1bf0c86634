/*
 * Describes one mix tied to a radio by radioId, filled from JSON by Gson and passed between
 * components as a Parcelable. Fields without @Expose (closed, targetFolder, folderName, infos) are
 * set by code rather than JSON when Gson honours only exposed fields. infos holds the song list
 * that getCurrentSong walks to find the track at a playback position.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Mixtape extends Media implements Parcelable {
    @Expose
    @SerializedName("id_wr")
    private int radioId;

    @Expose
    private String picture;

    @Expose
    private String title;

    @Expose
    @SerializedName("playlist_package")
    private String url;

    @Expose
    private double duration;

    @Expose
    private Date date;

    @Expose
    private String localUrl;

    private boolean closed;

    private String targetFolder;

    private String folderName;

    private MixtapeInfos infos;

    public Mixtape() {
    }

    /**
     * The read order must mirror writeToParcel field for field; closed travels as one byte, and
     * infos needs the MixtapeInfos class loader so its nested songs can be rebuilt. date is not in
     * the parcel, so it comes back null.
     */
    protected Mixtape(Parcel in) {
        radioId = in.readInt();
        picture = in.readString();
        title = in.readString();
        url = in.readString();
        duration = in.readDouble();
        localUrl = in.readString();
        closed = in.readByte() != 0;
        infos = in.readParcelable(MixtapeInfos.class.getClassLoader());
        folderName = in.readString();
        targetFolder = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(radioId);
        dest.writeString(picture);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeDouble(duration);
        dest.writeString(localUrl);
        dest.writeByte((byte) (closed ? 1 : 0));
        dest.writeParcelable(infos,flags);
        dest.writeString(folderName);
        dest.writeString(targetFolder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Mixtape> CREATOR = new Creator<Mixtape>() {
        @Override
        public Mixtape createFromParcel(Parcel in) {
            return new Mixtape(in);
        }

        @Override
        public Mixtape[] newArray(int size) {
            return new Mixtape[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRadioId() {
        return radioId;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }


    /**
     * Spaces become %20 so the value can serve as a URL: "cover art.jpg" gives "cover%20art.jpg".
     * Other characters are left as they are, and null stays null.
     */
    public String getPicture() {
        if(picture != null)
            return picture.replace(" ", "%20");
        return null;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public MixtapeInfos getInfos() {
        return infos;
    }

    public void setInfos(MixtapeInfos infos) {
        this.infos = infos;
    }

    /**
     * Walks the playlist in list order: the first song is always taken, then each later song whose
     * offset is at or below position replaces it. With offsets 0, 120, 300 and position 200 the
     * result is the 120 song; with position below every offset it is still the first song. No
     * infos, or an empty playlist, gives null.
     */
    public MixtapeSong getCurrentSong(int position){
        MixtapeSong current = null;
        if(getInfos() != null){
            for (MixtapeSong song : getInfos().getPlaylist()){
                if(current == null || song.getOffset() <= position)
                    current = song;
            }
        }
        return current;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public String getTargetFolder() {
        return targetFolder;
    }
}
