/*
 * Lifecycle-managed engine contract whose speak2, synthesize2, listener, resource and model
 * methods mirror ITts. TtsEngineProxy maps each ITts call onto the matching method here, and the
 * int results are handed back unchanged.
 */
package com.baidu.tts.engine;

import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.lifecycle.Lifecycle;
import com.baidu.tts.model.CustomResource;
import com.baidu.tts.model.ModelSpec;
import com.baidu.tts.model.Utterance;

/**
 * Lifecycle supplies create, resume, pause, stop and destroy, which TtsEngineProxy calls directly.
 */
public interface TtsEngine extends Lifecycle {

    /**
     * 播放
     * 
     */
    public void speak2(Utterance utterance);

    /**
     * 合成
     * 
     */
    public void synthesize2(Utterance utterance);

    /**
     * 设置监听器
     */
    public void setTtsListener2(TtsListener listener);

    /**
     * 装载自定义资源
     * 
     */
    public int loadCustomResource2(CustomResource customResource);

    /**
     * 释放自定义资源
     * 
     */
    public int freeCustomResource2(CustomResource customResource);

    /**
     * 加载模型
     */
    public int loadModel2(ModelSpec modelSpec);

}
