/*
 * Part of the backend stand-in (see BackendServer): the points store. A user's points are kept in
 * "points" (one per userId; the first time from the user's "integral"), their changes in
 * "pointChanges"; the gifts in "gifts" (stock, price, type; an other-type gift's show flag and contact),
 * the exchanges in "exchanges";
 * house coupons in "coupons" and the ones users hold in "userCoupons" (status HAVE_RECEIVE or USED,
 * as the house page reads them). A share earns points once
 * per link ("appAppShareLog/returnIntegral").
 */
package com.brarinor.fwapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.brarinor.fwapp.server.Store.bool;
import static com.brarinor.fwapp.server.Store.num;
import static com.brarinor.fwapp.server.Store.str;

final class PointsApi {

    /** Points a share earns, once per shared link. */
    static final int SHARE_POINTS = 10;

    private PointsApi() {
    }

    static JsonObject points(Store store, JsonObject user) {
        JsonObject p = store.find("points", "userId", str(user, "id"));
        if (p == null) {
            p = new JsonObject();
            p.addProperty("userId", num(user, "id"));
            p.addProperty("integral", num(user, "integral"));
            store.add("points", p);
        }
        return p;
    }

    /** Adds (or with a negative value takes) points, and keeps the change. */
    static void change(Store store, JsonObject user, int integral, String ruleType, String shareUrl) {
        JsonObject p = points(store, user);
        p.addProperty("integral", num(p, "integral") + integral);
        JsonObject c = new JsonObject();
        c.addProperty("id", store.all("pointChanges").size() + 1);
        c.addProperty("userId", num(user, "id"));
        c.addProperty("integral", integral);
        c.addProperty("ruleType", ruleType);
        c.addProperty("time", System.currentTimeMillis());
        if (shareUrl != null) {
            c.addProperty("shareUrl", shareUrl);
        }
        store.add("pointChanges", c);
    }

