/*
 * Answers connectivity questions from ConnectivityManager's active network, runs GET requests and
 * reports changes in network type. Send_http_get moves a request onto a pool thread, builds its
 * URL with withParams and escapeUnsafe, reads the body as UTF-8, checks the result code with
 * isResultOk and hands the outcome to the main thread through post. requestId and cancelled are
 * shared between the pool thread, the main thread and Http_Cancel, so a cancelled request never
 * reaches its callback. registerNetworkStateListen replaces any earlier registration, and
 * onDestory undoes both the delayed start and the receiver.
 */
package com.brarinor.fwapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Connectivity checks and a GET helper. Send_http_get runs the request on the ThreadManager pool
 * and calls back on the main thread.
 */
public class InternetUtils {

    /** Result of Send_http_get, delivered on the main thread. */
    public interface Callback {
        /** ok is true when the body is the server's envelope with result 10000. */
        void onSuccess(String result, boolean ok);

        /**
         * isOnCallback is always false here; ex is whatever the request threw, including the
         * IOException made for HTTP status 400 and above.
         */
        void onError(Throwable ex, boolean isOnCallback);
    }

    public interface NetworkStateListener {
        /**
         * Called on the main thread with the current type: once on registration, then only when
         * the type changes.
         */
        void networkStateChangeCallback(NetworkType type);
    }

    public enum NetworkType {
        WIFI, MOBILE_SIGNAL, NONE
    }

    /**
     * The application context when one is available, so the receiver and this object do not hold
     * the caller's Activity.
     */
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The open connection of the latest request, read by Http_Cancel so it can break off a
     * blocking call.
     */
    private volatile HttpURLConnection connection;
    /**
     * Set by Http_Cancel and cleared by the next Send_http_get; while set, post drops every queued
     * result.
     */
    private volatile boolean cancelled;
    /**
     * Generation counter: each request records it at start, and its result is delivered only if
     * the value still matches, so Http_Cancel's increment voids every earlier request.
     */
    private volatile int requestId;
    private BroadcastReceiver networkReceiver;
    private Runnable pendingRegister;
    /**
     * The last type passed to the listener, null before the first report so that report always
     * goes out.
     */
    private NetworkType lastReported;

