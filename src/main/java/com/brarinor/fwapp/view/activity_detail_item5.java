/*
 * Renders an online registration block for a house: a banner image scaled to the screen width, a
 * description, an applicant count, and three inputs for name, phone and verification code. A
 * submit tap checks the inputs in that order, stops the phone input's countdown and sends a GET
 * request. On success the count goes up, the inputs are cleared and an analytics event is sent.
 * setDate must run first, because both the request and the success handler read the stored house
 * info. View injection and image loading use org.xutils, while the request uses the com.lidroid
 * HttpUtils client.
 */
package com.brarinor.fwapp.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class activity_detail_item5 extends RelativeLayout {

	@ViewInject(R.id.activity_item5_tv1)
	private TextView activity_item5_tv1;

	@ViewInject(R.id.activity_item5_iv2)
	private TextView activity_item5_iv2;

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.activity_item5_iv)
	private ImageView activity_item5_iv;

	@ViewInject(R.id.submit)
	private ShapeView submit;

	@ViewInject(R.id.input_1)
	private activity_detail_item5_input input_1;

	@ViewInject(R.id.input_2)
	private activity_detail_item5_input input_2;

	@ViewInject(R.id.input_3)
	private activity_detail_item5_input input_3;

	@ViewInject(R.id.more)
	private TextView more;// 跳转箭头
	
	
	public activity_detail_item5(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitUI();
	}

	/**
	 * Checked before each request; without a connection only a toast is shown.
	 */
	private InternetUtils internetUtils;

	private Dialog loadingDialog;

	/**
	 * Holds the parsed server reply; each response replaces it with what JsonUtils.getMsgJSON
	 * returns.
	 */
	private RestResult resultUtils;

	private void InitUI() {
		View view = View.inflate(getContext(), R.layout.activity_detail_item5,
				this);
		x.view().inject(view,this);

		internetUtils = new InternetUtils(getContext());

		resultUtils = new RestResult<new_HouseDetailsInfo>();

	}

	public void setDate(new_HouseDetailsInfo.houseInfoDetailed houseInfoDetailed) {

		this.houseInfoDetailed = houseInfoDetailed;

		title.setText("在线登记");

		// The image is fitted to the screen width minus 30dp of margin, and its height is scaled
		// by the server's aspect ratio. For a 600x300 image on a 1080 px screen where 30dp is 90
		// px, the height is 0.5 * 990 = 495. A zero width makes the float quotient infinite, or
		// NaN, which the int cast turns into Integer.MAX_VALUE or 0.
		int mWidth = ScreenUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 30);
		float mWitdth = houseInfoDetailed.onSaleUrlWidth;
		float mHeitht = houseInfoDetailed.onSaleUrlHeight;
		int Hight = (int) ((mHeitht / mWitdth) * mWidth);
		LogUtils.d("x", "算出图片高度" + Hight);
		ViewGroup.LayoutParams layoutParams = activity_item5_iv
				.getLayoutParams();
		layoutParams.height = (Hight);
		activity_item5_iv.setLayoutParams(layoutParams);
		//网络请求图片
		x.image().bind(activity_item5_iv, houseInfoDetailed.onSaleUrl);

		activity_item5_tv1.setText(houseInfoDetailed.onSaleContent);
		// 字体设颜色
		if (houseInfoDetailed.registerCount > 0) {
			activity_item5_iv2.setText(Html.fromHtml("已有<font color='#ff9900'>"
					+ houseInfoDetailed.registerCount + "</font>人申请"));
		} else {
			activity_item5_iv2.setText("");
		}
	}

	/**
	 * The inputs are registered too, but only submit has a branch, so taps on them fall through to
	 * default.
	 */
	@Event(value = { R.id.submit, R.id.input_1, R.id.input_2, R.id.input_3 })
	private void getEvent(View v) {
		switch (v.getId()) {

		case R.id.submit:
			// The checks stop at the first empty field, so each tap shows at most one toast; the
			// request runs only when all three fields are filled.
			if (TextUtils.isEmpty(input_1.getEditTextString())) {
				Toast.makeText(getContext(), "姓名不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(input_2.getEditTextString())) {
				Toast.makeText(getContext(), "手机号码不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(input_3.getEditTextString())) {
				Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The countdown on the phone input is cancelled before sending, whatever the
				// request's outcome.
				input_2.time_CountDown_cancel();
				Send_http(input_1.getEditTextString(),
						input_2.getEditTextString(),
						input_3.getEditTextString());
			}
			break;
		default:
			break;
		}

	}

	private void Send_http(final String user, final String phone,
			final String code) {
		if (internetUtils.getNetConnect()) {

			// 显示加载动画
			loadingDialog = new ProgressDialog()
					.reateLoadingDialogs(getContext(), "正在发送请求中…");
			// The dialog is kept in a field so either callback can close it through
			// loadingDialog_close.
			loadingDialog.show();
			// The entered values are URL-encoded before they are appended to the query. The
			// phone and captcha are read from the inputs again here,
			// not from the parameters.
			String SavePeoPleString = IP.ApplyDiscount + MD5Utils.md5("fwapp")
					+ "&userPushToken=" + AppUtils.getJpushID(getContext())
					+ "&houseId=" + houseInfoDetailed.houseId // houseId
					+ "&housePreferentialId="
					+ houseInfoDetailed.preferentialId
					+ "&userName=" + Uri.encode(user) // 用户
					+ "&userPhone=" + Uri.encode(input_2.getEditTextString()) + "&captcha=" + Uri.encode(input_3.getEditTextString()); // 验证码


			// The full query, including the entered name and phone, is written to the log before
			// sending.
			LogUtils.i(SavePeoPleString);
			// The 10000 passed to HttpUtils is its timeout in milliseconds.
			HttpUtils http = new HttpUtils(10000);

			http.send(HttpRequest.HttpMethod.GET, SavePeoPleString,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed request only closes the dialog; no message is shown and the
							// inputs keep their text.
							loadingDialog_close();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							loadingDialog_close();
							String Date = responseInfo.result;
							resultUtils = JsonUtils.getMsgJSON(getContext(),
									resultUtils, Date);
							// A result of 10000 counts as success; any other value shows the
							// server's message and leaves the inputs as typed.
							if (resultUtils.getResult() == 10000) {
								
								Toast.makeText(getContext(), "在线登记成功",
										Toast.LENGTH_SHORT).show();
								
								// The pre-increment runs only when the count is already above
								// zero. A count of 5 becomes 6 in both the field and the text,
								// while 0 stays 0 and the text stays empty.
								activity_item5_iv2.setText(
										houseInfoDetailed.registerCount > 0?
												(Html.fromHtml("已有<font color='#ff9900'>"
														+ ++houseInfoDetailed.registerCount + "</font>人申请")): ""); //申请人数
								
								
								//清空输入框内容
								input_1.setEditText("");
								input_2.setEditText("");
								input_3.setEditText("");
								
								//友盟统计
								MobBuildingRigisterOnlineApplyStatisticsAgent(houseInfoDetailed.houseName,user);
								
							} else {
								Toast.makeText(getContext(),
										resultUtils.getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						}
					});

		} else {
			Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private new_HouseDetailsInfo.houseInfoDetailed houseInfoDetailed;

	/**
	 * Guards against a dialog that was never created or is already dismissed, so both callbacks
	 * can call it.
	 */
	private void loadingDialog_close() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 友盟
	 * @param houseName 楼盘名称
	 * @param realName 用户姓名
	 */
	private void MobBuildingRigisterOnlineApplyStatisticsAgent(String houseName,String realName){
		
		// The event carries the house name and the name typed into the first input, as passed from
		// the success handler.
		HashMap<String, String> map = new HashMap<>();
		map.put("houseName", houseName);
		map.put("realName", realName);
		MobclickAgent.onEvent(getContext(), "buildingRigisterOnline_apply",map);
	}
	
	
	
	
}
