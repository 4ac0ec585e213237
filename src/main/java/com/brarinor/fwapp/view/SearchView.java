/*
 * Builds and drives a house-search screen: a four-tab bar, two pull-to-refresh lists that show the
 * same result rows through different adapters, a sort popup and a filter window. Tab taps go
 * through onPageSelected, which slides the cursor and either swaps the visible list or toggles a
 * popup. Popup choices update the query fields and call onRefresh. onRefresh and onLoad both end
 * in requestHttp, which sends a GET built from those fields and posts the parsed rows or an error
 * code to the handler. The handler updates the shared rows list, the page counter and the
 * spinners, or shows a toast.
 */
package com.brarinor.fwapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.activity_detail;
import com.brarinor.fwapp.adapter.SearchAdapter1;
import com.brarinor.fwapp.adapter.SearchAdapter2;
import com.brarinor.fwapp.bean.DataBean;
import com.brarinor.fwapp.bean.MapParams;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.SearchHouseBean;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Both refresh layouts register this object for pull and load-more gestures, so whichever list is
 * visible, the same onRefresh and onLoad run against the same query state.
 */
public class SearchView implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener{

	@ViewInject(R.id.layout_null)
	private LinearLayout layout_null;

	@ViewInject(R.id.layout_error)
	private RelativeLayout layout_error;
	
	private Context context;
	private Activity activity;
	private Gson gson;
	private InternetUtils internetUtils;
	private HttpUtils httpUtils;
	public View view;
	public View headerView;
	private View headerView2;
	private RestResult restResult;
	private DataBean data;
	/**
	 * Both adapters receive this same list. The handler changes it in place with clear and addAll,
	 * then notifies each adapter.
	 */
	private List<SearchHouseBean> rows;
	private SearchAdapter1 adapter1;
	private SearchAdapter2 adapter2;
	@ViewInject(R.id.refreshLayout1)
	public RefreshLayout refreshLayout1;
	@ViewInject(R.id.refreshLayout2)
	public RefreshLayout refreshLayout2;
	private ListView listView1;
	private ListView listView2;

	@ViewInject(R.id.rl_container)
	public RelativeLayout rl_container;
	
	/**
	 * GET_REFRESH and GET_LOAD_MORE are also passed into requestHttp as the request type and come
	 * back as msg.what, which tells the handler whether to replace or append rows.
	 */
	private static final int GET_REFRESH = 5;
	private static final int GET_LOAD_MORE = 6;
	private static final int NO_NETWORK = 7;
	private static final int NETWORK_ERROR = 8;
	private static final int DATA_ERROR = 9;
	private static final int JSON_ERROR = 10;
	private static final int DialogDismiss = 11;
	private static final int DATA_REFRESH = 12;
	public FilterWindow filterwindow;
	private FilterView filterView;
	private Dialog loadingDialog;
	private List<String> paraList;
	/**
	 * offset, bmpW and one are set by initImageView and give the cursor's step size in pixels.
	 */
	private int offset = 0;
	/**
	 * currIndex is where the cursor sits (0 to 3) and is the start of the next slide. myIndex is
	 * only ever set to 0 or 1 and is the list tab to return to when a popup closes.
	 */
	private int currIndex = 0;
	private int myIndex = 0;
	private int bmpW;
	private int one;
	private String url;
	/**
	 * The next page to request: onRefresh sets it to 1, and the handler adds 1 only when a
	 * response holds rows.
	 */
	private int page = 1;
	private int pageSize = 10;
	private String areaName = "";
	private String houseType = "";
	private String cityName = "";
	private String maxPrice = "";
	private String minPrice = "";
	private String orderBy = "";
	private String timestamp = "";
	private String impressionTag = "";
	private String content = "";
	private int totalCount=0;
	/**
	 * Sent unchanged in every query; nothing shown here assigns it.
	 */
	private int isShowRecommended=1;
	/**
	 * Limits the one-second loading dialog to the first opening of tab 3.
	 */
	private boolean first=true;
	/**
	 * Delay in milliseconds before the success and no-network messages are delivered.
	 */
	private int delayMillis=500;
	
