/*
 * Base for synthesis engines. It keeps one listener and supplies do-nothing start, stop,
 * synthesize and setParams that return null, which the interface treats as success, so subclasses
 * override only what they need and pass results on through notifyListener.
 */
package com.baidu.tts.synthesis.online;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.model.SynthesizeResult;
import com.baidu.tts.model.Utterance;
import com.baidu.tts.module.synthesizer.SynthesizeListener;

/**
 * SynthesisEngine 的抽象实现
 */
public abstract class AbstractSynthesizer implements SynthesisEngine {
    protected SynthesizeListener listener;

    @Override
    public void setListener(SynthesizeListener listener) {
        this.listener = listener;
    }

    @Override
    public TtsError start() {
        return null;
    }

    @Override
    public <T> void setParams(T params) {
    }

    @Override
    public TtsError synthesize(Utterance utterance) {
        return null;
    }

    /**
     * Results are dropped without notice while no listener is set.
     */
    protected void notifyListener(SynthesizeResult result) {
        if (this.listener != null) {
            this.listener.onData(result);
        }
    }

    @Override
    public TtsError stop() {
        return null;
    }
}
