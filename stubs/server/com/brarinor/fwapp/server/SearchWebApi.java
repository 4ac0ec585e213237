/*
 * Part of the backend stand-in (see BackendServer): what the search screens and the web pages of
 * the home area call. Keyword house search, the pages that links open in the app's web views, what
 * those pages' bridge calls ask (share info, collecting a broker) and the share log.
 */
package com.brarinor.fwapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static com.brarinor.fwapp.server.Store.str;

final class SearchWebApi {

    private SearchWebApi() {
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.Get_SearchHouseInfo: SearchHouseActivity.requestHttp -> RestResult with DataBean of SearchHouseBean rows
        s.route("/ihkmsyf/fwapp/houses/getSearchHouseInfo.htm", r -> {
            List<JsonObject> found = HouseApi.filter(store, r);
            JsonArray rows = new JsonArray();
            for (JsonObject h : Store.page(found, r.intParam("page", 1), r.intParam("pagesize", 10))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"houseId", "houseName", "salePoint"}) {
                    o.addProperty(k, str(h, k));
                }
                o.addProperty("bigPicUrl", s.img(str(h, "pic")));
                o.addProperty("picUrl", s.img(str(h, "pic")));
                o.addProperty("district", str(h, "areaName"));
                o.addProperty("block", str(h, "plateName"));
                o.addProperty("price", HouseApi.price(h));
                rows.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", InfoApi.timestamp(r));
            data.addProperty("total", found.size());
            data.add("rows", rows);
            return BackendServer.ok(data);
        });
    
        // IP.SEARCH: the quick search of the map screens (MapSearchPopupWindow*, SearchPopupWindow) -> HouseEntity,
        // with the "text" the app reads first
        s.route("/ihkmsyf/fwapp/house/searchHouse.htm", r -> {
            List<JsonObject> found = HouseApi.filter(store, r);
            JsonArray list = new JsonArray();
            for (JsonObject h : Store.page(found, r.intParam("page", 1), r.intParam("pageSize", 10))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.num(h, "id"));
                for (String k : new String[]{"houseId", "houseName", "address", "city", "salePoint", "impressionTag"}) {
                    o.addProperty(k, str(h, k));
                }
                o.addProperty("ip", str(h, "lng") + "," + str(h, "lat"));
                o.addProperty("picURL", s.img(str(h, "pic")));
                o.addProperty("houseType", str(h, "propertyType"));
                o.addProperty("price", Store.num(h, "price"));
                o.addProperty("district", str(h, "areaName"));
                o.addProperty("block", str(h, "plateName"));
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalCount", found.size());
            data.add("houseList", list);
            JsonObject body = BackendServer.envelope(10000, "成功", data);
            body.addProperty("text", "成功");
            return BackendServer.Response.json(body);
        });

