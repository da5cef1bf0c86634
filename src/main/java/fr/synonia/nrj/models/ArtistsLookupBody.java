/*
 * Gson target for a response that carries an ArtistsLookup under the JSON key data, alongside its
 * now and took values. The empty constructor lets the object be built before the exposed fields
 * are filled.
 */
package fr.synonia.nrj.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArtistsLookupBody {

    @Expose
    @SerializedName("data")
    private ArtistsLookup artistsLookup;

    @Expose
    private Long now;

    @Expose
    private Integer took;

    public ArtistsLookupBody(){}

    public ArtistsLookup getArtistsLookup() {
        return artistsLookup;
    }

    public void setArtistsLookup(ArtistsLookup artistsLookup) {
        this.artistsLookup = artistsLookup;
    }

    public Long getNow() {
        return now;
    }

    public void setNow(Long now) {
        this.now = now;
    }

    public Integer getTook() {
        return took;
    }

    public void setTook(Integer took) {
        this.took = took;
    }
}
