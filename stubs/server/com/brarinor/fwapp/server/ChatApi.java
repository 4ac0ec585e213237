/*
 * Part of the backend stand-in (see BackendServer): the experts tab, the expert teams of a city
 * grouped by team type, and the experts of one team.
 */
package com.brarinor.fwapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.brarinor.fwapp.server.Store.bool;
import static com.brarinor.fwapp.server.Store.num;
import static com.brarinor.fwapp.server.Store.str;

final class ChatApi {

    private ChatApi() {
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.ChatSearch: fragment/WeiChatFragment.requestTeams -> ChatSearchInfo{data:{typeList:[[agentTeamDetail]]}}
        s.route("/ihkmsyf/fwapp/appAgentTeam/viewTeam2.htm", r -> {
            Map<Integer, JsonArray> groups = new LinkedHashMap<Integer, JsonArray>();
            for (JsonObject t : store.where("agentTeams", o -> str(o, "cityId").equals(r.param("cityId")))) {
                JsonObject city = store.find("cities", "id", str(t, "cityId"));
                JsonObject o = new JsonObject();
                o.addProperty("id", num(t, "id"));
                o.addProperty("agentTeamName", str(t, "agentTeamName"));
                o.addProperty("agentTeamTypeId", num(t, "agentTeamTypeId"));
                o.addProperty("agentTeamTypeName", str(t, "agentTeamTypeName"));
                o.addProperty("cityId", num(t, "cityId"));
                o.addProperty("cityname", str(city, "cityName"));
                o.addProperty("isValid", bool(t, "isValid"));
                groups.computeIfAbsent(num(t, "agentTeamTypeId"), k -> new JsonArray()).add(o);
            }
            JsonArray typeList = new JsonArray();
            for (JsonArray g : groups.values()) {
                typeList.add(g);
            }
            JsonObject data = new JsonObject();
            data.add("typeList", typeList);
            return BackendServer.ok(data);
        });

        // IP.getSortAgentTeamUser: activity/ChatSortActivity.sendHttp / requestHttp -> ChatSortBean
        s.route("/ihkmsyf/fwapp/appAgentTeam/getSortAgentTeamUser.htm", r -> {
            JsonObject team = store.find("agentTeams", "id", r.param("agentTeamId"));
            List<JsonObject> experts = store.where("experts", o -> str(o, "agentTeamId").equals(r.param("agentTeamId")));
            JsonArray list = new JsonArray();
            for (JsonObject e : Store.page(experts, r.intParam("page", 1), r.intParam("pagesize", 10))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(e, "id"));
                o.addProperty("appUsersId", str(e, "appUsersId"));
                o.addProperty("agentName", str(e, "agentName"));
                o.addProperty("agentTeamId", str(e, "agentTeamId"));
                o.addProperty("agentTeamName", str(team, "agentTeamName"));
                o.addProperty("aphorism", str(e, "aphorism"));
                o.addProperty("picUrl", s.img(str(e, "pic")));
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", InfoApi.timestamp(r));
            data.addProperty("adUrl", team == null ? "" : s.img("team-" + str(team, "id")));
            data.addProperty("total", experts.size());
            data.add("list", list);
            return BackendServer.ok(data);
        });
    }
}
