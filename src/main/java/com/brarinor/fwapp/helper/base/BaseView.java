/*
 * Lets a view of any presenter type T receive its presenter through one setter.
 */
package com.brarinor.fwapp.helper.base;

public interface BaseView<T> {
    /**
     * 设置Presenter
     */
    void setPresenter(T presenter);
}
