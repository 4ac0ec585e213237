/*
 * Base of the state objects a SynthesizerProxy switches between. Each mode holds the proxy, does
 * real work through its do* methods, and changes the proxy's current mode with setTarget. Engine,
 * listener and parameter calls always forward to the proxy in any mode. Resource and model calls
 * return 0, and lifecycle, finish and synthesize do nothing unless a subclass overrides them, so a
 * call a state does not support is silently ignored.
 */
package com.baidu.tts.module.synthesizer.mode;

import com.baidu.tts.model.CustomResource;
import com.baidu.tts.model.ModelSpec;
import com.baidu.tts.model.Utterance;
import com.baidu.tts.module.synthesizer.SynthesizeListener;
import com.baidu.tts.module.synthesizer.engine.SynthesisEngine;

public abstract class SynthesizerMode implements Synthesizer {

    /**
     * Set only in the constructor; every subclass reaches the proxy through this field.
     */
    protected SynthesizerProxy proxy;

    public SynthesizerMode(SynthesizerProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * After this call proxy.getMode returns target. Offline and Online modes compare against it to
     * decide whether to re-dispatch.
     */
    public void setTarget(SynthesizerMode target) {
        proxy.setMode(target);
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.Synthesizer#setSynthesizeEngine(com.baidu.tts.module.synthesizer.engine.SynthesisEngine)
     */
    @Override
    public void setSynthesizeEngine(SynthesisEngine engine) {
        // Forwarded in every mode, so the engine can be set whatever state the proxy is in.
        proxy.doSetEngine(engine);
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.Synthesizer#addSynthesizeListener(com.baidu.tts.module.synthesizer.SynthesizeListener)
     */
    @Override
    public void addSynthesizeListener(SynthesizeListener listener) {
        proxy.doAddListener(listener);
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.Synthesizer#setParam(java.lang.Object)
     */
    @Override
    public <T> void setParam(T param) {
        proxy.doSetParam(param);
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.Synthesizer#loadCustomResource(com.baidu.tts.model.CustomResource)
     */
    @Override
    public int loadCustomResource(CustomResource customResource) {
        // Default success value 0 for modes that do not override it; ErrorSynthesizer overrides it
        // to return -1.
        return 0;
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.Synthesizer#freeCustomResource(com.baidu.tts.model.CustomResource)
     */
    @Override
    public int freeCustomResource(CustomResource customResource) {
        return 0;
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.Synthesizer#loadModel(com.baidu.tts.model.ModelSpec)
     */
    @Override
    public int loadModel(ModelSpec spec) {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.tts.lifecycle.Lifecycle#create()
     */
    @Override
    public void create() {
    }

    /**
     * Not part of Synthesizer or Lifecycle. OnlineSynthesizer overrides it and calls it from its
     * own synthesize.
     */
    public void finish() {
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.Synthesizer#synthesize(com.baidu.tts.model.Utterance)
     */
    @Override
    public void synthesize(Utterance utterance) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.tts.lifecycle.Lifecycle#resume()
     */
    @Override
    public void resume() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.tts.lifecycle.Lifecycle#pause()
     */
    @Override
    public void pause() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.tts.lifecycle.Lifecycle#stop()
     */
    @Override
    public void stop() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.tts.lifecycle.Lifecycle#destroy()
     */
    @Override
    public void destroy() {
    }

}
