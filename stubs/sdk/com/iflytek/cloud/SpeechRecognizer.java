/*
 * Stand-in for iFlytek's SpeechRecognizer, which no registry serves. There is no microphone
 * engine or recognition server here: the engine reports ready (onInit 0), parameters are kept,
 * and the words a run or test says with say(...) are what the next listening session (this one's
 * or RecognizerDialog's) hears: they come back as the recognizer's JSON results (the words, then
 * the closing empty result). A session with nothing said begins, ends and answers as a recognition
 * that heard nothing (onError with SpeechError.NO_SPEECH). All on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private static volatile String spoken;

    private final Map<String, String> parameters = new HashMap<String, String>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /** A null value drops that key; the key "params" with null drops them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** The words the person says into the microphone for the next listening session. */
    public static void say(String words) {
        spoken = words;
    }

    /** What the next session (this one's or RecognizerDialog's) hears, as result texts (the words, then the last empty one), or null. */
    public static String[] hear() {
        String words = spoken;
        spoken = null;
        if (words == null || words.isEmpty()) {
            return null;
        }
        return new String[]{"{\"sn\":1,\"ls\":false,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\""
                + words.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}]}]}", "{\"sn\":2,\"ls\":true,\"ws\":[]}"};
    }

    public int startListening(final RecognizerListener listener) {
        final String[] results = hear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Begin and end come at once here, with no onVolumeChanged calls, while the SDK
                // reports the volume as it records.
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                if (results == null) {
                    listener.onError(new SpeechError(SpeechError.NO_SPEECH, "no speech heard"));
                    return;
                }
                for (int i = 0; i < results.length; i++) {
                    listener.onResult(new RecognizerResult(results[i]), i == results.length - 1);
                }
            }
        });
        // This is always 0 here, while the SDK returns a nonzero error code when listening cannot
        // start.
        return 0;
    }
}
