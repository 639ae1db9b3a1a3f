/*
 * Turns a list of pictures into a video. The activity fetches an animated slideshow page from the
 * server, puts the picture list and music URL into it, and shows it in a WebView. Generating
 * starts screen capture, reloads the page, and lets a one-second timer run for the computed
 * slideshow length before the recorder is stopped. When the recording is saved, lpffmpegmp4mp3
 * uses FFmpeg to crop it to the WebView area and add background music, first concatenating the
 * track into a longer mp3 when it is shorter than the video. Worker and timer threads report back
 * through load_handler, whose success message opens UserVedioPlay on the finished file.
 */
package com.ixvevio.spsy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.ixvevio.mask.mediaprojection.interfaces.MediaProjectionNotificationEngine;
import com.ixvevio.mask.mediaprojection.interfaces.MediaRecorderCallback;
import com.ixvevio.mask.mediaprojection.utils.MediaProjectionHelper;
import com.ixvevio.spsy.tools.MD5;
import com.ixvevio.spsy.tools.MMAlert;
import com.ixvevio.spsy.tools.NotificationHelper;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields are shared by UI callbacks, the recording timer thread, the FFmpeg worker thread and the
 * JavaScript bridge. load_handler is the path those threads use to get results back onto the UI
 * thread.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class H5xcswebinfo extends Activity {

	private View loadshowFramelayout = null;// 初始加载控件变量
	private View h5dhsetFramelayout = null;// 加载设置控件变量

	private WebView mWebmainView = null;
	private IWXAPI weixin_api; // 微信分享变量

	// The c_afferent_* values come from the launching intent in onCreate. c_afferent_dgmp3 is
	// later overwritten by the JS bridge, and c_afferent_dgcspz is cleared when another template
	// is picked.
	private String c_afferent_locid = "";
	private String c_afferent_xcsid = "";
	private String c_afferent_title = "";
	private String c_afferent_dgmbid = "";
	private String c_afferent_dgmp3 = "";
	private String c_afferent_dgcspz = "";
	private String c_afferent_piclist = "";
	// "1" together with a non-empty c_afferent_xcsid changes two things: the notice shown in
	// readscmp4 and the c_in_flag value passed to the player.
	private String c_afferent_flag = "0";// 传递过来的代表进入模式
	private int c_afferent_lyfs = 1; // 代表使用过程中的来源方式

	// These hold choices made on this screen. When non-empty, they take precedence over the
	// matching c_afferent_* values in readwebdhshowdata, readopenweb and lpffmpegmp4mp3.
	private String c_cru_tmp_mbid = "";
	private String c_cru_tmp_isxgmb = "";// 代表修改模版id
	private String c_cru_tmp_mbmp3 = "";
	private String c_cru_tmp_mbcspz = "";// 当作传递过来的代表配置
	// Each of these three is an empty string for "default". The confirm button joins them into
	// c_cru_tmp_mbcspz as "1_speed_delayMs_interval".
	private String c_cru_tmp_pzydsd = ""; // 素材移动速度
	private String c_cru_tmp_pzkssj = ""; // 加载延长开始时间
	private String c_cru_tmp_pzjgsj = ""; // 素材间隔时间

	// Page HTML as returned by the server. readopenweb rewrites its placeholders in place, so the
	// stored text is the already-filled page.
	private String c_tmp_web_dhcode = ""; // 动画制作页面的源码
	// Length in whole seconds of the captured recording, measured in lpffmpegmp4mp3. It is also
	// the divisor when FFmpeg log times are turned into a percentage.
	int i_sp_duration = 10;// 代表视频时长

	TextView txt_h5dhwebmain_title;
	TextView txt_h5dhwebmain_lphint;// 读条提示
	TextView txt_h5dhwebmain_lppfb;// 进度百分百
	ProgressBar pb_h5dhwebmain_lpbar;// 进度条
	LinearLayout lay_h5dhwebmain_lpProBar;// 加载进度条
	LinearLayout lay_h5dhwebmain_dhcd;// 动画菜单
	FrameLayout flay_h5dhwebmain_load;// 微录页面载入
	CheckBox chk_frameh5dhset_szfmset;
	CheckBox chk_frameh5dhset_szwyset;
	CheckBox chk_frameh5dhset_pyset;
	EditText edt_frameh5dhset_title;

	// 1 while a video is being recorded or encoded. The back key, the progress-dialog key listener
	// and onPageFinished all check it.
	private int tmp_cur_isscloading = 0; // 1-生成中
	boolean c_tmp_noffmpeg_flag = true;
	private String SD_CARD_PICPATH = "";// 临时目录

	// Set at the end of readscclmp4 and consumed once by onPageStarted of the reload, which starts
	// both progress timers.
	boolean b_cur_iscrepic = false;// 当前是否执行录屏
	boolean c_tmp_is_loadfinish = false;// 页面加载完成
	private String tmp_mp3name = "";// 裁剪后防止声音的mp3名称

	// Drives pubforlp once per second. The task cancels the timer and clears this field once the
	// slideshow length is reached.
	Timer jsq_timer;// 生成过程中的定时器变量
	// Passed to FFmpeg as the output frame rate (-r).
	int c_jt_z = 25;// 帧速
	// Default seconds each picture stays on screen. onCreate replaces it with the fourth field of
	// the passed configuration.
	int c_jt_jg = 6;// 素材停留时间(间隔),单位秒
	int c_jt_ycms = 0; // 加载延长秒数
	// Used as the -crf value. The size dialog sets "2" with c_jt_bv " -b:v 5000k", or "18" with "
	// -b:v 300k".
	String c_cur_tmp_r = "2"; // 质量，数值越大清晰度越小
	String c_jt_bv = " -b:v 5000k";// 码率
	int c_jt_num = 0;// 代表当前生成的序号
	// Percentage counter for pubforlptime. It is reset to 1 before recording and again in
	// execFFmpegBinary.
	int c_tmp_num = 0;
	// Set to 4 or 5 by execFFmpegBinary, and read by the FFmpeg log callback to pick the progress
	// text.
	int c_tmp_ffmpeg_num = 1;// 代表ffmpeg执行的类别(4-合成音乐，5-生成视频)
	// Number of pieces the picture list splits into on its url key (see onCreate). It is passed to
	// the page's jstoappxcssc.
	int c_jt_sumpagenum = 0;// 代表总帧数
	// Seconds counted by the pubforlp timer, starting from 1 as set in readscclmp4.
	int c_jt_curpagenum = 0;// 代表当前页面截屏张数
	// Expected slideshow length in seconds. It comes from the configuration in onCreate, or from
	// the page through readwebxcsdhsc, and sets how long recording runs.
	int c_jt_curdhscnum = 0;// 代表总视频时长
	// True until the first tap on generate starts the projection service. It is set back to true
	// when capture permission is refused, so the next tap asks again.
	private boolean c_tmp_is_start = true;

	String c_cur_vediopath;// 视频临时目录
	String c_tmp_locvediofile = "";// 录屏的临时视频文件
	String c_cur_locvediofile = "";// 生成的视频文件
	// The music is copied once into the video directory under a name derived from its URL's MD5
	// and reused on later runs.
	private String c_cur_tmp_locmp3 = ""; //本地背景音乐文件名
	// Output of the concatenation step, used only when the music is shorter than the video.
	// onDestroy deletes it.
	private String c_cur_tmp_locmp3_all = ""; //多个mp3合并成新的mp3名称
	// Final mux command saved while the concatenation runs. execFFmpegBinary starts it after step
	// 4 succeeds.
	private String c_tmp_all_txtcmd = ""; //多个音乐合并后，调取的最终命令

	// 移动速度
	private String ydsd_choices[] = { "恢复默认", "加快 3 倍", "加快 2 倍", "加快 1.5 倍", "加快 1.2 倍", "放慢 1 倍",
			"放慢 1.5 倍", "放慢 2 倍", "放慢 2.5 倍", "放慢 3 倍" };
	// 间隔时间
	private String jgsj_choices[] = { "恢复默认", "显示 3 秒", "显示 4 秒", "显示 5 秒", "显示 6 秒", "显示 7 秒", "显示 8 秒",
			"显示 9 秒", "显示 10 秒" };
	// 加载延迟
	private String kssj_choices[] = { "恢复默认", "不延长秒数", "延长 1 秒", "延长 2 秒", "延长 3 秒", "延长 4 秒", "延长 5 秒",
			"延长 6 秒", "延长 7 秒", "延长 8 秒" };

	// 大小
	private String dxsl_choices[] = { "高清", "普通" };

	// Created during construction on the main thread, so it is bound to the main looper. Timer,
	// recorder and FFmpeg threads post to it to touch views.
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 1 hides the loading layer, 20 reports failure, 30 updates the
			// progress dialog text, 11 reports success, 32 ends recording, and 100 shows a plain
			// prompt.
			switch (msg.what) {
			case 1: // 关闭生成进度条
				closeloadshowpar(false);
				break;
			case 20: // 代表生成错误
				// Failure path. It clears the busy state, deletes only the raw recording, restores
				// the bottom menu and the overlay, then shows the reason.
				tmp_cur_isscloading = 0;
				delloctmpvdo(1);
				lay_h5dhwebmain_dhcd.setVisibility(View.VISIBLE);
				flay_h5dhwebmain_load.setBackgroundColor(getResources().getColor(R.color.white_n));
				flay_h5dhwebmain_load.setVisibility(View.GONE);
				lay_h5dhwebmain_lpProBar.setVisibility(View.GONE);
				txt_h5dhwebmain_lphint.setText("制作完成(正在生成视频)：");
				String tmp_txt = msg.getData().getString("msg_a");
				// Senders must put a "msg_a" string in the bundle. An empty one falls back to a
				// generic "recording not supported" text.
				if (tmp_txt.length() == 0) {
					tmp_txt = "对不起，不能进行录制(可能你的手机不支持录制功能)!";
				}
				((pubapplication) getApplication()).showpubDialog(H5xcswebinfo.this, "提示", tmp_txt);
				break;
			case 30: // 代表进度条进度提示
				String tmp_str = msg.getData().getString("msg_a");
				// Only updates the text; showing the dialog is left to the callers.
				if (progressDialog != null) {
					progressDialog.setMessage(tmp_str);
				}
				break;
			case 11: // 结束加载
				// Success path. It plays a short sound, deletes the raw capture and opens the
				// player on c_cur_vediopath + c_cur_locvediofile.
				readrawmusic();
				tmp_cur_isscloading = 0;
				delloctmpvdo(1);
				Intent intent = new Intent(H5xcswebinfo.this, UserVedioPlay.class);
				Bundle tmp_dis = new Bundle();
				tmp_dis.putString("c_go_sppath", c_cur_vediopath);
				tmp_dis.putString("c_go_spfile", c_cur_locvediofile);
				tmp_dis.putString("c_go_sptype", "1");
				tmp_dis.putString("c_in_cjid", "");
				tmp_dis.putString("c_in_type", "4");
				tmp_dis.putString("c_in_title", c_afferent_title);
				tmp_dis.putString("c_in_price", "10");
				// Example: flag "1" with xcsid "88" sends c_in_flag true. Flag "1" with an empty
				// xcsid, or any other flag, sends false.
				if (c_afferent_flag.equalsIgnoreCase("1") && c_afferent_xcsid.length() > 0) {
					tmp_dis.putBoolean("c_in_flag", true);
				} else {
					tmp_dis.putBoolean("c_in_flag", false);
				}
				tmp_dis.putInt("c_in_fs", 4);
				intent.putExtras(tmp_dis);
				startActivity(intent);
				break;
			case 32: // 代表结束紧急生成视频录屏
				// Sent by the pubforlp timer thread once the slideshow length has passed.
				pubforlpend();
				break;
			case 100: // 代表提示信息
				String tmp_txt1 = msg.getData().getString("msg_a");
				((pubapplication) getApplication()).showpubDialog(H5xcswebinfo.this, "提示", tmp_txt1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be called before setContentView for the window feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 禁止标题栏

		super.onCreate(savedInstanceState);
		// Keeps the screen on, since a sleeping screen would interrupt the capture of the page.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 禁止进入屏幕休眠,常亮
		setContentView(R.layout.h5dhwebmain);

		// The thread policy only logs. The VM policy kills the process if a leaked SQLite object
		// is found.
		if (Build.VERSION.SDK_INT > 10) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
					.detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog()
					.penaltyDeath().build());
		}

		// Every string extra read here must be present. Bundle.getString returns null for a
		// missing key, and the fields are dereferenced with length() later.
		Bundle bundle_country = this.getIntent().getExtras();
		c_afferent_locid = bundle_country.getString("c_go_locid");
		c_afferent_xcsid = bundle_country.getString("c_go_xcsid");
		c_afferent_title = bundle_country.getString("c_go_title");
		c_afferent_dgmbid = bundle_country.getString("c_go_dgmbid");
		c_afferent_dgmp3 = bundle_country.getString("c_go_dgmp3");
		c_afferent_dgcspz = bundle_country.getString("c_go_dgcspz");
		c_afferent_piclist = bundle_country.getString("c_go_piclist");
		c_afferent_flag = bundle_country.getString("c_go_flag");
		c_afferent_lyfs = bundle_country.getInt("c_go_lyfs");

		//初始化累计动画最大的截屏数量
		if (c_afferent_piclist.length() > 10) {
			// The piece count is used as the frame total. For example, text holding three "url":
			// keys after a leading "[{" splits into 4 pieces.
			String[] tmp_kfr = c_afferent_piclist.split("\"url\":");
			c_jt_sumpagenum = tmp_kfr.length;// 代表总帧数
			if (c_afferent_dgcspz.length() > 0 && c_afferent_dgcspz.indexOf("_") > 0) {
				// The "_1" suffix stops String.split from dropping trailing empty fields. For
				// example, "1___" becomes "1____1" and still yields 5 entries, so indexes 2 and 3
				// exist as empty strings.
				String[] str_stra = (c_afferent_dgcspz + "_1").split("_");
				if (str_stra.length > 3) {
					if (str_stra[2].length() > 0) {//加载延迟加秒
						// The delay field is in milliseconds and integer division makes it whole
						// seconds, so "2500" gives 2.
						c_jt_ycms = Integer.valueOf(str_stra[2]);
						c_jt_ycms = c_jt_ycms / 1000;
					}
					if (str_stra[3].length() > 0) { //素材延迟加秒
						c_jt_jg = Integer.valueOf(str_stra[3]);
					}
				}
			}
			// Example: 4 pieces, interval 6 and delay 2 give 4*6+2 = 26 seconds. The page may
			// replace this through readwebxcsdhsc.
			c_jt_curdhscnum = (c_jt_sumpagenum * c_jt_jg + c_jt_ycms);// 代表总时长(秒)
		}

		// Must run after the extras are read, because onInit fetches the page using them.
		onInit();

		//生成录屏需要的通知的设置
		NotificationHelper.setNotiContent(this);//设置系统的通知内容
		// Supplies the ongoing notification requested by MediaProjectionHelper while screen
		// capture runs.
		MediaProjectionHelper.getInstance().setNotificationEngine(new MediaProjectionNotificationEngine() {
			@Override
			public Notification getNotification() {
				return NotificationHelper.getInstance().createSystem()
						.setOngoing(true)
						.setTicker("正在启动生成视频操作")
						.setContentText("正在启动生成视频操作")
						.setDefaults(Notification.DEFAULT_ALL) // 设置声音、震动、闪光
						.build();
			}
		});
	}

	private void onInit() {
		// Real metrics include system bars. lpffmpegmp4mp3 uses this full height to find where the
		// WebView sits in the captured frame.
		c_pub_dm = new DisplayMetrics();
		Display display_a = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		display_a.getRealMetrics(c_pub_dm);
		tmp_cur_imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
		// 通过app_id来实例化IWXApi
		weixin_api = WXAPIFactory.createWXAPI(this, ((pubapplication) getApplication()).WXAPP_ID);

		txt_h5dhwebmain_title = (TextView) findViewById(R.id.txt_h5dhwebmain_title);
		txt_h5dhwebmain_title.setText(c_afferent_title);
		// Both overlay layers are added over the whole main layout and start hidden. The settings
		// layer is shown from the settings button.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);// 实例化动画设置层
		RelativeLayout mainFramelayout = (RelativeLayout) findViewById(R.id.h5dhwebmain_RLayout);// 动画设置层放置位置
		mainFramelayout.addView(loadshowFramelayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);// 主布局加入layout
		loadshowFramelayout.setVisibility(View.GONE);// 初始不显示
		// 加载设置层的初始化
		h5dhsetFramelayout = super.getLayoutInflater().inflate(R.layout.frameh5dhset, null);// 实例化动画设置层
		mainFramelayout.addView(h5dhsetFramelayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);// 主布局加入layout
		h5dhsetFramelayout.setVisibility(View.GONE);// 初始不显示
		// Must run before readwebdhshowdata, which reads the checkboxes and the title field bound
		// here. Otherwise those references are still null.
		onScspPageInit();

		flay_h5dhwebmain_load = (FrameLayout) findViewById(R.id.flay_h5dhwebmain_load);

		//--------------读取页面源码-------
		c_tmp_web_dhcode = readwebdhshowdata();//读取网络数据
		// One retry. An empty result means a request error, an HTTP 400, or an exception inside
		// readwebdhshowdata.
		if (c_tmp_web_dhcode.length() == 0) {
			c_tmp_web_dhcode = readwebdhshowdata();//读取网络数据
		}
		if (c_tmp_web_dhcode.length() == 0) {
			((pubapplication) getApplication()).showpubToast("对不起，数据加载失败！请查看是否有连接网络。");
			// finish() only schedules closing, so the rest of setup still runs on the empty page
			// code.
			finish();
		}
		//------------------------------
		lay_h5dhwebmain_lpProBar = (LinearLayout) findViewById(R.id.lay_h5dhwebmain_lpProBar);
		lay_h5dhwebmain_lpProBar.setVisibility(View.GONE);

		lay_h5dhwebmain_dhcd = (LinearLayout) findViewById(R.id.lay_h5dhwebmain_dhcd);
		txt_h5dhwebmain_lphint = (TextView) findViewById(R.id.txt_h5dhwebmain_lphint);
		pb_h5dhwebmain_lpbar = (ProgressBar) findViewById(R.id.pb_h5dhwebmain_lpbar);

		txt_h5dhwebmain_lppfb = (TextView) findViewById(R.id.txt_h5dhwebmain_lppfb);

		SD_CARD_PICPATH = ((pubapplication) getApplication()).PIC_TEMP_MYPATH;// 获取临时图片目录
		c_cur_vediopath = ((pubapplication) getApplication()).VIDEO_TEMP_MYPATH;// 获取视频临时目录
		// The millisecond timestamp makes each activity instance record into its own temporary
		// file.
		c_tmp_locvediofile = ((pubapplication) getApplication()).c_pub_cur_user + "_xcs"
				+ System.currentTimeMillis() + "_tmp.mp4";
		// Sets the field that delloctmpvdo(0) deletes. lpffmpegmp4mp3 declares a local variable
		// with the same name.
		tmp_mp3name = ((pubapplication) getApplication()).c_pub_cur_user + "_xcs_mp3name.mp3";

		progressDialog = new ProgressDialog(this);
		// While generating (state 1), back re-shows the dialog and is consumed. State 2 only
		// consumes it. Otherwise a showing dialog is dismissed and back passes on.
		progressDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下返回按钮
					// 如果已经正在生成则变为可以点击
					if (tmp_cur_isscloading == 1) {
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();// 显示进度条
						return true;
					} else if (tmp_cur_isscloading == 2) {
						return true;
					} else {
						if (progressDialog.isShowing()) {
							dialog.cancel();
							dialog.dismiss();
							progressDialog.setCanceledOnTouchOutside(true);
							progressDialog.dismiss();
						}
					}
				}
				return false;
			}
		});

		progressDialog.setTitle(null);

		mWebmainView = (WebView) findViewById(R.id.coop_webeditmain_wv);

		// ----------------底部菜单设置html--------------------
		ImageView tmp_back = (ImageView) findViewById(R.id.img_h5dhwebmain_back);
		// The back image closes the screen without the busy check that onKeyDown makes.
		tmp_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closepub();
			}
		});
		TextView txt_h5dhwebmain_dhcd_c;
		txt_h5dhwebmain_dhcd_c = (TextView) findViewById(R.id.txt_h5dhwebmain_dhcd_a);
		txt_h5dhwebmain_dhcd_c.setText("更换模板");
		// --------------更换模板-----------
		RelativeLayout ray_h5dhwebmain_dhcd_c = (RelativeLayout) H5xcswebinfo.this
				.findViewById(R.id.ray_h5dhwebmain_dhcd_a);
		// Clears the shared c_cur_web_imgurl first. UserMBSel's result is read back from that same
		// field in onActivityResult under RETURN_CODE_XCSMB.
		ray_h5dhwebmain_dhcd_c.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((pubapplication) getApplication()).c_cur_web_imgurl = "";
				Intent intent_sel = new Intent();
				intent_sel.setClass(H5xcswebinfo.this, UserMBSel.class);
				Bundle tmp_dis = new Bundle();
				tmp_dis.putInt("c_go_lb", 10);
				tmp_dis.putString("c_go_sort", "");
				tmp_dis.putString("c_go_xlsort", "");
				tmp_dis.putString("c_go_type", "");
				tmp_dis.putString("c_go_id", "");
				tmp_dis.putString("c_go_yyid", "");
				tmp_dis.putString("c_go_price", "");
				tmp_dis.putInt("c_go_flag", 0);
				tmp_dis.putString("c_go_title", "");
				tmp_dis.putString("c_go_xcs", "");
				tmp_dis.putString("c_go_lysc", "");
				tmp_dis.putString("c_go_isfhzt", "");
				intent_sel.putExtras(tmp_dis);
				startActivityForResult(intent_sel, RETURN_CODE_XCSMB);
			}
		});
		// --------------更换音乐-----------
		RelativeLayout ray_h5dhwebmain_dhcd_d = (RelativeLayout) H5xcswebinfo.this
				.findViewById(R.id.ray_h5dhwebmain_dhcd_b);
		// The music picker returns its choice through c_cur_web_imgurl as well. It is read under
		// RETURN_CODE_MP3.
		ray_h5dhwebmain_dhcd_d.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((pubapplication) getApplication()).c_cur_web_bycs = "";
				((pubapplication) getApplication()).c_cur_web_imgurl = "";
				Intent intent_sel = new Intent();
				intent_sel.setClass(H5xcswebinfo.this, UserMBSel.class);
				Bundle tmp_dis = new Bundle();
				tmp_dis.putInt("c_go_lb", 9);
				tmp_dis.putString("c_go_sort", "");
				tmp_dis.putString("c_go_type", "");
				tmp_dis.putString("c_go_id", "");
				tmp_dis.putString("c_go_yyid", "");
				tmp_dis.putString("c_go_price", "");
				tmp_dis.putInt("c_go_flag", 1);
				tmp_dis.putString("c_go_title", "");
				tmp_dis.putString("c_go_lxurl", "");
				tmp_dis.putString("c_go_lysc", "");
				tmp_dis.putString("c_go_isfhzt", "2");
				intent_sel.putExtras(tmp_dis);
				startActivityForResult(intent_sel, RETURN_CODE_MP3);
			}
		});
		// --------------分享视频-----------
		ImageView img_h5dhwebmain_dhcd_c = (ImageView) H5xcswebinfo.this
				.findViewById(R.id.img_h5dhwebmain_dhcd_c);
		img_h5dhwebmain_dhcd_c.setImageResource(R.drawable.nav_share);// 分享符号
		txt_h5dhwebmain_dhcd_c = (TextView) findViewById(R.id.txt_h5dhwebmain_dhcd_c);
		txt_h5dhwebmain_dhcd_c.setText(getResources().getString(R.string.send_share));// 分享
		RelativeLayout ray_h5dhwebmain_dhcd_e = (RelativeLayout) H5xcswebinfo.this
				.findViewById(R.id.ray_h5dhwebmain_dhcd_c);
		// The share entry is labelled but hidden, so it cannot be tapped.
		ray_h5dhwebmain_dhcd_e.setVisibility(View.GONE);
		// --------------设置-----------
		RelativeLayout ray_h5dhwebmain_dhcd_f = (RelativeLayout) H5xcswebinfo.this
				.findViewById(R.id.ray_h5dhwebmain_set);
		ray_h5dhwebmain_dhcd_f.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				h5dhsetFramelayout.setVisibility(View.VISIBLE);
			}
		});
		// --------------生成-----------
		RelativeLayout ray_h5dhwebmain_dhcd_g = (RelativeLayout) H5xcswebinfo.this
				.findViewById(R.id.ray_h5dhwebmain_sc);
		ray_h5dhwebmain_dhcd_g.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Generating needs a fully loaded page. The first tap only starts the projection
				// service, and the permission answer arrives in onActivityResult; later taps go
				// straight to readscmp4.
				if (c_tmp_is_loadfinish) {
					if (c_tmp_is_start) {
						c_tmp_is_start = false;
						MediaProjectionHelper.getInstance().startService(H5xcswebinfo.this);//启动录屏
					} else {
						//添加点击制作录屏视频
						readscmp4();
					}
				} else {
					((pubapplication) getApplication()).showpubDialog(H5xcswebinfo.this,
							getResources().getString(R.string.hint_title),
							"对不起，由于图片较多，页面还没有加载完成，请稍等...");
				}
			}
		});

		// --------------配置页面-----------
		mWebmainView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation the page asks for is swallowed by returning true, so the
				// WebView stays on the filled-in page.
				if (url == null || url.length() == 0) {
				} else {
					if (url.equalsIgnoreCase("about:blank")) {
					} else {
					}
				}
				return true;
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// Local image requests are served as downscaled JPEG bytes instead of the full
				// file. Anything else, or any decode failure, goes to the default loading.
				String tmp_str = request.getUrl().toString();
				String tmp_str_a = tmp_str.toLowerCase();
				if ((tmp_str_a.lastIndexOf(".jpg") > 0 || tmp_str_a.lastIndexOf(".jpeg") > 0
						|| tmp_str_a.lastIndexOf(".png") > 0 || tmp_str_a.lastIndexOf(".gif") > 0
						|| tmp_str_a.lastIndexOf(".bmp") > 0)
						&& tmp_str_a.substring(0, 7).equalsIgnoreCase("file://")) {
					String tmp_url = tmp_str.replace("file://", "");
					// A query string is cut off so that only the file path remains.
					if (tmp_url.indexOf("?") > 0) {//去除？后面的地址
						tmp_url = tmp_url.substring(0, tmp_url.indexOf("?"));
					}
					try {
						// Percent-escapes are decoded, so "%20" in the URL becomes a space in the
						// file path.
						tmp_url = URLDecoder.decode(tmp_url.trim(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}
					//--------------------------
					try {
						//读取图片的宽高
						BitmapFactory.Options tmp_optiona = new BitmapFactory.Options();
						tmp_optiona.inJustDecodeBounds = true;
						FileDescriptor tmp_fd = null;
						ParcelFileDescriptor tmp_pfd = null;
						// From Android 10, files outside the app's own directories are opened
						// through a content URI from the application object. The same descriptor
						// is reused for the second decode below.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && tmp_url.indexOf(getPackageName()) <= 0) {
							Uri tmp_uimg_a = ((pubapplication) getApplication()).getImageContentUri(H5xcswebinfo.this, tmp_url);
							try {
								tmp_pfd = getContentResolver().openFileDescriptor(tmp_uimg_a, "r");
								tmp_fd = tmp_pfd.getFileDescriptor();
								BitmapFactory.decodeFileDescriptor(tmp_fd, null, tmp_optiona);
							} catch (Exception e) {
							}
						} else {
							BitmapFactory.decodeFile(tmp_url, tmp_optiona);
						}
						//---------------------
						//按原图大小决定缩小倍数及质量
						int tmp_b = 1;//图片压缩率
						int tmp_q = 100;// 初始化图片质量
						if (tmp_optiona.outWidth < 6000 && tmp_optiona.outHeight < 6000) {
							if (tmp_optiona.outWidth < 4000 && tmp_optiona.outHeight < 4000) {
								if (tmp_optiona.outWidth < 3000 && tmp_optiona.outHeight < 3000) {
									if (tmp_optiona.outWidth >= 2000 || tmp_optiona.outHeight >= 2000) {
										tmp_b = 2;
										tmp_q = 98;
									}
								} else {
									tmp_b = 3;
									tmp_q = 95;
								}
							} else {
								tmp_b = 4;
								tmp_q = 90;
							}
						} else {
							tmp_b = 6;
							tmp_q = 88;
						}
						//---------
						BitmapFactory.Options tmp_optionb = new BitmapFactory.Options();
						tmp_optionb.inSampleSize = tmp_b;
						ByteArrayOutputStream tmp_baos = new ByteArrayOutputStream();
						// The descriptor opened for the bounds pass is decoded again. It is closed
						// in finally whether or not the decode succeeds.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && tmp_url.indexOf(getPackageName()) <= 0) {
							try {
								BitmapFactory.decodeFileDescriptor(tmp_fd, null, tmp_optionb)
										.compress(Bitmap.CompressFormat.JPEG, tmp_q, tmp_baos);
							} catch (Exception e) {
								return super.shouldInterceptRequest(view, request);
							} finally {
								if (tmp_pfd != null) tmp_pfd.close();
							}
						} else {
							BitmapFactory.decodeFile(tmp_url, tmp_optionb).compress(Bitmap.CompressFormat.JPEG, tmp_q,
									tmp_baos);
						}
						// The re-encoded bytes are returned directly as the image response.
						return new WebResourceResponse("image/jpg", "UTF-8",
								new ByteArrayInputStream(tmp_baos.toByteArray()));
					} catch (Exception e) {
					}
				}
				return super.shouldInterceptRequest(view, request);
			}

			// 网站打不开
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				String networkErrorHtml = "<!DOCTYPE HTML >"
						+ "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta id=\"viewport\" name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\">"
						+ "<title>network error</title></head>" + "<style>"
						+ ".wl{ width:280px; height:277px; margin:0 auto; background:url(file:///android_asset/gonggao.png) no-repeat; margin-top:100px; position:relative;}"
						+ ".gg{position:absolute;left: 61px;top: 76px;width: 165px;height: 77px; text-align:center; padding-top:5px;}"
						+ ".gg h2{ font-size:14px; padding-bottom:5px; margin:0;}"
						+ ".gg .shezhi{font-style: normal; font-size:12px;line-height:20px;color:#009900; border-bottom:#009900 solid 1px;}"
						+ "</style>" + "<script languate=\"javascript\">function autoRefresh(){}</script>"
						+ "<body style=\"background:#fff;\"><div class=\"wl\" onclick=\"javascript:autoRefresh();\"><div class=\"gg\"><h2>网络已断开</h2><em class=\"shezhi\">请连接网络后，再打开试试！</em></div></div></body></html>";
				view.loadDataWithBaseURL("file:///android_asset/", networkErrorHtml, "text/html; charset=UTF-8", null,
						null);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each new load clears the loaded flag, so the generate button waits again.
				c_tmp_is_loadfinish = false;
				if (b_cur_iscrepic) {
					b_cur_iscrepic = false;
					jsq_timer = new Timer(true);
					int tmp_x = c_jt_curdhscnum;
					c_tmp_num = 1;
					// Example: 26 seconds gives a 260 ms step for each of the 100 percent steps,
					// about 26 seconds in total. pubforlp gets the same seconds for its one-second
					// ticks.
					pubforlptime(tmp_x * 10);// 微录进度条
					pubforlp(tmp_x);// 微录进度条
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				c_tmp_is_loadfinish = true;
				// Outside generation, music playback is started and the page is told the frame
				// total. During generation this call is skipped.
				if (tmp_cur_isscloading != 1) {
					mWebmainView.loadUrl("javascript:playMp3(1);jstoappxcssc(" + c_jt_sumpagenum + ");");
				}
				super.onPageFinished(view, url);
			}
		});
		mWebmainView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Page alerts become native dialogs that can only be closed with OK, which
				// confirms the JsResult.
				new AlertDialog.Builder(H5xcswebinfo.this).setTitle(R.string.hint_title).setMessage(message)
						.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setCancelable(false).create().show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// Page confirms map OK to confirm and the neutral button to cancel. Each path must
				// settle the JsResult.
				new AlertDialog.Builder(view.getContext()).setTitle(R.string.hint_title).setMessage(message)
						.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setNeutralButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						}).create().show();
				return true;
			}
		});

		// The page is laid out at its own viewport width and scaled to fit the screen.
		mWebmainView.getSettings().setLoadWithOverviewMode(true);
		mWebmainView.getSettings().setUseWideViewPort(true);
		mWebmainView.getSettings().setSupportMultipleWindows(true);

		// 实现js与java交互------------------------------
		mWebmainView.addJavascriptInterface(new JsXcsInterface(this), "app_read_xcsdata");

		// 启用JS
		mWebmainView.getSettings().setJavaScriptEnabled(true);
		// 允许访问文件
		mWebmainView.getSettings().setAllowFileAccess(true);
		// 设置缩放按钮
		mWebmainView.getSettings().setBuiltInZoomControls(false);
		// 开启 DOM storage API 功能
		mWebmainView.getSettings().setDomStorageEnabled(true);
		// 开启 定位功能
		mWebmainView.getSettings().setGeolocationEnabled(true);
		// Multiple windows and file access, set above, plus the JS bridge named app_read_xcsdata
		// are what the injected page relies on.
		mWebmainView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// https调用图片
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//android 5.0以上默认为不可以混合加载的,不能加载图片，需要下面一句代码
			mWebmainView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		// A custom marker with the app's version and name strings is appended. An empty system
		// user agent is replaced by the application's default first.
		String tmp_useragent = mWebmainView.getSettings().getUserAgentString();
		if (tmp_useragent.length() == 0) {
			tmp_useragent = ((pubapplication) getApplication()).c_moren_webuseragent;
		}
		String new_useragent = tmp_useragent + " " + "wyxokokok/" + getResources().getString(R.string.version)
				+ ",c_app=a" + getResources().getString(R.string.name_lm);
		mWebmainView.getSettings().setUserAgentString(new_useragent);

		readopenweb();
	}


	// 把图片列表和背景音乐写入页面源码后载入页面
	private void readopenweb(){
		// Fills the empty ImgList assignment in the page code with the escaped picture list. A
		// later call finds no placeholder left and reloads the same filled page.
		String tmp_piclist="ImgList='';";
		c_tmp_web_dhcode=c_tmp_web_dhcode.replace(tmp_piclist, "ImgList='"+escapeJsString(c_afferent_piclist)+"';");

		//设置背景音乐
		String tmp_mp3Idtext="<div id='app_js_changeMp3'></div>";
		// Music picked on this screen wins over the passed-in track. With neither set, the
		// placeholder div stays in the page.
		if (c_cru_tmp_mbmp3.length()>0) {//重新选择过音乐时使用新选择的音乐
			c_tmp_web_dhcode=c_tmp_web_dhcode.replace(tmp_mp3Idtext, "<script type=\"text/javascript\">mp3url='"+escapeJsString(c_cru_tmp_mbmp3)+"';</script>");
		}else{
			if (c_afferent_dgmp3.length() > 0) {
				c_tmp_web_dhcode=c_tmp_web_dhcode.replace(tmp_mp3Idtext, "<script type=\"text/javascript\">mp3url='"+escapeJsString(c_afferent_dgmp3)+"';</script>");
			}
		}
		//-----------------------------
		mWebmainView.loadDataWithBaseURL("file:///android_asset/", c_tmp_web_dhcode, "text/html; charset=UTF-8", null,
				null);
	}

	// 转换为js单引号字符串中的内容
	private static String escapeJsString(String s) {
		// Null becomes an empty string, so the JS literal becomes ''.
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '<': sb.append("\\u003c"); break;
			case '>': sb.append("\\u003e"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			// U+2028 and U+2029 count as line terminators in older JavaScript, so they are escaped
			// like \n.
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(ch); break;
			}
		}
		return sb.toString();
	}


	// 微录加载设置层的初始化
	private void onScspPageInit() {
		// ----------------标题设置-----------
		TextView txt_frameh5dhset_title = (TextView) h5dhsetFramelayout.findViewById(R.id.txttitle_frameh5dhset);
		txt_frameh5dhset_title.setText("展示参数设置");
		// ----------------关闭设置层-----------
		ImageView img_frameh5dhset_del = (ImageView) h5dhsetFramelayout.findViewById(R.id.bth_del_frameh5dhset);
		img_frameh5dhset_del.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				h5dhsetFramelayout.setVisibility(View.GONE);
				if (tmp_cur_imm.isActive()) {
					tmp_cur_imm.hideSoftInputFromWindow(arg0.getApplicationWindowToken(), 0);
				}
			}
		});

		final RadioGroup rdo_frameh5dhset_fs = (RadioGroup) findViewById(R.id.rdo_frameh5dhset_fs);
		rdo_frameh5dhset_fs.setVisibility(View.GONE);

		// ------------标题---------------
		edt_frameh5dhset_title = (EditText) h5dhsetFramelayout.findViewById(R.id.edt_frameh5dhset_title);
		edt_frameh5dhset_title.setText(c_afferent_title);

		// ------------选择音乐---------------
		LinearLayout lay_frameh5dhset_selmp3 = (LinearLayout) h5dhsetFramelayout.findViewById(R.id.lay_frameh5dhset_selmp3);
		lay_frameh5dhset_selmp3.setVisibility(View.GONE);

		Button btn_quxiao = (Button) h5dhsetFramelayout.findViewById(R.id.btn_frameh5dhset_quxiao);// 取消
		btn_quxiao.setVisibility(View.GONE);

		TextView txt_frameh5dhset_timehint = (TextView) h5dhsetFramelayout.findViewById(R.id.txt_frameh5dhset_timehint);
		txt_frameh5dhset_timehint.setVisibility(View.GONE);
		TextView txt_frameh5dhset_smhint = (TextView) h5dhsetFramelayout.findViewById(R.id.txt_frameh5dhset_smhint);
		txt_frameh5dhset_smhint.setText("参数设置说明：\n移动速度：表示动画及图片移动时的速度；\n间隔秒数：表示图片展示时的时间秒数；\n加载延长：表示相册刚加载时的延长时间；\n根据上面的设置动画移动速度和图片展示间隔时间来展示动感相册效果");

		// ----------------移动速度-----------
		TextView txt_frameh5dhset_ps = (TextView) h5dhsetFramelayout.findViewById(R.id.txt_frameh5dhset_pshint);
		txt_frameh5dhset_ps.setText("移动速度：");
		final Button txt_frameh5dhset_psfs = (Button) h5dhsetFramelayout.findViewById(R.id.edt_frameh5dhset_ps);
		txt_frameh5dhset_psfs.setText("默认移动速度");
		txt_frameh5dhset_psfs.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				AlertDialog dlg = new AlertDialog.Builder(H5xcswebinfo.this)
						.setIcon(android.R.drawable.ic_menu_more)
						.setTitle("请选择图片展示时的移动速度：")
						.setItems(ydsd_choices, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Stores a speed factor string per list item, or an empty string
								// for default. Only the button label shows the choice until
								// confirm.
								switch (which) {
								case 0:
									c_cru_tmp_pzydsd = "";
									txt_frameh5dhset_psfs.setText("默认移动速度");
									break;
								case 1:
									c_cru_tmp_pzydsd = "0.2";
									txt_frameh5dhset_psfs.setText("加快 3 倍");
									break;
								case 2:
									c_cru_tmp_pzydsd = "0.5";
									txt_frameh5dhset_psfs.setText("加快 2 倍");
									break;		
								case 3:
									c_cru_tmp_pzydsd = "0.6";
									txt_frameh5dhset_psfs.setText("加快 1.5 倍");
									break;	
								case 4:
									c_cru_tmp_pzydsd = "0.8";
									txt_frameh5dhset_psfs.setText("加快 1.2 倍");
									break;	
								case 5:
									c_cru_tmp_pzydsd = "1";
									txt_frameh5dhset_psfs.setText("正常速度");
									break;	
								case 6:
									c_cru_tmp_pzydsd = "1.5";
									txt_frameh5dhset_psfs.setText("放慢 1.5 倍");
									break;	
								case 7:
									c_cru_tmp_pzydsd = "2";
									txt_frameh5dhset_psfs.setText("放慢 2 倍");
									break;	
								case 8:
									c_cru_tmp_pzydsd = "2.5";
									txt_frameh5dhset_psfs.setText("放慢 2.5 倍");
									break;	
								case 9:
									c_cru_tmp_pzydsd = "3";
									txt_frameh5dhset_psfs.setText("放慢 3 倍");
									break;	
								default:
									break;
								}
							}
						})
						.setNegativeButton(R.string.quxiao_btn,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							}
						}).create();
				dlg.show();
			}
		});

		// ----------------间隔时间-----------
		final Button txt_frameh5dhset_gxfs = (Button) h5dhsetFramelayout.findViewById(R.id.edt_frameh5dhset_ms);
		txt_frameh5dhset_gxfs.setText("默认间隔秒数");
		txt_frameh5dhset_gxfs.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				AlertDialog dlg = new AlertDialog.Builder(H5xcswebinfo.this)
						.setIcon(android.R.drawable.ic_menu_more)
						.setTitle("请选择图片展示的间隔秒数：")
						.setItems(jgsj_choices, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// List positions 1 to 8 map to 3 to 10 seconds, because which+2
								// means position 4 gives "6".
								if (which == 0) {
									c_cru_tmp_pzjgsj = "";
									txt_frameh5dhset_gxfs.setText("默认间隔秒数");
								} else {
									c_cru_tmp_pzjgsj = (which + 2) + "";
									txt_frameh5dhset_gxfs.setText("显示" + c_cru_tmp_pzjgsj + "秒");
								}
							}
						})
						.setNegativeButton(R.string.quxiao_btn,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							}
						}).create();
				dlg.show();
			}
		});

		// ----------------加载延长-----------
		TextView txt_frameh5dhset_ksms = (TextView) h5dhsetFramelayout.findViewById(R.id.txt_frameh5dhset_ksms);
		txt_frameh5dhset_ksms.setText("加载延长:");
		final Button txt_frameh5dhset_ksfs = (Button) h5dhsetFramelayout.findViewById(R.id.edt_frameh5dhset_ksms);
		txt_frameh5dhset_ksfs.setText("默认");
		txt_frameh5dhset_ksfs.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				AlertDialog dlg = new AlertDialog.Builder(H5xcswebinfo.this)
						.setIcon(android.R.drawable.ic_menu_more)
						.setTitle("请选择相册加载时的延长秒数：")
						.setItems(kssj_choices, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Position 1 means no delay ("0"). Positions 2 to 9 give which-1
								// seconds, stored as milliseconds by appending "000"; position 4
								// gives "3000".
								if (which == 0) {
									c_cru_tmp_pzkssj = "";
									txt_frameh5dhset_ksfs.setText("默认");
								} else if (which == 1) {
									c_cru_tmp_pzkssj = "0";
									txt_frameh5dhset_ksfs.setText("不延长");
								}else{
									c_cru_tmp_pzkssj=(which-1)+"";
									txt_frameh5dhset_ksfs.setText("延长"+c_cru_tmp_pzkssj+"秒");
									c_cru_tmp_pzkssj = c_cru_tmp_pzkssj + "000";// 把秒数转为毫秒数
								}
							}
						})
						.setNegativeButton(R.string.quxiao_btn,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							}
						}).create();
				dlg.show();
			}
		});

		// ----------尺寸-----------
		Button btn_frameh5dhset_cc = (Button) h5dhsetFramelayout.findViewById(R.id.edt_frameh5dhset_cc);
		btn_frameh5dhset_cc.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				((pubapplication) getApplication()).showpubToast("您的手机暂时只能根据屏幕大小来处理。");
			}
		});

		// ----------------大小-----------
		final Button txt_frameh5dhset_dxfs = (Button) h5dhsetFramelayout.findViewById(R.id.edt_frameh5dhset_dx);
		txt_frameh5dhset_dxfs.setText("高清");
		txt_frameh5dhset_dxfs.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				AlertDialog dlg = new AlertDialog.Builder(H5xcswebinfo.this)
						.setIcon(android.R.drawable.ic_menu_more)
						.setTitle("请选择压缩的大小：")
						.setItems(dxsl_choices, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Only quality changes here. The new values take effect on the
								// next FFmpeg run.
								switch (which) {
								case 0:
									c_cur_tmp_r = "2";
									c_jt_bv = " -b:v 5000k";
									txt_frameh5dhset_dxfs.setText("高清");
									break;
								case 1:
									c_cur_tmp_r = "18";
									c_jt_bv = " -b:v 300k";
									txt_frameh5dhset_dxfs.setText("普通");
									break;									
								default:
									break;
								}
							}
						})
						.setNegativeButton(R.string.quxiao_btn,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							}
						}).create();
				dlg.show();
			}
		});

		chk_frameh5dhset_szfmset = (CheckBox) h5dhsetFramelayout.findViewById(R.id.chk_frameh5dhset_szfmset);
		chk_frameh5dhset_szwyset = (CheckBox) h5dhsetFramelayout.findViewById(R.id.chk_frameh5dhset_szwyset);
		chk_frameh5dhset_pyset = (CheckBox) h5dhsetFramelayout.findViewById(R.id.chk_frameh5dhset_pyset);

		// ----------------设置确定-----------
		Button btn_frameh5dhset_queren = (Button) h5dhsetFramelayout.findViewById(R.id.btn_frameh5dhset_queren);
		btn_frameh5dhset_queren.setText("确认设置");
		btn_frameh5dhset_queren.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (tmp_cur_imm.isActive()) {
					tmp_cur_imm.hideSoftInputFromWindow(arg0.getApplicationWindowToken(), 0);
				}
				// 配置参数
				c_cru_tmp_mbcspz = "1_"+c_cru_tmp_pzydsd+"_"+c_cru_tmp_pzkssj+"_"+c_cru_tmp_pzjgsj;
				// The page is refetched with the new parameters and then refilled and reloaded.
				c_tmp_web_dhcode=readwebdhshowdata();//读取网络数据
				readopenweb();// 载入配置后的页面
				// 关闭层
				h5dhsetFramelayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 读取web微录定格页面数据
	 */
	private String readwebdhshowdata() {
		// Builds the request URL and returns the page HTML, or "" on an HTTP 400 marker or any
		// exception.
		String tmp_result = "";
		try {
			// 组合url
			String tmp_xcs_sx = c_afferent_xcsid;
			// An empty id is sent as "0". The signature covers the same value.
			if (tmp_xcs_sx.length() == 0) {
				tmp_xcs_sx = "0";
			}
			String c_newsign = MD5.lowMD5("read_xcs_share_" + tmp_xcs_sx);
			String tmp_url = ((pubapplication) getApplication()).c_cur_wby_domain
					+ ((pubapplication) getApplication()).c_read_xcs_dgxc + "?c_xid=" + tmp_xcs_sx + "&c_uid="
					+ ((pubapplication) getApplication()).c_pub_cur_user + "&c_hyzt="
					+ ((pubapplication) getApplication()).c_pub_cur_uservip + "&c_sign=" + c_newsign;
			// 如果重新选择过模版
			if (c_cru_tmp_mbid.length() > 0) {
				// A template chosen on this screen replaces the passed-in template id.
				tmp_url += "&c_mbid=" + c_cru_tmp_mbid;
			} else {
				if (c_afferent_dgmbid.length() > 0) {
					tmp_url += "&c_mbid=" + c_afferent_dgmbid;
				}
			}
			// 增加是否修改过模板
			if (c_cru_tmp_isxgmb.length() > 0) {
				tmp_url += "&c_isxgmb=" + c_cru_tmp_isxgmb;
			}
			// 如果从编辑返回过来的页面
			if (c_cru_tmp_mbcspz.length() > 0) {
				// Settings confirmed here replace the passed-in configuration.
				tmp_url += "&c_cspz=" + c_cru_tmp_mbcspz;
			} else {
				if (c_afferent_dgcspz.length() > 0) {
					tmp_url += "&c_cspz=" + c_afferent_dgcspz;
				}
			}
			// 根据复选框增加c_szfm参数
			if (chk_frameh5dhset_szfmset.isChecked()) {
				// c_szfm is always sent as 1 or 0. c_szwy is added only when checked.
				tmp_url += "&c_szfm=1";
			} else {
				tmp_url += "&c_szfm=0";
			}
			// 根据复选框增加c_szwy参数
			if (chk_frameh5dhset_szwyset.isChecked()) {
				tmp_url += "&c_szwy=1";
			}
			// 增加标题
			String c_ctmp_mbtitle = edt_frameh5dhset_title.getText().toString();
			if (c_ctmp_mbtitle.length() > 0) {
				try {
					// Titles and names are URL-encoded because they may hold spaces or non-ASCII
					// text.
					c_ctmp_mbtitle = URLEncoder.encode(c_ctmp_mbtitle, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				tmp_url += "&c_mbtitle=" + c_ctmp_mbtitle;
			}
			// 增加昵称
			if (((pubapplication) getApplication()).c_pub_cur_name.length() > 0) {
				String c_ctmp_uname = "";
				try {
					c_ctmp_uname = URLEncoder.encode(((pubapplication) getApplication()).c_pub_cur_name, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					c_ctmp_uname = "";
				}
				tmp_url += "&c_uname=" + c_ctmp_uname;
			}
			// 增加头像
			tmp_url += "&c_upic=" + ((pubapplication) getApplication()).c_pub_cur_pic;

			// The response body itself is the page code.
			String tmp_oldtype_dgxc=pubfunc.getContent(tmp_url,"utf-8",6);//读取网络数据

			//请求出错时返回空
			if (tmp_oldtype_dgxc.equalsIgnoreCase("http_error_400")) {
				tmp_result="";
			}else{
				tmp_result=tmp_oldtype_dgxc;
			}

		} catch (Exception ex) {
			tmp_result = "";
		}
		return tmp_result;

	}

	/**
	 * 点击制作录屏视频
	 */
	private void readscmp4(){
		// Needs more than one second of expected length. Otherwise only an error dialog is shown.
		if (c_jt_curdhscnum > 1) {
			String tmp_hintstr="";
			int tmp_fzrs=Float.valueOf(c_jt_curdhscnum).intValue();
			// Example: 100 s becomes 150 in the estimate and shows "at least 3 minutes"
			// (150/60+1). 30 s becomes 45 and shows 1 minute.
			tmp_fzrs=Float.valueOf((float)(tmp_fzrs*1.5)).intValue();//含防止声音的时间处理
			if (tmp_fzrs>120) {
				tmp_hintstr="由于图片较多，生成视频估计至少需要 "+(tmp_fzrs/60+1)+" 分钟";
			}else if (tmp_fzrs<60) {
				tmp_hintstr="生成视频估计需要 1 分钟";
			}else{
				tmp_hintstr="生成视频估计至少需要 "+(tmp_fzrs/60+1)+" 分钟";
			}
			tmp_hintstr=tmp_hintstr+"才能完成，到时请耐心等待(生成过程中无法中断)。";
			// Users whose VIP code is not 1, 2, 5 or 6 get an extra notice about saving, unless
			// they entered with flag "1" and an id.
			if (!c_afferent_flag.equalsIgnoreCase("1")
					|| c_afferent_xcsid.length() <= 0) {
				if (!((pubapplication) getApplication()).c_pub_cur_uservip
						.equalsIgnoreCase("1")
						&& !((pubapplication) getApplication()).c_pub_cur_uservip
								.equalsIgnoreCase("2")
						&& !((pubapplication) getApplication()).c_pub_cur_uservip
								.equalsIgnoreCase("5")
						&& !((pubapplication) getApplication()).c_pub_cur_uservip
								.equalsIgnoreCase("6")) {
					if (c_afferent_lyfs==2) {
						tmp_hintstr=tmp_hintstr+"\n视频生成后只有会员才能保存到您手机上。";	
					}else{
						tmp_hintstr=tmp_hintstr+"\n视频生成后只有会员或已下单制作的才能保存到您手机上。";
					}
				}
			}
			d_cur_dialog = new AlertDialog.Builder(H5xcswebinfo.this)
			.setTitle(getResources().getString(R.string.hint_title))
			.setMessage(tmp_hintstr)
			.setPositiveButton(
					getResources().getString(R.string.queding_btn),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// readscclmp4 runs half a second after the tap, on the main thread.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									readscclmp4();
								}
							}, 500);
						}
					})
			.setNegativeButton(
					getResources().getString(R.string.quxiao_btn),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							tmp_cur_isscloading=0;
						}
					}).create();
			d_cur_dialog.show();
		}else{
			((pubapplication) getApplication()).showpubDialog(
					H5xcswebinfo.this,
					getResources().getString(R.string.hint_title),
					"对不起，数据加载异常("+c_jt_curdhscnum+"秒)，无法生成视频!");
		}
	}

	/**
	 * 点击制作视频
	 */
	private void readscclmp4(){
		// Marks generation as busy, so onPageFinished skips its JS call and the back key is
		// blocked.
		tmp_cur_isscloading=1;
		// Reloads the page so the slideshow restarts from the beginning while it is being
		// captured.
		readopenweb();
		MediaProjectionHelper.getInstance().startMediaRecorder(c_cur_vediopath, c_tmp_locvediofile, 1, 0, 0 ,new MediaRecorderCallback() {
			@Override
			public void onSuccess(File file) {
				super.onSuccess(file);
				// Once the recorder has written the file, encoding continues on the recorder
				// callback's thread.
				lpffmpegmp4mp3();
			}

			@Override
			public void onFail() {
				super.onFail();
				// On recorder failure the busy state is cleared and the progress dialog is
				// released.
				tmp_cur_isscloading = 0;
				progressDialog.setCanceledOnTouchOutside(true);
				progressDialog.dismiss();
				((pubapplication) getApplication()).showpubToast("生成视频失败！");
			}
		});
		// Hides the menu and shows a transparent overlay with the progress bar while capture runs.
		lay_h5dhwebmain_dhcd.setVisibility(View.GONE);
		flay_h5dhwebmain_load.setBackgroundColor(Color.TRANSPARENT);
		flay_h5dhwebmain_load.setVisibility(View.VISIBLE);
		lay_h5dhwebmain_lpProBar.setVisibility(View.VISIBLE);
		txt_h5dhwebmain_lphint.setText("正在制作(不要操作手机)总长"+c_jt_curdhscnum+"秒：");
		// Read by onPageStarted of the reload requested above, which then starts the timers.
		b_cur_iscrepic=true;
		// pubforlp counts seconds from this value.
		c_jt_curpagenum = 1;
	}

	/**
	 * 处理ffmpeg
	 */
	private void lpffmpegmp4mp3() {
        // Works out the crop rectangle that covers only the WebView inside the full-screen
        // capture.
        int tmp_tmpw = mWebmainView.getWidth();
        int tmp_tmph = mWebmainView.getHeight();	            
        int tmp_tmpt = getResources().getDimensionPixelSize(R.dimen.photo_thum_48);
        int tmp_tmpl = getResources().getDimensionPixelSize(R.dimen.photo_thumb);
        //计算裁剪区域顶部的偏移
        int tmp_notify_hegiht = c_pub_dm.heightPixels-tmp_tmph-tmp_tmpt-tmp_tmpl;
        if (chk_frameh5dhset_pyset.isChecked()) {//启用偏移(平移档)
        	// With the offset box checked, the height used is the one without system decorations,
        	// moving the crop up.
        	getWindowManager().getDefaultDisplay().getMetrics(c_pub_dm);
        	tmp_notify_hegiht = c_pub_dm.heightPixels-tmp_tmph-tmp_tmpt-tmp_tmpl;
		}
        int tmp_mby = tmp_tmpt + tmp_notify_hegiht;
        // Crop width and height are rounded up to even numbers, since yuv420 video needs even
        // sizes. The top offset keeps the unrounded height.
        if (tmp_tmpw % 2 != 0) {// 奇数换为偶数
        	tmp_tmpw = tmp_tmpw + 1;
        }
        if (tmp_tmph % 2 != 0) {// 奇数换为偶数
        	tmp_tmph = tmp_tmph + 1;
        }
        //-------------------processVedio----------------
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// The recording must be readable. Its duration metadata, in ms, gives the video
			// length.
			retriever.setDataSource(c_cur_vediopath + c_tmp_locvediofile);
			String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Rounded to the nearest second, so 12600 ms gives 13.
			i_sp_duration = (int) (Float.valueOf(time) / 1000.0F + 0.5);//视频时长
		} catch (Exception e) {
			// An unreadable recording is deleted and reported through message 20.
			new File(c_cur_vediopath + c_tmp_locvediofile).delete();
			i_sp_duration = 0;
			Message message = new Message();
			message.what = 20;
			Bundle bundle = new Bundle();
			bundle.putString("msg_a", "视频生成失败，可能是没有权限或手机系统暂不支持");
			message.setData(bundle);
			load_handler.sendMessage(message);
		}
		try { retriever.release(); } catch (java.io.IOException e) { }
		if (i_sp_duration > 0) {
			//----------------音乐处理--------------
        	String tmp_mp3name=c_afferent_dgmp3;
        	// Music picked here wins over the passed-in or page-supplied track.
        	if (c_cru_tmp_mbmp3.length()>0) {
        		tmp_mp3name=c_cru_tmp_mbmp3;
			}
        	//视频最终用的音乐,比如若为5s,音乐为2s,则3s之后没有音乐
        	String tmp_ffmpegcmd_one="";//多个音乐合并命令第一部分
        	String tmp_ffmpegcmd_two="";//多个音乐合并命令第二部分
        	String tmp_ffmpegcmd_three="";//多个音乐合并命令第三部分
            if (tmp_mp3name.length()>0) {
            	// If copying the music fails, the name is cleared, so the file is encoded without
            	// audio.
            	c_cur_tmp_locmp3="xcs_"+MD5.lowMD5(tmp_mp3name)+".mp3";
            	if (!(new File(c_cur_vediopath+c_cur_tmp_locmp3)).exists()) {
            		//复制文件
            		try {
						((pubapplication) getApplication()).getFileURI(tmp_mp3name, c_cur_vediopath,c_cur_tmp_locmp3);
					} catch (Exception e1) {
						c_cur_tmp_locmp3="";
					}
				}
			}
            //------
            //给生成后移动的视频取名
    		c_cur_locvediofile = ((pubapplication) getApplication()).c_pub_cur_user + "_xcs"+ System.currentTimeMillis() + ".mp4";
            //------
            if (c_cur_tmp_locmp3.length()>0) {
            	//获取音乐时长
            	MediaPlayer tmpplayer = new MediaPlayer();
            	// A music length of 0 (prepare failed) falls through to the plain mux below.
            	int tmp_dtime=0;
            	try {
            		tmpplayer.setDataSource(c_cur_vediopath+c_cur_tmp_locmp3);
            		tmpplayer.prepare();
            		tmp_dtime=(int) (Float.valueOf(tmpplayer.getDuration()) / 1000.0F + 0.5);//音乐时长(秒)
    			} catch (IOException e) {
    				tmp_dtime=0;
    			}
            	tmpplayer.stop();
            	tmpplayer.reset();
            	tmpplayer.release();
            	tmpplayer=null;
            	//重置
            	c_cur_tmp_locmp3_all="";
            	c_tmp_all_txtcmd="";
            	// Example: a 25 s video with 10 s music gives 25/10+1 = 3 copies, joined into one
            	// 30 s mp3, then trimmed by -t 25 in the final command.
            	if (i_sp_duration>tmp_dtime && tmp_dtime>0) {//如果视频比音乐长，就合成音乐
            		c_cur_tmp_locmp3_all=((pubapplication) getApplication()).c_pub_cur_user+"_"+c_afferent_locid+"_pjxcs.mp3";
            		int tmp_mp3i=i_sp_duration/tmp_dtime+1;
            		for (int i = 0; i < tmp_mp3i; i++) {
            			if (tmp_ffmpegcmd_one.length()==0) {
            				tmp_ffmpegcmd_one=" -i "+c_cur_vediopath+c_cur_tmp_locmp3;//多个音乐合并命令第一部分
            			}else{
            			    tmp_ffmpegcmd_one+=" -i "+c_cur_vediopath+c_cur_tmp_locmp3;//多个音乐合并命令第一部分
            			}

					}
            		//先合并视频及及截取音乐--
            		c_tmp_all_txtcmd="-y -i "+c_cur_vediopath+c_tmp_locvediofile+" -ss 0 -t "+i_sp_duration+" -i "+c_cur_vediopath+c_cur_tmp_locmp3_all+" -vf crop="+tmp_tmpw+":"+tmp_tmph+":0:"+tmp_mby+" -crf "+c_cur_tmp_r+" -r "+c_jt_z+""+c_jt_bv+" "+c_cur_vediopath+c_cur_locvediofile;
            		tmp_ffmpegcmd_two=" "+c_cur_vediopath+c_cur_tmp_locmp3_all;//合并音乐的输出
            		// Builds an audio-only concat of the copies into the _pjxcs.mp3 file. The
            		// video mux saved in c_tmp_all_txtcmd runs only after this step succeeds.
            		tmp_ffmpegcmd_three=" -filter_complex concat=n="+tmp_mp3i+":v=0:a=1"; //多个音乐连接
            		String tmp_tmp_txtcmd="-y"+tmp_ffmpegcmd_one+tmp_ffmpegcmd_three+tmp_ffmpegcmd_two;
            		// Arguments are split on single spaces, so paths and file names here must hold
            		// no spaces.
            		String[] str_comda = tmp_tmp_txtcmd.split(" ");
    				if (str_comda.length != 0) {// 合成声音
    					execFFmpegBinary(str_comda, c_cur_vediopath,c_cur_locvediofile, "", 4);
    				} else {
    					Message message = new Message();
    					message.what = 20;
    					Bundle bundle = new Bundle();
    					bundle.putString("msg_a", "视频生成失败，可能是没有权限或手机系统暂不支持");
    					message.setData(bundle);
    					load_handler.sendMessage(message);
    				}
				}else{//音乐大于等于视频时长
					// -ss 0 -t trims the music input to the video length. The video is cropped,
					// and quality, frame rate and bitrate are applied in one pass.
					String tmp_txtcmd = "-y -i "+c_cur_vediopath+c_tmp_locvediofile+" -ss 0 -t "+i_sp_duration+" -i "+c_cur_vediopath+c_cur_tmp_locmp3+" -vf crop="+tmp_tmpw+":"+tmp_tmph+":0:"+tmp_mby+" -crf "+c_cur_tmp_r+" -r "+c_jt_z+""+c_jt_bv+" "+c_cur_vediopath+c_cur_locvediofile;//合并音乐配置
					String[] str_comda = tmp_txtcmd.split(" ");
    				if (str_comda.length != 0) {// 生成视频
    					execFFmpegBinary(str_comda, c_cur_vediopath,c_cur_locvediofile, "", 5);
    				} else {
    					Message message = new Message();
    					message.what = 20;
    					Bundle bundle = new Bundle();
    					bundle.putString("msg_a", "视频生成失败，可能是没有权限或手机系统暂不支持");
    					message.setData(bundle);
    					load_handler.sendMessage(message);
    				}
				}
			} else {
				// Without music, the recording is only cropped and re-encoded.
				String tmp_txtcmd = "-y -i "+c_cur_vediopath+c_tmp_locvediofile+" -vf crop="+tmp_tmpw+":"+tmp_tmph+":0:"+tmp_mby+" -crf "+c_cur_tmp_r+" -r "+c_jt_z+""+c_jt_bv+" "+c_cur_vediopath+c_cur_locvediofile;
                String[] str_comda = tmp_txtcmd.split(" ");
				if (str_comda.length != 0) {// 生成视频
					execFFmpegBinary(str_comda, c_cur_vediopath,c_cur_locvediofile, "", 5);
				} else {
					Message message = new Message();
					message.what = 20;
					Bundle bundle = new Bundle();
					bundle.putString("msg_a", "视频生成失败，可能是没有权限或手机系统暂不支持");
					message.setData(bundle);
					load_handler.sendMessage(message);
				}
			}
        } else {
			// A zero duration means the recording could not be read.
			Message message = new Message();
			message.what = 20;
			Bundle bundle = new Bundle();
			bundle.putString("msg_a", "视频生成失败，可能是没有权限或手机系统暂不支持");
			message.setData(bundle);
			load_handler.sendMessage(message);
        }
	}

	/**
	 * 制作微录显示进度条
	 */
	private void pubforlp(final int tmp_summs) {
		// Runs on the timer's own thread. Each tick compares before incrementing, so with 26
		// seconds message 32 is sent on the tick where the count reaches 27, about 26 seconds
		// after start.
		TimerTask task = new TimerTask() {
			public void run() {
				if (tmp_summs < c_jt_curpagenum) {//当传递过来的张数，小于已经到达的页面，则表示完成
					Message message = new Message();
					message.what = 32;
					load_handler.sendMessage(message);
					jsq_timer.cancel();
					jsq_timer.purge();
					jsq_timer = null;
				}
				c_jt_curpagenum++;
			}
		};
		//根据c_jt_curdhscnum来决定进度
		jsq_timer.schedule(task, 0, 1000);
	}

	/**
	 * 微录进度百分比
	 */
	private void pubforlptime(final int tmp_x) {
		// Each step reschedules itself until the count passes 100. The label stops at 99% so it
		// never reads complete before encoding ends.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				pb_h5dhwebmain_lpbar.setProgress(c_tmp_num);
				if (c_tmp_num > 98) {
					txt_h5dhwebmain_lppfb.setText("99%");
				} else {
					txt_h5dhwebmain_lppfb.setText(c_tmp_num + "%");
				}
				c_tmp_num++;
				if (c_tmp_num <= 100) {
					pubforlptime(tmp_x);
				}
			}
		}, tmp_x);// 进程条
	}

	/**
	 * 结束录屏并显示生成提示
	 */
	private void pubforlpend() {
		// Ends the capture. The recorder callback registered in readscclmp4 continues the flow,
		// while the dialog shown here covers the wait.
		MediaProjectionHelper.getInstance().stopMediaRecorder();
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("正在生成视频，请不要关闭窗体或锁屏，请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();// 显示进度条

        lay_h5dhwebmain_dhcd.setVisibility(View.VISIBLE);
        flay_h5dhwebmain_load.setBackgroundResource(R.drawable.btm_tmbj);
        flay_h5dhwebmain_load.setVisibility(View.GONE);
        lay_h5dhwebmain_lpProBar.setVisibility(View.GONE);
        txt_h5dhwebmain_lphint.setText("制作完成(正在生成视频)：");
	}

	// 执行ffmpeg命令
	FFmpeg ffmpeg;

	private void execFFmpegBinary(final String[] command, final String c_tmp_path, final String c_tmp_file,
			final String cur_outpic, final int tmp_num) {
		// Resets the percent counter and records which step (4 concat or 5 final) is running, for
		// the log callback's text.
		c_tmp_num = 1;
		String tmp_str = "";
		if (tmp_num == 4) {
			c_tmp_ffmpeg_num = 4;
			tmp_str = "正在合成音乐，请不要关闭窗体，请稍等...";
		} else {
			c_tmp_ffmpeg_num = 5;
			tmp_str = "正在生成视频，请不要关闭窗体，请稍等...";
		}
		
		// The dialog text is updated through the handler before the dialog is shown.
		Message message = new Message();
		message.what = 30;
		Bundle bundle = new Bundle();
		bundle.putString("msg_a", tmp_str);
		message.setData(bundle);
		load_handler.sendMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();// 显示进度条

		// FFmpeg.execute blocks until the command finishes, so it runs on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives this worker thread a Looper, which Android requires for creating Handlers
				// or toasts on it.
				Looper.prepare();
				// 生成视频成功后的结果
				int tmp_returncode = FFmpeg.execute(command);
				if (tmp_returncode == RETURN_CODE_SUCCESS) {
					switch (tmp_num) {
					case 1:
					case 3:
					case 5:
						Message message = new Message();
						message.what = 11;
						load_handler.sendMessage(message);
						break;
					case 4:
						// Step 4 (music concatenation) chains straight into the saved final mux as
						// step 5.
						String[] str_comda = c_tmp_all_txtcmd.split(" ");
						if (str_comda.length != 0) {// 合并视频与音乐
							execFFmpegBinary(str_comda, c_cur_vediopath,c_cur_locvediofile, "", 5);
						}
						break;
					default:
						break;
					}
				} else if (tmp_returncode == RETURN_CODE_CANCEL) {// 执行取消操作
					// Cancellation and failure both clear the busy state and play the alert sound.
					readrawmusic();
					tmp_cur_isscloading = 0;
					((pubapplication) getApplication()).showpubToast("视频定制取消！");
				} else {
					readrawmusic();
					tmp_cur_isscloading = 0;
					((pubapplication) getApplication()).showpubToast("视频定制失败！");
				}
				// 关闭进度条
				if (tmp_num == 1 || tmp_num == 3 || tmp_num == 5) {
					progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.dismiss();
				}
			}
		}).start();
		// 根据ffmpeg日志显示处理进度
		Config.enableLogCallback(new LogCallback() {
			@Override
			public void apply(final LogMessage message) {
				// FFmpeg log lines arrive off the main thread and are handled on the main looper.
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Parses "time=HH:MM:SS.xx". For example, time=00:01:05.40 gives 65 s,
						// which against a 130 s video shows 50%.
						if (message.getText().contains("time=") && message.getText().split("time=")[1].contains(":")) { // 检索字符串
							String[] str_log = message.getText().split("time=");
							String[] strtime = str_log[1].split(":");
							String[] str_miao = strtime[2].split(" ");
							float tmp_tmpfen = Integer.parseInt(strtime[1]) * 60;
							float tmp_tmpxs = Integer.parseInt(strtime[0]) * 60 * 60;
							float tmp_tmpms = Float.valueOf(str_miao[0]);
							float tmp_tmpzs = (int) (tmp_tmpxs + tmp_tmpfen + tmp_tmpms);
							int tmp_curfw = (int) (tmp_tmpzs / i_sp_duration * 100);
							// Capped at 99 so the display reaches 100 only through the success
							// path.
							if (tmp_curfw > 99) {
								tmp_curfw = 99;
							}
							
							Message message = new Message();
							message.what = 30;
							Bundle bundle = new Bundle();
							if (c_tmp_ffmpeg_num == 4) {//合并音乐提示
								bundle.putString("msg_a", "正在合成音乐(进程：" + tmp_curfw + "%)，请不要关闭窗体，请稍等...");
							} else {//生成视频提示
								bundle.putString("msg_a", "正在生成视频(总长" + i_sp_duration + "秒,正在处理第" + (int) tmp_tmpzs
										+ "秒)，请不要关闭窗体，请稍等...");
							}
							message.setData(bundle);
							load_handler.sendMessage(message);
						}
					}
				});
			}
		});
	}

	/**
	 * 微信分享
	 */

	private void readsharefun(final String c_url, final String tmp_img) {
		// Menu items 0 and 1 share to WeChat, 2 opens the link in a browser, and 3 opens the Umeng
		// share panel.
		MMAlert.showAlert(this, getString(R.string.send_share),
				getResources().getStringArray(R.array.send_share_item2), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							readweixin(whichButton, c_url, tmp_img);
							break;
						case 1:
							readweixin(whichButton, c_url, tmp_img);
							break;
						case 2:
							openwebBrowser(tmp_img);
							break;
						case 3:
							readumengshare(c_url,tmp_img);
							break;
						}
					}
				});
	}

	private void openwebBrowser(String c_str){
		try {
			// Any failure to parse or start a viewer only shows a toast.
			Uri uri = Uri.parse(c_str);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} catch (Exception es) {
			((pubapplication) getApplication()).showpubToast("对不起，不能打开第三方游览器。");
		}
	}

	//umeng分享
	private void readumengshare(String c_url,String tmp_img) {
		// The app icon is the thumbnail. The first argument is used as title and text, the second
		// as the link.
		UMImage image = new UMImage(this,BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		UMWeb web = new UMWeb(tmp_img);
		web.setTitle(c_url);//标题
		web.setThumb(image);  //缩略图
		web.setDescription("我正在使用“" + getResources().getString(R.string.app_name) + "”手机APP，觉的这个挺好的，分享给你看一下。");//描述

		new ShareAction(this).withText(c_url)//转发
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.withMedia(image).withText(c_url).withMedia(web).setCallback(umShareListener).open();

	}

	// Umeng share results are reported only as toasts.
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			((pubapplication) getApplication()).showpubToast("分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			((pubapplication) getApplication()).showpubToast("分享失败！您手机上可能没有安装，无法分享。");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			((pubapplication) getApplication()).showpubToast("分享取消");
		}

	};

	/**
	* 微信分享
	*/
	private void readweixin(int click_type, String read_title, String readimg) {
		// The second argument is the title and the third the link. The share mode comes from the
		// application's c_pub_wxfxfs_flag.
		if (((pubapplication) getApplication()).checkApkExist(this, "com.tencent.mm")) {
			String tmp_mcont = "我正在使用“" + getResources().getString(R.string.app_name)
					+ "”手机APP，觉的这个挺好的，分享给你看一下。";
			// "0" uses the WeChat SDK, "1" starts WeChat's share screens directly, and any other
			// value copies text to the clipboard.
			if (((pubapplication) getApplication()).c_pub_wxfxfs_flag.equalsIgnoreCase("0")) {
				// 初始化一个WXWebpageObject对象
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = readimg;
				// 用WXWebpageObject对象初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = read_title;
				msg.description = tmp_mcont;
				// 设置缩略图
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon);
				msg.thumbData = ((pubapplication) getApplication())
						.bmpToByteArray(thumb, false, 1, 90);
				// 构造一个Req
				if (((pubapplication) getApplication()).weixin_bundle == null) {
					// Scene 0 sends to a friend and anything else posts to the timeline. The
					// chosen scene is also recorded in c_cur_baike_sherelb.
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = ((pubapplication) getApplication())
							.weixin_buildTransaction("webpage");// transaction字段用于唯一表示一个请求
					req.message = msg;
					//设置分享场景(0-发送给朋友，其他-发送到朋友圈)
					if (click_type==0) {
						// 表示发送给朋友WXSceneSession
						req.scene = SendMessageToWX.Req.WXSceneSession;
						((pubapplication) getApplication()).c_cur_baike_sherelb=1;
					} else {
						// 表示发送到朋友圈WXSceneTimeline
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						((pubapplication) getApplication()).c_cur_baike_sherelb=2;
					}
					// 调用api接口发送数据到微信
					weixin_api.sendReq(req);
				} else {
					// When the application holds a pending WeChat request, the message is sent as
					// its response and this screen closes.
					GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
					resp.transaction = ((pubapplication) getApplication())
							.weixin_getTransaction();
					resp.message = msg;
					weixin_api.sendResp(resp);
					finish();
				}
			} else if (((pubapplication) getApplication()).c_pub_wxfxfs_flag
					.equalsIgnoreCase("1")) {
				((pubapplication) getApplication()).showpubToast("正在调用微信分享，请稍等...");
				// Sends the title and link as plain text to WeChat's share screen.
				if (click_type == 0) {// 发送给好友
					try {
						ComponentName comp;
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						comp = new ComponentName("com.tencent.mm",
								"com.tencent.mm.ui.tools.ShareImgUI");
						intent.setComponent(comp);
						intent.setAction(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, read_title + "\n" + readimg);
						startActivity(intent);
					} catch (Exception es) {
						((pubapplication) getApplication()).showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
					}
				} else {// 发送到朋友圈
					// The timeline screen needs an image, so the app icon is inserted into
					// MediaStore and its URI attached with the text.
					ComponentName comp;
					Intent intent = new Intent(Intent.ACTION_SEND);
					Uri uri = null;
					Bitmap myBitmap = BitmapFactory
							.decodeResource(this.getResources(),R.drawable.icon);
					String imgPath = "";
					imgPath = MediaStore.Images.Media.insertImage(getContentResolver(),
							myBitmap, null, null);
					uri = Uri.parse(imgPath);
					try {
						comp = new ComponentName("com.tencent.mm",
								"com.tencent.mm.ui.tools.ShareToTimeLineUI");
						intent.setComponent(comp);
						intent.setAction(Intent.ACTION_SEND);
						intent.setType("image/*");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.putExtra("Kdescription", read_title + "\n"
								+ readimg);
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						startActivity(intent);

					} catch (Exception es) {
						((pubapplication) getApplication())
								.showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
					}
				}
			} else {
				// Fallback: copy title and link, then optionally launch WeChat for manual pasting.
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(read_title + "\n\n" + readimg);
				new AlertDialog.Builder(this).setTitle("复制分享")
						.setMessage("1、复制内容及网址(已复制到剪切板中)\n2、点击打开微信(找到某好友或打开朋友圈发布)\n3、将复制的内容粘贴并发布即可")
						.setPositiveButton("打开微信", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									Intent intent = new Intent();
									ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
									intent.setAction(Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_LAUNCHER);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setComponent(cmp);
									startActivity(intent);
								} catch (Exception es) {
									((pubapplication) getApplication()).showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
			}
		} else {
			((pubapplication) getApplication()).showpubToast("您还没有安装微信，无法分享！");
		}
	}

	/**
	 * 删除临时保存的视频文件
	 */
	private void delloctmpvdo(int tmp_delflag) {
       // Always removes the raw capture file. Flag 0 also removes the field-named mp3.
       File tmp_pcdelpath=new File(c_cur_vediopath+c_tmp_locvediofile);
       if (tmp_pcdelpath.exists()) {
		tmp_pcdelpath.delete();
       }
       if (tmp_delflag==0) {
    	   // 删除合成声音音频
   		File tmp_pcdelpatha = new File(c_cur_vediopath + tmp_mp3name);
   		if (tmp_pcdelpatha.exists()) {
   			tmp_pcdelpatha.delete();
   		}
	}
	}

	/**
	 * 显示或隐藏加载层
	 */
	private void closeloadshowpar(boolean tmpflag) {
		// true shows the loading layer, and false hides it.
		if (tmpflag == true) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			loadshowFramelayout.setVisibility(View.GONE);
		}
	}

	// 提示系统声音（短声音）
	private void readrawmusic() {
		// Plays the raw msg_new sound as a short completion or failure cue.
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.msg_new);
		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), uri);
		r.play();
	}

	// Created in onInit and reused by every generation step. pubforlpend recreates it if it is
	// missing.
	private ProgressDialog progressDialog;
	Dialog d_cur_dialog;
	InputMethodManager tmp_cur_imm;
	DisplayMetrics c_pub_dm;

	/**
	 * 点击关闭按钮
	 */
	private void closepub() {
		// Closing goes through finish; onDestroy then stops the projection service and deletes the
		// concatenated mp3.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen only when not generating (state other than 1).
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			/** 物理返回键 **/
			if (tmp_cur_isscloading != 1) {
				closepub();
			}
			break;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes page music and WebView timers, and starts the Umeng analytics session.
		if (mWebmainView != null) {
			mWebmainView.loadUrl("javascript:playMp3(1);");
			mWebmainView.onResume();
		}
		//友盟
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses page music and WebView timers, and ends the analytics session.
		if (mWebmainView != null) {
			mWebmainView.loadUrl("javascript:playMp3(0);");
			mWebmainView.onPause();
		}
		//友盟
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Blanking the page stops its scripts and audio before teardown.
		mWebmainView.loadUrl("about:blank");
		mWebmainView.getSettings().setDomStorageEnabled(false);
		mWebmainView.getSettings().setGeolocationEnabled(false);

		//结束录屏
		MediaProjectionHelper.getInstance().stopService(this);

		// Deletes the concatenated music built for the last video, if any.
		File f = new File(c_cur_vediopath + c_cur_tmp_locmp3_all);
		if(f.exists())
			f.delete();

		super.onDestroy();
	}

	// 实现js与java交互
	private class JsXcsInterface {
		/**
		 * Called from page JavaScript as app_read_xcsdata.* on a WebView background thread, not on
		 * the UI thread.
		 */
		private Context mContext;

		public JsXcsInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		@SuppressLint("JavascriptInterface")
		public void readwebxcsdhsc(int tmp_sc) {
			// A positive page value replaces the slideshow length. Zero or less recomputes it as
			// pages × interval + delay.
			if (tmp_sc > 0) {
				c_jt_curdhscnum = tmp_sc;
			}else{
				c_jt_curdhscnum=c_jt_sumpagenum*c_jt_jg+c_jt_ycms;
			}
		}
		// 实现js与java交互
		@JavascriptInterface
		public void readwebxcsother(String tmp_str, String tmp_str_s, String tmp_str_h) {
			//设置背景音乐
			if (tmp_str.length()>1) {
				// Only the first argument is read. Values of two or more characters become the
				// default music URL used by readopenweb and lpffmpegmp4mp3.
				c_afferent_dgmp3 = tmp_str;
		 	}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The template id comes back through the shared c_cur_web_imgurl. An empty value leaves
		// the page unchanged.
		if (requestCode == RETURN_CODE_XCSMB) {
			if (resultCode == RESULT_OK) {
				if (((pubapplication) getApplication()).c_cur_web_imgurl
						.length() > 0) {
					c_cru_tmp_mbid = ((pubapplication) getApplication()).c_cur_web_imgurl;
					c_cru_tmp_isxgmb=c_cru_tmp_mbid;
					// The passed-in configuration is dropped so the new template's own settings
					// apply.
					c_afferent_dgcspz = "";// 进行配置模板，使用单体的配置去除掉
					c_tmp_web_dhcode=readwebdhshowdata();//读取网络数据
					readopenweb();// 载入配置后的页面
				}
			}
		} else if (requestCode == RETURN_CODE_MP3) {
			if (resultCode == RESULT_OK) {
				// The music URL comes back in the same shared field.
				c_cru_tmp_mbmp3 = ((pubapplication) getApplication()).c_cur_web_imgurl;
				c_tmp_web_dhcode=readwebdhshowdata();//读取网络数据
				readopenweb();
			}
		} else if (requestCode == 10086) {

			if (resultCode == RESULT_OK) {

				// Request code 10086 is treated as the screen-capture permission answer. On OK,
				// capture is prepared and the confirmation dialog follows.
				MediaProjectionHelper.getInstance().createVirtualDisplay(requestCode,resultCode,data,true,true);

				readscmp4();

			} else {

				// On refusal, the projection service is stopped and the next tap on generate asks
				// again.
				c_tmp_is_start = true;

				MediaProjectionHelper.getInstance().stopService(this);

				((pubapplication) getApplication()).showpubToast("对不起，没有录屏权限，无法生成该视频！");

			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Request codes for the two UserMBSel pickers, matched in onActivityResult.
	private final int RETURN_CODE_XCSMB = 1000; // 请求ID
	private final int RETURN_CODE_MP3 = 1001; // 请求ID
	// Compared with FFmpeg.execute's return value: 0 on success, 255 when the run was cancelled.
	private final int RETURN_CODE_SUCCESS = 0;
	private final int RETURN_CODE_CANCEL = 255;
}
