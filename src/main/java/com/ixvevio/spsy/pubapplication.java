/*
 * Holds the process-wide state that every screen shares, and the helpers they call for dialogs,
 * dates, bitmaps, files, the media store and server requests. onCreate runs first: it stores the
 * instance returned by getInstance, builds the app folders, opens the SQLite store (a user table
 * and a district table) and starts the image loader. Each server request builds its address with
 * appUrl on c_pub_webdomain_m and runs on the calling thread. It parses the XML reply with
 * parseXml and writes the result into public fields; readwebauyousetdatatoxml copies config
 * elements into String fields of the same name by reflection. The saved login lives in the user
 * table: UpdateSQLUserLogin marks a row, checktablecolumn loads it into the c_pub_cur_* fields,
 * and userlogout deletes it and clears those fields.
 */
package com.ixvevio.spsy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ixvevio.spsy.tools.MD5;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/** The app's Application: shared settings and the current user, the local SQLite store, server requests and helpers. */
public class pubapplication extends Application {

	/**
	 * Set in onCreate, before any activity or receiver of the process runs, so getInstance returns
	 * null only before the Application exists.
	 */
	private static pubapplication instance;
	/** Set by the WeChat "get message" entry (the request WeChat sent); null when the app shares on its own. */
	public static Bundle weixin_bundle = null;

	// ---- server address and paths ----
	public String c_pub_webdomain_m = "";
	/**
	 * Like the other String fields below that isUserStateField does not exclude, this can be
	 * overwritten by an element of the same name in the config reply.
	 */
	public String c_pub_cur_webmain_m = "";
	public String c_cur_user_domain = "";
	public String c_cur_wby_domain = "";
	/**
	 * Relative paths; callers join them to a domain field, as appUrl does with c_pub_webdomain_m.
	 */
	public String c_read_pubxml_url = "/app/pubxml";
	public String c_save_pubdata_m_url = "/app/savepubdata";
	public String c_update_user_url = "/app/updateuser";
	public String c_read_zppt_url = "/app/zppt";
	public String c_read_zppt_show = "/app/zpptshow/";
	public String c_read_xcs_dgxc = "/app/xcsdgxc";
	public String c_wyx_help_hyfwb = "/help/hyfwb.html";
	public String c_wyx_help_ystk = "/help/ystk.html";
	public String c_wyx_help_lc = "/help/lc.html";
	public String c_wyx_help_fwtk = "/help/fwtk.html";
	public String c_wyx_help_wyxhb = "/help/wyxhb.html";
	public String c_wyx_mpmob_zsewm = "/help/zsewm.html";
	public String c_wyx_mpmob_stcs = "/help/stcs.html";
	public String c_web_tmp_url = "/help/share.html";
	/**
	 * Default user agent string; a config element named c_moren_webuseragent replaces it like any
	 * other setting.
	 */
	public String c_moren_webuseragent = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";

	// ---- settings from the server's config (readwebauyousetdatatoxml) ----
	public String c_cur_dhcd_flag = "";
	/**
	 * Flags are kept as the strings the server sends, "0" or "1" by default, not parsed to
	 * booleans.
	 */
	public String c_cur_tz_flag_a = "0", c_cur_tz_azurl_a = "", c_cur_tz_pic_a = "";
	public String c_cur_tz_flag = "0", c_cur_tz_azurl = "", c_cur_tz_pic = "";
	public String c_cur_tz_userlist = "", c_cur_tz_usertext = "";
	public String c_cur_jf_iszzfw = "1", c_cur_jf_isktsy = "0", c_cur_jf_isadset = "0", c_cur_jf_isktzf = "0";
	public String c_cur_hyfy_pthy = "0", c_cur_hyfy_grhy = "0";
	public String c_cur_fzxx_isxx = "0";
	public String c_cur_reg_mobflag = "0";
	public String c_cur_tytk_flag = "0", c_cur_tytk_url = "";
	public String c_pub_zx_qq = "", c_pub_zx_wx = "";
	public String c_pub_App_updatemode = "2", updatehttp = "", down_file = "";
	public String c_pub_wxlogin_flag = "1", c_pub_wxfxfs_flag = "0", c_pub_hbhint_flag = "0";
	/**
	 * c_pub_weixin_AppId is what sdkinit registers with WeChat, so it stays "" until the config
	 * reply fills it.
	 */
	public String c_pub_weixin_AppId = "", WXAPP_ID = "", c_pub_wexin_wyxapp_id = "", c_pub_wexin_wyxapp_key = "";

	// ---- the current user (restored by checktablecolumn, filled by the login requests of the screens) ----
	public String c_pub_cur_user = "", c_pub_cur_name = "", c_pub_cur_pic = "", c_pub_cur_locpic = "";
	public String c_pub_cur_mob = "", c_pub_cur_sex = "", c_pub_cur_age = "", c_pub_cur_area = "", c_pub_cur_areaname = "";
	public String c_pub_cur_email = "", c_pub_cur_rsgy = "", c_pub_cur_walkkm = "0";
	public String c_pub_cur_xueli = "", c_pub_cur_job = "", c_pub_cur_wxid = "", c_pub_cur_qqid = "";
	public String c_pub_cur_like = "", c_pub_cur_desc = "", c_pub_cur_http = "";
	public String c_pub_cur_wymb = "", c_pub_cur_wymbpic = "", c_pub_cur_wymbflag = "0";
	public String c_pub_cur_compname = "", c_pub_cur_address = "", c_pub_cur_wxopenid = "", c_pub_cur_wxunionid = "";
	/** Membership level; only the server's user data sets it. */
	public String c_pub_cur_uservip = "0";
	public String c_pub_cur_lat = "", c_pub_cur_lng = "";
	/**
	 * The initial display sizes are only defaults until screens overwrite them.
	 */
	public int c_pub_cur_readuserdata = 0;
	public int c_pub_cur_displaymetrics = 480, c_pub_cur_displaymetrics_h = 800;
	public Typeface c_pub_cur_typeface = Typeface.DEFAULT;

	// ---- the user's settings from the server (readwebuseraddata) ----
	public String c_pub_user_zxfalg = "0";
	public String c_pub_userxj_count = "0";
	public String c_pub_userxx_sumnum = "0", c_pub_userxx_num1 = "0", c_pub_userxx_num2 = "0", c_pub_userxx_num3 = "0",
			c_pub_userxx_num4 = "0", c_pub_userxx_num5 = "0";
	public String c_pub_userxx_sumzj = "0", c_pub_userxx_zj1 = "0", c_pub_userxx_zj2 = "0", c_pub_userxx_zj3 = "0",
			c_pub_userxx_zj4 = "0", c_pub_userxx_zj5 = "0";
	public String c_tmp_jfval_flag = "0";

	// ---- WeChat sign-in in progress ----
	public String c_tmp_login_openid = "", c_tmp_login_unionid = "", c_tmp_login_nickname = "",
			c_tmp_login_headimgurl = "", c_tmp_login_sex = "";

	// ---- state shared between screens ----
	public int c_cur_auyouset = 0, c_cur_useradset = 0, c_cur_wyxreturn_flag = 0, c_cur_baike_sherelb = 0,
			c_cur_baike_add = 0, c_cur_language = 1;
	/**
	 * Only readaliyunsts writes this; the config reply skips it through isUserStateField.
	 */
	public String alioss_curExpir = "";
	public String c_cur_tmp_fontsxml = "", c_cur_loc_mp4url = "", c_cur_web_imgurl = "", c_cur_web_bycs = "";

