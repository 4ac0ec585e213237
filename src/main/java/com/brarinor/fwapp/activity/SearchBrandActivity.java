/*
 * A search screen that finds brand pavilion developers by name for one city and shows the results
 * in an embedded web view. Each edit to the search box strips spaces, then either restores the
 * history panel when the text is empty or builds a query URL and loads it into the web view. Taps
 * inside the page come back as JSON through the click listener, and a "PinPaiDetail" result opens
 * the brand detail screen with its developer id. The handler maps numeric message codes to
 * base-class view states and to clearing the history.
 */
package com.brarinor.fwapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.WebInfo;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.KeyBoardUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.view.ClearEditText;
import com.brarinor.fwapp.view.MyWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索品牌馆
 */
public class SearchBrandActivity extends BaseActivity1{

	@ViewInject(R.id.editText_search)
	private ClearEditText editText_search;
	
	@ViewInject(R.id.textView_content)
	private TextView textView_content;
	
	@ViewInject(R.id.ll_history)
	private LinearLayout ll_history;
	
	@ViewInject(R.id.rl_search)
	private RelativeLayout rl_search;
	
	@ViewInject(R.id.imageview_dustbin)
	private ImageView imageview_dustbin;
	
	@ViewInject(R.id.ll_progressBar)
	private LinearLayout ll_progressBar;
	//历史记录的列表
	@ViewInject(R.id.listView_history)
	private ListView listView_history;
	
	/**
	 * Backing list for historyAdapter; the adapter wraps this same list, so clearing it and
	 * calling notifyDataSetChanged updates the ListView.
	 */
	private List<String> historyList;
	
	private ArrayAdapter<String> historyAdapter;
	
	/**
	 * Latest search text with outer and inner spaces removed; empty means the history panel is
	 * shown instead of results.
	 */
	private String content = "";
	

	@ViewInject(R.id.myWebView)
	private MyWebView myWebView;
	
	private MyWebView.OnWebViewClickedListener onWebViewClickedListener;
	
	private String url;
	
