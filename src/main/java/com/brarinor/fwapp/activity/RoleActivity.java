/*
 * Shows a paged list of broker rows fetched over HTTP, where tapping a row opens that person's
 * sale page in WebViewActivity. onCreate checks connectivity and posts message 0 or 2 to the
 * handler, which switches the page into a "sucess" or "error" state. onCreateSuccessed wires the
 * list and requests the first page. Every response comes back through the handler, where the
 * message code picks the action: 4 replaces the rows (first load and pull-to-refresh), 5 appends
 * them (load more), and 10 shows the "null" state. The page field is shared state: onRefresh and
 * onLoad set it before each request reads it into the URL.
 */
package com.brarinor.fwapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.RoleAdapter;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.MyBrokerEntity;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.AutoListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements the list's load, refresh and item-click listeners, so all list callbacks arrive in
 * this activity.
 */
public class RoleActivity extends BaseActivity1 implements AutoListView.OnLoadListener,AutoListView.OnRefreshListener, AdapterView.OnItemClickListener  {
	@ViewInject(R.id.rl_titlebar_container)	//标题栏的容器
	private RelativeLayout RelativeLayout1;
	@ViewInject(R.id.role_listView)
	private AutoListView role_listView; //列表控件
	@ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;//返回按钮
	@ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;

	private RoleAdapter roleAdapter;
	private String title="";
	/**
	 * The handler clears and appends to this same list object and then calls notifyDataSetChanged,
	 * so the list is never reassigned after initList.
	 */
	private List<MyBrokerEntity.Data.Rows> rows; //列表的数据集
	private MyBrokerEntity myBrokerEntity;//经纪人实体类
	private InternetUtils internetUtils;//网络工具类
	
