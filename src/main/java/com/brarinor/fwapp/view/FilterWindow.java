/*
 * Shows a filter panel over a host layout so the user can pick an area, a property usage, a unit
 * price range and up to three tags, then sends the choices as a MapParams to a listener.
 * InitPrograma reads the options for the current city from a local SQLite table into four lists,
 * and the adapters wrap those same list objects. Tapping a row builds a sub-panel with a grid of
 * options; picks change only the summary text views and labelList. On confirm, setParameter turns
 * the summary texts into query values and counts the active conditions. Show later restores the
 * last confirmed state through InitStatus.
 */
package com.brarinor.fwapp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.MapParams;
import com.brarinor.fwapp.bean.Type_Programa;
import com.brarinor.fwapp.utils.DensityUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Works as an overlay that is added to and removed from the host layout, not as a dialog;
 * IsDismiss reports it as closed whenever it has no parent.
 */
@SuppressLint({ "ViewConstructor" })
public class FilterWindow extends RelativeLayout {
	/**
	 * 按钮所在类的接口，用于触发按钮时间
	 *
	 */
	public interface OnClickListenerF {
		/**
		 * Called with no arguments when the panel is closed by cancel or by the sort area, without
		 * applying anything.
		 */
		void OnClickListenerF();

		/**
		 * Called after confirm; the same MapParams instance is overwritten and passed again on
		 * every confirm.
		 */
		void OnClickListenerF(MapParams mapParams);
	}

	// Full-size params, used both for the inflated content and for each sub-panel added in
	// Child_SHow.
	private RelativeLayout.LayoutParams params;
	@ViewInject(R.id.lly_filter)
	private LinearLayout lly_filter;
	@ViewInject(R.id.lly_filter_condition)
	private LinearLayout lly_filter_condition;
	@ViewInject(R.id.gridView_label_result)
	private GridView gridView_label_result;
	@ViewInject(R.id.textView_area)
	private TextView textView_area;
	@ViewInject(R.id.textView_type)
	private TextView textView_type;
	@ViewInject(R.id.textView_price)
	private TextView textView_price;
	@ViewInject(R.id.textView_empty)
	private TextView textView_empty;
	private OnClickListenerF onClickListenerF;
	private View conentView;
	// Option lists filled by InitPrograma: list1 from AREA_TYPE rows, list2 from PROPERTY_USAGE,
	// list3 from UNIT_PRICE with min and max bounds, and list4 from TAG_TYPE.
	private List<Type_Programa> list1;
	private List<Type_Programa> list2;
	private List<Type_Programa> list3;
	private List<Type_Programa> list4;
	// Tags chosen in the open panel; it backs the result grid, and the tag grid handler keeps it
	// to at most three.
	private List<String> labelList;
	// Tags as of the last confirm, or the tag preset from paramList; InitStatus copies it into
	// labelList, so tags picked but not confirmed are dropped when the panel is shown again.
	private List<String> templelableList;
	private ArrayAdapter<Type_Programa> areaAdapter,labelAdapterContent, priceAdapter,typeAdapter;
	private ArrayAdapter<String> labelAdapterResult;
	private RelativeLayout relativeLayout,relativeLayout2;
	// Index of the last pick in each single-choice list, used to uncheck that item on the next
	// pick.
	private int currentPosition1=0;
	private int currentPosition2=0;
	private int currentPosition3=0;
	private Button btn_filter_map;
	// Set to HOTSALE_HOUSE in Init and used as the f1 filter of the option query.
	private String housingType;
	// Query values sent in MapParams; an empty string means that condition is not applied.
	private String areaName="";
	private String houseType="";
	private String cityName="";
	private String maxPrice="";
	private String minPrice="";
	private String impressionTag="";
	private String orderBy="";
	// Labels that InitStatus restores to the summary views; they change only on confirm, so edits
	// made before a cancel are undone on the next Show.
	private String currentAreaName="不限";
	private String currentHouseType="不限";
	private String currentPrice="不限";
	private MapParams mapParams;
	private MaxGridView maxGridView;
	private Map<String, String>map;
	// Number of active conditions shown on the map filter button; area, type, price and tags each
	// add at most one, so it ranges from 0 to 4.
	private int conditionNumber = 0;
	private int index=1;
	// Fixed id for the arrow image, so the grid can be laid out BELOW it.
	private int imageviewId=1111;
	private Context context;
	private List<String> paramList;
	/** 显示筛选类的构造方法
	 * @param context
	 * @param relativeLayout
	 * @param paramList 筛选内容list（0：区域；1：楼盘类型；2：印象标签名称）
	 */
	public FilterWindow(Context context,RelativeLayout relativeLayout,List<String>paramList) {
		// When paramList is not null it must hold at least three entries, because Init reads
		// indexes 0 to 2; an empty entry keeps the default.
		super(context);
		this.context = context;
		this.relativeLayout=relativeLayout;
		this.paramList=paramList;
		InitView();
	}
	/** 地图筛选显示筛选类的构造方法
	 * @param context
	 * @param relativeLayout
	 * @param btn_filter_map
	 */
	public FilterWindow(Context context,RelativeLayout relativeLayout,Button btn_filter_map) {
		// Map variant: it has no presets, and the button receives the condition count after each
		// confirm.
		super(context);
		this.context = context;
		this.relativeLayout=relativeLayout;
		this.btn_filter_map=btn_filter_map;
		InitView();
	}


