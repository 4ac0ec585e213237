/*
 * Shows and edits the signed-in user's profile: nickname, sex, phone, password state, company and
 * branch, signature and avatar, all read from SharedPreferencesUtil. On every onResume, ShowHidden
 * first picks which rows are visible and enabled from the stored loginType, then initData fills in
 * the name, sex and avatar. Taps open editor screens through startActivityForResult, and
 * onActivityResult applies the values they return; request codes 0, 1 and 2 carry the avatar flow
 * from camera or gallery through cropping. ReleasePost uploads the cropped image by multipart
 * POST. On result 10000 it stores the path, shows the image and sends a broadcast.
 */
package com.brarinor.fwapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.HeadImageUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.ImageLoader;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.CircleImageView;
import com.brarinor.fwapp.view.HeadDialog;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 个人资料
 */
public class PersondataActivity extends SwipeBackActivity implements View.OnClickListener {
	// 字段
	public static int back = 1;
	public ImageLoader imageLoader;
	/**
	 * Created and shown at the start of each ReleasePost call; every outcome of that call closes
	 * it.
	 */
	private Dialog loadingDialog;
	/**
	 * Refreshed from preferences on each ShowHidden call, so changes made on other screens take
	 * effect on the next resume.
	 */
	private String loginType;
	private Window window;
	private InternetUtils internetUtils;
	/**
	 * Passed into JsonUtils.getLoginJSON and replaced by its return value after each upload
	 * response.
	 */
	private RestResult resultUtils;
	private Gson gson;
	private String tag = null;
	/**
	 * Null until the first onResume, because initData creates it; ReleasePost's success path and
	 * onDestroy both depend on that.
	 */
	private BitmapUtils bitmapUtils;
	// 控件
	private CircleImageView img_header;//头像
	private TextView imageview_back;//返回
	private TextView textview_nicknames;//昵称
	private TextView textview_sexs;// 性别
	private TextView textview_phone;// 手机号
	private TextView textview_unsetpassword;// 未设置密码
	private TextView textview_ChangePassword;// 修改密码
	private TextView textview_branch;// 所属分公司
	private RelativeLayout relat_branch;
	private RelativeLayout relat_ChangePassword;
	private RelativeLayout RelativeLayout_signature;
	private TextView phone_item;//手机号item
	
	/**
	 * 
	 * 手机号绑定item
	 */
	private TextView bind_number;
	/**
	 * 
	 * 昵称item
	 */
	private TextView textView_Nickname;
	/**
	 * 
	 * 性别item
	 */
	private TextView textView_sex;
	/**
	 * 
	 * 所属公司/分公司   item
	 */
	private TextView textview_br;
	/**
	 * 
	 * 签名item
	 */
	private TextView textView_signature;
	/**
	 * ShowHidden sets this GONE in each loginType branch; its click handler builds a web URL in
	 * onClick.
	 */
	private Button button_look_card;
	

