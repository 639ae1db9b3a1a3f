/*
 * Runs a camera screen that records video or takes photos with overlays the user places, then
 * burns those overlays into the result. Startup checks storage, camera and microphone permissions.
 * It sizes the preview from a stored recording size, or polls the camera view for one, and loads
 * overlay templates either from a server list shown in a grid or from a web page that calls back
 * through a JavaScript bridge. Album pictures, rendered text images and template images become
 * SingleTouchView stickers on the camera preview layer, and a draggable date, time and location
 * box sits above it. On capture both layers are rendered to bitmaps, scaled to the output size and
 * merged into the photo, or saved as a PNG that FFmpegKit lays over the recorded clip, with an
 * optional looping GIF, before the player opens; background threads, the bridge and the FFmpeg
 * callbacks report back through load_handler by numeric message code.
 */
package com.ixvevio.spsy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;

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
import com.ixvevio.cameralibrary.JCameraView;
import com.ixvevio.cameralibrary.listener.ClickListener;
import com.ixvevio.cameralibrary.listener.ErrorListener;
import com.ixvevio.cameralibrary.listener.JCameraListener;
import com.ixvevio.imgselect.utils.ImageSelector;
import com.ixvevio.spsy.tools.MD5;
import com.ixvevio.spsy.tools.MMAlert;
import com.ixvevio.spsy.tools.SingleTouchView;
import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Activity that keeps all screen state in fields. The i_jt_* pair is the recorded video size saved
 * in preferences, and the i_fd_* pair is the on-screen preview size derived from it. Both must be
 * non-zero before a capture can be processed.
 */
public class CameraView extends Activity{
	
	/**
	 * Real display size, filled in onInit and read by every preview sizing decision and when
	 * stickers are measured.
	 */
	DisplayMetrics c_pub_dm;
	InputMethodManager tmp_cur_imm;
	
	
	private JCameraView mJCameraView;
	private TPPTAdapter ptadapter;
	WebView show_cameraview_dhwv;
	GridView mGridview_ptmb;
	/**
	 * Paths of text images written by the confirm button; every entry is deleted in onDestroy.
	 */
	List<String> m_loc_list_txtsy=new ArrayList<String>();
	ArrayList<String> m_txt_list =new ArrayList<>();  // 分行保存文字
	/**
	 * Index into m_loc_list_txtsy for the next text image, also used as the file name suffix; it
	 * advances only after a text image was written.
	 */
	private int m_cur_txt_num=0;
	
	/**
	 * Line width budget and font size for text watermarks, kept as seek bar progress plus 20 and
	 * plus 8; these starting values apply until a bar is moved.
	 */
	private int c_tmp_spset_font_wz=400;
	private int c_tmp_spset_font_size=40;
	private String c_tmp_spset_font_color="#000000";
	/**
	 * File name of the chosen downloaded font inside VIDEO_TEMP_MYPATH; empty means text images
	 * use the default typeface.
	 */
	private String cur_hl_txt_fontkey="";
	private View loadshowFramelayout= null;
	/**
	 * Mode passed in the c_in_fs extra: 3 shows the web template page and loads the JSON template
	 * list, any other value loads the XML list into the grid.
	 */
	private int c_afferent_fs=0;
	private String c_tmp_vediofile="";
	/**
	 * Temporary PNG holding the finished photo or the rendered video overlay; the previous file is
	 * deleted before each new capture reuses the field.
	 */
	private String tmp_pic_outname="";
	/**
	 * File name, without directory, of the last composed video inside VIDEO_TEMP_MYPATH.
	 */
	private String tmp_sp_outname="";
	private Bitmap tmp_pic_bitmap;
	
	/**
	 * Render of the date box layer, merged on top of the sticker layer when present.
	 */
	private Bitmap tmp_time_bitmap=null;
	private ProgressDialog progressDialog;
	/**
	 * Raw list XML fetched on the worker thread in load_Thread case 1 and also handed to the
	 * handler inside the message bundle.
	 */
	private String cur_tmp_returnxml="";
	/**
	 * Local path of the downloaded GIF template. When empty, no GIF input is added to the FFmpeg
	 * command; deleting a type 2 sticker also clears it.
	 */
	private String c_cur_gif_pic="";
	/**
	 * Recorded height divided by template height, recomputed for each video that uses a GIF
	 * template.
	 */
	private float c_cur_gif_scale=1;
	/**
	 * Template fields set by the web page through readwebdhdata; width and height hold the
	 * template size after pt_scale is applied and feed the GIF scaling.
	 */
	private String c_cur_ptmb_mbid="";
	private String c_cur_ptmb_falg="0";
	private String c_cur_ptmb_type="0";
	private String c_cur_ptmb_width="351";
	private String c_cur_ptmb_height="351";
	private String c_tmp_dh_scale="1";
	/**
	 * Image added as a type 2 sticker when message 10 arrives without a msg_b text.
	 */
	private String c_cur_ptmb_pic="";
	/**
	 * Template background path or URL; its extension decides GIF playback or a still background in
	 * message 9, and whether video composition adds a GIF input.
	 */
	private String c_cur_ptmb_bgpic="";
	/**
	 * Grid position of the selected template for the check mark; -1 before any pick.
	 */
	private int c_tmp_ptmb_position = -1;
	/**
	 * Every sticker view added so far, including ones hidden by delete; startPicRecord makes them
	 * all non-editable before capture.
	 */
	private List<SingleTouchView> singleList;
	SharedPreferences tmp_yszc_preferences;
	/**
	 * Recording length in seconds shown in the progress text; set by the duration picker and
	 * replaced by the real length after each recording.
	 */
	int i_sp_duration=10;
	/**
	 * Recorded video size, read from the user_yszc preferences and saved there after the first
	 * recording; 0 means not known yet.
	 */
	int i_jt_width=0;
	int i_jt_height=0;
	/**
	 * Preview size on screen, derived from i_jt_* or from the camera view, used to size the camera
	 * view, the date box layer and the overlay renders.
	 */
	int i_fd_width=0;
	int i_fd_height=0;
	/**
	 * Last scale factor applied between recorded size and preview size.
	 */
	double f_bl_w=1;
	/**
	 * Mode of the running FFmpeg job; 1 makes the completion callback close the progress dialog.
	 */
	int c_tmp_ffmpeg_num=1;
	/**
	 * Number of readspdx retries so far, capped at 30.
	 */
	int i_tmp_spdxnum=0;
	
	private final int RETURN_MAP_DW_CODE = 1002; // 地图
	private final int REQUEST_CODE_PICK_PIC = 1005; // 相册选图
	private final int CAMERA_REQUEST_CODE_A = 2000; // 相机权限
	private final int RECORD_REQUEST_CODE_B = 2001; // 录音权限
	private final int PERMISSION_WRITE_CODE_C = 2004; // 读写权限
	
	/**
	 * Storage, camera and microphone permission states; the camera view stays hidden behind the
	 * permission image until all three are true.
	 */
	private boolean c_cur_ischunqx=false;
	private boolean c_cur_ispzqx=false;
	private boolean c_cur_islyqx=false;
	
	/**
	 * Set by the first sticker so the preview pre-render in tmpbitsj runs only once per activity.
	 */
	private boolean c_cur_istmpbit=false;
	/**
	 * False in calibration mode: the next recording only stores its size and ends the activity
	 * with RESULT_OK instead of being composed.
	 */
	private boolean c_cur_isjz=true;
	
	
	/**
	 * Match-parent params shared by every sticker wrapper view.
	 */
	RelativeLayout.LayoutParams m_lp;
	
	CVFontsAdapter adapter_fonts;
	FrameLayout flay_cameraview_sytxt;
	SeekBar sbar_clipsysp_font_wz;
	TextView txt_clipsysp_font_wz;
	SeekBar sbar_clipsysp_font_size;
	TextView txt_clipsysp_font_size;
	EditText txt_clipsysp_edit;
	TextView txt_clipsysp_font_color;
	
	Button btn_cameraview_dhsel;
	Button btn_cameraview_hbsel;
	RelativeLayout rlay_cameraview_datatime;
	LinearLayout lay_cameraview_time_css;
	TextView txt_cameraview_time_hint;
	TextView txt_cameraview_time_loc;
	ImageView img_cameraview_time_loc;
	/**
	 * Drag limits for the date box: left and top bounds plus right and bottom limits, reset to the
	 * preview size whenever the preview is resized.
	 */
	int i_time_width=0;
	int i_time_height=0;
	int i_time_left=0;
	int i_time_top=0;
	
	ImageView img_cameraview_qx;
	TextView txt_cameraview_hint;
	RelativeLayout rlay_cameraview_ptmb;
	RelativeLayout rlay_cameraview_dhwv;
	HorizontalScrollView hsview_cameraview_mb;
	
