package com.brarinor.fwapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brarinor.fwapp.activity.LoginActivity;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Drives the app as a person would under Robolectric: runs the main thread, follows started screens, reads text. */
public final class Hosted {
    private Hosted() {
    }

    /** Runs the main thread, its clock passing (HTTP answers arrive there), until the condition holds or the time is up. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Logs in through the app's own login screen with a name and password of a user in the backend's store
     * (e.g. "13800000001" / "123456"), as a person would, and waits until the app keeps the login.
     */
    public static void logIn(String name, String password) throws Exception {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pass(Duration.ofMillis(500));
        ((EditText) login.findViewById(R.id.edittext_member_username)).setText(name);
        ((EditText) login.findViewById(R.id.edittext_member_password)).setText(password);
        tap(login.findViewById(R.id.button_login));
        if (!waitFor(() -> !SharedPreferencesUtil.getString(app, "userEncrype").isEmpty(), 10000)) {
            throw new AssertionError("not logged in as " + name);
        }
        pass(Duration.ofSeconds(1));
        shadowOf(app).clearNextStartedActivities();
    }

    private static long lastTap;

    /**
     * Taps the view as a finger would: taps come at least 350 ms apart, as xUtils takes two taps within 300 ms as a
     * double tap and drops the second. A view that a finger can't reach (see reachable) is refused.
     */
    public static void tap(View view) {
        reachable(view);
        awaitNextTap();
        view.performClick();
    }

    /** Taps a list's item as a finger would (see tap); the item, or the list when no item view is given, must be reachable. */
    public static void tapItem(AdapterView<?> list, View item, int position, long id) {
        reachable(item != null ? item : list);
        awaitNextTap();
        list.performItemClick(item, position, id);
    }

    /**
     * Refuses a view that is not shown (it or a parent not VISIBLE, or not in a window) or has 0 px. A view whose
     * screen has a layout pending is first given the frames that draw it, as a finger taps what the screen shows.
     */
    private static void reachable(View view) {
        if (view == null) {
            throw new AssertionError("no view to tap");
        }
        // a frame at a time (a finger waits for the drawing, no longer)
        for (int frame = 0; frame < 20 && view.isShown() && view.getRootView().isLayoutRequested(); frame++) {
            pass(Duration.ofMillis(16));
        }
        String name = view.toString();
        if (!view.isShown()) {
            throw new AssertionError("a finger can't tap " + name + ": not shown");
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("a finger can't tap " + name + ": " + view.getWidth() + "x" + view.getHeight() + " px");
        }
    }

    private static void awaitNextTap() {
        long wait = lastTap + 350 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastTap = System.currentTimeMillis();
    }

    /** Advances the main thread's clock, as time passing on a device would. */
    public static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Opens the screen that the app last started, with the intent it was started with. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        // the screen's first frame, and what it posted behind it, as on a device
        pass(Duration.ofMillis(100));
        return screen;
    }

    /** The first view under root that shows this text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Fails when an address the backend was sent carries one of the parameters, which belong in a request's body. */
    public static void keptOutOfAddresses(String... names) {
        for (String address : TestApp.server().addresses) {
            for (String name : names) {
                if (address.matches("(?i).*[?&]" + name + "=.*")) {
                    throw new AssertionError(name + " in the address " + address);
                }
            }
        }
    }

    /** The text of every TextView under root that is on screen, one per line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || view.isLaidOut() && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
