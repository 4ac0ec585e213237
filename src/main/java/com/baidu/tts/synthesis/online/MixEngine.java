/*
 * Combines an online and an offline engine. On a connected Wi-Fi or Ethernet network it
 * synthesizes online first and, if that returns an error, synthesizes offline only the text after
 * the last online result; on any other network it goes straight to offline. start must run before
 * synthesize, because it installs the inner listeners that record online progress into textOffset
 * and indexOffset and shift offline results by them. Both inner engines report to this engine's
 * own listener.
 */
package com.baidu.tts.synthesis.online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.constants.Constant;
import com.baidu.tts.core.app.AppInfo;
import com.baidu.tts.model.SynthesizeResult;
import com.baidu.tts.model.SynthesizerParams2;
import com.baidu.tts.model.Utterance;
import com.baidu.tts.module.synthesizer.SynthesizeListener;

/**
 * 混合合成，wifi或以太网下先在线合成，出错再离线合成 主要做了简单的字符串处理：
 * <p>
 * 合成，先在线合成，出错后中断，计算字符串长度，再调用离线合成，离线合成时，从未合成部分开始合成。
 */
public class MixEngine extends AbstractSynthesizer {

    /**
     * Character position and result index of the latest online data result. They are reset to 0
     * for each utterance, and offline results are shifted by them so the caller sees one
     * continuous sequence.
     */
    private int textOffset = 0;
    private int indexOffset = 0;
    private SynthesizerParams2 params;
    private OnlineEngine onlineSynthesizer = new OnlineEngine();
    private OfflineEngine offlineSynthesizer = new OfflineEngine();

    public MixEngine() {
    }

    @Override
    public TtsError start() {

        onlineSynthesizer.setListener(new SynthesizeListener() {

            @Override
            public void onStart(SynthesizeResult startResult) {
            }

            @Override
            public void onError(SynthesizeResult errorResult) {

            }

            @Override
            public void onStop(SynthesizeResult stopResult) {

            }

            @Override
            public void onFinish(SynthesizeResult finishResult) {
            }

            @Override
            public void onData(SynthesizeResult dataResult) {
                // Overwritten on each data result, so after an online failure they hold the
                // progress of the last chunk that arrived.
                indexOffset = dataResult.getIndex();
                textOffset = dataResult.getTextOffset();
                notifyListener(dataResult);
            }
        });
        offlineSynthesizer.setListener(new SynthesizeListener() {

            @Override
            public void onStart(SynthesizeResult startResult) {
            }

            @Override
            public void onError(SynthesizeResult errorResult) {

            }

            @Override
            public void onStop(SynthesizeResult stopResult) {

            }

            @Override
            public void onFinish(SynthesizeResult finishResult) {
            }

            @Override
            public void onData(SynthesizeResult dataResult) {
                dataResult = applyOffsets(dataResult);
                notifyListener(dataResult);
            }
        });
        TtsError onlineError = onlineSynthesizer.start();
        TtsError offlineError = offlineSynthesizer.start();
        // Both engines are started even if the online one fails, and an offline start error takes
        // precedence over an online one.
        return offlineError != null ? offlineError : onlineError;
    }

    @Override
    public TtsError stop() {
        onlineSynthesizer.stop();
        offlineSynthesizer.stop();
        return null;
    }

    @Override
    public <AllSynthesizerParams> void setParams(AllSynthesizerParams params) {
        // 拆分参数
        this.params = (SynthesizerParams2) params;

        // The cast above throws ClassCastException for anything but a SynthesizerParams2.
        OnlineEngine.OnlineParams onlineParams = this.params.getOnlineParams();
        // 合成传入的参数为 不进行重试
        onlineParams.setMaxRetries(0);
        // With no retries and the mix timeout, a failed online request ends after one attempt, so
        // synthesize can fall back to offline without waiting through retries.
        onlineParams.setRetryInterval(0);
        onlineParams.setTimeout(Constant.MIX_ONLINE_REQUEST_TIMEOUT.getValue());
        this.onlineSynthesizer.setParams(onlineParams);

        OfflineEngine.OfflineParams offlineParams = this.params.getOfflineParams();
        this.offlineSynthesizer.setParams(offlineParams);
    }

    @Override
    public TtsError synthesize(Utterance utterance) {
        // Offsets left from a previous utterance must not shift this one's offline results.
        textOffset = 0;
        indexOffset = 0;
        TtsError error = null;

        if (isWifiOrEthernet()) {
            // wifi 或者 以太网，先在线合成
            error = onlineSynthesizer.synthesize(utterance);
            if (error != null) {
                // 在线合成出错，进行离线合成, 修改utterance
                String hasSynthesizeText = utterance.getText().substring(textOffset);
                // The caller's utterance object itself is changed to hold only the remaining text.
                // For example, a 20-character text that fails after an online result with
                // textOffset 8 leaves characters 8 to 19 for offline.
                utterance.setText(hasSynthesizeText);
                error = offlineSynthesizer.synthesize(utterance);
            }
        } else {
            // 其他网络或无网络，直接离线合成
            error = offlineSynthesizer.synthesize(utterance);
        }
        return error;
    }

    private SynthesizeResult applyOffsets(SynthesizeResult result) {
        int indexTemp = result.getIndex();
        // Non-negative indexes move up and negative ones move down by the same amount, so the sign
        // is kept. With indexOffset 3, offline index 2 becomes 5 and -2 becomes -5; offline
        // textOffset 4 with a stored 8 becomes 12.
        indexTemp = indexTemp >= 0 ? indexTemp + indexOffset : indexTemp - indexOffset;
        result.setIndex(indexTemp);

        int textTemp = result.getTextOffset() + textOffset;
        result.setTextOffset(textTemp);
        return result;
    }

    private boolean isWifiOrEthernet() {
        // Without an application context the check answers false, which sends synthesis offline.
        Context context = AppInfo.getInstance().getContext();
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // An absent or disconnected active network also counts as not Wi-Fi or Ethernet.
        if ((info != null) && info.isConnected()) {
            int type = info.getType();
            if ((type == ConnectivityManager.TYPE_WIFI) || (type == ConnectivityManager.TYPE_ETHERNET)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
