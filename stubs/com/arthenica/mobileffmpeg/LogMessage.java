/*
 * Stand-in for com.arthenica.mobileffmpeg.LogMessage of mobile-ffmpeg (not available here: see FFmpeg.java).
 * One line of FFmpeg's output, progress lines ("frame= ... time=00:00:01.00 ...") included.
 */
package com.arthenica.mobileffmpeg;

public class LogMessage {
    private final long executionId;
    private final String text;

    public LogMessage(long executionId, String text) {
        this.executionId = executionId;
        this.text = text;
    }

    public long getExecutionId() {
        return executionId;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
