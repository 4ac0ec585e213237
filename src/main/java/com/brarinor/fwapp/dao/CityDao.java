/*
 * Reads and writes city and parameter data in the app's SQLite database, whose file name comes
 * from the dbname string resource. Each method opens the database with openOrCreateDatabase, does
 * its work and closes it at the end of its normal path, so no connection is held between calls.
 * Add_cityDate fills the citylist table that the find and FindAll methods read. SaveChinaData and
 * Save_CityParam both write paramtable: Save_CityParam clears it first, while SaveChinaData only
 * appends. Writes run inside a transaction, so a failure partway leaves the previous rows in
 * place.
 */
package com.brarinor.fwapp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.ChinaDataInfo;
import com.brarinor.fwapp.bean.CityInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 城市基础数据
 *
 */
public class CityDao {

	/**
	 * Used only to open the database and to read the database name resource.
	 */
	private Context context;
	public CityDao(Context context)
	{
		this.context=context;
	}

	/**
	 * 保存城市列表
	 * @param lst
	 * @return
	 */
	public Boolean Add_cityDate(CityInfo lst){	
		// Every method here passes the same dbname resource to openOrCreateDatabase, so they all
		// share one database file.
		SQLiteDatabase db=this.context.openOrCreateDatabase(this.context.getResources().getString(R.string.dbname), context.MODE_PRIVATE, null);
		// The delete and all inserts share one transaction. If any insert throws,
		// setTransactionSuccessful is skipped, endTransaction rolls back, and the old city list
		// survives while false is returned.
		db.beginTransaction();	
		try
		{  
			//如果本地有数据则清除
			db.execSQL(" delete from  citylist ");
			for (int i = 0; i < lst.data.size(); i++) {
				CityInfo.Data p=lst.data.get(i);
				StringBuilder builder = new StringBuilder();
				// Column order must match the argument array below: f1 receives pinYinName, which
				// FindAllPY reads back, and lat and lng are stored as text.
				builder.append("INSERT INTO citylist(name,id,isValid,modDate,regDate,regUsersId,seqNo,version,lat,lng,f1) values(");
				builder.append("?,?,?,?,?,?,?,?,?,?,?");
				builder.append(")");			
				db.execSQL(builder.toString(), new Object[]{
						String.valueOf(p.cityName),
						p.id,
						String.valueOf(p.isValid()),
						String.valueOf(p.modDate),
						String.valueOf(p.regDate),
						String.valueOf(p.regUsersId),
						p.seqNo,
						p.version,
						String.valueOf(p.lat),
						String.valueOf(p.lng),
						String.valueOf(p.pinYinName)
				});
			}
			db.setTransactionSuccessful();
		}catch (Exception e) {
			// Returning from the catch still runs the finally block, so the transaction is ended
			// and the database closed before false reaches the caller.
			return false;
		}finally {  
			db.endTransaction();  
			db.close();
		}  		
		return true;
	}
	
	/**
	 *  查询城市名字在全局中是否存在
	 * @param name
	 * @return
	 */
	
	public Boolean find_city(String name){	
		// Stays false when no row has exactly this name; one matching row is enough to flip it,
		// and duplicates change nothing.
		Boolean a=false;
		SQLiteDatabase db=this.context.openOrCreateDatabase(this.context.getResources().getString(R.string.dbname), context.MODE_PRIVATE, null);
		Cursor result;
		String sql="SELECT  * FROM citylist where name = ?";
		result = db.rawQuery(sql, new String[]{String.valueOf(name)});
		while(result.moveToNext()){
			a=true;
		}
		result.close();
		db.close();
		return a;
	}
	
