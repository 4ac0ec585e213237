/*
 * Stand-in for iFlytek's RecognizerDialog (listening with a dialog), which no registry serves.
 * There is no microphone engine here: show() answers at once, on the main thread, with no dialog
 * left open: with the words said through SpeechRecognizer.say as its results, else as a
 * recognition that heard nothing (onError with SpeechError.NO_SPEECH).
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog {

    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final RecognizerDialogListener l = listener;
        if (l == null) {
            return;
        }
        final String[] results = SpeechRecognizer.hear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (results == null) {
                    l.onError(new SpeechError(SpeechError.NO_SPEECH, "no speech heard"));
                    return;
                }
                for (int i = 0; i < results.length; i++) {
                    l.onResult(new RecognizerResult(results[i]), i == results.length - 1);
                }
            }
        });
    }
}
