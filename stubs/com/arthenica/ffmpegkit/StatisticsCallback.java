/*
 * Stand-in for com.arthenica.ffmpegkit.StatisticsCallback of FFmpegKit 4.x (FFmpegKit itself is not available
 * here: see FFmpegKit.java). Called on the session's worker thread for every progress line FFmpeg writes.
 */
package com.arthenica.ffmpegkit;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
