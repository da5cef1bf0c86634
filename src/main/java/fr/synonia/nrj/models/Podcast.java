package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * A podcast show of the "podcasts" list, with its episodes. The read count is kept locally, from
 * the episode urls stored as read.
 */
public class Podcast implements Parcelable {

    @Expose
    private int id;
    @Expose
    private String title;
    @Expose
    private String picture;
    @Expose
    private ArrayList<PodcastEpisode> episodes = new ArrayList<>();

    private transient int readedEpisodes;
    /**
     * Cleared once an episode points back at this podcast: a Podcast written inside one of its
     * episodes then leaves its episodes out, which ends the loop podcast, episode, podcast.
     */
    private transient boolean parcelableHierarchy = true;
    private transient boolean writing;

    public Podcast() {
    }

    protected Podcast(Parcel in) {
        id = in.readInt();
        title = in.readString();
        picture = in.readString();
        readedEpisodes = in.readInt();
        if (in.readByte() != 0) {
            episodes = in.createTypedArrayList(PodcastEpisode.CREATOR);
        }
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public ArrayList<PodcastEpisode> getEpisodes() {
        return episodes;
    }

    public int getReadedEpisodes() {
        return readedEpisodes;
    }

    public void addReadEpisode() {
        readedEpisodes++;
    }

    public void removeReadEpisode() {
        readedEpisodes--;
    }

    public void resetReadedEpisodes() {
        readedEpisodes = 0;
    }

    public void disableParcelableHierarchy() {
        parcelableHierarchy = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(picture);
        dest.writeInt(readedEpisodes);
        boolean withEpisodes = parcelableHierarchy || !writing;
        dest.writeByte((byte) (withEpisodes ? 1 : 0));
        if (withEpisodes) {
            writing = true;
            try {
                dest.writeTypedList(episodes);
            } finally {
                writing = false;
            }
        }
    }

    public static final Creator<Podcast> CREATOR = new Creator<Podcast>() {
        @Override
        public Podcast createFromParcel(Parcel in) {
            return new Podcast(in);
        }

        @Override
        public Podcast[] newArray(int size) {
            return new Podcast[size];
        }
    };
}
