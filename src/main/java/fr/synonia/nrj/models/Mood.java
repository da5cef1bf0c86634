package fr.synonia.nrj.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The mood of the moment: a label and the ids of the radios suggested for it.
 */
public class Mood {

    @Expose
    private String label;
    @Expose
    @SerializedName("webradios")
    private ArrayList<Integer> webRadioses = new ArrayList<>();

    public String getLabel() {
        return label;
    }

    public ArrayList<Integer> getWebRadioses() {
        return webRadioses;
    }
}
