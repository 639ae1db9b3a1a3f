/*
 * download() clears any stored result and starts a daemon worker that resolves the target file,
 * fetches into it only when it is missing or empty, and then calls finish. Connect, progress and
 * final reports are all posted to a main-looper Handler, so the posted code reads mListener and
 * writes the stored result on the main thread. finish stores the result before delivering it, so a
 * listener attached later still receives it once through setOnDownloadListener.
 */
package com.ixvevio.spsy.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifImageView;

/**
 * Downloads one GIF (any URL, or a local path) into dir/fileName on a worker thread and reports to
 * the listener on the main thread. A file already in place (the cache) is reported at once
 * without a new download. The listener may be set after {@link #download} has started: a result
 * that comes first is kept and handed over when the listener is set.
 */
public class DownloadGif {

	public interface OnDownloadListener {
		void onDownloadComplete(String filePath, GifImageView myGifView, ImageView myPicView);

		void onDownloadError(Exception error, GifImageView myGifView, ImageView myPicView);

		/** The length the server announced (-1 when unknown) once connected. */
		void onDownloadConnect(int connectX);

		/** The bytes received so far. */
		void onDownloadUpdate(int length);
	}

	/**
	 * Both values are milliseconds and apply only to http and https URLs; local paths use no
	 * timeout.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnDownloadListener mListener;
	private GifImageView mGifView;
	private ImageView mPicView;
	// A finished result that no listener has seen yet.
	private boolean mDone;
	private String mDonePath;
	private Exception mDoneError;

	public DownloadGif() {
	}

	/**
	 * When a result is waiting, it is delivered at once using the views passed here.
	 */
	public void setOnDownloadListener(GifImageView gifView, ImageView picView, OnDownloadListener listener) {
		mGifView = gifView;
		mPicView = picView;
		mListener = listener;
		if (mDone && listener != null) {
			deliverFinal();
		}
	}

	public void download(final String url, final String dir, final String fileName) {
		// Clears any result from an earlier download that no listener has seen, so it is not
		// reported for this one.
		mDone = false;
		mDonePath = null;
		mDoneError = null;
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File target = targetFile(dir, fileName);
					// Cache hit: a non-empty file skips the fetch; a zero-length file counts as
					// missing and is fetched again.
					if (!(target.isFile() && target.length() > 0)) {
						fetch(url, target);
					}
					finish(target.getAbsolutePath(), null);
				} catch (Exception e) {
					finish(null, e);
				}
			}
		}, "DownloadGif");
		worker.setDaemon(true);
		worker.start();
	}

	private static File targetFile(String dir, String fileName) throws IOException {
		if (dir == null || dir.length() == 0 || fileName == null || fileName.length() == 0) {
			throw new IOException("no target file");
		}
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("cannot create " + folder);
		}
		return new File(folder, fileName);
	}

	private void fetch(String url, File target) throws IOException {
		if (url == null || url.length() == 0) {
			throw new IOException("empty url");
		}
		// A private part file, so that two downloads of one URL do not write into each other.
		File part = new File(target.getPath() + "." + Thread.currentThread().getId() + "_" + System.nanoTime() + ".part");
		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection conn = null;
		try {
			int total;
			if (url.startsWith("http://") || url.startsWith("https://")) {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				conn.setInstanceFollowRedirects(true);
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + code + " for " + url);
				}
				// HttpURLConnection gives -1 here when the server sends no length.
				total = conn.getContentLength();
				in = conn.getInputStream();
			} else {
				File src = new File(url.startsWith("file://") ? url.substring(7) : url);
				// A missing local file gives 0 here; the FileInputStream on the next line then
				// throws.
				total = (int) src.length();
				in = new FileInputStream(src);
			}
			postConnect(total);
			out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			int n;
			int got = 0;
			long lastReport = 0;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				got += n;
				long now = System.currentTimeMillis();
				// Throttles updates to at most one every 200 ms; the first read always reports,
				// since lastReport starts at 0.
				if (now - lastReport > 200) {
					lastReport = now;
					postUpdate(got);
				}
			}
			// Closing before the rename makes sure all bytes are on disk; the final update then
			// reports the full count even if the last loop update was throttled.
			out.close();
			out = null;
			postUpdate(got);
			// Zero bytes is an error; the finally block deletes the part file.
			if (got == 0) {
				throw new IOException("empty file from " + url);
			}
			// The rename can fail when another download already moved its copy into place; a
			// non-empty target then counts as success.
			if (!part.renameTo(target) && !(target.isFile() && target.length() > 0)) {
				throw new IOException("cannot move " + part + " to " + target);
			}
		} finally {
			if (out != null) {
				try { out.close(); } catch (IOException ignored) { }
			}
			if (in != null) {
				try { in.close(); } catch (IOException ignored) { }
			}
			if (conn != null) {
				conn.disconnect();
			}
			// After a successful rename the part file is gone; on any failure the leftover part
			// file is removed here.
			if (part.exists()) {
				part.delete();
			}
		}
	}

	private void postConnect(final int total) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onDownloadConnect(total);
				}
			}
		});
	}

	private void postUpdate(final int got) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onDownloadUpdate(got);
				}
			}
		});
	}

	/**
	 * With no listener set, the result stays in the mDone fields until setOnDownloadListener is
	 * called.
	 */
	private void finish(final String path, final Exception error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mDone = true;
				mDonePath = path;
				mDoneError = error;
				if (mListener != null) {
					deliverFinal();
				}
			}
		});
	}

	private void deliverFinal() {
		// Cleared first, so each result reaches a listener only once.
		mDone = false;
		if (mDoneError != null || mDonePath == null) {
			mListener.onDownloadError(mDoneError != null ? mDoneError : new IOException("download failed"),
					mGifView, mPicView);
		} else {
			mListener.onDownloadComplete(mDonePath, mGifView, mPicView);
		}
	}
}
