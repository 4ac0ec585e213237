/*
 * Part of the backend stand-in (see BackendServer): the app's users ("users" records), logging in,
 * registering, SMS codes ("smsCodes": the last code sent to each phone), profile changes, logging
 * out and feedback ("feedbacks"). Other parts find the user of a request with UserApi.user(store, request).
 * A user's session is its userEncrypt; the device it is logged in on is its pushToken, so a check
 * from another device (or after logging out) answers 10020, logged in elsewhere.
 */
package com.brarinor.fwapp.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import static com.brarinor.fwapp.server.Store.num;
import static com.brarinor.fwapp.server.Store.str;

public final class UserApi {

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
        String photo = str(u, "photo");
        o.addProperty("photo", photo.startsWith("http") ? photo : s.img(photo));
        o.addProperty("notReadMessage", MessageApi.unread(s.store(), u));
        return o;
    }

    static BackendServer.Response error(String msg) {
        return BackendServer.Response.json(BackendServer.envelope(10001, msg, null));
    }

    /** The code of the last SMS sent to the phone (what its owner reads on the phone), or "". */
    public static String sentCode(BackendServer s, String phone) {
        return str(s.store().find("smsCodes", "phone", phone), "captcha");
    }

    /** The records of a kind as the server holds them now (users, feedbacks ...), for a look at what requests kept. */
    public static List<JsonObject> records(BackendServer s, String kind) {
        return s.store().all(kind);
    }

    /** True when the code is the last one sent to the phone; a code is used once. */
    private static boolean takeCode(Store store, String phone, String captcha) {
        JsonObject code = store.find("smsCodes", "phone", phone);
        if (code == null || phone.isEmpty() || !str(code, "captcha").equals(captcha)) {
            return false;
        }
        return store.remove("smsCodes", code);
    }

    private static JsonObject newUser(Store store, String loginName, String phone) {
        int id = 0;
        for (JsonObject o : store.all("users")) {
            id = Math.max(id, num(o, "id"));
        }
        JsonObject u = store.all("users").get(0).deepCopy();
        for (String key : u.keySet()) {
            u.addProperty(key, "");
        }
        u.addProperty("id", id + 1);
        u.addProperty("loginName", loginName);
        u.addProperty("phone", phone);
        u.addProperty("usersType", "VIP");
        u.addProperty("userEncrypt", "enc-" + (id + 1));
        u.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        u.addProperty("notReadMessage", 0);
        u.addProperty("integral", 0);
        store.add("users", u);
        return u;
    }

    /** True when the user is logged in on the request's device (its push id). */
    private static boolean onDevice(JsonObject u, BackendServer.Request r) {
        return u != null && str(u, "pushToken").equals(r.param("userPushToken"));
    }

    /** The user logged in on the request's device: the answer login-type screens read, or 10020. */
    private static BackendServer.Response session(BackendServer s, BackendServer.Request r, JsonObject u) {
        if (!onDevice(u, r)) {
            return BackendServer.Response.json(BackendServer.envelope(10020, "您的账号已在其他设备登录，请重新登录", null));
        }
        return BackendServer.ok(userInfo(s, u));
    }

    /** The user is now logged in on the request's device; loginType is the account kind the app reads (1 app user, 2 third-party, 4 broker). */
    private static BackendServer.Response loggedIn(BackendServer s, BackendServer.Request r, JsonObject u) {
        u.addProperty("pushToken", r.param("userPushToken"));
        u.addProperty("loginType", "SALES".equals(str(u, "usersType")) ? "4" : str(u, "openId").isEmpty() ? "1" : "2");
        return BackendServer.ok(userInfo(s, u));
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.SELECT_SMS: a code for register, SMS login, forgotten password, phone changes and other checks
        s.route("/ihkmsyf/fwapp/users/sendSms.htm", r -> {
            String phone = r.param("mobile").trim();
            if (!phone.matches("1\\d{10}")) {
                return error("手机号码格式不正确");
            }
            JsonObject old = store.find("smsCodes", "phone", phone);
            if (old != null) {
                store.remove("smsCodes", old);
            }
            JsonObject code = new JsonObject();
            code.addProperty("phone", phone);
            code.addProperty("type", r.param("type"));
            code.addProperty("captcha", String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000)));
            store.add("smsCodes", code);
            JsonObject o = BackendServer.envelope(10000, "验证码已发送", new JsonPrimitive(""));
            o.addProperty("text", "验证码已发送");
            return BackendServer.Response.json(o);
        });

        // IP.SELECT_REGISTER: RegisterActivity (phone, code, password); the app then logs in
        s.route("/ihkmsyf/fwapp/users/register.htm", r -> {
            String phone = r.param("loginName").trim();
            if (store.find("users", "loginName", phone) != null || store.find("users", "phone", phone) != null) {
                return error("该手机号已注册");
            }
            if (!takeCode(store, phone, r.param("captcha"))) {
                return error("验证码错误");
            }
            newUser(store, phone, phone).addProperty("passWord", r.param("passWord"));
            return BackendServer.ok(new JsonPrimitive(""));
        });

        // IP.SELECT_FORGETPASSWORD: a new password by phone and code, logged in with it
        s.route("/ihkmsyf/fwapp/users/forgetpwd.htm", r -> {
            JsonObject u = store.find("users", "phone", r.param("loginName").trim());
            if (u == null) {
                return error("该手机号未注册");
            }
            if (!takeCode(store, str(u, "phone"), r.param("captcha"))) {
                return error("验证码错误");
            }
            u.addProperty("passWord", r.param("passWord"));
            return loggedIn(s, r, u);
        });

        // IP.OAUTH_LOGIN: WeChat, QQ or Weibo sign-in; the first sign-in makes an account (no phone yet)
        s.route("/ihkmsyf/fwapp/users/oauthlogin.htm", r -> {
            String openId = r.param("oauthType") + "-" + r.param("openId");
            if (r.param("openId").isEmpty()) {
                return error("授权失败");
            }
            JsonObject u = store.find("users", "openId", openId);
            if (u == null) {
                u = newUser(store, openId, "");
                u.addProperty("openId", openId);
                u.addProperty("realName", r.param("realName"));
                u.addProperty("photo", r.param("photo"));
                u.addProperty("sex", r.param("sex"));
            }
            return loggedIn(s, r, u);
        });

        // IP.SELECT_LOGOUT: the device is no longer logged in
        s.route("/ihkmsyf/fwapp/users/logout.htm", r -> {
            JsonObject u = user(store, r);
            if (onDevice(u, r)) {
                u.addProperty("pushToken", "");
            }
            return BackendServer.ok(new JsonPrimitive(""));
        });

        // IP.VERIFYUSER: is the stored login still this device's?
        s.route("/ihkmsyf/fwapp/users/verifyuser.htm", r -> session(s, r, user(store, r)));

        // IP.verifyMachineNo: a new push id for the logged-in user; the app reads pushToken at the top level
        s.route("/ihkmsyf/fwapp/users/verifyMachineNo.htm", r -> {
            JsonObject u = user(store, r);
            if (u == null) {
                return session(s, r, null);
            }
            u.addProperty("pushToken", r.param("userPushToken"));
            u.addProperty("machineNo", r.param("userMachineNo"));
            JsonObject o = BackendServer.envelope(10000, "成功", userInfo(s, u));
            o.addProperty("pushToken", str(u, "pushToken"));
            return BackendServer.Response.json(o);
        });

        // IP.SELECT_UPDATAPASSWORD: old password, new password
        s.route("/ihkmsyf/fwapp/users/updatePassword.htm", r -> {
            JsonObject u = store.find("users", "loginName", r.param("loginName"));
            if (u == null || !str(u, "passWord").equals(r.param("passWord"))) {
                return error("原密码错误");
            }
            if (r.param("newPassWord").length() < 6) {
                return error("新密码只能是6至16位之间");
            }
            u.addProperty("passWord", r.param("newPassWord"));
            return BackendServer.ok(new JsonPrimitive(""));
        });

        // IP.SELECT_CHANGE_HEADER: one profile field a request (form or multipart), answered with the user
        s.route("/ihkmsyf/fwapp/users/updateuserinfo.htm", r -> {
            JsonObject u = store.find("users", "loginName", r.param("loginName"));
            if (u == null) {
                return error("用户不存在");
            }
            byte[] photo = r.files.get("photo");
            if ("T".equals(r.param("isfile")) && (photo == null || photo.length == 0)) {
                return error("请选择头像");
            }
            String phone = r.param("phone").trim();
            if (!phone.isEmpty()) {
                JsonObject other = store.find("users", "phone", phone);
                if (other != null && other != u) {
                    return error("该手机号已被绑定");
                }
                if (!takeCode(store, phone, r.param("captcha"))) {
                    return error("验证码错误");
                }
                u.addProperty("phone", phone);
            }
            if (photo != null && photo.length > 0) {
                u.addProperty("photo", "avatar-" + str(u, "id") + "-" + photo.length);
            }
            for (String key : new String[] {"realName", "sex", "review", "passWord"}) {
                if (!r.param(key).isEmpty()) {
                    u.addProperty(key, r.param(key));
                }
            }
            return BackendServer.ok(userInfo(s, u));
        });

        // IP.WXSwitch: WeChat sign-in is open
        s.route("/ihkmsyf/fwapp/appRevision/WXSwitch.htm", r -> BackendServer.ok(new JsonPrimitive("")));

        // IP.feedback: FeedBackActivity's text, kept with its user
        s.route("/ihkmsyf/fwapp/appAdvice/savaContent.htm", r -> {
            if (r.param("content").trim().isEmpty()) {
                return error("请输入反馈内容");
            }
            JsonObject u = user(store, r);
            if (!r.param("userEncrypt").isEmpty() && !onDevice(u, r)) {
                return session(s, r, u);
            }
            JsonObject f = new JsonObject();
            f.addProperty("userId", str(u, "id"));
            f.addProperty("content", r.param("content").trim());
            store.add("feedbacks", f);
            return BackendServer.ok(new JsonPrimitive(""));
        });

        // IP.SELECT_LOGIN: LoginActivity (VIP_LOGIN, SMS_LOGIN), BrokerLoginActivity (SALES_LOGIN) -> UserInfo
        s.route("/ihkmsyf/fwapp/users/login.htm", r -> {
            String type = r.param("loginType");
            JsonObject u = store.find("users", "loginName", r.param("loginName"));
            if (u == null) {
                u = store.find("users", "phone", r.param("loginName"));
            }
            if ("SMS_LOGIN".equals(type)) {
                if (u == null || !takeCode(store, str(u, "phone"), r.param("captcha"))) {
                    return error("验证码错误");
                }
            } else if (u == null || !str(u, "passWord").equals(r.param("passWord"))) {
                return error("用户名或密码错误");
            } else if ("SALES_LOGIN".equals(type) != "SALES".equals(str(u, "usersType"))) {
                return error("该账号不能在此登录");
            }
            return loggedIn(s, r, u);
        });
    }
}
