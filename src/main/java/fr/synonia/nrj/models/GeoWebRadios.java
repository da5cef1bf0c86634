package fr.synonia.nrj.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The regional variant of the premium radio for the listener's position (getPremium): its id,
 * logo, claim, region and stream urls.
 */
public class GeoWebRadios {

    @Expose
    private int id;
    @Expose
    private String logo;
    @Expose
    private String claim;
    @Expose
    private String region;
    @Expose
    @SerializedName("url_64k_aac")
    private String url64kAac;
    @Expose
    @SerializedName("url_128k_mp3")
    private String url128kMp3;
    @Expose
    @SerializedName("url_hd_aac")
    private String urlHdAac;

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getClaim() {
        return claim;
    }

    public String getRegion() {
        return region;
    }

    public String getUrl64kAac() {
        return url64kAac;
    }

    public String getUrl128kMp3() {
        return url128kMp3;
    }

    public String getUrlHdAac() {
        return urlHdAac;
    }
}
