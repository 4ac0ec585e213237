/*
 * Callback with one method that hands a result back as a plain Object.
 */
package com.brarinor.fwapp.utils;

public interface ICallbackResult {
    void OnBackResult(Object o);
}
