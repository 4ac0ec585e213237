/*
 * Part of the backend stand-in (see BackendServer): the content pages. Headlines, special topics,
 * weekly viewing, star reviews, the buying Q&A and its questions, VR tours, developer brands and the
 * flash sale with its sign-ups, and the pages these rows link to.
 */
package com.brarinor.fwapp.server;

import com.brarinor.fwapp.server.BackendServer.Request;
import com.brarinor.fwapp.server.BackendServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.brarinor.fwapp.server.Store.bool;
import static com.brarinor.fwapp.server.Store.num;
import static com.brarinor.fwapp.server.Store.str;

public final class ContentApi {

    private ContentApi() {
    }

    /** The records of a kind as the store holds them now (tests read what a job kept). */
    public static List<JsonObject> kept(BackendServer s, String kind) {
        return s.store().all(kind);
    }

    /** Keeps a record, as an outside service would (tests hand in the SMS code a phone received). */
    public static void keep(BackendServer s, String kind, JsonObject record) {
        s.store().add(kind, record);
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.newGetInformationListByCondition: fragment/ChildFragment1 (Page, Pagesize) -> InformationBean1
        s.route("/ihkmsyf/fwapp/appinformationtype/newGetInformationListByCondition.htm", r -> {
            List<JsonObject> found = store.where("articles", o -> str(o, "cityId").equals(r.param("cityId")));
            found.sort(Comparator.comparing((JsonObject o) -> str(o, "date")).reversed());
            JsonArray adverts = new JsonArray();
            JsonArray rows = new JsonArray();
            for (JsonObject a : found) {
                if (bool(a, "headline")) {
                    adverts.add(article(s, a));
                }
            }
            for (JsonObject a : Store.page(found, r.intParam("Page", 1), r.intParam("Pagesize", 5))) {
                JsonObject o = article(s, a);
                o.addProperty("describe", str(a, "describe"));
                o.addProperty("recordDate", str(a, "date"));
                o.addProperty("recordCreateDateStr", str(a, "date"));
                o.addProperty("likeNumber", num(a, "likeNumber"));
                o.addProperty("informationType", str(a, "codeValue"));
                rows.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", InfoApi.timestamp(r));
            data.addProperty("total", found.size());
            data.add("advertInformationList", adverts);
            data.add("rows", rows);
            return BackendServer.ok(data);
        });

        // IP.getSpecial: activity/DivisionActivity (specialColumnId) -> Division_Info
        s.route("/ihkmsyf/fwapp/appinformationtype/getSpecial.htm", r -> {
            JsonObject p = store.find("specials", "id", r.param("specialColumnId"));
            if (p == null) {
                return Response.json(BackendServer.envelope(10001, "专题不存在", null));
            }
            JsonObject special = new JsonObject();
            special.addProperty("id", num(p, "id"));
            special.addProperty("picUrl", s.img(str(p, "pic")));
            special.addProperty("webpageType", str(p, "colour"));
            special.addProperty("describeColor", str(p, "colour"));
            special.addProperty("title", str(p, "title"));
            special.addProperty("rawTitle", str(p, "rawTitle"));
            special.addProperty("zoneName", str(p, "title"));
            special.addProperty("labelText", str(p, "labelText"));
            special.addProperty("content", str(p, "content"));
            JsonArray items = new JsonArray();
            for (JsonObject h : houses(store, p)) {
                JsonObject o = new JsonObject();
                o.addProperty("houseId", str(h, "houseId"));
                o.addProperty("houseName", str(h, "houseName"));
                o.addProperty("title", str(h, "houseName"));
                o.addProperty("district", str(h, "areaName"));
                o.addProperty("salePoint", str(h, "salePoint"));
                o.addProperty("describe", str(h, "salePoint"));
                o.addProperty("picUrl", s.img(str(h, "pic")));
                o.addProperty("toType", "PROJECT_DETAIL");
                o.addProperty("toUrl", "");
                o.addProperty("homeType", "");
                items.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", System.currentTimeMillis());
            data.add("special", special);
            data.add("items", items);
            return BackendServer.ok(data);
        });

        // IP.WeeklySeeHouseForList: activity/WeekActivity (page, pagesize) -> WeeklyBean (Total, Rows)
        s.route("/ihkmsyf/fwapp/appinformationtype/getAppWeeklySeeHouseForList.htm", r -> {
            List<JsonObject> found = store.where("weeklies", o -> str(o, "cityId").equals(r.param("cityId")));
            found.sort(Comparator.comparingInt((JsonObject o) -> num(o, "periods")).reversed());
            JsonArray rows = new JsonArray();
            for (JsonObject w : Store.page(found, r.intParam("page", 1), r.intParam("pagesize", 5))) {
                JsonObject o = new JsonObject();
                o.addProperty("periods", num(w, "periods"));
                o.addProperty("periodsStr", "第" + num(w, "periods") + "期");
                o.addProperty("title", str(w, "title"));
                o.addProperty("toUrl", pageUrl(s, "weeklies", w));
                o.addProperty("picUrl", s.img(str(w, "pic")));
                o.addProperty("recordCreateDate", 0);
                o.addProperty("recordCreateDateStr", str(w, "date"));
                rows.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", InfoApi.timestamp(r));
            data.addProperty("channelFocusUrl", s.img("weekly-banner"));
            data.addProperty("Total", found.size());
            data.add("Rows", rows);
            return BackendServer.ok(data);
        });

        // IP.getMainStar: activity/RestoriaLookBackActivity (mainStarId, page, pagesize) -> RestoriaLookBackInfo
        s.route("/ihkmsyf/fwapp/appMainStar/getMainStar.htm", r -> {
            List<JsonObject> found = store.where("mainStars", o -> str(o, "cityId").equals(r.param("cityId"))
                    && (r.param("mainStarId").isEmpty() || str(o, "mainStarId").equals(r.param("mainStarId"))));
            found.sort(Comparator.comparingInt((JsonObject o) -> num(o, "periods")).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject m : Store.page(found, r.intParam("page", 1), r.intParam("pagesize", 10))) {
                JsonObject h = store.find("houses", "houseId", str(m, "houseId"));
                JsonObject o = new JsonObject();
                o.addProperty("id", str(m, "id"));
                o.addProperty("periods", str(m, "periods"));
                o.addProperty("title", str(m, "title"));
                o.addProperty("picurl", s.img(str(m, "pic")));
                o.addProperty("houseId", str(m, "houseId"));
                o.addProperty("houseName", str(h, "houseName"));
                o.addProperty("salePoint", str(h, "salePoint"));
                o.addProperty("isLiveMap", "false");
                o.addProperty("liveMapUrl", "");
                o.addProperty("toUrl", pageUrl(s, "mainStars", m));
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", String.valueOf(InfoApi.timestamp(r)));
            data.addProperty("total", String.valueOf(found.size()));
            data.add("mainStarList", list);
            return BackendServer.ok(data);
        });

        // IP.getKnowledgeTab: activity/BuybuildingKnowledgeActivity (cityId) -> KnowledgeTab
        s.route("/ihkmsyf/fwapp/house_knowledge_button/getTabs.htm", r -> {
            List<JsonObject> tabs = store.where("knowledgeTabs", o -> str(o, "cityId").equals(r.param("cityId")));
            tabs.sort(Comparator.comparingInt(o -> num(o, "seqNo")));
            JsonArray list = new JsonArray();
            for (JsonObject t : tabs) {
                JsonObject o = new JsonObject();
                o.addProperty("id", num(t, "id"));
                o.addProperty("name", str(t, "name"));
                o.addProperty("greyColor", "#666666");
                o.addProperty("orangeColor", "#FF8800");
                o.addProperty("greyImageUrl", s.img("knowledge-grey-" + str(t, "id")));
                o.addProperty("orangeImageUrl", s.img("knowledge-orange-" + str(t, "id")));
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("agentTeamId", -1);
            data.addProperty("iconUrl", "");
            data.add("list", list);
            return BackendServer.ok(data);
        });

        // IP.getKnowledgeList: activity/BuybuildingKnowledgeActivity (houseKnowledgeId, page, pagesize) -> KnowledgeQuestionInfo
        s.route("/ihkmsyf/fwapp/house_knowledge_button/getKnowledgeList.htm", r -> {
            List<JsonObject> found = store.where("knowledgeQuestions",
                    o -> str(o, "houseKnowledgeId").equals(r.param("houseKnowledgeId")));
            found.sort(Comparator.comparingInt(o -> num(o, "seqNo")));
            JsonArray list = new JsonArray();
            for (JsonObject q : Store.page(found, r.intParam("page", 1), r.intParam("pagesize", 10))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", num(q, "id"));
                o.addProperty("question", str(q, "question"));
                o.addProperty("houseKnowledgeId", num(q, "houseKnowledgeId"));
                o.addProperty("seqNo", num(q, "seqNo"));
                o.addProperty("isValid", true);
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
            data.addProperty("total", found.size());
            data.add("list", list);
            return BackendServer.ok(data);
        });

        // IP.getKnowledgeAnswer: activity/KnowledgeAnswerActivity (id) -> KnowledgeAnswerInfo
        s.route("/ihkmsyf/fwapp/house_knowledge_button/getKnowledgeById.htm", r -> {
            JsonObject q = store.find("knowledgeQuestions", "id", r.param("id"));
            if (q == null) {
                return Response.json(BackendServer.envelope(10001, "问题不存在", null));
            }
            JsonObject tab = store.find("knowledgeTabs", "id", str(q, "houseKnowledgeId"));
            JsonObject city = store.find("cities", "id", str(tab, "cityId"));
            JsonObject o = new JsonObject();
            o.addProperty("id", str(q, "id"));
            o.addProperty("question", str(q, "question"));
            o.addProperty("answer", str(q, "answer"));
            o.addProperty("seqNo", num(q, "seqNo"));
            o.addProperty("cityName", str(city, "cityName"));
            o.addProperty("isValid", true);
            o.addProperty("createDateStr", str(q, "date"));
            o.addProperty("createUserName", str(q, "createUserName"));
            o.addProperty("houseKnowledgeButtonName", str(tab, "name"));
            o.addProperty("houseKnowledgeId", num(q, "houseKnowledgeId"));
            return BackendServer.ok(o);
        });

        // IP.SaveQuestion: activity/KnowledgeInquiryActivity (POST content) -> result; the question is kept unanswered
        s.route("/ihkmsyf/fwapp/house_knowledge_button/saveQuestion.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            if (u == null) {
                return Response.json(BackendServer.envelope(10020, "请先登录", null));
            }
            if (store.find("knowledgeTabs", "id", r.param("houseKnowledgeId")) == null) {
                return Response.json(BackendServer.envelope(10001, "分类不存在", null));
            }
            if (r.param("content").trim().isEmpty()) {
                return Response.json(BackendServer.envelope(10001, "问题不能为空", null));
            }
            JsonObject q = new JsonObject();
            q.addProperty("id", store.all("askedQuestions").size() + 1);
            q.addProperty("userId", str(u, "id"));
            q.addProperty("houseKnowledgeId", r.param("houseKnowledgeId"));
            q.addProperty("question", r.param("content").trim());
            q.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            store.add("askedQuestions", q);
            return BackendServer.ok(null);
        });

        // IP.VRHouseInfoList: activity/VrActivity (cityName, page, pagesize) -> VrListBean
        s.route("/ihkmsyf/fwapp/panorama/getVRHouseInfoList.htm", r -> {
            List<JsonObject> found = store.where("vrHouses", o -> Store.sameCity(str(o, "city"), r.param("cityName")));
            JsonArray rows = new JsonArray();
            for (JsonObject v : Store.page(found, r.intParam("page", 1), r.intParam("pagesize", 6))) {
                rows.add(vrRow(s, v));
            }
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", InfoApi.timestamp(r));
            data.addProperty("total", found.size());
            data.addProperty("recommended", false);
            data.addProperty("advUrl", s.img("vr-banner"));
            data.add("rows", rows);
            return BackendServer.ok(data);
        });

        // IP.VRHouseInfoDetail: activity/VrDetailActivity (cityName, id) -> VRDetailBean
        s.route("/ihkmsyf/fwapp/panorama/getVRHouseInfoDetail.htm", r -> {
            JsonObject v = store.find("vrHouses", "id", r.param("id"));
            if (v == null) {
                return Response.json(BackendServer.envelope(10001, "全景不存在", null));
            }
            JsonObject h = store.find("houses", "houseId", str(v, "houseId"));
            JsonObject detail = vrRow(s, v);
            detail.addProperty("panoramaUrl", pageUrl(s, "vrHouses", v));
            detail.addProperty("cityId", str(h, "cityId"));
            detail.addProperty("describe", str(v, "describe"));
            detail.addProperty("recommended", bool(v, "recommended"));
            JsonArray others = new JsonArray();
            for (JsonObject o : store.where("vrHouses", o -> o != v && str(o, "city").equals(str(v, "city")))) {
                others.add(vrRow(s, o));
            }
            JsonObject bottom = new JsonObject();
            bottom.add("rows", others);
            JsonObject share = new JsonObject();
            share.addProperty("shareTile", str(h, "houseName") + " VR全景");
            share.addProperty("shareImgUrl", s.img(str(v, "pic")));
            share.addProperty("shareLongLink", pageUrl(s, "vrHouses", v));
            share.addProperty("shareLink", pageUrl(s, "vrHouses", v));
            share.addProperty("shareDesc", str(v, "describe"));
            JsonObject data = new JsonObject();
            data.add("panoramaManageDetail", detail);
            data.add("bottom", bottom);
            data.add("share", share);
            return BackendServer.ok(data);
        });

        // IP.getSearchDevelopers: activity/SearchBrandActivity (cityId, developerName) -> HTML, a row calls APP.showToast
        s.route("/ihkmsyf/fwapp/appDevelopers/getSearchDevelopers.htm", r -> {
            String name = r.param("developerName").trim();
            StringBuilder body = new StringBuilder();
            for (JsonObject d : store.where("developers", o -> str(o, "cityId").equals(r.param("cityId"))
                    && !name.isEmpty() && str(o, "developerName").contains(name))) {
                body.append("<p><a href=\"javascript:APP.showToast('{&quot;type&quot;:&quot;PinPaiDetail&quot;,&quot;developersId&quot;:&quot;")
                        .append(str(d, "id")).append("&quot;}')\">").append(HomeApi.esc(str(d, "developerName")))
                        .append("</a> ").append(HomeApi.esc(str(d, "slogan"))).append("</p>");
            }
            return page("品牌馆", body.length() == 0 ? "<p>没有找到相关品牌</p>" : body.toString());
        });

        // IP.getDevelopersByDevelopersId: activity/BrandDetailsActivity (developersId) -> BrandDetailsInfo
        s.route("/ihkmsyf/fwapp/appDevelopers/getDevelopersByDevelopersId.htm", r -> {
            JsonObject d = store.find("developers", "id", r.param("developersId"));
            if (d == null) {
                return Response.json(BackendServer.envelope(10001, "品牌不存在", null));
            }
            JsonArray projects = new JsonArray();
            for (JsonObject h : houses(store, d)) {
                JsonObject o = new JsonObject();
                o.addProperty("picUrl", s.img(str(h, "pic")));
                o.addProperty("houseId", str(h, "houseId"));
                o.addProperty("type", "ONSALEHOUSE");
                o.addProperty("salePoint", str(h, "salePoint"));
                o.addProperty("houseName", str(h, "houseName"));
                projects.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("developerName", str(d, "developerName"));
            data.addProperty("appBackground", s.img(str(d, "background")));
            data.addProperty("intro", str(d, "intro"));
            data.addProperty("logoImage", s.img(str(d, "logo")));
            data.addProperty("slogan", str(d, "slogan"));
            data.addProperty("txtColour", str(d, "txtColour"));
            data.add("brandProject", projects);
            return BackendServer.ok(data);
        });

        // IP.getAllSecKillList: activity/SecKillActivity (houseId, status, page, pagesize) -> RestResult with total
        s.route("/ihkmsyf/fwapp/appRevision/getAllSecKillList.htm", r -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject k : store.where("seckills", o -> str(o, "houseId").equals(r.param("houseId")))) {
                if (r.param("status").isEmpty() || status(store, k).equals(r.param("status"))) {
                    found.add(k);
                }
            }
            JsonArray data = new JsonArray();
            for (JsonObject k : Store.page(found, r.intParam("page", 1), r.intParam("pagesize", 5))) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"houseId", "picId", "huxing", "area", "danyuan", "menshiPrice", "menshiTotal",
                        "miaoshaPrice", "miaoshaTotal", "saveCount", "startTime", "endTime"}) {
                    o.addProperty(key, str(k, key));
                }
                o.addProperty("id", num(k, "id"));
                o.addProperty("seckillId", num(k, "seckillId"));
                o.addProperty("defaultPic", s.img(str(k, "pic")));
                o.addProperty("status", status(store, k));
                data.add(o);
            }
            JsonObject env = BackendServer.envelope(10000, "成功", data);
            env.addProperty("total", found.size());
            return Response.json(env);
        });

        // IP.checkSecKillStatus: adapter/SecKillAdapter (unitId) -> result, msg, data = the unit's status
        s.route("/ihkmsyf/fwapp/appRevision/checkSecKillStatus.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            JsonObject k = store.find("seckills", "id", r.param("unitId"));
            if (u == null || k == null) {
                return Response.json(BackendServer.envelope(10001, u == null ? "请先登录" : "秒杀单元不存在", new JsonPrimitive("")));
            }
            String status = status(store, k);
            String msg = "IS_KILL".equals(status) ? "该单元已被秒杀" : "DATE_OVER".equals(status) ? "秒杀已结束"
                    : "NOT_START".equals(status) ? "秒杀还未开始" : "可以秒杀";
            return Response.json(BackendServer.envelope("ON_KILL".equals(status) ? 10000 : 10001, msg,
                    new JsonPrimitive(status)));
        });

