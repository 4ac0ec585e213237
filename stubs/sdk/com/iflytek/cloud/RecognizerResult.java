/*
 * Stand-in for iFlytek's RecognizerResult, which no registry serves: one result fragment as the
 * JSON text the recognizer sends.
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
