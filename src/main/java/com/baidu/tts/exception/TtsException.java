package com.baidu.tts.exception;

/**
 * 表明TtsFramework即将出现的异常
 */
public class TtsException extends Throwable {

}
