/*
 * Lets the user get a photo from the camera or from an album bucket. The grid lists the buckets
 * read by AlbumHelper. Position 0 starts the camera; any other position opens ImageGridActivity
 * with that bucket's images and passes the property ids through. A camera shot is written under
 * MyApplication.SDPATH, scaled by Bimp and added to Bimp's static lists. If where is
 * "ChatActivity" the shot is saved again and previewed in ImagePagerActivity; otherwise the screen
 * closes. A result code of 3 from a child screen is forwarded to the caller with its ImagePath,
 * and for imageType "ChatActivity" the Bimp selection is cleared on destroy.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.picoperation.AlbumHelper;
import com.brarinor.fwapp.picoperation.Bimp;
import com.brarinor.fwapp.picoperation.FileUtils;
import com.brarinor.fwapp.picoperation.ImageBucket;
import com.brarinor.fwapp.picoperation.ImageBucketAdapter;
import com.brarinor.fwapp.utils.LogUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * @类功能 上传图片
 */
public class AlbumGridActivity extends Activity {

	private String imageType = ""; //选择图片的类型

	private String propertyId = ""; //楼盘的id

	private String estateId = ""; //楼序id

	// 显示手机里的所有相册的列表控件
	private GridView gridView;
	// 返回按钮
	private TextView tv_back;

	// gridView的adapter
	private ImageBucketAdapter adapter;

	// 用来读取相册图片的工具
	private AlbumHelper helper;
	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static AlbumGridActivity instance = null;
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	static public Bitmap bimap;

	// 获取图片的实体类
	private List<ImageBucket> dataList;

	private String Pic_Name = "";

	public String where = ""; // 拍照后的去向，ChatActivity 时跳转到预览页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setContentView(R.layout.activity_image_bucket);
		imageType = getIntent().getStringExtra("imageType");
		where = getIntent().getStringExtra("where");
		propertyId = intent.getStringExtra("propertyId");
		estateId = intent.getStringExtra("estateId");

		helper = AlbumHelper.getHelper();
		// The helper is initialised with the application context before initData asks it for the
		// bucket list.
		helper.init(getApplicationContext());
		instance = this;

		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 对图片列表数据进行整理，以相册文件夹为key存储到map上
		dataList = helper.getImagesBucketList(false);
		// Static field, so the placeholder bitmap is shared by all instances and replaced each
		// time one is created.
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		tv_back = (TextView) findViewById(R.id.title_bar_leftback);// 返回按钮
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击事件，点击后进入图片list页面
				if (position == 0) { // 点击拍照
					Takephoto();
				} else { //浏览相册

					// 刷新
					adapter.notifyDataSetChanged();

					Intent intent = new Intent(AlbumGridActivity.this,
							ImageGridActivity.class);
					intent.putExtra("imageType", imageType);
					intent.putExtra("propertyId", propertyId);
					intent.putExtra("estateId", estateId);
					// Cast to Serializable so the bucket's image list can travel in the intent.
					intent.putExtra(EXTRA_IMAGE_LIST,
							(Serializable) dataList.get(position).imageList); //是点击listitem过来的数据

					if (imageType != null // 判断imageType ChatActivity
							&& imageType.equals("ChatActivity")) {

						// Request code 3 routes the reply to the case 3 branch of
						// onActivityResult, which passes the chosen path back to this screen's
						// caller.
						startActivityForResult(intent, 3);
					} else {

						startActivity(intent);
					}

				}
			}
		});

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 在页面销毁之前，ChatActivity 类型时清空已选图片
	 */

	@Override
	protected void onDestroy() {

		if (imageType != null && imageType.equals("ChatActivity")) {
			Bimp.drr.clear();
			Bimp.bmp.clear(); // 这里再清空bmp
			Bimp.max = 0;

		}
		super.onDestroy(); // 最后销毁
	}

	public void Takephoto() {
		// Kept in a field because the camera reply does not carry the file name, and
		// onActivityResult rebuilds the path from it; the timestamp prefix keeps successive shots
		// from overwriting each other.
		Pic_Name = System.currentTimeMillis() + "_ihk_fwapp.jpg";

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// 调用照相机action设置action
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		File file = new File(MyApplication.SDPATH);
		// mkdirs also creates any missing parent folders, so the camera has a place to write the
		// file.
		if (!file.exists()) {
			file.mkdirs();
		}

		intent.putExtra(
				android.provider.MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(MyApplication.SDPATH, Pic_Name)));
		startActivityForResult(intent, 1);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d("requestCode==" + requestCode);
		LogUtils.d("resultCode==" + resultCode);
		switch (requestCode) {
		case 1:
			// 拍照返回
			if (resultCode == -1) { // -1表示拍照成功
				LogUtils.d("到这里了!");
				String address = MyApplication.SDPATH + Pic_Name;
				if (address != null) {
					try {
						Bitmap bmp = Bimp.revitionImageSize(address);
						if (bmp != null) {
							Bimp.bmp.add(bmp);
							// max counts the images added to Bimp's lists and is reset to 0 in
							// onDestroy for the ChatActivity type.
							Bimp.max += 1;
							Bimp.drr.add(address);
							if (where != null  // where 为 ChatActivity 时跳转到预览页面
									&& where.equals("ChatActivity")) {

								// The file name is taken between the last slash and the last dot
								// and given a .JPEG ending: for ".../123_ihk_fwapp.jpg" the copy
								// is saved as "123_ihk_fwapp.JPEG".
								FileUtils.saveBitmap(bmp, address
										.substring(address.lastIndexOf("/")+1, address.lastIndexOf(".")) + ".JPEG");
								Intent intent = new Intent(
										AlbumGridActivity.this,
										ImagePagerActivity.class);
								intent.putExtra("where", where);
								// The path has no commas, so split yields a one-element array, for
								// example {"photo/sd/123_ihk_fwapp.jpg"}.
								String[] urls = ("photo" + address).split(",");
								intent.putExtra("image_urls", urls); // ("photo"+address)即sdcard卡上的图片
																	// 完整的路径
								intent.putExtra(
										"image_index",
										0);
								startActivityForResult(intent, 3); // 跳转到图片显示页面
							} else {

								finish(); // 否则销毁当前界面
							}
						}
					} catch (Exception e) {
						// Any exception while reading or saving the photo ends in this toast; if
						// revitionImageSize throws, nothing is added to Bimp.
						Toast.makeText(AlbumGridActivity.this, "拍照读取出错请重试",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;

		case 3: // 预览或选图页面返回

			// Only a result code of 3 is forwarded; any other result from the child screen leaves
			// this screen open.
			if (requestCode == 3 && resultCode == 3) {

				final String ImagePath = data.getStringExtra("ImagePath");
				Intent intent = new Intent();
				intent.putExtra("ImagePath", ImagePath);
				// Passes the same code 3 upward, so a caller that uses this screen the same way
				// can chain the reply.
				setResult(3, intent);
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
