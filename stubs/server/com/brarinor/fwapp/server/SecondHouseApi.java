/*
 * Part of the backend stand-in (see BackendServer): the second-hand house list page that
 * activity/SecondHouseActivity loads from the fixed host house.example (the JVM's proxy settings bring
 * it here) and the page of a listing that a row opens, from the store's second-hand listings (secondHouses),
 * and the page of the listings a user collected.
 */
package com.brarinor.fwapp.server;

import com.brarinor.fwapp.server.BackendServer.Response;
import com.google.gson.JsonObject;

import static com.brarinor.fwapp.server.Store.dbl;
import static com.brarinor.fwapp.server.Store.str;

final class SecondHouseApi {

    private SecondHouseApi() {
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // the city's listings, filtered by area, usage and total price (万元, 0 = no bound); a row tells
        // the page's bridge (APP.showToast) to open the listing's page
        s.route("/appsite/fwwap/microproperty/getSecondHouse.htm", r -> {
            StringBuilder html = new StringBuilder("<html><body><ul>");
            double min = dbl(r.param("q_min_price"), 0);
            double max = dbl(r.param("q_max_price"), 0);
            for (JsonObject h : store.where("secondHouses", h -> Store.sameCity(str(h, "city"), r.param("q_cityName"))
                    && (r.param("q_areaName").isEmpty() || str(h, "areaName").equals(r.param("q_areaName")))
                    && (r.param("q_propertyUsage").isEmpty() || str(h, "propertyUsage").equals(r.param("q_propertyUsage")))
                    && dbl(str(h, "totalPrice"), 0) >= min && (max <= 0 || dbl(str(h, "totalPrice"), 0) <= max))) {
                JsonObject tap = new JsonObject();
                tap.addProperty("type", "secondHouse");
                tap.addProperty("title", str(h, "estateName"));
                tap.addProperty("url", s.getBaseUrl() + "/appsite/fwwap/microproperty/secondHouseDetail.htm?id=" + str(h, "id"));
                html.append("<li onclick='APP.showToast(").append(BackendServer.GSON.toJson(tap.toString()).replace("'", "&#39;"))
                        .append(")'>").append(HomeApi.esc(str(h, "estateName"))).append(" ").append(str(h, "totalPrice")).append("万</li>");
            }
            return Response.html(html.append("</ul></body></html>").toString());
        });

        // IP.SECONDENSHRINELOG: TwoHouseCollection (the 二手房 tab of the subscriptions), the user's collected
        // listings ("enshrines" of enshrineType SECOND_HOUSE), each a link to its page
        s.route("/ihkmsyf/fwwap/secondHouse/secondEnshrinelog.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            StringBuilder rows = new StringBuilder();
            for (JsonObject e : store.where("enshrines", e -> u != null && str(e, "userId").equals(str(u, "id"))
                    && "SECOND_HOUSE".equals(str(e, "enshrineType")))) {
                JsonObject h = store.find("secondHouses", "id", str(e, "secondHouseId"));
                if (h != null) {
                    rows.append("<li><a href=\"/appsite/fwwap/microproperty/secondHouseDetail.htm?id=").append(str(h, "id")).append("\">")
                            .append(HomeApi.esc(str(h, "estateName"))).append("</a> ").append(str(h, "totalPrice")).append("万 ")
                            .append(str(e, "date")).append("</li>");
                }
            }
            return HouseDetailApi.page("二手房收藏", rows.length() == 0 ? "<p>暂无收藏</p>" : "<ul>" + rows + "</ul>");
        });

        s.route("/appsite/fwwap/microproperty/secondHouseDetail.htm", r -> {
            JsonObject h = store.find("secondHouses", "id", r.param("id"));
            return Response.html(h == null ? "<html><body>房源不存在</body></html>" : "<html><body><h2>" + HomeApi.esc(str(h, "estateName"))
                    + "</h2><p>" + HomeApi.esc(str(h, "areaName") + " " + str(h, "square") + "㎡ " + str(h, "totalPrice") + "万") + "</p></body></html>");
        });
    }
}
