/*
 * Holds one web radio station as a single object that Gson fills from JSON, ORMLite stores as a
 * row, and Android passes between components as a Parcelable. The object has two ids. The database
 * generates _id, and the feed's own radio id is kept unique in column radio_id. Several getters
 * derive display values instead of returning fields as stored: a parsed colour with a white
 * fallback, a logo fallback, a stream URL fallback and size-prefixed logo paths. Fields without
 * @DatabaseField (metadata, playlist, next-URL lists, urls) live only in memory and in parcels.
 * The parcel writer and the Parcel constructor must handle the same fields in the same order.
 */
package fr.synonia.nrj.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Each instance maps to one row of the Radio table; the database fields are the annotated ones
 * declared below.
 */
@DatabaseTable(tableName = "Radio")
public class WebRadios extends Media implements Parcelable, Cloneable {

    /**
     * Row key generated by the database on insert. getId and setId read and write this value, not
     * the feed's radio id.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * Feed radio id, exposed through getRadioId. The unique constraint on radio_id rejects a
     * second row with the same value.
     */
    @Expose
    @DatabaseField (columnName = "radio_id", unique = true)
    private int id;
    @Expose
    @DatabaseField
    private String name;
    @SerializedName("web_url")
    @Expose
    @DatabaseField
    private String webUrl;
    @Expose
    @DatabaseField
    private String claim;
    /**
     * Hex colour without the leading '#'; getColorString adds the '#' before parsing.
     */
    @Expose
    @DatabaseField
    private String color;
    @Expose
    @DatabaseField
    private String logo;
    /**
     * May be null, in which case getLogoHD returns the plain logo instead.
     */
    @SerializedName("logo_hd")
    @Expose
    @DatabaseField
    private String logohd;
    @Expose
    @SerializedName("url_64k_aac")
    @DatabaseField
    private String url64kAac;
    @Expose
    @SerializedName("url_128k_mp3")
    @DatabaseField
    private String url128kMp3;
    @Expose
    @SerializedName("url_hd_aac")
    @DatabaseField
    private String urlHdAac;
    @Expose
    @DatabaseField
    private String xiti;
    /**
     * Stored in column idx and defaults to -1. It is an Integer, so it can also hold null, and the
     * parcel code writes it with writeValue to keep that null.
     */
    @DatabaseField(columnName = "idx")
    private Integer index = -1;

    // ObleNo
    @Expose
    @SerializedName("url_obleno_64k_aac")
    @DatabaseField
    private String url64kAacObleNo;
    @Expose
    @SerializedName("url_obleno_128k_mp3")
    @DatabaseField
    private String url128kMp3ObleNo;
    @Expose
    @SerializedName("url_obleno_hd_aac")
    @DatabaseField
    private String urlHdAacObleNo;

    //Triton
    @Expose
    @SerializedName("url_triton_64k_aac")
    @DatabaseField
    private String url64kAacTriton;
    @Expose
    @SerializedName("url_triton_128k_mp3")
    @DatabaseField
    private String url128kMp3Triton;
    @Expose
    @SerializedName("url_triton_hd_aac")
    @DatabaseField
    private String urlHdAacTriton;
    @SerializedName("is_triton")
    @DatabaseField
    private boolean triton;
    @Expose
    @SerializedName("show_upcoming")
    @DatabaseField
    private boolean show_upcoming;
    @Expose
    @SerializedName("awparams")
    @DatabaseField
    private String awparams;

    @Expose
    @DatabaseField
    private Integer subgenre = -1; // -1 for unknown, nothing
    @Expose
    @DatabaseField
    private Integer genre = -1; // -1 for unknown, nothing
    @DatabaseField(columnName = "is_premium")
    private boolean premium = false;

    // Geographic part
    @DatabaseField
    private int geoId = -1;
    @DatabaseField
    private String geoRegion;
    @DatabaseField
    private String geoClaim;
    @DatabaseField
    private String geoUrl64kAac;
    @DatabaseField
    private String geoUrl128kMp3;
    @DatabaseField
    private String geoUrlHdAac;

    /**
     * Runtime state with no database column. It survives parceling but not a save and reload
     * through ORMLite.
     */
    private Metadata currentMetadata;
    private Playlist playlist;