	/**
	 * Refreshes the font list when a broadcast on the drawboard_fonts action carries c_send_text
	 * "3", so a font that finished downloading shows as downloaded.
	 */
	public class Receiver_SYFonts extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String c_sendText = intent.getStringExtra("c_send_text").toString();
			if (c_sendText.equalsIgnoreCase("3")) {
				((pubapplication)getApplication()).showpubDialog(CameraView.this, "提示", "字体下载成功！");
				// The list is emptied and rebuilt from the cached XML, which checks each font file
				// on disk again.
				adapter_fonts.clean();
				adapter_fonts.notifyDataSetChanged();
				webfontsdatatoxml();
			}
		}
	}
	Receiver_SYFonts down_receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title removal is requested first because window features must be set before content is
		// added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	    //始终保持前台不会熄灭
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.cameraview);
		// The thread policy only logs disk and network use on the main thread; the VM policy kills
		// the process when a SQLite object leaks.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			 //设置严格模式策略
			 StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			 StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}
		Bundle extras = getIntent().getExtras();
		// The caller must supply the mode extra; 3 selects the web template page.
		c_afferent_fs = extras.getInt("c_in_fs");
		onInit();// 初始化app
		// With microphone access but no stored size the screen enters calibration: the user
		// records once so recordSuccess can learn and save the real video size.
		if(c_cur_islyqx){
			if(i_jt_width==0||i_jt_height==0){
				c_cur_isjz=false;
				mJCameraView.preparePSHint("权限限制需校正拍摄，请长按摄像进行校正",false);
			}
		}
	}
	
	/**
	 * Builds the screen in a fixed order. Permission flags, display metrics and the stored size
	 * come first because later steps read them; then views and listeners; then the template source
	 * for the mode; then the preview size, and finally the date box drag limits taken from that
	 * size.
	 */
	private void onInit() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			c_cur_ischunqx=false;
		}else{
			c_cur_ischunqx=true;
			((pubapplication)getApplication()).addsdquanxian(1);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			c_cur_ispzqx=false;
		}else{
			c_cur_ispzqx=true;
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			c_cur_islyqx=false;
		}else{
			c_cur_islyqx=true;
		}
		
		c_pub_dm = new DisplayMetrics(); // 获取屏幕分辨率
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		defaultDisplay.getRealMetrics(c_pub_dm);
		// 尺寸初始化
		tmp_yszc_preferences = getSharedPreferences("user_yszc", Context.MODE_PRIVATE);
		// Both stay 0 until one recording has finished; 0 sends sizing to readspdx and can start
		// calibration.
		i_jt_width=tmp_yszc_preferences.getInt("user_spwidth", 0);
		i_jt_height=tmp_yszc_preferences.getInt("user_spheight", 0);
		
		RelativeLayout v_all = (RelativeLayout) findViewById(R.id.cameraview_RLayout);
		// The loading layer is added full size to the root layout so closeloadshowpar can cover
		// the whole screen.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		// 添加到主布局中
		v_all.addView(loadshowFramelayout, -1, -1);
		// 开始默认不显示
		loadshowFramelayout.setVisibility(View.GONE);
		
		m_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		
		tmp_cur_imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// One progress dialog is reused for every FFmpeg job; pressing back while it shows cancels
		// the FFmpegKit sessions and closes it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(null);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && progressDialog != null && progressDialog.isShowing()) {
					FFmpegKit.cancel();
					progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.dismiss();
					return true;
				}
				return false;
			}
		});
		
		rlay_cameraview_ptmb = (RelativeLayout)findViewById(R.id.rlay_cameraview_ptmb);
		hsview_cameraview_mb = (HorizontalScrollView)findViewById(R.id.hsview_cameraview_hbsel);
		rlay_cameraview_dhwv = (RelativeLayout)findViewById(R.id.rlay_cameraview_dhsel);
		rlay_cameraview_dhwv.setVisibility(View.GONE);
		flay_cameraview_sytxt = (FrameLayout)findViewById(R.id.flay_cameraview_sytxt);
		flay_cameraview_sytxt.setVisibility(View.GONE);
		// Sets up the text panel, which also registers the font receiver and may fetch the font
		// list.
		sytxtinit();
		
		img_cameraview_qx = (ImageView)findViewById(R.id.img_cameraview_qx);
		// Tapping the permission image asks for the first missing permission in the order storage,
		// camera, microphone; onRequestPermissionsResult continues the chain after each grant.
		img_cameraview_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!c_cur_ischunqx){
					final Dialog dialog = new AlertDialog.Builder(CameraView.this).setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.qx_write_title)).setMessage(getResources().getString(R.string.qx_write_message))
							.setPositiveButton(getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									String[] permissions = {
											Manifest.permission.WRITE_EXTERNAL_STORAGE,
											Manifest.permission.READ_EXTERNAL_STORAGE};
									ActivityCompat.requestPermissions(CameraView.this,permissions, PERMISSION_WRITE_CODE_C);
								}
							}).setNegativeButton(getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();// 创建按钮
					dialog.show();
					dialog.setCanceledOnTouchOutside(false);
				}else{
					if(!c_cur_ispzqx){
						final Dialog dialog = new AlertDialog.Builder(CameraView.this).setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.qx_camera_title)).setMessage(getResources().getString(R.string.qx_camera_message))
								.setPositiveButton(getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										String[] permissions = {
												Manifest.permission.CAMERA};
										ActivityCompat.requestPermissions(CameraView.this,permissions, CAMERA_REQUEST_CODE_A);
									}
								}).setNegativeButton(getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).create();// 创建按钮
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
					}else{
						if(!c_cur_islyqx){
							final Dialog dialog = new AlertDialog.Builder(CameraView.this).setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.qx_record2_title)).setMessage(getResources().getString(R.string.qx_record2_message))
									.setPositiveButton(getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											String[] permissions = {
													Manifest.permission.RECORD_AUDIO};
											ActivityCompat.requestPermissions(CameraView.this,permissions, RECORD_REQUEST_CODE_B);
										}
									}).setNegativeButton(getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									}).create();// 创建按钮
							dialog.show();
							dialog.setCanceledOnTouchOutside(false);
						}
					}
				}
			}
		});
		
		// 相机水印时间日期地理位置
		rlay_cameraview_datatime = (RelativeLayout)findViewById(R.id.rlay_cameraview_datatime);
		lay_cameraview_time_css = (LinearLayout)findViewById(R.id.lay_cameraview_time_css);
		lay_cameraview_time_css.setBackgroundResource(R.drawable.bg_k_b);
		TextClock textClock_tmp_date = (TextClock) findViewById(R.id.time_cameraview_date);
		TextClock textClock_tmp_time = (TextClock) findViewById(R.id.time_cameraview_time);
		boolean is24HourFormat = textClock_tmp_time.is24HourModeEnabled(); // 判断是否是24小时制
		txt_cameraview_time_hint = (TextView)findViewById(R.id.txt_cameraview_time_hint);
		txt_cameraview_time_loc = (TextView)findViewById(R.id.txt_cameraview_time_loc);
		img_cameraview_time_loc = (ImageView)findViewById(R.id.img_cameraview_time_loc);
		LinearLayout llay_cameraview_time_loc=(LinearLayout)findViewById(R.id.lay_cameraview_time_loc);
		// Tapping the location line opens the map picker; the chosen place name comes back in
		// onActivityResult.
		llay_cameraview_time_loc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 点击跳地图
				readmaploclist();
			}
		});
		// The time uses a bundled LED-style font from the assets.
		textClock_tmp_time.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/sz_led.ttf"));
		final LinearLayout lay_cameraview_datetime=(LinearLayout)findViewById(R.id.lay_cameraview_datetime);
		// Drags the date box with the finger, keeping it inside the preview area held in the
		// i_time_* fields and at least 10 px from the top.
		lay_cameraview_datetime.setOnTouchListener(new OnTouchListener() {
			private int lastX;
			private int lastY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 获取手指第一次接触屏幕
					lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
					lastY = (int) event.getRawY();
					lay_cameraview_datetime.bringToFront();
					break;
				case MotionEvent.ACTION_MOVE:
					// Movement comes from raw screen coordinates added to the view's current
					// edges; lastX and lastY are reset after each move so one step is never
					// applied twice.
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;
					// 设置不能出界
					if (left < i_time_left) {
						left = i_time_left;
						right = left + v.getWidth();
					}
					if (right > i_time_width) {
						right = i_time_width;
						left = right - v.getWidth();
					}
					if (top < 10) {
						top = 10;
						bottom = top + v.getHeight();
					}
					if (bottom > i_time_height) {
						bottom = i_time_height;
						top = bottom - v.getHeight();
					}

					// 新建RelativeLayout.LayoutParams并重新添加规则
					RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(right - left,bottom - top);
					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					View parent_view = (View) v.getParent();
					layoutparams.setMargins(left, top, parent_view.getWidth()-right, parent_view.getHeight()-bottom);
					v.setLayoutParams(layoutparams);
					// 同时记录当前手指接触位置
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				}
				return true; // 处理了触摸信息，消息不再传递
			}
		});
		
		singleList = new ArrayList<SingleTouchView>();
		
		mJCameraView = (JCameraView) findViewById(R.id.jcv_cameraview_view);
		mJCameraView.setAutoFoucs(false);// 不开启自动对焦
		mJCameraView.setVedioDuration(20);// 设置默认拍摄时长，单位：秒
		mJCameraView.setSaveVideoPath(((pubapplication)getApplication()).VIDEO_TEMP_MYPATH); //设置视频保存路径
		mJCameraView.setMediaQuality(2000000);// 设置视频录制质量
		// Camera callbacks: capture start locks stickers, a photo goes to vediojiaimg type 1, a
		// finished recording either calibrates or goes to type 2.
		mJCameraView.setJCameraLisenter(new JCameraListener() {
			@Override
			public void startPicRecord() {
				// 设置不允许移动
				for (int i = 0; i < singleList.size(); i++) {
					singleList.get(i).setEditable(false);
				}
			}
			@Override
			public void captureSuccess(Bitmap bitmap, int type, int list_index) {
				// Photo path: the picture is cropped to the preview ratio and the overlay layers
				// are merged into it.
				vediojiaimg(1, "", bitmap);
			}
			@Override
			public void recordSuccess(String url, Bitmap firstFrame, long i_duration, int videowidth, int videoheight) {
				txt_cameraview_hint.setText("视频尺寸：" + videowidth + "x" + videoheight);
				// The first recording fixes the output size and saves it to user_yszc, so later
				// launches size the preview from it without polling.
				if(i_jt_width==0||i_jt_height==0){
					i_jt_width=videowidth;
					i_jt_height=videoheight;
					SharedPreferences.Editor user_yszc_editor = tmp_yszc_preferences.edit();
					user_yszc_editor.putInt("user_spwidth", i_jt_width);
					user_yszc_editor.putInt("user_spheight", i_jt_height);
					user_yszc_editor.commit();
				}
				// In calibration mode the activity ends with RESULT_OK once the size is saved.
				// Otherwise the length is set to whole seconds plus one, for example 7400 ms gives
				// 7 + 1 = 8, and the clip is composed.
				if(!c_cur_isjz){
					setResult(RESULT_OK);
					finish();
				}else{
					i_sp_duration = (int) (i_duration / 1000) + 1;
					vediojiaimg(2, url, null);
				}
				// Calibration happens only once; later recordings are composed normally.
				c_cur_isjz=true;
			}
		});
		
		mJCameraView.setErrorLisenter(new ErrorListener() {
			@Override
			public void onError() {
			}

			@Override
			public void AudioPermissionError() {
			}
		});

		// 左侧按钮返回
		mJCameraView.setLeftClickListener(new ClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		
		txt_cameraview_hint = (TextView)findViewById(R.id.txt_cameraview_hint);
		
		FrameLayout fLay_exit = (FrameLayout) findViewById(R.id.flay_cameraview_exit);
		fLay_exit.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 设置拍摄时长
		Button imgBtn_qyset = (Button)findViewById(R.id.btn_cameraview_hbset);
		imgBtn_qyset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jumppssc();
			}
		});
		
		// The two tab buttons swap the web template area with the grid area and swap their
		// underline backgrounds.
		btn_cameraview_dhsel = (Button)findViewById(R.id.btn_cameraview_dhsel);
		btn_cameraview_dhsel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlay_cameraview_dhwv.setVisibility(View.VISIBLE);
				hsview_cameraview_mb.setVisibility(View.GONE);
				btn_cameraview_dhsel.setBackgroundResource(R.drawable.switch_line_effect);
				btn_cameraview_hbsel.setBackgroundResource(R.drawable.switch_line);
			}
		});
		
		btn_cameraview_hbsel = (Button)findViewById(R.id.btn_cameraview_hbsel);
		btn_cameraview_hbsel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlay_cameraview_dhwv.setVisibility(View.GONE);
				hsview_cameraview_mb.setVisibility(View.VISIBLE);
				btn_cameraview_dhsel.setBackgroundResource(R.drawable.switch_line);
				btn_cameraview_hbsel.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		
		Button imgBtn_sysel = (Button)findViewById(R.id.btn_cameraview_sysel);
		imgBtn_sysel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击选择水印
				readaddsysp();
			}
		});
		
		mGridview_ptmb = (GridView) findViewById(R.id.gview_cameraview_ptmb);
		mGridview_ptmb.scrollTo(0, 0);
		mGridview_ptmb.setSelection(0);
		// Mode 3 shows the web template page with a JavaScript bridge and loads the JSON list;
		// other modes load the XML list through load_Thread case 1.
		if(c_afferent_fs == 3){
			hsview_cameraview_mb.setVisibility(View.GONE);
			rlay_cameraview_dhwv.setVisibility(View.VISIBLE);
			show_cameraview_dhwv = (WebView) findViewById(R.id.show_cameraview_dhwv);
			final WebSettings show_dhwv_settings = show_cameraview_dhwv.getSettings();
			show_dhwv_settings.setLoadWithOverviewMode(true);
			show_dhwv_settings.setUseWideViewPort(true);
			show_dhwv_settings.setSupportMultipleWindows(true);
			// The page calls app_read_dhdata.readwebdhdata with a JSON description of the chosen
			// template.
			show_cameraview_dhwv.addJavascriptInterface(new JsDHInterface(this),"app_read_dhdata"); // 添加js
			show_cameraview_dhwv.getSettings().setJavaScriptEnabled(true);
			show_dhwv_settings.setAllowFileAccess(false);
			show_dhwv_settings.setBuiltInZoomControls(false);
			show_cameraview_dhwv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				show_cameraview_dhwv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			// An empty default agent falls back to the app-wide default before the app version and
			// name tag are appended.
			String s_cur_webuseragent=show_cameraview_dhwv.getSettings().getUserAgentString();
			if(s_cur_webuseragent.length()==0){
				s_cur_webuseragent=((pubapplication)getApplication()).c_moren_webuseragent;
			}
			String newUserAgent = s_cur_webuseragent + "wyxokokok/"+ getResources().getString(R.string.version)+ ",c_app=a"+getResources().getString(R.string.name_lm);
			show_cameraview_dhwv.getSettings().setUserAgentString(newUserAgent);
			
			show_cameraview_dhwv.loadUrl(((pubapplication)getApplication()).c_cur_wby_domain+((pubapplication)getApplication()).c_read_zppt_show+"gifmb.html");
			// Case 2 has no background work, so the thread only forwards message 2 and the handler
			// then calls readwebztptmblist.
			load_Thread(2,0,"","1");
		}else{
			load_Thread(1,0,"","1"); // 相机
		}
		
		// With a stored size the preview is scaled: a size at least as wide as the screen shrinks
		// to screen width, and one at most half the screen width grows by 1.5. On a 1080-wide
		// screen 1440x2560 becomes 1080x1920 with f_bl_w 0.75, and 480x854 gives 1080 / 480 = 2,
		// so 720x1281.
		if(i_jt_width!=0&&i_jt_height!=0){
			i_fd_width=i_jt_width;
			i_fd_height=i_jt_height;
			if((i_fd_width)>=c_pub_dm.widthPixels){
				f_bl_w=Float.valueOf(c_pub_dm.widthPixels)/Float.valueOf(i_fd_width);
				i_fd_width=c_pub_dm.widthPixels;
				i_fd_height=(int)(Float.valueOf(i_fd_height).floatValue()*(f_bl_w));
    		}else{
	    		// Integer division: 1080 / 720 is 1, so widths between half and full screen width
	    		// stay unscaled.
	    		if( c_pub_dm.widthPixels/i_fd_width>=2){
	    			f_bl_w=1.5;
	    			i_fd_width=(int)(Float.valueOf(i_jt_width).floatValue()*(f_bl_w));
					i_fd_height=(int)(Float.valueOf(i_jt_height).floatValue()*(f_bl_w));
	    		}
	    	}
			mJCameraView.setVedioWH(i_fd_width,i_fd_height);
			setcamerawh();
			txt_cameraview_hint.setText("视频尺寸："+i_fd_width+"x"+i_fd_height);
		}else{
			// Without a stored size the camera view itself is polled for its size.
			readspdx();
		}
		
		
		// Any missing permission hides the camera behind the permission image, and tapping that
		// image starts the request chain.
		if(!c_cur_ischunqx||!c_cur_ispzqx||!c_cur_islyqx){
			mJCameraView.setVisibility(View.GONE);
			img_cameraview_qx.setImageResource(R.drawable.error_image_qx);
			img_cameraview_qx.setVisibility(View.VISIBLE);
		}
		// The drag limits start as the preview size computed above, or 0 while it is still being
		// polled; setcamerawh updates them later.
		i_time_left=0;
		i_time_top=0;
		i_time_width=i_fd_width;
		i_time_height=i_fd_height;
	}
	
	/**
	 * Called once the last permission is granted. It shows the camera and repeats the sizing from
	 * onInit, except that the shrink applies only when the stored width is strictly wider than the
	 * screen.
	 */
	private void jumpcamerset(){
		mJCameraView.setVisibility(View.VISIBLE);
		img_cameraview_qx.setImageResource(0);
		img_cameraview_qx.setVisibility(View.GONE);
		if(i_jt_width!=0&&i_jt_height!=0){
			i_fd_width=i_jt_width;
			i_fd_height=i_jt_height;
			if((i_fd_width)>c_pub_dm.widthPixels){
				f_bl_w=Float.valueOf(c_pub_dm.widthPixels)/Float.valueOf(i_fd_width);
				i_fd_width=c_pub_dm.widthPixels;
    			i_fd_height=(int)(Float.valueOf(i_fd_height).floatValue()*(f_bl_w));
    		}else{
	    		if( c_pub_dm.widthPixels/i_fd_width>=2){
	    			f_bl_w=1.5;
	    			i_fd_width=(int)(Float.valueOf(i_jt_width).floatValue()*(f_bl_w));
	    			i_fd_height=(int)(Float.valueOf(i_jt_height).floatValue()*(f_bl_w));
	    		}
	    	}
			mJCameraView.setVedioWH(i_fd_width,i_fd_height);
			setcamerawh();
			txt_cameraview_hint.setText("视频尺寸："+i_fd_width+"x"+i_fd_height);
		}else{
			readspdx();
		}
	}
	
	/**
	 * Applies the preview size to the camera view and to the date box layer, both centered, and
	 * updates the drag limits. Both views get the same LayoutParams object, so the overlay layer
	 * covers exactly the camera area.
	 */
	private void setcamerawh(){
		RelativeLayout.LayoutParams layoutparams_cmm = new RelativeLayout.LayoutParams(mJCameraView.getLayoutParams());
		layoutparams_cmm.width=i_fd_width;
		layoutparams_cmm.height=i_fd_height;
		i_time_width=i_fd_width;
		i_time_height=i_fd_height;
		layoutparams_cmm.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutparams_cmm.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mJCameraView.setLayoutParams(layoutparams_cmm);
		rlay_cameraview_datatime.setLayoutParams(layoutparams_cmm);
	}
	
	/**
	 * Reads the camera view's size 100 ms later on the main thread as a "width,height" string and
	 * sizes the preview from it.
	 */
	private void readspdx(){
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 延时执行的代码
				String c_tmpspdx=mJCameraView.getVedioWH(2);
				// A null value, a one-character string or one with no comma after position 0 ends
				// polling without a retry.
				if(c_tmpspdx!=null&&c_tmpspdx.length()>1&&c_tmpspdx.indexOf(",")>0){
					try{
						i_fd_width=Integer.valueOf(c_tmpspdx.substring(0,c_tmpspdx.indexOf(",")));
						i_fd_height=Integer.valueOf(c_tmpspdx.substring(c_tmpspdx.indexOf(",")+1));
						if(i_fd_height!=0&&i_fd_width!=0){
							// A width at least the screen width keeps screen width but caps height
							// at the screen height minus the photo_thum_200 dimension, scaling
							// width by the same ratio. Example: 1080x2400 screen, 300 px
							// dimension, camera 1080x2340: limit 2100, ratio about 0.897, result
							// about 969x2100.
							if((i_fd_width)>=c_pub_dm.widthPixels){
								int i_cur_height=c_pub_dm.heightPixels-getResources().getDimensionPixelSize(R.dimen.photo_thum_200);
								if(i_fd_height>i_cur_height){
					    			f_bl_w=Float.valueOf(i_cur_height)/Float.valueOf(i_fd_height);
					    			i_fd_width=(int)(Float.valueOf(c_pub_dm.widthPixels).floatValue()*(f_bl_w));
									i_fd_height=i_cur_height;
								}
					    	}else{
					    		if( c_pub_dm.widthPixels/i_fd_width>=2){
					    			f_bl_w=1.5;
					    			i_fd_width=(int)(Float.valueOf(i_fd_width).floatValue()*(f_bl_w));
					    			i_fd_height=(int)(Float.valueOf(i_fd_height).floatValue()*(f_bl_w));
					    		}
					    	}
							setcamerawh();
							txt_cameraview_hint.setText("视频尺寸："+i_fd_width+"x"+i_fd_height);
						}else{
							// A zero value means the camera has not measured yet; polling repeats
							// every 100 ms up to 30 times, about three seconds, and then falls
							// back to 540x960.
							i_tmp_spdxnum++;
							if(i_tmp_spdxnum<30){
								readspdx();
							}else{
								// 尺寸异常 设置默认值
								i_fd_width=540;
								i_fd_height=960;
							}
						}
					}catch (Exception e) {
					}
				}
			}
		}, 100);//延时执行
	}
	
	/**
	 * Lets the user pick a recording limit in seconds; the pick updates both the camera view limit
	 * and i_sp_duration.
	 */
	private void jumppssc() {
		// 选择拍摄时长
		final String[] mssl_choices = { "10", "15", "20", "25", "30", "60",
				"90", "120", "180" };
		AlertDialog dlg = new AlertDialog.Builder(CameraView.this)
				.setIcon(android.R.drawable.ic_menu_more)
				.setTitle("您可以选择拍摄时长(秒)：")
				.setItems(mssl_choices,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								i_sp_duration = Integer
										.valueOf(mssl_choices[which]);
								mJCameraView.setVedioDuration(i_sp_duration);
							}
						}).setNegativeButton(R.string.quxiao_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
							}
						}).create();
		dlg.show();
	}
	
	/**
	 * Sets up the text watermark panel: seek bars, color chips, font list and the confirm button.
	 * The font receiver registered here is unregistered in onDestroy. When no usable font is
	 * listed, the list and its hint stay hidden.
	 */
	private void sytxtinit(){
		down_receiver = new Receiver_SYFonts();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.drawboard_fonts");
		registerReceiver(down_receiver, intentFilter);
		
		sbar_clipsysp_font_wz = (SeekBar)findViewById(R.id.sbar_clipsysp_font_wz);
		sbar_clipsysp_font_wz.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// 滚动
				c_tmp_spset_font_wz=seekBar.getProgress()+20;
				txt_clipsysp_font_wz.setText(c_tmp_spset_font_wz+"宽");
			}
		});
		
		txt_clipsysp_font_wz = (TextView)findViewById(R.id.txt_clipsysp_font_wz);
		
		sbar_clipsysp_font_size = (SeekBar)findViewById(R.id.sbar_clipsysp_font_size);
		sbar_clipsysp_font_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// 滚动
				c_tmp_spset_font_size=seekBar.getProgress()+8;
				txt_clipsysp_font_size.setText(c_tmp_spset_font_size+"px");
			}
		});
		
		txt_clipsysp_font_size = (TextView)findViewById(R.id.txt_clipsysp_font_size);
		
		txt_clipsysp_font_color = (TextView)findViewById(R.id.txt_clipsysp_font_color);
		// Each color chip sets the hex color used for the text image and recolors the preview
		// label so it stays readable.
		final TextView txt_font_black = (TextView)findViewById(R.id.txt_clipsysp_font_black);
		txt_font_black.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("黑色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.white_n));
				c_tmp_spset_font_color="#000000";
			}
		});
		final TextView txt_font_white = (TextView)findViewById(R.id.txt_clipsysp_font_white);
		txt_font_white.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("白色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.black));
				c_tmp_spset_font_color="#ffffff";
			}
		});
		
		final TextView txt_font_red = (TextView)findViewById(R.id.txt_clipsysp_font_red);
		txt_font_red.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("红色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.red));
				c_tmp_spset_font_color="#ff0000";
			}
		});
		
		final TextView txt_font_orange = (TextView)findViewById(R.id.txt_clipsysp_font_orange);
		txt_font_orange.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("橙色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.orange));
				c_tmp_spset_font_color="#ff7a00";
			}
		});
		
		final TextView txt_font_yellow = (TextView)findViewById(R.id.txt_clipsysp_font_yellow);
		txt_font_yellow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("黄色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.yellow));
				c_tmp_spset_font_color="#ffff00";
			}
		});
		final TextView txt_font_green = (TextView)findViewById(R.id.txt_clipsysp_font_green);
		txt_font_green.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("绿色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.green));
				c_tmp_spset_font_color="#00ff00";
			}
		});
		final TextView txt_font_cyan = (TextView)findViewById(R.id.txt_clipsysp_font_cyan);
		txt_font_cyan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("青色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.teal));
				c_tmp_spset_font_color="#00FFFF";
			}
		});
		final TextView txt_font_blue = (TextView)findViewById(R.id.txt_clipsysp_font_blue);
		txt_font_blue.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("蓝色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.blue));
				c_tmp_spset_font_color="#0000ff";
			}
		});
		final TextView txt_font_purple = (TextView)findViewById(R.id.txt_clipsysp_font_purple);
		txt_font_purple.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("紫色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.purple));
				c_tmp_spset_font_color="#ff00ff";
			}
		});
		final TextView txt_font_grey = (TextView)findViewById(R.id.txt_clipsysp_font_grey);
		txt_font_grey.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("灰色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.grey));
				c_tmp_spset_font_color="#666666";
			}
		});
		
		final TextView txt_clipsysp_font_hint = (TextView)findViewById(R.id.txt_clipsysp_font_hint);
		final ListView listV_clipsysp_font = (ListView)findViewById(R.id.listV_clipsysp_font);
		adapter_fonts = new CVFontsAdapter(CameraView.this,listV_clipsysp_font);
		listV_clipsysp_font.setAdapter(adapter_fonts);
		boolean b_istrue_font= webfontsdatatoxml();
		if(!b_istrue_font){
			listV_clipsysp_font.setVisibility(View.GONE);
			txt_clipsysp_font_hint.setVisibility(View.GONE);
		}
		
		// Tapping the panel background closes the panel and hides the keyboard without adding
		// text.
		final TextView txt_clipsysp_editbg = (TextView)findViewById(R.id.txt_clipsysp_editbg);
		txt_clipsysp_editbg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				flay_cameraview_sytxt.setVisibility(View.GONE);
				//隐藏软键盘
				if (tmp_cur_imm.isActive()) {
					tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
				}
			}
		});
		txt_clipsysp_edit = (EditText)findViewById(R.id.txt_clipsysp_edit);
		
		Button mBtn_sure = (Button) findViewById(R.id.btn_clipsysp_queren);
		// Turns the typed text into a PNG with txtWriteImage and adds it to the preview as a type
		// 4 sticker; empty text only shows a prompt.
		mBtn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(txt_clipsysp_edit.getText().toString().length()<=0){
					((pubapplication)getApplication()).showpubDialog(CameraView.this, "提示", "请输入文字内容！");
				}else{
					// 开始添加到相机(优化一下字体宽度和全宽比动态设置)
					String tmp_txt = txt_clipsysp_edit.getText().toString();
					// allasicCount starts at 1 and counts ASCII characters, so by integer division
					// pl_len_0 is 2 for mostly ASCII text and 1 for mostly wide characters.
					// Example: "abc" gives 4 / 3 + 1 = 2; "你好" gives 1 / 2 + 1 = 1.
					int allasicCount = 1;
					for (int i = 0; i < tmp_txt.length(); i++) {
						int asci = (int) tmp_txt.charAt(i);
						if (asci >= 0 && asci <= 127){
							allasicCount++;
						}
					}
					double pl_len_0 = (allasicCount / tmp_txt.length() + 1);
					// Characters per line come from the width budget over the padded font size
					// times pl_len_0, again with integer division. With defaults 400 / 45 = 8, so
					// 16 per line for ASCII text and 8 for wide text; the result is never below 1.
					int cur_tmp_font_size = c_tmp_spset_font_size + 5;
					int cur_tmp_font_wz = (int) (c_tmp_spset_font_wz / cur_tmp_font_size * pl_len_0);
					// 每行至少一个字
					if (cur_tmp_font_wz < 1) {
						cur_tmp_font_wz = 1;
					}

					// 拼接成list
					m_txt_list.clear();
					String tmp_txt_str = "";
					// Splits the text into lines: when i + 1 is a multiple of the line length, the
					// collected text is stored and character i starts the next line. With length
					// 3, "abcdefg" gives "ab", "cde", "fg".
					for (int i = 0; i < tmp_txt.length(); i++) {
						if ((i + 1) % cur_tmp_font_wz == 0) {
							m_txt_list.add(tmp_txt_str);
							tmp_txt_str = tmp_txt.charAt(i) + "";
						} else {
							tmp_txt_str += tmp_txt.charAt(i);
						}
					}
					m_txt_list.add(tmp_txt_str);
					// 输出文字图片到存储路径
					m_loc_list_txtsy.add(((pubapplication)getApplication()).PIC_TEMP_MYPATH + "wyx_txttmpPhoto" + m_cur_txt_num + ".png");
					
					// A chosen font is used only if its file still exists in VIDEO_TEMP_MYPATH;
					// otherwise txtWriteImage gets null.
					Typeface tmp_font = null;
					if(cur_hl_txt_fontkey.length()>0&&new File(((pubapplication)getApplication()).VIDEO_TEMP_MYPATH+cur_hl_txt_fontkey).exists()){
						tmp_font=Typeface.createFromFile(((pubapplication)getApplication()).VIDEO_TEMP_MYPATH+cur_hl_txt_fontkey);
					}
					boolean istxtysp= ((pubapplication) getApplication()).txtWriteImage(m_loc_list_txtsy.get(m_cur_txt_num),cur_tmp_font_size,c_tmp_spset_font_wz,Color.parseColor(c_tmp_spset_font_color), 0, 0, m_txt_list,tmp_font);
					if(istxtysp){
						Bitmap bmp = null;
						// On Android 10 and later a path containing the package name is decoded
						// directly; other paths are read through a content URI.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
							//Android10及以上版本
							if(m_loc_list_txtsy.get(m_cur_txt_num).indexOf(getPackageName())>0){
								bmp= BitmapFactory.decodeFile(m_loc_list_txtsy.get(m_cur_txt_num), null);
							}else{
								Uri tmp_copy_uri= ((pubapplication)getApplication()).getImageContentUri(CameraView.this, m_loc_list_txtsy.get(m_cur_txt_num));
								bmp = ((pubapplication)getApplication()).getBitmapFromUri(CameraView.this,tmp_copy_uri,null);
							}
						} else {
							bmp= BitmapFactory.decodeFile(m_loc_list_txtsy.get(m_cur_txt_num), null);
						}
						if(bmp!=null){
							mJCameraView.flay_jcameraview_preview.addView(addSingleView(bmp,4));
						}
						// The counter advances only after a successful write, so the next text
						// image gets a new file name.
						m_cur_txt_num=m_cur_txt_num+1;
					}else{
						((pubapplication)getApplication()).showpubToast("添加文字失败，请稍等再试试。");
					}
					
					//隐藏软键盘
					if (tmp_cur_imm.isActive()) {
						tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
					}
					flay_cameraview_sytxt.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Offers the two watermark sources: a single album picture, which returns to onActivityResult
	 * as REQUEST_CODE_PICK_PIC, or the text panel.
	 */
	private void readaddsysp(){
		MMAlert.showAlert(CameraView.this, "水印类型", getResources().getStringArray(R.array.select_spsy_item_tp), null, new MMAlert.OnAlertSelectId() {
			public void onClick(int whichButton) {
				switch (whichButton) {
					case 0: {
						//来自相册
						ImageSelector.builder()
								.useCamera(false) // 设置是否使用拍照
								.setSingle(true)  //设置是否单选
								.canPreview(false) //是否可以预览图片
								.start(CameraView.this, REQUEST_CODE_PICK_PIC);// 打开相册
					}
					break;
					case 1: {
						//输入各类文字
						flay_cameraview_sytxt.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		});
	}
	
	// 视频模板
	private void setmodeGridView(float density,int mCount) {
		// Sizes the template grid as one row of mCount columns and installs a fresh empty adapter.
		// Width is 82 dp times the count times 1.4: at density 3 with 5 templates, 82 × 3 × 5 ×
		// 1.4 = 1722 px, each column 240 px.
		int mWidth_gridview_ptmb = (int) (82*  density* mCount *1.4);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mWidth_gridview_ptmb, LinearLayout.LayoutParams.MATCH_PARENT);
		mGridview_ptmb.setLayoutParams(params);
		mGridview_ptmb.setColumnWidth((int) (80 * density)); // 每个imageview宽度
		mGridview_ptmb.setHorizontalSpacing(5); // 间隔
		mGridview_ptmb.setStretchMode(GridView.NO_STRETCH);
		mGridview_ptmb.setNumColumns(mCount); // 列数
		ptadapter = new TPPTAdapter(this);
		mGridview_ptmb.setAdapter(ptadapter);
	}
	
	// 解析模板列表xml
	private boolean readhlqjlistview(String return_xml_result,String c_read_type){
		// Parses the list XML into the template grid. It returns false when date_count is "0", or
		// when any expected tag is missing or empty, because the DOM lookups then throw and the
		// catch returns false.
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			ByteArrayInputStream is_byte = new ByteArrayInputStream(return_xml_result.getBytes());
    		Element root = builder.parse(is_byte).getDocumentElement();
    		NodeList l_data_count = root.getElementsByTagName("date_count");
    		Element e_data_count = (Element) l_data_count.item(0);
    		Node n_data_count = e_data_count.getFirstChild();
    		String c_date_count = n_data_count.getNodeValue();
    		String c_cur_id = "";
    		String c_cur_title = "";
    		String c_cur_pic = "";
    		String c_cur_price = "";
    		String c_cur_isglid = "";
    		String c_cur_ptnum = "";
    		String c_cur_pagew = "";
    		String c_cur_pageh = "";
    		String c_cur_sort = "0";
    		String c_cur_xl = "0";
    		String c_cur_type="0";
    		if(c_date_count.equalsIgnoreCase("0")){
    			return false;
    		}else{
    			NodeList nl_lists = root.getElementsByTagName("lists");
    			if (nl_lists.getLength() > 0) {
    				// A new adapter is created here, replacing whatever the grid showed before.
    				setmodeGridView(c_pub_dm.density,nl_lists.getLength());
    				ptadapter.clean();
    				for (int i = 0; i < nl_lists.getLength(); i++) {
    					Element e_list = (Element) nl_lists.item(i);
    					NodeList l_c_id = e_list.getElementsByTagName("c_id");//ID
    					Element e_c_id = (Element) l_c_id.item(0);
    					Node n_id = e_c_id.getFirstChild();
    					c_cur_id = n_id.getNodeValue();
    					NodeList l_c_type = e_list.getElementsByTagName("c_type");//类型
    					Element e_c_type = (Element) l_c_type.item(0);
    					Node n_type = e_c_type.getFirstChild();
    					c_cur_type = n_type.getNodeValue();
    					NodeList l_c_title = e_list.getElementsByTagName("c_title");//title
    					Element e_c_title = (Element) l_c_title.item(0);
    					Node n_title = e_c_title.getFirstChild();
    					c_cur_title = n_title.getNodeValue();
    					NodeList l_c_pic = e_list.getElementsByTagName("c_pic");//缩略图
    					Element e_c_pic = (Element) l_c_pic.item(0);
    					Node n_pic = e_c_pic.getFirstChild();
    					c_cur_pic = n_pic.getNodeValue();
    					NodeList l_c_price = e_list.getElementsByTagName("c_price");//价格
    					Element e_c_price = (Element) l_c_price.item(0);
    					Node n_price = e_c_price.getFirstChild();
    					c_cur_price = n_price.getNodeValue();
    					NodeList l_c_isglid = e_list.getElementsByTagName("c_isglid");//中间ID
    					Element e_c_isglid = (Element) l_c_isglid.item(0);
    					Node n_isglid = e_c_isglid.getFirstChild();
    					c_cur_isglid = n_isglid.getNodeValue();
    					NodeList l_c_ptnum = e_list.getElementsByTagName("c_ptnum");//数量
    					Element e_c_ptnum = (Element) l_c_ptnum.item(0);
    					Node n_ptnum = e_c_ptnum.getFirstChild();
    					c_cur_ptnum = n_ptnum.getNodeValue();
    					NodeList l_c_pagew = e_list.getElementsByTagName("c_pagew");//宽度
    					Element e_c_pagew = (Element) l_c_pagew.item(0);
    					Node n_pagew = e_c_pagew.getFirstChild();
    					c_cur_pagew = n_pagew.getNodeValue();
    					NodeList l_c_pageh = e_list.getElementsByTagName("c_pageh");//高度
    					Element e_c_pageh = (Element) l_c_pageh.item(0);
    					Node n_pageh = e_c_pageh.getFirstChild();
    					c_cur_pageh = n_pageh.getNodeValue();
    					NodeList l_c_sort = e_list.getElementsByTagName("c_sort");//排序
    					Element e_c_sort = (Element) l_c_sort.item(0);
    					Node n_sort = e_c_sort.getFirstChild();
    					c_cur_sort = n_sort.getNodeValue();
    					NodeList l_c_xl = e_list.getElementsByTagName("c_xl");//销量
    					Element e_c_xl = (Element) l_c_xl.item(0);
    					Node n_xl = e_c_xl.getFirstChild();
    					c_cur_xl = n_xl.getNodeValue();
    					
    					// The server sends "0" for an absent pic, title or isglid; these are
    					// stored as empty strings.
    					if(c_cur_pic.equalsIgnoreCase("0")){
    						c_cur_pic="";
    					}
    					if(c_cur_title.equalsIgnoreCase("0")){
    						c_cur_title="";
    					}
    					if(c_cur_isglid.equalsIgnoreCase("0")){
    						c_cur_isglid="";
    					}
    					// The paid marker shows only when the price is non-zero and the app-wide
    					// c_cur_jf_iszzfw flag is not "0".
    					String c_cur_flag="0";
    					if(!c_cur_price.equalsIgnoreCase("0")&&!((pubapplication)getApplication()).c_cur_jf_iszzfw.equalsIgnoreCase("0")){
    						c_cur_flag="1";
    					}
    					// The id also fills the pic4 slot and the type fills pic5; page width and
    					// height go into sdate and edate, sort and sales into pic6 and pic7, and
    					// the flag into isfs, which getView reads for the marker.
    					ptadapter.addTPPTMBListView(1, "", c_cur_id, c_cur_isglid, c_cur_type, c_cur_title, c_cur_ptnum, c_cur_pic, "", c_cur_flag, "0", c_cur_pagew, c_cur_pageh, "", c_cur_price, c_cur_id, c_cur_type, c_cur_sort, c_cur_xl);
    				}
    				//适配器通知数据改变  
    				try{
    					ptadapter.notifyDataSetChanged();
    				}catch(Exception e){
    				}
    			}
    		}
    		return true;
		}catch(Exception e){
    		return false;
    	}
	}
	
	// 读取动画模板列表
	private String readwebztptmblist(int i_num,String c_lb,String c_type){
		// Posts a signed request for the template list and fills the grid from the JSON answer.
		// The signature is the lowercase MD5 of the action name, category, type, count, the date
		// from GetNowDate(1) and the app tag, so the server must build the same string. Returns
		// the raw response, or "" on the HTTP 400 marker or any exception.
		try{
			String c_sign = MD5.lowMD5("get_ptmb_list"+c_lb+c_type+i_num+((pubapplication)getApplication()).GetNowDate(1)+"a"+getResources().getString(R.string.name_lm));
			Map params = new HashMap<String, String>();
			params.put("c_lb", c_lb);
			params.put("c_type", c_type);
			params.put("c_user", ((pubapplication)getApplication()).c_pub_cur_user);
			params.put("c_num", ""+i_num);
			params.put("c_sign", c_sign);
			params.put("c_app", "a"+getResources().getString(R.string.name_lm));
			String c_result = pubfunc.sendPostRequest(((pubapplication)getApplication()).c_cur_wby_domain+((pubapplication)getApplication()).c_read_zppt_url, params, "utf-8", 6);
			if(c_result.equalsIgnoreCase("http_error_400")){
				return "";
			}
			JSONObject object = new JSONObject(c_result);
			// Only a success value of "true" with non-empty data replaces the grid; otherwise the
			// grid is left unchanged and the response is still returned.
			if(object.optString("success","false").equalsIgnoreCase("true")){
				String c_data = object.optString("data",null);
				if(!TextUtils.isEmpty(c_data)){
					JSONArray array = new JSONArray(c_data);
					setmodeGridView(c_pub_dm.density,array.length());
					ptadapter.clean();
					for(int i=0;i<array.length();i++){
						JSONObject item = array.getJSONObject(i);
						String c_pt_id = item.optString("pt_id","");
						String c_pt_mbname = item.optString("pt_mbname","");
						String c_pt_type = item.optString("pt_type","");
						String c_pt_title = item.optString("pt_title","");
						String c_pt_num = item.optString("pt_num","");
						String c_pt_width = item.optString("pt_width","");
						String c_pt_height = item.optString("pt_height","");
						String c_pt_png = item.optString("pt_png","");
						// pt_pic is the thumbnail fallback when pt_png is missing or empty.
						if(c_pt_png.length()==0){
							c_pt_png = item.optString("pt_pic","");
						}
						String c_pt_flag = item.optString("pt_flag","0");
						String c_pt_url = item.optString("pt_url","");
						// When c_cur_jf_iszzfw is "0" no template is marked paid.
						if(((pubapplication)getApplication()).c_cur_jf_iszzfw.equalsIgnoreCase("0")){
							c_pt_flag="0";
						}
						// Here mbname takes the hlid slot, width and height take sdate and edate,
						// and the template link takes http.
						ptadapter.addTPPTMBListView(1, "", c_pt_id, c_pt_mbname, c_pt_type, c_pt_title, c_pt_num, c_pt_png, "", c_pt_flag, "0", c_pt_width, c_pt_height, c_pt_url, "0", "", "", "", "");
					}
					ptadapter.notifyDataSetChanged();
				}
			}
			return c_result;
		}catch(Exception e){
			return "";
		}
	}
	
	// 模板适配器
	public class TPPTAdapter extends BaseAdapter {
		private LayoutInflater mInflater_mb;
		private Context mContext_mb;
		TPPTAdapter.ViewHolder_mb list_mbholder = null;
		private Vector<ListViewModel> mModels_mb = new Vector<ListViewModel>();

		public final class ViewHolder_mb {
			public ImageView vh_pic;
			public ImageView vh_bigpic;
			public TextView vh_name;
			public FrameLayout vh_ftstb;
			public ImageView vh_tstb;
			public ImageView vh_selok;
		}

		public TPPTAdapter(Context context) {
			this.mInflater_mb = LayoutInflater.from(context);
			this.mContext_mb = context;
		}

		/**
		 * Appends one item without notifying the grid; callers call notifyDataSetChanged after a
		 * batch.
		 */
		public void addTPPTMBListView(int list_model_sort,String list_model_yyjf,String list_model_id, String list_model_hlid,
				String list_model_lb, String list_model_title, String list_model_count,
				String list_model_pic, String list_model_pic2,String list_model_isfs, 
				String list_model_istj,String list_model_sdate, String list_model_edate, String list_model_http,
				String list_model_price,String list_model_pic4, String list_model_pic5, String list_model_pic6, String list_model_pic7) {
			ListViewModel list_model = new ListViewModel();
			list_model.list_model_sort = list_model_sort;
			list_model.list_model_yyjf = list_model_yyjf;
			list_model.list_model_id = list_model_id;
			list_model.list_model_hlid = list_model_hlid;
			list_model.list_model_lb = list_model_lb;
			list_model.list_model_title = list_model_title;
			list_model.list_model_count = list_model_count;
			list_model.list_model_pic = list_model_pic;
			list_model.list_model_pic2 = list_model_pic2;
			list_model.list_model_isfs = list_model_isfs;
			list_model.list_model_istj = list_model_istj;
			list_model.list_model_sdate = list_model_sdate;
			list_model.list_model_edate = list_model_edate;
			list_model.list_model_http = list_model_http;
			list_model.list_model_price = list_model_price;
			list_model.list_model_pic4=list_model_pic4;
			list_model.list_model_pic5=list_model_pic5;
			list_model.list_model_pic6=list_model_pic6;
			list_model.list_model_pic7=list_model_pic7;
			mModels_mb.add(list_model);
		}

		public void clean() {
			mModels_mb.clear();
		}
		
		public void clear(int index) {
			mModels_mb.remove(index);
		}
		
		/**
		 * Sets pic2, which getView prefers over pic for the thumbnail.
		 */
		public void updatefmpic(int position, String c_picname) {
			ListViewModel model = mModels_mb.get(position);
			model.list_model_pic2 = c_picname;
		}

		@Override
		public int getCount() {
			return mModels_mb.size(); // 这个方法返回了ListModels集合的大小，这样Adapter就知道了他所要适配的数据的个数
		}

		@Override
		public Object getItem(int arg0) {
			// Positions at or above the count return null rather than throwing.
			if (arg0 >= getCount())
				return null;
			return mModels_mb.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		//切换模板
		public void readqiehuanmb(final String yyjf,final String isfs,final String lb,final String hlid,final String pic4,final String pic5,final String pic6,final String pic7,final String title,final String date1,final String date2,final String pic,final String pic2,final String price,final String istj){
			// 视频模板
			c_cur_ptmb_bgpic=pic;
			Message message = new Message();
			message.what = 9; //事件代码
			load_handler.sendMessage(message);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			list_mbholder = null;
			ListViewModel list_model = mModels_mb.get(position);
			if (list_model.list_model_sort == 1) {
				if (list_model.list_model_id.length() != 0) {
					if (convertView == null) {
						list_mbholder = new ViewHolder_mb();
						convertView = mInflater_mb.inflate(R.layout.listmainviewpt, null);
						list_mbholder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_pic);
						list_mbholder.vh_bigpic = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_bigpic);
						list_mbholder.vh_name = (TextView) convertView.findViewById(R.id.txt_listmainviewpt_name);
						list_mbholder.vh_ftstb = (FrameLayout) convertView.findViewById(R.id.fLay_listmainviewpt_tstb);
						list_mbholder.vh_tstb = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_tstb);
						list_mbholder.vh_selok = (ImageView) convertView.findViewById(R.id.img_listmainviewpt_ok);
						convertView.setTag(list_mbholder);
					} else {
						list_mbholder = (TPPTAdapter.ViewHolder_mb) convertView.getTag();
					}
					if(list_model.list_model_sort==1){
						list_mbholder.vh_name.setVisibility(View.GONE);
						// isfs "1" shows the paid marker on the thumbnail.
						if(list_model.list_model_isfs.equalsIgnoreCase("1")){
							list_mbholder.vh_ftstb.setVisibility(View.VISIBLE);
						}else{
							list_mbholder.vh_ftstb.setVisibility(View.GONE);
						}
						
						// The image tag remembers which URL a recycled view already shows, so
						// scrolling does not reload an unchanged thumbnail. pic2 wins over pic,
						// and a pic of two characters or fewer shows the placeholder.
						if(list_model.list_model_pic2.length()>0){
							if (!list_model.list_model_pic2.equals(list_mbholder.vh_bigpic.getTag())) {
								ImageManager2.from(CameraView.this).displayImage(list_mbholder.vh_bigpic, list_model.list_model_pic2, 0, 0, 0, 0, 0);
								list_mbholder.vh_bigpic.setTag(list_model.list_model_pic2);
							}
						}else{
							if (!list_model.list_model_pic.equals(list_mbholder.vh_bigpic.getTag())) {
								if(list_model.list_model_pic.length()>2){
									Glide.with(CameraView.this).load(list_model.list_model_pic).into(list_mbholder.vh_bigpic);
								}else{
									list_mbholder.vh_bigpic.setImageResource(R.drawable.thumb_tmp_1_1);
								}
								list_mbholder.vh_bigpic.setTag(list_model.list_model_pic);
							}
						}
						list_mbholder.vh_bigpic.setVisibility(View.VISIBLE);
						list_mbholder.vh_pic.setVisibility(View.GONE);
						
						// Only the selected position shows the check mark.
						if(c_tmp_ptmb_position==position){
							list_mbholder.vh_selok.setVisibility(View.VISIBLE);
						}else{
							list_mbholder.vh_selok.setVisibility(View.GONE);
						}
						
						// Either image view selects the template: the position is stored for the
						// check mark, the template is applied and the grid redraws.
						list_mbholder.vh_pic.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								c_tmp_ptmb_position=position;
								readqiehuanmb(list_model.list_model_yyjf,list_model.list_model_isfs,list_model.list_model_lb,list_model.list_model_hlid,list_model.list_model_pic4,list_model.list_model_pic5,list_model.list_model_pic6,list_model.list_model_pic7,list_model.list_model_title,list_model.list_model_sdate,list_model.list_model_edate,list_model.list_model_pic,list_model.list_model_pic2,list_model.list_model_price,list_model.list_model_istj);
								ptadapter.notifyDataSetChanged();
							}
						});
						list_mbholder.vh_bigpic.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								c_tmp_ptmb_position=position;
								readqiehuanmb(list_model.list_model_yyjf,list_model.list_model_isfs,list_model.list_model_lb,list_model.list_model_hlid,list_model.list_model_pic4,list_model.list_model_pic5,list_model.list_model_pic6,list_model.list_model_pic7,list_model.list_model_title,list_model.list_model_sdate,list_model.list_model_edate,list_model.list_model_pic,list_model.list_model_pic2,list_model.list_model_price,list_model.list_model_istj);
								ptadapter.notifyDataSetChanged();
							}
						});
					}
				}
			}
			return convertView;
		}
	}
	
	// 网页动画模板选择回调
	private class JsDHInterface {
		private Context dhContext;
		public JsDHInterface(Context context) {
			dhContext = context;
		}
		@JavascriptInterface
		@SuppressLint("JavascriptInterface")
		public void readwebdhdata(String c_json) {
			if(c_json.length()>0){
				try {
					JSONObject object = new JSONObject(c_json);
					c_cur_ptmb_mbid=object.optString("pt_mbname","");
					c_cur_ptmb_type=object.optString("pt_type","");
					c_cur_ptmb_width=object.optString("pt_width","540");
					c_cur_ptmb_height=object.optString("pt_height","960");
					c_cur_ptmb_bgpic=object.optString("pt_pic","");
					c_cur_ptmb_falg=object.optString("pt_flag","0");
					c_tmp_dh_scale=object.optString("pt_scale","1");
					if(!c_tmp_dh_scale.equalsIgnoreCase("0")){
						c_cur_ptmb_width=String.valueOf(Float.valueOf(c_cur_ptmb_width).floatValue()*Float.valueOf(c_tmp_dh_scale).floatValue());
						c_cur_ptmb_height=String.valueOf(Float.valueOf(c_cur_ptmb_height).floatValue()*Float.valueOf(c_tmp_dh_scale).floatValue());
					}
					// When c_cur_jf_iszzfw is "0" the template is never marked paid.
					if(((pubapplication)getApplication()).c_cur_jf_iszzfw.equalsIgnoreCase("0")){
						c_cur_ptmb_falg="0";
					}
					// 视频模板
					Message message = new Message();
					message.what = 9; //事件代码
					load_handler.sendMessage(message);
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Opens the map picker at the app's last known coordinates, sending 0 for empty values; the
	 * result arrives under RETURN_MAP_DW_CODE.
	 */
	private void readmaploclist() {
		String c_tmp_c_lat = "";
		String c_tmp_c_lng = "";

		c_tmp_c_lat = ((pubapplication) getApplication()).c_pub_cur_lat;
		c_tmp_c_lng = ((pubapplication) getApplication()).c_pub_cur_lng;

		if (c_tmp_c_lat.length() <= 0) {
			c_tmp_c_lat = "0";
		}
		if (c_tmp_c_lng.length() <= 0) {
			c_tmp_c_lng = "0";
		}

		Intent intent = new Intent();
		intent.setClass(CameraView.this, maploclist.class);
		Bundle bundle = new Bundle();
		bundle.putString("c_areano", "");
		bundle.putString("c_areaname", "");
		bundle.putString("c_keyname", "");
		bundle.putDouble("c_lat", Float.parseFloat(c_tmp_c_lat));
		bundle.putDouble("c_lng", Float.parseFloat(c_tmp_c_lng));
		bundle.putInt("c_fs", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent, RETURN_MAP_DW_CODE);
	}
	
	//创建子view
	private View addSingleView(final Bitmap bm,final int tmp_lx) {
		final View layout = View.inflate(CameraView.this, R.layout.singletouchview, null);
		layout.setLayoutParams(m_lp);
		final SingleTouchView ivSingle = (SingleTouchView) layout.findViewById(R.id.SingleTouchView_a);
		if (null != bm) {
			ivSingle.setImageBitamp(bm);
		}
		ivSingle.setPicType(tmp_lx);
		if(tmp_lx!=4){
			ivSingle.setControlDrawable(ContextCompat.getDrawable(this, R.drawable.st_zoom_icon));
			ivSingle.setImageDegree(0, false, true);
		}
		ivSingle.setFrameColor(0xffff0000);
		// Added to singleList so startPicRecord can lock it; it stays there even after it is
		// deleted.
		singleList.add(ivSingle);
		// Stickers are measured against half the screen size.
		ivSingle.setOnMeasure(c_pub_dm.widthPixels/2, c_pub_dm.heightPixels/2);
		// 单击边框，获取焦点
		ivSingle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on a locked sticker unlocks it for editing.
				if (!ivSingle.isEditable()) {
					ivSingle.setEditable(true);
					return;
				}
			}
		});

		// 长按不处理
		ivSingle.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				return false;
			}
		});

		// 控制图标的点击事件
		ivSingle.setOnViewClick(new SingleTouchView.onViewClick() {

			@Override
			public void onClick(float x, float y, int action) {
				// Releasing on the control icon asks to delete. Delete only hides the view; for a
				// type 2 sticker it also clears c_cur_gif_pic, so no GIF is added to the next
				// video.
				if (action == MotionEvent.ACTION_UP) { // 当手指松开时，开启图标的点击事件
					new AlertDialog.Builder(CameraView.this)
							.setTitle("删除图片")
							.setMessage("是否确认要删除该图片？")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									ivSingle.setVisibility(View.GONE);
									if(tmp_lx==2){
										c_cur_gif_pic="";
									}
								}
							}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
								}
							}).create().show();
				}
			}
		});
		// The first sticker triggers a single background pre-render of the preview layer.
		if(!c_cur_istmpbit){
			c_cur_istmpbit=true;
			tmpbitsj();
		}
		return layout;
	}

	/**
	 * Burns the overlays into a capture: tp 1 takes the captured photo, tp 2 the recorded clip
	 * path. Both render the sticker layer and the date box layer at preview size. While the
	 * preview size is still 0 it only shows a toast.
	 */
	private void vediojiaimg(int tp, String tp_spurl, Bitmap photo) {
		if (this.i_fd_width > 0 && i_fd_height > 0) {
			// A missing recorded size falls back to the preview size so the scaling steps have a
			// target.
			if(i_jt_width==0){
				i_jt_width=i_fd_width;
			}
			if(i_jt_height==0){
				i_jt_height=i_fd_height;
			}
			if(tp==1){
				//拍照增加水印
				if(tmp_pic_outname.length()>0){
					File file_a = new File(tmp_pic_outname);
					if (file_a.exists()){
						file_a.delete();
					}
				}
				tmp_pic_outname = ((pubapplication)getApplication()).PIC_TEMP_MYPATH + ((pubapplication)getApplication()).c_pub_cur_user + "_cv" + System.currentTimeMillis() + ".png";
				int width=photo.getWidth();
				int height=photo.getHeight();
				// When the photo is exactly preview size the layers are used as rendered.
				if(this.i_fd_width==width&&i_fd_height==height){
					tmp_pic_bitmap=((pubapplication)getApplication()).convertViewToBitmap(mJCameraView.flay_jcameraview_preview,i_fd_width,i_fd_height,1);
					tmp_time_bitmap=((pubapplication)getApplication()).convertViewToBitmap(rlay_cameraview_datatime,i_fd_width,i_fd_height,1);
				}else{
					//先剪裁
					double fbl_w=Float.valueOf(width)/Float.valueOf(i_fd_width);
					double fbl_h=Float.valueOf(height)/Float.valueOf(i_fd_height);
					int jq_w=0;
					int jq_h=0;
					if(fbl_w>fbl_h){
						jq_w=(int)(Float.valueOf(i_fd_width).floatValue()*fbl_h);
						jq_h=(int)(Float.valueOf(i_fd_height).floatValue()*fbl_h);
					}else{
						jq_w=(int)(Float.valueOf(i_fd_width).floatValue()*fbl_w);
						jq_h=(int)(Float.valueOf(i_fd_height).floatValue()*fbl_w);
					}
					int lx = (photo.getWidth() - jq_w) / 2;
					int ty = (photo.getHeight() - jq_h) / 2;
					
					tmp_pic_bitmap=((pubapplication)getApplication()).PicdecodeFile_4(((pubapplication)getApplication()).convertViewToBitmap(mJCameraView.flay_jcameraview_preview,i_fd_width,i_fd_height,1), jq_w,jq_h);
					tmp_time_bitmap=((pubapplication)getApplication()).PicdecodeFile_4(((pubapplication)getApplication()).convertViewToBitmap(rlay_cameraview_datatime,i_fd_width,i_fd_height,1), jq_w,jq_h);
					// Cutting lx and ty from both sides keeps the crop centered.
					photo = Bitmap.createBitmap(photo, lx, ty,photo.getWidth() - lx - lx , photo.getHeight() - ty - ty);
				}
				// The sticker layer is merged first and the date box layer on top, and the result
				// is written as a PNG at quality 100.
				if(tmp_time_bitmap!=null){
					photo=((pubapplication)getApplication()).mergeBitmap(photo,tmp_pic_bitmap,0, 0);
					((pubapplication)getApplication()).Bitmaptofile_png(((pubapplication)getApplication()).mergeBitmap(photo,tmp_time_bitmap,0, 0), tmp_pic_outname,100);
				}else{
					((pubapplication)getApplication()).Bitmaptofile_png(((pubapplication)getApplication()).mergeBitmap(photo,tmp_pic_bitmap,0, 0), tmp_pic_outname,100);
				}
				// The working photo bitmap is recycled once the PNG is written.
				if (photo != null && !photo.isRecycled()) {
					photo.recycle();
					System.gc();
				}
				
				// The gallery copy gets its own time-based name; the temporary PNG keeps its name.
				String c_file_outname= ((pubapplication)getApplication()).c_pub_cur_user + "_cv" + System.currentTimeMillis() + ".png";
				String dir = "";
				String str_jg = "图片保存成功，已保存到相册中";
				// Android 10 and later copy into the shared Pictures collection; older versions
				// copy into DCIM/Camera, or DCIM itself when that folder is absent. A successful
				// copy is followed by a media scan broadcast, and the dialog reports success or
				// failure.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
					//Android10及以上版本
					Uri tmp_freeuri=((pubapplication)getApplication()).copyFileToPubStore(CameraView.this,tmp_pic_outname,c_file_outname,Environment.DIRECTORY_PICTURES);
					if (tmp_freeuri != null) {
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						intent.setData(tmp_freeuri);
						sendBroadcast(intent);
					}else{
						str_jg = "图片保存失败。请关闭App重新打开再去操作试试";
					}
				} else {
					if (!new File(((pubapplication)getApplication()).PUB_DCIM_PATH + "Camera" + File.separator).exists()) {
						dir = ((pubapplication)getApplication()).PUB_DCIM_PATH;
					} else {
						dir = ((pubapplication)getApplication()).PUB_DCIM_PATH + "Camera" + File.separator;
					}
					boolean istrue= ((pubapplication)getApplication()).copyFile(tmp_pic_outname, dir + c_file_outname);
					if(istrue){
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						intent.setData(Uri.fromFile(new File(dir + c_file_outname)));
						sendBroadcast(intent);
					}else{
						str_jg = "图片保存失败。请关闭App重新打开再去操作试试";
					}
				}
				((pubapplication)getApplication()).showpubDialog(CameraView.this, getResources().getString(R.string.hint_title), str_jg);
			}else{
				// Video: the overlay layers become one PNG at the recorded size, which FFmpeg lays
				// over the clip.
				if(tmp_pic_outname.length()>0){
					File file_a = new File(tmp_pic_outname);
					if (file_a.exists()){
						file_a.delete();
					}
				}
				// Shows the preview size next to the recorded size.
				txt_cameraview_hint.setText(i_fd_width+" x "+i_fd_height+" = "+i_jt_width+" x "+i_jt_height);
				tmp_pic_outname = ((pubapplication)getApplication()).PIC_TEMP_MYPATH + ((pubapplication)getApplication()).c_pub_cur_user + "_cv" + System.currentTimeMillis() + ".png";
				// The GIF preview is hidden while the layers are rendered, so it is left out of
				// the overlay PNG; GIF templates show it again afterwards.
				mJCameraView.setImgGIFShow(View.GONE);
				// Layers are scaled from preview size to recorded size when the two differ, for
				// example 720x1280 to 1080x1920.
				if(this.i_fd_width==i_jt_width&&i_fd_height==i_jt_height){
					tmp_pic_bitmap=((pubapplication)getApplication()).convertViewToBitmap(mJCameraView.flay_jcameraview_preview,i_fd_width,i_fd_height,1);
					tmp_time_bitmap=((pubapplication)getApplication()).convertViewToBitmap(rlay_cameraview_datatime,i_fd_width,i_fd_height,1);
				}else{
					tmp_pic_bitmap=((pubapplication)getApplication()).PicdecodeFile_4(((pubapplication)getApplication()).convertViewToBitmap(mJCameraView.flay_jcameraview_preview,i_fd_width,i_fd_height,1), i_jt_width,i_jt_height);
					tmp_time_bitmap=((pubapplication)getApplication()).PicdecodeFile_4(((pubapplication)getApplication()).convertViewToBitmap(rlay_cameraview_datatime,i_fd_width,i_fd_height,1), i_jt_width,i_jt_height);
				}
				if(tmp_time_bitmap!=null){
					Bitmap tmp_bitmap=((pubapplication)getApplication()).mergeBitmap(tmp_pic_bitmap,tmp_time_bitmap,0, 0);
					((pubapplication)getApplication()).Bitmaptofile_png(tmp_bitmap, tmp_pic_outname,100);
				}else{
					((pubapplication)getApplication()).Bitmaptofile_png(tmp_pic_bitmap, tmp_pic_outname,100);
				}
				
				String c_cur_gifsy = "";
				String c_cur_gifsyt = "";
				String tmpstr = "";
				if (c_cur_ptmb_bgpic.lastIndexOf(".") > 0) {
					tmpstr = c_cur_ptmb_bgpic.substring(c_cur_ptmb_bgpic.lastIndexOf("."));
				}
				tmpstr = tmpstr.toLowerCase();
				if (tmpstr.equalsIgnoreCase(".gif")) { // gif时判断GIF图片是否下载了
					// A downloaded GIF is scaled to the video height and centered horizontally.
					// Example: video 1080x1920, template 540x960: scale 2.0, GIF width 1080, x
					// offset 0; a 720-wide template would give 1440 and an x offset of -180.
					if(c_cur_gif_pic.length()>0){
						c_cur_gif_scale = Float.valueOf(i_jt_height)/ Float.valueOf(c_cur_ptmb_height);
						int c_tmp_gif_w=(int)(Float.valueOf(c_cur_ptmb_width).floatValue() * c_cur_gif_scale);
						int c_tmp_gif_w2=(i_jt_width-c_tmp_gif_w)/2;
						// -ignore_loop 0 makes FFmpeg keep looping the GIF input.
						c_cur_gifsy = " -ignore_loop 0 -i "+ c_cur_gif_pic;
						if (c_cur_gif_scale > 0) {
							// The clip is labelled [aa] and the scaled GIF [bb], then the GIF is
							// overlaid at the computed x and y 0. The trailing comma feeds that
							// result into the PNG overlay.
							c_cur_gifsyt = "[0:0]scale=iw:ih[aa];[1:0]scale=iw*"+ c_cur_gif_scale+ ":ih*"+ c_cur_gif_scale+ "[bb];[aa][bb]";
						}
						c_cur_gifsyt += "overlay=" + c_tmp_gif_w2 + ":" + 0+":1,";
					}
					mJCameraView.setImgGIFShow(View.VISIBLE);
				}
				if (tp_spurl.length() > 0 && tmp_pic_outname.length()>0) {
					if(tmp_sp_outname.length()>0){
						File file_b = new File(tmp_sp_outname);
						if (file_b.exists()){
							file_b.delete();
						}
					}
					// The output name combines the user and the current time.
					tmp_sp_outname = ((pubapplication)getApplication()).c_pub_cur_user + "video_" + System.currentTimeMillis() + ".mp4";
					// Inputs are the clip, then the optional GIF, then the overlay PNG. The final
					// overlay=x=0:y=0 lays the PNG over the whole frame at 25 fps, 5000k bitrate
					// and CRF 2; without a GIF it takes the clip and the PNG directly.
					String tmp_ffmpeg = "-y -i "+tp_spurl + c_cur_gifsy + " -i " + tmp_pic_outname + " -crf 2 -r 25" + " -b:v 5000k -filter_complex "+c_cur_gifsyt+"overlay=x=0:y=0 "+((pubapplication)getApplication()).VIDEO_TEMP_MYPATH+tmp_sp_outname;
					// The command is split on single spaces, so paths and filter text must contain
					// no spaces.
					String[] cmd = tmp_ffmpeg.split(" ");
					if (cmd.length != 0) {
						// Mode 1 lets the completion callback close the progress dialog.
						execFFmpegBinary(cmd, ((pubapplication)getApplication()).VIDEO_TEMP_MYPATH, tmp_sp_outname, tmp_sp_outname,1);
					}
				}else if(tp_spurl.length()>0){
					// With a clip but no overlay file, the raw clip is opened in the player.
					String mp4_path=tp_spurl.substring(0,tp_spurl.lastIndexOf("/"));
					String mp4_name=tp_spurl.substring(tp_spurl.lastIndexOf("/")+1);
					Intent intent_play = new Intent(CameraView.this,UserVedioPlay.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("c_go_sppath", mp4_path);
					mBundle.putString("c_go_spfile", mp4_name);
					mBundle.putString("c_go_sptype", "1");
					mBundle.putString("c_in_cjid", "");
					mBundle.putString("c_in_type","");
					mBundle.putString("c_in_title","");
					mBundle.putString("c_in_price", "0");
					mBundle.putBoolean("c_in_flag", true);
					mBundle.putInt("c_in_fs", 2);
					intent_play.putExtras(mBundle);
					startActivity(intent_play);
				}else{
					((pubapplication)getApplication()).showpubToast("视频处理失败！");
				}
			}
			// The sticker render is recycled after both paths, since each capture renders it
			// again.
			if(tmp_pic_bitmap != null&&!tmp_pic_bitmap.isRecycled()){
				tmp_pic_bitmap.recycle();
				tmp_pic_bitmap = null; 
				System.gc();
			}
		}else{
			((pubapplication)getApplication()).showpubToast("拍摄失败！尺寸为0");
		}
	}

	// 执行ffmpeg命令
	private void execFFmpegBinary(final String[] command,final String tmp_path,final String tmp_name,final String tmpNameCopy,final int tmp_num) {
		c_tmp_ffmpeg_num = tmp_num;
		// The first progress text goes through load_handler, like the later updates.
		Message message0 = new Message();
		message0.what= 30;
		Bundle bundle0 = new Bundle();
		bundle0.putString("msg_a", "正在处理视频，请不要关闭窗体或锁屏，请稍等...");
		message0.setData(bundle0);
		load_handler.sendMessage(message0);
		
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		FFmpegKit.executeAsync(command, new ExecuteCallback() {
			@Override
			public void apply(Session session) {
				ReturnCode returnCode = session.getReturnCode();
				if (ReturnCode.isSuccess(returnCode)) {
					progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.dismiss();
					
					// 视频处理成功 跳转到预览播放
					Intent intent_play = new Intent(CameraView.this,UserVedioPlay.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("c_go_sppath", tmp_path);
					mBundle.putString("c_go_spfile", tmp_name);
					mBundle.putString("c_go_sptype", "1");
					mBundle.putString("c_in_cjid", "");
					mBundle.putString("c_in_type","");
					mBundle.putString("c_in_title","");
					mBundle.putString("c_in_price", "0");
					mBundle.putBoolean("c_in_flag", true);
					mBundle.putInt("c_in_fs", 2);
					intent_play.putExtras(mBundle);
					startActivity(intent_play);
				}else{
					//视频处理失败
					Message message_c = new Message();
					message_c.what=10;
					Bundle bundle_c = new Bundle();
					bundle_c.putString("msg_b", "拍摄视频处理失败！");
					bundle_c.putString("msg_url", "");
					message_c.setData(bundle_c);
					load_handler.sendMessage(message_c);
				}
				if (tmp_num == 1) {
					progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.dismiss();
				}
			}
		}, new LogCallback() {
			@Override
			public void apply(Log log) {
				// Progress comes from FFmpeg log lines with time=HH:MM:SS.xx: "time=00:01:05.40
				// bitrate=..." gives 0 × 3600 + 1 × 60 + 5.40, cut to 65 seconds, shown against
				// i_sp_duration.
				if (log.getMessage().contains("time=") && log.getMessage().split("time=")[1].contains(":")) {
					String[] strtime = log.getMessage().split("time=")[1].split(":");
					String[] cur_second = strtime[2].split(" ");
					int progress = (int) (Integer.parseInt(strtime[0]) * 3600 + Integer.parseInt(strtime[1]) * 60 + Float.valueOf(cur_second[0]));
					Message message = new Message();
					message.what = 30;
					Bundle bundle = new Bundle();
					bundle.putString("msg_a","正在处理视频(总长"+ i_sp_duration + "秒,正在处理第" + progress + "秒)，请不要关闭窗体或锁屏，请稍等...");
					message.setData(bundle);
					load_handler.sendMessage(message);
				}
			}
		}, new StatisticsCallback() {
			@Override
			public void apply(Statistics statistics) {

			}
		});
	}
		
	//调字体接口
	private boolean webfontsdatatoxml(){
		// Fills the font list from the font XML cached on the application, fetching it first if
		// the cache is empty. Only entries with c_flag and c_ztly both "1" are listed, each as
		// downloaded (state 2) if its c_fonts file exists in VIDEO_TEMP_MYPATH, else state 1.
		// Returns true once a font is added, even if a later entry fails to parse.
		if(((pubapplication)getApplication()).c_cur_tmp_fontsxml.length()==0){
			((pubapplication)getApplication()).c_cur_tmp_fontsxml=((pubapplication)getApplication()).readwebfontsdata();
		}
		boolean b_istrue=false;
		if(((pubapplication)getApplication()).c_cur_tmp_fontsxml.length() > 0){
			try{
				// 解析读取到的xml信息
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				ByteArrayInputStream is = new ByteArrayInputStream(((pubapplication)getApplication()).c_cur_tmp_fontsxml.getBytes());
				Element root = builder.parse(is).getDocumentElement();
				NodeList l_data_count = root.getElementsByTagName("date_count");
				Element e_data_count = (Element) l_data_count.item(0);
				Node n_data_count = e_data_count.getFirstChild();
				String c_date_count = n_data_count.getNodeValue();
				String c_cur_id;
				String c_cur_title;
				String c_cur_flag;
				String c_cur_pic;
				String c_cur_fonts;
				String c_cur_ztly;
				String c_cur_lykey;
				if(c_date_count.equalsIgnoreCase("0")){
					b_istrue=false;
				}else{
					NodeList nl_lists = root.getElementsByTagName("lists");
	    			if (nl_lists.getLength() > 0) {
	    				for (int i = 0; i < nl_lists.getLength(); i++) {
	    					Element e_list = (Element) nl_lists.item(i);
	    					NodeList l_c_flag = e_list.getElementsByTagName("c_flag");
	    					Element e_c_flag = (Element) l_c_flag.item(0);
	    					Node n_flag = e_c_flag.getFirstChild();
	    					c_cur_flag = n_flag.getNodeValue();
	    					
	    					if(c_cur_flag.equalsIgnoreCase("1")){
		    					NodeList l_c_id = e_list.getElementsByTagName("c_id");
		    					Element e_c_id = (Element) l_c_id.item(0);
		    					Node n_id = e_c_id.getFirstChild();
		    					c_cur_id = n_id.getNodeValue();
		    					
	    						NodeList l_c_title = e_list.getElementsByTagName("c_title");
		    					Element e_c_title = (Element) l_c_title.item(0);
		    					Node n_title = e_c_title.getFirstChild();
		    					c_cur_title = n_title.getNodeValue();
		    					
		    					NodeList l_c_pic = e_list.getElementsByTagName("c_pic");
		    					Element e_c_pic = (Element) l_c_pic.item(0);
		    					Node n_pic = e_c_pic.getFirstChild();
		    					c_cur_pic = n_pic.getNodeValue();
		    					
		    					NodeList l_c_fonts = e_list.getElementsByTagName("c_fonts");
		    					Element e_c_fonts = (Element) l_c_fonts.item(0);
		    					Node n_fonts = e_c_fonts.getFirstChild();
		    					c_cur_fonts = n_fonts.getNodeValue();
		    					
		    					NodeList l_c_lykey = e_list.getElementsByTagName("c_lykey");
		    					Element e_c_lykey = (Element) l_c_lykey.item(0);
		    					Node n_lykey = e_c_lykey.getFirstChild();
		    					c_cur_lykey = n_lykey.getNodeValue();
		    					
		    					NodeList l_c_ztly = e_list.getElementsByTagName("c_ztly");
		    					Element e_c_ztly = (Element) l_c_ztly.item(0);
		    					Node n_ztly = e_c_ztly.getFirstChild();
		    					c_cur_ztly = n_ztly.getNodeValue();
		    					 if(c_cur_ztly.equalsIgnoreCase("1")){
		    						String tmp_font_title="";
		    						int i_state=1;
		    						if(new File(((pubapplication)getApplication()).VIDEO_TEMP_MYPATH + c_cur_fonts).exists()){
		    							tmp_font_title=c_cur_title+"　(已下载)";
		    							i_state=2;
		    						}else{
		    							tmp_font_title=c_cur_title+"　(未下载)";
		    							i_state=1;
		    						}
		    						// The font file name travels in the date slot and the download
		    						// state in the desc slot.
		    						adapter_fonts.addFontsListView(c_cur_id, c_cur_pic, tmp_font_title, c_cur_ztly, c_cur_fonts, i_state);
		    						b_istrue=true;
		    					}
	    					}
	    				}
	    			}
				}
			}catch(Exception e){
			}
		}else{
			// 弹出提示
			((pubapplication)getApplication()).showpubToast("网络错误，无法加载字体数据！稍后再试。");
		}
		return b_istrue;
	}
	
	//字体列表
	class CVFontsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ViewHolder list_holder = null;
		private Vector<ListViewModel> mModels = new Vector<ListViewModel>();
		
		private final class ViewHolder {
			public TextView vh_yh;
			public ImageView vh_pic;
			public ImageView vh_xh;
			public Button vh_btn;
			public LinearLayout vh_lay; // 布局
		}

		private CVFontsAdapter(Context context,ListView list_fonts) {
			mInflater = LayoutInflater.from(context);
		}
		
		private void addFontsListView(String list_model_id,
				String list_model_pic,String list_model_title,
				String list_model_isfs,String list_model_date,
				int list_model_desc) {
			ListViewModel list_model = new ListViewModel();
			list_model.list_model_id = list_model_id;
			list_model.list_model_pic = list_model_pic;
			list_model.list_model_title = list_model_title;
			list_model.list_model_isfs = list_model_isfs;
			list_model.list_model_date = list_model_date;
			list_model.list_model_desc = list_model_desc;
			list_model.list_model_isms = 0;
			mModels.add(list_model);
		}
		
		private void clean() {
			mModels.clear();
		}
		private void clear(int index) {
			mModels.remove(index);
		}
		@Override
		public int getCount() {
			return mModels.size();
		}
		@Override
		public Object getItem(int arg0) {
			if (arg0 >= getCount())
				return null;
			return mModels.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			list_holder = null;
			final ListViewModel list_model = mModels.get(position);
			if (list_model.list_model_id.length() != 0) {
				if (convertView == null) {
					list_holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.city_list_item_7,null);
					list_holder.vh_yh = (TextView) convertView.findViewById(R.id.img_listitem7_yh);
					list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listitem7_logo);
					list_holder.vh_xh = (ImageView) convertView.findViewById(R.id.img_listitem7_arrow);
					list_holder.vh_btn = (Button) convertView.findViewById(R.id.btn_listitem7_arrow);
					list_holder.vh_lay = (LinearLayout) convertView.findViewById(R.id.lay_listitem7);
					
					convertView.setTag(list_holder);
				} else {
					list_holder = (ViewHolder) convertView.getTag();
				}
				list_holder.vh_yh.setText(list_model.list_model_id + ".");
				Glide.with(CameraView.this).load(list_model.list_model_pic).into(list_holder.vh_pic);
				// The selected radio shows only while a font key is set.
				if (list_model.list_model_isms == 1) {
					if(cur_hl_txt_fontkey.length()>0){
						list_holder.vh_xh.setImageResource(R.drawable.radiobutton_on);
					}else{
						list_holder.vh_xh.setImageResource(R.drawable.radiobutton_off);
					}
				} else {
					list_holder.vh_xh.setImageResource(R.drawable.radiobutton_off);
				}
				// 操作显示状况
				if (list_model.list_model_desc == 1) {
					list_holder.vh_xh.setVisibility(View.GONE);
					list_holder.vh_btn.setVisibility(View.VISIBLE);
				} else {
					list_holder.vh_xh.setVisibility(View.VISIBLE);
					list_holder.vh_btn.setVisibility(View.GONE);
				}
				// Tapping a row that is not downloaded asks to download it through ttf_updatedown.
				// Tapping a downloaded row clears every selection, stores its file name in
				// cur_hl_txt_fontkey and marks it.
				list_holder.vh_lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (list_model.list_model_desc == 1) {
							((pubapplication)getApplication()).ttf_updatedown(CameraView.this,"该字体还没有下载，是否确认下载该字体？",list_model.list_model_date,3);
						} else {
							for(int i=0;i<mModels.size();i++){
								ListViewModel list_model = mModels.get(i);
								list_model.list_model_isms=0;
							}
							cur_hl_txt_fontkey=list_model.list_model_date;
							list_model.list_model_isms=1;
							adapter_fonts.notifyDataSetChanged();
						}
					}
				});
				
				list_holder.vh_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((pubapplication)getApplication()).ttf_updatedown(CameraView.this,"该字体还没有下载，是否确认下载该字体？",list_model.list_model_date,3);
					}
				});
			}
			return convertView;
		}
	}
	
	// 预先生成一次预览截图
	private void tmpbitsj() {
		load_Thread(4,0,"","");
	}
	
	// 后台线程加载数据
	private void load_Thread(final int tmp_lb,final int tmp_show_load,final String tmp_spurl,final String tmp_page) {
		if(tmp_show_load==1){
			closeloadshowpar(true);
		}
		new Thread(new Runnable() { // 开启线程
			public void run() {
				// The worker gets its own Looper; calling quitSafely before loop() makes loop()
				// return once any messages already due are handled, which ends the thread.
				Looper.prepare();
				Message message = new Message();
				message.what = tmp_lb;
				Bundle bundle = new Bundle();
				switch (tmp_lb) {
					case 1: {
						// 读取海报
						cur_tmp_returnxml = ((pubapplication)getApplication()).readwebhlqjdata("46",((pubapplication)getApplication()).c_pub_cur_user,"","8","0","","","","","1","-2","","20",tmp_page,"1","");
						// An empty answer is fetched once more.
						if(cur_tmp_returnxml.length()<1){
							cur_tmp_returnxml = ((pubapplication)getApplication()).readwebhlqjdata("46",((pubapplication)getApplication()).c_pub_cur_user,"","8","0","","","","","1","-2","","20",tmp_page,"1","");
						}
						bundle.putString("msg_a", cur_tmp_returnxml); // 读取内容
						message.setData(bundle);
					}
					break;
					case 4: {
						// 预先生成一次预览截图
						((pubapplication)getApplication()).convertViewToBitmap(mJCameraView.flay_jcameraview_preview,1,1,1);
					}
					break;
					case 5: {
						//保存视频到手机
						boolean istrue = false;
						String c_tmp_file_outname= "video_" + System.currentTimeMillis() + ".mp4";
						// Case 5: Android 10 and later copy into the shared Movies collection,
						// older versions into DCIM with a MediaStore insert and a media scan;
						// msg_b carries whether the copy worked.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
							//Android10及以上版本
							Uri tmp_freeuri=((pubapplication)getApplication()).copyFileToPubStore(CameraView.this, tmp_spurl, c_tmp_file_outname, Environment.DIRECTORY_MOVIES);
							if (tmp_freeuri != null) {
								Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								intent.setData(tmp_freeuri);
								sendBroadcast(intent);
								istrue = true;
							}
						} else {
							istrue= ((pubapplication)getApplication()).copyFile(tmp_spurl, ((pubapplication)getApplication()).PUB_DCIM_PATH + c_tmp_file_outname);
							if(istrue){
								ContentResolver localContentResolver = getContentResolver();
								try {
									MediaStore.Images.Media.insertImage(localContentResolver,((pubapplication)getApplication()).PUB_DCIM_PATH,c_tmp_file_outname,null);
								} catch (FileNotFoundException e) {
								}
								Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								intent.setData(Uri.fromFile(new File(((pubapplication)getApplication()).PUB_DCIM_PATH + c_tmp_file_outname)));
								sendBroadcast(intent);
							}
						}
						bundle.putBoolean("msg_b", istrue);
						message.setData(bundle);
					}
					break;
				}
				load_handler.sendMessage(message);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();
	}
	
	// 执行结果通知的handle
	@SuppressLint("HandlerLeak")
	private Handler load_handler = new Handler() {
		// 接收message信息并处理
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) { // 获取消息
				case 1:{// 读取海报
					String c_return_xml = msg.getData()
							.getString("msg_a");
					readhlqjlistview(c_return_xml,"20");
				}
				break;
				case 2:{
					// The JSON list request runs here, on the handler's thread.
					readwebztptmblist(2,"2","");
				}
				break;
				case 5: { 
					closeloadshowpar(false);
				}
				break;
				case 9:{
					String tmpstr = "";
					if(c_cur_ptmb_bgpic.lastIndexOf(".") > 0){
						tmpstr = c_cur_ptmb_bgpic.substring(c_cur_ptmb_bgpic
								.lastIndexOf("."));
					}
					tmpstr = tmpstr.toLowerCase();
					//GIF动画判断
					if(tmpstr.equalsIgnoreCase(".gif")){
						try{
							c_cur_gif_pic = ((pubapplication)getApplication()).getImageURI(c_cur_ptmb_bgpic, ""); //图片是否下载
							if(c_cur_gif_pic.length()>0){
								mJCameraView.setImgGIFPhoto(c_cur_gif_pic);
							}else{
								((pubapplication)getApplication()).showpubToast("GIF动画加载失败！");
							}
						}catch (Exception e) {
							c_cur_gif_pic="";
							((pubapplication)getApplication()).showpubToast("GIF动画加载失败！"+e.getMessage().toString());
						}
					}else{
						Bitmap bitmap = ((pubapplication)getApplication()).GetLocalOrNetBitmap(c_cur_ptmb_bgpic);
						mJCameraView.setImgQJPhoto(bitmap);
					}
				}
				break;
				case 10:{
					// A msg_b string marks a failure notice; without one, the c_cur_ptmb_pic image
					// is added as a type 2 sticker.
					if (msg.getData().getString("msg_b") != null) {// 视频处理失败
						((pubapplication)getApplication()).showpubToast(msg.getData().getString("msg_b"));
						break;
					}
					Bitmap bitmap = ((pubapplication)getApplication()).GetLocalOrNetBitmap(c_cur_ptmb_pic);
					mJCameraView.flay_jcameraview_preview.addView(addSingleView(bitmap,2));
				}
				break;
				case 30:{
					String c_return_xml = msg.getData().getString("msg_a");
					// The dialog keeps showing; only its message text changes.
					if(progressDialog!=null){
						progressDialog.setMessage(c_return_xml);
					}
				}
				break;
			}
		}
	};
	
	// 显示或隐藏加载层
	private void closeloadshowpar(final boolean b){
		// Showing is immediate, while hiding waits one second.
		if(b){
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}else{
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);//自动隐藏
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case CAMERA_REQUEST_CODE_A: {
				// Only the first result is checked; for the storage request that is
				// WRITE_EXTERNAL_STORAGE.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					c_cur_ispzqx = true;
					if(!c_cur_islyqx){
						final Dialog dialog = new AlertDialog.Builder(CameraView.this).setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.qx_record2_title)).setMessage(getResources().getString(R.string.qx_record2_message))
								.setPositiveButton(getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										String[] permissions = {
												Manifest.permission.RECORD_AUDIO};
										ActivityCompat.requestPermissions(CameraView.this,permissions, RECORD_REQUEST_CODE_B);
									}
								}).setNegativeButton(getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).create();// 创建按钮
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
					}else{
						jumpcamerset();
					}
				} else {
					c_cur_ispzqx = false;
					((pubapplication) getApplication()).showpubDialog(CameraView.this, "提示", "对不起，没有拍照权限是无法进行录像功能。");
				}
			}
			break;
			case RECORD_REQUEST_CODE_B: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					c_cur_islyqx = true;
					jumpcamerset();
				} else {
					c_cur_islyqx = false;
					((pubapplication) getApplication()).showpubDialog(CameraView.this, "提示", "对不起，没有麦克风权限是无法进行录像功能。");
				}
			}
			break;
			case PERMISSION_WRITE_CODE_C: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					c_cur_ischunqx = true;
					((pubapplication)getApplication()).addsdquanxian(1);
					if(!c_cur_ispzqx){
						final Dialog dialog = new AlertDialog.Builder(CameraView.this).setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.qx_camera_title)).setMessage(getResources().getString(R.string.qx_camera_message))
								.setPositiveButton(getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										String[] permissions = {
												Manifest.permission.CAMERA};
										ActivityCompat.requestPermissions(CameraView.this,permissions, CAMERA_REQUEST_CODE_A);
									}
								}).setNegativeButton(getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).create();// 创建按钮
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
					}else{
						if(!c_cur_islyqx){
							final Dialog dialog = new AlertDialog.Builder(CameraView.this).setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.qx_record2_title)).setMessage(getResources().getString(R.string.qx_record2_message))
									.setPositiveButton(getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											String[] permissions = {
													Manifest.permission.RECORD_AUDIO};
											ActivityCompat.requestPermissions(CameraView.this,permissions, RECORD_REQUEST_CODE_B);
										}
									}).setNegativeButton(getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									}).create();// 创建按钮
							dialog.show();
							dialog.setCanceledOnTouchOutside(false);
						}else{
							jumpcamerset();
						}
					}
				} else {
					c_cur_ischunqx = false;
					((pubapplication) getApplication()).showpubDialog(CameraView.this, getResources().getString(R.string.hint_title), "对不起，没有存储权限是无法执行该功能。");
				}
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case RETURN_MAP_DW_CODE: {
				if (resultCode == RESULT_OK) {
					SharedPreferences sharedata_keyname = getSharedPreferences("LatLngText", Context.MODE_PRIVATE);
					String dw_keyname = sharedata_keyname.getString("dw_keyname",null);
					if (dw_keyname == null) {
						dw_keyname = "";
					}
					txt_cameraview_time_loc.setText(dw_keyname);
					// The location icon is hidden once a place name is shown.
					img_cameraview_time_loc.setVisibility(View.GONE);
				}
			}
			break;
			case REQUEST_CODE_PICK_PIC: {
				// 添加本地图片
				if (resultCode == RESULT_OK) {
					ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
					if(mSelectPath.size()>0){
						Bitmap bmp = null;
						try{
							// On Android 10 and later a path containing the package name is
							// decoded directly and other paths go through a content URI; a load
							// error shows a dialog with the exception text.
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
								//Android10及以上版本
								if(mSelectPath.get(0).indexOf(getPackageName())>0){
									bmp=BitmapFactory.decodeFile(mSelectPath.get(0),null);
								}else{
									Uri tmp_copy_uri= ((pubapplication)getApplication()).getImageContentUri(CameraView.this, mSelectPath.get(0));
									bmp= ((pubapplication)getApplication()).getBitmapFromUri(CameraView.this,tmp_copy_uri,null);
								}
							} else {
								bmp=BitmapFactory.decodeFile(mSelectPath.get(0),null);
							}
						}catch (Exception e) {
							((pubapplication)getApplication()).showpubDialog(this, "提示", "图片加载错误！先确认读写存储应用权限是否打开或图片是否太大原因:"+e.getMessage().toString());
						}
						if(bmp!=null){
							mJCameraView.flay_jcameraview_preview.addView(addSingleView(bmp,1));
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		if (c_cur_ischunqx&&c_cur_ispzqx&&c_cur_islyqx) {
			// 判断尺寸是否已定
			if(i_jt_width!=0&&i_jt_height!=0){
				rlay_cameraview_ptmb.setVisibility(View.GONE);
			}else{
				//跳转到尺寸获取
				c_cur_isjz=false;
				mJCameraView.preparePSHint("权限限制需校正拍摄，请长按摄像进行校正",false);
				rlay_cameraview_ptmb.setVisibility(View.GONE);
			}
		}
		rlay_cameraview_ptmb.setVisibility(View.GONE);
		super.onResume();
		mJCameraView.onResume();
	}
	@Override
	protected void onPause() {
		// The camera view is paused after the activity's own pause.
		super.onPause();
		mJCameraView.onPause();
	}

	@Override
	protected void onDestroy() {
		if(down_receiver!=null)
			unregisterReceiver(down_receiver);
		mJCameraView = null;
		for(int i=0;i<m_loc_list_txtsy.size();i++){
			File file_a = new File(m_loc_list_txtsy.get(i));
			if (file_a.exists()){
				file_a.delete();
			}
		}
	    super.onDestroy();
	}

}