	public SearchView(Context context,Activity activity) {
		this.context = context;
		this.activity=activity;
		internetUtils = new InternetUtils(context);
		httpUtils = new HttpUtils();
		gson = new Gson();
		view = View.inflate(context, R.layout.fragment_search2, null);
		// Fills every @ViewInject field from the inflated layout. It has to come before
		// initImageView, which uses cursor, and before any refreshLayout or layout_error call
		// below.
		ViewUtils.inject(this, view);
		headerView=View.inflate(context, R.layout.layout_header, null);
		headerView2=View.inflate(context, R.layout.layout_header, null);
		cityName=MyApplication.CurrentCityName;
		rows = new ArrayList<>();
		adapter1 = new SearchAdapter1(context,rows);
		adapter2 = new SearchAdapter2(context,rows);
		initImageView();
		listView1 = new ListView(context);
		listView2 = new ListView(context);
		listView1.setDivider(null);
		listView1.setCacheColorHint(0x00000000);
		listView2.setDivider(null);
		listView2.setCacheColorHint(0x00000000);
		listView1.setSelector(R.color.transparent);
		listView2.setSelector(R.color.transparent);
		filterwindow=new FilterWindow(context,rl_container,paraList);
		// Closing the sort popup returns to the list tab. Picking a sort stores it and reloads
		// from page 1.
		filterView = new FilterView(context, rl_container) {
			
			@Override
			public void onclick(View v) {
				filterView.dismiss();
				onPageSelected(myIndex);
			}

			@Override
			public void onresult(String orderBy) {
				LogUtils.d("###... "+orderBy);
				filterView.dismiss();
				onPageSelected(myIndex);
				// Set before onRefresh so that the request it builds already carries the new sort.
				SearchView.this.orderBy=orderBy;
				onRefresh();
			}
		};
		refreshLayout1.addView(listView1);
		refreshLayout2.addView(listView2);
		refreshLayout1.setColorScheme(R.color.red, R.color.red,R.color.yellow, R.color.black);
		refreshLayout2.setColorScheme(R.color.red, R.color.red,R.color.yellow, R.color.black);
		refreshLayout1.setAdapter(adapter1);
		refreshLayout2.setAdapter(adapter2);
		// Tab 0 is the starting tab, so only the first list is shown.
		refreshLayout2.setVisibility(View.INVISIBLE);
		if(internetUtils.getNetConnect()){
			// The spinner start is queued with post rather than set directly, so it runs after
			// construction on the view's thread. onRefresh then starts the first request.
			refreshLayout1.post(new Thread(new Runnable() {
				
				@Override
				public void run() {
					refreshLayout1.setRefreshing(true);
				}
			}));
			onRefresh();
		}else{
			// Offline, no request is made and the error layout stays visible until refresh() finds
			// a connection.
			layout_error.setVisibility(View.VISIBLE);
		}
		setListener();
	}