	/**
	 * 根据名字获取城市信息
	 * @param name
	 * @return
	 */
	public CityInfo.Data find_cityInfo(String name){		
		// Stays null when no row matches. With duplicate names each row overwrites b, so the last
		// row the cursor yields wins. Only name, id, lat and lng are filled; other Data fields
		// keep their defaults.
		CityInfo.Data b=null;
		SQLiteDatabase db=this.context.openOrCreateDatabase(this.context.getResources().getString(R.string.dbname), context.MODE_PRIVATE, null);
		Cursor result;
		String sql="SELECT  * FROM citylist where name = ?";
		result = db.rawQuery(sql, new String[]{String.valueOf(name)});
		while(result.moveToNext()){
			b=new CityInfo.Data();
			b.cityName=result.getString(result.getColumnIndex("name"));
			b.id=result.getInt(result.getColumnIndex("id"));
			b.lat=result.getString(result.getColumnIndex("lat"));
			b.lng=result.getString(result.getColumnIndex("lng"));
		}
		result.close();
		db.close();
		return b;
	}
	
	/**
	 * 查询匹配的城市名
	 * @param address
	 * @param cityName
	 * @return
	 */
	public String find_city(String address,String cityName){
		// The empty string is the no-match result. Every stored name is tested and a later match
		// replaces an earlier one, so the last matching row in cursor order is returned.
		String a="";
		SQLiteDatabase db=this.context.openOrCreateDatabase(this.context.getResources().getString(R.string.dbname), context.MODE_PRIVATE, null);
		Cursor result;
		String sql="SELECT  * FROM citylist";
		result = db.rawQuery(sql, null);
		while(result.moveToNext()){
			String name=result.getString(result.getColumnIndex("name"));
			//地址或城市名中包含该城市名即匹配
			if(cityName!=null && address!=null && (cityName.indexOf(name)>=0 || address.indexOf(name)>=0) ){
				a=name;
			}
		}
		result.close();
		db.close();
		return a;
	}
	
	/**
	 * 查询所有城市名
	 * @return
	 */
	public List<String> FindAllCity(){
		// One entry per citylist row in cursor order; duplicates are kept and an empty table gives
		// an empty list.
		List<String> a=new ArrayList<String>();
		SQLiteDatabase db=this.context.openOrCreateDatabase(this.context.getResources().getString(R.string.dbname), context.MODE_PRIVATE, null);
		Cursor result;
		String sql="SELECT  * FROM citylist ";
		result = db.rawQuery(sql, null);
		while(result.moveToNext()){
			a.add(result.getString(result.getColumnIndex("name")));	
		}
		result.close();
		db.close();
		return a;
	}
	/**
	 * The pinyin of every city, which Add_cityDate stores in the f1 column.
	 */
	public List<String> FindAllPY()
	{
		// Entries follow cursor order, and a row whose f1 is NULL adds a null entry.
		List<String> a = new ArrayList<>();
		SQLiteDatabase db=this.context.openOrCreateDatabase(this.context.getResources().getString(R.string.dbname), context.MODE_PRIVATE, null);
		Cursor result;
		String sql="SELECT  * FROM citylist ";
		result = db.rawQuery(sql, null);
		while(result.moveToNext()){
			a.add(result.getString(result.getColumnIndex("f1")));
		}
		result.close();
		db.close();
		return a;
	}
	
	/**
	 * 根据城市名查询城市ID
	 * @param name
	 * @return
	 */
	public int find_cityId(String name){
		// 1 is returned when no row matches, so a missing city yields the same value as a city
		// whose id is 1. With duplicate names the last row's id wins.
		int cityId=1;
		SQLiteDatabase db=this.context.openOrCreateDatabase(this.context.getResources().getString(R.string.dbname), context.MODE_PRIVATE, null);
		Cursor result;
		String sql="SELECT  * FROM citylist where name =?";
		result = db.rawQuery(sql, new String[]{String.valueOf(name)});
		while(result.moveToNext()){
			cityId=result.getInt(result.getColumnIndex("id"));
		}
		result.close();
		db.close();
		return cityId;
	}
	
