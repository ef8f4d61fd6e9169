/*
 * Static file helpers that read or write a whole text file by directory and name, save a Bitmap as
 * a JPEG under SDPATH, and delete the files in that directory. The writers create their directory
 * first and print and swallow any exception, and readFile returns null when the file is missing or
 * cannot be read.
 */
package com.ralravia.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Scanner;

/**
 * 文件工具：缓存文本，保存待上传的图片
 */
public class FileUtils {
	/** 待上传图片的目录 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

	/** 读文本文件，不存在时返回null */
	public static String readFile(String dir, String name) {
		File file = new File(dir, name);
		if (!file.exists()) {
			return null;
		}
		try {
			// The \\A delimiter matches only the start of the input, so a single next() returns
			// the whole file, and an empty file gives "".
			Scanner scanner = new Scanner(file, "UTF-8").useDelimiter("\\A");
			String text = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			return text;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 写文本文件 */
	public static void writeFile(String text, String dir, String name) {
		try {
			new File(dir).mkdirs();
			FileWriter writer = new FileWriter(new File(dir, name));
			writer.write(text);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 保存图片为 SDPATH/name.JPEG */
	public static void saveBitmap(Bitmap bm, String name) {
		try {
			new File(SDPATH).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(SDPATH, name + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 删除待上传图片的目录 */
	public static void deleteDir() {
		// Deletes only the files directly inside SDPATH. listFiles returns null when the directory
		// does not exist, which the check covers.
		File[] files = new File(SDPATH).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
