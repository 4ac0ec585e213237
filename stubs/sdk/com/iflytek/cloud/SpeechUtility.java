/*
 * Stand-in for iFlytek's SpeechUtility (com.iflytek.cloud), which no registry serves. The speech
 * service is a device and a server that are not here, so there is nothing to connect: every
 * recognition hears nothing (see SpeechRecognizer and ui.RecognizerDialog).
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    /** params is the app's "appid=..." setting, which only the missing server would check. */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
