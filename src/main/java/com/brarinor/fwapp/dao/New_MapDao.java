/*
 * Serves a house map screen from two stores. A SQLite database named by a string resource is
 * opened and closed inside each call and supplies city coordinates from citylist and filter
 * options from paramtable. The xUtils DbManager made in the constructor holds the saved house
 * rows. Save_MapInfo stamps each house with type "ALL" or "Filter" before saving, and most later
 * queries pick one of these two sets through a boolean flag, so a full result set and a filtered
 * one can sit side by side. House reads narrow rows to the city whose name starts with
 * MyApplication.CurrentCityName, read afresh at each call, and map reads also narrow them to a
 * latitude and longitude box.
 */
package com.brarinor.fwapp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.BaiduPoiResult;
import com.brarinor.fwapp.bean.wingli_MapInfo;
import com.brarinor.fwapp.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.ex.DbException;
import org.xutils.x;

public class New_MapDao {
    private Context context;
    /**
     * Copied once from MyApplication.CurrentCityId when the object is built, so the paramtable
     * queries keep using that city even if the current city changes later, unlike the house
     * queries, which read CurrentCityName on every call.
     */
    private int cityid;
    /**
     * xUtils manager for the house rows; the paramtable and citylist methods use their own
     * SQLiteDatabase locals, opened and closed per call, instead of this field.
     */
    private DbManager db;
    private final String TAG = "New_MapDao";

    public New_MapDao(Context context) {
        this.context = context;
        cityid = MyApplication.CurrentCityId;
        db = x.getDb(xutils_db.getDaoConfig());
    }

    /**
     * Returns the coordinates of the first citylist row whose name starts with CityName, or null
     * when no row matches or that row has an empty lat or lng. Lat and lng are stored as text and
     * parsed with Double.valueOf, and nothing here is caught, so a non-numeric value throws
     * NumberFormatException to the caller.
     */
    public LatLng get_CityLatLng(String CityName) {
        LatLng latLng = null;
        // This local db hides the DbManager field of the same name for the rest of the method.
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);
        // The appended % makes this a prefix match: with "Abc", any name beginning with "Abc"
        // fits.
        Cursor cursor = db.rawQuery("select * from citylist where name like ? ", new String[]{CityName + "%"});
        // An if rather than a loop, so only the first row the cursor yields is used and later
        // matches are ignored.
        if (cursor.moveToNext()) {
            if (!cursor.getString(cursor.getColumnIndex("lat")).isEmpty() && !cursor.getString(cursor.getColumnIndex("lng")).isEmpty()){
                Double Lat = Double.valueOf(cursor.getString(cursor.getColumnIndex("lat")));
                Double Lng = Double.valueOf(cursor.getString(cursor.getColumnIndex("lng")));
                latLng = new LatLng(Lat, Lng);
            }else{
                return null;
            }
        }

