/*
 * Stand-in for com.ixvevio.cameralibrary.listener.ClickListener of the camera library (not available; see
 * ../JCameraView.java): the view's left ("back") button was tapped.
 */
package com.ixvevio.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
