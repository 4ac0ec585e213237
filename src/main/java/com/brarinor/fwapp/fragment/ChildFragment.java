/*
 * Shows one category of information items as a paged image list with pull-to-refresh and
 * load-more. The category name and code come from the fragment arguments. requestHttp sends a GET
 * with cityId, codeValue, Page, Pagesize and the last server timestamp, parses the RestResult with
 * Gson, and posts the rows or an error code to handler. handler runs on the thread that built the
 * fragment and updates list, Page and the refresh layout. The inflated view is cached in
 * FragmentView, so when the view is created again it is reused and reloads only if the current
 * city changed. Tapping a row passes that row's navigation fields to MyCallBack.
 */
package com.brarinor.fwapp.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.DataBean;
import com.brarinor.fwapp.bean.InformationBean;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.view.RefreshLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChildFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
	/**
	 * These codes go through requestHttp as the message what, so handler can tell a replacing
	 * refresh from an appending load-more and pick the error to report.
	 */
	private static final int GET_REFRESH =5;
	private static final int GET_LOAD_MORE =6;
	private static final int NO_NETWORK =7;
	private static final int NETWORK_ERROR =8;
	private static final int DATA_ERROR =9;
	private static final int JSON_ERROR =10;
	/**
	 * Page is the 1-based page to request next. It moves forward only when a response carries
	 * rows. totalCount holds the server's total from the last good response.
	 */
	private int Page = 1, Pagesize = 10, totalCount = 0;
	/**
	 * timestamp is taken from each good response and sent back with the next request.
	 */
	private String url = "",title,codeValue="",timestamp="";
	private InternetUtils internetUtils;
	private HttpUtils httpUtils;
	private RestResult restResult;
	private List<InformationBean> list;
	private ImageAdapter adapter;
	private Gson gson;
	private MyCallBack myBack;
	private DataBean data;
	/**
	 * Snapshot of the current city when the fragment is built; refresh compares it to spot a city
	 * change.
	 */
	private int cityId=MyApplication.CurrentCityId;

	@ViewInject(R.id.layout_null)
	private LinearLayout layout_null;
	@ViewInject(R.id.listView_information)
	private ListView listView;
	@ViewInject(R.id.refreshLayout_information)
	private RefreshLayout refreshLayout;
	private int delayMillis = 500;
	private View FragmentView;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached view from its old parent so onCreateView can return it again. A view
		// that already has a parent cannot be added to another one.
		if(FragmentView!=null){
			((ViewGroup)FragmentView.getParent()).removeView(FragmentView);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(FragmentView==null) {
			FragmentView = inflater.inflate(R.layout.fragment_information_child, container, false);
			ViewUtils.inject(this, FragmentView);
			Bundle bundle = getArguments();
			// Requires arguments holding the name and value keys; if getArguments returns null,
			// this line throws.
			title = bundle.getString("name");
			codeValue = bundle.getString("value");
			list = new ArrayList<InformationBean>();
			internetUtils = new InternetUtils(getActivity());
			httpUtils = new HttpUtils();
			restResult = new RestResult();
			gson = new Gson();
			adapter = new ImageAdapter(getActivity(),
					R.layout.item_image, list);
			myBack = new MyCallBack(getActivity());
			refreshLayout.setColorScheme(R.color.red, R.color.red, R.color.yellow, R.color.black);
			refreshLayout.setAdapter(adapter);
			setListener();
			// The Thread is used only as a Runnable. post runs it on the UI thread after layout so
			// the spinner shows, while onRefresh below starts the request at once.
			refreshLayout.post(new Thread(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(true);
				}
			}));
			onRefresh();
		}else {
			refresh();
		}
		return FragmentView;
	}
	public void refresh()
	{
		// Reloads only when the city changed while the view was detached, and then re-snapshots
		// cityId.
		if(MyApplication.CurrentCityId!=cityId) {
			this.cityId = MyApplication.CurrentCityId;
			refreshLayout.setRefreshing(true);
			onRefresh();
		}
	}
	private void setListener() {
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				myBack.set(list.get(position).getToType(), list.get(position).getToUrl(),
						list.get(position).getHomeType(), list.get(position).getCondition()
						,list.get(position).getHouseId(),"",0);
			}
		});
	}
	private void requestHttp(final int what) {
		if (internetUtils.getNetConnect()) {
			// Replaced with empty so the concatenation below does not send the text null.
			if (timestamp==null) {
				timestamp="";
			}
			// For example, cityId 3, codeValue A and Page 2 give
			// ...&cityId=3&codeValue=A&Page=2&Pagesize=10&timestamp= followed by the last
			// timestamp.
			url = IP.getInformationByCondtion
					 + MD5Utils.md5("fwapp") + "&cityId=" + cityId + "&codeValue="
					+ codeValue + "&Page=" + Page
					+ "&Pagesize=" + Pagesize +"&timestamp="+timestamp;
			LogUtils.d(url);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException e, String s) {
					handler.sendEmptyMessage(NETWORK_ERROR);
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					String json = result.result;
					RestResult parsed = null;
					try {
						parsed = gson.fromJson(json, RestResult.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A body that fails to parse, or parses to null, becomes JSON_ERROR.
					// restResult is replaced only by a good parse, so DATA_ERROR reads the message
					// of this response.
					if (parsed == null) {
						handler.sendEmptyMessage(JSON_ERROR);
						return;
					}
					restResult = parsed;
					// Any result code other than 10000 is DATA_ERROR. On 10000 with data null or
					// an empty string, no message is posted at all.
					if (restResult.getResult() == 10000) {
						if(restResult.getData() != null&&!restResult.getData().equals("")) {
							try {
								// getData is turned back into JSON and parsed as DataBean, and the
								// rows are parsed the same way with a TypeToken so the list
								// elements come out as InformationBean.
								data = gson.fromJson(gson.toJson(restResult.getData()), DataBean.class);
								Type type = new TypeToken<List<InformationBean>>(){}.getType();
								// totalCount and timestamp are set before the message is sent,
								// because handler reads totalCount when it handles the result.
								totalCount = data.getTotal();
                                timestamp = String.valueOf(data.getTimestamp());
								Message mss = handler.obtainMessage();
								mss.what = what;
								// Gson builds an ArrayList for a List type, which is what the
								// casts in handler rely on.
								mss.obj = gson.fromJson(gson.toJson(data.getRows()), type);
								handler.sendMessage(mss);
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(JSON_ERROR);
							}
						}
					} else {
						handler.sendEmptyMessage(DATA_ERROR);
					}
				}
			});
		} else {
			// The no-network result is posted after delayMillis (500 ms) instead of at once.
			handler.sendEmptyMessageDelayed(NO_NETWORK, delayMillis);
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_REFRESH:
				refreshLayout.setRefreshing(false);
				// The empty-state layout is shown when the server total is 0.
				layout_null.setVisibility(totalCount>0?View.GONE:View.VISIBLE);
				ArrayList<InformationBean> lists1 = (ArrayList<InformationBean>) msg.obj;
				// Example: a refresh sets Page to 1; ten rows come back, so the next load-more
				// asks for page 2. An empty page leaves Page where it is.
				if (lists1.size() > 0) {
					Page++;
				}
				// A refresh replaces the list, while load-more below appends to it.
				list.clear();
				list.addAll(lists1);
				// Passes the loaded count and the server total to the refresh layout.
				refreshLayout.setResultSize(list.size(), totalCount);
				adapter.notifyDataSetChanged();
				break;
			case GET_LOAD_MORE:
				refreshLayout.setLoading(false);
				ArrayList<InformationBean> lists = (ArrayList<InformationBean>) msg.obj;
				if (lists.size() > 0) {
					Page++;
				}
				list.addAll(lists);
				refreshLayout.setResultSize(list.size(), totalCount);
				adapter.notifyDataSetChanged();
				break;
			case NO_NETWORK:
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
				if (refreshLayout.isLoading()) {
					refreshLayout.setLoading(false);
				}
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case NETWORK_ERROR:
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
				if (refreshLayout.isLoading()) {
					refreshLayout.setLoading(false);
				}
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "服务器连接失败", Toast.LENGTH_SHORT)
						 .show();
				}
				break;
			case DATA_ERROR:
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
				if (refreshLayout.isLoading()) {
					refreshLayout.setLoading(false);
				}
				// Shows the server message only when it is not empty.
				if (getActivity() != null && !restResult.getMsg().isEmpty()) {
					Toast.makeText(getActivity(), restResult.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case JSON_ERROR:
				// A parse failure just stops the spinners, with no toast.
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
				if (refreshLayout.isLoading()) {
					refreshLayout.setLoading(false);
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onRefresh() {
		// Restarts paging from page 1. timestamp is not reset, so the last server value is still
		// sent.
		Page = 1;
		requestHttp(GET_REFRESH);
	}
	@Override
	public void onLoad() {
		// Requests the current Page, which the previous result already moved forward.
		requestHttp(GET_LOAD_MORE);
	}
	
	/**
	 * Binds InformationBean rows to item_image, with BitmapUtils loading pictures and showing
	 * icon_favorable while loading or on failure.
	 */
	private class ImageAdapter extends ArrayAdapter<InformationBean> {
		private int mResourceId = -1;
		private Context context;
		private BitmapUtils bitmapUtils = null;
		public ImageAdapter(Context context, int resource,
				List<InformationBean> objects) {
			super(context, resource, objects);
			mResourceId = resource;
			this.context = context;
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_favorable);
			bitmapUtils.configDefaultLoadingImage(R.drawable.icon_favorable);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call.
			InformationBean bean = getItem(position);
			View view = getActivity().getLayoutInflater().inflate(
					mResourceId, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageView_information);
			ImageView titlei1 = (ImageView) view
					.findViewById(R.id.title_iv1);
			ImageView titlei2 = (ImageView) view
					.findViewById(R.id.title_iv2);
			TextView titlet1 = (TextView) view
					.findViewById(R.id.title_tv1);
			TextView titlet2 = (TextView) view
					.findViewById(R.id.title_tv2);
			TextView textView_title = (TextView) view
					.findViewById(R.id.textView_title);
			TextView textView_subtitle = (TextView) view
					.findViewById(R.id.textView_subtitle);
			TextView textView_time = (TextView) view
					.findViewById(R.id.textView_time);
			TextView textView_thumbup = (TextView) view
					.findViewById(R.id.textView_thumbup);
			LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.title_ll);

			int height = getViewHeight();
			// The width of -1 is MATCH_PARENT; the height comes from getViewHeight.
			imageView.setLayoutParams(
					new RelativeLayout.LayoutParams(-1,height));
			bitmapUtils.display(imageView, bean.getPicUrl());
			textView_title.setText(bean.getTitle().trim());
			textView_subtitle.setText(bean.getDescribe().trim());
			// A missing date is shown as an empty string.
			textView_time
					.setText(bean.getRecordCreateDateStr() == null ? ""
							: bean.getRecordCreateDateStr().trim());
			textView_thumbup.setText(bean.getLikeNumber() + "");
			bean.setDisplay(false);
			if (bean.isDisplay()){
				bitmapUtils.display(titlei1, bean.getHomePageIconUrl());
				if (bean.getColour() != null && !bean.getColour().isEmpty() ) {
					titleLayout.setBackgroundColor(Color.parseColor(bean.getColour()));
				}
				if (bean.getDiaphaneity() != null && !bean.getDiaphaneity().isEmpty()) {
					// The percentage is scaled to 0–255 alpha; for example, 50 gives 50 × 0.01 ×
					// 255 = 127.5, which truncates to 127.
					titleLayout.getBackground().setAlpha((int) (Integer.parseInt(bean.getDiaphaneity()) * 0.01 * 255));
				}
				// When there is a label, the title gets a separator so the label and title read as
				// one line.
				if (!bean.getLabelText().isEmpty()) {
					titlet2.setText("  | " + bean.getTitle());
				} else {
					titlet2.setText(bean.getTitle());
				}
				titlet1.setText(bean.getLabelText());
				titleLayout.setVisibility(View.VISIBLE);
			}else {
				titleLayout.setVisibility(View.GONE);
			}
			return view;
		}

		public int getViewHeight(){
			int width = ScreenUtil.getScreenWidth(context);
			// Keeps a 640:340 ratio with integer division; for example, a width of 1080 gives
			// 367200 / 640 = 573.
			int height = width*340/640;
			return height;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause for per-page timing, keyed by the class simple name.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}
