/*
 * Part of the backend stand-in (see BackendServer): a new house's detail page and what it opens
 * (house info and album, floor plans, buildings, viewing report, discount applications, coupons,
 * the collect page) from the "houses" records and their "houseDetails", "housePics", "buildings"
 * and "coupons"; what users do is kept in "preferentialApplies", "userCoupons" and "enshrines".
 */
package com.brarinor.fwapp.server;

import com.brarinor.fwapp.server.BackendServer.Request;
import com.brarinor.fwapp.server.BackendServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static com.brarinor.fwapp.server.Store.num;
import static com.brarinor.fwapp.server.Store.str;

final class HouseDetailApi {

    private HouseDetailApi() {
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.getNewHouseDetails: activity/activity_detail.Send_http -> new_HouseDetailsInfo
        s.route("/ihkmsyf/fwapp/appRevision/getNewHouseDetails.htm", r -> {
            JsonObject h = store.find("houses", "houseId", r.param("houseId"));
            if (h == null) {
                return Response.json(BackendServer.envelope(10001, "楼盘不存在", null));
            }
            JsonObject d = detail(store, h);
            JsonObject user = UserApi.user(store, r);
            MessageApi.viewed(store, user, h);
            JsonObject data = new JsonObject();
            data.add("houseInfoDetailed", info(s, h, d));
            data.addProperty("isEnshrine", collected(store, user, str(h, "houseId")) ? 1 : 0);
            data.add("houseVideoList", new JsonArray());
            JsonArray roll = new JsonArray();
            for (JsonElement p : d.getAsJsonArray("rollPics")) {
                roll.add(s.img(p.getAsString()));
            }
            data.add("rollPicList", roll);
            data.addProperty("totalImage", roll.size());
            data.addProperty("totalVideo", 0);
            data.add("tag", d.get("tags"));
            data.add("appHousePriceList", d.get("prices"));
            data.add("priceTrends", d.get("priceTrends"));
            JsonArray sales = new JsonArray();
            for (JsonElement id : d.getAsJsonArray("salesUserIds")) {
                JsonObject u = store.find("users", "id", id.getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("userId", str(u, "id"));
                o.addProperty("realName", str(u, "realName"));
                o.addProperty("headUrl", s.img(str(u, "photo")));
                o.addProperty("phoneNumber", str(u, "phone"));
                o.addProperty("pushToken", str(u, "pushToken"));
                o.addProperty("userEncrypt", str(u, "userEncrypt"));
                o.addProperty("company", str(u, "company"));
                o.addProperty("branch", str(u, "branch"));
                sales.add(o);
            }
            data.add("salesUsers", sales);
            JsonArray layouts = new JsonArray();
            for (JsonObject p : plans(store, str(h, "houseId"))) {
                layouts.add(layout(s, p));
            }
            data.add("layoutlsit", layouts);
            data.addProperty("buildingImg", s.img(str(d, "buildingImg")));
            data.addProperty("buildingCount", store.where("buildings", b -> str(b, "houseId").equals(str(h, "houseId"))).size());
            List<JsonObject> comments = CommentApi.of(store, str(h, "houseId"));
            JsonArray rows = new JsonArray();
            for (JsonObject c : comments) {
                rows.add(CommentApi.row(s, c));
            }
            data.add("appComments", rows);
            data.addProperty("appCommentTotal", String.valueOf(comments.size()));
            JsonObject discounts = new JsonObject();
            discounts.addProperty("preferentialQuota", str(d, "quota"));
            JsonArray coupons = new JsonArray();
            for (JsonObject c : store.where("coupons", c -> str(c, "houseId").equals(str(h, "houseId")))) {
                coupons.add(coupon(store, c, user));
            }
            discounts.add("appCouponsVos", coupons);
            data.add("discounts", discounts);
            JsonObject show = new JsonObject();
            show.addProperty("advertPicUrl", "");
            show.addProperty("showToUrl", "");
            data.add("interactionShow", show);
            return BackendServer.ok(data);
        });
    }

    /** The house's "houseDetails" record, or an empty one. */
    static JsonObject detail(Store store, JsonObject house) {
        JsonObject d = store.find("houseDetails", "houseId", str(house, "houseId"));
        if (d == null) {
            d = new JsonObject();
            for (String list : new String[] {"rollPics", "tags", "prices", "priceTrends", "salesUserIds"}) {
                d.add(list, new JsonArray());
            }
        }
        return d;
    }

    /** data.houseInfoDetailed of the detail page (and its share fields). */
    static JsonObject info(BackendServer s, JsonObject h, JsonObject d) {
        JsonObject o = new JsonObject();
        String id = str(h, "houseId");
        o.addProperty("houseId", id);
        o.addProperty("houseName", str(h, "houseName"));
        o.addProperty("salePoint", str(h, "salePoint"));
        o.addProperty("price", HouseApi.price(h));
        o.addProperty("propertyType", str(h, "propertyType"));
        o.addProperty("district", str(h, "areaName"));
        o.addProperty("ip", str(h, "lng") + "," + str(h, "lat"));
        o.addProperty("address", str(h, "address"));
        o.addProperty("content", str(d, "content"));
        o.addProperty("caiPanContents", str(d, "caiPanContents"));
        o.addProperty("seeHousePicUrl", s.img(str(d, "seeHousePic")));
        o.addProperty("toUrl", "");
        o.addProperty("onSaleContent", str(d, "onSaleContent"));
        o.addProperty("onSaleUrl", s.img(str(d, "onSalePic")));
        o.addProperty("onSaleUrlWidth", 750);
        o.addProperty("onSaleUrlHeight", 375);
        o.addProperty("preferentialId", str(d, "preferentialId"));
        o.addProperty("registerCount", num(d, "registerCount"));
        o.addProperty("isShowAssort", true);
        o.addProperty("shareTile", str(h, "houseName"));
        o.addProperty("shareDesc", str(h, "salePoint"));
        o.addProperty("shareLink", s.getBaseUrl() + "/ihkmsyf/fwwap/house/share.htm?houseId=" + id);
        o.addProperty("shareLongLink", s.getBaseUrl() + "/ihkmsyf/fwwap/house/share.htm?houseId=" + id);
        o.addProperty("shareImgUrl", s.img(str(h, "pic")));
        return o;
    }

    /** The house's floor plans ("户型图" pictures) in file order. */
    static List<JsonObject> plans(Store store, String houseId) {
        return store.where("housePics", p -> str(p, "houseId").equals(houseId) && "户型图".equals(str(p, "picType")));
    }

    static JsonObject layout(BackendServer s, JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"picId", "room", "hall", "toilet", "area", "builArea", "picComment"}) {
            o.addProperty(k, str(p, k));
        }
        o.addProperty("picUrl", s.img(str(p, "pic")));
        return o;
    }

    /** A coupon as the detail page shows it, with the asking user's state. */
    static JsonObject coupon(Store store, JsonObject c, JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("appCouponsId", num(c, "appCouponsId"));
        for (String k : new String[] {"preferentialContent", "useLimit", "beginTimeStr", "endTimeStr"}) {
            o.addProperty(k, str(c, k));
        }
        JsonObject claim = claim(store, user, num(c, "appCouponsId"));
        o.addProperty("status", claim == null ? "NOT_RECEIVE" : str(claim, "status"));
        return o;
    }

    private static JsonObject claim(Store store, JsonObject user, int couponId) {
        if (user == null) {
            return null;
        }
        List<JsonObject> found = store.where("userCoupons",
                u -> str(u, "userId").equals(str(user, "id")) && num(u, "appCouponsId") == couponId);
        return found.isEmpty() ? null : found.get(0);
    }

    static boolean collected(Store store, JsonObject user, String houseId) {
        return user != null && !store.where("enshrines",
                e -> str(e, "userId").equals(str(user, "id")) && str(e, "houseId").equals(houseId)).isEmpty();
    }

    static Response error(int code, String msg) {
        return Response.json(BackendServer.envelope(code, msg, null));
    }
}
