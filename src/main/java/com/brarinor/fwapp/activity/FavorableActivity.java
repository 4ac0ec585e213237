/*
 * Lists promotions for the current city in a pull-to-refresh, paged AutoListView, each row showing
 * a live countdown to its end date. Network callbacks never touch the list directly: they post
 * Handler messages whose what code selects the step. Code 4 replaces the rows, 5 appends a page,
 * Time_update recomputes every countdown and reschedules itself each second, and 0 to 3 and 10
 * switch the page state through show(). onResume reloads page 1 while connected, and a tap opens
 * the promotion in WebViewActivity.
 */
package com.brarinor.fwapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.FavorableListviewAdapter;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.FavorableBean;
import com.brarinor.fwapp.bean.FavorableBean.Data.Rows;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.view.AutoListView;
import com.brarinor.fwapp.view.AutoListView.OnLoadListener;
import com.brarinor.fwapp.view.AutoListView.OnRefreshListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class FavorableActivity extends BaseActivity1 implements OnLoadListener,OnRefreshListener {

	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	private InternetUtils internetUtils;
	/**
	 * Read once when the activity is constructed; a later change of the current city is not picked
	 * up by this instance.
	 */
	private String cityName = MyApplication.CurrentCityName;
	/**
	 * One-based page number: onLoad increments it, onRefresh and onResume reset it to 1.
	 */
	private int page = 1;
	private int pageSize = 20;
	private String url; //接口地址
	private FavorableBean fbean; //解析接口数据JSONbean
	private List<Rows> rows; //集合
	@ViewInject(R.id.favorable_listView)
	private AutoListView favorable_listView;
	@ViewInject(R.id.rl_titlebar_container)
	private RelativeLayout RelativeLayout1;
	private FavorableListviewAdapter adapter;
	private Thread timethread; //定时器
	/**
	 * Kept apart from the other message codes (0 to 5 and 10) so the countdown tick cannot be
	 * mistaken for a data message.
	 */
	public final int Time_update=7; //更新倒计时消息
	private boolean time_flag=true;
	
	
	
	/**
	 * Created on the UI thread, so every case here runs on the main thread and may touch views and
	 * rows safely.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3://加载数据
				show("loading");
				break;
			case 1://空页面
				show("empty");
				break;
			case 2://加载失败
				show("error");
				break;
			case 0://加载成功
				show("sucess");
				break;
			case 4: 	
				// 加载开始更新
				   handler.removeMessages(Time_update);
				   handler.sendEmptyMessage(Time_update);
				  // Every sender puts an ArrayList of Rows in obj, including failures, so this
				  // cast holds on every path.
				  List<Rows> refList = (ArrayList<Rows>)msg.obj;
				  favorable_listView.onRefreshComplete();
				  rows.clear();
				  rows.addAll(refList); //加载
				  // Blank the countdown text until the tick just queued fills it in.
				  for (int i = 0; i < rows.size(); i++) {
					  rows.get(i).currentTime="";  
				    }   
				  favorable_listView.setPageSize(pageSize);
				  favorable_listView.setResultSize(refList.size());
				  adapter.notifyDataSetChanged();
				break;
			case 5:
				// 加载更多
				List<Rows> moreList = (ArrayList<Rows>)msg.obj;
				favorable_listView.onLoadComplete();
				// Load-more appends, so rows grows by one page per successful onLoad.
				rows.addAll(moreList);
				for (int i = 0; i < rows.size(); i++) {
					rows.get(i).currentTime="";  
			    }  
				favorable_listView.setPageSize(pageSize);
				favorable_listView.setResultSize(moreList.size());
				adapter.notifyDataSetChanged();
				break;
			case Time_update:
				// 刷新当前时间和倒计时
				for (int i = 0; i < rows.size(); i++) {
					try {  
						// 获取当前时间
						String currentTimeStr = MD5Utils.getCurrentTime();
						// 初始化参数格式
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// 解析字符串，返回日期格式
						Date now = dateFormat.parse(currentTimeStr);
						// 返回一个 long，表示此 Date 对象表示的时间值（以毫秒为单位） long ---毫秒单位
						long nowMilliSecond = now.getTime();
						// 结束时间
						String lastTimeStr = rows.get(i).endDate;
	
						// endDate must be "yyyy-MM-dd" so that appending " 23:59:59" matches the
						// pattern; a promotion then runs until the last second of its end day. A
						// parse failure jumps to the empty catch and leaves that row's previous
						// text.
						Date date = dateFormat.parse(lastTimeStr + " 23:59:59");
						long endMilliSecond = date.getTime();
						long distanceMilliSecond = endMilliSecond - nowMilliSecond;// 毫秒

						long days =0;
						long hours=0;
						long minutes = 0;
						long seconds= 0;
						if(distanceMilliSecond>=0)
						{
							// Each unit is the total in that unit minus the larger units already
							// taken. Example: 90,061,000 ms gives days 1, hours 25-24=1, minutes
							// 1501-1440-60=1, seconds 90061-86400-3600-60=1. The millisecond
							// constants all fit in int.
							days = distanceMilliSecond / (1000 * 60 * 60 * 24);
							hours = distanceMilliSecond / (1000 * 3600)
									- 24 * days;
							minutes = distanceMilliSecond / (1000 * 60)
									- 24 * 60 * days - 60 * hours;
							seconds = distanceMilliSecond / 1000 - 24 * 60 * 60
									* days - 60 * 60 * hours - 60 * minutes;
						}else{
							time_flag=false;
							rows.get(i).currentTime="已过期";
						}
						
						String second = String.valueOf(seconds);
						String minute = String.valueOf(minutes);
						String hour = String.valueOf(hours);
						String day = String.valueOf(days);

						String currentTime ="";
						// Under one minute left, days, hours and minutes are all zero, so the row
						// already shows the expired text while seconds remain.
						if(days==0&&hours==0&&minutes==0)
						{
							currentTime="已过期";	
						}
						else if(days==0)
						{
							currentTime = "还剩"+hour
									+ "小时" + minute + "分钟" + second + "秒";
						}else{
							currentTime = "还剩"+day + "天"+hour
									+ "小时" + minute + "分钟" + second + "秒";	
						}
						
						rows.get(i).currentTime=currentTime;	
					} catch (Exception e) {
					}
				}
				
				// getChildAt only returns on-screen children and gives null past them, so
				// off-screen positions are skipped. Each visible row is matched to the first data
				// row whose newsId is a prefix of its hidden houseId text, and only its end-time
				// TextView is updated, without notifyDataSetChanged.
				for (int vNum = 0; vNum < favorable_listView.getCount(); vNum++) {
					View view = favorable_listView.getChildAt(vNum);
					if(view==null)
						continue;
					TextView real_houseId = (TextView) view.findViewById(R.id.houseId);	
					if(real_houseId==null) continue;
					String houseIdContext=real_houseId.getText().toString();
					
					for (int idNum = 0; idNum < rows.size(); idNum++) {
						if(houseIdContext.indexOf(rows.get(idNum).newsId)==0)
						{
							TextView textView = (TextView) view.findViewById(R.id.tv_endTime); 
							if(textView!=null)							
							 textView.setText(rows.get(idNum).currentTime);
							break;
						}
							
					}

				}
				  // Keeps the countdown running once per second until onDestroy removes it or a
				  // refresh restarts it.
				  handler.sendEmptyMessageDelayed(Time_update, 1000);		
				break;
			// Sent when the server reports totalCount 0; it only changes the page state and leaves
			// rows and the list's refresh or load state as they were.
			case 10:  //请求数据为空
				show("null");	
				break;
			}
		};
	};
	
	private int counter = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		internetUtils=new InternetUtils(FavorableActivity.this);
		if (internetUtils.getNetConnect()) {
			// Handled on a later message-loop pass, after onCreate returns; 0 shows the content
			// state and 2 the error state.
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View SetTitleBar() {
		View titleBar = View.inflate(this, R.layout.title_bar, null);
		// Injects the @ViewInject fields found in the title bar, so rl_titlebar_container must be
		// part of that layout.
		ViewUtils.inject(this, titleBar);
		RelativeLayout1.setBackgroundColor(getResources().getColor(R.color.red));
		title_bar_centre.setText("电商优惠");
		title_bar_leftback.setVisibility(View.VISIBLE);
		return titleBar;
	}

	@Override
	public View onCreateSuccessed() {
		final View contentView = View.inflate(this, R.layout.activity_favorable,
				null);
		// Must come before initList, which uses the injected favorable_listView.
		ViewUtils.inject(this, contentView);
		
		initList();
		return contentView;
	}
	

	/**
	 * 请求网络
	 */
	private void sendHttp(final int what) {
		// Example: page 2 adds "&page=2&pagesize=20". The what argument is 4 or 5 and is handed
		// back unchanged so the handler knows whether to replace or append.
		url = IP.FAVORABLE + MD5Utils.md5("fwapp") + "&cityName=" + cityName
				+ "&page=" + page + "&pagesize=" + pageSize;
		LogUtils.d("请求地址：" + url);
		http(url, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// An empty list under the same what still ends the list's refresh or load spinner;
				// for a refresh it also clears the rows.
				Message msg = handler.obtainMessage();
				msg.what=what;
				msg.obj=new ArrayList<FavorableBean.Data.Rows>();
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.d("结果集：" + arg0.result);
				String jsonStr = arg0.result;
       			// An empty rows field arrives as a string, which Gson cannot read into a List, so
       			// it is rewritten as an empty array. Only jsonStr gets the patch; msg and result
       			// are read from the raw text.
       			if(jsonStr.indexOf("\"rows\":\"\"")>0)
       				jsonStr = jsonStr.replace("\"rows\":\"\"", "\"rows\":[]");
				Gson gson = new Gson();
				JSONTokener jsonParser = new JSONTokener(arg0.result);
				try {
					JSONObject obj = (JSONObject) jsonParser.nextValue();
					String msg = obj.getString("msg");
					int result=obj.getInt("result");
					// 10000 is the success result code; any other code shows the server's msg and
					// sends an empty result.
					if(result==10000){
						fbean = gson.fromJson(jsonStr, FavorableBean.class);
						if(fbean.data.totalCount!=0){
							Message msg1 = handler.obtainMessage();
							msg1.what = what;
							msg1.obj = fbean.data.rows;
							handler.sendMessage(msg1);
						}else{
							//返回数据为空！
							handler.sendEmptyMessage(10);
						}
					}else{
						Toast.makeText(FavorableActivity.this, msg, Toast.LENGTH_LONG).show();
						sendEmptyResult(what);
					}
				}catch (Exception e) {
				        e.printStackTrace();
				        sendEmptyResult(what);
				}
			}
			
		});
	}
	
	private void sendEmptyResult(int what) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = new ArrayList<FavorableBean.Data.Rows>();
		handler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the one-second tick so the handler no longer holds and updates a destroyed
		// activity.
		handler.removeMessages(Time_update);
		if(timethread!=null)
			time_flag=false;
	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		rows = new ArrayList<FavorableBean.Data.Rows>();
		adapter = new FavorableListviewAdapter(FavorableActivity.this,rows);
		favorable_listView.setAdapter(adapter);
		favorable_listView.setOnLoadListener(this);
		favorable_listView.setOnRefreshListener(this);
		favorable_listView.setfooterColor(getResources().getColor(R.color.gray_background));
		favorable_listView.setheaderColor(getResources().getColor(R.color.gray_background));
		
		
		favorable_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is skipped and each later position maps to rows index position minus
				// one, for example 1 to rows[0]; positions past the data are ignored.
				if(arg2>0&&arg2<=rows.size()){
					String url = IP.toECPreferential + MD5Utils.md5("fwapp") + "&appHousePreferentialId=" + rows.get(arg2-1).id;
					Intent intent = new Intent();
					intent.setClass(FavorableActivity.this, WebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});
		
	}

	@OnClick({ R.id.title_bar_leftback })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.title_bar_leftback:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		page=1;
		// 4 makes the handler replace the list and restart the countdown.
		sendHttp(4);
		
	}

	@Override
	public void onLoad() {
		page++;
		// 5 makes the handler append the new page to the existing rows.
		sendHttp(5);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start too, right after onCreate, and again on every return to this screen,
		// each time reloading page 1.
		if(internetUtils.getNetConnect()){
			page=1;
			sendHttp(4);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
