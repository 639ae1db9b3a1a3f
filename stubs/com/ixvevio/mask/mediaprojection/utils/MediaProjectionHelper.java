/*
 * Stand-in for com.ixvevio.mask.mediaprojection.utils.MediaProjectionHelper, the screen-capture library
 * (MediaProjection + a foreground service + MediaRecorder). Screen capture is a device service that is not here,
 * so this replacement:
 *  - startService(activity): shows the engine's notification (as the foreground service does) and answers the
 *    user's consent: it delivers onActivityResult(10086, RESULT_OK, intent) to that Activity on the main thread;
 *  - createVirtualDisplay(10086, RESULT_OK, ...): marks the projection as granted;
 *  - startMediaRecorder(dir, fileName, flag, width, height, callback) / stopMediaRecorder(): records the screen:
 *    at start it takes a still of what the recording Activity's window shows (its views as the app drew them, in
 *    screen coordinates from the top left), on stop it writes an H.264 video of that still, width x height (0 = the
 *    screen's size; odd sizes rounded up to even) and of the length between start and stop, to dir + fileName with
 *    Debian's `ffmpeg` (plain grey frames when the window could not be drawn), then calls callback.onSuccess(file),
 *    or onFail(), on the main thread;
 *  - stopService(context): removes the notification and drops a recording that is still running.
 * The recording length is measured on both SystemClock.uptimeMillis() and the wall clock and the longer is used
 * (under Robolectric the first is the simulated clock that the test advances, the second real time).
 */
package com.ixvevio.mask.mediaprojection.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ixvevio.mask.mediaprojection.interfaces.MediaProjectionNotificationEngine;
import com.ixvevio.mask.mediaprojection.interfaces.MediaRecorderCallback;
import com.ixvevio.standin.ffmpeg.FFmpegProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MediaProjectionHelper {
    /** Request code of the consent result delivered to the Activity. */
    public static final int REQUEST_CODE = 10086;
    private static final int NOTIFICATION_ID = 10086;

    private static MediaProjectionHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaProjectionNotificationEngine notificationEngine;
    private Context appContext;
    private WeakReference<Activity> activityRef;
    private boolean serviceStarted;
    private boolean displayCreated;
    private boolean recorderEnabled;

    private boolean recording;
    private String recordPath;
    private String stillPath;
    private int recordWidth;
    private int recordHeight;
    private long startUptime;
    private long startWall;
    private MediaRecorderCallback recordCallback;

    private MediaProjectionHelper() {
    }

    public static synchronized MediaProjectionHelper getInstance() {
        if (instance == null) {
            instance = new MediaProjectionHelper();
        }
        return instance;
    }

    public void setNotificationEngine(MediaProjectionNotificationEngine engine) {
        this.notificationEngine = engine;
    }

    /** Starts the capture "service" and asks for the user's consent; the answer (granted) comes as
     *  activity.onActivityResult(10086, RESULT_OK, data). Does nothing while a granted projection is running. */
    public void startService(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (serviceStarted && displayCreated) {
            return;
        }
        appContext = activity.getApplicationContext();
        activityRef = new WeakReference<Activity>(activity);
        serviceStarted = true;
        showNotification();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    deliverConsent(activity, new Intent());
                }
            }
        });
    }

    public void createVirtualDisplay(int requestCode, int resultCode, Intent data, boolean isScreenCaptureEnable,
                                     boolean isMediaRecorderEnable) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || !serviceStarted) {
            return;
        }
        displayCreated = true;
        recorderEnabled = isMediaRecorderEnable;
    }

    /**
     * Starts recording the screen into dir + fileName. width/height 0 mean the screen's size. flag is accepted as the
     * library takes it; the plain recording has no other variant. Fails (callback.onFail on the main thread) when the
     * projection was not granted, the recorder was not enabled, or a recording is already running.
     */
    public void startMediaRecorder(String dir, String fileName, int flag, int width, int height,
                                   MediaRecorderCallback callback) {
        final MediaRecorderCallback cb = callback;
        if (!displayCreated || !recorderEnabled || recording || fileName == null) {
            if (cb != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onFail();
                    }
                });
            }
            return;
        }
        DisplayMetrics dm = screenMetrics();
        int w = width > 0 ? width : dm.widthPixels;
        int h = height > 0 ? height : dm.heightPixels;
        recordWidth = FFmpegProcess.evenUp(w);
        recordHeight = FFmpegProcess.evenUp(h);
        recordPath = (dir == null ? "" : dir) + fileName;
        stillPath = drawWindow(recordPath + ".still.png", recordWidth, recordHeight);
        recordCallback = cb;
        startUptime = SystemClock.uptimeMillis();
        startWall = System.currentTimeMillis();
        recording = true;
    }

    /** Ends the recording: the video is written on a worker thread, then the callback is called on the main thread. */
    public void stopMediaRecorder() {
        if (!recording) {
            return;
        }
        recording = false;
        final long lengthMs = Math.max(40L, Math.max(SystemClock.uptimeMillis() - startUptime,
                System.currentTimeMillis() - startWall));
        final String path = recordPath;
        final String still = stillPath;
        final int w = recordWidth;
        final int h = recordHeight;
        final MediaRecorderCallback cb = recordCallback;
        recordCallback = null;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(path);
                final int rc = FFmpegProcess.writePlainVideo(file.getPath(), w, h, lengthMs, 0, still);
                if (still != null) {
                    new File(still).delete();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb == null) {
                            return;
                        }
                        if (rc == 0 && file.isFile() && file.length() > 0) {
                            cb.onSuccess(file);
                        } else {
                            cb.onFail();
                        }
                    }
                });
            }
        }, "MediaProjection-recorder");
        t.setDaemon(true);
        t.start();
    }

    /** Stops the capture "service"; harmless when nothing was started. A running recording is dropped. */
    public void stopService(Context context) {
        recording = false;
        recordCallback = null;
        displayCreated = false;
        recorderEnabled = false;
        if (serviceStarted) {
            serviceStarted = false;
            Context c = appContext != null ? appContext : (context == null ? null : context.getApplicationContext());
            if (c != null) {
                try {
                    NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (nm != null) {
                        nm.cancel(NOTIFICATION_ID);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        activityRef = null;
    }

    private void showNotification() {
        if (notificationEngine == null || appContext == null) {
            return;
        }
        try {
            Notification n = notificationEngine.getNotification();
            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (n != null && nm != null) {
                nm.notify(NOTIFICATION_ID, n);
            }
        } catch (Exception e) {
            android.util.Log.w("MediaProjectionHelper", "notification not shown: " + e);
        }
    }

    /** Draws the recording Activity's window, from its top left at its own scale, into a w x h PNG file path; null when it can't. */
    private String drawWindow(String path, int w, int h) {
        Activity a = activityRef == null ? null : activityRef.get();
        View root = a == null ? null : a.getWindow().getDecorView();
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (Exception e) {
            return null;
        } finally {
            bmp.recycle();
        }
    }

    private DisplayMetrics screenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        Activity a = activityRef == null ? null : activityRef.get();
        Context c = a != null ? a : appContext;
        try {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
        } catch (Exception e) {
            dm = c.getResources().getDisplayMetrics();
        }
        return dm;
    }

    /** Calls the Activity's onActivityResult(REQUEST_CODE, RESULT_OK, data), as Android does after the consent. */
    private static void deliverConsent(Activity activity, Intent data) {
        Class<?> k = activity.getClass();
        while (k != null) {
            try {
                Method m = k.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                return;
            } catch (NoSuchMethodException e) {
                k = k.getSuperclass();
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
