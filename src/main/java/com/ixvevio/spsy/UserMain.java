/*
 * Runs the signed-in user's personal-centre screen. It shows the profile header, downline counts
 * and commission figures, a notification banner and the membership status, and its buttons open
 * web pages, the membership purchase screen and share menus. Nearly all state lives in the shared
 * pubapplication object: onCreate and onResume read it to fill the views, and the background
 * loader and readuserlogindata write back into it. Network work for background uploads and public
 * settings runs in load_Thread on a worker thread, which posts a Message whose what equals the
 * load type to load_handler on the main thread. Web pages open through callopenweb or
 * callopenwebtwo, and both show the loading overlay and then hide it a second later.
 */
package com.ixvevio.spsy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.spsy.tools.MD5;
import com.ixvevio.spsy.tools.MMAlert;
import com.ixvevio.spsy.tools.PullRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Implements both PullRefreshLayout listener interfaces, so mPullLayout calls back here on pull
 * in, pull out, show, hide and snap-to-top; only snap-to-top does any work.
 */
public class UserMain extends Activity implements PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener  {
	
	LinearLayout lay_usermain_tz;
	ImageView img_usermain_tzpic;
	RelativeLayout usermain_RLayout;
	//----
	LinearLayout lay_usermain_top;
	ImageView img_userlogo;
	TextView txt_usermain_user;
	TextView txt_usermain_userid;
	TextView txt_usermain_areaname;
	TextView txt_usermain_xjcount;
	TextView txt_usermain_hyhint;
	ImageView img_username_hypic;
	ImageView img_usermain_blog_bg;
	Bitmap  mBitmap;
	boolean c_tmp_iswebmb_open=true;
	//----
	private WebView mFrameWebView = null;
	/**
	 * Background-picker overlay inflated in onInit and added full size over the root layout;
	 * onWebviewInit wires its close and confirm controls.
	 */
	private View webviewFramelayout = null;
	//-----
	private final static int MSG_LOADING = 1;
    /**
     * MSG_LOADING and MSG_LOADED are the only two what codes pull_mHandler acts on; they drive the
     * two-step pull-to-refresh cycle.
     */
    private final static int MSG_LOADED = 2;
    //----
    String cur_tmp_returnxml="";
    /**
     * Share target URL; readsharepub sets it just before showing the share menu, and readweixin
     * and readumengshare read it, so those two must only run after readsharepub.
     */
    String c_cur_tg_url="";
    String c_cur_weather_ico="";
    //----
    private View loadshowFramelayout = null;
	//-----
	private PullRefreshLayout mPullLayout;
	/**
	 * Header text views of the pull layout; their texts are set once in onCreate and not changed
	 * afterwards by this class.
	 */
	private TextView mActionText, mTimeText;
	//----
	Button btn_usermain_hyfw;
	//----
	private IWXAPI weixin_api;
	//-----
	private final int RETURN_PAY_CODE = 2000;
	//----
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, otherwise Android throws because
		// the window decor already exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.usermain);
        //---注册退出程序队列---
        pubapplication.getInstance().addActivity(this);
        //----
		if (Build.VERSION.SDK_INT > 10 ) {
            // Runs only on API 11 and above; the thread policy only logs disk and network access
            // on the main thread, so the synchronous readuserlogindata call in onCreate is logged
            // rather than stopped.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
              .detectDiskReads()
              .detectDiskWrites()
              .detectNetwork()
              .penaltyLog()
              .build());
            // Unlike the thread policy, this VM policy has penaltyDeath, so a leaked SQLite cursor
            // or database object kills the process.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
              .detectLeakedSqlLiteObjects()
              .penaltyLog()
              .penaltyDeath()
              .build());
          }
		//---没有登录---
		if (((pubapplication)getApplication()).c_pub_cur_user.length()==0) {
			// With no signed-in user the screen sends the user to UserLogin and finishes, and none
			// of the view fields are assigned; onResume checks the same empty user first and
			// finishes before touching any view.
			Intent intent = new Intent();
			intent.setClass(UserMain.this, UserLogin.class);
			startActivity(intent);
			finish();
		} else {
			//---读取数据库---
			//---读取公众设置---
			if (((pubapplication)getApplication()).c_cur_auyouset==0) {
				((pubapplication)getApplication()).c_cur_auyouset=1;
				// c_cur_auyouset works as a once-per-process guard: it is set to 1 before the type
				// 20 load starts, and load_Thread (no network) or load_handler (an "@error@" parse
				// result) set it back to 0, so a later onCreate tries again.
				load_Thread(20,0);
			}
			//----注册微信---------
			weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			//----
			loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
			// The loading overlay is added to the root layout before onInit adds the picker
			// overlay, and it must exist before any call to closeloadshowpar.
			usermain_RLayout = (RelativeLayout)this.findViewById(R.id.usermain_RLayout);
			usermain_RLayout.addView(loadshowFramelayout,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			loadshowFramelayout.setVisibility(View.GONE);
			//----
			lay_usermain_top= (LinearLayout) this.findViewById(R.id.lay_usermain_top);
			//----------
			PullRefreshLayout.TOP_SHOW_HEIGHT=this.getResources().getDimensionPixelSize(R.dimen.photo_thum_120);
			mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container_uesrmain);
	        mPullLayout.setOnActionPullListener(this);
	        mPullLayout.setOnPullStateChangeListener(this);
	        
	        // Hides the progress spinner and the icon inside the pull header so only the two text
	        // lines show.
	        findViewById(android.R.id.progress).setVisibility(View.GONE);
	        findViewById(android.R.id.icon).setVisibility(View.GONE);
	        
	        mActionText = (TextView) findViewById(R.id.pull_note);
	        mTimeText = (TextView) findViewById(R.id.refresh_time);
	        mActionText.setText(R.string.note_pull_wyx_a);
	        mTimeText.setText(R.string.note_pull_wyx_b);
	        // Must run after lay_usermain_top and mPullLayout are found, because readusermainbg
	        // sets the background of both.
	        readusermainbg();
	        //---返回---
	      	ImageView btn_m_usermain_return = (ImageView) this.findViewById(R.id.btn_m_usermain_return);
	      	// Back arrow: brings an existing Spsymain to the front with REORDER_TO_FRONT instead
	      	// of finishing this activity, so UserMain stays in the task; the Back key does the
	      	// same in onKeyDown.
	      	btn_m_usermain_return.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
		    		intent.setClass(UserMain.this, Spsymain.class);
		    		intent.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    		startActivity(intent);
				}
	      	});
			//---设置---
			RelativeLayout ray_usermain_set= (RelativeLayout) this.findViewById(R.id.ray_usermain_set);
			// The settings row opens UserSet for a signed-in user; the share-menu branch can only
			// run if the shared user id is cleared while this screen is open, since this code runs
			// only for a non-empty user.
			ray_usermain_set.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if (((pubapplication)getApplication()).c_pub_cur_user.length()==0) {
						readsharepub();
					} else {
						Intent intent = new Intent();
						intent.setClass(UserMain.this, UserSet.class);
						startActivity(intent);
					}
				}
			});
			//----
			onInit();
			//---读取个人信息（判断是否未登录）--------
			if (((pubapplication)getApplication()).c_pub_cur_user.length()!=0) {
				// With network available, per-user ad settings are read once (c_cur_useradset 0)
				// with category "18"; if the server-set flag c_pub_user_zxfalg is then "1", the
				// user is logged out and the screen finishes only when userlogout returns true.
				if (((pubapplication)getApplication()).isNetworkAvailable()) {
					//-----读取当前个人设置--------
					if (((pubapplication)getApplication()).c_cur_useradset==0) {
						((pubapplication)getApplication()).readwebuseraddata("18",((pubapplication)getApplication()).c_pub_cur_user);
						//---强制退出---
						if (((pubapplication)getApplication()).c_pub_user_zxfalg.equalsIgnoreCase("1")) {
							if (((pubapplication)getApplication()).userlogout()) {
								finish();
							}
						}
					}
					//----读取用户数据-------
					if (((pubapplication)getApplication()).c_pub_cur_readuserdata==0&&((pubapplication)getApplication()).c_pub_cur_walkkm.equalsIgnoreCase("0")) {
						// Runs only while c_pub_cur_readuserdata is 0 and the walked distance is
						// still "0". The profile is fetched synchronously on the main thread with
						// category "0", sort "2" and an empty password, and any exception is
						// caught here, so a bad response before the assignments leaves the shared
						// fields unchanged.
						try {
				    		readuserlogindata("0","2",((pubapplication)getApplication()).c_pub_cur_user,"");
						} catch (Exception ex) {}
					}
				}
			}
		}
		
    }
	//---
	private void onInit() {
		//----
		webviewFramelayout = super.getLayoutInflater().inflate(R.layout.framewebviewqr, null);
		usermain_RLayout.addView(webviewFramelayout,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		//-------
		webviewFramelayout.setVisibility(View.GONE);
		onWebviewInit();
		//----
		img_userlogo = (ImageView) findViewById(R.id.img_usermain_userlogo);
		// Avatar tap opens UserUpdate with c_lb 1 and includes c_rsgy. The overlay is shown and
		// its hide is scheduled one second later around startActivity.
		img_userlogo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeloadshowpar(true);
				Intent intent = new Intent();
				intent.setClass(UserMain.this, UserUpdate.class);
				Bundle bundle = new Bundle();
				bundle.putString("c_userno", ((pubapplication) getApplication()).c_pub_cur_user);
				bundle.putString("c_username", ((pubapplication) getApplication()).c_pub_cur_name);
				bundle.putString("c_userpic", ((pubapplication) getApplication()).c_pub_cur_pic);
				bundle.putString("c_rsgy", ((pubapplication) getApplication()).c_pub_cur_rsgy);
				bundle.putInt("c_lb", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				closeloadshowpar(false);
			}
		});
		//----
		txt_usermain_user = (TextView) findViewById(R.id.txt_usermain_user);
		// Header name, account and area come straight from the shared object; readmorecitytoone is
		// given the stored area name and 3.
		txt_usermain_userid = (TextView) findViewById(R.id.txt_usermain_userid);
		txt_usermain_areaname = (TextView) findViewById(R.id.txt_usermain_areaname);
		txt_usermain_user.setText(((pubapplication) getApplication()).c_pub_cur_name);
		txt_usermain_userid.setText("帐号：" + ((pubapplication) getApplication()).c_pub_cur_user);
		txt_usermain_areaname.setText("地区："
				+ ((pubapplication) getApplication()).readmorecitytoone(((pubapplication) getApplication()).c_pub_cur_areaname,3));
		
		txt_usermain_xjcount = (TextView) findViewById(R.id.txt_usermain_xjcount);
		// The balance view uses the application's shared typeface; onResume fills in its text.
		txt_usermain_xjcount.setTypeface(((pubapplication)getApplication()).c_pub_cur_typeface);
		// 0xffff0000 is an ARGB value: fully opaque red.
		txt_usermain_xjcount.setTextColor(0xffff0000);
		
		//-----通知及头像-----
		lay_usermain_tz= (LinearLayout) this.findViewById(R.id.lay_usermain_tz);
		// The notification banner starts hidden; it becomes visible only when the notice flag is
		// not "0" and a notice picture exists.
		lay_usermain_tz.setVisibility(View.GONE);
		img_usermain_tzpic=(ImageView) this.findViewById(R.id.img_usermain_tzpic);
		txt_usermain_hyhint=(TextView) findViewById(R.id.txt_usermain_hyhint);
		img_username_hypic=(ImageView) findViewById(R.id.img_username_hypic);
		// The local cached picture path wins over the remote picture path. A length above 1 is
		// required, so a one-character value shows the default no_person_c image; onResume repeats
		// the same choice.
		if (((pubapplication) getApplication()).c_pub_cur_locpic.length()>1) {
			ImageManager2.from(UserMain.this).displayImage(
					img_userlogo,
					((pubapplication) getApplication()).c_pub_cur_locpic,
					R.drawable.no_person_c, 120, 120, 0, 2);
        }
		else if (((pubapplication) getApplication()).c_pub_cur_pic.length()>1) {
			ImageManager2.from(UserMain.this).displayImage(
					img_userlogo,
					((pubapplication) getApplication()).c_pub_cur_pic,
					R.drawable.no_person_c, 120, 120, 0, 2);
        }
		//----下线-----
		TextView txt_usermain_sumnum = (TextView) findViewById(R.id.txt_usermain_sumnum);
		// Five downline levels plus a total; the numbers and amounts are shown exactly as the
		// shared fields hold them, and the percentages in the labels are fixed text, not
		// calculations.
		TextView txt_usermain_num1 = (TextView) findViewById(R.id.txt_usermain_num1);
		TextView txt_usermain_num2 = (TextView) findViewById(R.id.txt_usermain_num2);
		TextView txt_usermain_num3 = (TextView) findViewById(R.id.txt_usermain_num3);
		TextView txt_usermain_num4 = (TextView) findViewById(R.id.txt_usermain_num4);
		TextView txt_usermain_num5 = (TextView) findViewById(R.id.txt_usermain_num5);
		//----
		TextView txt_usermain_sumzj = (TextView) findViewById(R.id.txt_usermain_sumzj);
		TextView txt_usermain_zj1 = (TextView) findViewById(R.id.txt_usermain_zj1);
		TextView txt_usermain_zj2 = (TextView) findViewById(R.id.txt_usermain_zj2);
		TextView txt_usermain_zj3 = (TextView) findViewById(R.id.txt_usermain_zj3);
		TextView txt_usermain_zj4 = (TextView) findViewById(R.id.txt_usermain_zj4);
		TextView txt_usermain_zj5 = (TextView) findViewById(R.id.txt_usermain_zj5);
		//----
		txt_usermain_sumnum.setText("下线总人数："+ ((pubapplication) getApplication()).c_pub_userxx_sumnum+"人");
		txt_usermain_num1.setText("　徒子（一级）："+ ((pubapplication) getApplication()).c_pub_userxx_num1+"人　→");
		txt_usermain_num2.setText("　徒孙（二级）："+ ((pubapplication) getApplication()).c_pub_userxx_num2+"人　→");
		txt_usermain_num3.setText("　曾徒（三级）："+ ((pubapplication) getApplication()).c_pub_userxx_num3+"人　→");
		txt_usermain_num4.setText("　重徒（四级）："+ ((pubapplication) getApplication()).c_pub_userxx_num4+"人　→");
		txt_usermain_num5.setText("　玄徒（五级）："+ ((pubapplication) getApplication()).c_pub_userxx_num5+"人　→");
		//----
		txt_usermain_sumzj.setText("下线产现金："+((pubapplication) getApplication()).c_pub_userxx_sumzj+"元");
		txt_usermain_zj1.setText("　20%提成："+((pubapplication) getApplication()).c_pub_userxx_zj1+"元");
		txt_usermain_zj2.setText("　15%提成："+((pubapplication) getApplication()).c_pub_userxx_zj2+"元");
		txt_usermain_zj3.setText("　8%提成："+((pubapplication) getApplication()).c_pub_userxx_zj3+"元");
		txt_usermain_zj4.setText("　3%提成："+((pubapplication) getApplication()).c_pub_userxx_zj4+"元");
		txt_usermain_zj5.setText("　2%提成："+((pubapplication) getApplication()).c_pub_userxx_zj5+"元");
		LinearLayout lay_usermain_sumnum=(LinearLayout) this.findViewById(R.id.lay_usermain_sumnum);
		// The whole downline block is hidden when c_cur_fzxx_isxx is "0"; any other value leaves
		// it visible.
		if (((pubapplication)getApplication()).c_cur_fzxx_isxx.equalsIgnoreCase("0")) lay_usermain_sumnum.setVisibility(View.GONE);
		//----修改用户资料-----
		txt_usermain_userid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the account id opens UserUpdate with c_lb 2 and without c_rsgy, unlike
				// the avatar tap, which uses c_lb 1.
				Intent intent = new Intent();
				intent.setClass(UserMain.this, UserUpdate.class);
				Bundle bundle = new Bundle();
				bundle.putString("c_userno", ((pubapplication) getApplication()).c_pub_cur_user);
				bundle.putString("c_username", ((pubapplication) getApplication()).c_pub_cur_name);
				bundle.putString("c_userpic", ((pubapplication) getApplication()).c_pub_cur_pic);
				bundle.putInt("c_lb", 2);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		//----微网宝背景-----
		img_usermain_blog_bg = (ImageView) findViewById(R.id.img_usermain_blog_bg);
		// Text colours are applied before the background image loads; this depends on the three
		// header TextViews having been found above.
		readmbtextcolor();
		ImageManager2.from(UserMain.this).displayImage(img_usermain_blog_bg, ((pubapplication) getApplication()).c_pub_cur_wymbpic, R.drawable.bg_no,0,0,1,1);
    	//---通知---
		if (!((pubapplication)getApplication()).c_cur_tz_flag.equalsIgnoreCase("0")) {
			// The click handler below is attached whenever the notice flag is not "0", even if
			// there is no picture and the banner stays hidden.
			if (((pubapplication) getApplication()).c_cur_tz_pic.length()>1) {
				ImageManager2.from(UserMain.this).displayImage(img_usermain_tzpic, ((pubapplication) getApplication()).c_cur_tz_pic,-1,0,0,1,0);
				lay_usermain_tz.setVisibility(View.VISIBLE);
	        }
			lay_usermain_tz.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// The notice URL must be non-empty. Flag "1" opens it in coopwebmain, "4" does
					// the same with the user id appended, "2" hands it to any ACTION_VIEW handler,
					// "3" treats it as a package name for a market page, and "6" opens this app's
					// own market page; any other flag does nothing.
					if (((pubapplication)getApplication()).c_cur_tz_azurl.length()>0) {
						if (((pubapplication)getApplication()).c_cur_tz_flag.equalsIgnoreCase("1")) {
							callopenwebtwo(((pubapplication)getApplication()).c_cur_tz_azurl);
						}	
			    		else if (((pubapplication)getApplication()).c_cur_tz_flag.equalsIgnoreCase("4")) {
			    			String c_tmp_tozurl=((pubapplication)getApplication()).c_cur_tz_azurl;
			    			// The user id is appended directly with no separator, so the stored
			    			// URL must already end in the query key it belongs to; with no user
			    			// the URL is used unchanged.
			    			if (((pubapplication)getApplication()).c_pub_cur_user.length()>0) c_tmp_tozurl=c_tmp_tozurl+((pubapplication)getApplication()).c_pub_cur_user;
			    			callopenwebtwo(c_tmp_tozurl);
			    		}
			    		else if (((pubapplication)getApplication()).c_cur_tz_flag.equalsIgnoreCase("2")) {
			    			Uri uri_web = Uri.parse(((pubapplication)getApplication()).c_cur_tz_azurl);  
			    			Intent intent_web = new Intent(Intent.ACTION_VIEW,uri_web);
			    			startActivity(intent_web);
			    		}
			    		else if (((pubapplication)getApplication()).c_cur_tz_flag.equalsIgnoreCase("3")) {
			    			try {
			    				Uri uri_show = Uri.parse("market://details?id=" + ((pubapplication)getApplication()).c_cur_tz_azurl);
		    					Intent intent_show = new Intent(Intent.ACTION_VIEW, uri_show);
		    					intent_show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    					startActivity(intent_show);
		    				} catch (Exception ex) {
		    					((pubapplication)getApplication()).showpubToast("您手机上还没有安装应用市场，无法下载！");
		    				}
			    		}
			    		//----给个好评----
			    		else if (((pubapplication)getApplication()).c_cur_tz_flag.equalsIgnoreCase("6")) {
			    			try {
			    				Uri uri_show = Uri.parse("market://details?id=" + getPackageName());
		    					Intent intent_show = new Intent(Intent.ACTION_VIEW, uri_show);
		    					intent_show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    					startActivity(intent_show);
		    				} catch (Exception ex) {
		    					((pubapplication)getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
		    				}
			    		}
					} else {
						((pubapplication)getApplication()).showpubToast("暂时没有最新活动内容，不能打开！");
					}
				}
			});
	    }
		
		//---申请提现---
		Button btn_usermain_sqtx=(Button) this.findViewById(R.id.btn_usermain_sqtx);
		btn_usermain_sqtx.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Withdrawal page. The domain falls back from the user's own domain to the public
				// mobile domain, and c_ac is the lowercase MD5 of a fixed prefix joined to the
				// user id. The current balance goes in c_zj, and return flag 1 makes callopenweb
				// start it for a result.
				String c_webdomain = ((pubapplication) getApplication()).c_cur_user_domain;
				if (c_webdomain.length() == 0) c_webdomain=((pubapplication) getApplication()).c_pub_webdomain_m;
				String c_ac=MD5.lowMD5("YOUR_LOGIN_SALT_"+((pubapplication) getApplication()).c_pub_cur_user);
	    		String c_url = c_webdomain+"/mpmob/sqtx.asp?c_uid="+((pubapplication) getApplication()).c_pub_cur_user+"&c_zj="+((pubapplication) getApplication()).c_pub_userxj_count+"&c_ac="+c_ac;
	    		callopenweb(c_url,0,0,"","","",1);
			}
		});
		//---我的店长---
	    LinearLayout lay_usermain_mydz=(LinearLayout) this.findViewById(R.id.lay_usermain_mydz);
	    // Opens the store-manager list with no extras.
	    lay_usermain_mydz.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UserMain.this,ListmainDZXSPBM.class);
				startActivity(intent);
			}
		});
		//---微云赚钱---
		LinearLayout lay_usermain_wycz=(LinearLayout) this.findViewById(R.id.lay_usermain_wycz);
		// Opens UserAdDZ in mode c_go_lb 0 with grade "0" and a fixed price string "200".
		lay_usermain_wycz.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
        		intent.setClass(UserMain.this, UserAdDZ.class);
				Bundle bundle = new Bundle();
				bundle.putInt("c_go_lb", 0);
				bundle.putString("c_go_grade", "0");
				bundle.putString("c_go_price", "200");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		//---缩小广告-动态-------
		LinearLayout lay_usermain_adpic=(LinearLayout) this.findViewById(R.id.lay_usermain_adpic);
	    // Opens UserHyfw in mode c_go_lb 1 with empty value and link id.
	    lay_usermain_adpic.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
        		intent.setClass(UserMain.this, UserHyfw.class);
				Bundle bundle = new Bundle();
				bundle.putInt("c_go_lb", 1);
				bundle.putString("c_go_value", "");
        		bundle.putString("c_go_linkid", "");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
        //---邀请好友---
		Button btn_usermain_yqhy=(Button) this.findViewById(R.id.btn_usermain_yqhy);
		// Invite friends: readsharepub builds the share URL and shows the share-channel menu.
		btn_usermain_yqhy.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//----
				readsharepub();
			}
		});
		//----金额进出明细---
		LinearLayout lay_usermain_mxlist=(LinearLayout) this.findViewById(R.id.lay_usermain_mxlist);
		// Opens the money in/out history screen with no extras.
		lay_usermain_mxlist.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//-----金额进出记录-----
				Intent intent = new Intent();
        		intent.setClass(UserMain.this, UserMoneryList.class);
				startActivity(intent);
			}
		});
		//---绑定账号-----
		Button btn_usermain_bdzh=(Button) this.findViewById(R.id.btn_usermain_bdzh);
		btn_usermain_bdzh.setVisibility(View.GONE);
		btn_usermain_bdzh.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String c_webdomain = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
				if (c_webdomain.length() == 0) c_webdomain=((pubapplication) getApplication()).c_pub_webdomain_m;
	    		String c_url = c_webdomain+((pubapplication) getApplication()).c_wyx_help_wyxhb+"?user="+((pubapplication) getApplication()).c_pub_cur_user;
	    		callopenweb(c_url,0,0,"","","",0);
			}
		});
		//---名片二维码----
		Button btn_usermain_zsewm=(Button) this.findViewById(R.id.btn_usermain_zsewm);
		btn_usermain_zsewm.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// QR business-card page. The domain falls back from c_pub_cur_webmain_m to
				// c_pub_webdomain_m, and the league name, user id and picture path are
				// concatenated into the query as they are, without encoding.
				String c_webdomain = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
				if (c_webdomain.length() == 0) c_webdomain=((pubapplication) getApplication()).c_pub_webdomain_m;
	    		String c_url = c_webdomain+((pubapplication) getApplication()).c_wyx_mpmob_zsewm+"?c_lm="+getResources().getString(R.string.name_lm)+"&user="+((pubapplication) getApplication()).c_pub_cur_user+"&pic="+((pubapplication) getApplication()).c_pub_cur_pic;
	    		callopenweb(c_url,0,0,"","","",0);
			}
		});
		//---会员服务----
		btn_usermain_hyfw=(Button) findViewById(R.id.btn_usermain_hyfw);
		// Two pricing schemes, chosen by c_cur_jf_isktsy. For "1" (ordinary membership), levels 1,
		// 2, 5 and 6 get the info page and everyone else goes to UserAdDZ mode 9 at the ordinary
		// price. For other values, only levels 1 and 2 get the info page and the rest go to mode 8
		// at the personal VIP price.
		btn_usermain_hyfw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A length of 0 or less is the not-signed-in case; the toast is the only effect.
				if (((pubapplication) getApplication()).c_pub_cur_user.length()<=0) {
					((pubapplication) getApplication()).showpubToast("您还没有登录，请先注册登录才能使用！");
				} else {
					//--- 开通普通会员
					if (((pubapplication) getApplication()).c_cur_jf_isktsy.equalsIgnoreCase("1")) {
						//---
						if (((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1")||((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2")||((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")||((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")) {
							//----会员说明-----
							String c_webdomain = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
							if (c_webdomain.length() == 0) c_webdomain=((pubapplication) getApplication()).c_pub_webdomain_m;
							String c_url=c_webdomain+((pubapplication) getApplication()).c_wyx_help_hyfwb;
							// c_dj=2 and c_fil=1,2,3,4 are added only in the ordinary-membership
							// info page; the VIP-scheme page below sends neither.
							c_url=c_url+"?c_dj=2";
							//-----
							c_url=c_url+"&c_fs=1";
							c_url=c_url+"&c_app=a";
							// The name string is appended right after "c_app=a" with no "&", so
							// the c_app value becomes "a" followed by that string.
							c_url=c_url+getResources().getString(R.string.name_lm);
							c_url=c_url+"&c_user="+((pubapplication) getApplication()).c_pub_cur_user;
							c_url=c_url+"&c_fil=1,2,3,4";
							callopenweb(c_url,0,0,"","","",0);
						} else {
							//-----转向开通会员 (普通会员费)----
							Intent intent = new Intent();
							intent.setClass(UserMain.this, UserAdDZ.class);
							Bundle bundle = new Bundle();
							bundle.putInt("c_go_lb", 9);
							bundle.putString("c_go_grade", "1");
							bundle.putString("c_go_price", ((pubapplication) getApplication()).c_cur_hyfy_pthy);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else {

						// In the VIP scheme levels 5 and 6 are not counted as members, so they are
						// sent to purchase at c_cur_hyfy_grhy.
						if (((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1")||((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2")) {
							//----会员说明-----
							String c_webdomain = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
							if (c_webdomain.length() == 0) c_webdomain=((pubapplication) getApplication()).c_pub_webdomain_m;
							String c_url=c_webdomain+((pubapplication) getApplication()).c_wyx_help_hyfwb;
							c_url=c_url+"?c_fs=1";
							c_url=c_url+"&c_app=a";
							c_url=c_url+getResources().getString(R.string.name_lm);
							c_url=c_url+"&c_user="+((pubapplication) getApplication()).c_pub_cur_user;
							callopenweb(c_url,0,0,"","","",0);
						} else {
							//-----转向开通会员 (vip会员费)----
							Intent intent = new Intent();
							intent.setClass(UserMain.this, UserAdDZ.class);
							Bundle bundle = new Bundle();
							bundle.putInt("c_go_lb", 8);
							bundle.putString("c_go_grade", "1");
							bundle.putString("c_go_price", ((pubapplication) getApplication()).c_cur_hyfy_grhy);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			}
		});
		//------会员说明--------
		LinearLayout lay_usermain_hy=(LinearLayout) this.findViewById(R.id.lay_usermain_hy);
	    lay_usermain_hy.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// An empty user goes to UserLogin. Level "5" gets the page with c_dj=2 and c_fil,
				// and every other level gets the plain page. Both open in coopwebmain through
				// callopenwebtwo, not webmain.
				if (((pubapplication) getApplication()).c_pub_cur_user.length()==0) {
					//-----转向登录-----
					Intent intent = new Intent();
					intent.setClass(UserMain.this, UserLogin.class);
					startActivity(intent);
				} else if (((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")) {
					//----普通会员-----
					String c_webdomain = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
					if (c_webdomain.length() == 0) c_webdomain=((pubapplication) getApplication()).c_pub_webdomain_m;
					String c_url=c_webdomain+((pubapplication) getApplication()).c_wyx_help_hyfwb;
					c_url=c_url+"?c_dj=2";
					//-----
					c_url=c_url+"&c_fs=1";
					c_url=c_url+"&c_app=a";
					c_url=c_url+getResources().getString(R.string.name_lm);
					c_url=c_url+"&c_user="+((pubapplication) getApplication()).c_pub_cur_user;
					c_url=c_url+"&c_fil=1,2,3,4";
					callopenwebtwo(c_url);
				} else {
					//---其它会员---
					String c_webdomain = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
					if (c_webdomain.length() == 0) c_webdomain=((pubapplication) getApplication()).c_pub_webdomain_m;
					String c_url=c_webdomain+((pubapplication) getApplication()).c_wyx_help_hyfwb;
					c_url=c_url+"?c_fs=1";
					c_url=c_url+"&c_app=a";
					c_url=c_url+getResources().getString(R.string.name_lm);
					c_url=c_url+"&c_user="+((pubapplication) getApplication()).c_pub_cur_user;
					callopenwebtwo(c_url);
				}
			}
		});
	};
	
	/**
	 * onPullIn, onShow, onHide and onPullOut are required by the listener interfaces and
	 * intentionally do nothing.
	 */
	@Override
	public void onPullIn() {
		//---下拉---
	}
	
	@Override
	public void onShow() {
		
	}
	
	@Override
	public void onHide() {
		
	}
	
	/**
	 * True from snap-to-top until pull_dataloaded runs; it stops a second snap from starting
	 * another cycle while one is pending.
	 */
	private boolean mInLoading;
	/**
	 * Starts one refresh cycle: the action view is held open, MSG_LOADING goes to pull_mHandler,
	 * which queues MSG_LOADED 100 ms later, and that calls pull_dataloaded to release the header.
	 */
	@Override
	public void onSnapToTop() {
		if (!mInLoading) {
            mInLoading = true;
            mPullLayout.setEnableStopInActionView(true);
            pull_mHandler.sendEmptyMessage(MSG_LOADING);
        }
	}
	
	private void pull_dataloaded() {
        // Clears the flag before hiding, so the next snap-to-top can start a new cycle; a call
        // with no cycle running does nothing.
        if(mInLoading) {
        	mInLoading = false;
            mPullLayout.setEnableStopInActionView(false);
            mPullLayout.hideActionView();
        }
    }
	
	@Override
	public void onPullOut() {
		//---松开---
	}
	
	/**
	 * Created during field initialisation with no Looper argument, so it is bound to the thread
	 * that constructs the activity, the main thread, and can touch mPullLayout.
	 */
	private Handler pull_mHandler = new Handler() {
    	//---拉加载 ---
    	public void handleMessage(Message msg) {
            switch (msg.what) {
            	case MSG_LOADING:
            		// The 100 ms delay is the whole loading step; unknown what codes are ignored.
            		sendEmptyMessageDelayed(MSG_LOADED,100);
                    break;
                case MSG_LOADED:
                	pull_dataloaded();
                	break;
            }
        }
        
    };
    
    
    //----后台线程结果处理----
   	private Handler load_handler = new Handler() {
			// Receives the worker's message on the main thread; msg.what is the loadType given to
			// load_Thread, and codes other than 1, 11 and 20 fall through without effect.
			public void handleMessage(Message msg) {
				Bundle bundle;
				switch (msg.what) {
					//---背景已更新--
					case 1:
						//---读取背景
						readmbtextcolor();
						// Case 1 arrives after load_Thread(1,1) has stored the new background
						// path. The text colours and image are refreshed, and the overlay that
						// load_Thread showed is scheduled to hide.
						ImageManager2.from(UserMain.this).displayImage(
								img_usermain_blog_bg,
								((pubapplication)getApplication()).c_pub_cur_wymbpic,
								R.drawable.bg_no,
								0, 0, 1, 1);
						closeloadshowpar(false);
						break;
					// Case 11 only shows a fixed binding-success dialog; no code in this class
					// sends it.
					case 11:
						//----微信授权绑定成功--
						((pubapplication)getApplication()).showpubDialog(UserMain.this, "提示", "微信授权绑定成功！请在微信中关注“视频水印名片”公众号：sample_mp，点击个人中心进入即可完成全部绑定。");
						break;
					case 20:
						//---更新设置---
						bundle = msg.getData();  
						// Case 20 carries the raw settings text under "msg_a", which may be empty
						// if both reads failed; readwebauyousetdatatoxml parses it into the shared
						// object.
						String m_returnstr = bundle.getString("msg_a");
						String m_return = ((pubapplication)getApplication()).readwebauyousetdatatoxml(m_returnstr);
						//----更新不成功则允许重读--
						if (m_return.equalsIgnoreCase("@error@")) {
							((pubapplication)getApplication()).c_cur_auyouset=0;
						}
						// Only an "@error@" result reopens the guard; any other return value keeps
						// c_cur_auyouset at 1 for the rest of the process.
						break;
				}
				super.handleMessage(msg);
			}
	};
	//---微网宝（我的微网站）
	private void readmyblog() {
		// Builds the user's micro-site address as domain + "/bk/" + user id, using the user's own
		// domain when set, and shares that same URL as the share picture field.
		String c_webdomain = ((pubapplication) getApplication()).c_cur_user_domain;
		if (c_webdomain.length() == 0) c_webdomain=((pubapplication) getApplication()).c_pub_webdomain_m;
		String c_url = c_webdomain+"/bk/"+((pubapplication) getApplication()).c_pub_cur_user;
		String c_title=((pubapplication) getApplication()).c_pub_cur_name+"的微网站";
		String c_pic=c_url;
		String c_pronoun="她";
		// Only an exact "男" (case-insensitive compare) selects 他; any other value, including
		// empty, keeps 她.
		if (((pubapplication) getApplication()).c_pub_cur_sex.equalsIgnoreCase("男")) {
			c_pronoun="他";
		}
		String c_content="记录了"+((pubapplication) getApplication()).c_pub_cur_name+"的个人微网站，看看"+c_pronoun+"最近发布了什么活动，撰写了什么精彩文章、照片...。";
		// Zoom 0, share flag 1 and return flag 0, so the page opens with sharing enabled and no
		// result is expected.
		callopenweb(c_url,0,1,c_pic,c_title,c_content,0);
	}
	//---邀请会员----
	private void readsharepub() {
		// The share URL is the mobile domain (with fallback) plus c_web_tmp_url and is saved to a
		// field, because the menu callback reads it later.
		String c_webdomain = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
		if (c_webdomain.length() == 0) c_webdomain=((pubapplication) getApplication()).c_pub_webdomain_m;
		c_cur_tg_url = c_webdomain + ((pubapplication) getApplication()).c_web_tmp_url;
		MMAlert.showAlert(UserMain.this, getString(R.string.send_share), getResources().getStringArray(R.array.send_share_item3),null,new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
					// Item 0 sends to a WeChat chat and item 1 to Moments, both through readweixin
					// with the index as scene; item 2 goes to the Umeng share panel. Any other id,
					// such as a cancel, does nothing.
					switch (whichButton) {
					case 0://---微信朋友
					case 1://---微信朋友圈
						readweixin(whichButton);
						break;
					case 2://---友盟
						readumengshare();
						break;
					}
				}
			});
	}
	//---腾讯微信分享----------
	private void readweixin(int i) {
		//---判断是否允许分享到微信---
		if (((pubapplication)getApplication()).c_pub_wxlogin_flag.equalsIgnoreCase("0")) {
			((pubapplication)getApplication()).showpubToast("暂时不能分享到微信中。");
		}
		else {
			// Checked in order: sharing disabled by c_pub_wxlogin_flag "0", then WeChat installed,
			// then c_cur_wyxreturn_flag 0 (any other value means an earlier WeChat request is
			// still pending). c_pub_wxfxfs_flag then picks the method: "0" uses the SDK, "1" sends
			// intents straight to WeChat screens, and anything else uses the clipboard.
			if (((pubapplication)getApplication()).checkApkExist(UserMain.this, "com.tencent.mm")) {
				//-----腾讯微信分享----
				if (((pubapplication)getApplication()).c_cur_wyxreturn_flag==0) {
					//---取软件属性---
					String m_msgContent = getResources().getString(R.string.ixvevio_apptext);
					// MBitmap and MPicUrl are shared by both the SDK branch and the direct-intent
					// branch below.
					Bitmap MBitmap=null;
					String MPicUrl="";
					if (((pubapplication)getApplication()).c_pub_wxfxfs_flag.equalsIgnoreCase("0")) {

						//---微信API分享---
						WXWebpageObject webpage = new WXWebpageObject();  
						// The SDK payload is a web page link to the share URL, with the app name
						// as title and the app text as description.
						webpage.webpageUrl = c_cur_tg_url;
						WXMediaMessage msg = new WXMediaMessage(webpage);  
						msg.title = getResources().getString(R.string.app_name);  
						msg.description =m_msgContent;  
						if (((pubapplication) getApplication()).c_pub_cur_locpic.length()>0) {
							// The thumbnail is decoded at 40 by 40 from the local picture, or
							// otherwise from the remote picture path resolved by getImageURI; if
							// getImageURI throws, MPicUrl stays empty.
							MBitmap=((pubapplication) getApplication()).PicdecodeFile_2(((pubapplication) getApplication()).c_pub_cur_locpic, 40,40);
						}
						else if (((pubapplication) getApplication()).c_pub_cur_pic.length()>0) {
							//---获取图像---
							try {
								MPicUrl=((pubapplication) getApplication()).getImageURI(((pubapplication) getApplication()).c_pub_cur_pic);
							} catch (Exception e) {}
							MBitmap=((pubapplication) getApplication()).PicdecodeFile_2(MPicUrl, 40,40);
						}
						// A failed decode or no picture at all falls back to the app icon, so
						// thumbData is always built from a real bitmap.
						if (MBitmap==null) {
							MBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon);	
						}
						msg.thumbData = ((pubapplication)getApplication()).bmpToByteArray(MBitmap, true,0,100); 

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// The transaction string comes from weixin_buildTransaction with the
						// "webpage" tag.
						req.transaction = ((pubapplication)getApplication()).weixin_buildTransaction("webpage");
						req.message = msg;
						//WXSceneSession微信会话,WXSceneTimeline微信朋友圈
						if (i==0) req.scene = SendMessageToWX.Req.WXSceneSession;
						else req.scene = SendMessageToWX.Req.WXSceneTimeline;
						// Any index other than 0 selects the Moments scene.
						weixin_api.sendReq(req);
						//----
						((pubapplication) getApplication()).progress_wait(UserMain.this,2000 ,R.string.wait_message);
				    	//------
					} else if (((pubapplication)getApplication()).c_pub_wxfxfs_flag.equalsIgnoreCase("1")) {

						//----直接调用微信分享界面---
						((pubapplication)getApplication()).showpubToast("正在调用微信分享，请稍等...");
						Intent intent=null;
						//----分享给微信朋友----
						if (i==0) {
							// Chat share sends plain text (app text, newline, URL) directly to
							// WeChat's ShareImgUI activity; if WeChat has no such component, the
							// exception becomes a toast.
							try {
								intent = new Intent(Intent.ACTION_SEND);  
								intent.setType("text/plain");  
								ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");  
								intent.setComponent(comp);    
						        intent.setAction(Intent.ACTION_SEND);  
						        intent.setType("text/plain");  
						        intent.putExtra(Intent.EXTRA_TEXT, m_msgContent+"\n"+c_cur_tg_url);  
						        startActivity(intent);
							}
							catch (Exception ex) {
								((pubapplication)getApplication()).showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
							}
						}
						//----分享给微信朋友圈----
						else {
							// Moments share needs an image stream. The avatar is decoded at 80 by
							// 80 here, larger than the 40 by 40 SDK thumbnail, with the app icon
							// as fallback.
							intent = new Intent(Intent.ACTION_SEND);
							if (((pubapplication) getApplication()).c_pub_cur_locpic.length()>0) {
								MBitmap=((pubapplication) getApplication()).PicdecodeFile_2(((pubapplication) getApplication()).c_pub_cur_locpic, 80,80);
							}
							else if (((pubapplication) getApplication()).c_pub_cur_pic.length()>0) {
								//---获取图像---
								try {
									MPicUrl=((pubapplication) getApplication()).getImageURI(((pubapplication) getApplication()).c_pub_cur_pic);
								} catch (Exception e) {}
								MBitmap=((pubapplication) getApplication()).PicdecodeFile_2(MPicUrl, 80,80);
							}
							Uri uri = null;
							try {	
								if (MBitmap!=null) {
									// insertImage copies the bitmap into the system gallery and
									// returns its content URI string; if it returns null,
									// Uri.parse throws and the catch shows the toast.
									uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), MBitmap, null, null));
								}
								else uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(),R.drawable.icon), null, null));
								ComponentName com = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");  
								intent.setComponent(com);  
								intent.setAction(Intent.ACTION_SEND);  
								intent.setType("image/*");  
								// FLAG_GRANT_READ_URI_PERMISSION lets WeChat read the content URI
								// given in EXTRA_STREAM.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);  
								// The caption goes in the "Kdescription" extra, because this
								// intent carries an image rather than text.
								intent.putExtra("Kdescription", m_msgContent+"\n"+c_cur_tg_url);  
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								startActivity(intent);
							} catch (Exception ex) {
								((pubapplication)getApplication()).showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
							}
						}
					} else {
						//-----使用分享粘贴-----
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						// Uses the legacy android.text.ClipboardManager; the content is the app
						// text, a blank line, then the share URL.
						cmb.setText(m_msgContent+"\n\n"+c_cur_tg_url);
						// The dialog explains the three manual steps; only the positive button
						// launches WeChat's launcher activity, and cancel just closes it.
						new AlertDialog.Builder(this).setTitle("复制分享").setMessage("1、复制内容及网址(已复制到剪切板中)\n2、点击打开微信(找到某好友或打开朋友圈发布)\n3、将复制的内容粘贴并发布即可").
								setPositiveButton("打开微信",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										//--打开微信
										try {
										    // FLAG_ACTIVITY_NEW_TASK starts WeChat in its own
										    // task; a missing component lands in the catch.
										    Intent intent =new Intent();
										    ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
										    intent.setAction(Intent.ACTION_MAIN);
										    intent.addCategory(Intent.CATEGORY_LAUNCHER);
										    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										    intent.setComponent(cmp);
										    startActivity(intent);
										}
										catch (Exception ex) {
											((pubapplication)getApplication()).showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
										}
									}
								}).
								setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {}
								}).create().show();
					}
				} else {
					((pubapplication)getApplication()).showpubToast("当前微信还在处理中，请稍后再转发分享！");
				}
			} else {
				((pubapplication)getApplication()).showpubToast("您还没有安装微信，无法邀请好友！");
			}
		}
	}
	//---友盟分享---
	private void readumengshare() {
		// Copies the share URL set by readsharepub; it is used as both the web link and the tail
		// of the description.
		String m_tg_url = c_cur_tg_url;
		//---取软件属性---
		String m_msgContent = getResources().getString(R.string.ixvevio_apptext);
		String m_title = m_msgContent;
		// Decodes the app icon for the thumbnail; the same image is also attached as a separate
		// media item below.
		UMImage image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		String content = "小视频转发朋友圈推广工具，欢迎你进来看看，分享我们的喜悦！查看地址："+m_tg_url;
		//---创建分享的网页内容
		UMWeb web = new UMWeb(m_tg_url);
		// The title is the app description text, not the app name as in the WeChat SDK branch.
		web.setTitle(m_title);
		web.setThumb(image);
		web.setDescription(content);
		//--------------------分享到新浪、QQ、QQ空间------------------
		new ShareAction(this).withText(m_title)
				.setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
			.withMedia(image)
			.withText(m_title)
			.withMedia(web)
			.setCallback(umShareListener)
			.open();
	}
	//---分享回调
	private UMShareListener umShareListener = new UMShareListener() {
	    // onStart is a no-op; error, cancel and success each show a toast.
	    @Override//---开始
	    public void onStart(SHARE_MEDIA platform) {
	    }
	    @Override//---失败
	    public void onError(SHARE_MEDIA platform, Throwable t) {
	    	((pubapplication)getApplication()).showpubToast("分享失败！您手机上可能没有安装，无法分享。");
	    }
	    @Override//---取消
	    public void onCancel(SHARE_MEDIA platform) {
	    	((pubapplication)getApplication()).showpubToast("分享取消");
	    }
	    @Override//---成功
	    public void onResult(SHARE_MEDIA platform) {
	    	((pubapplication)getApplication()).showpubToast("分享成功");
	    }
	};
	//---分封装微网分享-----
	private void callopenweb(String c_cur_url,int c_zoom,int c_is_share,String c_share_url,String c_share_name,String c_share_text,int c_return_flag){
		// Does nothing but show a toast when the network is down. Otherwise it opens webmain with
		// zoom, share flag and share fields in the bundle, showing the overlay and scheduling its
		// hide one second later.
		if(((pubapplication) getApplication()).isNetworkAvailable()==true){
			closeloadshowpar(true);
			Intent intent = new Intent();
	        intent.setClass(UserMain.this, webmain.class);
			Bundle bundle = new Bundle();
			bundle.putInt("c_zoom",c_zoom);
			bundle.putInt("c_share",c_is_share);
			bundle.putString("c_cur_url",c_cur_url);
			bundle.putString("c_share_url",c_share_url);
			bundle.putString("c_share_name",c_share_name);
			bundle.putString("c_share_text",c_share_text);
			intent.putExtras(bundle);
			// Only return flag 1 starts for a result with RETURN_PAY_CODE, so onActivityResult
			// reloads settings; in this class only the withdrawal button passes 1.
			if (c_return_flag==1) {
				startActivityForResult(intent, RETURN_PAY_CODE);
			} else {
				startActivity(intent);
			}
			closeloadshowpar(false);
		} else {
			((pubapplication) getApplication()).showpubToast(
					getResources().getString(R.string.net_message)
			);
		}
	}
	
	//---打开合作网页
	private void callopenwebtwo(String c_url) {
		// Opens coopwebmain with just the URL; the user, area and share extras are always empty or
		// zero, and the grade is "0".
		if(((pubapplication) getApplication()).isNetworkAvailable()==true){
			closeloadshowpar(true);
			Intent intent = new Intent();
			intent.setClass(UserMain.this, coopwebmain.class);
			Bundle bundle = new Bundle();
			bundle.putString("c_cur_url",c_url);
			bundle.putString("c_cur_user","");
			bundle.putString("c_cur_username","");
			bundle.putString("c_cur_userpic","");
			bundle.putString("c_cur_usersex","");
			bundle.putString("c_cur_area","");
			bundle.putString("c_cur_areaname","");
			bundle.putString("c_cur_wzgrade","0");
			bundle.putInt("c_share",0);
			bundle.putString("c_share_pic","");
			bundle.putInt("c_share_sort",0);
			bundle.putInt("c_share_ms",0);
			intent.putExtras(bundle);
			startActivity(intent);
			closeloadshowpar(false);
		} else {
			((pubapplication) getApplication()).showpubToast(
					getResources().getString(R.string.net_message)
			);
		}
	}
	//---微云背景
	private void readusermainbg() {
		// Default top background: the drawable when no user is set, grey_2 for a signed-in user; a
		// stored template number then overrides it.
		int c_top_bg = R.drawable.btm_tmbj;
		if (((pubapplication) getApplication()).c_pub_cur_user.length()!=0) {
			c_top_bg=R.color.grey_2;
		}
		if (((pubapplication) getApplication()).c_pub_cur_wymb.length()>0) {
			// Template numbers 1 to 60 map to webbg_01 to webbg_60, for example "7" becomes
			// webbg_07, and "61" keeps the default. A non-numeric value makes Integer.valueOf
			// throw to the caller, while the picker only stores values that pass isNum.
			switch(Integer.valueOf(((pubapplication) getApplication()).c_pub_cur_wymb)) 
			{
				case 1:
					c_top_bg = R.color.webbg_01;
					break;
				case 2:
					c_top_bg = R.color.webbg_02;
					break;
				case 3:
					c_top_bg = R.color.webbg_03;
					break;
				case 4:
					c_top_bg = R.color.webbg_04;
					break;
				case 5:
					c_top_bg = R.color.webbg_05;
					break;
				case 6:
					c_top_bg = R.color.webbg_06;
					break;
				case 7:
					c_top_bg = R.color.webbg_07;
					break;
				case 8:
					c_top_bg = R.color.webbg_08;
					break;
				case 9:
					c_top_bg = R.color.webbg_09;
					break;
				case 10:
					c_top_bg = R.color.webbg_10;
					break;
				case 11:
					c_top_bg = R.color.webbg_11;
					break;
				case 12:
					c_top_bg = R.color.webbg_12;
					break;
				case 13:
					c_top_bg = R.color.webbg_13;
					break;
				case 14:
					c_top_bg = R.color.webbg_14;
					break;
				case 15:
					c_top_bg = R.color.webbg_15;
					break;
				case 16:
					c_top_bg = R.color.webbg_16;
					break;
				case 17:
					c_top_bg = R.color.webbg_17;
					break;
				case 18:
					c_top_bg = R.color.webbg_18;
					break;
				case 19:
					c_top_bg = R.color.webbg_19;
					break;
				case 20:
					c_top_bg = R.color.webbg_20;
					break;
				case 21:
					c_top_bg = R.color.webbg_21;
					break;
				case 22:
					c_top_bg = R.color.webbg_22;
					break;
				case 23:
					c_top_bg = R.color.webbg_23;
					break;
				case 24:
					c_top_bg = R.color.webbg_24;
					break;
				case 25:
					c_top_bg = R.color.webbg_25;
					break;
				case 26:
					c_top_bg = R.color.webbg_26;
					break;
				case 27:
					c_top_bg = R.color.webbg_27;
					break;
				case 28:
					c_top_bg = R.color.webbg_28;
					break;
				case 29:
					c_top_bg = R.color.webbg_29;
					break;
				case 30:
					c_top_bg = R.color.webbg_30;
					break;
				case 31:
					c_top_bg = R.color.webbg_31;
					break;
				case 32:
					c_top_bg = R.color.webbg_32;
					break;
				case 33:
					c_top_bg = R.color.webbg_33;
					break;
				case 34:
					c_top_bg = R.color.webbg_34;
					break;
				case 35:
					c_top_bg = R.color.webbg_35;
					break;
				case 36:
					c_top_bg = R.color.webbg_36;
					break;
				case 37:
					c_top_bg = R.color.webbg_37;
					break;
				case 38:
					c_top_bg = R.color.webbg_38;
					break;
				case 39:
					c_top_bg = R.color.webbg_39;
					break;
				case 40:
					c_top_bg = R.color.webbg_40;
					break;
				case 41:
					c_top_bg = R.color.webbg_41;
					break;
				case 42:
					c_top_bg = R.color.webbg_42;
					break;
				case 43:
					c_top_bg = R.color.webbg_43;
					break;
				case 44:
					c_top_bg = R.color.webbg_44;
					break;
				case 45:
					c_top_bg = R.color.webbg_45;
					break;
				case 46:
					c_top_bg = R.color.webbg_46;
					break;
				case 47:
					c_top_bg = R.color.webbg_47;
					break;
				case 48:
					c_top_bg = R.color.webbg_48;
					break;
				case 49:
					c_top_bg = R.color.webbg_49;
					break;
				case 50:
					c_top_bg = R.color.webbg_50;
					break;
				case 51:
					c_top_bg = R.color.webbg_51;
					break;
				case 52:
					c_top_bg = R.color.webbg_52;
					break;
				case 53:
					c_top_bg = R.color.webbg_53;
					break;
				case 54:
					c_top_bg = R.color.webbg_54;
					break;
				case 55:
					c_top_bg = R.color.webbg_55;
					break;
				case 56:
					c_top_bg = R.color.webbg_56;
					break;
				case 57:
					c_top_bg = R.color.webbg_57;
					break;
				case 58:
					c_top_bg = R.color.webbg_58;
					break;
				case 59:
					c_top_bg = R.color.webbg_59;
					break;
				case 60:
					c_top_bg = R.color.webbg_60;
					break;
			}
		}
		// The same resource goes to both the header and the pull layout, so the area exposed while
		// pulling matches the header.
		lay_usermain_top.setBackgroundResource(c_top_bg);
		mPullLayout.setBackgroundResource(c_top_bg);
	}
    //-----修改文字颜色----
    private void readmbtextcolor() {
    	// With no template stored, the text colours keep whatever they had.
    	if (((pubapplication) getApplication()).c_pub_cur_wymb.length()>0) {
    		// Parsed again here and not cached, so a change made by the picker takes effect on the
    		// next call.
    		int c_id=Integer.valueOf(((pubapplication) getApplication()).c_pub_cur_wymb);
    		//----浅色背景用黑字
    		if (c_id==2||c_id==12||c_id==20||c_id==22||c_id==29||c_id==32||c_id==42||c_id==46||c_id==55||c_id==60||c_id==26||c_id==27||c_id==57||c_id==58
    			||c_id==34||c_id==35||c_id==36) {
	    		// These 17 template numbers are light backgrounds and get black text; for example
	    		// 12 gives black and 13 gives white name and account with grey area.
	    		txt_usermain_user.setTextColor(getResources().getColor(R.color.black));
	    		txt_usermain_userid.setTextColor(getResources().getColor(R.color.black));
	    		txt_usermain_areaname.setTextColor(getResources().getColor(R.color.black));
    		} else {
    			txt_usermain_user.setTextColor(getResources().getColor(R.color.white_n));
	    		txt_usermain_userid.setTextColor(getResources().getColor(R.color.white_n));
	    		txt_usermain_areaname.setTextColor(getResources().getColor(R.color.grey));
    		}
    	}
    }
    //---后台线程读取/保存数据---
	private void load_Thread(final int loadType,final int showmessage) {
		// With no network nothing starts, and only load type 20 reopens its once-per-process
		// guard.
		if (((pubapplication) getApplication()).isNetworkAvailable()==true) {
			// Cleared before the worker starts, so a type 20 load never sees data from an earlier
			// run.
			cur_tmp_returnxml="";
			//---为1时显示加载窗口
			if (showmessage==1) closeloadshowpar(true);
			//---新线程--处理大量数据数
			new Thread(new Runnable() {
				// Everything inside run() executes on the new thread, including the shared-object
				// writes, the database update and the POST in saveusermymbdata.
				public void run() {
					Looper.prepare();
					Message msg = new Message();
					// The loadType becomes msg.what, which is how load_handler picks its case.
					msg.what = loadType;
					switch(loadType)
					{
						//---微网背景----
						case 1:
							//---从网络中读取---
							String m_webdomain = ((pubapplication) getApplication()).c_pub_webdomain_m;
							// Type 1 builds the template image path; for template "7" it is the
							// public mobile domain + "/img/blog/top_7.jpg". This is always the
							// public domain, never the user's own domain.
							String c_filename = m_webdomain + "/img/blog/top_"+
									 ((pubapplication) getApplication()).c_pub_cur_wymb+".jpg";
							try {
								// If getImageURI fails, the remote path is kept and stored as the
								// background picture.
								c_filename=((pubapplication)getApplication()).getImageURI(c_filename);
							} catch (Exception ex) {}
							((pubapplication) getApplication()).c_pub_cur_wymbpic=c_filename;
							//---更新个人背景---
							((pubapplication) getApplication()).UpdateSQLUser(
									((pubapplication) getApplication()).c_pub_cur_user,
									"", "", "", "","","","","","","","","","",
									0,0, "0","","","","","", "","","","","",
									((pubapplication) getApplication()).c_pub_cur_wymb, c_filename,"","","","","","");
							//---更新网页个人设置---
							saveusermymbdata(((pubapplication) getApplication()).c_pub_cur_user,
									((pubapplication) getApplication()).c_pub_cur_name,
									((pubapplication) getApplication()).c_pub_cur_wymb);
							
							break;
						// Type 20 reads public settings and retries once when the first read
						// returns an empty string; the second result is passed on even if it is
						// empty too.
						case 20:
							//-----读取公众设置----------
							Bundle bundle = new Bundle();
							cur_tmp_returnxml = ((pubapplication)getApplication()).readwebauyousetdata();
							if (cur_tmp_returnxml.length()<1) 
							{
								cur_tmp_returnxml = ((pubapplication)getApplication()).readwebauyousetdata();
							}
							bundle.putString("msg_a", cur_tmp_returnxml);
							msg.setData(bundle);
							break;
					}
					// Sent after the switch for every load type; for type 1 the message carries no
					// data.
					load_handler.sendMessage(msg);
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
	     	}).start();
		} else {
			//----0则允许重新读取设置----
			if (loadType==20) {
				((pubapplication)getApplication()).c_cur_auyouset=0;
			}
			((pubapplication)getApplication()).showpubToast(
					getResources().getString(R.string.net_message)
			);
		}
	}
	//--更新目标---
	private void saveusermymbdata(String c_user,String c_name,final String c_wymb) {
		// Posts the template choice with c_model "2" and the user's number and name. The server
		// reply decides the toast: "http_error_400" shows the load-error text, and any other reply
		// is parsed as a number.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("c_model", "2");
			params.put("cuserno",c_user);
			params.put("cName", c_name);
			params.put("cwymb", c_wymb);
			params.put("c_ac", "YOUR_UPDATE_KEY");
			String c_webdomain = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
			if (c_webdomain.length() == 0) c_webdomain=((pubapplication) getApplication()).c_pub_webdomain_m;
			String c_url = c_webdomain+((pubapplication) getApplication()).c_update_user_url;
			String s_sendcontent=pubfunc.sendPostRequest(c_url,params,"utf-8",6);
			if (s_sendcontent.equalsIgnoreCase("http_error_400")) {
				((pubapplication) getApplication()).showpubToast(
						getResources().getString(R.string.net_loaderror));
				return;
			}else {
				try {
					// A non-zero number means success, for example "1"; "0" fails, and a
					// non-numeric reply such as "ok" throws NumberFormatException and also counts
					// as a failure.
					float net_ok=Float.parseFloat(s_sendcontent);
					if (net_ok!=0) {
						((pubapplication) getApplication()).showpubToast("设置成功！");
					}
					else {
						((pubapplication) getApplication()).showpubToast("对不起，设置失败！");
					}
				}catch (Exception ex) {
					((pubapplication) getApplication()).showpubToast("对不起，设置失败！");
				}
			}
		} catch (Exception ex) {
			((pubapplication) getApplication()).showpubToast("对不起，设置失败！");
		}
	}
  //---------------------获取用户信息------------------
  	private void readuserlogindata(String c_lb,String c_sort,String c_user,String c_pass) throws Exception{
  		//---定义返回数据
  		String c_name="";
  		// Every profile field starts empty, so if the server reports an error, nothing in the
  		// shared object or database changes.
  		String c_areano="";
  		String c_areaname="";
  		String c_userpic="";
  		String c_usersex="";
  		String c_userage="";
  		String c_email="";
  		String c_rsgy="";
  		String c_userkm="";
  		String c_userwymb="";
  		String c_openid="";
  		String c_unionid="";
  		String c_vip="";
  		String c_wyxid="";
  		String c_qqid="";
  		String c_compname="";
  		String c_add="";	
  		String c_xueli="";	
  		String c_job="";	
  		String c_mob="";
  		String c_like="";
  		String c_describ="";
  		String c_chinhttp="";
  		String c_tmp_url="";
  		//---------
  		String c_uid=c_user;
  		String c_pwd=c_pass;
  		// The profile source uses the user's own domain, with the public mobile domain as
  		// fallback.
  		String c_webdomain = ((pubapplication) getApplication()).c_cur_user_domain;
		if (c_webdomain.length() == 0) c_webdomain=((pubapplication) getApplication()).c_pub_webdomain_m;
  		// c_ac is the lowercase MD5 of a fixed prefix joined to today's date string from
  		// GetNowDate(1), and the same date is sent as c_acdate.
  		String c_ac=MD5.lowMD5("YOUR_PUBDATA_SALT_"+((pubapplication) getApplication()).GetNowDate(1));
  		// The password is always hashed, so the empty password passed from onCreate is sent as the
  		// MD5 of an empty string.
  		c_pwd=MD5.lowMD5(c_pwd);
  		String c_url=c_webdomain+((pubapplication) getApplication()).c_read_pubxml_url+"?c_lb="+c_lb+"&c_sort="+c_sort+"&c_uid="+c_uid+"&c_pass="+c_pwd+"&c_ac="+c_ac+"&c_acdate="+((pubapplication) getApplication()).GetNowDate(1);
  		String returnxml=pubfunc.getContent(c_url,"utf-8",6);
  		// "http_error_400" is the failure marker returned by getContent; it ends the method
  		// quietly with no state change.
  		if (returnxml.equalsIgnoreCase("http_error_400")) {
  			return;
  		} else {
  			InputStream returninputstream = new ByteArrayInputStream(returnxml.getBytes());
  			DocumentBuilder builder=DocumentBuilderFactory.newInstance().newDocumentBuilder();
  			// Parses the reply as XML; malformed text throws out of this method, and onCreate's
  			// catch absorbs it.
  			Element root = builder.parse(returninputstream).getDocumentElement();
  			//---错误提示
  			int errorcount = Integer.parseInt(root.getElementsByTagName("error").item(0).getFirstChild().getNodeValue());
  			if (errorcount==0){
  				c_name = root.getElementsByTagName("name").item(0).getFirstChild().getNodeValue();
  				c_areano = root.getElementsByTagName("areano").item(0).getFirstChild().getNodeValue();
  				c_areaname = root.getElementsByTagName("areaname").item(0).getFirstChild().getNodeValue();
  				c_userpic = root.getElementsByTagName("userpic").item(0).getFirstChild().getNodeValue();
  				c_usersex = root.getElementsByTagName("usersex").item(0).getFirstChild().getNodeValue();
  				c_userage = root.getElementsByTagName("userage").item(0).getFirstChild().getNodeValue();
  				c_email = root.getElementsByTagName("email").item(0).getFirstChild().getNodeValue();
  				c_rsgy = root.getElementsByTagName("rsgy").item(0).getFirstChild().getNodeValue();
  				c_userkm = root.getElementsByTagName("userkm").item(0).getFirstChild().getNodeValue();
  				c_compname = root.getElementsByTagName("c_compname").item(0).getFirstChild().getNodeValue();
  				c_add = root.getElementsByTagName("c_add").item(0).getFirstChild().getNodeValue();
  				c_xueli = root.getElementsByTagName("c_xueli").item(0).getFirstChild().getNodeValue();
  				c_job = root.getElementsByTagName("c_job").item(0).getFirstChild().getNodeValue();
  				c_mob = root.getElementsByTagName("c_mob").item(0).getFirstChild().getNodeValue();
  				c_qqid = root.getElementsByTagName("c_qq").item(0).getFirstChild().getNodeValue();
  				c_wyxid = root.getElementsByTagName("c_yahoo").item(0).getFirstChild().getNodeValue(); 
  				c_userwymb = root.getElementsByTagName("userwymb").item(0).getFirstChild().getNodeValue(); 
  				c_openid = root.getElementsByTagName("c_openid").item(0).getFirstChild().getNodeValue();
  				c_unionid = root.getElementsByTagName("c_unionid").item(0).getFirstChild().getNodeValue();
  				c_vip = root.getElementsByTagName("c_vip").item(0).getFirstChild().getNodeValue();
  				//---如果为空就成空值---
  				if (c_name.equalsIgnoreCase("0")) c_name="";
  				if (c_areano.equalsIgnoreCase("0")) c_areano="";
  				if (c_areaname.equalsIgnoreCase("0")) c_areaname="";
  				if (c_userpic.equalsIgnoreCase("0")) c_userpic="";
  				if (c_email.equalsIgnoreCase("0")) c_email="";
  				if (c_rsgy.equalsIgnoreCase("0")) c_rsgy="";
  				if (c_compname.equalsIgnoreCase("0")) c_compname="";
  				if (c_add.equalsIgnoreCase("0")) c_add="";
  				if (c_xueli.equalsIgnoreCase("0")) c_xueli="";
  				if (c_job.equalsIgnoreCase("0")) c_job="";
  				if (c_mob.equalsIgnoreCase("0")) c_mob="";
  				if (c_qqid.equalsIgnoreCase("0")) c_qqid="";
  				if (c_wyxid.equalsIgnoreCase("0")) c_wyxid="";
  				if (c_openid.equalsIgnoreCase("0")) c_openid="";
  				if (c_unionid.equalsIgnoreCase("0")) c_unionid="";
  				//---取"1:"之后、";"之前的微信号---
  				String c_tmp_mainyah="";
  				// Keeps the text after the first "1:" up to the next ";". For example
  				// "1:abc;2:def" gives "abc" and "1:abc" gives "abc"; with no "1:" the WeChat id
  				// stays empty.
  				if (c_wyxid.indexOf("1:")>=0){
  					c_tmp_mainyah=c_wyxid.substring(c_wyxid.indexOf("1:")+2);
  	  				if (c_tmp_mainyah.indexOf(";")>=0) {
  	  					c_tmp_mainyah=c_tmp_mainyah.substring(0,c_tmp_mainyah.indexOf(";"));
  	  				}
  				}
  				//---赞、简述、http
  				c_like = root.getElementsByTagName("c_like").item(0).getFirstChild().getNodeValue(); 
  				c_describ = root.getElementsByTagName("c_describ").item(0).getFirstChild().getNodeValue();
  				c_chinhttp = root.getElementsByTagName("c_chinhttp").item(0).getFirstChild().getNodeValue();
  				// Likes and description keep any "0", while the http field is mapped to "".
  				if (c_chinhttp.equalsIgnoreCase("0")) c_chinhttp="";
  				//---头像地址
  				c_tmp_url=c_userpic;
  				// A picture value of exactly one character is cleared in both the path and the
  				// local URI. Other values, including the "" produced from "0", go through
  				// getImageURI, and a failure empties only the local URI.
  				if (c_tmp_url.length()==1) {
  					c_tmp_url="";
  					c_userpic="";
  				} else {
  					try {
  						c_tmp_url=((pubapplication) getApplication()).getImageURI(c_tmp_url);
  					} catch (Exception ex) {
  						c_tmp_url="";
  					}
  				}
				((pubapplication) getApplication()).c_pub_cur_user = c_uid;
				((pubapplication) getApplication()).c_pub_cur_name = c_name;
				((pubapplication) getApplication()).c_pub_cur_pic = c_userpic;
				((pubapplication) getApplication()).c_pub_cur_locpic = c_tmp_url;
				((pubapplication) getApplication()).c_pub_cur_sex = c_usersex;
				((pubapplication) getApplication()).c_pub_cur_age = c_userage;
				((pubapplication) getApplication()).c_pub_cur_area = c_areano;
				((pubapplication) getApplication()).c_pub_cur_areaname = c_areaname;
				((pubapplication) getApplication()).c_pub_cur_walkkm = c_userkm;
				((pubapplication) getApplication()).c_pub_cur_rsgy = c_rsgy;
				((pubapplication) getApplication()).c_pub_cur_mob = c_mob;
				((pubapplication) getApplication()).c_pub_cur_email = c_email;
				((pubapplication) getApplication()).c_pub_cur_wxid = c_tmp_mainyah;
				((pubapplication) getApplication()).c_pub_cur_qqid = c_qqid;
				((pubapplication) getApplication()).c_pub_cur_compname = c_compname;
				((pubapplication) getApplication()).c_pub_cur_address = c_add;
				((pubapplication) getApplication()).c_pub_cur_xueli = c_xueli;
				((pubapplication) getApplication()).c_pub_cur_job = c_job;
				//---赞、简述http
				((pubapplication) getApplication()).c_pub_cur_like = c_like;
				((pubapplication) getApplication()).c_pub_cur_desc = c_describ;
				((pubapplication) getApplication()).c_pub_cur_http = c_chinhttp;
    	    	//-----微网宝-----
    	    	((pubapplication) getApplication()).c_pub_cur_wymb = c_userwymb;
    	    	// Rebuilds the template image path as in load type 1, so the stored background
    	    	// matches the template number the server returned.
    	    	String c_filename = ((pubapplication) getApplication()).c_pub_webdomain_m + "/img/blog/top_"+
						 c_userwymb+".jpg";
    	    	try {
    	    		c_filename=((pubapplication)getApplication()).getImageURI(c_filename);
		     	} catch (Exception ex) {}
    	    	((pubapplication) getApplication()).c_pub_cur_wymbpic = c_filename;
    	    	//--公众微信号、会员等级--
    	    	((pubapplication) getApplication()).c_pub_cur_wxopenid = c_openid;
    	    	((pubapplication) getApplication()).c_pub_cur_wxunionid =c_unionid;
    	    	((pubapplication) getApplication()).c_pub_cur_uservip =c_vip;
				//----
    	    	((pubapplication)getApplication()).UpdateSQLUser(c_user,((pubapplication) getApplication()).c_pub_cur_mob,"",
    	    			c_name,c_pass,c_userpic,c_tmp_url,c_usersex,c_userage,c_areano,
    	    			c_areaname,c_email,c_rsgy,c_userkm,1,1,"","","",
    	    			"",c_xueli,c_job,c_tmp_mainyah,c_qqid,c_like,
    	    			c_describ,c_chinhttp,c_userwymb,c_filename,c_compname,c_add,"",c_openid,
    	    			c_unionid,c_vip);
    	    	//-----end---
  			}
  		}
  	}
   	//---加载提示层的显示/延时隐藏-----
	private void closeloadshowpar(boolean is_open) {
		// Showing is immediate and hiding waits 1000 ms. A pending hide is never cancelled, so a
		// show made within a second of a hide is undone when that timer fires.
		if (is_open) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			// The new Handler binds to the calling thread's Looper; every caller here is on the
			// main thread, including load_handler case 1.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}},1000);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the withdrawal page, opened with RETURN_PAY_CODE, triggers the reload; ad settings
		// are read again with category "18" only when it returns RESULT_OK.
		if (requestCode == RETURN_PAY_CODE) {
			if (resultCode == RESULT_OK) {
				//---重新读取用户设置----
				((pubapplication)getApplication()).readwebuseraddata("18",((pubapplication)getApplication()).c_pub_cur_user);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// The result is also forwarded to Umeng's share API so its share callbacks reach
		// umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
    //-----初始化WEBVIEW-----
	private void onWebviewInit() {
		//----标题----
		TextView framewebview_title = (TextView) webviewFramelayout
				.findViewById(R.id.txttitle_framewebview);
		// The overlay is titled "选择微网站背景" (choose micro-site background); both the text button and
		// the close icon only hide the overlay.
		framewebview_title.setText("选择微网站背景");
		//----关闭
		TextView txt_no_framewebview = (TextView) webviewFramelayout
				.findViewById(R.id.txt_no_framewebview);
		txt_no_framewebview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				webviewFramelayout.setVisibility(View.GONE);
			}
		});
		//---关闭
		ImageView bth_del_framewebview = (ImageView) webviewFramelayout
				.findViewById(R.id.bth_del_framewebview);
		bth_del_framewebview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				webviewFramelayout.setVisibility(View.GONE);
			}
		});
		//---确认
		Button btn_framewebview_queren = (Button) webviewFramelayout
				.findViewById(R.id.btn_framewebview_queren);
		btn_framewebview_queren
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//----网页标题即所选背景编号----
						try {
							// The picked template number is read from the web page's title. A null
							// or non-numeric title becomes "" and produces the "choose first"
							// toast.
							String c_wymb = mFrameWebView.getTitle();
							if (c_wymb==null) c_wymb="";
							if (!((pubapplication) getApplication()).isNum(c_wymb)) c_wymb="";
							if (c_wymb.length()<1) {
								((pubapplication) getApplication()).showpubToast("请先选择您想引用的背景！");
							} else {
								// On a valid pick the overlay hides, the shared template number
								// changes, the header colour updates at once, and load_Thread(1,1)
								// stores the image path and posts the choice to the server with
								// the overlay shown.
								webviewFramelayout.setVisibility(View.GONE);
								((pubapplication) getApplication()).c_pub_cur_wymb=c_wymb;
								//-----赋值-背景-----
								readusermainbg();
								//----发布-----
								load_Thread(1,1);
							}
						} catch (Exception ex) {}
					}
				});
		//----1
		mFrameWebView = (WebView) webviewFramelayout
				.findViewById(R.id.wv_framewebview);
		// JavaScript is enabled for the picker page, the built-in zoom controls are off, and the
		// scrollbars sit inside the content.
		mFrameWebView.getSettings().setJavaScriptEnabled(true);//设置支持javascript
		mFrameWebView.getSettings().setBuiltInZoomControls(false);//设置手势缩放
		mFrameWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	protected void onDestroy() {
		// Clears the avatar view's background drawable and drops the reference before the activity
		// is destroyed.
		if(img_userlogo!=null) {  
			img_userlogo.setBackgroundDrawable(null);  
			img_userlogo = null;  
		}
		//---背景
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}
		//----
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics pause is reported after the framework's onPause.
		MobclickAgent.onPause(UserMain.this);
	}
	
	@Override
	protected void onResume() {
		// Restores the shared static header height in case another screen changed it while this
		// one was in the background.
		PullRefreshLayout.TOP_SHOW_HEIGHT=this.getResources().getDimensionPixelSize(R.dimen.photo_thum_120);
		// This also covers the path where onCreate redirected to login, since no view fields were
		// assigned on that path.
		if (((pubapplication) getApplication()).c_pub_cur_user.length()==0) {
			finish();
		} else {
			if (((pubapplication) getApplication()).c_pub_cur_locpic.length()>1) {
				ImageManager2.from(UserMain.this).displayImage(
						img_userlogo,
						((pubapplication) getApplication()).c_pub_cur_locpic,
						R.drawable.no_person_c, 120, 120, 0, 2);
	        }
			else if (((pubapplication) getApplication()).c_pub_cur_pic.length()>1) {
				ImageManager2.from(UserMain.this).displayImage(
						img_userlogo,
						((pubapplication) getApplication()).c_pub_cur_pic,
						R.drawable.no_person_c, 120, 120, 0, 2);
	        }
			// Name, balance and avatar are refreshed from the shared object because other screens,
			// such as UserUpdate or a completed payment, may have changed them.
			txt_usermain_user.setText(((pubapplication) getApplication()).c_pub_cur_name);
			txt_usermain_xjcount.setText(((pubapplication) getApplication()).c_pub_userxj_count);
			//----背景图---
			if (((pubapplication) getApplication()).c_pub_cur_wymbflag.equalsIgnoreCase("1")) {
	    		((pubapplication) getApplication()).c_pub_cur_wymbflag="0";
	    		// The flag is reset to "0" before load_Thread(1,1) starts, so each request
	    		// triggers exactly one upload even if onResume runs again.
	    		load_Thread(1,1);
			}
			// The area is updated only when the stored name is longer than one character;
			// otherwise the text from onInit stays.
			if (((pubapplication) getApplication()).c_pub_cur_areaname.length()>1) {
				txt_usermain_areaname.setText(
						"地区："
						+ ((pubapplication) getApplication()).readmorecitytoone(((pubapplication) getApplication()).c_pub_cur_areaname,3));
			}
			//---会员服务----
			if(((pubapplication) getApplication()).c_cur_dhcd_flag.indexOf("|hyfw|")>=0) {
				 // The membership button shows only when c_cur_dhcd_flag contains "|hyfw|" with
				 // both pipes; for example "|abc|hyfw|" matches, and a bare "hyfw" does not.
				 btn_usermain_hyfw.setVisibility(View.VISIBLE);
			} else {
				 btn_usermain_hyfw.setVisibility(View.GONE);
			}
			// The label first follows the pricing scheme; levels 1, 2 and 6 then override it with
			// "VIP会员说明" below, whichever scheme is active.
			if (((pubapplication) getApplication()).c_cur_jf_isktsy.equalsIgnoreCase("1")) {
				if (((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")) {
					btn_usermain_hyfw.setText("普通会员说明");
				} else {
					btn_usermain_hyfw.setText("升级普通会员");
				}
			} else {
				btn_usermain_hyfw.setText("升级VIP会员");
			}
			//----会员----
			if (((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1")||((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2")|| ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")) {
				btn_usermain_hyfw.setText("VIP会员说明");
				txt_usermain_hyhint.setText("VIP会员");
				// Only levels 1, 2 and 6 set the VIP icon and only the free tier sets the question
				// icon; levels 4 and 5 keep whatever icon the view already shows.
				img_username_hypic.setImageResource(R.drawable.icon_rz);
			}
			//----专享会员---
			else if (((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("4")) {
				txt_usermain_hyhint.setText("专享会员");
	        } 
			//-----普通会员----
			else if (((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")) {
	        	txt_usermain_hyhint.setText("普通会员");
	        }
			//----非会员---
			else {
	        	txt_usermain_hyhint.setText("免费会员");
	        	img_username_hypic.setImageResource(R.drawable.yiwen_normal);
	        }
	    }
		// super.onResume runs after the views are refreshed, and Umeng's resume is reported last.
		super.onResume();
		MobclickAgent.onResume(UserMain.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reorders an existing Spsymain to the front and does not finish this activity;
		// super.onKeyDown is never called for any key, so Activity's own onKeyDown handling is
		// skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
    		intent.setClass(UserMain.this, Spsymain.class);
    		intent.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		startActivity(intent);
		}
		return false;
	}
	
	
}
