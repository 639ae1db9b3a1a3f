/*
 * Stand-in for com.arthenica.ffmpegkit.FFmpegSession of FFmpegKit 4.x (FFmpegKit itself is not available here:
 * see FFmpegKit.java). One run of Debian's `ffmpeg` with the session's arguments.
 */
package com.arthenica.ffmpegkit;

import com.ixvevio.standin.ffmpeg.FFmpegProcess;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Unlike FFmpegKit, which runs FFmpeg inside the app and passes statistics up from native code,
 * each session here drives an external ffmpeg process. Statistics exist only for output lines that
 * Statistics.parse recognises as progress lines.
 */
public class FFmpegSession implements Session {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long sessionId;
    private final String[] arguments;
    private final ExecuteCallback executeCallback;
    private final LogCallback logCallback;
    private final StatisticsCallback statisticsCallback;
    private final FFmpegProcess process;
    private final StringBuffer output = new StringBuffer();
    private volatile ReturnCode returnCode;

    FFmpegSession(String[] arguments, ExecuteCallback executeCallback, LogCallback logCallback,
                  StatisticsCallback statisticsCallback) {
        this.sessionId = NEXT_ID.getAndIncrement();
        this.arguments = arguments == null ? new String[0] : arguments.clone();
        this.executeCallback = executeCallback;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
        this.process = new FFmpegProcess(this.arguments);
    }

    /** Runs the command on the calling thread, calling the callbacks on it; returns when ffmpeg has ended. */
    void execute() {
        int rc = process.run(new FFmpegProcess.LineListener() {
            @Override
            public void onLine(String line) {
                output.append(line).append('\n');
                if (logCallback != null) {
                    logCallback.apply(new Log(sessionId, line));
                }
                if (statisticsCallback != null) {
                    Statistics s = Statistics.parse(sessionId, line);
                    if (s != null) {
                        statisticsCallback.apply(s);
                    }
                }
            }
        });
        returnCode = new ReturnCode(rc);
        if (executeCallback != null) {
            try {
                executeCallback.apply(this);
            } catch (Exception e) {
                System.err.println("FFmpegKit execute callback threw " + e);
            }
        }
    }

    void cancel() {
        process.cancel();
    }

    @Override
    public long getSessionId() {
        return sessionId;
    }

    @Override
    public String[] getArguments() {
        return arguments.clone();
    }

    @Override
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    @Override
    public String getOutput() {
        return output.toString();
    }
}
