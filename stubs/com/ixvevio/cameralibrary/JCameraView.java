/*
 * Stand-in for com.ixvevio.cameralibrary.JCameraView, a camera view library (camera preview, photo, video
 * recording, overlay layer) that is not available; there is no camera device here either. This replacement is a
 * FrameLayout that shows a plain preview area (a dark surface with the small label "camera"), keeps the library's
 * overlay layer (public field flay_jcameraview_preview, which the app fills with its watermark views and turns
 * into a bitmap), and makes captures of what a camera without a picture would see:
 *  - a photo is a plain grey Bitmap of the view's size (its laid-out size; before layout the video size set with
 *    setVedioWH, else the screen's size), given to JCameraListener.captureSuccess(bitmap, width, height);
 *  - a video is a plain grey H.264 video of the video size (setVedioWH, else the view's size; odd sizes rounded
 *    up to even) and of the recorded length, written by Debian's `ffmpeg -f lavfi -i color=c=gray:s=WxH:d=SECONDS`
 *    into the save path as video_<ms>.mp4, then given to recordSuccess(path, firstFrame, ms, width, height);
 *    a failed write calls ErrorListener.onError(). Recording ends on a tap, or when the set duration is reached.
 * The view's own shutter button works like the library's: a tap takes a photo, a long press starts recording and
 * a tap during recording stops it. performCaptureClick() / performCaptureLongClick() press it as a user would.
 * readTakePic / readTakePicYes / readTakePicNo are the variant where the app has its own shutter: the photo is
 * taken and shown until the app confirms (captureSuccess) or discards it.
 * All listener calls happen on the main thread.
 */
package com.ixvevio.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvevio.cameralibrary.listener.ClickListener;
import com.ixvevio.cameralibrary.listener.ErrorListener;
import com.ixvevio.cameralibrary.listener.JCameraListener;
import com.ixvevio.standin.ffmpeg.FFmpegProcess;

import java.io.File;

public class JCameraView extends FrameLayout {
    /** Colour of the preview surface. */
    public static final int PREVIEW_COLOR = 0xFF1E1E1E;
    /** Colour of every captured frame and recorded video (FFmpeg's "gray"). */
    public static final int FRAME_COLOR = 0xFF808080;

    /** The overlay layer above the preview; the app adds its watermark views here. */
    public FrameLayout flay_jcameraview_preview;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private FrameLayout previewArea;
    private TextView txtLabel;
    private View focusView;
    private ImageView imgPhoto;
    private ImageView imgQJ;
    private ImageView imgGIF;
    private LinearLayout topBar;
    private TextView btnFlash;
    private TextView btnSwitch;
    private TextView txtHint;
    private LinearLayout captureBar;
    private TextView btnLeft;
    private TextView btnCapture;

    private JCameraListener jCameraListener;
    private ErrorListener errorListener;
    private ClickListener leftClickListener;

    private boolean autoFocus;
    private int durationSeconds = 10;
    private String saveVideoPath;
    private int mediaQuality;
    private int videoWidth;
    private int videoHeight;
    private boolean flashOn;
    private boolean frontCamera;
    private boolean resumed = true;
    private boolean hintAutoHide;

    private boolean recording;
    private long recordStartUptime;
    private long recordStartWall;
    /** Bumped when a recording is dropped, so a late result is not delivered. */
    private int recordGeneration;
    private Bitmap pendingPhoto;

