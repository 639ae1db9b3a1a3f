/*
 * Stand-in for com.arthenica.ffmpegkit.ExecuteCallback of FFmpegKit 4.x (the session-complete callback; FFmpegKit
 * itself is not available here: see FFmpegKit.java). Called once on the session's worker thread when the run ends.
 */
package com.arthenica.ffmpegkit;

public interface ExecuteCallback {
    void apply(Session session);
}
