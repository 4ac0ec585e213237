/*
 * Stand-in for xUtils 2's HttpException (com.lidroid.xutils), which no registry serves: written from the
 * app's callers. The failure handed to RequestCallBack.onFailure: a transport error (code 0, cause kept)
 * or an HTTP error status (code = the status, message = its reason phrase).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        // The message is the cause's own text, where xUtils 2's Throwable constructor gives
        // cause.toString() with the class name.
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        this.exceptionCode = 0;
    }

    /** The HTTP status of an error answer, or 0 when no answer arrived. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
