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
import com.brarinor.fwapp.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {

    /** Calls a method of the backend's store (find, where, add ...): the records the server keeps. */
    static Object store(String method, Object... args) throws Exception {
        Method get = BackendServer.class.getDeclaredMethod("store");
        get.setAccessible(true);
        Object store = get.invoke(TestApp.server());
        for (Method m : store.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(store, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    static JsonObject wallet() throws Exception {
        return (JsonObject) store("find", "wallets", "userId", "101");
    }

    /** The SMS code that reaches the phone of user 101, kept where sendSms keeps it. */
    static void smsCode(String captcha) throws Exception {
        JsonObject code = new JsonObject();
        code.addProperty("phone", "13800000001");
        code.addProperty("captcha", captcha);
        store("add", "smsCodes", code);
    }

    /** The mine tab after logging in there. */
    static MainActivity mineTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio4).performClick();
        Hosted.pass(Duration.ofSeconds(1));
        Hosted.logIn("13800000001", "123456");
        return main;
    }

    /** Logs in and opens the wallet from the mine tab. */
    static WalletActivity openWallet() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.textview_wallet).performClick();
        final WalletActivity wallet = Hosted.follow(WalletActivity.class);
        final String balance = money(wallet().get("balance").getAsDouble());
        assertTrue(Hosted.waitFor(() -> balance.equals(text(wallet, R.id.tv_balance)), 10000));
        return wallet;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f ", v);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean toasted(String text) {
        return ShadowToast.getLatestToast() != null && text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The wallet shows the store's balance, rewards (the reward bills) and total assets, and what is set up. */
    @Test
    public void walletShowsBalanceRewardsAndSetup() throws Exception {
        WalletActivity wallet = openWallet();
        JsonObject w = wallet();
        assertEquals(money(w.get("balance").getAsDouble() + w.get("frozen").getAsDouble()), text(wallet, R.id.tv_totalAssets));
        assertEquals("1380.50 ", text(wallet, R.id.tv_awardMoney));
        assertEquals(w.get("alipayPwd").getAsString().isEmpty() ? "未设置" : "修改", text(wallet, R.id.tx_psw_left));
        assertEquals("138****0001", text(wallet, R.id.tx_phone));
    }

    /** Bills list all, then only expenditure; a bill opens its detail lines; the rewards list holds reward bills only. */
    @Test
    public void billsFilterAndOpenTheirDetail() throws Exception {
        WalletActivity wallet = openWallet();
        wallet.findViewById(R.id.rl_bill).performClick();
        final BillingRecordActivity bills = Hosted.follow(BillingRecordActivity.class);
        final View page = bills.getWindow().getDecorView();
        assertTrue(Hosted.texts(page), Hosted.waitFor(() -> Hosted.find(page, "成交奖励") != null, 10000));
        assertTrue(Hosted.texts(page).contains("+1100.00 元"));
        assertTrue(Hosted.texts(page).contains("-100.00 元"));

        bills.findViewById(R.id.title_bar_centre).performClick();
        java.lang.reflect.Field pw = BillingRecordActivity.class.getDeclaredField("pw");
        pw.setAccessible(true);
        View outlay = ((android.widget.PopupWindow) pw.get(bills)).getContentView().findViewById(R.id.tv_OutlayRecord);
        outlay.performClick();
        final ListView list = ((PullToRefreshListView) bills.findViewById(R.id.lv_billrecord)).getRefreshableView();
        assertTrue(Hosted.texts(page), Hosted.waitFor(() -> Hosted.find(list, "成交奖励") == null && Hosted.find(list, "提现") != null, 10000));
        View item = Hosted.find(list, "提现");
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        list.performItemClick(item, list.getPositionForView(item), 0);
        final AccountDetailsActivity detail = Hosted.follow(AccountDetailsActivity.class);
        assertTrue(Hosted.waitFor(() -> Hosted.texts(detail.getWindow().getDecorView()).contains("-100.00元"), 10000));
        assertEquals("提现", text(detail, R.id.tv_classify));

        wallet.findViewById(R.id.rl_extral).performClick();
        final BillingRecordActivity rewards = Hosted.follow(BillingRecordActivity.class);
        final View rewardPage = rewards.getWindow().getDecorView();
        assertTrue(Hosted.waitFor(() -> Hosted.find(rewardPage, "推荐奖励") != null, 10000));
        assertEquals(null, Hosted.find(((PullToRefreshListView) rewards.findViewById(R.id.lv_billrecord)).getRefreshableView(), "提现"));
        assertEquals("1380.50 ", text(rewards, R.id.tv_income_amount));
    }
}
