/*
 * Value object for one photo: id, path, orientation, location, dates, selected flag and its Album.
 * It is written to a Parcel in a fixed field order that the Parcel constructor reads in the same
 * order. hashCode returns a hash cached from the path at construction, or 0 for a null path, and
 * the cached hash travels through the parcel with the other fields.
 */
package com.xiao.ffmpeg.imagescan;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {
    public static final Parcelable.Creator<Photo> CREATOR = new PhotoCreator();
    private long id;
    private String path;
    private int orientation;
    Album album;
    double latitude;
    double longitude;
    long dateTaken;
    long dateAdded;
    private boolean selected;
    private int hash;

    protected Photo( ){
        this.path = "";
        // The no-argument Album starts with selected set to true.
        this.album = new Album();
    }

    /**
     * This constructor leaves album null, so writeToParcel writes a null parcelable and reading it
     * back gives a null album.
     */
    public Photo(long id, String path, int orientation, long dateTaken) {
        this.id = id;
        this.path = path;
        this.orientation = orientation;
        this.latitude = 0.0D;
        this.longitude = 0.0D;
        this.dateTaken = dateTaken;
        this.dateAdded = 0L;
        this.selected = false;
        if (path != null)
            this.hash = path.hashCode();
        else
            this.hash = 0;
    }

    protected Photo(Parcel parcel) {
        // The album comes first because writeToParcel writes it first; reordering either side
        // alone misreads every later field.
        this.album = parcel.readParcelable(Album.class.getClassLoader());
        this.id = parcel.readLong();
        this.path = parcel.readString();
        this.orientation = parcel.readInt();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.dateTaken = parcel.readLong();
        this.dateAdded = parcel.readLong();
        this.selected = (parcel.readByte() == 1);
        this.hash = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }


    public long getId() {
        return this.id;
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public String getPath() {
        return this.path;
    }

    public int hashCode() {
        return this.hash;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.album, flags);
        parcel.writeLong(this.id);
        parcel.writeString(this.path);
        parcel.writeInt(this.orientation);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeLong(this.dateTaken);
        parcel.writeLong(this.dateAdded);
        // selected is stored as one byte, and only 1 reads back as true.
        parcel.writeByte((byte) (this.selected ? 1 : 0));
        parcel.writeInt(this.hash);
    }
}
