/*
 * Describes one live video stream for a web radio: its id, name, logo, claim, promo text, HLS
 * stream URL, promo, start and end times, and background and foreground colours. Gson maps each
 * field from its snake-case JSON key through SerializedName, and every value except the id stays a
 * raw string, so no date or colour is parsed in this class. The fields are public and also wrapped
 * by getters and setters, so callers may use either. As a Parcelable, writeToParcel and the Parcel
 * constructor move the id and the ten strings in one fixed order.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveVideo implements Parcelable {

    @SerializedName("id_webradio")
    public int radioId;

    @SerializedName("name")
    public String name;

    @SerializedName("logo")
    public String logoURLString;

    @SerializedName("claim")
    public String claim;

    @SerializedName("promo_text")
    public String promoText;

    @SerializedName("url_stream_hls")
    public String urlString;

    /**
     * The three date fields keep the JSON text as received; none is parsed here, so their format
     * is whatever the JSON carries.
     */
    @SerializedName("promo_date_start")
    public String promoStartDateString;

    @SerializedName("date_start")
    public String startDateString;

    @SerializedName("date_end")
    public String endDateString;

    /**
     * Colour values are kept as text, exactly as received.
     */
    @SerializedName("color_bg")
    public String backgroundColorString;

    @SerializedName("color_fg")
    public String foregroundColorString;

    /**
     * Static flags shared by every LiveVideo; they are not written to the parcel, and nothing in
     * this class reads them.
     */
    public static boolean debugPromo = false;
    public static boolean debugLive = false;

    public String getForegroundColorString() {
        return foregroundColorString;
    }

    public void setForegroundColorString(String foregroundColorString) {
        this.foregroundColorString = foregroundColorString;
    }

    public String getBackgroundColorString() {
        return backgroundColorString;
    }

    public void setBackgroundColorString(String backgroundColorString) {
        this.backgroundColorString = backgroundColorString;
    }

    public String getEndDateString() {
        return endDateString;
    }

    public void setEndDateString(String endDateString) {
        this.endDateString = endDateString;
    }

    public String getStartDateString() {
        return startDateString;
    }

    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }

    public String getPromoStartDateString() {
        return promoStartDateString;
    }

    public void setPromoStartDateString(String promoStartDateString) {
        this.promoStartDateString = promoStartDateString;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getPromoText() {
        return promoText;
    }

    public void setPromoText(String promoText) {
        this.promoText = promoText;
    }

    public String getClaim() {
        return claim;
    }

    public void setClaim(String claim) {
        this.claim = claim;
    }

    public String getLogoURLString() {
        return logoURLString;
    }

    public void setLogoURLString(String logoURLString) {
        this.logoURLString = logoURLString;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRadioId() {
        return radioId;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    /**
     * Used when the fields are set by hand or by deserialization; until then every field stays
     * null or 0.
     */
    public LiveVideo(){

    }

    /**
     * Reads radioId and then the ten strings in the order writeToParcel writes them, so a field
     * moved on one side must move on the other.
     */
    public LiveVideo(Parcel source){

        radioId = source.readInt();
        name = source.readString();
        logoURLString = source.readString();
        claim = source.readString();
        promoText = source.readString();
        urlString = source.readString();
        promoStartDateString = source.readString();
        startDateString = source.readString();
        endDateString = source.readString();
        backgroundColorString = source.readString();
        foregroundColorString = source.readString();
    }

    public static final Parcelable.Creator<LiveVideo> CREATOR = new Parcelable.Creator<LiveVideo>() {
        @Override
        public LiveVideo createFromParcel(Parcel source) {
            return new LiveVideo(source);
        }

        @Override
        public LiveVideo[] newArray(int size) {
            return new LiveVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The id goes first as an int, followed by the strings from name through
     * foregroundColorString; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(radioId);
        dest.writeString(name);
        dest.writeString(logoURLString);
        dest.writeString(claim);
        dest.writeString(promoText);
        dest.writeString(urlString);
        dest.writeString(promoStartDateString);
        dest.writeString(startDateString);
        dest.writeString(endDateString);
        dest.writeString(backgroundColorString);
        dest.writeString(foregroundColorString);
    }
}
