/*
 * Stand-in for xUtils 2's RequestCallBack (com.lidroid.xutils), which no registry serves: written from the
 * app's callers. Every method is called on the main thread, in the order
 * onStart, onLoading (once, as an upload begins), then exactly one of onSuccess / onFailure.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * There is no onCancelled here, unlike xUtils 2, which calls it after cancel.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /** Upload progress: called once with current = 0 as a request body starts to go out. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** error carries the HTTP status (getExceptionCode) or the transport error; msg is its text. */
    public abstract void onFailure(HttpException error, String msg);
}
