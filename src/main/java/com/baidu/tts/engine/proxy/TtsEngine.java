package com.baidu.tts.engine.proxy;

import com.baidu.tts.aop.tts.ITts;

/**
 * Tts Engine 接口类
 */
public interface TtsEngine extends ITts {

}
