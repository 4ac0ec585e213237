/*
 * Shows a filtered list of second-hand homes in an embedded web view, under an image carousel and
 * a bar of four filter tabs (area, usage type, price and a "more" picker). SetTitleBar reads the
 * intent's "type", "title" and "info" extras, and onCreateSuccessed relies on the housingType and
 * list_second it sets there. Each tab opens a popup built from option lists the DAO returns.
 * Picking an option stores it in a field (area, type, min_price/max_price or more_history), and
 * initWeb rebuilds the whole query from all of those fields and reloads the page. The index field
 * records which tab is open, so change() and the list adapter can highlight the current choice,
 * and the popup's dismiss listener clears the highlight again.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.MyBaseAdapter;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.AllCityImageInfo;
import com.brarinor.fwapp.bean.WebInfo;
import com.brarinor.fwapp.dao.SecondHouseDao;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.CustomWebView;
import com.brarinor.fwapp.view.MaxListView;
import com.brarinor.fwapp.view.MyWebView;
import com.brarinor.fwapp.view.SearchPopupWindow;
import com.brarinor.fwapp.view.StickyScrollView;
import com.brarinor.fwapp.list_select.ValuePicker;
import com.brarinor.fwapp.view.Roll_pic;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondHouseActivity extends BaseActivity1 {

	@ViewInject(R.id.RelativeLayout1)
	private RelativeLayout RelativeLayout1;
	@ViewInject(R.id.ll)
	private RelativeLayout ll;
	@ViewInject(R.id.b1)
	private LinearLayout b1;
	@ViewInject(R.id.b2)
	private LinearLayout b2;
	@ViewInject(R.id.b3)
	private LinearLayout b3;
	@ViewInject(R.id.b4)
	private LinearLayout b4;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	@ViewInject(R.id.condition1_1)
	private TextView tv_area;
	@ViewInject(R.id.condition2)
	private TextView tv_type;
	@ViewInject(R.id.condition3_1)
	private TextView tv_price;
	@ViewInject(R.id.condition4)
	private TextView tv_more;

	@ViewInject(R.id.house_background)
	private ImageView house_background;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_right_icon1)
	private ImageView title_bar_right_icon1;
	@ViewInject(R.id.title_line_top)
	private View title_line_top;

	@ViewInject(R.id.myScrollView)
	private StickyScrollView myScrollView;
	@ViewInject(R.id.myWebView)
	private MyWebView myWebView;

	@ViewInject(R.id.lly_customWebView)
	private LinearLayout lly_customWebView;
	@ViewInject(R.id.lly_menuTab)
	private LinearLayout lly_menuTab;

	private CustomWebView.OnWebViewClickedListener onWebViewClickedListener;
	private InternetUtils internetUtils;
	private CustomWebView customWebView;
	private LinearLayout.LayoutParams params;
	private int y, height;
	private PopupWindow popupWindow;
	private Dialog loadingDialog;
	private MaxListView popu_lv;
	private Roll_pic roll_pic;
	private SecondHouseDao dao;
	private Bundle bundle;
	private int index;

	private List<TypePrice> list_b1, list_b2, list_b3, list_b4;

	private SearchPopupWindow pWindow;

	/**
	 * Maps message codes to page states: 0 success, 1 empty, 2 error and 3 loading, each passed to
	 * the inherited show method; onCreate only ever sends 0 or 2.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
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

			}
		};

	};
	private String housingType = "";

	private String title = "";
	private String area = "";
	private String price = "";
	private String type = "";

	private String min_price = "";
	private String max_price = "";
	// 记录价格上一次的自定义输入（key=自定义 value=true，以及 min、max）
	private Map<String, String> privce_history = new HashMap<String, String>();
	private List<String> list_b4_left = new ArrayList<String>();
	private Map<String, List<String>> list_b4_right = new HashMap<String, List<String>>();

	private List<AllCityImageInfo.Data.HOME_SECOND_PROPERTY> list_second = new ArrayList<AllCityImageInfo.Data.HOME_SECOND_PROPERTY>();

	private boolean H5_Finish = false;
	
	/**
	 * Choices from the "more" picker, keyed by category name; get_http_parameters reads only the
	 * first string of each list and only for the keys "户型", "面积" and "排序".
	 */
	private Map<String, List<String>> more_history = new HashMap<String, List<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		internetUtils = new InternetUtils(this);

		// The page state is chosen once, from connectivity at creation time: connected sends 0,
		// otherwise 2.
		if (internetUtils.getNetConnect()) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public View SetTitleBar() {
		View view = View.inflate(this, R.layout.title_bar, null);
		ViewUtils.inject(this, view);
		Intent intent = this.getIntent();
		bundle = intent.getExtras();
		housingType = intent.getStringExtra("type");
		LogUtils.d("housingType========" + housingType);
		title = intent.getStringExtra("title");
		RelativeLayout1.getBackground().setAlpha(255);
		title_bar_centre.setText(title);
		title_bar_leftback.setVisibility(View.VISIBLE);
		title_bar_right_icon1.setVisibility(View.VISIBLE);
		title_bar_right_icon1.setImageResource(R.drawable.icon_search);
		// Carousel data is read from the "info" extra only when the type is SECOND_HOUSE; in every
		// other case list_second stays the empty list it was declared with, and no carousel images
		// are set.
		if (housingType.equals("SECOND_HOUSE")) {
			list_second = (List<AllCityImageInfo.Data.HOME_SECOND_PROPERTY>) bundle
					.getSerializable("info");
		}

		return view;
	}

	@Override
	public View onCreateSuccessed() {

		View view = View.inflate(this, R.layout.activity_secondhouse, null);
		ViewUtils.inject(this, view);
		// height is the carousel's height and is later compared with the scroll position to tell
		// whether the tab bar has scrolled up to the top; y is the title bar plus tab bar height
		// and is used to place popups while the bar is stuck there.
		height = getResources().getDimensionPixelSize(R.dimen.roll_pic_house);
		y = getResources().getDimensionPixelSize(R.dimen.title_bar_heigth)
				+ getResources().getDimensionPixelSize(R.dimen.menutab_height);
		dao = new SecondHouseDao(this, housingType);
		tv_price.setText("售价");
		tv_more.setText("更多");
		roll_pic = new Roll_pic(this,
				getResources().getDimensionPixelSize(R.dimen.roll_pic_first)) {
			@Override
			public void onClick(int position, String tag) {
				if (tag.indexOf("http://") == 0 || tag.indexOf("https://") == 0) {
					Intent intent = new Intent(SecondHouseActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", tag);

					startActivity(intent);

				}

			}
		};
		ll.addView(roll_pic.getRootView());

		if (list_second != null) {
			if (list_second.size() > 0) {
				// The carousel is filled only when at least one image record exists; the extra
				// argument 10 is passed through to Roll_pic.
				roll_pic.setData(list_second, "HOME_SECOND_PROPERTY", 10);
			}
		}

		InitPrograma();

		return view;
	}

	public Boolean Flag() {

		// True only when no loading dialog exists and H5_Finish is set.
		if (loadingDialog == null && H5_Finish)
			return true;

		return false;
	}

	@OnClick({ R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.title_bar_leftback,
			R.id.title_bar_right_icon1 })
	public void chick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_leftback:
			finish();
			break;
		// Each filter tab sets index before calling change(), so the right label turns red and the
		// adapter highlights the matching row; then it builds that tab's popup content and shows
		// it under the tapped view.
		case R.id.b1:
			index = 1;
			change();
			View view1 = initArea(list_b1);
			initPopupWindow(view1, v);

			break;
		case R.id.b2:
			index = 2;
			change();
			View view2 = initType(list_b2);
			initPopupWindow(view2, v);
			break;
		case R.id.b3:
			index = 3;
			change();
			View view3 = initPrice(list_b3);
			initPopupWindow(view3, v);
			break;
		case R.id.b4:
			index = 4;

			change();
			// The picker is shown only when both the category names and their option map are
			// non-empty; the break inside skips the toast, so the toast appears only when there is
			// no data to show.
			if (list_b4_left != null && list_b4_right != null) {
				if (list_b4_left.size() > 0 && list_b4_right.size() > 0) {
					View data4 = Select_more_list(4, list_b4_left,
							list_b4_right);
					initPopupWindow(data4, v);
					break;
				}

			}
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
			break;
		case R.id.title_bar_right_icon1:
			// Any search window that is already showing is dismissed before a new one is anchored
			// to the title bar's top line.
			close();

			pWindow = new SearchPopupWindow(SecondHouseActivity.this,title_line_top);
			
			break;

		default:

			break;
		}
	}

	private void close() {
		if (pWindow != null && pWindow.isShowing()) {
			pWindow.dismiss();
			pWindow = null;
		}
	}

	private void InitPrograma() {
		list_b1 = new ArrayList<TypePrice>();
		list_b2 = new ArrayList<TypePrice>();
		list_b3 = new ArrayList<TypePrice>();
		list_b4 = new ArrayList<TypePrice>();
		// Each tab's options come from the DAO: area by "AREA_TYPE", usage by "PROPERTY_USAGE" and
		// total price by "TOTAL_PRICE"; the no-argument call gives the "more" categories.
		list_b1 = dao.Get_listInfo("AREA_TYPE");

		list_b2 = dao.Get_listInfo("PROPERTY_USAGE");
		list_b3 = dao.Get_listInfo("TOTAL_PRICE");
		list_b4 = dao.Get_listInfo();
		/**
		 * 更多项
		 */
		for (TypePrice s : list_b4) {
			list_b4_left.add(s.name);
		}
		// The left column holds the category names, and the map built from the same category list
		// supplies the options for each category in the right column.
		list_b4_right = dao.Get_listInfo(list_b4);

		// The web page reports clicks as a JSON string that Gson parses into WebInfo; its type,
		// title and url are forwarded to WebViewActivity.
		onWebViewClickedListener = new CustomWebView.OnWebViewClickedListener() {

			@Override
			public void showToast(String toast) {
				LogUtils.d("ssssss=" + toast);
				Gson gson = new Gson();
				WebInfo webInfo = gson.fromJson(toast, WebInfo.class);
				Intent intent = new Intent();
				intent.setClass(SecondHouseActivity.this,
						WebViewActivity.class);
				intent.putExtra("type", webInfo.type);
				intent.putExtra("title", webInfo.title);
				intent.putExtra("url", webInfo.url);
				startActivity(intent);

			}
		};

		customWebView = new CustomWebView(this, progressBar);
		customWebView.setScrollView(myScrollView);
		customWebView.setFocusable(false);
		// Width -1 is MATCH_PARENT; the height is the screen height minus the tab height, so the
		// page fills the view below the tabs inside the sticky scroll view.
		lly_customWebView.addView(customWebView, new LinearLayout.LayoutParams(
				-1, ScreenUtil.getScreenHeight(this)
						- getResources().getDimensionPixelSize(
								R.dimen.tab_height)));
		customWebView.SetOnWebViewClickedListener(onWebViewClickedListener);
		// Loads the first page before any filter has been chosen, so every filter parameter is
		// sent empty.
		initWeb();
	}

	public void initPopupWindow(View popu, View view) {
		house_background.setVisibility(View.VISIBLE);

		int px = DensityUtil.dip2px(SecondHouseActivity.this, 250);
		popupWindow = new PopupWindow(popu, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background is set so that touches outside the popup can dismiss it,
		// together with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 设置是否允许在外点击使其消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		int[] location = new int[2];
		view.getLocationInWindow(location);
		int px2 = DensityUtil.dip2px(SecondHouseActivity.this, 25);
		LayoutParams para = house_background.getLayoutParams();
		para.width = LayoutParams.MATCH_PARENT;
		// While the scroll offset is still smaller than the carousel height, the tab bar is in its
		// normal place, so the popup opens 1.5 dp below the tapped tab and the dim overlay runs
		// from the tab's top to the screen bottom. Once scrolled past, the bar sits under the
		// title, so the popup is placed at y plus 25 dp plus 1.5 dp and the overlay covers the
		// full screen; for example, y = 88 px at density 2 gives 88 + 50 + 3 = 141 px.
		if (height > myScrollView.getScrollHeight()) {
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1]
					+ view.getHeight()
					+ DensityUtil.dip2px(SecondHouseActivity.this, 1.5f));
			para.height = ScreenUtil.getScreenHeight(SecondHouseActivity.this)
					- location[1];

		} else {
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, y + px2
					+ DensityUtil.dip2px(SecondHouseActivity.this, 1.5f));

			para.height = LayoutParams.MATCH_PARENT;
		}

		house_background.setLayoutParams(para);
		// Scales the popup vertically from 0 to 1 about its top-left corner over 300 ms, so it
		// appears to drop down from the tab bar.
		ScaleAnimation sa = new ScaleAnimation(1, 1, 0, 1, 0, 0);
		sa.setDuration(300);
		popu.startAnimation(sa);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			// Dismissing the popup in any way, by selection or by an outside touch, hides the
			// overlay and turns all tab labels black again.
			@Override
			public void onDismiss() {

				house_background.setVisibility(View.INVISIBLE);
				reset();

			}
		});
	}

	private View initArea(final List<TypePrice> list) {
		// Any popup already showing is closed first, so only one filter popup is open at a time.
		dismissPopupWindow();

		View popu = View.inflate(this, R.layout.item_popupwindow, null);
		popu_lv = (MaxListView) popu.findViewById(R.id.popu_lv);

		int px = DensityUtil.dip2px(SecondHouseActivity.this, 250);

		popu_lv.setListViewHeight(px);

		popu_lv.setAdapter(new MypopuAdapter(list, this));

		popu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The area is stored by its display name; get_http_parameters sends it as
				// q_areaName, except that "不限" is sent empty.
				area = list.get(position).name;

				tv_area.setText(area);

				initWeb();
				dismissPopupWindow();

			}

		});

		return popu;
	}

	private View initType(final List<TypePrice> list) {
		dismissPopupWindow();

		View popu = View.inflate(this, R.layout.item_popupwindow, null);
		popu_lv = (MaxListView) popu.findViewById(R.id.popu_lv);

		int px = DensityUtil.dip2px(SecondHouseActivity.this, 250);

		popu_lv.setListViewHeight(px);

		popu_lv.setAdapter(new MypopuAdapter(list, this));

		popu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The usage type is stored by display name and turned into a code by
				// dao.find_propertyUsage only when the query is built.
				type = list.get(position).name;
				tv_type.setText(type);
				initWeb();
				dismissPopupWindow();

			}

		});

		return popu;
	}

	public View initPrice(final List<TypePrice> list) {
		dismissPopupWindow();

		final View popu = View.inflate(this, R.layout.item_price, null);
		TextView danwei = (TextView) popu.findViewById(R.id.danwei);
		danwei.setText("万元");
		popu_lv = (MaxListView) popu.findViewById(R.id.popu_lv);

		int px = DensityUtil.dip2px(SecondHouseActivity.this, 200);

		popu_lv.setListViewHeight(px);

		final EditText min = (EditText) popu.findViewById(R.id.min);
		final EditText max = (EditText) popu.findViewById(R.id.max);
		Button confirm = (Button) popu.findViewById(R.id.confirm);
		// Restores the last custom min and max inputs only when the history marks "自定义" as "true".
		if (privce_history.get("自定义") != null) {
			if (privce_history.get("自定义").equals("true")) {

				min.setText(privce_history.get("min"));
				max.setText(privce_history.get("max"));
			}

		}

		popu_lv.setAdapter(new MypopuAdapter(list, this));

		popu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				price = list.get(position).name;
				// Preset bounds are floats cast to int, so the fractional part is dropped: 150.5
				// is sent as "150".
				max_price = (int) list.get(position).max + "";
				min_price = (int) list.get(position).min + "";

				tv_price.setText(price);
				initWeb();
				dismissPopupWindow();

			}

		});
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm does nothing unless at least one box has text, and the popup then stays
				// open. Both filled gives "min-max"; only min gives "min以上" with max_price "0";
				// only max gives "max以下" with min_price "0". For example, min "80" with max blank
				// shows "80以上" and sends q_min_price=80 and q_max_price=0.
				if (!min.getText().toString().trim().isEmpty()
						|| !max.getText().toString().trim().isEmpty()) {
					min_price = min.getText().toString().trim();
					max_price = max.getText().toString().trim();
					if (!min_price.isEmpty() && !max_price.isEmpty()) {
						price = min_price + "-" + max_price;
					}
					if (!min_price.isEmpty() && max_price.isEmpty()) {
						price = min_price + "以上";
						max_price = "0";
					}
					if (min_price.isEmpty() && !max_price.isEmpty()) {
						price = max_price + "以下";
						min_price = "0";
					}
					tv_price.setText(price);
					initWeb();
					dismissPopupWindow();

				}

			}
		});

		return popu;
	}
	
	public View Select_more_list(int number, List<String> left,
			Map<String, List<String>> right) {

		ValuePicker view = new ValuePicker(SecondHouseActivity.this) {

			@Override
			public void rightOnClick() {

			}

			@Override
			public void LeftOnClick() {

			}

			@Override
			public void sure() {
				Map<String, List<String>> map = getValue();
				// Copies the picker's map through HashMap.clone, which is a shallow copy: the
				// lists inside are shared with the picker, and the map returned by getValue must
				// really be a HashMap for the cast to work.
				more_history = (Map<String, List<String>>) ((HashMap) map)
						.clone();
				// more_history is replaced before initWeb so that the reload uses the new choices.
				dismissPopupWindow();
				initWeb();

				for (Map.Entry<String, List<String>> string : more_history
						.entrySet()) {

					for (String ss : string.getValue()) {
					}

				}

			}

			@Override
			public void rest() {
				// Clearing the history does not reload the page; the cleared filters take effect
				// on the next initWeb.
				more_history.clear();
			}

		};
		// The picker is pre-filled with the previous choices before initialize is handed the
		// categories and their options.
		view.setValue(more_history);
		view.initialize(left, right);

		return view;
	}

	private void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// Nulling the field lets the next initPopupWindow create a fresh window; dismiss also
			// runs the dismiss listener, which resets the tab colours.
			popupWindow = null;
		}
	}

	private class MypopuAdapter extends
			MyBaseAdapter<TypePrice, ListView> {

		public MypopuAdapter(List<TypePrice> lists, Context context) {
			super(context, lists);

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call, without reusing convertView.
			View view = View.inflate(SecondHouseActivity.this,
					R.layout.item_list_popupwindow, null);
			TextView text = (TextView) view.findViewById(R.id.tv);
			text.setTextColor(Color.BLACK);
			text.setText(l.get(position).name);
			// The row whose name equals the stored selection for the open tab is drawn red on
			// white; index 4 never matches here, because the "more" tab uses the picker instead.
			if (index == 1) {
				if (l.get(position).name.equals(area)) {
					getViewChange(text);
				}
			}
			if (index == 2) {
				if (l.get(position).name.equals(type)) {
					getViewChange(text);
				}
			}
			if (index == 3) {
				if (l.get(position).name.equals(price)) {
					getViewChange(text);
				}
			}
			return view;
		}

	}

	public void getViewChange(TextView text) {
		text.setTextColor(Color.RED);
		text.setBackgroundResource(R.color.white);
	}

	public void change() {
		// All labels are turned black first, so only the tab named by index stays red.
		reset();
		switch (index) {
		case 1:
			tv_area.setTextColor(Color.RED);
			break;
		case 2:
			tv_type.setTextColor(Color.RED);
			break;
		case 3:
			tv_price.setTextColor(Color.RED);
			break;
		case 4:
			tv_more.setTextColor(Color.RED);
			break;

		default:
			break;
		}

	}

	public void reset() {
		tv_area.setTextColor(Color.BLACK);
		tv_type.setTextColor(Color.BLACK);
		tv_price.setTextColor(Color.BLACK);
		tv_more.setTextColor(Color.BLACK);
	}

	private String userPushToken = "";
	private String userEncrypt = "";
	/**
	 * URL is the final address after MyApplication.urlparam has processed url; both are rewritten
	 * on every Load.
	 */
	private String URL = "";
	private String url = "";

	public void initWeb() {
		String parameters = get_http_parameters();
		Load(parameters);

	}

	public String get_http_parameters() {
		String parameters = "";

		// The string starts with an MD5 hash and has no key of its own, because Load places it
		// directly after "ukey=", which makes the hash the value of ukey. The stored user values
		// follow it as extra parameters.
		String ukey = MD5Utils.md5("fwapp");
		userEncrypt = SharedPreferencesUtil.getString(this, "userEncrype");
		userPushToken = SharedPreferencesUtil.getString(this, "pushToken");

		parameters = parameters + ukey + "&userEncrypt=" + userEncrypt
				+ "&userPushToken=" + userPushToken;

		if (area.equals("不限")) {
			parameters = parameters + "&q_areaName=";
		} else {
			parameters = parameters + "&q_areaName=" + area;
		}

		// The key is always present, and the DAO's code is appended only when a type is chosen and
		// the lookup returns a propertyUsage_value; otherwise it stays empty.
		parameters = parameters + "&q_propertyUsage=";
		if (!type.equals("")) {
			Map<String, String> map = dao.find_propertyUsage(type);
			if (map.get("propertyUsage_value") != null) {
				parameters = parameters
						+ map.get("propertyUsage_value");
			}
		}

		// The price values go in exactly as stored: empty before any choice, or "0" for the open
		// side of a one-sided custom range.
		parameters = parameters + "&q_min_price=" + min_price;
		parameters = parameters + "&q_max_price=" + max_price;

		// When choices exist, only the parameters for categories that were actually chosen are
		// appended, so an unchosen category's keys are missing rather than empty. With no choices
		// at all, every key is sent empty.
		if (!more_history.isEmpty()) {
			for (Map.Entry<String, List<String>> item : more_history.entrySet()) {
				if (item.getKey().equals("户型")) {
					// A room-count choice becomes a minimum and maximum through the DAO, and each
					// bound is left empty when the lookup has no value for it.
					Map<String, String> map = dao.find_min2maxHouseType(item.getValue()
							.get(0));
					parameters = parameters + "&q_min_countf=";
					if (map.get("minHouse") != null) {
						parameters = parameters + map.get("minHouse");
					}
					parameters = parameters + "&q_max_countf=";
					if (map.get("maxHouse") != null) {
						parameters = parameters + map.get("maxHouse");
					}

				} else if (item.getKey().equals("面积")) {
					Map<String, String> map = dao.find_min2maxArea(item.getValue()
							.get(0));
					parameters = parameters + "&q_min_square=";
					if(map.get("minArea") != null){
						parameters = parameters + map.get("minArea");
					}	
					parameters = parameters + "&q_max_square=";
					if(map.get("maxArea") != null){
						parameters = parameters + map.get("maxArea");
					}	


				} else if (item.getKey().equals("排序")) {
					// The sort choice is turned into an orderBy value by the DAO and is appended
					// even if that lookup returns null.
					String value = dao.find_OrderByCodeValue(item.getValue().get(0));
					parameters = parameters + "&orderBy=" + value;

				}

			}
		} else {

			parameters = parameters + "&q_max_countf=" + "&q_min_countf="
					+ "&q_min_square=" + "&q_max_square=" + "&orderBy=";

		}

		// Location and city are read from MyApplication's static fields at build time, so each
		// reload picks up their current values.
		parameters = parameters + "&usersLng=" + MyApplication.CurrentLng;
		parameters = parameters + "&usersLat=" + MyApplication.CurrentLat;
		parameters = parameters + "&q_estateId=";
		parameters = parameters + "&q_cityName=" + MyApplication.CurrentCityName;
		return parameters;

	}

	public void Load(String s) {
		// The parameter string is joined onto the fixed page address right after "ukey=", then
		// passed through MyApplication.urlparam before the web view loads it and resumes.
		String noNetworkUrl ="http://house.example/appsite/fwwap/microproperty/getSecondHouse.htm?appType=android&ukey="+s;
		url =noNetworkUrl;
		URL = MyApplication.urlparam(SecondHouseActivity.this, url);
		System.out.println("URL===================" + URL);
		LogUtils.d(URL);
		customWebView.SetUrl(URL);
		customWebView.resume();
	}

	/**
	 * One filter option. name is both the display text and the value that selections are compared
	 * against, and min and max are the bounds read by the price options.
	 */
	public static class TypePrice {

		public String name;
		public float max, min;
		public String value;

	}
}