    static String date(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(millis));
    }

    /** Why the user can't have the gift (flag and button text), or null: the detail's and the exchange's rule. */
    static String[] refusal(Store store, JsonObject user, JsonObject gift) {
        if (user == null) {
            return new String[] {"LOGINEXCHANGE", "登录兑换"};
        }
        if (!bool(gift, "valid")) {
            return new String[] {"GIFTUNVALID", "已失效"};
        }
        if (num(gift, "stock") <= 0) {
            return new String[] {"WITHOUTGIFT", "已兑完"};
        }
        if (num(points(store, user), "integral") < num(gift, "integral")) {
            return new String[] {"LESSINTEGRAL", "积分不足"};
        }
        return null;
    }

    /** The name of an area by its code in "regions". */
    static String area(Store store, String code) {
        return str(store.find("regions", "area", code), "name");
    }

    static void register(final BackendServer s) {
        final Store store = s.store();
        final String pages = s.getBaseUrl() + "/ihkmsyf/fwwap/integral/";

        // IP.INTEGRALSTORE: IntegralStoreActivity -> IntegralStoreInfo (gifts grouped by giftItemName)
        s.route("/ihkmsyf/fwapp/integral/index.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            JsonArray banners = new JsonArray();
            Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
            for (JsonObject g : store.all("gifts")) {
                if (bool(g, "banner")) {
                    JsonObject b = new JsonObject();
                    b.addProperty("id", num(g, "id"));
                    b.addProperty("picUrl", s.img(str(g, "pic")));
                    b.addProperty("toUrl", pages + "gift.htm?id=" + str(g, "id"));
                    banners.add(b);
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", num(g, "id"));
                o.addProperty("giftName", str(g, "giftName"));
                o.addProperty("giftItemName", str(g, "giftItemName"));
                o.addProperty("giftType", str(g, "giftType"));
                o.addProperty("integral", num(g, "integral"));
                o.addProperty("picUrl", s.img(str(g, "pic")));
                o.addProperty("show", bool(g, "show"));
                groups.computeIfAbsent(str(g, "giftItemName"), k -> new JsonArray()).add(o);
            }
            JsonArray giftList = new JsonArray();
            groups.values().forEach(giftList::add);
            JsonObject data = new JsonObject();
            data.add("bannerList", banners);
            data.addProperty("userMark", u == null ? "" : str(points(store, u), "integral"));
            data.add("giftList", giftList);
            data.addProperty("integralExplainUrl", pages + "rules.htm");
            return BackendServer.ok(data);
        });

        // The gift's page and the points rules, shown in the app's web views.
        s.route("/ihkmsyf/fwwap/integral/gift.htm", r -> {
            JsonObject g = store.find("gifts", "id", r.param("id"));
            return BackendServer.Response.html("<html><body><h3>" + str(g, "giftName") + "</h3><p>" + str(g, "integral")
                    + "积分</p><p>" + str(g, "describe") + "</p></body></html>");
        });
        s.route("/ihkmsyf/fwwap/integral/rules.htm", r -> BackendServer.Response.html(
                "<html><body><h3>积分规则</h3><p>分享楼盘或资讯，每个链接首次分享得" + SHARE_POINTS
                        + "积分。</p><p>积分可在老友商城兑换礼品，兑换后不退回。</p></body></html>"));

        // IP.GiftExchange: ExchangeGiftDetailActivity -> GiftExchangeBean (flag and button text)
        s.route("/ihkmsyf/fwapp/appgift/giftDetail.htm", r -> {
            JsonObject g = store.find("gifts", "id", r.param("appGiftId"));
            if (g == null) {
                return UserApi.error("礼品不存在");
            }
            String[] no = refusal(store, UserApi.user(store, r), g);
            JsonObject data = new JsonObject();
            data.addProperty("giftType", str(g, "giftType"));
            data.addProperty("collectInfo", bool(g, "collectInfo"));
            data.addProperty("flag", no == null ? "EXCHANGE" : no[0]);
            data.addProperty("status", no == null ? "立即兑换" : no[1]);
            data.addProperty("toUrl", pages + "gift.htm?id=" + str(g, "id"));
            data.addProperty("integralExplainUrl", pages + "rules.htm");
            return BackendServer.ok(data);
        });

        // IP.GiftExchangeNow: the points drop by the gift's price, the stock by one, the exchange is kept
        s.route("/ihkmsyf/fwapp/appIntegralChange/saveGiftExchange.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            JsonObject g = store.find("gifts", "id", r.param("appGiftId"));
            if (g == null) {
                return UserApi.error("礼品不存在");
            }
            boolean physical = "PHYSICAL".equals(str(g, "giftType"));
            if (physical && u != null && (r.param("name").isEmpty() || r.param("phone").isEmpty()
                    || r.param("distinctArea").isEmpty() || r.param("detailAddress").isEmpty())) {
                return UserApi.error("请填写完整的收货信息");
            }
            String[] no = refusal(store, u, g);
            JsonObject data = new JsonObject();
            data.addProperty("normal", no == null);
            data.addProperty("flag", no == null ? "SUCCESS" : no[0]);
            data.addProperty("status", no == null ? "立即兑换" : no[1]);
            data.addProperty("appIntegralChangeId", 0);
            if (no != null) {
                return BackendServer.ok(data);
            }
            g.addProperty("stock", num(g, "stock") - 1);
            change(store, u, -num(g, "integral"), "兑换" + str(g, "giftName"), null);
            long now = System.currentTimeMillis();
            JsonObject e = new JsonObject();
            e.addProperty("appIntegralChangeId", store.all("exchanges").size() + 1001);
            e.addProperty("userId", num(u, "id"));
            e.addProperty("appGiftId", num(g, "id"));
            e.addProperty("exchangeTime", date(now, "yyyy-MM-dd HH:mm"));
            e.addProperty("status", physical ? "待发货" : "已兑换");
            if (physical) {
                e.addProperty("name", r.param("name"));
                e.addProperty("phone", r.param("phone"));
                e.addProperty("address", area(store, r.param("provinceArea")) + area(store, r.param("cityArea"))
                        + area(store, r.param("distinctArea")) + r.param("detailAddress"));
                e.addProperty("distributionMode", "快递配送");
            } else if ("CARD".equals(str(g, "giftType"))) {
                e.addProperty("giftCode", "LY" + now % 100000000);
                e.addProperty("validDate", date(now + 90L * 24 * 3600 * 1000, "yyyy-MM-dd"));
            } else if ("RECHARGE".equals(str(g, "giftType"))) {
                e.addProperty("phone", r.param("phone").isEmpty() ? str(u, "phone") : r.param("phone"));
            }
            store.add("exchanges", e);
            data.addProperty("appIntegralChangeId", num(e, "appIntegralChangeId"));
            return BackendServer.ok(data);
        });

        // IP.getExchangeRecordList: ExchangeRecordActivity -> ExchangeMessageOut, newest first
        s.route("/ihkmsyf/fwapp/appIntegralChange/changeRecord.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            if (u == null) {
                return UserApi.error("请先登录");
            }
            List<JsonObject> mine = store.where("exchanges", e -> str(e, "userId").equals(str(u, "id")));
            java.util.Collections.reverse(mine);
            JsonArray list = new JsonArray();
            for (JsonObject e : Store.page(mine, r.intParam("page", 1), r.intParam("pagesize", 10))) {
                list.add(exchange(s, store, e));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", mine.size());
            data.add("recordList", list);
            return BackendServer.ok(data);
        });

        // IP.getExchangeRecordDetail: ExchangeRecordDetailBaseActivity -> ExchangeMessageBaseBean
        s.route("/ihkmsyf/fwapp/appIntegralChange/changeDetail.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            JsonObject e = store.find("exchanges", "appIntegralChangeId", r.param("appIntegralChangeId"));
            if (u == null || e == null || !str(e, "userId").equals(str(u, "id"))) {
                return UserApi.error("兑换记录不存在");
            }
            return BackendServer.ok(exchange(s, store, e));
        });

        // IP.myIntegral: MyIntegralActivity -> MyIntegralBean, changes newest first as of the first page's timestamp
        s.route("/ihkmsyf/fwapp/appIntegralChange/integralChangeDetail.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            if (u == null) {
                return UserApi.error("请先登录");
            }
            long asOf = r.param("timestamp").matches("\\d+") ? Long.parseLong(r.param("timestamp")) : System.currentTimeMillis();
            List<JsonObject> mine = store.where("pointChanges", c -> str(c, "userId").equals(str(u, "id"))
                    && Long.parseLong(str(c, "time")) <= asOf);
            mine.sort((a, b) -> Long.compare(Long.parseLong(str(b, "time")), Long.parseLong(str(a, "time"))));
            JsonArray list = new JsonArray();
            for (JsonObject c : Store.page(mine, r.intParam("page", 1), r.intParam("pagesize", 10))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", num(c, "id"));
                o.addProperty("exchangeTime", date(Long.parseLong(str(c, "time")), "yyyy-MM-dd HH:mm"));
                o.addProperty("integral", (num(c, "integral") > 0 ? "+" : "") + num(c, "integral"));
                o.addProperty("ruleType", str(c, "ruleType"));
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", asOf);
            data.addProperty("total", mine.size());
            data.addProperty("userIntegral", str(points(store, u), "integral"));
            data.addProperty("integralExplainUrl", pages + "rules.htm");
            data.add("detailChangeList", list);
            return BackendServer.ok(data);
        });

        // IP.CardBag: CardBagAdapter (status UNUSED | HISTORY) -> CardBagInfo{Total, Rows, AppUrlVo}
        s.route("/ihkmsyf/fwapp/coupons/getUserCoupons.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            JsonObject data = new JsonObject();
            JsonObject urls = new JsonObject();
            urls.addProperty("exclusiveDiscountUrl", "");
            urls.addProperty("friendUrl", "");
            urls.addProperty("isShow", false);
            data.add("AppUrlVo", urls);
            if (u == null) {
                return BackendServer.Response.json(BackendServer.envelope(10001, "请先登录", data));
            }
            String today = date(System.currentTimeMillis(), "yyyy-MM-dd");
            boolean unused = !"HISTORY".equals(r.param("status"));
            List<JsonObject> mine = store.where("userCoupons", c -> str(c, "userId").equals(str(u, "id"))
                    && valid(store, c, today) == unused);
            JsonArray rows = new JsonArray();
            for (JsonObject c : Store.page(mine, r.intParam("page", 1), r.intParam("pagesize", 10))) {
                JsonObject offer = store.find("coupons", "appCouponsId", str(c, "appCouponsId"));
                JsonObject house = store.find("houses", "id", str(offer, "houseId"));
                JsonObject o = new JsonObject();
                o.addProperty("appDiscountManageId", num(c, "id"));
                o.addProperty("houseName", str(house, "houseName"));
                o.addProperty("address", str(house, "address"));
                for (String k : new String[] {"preferentialContent", "beginTimeStr", "endTimeStr", "useLimit",
                        "appProjectManagePhone", "appProjectManageRealName"}) {
                    o.addProperty(k, str(offer, k));
                }
                o.addProperty("status", valid(store, c, today) ? "UNUSED" : str(c, "status").equals("USED") ? "USED" : "EXPIRED");
                o.addProperty("statusStr", valid(store, c, today) ? "未使用" : str(c, "status").equals("USED") ? "已使用" : "已过期");
                o.addProperty("typeStr", "购房优惠券");
                o.addProperty("userId", str(u, "id"));
                o.addProperty("couponsCode", str(c, "couponsCode"));
                rows.add(o);
            }
            data.addProperty("Total", mine.size());
            data.add("Rows", rows);
            return BackendServer.ok(data);
        });

        // IP.returnIntegral: ShareUtils after a share; the first share of a link earns SHARE_POINTS
        s.route("/ihkmsyf/fwapp/appAppShareLog/returnIntegral.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            String link = r.param("shareUrl");
            if (u == null || link.isEmpty()) {
                return UserApi.error("请先登录");
            }
            if (!store.where("pointChanges", c -> str(c, "userId").equals(str(u, "id")) && link.equals(str(c, "shareUrl"))).isEmpty()) {
                return UserApi.error("该链接已分享过");
            }
            change(store, u, SHARE_POINTS, "分享奖励", link);
            return BackendServer.ok(null);
        });
    }

    /** A held coupon not used yet (HAVE_RECEIVE, as the house page shows it) whose offer has not ended. */
    static boolean valid(Store store, JsonObject held, String today) {
        return "HAVE_RECEIVE".equals(str(held, "status"))
                && str(store.find("coupons", "appCouponsId", str(held, "appCouponsId")), "endTimeStr").compareTo(today) >= 0;
    }

    /** An exchange as ExchangeMessageBaseBean, with the gift's name, picture and price. */
    private static JsonObject exchange(BackendServer s, Store store, JsonObject e) {
        JsonObject g = store.find("gifts", "id", str(e, "appGiftId"));
        JsonObject o = e.deepCopy();
        o.remove("userId");
        o.addProperty("giftType", str(g, "giftType"));
        o.addProperty("giftName", str(g, "giftName"));
        o.addProperty("picUrl", s.img(str(g, "pic")));
        o.addProperty("integral", str(g, "integral"));
        o.addProperty("customerPhone", "400-800-8888");
        o.addProperty("showExchangeInfo", str(g, "showExchangeInfo").isEmpty() ? "hide" : str(g, "showExchangeInfo"));
        o.addProperty("contractWay", str(g, "contractWay"));
        o.addProperty("toUrl", s.getBaseUrl() + "/ihkmsyf/fwwap/integral/gift.htm?id=" + str(g, "id"));
        return o;
    }
}
