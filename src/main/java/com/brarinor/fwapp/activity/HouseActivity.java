/*
 * Shows a house-listing screen for one housing type: a title bar, a rolling banner of featured
 * properties, a sticky filter bar with four tabs (area, usage type, price, order), and an embedded
 * web page holding the results. SetTitleBar reads the intent extras, including housingType.
 * onCreateSuccessed builds the body, loads the filter options from the local SQLite parameter
 * table and creates the web view. Each tab opens a popup list under the bar. Picking an option
 * stores it in a filter field and calls initWeb, which rebuilds the query URL from every filter
 * field and reloads the page. Taps inside the page or the banner open either the building detail
 * screen or a generic web screen.
 */
package com.brarinor.fwapp.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.MyBaseAdapter;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.AllCityImageInfo;
import com.brarinor.fwapp.bean.WebInfo;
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
import com.brarinor.fwapp.view.Roll_pic;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity's state is split between filter values (area, type, price range, order), which feed
 * initWeb, and popup state (index, popupWindow), which drives highlighting and dismissal.
 */
public class HouseActivity extends BaseActivity1 {
	@ViewInject(R.id.tv_area)
	private TextView tv_area;
	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_order)
	private TextView tv_order;
	@ViewInject(R.id.layout_tab)
	private View layout_tab;
	/**
	 * Holds the filter popup that is currently shown, or null; dismissPopupWindow clears it so
	 * that only one filter popup is open at a time.
	 */
	private PopupWindow popupWindow;
	private MaxListView popu_lv;
	@ViewInject(R.id.house_background)
	private ImageView house_background;
	@ViewInject(R.id.ll)
	private RelativeLayout ll;
	/**
	 * Tells which tab is active: 0 means none, 1 to 4 mean area, type, price and order. change()
	 * and the adapter read it to choose which text turns red.
	 */
	private int index = 0;
	/**
	 * Option lists for the four tabs, in the same order as index 1 to 4; InitPrograma fills them.
	 */
	private List<TypePrice> list1, list2, list3, list4;
	private Roll_pic roll_pic;
	/**
	 * Intent extras kept from SetTitleBar so that onCreate can later read the "info" list out of
	 * them.
	 */
	private Bundle bundle;
	@ViewInject(R.id.title_bar_leftback)
	private TextView tv_title_back;
	@ViewInject(R.id.title_bar_centre)
	private TextView tv_title_centre;
	@ViewInject(R.id.title_bar_rightSearch)
	private TextView title_bar_rightSearch;
	@ViewInject(R.id.RelativeLayout1)
	private RelativeLayout RelativeLayout1;
	/**
	 * Featured-property lists passed in through the extras; onCreate fills at most one of them,
	 * chosen by housingType, and it feeds the banner.
	 */
	private List<AllCityImageInfo.Data.HOME_ZUN_GUI_PROPERTY> list_zuigui;
	private List<AllCityImageInfo.Data.HOME_SECOND_PROPERTY> list_secondhouse;
	private List<AllCityImageInfo.Data.HOME_DISCOUNT_NEW_PROPERTY> list_newhouse;
	private List<AllCityImageInfo.Data.HOME_HOTSALE_PROPERTY> list_hotsalehouse;
	@ViewInject(R.id.myScrollView)
	private StickyScrollView myScrollView;
	@ViewInject(R.id.l1)
	private LinearLayout l1;
	@ViewInject(R.id.rl_customWebView)
	private LinearLayout rl_customWebView;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	private MyWebView webView;
	private String URL;
	private CustomWebView customWebView;
	private CustomWebView.OnWebViewClickedListener onWebViewClickedListener;
	

	private String valueType = "";
	private String valueArea = "";
	private String valuePrice = "";
	private String valueMinPrice = "";
	private String valueMaxPrice = "";
	private String valueOrder = "";

	/**
	 * Current filter values, all starting empty; initWeb puts each one into the query string as
	 * is, so an empty value gives an empty parameter.
	 */
	private String title = "";
	private String area = "";
	private String price = "";
	private String type = "";
	private String housingType = "";
	private String ordery = "";
	private String min_price = "";
	private String max_price = "";
	private String isHotRecommended ="";
	private InternetUtils internetUtils; 
	
	private Map<String, String> privce_history = new HashMap<String, String>();
	/**
	 * Vertical offset for the popup when the filter bar is pinned at the top: the title bar height
	 * plus the tab height, set in onCreateSuccessed.
	 */
	private int y;
	/**
	 * Banner height in pixels; initPopupWindow compares it with the scroll position to choose
	 * where to anchor the popup.
	 */
	private int height;
	private SearchPopupWindow pWindow;
	@ViewInject(R.id.title_line_top)
	private View title_line_top;
	 private String userEncrypt;
	    private String userPushToken;
	    private String city;
		private String H5_rul;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The connection check posts a message to the handler instead of calling show() directly,
		// so the state change runs later on the main looper after onCreate returns.
		super.onCreate(savedInstanceState);
		internetUtils=new InternetUtils(this);
		if(internetUtils.getNetConnect()){
			handler.sendEmptyMessage(0);
		}else {
			handler.sendEmptyMessage(2);
		}
		// Needs bundle and housingType to be already set by SetTitleBar. If housingType is empty
		// or unknown, no branch matches and every banner list stays null.
		if (housingType.equals("ZUNGUI_HOUSE")) {
			list_zuigui = (List<AllCityImageInfo.Data.HOME_ZUN_GUI_PROPERTY>) bundle.getSerializable("info");
		} else if (housingType.equals("TEJIA_HOUSE")) {
			list_newhouse = (List<AllCityImageInfo.Data.HOME_DISCOUNT_NEW_PROPERTY>) bundle
					.getSerializable("info");
		} else if (housingType.equals("SECOND_HOUSE")) {
			list_secondhouse = (List<AllCityImageInfo.Data.HOME_SECOND_PROPERTY>) bundle
					.getSerializable("info");
		} else if (housingType.equals("HOTSALE_HOUSE")) {
			list_hotsalehouse = (List<AllCityImageInfo.Data.HOME_HOTSALE_PROPERTY>) bundle
					.getSerializable("info");
		}
	}

	/**
	 * Rebuilds the four option lists from the local parameter table for the current city and
	 * housing type. The rows come back sorted by codeType and then by seqNo in descending order,
	 * so each list keeps that order.
	 */
	private void InitPrograma() {
		list1 = new ArrayList<HouseActivity.TypePrice>();
		list2 = new ArrayList<HouseActivity.TypePrice>();
		list3 = new ArrayList<HouseActivity.TypePrice>();
		list4 = new ArrayList<HouseActivity.TypePrice>();
		// Opens the database named by a string resource in private mode; it is closed again at the
		// end of this method.
		SQLiteDatabase db = this.openOrCreateDatabase(
				getResources().getString(R.string.dbname), Context.MODE_PRIVATE,
				null);
		// cityId is joined into the SQL text, while housingType is bound through the f1 parameter.
		Cursor cursor = db
				.rawQuery("SELECT  * FROM paramtable where cityId="
						+ MyApplication.CurrentCityId
						+ " and f1=? order by codeType,seqNo desc",
						new String[] { String.valueOf(housingType) });
		list1.clear();
		list2.clear();
		list3.clear();
		list4.clear();

		// Each row sets a name and goes into at most one list, according to its codeType. Rows
		// with any other codeType are read but dropped.
		while (cursor.moveToNext()) {
			TypePrice bean = new TypePrice();
			bean.setName(cursor
					.getString(cursor.getColumnIndex("codeName")));
			if (cursor.getString(cursor.getColumnIndex("codeType")).equals(
					"AREA_TYPE")) {
				list1.add(bean);
			}
			if (cursor.getString(cursor.getColumnIndex("codeType")).equals(
					"PROPERTY_USAGE")) {
				list2.add(bean);
			}
			if (cursor.getString(cursor.getColumnIndex("codeType")).equals(
					"UNIT_PRICE")) {
				// Only UNIT_PRICE rows get min and max, so price options carry a numeric range;
				// options in the other lists keep 0.
				bean.setMax(cursor.getFloat(cursor
						.getColumnIndex("codeValueMax")));
				bean.setMin(cursor.getFloat(cursor
						.getColumnIndex("codeValueMin")));
				list3.add(bean);
			}
			if (cursor.getString(cursor.getColumnIndex("codeType")).equals(
					"SEQNO")) {
				// Only SEQNO rows get a value; initOrder later sends that value as orderBy.
				bean.setValue(cursor.getString(cursor
						.getColumnIndex("codeValue")));
				list4.add(bean);
			}
		}
		cursor.close();
		db.close();
	}

	/**
	 * Handles the back button, the four filter tabs and the search button. For a tab, it sets
	 * index and recolors the tabs before building and showing that tab's popup.
	 */
	@OnClick({ 2131296434, 2131296437, 2131296439, 2131296442, 2131296794, 2131296377, 2131296374 })
	public void chick(View v) {
		View popu;
		switch (v.getId()) {
		case R.id.title_bar_leftback:
			this.finish();
			break;
		case R.id.b1:
			index = 1;
			change();
			popu = initArea(list1);
			initPopupWindow(popu, v);
			break;
		case R.id.b2:
			index = 2;
			change();
			popu = initType(list2);
			initPopupWindow(popu, v);
			break;
		case R.id.b3:
			index = 3;
			change();
			popu = initPrice(list3);
			initPopupWindow(popu, v);
			break;
		case R.id.b4:
			index = 4;
			change();
			popu = initOrder(list4);
			initPopupWindow(popu, v);
			break;
		case R.id.title_bar_rightSearch:
			close();
			 // Any earlier search popup is dismissed first, so a new one anchored at
			 // title_line_top does not stack on an old one.
			 pWindow = new SearchPopupWindow(this,
					title_line_top);
			break;
		}
	}
	 
	//关闭搜索框
	private void close(){
		// Clears the field after dismissing so that a later close() call does nothing.
		if(pWindow != null && pWindow.isShowing()){
			pWindow.dismiss();
			pWindow = null;
		}
	}

	/**
	 * The area, type and order builders share one pattern. Each closes any open popup, inflates
	 * the list layout, caps the list height, binds the options and returns the view for
	 * initPopupWindow to show.
	 */
	private View initArea(List<TypePrice> list) {
		dismissPopupWindow();
		View popu = View.inflate(this, R.layout.item_popupwindow, null);
		popu_lv = (MaxListView) popu.findViewById(R.id.popu_lv);
		// Caps the list at 250dp so that long option lists scroll inside the popup.
		int px = DensityUtil.dip2px(this, 250);
		popu_lv.setListViewHeight(px);
		popu_lv.setAdapter(new MypopuAdapter(list, this));
		popu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Picking an option stores its name as the filter value, shows it on the tab and
				// reloads the web page before the popup closes.
				area = list.get(position).getName();
				tv_area.setText(area);
				initWeb();
				dismissPopupWindow();
			}
		});
		return popu;
	}

	private View initType(List<TypePrice> list) {
		dismissPopupWindow();
		View popu = View.inflate(this, R.layout.item_popupwindow, null);
		popu_lv = (MaxListView) popu.findViewById(R.id.popu_lv);
		int px = DensityUtil.dip2px(this, 250);
		popu_lv.setListViewHeight(px);
		popu_lv.setAdapter(new MypopuAdapter(list, this));
		popu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The usage-type name goes into the query string as type.
				type = list.get(position).getName();
				tv_type.setText(type);
				initWeb();
				dismissPopupWindow();
			}
		});
		return popu;
	}

	/**
	 * The price popup adds two fields for a custom range and a confirm button alongside the preset
	 * list.
	 */
	public View initPrice(List<TypePrice> list) {
		dismissPopupWindow();
		View popu = View.inflate(this, R.layout.item_price, null);
		popu_lv = (MaxListView) popu.findViewById(R.id.popu_lv);
		int px = DensityUtil.dip2px(this, 250);
		popu_lv.setListViewHeight(px);
		final EditText min = (EditText) popu.findViewById(R.id.min);
		final EditText max = (EditText) popu.findViewById(R.id.max);
		Button confirm = (Button) popu.findViewById(R.id.confirm);
		// The min and max fields are refilled only when the history map marks a custom entry as
		// the string "true".
		if (privce_history.get("自定义") != null
				&& privce_history.get("自定义").equals("true")) {
			min.setText(privce_history.get("min"));
			max.setText(privce_history.get("max"));
		}
		popu_lv.setAdapter(new MypopuAdapter(list, this));
		popu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				price = list.get(position).getName();
				// The float bounds are cut to whole numbers: an option with min 5000.7 and max
				// 8000.0 sends min_price "5000" and max_price "8000".
				max_price = String.valueOf((int) list.get(position).getMax());
				min_price = String.valueOf((int) list.get(position).getMin());
				tv_price.setText(price);
				initWeb();
				dismissPopupWindow();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when both fields are blank; one filled field is enough to apply a
				// range.
				if (!min.getText().toString().trim().isEmpty()
						|| !max.getText().toString().trim().isEmpty()) {
					min_price = min.getText().toString().trim();
					max_price = max.getText().toString().trim();
					// Builds the tab label and fills in the missing bound with "0". For example,
					// min "100" and max "300" give "100-300". Min "100" alone gives "100以上" with
					// max_price "0". Max "300" alone gives "300以下" with min_price "0".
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

	private View initOrder(List<TypePrice> list) {
		dismissPopupWindow();
		View popu = View.inflate(this, R.layout.item_popupwindow, null);
		popu_lv = (MaxListView) popu.findViewById(R.id.popu_lv);
		// The order list is capped lower, at 200dp.
		int px = DensityUtil.dip2px(this, 200);
		popu_lv.setListViewHeight(px);
		popu_lv.setAdapter(new MypopuAdapter(list, this));
		popu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				valueOrder = list.get(position).getName();
				if (valueOrder.contains("按价格由高到低"))
					;
				else if (valueOrder.contains("按价格由低到高"))
					;
				// The label is shown on the tab, but the row's SEQNO value is what goes into the
				// URL as orderBy.
				ordery = list.get(position).getValue();
				tv_order.setText(valueOrder);
				initWeb();
				dismissPopupWindow();
			}
		});
		return popu;
	}

	// 给选中的textview设置background
	public void getViewChange(TextView text) {
		// Marks an option row as the current choice: red text on a white background.
		text.setTextColor(Color.RED);
		text.setBackgroundResource(R.color.white);
	}

	// 在筛选栏下方弹出选项窗口
	public void initPopupWindow(View popu, View view) {
		// Shows the dim background behind the popup; the dismiss listener hides it again.
		house_background.setVisibility(View.VISIBLE);
		DensityUtil.dip2px(this, 250);
		LogUtils.d("--->" + index);
		popupWindow = new PopupWindow(popu, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A transparent background together with outside touch and focus lets a tap outside close
		// the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Gets the tapped tab's position in the window, used to place the popup just below it.
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int px2 = DensityUtil.dip2px(this, 25);

		ViewGroup.LayoutParams para = house_background.getLayoutParams();
		para.width = LayoutParams.MATCH_PARENT;

		// If the banner is taller than the current scroll height, the popup opens right below the
		// tab, and the dim area runs from the tab to the bottom of the screen. Otherwise the bar
		// is pinned, so the popup opens at y plus 25dp and the dim area fills the parent.
		if (height > myScrollView.getScrollHeight()) {
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1]
					+ view.getHeight());
			para.height = ScreenUtil.getScreenHeight(this) - location[1];
		} else {
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, y + px2);
			para.height = LayoutParams.MATCH_PARENT;
		}

		house_background.setLayoutParams(para);

		// Scales the popup height from 0 to 1 with the pivot at the top-left, so it grows downward
		// over 300ms.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 0.0f,
				0.0f);
		sa.setDuration(300);
		popu.startAnimation(sa);

		// Every dismissal, whether by selection, outside tap or dismissPopupWindow, hides the dim
		// view and turns all tab labels black.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				house_background.setVisibility(View.INVISIBLE);
				reset();
			}
		});
	}

	/**
	 * One filter option. name is shown and compared against the current selection, min and max are
	 * filled only for price rows, and value only for order rows.
	 */
	public class TypePrice {
		String name;
		float max;
		float min;
		String value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public float getMax() {
			return max;
		}

		public void setMax(float max) {
			this.max = max;
		}

		public float getMin() {
			return min;
		}

		public void setMin(float min) {
			this.min = min;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * Lists TypePrice options in a popup and highlights the one that matches the current selection
	 * of the active tab.
	 */
	private class MypopuAdapter extends MyBaseAdapter<TypePrice, ListView> {
		@SuppressWarnings("unchecked")
		public MypopuAdapter(List<TypePrice> lists, Context context) {
			super(context, lists);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Inflates a new row on every call instead of reusing convertView.
			convertView = View.inflate(HouseActivity.this,
					R.layout.item_list_popupwindow, null);
			final TextView text = (TextView) convertView.findViewById(R.id.tv);
			text.setTextColor(Color.BLACK);
			text.setText(l.get(position).getName());

			// Picks which filter field to compare with by using the shared index. A row is
			// highlighted only when its name matches that field exactly.
			if (index == 1) {
				if (l.get(position).getName().equals(area)) {
					getViewChange(text);
				}
			}
			if (index == 2) {
				if (l.get(position).getName().equals(type)) {
					getViewChange(text);
				}
			}
			if (index == 3) {
				if (l.get(position).getName().equals(price)) {
					getViewChange(text);
				}
			}
			if (index == 4) {
				if (l.get(position).getName().equals(valueOrder)) {
					getViewChange(text);
				}
			}
			return convertView;
		}
	}

	private void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// Setting the field to null lets callers test popupWindow for null to know whether a
			// popup is open.
			popupWindow = null;
		}
	}

	/**
	 * Turns all tabs black and then only the active one red; an index outside 1 to 4 leaves all of
	 * them black.
	 */
	public void change() {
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
			tv_order.setTextColor(Color.RED);
			break;
		}
	}

	/**
	 * Also runs from the popup dismiss listener, so closing any popup removes the red highlight.
	 */
	public void reset() {
		tv_area.setTextColor(Color.BLACK);
		tv_type.setTextColor(Color.BLACK);
		tv_price.setTextColor(Color.BLACK);
		tv_order.setTextColor(Color.BLACK);
	}

	@Override
	public View onCreateSuccessed() {
		// Inflates the body and injects its views; this has to happen before any tab text or
		// layout field is used below.
		View view = View.inflate(this, R.layout.activity_house, null);
		ViewUtils.inject(this, view);
		height = this.getResources().getDimensionPixelSize(
				R.dimen.roll_pic_house);
		// Popup offset for the pinned case: the title bar height plus the tab height.
		y = this.getResources().getDimensionPixelSize(R.dimen.title_bar_heigth)
				+ this.getResources().getDimensionPixelSize(R.dimen.tab_height);
		// Loads the option lists before any tab can be tapped, using housingType from SetTitleBar.
		InitPrograma();
		roll_pic = new Roll_pic(this, this.getResources().getDimensionPixelSize(
				R.dimen.roll_pic_first)) {
			@Override
			public void onClick(int position, String tag) {
				// 判断图片url是否详情页url
				if (tag.indexOf("type=property") > 0) {
					// Parses the banner tag when it marks a property. For
					// "…?type=property&title=A&houseId=42&x=1" it gets title "A" and houseId "42",
					// each cut at the next "&". Since the checks use "> 0", a match at position 0
					// is not taken.
					String title = "";
					if (tag.indexOf("title=") > 0) {
						title = tag.substring(tag.indexOf("title=") + 6);
					}
					if (title.indexOf("&") > 0) {
						title = title.substring(0, title.indexOf("&"));
					}
					String houseId = tag.substring(tag.indexOf("houseId=") + 8);
					if (houseId.indexOf("&") > 0) {
						houseId = houseId.substring(0, houseId.indexOf("&"));
					}
					Intent intent = new Intent(HouseActivity.this,
							BuildingsDetailActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("houseId", houseId);

					HouseActivity.this.startActivity(intent);
				} else {
					// Any other tag is passed through MyApplication.urlparam and opened in
					// WebViewActivity.
					String s = MyApplication.urlparam(HouseActivity.this, tag);
					Intent intent = new Intent(HouseActivity.this,WebViewActivity.class);
					intent.putExtra("url", s);
					HouseActivity.this.startActivity(intent);
				}
			}
		};
		ll.addView(roll_pic.getRootView());
		// Second-hand listings label the price tab as total price; every other type labels it as
		// unit price.
		if (housingType.equals("SECOND_HOUSE")) {
			tv_price.setText("总价");
		} else {
			tv_price.setText("单价");
		}
		// Fills the banner only when some featured list is non-empty. The housingType branch then
		// picks which list and key to pass, with 10 as the third argument.
		if((list_zuigui!=null&&list_zuigui.size()>0)||(list_newhouse!=null&&list_newhouse.size()>0)||(list_secondhouse!=null&&list_secondhouse.size()>0)||(list_hotsalehouse!=null&&list_hotsalehouse.size()>0)){
			  if (housingType.equals("ZUNGUI_HOUSE")) {
					roll_pic.setData(list_zuigui, "HOME_ZUN_GUI_PROPERTY", 10);
			} else if (housingType.equals("TEJIA_HOUSE")) {
					roll_pic.setData(list_newhouse, "HOME_DISCOUNT_NEW_PROPERTY", 10);
			} else if (housingType.equals("SECOND_HOUSE")) {
					roll_pic.setData(list_secondhouse, "HOME_SECOND_PROPERTY", 10);
			} else if (housingType.equals("HOTSALE_HOUSE")) {
					roll_pic.setData(list_hotsalehouse, "HOME_HOTSALE_PROPERTY", 10);
			} 
		}
		// Receives JSON text from the web page. Taps on a house-detail link open the detail
		// screen; any other link opens the generic web screen with its type, title and URL.
		onWebViewClickedListener = new CustomWebView.OnWebViewClickedListener() {
			@Override
			public void showToast(String s) {
				LogUtils.d("ssssss="+s);
				Gson gson = new Gson();
				WebInfo webInfo = gson.fromJson(s, WebInfo.class);
				Intent intent = new Intent();
				if(webInfo.url.indexOf("housedetail.htm")>0){
					String houseid = webInfo.url.substring(webInfo.url.indexOf("houseId=")+8);
					// Takes the ID between "houseId=" and "&housingType=": for
					// "…housedetail.htm?houseId=42&housingType=SECOND_HOUSE" this gives "42". This
					// relies on housingType coming right after houseId.
					houseid = houseid.substring(0,houseid.indexOf("&housingType="));//得到房源id
					LogUtils.d("houseid===================="+houseid);
					intent.setClass(HouseActivity.this,BuildingsDetailActivity.class);
					intent.putExtra("title", webInfo.title);
					intent.putExtra("houseId", houseid);
				}else{
				intent.setClass(HouseActivity.this, WebViewActivity.class);
				intent.putExtra("type", webInfo.type);
				intent.putExtra("title", webInfo.title);
				intent.putExtra("url", webInfo.url);
				}
				startActivity(intent);

			}
		};
		// The web view gets the progress bar and the scroll view, and its height is the screen
		// height minus the tab height.
		customWebView = new CustomWebView(this, progressBar);
		customWebView.setScrollView(myScrollView);
		customWebView.setFocusable(false);
		rl_customWebView.addView(customWebView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				ScreenUtil.getScreenHeight(this) - getResources().getDimensionPixelSize(R.dimen.tab_height)));
		customWebView
				.SetOnWebViewClickedListener(onWebViewClickedListener);
		// First load with all filters empty except housingType and the user and city values.
		initWeb();
		return view;
	}

	@Override
	public View SetTitleBar() {
		View view = View.inflate(this, R.layout.title_bar, null);
		ViewUtils.inject(this, view);
		// The extras set the centre title and housingType; without extras both stay empty.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			housingType = bundle.getString("type");
		}
		RelativeLayout1.setBackgroundColor(getResources().getColor(
				R.color.title_bar_color));
		tv_title_centre.setText(title);
		tv_title_back.setVisibility(View.VISIBLE);
		title_bar_rightSearch.setVisibility(View.VISIBLE);
		return view;
	}
	
	/**
	 * Rebuilds the whole query URL from the current filter fields plus the stored user values and
	 * city name, then loads it. customWebView must already exist, so this can only run after
	 * onCreateSuccessed.
	 */
	public void initWeb(){
        userEncrypt = SharedPreferencesUtil.getString(this,"userEncrype");
        userPushToken = SharedPreferencesUtil.getString(this, "pushToken");
        city = MyApplication.CurrentCityName;
         // The values are joined into the query string as they are, with no encoding, and ukey is
         // the MD5 of a fixed string.
         H5_rul ="http://portal.example/appsite/fwwap/house/queryHouse.htm?appType=android&ukey="+ MD5Utils.md5("fwapp")+
                "&userEncrypt="+userEncrypt + "&userPushToken=" + userPushToken + "&city=" + city+ "&area=" + area + "&max_price=" + 
                max_price + "&min_price=" + min_price + "&type=" + type + "&housingType=" + housingType + "&isHotRecommended=" + isHotRecommended + "&orderBy=" + ordery;
        // 日志中不输出用户凭据
        LogUtils.d("h5地址："+H5_rul.substring(0, H5_rul.indexOf("&userEncrypt=")));
        customWebView.SetUrl(H5_rul);
		customWebView.resume();
    }
	
	/**
	 * Turns message codes 0 to 3 into the state strings passed to show(): success, empty, error
	 * and loading. Codes outside this range are ignored.
	 */
	private Handler handler =new Handler(){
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
			}
	};
	
	
}
