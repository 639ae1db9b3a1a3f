/*
 * Runs a camera screen that lays movable watermark layers over a JCameraView preview and bakes
 * them into the captured photo or video. Template blocks sit in rlay_syxjmain_symb and picture or
 * text layers in the preview container; setcamerawh sizes the camera and the template container to
 * the scaled preview, and that size also bounds every drag. A photo goes from captureSuccess to
 * vediojiaimg, which renders the layers to bitmaps, crops the photo to the preview's aspect,
 * merges the result and saves it to the gallery; a recorded video gets a PNG and an optional GIF
 * overlay through FFmpeg, and a screen recording is cropped by FFmpeg instead. Worker threads and
 * FFmpeg callbacks hand results to the main thread by posting message codes to load_handler.
 * onResume sizes the preview only once storage, camera and microphone access are all held, whether
 * onInit found them or the permission callbacks granted them.
 */
package com.ixvevio.spsy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.arthenica.ffmpegkit.ExecuteCallback;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.LogCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Session;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.baidu.mapapi.search.weather.OnGetWeatherResultListener;
import com.baidu.mapapi.search.weather.WeatherDataType;
import com.baidu.mapapi.search.weather.WeatherResult;
import com.baidu.mapapi.search.weather.WeatherSearch;
import com.baidu.mapapi.search.weather.WeatherSearchOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.ixvevio.cameralibrary.JCameraView;
import com.ixvevio.cameralibrary.listener.ClickListener;
import com.ixvevio.cameralibrary.listener.ErrorListener;
import com.ixvevio.cameralibrary.listener.JCameraListener;
import com.ixvevio.imgselect.utils.ImageSelector;
import com.ixvevio.mask.mediaprojection.interfaces.MediaProjectionNotificationEngine;
import com.ixvevio.mask.mediaprojection.interfaces.MediaRecorderCallback;
import com.ixvevio.mask.mediaprojection.utils.MediaProjectionHelper;
import com.ixvevio.spsy.tools.DownloadGif;
import com.ixvevio.spsy.tools.MD5;
import com.ixvevio.spsy.tools.MMAlert;
import com.ixvevio.spsy.tools.NotificationHelper;
import com.ixvevio.spsy.tools.SingleTouchView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Most state lives in package-private fields shared by UI listeners, delayed runnables, the
 * load_Thread worker and FFmpeg callbacks. The worker writes the cached template JSON before it
 * posts message 1, and the handler reads that JSON only after the message arrives, so the write
 * always comes first.
 */
