/*
 * The album's items arrive as a serializable list in the intent, and the grid shows each item's
 * thumbnail, or the image when there is none, through BitmapUtils. Selection is kept as image
 * paths in selected, toggled on tap and capped at max, the room left after the pictures already in
 * Bimp.drr. done() branches on imageType. For the chat, .JPEG copies are saved and the paths
 * returned joined. Any other caller gets the pictures appended to Bimp's shared static lists.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.picoperation.Bimp;
import com.brarinor.fwapp.picoperation.FileUtils;
import com.brarinor.fwapp.picoperation.ImageItem;
import com.brarinor.fwapp.utils.LogUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类功能 选择相册里的图片: the pictures of one album (AlbumGridActivity.EXTRA_IMAGE_LIST), tapped to
 * select, up to the pictures still allowed (9 in all, counting those already picked into Bimp).
 * "完成" hands the selection on: for the chat (imageType ChatActivity) the paths go back
 * comma-separated under "ImagePath" with result code 3; otherwise they join Bimp's picked
 * pictures and the album screens close.
 */
public class ImageGridActivity extends Activity {

	/** 最多可选图片数 */
	private static final int MAX_PICTURES = 9;

	/**
	 * Null when the extra is absent; done() checks for null before comparing.
	 */
	private String imageType = ""; //选择图片的类型
	private List<ImageItem> dataList;
	private List<String> selected = new ArrayList<String>();
	private int max;
	private TextView tv_done;
	private GridAdapter adapter;
	private BitmapUtils bitmapUtils;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		imageType = getIntent().getStringExtra("imageType");
		// A missing list is treated as an empty album.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(AlbumGridActivity.EXTRA_IMAGE_LIST);
		if (dataList == null) {
			dataList = new ArrayList<ImageItem>();
		}
		// Room left for this pick; e.g. 3 pictures already in Bimp.drr leave 6.
		max = MAX_PICTURES - Bimp.drr.size();

		findViewById(R.id.tv_image_grid_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_done = (TextView) findViewById(R.id.tv_image_grid_done);
		tv_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		bitmapUtils = new BitmapUtils(this);
		GridView gridView = (GridView) findViewById(R.id.gv_image_grid);
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = dataList.get(position).imagePath;
				// Tapping a selected picture always deselects it, even at the limit; only new
				// picks are refused once selected.size() reaches max.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= max) {
					// The toast names the overall limit, not the room left in max.
					Toast.makeText(ImageGridActivity.this, "最多选择" + MAX_PICTURES + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				// After every tap the marks and the count are redrawn.
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		showCount();
	}

	private void showCount() {
		tv_done.setText("完成(" + selected.size() + "/" + max + ")");
	}

	/** 完成选择 */
	private void done() {
		// Nothing picked: close with no result and no change to Bimp.
		if (selected.size() == 0) {
			finish();
			return;
		}
		if (imageType != null && imageType.equals("ChatActivity")) {
			// the chat sends the reduced .JPEG copy in SDPATH, as the camera path keeps it
			for (String path : selected) {
				try {
					// Saved under the file's base name plus .JPEG, e.g. /x/IMG_1.png becomes
					// IMG_1.JPEG. A picture that fails, including a path without a dot, is only
					// logged, and its path is still returned.
					FileUtils.saveBitmap(Bimp.revitionImageSize(path),
							path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + ".JPEG");
				} catch (Exception e) {
					LogUtils.e("读取图片出错" + path);
				}
			}
			Intent intent = new Intent();
			// Comma-joined, e.g. "a.jpg,b.jpg".
			intent.putExtra("ImagePath", TextUtils.join(",", selected));
			setResult(3, intent);
			finish();
			return;
		}
		for (String path : selected) {
			try {
				// bmp and drr are appended together so their indices line up; if the bitmap cannot
				// be made, nothing of that picture is added, and Bimp.max grows by one per picture
				// added.
				Bimp.bmp.add(Bimp.revitionImageSize(path));
				Bimp.drr.add(path);
				Bimp.max += 1;
			} catch (Exception e) {
				LogUtils.e("读取图片出错" + path);
			}
		}
		// Also closes the album screen when one is live, so both album screens go.
		if (AlbumGridActivity.instance != null) {
			AlbumGridActivity.instance.finish();
		}
		finish();
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ImageGridActivity.this, R.layout.item_image_grid_pick, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_image_grid_pic);
			View mark = convertView.findViewById(R.id.v_image_grid_mark);
			ImageItem item = dataList.get(position);
			// Falls back to the full image when the thumbnail path is empty.
			String shown = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
			bitmapUtils.display(image, shown);
			// Matched by image path and repainted on every call, so a recycled cell never keeps
			// another item's mark or filter.
			boolean isSelected = selected.contains(item.imagePath);
			mark.setBackgroundColor(isSelected ? Color.parseColor("#43A047") : Color.parseColor("#88FFFFFF"));
			if (isSelected) {
				image.setColorFilter(Color.parseColor("#55000000"));
			} else {
				image.clearColorFilter();
			}
			return convertView;
		}
	}
}
