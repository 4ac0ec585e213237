/*
 * Part of the backend stand-in (see BackendServer): the information tab, its categories per city
 * and the articles of each category, newest first, a page at a time.
 */
package com.brarinor.fwapp.server;

import com.brarinor.fwapp.server.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static com.brarinor.fwapp.server.Store.num;
import static com.brarinor.fwapp.server.Store.str;

final class InfoApi {

    private InfoApi() {
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.getHeadInformationEnum: fragment/InformationFragment.requestHttp, InfomationActivity -> RestResult of [HeadInformationBean]
        s.route("/ihkmsyf/fwapp/appinformationtype/getHeadInformationEnum.htm", r -> {
            List<JsonObject> types = store.where("infoTypes", o -> str(o, "cityId").equals(r.param("cityId")));
            types.sort(Comparator.comparingInt(o -> num(o, "seqNo")));
            JsonArray data = new JsonArray();
            for (JsonObject t : types) {
                JsonObject o = new JsonObject();
                o.addProperty("name", str(t, "name"));
                o.addProperty("value", str(t, "value"));
                o.addProperty("iConUrl", s.img(str(t, "pic")));
                o.addProperty("iConUrl2", s.img(str(t, "pic")));
                data.add(o);
            }
            return BackendServer.ok(data);
        });

        // IP.getInformationByCondtion: fragment/ChildFragment.requestHttp (Page, Pagesize) -> RestResult of DataBean{rows:[InformationBean]}
        s.route("/ihkmsyf/fwapp/appinformationtype/getInformationByCondtion.htm", r -> {
            List<JsonObject> found = store.where("articles",
                    o -> str(o, "cityId").equals(r.param("cityId")) && str(o, "codeValue").equals(r.param("codeValue")));
            found.sort(Comparator.comparing((JsonObject o) -> str(o, "date")).reversed());
            JsonArray rows = new JsonArray();
            for (JsonObject a : Store.page(found, r.intParam("Page", 1), r.intParam("Pagesize", 10))) {
                JsonObject o = new JsonObject();
                o.addProperty("title", str(a, "title"));
                o.addProperty("describe", str(a, "describe"));
                o.addProperty("picUrl", s.img(str(a, "pic")));
                o.addProperty("toType", str(a, "toType"));
                o.addProperty("toUrl", articleUrl(s, a));
                o.addProperty("homeType", "");
                o.addProperty("condition", "");
                o.addProperty("houseId", str(a, "houseId"));
                o.addProperty("labelText", str(a, "labelText"));
                o.addProperty("likeNumber", num(a, "likeNumber"));
                o.addProperty("recordCreateDateStr", str(a, "date"));
                o.addProperty("colour", "");
                o.addProperty("homePageIconUrl", "");
                o.addProperty("diaphaneity", "");
                o.addProperty("isDisplay", false);
                rows.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", found.size());
            data.addProperty("timestamp", timestamp(r));
            data.add("rows", rows);
            return BackendServer.ok(data);
        });
    }

    /** The article's page on this server (HomeApi serves it). */
    static String articleUrl(BackendServer s, JsonObject article) {
        return s.getBaseUrl() + "/ihkmsyf/fwwap/business/news.htm?id=" + str(article, "id");
    }

    /** The timestamp the app sent back for the next page, or now for a first page. */
    static long timestamp(Request r) {
        try {
            return Long.parseLong(r.param("timestamp").trim());
        } catch (NumberFormatException e) {
            return System.currentTimeMillis();
        }
    }
}