        cursor.close();
        db.close();
        if (latLng != null) {
            LogUtils.i(TAG,"查询当前城市的经纬度："+latLng.toString());
        }
        return latLng;
    }


    /*
     * 查询区域
     *
     * */
    public List<String> find_Area() {
        // Lists the codeName of each paramtable row with codeType AREA_TYPE, the cityId captured
        // at construction and f1 HOTSALE_HOUSE, highest seqNo first; an empty list means no such
        // rows or a failed query.
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = context.openOrCreateDatabase(context.getString(R.string.dbname), Context.MODE_PRIVATE, null);
        Cursor cursor = null;
        try {
            // cityid is an int, so concatenation yields a plain number, and the other conditions
            // are fixed literals.
            String sql = "SELECT * FROM paramtable where codeType ='AREA_TYPE' and cityId=" + cityid + " and f1='HOTSALE_HOUSE'" + " order by seqNo desc";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex("codeName")));
            }
        } catch (Exception e) {
            // Any exception, a missing table included, is printed and the rows read so far are
            // returned, so callers get an empty or partial list instead of an error.
            ThrowableExtension.printStackTrace(e);
        } finally {
            // The finally block closes cursor and database on every path; cursor is still null
            // when rawQuery itself threw, hence the check.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /*
     * 查询物业类型
     *
     * */
    public List<String> find_Property() {
        // Same query shape as find_Area, for codeType PROPERTY_USAGE.
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = context.openOrCreateDatabase(context.getString(R.string.dbname), Context.MODE_PRIVATE, null);
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM paramtable where codeType ='PROPERTY_USAGE' and cityId=" + cityid + " and f1='HOTSALE_HOUSE'" + " order by seqNo desc";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex("codeName")));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }


    /*
     * 查询房屋参考价格
     *
     * */
    public List<String> find_Price() {
        // Same query shape for codeType UNIT_PRICE; each returned label can be passed to
        // find_Price(String) to get its bounds.
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = context.openOrCreateDatabase(context.getString(R.string.dbname), Context.MODE_PRIVATE, null);
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM paramtable where codeType ='UNIT_PRICE' and cityId=" + cityid + " and f1='HOTSALE_HOUSE'" + " order by seqNo desc";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex("codeName")));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }


    /*
     * 查询房屋参考价格具体价格
     *
     * */
    public List<String> find_Price(String codeName) {
        // Returns the bounds of the price band labelled codeName as a flat list, max before min
        // for each matching row: one row with codeValueMax "20000" and codeValueMin "10000" gives
        // ["20000", "10000"], and no match gives an empty list.
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);
        // No order by here, so with several matching rows their order is whatever SQLite yields.
        String sql = "SELECT * FROM paramtable where codeType ='UNIT_PRICE' and cityId=" + cityid + " and f1='HOTSALE_HOUSE'" + " and codeName = ?";
        Cursor cursor = null;
        try {
            // String.valueOf turns a null codeName into the text "null" instead of binding a null.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(codeName)});
            while (cursor.moveToNext()) {
                // Two entries per row, so index 2k holds the max and 2k+1 the min of row k.
                list.add(cursor.getString(cursor.getColumnIndex("codeValueMax")));
                list.add(cursor.getString(cursor.getColumnIndex("codeValueMin")));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }


    /*
     * 查询更多条件具体值
     *
     * */
    public List<String> find_More(String codeType) {
        // Like find_Area, but codeType is a bound argument, so any paramtable category of the city
        // can be listed.
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = context.openOrCreateDatabase(context.getString(R.string.dbname), Context.MODE_PRIVATE, null);
        String sql = "SELECT * FROM paramtable where codeType =?" + " and cityId=" + cityid + " and f1='HOTSALE_HOUSE'" + " order by seqNo desc";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(codeType)});
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex("codeName")));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }



    // 添加房子信息
    public void Save_MapInfo(wingli_MapInfo info, boolean filterflag) {
        // Tags every item of info.data before saving: type becomes "Filter" when filterflag is set
        // and "ALL" otherwise, and that is the column the query methods select on. checked and
        // count are reset so that no house arrives selected.
        LogUtils.d(TAG, "刷选全部数据filterflag------" + filterflag);

        for (wingli_MapInfo.Data mWingli_MapInfo : info.data) {
            if (filterflag) {
                mWingli_MapInfo.type = "Filter";
            } else {
                mWingli_MapInfo.type = "ALL";
            }
            // 0 is the unselected state; ChangeHouseInfo_click and CancelClickHouse use 1 to mark
            // the selected house.
            mWingli_MapInfo.checked = 0;
            mWingli_MapInfo.count = "0";
        }
        try {
            // The whole list goes to one xUtils save call; a DbException is printed and the method
            // returns normally, so callers cannot tell whether rows were stored.
            db.save(info.data);
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * 搜索之后移动到搜索的位置
     */
    public LatLng getLatLng(boolean filterflag) {
        // Returns the area centre of one Filter row in the current city that has both area
        // coordinates, or null when there is none or the query fails; the query always selects
        // type Filter.
        LatLng maxlatLng = null;
        // limit 0,1 yields at most one row, so the loop below runs once at most.
        String sql = "select * from DB_houseInfo  where areaLng is not null and areaLat is not null and type ='Filter' and city like'" + MyApplication.CurrentCityName + "%' limit 0,1";
        Cursor cursor = null;
        wingli_MapInfo.Data data = null;
        try {
            cursor = db.execQuery(sql);
            LogUtils.i(TAG, "查询Filter的区域经纬度  " + sql);
            while (cursor.moveToNext()) {
                data = new wingli_MapInfo.Data();
                // getFloat narrows the stored values to float before LatLng widens them back to
                // double, so the result keeps only about seven significant digits.
                data.areaLat = cursor.getFloat(cursor.getColumnIndex("areaLat"));
                data.areaLng = cursor.getFloat(cursor.getColumnIndex("areaLng"));
                maxlatLng = new LatLng(Float.valueOf(data.areaLat), Float.valueOf(data.areaLng));
            }
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxlatLng;
    }


    /*
    *
    * 获得该城市中所有区域的名字
    * */
    public List<AllCityAreaInfo> GetAllArea(boolean filterflag) {
        // Returns one AllCityAreaInfo per distinct, non-blank area name of the chosen type in the
        // current city, with 区 removed from each name.
        List<AllCityAreaInfo> mAreaInfos = new ArrayList<>();
        String Type = "ALL";
        if (filterflag) {
            Type = "Filter";
        }

        // group by makes each name appear once; ltrim(areaname)<>'' drops names that are empty or
        // made only of spaces; a is the alias of areaname used by the null test and by the column
        // read below.
        String sql = "select areaname as a from DB_houseInfo  where city like '" + MyApplication.CurrentCityName + "%' and a is not null  and type ='" + Type + "' and ltrim(areaname)<>''" + "group by areaname ";
        LogUtils.w(TAG, "查询城市中所有区域的名字:" + sql);
        Cursor cursor = null;
        try {
            cursor = db.execQuery(sql);
            while (cursor.moveToNext()) {
                AllCityAreaInfo info = new AllCityAreaInfo();
                info.areaName = cursor.getString(cursor.getColumnIndex("a"));
                // replace removes every 区 in the name, not just a trailing one, so "X区" becomes
                // "X". GetInfoByAreaName and GetNearByLatLng append 区 again, so only names whose
                // single 区 is the last character match again when passed back to them.
                if (info.areaName.indexOf("区") != -1) {
                    info.areaName = info.areaName.replace("区", "");
                }
                mAreaInfos.add(info);
            }
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.i(TAG, "查询到所有的区域有n个：" + mAreaInfos.size());
        return mAreaInfos;
    }


    /*
    *
    * 根据区域名字获得该区域中所有的信息
    * */
    public List<wingli_MapInfo.Data> GetInfoByAreaName(String areaname, boolean filterflag) {
        // Returns every house of the chosen type in the current city whose stored areaName equals
        // areaname followed by 区, so "X" matches the stored "X区"; each result has that 区 stripped
        // again.
        List<wingli_MapInfo.Data> infoDatas = new ArrayList<>();
        String Type = "ALL";
        if (filterflag) {
            Type = "Filter";
        }

        String sql = "select * from DB_houseInfo " + "where city like '" + MyApplication.CurrentCityName + "%' and type ='" + Type + "' and areaname = ?";
        LogUtils.i(TAG, "根据区域名查找数据：" + sql);
        SqlInfo sqlInfo = new SqlInfo(sql);
        // Only the area name is bound; the city name and type are concatenated into the SQL text.
        sqlInfo.addBindArg(new KeyValue("areaname", areaname + "区"));
        Cursor cursor = null;
        try {
            cursor = db.execQuery(sqlInfo);
            while (cursor.moveToNext()) {
                wingli_MapInfo.Data mWingli_MapInfo = new wingli_MapInfo.Data();

                mWingli_MapInfo.houseId = cursor.getString(cursor.getColumnIndex("houseId"));
                mWingli_MapInfo.houseName = cursor.getString(cursor.getColumnIndex("houseName"));
                mWingli_MapInfo.id = cursor.getInt(cursor.getColumnIndex("id"));
                mWingli_MapInfo.checked = cursor.getInt(cursor.getColumnIndex("checked"));
                mWingli_MapInfo.lat = cursor.getString(cursor.getColumnIndex("lat"));
                mWingli_MapInfo.lng = cursor.getString(cursor.getColumnIndex("lng"));
                mWingli_MapInfo.price = cursor.getString(cursor.getColumnIndex("price"));
                mWingli_MapInfo.bigPicUrl = cursor.getString(cursor.getColumnIndex("bigPicUrl"));
                mWingli_MapInfo.housePreferentialId = cursor.getInt(cursor.getColumnIndex("housePreferentialId"));
                mWingli_MapInfo.houseType = cursor.getString(cursor.getColumnIndex("houseType"));
                mWingli_MapInfo.housingType = cursor.getString(cursor.getColumnIndex("housingType"));
                mWingli_MapInfo.showIcon = cursor.getInt(cursor.getColumnIndex("showIcon"));
                mWingli_MapInfo.address = cursor.getString(cursor.getColumnIndex("address"));
                mWingli_MapInfo.type = cursor.getString(cursor.getColumnIndex("type"));
                mWingli_MapInfo.areaName = cursor.getString(cursor.getColumnIndex("areaName"));
                // The equality condition in the query means areaName is never null here, so no
                // null check is needed before indexOf.
                if (mWingli_MapInfo.areaName.indexOf("区") != -1) {
                    mWingli_MapInfo.areaName = mWingli_MapInfo.areaName.replace("区", "");
                }
                mWingli_MapInfo.areaLat = cursor.getFloat(cursor.getColumnIndex("areaLat"));
                mWingli_MapInfo.areaLng = cursor.getFloat(cursor.getColumnIndex("areaLng"));
                mWingli_MapInfo.propertyType = cursor.getString(cursor.getColumnIndex("propertyType"));
                mWingli_MapInfo.impressionTag = cursor.getString(cursor.getColumnIndex("impressionTag"));


                infoDatas.add(mWingli_MapInfo);
            }
        } catch (Exception e) {
            // Every Exception is caught, so a failure partway through returns the houses read up
            // to that row.
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.i(TAG, "根据区域名查找数据：" + infoDatas.size());
        return infoDatas;
    }


    /**
     * Loads what the map shows inside the visible box. Bound holds two corners: index 0 with the
     * largest latitude and smallest longitude, index 1 with the smallest latitude and largest
     * longitude. For example, (2.0, 10.0) and (1.0, 12.0) select latitudes from 1.0 to 2.0 and
     * longitudes from 10.0 to 12.0, inclusive. Level 1 returns one row per area; levels 2 and 3
     * return up to 50 single houses; any other level leaves the SQL empty.
     */
    public List<wingli_MapInfo.Data> GetHouseAreaInfo(LatLng cameraLatLng, int loadLev, List<LatLng> Bound, boolean filterflag) {
        List<wingli_MapInfo.Data> infoDatas = new ArrayList<>();
        String type = "ALL";
        if (filterflag) {
            type = "Filter";
        }
        String sql = "";
        // Level 1 tests the area centre, not the house position, so an area is listed when its
        // centre lies in the box. With select * and group by, the other columns come from one row
        // SQLite picks in each group. For a1, camera (1.0, 1.0) and centre (1.3, 1.4) give 0.09 +
        // 0.16 = 0.25 square degrees.
        if (loadLev == 1) {
            // 按区域分组统计，并按与地图中心的距离计算 a1
            sql = "select * ," +
                    "count(*) as mcount ," +
                    "((" + cameraLatLng.latitude + "-arealat)*(" + cameraLatLng.latitude + "-arealat) + (" + cameraLatLng.longitude + "-arealng)*(" + cameraLatLng.longitude + "-arealng)) a1 " +
                    "from DB_houseInfo " +
                    "where city like '" + MyApplication.CurrentCityName + "%' and " +
                    "type ='" + type + "' and arealat>=" + Bound.get(1).latitude + " and arealat <=" + (Bound.get(0).latitude) + " and arealng >=" + Bound.get(0).longitude + " and arealng <=" + Bound.get(1).longitude +
                    " group by areaName";
            LogUtils.d(TAG, "地图级别小" + sql);
        } else if (loadLev == 2 || loadLev == 3) {
            // Levels 2 and 3 test each house's own lat and lng and stop at 50 rows with no order,
            // so SQLite decides which 50 appear when more fit.
            sql = "select *  " +
                    "from DB_houseInfo " +
                    "where city like '" + MyApplication.CurrentCityName + "%' and " +
                    "type ='" + type + "' and lat>=" + Bound.get(1).latitude + " and lat <=" + (Bound.get(0).latitude) + " and lng >=" + Bound.get(0).longitude + " and lng <=" + Bound.get(1).longitude + " limit 0,50";

            LogUtils.d(TAG, "地图级别大" + sql);
        }
        Cursor cursor = null;
        try {
            cursor = db.execQuery(sql);
            while (cursor.moveToNext()) {
                wingli_MapInfo.Data mWingli_MapInfo = new wingli_MapInfo.Data();

                mWingli_MapInfo.houseId = cursor.getString(cursor.getColumnIndex("houseId"));
                mWingli_MapInfo.houseName = cursor.getString(cursor.getColumnIndex("houseName"));
                mWingli_MapInfo.id = cursor.getInt(cursor.getColumnIndex("id"));
                mWingli_MapInfo.checked = cursor.getInt(cursor.getColumnIndex("checked"));
                mWingli_MapInfo.lat = cursor.getString(cursor.getColumnIndex("lat"));
                mWingli_MapInfo.lng = cursor.getString(cursor.getColumnIndex("lng"));
                mWingli_MapInfo.price = cursor.getString(cursor.getColumnIndex("price"));
                mWingli_MapInfo.bigPicUrl = cursor.getString(cursor.getColumnIndex("bigPicUrl"));
                mWingli_MapInfo.housePreferentialId = cursor.getInt(cursor.getColumnIndex("housePreferentialId"));
                mWingli_MapInfo.houseType = cursor.getString(cursor.getColumnIndex("houseType"));
                mWingli_MapInfo.housingType = cursor.getString(cursor.getColumnIndex("housingType"));
                mWingli_MapInfo.showIcon = cursor.getInt(cursor.getColumnIndex("showIcon"));
                mWingli_MapInfo.address = cursor.getString(cursor.getColumnIndex("address"));
                mWingli_MapInfo.type = cursor.getString(cursor.getColumnIndex("type"));
                mWingli_MapInfo.areaName = cursor.getString(cursor.getColumnIndex("areaName"));
                // Here areaName is checked for null, since the box query puts no condition on it.
                if (mWingli_MapInfo.areaName != null && mWingli_MapInfo.areaName.indexOf("区") != -1) {
                    mWingli_MapInfo.areaName = mWingli_MapInfo.areaName.replace("区", "");
                }
                mWingli_MapInfo.areaLat = cursor.getFloat(cursor.getColumnIndex("areaLat"));
                mWingli_MapInfo.areaLng = cursor.getFloat(cursor.getColumnIndex("areaLng"));
                mWingli_MapInfo.propertyType = cursor.getString(cursor.getColumnIndex("propertyType"));
                mWingli_MapInfo.impressionTag = cursor.getString(cursor.getColumnIndex("impressionTag"));

                // Level 1 rows take the group size from mcount. Level 2 and 3 rows take the stored
                // count column, which Save_MapInfo sets to "0".
                if (loadLev == 2 || loadLev == 3) {
                    mWingli_MapInfo.count = cursor.getString(cursor.getColumnIndex("count"));
                } else {
                    mWingli_MapInfo.count = cursor.getString(cursor.getColumnIndex("mcount"));
                }
                infoDatas.add(mWingli_MapInfo);
            }
        } catch (DbException | android.database.sqlite.SQLiteException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.v(TAG, "正常加载的长度：" + infoDatas.size());
        return infoDatas;
    }

    /*
    *
    * 搜索的时候第二级别的查找的房源附近的一个房源的点 -
    * */
    public LatLng GetNearByLatLng(LatLng cameraLatLng, String areaName, boolean ishandle) {
        // Finds the house of the chosen type in the area named areaName plus 区 whose lat and lng
        // lie nearest the camera, and returns its coordinates, or null when none has coordinates
        // in that area.
        String type = "ALL";
        if (ishandle) {
            type = "Filter";
        }
        // Distance is the squared difference in degrees, with latitude and longitude weighted
        // equally. Ordering by a1 ascending with limit 0,1 keeps only the closest row; for
        // example, a house 0.3 north and 0.4 east of the camera scores 0.25.
        String sql = "select* ,((" + cameraLatLng.latitude + "-lat)*(" + cameraLatLng.latitude + "-lat) + (" + cameraLatLng.longitude + "-lng)*(" + cameraLatLng.longitude + "-lng)) as a1  from DB_houseInfo " +
                " tab where lng is not null and lat is not null and type ='" + type + "' and city like'" + MyApplication.CurrentCityName + "%'" + " and areaName = ? order by a1 asc limit 0,1";
        SqlInfo sqlInfo = new SqlInfo(sql);
        sqlInfo.addBindArg(new KeyValue("areaName", areaName + "区"));
        Cursor cursor = null;
        LatLng latLng = null;
        try {
            LogUtils.w(TAG, "sssss查询最近的一个位置的sql：" + sql);
            cursor = db.execQuery(sqlInfo);

            while (cursor.moveToNext()) {
                // lat and lng are read as text and parsed; a non-numeric value throws
                // NumberFormatException, which the DbException catch below does not cover.
                Double Lat = Double.valueOf(cursor.getString(cursor.getColumnIndex("lat")));
                Double Lng = Double.valueOf(cursor.getString(cursor.getColumnIndex("lng")));
                latLng = new LatLng(Lat, Lng);
            }
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (latLng != null) {
            LogUtils.d(TAG, "第二级别 --查找最近的点：" + latLng.toString());
        }
        return latLng;
    }

    /**
     * Returns single houses inside Bound, using the same corner order as GetHouseAreaInfo. Levels
     * 1 and 2 cap the result at 50 rows; level 3 returns all matches, newest id first. Only the
     * basic fields and count are filled in; areaName, area coordinates, propertyType and
     * impressionTag keep their defaults.
     */
    public List<wingli_MapInfo.Data> Get_houseInfo(LatLng cameraLatLng, int loadLev, List<LatLng> Bound, boolean filterflag) {
        List<wingli_MapInfo.Data> infoDatas = new ArrayList<>();
        String type = "ALL";
        if (filterflag) {
            type = "Filter";
        }

        String sql = "";
        if (loadLev == 1 || loadLev == 2) {
            // Levels 1 and 2 add the squared camera distance a1 as an extra column; the limit of
            // 50 applies without any order by.
            sql = "select *," +
                    "((" + cameraLatLng.latitude + "-lat)*(" + cameraLatLng.latitude + "-lat) + (" + cameraLatLng.longitude + "-lng)*(" + cameraLatLng.longitude + "-lng)) a1 " +
                    "from DB_houseInfo " +
                    "where city like '" + MyApplication.CurrentCityName + "%' and " +
                    "type ='" + type + "' and lat>=" + Bound.get(1).latitude + " and lat <=" + Bound.get(0).latitude + " and lng >=" + Bound.get(0).longitude + " and lng <=" + Bound.get(1).longitude + " limit 0,50";
        } else if (loadLev == 3) {
            // Level 3 has no row limit, so a wide box can return every matching house of the city.
            sql = "select * " +
                    "from DB_houseInfo " +
                    "where city like '" + MyApplication.CurrentCityName + "%' and " +
                    "type ='" + type + "' and lat>=" + Bound.get(1).latitude + " and lat <=" + (Bound.get(0).latitude) + " and lng >=" + Bound.get(0).longitude + " and lng <=" + Bound.get(1).longitude + " order by id desc";
        }
        Cursor cursor = null;
        try {
            cursor = db.execQuery(sql);
            while (cursor.moveToNext()) {
                wingli_MapInfo.Data mWingli_MapInfo = new wingli_MapInfo.Data();

                mWingli_MapInfo.houseId = cursor.getString(cursor.getColumnIndex("houseId"));
                mWingli_MapInfo.houseName = cursor.getString(cursor.getColumnIndex("houseName"));
                mWingli_MapInfo.id = cursor.getInt(cursor.getColumnIndex("id"));
                mWingli_MapInfo.checked = cursor.getInt(cursor.getColumnIndex("checked"));
                mWingli_MapInfo.lat = cursor.getString(cursor.getColumnIndex("lat"));
                mWingli_MapInfo.lng = cursor.getString(cursor.getColumnIndex("lng"));
                mWingli_MapInfo.price = cursor.getString(cursor.getColumnIndex("price"));
                mWingli_MapInfo.bigPicUrl = cursor.getString(cursor.getColumnIndex("bigPicUrl"));
                mWingli_MapInfo.housePreferentialId = cursor.getInt(cursor.getColumnIndex("housePreferentialId"));
                mWingli_MapInfo.houseType = cursor.getString(cursor.getColumnIndex("houseType"));
                mWingli_MapInfo.housingType = cursor.getString(cursor.getColumnIndex("housingType"));
                mWingli_MapInfo.showIcon = cursor.getInt(cursor.getColumnIndex("showIcon"));
                mWingli_MapInfo.address = cursor.getString(cursor.getColumnIndex("address"));
                mWingli_MapInfo.type = cursor.getString(cursor.getColumnIndex("type"));
                // count comes from the stored column at every level, not from a grouping.
                mWingli_MapInfo.count = cursor.getString(cursor.getColumnIndex("count"));

                infoDatas.add(mWingli_MapInfo);
            }
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return infoDatas;
    }

    /*
    *
    * 搜索的时候第一级别的查找的房源附近的一个房源的点 -
    * */
    public LatLng find_nearby_latlng(LatLng cameraLatLng, boolean ishandle) {
        // Same nearest-house search as GetNearByLatLng, over the whole current city with no area
        // condition; returns null when no house has coordinates.
        String type = "ALL";
        if (ishandle) {
            type = "Filter";
        }
        String sql = "select * ,((" + cameraLatLng.latitude + "-lat)*(" + cameraLatLng.latitude + "-lat) + (" + cameraLatLng.longitude + "-lng)*(" + cameraLatLng.longitude + "-lng)) as a1 from DB_houseInfo " +
                " tab where lng is not null and lat is not null and type ='" + type + "' and city like'" + MyApplication.CurrentCityName + "%'" + " order by a1 asc limit 0,1";
        Cursor cursor = null;
        LatLng latLng = null;
        try {
            LogUtils.w(TAG, "查询最近的一个位置的sql：" + sql);
            cursor = db.execQuery(sql);

            while (cursor.moveToNext()) {
                Double Lat = Double.valueOf(cursor.getString(cursor.getColumnIndex("lat")));
                Double Lng = Double.valueOf(cursor.getString(cursor.getColumnIndex("lng")));
                latLng = new LatLng(Lat, Lng);
            }
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (latLng != null) {
            LogUtils.d(TAG, "第一级别的地图查找附近的点" + latLng.toString());
        }
        return latLng;
    }

    /*
    *
    * 搜索的时候第一级别的查找的房源附近的一个房源的点 -  根据区域位置来的
    * */
    public LatLng find_nearby_Arealatlng(LatLng cameraLatLng, boolean ishandle) {
        String type = "ALL";
        if (ishandle) {
            type = "Filter";
        }
        // Measures distance to each row's area centre and returns the closest centre, so all
        // houses of one area lead to the same point.
        String sql = "select * ,((" + cameraLatLng.latitude + "-areaLat)*(" + cameraLatLng.latitude + "-areaLat) + (" + cameraLatLng.longitude + "-areaLng)*(" + cameraLatLng.longitude + "-areaLng)) as a1 from DB_houseInfo " +
                " tab where areaLng is not null and areaLat is not null and type ='" + type + "' and city like'" + MyApplication.CurrentCityName + "%'" + " order by a1 asc limit 0,1";
        Cursor cursor = null;
        LatLng latLng = null;
        try {
            LogUtils.e(TAG, "查询最近的一个区域位置的sql：" + sql);
            cursor = db.execQuery(sql);

            while (cursor.moveToNext()) {
                // The area coordinates are read as text and parsed to Double, so they keep full
                // precision, unlike getLatLng, which reads them with getFloat.
                Double Lat = Double.valueOf(cursor.getString(cursor.getColumnIndex("areaLat")));
                Double Lng = Double.valueOf(cursor.getString(cursor.getColumnIndex("areaLng")));
                latLng = new LatLng(Lat, Lng);
            }
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (latLng != null) {
            LogUtils.d(TAG, "第一级别的地图查找附近的点" + latLng.toString());
        }
        return latLng;
    }


    /**
     * Drops the whole table mapped to wingli_MapInfo.Data, so rows of both the ALL and Filter
     * sets, for every city, are removed whatever filterflag says.
     */
    public void delete_houseInfo(boolean filterflag) {
        try {
            db.dropTable(wingli_MapInfo.Data.class);
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //查询数据有多少个
    public int Get_houseCount(boolean filterflag) {
        // Counts rows of the chosen type in the current city through the xUtils selector; the long
        // result is cast to int, and 0 is returned when the query fails.
        int count = 0;
        String current_type = "ALL";
        if (filterflag) {
            current_type = "Filter";
        }

        try {
            // The expr text goes into the WHERE clause as written, with the city name and type
            // concatenated in.
            count = (int) db.selector(wingli_MapInfo.Data.class).expr("city like '" + MyApplication.CurrentCityName + "%' and type = '" + current_type + "'").count();
            LogUtils.d(TAG, "city like '" + MyApplication.CurrentCityName + "%' and type = '" + current_type + "'" + "count:" + count);
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return count;
    }


    /*
         * 更新选中效果  sqlite 版本
        * */
    public void ChangeHouseInfo_click(String houseID, boolean filter) {
        // Makes houseID the selected house of the chosen type. It first clears checked in the
        // current city, then sets it on rows with that houseId. Run in the other order, the
        // clearing update would undo the new mark for a house in the current city. The second
        // update has no city condition, so every row of that type with the houseId is marked. The
        // two statements run separately; if only the first succeeds, no house in the city stays
        // checked.
        String type = "ALL";
        if (filter) {
            type = "Filter";
        }

        String checkone = "update DB_houseInfo set checked = 0 where type ='" + type + "' and city like'" + MyApplication.CurrentCityName + "%' and checked = 1";
        String checktwo = "update DB_houseInfo set checked = 1 where type ='" + type + "' and houseId = ?";
        SqlInfo checktwoInfo = new SqlInfo(checktwo);
        checktwoInfo.addBindArg(new KeyValue("houseId", houseID));
        try {
            db.executeUpdateDelete(checkone);
            db.executeUpdateDelete(checktwoInfo);
            // These logs run after both updates and show the second statement with its ? unfilled.
            LogUtils.d(TAG, "更新checked sql1:" + checkone);
            LogUtils.d(TAG, "更新checked sql2:" + checktwo);
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /*
          * 取消修改选中的效果
         * */
    public void CancelClickHouse(boolean filter) {
        // Clears the checked mark on every row of the chosen type, in all cities, since there is
        // no city condition.
        String sql = "update DB_houseInfo set checked = " + 0 + " where type ='" + (filter ? "Filter" : "ALL") + "'" + "and checked =1";
        try {
            db.executeUpdateDelete(sql);
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /*
    * 根据houseID查找项目
    * */
    public wingli_MapInfo.Data Get_houseInfo(String houseId) {
        // Searches the ALL set only and returns the first row with this houseId, or null when none
        // matches or the query fails.
        wingli_MapInfo.Data infoDatas = null;
        try {
            infoDatas = db.selector(wingli_MapInfo.Data.class).where("type", "=", "ALL").and("houseId", "=", houseId).findFirst();
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return infoDatas;
    }

    //search方法
    public BaiduPoiResult searchNearbyPos(LatLng latLng, double row,String houseName) {
        // Collects houses in the current city whose coordinates lie strictly inside a square of
        // half-width row degrees around latLng, leaving out those named houseName. For example,
        // latLng (1.0, 2.0) with row 0.01 keeps latitudes between 0.99 and 1.01 and longitudes
        // between 1.99 and 2.01. There is no type condition, so a house saved in both ALL and
        // Filter appears once for each. Rows with a null houseName also drop out, because a
        // comparison with NULL is never true in SQL.
        BaiduPoiResult baiduPoiResult = new BaiduPoiResult();
        List<BaiduPoiResult.BaiduPoiInfo> baiduPoiInfos = new ArrayList<>();

        String sql = "select * from DB_houseInfo where  lat is not null and lng is not null  and city like'" + MyApplication.CurrentCityName + "%' and " + (latLng.latitude - row) + "< lat and lat < " + (latLng.latitude + row) + " and " + (latLng.longitude - row) + "< lng and  lng <" + (latLng.longitude + row) + " and houseName <> ?";
        LogUtils.i(TAG,"poi:" + sql);
        SqlInfo sqlInfo = new SqlInfo(sql);
        sqlInfo.addBindArg(new KeyValue("houseName", houseName));
        Cursor cursor = null;
        try {
            cursor = db.execQuery(sqlInfo);
            LogUtils.i(TAG,"poi:" + cursor.getCount());
            while (cursor.moveToNext()) {
                PoiInfo poiInfo = new PoiInfo();

                Double Lat = Double.valueOf(cursor.getString(cursor.getColumnIndex("lat")));
                Double Lng = Double.valueOf(cursor.getString(cursor.getColumnIndex("lng")));
                poiInfo.location = new LatLng(Lat, Lng);
                String propertyTye = cursor.getString(cursor.getColumnIndex("propertyType"));
                String price = cursor.getString(cursor.getColumnIndex("price"));
                String houseId = cursor.getString(cursor.getColumnIndex("houseId"));
                poiInfo.name = cursor.getString(cursor.getColumnIndex("houseName"));
                // BaiduPoiInfo is an inner class, so each item is created through the result
                // object that will hold it.
                BaiduPoiResult.BaiduPoiInfo baiduPoiInfo = baiduPoiResult.new BaiduPoiInfo();
                baiduPoiInfo.setInfo(poiInfo);
                // Each item starts unchecked; price, property type and house id are carried
                // alongside the Baidu PoiInfo for the caller.
                baiduPoiInfo.setCheak(false);
                baiduPoiInfo.setPropertyTye(propertyTye);
                baiduPoiInfo.setPrice(price);
                baiduPoiInfo.setHouseId(houseId);
                baiduPoiInfos.add(baiduPoiInfo);
            }
        } catch (DbException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The list is attached even when empty or cut short by a caught DbException, so callers
        // always receive a result object, never null.
        baiduPoiResult.setBaiduPoiInfos(baiduPoiInfos);
        return baiduPoiResult;

    }
}
