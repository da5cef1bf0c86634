/*
 * Holds an artist count together with its now and took values, and serves three uses at once. Gson
 * fills the exposed fields, ORMLite stores them as columns of the ArtistsCount table, and the
 * Parcelable code passes them between Android components in the order data, now, took.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ArtistsCount")
public class ArtistsCount implements Parcelable {

    @Expose
    @DatabaseField(columnName = "data")
    private Integer data;

    @Expose
    @DatabaseField(columnName = "now")
    private Long now;

    @Expose
    @DatabaseField(columnName = "took")
    private Integer took;

    public ArtistsCount(){

    }

    public ArtistsCount(Parcel in){
        data = in.readInt();
        now = in.readLong();
        took = in.readInt();
    }

    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boxed field is unboxed here to int, long and int, so all three need a value before the
     * object is parcelled. The constructor that reads a Parcel must keep the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(data);
        parcel.writeLong(now);
        parcel.writeInt(took);
    }

    public static final Parcelable.Creator<ArtistsCount> CREATOR = new Parcelable.Creator<ArtistsCount>(){

        @Override
        public ArtistsCount createFromParcel(Parcel source) {
            return new ArtistsCount(source);
        }

        @Override
        public ArtistsCount[] newArray(int size) {
            return new ArtistsCount[size];
        }
    };
}
