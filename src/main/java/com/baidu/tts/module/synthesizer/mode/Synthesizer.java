/*
 * Contract shared by AbstractSynthesizer and every SynthesizerMode: Lifecycle calls plus
 * synthesize, listener and engine wiring, parameter passing, and resource and model calls that
 * return an int.
 */
package com.baidu.tts.module.synthesizer.mode;

import com.baidu.tts.lifecycle.Lifecycle;
import com.baidu.tts.model.CustomResource;
import com.baidu.tts.model.ModelSpec;
import com.baidu.tts.model.Utterance;
import com.baidu.tts.module.synthesizer.SynthesizeListener;
import com.baidu.tts.module.synthesizer.engine.SynthesisEngine;

/**
 * setParam is generic, so any object type is accepted per call; SynthesizerMode passes it to
 * proxy.doSetParam unchanged.
 */
public interface Synthesizer extends Lifecycle {

    /**
     * 合成模型的动作
     * 
     */
    public void synthesize(Utterance utterance);

    /**
     * 添加合成事件的监听
     * 
     */
    public void addSynthesizeListener(SynthesizeListener listener);

    /**
     * 设置引擎
     * 
     */
    public void setSynthesizeEngine(SynthesisEngine engine);

    /**
     * 设置参数
     * 
     */
    public <T> void setParam(T params);

    /**
     * 设置自定义资源
     * 
     */
    public int loadCustomResource(CustomResource customResource);

    /**
     * 释放自定义资源
     * 
     */
    public int freeCustomResource(CustomResource customResource);

    /**
     * 加载模型
     */
    public int loadModel(ModelSpec spec);

}
