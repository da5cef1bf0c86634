/*
 * Event telling receivers whether an ad should be shown, optionally carrying an h_2 item from the
 * ad SDK. The h_2 constructor forces displayAd to true, while the boolean constructor leaves
 * metadataItem null. Parceling keeps only the displayAd flag, so an object rebuilt through CREATOR
 * always has a null metadataItem.
 */
package fr.synonia.nrj.models.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.obleno.sdk.h_2;

/**
 * Objet envoyé via le bus lors de la vision d'une pub.
 */
public class OblenoEvent implements Parcelable {
    public h_2 metadataItem = null;
    private boolean displayAd = false;

    public OblenoEvent(boolean displayAd) {
        this.displayAd = displayAd;
    }

    public OblenoEvent(h_2 metadataItem) {
        this.displayAd = true;
        this.metadataItem = metadataItem;
    }

    /**
     * @return Whether or not the ad should be displayed
     */
    public boolean isDisplayAd() {
        return displayAd;
    }

    public void setDisplayAd(boolean displayAd) {
        this.displayAd = displayAd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One byte encodes the flag, 1 for true and 0 for false; the Parcel constructor reads any
        // nonzero byte as true.
        dest.writeByte(this.displayAd ? (byte) 1 : (byte) 0);
    }

    protected OblenoEvent(Parcel in) {
        this.displayAd = in.readByte() != 0;
    }

    public static final Creator<OblenoEvent> CREATOR = new Creator<OblenoEvent>() {
        @Override
        public OblenoEvent createFromParcel(Parcel source) {
            return new OblenoEvent(source);
        }

        @Override
        public OblenoEvent[] newArray(int size) {
            return new OblenoEvent[size];
        }
    };
}
