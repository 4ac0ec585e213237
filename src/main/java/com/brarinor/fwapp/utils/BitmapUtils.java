/*
 * Shrinks and re-encodes images for storage. It scales with a Matrix, decodes with an inSampleSize
 * picked from the image's size against a screen, 480x800 or 600-pixel target, lowers JPEG quality
 * until the encoded bytes fit 100 KB, and writes JPEG files. compress, compress2 and compress3 all
 * save through saveBitmapToJpg to MyApplication.SDPATH + "Tobeupload.jpg" and return that path, so
 * each call replaces the previous file. wi writes "yasuo.jpg" in the same directory, and no method
 * keeps state between calls.
 */
package com.brarinor.fwapp.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.picoperation.Bimp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

//放大图片-----------------------------------------------------------------
	public static Bitmap BitmapEnlarge(Bitmap monkeyBitmap, float ScaleX, float ScaleY) {
		// Returns a new, filtered bitmap scaled by the given factors; the input is not recycled.
		Matrix matrix = new Matrix();
		matrix.postScale(ScaleX, ScaleY);
		monkeyBitmap = Bitmap.createBitmap(monkeyBitmap, 0, 0, monkeyBitmap.getWidth(), monkeyBitmap.getHeight(), matrix, true);
		return monkeyBitmap;
	}
	
//缩小图片-----------------------------------------------------------------
	public static Bitmap BitmapNarrow (Bitmap monkeyBitmap, float ScaleX, float ScaleY) {
		// Identical to BitmapEnlarge, so whether the image shrinks depends only on the factors
		// passed.
		Matrix matrix = new Matrix();
		matrix.postScale(ScaleX, ScaleY);
		monkeyBitmap = Bitmap.createBitmap(monkeyBitmap, 0, 0, monkeyBitmap.getWidth(), monkeyBitmap.getHeight(), matrix, true);
		return monkeyBitmap;
	}
	
//加载图片，并自动判断适应的大小-----------------------------------------------------------------
	public static Bitmap BitmapResize(Activity act, Uri imageurl){
        // The target box is the full screen width and half the screen height.
        int widthX=act.getWindowManager().getDefaultDisplay().getWidth();
        int heightY=act.getWindowManager().getDefaultDisplay().getHeight()/2;
        try{
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inJustDecodeBounds=true;//只解码出outXX参数
            BitmapFactory.decodeStream(act.getContentResolver().openInputStream(imageurl), null, options);//加载流
            // Each ratio is rounded up and the larger one becomes inSampleSize. A 4000x3000 image
            // against a 1080-wide box with a 960-pixel half height gives ratios 4 and 4, so it
            // decodes at a quarter size; the decoder rounds non-power-of-two sample sizes down to
            // a power of two.
            int heightRatio=(int) Math.ceil((float) options.outHeight/heightY);//获取高度的缩放比
            int widthRatio=(int) Math.ceil((float) options.outWidth/widthX);//获取宽度的缩放比
            System.out.println("hRatio:"+heightRatio+"  wRatio:"+widthRatio);
            if (heightRatio>1||widthRatio>1) {
                if (heightRatio>widthRatio) {
                    options.inSampleSize=heightRatio;
                }else {
                    options.inSampleSize=widthRatio;
                }

            }
            options.inJustDecodeBounds=false;
            // The stream is opened again because the bounds pass consumed the first one; any
            // exception makes the method return null.
            return BitmapFactory.decodeStream(act.getContentResolver().openInputStream(imageurl),null,options);
        }catch (Exception e) {
        }
        return null;
    }
	
	
