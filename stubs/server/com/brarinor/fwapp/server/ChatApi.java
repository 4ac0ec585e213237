/*
 * Part of the backend stand-in (see BackendServer): the experts tab, the expert teams of a city
 * grouped by team type, and the experts of one team; an expert's profile and follows; finding the
 * expert or sales adviser to chat with; chat messages ("chatMessages", files kept in memory and
 * served back by their URL); a user's brokers and a broker's clients, from the messages exchanged.
 * An expert is online when an app user has the expert's appUsersId.
 */
package com.brarinor.fwapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.brarinor.fwapp.server.BackendServer.Response;

import static com.brarinor.fwapp.server.Store.bool;
import static com.brarinor.fwapp.server.Store.num;
import static com.brarinor.fwapp.server.Store.str;

final class ChatApi {

    private ChatApi() {
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.ChatSearch: fragment/WeiChatFragment.requestTeams -> ChatSearchInfo{data:{typeList:[[agentTeamDetail]]}}
        s.route("/ihkmsyf/fwapp/appAgentTeam/viewTeam2.htm", r -> {
            Map<Integer, JsonArray> groups = new LinkedHashMap<Integer, JsonArray>();
            for (JsonObject t : store.where("agentTeams", o -> str(o, "cityId").equals(r.param("cityId")))) {
                JsonObject city = store.find("cities", "id", str(t, "cityId"));
                JsonObject o = new JsonObject();
                o.addProperty("id", num(t, "id"));
                o.addProperty("agentTeamName", str(t, "agentTeamName"));
                o.addProperty("agentTeamTypeId", num(t, "agentTeamTypeId"));
                o.addProperty("agentTeamTypeName", str(t, "agentTeamTypeName"));
                o.addProperty("cityId", num(t, "cityId"));
                o.addProperty("cityname", str(city, "cityName"));
                o.addProperty("isValid", bool(t, "isValid"));
                groups.computeIfAbsent(num(t, "agentTeamTypeId"), k -> new JsonArray()).add(o);
            }
            JsonArray typeList = new JsonArray();
            for (JsonArray g : groups.values()) {
                typeList.add(g);
            }
            JsonObject data = new JsonObject();
            data.add("typeList", typeList);
            return BackendServer.ok(data);
        });

        // IP.getSortAgentTeamUser: activity/ChatSortActivity.sendHttp / requestHttp -> ChatSortBean
        s.route("/ihkmsyf/fwapp/appAgentTeam/getSortAgentTeamUser.htm", r -> {
            JsonObject team = store.find("agentTeams", "id", r.param("agentTeamId"));
            List<JsonObject> experts = store.where("experts", o -> str(o, "agentTeamId").equals(r.param("agentTeamId")));
            JsonArray list = new JsonArray();
            for (JsonObject e : Store.page(experts, r.intParam("page", 1), r.intParam("pagesize", 10))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(e, "id"));
                o.addProperty("appUsersId", str(e, "appUsersId"));
                o.addProperty("agentName", str(e, "agentName"));
                o.addProperty("agentTeamId", str(e, "agentTeamId"));
                o.addProperty("agentTeamName", str(team, "agentTeamName"));
                o.addProperty("aphorism", str(e, "aphorism"));
                o.addProperty("picUrl", s.img(str(e, "pic")));
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", InfoApi.timestamp(r));
            data.addProperty("adUrl", team == null ? "" : s.img("team-" + str(team, "id")));
            data.addProperty("total", experts.size());
            data.add("list", list);
            return BackendServer.ok(data);
        });

        // IP.getManagerFile: activity/FileOfExpertsActivity.requestHttp -> MRestResult (expert profile)
        s.route("/ihkmsyf/fwapp/appAgentTeamUser/viewTeamUser.htm", r -> {
            JsonObject e = store.find("experts", "appUsersId", r.param("appUsersId"));
            if (e == null) {
                return UserApi.error("专家不存在");
            }
            JsonObject p = store.find("expertProfiles", "appUsersId", str(e, "appUsersId"));
            JsonObject d = new JsonObject();
            d.addProperty("name", str(e, "agentName"));
            d.addProperty("pic", s.img(str(e, "pic")));
            d.addProperty("backgroundPicUrl", s.img("team-" + str(e, "agentTeamId")));
            d.addProperty("introduce", str(p, "introduce"));
            d.addProperty("experience", str(p, "experience"));
            d.addProperty("experts", str(p, "experts"));
            d.addProperty("stationaryPointArea", str(p, "area"));
            d.addProperty("teamUserType", str(p, "teamUserType"));
            d.addProperty("expertAppUserId", num(e, "appUsersId"));
            d.addProperty("attention", follow(store, r.param("usersId"), str(e, "appUsersId")) != null);
            JsonArray houses = new JsonArray();
            for (String id : str(p, "houseIds").split(",")) {
                JsonObject h = store.find("houses", "id", id);
                if (h != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("houseId", str(h, "id"));
                    o.addProperty("houseName", str(h, "houseName"));
                    o.addProperty("district", str(h, "areaName"));
                    o.addProperty("block", str(h, "plateName"));
                    o.addProperty("salePoint", str(h, "salePoint"));
                    o.addProperty("price", str(h, "price"));
                    o.addProperty("picUrl", s.img(str(h, "pic")));
                    houses.add(o);
                }
            }
            JsonArray articles = new JsonArray();
            for (String id : str(p, "articleIds").split(",")) {
                JsonObject a = store.find("articles", "id", id);
                if (a != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", num(a, "id"));
                    o.addProperty("title", str(a, "title"));
                    o.addProperty("picUrl", s.img(str(a, "pic")));
                    o.addProperty("toUrl", s.getBaseUrl() + "/ihkmsyf/fwwap/business/news.htm?id=" + str(a, "id"));
                    o.addProperty("likeNumber", str(a, "likeNumber"));
                    o.addProperty("recordCreateDate", str(a, "date"));
                    articles.add(o);
                }
            }
            d.add("housesList", houses);
            d.add("informationList", articles);
            return BackendServer.ok(d);
        });

        // IP.AddAttention / IP.CancelAttention: FileOfExpertsActivity follow and unfollow, kept in "follows"
        BackendServer.Handler attention = r -> {
            boolean on = r.path.endsWith("/attentionTeamUser.htm");
            if (store.find("users", "id", r.param("usersId")) == null) {
                return UserApi.error("请先登录");
            }
            if (store.find("experts", "appUsersId", r.param("appUserId")) == null) {
                return UserApi.error("专家不存在");
            }
            JsonObject f = follow(store, r.param("usersId"), r.param("appUserId"));
            if (on && f == null) {
                f = new JsonObject();
                f.addProperty("usersId", r.param("usersId"));
                f.addProperty("appUserId", r.param("appUserId"));
                store.add("follows", f);
            } else if (!on && f != null) {
                store.remove("follows", f);
            }
            return BackendServer.ok(new com.google.gson.JsonPrimitive(on ? "1" : "0"));
        };
        s.route("/ihkmsyf/fwapp/appAgentTeamUser/attentionTeamUser.htm", attention);
        s.route("/ihkmsyf/fwapp/appAgentTeamUser/cancelAttentionTeamUser.htm", attention);

        // IP.getspecialagent: ChatSortActivity, FileOfExpertsActivity, MyCallBack -> GetChatMr (the expert to chat with)
        s.route("/ihkmsyf/fwapp/chat/getspecialagent.htm", r -> {
            if (store.find("users", "id", r.param("customerUsersId")) == null) {
                return Response.json(BackendServer.envelope(10008, "请先登录", null));
            }
            JsonObject e = r.param("appUsersId").isEmpty()
                    ? store.find("experts", "agentTeamId", r.param("agentTeamId"))
                    : store.find("experts", "appUsersId", r.param("appUsersId"));
            JsonObject u = e == null ? null : store.find("users", "id", str(e, "appUsersId"));
            if (u == null) {
                return Response.json(BackendServer.envelope(10009, "该专家暂不在线，请稍后再试", null));
            }
            JsonObject team = store.find("agentTeams", "id", str(e, "agentTeamId"));
            JsonObject d = contact(s, u);
            d.addProperty("agentTeamName", str(team, "agentTeamName"));
            d.addProperty("customerRemind", "您好，我是" + str(team, "agentTeamName") + "专家" + str(u, "realName")
                    + "，" + str(e, "aphorism"));
            return BackendServer.ok(d);
        });

        // IP.appfrindship: a house's sales adviser (activity_detail_item6, BuildingsDetailActivity, H5) -> greeting text
        s.route("/ihkmsyf/fwapp/chat/appfrindship.htm", r -> {
            JsonObject sales = store.find("users", "id", r.param("salesUsersId"));
            if (sales == null || !"SALES".equals(str(sales, "usersType"))) {
                return UserApi.error("该顾问暂不在线");
            }
            return BackendServer.ok(new com.google.gson.JsonPrimitive("您好，我是" + r.param("salesNickName")
                    + "的置业顾问" + str(sales, "realName") + "，很高兴为您服务"));
        });

        // IP.SELECT_SENDMSG: ChatActivity.doHttpPost (TEXT) and doHttpPostFile (VOICE, PIC: file "accessory")
        final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
        s.route("/ihkmsyf/fwapp/chat/chat.htm", r -> {
            String type = r.param("msgType");
            String message = r.param("message");
            if (store.find("users", "id", r.param("sendUsersId")) == null) {
                return UserApi.error("请先登录");
            }
            if (store.find("users", "id", r.param("receiverUserId")) == null) {
                return UserApi.error("对方不存在");
            }
            if ("TEXT".equals(type) ? message.isEmpty() : !r.files.containsKey("accessory")) {
                return UserApi.error("消息不能为空");
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", store.all("chatMessages").size() + 1);
            if (!"TEXT".equals(type)) {
                String name = "chat-" + System.nanoTime() + ("VOICE".equals(type) ? ".amr" : ".jpg");
                files.put(name, r.files.get("accessory"));
                message = s.getBaseUrl() + "/ihkmsyf/upload/" + name;
            }
            m.addProperty("sendUsersId", r.param("sendUsersId"));
            m.addProperty("receiverUserId", r.param("receiverUserId"));
            m.addProperty("msgType", type);
            m.addProperty("message", message);
            m.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.add("chatMessages", m);
            return BackendServer.ok(new com.google.gson.JsonPrimitive("TEXT".equals(type) ? "" : message));
        });
        s.routePrefix("/ihkmsyf/upload/", r -> {
            byte[] b = files.get(r.path.substring("/ihkmsyf/upload/".length()));
            return b == null ? Response.text(404, "Not Found")
                    : new Response(200, r.path.endsWith(".jpg") ? "image/jpeg" : "audio/amr", b);
        });

        // IP.MY_BROKER (RoleActivity) and IP.MY_CLIENT (MyclientActivity): the other side of the user's chats
        BackendServer.Handler partners = r -> {
            JsonObject me = UserApi.user(store, r);
            boolean brokers = r.path.endsWith("/getMyBrokerAppUsers.htm");
            if (me == null) {
                return UserApi.error("请先登录");
            }
            if (!brokers && !"SALES".equals(str(me, "usersType"))) {
                return UserApi.error("您还不是经纪人");
            }
            Map<String, JsonObject> last = new LinkedHashMap<String, JsonObject>();
            List<JsonObject> messages = store.all("chatMessages");
            Collections.reverse(messages);
            for (JsonObject m : messages) {
                String other = str(me, "id").equals(str(m, "sendUsersId")) ? str(m, "receiverUserId")
                        : str(me, "id").equals(str(m, "receiverUserId")) ? str(m, "sendUsersId") : null;
                JsonObject u = other == null ? null : store.find("users", "id", other);
                if (u != null && brokers == "SALES".equals(str(u, "usersType"))) {
                    last.putIfAbsent(other, m);
                }
            }
            JsonArray rows = new JsonArray();
            for (String id : Store.page(new ArrayList<String>(last.keySet()), r.intParam("page", 1), r.intParam("pagesize", 10))) {
                JsonObject o = contact(s, store.find("users", "id", id));
                JsonObject m = last.get(id);
                o.addProperty("superiorty", str(o, "superiority"));
                o.addProperty("content", "TEXT".equals(str(m, "msgType")) ? str(m, "message")
                        : "VOICE".equals(str(m, "msgType")) ? "[语音]" : "[图片]");
                rows.add(o);
            }
            JsonObject d = new JsonObject();
            d.addProperty("totalCount", last.size());
            d.add("rows", rows);
            return BackendServer.ok(d);
        };
        s.route("/ihkmsyf/fwapp/chat/getMyBrokerAppUsers.htm", partners);
        s.route("/ihkmsyf/fwapp/chat/getMyClientsAppUsers.htm", partners);

        // IP.BITSALE: a broker's business card page (RoleActivity rows, PersondataActivity)
        s.route("/ihkmsyf/fwwap/house/getBitSale.htm", r -> {
            JsonObject u = store.find("users", "userEncrypt", r.param("saleUserEncrypt"));
            if (u == null || !"SALES".equals(str(u, "usersType"))) {
                return Response.text(404, "Not Found");
            }
            return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(u, "realName")
                    + "</title></head><body><h2>" + str(u, "realName") + "</h2><p>" + str(u, "position") + "</p><p>"
                    + str(u, "company") + " " + str(u, "branch") + "</p><p>" + str(u, "phone") + "</p><p>"
                    + str(u, "proclaim") + "</p></body></html>");
        });
    }

    private static JsonObject follow(Store store, String usersId, String appUserId) {
        for (JsonObject f : store.where("follows", o -> str(o, "usersId").equals(usersId))) {
            if (str(f, "appUserId").equals(appUserId)) {
                return f;
            }
        }
        return null;
    }

    /** An app user as the chat answers carry the other side. */
    private static JsonObject contact(BackendServer s, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(u, "id"));
        for (String k : new String[] {"realName", "loginName", "phone", "company", "branch", "position", "pushToken",
                "userEncrypt", "proclaim", "review", "superiority"}) {
            o.addProperty(k, str(u, k));
        }
        o.addProperty("photo", s.img(str(u, "photo")));
        return o;
    }
}
