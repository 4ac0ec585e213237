/*
 * Checks how MyApplication.urlparam turns a request path into a full URL against the test server,
 * both with and without a stored login. Also checks that the radio screen shows a network-failure
 * toast when ConnectivityManager reports no active network. The signed-out test depends on each
 * Robolectric test getting a fresh application with empty preferences.
 */
package com.brarinor.fwapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.TestApp;
import com.brarinor.fwapp.activity.RadioStationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules every request rests on: the stored login (prefs "config"), its defaults, the ukey, the network check. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    /**
     * Expected verbatim in every built URL, and only ever compared as text.
     */
    private static final String UKEY = "7bccce497aa012dcd2e0eaf8874e235f";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Nobody logged in: missing settings read as "", so the request carries empty user fields (no "null"), and the ukey. */
    @Test
    public void signedOutRequestCarriesEmptyUserAndUkey() {
        assertFalse(AppUtils.isLogin(app));
        String url = MyApplication.urlparam(app, "/ihkmsyf/fwapp/home/getallcity.htm");
        // appType=ANDROID must be the first query parameter, right after the path.
        assertTrue(url, url.startsWith(TestApp.server().getBaseUrl() + "/ihkmsyf/fwapp/home/getallcity.htm?appType=ANDROID&"));
        assertTrue(url, url.contains("&usersId=&userEncrypt=&"));
        assertTrue(url, url.contains("&ukey=" + UKEY + "&"));
        // Any unset value written out as text would show up here as "null".
        assertFalse(url, url.contains("null"));
    }

    /** A stored login token makes the user logged in and goes once, beside the ukey, into the radio requests. */
    @Test
    public void storedTokenGoesWithUkey() {
        SharedPreferencesUtil.saveString(app, "userEncrype", "tok42");
        SharedPreferencesUtil.saveString(app, "USERID", "42");
        assertTrue(AppUtils.isLogin(app));
        // The path already carries the md5AndUserEnctry part. The check below that userEncrypt
        // appears only once therefore shows that urlparam does not add the token a second time.
        String url = MyApplication.urlparam(app, IP.RADIO_STATION + AppUtils.md5AndUserEnctry());
        assertTrue(url, url.contains("ukey=" + UKEY + "&userEncrypt=tok42&"));
        assertEquals(url, url.indexOf("userEncrypt="), url.lastIndexOf("userEncrypt="));
        assertTrue(url, url.contains("&usersId=42&"));
    }

    /** With the network off, the radio screen sends nothing and tells the user to check the network. */
    @Test
    public void offlineRadioScreenAsksToCheckNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to anything that asks
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(new InternetUtils(app).getNetConnect());
        // setup() drives the activity through its start-up lifecycle, so the network check and the
        // toast must happen during that start-up.
        Robolectric.buildActivity(RadioStationActivity.class).setup();
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
