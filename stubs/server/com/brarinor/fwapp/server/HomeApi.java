/*
 * Part of the backend stand-in (see BackendServer): what the app loads as it starts and shows the
 * home tab. City list, splash ad, filter dictionary, province/city/district tree, the home page,
 * the news pages that home and information rows link to, and the placeholder pictures.
 */
package com.brarinor.fwapp.server;

import com.brarinor.fwapp.server.BackendServer.Request;
import com.brarinor.fwapp.server.BackendServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static com.brarinor.fwapp.server.Store.bool;
import static com.brarinor.fwapp.server.Store.num;
import static com.brarinor.fwapp.server.Store.str;

final class HomeApi {

    private HomeApi() {
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.SELECT_CITY: MyApplication.LocadCityList, SelectCityView.Get_CityList, CitySelcetActivity -> CityInfo
        s.route("/ihkmsyf/fwapp/home/getallcity.htm", r -> {
            List<JsonObject> cities = store.where("cities", c -> bool(c, "isValid"));
            cities.sort(Comparator.comparingInt(c -> num(c, "seqNo")));
            JsonArray data = new JsonArray();
            for (JsonObject c : cities) {
                data.add(c.deepCopy());
            }
            return BackendServer.ok(data);
        });

        // IP.getAppInitializeAd: view/WelecomeAnimation.Http_getAdvertisement -> Advertisement
        s.route("/ihkmsyf/fwapp/appInitializeAd/getAppInitializeAd.htm", r -> {
            JsonObject ad = store.find("splashAds", "cityId", r.param("cityId"));
            if (ad == null) {
                return Response.json(BackendServer.envelope(10009, "暂无广告", new JsonObject()));
            }
            JsonObject d = new JsonObject();
            d.addProperty("picUrl", s.img(str(ad, "pic")));
            d.addProperty("toType", str(ad, "toType"));
            d.addProperty("skipUrl", str(ad, "skipUrl"));
            d.addProperty("houseId", str(ad, "houseId"));
            d.addProperty("name", str(ad, "name"));
            d.addProperty("houseName", str(ad, "houseName"));
            return BackendServer.ok(d);
        });

        // IP.GETCODEITEM: helper/FristFragmentHelper.initparamdata -> CityDao.Save_CityParam
        s.route("/ihkmsyf/fwapp/houses/getCityCondition.htm", r -> {
            JsonObject data = new JsonObject();
            for (JsonObject c : store.where("codes", c -> str(c, "cityId").equals(r.param("cityId")))) {
                String type = str(c, "codeType");
                if (!data.has(type)) {
                    data.add(type, new JsonArray());
                }
                JsonObject o = new JsonObject();
                for (String k : new String[]{"codeValueMax", "codeValueMin", "codeValue", "codeType", "codeName",
                        "seqNo", "cityId", "id", "housingType"}) {
                    o.addProperty(k, str(c, k));
                }
                o.addProperty("hotTag", num(c, "hotTag"));
                data.getAsJsonArray(type).add(o);
            }
            return BackendServer.ok(data);
        });

        // IP.CHINADATA: helper/FristFragmentHelper.initChinaData -> ChinaDataInfo
        s.route("/ihkmsyf/fwapp/integral/getChinaData.htm", r -> {
            JsonArray provinces = new JsonArray();
            for (JsonObject p : store.where("regions", o -> num(o, "grade") == 1)) {
                JsonObject po = region(p);
                JsonArray cities = new JsonArray();
                for (JsonObject c : children(store, p)) {
                    JsonObject co = region(c);
                    JsonArray districts = new JsonArray();
                    for (JsonObject d : children(store, c)) {
                        districts.add(region(d));
                    }
                    co.add("distinctAreaList", districts);
                    cities.add(co);
                }
                po.add("cityAreaList", cities);
                provinces.add(po);
            }
            JsonObject data = new JsonObject();
            data.add("provinceAreaList", provinces);
            return BackendServer.ok(data);
        });

        // IP.getNewFristFragment: fragment/FirstIndexFragment.Send_http (and FirstFragment) -> Frist_Info_New
        s.route("/ihkmsyf/fwapp/appHomePageRedesign/getHomePageDetail.htm", r -> homePage(s, r));

        // The page that article rows (home headlines, information tab) open in WebViewActivity.
        s.route("/ihkmsyf/fwwap/business/news.htm", r -> {
            JsonObject a = store.find("articles", "id", r.param("id"));
            if (a == null) {
                return Response.text(404, "Not Found");
            }
            return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(str(a, "title"))
                    + "</title></head><body><h2>" + esc(str(a, "title")) + "</h2><p>" + esc(str(a, "date"))
                    + "</p><p>" + esc(str(a, "describe")) + "</p><p>" + esc(str(a, "content")) + "</p></body></html>");
        });

