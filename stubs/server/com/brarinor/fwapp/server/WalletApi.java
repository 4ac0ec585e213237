/*
 * Part of the backend stand-in (see BackendServer): the wallet of the logged-in user ("wallets",
 * one per userId: balance, frozen withdrawals, Alipay binding, trade password, withdrawal limits)
 * and its bills ("bills": INCOME / EXPENDITURE, rewards marked "award"). Changes of the Alipay
 * account and of the trade password need the SMS code kept in "smsCodes" (served by sendSms).
 */
package com.brarinor.fwapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.brarinor.fwapp.server.Store.bool;
import static com.brarinor.fwapp.server.Store.dbl;
import static com.brarinor.fwapp.server.Store.str;

final class WalletApi {

    private static final String PATH = "/ihkmsyf/fwapp/wallet/";

    private WalletApi() {
    }

    /** The wallet of the user, made empty with the usual limits the first time it is asked for. */
    static JsonObject wallet(Store store, JsonObject user) {
        JsonObject w = store.find("wallets", "userId", str(user, "id"));
        if (w == null) {
            w = new JsonObject();
            w.addProperty("userId", Store.num(user, "id"));
            w.addProperty("balance", 0);
            w.addProperty("frozen", 0);
            w.addProperty("minWithdrawals", "10");
            w.addProperty("maxWithdrawals", "5000");
            w.addProperty("dayWithdrawals", "2000");
            store.add("wallets", w);
        }
        return w;
    }

    static double money(JsonObject o, String key) {
        return dbl(str(o, key), 0);
    }

