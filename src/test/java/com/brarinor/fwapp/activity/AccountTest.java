/*
 * Robolectric tests that drive the account screens as a user would, against the backend
 * replacement TestApp.server() runs in the JVM. Each test builds screens, types into their fields
 * and taps through Hosted, then checks three things: the kept login key "userEncrype" in
 * preferences, toasts, and the records the server stored, read through UserApi.records. The server
 * is static, so its user store carries over from test to test. A password changed in one test
 * stays changed in the next, which is why currentPassword reads it from the store. Helpers such as
 * code and loginResult wait on the main thread's clock until the app or server answers.
 */
package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.TestApp;
import com.brarinor.fwapp.server.UserApi;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/** The account area: logging in, registering, passwords, the mine page, settings, logout and the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The TestApp instance Robolectric made for this test; preferences, database and started
     * activities are read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A logged-out app reads "" here for "userEncrype", which the tests compare with isEmpty.
     */
    private String pref(String key) {
        return SharedPreferencesUtil.getString(app, key);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Linear search of the server's users for the first record whose key, read as a string, equals
     * value; null when no record matches.
     */
    private static JsonObject user(String key, String value) {
        for (JsonObject u : UserApi.records(TestApp.server(), "users")) {
            if (u.has(key) && value.equals(u.get(key).getAsString())) {
                return u;
            }
        }
        return null;
    }

    /** Taps the code button, waits for the screen to say it was sent and reads the code the server sent to the phone. */
    private String code(Activity a, String phone) throws Exception {
        // The wait below needs a code that is non-empty and differs from this earlier one, so a
        // code sent before this tap is never returned.
        String before = UserApi.sentCode(TestApp.server(), phone);
        // Cleared so the toast check sees only the toast from this tap.
        ShadowToast.reset();
        Hosted.tap(a.findViewById(R.id.button_captcha));
        assertTrue(Hosted.waitFor(() -> !UserApi.sentCode(TestApp.server(), phone).equals(before)
                && !UserApi.sentCode(TestApp.server(), phone).isEmpty(), 5000));
        assertTrue(toastShows("验证码已发送，请稍后"));
        ShadowToast.reset();
        return UserApi.sentCode(TestApp.server(), phone);
    }

    /** Waits for the login to be kept, or for a toast; answers the kept userEncrype or the toast's text. */
    private String loginResult() throws Exception {
        // The result of the wait is not checked: when neither arrives in 15 s, the latest toast
        // text (null if none) is returned and the caller's assertEquals reports it.
        Hosted.waitFor(() -> !pref("userEncrype").isEmpty() || ShadowToast.getTextOfLatestToast() != null, 15000);
        // The key is checked first, so a login that both keeps the key and shows a toast answers
        // with the key.
        return pref("userEncrype").isEmpty() ? ShadowToast.getTextOfLatestToast() : pref("userEncrype");
    }

    private MainActivity mineTab() {
        // "index" 4 selects TABS[4] in MainActivity, so the screen opens on the mine tab; the 500
        // ms let that tab fill in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("index", 4)).setup().get();
        Hosted.pass(Duration.ofMillis(500));
        return main;
    }

    private static boolean toastShows(String text) throws Exception {
        // True as soon as a toast with exactly this text has been shown since the last
        // ShadowToast.reset, false after 15 s.
        return Hosted.waitFor(() -> ShadowToast.showedToast(text), 15000);
    }

    private String passwordLogin(String name, String password) throws Exception {
        // A fresh login screen each call, so fields and tab state from an earlier try are not
        // reused.
        return loginWith(Robolectric.buildActivity(LoginActivity.class).setup().get(), name, password);
    }

    private String loginWith(LoginActivity login, String name, String password) throws Exception {
        // The screen's posted start-up work runs before the fields are typed into.
        Hosted.pass(Duration.ofMillis(500));
        type(login, R.id.edittext_member_username, name);
        type(login, R.id.edittext_member_password, password);
        // Without the reset, loginResult could answer with a toast from an earlier login try.
        ShadowToast.reset();
        Hosted.tap(login.findViewById(R.id.button_login));
        return loginResult();
    }

    // ---- one short test a job ----

    /** The mine tab's login button, a right name and password: the mine tab shows the user. */
    @Test
    public void passwordLoginShowsTheUserOnTheMineTab() throws Exception {
        MainActivity main = mineTab();
        // The mine tab's login button starts the login screen, which follow then opens with that
        // intent.
        Hosted.tap(main.findViewById(R.id.button_login));
        LoginActivity login = Hosted.follow(LoginActivity.class);
        assertEquals("enc-101", loginWith(login, "13800000001", "123456"));
        Hosted.pass(Duration.ofMillis(500));
        // Logging in closes the login screen it was started from.
        assertTrue(login.isFinishing());
        assertEquals("李明", ((TextView) main.findViewById(R.id.textview_username)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.relativelayout_login_register).getVisibility());
        // The password must travel in the request body, never in an address.
        Hosted.keptOutOfAddresses("passWord");
    }

    /** The SMS tab: send a code to the phone, enter it: logged in. */
    @Test
    public void smsCodeLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the login screen to its SMS form; the pause lets that switch draw before the
        // phone field is typed.
        Hosted.tap(login.findViewById(R.id.note_login));
        Hosted.pass(Duration.ofMillis(500));
        type(login, R.id.edittext_phone, "13800000103");
        type(login, R.id.edittext_note, code(login, "13800000103"));
        Hosted.tap(login.findViewById(R.id.button_login));
        assertEquals("enc-103", loginResult());
    }

    /** QQ login with a user signed in on the QQ app: the app's account for it is made and logged in. */
    @Test
    public void thirdPartyLoginMakesAndLogsInTheAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("figureurl_qq_2", "http://qq.example/face.png");
        // A QQ user is signed in on the platform's side before the tap, so the app receives that
        // id, name, picture and gender.
        ShareSDK.getPlatform(QQ.NAME).signInAs("qq-7781", "小张", "http://qq.example/face.png", "m", info);
        Hosted.tap(login.findViewById(R.id.textView_qq));
        assertTrue(Hosted.waitFor(() -> !pref("userEncrype").isEmpty(), 15000));
        String encrypt = pref("userEncrype");
        // The server keeps the account under openId "QQ-" followed by the platform's id.
        JsonObject u = user("openId", "QQ-qq-7781");
        assertNotNull(u);
        assertEquals(u.get("userEncrypt").getAsString(), encrypt);
        assertEquals("小张", pref("realName"));
        // The platform gender "m" is stored as sex "1".
        assertEquals("1", u.get("sex").getAsString());
        // no phone yet: the app asks to bind one
        assertEquals(BindPhone.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Register a new phone with its code and a password with a sign in it: the account is in the store, logged in, and the
     * password, as typed, logs in again from the login screen. */
    @Test
    public void registerKeepsTheAccountAndLogsIn() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.edittext_phone, "13800000199");
        type(reg, R.id.edittext_note, code(reg, "13800000199"));
        type(reg, R.id.edittext_newpassword, "Reg#2024");
        // On this screen the submit control has the id textview_forget_password.
        Hosted.tap(reg.findViewById(R.id.textview_forget_password));
        JsonObject u;
        assertTrue(Hosted.waitFor(() -> !pref("userEncrype").isEmpty(), 15000));
        u = user("loginName", "13800000199");
        // The store keeps the password exactly as typed, sign included.
        assertEquals("Reg#2024", u.get("passWord").getAsString());
        assertEquals(u.get("userEncrypt").getAsString(), pref("userEncrype"));
        // Clearing the key logs out locally; otherwise loginResult would return at once with the
        // key kept by the registration.
        SharedPreferencesUtil.saveString(app, "userEncrype", "");
        assertEquals(u.get("userEncrypt").getAsString(), passwordLogin("13800000199", "Reg#2024"));
        Hosted.keptOutOfAddresses("passWord");
    }

    /** Forgotten password: phone, code, new password: logged in; then the new password logs in, the old does not. */
    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Hosted.tap(login.findViewById(R.id.forget_password));
        ForgotPasswordActivity forgot = Hosted.follow(ForgotPasswordActivity.class);
        type(forgot, R.id.edittext_phone, "13800000104");
        type(forgot, R.id.edittext_note, code(forgot, "13800000104"));
        type(forgot, R.id.edittext_newpassword, "new2222");
        Hosted.tap(forgot.findViewById(R.id.textview_forget_password));
        assertEquals("enc-104", loginResult());

        SharedPreferencesUtil.saveString(app, "userEncrype", "");
        // The old password, 222222, is refused once the new one is set.
        assertEquals("用户名或密码错误", passwordLogin("13800000104", "222222"));
        assertEquals("enc-104", passwordLogin("13800000104", "new2222"));
        Hosted.keptOutOfAddresses("passWord");
    }

    /** The broker login screen, opened by its intent: logged in as a broker (the mine tab offers clients). */
    @Test
    public void brokerLogsInAsBroker() throws Exception {
        BrokerLoginActivity broker = Robolectric.buildActivity(BrokerLoginActivity.class).setup().get();
        // On the broker screen edittext_phone takes the account name and edittext_note the
        // password.
        type(broker, R.id.edittext_phone, "agent01");
        type(broker, R.id.edittext_note, "654321");
        Hosted.tap(broker.findViewById(R.id.button_login));
        assertEquals("enc-9001", loginResult());
        // The broker login keeps usersType "SALES", and the mine tab then shows the clients entry.
        assertEquals("SALES", pref("usersType"));
        MainActivity main = mineTab();
        assertEquals("陈志明", ((TextView) main.findViewById(R.id.textview_username)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textview_my_clientele).getVisibility());
        Hosted.keptOutOfAddresses("passWord");
    }

    /** The login dialog leads to the login screen and back; the kicked push logs out and offers the login. */
    @Test
    public void loginDialogAndKickedNotice() throws Exception {
        DialogLoginActivity dialog = Robolectric.buildActivity(DialogLoginActivity.class).setup().get();
        Hosted.tap(dialog.findViewById(R.id.button_login));
        // The dialog closes itself as it starts the login screen, which follow opens next.
        assertTrue(dialog.isFinishing());
        assertEquals("enc-103", loginWith(Hosted.follow(LoginActivity.class), "13800000103", "111111"));

        Robolectric.buildActivity(MainActivity.class).setup();
        // Built so the push can reach a main screen; clearing the started intents lets follow find
        // the kicked notice first.
        shadowOf(app).clearNextStartedActivities();
        // A JPush custom message: the prefix "TZ" and a JSON body whose MSGTYPE is "kicklogin" and
        // whose MESSAGE becomes the notice text.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "TZ{\"ISDEV\":1,\"MSGTYPE\":\"kicklogin\",\"MESSAGE\":\"您的账号已在其他设备登录\","
                        + "\"DESCRIPTION\":\"\",\"TOTYPE\":\"\",\"MSGNUM\":0}"));
        assertTrue(Hosted.waitFor(() -> pref("userEncrype").isEmpty(), 15000));
        KickedDialogActivity kicked = Hosted.follow(KickedDialogActivity.class);
        assertEquals("您的账号已在其他设备登录", ((TextView) kicked.findViewById(R.id.textview_text)).getText().toString());
        Hosted.tap(kicked.findViewById(R.id.textview_true));
        // Confirming the notice opens the login screen with "from" naming the notice screen.
        assertEquals("KickedDialogActivity", Hosted.follow(LoginActivity.class).getIntent().getStringExtra("from"));
    }

    /** The mine tab shows the user, the unread count, and its entries open their screens. */
    @Test
    public void minePageShowsTheUserAndOpensItsEntries() throws Exception {
        Hosted.logIn("13800000102", "abc123");
        MainActivity main = mineTab();
        assertEquals("王芳", ((TextView) main.findViewById(R.id.textview_username)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.textview_phone)).getText().toString().startsWith("已绑定手机"));
        // The unread count shown for this user is 3.
        assertEquals("3", ((TextView) main.findViewById(R.id.textview_massge)).getText().toString());
        int[] entries = {R.id.textview_wallet, R.id.textview_integral_shop, R.id.textview_card_bag, R.id.textview_my_favs,
                R.id.textview_MessageCenter, R.id.textview_setting, R.id.header_picture};
        Class<?>[] screens = {WalletActivity.class, IntegralStoreActivity.class, CardBagActivity.class, CollectionActivity.class,
                MessageCenterActivity.class, SettingActivity.class, PersondataActivity.class};
        // Each tap starts exactly one screen, and getNextStartedActivity takes one intent per tap,
        // so entries[i] pairs with screens[i].
        for (int i = 0; i < entries.length; i++) {
            Hosted.tap(main.findViewById(entries[i]));
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Quiet hours and the ringtone are kept, the cache is cleared, feedback is kept in the store, and logout ends
     *  the login here and on the server. */
    @Test
    public void settingsFeedbackAndLogout() throws Exception {
        Hosted.logIn("13800000103", "111111");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Hosted.tap(settings.findViewById(R.id.time_left));
        android.app.AlertDialog hours = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Position 22 of the hours list is chosen, then confirmed with the positive button.
        Hosted.tapItem(hours.getListView(), null, 22, 22);
        Hosted.tap(hours.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Hosted.pass(Duration.ofMillis(100));
        // The expected text is read from the list item itself, so the test holds whatever the
        // list's labels are.
        String ten = String.valueOf(hours.getListView().getItemAtPosition(22));
        assertEquals(ten, ((TextView) settings.findViewById(R.id.time_left)).getText().toString());
        // The chosen hour is kept in the settinginfo table's lefttime_value column as well as
        // shown.
        android.database.Cursor row = app.openOrCreateDatabase(app.getString(R.string.dbname), 0, null)
                .rawQuery("SELECT lefttime_value FROM settinginfo", null);
        assertTrue(row.moveToFirst());
        assertEquals(ten, row.getString(0));
        row.close();
        Hosted.tap(settings.findViewById(R.id.textView_soundfile));
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(android.media.RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // An OK result with an empty intent carries no ringtone, so the row shows "静音".
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("静音", ((TextView) settings.findViewById(R.id.textView_soundfile)).getText().toString());

        // relative7 asks before clearing the cache; after confirming, the size shown in
        // textview_sexs falls to "0 MB".
        Hosted.tap(settings.findViewById(R.id.relative7));
        android.view.Window ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow();
        Hosted.tap(ask.findViewById(R.id.textview_confirm));
        assertTrue(Hosted.waitFor(() -> "0 MB".equals(((TextView) settings.findViewById(R.id.textview_sexs)).getText().toString()), 15000));

        Hosted.tap(settings.findViewById(R.id.textView_about_us));
        Hosted.tap(Hosted.follow(AboutActivity.class).findViewById(R.id.textView_feedback));
        FeedBackActivity feedback = Hosted.follow(FeedBackActivity.class);
        type(feedback, R.id.editTextText, "希望地图页加上地铁线");
        Hosted.tap(feedback.findViewById(R.id.textView_sent));
        assertTrue(Hosted.waitFor(feedback::isFinishing, 15000));
        JsonObject kept = UserApi.records(TestApp.server(), "feedbacks").stream()
                .filter(f -> f.get("content").getAsString().equals("希望地图页加上地铁线")).findFirst().get();
        // The feedback is stored under the logged-in user's id, 103.
        assertEquals("103", kept.get("userId").getAsString());

        assertEquals(View.VISIBLE, settings.findViewById(R.id.button_exit).getVisibility());
        Hosted.tap(settings.findViewById(R.id.button_exit));
        // Logout asks first in ExitDialog, started for a result; the test builds it from that same
        // intent.
        Intent sure = shadowOf(settings).getNextStartedActivityForResult().intent;
        ExitDialog exit = Robolectric.buildActivity(ExitDialog.class, sure).setup().get();
        Hosted.tap(exit.findViewById(R.id.textview_exit));
        assertTrue(Hosted.waitFor(() -> pref("userEncrype").isEmpty() && exit.isFinishing(), 15000));
        // Logging out also clears the user's push token on the server.
        assertEquals("", user("id", "103").get("pushToken").getAsString());
        // Handing the dialog's result back to settings closes the settings screen.
        shadowOf(settings).receiveResult(sure, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        assertTrue(settings.isFinishing());
    }

    /** Nickname, sex, signature and avatar are changed from the profile, kept in the store, and shown when it opens again. */
    @Test
    public void profileChangesAreKept() throws Exception {
        Hosted.logIn("13800000105", "abc105");
        PersondataActivity profile = Robolectric.buildActivity(PersondataActivity.class).setup().get();

        Hosted.tap(profile.findViewById(R.id.textview_nicknames));
        ChangeNicknameDialog nick = Hosted.follow(ChangeNicknameDialog.class);
        type(nick, R.id.editView_nickname, "周小杰");
        Hosted.tap(nick.findViewById(R.id.textview_confirm));
        assertTrue(Hosted.waitFor(nick::isFinishing, 15000));

        Hosted.tap(profile.findViewById(R.id.textview_sexs));
        SexDialog sex = Hosted.follow(SexDialog.class);
        ((android.widget.RadioButton) sex.findViewById(R.id.female)).setChecked(true);
        Hosted.tap(sex.findViewById(R.id.textview_confirm));
        assertTrue(Hosted.waitFor(sex::isFinishing, 15000));

        // a plain user's profile has no signature row: only brokers' (login type 4 or 5) shows it
        assertEquals(View.GONE, profile.findViewById(R.id.RelativeLayout_signature).getVisibility());

        // the avatar: picked from the gallery, cropped, uploaded
        Hosted.tap(profile.findViewById(R.id.img_header));
        // The row holding the "相册" text is tapped to pick the avatar from the gallery.
        Hosted.tap((View) Hosted.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").getParent());
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        // A picked picture starts the crop activity, whose output goes to HeadImageUtils.cutPhoto.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // the crop app writes its output where it was asked to
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(com.brarinor.fwapp.utils.HeadImageUtils.cutPhoto)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload is done once the kept photo address ends with the name the server gave the
        // file.
        assertTrue(Hosted.waitFor(() -> pref("photo").endsWith("avatar-105-9.png"), 15000));

        JsonObject u = user("id", "105");
        assertEquals("周小杰", u.get("realName").getAsString());
        assertEquals("2", u.get("sex").getAsString());
        // A new profile screen reads the changed name and sex back for display.
        PersondataActivity again = Robolectric.buildActivity(PersondataActivity.class).setup().get();
        assertEquals("周小杰", ((TextView) again.findViewById(R.id.textview_nicknames)).getText().toString());
        assertEquals("女", ((TextView) again.findViewById(R.id.textview_sexs)).getText().toString());

        // a broker's profile shows the signature row; the signature is kept and shown again
        SharedPreferencesUtil.saveString(app, "userEncrype", "");
        ShadowToast.reset();
        BrokerLoginActivity broker = Robolectric.buildActivity(BrokerLoginActivity.class).setup().get();
        type(broker, R.id.edittext_phone, "agent01");
        type(broker, R.id.edittext_note, "654321");
        Hosted.tap(broker.findViewById(R.id.button_login));
        assertEquals("enc-9001", loginResult());
        PersondataActivity brokers = Robolectric.buildActivity(PersondataActivity.class).setup().get();
        Hosted.tap(brokers.findViewById(R.id.TextView_signature));
        SignatureActivity sign = Hosted.follow(SignatureActivity.class);
        type(sign, R.id.editText_signature, "只看地铁房");
        Hosted.tap(sign.findViewById(R.id.button_save));
        assertTrue(Hosted.waitFor(sign::isFinishing, 15000));
        // The signature is stored in the user's "review" field.
        assertEquals("只看地铁房", user("id", "9001").get("review").getAsString());
        assertEquals("只看地铁房", ((TextView) Robolectric.buildActivity(PersondataActivity.class).setup().get()
                .findViewById(R.id.TextView_signature)).getText().toString());
    }

    /** A WeChat account signed in from the login dialog: it binds a phone with its code and sets a password,
     *  which then logs in by the phone. */
    @Test
    public void thirdPartyAccountBindsPhoneAndSetsPassword() throws Exception {
        DialogLoginActivity dialog = Robolectric.buildActivity(DialogLoginActivity.class).setup().get();
        // A WeChat user is signed in on the platform's side before the tap; this user has no phone
        // yet.
        ShareSDK.getPlatform(Wechat.NAME).signInAs("wx-5120", "阿伟", "http://wx.example/a.png", "m", new HashMap<String, Object>());
        Hosted.tap(dialog.findViewById(R.id.textView_weixin));
        assertTrue(Hosted.waitFor(() -> !pref("userEncrype").isEmpty(), 15000));
        // A third-party account without a phone is sent to BindPhone right after logging in.
        BindPhone bind = Hosted.follow(BindPhone.class);
        type(bind, R.id.edittext_phone, "13800000177");
        type(bind, R.id.edittext_notes, code(bind, "13800000177"));
        // BindPhone submits with its textview_forget_password control.
        Hosted.tap(bind.findViewById(R.id.textview_forget_password));
        assertTrue(Hosted.waitFor(() -> "13800000177".equals(pref("phone")), 15000));
        // The bound phone is kept both in preferences and on the account with openId "WX-wx-5120".
        assertEquals("13800000177", user("openId", "WX-wx-5120").get("phone").getAsString());

        PersondataActivity profile = Robolectric.buildActivity(PersondataActivity.class).setup().get();
        // An account without a password shows textview_unsetpassword on its profile.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.textview_unsetpassword).getVisibility());
        Hosted.tap(profile.findViewById(R.id.textview_unsetpassword));
        SettingPassWord set = Hosted.follow(SettingPassWord.class);
        // Both fields get the same password.
        type(set, R.id.edittext_oldcode, "wx5120");
        type(set, R.id.edittext_newcode, "wx5120");
        Hosted.tap(set.findViewById(R.id.button_finish));
        assertTrue(Hosted.waitFor(set::isFinishing, 15000));
        SharedPreferencesUtil.saveString(app, "userEncrype", "");
        // The phone and the new password now log in to the same account the WeChat sign-in made.
        assertEquals(user("openId", "WX-wx-5120").get("userEncrypt").getAsString(), passwordLogin("13800000177", "wx5120"));
    }

    // ---- rules and error paths ----

    /** Login refusals: empty fields stay in the app; a wrong password, a wrong SMS code and a user at the broker screen get the server's message. */
    @Test
    public void loginRefusals() throws Exception {
        // Both fields are checked before anything is sent: an empty password gives the first
        // message, an empty account the second.
        assertEquals("密码不能为空", passwordLogin("13800000001", ""));
        assertEquals("账号不能为空", passwordLogin("", "123456"));
        assertEquals("用户名或密码错误", passwordLogin("13800000001", "000000"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Hosted.tap(login.findViewById(R.id.note_login));
        Hosted.pass(Duration.ofMillis(500));
        type(login, R.id.edittext_phone, "13800000001");
        String right = code(login, "13800000001");
        // The wrong code is any code other than the one sent: if the server sent 111111, 222222 is
        // typed, otherwise 111111.
        type(login, R.id.edittext_note, right.equals("111111") ? "222222" : "111111");
        ShadowToast.reset();
        Hosted.tap(login.findViewById(R.id.button_login));
        assertEquals("验证码错误", loginResult());

        BrokerLoginActivity broker = Robolectric.buildActivity(BrokerLoginActivity.class).setup().get();
        type(broker, R.id.edittext_phone, "agent01");
        // A wrong password for the broker account gets the same message as at the user login.
        type(broker, R.id.edittext_note, "123456");
        ShadowToast.reset();
        Hosted.tap(broker.findViewById(R.id.button_login));
        assertEquals("用户名或密码错误", loginResult());
        // A user account at the broker screen is refused with its own message.
        type(broker, R.id.edittext_phone, "13800000001");
        Hosted.tap(broker.findViewById(R.id.button_login));
        assertTrue(toastShows("该账号不能在此登录"));
        type(broker, R.id.edittext_note, "");
        Hosted.tap(broker.findViewById(R.id.button_login));
        // Read without waiting: the empty-password toast must show within the tap itself.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        // With no active network the login stops with the network message before any request.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals("请检查网络！", passwordLogin("13800000001", "123456"));
    }

    /** Register refusals: a used phone, a wrong code; the account is not made. */
    @Test
    public void registerRefusals() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.edittext_phone, "13800000001");
        // 13800000001 already belongs to a user, so the server refuses the registration.
        type(reg, R.id.edittext_note, code(reg, "13800000001"));
        type(reg, R.id.edittext_newpassword, "reg123");
        Hosted.tap(reg.findViewById(R.id.textview_forget_password));
        assertTrue(toastShows("该手机号已注册"));

        type(reg, R.id.edittext_phone, "13800000198");
        String right = code(reg, "13800000198");
        type(reg, R.id.edittext_note, right.equals("111111") ? "222222" : "111111");
        Hosted.tap(reg.findViewById(R.id.textview_forget_password));
        assertTrue(toastShows("验证码错误"));
        // After the refusals no account exists for 13800000198.
        assertNull(user("loginName", "13800000198"));
    }

    /** The third-party sign-in cancelled on the platform's side: the app says so and nothing is sent. */
    @Test
    public void thirdPartyCancelled() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Hosted.tap(login.findViewById(R.id.textView_weibo));
        // Waits only 2 s, as the cancel toast needs no answer from the server.
        assertTrue(Hosted.waitFor(() -> app.getString(R.string.auth_cancel).equals(ShadowToast.getTextOfLatestToast()), 2000));
        assertEquals("", pref("userEncrype"));
    }

    /** Logged out, the mine tab offers login and register, and entries that need a user open the login. */
    @Test
    public void loggedOutMinePageAsksForLogin() throws Exception {
        MainActivity main = mineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativelayout_login_register).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.relativelayout_login).getVisibility());
        // Each of these entries needs a user; logged out, each tap starts the login screen.
        for (int id : new int[] {R.id.textview_wallet, R.id.textview_card_bag, R.id.textview_MessageCenter}) {
            Hosted.tap(main.findViewById(id));
            assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        Hosted.tap(main.findViewById(R.id.button_register));
        assertEquals(RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Password and phone changes: a wrong old password is refused and keeps the login; the right one changes it and
     *  logs out; a new phone needs its code and may not be another user's. */
    @Test
    public void passwordAndPhoneChangeRules() throws Exception {
        Hosted.logIn("13800000106", "abc106");
        UpdataPasswordActivity change = Robolectric.buildActivity(UpdataPasswordActivity.class).setup().get();
        // On this screen edittext_phone takes the old password, and edittext_newpassword and
        // edittext_note the new one.
        type(change, R.id.edittext_phone, "wrong1");
        type(change, R.id.edittext_newpassword, "new106");
        type(change, R.id.edittext_note, "new106");
        Hosted.tap(change.findViewById(R.id.textview_forget_password));
        assertTrue(toastShows("原密码错误"));
        // A refused change keeps the login key.
        assertEquals("enc-106", pref("userEncrype"));
        type(change, R.id.edittext_phone, "abc106");
        Hosted.tap(change.findViewById(R.id.textview_forget_password));
        assertTrue(Hosted.waitFor(change::isFinishing, 15000));
        // A successful change logs out, so the next part has to log in again with the new
        // password.
        assertEquals("", pref("userEncrype"));
        assertEquals("new106", user("id", "106").get("passWord").getAsString());
        // Neither the old nor the new password may appear in any request address.
        Hosted.keptOutOfAddresses("passWord", "newPassWord");

        Hosted.logIn("13800000106", "new106");
        ChangePhone phone = Robolectric.buildActivity(ChangePhone.class).setup().get();
        type(phone, R.id.edittext_newphone, "13800000001");
        // 13800000001 is another user's phone, so binding it is refused even with its right code.
        type(phone, R.id.edittext_notes, code(phone, "13800000001"));
        Hosted.tap(phone.findViewById(R.id.textview_forget_password));
        assertTrue(toastShows("该手机号已被绑定"));
        type(phone, R.id.edittext_newphone, "13800000166");
        String right = code(phone, "13800000166");
        type(phone, R.id.edittext_notes, right.equals("111111") ? "222222" : "111111");
        Hosted.tap(phone.findViewById(R.id.textview_forget_password));
        assertTrue(toastShows("验证码错误"));
        // A new code is sent before the right one is typed; code() waits for it to differ from the
        // last one.
        type(phone, R.id.edittext_notes, code(phone, "13800000166"));
        Hosted.tap(phone.findViewById(R.id.textview_forget_password));
        assertTrue(Hosted.waitFor(phone::isFinishing, 15000));
        assertEquals("13800000166", user("id", "106").get("phone").getAsString());
        // The changed phone is kept on the server and in preferences.
        assertEquals("13800000166", pref("phone"));
    }

    /** Feedback: empty text is refused by the server and kept nowhere; a login taken over by another device answers
     *  10020, which logs out here and shows the kicked notice. */
    @Test
    public void feedbackRefusalsAndSessionTakenOver() throws Exception {
        // Another test in this class may have changed this user's password; the stored one is
        // used.
        Hosted.logIn("13800000104", currentPassword("13800000104"));
        // The count before is compared after each refusal to show nothing was stored.
        int before = UserApi.records(TestApp.server(), "feedbacks").size();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        Hosted.tap(feedback.findViewById(R.id.textView_sent));
        assertTrue(toastShows("请输入反馈内容"));
        assertFalse(feedback.isFinishing());
        assertEquals(before, UserApi.records(TestApp.server(), "feedbacks").size());

        // A second login of the same user, made straight over HTTP with another push token, takes
        // the session from the app under test.
        java.net.URL other = new java.net.URL(TestApp.server().getBaseUrl() + "/ihkmsyf/fwapp/users/login.htm?loginType=VIP_LOGIN"
                + "&loginName=13800000104&passWord=" + currentPassword("13800000104") + "&userPushToken=other-phone");
        try (java.io.InputStream in = other.openStream()) {
            // 10000 is the server's answer for this other login succeeding.
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"result\":10000"));
        }
        type(feedback, R.id.editTextText, "还能收到推送吗");
        Hosted.tap(feedback.findViewById(R.id.textView_sent));
        // The next request from the app is answered 10020, and the app logs out here.
        assertTrue(Hosted.waitFor(() -> pref("userEncrype").isEmpty(), 15000));
        assertEquals("您的账号已在其他设备登录，请重新登录",
                Hosted.follow(KickedDialogActivity.class).getIntent().getStringExtra("msg"));
        assertEquals(before, UserApi.records(TestApp.server(), "feedbacks").size());
    }

    private static String currentPassword(String loginName) {
        // The password as the server's store currently holds it, not as the test first set it.
        return user("loginName", loginName).get("passWord").getAsString();
    }
}
