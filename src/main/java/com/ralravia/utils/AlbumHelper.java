/*
 * A process-wide singleton that reads every image's id and file path from the external MediaStore,
 * newest first, and caches the list. init has to supply a Context before the first query.
 */
package com.ralravia.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取系统相册中的图片
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;
	private List<ImageItem> items;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/** 相册中的全部图片，新的在前；refresh为true时重新读取 */
	public List<ImageItem> getImagesItemList(boolean refresh) {
		if (items == null || refresh) {
			items = new ArrayList<ImageItem>();
			// Only _ID and DATA are requested, so columns 0 and 1 below are the id and the path.
			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " desc");
			while (cursor != null && cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				items.add(item);
			}
			// A null cursor gives an empty list that stays cached until the next refresh.
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}
}