    static String cents(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** Bills of the user, newest first. */
    static List<JsonObject> bills(Store store, JsonObject user) {
        List<JsonObject> list = store.where("bills", b -> str(b, "userId").equals(str(user, "id")));
        list.sort((a, b) -> Long.compare(Long.parseLong(str(b, "dealDate")), Long.parseLong(str(a, "dealDate"))));
        return list;
    }

    /** What the user has withdrawn since midnight. */
    static double withdrawnToday(Store store, JsonObject user) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        double sum = 0;
        for (JsonObject b : bills(store, user)) {
            if ("提现".equals(str(b, "dealType"))
                    && today.equals(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(Long.parseLong(str(b, "dealDate")))))) {
                sum += money(b, "money");
            }
        }
        return sum;
    }

    /** MyWalletBean.data; dayWithdrawalsMoney is what may still be withdrawn today. */
    static JsonObject walletInfo(Store store, JsonObject user) {
        JsonObject w = wallet(store, user);
        double award = 0;
        for (JsonObject b : bills(store, user)) {
            if (bool(b, "award")) {
                award += money(b, "money");
            }
        }
        double balance = money(w, "balance");
        JsonObject d = new JsonObject();
        for (String k : new String[] {"loginName", "realName", "userEncrypt", "phone", "pushToken", "usersType"}) {
            d.addProperty(k, str(user, k));
        }
        d.addProperty("balance", balance);
        d.addProperty("totalAssets", balance + money(w, "frozen"));
        d.addProperty("awardMoney", award);
        d.addProperty("dayWithdrawalsMoney",
                Math.max(0, Math.min(balance, money(w, "dayWithdrawals") - withdrawnToday(store, user))));
        for (String k : new String[] {"minWithdrawals", "maxWithdrawals", "dayWithdrawals", "alipayAccount", "alipayUserName"}) {
            d.addProperty(k, str(w, k));
        }
        d.addProperty("alipayPwd", str(w, "alipayPwd").isEmpty() ? "" : "******");
        return d;
    }

    /** Null when the amount may be withdrawn, else why not. */
    static String refusal(Store store, JsonObject user, String amount) {
        JsonObject w = wallet(store, user);
        double m = dbl(amount, -1);
        if (m <= 0) {
            return "请输入正确的提现金额";
        }
        if (m < money(w, "minWithdrawals")) {
            return "单笔提现金额不能少于" + str(w, "minWithdrawals") + "元";
        }
        if (m > money(w, "maxWithdrawals")) {
            return "单笔提现金额不能超过" + str(w, "maxWithdrawals") + "元";
        }
        if (m > money(w, "balance")) {
            return "提现金额超过可用余额";
        }
        if (withdrawnToday(store, user) + m > money(w, "dayWithdrawals")) {
            return "超过当日提现额度";
        }
        return null;
    }

    /** True when an SMS code sent to the user's phone is the one given; a code is used once. */
    static boolean codeMatches(Store store, JsonObject user, String captcha) {
        List<JsonObject> sent = store.where("smsCodes", c -> str(c, "phone").equals(str(user, "phone"))
                && !captcha.isEmpty() && str(c, "captcha").equals(captcha));
        return !sent.isEmpty() && store.remove("smsCodes", sent.get(0));
    }

    static void register(final BackendServer s) {
        final Store store = s.store();

        // IP.MY_WALLET: WalletActivity, WalletFragment, BillingRecordActivity -> MyWalletBean
        s.route(PATH + "mywallet.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            return u == null ? UserApi.error("请先登录") : BackendServer.ok(walletInfo(store, u));
        });

        // IP.VERIFY_WITHDRAW_MONEY: CashActivity
        s.route(PATH + "verifywithdrawmoney.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            String why = u == null ? "请先登录" : refusal(store, u, r.param("money"));
            return why == null ? BackendServer.ok(null) : UserApi.error(why);
        });

        // IP.ALIPAY_WITHDRAW: WithdrawActivity -> the balance drops, the amount is frozen until paid out, a bill is added
        s.route(PATH + "applywithdraw.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            if (u == null) {
                return UserApi.error("请先登录");
            }
            JsonObject w = wallet(store, u);
            if (str(w, "alipayAccount").isEmpty() || !str(w, "alipayAccount").equals(r.param("alipayAccount"))) {
                return UserApi.error("请先绑定支付宝");
            }
            if (str(w, "alipayPwd").isEmpty() || !str(w, "alipayPwd").equals(r.param("alipayPwd"))) {
                return UserApi.error("交易密码错误");
            }
            String why = refusal(store, u, r.param("money"));
            if (why != null) {
                return UserApi.error(why);
            }
            double m = dbl(r.param("money"), 0);
            w.addProperty("balance", Double.parseDouble(cents(money(w, "balance") - m)));
            w.addProperty("frozen", Double.parseDouble(cents(money(w, "frozen") + m)));
            JsonObject bill = new JsonObject();
            bill.addProperty("id", "W" + System.nanoTime());
            bill.addProperty("userId", Store.num(u, "id"));
            bill.addProperty("dealType", "提现");
            bill.addProperty("billingType", "EXPENDITURE");
            bill.addProperty("money", cents(m));
            bill.addProperty("dealDate", String.valueOf(System.currentTimeMillis()));
            bill.addProperty("balance", cents(money(w, "balance")));
            bill.addProperty("note", "提现至支付宝 " + str(w, "alipayAccount"));
            store.add("bills", bill);
            return BackendServer.Response.json(BackendServer.envelope(10000,
                    "提现申请已提交，" + cents(m) + "元将在1-3个工作日内到账", null));
        });

        // IP.SET_ALIPAY_USER / IP.UPDATE_ALIPAY_USER: AlipayActivity; a change needs the SMS code
        BackendServer.Handler alipayUser = r -> {
            JsonObject u = UserApi.user(store, r);
            if (u == null) {
                return UserApi.error("请先登录");
            }
            if (r.param("alipayAccount").trim().isEmpty() || r.param("alipayUserName").trim().isEmpty()) {
                return UserApi.error("支付宝帐号和支付宝姓名不能为空");
            }
            if (r.path.endsWith("updatealipayuser.htm") && !codeMatches(store, u, r.param("captcha"))) {
                return UserApi.error("验证码错误");
            }
            JsonObject w = wallet(store, u);
            w.addProperty("alipayAccount", r.param("alipayAccount").trim());
            w.addProperty("alipayUserName", r.param("alipayUserName").trim());
            return BackendServer.ok(walletInfo(store, u));
        };
        s.route(PATH + "setalipayuser.htm", alipayUser);
        s.route(PATH + "updatealipayuser.htm", alipayUser);

        // IP.SET_ALIPAY_PSW / IP.UPDATE_ALIPAY_PSW: PswActivity; a change needs the SMS code
        BackendServer.Handler tradePassword = r -> {
            JsonObject u = UserApi.user(store, r);
            if (u == null) {
                return UserApi.error("请先登录");
            }
            if (!r.param("alipayPwd").matches("[A-Za-z0-9]{6,}")) {
                return UserApi.error("交易密码格式错误");
            }
            JsonObject w = wallet(store, u);
            if (r.path.endsWith("setalipaypwd.htm") && !str(w, "alipayPwd").isEmpty()) {
                return UserApi.error("交易密码已设置");
            }
            if (r.path.endsWith("updatealipaypwd.htm") && !codeMatches(store, u, r.param("captcha"))) {
                return UserApi.error("验证码错误");
            }
            w.addProperty("alipayPwd", r.param("alipayPwd"));
            return BackendServer.ok(null);
        };
        s.route(PATH + "setalipaypwd.htm", tradePassword);
        s.route(PATH + "updatealipaypwd.htm", tradePassword);

        // IP.GetTime: BillingRecordActivity pages its lists as of this time
        s.route(PATH + "getTime.htm", r -> BackendServer.ok(new JsonPrimitive(String.valueOf(System.currentTimeMillis()))));

        // IP.GetAccountDetails (billingType "" | INCOME | EXPENDITURE) and IP.GetCumulateRewards -> ListBillRecords
        BackendServer.Handler billList = r -> {
            JsonObject u = UserApi.user(store, r);
            if (u == null) {
                return UserApi.error("请先登录");
            }
            long time = (long) dbl(r.param("time"), Long.MAX_VALUE);
            boolean rewards = r.path.endsWith("cumulativeRewards.htm");
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject b : bills(store, u)) {
                if (Long.parseLong(str(b, "dealDate")) <= time && (rewards ? bool(b, "award")
                        : r.param("billingType").isEmpty() || r.param("billingType").equals(str(b, "billingType")))) {
                    list.add(b);
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject b : Store.page(list, r.intParam("page", 1), r.intParam("pagesize", 15))) {
                rows.add(bill(b));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", String.valueOf(list.size()));
            data.add("rows", rows);
            return BackendServer.ok(data);
        };
        s.route(PATH + "billingList.htm", billList);
        s.route(PATH + "cumulativeRewards.htm", billList);

        // IP.GetBillingDetail: AccountDetailsActivity -> {title, detail:[{name, value}]}
        s.route(PATH + "billingDetail.htm", r -> {
            JsonObject u = UserApi.user(store, r);
            JsonObject b = store.find("bills", "id", r.param("appBillingLogId"));
            if (u == null || b == null || !str(b, "userId").equals(str(u, "id"))) {
                return UserApi.error("账单不存在");
            }
            JsonObject o = bill(b);
            JsonArray detail = new JsonArray();
            detail.add(line("金额", ("收入".equals(str(o, "billingType")) ? "+" : "-") + str(b, "money") + "元"));
            detail.add(line("类型", str(o, "billingType")));
            detail.add(line("时间", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(Long.parseLong(str(b, "dealDate"))))));
            detail.add(line("交易单号", str(b, "id")));
            detail.add(line("余额", str(b, "balance") + "元"));
            if (!str(b, "note").isEmpty()) {
                detail.add(line("备注", str(b, "note")));
            }
            JsonObject data = new JsonObject();
            data.addProperty("title", str(b, "dealType"));
            data.add("detail", detail);
            return BackendServer.ok(data);
        });
    }

    /** A bill as BillRecord: billingType in words. */
    private static JsonObject bill(JsonObject b) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "dealType", "money", "dealDate", "balance"}) {
            o.addProperty(k, str(b, k));
        }
        o.addProperty("billingType", "INCOME".equals(str(b, "billingType")) ? "收入" : "支出");
        return o;
    }

    private static JsonElement line(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }
}
