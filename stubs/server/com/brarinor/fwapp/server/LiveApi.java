/*
 * Part of the backend stand-in (see BackendServer): the live channel. Its tabs ("liveMenus"), the
 * rooms of each kind ("liveRooms": video, text for image-text, photo), newest first and paged, a
 * room's counts (viewers are the record's count plus each device that polled it, "liveViewers";
 * likes the record's count plus each user's like, "liveLikes"), and what an anchor (a SALES user)
 * does with a room: create it, switch its camera, start it and end it. The stream server is not
 * rebuilt: push, pull and replay addresses are names only. Usage times go to "useTimes".
 */
package com.brarinor.fwapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static com.brarinor.fwapp.server.Store.num;
import static com.brarinor.fwapp.server.Store.str;

final class LiveApi {

    private LiveApi() {
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // streamplay/menulist: LiveChannelActivity -> LiveTabMenu{data:[{menuKey, menuName, isCheck}]}
        s.route("/ihkmsyf/fwapp/streamplay/menulist.htm", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject m : store.all("liveMenus")) {
                data.add(m);
            }
            return BackendServer.ok(data);
        });

        // the three lists: LiveChannelFragment.fetch, LiveChannelActivity_old -> data{rows, total, isAnchor, timestamp}
        s.route("/ihkmsyf/fwapp/streamplay/getStreamplay.htm", r -> list(s, r, "video"));
        s.route("/ihkmsyf/fwapp/mediaplay/getmediaplay.htm", r -> list(s, r, "text"));
        s.route("/ihkmsyf/fwapp/photoplay/getphotoplay.htm", r -> list(s, r, "photo"));

        // streamplay/getRoomData: room -> data = one row
        s.route("/ihkmsyf/fwapp/streamplay/getRoomData.htm", r -> {
            JsonObject room = store.find("liveRooms", "id", r.param("room"));
            return room == null ? UserApi.error("直播间不存在") : BackendServer.ok(row(s, room, UserApi.user(store, r)));
        });

        // streamplay/getRoomNumData: id [, pushToken of a watching device] -> counts, state and the poll interval
        s.route("/ihkmsyf/fwapp/streamplay/getRoomNumData.htm", r -> {
            JsonObject room = store.find("liveRooms", "id", r.param("id"));
            if (room == null) {
                return UserApi.error("直播间不存在");
            }
            String token = r.param("pushToken");
            if (!token.isEmpty() && mark(store, "liveViewers", str(room, "id"), token) == null) {
                JsonObject viewer = new JsonObject();
                viewer.addProperty("roomId", str(room, "id"));
                viewer.addProperty("by", token);
                store.add("liveViewers", viewer);
            }
            JsonObject data = new JsonObject();
            data.addProperty("previewNum", String.valueOf(viewers(store, room)));
            data.addProperty("likeNum", likes(store, room));
            data.addProperty("playState", str(room, "playState"));
            data.addProperty("playBeginTime", begin(room));
            data.addProperty("interval", num(room, "interval") > 0 ? num(room, "interval") : 5);
            return BackendServer.ok(data);
        });

        // streamplay/up_down_like_number: entityId, type add|decrease, by the logged-in user
        s.route("/ihkmsyf/fwapp/streamplay/up_down_like_number.htm", r -> {
            JsonObject user = UserApi.user(store, r);
            JsonObject room = store.find("liveRooms", "id", r.param("entityId"));
            if (user == null) {
                return UserApi.error("请先登录");
            }
            if (room == null) {
                return UserApi.error("直播间不存在");
            }
            JsonObject like = mark(store, "liveLikes", str(room, "id"), str(user, "id"));
            if ("add".equals(r.param("type")) && like == null) {
                like = new JsonObject();
                like.addProperty("roomId", str(room, "id"));
                like.addProperty("by", str(user, "id"));
                store.add("liveLikes", like);
            } else if ("decrease".equals(r.param("type")) && like != null) {
                store.remove("liveLikes", like);
            }
            return BackendServer.ok(null);
        });

        // streamplay/crateLiveRoom (multipart): title, describe, screen, playBeginTime "yyyy-MM-dd HH:mm", picfile, sharefile
        s.route("/ihkmsyf/fwapp/streamplay/crateLiveRoom.htm", r -> {
            JsonObject user = UserApi.user(store, r);
            if (user == null || !"SALES".equals(str(user, "usersType"))) {
                return UserApi.error("您还不是主播，不能创建直播间");
            }
            if (r.param("title").trim().isEmpty()) {
                return UserApi.error("请输入直播间名称");
            }
            long begin;
            try {
                begin = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(r.param("playBeginTime").trim()).getTime();
            } catch (ParseException e) {
                return UserApi.error("直播时间有误");
            }
            int id = 1;
            for (JsonObject o : store.all("liveRooms")) {
                id = Math.max(id, num(o, "id") + 1);
            }
            JsonObject room = new JsonObject();
            room.addProperty("id", id);
            room.addProperty("type", "video");
            room.addProperty("appuserId", str(user, "id"));
            room.addProperty("title", r.param("title").trim());
            room.addProperty("describe", r.param("describe").trim());
            room.addProperty("playState", begin > System.currentTimeMillis() ? "PLAY_UNHAPPEN" : "PLAY_PROCEED");
            room.addProperty("begin", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(begin));
            room.addProperty("created", System.currentTimeMillis());
            room.addProperty("camera", "1");
            room.addProperty("screen", r.param("screen"));
            room.addProperty("pic", "live-" + id);
            for (String part : new String[] {"picfile", "sharefile"}) {
                if (r.files.containsKey(part)) {
                    room.addProperty(part, Base64.getEncoder().encodeToString(r.files.get(part)));
                }
            }
            store.add("liveRooms", room);
            return BackendServer.ok(row(s, room, user));
        });

        // streamplay/updateCamera: id, camera 1 front / 0 back
        s.route("/ihkmsyf/fwapp/streamplay/updateCamera.htm", r -> anchorDoes(store, r, room -> room.addProperty("camera", r.param("camera"))));

        // streamplay/changeStatus: id, status 1 = the live begins now -> data.playBeginTime
        s.route("/ihkmsyf/fwapp/streamplay/changeStatus.htm", r -> anchorDoes(store, r, room -> {
            if ("1".equals(r.param("status")) && !"PLAY_OVER".equals(str(room, "playState"))) {
                room.addProperty("playState", "PLAY_PROCEED");
                room.addProperty("begin", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis()));
            }
        }));

        // streamplay/finishPlay: id -> the room is over (its replay is kept)
        s.route("/ihkmsyf/fwapp/streamplay/finishPlay.htm", r -> anchorDoes(store, r, room -> room.addProperty("playState", "PLAY_OVER")));

        // a room's page (toUrl of image-text and photo rooms) and an uploaded picture
        s.routePrefix("/live/", r -> {
            JsonObject room = store.find("liveRooms", "id", r.param("id"));
            if (room == null) {
                return BackendServer.Response.text(404, "Not Found");
            }
            if (r.path.endsWith(".png")) {
                byte[] png = Base64.getDecoder().decode(str(room, r.path.contains("share") ? "sharefile" : "picfile"));
                return new BackendServer.Response(200, "image/png", png);
            }
            return BackendServer.Response.html("<html><body><h1>" + str(room, "title") + "</h1><p>" + str(room, "describe") + "</p></body></html>");
        });

        // IP.saveUseTime (query only): objId, useTime, type, title, cityId
        s.route("/ihkmsyf/admin/app_count/saveUseTime.htm", r -> {
            JsonObject o = new JsonObject();
            for (String key : new String[] {"objId", "useTime", "type", "title", "cityId"}) {
                o.addProperty(key, r.param(key));
            }
            JsonObject user = UserApi.user(store, r);
            o.addProperty("userId", user == null ? "" : str(user, "id"));
            store.add("useTimes", o);
            return BackendServer.ok(null);
        });
    }

    private interface Change {
        void apply(JsonObject room);
    }

    /** Changes the room of the request's id if the user is its anchor; answers the room's start. */
    private static BackendServer.Response anchorDoes(Store store, BackendServer.Request r, Change change) {
        JsonObject user = UserApi.user(store, r);
        JsonObject room = store.find("liveRooms", "id", r.param("id"));
        if (room == null) {
            return UserApi.error("直播间不存在");
        }
        if (user == null || !str(room, "appuserId").equals(str(user, "id"))) {
            return UserApi.error("您不是该直播间的主播");
        }
        change.apply(room);
        JsonObject data = new JsonObject();
        data.addProperty("playBeginTime", begin(room));
        return BackendServer.ok(data);
    }

    /** One page of the kind's rooms made before the timestamp (all with none), newest first; "me" = 1: the user's own. */
    private static BackendServer.Response list(BackendServer s, BackendServer.Request r, String type) {
        Store store = s.store();
        JsonObject user = UserApi.user(store, r);
        long timestamp = (long) Store.dbl(r.param("timestamp"), 0);
        if (timestamp <= 0) {
            timestamp = System.currentTimeMillis();
        }
        final long before = timestamp;
        List<JsonObject> rooms = store.where("liveRooms", o -> type.equals(str(o, "type"))
                && (long) Store.dbl(str(o, "created"), 0) <= before
                && (!"1".equals(r.param("me")) || user != null && str(o, "appuserId").equals(str(user, "id"))));
        rooms.sort(Comparator.comparingInt((JsonObject o) -> num(o, "id")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject room : Store.page(rooms, r.intParam("page", 1), r.intParam("pagesize", 10))) {
            rows.add(row(s, room, user));
        }
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        data.addProperty("total", rooms.size());
        data.addProperty("isAnchor", user != null && "SALES".equals(str(user, "usersType")));
        data.addProperty("timestamp", before);
        return BackendServer.ok(data);
    }

    /** A room as LiveChannelInfo.Row. */
    private static JsonObject row(BackendServer s, JsonObject room, JsonObject user) {
        String id = str(room, "id");
        String host = s.getBaseUrl().replace("http://", "");
        JsonObject o = new JsonObject();
        o.addProperty("id", num(room, "id"));
        o.addProperty("appuserId", str(room, "appuserId"));
        o.addProperty("title", str(room, "title"));
        o.addProperty("describe", str(room, "describe"));
        o.addProperty("picUrl", room.has("picfile") ? s.getBaseUrl() + "/live/pic.png?id=" + id : s.img(str(room, "pic")));
        o.addProperty("shareUrl", room.has("sharefile") ? s.getBaseUrl() + "/live/share.png?id=" + id : s.img(str(room, "pic")));
        o.addProperty("toUrl", s.getBaseUrl() + "/live/page.htm?id=" + id);
        o.addProperty("toType", str(room, "type").toUpperCase());
        o.addProperty("playState", str(room, "playState"));
        o.addProperty("pushUrl", "rtmp://" + host + "/live/room-" + id);
        o.addProperty("pullUrl", "rtmp://" + host + "/live/room-" + id);
        o.addProperty("replayUrl", "PLAY_OVER".equals(str(room, "playState")) ? s.getBaseUrl() + "/live/room-" + id + ".mp4" : "");
        o.add("replayList", new JsonArray());
        o.addProperty("camera", str(room, "camera"));
        o.addProperty("screen", str(room, "screen"));
        o.addProperty("likeNum", String.valueOf(likes(s.store(), room)));
        o.addProperty("previewNum", String.valueOf(viewers(s.store(), room)));
        o.addProperty("playBeginTime", str(room, "begin"));
        o.addProperty("playBeginDate", begin(room));
        o.addProperty("cityId", 1);
        o.addProperty("adPic", "");
        o.addProperty("adTempSed", 0);
        o.addProperty("adCloseSed", 0);
        o.addProperty("hadLiked", user != null && mark(s.store(), "liveLikes", id, str(user, "id")) != null);
        o.addProperty("isAnchor", user != null && str(room, "appuserId").equals(str(user, "id")));
        return o;
    }

    /** The start of the room in milliseconds. */
    private static long begin(JsonObject room) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str(room, "begin")).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The record of the kind for the room made by the viewer or user, or null. */
    private static JsonObject mark(Store store, String kind, String roomId, String by) {
        List<JsonObject> found = store.where(kind, o -> str(o, "roomId").equals(roomId) && str(o, "by").equals(by));
        return found.isEmpty() ? null : found.get(0);
    }

    private static int viewers(Store store, JsonObject room) {
        return num(room, "previewNum") + store.where("liveViewers", o -> str(o, "roomId").equals(str(room, "id"))).size();
    }

    private static int likes(Store store, JsonObject room) {
        return num(room, "likeNum") + store.where("liveLikes", o -> str(o, "roomId").equals(str(room, "id"))).size();
    }
}
