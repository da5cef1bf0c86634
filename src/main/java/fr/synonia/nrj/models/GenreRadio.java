/*
 * Pairs a web-radio id with its logo string, with both fields marked for Gson. Instances are built
 * directly through the two-argument constructor or from a parcel through CREATOR.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class GenreRadio implements Parcelable {

    public GenreRadio(int webradio, String logo) {
        this.webradio = webradio;
        this.logo = logo;
    }

    @Expose
    private int webradio;

    public int getWebradio() {
        return webradio;
    }

    public void setWebradio(int webradio) {
        this.webradio = webradio;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Expose
    private String logo;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the id and then the logo, the same order writeToParcel uses; swapping either side
     * would misread both fields.
     */
    protected GenreRadio(Parcel in) {
        this.webradio = in.readInt();
        this.logo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.webradio);
        dest.writeString(this.logo);
    }


    public static final Parcelable.Creator<GenreRadio> CREATOR = new Parcelable.Creator<GenreRadio>() {

        @Override
        public GenreRadio createFromParcel(Parcel source) {
            return new GenreRadio(source);
        }

        @Override
        public GenreRadio[] newArray(int size) {
            return new GenreRadio[size];
        }
    };

}
