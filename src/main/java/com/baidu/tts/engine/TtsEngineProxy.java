/*
 * Adapts ITts onto a TtsEngine supplied through setEngine. Lifecycle, speak, synthesize, listener,
 * resource and model calls go straight to the engine's matching methods, and int results come back
 * unchanged. getTtsListener, getTtsParams and auth always return null, and setParam, setMode and
 * setContext ignore their arguments. setEngine must run before any forwarding method, or that call
 * throws NullPointerException.
 */
package com.baidu.tts.engine;

import android.content.Context;

import com.baidu.tts.answer.auth.AuthInfo;
import com.baidu.tts.aop.tts.ITts;
import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.constants.ParamKey;
import com.baidu.tts.constants.TtsMode;
import com.baidu.tts.model.CustomResource;
import com.baidu.tts.model.ModelSpec;
import com.baidu.tts.model.SynthesizerParams;
import com.baidu.tts.model.Utterance;

public class TtsEngineProxy implements ITts {

    /**
     * Null until setEngine is called, and can be replaced at any time.
     */
    private TtsEngine engine;

    public TtsEngineProxy() {
    }

    @Override 
    public void create() {
        engine.create();
    }

    @Override
    public void resume() {
        engine.resume();

    }

    @Override
    public void pause() {
        engine.pause();
    }

    @Override
    public void stop() {
        engine.stop();
    }

    @Override
    public void destroy() {
        engine.destroy();
    }

    @Override
    public void setTtsListener(TtsListener listener) {
        // The listener is handed to the engine and not stored here, so getTtsListener still
        // returns null afterwards.
        engine.setTtsListener2(listener);

    }

    @Override
    public void speak(Utterance utterance) {
        engine.speak2(utterance);
    }

    @Override
    public void synthesize(Utterance utterance) {
        engine.synthesize2(utterance);
    }

    @Override
    public TtsListener getTtsListener() {
        // Always null, whatever was passed to setTtsListener.
        return null;
    }

    @Override
    public SynthesizerParams getTtsParams() {
        return null;
    }

    @Override
    public void setParam(ParamKey key, String value) {
        // 不需要做处理
    }

    @Override
    public AuthInfo auth(TtsMode mode) {
        return null;
    }

    @Override
    public void setMode(TtsMode mode) {
        // 不需要做处理
    }

    @Override
    public void setContext(Context context) {
        // 不需要做处理
    }

    public void setEngine(TtsEngine engine) {
        this.engine = engine;
    }

    @Override
    public int loadCustomResource(CustomResource customResource) {
        return engine.loadCustomResource2(customResource);
    }

    @Override
    public int freeCustomResource(CustomResource customResource) {
        return engine.freeCustomResource2(customResource);
    }

    /**
     * 加载模型
     */
    @Override
    public int loadModel(ModelSpec modelSpec) {
        return engine.loadModel2(modelSpec);
    }
}
