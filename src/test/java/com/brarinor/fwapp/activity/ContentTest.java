/*
 * Robolectric tests for the content screens: news, headlines, buying Q&A, weekly viewings, star
 * reviews, VR tours, special topics, brand search and flash sales. Each test opens its screen
 * directly with open(), waits for text with see, and taps rows with tapRow as a finger would. It
 * then checks the intent the app started, taken with started(), or fetches that intent's URL with
 * get and checks the page the test server returns. Tests that write data log in first and read
 * what the server kept through ContentApi.kept on TestApp.server().
 */
package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.TestApp;
import com.brarinor.fwapp.server.ContentApi;
import com.brarinor.fwapp.view.AutoListView;
import com.brarinor.fwapp.view.MyWebView;
import com.brarinor.fwapp.view.RefreshLayout;
import com.brarinor.fwapp.view.SecKillLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Every screen gets a 360 by 1500 dp window, a taller one than the default, so lists lay out more
 * rows at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1500dp")
public class ContentTest {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component on the intent, so callers pass a bare intent that only
        // carries extras. setup takes the screen through create, start and resume.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static boolean shows(Activity screen, String text) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The root view is fetched once, and the text is polled for up to 10 seconds.
        return Hosted.waitFor(() -> Hosted.find(root, text) != null, 10000);
    }

    private static void see(Activity screen, String text) throws Exception {
        boolean shown = shows(screen, text);
        // On failure the message lists every text on the screen.
        assertTrue(Hosted.texts(screen.getWindow().getDecorView()), shown);
    }

    /** Taps the row of the list that shows the text, as a finger on it would. */
    private static void tapRow(Activity screen, String text) {
        // a finger waits for the list to be drawn where it was scrolled to, so the row it taps stays
        for (int frame = 0; frame < 20 && screen.getWindow().getDecorView().isLayoutRequested(); frame++) {
            Hosted.pass(Duration.ofMillis(16));
        }
        View cell = Hosted.find(screen.getWindow().getDecorView(), text);
        // The loop climbs until the parent is the AdapterView, so cell ends up as the row itself
        // and getPositionForView can place it.
        while (!(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) cell.getParent();
        Hosted.tapItem(list, cell, list.getPositionForView(cell), 0);
    }

    /** Scrolls the list to its end and lets it go, which asks for the next page. */
    private static void scrollToEnd(AutoListView list) {
        // This selects the last data row, past the headers and before the footers. For example, 5
        // rows with one header and one footer give a count of 7 and select index 5.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        Hosted.pass(Duration.ofMillis(500));
        // The idle state is reported straight to the list's scroll listener, with no real fling.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The screen's configuration with the orientation it was asked to turn to. */
    private static android.content.res.Configuration turnedTo(Activity screen, int orientation) {
        // The configuration is copied, so changing its orientation leaves the screen's live
        // configuration as it was.
        android.content.res.Configuration c = new android.content.res.Configuration(screen.getResources().getConfiguration());
        c.orientation = orientation;
        return c;
    }

    private static Intent started() {
        // Each call takes the next started intent off Robolectric's queue, so it never returns the
        // same one twice, and it returns null when none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The "\\A" delimiter makes the whole body one token. An empty body makes next() throw
            // NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    private static String loadedUrl(View web) {
        // WebView is itself a ViewGroup, so it is tested first. Otherwise the search goes
        // depth-first into child groups and returns the first URL found, or null.
        if (web instanceof WebView) {
            return shadowOf((WebView) web).getLastLoadedUrl();
        }
        ViewGroup group = (ViewGroup) web;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) {
                String url = loadedUrl(group.getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }

    /** News: the categories as tabs over the first one's articles; an article opens its page. */
    @Test
    public void newsTabsListArticlesThatOpenTheirPage() throws Exception {
        InfomationActivity news = open(InfomationActivity.class, new Intent());
        see(news, "广州四月新房成交环比上升");
        see(news, "购房指南");
        // The second tab's article is not listed until that tab is chosen, because only the first
        // category's articles load.
        assertFalse(Hosted.texts(news.getWindow().getDecorView()).contains("首次置业如何计算首付"));
        tapRow(news, "广州四月新房成交环比上升");
        Intent page = started();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The article counts as opened when the URL handed to WebViewActivity serves the article's
        // text.
        assertTrue(get(page.getStringExtra("url")).contains("四月全市新房网签套数环比上升约一成"));
    }

    /** Headlines: five of the city's eight articles, the next page on scrolling to the end; a row opens its page. */
    @Test
    public void headlinesLoadPageByPageAndOpen() throws Exception {
        InfomationActivity1 headlines = open(InfomationActivity1.class, new Intent().putExtra("title", "楼盘资讯"));
        see(headlines, "广州四月新房成交环比上升");
        AutoListView list = (AutoListView) headlines.findViewById(R.id.information_refreshListView);
        // Header and footer views are subtracted so that only article rows are counted: a first
        // page of 5.
        assertEquals(5, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        scrollToEnd(list);
        see(headlines, "公积金贷款额度怎么算");
        assertEquals(8, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // past the last page nothing more comes, and the list says so
        scrollToEnd(list);
        assertTrue(Hosted.waitFor(() -> {
            // The end is selected again on every poll, so the footer stays in view while
            // Hosted.find looks for its text.
            list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
            return Hosted.find(list, "已加载全部") != null;
        }, 10000));
        assertEquals(8, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        Hosted.pass(java.time.Duration.ofMillis(100)); // the list laid out where it was scrolled to
        tapRow(headlines, "天河区新增两宗住宅用地挂牌");
        // The intent is taken straight after the tap, so it belongs to the tapped row.
        assertTrue(started().getStringExtra("url").endsWith("news.htm?id=2"));
        // an article about a house opens the house
        tapRow(headlines, "番禺南村锦园样板间开放");
        Intent house = started();
        assertEquals(activity_detail.class.getName(), house.getComponent().getClassName());
        // An article tied to a house starts the house detail screen with that house's id, not a
        // web page.
        assertEquals("105", house.getStringExtra("houseId"));
    }

    /** Buying Q&A: the tabs and a page of questions, the rest on scrolling; a question opens its answer. */
    @Test
    public void knowledgeQuestionsPageAndOpenTheirAnswer() throws Exception {
        BuybuildingKnowledgeActivity qa = open(BuybuildingKnowledgeActivity.class, new Intent().putExtra("title", "买楼通识"));
        see(qa, "买新房要准备哪些证件？");
        see(qa, "贷款知识");
        AutoListView list = (AutoListView) qa.findViewById(R.id.rflv_qusetion);
        scrollToEnd(list);
        see(qa, "二手房过户流程是什么？");
        // the last page came: the footer stops loading and says so
        see(qa, "已加载全部");
        tapRow(qa, "契税什么时候交？");
        KnowledgeAnswerActivity answer = Hosted.follow(KnowledgeAnswerActivity.class);
        see(answer, "购房流程");
        // The answer's text must begin with its first paragraph, with no markup before it.
        assertTrue(((TextView) answer.findViewById(R.id.tv_answer)).getText().toString().startsWith("办理产权证前缴纳。"));
        // the picture between the paragraphs (a tag closed by a plain ">") shows as a picture, not as its markup
        String shown = ((TextView) answer.findViewById(R.id.tv_answer)).getText().toString();
        assertTrue(shown, shown.contains("按成交价计税。") && !shown.contains("img"));
    }

    /** Asking: a logged-in user's question is kept under the tab; an empty one is refused before it is sent. */
    @Test
    public void askedQuestionIsKeptAndEmptyOneRefused() throws Exception {
        Hosted.logIn("13800000001", "123456");
        BuybuildingKnowledgeActivity qa = open(BuybuildingKnowledgeActivity.class, new Intent());
        see(qa, "买新房要准备哪些证件？");
        Hosted.tap(qa.findViewById(R.id.rly_leave_message));
        KnowledgeInquiryActivity ask = Hosted.follow(KnowledgeInquiryActivity.class);
        // The count is taken before asking, so the test does not depend on questions kept by
        // earlier runs.
        int before = ContentApi.kept(TestApp.server(), "askedQuestions").size();
        ((EditText) ask.findViewById(R.id.et_question)).setText("   ");
        Hosted.tap(ask.findViewById(R.id.btn_commit));
        assertEquals("请先输入问题！", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.et_question)).setText("期房和现房怎么选？");
        Hosted.tap(ask.findViewById(R.id.btn_commit));
        // A successful save closes the form, and only then is the toast read.
        assertTrue(Hosted.waitFor(ask::isFinishing, 10000));
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        ArrayList<JsonObject> kept = new ArrayList<>(ContentApi.kept(TestApp.server(), "askedQuestions"));
        assertEquals(before + 1, kept.size());
        // The newest question kept is the last one, and it must carry the tab's id and the
        // logged-in user's id.
        JsonObject q = kept.get(kept.size() - 1);
        assertEquals("期房和现房怎么选？", q.get("question").getAsString());
        assertEquals("1", q.get("houseKnowledgeId").getAsString());
        assertEquals("101", q.get("userId").getAsString());
    }

    /** Asking needs a login: the app says so and opens no form. */
    @Test
    public void askingWithoutLoginIsRefused() throws Exception {
        BuybuildingKnowledgeActivity qa = open(BuybuildingKnowledgeActivity.class, new Intent());
        see(qa, "买新房要准备哪些证件？");
        Hosted.tap(qa.findViewById(R.id.rly_leave_message));
        assertEquals("您还没有登陆，请先登录", ShadowToast.getTextOfLatestToast());
        // No screen was started, since started() returns null.
        assertNull(started());
    }

    /** Weekly viewing: the newest five periods, the sixth on scrolling to the end; a row opens its page. */
    @Test
    public void weeklyPeriodsPageAndOpen() throws Exception {
        WeekActivity week = open(WeekActivity.class, new Intent());
        see(week, "琶洲商务公寓专场");
        // Only the newest five periods load first, so the sixth is absent until the list is
        // scrolled to its end.
        assertNull(Hosted.find(week.getWindow().getDecorView(), "天河江景盘一日游"));
        scrollToEnd((AutoListView) week.findViewById(R.id.weekly_refreshListView));
        see(week, "天河江景盘一日游");
        tapRow(week, "越秀学位房专场");
        assertTrue(get(started().getStringExtra("url")).contains("名校学位现楼集中看。"));
    }

    /** Star reviews: the star's periods, a row opens its review page. */
    @Test
    public void starReviewsListAndOpen() throws Exception {
        // The star's id arrives as an extra, and the screen lists only that star's periods.
        RestoriaLookBackActivity star = open(RestoriaLookBackActivity.class, new Intent().putExtra("mainStarId", "1"));
        see(star, "星主打：越秀书香雅苑");
        see(star, "星主打：天河云景花园");
        tapRow(star, "星主打：天河云景花园");
        assertTrue(get(started().getStringExtra("url")).contains("江景三房实地测评。"));
    }

    /** VR tours: the city's tours; one shows its panorama, the other tours, and leads to its house. */
    @Test
    public void vrTourOpensPanoramaAndHouse() throws Exception {
        VrActivity vr = open(VrActivity.class, new Intent());
        see(vr, "海珠湖畔名苑");
        // A tour from another city is not listed.
        assertNull(Hosted.find(vr.getWindow().getDecorView(), "禅城岭南新居"));
        tapRow(vr, "天河云景花园");
        // The tour is built with a controller so its orientation can be changed later.
        org.robolectric.android.controller.ActivityController<VrDetailActivity> turned =
                Robolectric.buildActivity(VrDetailActivity.class, started()).setup();
        VrDetailActivity tour = turned.get();
        see(tour, "江景三房全景");
        see(tour, "海珠湖畔名苑");
        // The panorama's web view loads a page whose body carries the tour's title.
        assertTrue(get(loadedUrl(tour.findViewById(R.id.myWebView))).contains("江景三房全景"));
        // the share stands on the panorama once it is turned to full screen
        Hosted.tap(tour.findViewById(R.id.iv_screen));
        // The full-screen button alone does not turn the screen, so the landscape configuration is
        // delivered by hand.
        turned.configurationChange(turnedTo(tour, android.content.res.Configuration.ORIENTATION_LANDSCAPE));
        Hosted.pass(Duration.ofMillis(100));
        Hosted.tap(tour.findViewById(R.id.iv_share));
        // If sharing first asks through a list dialog, its first entry is chosen. Otherwise the
        // chooser is started directly.
        if (ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog) {
            Hosted.tapItem(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), null, 0, 0);
        }
        Intent share = started();
        // Sharing starts a system chooser, and the shared text lies in the intent that the chooser
        // wraps.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("/ihkmsyf/fwwap/content/page.htm?kind=vrHouses&id=1"));
        // Leaving full screen goes with a return to portrait before the house button is used.
        Hosted.tap(tour.findViewById(R.id.iv_back));
        turned.configurationChange(turnedTo(tour, android.content.res.Configuration.ORIENTATION_PORTRAIT));
        Hosted.pass(Duration.ofMillis(100));
        Hosted.tap(tour.findViewById(R.id.btn_house));
        assertEquals("101", started().getStringExtra("houseId"));
    }

    /** Special topic: the home page's topic shows its label and houses; a house opens its detail. */
    @Test
    public void specialTopicListsItsHouses() throws Exception {
        DivisionActivity topic = open(DivisionActivity.class,
                new Intent().putExtra("title", "名校学位房").putExtra("specialColumnId", "15"));
        see(topic, "名校学位房 现楼发售");
        see(topic, "【越秀书香雅苑】");
        see(topic, "【海珠湖畔名苑】");
        tapRow(topic, "【海珠湖畔名苑】");
        Intent detail = started();
        assertEquals(activity_detail.class.getName(), detail.getComponent().getClassName());
        // The tapped house opens its detail screen with that house's id.
        assertEquals("104", detail.getStringExtra("houseId"));
    }

    /** Brands: a keyword lists the matching developers only; one opens with its houses, a house opens its detail. */
    @Test
    public void brandSearchOpensDeveloperWithHouses() throws Exception {
        SearchBrandActivity search = open(SearchBrandActivity.class, new Intent().putExtra("cityId", "1"));
        ((EditText) search.findViewById(R.id.editText_search)).setText("书香");
        MyWebView web = (MyWebView) search.findViewById(R.id.myWebView);
        String results = get(loadedUrl(web));
        assertTrue(results, results.contains("书香置业"));
        assertFalse(results.contains("云景地产"));
        ((EditText) search.findViewById(R.id.editText_search)).setText("没有这家");
        assertTrue(get(loadedUrl(web)).contains("没有找到相关品牌"));

        // the page's link, as its script calls the bridge
        web.showToast("{&quot;type&quot;:&quot;PinPaiDetail&quot;,&quot;developersId&quot;:&quot;2&quot;}");
        BrandDetailsActivity brand = Hosted.follow(BrandDetailsActivity.class);
        see(brand, "书香置业");
        see(brand, "越秀书香雅苑");
        tapRow(brand, "越秀书香雅苑");
        assertEquals("103", started().getStringExtra("houseId"));
    }

    /** A house with no flash sale: the list stays empty and says so. */
    @Test
    public void flashSaleOfHouseWithoutUnitsShowsEmpty() throws Exception {
        SecKillActivity sale = open(SecKillActivity.class, new Intent().putExtra("houseId", "102"));
        see(sale, "暂无秒杀单元");
        // The adapter holds exactly one item and no unit rows.
        assertEquals(0, ((RefreshLayout) sale.findViewById(R.id.refreshLayout_seckill)).getmListView().getAdapter().getCount() - 1);
    }

    /**
     * Flash sale: the house's units with their state; signing up for the running one needs the SMS code,
     * gives a seckill code that the store keeps, and the unit then shows ended, with no 抢购 left; the rules page loads; a unit opens its plan.
     */
    @Test
    public void flashSaleSignUpOnceWithCode() throws Exception {
        // Signing up needs an account, so login comes first.
        Hosted.logIn("13800000001", "123456");
        // A plain activity hosts the flash-sale block, whose more button leads to the sale screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SecKillLayout block = new SecKillLayout(host, null);
        // The block is given an empty unit list, an empty string and the house's id. Only the id
        // matters for opening the sale.
        block.setData(new ArrayList<>(), "", "101");
        host.setContentView(block);
        Hosted.tap(block.findViewById(R.id.tv_more));
        block.DestroyTime();
        SecKillActivity sale = Hosted.follow(SecKillActivity.class);
        see(sale, "1栋1801");
        see(sale, "1栋2601");
        ListView list = ((RefreshLayout) sale.findViewById(R.id.refreshLayout_seckill)).getmListView();
        // getChildAt counts only visible rows, so the adapter position is shifted by the first
        // visible position.
        View over = list.getChildAt(list.getPositionForView(Hosted.find(list, "1栋2601")) - list.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, over.findViewById(R.id.btn_timeout).getVisibility());
        assertFalse(over.findViewById(R.id.btn_seckill).isShown());

        // The first visible row is the unit whose sale is running.
        View running = list.getChildAt(0);
        Hosted.tap(running.findViewById(R.id.btn_seckill));
        // Pressing the buy button opens a popup form, which can take up to 10 seconds to appear.
        assertTrue(Hosted.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000));
        PopupWindow form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View sheet = form.getContentView();
        // The rules open in a popup of their own, which becomes the latest popup, so the form is
        // still reached through form and sheet.
        Hosted.tap(sheet.findViewById(R.id.tv_rule));
        PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(get(loadedUrl(rules.getContentView().findViewById(R.id.myWebView))).contains("每位用户每个单元限秒杀一次"));
        ((EditText) sheet.findViewById(R.id.et_name)).setText("李明");
        ((EditText) sheet.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) sheet.findViewById(R.id.et_code)).setText("000000");
        Hosted.tap(sheet.findViewById(R.id.btn_post));
        // With a code the server does not hold, the form is refused with this toast.
        assertTrue(Hosted.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));

        JsonObject sms = new JsonObject();
        sms.addProperty("phone", "13800000001");
        sms.addProperty("captcha", "246810");
        // Storing a code for this phone lets the next post pass the check.
        ContentApi.keep(TestApp.server(), "smsCodes", sms);
        Hosted.tap(running.findViewById(R.id.btn_seckill));
        // The same popup window is shown again, so the earlier sheet reference still reaches its
        // fields.
        assertTrue(Hosted.waitFor(form::isShowing, 10000));
        ((EditText) sheet.findViewById(R.id.et_name)).setText("李明");
        ((EditText) sheet.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) sheet.findViewById(R.id.et_code)).setText("246810");
        Hosted.tap(sheet.findViewById(R.id.btn_post));
        // A new popup, other than the rules one, shows once the signup is accepted.
        assertTrue(Hosted.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != rules, 10000));
        // The result popup shows the seckill code returned by the server.
        assertTrue(Hosted.waitFor(() -> Hosted.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView(), "MS1101") != null, 10000));
        JsonObject kept = ContentApi.kept(TestApp.server(), "seckillSignups").get(0);
        assertEquals("李明", kept.get("registerName").getAsString());

        // the unit taken, its row shows it ended: no 抢购 left to tap a second time
        View taken = list.getChildAt(list.getPositionForView(Hosted.find(list, "1栋1801")) - list.getFirstVisiblePosition());
        // The row is found again by its text, because the list may have rebuilt its rows after the
        // signup.
        assertTrue(Hosted.waitFor(() -> taken.findViewById(R.id.btn_timeout).isShown(), 5000));
        assertFalse(taken.findViewById(R.id.btn_seckill).isShown());
        assertEquals(1, ContentApi.kept(TestApp.server(), "seckillSignups").size());

        Hosted.tap(running.findViewById(R.id.rl_content)); // the unit's floor plan
        HuXingDetailActivity plan = Hosted.follow(HuXingDetailActivity.class);
        // The plan screen counts as loaded when it shows the unit's room layout.
        assertTrue(Hosted.waitFor(() -> HouseDetailTest.shown(plan.getWindow().getDecorView()).contains("3房2厅2卫"), 10000));
    }
}
