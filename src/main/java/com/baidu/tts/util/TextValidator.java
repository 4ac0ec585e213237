/*
 * Utility for the app's internal files path and for checking input text before synthesis.
 */
package com.baidu.tts.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.tts.constants.CharsetType;
import com.baidu.tts.constants.TextCheckResult;

import java.io.UnsupportedEncodingException;

public class TextValidator {

    // 获取应用内部文件目录的完整路径
    public static String getFilesDirPath(Context context) {
        String path = context.getFilesDir().getAbsolutePath();
        // A slash is always appended, so callers can concatenate file names directly.
        return path + "/";
    }

    /**
     * 判断text长度是否大于1024字节，是返回对应的TTS错误码，否返回null
     * 
     * @param address text内容
     * @return 错误码
     */
    public static TextCheckResult checkTextLength(String address) {
        // TextUtils.isEmpty treats null as empty too.
        if (TextUtils.isEmpty(address)) {
            return TextCheckResult.TEXT_IS_EMPTY;
        }
        try {
            // Length is counted in bytes of the charset named by CharsetType.GBK. More than 1024
            // bytes is rejected, exactly 1024 passes, and a null return means the text is
            // acceptable.
            byte[] utf8Bytes = address.getBytes(CharsetType.GBK.getCharsetName());
            int length = utf8Bytes.length;
            if (length > 1024) {
                return TextCheckResult.TEXT_IS_TOO_LONG;
            }

        } catch (UnsupportedEncodingException e) {
            return TextCheckResult.TEXT_ENCODE_IS_WRONG;
        }
        return null;
    }

}
