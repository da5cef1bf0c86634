/*
 * Wraps the list of LiveVideo entries held in the exposed videos field and carries that list
 * between Android components as a Parcelable.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class LiveVideos implements Parcelable {

    @Expose
    public ArrayList <LiveVideo> videos;

    /**
     * Leaves videos null until it is set or deserialized.
     */
    public LiveVideos(){

    }

    /**
     * Rebuilds the list written by writeList, resolving each element through LiveVideo's class
     * loader.
     */
    public LiveVideos(Parcel in){
        videos = in.readArrayList(LiveVideo.class.getClassLoader());
    }

    public ArrayList<LiveVideo> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<LiveVideo> videos) {
        this.videos = videos;
    }

    public static final Parcelable.Creator<LiveVideos> CREATOR = new Parcelable.Creator<LiveVideos>(){

        @Override
        public LiveVideos createFromParcel(Parcel source){
            return new LiveVideos(source);
        }

        @Override
        public LiveVideos[] newArray(int size){
            return new LiveVideos[size];
        }
    };

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags){
        parcel.writeList(videos);
    }
}
