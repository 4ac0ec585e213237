/*
 * Collects a delivery recipient's name, phone, region and street address, and returns them to the
 * calling screen. Region data comes from a local SQLite table of province, city and district rows,
 * which getData groups into a province list and two parent-keyed maps. Three cascading wheels show
 * these groups. Moving a wheel refreshes the wheels below it and the current names and codes.
 * Confirming the form validates the fields and sends an AddressInfo back with result code 23.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.AddressInfo;
import com.brarinor.fwapp.bean.ChinaDataInfo;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.view.wheel.WheelView;
import com.brarinor.fwapp.view.wheel.WheelViewAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceivingMsgActivity extends Activity implements View.OnClickListener,WheelView.OnWheelChangedListener{
	private Context context;
	private TextView tv_title;
	private TextView tv_cancel;
	private TextView tv_area;
	private EditText et_name,et_phone,et_address;
	private RelativeLayout rel_area;

	private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

	private InputMethodManager imm;
	
	private String name,phone,address,area;
	
	private Button btn_confirm_address,btn_cancel,btn_confirm;
	
	//加载数据相关变量
	private InternetUtils internetUtils;
	/**
	 * Names of the current wheel selections, joined into the area label when the panel is
	 * confirmed. They start empty so the label text has no nulls before a selection.
	 */
	private String currentProvince="";
	private String currentCity="";
	private String currentDes="";
	/**
	 * The codeValue strings of the selected entries. They stay null until the wheels are first
	 * updated.
	 */
	private String currentProvinceId;
	private String currentCityId;
	private String currentDesId;
	
	
	/**
	 * Scratch lists that hold one row level between the read pass and the grouping pass. They are
	 * cleared once grouping is done.
	 */
	private List<AreaInfo> proInfo = new ArrayList<AreaInfo>();
	private List<AreaInfo> cityInfo= new ArrayList<AreaInfo>();
	private List<AreaInfo> disInfo = new ArrayList<AreaInfo>();
	
    private List<AreaInfo> provinces = new ArrayList<AreaInfo>();
    /**
     * Cities keyed by their province's codeValue, and districts keyed by their city's codeValue.
     * The adapters share these list objects.
     */
    private Map<String,List<AreaInfo>> cities = new HashMap<String,List<AreaInfo>>();
    private Map<String,List<AreaInfo>>districts = new HashMap<String,List<AreaInfo>>();
    
    private MyWheelAdapter provincesAdapter;
    private MyWheelAdapter cityAdapter;
    private MyWheelAdapter districtAdapter;
    
    
    /**
     * Set when the area label is tapped before any data has loaded, so that a later successful
     * getData opens the panel itself.
     */
    private boolean isWait = false;
    
    /**
     * One region row: area is its own code, father is the parent's code, grade is the level (1
     * province, 2 city, 3 district), and isSelect drives the text colour on the wheel.
     */
    public class AreaInfo{
    	public String father;
    	public String area;
    	public String name;
    	public int grade;
    	public int id;
    	public boolean isSelect;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiving_msg);
		context = this;
		
		initView();
		
		
	}
	
	private void initView() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		internetUtils = new InternetUtils(context);
		tv_cancel = (TextView) findViewById(R.id.title_bar_leftback);
		tv_title = (TextView) findViewById(R.id.title_bar_centre2);
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setOnClickListener(this);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("填写收货信息");
		
		rel_area = (RelativeLayout) findViewById(R.id.rel_area);
		btn_confirm_address = (Button) findViewById(R.id.btn_confirm_address);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_address = (EditText) findViewById(R.id.et_address);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		
		tv_area.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		btn_confirm_address.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		
		//拦截地区选择面板的触摸事件
		rel_area.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});

		//获取数据
		getData();
	}
	
	/**
	 * Runs two passes over the rows. The first pass creates an empty child list for each province
	 * and city, so the second pass can attach each child under its parent code whatever order the
	 * rows come in.
	 */
	private void getData(){
		provinces.clear();
		cities.clear();
		districts.clear();
		proInfo.clear();
		cityInfo.clear();
		disInfo.clear();
		
		SQLiteDatabase db = context.openOrCreateDatabase(
				context.getResources().getString(R.string.dbname),
				Context.MODE_PRIVATE, null);
        String sql3 = "SELECT  * FROM paramtable  where  codeType ='China'";
    	
        Cursor c = db.rawQuery(sql3, null);
        
        // The seqNo column supplies the grade. Rows with any other grade are read but left out.
        while (c.moveToNext()) {
        //1、分别拿到表中的code_name、code_value、f1、id字段。
        String code_name = c.getString(c.getColumnIndex("codeName"));
        String code_value = c.getString(c.getColumnIndex("codeValue"));
        String code_f1 = c.getString(c.getColumnIndex("f1"));
        int new_id = c.getInt(c.getColumnIndex("id"));
        int grade = c.getInt(c.getColumnIndex("seqNo"));
        AreaInfo info = new AreaInfo();
        info.name = code_name;
        info.area = code_value;
        info.father = code_f1;
        info.grade = grade;
        info.id = new_id;
        if (info.grade == 1) {
			proInfo.add(info);
			
			provinces.add(info);
			List<AreaInfo> small = new ArrayList<ReceivingMsgActivity.AreaInfo>();
			cities.put(info.area, small);
		} else if (info.grade == 2) {
			cityInfo.add(info);
			
			List<AreaInfo> small = new ArrayList<ReceivingMsgActivity.AreaInfo>();
			districts.put(info.area, small);
		} else if (info.grade == 3) {
			disInfo.add(info);
			
		}
        }
        //2、关闭游标和数据库连接对象。
        c.close();
        db.close();
        for (int i = 0; i < disInfo.size(); i++) {
			AreaInfo info = disInfo.get(i);
			// Each district's f1 must equal a city's codeValue, or get returns null here and the
			// add fails.
			List<AreaInfo> listInfo = districts.get(info.father);
			listInfo.add(info);
			districts.put(info.father, listInfo);
		}
        
        for (int i = 0; i < cityInfo.size(); i++) {
			AreaInfo info = cityInfo.get(i);
			// Only the first city in the whole result set is marked, not the first city of each
			// province.
			if (i == 0 && info!=null) {
				info.isSelect = true;
			}
			List<AreaInfo> small = cities.get(info.father);
			small.add(info);
			cities.put(info.father, small);
		}
        
        if (provinces.size() > 0) {
        	provinces.get(0).isSelect = true;
		}
        
        
        proInfo.clear();
    	cityInfo.clear();
    	disInfo.clear();
    	
    	// Wheels are built only when at least one province exists. Otherwise the panel stays
    	// closed and the next tap on the area label tries again.
    	if (provinces.size()>0) {
			initWheel();
			if (isWait) {
				rel_area.setVisibility(View.VISIBLE);
				isWait = false;
			}
		}
	}

	/**
	 * The province adapter must be set before updateProvince, which reads the current item and
	 * fills the city and district wheels. Listeners are added afterwards, so this first fill fires
	 * no change callbacks.
	 */
	private void initWheel() {
		mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewDistrict = (WheelView) findViewById(R.id.id_district);
        
        mViewProvince.setVisibleItems(3);
        mViewCity.setVisibleItems(3);
        mViewDistrict.setVisibleItems(3);
        
        provincesAdapter = new MyWheelAdapter(provinces);
        
        mViewProvince.setViewAdapter(provincesAdapter);
    	
    	updateProvince();
    	
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_leftback:
			finish();
			break;
		// If no provinces are loaded, this reloads and sets isWait so the panel opens once loading
		// succeeds. It does not open at once with empty wheels.
		case R.id.tv_area:
			{
				if (provinces.size()>0) {
					// The keyboard is hidden first so it cannot cover the wheel panel.
					imm.hideSoftInputFromWindow(tv_area.getWindowToken(), 0); //强制隐藏键盘
					rel_area.setVisibility(View.VISIBLE);
				}else{
					isWait = true;
					getData();
				}
			}
			break;
		case R.id.btn_confirm_address:
			{
				// Gives, for example, "A B C" for province A, city B and district C. If the city
				// list is empty, city and district are empty strings and the text has trailing
				// spaces.
				tv_area.setText(currentProvince+" "+currentCity+" "+currentDes);
				rel_area.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_cancel:
			{
				rel_area.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_confirm:
			{
				// Checks run in a fixed order and only the first failure is shown. An empty phone
				// number is reported before its format is checked.
				String errStr = "";
				name = et_name.getText().toString().trim();
				phone = et_phone.getText().toString().trim();
				area = tv_area.getText().toString().trim();
				address = et_address.getText().toString().trim();
				if (name != null&&name.equals("")) {
					errStr = "请填写收货人姓名！";
				}else if (phone != null&&phone.equals("")) {
					errStr = "请填写联系人手机号！";
				}else if (!AppUtils.isMobileNum(phone)) {
					errStr = "联系人手机号格式不正确！";
				}else if (area != null&&area.equals("")) {
					errStr = "请选择地区！";
				}else if (address != null&&address.equals("")) {
					errStr = "请填写详细地址！";
				}
				if (errStr.equals("")) {
					
					AddressInfo addressInfo = new AddressInfo();
					
					addressInfo.name = name;
					addressInfo.address = address;
					addressInfo.currentCity = currentCity;
					addressInfo.currentDes = currentDes;
					addressInfo.currentProvince = currentProvince;
					addressInfo.phone = phone;
					addressInfo.ProvinceId = currentProvinceId;
					addressInfo.CityId = currentCityId;
					addressInfo.DesId = currentDesId;
					
					// The launching intent is reused as the result carrier. The caller reads the
					// "cityresult" extra when it sees result code 23.
					Intent intent = this.getIntent();
					intent.putExtra("cityresult", addressInfo);
					this.setResult(23, intent);
					finish();
				}else{
					Toast.makeText(context, errStr, Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the region panel is open, Back only closes it. Otherwise the Activity handles the
		// key as usual.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (rel_area.getVisibility() == View.VISIBLE) {
				rel_area.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each wheel refreshes only its own level and the levels below it. Invalidating the moved
	 * wheel redraws its items so the new isSelect colours show.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		
		if (wheel == mViewProvince) {
			updateProvince();
		}else if (wheel == mViewCity) {
			updateCities();
		}else if (wheel == mViewDistrict) {
			updateDes();
		}
		
		wheel.invalidateWheel(true);
	}
	
	/**
	 * Wraps one region list by reference, so changeState alters the shared AreaInfo objects also
	 * held in the maps.
	 */
	private class MyWheelAdapter implements WheelViewAdapter{

		private List<AreaInfo> items;
		public MyWheelAdapter(List<AreaInfo> items){
			this.items = items;
		}
		
		/**
		 * Leaves exactly one item selected. A position outside the list clears every item.
		 */
		public void changeState(int position){
			for(int i=0;i<items.size();i++){
				if (i==position) {
					items.get(i).isSelect = true;
				}else{
					items.get(i).isSelect = false;
				}
			}
		}
		
		@Override
		public int getItemsCount() {
				return items.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			
			ViewHolder mViewHolder = null;
			// A recycled row is reused along with its ViewHolder tag, so inflation happens only
			// for new rows.
			if (null == convertView) {
				mViewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.layout_address, null);
				mViewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			
			mViewHolder.tv_content.setText(items.get(index).name);
			// The selected entry is drawn in the darker grey and all others in the lighter grey.
			if (items.get(index).isSelect) {
				mViewHolder.tv_content.setTextColor(Color.parseColor("#333333"));
			}else{
				mViewHolder.tv_content.setTextColor(Color.parseColor("#999999"));
			}
			
			return convertView;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			
		}
	}
	
	private class ViewHolder{
		public TextView tv_content;
	}
	
	/**
	 * Runs only when InternetUtils reports a connection. Otherwise the user is asked to check the
	 * network.
	 */
	private void RequestNetwork(String url){
		if (internetUtils.getNetConnect()) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				private ChinaDataInfo chinaDataInfos;

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String str = responseInfo.result;
					//将空字符串形式的列表替换为空数组，以便Gson解析
					if (str.indexOf("\"provinceAreaList\":\"\"")>0) {
						str = str.replace("\"provinceAreaList\":\"\"", "\"provinceAreaList\":[]");
					}
					if (str.indexOf("\"distinctAreaList\":\"\"")>0) {
						str = str.replace("\"distinctAreaList\":\"\"", "\"distinctAreaList\":[]");
					}
					if (str.indexOf("\"cityAreaList\":\"\"")>0) {
						str = str.replace("\"cityAreaList\":\"\"", "\"cityAreaList\":[]");
					}
					
					Gson gson = new Gson();
					chinaDataInfos = gson.fromJson(str, ChinaDataInfo.class);
					int resultCode = chinaDataInfos.result;
				}
			});
		}else{
			Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Groups an in-memory list into the same province, city and district structures that getData
	 * builds from the database. The same parent-code rules apply.
	 */
	private void dealData(List<AreaInfo> data){
		provinces.clear();
		cities.clear();
		districts.clear();
		proInfo.clear();
		cityInfo.clear();
		disInfo.clear();
		
		for (int j = 0; j < data.size(); j++) {
			AreaInfo info = data.get(j);
	        if (info.grade == 1) {
				proInfo.add(info);
				
				
				provinces.add(info);
				List<AreaInfo> small = new ArrayList<ReceivingMsgActivity.AreaInfo>();
				cities.put(info.area, small);
			} else if (info.grade == 2) {
				cityInfo.add(info);
				
				List<AreaInfo> small = new ArrayList<ReceivingMsgActivity.AreaInfo>();
				districts.put(info.area, small);
			} else if (info.grade == 3) {
				disInfo.add(info);
				
			}
		}
        for (int i = 0; i < disInfo.size(); i++) {
			AreaInfo info = disInfo.get(i);
			List<AreaInfo> listInfo = districts.get(info.father);
			listInfo.add(info);
			districts.put(info.father, listInfo);
		}
        
        for (int i = 0; i < cityInfo.size(); i++) {
			AreaInfo info = cityInfo.get(i);
			if (i == 0 && info!=null) {
				info.isSelect = true;
			}
			List<AreaInfo> small = cities.get(info.father);
			small.add(info);
			cities.put(info.father, small);
		}
        
        if (provinces.size() > 0) {
        	provinces.get(0).isSelect = true;
		}
        
        proInfo.clear();
    	cityInfo.clear();
    	disInfo.clear();
	}
	
	/**
	 * Resets the city wheel to its first entry for the new province. It then cascades to
	 * updateCities and, through it, to updateDes, so all current names and codes stay consistent.
	 */
	private void updateProvince(){
		int pCurrent = mViewProvince.getCurrentItem();
        provincesAdapter.changeState(pCurrent);
        currentProvince = provinces.get(pCurrent).name;
        currentProvinceId = provinces.get(pCurrent).area;
        
        cityAdapter = new MyWheelAdapter(cities.get(provinces.get(pCurrent).area));
        List<AreaInfo> smallList = cities.get(provinces.get(0).area);
        mViewCity.setViewAdapter(cityAdapter);
        mViewCity.setCurrentItem(0);
        
        updateCities();
	}
	
	
	private void updateCities(){
		// A province with no cities clears both city and district values and gives the district
		// wheel an empty adapter. updateDes is skipped, because it would index into the empty
		// list.
		if (cities.get(provinces.get(mViewProvince.getCurrentItem()).area).size()>0) {
			cityAdapter.changeState(mViewCity.getCurrentItem());
			currentCity = cities.get(provinces.get(mViewProvince.getCurrentItem()).area).get(mViewCity.getCurrentItem()).name;
			currentCityId = cities.get(provinces.get(mViewProvince.getCurrentItem()).area).get(mViewCity.getCurrentItem()).area;
			// Looks up the selected city's districts through its code. For province index 1 and
			// city index 0, it takes the first city under provinces[1].area and then that city's
			// list.
			districtAdapter = new MyWheelAdapter(districts.get(cities.get(provinces.get(mViewProvince.getCurrentItem()).area).get(mViewCity.getCurrentItem()).area));
			mViewDistrict.setViewAdapter(districtAdapter);
			mViewDistrict.setCurrentItem(0);
			updateDes();
		}else{
			currentCity = "";
			currentCityId = "";
			currentDes = "";
			currentDesId = "";
			districtAdapter = new MyWheelAdapter(new ArrayList<AreaInfo>());
			mViewDistrict.setViewAdapter(districtAdapter);
		}
	}
	
	/**
	 * Called only after a city is known to exist. An empty district list leaves the district name
	 * and code empty, so the area label then ends with a blank part.
	 */
	private void updateDes(){
		if (districts.get(cities.get(provinces.get(mViewProvince.getCurrentItem()).area).get(mViewCity.getCurrentItem()).area).size()>0) {
			districtAdapter.changeState(mViewDistrict.getCurrentItem());
			currentDes = districts.get(cities.get(provinces.get(mViewProvince.getCurrentItem()).area).get(mViewCity.getCurrentItem()).area).get(mViewDistrict.getCurrentItem()).name;
			currentDesId = districts.get(cities.get(provinces.get(mViewProvince.getCurrentItem()).area).get(mViewCity.getCurrentItem()).area).get(mViewDistrict.getCurrentItem()).area;
		}else{
			currentDes = "";
			currentDesId = "";
		}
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
