/*
 * Turns a navigation type string into screen launches: each set overload upper-cases the type and
 * starts one Activity per recognised value, and some values first make a network call.
 * H5_OUTER_LINK goes through Send_Http, which fetches share data, stores it in the data field and
 * posts my_share to handler, which then opens the full-screen web page with that data. STREAMLIVE
 * goes through requestRoomdata, which reads the room JSON and opens either the viewer screen or
 * the host screen. The agentTeamId overload calls RequestNetwork, which fills the contact fields
 * that WeiChat then writes into the local chat database before it opens the chat screen. The two
 * richer overloads also report clicks through MobMainScreenHitsStatisticsAgent.
 */
package com.brarinor.fwapp.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.navisdk.BNaviModuleManager;
import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.ChatActivity;
import com.brarinor.fwapp.activity.DivisionActivity;
import com.brarinor.fwapp.activity.IntegralStoreActivity;
import com.brarinor.fwapp.activity.LiveChannelActivity;
import com.brarinor.fwapp.activity.LivePlayActivity;
import com.brarinor.fwapp.activity.LiveRoomActivity;
import com.brarinor.fwapp.activity.LoginActivity;
import com.brarinor.fwapp.activity.MainActivity;
import com.brarinor.fwapp.activity.RadioStationActivity;
import com.brarinor.fwapp.activity.SearchResultActivity;
import com.brarinor.fwapp.activity.VrActivity;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.activity.WebViewFullScreenActivity;
import com.brarinor.fwapp.activity.WeekActivity;
import com.brarinor.fwapp.activity.activity_detail;
import com.brarinor.fwapp.bean.GetChatMr;
import com.brarinor.fwapp.bean.LiveChannelInfo;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.ShareInfo;
import com.brarinor.fwapp.fragment.WeiChatFragment;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.TXVideoLiveView.LiveRoom;
import com.brarinor.fwapp.view.TXVideoLiveView.TXVideoLivePlayer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyCallBack {

	/**
	 * Filled from the agent response in RequestNetwork and read by WeiChat as the other party's
	 * id. set(long, ...) declares a local variable with the same name that holds the logged-in
	 * user's id, so that method never touches this field.
	 */
	private String customerUsersId;
	private String name;
	private String photo;
	private String status;
	/**
	 * Reused across RequestNetwork calls: JsonUtils.getChatMrJSON receives it, and its return
	 * value replaces it, so result, msg and data always reflect the latest response.
	 */
	private GetChatMr getChatMr;
	private String phoneNum;
	private String housename;
	private String company;
	private String branch;
	/**
	 * Holds one dialog reference at a time. Send_Http closes any dialog that is showing before it
	 * makes a new one, while RequestNetwork assigns a new dialog directly.
	 */
	private Dialog loadingDialog;
	private String customerRemind;
	/**
	 * Written by Send_Http's success callback just before it posts my_share, and read by handler
	 * when that message runs.
	 */
	private ShareInfo data;
	private InternetUtils internetUtils;
	private Gson gson;
	/**
	 * Replaced by the parsed body of every Send_Http response.
	 */
	private RestResult resultUtils;
	private Context context;
	private HttpUtils httpUtils;
	/**
	 * Records the last contact id that WeiChat broadcast while the chat list screen was open;
	 * starts empty.
	 */
	private String CUSTOMERUID="";

	/**
	 * The stored context starts every Activity without FLAG_ACTIVITY_NEW_TASK, which Android
	 * requires when the context is not an Activity. One HttpUtils instance carries every request
	 * made by this object.
	 */
	public MyCallBack(Context mContext) {
		context = mContext;
		internetUtils = new InternetUtils(mContext);
		gson = new Gson();
		getChatMr = new GetChatMr();
		resultUtils = new RestResult();
		httpUtils=new HttpUtils();

	}

	/**
	 * Reverses only these five percent-escapes. Each replace is literal and case-sensitive:
	 * "p%3Fx%3D1%26y%3D2" becomes "p?x=1&y=2", while "%2f" or "%20" stay unchanged. A null code
	 * throws NullPointerException.
	 */
	public String change(String code) {
		String result = code.replace("%26", "&")// %26代表符号&
				.replace("%3A", ":") // %3A代表符号:
				.replace("%2F", "/") // %2F代表符号/
				.replace("%3F", "?") // %3F代表符号?
				.replace("%3D", "=");// %3D代表符号=
		return result;
	}

	/**
	 * 跳转公共处理接口，活动页面，banner
	 * 
	 * @param type
	 *            跳转类型，如 H5_LINK、H5_OUTER_LINK、PROJECT_DETAIL、
	 *            PROJECT_LIST、PROJECT_TGD、APP_SPECIAL_TYPE(专题类型)
	 */
	public void set(String type, String toUrl, String toType, String value, String houseId, String specialTitle,
			int specialColumnId) {

		// Upper-casing lets callers pass any case, so "h5_link" matches H5_LINK. A null type
		// throws NullPointerException here, before anything is launched.
		type = type.toUpperCase();

		LogUtils.i("toUrl=" + toUrl + "\n type=" + type);

		// The first matching branch wins. A type matched by no branch falls through to the final
		// check on toUrl.
		if (type.equals("H5_LINK")) {
			// 内部H5链接
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", toUrl);
			context.startActivity(intent);
		} else if (type.equals("H5_IN_LINK")) {
			//跳转全屏模式
			Intent intent = new Intent(context, WebViewFullScreenActivity.class);
			// The toType marker is joined with & and no ? is added, unlike the H5_NOT_LINK branch
			// below.
			intent.putExtra("url", toUrl + "&toType=H5_IN_LINK");
			context.startActivity(intent);
		} else if (type.equals("H5_NOT_LINK")) {
			// 直接跳转到其他
			Intent intent = new Intent(context, WebViewActivity.class);
			// The check indexOf > 0 adds ? only when toUrl has none: "a/b" becomes
			// "a/b?&toType=H5_NOT_LINK", and "a/b?x=1" becomes "a/b?x=1&toType=H5_NOT_LINK". A ?
			// at index 0 counts as missing.
			intent.putExtra("url", toUrl + (toUrl.indexOf("?") > 0 ? "" : "?") + "&toType=H5_NOT_LINK");
			context.startActivity(intent);
		} else if (type.equals("PROJECT_LIST")) {
			// 楼盘列表
			Intent intent = new Intent(context, SearchResultActivity.class);
			// toType decides which of the three filter extras receives value, and the other two
			// are set empty. LOCATION_AREA_TYPE fills areaName just as HOT_AREA_TYPE does. For any
			// other toType none of the three is set, only content. toType must not be null here.
			if (toType.equals("HOUSES_TYPE")) {
				intent.putExtra("houseType", value);
				intent.putExtra("areaName", "");
				intent.putExtra("impressionTag", "");
			} else if (toType.equals("HOT_AREA_TYPE")) {
				intent.putExtra("houseType", "");
				intent.putExtra("areaName", value);
				intent.putExtra("impressionTag", "");
			} else if (toType.equals("SPECIAL_LABEL_TYPE")) {
				intent.putExtra("houseType", "");
				intent.putExtra("areaName", "");
				intent.putExtra("impressionTag", value);
			} else if (toType.equals("LOCATION_AREA_TYPE")) {// 地理位置区域
				intent.putExtra("houseType", "");
				intent.putExtra("areaName", value);
				intent.putExtra("impressionTag", "");
			}
			intent.putExtra("content", "");
			context.startActivity(intent);
		} else if (type.equals("PROJECT_DETAIL")) {
			// 楼盘详情
			Intent intent = new Intent(context, activity_detail.class);
			intent.putExtra("houseId", houseId);
			context.startActivity(intent);
		} else if (type.equals("H5_OUTER_LINK")) {
			// 获取分享信息后打开全屏页面
			Send_Http(toUrl);
		} else if (type.equals("PROJECT_TGD")) {
			// 特工队
			if (SharedPreferencesUtil.getString(context, "usersType").equals("SALES")) {
				// Users whose stored usersType is SALES get only this toast. Everyone else has the
				// main screen's tab switched to radio2 through the static MainActivity.radioGroup,
				// and nothing happens when that field is null.
				Toast.makeText(context, "本功能只支持客户呼叫", Toast.LENGTH_SHORT).show();
			} else {
				if (MainActivity.radioGroup != null) {
					LogUtils.i("跑去合记专家");
					MainActivity.radioGroup.check(R.id.radio2);
				}
			}
		} else if (type.equals("APP_SPECIAL_TYPE")) {
			// 专题
			Intent intent = new Intent(context, DivisionActivity.class);
			intent.putExtra("title", specialTitle);
			// DivisionActivity receives the column id as a String extra, not as an int.
			intent.putExtra("specialColumnId", String.valueOf(specialColumnId));
			context.startActivity(intent);
		} else if (type.equals("VR")) {
			// VR看房
			Intent intent = new Intent(context, VrActivity.class);
			context.startActivity(intent);
		} else if (type.equals("WEEKLY_SEE_HOUSE_TYPE")) {
			// 一周睇楼
			Intent intent = new Intent(context, WeekActivity.class);
			context.startActivity(intent);
		} else if (type.equals("TOINTEGRAL")) {
			// 老友商城
			Intent intent = new Intent(context, IntegralStoreActivity.class);
			context.startActivity(intent);
		} else if (type.equals("LIVE")) {
			// 直播频道

			Intent intent = new Intent(context, LiveChannelActivity.class);

			context.startActivity(intent);
		} else if (type.equals("HEFUBUSINESS")) {
			//启动合付H5
            Intent intent = new Intent();
			intent.setClass(context, WebViewActivity.class);
			intent.putExtra("url", toUrl);
            // Same page as H5_LINK, but with the title bar style set explicitly.
            intent.putExtra("type_titleBar", WebViewActivity.Type.BLACK_TEXT_WHITE_BACKGROUND);
			context.startActivity(intent);
        }else if (type.equals("RADIOSTATION")) {
			// Starts the radio screen through its static factory, using the Activity returned by
			// BNaviModuleManager.getActivity() as the host rather than this class's context.
			RadioStationActivity.newInstance(BNaviModuleManager.getActivity(),true);
		}else if (toUrl.indexOf("http") >= 0) {
			// 跳转到第三方或者外部链接,根据“OpenType”判断是否去除Actionbar，OpenType=1去除
			if (toUrl.toLowerCase().indexOf("opentype=1") >= 0) {
				Intent intent = new Intent();
				intent.setClass(context, WebViewFullScreenActivity.class);
				intent.putExtra("url", toUrl);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(context, WebViewActivity.class);
				intent.putExtra("url", toUrl);
				context.startActivity(intent);
			}
		}
	}

	/**
	 *
	 * @param eventId 友盟分析
	 * @param title 通过title来判断哪个按钮，优先使用
	 * @param type 类型
	 * @param houseId  楼盘Id
	 */
	public void set(String eventId,String title,String type, String toUrl, String toType, String value, String houseId, String specialTitle,
					int specialColumnId,Map.Entry<String, Object>... params) {

		// 统计按钮点击
		String agentType = "H5";
		// agentType starts as H5, and each non-web branch overwrites it with a label. The value
		// left at the end decides which analytics event is sent below.
		type = type.toUpperCase();

		LogUtils.i("toUrl=" + toUrl + "\n type" + type);

		if (type.equals("H5_LINK")) {
			// 内部H5链接
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", toUrl);
			// eventId goes to the page only when no title is given; when a title is given, the
			// click is reported at the end of this method instead.
			if(title == null || title.isEmpty())
				intent.putExtra("eventId", eventId);
			// Only two keys are read from params: isLiveChannel, cast to Boolean, and pageName,
			// read with toString. Other keys are ignored. A non-Boolean isLiveChannel throws
			// ClassCastException, and a null value for either key throws NullPointerException.
			if(params!=null && params.length>0){
				for (Map.Entry<String, Object> p: params){
					if(p.getKey().equals("isLiveChannel")){
						intent.putExtra("isLiveChannel", (Boolean) p.getValue());
					}
					if(p.getKey().equals("pageName")){
						intent.putExtra("pageName", p.getValue().toString());
					}
				}
			}


			context.startActivity(intent);
		} else if (type.equals("H5_IN_LINK")) {
			//直接跳转全屏页面
			Intent intent = new Intent(context, WebViewFullScreenActivity.class);
			intent.putExtra("url", toUrl + "&toType=H5_IN_LINK");
			context.startActivity(intent);
		} else if (type.equals("H5_NOT_LINK")) {
			// 直接跳转到其他
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", toUrl + (toUrl.indexOf("?") > 0 ? "" : "?") + "&toType=H5_NOT_LINK");
			if(title == null || title.isEmpty())
				intent.putExtra("eventId", eventId);
			context.startActivity(intent);
		} else if (type.equals("PROJECT_LIST")) {
			// 楼盘列表
			agentType="楼盘列表";
			Intent intent = new Intent(context, SearchResultActivity.class);
			if (toType.equals("HOUSES_TYPE")) {
				intent.putExtra("houseType", value);
				intent.putExtra("areaName", "");
				intent.putExtra("impressionTag", "");
			} else if (toType.equals("HOT_AREA_TYPE")) {
				intent.putExtra("houseType", "");
				intent.putExtra("areaName", value);
				intent.putExtra("impressionTag", "");
			} else if (toType.equals("SPECIAL_LABEL_TYPE")) {
				intent.putExtra("houseType", "");
				intent.putExtra("areaName", "");
				intent.putExtra("impressionTag", value);
			} else if (toType.equals("LOCATION_AREA_TYPE")) {// 地理位置区域
				intent.putExtra("houseType", "");
				intent.putExtra("areaName", value);
				intent.putExtra("impressionTag", "");
			}
			intent.putExtra("content", "");
			context.startActivity(intent);
		} else if (type.equals("PROJECT_DETAIL")) {
			// 楼盘详情
			agentType="楼盘详情";
			Intent intent = new Intent(context, activity_detail.class);
			intent.putExtra("houseId", houseId);
			context.startActivity(intent);
		} else if (type.equals("H5_OUTER_LINK")) {
			// 获取分享信息后打开全屏页面
			agentType="获取分享";
			// The launch happens later, in handler, once the share data has arrived.
			Send_Http(toUrl);
		} else if (type.equals("PROJECT_TGD")) {
			// 特工队
			agentType="特工队";
			if (SharedPreferencesUtil.getString(context, "usersType").equals("SALES")) {
				Toast.makeText(context, "本功能只支持客户呼叫", Toast.LENGTH_SHORT).show();
			} else {
				if (MainActivity.radioGroup != null) {
					LogUtils.i("跑去合记专家");
					MainActivity.radioGroup.check(R.id.radio2);
				}
			}
		} else if (type.equals("APP_SPECIAL_TYPE")) {
			// 专题
			agentType="专题";
			Intent intent = new Intent(context, DivisionActivity.class);
			intent.putExtra("title", specialTitle);
			intent.putExtra("specialColumnId", String.valueOf(specialColumnId));
			context.startActivity(intent);
		} else if (type.equals("VR")) {
			// VR看房
			agentType="VR看房";
			Intent intent = new Intent(context, VrActivity.class);
			context.startActivity(intent);
		} else if (type.equals("WEEKLY_SEE_HOUSE_TYPE")) {
			// 一周睇楼
			agentType="一周睇楼";
			Intent intent = new Intent(context, WeekActivity.class);
			context.startActivity(intent);
		} else if (type.equals("TOINTEGRAL")) {
			// 老友商城
			agentType="老友商城";
			Intent intent = new Intent(context, IntegralStoreActivity.class);
			context.startActivity(intent);
		} else if (type.equals("LIVE")) {
			// 直播频道
			agentType="直播";
			Intent intent = new Intent(context, LiveChannelActivity.class);
			context.startActivity(intent);
		}else if (type.equals("STREAMLIVE")) {//腾讯娱乐直播,roomId=specialColumnId
			// Reuses specialColumnId as the room id. The screen opens only after requestRoomdata's
			// response has arrived and parsed.
			agentType="直播";
			//直播间信息
			requestRoomdata(specialColumnId);
		}else if (type.equals("RADIOSTATION")) {//电台
			// Unlike the other overload, this one passes this class's context as the host.
			RadioStationActivity.newInstance(context,true);
	}else if (toUrl.indexOf("http") >= 0) {
			// 跳转到第三方或者外部链接,根据“OpenType”判断是否去除Actionbar，OpenType=1去除
			if (toUrl.toLowerCase().indexOf("opentype=1") >= 0) {
				Intent intent = new Intent();
				intent.setClass(context, WebViewFullScreenActivity.class);
				intent.putExtra("url", toUrl);
				if(title == null || title.isEmpty())
					intent.putExtra("eventId", eventId);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(context, WebViewActivity.class);
				intent.putExtra("url", toUrl);
				if(title == null || title.isEmpty())
					intent.putExtra("eventId", eventId);
				context.startActivity(intent);
			}
		}
		//agentType 统计按钮点击

		if(title != null && !title.isEmpty()){
			// With a title, the event uses that title and the branch's agentType. Without one,
			// only branches that set a label other than H5 report, using the label as both title
			// and type. So untitled H5 links, RADIOSTATION and plain http fallbacks send nothing,
			// while type VR with an empty title sends its label twice.
			MobMainScreenHitsStatisticsAgent(eventId,title,agentType,toUrl);
		}else if(!agentType.isEmpty() && !agentType.equals("H5")){
			MobMainScreenHitsStatisticsAgent(eventId,agentType,agentType,toUrl);
		}
	}

	/**
	 * 获取直播间信息
	 * @param roomId
	 */
	private void requestRoomdata(int roomId) {
		// MyApplication.urlparam turns this method path, with the room id as the room parameter,
		// into the URL that is requested.
		String methodId = "/ihkmsyf/fwapp/streamplay/getRoomData.htm?&room=" + roomId;
		String realUrl = MyApplication.urlparam(context, methodId);
		LogUtils.i("直播间数据===", realUrl);
		httpUtils.send(HttpRequest.HttpMethod.GET, realUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				// A body with no quoted result key after index 0 is ignored, with no message.
				// Exceptions from JSONObject, from Gson or from Integer.parseInt on a non-numeric
				// count all end in the same parse-failure toast.
				try {
					//解析json
					if (json.indexOf("\"result\"") > 0) {
						// Empty strings in three fields are rewritten so JSONObject and Gson can
						// map them: "data":"" becomes {}, "replayList":"" becomes [] and
						// "playBeginDate":"" becomes 0. Only these exact spellings, with no
						// spaces, match. replaceAll reads its pattern as a regex, and this one has
						// no special characters.
						if(json.indexOf("\"data\":\"\"") > 0)
							json = json.replace("\"data\":\"\"","\"data\":{}");
						if(json.indexOf("\"replayList\":\"\"") > 0)
							json = json.replaceAll("\"replayList\":\"\"","\"replayList\":[]");
						if(json.indexOf("\"playBeginDate\":\"\"") > 0)
							json = json.replace("\"playBeginDate\":\"\"","\"playBeginDate\":0");

						JSONObject jobject = new JSONObject(json);

						// Only result 10000 leads to a launch. Any other code shows the response's
						// msg, or an empty toast when msg is absent, since optString then returns
						// "".
						if (jobject.getInt("result") == 10000) {
							LiveChannelInfo.Row liveChannelInfo = gson.fromJson(jobject.getString("data"), LiveChannelInfo.Row.class);

							// A finished broadcast (PLAY_OVER), or a user who is not the anchor,
							// opens the player screen. Only the anchor of a room that is not over
							// opens the host screen. For example, any other playState with
							// isAnchor false opens LivePlayActivity with LIVEPLAY, and PLAY_OVER
							// always uses VODPLAY.
							if (liveChannelInfo.playState.equals("PLAY_OVER") || !liveChannelInfo.isAnchor) {// 回看或观看直播
								Intent intent = new Intent(context, LivePlayActivity.class);
								LiveRoom livePlay = new LiveRoom();
								livePlay.roomId = liveChannelInfo.id;
								livePlay.liveTitle = liveChannelInfo.title;
								livePlay.liveBeginTime = liveChannelInfo.playBeginDate;
								// An empty previewNum counts as 0. A non-numeric one throws and
								// ends in the parse-failure toast.
								livePlay.totalViewship = TextUtils.isEmpty(liveChannelInfo.previewNum) ? 0 : Integer.parseInt(liveChannelInfo.previewNum);
								livePlay.hasThumbUp = liveChannelInfo.hadLiked;
								livePlay.focusPicUrl = liveChannelInfo.picUrl;
								livePlay.sharePicUrl = liveChannelInfo.shareUrl;
								livePlay.shareDesc = liveChannelInfo.describe;
								livePlay.mAutoRotation =  true;
								livePlay.orientation = TextUtils.isEmpty(liveChannelInfo.screen) ? 0 : Integer.parseInt(liveChannelInfo.screen);
								livePlay.mVideoType = liveChannelInfo.playState.equals("PLAY_OVER") ? TXVideoLivePlayer.VideoView.VODPLAY:TXVideoLivePlayer.VideoView.LIVEPLAY;
								livePlay.pullUrl = liveChannelInfo.pullUrl;
								// The player screen receives the pull URL and the replay data. The
								// host branch below receives pushUrl and the like count instead.
								livePlay.vodPlayList = liveChannelInfo.replayList;
								livePlay.vodUrl = liveChannelInfo.replayUrl;
								// Appends the room's toType to its toUrl with &, giving the H5
								// address that is passed to the live screen.
								livePlay.h5_url = liveChannelInfo.toUrl + "&toType=" + liveChannelInfo.toType;
								intent.putExtra("liveRoom", livePlay);

								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, LiveRoomActivity.class);
								LiveRoom livePlay = new LiveRoom();
								livePlay.roomId = liveChannelInfo.id;
								livePlay.liveTitle = liveChannelInfo.title;
								livePlay.liveBeginTime = liveChannelInfo.playBeginDate;
								livePlay.totalViewship = TextUtils.isEmpty(liveChannelInfo.previewNum) ? 0 : Integer.parseInt(liveChannelInfo.previewNum);
								livePlay.thumbsUp = TextUtils.isEmpty(liveChannelInfo.likeNum) ? 0 : Integer.parseInt(liveChannelInfo.likeNum);
								livePlay.focusPicUrl = liveChannelInfo.picUrl;
								livePlay.sharePicUrl = liveChannelInfo.shareUrl;
								livePlay.shareDesc = liveChannelInfo.describe;
								// The camera setting defaults to front when it is empty. Only the
								// exact string "0" sets mFrontCamera to false.
								livePlay.mFrontCamera = TextUtils.isEmpty(liveChannelInfo.camera) ? true : !liveChannelInfo.camera.equals("0");
								livePlay.mAutoRotation = true ;
								livePlay.orientation = TextUtils.isEmpty(liveChannelInfo.screen) ? 0 : Integer.parseInt(liveChannelInfo.screen);
								livePlay.pushUrl = liveChannelInfo.pushUrl;
								livePlay.h5_url = liveChannelInfo.toUrl + "&toType=" + liveChannelInfo.toType;
								intent.putExtra("liveRoom", livePlay);

								context.startActivity(intent);
							}
						} else {
							Toast.makeText(context, jobject.optString("msg"), Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception e) {
					Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				// A failed request only shows a toast; no screen opens.
				Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void Send_Http(String toUrl) {
		// Appends a timestamp parameter, using ? when toUrl has no query yet and & otherwise. For
		// example, "a/b" becomes "a/b?time=" followed by the current milliseconds.
		if (toUrl.indexOf("?") < 0) {
			toUrl = toUrl + "?time=" + System.currentTimeMillis();// 加时间戳参数
		} else {
			toUrl = toUrl + "&time=" + System.currentTimeMillis();
		}
		LogUtils.d("toUrl:" + toUrl);
		// Closing before showing dismisses any dialog still up, before its reference is replaced.
		loadingDialog_close();
		loadingDialog_show();

		httpUtils.send(HttpRequest.HttpMethod.GET, toUrl, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				LogUtils.d("result=" + result);
				loadingDialog_close();
				// Gson parses the whole body into RestResult. A result of 10000 with non-empty
				// data continues; any other code shows its msg. With empty or null data nothing
				// more happens, because the dialog is already closed.
				resultUtils = gson.fromJson(result, RestResult.class);
				if (resultUtils.getResult() == 10000) {
					if (resultUtils.getData() != null && !resultUtils.getData().equals("")) {
						try {
							// Serialises data back to JSON and parses it as ShareInfo, to read its
							// typed fields.
							data = gson.fromJson(gson.toJson(resultUtils.getData()), ShareInfo.class);
							// The launch is posted to handler instead of being run here. data must
							// be set before this message is handled, and a later Send_Http
							// response can replace it.
							handler.sendEmptyMessage(my_share);
						} catch (Exception e) {
							// A duration of 1 is Toast.LENGTH_LONG.
							Toast.makeText(context, "解析数据异常", 1).show();
						}

					}
				} else {
					Toast.makeText(context, resultUtils.getMsg(), 1).show();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadingDialog_close();
				Toast.makeText(context, "请求服务器失败,请稍后再试", 1).show();
			}
		});

	}

	/**
	 * The only message code handler reacts to; other values are ignored.
	 */
	private final int my_share = 7;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this MyCallBack.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == my_share) {
				// The links and the image URL are decoded with change; the title and description
				// pass through as received. Each value is also kept in the share_* and url fields.
				share_url = change(data.getShareLink());
				share_longurl = change(data.getShareLongLink());
				share_title = data.getShareTile();
				shareImgUrl = change(data.getShareImgUrl());
				url = change(data.getUrl());
				share_text = data.getShareDesc();
				// Opens the full-screen page with the decoded url, plus the share extras it can
				// use.
				Intent intent = new Intent(context, WebViewFullScreenActivity.class);
				intent.putExtra("shareDesc", share_text);
				intent.putExtra("shareLongLink", share_longurl);
				intent.putExtra("shareLink", share_url);
				intent.putExtra("shareTitle", share_title);
				intent.putExtra("shareImgUrl", shareImgUrl);
				intent.putExtra("url", url);
				context.startActivity(intent);
			}
		}
	};
	/**
	 * The last share values set by handler. They start empty and are overwritten on every my_share
	 * message.
	 */
	String share_text = "";
	String share_url = "";
	String share_longurl = "";
	String share_title = "";
	String shareImgUrl = "";
	String url = "";

	public void loadingDialog_show() {
		// Replaces the reference without dismissing any dialog already showing. Callers that need
		// a single dialog call loadingDialog_close first.
		loadingDialog = new ProgressDialog().reateLoadingDialog(context);
		loadingDialog.show();
	}

	public void loadingDialog_close() {
		// Clears the reference only when a dialog is showing, so a dialog that exists but is
		// hidden keeps its reference. Does nothing when loadingDialog is null.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 *
	 * @param agentTeamId
	 * @param params 统计参数 ：0 - eventId, 1 - title, 2 - type
	 */
	public void set(long agentTeamId,String... params) {// 专家
		// This local variable hides the field and holds the logged-in user's stored id. An empty
		// id opens login and skips both the request and the analytics.
		String customerUsersId = SharedPreferencesUtil.getString(context, "id");
		if (customerUsersId.equals("")) {// 如果没有登录，跳登录
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			// The URL is built from IP.getspecialagent, an MD5 of the fixed text fwapp, the team
			// id, the user id and the app version name. The tag chats makes RequestNetwork show a
			// dialog and turn the reply into a chat contact.
			String url = IP.getspecialagent + MD5Utils.md5("fwapp") + "&agentTeamId=" + agentTeamId
					+ "&customerUsersId=" + customerUsersId + "&versionNo=" + AppUtils.getVersionName(context);
			RequestNetwork(url, "chats");
			// Analytics needs at least three params, with a non-empty eventId first; params[1] is
			// the title and params[2] the type, and no toUrl is sent. For example, set(5, "e1",
			// "t1", "k1") reports e1 with title t1 and type k1.
			if(params !=null && params.length > 2 && params[0] != null && !params[0].isEmpty())
				MobMainScreenHitsStatisticsAgent(params[0],params[1],params[2],null);
		}
	}

	private void RequestNetwork(String url, final String tag) {

		LogUtils.i("url::::" + url);

		// With no connection, only the toast at the end runs. The tags chat and chats show the
		// loading dialog, but only chats has success handling, so any other tag sends the request
		// and ignores the reply.
		if (internetUtils.getNetConnect()) {

			if (tag.equals("chat") || tag.equals("chats")) {
				loadingDialog = new ProgressDialog().reateLoadingDialog(context);
				loadingDialog.show();
			}

			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(context, "加载失败", 0).show();
					if (tag.equals("chat") || tag.equals("chats"))
						loadingDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;

					if (tag.equals("chats")) {
						loadingDialog.dismiss();
						// Parses the reply into the shared getChatMr. A result of 10000 with
						// non-empty data goes on to WeiChat; 10009 or 10008 shows the server's
						// msg; any other code ends with no message.
						getChatMr = JsonUtils.getChatMrJSON(context, getChatMr, result);

						if (getChatMr.result == 10000) {
							if (getChatMr.data != null && !getChatMr.data.equals("")) {

								LogUtils.i("data::" + getChatMr.data);

								GetChatMr aa = new GetChatMr();
								GetChatMr.Datas dd = aa.new Datas();
								// Serialises data back to JSON and parses it as Datas, to read its
								// typed fields.
								dd = gson.fromJson(gson.toJson(getChatMr.data), GetChatMr.Datas.class);

								LogUtils.i("data::" + getChatMr.data);

								// These fields are what WeiChat reads. String.valueOf turns the id
								// into text, so id 42 becomes "42".
								customerUsersId = String.valueOf(dd.id);
								name = dd.realName;
								photo = dd.photo;
								phoneNum = dd.phone;
								housename = dd.agentTeamName + "专家"; // 服务办名字
								company = dd.company;
								branch = dd.branch;
								customerRemind = dd.customerRemind;
								WeiChat();

							}

						} else if (getChatMr.result == 10009 || getChatMr.result == 10008) {

							Toast.makeText(context, getChatMr.msg, 1).show();

						}
					}
				}
			});

		} else {

			Toast.makeText(context, "请检查网络！", 1).show();

		}

	}

	/**
	 * Needs RequestNetwork to have filled the contact fields first. It writes or refreshes the
	 * chatperson row for the pair of contact id and own USERID, may add a chatmsg row, tells an
	 * open chat list, then opens ChatActivity. Logged-out users are sent to login instead.
	 */
	private void WeiChat() {

		if (SharedPreferencesUtil.getString(context, "id").equals("")) {// 如果没有登录，跳登录
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			return;
		}

		// Does nothing, with no message, when ChatActivity is open and already showing this
		// contact, that is, when isOpen is true and CUSTOMERUSERID equals customerUsersId.
		if (!ChatActivity.isOpen || !customerUsersId.equals(ChatActivity.CUSTOMERUSERID)) {

			if (customerUsersId.equals(SharedPreferencesUtil.getString(context, "USERID"))) {

				Toast.makeText(context, "不能跟自己建立微聊", Toast.LENGTH_SHORT).show();

			} else {

				if (customerUsersId.equals("")) { // 对方尚未在线
					Toast.makeText(context, "该合记先生还未在线，暂时不能建立微聊", Toast.LENGTH_SHORT).show();

				} else {
					SQLiteDatabase db = null;
					// MODE_PRIVATE opens the app's own database named by R.string.dbname, creating
					// it if it does not exist.
					db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
							Context.MODE_PRIVATE, null);

					// The query uses bound arguments, so both ids are passed as values rather than
					// pasted into the SQL.
					String Sqlstr = "SELECT  * FROM chatperson  where  userid=? and  myuserid=?";
					String[] SqlArgs = new String[] { customerUsersId,
							String.valueOf(SharedPreferencesUtil.getString(context, "USERID")) };
					
					// The contact's role text is company followed directly by branch, with no
					// separator.
					status = company + branch;
					Cursor cursor = db.rawQuery(Sqlstr, SqlArgs);

					LogUtils.i("aaaaaaaaaa" + cursor.getCount());

					// When no row exists for this contact and user, the same query runs again
					// inside the try. If it still finds none, a row is inserted; otherwise the
					// existing row is refreshed.
					if (cursor.getCount() == 0) {
						cursor.close();

						try {

							String sql = "SELECT  * FROM chatperson  where  userid=? and  myuserid=?";
							String[] sqlArgs = new String[] { customerUsersId,
									String.valueOf(SharedPreferencesUtil.getString(context, "USERID")) };

							Cursor cursor1 = db.rawQuery(sql, sqlArgs);
							if (cursor1.getCount() == 0) {

								// The twelve placeholders map in order to _id, name, role, wxno,
								// uid, picurl, info, modidate, userid, myuserid, f1 and f2; type
								// is fixed at '1' and f3 at '0'. Adding a column means keeping the
								// column list, the placeholders and chatPersonArgs aligned.
								String chatPersonSql = "INSERT INTO chatperson("
										+ "_id,type,name,role,wxno,uid,picurl,info,modidate,userid,myuserid,f1,f2,f3) Select "
										+ "?,'1',?,?,?,?,?,?,?,?,?,?,?,'0'";
								Object[] chatPersonArgs = new Object[] { ChatActivity.getDate("2"), String.valueOf(name),
										status, String.valueOf(SharedPreferencesUtil.getString(context, "USERID")),
										String.valueOf(SharedPreferencesUtil.getString(context, "USERID")),
										String.valueOf(photo), String.valueOf(customerRemind), ChatActivity.getDate("1"),
										customerUsersId, String.valueOf(SharedPreferencesUtil.getString(context, "USERID")),
										String.valueOf(phoneNum), housename };
								
								

								// Records customerRemind as a first message from the contact to
								// the user. Nine placeholders fill _id, fromid, fromwxno,
								// fromname, toid, towxno, toname, info and indate; itype and
								// infotype are '1', and title is empty.
								String chatMsgSql = " INSERT INTO chatmsg(_id  , itype, fromid, fromwxno , fromname , toid , towxno , toname ,info ,indate ,title ,infotype) "
										+ "Select ?,'1',?,?,?,?,?,?,?,?,'','1'";
								Object[] chatMsgArgs = new Object[] { ChatActivity.getDate("2"), customerUsersId,
										customerUsersId, String.valueOf(name),
										String.valueOf(SharedPreferencesUtil.getString(context, "USERID")),
										String.valueOf(SharedPreferencesUtil.getString(context, "USERID")),
										String.valueOf(SharedPreferencesUtil.getString(context, "NAME")),
										String.valueOf(customerRemind), ChatActivity.getDate("1") };
								

								// Both inserts commit together or not at all. A null or empty
								// customerRemind skips the message and inserts only the contact.
								db.beginTransaction(); // 手动设置开始事务
								try {
									LogUtils.i("sqlwhere::" + chatPersonSql);
									db.execSQL(chatPersonSql, chatPersonArgs);

									if (customerRemind != null && !customerRemind.equals("")) {
										db.execSQL(chatMsgSql, chatMsgArgs);
									}

									db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
								} finally {
									db.endTransaction(); // 处理完成
								}

								// 更新微聊主界面数据
								if (WeiChatFragment.isOpen) {
									// Sent only while the chat list fragment is open. Its receiver
									// gets the contact's details, with COUNT "-1" and MSGTYPE "1"
									// as literal strings.
									Intent it = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
									it.putExtra("APPTYPE", "");
									it.putExtra("NAME", name);
									it.putExtra("STATUS", status);
									it.putExtra("MSGTYPE", "1");
									it.putExtra("DETAIL",customerRemind );
									it.putExtra("ICO",photo);
									it.putExtra("COUNT", "-1");
									it.putExtra("TIME", ChatActivity.getDate("1"));
									it.putExtra("WXNO", "");
									it.putExtra("UID", customerUsersId);
									it.putExtra("USERID",customerUsersId);
									it.putExtra("USER_WEISTOREPPTID",housename);
									context.sendBroadcast(it);

									CUSTOMERUID = customerUsersId;
								}

							} else { // 更新默认头像和角色
								// Row found on the second query: only picurl, role, f1 (phone) and
								// f2 (house name) are refreshed, and info and modidate are left as
								// they were.
								cursor1.moveToFirst();

								String sqlWhere = "update chatperson set picurl=?,role=?,f1=?,f2=? "
										+ " where userid=? and  myuserid=?";
								Object[] sqlWhereArgs = new Object[] { String.valueOf(photo), status,
										String.valueOf(phoneNum), housename, customerUsersId,
										String.valueOf(SharedPreferencesUtil.getString(context, "USERID")) };

								db.beginTransaction(); // 手动设置开始事务
								try {
									db.execSQL(sqlWhere, sqlWhereArgs);
									db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
								} finally {
									db.endTransaction(); // 处理完成
								}

							}
							// Runs only if no exception occurred earlier in the try. Any exception
							// is printed, and the chat screen is then not opened.
							cursor1.close();
							db.close();

							// The chat screen receives the same identity keys as the broadcast, in
							// a Bundle.
							Intent it = new Intent();
							it.setClass(context, ChatActivity.class);
							Bundle b = new Bundle();
							b.putString("STATUS", status);
							b.putString("WXNO", "");
							b.putString("NAME", name);
							b.putString("ICO", photo);
							b.putString("UID", customerUsersId);
							b.putString("USERID",customerUsersId);
							b.putString("USER_WEISTOREPPTID",housename);
							b.putString("APPTYPE", "");
							it.putExtras(b);
							context.startActivity(it);

						} catch (Exception e) {
							e.printStackTrace();

						}

					} else { // 更新微聊表，插入微聊信息
						// One timestamp fills both the row's modidate and the message's indate, so
						// the two match.
						String date = ChatActivity.getDate("1");
						cursor.moveToFirst();
						
						String sqlWhere = " update chatperson set picurl=?,role=?,uid=?,f1=?,f2=?,info=?"
								+ ",modidate=? " + " where userid=? and  myuserid=?";
						Object[] sqlWhereArgs = new Object[] { String.valueOf(photo), status, customerUsersId,
								String.valueOf(phoneNum), housename, String.valueOf(customerRemind), date,
								customerUsersId, String.valueOf(SharedPreferencesUtil.getString(context, "USERID")) };

						String chatMsgSql = " INSERT INTO chatmsg(_id  , itype, fromid, fromwxno , fromname , toid , towxno , toname ,info ,indate ,title ,infotype) "
								+ "Select ?,'1',?,?,?,?,?,?,?,?,'','1'";
						Object[] chatMsgArgs = new Object[] { ChatActivity.getDate("2"), customerUsersId,
								customerUsersId, String.valueOf(name),
								String.valueOf(SharedPreferencesUtil.getString(context, "USERID")),
								String.valueOf(SharedPreferencesUtil.getString(context, "USERID")),
								String.valueOf(SharedPreferencesUtil.getString(context, "NAME")),
								String.valueOf(customerRemind), date };

						db.beginTransaction(); // 手动设置开始事务
						// Inside the transaction the message insert runs before the contact
						// update, and both commit together. An empty or null customerRemind adds
						// no message but still updates the row.
						try {
							if (customerRemind != null && !customerRemind.equals("")) {
								db.execSQL(chatMsgSql, chatMsgArgs);
							}
							LogUtils.i("sqlwhere::" + sqlWhere);
							db.execSQL(sqlWhere, sqlWhereArgs);
							db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
						} finally {
							db.endTransaction(); // 处理完成
						}

						// Both the cursor and the database close before the broadcast and the chat
						// launch.
						cursor.close();
						db.close();

						// 更新微聊主界面数据
						if (WeiChatFragment.isOpen) {
							Intent it = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
							it.putExtra("APPTYPE", "");
							it.putExtra("NAME", name);
							it.putExtra("STATUS", status);
							it.putExtra("MSGTYPE", "1");
							it.putExtra("DETAIL",customerRemind );
							it.putExtra("ICO",photo);
							it.putExtra("COUNT", "-1");
							it.putExtra("TIME", ChatActivity.getDate("1"));
							it.putExtra("WXNO", "");
							it.putExtra("UID", customerUsersId);
							it.putExtra("USERID",customerUsersId);
							it.putExtra("USER_WEISTOREPPTID",housename);
							context.sendBroadcast(it);
							CUSTOMERUID = customerUsersId;
						}

						Intent it = new Intent();
						it.setClass(context, ChatActivity.class);
						Bundle b = new Bundle();
						b.putString("STATUS", status);
						b.putString("WXNO", "");
						b.putString("NAME", name);
						b.putString("ICO", photo);
						b.putString("UID", customerUsersId);
						b.putString("USERID", customerUsersId);
						b.putString("USER_WEISTOREPPTID", housename);
						b.putString("APPTYPE", "");
						it.putExtras(b);
						context.startActivity(it);

					}

				}

			}

		}

	}

	/**
	 * Sends one MobclickAgent event under id, with a map of title and type, plus toUrl when it is
	 * non-null and non-empty. For example, ("e1", "t1", "k1", null) sends e1 with {title=t1,
	 * type=k1}.
	 */
	private void MobMainScreenHitsStatisticsAgent(String id,String title,String type,String urlpath){
		Map<String,String> map=new HashMap<String,String>();
		map.put("title",title);
		map.put("type", type);
		if(urlpath!=null && !urlpath.isEmpty())
			map.put("toUrl", urlpath);
		MobclickAgent.onEvent(context,id, map);
	}




}
