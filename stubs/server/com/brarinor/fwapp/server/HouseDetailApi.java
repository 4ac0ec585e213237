/*
 * Part of the backend stand-in (see BackendServer): a new house's detail page and what it opens
 * (house info and album, floor plans, buildings, viewing report, discount applications, coupons,
 * the collect page, the web pages of a house and of its discount) from the "houses" records and
 * their "houseDetails", "housePics", "buildings" and "coupons"; what users do is kept in
 * "preferentialApplies", "userCoupons" (as the card bag reads them) and "enshrines" (a collected
 * house: enshrineType HOTSALE_HOUSE).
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
            MessageApi.viewed(store, user, h, r.param("housingType"));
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
            data.add("salesUsers", sales(s, d));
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

        // IP.HOUSEPICTURE: HouseInfoActivity (basic/sales/address tabs, album, nearby facilities) -> HouseDataBean
        s.route("/ihkmsyf/fwapp/house/getnewhousedata.htm", r -> {
            JsonObject h = store.find("houses", "houseId", r.param("houseId"));
            if (h == null) {
                return error(10001, "楼盘不存在");
            }
            JsonObject d = detail(store, h);
            JsonObject data = new JsonObject();
            data.add("houseDataList", pairs("楼盘名称", str(h, "houseName"), "物业类型", str(h, "propertyType"), "区域", str(h, "areaName") + str(h, "plateName")));
            data.add("salesDataList", pairs("参考均价", HouseApi.price(h), "销售状态", "在售", "优惠", str(d, "onSaleContent")));
            data.add("addressDataList", pairs("楼盘地址", str(h, "address")));
            JsonArray types = new JsonArray();
            JsonObject all = new JsonObject();
            for (JsonObject p : store.where("housePics", p -> str(p, "houseId").equals(str(h, "houseId")))) {
                if (!all.has(str(p, "picType"))) {
                    types.add(str(p, "picType"));
                    all.add(str(p, "picType"), new JsonArray());
                }
                JsonObject o = layout(s, p);
                o.addProperty("houseId", str(h, "houseId"));
                o.addProperty("picType", str(p, "picType"));
                o.addProperty("picTitle", str(p, "picTitle"));
                o.addProperty("isMainUnitPic", 0);
                o.addProperty("units", "");
                o.addProperty("videoUrl", "");
                o.addProperty("id", num(p, "picId"));
                all.getAsJsonArray(str(p, "picType")).add(o);
            }
            data.add("typename", types);
            data.add("allpic", all);
            data.addProperty("ip", str(h, "lng") + "," + str(h, "lat"));
            data.addProperty("trafficSupporting", str(d, "traffic"));
            data.addProperty("peripheralsupporting", str(d, "peripheral"));
            data.addProperty("isBaiDu", !d.has("traffic"));
            return BackendServer.ok(data);
        });

        // IP.getHousePicList: HouseTypeActivity, the house's floor plans a page at a time (10009: none)
        s.route("/ihkmsyf/fwapp/appRevision/getHousePicList.htm", r -> {
            List<JsonObject> page = Store.page(plans(store, r.param("houseId")), r.intParam("page", 1), r.intParam("pagesize", 10));
            if (page.isEmpty()) {
                return error(10009, "暂无户型");
            }
            JsonArray data = new JsonArray();
            for (JsonObject p : page) {
                data.add(layout(s, p));
            }
            return BackendServer.ok(data);
        });

        // IP.getHouseTypeDetail: HuXingDetailActivity, one floor plan -> HuXingDetailsBean
        s.route("/ihkmsyf/fwapp/appRevision/getHouseTypeDetail.htm", r -> {
            JsonObject p = store.find("housePics", "picId", r.param("picId"));
            JsonObject h = p == null ? null : store.find("houses", "houseId", str(p, "houseId"));
            if (h == null) {
                return error(10001, "户型不存在");
            }
            JsonObject d = detail(store, h);
            JsonObject o = layout(s, p);
            JsonObject info = info(s, h, d);
            for (String k : new String[] {"houseId", "houseName", "address", "ip", "registerCount", "shareDesc", "shareImgUrl", "shareLink", "shareLongLink", "shareTile"}) {
                o.add(k, info.get(k));
            }
            o.addProperty("builAreaMin", str(p, "builArea"));
            o.addProperty("builAreaMax", "0");
            o.addProperty("practicalAreaMin", str(p, "area"));
            o.addProperty("practicalAreaMax", "0");
            o.addProperty("describe", str(p, "picComment"));
            o.addProperty("houseTypeDistribution", str(p, "room") + "房" + str(p, "hall") + "厅" + str(p, "toilet") + "卫");
            JsonArray urls = new JsonArray();
            urls.add(s.img(str(p, "pic")));
            o.add("picUrls", urls);
            o.addProperty("isEnshrine", collected(store, UserApi.user(store, r), str(h, "houseId")) ? 1 : 0);
            o.addProperty("preferentialId", num(d, "preferentialId"));
            o.add("appVRIcon", new JsonObject());
            o.add("appSalesUsersVos", sales(s, d));
            o.add("houseUnitVos", new JsonArray());
            return BackendServer.ok(o);
        });

        // IP.BuildType: BuildingDetailActivity, the house's buildings and their floor plans, and the site-plan page
        s.route("/ihkmsyf/fwapp/houses/buildingInfo.htm", r -> {
            JsonObject h = store.find("houses", "houseId", r.param("houseId"));
            if (h == null) {
                return error(10001, "楼盘不存在");
            }
            JsonObject info = info(s, h, detail(store, h));
            JsonObject data = new JsonObject();
            data.addProperty("url", s.getBaseUrl() + "/ihkmsyf/fwwap/houses/buildingPlan.htm?houseId=" + str(h, "houseId"));
            for (String k : new String[] {"shareTile", "shareDesc", "shareLink", "shareLongLink", "shareImgUrl"}) {
                data.add(k, info.get(k));
            }
            JsonArray list = new JsonArray();
            for (JsonObject b : store.where("buildings", b -> str(b, "houseId").equals(str(h, "houseId")))) {
                JsonObject o = b.deepCopy();
                JsonArray pics = new JsonArray();
                for (JsonObject p : plans(store, str(h, "houseId"))) {
                    if (str(p, "buildId").equals(str(b, "buildId"))) {
                        pics.add(layout(s, p));
                    }
                }
                o.add("housePicList", pics);
                list.add(o);
            }
            data.add("buildinglist", list);
            return BackendServer.ok(data);
        });

        // The site plan that BuildingDetailActivity shows: the buildings as points the app selects and filters by script
        s.route("/ihkmsyf/fwwap/houses/buildingPlan.htm", r -> {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
            for (JsonObject b : store.where("buildings", b -> str(b, "houseId").equals(r.param("houseId")))) {
                html.append("<p id=\"b").append(str(b, "buildId")).append("\">").append(str(b, "buildingName"))
                        .append(" ").append(str(b, "saleStatus")).append("</p>");
            }
            return Response.html(html.append("</body></html>").toString());
        });

        // IP.getNewAppSeeHouseInfo: BuildingMemoirActivity, the house's viewing report -> BuildingMemori
        s.route("/ihkmsyf/fwapp/appRevision/getNewAppSeeHouseInfo.htm", r -> {
            JsonObject h = store.find("houses", "houseId", r.param("houseId"));
            JsonObject see = h == null ? null : detail(store, h).getAsJsonObject("seeHouse");
            if (see == null) {
                return error(10001, "暂无睇楼实录");
            }
            JsonObject report = new JsonObject();
            report.addProperty("id", str(h, "houseId"));
            report.addProperty("title", str(see, "title"));
            report.addProperty("headUrl", s.img(str(see, "head")));
            JsonArray plates = new JsonArray();
            int seq = 0;
            for (com.google.gson.JsonElement e : see.getAsJsonArray("plates")) {
                JsonObject o = new JsonObject();
                o.addProperty("seqNo", String.valueOf(++seq));
                o.addProperty("plateName", str(e.getAsJsonObject(), "plateName"));
                o.addProperty("content", str(e.getAsJsonObject(), "content"));
                o.addProperty("iconUrl", s.img(str(e.getAsJsonObject(), "icon")));
                plates.add(o);
            }
            report.add("appSeeHouseContents", plates);
            JsonObject info = info(s, h, detail(store, h));
            JsonObject share = new JsonObject();
            for (String k : new String[] {"shareTile", "shareDesc", "shareLink", "shareLongLink", "shareImgUrl"}) {
                share.add(k, info.get(k));
            }
            share.add("url", info.get("shareLink"));
            JsonObject data = new JsonObject();
            data.add("appSeeHouse", report);
            data.addProperty("isShare", true);
            data.add("share", share);
            return BackendServer.ok(data);
        });

        // IP.FAVORABLE: FavorableActivity, the city's e-commerce discounts a page at a time -> FavorableBean
        s.route("/ihkmsyf/fwapp/house/getECPreferential.htm", r -> {
            List<JsonObject> all = store.where("ecPreferentials", e -> Store.sameCity(str(e, "cityName"), r.param("cityName")));
            JsonArray rows = new JsonArray();
            for (JsonObject e : Store.page(all, r.intParam("page", 1), r.intParam("pagesize", 20))) {
                JsonObject h = store.find("houses", "houseId", str(e, "houseId"));
                JsonObject o = new JsonObject();
                for (String k : new String[] {"id", "newsId", "title", "count", "startDate", "endDate"}) {
                    o.add(k, e.get(k));
                }
                o.addProperty("picUrl", s.img(str(e, "pic")));
                o.addProperty("houseName", str(h, "houseName"));
                o.addProperty("district", str(h, "areaName"));
                o.addProperty("salePoint", str(h, "salePoint"));
                o.addProperty("currentTime", "");
                rows.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalCount", all.size());
            data.add("rows", rows);
            return BackendServer.ok(data);
        });

        // IP.toECPreferential: the discount's page, opened in WebViewActivity from FavorableActivity, the map
        // popups and (on house.example) MapActivity's card: the discount and its house
        BackendServer.Handler discountPage = r -> {
            JsonObject e = store.find("ecPreferentials", "id", r.param("appHousePreferentialId"));
            if (e == null) {
                return Response.text(404, "Not Found");
            }
            JsonObject h = store.find("houses", "houseId", str(e, "houseId"));
            return page(str(e, "title"), "<p>" + str(e, "startDate") + " 至 " + str(e, "endDate") + "</p>"
                    + (h == null ? "" : "<p><a href=\"housedetail.htm?houseId=" + str(h, "houseId") + "\">"
                    + HomeApi.esc(str(h, "houseName")) + "</a> " + HouseApi.price(h) + "</p>"));
        };
        s.route("/ihkmsyf/fwwap/house/toECPreferential.htm", discountPage);
        s.route("/app/fwwap/house/toECPreferential.htm", discountPage);

        // IP.h5_housedetail (SearchPopupWindow's rows, the map popups) and house.example's housedetail.htm
        // (MapActivity's card): the house's page, from its record, its details and its advisers
        BackendServer.Handler housePage = r -> {
            JsonObject h = store.find("houses", "houseId", r.param("houseId"));
            if (h == null) {
                return page("楼盘不存在", "<p>楼盘不存在</p>");
            }
            JsonObject d = detail(store, h);
            StringBuilder body = new StringBuilder("<p>" + HouseApi.price(h) + " " + HomeApi.esc(str(h, "propertyType")) + "</p><p>"
                    + HomeApi.esc(str(h, "address")) + "</p><p>" + HomeApi.esc(str(h, "salePoint")) + "</p>" + str(d, "content"));
            for (JsonElement a : sales(s, d)) {
                body.append("<p>置业顾问 ").append(HomeApi.esc(str(a.getAsJsonObject(), "realName"))).append(" ")
                        .append(str(a.getAsJsonObject(), "phoneNumber")).append("</p>");
            }
            if (num(h, "housePreferentialId") > 0) {
                body.append("<p><a href=\"toECPreferential.htm?appHousePreferentialId=").append(num(h, "housePreferentialId"))
                        .append("\">优惠</a></p>");
            }
            return page(str(h, "houseName"), body.toString());
        };
        s.route("/ihkmsyf/fwwap/house/housedetail.htm", housePage);
        s.route("/app/fwwap/house/housedetail.htm", housePage);

        // IP.showEnshrine: the collect window's page (ActivityDetailHelperImpl, HouseInfoActivity, map popups); its
        // button toggles the house in the user's collections and tells the app through APP.showToast (dyok / closedy)
        s.route("/ihkmsyf/fwwap/house/showEnshrine.htm", r -> {
            JsonObject user = UserApi.user(store, r);
            JsonObject h = store.find("houses", "houseId", r.param("housesIds"));
            if (user == null || h == null) {
                return Response.html("<!DOCTYPE html><html><body><p>请先登录</p><script>APP.showToast('{\"type\":\"dl\",\"content\":\"0\"}')</script></body></html>");
            }
            boolean on = collected(store, user, str(h, "houseId"));
            String toggle = s.getBaseUrl() + "/ihkmsyf/fwwap/house/saveEnshrine.htm?housesIds=" + str(h, "houseId") + "&userEncrypt=" + str(user, "userEncrypt");
            return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>" + str(h, "houseName") + "</h3>"
                    + "<a id=\"collect\" href=\"" + toggle + "\">" + (on ? "取消收藏" : "收藏") + "</a>"
                    + "<script>document.getElementById('collect').onclick=function(e){e.preventDefault();"
                    + "fetch(this.href).then(function(r){return r.json()}).then(function(d){"
                    + "APP.showToast(JSON.stringify({type:d.data=='1'?'dyok':'closedy',content:d.data}))})}</script></body></html>");
        });

        // The collect page's button: toggles the house in "enshrines"; data "1" when now collected
        s.route("/ihkmsyf/fwwap/house/saveEnshrine.htm", r -> {
            JsonObject user = UserApi.user(store, r);
            String houseId = r.param("housesIds");
            if (user == null || store.find("houses", "houseId", houseId) == null) {
                return error(10001, "收藏失败");
            }
            List<JsonObject> mine = collections(store, user, houseId);
            if (mine.isEmpty()) {
                JsonObject e = new JsonObject();
                e.addProperty("userId", num(user, "id"));
                e.addProperty("houseId", houseId);
                e.addProperty("enshrineType", "HOTSALE_HOUSE");
                e.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date()));
                store.add("enshrines", e);
            } else {
                store.remove("enshrines", mine.get(0));
            }
            return BackendServer.ok(new com.google.gson.JsonPrimitive(mine.isEmpty() ? "1" : "0"));
        });

        // IP.ApplyDiscount: activity_detail_item5, an application for the house's discount; the code is the
        // last SMS code sent to the phone ("smsCodes", served by sendSms), 10008 when it is not
        s.route("/ihkmsyf/fwwap/secondHouse/addAppApplyPreferential.htm", r -> {
            JsonObject h = store.find("houses", "houseId", r.param("houseId"));
            String phone = r.param("userPhone").trim();
            JsonObject code = store.find("smsCodes", "phone", phone);
            if (h == null) {
                return error(10001, "楼盘不存在");
            }
            if (r.param("userName").trim().isEmpty()) {
                return error(10001, "姓名不能为空");
            }
            if (!phone.matches("1\\d{10}")) {
                return error(10001, "手机号码格式不正确");
            }
            if (code == null || !str(code, "captcha").equals(r.param("captcha").trim())) {
                return error(10008, "验证码错误");
            }
            store.remove("smsCodes", code);
            JsonObject a = new JsonObject();
            a.addProperty("houseId", str(h, "houseId"));
            a.addProperty("housePreferentialId", r.param("housePreferentialId"));
            a.addProperty("userName", r.param("userName").trim());
            a.addProperty("userPhone", phone);
            store.add("preferentialApplies", a);
            JsonObject d = store.find("houseDetails", "houseId", str(h, "houseId"));
            if (d != null) {
                d.addProperty("registerCount", num(d, "registerCount") + 1);
            }
            return Response.json(BackendServer.envelope(10000, "在线登记成功", null));
        });

        // IP.getDiscount: activity_detail_item9, a logged-in user claims a coupon once -> GetDiscountResultInfo
        s.route("/ihkmsyf/fwapp/coupons/receiveCoupons.htm", r -> {
            JsonObject user = UserApi.user(store, r);
            JsonObject c = store.find("coupons", "appCouponsId", r.param("appCouponsId"));
            if (user == null) {
                return error(10020, "请先登录");
            }
            if (c == null) {
                return error(10001, "优惠券不存在");
            }
            if (claim(store, user, num(c, "appCouponsId")) != null) {
                return error(10001, "您已领取过该优惠券");
            }
            JsonObject claim = new JsonObject();
            claim.addProperty("id", store.all("userCoupons").size() + 1);
            claim.addProperty("userId", num(user, "id"));
            claim.addProperty("appCouponsId", num(c, "appCouponsId"));
            claim.addProperty("houseId", str(c, "houseId"));
            claim.addProperty("status", "HAVE_RECEIVE");
            claim.addProperty("couponsCode", "YH" + System.currentTimeMillis() % 100000000);
            store.add("userCoupons", claim);
            return BackendServer.ok(coupon(store, c, user));
        });
    }

    /** The house's sales advisers (users named by salesUserIds) as the app's salesUsers. */
    static JsonArray sales(BackendServer s, JsonObject d) {
        JsonArray sales = new JsonArray();
        for (JsonElement id : d.getAsJsonArray("salesUserIds")) {
            sales.add(adviser(s, s.store().find("users", "id", id.getAsString())));
        }
        return sales;
    }

    /** One adviser as the app's salesUsers reads it; all fields empty for none (null). */
    static JsonObject adviser(BackendServer s, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", str(u, "id"));
        o.addProperty("realName", str(u, "realName"));
        o.addProperty("headUrl", s.img(str(u, "photo")));
        o.addProperty("phoneNumber", str(u, "phone"));
        o.addProperty("pushToken", str(u, "pushToken"));
        o.addProperty("userEncrypt", str(u, "userEncrypt"));
        o.addProperty("company", str(u, "company"));
        o.addProperty("branch", str(u, "branch"));
        return o;
    }

    /** [{name, value}] of the given name, value pairs. */
    private static JsonArray pairs(String... nameValue) {
        JsonArray a = new JsonArray();
        for (int i = 0; i + 1 < nameValue.length; i += 2) {
            JsonObject o = new JsonObject();
            o.addProperty("name", nameValue[i]);
            o.addProperty("value", nameValue[i + 1]);
            a.add(o);
        }
        return a;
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
        return !collections(store, user, houseId).isEmpty();
    }

    /** The user's collection records of the house (enshrineType HOTSALE_HOUSE; the others are reminders). */
    private static List<JsonObject> collections(Store store, JsonObject user, String houseId) {
        return store.where("enshrines", e -> user != null && str(e, "userId").equals(str(user, "id"))
                && str(e, "houseId").equals(houseId) && "HOTSALE_HOUSE".equals(str(e, "enshrineType")));
    }

    /** A plain page: the title as its heading, then the body. */
    static Response page(String title, String body) {
        return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + HomeApi.esc(title)
                + "</title></head><body><h2>" + HomeApi.esc(title) + "</h2>" + body + "</body></html>");
    }

    static Response error(int code, String msg) {
        return Response.json(BackendServer.envelope(code, msg, null));
    }
}
