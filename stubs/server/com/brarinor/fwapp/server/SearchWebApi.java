/*
 * Part of the backend stand-in (see BackendServer): what the search screens and the web pages of
 * the home area call. Keyword house search, the share log, and the pages that links open in the
 * app's web views.
 */
package com.brarinor.fwapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static com.brarinor.fwapp.server.Store.str;

final class SearchWebApi {

    private SearchWebApi() {
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.Get_SearchHouseInfo: SearchHouseActivity.requestHttp -> RestResult with DataBean of SearchHouseBean rows
        s.route("/ihkmsyf/fwapp/houses/getSearchHouseInfo.htm", r -> {
            List<JsonObject> found = HouseApi.filter(store, r);
            JsonArray rows = new JsonArray();
            for (JsonObject h : Store.page(found, r.intParam("page", 1), r.intParam("pagesize", 10))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"houseId", "houseName", "salePoint"}) {
                    o.addProperty(k, str(h, k));
                }
                o.addProperty("bigPicUrl", s.img(str(h, "pic")));
                o.addProperty("picUrl", s.img(str(h, "pic")));
                o.addProperty("district", str(h, "areaName"));
                o.addProperty("block", str(h, "plateName"));
                o.addProperty("price", HouseApi.price(h));
                rows.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", InfoApi.timestamp(r));
            data.addProperty("total", found.size());
            data.add("rows", rows);
            return BackendServer.ok(data);
        });
    }
}
