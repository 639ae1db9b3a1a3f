/*
 * Stand-in for com.arthenica.ffmpegkit.LogCallback of FFmpegKit 4.x (FFmpegKit itself is not available here: see
 * FFmpegKit.java). Called on the session's worker thread for every line FFmpeg writes, progress lines included.
 */
package com.arthenica.ffmpegkit;

public interface LogCallback {
    void apply(Log log);
}
