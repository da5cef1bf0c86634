/*
 * Holds a player's saved view state: the base view state plus the video URI, playback position,
 * playing flag and on-screen rectangle, written to and read back from a Parcel. writeToParcel and
 * the parcel constructor must keep the same field order: URI string, position, playing flag, then
 * the four rectangle ints. A null URI is written as an empty string and read back as null, while a
 * null rectangle comes back as Rect(0,0,0,0), not null.
 */
package com.valbedex.arnage.core.player;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Parcelable used to store / restore a player state
 */
public class PlayerParcelable extends View.BaseSavedState
{
    public static final Creator<PlayerParcelable> CREATOR = new Parcelable.Creator<PlayerParcelable>()
    {
        public PlayerParcelable createFromParcel(Parcel in)
        {
            return new PlayerParcelable(in);
        }

        public PlayerParcelable[] newArray(int size)
        {
            return new PlayerParcelable[size];
        }
    };
    private int mPosition;
    private boolean mPlaying;
    private Uri mUri;
    private Rect mRect;

    // used to create from parcel
    private PlayerParcelable(Parcel parcel)
    {
        super(parcel);
        String uriString = parcel.readString();

        // Both null and the empty string that writeToParcel uses for a missing URI map back to a
        // null URI.
        if (uriString != null && uriString.length() != 0)
            mUri = Uri.parse(uriString);
        else
            mUri = null ;


        mPosition = parcel.readInt();
        mPlaying = parcel.readInt() == 1 ? true : false ;
        // Java evaluates constructor arguments left to right, so the four reads come back as left,
        // top, right and bottom in the order they were written.
        mRect = new Rect(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
    }

    public PlayerParcelable(Parcelable superState, Uri uri, Rect rect, int pos, boolean playing)
    {
        super(superState);
        mUri = uri;
        mPosition = pos;
        mPlaying = playing;
        mRect = rect;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public int getPosition()
    {
        return mPosition;
    }

    public Rect getRectangle()
    {
        return mRect;
    }

    public Uri getURI()
    {
        return mUri;
    }

    public boolean isPlaying()
    {
        return mPlaying;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        out.writeString(mUri != null ? mUri.toString() : "");
        out.writeInt(mPosition);
        out.writeInt(mPlaying ? 1 : 0);

        // Four zeros are still written when there is no rectangle, because the reader always
        // consumes four ints.
        if (mRect != null)
        {
            out.writeInt(mRect.left);
            out.writeInt(mRect.top);
            out.writeInt(mRect.right);
            out.writeInt(mRect.bottom);
        }
        else
        {
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
        }
    }
}
