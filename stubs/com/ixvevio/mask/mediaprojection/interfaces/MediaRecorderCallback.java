/*
 * Stand-in for com.ixvevio.mask.mediaprojection.interfaces.MediaRecorderCallback of the screen-capture library
 * (a device service; see utils/MediaProjectionHelper.java). A class, not an interface: callers override the
 * methods and call super. Called on the main thread.
 */
package com.ixvevio.mask.mediaprojection.interfaces;

import java.io.File;

public abstract class MediaRecorderCallback {
    /** The recording was written to file. */
    public void onSuccess(File file) {
    }

    /** The recording could not be made. */
    public void onFail() {
    }
}
