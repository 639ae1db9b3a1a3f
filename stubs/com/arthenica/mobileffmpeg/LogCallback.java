/*
 * Stand-in for com.arthenica.mobileffmpeg.LogCallback of mobile-ffmpeg (not available here: see FFmpeg.java).
 * Set with Config.enableLogCallback; called on the thread that runs FFmpeg.execute, once per output line.
 */
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
