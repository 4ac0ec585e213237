/*
 * Part of the backend stand-in (see BackendServer): a house's collected state on the map, the older
 * house page and house list page, and the market figures. The market screens call fixed hosts (*.example) of a data centre; the JVM's proxy settings bring those requests here, and they
 * are answered by path, in the data centre's envelope {Code:102, DataCount, Data}, from the
 * store's monthly district figures (marketMonths), house trades (marketTrades), weeks
 * (marketWeeks) and commercial trades (businessTrades).
 */
package com.brarinor.fwapp.server;

import com.brarinor.fwapp.server.BackendServer.Request;
import com.brarinor.fwapp.server.BackendServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.brarinor.fwapp.server.Store.num;
import static com.brarinor.fwapp.server.Store.str;

final class MapApi {

    private static final String[][] BUSINESS_TYPES = {{"写字楼", "OFFICE_BUILDING"}, {"公寓", "FLAT"}, {"商铺", "SHOPS"}};

    private MapApi() {
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.getIsCollection: view/Map_popuwindow, pager/MapPager -> data 1 when the user collected the house
        s.route("/ihkmsyf/fwapp/map/getHouseIsEnshrine.htm", r -> {
            JsonObject user = UserApi.user(store, r);
            String userId = user == null ? "" : str(user, "id");
            boolean kept = !store.where("enshrines", e -> str(e, "userId").equals(userId)
                    && str(e, "houseId").equals(r.param("houseId"))).isEmpty();
            return BackendServer.ok(new com.google.gson.JsonPrimitive(kept ? 1 : 0));
        });

        // IP.GetHouseDetails: activity/BuildingsDetailActivity (the older house page) -> HouseDetailsInfo
        s.route("/ihkmsyf/fwapp/house/gethousedetails.htm", r -> {
            JsonObject h = store.find("houses", "houseId", r.param("houseId"));
            if (h == null) {
                return Response.json(BackendServer.envelope(10009, "楼盘不存在", new JsonObject()));
            }
            JsonObject d = new JsonObject();
            JsonObject user = UserApi.user(store, r);
            d.addProperty("isEnshrine", user != null && !store.where("enshrines", e -> str(e, "userId").equals(str(user, "id"))
                    && str(e, "houseId").equals(str(h, "houseId"))).isEmpty() ? 1 : 0);
            JsonObject info = new JsonObject();
            info.addProperty("houseName", str(h, "houseName"));
            info.addProperty("salePoint", str(h, "salePoint"));
            info.addProperty("price", HouseApi.price(h));
            info.addProperty("content", str(h, "salePoint"));
            info.addProperty("propertyType", str(h, "propertyType"));
            info.addProperty("ip", str(h, "lng") + "," + str(h, "lat"));
            info.addProperty("address", str(h, "address"));
            info.addProperty("preferentialId", str(h, "housePreferentialId"));
            for (String k : new String[]{"fitment", "newDeveloperName", "virescenceRate", "registerCount", "caiPanContents",
                    "caiPanUrl", "shareTile", "shareDesc", "shareLink", "shareLongLink", "shareImgUrl"}) {
                info.addProperty(k, str(h, k));
            }
            d.add("houseInfoDetailed", info);
            // the house's own floor plans, first adviser and videos
            JsonArray layouts = new JsonArray();
            for (JsonObject p : HouseDetailApi.plans(store, str(h, "houseId"))) {
                layouts.add(HouseDetailApi.layout(s, p));
            }
            d.add("layoutlsit", layouts);
            JsonArray advisers = HouseDetailApi.sales(s, HouseDetailApi.detail(store, h));
            d.add("salesUsers", advisers.size() > 0 ? advisers.get(0) : HouseDetailApi.adviser(s, null));
            JsonArray videos = new JsonArray();
            for (JsonObject v : store.where("houseVideos", v -> str(v, "houseId").equals(str(h, "houseId")))) {
                JsonObject o = new JsonObject();
                o.addProperty("title", str(v, "title"));
                o.addProperty("picUrl", s.img(str(v, "pic")));
                o.addProperty("videoUrl", s.getBaseUrl() + str(v, "video"));
                videos.add(o);
            }
            d.add("houseVideoList", videos);
            JsonArray pics = new JsonArray();
            pics.add(s.img(str(h, "pic")));
            d.add("rollPicList", pics);
            JsonObject show = new JsonObject();
            show.addProperty("advertPicUrl", "");
            show.addProperty("showToUrl", "");
            d.add("interactionShow", show);
            return BackendServer.ok(d);
        });

        // portal.example's house list page (activity/HouseActivity): the city's houses of a kind, filtered;
        // a row tells the page's bridge (APP.showToast) to open the house
        s.route("/appsite/fwwap/house/queryHouse.htm", r -> {
            StringBuilder html = new StringBuilder("<html><body><ul>");
            for (JsonObject h : store.where("houses", h -> Store.sameCity(str(h, "city"), r.param("city"))
                    && (r.param("housingType").isEmpty() || str(h, "housingType").equals(r.param("housingType")))
                    && (r.param("area").isEmpty() || str(h, "areaName").equals(r.param("area")))
                    && (r.param("type").isEmpty() || str(h, "propertyType").equals(r.param("type")))
                    && num(h, "price") >= r.intParam("min_price", 0)
                    && (r.intParam("max_price", 0) <= 0 || num(h, "price") <= r.intParam("max_price", 0)))) {
                JsonObject tap = new JsonObject();
                tap.addProperty("type", "property");
                tap.addProperty("title", str(h, "houseName"));
                tap.addProperty("url", s.getBaseUrl() + "/app/fwwap/house/housedetail.htm?houseId=" + str(h, "houseId")
                        + "&housingType=" + str(h, "housingType"));
                html.append("<li onclick='APP.showToast(").append(BackendServer.GSON.toJson(tap.toString()).replace("'", "&#39;"))
                        .append(")'>").append(str(h, "houseName")).append(" ").append(HouseApi.price(h)).append("</li>");
            }
            return Response.html(html.append("</ul></body></html>").toString());
        });

        // data centre: the city's (or a district's) months, oldest first, the last Count of them
        s.route("/DataCenterService.svc/GetMarketData", r -> {
            Map<String, List<JsonObject>> months = byMonth(store, r.param("City"), r.param("District"));
            List<String> keys = new ArrayList<String>(months.keySet());
            JsonArray data = new JsonArray();
            int count = r.intParam("Count", 6);
            for (int i = Math.max(0, keys.size() - count); i < keys.size(); i++) {
                data.add(figures(keys.get(i), r.param("District"), months.get(keys.get(i)), i == 0 ? null : months.get(keys.get(i - 1))));
            }
            return dataCentre(data);
        });

        // data centre: each district's figures of a month
        s.route("/DataCenterService.svc/GetTradeData", r -> {
            String month = r.param("Time");
            JsonArray data = new JsonArray();
            for (JsonObject m : store.where("marketMonths", m -> Store.sameCity(str(m, "city"), r.param("City"))
                    && str(m, "yearMonth").equals(month))) {
                JsonObject before = null;
                for (JsonObject p : store.where("marketMonths", p -> str(p, "city").equals(str(m, "city"))
                        && str(p, "district").equals(str(m, "district")) && str(p, "yearMonth").compareTo(month) < 0)) {
                    before = before == null || str(p, "yearMonth").compareTo(str(before, "yearMonth")) > 0 ? p : before;
                }
                List<JsonObject> one = new ArrayList<JsonObject>();
                one.add(m);
                List<JsonObject> prev = new ArrayList<JsonObject>();
                if (before != null) {
                    prev.add(before);
                }
                data.add(figures(month, str(m, "district"), one, before == null ? null : prev));
            }
            return dataCentre(data);
        });

        // data centre: the weeks of a month
        s.route("/DataCenterService.svc/GetWeekOfYears", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject w : store.where("marketWeeks", w -> Store.sameCity(str(w, "city"), r.param("City"))
                    && str(w, "month").equals(r.param("months")))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"factValue", "displayValue", "month", "serialNumber"}) {
                    o.addProperty(k, str(w, k));
                }
                data.add(o);
            }
            return dataCentre(data);
        });

        // data centre: houses of a month (or of one of its weeks, factValue) by units sold (Type 0),
        // or by the rise (1) or fall (2) of their average price against the month before
        s.route("/DataCenterService.svc/TradeTop", r -> {
            final String month = r.param("Time");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (Map.Entry<String, List<JsonObject>> h : byHouse(store, r, month, r.param("factValue")).entrySet()) {
                JsonObject o = trade(h.getValue());
                List<JsonObject> before = byHouse(store, r, previous(store, month), "").get(h.getKey());
                double change = before == null ? 0 : (o.get("SoldAvgPrice").getAsDouble() / trade(before).get("SoldAvgPrice").getAsDouble() - 1) * 100;
                o.addProperty("PriceIsUp", change > 0 ? 1 : change < 0 ? 0 : 2);
                o.addProperty("PriceMonthly", String.format(java.util.Locale.ROOT, "%.1f%%", change));
                o.addProperty("change", change);
                o.addProperty("YearMouth", month);
                rows.add(o);
            }
            int type = r.intParam("Type", 0);
            if (type == 1 || type == 2) {
                rows.removeIf(o -> type == 1 ? o.get("change").getAsDouble() <= 0 : o.get("change").getAsDouble() >= 0);
                rows.sort(Comparator.comparingDouble((JsonObject o) -> Math.abs(o.get("change").getAsDouble())).reversed());
            } else {
                rows.sort(Comparator.comparingInt((JsonObject o) -> o.get("SoldCount").getAsInt()).reversed());
            }
            JsonArray data = new JsonArray();
            for (JsonObject o : rows.subList(0, Math.min(rows.size(), r.intParam("Top", 10)))) {
                o.remove("change");
                o.addProperty("TopNum", data.size() + 1);
                data.add(o);
            }
            return dataCentre(data);
        });

        // IP.MarketQuotation_GetWeek_business: the weeks with commercial trades, with the kinds traded in each
        s.route("/ihkmsyf/fwapp/app_market_quotation/getWeekOfYears.htm", r -> {
            Map<String, JsonObject> weeks = new TreeMap<String, JsonObject>();
            for (JsonObject t : store.where("businessTrades", t -> str(t, "cityId").equals(r.param("cityId")))) {
                JsonObject w = weeks.computeIfAbsent(str(t, "factValue"), k -> {
                    JsonObject o = new JsonObject();
                    o.add("typeList", new JsonArray());
                    for (String f : new String[]{"factValue", "displayValue", "month"}) {
                        o.addProperty(f, str(t, f));
                    }
                    o.addProperty("serialNumber", String.valueOf(weeks.size() + 1));
                    return o;
                });
                if (!w.getAsJsonArray("typeList").contains(new com.google.gson.JsonPrimitive(str(t, "type")))) {
                    w.getAsJsonArray("typeList").add(str(t, "type"));
                }
            }
            JsonArray data = new JsonArray();
            weeks.values().forEach(data::add);
            return BackendServer.ok(data);
        });

        // IP.MarketQuotation_top_business: a week's commercial trades of one kind, by units sold
        s.route("/ihkmsyf/fwapp/app_market_quotation/getBusinessIndexData.htm", r -> {
            String kind = "";
            for (String[] t : BUSINESS_TYPES) {
                kind = t[1].equals(r.param("type")) ? t[0] : kind;
            }
            final String name = kind;
            List<JsonObject> found = store.where("businessTrades", t -> str(t, "cityId").equals(r.param("cityId"))
                    && str(t, "factValue").equals(r.param("factValue")) && str(t, "type").equals(name));
            found.sort(Comparator.comparingInt((JsonObject t) -> num(t, "soldCount")).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject t : found) {
                JsonObject o = new JsonObject();
                o.addProperty("HouseName", str(t, "houseName"));
                o.addProperty("SoldArea", str(t, "soldArea"));
                o.addProperty("SoldAvgPrice", str(t, "soldAvgPrice"));
                o.addProperty("SoldCount", str(t, "soldCount"));
                o.addProperty("serialNumber", data.size() + 1);
                data.add(o);
            }
            return BackendServer.ok(data);
        });
    }

    /** The data centre's envelope. */
    private static Response dataCentre(JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", 102);
        o.addProperty("DataCount", data.size());
        o.add("Data", data);
        return Response.json(o);
    }

    /** The city's (or district's) monthly records, by month in order. */
    private static Map<String, List<JsonObject>> byMonth(Store store, String city, String district) {
        Map<String, List<JsonObject>> months = new TreeMap<String, List<JsonObject>>();
        for (JsonObject m : store.where("marketMonths", m -> Store.sameCity(str(m, "city"), city)
                && (district.isEmpty() || str(m, "district").equals(district)))) {
            months.computeIfAbsent(str(m, "yearMonth"), k -> new ArrayList<JsonObject>()).add(m);
        }
        return months;
    }

    /** A month's units sold and average price over the records, with the change against the month before. */
    private static JsonObject figures(String month, String district, List<JsonObject> now, List<JsonObject> before) {
        long[] n = totals(now);
        JsonObject o = new JsonObject();
        o.addProperty("YearMouth", month);
        o.addProperty("District", district);
        o.addProperty("SoldAvgPrice", n[1]);
        o.addProperty("Soldcount", n[0]);
        long[] b = before == null ? null : totals(before);
        double price = b == null || b[1] == 0 ? 0 : (n[1] / (double) b[1] - 1) * 100;
        double count = b == null || b[0] == 0 ? 0 : (n[0] / (double) b[0] - 1) * 100;
        o.addProperty("PriceIsUp", price > 0 ? 1 : price < 0 ? 0 : 2);
        o.addProperty("CountIsUp", count > 0 ? 1 : count < 0 ? 0 : 2);
        o.addProperty("PriceMonthly", String.format(java.util.Locale.ROOT, "%.1f%%", price));
        o.addProperty("CountMonthly", String.format(java.util.Locale.ROOT, "%.1f%%", count));
        return o;
    }

    /** {units sold, average price weighted by units}. */
    private static long[] totals(List<JsonObject> records) {
        long count = 0;
        double money = 0;
        for (JsonObject m : records) {
            count += num(m, "soldCount");
            money += (double) num(m, "soldCount") * num(m, "soldAvgPrice");
        }
        return new long[]{count, count == 0 ? 0 : Math.round(money / count)};
    }

    /** The trades of a month (and week, when given) in the asked city and district, by house. */
    private static Map<String, List<JsonObject>> byHouse(Store store, Request r, String month, String week) {
        Map<String, List<JsonObject>> houses = new LinkedHashMap<String, List<JsonObject>>();
        for (JsonObject t : store.where("marketTrades", t -> Store.sameCity(str(t, "city"), r.param("City"))
                && (r.param("District").isEmpty() || str(t, "district").equals(r.param("District")))
                && str(t, "yearMonth").equals(month) && (week.isEmpty() || str(t, "factValue").equals(week)))) {
            houses.computeIfAbsent(str(t, "houseName"), k -> new ArrayList<JsonObject>()).add(t);
        }
        return houses;
    }

    /** One house's trades summed: area, units, average price. */
    private static JsonObject trade(List<JsonObject> trades) {
        long[] n = totals(trades);
        int area = 0;
        for (JsonObject t : trades) {
            area += num(t, "soldArea");
        }
        JsonObject o = new JsonObject();
        o.addProperty("District", str(trades.get(0), "district"));
        o.addProperty("HouseName", str(trades.get(0), "houseName"));
        o.addProperty("SoldArea", area);
        o.addProperty("SoldAvgPrice", n[1]);
        o.addProperty("SoldCount", n[0]);
        return o;
    }

    /** The latest month with trades before the given one, or "". */
    private static String previous(Store store, String month) {
        String before = "";
        for (JsonObject t : store.all("marketTrades")) {
            String m = str(t, "yearMonth");
            before = m.compareTo(month) < 0 && m.compareTo(before) > 0 ? m : before;
        }
        return before;
    }
}
