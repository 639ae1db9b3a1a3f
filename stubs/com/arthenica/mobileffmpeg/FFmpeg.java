/*
 * Stand-in for com.arthenica.mobileffmpeg.FFmpeg of mobile-ffmpeg. mobile-ffmpeg carries FFmpeg inside the app
 * and is not served; this replacement hands the command on to Debian's `ffmpeg` program (see
 * com.ixvevio.standin.ffmpeg.FFmpegProcess), blocks until it ends, passes every output line to the callback set
 * with Config.enableLogCallback (on the calling thread) and returns ffmpeg's exit code
 * (Config.RETURN_CODE_SUCCESS = 0, Config.RETURN_CODE_CANCEL = 255 after cancel()).
 */
package com.arthenica.mobileffmpeg;

import com.ixvevio.standin.ffmpeg.FFmpegProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong NEXT_ID = new AtomicLong(3000);
    private static final List<FFmpegProcess> RUNNING = new ArrayList<FFmpegProcess>();

    private FFmpeg() {
    }

    public static int execute(String[] arguments) {
        final long id = NEXT_ID.getAndIncrement();
        FFmpegProcess p = new FFmpegProcess(arguments);
        synchronized (RUNNING) {
            RUNNING.add(p);
        }
        try {
            return p.run(new FFmpegProcess.LineListener() {
                @Override
                public void onLine(String line) {
                    Config.log(id, line);
                }
            });
        } finally {
            synchronized (RUNNING) {
                RUNNING.remove(p);
            }
        }
    }

    /** The command string is split into arguments the way mobile-ffmpeg does (quotes keep spaces). */
    public static int execute(String command) {
        return execute(FFmpegProcess.parseArguments(command));
    }

    /** Cancels every running execution. */
    public static void cancel() {
        List<FFmpegProcess> copy;
        synchronized (RUNNING) {
            copy = new ArrayList<FFmpegProcess>(RUNNING);
        }
        for (FFmpegProcess p : copy) {
            p.cancel();
        }
    }
}
