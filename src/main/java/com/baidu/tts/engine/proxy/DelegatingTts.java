/*
 * Engine state used after start succeeds. Speech, pause, resume, stop and the custom resource and
 * model calls are passed straight to the host's TtsEngineProxy, and the int results are returned
 * unchanged. Release switches the host back to its router engine before destroying the proxy.
 * After that, calls need a new start to build a fresh proxy.
 */
package com.baidu.tts.engine.proxy;

import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.model.CustomResource;
import com.baidu.tts.model.ModelSpec;
import com.baidu.tts.model.Utterance;

/**
 * 委托给实际运行的引擎
 */
public class DelegatingTts extends BaseTtsProxy {

    public DelegatingTts(SynthesisHost synthesizer) {
        super(synthesizer);
    }

    @Override
    public void speak(Utterance utterance) {
        getSynthesizer().speak(utterance);
    }

    @Override
    public void synthesize(Utterance utterance) {
        getSynthesizer().synthesize(utterance);
    }

    @Override
    public void stop() {
        super.stop();
        getSynthesizer().stop();
    }

    @Override
    public void pause() {
        getSynthesizer().pause();
        super.pause();
    }

    @Override
    public void resume() {
        getSynthesizer().resume();
        super.resume();
    }

    @Override
    public void release() {
        // 恢复为路由器引擎，继续路由
        TtsEngine allToRouter = engine.getRouterEngine();
        setEngine(allToRouter);
        getSynthesizer().destroy();
        super.release();
    }

    @Override
    public void setTtsListener(TtsListener ttsListener) {
        // The listener is stored on the host as well as on the live proxy, so the next start
        // copies the same listener into its new proxy.
        super.setTtsListener(ttsListener);
        getSynthesizer().setTtsListener(ttsListener);
    }

    @Override
    public int loadCustomResource(CustomResource customResource) {
        return getSynthesizer().loadCustomResource(customResource);
    }

    @Override
    public int freeCustomResource(CustomResource customResource) {
        return getSynthesizer().freeCustomResource(customResource);
    }

    @Override
    public int loadModel(ModelSpec modelSpec) {
        return getSynthesizer().loadModel(modelSpec);
    }

}
