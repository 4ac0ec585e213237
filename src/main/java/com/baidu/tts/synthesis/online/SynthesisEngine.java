package com.baidu.tts.synthesis.online;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.model.Utterance;
import com.baidu.tts.module.synthesizer.SynthesizeListener;

/**
 * 抽象的合成引擎
 *
 */
public interface SynthesisEngine {

    /**
     * 启动引擎
     *
     * @return 成功时，返回null
     */
    public TtsError start();

    /**
     * 设置引擎的参数
     */
    public <T> void setParams(T params);

    /**
     * 增加自己的listener
     */
    public void setListener(SynthesizeListener listener);


    /**
     * 合成
     */
    public TtsError synthesize(Utterance utterance);

    /**
     * 停止合成
     *
     * @return 成功时，返回null
     */
    public TtsError stop();
}
