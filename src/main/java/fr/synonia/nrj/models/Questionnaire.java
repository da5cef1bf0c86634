package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Model holding a list of questions, a url and capping values. Url, capping, questions,
 * cappingDelay and cappingNoThanks all travel through the parcel.
 */
public class Questionnaire implements Parcelable {

    @Expose
    private List<Questions> questions = new ArrayList<>();
    @Expose
    private String url;

    @Expose
    private Integer capping;

    @Expose
    @SerializedName("capping_delay")
    private Integer cappingDelay;
    @Expose
    @SerializedName("capping_no_thanks")
    private Integer cappingNoThanks;

    public Questionnaire() {}

    /**
     * @return The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return The capping
     */
    public Integer getCapping() {
        return capping;
    }

    /**
     * @param capping The capping
     */
    public void setCapping(Integer capping) {
        this.capping = capping;
    }

    /**
     * @return The questions
     */
    public List<Questions> getQuestions() {
        return questions;
    }

    /**
     * @param questions The questions
     */
    public void setQuestions(List<Questions> questions) {
        this.questions = questions;
    }

    /**
     * @return The cappingDelay
     */
    public Integer getCappingDelay() {
        return cappingDelay;
    }

    /**
     * @param cappingDelay The capping_delay
     */
    public void setCappingDelay(Integer cappingDelay) {
        this.cappingDelay = cappingDelay;
    }

    /**
     * @return The cappingNoThanks
     */
    public Integer getCappingNoThanks() {
        return cappingNoThanks;
    }

    /**
     * @param cappingNoThanks The capping_no_thanks
     */
    public void setCappingNoThanks(Integer cappingNoThanks) {
        this.cappingNoThanks = cappingNoThanks;
    }

    /**
     * Parcelable methods
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them (url, capping, questions,
     * cappingDelay, cappingNoThanks);
     * changing one side means changing the other.
     */
    public Questionnaire(Parcel in) {
        this.url = in.readString();
        // readInt always yields a value, so capping is never null after unparcelling.
        this.capping = in.readInt();
        this.questions = in.readArrayList(Questions.class.getClassLoader());
        this.cappingDelay = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cappingNoThanks = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(url);
        // capping is unboxed here, so it must be non-null before parcelling or a
        // NullPointerException is thrown.
        dest.writeInt(capping);
        dest.writeList(questions);
        dest.writeValue(cappingDelay);
        dest.writeValue(cappingNoThanks);
    }

    public static final Creator<Questionnaire> CREATOR = new Creator<Questionnaire>() {
        @Override
        public Questionnaire createFromParcel(Parcel source) {
            return new Questionnaire(source);
        }

        @Override
        public Questionnaire[] newArray(int size) {
            return new Questionnaire[size];
        }
    };
}
