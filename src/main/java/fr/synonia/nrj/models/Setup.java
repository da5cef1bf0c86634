/*
 * Holds app setup values read from JSON by Gson, where each @SerializedName gives the snake_case
 * key, and passes them between Android components as a Parcelable. The no-arg constructor serves
 * Gson and callers that use the setters. The Parcel constructor and writeToParcel must agree field
 * for field, in the order: seven strings, one byte flag, one int, then the radio list.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Setup implements Parcelable {

    @Expose
    @SerializedName("player_pics")
    private String playerPics;
    @Expose
    @SerializedName("radio_pics")
    private String radioPics;
    @Expose
    @SerializedName("song_pics")
    private String songPics;
    @Expose
    @SerializedName("default_pic")
    private String defaultPic;
    @Expose
    @SerializedName("player_api")
    private String playerApi;
    @Expose
    @SerializedName("news_api")
    private String newsApi;
    @Expose
    @SerializedName("player_brand")
    private String playerBrand;
    /**
     * Stored in the parcel as one byte, 1 for true and 0 for false; the reading side takes any
     * non-zero byte as true.
     */
    @Expose
    @SerializedName("wr_lst_repeat_premium")
    private boolean repeatPremium;
    /**
     * writeToParcel passes this to writeInt, which unboxes it, so it must be non-null before
     * parceling; after a parcel round trip it is always non-null.
     */
    @Expose
    @SerializedName("id_brand")
    private Integer idBrand;

    /**
     * Starts as an empty list, so it stays empty rather than null when the JSON has no webradios
     * key.
     */
    @Expose
    @SerializedName("webradios")
    private ArrayList<WebRadios> webRadioses = new ArrayList<WebRadios>();

    public Setup() {}

    public String getPlayerPics() {
        return playerPics;
    }

    public void setPlayerPics(String playerPics) {
        this.playerPics = playerPics;
    }

    public String getRadioPics() {
        return radioPics;
    }

    public void setRadioPics(String radioPics) {
        this.radioPics = radioPics;
    }

    public String getSongPics() {
        return songPics;
    }

    public void setSongPics(String songPics) {
        this.songPics = songPics;
    }

    public String getDefaultPic() {
        return defaultPic;
    }

    public void setDefaultPic(String defaultPic) {
        this.defaultPic = defaultPic;
    }

    public String getPlayerApi() {
        return playerApi;
    }

    public void setPlayerApi(String playerApi) {
        this.playerApi = playerApi;
    }

    public String getNewsApi() {
        return newsApi;
    }

    public void setNewsApi(String newsApi) {
        this.newsApi = newsApi;
    }

    public String getPlayerBrand() {
        return playerBrand;
    }

    public void setPlayerBrand(String playerBrand) {
        this.playerBrand = playerBrand;
    }

    public boolean getRepeatPremium() {
        return repeatPremium;
    }

    public void setRepeatPremium(boolean repeatPremium) {
        this.repeatPremium = repeatPremium;
    }

    public Integer getIdBrand() {
        return idBrand;
    }

    public void setIdBrand(Integer idBrand) {
        this.idBrand = idBrand;
    }

    /**
     * Returns the stored list itself, so changes made through it change this Setup.
     */
    public List<WebRadios> getWebRadioses() {
        return webRadioses;
    }

    public void setWebRadioses(ArrayList<WebRadios> webRadioses) {
        this.webRadioses = webRadioses;
    }

    /**
     * Parcelable methods
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads back in writeToParcel's order; adding or moving a field on one side only would shift
     * every later read.
     */
    public Setup(Parcel in) {
        this.playerPics = in.readString();
        this.radioPics = in.readString();
        this.songPics = in.readString();
        this.defaultPic = in.readString();
        this.playerApi = in.readString();
        this.newsApi = in.readString();
        this.playerBrand = in.readString();
        this.repeatPremium = in.readByte() != 0;
        this.idBrand = in.readInt();
        // The WebRadios class loader lets the parcel rebuild the list's elements; readArrayList
        // returns a raw ArrayList that is assigned to the typed field unchecked.
        this.webRadioses = in.readArrayList(WebRadios.class.getClassLoader());
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(playerPics);
        dest.writeString(radioPics);
        dest.writeString(songPics);
        dest.writeString(defaultPic);
        dest.writeString(playerApi);
        dest.writeString(newsApi);
        dest.writeString(playerBrand);
        dest.writeByte((byte) (repeatPremium ? 1 : 0));
        dest.writeInt(idBrand);
        // writeList writes the size followed by each element, so every entry must be a type a
        // Parcel can write.
        dest.writeList(webRadioses);
    }

    /**
     * Lets the platform rebuild Setup objects and arrays from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<Setup> CREATOR = new Creator<Setup>() {
        @Override
        public Setup createFromParcel(Parcel source) {
            return new Setup(source);
        }

        @Override
        public Setup[] newArray(int size) {
            return new Setup[size];
        }
    };

}
