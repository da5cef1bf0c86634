/*
 * Holds an account's status, uid and two newsletter opt-in flags, and passes them between
 * components as a Parcelable. Only status carries @Expose; the other fields have none. The only
 * constructor reads from a Parcel, in the order status, uid, then the two flags as bytes.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class UserAccount implements Parcelable {

    @Expose
    private int status;
    private String uid;
    private boolean nrj_newsletter;
    private boolean partners_newsletter;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isNrj_newsletter() {
        return nrj_newsletter;
    }

    public void setNrj_newsletter(boolean nrj_newsletter) {
        this.nrj_newsletter = nrj_newsletter;
    }

    public boolean isPartners_newsletter() {
        return partners_newsletter;
    }

    public void setPartners_newsletter(boolean partners_newsletter) {
        this.partners_newsletter = partners_newsletter;
    }

    /**
     * Flags are true only when the byte is exactly 1, which is what writeToParcel writes for true.
     */
    protected UserAccount(Parcel in) {
        status = in.readInt();
        uid = in.readString();
        nrj_newsletter = in.readByte() == 1;
        partners_newsletter = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the constructor: int, string, byte, byte.
        dest.writeInt(status);
        dest.writeString(uid);
        dest.writeByte((byte) (nrj_newsletter ? 1 : 0));
        dest.writeByte((byte) (partners_newsletter ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserAccount> CREATOR = new Creator<UserAccount>() {
        @Override
        public UserAccount createFromParcel(Parcel in) {
            return new UserAccount(in);
        }

        @Override
        public UserAccount[] newArray(int size) {
            return new UserAccount[size];
        }
    };


}