	// No host layout is set here, so Show and Dismiss, which add this view to the host and remove
	// it, depend on one of the constructors that takes one.
	public FilterWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		InitView();
	}

	public FilterWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		InitView();
	}
	private void InitView(){
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		conentView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.filter_window, null);
		addView(conentView, params);
		// Binds the @ViewInject fields and the @OnClick handler to the inflated views; Init must
		// run after this because it sets the adapter on gridView_label_result.
		ViewUtils.inject(this,conentView);
		Init();
	}



	// 重置案场类型的条件常量值
	public void resetPrograma() {
		// Takes the city from the application, so the next refresh sees no city change.
		cityName=MyApplication.CurrentCityName;
		areaName="";
		houseType = "";
		maxPrice = "";
		minPrice = "";
		currentAreaName="不限";
		currentHouseType="不限";
		currentPrice="不限";
		impressionTag = "";
		// Clearing the confirmed tags means the next Show starts with no tags.
		templelableList.clear();
		reset();
	}
	// 重置控件的值
	public void reset (){
		// Clears only the pending state in the panel; the current* labels and templelableList are
		// kept, so pressing reset and then cancel brings back the old choices on the next Show.
		textView_area.setText("不限");
		textView_type.setText("不限");
		textView_price.setText("不限");

		// Checks the option whose name equals the 不限 label and stores its index; if there is no
		// such option, nothing is checked and currentPosition1 keeps its old value.
		for(int i=0;i<list1.size();i++){
			if(list1.get(i).getName().equals(textView_area.getText().toString().trim())){
				list1.get(i).setChecked(true);
				currentPosition1=i;
			}else{
				list1.get(i).setChecked(false);
			}
		}
		for(int i=0;i<list2.size();i++){
			if(list2.get(i).getName().equals(textView_type.getText().toString().trim())){
				list2.get(i).setChecked(true);
				currentPosition2=i;
			}else{
				list2.get(i).setChecked(false);
			}
		}
		for(int i=0;i<list3.size();i++){
			if(list3.get(i).getName().equals(textView_price.getText().toString().trim())){
				list3.get(i).setChecked(true);
				currentPosition3=i;
			}else{
				list3.get(i).setChecked(false);
			}
		}
		// The tags have no 不限 option, so every tag is unchecked.
		for(int i=0;i<list4.size();i++){
			list4.get(i).setChecked(false);
		}
		labelList.clear();
		areaAdapter.notifyDataSetChanged();
		typeAdapter.notifyDataSetChanged();
		priceAdapter.notifyDataSetChanged();
		labelAdapterContent.notifyDataSetChanged();
		labelAdapterResult.notifyDataSetChanged();
		setEmpty();
	}
	// The hint is visible only when no tag is chosen; call this after every change to labelList.
	public void setEmpty(){
		if(labelList.size()>0){
			textView_empty.setVisibility(View.GONE);
		}
		else{
			textView_empty.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 数据和适配器初始化
	 */
	public void Init(){
		// The lists must exist before InitPrograma fills them and before the adapters wrap them;
		// later clear and add calls on the same objects show up through notifyDataSetChanged.
		mapParams = new MapParams();
		labelList = new ArrayList<String>();
		templelableList= new ArrayList<String>();
		list1 = new ArrayList<Type_Programa>();
		list2 = new ArrayList<Type_Programa>();
		list3 = new ArrayList<Type_Programa>();
		list4 = new ArrayList<Type_Programa>();
		housingType="HOTSALE_HOUSE";
		cityName=MyApplication.CurrentCityName;
		InitPrograma();
		areaAdapter = new TypeAdapter(context, R.layout.layout_item1, list1);
		typeAdapter = new TypeAdapter(context, R.layout.layout_item1, list2);
		priceAdapter = new TypeAdapter(context, R.layout.layout_item1, list3);
		labelAdapterContent = new TypeAdapter(context, R.layout.layout_item2, list4);
		labelAdapterResult = new ArrayAdapter<String>(context, R.layout.layout_item3, R.id.textView_item3,labelList);
		gridView_label_result.setAdapter(labelAdapterResult);
		gridView_label_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Removing a chip from the result grid also unchecks the tag option with the same
				// name, which keeps the two grids in step.
				for(int i=0;i<list4.size();i++){
					if(list4.get(i).getName().equals(labelList.get(position).toString())){
						list4.get(i).setChecked(false);
					}
				}
				// The removal comes after the lookup because the lookup reads
				// labelList.get(position).
				labelList.remove(position);
				setEmpty();
				labelAdapterContent.notifyDataSetChanged();
				labelAdapterResult.notifyDataSetChanged();
			}
		});
		// Presets change only the starting labels and tags, not the query values, which are set on
		// confirm. For example, three entries with only index 0 non-empty change currentAreaName
		// alone. The price cannot be preset.
		if(paramList!=null){
			if(!paramList.get(0).isEmpty()){
				currentAreaName=paramList.get(0);
			}
			if(!paramList.get(1).isEmpty()){
				currentHouseType=paramList.get(1);
			}
			if(!paramList.get(2).isEmpty()){
				templelableList.add(paramList.get(2));
			}
		}

		InitStatus();
	}
	/**
	 * 从本地数据库读取筛选数据
	 */
	private void InitPrograma() {
		// Clearing first lets refresh reuse the same list objects that the adapters hold.
		list1.clear();
		list2.clear();
		list3.clear();
		list4.clear();
		SQLiteDatabase db=context.openOrCreateDatabase(getResources().getString(R.string.dbname), Context.MODE_PRIVATE,null);
		// Filters the rows by current city id and housingType; ordering by codeType and then seqNo
		// descending leaves each list in descending seqNo order.
		String sql="SELECT  * FROM paramtable where cityId="+MyApplication.CurrentCityId+" and f1="+"'"+housingType+"' order by codeType,seqNo desc";
		try {
			Cursor cursor = db.rawQuery(sql,null);
			while(cursor.moveToNext()){
				// Each row becomes one option; its codeType chooses the list, and rows of any
				// other type are skipped.
				Type_Programa programa = new Type_Programa();
				programa.setName(cursor.getString(cursor.getColumnIndex("codeName")));
				if(cursor.getString(cursor.getColumnIndex("codeType")).equals("AREA_TYPE")){
					list1.add(programa);
				}
				else if(cursor.getString(cursor.getColumnIndex("codeType")).equals("PROPERTY_USAGE")){
				list2.add(programa);
				}
				else if(cursor.getString(cursor.getColumnIndex("codeType")).equals("UNIT_PRICE")){
					// Price options keep their bounds as floats, and setParameter turns them into
					// strings for the query.
					programa.setMax(cursor.getFloat(cursor.getColumnIndex("codeValueMax")));
					programa.setMin(cursor.getFloat(cursor.getColumnIndex("codeValueMin")));
				list3.add(programa);
				}
				else if(cursor.getString(cursor.getColumnIndex("codeType")).equals("TAG_TYPE")){
					programa.setValue(cursor.getString(cursor.getColumnIndex("codeValue")));
						list4.add(programa);
				}
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
		}
	}
	/**
	 * 初始化条件筛选的
	 */
	public void InitStatus(){
		// Restores the last confirmed state: labels come from the current* fields, and checks are
		// set by matching trimmed names.
		textView_area.setText(currentAreaName);
		textView_type.setText(currentHouseType);
		textView_price.setText(currentPrice);
		for(int i=0;i<list1.size();i++){
			if(list1.get(i).getName().trim().equals(currentAreaName)){
				list1.get(i).setChecked(true);		
			}
			else{
				list1.get(i).setChecked(false);
			}
		}
		for(int i=0;i<list2.size();i++){
			if(list2.get(i).getName().trim().equals(currentHouseType)){
			list2.get(i).setChecked(true);		
			}
			else{
				list2.get(i).setChecked(false);
			}
		}
		for(int i=0;i<list3.size();i++){
			if(list3.get(i).getName().trim().equals(currentPrice)){
			list3.get(i).setChecked(true);		
			}
			else{
				list3.get(i).setChecked(false);
			}
		}
		labelList.clear();
		labelList.addAll(templelableList);
		setEmpty();
		// Tags are restored from templelableList by name; each tag name is compared with every
		// option, so duplicate option names would all be checked.
		if(labelList.isEmpty()){
			for(int i=0;i<list4.size();i++){
				list4.get(i).setChecked(false);
			}
		}
		else{
			for(int i=0;i<labelList.size();i++){
				for(int j=0;j<list4.size();j++){
				if(list4.get(j).getName().equals(labelList.get(i).toString())){
					list4.get(j).setChecked(true);		
				}
				}
			}
		}
		// The single-choice adapters are attached to a new grid each time a sub-panel opens, so
		// their items are built from the checked flags at that point.
		labelAdapterResult.notifyDataSetChanged();
	}


	// Bound by ViewUtils.inject to the listed view ids.
	@OnClick({R.id.btn_reset,R.id.btn_confirm,R.id.relativeLayout_sort2,R.id.btn_cancel,R.id.linearLayout_item1,R.id.linearLayout_item2,R.id.linearLayout_item3,R.id.textView_label})
	public void onclick(View view){
		switch(view.getId()){

		case R.id.btn_confirm:
			// Dismiss runs before setParameter, so the panel is already removed when the listener
			// receives the params.
			Dismiss();
			setParameter();
			break;
		case R.id.btn_reset:
			reset();
			// The count is zeroed, but the map button text changes only on the next confirm,
			// through SetNumber.
			conditionNumber=0;
			break;
		case R.id.btn_cancel:
			Dismiss();
			if(onClickListenerF != null){
					onClickListenerF.OnClickListenerF();
			}
			break;
		case R.id.linearLayout_item1:
			// Each of the four rows opens its sub-panel only when its list has options; otherwise
			// a toast is shown.
			if(list1.size()>0){
			index=1;
			InitConditionWindow(index);
			Child_SHow();
			}
			else{
				Toast.makeText(context, "没有筛选数据哦", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.linearLayout_item2:
			if(list2.size()>0){
			index=2;
			InitConditionWindow(index);
			Child_SHow();
			}
			else{
				Toast.makeText(context, "没有筛选数据哦", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.linearLayout_item3:
			if(list3.size()>0){
			index=3;
			InitConditionWindow(index);
			Child_SHow();
			}
			else{
				Toast.makeText(context, "没有筛选数据哦", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.textView_label:
			if(list4.size()>0){
			index=4;
			InitConditionWindow(index);
			Child_SHow();
			}
			else{
				Toast.makeText(context, "没有筛选数据哦", Toast.LENGTH_SHORT).show();
			}
			break;
		// Tapping the sort area closes the panel just like cancel.
		case R.id.relativeLayout_sort2:
			Dismiss();
			if(onClickListenerF != null){
					onClickListenerF.OnClickListenerF();
			}
			break;
		}
	}
	private void setParameter() {
		// Choices are read from the summary text views, not from the lists; a label containing 不限
		// means no condition.
		if(textView_area.getText().toString().contains("不限")){
				areaName="";
		}
		else{
			areaName=textView_area.getText().toString();
		}
		if(textView_type.getText().toString().contains("不限")){
			houseType = "";
	}
	else{
		houseType=textView_type.getText().toString();
	}
		if(textView_price.getText().toString().contains("不限")){
			maxPrice ="";
			minPrice ="";
	}
	else{
		// Bounds come from the option whose name contains the shown label, and the last match
		// wins. For example, min 0.0 and max 8000.0 become "0.0" and "8000.0", since concatenating
		// a float keeps the decimal part.
		for(int i=0;i<list3.size();i++){
			if(list3.get(i).getName().contains(textView_price.getText().toString())){
				maxPrice=""+list3.get(i).getMax();
				minPrice=""+list3.get(i).getMin();
			}
		}
	}
		// Tags A and B build "A,B,", and the trailing comma is then cut to give "A,B". With no
		// tags the buffer stays empty and lastIndexOf returns -1, so nothing is deleted.
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<labelList.size();i++){
			sb.append(labelList.get(i).toString());
			sb.append(",");
		}
		
		if(sb.lastIndexOf(",")>0){
			sb.deleteCharAt(sb.length()-1);
	}
		impressionTag =sb.toString();
		// The confirmed labels and tags are saved here so that InitStatus can restore them on the
		// next Show.
		currentAreaName =textView_area.getText().toString();
		currentHouseType =textView_type.getText().toString();
		currentPrice =textView_price.getText().toString();
		
		templelableList.clear();
		templelableList.addAll(labelList);
		
		mapParams.setAreaName(areaName);
		mapParams.setHouseType(houseType);
		mapParams.setMaxPrice(maxPrice);
		mapParams.setMinPrice(minPrice);
		mapParams.setOrderBy(orderBy);
		mapParams.setCityName(cityName);
		mapParams.setImpressionTag(impressionTag);
		
		// For example, an area, 不限 type, 不限 price and two tags give 2.
		conditionNumber=0;
		//计算是否有筛选条件
		if(!areaName.trim().equals("")){
			conditionNumber++;
		}
		if(!houseType.trim().equals("")){
			conditionNumber++;
		}
		if(!maxPrice.trim().equals("")||!minPrice.trim().equals("")){
			conditionNumber++;
		}
		if(!impressionTag.trim().equals("")){
			conditionNumber++;
		}
		// Only the map variant has a button to update.
		if(btn_filter_map!=null){
			SetNumber();
		} 
		if(onClickListenerF != null){
			onClickListenerF.OnClickListenerF(mapParams);
	}
	}
    /**副级列表
     * @param conditionType
     */
	@SuppressWarnings("deprecation")
	private void InitConditionWindow(int conditionType) {
		// A new overlay is built on every open, and only the latest one is kept in relativeLayout2
		// for Child_Dismiss.
		relativeLayout2 = new RelativeLayout(getContext());
		relativeLayout2.setBackgroundResource(R.color.filter_condition_background);
		maxGridView = new MaxGridView(relativeLayout2.getContext());
		// Four columns by default; the price grid switches to three.
		maxGridView.setNumColumns(4);
		maxGridView.setBackgroundResource(R.color.white);
		maxGridView.setCacheColorHint(R.color.transparent);
		maxGridView.setSelector(R.color.transparent);
		maxGridView.setGridViewHeight(DensityUtil.dip2px(context, 144));
		
		ImageView imageView = new ImageView(relativeLayout2.getContext());
            imageView.setId(imageviewId);
            
		imageView.setBackgroundResource(R.drawable.triangle_up);
		RelativeLayout.LayoutParams params_img = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The grid is as wide as the condition row and centred horizontally.
		RelativeLayout.LayoutParams rl1=new RelativeLayout.LayoutParams(lly_filter_condition.getWidth(), LayoutParams.WRAP_CONTENT);
		rl1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		switch (conditionType) {
		case 1:
			// The arrow's left edge sits at 1/6, 1/2 or 5/6 of the row width, under the tapped
			// third; for example, left 0 and width 600 give 100, 300 or 500 px. The new ImageView
			// has not been laid out yet, so its getHeight() is 0 here.
			params_img.leftMargin=lly_filter_condition.getLeft()+(lly_filter_condition.getWidth()/6);
			params_img.topMargin=lly_filter_condition.getBottom()+lly_filter.getTop()-(imageView.getHeight()/2);
			relativeLayout2.addView(imageView,params_img);
			
			rl1.addRule(RelativeLayout.BELOW,imageviewId);
			relativeLayout2.addView(maxGridView,rl1);
			maxGridView.setAdapter(areaAdapter);
			maxGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					// Unchecks the previous pick, and the loop then leaves only the tapped item
					// checked; only the summary text changes, and the query fields wait for
					// confirm.
					list1.get(currentPosition1).setChecked(false);
					currentPosition1=position;
					for(int i=0;i<list1.size();i++){
						if(i==position){
							list1.get(i).setChecked(true);
						}
						else{
							list1.get(i).setChecked(false);
						}
					}
					textView_area.setText(list1.get(position).getName());
                    Child_Dismiss();
                    areaAdapter.notifyDataSetChanged();
				}
			});
			break;
		case 2:
			params_img.leftMargin=lly_filter_condition.getLeft()+(lly_filter_condition.getWidth()/2);
			params_img.topMargin=lly_filter_condition.getBottom()+lly_filter.getTop()-(imageView.getHeight()/2);
			relativeLayout2.addView(imageView,params_img);
			
			rl1.addRule(RelativeLayout.BELOW,imageviewId);
			relativeLayout2.addView(maxGridView,rl1);
			maxGridView.setAdapter(typeAdapter);
			maxGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					list2.get(currentPosition2).setChecked(false);
					currentPosition2=position;
					for(int i=0;i<list2.size();i++){
						if(i==position){
							list2.get(i).setChecked(true);
						}
						else{
							list2.get(i).setChecked(false);
						}
					}
					textView_type.setText(list2.get(position).getName());
                    Child_Dismiss();
                    typeAdapter.notifyDataSetChanged();
				}
			});
			break;
		case 3:
			params_img.leftMargin=lly_filter_condition.getLeft()+(lly_filter_condition.getWidth()*5/6);
			params_img.topMargin=lly_filter_condition.getBottom()+lly_filter.getTop()-(imageView.getHeight()/2);
			relativeLayout2.addView(imageView,params_img);
			
			rl1.addRule(RelativeLayout.BELOW,imageviewId);
			relativeLayout2.addView(maxGridView,rl1);
			maxGridView.setNumColumns(3);
			maxGridView.setAdapter(priceAdapter);
			maxGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					list3.get(currentPosition3).setChecked(false);
					currentPosition3=position;
					for(int i=0;i<list3.size();i++){
						if(i==position){
							list3.get(i).setChecked(true);
						}
						else{
							list3.get(i).setChecked(false);
						}
					}
					textView_price.setText(list3.get(position).getName());
                    Child_Dismiss();
                    priceAdapter.notifyDataSetChanged();
				}
			});
			break;
		case 4:
			  View popView=View.inflate(relativeLayout2.getContext(),R.layout.filter_lable_popup,null);

			  // The tag popup has no arrow and is placed just below the condition row.
			  rl1.topMargin=lly_filter_condition.getBottom()+lly_filter.getTop();
			  
			  relativeLayout2.addView(popView, rl1);
			  MaxGridView gridView_label_content = (MaxGridView)popView.findViewById(R.id.gridView_label_content);
			  gridView_label_content.setGridViewHeight(DensityUtil.dip2px(context, 123));
			  gridView_label_content.setAdapter(labelAdapterContent);
			  	gridView_label_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Toggles the tapped tag and counts the checked tags; a fourth pick is
						// reverted with a toast, so at most three stay chosen.
						list4.get(position).setChecked(!list4.get(position).isChecked());
						int number=0;
						for(int i=0;i<list4.size();i++){
							if(list4.get(i).isChecked()){
								number++;
							}
						}
						if(number>3){
							list4.get(position).setChecked(false);
							Toast.makeText(context, "最多只能选择3个选项", Toast.LENGTH_SHORT).show();
						}
                        // labelList follows the final checked state. A reverted fourth pick was
                        // never added, so removing it by name changes nothing.
                        if(list4.get(position).isChecked()){
                        	labelList.add(list4.get(position).getName());
                        }
                        else{
                        	labelList.remove(list4.get(position).getName());
                        }
						setEmpty();
						labelAdapterContent.notifyDataSetChanged();
						labelAdapterResult.notifyDataSetChanged();
				}

				});
			  
			  break;
		default:
			break;
		}
		// Tapping the dimmed background outside the grid closes the sub-panel.
		relativeLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Child_Dismiss();
			}
		});  
	}

	// Styles each option by isChecked: layout_item1 is used for the single-choice grids, and any
	// other layout is drawn as a tag chip with an icon.
	private class TypeAdapter extends ArrayAdapter<Type_Programa>{
		private int mResourceId;
		public TypeAdapter(Context context, int textViewResourceId,List<Type_Programa> objects) {
			super(context,textViewResourceId,objects);
			mResourceId=textViewResourceId;
	}
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Type_Programa programa = getItem(position);
			// The cast needs context to be an Activity in order to reach its layout inflater.
			View view = ((Activity) context).getLayoutInflater().inflate(mResourceId, null);
			if(mResourceId==R.layout.layout_item1){
				TextView textView = (TextView) view.findViewById(R.id.textView_item1);
				textView.setText(programa.getName());
				if(programa.isChecked()){
					textView.setBackgroundResource(R.drawable.square_yellow);
					textView.setTextColor(Color.parseColor("#ffffff"));
				}else{
					textView.setBackgroundResource(R.drawable.square_white);
					textView.setTextColor(Color.parseColor("#666666"));
				}
			}
			else{
				TextView textView = (TextView) view.findViewById(R.id.textView_item2);
				textView.setText(programa.getName());
				if(programa.isChecked()){
					textView.setBackgroundResource(R.drawable.round_price);
					textView.setTextColor(Color.parseColor("#ffffff"));
					Drawable drawable = getResources().getDrawable(R.drawable.label_add);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(null, null, drawable, null);
				}else{
					textView.setBackgroundResource(R.drawable.round_gray);
					textView.setTextColor(Color.parseColor("#666666"));
					Drawable drawable = getResources().getDrawable(R.drawable.label_del);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(null, null, drawable, null);
				}
			}
			return view;
		}
	}
	public void SetNumber(){
		//设置筛选按钮上的条件数量
        if(conditionNumber != 0){
            // For example, 2 shows "(2)" and 0 shows an empty label.
            btn_filter_map.setText("("+conditionNumber+")");
        }
        else{
            btn_filter_map.setText("");
        }
    }

	/**
	 * 修改城市后刷新栏目数据
	 */
	public void refresh() {
		//被隐藏时筛选条件列表要先关闭
		if(this!=null){
			// Closes any sub-panel and the panel first, then reloads only if the city name differs
			// from the one stored at the last load or reset.
			if(relativeLayout2!=null&&relativeLayout2.getVisibility()==VISIBLE){
				Child_Dismiss();
			}
			Dismiss();
		}
		if(!MyApplication.CurrentCityName.equals(cityName)){//城市变更后清空条件  
			// Reloads the options for the new city before resetPrograma, which looks for the 不限
			// entries in the new lists and stores the new cityName.
			InitPrograma();
			resetPrograma();
			currentPosition1=0;
			currentPosition2=0;
			currentPosition3=0;
			if(btn_filter_map!=null){
				conditionNumber=0;
				btn_filter_map.setText("");
			}
		}
		
	}
	
	/**
	 * 隐藏筛选窗口
	 */
	public void Dismiss(){
		// Closes any open sub-panel and then detaches this view from the host; removeView ignores
		// a view that is not a child, so calling this when already closed has no effect.
		if(relativeLayout2 != null&&relativeLayout2.getVisibility()==VISIBLE){
            Child_Dismiss();
        }
		relativeLayout.removeView(this);
	}
	/**
	 * 判断筛选窗口是否已经关闭
	 * @return
	 */
	public boolean IsDismiss(){
		return getParent()==null;
	}
	/**
	 * 显示窗口
	 */
	public void Show(){
		// Dismissing first stops the view from being added while it still has a parent, which
		// would throw; InitStatus then discards any unconfirmed edits.
		Dismiss();
		relativeLayout.addView(this);
		InitStatus();
	}
	/**
	 * 设置回调触发
	 * @param onClickListenerF
	 */
	public void SetOnClickListenerF(OnClickListenerF onClickListenerF){
		this.onClickListenerF = onClickListenerF;
	}
	/**
	 * 显示子筛选窗口
	 */
	public void Child_SHow(){
		// relativeLayout2 must already be built by InitConditionWindow, which onclick always calls
		// just before this.
		this.addView(relativeLayout2, params);
	}
	/**
	 * 关闭子筛选窗口
	 */
	public void Child_Dismiss(){
		this.removeView(relativeLayout2);
	}

	@Override
	public View getRootView() {
		// Returns the host layout instead of the window's actual root.
		return relativeLayout;
	}

}
