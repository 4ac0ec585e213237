/*
 * Helpers for image files on storage. They save a bitmap as JPEG under MyApplication.SDPATH, copy
 * a file into a target folder and optionally register it with the media gallery, and create, check
 * and delete entries under SDPATH. The SDPATH helpers build paths by plain string concatenation of
 * SDPATH and the given name.
 */
package com.brarinor.fwapp.picoperation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brarinor.fwapp.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static void saveBitmap(Bitmap bm, String picName) {
		File f = new File(MyApplication.SDPATH);
		if (!f.exists()) {
			f.mkdirs();
		}
		try {

			File dir = new File(MyApplication.SDPATH, picName);
			// An existing file with the same name is removed so the write starts fresh.
			if (dir.exists()) {
				dir.delete();
			}
			FileOutputStream out = null;
			out = new FileOutputStream(dir);
			// Written as JPEG at quality 70. I/O errors are printed and swallowed, so callers get
			// no signal of failure.
			bm.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean copyFile(Context context, File file, String newfile,
			String Path, Boolean shared) {
		// Nothing is copied unless external storage is mounted; otherwise the method falls through
		// and returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				// An empty or null Path falls back to MyApplication.DOWNPATH.
				if (TextUtils.isEmpty(Path)) {
					Path = MyApplication.DOWNPATH;
				}
				File desDir = new File(Path);
				if (!desDir.exists()) {
					desDir.mkdirs();
				}
				File desFile = new File(Path, newfile);
				if (desFile.exists()) {
					desFile.delete();
				}
				InputStream in = new FileInputStream(file);
				OutputStream out = new FileOutputStream(desFile);
				byte[] buffer = new byte[1024];
				int len;
				// Copies in chunks of up to 1024 bytes until read returns -1 at end of file.
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				// When shared is set, the copy is inserted into MediaStore images and a media scan
				// broadcast is sent for it.
				if (shared) {
					MediaStore.Images.Media.insertImage(
							context.getContentResolver(),
							desFile.getAbsolutePath(), newfile, null);
					context.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(desFile)));
				}
				return true;
			} catch (Exception e) {
				// Any exception during the copy or the gallery insert is reported as false.
				return false;
			}
		}
		return false;

	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @throws IOException
	 */
	public static File createSDDir(String dirName) throws IOException {
		// mkdir creates only the last path level, and its result is only printed. The File is
		// returned even when storage is not mounted.
		File dir = new File(MyApplication.SDPATH + dirName);
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			System.out.println("createSDDir:" + dir.getAbsolutePath());
			System.out.println("createSDDir:" + dir.mkdir());
		}
		return dir;
	}

	public static boolean isFileExist(String fileName) {
		File file = new File(MyApplication.SDPATH + fileName);
		file.isFile();
		// exists is also true for a directory at that path.
		return file.exists();
	}
	/*
	 * 删除图片
	 */

	public static void delFile(String fileName) {
		File file = new File(MyApplication.SDPATH + fileName);
		// Only regular files are deleted; a directory with that name is left in place.
		if (file.isFile()) {
			file.delete();
		}
	}

	public static void deleteDir() {
		deleteDir(new File(MyApplication.SDPATH));
	}

	private static void deleteDir(File dir) {
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;

		// Contents are deleted first because a directory can be removed only once it is empty.
		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete(); // 删除所有文件
			else if (file.isDirectory())
				deleteDir(file); // 递规的方式删除文件夹
		}
		dir.delete();// 删除目录本身
	}

	public static boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			// For example, a null path makes the File constructor throw, which is reported as
			// false.
			return false;
		}

		return true;
	}
}