        // The H5 house search page (MyHouseActivity, the rows of the quick search): the houses of the
        // city whose name, address or block holds the keyword, each a link to its detail.
        s.route("/ihkmsyf/fwwap/house/searchResult.htm", r -> {
            StringBuilder rows = new StringBuilder();
            for (JsonObject h : HouseApi.filter(store, r)) {
                rows.append("<li><a href=\"javascript:APP.showToast('{&quot;type&quot;:&quot;property&quot;,&quot;houseId&quot;:&quot;")
                        .append(str(h, "houseId")).append("&quot;}')\">").append(HomeApi.esc(str(h, "houseName")))
                        .append("</a> ").append(HomeApi.esc(HouseApi.price(h))).append("</li>");
            }
            return BackendServer.Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>搜索结果</title></head><body><ul>"
                    + (rows.length() == 0 ? "<li>没有找到相关楼盘</li>" : rows.toString()) + "</ul></body></html>");
        });

        // IP.H5_HOUSE_WEB / IP.H5_FIRST_WEB, the entries of a web page's menu (MyMenu): the city's houses, each
        // a link to its page; the city's discounts, each a link to its page with its house
        s.route("/ihkmsyf/fwwap/house/queryHouse.htm", r -> {
            StringBuilder rows = new StringBuilder();
            for (JsonObject h : store.where("houses", h -> str(h, "cityId").equals(r.param("cityId")))) {
                rows.append("<li><a href=\"housedetail.htm?houseId=").append(str(h, "houseId")).append("\">")
                        .append(HomeApi.esc(str(h, "houseName"))).append("</a> ").append(HouseApi.price(h)).append("</li>");
            }
            return HouseDetailApi.page("楼盘", rows.length() == 0 ? "<p>暂无楼盘</p>" : "<ul>" + rows + "</ul>");
        });
        s.route("/ihkmsyf/fwwap/house/queryLimitHouse.htm", r -> {
            StringBuilder rows = new StringBuilder();
            for (JsonObject e : store.all("ecPreferentials")) {
                JsonObject h = store.find("houses", "houseId", str(e, "houseId"));
                if (h != null && str(h, "cityId").equals(r.param("cityId"))) {
                    rows.append("<li><a href=\"toECPreferential.htm?appHousePreferentialId=").append(str(e, "id")).append("\">")
                            .append(HomeApi.esc(str(e, "title"))).append("</a> ").append(HomeApi.esc(str(h, "houseName")))
                            .append(" ").append(str(e, "endDate")).append("截止</li>");
                }
            }
            return HouseDetailApi.page("限时优惠", rows.length() == 0 ? "<p>暂无优惠</p>" : "<ul>" + rows + "</ul>");
        });

        // The web pages that links open in WebViewActivity (mine tab tools, about, recommend, home
        // links): one record of "webPages" each, served at its path.
        for (final JsonObject page : store.all("webPages")) {
            s.route(str(page, "path"), r -> BackendServer.Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + HomeApi.esc(str(page, "title")) + "</title></head><body><h2>" + HomeApi.esc(str(page, "title"))
                    + "</h2><p>" + HomeApi.esc(str(page, "content")) + "</p></body></html>"));
        }

        // An H5_OUTER_LINK (MyCallBack.Send_Http, WebViewActivity.Send_Http) -> RestResult with ShareInfo of a page
        s.route("/ihkmsyf/fwwap/html/shareInfo.htm", r -> {
            JsonObject page = store.find("webPages", "id", r.param("id"));
            if (page == null) {
                return BackendServer.Response.json(BackendServer.envelope(10009, "页面不存在", new JsonObject()));
            }
            String url = s.getBaseUrl() + str(page, "path");
            JsonObject d = new JsonObject();
            d.addProperty("url", url);
            d.addProperty("shareLink", url);
            d.addProperty("shareLongLink", url);
            d.addProperty("shareTile", str(page, "title"));
            d.addProperty("shareDesc", str(page, "content"));
            d.addProperty("shareImgUrl", s.img("page-" + str(page, "id")));
            d.addProperty("houseId", str(page, "houseId"));
            return BackendServer.ok(d);
        });

        // IP.GET_CollectBroker: the star of a web page's broker (WebViewActivity, WebViewFullScreenActivity) toggles
        // whether the user collects the broker -> "1" collected now, "0" not
        s.route("/ihkmsyf/fwapp/users/collectBroker.htm", r -> {
            JsonObject user = UserApi.user(store, r);
            JsonObject broker = store.find("users", "userEncrypt", r.param("salesEncrypt"));
            if (user == null || broker == null) {
                return BackendServer.Response.json(BackendServer.envelope(10009, user == null ? "请先登录" : "经纪人不存在", new JsonObject()));
            }
            for (JsonObject c : store.where("brokerCollects", o -> str(o, "userId").equals(str(user, "id")))) {
                if (str(c, "brokerId").equals(str(broker, "id"))) {
                    store.remove("brokerCollects", c);
                    return BackendServer.ok(new com.google.gson.JsonPrimitive("0"));
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("userId", str(user, "id"));
            c.addProperty("brokerId", str(broker, "id"));
            store.add("brokerCollects", c);
            return BackendServer.ok(new com.google.gson.JsonPrimitive("1"));
        });

        // IP.addAppShareLog: utils/ShareUtils.Http_callback after a share -> the count of shares of that link
        s.route("/ihkmsyf/fwapp/appAppShareLog/addAppShareLog.htm", r -> {
            JsonObject log = new JsonObject();
            log.addProperty("userEncrypt", r.param("userEncrypt"));
            log.addProperty("shareType", r.param("shareType"));
            log.addProperty("shareUrl", r.param("shareUrl"));
            store.add("shareLogs", log);
            return BackendServer.ok(new com.google.gson.JsonPrimitive(
                    String.valueOf(store.where("shareLogs", o -> str(o, "shareUrl").equals(r.param("shareUrl"))).size())));
        });
    }
}
