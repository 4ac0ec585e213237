/*
 * Shows information categories as tabs, each backed by a ChildFragment page. Init creates the
 * lists and helpers and, when online, calls requestHttp, which fetches the category list for the
 * current city while a loading dialog is shown. A parsed list is posted to the handler as
 * REQUEST_SUCCESS, which replaces TITLE and rebuilds the pages through InitTitles and
 * InitViewPager. The loadingDialog field and the loading flag keep a second request from starting
 * while one is in flight, and Close_dialog resets both.
 */
package com.brarinor.fwapp.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseFragment1;
import com.brarinor.fwapp.bean.HeadInformationBean;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.viewpagerindicator.INFO_TabPageIndicator;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseFragment1 {

	private HttpUtils httpUtils;
	private InternetUtils internetUtils;
	private String url = "";
	private RestResult restResult;
	private static final int REQUEST_SUCCESS = 5;
	private Dialog loadingDialog;
	private Gson gson;
	/**
	 * Shared with the adapter by reference, so the handler's clear and refill is seen by the
	 * adapter without passing a new list.
	 */
	private List<HeadInformationBean> TITLE;
	private List<Fragment> fragments;
	private INFO_TabPageIndicator mIndicator;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Captured at construction; refresh compares it with the application's current city to decide
	 * whether to reload.
	 */
	private int cityId=MyApplication.CurrentCityId;
	private boolean loading =false;
	@ViewInject(R.id.layout_indicator)
	private LinearLayout layout_indicator;
	@ViewInject(R.id.pager)
	private ViewPager pager;

	@Override
	public View oncreateSuccessed() {
		View view = View.inflate(getActivity(),
				R.layout.fragment_message, null);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Builds one ChildFragment per title, passing that title's name and value. This keeps
	 * fragments and TITLE the same length and order, since the adapter indexes both by the same
	 * position.
	 */
	protected void InitTitles() {
		fragments.clear();
		for (int i = 0; i < TITLE.size(); i++) {
			Fragment newFragment = new ChildFragment();

			Bundle args = new Bundle();

			args.putString("name", TITLE.get(i).getName());

			args.putString("value", TITLE.get(i).getValue());

			newFragment.setArguments(args);

			fragments.add(newFragment);
			LogUtils.d("TITLE==" + TITLE.get(i).getName());
		}

		InitViewPager();

	}

	private void InitViewPager() {
		// The old indicator is removed before a new one is added; without this, each rebuild would
		// stack another tab row in the layout.
		layout_indicator.removeAllViews();
		mAdapter = null;
		mIndicator = null;
		mAdapter =new PageIndicatorAdapter(getChildFragmentManager(),
		TITLE);
		mIndicator = new INFO_TabPageIndicator(getActivity());
		layout_indicator.addView(mIndicator,
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT));
		// The adapter is set on the pager before the indicator is bound, so the indicator can read
		// the page count and titles when it is bound.
		pager.setAdapter(mAdapter);
		mIndicator.setViewPager(pager);
	}

	public class PageIndicatorAdapter extends FragmentPagerAdapter {
		private List<HeadInformationBean> TITLE;
		public PageIndicatorAdapter(FragmentManager fm,
				List<HeadInformationBean> TITLE) {
			super(fm);
			this.TITLE = TITLE;
		}

		public PageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Each fragment instance gets its own id, so after a rebuild the pager does not reuse
			// an older fragment stored under the same id for that position.
			return System.identityHashCode(fragments.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (TITLE != null)
				return TITLE.get(position % TITLE.size()).getName()+"，"+TITLE.get(position % TITLE.size()).getiConUrl()+"，"+TITLE.get(position % TITLE.size()).getiConUrl2();
			return (super.getPageTitle(position));
		}

		@Override
		public int getCount() {
			return TITLE.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Treats every existing page as gone when the data changes, so pages are requested
			// again from getItem.
			return POSITION_NONE;
		}

	}

	@Override
	public void refresh() {
		if(MyApplication.CurrentCityId==cityId){
			if (internetUtils.getNetConnect() && !loading) {
				handler.sendEmptyMessage(0);
				if(TITLE.isEmpty()){
					loading =true;
					requestHttp();
				}
			}
		}else{
			cityId = MyApplication.CurrentCityId;
			requestHttp();
		}
	}

	@Override
	public View SetTitleBar() {
		View view = View.inflate(getActivity(), R.layout.new_title_bar, null);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Sizes must match and each element of l1 must be found in l2 by equals. Duplicates are not
	 * counted, so [a, a] against [a, b] returns true.
	 */
	public boolean IsEqual(List<HeadInformationBean> l1,
			List<HeadInformationBean> l2) {
		if (l1.size() != l2.size())
			return false;
		for (HeadInformationBean b : l1) {
			if (!l2.contains(b)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void Init() {
		getActivity().setTheme(R.style.StyledIndicatorTabPage);
		TITLE = new ArrayList<HeadInformationBean>();
		fragments = new ArrayList<Fragment>();
		internetUtils = new InternetUtils(getActivity());
		httpUtils = new HttpUtils();
		restResult = new RestResult();
		gson = new Gson();
		// The lists and helpers above must exist before requestHttp, since its callback and the
		// handler use gson, TITLE and fragments.
		if (internetUtils.getNetConnect()) {
			handler.sendEmptyMessage(0);
			requestHttp();
		} else {
			handler.sendEmptyMessage(2);
		}

	}

	private void requestHttp() {
		// A non-null dialog means a request is already running, and this call then does nothing.
		// The dismiss listener also nulls the field, so a dialog the user closes allows a new
		// request.
		if (loadingDialog == null) {
			ProgressDialog progressDialog = new ProgressDialog();
			loadingDialog = progressDialog.reateLoadingDialog(getActivity());
			loadingDialog.show();
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					loadingDialog = null;
				}
			});
			if (internetUtils.getNetConnect()) {
				// The query ends with cityId, so requests made after refresh changes the city ask
				// for that city's list.
				url = IP.getHeadInformationEnum + MD5Utils.md5("fwapp")
						+ "&cityId="+cityId;
				LogUtils.d(url);
				httpUtils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								Close_dialog();
								if (getActivity() != null)
									Toast.makeText(getActivity(), "服务器连接失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								restResult = gson.fromJson(arg0.result,
										RestResult.class);
								// Only a result code of 10000 is parsed; any other code closes the
								// dialog and shows the server's message.
								if (restResult.getResult() == 10000) {
									if (restResult.getData() == null
											|| restResult.getData().equals("")) {
										Close_dialog();
										return;
									}
									try {
										// The data is serialized back to JSON and parsed again
										// with a TypeToken, so gson builds a typed list of
										// HeadInformationBean.
										Type type = new TypeToken<List<HeadInformationBean>>() {}.getType();
										// The list goes to the handler, which runs on the looper
										// it was created with and does the view work there.
										Message msg = handler.obtainMessage();
										msg.what = REQUEST_SUCCESS;
										msg.obj = gson.fromJson(
												gson.toJson(restResult.getData()),
												type);
										handler.sendMessage(msg);
									} catch (Exception e) {
										e.printStackTrace();
										Close_dialog();
									}
								} else {
									Close_dialog();
									if (getActivity() != null)
									Toast.makeText(getActivity(),
											restResult.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			} else {
				Close_dialog();
				Toast.makeText(getActivity(), "无网络，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Codes 0 to 3 each pass a state name to the base class show. REQUEST_SUCCESS carries the
	 * parsed list in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				show("sucess");
				break;
			case 1:
				show("empty");
				break;
			case 2:
				show("error");
				break;
			case 3:
				show("loading");
				break;
			case REQUEST_SUCCESS:
				Close_dialog();
				// The list is copied into TITLE rather than replacing the field, so the adapter's
				// reference stays valid.
				List<HeadInformationBean> beans=(ArrayList<HeadInformationBean>) msg.obj;
				TITLE.clear();
				TITLE.addAll(beans);
				InitTitles();
				break;

			default:
				break;
			}
		};
	};

	private void Close_dialog() {
		// Clearing loading here lets refresh start another load after any outcome, success or
		// failure.
		loading = false;
		if (null != loadingDialog) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@OnClick({ R.id.edt_search_info })
	public void onclick(View view) {
		int id = view.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

}
