/*
 * Detects new screenshots by watching the external images store and reports them with an in-app
 * broadcast. registerObserver starts watching the collection and its item URIs, and
 * unregisterObserver stops. For each change under that collection, onChange reads the newest
 * matching row. If the file path contains "screenshot" in any letter case and was added within ten
 * seconds of now, it sends a "ScreenShot" intent carrying the path as "imgpath".
 */
package com.brarinor.fwapp.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.brarinor.fwapp.utils.LogUtils;

public class SnapshotObserver extends ContentObserver {

    private Context context;
    private ContentResolver contentResolver;
    /**
     * Kept as a string so changed URIs can be checked by prefix.
     */
    private final String EXTERNAL_CONTENT_URI_MATCHER = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private final String[] PROJECTION = new String[] {
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED };
    private final String SORT_ORDER = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
    // 自截屏开始的一段时间内未处理的截屏
    private final long DEFAULT_DETECT_WINDOW_SECONDS = 10;
    private String TAG = "SnapshotObserver";

    public SnapshotObserver(Handler handler, Context c) {
        super(handler);
        context = c;
        contentResolver = context.getContentResolver();
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        LogUtils.d(TAG, "onChange: " + selfChange + ", " + uri.toString());
        // The collection URI is used as a prefix here, so both the collection URI and item URIs
        // ending in an id pass.
        if (uri.toString().startsWith(EXTERNAL_CONTENT_URI_MATCHER)) {
            // 获取到照片
            Cursor cursor = null;
            try {
                // Sorting by date added, newest first, makes moveToFirst land on the latest image.
                cursor = contentResolver.query(uri, PROJECTION, null, null, SORT_ORDER);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                    // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000
                    // before comparing.
                    long currentTime = System.currentTimeMillis() / 1000;
                    LogUtils.d(TAG, "path: " + path + ", dateAdded: " + dateAdded + ", currentTime: " + currentTime);
                    // 判断图片路径是否含有指定的关键字
                    if (path.toLowerCase().contains("screenshot")) {
                        // The absolute difference accepts small clock gaps in either direction:
                        // with a current time of 1000, a value of 992 gives 8 and passes, while
                        // 985 gives 15 and is ignored.
                        if (Math.abs(currentTime - dateAdded) <= DEFAULT_DETECT_WINDOW_SECONDS) {
                            LogUtils.d(TAG, "screenshot added...");
                            Intent ss = new Intent("ScreenShot");
                            ss.putExtra("imgpath", path);
                            // Setting the package restricts delivery to receivers inside this app.
                            ss.setPackage(context.getPackageName());
                            context.sendBroadcast(ss);
                        }
                    }
                }
            } catch(Exception e) {
                // Any failure during the query or the read is only logged; the finally block still
                // closes the cursor.
                LogUtils.d(TAG, "open cursor fail");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        super.onChange(selfChange, uri);
    }

    public void registerObserver() {
        // Passing true also reports changes to descendant item URIs, not just the collection URI
        // itself.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
    }

    public void unregisterObserver() {
        contentResolver.unregisterContentObserver(this);

    }
}
