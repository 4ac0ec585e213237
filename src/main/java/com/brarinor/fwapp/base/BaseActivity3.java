/*
 * Gives subclasses shared helpers. onCreate creates a HttpUtils, InternetUtils, Gson and
 * RestResult for each instance. A header view is looked up once with getHeadView and then edited
 * by the show* methods. There are also toast and dialog helpers, and a static activity list that
 * finishAll walks. The header helpers all read HeadView, so getHeadView must be called with the
 * header's id before any of them, or they throw a NullPointerException. Subclasses supply
 * initViews and initEvents.
 */
package com.brarinor.fwapp.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LoadingPage;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供网络访问、tools、headview基础控件
 */

public abstract class BaseActivity3 extends Activity {
	private static final String TAG = "BaseActivity3";
	public HttpUtils httpUtils;
	public InternetUtils internetUtils;
	public Gson gson;
	private View HeadView;
	public RestResult restResult;
	private Dialog loadingDialog;
	/**
	 * Static and shared by every instance. Entries stay until removeActivity removes them, and
	 * finishAll does not clear the list.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();
	private LoadingPage loadingPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtils = new HttpUtils();
		internetUtils = new InternetUtils(this);
		gson = new Gson();
		restResult = new RestResult<Object>();
	}

	/**
	 * 显示初始化headview实例
	 * 
	 * @param rId
	 *            headview的id
	 */
	protected void getHeadView(int rId) {
		// Stores the root of the header layout; the header helpers search only inside this view.
		HeadView = (View) (findViewById(rId));

	}

	/**
	 * 显示返回识键
	 */

	protected TextView showBackImg() {
		// Each header helper makes its view VISIBLE and returns it, so the caller can attach
		// listeners or set more properties.
		TextView heatview = (TextView) HeadView.findViewById(R.id.tv_right_back);
		heatview.setVisibility(View.VISIBLE);
		return heatview;

	}

	/**
	 * 显示右边图标键
	 */

	protected ImageView showRightIcon() {
		ImageView heatview = (ImageView) HeadView.findViewById(R.id.img_right);
		heatview.setVisibility(View.VISIBLE);
		return heatview;

	}

	/**
	 * 显示右边图标键
	 * 
	 * @param rId
	 *            资源显示id
	 */

	protected ImageView showRightIconWithRes(int rId) {
		// Works like showRightIcon but first replaces the image with the given drawable resource.
		ImageView heatview = (ImageView) HeadView.findViewById(R.id.img_right);
		heatview.setImageResource(rId);
		heatview.setVisibility(View.VISIBLE);
		return heatview;

	}

	/**
	 * 显示标题
	 * 
	 * @param s
	 */
	protected TextView showTitle(String s) {
		TextView heatview = (TextView) HeadView.findViewById(R.id.title_bar_centerTitle);
		heatview.setVisibility(View.VISIBLE);
		heatview.setText(s);
		return heatview;
	}

	/**
	 * 显示Toast message
	 * 
	 * @param s
	 */
	protected void showMsg(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();

	}

	protected abstract void initEvents();

	protected abstract void initViews();

	/**
	 * 显示不同的状态
	 * 
	 * @param loadstate
	 *            显示状态
	 */
	public void show(String loadstate) {
		// Uses the same exact-string mapping as the other base classes, including the "sucess"
		// key, and acts only while loadingPage is non-null.
		if (loadingPage != null) {

			if (loadstate.equals("empty")) {
				loadingPage.show(LoadingPage.ResultState.RESULTSTATE_EMPTY);
			} else if (loadstate.equals("loading")) {
				loadingPage.show(LoadingPage.ResultState.RESULTSTATE_LOADING);
			} else if (loadstate.equals("error")) {
				loadingPage.show(LoadingPage.ResultState.RESULTSTATE_ERROR);
			} else if (loadstate.equals("sucess")) {
				loadingPage.show(LoadingPage.ResultState.RESULTSTATE_SUCCESS);
			} else if (loadstate.equals("null")) {
				loadingPage.show(LoadingPage.ResultState.RESULTSTATE_NULL);
			} else if (loadstate.equals("failed")) {
				loadingPage.show(LoadingPage.ResultState.RESULTSTATE_FAILED);
			}
		}
	}

	public void loadingDialog_show() {
		// Each call builds a new dialog and overwrites loadingDialog, so close_dialog can close
		// only the latest one.
		ProgressDialog dialog = new ProgressDialog();
		loadingDialog = dialog.reateLoadingDialogs(this, "正在发送请求…");
		loadingDialog.show();
	}

	public void close_dialog() {
		if (loadingDialog != null) {
			// Setting the field to null after dismiss makes a second close_dialog call do nothing.
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/** 显示一个dailog后自动消失 */
	public void noteDailog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The window content is set after show, which replaces the default AlertDialog layout with
		// dialog_normal2, centered.
		dlg.show();
		Window window = dlg.getWindow();
		View view = View.inflate(this, R.layout.dialog_normal2, null);
		window.setGravity(Gravity.CENTER);
		window.setContentView(view);
		// The Handler binds to the calling thread's looper, so when called on the UI thread it
		// dismisses the dialog there after 3000 ms, that is 3 seconds.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				dlg.dismiss();
			}
		}, 3000);
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		for (Activity activity : activities) {
			// Activities that are already finishing are skipped, so finish is not requested twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
