/*
 * Parcelable creator behind ThumbImageItem.CREATOR: rebuilds an item through its Parcel
 * constructor and allocates ThumbImageItem arrays of the requested length for array unmarshalling.
 */
package com.xiao.ffmpeg.imagescan;

import android.os.Parcel;
import android.os.Parcelable;

class ThumbImageItemCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return createThumbImageItem(parcel);
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return newThumbImageItemArray(size);
  }
  
  public ThumbImageItem createThumbImageItem(Parcel parcel)
  {
    return new ThumbImageItem(parcel);
  }
  
  public ThumbImageItem[] newThumbImageItemArray(int size)
  {
    return new ThumbImageItem[size];
  }
}
