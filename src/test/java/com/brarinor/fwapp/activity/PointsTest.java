/*
 * Robolectric tests that drive the points store, gift exchange, exchange records, points history,
 * card bag and share reward through the app's own activities, against server data kept in a store
 * that WalletTest.store reads and changes. The helpers chain: openStore taps the store link on the
 * mine tab and waits for the balance label, openGift taps a gift row through tapRow and waits for
 * the exchange button's text, and dialogSaying polls shown dialogs for a text. Records returned by
 * store are changed in place, so points and pointsAre read and set user 101's balance directly.
 * Because the store is shared by all tests, each test sets the points it needs first, and tests
 * that add records remove them again in a finally block.
 */
package com.brarinor.fwapp.activity;

import static com.brarinor.fwapp.activity.WalletTest.open;
import static com.brarinor.fwapp.activity.WalletTest.store;
import static com.brarinor.fwapp.activity.WalletTest.text;
import static com.brarinor.fwapp.activity.WalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.ExchangeMessageBaseBean;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Runs every test in Robolectric's native graphics mode; the card bag test checks a laid-out pager
 * height, which needs views with real sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointsTest {

    static int points() throws Exception {
        // Reads the live points record of user 101, so the value reflects any exchange the app has
        // made through the store.
        return ((JsonObject) store("find", "points", "userId", "101")).get("integral").getAsInt();
    }

    /** Gives user 101 this many points (the store is shared by all tests). */
    static void pointsAre(int n) throws Exception {
        ((JsonObject) store("find", "points", "userId", "101")).addProperty("integral", n);
    }

    /** Logs in on the mine tab and opens the points store from there. */
    static IntegralStoreActivity openStore() throws Exception {
        // mineTab is used as the logged-in entry point, and the tap on its store link is what
        // starts the store activity taken on the next line.
        Hosted.tap(WalletTest.mineTab().findViewById(R.id.textview_integral_shop));
        final IntegralStoreActivity shop = open(IntegralStoreActivity.class);
        // The label is the prefix followed by the number, e.g. "我的积分: 500" for 500 points; it is
        // built before waiting because the lambda needs an effectively final value.
        final String mine = "我的积分: " + points();
        // The balance arrives asynchronously from the server, so the label is polled with 10000 as
        // the limit rather than read once.
        assertTrue(Hosted.waitFor(() -> mine.equals(text(shop, R.id.tv_myintegral)), 10000));
        return shop;
    }

    /** Taps a list or grid row that shows the text. */
    static void tapRow(View root, String text) {
        // The text must sit inside a list or grid row; the loop climbs from the matching view
        // until its parent is the AdapterView, so item ends up as the row itself.
        View item = Hosted.find(root, text);
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        // Tapping by the row's adapter position runs the list's item click listener, which is what
        // opens the gift or record.
        Hosted.tapItem(list, item, list.getPositionForView(item), 0);
    }

    /** Opens a gift of the store and waits for its detail (the button's text comes from the server). */
    static ExchangeGiftDetailActivity openGift(IntegralStoreActivity shop, String name, final String button) throws Exception {
        tapRow(shop.getWindow().getDecorView(), name);
        final ExchangeGiftDetailActivity gift = open(ExchangeGiftDetailActivity.class);
        // Waiting on the button text both syncs with the server's answer and checks the page's
        // state, since it reads "立即兑换", "积分不足", "已兑完" or "登录兑换" by case.
        assertTrue(Hosted.waitFor(() -> button.equals(text(gift, R.id.btn_exchange_change_now)), 10000));
        return gift;
    }

    /** The dialog on screen that shows the text. */
    static Dialog dialogSaying(final String text) throws Exception {
        // A one-element array lets the lambda set the result, since it can only capture
        // effectively final locals.
        final Dialog[] found = new Dialog[1];
        assertTrue(text, Hosted.waitFor(() -> {
            // Every dialog shown so far is scanned, but only ones still showing count; if several
            // match, the last one in the list wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && Hosted.find(d.getWindow().getDecorView(), text) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }, 10000));
        // The assertion above fails with the text as its message, so a null is never returned
        // here.
        return found[0];
    }

    /** The store shows the user's points and the gifts by group; a gift opens its page with the exchange button. */
    @Test
    public void storeShowsPointsAndGiftsAndOpensAGift() throws Exception {
        // Points are set before opening the store so both the balance label and the gift buttons
        // are built from 500.
        pointsAre(500);
        IntegralStoreActivity shop = openStore();
        // Group headings and gift names must all appear on the store page at once.
        for (String shown : new String[] {"实物礼品", "保温杯", "卡券", "咖啡券", "话费流量"}) {
            assertTrue(shown, Hosted.find(shop.getWindow().getDecorView(), shown) != null);
        }
        ExchangeGiftDetailActivity gift = openGift(shop, "保温杯", "立即兑换");
        assertEquals(View.VISIBLE, gift.findViewById(R.id.lin).getVisibility());
    }

    /** A physical gift asks for the address; the exchange takes its price off the points and keeps the record with the address. */
    @Test
    public void physicalGiftIsExchangedWithAnAddress() throws Exception {
        pointsAre(500);
        IntegralStoreActivity shop = openStore();
        ExchangeGiftDetailActivity gift = openGift(shop, "保温杯", "立即兑换");
        Hosted.tap(gift.findViewById(R.id.btn_exchange_change_now));
        // The start-for-result intent is kept so the address form's result can be handed back by
        // hand at the end of the form steps.
        Intent asked = shadowOf(gift).getNextStartedActivityForResult().intent;
        ReceivingMsgActivity address = open(ReceivingMsgActivity.class);
        type(address, R.id.et_name, "李明");
        type(address, R.id.et_phone, "13800000001");
        type(address, R.id.et_address, "花城大道88号");
        // Opening the area picker and confirming it without changes sets the default area, shown
        // with spaces between its parts.
        Hosted.tap(address.findViewById(R.id.tv_area));
        Hosted.tap(address.findViewById(R.id.btn_confirm_address));
        assertEquals("广东省 广州市 天河区", text(address, R.id.tv_area));
        Hosted.tap(address.findViewById(R.id.btn_confirm));
        assertTrue(address.isFinishing());
        // Robolectric does not route the form's result back by itself, so the finished form's code
        // and intent are delivered to the gift page here.
        shadowOf(gift).receiveResult(asked, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());

        Dialog done = dialogSaying("查看礼品详情");
        // 500 points before and 200 after means the gift costs 300.
        assertEquals(200, points());
        List<?> exchanges = (List<?>) store("all", "exchanges");
        JsonObject kept = (JsonObject) exchanges.get(exchanges.size() - 1);
        // The saved address is the area joined without spaces followed by the street.
        assertEquals("广东省广州市天河区花城大道88号", kept.get("address").getAsString());
        // The success dialog's left button opens the record detail of the new exchange.
        Hosted.tap(done.findViewById(R.id.tv_left));
        final ExchangeRecordDetailBaseActivity record = open(ExchangeRecordDetailBaseActivity.class);
        assertTrue(Hosted.waitFor(() -> Hosted.texts(record.getWindow().getDecorView()).contains("花城大道88号"), 10000));
    }

    /** The exchange records list the user's exchanges; a card exchange opens with its code. */
    @Test
    public void exchangeRecordsOpenByGiftType() throws Exception {
        pointsAre(500);
        Hosted.tap(openStore().findViewById(R.id.tv_conversion_history));
        final ExchangeRecordActivity records = open(ExchangeRecordActivity.class);
        final ListView list = (ListView) records.findViewById(R.id.refresh_exchange);
        // Waits until the list holds at least one data row beyond its header and footer views.
        assertTrue(Hosted.waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10000));
        // Only data rows are walked; the row of exchange 1000 is tapped by position, with no view
        // passed.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (((ExchangeMessageBaseBean) list.getItemAtPosition(i)).getAppIntegralChangeId() == 1000) {
                Hosted.tapItem(list, null, i, 0);
            }
        }
        final ExchangeRecordDetailBaseActivity card = open(ExchangeRecordDetailBaseActivity.class);
        assertTrue(Hosted.waitFor(() -> Hosted.texts(card.getWindow().getDecorView()).contains("LY20240420"), 10000));

        // an exchange of a gift type that has no detail view of its own opens with the screen's header alone
        JsonObject gift = new JsonObject();
        gift.addProperty("id", 99);
        gift.addProperty("giftType", "VIRTUAL");
        gift.addProperty("giftName", "电子会员卡");
        JsonObject exchange = new JsonObject();
        exchange.addProperty("appIntegralChangeId", 1001);
        exchange.addProperty("userId", 101);
        exchange.addProperty("appGiftId", 99);
        exchange.addProperty("exchangeTime", "2024-05-01 10:00");
        exchange.addProperty("status", "已兑换");
        store("add", "gifts", gift);
        store("add", "exchanges", exchange);
        // The finally block removes both records so later tests see the store unchanged even if an
        // assertion fails.
        try {
            Hosted.tap(openStore().findViewById(R.id.tv_conversion_history));
            final ListView again = (ListView) open(ExchangeRecordActivity.class).findViewById(R.id.refresh_exchange);
            // The extra +1 requires at least two data rows, so the added exchange is listed before
            // it is searched for.
            assertTrue(Hosted.waitFor(() -> again.getCount() > again.getHeaderViewsCount() + again.getFooterViewsCount() + 1, 10000));
            for (int i = again.getHeaderViewsCount(); i < again.getCount() - again.getFooterViewsCount(); i++) {
                if (((ExchangeMessageBaseBean) again.getItemAtPosition(i)).getAppIntegralChangeId() == 1001) {
                    Hosted.tapItem(again, null, i, 0);
                }
            }
            final ExchangeRecordDetailBaseActivity other = open(ExchangeRecordDetailBaseActivity.class);
            // A condition that is never true just lets 3000 pass while the detail's server answer
            // is handled; its result is ignored.
            Hosted.waitFor(() -> false, 3000); // the detail's answer arrives and is shown
            assertTrue(Hosted.texts(other.getWindow().getDecorView()).contains("兑换详情"));
        } finally {
            store("remove", "exchanges", exchange);
            store("remove", "gifts", gift);
        }
    }

    /** A data-charge gift is exchanged for the phone typed in; its record shows that phone. */
    @Test
    public void rechargeRecordShowsThePhoneGiven() throws Exception {
        pointsAre(500);
        ExchangeGiftDetailActivity gift = openGift(openStore(), "手机流量500M", "立即兑换");
        Hosted.tap(gift.findViewById(R.id.btn_exchange_change_now));
        // The exchange tap shows a phone sheet, which is the latest dialog at this point.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) sheet.findViewById(R.id.tv_exchange_dialog_setphone)).setText("13922223333");
        Hosted.tap(sheet.findViewById(R.id.btn_confirem_changer));
        // The success dialog's left button leads to the record detail that should show the typed
        // phone.
        Hosted.tap(dialogSaying("查看礼品详情").findViewById(R.id.tv_left));
        final ExchangeRecordDetailBaseActivity record = open(ExchangeRecordDetailBaseActivity.class);
        assertTrue(Hosted.waitFor(() -> Hosted.texts(record.getWindow().getDecorView()).contains("13922223333"), 10000));
    }

    /** A gift of another kind is exchanged; its record shows the gift's contact and page. */
    @Test
    public void otherGiftRecordShowsItsContact() throws Exception {
        pointsAre(500);
        ExchangeGiftDetailActivity gift = openGift(openStore(), "看房团门票", "立即兑换");
        Hosted.tap(gift.findViewById(R.id.btn_exchange_change_now));
        // This kind of gift first asks for confirmation; the success dialog only appears after
        // that dialog's left button.
        Hosted.tap(dialogSaying("确定").findViewById(R.id.tv_left));
        Hosted.tap(dialogSaying("查看礼品详情").findViewById(R.id.tv_left));
        final ExchangeRecordDetailBaseActivity record = open(ExchangeRecordDetailBaseActivity.class);
        assertTrue(Hosted.waitFor(() -> Hosted.texts(record.getWindow().getDecorView()).contains("一键联系：020-83338888"), 10000));
    }

    /** My points show the total and the changes, newest first; the rules link opens the server's page. */
    @Test
    public void myPointsShowTotalHistoryAndRules() throws Exception {
        pointsAre(500);
        Hosted.tap(openStore().findViewById(R.id.tv_myintegral));
        final MyIntegralActivity mine = open(MyIntegralActivity.class);
        final View page = mine.getWindow().getDecorView();
        // The total is shown as the number followed by " 分", e.g. "500 分".
        assertTrue(Hosted.waitFor(() -> "500 分".equals(text(mine, R.id.tv_userIntegral)), 10000));
        List<?> changes = (List<?>) store("all", "pointChanges");
        // The newest change is the last one in the store's list, and the page must show it.
        JsonObject newest = (JsonObject) changes.get(changes.size() - 1);
        int amount = newest.get("integral").getAsInt();
        // Positive amounts get a plus sign and negative ones already carry a minus, e.g. 10 gives
        // "+10 积分", -300 gives "-300 积分" and 0 gives "0 积分".
        final String row = (amount > 0 ? "+" : "") + amount + " 积分";
        // On failure the message lists every text on the page.
        assertTrue(Hosted.texts(page), Hosted.waitFor(() -> Hosted.find(page, row) != null, 10000));
        Hosted.tap(mine.findViewById(R.id.tv_jifenshuoming));
        Intent rules = shadowOf(mine).getNextStartedActivity();
        // The rules link starts an activity whose url extra must contain the rules page path.
        assertTrue(rules.getStringExtra("url"), rules.getStringExtra("url").contains("/ihkmsyf/fwwap/integral/rules.htm"));
    }

    /** A coupon claimed on a house page is listed unused in the card bag with its house; a used one is in the history. */
    @Test
    public void couponClaimedOnHousePageShowsInCardBag() throws Exception {
        MainActivity main = WalletTest.mineTab();
        final activity_detail house = HouseDetailTest.detailOf("101");
        Hosted.tap(HouseDetailTest.coupon(house, "购房立减2万元"));
        // The claimed coupon shows its use label, split over two lines, once the server accepts
        // the claim.
        assertTrue(Hosted.waitFor(() -> Hosted.find(HouseDetailTest.coupon(house, "购房立减2万元"), "使\n用") != null, 10000));

        Hosted.tap(main.findViewById(R.id.textview_card_bag));
        final CardBagActivity bag = open(CardBagActivity.class);
        final View page = bag.getWindow().getDecorView();
        assertTrue(Hosted.waitFor(() -> Hosted.find(page, "购房立减2万元") != null, 10000));
        assertTrue(Hosted.find(page, "本券只适用于天河云景花园项目") != null);
        View pager = bag.findViewById(R.id.myViewPager);
        // The pager must have been laid out with a height above zero that does not run past the
        // page.
        assertTrue(pager.getHeight() + " px", pager.getHeight() > 0 && pager.getHeight() <= page.getHeight());
        // The history tab lists the user's used coupon.
        Hosted.tap(Hosted.find(page, "历史"));
        assertTrue(Hosted.waitFor(() -> Hosted.find(page, "认筹享98折") != null, 10000));
    }

    /** The card bag pulled down after the user's last coupon was used elsewhere lists none and says so. */
    @Test
    public void cardBagPulledAfterTheLastCouponIsUsedShowsNone() throws Exception {
        MainActivity main = WalletTest.mineTab();
        // Adds a held coupon for user 101 so at least one unused coupon is listed before the pull.
        JsonObject held = new JsonObject();
        held.addProperty("id", 900);
        held.addProperty("userId", 101);
        held.addProperty("appCouponsId", 2);
        held.addProperty("status", "HAVE_RECEIVE");
        held.addProperty("couponsCode", "YH20261215");
        store("add", "userCoupons", held);
        // Collects the live records of every unused coupon of user 101, so they can all be marked
        // used and later restored.
        @SuppressWarnings("unchecked")
        List<JsonObject> unused = (List<JsonObject>) store("where", "userCoupons", (java.util.function.Predicate<JsonObject>)
                c -> "101".equals(c.get("userId").getAsString()) && "HAVE_RECEIVE".equals(c.get("status").getAsString()));
        try {
            Hosted.tap(main.findViewById(R.id.textview_card_bag));
            final CardBagActivity bag = open(CardBagActivity.class);
            assertTrue(Hosted.waitFor(() -> Hosted.find(bag.getWindow().getDecorView(), "送车位使用权一年") != null, 10000));
            // Climbs from the coupon's text to its row, whose parent is the list inside the
            // refresh layout.
            View row = Hosted.find(bag.getWindow().getDecorView(), "送车位使用权一年");
            while (!(row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            final ListView list = (ListView) row.getParent();
            com.brarinor.fwapp.view.RefreshLayout pull = (com.brarinor.fwapp.view.RefreshLayout) list.getParent();
            for (JsonObject c : unused) {
                c.addProperty("status", "USED"); // used at the sales office
            }
            // pulled down: the layout spins and, once its circle has come down, calls its listener (the host draws no
            // animation frames, so the listener is called here as the layout would)
            pull.setRefreshing(true);
            // SwipeRefreshLayout keeps its listener in the private field mListener, read by
            // reflection so onRefresh can be called directly.
            java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
            // Passes once the reload has left no data rows and the spinner has stopped.
            assertTrue(Hosted.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 0
                    && !pull.isRefreshing(), 10000));
            // The empty view is a sibling found through the refresh layout's parent.
            assertEquals(View.VISIBLE, ((View) pull.getParent()).findViewById(R.id.rel_empty).getVisibility());
        } finally {
            // Statuses are restored and the added coupon removed even if an assertion failed.
            for (JsonObject c : unused) {
                c.addProperty("status", "HAVE_RECEIVE");
            }
            store("remove", "userCoupons", held);
        }
    }

    /** A house page's share, completed, earns the rule's 10 points once per link. */
    @Test
    public void shareEarnsPointsOncePerLink() throws Exception {
        WalletTest.mineTab();
        activity_detail house = HouseDetailTest.openHouse("海珠湖畔名苑");
        // The balance is read after opening the house, so the reward is measured against it.
        int before = points();
        Hosted.tap(house.findViewById(R.id.title_bar_right_icon1));
        HouseDetailTest.shareFromPanel();
        // The first completed share adds exactly 10 points and shows a success toast.
        assertTrue(Hosted.waitFor(() -> points() == before + 10, 10000));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Hosted.tap(house.findViewById(R.id.title_bar_right_icon1));
        HouseDetailTest.shareFromPanel();
        // After 2 seconds, a second share of the same link has added nothing.
        Hosted.pass(Duration.ofSeconds(2));
        assertEquals(before + 10, points());
    }

    /** Too few points, a gift gone and points spent meanwhile are refused as the page branches; a card needs no address. */
    @Test
    public void exchangeRefusedWithoutPointsOrStock() throws Exception {
        pointsAre(500);
        IntegralStoreActivity shop = openStore();
        // With 500 points this gift is too dear: the button reads the not-enough text, the
        // not-enough area shows and the exchange area is gone.
        ExchangeGiftDetailActivity dear = openGift(shop, "空气净化器", "积分不足");
        assertEquals(View.VISIBLE, dear.findViewById(R.id.lin_notenough).getVisibility());
        assertEquals(View.GONE, dear.findViewById(R.id.lin).getVisibility());
        // A sold-out gift's button cannot be clicked.
        assertTrue(!openGift(shop, "折叠雨伞", "已兑完").findViewById(R.id.btn_exchange_change_now).isClickable());

        ExchangeGiftDetailActivity card = openGift(shop, "咖啡券", "立即兑换");
        // The page was built with 500 points, but the store now holds 50, so the server refuses
        // after confirmation.
        pointsAre(50);
        Hosted.tap(card.findViewById(R.id.btn_exchange_change_now));
        Hosted.tap(dialogSaying("确定").findViewById(R.id.tv_left));
        dialogSaying("很抱歉，您的积分不足");
        assertEquals(View.VISIBLE, card.findViewById(R.id.lin_notenough).getVisibility());
        // The refused exchange leaves the points untouched.
        assertEquals(50, points());

        // the page now offers no exchange button: the gift is opened again once the points are there
        pointsAre(500);
        ExchangeGiftDetailActivity again = openGift(shop, "咖啡券", "立即兑换");
        Hosted.tap(again.findViewById(R.id.btn_exchange_change_now));
        Hosted.tap(dialogSaying("确定").findViewById(R.id.tv_left));
        dialogSaying("查看礼品详情");
        // 500 before and 400 after means the coffee card costs 100.
        assertEquals(400, points());
        // No activity start is left pending, so the card exchange went through without an address
        // form.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The address form refuses an empty street; a login gone stale is answered with the login button; logged out, exchange asks for a login. */
    @Test
    public void exchangeNeedsAddressAndLogin() throws Exception {
        pointsAre(500);
        IntegralStoreActivity shop = openStore();
        ExchangeGiftDetailActivity cup = openGift(shop, "保温杯", "立即兑换");
        Hosted.tap(cup.findViewById(R.id.btn_exchange_change_now));
        ReceivingMsgActivity address = open(ReceivingMsgActivity.class);
        type(address, R.id.et_name, "李明");
        type(address, R.id.et_phone, "13800000001");
        Hosted.tap(address.findViewById(R.id.tv_area));
        Hosted.tap(address.findViewById(R.id.btn_confirm_address));
        // Name, phone and area are set but no street, so confirming is refused with a toast and
        // the form stays open.
        Hosted.tap(address.findViewById(R.id.btn_confirm));
        assertTrue(WalletTest.toasted("请填写详细地址！"));
        assertTrue(!address.isFinishing());

        ExchangeGiftDetailActivity card = openGift(shop, "咖啡券", "立即兑换");
        // An expired login token makes the server refuse the exchange, and the page answers by
        // turning its button into the login button.
        SharedPreferencesUtil.saveString(card, "userEncrype", "enc-expired");
        Hosted.tap(card.findViewById(R.id.btn_exchange_change_now));
        Hosted.tap(dialogSaying("确定").findViewById(R.id.tv_left));
        assertTrue(Hosted.waitFor(() -> "登录兑换".equals(text(card, R.id.btn_exchange_change_now)), 10000));
        // The refused exchange takes no points.
        assertEquals(500, points());

        // An empty token counts as logged out, so the gift page opens with the login button and
        // its tap leads to the login dialog activity.
        SharedPreferencesUtil.saveString(card, "userEncrype", "");
        ExchangeGiftDetailActivity loggedOut = openGift(shop, "咖啡券", "登录兑换");
        Hosted.tap(loggedOut.findViewById(R.id.btn_exchange_change_now));
        open(DialogLoginActivity.class);
    }
}
