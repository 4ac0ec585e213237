/*
 * On create, a background thread queries the media store for every picture path, counts pictures
 * per parent folder and picks the fullest. The grid is then built on the main thread from that
 * folder's sorted picture names, placed after the camera cell. Request 1's result is reduced,
 * saved under a time-stamped name and sent to confirmation; the result can be a bitmap in the
 * "data" extra or, failing that, the file named by ChatPicAdapter.newFileName. A confirmation
 * answered with code 2 closes this screen with code 3.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.ChatPicAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天选图: the pictures of the phone's fullest album, after a camera cell ("phone.jpg"). A picked
 * or taken picture is copied, reduced, into fwdata/image and shown by ChatClipPicActivity to be
 * confirmed (request 2, answered with result code 2); the confirmed path goes back to the caller
 * under "ImagePath" with result code 3, as the chat's other picture pickers answer.
 */
public class ChatPicActivity extends Activity {

	/** 相机格子 */
	private static final String CAMERA_ITEM = "phone.jpg";
	/** Longest side of the reduced copy. */
	private static final int MAX_SIDE = 1280;

	private GridView gridView;
	private TextView tv_dir;
	private ChatPicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_pic);
		gridView = (GridView) findViewById(R.id.gv_chat_pic);
		tv_dir = (TextView) findViewById(R.id.tv_chat_pic_dir);
		findViewById(R.id.tv_chat_pic_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The media query may be slow, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File dir = getFullestDir();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The query can finish after the user has left, so the grid is built only
						// for a screen still running.
						if (!isFinishing()) {
							showDir(dir);
						}
					}
				});
			}
		}).start();
	}

	/** 图片最多的文件夹, or null when the phone has no pictures. */
	private File getFullestDir() {
		// Counts pictures per folder path, and best moves only when a count grows past best's, so
		// on a tie the folder that reached that count first wins. E.g. the folder sequence A,B,B,A
		// ends with A=2 and B=2, and best stays B.
		Map<String, Integer> counts = new HashMap<String, Integer>();
		String best = null;
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows with no path, or a path without a parent, are skipped.
				File parent = path == null ? null : new File(path).getParentFile();
				if (parent == null) {
					continue;
				}
				String key = parent.getAbsolutePath();
				int count = (counts.containsKey(key) ? counts.get(key) : 0) + 1;
				counts.put(key, count);
				if (best == null || count > counts.get(best)) {
					best = key;
				}
			}
			cursor.close();
		}
		return best == null ? null : new File(best);
	}

	private void showDir(File dir) {
		List<String> mImgs = new ArrayList<String>();
		// The camera cell is always position 0, even when no folder was found, so pictures start
		// at position 1.
		mImgs.add(CAMERA_ITEM);
		// Stays empty when there is no folder; the adapter then gets only the camera cell.
		String dirPath = "";
		if (dir != null) {
			dirPath = dir.getAbsolutePath();
			tv_dir.setText(dir.getName());
			String[] names = dir.list();
			if (names != null) {
				// Sorted by name, so the grid order does not depend on the file system's listing
				// order.
				Arrays.sort(names);
				for (String name : names) {
					String lower = name.toLowerCase();
					// The extension check ignores case: "A.JPG" passes and ".gif" does not.
					if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
						mImgs.add(name);
					}
				}
			}
		}
		adapter = new ChatPicAdapter(this, getApplicationContext(), mImgs, R.layout.item_chat_pic, dirPath);
		gridView.setAdapter(adapter);
	}

	/**
	 * Decodes the picture at path, reduced by a power of two until its longer side is at most
	 * MAX_SIDE; null if it cannot be read.
	 */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The first decode only fills outWidth and outHeight. E.g. a 4000x3000 picture has side
		// 4000; the sample goes 1→2 (2000)→4 (1000 ≤ 1280), so the result is about 1000x750. An
		// unreadable file gives sizes of -1, the sample stays 1 and the second decode returns
		// null.
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Writes bitmap as a JPEG to savePath, replacing any file there; false when there is no
	 * bitmap or the file cannot be written.
	 */
	public static boolean saveBitmap2file(Bitmap bitmap, String savePath) {
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(savePath);
			// Creates fwdata/image, or any other missing parent folder, on first use.
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			// JPEG quality 80; compress's own result is returned, so a failed encode also gives
			// false.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 预览确认 */
	private void confirm(String imagePath) {
		Intent intent = new Intent(this, ChatClipPicActivity.class);
		intent.putExtra("ImagePath", imagePath);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// 拍照 (or a crop handing back its bitmap): a reduced copy goes to confirmation.
			Bitmap bitmap = null;
			// A bitmap in the "data" extra is used first; otherwise the file the adapter recorded
			// is decoded, reduced. With neither, bitmap stays null, saveBitmap2file returns false
			// and nothing is confirmed.
			if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (ChatPicAdapter.newFileName != null && !ChatPicAdapter.newFileName.equals("")) {
				bitmap = getimage(ChatPicAdapter.newFileName);
			}
			// Named by the current time to the second, so a second save within the same second
			// replaces the first file.
			String savePath = Environment.getExternalStorageDirectory() + "/fwdata/image/"
					+ new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
			if (saveBitmap2file(bitmap, savePath)) {
				confirm(savePath);
			}
		} else if (requestCode == 2 && resultCode == 2 && data != null) {
			// 确认发送
			Intent intent = new Intent();
			intent.putExtra("ImagePath", data.getStringExtra("ImagePath"));
			setResult(3, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The adapter's selection is static; it belongs to this screen only.
		ChatPicAdapter.mSelectedImage.clear();
		super.onDestroy();
	}
}
