package com.ixvevio.spsy;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.ixvevio.cameralibrary.JCameraView;
import com.ixvevio.cameralibrary.listener.ClickListener;
import com.ixvevio.cameralibrary.listener.ErrorListener;
import com.ixvevio.cameralibrary.listener.JCameraListener;
import com.ixvevio.mask.mediaprojection.utils.MediaProjectionHelper;
import com.ixvevio.spsy.tools.SingleTouchView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Syxjmain extends Activity {

    /**
     * 显示listf
     */
    GridView mSYTYListView,mSYDHListView,mSYHBListView;

    /**
     * listfAdapter
     */
    SYTYAdapter mSYTYadapter;
    SYDHAdapter mSYDHadapter;
    SYHBAdapter mSYHBadapter;
    private List<SingleTouchView> singleList;
    // 时间
    TextClock time_syxjmain_date, time_syxjmain_time;
    TextView txt_syxjmain_symain,txt_syxjmain_time_loc,txt_syxjmain_latlng_loc,txt_syxjmain_latlng_lat,txt_syxjmain_latlng_lng;
    TextView txt_syxjmain_qdtq_loc,txt_syxjmain_qdtq_tqwd,txt_syxjmain_qdtq_tqname;
    TextView txt_syxjmain_cstq_tqcity,txt_syxjmain_cstq_tqwd,txt_syxjmain_cstq_tqname,txt_syxjmain_cstq_tqother;
    TextView txt_syxjmain_dsr_dsrnuma,txt_syxjmain_dsr_dsrnumb,txt_syxjmain_dsr_dsrnumc,txt_syxjmain_dsr_dsrnumd,txt_syxjmain_dsr_loc;
    ImageView img_syxjmain_main_pz,img_syxjmain_main_lx,img_syxjmain_main_set,img_syxjmain_qx,
            img_syxjmain_time_loc,img_syxjmain_latlng_loc,img_syxjmain_qdtq_tqico,img_syxjmain_cstq_tqico;
    LinearLayout lay_syxjmain_time_css,lay_syxjmain_dsr_dsrq,lay_syxjmain_datetime,lay_syxjmain_mbkqdk,lay_syxjmain_mbglrq,lay_syxjmain_hyjl,
                lay_syxjmain_latlng,lay_syxjmain_qdtq,lay_syxjmain_cstq,lay_syxjmain_dsr,lay_syxjmain_main,lay_syxjmain_pzmain,lay_syxjmain_pzlx;
    TextView txt_syxjmain_time_hint, txt_syxjmain_mbkqdk_hint,txt_syxjmain_mbglrq_hint,txt_syxjmain_latlng_hint,txt_syxjmain_hyjl_hint,txt_syxjmain_dsr_hint
            ,txt_syxjmain_hint;
    RelativeLayout.LayoutParams m_lp,tmp_cursyParams;
    DisplayMetrics c_pub_dm;
    EditText txt_syxjmain_tyedit;
    HashMap<Integer, String> m_sytxt_list=new HashMap<Integer, String>();
    private int i_cut_sytxt_num=0;
    FrameLayout flay_syxjmain_sytxt,flay_syxjmain_tytxt,flay_syxjmain_sylist;
    RelativeLayout rlay_syxjmain_symb,rlay_syxjmain_main;
    private View loadshowFramelayout=null;
    //button
    Button btn_syxjmain_pz,btn_syxjmain_lx,btn_syxjmain_syall,btn_syxjmain_sya,btn_syxjmain_syb;
    // 将要拍摄的视频位置
    String c_cur_vediopath = "";
    String c_cur_locvediocjfile = "";
    String c_tmp_locvediofile = "";
    int c_cur_tmp_sysort=1;
    String c_tmp_cur_lat="";
    String c_tmp_cur_lng="";
    SharedPreferences tmp_yszc_preferences;
    int c_cur_tmp_pic_w=0;
    int c_cur_tmp_pic_h=0;
    int i_jt_width=0;
    int i_jt_height=0;
    String c_jt_city="";
    String c_jt_address="";
    private ProgressDialog progressDialog;
    InputMethodManager tmp_cur_imm = null;
    Typeface c_tmp_face_led;
    private IWXAPI weixin_api;
    int i_screen_width = 0;
    int i_screen_height = 0;
    int c_jt_ps_num=0;
    int i_cur_is_pzfx=1;
    Calendar mCalendar;

    private JCameraView mJSyxjmain;

    private boolean c_cur_ischunqx = false;
    private boolean c_cur_ispzqx = false;
    private boolean c_cur_islyqx = false;
    private boolean c_cur_isjz = true;
    private boolean c_tmp_is_start = true;
    private boolean c_tmp_is_lxload = false;

    private void onInit() {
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

        // Keys 0 to 11 hold the default text for each editable watermark field. The hint click
        // handlers pick the key through i_cut_sytxt_num, so keys and handlers must stay in step.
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
        // This second call overwrites the values filled in by getRealMetrics on the line above, so
        // the screen size kept is the app window size, which can leave out system bars, not the
        // full physical display.
        Syxjmain.this.getWindowManager().getDefaultDisplay()
                .getMetrics(c_pub_dm);
        i_screen_width=c_pub_dm.widthPixels;
        i_screen_height=c_pub_dm.heightPixels;
        weixin_api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        c_cur_vediopath=((pubapplication) getApplication()).VIDEO_TEMP_MYPATH;
        tmp_yszc_preferences = getSharedPreferences("user_yszc",
                Activity.MODE_PRIVATE);
        i_jt_width=tmp_yszc_preferences.getInt("user_spwidth", 0);
        i_jt_height=tmp_yszc_preferences.getInt("user_spheight", 0);
        c_jt_city=tmp_yszc_preferences.getString("user_spcity", "");
        c_jt_address=tmp_yszc_preferences.getString("user_spadd", "");
        c_tmp_cur_lat=tmp_yszc_preferences.getString("user_dwlat", "");
        c_tmp_cur_lng=tmp_yszc_preferences.getString("user_dwlng", "");
        // The saved coordinates are used only when both latitude and longitude are present.
        // Otherwise both values come from the application, so a pair is never mixed from the two
        // sources.
        if(c_tmp_cur_lat.length()==0||c_tmp_cur_lng.length()==0) {
            c_tmp_cur_lat = ((pubapplication) getApplication()).c_pub_cur_lat;
            c_tmp_cur_lng = ((pubapplication) getApplication()).c_pub_cur_lng;
        }
        //初始化加载动画
        RelativeLayout mRLayout = (RelativeLayout) findViewById(R.id.syxjmain_RLayout);  //主layout
        loadshowFramelayout= super.getLayoutInflater().inflate(R.layout.loadshow, null);
        // The value -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the loading overlay fills the
        // whole main layout. It is added here and hidden until it is needed.
        mRLayout.addView(loadshowFramelayout, -1, -1);
        loadshowFramelayout.setVisibility(View.GONE);
        //加载页面初始化
        m_lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tmp_cur_imm= (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        tmp_cursyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each watermark item gets one third of the screen width after subtracting the thum_36
        // margin. For example, a 1080 px screen with a 36 px margin gives (1080 - 36) / 3 = 348
        // px.
        tmp_cursyParams.width=(i_screen_width-getResources().getDimensionPixelSize(R.dimen.thum_36))/3;
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Back pressed while the progress dialog is showing cancels the running FFmpegKit
                // sessions and closes the dialog. Returning true stops the same key from also
                // leaving the activity.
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
        time_syxjmain_time.is24HourModeEnabled();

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
        c_tmp_face_led = Typeface.createFromAsset(getAssets(), "fonts/sz_led.ttf");
        time_syxjmain_time.setTypeface(c_tmp_face_led);
        lay_syxjmain_datetime = (LinearLayout)findViewById(R.id.lay_syxjmain_datetime);
        lay_syxjmain_datetime.setVisibility(View.GONE);
        lay_syxjmain_datetime.setOnTouchListener(new View.OnTouchListener() {
            int lastX,lastY;
            public boolean onTouch(View v, MotionEvent event) {
                int tmp_left,tmp_top,tmp_right,tmp_bottom;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        lay_syxjmain_datetime.bringToFront();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The delta is measured from the last event, not from ACTION_DOWN, because
                        // lastX and lastY are reset after every move. The drag therefore follows
                        // the finger in small steps.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        tmp_left=v.getLeft() + dx;
                        tmp_top=v.getTop() + dy;
                        tmp_right=v.getRight() + dx;
                        tmp_bottom=v.getBottom() + dy;
                        // The box is clamped to the area from 0 to c_cur_tmp_pic_w by 0 to
                        // c_cur_tmp_pic_h while its width and height stay the same. The right and
                        // bottom checks run after the left and top checks, so they win when the
                        // view is larger than that area.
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
                // Returning true consumes ACTION_DOWN. Without it the view would not receive the
                // ACTION_MOVE events that drive the drag.
                return true;
            }
        });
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
        LinearLayout tmp_syxjmain_latlng_loc = (LinearLayout)findViewById(R.id.lay_syxjmain_latlng_loc);
        tmp_syxjmain_latlng_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readmaploclist();
            }
        });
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
        txt_syxjmain_qdtq_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readmaploclist();
            }
        });
        lay_syxjmain_qdtq = (LinearLayout)findViewById(R.id.lay_syxjmain_qdtq);
        lay_syxjmain_qdtq.setVisibility(View.GONE);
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
        mCalendar = Calendar.getInstance(Locale.CHINA);
        lay_syxjmain_dsr_dsrq=(LinearLayout)findViewById(R.id.lay_syxjmain_dsr_dsrq);
        lay_syxjmain_dsr_dsrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }
        });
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
        txt_syxjmain_dsr_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i_cut_sytxt_num=11;
                txt_syxjmain_tyedit.setText(m_sytxt_list.get(i_cut_sytxt_num));
                flay_syxjmain_tytxt.setVisibility(View.VISIBLE);
            }
        });

        // A saved address replaces the location placeholders in every template and hides their
        // location icons. Each template uses its own prefix.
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
        mJSyxjmain.setAutoFoucs(true);
        // These values match the View visibility constants: 0 for VISIBLE, 4 for INVISIBLE and 8
        // for GONE. The same holds for the setFlashBtn, setSwitchBtn, setCaptureBtn and
        // setImgGIFShow calls below.
        mJSyxjmain.setShowFoucs(4);
        mJSyxjmain.setVedioDuration(20);

        mJSyxjmain.setSaveVideoPath(((pubapplication) getApplication()).VIDEO_TEMP_MYPATH);
        mJSyxjmain.setMediaQuality(2000000);
        mJSyxjmain.setCaptureBtn(8);  //拍摄按钮控制
        mJSyxjmain.setJCameraLisenter(new JCameraListener() {
            @Override
            public void startPicRecord() {
                // Touch views are locked while a capture or recording runs, so they cannot be
                // moved or edited mid-shot.
                for(int i = 0; i<singleList.size(); i++) {
                    (singleList.get(i)).setEditable(false);
                }
            }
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
                // When c_cur_isjz is false, the result is returned at once and no watermark is
                // applied. The flag is then set back to true, so only that one capture skips
                // processing.
                if(!c_cur_isjz) {
                    Syxjmain.this.setResult(RESULT_OK);
                    Syxjmain.this.finish();
                }else {
                    vediojiaimg(1,"",bitmap);
                }
                c_cur_isjz=true;
            }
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
                    // Type 2 passes the recorded file path and no bitmap. The photo branch above
                    // uses type 1 with a bitmap and no path.
                    vediojiaimg(2,src,null);
                }
                c_cur_isjz=true;
            }
        });

        mJSyxjmain.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
            }
            @Override
            public void AudioPermissionError() {
            }
        });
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
                // A tap while recording only resets the button and hint. On the first start,
                // c_tmp_is_start routes the tap to starting the media projection service instead
                // of recording.
                if(c_tmp_is_lxload){
                    img_syxjmain_main_lx.setImageResource(R.drawable.icon_sy_lx);
                    txt_syxjmain_hint.setVisibility(View.GONE);
                    c_tmp_is_lxload=false;
                }else {
                    if (c_tmp_is_start) {
                        MediaProjectionHelper.getInstance().startService(Syxjmain.this);
                    } else {
                        deloldtmpvedio();
                        // The two names are built from separate currentTimeMillis calls, so their
                        // timestamps may differ by a millisecond.
                        c_cur_locvediocjfile = ((pubapplication) getApplication()).c_pub_cur_user+
                                "video_" + System.currentTimeMillis() + ".mp4";
                        c_tmp_locvediofile = ((pubapplication) getApplication()).c_pub_cur_user+
                                "video_" + System.currentTimeMillis() + "_tmp.mp4";
                        // The counter starts again at 0 for every new recording.
                        c_jt_ps_num=0;
                        c_tmp_is_lxload=true;
                        img_syxjmain_main_lx.setImageResource(R.drawable.icon_sy_lxz);
                        txt_syxjmain_hint.setVisibility(View.VISIBLE);
                        mJSyxjmain.setFlashBtn(8);
                        mJSyxjmain.setSwitchBtn(8);
                        mJSyxjmain.setShowFoucs(4);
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
                // Not every device has an app for the gallery category. A failed launch shows a
                // dialog instead of crashing.
                try {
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
                btn_syxjmain_pz.setTextColor(getResources().getColor(R.color.yellow_3));
                btn_syxjmain_pz.setBackgroundResource(R.drawable.switch_line_effect);
                btn_syxjmain_lx.setTextColor(getResources().getColor(R.color.black));
                btn_syxjmain_lx.setBackgroundResource(R.drawable.switch_line);
                img_syxjmain_main_pz.setVisibility(View.VISIBLE);
                img_syxjmain_main_lx.setVisibility(View.GONE);
                mJSyxjmain.setFlashBtn(0);
                mJSyxjmain.setSwitchBtn(0);
                mJSyxjmain.setShowFoucs(0);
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
                mJSyxjmain.setFlashBtn(8); //闪光灯
                mJSyxjmain.setSwitchBtn(0); //切换摄像头
                mJSyxjmain.setShowFoucs(0);
                // Switching to video mode starts the projection service early, but only while
                // c_tmp_is_start is still true.
                if (c_tmp_is_start) {
                    MediaProjectionHelper.getInstance().startService(Syxjmain.this);
                }
            }
        });
        ((LinearLayout) findViewById(R.id.lay_syxjmain_pz_quxiao)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i_cur_is_pzfx records how the photo preview was closed: 0 for cancel, 1 for
                // confirm and 2 for confirm and share.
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
                // Clearing hides the GIF and picture overlays and every touch view. The views stay
                // in singleList, so they can be shown again later.
                mJSyxjmain.setImgGIFShow(8);
                mJSyxjmain.setImgPICShow(8);
                showsykj();
                for(int i = 0; i<singleList.size(); i++) {
                    (singleList.get(i)).setVisibility(View.GONE);
                }
            }
        });

        btn_syxjmain_syall = (Button)findViewById(R.id.btn_syxjmain_syall);
        btn_syxjmain_syall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sort values used are 1 for all, 3 for the SYDH list and 2 for the SYHB list.
                // The grid set visible must match the value chosen.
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
                ,mSYDHListView, (pubapplication) getApplication());
        mSYHBListView.setAdapter(mSYHBadapter);
        mSYHBListView.setVisibility(View.GONE);
        load_Thread(1,0,"","1");

        //权限控制
        if(c_cur_ischunqx&&c_cur_ispzqx&&c_cur_islyqx) {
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
        // The city lookup runs only when both coordinates are non-empty, whether they came from
        // preferences or from the application.
        if(c_tmp_cur_lat.length()>0&&c_tmp_cur_lng.length()>0){
            latlngtocityid(c_tmp_cur_lat,c_tmp_cur_lng);
        }
    }

}
