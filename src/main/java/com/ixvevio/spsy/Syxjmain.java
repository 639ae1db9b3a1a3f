package com.ixvevio.spsy;

import android.app.Activity;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import com.ixvevio.cameralibrary.JCameraView;
import com.ixvevio.mask.mediaprojection.interfaces.MediaProjectionNotificationEngine;
import com.ixvevio.mask.mediaprojection.utils.MediaProjectionHelper;
import com.ixvevio.spsy.tools.NotificationHelper;
import com.ixvevio.spsy.tools.SingleTouchView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Camera screen for stamping watermarks onto photos and videos; the caller must start it with an
 * extras bundle holding the int c_in_fs.
 */
public class Syxjmain extends Activity {
    DisplayMetrics c_pub_dm;
    Calendar mCalendar;
    private List<SingleTouchView> singleList;
    private Uri c_tmp_save_nameuri;
    Button btn_syxjmain_syall;
    // 水印文字编辑
    List<String> m_loc_list_txtsy = new ArrayList<>();
    ArrayList<String> m_txt_list = new ArrayList<String>();
    HashMap<Integer, String> m_sytxt_list = new HashMap<Integer, String>();
    private int i_cut_sytxt_num = 0, m_cur_txt_num = 0, c_tmp_spset_font_wz = 400,
            c_tmp_spset_font_size = 40;
    private String c_tmp_spset_font_color = "#000000";
    EditText txt_syxjmain_edit;
    ImageView img_syxjmain_qx;
    Button btn_syxjmain_sya;
    SeekBar sbar_syxjmain_font_wz, sbar_syxjmain_font_size;
    Typeface c_tmp_face_led;
    TextView txt_syxjmain_font_wz, txt_syxjmain_font_size, txt_syxjmain_font_color;
    private String cur_hl_txt_fontkey = "";
    SYHBAdapter mSYHBadapter;
    SYTYAdapter mSYTYadapter;
    SYDHAdapter mSYDHadapter;
    CVFontsAdapter adapter_fonts;
    Receiver_SYFonts down_receiver;
    RelativeLayout.LayoutParams tmp_cursyParams, m_lp;
    InputMethodManager tmp_cur_imm;
    private ProgressDialog progressDialog;
    private View loadshowFramelayout = null;
    private Bitmap tmp_pic_bitmap;
    private JCameraView mJSyxjmain;
    private int c_afferent_fs = 0;
    String c_cur_vediopath = "";
    String c_cur_locvediocjfile = "", c_tmp_locvediofile = "";
    private String c_tmp_vediofile = "", tmp_pic_outname = "", tmp_sp_outname = "";
    int i_sp_duration = 10;
    Button btn_syxjmain_pz, btn_syxjmain_lx;
    TextClock time_syxjmain_date;
    TextClock time_syxjmain_time;
    private Bitmap tmp_time_bitmap = null;
    private String cur_tmp_returnxml = "",c_cur_gif_pic="";
    private float c_cur_gif_scale = 1f;
    int i_jt_width = 0, i_jt_height = 0;
    String c_jt_city = "", c_jt_address = "";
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
    int c_jt_ps_num = 0;
    int i_screen_width = 0, i_screen_height = 0;
    double f_bl_w = 1;
    int c_tmp_ffmpeg_num = 1,i_tmp_spdxnum = 0;
    private String c_cur_ptmb_width = "351", c_cur_ptmb_height = "351", c_cur_ptmb_pic = "",c_cur_ptmb_bgpic = "";
    // 当前水印分类：1 通用，2 由 syhb 数据，3 由 sydh 数据
    int c_cur_tmp_sysort = 1;
    String c_cur_tmp_sytyjson = "", c_cur_tmp_sydhjson = "", c_cur_tmp_syhbjson = "";
    String c_tmp_cur_lat = "", c_tmp_cur_lng = "";
    SharedPreferences tmp_yszc_preferences;
    int c_cur_tmp_pic_w = 0, c_cur_tmp_pic_h = 0;
    int i_cur_is_pzfx = 1;
    private boolean c_cur_ischunqx = false, c_cur_ispzqx = false, c_cur_islyqx = false,
            c_cur_istmpbit = false, c_cur_isjz = true,c_tmp_is_start=true,c_tmp_is_lxload = false;
    /**
     * Request codes must stay distinct from each other and from the other codes below so that each
     * result reaches the right branch.
     */
    private final int RETURN_MAP_DW_CODE = 1002, REQUEST_CODE_PICK_PIC = 1005;
    private final int CAMERA_REQUEST_CODE_A = 2000;
    private final int RECORD_REQUEST_CODE_B = 2001;
    private final int PERMISSION_WRITE_CODE_C = 2004;
    private IWXAPI weixin_api;
    /**
     * Each share outcome is reported as a toast built from the share label plus a success, fail or
     * cancel word; starting a share gives no feedback.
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
     * Created during field initialisation on the main thread, so this handler runs on the main
     * looper and may touch views; background loaders post their results here by what code.
     */
    private Handler load_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 水印数据加载完成
                    if (c_cur_tmp_sysort == 1) {
                        tydatatojson(c_cur_tmp_sytyjson);
                    } else if (c_cur_tmp_sysort == 2) {
                        webdatatojson(c_cur_tmp_syhbjson, c_cur_tmp_sysort);
                    } else if (c_cur_tmp_sysort == 3) {
                        webdatatojson(c_cur_tmp_sydhjson, c_cur_tmp_sysort);
                    }
                    // Closed after parsing so the overlay stays up until the lists are filled.
                    closeloadshowpar(false);
                    break;
                case 30:
                    // 更新进度框提示
                    String string = msg.getData().getString("msg_a");
                    // A progress update can arrive when no dialog is showing; in that case it is
                    // dropped.
                    if (progressDialog != null) {
                        progressDialog.setMessage(string);
                    }
                    break;
                case 4:
                    break;
                case 5:
                    closeloadshowpar(false);
                    break;
                case 6:
                    // The counter c_jt_ps_num is formatted by stringForTime in mode 2 for the hint
                    // text.
                    txt_syxjmain_hint.setText(((pubapplication) getApplication()).stringForTime(2, c_jt_ps_num));
                    break;
                case 9:
                    // 加载背景图，GIF 单独处理
                    String c_ext = c_cur_ptmb_bgpic.lastIndexOf(".") > 0
                            ? c_cur_ptmb_bgpic.substring(c_cur_ptmb_bgpic.lastIndexOf(".")).toLowerCase() : "";
                    if (c_ext.equalsIgnoreCase(".gif")) {
                        try {
                            c_cur_gif_pic = ((pubapplication) getApplication()).getImageURI(c_cur_ptmb_bgpic, "");
                            // An empty URI counts as a load failure, so the GIF path is only set
                            // on the camera view when one was resolved.
                            if (c_cur_gif_pic.length() > 0) {
                                mJSyxjmain.setImgGIFPhoto(c_cur_gif_pic);
                            } else {
                                ((pubapplication) getApplication()).showpubToast("GIF动画加载失败！");
                            }
                        } catch (Exception e) {
                            // Cleared so that no stale path is kept after a failed GIF load.
                            c_cur_gif_pic = "";
                            ((pubapplication) getApplication()).showpubToast("GIF动画加载失败！"
                                    + e.getMessage().toString());
                        }
                    } else {
                        Bitmap bitmap = ((pubapplication) getApplication()).GetLocalOrNetBitmap(c_cur_ptmb_bgpic);
                        // Non-GIF backgrounds, local or remote, are decoded to one bitmap and set
                        // as the full background.
                        mJSyxjmain.setImgQJPhoto(bitmap);
                    }
                    // The watermark list is hidden once a background is applied, whichever branch
                    // ran.
                    flay_syxjmain_sylist.setVisibility(View.GONE);
                    break;
                case 10: {
                    Bitmap bitmap = ((pubapplication) getApplication()).GetLocalOrNetBitmap(c_cur_ptmb_pic);
                    // The template picture is wrapped in a draggable SingleTouchView, type 2, and
                    // stacked on the camera preview.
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
        // Must come before any content is set; Android rejects window features requested after
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is shown, so the display does not sleep
        // while framing or recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.syxjmain);
        // On SDK 11 and above, thread violations such as disk or network use on the main thread
        // are only logged. Leaked SQLite objects kill the process because penaltyDeath is set.
        if (Build.VERSION.SDK_INT > 10) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                    .detectDiskWrites().detectNetwork().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                    .penaltyLog().penaltyDeath().build());
        }
        // A missing c_in_fs key reads as 0.
        c_afferent_fs = getIntent().getExtras().getInt("c_in_fs");
        onInit();
        // Notification content is set before the projection engine below asks for a notification,
        // so createSystem has it ready.
        NotificationHelper.setNotiContent(this);
        // Screen capture needs an ongoing notification while it runs; this engine supplies one
        // that cannot be swiped away.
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

    public class Receiver_SYFonts extends BroadcastReceiver {
        // 字体下载通知
        @Override
        public void onReceive(Context context, Intent intent) {
            String c_download = intent.getStringExtra("c_send_text");
            // Only status "3" means the download succeeded; every other status is ignored.
            if (c_download.toString().equalsIgnoreCase("3")) {
                // 下载成功
                ((pubapplication) getApplication()).showpubDialog(Syxjmain.this, "提示", "字体下载成功！");
                // The font list is emptied and redrawn before the fresh list is fetched, so the
                // newly downloaded font does not appear twice.
                adapter_fonts.clean();
                adapter_fonts.notifyDataSetChanged();
                webfontsdatatoxml();
            }
        }

    }

}
