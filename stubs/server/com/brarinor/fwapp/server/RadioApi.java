/*
 * Part of the backend stand-in (see BackendServer): the radio station, its columns ("stations") and
 * the programmes of each column ("radios"), newest first. A column the app asks for by an id that
 * no record has is answered 404, as the article page is.
 */
package com.brarinor.fwapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
                data.add(column(s, store, st));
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
            data.add(column(s, store, st));
            return BackendServer.ok(data);
        });
    }

    /** A column with its programmes (RadioColumnBean.DataBean). */
    private static JsonObject column(BackendServer s, Store store, JsonObject st) {
        List<JsonObject> radios = store.where("radios", o -> str(o, "stationId").equals(str(st, "id")));
        radios.sort(Comparator.comparingInt((JsonObject o) -> num(o, "periods")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject ra : radios) {
            list.add(radio(s, st, ra));
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", num(st, "id"));
        o.addProperty("name", str(st, "name"));
        o.addProperty("mc", str(st, "mc"));
        o.addProperty("picurl", s.img(str(st, "pic")));
        o.addProperty("isBook", false);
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
    private static JsonObject radio(BackendServer s, JsonObject st, JsonObject ra) {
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
        o.addProperty("audioName", str(ra, "title"));
        o.addProperty("audioUrl", "");
        o.addProperty("audioDuration", str(ra, "duration"));
        o.addProperty("periods", num(ra, "periods"));
        o.addProperty("periodsZh", "第" + num(ra, "periods") + "期");
        o.addProperty("pgmtime", time);
        o.addProperty("pgmtimeStr", str(ra, "date"));
        o.addProperty("commentCount", 0);
        o.addProperty("thumbs", num(ra, "thumbs"));
        o.addProperty("isThumbs", false);
        o.addProperty("prn", str(ra, "prn"));
        o.addProperty("radioName", str(st, "name"));
        o.addProperty("count", num(ra, "count"));
        o.addProperty("playPicUrl", s.img(str(st, "pic")));
        o.addProperty("fileSize", "");
        o.addProperty("shareTitle", str(ra, "title"));
        o.addProperty("sharedesc", str(st, "mc"));
        o.addProperty("shareLink", "");
        o.addProperty("shareLongLink", "");
        o.addProperty("shareImgUrl", s.img(str(st, "pic")));
        return o;
    }
}
