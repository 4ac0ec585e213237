/*
 * A city-picker widget that shows the current city's name, with 市 and 省 removed. At construction
 * it picks the current city from the GPS result, the saved "LastCity" preference or a fixed
 * fallback, and writes that choice into MyApplication's static fields. InitUI inflates and injects
 * the layout, then runs GPS, which may fall back to setdefault or open a confirm dialog through
 * hint. Get_CityList replaces the CityDao table from the server and sends message 1 to the owner's
 * handler. setEnable recounts the stored cities to decide whether the arrow shows and OnClick is
 * set.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.CityInfo;
import com.brarinor.fwapp.dao.CityDao;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SelectCityView extends RelativeLayout {
	@ViewInject(R.id.iv_arrow)
	private ImageView arrow;
	@ViewInject(R.id.city)
	public TextView city;

	private CityDao dao;
	/**
	 * Holds the number of cities. It is set from the downloaded list size or from the database row
	 * count, and setEnable reads it.
	 */
	private int cityCount=0;
	private HttpUtils httpUtils;
	/**
	 * Public flag set only by setEnable. It is true only when more than one city row exists.
	 */
	public boolean OnClick;
	private Handler handler;

	/**
	 * Only this constructor sets handler; views built from XML have none, so Get_CityList's
	 * success would fail on sendMessage.
	 */
	public SelectCityView(Context context,Handler handler) {
		super(context);
		this.handler = handler;
		InitUI();
	}

	public SelectCityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitUI();

	}

	public void InitUI() {
		// 加载布局
		View inflate = View.inflate(getContext(), R.layout.selectcity_view, this);
		// Injection must come before any use of city or arrow, or they are still null.
		ViewUtils.inject(inflate, this);
		dao = new CityDao(getContext());
		httpUtils = new HttpUtils();
		city.setText(MyApplication.CurrentCityName);//设置初始化城市
		// Runs after dao is created, because GPS queries it.
		GPS();
	}
	public void setArrowVisible(boolean visible) {
		if(arrow != null){
			arrow.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}

	public String getText() {
		if (city != null) {
			return city.getText().toString();
		}
		return null;
	}

	public void setText(String text){
		city.setText(text);
	}

	public Boolean SetResult(String name)
	{

		// Compares against the displayed label, which has 市 and SSS removed. The global city, the
		// preference and the id change only when name differs from that label.
		if(!city.getText().toString().equals(name)){
			MyApplication.CurrentCityName=name;
			SharedPreferencesUtil.saveString(getContext(), "LastCity", name);
			MyApplication.CurrentCityId = dao.find_cityId(MyApplication.CurrentCityName);//切换城市编号
			city.setText(name.replace("市", "").replace("省", ""));
			return true;
		}
		return  false;


	}

	public void GPS() {
		if(MyApplication.GPS){
			String name = dao.find_city(MyApplication.CurrentCityprovince,MyApplication.CurrentCityName);//城市名称
			// An empty name from find_city sends the flow to setdefault instead of the GPS city.
			if(!name.equals("")){
				MyApplication.CurrentCityName=name;//显示切换城市
				MyApplication.CurrentCityId = dao.find_cityId(name);//切换城市编号
				city.setText(name.replace("市", "").replace("省", ""));
				String LastCity=SharedPreferencesUtil.getString(getContext(), "LastCity");
				// With no saved city, or a saved city equal to the GPS one, the GPS city stays
				// current. Otherwise the saved city is kept and hint asks whether to switch to the
				// GPS city.
				if(LastCity.equals("")||name.equals(LastCity)){
					city.setText(name.replace("市", "").replace("省", ""));
				}else{//弹出提示框
					city.setText(LastCity.replace("市", "").replace("省", ""));
					MyApplication.CurrentCityName=LastCity;//显示切换城市
					MyApplication.CurrentCityId = dao.find_cityId(LastCity);//切换城市编号
					hint(name);
				}
			}else {
				// setdefault already sets the label; the next line sets it again from the current
				// city that it chose.
				setdefault();//默认城市
				city.setText(MyApplication.CurrentCityName.replace("市", "").replace("省", ""));
				Toast.makeText(getContext(), "当前城市未开通服务,切换为默认城市", Toast.LENGTH_SHORT).show();
			}
		}else{//默认城市
			setdefault();
			Toast.makeText(getContext(), "GPS定位异常...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Confirming updates globals and preferences; the label changes when the owner handles
	 * message 0, or directly when there is no handler; obj is the name without 市 or 省.
	 */
	public  void hint(final  String cityname){
		Mydialog dialog = new Mydialog(getContext(),"你是否要切换到当前站点:"+cityname){
			@Override
			public void OnClick() {
				SharedPreferencesUtil.saveString(SelectCityView.this.getContext(), "LastCity", cityname);
				MyApplication.CurrentCityName=cityname;//显示切换城市
				MyApplication.CurrentCityId = dao.find_cityId(cityname);//切换城市编号
				SharedPreferencesUtil.saveString(SelectCityView.this.getContext(), "LastCity", cityname);
				Message msg = new Message();
				msg.obj = cityname.replace("市", "").replace("省", "");
				msg.what = 0;
				if(handler != null){
					handler.sendMessage(msg);
				}else{
					city.setText((String) msg.obj);
				}
			}
		};
		// Cancel does nothing, so the saved city chosen in GPS stays current.
		dialog.SetOnClickCancelListener(new Mydialog.SetOnClickCancelListener() {

			@Override
			public void OnClickCancel(View v) {
			}
		});
		dialog.show();
	}

	/**
	 * 默认城市
	 */
	public void setdefault(){
		String LastCity=SharedPreferencesUtil.getString(getContext(), "LastCity");
		// An empty saved name skips the database and goes straight to the fixed fallback.
		if(!LastCity.equals("")){
			CityInfo.Data default_city = dao.find_cityInfo(LastCity);
			// A saved name with no match in CityDao gives null and also ends in the fallback.
			if(default_city!=null){
				MyApplication.CurrentCityName = default_city.cityName;
				MyApplication.CurrentLng = default_city.lng;
				MyApplication.CurrentLat = default_city.lat;
				MyApplication.CurrentCityId = default_city.id;
				city.setText(default_city.cityName.replace("省", "").replace("市", ""));
			}else{
				Toast.makeText(getContext(), "当前城市未开通服务,切换为默认城市", Toast.LENGTH_SHORT).show();
				// The fallback sets province, name, coordinates and id 1 together, so that all the
				// MyApplication fields agree.
				MyApplication.CurrentCityprovince = "广东省";
				MyApplication.CurrentCityName = "广州市";
				MyApplication.CurrentLng = "113.30765";
				MyApplication.CurrentLat = "23.120049";
				MyApplication.CurrentCityId = 1;
				city.setText("广州");
			}
		}else{
			MyApplication.CurrentCityprovince = "广东省";
			MyApplication.CurrentCityName = "广州市";
			MyApplication.CurrentLng = "113.30765";
			MyApplication.CurrentLat = "23.120049";
			MyApplication.CurrentCityId = 1;
			city.setText("广州");
		}
	}

	//请求城市列表
	public void Get_CityList() {
		// DownCity is cleared before the request. It becomes true only after the table has been
		// fully replaced.
		SharedPreferencesUtil.saveBoolean(UIUtils.getContext(), "DownCity", false);
		final String URL = IP.SELECT_CITY + MD5Utils.md5("fwapp");
		LogUtils.d(URL);
		httpUtils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				SharedPreferencesUtil.saveBoolean(UIUtils.getContext(), "DownCity", false);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responsestr) {
				try {
					String json=responsestr.result;
					JSONObject root = (JSONObject) new JSONTokener(json).nextValue();
					// Only a result field equal to 10000 is treated as success. Any other value
					// leaves the table untouched.
					if(root.getInt("result")==10000){
						CityInfo dto = new Gson().fromJson(responsestr.result,CityInfo.class);//Json方式解析数据
						cityCount = dto.data.size();
						// All rows are deleted before the insert, so the table holds only the
						// latest download.
						dao.deteleALL();
						dao.Add_cityDate(dto);
						SharedPreferencesUtil.saveBoolean(UIUtils.getContext(), "DownCity", true);
						handler.sendEmptyMessage(1);
					}else {
						SharedPreferencesUtil.saveBoolean(UIUtils.getContext(), "DownCity", false);
					}
				} catch (Exception e) {
					// Any exception here, including a JSON parse error or a missing field, marks
					// DownCity false.
					e.printStackTrace();
					SharedPreferencesUtil.saveBoolean(UIUtils.getContext(), "DownCity", false);
				}
			}
		});

	}

	public void setEnable() {
		getFromDb();
		// Example: a row count of 1 hides the arrow and sets OnClick false, while 2 shows it and
		// sets OnClick true.
		if(cityCount>1){
			setArrowVisible(true);
			OnClick=true;
		}else{
			setArrowVisible(false);
			OnClick=false;
		}
	}
	private void getFromDb() {
		// The reset means cityCount stays 0 if the query returns no row.
		cityCount = 0;
		SQLiteDatabase db = getContext().openOrCreateDatabase(getResources().getString(R.string.dbname),
				Context.MODE_PRIVATE,null);
		// count(id) is aliased t1 so the column can be looked up by name below.
		Cursor cursor = db.rawQuery("select  count(id)as t1 from citylist",null);
		if (cursor.moveToNext()) {
			cityCount = cursor.getInt(cursor.getColumnIndex("t1"));
		}
		cursor.close();
		db.close();
	}
}
