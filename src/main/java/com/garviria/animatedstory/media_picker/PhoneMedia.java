/*
 * Describes one media item from the device, with its path, URI, folder, MIME type, times, pixel
 * size and rotation, and can be passed between components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order. getWidth and getHeight give the size as
 * displayed, swapping the stored values when the rotation is not a multiple of 180.
 */
package com.garviria.animatedstory.media_picker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public class PhoneMedia implements Parcelable {
    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> VIDEO_SUBTYPES = Arrays.asList("mp4", "avi", "x-msvideo", "3gpp", "webm", "quicktime");
    public String title;

    public String displayName;

    public String path;

    public Uri uri;

    public String bucketName;
    public String mimeType;
    public long dateAdded;
    public long duration;
    public int height;
    public int width;
    public int orientation;

    public PhoneMediaType mediaType;

    /**
     * Null yields an empty string, and a path with no slash or ending in a slash is returned
     * unchanged.
     */
    public static String getFileName(String path) {
        // e.g. /storage/emulated/0/android/com.github/res.png
        if (path == null) {
            return "";
        }

        int index = path.lastIndexOf("/");
        if (index == -1 || index == path.length() - 1) {
            // not found, just return origin.
            // index at end, just return origin.
            return path;
        }
        return path.substring(index);
    }

    public PhoneMedia() {
    }

    public int getWidth() {
        // Any orientation not divisible by 180 swaps the values: 90 and -90 leave a nonzero
        // remainder and return height, while 0 and 180 return width.
        return orientation % 180 == 0 ? width : height;
    }

    public int getHeight() {
        return orientation % 180 == 0 ? height : width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; mediaType goes first and uri
        // last.
        dest.writeParcelable(this.mediaType, flags);
        dest.writeString(this.displayName);
        dest.writeString(this.mimeType);
        dest.writeString(this.title);
        dest.writeString(this.bucketName);
        dest.writeString(this.path);
        dest.writeLong(this.dateAdded);
        dest.writeLong(this.duration);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeInt(this.orientation);
        dest.writeParcelable(this.uri, flags);
    }

    protected PhoneMedia(Parcel in) {
        this.mediaType = in.readParcelable(PhoneMediaType.class.getClassLoader());
        this.displayName = in.readString();
        this.mimeType = in.readString();
        this.title = in.readString();
        this.bucketName = in.readString();
        this.path = in.readString();
        this.dateAdded = in.readLong();
        this.duration = in.readLong();
        this.height = in.readInt();
        this.width = in.readInt();
        this.orientation = in.readInt();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Parcelable.Creator<PhoneMedia> CREATOR = new Parcelable.Creator<PhoneMedia>() {
        @Override
        public PhoneMedia createFromParcel(Parcel source) {
            return new PhoneMedia(source);
        }

        @Override
        public PhoneMedia[] newArray(int size) {
            return new PhoneMedia[size];
        }
    };
}
