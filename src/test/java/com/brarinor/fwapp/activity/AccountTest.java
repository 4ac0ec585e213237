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

/** The account area: logging in, registering, passwords, the mine page, settings, logout and the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String pref(String key) {
        return SharedPreferencesUtil.getString(app, key);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static JsonObject user(String key, String value) {
        for (JsonObject u : UserApi.records(TestApp.server(), "users")) {
            if (u.has(key) && value.equals(u.get(key).getAsString())) {
                return u;
            }
        }
        return null;
    }

    /** Taps the code button and reads the code the server sent to the phone. */
    private String code(Activity a, String phone) throws Exception {
        String before = UserApi.sentCode(TestApp.server(), phone);
        a.findViewById(R.id.button_captcha).performClick();
        assertTrue(Hosted.waitFor(() -> !UserApi.sentCode(TestApp.server(), phone).equals(before)
                && !UserApi.sentCode(TestApp.server(), phone).isEmpty(), 5000));
        return UserApi.sentCode(TestApp.server(), phone);
    }

    /** Waits for the login to be kept, or for a toast; answers the kept userEncrype or the toast's text. */
    private String loginResult() throws Exception {
        Hosted.waitFor(() -> !pref("userEncrype").isEmpty() || ShadowToast.getTextOfLatestToast() != null, 8000);
        return pref("userEncrype").isEmpty() ? ShadowToast.getTextOfLatestToast() : pref("userEncrype");
    }

    private String passwordLogin(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Hosted.pass(Duration.ofMillis(500));
        type(login, R.id.edittext_member_username, name);
        type(login, R.id.edittext_member_password, password);
        ShadowToast.reset();
        login.findViewById(R.id.button_login).performClick();
        return loginResult();
    }

    // ---- one short test a job ----

    /** Job 1: the mine tab's login button, a right name and password: the mine tab shows the user. */
    @Test
    public void passwordLoginShowsTheUserOnTheMineTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("index", 4)).setup().get();
        Hosted.pass(Duration.ofMillis(500));
        main.findViewById(R.id.button_login).performClick();
        LoginActivity login = Hosted.follow(LoginActivity.class);
        Hosted.pass(Duration.ofMillis(500));
        type(login, R.id.edittext_member_username, "13800000001");
        type(login, R.id.edittext_member_password, "123456");
        login.findViewById(R.id.button_login).performClick();
        assertEquals("enc-101", loginResult());
        Hosted.pass(Duration.ofMillis(500));
        assertTrue(login.isFinishing());
        assertEquals("李明", ((TextView) main.findViewById(R.id.textview_username)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.relativelayout_login_register).getVisibility());
    }

    /** Job 2: the SMS tab: send a code to the phone, enter it: logged in. */
    @Test
    public void smsCodeLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.note_login).performClick();
        Hosted.pass(Duration.ofMillis(500));
        type(login, R.id.edittext_phone, "13800000103");
        type(login, R.id.edittext_note, code(login, "13800000103"));
        login.findViewById(R.id.button_login).performClick();
        assertEquals("enc-103", loginResult());
    }

    /** Job 3: QQ login with a user signed in on the QQ app: the app's account for it is made and logged in. */
    @Test
    public void thirdPartyLoginMakesAndLogsInTheAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("figureurl_qq_2", "http://qq.example/face.png");
        ShareSDK.getPlatform(QQ.NAME).signInAs("qq-7781", "小张", "http://qq.example/face.png", "m", info);
        login.findViewById(R.id.textView_qq).performClick();
        String encrypt = loginResult();
        JsonObject u = user("openId", "QQ-qq-7781");
        assertNotNull(u);
        assertEquals(u.get("userEncrypt").getAsString(), encrypt);
        assertEquals("小张", pref("realName"));
        assertEquals("1", u.get("sex").getAsString());
        // no phone yet: the app asks to bind one
        assertEquals(BindPhone.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 4: register a new phone with its code and a password: the account is in the store and logged in. */
    @Test
    public void registerKeepsTheAccountAndLogsIn() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.edittext_phone, "13800000199");
        type(reg, R.id.edittext_note, code(reg, "13800000199"));
        type(reg, R.id.edittext_newpassword, "reg123");
        reg.findViewById(R.id.textview_forget_password).performClick();
        JsonObject u;
        assertTrue(Hosted.waitFor(() -> !pref("userEncrype").isEmpty(), 8000));
        u = user("loginName", "13800000199");
        assertEquals("reg123", u.get("passWord").getAsString());
        assertEquals(u.get("userEncrypt").getAsString(), pref("userEncrype"));
    }

    /** Job 5: forgotten password: phone, code, new password: logged in; then the new password logs in, the old does not. */
    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        ForgotPasswordActivity forgot = Hosted.follow(ForgotPasswordActivity.class);
        type(forgot, R.id.edittext_phone, "13800000104");
        type(forgot, R.id.edittext_note, code(forgot, "13800000104"));
        type(forgot, R.id.edittext_newpassword, "new2222");
        forgot.findViewById(R.id.textview_forget_password).performClick();
        assertEquals("enc-104", loginResult());

        SharedPreferencesUtil.saveString(app, "userEncrype", "");
        assertEquals("用户名或密码错误", passwordLogin("13800000104", "222222"));
        assertEquals("enc-104", passwordLogin("13800000104", "new2222"));
    }

    /** Issue 26 job 1: the broker login screen, opened by its intent: logged in as a broker (the mine tab offers clients). */
    @Test
    public void brokerLogsInAsBroker() throws Exception {
        BrokerLoginActivity broker = Robolectric.buildActivity(BrokerLoginActivity.class).setup().get();
        type(broker, R.id.edittext_phone, "agent01");
        type(broker, R.id.edittext_note, "654321");
        broker.findViewById(R.id.button_login).performClick();
        assertEquals("enc-9001", loginResult());
        assertEquals("SALES", pref("usersType"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("index", 4)).setup().get();
        Hosted.pass(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, main.findViewById(R.id.textview_my_clientele).getVisibility());
    }

    // ---- rules and error paths ----

    /** Login refusals: empty fields stay in the app; a wrong password, a wrong SMS code and a user at the broker screen get the server's message. */
    @Test
    public void loginRefusals() throws Exception {
        assertEquals("密码不能为空", passwordLogin("13800000001", ""));
        assertEquals("账号不能为空", passwordLogin("", "123456"));
        assertEquals("用户名或密码错误", passwordLogin("13800000001", "000000"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.note_login).performClick();
        Hosted.pass(Duration.ofMillis(500));
        type(login, R.id.edittext_phone, "13800000001");
        String right = code(login, "13800000001");
        type(login, R.id.edittext_note, right.equals("111111") ? "222222" : "111111");
        ShadowToast.reset();
        login.findViewById(R.id.button_login).performClick();
        assertEquals("验证码错误", loginResult());

        BrokerLoginActivity broker = Robolectric.buildActivity(BrokerLoginActivity.class).setup().get();
        type(broker, R.id.edittext_phone, "agent01");
        type(broker, R.id.edittext_note, "123456");
        ShadowToast.reset();
        broker.findViewById(R.id.button_login).performClick();
        assertEquals("用户名或密码错误", loginResult());
        type(broker, R.id.edittext_note, "");
        broker.findViewById(R.id.button_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** Register refusals: a used phone, a wrong code; the account is not made. */
    @Test
    public void registerRefusals() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.edittext_phone, "13800000001");
        type(reg, R.id.edittext_note, code(reg, "13800000001"));
        type(reg, R.id.edittext_newpassword, "reg123");
        reg.findViewById(R.id.textview_forget_password).performClick();
        assertEquals("该手机号已注册", loginResult());

        type(reg, R.id.edittext_phone, "13800000198");
        String right = code(reg, "13800000198");
        type(reg, R.id.edittext_note, right.equals("111111") ? "222222" : "111111");
        ShadowToast.reset();
        reg.findViewById(R.id.textview_forget_password).performClick();
        assertEquals("验证码错误", loginResult());
        assertNull(user("loginName", "13800000198"));
    }

    /** The third-party sign-in cancelled on the platform's side: the app says so and nothing is sent. */
    @Test
    public void thirdPartyCancelled() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textView_weibo).performClick();
        assertTrue(Hosted.waitFor(() -> app.getString(R.string.auth_cancel).equals(ShadowToast.getTextOfLatestToast()), 2000));
        assertEquals("", pref("userEncrype"));
    }
}
