/*
 * Lazily created singleton that builds a Synthesizer for a SynthesizerType. It pairs a fresh
 * OnlineEngine, OfflineEngine or MixEngine with a new SynthesizerProxy. Each call returns a new
 * proxy and engine; only the factory itself is shared.
 */
package com.baidu.tts.module.synthesizer;

import com.baidu.tts.constants.SynthesizerType;
import com.baidu.tts.module.synthesizer.engine.MixEngine;
import com.baidu.tts.module.synthesizer.engine.OfflineEngine;
import com.baidu.tts.module.synthesizer.engine.OnlineEngine;
import com.baidu.tts.module.synthesizer.engine.SynthesisEngine;
import com.baidu.tts.module.synthesizer.mode.Synthesizer;
import com.baidu.tts.module.synthesizer.mode.SynthesizerProxy;

public class SynthesizerFactory {

    private SynthesizerFactory() {

    }

    private static volatile SynthesizerFactory instance = null;

    /**
     * Double-checked locking on the volatile field, the same pattern as TtsProxy.getInstance.
     */
    public static SynthesizerFactory getInstance() {
        if (instance == null) {
            synchronized (SynthesizerFactory.class) {
                if (instance == null) {
                    instance = new SynthesizerFactory();
                }
            }
        }

        return instance;
    }

    public Synthesizer createSynthesizer(SynthesizerType type) {
        Synthesizer synthesizer = null;

        // A null type makes the enum switch throw NullPointerException. A constant without a case
        // here falls through and returns null.
        switch (type) {
        case ONLINE:
            synthesizer = createOnline();
            break;
        case OFFLINE:
            synthesizer = createOffline();
            break;
        case MIX:
            synthesizer = createMix();
            break;
        }
        return synthesizer;
    }

    // 合成
    private Synthesizer createOnline() {
        return createWithEngine(new OnlineEngine());
    }

    private Synthesizer createOffline() {
        return createWithEngine(new OfflineEngine());
    }

    private Synthesizer createMix() {
        return createWithEngine(new MixEngine());
    }

    private Synthesizer createWithEngine(SynthesisEngine engine) {
        Synthesizer synthesizer = new SynthesizerProxy();
        // The engine is injected right after construction and before any lifecycle call, so the
        // proxy never runs without one.
        synthesizer.setSynthesizeEngine(engine);

        return synthesizer;

    }
}
