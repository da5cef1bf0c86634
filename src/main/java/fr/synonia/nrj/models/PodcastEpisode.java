/*
 * One podcast episode: audio URL, title and publication date from JSON through Gson, with its
 * parent Podcast attached in code. As a Parcelable it writes the Podcast first and then the three
 * strings, and the Parcel constructor reads them back in that same order.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PodcastEpisode extends Media implements Parcelable {
    @Expose
    @SerializedName("audioFile")
    private String url;
    @Expose
    private String title;
    @Expose
    private String publicationDate;
    private Podcast podcast;

    public PodcastEpisode() {
    }

    public PodcastEpisode(Parcel in) {
        // The Podcast class loader lets readParcelable find Podcast's CREATOR; a podcast written
        // as null comes back as null.
        podcast = in.readParcelable(Podcast.class.getClassLoader());
        publicationDate = in.readString();
        title = in.readString();
        url = in.readString();
    }

    public Podcast getPodcast() {
        return podcast;
    }

    /**
     * disableParcelableHierarchy runs on the podcast right after it is stored, so a null argument
     * is stored and then throws NullPointerException at this call.
     */
    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
        this.podcast.disableParcelableHierarchy();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(podcast, flags);
        dest.writeString(publicationDate);
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Creator<PodcastEpisode> CREATOR = new Creator<PodcastEpisode>() {
        @Override
        public PodcastEpisode createFromParcel(Parcel in) {
            return new PodcastEpisode(in);
        }

        @Override
        public PodcastEpisode[] newArray(int size) {
            return new PodcastEpisode[size];
        }
    };
}
