/*
 * Builds and caches the device's pictures grouped by album. init must store a context before the
 * first getImagesBucketList call, because the build reads it. getImagesBucketList builds the list
 * on first use or on refresh. buildBucketList queries MediaStore with the newest modified first
 * and groups rows by bucket id in insertion order. So albums come out in the order their newest
 * picture appears.
 */
package com.evlevio.myctu.tca.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.evlevio.myctu.tca.entity.circle.ImageBucketEntity;
import com.evlevio.myctu.tca.entity.circle.ImageItemEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's pictures grouped by album (folder), newest first. The list is read once and kept
 * until a refresh is asked for.
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private Context context;
	private List<ImageBucketEntity> bucketList;

	/**
	 * Synchronized, so threads making the first call at the same time share one instance.
	 */
	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context is kept. Its application context is stored, so no activity is
		// held by the singleton.
		if (this.context == null) {
			this.context = context.getApplicationContext();
		}
	}

	/**
	 * The albums; refresh reads them again from the phone.
	 */
	public synchronized List<ImageBucketEntity> getImagesBucketList(boolean refresh) {
		// A refresh replaces the field with a new list. Lists handed out earlier are left as they
		// were.
		if (refresh || bucketList == null) {
			bucketList = buildBucketList();
		}
		return bucketList;
	}

	private List<ImageBucketEntity> buildBucketList() {
		// Insertion order keeps albums in the order their first (newest) row was met.
		Map<String, ImageBucketEntity> buckets = new LinkedHashMap<String, ImageBucketEntity>();
		ContentResolver resolver = context.getContentResolver();
		// The reads below use these column positions: 0 is the id, 1 the path, 2 the bucket id and
		// 3 the bucket name.
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cursor = null;
		try {
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			// A null cursor yields an empty album list.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String bucketId = cursor.getString(2);
					ImageBucketEntity bucket = buckets.get(bucketId);
					// For rows A(X), B(Y), C(X), newest first, this gives X=[A,C] with count 2 and
					// Y=[B] with count 1, in the order X, Y.
					if (bucket == null) {
						bucket = new ImageBucketEntity();
						bucket.bucketName = cursor.getString(3);
						bucket.imageList = new ArrayList<ImageItemEntity>();
						buckets.put(bucketId, bucket);
					}
					ImageItemEntity item = new ImageItemEntity();
					item.imageId = cursor.getString(0);
					item.imagePath = cursor.getString(1);
					bucket.imageList.add(item);
					bucket.count++;
				}
			}
		} finally {
			// Runs even when the query or a read throws, so the cursor is always released.
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList<ImageBucketEntity>(buckets.values());
	}
}
