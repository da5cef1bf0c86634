/*
 * Describes a stream to play: its URL, MIME type and three flags (isHD, isGeo, isTriton), set
 * through setters after the empty constructor and carried between Android components as a
 * Parcelable. Unlike the other models here it has no Gson annotations.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayingItem implements Parcelable {
    private String url, mimeType;
    private boolean isHD, isGeo, isTriton;

    public PlayingItem(){}

    /**
     * Reads url, the three flags, then mimeType, the order writeToParcel uses; swapping two reads
     * would silently mix up the flags.
     */
    public PlayingItem(Parcel in) {
        url = in.readString();
        isHD = in.readByte() != 0;
        isGeo = in.readByte() != 0;
        isTriton = in.readByte() != 0;
        mimeType = in.readString();
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeTypes) {
        mimeType = mimeTypes;
    }

    public boolean isHD() {
        return isHD;
    }

    public void setIsHD(boolean isHD) {
        this.isHD = isHD;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isGeo() {
        return isGeo;
    }

    public void setIsGeo(boolean isGeo) {
        this.isGeo = isGeo;
    }

    public boolean isTriton() {
        return isTriton;
    }

    public void setIsTriton(boolean isTriton) {
        this.isTriton = isTriton;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // Each flag becomes one byte, 1 for true and 0 for false, matching the != 0 test when
        // reading back.
        dest.writeByte((byte) (isHD ? 1 : 0));
        dest.writeByte((byte) (isGeo ? 1 : 0));
        dest.writeByte((byte) (isTriton ? 1 : 0));
        dest.writeString(mimeType);
    }

    public static final Parcelable.Creator<PlayingItem> CREATOR = new Parcelable.Creator<PlayingItem>() {
        @Override
        public PlayingItem createFromParcel(Parcel in) {
            return new PlayingItem(in);
        }

        @Override
        public PlayingItem[] newArray(int size) {
            return new PlayingItem[size];
        }
    };
}
