/*
 * Stand-in for com.arthenica.ffmpegkit.FFmpegKit of FFmpegKit 4.x (the 4.x callback API with ExecuteCallback).
 * FFmpegKit carries FFmpeg inside the app and is not served; this replacement hands each command on to Debian's
 * `ffmpeg` program (see com.ixvevio.standin.ffmpeg.FFmpegProcess), reports its return code, passes every output
 * line to the LogCallback and every progress line, parsed, to the StatisticsCallback. As in FFmpegKit, an async
 * session runs on its own worker thread and the callbacks are called on that thread.
 */
package com.arthenica.ffmpegkit;

import com.ixvevio.standin.ffmpeg.FFmpegProcess;

import java.util.ArrayList;
import java.util.List;

public class FFmpegKit {
    private static final List<FFmpegSession> RUNNING = new ArrayList<FFmpegSession>();

    private FFmpegKit() {
    }

    public static FFmpegSession executeAsync(String[] arguments, ExecuteCallback executeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        final FFmpegSession session = new FFmpegSession(arguments, executeCallback, logCallback, statisticsCallback);
        synchronized (RUNNING) {
            RUNNING.add(session);
        }
        // Every session gets its own new thread with no limit on how many run at once, unlike
        // FFmpegKit, which runs async sessions on a shared pool of ten threads by default.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    session.execute();
                } finally {
                    synchronized (RUNNING) {
                        RUNNING.remove(session);
                    }
                }
            }
        }, "FFmpegKit-session-" + session.getSessionId());
        t.setDaemon(true);
        t.start();
        return session;
    }

    /** The command string is split into arguments the way FFmpegKit does (quotes keep spaces). */
    public static FFmpegSession executeAsync(String command, ExecuteCallback executeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        return executeAsync(FFmpegProcess.parseArguments(command), executeCallback, logCallback,
                statisticsCallback);
    }

    /** Cancels every running session; their return code becomes 255 (ReturnCode.CANCEL). */
    public static void cancel() {
        List<FFmpegSession> copy;
        synchronized (RUNNING) {
            copy = new ArrayList<FFmpegSession>(RUNNING);
        }
        for (FFmpegSession s : copy) {
            s.cancel();
        }
    }
}
