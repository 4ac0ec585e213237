/*
 * Mode whose finish runs proxy.doStart and moves to the running mode. synthesize calls finish and
 * then re-sends the utterance through the proxy to the new mode. Unlike Offline and Mix, destroy
 * calls doDestroy without doStop first.
 */
package com.baidu.tts.module.synthesizer.mode;

import com.baidu.tts.model.Utterance;

public class OnlineSynthesizer extends SynthesizerMode {

    public OnlineSynthesizer(SynthesizerProxy proxy) {
        super(proxy);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.tts.module.synthesizer.mode.SynthesizerMode#finish()
     */
    @Override
    public void finish() {
        proxy.doStart();
        this.setTarget(proxy.getRunningMode());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.tts.module.synthesizer.mode.SynthesizerMode#destroy()
     */
    @Override
    public void destroy() {
        proxy.doDestroy();
        this.setTarget(proxy.getUninitializedMode());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.tts.module.synthesizer.mode.SynthesizerMode#synthesize(com.baidu.tts.model.Utterance)
     */
    @Override
    public void synthesize(Utterance utterance) {
        // Same re-dispatch pattern as OfflineSynthesizer: after finish changes the mode, the new
        // mode handles the utterance. The identity check stops recursion if the mode did not
        // change.
        finish();
        if (proxy.getMode() != this) {
            proxy.synthesize(utterance);
        }
    }
}
