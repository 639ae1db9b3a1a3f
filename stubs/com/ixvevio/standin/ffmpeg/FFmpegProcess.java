/*
 * Stand-in helper shared by the replacements of FFmpegKit (com.arthenica.ffmpegkit), mobile-ffmpeg
 * (com.arthenica.mobileffmpeg), the camera library (com.ixvevio.cameralibrary) and the screen recorder
 * (com.ixvevio.mask.mediaprojection). Those libraries carry FFmpeg (or a device encoder) inside the app; they are
 * not available here, so their work is handed on to Debian's `ffmpeg` program: one process per command, its
 * output read line by line (progress lines end with '\r', other lines with '\n'), its exit code reported.
 * The program is `ffmpeg` from the PATH, or the one named by the system property `ffmpeg.path`.
 */
package com.ixvevio.standin.ffmpeg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class FFmpegProcess {

    /** Exit code reported when the run was cancelled (FFmpeg's own code for "interrupted"). */
    public static final int RETURN_CODE_CANCEL = 255;
    /** Exit code reported when the program could not be started at all. */
    public static final int RETURN_CODE_START_FAILED = 1;

    /** Receives every line the program writes (log lines and progress lines). */
    public interface LineListener {
        void onLine(String line);
    }

    private final String[] arguments;
    private Process process;
    private boolean cancelled;

    public FFmpegProcess(String[] arguments) {
        this.arguments = arguments == null ? new String[0] : arguments.clone();
    }

    public String[] getArguments() {
        return arguments.clone();
    }

    /**
     * Runs the program with the arguments, blocking until it ends. Every output line goes to the listener
     * (exceptions thrown by the listener are caught, so one bad line does not stop the run).
     * Returns the program's exit code, RETURN_CODE_CANCEL after cancel(), RETURN_CODE_START_FAILED if the
     * program could not be started.
     */
    public int run(LineListener listener) {
        List<String> cmd = new ArrayList<String>();
        String program = System.getProperty("ffmpeg.path");
        cmd.add(program == null || program.length() == 0 ? "ffmpeg" : program);
        // The FFmpeg inside the libraries never reads a console; here stdin is a pipe, so tell ffmpeg not to read it.
        cmd.add("-nostdin");
        for (String a : arguments) {
            cmd.add(a == null ? "" : a);
        }
        Process p;
        synchronized (this) {
            if (cancelled) {
                return RETURN_CODE_CANCEL;
            }
            try {
                ProcessBuilder pb = new ProcessBuilder(cmd);
                pb.redirectErrorStream(true);
                p = pb.start();
            } catch (IOException e) {
                deliver(listener, "ffmpeg could not be started: " + e.getMessage());
                return RETURN_CODE_START_FAILED;
            }
            process = p;
        }
        try {
            p.getOutputStream().close();
        } catch (IOException ignored) {
        }
        readLines(p.getInputStream(), listener);
        int rc;
        while (true) {
            try {
                rc = p.waitFor();
                break;
            } catch (InterruptedException e) {
                cancel();
            }
        }
        synchronized (this) {
            process = null;
            if (cancelled) {
                return RETURN_CODE_CANCEL;
            }
        }
        return rc;
    }

    /** Stops the running program (or keeps it from starting); run() then returns RETURN_CODE_CANCEL. */
    public void cancel() {
        Process p;
        synchronized (this) {
            cancelled = true;
            p = process;
        }
        if (p != null) {
            p.destroy();
        }
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    private static void readLines(InputStream in, LineListener listener) {
        Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        char[] buf = new char[4096];
        try {
            int n;
            while ((n = r.read(buf)) != -1) {
                for (int i = 0; i < n; i++) {
                    char c = buf[i];
                    if (c == '\n' || c == '\r') {
                        if (line.toString().trim().length() > 0) {
                            deliver(listener, line.toString());
                        }
                        line.setLength(0);
                    } else {
                        line.append(c);
                    }
                }
            }
        } catch (IOException ignored) {
            // the process was destroyed
        } finally {
            try {
                r.close();
            } catch (IOException ignored) {
            }
        }
        if (line.toString().trim().length() > 0) {
            deliver(listener, line.toString());
        }
    }

    private static void deliver(LineListener listener, String line) {
        if (listener == null) {
            return;
        }
        try {
            listener.onLine(line);
        } catch (Exception e) {
            System.err.println("ffmpeg line callback threw " + e);
        }
    }

    /**
     * Splits a command string into arguments the way FFmpegKit does: spaces separate arguments, except inside
     * single or double quotes; a quote preceded by a backslash is kept as a character; the quotes themselves are
     * dropped.
     */
    public static String[] parseArguments(String command) {
        List<String> list = new ArrayList<String>();
        if (command == null) {
            return new String[0];
        }
        StringBuilder current = new StringBuilder();
        boolean inSingle = false;
        boolean inDouble = false;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            boolean escaped = i > 0 && command.charAt(i - 1) == '\\';
            if (c == ' ') {
                if (inSingle || inDouble) {
                    current.append(c);
                } else if (current.length() > 0) {
                    list.add(current.toString());
                    current.setLength(0);
                }
            } else if (c == '\'' && !escaped) {
                if (inSingle) {
                    inSingle = false;
                } else if (inDouble) {
                    current.append(c);
                } else {
                    inSingle = true;
                }
            } else if (c == '"' && !escaped) {
                if (inDouble) {
                    inDouble = false;
                } else if (inSingle) {
                    current.append(c);
                } else {
                    inDouble = true;
                }
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            list.add(current.toString());
        }
        return list.toArray(new String[0]);
    }

    /** Rounds a frame dimension up to an even number (H.264 in 4:2:0 needs even sizes); at least 2. */
    public static int evenUp(int v) {
        if (v < 2) {
            return 2;
        }
        return (v % 2 == 0) ? v : v + 1;
    }

    /**
     * Writes a video of width x height pixels and the given length to path, 25 frames a second, H.264 in 4:2:0:
     * every frame is the picture file still (of that size), or plain grey when still is null
     * (`ffmpeg -f lavfi -i color=c=gray:s=WxH:d=SECONDS`).
     * Width and height must be even (see evenUp). bitRate in bits/s, or 0 for the encoder's default.
     * Returns the exit code (0 = written).
     */
    public static int writePlainVideo(String path, int width, int height, long lengthMs, int bitRate, String still) {
        File out = new File(path);
        File dir = out.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        String seconds = String.format(java.util.Locale.ROOT, "%.3f", Math.max(lengthMs, 40L) / 1000.0);
        List<String> a = new ArrayList<String>();
        a.add("-y");
        a.add("-loglevel");
        a.add("error");
        if (still == null) {
            a.add("-f");
            a.add("lavfi");
            a.add("-i");
            a.add("color=c=gray:s=" + width + "x" + height + ":d=" + seconds + ":r=25");
        } else {
            a.add("-loop");
            a.add("1");
            a.add("-framerate");
            a.add("25");
            a.add("-t");
            a.add(seconds);
            a.add("-i");
            a.add(still);
        }
        a.add("-pix_fmt");
        a.add("yuv420p");
        if (bitRate > 0) {
            a.add("-b:v");
            a.add(String.valueOf(bitRate));
        }
        a.add(out.getPath());
        final StringBuilder errors = new StringBuilder();
        int rc = new FFmpegProcess(a.toArray(new String[0])).run(new LineListener() {
            @Override
            public void onLine(String line) {
                errors.append(line).append('\n');
            }
        });
        if (rc != 0 && errors.length() > 0) {
            System.err.println("ffmpeg (plain video " + out.getPath() + "): " + errors);
        }
        return rc;
    }
}
