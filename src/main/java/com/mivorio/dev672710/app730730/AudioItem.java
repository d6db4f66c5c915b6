/*
 * Parcelable with no state: writeToParcel writes nothing and CREATOR builds a fresh instance for
 * each read, so only the object's type survives a Parcel round trip.
 */
package com.mivorio.dev672710.app730730;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        public final AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
