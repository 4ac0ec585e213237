/*
 * Stand-in for xUtils 2's HttpHandler (com.lidroid.xutils), which no registry serves: written from the
 * app's callers. One request, run by HttpUtils on a background thread with the JDK's HttpURLConnection;
 * every RequestCallBack call is posted to the main looper. getState/cancel are what the app's base
 * classes use; after cancel() no further callback is delivered.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final File target;
    private final String charset;
    private final int connectTimeout;
    private final int readTimeout;
    private final int retryCount;
    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile State state = State.WAITING;
    private volatile HttpURLConnection connection;

    /**
     * target: the file a download writes (the result is then that File); null for a text answer.
     * retryCount: how often a GET is tried again after a transport error other than a timeout.
     */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, File target, String charset,
                       int connectTimeout, int readTimeout, int retryCount, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.charset = charset;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryCount = retryCount;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public void cancel() {
        synchronized (this) {
            if (state == State.SUCCESS || state == State.FAILURE || state == State.CANCELLED) {
                return;
            }
            state = State.CANCELLED;
        }
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    public void run() {
        if (!advance(State.STARTED)) {
            return;
        }
        post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        for (int attempt = 0; ; attempt++) {
            try {
                final T result = perform();
                post(new Runnable() {
                    public void run() {
                        advance(State.SUCCESS);
                        callBack.onSuccess(new ResponseInfo<T>(result));
                    }
                });
                return;
            } catch (HttpException e) {
                fail(e);
                return;
            } catch (IOException e) {
                if (state == State.CANCELLED) {
                    return;
                }
                if (method == HttpRequest.HttpMethod.GET && attempt < retryCount && !(e instanceof SocketTimeoutException)) {
                    continue;
                }
                fail(new HttpException(e));
                return;
            }
        }
    }

    private void fail(final HttpException e) {
        post(new Runnable() {
            public void run() {
                advance(State.FAILURE);
                callBack.onFailure(e, e.getMessage());
            }
        });
    }

    /** Moves to the given state unless the request was cancelled; false if it was. */
    private synchronized boolean advance(State next) {
        if (state == State.CANCELLED) {
            return false;
        }
        state = next;
        return true;
    }

    /** Posts to the main thread; nothing is delivered once the request was cancelled. */
    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (state != State.CANCELLED) {
                    r.run();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private T perform() throws IOException, HttpException {
        HttpURLConnection c = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
        connection = c;
        try {
            c.setConnectTimeout(connectTimeout);
            c.setReadTimeout(readTimeout);
            c.setRequestMethod(method.name());
            if (method != HttpRequest.HttpMethod.GET) {
                byte[] body = params != null && params.hasBody() ? params.body() : new byte[0];
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(body.length);
                if (body.length > 0) {
                    c.setRequestProperty("Content-Type", params.contentType());
                    final long total = body.length;
                    post(new Runnable() {
                        public void run() {
                            callBack.onLoading(total, 0, true);
                        }
                    });
                }
                OutputStream out = c.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = c.getResponseCode();
            // HttpURLConnection follows redirects only within one protocol, so a 3xx that arrives
            // here, such as http to https, fails; xUtils 2 handles 301 and 302 itself.
            if (status >= 300) {
                String reason = c.getResponseMessage();
                throw new HttpException(status, reason != null ? reason : "HTTP " + status);
            }
            advance(State.LOADING);
            InputStream in = c.getInputStream();
            try {
                if (target != null) {
                    File parent = target.getAbsoluteFile().getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    OutputStream out = new FileOutputStream(target);
                    try {
                        copy(in, out);
                    } finally {
                        out.close();
                    }
                    return (T) target;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(in, bytes);
                return (T) new String(bytes.toByteArray(), charsetOf(c.getContentType()));
            } finally {
                in.close();
            }
        } finally {
            c.disconnect();
        }
    }

    private String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return charset;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    /**
     * The app appends user text to URLs unencoded (Chinese, spaces ...): percent-encode, as UTF-8,
     * every character that may not stand in a URL, and leave the rest (including existing %xx) as is.
     */
    static String encodeUrl(String url) throws IOException {
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); ) {
            int cp = url.codePointAt(i);
            i += Character.charCount(cp);
            if (cp > 0x20 && cp < 0x7f && "\"<>\\^`{|}".indexOf(cp) < 0) {
                sb.append((char) cp);
            } else {
                for (byte b : new String(Character.toChars(cp)).getBytes("UTF-8")) {
                    sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
                            .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
                }
            }
        }
        return sb.toString();
    }
}
