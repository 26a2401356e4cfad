/*
 * Pairs a byte position with a string value and carries the pair across Parcels. WakeupTrack keys
 * its map by the position, so a later cue at the same position replaces an earlier one.
 */
package com.samsung.phoebus.track;

import android.os.Parcel;
import android.os.Parcelable;

/** A mark on a track: a value that holds from a byte position of the audio on. */
public class Cue implements Parcelable {
    private final int mPosition;
    private final String mValue;

    public Cue(int position, String value) {
        mPosition = position;
        mValue = value;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, int then string, must match the read order in createFromParcel, or the
        // values come back scrambled.
        dest.writeInt(mPosition);
        dest.writeString(mValue);
    }

    public static final Creator<Cue> CREATOR = new Creator<Cue>() {
        @Override
        public Cue createFromParcel(Parcel in) {
            // Reads the position first, then the value, as writeToParcel wrote them.
            return new Cue(in.readInt(), in.readString());
        }

        @Override
        public Cue[] newArray(int size) {
            return new Cue[size];
        }
    };
}