//质量压缩-------------------------------------------------------------------------
	/**
	 * @param oldFile 旧的文件地址
	 * @param newFile 新的文件地址
	 * @param newW 新的宽
	 * @param newH 新的高
	 * @param quality 新的质量
	 */
	public static  void transImage(String oldFile, String newFile,int newW,int newH,int quality){
        try{
            Bitmap bm=BitmapFactory.decodeFile(oldFile);
            int width=bm.getWidth();
            int height=bm.getHeight();
            Matrix matrix=new Matrix();
            // The image is stretched to exactly newW by newH, changing the aspect ratio unless the
            // arguments keep it, with filtering off. oldFile must decode, since only
            // FileNotFoundException and IOException are caught.
            float scaleW=((float)newW)/width;
            float scaleH=((float)newH)/height;
            matrix.postScale(scaleW, scaleH); //长和宽放大缩小的比例
            Bitmap reSizeBmp=Bitmap.createBitmap(bm, 0, 0, width, height,matrix,false);
            File myCaptureFile=new File(newFile);
            FileOutputStream bos=null;
            bos=new FileOutputStream(myCaptureFile);
            // The stream is flushed and closed only when compress reports success; both bitmaps
            // are then recycled and nothing is returned.
            if(reSizeBmp.compress(Bitmap.CompressFormat.JPEG, quality, bos)){
                 bos.flush();
                 bos.close();
             }
            if(!bm.isRecycled()){
                 bm.recycle();
            }
            if(!reSizeBmp.isRecycled()){
                 reSizeBmp.recycle();
             }
          } catch (FileNotFoundException e) {
              e.printStackTrace();
          } catch (IOException e) {
              e.printStackTrace();
          }
     }
	
	
//图片进一步压缩  返回图片
	public static Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;//获取图片大小
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		int w = options.outWidth;
		int h = options.outHeight;
		// Fixed 480-wide by 800-high target using the integer quotient of the longer side:
		// 3264x2448 gives 3264/480 = 6. A square image takes neither branch and decodes at full
		// size.
		float ww = 480;
		float hh = 800;
		//缩放比 由于是固定比例缩放,只用高或者宽其中一个数据进行计算即可
		int be = 1;//be=1表示不缩放
		if (w > h && w > ww) {//当宽大于高,按照宽度进行缩放
			be = (int) (options.outWidth / ww);
		} else if (w < h && h > hh) { // 当高大于宽,按照高度进行缩放
			be = (int) (options.outHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;//设置缩放比例
		//重新读取图片
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return compressImage(bitmap);
	}
	/**
	 * Re-encodes in memory and decodes the last JPEG bytes, so the returned bitmap has the input's
	 * pixel dimensions and only lower JPEG quality. The 100 KB limit applies to the encoded data,
	 * not to the returned bitmap's memory.
	 */
	public static Bitmap compressImage(Bitmap image) {		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;		
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);//质量压缩
		// The first pass of the loop encodes again at 100, because the quality is lowered after
		// each encode. The loop stops once the output is 100 KB or less, or after an encode at
		// quality 0.
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) {	//循环判断如果压缩后图片是否大于指定大小,大于继续压缩		
			baos.reset();//重置baos即清空baos	
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);			
			options -= 10;//每次都减少10
		}		
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//读取压缩后的数据
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);	
		return bitmap;
	}
	
	/***
     * 根据第一次获取的大小流，压缩
     * 
     * @param image
     * @return
     */
    public static Bitmap comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A first encode at quality 100 measures the size; above 1024 KB it is re-encoded at 50,
        // and those bytes feed every later step.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        float hh = 800f;
        float ww = 480f;
        int be = 1;
        			if (w > h && w > ww) { //如果宽度大的话根据宽度固定大小缩放
        				be = (int) (newOpts.outWidth / ww);
        			} else if (w < h && h > hh) { //如果高度高的话根据高度固定大小缩放
        				be = (int) (newOpts.outHeight / hh);
        			}
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置压缩倍数
        // A fresh stream over the same bytes is needed because the bounds pass read isBm to its
        // end; the sample factor follows the same 480x800 rule as getimage.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap=BitmapFactory.decodeStream(isBm, null, newOpts);
        return compressImage(bitmap);//压缩好比例大小后再进行质量压缩
    }
	///////////////////////////////////////////////////////////////////////////////////////////
