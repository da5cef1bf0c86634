/*
 * Holds a radio's track list with an id, an update time and a media mask. It is filled from JSON
 * by Gson, from explicit values, or from a Bundle of stream tags keyed by the constants below, and
 * is passed on as a Parcelable. getCurrentMetadata treats index 0 as the current track, which the
 * Bundle builder fills first.
 */
package fr.synonia.nrj.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;

public class Playlist extends Media implements Parcelable {
    /**
     * Bundle keys read by newInstance(WebRadios, Bundle); the CUSTOM_NEXT_ keys take a suffix 2 to
     * 8 for later upcoming tracks.
     */
    public static String CUSTOM_NEXT_ARTIST = "custom_next_artist";
    public static String CUSTOM_NEXT_COVER = "custom_next_cover";
    public static String CUSTOM_NEXT_TITLE = "custom_next_title";
    public static String CUSTOM_NEXT_CATEGORY = "custom_next_category";

    public static String CUSTOM_ORIGINAL_COVER = "custom_original_cover";
    public static String CUSTOM_ORIGINAL_CATEGORY = "custom_original_category";

    public static String CUE_TYPE = "cue_type";
    public static String CUE_TITLE = "cue_title";
    public static String CUE_TIME_DURATION = "cue_time_duration";
    public static String CUE_ICY_TITLE = "cue_icy_title";
    public static String CUE_TIME_START = "cue_time_start";

    public static String TRACK_ID = "track_id";
    public static String TRACK_ALBUM_NAME = "track_album_name";
    public static String TRACK_ARTIST_NAME = "track_artist_name";

    @Expose
    @SerializedName("id_playlst")
    private int id;

    @Expose
    @SerializedName("update_tm")
    private long updateTM;

    @Expose
    @SerializedName("media_mask")
    private int mediaMask;

    @Expose
    @SerializedName("itms")
    private ArrayList<Metadata> metadatas;

    /**
     * id starts at -1 and the list empty, so getCurrentMetadata returns null rather than failing
     * and callers can add to getMetadatas at once.
     */
    public Playlist() {
        this.id = -1;
        this.metadatas = new ArrayList<Metadata>();
    }

    /**
     * Same order as writeToParcel: id, updateTM, mediaMask, then the list, rebuilt with the
     * Metadata class loader.
     */
    public Playlist(Parcel in) {
        id = in.readInt();
        updateTM = in.readLong();
        mediaMask = in.readInt();
        metadatas = in.readArrayList(Metadata.class.getClassLoader());
    }

    public static Playlist newInstance(int id){
        Playlist p = new Playlist();
        p.setId(id);
        return p;
    }

    public static Playlist newInstance(int id, ArrayList<Metadata> metadatas, long ts){
        Playlist p = new Playlist();
        p.setId(id);
        p.setMetadatas(metadatas);
        p.setUpdateTM(ts);
        return p;
    }

    /**
     * A null bundle gives null, not an empty playlist. Entry 0 is the current track: artist from
     * TRACK_ARTIST_NAME, title from CUE_TITLE and the CUE_ICY_TITLE value into sg, with a cover
     * only when CUSTOM_ORIGINAL_COVER is present.
     */
    public static Playlist newInstance(WebRadios webRadio, Bundle bundle){
        if(bundle == null)
            return null;
        Playlist p = new Playlist();
        p.setId(webRadio.getRadioId());
        ArrayList<String> keysTag = new ArrayList<String>(bundle.keySet());
        Collections.sort(keysTag);
        Metadata m = new Metadata();
        m.setArtistName(bundle.getString(TRACK_ARTIST_NAME));
        m.setTitle(bundle.getString(CUE_TITLE));
        m.setSg(bundle.getString(CUE_ICY_TITLE));
        if(bundle.containsKey(CUSTOM_ORIGINAL_COVER))
            m.setCoverImage(bundle.getString(CUSTOM_ORIGINAL_COVER));
        p.getMetadatas().add(m);
        // Up to eight upcoming tracks, so the result holds one to nine entries. Slot 1 has no
        // suffix and the rest use the number, so i = 3 checks custom_next_artist3 and
        // custom_next_category3. A slot is kept only when its artist key exists and its category
        // is exactly "SONG"; skipped slots do not stop later ones.
        for(int i=1;i<=8;i++)
        {
            String suffix = i == 1 ? "" : String.format("%d",i);
            if(bundle.containsKey(CUSTOM_NEXT_ARTIST+suffix) && "SONG".equals(bundle.getString(CUSTOM_NEXT_CATEGORY+suffix)))
            {
                m = new Metadata();
                m.setArtistName(bundle.getString(CUSTOM_NEXT_ARTIST+suffix));
                m.setTitle(bundle.getString(CUSTOM_NEXT_TITLE+suffix));
                if(bundle.containsKey(CUSTOM_NEXT_COVER+suffix))
                    m.setCoverImage(bundle.getString(CUSTOM_NEXT_COVER+suffix));
                p.getMetadatas().add(m);
            }
        }
        return p;
    }

    public ArrayList<Metadata> getMetadatas() {
        return metadatas;
    }

    public void setMetadatas(ArrayList<Metadata> metadatas) {
        this.metadatas = metadatas;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUpdateTM() {
        return updateTM;
    }

    public void setUpdateTM(long updateTM) {
        this.updateTM = updateTM;
    }

    public int getMediaMask() {
        return mediaMask;
    }

    public void setMediaMask(int mediaMask) {
        this.mediaMask = mediaMask;
    }

    public Metadata getCurrentMetadata(){
        return getMetadatas().size() > 0 ? getMetadatas().get(0) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(updateTM);
        dest.writeInt(mediaMask);
        dest.writeList(metadatas);
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    @Override
    public String toString() {
        // The list prints through its own toString, which calls Metadata.toString for each entry.
        return "\n"+id+":\nupdateTM: "+updateTM+"\nmediaMask: "+mediaMask+"\nmetadatas: "+metadatas;
    }
}
