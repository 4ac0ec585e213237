/*
 * Mode that refuses work until created. synthesize and the resource and model calls raise an
 * OFFLINE_ENGINE_UNINITIALIZED error through proxy.notifySynError, and the three int methods
 * return -1. create runs proxy.doCreate and then switches the proxy to its created mode. The other
 * lifecycle calls keep SynthesizerMode's empty bodies.
 */
package com.baidu.tts.module.synthesizer.mode;

import com.baidu.tts.constants.TextCheckResult;
import com.baidu.tts.core.error.ErrorFactory;
import com.baidu.tts.model.CustomResource;
import com.baidu.tts.model.ModelSpec;
import com.baidu.tts.model.TtsInfo;
import com.baidu.tts.model.Utterance;

public class ErrorSynthesizer extends SynthesizerMode {

    public ErrorSynthesizer(SynthesizerProxy proxy) {
        super(proxy);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.tts.module.synthesizer.mode.SynthesizerMode#create()
     */
    @Override
    public void create() {
        proxy.doCreate();
        // The switch happens only after doCreate returns, so the created mode is never current
        // before creation has run.
        this.setTarget(proxy.getCreatedMode());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.tts.module.synthesizer.mode.SynthesizerMode#synthesize(com.baidu.tts.model.Utterance)
     */
    @Override
    public void synthesize(Utterance utterance) {
        // fromUtterance keeps the utterance's details in the error event; the resource and model
        // paths have no utterance, so they send a blank TtsInfo.
        noticeEngineUninitialized(TtsInfo.fromUtterance(utterance));
    }

    @Override
    public int loadCustomResource(CustomResource customResource) {
        noticeEngineUninitialized(new TtsInfo());
        return -1;
    }

    @Override
    public int freeCustomResource(CustomResource customResource) {
        noticeEngineUninitialized(new TtsInfo());
        return -1;
    }

    @Override
    public int loadModel(ModelSpec spec) {
        noticeEngineUninitialized(new TtsInfo());
        return -1;
    }

    private void noticeEngineUninitialized(TtsInfo ttsInfo) {
        // The error object is attached before notifying, so every listener's onError sees it.
        ttsInfo.setError(ErrorFactory.getInstance().createError(TextCheckResult.OFFLINE_ENGINE_UNINITIALIZED));
        proxy.notifySynError(ttsInfo);
    }

}
