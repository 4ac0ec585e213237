/*
 * Synthesizes an utterance through the online TTS server, one chunk per HTTP request. synthesize
 * wraps the utterance in a SynthesizeCall, which sends request index 1 under a fresh serial
 * number. Each data response is forwarded to the listener, and while the returned index is
 * non-negative the callback sends the next request with index + 1 under the same serial number.
 * Each request runs as a RequestTask on the calling thread, which builds a form entity with
 * buildRequestEntity and posts it with a synchronous HTTP client. Errors from the token lookup,
 * the HTTP call or a non-zero response status are stored in the call and returned by synthesize.
 */
package com.baidu.tts.synthesis.online;

import android.text.TextUtils;

import com.baidu.tts.answer.auth.AuthInfo;
import com.baidu.tts.answer.auth.AuthManager;
import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.constants.AudioBitrate;
import com.baidu.tts.constants.AudioEncode;
import com.baidu.tts.constants.Constant;
import com.baidu.tts.constants.Gender;
import com.baidu.tts.constants.ParamKey;
import com.baidu.tts.constants.ServerUrl;
import com.baidu.tts.constants.TextCheckResult;
import com.baidu.tts.core.app.AppInfo;
import com.baidu.tts.core.error.ErrorFactory;
import com.baidu.tts.exception.TtsException;
import com.baidu.tts.model.BaseParams;
import com.baidu.tts.model.SynthesizeResult;
import com.baidu.tts.model.Utterance;
import com.baidu.tts.util.ByteUtils;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 在线合成，继承AbstractSynthesizer
 *
 */
public class OnlineEngine extends AbstractSynthesizer {

    /**
     * Set by setParams. It must be set before synthesize, because RequestTask calls copy() on it.
     */
    private OnlineParams params;

    @Override
    public <OnlineSynthesizerParams> void setParams(OnlineSynthesizerParams params) {
        this.params = (OnlineParams) params;
    }

    @Override
    public TtsError synthesize(Utterance utterance) {
        TtsError error = null;

        // 重试合成，包括第一次合成
        SynthesizeCall synthesizeCall = new SynthesizeCall(utterance);

        try {
            // Any exception thrown while executing, including from the nested follow-up requests,
            // becomes an ONLINE_ENGINE_CALL_EXCEPTION error instead of propagating.
            error = synthesizeCall.execute();
        } catch (Exception e) {
            // 直接构造错误
            error = ErrorFactory.getInstance().createError(TextCheckResult.ONLINE_ENGINE_CALL_EXCEPTION, e);
        }

        return error;
    }

    /**
     * 重试
     *
     * @param index          合成结果中的序号，请求时加1
     * @param serialNumber   序列号，同一次合成共享同一个
     * @param utterance      待合成的文本
     * @param responseHandle 合成结果监听
     */
    private void retry(int index, String serialNumber, Utterance utterance,
                       ResponseHandler.ResponseCallback responseHandle) {
        // Sends the request that follows the given index; for example, a response with index 3
        // leads to a request with index 4. Only index 1 carries the text and options, so later
        // requests depend on the shared serial number.
        sendRequest(index + 1, serialNumber, utterance, responseHandle);
    }

    private void sendRequest(int index, String serialNumber, Utterance utterance,
                             ResponseHandler.ResponseCallback responseHandle) {
        // An interrupted thread sends nothing, so the chain of follow-up requests stops at this
        // step.
        if (!Thread.currentThread().isInterrupted()) {
            // run() is called directly, so the request and any follow-ups happen on the current
            // thread.
            RequestTask task = new RequestTask(index, serialNumber, utterance, this.params, responseHandle);
            task.run();
        }
    }

    /**
     * 构造HttpEntity，HttpEntity为体的服务端HTTP请求
     *
     * @param onlineParams 具体的在线合成参数，不是SynthesizeParams
     * @throws TtsException 获取token失败
     */
    private HttpEntity buildRequestEntity(int index, String serialNumber, Utterance utterance,
                                          OnlineParams onlineParams) throws TtsException {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair(ParamKey.INDEX.getRequestKey(), String.valueOf(index)));
        params.add(new BasicNameValuePair(ParamKey.SERIAL_NUMBER.getRequestKey(), serialNumber));

