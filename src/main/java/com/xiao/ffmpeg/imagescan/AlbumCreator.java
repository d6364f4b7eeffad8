/*
 * Rebuilds Album objects from a Parcel through Album's Parcel constructor, and makes typed Album
 * arrays of the requested length for array unmarshalling.
 */
package com.xiao.ffmpeg.imagescan;

import android.os.Parcel;
import android.os.Parcelable;

class AlbumCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return createAlbum(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newAlbumArray(size);
	}

	public Album createAlbum(Parcel parcel) {
		return new Album(parcel);
	}

	public Album[] newAlbumArray(int size) {
		return new Album[size];
	}
}