//三个压缩方法在一起-----------------------------------------------------------------

 	/**
   	 * 压缩适应图片压缩，长边超过600时等比例缩放到600
   	 * @param path 图元地址
   	 * @return
   	 */
   	public static String compress(String path){
   		// Decodes the whole file at full size, then scales so the longer side is 600 while keeping
   		// the ratio: 1200x800 becomes 600x400. Images whose longer side is at most 600, and
   		// squares of any size, keep their size.
   		Bitmap bitmap = BitmapFactory.decodeFile(path);
   		int w = bitmap.getWidth();
   		int h = bitmap.getHeight();
   		
   		float fw = 600;
   		float fh = 600;
   		float ww = 0;
   		float hh = 0;
   		if(w > h && bitmap.getWidth() > fw){
   			 hh = (fw/bitmap.getWidth())*bitmap.getHeight();
   			 ww = fw;
   		}else if(bitmap.getWidth() < bitmap.getHeight() && bitmap.getHeight() > fh){
   			 ww = (fh /bitmap.getHeight()) * bitmap.getWidth();
   			 hh = fh;
   		}else {
   			hh = bitmap.getHeight();
   			ww = bitmap.getWidth();
   		}
   		System.out.println("file.."+ bitmap.getWidth() +bitmap.getHeight());
   		saveBitmapToJpg(zoomImage(bitmap, ww, hh),"Tobeupload",MyApplication.SDPATH);
   		return MyApplication.SDPATH +"Tobeupload"+".jpg";
   	}
   	public static Bitmap zoomImage(Bitmap bitmap,float newWidth,float newHeight){
   		//原图片的大小
   		int width = bitmap.getWidth();
   		int height = bitmap.getHeight();
   		
   		System.out.println("file..width="+width+"  "+height);
   		
   		Matrix matrix = new Matrix();
   		// Factors are target over current size, so passing the current size yields an unscaled
   		// copy.
   		matrix.postScale(newWidth / width,newHeight / height);  
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
   	}

   	/**文件的等比例压缩
   	 * 设定宽高,进行等比例缩放,
   	 * 按照比例是取长和短的边与整数的余数的 大小来判断,如果余数不小于0.5,实际比例加1*/
   	public static  String compress2(String file_path){

   		BitmapFactory.Options opts = new BitmapFactory.Options();
   		// inJustDecodeBounds is not set, so this first decode loads the full bitmap just to
   		// measure it.
   		Bitmap bitmap=BitmapFactory.decodeFile(file_path, opts);
   		
   		//获取图片的宽度
   		int width=opts.outWidth; 
   		//获取图片的高度
   		int height=opts.outHeight;

   		float h = 600; 
   		float w = 600;

   		int be = 1; 
   		float w_width = bitmap.getWidth();
   		float h_height = bitmap.getHeight();
   		// The remainder is taken on whole-pixel sizes, so any non-zero remainder is at least 1 and
   		// adds one: 1300 wide gives 2 and then 3, while exactly 1200 stays 2. The same opts is
   		// reused for the second decode with this inSampleSize.
   		if (w_width >= h_height && w_width > w)
   		{ 
   			be = (int) (w_width / w); 
   			LogUtils.d("bebefore11111111111="+be);
   			if ((w_width%w)>=0.5)//取余数,超过范围0.5则比例自动按照上一级比例+1
   			{
   				be = be + 1;
   			}

   		} 
   		else if (w_width < h_height && h_height > h)
   		{
   			be = (int) (h_height / h);
   			LogUtils.d("bebefore222222222222="+be);
   			if ((h_height%h)>=0.5)
   			{
   				LogUtils.d("余数aaaaaaaaaa="+height%h);
   				be = be + 1;
   			}
   		}
   		LogUtils.d("be="+be);
   		opts.inSampleSize = be;
   		bitmap = BitmapFactory.decodeFile(file_path, opts);
   		 System.out.println("ffffffffffff");
   		saveBitmapToJpg(bitmap, "Tobeupload", MyApplication.SDPATH);
   		return MyApplication.SDPATH+"Tobeupload"+".jpg";
   	}
   	//按Bimp.revitionImageSize缩放后保存
   	public static String compress3(String file_path){
   		Bitmap bitmap = null;
   		try {
   			// Scaling is left to Bimp.revitionImageSize, and whatever it returns is saved as
   			// Tobeupload.jpg.
   			bitmap = Bimp.revitionImageSize(file_path);
   		} catch (IOException e) {
   			e.printStackTrace();
   		}
   		saveBitmapToJpg(bitmap, "Tobeupload", MyApplication.SDPATH);
   		return MyApplication.SDPATH+"Tobeupload"+".jpg";
   	}
   	/*
   	 * 保存图片到指定的路径 根据文件的全路径 保存全路径下的bitmap文件(扩展方法)
   	 * bitmap 要保存文件的位图对象  filename 文件的名字 不包含后缀  path 文件要存放的路径
   	 */
   	public static void saveBitmapToJpg(Bitmap bitmap, String filename,String path){
   		// Only MyApplication.SDPATH is created, not path. path is joined to filename without a
   		// separator, so it has to end with one.
   		File file_path = new File(MyApplication.SDPATH);
   		if(!file_path.exists()){
   			file_path.mkdirs();
   		}
   		File file = new File(path + filename + ".jpg");
   		// Any earlier file of that name is deleted so the new JPEG replaces it; the bitmap is
   		// written at quality 100 and not recycled.
   		if(file.exists()){
   			file.delete();
   		}
   		FileOutputStream out = null;
   		try
   		{
   			out = new FileOutputStream(file);
   		} catch (FileNotFoundException e)
   		{
   			e.printStackTrace();
   		}
   		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
   		try
   		{
   			out.flush();
   		} catch (IOException e)
   		{
   			e.printStackTrace();
   		}
   		try
   		{
   			out.close();
   		} catch (IOException e)
   		{
   			e.printStackTrace();
   		}
   	}
   	/*
   	 * 按长边与600的整数比例缩小图片，保存为SDPATH下的yasuo.jpg
   	 */
   	public static void wi(String file_path){
   		BitmapFactory.Options opts = new BitmapFactory.Options();
   		opts.inJustDecodeBounds = true;
   		BitmapFactory.decodeFile(file_path, opts);
   		// Both ratios are integer quotients by 600 and the larger is used, at least 1: 1800x1200
   		// gives 3 and 2, so 3, and an image under 600 on both sides stays at 1.
   		int widthRatio = opts.outWidth / 600;
   		int heightRatio = opts.outHeight / 600;
   		int be;
   		if (heightRatio > widthRatio && heightRatio >= 1) {
   			be = heightRatio;
   		} else if (widthRatio >= heightRatio && widthRatio >= 1) {
   			be = widthRatio;
   		} else {
   			be = 1;
   		}
   		opts.inJustDecodeBounds = false;
   		opts.inSampleSize = be;
   		Bitmap bitmap = BitmapFactory.decodeFile(file_path, opts);
   		// Written to a fixed name in MyApplication.SDPATH, replacing earlier output; unlike
   		// saveBitmapToJpg this does not create the directory first.
   		File file = new File(MyApplication.SDPATH + "yasuo.jpg");
   		FileOutputStream out = null;
   		try
   		{
   			out = new FileOutputStream(file);
   		} catch (FileNotFoundException e)
   		{
   			e.printStackTrace();
   		}
   		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
   		try
   		{
   			out.flush();
   		} catch (IOException e)
   		{
   			e.printStackTrace();
   		}
   		try
   		{
   			out.close();
   		} catch (IOException e)
   		{
   			e.printStackTrace();
   		}
   	}
}