        // 构造网络请求参数
        utterance.setEncoding(onlineParams.getEncoding());
        // The charset comes from the utterance after setEncoding, and it is used both for the text
        // encoding and for the form entity.
        String characterset = utterance.getCharset();
        if (index == 1) { // 第一次请求需要传递全部参数，重试时只传递序号和序列号
            try {
                // 对文本进行URL转码
                String text = URLEncoder.encode(utterance.getText(), characterset);
                // The text value is already URL-encoded here, and UrlEncodedFormEntity encodes
                // each value again when it builds the body.
                params.add(new BasicNameValuePair(ParamKey.TEXT.getRequestKey(), text));

                AppInfo info = AppInfo.getInstance();
                String ctp = info.getParam(ParamKey.CTP.getRequestKey());
                String version = info.getParam(ParamKey.VERSION.getRequestKey());

                params.add(new BasicNameValuePair(ParamKey.CTP.getRequestKey(), ctp));

                String cuid = info.getCuid();
                // cuid is sent only when it is available, while ctp and version are added as they
                // come.
                if (cuid != null) {
                    params.add(new BasicNameValuePair(ParamKey.CUID.getRequestKey(), cuid));
                }

                params.add(new BasicNameValuePair(ParamKey.VERSION.getRequestKey(), version));

                if (onlineParams != null) {

                    String productId = onlineParams.getProductId();
                    // Without a product id the request needs a token from AuthManager. A failed
                    // authorization throws TtsException, which RequestTask.run turns into an
                    // ONLINE_TOKEN_IS_NULL error.
                    if (TextUtils.isEmpty(productId)) {
                        AuthInfo auth = AuthManager.getInstance().authorize(onlineParams);
                        if (auth.isSuccess()) {
                            String token = auth.getOnlineAuthBean().getToken();
                            params.add(new BasicNameValuePair(ParamKey.TOKEN.getRequestKey(), token));
                        } else {
                            TtsException e = new TtsException();
                            throw e;
                        }
                    } else {
                        // 产品线，不需要token
                        params.add(new BasicNameValuePair(ParamKey.PRODUCT_ID.getRequestKey(), productId));
                    }

                    // Options from onlineParams; encoding, bitrate and speaker are sent as the
                    // string values of their enums.
                    params.add(new BasicNameValuePair(ParamKey.TEXT_ENCODE.getRequestKey(), onlineParams.getTextEncode()));
                    params.add(new BasicNameValuePair(ParamKey.AUDIO_ENCODE.getRequestKey(), onlineParams.getAudioEncodeValue()));
                    params.add(new BasicNameValuePair(ParamKey.BITRATE.getRequestKey(), onlineParams.getBitrateValue()));
                    params.add(new BasicNameValuePair(ParamKey.SPEAKER.getRequestKey(), onlineParams.getSpeakerValue()));
                    params.add(new BasicNameValuePair(ParamKey.NUMBER.getRequestKey(), onlineParams.getNumber()));
                    params.add(new BasicNameValuePair(ParamKey.ENGINE.getRequestKey(), onlineParams.getEngine()));
                    params.add(new BasicNameValuePair(ParamKey.STYLE.getRequestKey(), onlineParams.getStyle()));
                    params.add(new BasicNameValuePair(ParamKey.BACKGROUND.getRequestKey(), onlineParams.getBackground()));
                    params.add(new BasicNameValuePair(ParamKey.TERRITORY.getRequestKey(), onlineParams.getTerritory()));
                    params.add(new BasicNameValuePair(ParamKey.PUNCTUATION.getRequestKey(), onlineParams.getPunctuation()));

                    params.add(new BasicNameValuePair(ParamKey.LANGUAGE.getRequestKey(), onlineParams.getLanguage()));
                    params.add(new BasicNameValuePair(ParamKey.SPEED.getRequestKey(), onlineParams.getSpeed()));
                    params.add(new BasicNameValuePair(ParamKey.PITCH.getRequestKey(), onlineParams.getPitch()));
                    params.add(new BasicNameValuePair(ParamKey.VOLUME.getRequestKey(), onlineParams.getVolume()));
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }

        // 构造HttpEntity
        HttpEntity result = null;
        UrlEncodedFormEntity entity;
        try {
            // Builds a name=value list for the debug log only; it does not affect the request
            // body.
            StringBuffer logBuilder = new StringBuffer();
            for (NameValuePair param : params) {
                logBuilder.append(param.getName());
                logBuilder.append("=");
                // token 不写入日志
                if (ParamKey.TOKEN.getRequestKey().equals(param.getName())) {
                    logBuilder.append("***");
                } else {
                    logBuilder.append(param.getValue());
                }
                logBuilder.append(",");
            }
            LoggerProxy.d("OnlineSynthesizer", "request params: " + logBuilder);

            entity = new UrlEncodedFormEntity(params, characterset);

            result = entity;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Stays null if the charset is rejected while the entity is built.
        return result;
    }

    /**
     * Holds the state of one synthesize call: the utterance, a serial number shared by all its
     * requests, the starting index 1, and the last error written by the response callback.
     */
    private class SynthesizeCall implements Callable<TtsError> {

        private Utterance utterance;
        private String serialNumber;
        private int index;
        private TtsError error;
        private ResponseHandler.ResponseCallback responseHandle;

        @Override
        public TtsError call() throws Exception {
            return execute();
        }

        public SynthesizeCall(Utterance utterance) {
            this.utterance = utterance;
            // A new UUID for each call groups the requests of one utterance under one serial
            // number.
            this.serialNumber = ByteUtils.generateUuid();
            this.index = 1;
        }

        public TtsError execute() throws Exception {

            // The callback is created on each execute and refers to itself through responseHandle,
            // so follow-up requests reuse the same callback and write into the same error field.
            responseHandle = new ResponseHandler.ResponseCallback() {

                @Override
                public void onResponse(SynthesizeResult result) { // 收到后台的消息，需要转换给自己的监听者
                    // Attaches the utterance so listeners can relate the chunk to its text.
                    result.setUtterance(utterance);
                    int sts = result.getStatus();
                    // Any non-zero status stops further requests, and its error becomes the return
                    // value of synthesize.
                    if (sts == 0) {
                        // 合成数据，直接返回
                        notifyListener(result);

                        // 如果index 大于等于0，则没有合成完，需要继续合成
                        int index = result.getIndex();

                        // A negative index ends the chain and clears error, so synthesize returns
                        // null.
                        if (index < 0) {
                            error = null;
                            return;
                        } else {
                            // 重试发送合成请求
                            retry(index, serialNumber, utterance, responseHandle);
                        }
                    } else {
                        // 出错，中断处理
                        error = result.getError();
                    }
                }

                @Override
                public void onRequestError(SynthesizeResult result) { // 发送请求错误
                    // Called for a failed token lookup or an exception from the HTTP post; no
                    // further request is sent after it.
                    error = result.getError();
                }
            };

            // The value returned is whatever the callbacks have stored by the time sendRequest
            // returns, which includes the follow-up requests made inside them.
            sendRequest(index, serialNumber, utterance, responseHandle);

            return error;
        }
    }

    /**
     * Performs one HTTP request for a given index. It builds the body, configures a fresh
     * synchronous client from the params, and routes the reply through a ResponseHandler to the
     * call's callback.
     */
    private class RequestTask implements Runnable {
        private int index;
        private String serialNumber;
        private Utterance utterance;
        private OnlineParams onlineParams;
        private ResponseHandler.ResponseCallback handler;

        public RequestTask(int index, String serialNumber, Utterance utterance, OnlineParams onlineParams,
                           ResponseHandler.ResponseCallback handler) {
            this.index = index;
            this.serialNumber = serialNumber;
            this.utterance = utterance;
            this.onlineParams = onlineParams;
            this.handler = handler;
        }

        @Override
        public void run() {
            OnlineParams params = this.onlineParams.copy();
            // 构造请求参数
            HttpEntity entity = null;
            try {
                entity = buildRequestEntity(index, serialNumber, utterance, params);
            } catch (TtsException e) {
                // token获取不成功，构造错误结果
                SynthesizeResult synthesizeResult = SynthesizeResult.from(utterance);
                // A TtsException here comes from a failed authorization in buildRequestEntity, and
                // it is reported as ONLINE_TOKEN_IS_NULL without any HTTP call.
                TtsError error = ErrorFactory.getInstance().getError(TextCheckResult.ONLINE_TOKEN_IS_NULL);
                synthesizeResult.setError(error);
                this.handler.onRequestError(synthesizeResult);

                return;
            }
            // 进行请求
            SyncHttpClient client = new SyncHttpClient();

            // The retry count and retry interval come from the params. The defaults are 5 and
            // 1500, while MixEngine sets both to 0.
            client.setMaxRetriesAndTimeout(params.getMaxRetries(), params.getRetryInterval());
            client.setTimeout(params.getTimeout());
            ResponseHandler handle = new ResponseHandler();
            handle.setCallback(this.handler);
            handle.setParams(params);
            try {
                // An interrupted thread skips the post and the callback is not told, so the call
                // returns whatever error it already holds.
                if (!Thread.currentThread().isInterrupted()) {
                    client.post(null, ServerUrl.TTS_SERVER.getUrl(), entity, null, handle);
                }

            } catch (Exception e) {
                // Exceptions from the post become ONLINE_ENGINE_CALL_EXCEPTION errors delivered
                // through onRequestError instead of being thrown.
                LoggerProxy.e("OnlineSynthesizer", "loopj exception = " + e.getMessage());
                SynthesizeResult synthesizeResult = SynthesizeResult.from(utterance);
                synthesizeResult.setError(ErrorFactory.getInstance().createError(TextCheckResult.ONLINE_ENGINE_CALL_EXCEPTION, e));
                this.handler.onRequestError(synthesizeResult);
            }
        }
    }

    /**
     * 在线合成的参数
     *
     */
    public static class OnlineParams extends BaseParams<OnlineParams> {

        /**
         * The defaults are AMR audio at the AMR_15K85 bitrate with a female speaker, and these are
         * sent as their enum values on the first request.
         */
        private AudioEncode audioEncode = AudioEncode.AMR;
        /**
         * When set and non-empty, the product id is sent in place of an authorization token.
         */
        private String productId;
        private AudioBitrate bitrate = AudioBitrate.AMR_15K85;
        private Gender speaker = Gender.FEMALE;
        private String number;
        private String engine;
        private String style;
        private String background;
        private String territory;
        private String punctuation;
        /**
         * The key pair travels with the params object that buildRequestEntity passes to
         * AuthManager.authorize when no product id is set.
         */
        private String appKey;
        private String secretKey;

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        public AudioEncode getAudioEncode() {
            return audioEncode;
        }

        /**
         * Each Value getter returns the string form of the enum that goes into the request.
         */
        public String getAudioEncodeValue() {
            return audioEncode.getValue();
        }

        public void setAudioEncode(AudioEncode audioEncode) {
            this.audioEncode = audioEncode;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getBitrateValue() {
            return bitrate.getValue();
        }

        public void setBitrate(AudioBitrate bitrate) {
            this.bitrate = bitrate;
        }

        public String getSpeakerValue() {
            return speaker.getValue();
        }

        public void setSpeaker(Gender speaker) {
            this.speaker = speaker;
        }

        public String getNumber() {
            return number;
        }

        public String getEngine() {
            return engine;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getTerritory() {
            return territory;
        }

        public void setTerritory(String territory) {
            this.territory = territory;
        }

        public String getPunctuation() {
            return punctuation;
        }

        public void setPunctuation(String punctuation) {
            this.punctuation = punctuation;
        }

        // 最大重试数
        private int maxRetries = 5;

        // 重试间隔
        private int retryInterval = 1500;

        // 超时，连接（connect）和回应（response）都适用
        private int timeout = Constant.DEFAULT.getValue();


        private static Set<String> paramKeys = new HashSet<String>();

        static {
            paramKeys.add(ParamKey.SPEED.getOptionKey());
        }

        public int getMaxRetries() {
            return maxRetries;
        }

        public void setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        public int getRetryInterval() {
            return retryInterval;
        }

        public void setRetryInterval(int retryInterval) {
            this.retryInterval = retryInterval;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

    }

}
