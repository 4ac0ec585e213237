/*
 * Loads an image file as a Bitmap. Files larger than 256000 bytes are subsampled by a power-of-two
 * factor so their longer side is at most 1000 pixels. The class also holds static lists and flags
 * for shared use across callers.
 */
package com.brarinor.fwapp.picoperation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Bimp {
	public static int max = 0;
	public static boolean act_bool = true;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static ArrayList<String> drr = new ArrayList<>();

	public static Bitmap revitionImageSize(String path) throws IOException {
		Bitmap bitmap = null;
		//file文件在本地的路径
		File file = new File(path);
		//当文件大于256000字节时将图片进行压缩
		if(file.length()>256000)
		{

			//创建字节输入流
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));

			//创建BitmapFactory.Options对象,这个是用来配置参数的
			BitmapFactory.Options options = new BitmapFactory.Options();

			//只解析图片边沿，获取宽高
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(bis, null, options);
			bis.close();// 关闭流
// Wider images are scaled by width and all others, square ones included, by height. For a
// 4000x3000 image, 4000>>1=2000 is above 1000 but 4000>>2=1000 is not. So widthRatio is 2,
// inSampleSize is 4, and the bitmap comes out at about 1000x750.
if(options.outWidth>options.outHeight){ //源图片的宽度
	int widthRatio = 0;
	while (options.outWidth >>widthRatio > 1000) {
		widthRatio++;
	}
	// 再次读取这个图片的流
	bis = new BufferedInputStream(new FileInputStream(new File(path)));

	//这里的是压缩的比例
	options.inSampleSize = (int) Math.pow(2.0D, widthRatio);
	//由于这次我进行了压缩,所以要把这个属性设置为false
	options.inJustDecodeBounds = false;
	//进行压缩
	bitmap = BitmapFactory.decodeStream(bis, null, options);

} else { //源图片的高度
	int heightRatio = 0;
			//只要这个值大于我想要保存的值,就继续加压缩比
	while (options.outHeight >>heightRatio > 1000) {
		heightRatio++;
	}
	// 再次读取这个图片的流
	bis = new BufferedInputStream(new FileInputStream(new File(path)));
	// inSampleSize is 2 raised to heightRatio. A new stream was opened just above because the
	// bounds-only pass read and closed the first one.
	options.inSampleSize = (int) Math.pow(2.0D, heightRatio);
	options.inJustDecodeBounds = false;
	bitmap = BitmapFactory.decodeStream(bis, null, options);
}
			bis.close();// 关闭流
		}
		else{
			// Files of 256000 bytes or less are decoded at full size with no sampling.
			bitmap = BitmapFactory.decodeFile(path);
		}
		return bitmap;
	}
}
