/*
 * Holds one page of artist results: the total and pages counts plus the artists themselves, filled
 * through the exposed fields and stored through ORMLite in the ArtistsList table. Only fields
 * marked DatabaseField become columns, so listArtist is not kept in that table, while created_date
 * is stored but carries no Expose mark. For parcelling, total, pages and listArtist travel in that
 * order.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.synonia.nrj.helpers.DateFormats;

import java.util.ArrayList;
import java.util.Date;

@DatabaseTable(tableName = "ArtistsList")
public class ArtistsList implements Parcelable {

    @Expose
    @DatabaseField(columnName = "total")
    private Integer total;

    @Expose
    @DatabaseField(columnName = "pages")
    private Integer pages;

    @Expose
    private ArrayList<Artists> listArtist = new ArrayList<Artists>();

    /**
     * Set to the moment the object is built, including when it is rebuilt from a parcel, since the
     * parcel does not carry this field.
     */
    @DatabaseField(columnName = "created_date")
    private Date created_date = new Date();

    public ArtistsList(){}

    public ArtistsList(Parcel in){

        total = in.readInt();
        pages = in.readInt();
        listArtist = in.readArrayList(Artists.class.getClassLoader());

    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getPages() {
        return pages;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public ArrayList<Artists> getListArtist() {
        return listArtist;
    }

    public void setListArtist(ArrayList<Artists> listArtist) {
        this.listArtist = listArtist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // total and pages are unboxed here, so both need a value before the object is parcelled.
        parcel.writeInt(getTotal());
        parcel.writeInt(pages);
        parcel.writeList(listArtist);
    }

    public static final Parcelable.Creator<ArtistsList> CREATOR = new Parcelable.Creator<ArtistsList>(){

        @Override
        public ArtistsList createFromParcel(Parcel source) {
            return new ArtistsList(source);
        }

        @Override
        public ArtistsList[] newArray(int size) {
            return new ArtistsList[size];
        }
    };

    /**
     * Describes the list by its creation date formatted with the shared DateFormats pattern, or by
     * an empty string when the date is null.
     */
    @Override
    public String toString (){

        return (created_date != null) ?
                DateFormats.dateFormat.format(created_date) :
                "";
    }
}
