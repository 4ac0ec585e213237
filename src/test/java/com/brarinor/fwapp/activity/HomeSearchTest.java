package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeSearchTest {

    private static MainActivity home() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Hosted.texts(main.getWindow().getDecorView()),
                Hosted.waitFor(() -> Hosted.texts(main.getWindow().getDecorView()).contains("一键找房"), 30000));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** The next started screen's intent (of the given class), or an error. */
    private static Intent started(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** True when some text view under root, on screen or scrolled off, holds the text. */
    static boolean shows(View root, String part) {
        if (root instanceof TextView) {
            return ((TextView) root).getText().toString().contains(part);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) root).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void clickRow(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** A device placed in a city: its location and what the geocoder says of it. */
    static void placeDevice(double lat, double lng, String province, String city) {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea(province);
        a.setLocality(city);
        LocationClient.setDeviceAddress(a);
    }

    /** Opens the city picker from the home tab's city title. */
    private static CitySelcetActivity cityPicker(MainActivity main, Intent[] pick) {
        main.findViewById(R.id.frist_item1_city).performClick();
        pick[0] = started(CitySelcetActivity.class);
        return Robolectric.buildActivity(CitySelcetActivity.class, pick[0]).setup().get();
    }

    /** Second launch in Guangzhou: the splash shows the city's ad; a tap opens the main screen, then the ad's house. */
    @Test
    public void splashAdTapOpensItsHouseAfterMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.saveString(app, "version",
                String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode));
        SharedPreferencesUtil.saveString(app, "LastCity", "广州市");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // a fast network: the ad and its picture arrive before the splash's 3 s are up
        for (int i = 0; i < 250 && !SharedPreferencesUtil.getBoolean(app, "Advertisement"); i++) {
            Hosted.pass(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        for (int i = 0; i < 5; i++) {
            Hosted.pass(Duration.ofSeconds(1));
        }
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.rl_advertisement).getVisibility());
        welcome.findViewById(R.id.iv_advertisement1).performClick();
        assertEquals("101", started(activity_detail.class).getStringExtra("houseId"));
        started(MainActivity.class);
    }

    /** In Foshan, the picker's located entry switches home to Foshan; picking Guangzhou from the list switches back. */
    @Test
    public void pickedCityReloadsHomeTab() throws Exception {
        placeDevice(23.0288, 113.12244, "广东省", "佛山市");
        MyApplication.CurrentCityName = "广州市";
        MyApplication.CurrentCityId = 1;
        MyApplication.Location_Falg = false;
        SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "LastCity", "广州市");
        final MainActivity main = home();
        final View page = main.getWindow().getDecorView();
        Intent[] pick = new Intent[1];
        final CitySelcetActivity located = cityPicker(main, pick);
        assertTrue(Hosted.waitFor(() -> located.findViewById(R.id.tv1) != null
                && "佛山".equals(((TextView) located.findViewById(R.id.tv1)).getText().toString()), 5000));
        TextView here = (TextView) located.findViewById(R.id.tv1);
        here.performClick();
        shadowOf(main).receiveResult(pick[0], shadowOf(located).getResultCode(), shadowOf(located).getResultIntent());
        assertEquals(2, MyApplication.CurrentCityId);
        assertTrue(Hosted.texts(page), Hosted.waitFor(() -> shows(page, "642"), 10000));

        CitySelcetActivity cities = cityPicker(main, pick);
        Hosted.pass(Duration.ofSeconds(1));
        ListView list = (ListView) cities.findViewById(R.id.city_lv);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        shadowOf(main).receiveResult(pick[0], shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals(1, MyApplication.CurrentCityId);
        assertTrue(Hosted.texts(page), Hosted.waitFor(() -> shows(page, "1285"), 10000));
    }
}
