/*
 * Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils), which no registry serves: written from the
 * app's callers, which read only the public field result (the body as text, or the downloaded File).
 */
package com.lidroid.xutils.http;

/**
 * xUtils 2's ResponseInfo also carries the status code, headers and resultFormCache.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