    private final Runnable autoStop = new Runnable() {
        @Override
        public void run() {
            stopRecording();
        }
    };
    private final Runnable hideHint = new Runnable() {
        @Override
        public void run() {
            txtHint.setVisibility(View.GONE);
        }
    };

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build(context);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void build(Context context) {
        setBackgroundColor(PREVIEW_COLOR);

        previewArea = new FrameLayout(context);
        previewArea.setBackgroundColor(PREVIEW_COLOR);
        txtLabel = new TextView(context);
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        txtLabel.setTextColor(0xFF9A9A9A);
        txtLabel.setText("camera");
        previewArea.addView(txtLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        focusView = new View(context);
        GradientDrawable focusFrame = new GradientDrawable();
        focusFrame.setColor(Color.TRANSPARENT);
        focusFrame.setStroke(dp(1), 0xFFFFD200);
        focusView.setBackground(focusFrame);
        focusView.setVisibility(View.INVISIBLE);
        previewArea.addView(focusView, new LayoutParams(dp(64), dp(64), Gravity.CENTER));
        addView(previewArea, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        imgPhoto = new ImageView(context);
        imgPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
        imgPhoto.setVisibility(View.GONE);
        addView(imgPhoto, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        flay_jcameraview_preview = new FrameLayout(context);
        imgQJ = new ImageView(context);
        imgQJ.setScaleType(ImageView.ScaleType.FIT_XY);
        imgQJ.setVisibility(View.GONE);
        flay_jcameraview_preview.addView(imgQJ, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        imgGIF = new ImageView(context);
        imgGIF.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgGIF.setVisibility(View.GONE);
        flay_jcameraview_preview.addView(imgGIF, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(flay_jcameraview_preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        btnFlash = smallButton(context);
        btnFlash.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flashOn = !flashOn;
                updateTexts();
            }
        });
        btnSwitch = smallButton(context);
        btnSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recording) {
                    frontCamera = !frontCamera;
                    updateTexts();
                }
            }
        });
        topBar.addView(btnFlash);
        topBar.addView(btnSwitch);
        addView(topBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));

        txtHint = new TextView(context);
        txtHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        txtHint.setTextColor(Color.WHITE);
        txtHint.setGravity(Gravity.CENTER);
        txtHint.setVisibility(View.GONE);
        LayoutParams hintLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        hintLp.bottomMargin = dp(100);
        addView(txtHint, hintLp);

        captureBar = new LinearLayout(context);
        captureBar.setOrientation(LinearLayout.HORIZONTAL);
        captureBar.setGravity(Gravity.CENTER_VERTICAL);
        btnLeft = smallButton(context);
        btnLeft.setText("返回");
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
        btnCapture = new TextView(context);
        btnCapture.setGravity(Gravity.CENTER);
        btnCapture.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        btnCapture.setTextColor(0xFF333333);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xFFEEEEEE);
        btnCapture.setBackground(round);
        btnCapture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecording();
                } else {
                    takePhoto();
                }
            }
        });
        btnCapture.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startRecording();
                return true;
            }
        });
        LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(dp(72), LinearLayout.LayoutParams.WRAP_CONTENT);
        captureBar.addView(btnLeft, leftLp);
        LinearLayout.LayoutParams capLp = new LinearLayout.LayoutParams(dp(64), dp(64));
        capLp.leftMargin = dp(24);
        capLp.rightMargin = dp(96);
        captureBar.addView(btnCapture, capLp);
        LayoutParams barLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        barLp.bottomMargin = dp(20);
        addView(captureBar, barLp);

        updateTexts();
    }

    private TextView smallButton(Context context) {
        TextView t = new TextView(context);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        t.setTextColor(Color.WHITE);
        t.setGravity(Gravity.CENTER);
        t.setPadding(dp(10), dp(8), dp(10), dp(8));
        return t;
    }

    private void updateTexts() {
        StringBuilder label = new StringBuilder("camera");
        if (frontCamera) {
            label.append(" · 前置");
        }
        if (!resumed) {
            label.append(" · 暂停");
        }
        if (recording) {
            label.append(" · REC");
        }
        txtLabel.setText(label.toString());
        btnFlash.setText(flashOn ? "闪光:开" : "闪光:关");
        btnSwitch.setText(frontCamera ? "前置" : "后置");
        btnCapture.setText(recording ? "停止" : "拍摄");
    }

    // ---- settings -----------------------------------------------------------------------------------------

    /** Whether the camera focuses by itself; there is no lens here, so this is only kept. */
    public void setAutoFoucs(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /** Visibility (View.VISIBLE / INVISIBLE / GONE) of the focus frame on the preview. */
    public void setShowFoucs(int visibility) {
        focusView.setVisibility(visibility);
    }

    /** Longest recording, in seconds. */
    public void setVedioDuration(int seconds) {
        this.durationSeconds = seconds;
    }

    /** Folder the recordings are written to. */
    public void setSaveVideoPath(String path) {
        this.saveVideoPath = path;
    }

    /** Video bit rate in bits/s. */
    public void setMediaQuality(int bitRate) {
        this.mediaQuality = bitRate;
    }

    /** Size of the recorded video. */
    public void setVedioWH(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    /** The recorded video's size as "width,height" ("0,0" while unknown: no size set and not laid out yet). */
    public String getVedioWH(int mode) {
        int[] s = videoSize();
        return s[0] + "," + s[1];
    }

    /** The photo's size as "width,height" ("0,0" while the view is not laid out yet). */
    public String getPicWH(int mode) {
        return getWidth() + "," + getHeight();
    }

    public void setJCameraLisenter(JCameraListener listener) {
        this.jCameraListener = listener;
    }

    public void setErrorLisenter(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        this.leftClickListener = listener;
    }

    /** Visibility of the view's own shutter bar (shutter and back button). */
    public void setCaptureBtn(int visibility) {
        captureBar.setVisibility(visibility);
    }

    /** Visibility of the flash button. */
    public void setFlashBtn(int visibility) {
        btnFlash.setVisibility(visibility);
    }

    /** Visibility of the switch-camera button. */
    public void setSwitchBtn(int visibility) {
        btnSwitch.setVisibility(visibility);
    }

    /** Shows a hint above the shutter; with autoHide it goes after 3 s, else when the next capture starts. */
    public void preparePSHint(String hint, boolean autoHide) {
        handler.removeCallbacks(hideHint);
        hintAutoHide = autoHide;
        txtHint.setText(hint);
        txtHint.setVisibility(hint == null || hint.length() == 0 ? View.GONE : View.VISIBLE);
        if (autoHide) {
            handler.postDelayed(hideHint, 3000);
        }
    }

    /** Shows a GIF (a local file) on the overlay layer, scaled to fit and centred. */
    public void setImgGIFPhoto(String localPath) {
        Drawable d = null;
        try {
            d = new pl.droidsonroids.gif.GifDrawable(localPath);
        } catch (Throwable t) {
            // not a GIF (or unreadable): shown as a still picture when it decodes
            Bitmap b = BitmapFactory.decodeFile(localPath);
            if (b != null) {
                imgGIF.setImageBitmap(b);
            } else {
                imgGIF.setImageDrawable(null);
            }
        }
        if (d != null) {
            imgGIF.setImageDrawable(d);
        }
        imgGIF.setVisibility(View.VISIBLE);
    }

    public void setImgGIFShow(int visibility) {
        imgGIF.setVisibility(visibility);
    }

    /** Shows a picture over the whole overlay layer (a full-frame watermark background). */
    public void setImgQJPhoto(Bitmap bitmap) {
        imgQJ.setImageBitmap(bitmap);
        imgQJ.setVisibility(View.VISIBLE);
    }

    public void setImgPICShow(int visibility) {
        imgQJ.setVisibility(visibility);
    }

    // ---- lifecycle -----------------------------------------------------------------------------------------

    public void onResume() {
        resumed = true;
        updateTexts();
    }

    /** The camera is released: a running recording is dropped. */
    public void onPause() {
        if (recording) {
            handler.removeCallbacks(autoStop);
            recording = false;
            recordGeneration++;
        }
        resumed = false;
        updateTexts();
    }

    // ---- captures ------------------------------------------------------------------------------------------

    /** Taps the view's shutter button as a user would: a photo, or the end of a running recording. */
    public boolean performCaptureClick() {
        return btnCapture.performClick();
    }

    /** Long-presses the view's shutter button as a user would: a recording starts. */
    public boolean performCaptureLongClick() {
        return btnCapture.performLongClick();
    }

    /** The app's own shutter: takes the photo and shows it until readTakePicYes() or readTakePicNo().
     *  The argument is accepted as the library takes it; the plain frame is taken at once. */
    public void readTakePic(int mode) {
        if (!resumed || recording) {
            return;
        }
        startCapture();
        int[] s = photoSize();
        pendingPhoto = plainFrame(s[0], s[1]);
        imgPhoto.setImageBitmap(pendingPhoto);
        imgPhoto.setVisibility(View.VISIBLE);
    }

    /** Keeps the photo taken by readTakePic: captureSuccess(bitmap, width, height). */
    public void readTakePicYes() {
        Bitmap photo = pendingPhoto;
        pendingPhoto = null;
        imgPhoto.setImageDrawable(null);
        imgPhoto.setVisibility(View.GONE);
        if (photo != null && jCameraListener != null) {
            jCameraListener.captureSuccess(photo, photo.getWidth(), photo.getHeight());
        }
    }

    /** Drops the photo taken by readTakePic. */
    public void readTakePicNo() {
        pendingPhoto = null;
        imgPhoto.setImageDrawable(null);
        imgPhoto.setVisibility(View.GONE);
    }

    private void startCapture() {
        if (!hintAutoHide) {
            txtHint.setVisibility(View.GONE);
        }
        if (jCameraListener != null) {
            jCameraListener.startPicRecord();
        }
    }

    private void takePhoto() {
        if (!resumed) {
            return;
        }
        startCapture();
        int[] s = photoSize();
        Bitmap photo = plainFrame(s[0], s[1]);
        if (jCameraListener != null) {
            jCameraListener.captureSuccess(photo, s[0], s[1]);
        }
    }

    private void startRecording() {
        if (!resumed || recording) {
            return;
        }
        startCapture();
        recording = true;
        recordStartUptime = SystemClock.uptimeMillis();
        recordStartWall = System.currentTimeMillis();
        if (durationSeconds > 0) {
            handler.postDelayed(autoStop, durationSeconds * 1000L);
        }
        updateTexts();
    }

    private void stopRecording() {
        if (!recording) {
            return;
        }
        handler.removeCallbacks(autoStop);
        recording = false;
        updateTexts();
        long length = Math.max(SystemClock.uptimeMillis() - recordStartUptime,
                System.currentTimeMillis() - recordStartWall);
        if (durationSeconds > 0) {
            length = Math.min(length, durationSeconds * 1000L);
        }
        final long lengthMs = Math.max(40L, length);
        int[] s = videoSize();
        if (s[0] == 0 || s[1] == 0) {
            int[] p = photoSize();
            s = new int[]{FFmpegProcess.evenUp(p[0]), FFmpegProcess.evenUp(p[1])};
        }
        final int w = s[0];
        final int h = s[1];
        String dir = saveVideoPath;
        if (dir == null || dir.length() == 0) {
            dir = getContext().getCacheDir().getPath();
        }
        final String path = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getPath();
        final int bitRate = mediaQuality;
        final int generation = recordGeneration;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final int rc = FFmpegProcess.writePlainVideo(path, w, h, lengthMs, bitRate, null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != recordGeneration) {
                            return;
                        }
                        if (rc == 0 && new File(path).isFile()) {
                            if (jCameraListener != null) {
                                jCameraListener.recordSuccess(path, plainFrame(w, h), lengthMs, w, h);
                            }
                        } else if (errorListener != null) {
                            errorListener.onError();
                        }
                    }
                });
            }
        }, "JCameraView-recorder");
        t.setDaemon(true);
        t.start();
    }

    /** The view's size, or before layout the set video size, or the screen's size. */
    private int[] photoSize() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            w = videoWidth;
            h = videoHeight;
        }
        if (w <= 0 || h <= 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        return new int[]{w, h};
    }

    /** The set video size, else the view's size; rounded up to even; 0,0 while neither is known. */
    private int[] videoSize() {
        int w = videoWidth;
        int h = videoHeight;
        if (w <= 0 || h <= 0) {
            w = getWidth();
            h = getHeight();
        }
        if (w <= 0 || h <= 0) {
            return new int[]{0, 0};
        }
        return new int[]{FFmpegProcess.evenUp(w), FFmpegProcess.evenUp(h)};
    }

    private static Bitmap plainFrame(int w, int h) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        b.eraseColor(FRAME_COLOR);
        return b;
    }
}
