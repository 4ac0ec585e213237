/*
 * Shows a list of cities read from the local citylist table, lets the user pick one or the located
 * city, and returns the choice to the caller as the "city" extra with result code 1. onCreate
 * decides from the "DownCity" preference and network state whether the city data must first be
 * downloaded, then posts code 0, 1 or 2 to the handler, which map to the success, empty and error
 * states. The list is built from the table into two lists that stay aligned index by index.
 * Location fixes come back through the map callback as message 4, which fills tv1, and a tap on
 * tv1 or tv2 maps that label back to a stored name.
 */
package com.brarinor.fwapp.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.MyBaseAdapter;
import com.brarinor.fwapp.base.BaseActivity;
import com.brarinor.fwapp.bean.CityInfo;
import com.brarinor.fwapp.dao.CityDao;
import com.brarinor.fwapp.map.MapUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.UIUtils;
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
 * 切换城市页面
 */
public class CitySelcetActivity extends BaseActivity {

	/**
	 * Rows of city_list are bound here; a row's position indexes both city_list and show_listpy.
	 */
	@ViewInject(R.id.city_lv)
	private ListView city_lv;

	@ViewInject(R.id.tv1)
	private TextView tv1; // 当前定位的城市tv

	@ViewInject(R.id.tv2)
	private TextView tv2;

	@ViewInject(R.id.location)
	private ImageView location; // 当前定位的按钮

	@ViewInject(R.id.rl_titlebar_container)
	private RelativeLayout RelativeLayout1; // 背景布局

	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback; // 返回键

	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre; // 标题

	private MapUtils mapUtils; // 地图工具类

	/**
	 * Filled from the name column; each entry's position matches the f1 value at the same index in
	 * show_listpy.
	 */
	private List<CityName> city_list = new ArrayList<>();

	private List<String> show_listpy = new ArrayList<>();

	private CityDao dao;

	/**
	 * current_citys holds the "city" extra and may be null, in which case no row is preselected.
	 */
	private String current_citys, title;

	private String current_city;

	private String current_province;

	private CityAdapter adapter;

	private InternetUtils internetUtils; // 网络工具类

	/**
	 * Replaced with a new Message on every location callback before it is sent as code 4.
	 */
	private Message msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = new CityDao(this);
		internetUtils = new InternetUtils(CitySelcetActivity.this);
		boolean netState = internetUtils.getNetConnect();
		if (netState) {
			// "DownCity" is true only after a download has been stored, so false means the table
			// must be fetched first.
			if (SharedPreferencesUtil.getBoolean(this, "DownCity") == false) {
				String url = IP.SELECT_CITY + MD5Utils.md5("fwapp");
				SendHttp(url);
			} else {
				handler.sendEmptyMessage(0);
			}
		} else {
			// Offline with nothing stored gives the error state (2), while offline with stored
			// data still shows success (0).
			if (SharedPreferencesUtil.getBoolean(this, "DownCity") == false) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * 下载城市信息
	 * 
	 * @param url
	 */
	private void SendHttp(String url) {
		http(url,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {
				// Any network failure clears the flag, so the next start tries the download again.
				handler.sendEmptyMessage(2);
				SharedPreferencesUtil.saveBoolean(UIUtils.getContext(),
						"DownCity", false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The reply is parsed once just to read "result"; only 10000 leads to the full
					// Gson mapping and storing.
					JSONTokener jsonParser = new JSONTokener(responseInfo.result);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					if (person.getInt("result") == 10000) {
						CityInfo cityinfo = new Gson().fromJson(responseInfo.result,
								CityInfo.class);
						// Old rows are deleted before the new ones are added, so the table is
						// replaced rather than appended to, and the flag is set true only after
						// the add returns.
						dao.deteleALL();
						dao.Add_cityDate(cityinfo);
						SharedPreferencesUtil.saveBoolean(UIUtils.getContext(),
								"DownCity", true);
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
						SharedPreferencesUtil.saveBoolean(UIUtils.getContext(),
								"DownCity", false);
					}
				} catch (Exception e) {
					// Malformed JSON, a non-object top level (a failed cast) or a failing store
					// all end here, with the same outcome as a non-10000 code.
					e.printStackTrace();
					SharedPreferencesUtil.saveBoolean(UIUtils.getContext(),
							"DownCity", false);
					handler.sendEmptyMessage(1);
				}
			}

		});
	}

