/*
 * Gson target for a response that carries an ArtistsList under the JSON key data, alongside the
 * now and took values that come with it. The empty constructor lets the object be built before the
 * exposed fields are filled.
 */
package fr.synonia.nrj.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArtistsBody {

    @Expose
    @SerializedName("data")
    private ArtistsList artistsList;

    @Expose
    private Long now;

    @Expose
    private Integer took;

    public ArtistsBody(){}

    public ArtistsList getArtistsList() {
        return artistsList;
    }

    public void setArtistsList(ArtistsList artistsList) {
        this.artistsList = artistsList;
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
