/*
 * Shows server-supplied category tabs for the current city, each page a ChildFragment.
 * onCreateSuccessed calls requestHttp, which shows a loading dialog and sends a GET request. A
 * good reply is parsed into HeadInformationBean entries and posted to the handler as
 * REQUEST_SUCCESS. The handler closes the dialog and refills TITLE; InitTitles then builds one
 * fragment per entry, and InitViewPager attaches a new PageIndicatorAdapter and tab indicator.
 * loadingDialog marks a request in flight, and onResume asks again when the titles are empty or
 * the city has changed.
 */
package com.brarinor.fwapp.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.HeadInformationBean;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.fragment.ChildFragment;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InfomationActivity extends BaseActivity1
{	@ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
	@ViewInject(R.id.layout_indicator)
    private LinearLayout layout_indicator;
	@ViewInject(R.id.pager)
    private ViewPager pager;
	private FragmentPagerAdapter pagerAdapter;
	
	/**
	 * Entries from the last good response, in server order; the handler clears and refills this
	 * list in place, and the adapter reads it for count and titles.
	 */
	private List<HeadInformationBean> TITLE;
	/**
	 * Parallel to TITLE: getItem returns fragments.get(position), so the two lists must have the
	 * same length and order.
	 */
	private List<Fragment> fragments; 
	private HttpUtils httpUtils;
	private InternetUtils internetUtils;
	private String url="";
	private Gson gson;
	private RestResult restResult;
	/**
	 * Non-null while a request is running; requestHttp checks it to refuse a second request.
	 */
	private Dialog loadingDialog;
	private static final int REQUEST_SUCCESS=5;
	private INFO_TabPageIndicator indicator;
	/**
	 * City the titles belong to: read at construction, sent as cityId in the URL, and compared in
	 * onResume to detect a change of MyApplication.CurrentCityId.
	 */
	private int cityId=MyApplication.CurrentCityId;
	/**
	 * Set when onResume starts a request for empty titles; while true, onResume skips both the
	 * show call and the empty-list request.
	 */
	private boolean loading=false;
	/**
	 * Incremented by each new PageIndicatorAdapter, so every adapter gets its own id range.
	 */
	private long pageGeneration;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		internetUtils=new InternetUtils(this);
		httpUtils=new HttpUtils();
		gson=new Gson();
		TITLE = new ArrayList<HeadInformationBean>();
		fragments=new ArrayList<Fragment>();
		restResult=new RestResult();
		setTheme(R.style.StyledIndicatorTabPage);
		// sendEmptyMessage only queues the message, so show("sucess") or show("error") runs after
		// onCreate returns.
		if(internetUtils.getNetConnect())
		{
			handler.sendEmptyMessage(0);
		}else
		{
			handler.sendEmptyMessage(2);
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View SetTitleBar() {
		View view=View.inflate(this,R.layout.title_bar , null);
        ViewUtils.inject(this, view);
        title_bar_centre.setText("楼市资讯");
		title_bar_leftback.setVisibility(View.VISIBLE);
		// The back arrow just finishes the activity.
		title_bar_leftback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InfomationActivity.this.finish();
			}
		});
		return view;
	}
	
	@Override
	public View onCreateSuccessed() {
		View view=View.inflate(this, R.layout.activity_infomation, null);
        ViewUtils.inject(this, view);
        
    		// Called after the inject above, so the views that the response handling touches are
    		// already bound.
    		requestHttp();
    	
        return view;
	}
	
	protected void InitTitles() {
		// Cleared first so that a second response replaces the pages instead of adding to them.
		fragments.clear();
		for(int i=0;i<TITLE.size();i++){
			Fragment fragment = new ChildFragment();
			Bundle bundle = new Bundle();
			bundle.putString("name", TITLE.get(i).getName());
			bundle.putString("value", TITLE.get(i).getValue());
			fragment.setArguments(bundle);
			fragments.add(fragment);
			LogUtils.d("TITLE=="+TITLE.get(i).getName());
		}
		InitViewPager();
	}
	
	private void InitViewPager() {
		// Removes the old indicator before adding a new one, so a reload leaves a single tab
		// strip.
		layout_indicator.removeAllViews();
		pagerAdapter = null;
		indicator=null;
		// Constructing the adapter increments pageGeneration, which gives this adapter's pages new
		// ids.
		pagerAdapter = new PageIndicatorAdapter(getSupportFragmentManager(), TITLE);
		indicator = new INFO_TabPageIndicator(this);
		layout_indicator.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		pager.setAdapter(pagerAdapter);
		indicator.setViewPager(pager);
	}

	
	/**
	 * Compares by size and then by contains, which uses equals, so order is ignored and counts of
	 * duplicates are not compared: [a,a,b] and [a,b,b] count as equal.
	 */
	public boolean IsEqual(List<HeadInformationBean> oldList,List<HeadInformationBean> newList)
	{
		boolean flag=true;
		if(oldList.size()!=newList.size())
			return false;
		for (HeadInformationBean str : oldList) {
			if(!newList.contains(str))
			{
				flag=false;
				break;
			}
		}
		return flag;
	}
	
	private void requestHttp() {
		// Only one request at a time: the dialog exists while a request is running
		if(loadingDialog==null)
		{
			loadingDialog=new ProgressDialog().reateLoadingDialog(this);
			loadingDialog.show();
        	// Clears the field even when the dialog is closed some way other than Close_dialog, so
        	// the next requestHttp is not blocked.
        	loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			    @Override
			    public void onDismiss(DialogInterface dialog) {
			    	loadingDialog = null;
			    }
			});	
	      if(internetUtils.getNetConnect()){
	    	  // The cityId value comes from the field, not from MyApplication; with cityId 3 the
	    	  // URL ends in "&cityId=3".
	    	  url=IP.getHeadInformationEnum+MD5Utils.md5("fwapp")+"&cityId="+cityId;
	    	  LogUtils.d(url);
	    	  httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
	     			
	     			@Override
	     			public void onFailure(HttpException error, String msg) {
	     				Close_dialog();
	     				Toast.makeText(InfomationActivity.this,"服务器连接失败",Toast.LENGTH_SHORT).show();
	     			}
	     			
	     			@Override
	     			public void onSuccess(ResponseInfo<String> responseInfo) {
	     				restResult=gson.fromJson(responseInfo.result, RestResult.class);
	     				// Only 10000 counts as success; any other code closes the dialog and shows
	     				// the server's msg as a toast.
	     				if(restResult.getResult()==10000)
	     				{
	     					// Null or empty data closes the dialog without a toast and leaves the
	     					// current tabs unchanged.
	     					if(restResult.getData()!=null && !restResult.getData().equals(""))
	     					{
	     						try {
		     						Type type=new TypeToken<List<HeadInformationBean>>(){}.getType();
		     						Message msg=handler.obtainMessage();
		     						msg.what=REQUEST_SUCCESS;
		     						// Serialising data back to JSON and parsing it with a
		     						// TypeToken gives a list of HeadInformationBean objects,
		     						// whatever form Gson first gave it inside RestResult.
		     						msg.obj=gson.fromJson(gson.toJson(restResult.getData()), type);
		     						// The dialog stays open here; the handler closes it when it
		     						// applies the titles on the main thread.
		     						handler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
									Close_dialog();
								}
	     					}else {
	     						Close_dialog();
	     					}
	     				}else {
	     					Close_dialog();
	     					Toast.makeText(InfomationActivity.this, restResult.getMsg(), Toast.LENGTH_SHORT).show();
						}
	     			}
	     		});
             }else 
             {
            	 Close_dialog();
            	 Toast.makeText(InfomationActivity.this, "无网络，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
		}
	}

	
	/**
	 * Does nothing when no dialog is showing. Because both this method and the dismiss listener
	 * null the field, either path frees requestHttp.
	 */
	private void Close_dialog() {
		if(loadingDialog!=null)
		{
			loadingDialog.dismiss();
			loadingDialog=null;
		}
	}
	
	public class PageIndicatorAdapter extends FragmentPagerAdapter {
		
		private List<HeadInformationBean> TITLE;
		/**
		 * Taken once per adapter from the activity's counter, so a later adapter always has a
		 * larger base.
		 */
		private final long idBase=++pageGeneration;
		
		public PageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public PageIndicatorAdapter(FragmentManager fm, List<HeadInformationBean> TITLE2) {
			super(fm);
			// Keeps the caller's list itself, so later changes to TITLE change this adapter's
			// count and titles.
			this.TITLE = TITLE2;
		}


		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Joins name, iConUrl and iConUrl2 with a full-width comma, e.g. "A，u1，u2"; the modulo
			// keeps the index inside the list.
			if(TITLE!=null)
			return TITLE.get(position % TITLE.size()).getName()+"，"+TITLE.get(position % TITLE.size()).getiConUrl()+"，"+TITLE.get(position % TITLE.size()).getiConUrl2();
			else
				return super.getPageTitle(position);
		}
		
		@Override
		public int getCount() {
			return TITLE.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE treats every page as removed on each data change, so the pager asks
			// for all pages again.
			return POSITION_NONE;
		}

		@Override
		public long getItemId(int position) {
			// Puts the generation in the high 32 bits: generation 1, position 2 gives 4294967298,
			// and generation 2, position 2 gives 8589934594. FragmentPagerAdapter keys its
			// fragments by this id, so a new adapter does not reuse the previous adapter's
			// fragments.
			return (idBase<<32)+position;
		}
		
	}
	@OnClick({2131297786})
    public void onclick(View view)
    {
    	switch (view.getId()) {
		default:
			break;
		}
    }
	
	/**
	 * Codes 0 to 3 pick the base class's show state; REQUEST_SUCCESS carries the parsed titles
	 * from requestHttp.
	 */
	private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                	InfomationActivity.this.show("sucess");
                    break;
                case 1:
                	InfomationActivity.this.show("empty");
                    break;
                case 2:
                	InfomationActivity.this.show("error");
                    break;
                case 3:
                	InfomationActivity.this.show("loading");
                    break;
                case REQUEST_SUCCESS:
                	Close_dialog();
					// Gson builds an ArrayList for a List type, so this cast matches what
					// requestHttp posts.
					ArrayList<HeadInformationBean> titles=(ArrayList<HeadInformationBean>) msg.obj;
					TITLE.clear();
					TITLE.addAll(titles);
					InitTitles();
					break;
                default:
                    break;
            }
        }
    };
    @Override
	protected void onResume() {
		// With the same city, a new request is made only when connected, not already flagged as
		// loading, and holding no titles.
		if(MyApplication.CurrentCityId==cityId)
		{
			if(internetUtils.getNetConnect())
			{
				if(!loading)
				{
					handler.sendEmptyMessage(0);
					if(TITLE.isEmpty())
					{
						requestHttp();
						loading=true;
					}
				}
			}
		}else {
			// A city change updates cityId before the request, so the URL uses the new city.
			// requestHttp still returns at once if a dialog from an earlier request is showing.
			cityId=MyApplication.CurrentCityId;
			requestHttp();
		}
		super.onResume();
	} 
	

	@Override
	protected void onPause() {
		super.onPause();
	}
}
