/*
 * Carries ad settings: a site ID, a timeout, banner visible and invisible times, and a page ID
 * with a format ID for each placement (interstitial, interstitial wall, home, freq, podcasts and
 * podcast banners). Gson fills it by field name, since no @SerializedName is given, so the JSON
 * keys must match the names exactly, case included. It crosses components as a Parcelable whose
 * constructor and writeToParcel share one fixed order of sixteen values.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class SmartConfig implements Parcelable {

    /**
     * Int fields stay 0 when the JSON has no matching key, so a 0 here can't be told apart from a
     * missing value.
     */
    @Expose
    private int siteID;
    @Expose
    private int timeout;
    @Expose
    private int bannerVisibleTime;
    @Expose
    private int bannerInvisibleTime;

    /**
     * Page IDs are kept as strings while their format IDs are ints; each string stays null if its
     * key is missing.
     */
    @Expose
    private String interstitialPageID;
    @Expose
    private int interstitialFormatID;

    @Expose
    private String interstitialWallPageID;
    @Expose
    private int interstitialWallFormatID;

    @Expose
    private String bannerHomePageID;
    @Expose
    private int bannerHomeFormatID;

    @Expose
    private String bannerFreqPageID;
    @Expose
    private int bannerFreqFormatID;

    @Expose
    private String bannerPodcastsPageID;
    @Expose
    private int bannerPodcastsFormatID;

    @Expose
    private String bannerPodcastPageID;
    @Expose
    private int bannerPodcastFormatID;

    /**
     * Used by Gson and by callers that fill the fields through setters.
     */
    public SmartConfig() {}

    /**
     * Accessor order in the class has no effect; only the order of reads and writes in the parcel
     * methods matters.
     */
    public int getBannerPodcastFormatID() {
        return bannerPodcastFormatID;
    }

    public void setBannerPodcastFormatID(int bannerPodcastFormatID) {
        this.bannerPodcastFormatID = bannerPodcastFormatID;
    }

    public int getSiteID() {
        return siteID;
    }

    public void setSiteID(int siteID) {
        this.siteID = siteID;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getBannerVisibleTime() {
        return bannerVisibleTime;
    }

    public void setBannerVisibleTime(int bannerVisibleTime) {
        this.bannerVisibleTime = bannerVisibleTime;
    }

    public int getBannerInvisibleTime() {
        return bannerInvisibleTime;
    }

    public void setBannerInvisibleTime(int bannerInvisibleTime) {
        this.bannerInvisibleTime = bannerInvisibleTime;
    }

    public String getInterstitialPageID() {
        return interstitialPageID;
    }

    public void setInterstitialPageID(String interstitialPageID) {
        this.interstitialPageID = interstitialPageID;
    }

    public int getInterstitialFormatID() {
        return interstitialFormatID;
    }

    public void setInterstitialFormatID(int interstitialFormatID) {
        this.interstitialFormatID = interstitialFormatID;
    }

    public String getInterstitialWallPageID() {
        return interstitialWallPageID;
    }

    public void setInterstitialWallPageID(String interstitialWallPageID) {
        this.interstitialWallPageID = interstitialWallPageID;
    }

    public int getInterstitialWallFormatID() {
        return interstitialWallFormatID;
    }

    public void setInterstitialWallFormatID(int interstitialWallFormatID) {
        this.interstitialWallFormatID = interstitialWallFormatID;
    }

    public String getBannerHomePageID() {
        return bannerHomePageID;
    }

    public void setBannerHomePageID(String bannerHomePageID) {
        this.bannerHomePageID = bannerHomePageID;
    }

    public int getBannerHomeFormatID() {
        return bannerHomeFormatID;
    }

    public void setBannerHomeFormatID(int bannerHomeFormatID) {
        this.bannerHomeFormatID = bannerHomeFormatID;
    }

    public String getBannerFreqPageID() {
        return bannerFreqPageID;
    }

    public void setBannerFreqPageID(String bannerFreqPageID) {
        this.bannerFreqPageID = bannerFreqPageID;
    }

    public int getBannerFreqFormatID() {
        return bannerFreqFormatID;
    }

    public void setBannerFreqFormatID(int bannerFreqFormatID) {
        this.bannerFreqFormatID = bannerFreqFormatID;
    }

    public String getBannerPodcastsPageID() {
        return bannerPodcastsPageID;
    }

    public void setBannerPodcastsPageID(String bannerPodcastsPageID) {
        this.bannerPodcastsPageID = bannerPodcastsPageID;
    }

    public int getBannerPodcastsFormatID() {
        return bannerPodcastsFormatID;
    }

    public void setBannerPodcastsFormatID(int bannerPodcastsFormatID) {
        this.bannerPodcastsFormatID = bannerPodcastsFormatID;
    }

    public String getBannerPodcastPageID() {
        return bannerPodcastPageID;
    }

    public void setBannerPodcastPageID(String bannerPodcastPageID) {
        this.bannerPodcastPageID = bannerPodcastPageID;
    }

    /**
     * Parcelable methods
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Reads the sixteen values in writeToParcel's order: four ints, then for each placement its
     * page ID string followed by its format ID int. Swapping two reads of the same type would not
     * fail, but would silently put values into the wrong fields.
     */
    public SmartConfig(Parcel in) {
        this.siteID = in.readInt();
        this.timeout = in.readInt();
        this.bannerVisibleTime = in.readInt();
        this.bannerInvisibleTime = in.readInt();
        // A page ID written as null comes back null from readString.
        this.interstitialPageID = in.readString();
        this.interstitialFormatID = in.readInt();
        this.interstitialWallPageID = in.readString();
        this.interstitialWallFormatID = in.readInt();
        this.bannerHomePageID = in.readString();
        this.bannerHomeFormatID = in.readInt();
        this.bannerFreqPageID = in.readString();
        this.bannerFreqFormatID = in.readInt();
        this.bannerPodcastsPageID = in.readString();
        this.bannerPodcastsFormatID = in.readInt();
        this.bannerPodcastPageID = in.readString();
        this.bannerPodcastFormatID = in.readInt();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The order here defines the parcel layout; any new field must be added at the same place
        // in the Parcel constructor.
        dest.writeInt(siteID);
        dest.writeInt(timeout);
        dest.writeInt(bannerVisibleTime);
        dest.writeInt(bannerInvisibleTime);
        // Each placement is written as a string then an int, matching the paired reads in the
        // constructor.
        dest.writeString(interstitialPageID);
        dest.writeInt(interstitialFormatID);
        dest.writeString(interstitialWallPageID);
        dest.writeInt(interstitialWallFormatID);
        dest.writeString(bannerHomePageID);
        dest.writeInt(bannerHomeFormatID);
        dest.writeString(bannerFreqPageID);
        dest.writeInt(bannerFreqFormatID);
        dest.writeString(bannerPodcastsPageID);
        dest.writeInt(bannerPodcastsFormatID);
        dest.writeString(bannerPodcastPageID);
        dest.writeInt(bannerPodcastFormatID);
    }

    /**
     * Lets the platform rebuild SmartConfig objects and arrays from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<SmartConfig> CREATOR = new Creator<SmartConfig>() {
        @Override
        public SmartConfig createFromParcel(Parcel source) {
            return new SmartConfig(source);
        }

        @Override
        public SmartConfig[] newArray(int size) {
            return new SmartConfig[size];
        }
    };
}
