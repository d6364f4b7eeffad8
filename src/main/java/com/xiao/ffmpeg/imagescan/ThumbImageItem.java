/*
 * A Photo extended with grid state: picked, enabled and checked flags plus a timestamp, and an
 * Album built from the bucket id, name and path. Items sort newest first by dateTaken, and they
 * parcel as the Photo fields followed by the timestamp and the enabled flag.
 */
package com.xiao.ffmpeg.imagescan;

import android.os.Parcel;
import android.os.Parcelable;

public class ThumbImageItem
  extends Photo
  implements Parcelable, Comparable
{

	
	/**
	 * Throws ClassCastException unless another is a ThumbImageItem.
	 */
	public int compareTo(Object another)
	{
		return compareDate((ThumbImageItem) another);
	}

	private boolean selected;
	private boolean enabled;
	private long timestamp;
	private boolean checked;
	
	public ThumbImageItem()
	{
	}
	  
	/**
	 * Parcelable reads this field to rebuild items, including from intent extras such as the list
	 * AlbumItemClickListener sends.
	 */
	public static final Parcelable.Creator<ThumbImageItem> CREATOR = new ThumbImageItemCreator();
	  
	public ThumbImageItem(long id, long bucketId, String albumName, String path, long dateTaken, int orientation)
	{
	    super(id, path, orientation, dateTaken);
	    this.album = new Album(bucketId, albumName, path);
	    this.selected = false;
	    this.enabled = true;
	    this.checked = false;
	}
	  
	
	public ThumbImageItem(long id, long bucketId, String albumName, String path, long dateTaken, int orientation,
			double latitude, double longitude)
	{
		
		this(id, bucketId, albumName, path, dateTaken,  orientation);
		
		this.latitude = latitude;
		this.longitude = longitude;
		
	}
	
	public ThumbImageItem(long id, long bucketId, String albumName, String path, long dateTaken, int orientation,
			double latitude, double longitude, long dateAdded)
	{
		
		this(id, bucketId, albumName, path, dateTaken,  orientation, latitude, longitude);
		this.dateAdded = dateAdded;
	}
	
	 /**
	  * Reads must mirror writeToParcel: Photo fields, then the timestamp, then one enabled byte;
	  * selected and checked are not carried and come back false.
	  */
	 ThumbImageItem(Parcel parcel)
	  {
	    super(parcel);
	    this.timestamp = parcel.readLong();
	    this.enabled = parcel.readByte() != 0;
	  }
	 
	  public void setChecked(boolean checked)
	  {
	    this.checked = checked;
	  }
	  
	  public int describeContents()
	  {
	    return 0;
	  }
	  
	  public boolean isChecked()
	  {
	    return this.checked;
	  }
	  
	  public boolean isPicked()
	  {
	    return this.selected;
	  }
	  
	  public boolean isEnabled()
	  {
	    return this.enabled;
	  }
	  
	  @Override
	  public long getId()
	  {
	    return super.getId();
	  }
	  
	  public void setSelected(boolean selected)
	  {
	    this.selected = selected;
	  }
	  
	  public void writeToParcel(Parcel parcel, int flags)
	  {
	    super.writeToParcel(parcel, flags);
	    parcel.writeLong(this.timestamp);
	    if (this.enabled)
	    {
	      parcel.writeByte((byte)1);
	      return;
	    }
	    parcel.writeByte((byte)0);
	  }
	  
	/**
	 * Descending by dateTaken: an item taken at 2000 compared with one at 1000 returns -1, so
	 * sorting puts it first; equal times return 0.
	 */
	public int compareDate(ThumbImageItem other)
	  {
	    if (this.dateTaken > other.dateTaken) {
	      return -1;
	    }
	    if (this.dateTaken < other.dateTaken) {
	      return 1;
	    }
	    return 0;
	  }
	
	
}
