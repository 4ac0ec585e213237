/*
 * Wraps one TextToSpeech engine that InitTTS creates lazily with the application context. The
 * engine starts asynchronously and onInit sets ready, so text passed to playTTSText before then is
 * dropped, not queued. lastText keeps the latest text so that pauseTTS can hand it to resumeTTS.
 * releaseTTSPlayer shuts the engine down, and the next InitTTS or playTTSText then creates a new
 * one.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * The navigation voice: speaks the guidance texts with the device's text-to-speech engine.
 * getTTSState answers 1 when idle and 2 while speaking. A paused text is spoken again from its
 * start on resume.
 */
public class TTS implements TextToSpeech.OnInitListener {
    private static final int STATE_IDLE = 1;
    private static final int STATE_PLAYING = 2;

    private final Context context;
    private TextToSpeech textToSpeech;
    private boolean ready;
    private String pausedText;
    private String lastText;

    public TTS(Context context) {
        // The application context keeps the engine from holding on to an Activity; the fallback
        // covers a context that returns none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void InitTTS() {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(context, this);
        }
    }

    @Override
    public void onInit(int status) {
        // Any status other than SUCCESS leaves ready false, and every later playTTSText is
        // silently skipped until a new engine is made.
        ready = status == TextToSpeech.SUCCESS;
        if (ready) {
            textToSpeech.setLanguage(Locale.CHINA);
        }
    }

    /**
     * @param text     what to say
     * @param bPreempt 1 to interrupt what is being said, otherwise queued after it
     */
    public void playTTSText(String text, int bPreempt) {
        InitTTS();
        // Recorded even when the engine is not ready or the text is null, and any pending resume
        // is cleared by a new text.
        lastText = text;
        pausedText = null;
        if (ready && text != null) {
            // The current time serves as the utterance id; no progress listener is set here, so
            // that id is not read back.
            textToSpeech.speak(text, bPreempt == 1 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD,
                    null, String.valueOf(System.currentTimeMillis()));
        }
    }

    public void pauseTTS() {
        // Only a pause during speech arms resume; pausing while idle keeps nothing.
        if (textToSpeech != null && textToSpeech.isSpeaking()) {
            pausedText = lastText;
            textToSpeech.stop();
        }
    }

    public void resumeTTS() {
        if (pausedText != null) {
            playTTSText(pausedText, 1);
        }
    }

    public void stopTTS() {
        pausedText = null;
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    public void releaseTTSPlayer() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        ready = false;
    }

    public int getTTSState() {
        return textToSpeech != null && textToSpeech.isSpeaking() ? STATE_PLAYING : STATE_IDLE;
    }
}
