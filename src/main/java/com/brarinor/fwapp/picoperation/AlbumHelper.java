/*
 * Builds the album model from MediaStore. readThumbnails first maps image ids to thumbnail paths.
 * readBuckets then walks all external images newest first, attaches a thumbnail path to each and
 * groups them into buckets by folder display name. The result is cached in the singleton until a
 * refresh is asked for. init must run before the first getImagesBucketList call, because both
 * queries go through the resolver it sets.
 */
package com.brarinor.fwapp.picoperation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's pictures from MediaStore, grouped by folder. The list it gives starts with an
 * empty bucket that stands for the "take a photo" cell of the album grid.
 */
public class AlbumHelper {

    /**
     * One shared instance, so the cached bucket list is shared by every screen that reads albums.
     */
    private static AlbumHelper instance;
    private ContentResolver resolver;
    private List<ImageBucket> buckets;

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first context's resolver is kept; later init calls do nothing.
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
    }

    /** The buckets, read again when refresh is set or nothing was read yet. */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || buckets == null) {
            buckets = readBuckets();
        }
        return buckets;
    }

    private List<ImageBucket> readBuckets() {
        Map<String, String> thumbnails = readThumbnails();
        // LinkedHashMap keeps folders in the order their first picture appears. Because the query
        // is sorted by DATE_MODIFIED descending, the folder with the most recently changed picture
        // comes first, and each bucket's first item is its newest picture.
        Map<String, ImageBucket> byFolder = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ImageItem item = new ImageItem();
                    item.imageId = cursor.getString(0);
                    item.imagePath = cursor.getString(1);
                    // Null when MediaStore has no thumbnail row for this id; the album grid then
                    // falls back to imagePath.
                    item.thumbnailPath = thumbnails.get(item.imageId);
                    // The display name is the grouping key, so two folders with the same name in
                    // different places share one bucket.
                    String folder = cursor.getString(2);
                    ImageBucket bucket = byFolder.get(folder);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = folder;
                        bucket.imageList = new ArrayList<>();
                        byFolder.put(folder, bucket);
                    }
                    bucket.imageList.add(item);
                    // count always equals imageList.size() here.
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        List<ImageBucket> list = new ArrayList<>();
        // The camera bucket has no name, a count of 0 and an empty list. It is at index 0 even
        // when no picture was found, so the result is never empty.
        ImageBucket camera = new ImageBucket();
        camera.imageList = new ArrayList<>();
        list.add(camera);
        list.addAll(byFolder.values());
        return list;
    }

    /** Image id to the path of its thumbnail. */
    private Map<String, String> readThumbnails() {
        Map<String, String> thumbnails = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // An image with several thumbnail rows keeps the last one read.
                    thumbnails.put(cursor.getString(0), cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        return thumbnails;
    }
}
