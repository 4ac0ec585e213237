/*
 * Stand-in for iFlytek's SpeechError, which no registry serves: the error a listening session
 * ends with; here always "no speech heard", as no microphone engine is present.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /** The session ended without hearing any speech. */
    public static final int NO_SPEECH = 10118;

    public SpeechError(int errorCode, String description) {
        super(description + " (" + errorCode + ")");
    }
}