	/**
	 * Reset to 1 by onRefresh and incremented by onLoad before sendHttp reads it; for example, the
	 * first load followed by two load-mores requests page 3.
	 */
	private int page=1;   //当前的页数
	/**
	 * Sent as the pagesize query parameter and also given to the list view after each response,
	 * along with the number of rows that came back.
	 */
	private int pageSize=20;//每一页的条数
	private String url;//请求地址
	private List<RestResult> restResults=new ArrayList<RestResult>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		internetUtils=new InternetUtils(this);
		// With a connection, message 0 shows the success layout; without one, message 2 shows the
		// error layout.
		if(internetUtils.getNetConnect()){
			handler.sendEmptyMessage(0);
		}else{
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 设置标题栏
	 */
	@Override
	public View SetTitleBar() {
		View  TitleBar=View.inflate(this,R.layout.title_bar, null);
		ViewUtils.inject(this, TitleBar);
		title=getIntent().getStringExtra("title");
		
		RelativeLayout1.setBackgroundColor(getResources().getColor(R.color.red));
		title_bar_centre.setText(title);
		title_bar_leftback.setVisibility(View.VISIBLE);
		return TitleBar;
	}

	/**
	 * 设置内容区
	 */
	@Override
	public View onCreateSuccessed()
	{
        View view=View.inflate(this, R.layout.activity_role, null);
        ViewUtils.inject(this, view);
        initList();
        // The first request uses code 4, so the first page replaces the list contents the same way
        // a refresh does.
        sendHttp(4);
		return view;
	}
	/**
	 * 发送请求
	 * @param what
	 */
	private void sendHttp(final int what){		
		String userEncrypt=SharedPreferencesUtil.getString(this,"userEncrype" );
		String pushToken=SharedPreferencesUtil.getString(this,"pushToken" );//极光点推标识
		// The query string carries the stored user key, the push token, the current page and the
		// page size, so callers must set page before calling this method.
		url=IP.MY_BROKER+MD5Utils.md5("fwapp")+"&userEncrypt="+userEncrypt+"&userPushToken="+pushToken+"&page="+page+"&pagesize="+pageSize;
		LogUtils.i("请求地址："+url);
		http(url,new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String errorMessage) {
				// A failure still sends the caller's code, with an empty list, so the handler
				// completes the refresh or load indicator; for code 4 this also empties the shown
				// rows.
				Message message=handler.obtainMessage();
				message.what=what;
				message.obj=new ArrayList<RestResult>();
				handler.sendMessage(message);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			    LogUtils.d("结果集："+responseInfo.result);
				String str=responseInfo.result;
				
				// Rewrites "rows":"" to "rows":[] so that Gson can map the field to a list instead
				// of meeting a string.
				if(str.indexOf("\"rows\":\"\"")>0){//特殊处理json格式中rows=""问题
					str=str.replace("\"rows\":\"\"", "\"rows\":[]");
				}
				Gson gson=new Gson();
				// Reads only the result code and the msg field with org.json; the full bean is
				// built from str by Gson further down.
				JSONTokener jsonTokener=new JSONTokener(responseInfo.result);
		        JSONObject jsonObject;
				try {
					jsonObject = (JSONObject)jsonTokener.nextValue();
					String msg=jsonObject.getString("msg");
					// Code 10000 means success; 10020 passes msg to AppUtils.Kicked; any other
					// code shows msg in a long toast.
					if(jsonObject.getInt("result")==10000){
						myBrokerEntity=gson.fromJson(str, MyBrokerEntity.class);
		                LogUtils.d("条数："+myBrokerEntity.data.totalCount);
						// A totalCount of 0 sends message 10 instead of a row list, so the handler
						// shows the "null" state and leaves the rows unchanged.
						if(myBrokerEntity.data.totalCount!=0){
		                	Message message=handler.obtainMessage();
		                	message.what=what;
		                	message.obj=myBrokerEntity.data.rows;
		                	handler.sendMessage(message);
		                }else{//无数据
		                	handler.sendEmptyMessage(10);
		                }
					}else if(jsonObject.getInt("result")==10020){
						AppUtils.Kicked(RoleActivity.this, msg);
					}
					else{
						Toast.makeText(RoleActivity.this, msg, Toast.LENGTH_LONG).show();
					}							
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.d("error");
				}
			}
		});
	}
	
	/**
	 * 初始化列表
	 */
	private void initList(){
		rows = new ArrayList<MyBrokerEntity.Data.Rows>();
		roleAdapter=new RoleAdapter(this, rows);	
		role_listView.setAdapter(roleAdapter);
		role_listView.setOnLoadListener(this);
		role_listView.setOnRefreshListener(this);
		role_listView.setOnItemClickListener(this);
		role_listView.setfooterColor(getResources().getColor(R.color.gray_background));
		role_listView.setheaderColor(getResources().getColor(R.color.gray_background));
	}
	/**
	 * 标题栏的点击事件
	 */
	@OnClick(R.id.title_bar_leftback)
	public void  click(View view){
	   switch(view.getId()){
	      case R.id.title_bar_leftback://点击头部的返回数据
	       finish();
	       break;		
	   } 
	}

	/**
	 * 刷新的方法
	 */
	@Override
	public void onRefresh() {
		//刷新数据
		page=1;
		sendHttp(4);  //加载列表数据
	}

	/**
	 *加载更多数据
	 */
	@Override
	public void onLoad() {
		page++;  //页数加1
   		sendHttp(5);  //加载列表数据
	}
	/**
	 * 列表的点动的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// Position 0 is the list header, so position 1 maps to rows.get(0); positions past
		// rows.size() are also ignored.
		if(position>0&&position<=rows.size()){//排除头部
		   // The sale-page URL combines the device push ID and the user key with the clicked row's
		   // userEncrypt.
		   String url=IP.BITSALE+MD5Utils.md5("fwapp")+
		   "&userPushToken="+AppUtils.getJpushID(this)+ //设备标识
		   "&userEncrypt="+SharedPreferencesUtil.getString(this, "userEncrype")+  //用户的标识
		   "&saleUserEncrypt="+rows.get(position-1).userEncrypt;
		   LogUtils.i("预览：："+url);
		   Intent intent=new Intent();
		   intent.setClass(RoleActivity.this,WebViewActivity.class);
		   intent.putExtra("type","");	
		   intent.putExtra("title", "");
		   intent.putExtra("url", url);
		   startActivity(intent);
		}		
	}
	protected void onResume() {		
		super.onResume();		
	}

	protected void onPause() {		
		super.onPause();
	}
	//更新UI操作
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
			case 4://刷新数据
				// Refresh result: the old rows are cleared first, then the new page is added, and
				// the list view is told how many rows came back against pageSize (for example 7
				// against 20).
				List<MyBrokerEntity.Data.Rows> result4=(List<MyBrokerEntity.Data.Rows>) msg.obj;
				role_listView.onRefreshComplete();
				rows.clear();
				rows.addAll(result4);
				role_listView.setPageSize(pageSize);
				role_listView.setResultSize(result4.size());
    	    	roleAdapter.notifyDataSetChanged();
				break;
			// Load-more result: the rows are appended to the existing ones without clearing, and
			// the load-more footer is completed.
			case 5://加载更多数据
				List<MyBrokerEntity.Data.Rows> result5=(List<MyBrokerEntity.Data.Rows>) msg.obj;
				role_listView.onLoadComplete();
				rows.addAll(result5);
				role_listView.setPageSize(pageSize);
				role_listView.setResultSize(result5.size());
    	    	roleAdapter.notifyDataSetChanged(); 
				break;
			case 10://数据为空
					show("null");
				break;				
			}
		}

	};
}
