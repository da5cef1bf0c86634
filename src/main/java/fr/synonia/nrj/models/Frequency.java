package fr.synonia.nrj.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

/**
 * One FM transmitter: its city, the group (region) it is listed under, its frequency and its
 * position.
 */
public class Frequency implements Serializable {

    @Expose
    private String city;
    @Expose
    @SerializedName("group_name")
    private String groupName;
    @Expose
    private String frequency;
    @Expose
    private double latitude;
    @Expose
    private double longitude;

    public String getCity() {
        return city;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFrequency() {
        return frequency;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Case-insensitive test of the city name against the searched text, as WebRadios.match does.
     */
    public boolean match(String key) {
        return city.toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault()));
    }
}
