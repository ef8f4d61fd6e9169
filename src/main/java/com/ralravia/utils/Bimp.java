/*
 * Static, process-wide image-picking state shared by every BimpConfig subclass, so all of them
 * read and write the same lists, plus two helpers that decode a downscaled bitmap and read its
 * EXIF rotation. drr, bmp and contents are parallel lists, and max counts how many of drr have
 * been decoded into bmp.
 */
package com.ralravia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图、上传图片的共同状态：已选图片的路径、缩略图与说明。成长路、作业、提问三处的BimpConfig都继承它
 */
public class Bimp {
	/** 已选图片的路径 */
	public static List<String> drr = new ArrayList<String>();
	/** 已解码的缩略图 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	/** 每张图片的说明 */
	public static List<String> contents = new ArrayList<String>();
	/** drr中已解码的张数 */
	public static int max = 0;
	/** 最多可选的张数 */
	public static int maxSelectPhoto = 9;
	/** 选图后是否打开上传界面 */
	public static boolean act_bool = false;
	/** 选图后打开的上传界面 */
	public static int POSTACTIVITY = 0;

	/** 按路径解码图片，长边缩到1000像素以内 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		// A first pass reads only the bounds, so no pixels are allocated while choosing the sample
		// size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// scale doubles until the long side divided by it is 1000 or less, e.g. 3000x2000: 3000,
		// then 1500, then 750 at scale 4, giving about 750x500.
		while (Math.max(options.outWidth, options.outHeight) / scale > 1000) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		// If the file cannot be decoded, the bounds stay negative, scale stays 1, and this call
		// returns null, which becomes the IOException below.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("无法读取图片：" + path);
		}
		return bitmap;
	}

	/** 图片的旋转角度 */
	public static int readPictureDegree(String path) {
		try {
			// Only the three pure rotations map to degrees; normal, missing and any mirrored
			// orientation all give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file counts as not rotated rather than failing the caller.
			return 0;
		}
	}
}
