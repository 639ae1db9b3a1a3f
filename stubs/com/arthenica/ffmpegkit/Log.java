/*
 * Stand-in for com.arthenica.ffmpegkit.Log of FFmpegKit 4.x (FFmpegKit itself is not available here: see
 * FFmpegKit.java). One line of FFmpeg's output.
 */
package com.arthenica.ffmpegkit;

public class Log {
    private final long sessionId;
    private final String message;

    public Log(long sessionId, String message) {
        this.sessionId = sessionId;
        this.message = message;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