public class Syxjmain extends Activity {
    DisplayMetrics c_pub_dm;
    Calendar mCalendar;
    /**
     * Each layer created by addSingleView is appended here and nothing removes it. Deleting or
     * clearing a layer only sets it GONE, so the loops over this list also reach hidden layers.
     */
    private List<SingleTouchView> singleList;
    /**
     * Gallery URI of the last saved photo, used for the round thumbnail and the system share
     * intent. On Android 10 and above it takes copyFileToPubStore's result, which may be null; on
     * older versions a failed copy leaves the previous value.
     */
    private Uri c_tmp_save_nameuri;
    Button btn_syxjmain_syall;
    // 水印文字编辑
    List<String> m_loc_list_txtsy = new ArrayList<>();
    /**
     * Lines of the text being drawn, cut every yds characters; the list is cleared and rebuilt on
     * each confirm and then passed to txtWriteImage.
     */
    ArrayList<String> m_txt_list = new ArrayList<String>();
    /**
     * Editable title for each template field, keyed by the number in i_cut_sytxt_num. onInit seeds
     * keys 0 to 11; each hint listener reads its key into the editor, and the editor's confirm
     * stores the new text back under that key.
     */
    HashMap<Integer, String> m_sytxt_list = new HashMap<Integer, String>();
    /**
     * i_cut_sytxt_num picks the key the title editor writes; m_cur_txt_num counts the text layers
     * written so far. The width and size defaults of 400 and 40 match seek-bar progress 380 and
     * 32, because the listeners add 20 and 8 to the progress.
     */
    private int i_cut_sytxt_num = 0, m_cur_txt_num = 0, c_tmp_spset_font_wz = 400,
            c_tmp_spset_font_size = 40;
    /**
     * Hex string handed to Color.parseColor when a text layer is drawn; only the color buttons
     * change it.
     */
    private String c_tmp_spset_font_color = "#000000";
    EditText txt_syxjmain_edit;
    ImageView img_syxjmain_qx;
    Button btn_syxjmain_sya;
    SeekBar sbar_syxjmain_font_wz, sbar_syxjmain_font_size;
    Typeface c_tmp_face_led;
    TextView txt_syxjmain_font_wz, txt_syxjmain_font_size, txt_syxjmain_font_color;
    /**
     * File name of the selected downloaded font, looked up under VIDEO_TEMP_MYPATH. While it is
     * empty, text layers get a null typeface and no font row shows a checked radio.
     */
    private String cur_hl_txt_fontkey = "";
    SYHBAdapter mSYHBadapter;
    SYTYAdapter mSYTYadapter;
    SYDHAdapter mSYDHadapter;
    CVFontsAdapter adapter_fonts;
    Receiver_SYFonts down_receiver;
    /**
     * tmp_cursyParams is one params object shared by every icon in the built-in template grid;
     * m_lp makes each inflated layer view match its parent.
     */
    RelativeLayout.LayoutParams tmp_cursyParams, m_lp;
    InputMethodManager tmp_cur_imm;
    /**
     * Built once in onInit and reused for every FFmpeg run: execFFmpegBinary shows it, the execute
     * callback dismisses it, and its back-key listener cancels the run.
     */
    private ProgressDialog progressDialog;
    /**
     * Full-size loading overlay added to the root layout; closeloadshowpar shows it at once or
     * hides it a second later.
     */
    private View loadshowFramelayout = null;
    /**
     * Rendered layer bitmap for the capture being processed; vediojiaimg recycles it and sets it
     * to null before returning.
     */
    private Bitmap tmp_pic_bitmap;
    private JCameraView mJSyxjmain;
    private int c_afferent_fs = 0;
    /**
     * Directory that holds both screen-recording files; set from VIDEO_TEMP_MYPATH in onInit.
     */
    String c_cur_vediopath = "";
    /**
     * Bare file names under c_cur_vediopath. c_tmp_locvediofile receives the raw screen recording
     * and c_cur_locvediocjfile the cropped FFmpeg output that message 11 opens; deloldtmpvedio
     * deletes both before new names are made.
     */
    String c_cur_locvediocjfile = "", c_tmp_locvediofile = "";
    /**
     * tmp_pic_outname is the full path of the latest overlay PNG and tmp_sp_outname the bare name
     * of the latest overlay video. Each keeps the previous file until the next capture deletes it
     * and reuses the field.
     */
    private String c_tmp_vediofile = "", tmp_pic_outname = "", tmp_sp_outname = "";
    /**
     * Length in seconds quoted in the FFmpeg progress text. pubforlpend sets it from the
     * recording's elapsed count, and jumppssc sets it from the chosen option.
     */
    int i_sp_duration = 10;
    Button btn_syxjmain_pz, btn_syxjmain_lx;
    TextClock time_syxjmain_date;
    TextClock time_syxjmain_time;
    /**
     * Rendered template layer from rlay_syxjmain_symb. When it is null, only the sticker layer is
     * merged onto the photo or written as the video overlay.
     */
    private Bitmap tmp_time_bitmap = null;
    /**
     * c_cur_gif_pic holds the local path of the background GIF. While it is non-empty, vediojiaimg
     * adds it as an extra FFmpeg input; a failed load or the deletion of a type 2 layer empties
     * it.
     */
    private String cur_tmp_returnxml = "",c_cur_gif_pic="";
    private float c_cur_gif_scale = 1f;
    /**
     * Capture size reported by the camera, persisted as user_spwidth and user_spheight. Zero means
     * unknown: the first capture fills it, and once it is known readpzlxwh sizes the preview from
     * it without polling the camera.
     */
    int i_jt_width = 0, i_jt_height = 0;
    String c_jt_city = "", c_jt_address = "";
    /**
     * i_fd_width and i_fd_height are the on-screen preview after scaling to the screen width;
     * i_bottom_height is the bottom control bar, raised to at least the photo_thum_120 dimension.
     */
    int i_fd_width = 0, i_fd_height = 0, i_bottom_height = 0;
    ImageView img_syxjmain_main_set, img_syxjmain_main_pz, img_syxjmain_main_lx,
            img_syxjmain_cstq_tqico, img_syxjmain_qdtq_tqico;
    Button btn_syxjmain_syb;
    TextView txt_syxjmain_latlng_hint, txt_syxjmain_latlng_lat, txt_syxjmain_latlng_lng,
            txt_syxjmain_latlng_loc;
    ImageView img_syxjmain_latlng_loc;
    LinearLayout lay_syxjmain_latlng, lay_syxjmain_cstq, lay_syxjmain_datetime, lay_syxjmain_main,
            lay_syxjmain_qdtq;
    FrameLayout flay_syxjmain_sylist, flay_syxjmain_sytxt, flay_syxjmain_tytxt;
    LinearLayout lay_syxjmain_hyjl, lay_syxjmain_pzlx, lay_syxjmain_pzmain;
    RelativeLayout rlay_syxjmain_symb, rlay_syxjmain_main;
    LinearLayout lay_syxjmain_dsr, lay_syxjmain_dsr_dsrq, lay_syxjmain_mbkqdk, lay_syxjmain_mbglrq;
    GridView mSYHBListView, mSYDHListView, mSYTYListView;
    LinearLayout lay_syxjmain_time_css;
    TextView txt_syxjmain_hyjl_hint, txt_syxjmain_dsr_hint, txt_syxjmain_time_hint,
            txt_syxjmain_mbglrq_hint, txt_syxjmain_mbkqdk_hint, txt_syxjmain_cstq_tqwd,
            txt_syxjmain_cstq_tqname, txt_syxjmain_cstq_tqcity, txt_syxjmain_cstq_tqother,
            txt_syxjmain_hint;
    TextView txt_syxjmain_dsr_loc, txt_syxjmain_dsr_dsrnuma, txt_syxjmain_dsr_dsrnumb,
            txt_syxjmain_dsr_dsrnumc, txt_syxjmain_dsr_dsrnumd, txt_syxjmain_symain;
    EditText txt_syxjmain_tyedit;
    TextView txt_syxjmain_qdtq_loc, txt_syxjmain_qdtq_tqname, txt_syxjmain_qdtq_tqwd;
    TextView txt_syxjmain_time_loc;
    ImageView img_syxjmain_time_loc;
    /**
     * Seconds elapsed in the running screen recording: set to 0 at the start and incremented by
     * each pubforlp tick.
     */
    int c_jt_ps_num = 0;
    int i_screen_width = 0, i_screen_height = 0;
    /**
     * Ratio of screen width to capture width, used to scale the capture height into the preview
     * height.
     */
    double f_bl_w = 1;
    /**
     * c_tmp_ffmpeg_num records the tmp_num of the latest FFmpeg run. i_tmp_spdxnum counts zero
     * readings in readspdx and is never reset, so its 30-retry budget covers the whole life of the
     * activity.
     */
    int c_tmp_ffmpeg_num = 1,i_tmp_spdxnum = 0;
    /**
     * Template size used to scale the GIF overlay, plus the image paths that messages 10 and 9
     * load. With both sizes at 351, the scaled GIF is a square whose side equals the video height.
     */
    private String c_cur_ptmb_width = "351", c_cur_ptmb_height = "351", c_cur_ptmb_pic = "",c_cur_ptmb_bgpic = "";
    // 当前水印分类：1 通用，2 由 syhb 数据，3 由 sydh 数据
    int c_cur_tmp_sysort = 1;
    /**
     * Cached list JSON per category. An empty string makes load_Thread fetch again, so a failed
     * request is retried on the next load; sort 1 needs no cache because its list is built in.
     */
    String c_cur_tmp_sytyjson = "", c_cur_tmp_sydhjson = "", c_cur_tmp_syhbjson = "";
    /**
     * Last known coordinates as text. They come from preferences, or else from the application
     * fields, and the map picker's result replaces them.
     */
    String c_tmp_cur_lat = "", c_tmp_cur_lng = "";
    SharedPreferences tmp_yszc_preferences;
    /**
     * Bounds for dragging template blocks, equal to the scaled preview. They stay 0 until
     * readpzlxwh or readspdx runs, and readlpview passes them to the screen recorder as its size.
     */
    int c_cur_tmp_pic_w = 0, c_cur_tmp_pic_h = 0;
    /**
     * Choice made on the photo confirm panel: 0 cancel, 1 save, 2 save then share. vediojiaimg
     * reads it once captureSuccess arrives, so the buttons set it before calling readTakePicYes.
     */
    int i_cur_is_pzfx = 1;
    /**
     * The three permission flags gate preview sizing in onResume. c_cur_istmpbit lets only the
     * first addSingleView run tmpbitsj. A false c_cur_isjz makes the capture callbacks finish with
     * RESULT_OK instead of processing the capture. c_tmp_is_start stays true until request 10086
     * succeeds, and c_tmp_is_lxload is true while a screen recording runs.
     */
    private boolean c_cur_ischunqx = false, c_cur_ispzqx = false, c_cur_islyqx = false,
            c_cur_istmpbit = false, c_cur_isjz = true,c_tmp_is_start=true,c_tmp_is_lxload = false;
    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult. The screen-capture
     * result arrives there under the literal 10086 rather than a named constant.
     */
    private final int RETURN_MAP_DW_CODE = 1002, REQUEST_CODE_PICK_PIC = 1005;
    private final int CAMERA_REQUEST_CODE_A = 2000;
    private final int RECORD_REQUEST_CODE_B = 2001;
    private final int PERMISSION_WRITE_CODE_C = 2004;
    /**
     * Created in onInit; readweixin sends image requests through it.
     */
    private IWXAPI weixin_api;
    /**
     * Each outcome shows a toast made of the app_share text followed by the success, fail or
     * cancel string; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ((pubapplication) getApplication()).showpubToast(
                    getResources().getString(R.string.app_share) + getResources().getString(R.string.nav_success));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ((pubapplication) getApplication()).showpubToast(
                    getResources().getString(R.string.app_share) + getResources().getString(R.string.nav_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ((pubapplication) getApplication()).showpubToast(
                    getResources().getString(R.string.app_share) + getResources().getString(R.string.quxiao_btn));
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the UI
     * thread. Codes: 1 list data ready, 5 hide the loader, 6 elapsed-time text, 9 template
     * background, 10 add a sticker, 11 open the player, 30 progress text. Code 4 and any other
     * code are ignored.
     */
    private Handler load_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 水印数据加载完成
                    if (c_cur_tmp_sysort == 1) {
                        // tydatatojson builds sort 1 from the JSON embedded in it.
                        tydatatojson(c_cur_tmp_sytyjson);
                    } else if (c_cur_tmp_sysort == 2) {
                        webdatatojson(c_cur_tmp_syhbjson, c_cur_tmp_sysort);
                    } else if (c_cur_tmp_sysort == 3) {
                        webdatatojson(c_cur_tmp_sydhjson, c_cur_tmp_sysort);
                    }
                    // The loader is hidden one second later whether or not parsing succeeded.
                    closeloadshowpar(false);
                    break;
                case 30:
                    // 更新进度框提示
                    String tmp_txt = msg.getData().getString("msg_a");
                    if (progressDialog != null) {
                        progressDialog.setMessage(tmp_txt);
                    }
                    break;
                case 4:
                    break;
                case 5:
                    closeloadshowpar(false);
                    break;
                case 6:
                    // Posted by pubforlp once per second while recording; stringForTime formats
                    // c_jt_ps_num for the hint.
                    txt_syxjmain_hint.setText(((pubapplication) getApplication()).stringForTime(2, c_jt_ps_num));
                    break;
                case 9:
                    // 加载背景图，GIF 单独处理
                    String c_ext = c_cur_ptmb_bgpic.lastIndexOf(".") > 0
                            ? c_cur_ptmb_bgpic.substring(c_cur_ptmb_bgpic.lastIndexOf(".")).toLowerCase() : "";
                    // The extension is taken from the last dot and lowercased, so "a/b.GIF" counts
                    // as a GIF. A path with no dot, or with only a leading dot, gives an empty
                    // extension and takes the bitmap branch.
                    if (c_ext.equalsIgnoreCase(".gif")) {
                        try {
                            // getImageURI's result is kept in c_cur_gif_pic. vediojiaimg later
                            // adds it as an FFmpeg input, so an empty result means the video gets
                            // no GIF.
                            c_cur_gif_pic = ((pubapplication) getApplication()).getImageURI(c_cur_ptmb_bgpic, "");
                            if (c_cur_gif_pic.length() > 0) {
                                mJSyxjmain.setImgGIFPhoto(c_cur_gif_pic);
                            } else {
                                ((pubapplication) getApplication()).showpubToast("GIF动画加载失败！");
                            }
                        } catch (Exception e) {
                            // Emptied so that a later video does not name a GIF that failed to
                            // load.
                            c_cur_gif_pic = "";
                            ((pubapplication) getApplication()).showpubToast("GIF动画加载失败！"
                                    + e.getMessage().toString());
                        }
                    } else {
                        // A non-GIF background becomes a bitmap for setImgQJPhoto and has no
                        // FFmpeg input of its own.
                        Bitmap bitmap = ((pubapplication) getApplication()).GetLocalOrNetBitmap(c_cur_ptmb_bgpic);
                        mJSyxjmain.setImgQJPhoto(bitmap);
                    }
                    // The template list closes after any background choice, whether or not loading
                    // worked.
                    flay_syxjmain_sylist.setVisibility(View.GONE);
                    break;
                case 10: {
                    Bitmap bitmap = ((pubapplication) getApplication()).GetLocalOrNetBitmap(c_cur_ptmb_pic);
                    // Type 2 marks a template sticker; deleting one through its handle also
                    // empties c_cur_gif_pic.
                    mJSyxjmain.flay_jcameraview_preview.addView(addSingleView(bitmap, 2));
                    break;
                }
                case 11: {
                    // 打开视频播放
                    Intent intent = new Intent(Syxjmain.this, UserVedioPlay.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("c_go_sppath", c_cur_vediopath);
                    bundle.putString("c_go_spfile", c_cur_locvediocjfile);
                    bundle.putString("c_go_sptype", "1");
                    bundle.putString("c_in_cjid", "");
                    bundle.putString("c_in_type", "");
                    bundle.putString("c_in_title", "");
                    bundle.putString("c_in_price", "0");
                    bundle.putBoolean("c_in_flag", true);
                    bundle.putInt("c_in_fs", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView or the framework throws.
        // FLAG_KEEP_SCREEN_ON keeps the display awake while this window is visible, matching the
        // FFmpeg progress text that asks the user not to lock the screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.syxjmain);
        if (Build.VERSION.SDK_INT > 10) {
            // Thread violations are only logged, but the VM policy ends the process when a SQLite
            // object leaks, so a cursor such as the one latlngtocityid opens must be closed.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                    .detectDiskWrites().detectNetwork().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                    .penaltyLog().penaltyDeath().build());
        }
        // The starting intent must carry an extras bundle; without one, getExtras returns null and
        // this call throws.
        c_afferent_fs = getIntent().getExtras().getInt("c_in_fs");
        // Binds every view and listener and reads the permission flags that onResume checks, so it
        // must run during creation.
        onInit();
        NotificationHelper.setNotiContent(this);
        // MediaProjectionHelper takes its service notification from this engine: the notification
        // is ongoing and uses the default sound, vibration and lights.
        MediaProjectionHelper.getInstance()
                .setNotificationEngine(new MediaProjectionNotificationEngine() {
                    @Override
                    public Notification getNotification() {
                        return NotificationHelper.getInstance().createSystem()
                                .setOngoing(true)
                                .setTicker("正在启动拍摄视频操作")
                                .setContentText("正在启动拍摄视频操作")
                                .setDefaults(Notification.DEFAULT_ALL).build();
                    }
                });
    }

    /**
     * Receives the drawboard_fonts action registered in sytxtinit. Only a c_send_text of "3" is
     * handled: a dialog reports success, and the font list is cleared and rebuilt so a newly
     * downloaded file shows as downloaded with a radio button.
     */
    public class Receiver_SYFonts extends BroadcastReceiver {
        // 字体下载通知
        @Override
        public void onReceive(Context context, Intent intent) {
            String c_download = intent.getStringExtra("c_send_text");
            if (c_download.equalsIgnoreCase("3")) {
                // 下载成功
                ((pubapplication) getApplication()).showpubDialog(Syxjmain.this, "提示", "字体下载成功！");
                adapter_fonts.clean();
                adapter_fonts.notifyDataSetChanged();
                webfontsdatatoxml();
            }
        }

    }

    /**
     * Reads the current grants, loads saved settings and measures the screen, then wires every
     * view and listener, sets up the camera and the three template grids, starts the first list
     * load and looks up weather. Nothing is requested here; sjpermission asks for missing
     * permissions when the prompt is tapped.
     */
    private void onInit() {
        // A granted storage permission also calls addsdquanxian(1), as the storage result handler
        // does after a later grant.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            c_cur_ischunqx=false;
        }
        else {
            c_cur_ischunqx=true;
            ((pubapplication) getApplication()).addsdquanxian(1);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
            c_cur_ispzqx=false;
        }
        else {
            c_cur_ispzqx=true;
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
            c_cur_islyqx=false;
        }
        else {
            c_cur_islyqx=true;
        }

        // Keys 0 to 2 and 10 start empty; keys 3 and 4 share one starting title, and keys 5 and 6
        // share another. The hint listeners use keys 3, 5, 6, 7, 8 and 11.
        m_sytxt_list.put(0,"");

        m_sytxt_list.put(1,"");
        m_sytxt_list.put(2,"");
        m_sytxt_list.put(3,"“铭记这一刻 — 视频水印”");
        m_sytxt_list.put(4,"“铭记这一刻 — 视频水印”");
        m_sytxt_list.put(5,"视频水印");
        m_sytxt_list.put(6,"视频水印");
        m_sytxt_list.put(7,"我在地球\n某个角落");
        m_sytxt_list.put(8,"地点：您的位置");
        m_sytxt_list.put(9,"您的位置");
        m_sytxt_list.put(10,"");
        m_sytxt_list.put(11,"距离考试还有");
        c_pub_dm = new DisplayMetrics();
        ((WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(c_pub_dm);
        // getRealMetrics fills c_pub_dm first and getMetrics then overwrites the same object, so
        // the sizes kept are the ones getMetrics reports.
        Syxjmain.this.getWindowManager().getDefaultDisplay()
                .getMetrics(c_pub_dm);
        i_screen_width=c_pub_dm.widthPixels;
        i_screen_height=c_pub_dm.heightPixels;
        weixin_api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        c_cur_vediopath=((pubapplication) getApplication()).VIDEO_TEMP_MYPATH;
        tmp_yszc_preferences = getSharedPreferences("user_yszc",
                Activity.MODE_PRIVATE);
        // Zero sizes and empty strings mean nothing was stored yet; captures and map choices write
        // these keys back.
        i_jt_width=tmp_yszc_preferences.getInt("user_spwidth", 0);
        i_jt_height=tmp_yszc_preferences.getInt("user_spheight", 0);
        c_jt_city=tmp_yszc_preferences.getString("user_spcity", "");
        c_jt_address=tmp_yszc_preferences.getString("user_spadd", "");
        c_tmp_cur_lat=tmp_yszc_preferences.getString("user_dwlat", "");
        c_tmp_cur_lng=tmp_yszc_preferences.getString("user_dwlng", "");
        // If either coordinate is missing, both come from the application fields, so the weather
        // lookup at the end of onInit can still run.
        if(c_tmp_cur_lat.length()==0||c_tmp_cur_lng.length()==0) {
            c_tmp_cur_lat = ((pubapplication) getApplication()).c_pub_cur_lat;
            c_tmp_cur_lng = ((pubapplication) getApplication()).c_pub_cur_lng;
        }
        //初始化加载动画
        RelativeLayout mRLayout = (RelativeLayout) findViewById(R.id.syxjmain_RLayout);  //主layout
        // Added with -1, which is MATCH_PARENT, for both dimensions, so when shown it covers the
        // whole root.
        loadshowFramelayout= super.getLayoutInflater().inflate(R.layout.loadshow, null);
        mRLayout.addView(loadshowFramelayout, -1, -1);
        loadshowFramelayout.setVisibility(View.GONE);
        //加载页面初始化
        m_lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tmp_cur_imm= (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        tmp_cursyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One icon cell for the three-column built-in grid: the screen width less the thum_36
        // dimension, divided by 3 with integer division.
        tmp_cursyParams.width=(i_screen_width-getResources().getDimensionPixelSize(R.dimen.thum_36))/3;
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        // Pressing back while the dialog shows cancels FFmpeg and closes the dialog. Returning
        // true consumes that key, and any other key gets the dialog's default handling.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if ( i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        FFmpegKit.cancel();
                        progressDialog.setCanceledOnTouchOutside(true);
                        progressDialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        //初始化时间标题文本框
        flay_syxjmain_sytxt=(FrameLayout) findViewById(R.id.flay_syxjmain_sytxt);
        flay_syxjmain_sytxt.setVisibility(View.GONE);
        sytxtinit();
        flay_syxjmain_tytxt=(FrameLayout) findViewById(R.id.flay_syxjmain_tytxt);
        flay_syxjmain_tytxt.setVisibility(View.GONE);
        tytxtinit();
        img_syxjmain_qx = (ImageView) findViewById(R.id.img_syxjmain_qx);
        img_syxjmain_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //权限申请
                sjpermission();
            }
        });
        rlay_syxjmain_symb=(RelativeLayout)findViewById(R.id.rlay_syxjmain_symb);
        lay_syxjmain_time_css=(LinearLayout)findViewById(R.id.lay_syxjmain_time_css);
        time_syxjmain_date = (TextClock) findViewById(R.id.time_syxjmain_date);
        time_syxjmain_time = (TextClock) findViewById(R.id.time_syxjmain_time);

        txt_syxjmain_time_hint=(TextView)findViewById(R.id.txt_syxjmain_time_hint);
        txt_syxjmain_time_loc=(TextView)findViewById(R.id.txt_syxjmain_time_loc);
        img_syxjmain_time_loc = (ImageView)findViewById(R.id.img_syxjmain_time_loc);
        LinearLayout tmp_syxjmain_time_loc = (LinearLayout)findViewById(R.id.lay_syxjmain_time_loc);
        tmp_syxjmain_time_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readmaploclist();
            }
        });
        // LED typeface loaded once from assets. The digital clock templates reapply it, and the
        // classic template resets the clock to the default typeface.
        c_tmp_face_led = Typeface.createFromAsset(getAssets(), "fonts/sz_led.ttf");
        time_syxjmain_time.setTypeface(c_tmp_face_led);
        lay_syxjmain_datetime = (LinearLayout)findViewById(R.id.lay_syxjmain_datetime);
        lay_syxjmain_datetime.setVisibility(View.GONE);
        // Drags the block by the raw finger delta and clamps it inside c_cur_tmp_pic_w by
        // c_cur_tmp_pic_h, keeping its size. Example: a block 300 wide at left 900 with a bound of
        // 1080, moved 50 right, gives right 1250, which is clamped to 1080 with left 780.
        // Returning true claims the gesture, so move events keep arriving. The other template
        // blocks repeat this handler.
        lay_syxjmain_datetime.setOnTouchListener(new View.OnTouchListener() {
            int lastX,lastY;
            public boolean onTouch(View v, MotionEvent event) {
                int tmp_left,tmp_top,tmp_right,tmp_bottom;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        // Raised above sibling blocks so the block being dragged draws on top.
                        lay_syxjmain_datetime.bringToFront();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        tmp_left=v.getLeft() + dx;
                        tmp_top=v.getTop() + dy;
                        tmp_right=v.getRight() + dx;
                        tmp_bottom=v.getBottom() + dy;
                        // Left and top are clamped before right and bottom, so a block larger than
                        // the bound ends aligned to the right or bottom edge with a negative left
                        // or top: a 1200 wide block against 1080 ends at left -120.
                        if (tmp_left < 0) {
                            tmp_left = 0;
                            tmp_right = tmp_left + v.getWidth();
                        }
                        if (tmp_right > c_cur_tmp_pic_w) {
                            tmp_right = c_cur_tmp_pic_w;
                            tmp_left = tmp_right - v.getWidth();
                        }
                        if(tmp_top < 0){
                            tmp_top=0;
                            tmp_bottom = tmp_top +v.getHeight();
                        }
                        if (tmp_bottom > c_cur_tmp_pic_h) {
                            tmp_bottom = c_cur_tmp_pic_h;
                            tmp_top = tmp_bottom - v.getHeight();
                        }
                        // The clamped box becomes margins. lastX and lastY are refreshed
                        // afterwards, so the next delta is measured from this event.
                        setRelativeViewLoc(v,tmp_left,tmp_top,tmp_right,tmp_bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Key 3 is the date and time block's title; the editor's confirm writes the new text back
        // to txt_syxjmain_time_hint.
        txt_syxjmain_time_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i_cut_sytxt_num=3;
                txt_syxjmain_tyedit.setText(m_sytxt_list.get(i_cut_sytxt_num));
                flay_syxjmain_tytxt.setVisibility(View.VISIBLE);
            }
        });

        txt_syxjmain_mbkqdk_hint=(TextView)findViewById(R.id.txt_syxjmain_mbkqdk_hint);
        lay_syxjmain_mbkqdk = (LinearLayout)findViewById(R.id.lay_syxjmain_mbkqdk);
        lay_syxjmain_mbkqdk.setVisibility(View.GONE);
        // Drag and clamp as for the date and time block, bounded by the same preview size.
        lay_syxjmain_mbkqdk.setOnTouchListener(new View.OnTouchListener() {
            int lastX,lastY;
            public boolean onTouch(View v, MotionEvent event) {
                int tmp_left,tmp_top,tmp_right,tmp_bottom;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        lay_syxjmain_mbkqdk.bringToFront();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        tmp_left=v.getLeft() + dx;
                        tmp_top=v.getTop() + dy;
                        tmp_right=v.getRight() + dx;
                        tmp_bottom=v.getBottom() + dy;
                        if (tmp_left < 0) {
                            tmp_left = 0;
                            tmp_right = tmp_left + v.getWidth();
                        }
                        if (tmp_right > c_cur_tmp_pic_w) {
                            tmp_right = c_cur_tmp_pic_w;
                            tmp_left = tmp_right - v.getWidth();
                        }
                        if(tmp_top < 0){
                            tmp_top=0;
                            tmp_bottom = tmp_top +v.getHeight();
                        }
                        if (tmp_bottom > c_cur_tmp_pic_h) {
                            tmp_bottom = c_cur_tmp_pic_h;
                            tmp_top = tmp_bottom - v.getHeight();
                        }
                        setRelativeViewLoc(v,tmp_left,tmp_top,tmp_right,tmp_bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Key 5 is this block's title in m_sytxt_list.
        txt_syxjmain_mbkqdk_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i_cut_sytxt_num=5;
                txt_syxjmain_tyedit.setText(m_sytxt_list.get(i_cut_sytxt_num));
                flay_syxjmain_tytxt.setVisibility(View.VISIBLE);
            }
        });

        txt_syxjmain_mbglrq_hint=(TextView)findViewById(R.id.txt_syxjmain_mbglrq_hint);
        lay_syxjmain_mbglrq = (LinearLayout)findViewById(R.id.lay_syxjmain_mbglrq);
        lay_syxjmain_mbglrq.setVisibility(View.GONE);
        // The same clamped drag, for this block.
        lay_syxjmain_mbglrq.setOnTouchListener(new View.OnTouchListener() {
            int lastX,lastY;
            public boolean onTouch(View v, MotionEvent event) {
                int tmp_left,tmp_top,tmp_right,tmp_bottom;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        lay_syxjmain_mbglrq.bringToFront();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        tmp_left=v.getLeft() + dx;
                        tmp_top=v.getTop() + dy;
                        tmp_right=v.getRight() + dx;
                        tmp_bottom=v.getBottom() + dy;
                        if (tmp_left < 0) {
                            tmp_left = 0;
                            tmp_right = tmp_left + v.getWidth();
                        }
                        if (tmp_right > c_cur_tmp_pic_w) {
                            tmp_right = c_cur_tmp_pic_w;
                            tmp_left = tmp_right - v.getWidth();
                        }
                        if(tmp_top < 0){
                            tmp_top=0;
                            tmp_bottom = tmp_top +v.getHeight();
                        }
                        if (tmp_bottom > c_cur_tmp_pic_h) {
                            tmp_bottom = c_cur_tmp_pic_h;
                            tmp_top = tmp_bottom - v.getHeight();
                        }
                        setRelativeViewLoc(v,tmp_left,tmp_top,tmp_right,tmp_bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Key 6 is this block's title.
        txt_syxjmain_mbglrq_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i_cut_sytxt_num=6;
                txt_syxjmain_tyedit.setText(m_sytxt_list.get(i_cut_sytxt_num));
                flay_syxjmain_tytxt.setVisibility(View.VISIBLE);
            }
        });

        txt_syxjmain_latlng_lat=(TextView)findViewById(R.id.txt_syxjmain_latlng_lat);
        txt_syxjmain_latlng_lng=(TextView)findViewById(R.id.txt_syxjmain_latlng_lng);
        txt_syxjmain_latlng_hint=(TextView)findViewById(R.id.txt_syxjmain_latlng_hint);
        img_syxjmain_latlng_loc = (ImageView)findViewById(R.id.img_syxjmain_latlng_loc);
        txt_syxjmain_latlng_loc=(TextView)findViewById(R.id.txt_syxjmain_latlng_loc);
        lay_syxjmain_latlng = (LinearLayout)findViewById(R.id.lay_syxjmain_latlng);
        lay_syxjmain_latlng.setVisibility(View.GONE);
        // The same clamped drag, for the coordinates block.
        lay_syxjmain_latlng.setOnTouchListener(new View.OnTouchListener() {
            int lastX,lastY;
            public boolean onTouch(View v, MotionEvent event) {
                int tmp_left,tmp_top,tmp_right,tmp_bottom;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        lay_syxjmain_latlng.bringToFront();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        tmp_left=v.getLeft() + dx;
                        tmp_top=v.getTop() + dy;
                        tmp_right=v.getRight() + dx;
                        tmp_bottom=v.getBottom() + dy;
                        if (tmp_left < 0) {
                            tmp_left = 0;
                            tmp_right = tmp_left + v.getWidth();
                        }
                        if (tmp_right > c_cur_tmp_pic_w) {
                            tmp_right = c_cur_tmp_pic_w;
                            tmp_left = tmp_right - v.getWidth();
                        }
                        if(tmp_top < 0){
                            tmp_top=0;
                            tmp_bottom = tmp_top +v.getHeight();
                        }
                        if (tmp_bottom > c_cur_tmp_pic_h) {
                            tmp_bottom = c_cur_tmp_pic_h;
                            tmp_top = tmp_bottom - v.getHeight();
                        }
                        setRelativeViewLoc(v,tmp_left,tmp_top,tmp_right,tmp_bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Tapping the location row opens the map picker; its result updates this label in
        // onActivityResult.
        LinearLayout tmp_syxjmain_latlng_loc = (LinearLayout)findViewById(R.id.lay_syxjmain_latlng_loc);
        tmp_syxjmain_latlng_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readmaploclist();
            }
        });
        // Key 7 is the coordinates block's title.
        txt_syxjmain_latlng_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i_cut_sytxt_num=7;
                txt_syxjmain_tyedit.setText(m_sytxt_list.get(i_cut_sytxt_num));
                flay_syxjmain_tytxt.setVisibility(View.VISIBLE);
            }
        });

        txt_syxjmain_hyjl_hint=(TextView)findViewById(R.id.txt_syxjmain_hyjl_hint);
        lay_syxjmain_hyjl = (LinearLayout)findViewById(R.id.lay_syxjmain_hyjl);
        lay_syxjmain_hyjl.setVisibility(View.GONE);
        // The same clamped drag, for this block.
        lay_syxjmain_hyjl.setOnTouchListener(new View.OnTouchListener() {
            int lastX,lastY;
            public boolean onTouch(View v, MotionEvent event) {
                int tmp_left,tmp_top,tmp_right,tmp_bottom;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        lay_syxjmain_hyjl.bringToFront();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        tmp_left=v.getLeft() + dx;
                        tmp_top=v.getTop() + dy;
                        tmp_right=v.getRight() + dx;
                        tmp_bottom=v.getBottom() + dy;
                        if (tmp_left < 0) {
                            tmp_left = 0;
                            tmp_right = tmp_left + v.getWidth();
                        }
                        if (tmp_right > c_cur_tmp_pic_w) {
                            tmp_right = c_cur_tmp_pic_w;
                            tmp_left = tmp_right - v.getWidth();
                        }
                        if(tmp_top < 0){
                            tmp_top=0;
                            tmp_bottom = tmp_top +v.getHeight();
                        }
                        if (tmp_bottom > c_cur_tmp_pic_h) {
                            tmp_bottom = c_cur_tmp_pic_h;
                            tmp_top = tmp_bottom - v.getHeight();
                        }
                        setRelativeViewLoc(v,tmp_left,tmp_top,tmp_right,tmp_bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Key 8 is this block's title; a saved address may already have replaced this hint with an
        // address line in onInit.
        txt_syxjmain_hyjl_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i_cut_sytxt_num=8;
                txt_syxjmain_tyedit.setText(m_sytxt_list.get(i_cut_sytxt_num));
                flay_syxjmain_tytxt.setVisibility(View.VISIBLE);
            }
        });

        txt_syxjmain_qdtq_loc=(TextView)findViewById(R.id.txt_syxjmain_qdtq_loc);
        img_syxjmain_qdtq_tqico = (ImageView)findViewById(R.id.img_syxjmain_qdtq_tqico);
        txt_syxjmain_qdtq_tqwd=(TextView)findViewById(R.id.txt_syxjmain_qdtq_tqwd);
        txt_syxjmain_qdtq_tqname=(TextView)findViewById(R.id.txt_syxjmain_qdtq_tqname);
        // Tapping the location opens the map picker; the result rewrites this label.
        txt_syxjmain_qdtq_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readmaploclist();
            }
        });
        lay_syxjmain_qdtq = (LinearLayout)findViewById(R.id.lay_syxjmain_qdtq);
        lay_syxjmain_qdtq.setVisibility(View.GONE);
        // The same clamped drag, for the weather block.
        lay_syxjmain_qdtq.setOnTouchListener(new View.OnTouchListener() {
            int lastX,lastY;
            public boolean onTouch(View v, MotionEvent event) {
                int tmp_left,tmp_top,tmp_right,tmp_bottom;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        lay_syxjmain_qdtq.bringToFront();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        tmp_left=v.getLeft() + dx;
                        tmp_top=v.getTop() + dy;
                        tmp_right=v.getRight() + dx;
                        tmp_bottom=v.getBottom() + dy;
                        if (tmp_left < 0) {
                            tmp_left = 0;
                            tmp_right = tmp_left + v.getWidth();
                        }
                        if (tmp_right > c_cur_tmp_pic_w) {
                            tmp_right = c_cur_tmp_pic_w;
                            tmp_left = tmp_right - v.getWidth();
                        }
                        if(tmp_top < 0){
                            tmp_top=0;
                            tmp_bottom = tmp_top +v.getHeight();
                        }
                        if (tmp_bottom > c_cur_tmp_pic_h) {
                            tmp_bottom = c_cur_tmp_pic_h;
                            tmp_top = tmp_bottom - v.getHeight();
                        }
                        setRelativeViewLoc(v,tmp_left,tmp_top,tmp_right,tmp_bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // The city label also opens the map picker; onActivityResult sets it to the chosen area
        // name.
        txt_syxjmain_cstq_tqcity=(TextView)findViewById(R.id.txt_syxjmain_cstq_tqcity);
        txt_syxjmain_cstq_tqcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readmaploclist();
            }
        });
        img_syxjmain_cstq_tqico = (ImageView)findViewById(R.id.img_syxjmain_cstq_tqico);
        txt_syxjmain_cstq_tqwd=(TextView)findViewById(R.id.txt_syxjmain_cstq_tqwd);
        txt_syxjmain_cstq_tqname=(TextView)findViewById(R.id.txt_syxjmain_cstq_tqname);
        txt_syxjmain_cstq_tqother=(TextView)findViewById(R.id.txt_syxjmain_cstq_tqother);
        lay_syxjmain_cstq = (LinearLayout)findViewById(R.id.lay_syxjmain_cstq);
        lay_syxjmain_cstq.setVisibility(View.GONE);
        // The same clamped drag, for the city weather block.
        lay_syxjmain_cstq.setOnTouchListener(new View.OnTouchListener() {
            int lastX,lastY;
            public boolean onTouch(View v, MotionEvent event) {
                int tmp_left,tmp_top,tmp_right,tmp_bottom;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        lay_syxjmain_cstq.bringToFront();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        tmp_left=v.getLeft() + dx;
                        tmp_top=v.getTop() + dy;
                        tmp_right=v.getRight() + dx;
                        tmp_bottom=v.getBottom() + dy;
                        if (tmp_left < 0) {
                            tmp_left = 0;
                            tmp_right = tmp_left + v.getWidth();
                        }
                        if (tmp_right > c_cur_tmp_pic_w) {
                            tmp_right = c_cur_tmp_pic_w;
                            tmp_left = tmp_right - v.getWidth();
                        }
                        if(tmp_top < 0){
                            tmp_top=0;
                            tmp_bottom = tmp_top +v.getHeight();
                        }
                        if (tmp_bottom > c_cur_tmp_pic_h) {
                            tmp_bottom = c_cur_tmp_pic_h;
                            tmp_top = tmp_bottom - v.getHeight();
                        }
                        setRelativeViewLoc(v,tmp_left,tmp_top,tmp_right,tmp_bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Keeps the last picked date so the next picker opens on it.
        mCalendar = Calendar.getInstance(Locale.CHINA);
        lay_syxjmain_dsr_dsrq=(LinearLayout)findViewById(R.id.lay_syxjmain_dsr_dsrq);
        lay_syxjmain_dsr_dsrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }
        });
        // Three of the four digit cells start hidden; openDatePicker shows as many as the day
        // count needs.
        txt_syxjmain_dsr_dsrnuma=(TextView)findViewById(R.id.txt_syxjmain_dsr_dsrnuma);
        txt_syxjmain_dsr_dsrnuma.setVisibility(View.GONE);
        txt_syxjmain_dsr_dsrnumb=(TextView)findViewById(R.id.txt_syxjmain_dsr_dsrnumb);
        txt_syxjmain_dsr_dsrnumb.setVisibility(View.GONE);
        txt_syxjmain_dsr_dsrnumc=(TextView)findViewById(R.id.txt_syxjmain_dsr_dsrnumc);
        txt_syxjmain_dsr_dsrnumc.setVisibility(View.GONE);
        txt_syxjmain_dsr_dsrnumd=(TextView)findViewById(R.id.txt_syxjmain_dsr_dsrnumd);
        txt_syxjmain_dsr_loc=(TextView)findViewById(R.id.txt_syxjmain_dsr_loc);
        txt_syxjmain_dsr_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readmaploclist();
            }
        });
        txt_syxjmain_dsr_hint=(TextView)findViewById(R.id.txt_syxjmain_dsr_hint);
        lay_syxjmain_dsr = (LinearLayout)findViewById(R.id.lay_syxjmain_dsr);
        lay_syxjmain_dsr.setVisibility(View.GONE);
        // The same clamped drag, for the countdown block.
        lay_syxjmain_dsr.setOnTouchListener(new View.OnTouchListener() {
            int lastX,lastY;
            public boolean onTouch(View v, MotionEvent event) {
                int tmp_left,tmp_top,tmp_right,tmp_bottom;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        lay_syxjmain_dsr.bringToFront();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        tmp_left=v.getLeft() + dx;
                        tmp_top=v.getTop() + dy;
                        tmp_right=v.getRight() + dx;
                        tmp_bottom=v.getBottom() + dy;
                        if (tmp_left < 0) {
                            tmp_left = 0;
                            tmp_right = tmp_left + v.getWidth();
                        }
                        if (tmp_right > c_cur_tmp_pic_w) {
                            tmp_right = c_cur_tmp_pic_w;
                            tmp_left = tmp_right - v.getWidth();
                        }
                        if(tmp_top < 0){
                            tmp_top=0;
                            tmp_bottom = tmp_top +v.getHeight();
                        }
                        if (tmp_bottom > c_cur_tmp_pic_h) {
                            tmp_bottom = c_cur_tmp_pic_h;
                            tmp_top = tmp_bottom - v.getHeight();
                        }
                        setRelativeViewLoc(v,tmp_left,tmp_top,tmp_right,tmp_bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Key 11 is the countdown's title.
        txt_syxjmain_dsr_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i_cut_sytxt_num=11;
                txt_syxjmain_tyedit.setText(m_sytxt_list.get(i_cut_sytxt_num));
                flay_syxjmain_tytxt.setVisibility(View.VISIBLE);
            }
        });

        // A saved address fills every location label and hides the placeholder icons; without one,
        // the layout's own texts remain.
        if(c_jt_address.length()>0) {
            txt_syxjmain_time_loc.setText(c_jt_address);
            img_syxjmain_time_loc.setVisibility(View.GONE);
            txt_syxjmain_latlng_loc.setText(c_jt_address);
            img_syxjmain_latlng_loc.setVisibility(View.GONE);
            txt_syxjmain_hyjl_hint.setText("地址：" + c_jt_address);
            txt_syxjmain_qdtq_loc.setText(c_jt_address);
            txt_syxjmain_dsr_loc.setText("·" + c_jt_address);
        }
        if(c_jt_city.length()>0) {
            txt_syxjmain_cstq_tqcity.setText(c_jt_city);
        }

        singleList = new ArrayList<SingleTouchView>();
        //相机预览控件
        mJSyxjmain = (JCameraView) findViewById(R.id.jcv_syxjmain_view);
        // Configures the camera view: focusing is on with its indicator hidden, 20 is passed to
        // setVedioDuration and 2000000 to setMediaQuality, and the built-in capture button is
        // hidden because readTakePic from this activity's shutter starts shots.
        mJSyxjmain.setAutoFoucs(true);
        mJSyxjmain.setShowFoucs(View.INVISIBLE);
        mJSyxjmain.setVedioDuration(20);

        mJSyxjmain.setSaveVideoPath(((pubapplication) getApplication()).VIDEO_TEMP_MYPATH);
        mJSyxjmain.setMediaQuality(2000000);
        mJSyxjmain.setCaptureBtn(View.GONE);  //拍摄按钮控制
        mJSyxjmain.setJCameraLisenter(new JCameraListener() {
            @Override
            public void startPicRecord() {
                // Layers leave edit mode when a shot starts.
                for(int i = 0; i<singleList.size(); i++) {
                    singleList.get(i).setEditable(false);
                }
            }
            // The first reported size is saved for later launches; once a size exists, later
            // captures do not replace it.
            @Override
            public void captureSuccess(Bitmap bitmap,int c_cur_width,int c_cur_height) {
                //获取图片bitmap
                if(i_jt_width==0||i_jt_height==0){
                    i_jt_width=c_cur_width;
                    i_jt_height=c_cur_height;
                    SharedPreferences.Editor spf_editor = tmp_yszc_preferences.edit();
                    spf_editor.putInt("user_spwidth", i_jt_width);
                    spf_editor.putInt("user_spheight", i_jt_height);
                    spf_editor.commit();
                }
                // A false c_cur_isjz ends the activity with RESULT_OK; otherwise the photo goes to
                // vediojiaimg as type 1. The flag is set back to true in both cases.
                if(!c_cur_isjz) {
                    Syxjmain.this.setResult(RESULT_OK);
                    Syxjmain.this.finish();
                }else {
                    vediojiaimg(1,"",bitmap);
                }
                c_cur_isjz=true;
            }
            // Shows the recorded size and saves it if none exists, then passes src to vediojiaimg
            // as type 2, where it becomes input 0 of the overlay command.
            @Override
            public void recordSuccess(String src, Bitmap firstFrame,long c_cur_vediomilliSeconds,int c_cur_width,int c_cur_height) {
                //获取视频路径
                txt_syxjmain_hint.setText("视频尺寸："+c_cur_width+"x"+c_cur_height);
                if(i_jt_width==0||i_jt_height==0){
                    i_jt_width=c_cur_width;
                    i_jt_height=c_cur_height;
                    SharedPreferences.Editor spf_editor = tmp_yszc_preferences.edit();
                    spf_editor.putInt("user_spwidth", i_jt_width);
                    spf_editor.putInt("user_spheight", i_jt_height);
                    spf_editor.commit();
                }
                if(!c_cur_isjz) {
                    Syxjmain.this.setResult(RESULT_OK);
                    Syxjmain.this.finish();
                }else {
                    vediojiaimg(2,src,null);
                }
                c_cur_isjz=true;
            }
        });

        // Errors and audio permission errors are ignored.
        mJSyxjmain.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
            }
            @Override
            public void AudioPermissionError() {
            }
        });
        // The camera's left button closes the activity.
        mJSyxjmain.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                Syxjmain.this.finish();
            }
        });

        lay_syxjmain_pzlx = (LinearLayout) findViewById(R.id.lay_syxjmain_pzlx);

        txt_syxjmain_hint=(TextView) findViewById(R.id.txt_syxjmain_hint);
        txt_syxjmain_hint.setVisibility(View.GONE);

        rlay_syxjmain_main=(RelativeLayout) findViewById(R.id.rlay_syxjmain_main);
        lay_syxjmain_main = (LinearLayout) findViewById(R.id.lay_syxjmain_main);
        lay_syxjmain_main.setVisibility(View.VISIBLE);

        lay_syxjmain_pzmain = (LinearLayout) findViewById(R.id.lay_syxjmain_pzmain);
        lay_syxjmain_pzmain.setVisibility(View.GONE);

        txt_syxjmain_symain=(TextView) findViewById(R.id.txt_syxjmain_symain);
        txt_syxjmain_symain.setVisibility(View.GONE);
        txt_syxjmain_symain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //权限申请
                sjpermission();
            }
        });
        //返回
        LinearLayout tmp_syxjmain_main_fh=(LinearLayout) findViewById(R.id.lay_syxjmain_main_fh);
        tmp_syxjmain_main_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout tmp_syxjmain_main_sy = (LinearLayout)findViewById(R.id.lay_syxjmain_main_sy);
        tmp_syxjmain_main_sy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示水印列表
                flay_syxjmain_sylist.setVisibility(View.VISIBLE);
            }
        });

        //拍摄
        img_syxjmain_main_pz = (ImageView) findViewById(R.id.img_syxjmain_main_pz);
        img_syxjmain_main_pz.setVisibility(View.VISIBLE);
        img_syxjmain_main_pz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // readTakePic(1000) starts the shot. The confirm panel then replaces the main bar
                // and the mode switch until cancel, save or share is tapped.
                mJSyxjmain.readTakePic(1000);
                lay_syxjmain_pzmain.setVisibility(View.VISIBLE);
                lay_syxjmain_main.setVisibility(View.GONE);
                lay_syxjmain_pzlx.setVisibility(View.INVISIBLE);
            }
        });
        //录像
        img_syxjmain_main_lx = (ImageView) findViewById(R.id.img_syxjmain_main_lx);
        img_syxjmain_main_lx.setVisibility(View.GONE);
        img_syxjmain_main_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping while recording only clears c_tmp_is_lxload. The next pubforlp tick, up
                // to a second later, sees the cleared flag and stops the recorder.
                if(c_tmp_is_lxload){
                    img_syxjmain_main_lx.setImageResource(R.drawable.icon_sy_lx);
                    txt_syxjmain_hint.setVisibility(View.GONE);
                    c_tmp_is_lxload=false;
                }else {
                    // While c_tmp_is_start is true, a tap only starts the capture service. A
                    // successful request 10086 in onActivityResult sets the flag false, and the
                    // next tap records.
                    if (c_tmp_is_start) {
                        MediaProjectionHelper.getInstance().startService(Syxjmain.this);
                    } else {
                        // The previous pair of recordings is deleted before the names are
                        // replaced, because afterwards they can no longer be found.
                        deloldtmpvedio();
                        // The two names come from separate currentTimeMillis calls, so their
                        // timestamps can differ by a millisecond.
                        c_cur_locvediocjfile = ((pubapplication) getApplication()).c_pub_cur_user+
                                "video_" + System.currentTimeMillis() + ".mp4";
                        c_tmp_locvediofile = ((pubapplication) getApplication()).c_pub_cur_user+
                                "video_" + System.currentTimeMillis() + "_tmp.mp4";
                        c_jt_ps_num=0;
                        c_tmp_is_lxload=true;
                        img_syxjmain_main_lx.setImageResource(R.drawable.icon_sy_lxz);
                        txt_syxjmain_hint.setVisibility(View.VISIBLE);
                        // Flash and camera switch are hidden during recording; readlpview's
                        // callbacks show the switch again.
                        mJSyxjmain.setFlashBtn(View.GONE);
                        mJSyxjmain.setSwitchBtn(View.GONE);
                        mJSyxjmain.setShowFoucs(View.INVISIBLE);
                        readlpview();  //影像录制
                    }
                }
            }
        });
        //定位
        LinearLayout tmp_syxjmain_main_dw = (LinearLayout)findViewById(R.id.lay_syxjmain_main_dw);
        tmp_syxjmain_main_dw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readmaploclist();
            }
        });
        //打开系统图库
        img_syxjmain_main_set = (ImageView) findViewById(R.id.img_syxjmain_main_set);
        LinearLayout tmp_syxjmain_main_set = (LinearLayout)findViewById(R.id.lay_syxjmain_main_set);
        tmp_syxjmain_main_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens any app in the gallery category; if none exists, startActivity throws
                    // and a hint dialog appears.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_APP_GALLERY);//系统图库的category
                    startActivity(intent);
                } catch (Exception e) {
                    ((pubapplication) getApplication()).showpubDialog(Syxjmain.this,
                            Syxjmain.this.getResources().getString(R.string.hint_title),
                            Syxjmain.this.getResources().getString(R.string.qjlb_noxtxc));
                }
            }
        });

        btn_syxjmain_pz = (Button) findViewById(R.id.btn_syxjmain_pz);
        btn_syxjmain_pz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photo mode highlights this button, shows the photo shutter, and brings back
                // flash, switch and focus.
                btn_syxjmain_pz.setTextColor(getResources().getColor(R.color.yellow_3));
                btn_syxjmain_pz.setBackgroundResource(R.drawable.switch_line_effect);
                btn_syxjmain_lx.setTextColor(getResources().getColor(R.color.black));
                btn_syxjmain_lx.setBackgroundResource(R.drawable.switch_line);
                img_syxjmain_main_pz.setVisibility(View.VISIBLE);
                img_syxjmain_main_lx.setVisibility(View.GONE);
                mJSyxjmain.setFlashBtn(View.VISIBLE);
                mJSyxjmain.setSwitchBtn(View.VISIBLE);
                mJSyxjmain.setShowFoucs(View.VISIBLE);
            }
        });
        btn_syxjmain_lx = (Button) findViewById(R.id.btn_syxjmain_lx);
        btn_syxjmain_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_syxjmain_pz.setTextColor(getResources().getColor(R.color.black));
                btn_syxjmain_pz.setBackgroundResource(R.drawable.switch_line);
                btn_syxjmain_lx.setTextColor(getResources().getColor(R.color.yellow_3));
                btn_syxjmain_lx.setBackgroundResource(R.drawable.switch_line_effect);
                img_syxjmain_main_pz.setVisibility(View.GONE);
                img_syxjmain_main_lx.setVisibility(View.VISIBLE);
                mJSyxjmain.setFlashBtn(View.GONE); //闪光灯
                mJSyxjmain.setSwitchBtn(View.VISIBLE); //切换摄像头
                mJSyxjmain.setShowFoucs(View.VISIBLE);
                // Video mode hides the flash and starts the capture service while c_tmp_is_start
                // is still true.
                if (c_tmp_is_start) {
                    MediaProjectionHelper.getInstance().startService(Syxjmain.this);
                }
            }
        });
        ((LinearLayout) findViewById(R.id.lay_syxjmain_pz_quxiao)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the shot with readTakePicNo and restores the main bar.
                i_cur_is_pzfx=0;
                mJSyxjmain.readTakePicNo();
                lay_syxjmain_pzmain.setVisibility(View.GONE);
                lay_syxjmain_main.setVisibility(View.VISIBLE);
                lay_syxjmain_pzlx.setVisibility(View.VISIBLE);
            }
        });
        ((LinearLayout) findViewById(R.id.lay_syxjmain_pz_queren)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i_cur_is_pzfx is set before readTakePicYes because vediojiaimg reads it when
                // captureSuccess arrives.
                i_cur_is_pzfx=1;
                mJSyxjmain.readTakePicYes();
                lay_syxjmain_pzmain.setVisibility(View.GONE);
                lay_syxjmain_main.setVisibility(View.VISIBLE);
                lay_syxjmain_pzlx.setVisibility(View.VISIBLE);
            }
        });
        ((LinearLayout) findViewById(R.id.lay_syxjmain_pz_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as save, but the value 2 makes vediojiaimg follow the save with
                // readsharepub.
                i_cur_is_pzfx=2;
                mJSyxjmain.readTakePicYes();
                lay_syxjmain_pzmain.setVisibility(View.GONE);
                lay_syxjmain_main.setVisibility(View.VISIBLE);
                lay_syxjmain_pzlx.setVisibility(View.VISIBLE);
            }
        });
        flay_syxjmain_sylist=(FrameLayout) findViewById(R.id.flay_syxjmain_sylist);
        flay_syxjmain_sylist.setVisibility(View.GONE);
        //关闭
        ((TextView)findViewById(R.id.txt_syxjmain_sylist)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flay_syxjmain_sylist.setVisibility(View.GONE);
            }
        });
        ((ImageView)findViewById(R.id.img_syxjmain_sylistclose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flay_syxjmain_sylist.setVisibility(View.GONE);
            }
        });
        ((ImageView)findViewById(R.id.img_syxjmain_sylistclear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both backgrounds and hides every template block and every layer; the
                // layers stay in singleList and in their container.
                mJSyxjmain.setImgGIFShow(View.GONE);
                mJSyxjmain.setImgPICShow(View.GONE);
                showsykj();
                for(int i = 0; i<singleList.size(); i++) {
                    singleList.get(i).setVisibility(View.GONE);
                }
            }
        });

        btn_syxjmain_syall = (Button)findViewById(R.id.btn_syxjmain_syall);
        btn_syxjmain_syall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each category button stores its sort, lets sysortload reset the buttons and
                // grids and start the load, then highlights itself and shows its own grid.
                c_cur_tmp_sysort=1;
                sysortload();
                btn_syxjmain_syall.setBackgroundResource(R.drawable.switch_line_effect);
                mSYTYListView.setVisibility(View.VISIBLE);
            }
        });
        btn_syxjmain_sya = (Button)findViewById(R.id.btn_syxjmain_sya);
        btn_syxjmain_sya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                c_cur_tmp_sysort=3;
                sysortload();
                btn_syxjmain_sya.setBackgroundResource(R.drawable.switch_line_effect);
                mSYDHListView.setVisibility(View.VISIBLE);
            }
        });
        btn_syxjmain_syb = (Button)findViewById(R.id.btn_syxjmain_syb);
        btn_syxjmain_syb.setVisibility(View.GONE);
        btn_syxjmain_syb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                c_cur_tmp_sysort=2;
                sysortload();
                btn_syxjmain_syb.setBackgroundResource(R.drawable.switch_line_effect);
                mSYHBListView.setVisibility(View.VISIBLE);
            }
        });

        // Built-in, sort 3 and sort 2 grids; the built-in grid starts visible with three columns.
        mSYTYListView = (GridView)findViewById(R.id.lview_syxjmain_tylist);
        mSYTYadapter = new SYTYAdapter(this
                ,mSYTYListView, (pubapplication) getApplication());
        mSYTYListView.setAdapter(mSYTYadapter);
        mSYTYListView.setNumColumns(3);
        mSYTYListView.setVisibility(View.VISIBLE);
        mSYDHListView = (GridView)findViewById(R.id.lview_syxjmain_dhlist);
        mSYDHadapter = new SYDHAdapter(this
                ,mSYDHListView, (pubapplication) getApplication());
        mSYDHListView.setAdapter(mSYDHadapter);
        mSYDHListView.setVisibility(View.GONE);
        mSYHBListView = (GridView)findViewById(R.id.lview_syxjmain_hblist);
        mSYHBadapter = new SYHBAdapter(this
                ,mSYHBListView, (pubapplication) getApplication());
        mSYHBListView.setAdapter(mSYHBadapter);
        mSYHBListView.setVisibility(View.GONE);
        // Starts with sort 1, which needs no network; message 1 then fills the built-in grid.
        load_Thread(1,0,"","1");

        //权限控制
        if(c_cur_ischunqx&&c_cur_ispzqx&&c_cur_islyqx) {
            // With all three permissions, the classic date and time block shows at once with its
            // texts blinking. Otherwise the camera is hidden and the permission image and text are
            // shown, and tapping either calls sjpermission.
            lay_syxjmain_datetime.setVisibility(View.VISIBLE);
            showtxtstroke(txt_syxjmain_time_hint,1);
            showtxtstroke(txt_syxjmain_time_loc,1);
        }else {
            mJSyxjmain.setVisibility(View.GONE);
            img_syxjmain_qx.setImageResource(R.drawable.error_image_qx);
            img_syxjmain_qx.setVisibility(View.VISIBLE);
            rlay_syxjmain_main.setVisibility(View.VISIBLE);
            txt_syxjmain_symain.setVisibility(View.VISIBLE);
        }
        // Weather is looked up only when both coordinates are known.
        if(c_tmp_cur_lat.length()>0&&c_tmp_cur_lng.length()>0){
            latlngtocityid(c_tmp_cur_lat,c_tmp_cur_lng);
        }
    }

	/**
	 * Resets the three category buttons, hides the built-in and sort 3 grids, and loads the
	 * current sort; the caller then highlights its button and shows its grid.
	 */
	private void sysortload() {
		btn_syxjmain_syall.setBackgroundResource(R.drawable.switch_line);
		btn_syxjmain_sya.setBackgroundResource(R.drawable.switch_line);
		btn_syxjmain_syb.setBackgroundResource(R.drawable.switch_line);
		mSYTYListView.setVisibility(View.GONE);
		mSYDHListView.setVisibility(View.GONE);
		// 接口初始化
		load_Thread(1, 0, "", "1");
	}

	/**
	 * Hides all eight template blocks. Template choices call this first so that only the chosen
	 * block stays visible.
	 */
	private void showsykj() {
		// 隐藏赛约卡口
		lay_syxjmain_datetime.setVisibility(View.GONE);
		lay_syxjmain_mbkqdk.setVisibility(View.GONE);
		lay_syxjmain_mbglrq.setVisibility(View.GONE);
		lay_syxjmain_latlng.setVisibility(View.GONE);
		lay_syxjmain_hyjl.setVisibility(View.GONE);
		lay_syxjmain_qdtq.setVisibility(View.GONE);
		lay_syxjmain_cstq.setVisibility(View.GONE);
		lay_syxjmain_dsr.setVisibility(View.GONE);
	}

	/**
	 * Blinks a view's outline. It runs every 500 ms with i_num counting up from the first call,
	 * showing the stroke on odd steps and clearing it on even ones. Started at 1, it runs nine
	 * times over 4.5 seconds, showing the outline four times, and ends cleared. It must be called
	 * on a looper thread because it creates a Handler.
	 */
	private void showtxtstroke(final View mView, final int i_num) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (i_num % 2 == 1)
					mView.setBackgroundResource(R.drawable.bg_style_stroke);
				else
					mView.setBackgroundResource(0);
				// At step 9 the stroke set for the odd step is cleared again at once and the chain
				// stops.
				if (i_num > 8) {
					mView.setBackgroundResource(0);
				} else {
					showtxtstroke(mView, i_num + 1);
				}
			}
		}, 500);
	}

	/**
	 * 设置相对布局参数
	 * 
	 * @param view
	 */
	private void setRelativeViewLoc(View view, int left, int top, int right,
			int buttom) {
		// Sizes the box as right minus left by bottom minus top, pins it to all four parent edges
		// and places it with margins. Example: a parent 1080 wide with left 100 and right 400
		// gives width 300, left margin 100 and right margin 680. The view must already have a View
		// parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(right
				- left, buttom - top);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		View parent = (View) view.getParent();
		lp.setMargins(left, top, parent.getWidth() - right, parent.getHeight()
				- buttom);
		view.setLayoutParams(lp);
	}

	/**
	 * 选择年月日的
	 */
	private void openDatePicker() {
		// Opens on mCalendar's date. Choosing a day stores it in mCalendar and shows the number of
		// days from today to it in the four digit cells.
		DatePickerDialog mDatePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mCalendar.set(Calendar.YEAR, year);
						mCalendar.set(Calendar.MONTH, monthOfYear);
						mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// monthOfYear counts from 0, so 1 is added. The string has no zero
						// padding, which matches the yyyy-M-d pattern that dateDiff receives.
						String c_tmp_rq = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						// 开始结束
						long l_rs = ((pubapplication) getApplication())
								.dateDiff(
										((pubapplication) getApplication())
												.GetNowDate(1), c_tmp_rq,
										"yyyy-M-d");
						// A negative difference means the day has passed, and only a toast shows.
						// Zero is accepted and shows a single 0.
						if (l_rs >= 0) {
							String sl_rs = l_rs + "";
							// All cells are shown first, because a shorter earlier count may have
							// hidden some.
							txt_syxjmain_dsr_dsrnuma.setVisibility(View.VISIBLE);
							txt_syxjmain_dsr_dsrnumb.setVisibility(View.VISIBLE);
							txt_syxjmain_dsr_dsrnumc.setVisibility(View.VISIBLE);
							txt_syxjmain_dsr_dsrnumd.setVisibility(View.VISIBLE);

							// Digits fill the cells from the right: 365 hides the first cell and
							// shows 3, 6, 5, and 42 hides two cells. Above 9999 only the first
							// four digits fit, so 12345 shows 1, 2, 3, 4 along with a toast.
							if (l_rs > 999) {
								txt_syxjmain_dsr_dsrnuma.setText(""
										+ sl_rs.substring(0, 1));
								txt_syxjmain_dsr_dsrnumb.setText(""
										+ sl_rs.substring(1, 2));
								txt_syxjmain_dsr_dsrnumc.setText(""
										+ sl_rs.substring(2, 3));

								txt_syxjmain_dsr_dsrnumd.setText(""
										+ sl_rs.substring(3, 4));
								if (l_rs > 9999)
									((pubapplication) getApplication())
											.showpubToast("目前系统只支持9999天，超过则显示会不正常。");
							} else if (l_rs > 99) {
								txt_syxjmain_dsr_dsrnuma
										.setVisibility(View.GONE);
								txt_syxjmain_dsr_dsrnumb.setText(""
										+ sl_rs.substring(0, 1));
								txt_syxjmain_dsr_dsrnumc.setText(""
										+ sl_rs.substring(1, 2));
								txt_syxjmain_dsr_dsrnumd.setText(""
										+ sl_rs.substring(2, 3));
							} else if (l_rs > 9) {
								txt_syxjmain_dsr_dsrnuma
										.setVisibility(View.GONE);
								txt_syxjmain_dsr_dsrnumb
										.setVisibility(View.GONE);
								txt_syxjmain_dsr_dsrnumc.setText(""
										+ sl_rs.substring(0, 1));
								txt_syxjmain_dsr_dsrnumd.setText(""
										+ sl_rs.substring(1, 2));
							} else {
								txt_syxjmain_dsr_dsrnuma
										.setVisibility(View.GONE);
								txt_syxjmain_dsr_dsrnumb
										.setVisibility(View.GONE);
								txt_syxjmain_dsr_dsrnumc
										.setVisibility(View.GONE);
								txt_syxjmain_dsr_dsrnumd.setText("" + l_rs);
							}
						} else {
							((pubapplication) getApplication())
									.showpubToast("当前日期已经过了，无须倒数。");
						}
					}
				}, mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH), mCalendar
						.get(Calendar.DAY_OF_MONTH));
		mDatePickerDialog.show();
		mDatePickerDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Records the screen into c_tmp_locvediofile at the preview size, then starts the one-second
	 * ticker. On success the camera controls return and cutrecordvedio crops the file; on failure
	 * the controls return and a toast shows.
	 */
	private void readlpview() {
		// 开始录制屏幕视频
		MediaProjectionHelper.getInstance().startMediaRecorder(
				c_cur_vediopath, c_tmp_locvediofile, 1,
				c_cur_tmp_pic_w, c_cur_tmp_pic_h, new MediaRecorderCallback() {
					@Override
					public void onSuccess(File file) {
						super.onSuccess(file);
						mJSyxjmain.setSwitchBtn(View.VISIBLE);
						mJSyxjmain.setShowFoucs(View.VISIBLE);
						cutrecordvedio();
					}

					@Override
					public void onFail() {
						super.onFail();
						mJSyxjmain.setSwitchBtn(View.VISIBLE);
						mJSyxjmain.setShowFoucs(View.VISIBLE);
						Message msgfg = new Message();
						// load_handler has no case for what 20, so this message is dropped; the toast
						// below is what the user sees.
						msgfg.what = 20;
						Bundle mkmsgfg = new Bundle();
						mkmsgfg.putString("msg_a", "视频生成失败，请稍后再试试");
						msgfg.setData(mkmsgfg);
						load_handler.sendMessage(msgfg);
						((pubapplication) getApplication())
								.showpubToast("生成视频失败！");
					}
				});

		// The ticker starts as soon as the recorder is asked to start, so c_jt_ps_num counts from
		// that request.
		pubforlp();
	}

	/**
	 * 进度刷新
	 */
	private void pubforlp() {
		// Posts message 6 to refresh the elapsed time, then schedules the next tick a second later
		// on a Handler tied to the calling thread's looper.
		Message msg_js = new Message();
		msg_js.what = 6;
		load_handler.sendMessage(msg_js);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Ticks once per second while c_tmp_is_lxload stays true. The counter is bumped
				// before the branch, so the tick that ends recording is counted in c_jt_ps_num.
				c_jt_ps_num++;
				if (c_tmp_is_lxload)
					pubforlp();
				else
					pubforlpend();
			}
		}, 1000);
	}

	/**
	 * Runs on the tick after recording was stopped: the elapsed count becomes the duration shown
	 * during FFmpeg, then the recorder is stopped.
	 */
	private void pubforlpend() {
		// 时间由录制长短决定
		i_sp_duration = c_jt_ps_num;
		// 停止录制
		MediaProjectionHelper.getInstance().stopMediaRecorder();
	}

	/**
	 * Crops the raw recording to the preview area below the status bar and writes
	 * c_cur_locvediocjfile; the command runs through execFFmpegBinary with tmp_num 1.
	 */
	private void cutrecordvedio() {
		String[] commd = null;
		int i_status = ((pubapplication) getApplication()).getStatusHeight(this);

		// Example: a preview of 1080 by 1920 and a 75 px status bar give crop=1080:1845:0:75,
		// which keeps the full width and starts below the status bar.
		int i_tmp_h = i_fd_height;
		// 太小修正高度区域，以免被挤掉
		if ((i_screen_height - i_tmp_h) < getResources().getDimensionPixelSize(
				R.dimen.photo_thum_120)) {
			// When the space under the preview is smaller than photo_thum_120, setcamerawh raised
			// the bar to that minimum, so the height is taken as the screen less the raised bar.
			i_tmp_h = i_screen_height - i_bottom_height;
		}

		// crf 画质参数
		commd = ("-y -i " + c_cur_vediopath + c_tmp_locvediofile + " -vf crop="
				+ i_fd_width + ":" + (i_tmp_h - i_status) + ":0:" + i_status
				+ " -crf 2 -r 25 -b:v 5000k " + c_cur_vediopath + c_cur_locvediocjfile)
				.split(" ");
		// The command is split on single spaces, so neither path may contain a space.
		if (commd.length != 0) {
			execFFmpegBinary(commd, c_cur_vediopath, "", "", 1);
		}
	}

	/**
	 * Called once the last missing permission is granted: shows the camera, clears the permission
	 * image and hides its text. Sizing is left to readpzlxwh in onResume.
	 */
	private void jumpcamerset() {
		mJSyxjmain.setVisibility(View.VISIBLE);
		img_syxjmain_qx.setImageResource(0);
		img_syxjmain_qx.setVisibility(View.GONE);

		rlay_syxjmain_main.setVisibility(View.VISIBLE);
		txt_syxjmain_symain.setVisibility(View.GONE);
	}

	/**
	 * Sizes the preview. With no known capture size it polls the camera through readspdx;
	 * otherwise it scales the saved size to the screen width and applies it.
	 */
	private void readpzlxwh() {
		if (i_jt_width == 0 || i_jt_height == 0) {
			// 先取得预览尺寸(这是一种变通 ，以后找到合适的API能取得，那就取实际的预览尺寸,现在只能取得拍摄尺寸了)
			readspdx();
		} else {
			// 已有拍摄尺寸，直接按其计算
			i_fd_width = i_jt_width;
			// Example: a saved 720 by 1280 on a 1080 wide screen gives f_bl_w 1.5, a preview of
			// 1080 by 1920, and drag bounds of the same size.
			i_fd_height = i_jt_height;
			// 设置拍摄区域尺寸
			f_bl_w = Float.valueOf(i_screen_width)
					/ Float.valueOf(i_fd_width);
			i_fd_height = (int) (Float.valueOf(i_fd_height) * f_bl_w);
			i_fd_width = i_screen_width;
			c_cur_tmp_pic_w = i_fd_width;
			c_cur_tmp_pic_h = i_fd_height;
			// 设置相机区域宽高
			setcamerawh();
		}
	}

	/**
	 * 设置相机宽高
	 */
	private void setcamerawh() {
		// 设置相机区域
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				mJSyxjmain.getLayoutParams());
		// The camera and the template container get the same size and sit above the bottom bar, so
		// template positions line up with the preview.
		params.width = i_fd_width;
		params.height = i_fd_height;
		params.addRule(RelativeLayout.ABOVE, rlay_syxjmain_main.getId());
		mJSyxjmain.setLayoutParams(params);
		rlay_syxjmain_symb.setLayoutParams(params);
		// 重新计算对应按扭的高度
		i_bottom_height = i_screen_height - i_fd_height;
		// 太小修正高度区域
		if (i_bottom_height < getResources().getDimensionPixelSize(
				R.dimen.photo_thum_120))
			i_bottom_height = getResources().getDimensionPixelSize(
					R.dimen.photo_thum_120);

		// 设置对应高度
		RelativeLayout.LayoutParams mparams = new RelativeLayout.LayoutParams(
				rlay_syxjmain_main.getLayoutParams());
		// The bar height is the screen space left under the preview, e.g. 2340 minus 1920 leaves
		// 420, unless photo_thum_120 is larger. The bar then spans the screen width at the bottom.
		mparams.width = i_screen_width;
		mparams.height = i_bottom_height;
		mparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlay_syxjmain_main.setLayoutParams(mparams);
	}

	/**
	 * Polls the camera for its size 100 ms later and applies it as readpzlxwh does, also recording
	 * it as the capture size.
	 */
	private void readspdx() {
		// 0.1秒取一次
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Expects "width,height". A null, short or comma-less answer ends polling with no
				// retry, and a parse error is swallowed the same way.
				String c_temp_sys = mJSyxjmain.getPicWH(2);
				if (c_temp_sys != null && c_temp_sys.length() > 1
						&& c_temp_sys.indexOf(",") > 0) {
					try {
						i_fd_width = Integer.valueOf(c_temp_sys.substring(0,
								c_temp_sys.indexOf(",")));
						i_fd_height = Integer.valueOf(c_temp_sys
								.substring(c_temp_sys.indexOf(",") + 1));
						// 取到后计算比例
						if (i_fd_height == 0 || i_fd_width == 0) {
							// Zero dimensions retry 100 ms later while fewer than 30 retries have
							// happened; after that, 720 and 1280 are stored directly in i_fd_width
							// and i_fd_height.
							i_tmp_spdxnum++;
							if (i_tmp_spdxnum < 30) {
								readspdx();// 这是取得不对，直接取下一次
							} else
							// 默认:720 1280
							{
								i_fd_width = 720;
								i_fd_height = 1280;
							}
						} else {
							// The size becomes the capture size but is not written to preferences
							// here; because these fields are now non-zero, the capture callbacks
							// do not save it either.
							i_jt_width = i_fd_width;
							i_jt_height = i_fd_height;
							// 设置拍摄区域尺寸
							f_bl_w = Float.valueOf(i_screen_width)
									/ Float.valueOf(i_fd_width);
							i_fd_height = (int) (Float.valueOf(i_fd_height) * f_bl_w);
							// 因为差距极小，所以宽依然采用屏幕宽
							i_fd_width = i_screen_width;
							c_cur_tmp_pic_w = i_fd_width;
							c_cur_tmp_pic_h = i_fd_height;
							// 设置相机区域宽高
							setcamerawh();
						}
					} catch (Exception e) {
					}
				}
			}
		}, 100);
	}

	/**
	 * Offers fixed durations in seconds. The choice sets the camera's recording duration and the
	 * length used in the FFmpeg progress text; cancel changes nothing.
	 */
	private void jumppssc() {
		final String[] mssl_choices = { "10", "15", "20", "25", "30", "60",
				"90", "120", "180" };
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_menu_more)
				.setTitle("您可以选择拍摄时长(秒)：").setItems(mssl_choices,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								i_sp_duration = Integer
										.valueOf(mssl_choices[which]);
								mJSyxjmain.setVedioDuration(i_sp_duration);
							}
						}).setNegativeButton(R.string.quxiao_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 不操作
							}
						}).create().show();
	}

    /* ***********************************************************************
       method:          sytxtinit
       description:     视频水印文字页面及相关
    /***********************************************************************/
    private void sytxtinit() {

        // 动态广播 android运行时动态注册
        down_receiver = new Receiver_SYFonts();
        // Custom drawboard_fonts action, registered at runtime here and unregistered in onDestroy.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("android.intent.action.drawboard_fonts");
        //注册广播
        registerReceiver(down_receiver, myIntentFilter);

        sbar_syxjmain_font_wz = findViewById(R.id.sbar_syxjmain_font_wz);
        sbar_syxjmain_font_wz.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Width is progress plus 20, so it never drops below 20; progress 380 gives the
                // default 400.
                c_tmp_spset_font_wz = 20 + seekBar.getProgress();
                txt_syxjmain_font_wz.setText(c_tmp_spset_font_wz + "宽");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        txt_syxjmain_font_wz = findViewById(R.id.txt_syxjmain_font_wz);

        sbar_syxjmain_font_size = findViewById(R.id.sbar_syxjmain_font_size);
        sbar_syxjmain_font_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Size is progress plus 8; txtWriteImage later receives this value plus 5.
                c_tmp_spset_font_size = 8 + seekBar.getProgress();
                txt_syxjmain_font_size.setText(c_tmp_spset_font_size + "px");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        txt_syxjmain_font_size = findViewById(R.id.txt_syxjmain_font_size);

        txt_syxjmain_font_color = findViewById(R.id.txt_syxjmain_font_color);
        TextView txt_syxjmain_font_black = findViewById(R.id.txt_syxjmain_font_black);
        txt_syxjmain_font_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each color button sets the label's name and a contrasting text color, and stores
                // the hex string that is later parsed for the text layer.
                txt_syxjmain_font_color.setText("黑色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.white_n));
                c_tmp_spset_font_color = "#000000";
            }
        });
        TextView txt_syxjmain_font_white = findViewById(R.id.txt_syxjmain_font_white);
        txt_syxjmain_font_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("白色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.black));
                c_tmp_spset_font_color = "#ffffff";
            }
        });
        TextView txt_syxjmain_font_red = findViewById(R.id.txt_syxjmain_font_red);
        txt_syxjmain_font_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("红色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.red));
                c_tmp_spset_font_color = "#ff0000";
            }
        });
        TextView txt_syxjmain_font_orange = findViewById(R.id.txt_syxjmain_font_orange);
        txt_syxjmain_font_orange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("橙色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.orange));
                c_tmp_spset_font_color = "#ff7a00";
            }
        });
        TextView txt_syxjmain_font_yellow = findViewById(R.id.txt_syxjmain_font_yellow);
        txt_syxjmain_font_yellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("黄色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.yellow));
                c_tmp_spset_font_color = "#ffff00";
            }
        });
        TextView txt_syxjmain_font_green = findViewById(R.id.txt_syxjmain_font_green);
        txt_syxjmain_font_green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("绿色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.green));
                // Color.parseColor later reads this string, so it must stay a valid "#rrggbb"
                // value.
                c_tmp_spset_font_color = "#00ff00";
            }
        });
        TextView txt_syxjmain_font_cyan = findViewById(R.id.txt_syxjmain_font_cyan);
        txt_syxjmain_font_cyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("青色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.teal));
                c_tmp_spset_font_color = "#00FFFF";
            }
        });
        TextView txt_syxjmain_font_blue = findViewById(R.id.txt_syxjmain_font_blue);
        txt_syxjmain_font_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("蓝色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.blue));
                c_tmp_spset_font_color = "#0000ff";
            }
        });
        TextView txt_syxjmain_font_purple = findViewById(R.id.txt_syxjmain_font_purple);
        txt_syxjmain_font_purple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("紫色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.purple));
                c_tmp_spset_font_color = "#ff00ff";
            }
        });
        TextView txt_syxjmain_font_grey = findViewById(R.id.txt_syxjmain_font_grey);
        txt_syxjmain_font_grey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_syxjmain_font_color.setText("灰色");
                txt_syxjmain_font_color.setTextColor(getResources().getColor(R.color.grey));
                c_tmp_spset_font_color = "#666666";
            }
        });

        // 在线字体列表，无字体数据时隐藏
        TextView txt_syxjmain_font_hint = findViewById(R.id.txt_syxjmain_font_hint);
        // Font rows come from webfontsdatatoxml; when it finds none, the list and its hint are
        // hidden.
        ListView mlistView_fonts = findViewById(R.id.listV_syxjmain_font);
        adapter_fonts = new CVFontsAdapter(Syxjmain.this, mlistView_fonts);
        mlistView_fonts.setAdapter(adapter_fonts);
        if (!webfontsdatatoxml()) {
            mlistView_fonts.setVisibility(View.GONE);
            txt_syxjmain_font_hint.setVisibility(View.GONE);
        }

        //关闭窗口
        TextView txt_syxjmain_editbg = findViewById(R.id.txt_syxjmain_editbg);
        // Tapping outside the editor closes it and hides the soft keyboard.
        txt_syxjmain_editbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flay_syxjmain_sytxt.setVisibility(View.GONE);
                if (tmp_cur_imm.isActive()) {
                    tmp_cur_imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
            }
        });
        txt_syxjmain_edit = findViewById(R.id.txt_syxjmain_edit);
        Button btn_syxjmain_queren = findViewById(R.id.btn_syxjmain_queren);
        btn_syxjmain_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input shows a dialog and leaves the editor open without writing anything.
                if (txt_syxjmain_edit.getText().toString().length() <= 0) {
                    ((pubapplication) Syxjmain.this.getApplication()).showpubDialog(Syxjmain.this, "提示", "请输入文字内容！");
                } else {
                    String TXT_WE = txt_syxjmain_edit.getText().toString();
                    // 执行笔画换行操作
                    int pen_wz_num = 1;
                    // Counts ASCII characters so that lines of Latin text get wider; the starting
                    // value of 1 feeds the factor below.
                    for (int i = 0; i < TXT_WE.length(); i++) {
                        char c = TXT_WE.charAt(i);
                        if (c >= 0 && c <= 127) {    // 只统计数字和字母等ASCII字符
                            pen_wz_num++;
                        }
                    }
                    // Both operands are int, so the quotient is whole before 1 is added. "ab"
                    // gives 1 + 3/2 = 2.0. "a" gives 1 + 2/1 = 3.0. Text with two or more
                    // non-ASCII characters gives 1.0; with exactly one, pen_wz_num equals length and it gives 2.0.
                    double pen_wz_num_2 = (1 + (pen_wz_num / TXT_WE.length()));
                    // The width-to-size quotient is integer division done before the factor is
                    // applied: the defaults give 400 / 45 = 8, so text with two or more Chinese
                    // characters breaks every 8 characters and "ab" every 16.
                    int yds = (int) (c_tmp_spset_font_wz / (c_tmp_spset_font_size + 5) * pen_wz_num_2);
                    // A width below size plus 5, such as 20 against 45, gives 0 and is raised to 1
                    // so the modulo below never divides by zero.
                    if (yds < 1) {
                        yds = 1;
                    }

                    m_txt_list.clear();
                    String curStr = "";
                    for (int i = 0; i < TXT_WE.length(); i++) {
                        // A new line starts at each index i (after the first) that is a multiple of
                        // yds, and that character opens the next line. With yds = 3, "abcdefg"
                        // splits into "abc", "def", "g".
                        if (i > 0 && i % yds == 0) {
                            m_txt_list.add(curStr);
                            curStr = "" + TXT_WE.charAt(i);
                        } else {
                            curStr += TXT_WE.charAt(i);
                        }
                    }
                    m_txt_list.add(curStr);
                    // The path is added before writing and read back through m_cur_txt_num, so the
                    // list index and the counter stay equal as long as a failure removes the path
                    // again.
                    m_loc_list_txtsy.add(((pubapplication) Syxjmain.this.getApplication()).PIC_TEMP_MYPATH + "wyx_txttmpPhoto" + m_cur_txt_num + ".png");
                    Typeface mTextTypeface = null;
                    // A selected font whose file has gone leaves the typeface null.
                    if (cur_hl_txt_fontkey.length() > 0) {
                        File tmp_file_fonts = new File(((pubapplication) Syxjmain.this.getApplication()).VIDEO_TEMP_MYPATH + cur_hl_txt_fontkey);
                        if (tmp_file_fonts.exists()) {
                            mTextTypeface = Typeface.createFromFile(((pubapplication) Syxjmain.this.getApplication()).VIDEO_TEMP_MYPATH + cur_hl_txt_fontkey);
                        }
                    }
                    // txtWriteImage gets the size plus 5, the wrap width, the parsed color and the
                    // lines; its boolean result decides whether a layer is added.
                    boolean tmp_txtWI = ((pubapplication) Syxjmain.this.getApplication()).txtWriteImage(m_loc_list_txtsy.get(m_cur_txt_num), (c_tmp_spset_font_size + 5), c_tmp_spset_font_wz, Color.parseColor(c_tmp_spset_font_color),
                            0, 0.0F, m_txt_list, mTextTypeface);
                    if (tmp_txtWI) {
                        Bitmap bitmap = null;
                        // On Android 10 and above, a path that does not contain the package name
                        // after its first character is read through a content URI; other paths are
                        // decoded straight from the file.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {      // 安卓10适配
                            if (m_loc_list_txtsy.get(m_cur_txt_num).indexOf(getPackageName()) <= 0) {
                                Uri tmp_sy_uri = ((pubapplication) getApplication()).getImageContentUri(Syxjmain.this, m_loc_list_txtsy.get(m_cur_txt_num));
                                bitmap = ((pubapplication) getApplication()).getBitmapFromUri(Syxjmain.this, tmp_sy_uri, null);
                            } else {
                                bitmap = BitmapFactory.decodeFile(m_loc_list_txtsy.get(m_cur_txt_num), null);
                            }
                        } else {
                            bitmap = BitmapFactory.decodeFile(m_loc_list_txtsy.get(m_cur_txt_num), null);
                        }

                        if (bitmap != null) {
                            // Type 4 marks a text layer, which addSingleView gives no zoom handle.
                            mJSyxjmain.flay_jcameraview_preview.addView(addSingleView(bitmap, 4));
                        }
                        // The counter advances only after a successful write. On failure, the path is
                        // taken off the list again, and the next attempt reuses the same number.
                        m_cur_txt_num++;
                    } else {
                        m_loc_list_txtsy.remove(m_cur_txt_num);
                        ((pubapplication) Syxjmain.this.getApplication()).showpubToast("添加文字失败，请稍等再试试。");
                    }

                    if (tmp_cur_imm.isActive()) {
                        tmp_cur_imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }
                    flay_syxjmain_sytxt.setVisibility(View.GONE);

                }
            }
        });

    }

    /**
     * Wires the template title editor. The backdrop closes it, and the confirm button stores the
     * text under i_cut_sytxt_num and shows it on that template.
     */
    private void tytxtinit() {
        TextView txt_syxjmain_tytxtbg = findViewById(R.id.txt_syxjmain_tytxtbg);
        txt_syxjmain_tytxtbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flay_syxjmain_tytxt.setVisibility(View.GONE);
                if (tmp_cur_imm.isActive()) {
                    tmp_cur_imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
            }
        });

        txt_syxjmain_tyedit = findViewById(R.id.txt_syxjmain_tyedit);
        Button btn_syxjmain_tytxtqueren = findViewById(R.id.btn_syxjmain_tytxtqueren);
        btn_syxjmain_tytxtqueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-empty text is accepted; the prompt suggests a single space for a blank
                // title.
                String TXT_WE = txt_syxjmain_tyedit.getText().toString();
                if (TXT_WE.length() <= 0) {
                    ((pubapplication) Syxjmain.this.getApplication()).showpubDialog(Syxjmain.this,
                            getResources().getString(R.string.hint_title), "请输入文字内容！如果不想要内容，直接打空格即可。");
                } else {
                    // The text is stored under the current field key and shown on the hint of the
                    // template that was tapped. Keys 3 and 4 both write to the time hint.
                    m_sytxt_list.put(i_cut_sytxt_num, TXT_WE);
                    // Keys without a case, such as 9 and 10, are stored but shown nowhere.
                    switch (i_cut_sytxt_num) {
                        case 3:
                            txt_syxjmain_time_hint.setText(TXT_WE);
                            break;
                        case 4:
                            txt_syxjmain_time_hint.setText(TXT_WE);
                            break;
                        case 5:
                            txt_syxjmain_mbkqdk_hint.setText(TXT_WE);
                            break;
                        case 6:
                            txt_syxjmain_mbglrq_hint.setText(TXT_WE);
                            break;
                        case 8:
                            txt_syxjmain_hyjl_hint.setText(TXT_WE);
                            break;
                        case 7:
                            txt_syxjmain_latlng_hint.setText(TXT_WE);
                            break;
                        case 11:
                            txt_syxjmain_dsr_hint.setText(TXT_WE);
                            break;
                    }

                    if (tmp_cur_imm.isActive()) {
                        tmp_cur_imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }
                    flay_syxjmain_tytxt.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Asks which layer to add: 0 opens the single-image picker, which is answered in
     * onActivityResult, and 1 opens the text editor.
     */
    private void readaddsysp() {
        MMAlert.showAlert(Syxjmain.this, "水印类型", getResources().getStringArray(R.array.select_spsy_item_tp), null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0://从本地读取水印
                        ImageSelector.builder()
                                .useCamera(false)
                                .setSingle(true)
                                .canPreview(false)
                                .start(Syxjmain.this, REQUEST_CODE_PICK_PIC);
                        break;
                    case 1://编辑时文字水印
                        flay_syxjmain_sytxt.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }


    /* ***********************************************************************
       method:          webfontsdatatoxml
       input parameter:
       description:     处理字体列表
       return:           bfind  是否有字体数据
    /***********************************************************************/
    private boolean webfontsdatatoxml() {
        // Rebuilds the font list from the cached font XML and returns true when at least one row
        // was added.
        boolean bfind = false;
        // The font XML is fetched once and cached on the application. An empty cache triggers
        // readwebfontsdata on the calling thread, which is the main thread for both callers.
        if (((pubapplication) getApplication()).c_cur_tmp_fontsxml.length() == 0) {        // 未获取过网络数据
            //ReadData 去网络获取数据
            ((pubapplication) getApplication()).c_cur_tmp_fontsxml = ((pubapplication) getApplication()).readwebfontsdata();
        }
        // An empty result after fetching shows a network-error toast and returns false.
        int xmllen = ((pubapplication) getApplication()).c_cur_tmp_fontsxml.length();
        if (xmllen > 0) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // DOCTYPE declarations are refused, which also blocks external entities; a parser
                // that lacks the feature throws here and is then used unchanged.
                try {
                    // 禁止DOCTYPE，防止外部实体注入；解析器不支持时忽略
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (Exception ignored) {
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(new ByteArrayInputStream(((pubapplication) getApplication()).c_cur_tmp_fontsxml.getBytes()));

                Element echoelment = document.getDocumentElement();
                // A date_count of "0" means there are no rows. A missing date_count element, or
                // one with no text, throws, and the outer catch returns false.
                NodeList nodes_ok = echoelment.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("0") == true ? null : echoelment.getElementsByTagName("lists");
                if (nodes_ok == null) {
                    return bfind;
                }
                if (nodes_ok.getLength() <= 0) {
                    return bfind;
                }
                for (int i = 0; i < nodes_ok.getLength(); i++) {
                    Element e = (Element) nodes_ok.item(i);
                    // Every row needs c_flag, and listed rows need c_id through c_ztly. A missing
                    // element throws, and the outer catch keeps the rows added so far and returns
                    // whether any were added.
                    String cur_flag = e.getElementsByTagName("c_flag").item(0).getFirstChild().getNodeValue();
                    if (cur_flag.equalsIgnoreCase("1")) {
                        String cur_bz_id = e.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
                        String cur_bz_title = e.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
                        String cur_bz_pic = e.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
                        String cur_bz_fonts = e.getElementsByTagName("c_fonts").item(0).getFirstChild().getNodeValue();
                        // The value is discarded, but a missing c_lykey still throws and stops the
                        // parse.
                        e.getElementsByTagName("c_lykey").item(0).getFirstChild().getNodeValue();
                        String cur_bz_ztly = e.getElementsByTagName("c_ztly").item(0).getFirstChild().getNodeValue();
                        if (cur_bz_ztly.equalsIgnoreCase("1")) {
                            String cur_bz_title_list = cur_bz_title;
                            int cur_flk = 1;
                            // Whether the font file already exists sets the label suffix and the
                            // value the adapter reads: 2 shows a radio button, 1 a download
                            // button.
                            File tmp_file_fonts = new File(((pubapplication) getApplication()).VIDEO_TEMP_MYPATH + cur_bz_fonts);  // 判断是否已经下载了此字库
                            if (tmp_file_fonts.exists()) {
                                cur_bz_title_list += "　(已下载)";
                                cur_flk = 2;   // 已下载了
                            } else {
                                cur_bz_title_list += "　(未下载)";
                                cur_flk = 1;   // 需下载
                            }
                            // The font's file name travels in the model's date slot; selecting the
                            // row copies it into cur_hl_txt_fontkey.
                            adapter_fonts.addFontsListView(cur_bz_id, cur_bz_pic, cur_bz_title_list, cur_bz_ztly, cur_bz_fonts, cur_flk);
                            bfind = true;         // 字体数据
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else {
            ((pubapplication) getApplication()).showpubToast("网络错误，无法加载字体数据！稍后再试。");
        }

        return bfind;
    }

    /**
     * Wraps a bitmap in a draggable SingleTouchView layer, records it in singleList and returns
     * the inflated view for the caller to add to the preview container. tmp_lx marks the kind: 1
     * picked picture, 2 template sticker, 4 text.
     */
    private View addSingleView(final Bitmap bitmap, final int tmp_lx) {
        View view = View.inflate(this, R.layout.singletouchview, null);
        view.setLayoutParams(m_lp);
        final SingleTouchView ivSingle = view.findViewById(R.id.SingleTouchView_a);
        if (bitmap != null) {
            ivSingle.setImageBitamp(bitmap);
        }
        ivSingle.setPicType(tmp_lx);
        // Text layers (type 4) get no zoom handle and no setImageDegree call.
        if (tmp_lx != 4) {//类型4不显示缩放角
            ivSingle.setControlDrawable(ContextCompat.getDrawable(Syxjmain.this, R.drawable.st_zoom_icon));
            ivSingle.setImageDegree(0f, false, true);
        }
        ivSingle.setFrameColor(Color.RED);
        singleList.add(ivSingle);

        // setOnMeasure receives half the screen width and half the screen height.
        ivSingle.setOnMeasure(i_screen_width / 2, i_screen_height / 2);
        // A tap on a non-editable layer makes it editable again after startPicRecord turned
        // editing off.
        ivSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ivSingle.isEditable()) {
                    ivSingle.setEditable(true);
                }
            }
        });

        ivSingle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        //删除图片的点击事件
        ivSingle.setOnViewClick(new SingleTouchView.onViewClick() {
            @Override
            public void onClick(float top, float left, int type) {
                // Type 1 from the view's callback is the delete handle. Confirming hides the layer
                // but keeps it in singleList and in the container.
                if (type == 1) {//删除按钮点击
                    AlertDialog.Builder build = new AlertDialog.Builder(Syxjmain.this).setTitle("删除图片").setMessage("是否确认要删除该图片？");
                    build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ivSingle.setVisibility(View.GONE);
                            // Deleting a template sticker empties c_cur_gif_pic, so the next video
                            // has no GIF input.
                            if(tmp_lx==2)c_cur_gif_pic="";
                        }
                    });
                    build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog dialog = build.create();
                    dialog.show();
                }
            }
        });

        // Only the first layer ever runs tmpbitsj; the flag is not reset.
        if (!c_cur_istmpbit) {
            c_cur_istmpbit = true;
            tmpbitsj();
        }
        return view;
    }

    /**
     * 执行ffmpeg命令
     *
     * @param ffmpeg_cmd_array
     */
    private void execFFmpegBinary(final String[] ffmpeg_cmd_array, final String tmp_outpath, final String tmp_outname, final String asy_lx, final int tmp_num) {
        // Shows the progress dialog and then runs the command asynchronously; tmp_num decides
        // whether the execute callback dismisses the dialog.
        c_tmp_ffmpeg_num = tmp_num;
        Message message0 = new Message();
        message0.what = 30;
        Bundle bundle0 = new Bundle();
        bundle0.putString("msg_a", "正在处理视频，请不要关闭窗体或锁屏，请稍等...");
        message0.setData(bundle0);
        load_handler.sendMessage(message0);
        // Outside taps cannot dismiss the dialog while FFmpeg runs; the back key still can,
        // through the key listener set in onInit.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        ExecuteCallback executeCallback = new ExecuteCallback() {
            @Override
            public void apply(Session session) {
                // Success posts 11, which opens c_cur_locvediocjfile in the player; any other
                // return code posts 10 with a failure bundle.
                if (ReturnCode.isSuccess(session.getReturnCode())) {//成功
                    Message message = new Message();
                    message.what = 11;
                    load_handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 10;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg_b", "拍摄视频处理失败！");
                    bundle.putString("msg_url", "");
                    message.setData(bundle);
                    load_handler.sendMessage(message);
                }
                // Only tmp_num 1 dismisses the dialog here; both calls in this class pass 1.
                if (tmp_num == 1) {
                    progressDialog.setCanceledOnTouchOutside(true);
                    progressDialog.dismiss();
                }
            }
        };

        LogCallback logCallback = new LogCallback() {
            @Override
            public void apply(Log log) {
                //这里拦截log日志，我们就可以看到日志打印信息，进行提示用户。
                if (log.getMessage().contains("time=") && log.getMessage().split("time=")[1].contains(":")) {
                    // Reads the clock after "time=": "time=00:01:23.45 bitrate=..." splits into
                    // 00, 01 and "23.45 bitrate=...", and the seconds part is cut at the first
                    // space. A log with no colon after time=, such as N/A, is skipped.
                    String[] strtime = log.getMessage().split("time=")[1].split(":");
                    String fsec = strtime[2].split(" ")[0];
                    // Hours and minutes are converted to seconds and the fraction is added, then
                    // the sum is truncated: 00:01:23.45 gives 83.
                    float seconds = (int) (Integer.parseInt(strtime[0]) * 3600 + Integer.parseInt(strtime[1]) * 60 + Float.valueOf(fsec));

                    Message message = new Message();
                    message.what = 30;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg_a", "正在处理视频(总长" + i_sp_duration + "秒,正在处理第" + (int) seconds
                            + "秒)，请不要关闭窗体或锁屏，请稍等...");
                    message.setData(bundle);
                    load_handler.sendMessage(message);
                }
            }
        };

        // No statistics are used; progress comes from the log text.
        StatisticsCallback statisticsCallback = new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
            }
        };

        // The callbacks run off the main thread, so progress and results reach the UI through
        // load_handler messages.
        FFmpegKit.executeAsync(ffmpeg_cmd_array, executeCallback, logCallback, statisticsCallback);
    }

    /**
     * 拍照或录像后叠加水印图层：照片保存到相册，视频用ffmpeg合成
     *
     * @param tmp_lx 1=照片，其他=视频
     * @param qy_tmp_app_url 视频文件路径
     * @param pub_tmp_outimg 拍摄的照片
     */
    private void vediojiaimg(final int tmp_lx, final String qy_tmp_app_url, Bitmap pub_tmp_outimg) {
        // i_die_left and i_die_top place the GIF; the i_tmp sizes are the crop of the photo that
        // matches the preview's aspect.
        int i_fileimg_width = 0, i_fileimg_height = 0,
                i_die_left, i_die_top,
                i_tmp_width = 0, i_tmp_height = 0;
        // A zero preview size means the preview was never sized, and only a toast shows.
        if (i_fd_width > 0 && i_fd_height > 0) {

            // A missing capture size is copied from the preview size, which the video branch then
            // uses as its target size.
            if (i_jt_width == 0) i_jt_width = i_fd_width;
            if (i_jt_height == 0) i_jt_height = i_fd_height;

            if (tmp_lx == 1) {
                // The previous output PNG is deleted before a new timestamped path replaces it.
                if (tmp_pic_outname.length() > 0) {
                    File tmp_pic_file = new File(tmp_pic_outname);
                    if (tmp_pic_file.exists()) tmp_pic_file.delete();
                }
                tmp_pic_outname = ((pubapplication) getApplication()).PIC_TEMP_MYPATH + ((pubapplication) getApplication()).c_pub_cur_user + "_sy" + System.currentTimeMillis() + ".png";
                Bitmap bitmap_tmp = pub_tmp_outimg;

                i_fileimg_width = bitmap_tmp.getWidth();//拍摄图片尺寸
                i_fileimg_height = bitmap_tmp.getHeight();
                //计算放大系数
                double bileijs_img = Float.valueOf(i_fileimg_width) / Float.valueOf(i_fd_width);
                double bileijs_img1 = Float.valueOf(i_fileimg_height) / Float.valueOf(i_fd_height);
                if (bileijs_img > bileijs_img1) {
                    i_tmp_width = (int) (Float.valueOf(i_fd_width) * bileijs_img1);
                    i_tmp_height = (int) (Float.valueOf(i_fd_height) * bileijs_img1);
                } else {
                    i_tmp_width = (int) (Float.valueOf(i_fd_width) * bileijs_img);
                    i_tmp_height = (int) (Float.valueOf(i_fd_height) * bileijs_img);
                }
                // When photo and preview sizes match, both layers are rendered at preview size and
                // merged without cropping.
                if (i_fd_width == i_fileimg_width && i_fd_height == i_fileimg_height) {//尺寸相同
                    tmp_pic_bitmap = ((pubapplication) getApplication()).convertViewToBitmap(mJSyxjmain.flay_jcameraview_preview, i_fd_width, i_fd_height, 1);
                    tmp_time_bitmap = ((pubapplication) getApplication()).convertViewToBitmap(rlay_syxjmain_symb, i_fd_width, i_fd_height, 1);
                } else {//尺寸不同
                    //裁剪
                    int tmp_jlleft = (bitmap_tmp.getWidth() - i_tmp_width) / 2;
                    int tmp_jltop = (bitmap_tmp.getHeight() - i_tmp_height) / 2;
                    tmp_pic_bitmap = ((pubapplication) getApplication()).PicdecodeFile_4(
                            ((pubapplication) getApplication()).convertViewToBitmap(mJSyxjmain.flay_jcameraview_preview, i_fd_width, i_fd_height, 1), i_tmp_width, i_tmp_height);
                    tmp_time_bitmap = ((pubapplication) getApplication()).PicdecodeFile_4(
                            ((pubapplication) getApplication()).convertViewToBitmap(rlay_syxjmain_symb, i_fd_width, i_fd_height, 1), i_tmp_width, i_tmp_height);
                    bitmap_tmp = Bitmap.createBitmap(pub_tmp_outimg, tmp_jlleft, tmp_jltop, bitmap_tmp.getWidth() - tmp_jlleft - tmp_jlleft, bitmap_tmp.getHeight() - tmp_jltop - tmp_jltop);//裁剪后的图
                }
                // The photo gets the sticker layer first and the template layer on top; a null
                // template layer leaves only the sticker layer. The result is written at quality
                // 100 to tmp_pic_outname.
                if (tmp_time_bitmap != null) {
                    bitmap_tmp = ((pubapplication) getApplication()).mergeBitmap(bitmap_tmp, tmp_pic_bitmap, 0, 0);
                    ((pubapplication) getApplication()).Bitmaptofile_png(((pubapplication) getApplication()).mergeBitmap(bitmap_tmp, tmp_time_bitmap, 0, 0), tmp_pic_outname, 100);
                } else {
                    ((pubapplication) getApplication()).Bitmaptofile_png(((pubapplication) getApplication()).mergeBitmap(bitmap_tmp, tmp_pic_bitmap, 0, 0), tmp_pic_outname, 100);
                }
                // The photo bitmap is recycled once it has been written.
                if (bitmap_tmp != null && !bitmap_tmp.isRecycled()) {
                    bitmap_tmp.recycle();
                    System.gc();
                }
                //保存到相册
                String tmp_name = ((pubapplication) getApplication()).c_pub_cur_user + "_sy" + System.currentTimeMillis() + ".png";
                // The hint changes to the failure text when the gallery copy fails; the PNG in
                // PIC_TEMP_MYPATH is kept in either case.
                String s_hint = "图片保存成功，已保存到相册中";
                // On Android 10 and above, the file is copied into the Pictures collection through
                // copyFileToPubStore, and a media scan of the returned URI is broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//Android 10及以上
                    c_tmp_save_nameuri = ((pubapplication) getApplication()).copyFileToPubStore(Syxjmain.this, tmp_pic_outname, tmp_name, Environment.DIRECTORY_PICTURES);
                    if (c_tmp_save_nameuri != null) {
                        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intentBc.setData(c_tmp_save_nameuri);
                        sendBroadcast(intentBc);
                    } else {
                        s_hint = "图片保存失败。请关闭App重新打开再去操作试试";
                    }
                } else {//Android 10以下
                    // Below Android 10 the copy goes to DCIM/Camera when that folder exists, or
                    // else to the DCIM root, followed by a media scan of the new file.
                    String tmp_dcim_path = ((pubapplication) getApplication()).PUB_DCIM_PATH + "Camera" + File.separator;
                    if (!new File(tmp_dcim_path).exists())
                        tmp_dcim_path = ((pubapplication) getApplication()).PUB_DCIM_PATH;
                    if (((pubapplication) getApplication()).copyFile(tmp_pic_outname, tmp_dcim_path + tmp_name)) {
                        c_tmp_save_nameuri = Uri.fromFile(new File(tmp_dcim_path + tmp_name));
                        //更新相册
                        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intentBc.setData(Uri.fromFile(new File(tmp_dcim_path + tmp_name)));
                        sendBroadcast(intentBc);
                    } else s_hint = "图片保存失败。请关闭App重新打开再去操作试试";
                }
                //缩略图展示
                RequestBuilder<Drawable> builder = Glide.with(Syxjmain.this)
                        .load(c_tmp_save_nameuri)
                        .transform(new RoundedCorners(180));
                // The gallery button shows the saved photo as a rounded thumbnail that Glide loads
                // from c_tmp_save_nameuri.
                builder.into(img_syxjmain_main_set);

                // The share choice gives a toast followed by the share menu; the save choice gives
                // a dialog.
                if (i_cur_is_pzfx == 2) {
                    ((pubapplication) getApplication()).showpubToast(s_hint);
                    readsharepub();
                } else {
                    ((pubapplication) getApplication()).showpubDialog(Syxjmain.this, getResources().getString(R.string.hint_title), s_hint);
                }
            } else {
                if (tmp_pic_outname.length() > 0) {
                    File tmp_pic_file = new File(tmp_pic_outname);
                    if (tmp_pic_file.exists()) tmp_pic_file.delete();
                }
                // The hint shows the preview size against the capture size for the video being
                // processed.
                txt_syxjmain_hint.setText(i_fd_width + " x " + i_fd_height + " = " + i_jt_width + " x " + i_jt_height);
                // The overlay PNG for a video uses a _cv name, unlike the photo's _sy name.
                tmp_pic_outname = ((pubapplication) getApplication()).PIC_TEMP_MYPATH + ((pubapplication) getApplication()).c_pub_cur_user + "_cv" + System.currentTimeMillis() + ".png";

                // The on-screen GIF is hidden while the layers are rendered and shown again only
                // in the GIF branch, where the GIF becomes its own FFmpeg input.
                mJSyxjmain.setImgGIFShow(View.GONE);
                // When the preview and capture sizes differ, layers rendered at preview size are
                // passed with the capture size to PicdecodeFile_4, so the overlay matches the
                // video frame at 0,0.
                if (i_fd_width == i_jt_width && i_fd_height == i_jt_height) {//尺寸相同
                    tmp_pic_bitmap = ((pubapplication) getApplication()).convertViewToBitmap(mJSyxjmain.flay_jcameraview_preview, i_fd_width, i_fd_height, 1);
                    tmp_time_bitmap = ((pubapplication) getApplication()).convertViewToBitmap(rlay_syxjmain_symb, i_fd_width, i_fd_height, 1);
                } else {//尺寸不同
                    tmp_pic_bitmap = ((pubapplication) getApplication()).PicdecodeFile_4(
                            ((pubapplication) getApplication()).convertViewToBitmap(mJSyxjmain.flay_jcameraview_preview, i_fd_width, i_fd_height, 1), i_jt_width, i_jt_height);
                    tmp_time_bitmap = ((pubapplication) getApplication()).PicdecodeFile_4(
                            ((pubapplication) getApplication()).convertViewToBitmap(rlay_syxjmain_symb, i_fd_width, i_fd_height, 1), i_jt_width, i_jt_height);
                }
                if (tmp_time_bitmap != null) {
                    ((pubapplication) getApplication()).Bitmaptofile_png(((pubapplication) getApplication()).mergeBitmap(tmp_pic_bitmap, tmp_time_bitmap, 0, 0), tmp_pic_outname, 100);
                } else {
                    ((pubapplication) getApplication()).Bitmaptofile_png(tmp_pic_bitmap, tmp_pic_outname, 100);
                }

                String c_filter_map = "", c_filter_dot = "";
                // The trailing space matters: after the split it separates the filter from the
                // output path.
                c_filter_dot = "overlay=x=0:y=0 ";

                //gif叠加
                String c_file_sp_gifs = "", c_filter_sp_gifs = "";
                String c_tmp_bgpic_ext = "";
                // The same extension test as message 9, so a GIF chosen there is the one handled
                // here.
                if (c_cur_ptmb_bgpic.lastIndexOf(".") > 0) {
                    c_tmp_bgpic_ext = c_cur_ptmb_bgpic.substring(c_cur_ptmb_bgpic.lastIndexOf(".")).toLowerCase();
                }
                if (c_tmp_bgpic_ext.equalsIgnoreCase(".gif")) {
                    if (c_cur_gif_pic.length() > 0) {
                        //按视频高度缩放贴图，并水平居中
                        c_cur_gif_scale = Float.valueOf(i_jt_height) / Float.valueOf(c_cur_ptmb_height);
                        // Example: a 1280 high video gives a scale of 1280 / 351, about 3.65, so
                        // the GIF becomes about 1280 wide and, on a 720 wide video, starts at
                        // about (720 - 1280) / 2 = -280.
                        i_fileimg_width = (int) (Float.valueOf(c_cur_ptmb_width) * c_cur_gif_scale);
                        i_die_left = (i_jt_width - i_fileimg_width) / 2;
                        i_die_top = 0;
                        // -ignore_loop 0 lets the GIF's own loop setting apply; the GIF becomes
                        // input 1 and the PNG input 2.
                        c_file_sp_gifs = " -ignore_loop 0 -i " + c_cur_gif_pic;
                        if (c_cur_gif_scale > 0.0f) {
                            // The chain scales the video by 1 and the GIF by the scale factor,
                            // labels them aa and bb, and overlays bb on aa; the overlay that
                            // follows then takes the next unused input, which is the PNG.
                            c_filter_sp_gifs = "[0:0]scale=iw:ih[aa];"
                                    + "[1:0]scale=iw*" + c_cur_gif_scale + ":ih*" + c_cur_gif_scale + "[bb];"
                                    + "[aa][bb]";
                        } else {
                            c_filter_sp_gifs = "";
                        }
                        // The trailing comma joins this overlay to the PNG overlay that follows.
                        c_filter_map += "overlay=" + i_die_left + ":" + i_die_top + ":" + 1 + ",";
                    }
                    mJSyxjmain.setImgGIFShow(View.VISIBLE);
                }
                // Without a GIF the command reads "-y -i <recording> -i <png> -crf 2 -r 25 -b:v
                // 5000k -filter_complex overlay=x=0:y=0 <VIDEO_TEMP_MYPATH><name>".
                if (qy_tmp_app_url.length() > 0 && tmp_pic_outname.length() > 0) {
                    if (tmp_sp_outname.length() > 0) {
                        File tmp_sp_file = new File(tmp_sp_outname);
                        if (tmp_sp_file.exists()) tmp_sp_file.delete();
                    }
                    tmp_sp_outname = ((pubapplication) getApplication()).c_pub_cur_user + "video_" + System.currentTimeMillis() + ".mp4";
                    String c_tmp_ffmpeg_cmd = "-y -i " + qy_tmp_app_url
                            + c_file_sp_gifs
                            + " -i " + tmp_pic_outname
                            + " -crf 2 -r 25 -b:v 5000k -filter_complex "
                            + c_filter_sp_gifs + c_filter_map
                            + c_filter_dot
                            + ((pubapplication) getApplication()).VIDEO_TEMP_MYPATH + tmp_sp_outname;
                    // Because the command is split on single spaces, no path may contain a space.
                    String[] ffmpeg_cmd_array = c_tmp_ffmpeg_cmd.split(" ");
                    if (ffmpeg_cmd_array.length != 0) {
                        execFFmpegBinary(ffmpeg_cmd_array, ((pubapplication) getApplication()).VIDEO_TEMP_MYPATH,
                                tmp_sp_outname, tmp_sp_outname, 1);//视频处理
                    }
                } else if (qy_tmp_app_url.length() > 0) {
                    // Opens the player on the recording itself, split at its last slash into
                    // directory and file name.
                    String c_tmp_savedir = qy_tmp_app_url.substring(0, qy_tmp_app_url.lastIndexOf("/"));
                    String c_tmp_savename = qy_tmp_app_url.substring(qy_tmp_app_url.lastIndexOf("/") + 1);
                    Intent intent = new Intent(this, UserVedioPlay.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("c_go_sppath", c_tmp_savedir);
                    bundle.putString("c_go_spfile", c_tmp_savename);
                    bundle.putString("c_go_sptype", "1");
                    bundle.putString("c_in_cjid", "");
                    bundle.putString("c_in_type", "");
                    bundle.putString("c_in_title", "");
                    bundle.putString("c_in_price", "0");
                    bundle.putBoolean("c_in_flag", true);
                    bundle.putInt("c_in_fs", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ((pubapplication) getApplication()).showpubToast("视频处理失败！");
                }
            }
            // The sticker layer is recycled and cleared for both photo and video.
            if (tmp_pic_bitmap != null && !tmp_pic_bitmap.isRecycled()) {
                tmp_pic_bitmap.recycle();
                tmp_pic_bitmap = null;
                System.gc();
            }
        } else ((pubapplication) getApplication()).showpubToast("拍摄失败！尺寸为0");
    }

    private void readmaploclist() {
        // Missing application coordinates are sent as 0; the strings must parse as numbers.
        String c_tmp_lat = "0", c_tmp_lng = "0";
        if (((pubapplication) getApplication()).c_pub_cur_lat.length() > 0)
            c_tmp_lat = ((pubapplication) getApplication()).c_pub_cur_lat;
        if (((pubapplication) getApplication()).c_pub_cur_lng.length() > 0)
            c_tmp_lng = ((pubapplication) getApplication()).c_pub_cur_lng;
        Intent intent = new Intent();
        intent.setClass(this, maploclist.class);
        Bundle bundle = new Bundle();
        bundle.putString("c_areano", "");
        bundle.putString("c_areaname", "");
        bundle.putString("c_keyname", "");
        // Float.parseFloat keeps about seven significant digits before the value is widened to
        // double, so "116.404" arrives as about 116.4039993.
        bundle.putDouble("c_lat", Float.parseFloat(c_tmp_lat));
        bundle.putDouble("c_lng", Float.parseFloat(c_tmp_lng));
        bundle.putInt("c_fs", 1);
        intent.putExtras(bundle);
        // The picker answers through the LatLngText preferences, which onActivityResult reads
        // under RETURN_MAP_DW_CODE.
        startActivityForResult(intent, RETURN_MAP_DW_CODE);
    }

    /**
     * Requests all weather data for a district code and fills both weather templates from the
     * real-time part of the result.
     */
    private void readbdweather(String citycode) {
        WeatherSearchOption mWeatherSearchOption = new WeatherSearchOption().weatherDataType(
                WeatherDataType.WEATHER_DATA_TYPE_ALL).districtID(citycode);
        WeatherSearch mWeatherSearch = WeatherSearch.newInstance();
        mWeatherSearch.setWeatherSearchResultListener(new OnGetWeatherResultListener() {
            @Override
            public void onGetWeatherResultListener(WeatherResult result) {
                if (result.getRealTimeWeather() != null) {
                    String c_tmp_szwd = result.getRealTimeWeather().getPhenomenon();//天气现象
                    String c_tmp_tqkq = result.getRealTimeWeather().getRelativeHumidity() + "";//相对湿度
                    String c_tmp_tqxpfx = result.getRealTimeWeather().getWindDirection();
                    String c_tmp_tqwd = result.getRealTimeWeather().getTemperature() + "";
                    String c_tmp_tqsk = result.getRealTimeWeather().getWindPower();
                    // Icons are matched by substring in this order, so a phenomenon such as "多云转晴"
                    // gets the cloudy icon because 多云 is checked before 晴; anything unmatched gets
                    // the last icon.
                    if (c_tmp_szwd.indexOf("多云") >= 0) {
                        img_syxjmain_qdtq_tqico.setImageResource(R.drawable.ico_tq_duoyun);
                        img_syxjmain_cstq_tqico.setImageResource(R.drawable.ico_tq_duoyun);
                    } else if (c_tmp_szwd.indexOf("晴") >= 0) {
                        img_syxjmain_qdtq_tqico.setImageResource(R.drawable.ico_tq_qing);
                        img_syxjmain_cstq_tqico.setImageResource(R.drawable.ico_tq_qing);
                    } else if (c_tmp_szwd.indexOf("雨") >= 0) {
                        img_syxjmain_qdtq_tqico.setImageResource(R.drawable.ico_tq_yu);
                        img_syxjmain_cstq_tqico.setImageResource(R.drawable.ico_tq_yu);
                    } else if (c_tmp_szwd.indexOf("雪") >= 0) {
                        img_syxjmain_qdtq_tqico.setImageResource(R.drawable.ico_tq_xue);
                        img_syxjmain_cstq_tqico.setImageResource(R.drawable.ico_tq_xue);
                    } else {
                        img_syxjmain_qdtq_tqico.setImageResource(R.drawable.ico_tq_ying);
                        img_syxjmain_cstq_tqico.setImageResource(R.drawable.ico_tq_ying);
                    }
                    txt_syxjmain_qdtq_tqwd.setText(c_tmp_tqwd + "°");
                    txt_syxjmain_qdtq_tqname.setText(c_tmp_szwd);
                    txt_syxjmain_cstq_tqwd.setText(c_tmp_tqwd + "°");
                    txt_syxjmain_cstq_tqname.setText(c_tmp_szwd);
                    // The second line joins wind direction and wind power, then relative humidity
                    // with a percent sign.
                    txt_syxjmain_cstq_tqother.setText(
                            c_tmp_tqxpfx + "　" + c_tmp_tqsk + "\n湿度 " + c_tmp_tqkq + "%");
                }
                // Destroyed after its single result, whether or not real-time data came back.
                mWeatherSearch.destroy();
            }
        });
        mWeatherSearch.request(mWeatherSearchOption);
    }

    //根据最近的经纬度查找区域id
    private void latlngtocityid(String tmp_lat, String tmp_lng) {
        // The nearest district is chosen by the sum of the absolute latitude and longitude
        // differences, not true distance; e.g. deltas of 0.4 and 0 give 0.4, which beats 0.25
        // and 0.2 (0.45), even though the second is nearer in straight-line distance (0.32 against 0.4).
        String sql = "SELECT abs(lat - ?) as a,abs(lon - ?) as b,districtcode,city,district,lon,lat " +
                "FROM district " +
                "order by a+b asc " +
                "limit 1";
        // Runs on the main thread against the application's database; the coordinates are bound as
        // text, and SQLite converts them for the subtraction.
        Cursor cursor = ((pubapplication) getApplication()).pub_database.rawQuery(sql,
                new String[]{tmp_lat, tmp_lng});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String c_cur_districtcode = cursor.getString(cursor.getColumnIndex("districtcode"));
                readbdweather(c_cur_districtcode);
            }
            // Closed on every path once opened, which matters under the StrictMode policy set in
            // onCreate.
            cursor.close();
        }
    }

    /**
     * Asks load_Thread to render the preview container at 1 by 1 on its worker thread; the handler
     * ignores the resulting message 4.
     */
    private void tmpbitsj() {//调用线程，保存bitmap到本地图片中
        load_Thread(4, 0, "", "");
    }

    /**
     * Requests a template list for category tmp_cdstr with a signed POST and returns the body, or
     * an empty string on an http_error_400 reply or any exception. Runs on the load_Thread worker.
     */
    private String readwebztptmblist(int num, String tmp_cdstr, String tmp_cdstrB) {//读取网页服务模板列表
        String tmp_click_jnstr = "";
        try {
            String tmpstrname = getResources().getString(R.string.name_lm);
            // Sign input for category "2", an empty type and num 0: "get_ptmb_list20", then
            // GetNowDate(1), "a" and the name_lm string. The same "a" plus name_lm goes out as
            // c_app.
            String tmpstr = "get_ptmb_list" + tmp_cdstr + tmp_cdstrB + num + ((pubapplication) getApplication()).GetNowDate(1) + "a" + tmpstrname;
            String tmpsign = MD5.lowMD5(tmpstr);
            Map<String, String> requestparames = new HashMap<>();
            requestparames.put("c_lb", tmp_cdstr);
            requestparames.put("c_type", tmp_cdstrB);
            requestparames.put("c_user", ((pubapplication) getApplication()).c_pub_cur_user);
            requestparames.put("c_num", num + "");
            requestparames.put("c_sign", tmpsign);
            requestparames.put("c_app", "a" + tmpstrname);
            String http_str = ((pubapplication) getApplication()).c_cur_wby_domain + ((pubapplication) getApplication()).c_read_zppt_url;
            // An empty return leaves the caller's cache empty, so the next load of that category
            // tries again.
            String tmpdatastr = pubfunc.sendPostRequest(http_str, requestparames, "utf-8", 6);
            if (!tmpdatastr.equalsIgnoreCase("http_error_400"))
                tmp_click_jnstr = tmpdatastr;
        } catch (Exception e) {
            return "";
        }
        return tmp_click_jnstr;
    }

    /**
     * Parses a template list reply into the sort 2 or sort 3 grid. Anything other than success
     * "true" with a non-empty data array leaves the grid unchanged.
     */
    private void webdatatojson(String jsonstring, int tmp_type) {//读取回的json数据转化为list列表
        if (jsonstring.length() > 0) {
            try {
                JSONObject jsonstrs = new JSONObject(jsonstring);
                String c_cur_success = jsonstrs.optString("success", "false");
                if (c_cur_success.equalsIgnoreCase("true")) {
                    String tmpJson = jsonstrs.optString("data", null);
                    if (!TextUtils.isEmpty(tmpJson)) {
                        JSONArray jryMenu = new JSONArray(tmpJson);
                        // The target grid is cleared only after the reply proves usable; a parse
                        // error in a later row leaves the rows added so far without a
                        // notifyDataSetChanged call.
                        if (tmp_type == 2) {
                            mSYHBadapter.clean();
                        } else {
                            mSYDHadapter.clean();
                        }
                        for (int i = 0; i < jryMenu.length(); i++) {
                            JSONObject jobMenu = jryMenu.getJSONObject(i);
                            String c_cur_ptid = jobMenu.optString("pt_id", "");
                            String c_cur_ptmbname = jobMenu.optString("pt_mbname", "");
                            String c_cur_pttype = jobMenu.optString("pt_type", "");
                            String c_cur_pttitle = jobMenu.optString("pt_title", "");
                            String c_cur_ptnum = jobMenu.optString("pt_num", "");
                            // pt_width and pt_height travel in the model's sdate and edate slots.
                            String c_cur_ptwidth = jobMenu.optString("pt_width", "");
                            String c_cur_ptheight = jobMenu.optString("pt_height", "");
                            String c_cur_ptpic = jobMenu.optString("pt_pic", "");
                            String c_cur_ptflag = jobMenu.optString("pt_flag", "0");
                            String c_cur_pturl = jobMenu.optString("pt_url", "");
                            // When c_cur_jf_iszzfw is "0", every row's flag is forced to "0".
                            if (((pubapplication) getApplication()).c_cur_jf_iszzfw.equalsIgnoreCase("0")) {
                                c_cur_ptflag = "0";//不需要增值或者不显示增值按钮
                            }
                            if (tmp_type == 2) {
                                mSYHBadapter.addSYHBListView(tmp_type, c_cur_ptid, c_cur_ptmbname, c_cur_pttype,
                                        c_cur_pttitle, c_cur_ptnum, c_cur_ptpic, c_cur_ptflag, c_cur_ptwidth, c_cur_ptheight, c_cur_pturl);
                            } else {
                                mSYDHadapter.addSYDHListView(tmp_type, c_cur_ptid, c_cur_ptmbname, c_cur_pttype,
                                        c_cur_pttitle, c_cur_ptnum, c_cur_ptpic, c_cur_ptflag, c_cur_ptwidth, c_cur_ptheight, c_cur_pturl);
                            }
                        }
                        if (tmp_type == 2) {
                            mSYHBadapter.notifyDataSetChanged();
                        } else {
                            mSYDHadapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void tydatatojson(String jsonstring) {//读取回的json数据转化为list列表
        try {
            //加入app中预置的水印列表
            String jsonstrs = "{\"code\":200,\"msg\":\"成功\",\"success\":true,\"data\":[{\"pt_id\":1,\"pt_title\":\"添加我的照片\"},{\"pt_id\":2,\"pt_title\":\"添加文字内容\"},{\"pt_id\":3,\"pt_title\":\"经典时间地点\"},{\"pt_id\":4,\"pt_title\":\"简单天气\"},{\"pt_id\":5,\"pt_title\":\"电子时钟地点\"},{\"pt_id\":6,\"pt_title\":\"考勤打卡记录\"},{\"pt_id\":7,\"pt_title\":\"挂历时间\"},{\"pt_id\":8,\"pt_title\":\"电子时钟地点\"},{\"pt_id\":9,\"pt_title\":\"会议记录\"},{\"pt_id\":10,\"pt_title\":\"经维度坐标\"},{\"pt_id\":11,\"pt_title\":\"城市天气\"},{\"pt_id\":12,\"pt_title\":\"倒数日水印\"}]}";
            // Twelve entries with ids 1 to 12 are added with sort 16. SYTYAdapter picks the icon
            // and the action by row position, so this order and its switch cases must change
            // together.
            JSONObject jsonstrss = new JSONObject(jsonstrs);
            String c_cur_success = jsonstrss.optString("success", "false");
            if (c_cur_success.equalsIgnoreCase("true")) {
                String tmpJson = jsonstrss.optString("data", null);
                if (!TextUtils.isEmpty(tmpJson)) {
                    JSONArray jryMenu = new JSONArray(tmpJson);
                    mSYTYadapter.clean();
                    for (int i = 0; i < jryMenu.length(); i++) {
                        JSONObject jobMenu = jryMenu.getJSONObject(i);
                        String c_cur_ptid = jobMenu.optString("pt_id", "");
                        String c_cur_pttitle = jobMenu.optString("pt_title", "");
                        mSYTYadapter.addSYTYListView(16, c_cur_ptid, c_cur_pttitle);
                    }
                    mSYTYadapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * When c_cur_language is 1 and the device is below Android 11, a menu sends choices 0 and 1 to
     * readweixin as its scene and choice 2 to readumengshare; otherwise the system chooser is
     * used.
     */
    private void readsharepub() {//拍照分享
        if (((pubapplication) getApplication()).c_cur_language == 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            MMAlert.showAlert(Syxjmain.this, getString(R.string.send_share), getResources().getStringArray(R.array.send_share_item3), null, new MMAlert.OnAlertSelectId() {
                @Override
                public void onClick(int whichButton) {
                    if (whichButton == 0 || whichButton == 1) {
                        readweixin(whichButton, tmp_pic_outname);
                    } else if (whichButton == 2) {
                        readumengshare(tmp_pic_outname);
                    }
                }
            });
        } else {
            readsystemsharepub();
        }
    }

    /**
     * Shares c_tmp_save_nameuri as image/png through a chooser titled with the app text; any
     * failure ends in a toast.
     */
    private void readsystemsharepub() {//拍照分享
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, c_tmp_save_nameuri);
            intent = Intent.createChooser(intent, getResources().getString(R.string.ixvevio_apptext));
            startActivity(intent);
        } catch (Exception e) {
            ((pubapplication) getApplication()).showpubToast("调用系统分享失败！" + e.getMessage().toString());
        }
    }

    //type为0发送会话，1发送朋友圈
    private void readweixin(final int type, String pathname) {
        // Sends only when the com.tencent.mm package is found. The image is passed by file path,
        // and type 0 or 1 picks the session or timeline scene.
        if (((pubapplication) getApplication()).checkApkExist(Syxjmain.this, "com.tencent.mm")) {
            try {
                WXImageObject imgObj = new WXImageObject();
                imgObj.setImagePath(pathname);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ((pubapplication) getApplication()).weixin_buildTransaction("img");
                req.message = msg;
                if (type == 0) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                weixin_api.sendReq(req);
            } catch (Exception e) {
            }
        } else {
            ((pubapplication) getApplication()).showpubToast("您还没有安装微信，无法邀请好友！");
        }
    }

    /**
     * The share menu opens only when the com.sina.weibo package is found. It lists three
     * platforms, attaches the PNG file and the app text, and reports through umShareListener.
     */
    private void readumengshare(String pathname) {//友盟分享
        if (((pubapplication) getApplication()).checkApkExist(Syxjmain.this, "com.sina.weibo")) {
            String shareText = getResources().getString(R.string.ixvevio_apptext);
            UMImage image = new UMImage(Syxjmain.this, new File(pathname));
            new ShareAction(Syxjmain.this)
                    .withText(shareText)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .withMedia(image)
                    .withText(shareText)
                    .setCallback(umShareListener).open();
        } else {
            ((pubapplication) getApplication()).showpubToast("您还没有安装新浪微博，无法分享！");
        }
    }

    /**
     * Deletes the raw and cropped recordings under c_cur_vediopath, skipping empty names.
     */
    private void deloldtmpvedio() {
        if (c_tmp_locvediofile.length() > 0) {
            File c_file = new File(c_cur_vediopath + c_tmp_locvediofile);
            if (c_file.exists()) c_file.delete();
        }
        if (c_cur_locvediocjfile.length() > 0) {
            File c_temp_file = new File(c_cur_vediopath + c_cur_locvediocjfile);
            if (c_temp_file.exists()) c_temp_file.delete();
        }
    }

    /**
     * Runs one task on a new thread and posts a message whose code is tmp_lb. Task 1 fetches the
     * current category's list if it is not cached, task 4 renders the preview container, and task
     * 5 copies tmp_spurl into the public video store and reports success in msg_b.
     */
    private void load_Thread(final int tmp_lb, final int tmp_show, final String tmp_spurl, final String c_liveid) {//调用线程取得数据
        // tmp_show 1 shows the loader before the thread starts.
        if (tmp_show == 1) closeloadshowpar(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare and Looper.loop make this worker thread a looper thread; the
                // looper is told to quit once the result is sent, so loop() returns and the thread
                // ends.
                Looper.prepare();
                Message msg = new Message();
                msg.what = tmp_lb;
                Bundle data = new Bundle();
                switch (tmp_lb) {
                    case 1:
                        // Sort 1 fetches nothing; sorts 2 and 3 fetch only when their cache is
                        // empty.
                        if (c_cur_tmp_sysort == 2) {
                            if (c_cur_tmp_syhbjson.length() == 0) {
                                c_cur_tmp_syhbjson = readwebztptmblist(0, "2", "");
                            }
                        } else if (c_cur_tmp_sysort == 3) {
                            if (c_cur_tmp_sydhjson.length() == 0) {
                                c_cur_tmp_sydhjson = readwebztptmblist(0, "3", "");
                            }
                        }
                        break;
                    case 4://将预览区域转成bitmap
                        ((pubapplication) getApplication()).convertViewToBitmap(mJSyxjmain.flay_jcameraview_preview, 1, 1, 1);
                        break;
                    case 5://将视频文件插入媒体库
                        boolean tmpzt = false;
                        // On Android 10 and above the file goes to the Movies collection; below
                        // that, it is copied into the DCIM root and scanned.
                        String tmp_cur_outfile = "video_" + System.currentTimeMillis() + ".mp4";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//如果android10
                            Uri tmp_save_nameuri = ((pubapplication) getApplication()).copyFileToPubStore(Syxjmain.this, tmp_spurl, tmp_cur_outfile, Environment.DIRECTORY_MOVIES);
                            if (tmp_save_nameuri != null) {
                                Intent intents = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intents.setData(tmp_save_nameuri);
                                sendBroadcast(intents);//发送刷新
                                tmpzt = true;
                            }
                        } else {
                            tmpzt = ((pubapplication) getApplication()).copyFile(tmp_spurl, ((pubapplication) getApplication()).PUB_DCIM_PATH + tmp_cur_outfile);
                            if (tmpzt) {
                                try {
                                    MediaStore.Images.Media.insertImage(Syxjmain.this.getContentResolver(),
                                            ((pubapplication) getApplication()).PUB_DCIM_PATH, tmp_cur_outfile, null);
                                } catch (FileNotFoundException e) {
                                }
                                //更新媒体库
                                Intent intents = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intents.setData(Uri.fromFile(new File(((pubapplication) getApplication()).PUB_DCIM_PATH + tmp_cur_outfile)));
                                sendBroadcast(intents);//发送刷新
                            }
                        }
                        data.putBoolean("msg_b", tmpzt);
                        msg.setData(data);
                        break;
                }
                // Every task ends with this message, even when a fetch returned nothing.
                load_handler.sendMessage(msg);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * true shows the loader at once; false hides it after one second. It must run on a looper
     * thread because it creates a Handler.
     */
    private void closeloadshowpar(boolean tmp_show_gone) {//显示进度条
        if (tmp_show_gone) {//显示等待读取的页面
            loadshowFramelayout.setVisibility(View.VISIBLE);
        } else {//延时关闭读取页面
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    loadshowFramelayout.setVisibility(View.GONE);
                }
            };
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Asks only for the first missing permission, in the order storage, camera, microphone; each
     * grant result then prompts for the next one in onRequestPermissionsResult.
     */
    private void sjpermission() {
        if (!c_cur_ischunqx) {
            Dialog alertDialog = new AlertDialog.Builder(Syxjmain.this).
                    setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.qx_write_title)).
                    setMessage(getResources().getString(R.string.qx_write_message)).
                    setPositiveButton(getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both storage permissions are requested, and the result handler
                            // checks only the first one.
                            ActivityCompat.requestPermissions(Syxjmain.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, PERMISSION_WRITE_CODE_C);
                        }
                    }).
                    setNegativeButton(getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).
                    create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
        } else if (!c_cur_ispzqx) {
            Dialog alertDialog = new AlertDialog.Builder(Syxjmain.this).
                    setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.qx_camera_title)).
                    setMessage(getResources().getString(R.string.qx_camera_message)).
                    setPositiveButton(getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(Syxjmain.this, new String[]{"android.permission.CAMERA"}, CAMERA_REQUEST_CODE_A);
                        }
                    }).
                    setNegativeButton(getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).
                    create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
        } else if (!c_cur_islyqx) {
            Dialog alertDialog = new AlertDialog.Builder(Syxjmain.this).
                    setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.qx_record2_title)).
                    setMessage(getResources().getString(R.string.qx_record2_message)).
                    setPositiveButton(getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(Syxjmain.this, new String[]{"android.permission.RECORD_AUDIO"}, RECORD_REQUEST_CODE_B);
                        }
                    }).
                    setNegativeButton(getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).
                    create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
        }
    }

	//监听权限申请结果
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Chains the prompts: granted storage leads to the camera prompt if camera is missing,
		// granted camera leads to the microphone prompt if that is missing, and the last grant
		// calls jumpcamerset. A denial shows a dialog and stops the chain.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case CAMERA_REQUEST_CODE_A:
				//相机权限
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					c_cur_ispzqx = true;
					if (!c_cur_islyqx) {
						Dialog alertDialog = new AlertDialog.Builder(this)
								.setTitle(this.getResources().getString(R.string.app_name) + this.getResources().getString(R.string.qx_record2_title))
								.setMessage(this.getResources().getString(R.string.qx_record2_message))
								.setPositiveButton(this.getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ActivityCompat.requestPermissions(Syxjmain.this, new String[]{
												Manifest.permission.RECORD_AUDIO
										}, RECORD_REQUEST_CODE_B);
									}
								})
								.setNegativeButton(this.getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).create();
						alertDialog.show();
						alertDialog.setCanceledOnTouchOutside(false);
					} else {
						// Camera was the last missing permission, so the camera view is shown.
						jumpcamerset();
					}
				} else {
					// Permission Denied
					c_cur_ispzqx = false;
					((pubapplication) getApplication()).showpubDialog(this, "提示", "对不起，没有拍照权限是无法进行录像功能。");
				}
				break;
			case RECORD_REQUEST_CODE_B:
				//录音权限
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission Granted
					c_cur_islyqx = true;
					jumpcamerset();
				} else {
					// Permission Denied
					c_cur_islyqx = false;
					((pubapplication) getApplication()).showpubDialog(this, "提示", "对不起，没有麦克风权限是无法进行录像功能。");
				}
				break;

			case PERMISSION_WRITE_CODE_C:
				//存储权限
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					c_cur_ischunqx = true;

					((pubapplication) getApplication()).addsdquanxian(1);
					// After storage, camera is asked for first and then microphone; only when both
					// are already held does the camera view show.
					if (!c_cur_ispzqx) {
						Dialog alertDialog = new AlertDialog.Builder(this)
								.setTitle(this.getResources().getString(R.string.app_name) + this.getResources().getString(R.string.qx_camera_title))
								.setMessage(this.getResources().getString(R.string.qx_camera_message))
								.setPositiveButton(this.getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ActivityCompat.requestPermissions(Syxjmain.this, new String[]{
												Manifest.permission.CAMERA
										}, CAMERA_REQUEST_CODE_A);
									}
								})
								.setNegativeButton(this.getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).create();
						alertDialog.show();
						alertDialog.setCanceledOnTouchOutside(false);
					} else if (!c_cur_islyqx) {
						Dialog alertDialog = new AlertDialog.Builder(this)
								.setTitle(this.getResources().getString(R.string.app_name) + this.getResources().getString(R.string.qx_record2_title))
								.setMessage(this.getResources().getString(R.string.qx_record2_message))
								.setPositiveButton(this.getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ActivityCompat.requestPermissions(Syxjmain.this, new String[]{
												Manifest.permission.RECORD_AUDIO
										}, RECORD_REQUEST_CODE_B);
									}
								})
								.setNegativeButton(this.getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).create();
						alertDialog.show();
						alertDialog.setCanceledOnTouchOutside(false);
					} else {
						jumpcamerset();
					}

				} else {
					c_cur_ischunqx = false;
					// Permission Denied
					((pubapplication) getApplication()).showpubDialog(this, getResources().getString(R.string.hint_title), "对不起，没有存储权限是无法执行该功能。");
				}
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the picked image, the map picker and the screen-capture permission; other
		// request codes are ignored.
		Bitmap m_add_bit = null;
		switch (requestCode) {
			case REQUEST_CODE_PICK_PIC:
				//调用本地相册
				if (resultCode == Activity.RESULT_OK) {
					// The picker returns paths under select_result; only the first one is used.
					ArrayList< String > path = data.getStringArrayListExtra("select_result");
					if (path.size() > 0) {
						try {
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
								// On Android 10 and above, a path that contains the package name
								// after its first character is decoded from the file; other paths
								// go through a content URI. A decode error shows a dialog and adds
								// nothing.
								if (path.get(0).indexOf(getPackageName()) > 0){
									m_add_bit = BitmapFactory.decodeFile(path.get(0), null);
								}else{
									Uri imageuri = ((pubapplication) getApplication()).getImageContentUri(Syxjmain.this, path.get(0));
									m_add_bit = ((pubapplication) getApplication()).getBitmapFromUri(this, imageuri,null);
								}
							}else{
								m_add_bit = BitmapFactory.decodeFile(path.get(0), null);
							}
						} catch (Exception ex) {
							((pubapplication) getApplication()).showpubDialog(this, "提示", "图片加载错误！先确认读写存储应用权限是否打开或图片是否太大原因:" + ex.getMessage().toString());
						}
						if (m_add_bit != null) {
							// Type 1 marks a picked picture layer.
							mJSyxjmain.flay_jcameraview_preview.addView(addSingleView(m_add_bit, 1));
						}
					}
				}
				break;
			case RETURN_MAP_DW_CODE:
				//地图 地址位置
				if (resultCode == RESULT_OK) {
					// The picker's answer arrives through the LatLngText preferences rather than
					// the intent; absent values become empty strings.
					SharedPreferences location_prefs = getSharedPreferences("LatLngText", Context.MODE_PRIVATE);
					c_tmp_cur_lat = location_prefs.getString("dw_lat", null);
					c_tmp_cur_lng = location_prefs.getString("dw_lng", null);
					String c_key = location_prefs.getString("dw_keyname", null);
					String c_city = location_prefs.getString("dw_areaname", null);

					if (c_key == null) {
						c_key = "";
					}
					if (c_city == null) {
						c_city = "";
					}
					if (c_tmp_cur_lat == null) {
						c_tmp_cur_lat = "";
					}
					if (c_tmp_cur_lng == null) {
						c_tmp_cur_lng = "";
					}

					// Only a keyword longer than one character is saved to preferences; the labels
					// below are rewritten even when it is empty.
					if (c_key.length() > 1) {
						c_jt_address = c_key;
						c_jt_city = c_city;

						SharedPreferences.Editor edit_syxjmain = tmp_yszc_preferences.edit();
						edit_syxjmain.putString("user_spcity", c_jt_city);
						edit_syxjmain.putString("user_spadd", c_jt_address);
						edit_syxjmain.putString("user_dwlat", c_tmp_cur_lat);
						edit_syxjmain.putString("user_dwlng", c_tmp_cur_lng);

						//保存更新
						edit_syxjmain.commit();

					}

					txt_syxjmain_time_loc.setText(c_key);
					img_syxjmain_time_loc.setVisibility(View.GONE);

					txt_syxjmain_latlng_loc.setText(c_key);
					img_syxjmain_latlng_loc.setVisibility(View.GONE);


					txt_syxjmain_qdtq_loc.setText(c_key);

					txt_syxjmain_cstq_tqcity.setText(c_city);

					txt_syxjmain_dsr_loc.setText("·" + c_key);

					// Keeps the integer part plus up to two decimals, e.g. "39.9042" gives "39.90"
					// and "39.9" stays "39.9". A value with no dot, or with a leading dot, shows "--".
					if (c_tmp_cur_lat.indexOf(".") > 0) {
						String tmp_lat_mf = c_tmp_cur_lat.substring(0, Math.min(c_tmp_cur_lat.indexOf(".") + 3, c_tmp_cur_lat.length()));//记录纬度
						txt_syxjmain_latlng_lat.setText("维度" + tmp_lat_mf + "°");
					} else {
						txt_syxjmain_latlng_lat.setText("维度" + "--" + "°");
					}

					if (c_tmp_cur_lng.indexOf(".") > 0) {
						String tmp_lng_mf = c_tmp_cur_lng.substring(0, Math.min(c_tmp_cur_lng.indexOf(".") + 3, c_tmp_cur_lng.length()));//记录经度
						txt_syxjmain_latlng_lng.setText("经度" + tmp_lng_mf + "°");
					} else {
						txt_syxjmain_latlng_lng.setText("经度" + "--" + "°");
					}

					// Weather is refreshed only when both coordinates came back.
					if ((c_tmp_cur_lat.length() > 0) && (c_tmp_cur_lng.length() > 0)) {
						latlngtocityid(c_tmp_cur_lat, c_tmp_cur_lng);
					}
				}
				break;
			// RESULT_OK passes the result to createVirtualDisplay and clears c_tmp_is_start so the
			// next record tap records; any other result stops the service and keeps c_tmp_is_start
			// true.
			case 10086:
				if (resultCode == RESULT_OK) {
					//权限成功
					MediaProjectionHelper.getInstance().createVirtualDisplay(requestCode, resultCode, data, true, true);
					c_tmp_is_start = false;
				} else {
					c_tmp_is_start = true;
					//没有权限拒绝
					// 释放权限
					MediaProjectionHelper.getInstance().stopService(Syxjmain.this);
					((pubapplication) getApplication()).showpubToast("对不起，没有录屏权限，无法拍摄视频！");
				}
				break;
		}
	}

	//  监听返回按钮的方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//表示按返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//直接销毁页面
			finish();
		}
		// Back finishes the activity; false is returned for every key.
		return false;
	}

	@Override
	protected void onResume() {
		// Preview sizing runs on every resume once all three permissions are held, before the
		// camera view itself resumes.
		if (c_cur_ischunqx && c_cur_ispzqx && c_cur_islyqx) {
			readpzlxwh();
		}
		super.onResume();
		mJSyxjmain.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera view pauses after the activity does.
		mJSyxjmain.onPause();
	}

	@Override
	protected void onDestroy() {
		if(down_receiver!=null) {
			// The receiver is registered by sytxtinit during onCreate; the check covers an onCreate
			// that stopped before that.
			unregisterReceiver(down_receiver);
		}
		// Stops the capture service and drops the camera view, then deletes every text PNG and
		// both recordings before calling the superclass.
		MediaProjectionHelper.getInstance().stopService(Syxjmain.this);
		mJSyxjmain = null;
		for (int i = 0; i < m_loc_list_txtsy.size(); i++) {
			File tempFile = new File(m_loc_list_txtsy.get(i));
			if (tempFile.exists()) {
				tempFile.delete();
			}
		}
		deloldtmpvedio();

		super.onDestroy();

	}

	/**
	 * Backs the font list. Rows come from webfontsdatatoxml; tapping a downloaded row makes it the
	 * font for new text layers, and tapping one not yet downloaded asks to download it.
	 */
	class CVFontsAdapter extends BaseAdapter {
		private Vector< ListViewModel > mModels = new Vector< ListViewModel >();
		private LayoutInflater mInflater;
		/**
		 * Holder for the row being bound; it is reset at each getView call.
		 */
		ViewHolder list_holder = null;

		private CVFontsAdapter(Context context, ListView listView) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * list_model_date carries the font file name, and list_model_desc is 1 for not downloaded
		 * or 2 for downloaded; list_model_isms starts at 0, meaning unselected.
		 */
		private void addFontsListView(String list_model_id, String list_model_pic, String list_model_title, String list_model_isfs, String list_model_date, int list_model_desc) {
			final ListViewModel model = new ListViewModel();
			model.list_model_id = list_model_id;
			model.list_model_pic = list_model_pic;
			model.list_model_title = list_model_title;
			model.list_model_isfs = list_model_isfs;
			model.list_model_date = list_model_date;
			model.list_model_desc = list_model_desc;
			model.list_model_isms = 0;
			this.mModels.add(model);
		}

		private void clean() {
			this.mModels.clear();
		}

		private void clear(int position) {
			this.mModels.remove(position);
		}

		public int getCount() {
			return mModels.size();
		}

		/**
		 * Positions past the end return null instead of throwing.
		 */
		public Object getItem(final int position) {
			if (position >= getCount())
				return null;
			else
				return mModels.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, final ViewGroup parent) {
			list_holder = null;
			final ListViewModel model = mModels.get(position);
			// A row with an empty id is never inflated or filled. A recycled view passes through
			// unchanged, and without one an empty view stands in for the row.
			if (model.list_model_id.length() != 0) {
				if (convertView == null || convertView.getTag() == null) {
					list_holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.city_list_item_7, null);
					list_holder.vh_yh = (TextView) convertView.findViewById(R.id.img_listitem7_yh);
					list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listitem7_logo);
					list_holder.vh_xh = (ImageView) convertView.findViewById(R.id.img_listitem7_arrow);
					list_holder.vh_btn = (Button) convertView.findViewById(R.id.btn_listitem7_arrow);
					list_holder.vh_lay = (LinearLayout) convertView.findViewById(R.id.lay_listitem7);

					convertView.setTag(list_holder);
				} else {
					list_holder = (ViewHolder) convertView.getTag();
				}

				list_holder.vh_yh.setText(model.list_model_id + ".");

				Glide.with(Syxjmain.this)
						.load(model.list_model_pic)
						.into(list_holder.vh_pic);
				// The radio is checked only for the selected row, and only while a font key is
				// set.
				if (model.list_model_isms == 1 && cur_hl_txt_fontkey.length() > 0) {
					list_holder.vh_xh.setImageResource(R.drawable.radiobutton_on);
				} else {
					list_holder.vh_xh.setImageResource(R.drawable.radiobutton_off);
				}
				// Rows not yet downloaded show a download button in place of the radio.
				if (model.list_model_desc == 1) {
					list_holder.vh_xh.setVisibility(View.GONE);
					list_holder.vh_btn.setVisibility(View.VISIBLE);
				} else {
					list_holder.vh_xh.setVisibility(View.VISIBLE);
					list_holder.vh_btn.setVisibility(View.GONE);
				}
				list_holder.vh_lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A row not yet downloaded asks to download its file through
						// ttf_updatedown; the font receiver then rebuilds the list.
						if (model.list_model_desc == 1) {
							((pubapplication) getApplication()).ttf_updatedown(Syxjmain.this, "该字体还没有下载，是否确认下载该字体？", model.list_model_date, 3);
						} else {
							// Selection is exclusive: every row is cleared, this one is marked,
							// and its file name becomes cur_hl_txt_fontkey.
							for (int i = 0; i < mModels.size(); i++) {
								mModels.get(i).list_model_isms = 0;
							}
							cur_hl_txt_fontkey = model.list_model_date;
							model.list_model_isms = 1;
							adapter_fonts.notifyDataSetChanged();
						}
					}
				});
				list_holder.vh_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((pubapplication) getApplication()).ttf_updatedown(Syxjmain.this, "该字体还没有下载，是否确认下载该字体？", model.list_model_date, 3);

					}
				});
			}
			if (convertView == null) convertView = new View(parent.getContext()); // a row that is not shown
			return convertView;
		}

		private final class ViewHolder {
			public TextView vh_yh;
			public ImageView vh_pic;
			public ImageView vh_xh;
			public Button vh_btn;
			public LinearLayout vh_lay;
		}
	}


    /**
     * Grid of sort 2 templates shown as still images; tapping one sets c_cur_ptmb_bgpic and posts
     * message 9 to apply it.
     */
    class SYHBAdapter extends BaseAdapter {

        private Vector<ListViewModel> mModels = new Vector<ListViewModel>();

        private LayoutInflater mInflater;

        private Context mContext;

        private pubapplication mApp;

        public SYHBAdapter(Context context, GridView listView_mn, pubapplication MyDApp) {
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
            this.mApp = MyDApp;
        }

        public final class ViewHolder {

            public RelativeLayout vh_rbg;
            public ImageView vh_pic,vh_bgpic ;
            public GifImageView vh_dhpic ;
            public TextView vh_name ;
            public FrameLayout vh_ftstb;

        }
        /**
         * Holder for the cell being bound; it is reset at each getView call.
         */
        ViewHolder list_holder = null;

        // 添加条目：每添加一次，就将ListViewModel对象保存至Vector中
        public void addSYHBListView(final int arg_list_model_sort, final String arg_list_model_id, final String arg_list_model_hlid, final String arg_list_model_lb, final String arg_list_model_title
                , final String arg_list_model_count, final String arg_list_model_pic, final String arg_list_model_isfs
                , final String arg_list_model_sdate, final String arg_list_model_edate, final String arg_list_model_http) {
            // Each call appends one row; clean empties the list before a reload.
            ListViewModel newModel = new ListViewModel();
            newModel.list_model_sort = arg_list_model_sort;
            newModel.list_model_id = arg_list_model_id;
            newModel.list_model_hlid = arg_list_model_hlid;
            newModel.list_model_lb = arg_list_model_lb;
            newModel.list_model_title = arg_list_model_title;
            newModel.list_model_count = arg_list_model_count;
            newModel.list_model_pic = arg_list_model_pic;
            newModel.list_model_isfs = arg_list_model_isfs;
            newModel.list_model_sdate = arg_list_model_sdate;
            newModel.list_model_edate = arg_list_model_edate;
            newModel.list_model_http = arg_list_model_http;
            this.mModels.add(newModel);
        }

        public void clean() {
            mModels.clear();
        }

        public void clear(int i) {
            mModels.remove(i);
        }

        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= this.getCount()) {
                return null;
            }
            return mModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            list_holder = null;
            final ListViewModel NowTag = mModels.get(position); // 获取当前需要展现数据所指向的对象

            // Only sort 2 rows with an id render; anything else falls through to an empty view.
            if (NowTag.list_model_sort == 2) {
                if (NowTag.list_model_id.length() != 0) {// 如果ID为空、则此条不展现

                    if (convertView == null || convertView.getTag() == null) {

                        list_holder = new ViewHolder();

                        convertView = mInflater.inflate(R.layout.listmainviewpt, null);

                        list_holder.vh_rbg = (RelativeLayout) convertView.findViewById(R.id.rlay_listmainviewpt_pic);
                        list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_pic);
                        list_holder.vh_bgpic = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_bigpic) ;
                        list_holder.vh_dhpic = (GifImageView) convertView.findViewById(R.id.img_listmainviewpt_gif) ;
                        list_holder.vh_name = (TextView) convertView.findViewById(R.id.txt_listmainviewpt_name) ;
                        list_holder.vh_ftstb = (FrameLayout) convertView.findViewById(R.id.fLay_listmainviewpt_tstb);

                        convertView.setTag(list_holder); // 将Holder存储到convertView中
                    } else {
                        list_holder = (ViewHolder) convertView.getTag(); // 重获取Holder
                    }

                    // Only the large image is shown in this grid.
                    list_holder.vh_pic.setVisibility(View.GONE);
                    list_holder.vh_bgpic.setVisibility(View.VISIBLE);
                    list_holder.vh_dhpic.setVisibility(View.GONE);
                    list_holder.vh_name.setVisibility(View.GONE);
                    list_holder.vh_ftstb.setVisibility(View.GONE);

                    list_holder.vh_rbg.setBackgroundResource(R.drawable.bg_02_small) ;

                    // A path of two characters or fewer shows no_pic.
                    if (NowTag.list_model_pic.length() > 2) {

                        // 图片地址未变时不重新加载
                        if (!NowTag.list_model_pic.equals(list_holder.vh_bgpic.getTag())) {
                        	// The view's tag remembers the URL it shows, so rebinding the same URL
                        	// skips reloading.
                        	Glide.with(mContext).load(NowTag.list_model_pic).into(list_holder.vh_bgpic);
                            ImageManager2.from(Syxjmain.this).displayImage(list_holder.vh_bgpic, NowTag.list_model_pic, 0, 0, 0, 0, 0);
                            list_holder.vh_bgpic.setTag(NowTag.list_model_pic);
                        }

                    } else {
                        list_holder.vh_bgpic.setImageResource(R.drawable.no_pic);
                    }
                    
                    list_holder.vh_bgpic.setOnClickListener(new View.OnClickListener() { // 菜单事件
                        @Override
                        public void onClick(View v) {
                            // Message 9 treats a .gif path as an animated background and anything
                            // else as a bitmap.
                            c_cur_ptmb_bgpic = NowTag.list_model_pic ;
                            Message msg = new Message() ;
                            msg.what = 9 ;
                            load_handler.sendMessage(msg);
                        }
                    });
                }
            }

            if (convertView == null) convertView = new View(parent.getContext()); // a row that is not shown
            return convertView;

        } // end of getView()

    }

    /**
     * Grid of sort 3 templates shown as animated GIFs, downloaded into PIC_TEMP_MYPATH under an
     * MD5 name of their URL; tapping one posts message 9 with its path.
     */
    class SYDHAdapter extends BaseAdapter {

        private Vector<ListViewModel> mModels = new Vector<ListViewModel>();

        private LayoutInflater mInflater;

        private Context mContext;

        private pubapplication mApp;

        public SYDHAdapter(Context context, GridView listView_mn, pubapplication MyDApp) {
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
            this.mApp = MyDApp;
        }

        public final class ViewHolder {

            public RelativeLayout vh_rbg;
            public ImageView vh_pic,vh_bgpic ;
            public GifImageView vh_dhpic ;
            public TextView vh_name ;
            public FrameLayout vh_ftstb;

        }

        SYDHAdapter.ViewHolder list_holder = null;

        // 添加条目：每添加一次，就将ListViewModel对象保存至Vector中
        public void addSYDHListView(final int arg_list_model_sort, final String arg_list_model_id, final String arg_list_model_hlid, final String arg_list_model_lb, final String arg_list_model_title
                , final String arg_list_model_count, final String arg_list_model_pic, final String arg_list_model_isfs
                , final String arg_list_model_sdate, final String arg_list_model_edate, final String arg_list_model_http) {
            ListViewModel newModel = new ListViewModel();
            newModel.list_model_sort = arg_list_model_sort;
            newModel.list_model_id = arg_list_model_id;
            newModel.list_model_hlid = arg_list_model_hlid;
            newModel.list_model_lb = arg_list_model_lb;
            newModel.list_model_title = arg_list_model_title;
            newModel.list_model_count = arg_list_model_count;
            newModel.list_model_pic = arg_list_model_pic;
            newModel.list_model_isfs = arg_list_model_isfs;
            newModel.list_model_sdate = arg_list_model_sdate;
            newModel.list_model_edate = arg_list_model_edate;
            newModel.list_model_http = arg_list_model_http;
            this.mModels.add(newModel);
        }

        public void clean() {
            mModels.clear();
        }

        public void clear(int i) {
            mModels.remove(i);
        }

        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= this.getCount()) {
                return null;
            }
            return mModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            list_holder = null;
            final ListViewModel NowTag = mModels.get(position); // 获取当前需要展现数据所指向的对象

            // Only sort 3 rows with an id render.
            if (NowTag.list_model_sort == 3) {
                if (NowTag.list_model_id.length() != 0) {// 如果ID为空、则此条不展现

                    if (convertView == null || convertView.getTag() == null) {

                        list_holder = new SYDHAdapter.ViewHolder();

                        convertView = mInflater.inflate(R.layout.listmainviewpt, null);

                        list_holder.vh_rbg = (RelativeLayout) convertView.findViewById(R.id.rlay_listmainviewpt_pic);
                        list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_pic);
                        list_holder.vh_bgpic = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_bigpic) ;
                        list_holder.vh_dhpic = (GifImageView) convertView.findViewById(R.id.img_listmainviewpt_gif) ;
                        list_holder.vh_name = (TextView) convertView.findViewById(R.id.txt_listmainviewpt_name) ;
                        list_holder.vh_ftstb = (FrameLayout) convertView.findViewById(R.id.fLay_listmainviewpt_tstb);

                        convertView.setTag(list_holder); // 将Holder存储到convertView中
                    } else {
                        list_holder = (SYDHAdapter.ViewHolder) convertView.getTag(); // 重获取Holder
                    }

                    // Only the GIF view shows here; the plain image view takes over when the path
                    // is short or the download fails.
                    list_holder.vh_pic.setVisibility(View.GONE);
                    list_holder.vh_bgpic.setVisibility(View.GONE);
                    list_holder.vh_dhpic.setVisibility(View.VISIBLE);
                    list_holder.vh_name.setVisibility(View.GONE);
                    list_holder.vh_ftstb.setVisibility(View.GONE);

                    list_holder.vh_rbg.setBackgroundResource(R.drawable.bg_02_small) ;

                    if (NowTag.list_model_pic.length() > 2) {

                        // 图片地址未变时不重新加载；否则先显示加载动画，再把GIF下载到缓存目录
                        if (!NowTag.list_model_pic.equals(list_holder.vh_dhpic.getTag())) {
                            // The dh_load GIF resource plays in the view until a download callback
                            // replaces it.
                            try {
                                GifDrawable gifFromResource = new GifDrawable( getResources(), R.drawable.dh_load);
                                list_holder.vh_dhpic.setImageDrawable(gifFromResource);
                                gifFromResource.start();
                            } catch (IOException e) {

                            }

                            // The cached file is named by the URL's MD5 string, so the same URL
                            // always maps to the same file name.
                            String c_UrlMd5 = MD5.getMD5(NowTag.list_model_pic);
                            DownloadGif downloadGif = new DownloadGif();
                            downloadGif.download(NowTag.list_model_pic, ((pubapplication) getApplication()).PIC_TEMP_MYPATH, c_UrlMd5);

                            //设置监听器以处理下载事件
                            downloadGif.setOnDownloadListener(list_holder.vh_dhpic, list_holder.vh_pic, new DownloadGif.OnDownloadListener() {
                                @Override
                                public void onDownloadComplete(String filePath, GifImageView myGifView, ImageView myPicView) {
                                    if (!NowTag.list_model_pic.equals(myGifView.getTag())) return; // the view shows another row now
                                    try {
                                        GifDrawable gifFromFile = new GifDrawable( filePath);
                                        myGifView.setImageDrawable(gifFromFile);
                                        gifFromFile.start();

                                        myGifView.setVisibility(View.VISIBLE);
                                        myPicView.setVisibility(View.GONE);
                                    } catch (IOException e) {
                                        myGifView.setImageResource(R.drawable.no_pic) ;

                                        myGifView.setVisibility(View.GONE);
                                        myPicView.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onDownloadError(Exception error, GifImageView myGifView, ImageView myPicView) {
                                    if (!NowTag.list_model_pic.equals(myGifView.getTag())) return;
                                    myGifView.setImageResource(R.drawable.no_pic) ;

                                    myGifView.setVisibility(View.GONE);
                                    myPicView.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void onDownloadConnect(int connectX) {
                                }
                                @Override
                                public void onDownloadUpdate(int length) {
                                }
                            });

                            // The tag is set after the download starts. When the view is rebound
                            // to another URL the tag changes, and this download's callbacks return
                            // early.
                            list_holder.vh_dhpic.setTag(NowTag.list_model_pic);
                        }

                    } else {
                        // Short paths show no_pic in the plain image view instead of the GIF view.
                        list_holder.vh_pic.setImageResource(R.drawable.no_pic);
                        list_holder.vh_dhpic.setVisibility(View.GONE);
                        list_holder.vh_pic.setVisibility(View.VISIBLE);
                    }

                    // Tapping posts message 9 with this row's URL as the background.
                    list_holder.vh_dhpic.setOnClickListener(new View.OnClickListener() { // 菜单事件
                        @Override
                        public void onClick(View v) {
                            c_cur_ptmb_bgpic = NowTag.list_model_pic ;
                            Message msg = new Message() ;
                            msg.what = 9 ;
                            load_handler.sendMessage(msg);
                        }
                    });

                }
            }

            if (convertView == null) convertView = new View(parent.getContext()); // a row that is not shown
            return convertView;

        } // end of getView()

    }

    /**
     * Grid of the twelve built-in templates; the row position, not pt_id, picks both the icon and
     * the action.
     */
    class SYTYAdapter extends BaseAdapter {

        private Vector<ListViewModel> mModels = new Vector<ListViewModel>();

        private LayoutInflater mInflater;

        private Context mContext;

        private pubapplication mApp;

        public SYTYAdapter(Context context, GridView listView_mn, pubapplication MyDApp) {
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
            this.mApp = MyDApp;
        }

        public final class ViewHolder {

            public RelativeLayout vh_rbg;
            public ImageView vh_pic,vh_bgpic ;
            public GifImageView vh_dhpic ;
            public TextView vh_name ;
            public FrameLayout vh_ftstb;

        }

        ViewHolder list_holder = null;

        // 添加条目：每添加一次，就将ListViewModel对象保存至Vector中
        public void addSYTYListView(final int arg_list_model_sort, final String arg_list_model_id, final String arg_list_model_title) {
            ListViewModel newModel = new ListViewModel();

            newModel.list_model_sort = arg_list_model_sort;
            newModel.list_model_id = arg_list_model_id;

            newModel.list_model_title = arg_list_model_title;

            this.mModels.add(newModel);
        }

        public void clean() {
            mModels.clear();
        }

        public void clear(int i) {
            mModels.remove(i);
        }

        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= this.getCount()) {
                return null;
            }
            return mModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            list_holder = null;
            final ListViewModel NowTag = mModels.get(position); // 获取当前需要展现数据所指向的对象

            // Only sort 16 rows with an id render.
            if (NowTag.list_model_sort == 16) {
                if (NowTag.list_model_id.length() != 0) {// 如果ID为空、则此条不展现

                    if (convertView == null || convertView.getTag() == null) {

                        list_holder = new ViewHolder();

                        convertView = mInflater.inflate(R.layout.listmainviewpt, null);

                        list_holder.vh_rbg = (RelativeLayout) convertView.findViewById(R.id.rlay_listmainviewpt_pic);
                        list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_pic);
                        list_holder.vh_bgpic = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_bigpic) ;
                        list_holder.vh_dhpic = (GifImageView) convertView.findViewById(R.id.img_listmainviewpt_gif) ;
                        list_holder.vh_name = (TextView) convertView.findViewById(R.id.txt_listmainviewpt_name) ;
                        list_holder.vh_ftstb = (FrameLayout) convertView.findViewById(R.id.fLay_listmainviewpt_tstb);

                        convertView.setTag(list_holder); // 将Holder存储到convertView中
                    } else {
                        list_holder = (ViewHolder) convertView.getTag(); // 重获取Holder
                    }

                    // Cells share tmp_cursyParams, a third of the usable screen width, and fit the
                    // icon inside it.
                    list_holder.vh_pic.setVisibility(View.VISIBLE);
                    list_holder.vh_pic.setLayoutParams(tmp_cursyParams);
                    list_holder.vh_pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    list_holder.vh_pic.setAdjustViewBounds(true);

                    list_holder.vh_bgpic.setVisibility(View.GONE);
                    list_holder.vh_dhpic.setVisibility(View.GONE);
                    list_holder.vh_name.setText(NowTag.list_model_title);
                    list_holder.vh_ftstb.setVisibility(View.GONE);

                    list_holder.vh_rbg.setBackgroundResource(R.drawable.bg_02_small) ;

                    // Icons are not in drawable order: positions 3, 7, 8 and 9 use bg_sy_10,
                    // bg_sy_4, bg_sy_9 and bg_sy_8.
                    switch (position) {
                        case 0:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_1);
                            break;
                        case 1:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_2);
                            break;
                        case 2:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_3);
                            break;
                        case 3:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_10);
                            break;
                        case 4:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_5);
                            break;
                        case 5:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_6);
                            break;
                        case 6:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_7);
                            break;
                        case 7:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_4);
                            break;
                        case 8:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_9);
                            break;
                        case 9:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_8);
                            break;
                         case 10:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_11);
                            break;
                        case 11:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_12);
                            break;
                        default:
                            list_holder.vh_pic.setImageResource(R.drawable.bg_sy_1);
                            break;
                     }

                    list_holder.vh_pic.setOnClickListener(new View.OnClickListener() { // 菜单事件
                        @Override
                        public void onClick(View v) {
                            // Position 0 and any unknown position open the single-image picker,
                            // and 1 opens the text editor. Positions 2 to 11 each hide the other
                            // blocks, show one template block and blink its editable parts.
                            switch (position) {
                                case 0:
                                    ImageSelector.builder()
                                            .useCamera(false) // 设置是否使用拍照
                                            .setSingle(true)  //设置是否单选
                                            .canPreview(false) //是否可以预览图片
                                            .start(Syxjmain.this, REQUEST_CODE_PICK_PIC);   // 打开相册
                                    break;
                                case 1:
                                    flay_syxjmain_sytxt.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    // Classic template: the title becomes today's date and
                                    // weekday, the clock loses the LED face and frame, and the
                                    // date clock is hidden.
                                    txt_syxjmain_time_hint.setText(((pubapplication) getApplication()).GetNowDate(1) + " " + ((pubapplication) getApplication()).dateToWeek(((pubapplication) getApplication()).GetNowDate(1)));
                                    time_syxjmain_time.setTypeface(null);
                                    lay_syxjmain_time_css.setBackgroundResource(0);
                                    time_syxjmain_date.setVisibility(View.GONE);

                                    showsykj();
                                    lay_syxjmain_datetime.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_time_loc, 1);
                                    break;
                                case 3:
                                    showsykj();
                                    lay_syxjmain_qdtq.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_qdtq_loc, 1);
                                    break;
                                case 4:
                                    // LED template with the bg_k_b frame and the date clock shown;
                                    // position 7 is the same except that it uses bg_k_a.
                                    txt_syxjmain_time_hint.setText("“铭记这一刻 — 视频水印”") ;
                                    time_syxjmain_time.setTypeface(c_tmp_face_led);
                                    lay_syxjmain_time_css.setBackgroundResource(R.drawable.bg_k_b);
                                    time_syxjmain_date.setVisibility(View.VISIBLE);

                                    showsykj();
                                    lay_syxjmain_datetime.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_time_hint, 1);
                                    showtxtstroke(txt_syxjmain_time_loc, 1);
                                    break;
                                case 5:
                                    showsykj();
                                    lay_syxjmain_mbkqdk.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_mbkqdk_hint, 1);
                                    break;
                                case 6:
                                    showsykj();
                                    lay_syxjmain_mbglrq.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_mbglrq_hint, 1);
                                    break;
                                case 7:
                                    txt_syxjmain_time_hint.setText("“铭记这一刻 — 视频水印”") ;
                                    time_syxjmain_time.setTypeface(c_tmp_face_led);
                                    lay_syxjmain_time_css.setBackgroundResource(R.drawable.bg_k_a);
                                    time_syxjmain_date.setVisibility(View.VISIBLE);

                                    showsykj();
                                    lay_syxjmain_datetime.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_time_hint, 1);
                                    showtxtstroke(txt_syxjmain_time_loc, 1);
                                    break;
                                case 8:
                                    showsykj();
                                    lay_syxjmain_hyjl.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_hyjl_hint, 1);
                                    break;
                                case 9:
                                    showsykj();
                                    lay_syxjmain_latlng.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_latlng_hint, 1);
                                    showtxtstroke(txt_syxjmain_latlng_loc, 1);
                                    break;
                                case 10:
                                    showsykj();
                                    lay_syxjmain_cstq.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_cstq_tqcity, 1);
                                    break;
                                case 11:
                                    showsykj();
                                    lay_syxjmain_dsr.setVisibility(View.VISIBLE);
                                    showtxtstroke(txt_syxjmain_dsr_hint, 1);
                                    showtxtstroke(lay_syxjmain_dsr_dsrq, 1);
                                    showtxtstroke(txt_syxjmain_dsr_loc, 1);
                                    break;
                                default:
                                    ImageSelector.builder()
                                            .useCamera(false) // 设置是否使用拍照
                                            .setSingle(true)  //设置是否单选
                                            .canPreview(false) //是否可以预览图片
                                            .start(Syxjmain.this, REQUEST_CODE_PICK_PIC);   // 打开相册
                                    break;
                            }

                            // The list closes after every choice, including the picker and the
                            // editor.
                            flay_syxjmain_sylist.setVisibility(View.GONE);
                        }
                    });

                }
            }

            if (convertView == null) convertView = new View(parent.getContext()); // a row that is not shown
            return convertView;

        } // end of getView()

    }

}
