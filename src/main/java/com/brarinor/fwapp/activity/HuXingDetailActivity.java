/*
 * Shows the detail page of one floor-plan entry, identified by a picId read from the launching
 * Intent's "bundledata" bundle. onCreate checks connectivity and calls RequestNetwork.
 * RequestNetwork sends a GET through xUtils HttpUtils, patches the JSON body and parses it with
 * Gson into a RestResult and then a HuXingDetailsBean kept in a field, then posts GET_REFRESH to
 * the Handler. The handler fills the sales list and calls updateView, which builds the carousel
 * and the text and VR views from that same field. Pull-to-refresh repeats the request, and the
 * share, collect, VR and carousel handlers all read the last parsed bean.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.HouseDetailsInfo;
import com.brarinor.fwapp.bean.HuXingDetailsBean;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;
import com.brarinor.fwapp.helper.ActivityDetailHelperImpl;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.UIUtils;
import com.brarinor.fwapp.view.MyListView;
import com.brarinor.fwapp.view.MyScrollView_Detail;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.Roll_pic;
import com.brarinor.fwapp.view.activity_detail_item6;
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

import org.xutils.x;

/**
 * Injected view fields are filled by ViewUtils.inject in SetTitleBar for the title bar and in
 * onCreateSuccessed for the page body; the remaining fields hold request state and the last parsed
 * response.
 */