	// Activity创建
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personaldata);
		// The views must be looked up here, because onResume runs after onCreate and ShowHidden
		// and initData write into these fields.
		initView();
		imageLoader = new ImageLoader(this);
	}

	/**
	 * @Title: initView
	 * @Description: 初始化控件
	 */
	private void initView() {
		// 初始化
		internetUtils = new InternetUtils(this);
		// A blank result holder that JsonUtils.getLoginJSON fills or replaces when an upload
		// response arrives.
		resultUtils = new RestResult();
		gson = new Gson();
		// 找控件
		img_header = (CircleImageView) findViewById(R.id.img_header);
		button_look_card = (Button) findViewById(R.id.button_look_card);
		imageview_back = (TextView) findViewById(R.id.imageview_back);
		textview_nicknames = (TextView)findViewById(R.id.textview_nicknames);
		textview_sexs = (TextView) findViewById(R.id.textview_sexs);
		textview_phone = (TextView) findViewById(R.id.textview_phone);
		textview_ChangePassword = (TextView) findViewById(R.id.textview_ChangePassword);
		textview_unsetpassword = (TextView) findViewById(R.id.textview_unsetpassword);
		textview_branch = (TextView) findViewById(R.id.textview_branch);
		relat_branch = (RelativeLayout) findViewById(R.id.relat_branch);
		relat_ChangePassword = (RelativeLayout) findViewById(R.id.relat_ChangePassword);
		RelativeLayout_signature = (RelativeLayout) findViewById(R.id.RelativeLayout_signature);
		bind_number = (TextView)findViewById(R.id.bind_number);
		phone_item = (TextView) findViewById(R.id.phone_item);
		textView_Nickname = (TextView)findViewById(R.id.textView_Nickname);
		textView_sex = (TextView) findViewById(R.id.textView_sex);
		textview_br = (TextView) findViewById(R.id.textview_br);
		textView_signature = (TextView) findViewById(R.id.TextView_signature);

		// Every listener is this activity, so onClick dispatches on the view id; this view's id
		// R.id.TextView_signature matches the signature case there.
		textView_signature.setOnClickListener(this);
		img_header.setOnClickListener(this);
		// 绑定事件
		//返回
		imageview_back.setOnClickListener(this);
		//修改密码
		textview_ChangePassword.setOnClickListener(this);
		//未设置密码
		textview_unsetpassword.setOnClickListener(this);
		//性别
		textview_sexs.setOnClickListener(this);
		//更换号码
		textview_phone.setOnClickListener(this);
		//昵称
		textview_nicknames.setOnClickListener(this);
		//绑定手机号
		bind_number.setOnClickListener(this);
		// 查看个人名片
		button_look_card.setOnClickListener(this);

	}

	/** 根据不同的用户类型显示出想应的信息 */
	private void ShowHidden() {
		// loginType must be stored: a null value would throw at the equals calls below, because
		// nothing guards against it.
		loginType = SharedPreferencesUtil.getString(PersondataActivity.this, "loginType");
		LogUtils.i("loginType::" + loginType);
		// Types 1 and 2 allow editing of nickname, sex and avatar, and show the company row only
		// when a non-blank company is stored.
		if (loginType.equals("1") || loginType.equals("2")) {
			// 显示所属公司和部门
			if ((SharedPreferencesUtil.getString(PersondataActivity.this, "company") != null
					&& !SharedPreferencesUtil.getString(PersondataActivity.this, "company").trim().equals(""))) {
				// The branch is trimmed but the company is not: company "A" with branch " B "
				// displays as "A-B".
				textview_branch.setText(SharedPreferencesUtil.getString(PersondataActivity.this, "company"));
				if ((SharedPreferencesUtil.getString(PersondataActivity.this, "branch") != null
						&& !SharedPreferencesUtil.getString(PersondataActivity.this, "branch").trim().equals(""))) {
					textview_branch.setText(
							textview_branch.getText() + "-" + SharedPreferencesUtil.getString(PersondataActivity.this, "branch").trim());
				}
				relat_branch.setVisibility(View.VISIBLE);
			} else {
				// 隐藏所属公司和部门
				relat_branch.setVisibility(View.GONE);
			}
			// 隐藏查看个人名片
			button_look_card.setVisibility(Button.GONE);
			textview_nicknames.setEnabled(true);
			textview_sexs.setEnabled(true);
			img_header.setEnabled(true);
			// 判断手机号是否为空,显示手机号信息
			if (SharedPreferencesUtil.getString(PersondataActivity.this, "phone") != null
					&& !SharedPreferencesUtil.getString(PersondataActivity.this, "phone").equals("")) {
				textview_phone.setEnabled(true);
				textview_phone.setText(AppUtils.convertPhoneNumberStyle(SharedPreferencesUtil.getString(PersondataActivity.this, "phone")));
				// 禁用绑定手机号
				bind_number.setEnabled(false);
				// 判断密码是否为空
				if (SharedPreferencesUtil.getString(PersondataActivity.this, "passWord") == null
						|| SharedPreferencesUtil.getString(PersondataActivity.this, "passWord").equals("")) {
					// With an empty password, the row is labelled as the login password and
					// disabled, and the unset-password link takes over the tap.
					textview_ChangePassword.setText("登录密码");
					// 显示未设置密码
					textview_unsetpassword.setVisibility(TextView.VISIBLE);
					textview_ChangePassword.setEnabled(false);
					textview_unsetpassword.setEnabled(true);
				} else {
					// 隐藏未设置密码
					textview_ChangePassword.setEnabled(true);
					textview_unsetpassword.setVisibility(TextView.GONE);
					relat_ChangePassword.setVisibility(RelativeLayout.VISIBLE);
					textview_ChangePassword.setText("修改密码");

				}

			} else {
				// Without a phone, binding is the only phone action and the change-password row is
				// hidden.
				bind_number.setText("未绑定手机号");
				textview_phone.setEnabled(false);
				relat_ChangePassword.setVisibility(RelativeLayout.GONE);
				bind_number.setEnabled(true);
			}

		} else if (loginType.equals("3") || loginType.equals("4") || loginType.equals("5")) {
			// 隐藏查看个人名片
			button_look_card.setVisibility(Button.GONE);
			textView_signature.setText(SharedPreferencesUtil.getString(PersondataActivity.this, "review"));
			textview_nicknames.setEnabled(false);
			bind_number.setEnabled(false);
			textview_sexs.setEnabled(true);
			textview_phone.setEnabled(false);
			// 根据用户类型显示签名
			if ((loginType.equals("3"))) {
				LogUtils.i("loginType::" + loginType);
				RelativeLayout_signature.setVisibility(View.GONE );
				img_header.setEnabled(true);
				phone_item.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.a_03), null);
			} else {
				RelativeLayout_signature.setVisibility(RelativeLayout.VISIBLE);
				img_header.setEnabled(false);
				phone_item.setCompoundDrawables(null, null, null, null);
			}
			// 去掉各项的图标
			textView_Nickname.setCompoundDrawables(null, null, null, null);
			bind_number.setCompoundDrawables(null, null, null, null);
			textView_sex.setCompoundDrawables(null, null, null, null);
			textview_br.setCompoundDrawables(null, null, null, null);
			bind_number.setCompoundDrawables(null, null, null, null);

			// Here the phone is shown whether or not one is stored, the company row is always
			// visible and the change-password row is always hidden.
			textview_phone.setText(AppUtils.convertPhoneNumberStyle(SharedPreferencesUtil.getString(PersondataActivity.this, "phone")));
			relat_branch.setVisibility(RelativeLayout.VISIBLE);
			relat_ChangePassword.setVisibility(RelativeLayout.GONE);

			// The company is not checked for blank in this branch: an empty company with branch
			// "B" displays as "-B".
			textview_branch.setText(SharedPreferencesUtil.getString(PersondataActivity.this, "company"));
			if ((SharedPreferencesUtil.getString(PersondataActivity.this, "branch") != null
					&& !SharedPreferencesUtil.getString(PersondataActivity.this, "branch").trim().equals(""))) {
				textview_branch.setText(textview_branch.getText() + "-" + SharedPreferencesUtil.getString(PersondataActivity.this, "branch").trim());
			}

		} else {
			// Any other loginType repeats the type 1 and 2 layout but leaves img_header's enabled
			// state as it already was.
			if ((SharedPreferencesUtil.getString(PersondataActivity.this, "company") != null
					&& !SharedPreferencesUtil.getString(PersondataActivity.this, "company").trim().equals(""))) {
				textview_branch.setText(SharedPreferencesUtil.getString(PersondataActivity.this, "company"));
				if ((SharedPreferencesUtil.getString(PersondataActivity.this, "branch") != null
						&& !SharedPreferencesUtil.getString(PersondataActivity.this, "branch").trim().equals(""))) {
					textview_branch.setText(
							textview_branch.getText() + "-" + SharedPreferencesUtil.getString(PersondataActivity.this, "branch").trim());
				}
				relat_branch.setVisibility(View.VISIBLE);
			} else {
				// 隐藏所属公司和部门
				relat_branch.setVisibility(View.GONE);
			}
			// 隐藏查看个人名片
			button_look_card.setVisibility(Button.GONE);
			textview_nicknames.setEnabled(true);
			textview_sexs.setEnabled(true);
			// 判断手机号是否为空,显示手机号信息
			if (SharedPreferencesUtil.getString(PersondataActivity.this, "phone") != null
					&& !SharedPreferencesUtil.getString(PersondataActivity.this, "phone").equals("")) {
				textview_phone.setEnabled(true);
				textview_phone.setText(AppUtils.convertPhoneNumberStyle(SharedPreferencesUtil.getString(PersondataActivity.this, "phone")));
				bind_number.setEnabled(false);
				// 判断密码是否为空
				if (SharedPreferencesUtil.getString(PersondataActivity.this, "passWord") == null
						|| SharedPreferencesUtil.getString(PersondataActivity.this, "passWord").equals("")) {
					textview_ChangePassword.setText("登录密码");
					// 显示未设置密码
					textview_unsetpassword.setVisibility(TextView.VISIBLE);
					textview_ChangePassword.setEnabled(false);
					textview_unsetpassword.setEnabled(true);
				} else {
					// 隐藏未设置密码
					textview_ChangePassword.setEnabled(true);
					textview_unsetpassword.setVisibility(TextView.GONE);
					relat_ChangePassword.setVisibility(RelativeLayout.VISIBLE);
					textview_ChangePassword.setText("修改密码");

				}

			} else {
				bind_number.setText("未绑定手机号");
				textview_phone.setEnabled(false);
				relat_ChangePassword.setVisibility(RelativeLayout.GONE);
				bind_number.setEnabled(true);
			}
		}
		// Runs after every branch, so a non-blank company overrides the choices above: a type "1"
		// user with a company ends with nickname, phone and binding disabled.
		if ((SharedPreferencesUtil.getString(PersondataActivity.this, "company") != null
				&& !SharedPreferencesUtil.getString(PersondataActivity.this, "company").trim().equals(""))) {
			textview_nicknames.setEnabled(false);
			bind_number.setEnabled(false);
			textview_sexs.setEnabled(true);
			textview_phone.setEnabled(false);
		}

	}

	// 初始化默认数据
	@SuppressLint("NewApi")
	private void initData() {
		// The name shown is realName when it is non-empty, otherwise loginName.
		String sex = SharedPreferencesUtil.getString(PersondataActivity.this, "sex");
		if (SharedPreferencesUtil.getString(PersondataActivity.this, "realName") != null
				&& !SharedPreferencesUtil.getString(PersondataActivity.this, "realName").equals("")) {
			textview_nicknames.setText(SharedPreferencesUtil.getString(PersondataActivity.this, "realName"));
		} else {
			textview_nicknames.setText(SharedPreferencesUtil.getString(PersondataActivity.this, "loginName"));
		}
		// Sex codes map "1" to male and "2" to female, and any other value to unknown;
		// onActivityResult case 7 uses the same mapping.
		if (sex.equals("1")) {
			textview_sexs.setText("男");
		} else if (sex.equals("2")) {
			textview_sexs.setText("女");
		} else {
			textview_sexs.setText("未知");
		}
		
		// A new BitmapUtils is built on each resume, replacing the earlier one that onDestroy
		// would otherwise clear.
		bitmapUtils = new BitmapUtils(this);
		String phohothumb = SharedPreferencesUtil.getString(PersondataActivity.this, "photo");
		// An empty photo value falls back to the bundled head_portrait drawable.
		if (!phohothumb.isEmpty()) {
			bitmapUtils.display(img_header, phohothumb);
		} else {
			img_header.setImageDrawable(getResources().getDrawable(R.drawable.head_portrait));
		}
		
	}

	// 设置各个控件的点击效果
	@Override
	public void onClick(View view) {
		// Request codes must match the cases in onActivityResult: 8 nickname, 7 sex, 10 password,
		// 11 signature. Code 6 for the phone has no case there, so its result is not handled.
		switch (view.getId()) {
		case R.id.imageview_back:// 返回箭头
			finish();
			break;
		case R.id.textview_nicknames:// 昵称
			Intent intent_nicknames = new Intent(PersondataActivity.this, ChangeNicknameDialog.class);
			startActivityForResult(intent_nicknames, 8);
			break;
		case R.id.img_header:
			myShowDialog();
			break;
		case R.id.textview_sexs:// 性别
			Intent intent = new Intent(PersondataActivity.this, SexDialog.class);
			startActivityForResult(intent, 7);
			break;
		case R.id.textview_phone:// 手机号
			Intent intent_phone = new Intent(PersondataActivity.this, ChangePhone.class);
			startActivityForResult(intent_phone, 6);
			break;
		case R.id.textview_ChangePassword:// 修改密码
			Intent intent_password = new Intent(PersondataActivity.this, UpdataPasswordActivity.class);
			startActivityForResult(intent_password, 10);
			break;
		case R.id.textview_unsetpassword:// 未设置密码
			// Started without a result; when this screen returns, onResume rebuilds the rows from
			// preferences.
			startActivity(new Intent(PersondataActivity.this, SettingPassWord.class));
			break;
		case R.id.bind_number:// 绑定手机号
			Intent intent_bind = new Intent(PersondataActivity.this, BindPhone.class);
			// Passes this screen's class name under "where" so that BindPhone can tell where it
			// was opened from.
			intent_bind.putExtra("where", "PersondataActivity");
			startActivity(intent_bind);
			break;
		case R.id.TextView_signature:
			Intent intent_signature = new Intent(PersondataActivity.this, SignatureActivity.class);
			startActivityForResult(intent_signature, 11);
			break;
		case R.id.button_look_card://查看个人名片
			// The URL appends to IP.BITSALE an MD5 of a fixed string, the push ID and the stored
			// "userEncrype" value, which is sent as both userEncrypt and saleUserEncrypt.
			String urls = IP.BITSALE + MD5Utils.md5("fwapp") + "&userPushToken=" + AppUtils.getJpushID(PersondataActivity.this)
					+ "&userEncrypt=" + SharedPreferencesUtil.getString(PersondataActivity.this, "userEncrype") + "&saleUserEncrypt="
					+ SharedPreferencesUtil.getString(PersondataActivity.this, "userEncrype");
			Intent intent2 = new Intent();
			intent2.setClass(PersondataActivity.this, WebViewActivity.class);
			// Empty type and title are passed, so WebViewActivity receives only the URL as real
			// content.
			intent2.putExtra("type", "");
			intent2.putExtra("title", "");
			intent2.putExtra("url", urls);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cases 7, 8, 10 and 11 act only when the child's resultCode equals the request code, and
		// they read data without a null check in that case.
		switch (requestCode) {
		case 11://签名
			if (resultCode == 11) {
				String review = data.getStringExtra("signature");
				 textView_signature.setText(review);
			}
			break;

		case 10:// 修改密码

			if (resultCode == 10) {
				String passwordResult = data.getStringExtra("result");
				if (passwordResult != null) {
					// The match is on the exact message text; on success this screen closes rather
					// than refreshing.
					if (passwordResult.equals("修改密码成功")) {
						finish();
					}
				}
			}
			break;

		case 8:// 昵称

			if (resultCode == 8) {
				String nickname = data.getStringExtra("nickname");
				// The new nickname is saved under "NAME" and shown at once, without waiting for a
				// resume.
				SharedPreferencesUtil.saveString(PersondataActivity.this, "NAME", nickname);
				textview_nicknames.setText(nickname);
			}
			break;

		case 7:// 性别

			if (resultCode == 7) {
				String string = data.getStringExtra("sex");
				if (string.equals("1")) {
					textview_sexs.setText("男");
				} else if (string.equals("2")) {
					textview_sexs.setText("女");
				} else {
					textview_sexs.setText("未知");
				}
			}
			break;

		case 0:// 拍照
			// -1 is Activity.RESULT_OK. The camera output Uri is a static field on HeadImageUtils
			// and is checked for null before cropping starts.
			if (HeadImageUtils.photoCamare != null) {
				if (resultCode == -1) {
					LogUtils.i("拍照：" + HeadImageUtils.photoCamare);
					HeadImageUtils.cutCorePhoto(this, HeadImageUtils.photoCamare);
				}
			}

			break;
		case 1:// 相册
			// The gallery result has no resultCode check; a cancelled pick, with null data or a
			// null Uri, simply skips cropping.
			if (data != null) {
				if (data.getData() != null) {
					LogUtils.i("相册：" + data.getData());
					HeadImageUtils.cutCorePhoto(this, data.getData());
				}
			}

			break;
		case 2:// 裁剪后的照片
			// The cropped image Uri is resolved to a file path, which is uploaded to
			// IP.SELECT_CHANGE_HEADER with an MD5 token appended.
			if (resultCode == -1 && HeadImageUtils.cutPhoto != null) {
				LogUtils.i("剪切后的地址：" + HeadImageUtils.cutPhoto);
				String pathByUri = getRealPathFromURI(HeadImageUtils.cutPhoto);
				LogUtils.i("剪切后的地址url:：" + pathByUri);
				ReleasePost(IP.SELECT_CHANGE_HEADER + MD5Utils.md5("fwapp"), pathByUri);
			}
			break;
		}
	}
/** 弹出修改头像的dialog */
	private void myShowDialog() {
		// The icon and label arrays are parallel. The callback receives the label text, so the
		// comparisons below must use exactly these labels.
		HeadDialog.showPhotoDialog(PersondataActivity.this, "更改头像", new int[] { R.drawable.conversation_options_secretfile,
				R.drawable.conversation_options_camera }, new String[] { "相册", "照相" }, new HeadDialog.MyDialogItemOnClick() {

					@Override
					public void itemSelect(String string) {
						// "相册" (album) starts the gallery pick and "照相" (camera) starts the
						// camera; both results come back through onActivityResult codes 1 and 0.
						if (string.equals("相册")) {
							HeadImageUtils.getFromLocation(PersondataActivity.this);
						}
						if (string.equals("照相")) {
							HeadImageUtils.getFromCamara(PersondataActivity.this);
						}

					}
				});

	}

	/** 将图片的Uri变成图片的绝对地址 */
	public String getRealPathFromURI(Uri contentUri) {
		// Queries only the DATA column of the Uri and returns the file path from the first row, or
		// null when there are no rows.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);

		String returnString;
		if (cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			returnString = cursor.getString(column_index);
		} else {
			returnString = null;
		}

		// The cursor is closed on both the found and the not-found path before returning.
		cursor.close();
		return returnString;
	}

	/** 用来更改手机上传头像 */
	public void ReleasePost(String url, String url_path) {
		// The dialog is shown before the connectivity check, so the offline branch also has to
		// dismiss it.
		loadingDialog = new ProgressDialog().reateLoadingDialogs(PersondataActivity.this, "修改中…");
		loadingDialog.show();
		LogUtils.i("tag图片地址：" + url);
		if (internetUtils.getNetConnect()) {
			RequestParams params = new RequestParams();
			// The multipart body carries the file flag, the image file, the login name and the
			// stored push token.
			params.addBodyParameter("isfile", "T");
			params.addBodyParameter("photo", new File(url_path));
			params.addBodyParameter("loginName", SharedPreferencesUtil.getString(PersondataActivity.this, "loginName"));
			params.addBodyParameter("userPushToken", SharedPreferencesUtil.getString(PersondataActivity.this, "pushToken"));
			HttpUtils httpUtils = new HttpUtils();
			// 设定传输的内容类型是utf-8
			httpUtils.configResponseTextCharset("utf-8");
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				// 数据获取成功
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The dialog is closed before parsing, so it disappears even when the result
					// code is not 10000.
					loadingDialog.cancel();
					LogUtils.i("修改头像的结果集：" + responseInfo.result);
					resultUtils = JsonUtils.getLoginJSON(PersondataActivity.this, resultUtils, responseInfo.result, "PersondataActivity");
					// Only 10000 is treated as success; any other code leaves the avatar and
					// preferences unchanged.
					if (resultUtils.getResult() == 10000) {
						// The new path is saved under "ImagePath"; initData still reads "photo",
						// so the next resume shows whatever that key holds.
						SharedPreferencesUtil.saveString(PersondataActivity.this, "ImagePath", url_path);
						File file = new File(url_path);
						// The image is shown and the broadcast sent only if the local file still
						// exists at upload completion.
						if (file.exists()) {
							bitmapUtils.display(img_header, url_path);
							Intent intent = new Intent("com.brarinor.fwapp.Login");
							intent.putExtra("action", "com.brarinor.fwapp.Login");
							sendBroadcast(intent);
						}

					}
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				// 数据获取失败
				@Override
				public void onFailure(HttpException error, String msg) {
					// A transport failure closes the dialog and shows a short failure toast; the
					// avatar stays unchanged.
					loadingDialog.dismiss();
					Toast.makeText(PersondataActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// No network closes the dialog at once and no request is sent.
			loadingDialog.dismiss();
			Toast.makeText(PersondataActivity.this, "请检查网络！", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onDestroy() {
		// bitmapUtils is null if the activity is destroyed before its first onResume.
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// ShowHidden runs before initData, and both run before super.onResume, so each return to
		// this screen re-reads every stored value.
		ShowHidden();
		initData();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
