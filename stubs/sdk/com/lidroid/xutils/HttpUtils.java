/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: written from the
 * app's callers. send/download return at once; the request runs on a background thread through the JDK's
 * HttpURLConnection (see HttpHandler) and the RequestCallBack is called on the main thread: the body as
 * text in ResponseInfo.result, or onFailure on a transport error or an HTTP status of 300 and above.
 * There is no response cache: every request goes to the network, which is what the app asks for
 * (it sets the cache expiry to 0 wherever it sets it), so configDefaultHttpCacheExpiry only keeps the value.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    /**
     * A cached pool starts a new daemon thread whenever none is idle, so every request runs at
     * once with no upper bound; xUtils 2 instead queues requests on a small fixed pool that
     * configRequestThreadPoolSize can resize.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private int connectTimeout = 15 * 1000;
    private int soTimeout = 15 * 1000;
    private int retryCount = 3;
    private String responseTextCharset = "UTF-8";
    private long defaultHttpCacheExpiry;

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        this.connectTimeout = connTimeout;
    }

    /** Kept only: there is no cache (see the top of this file). */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        this.defaultHttpCacheExpiry = expiry;
        return this;
    }

    /** Charset of the text answer when the server names none in its Content-Type. */
    public HttpUtils configResponseTextCharset(String charSet) {
        if (charSet != null && charSet.length() > 0) {
            this.responseTextCharset = charSet;
        }
        return this;
    }

    /** Read timeout. */
    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    /** Connect timeout. */
    public HttpUtils configTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    /** How often a GET is tried again after a transport error (not after a timeout or an HTTP error). */
    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return start(new HttpHandler<T>(method, url, params, null, responseTextCharset,
                connectTimeout, soTimeout, retryCount, callBack));
    }

    /** GETs url into the file target; onSuccess gets that File as result. */
    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, new File(target), responseTextCharset,
                connectTimeout, soTimeout, retryCount, callBack));
    }

    private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
        EXECUTOR.execute(handler);
        return handler;
    }
}
