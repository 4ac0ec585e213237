/*
 * Stand-in for the picker screen of boxing's default UI (com.bilibili.boxing_impl), which no
 * registry serves: a small working replacement built in code, with no resources of its own. It
 * lists the images of the device's media store (when that has none: the image files under the
 * shared Pictures and DCIM folders) as a grid of thumbnails. A tap picks that image; when the
 * Intent names a crop destination (Boxing.EXTRA_CROP_DESTINATION) the app's cropper (BoxingCrop)
 * crops it there first, and a cancelled crop returns to the grid. The result carries the path of
 * the picked (or cropped) image as Boxing.getResult reads it.
 */
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingCropOption;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BoxingActivity extends Activity {

    private static final int CROP_REQUEST = 0xB0C;
    private static final int COLUMNS = 3;
    private static final int FOLDER_DEPTH = 3;

    private final List<String> images = new ArrayList<String>();
    private Uri cropDestination;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropDestination = getIntent().getParcelableExtra(Boxing.EXTRA_CROP_DESTINATION);
        images.addAll(findImages());
        cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView cancel = new TextView(this);
        cancel.setText(android.R.string.cancel);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel);

        // The picker shows one grid of every image, with no album choice or camera tile, both of
        // which the library's picker screen offers.
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new ThumbnailAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(images.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);
        empty.setVisibility(View.GONE);
        root.addView(empty, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        grid.setEmptyView(empty);

        setContentView(root);
    }

    private void pick(String path) {
        if (cropDestination != null && BoxingCrop.getInstance().onStartCrop(
                this, new BoxingCropOption(cropDestination), path, CROP_REQUEST)) {
            return;
        }
        finishWith(path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CROP_REQUEST || resultCode != RESULT_OK) {
            return;
        }
        Uri output = BoxingCrop.getInstance().onCropFinish(resultCode, data);
        if (output != null && output.getPath() != null) {
            // a file Uri built with appendPath may start with "//": File normalises it
            finishWith(new File(output.getPath()).getAbsolutePath());
        }
    }

    private void finishWith(String path) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(Boxing.EXTRA_RESULT, paths));
        finish();
    }

    private List<String> findImages() {
        List<String> found = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    found.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no media provider, or no permission to read it: fall back to the folders
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (found.isEmpty()) {
            List<File> files = new ArrayList<File>();
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files, FOLDER_DEPTH);
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files, FOLDER_DEPTH);
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                found.add(file.getAbsolutePath());
            }
        }
        return found;
    }

    private static void collect(File dir, List<File> out, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (depth > 1) {
                    collect(child, out, depth - 1);
                }
            } else if (isImage(child.getName())) {
                out.add(child);
            }
        }
    }

    private static boolean isImage(String name) {
        String n = name.toLowerCase(Locale.US);
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")
                || n.endsWith(".gif") || n.endsWith(".webp") || n.endsWith(".bmp");
    }

    private class ThumbnailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(BoxingActivity.this);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            }
            String path = images.get(position);
            if (!BoxingMediaLoader.getInstance().displayThumbnail(view, path, cellSize, cellSize)) {
                view.setImageBitmap(decodeThumbnail(path, cellSize));
            }
            return view;
        }
    }

    /** Read through a buffered stream: a bare file stream makes the decoder use the file descriptor. */
    private static Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do with it
                }
            }
        }
    }
}
