/*
 * Shows a web page in MyWebView under a pull-to-refresh layout. initWeb builds the page address
 * from IP.MY_TAKE, a hash of a fixed string, a fixed enshrineType, the push ID and a stored user
 * value, then hands it to the view; a refresh rebuilds it. When the page reports a click,
 * showToast turns the JSON it passes into a WebInfo and opens WebViewActivity.
 */
package com.brarinor.fwapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.bean.WebInfo;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.MyWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class EnrollFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener,MyWebView.OnWebViewClickedListener {

	@ViewInject(R.id.refresh_layout)
	private SwipeRefreshLayout refresh_layout;

	@ViewInject(R.id.mywebview)
	private MyWebView webView;

	private String H5_URL = "";
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child, container,
                false);
        ViewUtils.inject(this, view);

        refresh_layout.setColorScheme(R.color.blue, R.color.black,
        		R.color.white, R.color.red);
        refresh_layout.setOnRefreshListener(this);
        webView.SetOnWebViewClickedListener(this);
        initWeb();
        return view;
    }

    private void initWeb(){
    	// The address is rebuilt on each call, so a changed push ID or stored userEncrype value is
    	// picked up on refresh.
    	H5_URL = IP.MY_TAKE + MD5Utils.md5("fwapp") + "&enshrineType=YOUHUI_REMIND&userPushToken=" + AppUtils.getJpushID(getActivity()) + "&userEncrypt=" + SharedPreferencesUtil.getString(getActivity(), "userEncrype");
    	webView.SetUrl(H5_URL);
    }
    

	@Override
	public void onRefresh() {
		initWeb();
		// The spinner is cleared right away rather than when the page finishes loading.
		refresh_layout.setRefreshing(false);
	}
	
	@Override
	public void showToast(String msg) {
		// msg must be a JSON object carrying type, title and url; Gson throws on malformed text.
		WebInfo web = new Gson().fromJson(msg, WebInfo.class);
		Intent intent = new Intent();
		intent.setClass(getActivity(), WebViewActivity.class);
		intent.putExtra("type", web.type);
		intent.putExtra("title", web.title);
		intent.putExtra("url", web.url);
		startActivity(intent);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
