/*
 * Base for a state-pattern synthesizer: every Synthesizer and lifecycle call is forwarded to the
 * current SynthesizerMode in the mode field. Mode objects replace that field through setMode as
 * they change state. It also delivers synthesis events to SynthesizeListeners, stamping each
 * TtsInfo with the matching EventType. Start, data and finish events first block while the
 * lifecycle is paused and are dropped once it is stopped. Stop and error events skip that gate, so
 * they reach listeners in any state.
 */
package com.baidu.tts.module.synthesizer.mode;

import com.baidu.tts.constants.EventType;
import com.baidu.tts.lifecycle.AbstractLifecycle;
import com.baidu.tts.model.CustomResource;
import com.baidu.tts.model.ModelSpec;
import com.baidu.tts.model.TtsInfo;
import com.baidu.tts.model.Utterance;
import com.baidu.tts.module.synthesizer.SynthesizeListener;
import com.baidu.tts.module.synthesizer.engine.SynthesisEngine;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSynthesizer extends AbstractLifecycle implements Synthesizer {

    protected SynthesisEngine engine;

    /**
     * Volatile so a mode switch made on one thread is seen by the next forwarding call on another.
     * It must be set before any forwarding method runs, or those calls throw NullPointerException.
     */
    protected volatile SynthesizerMode mode;
    protected List<SynthesizeListener> listeners = new ArrayList<SynthesizeListener>();

    public SynthesizerMode getMode() {
        return mode;
    }

    public void setMode(SynthesizerMode mode) {
        this.mode = mode;
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.lifecycle.AbstractLifecycle#onCreate()
     */
    @Override
    protected void onCreate() {
        // Lifecycle hooks only delegate; the current mode may switch the proxy to another mode as
        // a side effect. For example, OfflineSynthesizer.resume runs doResume and then moves to
        // the running mode.
        mode.create();
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.lifecycle.AbstractLifecycle#onResume()
     */
    @Override
    protected void onResume() {
        mode.resume();
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.lifecycle.AbstractLifecycle#onPause()
     */
    @Override
    protected void onPause() {
        mode.pause();
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.lifecycle.AbstractLifecycle#onStop()
     */
    @Override
    protected void onStop() {
        mode.stop();
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.lifecycle.AbstractLifecycle#onDestroy()
     */
    @Override
    protected void onDestroy() {
        mode.destroy();
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.Synthesizer#setSynthesizeEngine(com.baidu.tts.module.synthesizer.engine.SynthesisEngine)
     */
    @Override
    public void setSynthesizeEngine(SynthesisEngine engine) {
        // The engine is not kept here; the current mode decides where it goes, and SynthesizerMode
        // passes it to proxy.doSetEngine.
        mode.setSynthesizeEngine(engine);
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.Synthesizer#addSynthesizeListener(com.baidu.tts.module.synthesizer.SynthesizeListener)
     */
    @Override
    public void addSynthesizeListener(SynthesizeListener listener) {
        mode.addSynthesizeListener(listener);
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.Synthesizer#setParam(java.lang.Object)
     */
    @Override
    public void setParam(Object params) {
        mode.setParam(params);
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.Synthesizer#synthesize(com.baidu.tts.model.Utterance)
     */
    @Override
    public void synthesize(Utterance utterance) {
        // The result depends on the current mode. ErrorSynthesizer reports an error,
        // MixSynthesizer calls doSynthesize, and Offline and Online modes change state first and
        // then re-dispatch.
        mode.synthesize(utterance);
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.Synthesizer#loadCustomResource(com.baidu.tts.model.CustomResource)
     */
    @Override
    public int loadCustomResource(CustomResource customResource) {
        return mode.loadCustomResource(customResource);
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.Synthesizer#freeCustomResource(com.baidu.tts.model.CustomResource)
     */
    @Override
    public int freeCustomResource(CustomResource customResource) {
        return mode.freeCustomResource(customResource);
    }

    /* (non-Javadoc)
     * @see com.baidu.tts.module.synthesizer.mode.Synthesizer#loadModel(com.baidu.tts.model.ModelSpec)
     */
    @Override
    public int loadModel(ModelSpec spec) {
        return mode.loadModel(spec);
    }

    /**
     * Package-private so mode classes here can raise events. A null ttsInfo is replaced with an
     * empty one, so listeners never receive null.
     */
    void notifySynStart(TtsInfo ttsInfo) {
        if (!isAvailable()) {
            return;
        }
        if (ttsInfo == null) {
            ttsInfo = new TtsInfo();
        }
        // Overwrites the event type on the caller's object, and the same instance goes to every
        // listener, so any change a listener makes is seen by the ones after it.
        ttsInfo.setEventType(EventType.SYN_START);
        if (listeners != null) {
            // Null entries in the list are skipped rather than failing the loop.
            for (SynthesizeListener lis : listeners) {
                if (lis != null) {
                    lis.onStart(ttsInfo);
                }
            }
        }

    }

    /**
     * Runs once per data chunk, so while paused each chunk waits here, and chunks raised after a
     * stop never reach listeners.
     */
    void notifySynData(TtsInfo ttsInfo) {
        if (!isAvailable()) {
            return;
        }
        if (ttsInfo == null) {
            ttsInfo = new TtsInfo();
        }
        ttsInfo.setEventType(EventType.SYN_DATA);
        if (listeners != null) {
            for (SynthesizeListener lis : listeners) {
                if (lis != null) {
                    lis.onData(ttsInfo);
                }
            }
        }
    }

    void notifySynFinish(TtsInfo ttsInfo) {
        if (!isAvailable()) {
            return;
        }
        if (ttsInfo == null) {
            ttsInfo = new TtsInfo();
        }
        ttsInfo.setEventType(EventType.SYN_FINISH);
        if (listeners != null) {
            for (SynthesizeListener lis : listeners) {
                if (lis != null) {
                    lis.onFinish(ttsInfo);
                }
            }
        }
    }

    /**
     * No isAvailable gate: stop must reach listeners even though the lifecycle is already stopped
     * by then.
     */
    void notifySynStop(TtsInfo ttsInfo) {
        if (ttsInfo == null) {
            ttsInfo = new TtsInfo();
        }
        ttsInfo.setEventType(EventType.SYN_STOP);
        if (listeners != null) {
            for (SynthesizeListener lis : listeners) {
                if (lis != null) {
                    lis.onStop(ttsInfo);
                }
            }
        }
    }

    /**
     * Also ungated, so errors are delivered while paused or stopped; ErrorSynthesizer reports
     * through proxy.notifySynError.
     */
    void notifySynError(TtsInfo ttsInfo) {
        if (ttsInfo == null) {
            ttsInfo = new TtsInfo();
        }
        ttsInfo.setEventType(EventType.SYN_ERROR);
        if (listeners != null) {
            for (SynthesizeListener lis : listeners) {
                if (lis != null) {
                    lis.onError(ttsInfo);
                }
            }
        }
    }

    /**
     * Blocks while paused, passing a null Condition to waitWhilePaused. An interrupt goes to
     * handleInterrupt instead of propagating. The result is false only when the lifecycle is
     * stopped afterwards.
     */
    private boolean isAvailable() {
        try {
            this.waitWhilePaused((AbstractLifecycle.Condition) null);
        } catch (InterruptedException e) {
            handleInterrupt();
        }

        if (isStopped()) {
            return false;
        }

        return true;
    }
}
