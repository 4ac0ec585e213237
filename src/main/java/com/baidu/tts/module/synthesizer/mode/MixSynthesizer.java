/*
 * Mode in which synthesize goes straight to proxy.doSynthesize. pause moves the proxy to its
 * paused mode, and stop moves it to its created mode. destroy stops, destroys, then moves to the
 * uninitialized mode; create and resume keep the inherited empty bodies.
 */
package com.baidu.tts.module.synthesizer.mode;

import com.baidu.tts.model.Utterance;

public class MixSynthesizer extends SynthesizerMode {

    public MixSynthesizer(SynthesizerProxy proxy) {
        super(proxy);
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.SynthesizerMode#pause()
     */
    @Override
    public void pause() {
        proxy.doPause();
        this.setTarget(proxy.getPausedMode());
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.SynthesizerMode#stop()
     */
    @Override
    public void stop() {
        proxy.doStop();
        this.setTarget(proxy.getCreatedMode());
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.SynthesizerMode#destroy()
     */
    @Override
    public void destroy() {
        // doStop runs before doDestroy, the same order OfflineSynthesizer uses.
        proxy.doStop();
        proxy.doDestroy();
        this.setTarget(proxy.getUninitializedMode());

    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.SynthesizerMode#synthesize(com.baidu.tts.model.Utterance)
     */
    @Override
    public void synthesize(Utterance utterance) {
        proxy.doSynthesize(utterance);
    }
}
