/*
 * Engine state before start, and the router that builds the real engine. Start launches
 * ServiceManager and writes default params and ONLINE mode into the host when they are missing. It
 * then asks SynthesizerFactory for a synthesizer of the mode's EngineType and wraps it, with a
 * DefaultAudioSink, in an Engine inside a new TtsEngineProxy. Only after the proxy is created does
 * it switch the host to its delegating engine. Until then, speak, synthesize and the resource and
 * model calls go to handleNotStarted, and the int-returning ones return -1.
 */
package com.baidu.tts.engine.proxy;

import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.constants.EngineType;
import com.baidu.tts.constants.WorkMode;
import com.baidu.tts.core.engine.Engine;
import com.baidu.tts.engine.TtsEngineProxy;
import com.baidu.tts.module.output.sink.AudioSink;
import com.baidu.tts.module.output.sink.DefaultAudioSink;
import com.baidu.tts.module.synthesizer.SynthesizerFactory;
import com.baidu.tts.module.synthesizer.mode.Synthesizer;
import com.baidu.tts.model.CustomResource;
import com.baidu.tts.model.ModelSpec;
import com.baidu.tts.model.SynthesizerParams;
import com.baidu.tts.model.Utterance;
import com.baidu.tts.service.manager.ServiceManager;

/**
 * 路由到各模式的路由器，也作为未初始化前的状态（仅可以进行start调用，其他方法交由handleNotStarted处理）
 */

public class ModeRouterTts extends BaseTtsProxy {

    public ModeRouterTts(SynthesisHost synthesizer) {
        super(synthesizer);
    }

    /**
     * 由于在该引擎中，包含了路由器，因此将真实引擎的生成写在这里
     */
    @Override
    public void start() {
        super.start();

        //只有路由之时才启动
        ServiceManager.getInstance().start();
        WorkMode mode;

        // 没有参数时创建默认参数
        SynthesizerParams ttsParams = getTtsParams();
        // Defaults are written back to the host, so later getTtsParams calls, including those
        // during synthesis, see this same object.
        if (ttsParams == null) {
            ttsParams = new SynthesizerParams();
            engine.setTtsParams(ttsParams);
        }
        // 在线模式【默认】
        mode = engine.getMode();
        // ONLINE is stored on the host, so later getMode calls report the mode that was actually
        // used.
        if (mode == null) {
            mode = WorkMode.ONLINE;
            engine.setMode(mode);
        }

        switch (mode) {
            case ONLINE:
                startOnline(ttsParams);
                break;

            case MIX:
                startMix(ttsParams);
                break;

            case OFFLINE:
                startOffline(ttsParams);
                break;

            // Any other mode builds no proxy and leaves the router active, so later speak calls
            // still reach handleNotStarted.
            default:
                break;
        }

    }


    /**
     * The three start helpers differ only in the EngineType requested and in which section of
     * SynthesizerParams configures the synthesizer.
     */
    private void startOnline(SynthesizerParams ttsParams) {
        Synthesizer synthesizer;
        // 在线模式
        synthesizer = SynthesizerFactory.getInstance().createSynthesizer(EngineType.ONLINE);
        synthesizer.setParams(ttsParams.getOnlineParams());

        startWithEngine(synthesizer, ttsParams);
    }

    private void startOffline(SynthesizerParams ttsParams) {
        Synthesizer synthesizer;
        // 离线模式
        synthesizer = SynthesizerFactory.getInstance().createSynthesizer(EngineType.OFFLINE);
        synthesizer.setParams(ttsParams.getOfflineParams());
        startWithEngine(synthesizer, ttsParams);
    }

    private void startMix(SynthesizerParams ttsParams) {
        Synthesizer synthesizer;
        // 混合模式
        synthesizer = SynthesizerFactory.getInstance().createSynthesizer(EngineType.MIX);
        synthesizer.setParams(ttsParams.getMixParams());
        startWithEngine(synthesizer, ttsParams);

    }

    /**
     * A new sink is built on every start and configured from the player section of the same
     * params.
     */
    private void startWithEngine(Synthesizer synthesizer, SynthesizerParams ttsParams) {
        AudioSink synthesizerSink = new DefaultAudioSink();
        synthesizerSink.setParams(ttsParams.getPlayerParams());

        startSynthesis(synthesizer, synthesizerSink, ttsParams);
    }

    private void startSynthesis(Synthesizer synthesizer, AudioSink synthesizerSink, SynthesizerParams params) {
        // The proxy is put on the host before create() so getSynthesizer() already returns it.
        TtsEngineProxy ttsEngine = new TtsEngineProxy();
        this.engine.setTtsEngineProxy(ttsEngine);
        ttsEngine.setEngine(new Engine(synthesizer, synthesizerSink, params));
        // A missing listener is not passed on, so the proxy keeps whatever listener it was built
        // with.
        TtsListener ttsListener = getTtsListener();
        if (ttsListener != null) {
            ttsEngine.setTtsListener(ttsListener);
        }
        ttsEngine.create();
        // The switch happens last, so calls only reach the delegating engine once the proxy has
        // been created.
        TtsEngine realTtsEngine = this.engine.getDelegatingEngine();
        setEngine(realTtsEngine);
    }

    @Override
    public void speak(Utterance utterance) {
        this.engine.handleNotStarted();
    }

    @Override
    public void synthesize(Utterance utterance) {
        this.engine.handleNotStarted();
    }


    @Override
    public int loadCustomResource(CustomResource customResource) {
        this.engine.handleNotStarted();
        // -1 tells callers nothing was loaded because no engine has started yet.
        return -1;
    }

    @Override
    public int freeCustomResource(CustomResource customResource) {
        this.engine.handleNotStarted();
        return -1;
    }

    @Override
    public int loadModel(ModelSpec modelSpec) {
        this.engine.handleNotStarted();
        return -1;
    }

}