	/**
	 * Read from the launching Intent's "cityId" extra and appended to every search URL; if the
	 * extra is absent, string concatenation puts "cityId=null" in the query.
	 */
	private String cityId;
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 0, 1, 2, 3 and 10 each select a view state in the base class by name; 7 clears
			// the history.
			switch (msg.what) {
				case 3://加载中
					show("loading");
					break;
				
				case 2://网络错误
					show("error");
					break;
					
				case 1://空视图
					show("empty");
					break;
				
				case 0://显示视图					
					show("sucess");
					break;
				
				case 10://有视图，但无数据
					show("null");
					break;
				
				case 7 ://清空搜索历史
					historyList.clear();
					historyAdapter.notifyDataSetChanged();									
					// The list is empty after clear(), so this always hides the history panel.
					ll_history.setVisibility(historyList.size()>0?View.VISIBLE:View.GONE);
					break;
				
				default:
					break;
			}
		}
		
	}; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cityId = getIntent().getStringExtra("cityId");
		
		// Sent as a message rather than applied directly, so the success state takes effect when
		// the main looper handles it after onCreate returns.
		handler.sendEmptyMessage(0);
		
		historyList = new ArrayList<String>();
		
		historyAdapter = new ArrayAdapter<String>(this, R.layout.layout_search_keyword, R.id.textview_keyword, historyList);	
		
		//获取js传回来的参数
		onWebViewClickedListener = new MyWebView.OnWebViewClickedListener(){
			@Override
			public void showToast(final String json) {
				LogUtils.i("品牌馆搜索结果的回调："+json);
				Gson gson = new Gson();
				WebInfo pBean = gson.fromJson(json, WebInfo.class);		
				Intent intent = new Intent();
				// Only "PinPaiDetail" callbacks navigate; any other type is ignored.
				if(pBean.type.equals("PinPaiDetail")){
					intent.setClass(SearchBrandActivity.this, BrandDetailsActivity.class);
					intent.putExtra("title", "品牌馆");
					intent.putExtra("developersId", pBean.developersId);  
					startActivity(intent);
				}
			}
		};
	}
	
	@Override
	public View onCreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_search_brand, null);
		// Must run before registerListener and the visibility calls, because the injected view
		// fields stay null until then.
		ViewUtils.inject(this, view);
		
		//注册监听事件
		registerListener();
		
		//设置历史记录显示或者不显示
		ll_history.setVisibility(historyList.size()>0?View.VISIBLE:View.GONE);
		//给ListView设置适配器
		listView_history.setAdapter(historyAdapter);
		return view;
	}

	private void registerListener() {
		
		//点击搜索历史记录
		listView_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				content = historyList.get(position).toString();
				// setText also fires the TextWatcher, so with non-empty text Search has already
				// loaded the page before the initWeb call below.
				editText_search.setText(content);
				textView_content.setVisibility(View.GONE);
				initWeb();
				KeyBoardUtils.closeKeybord_view(listView_history, SearchBrandActivity.this);
			}
		});
		
		//监听文本框的改变，来实时搜索
		editText_search.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Example: " a b " becomes "ab" for the prompt text, while initWeb reads
						// the box itself, only trimmed, so the query sends "a%20b".
						content = s.toString().trim().replaceAll(" ", "");
						Search();	
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});		
	}
	
	/**
	 * 展示检索结果详情
	 */
	private void initWeb() {
				
		ll_history.setVisibility(View.GONE);
		rl_search.setVisibility(View.VISIBLE);
		myWebView.setVisibility(View.VISIBLE);
		// The name is Uri-encoded so spaces and non-ASCII characters survive as a query parameter.
		url = IP.getSearchDevelopers+ MD5Utils.md5("fwapp") +"&cityId="+cityId+"&developerName="+Uri.encode(editText_search.getText().toString().trim());				
		LogUtils.i("网页地址："+"："+url);
		myWebView.SetUrl(url);
		// Set again on every load so page clicks always reach onWebViewClickedListener.
		myWebView.SetOnWebViewClickedListener(onWebViewClickedListener);		
	}
	
	/**
	 * 检索
	 */
	public void Search() {
		textView_content.setText("搜索\""+content+"\"");
		
		// Clearing the box hides the progress bar, the prompt and the results, and shows history
		// only when it has entries.
		if(content.isEmpty()){
			ll_progressBar.setVisibility(View.GONE);
			
			textView_content.setVisibility(View.GONE);
			rl_search.setVisibility(View.GONE);
			
     		ll_history.setVisibility(historyList.size()>0?View.VISIBLE:View.GONE);
     		
        }else {
        	textView_content.setVisibility(View.VISIBLE);
        	rl_search.setVisibility(View.GONE);
        	
        	LogUtils.i("搜索框的内容："+content);
        	 
			textView_content.setVisibility(View.GONE);
			initWeb();
        }	
	}
	
	/**
	 * 注册点击事件
	 * @param view
	 */
	@OnClick({R.id.btn_cancel,R.id.imageview_dustbin,R.id.textView_content})
	public void onclick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_cancel:
				// The keyboard is closed after finish() so it does not stay open over the previous
				// screen.
				SearchBrandActivity.this.finish();
				KeyBoardUtils.closeKeybord(editText_search, SearchBrandActivity.this);
				break;
			
			case R.id.textView_content:
				
				textView_content.setVisibility(View.GONE);
				
				initWeb();

				KeyBoardUtils.closeKeybord_view(textView_content, SearchBrandActivity.this);
				
				break;
				
			case R.id.imageview_dustbin:				
				KeyBoardUtils.closeKeybord_view(imageview_dustbin, this);
				break;
			default:
				break;
		}
	}

	@Override
	public View SetTitleBar() {
		// Returning null supplies no custom title bar view.
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	 @Override
	protected void onPause() {
	 	super.onPause();
	 }
}
