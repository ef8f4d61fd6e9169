/*
 * Holds one album picture's id, path and a selection flag that starts false.
 */
package com.ralravia.utils;

/**
 * 相册中的一张图片
 */
public class ImageItem {
	public String imageId;
	public String imagePath;
	public boolean isSelected = false;
}
