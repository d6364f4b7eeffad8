/*
 * Scans the device's external image store for JPEG and PNG files and groups them by the name of
 * each file's parent folder. Each cursor row becomes a ThumbImageItem appended to the list under
 * that folder name in the activity's shared map, and the list is created the first time a folder
 * name is seen. When the cursor runs out it is closed and message 1 goes to the activity's
 * handler, which signals that the map is filled.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class AlbumLoadTask implements Runnable
{
  final AlbumActivity activity;
  
  AlbumLoadTask(AlbumActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    ContentResolver resolver = activity.getContentResolver();//获取内容解析者对象
    // The map is taken once, as the activity drops its field when it is destroyed.
    HashMap<String, List<ThumbImageItem>> groupedImages = this.activity.groupedImages;
    Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    
    String where = "mime_type=? or mime_type=?";//限定获取的图片
    // Rows come in ascending order of modification time, so each group's list runs oldest first;
    // the projection is the activity's columns array, and every column read below must appear in
    // it.
    Cursor cursor = resolver.query(imageUri, this.activity.columns, where,
            new String[] {"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
    //遍历cursor结果集
    while(cursor.moveToNext()){
    	String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));//图片的路径
    	File file = new File(filePath);
   	    // Grouping uses the folder name, not the bucket id, so folders with the same name on
   	    // different paths share one list, e.g. both .../a/Camera and .../b/Camera land under
   	    // Camera.
   	    String groupName = file.getParentFile().getName();//获取图片所在的文件夹名作为key值建立分组
   	    
        int columnIndex_DATA = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int columnIndex_ID =  cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int columnIndex_BUCKET_ID =  cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID); 
        int columnIndex_BUCKET_DISPLAY_NAME =  cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME); 
        int columnIndex_DATETAKEN =  cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN); 
        int columnIndex_DATE_MODIFIED =  cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
        int columnIndex_ORIENTATION =  cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);//图片旋转角度
        int columnIndex_LATITUDE =  cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE);//图片存储的 LATITUDE纬度
        int columnIndex_LONGITUDE =  cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE);//图片存储的 LONGITUDE经度
        
        
        String image_path = cursor.getString(columnIndex_DATA);
        int image_id= cursor.getInt(columnIndex_ID); 
        int bucketId= cursor.getInt(columnIndex_BUCKET_ID); 
        String bucketName = cursor.getString(columnIndex_BUCKET_DISPLAY_NAME); 
        Long dateTaken = cursor.getLong(columnIndex_DATETAKEN); 
        long dateModified = cursor.getLong(columnIndex_DATE_MODIFIED); 
        int orientation = cursor.getInt(columnIndex_ORIENTATION);
        double lat = cursor.getDouble(columnIndex_LATITUDE);
        double lng = cursor.getDouble(columnIndex_LONGITUDE);
        
        // MediaStore keeps modification time in seconds; multiplying by 1000 gives milliseconds,
        // e.g. 1000 becomes 1000000, passed as the dateAdded argument.
        ThumbImageItem imageItem = new ThumbImageItem(image_id, bucketId, bucketName, image_path, dateTaken, orientation, lat, lng, dateModified * 1000);
        

	    if (!groupedImages.containsKey(groupName))
	    {
		    List<ThumbImageItem> list = new ArrayList<ThumbImageItem>();
		    list.add(imageItem);
		    groupedImages.put(groupName, list);//封装到按key分好组的map集合中 name作为key，list作为value
	    }
	    else 
	    {
		    groupedImages.get(groupName).add(imageItem);//否则添加一张图片
	    }
    	
    }
    cursor.close();//关闭cursor记录集
    this.activity.handler.sendEmptyMessage(1);
  }
}
