/*
 * Stand-in for com.arthenica.ffmpegkit.Statistics of FFmpegKit 4.x (FFmpegKit itself is not available here: see
 * FFmpegKit.java). Built from one FFmpeg progress line such as
 * "frame=  123 fps= 45 q=28.0 size=     256kB time=00:00:04.92 bitrate= 426.3kbits/s speed=1.95x".
 * Fields FFmpeg prints as N/A stay 0.
 */
package com.arthenica.ffmpegkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike FFmpegKit, whose values come from FFmpeg's internal counters, these are parsed back from
 * FFmpeg's printed progress text, so they keep only the precision FFmpeg prints.
 */
public class Statistics {
    private static final Pattern PAIR = Pattern.compile("([A-Za-z]+)=\\s*(\\S+)");

    private final long sessionId;
    private final int videoFrameNumber;
    private final float videoFps;
    private final float videoQuality;
    private final long size;
    private final int time;
    private final double bitrate;
    private final double speed;

    public Statistics(long sessionId, int videoFrameNumber, float videoFps, float videoQuality, long size,
                      int time, double bitrate, double speed) {
        this.sessionId = sessionId;
        this.videoFrameNumber = videoFrameNumber;
        this.videoFps = videoFps;
        this.videoQuality = videoQuality;
        this.size = size;
        this.time = time;
        this.bitrate = bitrate;
        this.speed = speed;
    }

    /** Parses a progress line; null if the line is not one (it lacks "time=" or "size="). */
    static Statistics parse(long sessionId, String line) {
        if (line == null || !line.contains("time=") || !line.contains("size=")) {
            return null;
        }
        int frame = 0;
        float fps = 0f, q = 0f;
        long size = 0L;
        int time = 0;
        double bitrate = 0d, speed = 0d;
        Matcher m = PAIR.matcher(line);
        while (m.find()) {
            String key = m.group(1);
            String v = m.group(2);
            try {
                if (key.equals("frame")) {
                    frame = Integer.parseInt(v);
                } else if (key.equals("fps")) {
                    fps = Float.parseFloat(v);
                } else if (key.equals("q")) {
                    q = Float.parseFloat(v);
                } else if (key.equals("size") || key.equals("Lsize")) {
                    // The printed kB figure is scaled back up, so "256kB" gives 256 × 1024 =
                    // 262144 bytes, accurate only to the nearest 1024 bytes.
                    size = parseSize(v);
                } else if (key.equals("time")) {
                    // For example "00:00:04.92" gives 4.92 s, which rounds to 4920 ms.
                    time = parseTime(v);
                } else if (key.equals("bitrate")) {
                    bitrate = Double.parseDouble(v.replace("kbits/s", ""));
                } else if (key.equals("speed")) {
                    speed = Double.parseDouble(v.replace("x", ""));
                }
            } catch (NumberFormatException ignored) {
                // N/A
            }
        }
        return new Statistics(sessionId, frame, fps, q, size, time, bitrate, speed);
    }

    private static long parseSize(String v) {
        String s = v.toLowerCase(java.util.Locale.ROOT);
        long mult = 1L;
        if (s.endsWith("kib") || s.endsWith("kb")) {
            mult = 1024L;
        } else if (s.endsWith("mib") || s.endsWith("mb")) {
            mult = 1024L * 1024L;
        }
        String digits = s.replaceAll("[^0-9.]", "");
        return (long) (Double.parseDouble(digits) * mult);
    }

    /** "HH:MM:SS.xx" (possibly negative) in milliseconds. */
    private static int parseTime(String v) {
        boolean neg = v.startsWith("-");
        String[] p = (neg ? v.substring(1) : v).split(":");
        if (p.length != 3) {
            throw new NumberFormatException(v);
        }
        double s = Integer.parseInt(p[0]) * 3600d + Integer.parseInt(p[1]) * 60d + Double.parseDouble(p[2]);
        int ms = (int) Math.round(s * 1000d);
        return neg ? -ms : ms;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    public float getVideoFps() {
        return videoFps;
    }

    public float getVideoQuality() {
        return videoQuality;
    }

    /** Output size so far, in bytes. */
    public long getSize() {
        return size;
    }

    /** Output time so far, in milliseconds. */
    public int getTime() {
        return time;
    }

    /** kbit/s */
    public double getBitrate() {
        return bitrate;
    }

    public double getSpeed() {
        return speed;
    }
}
