/*
 * Stand-in for com.ixvevio.cameralibrary.listener.JCameraListener of the camera library (a library around the
 * camera device, not available; see ../JCameraView.java). Called on the main thread.
 */
package com.ixvevio.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    /** A photo or a recording is starting. */
    void startPicRecord();

    /** A photo was taken: the frame and its width and height. */
    void captureSuccess(Bitmap bitmap, int width, int height);

    /** A video was recorded: its path, its first frame, its length in ms, its width and height. */
    void recordSuccess(String url, Bitmap firstFrame, long durationMs, int width, int height);
}
