/*
 * Process-wide singleton facade that forwards every call to one ITts built by TtsFactory.makeProxy
 * when the instance is constructed. The text overloads of speak and synthesize package text and id
 * into an Utterance from Utterance.obtain, then go through the Utterance overloads. Those
 * overloads stamp the action type before forwarding, so the ITts can tell the two actions apart.
 * destroy tears down the wrapped ITts and clears the singleton, so the next getInstance builds a
 * fresh proxy and a fresh ITts.
 */
package com.baidu.tts.aop.tts;

import android.content.Context;

import com.baidu.tts.answer.auth.AuthInfo;
import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.constants.ActionType;
import com.baidu.tts.constants.ParamKey;
import com.baidu.tts.constants.TtsMode;
import com.baidu.tts.model.CustomResource;
import com.baidu.tts.model.ModelSpec;
import com.baidu.tts.model.SynthesizerParams;
import com.baidu.tts.model.Utterance;

public class TtsProxy {

    /**
     * Fixed for the life of this instance; a new ITts comes only from a new TtsProxy after
     * destroy.
     */
    private ITts tts;

    private TtsProxy() {
        tts = createTts();
    }

    private ITts createTts() {
        TtsFactory ttsFactory = new TtsFactory();
        return ttsFactory.makeProxy();
    }

    private static volatile TtsProxy instance = null;

    /**
     * Double-checked locking: the volatile field keeps other threads from seeing a partly
     * constructed instance, and the second null check inside the lock stops two racing threads
     * from both constructing one.
     */
    public static TtsProxy getInstance() {
        if (instance == null) {
            synchronized (TtsProxy.class) {
                if (instance == null) {
                    instance = new TtsProxy();
                }
            }
        }

        return instance;
    }

    
    public void setTtsListener(TtsListener listener) {
        tts.setTtsListener(listener);
    }
    
    public void setContext(Context context) {
        tts.setContext(context);
    }

    public void setMode(TtsMode mode) {
        tts.setMode(mode);
    }

    public void create() {
        tts.create();
    }

    public void resume() {
        tts.resume();
    }

    public void pause() {
        tts.pause();
    }

    public void stop() {
        tts.stop();
    }

    public void destroy() {
        tts.destroy();
        // Callers that kept the old reference still point at the destroyed ITts; only getInstance
        // gives them a new one.
        instance = null;
    }

    public AuthInfo auth(TtsMode mode) {
        return tts.auth(mode);
    }

    public void setParam(ParamKey key, String value) {
        tts.setParam(key, value);
    }

    public void speak(String text, String utteranceId) {
        Utterance utterance = Utterance.obtain();
        utterance.setText(text);
        utterance.setUtteranceId(utteranceId);
        speak(utterance);
    }

    public void speak(Utterance utterance) {
        // Both speak overloads pass through here, so the SPEAK action type is always set before
        // the utterance reaches the ITts.
        utterance.setActionType(ActionType.SPEAK);
        tts.speak(utterance);
    }

    public void synthesize(String text, String utteranceId) {               
        Utterance utterance = Utterance.obtain();
        utterance.setText(text);
        utterance.setUtteranceId(utteranceId);
        synthesize(utterance);
    }

    public void synthesize(Utterance utterance) {
        // Same as speak, but marks the utterance as SYNTHESIZE.
        utterance.setActionType(ActionType.SYNTHESIZE);
        tts.synthesize(utterance);
    }
    
    public SynthesizerParams getTtsParams() {
        return tts.getTtsParams();
    }
    
    public int loadCustomResource(CustomResource customResource) {
        return tts.loadCustomResource(customResource);
    }
    
    public int freeCustomResource(CustomResource customResource) {
        return tts.freeCustomResource(customResource);
    }

    /**
     * 加载模型
     */
    public int loadModel(ModelSpec modelSpec) {
        return tts.loadModel(modelSpec);
    }

}