	/**
	 * 根据城市名查询城市ID
	 * @param name
	 * @param cityname
	 * @return
	 */
	public int find_cityId(String name,String cityname){
		// Matches either name; if both exist, the row the cursor returns last supplies the id, and
		// 1 is returned when neither matches.
		int cityId=1;
		SQLiteDatabase db=this.context.openOrCreateDatabase(this.context.getResources().getString(R.string.dbname), context.MODE_PRIVATE, null);
		Cursor result;
		String sql="SELECT  * FROM citylist where name =? or name  =?";
		// cityname is bound first and name second; the swap has no effect because the condition is
		// an OR.
		result = db.rawQuery(sql, new String[]{String.valueOf(cityname), String.valueOf(name)});
		while(result.moveToNext()){
			cityId=result.getInt(result.getColumnIndex("id"));
		}
		result.close();
		db.close();
		return cityId;
	}
	
	public void deteleALL(){			
		// Empties citylist inside a transaction, so if execSQL throws, endTransaction rolls back
		// and the exception propagates to the caller.
		SQLiteDatabase db=this.context.openOrCreateDatabase(this.context.getResources().getString(R.string.dbname), context.MODE_PRIVATE, null);
		db.beginTransaction();	
		try
		{  
			String sql=" delete from  citylist ";
			db.execSQL(sql);
			db.setTransactionSuccessful();  
		}finally {  
			db.endTransaction();  
		}  		
		db.close();
	}