	// ---- files and storage ----
	public String VIDEO_TEMP_MYPATH = "", PIC_TEMP_MYPATH = "", PUB_DCIM_PATH = "";
	private String IMG_CACHE_PATH = "";
	/**
	 * Turns true after addsdquanxian has recreated the folders; nothing here resets it.
	 */
	public boolean c_pub_isaddpath = false;
	/**
	 * Opened once in onCreate and shared by every screen for the life of the process; DbHelper
	 * creates both tables on first open.
	 */
	public SQLiteDatabase pub_database;
	/**
	 * Shared display options for thumbnails: memory cache on, EXIF rotation honoured, RGB_565 to
	 * halve memory per pixel against ARGB_8888.
	 */
	public DisplayImageOptions universal_options_slt;

	/**
	 * Kept so the helper, which owns the open database, stays reachable alongside pub_database.
	 */
	private DbHelper dbHelper;
	/**
	 * Holds strong references to the activities registered through addActivity until exitmain
	 * clears the list.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * Created in onCreate on the main looper; runOnMain and progress_wait post to it, so neither
	 * may run before onCreate.
	 */
	private Handler mainHandler;

	/**
	 * Column order of the user table, matching the parameter order of UpdateSQLUser one to one;
	 * index 0 is the primary key, and indexes 14 and 15 become INTEGER columns in
	 * DbHelper.onCreate.
	 */
	private static final String[] USER_COLS = {"c_user", "c_mob", "c_s3", "c_name", "c_pass", "c_pic", "c_locpic", "c_sex",
			"c_age", "c_area", "c_areaname", "c_email", "c_rsgy", "c_userkm", "c_i15", "c_i16", "c_s17", "c_s18", "c_s19",
			"c_s20", "c_xueli", "c_job", "c_wxid", "c_qqid", "c_like", "c_desc", "c_http", "c_wymb", "c_wymbpic",
			"c_compname", "c_address", "c_s32", "c_openid", "c_unionid", "c_vip"};

	/** Fields that the config reply never sets (the user's own state and the local paths). */
	private static boolean isUserStateField(String name) {
		// Guards readwebauyousetdatatoxml. For example, an element c_pub_cur_user or
		// PIC_TEMP_MYPATH is skipped, while c_pub_cur_webmain_m is let through by its explicit
		// exception.
		return (name.startsWith("c_pub_cur_") && !name.equals("c_pub_cur_webmain_m")) || name.startsWith("c_tmp_") || name.startsWith("c_pub_user")
				|| name.equals("c_cur_loc_mp4url") || name.equals("c_cur_web_imgurl") || name.equals("c_cur_web_bycs")
				|| name.equals("c_cur_tmp_fontsxml") || name.equals("alioss_curExpir")
				|| name.endsWith("_PATH");
	}

	/**
	 * Returns the single Application object of the process, or null before onCreate.
	 */
	public static pubapplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so that code reached from the later steps can already use
		// getInstance.
		instance = this;
		// Must exist before any call of runOnMain, showpubToast, showpubDialog or progress_wait.
		mainHandler = new Handler(Looper.getMainLooper());
		c_pub_webdomain_m = getString(R.string.c_pub_webdomain_m);
		// The current domain starts equal to the configured one; later code may change either
		// independently.
		c_cur_wby_domain = c_pub_webdomain_m;
		// 1 for a Chinese system language, 0 for any other.
		c_cur_language = "zh".equals(Locale.getDefault().getLanguage()) ? 1 : 0;
		VIDEO_TEMP_MYPATH = appDir("video");
		PIC_TEMP_MYPATH = appDir("pic");
		IMG_CACHE_PATH = appDir("imgcache");
		// The shared DCIM folder, with a trailing separator so a file name can be appended
		// directly.
		PUB_DCIM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;
		dbHelper = new DbHelper(this);
		// Opening for writing triggers DbHelper.onCreate on the first launch, which builds and
		// fills the tables.
		pub_database = dbHelper.getWritableDatabase();
		// The loader is initialised only once per process, since another screen may have
		// initialised it earlier.
		universal_options_slt = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		// screens started on their own (Listmp4Loc) use ImageLoader before any consent screen; the loader is process-wide
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Returns an absolute folder path ending in the separator, creating the folder if needed.
	 */
	private String appDir(String name) {
		File base = getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable; internal storage is
		// used instead.
		if (base == null) base = getFilesDir();
		File d = new File(base, name);
		d.mkdirs();
		return d.getAbsolutePath() + File.separator;
	}

	/** Third-party SDKs, started after the user accepted the privacy terms. */
	public void sdkinit() {
		try {
			// Uses whatever AppId the config has delivered by now, so calling this before
			// readwebauyousetdatatoxml registers with an empty id.
			IWXAPI api = WXAPIFactory.createWXAPI(this, c_pub_weixin_AppId, true);
			api.registerApp(c_pub_weixin_AppId);
		} catch (Exception e) {
			// WeChat not available: sharing and sign-in through it stay off
		}
	}

