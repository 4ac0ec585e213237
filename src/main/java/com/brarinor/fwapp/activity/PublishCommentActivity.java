/*
 * Collects a house review's text and up to nine pictures, checks them, and passes a CommentInfo
 * record to CommentDetailsActivity instead of sending it anywhere itself. onCreate chooses the
 * page state through the handler: "error" when offline or when there is no houseId, "sucess"
 * otherwise. SetTitleBar and onCreateSuccessed supply the title bar and content views. Pictures
 * live in the static Bimp lists, with paths in drr and bitmaps in bmp, which the grid adapter
 * reads and edits and onDestroy empties. Every grid redraw goes through the Refresh message, so
 * notifyDataSetChanged runs on the handler's thread.
 */
package com.brarinor.fwapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity;
import com.brarinor.fwapp.bean.CommentInfo;
import com.brarinor.fwapp.picoperation.Bimp;
import com.brarinor.fwapp.picoperation.FileUtils;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.NoScrollGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublishCommentActivity extends BaseActivity

{
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.et_comment)
	private EditText et_comment;
	@ViewInject(R.id.btn_publish_comment)
	private Button btn_publish_comment;
	private InternetUtils internetUtils;
	private Gson gson;
	private View view;
	private static final int LoadData_Sucess = 0x0004;
	private List<String> list_pic_path;
	private HttpUtils httpUtils;
	private String userEncrypt;
	private String userPushToken;
	/**
	 * Handler code for redrawing the picture grid, kept apart from the page-state codes 0, 1, 2, 3
	 * and 10.
	 */
	private static final int Refresh = 0x0005;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 创建链接网络工具类
		internetUtils = new InternetUtils(this);
		httpUtils = new HttpUtils();
		gson = new Gson();
		// 获取房盘id参数
		houseId = getIntent().getStringExtra("houseId");
		// A missing houseName extra becomes "未知", and that value is later sent with the analytics
		// event.
		houseName = getIntent().getStringExtra("houseName") == null ? "未知" : getIntent().getStringExtra("houseName");
		// 判断有无网络
		if (!internetUtils.getNetConnect() || houseId.isEmpty())
		{
			// Message 2 shows the error state; sendEmptyMessage only queues it, so it is handled
			// after onCreate returns.
			handler.sendEmptyMessage(2);
		} else
		{
			// The login token is stored under the key "userEncrype"; it is read only in this
			// branch, so it stays unset when the error state is chosen.
			userEncrypt = SharedPreferencesUtil.getString(this, "userEncrype");
			userPushToken = AppUtils.getJpushID(this);
			handler.sendEmptyMessage(0);
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	public View SetTitleBar() {
		// 标题栏
		View title_bar = View.inflate(this, R.layout.title_bar, null);
		// Binds only the @ViewInject fields found in the title bar layout; the fields of the
		// content layout are bound in onCreateSuccessed.
		ViewUtils.inject(this, title_bar);
		title_bar_centre.setText("发表点评");
		title_bar_leftback.setVisibility(View.VISIBLE);
		title_bar_leftback.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v) {
				finish();
			}
		});
		return title_bar;

	}

	@Override
	public View onCreateSuccessed() {
		view = View.inflate(this, R.layout.activity_publish_comment, null);
		ViewUtils.inject(this, view);
		InitView();
		return view;
	}
	/**初始化点评发布的界面*/
	private void InitView() {
		adapter = new GridAdapter(this);
		// The adapter is assigned before this queues Refresh, so the handler's null check passes
		// and the grid is drawn.
		adapter.update();
		gv_comment_pic.setAdapter(adapter);
		btn_publish_comment.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v) {
				commentContent = et_comment.getText().toString().trim();
				// The login check runs before the content checks, so a user who is not logged in
				// sees only the login toast.
				if (userEncrypt.isEmpty())
				{
					Toast.makeText(PublishCommentActivity.this, "你还没有登陆...", Toast.LENGTH_SHORT).show();
				} else if (commentContent.isEmpty())
				{
					Toast.makeText(PublishCommentActivity.this, "请编辑要发表的内容", Toast.LENGTH_SHORT).show();
				} else if (commentContent.length() < 10)
				{
					Toast.makeText(PublishCommentActivity.this, "亲，至少要输入10个字哟~", Toast.LENGTH_SHORT).show();
				} else
				{
					Datadeal();
				}
			}
		});
		et_comment.addTextChangedListener(new TextWatcher()
		{
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// start is the index where the edit begins, so the toast appears only when an edit
				// starts at index 1499, such as typing the 1500th character at the end.
				if (start == 1499)
				{
					Toast.makeText(PublishCommentActivity.this, "点评超出1500个限定字数", 2).show();
				}
			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override public void afterTextChanged(Editable s) {

			}
		});
	}

	private void Datadeal() {
		// A fresh list on every publish, so paths from an earlier attempt are never carried over.
		list_pic_path = new ArrayList<>();
		// The same millisecond timestamp serves as the creation date and as the suffix of
		// commentId.
		createDate = System.currentTimeMillis() + "";

		// bmp.get(i) is paired with drr.get(i), so both lists must keep the same length and order.
		for (int i = 0; i < Bimp.drr.size(); i++)
		{
			try
			{
				String Str = Bimp.drr.get(i);
				// Takes the text between the last "/" and the last "."; for example
				// "/sdcard/DCIM/a1.jpg" gives "a1", which is saved as "a1.JPEG". A path without a
				// dot throws, and the catch below drops that picture silently.
				String Substring = Str.substring(Str.lastIndexOf("/") + 1, Str.lastIndexOf("."));
				String fileName = Substring + ".JPEG";
				FileUtils.saveBitmap(Bimp.bmp.get(i), fileName);// 保存到本地
				LogUtils.d(MyApplication.SDPATH + fileName);
				list_pic_path.add(MyApplication.SDPATH + fileName);
			} catch (Exception e)
			{
			}
		}
		final CommentInfo info = new CommentInfo();
		// The comment id joins the user token with the timestamp.
		info.commentId = userEncrypt + createDate;
		info.userEncrypt = userEncrypt;
		info.objId = houseId;
		info.commentType = "HOUSE";
		info.discuss = commentContent;
		info.createDate = createDate;
		// A missing or empty stored photo both become "".
		if (SharedPreferencesUtil.getString(this, "photo") == null || SharedPreferencesUtil.getString(this, "photo").equals(""))
		{
			info.photo = "";
		} else
		{
			info.photo = SharedPreferencesUtil.getString(this, "photo");
		}
		info.checkStatus = "";
		if (SharedPreferencesUtil.getString(this, "loginName") == null || SharedPreferencesUtil.getString(this, "loginName").equals(""))
		{
			info.loginName = "";
		} else
		{
			info.loginName = SharedPreferencesUtil.getString(this, "loginName");
		}
		// realName falls back to loginName, which may itself be "".
		if (SharedPreferencesUtil.getString(this, "realName") == null || SharedPreferencesUtil.getString(this, "realName").equals(""))
		{
			info.realName = info.loginName;
		} else
		{
			info.realName = SharedPreferencesUtil.getString(this, "realName");
		}

		// All saved picture paths are turned into one string by AppUtils.ListToString.
		info.listappCommentPic = AppUtils.ListToString(list_pic_path);

		info.classfly = "TOUPLOAD";
		info.isSuccess = 0;
		// The token is read again here; if it is empty, the login dialog opens, this screen stays
		// open, and the built record is discarded.
		String userEncrype = SharedPreferencesUtil.getString(this, "userEncrype");
		if (userEncrype == null || userEncrype.equals(""))
		{
			Intent loginactivity = new Intent(this, DialogLoginActivity.class);
			startActivity(loginactivity);
			return;
		}
		Intent intent = new Intent(this, CommentDetailsActivity.class);
		Bundle bundle = new Bundle();
		// The record travels as a Serializable under "raws", and "where" tells the detail screen
		// which screen sent it.
		bundle.putSerializable("raws", info);
		bundle.putString("where", "PublishCommentActivity");
		bundle.putString("houseId", houseId);
		bundle.putString("houseName", houseName);
		bundle.putInt("inputMode", 0);
		intent.putExtras(bundle);
		//跳转到comment details
		startActivity(intent);
		MobBuildingCommentParticipateStatisticsAgent(houseName, info.realName);
		// finish leads to onDestroy, which empties Bimp; this is harmless because the picture
		// paths are already copied into info.
		finish();

	}

	// 自定义gridView的adapter
	public class GridAdapter extends BaseAdapter
	{
		/**
		 * -1 means no cell is selected; the grid itself never sets this value.
		 */
		private int selectedPosition = -1;
		private boolean shape;
		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			handler.sendEmptyMessage(Refresh);
		}

		@Override
		public int getCount() {
			// One extra cell after the pictures holds the add button.
			return Bimp.bmp.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_publishpic_grid, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grid_image);
				holder.image_delete = (ImageView) convertView
						.findViewById(R.id.iv_image_delete);
				convertView.setTag(holder);

			} else
			{
				holder = (ViewHolder) convertView.getTag();

			}

			// The cell just past the last picture is the add button.
			if (position == Bimp.bmp.size())
			{
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						PublishCommentActivity.this.getResources(),
						R.drawable.icon_addpic_unfocused));
				holder.image_delete.setVisibility(View.GONE);
				// Position 9 here means nine pictures are already attached, so the add button is
				// hidden and no more can be added.
				if (position == 9)
				{
					holder.image.setVisibility(View.GONE);
				} else
				{
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PublishCommentActivity.this, AlbumGridActivity.class);
							startActivity(intent);
						}
					});
				}
			} else
			{
				holder.image.setImageBitmap(Bimp.bmp.get(position));
				holder.image.setVisibility(View.VISIBLE);
				holder.image_delete.setVisibility(View.VISIBLE);
				holder.image.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PublishCommentActivity.this, PhotoViewerActivity.class);
						// firstIndex opens the viewer on the picture that was tapped.
						intent.putExtra("firstIndex", position);
						startActivity(intent);
					}
				});
				holder.image_delete.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						// The same index is removed from both lists to keep them aligned, then
						// Refresh redraws the grid so that later pictures shift down one cell and
						// rebind with their new positions.
						Bimp.drr.remove(position);
						Bimp.bmp.remove(position);
						--Bimp.max;
						handler.sendEmptyMessage(Refresh);
					}
				});
			}
			return convertView;
		}

		public class ViewHolder
		{
			public ImageView image;
			public ImageView image_delete;
		}
	}

	/**
	 * Codes 0, 1, 2, 3 and 10 map to page states through show, and Refresh redraws the grid.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what)
			{
			case 1:
				PublishCommentActivity.this.show("empty");
				break;
			case 2:
				PublishCommentActivity.this.show("error");
				break;
			case 3:
				PublishCommentActivity.this.show("loading");
				break;
			case 10:
				PublishCommentActivity.this.show("null");
				break;
			case 0:
				PublishCommentActivity.this.show("sucess");
				break;
			case Refresh:
				// adapter stays null until InitView runs, and Refresh can arrive from onResume or
				// update before that.
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	@ViewInject(R.id.gv_comment_pic)
	private NoScrollGridView gv_comment_pic;
	private GridAdapter adapter;
	private String houseId = "";
	private String houseName = "";
	private String commentContent = "";
	private String createDate = "";

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		// The Bimp lists are static, so they are emptied here so that the next review starts with
		// no pictures and max back at 0.
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid on return from screens such as AlbumGridActivity or
		// PhotoViewerActivity, which can change Bimp while this screen is hidden.
		handler.sendEmptyMessage(Refresh);
	}
	@Override
	protected void onPause() {
		super.onPause();

	}


	//umeng自定义参与度统计计算
	private void MobBuildingCommentParticipateStatisticsAgent(String houseName, String realName) {
		// Sends a "buildingComment_participate" event with the house name and the reviewer's name.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("houseName", houseName);
		map.put("realName", realName);
		MobclickAgent.onEvent(this, "buildingComment_participate", map);
	}
}
