/*
 * Stand-in for com.arthenica.mobileffmpeg.Config of mobile-ffmpeg (not available here: see FFmpeg.java).
 * Holds the one global log callback, as mobile-ffmpeg does, and its return-code constants.
 */
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile LogCallback logCallback;

    private Config() {
    }

    /** Sets (or, with null, clears) the callback that receives every output line of every execution. */
    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    static void log(long executionId, String text) {
        LogCallback cb = logCallback;
        if (cb != null) {
            cb.apply(new LogMessage(executionId, text));
        }
    }
}
