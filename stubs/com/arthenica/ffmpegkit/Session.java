/*
 * Stand-in for com.arthenica.ffmpegkit.Session of FFmpegKit 4.x (FFmpegKit itself is not available here: see
 * FFmpegKit.java). One run of one FFmpeg command.
 */
package com.arthenica.ffmpegkit;

public interface Session {
    long getSessionId();

    String[] getArguments();

    /** The return code, or null while the session is still running. */
    ReturnCode getReturnCode();

    /** Everything FFmpeg has written so far, one line per log. */
    String getOutput();
}
