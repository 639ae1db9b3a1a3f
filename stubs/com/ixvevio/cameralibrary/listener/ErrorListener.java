/*
 * Stand-in for com.ixvevio.cameralibrary.listener.ErrorListener of the camera library (not available; see
 * ../JCameraView.java). Called on the main thread.
 */
package com.ixvevio.cameralibrary.listener;

public interface ErrorListener {
    /** The camera or the recorder failed (here: the video could not be written). */
    void onError();

    /** Recording sound is not permitted. */
    void AudioPermissionError();
}
