/*
 * Part of the backend stand-in (see BackendServer): house reviews ("comments", objId = houseId) and
 * the replies under them ("discusses"); listing, replying, deleting one's own review and posting a
 * review with pictures (multipart; the files kept in "commentPics" and served back). New reviews and
 * replies wait for checking (UNTREATED).
 */
package com.brarinor.fwapp.server;

import com.brarinor.fwapp.server.BackendServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.brarinor.fwapp.server.Store.num;
import static com.brarinor.fwapp.server.Store.str;

final class CommentApi {

    private CommentApi() {
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.getAppComments: AllCommentActivity (objId), CommentDetailsActivity (houseId) -> AllComment_Info
        s.route("/ihkmsyf/fwapp/appRevision/getAppComments.htm", r -> {
            String house = r.param("objId").isEmpty() ? r.param("houseId") : r.param("objId");
            List<JsonObject> all = of(store, house);
            JsonArray rows = new JsonArray();
            for (JsonObject c : Store.page(all, r.intParam("page", 1), r.intParam("pagesize", 10))) {
                rows.add(row(s, c));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", all.size());
            data.add("rows", rows);
            return BackendServer.ok(data);
        });

        // IP.saveDiscuss: a reply to a review (byDiscussUserId "0") or to a reply's author
        s.route("/ihkmsyf/fwapp/appRevision/saveDiscuss.htm", r -> {
            JsonObject user = UserApi.user(store, r);
            JsonObject comment = store.find("comments", "id", r.param("commentId"));
            if (user == null) {
                return HouseDetailApi.error(10020, "请先登录");
            }
            if (comment == null) {
                return HouseDetailApi.error(10001, "点评不存在");
            }
            if (r.param("discuss").trim().isEmpty()) {
                return HouseDetailApi.error(10001, "内容不能为空");
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", store.all("discusses").stream().mapToInt(o -> num(o, "id")).max().orElse(0) + 1);
            d.addProperty("commentId", num(comment, "id"));
            d.addProperty("discuss", r.param("discuss").trim());
            d.addProperty("discussUserId", num(user, "id"));
            d.addProperty("byDiscussUserId", r.param("byDiscussUserId").isEmpty() ? "0" : r.param("byDiscussUserId"));
            d.addProperty("checkStatus", "UNTREATED");
            d.addProperty("createDate", System.currentTimeMillis());
            store.add("discusses", d);
            return BackendServer.ok(new JsonObject());
        });

        // IP.deleteDiscussOrComment: CommentDetailsActivity deletes the user's own review (type=comment)
        s.route("/ihkmsyf/fwapp/appRevision/deleteDiscussOrComment.htm", r -> {
            JsonObject user = UserApi.user(store, r);
            JsonObject comment = store.find("comments", "id", r.param("objId"));
            if (user == null || comment == null || !str(comment, "userId").equals(str(user, "id"))) {
                return HouseDetailApi.error(10001, "删除失败");
            }
            store.remove("comments", comment);
            for (JsonObject d : store.where("discusses", d -> str(d, "commentId").equals(str(comment, "id")))) {
                store.remove("discusses", d);
            }
            for (JsonObject p : store.where("commentPics", p -> str(p, "commentId").equals(str(comment, "id")))) {
                store.remove("commentPics", p);
            }
            return Response.json(BackendServer.envelope(10000, "删除成功", null));
        });

        // IP.saveComment: multipart POST from CommentDetailsActivity.ReleasePost (discuss, image1..n)
        s.route("/ihkmsyf/fwapp/appRevision/saveComment.htm", r -> {
            JsonObject user = UserApi.user(store, r);
            if (user == null) {
                return HouseDetailApi.error(10020, "请先登录");
            }
            if (store.find("houses", "houseId", r.param("objId")) == null) {
                return HouseDetailApi.error(10001, "楼盘不存在");
            }
            if (r.param("discuss").trim().isEmpty()) {
                return HouseDetailApi.error(10001, "内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(store.all("comments").stream().mapToInt(o -> num(o, "id")).max().orElse(0) + 1));
            c.addProperty("objId", r.param("objId"));
            c.addProperty("commentType", r.param("commentType"));
            c.addProperty("userId", num(user, "id"));
            c.addProperty("discuss", r.param("discuss").trim());
            c.addProperty("checkStatus", "UNTREATED");
            c.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            c.addProperty("pics", r.files.size());
            store.add("comments", c);
            for (byte[] file : r.files.values()) {
                JsonObject p = new JsonObject();
                p.addProperty("id", store.all("commentPics").stream().mapToInt(o -> num(o, "id")).max().orElse(0) + 1);
                p.addProperty("commentId", str(c, "id"));
                p.addProperty("data", Base64.getEncoder().encodeToString(file));
                store.add("commentPics", p);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", 1);
            JsonArray rows = new JsonArray();
            rows.add(row(s, c));
            data.add("rows", rows);
            return BackendServer.ok(data);
        });

        // A review's uploaded picture, as it was posted
        s.route("/ihkmsyf/fwapp/appRevision/commentPic.htm", r -> {
            JsonObject p = store.find("commentPics", "id", r.param("id"));
            if (p == null) {
                return Response.text(404, "Not Found");
            }
            byte[] b = Base64.getDecoder().decode(str(p, "data"));
            return new Response(200, b.length > 0 && b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
        });
    }

    /** The house's reviews, newest first. */
    static List<JsonObject> of(Store store, String houseId) {
        List<JsonObject> list = store.where("comments", c -> str(c, "objId").equals(houseId));
        list.sort(Comparator.comparing((JsonObject c) -> str(c, "createDate")).reversed());
        return list;
    }

    /** A review as AllComment_Info.Rows, with its author and replies. */
    static JsonObject row(BackendServer s, JsonObject c) {
        Store store = s.store();
        JsonObject u = store.find("users", "id", str(c, "userId"));
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "objId", "commentType", "discuss", "createDate", "checkStatus", "userId"}) {
            o.addProperty(k, str(c, k));
        }
        o.addProperty("photo", s.img(str(u, "photo")));
        o.addProperty("loginName", str(u, "loginName"));
        o.addProperty("realName", str(u, "realName"));
        o.addProperty("timeLag", str(c, "createDate").length() >= 10 ? str(c, "createDate").substring(0, 10) : "");
        JsonArray pics = new JsonArray();
        for (JsonObject p : store.where("commentPics", p -> str(p, "commentId").equals(str(c, "id")))) {
            pics.add(s.getBaseUrl() + "/ihkmsyf/fwapp/appRevision/commentPic.htm?id=" + str(p, "id"));
        }
        for (int i = pics.size() + 1; i <= num(c, "pics"); i++) {
            pics.add(s.img("comment-" + str(c, "id") + "-" + i));
        }
        o.add("appCommentPics", pics);
        o.add("appCommentPicArtworks", pics);
        JsonArray replies = new JsonArray();
        for (JsonObject d : store.where("discusses", d -> str(d, "commentId").equals(str(c, "id")))) {
            JsonObject by = store.find("users", "id", str(d, "byDiscussUserId"));
            JsonObject from = store.find("users", "id", str(d, "discussUserId"));
            JsonObject v = new JsonObject();
            v.addProperty("id", num(d, "id"));
            v.addProperty("commentId", num(d, "commentId"));
            v.addProperty("discuss", str(d, "discuss"));
            v.addProperty("byDiscussUserId", str(d, "byDiscussUserId"));
            v.addProperty("byDiscussLoginName", str(by, "loginName"));
            v.addProperty("byDiscussRealName", str(by, "realName"));
            v.addProperty("byDiscussPhoto", by == null ? "" : s.img(str(by, "photo")));
            v.addProperty("checkStatus", str(d, "checkStatus"));
            v.addProperty("discussUserId", num(d, "discussUserId"));
            v.addProperty("discussRealName", str(from, "realName"));
            v.addProperty("discussLoginName", str(from, "loginName"));
            v.addProperty("discussPhoto", s.img(str(from, "photo")));
            v.addProperty("createDate", (long) Store.dbl(str(d, "createDate"), 0));
            v.addProperty("createDateStr", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    .format(new Date((long) Store.dbl(str(d, "createDate"), 0))));
            replies.add(v);
        }
        o.add("appDiscussVos", replies);
        o.addProperty("discussTotal", String.valueOf(replies.size()));
        return o;
    }
}
