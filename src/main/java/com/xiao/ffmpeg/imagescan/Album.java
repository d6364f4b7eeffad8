/*
 * Holds one album's id, display name, cover path and selected flag, and writes them to a Parcel in
 * a fixed order that the Parcel constructor reads back: id, name, cover path, then selected as one
 * byte. SELF_ALBUM is a shared instance with id -1.
 */
package com.xiao.ffmpeg.imagescan;

import android.os.Parcel;
import android.os.Parcelable;

public class Album implements Parcelable {
    public static final Parcelable.Creator<Album> CREATOR = new AlbumCreator();

    public static final Album SELF_ALBUM = new Album(-1, "Self", "Self", true);

    private String displayName;
    private long id;
    boolean selected;
    String coverPath;

    public Album() {
        this.selected = true;
        this.displayName = "";
        this.coverPath = "";
    }

    public Album(long id, String displayName, String coverPath) {
        this(id, displayName, coverPath, false);
    }

    public Album(long id, String displayName, String coverPath, boolean selected) {
        // The true set here is overwritten two lines below, so the result is always the selected
        // argument.
        this.selected = true;
        this.id = id;
        this.displayName = displayName;
        this.coverPath = coverPath;
        this.selected = selected;
    }

    Album(Parcel parcel) {
        this.selected = true;
        this.id = parcel.readLong();
        this.displayName = parcel.readString();
        this.coverPath = parcel.readString();
        // Only a byte of 1 reads back as true; the writer below writes 1 or 0.
        this.selected = (parcel.readByte() == 1);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeString(this.displayName);
        parcel.writeString(this.coverPath);
        if (this.selected)
            parcel.writeByte((byte) 1);
        else
            parcel.writeByte((byte) 0);
    }
}