	/*保存全国省市区数据*/
	public void SaveChinaData(ChinaDataInfo lst)
	{
		// Walks provinces, their cities and each city's districts depth first, inserting one
		// paramtable row per node with codeType 'China'. Nothing is deleted first, so a second
		// call appends the whole tree again.
		SQLiteDatabase db = this.context.openOrCreateDatabase(this.context.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);
		db.beginTransaction();
		try {
			for (int i =0 ;i < lst.data.provinceAreaList.size();i++)
			{
				ChinaDataInfo.ProvinceInfo provinceInfo = lst.data.provinceAreaList.get(i);
				StringBuilder builder = new StringBuilder();
				builder.append("INSERT INTO paramtable(id,codeType,codeName,codeValue,f1,seqNo,keyid)");
				// INSERT ... SELECT with bound values inserts exactly one row. Here f1 holds the
				// parent code (father) and seqNo holds grade.
				builder.append(" select ?,'China',?,?,?,?,?");
				// keyid joins father, area and id with underscores; for example, father 10, area
				// 11 and id 5 give "10_11_5".
				db.execSQL(builder.toString(), new Object[]{
						provinceInfo.id,
						String.valueOf(provinceInfo.name),
						String.valueOf(provinceInfo.area),
						String.valueOf(provinceInfo.father),
						provinceInfo.grade,
						provinceInfo.father + "_" +provinceInfo.area+"_"+ provinceInfo.id
				});
				for (int j = 0; j < provinceInfo.cityAreaList.size(); j++)
				{
					ChinaDataInfo.CityInfo cityInfo = provinceInfo.cityAreaList.get(j);
					builder = new StringBuilder();
					builder.append("INSERT INTO paramtable(id,codeType,codeName,codeValue,f1,seqNo,keyid)");
					builder.append(" select ?,'China',?,?,?,?,?");
					db.execSQL(builder.toString(), new Object[]{
							cityInfo.id,
							String.valueOf(cityInfo.name),
							String.valueOf(cityInfo.area),
							String.valueOf(cityInfo.father),
							cityInfo.grade,
							cityInfo.father+"_" + cityInfo.area+"_" + cityInfo.id
					});
					for (int t = 0;t< cityInfo.distinctAreaList.size();t++ )
					{
						ChinaDataInfo.DistinctInfo distinctInfo = cityInfo.distinctAreaList.get(t);
						builder = new StringBuilder();
						builder.append("INSERT INTO paramtable(id,codeType,codeName,codeValue,f1,seqNo,keyid)");
						builder.append(" select ?,'China',?,?,?,?,?");
						db.execSQL(builder.toString(), new Object[]{
								distinctInfo.id,
								String.valueOf(distinctInfo.name),
								String.valueOf(distinctInfo.area),
								String.valueOf(distinctInfo.father),
								distinctInfo.grade,
								distinctInfo.father + "_" + distinctInfo.area+"_" + distinctInfo.id
						});
					}
				}
			}
			// Reached only if every insert succeeded; otherwise endTransaction discards every row
			// of the tree written so far.
			db.setTransactionSuccessful();
		}finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 保存参数数据
	 * @param lst
	 */
	public void Save_CityParam(JSONObject lst) {	
		// Rows are built from the JSON first and written afterwards, so a JSON error returns
		// before the database is touched and the existing paramtable rows stay.
		List<Object[]> params = new ArrayList<Object[]>();
		try {
			String data=lst.getString("data");
			JSONTokener jsonTokener = new JSONTokener(data);
			JSONObject tempObject = (JSONObject) jsonTokener.nextValue();
			// Each top-level key of the data object names a group, and its value is cast to a JSON
			// array of parameter objects.
			Iterator<String> keys=tempObject.keys();
			while (keys.hasNext()){  
				String key=keys.next();
				JSONArray _param=(JSONArray) tempObject.get(key);
				for (int i = 0; i < _param.length(); i++) {	
					JSONObject obj=_param.getJSONObject(i);
					
					// An empty max, min or id becomes the text "null", which numericArg turns into
					// SQL NULL.
					String value=obj.getString("codeValueMax");
					if(value.equals(""))
						value="null";
					String valueMin=obj.getString("codeValueMin");
					if(valueMin.equals(""))
						valueMin="null";
					
					String codeValue=obj.getString("codeValue");
					String codeType=obj.getString("codeType");	
					String codeName=obj.getString("codeName");	
					String seqNo=obj.getString("seqNo");	
					String cityId=obj.getString("cityId");	
					String id=obj.getString("id");
					String housingType=obj.getString("housingType");
					// getInt throws JSONException if hotTag is missing or not numeric, and that
					// abandons the whole save.
					int hottag=obj.getInt("hotTag");
					if(id.equals(""))
						id="null";
					// keyid combines the group key, id and index within the array; for example,
					// key "area", id 7 and index 2 give "area_7_2". f1 receives housingType and f2
					// hotTag as text.
					params.add(new Object[]{
							numericArg(id),
							codeType,
							codeName,
							codeValue,
							numericArg(value),
							numericArg(valueMin),
							numericArg(seqNo),
							numericArg(cityId),
							key+"_"+id+"_"+String.valueOf(i),
							housingType,
							String.valueOf(hottag)
					});
				}				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// When no rows were parsed nothing is written, so an empty response doesn't wipe the
		// stored parameters.
		if(params.size()<=0)
			return;
		SQLiteDatabase db=this.context.openOrCreateDatabase(this.context.getResources().getString(R.string.dbname), context.MODE_PRIVATE, null);
		// The clearing delete and the inserts share one transaction, so a failed insert restores
		// the previous table.
		db.beginTransaction();	
		try
		{  
			//如果本地有数据则清除
			db.execSQL(" delete from  paramtable  ");
			for (int i = 0; i < params.size(); i++) {
				
				StringBuilder builder = new StringBuilder();
				builder.append("INSERT INTO paramtable(id,codeType,codeName,codeValue,codeValueMax,codeValueMin,seqNo,cityId,keyid,f1,f2) ");	
				builder.append(" select ?,?,?,?,?,?,?,?,?,?,?");					
				db.execSQL(builder.toString(), params.get(i));
			}
			db.setTransactionSuccessful();
		}finally {  
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * Picks the binding type for a JSON string. Null, or "null" in any case after trimming, gives
	 * SQL NULL. A whole number becomes Long, then a decimal becomes Double, and anything else
	 * stays the original untrimmed string. For example, " 12 " gives 12L, "3.5" gives 3.5, and
	 * "n/a" stays "n/a".
	 */
	private static Object numericArg(String value) {
		if (value == null || "null".equalsIgnoreCase(value.trim()))
			return null;
		try {
			return Long.valueOf(value.trim());
		} catch (NumberFormatException e) {
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
		}
		return value;
	}
	
}