    public InternetUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both read as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when any network is connected. */
    public boolean getNetConnect() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** True when the connected network is Wi-Fi. */
    public boolean getWifiConnect() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private NetworkType networkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        // Any connected type other than Wi-Fi, e.g. Ethernet, counts as MOBILE_SIGNAL.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE_SIGNAL;
    }

    /**
     * GET url with params appended as query parameters (params may be null). useCaches is handed to
     * the connection: whether the response may come from an installed HTTP cache.
     */
    public void Send_http_get(final String url, final Map<String, String> params, final Callback callback,
                              final boolean useCaches) {
        // Clears an earlier cancel so this request's results get posted; older requests voided by
        // Http_Cancel are still stopped by the id check.
        cancelled = false;
        // Captures the generation; requestId is not incremented here, so two requests sent without
        // a cancel between them share a value and both deliver.
        final int id = requestId;
        ThreadManager.getPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(withParams(url, params)).openConnection();
                    // Published before the blocking calls so Http_Cancel can disconnect it
                    // mid-request.
                    connection = conn;
                    // 15 s for connecting, and 15 s for each wait on incoming data.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setUseCaches(useCaches);
                    // getResponseCode sends the request and blocks until the status line arrives.
                    int code = conn.getResponseCode();
                    // Error statuses go to onError instead of onSuccess, and no body is read for
                    // them.
                    if (code >= 400) {
                        throw new IOException("HTTP " + code + " for " + url);
                    }
                    final String body = read(conn.getInputStream());
                    // Parsed on the pool thread so the main thread only runs the callback.
                    final boolean ok = isResultOk(body);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // A request voided by Http_Cancel after it started fails this test,
                            // and its result is dropped.
                            if (id == requestId) {
                                callback.onSuccess(body, ok);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, including a malformed URL, a timeout, an HTTP error or the
                    // exception a disconnect from Http_Cancel causes, lands here; the id check
                    // keeps a cancelled request silent.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (id == requestId) {
                                callback.onError(e, false);
                            }
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // Clears the shared field only if a newer request has not already replaced it.
                    if (connection == conn) {
                        connection = null;
                    }
                }
            }
        });
    }

    /** Cancels the request in flight; no callback follows for it. */
    public void Http_Cancel() {
        // Also blocks results already queued on the main thread before the increment below.
        cancelled = true;
        requestId++;
        HttpURLConnection conn = connection;
        if (conn != null) {
            // Disconnecting from this thread makes the pool thread's blocking call throw, which
            // ends the request early; the id check then drops its onError.
            conn.disconnect();
        }
    }

    /**
     * Runs task on the main thread unless a cancel has happened by the time it gets there.
     */
    private void post(final Runnable task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    task.run();
                }
            }
        });
    }

    private static String withParams(String url, Map<String, String> params) throws IOException {
        if (params == null || params.isEmpty()) {
            return escapeUnsafe(url);
        }
        StringBuilder sb = new StringBuilder(escapeUnsafe(url));
        // If url already contains '?', pairs are joined with '&' instead, e.g. "x?a=1" plus b=2
        // gives "x?a=1&b=2".
        if (url.indexOf('?') < 0) {
            sb.append('?');
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                // A null value skips the whole pair, key included.
                continue;
            }
            // Adds a separator only when the last char is not already '?' or '&', so a url ending
            // in either gets none.
            if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /** Percent-encodes (as UTF-8) the spaces and non-ASCII characters callers leave in a URL. */
    private static String escapeUnsafe(String url) throws IOException {
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Printable ASCII 0x21 to 0x7E is kept, including '%', '?' and '&', so parts that are
            // already encoded stay as they are; space, control chars and everything above 0x7E are
            // encoded.
            if (c > ' ' && c < 0x7f) {
                sb.append(c);
            } else {
                // A surrogate pair is encoded together as one code point, giving four %XX bytes.
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                for (byte b : url.substring(i, end).getBytes("UTF-8")) {
                    // b & 0xff turns the signed byte into 0 to 255, so e.g. byte -28 prints as E4.
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
                // Skips past the chars just encoded; the loop's i++ then moves on from end - 1.
                i = end - 1;
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole body is decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Closed even when a read throws.
            in.close();
        }
    }

    private static boolean isResultOk(String body) {
        try {
            // JSONObject rejects text that starts with a byte order mark, so the mark is dropped
            // first.
            String json = body.startsWith("\uFEFF") ? body.substring(1) : body;
            // A missing or non-numeric result reads as 0, so it counts as not ok.
            return new JSONObject(json).optInt("result") == 10000;
        } catch (Exception e) {
            // A body that is not a JSON object gives false rather than an error; onSuccess still
            // receives the body.
            return false;
        }
    }

    /**
     * After delayMillis, reports the network type to listener, then again each time it changes,
     * until onDestory.
     */
    public void registerNetworkStateListen(final NetworkStateListener listener, int delayMillis) {
        // Drops any earlier pending or active registration first, so at most one receiver per
        // instance is registered.
        onDestory();
        pendingRegister = new Runnable() {
            @Override
            public void run() {
                pendingRegister = null;
                // Reset so the first report after registering always reaches the listener.
                lastReported = null;
                networkReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        report(listener);
                    }
                };
                context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                // Reports at once instead of waiting for the first broadcast.
                report(listener);
            }
        };
        // Kept in pendingRegister so onDestory can cancel it before it runs.
        mainHandler.postDelayed(pendingRegister, delayMillis);
    }

    private void report(NetworkStateListener listener) {
        NetworkType type = networkType();
        // The sticky connectivity broadcast repeats the state just reported; only changes go out.
        if (type != lastReported) {
            lastReported = type;
            listener.networkStateChangeCallback(type);
        }
    }

    /** Stops the network state reports. */
    public void onDestory() {
        if (pendingRegister != null) {
            mainHandler.removeCallbacks(pendingRegister);
            pendingRegister = null;
        }
        if (networkReceiver != null) {
            // Cleared after unregistering so a second onDestory does not unregister again, which
            // the platform rejects with IllegalArgumentException.
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }
}
