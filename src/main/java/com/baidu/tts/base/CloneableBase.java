/*
 * Returns a shallow copy of the object through Object.clone; if cloning is refused, it prints the
 * stack trace and returns null.
 */
package com.baidu.tts.base;

/**
 * 抽象类，方便进行clone
 *
 */

public abstract class CloneableBase<T> implements Duplicable<T> {

    /**
     *
     * 完成所有的克隆工作
     */
    @SuppressWarnings("unchecked")
    public T copy() {
        try {
            return (T) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
