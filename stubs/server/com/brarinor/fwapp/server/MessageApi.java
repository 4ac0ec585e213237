/*
 * Part of the backend stand-in (see BackendServer): the message centre ("messages"), the browse
 * history ("browseLogs") and the collections ("enshrines") of a user, with the tab lists and the
 * list pages that the app shows in its web views; the pages call the app's bridge APP.showToast
 * to open a house.
 */
package com.brarinor.fwapp.server;

import com.brarinor.fwapp.server.BackendServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.brarinor.fwapp.server.HomeApi.esc;
import static com.brarinor.fwapp.server.Store.num;
import static com.brarinor.fwapp.server.Store.str;

final class MessageApi {

    private MessageApi() {
    }

    private static final String[][] HISTORY_TABS = {{"新房", "HOTSALE_HOUSE"}, {"二手房", "SECOND_HOUSE"}};
    private static final String[][] COLLECT_TABS = {{"新房", "HOTSALE_HOUSE"}, {"开盘提醒", "KAIPAN_REMIND"},
            {"优惠提醒", "YOUHUI_REMIND"}};

    static Response kicked() {
        return Response.json(BackendServer.envelope(10020, "您的账号已在其他设备登录，请重新登录", null));
    }

    /** The user's messages not read yet (UserApi.userInfo carries it as notReadMessage). */
    static int unread(Store store, JsonObject user) {
        return store.where("messages", m -> str(m, "userId").equals(str(user, "id")) && num(m, "isRead") == 0).size();
    }

    /**
     * A house the user opened goes to the top of the user's browse history of the kind it was viewed as
     * (the house's own kind when none is named); its logs of other kinds stay as they are.
     */
    static void viewed(Store store, JsonObject user, JsonObject house, String kind) {
        if (user == null) {
            return;
        }
        String as = kind.isEmpty() ? str(house, "housingType") : kind;
        for (JsonObject b : store.where("browseLogs", b -> str(b, "userId").equals(str(user, "id"))
                && str(b, "houseId").equals(str(house, "houseId")) && str(b, "housingType").equals(as))) {
            store.remove("browseLogs", b);
        }
        JsonObject b = new JsonObject();
        b.addProperty("userId", num(user, "id"));
        b.addProperty("houseId", str(house, "houseId"));
        b.addProperty("housingType", as);
        b.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        store.add("browseLogs", b);
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.MESSAGE_CENTER: MessageCenterActivity -> Message_Info; what is listed counts as read
        s.route("/ihkmsyf/fwapp/message/getAllUserMessage.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            if (u == null) {
                return kicked();
            }
            List<JsonObject> mine = store.where("messages", m -> str(m, "userId").equals(str(u, "id")));
            mine.sort((a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
            JsonArray list = new JsonArray();
            for (JsonObject m : mine) {
                JsonObject o = m.deepCopy();
                o.remove("userId");
                o.addProperty("id", str(m, "id"));
                o.addProperty("appUsersMessageId", str(m, "appUsersMessageId"));
                o.addProperty("url", str(m, "url").isEmpty() ? "" : s.getBaseUrl() + str(m, "url"));
                list.add(o);
                m.addProperty("isRead", 1);
            }
            return BackendServer.ok(list);
        });

        // IP.DEL_MESSAGE: MessageCenterActivity's delete, appUsersMessageIds joined with commas
        s.route("/ihkmsyf/fwapp/message/deleteUserMessage.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            if (u == null) {
                return kicked();
            }
            List<String> ids = Arrays.asList(r.param("appUsersMessageIds").split(","));
            List<JsonObject> gone = store.where("messages",
                    m -> str(m, "userId").equals(str(u, "id")) && ids.contains(str(m, "appUsersMessageId")));
            if (gone.isEmpty()) {
                return UserApi.error("消息不存在");
            }
            for (JsonObject m : gone) {
                store.remove("messages", m);
            }
            return BackendServer.ok(null);
        });

        // IP.getAppBrowserLogTitle / getAppEnshrineLogTitle: CollectionActivity's tabs -> TitleBean
        s.route("/ihkmsyf/fwwap/browseLog/getAppBrowserLogTitle.htm",
                r -> BackendServer.ok(tabs(s, HISTORY_TABS, "/ihkmsyf//fwwap/browseLog/toUsersBrowseLog.htm?browseType=")));
        s.route("/ihkmsyf/fwapp/appEnshrineLog/getAppEnshrineLogTitle.htm",
                r -> BackendServer.ok(tabs(s, COLLECT_TABS, "/ihkmsyf//fwwap/enshrineLog/toPropertyList.htm?enshrineType=")));

        // IP.DELBROWING_HISTORY: CollectionActivity / CookiesActivity clear one kind of history
        s.route("/ihkmsyf/fwapp/house/emptyAppBrowseLog.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            if (u == null) {
                return UserApi.error("请先登录");
            }
            for (JsonObject b : store.where("browseLogs", b -> str(b, "userId").equals(str(u, "id"))
                    && str(b, "housingType").equals(r.param("housingType")))) {
                store.remove("browseLogs", b);
            }
            return Response.json(BackendServer.envelope(10000, "清除成功", null));
        });

        // IP.SELECT_WAP_HISTORY_NEW / IP.MY_TAKE: the pages of a history or collection tab
        s.route("/ihkmsyf/fwwap/browseLog/toUsersBrowseLog.htm",
                r -> page(s, r, "browseLogs", "housingType", r.param("browseType"), "暂无浏览记录"));
        s.route("/ihkmsyf/fwwap/enshrineLog/toPropertyList.htm",
                r -> page(s, r, "enshrines", "enshrineType", r.param("enshrineType"), "暂无收藏"));
    }

    private static JsonArray tabs(BackendServer s, String[][] tabs, String path) {
        JsonArray data = new JsonArray();
        for (String[] t : tabs) {
            JsonObject o = new JsonObject();
            o.addProperty("name", t[0]);
            o.addProperty("value", s.getBaseUrl() + path + t[1]);
            o.addProperty("type", t[1]);
            data.add(o);
        }
        return data;
    }

    /** A list page of the user's houses of one kind, newest first; a row calls APP.showToast to open the house. */
    private static Response page(BackendServer s, BackendServer.Request r, String kind, String key, String value,
                                 String empty) {
        JsonObject u = UserApi.user(s.store(), r);
        StringBuilder rows = new StringBuilder();
        if (u != null) {
            List<JsonObject> recs = s.store().where(kind, o -> str(o, "userId").equals(str(u, "id")) && str(o, key).equals(value));
            Collections.reverse(recs);
            for (JsonObject rec : recs) {
                JsonObject h = s.store().find("houses", "houseId", str(rec, "houseId"));
                if (h == null) {
                    continue;
                }
                JsonObject jump = new JsonObject();
                jump.addProperty("toType", "PROJECT_DETAIL");
                jump.addProperty("houseId", str(h, "houseId"));
                jump.addProperty("title", str(h, "houseName"));
                rows.append("<li onclick=\"APP.showToast('").append(esc(jump.toString()).replace("\"", "&quot;"))
                        .append("')\">").append(esc(str(h, "houseName"))).append(' ').append(esc(str(h, "price")))
                        .append("元/㎡ ").append(esc(str(rec, "date"))).append("</li>");
            }
        }
        return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                + (rows.length() == 0 ? "<p>" + empty + "</p>" : "<ul>" + rows + "</ul>") + "</body></html>");
    }
}
