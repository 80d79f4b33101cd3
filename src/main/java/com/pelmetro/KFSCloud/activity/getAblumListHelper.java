/*
 * Builds an album list from the device's external image store, grouping each image row into an
 * AblumInfo keyed by its bucket id and attaching a thumbnail path where one exists.
 * getImagesBucketList triggers buildImagesBucketList, which first calls getThumbnail so
 * getThumbnailColumnData can fill thumbnailList before the image rows are read. The built map is
 * kept in bucketList and reused until a refresh is asked for. init must run before any query,
 * because it supplies the ContentResolver used by both queries.
 */
package com.pelmetro.KFSCloud.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.widget.Toast;

import com.pelmetro.KFSCloud.entity.AblumInfo;
import com.pelmetro.KFSCloud.entity.ImageInfo;
import com.pelmetro.KFSCloud.utils.UtilsLog;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Results are cached in the instance between calls, so one helper object should be reused to
 * benefit from the cache.
 */
public class getAblumListHelper {
	Context context;
	ContentResolver cr;  
	boolean hasBuildImagesBucketList = false;  
	HashMap<String, AblumInfo> bucketList = new HashMap<String, AblumInfo>();
	HashMap<String, String> thumbnailList = new HashMap<String, String>();

	/**
	 * The condition reduces to refresh or not yet built. The list is copied from a HashMap, so
	 * album order is not defined and can differ between builds.
	 */
	public List<AblumInfo> getImagesBucketList(boolean refresh) {  
	      if (refresh || (!refresh && !hasBuildImagesBucketList)) {  
	          buildImagesBucketList();   
	      }  
	      List<AblumInfo> tmpList = new ArrayList<AblumInfo>();  
	      Iterator<Map.Entry<String, AblumInfo>> itr = bucketList.entrySet().iterator();  
	      while (itr.hasNext()) {  
	          Map.Entry<String, AblumInfo> entry = itr.next();  
	          tmpList.add(entry.getValue());  
	      }  
	      return tmpList;  
	}  

	public void init(Context context) {
		// Only the first context is kept; later calls with another context are ignored, so the
		// resolver stays bound to the first one.
		if (this.context ==null) {
			this.context = context;
			cr = context.getContentResolver();
		}
	}
	
	@SuppressLint("ShowToast")
	public void buildImagesBucketList() {  

	      long startTime = System.currentTimeMillis();   
	      getThumbnail();  
	      bucketList.clear();
	      String columns[] = new String[] { Media._ID, Media.BUCKET_ID, Media.PICASA_ID,  
	              Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME,  
	              Media.DATE_MODIFIED};
	      Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null,  
	              null);  
		  if(cur==null){
		     Toast.makeText(context, "sd卡不存在", 1);
		  }else{

			  if (cur.moveToFirst()) {
					  int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
					  int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
					  int photoNameIndex = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
					  int photoTitleIndex = cur.getColumnIndexOrThrow(Media.TITLE);
					  int photoSizeIndex = cur.getColumnIndexOrThrow(Media.SIZE);
					  int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
					  int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
					  int picasaIdIndex = cur.getColumnIndexOrThrow(Media.PICASA_ID);
					  int modifiedTimeIndex = cur.getColumnIndexOrThrow(Media.DATE_MODIFIED);
				        int count = cur.getCount();

				        // The do-while relies on moveToFirst having succeeded, so an empty result
				        // leaves bucketList empty but still marks the list as built.
				        do {
				            String _id = cur.getString(photoIDIndex);
				            String name = cur.getString(photoNameIndex);
				            String path = cur.getString(photoPathIndex);
				            String title = cur.getString(photoTitleIndex);
				            String size = cur.getString(photoSizeIndex);
				            String bucketName = cur.getString(bucketDisplayNameIndex);
				            String bucketId = cur.getString(bucketIdIndex);
				            String picasaId = cur.getString(picasaIdIndex);
				        	String modifiedtime = cur.getString(modifiedTimeIndex);
				       	 	SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
				       	 	Timestamp date = null;
				       	 	String picTime = null;
				       	 	try {
						       	 	// DATE_MODIFIED is stored in seconds, so it is multiplied by
						       	 	// 1000 to give the milliseconds Timestamp expects. A null or
						       	 	// non-numeric value makes Long.valueOf throw, and picTime
						       	 	// stays null.
						       	 	date =  new Timestamp(Long.valueOf(modifiedtime) *1000);
						       	 	picTime = sdf.format(date);
				       	 	} catch (Exception e) {
				       	 		UtilsLog.e("Timestamp-----", "Timestamp-----");
				       	 	}
				            
				            // The first row seen for a bucket id creates its album and fixes its
				            // name; later rows of that bucket only add to count and imageList.
				            AblumInfo bucket = bucketList.get(bucketId);
				            if (bucket == null) {  
				                bucket = new AblumInfo();  
				                bucketList.put(bucketId, bucket);  
				                bucket.imageList = new ArrayList<ImageInfo>();    
				                bucket.bucketName = bucketName;
				            }  
				            bucket.count++;  
				            ImageInfo imageItem = new ImageInfo();  
				            imageItem.imageId = _id;  
				            imageItem.imagePath = path;  
				            // When the timestamp could not be parsed, the image is dated with
				            // today's date in the same yyyy-MM-dd format.
				            imageItem.updateTime = picTime == null?sdf.format(new Date()):picTime;
				            imageItem.name = name; 
				            // Keys are image ids as strings, matching the "" + image_id keys built
				            // from the thumbnail query; images without a thumbnail get null.
				            imageItem.thumbnailPath = thumbnailList.get(_id);  
				            bucket.imageList.add(imageItem); 
				        } while (cur.moveToNext());  
			  }
			  Iterator<Map.Entry<String, AblumInfo>> itr = bucketList.entrySet().iterator();  
			  while (itr.hasNext()) {  
					Map.Entry<String, AblumInfo> entry = itr.next();  
					AblumInfo bucket = entry.getValue();  
					for (int i = 0;i < bucket.imageList.size(); ++i) {  
						ImageInfo image = bucket.imageList.get(i);   
					}  
			  } 
			  cur.close();
			  // Set only when the image query returned a cursor, so a failed query is retried on
			  // the next call even without refresh.
			  hasBuildImagesBucketList = true;  
			  long endTime = System.currentTimeMillis();   
		  }
  
	}  

	private String getTime(Long millisecond) {
		String updateTime = "";
		long temp = 1000 * 60 * 60 * 24;

		long days = millisecond / temp;

		return updateTime;
	}
	

@SuppressLint("ShowToast")
private void getThumbnail() {   
    String[] projection = { Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA };   
    Cursor cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
   
    if (cursor == null) {
    	Toast.makeText(context, "sd卡不可用", 1);
	} else {
		getThumbnailColumnData(cursor);
		cursor.close();
	}

}  
  
/**
 * For each thumbnail row, the image id is mapped to the thumbnail file path. If several thumbnails
 * share an image id, the row read last wins. Entries are never removed, so they persist across
 * rebuilds.
 */
private void getThumbnailColumnData(Cursor cur){   
    if (cur.moveToFirst()) {   
        int _idColumn = cur.getColumnIndex(Thumbnails._ID);   
        int image_idColumn = cur.getColumnIndex(Thumbnails.IMAGE_ID);   
        int dataColumn = cur.getColumnIndex(Thumbnails.DATA);   

        do {
        	cur.getInt(_idColumn);   
            int image_id = cur.getInt(image_idColumn);   
            String image_path = cur.getString(dataColumn);   
            
            thumbnailList.put("" + image_id, image_path);   
        } while (cur.moveToNext());   
    }   
}   


}
