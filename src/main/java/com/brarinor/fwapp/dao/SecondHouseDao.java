/*
 * Reads filter options for house listings from the SQLite table paramtable in the database named
 * by R.string.dbname, and each method opens that database itself. Every query is limited to rows
 * whose f1 column equals housingType. Get_listInfo(codeType) turns one option type into TypePrice
 * rows. The no-argument overload lists three fixed categories, each carrying a codeType in its
 * value field. The map overload takes such a list and collects each category's codeName values
 * under its display name. The find_ methods map a chosen name or value back to a codeValue or to
 * min/max bounds.
 */
package com.brarinor.fwapp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.SecondHouseActivity.TypePrice;
import com.brarinor.fwapp.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondHouseDao {

	private Context context;
	private String housingType;
	private String more_type;

	/**
	 * housingType is bound to the f1 column in every query, so each instance sees one housing
	 * type's rows only.
	 */
	public SecondHouseDao(Context context, String housingType) {
		this.context = context;
		this.housingType = housingType;
	}

	// 查询集合
	public List<TypePrice> Get_listInfo(String codeType) {
		List<TypePrice> list = new ArrayList<TypePrice>();
		SQLiteDatabase database = context.openOrCreateDatabase(context
				.getResources().getString(R.string.dbname),
				Context.MODE_PRIVATE, null);
		LogUtils.d("housingType1========"+housingType);
		// The city id is concatenated into the SQL, while f1 and codeType are bound parameters.
		// With codeType fixed, the sort amounts to seqNo descending.
		String sql = "SELECT * FROM paramtable where cityId="+MyApplication.CurrentCityId+" and f1=? and codeType = ? order by codeType,seqNo desc";
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(housingType), String.valueOf(codeType)});
		while (cursor.moveToNext()) {
			TypePrice price = new TypePrice();
			price.name = cursor.getString(cursor.getColumnIndex("codeName"));
			// Only AREA_TYPE, PROPERTY_USAGE and TOTAL_PRICE rows are added, so any other codeType
			// yields an empty list. Only TOTAL_PRICE rows also get max and min.
			if(cursor.getString(cursor.getColumnIndex("codeType")).equals("AREA_TYPE"))
			{
				list.add(price);
			}
			else if(cursor.getString(cursor.getColumnIndex("codeType")).equals("PROPERTY_USAGE"))
			{
				list.add(price);
			}
			else if(cursor.getString(cursor.getColumnIndex("codeType")).equals("TOTAL_PRICE"))
			{
				price.max = cursor.getFloat(cursor.getColumnIndex("codeValueMax"));
				price.min = cursor.getFloat(cursor.getColumnIndex("codeValueMin"));
				list.add(price);
			}
		}
		cursor.close();
		database.close();
		return list;
	}

	// 查询集合(more)
	public List<TypePrice> Get_listInfo() {
		List<TypePrice> list = new ArrayList<TypePrice>();
		// Parallel arrays: type_arr[i] is the display name and type[i] the matching codeType, so
		// both must keep the same length and order.
		String[] type_arr = {"\u6392\u5e8f", "\u6237\u578b", "\u9762\u79ef"};
		String[] type = {"SEQNO","UNIT_TYPE","MIANJI"};
		for(int i = 0; i < type.length; i++)
		{
			TypePrice price = new TypePrice();
			price.name = type_arr[i];
			// value holds the codeType that the map overload later queries.
			price.value = type[i];
			list.add(price);
		}
		return list;
	}
	// 查询集合(more)
	public Map<String, List<String>> Get_listInfo(List<TypePrice> list_b4) {
		// Keyed by each category's display name, so duplicate names overwrite earlier entries, and
		// a HashMap keeps no order.
		Map<String, List<String>> right = new HashMap<String, List<String>>();
		SQLiteDatabase database = context.openOrCreateDatabase(context
				.getResources().getString(R.string.dbname),
				Context.MODE_PRIVATE, null);
		// Runs one query per category and closes each cursor before the next; the database is
		// closed once after the loop.
		for(int i = 0; i < list_b4.size(); i++)
		{
			String sql = "SELECT * FROM paramtable where cityId="+MyApplication.CurrentCityId+" and f1=? and codeType = ? order by codeType,seqNo desc";
			Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(housingType), String.valueOf(list_b4.get(i).value)});
			List<String> item = new ArrayList<String>();
			while (cursor.moveToNext()) {
				item.add(cursor.getString(cursor.getColumnIndex("codeName")));
			}
			right.put(list_b4.get(i).name,item);
			cursor.close();
		}
		database.close();
		return right;
	}
	// 通过codeValue找到paramtable表中面积的最大最小值
	public Map<String, String> find_min2maxArea(String value) {
		SQLiteDatabase database = context.openOrCreateDatabase(
				context.getResources().getString(R.string.dbname),
				Context.MODE_PRIVATE, null);
		Cursor cursor = database.rawQuery(
				"select * from paramtable where codeType = 'MIANJI'and f1=? and codeValue = ?",
				new String[]{String.valueOf(housingType), String.valueOf(value)});
		Map<String, String> map = new HashMap<String, String>();
		// When several rows match, the last one wins; with none, the map comes back empty.
		while (cursor.moveToNext()) {
			// Stripping ".0" turns a whole float such as 50.0 into "50".
			map.put("minArea", String.valueOf(
					cursor.getFloat(cursor.getColumnIndex("codeValueMin")))
					.replace(".0", ""));
			map.put("maxArea", String.valueOf(
					cursor.getFloat(cursor.getColumnIndex("codeValueMax")))
					.replace(".0", ""));
		}
		return map;
	}
	// 通过codeName找到paramtable表中户型的最大最小值
	public Map<String, String> find_min2maxHouseType(String value) {
		SQLiteDatabase database = context.openOrCreateDatabase(
				context.getResources().getString(R.string.dbname),
				Context.MODE_PRIVATE, null);
		Cursor cursor = database.rawQuery(
				"select * from paramtable where codeType = 'UNIT_TYPE' and f1=? and codeName = ?",
				new String[]{String.valueOf(housingType), String.valueOf(value)});
		Map<String, String> map = new HashMap<String, String>();
		// Same rules as the area lookup, but matched on codeName under the minHouse and maxHouse
		// keys.
		while (cursor.moveToNext()) {
			map.put("minHouse", String.valueOf(
					cursor.getFloat(cursor.getColumnIndex("codeValueMin")))
					.replace(".0", ""));
			map.put("maxHouse", String.valueOf(
					cursor.getFloat(cursor.getColumnIndex("codeValueMax")))
					.replace(".0", ""));
		}
		return map;
	}
	// 通过codeName找到paramtable表中物业类型的codeValue值
		public Map<String, String> find_propertyUsage(String value) {
			SQLiteDatabase database = context.openOrCreateDatabase(
					context.getResources().getString(R.string.dbname),
					Context.MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery(
					"select * from paramtable where codeType = 'PROPERTY_USAGE' and f1=? and codeName = ?",
					new String[]{String.valueOf(housingType), String.valueOf(value)});
			Map<String, String> map = new HashMap<String, String>();
			while (cursor.moveToNext()) {
				// Holds the trimmed codeValue of the last matching row, or stays empty if nothing
				// matches.
				map.put("propertyUsage_value", cursor.getString(cursor.getColumnIndex("codeValue")).trim());
			}
			return map;
		}
	// 通过codeName找到paramtable表中排序的codeValue值
	public String find_OrderByCodeValue(String value) {
		SQLiteDatabase database = context.openOrCreateDatabase(
				context.getResources().getString(R.string.dbname),
				Context.MODE_PRIVATE, null);
		Cursor cursor = database.rawQuery("select * from paramtable where codeType = 'SEQNO' and f1=? and codeName = ?",
				new String[]{String.valueOf(housingType), String.valueOf(value)});
		// Returns "" when nothing matches; the break keeps only the first row's trimmed codeValue.
		String rtn = "";
		while (cursor.moveToNext()) {
			rtn = cursor.getString(cursor.getColumnIndex("codeValue")).trim();
			break;
		}
		return rtn;
	}
}
