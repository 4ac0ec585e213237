/*
 * Stand-in for iFlytek's InitListener, which no registry serves: told the engine start code
 * (0 = ready).
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
