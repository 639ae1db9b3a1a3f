package com.ixvevio.spsy.tools;

import java.util.Locale;

/** Text forms of sizes and durations for the local video list. */
public class TimeChange {

	/** A size in bytes as text: "512B", "12.34KB", "1.50MB", "2.00GB". */
	public static String bytes2kb(long bytes) {
		if (bytes < 0) {
			bytes = 0;
		}
		if (bytes < 1024) {
			return bytes + "B";
		}
		// For example, 1536 bytes gives "1.50KB". Locale.US keeps the decimal point a dot.
		double kb = bytes / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.US, "%.2fKB", kb);
		}
		double mb = kb / 1024.0;
		if (mb < 1024) {
			return String.format(Locale.US, "%.2fMB", mb);
		}
		return String.format(Locale.US, "%.2fGB", mb / 1024.0);
	}

	/** A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
	public static String setTime(long millis) {
		if (millis < 0) {
			millis = 0;
		}
		// Fractions of a second are dropped. For example, 3725000 ms gives "1:02:05" and 65000 ms
		// gives "01:05".
		long total = millis / 1000;
		long h = total / 3600;
		long m = (total % 3600) / 60;
		long s = total % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}
}
