/*
 * Pairs a token with a UserAccount from an account call, and can rebuild one from a Retrofit
 * error's body. Only the token goes through the parcel, so after a round trip account is null.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import retrofit.RetrofitError;

public class UserAccountResponse implements Parcelable {
    @Expose
    private String token;
    @Expose
    private UserAccount account;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserAccount getAccount() {
        return account;
    }

    public void setAccount(UserAccount account) {
        this.account = account;
    }

    /**
     * The error's body read as a UserAccountResponse, or null when there is none or it can't be
     * read, such as an HTML error page.
     */
    public static UserAccountResponse fromError(RetrofitError error) {
        try {
            // getBodyAs returns Object, hence the cast to this type.
            return (UserAccountResponse) error.getBodyAs(UserAccountResponse.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Reads only the token, matching writeToParcel; account is left null.
     */
    protected UserAccountResponse(Parcel in) {
        token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // account is not written, so a copy made from this parcel carries only the token.
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserAccountResponse> CREATOR = new Creator<UserAccountResponse>() {
        @Override
        public UserAccountResponse createFromParcel(Parcel in) {
            return new UserAccountResponse(in);
        }

        @Override
        public UserAccountResponse[] newArray(int size) {
            return new UserAccountResponse[size];
        }
    };
}