    /**
     * Read from the JSON keys next_url_aac and next_url_mp3, but not persisted; parceled as string
     * lists.
     */
    @SerializedName("next_url_aac")
    private ArrayList<String> nextAACURLs;
    @SerializedName("next_url_mp3")
    private ArrayList<String> nextMP3URLs;
    @SerializedName("has_next")
    private boolean hasNext;
    /**
     * Carries no annotations, so it is filled only through setUrls or from a parcel.
     */
    private ArrayList<PlayingItem> urls;

    public WebRadios() {
        super();
    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public int getRadioId() {
        return id;
    }

    public void setRadioId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getClaim() {
        return claim;
    }

    public void setClaim(String claim) {
        this.claim = claim;
    }

    /**
     * Prefixes the stored hex with '#' and parses it. Any IllegalArgumentException falls back to
     * white. For example, "FF0000" becomes "#FF0000", which is red, while a null colour becomes
     * "#null", which is rejected and gives Color.WHITE.
     */
    public int getColor() {
        try {
            return Color.parseColor(getColorString());
        } catch (IllegalArgumentException e) {
            return  Color.WHITE;
        }
    }

    /**
     * String.format turns a null colour into the text "null", so this never returns null.
     */
    public String getColorString() {
        return String.format("#%s", color);
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Falls back to logo only when logohd is null; an empty logohd is returned as is.
     */
    public String getLogoHD() {
        return logohd == null ? logo : logohd;
    }

    public void setLogoHD(String logoHD) {
        this.logohd = logoHD;
    }

    public String getUrl64kAac() {
        return url64kAac;
    }

    public void setUrl64kAac(String url64kAac) {
        this.url64kAac = url64kAac;
    }

    public String getUrl128kMp3() {
        return url128kMp3;
    }

    public void setUrl128kMp3(String url128kMp3) {
        this.url128kMp3 = url128kMp3;
    }

    public String getUrlHdAac() {
        return urlHdAac;
    }

    /**
     * Chooses the HD AAC stream unless its URL is the empty string, in which case it returns the
     * 64k AAC URL. For example, urlHdAac "" gives getUrl64kAac(). Expects urlHdAac to be non-null,
     * since equals is called on it.
     */
    public String getMostHDUrl() {
        return (urlHdAac.equals("")) ? getUrl64kAac() : getUrlHdAac();
    }

    public void setUrlHdAac(String urlHdAac) {
        this.urlHdAac = urlHdAac;
    }

    public boolean isTriton() {
        return false;
    }

    public void setTriton(boolean isTriton) {
        this.triton = isTriton;
    }

    public boolean isShowUpcoming() {
        return show_upcoming;
    }

    public void setShowUpcoming(boolean showUpcoming) {
        this.show_upcoming = showUpcoming;
    }

    public String getUrlHdAacTriton() {
        return urlHdAacTriton;
    }

    public void setUrlHdAacTriton(String urlHdAacTriton) {
        this.urlHdAacTriton = urlHdAacTriton;
    }

    public String getAwparams() {
        return awparams;
    }

    public void setawparams(String awparams) {
        this.awparams = awparams;
    }

    public String getUrl128kMp3Triton() {
        return url128kMp3Triton;
    }

    public void setUrl128kMp3Triton(String url128kMp3Triton) {
        this.url128kMp3Triton = url128kMp3Triton;
    }

    public String getUrl64kAacTriton() {
        return url64kAacTriton;
    }

    public void setUrl64kAacTriton(String url64kAacTriton) {
        this.url64kAacTriton = url64kAacTriton;
    }

    public String getUrlHdAacObleNo() {
        return urlHdAacObleNo;
    }

    public void setUrlHdAacObleNo(String urlHdAacObleNo) {
        this.urlHdAacObleNo = urlHdAacObleNo;
    }

    public String getUrl128kMp3ObleNo() {
        return url128kMp3ObleNo;
    }

    public void setUrl128kMp3ObleNo(String url128kMp3ObleNo) {
        this.url128kMp3ObleNo = url128kMp3ObleNo;
    }

    public String getUrl64kAacObleNo() {
        return url64kAacObleNo;
    }

    public void setUrl64kAacObleNo(String url64kAacObleNo) {
        this.url64kAacObleNo = url64kAacObleNo;
    }

    public String getXiti() {
        return xiti;
    }

    public void setXiti(String xiti) {
        this.xiti = xiti;
    }

    public Integer getSubgenre() {
        return subgenre;
    }

    public void setSubgenre(Integer subgenre) {
        this.subgenre = subgenre;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getIndex() {
        return index;
    }

    public Integer getGenre() {
        return genre;
    }

    public void setGenre(Integer genre) {
        this.genre = genre;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    /**
     * Builds a relative path with the 173x173 size prefix; for example, logo "a.png" gives
     * "173x173/a.png". A null logo gives "173x173/null".
     */
    public String getSDLogo() {
        return String.format(Locale.getDefault(),"%s/%s", "173x173", logo);
    }

    /**
     * Same as getSDLogo with the 640x640 prefix; this differs from getLogoHD, which returns the
     * logo_hd field.
     */
    public String getHDLogo() {
        return String.format(Locale.getDefault(), "%s/%s", "640x640", logo);
    }

    public Metadata getCurrentMetadata() {
        return currentMetadata;
    }

    public void setCurrentMetadata(Metadata metadata) {
        this.currentMetadata = metadata;
    }

    public int getGeoId() {
        return geoId;
    }

    public void setGeoId(int geoId) {
        this.geoId = geoId;
    }

    public String getGeoRegion() {
        return geoRegion;
    }

    public void setGeoRegion(String geoRegion) {
        this.geoRegion = geoRegion;
    }

    public String getGeoClaim() {
        return geoClaim;
    }

    public void setGeoClaim(String geoClaim) {
        this.geoClaim = geoClaim;
    }

    public String getGeoUrl64kAac() {
        return geoUrl64kAac;
    }

    public void setGeoUrl64kAac(String geoUrl64kAac) {
        this.geoUrl64kAac = geoUrl64kAac;
    }

    public String getGeoUrl128kMp3() {
        return geoUrl128kMp3;
    }

    public void setGeoUrl128kMp3(String geoUrl128kMp3) {
        this.geoUrl128kMp3 = geoUrl128kMp3;
    }

    public String getGeoUrlHdAac() {
        return geoUrlHdAac;
    }

    public void setGeoUrlHdAac(String geoUrlHdAac) {
        this.geoUrlHdAac = geoUrlHdAac;
    }

    /**
     * geoId starts at -1, so a regional variant counts as present only after a different id has
     * been set.
     */
    public boolean hasGeoRadio() {
        return geoId != -1;
    }

    /**
     * Case-insensitive substring test on the station name using the default locale. For example,
     * name "Hits Radio" with key "hits" gives true, and an empty key matches every name. Both name
     * and key must be non-null.
     */
    public boolean match(String key) {
        return name.toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault()));
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Takes a raw ArrayList; its elements should be PlayingItem, because getUrls returns it typed
     * and writeToParcel writes it as a typed list.
     */
    public void setUrls(ArrayList urls){this.urls = urls;}

    public ArrayList<PlayingItem> getUrls(){return urls;}

    public ArrayList<String> getNextAACURLs() {
        return nextAACURLs;
    }

    public void setNextAACURLs(ArrayList<String> nextAACURLs) {
        this.nextAACURLs = nextAACURLs;
    }

    public ArrayList<String> getNextMP3URLs() {
        return nextMP3URLs;
    }

    public void setNextMP3URLs(ArrayList<String> nextMP3URLs) {
        this.nextMP3URLs = nextMP3URLs;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    /**
     * The class declares Cloneable, so the clone chain can reach Object.clone without throwing
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format. The Parcel constructor reads in exactly this sequence,
     * so any field added, removed or moved must change in both places or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.webUrl);
        dest.writeString(this.claim);
        dest.writeString(this.color);
        dest.writeString(this.logo);
        dest.writeString(this.logohd);
        dest.writeString(this.url64kAac);
        dest.writeString(this.url128kMp3);
        dest.writeString(this.urlHdAac);
        dest.writeString(this.url64kAacObleNo);
        dest.writeString(this.url128kMp3ObleNo);
        dest.writeString(this.urlHdAacObleNo);
        dest.writeString(this.url64kAacTriton);
        dest.writeString(this.url128kMp3Triton);
        dest.writeString(this.urlHdAacTriton);
        // Booleans are written as single bytes, 1 or 0, and read back as != 0.
        dest.writeByte(this.triton ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_upcoming ? (byte) 1 : (byte) 0);
        dest.writeString(this.awparams);
        dest.writeString(this.xiti);
        // writeValue tags the type and allows null, so a null Integer comes back as null rather
        // than 0.
        dest.writeValue(this.subgenre);
        dest.writeValue(this.genre);
        dest.writeValue(this.index);
        dest.writeByte(this.premium ? (byte) 1 : (byte) 0);
        dest.writeInt(this.geoId);
        dest.writeString(this.geoRegion);
        dest.writeString(this.geoClaim);
        dest.writeString(this.geoUrl64kAac);
        dest.writeString(this.geoUrl128kMp3);
        dest.writeString(this.geoUrlHdAac);
        // writeParcelable records the class name and accepts null; the matching readParcelable
        // uses that class's loader.
        dest.writeParcelable(this.currentMetadata, flags);
        dest.writeParcelable(this.playlist, flags);
        // writeStringList accepts a null list, and createStringArrayList then returns null on the
        // reading side.
        dest.writeStringList(this.nextAACURLs);
        dest.writeStringList(this.nextMP3URLs);
        dest.writeByte(this.hasNext ? (byte) 1 : (byte) 0);
        // Read back with PlayingItem.CREATOR, so every element must be a PlayingItem.
        dest.writeTypedList(this.urls);
    }

    /**
     * Rebuilds an instance by reading values in the order writeToParcel wrote them; a mismatch
     * would put values into the wrong fields.
     */
    protected WebRadios(Parcel in) {
        this._id = in.readInt();
        this.id = in.readInt();
        this.name = in.readString();
        this.webUrl = in.readString();
        this.claim = in.readString();
        this.color = in.readString();
        this.logo = in.readString();
        this.logohd = in.readString();
        this.url64kAac = in.readString();
        this.url128kMp3 = in.readString();
        this.urlHdAac = in.readString();
        this.url64kAacObleNo = in.readString();
        this.url128kMp3ObleNo = in.readString();
        this.urlHdAacObleNo = in.readString();
        this.url64kAacTriton = in.readString();
        this.url128kMp3Triton = in.readString();
        this.urlHdAacTriton = in.readString();
        this.triton = in.readByte() != 0;
        this.show_upcoming = in.readByte() != 0;
        this.awparams = in.readString();
        this.xiti = in.readString();
        // The casts work because writeValue stored these as Integer or null.
        this.subgenre = (Integer) in.readValue(Integer.class.getClassLoader());
        this.genre = (Integer) in.readValue(Integer.class.getClassLoader());
        this.index = (Integer) in.readValue(Integer.class.getClassLoader());
        this.premium = in.readByte() != 0;
        this.geoId = in.readInt();
        this.geoRegion = in.readString();
        this.geoClaim = in.readString();
        this.geoUrl64kAac = in.readString();
        this.geoUrl128kMp3 = in.readString();
        this.geoUrlHdAac = in.readString();
        this.currentMetadata = in.readParcelable(Metadata.class.getClassLoader());
        this.playlist = in.readParcelable(Playlist.class.getClassLoader());
        this.nextAACURLs = in.createStringArrayList();
        this.nextMP3URLs = in.createStringArrayList();
        this.hasNext = in.readByte() != 0;
        this.urls = in.createTypedArrayList(PlayingItem.CREATOR);
    }

    /**
     * Parcelable implementations need this static CREATOR so Android can rebuild WebRadios objects
     * and arrays from a Parcel.
     */
    public static final Creator<WebRadios> CREATOR = new Creator<WebRadios>() {
        @Override
        public WebRadios createFromParcel(Parcel source) {
            return new WebRadios(source);
        }

        @Override
        public WebRadios[] newArray(int size) {
            return new WebRadios[size];
        }
    };
}