	/**
	 * Adding the same activity twice has no effect; entries leave the list only in exitmain.
	 */
	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) activityList.add(activity);
	}

	/**
	 * Finishes every registered activity not already finishing, then empties the list so a later
	 * session starts fresh.
	 */
	public void exitmain() {
		for (Activity a : activityList) {
			if (!a.isFinishing()) a.finish();
		}
		activityList.clear();
	}

	// ================= UI helpers =================

	public void showpubToast(final String msg) {
		// Toasts need a looper thread, so worker threads such as the font download hand the call
		// to the main thread.
		runOnMain(new Runnable() {
			public void run() {
				Toast.makeText(pubapplication.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showpubDialog(final Context ctx, final String title, final String msg) {
		runOnMain(new Runnable() {
			public void run() {
				// A dialog shown on a finishing activity would fail to attach its window, so it is
				// skipped.
				if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) return;
				new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
			}
		});
	}

	/**
	 * Must be called on the main thread because the ProgressDialog is created and shown
	 * immediately; it closes itself after ms milliseconds, or earlier if the user cancels it.
	 */
	public void progress_wait(Context ctx, int ms, int resId) {
		final ProgressDialog pd = new ProgressDialog(ctx);
		pd.setMessage(getString(resId));
		pd.setCancelable(true);
		pd.show();
		// The isShowing check covers the case where the user cancelled the dialog before the delay
		// ran out.
		mainHandler.postDelayed(new Runnable() {
			public void run() {
				try {
					if (pd.isShowing()) pd.dismiss();
				} catch (Exception e) {
					// the window is gone already
				}
			}
		}, ms);
	}

	/**
	 * Fades the view from opaque to transparent over ms, then back again, forever, until stopFlick
	 * clears the animation.
	 */
	public void startFlick(View view, int ms) {
		if (view == null) return;
		Animation flick = new AlphaAnimation(1.0f, 0.0f);
		flick.setDuration(ms);
		flick.setInterpolator(new LinearInterpolator());
		// INFINITE with REVERSE makes each cycle two passes of ms, one fading out and one fading
		// back in.
		flick.setRepeatCount(Animation.INFINITE);
		flick.setRepeatMode(Animation.REVERSE);
		view.startAnimation(flick);
	}

	public void stopFlick(View view) {
		if (view != null) view.clearAnimation();
	}

	/**
	 * Runs inline when already on the main thread, which keeps calls in order; any other thread
	 * posts to the main handler.
	 */
	private void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) r.run();
		else mainHandler.post(r);
	}

	// ================= checks =================

	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null manager or no active network both count as offline.
			NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
			return ni != null && ni.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * An empty or null package name counts as not installed; the lookup throws
	 * NameNotFoundException for anything else that is missing.
	 */
	public boolean checkApkExist(Context ctx, String packageName) {
		if (packageName == null || packageName.length() == 0) return false;
		try {
			ctx.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Only ASCII digits, at least one: "" , "-1" and "1.5" give false.
	 */
	public boolean isNum(String s) {
		return s != null && s.matches("[0-9]+");
	}

	public void verifyStoragePermissions(Activity activity) {
		// Below API 23 these permissions are granted at install time.
		if (Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= 33) return; // API 33+ has no such storage permission
		// Asks for read and write together with request code 1; the answer reaches the activity's
		// own permission-result callback.
		if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}
	}

	/** Storage is usable: make the app's folders. */
	public void addsdquanxian(int flag) {
		// Recreates the three app folders in case they could not be made in onCreate.
		new File(VIDEO_TEMP_MYPATH).mkdirs();
		new File(PIC_TEMP_MYPATH).mkdirs();
		new File(IMG_CACHE_PATH).mkdirs();
		c_pub_isaddpath = true;
	}

	/**
	 * Uses the system dimension when the resource exists, else the top of the window's visible
	 * frame.
	 */
	public int getStatusHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) return activity.getResources().getDimensionPixelSize(id);
		Rect r = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		return r.top;
	}

	// ================= dates =================

	/** fmt 1: today as "yyyy-M-d" (e.g. 2024-1-5); otherwise "yyyy-MM-dd HH:mm:ss". */
	public String GetNowDate(int fmt) {
		// Locale.CHINA fixes the digits and the calendar regardless of the device language.
		String pattern = fmt == 1 ? "yyyy-M-d" : "yyyy-MM-dd HH:mm:ss";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** Days from date b to date a (both "yyyy-M-d"); 9999 when either can't be read. */
	public long compare_date(String a, String b) {
		// Arguments are swapped on purpose: the result is a minus b. For example a "2024-1-10" and
		// b "2024-1-5" give 5, and an unreadable date gives 9999.
		long d = dateDiff(b, a, "yyyy-M-d");
		return d == Long.MIN_VALUE ? 9999 : d;
	}

	/** Days from "from" to "to" in the given pattern (negative when "to" is earlier); Long.MIN_VALUE if unreadable. */
	public long dateDiff(String from, String to, String pattern) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
			// Strict parsing rejects dates such as "2024-2-30" instead of rolling them into March.
			f.setLenient(false);
			Calendar c1 = Calendar.getInstance(), c2 = Calendar.getInstance();
			c1.setTime(f.parse(from));
			c2.setTime(f.parse(to));
			// Adding each date's DST offset cancels a summer-time shift, so two midnights a day
			// apart differ by exactly 86400000 ms.
			long ms = (c2.getTimeInMillis() + c2.get(Calendar.DST_OFFSET)) - (c1.getTimeInMillis() + c1.get(Calendar.DST_OFFSET));
			// Rounding absorbs any leftover hour. For example "2024-1-1" to "2024-1-5" gives 4,
			// and the reverse gives -4.
			return Math.round(ms / 86400000.0);
		} catch (Exception e) {
			return Long.MIN_VALUE;
		}
	}

	/**
	 * Returns "" for an unreadable date.
	 */
	public String dateToWeek(String date) {
		String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		try {
			Calendar c = Calendar.getInstance();
			// This parser is lenient, unlike dateDiff's, so "2024-2-30" rolls to 2024-3-1 and
			// yields that day's name.
			c.setTime(new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date));
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one into the
			// array that starts with Sunday.
			return week[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			return "";
		}
	}

	/** mode 1: t in milliseconds; otherwise t in seconds. Gives "mm:ss", or "h:mm:ss" from one hour on. */
	public String stringForTime(int mode, int t) {
		// Milliseconds are truncated to whole seconds, so 1999 ms shows as one second.
		int total = mode == 1 ? t / 1000 : t;
		// For example mode 1 with t 3725000 gives 3725 s, which is h 1, m 2, s 5 and so "1:02:05";
		// mode 0 with t 65 gives "01:05".
		int h = total / 3600, m = (total / 60) % 60, s = total % 60;
		return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
	}

	// ================= bitmaps =================

	/** Decodes a local image sampled down to about w x h; null on failure. */
	public Bitmap PicdecodeFile_2(String path, int w, int h) {
		// A missing file is rejected before decoding, and any decoding error, even
		// OutOfMemoryError, ends in null.
		if (path == null || path.length() == 0 || !new File(path).exists()) return null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			// The sample size doubles while the halved image still covers w x h. For example
			// 4000x3000 with w 1000 and h 750 stops at 4, giving 1000x750; a file that cannot be
			// read keeps 1.
			int sample = 1;
			while (o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h) sample *= 2;
			// A fresh Options clears inJustDecodeBounds so the second pass decodes real pixels.
			o = new BitmapFactory.Options();
			o.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, o);
		} catch (Throwable e) {
			return null;
		}
	}

	public Bitmap PicdecodeFile_4(Bitmap src, int w, int h) {
		// A null source or a non-positive size returns the source unchanged, so the result may be
		// the very same object.
		if (src == null || w <= 0 || h <= 0) return src;
		return Bitmap.createScaledBitmap(src, w, h, true);
	}

	/** Draws the view (at its own size, laid out to w x h if it has none yet) into a transparent w x h bitmap. */
	public Bitmap convertViewToBitmap(View view, int w, int h, int mode) {
		// The bitmap is at least 1x1 because createBitmap rejects a zero size; with a null view it
		// is returned empty.
		Bitmap bmp = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		if (view == null) return bmp;
		try {
			// A view that was never laid out has a zero size and would draw nothing, so it is
			// measured and laid out to exactly w x h first.
			if (view.getWidth() <= 0 || view.getHeight() <= 0) {
				view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(w, 1), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(Math.max(h, 1), View.MeasureSpec.EXACTLY));
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			}
			view.draw(new Canvas(bmp));
		} catch (Exception e) {
			// the empty bitmap stands
		}
		return bmp;
	}

	/** A new bitmap of base's size with top drawn over it at (x, y). */
	public Bitmap mergeBitmap(Bitmap base, Bitmap top, int x, int y) {
		// Without a base the top bitmap itself is returned, which may be null.
		if (base == null) return top;
		Bitmap out = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		c.drawBitmap(base, 0, 0, null);
		if (top != null) c.drawBitmap(top, x, y, null);
		return out;
	}

	/** Pixels equal to color become replacement (e.g. white to transparent). */
	public Bitmap eraseColor(Bitmap src, int color, int replacement) {
		if (src == null) return null;
		// Works on a mutable ARGB copy, so the source keeps its pixels.
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		int w = out.getWidth(), h = out.getHeight();
		int[] px = new int[w * h];
		out.getPixels(px, 0, w, 0, 0, w, h);
		// Compares the whole ARGB value, so only exact matches change: near-white or
		// half-transparent white pixels stay as they are.
		for (int i = 0; i < px.length; i++) if (px[i] == color) px[i] = replacement;
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}

	/** Renders the text lines to a transparent PNG of width px; textSize px per line, bgColor behind, lineSpacing px extra. */
	public boolean txtWriteImage(String path, int textSize, int width, int color, int bgColor, float lineSpacing,
								 ArrayList<String> lines, Typeface tf) {
		// Refuses empty input or a non-positive size, returning false without writing a file.
		if (lines == null || lines.isEmpty() || textSize <= 0 || width <= 0) return false;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(textSize);
		p.setColor(color);
		if (tf != null) p.setTypeface(tf);
		Paint.FontMetrics fm = p.getFontMetrics();
		// Each line takes its font height plus lineSpacing. With ascent -37, descent 10 and
		// spacing 5, a line is 52 px, and three lines make 156 + 2 = 158 px.
		float lineH = (fm.descent - fm.ascent) + lineSpacing;
		int height = (int) Math.ceil(lineH * lines.size()) + 2;
		Bitmap bmp = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		// A bgColor of 0 leaves the canvas fully transparent.
		if (bgColor != 0) c.drawColor(bgColor);
		// The first baseline sits at minus the ascent, so the tops of the first line's glyphs
		// touch the top edge; lines are not wrapped and longer text is cut at width.
		float y = -fm.ascent;
		for (String line : lines) {
			c.drawText(line == null ? "" : line, 0, y, p);
			y += lineH;
		}
		// The bitmap is recycled after writing, so it cannot be used again.
		boolean ok = writeBitmap(bmp, path, Bitmap.CompressFormat.PNG, 100);
		bmp.recycle();
		return ok;
	}

	public boolean Bitmaptofile(Bitmap bmp, String path, int quality) {
		return writeBitmap(bmp, path, Bitmap.CompressFormat.JPEG, quality);
	}

	public boolean Bitmaptofile_png(Bitmap bmp, String path, int quality) {
		return writeBitmap(bmp, path, Bitmap.CompressFormat.PNG, quality);
	}

	private boolean writeBitmap(Bitmap bmp, String path, Bitmap.CompressFormat fmt, int quality) {
		// Creates missing parent folders and overwrites an existing file; PNG ignores the quality
		// value, being lossless.
		if (bmp == null || path == null) return false;
		File f = new File(path);
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(f);
			try {
				// Returns the compress result, so a false from the encoder also reaches the caller
				// even though the file already exists.
				return bmp.compress(fmt, quality, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return false;
		}
	}

	/** fmt 1: JPEG, otherwise PNG. */
	public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, int fmt, int quality) {
		// A null bitmap gives an empty array, not null.
		if (bmp == null) return new byte[0];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(fmt == 1 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, out);
		// Recycled only after compressing, since compress reads the pixels.
		if (needRecycle) bmp.recycle();
		return out.toByteArray();
	}

	/** A local path is decoded; a URL is fetched (cached) first. Null when it can't be had. */
	public Bitmap GetLocalOrNetBitmap(String pathOrUrl) {
		// A URL triggers a blocking download through getImageURI, so this must not run on the main
		// thread for remote images.
		try {
			String local = getImageURI(pathOrUrl);
			return local.length() == 0 ? null : BitmapFactory.decodeFile(local);
		} catch (Throwable e) {
			return null;
		}
	}

	public Bitmap getBitmapFromUri(Context ctx, Uri uri, BitmapFactory.Options options) {
		// The stream is closed even when decoding throws; any failure gives null.
		if (uri == null) return null;
		try {
			InputStream in = ctx.getContentResolver().openInputStream(uri);
			if (in == null) return null;
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	// ================= files and the media store =================

	/** Local file of an image: a local path is returned as is, a URL is downloaded once into the image cache. "" on failure. */
	public String getImageURI(String url) {
		return getImageURI(url, "");
	}

	/** As getImageURI(url), downloading into dir when dir is not "". */
	public String getImageURI(String url, String dir) {
		if (url == null || url.length() == 0) return "";
		if (!isHttp(url)) return url;
		String ext = "";
		String p = Uri.parse(url).getPath();
		// An extension is kept only if the last dot comes after the last slash and the suffix, dot
		// included, is at most five characters. For example "/img/b.jpeg" keeps ".jpeg" and
		// "/img/b" keeps none.
		if (p != null && p.lastIndexOf('.') > p.lastIndexOf('/') && p.length() - p.lastIndexOf('.') <= 5)
			ext = p.substring(p.lastIndexOf('.'));
		// The file name is the MD5 of the whole URL, query included, so the same URL always maps
		// to the same cache file.
		File f = new File(dir.length() > 0 ? dir : IMG_CACHE_PATH, MD5.lowMD5(url) + ext);
		// A non-empty cached file is reused without asking the server again.
		if (f.exists() && f.length() > 0) return f.getAbsolutePath();
		return download(url, f) ? f.getAbsolutePath() : "";
	}

	/** Downloads (or copies a local file) to destDir + destName and returns that path; throws when it fails. */
	public String getFileURI(String urlOrPath, String destDir, String destName) throws Exception {
		// Either branch overwrites a file already at the destination.
		File dest = new File(destDir, destName);
		if (isHttp(urlOrPath)) {
			if (!download(urlOrPath, dest)) throw new java.io.IOException("download failed: " + urlOrPath);
		} else if (!copyFile(urlOrPath, dest.getAbsolutePath())) {
			throw new java.io.IOException("copy failed: " + urlOrPath);
		}
		return dest.getAbsolutePath();
	}

	public boolean copyFile(String src, String dst) {
		try {
			File in = new File(src);
			// Only a regular file is copied; a folder or a missing path gives false.
			if (!in.isFile()) return false;
			File out = new File(dst);
			if (out.getParentFile() != null) out.getParentFile().mkdirs();
			InputStream is = new FileInputStream(in);
			try {
				OutputStream os = new FileOutputStream(out);
				try {
					copy(is, os);
				} finally {
					os.close();
				}
			} finally {
				is.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Copies src into the shared collection envDir (DIRECTORY_PICTURES / DIRECTORY_MOVIES ...) via the media store. */
	public Uri copyFileToPubStore(Context ctx, String src, String displayName, String envDir) {
		File in = new File(src);
		if (!in.isFile()) return null;
		// Only DIRECTORY_MOVIES selects the video collection; every other folder name goes to
		// images.
		boolean video = Environment.DIRECTORY_MOVIES.equals(envDir);
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
		v.put(MediaStore.MediaColumns.MIME_TYPE, mimeOf(displayName, video ? "video/mp4" : "image/png"));
		// RELATIVE_PATH exists only from API 29; below that the media store chooses the folder.
		if (Build.VERSION.SDK_INT >= 29) v.put(MediaStore.MediaColumns.RELATIVE_PATH, envDir);
		Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Uri uri = null;
		try {
			uri = ctx.getContentResolver().insert(collection, v);
			// insert returns null when the media store refuses the entry.
			if (uri == null) return null;
			OutputStream os = ctx.getContentResolver().openOutputStream(uri);
			if (os == null) return null;
			InputStream is = new FileInputStream(in);
			try {
				copy(is, os);
			} finally {
				is.close();
				os.close();
			}
			return uri;
		} catch (Exception e) {
			// Removes the entry made by insert so a failed copy leaves no empty item in the
			// gallery.
			if (uri != null) {
				try {
					ctx.getContentResolver().delete(uri, null, null);
				} catch (Exception ignored) {
					// nothing more to undo
				}
			}
			return null;
		}
	}

	/** Saves bmp into DCIM/Camera through the media store under the file name of nameOrPath; fmt 1 JPEG, else PNG. */
	public Uri addPictureToAlbum(Context ctx, Bitmap bmp, String nameOrPath, int fmt, int quality) {
		if (bmp == null) return null;
		ContentValues v = new ContentValues();
		// Only the last path segment is used as the display name, so a full path and a bare name
		// behave the same.
		v.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(nameOrPath).getName());
		v.put(MediaStore.MediaColumns.MIME_TYPE, fmt == 1 ? "image/jpeg" : "image/png");
		// Below API 29 the DCIM/Camera subfolder cannot be chosen and the store's default location
		// applies.
		if (Build.VERSION.SDK_INT >= 29)
			v.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Camera");
		try {
			Uri uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
			if (uri == null) return null;
			OutputStream os = ctx.getContentResolver().openOutputStream(uri);
			if (os == null) return null;
			try {
				bmp.compress(fmt == 1 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, os);
			} finally {
				os.close();
			}
			return uri;
		} catch (Exception e) {
			return null;
		}
	}

	/** Media-store Uri of an image file; a file the store doesn't index gives its file:// Uri; null if there is no file. */
	public Uri getImageContentUri(Context ctx, String path) {
		return contentUriOf(ctx, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
	}

	public Uri getVedioContentUri(Context ctx, String path) {
		return contentUriOf(ctx, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
	}

	private Uri contentUriOf(Context ctx, Uri collection, String path) {
		if (path == null || path.length() == 0) return null;
		if (path.startsWith("file://")) path = Uri.parse(path).getPath();
		Cursor c = null;
		try {
			c = ctx.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID},
					MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
			// Needs an exact path match in the store's DATA column; the first matching row's id
			// becomes the content Uri.
			if (c != null && c.moveToFirst()) return ContentUris.withAppendedId(collection, c.getLong(0));
		} catch (Exception e) {
			// not in the media store
		} finally {
			if (c != null) c.close();
		}
		File f = new File(path);
		return f.exists() ? Uri.fromFile(f) : null;
	}

	/** File path behind a file:// or content:// Uri; null when it has none. */
	public String getRealFilePath(Uri uri) {
		if (uri == null) return null;
		String scheme = uri.getScheme();
		// A Uri without a scheme is treated as a plain path.
		if (scheme == null || "file".equals(scheme)) return uri.getPath();
		if (!"content".equals(scheme)) return null;
		Cursor c = null;
		try {
			c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (c != null && c.moveToFirst()) {
				int i = c.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (i >= 0) return c.getString(i);
			}
		} catch (Exception e) {
			// no data column
		} finally {
			if (c != null) c.close();
		}
		return null;
	}

	private static String mimeOf(String name, String dflt) {
		int dot = name.lastIndexOf('.');
		// The extension is lowercased before lookup, so "A.PNG" and "a.png" give the same MIME
		// type.
		String m = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
		return m == null ? dflt : m;
	}

	private static boolean isHttp(String s) {
		// Case-sensitive: only lowercase schemes count as web addresses.
		return s.startsWith("http://") || s.startsWith("https://");
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		// Streams through an 8 KB buffer; neither stream is closed here, the callers close both.
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) out.write(b, 0, n);
	}

	/** GET url into dest (through dest.tmp); true on HTTP 200 with a body. */
	private boolean download(String url, File dest) {
		HttpURLConnection conn = null;
		// Data goes to a .tmp file first, so dest only ever holds a complete download;
		// getImageURI's existence check relies on that.
		File tmp = new File(dest.getAbsolutePath() + ".tmp");
		try {
			if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect timeout is 15 s and read timeout 30 s, after which the call fails and
			// returns false.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 fails without writing.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(tmp);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			// An empty body counts as failure; an older dest is deleted before the rename, because
			// renameTo may not replace an existing file.
			return tmp.length() > 0 && (!dest.exists() || dest.delete()) && tmp.renameTo(dest);
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) conn.disconnect();
			// Any .tmp left by a failed or partial download is deleted on every path.
			if (tmp.exists()) tmp.delete();
		}
	}

	// ================= WeChat =================

	public String weixin_buildTransaction(String type) {
		// The timestamp makes each transaction string distinct, for example "img" plus the current
		// milliseconds.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/** The transaction of the request WeChat sent (weixin_bundle), to answer it. */
	public static String weixin_getTransaction() {
		if (weixin_bundle == null) return "";
		// Rebuilds the request from the stored bundle so the reply can carry the same transaction.
		GetMessageFromWX.Req req = new GetMessageFromWX.Req(weixin_bundle);
		return req.transaction == null ? "" : req.transaction;
	}

	// ================= server requests =================

	private String cApp() {
		// The app identifier sent with every request: "a" followed by the name_lm resource string.
		return "a" + getString(R.string.name_lm);
	}

	/** {c_pub_webdomain_m}{path}?k1=v1&...&c_app=a<name_lm>, values URL-encoded. */
	private String appUrl(String path, String... kv) {
		// For example appUrl("/app/checkuser", "c_lb", "1", "c_uid", "a b") gives the domain plus
		// "/app/checkuser?c_lb=1&c_uid=a+b&c_app=" and the encoded cApp value.
		StringBuilder sb = new StringBuilder(c_pub_webdomain_m).append(path).append('?');
		try {
			// Arguments are taken as key, value pairs; a trailing key without a value is dropped,
			// and a null value is sent as empty.
			for (int i = 0; i + 1 < kv.length; i += 2)
				sb.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1] == null ? "" : kv[i + 1], "UTF-8")).append('&');
			// c_app always comes last, so the query never ends with a stray "&".
			sb.append("c_app=").append(URLEncoder.encode(cApp(), "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** GET; the body, or "" on a network failure. */
	private String get(String url) {
		// Compares with pubfunc.HTTP_ERROR so a network failure turns into "", which parseXml then
		// rejects.
		String s = pubfunc.getContent(url, "utf-8", 6);
		return s.equals(pubfunc.HTTP_ERROR) ? "" : s;
	}

	private static Element parseXml(String xml) {
		// Blank input gives null, as does any parse failure, so every caller treats null as a
		// failed request.
		if (xml == null || xml.trim().length() == 0) return null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// DOCTYPE declarations are refused and entities are not expanded, so a reply cannot
			// pull in outside content.
			f.setExpandEntityReferences(false);
			try {
				f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				// parser without that feature
			}
			javax.xml.parsers.DocumentBuilder db = f.newDocumentBuilder();
			db.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // a bad reply is an ordinary failure, not a log line
			// Whitespace is trimmed first because a parser rejects anything before the XML
			// declaration.
			return db.parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8"))).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	/** Text of the first element named tag under root, "" when absent. */
	private static String xmlText(Element root, String tag) {
		// getElementsByTagName searches all descendants in document order, so a nested element of
		// the same name can match too.
		NodeList nl = root.getElementsByTagName(tag);
		return nl.getLength() == 0 ? "" : nl.item(0).getTextContent().trim();
	}

	private static int xmlError(Element root) {
		try {
			// A missing or non-numeric error element gives -1, which every caller treats as a
			// failure.
			return Integer.parseInt(xmlText(root, "error"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private String versionName() {
		try {
			// Falls back to "1.0" when no version name is available, which compareVersion then
			// compares as 1.0.
			String v = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			return v == null ? "1.0" : v;
		} catch (Exception e) {
			return "1.0";
		}
	}

	/** Downloads the app configuration; the raw XML, or "" on failure. */
	public String readwebauyousetdata() {
		// Sends the installed version as c_ver; runs on the calling thread.
		return get(appUrl("/app/config", "c_ver", versionName()));
	}

	/**
	 * Applies the configuration: each element named like a public String setting field is copied into it.
	 * Returns "@error@" (unreadable or error != 0), "" (no newer version) or the update message.
	 */
	public String readwebauyousetdatatoxml(String raw) {
		Element root = parseXml(raw);
		// A missing error element counts as failure here as well, since xmlError then returns -1.
		if (root == null || xmlError(root) != 0) return "@error@";
		NodeList children = root.getChildNodes();
		// Only direct children of the root are applied; deeper elements are ignored.
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE) continue;
			String name = n.getNodeName();
			// Skipped names keep their current values, such as the signed-in user and the local
			// folders.
			if (isUserStateField(name)) continue;
			try {
				// getField finds public fields only, so private fields such as IMG_CACHE_PATH
				// cannot be reached even without the guard.
				Field f = pubapplication.class.getField(name);
				// Only non-static String fields are written; an element named like an int field,
				// such as c_cur_language, is left alone.
				if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers()))
					f.set(this, n.getTextContent().trim());
			} catch (NoSuchFieldException e) {
				// not a setting of this app
			} catch (IllegalAccessException e) {
				// public fields only
			}
		}
		// The settings have already been applied whether or not a newer version is reported; the
		// update text comes back only when c_app_ver is greater than the installed version.
		return compareVersion(xmlText(root, "c_app_ver"), versionName()) > 0 ? xmlText(root, "c_update_text") : "";
	}

	/**
	 * Compares dotted versions part by part as numbers: "1.2.10" beats "1.2.9", and "1.2" equals
	 * "1.2.0" because missing parts count as 0.
	 */
	private static int compareVersion(String a, String b) {
		// Splitting on non-digits means a prefix such as "v1.2" yields an empty first part, which
		// also counts as 0.
		String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Parts are parsed as long, so a part longer than 18 digits could overflow and throw.
			long p = i < x.length && x[i].length() > 0 ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && y[i].length() > 0 ? Long.parseLong(y[i]) : 0;
			if (p != q) return p > q ? 1 : -1;
		}
		return 0;
	}

	/** Reads the user's settings (lb "18"): logout flag, balance, downline counts, membership level. */
	public void readwebuseraddata(String lb, String user) {
		// Without a user nothing is requested, but the settings are still marked as read.
		if (user == null || user.length() == 0) {
			c_cur_useradset = 1;
			return;
		}
		Element root = parseXml(get(appUrl("/app/useradset", "c_lb", lb, "c_uid", user)));
		// On failure the flag stays as it was and every field keeps its old value.
		if (root == null || xmlError(root) != 0) return;
		String[] fields = {"c_pub_user_zxfalg", "c_pub_userxj_count", "c_pub_userxx_sumnum", "c_pub_userxx_num1",
				"c_pub_userxx_num2", "c_pub_userxx_num3", "c_pub_userxx_num4", "c_pub_userxx_num5", "c_pub_userxx_sumzj",
				"c_pub_userxx_zj1", "c_pub_userxx_zj2", "c_pub_userxx_zj3", "c_pub_userxx_zj4", "c_pub_userxx_zj5",
				"c_tmp_jfval_flag"};
		for (String name : fields) {
			String v = xmlText(root, name);
			// A missing element keeps the field's old value rather than clearing it.
			if (v.length() == 0) continue;
			try {
				pubapplication.class.getField(name).set(this, v);
			} catch (Exception e) {
				// listed fields exist
			}
		}
		// Membership level comes from c_vip, a name that matches no field, so it is set by hand.
		String vip = xmlText(root, "c_vip");
		if (vip.length() > 0) c_pub_cur_uservip = vip;
		// Set only after a successful reply, so a failed request can be retried.
		c_cur_useradset = 1;
	}

	/** 0 = the id may be used (free, or registered: UserReg then logs it in), 1 = not allowed, 5 = taken, 2 = no server. */
	public int checkuserid(String lb, String user) {
		// The reply's error code is returned as is, except for the two failure cases.
		Element root = parseXml(get(appUrl("/app/checkuser", "c_lb", lb, "c_uid", user)));
		if (root == null) return 2;
		int err = xmlError(root);
		// An unreadable reply and a missing error element both become 2, just like a missing
		// server.
		return err < 0 ? 2 : err;
	}

	/** A free account id proposed by the server, "" when there is none. */
	public String readrnduserid() {
		// Blocks the calling thread; any failure or a non-zero error gives "".
		Element root = parseXml(get(appUrl("/app/rnduser")));
		return root == null || xmlError(root) != 0 ? "" : xmlText(root, "userid");
	}

	/** Registers an account: 0 = created, 2 = exists, 3 = the server could not be reached, other = refused. */
	public int userregdata(String user, String pass, String name, String email, String tjuser, String area, String areaname,
						   String sex, String openid, String unionid, String nickname, String headimgurl, String mob) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("c_uid", user);
		// Only the lowercase MD5 of the password is sent, never the plain text.
		p.put("c_pass", MD5.lowMD5(pass));
		p.put("c_name", name);
		p.put("c_email", email);
		p.put("c_tjuser", tjuser);
		p.put("c_area", area);
		p.put("c_areaname", areaname);
		p.put("c_sex", sex);
		p.put("c_openid", openid);
		p.put("c_unionid", unionid);
		p.put("c_nickname", nickname);
		p.put("c_headimgurl", headimgurl);
		p.put("c_mob", mob);
		p.put("c_app", cApp());
		// Sent as a POST with the fields in a map, unlike the GET requests above.
		String reply = pubfunc.sendPostRequest(c_pub_webdomain_m + "/app/userreg", p, "utf-8", 6);
		// A network failure and an unreadable reply both count as 3; a reply without an error
		// element gives -1.
		if (reply.equals(pubfunc.HTTP_ERROR)) return 3;
		Element root = parseXml(reply);
		return root == null ? 3 : xmlError(root);
	}

	/** Aliyun STS token: only its expiry (epoch seconds) is kept, in alioss_curExpir. */
	public void readaliyunsts() {
		// Keyed to the current user, so an empty user sends an empty c_uid.
		Element root = parseXml(get(appUrl("/app/sts", "c_uid", c_pub_cur_user)));
		if (root != null && xmlError(root) == 0) alioss_curExpir = xmlText(root, "expiration");
	}

	/** Poster template list (XML), "" on failure. */
	public String readwebhlqjdata(String lb, String user, String p3, String p4, String p5, String p6, String p7, String p8,
								  String p9, String p10, String p11, String p12, String p13, String p14, String p15, String p16) {
		// All sixteen values go through appUrl, so null ones are sent empty; the reply is returned
		// raw for the caller to parse.
		return get(appUrl("/app/hlqj", "c_lb", lb, "c_uid", user, "c_p3", p3, "c_p4", p4, "c_p5", p5, "c_p6", p6,
				"c_p7", p7, "c_p8", p8, "c_p9", p9, "c_p10", p10, "c_p11", p11, "c_p12", p12, "c_p13", p13, "c_p14", p14,
				"c_p15", p15, "c_p16", p16));
	}

	/** Online font list (XML), "" on failure. */
	public String readwebfontsdata() {
		return get(appUrl("/app/fonts"));
	}

	/** Asks, then downloads fontFile into VIDEO_TEMP_MYPATH and broadcasts drawboard_fonts with c_send_text = lb. */
	public void ttf_updatedown(Context ctx, String msg, final String fontFile, final int lb) {
		// Must be called on the main thread with an activity context, since the dialog is built
		// and shown immediately.
		new AlertDialog.Builder(ctx).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showpubToast("正在下载字体，请稍候...");
						// The download runs on its own thread; failure and progress messages go
						// through showpubToast, which reaches the main thread.
						new Thread(new Runnable() {
							public void run() {
								boolean ok = download(appUrl("/app/fontfile", "c_fonts", fontFile), new File(VIDEO_TEMP_MYPATH, fontFile));
								if (!ok) {
									showpubToast("字体下载失败，请稍后再试！");
									return;
								}
								Intent i = new Intent("android.intent.action.drawboard_fonts");
								// setPackage limits the broadcast to this app's own receivers.
								i.setPackage(getPackageName());
								i.putExtra("c_send_text", String.valueOf(lb));
								sendBroadcast(i);
							}
						}).start();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Reports a successful WeChat share (kind c_cur_baike_sherelb) for the current user. */
	public void savebaikeshare() {
		// The user and share kind are captured before the reset, so the thread reports the values
		// of this call.
		final String user = c_pub_cur_user;
		final int lb = c_cur_baike_sherelb;
		// Reset even without a user, so each share is reported at most once.
		c_cur_baike_sherelb = 0;
		if (user.length() == 0) return;
		new Thread(new Runnable() {
			public void run() {
				Element root = parseXml(get(appUrl("/app/baikeshare", "c_uid", user, "c_lb", String.valueOf(lb))));
				if (root != null && xmlError(root) == 0) showpubToast("分享成功！");
			}
		}).start();
	}

	// ================= regions (table district) =================

	/** "code;name" of the region nearest to lat/lng, "" when unknown. */
	public String readlatlngtocity(String lat, String lng, int fmt) {
		// Both values must parse as numbers before they are bound into the query.
		try {
			Double.parseDouble(lat);
			Double.parseDouble(lng);
		} catch (Exception e) {
			return "";
		}
		// The nearest row is ranked by the sum of the latitude and longitude differences in
		// degrees. For example lat 31.23 and lng 121.47 give "310000;上海市".
		Cursor c = pub_database.rawQuery("SELECT districtcode,district,abs(lat - ?) + abs(lon - ?) AS d FROM district ORDER BY d ASC LIMIT 1",
				new String[]{lat, lng});
		try {
			// Always returns the closest listed city, however far away it is; "" only when the
			// table is empty.
			return c.moveToFirst() ? c.getString(0) + ";" + c.getString(1) : "";
		} finally {
			c.close();
		}
	}

	/** A region name that lists several places (separated by , ; | or spaces) shortened to its first n. */
	public String readmorecitytoone(String areaname, int n) {
		// For example "广州,深圳 佛山" with n 2 gives "广州 深圳"; an n of 0 or less gives "".
		if (areaname == null) return "";
		// Both ASCII and full-width commas and semicolons separate names, and runs of separators
		// count as one.
		String[] parts = areaname.trim().split("[,，;；|\\s]+");
		StringBuilder sb = new StringBuilder();
		// An empty leading piece from a separator at the start still counts toward n.
		for (int i = 0; i < parts.length && i < n; i++) {
			if (parts[i].length() == 0) continue;
			if (sb.length() > 0) sb.append(' ');
			sb.append(parts[i]);
		}
		return sb.toString();
	}

	// ================= the saved user (table user) =================

	/** Restores the saved login (the row marked c_login = 1) into the c_pub_cur_* fields. */
	public void checktablecolumn() {
		// Takes the most recent row by c_time among those with c_login 1.
		Cursor c = pub_database.query("user", null, "c_login=?", new String[]{"1"}, null, null, "c_time DESC", "1");
		try {
			// With no saved login every c_pub_cur_* field keeps its current value.
			if (!c.moveToFirst()) return;
			c_pub_cur_user = col(c, "c_user");
			c_pub_cur_mob = col(c, "c_mob");
			c_pub_cur_name = col(c, "c_name");
			c_pub_cur_pic = col(c, "c_pic");
			c_pub_cur_locpic = col(c, "c_locpic");
			c_pub_cur_sex = col(c, "c_sex");
			c_pub_cur_age = col(c, "c_age");
			c_pub_cur_area = col(c, "c_area");
			c_pub_cur_areaname = col(c, "c_areaname");
			c_pub_cur_email = col(c, "c_email");
			c_pub_cur_rsgy = col(c, "c_rsgy");
			// A blank distance or level becomes "0" so later numeric use always has a value.
			c_pub_cur_walkkm = col(c, "c_userkm").length() == 0 ? "0" : col(c, "c_userkm");
			c_pub_cur_xueli = col(c, "c_xueli");
			c_pub_cur_job = col(c, "c_job");
			c_pub_cur_wxid = col(c, "c_wxid");
			c_pub_cur_qqid = col(c, "c_qqid");
			c_pub_cur_like = col(c, "c_like");
			c_pub_cur_desc = col(c, "c_desc");
			c_pub_cur_http = col(c, "c_http");
			c_pub_cur_wymb = col(c, "c_wymb");
			c_pub_cur_wymbpic = col(c, "c_wymbpic");
			c_pub_cur_compname = col(c, "c_compname");
			c_pub_cur_address = col(c, "c_address");
			c_pub_cur_wxopenid = col(c, "c_openid");
			c_pub_cur_wxunionid = col(c, "c_unionid");
			c_pub_cur_uservip = col(c, "c_vip").length() == 0 ? "0" : col(c, "c_vip");
			// Resets the settings flag so readwebuseraddata is seen as not yet done for this user.
			c_cur_useradset = 0;
		} finally {
			c.close();
		}
	}

	/**
	 * A missing column or a NULL value both give "".
	 */
	private static String col(Cursor c, String name) {
		int i = c.getColumnIndex(name);
		String s = i < 0 ? null : c.getString(i);
		return s == null ? "" : s;
	}

	/**
	 * Saves the user's row (35 values in the callers' order). A "" or 0 keeps the value already stored.
	 */
	public void UpdateSQLUser(String user, String mob, String s3, String name, String pass, String pic, String locpic,
							  String sex, String age, String area, String areaname, String email, String rsgy, String userkm,
							  int i15, int i16, String s17, String s18, String s19, String s20, String xueli, String job,
							  String wxid, String qqid, String like, String desc, String http, String wymb, String wymbpic,
							  String compname, String address, String s32, String openid, String unionid, String vip) {
		// Nothing is saved without a user id, since it is the row's key.
		if (user == null || user.length() == 0) return;
		Object[] vals = {user, mob, s3, name, pass, pic, locpic, sex, age, area, areaname, email, rsgy, userkm, i15, i16,
				s17, s18, s19, s20, xueli, job, wxid, qqid, like, desc, http, wymb, wymbpic, compname, address, s32, openid,
				unionid, vip};
		ContentValues cv = new ContentValues();
		// Starts at 1 because index 0 is the key, which saveUserRow uses in its WHERE clause
		// instead.
		for (int i = 1; i < vals.length; i++) {
			Object v = vals[i];
			// Only i15 and i16 are Integers; 0 means keep the stored number, so these columns
			// cannot be set back to 0 here.
			if (v instanceof Integer) {
				if ((Integer) v != 0) cv.put(USER_COLS[i], (Integer) v);
			} else if (v != null && ((String) v).length() > 0) {
				cv.put(USER_COLS[i], (String) v);
			}
		}
		// An all-empty call still makes sure a row for the user exists.
		saveUserRow(user, cv);
	}

	/** Marks user as the saved login (flag "1"), storing the password or token when given. */
	public void UpdateSQLUserLogin(String user, String pass, String s3, String s4, String flag) {
		// Nothing is saved without a user id.
		if (user == null || user.length() == 0) return;
		ContentValues cv = new ContentValues();
		if (pass != null && pass.length() > 0) cv.put("c_pass", pass);
		if (s3 != null && s3.length() > 0) cv.put("c_lg3", s3);
		if (s4 != null && s4.length() > 0) cv.put("c_lg4", s4);
		cv.put("c_login", flag);
		// The timestamp orders rows for checktablecolumn, which picks the newest logged-in one.
		cv.put("c_time", System.currentTimeMillis());
		// Clears the flag on every other row first, so at most one row is marked as the saved
		// login.
		if ("1".equals(flag)) {
			ContentValues off = new ContentValues();
			off.put("c_login", "0");
			pub_database.update("user", off, "c_user<>?", new String[]{user});
		}
		saveUserRow(user, cv);
		c_cur_useradset = 0;
	}

	/**
	 * Updates in place when the row exists, otherwise inserts it with c_user added.
	 */
	private void saveUserRow(String user, ContentValues cv) {
		// The update is skipped when there is nothing to write, so an empty call falls through to
		// the existence check.
		if (cv.size() > 0 && pub_database.update("user", cv, "c_user=?", new String[]{user}) > 0) return;
		// A zero update count is checked against an actual lookup before inserting, so a row is
		// never inserted twice under the same key.
		Cursor c = pub_database.rawQuery("SELECT 1 FROM user WHERE c_user=?", new String[]{user});
		boolean exists;
		try {
			exists = c.moveToFirst();
		} finally {
			c.close();
		}
		if (!exists) {
			cv.put("c_user", user);
			pub_database.insert("user", null, cv);
		}
	}

	/** Logs the current user out: the saved login row is deleted and the user fields are cleared. */
	public boolean userlogout() {
		try {
			// Deletes both the marked login row and the current user's row; a database error
			// returns false with every field left untouched.
			pub_database.delete("user", "c_login=? OR c_user=?", new String[]{"1", c_pub_cur_user});
		} catch (Exception e) {
			return false;
		}
		// The chained assignments reset each field to "" ; the counters and flags that follow go
		// back to "0" or 0, their starting values.
		c_pub_cur_user = c_pub_cur_name = c_pub_cur_pic = c_pub_cur_locpic = c_pub_cur_mob = c_pub_cur_sex = "";
		c_pub_cur_age = c_pub_cur_area = c_pub_cur_areaname = c_pub_cur_email = c_pub_cur_rsgy = "";
		c_pub_cur_xueli = c_pub_cur_job = c_pub_cur_wxid = c_pub_cur_qqid = c_pub_cur_like = c_pub_cur_desc = "";
		c_pub_cur_http = c_pub_cur_wymb = c_pub_cur_wymbpic = c_pub_cur_compname = c_pub_cur_address = "";
		c_pub_cur_wxopenid = c_pub_cur_wxunionid = "";
		c_pub_cur_walkkm = "0";
		c_pub_cur_uservip = "0";
		c_pub_cur_wymbflag = "0";
		c_pub_user_zxfalg = "0";
		c_pub_userxj_count = c_pub_userxx_sumnum = c_pub_userxx_num1 = c_pub_userxx_num2 = c_pub_userxx_num3 = "0";
		c_pub_userxx_num4 = c_pub_userxx_num5 = c_pub_userxx_sumzj = c_pub_userxx_zj1 = c_pub_userxx_zj2 = "0";
		c_pub_userxx_zj3 = c_pub_userxx_zj4 = c_pub_userxx_zj5 = c_tmp_jfval_flag = "0";
		c_tmp_login_openid = c_tmp_login_unionid = c_tmp_login_nickname = c_tmp_login_headimgurl = c_tmp_login_sex = "";
		c_cur_useradset = 0;
		c_cur_wyxreturn_flag = 0;
		return true;
	}

	// ================= database =================

	private static final String[][] DISTRICTS = {
			{"110000", "北京市", "北京市", "北京市", "39.9042", "116.4074"},
			{"120000", "天津市", "天津市", "天津市", "39.3434", "117.3616"},
			{"310000", "上海市", "上海市", "上海市", "31.2304", "121.4737"},
			{"500000", "重庆市", "重庆市", "重庆市", "29.5630", "106.5516"},
			{"130100", "河北省", "石家庄市", "石家庄市", "38.0428", "114.5149"},
			{"140100", "山西省", "太原市", "太原市", "37.8706", "112.5489"},
			{"150100", "内蒙古自治区", "呼和浩特市", "呼和浩特市", "40.8424", "111.7492"},
			{"210100", "辽宁省", "沈阳市", "沈阳市", "41.8057", "123.4315"},
			{"210200", "辽宁省", "大连市", "大连市", "38.9140", "121.6147"},
			{"220100", "吉林省", "长春市", "长春市", "43.8171", "125.3235"},
			{"230100", "黑龙江省", "哈尔滨市", "哈尔滨市", "45.8038", "126.5349"},
			{"320100", "江苏省", "南京市", "南京市", "32.0603", "118.7969"},
			{"320500", "江苏省", "苏州市", "苏州市", "31.2990", "120.5853"},
			{"330100", "浙江省", "杭州市", "杭州市", "30.2741", "120.1551"},
			{"330200", "浙江省", "宁波市", "宁波市", "29.8683", "121.5440"},
			{"340100", "安徽省", "合肥市", "合肥市", "31.8206", "117.2272"},
			{"350100", "福建省", "福州市", "福州市", "26.0745", "119.2965"},
			{"350200", "福建省", "厦门市", "厦门市", "24.4798", "118.0894"},
			{"360100", "江西省", "南昌市", "南昌市", "28.6820", "115.8579"},
			{"370100", "山东省", "济南市", "济南市", "36.6512", "117.1201"},
			{"370200", "山东省", "青岛市", "青岛市", "36.0671", "120.3826"},
			{"410100", "河南省", "郑州市", "郑州市", "34.7466", "113.6254"},
			{"420100", "湖北省", "武汉市", "武汉市", "30.5928", "114.3055"},
			{"430100", "湖南省", "长沙市", "长沙市", "28.2282", "112.9388"},
			{"440100", "广东省", "广州市", "广州市", "23.1291", "113.2644"},
			{"440300", "广东省", "深圳市", "深圳市", "22.5431", "114.0579"},
			{"450100", "广西壮族自治区", "南宁市", "南宁市", "22.8170", "108.3669"},
			{"460100", "海南省", "海口市", "海口市", "20.0440", "110.1999"},
			{"510100", "四川省", "成都市", "成都市", "30.5728", "104.0668"},
			{"520100", "贵州省", "贵阳市", "贵阳市", "26.6470", "106.6302"},
			{"530100", "云南省", "昆明市", "昆明市", "25.0389", "102.7183"},
			{"540100", "西藏自治区", "拉萨市", "拉萨市", "29.6520", "91.1721"},
			{"610100", "陕西省", "西安市", "西安市", "34.3416", "108.9398"},
			{"620100", "甘肃省", "兰州市", "兰州市", "36.0611", "103.8343"},
			{"630100", "青海省", "西宁市", "西宁市", "36.6171", "101.7782"},
			{"640100", "宁夏回族自治区", "银川市", "银川市", "38.4872", "106.2309"},
			{"650100", "新疆维吾尔自治区", "乌鲁木齐市", "乌鲁木齐市", "43.8256", "87.6168"},
	};

	/**
	 * Rows of DISTRICTS hold code, province, city, district, latitude and longitude as strings;
	 * they are written only when the database file is first created, so editing the array does not
	 * reach existing installs.
	 */
	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context ctx) {
			// Version 1; raising it runs onUpgrade, which changes nothing in the existing tables.
			super(ctx, "spsy.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// c_user is the primary key, so each account has exactly one row.
			StringBuilder sql = new StringBuilder("CREATE TABLE user (c_user TEXT PRIMARY KEY");
			// Indexes 14 and 15 match the int parameters i15 and i16 of UpdateSQLUser; every other
			// column is text with "" as default.
			for (int i = 1; i < USER_COLS.length; i++)
				sql.append(", ").append(USER_COLS[i]).append(i == 14 || i == 15 ? " INTEGER DEFAULT 0" : " TEXT DEFAULT ''");
			// These columns come last, after the USER_COLS columns; only UpdateSQLUserLogin writes
			// them.
			sql.append(", c_login TEXT DEFAULT '0', c_lg3 TEXT DEFAULT '', c_lg4 TEXT DEFAULT '', c_time INTEGER DEFAULT 0)");
			db.execSQL(sql.toString());
			db.execSQL("CREATE TABLE district (districtcode TEXT PRIMARY KEY, province TEXT, city TEXT, district TEXT, lat REAL, lon REAL)");
			// Latitude and longitude are stored as REAL so readlatlngtocity can subtract them
			// numerically.
			for (String[] d : DISTRICTS) {
				ContentValues cv = new ContentValues();
				cv.put("districtcode", d[0]);
				cv.put("province", d[1]);
				cv.put("city", d[2]);
				cv.put("district", d[3]);
				cv.put("lat", Double.parseDouble(d[4]));
				cv.put("lon", Double.parseDouble(d[5]));
				db.insert("district", null, cv);
			}
		}

		/**
		 * Left empty, so a later version change keeps both tables exactly as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// version 1 only
		}
	}
}
