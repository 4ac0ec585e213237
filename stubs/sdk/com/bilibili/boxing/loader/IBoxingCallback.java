/*
 * Stand-in for boxing's IBoxingCallback, which no registry serves: told whether a full-size image
 * was drawn.
 */
package com.bilibili.boxing.loader;

public interface IBoxingCallback {

    void onSuccess();

    void onFail(Throwable t);
}
