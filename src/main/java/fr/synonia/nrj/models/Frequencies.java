/*
 * Wraps the list of Frequency entries read from the JSON key data, and passes that list between
 * Android components as a Parcelable.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Frequencies implements Parcelable {

    @Expose
    @SerializedName("data")
    private ArrayList<Frequency> frequencies;

    public Frequencies(Parcel in){

        // Reads back the list written by writeList, using Frequency's class loader to rebuild its
        // elements.
        frequencies = in.readArrayList(Frequency.class.getClassLoader());

    }

    /**
     * Leaves frequencies null until setFrequencies or deserialization fills it.
     */
    public Frequencies(){}

    public ArrayList<Frequency> getFrequencies() {
        return frequencies;
    }

    public void setFrequencies(ArrayList<Frequency> frequencies) {
        this.frequencies = frequencies;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(frequencies);
    }

    public static final Parcelable.Creator<Frequencies> CREATOR = new Parcelable.Creator<Frequencies>(){

        @Override
        public Frequencies createFromParcel(Parcel source) {
            return new Frequencies(source);
        }

        @Override
        public Frequencies[] newArray(int size) {
            return new Frequencies[size];
        }
    };
}
