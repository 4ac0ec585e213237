/*
 * Part of the backend stand-in (see BackendServer): the radio station, its columns ("stations") and
 * the programmes of each column ("radios"), newest first. A column the app asks for by an id that
 * no record has is answered 404, as the article page is. Each user's likes ("radioLikes") and
 * subscriptions ("radioBooks") are kept, plays are counted, and the programmes' comments
 * ("radioComments", their likes in "radioCommentLikes") listed, posted and deleted. The audio of a
 * programme is a silent WAV file of the programme's length, made when asked for; a programme marked
 * "audioGone" has none (404).
 */
package com.brarinor.fwapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.brarinor.fwapp.server.Store.num;
import static com.brarinor.fwapp.server.Store.str;

final class RadioApi {

    private RadioApi() {
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.RADIO_STATION: helper/radiostation/DataFactory.loadRadioData("") -> RadioColumnBean{data:[column]}
        s.route("/ihkmsyf/fwapp/radioStation/getStationList.htm", r -> {
            List<JsonObject> stations = store.all("stations");
            stations.sort(Comparator.comparingInt(o -> num(o, "seqNo")));
            JsonArray data = new JsonArray();
            for (JsonObject st : stations) {
                data.add(column(s, store, UserApi.user(store, r), st));
            }
            return BackendServer.ok(data);
        });

        // IP.RADIO_RADIO_LIST: DataFactory.loadRadioData(id) -> SingleRadioDataBean{data:[the column]}
        s.route("/ihkmsyf/fwapp/radioStation/getRadioList.htm", r -> {
            JsonObject st = store.find("stations", "id", r.param("id"));
            if (st == null) {
                return BackendServer.Response.text(404, "Not Found");
            }
            JsonArray data = new JsonArray();
            data.add(column(s, store, UserApi.user(store, r), st));
            return BackendServer.ok(data);
        });

        // IP.RADIO_STATION_DETAIL: DataFactory.loadDetailData -> RadionDetailBean{total, data:[radio]}
        s.route("/ihkmsyf/fwapp/radioStation/getRadioStationList.htm", r -> {
            JsonObject st = store.find("stations", "id", r.param("stationId"));
            if (st == null) {
                return UserApi.error("栏目不存在");
            }
            JsonObject user = UserApi.user(store, r);
            JsonArray data = new JsonArray();
            for (JsonObject ra : radios(store, st)) {
                data.add(radio(s, store, user, st, ra));
            }
            JsonObject o = BackendServer.envelope(10000, "成功", data);
            o.addProperty("total", data.size());
            return BackendServer.Response.json(o);
        });

        // IP.RADIO_STATION_LIKE / IP.add_or_delete_like_number: likeNumberType 1 a programme, 2 a comment
        s.route("/ihkmsyf/fwapp/radioStation/add_or_delete_like_number.htm", r -> {
            JsonObject user = UserApi.user(store, r);
            if (user == null) {
                return UserApi.error("请先登录");
            }
            boolean comment = "2".equals(r.param("likeNumberType"));
            JsonObject target = store.find(comment ? "radioComments" : "radios", "id", r.param("entityId"));
            if (target == null) {
                return UserApi.error(comment ? "评论不存在" : "节目不存在");
            }
            String kind = comment ? "radioCommentLikes" : "radioLikes";
            JsonObject like = liked(store, kind, user, str(target, "id"));
            if ("add".equals(r.param("type")) && like == null) {
                like = new JsonObject();
                like.addProperty("userId", str(user, "id"));
                like.addProperty("entityId", str(target, "id"));
                store.add(kind, like);
                target.addProperty("thumbs", num(target, "thumbs") + 1);
            } else if ("del".equals(r.param("type")) && like != null) {
                store.remove(kind, like);
                target.addProperty("thumbs", Math.max(0, num(target, "thumbs") - 1));
            }
            return BackendServer.ok(null);
        });

        // IP.RADIO_STATION_ORDER: DataFactory.orderRadio(objId = column id, type 0 subscribe / 1 unsubscribe)
        s.route("/ihkmsyf/fwapp/radioStation/collect_or_not.htm", r -> {
            JsonObject user = UserApi.user(store, r);
            if (user == null) {
                return UserApi.error("请先登录");
            }
            JsonObject st = store.find("stations", "id", r.param("objId"));
            if (st == null) {
                return UserApi.error("栏目不存在");
            }
            JsonObject book = liked(store, "radioBooks", user, str(st, "id"));
            if ("0".equals(r.param("type")) && book == null) {
                book = new JsonObject();
                book.addProperty("userId", str(user, "id"));
                book.addProperty("entityId", str(st, "id"));
                store.add("radioBooks", book);
            } else if ("1".equals(r.param("type")) && book != null) {
                store.remove("radioBooks", book);
            }
            return BackendServer.ok(null);
        });

        // IP.RADIO_STATION_LOGCLICK: one more listen
        s.route("/ihkmsyf/fwapp/radioStation/logClick.htm", r -> {
            JsonObject ra = store.find("radios", "id", r.param("id"));
            if (ra == null) {
                return UserApi.error("节目不存在");
            }
            ra.addProperty("count", num(ra, "count") + 1);
            return BackendServer.ok(null);
        });

        // IP.getCommentList: CommentActivity -> MusicCommentInfo{data:[comment]}, newest first
        s.route("/ihkmsyf/fwapp/radioStation/getCommentList.htm", r -> {
            JsonObject user = UserApi.user(store, r);
            JsonArray data = new JsonArray();
            List<JsonObject> comments = store.where("radioComments", o -> str(o, "radioId").equals(r.param("radioId")));
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i);
                JsonObject author = store.find("users", "id", str(c, "userId"));
                JsonObject o = new JsonObject();
                o.addProperty("id", num(c, "id"));
                o.addProperty("commentName", str(author, "realName"));
                o.addProperty("content", str(c, "content"));
                o.addProperty("commentDateStr", str(c, "date"));
                o.addProperty("photo", s.img(str(author, "photo")));
                o.addProperty("status", str(c, "status"));
                o.addProperty("thumbs", num(c, "thumbs"));
                o.addProperty("isThumbs", liked(store, "radioCommentLikes", user, str(c, "id")) != null);
                o.addProperty("isMe", user != null && str(user, "id").equals(str(c, "userId")));
                data.add(o);
            }
            return BackendServer.ok(data);
        });

        // IP.pushComment: radioId, content
        s.route("/ihkmsyf/fwapp/radioStation/pushComment.htm", r -> {
            JsonObject user = UserApi.user(store, r);
            if (user == null) {
                return UserApi.error("请先登录");
            }
            if (store.find("radios", "id", r.param("radioId")) == null) {
                return UserApi.error("节目不存在");
            }
            if (r.param("content").trim().isEmpty()) {
                return UserApi.error("请输入评论内容");
            }
            int id = 1;
            for (JsonObject c : store.all("radioComments")) {
                id = Math.max(id, num(c, "id") + 1);
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("radioId", r.param("radioId"));
            c.addProperty("userId", str(user, "id"));
            c.addProperty("content", r.param("content"));
            c.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            c.addProperty("status", "PENDING_AUDIT");
            c.addProperty("thumbs", 0);
            store.add("radioComments", c);
            return BackendServer.ok(null);
        });

        // IP.delComment: radioId, commentId; only one's own comment
        s.route("/ihkmsyf/fwapp/radioStation/delComment.htm", r -> {
            JsonObject user = UserApi.user(store, r);
            JsonObject c = store.find("radioComments", "id", r.param("commentId"));
            if (c == null || user == null || !str(c, "userId").equals(str(user, "id"))) {
                return UserApi.error("无法删除该评论");
            }
            store.remove("radioComments", c);
            return BackendServer.ok(null);
        });

        // audioUrl of a programme: a silent 8 kHz, 8-bit mono WAV of the programme's length
        s.routePrefix("/audio/", r -> {
            JsonObject ra = store.find("radios", "id", r.path.substring("/audio/".length()).replace(".wav", ""));
            if (ra == null || Store.bool(ra, "audioGone")) {
                return BackendServer.Response.text(404, "Not Found");
            }
            return new BackendServer.Response(200, "audio/wav", wav(seconds(str(ra, "duration"))));
        });
    }

    /** The programmes of a column, newest first. */
    private static List<JsonObject> radios(Store store, JsonObject st) {
        List<JsonObject> radios = store.where("radios", o -> str(o, "stationId").equals(str(st, "id")));
        radios.sort(Comparator.comparingInt((JsonObject o) -> num(o, "periods")).reversed());
        return radios;
    }

    /** The user's record of the kind for the entity, or null (also with no user). */
    private static JsonObject liked(Store store, String kind, JsonObject user, String entityId) {
        if (user == null) {
            return null;
        }
        List<JsonObject> found = store.where(kind, o -> str(o, "userId").equals(str(user, "id")) && str(o, "entityId").equals(entityId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** "mm:ss" as seconds. */
    private static int seconds(String duration) {
        String[] p = duration.split(":");
        return p.length == 2 ? Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim()) : 0;
    }

    /** A WAV file (RIFF, PCM) of silence. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        int size = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(size + 44);
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        le(out, 36 + size, 4);
        out.write('W'); out.write('A'); out.write('V'); out.write('E');
        out.write('f'); out.write('m'); out.write('t'); out.write(' ');
        le(out, 16, 4);
        le(out, 1, 2); // PCM
        le(out, 1, 2); // mono
        le(out, rate, 4);
        le(out, rate, 4); // bytes a second
        le(out, 1, 2); // block align
        le(out, 8, 2); // bits a sample
        out.write('d'); out.write('a'); out.write('t'); out.write('a');
        le(out, size, 4);
        for (int i = 0; i < size; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    /** A column with its programmes (RadioColumnBean.DataBean). */
    private static JsonObject column(BackendServer s, Store store, JsonObject user, JsonObject st) {
        List<JsonObject> radios = radios(store, st);
        JsonArray list = new JsonArray();
        for (JsonObject ra : radios) {
            list.add(radio(s, store, user, st, ra));
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", num(st, "id"));
        o.addProperty("name", str(st, "name"));
        o.addProperty("mc", str(st, "mc"));
        o.addProperty("picurl", s.img(str(st, "pic")));
        o.addProperty("isBook", liked(store, "radioBooks", user, str(st, "id")) != null);
        o.addProperty("radioListSize", radios.size());
        o.add("radioList", list);
        o.addProperty("shareTitle", str(st, "name"));
        o.addProperty("shareDesc", str(st, "mc"));
        o.addProperty("shareLink", "");
        o.addProperty("shareLongLink", "");
        o.addProperty("shareImgUrl", s.img(str(st, "pic")));
        return o;
    }

    /** One programme (RadionDetailBean.DataBean). */
    private static JsonObject radio(BackendServer s, Store store, JsonObject user, JsonObject st, JsonObject ra) {
        long time = 0;
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str(ra, "date"));
            time = d.getTime();
        } catch (java.text.ParseException ignored) {
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", num(ra, "id"));
        o.addProperty("aid", num(st, "id"));
        o.addProperty("title", str(ra, "title"));
        o.addProperty("audioName", "radio-" + num(ra, "id") + ".wav");
        o.addProperty("audioUrl", s.getBaseUrl() + "/audio/" + num(ra, "id") + ".wav");
        o.addProperty("audioDuration", String.valueOf(seconds(str(ra, "duration"))));
        o.addProperty("periods", num(ra, "periods"));
        o.addProperty("periodsZh", "第" + num(ra, "periods") + "期");
        o.addProperty("pgmtime", time);
        o.addProperty("pgmtimeStr", str(ra, "date"));
        o.addProperty("commentCount", store.where("radioComments", c -> str(c, "radioId").equals(str(ra, "id"))).size());
        o.addProperty("thumbs", num(ra, "thumbs"));
        o.addProperty("isThumbs", liked(store, "radioLikes", user, str(ra, "id")) != null);
        o.addProperty("prn", str(ra, "prn"));
        o.addProperty("radioName", str(st, "name"));
        o.addProperty("count", num(ra, "count"));
        o.addProperty("playPicUrl", s.img(str(st, "pic")));
        o.addProperty("fileSize", String.format("%.1fM", seconds(str(ra, "duration")) * 8000 / 1048576.0));
        o.addProperty("shareTitle", str(ra, "title"));
        o.addProperty("sharedesc", str(st, "mc"));
        o.addProperty("shareLink", "");
        o.addProperty("shareLongLink", "");
        o.addProperty("shareImgUrl", s.img(str(st, "pic")));
        return o;
    }
}
