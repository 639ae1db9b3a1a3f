/*
 * Stand-in for com.ixvevio.mask.mediaprojection.interfaces.MediaProjectionNotificationEngine of the screen-capture
 * library (a device service; see utils/MediaProjectionHelper.java): supplies the notification shown while screen
 * capture runs.
 */
package com.ixvevio.mask.mediaprojection.interfaces;

import android.app.Notification;

public interface MediaProjectionNotificationEngine {
    Notification getNotification();
}
