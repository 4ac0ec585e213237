/*
 * Defines the one start hook a presenter implements to begin syncing data.
 */
package com.brarinor.fwapp.helper.base;

public interface BasePresenter {
    /**
     * Presenter初始化--开始同步数据
     */
    void onPresenterStart();
}