        // Pictures named in the data: one solid colour each, the colour taken from the name.
        final Map<String, byte[]> pngs = new ConcurrentHashMap<String, byte[]>();
        BackendServer.Handler png = r -> {
            String name = r.path.substring("/img/".length());
            byte[] b = pngs.computeIfAbsent(name, HomeApi::png);
            return new Response(200, "image/png", b);
        };
        s.routePrefix("/img/", png);
    }

    private static JsonObject region(JsonObject o) {
        JsonObject r = new JsonObject();
        r.addProperty("id", num(o, "id"));
        r.addProperty("name", str(o, "name"));
        r.addProperty("area", str(o, "area"));
        r.addProperty("father", str(o, "father"));
        r.addProperty("grade", num(o, "grade"));
        return r;
    }

    private static List<JsonObject> children(Store store, JsonObject parent) {
        return store.where("regions", o -> str(o, "father").equals(str(parent, "area")));
    }

    /** Frist_Info_New.data, built from the city's buttons, banners, articles, specials, houses, market figures, star review and "homeLinks" record (ad, tiles, icon, pop-up). */
    private static Response homePage(BackendServer s, Request r) {
        Store store = s.store();
        final String city = r.param("cityId");
        JsonObject d = new JsonObject();
        JsonObject links = store.find("homeLinks", "cityId", city);
        JsonObject starred = null;
        for (JsonObject m : store.where("mainStars", o -> str(o, "cityId").equals(city))) {
            starred = starred == null || num(m, "periods") > num(starred, "periods") ? m : starred;
        }
        d.addProperty("isShowStars", starred != null);

        JsonArray advert = new JsonArray();
        JsonArray ads = new JsonArray();
        JsonObject seckill = null;
        for (JsonObject b : store.where("banners", o -> str(o, "cityId").equals(city))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(b, "id"));
            o.addProperty("title", str(b, "title"));
            o.addProperty("picUrl", s.img(str(b, "pic")));
            o.addProperty("toType", str(b, "toType"));
            o.addProperty("toUrl", link(s, str(b, "toUrl")));
            o.addProperty("houseId", str(b, "houseId"));
            switch (str(b, "slot")) {
                case "ads":
                    o.addProperty("content", str(b, "describe"));
                    o.addProperty("advertImage", "");
                    o.addProperty("advertType", "in");
                    o.addProperty("objId", str(b, "id"));
                    ads.add(o);
                    break;
                case "seckill":
                    o.addProperty("describe", str(b, "describe"));
                    o.addProperty("homeType", "");
                    o.addProperty("condition", "");
                    o.addProperty("labelText", str(b, "labelText"));
                    o.addProperty("appInfoId", num(b, "id"));
                    seckill = o;
                    break;
                default:
                    o.addProperty("describe", str(b, "describe"));
                    o.addProperty("homeType", "");
                    o.addProperty("condition", "");
                    o.addProperty("labelText", str(b, "labelText"));
                    o.addProperty("appInfoId", num(b, "id"));
                    o.addProperty("webpageType", str(b, "webpageType"));
                    advert.add(o);
            }
        }
        d.add("advert", advert);
        d.add("ads", ads);
        if (seckill == null) {
            seckill = new JsonObject();
            seckill.addProperty("picUrl", "");
            seckill.addProperty("toType", "");
            seckill.addProperty("toUrl", "");
        }
        d.add("seckill", seckill);

        JsonArray buttons = new JsonArray();
        for (JsonObject b : store.where("homeButtons", o -> str(o, "cityId").equals(city))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(b, "id"));
            o.addProperty("name", str(b, "name"));
            o.addProperty("imageUrl", s.img(str(b, "pic")));
            o.addProperty("buttonType", str(b, "buttonType"));
            o.addProperty("toType", str(b, "toType"));
            o.addProperty("toUrl", str(b, "toUrl"));
            o.addProperty("seqNo", String.valueOf(num(b, "seqNo")));
            o.addProperty("appInformationId", "");
            o.addProperty("alertContent", str(b, "alertContent"));
            buttons.add(o);
        }
        d.add("buttons", buttons);
        d.addProperty("adImage", s.img(str(links, "adPic")));
        d.addProperty("adUrl", link(s, str(links, "adUrl")));

        JsonArray headlines = new JsonArray();
        List<JsonObject> news = store.where("articles", o -> str(o, "cityId").equals(city) && bool(o, "headline"));
        news.sort(Comparator.comparing((JsonObject o) -> str(o, "date")).reversed());
        for (JsonObject a : news) {
            JsonObject o = new JsonObject();
            o.addProperty("title", str(a, "title"));
            o.addProperty("describe", str(a, "describe"));
            o.addProperty("toUrl", InfoApi.articleUrl(s, a));
            headlines.add(o);
        }
        d.add("headline", headlines.size() > 0 ? headlines.get(0) : new JsonObject());
        d.add("headlineList", headlines);

        JsonArray specials = new JsonArray();
        for (JsonObject p : store.where("specials", o -> str(o, "cityId").equals(city))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(p, "id"));
            o.addProperty("appInfoId", num(p, "id"));
            o.addProperty("title", str(p, "title"));
            o.addProperty("describe", str(p, "describe"));
            o.addProperty("picUrl", s.img(str(p, "pic")));
            o.addProperty("toType", str(p, "toType"));
            o.addProperty("toUrl", link(s, str(p, "toUrl")));
            o.addProperty("houseId", str(p, "houseId"));
            o.addProperty("homeType", str(p, "homeType"));
            o.addProperty("condition", str(p, "condition"));
            o.addProperty("labelText", str(p, "labelText"));
            specials.add(o);
        }
        d.add("splendidSpecial", specials);

        JsonArray hot = new JsonArray();
        JsonArray friend = new JsonArray();
        for (JsonObject h : store.where("houses", o -> str(o, "cityId").equals(city))) {
            if (bool(h, "recommend")) {
                JsonObject o = new JsonObject();
                o.addProperty("houseId", str(h, "houseId"));
                o.addProperty("title", str(h, "houseName"));
                o.addProperty("describe", str(h, "salePoint"));
                o.addProperty("picUrl", s.img(str(h, "pic")));
                o.addProperty("toType", "PROJECT_DETAIL");
                o.addProperty("toUrl", "");
                o.addProperty("price", str(h, "price"));
                o.addProperty("unit", "元/㎡");
                o.addProperty("district", str(h, "areaName"));
                o.addProperty("block", str(h, "plateName"));
                o.addProperty("labelText", "");
                hot.add(o);
            }
            if (num(h, "housePreferentialId") > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("houseId", str(h, "houseId"));
                o.addProperty("picUrl", s.img(str(h, "pic")));
                o.addProperty("preferentialImage", s.img("preferential-" + str(h, "houseId")));
                friend.add(o);
            }
        }
        d.add("hotHouse", hot);
        d.add("friendHouse", friend);

        JsonObject background = new JsonObject();
        background.addProperty("id", "");
        background.addProperty("imageUrl", "");
        background.addProperty("imageType", "");
        d.add("appButtonBackground", background);

        // the city's latest star house review
        JsonObject star = new JsonObject();
        JsonObject starHouse = store.find("houses", "houseId", str(starred, "houseId"));
        star.addProperty("id", str(starred, "id"));
        star.addProperty("title", str(starred, "title"));
        star.addProperty("describe", str(starred, "content"));
        star.addProperty("picUrl", s.img(str(starred, "pic")));
        star.addProperty("toUrl", starred == null ? "" : ContentApi.pageUrl(s, "mainStars", starred));
        star.addProperty("houseIds", str(starred, "houseId"));
        star.addProperty("houseNames", str(starHouse, "houseName"));
        star.addProperty("mainStarId", str(starred, "mainStarId"));
        star.addProperty("liveMapUrl", "");
        star.addProperty("isLiveMap", false);
        star.addProperty("cityId", city);
        d.add("star", star);

        JsonObject urls = new JsonObject();
        urls.addProperty("exclusiveDiscountUrl", link(s, str(links, "exclusiveDiscountUrl")));
        urls.addProperty("friendUrl", link(s, str(links, "friendUrl")));
        urls.addProperty("isShow", bool(links, "showTiles"));
        d.add("AppUrlVo", urls);

        JsonObject icon = new JsonObject();
        icon.addProperty("high", str(links, "iconHigh"));
        icon.addProperty("width", str(links, "iconWidth"));
        icon.addProperty("iconUrl", s.img(str(links, "iconPic")));
        icon.addProperty("iconToUrl", link(s, str(links, "iconToUrl")));
        icon.addProperty("toType", str(links, "iconToType"));
        icon.addProperty("cityId", city);
        d.add("icon", icon);

        JsonObject eleven = new JsonObject();
        eleven.addProperty("content", str(links, "popupContent"));
        eleven.addProperty("imageUrl", s.img(str(links, "popupPic")));
        eleven.addProperty("toType", str(links, "popupToType"));
        eleven.addProperty("toUrl", link(s, str(links, "popupToUrl")));
        d.add("elevenActivit", eleven);

        JsonObject m = store.find("marketQuotations", "cityId", city);
        JsonObject market = new JsonObject();
        market.addProperty("id", str(m, "id"));
        market.addProperty("month", m == null ? "0" : str(m, "month"));
        market.addProperty("dataSourceType", str(m, "dataSourceType"));
        market.addProperty("dealNum", m == null ? "0" : str(m, "dealNum"));
        market.addProperty("latestDealAvgPrice", m == null ? "0" : str(m, "latestDealAvgPrice"));
        market.addProperty("dealUpOrDown", bool(m, "dealUpOrDown"));
        market.addProperty("priUpOrDown", bool(m, "priUpOrDown"));
        d.add("marketQuotation", market);

        return BackendServer.ok(d);
    }

    /** A link of the data as the app gets it: a path on this server becomes its full URL. */
    private static String link(BackendServer s, String url) {
        return url.startsWith("/") ? s.getBaseUrl() + url : url;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static final int[] PALETTE = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x9575CD,
            0xA1887F, 0x90A4AE};

    /** A 160x90 PNG of one colour, the colour picked by the name. */
    static byte[] png(String name) {
        int w = 160, h = 90;
        int rgb = PALETTE[(name.hashCode() & 0x7fffffff) % PALETTE.length];
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