	/** 设置标题栏 **/
	@Override
	public View SetTitleBar() {
		View view = View.inflate(this, R.layout.title_bar, null);
		ViewUtils.inject(CitySelcetActivity.this, view);
		// An alpha of 255 makes the title bar background fully opaque.
		RelativeLayout1.getBackground().setAlpha(255);
		title = "切换城市";
		title_bar_centre.setText(title);
		title_bar_leftback.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public View onCreateSuccessed() {
		current_citys = getIntent().getStringExtra("city");
		View view = View.inflate(CitySelcetActivity.this,
				R.layout.activity_cityselect, null);
		ViewUtils.inject(CitySelcetActivity.this, view);

		mapUtils = new MapUtils(CitySelcetActivity.this);
		// The callback posts the fix to the handler, so tv1 is updated from the handler's thread
		// and not from the callback.
		mapUtils.SetonLocationListenner(new MapUtils.SetonLocationListenner() {

			@Override
			public void ReceiveLocation(BDLocation location) {
				msg = new Message();
				msg.what = 4;
				msg.obj = location;
				handler.sendMessage(msg);
			}
		});
		city_list.clear();
		show_listpy.clear();
		SQLiteDatabase mDataBase = openOrCreateDatabase(
				getResources().getString(R.string.dbname),
				Context.MODE_PRIVATE, null);
		// Reads the name and f1 columns of every row in the citylist table.
		Cursor mCursor = mDataBase.rawQuery("SELECT  * FROM citylist ", null);
		while (mCursor.moveToNext()) {
			String name = mCursor
					.getString(mCursor.getColumnIndex("name"));
			String temp_name = name;
			CityName cname = new CityName();
			cname.cityName = temp_name;
			// Removes every "省" and cuts at the last "市" only when it is past index 0, for example
			// "广东省" becomes "广东" and "北京市" becomes "北京", while a lone "市" stays. The adapter
			// applies the same rule, so a checked row shows exactly the text matched here.
			String n_name= temp_name.replace("省", "");
			if (n_name.lastIndexOf("市")>0) {
				 n_name=	n_name.substring(0, n_name.lastIndexOf("市"));
			}
			if (current_citys != null) {
				if (current_citys.equals( n_name)) {
					cname.setIsselect(true);
				}
			}
			city_list.add(cname);
			String f1 = mCursor
					.getString(mCursor.getColumnIndex("f1"));
			show_listpy.add(f1);
		}
		mCursor.close();
		mDataBase.close();

		adapter = new CityAdapter(CitySelcetActivity.this, city_list,
				show_listpy, current_citys);
		city_lv.setAdapter(adapter);
		city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent in = new Intent();
				// The stored name is returned unstripped, not the shortened text that the row
				// shows.
				String cityName = city_list.get(position).cityName;

				in.putExtra("city", cityName);
				setResult(1, in);
				finish();

			}
		});
		// Positioning starts here only when Location_Falg is false; otherwise only the toast is
		// shown.
		if (MyApplication.Location_Falg == false) {
			mapUtils.FristLocationStrat();
		} else {
			Toast.makeText(CitySelcetActivity.this, "定位出错，请稍后重试...",
					Toast.LENGTH_SHORT).show();
		}
		return view;
	}

	public class CityName {

		public String cityName;
		private boolean isselect = false;

		public boolean isIsselect() {
			return isselect;
		}

		public void setIsselect(boolean isselect) {
			this.isselect = isselect;
		}

	}

	@OnClick({ R.id.tv1, R.id.tv2, R.id.location, R.id.title_bar_leftback })
	public void chick(View v) {
		switch (v.getId()) {
		case R.id.tv1:
		case R.id.tv2:
			// When tv1 still reads "定位中..." or "定位出错", no entry can match, so the tap does
			// nothing.
			if (MyApplication.Location_Falg == false) {
				for (int i = 0; i < city_list.size(); i++) {
					// Both strip every "市" and "省" from the stored name, while the list rows cut
					// only at the last "市". back() runs once for each entry that matches the
					// located name, with the stored name, which the home tab looks the city id up by.
					if ((tv1.getText().toString())
							.equals(city_list.get(i).cityName
									.replace("市", "").replace("省", "")) 
							) {
						back(city_list.get(i).cityName);
					}
				}
			}

			break;
		case R.id.location:
			if (MyApplication.Location_Falg == false) {
				// The placeholder stays until message 4 replaces it with a city or with the error
				// text.
				tv1.setText("定位中...");
				mapUtils.FristLocationStrat();
			}
			break;

		case R.id.title_bar_leftback:
			// An empty name still finishes the screen with result code 1.
			back("");
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		back("");
	}

	/**
	 * Every exit path passes through here, so the caller always gets result code 1 and a "city"
	 * extra, empty when nothing was chosen.
	 */
	public void back(String cityName) {

		Intent in = new Intent();
		in.putExtra("city", cityName);
		setResult(1, in);
		finish();
	}

	public class CityAdapter extends MyBaseAdapter {
		Context context;
		List<CityName> list;
		List<String> lists;
		String current_citys;

		public CityAdapter(Context context, List<CityName> list,
				List<String> lists, String current_citys) {
			super(context, list);
			this.list = list;
			this.lists = lists;
			this.context = context;
			this.current_citys = current_citys;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolper holper;
			View view = null;
			// Recycled rows keep their holder in the view tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				holper = new ViewHolper();
				view = LayoutInflater.from(c).inflate(
						R.layout.item_cityselcet, null);
				holper.text1 = (TextView) view.findViewById(R.id.text1);
				holper.text_quanpin = (TextView) view
						.findViewById(R.id.text_quanpin);
				holper.checkbox = (CheckBox) view.findViewById(R.id.checkbox);

				view.setTag(holper);

			} else {
				view = convertView;
				holper = (ViewHolper) view.getTag();
			}
			String name = list.get(position).cityName.toString().replace("省",
					"");
			if (name.lastIndexOf("市") > 0) {
				name = name.substring(0, name.lastIndexOf("市"));
			}
			holper.text1.setText(name);

			// Set on every bind, so a recycled row does not keep the checked state of the row it
			// showed before.
			holper.checkbox.setChecked(list.get(position).isselect);

			// Applies the same rule to the f1 text, for example "AbcShengXyzShi" becomes "AbcXyz".
			String name1 = lists.get(position).toString().replace("Sheng", "");
			if (name1.lastIndexOf("Shi") > 0) {
				name1 = name1.substring(0, name1.lastIndexOf("Shi"));
			}
			holper.text_quanpin.setText(name1);

			return view;
		}

		class ViewHolper {
			public TextView text1, text_quanpin;
			public CheckBox checkbox;
		}
	}

	/**
	 * Maps codes to states: 0 success, 1 empty, 2 error and 3 loading, while 4 carries a
	 * BDLocation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				show("sucess");
				break;
			// 加载失败
			case 2:
				show("error");
				break;
			case 1:
				show("empty");
				break;
			case 3:
				show("loading");
				break;
			case 4:
				BDLocation location = (BDLocation) msg.obj;
				current_city = location.getCity();
				current_province = location.getProvince();
				// A null or empty city counts as a failed fix.
				if (current_city != null && !current_city.equals("")) {
					// A non-empty value from find_city is shown in place of the raw located city.
					// Both are shown with every "市" and "省" removed, the form the tv1 click
					// compares against.
					String cit = dao.find_city(current_province, current_city);
					if (cit == null || cit.equals("")) {
						tv1.setText(current_city.replace("市", "").replace("省",
								""));
					} else {
						tv1.setText(cit.replace("市", "").replace(
								"省", ""));
					}
					show("sucess");
				} else {
					tv1.setText("定位出错");
					Toast.makeText(CitySelcetActivity.this, "定位出错，请稍后重试...",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
