package com.brarinor.fwapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;

import com.brarinor.fwapp.server.BackendServer;
import com.brarinor.fwapp.utils.ThreadManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app as the tests and the start class run it (robolectric.properties names it): MyApplication itself, after
 * what the host gives an installed app (a signed package) and the app's own "myIP" setting pointed at the backend
 * replacement, which runs in this JVM on a loopback port.
 */
public class TestApp extends MyApplication {
    private static BackendServer server;

    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start();
        }
        return server;
    }

    @Override
    public void onCreate() {
        // frames come with the passing of time, as on a device: the app's endless animations then can't hold the
        // main thread while a test runs it
        ShadowChoreographer.setPaused(true);
        // the host's native graphics load on this, the main thread, and look up their Java classes (the buffer copy
        // makes them look up the NIO ones): done first from one of the app's background threads, the lookup fails
        // and aborts the run
        Bitmap warm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        new Canvas(warm).drawColor(0);
        warm.copyPixelsToBuffer(ByteBuffer.allocate(4));
        // pictures an earlier test's app loaded are not this app's
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[] {new Signature("308201a2")};
        getSharedPreferences("config", MODE_PRIVATE).edit().putString("myIP", server().getBaseUrl()).commit();
        server().addresses.clear(); // the addresses a test reads are its own app's
        // the market screens call fixed *.example hosts: the JVM's proxy brings them to the backend replacement
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", server().getBaseUrl().substring(server().getBaseUrl().lastIndexOf(':') + 1));
        super.onCreate();
        // the app makes its tables on its background pool, as it starts; a test begins once they stand, as a
        // person's first tap comes after that on a device
        long end = System.currentTimeMillis() + 30000;
        while (!tablesMade() && System.currentTimeMillis() < end) {
            SystemClock.sleep(20);
        }
    }

    /**
     * The test ends: the work the app still has on its background pool (the map tab loads its houses there) and
     * the map's moves end within this test, so none of it reaches the next test's screens.
     */
    @Override
    public void onTerminate() {
        // quiet three times in a row: what the main thread ran meanwhile started no new work
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = working() ? 0 : quiet + 1;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        super.onTerminate();
    }

    /**
     * Whether the app has work on its background pool, or the map a move to make on its own thread (the other
     * threads of the app's run endlessly).
     */
    public static boolean working() {
        try {
            Field field = ThreadManager.ThreadPoolProxy.class.getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(ThreadManager.getPoolProxy());
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                return true;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.brarinor.fwapp.helper.map.MapHelper")) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean tablesMade() {
        SQLiteDatabase db = openOrCreateDatabase(getString(R.string.dbname), MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name = ?",
                new String[] {"radioclicklog"})) {
            return c.moveToFirst();
        }
    }
}
