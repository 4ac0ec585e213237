package com.baidu.tts.module.synthesizer;

import com.baidu.tts.model.TtsInfo;

/**
 * 语音合成器事件监听接口
 * 
 */
public interface SynthesizeListener {

    /**
     * 合成开始事件
     */
    abstract void onStart(TtsInfo ttsInfo);

    /**
     * 合成结束事件
     */
    abstract void onFinish(TtsInfo ttsInfo);

    /**
     * 合成完成一段语音数据时回调事件
     */
    abstract void onData(TtsInfo ttsInfo);

    /**
     * 合成错误时候回调事件
     */
    abstract void onError(TtsInfo ttsInfo);
    
    /**
     * 合成停止事件
     */
    abstract void onStop(TtsInfo ttsInfo);

}
