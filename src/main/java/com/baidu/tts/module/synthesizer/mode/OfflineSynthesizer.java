/*
 * Mode whose resume moves the proxy to its running mode and whose stop moves it to its created
 * mode. destroy runs doStop then doDestroy and ends in the uninitialized mode. synthesize is not
 * handled here; it stops and hands the utterance to whichever mode is then current.
 */
package com.baidu.tts.module.synthesizer.mode;

import com.baidu.tts.model.Utterance;

public class OfflineSynthesizer extends SynthesizerMode {

    public OfflineSynthesizer(SynthesizerProxy proxy) {
        super(proxy);
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.SynthesizerMode#resume()
     */
    @Override
    public void resume() {
        proxy.doResume();
        this.setTarget(proxy.getRunningMode());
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
        proxy.doStop();
        proxy.doDestroy();
        this.setTarget(proxy.getUninitializedMode());

    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.SynthesizerMode#synthesize(com.baidu.tts.model.Utterance)
     */
    @Override
    public void synthesize(Utterance utterance) {
        // stop switches the proxy to its created mode and the utterance is re-sent through
        // proxy.synthesize to that mode. The identity check prevents endless recursion if the
        // created mode is this same object.
        stop();
        if (proxy.getMode() != this) {
            proxy.synthesize(utterance);
        }
    }
}
