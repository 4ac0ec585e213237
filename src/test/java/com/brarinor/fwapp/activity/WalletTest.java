/*
 * Robolectric tests of the wallet screens, run against the in-process test server from TestApp.
 * Each test logs user 101 in through the mine tab, opens a wallet screen and taps through it. It
 * then checks both what the screens show and the wallet record that the server's store now holds.
 * The static helpers read and edit that store by reflection, so a test can set the balance, trade
 * password and Alipay account before it starts and assert on them afterwards. The store is shared
 * by all tests, so tests that need a given wallet state set it first with walletIs, and the others
 * take their expected values from the store itself.
 */
package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.TestApp;
import com.brarinor.fwapp.server.BackendServer;
import com.brarinor.fwapp.server.UserApi;
import com.brarinor.fwapp.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {

    /** Calls a method of the backend's store (find, where, add ...): the records the server keeps. */
    static Object store(String method, Object... args) throws Exception {
        // store is a private method of BackendServer, hence getDeclaredMethod plus setAccessible;
        // the object it returns is then searched for the method the caller named.
        Method get = BackendServer.class.getDeclaredMethod("store");
        get.setAccessible(true);
        Object store = get.invoke(TestApp.server());
        for (Method m : store.getClass().getDeclaredMethods()) {
            // Methods are matched by name and argument count only, not by parameter types, so
            // among same-name methods of equal arity the first one getDeclaredMethods yields is
            // called, and that order is not specified.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(store, args);
            }
        }
        // Reached when no declared method fits both the name and the number of arguments given,
        // for example a misspelt method name.
        throw new NoSuchMethodException(method);
    }

    static JsonObject wallet() throws Exception {
        // The wallet record whose userId is "101", the user every test logs in as; walletIs and
        // the withdraw tests edit the returned JsonObject in place.
        return (JsonObject) store("find", "wallets", "userId", "101");
    }

    /** Taps the screen's send-code button; the SMS code that then reaches the phone of user 101. */
    static String smsCode(android.view.View send) throws Exception {
        // The code already on record for the phone is kept first, so the wait below only succeeds
        // once a new, non-empty code has been issued, not on a code left over from an earlier
        // test.
        final String before = UserApi.sentCode(TestApp.server(), "13800000001");
        Hosted.tap(send);
        // Allows up to 10000 ms for the send request to reach the server; the assertion fails the
        // test if no new code arrives by then.
        assertTrue(Hosted.waitFor(() -> !UserApi.sentCode(TestApp.server(), "13800000001").equals(before)
                && !UserApi.sentCode(TestApp.server(), "13800000001").isEmpty(), 10000));
        return UserApi.sentCode(TestApp.server(), "13800000001");
    }

    /** The mine tab after logging in there. */
    static MainActivity mineTab() throws Exception {
        // setup runs create, start and resume; radio4 is then tapped and given a one-second pass
        // before the login is driven on that tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Hosted.tap(main.findViewById(R.id.radio4));
        Hosted.pass(Duration.ofSeconds(1));
        Hosted.logIn("13800000001", "123456");
        return main;
    }

    /** Logs in and opens the wallet from the mine tab. */
    static WalletActivity openWallet() throws Exception {
        MainActivity main = mineTab();
        Hosted.tap(main.findViewById(R.id.textview_wallet));
        // open returns the started WalletActivity only after a further half-second pass.
        final WalletActivity wallet = open(WalletActivity.class);
        // The expected text is built from the store's balance with money, e.g. 1280.5 becomes
        // "1280.50 ", and the wait holds until tv_balance shows exactly that, i.e. until the
        // screen's data has loaded.
        final String balance = money(wallet().get("balance").getAsDouble());
        assertTrue(Hosted.waitFor(() -> balance.equals(text(wallet, R.id.tv_balance)), 10000));
        return wallet;
    }

    /** The screen the app started, once its content is shown. */
    static <T extends Activity> T open(Class<T> screen) {
        T a = Hosted.follow(screen);
        // The 500 ms pass gives the new screen time to lay out and start its first loads before
        // callers read its views.
        Hosted.pass(Duration.ofMillis(500));
        return a;
    }

    static String money(double v) {
        // Two decimals plus a trailing space, matching the screens' amount fields; Locale.ROOT
        // keeps the decimal point a dot whatever the default locale, so 1180.5 formats as "1180.50
        // ".
        return String.format(Locale.ROOT, "%.2f ", v);
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // screen has no view with that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean toasted(String text) {
        // Compares only the most recent toast; it is false before any toast has been shown.
        return ShadowToast.getLatestToast() != null && text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The wallet shows the store's balance, rewards (the reward bills) and total assets, and what is set up. */
    @Test
    public void walletShowsBalanceRewardsAndSetup() throws Exception {
        WalletActivity wallet = openWallet();
        JsonObject w = wallet();
        // Total assets are expected as balance plus frozen; a balance of 1000 with 50 frozen would
        // have to show "1050.00 ".
        assertEquals(money(w.get("balance").getAsDouble() + w.get("frozen").getAsDouble()), text(wallet, R.id.tv_totalAssets));
        // The rewards figure is a fixed literal, because it is the sum of the reward bills rather
        // than a field of the wallet record.
        assertEquals("1380.50 ", text(wallet, R.id.tv_awardMoney));
        // An empty trade password must show "未设置"; any other value must show "修改".
        assertEquals(w.get("alipayPwd").getAsString().isEmpty() ? "未设置" : "修改", text(wallet, R.id.tx_psw_left));
        // The phone number of user 101 is expected with its middle four digits masked.
        assertEquals("138****0001", text(wallet, R.id.tx_phone));
    }

    /** Bills list all, then only expenditure; a bill opens its detail lines; the rewards list holds reward bills only. */
    @Test
    public void billsFilterAndOpenTheirDetail() throws Exception {
        WalletActivity wallet = openWallet();
        Hosted.tap(wallet.findViewById(R.id.rl_bill));
        final BillingRecordActivity bills = open(BillingRecordActivity.class);
        final View page = bills.getWindow().getDecorView();
        // The first argument lists every text on the page when the wait fails, which shows what
        // did load.
        assertTrue(Hosted.texts(page), Hosted.waitFor(() -> Hosted.find(page, "成交奖励") != null, 10000));
        assertTrue(Hosted.texts(page).contains("+1100.00 元"));
        assertTrue(Hosted.texts(page).contains("-100.00 元"));

        // Tapping the title opens a filter popup held in the private field pw, so the popup is
        // read by reflection to reach the expenditure entry.
        Hosted.tap(bills.findViewById(R.id.title_bar_centre));
        java.lang.reflect.Field pw = BillingRecordActivity.class.getDeclaredField("pw");
        pw.setAccessible(true);
        View outlay = ((android.widget.PopupWindow) pw.get(bills)).getContentView().findViewById(R.id.tv_OutlayRecord);
        Hosted.tap(outlay);
        final ListView list = ((PullToRefreshListView) bills.findViewById(R.id.lv_billrecord)).getRefreshableView();
        // After filtering, the reward bills must be gone from the list and the withdrawal bill
        // must remain.
        assertTrue(Hosted.texts(page), Hosted.waitFor(() -> Hosted.find(list, "成交奖励") == null && Hosted.find(list, "提现") != null, 10000));
        View item = Hosted.find(list, "提现");
        // find may return a text view nested inside a row; the loop climbs to the list's direct
        // child so getPositionForView is given a row the list knows.
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        Hosted.tapItem(list, item, list.getPositionForView(item), 0);
        final AccountDetailsActivity detail = open(AccountDetailsActivity.class);
        // The detail screen loads its lines after it opens, so the amount is waited for before the
        // category is read.
        assertTrue(Hosted.waitFor(() -> Hosted.texts(detail.getWindow().getDecorView()).contains("-100.00元"), 10000));
        assertEquals("提现", text(detail, R.id.tv_classify));

        // The wallet screen's rewards entry opens a second BillingRecordActivity, which lists the
        // reward bills only.
        Hosted.tap(wallet.findViewById(R.id.rl_extral));
        final BillingRecordActivity rewards = open(BillingRecordActivity.class);
        final View rewardPage = rewards.getWindow().getDecorView();
        assertTrue(Hosted.waitFor(() -> Hosted.find(rewardPage, "推荐奖励") != null, 10000));
        // The rewards list must hold no withdrawal bill.
        assertEquals(null, Hosted.find(((PullToRefreshListView) rewards.findViewById(R.id.lv_billrecord)).getRefreshableView(), "提现"));
        // tv_income_amount must show the same reward sum as the wallet's award field.
        assertEquals("1380.50 ", text(rewards, R.id.tv_income_amount));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Sets the wallet of user 101 up as a test needs it (the store is shared by all tests). */
    static void walletIs(String balance, String tradePassword, String alipayAccount) throws Exception {
        JsonObject w = wallet();
        // The balance is stored as a number parsed from the string, so "1280.50" becomes 1280.5.
        w.addProperty("balance", Double.parseDouble(balance));
        w.addProperty("alipayPwd", tradePassword);
        w.addProperty("alipayAccount", alipayAccount);
        // A holder name is set only together with an account and is cleared with it, so the record
        // is either fully bound or not bound at all.
        w.addProperty("alipayUserName", alipayAccount.isEmpty() ? "" : "李明");
    }

    /** A trade password is set twice alike; then it is changed with the SMS code sent to the phone. */
    @Test
    public void tradePasswordIsSetThenChangedWithSmsCode() throws Exception {
        // With no trade password, the wallet shows it as not set and the first pass types no SMS
        // code.
        walletIs("1280.50", "", "");
        final WalletActivity wallet = openWallet();
        assertEquals("未设置", text(wallet, R.id.tx_psw_left));
        Hosted.tap(wallet.findViewById(R.id.rl_psw));
        PswActivity set = open(PswActivity.class);
        type(set, R.id.et_psw1, "abc123");
        type(set, R.id.et_psw2, "abc123");
        Hosted.tap(set.findViewById(R.id.bt_confirm));
        assertTrue(Hosted.waitFor(() -> toasted("设置交易密码成功"), 10000));
        // The store must now hold the new password exactly as typed.
        assertEquals("abc123", wallet().get("alipayPwd").getAsString());
        assertTrue(Hosted.waitFor(() -> "修改".equals(text(wallet, R.id.tx_psw_left)), 10000));

        // With a password now set, the same entry opens the change flow, which needs the SMS code
        // that smsCode fetches from button_captcha.
        Hosted.tap(wallet.findViewById(R.id.rl_psw));
        PswActivity change = open(PswActivity.class);
        type(change, R.id.edittext_code, smsCode(change.findViewById(R.id.button_captcha)));
        type(change, R.id.et_psw1, "xyz789");
        type(change, R.id.et_psw2, "xyz789");
        Hosted.tap(change.findViewById(R.id.bt_confirm));
        assertTrue(Hosted.waitFor(() -> toasted("交易密码修改成功"), 10000));
        assertEquals("xyz789", wallet().get("alipayPwd").getAsString());
        Hosted.keptOutOfAddresses("alipayPwd");
    }

    /** An Alipay account is bound (confirmed in a dialog), then changed with the SMS code; each result screen shows the new one. */
    @Test
    public void alipayAccountIsBoundThenChanged() throws Exception {
        // A trade password is set but no account yet, so the first pass binds without an SMS code.
        walletIs("1280.50", "abc123", "");
        final WalletActivity wallet = openWallet();
        Hosted.tap(wallet.findViewById(R.id.rl_applay));
        AlipayActivity bind = open(AlipayActivity.class);
        type(bind, R.id.et_alipay_account, "liming@example.com");
        type(bind, R.id.et_alipay_name, "李明");
        Hosted.tap(bind.findViewById(R.id.bt_alipay_bind));
        // The bind button raises a confirmation dialog; the confirm view of the latest dialog is
        // tapped to go on.
        Hosted.tap(ShadowDialog.getLatestDialog().findViewById(R.id.textview_confirm));
        // The bind screen finishing is the sign that the request went through and the result
        // screen was started.
        assertTrue(Hosted.waitFor(() -> bind.isFinishing(), 10000));
        BindActivity bound = open(BindActivity.class);
        assertEquals("支付宝帐号：liming@example.com", text(bound, R.id.tv_alipay_account));
        assertEquals("liming@example.com", wallet().get("alipayAccount").getAsString());
        assertTrue(Hosted.waitFor(() -> "修改".equals(text(wallet, R.id.tx_applay_left)), 10000));

        Hosted.tap(wallet.findViewById(R.id.rl_applay));
        AlipayActivity change = open(AlipayActivity.class);
        // Once an account is bound, changing it needs the SMS code sent through bt_code.
        type(change, R.id.et_code, smsCode(change.findViewById(R.id.bt_code)));
        type(change, R.id.et_alipay_account, "13800000001");
        type(change, R.id.et_alipay_name, "李明");
        Hosted.tap(change.findViewById(R.id.bt_alipay_bind));
        assertTrue(Hosted.waitFor(() -> change.isFinishing(), 10000));
        BindActivity changed = open(BindActivity.class);
        assertEquals("支付宝帐号：13800000001", text(changed, R.id.tv_alipay_account));
        assertEquals("13800000001", wallet().get("alipayAccount").getAsString());
    }

    /** Withdrawing 100: the amount passes the check, the trade password confirms it, the balance drops and a bill is added. */
    @Test
    public void withdrawLowersBalanceAndAddsBill() throws Exception {
        walletIs("1280.50", "abc123", "liming@example.com");
        // The bill count is read before the withdrawal because other tests may already have added
        // bills to the shared store.
        int bills = ((java.util.List<?>) store("all", "bills")).size();
        WalletActivity wallet = openWallet();
        Hosted.tap(wallet.findViewById(R.id.tx_withdraw));
        CashActivity cash = open(CashActivity.class);
        // The cash screen shows the available balance in the money format with "元" appended.
        assertEquals("可用余额1280.50 元", text(cash, R.id.tv_money));
        type(cash, R.id.et_count, "100");
        Hosted.tap(cash.findViewById(R.id.tx_bnt));
        assertTrue(Hosted.waitFor(() -> cash.isFinishing(), 10000));
        WithdrawActivity withdraw = open(WithdrawActivity.class);
        // The amount carries over to the withdraw screen as "100.00".
        assertEquals("100.00", text(withdraw, R.id.tv_cash_withdrawal));
        type(withdraw, R.id.et_trading_password, "abc123");
        Hosted.tap(withdraw.findViewById(R.id.bt_confirm));
        assertTrue(Hosted.waitFor(() -> withdraw.isFinishing(), 10000));
        BindActivity done = open(BindActivity.class);
        assertEquals("申请提现成功", text(done, R.id.title_bar_centre));
        assertEquals("提现申请已提交，100.00元将在1-3个工作日内到账", text(done, R.id.tv_result_msg));
        // 1280.5 - 100 = 1180.5, compared within 0.001 to absorb double rounding.
        assertEquals(1180.5, wallet().get("balance").getAsDouble(), 0.001);
        // Exactly one bill must have been added.
        assertEquals(bills + 1, ((java.util.List<?>) store("all", "bills")).size());
        Hosted.keptOutOfAddresses("alipayPwd");
    }

    /** The amount is checked against the balance, the single and the day's limits; a wrong trade password withdraws nothing. */
    @Test
    public void withdrawRefusesOverLimitsAndWrongPassword() throws Exception {
        walletIs("300.00", "abc123", "liming@example.com");
        WalletActivity wallet = openWallet();
        Hosted.tap(wallet.findViewById(R.id.tx_withdraw));
        CashActivity cash = open(CashActivity.class);
        // Each pair is an amount and the toast it must raise: 400 exceeds the 300 balance, 5 is
        // below the 10 minimum, and 2500 exceeds the day's limit.
        String[][] refused = {{"400", "提现金额超过可用余额"}, {"5", "单笔提现金额不能少于10元"}, {"2500", "超过当日提现额度"}};
        for (final String[] c : refused) {
            // For 2500 the balance is first raised to 4000, so the amount clears the balance check
            // and only the daily limit can refuse it.
            if (c[0].equals("2500")) {
                wallet().addProperty("balance", 4000.0);
            }
            type(cash, R.id.et_count, c[0]);
            Hosted.tap(cash.findViewById(R.id.tx_bnt));
            assertTrue(c[1], Hosted.waitFor(() -> toasted(c[1]), 10000));
            // A refused amount must leave the cash screen open.
            assertTrue(!cash.isFinishing());
        }
        // 50 is within the balance, above the minimum and under the daily limit, so the flow moves
        // on to the password.
        type(cash, R.id.et_count, "50");
        Hosted.tap(cash.findViewById(R.id.tx_bnt));
        assertTrue(Hosted.waitFor(() -> cash.isFinishing(), 10000));
        WithdrawActivity withdraw = open(WithdrawActivity.class);
        type(withdraw, R.id.et_trading_password, "wrong1");
        Hosted.tap(withdraw.findViewById(R.id.bt_confirm));
        assertTrue(Hosted.waitFor(() -> toasted("交易密码错误"), 10000));
        // A wrong password must leave the raised 4000 balance untouched.
        assertEquals(4000.0, wallet().get("balance").getAsDouble(), 0.001);
    }

    /** Passwords that differ are not sent; a wrong SMS code changes neither the trade password nor the Alipay account. */
    @Test
    public void mismatchAndWrongCodeAreRefused() throws Exception {
        walletIs("1280.50", "abc123", "liming@example.com");
        WalletActivity wallet = openWallet();
        Hosted.tap(wallet.findViewById(R.id.rl_psw));
        PswActivity psw = open(PswActivity.class);
        // A code typed without requesting one, which the server must reject.
        type(psw, R.id.edittext_code, "000000");
        type(psw, R.id.et_psw1, "xyz789");
        type(psw, R.id.et_psw2, "xyz788");
        Hosted.tap(psw.findViewById(R.id.bt_confirm));
        // Checked straight after the tap with no wait, so the mismatch must be reported before any
        // request completes.
        assertTrue(toasted("两次输入的交易密码不一致"));
        // With the passwords now matching, the wrong SMS code is the only thing left for the
        // server to refuse.
        type(psw, R.id.et_psw2, "xyz789");
        Hosted.tap(psw.findViewById(R.id.bt_confirm));
        assertTrue(Hosted.waitFor(() -> toasted("验证码错误"), 10000));
        assertEquals("abc123", wallet().get("alipayPwd").getAsString());

        Hosted.tap(wallet.findViewById(R.id.rl_applay));
        AlipayActivity alipay = open(AlipayActivity.class);
        type(alipay, R.id.et_code, "000000");
        type(alipay, R.id.et_alipay_account, "other@example.com");
        type(alipay, R.id.et_alipay_name, "李明");
        Hosted.tap(alipay.findViewById(R.id.bt_alipay_bind));
        assertTrue(Hosted.waitFor(() -> toasted("验证码错误"), 10000));
        assertEquals("liming@example.com", wallet().get("alipayAccount").getAsString());
    }

    /** Without a login the wallet entry leads to the login screen. */
    @Test
    public void walletNeedsLogin() {
        // No logIn happens here, so the wallet entry has to lead to LoginActivity; that is the
        // test's only check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Hosted.tap(main.findViewById(R.id.radio4));
        Hosted.pass(Duration.ofSeconds(1));
        Hosted.tap(main.findViewById(R.id.textview_wallet));
        open(LoginActivity.class);
    }
}