        // IP.saveSecKillUserInfo: view/SecKillPopupWindow (unitId, seckillId, registerName, telephone, validCode)
        // -> result, text, data = the seckill code; the sign-up is kept in "seckillSignups"
        s.route("/ihkmsyf/fwapp/appRevision/saveSecKillUserInfo.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            JsonObject k = store.find("seckills", "id", r.param("unitId"));
            JsonObject code = store.find("smsCodes", "phone", r.param("telephone"));
            if (u == null || k == null) {
                return seckillAnswer(10002, u == null ? "请先登录" : "秒杀单元不存在", "");
            }
            if (code == null || !str(code, "captcha").equals(r.param("validCode"))) {
                return seckillAnswer(10002, "验证码错误", "");
            }
            String status = status(store, k);
            if (!"ON_KILL".equals(status)) {
                return seckillAnswer(10001, "IS_KILL".equals(status) ? "该单元已被秒杀" : "当前不在秒杀时间内", status);
            }
            store.remove("smsCodes", code);
            JsonObject sign = new JsonObject();
            sign.addProperty("unitId", str(k, "id"));
            sign.addProperty("seckillId", r.param("seckillId"));
            sign.addProperty("userId", str(u, "id"));
            sign.addProperty("registerName", r.param("registerName"));
            sign.addProperty("telephone", r.param("telephone"));
            sign.addProperty("code", "MS" + str(k, "id") + str(u, "id"));
            store.add("seckillSignups", sign);
            return seckillAnswer(10000, "秒杀成功", str(sign, "code"));
        });

        // IP.getSecondKillRull: view/SecKillRulePopupWindow -> HTML
        s.route("/ihkmsyf/fwapp/appRevision/getSecondKillRull.htm", r -> {
            JsonObject p = store.find("pages", "id", "seckillRule");
            return page(str(p, "title"), "<p>" + HomeApi.esc(str(p, "content")) + "</p>");
        });

        // The pages that weekly, star and VR rows link to (pageUrl).
        s.route("/ihkmsyf/fwwap/content/page.htm", r -> {
            JsonObject o = store.find(r.param("kind"), "id", r.param("id"));
            if (o == null) {
                return Response.text(404, "Not Found");
            }
            JsonObject h = store.find("houses", "houseId", str(o, "houseId"));
            String title = str(o, "title").isEmpty() ? str(h, "houseName") : str(o, "title");
            return page(title, "<p>" + HomeApi.esc(str(o, "content") + str(o, "describe")) + "</p>");
        });
    }

    private static JsonObject article(BackendServer s, JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(a, "id"));
        o.addProperty("appInfoId", num(a, "id"));
        o.addProperty("title", str(a, "title"));
        o.addProperty("picUrl", s.img(str(a, "pic")));
        o.addProperty("toType", str(a, "toType"));
        o.addProperty("toUrl", InfoApi.articleUrl(s, a));
        o.addProperty("homeType", "");
        o.addProperty("condition", "");
        o.addProperty("houseId", str(a, "houseId"));
        o.addProperty("labelText", str(a, "labelText"));
        return o;
    }

    /** The houses a record names in its "houseIds". */
    private static List<JsonObject> houses(Store store, JsonObject record) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        JsonElement ids = record.get("houseIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject h = store.find("houses", "houseId", id.getAsString());
                if (h != null) {
                    list.add(h);
                }
            }
        }
        return list;
    }

    private static JsonObject vrRow(BackendServer s, JsonObject v) {
        JsonObject h = s.store().find("houses", "houseId", str(v, "houseId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(v, "id"));
        o.addProperty("city", str(v, "city"));
        o.addProperty("houseId", str(v, "houseId"));
        o.addProperty("houseName", str(h, "houseName"));
        o.addProperty("focusPicUrl", s.img(str(v, "pic")));
        o.addProperty("salePoint", str(h, "salePoint"));
        o.addProperty("district", str(h, "areaName"));
        o.addProperty("housePrice", str(h, "price") + "元/㎡");
        return o;
    }

    /** IS_KILL once the unit is signed up for, DATE_OVER after its end, NOT_START before its start, else ON_KILL. */
    private static String status(Store store, JsonObject k) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (store.find("seckillSignups", "unitId", str(k, "id")) != null) {
            return "IS_KILL";
        }
        return now.compareTo(str(k, "endTime")) > 0 ? "DATE_OVER" : now.compareTo(str(k, "startTime")) < 0 ? "NOT_START" : "ON_KILL";
    }

    /** The flash-sale envelope: the app reads "text" besides "msg". */
    private static Response seckillAnswer(int result, String text, String data) {
        JsonObject env = BackendServer.envelope(result, text, new JsonPrimitive(data));
        env.addProperty("text", text);
        return Response.json(env);
    }

    static String pageUrl(BackendServer s, String kind, JsonObject record) {
        return s.getBaseUrl() + "/ihkmsyf/fwwap/content/page.htm?kind=" + kind + "&id=" + str(record, "id");
    }

    private static Response page(String title, String body) {
        return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + HomeApi.esc(title)
                + "</title></head><body><h2>" + HomeApi.esc(title) + "</h2>" + body + "</body></html>");
    }
}
