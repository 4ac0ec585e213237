/*
 * Shows the viewing-record page for one house. onCreate checks the network and the house id and
 * queues a page-state code on the handler. The content view then sends a GET request carrying the
 * stored token values for that house. A reply with result 10000 and at least one content block
 * fills the title, header image, share fields and content list. It then posts LoadData_Sucess, and
 * InitView builds one row per block. The single Handler receives page-state codes, the
 * load-complete code and share outcomes, and runs them on the main thread, where it was created
 * with the activity.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.BuildingMemori;
import com.brarinor.fwapp.utils.CImageGetter;
import com.brarinor.fwapp.utils.CTagHandler;
import com.brarinor.fwapp.utils.HtmlUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ShareUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.CircleImageView;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BuildingMemoirActivity extends BaseActivity1
{
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_right_icon1)
	private ImageView title_bar_right_icon1;
	@ViewInject(R.id.tv_title)
	private TextView memoir_title;
	@ViewInject(R.id.lly_building_memoir)
	private LinearLayout lly_building_memoir;
	/**
	 * Created on the first fetch and reused afterwards; both request callbacks dismiss it.
	 */
	private Dialog loadingDialog;
	private InternetUtils internetUtils;
	private Gson gson;
	private HttpUtils httpUtils;
	/**
	 * Created in onCreateSuccessed before the request goes out; onSuccess appends to it and
	 * InitView reads it to build one row per element.
	 */
	private List<BuildingMemori.Data.AppSeeHouse.AppSeeHouseContents> list;
	/**
	 * houseId and houseName start as "" but onCreate overwrites them with intent extras; houseId
	 * goes into the request URL and the comment-screen intent.
	 */
	private String title,headUrl,houseId="",houseName="";
	private final int LoadData_Sucess = 0x0008;
	private int	pagesize=10, page=1;
	public final int share_Complete=ShareUtils.share_Complete;
	public final int share_Error=ShareUtils.share_Error;
	public final int share_Cancel=ShareUtils.share_Cancel;
	private BitmapUtils bitmapUtils;
	private String userPushToken,userEncrypt;
	private View view;
	private boolean isShare;
	private CTagHandler ctagHandler;
    private CImageGetter cImageGetter;
    private ShareUtils shareUtils;
    private int screenWidth;
    /**
     * These stay "" unless the reply carries a share object; the share icon passes share_longurl,
     * while lastChance and the copy-link action use share_url.
     */
    String share_text = "", share_url = "", share_longurl = "", share_title = "", shareImgUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		internetUtils = new InternetUtils(this);
		httpUtils = new HttpUtils();
		gson=new Gson();
		houseId=getIntent().getStringExtra("houseId");
		houseName=getIntent().getStringExtra("houseName");
		// The token values must be read before the state code is sent, because the fetch puts them
		// in its URL. The message is only queued, so the handler runs it after onCreate returns.
		// When offline or houseId is empty, code 2 shows the error state and the token values stay
		// null.
		if(internetUtils.getNetConnect()&&!houseId.isEmpty())
		{
			userEncrypt = SharedPreferencesUtil.getString(BuildingMemoirActivity.this,"userEncrype");
			userPushToken = SharedPreferencesUtil.getString(BuildingMemoirActivity.this, "pushToken");
			handler.sendEmptyMessage(0);
		}else{
			handler.sendEmptyMessage(2);
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	public View SetTitleBar()
	{
		View view=View.inflate(BuildingMemoirActivity.this,R.layout.title_bar, null);
		ViewUtils.inject(BuildingMemoirActivity.this,view);
		// The centre text is the house name followed by a fixed label, e.g. name "A" gives
		// "A睇楼实录".
		title_bar_centre.setText(houseName+"睇楼实录");
		title_bar_leftback.setVisibility(View.VISIBLE);
		title_bar_leftback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping the title opens the comment screen for the same house id.
		title_bar_centre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BuildingMemoirActivity.this,PublishCommentActivity.class);
				intent.putExtra("houseId", houseId);
				startActivity(intent);
			}
		});
		title_bar_right_icon1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// shareUtils is assigned only in Init_ShareSDK, which InitView calls when it makes
				// this icon visible.
				shareUtils.share(share_text, share_longurl, share_title, shareImgUrl);
				
			}
		});
		return view;
	}
	@Override
	public View onCreateSuccessed()
	{
		view= View.inflate(BuildingMemoirActivity.this,R.layout.activity_building_memoir, null);
		ViewUtils.inject(BuildingMemoirActivity.this,view);
		list = new ArrayList<BuildingMemori.Data.AppSeeHouse.AppSeeHouseContents>();
	    // The list must exist before the request, since onSuccess appends into it.
	    getBuildingMemoir();
		return view;
	}
	private void getBuildingMemoir() {
		
		// When offline, only a toast is shown; no state message is sent, so the page keeps its
		// current state.
		if(!internetUtils.getNetConnect())
		{
			Toast.makeText(BuildingMemoirActivity.this, "请检查网络！", Toast.LENGTH_LONG).show();
			return;
		}else{
			if(loadingDialog==null){
				loadingDialog = new ProgressDialog()
						.reateLoadingDialogs(BuildingMemoirActivity.this, "正在加载…");
			}
			loadingDialog.show();
		}
		// The md5 of a fixed string is appended straight after the base address, followed by the
		// push token, the encrypt value and the house id as query parameters.
		String BuildingMemoirUrl = IP.getNewAppSeeHouseInfo + MD5Utils.md5("fwapp") + "&userPushToken="+userPushToken+"&userEncrypt="+userEncrypt+"&houseId="+houseId;
		// user credentials are left out of the log
		LogUtils.d("获取实录详情地址==="+IP.getNewAppSeeHouseInfo+"&houseId="+houseId);
		httpUtils.send(HttpRequest.HttpMethod.GET,BuildingMemoirUrl , new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.dismiss();
				Toast.makeText(BuildingMemoirActivity.this, "请求数据失败！", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Dismissing first in both callbacks keeps the dialog from staying up after any
				// reply.
				loadingDialog.dismiss();
				String json=responseInfo.result;
				BuildingMemori bm = null;
				// The key must appear after position 0; a reply without it gets a toast and no
				// state change.
				if(json.indexOf("result")>0) {
					try {
						JSONObject jsonobj=(JSONObject) new JSONTokener(json).nextValue();
						int i=jsonobj.getInt("result");
						// Only 10000 counts as success; any other code shows the server's msg
						// field.
						if(i==10000) {
							bm = gson.fromJson(json, BuildingMemori.class);
							// Each level is checked because Gson leaves absent fields null. An
							// empty content list counts as no data and sends code 10 instead of
							// loading.
							if(bm.data != null && bm.data.appSeeHouse != null && bm.data.appSeeHouse.appSeeHouseContents != null && bm.data.appSeeHouse.appSeeHouseContents.size()>0) {
								title = bm.data.appSeeHouse.title;
								headUrl = bm.data.appSeeHouse.headUrl;
								list.addAll(bm.data.appSeeHouse.appSeeHouseContents);
								isShare=bm.data.isShare;
								BuildingMemori.Data.Share share = bm.data.share;
								if(share != null) {
									share_text=share.shareDesc;
									share_url=share.shareLink;
									share_longurl=share.shareLongLink;
									share_title=share.shareTile;
									shareImgUrl=share.shareImgUrl;
								}
								handler.sendEmptyMessage(LoadData_Sucess);
							}else
							{
								handler.sendEmptyMessage(10);
								Toast.makeText(BuildingMemoirActivity.this, "暂时无数据！", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(BuildingMemoirActivity.this, jsonobj.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}else{
					Toast.makeText(BuildingMemoirActivity.this, "未请求到数据！", Toast.LENGTH_SHORT).show();
				}
			}
			});
	}
	private void InitView() {
		// The title row is shown only for a non-empty title.
		if(title!=null&&!title.isEmpty()){
			memoir_title.setText(title);
			memoir_title.setVisibility(View.VISIBLE);
		}
		isShare = true;
		if(isShare)
		{
			title_bar_right_icon1.setVisibility(View.VISIBLE);
			title_bar_right_icon1.setBackgroundResource(R.drawable.building_share1);
			// The guard keeps Init_ShareSDK to a single run, so the copy-link entry is added once.
			if(shareUtils==null) {
				Init_ShareSDK();
			}
		}
		for(int i = 0; i<list.size(); i++) {
			BuildingMemori.Data.AppSeeHouse.AppSeeHouseContents bmc = list.get(i);
			View memoirView = View.inflate(BuildingMemoirActivity.this, R.layout.layout_buildingmemoir_child, null);
			TextView tv_memoir_name = (TextView) memoirView.findViewById(R.id.tv_memoir_name);
			TextView tv_memoir_content = (TextView) memoirView.findViewById(R.id.tv_memoir_content);
			ImageView iv_memoir_icon = (ImageView) memoirView.findViewById(R.id.iv_memoir_icon);
			CircleImageView civ_head = (CircleImageView) memoirView.findViewById(R.id.circleView);
			RelativeLayout rly_head = (RelativeLayout) memoirView.findViewById(R.id.layout_head);
			// One BitmapUtils instance is reused for every row's images.
			if(bitmapUtils==null){
				bitmapUtils=new BitmapUtils(BuildingMemoirActivity.this);
			}
			tv_memoir_name.setText(bmc.plateName);
			bitmapUtils.display(iv_memoir_icon, bmc.iconUrl);
			// Only the first row gets the avatar. For example, with three blocks and headUrl set,
			// only row 0 shows it.
			if(i==0&&headUrl!=null&&!headUrl.isEmpty()){
				bitmapUtils.display(civ_head, headUrl);
				rly_head.setVisibility(View.VISIBLE);
			}
			// The block's content is treated as HTML, pictures included, and rendered into the
			// row's TextView.
			HtmlUtils.GetPicMatchHtml(BuildingMemoirActivity.this, tv_memoir_content, bmc.content);
			LinearLayout.LayoutParams memoirViewparm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Inserting at index i places the rows in list order ahead of any views the layout
			// already holds.
			lly_building_memoir.addView(memoirView, i, memoirViewparm);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 0, 1, 2, 3 and 10 map to page states of the base activity; 4 to 6 are ShareUtils' share
			// results and 8 the loaded data, so new message codes must not reuse these values.
			switch (msg.what) {
				case LoadData_Sucess:
					InitView();
					break;
				case 2:
					show("error");
					break;
				case 10:
					show("null");
					break;
				case 0:
					show("sucess");
					break;
				case 1:
					show("empty");
					break;
				case 3:
					show("loading");
					break;
				// These cases use ShareUtils' own codes, and this handler is the one passed to
				// ShareUtils in Init_ShareSDK.
				case share_Complete:
					Toast.makeText(BuildingMemoirActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
					break;
				case share_Error:
					Toast.makeText(BuildingMemoirActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					break;
				case share_Cancel:
					Toast.makeText(BuildingMemoirActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		};
	};
	public void Init_ShareSDK()
	{
		shareUtils =new ShareUtils(BuildingMemoirActivity.this, handler){

			@Override
			public void lastChance(Platform platform, Platform.ShareParams sp) {
				// Only platform ids 1, 5 and 13 have their parameters rewritten; any other id
				// keeps what ShareUtils set.
				switch (platform.getId()) {
					case 1:
						sp.setText(share_title + share_text + share_url);
						break;
					case 5:
						sp.setTitle(share_text);
						break;
					case 13:
						sp.setText(share_title + share_text + ";打开地址查看:" + share_url);
						break;
				}
			}
		};
		final ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		final Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.fz);
		View.OnClickListener listenter = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A share_url that starts with "http:/" is copied as is. Anything else gets
				// IP.BASE_URL in front, e.g. "/house/12" becomes IP.BASE_URL + "/house/12".
				if (share_url.indexOf("http:/") == 0) {
					clip.setText(share_url);
				} else {
					clip.setText(IP.BASE_URL + share_url);
				}
				Toast.makeText(BuildingMemoirActivity.this, "已复制", Toast.LENGTH_SHORT).show();
			}
		};
		// Adds an extra share target with the fz icon and the copy-link label; tapping it runs the
		// listener above.
		shareUtils.addCustomerLogo(icon, null,"复制链接" ,listenter);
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
