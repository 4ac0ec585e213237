/*
 * Plain holder for a named group of image items and its count.
 */
package com.brarinor.fwapp.picoperation;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