public class HuXingDetailActivity extends BaseActivity1 implements SwipeRefreshLayout.OnRefreshListener{
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_centre2)
	private TextView title_bar_centre2;
	
	@ViewInject(R.id.ll_advertisement) 
	private LinearLayout ll_advertisement;     //广告
	@ViewInject(R.id.tv_houseTypeDistribution)
	private TextView tv_houseTypeDistribution;    //户型单位
	@ViewInject(R.id.ll_houseTypeDistribution)
	private LinearLayout ll_houseTypeDistribution;
	@ViewInject(R.id.tv_practicalArea)
	private TextView tv_practicalArea;     //使用面积
	@ViewInject(R.id.ll_practicalArea)
	private LinearLayout ll_practicalArea;
	@ViewInject(R.id.tv_builArea)
	private TextView tv_builArea;     //建筑面积
	@ViewInject(R.id.ll_builArea) 
	private LinearLayout ll_builArea;
	@ViewInject(R.id.tv_huxingPattern)
	private TextView tv_huxingPattern;  //户型
	@ViewInject(R.id.tv_huxingStatus)
	private TextView tv_huxingStatus;   //户型状态
	@ViewInject(R.id.tv_houseName)
	private TextView tv_houseName;     //楼盘名称
	@ViewInject(R.id.ll_houseName)
	private LinearLayout ll_houseName;
	@ViewInject(R.id.tv_picComment)
	private TextView tv_picComment;      //户型图上说明
	@ViewInject(R.id.ll_picComment)
	private LinearLayout ll_picComment;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;    //楼盘地址
	@ViewInject(R.id.ll_address)
	private LinearLayout ll_address;
	@ViewInject(R.id.tv_describe)
	private TextView tv_describe;    //户型介绍
	@ViewInject(R.id.slv_buildingdetail)
	private MyScrollView_Detail slv_buildingdetail;
	@ViewInject(R.id.listView_seckill)
	private MyListView listView_seckill;
	@ViewInject(R.id.detail_item7)
	private activity_detail_item6 detail_item7;   //销售列表
	@ViewInject(R.id.imageView_vr)
	private ImageView imageView_vr;
	@ViewInject(R.id.imageView_vr_top)
	private ImageView imageView_vr_top;
	
	@ViewInject(R.id.title_bar_right_icon1)
	private ImageView title_bar_right_icon1;   //分享
	@ViewInject(R.id.title_bar_right_icon2)
	private ImageView title_bar_right_icon2;   //收藏
	
	@ViewInject(R.id.refreshLayout)   //刷新
	private SwipeRefreshLayout refreshLayout;
	
	private ActivityDetailHelperImpl helper;
	
	private InternetUtils internetUtils;
    private MyCallBack myCallBack;
    
	private Dialog loadingDialog;
	private Gson gson;
	private HttpUtils httpUtils;
	private String url;
	private Roll_pic roll_pic;
	/**
	 * Carousel items, rebuilt on every updateView with only picUrl set on each.
	 */
	private List<HouseDetailsInfo.Data.HouseVideo> list_roll;
	/**
	 * One list instance handed to detail_item7; each refresh clears and refills it rather than
	 * replacing it.
	 */
	private List<new_HouseDetailsInfo.salesUsers> salesUsers;
	
	/**
	 * Default id used when the Intent carries no extras.
	 */
	private String picId="d4f1763";

	/**
	 * Read in onCreate, then appended to the request URL and passed to the collect window; both
	 * stay empty strings until onCreate sets them.
	 */
	private String userEncrypt="";
	private String userPushToken ="";
	
	/** 本地->成功 **/
	private final int SUCCESS_LOCAL=0;
	/** 本地->为空 **/
	private final int ERROR_LOCAL=1;
	/** 本地->失败 **/
	private final int FAILED_LOCAL=2;
	/** 绘制视图  **/
    private static final int GET_REFRESH = 4;
	
	/** 网络解析：失败 **/
	private final int FAILED_NETWORK=11;
    /**
     * Set in onSuccess before GET_REFRESH is posted; null until the first successful response, and
     * replaced on each refresh.
     */
    private HuXingDetailsBean huXingDetailsBean;
    private RestResult rest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The injected views used below must already be set by SetTitleBar and onCreateSuccessed
		// by the time this returns.
		super.onCreate(savedInstanceState);
		//取出Bundle对象
		if(this.getIntent().getExtras()!=null){
			// Only the "bundledata" bundle is read; picId keeps its default when the Intent has no
			// extras.
			Bundle bundle=this.getIntent().getBundleExtra("bundledata");
			picId=bundle.getString("picId");
			LogUtils.d("picId:"+picId);
		}
		salesUsers = new ArrayList<new_HouseDetailsInfo.salesUsers>();
		internetUtils=new InternetUtils(this);
		httpUtils = new HttpUtils();
		gson = new Gson();
		helper =new ActivityDetailHelperImpl(this);  //share
		helper.InitShareSDK();
		
			userEncrypt = SharedPreferencesUtil.getString(this, "userEncrype");
			userPushToken = AppUtils.getJpushID(UIUtils.getContext());

		title_bar_centre2.setText("户型详情");	
		
		// SUCCESS_LOCAL is only queued, so the handler runs it after onCreate returns, while the
		// request is sent right away.
		if(internetUtils.getNetConnect()){
			handler.sendEmptyMessage(SUCCESS_LOCAL);
			RequestNetwork();
		}
		else{
			handler.sendEmptyMessage(FAILED_LOCAL);
		}
	}
	/**
	 * Created on the main thread, so messages are handled there; the first four codes only pass a
	 * state name to show, while GET_REFRESH renders the response.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			
			case SUCCESS_LOCAL://本地
				show("sucess");
				break;
			case ERROR_LOCAL://本地
				show("empty");
				break;
			case FAILED_LOCAL://本地
				show("error");
				break;
			case FAILED_NETWORK:
				show("failed");
				break;
			case GET_REFRESH://网络数据
				HuXingDetailsBean data = (HuXingDetailsBean) msg.obj;
				if (data!= null) {
					// appSalesUsersVos is written back to JSON and read as a List of salesUsers,
					// so fields with matching names carry over into the list type detail_item7
					// takes.
					Type type = new TypeToken<List<new_HouseDetailsInfo.salesUsers>> (){}.getType();  
					List<new_HouseDetailsInfo.salesUsers> salesUserslists = gson.fromJson(gson.toJson(data.appSalesUsersVos), type); 
					// Clearing and refilling keeps the same list object that detail_item7 holds; a
					// null parse leaves it empty.
					salesUsers.clear();
					if(salesUserslists!=null){
						salesUsers.addAll(salesUserslists);
					}
					detail_item7.setDate(salesUsers, data.houseName);
					// updateView reads the huXingDetailsBean field, which onSuccess set to this
					// same object before posting.
					updateView();
				}
				break;
			}
			
		};
	};
	protected void updateView() {
		// Share and collect icons are made visible only once data has arrived.
		if(title_bar_right_icon1.getVisibility() ==View.GONE){
			title_bar_right_icon1.setVisibility(View.VISIBLE); //分享
		}
		if(title_bar_right_icon2.getVisibility() ==View.GONE){
			title_bar_right_icon2.setVisibility(View.VISIBLE); //收藏
		}
		
		// Each call creates a new carousel and adds it to ll_advertisement in place of the
		// previous one. A null picUrls throws here.
		InitializationCarouselPic();  //广告轮播图
		/* 户型单位 */
		if(huXingDetailsBean.houseTypeDistribution!=null&&!huXingDetailsBean.houseTypeDistribution.isEmpty()){
			tv_houseTypeDistribution.setText(huXingDetailsBean.houseTypeDistribution);
		}
		
		 // Building area: when both bounds are present, the nonzero values decide the text.
		 // Example: "89" and "120" give "89㎡-120㎡", "89" and "0" give "89㎡", and two zeros leave
		 // the previous text.
		 if(huXingDetailsBean.builAreaMin!=null&&!huXingDetailsBean.builAreaMin.isEmpty()&&huXingDetailsBean.builAreaMax!=null&&!huXingDetailsBean.builAreaMax.isEmpty())
		 {
	 	   if(Double.valueOf(huXingDetailsBean.builAreaMin) !=0 &&Double.valueOf(huXingDetailsBean.builAreaMax) !=0)
	 	   {
	 		  tv_builArea.setText(huXingDetailsBean.builAreaMin + "㎡-"+huXingDetailsBean.builAreaMax + "㎡");
	 	   }
	 	   else if (Double.valueOf(huXingDetailsBean.builAreaMin) !=0&&Double.valueOf(huXingDetailsBean.builAreaMax) ==0)
	 	   {
	 		   tv_builArea.setText(huXingDetailsBean.builAreaMin + "㎡");
	 	   }
	 	   else if (Double.valueOf(huXingDetailsBean.builAreaMin) ==0&&Double.valueOf(huXingDetailsBean.builAreaMax) !=0)
	 	   {
	 		   tv_builArea.setText(huXingDetailsBean.builAreaMax + "㎡");
	 	   }
		 }
		 else if(huXingDetailsBean.builAreaMin!=null&&!huXingDetailsBean.builAreaMin.isEmpty())
		 {
	 	   if(Double.valueOf(huXingDetailsBean.builAreaMin) !=0 )
	 	   {
		    tv_builArea.setText(huXingDetailsBean.builAreaMin + "㎡");
	 	   }
		 }
		 else if(huXingDetailsBean.builAreaMax!=null&&!huXingDetailsBean.builAreaMax.isEmpty())
		 {
	 	   if(Double.valueOf(huXingDetailsBean.builAreaMax)!=0)
	 	   {
	 	     tv_builArea.setText(huXingDetailsBean.builAreaMax + "㎡");
	 	   }
		 }
		 	
		 // Usable area follows the same rules as building area above.
		 if(huXingDetailsBean.practicalAreaMin!=null&&!huXingDetailsBean.practicalAreaMin.isEmpty()&&huXingDetailsBean.practicalAreaMax!=null&&!huXingDetailsBean.practicalAreaMax.isEmpty())
		 {
	 	   if(Double.valueOf(huXingDetailsBean.practicalAreaMin) !=0 &&Double.valueOf(huXingDetailsBean.practicalAreaMax)!=0)
	 	   {
	 		  tv_practicalArea.setText(huXingDetailsBean.practicalAreaMin + "㎡-"+huXingDetailsBean.practicalAreaMax + "㎡");
	 	   }
	 	   else if (Double.valueOf(huXingDetailsBean.practicalAreaMin) !=0&&Double.valueOf(huXingDetailsBean.practicalAreaMax) ==0)
	 	   {
	 		   tv_practicalArea.setText(huXingDetailsBean.practicalAreaMin + "㎡");
	 	   }
	 	   else if (Double.valueOf(huXingDetailsBean.practicalAreaMin) ==0&&Double.valueOf(huXingDetailsBean.practicalAreaMax) !=0)
	 	   {
	 		   tv_practicalArea.setText(huXingDetailsBean.practicalAreaMax + "㎡");
	 	   }
		 }
		 else if(huXingDetailsBean.practicalAreaMin!=null&&!huXingDetailsBean.practicalAreaMin.isEmpty())
		 {
	 	   if(Double.valueOf(huXingDetailsBean.practicalAreaMin) !=0 )
	 	   {
		    tv_practicalArea.setText(huXingDetailsBean.practicalAreaMin + "㎡");
	 	   }
		 }
		 else if(huXingDetailsBean.practicalAreaMax!=null&&!huXingDetailsBean.practicalAreaMax.isEmpty())
		 {
	 	   if(Double.valueOf(huXingDetailsBean.practicalAreaMax)!=0)
	 	   {
	 	     tv_practicalArea.setText(huXingDetailsBean.practicalAreaMax + "㎡");
	 	   }
		 }
		 
		 if(huXingDetailsBean.address!=null&&!huXingDetailsBean.address.isEmpty())
		 {
			 tv_address.setText(huXingDetailsBean.address);
		 }
		 if(huXingDetailsBean.houseName!=null&&!huXingDetailsBean.houseName.isEmpty())
		 {
			 tv_houseName.setText(huXingDetailsBean.houseName);
			 // The title becomes the house name followed by the fixed suffix first set in
			 // onCreate.
			 title_bar_centre2.setText(huXingDetailsBean.houseName+"户型详情");	
		 }
		 // room, hall and toilet are shown only when all three are present. Example: 3,
		 // 2, 1 displays as "3房2厅1卫".
		 if(huXingDetailsBean.room!=null && !huXingDetailsBean.room.isEmpty() && huXingDetailsBean.hall!=null && !huXingDetailsBean.hall.isEmpty() && huXingDetailsBean.toilet!=null && !huXingDetailsBean.toilet.isEmpty())
		 {
			 tv_huxingPattern.setText(huXingDetailsBean.room+"房"+huXingDetailsBean.hall+"厅"+huXingDetailsBean.toilet+"卫");
		 }
		 // The status is a fixed label, not taken from the response.
		 tv_huxingStatus.setText("精选户型");
		 if(huXingDetailsBean.picComment!=null&&!huXingDetailsBean.picComment.isEmpty())
		 {
			 tv_picComment.setText(huXingDetailsBean.picComment);
		 }
		 
		 // IsShowView gets toUrl when it is nonempty; otherwise it gets an empty string, as it
		 // also does when appVRIcon is null.
		 if(huXingDetailsBean.appVRIcon!=null&&!huXingDetailsBean.appVRIcon.equals(""))
	     {
	        if(huXingDetailsBean.appVRIcon.iconUrl!=null&&!huXingDetailsBean.appVRIcon.iconUrl.equals("")){//vr图标
	          x.image().bind(imageView_vr, huXingDetailsBean.appVRIcon.iconUrl);
	          x.image().bind(imageView_vr_top, huXingDetailsBean.appVRIcon.iconUrl);
	        } 
	        if(huXingDetailsBean.appVRIcon.toUrl!=null&&!huXingDetailsBean.appVRIcon.toUrl.equals(""))
	          {//vr图标跳转地址
	        	 slv_buildingdetail.IsShowView(imageView_vr,imageView_vr_top,huXingDetailsBean.appVRIcon.toUrl);
	          }
	          else{
	        	 slv_buildingdetail.IsShowView(imageView_vr,imageView_vr_top,"");
	          }
	      }
	      else
	      {
	    	 slv_buildingdetail.IsShowView(imageView_vr,imageView_vr_top,"");
	      }
	}
	/**
	 * Sends one GET only when connected and no loading dialog exists; a refresh while the dialog
	 * is still up sends nothing.
	 */
	private void RequestNetwork() {
		if(internetUtils.getNetConnect()){
			// Query values are appended as they are; picId is the one from the Intent or the
			// default.
			url=IP.getHouseTypeDetail+ MD5Utils.md5("fwapp")+"&userEncrypt="+userEncrypt+"&userPushToken="+userPushToken+"&picId="+picId;
			LogUtils.i(url);
		if(loadingDialog == null){

			loadingDialog = new ProgressDialog().reateLoadingDialog(this);
			if(!loadingDialog.isShowing()){
					loadingDialog.show();
				}

			// Dismissing the dialog by any route clears the field, so the next call can start a
			// new request.
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
						loadingDialog = null;
				}
			});
			
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String errorMsg) {
							// Failure closes the dialog and stops the refresh spinner before
							// posting FAILED_NETWORK and showing the toast.
							Close_dialog();
							if(refreshLayout.isRefreshing()){
								refreshLayout.setRefreshing(false);
							}
							handler.sendEmptyMessage(FAILED_NETWORK);
							AppUtils.showToast(HuXingDetailActivity.this, "服务器连接失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonData = responseInfo.result;
							LogUtils.d(jsonData);
							Close_dialog();
							if(refreshLayout.isRefreshing()){
								refreshLayout.setRefreshing(false);
							}							
							// The server may send an empty string where these arrays belong;
							// replacing it with [] lets Gson bind them as lists. indexOf greater
							// than 0 is enough because the body opens with a brace.
							if(jsonData.indexOf("\"houseUnitVos\":\"\"")>0)
							{
								jsonData = jsonData.replace("\"houseUnitVos\":\"\"","\"houseUnitVos\":[]");
							}
							
							if(jsonData.indexOf("\"appSalesUsersVos\":\"\"")>0)
							{
								jsonData = jsonData.replace("\"appSalesUsersVos\":\"\"","\"appSalesUsersVos\":[]");
							}
							
							// Bodies without "result" are ignored; any parse error is only
							// printed, and the screen keeps its previous content.
							if(jsonData.indexOf("result")>0){
								try {
									rest = gson.fromJson(jsonData,RestResult.class);
									int result = rest.getResult();//返回结果
									String msg = rest.getMsg();
									// 10000 is the success code; any other result shows the
									// server's msg as a toast.
									if(result== 10000){
										
										if(rest.getData()!=null){
										// The data is round-tripped through JSON so that Gson
										// binds it to HuXingDetailsBean.
										huXingDetailsBean = gson.fromJson(gson.toJson(rest.getData()), HuXingDetailsBean.class);

										Message message = handler.obtainMessage();
										message.what=GET_REFRESH; 
										message.obj =huXingDetailsBean;
										handler.sendMessage(message);
										}
									}
									else
									{//其他
										AppUtils.showToast(HuXingDetailActivity.this, msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						}
					});
			
		  } 
	   }
		else{
			// Offline: any dialog is closed and the spinner stopped, so a pull-to-refresh does not
			// hang.
			Close_dialog();
			if(refreshLayout.isRefreshing()){
				refreshLayout.setRefreshing(false);
			}
			AppUtils.showToast(HuXingDetailActivity.this, "网络不给力");
		}
	}
	/**
	 * Does nothing when no dialog is open; otherwise it dismisses the dialog, which also fires the
	 * listener set in RequestNetwork.
	 */
	private void Close_dialog(){
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public View SetTitleBar() {
		// Inflates the title bar and injects its views; the share and collect icons get their
		// images here, and updateView makes them visible if they are hidden.
		View view = View.inflate(this, R.layout.title_bar, null);
		ViewUtils.inject(this, view);
		title_bar_leftback.setVisibility(View.VISIBLE);
		title_bar_centre2.setVisibility(View.VISIBLE);
		title_bar_right_icon1.setBackgroundResource(R.drawable.building_share1);
		title_bar_right_icon2.setBackgroundResource(R.drawable.building_collection1);
		return view;
	}
	private void setListener() {
		refreshLayout.setOnRefreshListener(this); // 设置滑动进度条监听
	}
	@Override
	public View onCreateSuccessed() {
		// Inflates the page body and injects its views; myCallBack and the refresh listener are
		// set up only after injection.
		View view = View.inflate(this,R.layout.activity_huxing_detail, null);
		ViewUtils.inject(this, view);
		myCallBack=new MyCallBack(this);
		 // 设置显示头部动画的圈圈颜色
		refreshLayout.setColorScheme(R.color.red,
				R.color.red, R.color.yellow,
				R.color.black);
		setListener();
		return view;
	}
	  @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // helper is created in onCreate, and its own cleanup runs here.
	        if (helper != null) {
	            helper.onDestroy();
	        }
	    }
	  
	  private void InitializationCarouselPic() {
		// Turns each picture URL into a HouseVideo with only picUrl set, in server order; two URLs
		// give two items.
		list_roll = new ArrayList<HouseDetailsInfo.Data.HouseVideo>();
		list_roll.clear();
		for (int i = 0; i < huXingDetailsBean.picUrls.length; i++) {
			HouseDetailsInfo.Data.HouseVideo bean = new HouseDetailsInfo.Data.HouseVideo();
			bean.picUrl = huXingDetailsBean.picUrls[i];
			list_roll.add(bean);
		}

		// Stopping and removing the previous carousel before adding a new one keeps a single
		// carousel in ll_advertisement across refreshes.
		if (roll_pic != null) {
			roll_pic.stopRoll();
			ll_advertisement.removeView(roll_pic.getRootView());
		}
		roll_pic = new Roll_pic(this, -1); // 轮播对象
		roll_pic.setData(list_roll);
		ll_advertisement.addView(roll_pic.getRootView());
		roll_pic.SetonRollViewListener(new Roll_pic.RollViewListener() {

			@Override
			public void OnClickVideo(int current_pos) {

			}

			@Override
			public void OnClickAerial(int current_pos) {

			}

			// Only background taps react; they open HouseInfoActivity with PageTag 2.
			@Override
			public void OnClickBackground(int current_pos) {
				if (huXingDetailsBean != null) {
					JumpPage(huXingDetailsBean, 2);
				}

			}
		});
	}
	  
	@Override
	public void onRefresh() {
		RequestNetwork();
	}
	@OnClick({R.id.title_bar_leftback,R.id.imageView_vr,R.id.imageView_vr_top,R.id.title_bar_right_icon1,R.id.title_bar_right_icon2})
	private void onclick(View view){
		switch (view.getId()) {
		case R.id.imageView_vr:
			if(huXingDetailsBean.appVRIcon!=null&&!huXingDetailsBean.appVRIcon.equals(""))
			{
				// Passes the icon's toType and toUrl to MyCallBack, with empty strings for the
				// other fields and 0.
				myCallBack.set(huXingDetailsBean.appVRIcon.toType,huXingDetailsBean.appVRIcon.toUrl,"","","","",0);
			}
			break;
		case R.id.imageView_vr_top:
			if(huXingDetailsBean.appVRIcon!=null&&!huXingDetailsBean.appVRIcon.equals(""))
			{
				myCallBack.set(huXingDetailsBean.appVRIcon.toType,huXingDetailsBean.appVRIcon.toUrl,"","","","",0);
			}
			break;
		case R.id.title_bar_right_icon1://分享
			if(huXingDetailsBean!=null){
				  helper.share(huXingDetailsBean);
			 }
			break;
		case R.id.title_bar_right_icon2://收藏
			// Collect passes the current user values and the house id to the helper's window,
			// anchored on the collect icon.
			helper.Show_collectWindow(title_bar_right_icon2,userEncrypt,userPushToken,huXingDetailsBean.houseId);
			break;
		case R.id.title_bar_leftback:
			finish();
			break;
		}
	}
	/**
	 * Passes the house id, name and share fields to HouseInfoActivity; shareLink is sent both as
	 * share_url and as eWM_url.
	 */
	private void JumpPage(HuXingDetailsBean bean, int PageTag) {
		Intent intent = new Intent(this, HouseInfoActivity.class);
		intent.putExtra("PageTag", PageTag);
		intent.putExtra("houseId", bean.houseId);
		intent.putExtra("houseName", bean.houseName);
		intent.putExtra("share_url", bean.shareLink);
		intent.putExtra("share_longurl",bean.shareLongLink);
		intent.putExtra("eWM_url", bean.shareLink);
		intent.putExtra("share_title", bean.shareTile);
		intent.putExtra("shareImgUrl", bean.shareImgUrl);
		intent.putExtra("share_text", bean.shareDesc);
		startActivity(intent);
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
