/*
 * Decodes a compressed byte buffer with SpeechDecoder into 16-bit samples and returns them as
 * bytes via ByteUtils.shortsToBytes. On a nonzero decoder result or any exception, it logs and
 * returns an empty array rather than null.
 */
package com.baidu.tts.decoder;

import android.util.Log;

import com.baidu.speechsynthesizer.utility.SpeechDecoder;
import com.baidu.tts.util.ByteUtils;

/**
 * 适配SpeechDecoder解码工具类进行解码
 */
public class SpeechDecoderAdapter implements Decoder<byte[], byte[]>{

    public SpeechDecoderAdapter() {
    }

    /**
     * 解码byte[]数组
     * 
     * @return 解码后的数据
     */
    @Override
    public byte[] decode2(byte[] data) {
        //解码数据
        byte[] returns = new byte[0];

        // Output budget is fixed at 50 times the input size in bytes. For example, 100 input bytes
        // allow 5000 output bytes, which is 2500 shorts.
        int decodeLength = data.length * 50;
        short[] decodedShort = new short[decodeLength / 2];

        // One-element array that serves as an out-parameter; the decoder writes the decoded length
        // into slot 0.
        int[] decodedLengths = new int[1];
        try {
            SpeechDecoder decoder = new SpeechDecoder();
            int ret = decoder.decode(data, data.length, decodedShort, decodedLengths, decodeLength, 0);
            if (ret != 0) {
                Log.e("VoiceDecoderAdapter", "ret != 0");
            } else {
                // decodedLengths[0] is read as a byte count and halved to a sample count. For
                // example, 3000 bytes give 1500 shorts, and only those are copied out of the
                // oversized buffer.
                int returnedShortNum = decodedLengths[0] / 2;
                short[] decodedShort2 = new short[returnedShortNum];
                System.arraycopy(decodedShort, 0, decodedShort2, 0, returnedShortNum);
                returns = ByteUtils.shortsToBytes(decodedShort2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returns;

    }

    @Override
    public void release() {
    }

}