	private void setListener() {
		relativeLayout1.setOnClickListener(new MyOnClickListener(0));
		relativeLayout2.setOnClickListener(new MyOnClickListener(1));
		relativeLayout3.setOnClickListener(new MyOnClickListener(2));
		relativeLayout4.setOnClickListener(new MyOnClickListener(3));
		refreshLayout1.setOnRefreshListener(this);
		refreshLayout1.setOnLoadListener(this);
		refreshLayout2.setOnRefreshListener(this);
		refreshLayout2.setOnLoadListener(this);
		
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				LogUtils.d("position="+position);
				// A header view takes adapter position 0. Tapping the first house then reports
				// position 1, which maps to rows index 0.
				if(listView1.getHeaderViewsCount()!=0){
				position=position-1;
				}
				Intent intent=new Intent(context,activity_detail.class);
				intent.putExtra("houseId",rows.get(position).getHouseId());
				intent.putExtra("title",rows.get(position).getHouseName());
				context.startActivity(intent);
			}
		});
		
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(listView2.getHeaderViewsCount()!=0){
				position=position-1;
				}
				Intent intent=new Intent(context,activity_detail.class);
				intent.putExtra("houseId",rows.get(position).getHouseId());
				intent.putExtra("title",rows.get(position).getHouseName());
				context.startActivity(intent);
			}
		});
		
		
	}
	
	
	/**
	 * A reload happens only if nothing has been loaded yet. DATA_REFRESH is posted either way, so
	 * the popups and the city check are brought up to date even offline.
	 */
	public void refresh(){
		if(internetUtils.getNetConnect()){
			layout_error.setVisibility(View.GONE);
			if(rows.isEmpty()){
				onRefresh();
			}
			}
		handler.sendEmptyMessage(DATA_REFRESH);
	}

	

	/**
	 * type must be GET_REFRESH or GET_LOAD_MORE. It is not looked at here but passed through as
	 * msg.what.
	 */
	private void requestHttp(final int type) {
		if(loadingDialog == null){
			loadingDialog = new ProgressDialog().reateLoadingDialog(context);;
		}
		loadingDialog.show();
		// The dismiss listener clears the field, so the next request builds a new dialog instead
		// of reusing a dismissed one.
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				loadingDialog = null;
			}
		});
		if(internetUtils.getNetConnect()){
			// Every current filter field, the sort and the page position go into the query string
			// in this fixed order. Changing a field only takes effect on the next call.
			url=IP.Get_HouseInfoList+MD5Utils.md5("fwapp")+"&page="+page+"&pagesize="+pageSize+
					"&areaName="+areaName+"&houseType="+houseType+"&cityName="+cityName+"&maxPrice="+maxPrice+
					"&minPrice="+minPrice+"&orderBy="+orderBy+"&timestamp="+timestamp+"&impressionTag="+impressionTag+
					"&isShowRecommended="+isShowRecommended+"&content="+content;
			LogUtils.d(url);
			httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String message) {
					handler.sendEmptyMessage(NETWORK_ERROR);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String json=responseInfo.result;
					try {
						// A parse exception is turned into a null result so that it takes the same
						// JSON_ERROR path as an empty body.
						restResult = gson.fromJson(responseInfo.result, RestResult.class);
					} catch (Exception e) {
						restResult = null;
					}
					if(restResult==null){
						handler.sendEmptyMessage(JSON_ERROR);
						return;
					}
					// Any result code other than 10000 goes to DATA_ERROR, whose toast shows the
					// server's message.
					if(restResult.getResult()==10000){
						if(restResult.getData()!=null&&!restResult.getData().equals("")){
								try {
									data = gson.fromJson(gson.toJson(restResult.getData()), DataBean.class);
									// Kept for the handler, which uses it to show the empty layout
									// and to tell the refresh layouts how many rows exist in
									// total.
									totalCount=data.getTotal();
									if(data.isRecommended()){
										// Each list has its own header view (a view has one
										// parent). They are added or removed on both together so
										// their header counts stay equal, which the click
										// handlers depend on.
										if(listView1.getHeaderViewsCount()==0 && listView2.getHeaderViewsCount()==0){
											listView1.addHeaderView(headerView,null,false);
											listView2.addHeaderView(headerView2,null,false);
										}
									}else{
										if(listView1.getHeaderViewsCount()>0 && listView2.getHeaderViewsCount()>0){
											listView1.removeHeaderView(headerView);
											listView2.removeHeaderView(headerView2);
										}
									}
									Type listType = new TypeToken<List<SearchHouseBean>>(){}.getType();
									Message msg=handler.obtainMessage();
									msg.what=type;
									// Re-serialising and parsing with the TypeToken turns
									// getRows() into a typed List<SearchHouseBean> for the
									// handler.
									msg.obj=gson.fromJson(gson.toJson(data.getRows()), listType);
									handler.sendMessageDelayed(msg,delayMillis);
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(JSON_ERROR);
								}
							}else{
								handler.sendEmptyMessage(JSON_ERROR);
							}
					}else{
						handler.sendEmptyMessage(DATA_ERROR);
					}
				}
			});
		}else{
			handler.sendEmptyMessageDelayed(NO_NETWORK,delayMillis);
		}
	}
	
	
	/**
	 * Constructed with no Looper, so it handles messages on the thread that created this
	 * SearchView. All row, adapter and view changes happen here.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A refresh replaces the rows. For example, onRefresh sets page to 1, ten rows arrive,
			// page becomes 2, and the next onLoad asks for page 2.
			case GET_REFRESH:
				Close_dialog();
				if (refreshLayout1.isRefreshing()) {
					refreshLayout1.setRefreshing(false);
				}
				if (refreshLayout2.isRefreshing()) {
					refreshLayout2.setRefreshing(false);
				}
				// The empty-result layout is shown when the server's total is zero or less.
				layout_null.setVisibility(totalCount>0?View.GONE:View.VISIBLE);
				@SuppressWarnings("unchecked")
				ArrayList<SearchHouseBean> value=(ArrayList<SearchHouseBean>) msg.obj;
				if (value.size()>0) {
					page++;
				}
				rows.clear();
				rows.addAll(value);
				refreshLayout1.setResultSize(rows.size(),totalCount);
				refreshLayout2.setResultSize(rows.size(),totalCount);
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				// Both lists jump back to the top, because their contents were replaced, not
				// extended.
				refreshLayout1.setSelection(0);
				refreshLayout2.setSelection(0);
				break;
			// Load-more appends. An empty page leaves page unchanged, so the next load asks for
			// the same page again.
			case GET_LOAD_MORE:
				Close_dialog();
				if (refreshLayout1.isLoading()) {
					refreshLayout1.setLoading(false);
				}
				if (refreshLayout2.isLoading()) {
					refreshLayout2.setLoading(false);
				}
				@SuppressWarnings("unchecked")
				ArrayList<SearchHouseBean> value1=(ArrayList<SearchHouseBean>) msg.obj;
				if (value1.size()>0) {
					page++;
				}
				rows.addAll(value1);
				refreshLayout1.setResultSize(rows.size(),totalCount);
				refreshLayout2.setResultSize(rows.size(),totalCount);
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
			// GET_LOAD_MORE has no break and continues into this case. Close_dialog already set
			// the field to null, so the second call does nothing.
			case DialogDismiss:
				Close_dialog();
				break;
			// Each error case stops the refresh and load spinners on both layouts, since either
			// list could have started the request.
			case NO_NETWORK:
				Close_dialog();
				if (refreshLayout1.isRefreshing()) {
					refreshLayout1.setRefreshing(false);
				}
				if (refreshLayout1.isLoading()) {
					refreshLayout1.setLoading(false);
				}
				if (refreshLayout2.isRefreshing()) {
					refreshLayout2.setRefreshing(false);
				}
				if (refreshLayout2.isLoading()) {
					refreshLayout2.setLoading(false);
				}
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case NETWORK_ERROR:
				Close_dialog();
				if (refreshLayout1.isRefreshing()) {
					refreshLayout1.setRefreshing(false);
				}
				if (refreshLayout1.isLoading()) {
					refreshLayout1.setLoading(false);
				}
				if (refreshLayout2.isRefreshing()) {
					refreshLayout2.setRefreshing(false);
				}
				if (refreshLayout2.isLoading()) {
					refreshLayout2.setLoading(false);
				}
				Toast.makeText(context, "服务器连接失败",Toast.LENGTH_SHORT).show();
				break;
				
			case DATA_ERROR:
				Close_dialog();
				if (refreshLayout1.isRefreshing()) {
					refreshLayout1.setRefreshing(false);
				}
				if (refreshLayout1.isLoading()) {
					refreshLayout1.setLoading(false);
				}
				if (refreshLayout2.isRefreshing()) {
					refreshLayout2.setRefreshing(false);
				}
				if (refreshLayout2.isLoading()) {
					refreshLayout2.setLoading(false);
				}
				// restResult was assigned in onSuccess before DATA_ERROR was posted, so it holds
				// the failing response here.
				if(!restResult.getMsg().isEmpty()){
				Toast.makeText(context, restResult.getMsg(),Toast.LENGTH_SHORT).show();
				}
				break;
			case JSON_ERROR:
				Close_dialog();
				if (refreshLayout1.isRefreshing()) {
					refreshLayout1.setRefreshing(false);
				}
				if (refreshLayout1.isLoading()) {
					refreshLayout1.setLoading(false);
				}
				if (refreshLayout2.isRefreshing()) {
					refreshLayout2.setRefreshing(false);
				}
				if (refreshLayout2.isLoading()) {
					refreshLayout2.setLoading(false);
				}
				Toast.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show();
				break;
				
			// Brings both popups up to date and re-applies the current list tab. If the app's
			// current city no longer contains the stored city, the location filters are cleared
			// and the list reloads. orderBy is kept.
			case DATA_REFRESH:
				filterwindow.refresh();
				filterView.refresh();
				onPageSelected(myIndex);
				if(!MyApplication.CurrentCityName.contains(cityName)){
					areaName = "";
					houseType = "";
					cityName =MyApplication.CurrentCityName;
					maxPrice = "";
					minPrice = "";
					impressionTag = "";
					refreshLayout1.setRefreshing(true);
					onRefresh();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Does nothing when the field is already null, so the repeated calls from the handler's
	 * fall-through have no effect.
	 */
	private void Close_dialog() {
		if (loadingDialog != null ) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public void onPageSelected(int index) {
		// Slides from the old tab to the new one, in steps of one. For example, with one = 270,
		// going from tab 0 to tab 3 moves the cursor from 0 to 810 px. setFillAfter keeps it
		// there.
		Animation animation = new TranslateAnimation(currIndex * one,index * one, 0, 0);
		currIndex = index;
		animation.setFillAfter(true);
		animation.setDuration(200);
		cursor.startAnimation(animation);
		// Every icon is reset to its unselected image first, then the chosen tab's icon is set.
		clearImage();
		switch (index) {
		case 0:
			filterwindow.Dismiss();
			filterView.dismiss();
			refreshLayout1.setVisibility(View.VISIBLE);
			refreshLayout2.setVisibility(View.GONE);
			imageView1.setImageResource(R.drawable.sort_item02);
			myIndex = index;
			break;
		case 1:
			filterwindow.Dismiss();
			filterView.dismiss();
			refreshLayout2.setVisibility(View.VISIBLE);
			refreshLayout1.setVisibility(View.GONE);
			imageView2.setImageResource(R.drawable.sort_item12);
			myIndex = index;
			break;
		// Tab 2 toggles the sort popup. Closing it calls this method again with myIndex, which is
		// 0 or 1, so the recursion stops after one level.
		case 2:
			if(filterView.isDismiss()){
				filterView.show();
				imageView3.setImageResource(R.drawable.sort_item22);
			}else{
				filterView.dismiss();
				onPageSelected(myIndex);
			}
			filterwindow.Dismiss();
			break;
		case 3:
			// The first opening of the filter window shows a dialog that DialogDismiss closes
			// after 1000 ms.
			if(first){
				loadingDialog = new ProgressDialog().reateLoadingDialog(context);;
				loadingDialog.show();
				handler.sendEmptyMessageDelayed(DialogDismiss,1000);
				first=false;
			}
			imageView4.setImageResource(R.drawable.sort_item32);
			filterView.dismiss();
			if(filterwindow.IsDismiss()){
				filterwindow.Show();
				// The listener is set again each time the window opens. Applying it copies the
				// chosen filters, returns to the list tab and reloads from page 1.
				filterwindow.SetOnClickListenerF(new FilterWindow.OnClickListenerF() {
					@Override
					public void OnClickListenerF(MapParams mapParams) {
						areaName =mapParams.getAreaName();
						houseType = mapParams.getHouseType();
						cityName = mapParams.getCityName();
						maxPrice=mapParams.getMaxPrice();
						minPrice=mapParams.getMinPrice();
						impressionTag=mapParams.getImpressionTag();
						onPageSelected(myIndex);
						onRefresh();
					}

					@Override
					public void OnClickListenerF() {
						onPageSelected(myIndex);
					}
				});
			}else{
				filterwindow.Dismiss();
				onPageSelected(myIndex);
			}
			break;
		}
	}

	/**
	 * Re-applies the current list tab, which also closes any open popup.
	 */
	public void onSelected(){
		onPageSelected(myIndex);
	}
	
	public void onSelected(int index){
		onPageSelected(index);
	}
	/**
	 * Sets each tab icon to its unselected image.
	 */
	private void clearImage() {
		imageView1.setImageResource(R.drawable.sort_item01);
		imageView2.setImageResource(R.drawable.sort_item11);
		imageView3.setImageResource(R.drawable.sort_item21);
		imageView4.setImageResource(R.drawable.sort_item31);
	}

	/**
	 * Each tab is a quarter of the screen width. offset works out to 0, so one equals bmpW: on a
	 * screen 1080 px wide, bmpW and one are both 270.
	 */
	private void initImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		bmpW = dm.widthPixels / 4;
		offset = (bmpW - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		one = offset * 2 + bmpW;
	}
	
	//------------------Listener----------------------------------//
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			onPageSelected(index);
		}
	}

	
	@Override
	public void onRefresh() {
		page=1;
		requestHttp(GET_REFRESH);
	}

	@Override
	public void onLoad() {
		requestHttp(GET_LOAD_MORE);
	}
	
	@OnClick({})
	public void onclick(View view){
		
	}
	/**
	 * The sliding tab indicator. initImageView sets its start position, and onPageSelected moves
	 * it.
	 */
	@ViewInject(R.id.cursor)
	private ImageView cursor;

	@ViewInject(R.id.relativeLayout1)
	private RelativeLayout relativeLayout1;
	@ViewInject(R.id.relativeLayout2)
	private RelativeLayout relativeLayout2;
	@ViewInject(R.id.relativeLayout3)
	private RelativeLayout relativeLayout3;
	@ViewInject(R.id.relativeLayout4)
	private RelativeLayout relativeLayout4;
	@ViewInject(R.id.imageView1)
	private ImageView imageView1;
	@ViewInject(R.id.imageView2)
	private ImageView imageView2;
	@ViewInject(R.id.imageView3)
	private ImageView imageView3;
	@ViewInject(R.id.imageView4)
	private ImageView imageView4;
}
