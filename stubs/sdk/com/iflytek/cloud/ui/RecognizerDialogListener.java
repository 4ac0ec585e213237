/*
 * Stand-in for iFlytek's RecognizerDialogListener, which no registry serves: the results of the
 * dialog's listening session.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
