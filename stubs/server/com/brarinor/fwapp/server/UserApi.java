/*
 * Part of the backend stand-in (see BackendServer): the app's users ("users" records) and logging in.
 * Other parts find the user of a request with UserApi.user(store, request).
 */
package com.brarinor.fwapp.server;

import com.google.gson.JsonObject;

import static com.brarinor.fwapp.server.Store.str;

final class UserApi {

    private UserApi() {
    }

    /** The user whose userEncrypt the request carries (the app also sends it misspelt as userEncrype), or null. */
    static JsonObject user(Store store, BackendServer.Request r) {
        String key = r.param("userEncrypt");
        if (key.isEmpty()) {
            key = r.param("userEncrype");
        }
        return key.isEmpty() ? null : store.find("users", "userEncrypt", key);
    }

    /** The user as the app's login-type answers carry it (UserInfo). */
    static JsonObject userInfo(BackendServer s, JsonObject u) {
        JsonObject o = u.deepCopy();
        o.addProperty("id", str(u, "id"));
        o.addProperty("photo", s.img(str(u, "photo")));
        return o;
    }

    static BackendServer.Response error(String msg) {
        return BackendServer.Response.json(BackendServer.envelope(10001, msg, null));
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.SELECT_LOGIN: LoginActivity (VIP_LOGIN, SMS_LOGIN), BrokerLoginActivity (SALES_LOGIN) -> UserInfo
        s.route("/ihkmsyf/fwapp/users/login.htm", r -> {
            String type = r.param("loginType");
            JsonObject u = store.find("users", "loginName", r.param("loginName"));
            if (u == null) {
                u = store.find("users", "phone", r.param("loginName"));
            }
            if ("SMS_LOGIN".equals(type)) {
                JsonObject code = store.find("smsCodes", "phone", r.param("loginName"));
                if (u == null || code == null || !str(code, "captcha").equals(r.param("captcha"))) {
                    return error("验证码错误");
                }
                store.remove("smsCodes", code);
            } else if (u == null || !str(u, "passWord").equals(r.param("passWord"))) {
                return error("用户名或密码错误");
            } else if ("SALES_LOGIN".equals(type) != "SALES".equals(str(u, "usersType"))) {
                return error("该账号不能在此登录");
            }
            if (!r.param("userPushToken").isEmpty()) {
                u.addProperty("pushToken", r.param("userPushToken"));
            }
            u.addProperty("loginType", type);
            return BackendServer.ok(userInfo(s, u));
        });
    }
}
