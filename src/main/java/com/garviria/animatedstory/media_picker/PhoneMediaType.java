/*
 * Tags media as image or video and travels through a Parcel as its ordinal.
 */
package com.garviria.animatedstory.media_picker;

import android.os.Parcel;
import android.os.Parcelable;

public enum PhoneMediaType implements Parcelable {
    IMAGE,
    VIDEO;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<PhoneMediaType> CREATOR = new Parcelable.Creator<PhoneMediaType>() {
        @Override
        public PhoneMediaType createFromParcel(Parcel source) {
            // Reads the ordinal back as an array index, so IMAGE is 0 and VIDEO is 1. Reordering
            // the constants changes the meaning of stored parcels, and an unknown index throws.
            return values()[source.readInt()];
        }

        @Override
        public PhoneMediaType[] newArray(int size) {
            return new PhoneMediaType[size];
        }
    };
}
