/*
 * Caches house listings for map screens in one SQLite table, houseinfo, and answers the map's
 * queries from that cache. Rows are split by the type column: most methods use the MapType given
 * at construction, while the second-hand update writes 'secmap' and 'areamap' rows and the filter
 * group works only on 'filternewmap' rows. Which marker is selected is kept in the checked column,
 * and the change methods clear the old selection before marking the new one. The city usually
 * comes from MyApplication.CurrentCityName rather than from a parameter, so it must match the city
 * whose rows were saved. Every query method opens the database named by R.string.dbname, runs its
 * statements and closes the cursor and database before it returns.
 */
package com.brarinor.fwapp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.MapSecondHouseInfo;
import com.brarinor.fwapp.bean.wingli_MapInfo;
import com.brarinor.fwapp.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MapDao {
    /**
     * Used only to resolve the database name resource and to open that database. It is held for
     * the object's lifetime.
     */
    private Context context;
    /**
     * This value is written into the type column on save and used as the type filter by the
     * methods without a fixed type. The values "secmap" and "newmap" also choose extra filters,
     * the sort order and how f1 and f3 are read back; any other value gets neither branch.
     */
    private String MapType;

    /**
     * Both arguments are stored without checks. Several readers call equals on MapType, so it must
     * not be null for them.
     */
    public MapDao(Context context, String MapType) {
        this.context = context;
        this.MapType = MapType;
    }

    /**
     * 获取城市经纬度
     */
    public LatLng get_CityLatLng(String CityName) {
        // Returns null when citylist has no row with this name, or when the row's lat or lng text
        // is empty. Otherwise both texts are parsed; for example "31.23" and "121.47" give
        // LatLng(31.23, 121.47).
        LatLng result = null;
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("select * from citylist where name = ?", new String[]{String.valueOf(CityName)});
        // Only the first matching row is read, even if several rows share the name.
        if (c.moveToNext()) {
            if (c.getString(c.getColumnIndex("lat")).isEmpty() || c.getString(c.getColumnIndex("lng")).isEmpty()) {
                result = null;
            } else {
                result = new LatLng(Double.valueOf(c.getString(c.getColumnIndex("lat"))),
                        Double.valueOf(c.getString(c.getColumnIndex("lng"))));
            }
        }
        c.close();
        db.close();
        return result;
    }

    /**
     * Removes only this MapType's rows for the given city, so other map types and other cities
     * stay cached. Calling it before Save_MapInfo turns the save into a replace of that city's
     * set.
     */
    public void delete_houseInfo(String cityname) {
        //删除原有数据
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        // The delete commits only once setTransactionSuccessful has run; if execSQL throws,
        // endTransaction rolls it back and the exception reaches the caller.
        db.beginTransaction();
        try {
            db.execSQL(" delete from  houseinfo where cityname = ? and type = ?",
                    new Object[]{String.valueOf(cityname), String.valueOf(MapType)});
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction(); // 处理完成
        }
        db.close();
    }

    /**
     * 保存楼盘信息
     */
    public void Save_MapInfo(String CityName, wingli_MapInfo houseInfo) {
        // All items of houseInfo.data are inserted in one transaction. If any insert throws,
        // setTransactionSuccessful is skipped, endTransaction rolls the whole batch back, and the
        // exception propagates.
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        db.beginTransaction();
        try {
            for (int i = 0; i < houseInfo.data.size(); i++) {
                wingli_MapInfo.Data Info = houseInfo.data.get(i);
                // id and housePreferentialId are spliced into the SQL text as numbers, while the
                // other values are bound through String.valueOf. checked starts at 0 and type gets
                // MapType. f1 holds showIcon, f2 holds areaName and f3 holds address; the readers
                // below depend on these positions. keyid joins the item's id and its list index,
                // so id 7 at index 3 gives "7_3".
                db.execSQL("INSERT INTO houseinfo(id,houseId ," +
                        "houseName ," +
                        "price  ," +
                        "lat ," +
                        "lng ," +
                        "cityname ," +
                        "keyid," +
                        "bigPicUrl," +
                        "housePreferentialId," +
                        "houseType," +
                        "housingType," +
                        "checked," +
                        "type," +
                        "f1," +
                        "f2," +
                        "f3)" +
                        "values(" + Info.id + "," +
                        "?," +
                        "?," +
                        "?," +
                        "?," +
                        "?," +
                        "?," +
                        "?," +
                        "?," +
                        Info.housePreferentialId + "," +
                        "?," +
                        "?,0,?," +
                        "?," +
                        "?," +
                        "?)",
                        new Object[]{String.valueOf(Info.houseId), String.valueOf(Info.houseName),
                                String.valueOf(Info.price), String.valueOf(Info.lat), String.valueOf(Info.lng),
                                String.valueOf(CityName), Info.id + "_" + i, String.valueOf(Info.bigPicUrl),
                                String.valueOf(Info.houseType), String.valueOf(Info.housingType),
                                String.valueOf(MapType), String.valueOf(Info.showIcon),
                                String.valueOf(Info.areaName), String.valueOf(Info.address)});
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction(); // 处理完成
        }
        db.close();
    }

    /**
     * 查询楼盘信息
     */
    public List<wingli_MapInfo.Data> Get_houseInfo(LatLng position, int type, List<LatLng> MoveMoveBounds) {
        // An empty list comes back when no row matches.
        List<wingli_MapInfo.Data> result = new ArrayList<wingli_MapInfo.Data>();
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        // Callers must pass type 1, 2 or 3; any other value leaves sql empty and args null.
        String sql = "";
        String[] args = null;
        String ztsql = "";
        // By default the rows are ordered by a1, the squared offset from position.
        String orderby = "a1";
        // For "secmap", only rows with a non-null, non-'0' housingType and houseType '1' qualify.
        // Those rows are ordered by housingType read as an integer, largest first, instead of by
        // distance.
        if (MapType.equals("secmap")) {
            ztsql = " and housingType<>'0' and housingType is not null and houseType ='1'";
            orderby = "a2 desc";
        }
        if (type == 1 || type == 2) {   //屏幕范围内按距屏幕中心点的距离排序（二手房按套数排序）取前50条

            // a1 is the squared difference in degrees, not a distance in metres. For example,
            // centre (31.2, 121.5) and row (31.0, 121.4) give 0.04 + 0.01 = 0.05. The box reads
            // the upper latitude and lower longitude from MoveMoveBounds.get(0), and the lower
            // latitude and upper longitude from get(1), so the list needs those two corners in
            // that order.
            sql = "select * ," +
                    "cast(housingType as integer) as a2," +
                    "((" + position.latitude + "-lat)*(" + position.latitude + "-lat) + (" + position.longitude + "-lng)*(" + position.longitude + "-lng)) a1 " +
                    "from houseinfo  where " +
                    "cityname = ? and type = ? and" +
                    " lat>=" + MoveMoveBounds.get(1).latitude + " and lat <=" + MoveMoveBounds.get(0).latitude +
                    " and lng >=" + MoveMoveBounds.get(0).longitude + " and lng <=" + MoveMoveBounds.get(1).longitude +
                    ztsql + " order by " + orderby + " limit 0,50";
            // The city is bound from MyApplication.CurrentCityName, and the type from MapType.
            args = new String[]{String.valueOf(MyApplication.CurrentCityName), String.valueOf(MapType)};
        } else if (type == 3) { // 查出屏幕范围内所有的楼盘
            // Type 3 has no row limit and orders by id, descending. position is not used in this
            // branch, but the secmap filter in ztsql still applies.
            sql = "select * from houseinfo where cityname = ?" +
                    " and type = ? and lat>=" + MoveMoveBounds.get(1).latitude + " and lat <=" + MoveMoveBounds.get(0).latitude +
                    " and lng >=" + MoveMoveBounds.get(0).longitude + " and lng <=" + MoveMoveBounds.get(1).longitude +
                    ztsql + " order by id desc";
            args = new String[]{String.valueOf(MyApplication.CurrentCityName), String.valueOf(MapType)};
        }


        Cursor c = db.rawQuery(sql, args);
        // Each row is mapped back into a new Data object; keyid and f2 are not read.
        while (c.moveToNext()) {
            wingli_MapInfo.Data data = new wingli_MapInfo.Data();
            data.houseId = c.getString(c.getColumnIndex("houseId"));
            data.houseName = c.getString(c.getColumnIndex("houseName"));
            data.id = c.getInt(c.getColumnIndex("id"));
            data.checked = c.getInt(c.getColumnIndex("checked"));
            data.lat = c.getString(c.getColumnIndex("lat"));
            data.lng = c.getString(c.getColumnIndex("lng"));
            data.price = c.getString(c.getColumnIndex("price"));
            data.bigPicUrl = c.getString(c.getColumnIndex("bigPicUrl"));
            data.housePreferentialId = c.getInt(c.getColumnIndex("housePreferentialId"));
            data.houseType = c.getString(c.getColumnIndex("houseType"));
            data.housingType = c.getString(c.getColumnIndex("housingType"));

            // For "newmap", f1 is parsed as the integer showIcon and f3 is the address, as
            // Save_MapInfo stored them. Null columns leave the Data defaults in place.
            if (MapType.equals("newmap")) {
                if (c.getString(c.getColumnIndex("f1")) != null) {
                    data.showIcon = Integer.valueOf(c.getString(c.getColumnIndex("f1")));
                }
                if (c.getString(c.getColumnIndex("f3")) != null) {
                    data.address = c.getString(c.getColumnIndex("f3"));
                }
            }
            // For "secmap", f1 is the address, because Updata_SecData writes estateAddress into
            // f1.
            if (MapType.equals("secmap")) {
                if (c.getString(c.getColumnIndex("f1")) != null) {
                    data.address = c.getString(c.getColumnIndex("f1"));
                }
            }
            result.add(data);
        }
        c.close();
        db.close();
        return result;
    }

    /**
     * 修改数据库选中数据 地图点击修改标注图片
     */
    public void ChangeHouseInfo(String houseId) {
        // Moves the selection. It first clears checked on this map type's rows in the current
        // city, then sets checked on every row of this map type with the given houseId, in any
        // city.
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        String sql = "update houseinfo set checked = 0 where type = ?" +
                " and cityname = ? and checked = 1";
        String sql2 = "update houseinfo set checked = 1 where type = ? and houseId = ?";
        // Both updates share one transaction. If either throws, the catch prints it,
        // setTransactionSuccessful is skipped and endTransaction rolls both back, so the previous
        // selection stays. The caller is not told of the failure.
        db.beginTransaction();
        try {
            db.execSQL(sql, new Object[]{String.valueOf(MapType), String.valueOf(MyApplication.CurrentCityName)});
            db.execSQL(sql2, new Object[]{String.valueOf(MapType), String.valueOf(houseId)});
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 处理完成
        }
        db.close();
    }

    /**
     * 修改数据库选中数据 地图点击修改标注图片
     */
    public void CancelClickHouse() {
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        // Unlike ChangeHouseInfo, the clear has no city condition, so it unmarks this map type's
        // rows in every city.
        String sql = "update houseinfo set checked = 0 where type = ?" +
                " and checked =1";
        db.beginTransaction();
        try {
            db.execSQL(sql, new Object[]{String.valueOf(MapType)});
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 处理完成
        }
        db.close();
    }


    /**
     * 查询确定的楼盘信息
     */
    public Bundle Get_houseInfo2Bundle(String houseid) {
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        // An empty Bundle is returned when no row matches; otherwise keys come from the first
        // match only.
        Bundle markerInfo = new Bundle();
        String sql = "select * from houseinfo where type = ? and houseId = ?";
        LogUtils.d(sql);
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(MapType), String.valueOf(houseid)});
        if (c.moveToNext()) {
            markerInfo.putString("houseId", c.getString(c.getColumnIndex("houseId")));
            markerInfo.putString("houseName", c.getString(c.getColumnIndex("houseName")));
            markerInfo.putString("price", c.getString(c.getColumnIndex("price")));
            markerInfo.putString("bigPicUrl", c.getString(c.getColumnIndex("bigPicUrl")));
            markerInfo.putString("houseType", c.getString(c.getColumnIndex("houseType")));
            markerInfo.putString("housingType", c.getString(c.getColumnIndex("housingType")));
            markerInfo.putInt("housePreferentialId", c.getInt(c.getColumnIndex("housePreferentialId")));
            markerInfo.putInt("id", c.getInt(c.getColumnIndex("id")));
            markerInfo.putString("lat", c.getString(c.getColumnIndex("lat")));
            markerInfo.putString("lng", c.getString(c.getColumnIndex("lng")));
            // 新房地图的f1存的是标注图标 showIcon
            if (MapType.equals("newmap")) {
                // showIcon is kept here as text, unlike Get_houseInfo, which parses it to an
                // integer. The address is read from f3 for new homes.
                if (c.getString(c.getColumnIndex("f1")) != null) {
                    markerInfo.putString("showIcon", c.getString(c.getColumnIndex("f1")));
                }
                if (c.getString(c.getColumnIndex("f3")) != null) {
                    markerInfo.putString("address", c.getString(c.getColumnIndex("f3")));
                }
            }
            // For "secmap", the address comes from f1. For any other MapType no address key is
            // put, and neither is showIcon.
            if (MapType.equals("secmap")) {
                if (c.getString(c.getColumnIndex("f1")) != null) {
                    markerInfo.putString("address", c.getString(c.getColumnIndex("f1")));
                }
            }
        }
        c.close();
        db.close();
        return markerInfo;
    }


    /**
     * 查询确定的楼盘信息
     */
    public Bundle Get_houseInfo2Bundle_filter(String houseid) {
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        Bundle markerInfo = new Bundle();
        // The type is fixed to 'filternewmap' whatever MapType holds, so only rows written by
        // Save_MapInfo_filter are read.
        String sql = "select * from houseinfo where type ='filternewmap' and houseId = ?";
        LogUtils.d(sql);
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(houseid)});
        if (c.moveToNext()) {
            markerInfo.putString("houseId", c.getString(c.getColumnIndex("houseId")));
            markerInfo.putString("houseName", c.getString(c.getColumnIndex("houseName")));
            markerInfo.putString("price", c.getString(c.getColumnIndex("price")));
            markerInfo.putString("bigPicUrl", c.getString(c.getColumnIndex("bigPicUrl")));
            markerInfo.putString("houseType", c.getString(c.getColumnIndex("houseType")));
            markerInfo.putString("housingType", c.getString(c.getColumnIndex("housingType")));
            markerInfo.putInt("housePreferentialId", c.getInt(c.getColumnIndex("housePreferentialId")));
            markerInfo.putInt("id", c.getInt(c.getColumnIndex("id")));
            markerInfo.putString("lat", c.getString(c.getColumnIndex("lat")));
            markerInfo.putString("lng", c.getString(c.getColumnIndex("lng")));
            // address is taken from f3. For rows written by Save_MapInfo_filter, f1
            // holds showIcon and the address sits in f3.
            markerInfo.putString("address", c.getString(c.getColumnIndex("f3")));
            // 新房地图的f1存的是标注图标 showIcon
            if (MapType.equals("newmap")) {
                // Unlike Get_houseInfo2Bundle, showIcon is put even when f1 is null, and only when
                // MapType is "newmap".
                markerInfo.putString("showIcon", c.getString(c.getColumnIndex("f1")));
            }
        }
        c.close();
        db.close();
        return markerInfo;
    }


    /**
     * 获取离屏幕中心点最近的楼盘的位置
     */
    public LatLng find_nearby_latlng(LatLng latLng) {
        // Stays null when no row of this map type in the current city has both coordinates.
        LatLng mylatlng = null;
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);

        // Sorting by a1 ascending with limit 1 returns the row whose squared degree offset from
        // latLng is smallest.
        String sql = "select * ," +
                "((" +
                latLng.latitude +
                "-lat)*(" +
                latLng.latitude +
                "-lat) + (" +
                latLng.longitude +
                "-lng)*(" +
                latLng.longitude +
                "-lng)" +
                ") as a1 " +
                "from houseinfo  tab " +
                "where lng is not null and lat is not null and type = ? and cityname = ? order by a1 asc limit 0,1";

        // 二手房地图只取有房源的楼盘
        if (MapType.equals("secmap")) {
            // The same filters as Get_houseInfo's secmap branch apply here. Up to three rows are
            // returned, but only the first, nearest row is read below.
            sql = " select * ," +
                    "((" +
                    latLng.latitude +
                    "-lat)*(" +
                    latLng.latitude +
                    "-lat) + (" +
                    latLng.longitude +
                    "-lng)*(" +
                    latLng.longitude +
                    "-lng)" +
                    ") as a1 " +
                    "from houseinfo  where lng is not null and lat is not null and type = ? and cityname = ? " +
                    "and housingType<>'0' and housingType is not null and houseType ='1' order by a1 limit 0,3";
        }


        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(MapType), String.valueOf(MyApplication.CurrentCityName)});
        if (c.moveToNext()) {
            // lat and lng are read as text and parsed with Double.valueOf, so text that is not a
            // number throws NumberFormatException.
            Double lat = Double.valueOf(c.getString(c.getColumnIndex("lat")));
            Double lng = Double.valueOf(c.getString(c.getColumnIndex("lng")));
            mylatlng = new LatLng(lat, lng);
        }
        c.close();
        db.close();
        return mylatlng;
    }


    /**
     * 查询屏幕中心点最近的楼盘信息
     */
    public Bundle find_nearby_house(LatLng latLng, String mapType) {
        // Combines a lookup with a selection change. It returns the nearest row's fields and
        // leaves that row as the checked one for mapType in the current city.
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        Bundle markerInfo = new Bundle();
        String houseid = "";
        // The mapType parameter, not the field, chooses the rows searched and the rows updated
        // below. The MapType field still decides how f1 and f3 are read. No secmap-only filter is
        // added in this query.
        String sql = "select * ," +
                "((" +
                latLng.latitude +
                "-lat)*(" +
                latLng.latitude +
                "-lat) + (" +
                latLng.longitude +
                "-lng)*(" +
                latLng.longitude +
                "-lng)" +
                ") as a1 " +
                "from houseinfo  tab " +
                "where lng is not null and lat is not null and type = ? and cityname = ? order by a1 asc limit 0,1";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(mapType), String.valueOf(MyApplication.CurrentCityName)});
        if (c.moveToNext()) {
            houseid = c.getString(c.getColumnIndex("houseId"));
            markerInfo.putString("houseId", c.getString(c.getColumnIndex("houseId")));
            markerInfo.putString("houseName", c.getString(c.getColumnIndex("houseName")));
            markerInfo.putString("price", c.getString(c.getColumnIndex("price")));
            markerInfo.putString("bigPicUrl", c.getString(c.getColumnIndex("bigPicUrl")));
            markerInfo.putString("houseType", c.getString(c.getColumnIndex("houseType")));
            markerInfo.putString("housingType", c.getString(c.getColumnIndex("housingType")));
            // The address is first taken from f1. The newmap branch below replaces it with f3 when
            // f3 is not null.
            markerInfo.putString("address", c.getString(c.getColumnIndex("f1")));
            markerInfo.putInt("housePreferentialId", c.getInt(c.getColumnIndex("housePreferentialId")));
            markerInfo.putInt("id", c.getInt(c.getColumnIndex("id")));
            markerInfo.putString("lat", c.getString(c.getColumnIndex("lat")));
            markerInfo.putString("lng", c.getString(c.getColumnIndex("lng")));
            // 新房地图的f1存的是标注图标 showIcon
            if (MapType.equals("newmap")) {
                if (c.getString(c.getColumnIndex("f1")) != null) {
                    markerInfo.putString("showIcon", c.getString(c.getColumnIndex("f1")));
                }
                if (c.getString(c.getColumnIndex("f3")) != null) {
                    markerInfo.putString("address", c.getString(c.getColumnIndex("f3")));
                }
            }
            if (MapType.equals("secmap")) {
                if (c.getString(c.getColumnIndex("f1")) != null) {
                    markerInfo.putString("address", c.getString(c.getColumnIndex("f1")));
                }
            }
        }
        // These two updates run after the row is read and outside any transaction, so each commits
        // on its own. The clear runs even when no row was found.
        String sql2 = "update houseinfo set checked = 0 where type = ?" +
                " and cityname = ? and checked = 1";
        String sql3 = "update houseinfo set checked = 1 where type = ? and houseId = ?";
        db.execSQL(sql2, new Object[]{String.valueOf(mapType), String.valueOf(MyApplication.CurrentCityName)});
        db.execSQL(sql3, new Object[]{String.valueOf(mapType), String.valueOf(houseid)});
        // The cursor stays open across the updates and is closed only afterwards.
        c.close();
        db.close();
        return markerInfo;
    }


    /**
     * 获取更新的楼盘时间
     */
    public String Get_UpdataTime() {
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);


        // Returns an empty string when no row exists for this map type and the current city.
        // Otherwise it returns the housePreferentialId text of the first row found, with no
        // ordering. Updata_SecData stores new_data.time in that column for every secmap row of the
        // city, so for a secmap DAO this is the time value of the last stored update.
        String zd_value = "";

        String sql = "SELECT * FROM houseinfo  where type = ? and cityname = ?";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(MapType), String.valueOf(MyApplication.CurrentCityName)});
        if (c.moveToNext()) {
            zd_value = c.getString(c.getColumnIndex("housePreferentialId"));
        }
        c.close();
        db.close();
        return zd_value;

    }


    /**
     * 保存楼盘信息
     */
    public void Updata_SecData(MapSecondHouseInfo.Data new_data) {
        // Works in phases. Listing rows are staged in housetempinfo and then moved into houseinfo,
        // and area rows are replaced separately. An empty rows list or an empty areaData list
        // skips its phase, and the city is always MyApplication.CurrentCityName.
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);
        String CityName = MyApplication.CurrentCityName;
        //保存楼盘信息
        if (new_data.rows.size() > 0) {
            db.beginTransaction();
            try {
                // The staging table is emptied first, so the copy step later moves only this
                // batch.
                db.execSQL("delete from housetempinfo ");
                for (int i = 0; i < new_data.rows.size(); i++) {
                    MapSecondHouseInfo.rows Info = new_data.rows.get(i);
                    // The staging insert maps fzjEstateId to houseId, estateName to houseName,
                    // isValid to houseType, estateAddress to f1, propertyCount to housingType,
                    // time to housePreferentialId and areaName to price. type is fixed to 'secmap'
                    // and checked to 0. keyid is city + id + "_" + index; for example city "A", id
                    // 7, index 3 gives "A7_3". The area name held in price is what GetAreaInfo
                    // groups on.
                    db.execSQL("INSERT INTO housetempinfo(id," +
                            "houseId ," +
                            "houseName ," +
                            "lat ," +
                            "lng ," +
                            "cityname ," +
                            "keyid," +
                            "bigPicUrl," +
                            "houseType," +
                            "f1," +
                            "housingType," +
                            "type," +
                            "housePreferentialId," +
                            "checked," +
                            "price)" +
                            "values(" + Info.id + "," +
                            "?," +
                            "?," +
                            "?," +
                            "?," +
                            "?," +
                            "?," +
                            "?," +
                            "?," + //房源类型
                            "?," +
                            "?," +//数量
                            "'secmap'," +
                            "?,0," +
                            "?)",
                            new Object[]{String.valueOf(Info.fzjEstateId), String.valueOf(Info.estateName),
                                    String.valueOf(Info.lat), String.valueOf(Info.lng), String.valueOf(CityName),
                                    CityName + Info.id + "_" + i, String.valueOf(Info.bigPicUrl),
                                    String.valueOf(Info.isValid), String.valueOf(Info.estateAddress),
                                    String.valueOf(Info.propertyCount), String.valueOf(new_data.time),
                                    String.valueOf(Info.areaName)});
                }
                db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            } finally {
                db.endTransaction(); // 处理完成
            }

            //删除原来的 然后提交
            db.beginTransaction();
            try {
                db.execSQL("delete from  houseinfo where id in(select id from housetempinfo) ");
                db.execSQL("update houseinfo set housePreferentialId = ? where type='secmap' and cityname = ?",
                        new Object[]{String.valueOf(new_data.time), String.valueOf(MyApplication.CurrentCityName)});
                // Every column is copied, including f2 to f5, which the staging insert did not
                // set; they arrive as the staging table holds them.
                String sql = "INSERT INTO houseinfo(" +
                        "id ," +
                        "houseId ," +
                        "houseName ," +
                        "price ," +
                        "lat ," +
                        "lng ," +
                        "cityname ," +
                        "keyid ," +
                        "bigPicUrl ," +
                        "housePreferentialId ," +
                        "houseType ," +
                        "housingType ," +
                        "checked," +
                        "type ," +
                        "f1 ," +
                        "f2 ," +
                        "f3 ," +
                        "f4 ," +
                        "f5" +
                        ") select " +
                        "id ," +
                        "houseId ," +
                        "houseName ," +
                        "price ," +
                        "lat ," +
                        "lng ," +
                        "cityname ," +
                        "keyid ," +
                        "bigPicUrl ," +
                        "housePreferentialId ," +
                        "houseType ," +
                        "housingType ," +
                        "checked," +
                        "type ," +
                        "f1 ," +
                        "f2 ," +
                        "f3 ," +
                        "f4 ," +
                        "f5" +
                        " " +
                        "From  housetempinfo ";
                db.execSQL(sql);
                db.execSQL("delete from housetempinfo ");
                db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            } finally {
                db.endTransaction(); // 处理完成
            }
        }

        //保存板块信息
        if (new_data.areaData.size() > 0) {
            db.beginTransaction();
            try {
                // Area rows of the city are deleted and rewritten in one transaction. Each row
                // keeps areaName in houseName and isValid in houseType, with a keyid such as
                // "A7_area3" for city "A", id 7, index 3. GetAreaInfo and GetAreaInfo_NewHouse
                // find these rows by houseName.
                db.execSQL("delete from houseinfo where type='areamap' and cityname = ? ",
                        new Object[]{String.valueOf(CityName)});
                for (int i = 0; i < new_data.areaData.size(); i++) {
                    MapSecondHouseInfo.AreaData Info = new_data.areaData.get(i);
                    db.execSQL("INSERT INTO houseinfo(" +
                            "id," +
                            "houseName ," +
                            "lat ," +
                            "lng ," +
                            "cityname ," +
                            "keyid," +
                            "type," +
                            "houseType)" +
                            "values(" +
                            Info.id + "," +
                            "?," +
                            "?," +
                            "?," +
                            "?," +
                            "?," +
                            "'areamap'," +//版块
                            "?)",
                            new Object[]{String.valueOf(Info.areaName), String.valueOf(Info.lat),
                                    String.valueOf(Info.lng), String.valueOf(CityName),
                                    CityName + Info.id + "_area" + i, String.valueOf(Info.isValid)});
                }
                db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            } finally {
                db.endTransaction(); // 处理完成
            }
        }
        // One close covers both phases; when both lists are empty the method only opens and closes
        // the database.
        db.close();
    }


    public List<MapSecondHouseInfo.AreaData> GetAreaInfo() {
        // Builds one entry per area for the second-hand map. The current city's secmap rows with
        // houseType '1' are grouped by price, which Updata_SecData fills with the area name.
        // ncount sums housingType as integers, so rows with 2, 5 and 0 give 7.
        List<MapSecondHouseInfo.AreaData> Area_Info_list = new ArrayList<>();
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);
        // The correlated subqueries take lat and lng from the areamap row of the same city whose
        // houseName equals the group's price. The outer filter drops groups that have no such row.
        // If several areamap rows match, SQLite uses the first row the subquery returns.
        String szsql = "select * from (select price,sum(cast(housingType as integer)) as ncount," +
                "(select a.lat from houseinfo a where a.type ='areamap' and a.cityname=houseinfo.cityname and a.housename=houseinfo.price ) as lat," +
                "(select a.lng from houseinfo a where a.type ='areamap' and a.cityname=houseinfo.cityname and a.housename=houseinfo.price ) as lng " +
                "from houseinfo where type ='secmap' and cityname = ? and houseType = '1'   group by price) tab where lat is not null and lng is not null";

        Cursor c = db.rawQuery(szsql, new String[]{String.valueOf(MyApplication.CurrentCityName)});
        while (c.moveToNext()) {
            MapSecondHouseInfo.AreaData aData = new MapSecondHouseInfo.AreaData();
            aData.areaName = c.getString(c.getColumnIndex("price"));
            // The coordinates are read with getFloat, so they carry only float precision.
            aData.lat = c.getFloat(c.getColumnIndex("lat"));
            aData.lng = c.getFloat(c.getColumnIndex("lng"));
            aData.count = c.getInt(c.getColumnIndex("ncount"));
            Area_Info_list.add(aData);
        }
        c.close();
        db.close();
        return Area_Info_list;
    }


    public List<MapSecondHouseInfo.AreaData> GetAreaInfo_NewHouse() {

        // Grouped on f2, which Save_MapInfo fills with areaName; for example, four newmap rows
        // with the same f2 give ncount 4. An area appears only when its f2 text equals the
        // houseName of an areamap row in the same city, and only Updata_SecData writes such rows
        // in this class.
        List<MapSecondHouseInfo.AreaData> Area_Info_list = new ArrayList<>();
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);
        // Counts newmap rows per f2 (areaName). The city is taken from
        // CurrentCityName.
        String szsql = "select * from (" +
                " select f2, count(*) as ncount," +
                "(select a.lat from houseinfo a where a.type ='areamap' and a.cityname=houseinfo.cityname and a.housename=houseinfo.f2 ) as lat," +
                "(select a.lng from houseinfo a where a.type ='areamap' and a.cityname=houseinfo.cityname and a.housename=houseinfo.f2 ) as lng " +
                "from houseinfo where type ='newmap' and cityname = ? group by f2) " +
                " tab where lat is not null and lng is not null";

        Cursor c = db.rawQuery(szsql, new String[]{String.valueOf(MyApplication.CurrentCityName)});
        while (c.moveToNext()) {
            MapSecondHouseInfo.AreaData aData = new MapSecondHouseInfo.AreaData();
            aData.areaName = c.getString(c.getColumnIndex("f2"));
            aData.lat = c.getFloat(c.getColumnIndex("lat"));
            aData.lng = c.getFloat(c.getColumnIndex("lng"));
            aData.count = c.getInt(c.getColumnIndex("ncount"));
            Area_Info_list.add(aData);
        }
        c.close();
        db.close();
        return Area_Info_list;
    }


    //-----------------------------------筛选出来的新房楼盘 单独以 filternewmap 类型存储------------------------------

    /**
     * 删除楼盘信息 筛选 只能是新房
     */
    public void delete_houseInfo_filter(String CityName) {
        //删除原有数据
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        // Clears only the city's filtered rows; rows saved under MapType stay.
        db.beginTransaction();
        try {
            db.execSQL(" delete from  houseinfo where cityname = ? and type ='filternewmap'",
                    new Object[]{String.valueOf(CityName)});
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction(); // 处理完成
        }
        db.close();
    }


    /**
     * 保存楼盘信息 筛选 只能是新房
     */
    public void Save_MapInfo_filter(String CityName, wingli_MapInfo houseInfo) {
        // Uses the same column mapping as Save_MapInfo, but type is fixed to 'filternewmap' and
        // does not depend on MapType. The whole batch is one transaction, so a failed insert rolls
        // back every row of it.
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        db.beginTransaction();
        try {
            for (int i = 0; i < houseInfo.data.size(); i++) {
                wingli_MapInfo.Data Info = houseInfo.data.get(i);
                // keyid repeats the index; for example, id 7 at index 3 gives "7_3+_3".
                db.execSQL("INSERT INTO houseinfo(id," +
                        "houseId ," +
                        "houseName ," +
                        "price  ," +
                        "lat ," +
                        "lng ," +
                        "cityname ," +
                        "keyid," +
                        "bigPicUrl," +
                        "housePreferentialId," +
                        "houseType," +
                        "housingType," +
                        "checked," +
                        "type," +
                        "f1," +
                        "f2," +
                        "f3)" +
                        "values(" + Info.id + "," +
                        "?," +
                        "?," +
                        "?," +
                        "?," +
                        "?," +
                        "?," +
                        "?," +
                        "?," +
                        Info.housePreferentialId + "," +
                        "?," +
                        "?,0,'" + "filternewmap" + "'," +
                        "?," +
                        "?," +
                        "?)",
                        new Object[]{String.valueOf(Info.houseId), String.valueOf(Info.houseName),
                                String.valueOf(Info.price), String.valueOf(Info.lat), String.valueOf(Info.lng),
                                String.valueOf(CityName), Info.id + "_" + i + "+_" + i,
                                String.valueOf(Info.bigPicUrl), String.valueOf(Info.houseType),
                                String.valueOf(Info.housingType), String.valueOf(Info.showIcon),
                                String.valueOf(Info.areaName), String.valueOf(Info.address)});
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction(); // 处理完成
        }
        db.close();
    }


    /**
     * 获取离屏幕中心点最近的楼盘的位置 筛选 只能是新房
     */
    public LatLng find_nearby_latlng_filter(LatLng latLng) {
        // Stays null when no filtered row in the current city has both coordinates.
        LatLng mylatlng = null;
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);

        // Uses the same squared-offset ranking as find_nearby_latlng, limited to 'filternewmap'
        // rows, with limit 1 so the nearest row is read.
        String sql = "select * ," +
                "((" +
                latLng.latitude +
                "-lat)*(" +
                latLng.latitude +
                "-lat) + (" +
                latLng.longitude +
                "-lng)*(" +
                latLng.longitude +
                "-lng)" +
                ") as a1 " +
                "from houseinfo  tab " +
                "where lng is not null and lat is not null and type ='filternewmap' and cityname = ? order by a1 asc limit 0,1";


        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(MyApplication.CurrentCityName)});
        if (c.moveToNext()) {
            Double lat = Double.valueOf(c.getString(c.getColumnIndex("lat")));
            Double lng = Double.valueOf(c.getString(c.getColumnIndex("lng")));
            mylatlng = new LatLng(lat, lng);
        }
        c.close();
        db.close();
        return mylatlng;
    }


    /**
     * 修改数据库选中数据 地图点击修改标注图片
     */
    public void CancelClickHouse_filter() {
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        // With no city condition, this unmarks filtered rows in every city. Failures are printed
        // and rolled back.
        String sql = "update houseinfo set checked = 0 where type ='filternewmap' and checked =1";
        db.beginTransaction();
        try {
            db.execSQL(sql);
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 处理完成
        }
        db.close();
    }


    /***
     * 修改数据库选中数据 地图点击修改标注图片
     */
    public void ChangeHouseInfo_filter(String houseId) {
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        // First clears the filtered selection in the current city, then marks filtered rows with
        // the given houseId in any city. Both updates run in one transaction, so a failure in
        // either leaves the old selection.
        String sql = "update houseinfo set checked = 0 where type ='filternewmap' and cityname = ? and checked = 1";
        String sql2 = "update houseinfo set checked = 1 where type ='filternewmap' and houseId = ?";
        db.beginTransaction();
        try {
            db.execSQL(sql, new Object[]{String.valueOf(MyApplication.CurrentCityName)});
            db.execSQL(sql2, new Object[]{String.valueOf(houseId)});
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 处理完成
        }
        db.close();
    }

    /**
     * 查询楼盘信息 筛选
     */
    public List<wingli_MapInfo.Data> Get_houseInfo_filter(LatLng position, int type, List<LatLng> MoveMoveBounds) {
        // Mirrors Get_houseInfo on 'filternewmap' rows without the secmap filter. Types 1 and 2
        // always order by a1, nearest first, up to 50 rows; callers must pass 1, 2 or 3.
        List<wingli_MapInfo.Data> result = new ArrayList<wingli_MapInfo.Data>();
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        String sql = "";
        String[] args = null;
        if (type == 1 || type == 2) {   //屏幕范围内按距屏幕中心点的距离排序取前50条

            // The bounds follow the same corner order as in Get_houseInfo: get(0) gives the upper
            // latitude and lower longitude, get(1) the lower latitude and upper longitude.
            sql = "select * ," +
                    "cast(housingType as integer) as a2," +
                    "((" + position.latitude + "-lat)*(" + position.latitude + "-lat) + (" + position.longitude + "-lng)*(" + position.longitude + "-lng)) a1 " +
                    "from houseinfo  where " +
                    "cityname = ? and type ='filternewmap' and" +
                    " lat>=" + MoveMoveBounds.get(1).latitude + " and lat <=" + MoveMoveBounds.get(0).latitude +
                    " and lng >=" + MoveMoveBounds.get(0).longitude + " and lng <=" + MoveMoveBounds.get(1).longitude +
                    " order by a1 limit 0,50";
            args = new String[]{String.valueOf(MyApplication.CurrentCityName)};
        } else if (type == 3) { // 查出屏幕范围内所有的楼盘
            sql = "select * from houseinfo where cityname = ?" +
                    " and type ='filternewmap' and lat>=" + MoveMoveBounds.get(1).latitude + " and lat <=" + MoveMoveBounds.get(0).latitude +
                    " and lng >=" + MoveMoveBounds.get(0).longitude + " and lng <=" + MoveMoveBounds.get(1).longitude +
                    " order by id desc";
            args = new String[]{String.valueOf(MyApplication.CurrentCityName)};
        }
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            wingli_MapInfo.Data data = new wingli_MapInfo.Data();
            data.houseId = c.getString(c.getColumnIndex("houseId"));
            data.houseName = c.getString(c.getColumnIndex("houseName"));
            data.id = c.getInt(c.getColumnIndex("id"));
            data.checked = c.getInt(c.getColumnIndex("checked"));
            data.lat = c.getString(c.getColumnIndex("lat"));
            data.lng = c.getString(c.getColumnIndex("lng"));
            data.price = c.getString(c.getColumnIndex("price"));
            data.bigPicUrl = c.getString(c.getColumnIndex("bigPicUrl"));
            data.housePreferentialId = c.getInt(c.getColumnIndex("housePreferentialId"));
            data.houseType = c.getString(c.getColumnIndex("houseType"));
            data.housingType = c.getString(c.getColumnIndex("housingType"));

            // showIcon is decoded from f1 only when this DAO's MapType is "newmap".
            if (MapType.equals("newmap")) {
                if (c.getString(c.getColumnIndex("f1")) != null && c.getString(c.getColumnIndex("f1")) != null) {
                    data.showIcon = Integer.valueOf(c.getString(c.getColumnIndex("f1")));
                }

            }

            // f3 is read as the address for any MapType, because Save_MapInfo_filter always stores
            // the address there.
            if (c.getString(c.getColumnIndex("f3")) != null) {
                data.address = c.getString(c.getColumnIndex("f3"));
            }
            result.add(data);
        }
        c.close();
        db.close();
        return result;
    }


    /***
     * 查询楼盘数量
     */
    public int Get_houseNumber() {
        // count(*) yields exactly one row, so the loop assigns once. The result counts this
        // MapType's rows in the current city and is 0 when there are none.
        int result = 0;
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        String sql = "select count(*) as count from houseinfo where cityname = ?" +
                " and type = ?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(MyApplication.CurrentCityName), String.valueOf(MapType)});
        while (c.moveToNext()) {
            result = c.getInt(c.getColumnIndex("count"));
        }
        c.close();
        db.close();
        return result;
    }


    /***
     * 查询确定筛选楼盘后的数据 存储在本地数据库 获取楼盘数量
     */
    public int Get_houseNumber_filter() {
        // Counts only the current city's 'filternewmap' rows, regardless of MapType.
        int result = 0;
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        String sql = "select count(*) as count from houseinfo where cityname = ?" +
                " and type ='filternewmap'";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(MyApplication.CurrentCityName)});
        while (c.moveToNext()) {
            result = c.getInt(c.getColumnIndex("count"));
        }
        c.close();
        db.close();
        return result;
    }
}
