/*
 * Part of the backend stand-in (see BackendServer): the new houses of a city, for the map tab
 * (markers) and its list side, filtered the way the title bar's choices ask.
 */
package com.brarinor.fwapp.server;

import com.brarinor.fwapp.server.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static com.brarinor.fwapp.server.Store.dbl;
import static com.brarinor.fwapp.server.Store.num;
import static com.brarinor.fwapp.server.Store.str;

final class HouseApi {

    private HouseApi() {
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.GET_NEWHOUSE_FILTERTYPE_INFO: helper/map/MapHelper.queryMapData (home tab, map tab),
        // view/Mapfragment_MapView.Send_http, pager/MapPager -> wingli_MapInfo
        BackendServer.Handler mapRows = r -> {
            JsonArray data = new JsonArray();
            for (JsonObject h : filter(store, r)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", num(h, "id"));
                o.addProperty("houseId", str(h, "houseId"));
                o.addProperty("houseName", str(h, "houseName"));
                o.addProperty("address", str(h, "address"));
                o.addProperty("city", str(h, "city"));
                o.addProperty("areaName", str(h, "areaName"));
                o.addProperty("plateName", str(h, "plateName"));
                JsonObject area = area(store, h);
                if (area != null) {
                    o.addProperty("areaLat", (float) dbl(str(area, "lat"), 0));
                    o.addProperty("areaLng", (float) dbl(str(area, "lng"), 0));
                }
                o.addProperty("lat", str(h, "lat"));
                o.addProperty("lng", str(h, "lng"));
                o.addProperty("bigPicUrl", s.img(str(h, "pic")));
                o.addProperty("housePreferentialId", num(h, "housePreferentialId"));
                o.addProperty("houseType", str(h, "propertyType"));
                o.addProperty("propertyType", str(h, "propertyType"));
                o.addProperty("housingType", str(h, "housingType"));
                o.addProperty("price", price(h));
                o.addProperty("impressionTag", str(h, "impressionTag"));
                o.addProperty("ip", "");
                o.addProperty("showIcon", 0);
                o.addProperty("checked", 0);
                o.addProperty("type", "");
                o.addProperty("count", "0");
                data.add(o);
            }
            JsonObject body = BackendServer.envelope(10000, "成功", data);
            return BackendServer.Response.json(body);
        };
        s.route("/ihkmsyf/fwapp/map/findHousesInfoByMap.htm", mapRows);
        // IP.GETHOUSEINFO (pager/MapPager) and house.example's getMap.htm (activity/MapActivity): all the city's houses
        s.route("/ihkmsyf/fwapp/map/getMap.htm", mapRows);
        s.route("/app/fwapp/map/getMap.htm", mapRows);

        // IP.Get_HouseInfoList: view/SearchHouseLayout.requestHttp (list side of the map tab) -> SearchHouseBean1,
        // also SearchResultActivity and SearchView (RestResult + DataBean of SearchHouseBean rows)
        s.route("/ihkmsyf/fwapp/houses/findHouseInfoList.htm", r -> {
            List<JsonObject> found = filter(store, r);
            JsonArray rows = new JsonArray();
            for (JsonObject h : Store.page(found, r.intParam("page", 1), r.intParam("pagesize", 10))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", num(h, "id"));
                o.addProperty("houseId", str(h, "houseId"));
                o.addProperty("houseName", str(h, "houseName"));
                o.addProperty("bigPicUrl", s.img(str(h, "pic")));
                o.addProperty("picUrl", s.img(str(h, "pic")));
                o.addProperty("district", str(h, "areaName"));
                o.addProperty("block", str(h, "plateName"));
                o.addProperty("isshowaerial", "N");
                o.addProperty("salePoint", str(h, "salePoint"));
                o.addProperty("impressionTag", str(h, "impressionTag"));
                o.addProperty("price", price(h));
                JsonArray tags = new JsonArray();
                for (String t : tags(str(h, "impressionTag"))) {
                    tags.add(t);
                }
                o.add("impressionTagArray", tags);
                rows.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", InfoApi.timestamp(r));
            data.addProperty("total", found.size());
            data.addProperty("recommended", false);
            data.add("rows", rows);
            return BackendServer.ok(data);
        });
    }

    /** Houses of the asked city (cityName, else cityId) that match area, type, price range, tags and keyword, in the asked order. */
    static List<JsonObject> filter(Store store, Request r) {
        final String cityName = r.param("cityName");
        final String cityId = r.param("cityId");
        final String areaName = given(r.param("areaName"));
        final String type = given(r.param("houseType"));
        final String content = given(r.param("content"));
        final double min = dbl(r.param("minPrice"), 0);
        final double max = dbl(r.param("maxPrice"), 0);
        final List<String> wanted = tags(r.param("impressionTag"));
        List<JsonObject> found = store.where("houses", h -> {
            if (!cityName.isEmpty() ? !Store.sameCity(str(h, "city"), cityName) : !str(h, "cityId").equals(cityId)) {
                return false;
            }
            if (!areaName.isEmpty() && !str(h, "areaName").replace("区", "").equals(areaName.replace("区", ""))) {
                return false;
            }
            if (!type.isEmpty() && !str(h, "propertyType").equals(type)) {
                return false;
            }
            if (!content.isEmpty() && !str(h, "houseName").contains(content) && !str(h, "address").contains(content)
                    && !str(h, "plateName").contains(content)) {
                return false;
            }
            double price = dbl(str(h, "price"), 0);
            if (price < min || (max > 0 && price > max)) {
                return false;
            }
            return tags(str(h, "impressionTag")).containsAll(wanted);
        });
        Comparator<JsonObject> order;
        switch (r.param("orderBy")) {
            case "PRICE_DESC":
                order = Comparator.comparingDouble((JsonObject h) -> dbl(str(h, "price"), 0)).reversed();
                break;
            case "PRICE_ASC":
                order = Comparator.comparingDouble((JsonObject h) -> dbl(str(h, "price"), 0));
                break;
            case "UPDATE_TIME_DESC":
                order = Comparator.comparing((JsonObject h) -> str(h, "updateDate")).reversed();
                break;
            case "UPDATE_TIME_ASC":
                order = Comparator.comparing((JsonObject h) -> str(h, "updateDate"));
                break;
            default:
                order = Comparator.comparingInt((JsonObject h) -> num(h, "id"));
        }
        found.sort(order);
        return found;
    }

    /** The AREA_TYPE entry of the house's city and area (it holds the area's centre), or null. */
    private static JsonObject area(Store store, JsonObject house) {
        for (JsonObject c : store.where("codes", c -> "AREA_TYPE".equals(str(c, "codeType")))) {
            if (str(c, "cityId").equals(str(house, "cityId")) && str(c, "codeName").equals(str(house, "areaName"))) {
                return c;
            }
        }
        return null;
    }

    static String price(JsonObject house) {
        return str(house, "price") + "元/㎡";
    }

    private static String given(String value) {
        return "不限".equals(value) ? "" : value.trim();
    }

    private static List<String> tags(String commaList) {
        List<String> list = new ArrayList<String>();
        for (String t : Arrays.asList(commaList.split(","))) {
            if (!t.trim().isEmpty() && !"不限".equals(t.trim())) {
                list.add(t.trim());
            }
        }
        return list;
    }
}
