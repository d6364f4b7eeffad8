/*
 * Parcelable creator for Photo: createFromParcel builds a Photo through its Parcel constructor,
 * and newArray returns a Photo array of the requested length.
 */
package com.xiao.ffmpeg.imagescan;

import android.os.Parcel;
import android.os.Parcelable;

class PhotoCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return createPhoto(parcel);
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return newPhotoArray(size);
  }
  
  public final Photo createPhoto(Parcel parcel)
  {
    return new Photo(parcel);
  }
  
  public final Photo[] newPhotoArray(int size)
  {
    return new Photo[size];
  }
}
