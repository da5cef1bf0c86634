package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A genre of the radio wall, filled by GenreDeserializer from an app infos "genres" entry: id,
 * label, picture, color (hex without '#') and its highlighted radios.
 */
public class Genre implements Parcelable {

    private String id;
    private String name;
    private String image;
    private String color;
    private ArrayList<GenreRadio> highlightWebRadios = new ArrayList<>();

    public Genre() {
    }

    protected Genre(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        color = in.readString();
        highlightWebRadios = in.createTypedArrayList(GenreRadio.CREATOR);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ArrayList<GenreRadio> getHighlightWebRadios() {
        return highlightWebRadios;
    }

    public void setHighlightWebradios(ArrayList<GenreRadio> highlightWebRadios) {
        this.highlightWebRadios = highlightWebRadios;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(color);
        dest.writeTypedList(highlightWebRadios);
    }

    public static final Creator<Genre> CREATOR = new Creator<Genre>() {
        @Override
        public Genre createFromParcel(Parcel in) {
            return new Genre(in);
        }

        @Override
        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };
}
