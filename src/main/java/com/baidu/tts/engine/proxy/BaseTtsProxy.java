/*
 * Base class for the engine states a SynthesisHost switches between. Listener and parameter
 * getters forward to the host. Lifecycle, mode, parameter and synthesis methods do nothing here,
 * and auth returns null, so each subclass overrides only the calls it handles. Subclasses change
 * the host's active engine through setEngine and reach the running TtsEngineProxy through
 * getSynthesizer.
 */
package com.baidu.tts.engine.proxy;

import android.content.Context;

import com.baidu.tts.answer.auth.AuthInfo;
import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.constants.ParamKey;
import com.baidu.tts.constants.WorkMode;
import com.baidu.tts.engine.TtsEngineProxy;
import com.baidu.tts.model.SynthesizerParams;
import com.baidu.tts.model.Utterance;

public abstract class BaseTtsProxy implements TtsEngine {

    /**
     * Shared host that owns the listener, params, mode and proxy; every state object reads and
     * writes through it rather than keeping its own copy.
     */
    protected SynthesisHost engine;

    public BaseTtsProxy(SynthesisHost synthesizer) {
        engine = synthesizer;
    }

    @Override
    public void setTtsListener(TtsListener ttsListener) {
        engine.setTtsListener(ttsListener);
    }

    @Override
    public TtsListener getTtsListener() {
        return engine.getTtsListener();
    }

    @Override
    public SynthesizerParams getTtsParams() {
        return engine.getTtsParams();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setContext(Context context) {
    }

    @Override
    public void setParam(ParamKey key, String value) {
    }

    @Override
    public AuthInfo auth(WorkMode mode) {
        return null;
    }

    @Override
    public void setMode(WorkMode mode) {
    }

    @Override
    public void speak(Utterance utterance) {
    }

    @Override
    public void synthesize(Utterance utterance) {
    }


    /**
     * Replaces the host's current engine, so later calls on the host go to the given state instead
     * of this one.
     */
    public void setEngine(TtsEngine synthesizer) {
        engine.setCurrentEngine(synthesizer);
    }

    /**
     * Returns whatever proxy the host currently holds; ModeRouterTts stores one on the host during
     * start, so before that this may not be a running engine.
     */
    protected TtsEngineProxy getSynthesizer() {
        return engine.getTtsEngineProxy();
    }

}
