/*
 * Runs the app's home screen. It reads the launch extras and stacks five full-screen overlays
 * (loading veil, menu, phone prompt image, terms web page, privacy notice) on the root layout. It
 * wires each tile so that it either sends the user to login or routes to a feature screen
 * according to the current user and the vip code held on the pubapplication object. A worker
 * thread fetches remote settings, and load_handler applies them on the UI thread. onResume
 * refreshes login state, membership labels and notices from the same shared application fields, so
 * other screens change what this one shows by writing those fields.
 */
package com.ixvevio.spsy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixvevio.imgselect.utils.ImageSelector;
import com.ixvevio.spsy.tools.MD5;
import com.ixvevio.spsy.tools.MMAlert;
import com.ixvevio.spsy.tools.MMAlert.OnAlertSelectId;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Nearly all state is read from and written to the pubapplication instance returned by
 * getApplication(), so values set by login, payment or settings screens show up here on the next
 * onResume or config load.
 */
public class Spsymain extends Activity {
	/**
	 * Created in onInit from the application's app id and used only by readweixin to send webpage
	 * share requests through the WeChat open SDK.
	 */
	private IWXAPI weixin_api;
    /**
     * Backed by the private "tmp_wxxsp_mp4" preferences file; onInit reads the crea_hp and crea_fx
     * entries from it.
     */
    SharedPreferences tmp_cur_preferences;
    /**
     * Assigned inside onFrameYszcInit, which onInit calls before it reads "user_one" from this
     * field, so that call must stay ahead of the first-run check.
     */
    SharedPreferences tmp_yszc_preferences;
    TextView txt_spsymain_user;
    TextView txt_spsymain_userid;
    TextView txt_spsymain_hyhint;
    TextView txt_spsymain_wxxsp;
    TextView txt_spsymain_wxxsphint;
    /**
     * Fed one string at a time by load_handler message 21; the factory set in onInit supplies the
     * TextViews it alternates between.
     */
    TextSwitcher txt_spsymain_tghint;
    ImageView img_spsymain_hypic;
    RelativeLayout ray_spsymain_my;
    Button btn_spsymain_reg;
    ImageView img_spsymain_uphint;
    ImageView img_spsymain_tzpic;
    LinearLayout lay_spsymain_tz;
    Button btn_spsymain_hyfw;
    ImageView img_spsymain_userlogo;
    RelativeLayout tlay_spsymain_wxxsp;
    TextView txt_spsymain_hzwx;
    TextView txt_spsymain_hzqq;
    //滚动提示文字
    private String[] txt_gd_items;
    /**
     * Grows by one on each rotation tick; the handler takes it modulo txt_gd_items.length to pick
     * the line, so it never needs resetting.
     */
    private int txt_gd_i=0;
    
    ImageView img_spsymain_grgl;
    TextView txt_spsymain_grgl;
    TextView txt_spsymain_tmpzhu;
    TextView txt_spsymain_tmpzhuhint;
    TextView txt_spsymain_tmpxi;
    TextView txt_spsymain_tmpxihint;
    /**
     * Largest number of pictures the picture-watermark picker may return; the tile sets it from
     * the vip code just before building the dialog, and the dialog's button reads it when clicked.
     */
    int i_cur_num=1;
    boolean tmp_cur_isopen=false;
    
    //自定义菜单
    private View menulistFramelayout=null;
    /**
     * Loading veil toggled by closeloadshowpar around startActivity calls; added first, so the
     * later overlays sit above it in the root layout.
     */
    private View loadshowFramelayout=null;
    //登录后图片信息
    private View loadshowFrameImagelayout=null;
    //用户服务条款提醒
    private View webviewtytkFramelayout=null;
    /**
     * Its caption and that of btn_frametytkwebview_quxiao are rewritten by load_handler message 20
     * according to c_cur_tytk_flag before the overlay is shown.
     */
    Button btn_frametytkwebview_queren;
    Button btn_frametytkwebview_quxiao;
    /**
     * Loads the terms URL assembled in load_handler message 20; JavaScript is switched on in
     * onWebviewTytkInit.
     */
    private WebView mFrametytkWebView=null;
    //用户隐私政策
    private View useryszcFramelayout=null;
    
    private ListView  listV_framemenulist=null;
    /**
     * Each row holds a label under "db_a" and a numeric code as a String under "db_b"; the menu
     * click handler parses "db_b" to pick its action, and the adapter and click handler share this
     * same list so positions line up.
     */
    List<Map<String,Object>> menulist_data=new ArrayList<Map<String,Object>>();
    
    /**
     * Launch-time routing inputs taken from the "c_in_type" and "c_in_value" extras; onGoInJump
     * acts only on types "1", "2" and "3".
     */
    private String c_afferent_type="";
    private String c_afferent_value="";
    
    String tmp_packname="";
    /**
     * Static, so it is shared by every instance of this activity; the first back press sets it and
     * the timer clears it 2 seconds later, and a second press while it is still true exits.
     */
    private static boolean isExit = false;  
    /**
     * Checked before the reset is scheduled in onKeyDown and cleared by task together with isExit.
     */
    private static boolean hasTask = false;
    /**
     * java.util.Timer runs its tasks on its own background thread, so the reset of the two static
     * flags happens off the UI thread.
     */
    Timer tExit = new Timer();  
    /**
     * Never scheduled directly: onKeyDown wraps it in a new TimerTask on each press because a
     * java.util.Timer refuses to schedule the same TimerTask instance twice.
     */
    TimerTask task = new TimerTask() {  
        @Override  
        public void run() {  
            isExit = false;  
            hasTask = false;  
       }  
     }; 
     
     /**
      * Holds the stored "crea_hp" value until onInit turns it into "1" when compare_date between
      * today and the stored value returns 7 or less; a stored "0" is left untouched.
      */
     String tmp_cur_pref_hp="0";
     /**
      * Same handling as tmp_cur_pref_hp but for the stored "crea_fx" value.
      */
     String tmp_cur_pref_fx="0";
     
     /**
      * Request code passed to ActivityCompat.requestPermissions and matched again in
      * onRequestPermissionsResult to tell this storage request apart from any others.
      */
     private final int PERMISSION_WRITE_CODE_B = 2001;
     /**
      * Remembers which tile triggered the storage permission request (1 for the local-video tile,
      * 2 for the quick-watermark tile) so onRequestPermissionsResult can resume that tile through
      * jumpqsy(1, c_tmp_num).
      */
     private int c_tmp_num=0;
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The platform only accepts window features before content is attached, which is why this
        // call comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spsymain);
      //屏幕不锁定
        getWindow().setFlags(
        		android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
        		android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        pubapplication.getInstance().addActivity( this );
        
        // Applied on API 11 and above; the thread policy only logs disk or network access on the
        // main thread, while the VM policy's penaltyDeath ends the process when a leaked SQLite
        // object is detected.
        if (android.os.Build.VERSION.SDK_INT > 10) {
        	StrictMode.setThreadPolicy(new 
        			StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
        			.detectNetwork() .penaltyLog().build());
        	StrictMode.setVmPolicy(new 
        			StrictMode.VmPolicy.Builder()
        			.detectLeakedSqlLiteObjects().penaltyLog() .penaltyDeath().build());
        }
        
        //接收传过来的参数
        Bundle bunde =this.getIntent().getExtras(); 
        // These two extras decide where onGoInJump sends the user right after the screen is built.
        c_afferent_type=bunde.getString("c_in_type");
        c_afferent_value=bunde.getString("c_in_value");
        // onInit must run first: it finds the views, creates weixin_api and inflates the loading
        // veil that callopenwebtwo touches through closeloadshowpar when onGoInJump opens a page.
        onInit();
        onGoInJump();
        ImageSelector.preload( this );
    }

    private void onInit(){
    	//读取数据
    	if (((pubapplication)getApplication()).c_pub_cur_user.length()==0){
    		((pubapplication)getApplication()).checktablecolumn();
	    }
    	//配置数据读取
    	if (((pubapplication)getApplication()).c_cur_auyouset==0){
    		((pubapplication)getApplication()).c_cur_auyouset=1;
    		load_Thread(20);
    	}
    	//屏幕宽高
    	if (((pubapplication)getApplication()).c_pub_cur_displaymetrics==480){
	    	DisplayMetrics dm = new DisplayMetrics();      
	    	getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    	((pubapplication)getApplication()).c_pub_cur_displaymetrics=dm.widthPixels;
	    	((pubapplication)getApplication()).c_pub_cur_displaymetrics_h=dm.heightPixels;
    	}
    	//初始化微信
    	weixin_api = WXAPIFactory.createWXAPI(this, ((pubapplication)getApplication()).c_pub_weixin_AppId);
    	//
    	tmp_cur_preferences  = this.getSharedPreferences("tmp_wxxsp_mp4",MODE_PRIVATE); 
    	tmp_cur_pref_hp=tmp_cur_preferences.getString("crea_hp", "0");
    	tmp_cur_pref_fx=tmp_cur_preferences.getString("crea_fx", "0");
    	//
    	if (!tmp_cur_pref_hp.equalsIgnoreCase("0")){
    		if (((pubapplication)getApplication()).compare_date(((pubapplication)getApplication()).GetNowDate(1),
    				tmp_cur_pref_hp)<=7){
    			tmp_cur_pref_hp="1";
    		}
    	}
    	if (!tmp_cur_pref_fx.equalsIgnoreCase("0")){
    		if (((pubapplication)getApplication()).compare_date(((pubapplication)getApplication()).GetNowDate(1),
    				tmp_cur_pref_fx)<=7){
    			tmp_cur_pref_fx="1";
    		}
    	}
        
    	// Every overlay is added at MATCH_PARENT size (-1,-1) to spsymain_RLayout, and later
    	// additions draw above earlier ones, so the privacy notice ends up on top of all the
    	// others.
    	loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null); 
        RelativeLayout camerapar=(RelativeLayout)findViewById(R.id.spsymain_RLayout);
        camerapar.addView(loadshowFramelayout,-1,-1);
        loadshowFramelayout.setVisibility(View.GONE);
        
        //初始化自定义菜单
        menulistFramelayout = super.getLayoutInflater().inflate(R.layout.framemenulist, null);
        camerapar.addView(menulistFramelayout,-1,-1);
        menulistFramelayout.setVisibility(View.GONE);
        // Needs menulistFramelayout to be inflated first, because it looks up the list and close
        // views inside it.
        onListMenuInit();
        //
        //初始化自定义图片文字等说明
        loadshowFrameImagelayout = super.getLayoutInflater().inflate(R.layout.frameimageshow, null); 
        camerapar.addView(loadshowFrameImagelayout,-1,-1);
        loadshowFrameImagelayout.setVisibility(View.GONE);
        // Wires the phone-prompt overlay; load_handler message 20 and onResume later decide
        // whether it becomes visible.
        onFrameImageInit();
    	//初始化WEBVIEW
    	webviewtytkFramelayout = super.getLayoutInflater().inflate(R.layout.framewebview, null); 
        camerapar.addView(webviewtytkFramelayout,-1,-1);
        webviewtytkFramelayout.setVisibility(View.GONE);
        onWebviewTytkInit();
        
        //初始化隐私政策
        useryszcFramelayout = super.getLayoutInflater().inflate(R.layout.frameuseryszcshow, null); 
        camerapar.addView(useryszcFramelayout,-1,-1);
        useryszcFramelayout.setVisibility(View.GONE);
        // Besides wiring the privacy notice, this call assigns tmp_yszc_preferences, which the
        // next check reads.
        onFrameYszcInit();
        //是否为第一次进来
        if (tmp_yszc_preferences.getInt("user_one", 0)==0 ){
        	useryszcFramelayout.setVisibility(View.VISIBLE);
        }else{
        	useryszcFramelayout.setVisibility(View.GONE);
        	((pubapplication)getApplication()).sdkinit();
        }
        
        //
    	img_spsymain_userlogo=(ImageView)findViewById(R.id.img_spsymain_userlogo);
    	// Avatar tap shows the veil, opens UserUpdate with c_lb 1 and the current profile
    	// including c_rsgy, then queues the veil to hide one second later.
    	img_spsymain_userlogo.setOnClickListener(new OnClickListener(){
    		 @Override
             public void onClick(View v){
    			closeloadshowpar(true);
    			//
    			Intent intent=new Intent();
 				intent.setClass(Spsymain.this,UserUpdate.class);
 				Bundle bundle = new Bundle();  
 				bundle.putString("c_userno", ((pubapplication)getApplication()).c_pub_cur_user); 
 				bundle.putString("c_username", ((pubapplication)getApplication()).c_pub_cur_name);
 				bundle.putString("c_userpic", ((pubapplication)getApplication()).c_pub_cur_pic);
 				bundle.putString("c_rsgy", ((pubapplication)getApplication()).c_pub_cur_rsgy);
 				bundle.putInt("c_lb", 1);
 		    	intent.putExtras(bundle);
 				startActivity(intent);
 				closeloadshowpar(false);
    		 }
    	});
        //用户姓名/点击
        txt_spsymain_user = (TextView) findViewById(R.id.txt_spsymain_user);
        txt_spsymain_user.setText(((pubapplication)getApplication()).c_pub_cur_name); 
        txt_spsymain_userid = (TextView) findViewById(R.id.txt_spsymain_userid);
        txt_spsymain_userid.setText("帐号："+((pubapplication)getApplication()).c_pub_cur_user); 
        txt_spsymain_hyhint = (TextView) findViewById(R.id.txt_spsymain_hyhint);
        img_spsymain_hypic = (ImageView) findViewById(R.id.img_spsymain_hypic);
      //用户头像
        if (((pubapplication)getApplication()).c_pub_cur_locpic.length()>1){
        	ImageManager2.from(this).displayImage( 
       			 img_spsymain_userlogo,
       			 ((pubapplication)getApplication()).c_pub_cur_locpic,
       			 R.drawable.no_person_c,
       			 120,
       			 120,
       			0,
       			2);
        }else if (((pubapplication)getApplication()).c_pub_cur_pic.length()>1){
        	ImageManager2.from(this).displayImage( 
        			 img_spsymain_userlogo,
        			 ((pubapplication)getApplication()).c_pub_cur_pic,
        			 R.drawable.no_person_c,
        			 120,
        			 120,
        			0,
        			2);
        }
        // Same destination as the avatar tap but with c_lb 2, without c_rsgy and without the
        // loading veil.
        txt_spsymain_user.setOnClickListener(new OnClickListener(){
 			@Override
 			public void onClick(View v) {
 				Intent intent=new Intent();
 				intent.setClass(Spsymain.this,UserUpdate.class);
 				Bundle bundle = new Bundle();  
 				bundle.putString("c_userno", ((pubapplication)getApplication()).c_pub_cur_user); 
 				bundle.putString("c_username", ((pubapplication)getApplication()).c_pub_cur_name);
 				bundle.putString("c_userpic", ((pubapplication)getApplication()).c_pub_cur_pic);
 				bundle.putInt("c_lb", 2);
 		    	intent.putExtras(bundle);
 				startActivity(intent);
 			}
        });
        
        //开通会员
        btn_spsymain_hyfw=(Button)findViewById(R.id.btn_spsymain_hyfw);
        // Starts hidden; load_handler message 20 and onResume decide between this button and the
        // account-id label.
        btn_spsymain_hyfw.setVisibility(View.GONE);
        
        // Requires a logged-in user. When c_cur_jf_isktsy is "1", vip codes 1, 2, 5 and 6 count as
        // members and get the web page; others go to UserAdDZ with c_go_lb 9 and the
        // c_cur_hyfy_pthy price. Otherwise only codes 1 and 2 count; others get c_go_lb 8 and the
        // c_cur_hyfy_grhy price. For example, vip "5" with isktsy "0" lands on the lb 8 payment
        // screen.
        btn_spsymain_hyfw.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
            	if (((pubapplication)getApplication()).c_pub_cur_user.length()>0){
            		if (((pubapplication)getApplication()).c_cur_jf_isktsy.equalsIgnoreCase("1")){
            			if (!((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") &&
            					!((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2") &&
            					!((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5") &&
            					!((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")){
            				Intent intent=new Intent();
            				intent.setClass(Spsymain.this,UserAdDZ.class);
            				Bundle bundle = new Bundle();  
            				bundle.putInt("c_go_lb", 9);
            				bundle.putString("c_go_grade", "1");
            				bundle.putString("c_go_price", ((pubapplication)getApplication()).c_cur_hyfy_pthy);
            				intent.putExtras(bundle);
            				startActivity(intent);
            			}else{
            				// Base address is c_pub_cur_webmain_m when it is non-empty, otherwise
            				// c_pub_webdomain_m; the help path and query follow, and this branch
            				// also sends c_dj=2 and c_fil=1,2,3,4.
            				String c_tmp_url=((pubapplication)getApplication()).c_pub_cur_webmain_m.length()==0?
            						((pubapplication)getApplication()).c_pub_webdomain_m:
            							((pubapplication)getApplication()).c_pub_cur_webmain_m;
            				c_tmp_url=c_tmp_url+((pubapplication)getApplication()).c_wyx_help_hyfwb+
            						"?c_dj=2&c_fs=1&c_app=a"+getResources().getString(R.string.name_lm)+
            						"&c_user="+((pubapplication)getApplication()).c_pub_cur_user+
            						"&c_fil=1,2,3,4";
            				callopenweb(c_tmp_url,0,0,"","","",0);
            			}
            		}else if (!((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") &&
            				!((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2")){
            			Intent intent=new Intent();
            			intent.setClass(Spsymain.this,UserAdDZ.class);
            			Bundle bundle = new Bundle();  
            			bundle.putInt("c_go_lb", 8);
            			bundle.putString("c_go_grade", "1");
            			bundle.putString("c_go_price", ((pubapplication)getApplication()).c_cur_hyfy_grhy);
            			intent.putExtras(bundle);
            			startActivity(intent);
            		}else{
            			String c_tmp_url=((pubapplication)getApplication()).c_pub_cur_webmain_m.length()==0?
            					((pubapplication)getApplication()).c_pub_webdomain_m:
            						((pubapplication)getApplication()).c_pub_cur_webmain_m;
            			c_tmp_url=c_tmp_url+((pubapplication)getApplication()).c_wyx_help_hyfwb+
            					"?c_fs=1&c_app=a"+getResources().getString(R.string.name_lm)+
            					"&c_user="+((pubapplication)getApplication()).c_pub_cur_user;
            			callopenweb(c_tmp_url,0,0,"","","",0);
            		}
            	}else{
            		((pubapplication)getApplication()).showpubToast("您还没有登录，请先注册登录才能使用！");
            	}
            }
        });
        img_spsymain_tzpic=(ImageView)findViewById(R.id.img_spsymain_tzpic);
        lay_spsymain_tz=(LinearLayout)findViewById(R.id.lay_spsymain_tz);
        // Hidden until load_handler message 20 finds a notice flag other than "0" and a picture
        // URL, then loads the picture and shows it.
        lay_spsymain_tz.setVisibility(View.GONE);
        lay_spsymain_tz.setOnClickListener(new OnClickListener() {   
            @Override  
            public void onClick(View v) {
            	//点击通知
            	if (!((pubapplication)getApplication()).c_cur_tz_flag_a.equalsIgnoreCase("0") &&
            			((pubapplication)getApplication()).c_cur_tz_azurl_a.length()>1		
            			){
            			if (((pubapplication)getApplication()).c_cur_tz_flag_a.equalsIgnoreCase("1")){
            				callopenweb(((pubapplication)getApplication()).c_cur_tz_azurl_a,0,0,"","","",0);	
            			}else if (((pubapplication)getApplication()).c_cur_tz_flag_a.equalsIgnoreCase("4")){
            				String tmp_cur_url=((pubapplication)getApplication()).c_cur_tz_azurl_a;
            				if (((pubapplication)getApplication()).c_pub_cur_user.length()>0){
            					// The user id is appended with no separator, so the configured URL
            					// must already end where the id belongs; when no one is logged in
            					// the URL is used unchanged.
            					tmp_cur_url=tmp_cur_url+((pubapplication)getApplication()).c_pub_cur_user;
            				}
            				callopenweb(tmp_cur_url,0,0,"","","",0);
            			}else if (((pubapplication)getApplication()).c_cur_tz_flag_a.equalsIgnoreCase("2")){
            				Uri uri = Uri.parse(((pubapplication)getApplication()).c_cur_tz_azurl_a);
            				Intent mintent=new Intent(Intent.ACTION_VIEW,uri);
            				startActivity(mintent);
            			}else if (((pubapplication)getApplication()).c_cur_tz_flag_a.equalsIgnoreCase("3")){
            				// startActivity throws when no app handles market: URIs; the catch
            				// turns that into a toast instead of a crash.
            				try{
                				Uri uri = Uri.parse("market://details?id="+((pubapplication)getApplication()).c_cur_tz_azurl_a);
                				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            					startActivity(intent);
            				}
            				catch(Exception ex){
            					((pubapplication)getApplication()).showpubToast(
            						"您手机上还没有安装应用市场，无法下载！");
            				}
   	        			}else if (((pubapplication)getApplication()).c_cur_tz_flag_a.equalsIgnoreCase("6")){
   	        				//评价
            				try{
            					String uriStr = "market://details?id=" + getPackageName();
            					Uri uri = Uri.parse(uriStr);
            					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            					startActivity(intent);
            				}
            				catch(Exception ex){
            					((pubapplication)getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
            				}
            			}
   	        		}  
            }
        });
        
        txt_spsymain_tghint = (TextSwitcher) findViewById(R.id.txt_spsymain_tghint);
        // The TextSwitcher asks this factory for the views it flips between, each a 13sp TextView
        // in the white_n color.
        txt_spsymain_tghint.setFactory(new ViewSwitcher.ViewFactory() 
        {
			@Override
			public View makeView() {
				TextView myText = new TextView(getApplication());
                myText.setTextSize(13);
                myText.setTextColor(getResources().getColor(R.color.white_n));
				return myText;
			}
        });
        
        /* 设置一进一出动画效果 */ 
        txt_spsymain_tghint.setInAnimation(getApplicationContext(), R.anim.slide_in_bottom);
        // The new line slides in from the bottom while the old one slides out at the top on each
        // setText.
        txt_spsymain_tghint.setOutAnimation(getApplicationContext(), R.anim.slide_out_top);
        

        txt_gd_items = new String[]{
        "视频水印上线啦，同时可以去除视频中的水印，赶快试试吧！",
        "视频水印是朋友圈小视频的水印制作工具。",
        "可以添加自已的产品广告内容到小视频中！",
                };
        
        // Starts the hint rotation right away; obtainMessage(1) sets what to 1, and it is
        // overwritten with 21 because message 21 reschedules itself and onDestroy removes pending
        // messages by that code.
        Message msg = load_handler.obtainMessage(1);  
        msg.what = 21;
        load_handler.sendMessage(msg); 
        
        //登录
        btn_spsymain_reg=(Button)findViewById(R.id.btn_spsymain_reg);
        // Shown by default; onResume hides it once a user id is present.
        btn_spsymain_reg.setVisibility(View.VISIBLE);
        btn_spsymain_reg.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
            	Intent intent=new Intent();
				intent.setClass(Spsymain.this,UserLogin.class);
     			startActivity(intent);
            }
        });
        img_spsymain_uphint=(ImageView)findViewById(R.id.img_spsymain_uphint);
        img_spsymain_uphint.setVisibility(View.GONE);
        //我的
        ray_spsymain_my=(RelativeLayout)findViewById(R.id.ray_spsymain_my);
        // Hidden until onResume finds a logged-in user.
        ray_spsymain_my.setVisibility(View.GONE);
        ray_spsymain_my.setOnClickListener(new OnClickListener(){
           @Override
           public void onClick(View v){
        	   Intent mIntent = new Intent(Spsymain.this,UserMain.class);
        	   // REORDER_TO_FRONT brings an existing UserMain instance forward instead of stacking
        	   // a new copy.
        	   mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        	   startActivity(mIntent); 
         	}
        });
        
        RelativeLayout ray_spsymain_set=(RelativeLayout)findViewById(R.id.ray_spsymain_set);
        ray_spsymain_set.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
            	// No current user sends the tap to login; otherwise UserSet opens.
            	if (((pubapplication)getApplication()).c_pub_cur_user.length()==0){
					//提醒注册/登录
    				Intent intent=new Intent();
     				intent.setClass(Spsymain.this,UserLogin.class);
     				startActivity(intent);
            	}else{
                	Intent mainintent=new Intent();
        			mainintent.setClass(Spsymain.this,UserSet.class);
        			startActivity(mainintent);
            	} 
            }
        });

        LinearLayout lay_spsymain_wlsp=(LinearLayout)findViewById(R.id.lay_spsymain_wlsp);
        lay_spsymain_wlsp.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){	
            	// c_cur_dhcd_flag is matched as a pipe-delimited token string; for example
            	// "|help|xsp|" contains "|xsp|" and enables this tile. This tile does not check
            	// for a login.
            	if (((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|xsp|")>=0){
            		Intent intent=new Intent(Spsymain.this,ListmainXSP.class);
    				startActivity(intent);
            	}else{
            		((pubapplication)getApplication()).showpubDialog(Spsymain.this, "提示", "对不起，暂时关闭，不能使用！");
                }
            }
        });
        LinearLayout lay_spsymain_spdz=(LinearLayout)findViewById(R.id.lay_spsymain_spdz);
        lay_spsymain_spdz.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){	
            	if (((pubapplication)getApplication()).c_pub_cur_user.length()==0){
    				//跳转到登录界面
    				Intent intent = new Intent();
    				intent.setClass(Spsymain.this,UserLogin.class);
        			startActivity(intent);
            	}else{
            		// Same token test with "|dzsp|", but only after the login check.
            		if (((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|dzsp|")>=0){
            			Intent intent=new Intent(Spsymain.this,ListmainDZSP.class);
            					startActivity(intent);
            		}else{
            			((pubapplication)getApplication()).
            			showpubDialog(Spsymain.this, "提示", "对不起，暂时关闭，不能使用！");
            		}
            	}   	
            }
        });

        LinearLayout lay_spsymain_bdsp=(LinearLayout)findViewById(R.id.lay_spsymain_bdsp);
        lay_spsymain_bdsp.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){	
            	if (((pubapplication)getApplication()).c_pub_cur_user.length()==0){
    				//跳转到登录界面
    				Intent intent = new Intent();
    				intent.setClass(Spsymain.this,UserLogin.class);
        			startActivity(intent);
            	}else{
            		//申请读写存储权限
                	if (ContextCompat.checkSelfPermission(Spsymain.this,
                			Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED  ){
                		c_tmp_num=1;
                		ActivityCompat.requestPermissions(
                				Spsymain.this,
                             		new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                             		PERMISSION_WRITE_CODE_B);
                	}else{
                		jumpqsy(1,1);
                	}
            	}   	
            }
        });

        //图片水印
        LinearLayout lay_spsymain_tpsy=(LinearLayout)findViewById(R.id.lay_spsymain_tpsy);
        lay_spsymain_tpsy.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){	
            	if (((pubapplication)getApplication()).c_pub_cur_user.length()==0){
    				//跳转到登录界面
    				Intent intent = new Intent();
    				intent.setClass(Spsymain.this,UserLogin.class);
        			startActivity(intent);
            	}else{
            		// Picture limit by vip code: 1, 2 or 6 allow 9; 5 allows 5; any other code
            		// stays at 1 and adds the hint about multiple pictures. For example, vip "5"
            		// makes the dialog say 5 pictures.
            		i_cur_num=1;
            		String tip_hint="";
            		if (((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") ||
            				((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2")||
            				((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")){
            			i_cur_num=9;
            		}else if (((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")){
            			i_cur_num=5;    						
            		}else{
            			tip_hint="(普通会员可以选多张)";
            		}
            		
            		new AlertDialog.Builder(Spsymain.this)
            		.setTitle("图片添加水印功能")
            		.setMessage("请先选择要添加水印的图片，一次最多可以选"+i_cur_num+"张图片"+tip_hint+"。")
            		.setPositiveButton("选择图片",  new DialogInterface.OnClickListener()
            		{
            			public void onClick(final DialogInterface dialog, int which)
            			{
            				// i_cur_num is read when the button is pressed, not when the dialog is
            				// built, so the count passed as c_go_num is whatever the field holds
            				// at that moment.
            				Intent intent=new Intent(Spsymain.this,ClipSYPic.class);
            				Bundle bundle = new Bundle();  
            				bundle.putInt("c_go_num", i_cur_num);
            				intent.putExtras(bundle);
            				startActivity(intent);
            			}
            		})
            		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            			}
            		})
            		.create()
            		.show();
            	}
            }
        });
        
        //快速水印-----------------------
        LinearLayout lay_spsymain_spqsp=(LinearLayout)findViewById(R.id.lay_spsymain_spqsp);
        lay_spsymain_spqsp.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){	
            	if (((pubapplication)getApplication()).c_pub_cur_user.length()==0){
    				//跳转到登录界面
    				Intent intent = new Intent();
    				intent.setClass(Spsymain.this,UserLogin.class);
        			startActivity(intent);
            	}else{
            		//申请读写存储权限
                	if (ContextCompat.checkSelfPermission(Spsymain.this,
                			Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED  ){
                		// Same permission flow as the local-video tile but stores 2, so a grant
                		// leads to jumpqsy(1,2).
                		c_tmp_num=2;
                		ActivityCompat.requestPermissions(
                				Spsymain.this,
                             		new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                             		PERMISSION_WRITE_CODE_B);
                	}else{
                		jumpqsy(1,2);
                	}
            	}
            }
        });
        //其他水印-----------------------
        LinearLayout lay_spsymain_qtpsy=(LinearLayout)findViewById(R.id.lay_spsymain_qtpsy);
        lay_spsymain_qtpsy.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){	
            	if (((pubapplication)getApplication()).c_pub_cur_user.length()==0){
    				//跳转到登录界面
    				Intent intent = new Intent();
    				intent.setClass(Spsymain.this,UserLogin.class);
        			startActivity(intent);
            	}else{
            		// Members with vip 1, 2, 5 or 6 go straight to jumpqsy(2,2); everyone else is
            		// sent to UserAdDZ, priced like the membership button, with c_go_title and
            		// c_go_text left empty.
            		if (((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") ||
            				((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2") ||
            				((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5") ||
            				((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6") 
            				){
            			jumpqsy(2,2);
            		}else{
     					Intent intent=new Intent();
         				intent.setClass(Spsymain.this,UserAdDZ.class);
         				Bundle bundle = new Bundle();  
         				String tmp_pay_price;
         				if (((pubapplication)getApplication()).c_cur_jf_isktsy.equalsIgnoreCase("1")){
         					bundle.putInt("c_go_lb", 9);
         					tmp_pay_price=((pubapplication)getApplication()).c_cur_hyfy_pthy;
         				}else{
             				bundle.putInt("c_go_lb", 8);
             				tmp_pay_price=((pubapplication)getApplication()).c_cur_hyfy_grhy;
         				}
         				bundle.putString("c_go_grade", "1");
         				bundle.putString("c_go_price", tmp_pay_price);
         				bundle.putString("c_go_title", "");
         				bundle.putString("c_go_text", "");
         				intent.putExtras(bundle);
             			startActivity(intent);
            		}
            	}
            }
        });
        
        
        //新视频水印列表
        txt_spsymain_wxxsp = (TextView) findViewById(R.id.txt_spsymain_wxxsp);
        txt_spsymain_wxxsphint = (TextView) findViewById(R.id.txt_spsymain_wxxsphint);
        
        tlay_spsymain_wxxsp=(RelativeLayout)findViewById(R.id.tlay_spsymain_wxxsp);
        // No login check here; opens SPYSCL with empty c_go_url and c_go_type.
        tlay_spsymain_wxxsp.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){	
            	//跳转视频制作或转发界面
            		Intent intent=new Intent(Spsymain.this,SPYSCL.class);
         			Bundle bundle = new Bundle();  
        			bundle.putString("c_go_url", "");
        			bundle.putString("c_go_type", "");
        			intent.putExtras(bundle);
        			startActivity(intent);
            }
        });
        //联系我们
        txt_spsymain_hzqq = (TextView) findViewById(R.id.txt_spsymain_hzqq);
        txt_spsymain_hzqq.setOnClickListener(new OnClickListener(){
 			@Override
 			public void onClick(View v) {
 				// Uses the older android.text.ClipboardManager, whose setText copies plain text;
 				// the dialog then shows the copied QQ number.
 				ClipboardManager copy = (ClipboardManager) Spsymain.this.getSystemService(Context.CLIPBOARD_SERVICE);
 				copy.setText(((pubapplication)getApplication()).c_pub_zx_qq);
 				//
 				((pubapplication)getApplication()).showpubDialog(Spsymain.this, "提示：号码已复制到剪切板中", "QQ号码："+((pubapplication)getApplication()).c_pub_zx_qq);
 			}
        });
        txt_spsymain_hzwx = (TextView) findViewById(R.id.txt_spsymain_hzwx);
        txt_spsymain_hzwx.setOnClickListener(new OnClickListener(){
 			@Override
 			public void onClick(View v) {
				// Same copy-then-confirm flow for the configured WeChat id.
				ClipboardManager copy = (ClipboardManager) Spsymain.this.getSystemService(Context.CLIPBOARD_SERVICE);
 				copy.setText(((pubapplication)getApplication()).c_pub_zx_wx);
 				//
 				((pubapplication)getApplication()).showpubDialog(Spsymain.this, "提示：号码已复制到剪切板中", "微信号码："+((pubapplication)getApplication()).c_pub_zx_wx);
 			}
        });
        
    }

    //跳转视频水印制作
    private void jumpqsy(int c_tpsp_lb,int c_tpsp_url_cc){
    	// All three video tiles end here; c_tpsp_lb becomes c_go_lb (1 for local and quick, 2 for
    	// "other") and c_tpsp_url_cc becomes c_go_fs, while the URL, price and flag are always the
    	// same fixed values.
    	Intent intent=new Intent(this,ClipSYSP.class);
		Bundle bundle = new Bundle();  
		bundle.putString("c_go_url", "");
		bundle.putInt("c_go_lb", c_tpsp_lb);
		bundle.putInt("c_go_fs", c_tpsp_url_cc);
		bundle.putString("c_go_price", "0");
		bundle.putBoolean("c_go_flag", false);
		intent.putExtras(bundle);
		startActivity(intent);
    }
    //外部打开跳转
    private void onGoInJump(){
    	// Types "1" and "2" open c_afferent_value as a web page when it is longer than one
    	// character. Type "2" first appends the current user id, so a value ending in "uid=" with
    	// user "abc" becomes "...uid=abc".
    	if (c_afferent_type.equalsIgnoreCase("1")||c_afferent_type.equalsIgnoreCase("2")){
    		if (c_afferent_value.length()>1){
    			if (c_afferent_type.equalsIgnoreCase("2")){
        			c_afferent_value=c_afferent_value+((pubapplication)getApplication()).c_pub_cur_user;
        		}
        		callopenwebtwo(c_afferent_value);
        	}
    	}else if (c_afferent_type.equalsIgnoreCase("3")){
    		// Type "3" treats the value as a screen key; keys that match none of the branches
    		// below are ignored.
    		if (c_afferent_value.length()>1){
        		if (c_afferent_value.equalsIgnoreCase("usermain")){
        			startActivity(new Intent(this,UserMain.class));
        		}else if (c_afferent_value.equalsIgnoreCase("usercard")){
        			startActivity(new Intent(this,UserCard.class));
        		}else if (c_afferent_value.equalsIgnoreCase("usermonery")){
        			startActivity(new Intent(this,UserMonery.class));
        		}else if (c_afferent_value.equalsIgnoreCase("userpyqhb")){
        			// Both of these keys open WxpyqAdd; "userpyqhb" passes c_go_lb 3 and
        			// "uservmphb" passes 1.
        			Intent intent=new Intent(this,WxpyqAdd.class);
        			Bundle bundle = new Bundle();  
        			bundle.putInt("c_go_lb", 3);
        			intent.putExtras(bundle);
         			startActivity(intent);	       			
        		}else if (c_afferent_value.equalsIgnoreCase("uservmphb")){
        			Intent intent=new Intent(this,WxpyqAdd.class);
        			Bundle bundle = new Bundle();  
        			bundle.putInt("c_go_lb", 1);
        			intent.putExtras(bundle);
         			startActivity(intent);	       			
        		}else if (c_afferent_value.equalsIgnoreCase("useradset")){
        			startActivity(new Intent(this,UserAdSet.class));
        		}else if (c_afferent_value.equalsIgnoreCase("listmainxm")){
	 				   // Opens ListmainMP with c_in_type "1", and reuses the extras key name this
	 				   // activity itself reads.
	 				   Intent intent = new Intent(this,ListmainMP.class);
	    			   Bundle bunde = new Bundle();  
	    			   bunde.putString("c_in_type", "1");
	    			   intent.putExtras(bunde);
	    			   this.startActivity(intent);
    		   }else if (c_afferent_value.equalsIgnoreCase("useryypj")){
    			   // Opens this app's own store page; the catch shows a toast when no store app
    			   // can handle the URI.
    			   try{
       					//到应用市场评价
       	    	    	String uriStr = "market://details?id=" + getPackageName();
     					Uri uri = Uri.parse(uriStr);
       					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
       					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       					startActivity(intent);
       				}
       				catch(Exception ex){
       					((pubapplication)getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
       				}
        		}
    		}
    	}
    }
    //服务条款页面初始化
    private void onWebviewTytkInit(){
      //隐藏标题条  
        LinearLayout layinpt =(LinearLayout) webviewtytkFramelayout.findViewById(R.id.lay_title_framewebview);  
        // The terms overlay shows only the page and its two buttons, with the shared layout's
        // title bar hidden.
        layinpt.setVisibility(View.GONE);
        
    	btn_frametytkwebview_queren=(Button)webviewtytkFramelayout.findViewById(R.id.btn_framewebview_queren); 
    	// Confirm hides the overlay and records acceptance only for flags "2" (tytk_falg_a) and
    	// "4" (tytk_falg_b); message 20 checks those keys to skip the page later, so flags "1" and
    	// "3" show it on every config load.
    	btn_frametytkwebview_queren.setOnClickListener(new OnClickListener(){
           @Override
           public void onClick(View v){
        	   webviewtytkFramelayout.setVisibility(View.GONE);
        	   //
        	   if (((pubapplication)getApplication()).c_cur_tytk_flag.equalsIgnoreCase("2")){
        		   SharedPreferences settings=getSharedPreferences("pub_tytk", MODE_PRIVATE);
        		   android.content.SharedPreferences.Editor editor=settings.edit();
        		   editor.putString("tytk_falg_a", "1");
        		   editor.commit();
        	   }else if (((pubapplication)getApplication()).c_cur_tytk_flag.equalsIgnoreCase("4")){
        		   SharedPreferences settings=getSharedPreferences("pub_tytk", MODE_PRIVATE);
        		   android.content.SharedPreferences.Editor editor=settings.edit();
        		   editor.putString("tytk_falg_b", "1");
        		   editor.commit();
        	   }
         	}
    	});
    	//
    	btn_frametytkwebview_quxiao=(Button)webviewtytkFramelayout.findViewById(R.id.btn_framewebview_quxiao); 
    	// Declining closes this screen and calls exitmain on the application object.
    	btn_frametytkwebview_quxiao.setOnClickListener(new OnClickListener(){
           @Override
           public void onClick(View v){
        	   Spsymain.this.finish();	 
        	   ((pubapplication)getApplication()).exitmain();
         	}
    	});
        
        mFrametytkWebView = (WebView)webviewtytkFramelayout.findViewById(R.id.wv_framewebview);  
        // JavaScript is enabled for the terms page, and zoom controls are turned off.
        mFrametytkWebView.getSettings().setJavaScriptEnabled(true);  
        mFrametytkWebView.getSettings().setBuiltInZoomControls(false);
        mFrametytkWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }
    
    //用户隐私政策
    private void onFrameYszcInit(){
    	// Assigned here rather than in onInit, so onInit must call this method before it reads
    	// "user_one".
    	tmp_yszc_preferences  = this.getSharedPreferences("user_yszc",MODE_PRIVATE); 
    	
    	TextView textView_fz=(TextView)useryszcFramelayout.findViewById(R.id.txt_frameyszcshow_text);
        String tmp_url_http="";
        // HTML text; Html.fromHtml renders the line breaks and coloured titles, but the click
        // listener is on the whole TextView, so tapping anywhere opens the policy page.
        tmp_url_http=
        		"欢迎来到"+getResources().getString(R.string.hello)+"!<br>"+
        		"1.为更好的提供浏览推荐、发布信息、注册分享等相关服务，我们会根据您使用服务的具体功能需要，收集必要的用户信息(可能涉及账户、交易等相关信息)；<br>"+
        		"2.未经您同意，我们不会从第三方获取、共享或对外提供您的信息；<br>"+
        		"3.您可以访问、更正、删除您的个人信息，我们也将提供注销、投诉反馈方式。<br>"+
        		"您可以阅读完整的《<font color='#2755a1'>服务协议</font>》和《<font color='#2755a1'>隐私政策</font>》了解详细信息。";

        textView_fz.setText(Html.fromHtml(tmp_url_http));
		textView_fz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tmp_weburl="";
				// Policy address is the c_wyx_help_ystk path on c_pub_cur_webmain_m, or on
				// c_pub_webdomain_m when that is empty, followed by the c_app query.
				tmp_weburl=((pubapplication)getApplication()).c_pub_cur_webmain_m.length()==0?
    					((pubapplication)getApplication()).c_pub_webdomain_m+((pubapplication)getApplication()).c_wyx_help_ystk:
    						((pubapplication)getApplication()).c_pub_cur_webmain_m+((pubapplication)getApplication()).c_wyx_help_ystk;
    			tmp_weburl=tmp_weburl+"?c_app=a"+
        				getResources().getString(R.string.name_lm);
    			callopenweb(tmp_weburl,0,0,"","","",0);	
			}
		});
		//不同意直接退出
		TextView txt_yszc_no=(TextView)useryszcFramelayout.findViewById(R.id.txt_frameyszcshow_no);
		// Declining the privacy notice closes this screen and calls exitmain on the application
		// object.
		txt_yszc_no.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Spsymain.this.finish();
				((pubapplication)getApplication()).exitmain();
			}
		});
		TextView txt_yszc_yes=(TextView)useryszcFramelayout.findViewById(R.id.txt_frameyszcshow_yes);
		// Accepting hides the notice, stores user_one=1 with a synchronous commit so the next
		// start skips it, and only then calls sdkinit, which first runs were holding back.
		txt_yszc_yes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				useryszcFramelayout.setVisibility(View.GONE);
				SharedPreferences settings=getSharedPreferences("user_yszc", MODE_PRIVATE);
    			android.content.SharedPreferences.Editor editor=settings.edit();
    			editor.putInt("user_one", 1);
    			editor.commit();
    			//
    			((pubapplication)getApplication()).sdkinit();
			}
		});
    }

	//初始化主页菜单数据
    private void onListMenuInit(){
  	  // The close text hides the menu without choosing anything.
  	  TextView textView_closexnb=(TextView)menulistFramelayout.findViewById(R.id.txt_no_framemenulist);
  	  textView_closexnb.setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				//关闭
 				menulistFramelayout.setVisibility(View.GONE);
 			}
  	  });

   	  listV_framemenulist = (ListView)menulistFramelayout.findViewById(R.id.listV_framemenulist);
   	  // getmenuData is called only here; the adapter shows each row's "db_a" text in
   	  // txt_list_item_4.
   	  listV_framemenulist.setAdapter(new SimpleAdapter(this, 
   			  getmenuData(),  
                    R.layout.city_list_item_4, 
                    new String[]{"db_a"}, 
                    new int[]{R.id.txt_list_item_4}   
            ));
   	listV_framemenulist.setOnItemClickListener(new OnItemClickListener() {
        @Override  
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {//position表示用户点击哪一个item  
       	 	// The code under "db_b" is stored as a String, so it is parsed back to an int; a code
       	 	// with no case below leaves the switch doing nothing.
       	 	int listitemnum=Integer.valueOf(menulist_data.get(position).get("db_b").toString());
     		switch(listitemnum){
     		//广告设置
     		case 1:
     			// Code 1 is blocked when c_cur_jf_isadset is "0"; otherwise UserAdSet opens.
     			if (((pubapplication)getApplication()).c_cur_jf_isadset.equalsIgnoreCase("0")){
     				((pubapplication)getApplication()).
                	showpubDialog(Spsymain.this, "提示", "对不起，暂时不能使用！");
     			}else{
     				Intent intent=new Intent(Spsymain.this,UserAdSet.class);
         			startActivity(intent);
     			}
       			break;
     		case 2:
     			//发布文章
     			Intent mainintent=new Intent(Spsymain.this,BaikeAdd.class);
         		Bundle bunde=new Bundle();
         		bunde.putString("c_in_type", "1");
         		mainintent.putExtras(bunde);
         		Spsymain.this.startActivity(mainintent);
     			break;
     		case 3:
         			//意见反馈
         			if (((pubapplication)getApplication()).c_pub_cur_user.length()==0){
             			((pubapplication)getApplication()).showpubToast("请先登录注册！");
         			}else{
             			Intent lintent=new Intent();
             			Bundle mbunde = new Bundle();  
             			lintent.setClass(Spsymain.this,UserYjfk.class);
             			mbunde.putString("c_go_txt", "");
         				mbunde.putInt("c_go_lm", 0);
         			lintent.putExtras(mbunde);
             			startActivity(lintent);
         			}
     			break;
     		case 4:
     			//使用帮助
     			if (((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|help|")>=0){
	     			if (((pubapplication)getApplication()).c_cur_jf_isktzf.equalsIgnoreCase("1")){
	            		String c_tmp_url=((pubapplication)getApplication()).c_pub_cur_webmain_m.length()==0?
	    					((pubapplication)getApplication()).c_pub_webdomain_m:
	    						((pubapplication)getApplication()).c_pub_cur_webmain_m;	   
	    				c_tmp_url=c_tmp_url+((pubapplication)getApplication()).c_wyx_help_lc+"?"
	            			 +"c_lm="+getResources().getString(R.string.name_lm)+"&c_reg=1&c_w=1"+
	            			"&user="+((pubapplication)getApplication()).c_pub_cur_user;
	            		callopenweb(c_tmp_url,0,0,"","","",0);
	     			}else{
	     				((pubapplication)getApplication()).showpubToast("暂时无法打开！");
	     			}
     			}else{
     				((pubapplication)getApplication()).
                	showpubDialog(Spsymain.this, "提示", "对不起，暂时没有帮助！");
     			}
     			break;
     		}
       	 	// Runs after every item, including blocked ones, so the menu closes while any refusal
       	 	// dialog or toast stays visible.
       	 	menulistFramelayout.setVisibility(View.GONE);
        }
   	});
    }
    /**
     * Appends its four rows to the menulist_data field and returns that same list; a second call
     * would add the four rows again.
     */
    private List<Map<String,Object>> getmenuData(){
  	  	Map<String,Object> map_a=new HashMap<String, Object>();
        map_a.put("db_a","设置广告");
        map_a.put("db_b","1");
        menulist_data.add(map_a);
        //
        Map<String,Object> map_b=new HashMap<String, Object>();
        map_b.put("db_a","发布文章");
        map_b.put("db_b","2");
        menulist_data.add(map_b);
        //
        Map<String,Object> map_c=new HashMap<String, Object>();
        map_c.put("db_a","意见反馈");
        map_c.put("db_b","3");
        menulist_data.add(map_c);
        //
        Map<String,Object> map_d=new HashMap<String, Object>();
        map_d.put("db_a","使用帮助");
        map_d.put("db_b","4");
        menulist_data.add(map_d);
        //
        return menulist_data;
    }
    
    //初始化主页图片信息
    private void onFrameImageInit(){
    	//关闭事件
    	ImageView img_close_frameimage=(ImageView)loadshowFrameImagelayout.findViewById(R.id.img_close_frameimge); 
    	// Close hides this phone prompt; load_handler message 20 and onResume can show it again.
    	img_close_frameimage.setOnClickListener(new OnClickListener() {
    		@Override
			public void onClick(View v) {
    			loadshowFrameImagelayout.setVisibility(View.GONE);
			}
    	});
      //隐藏标题条
        LinearLayout layinpt =(LinearLayout) loadshowFrameImagelayout.findViewById(R.id.lay_frameimge_top);  
        // The title bar and save button of the shared image layout are hidden, leaving only the
        // picture and the hint text.
        layinpt.setVisibility(View.GONE);
        Button btsave=(Button)loadshowFrameImagelayout.findViewById(R.id.btn_frameimge_save);  
        btsave.setVisibility(View.GONE);
        //提醒文字
        TextView textView_info=(TextView)loadshowFrameImagelayout.findViewById(R.id.txt_frameimgeshow_dxts);
        textView_info.setText("只要填写真实的手机号即可");
        textView_info.setVisibility(View.VISIBLE);
        //
        ImageView imgview=(ImageView)loadshowFrameImagelayout.findViewById(R.id.img_frameimgeshow); 
        imgview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgview.setAdjustViewBounds(false);
		// LayoutParams(-1,-1) fills the parent, and CENTER_CROP with adjustViewBounds off crops
		// the smrz image to fill that area.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(-1,-1);
		imgview.setLayoutParams(layoutParams);
		imgview.setImageResource(R.drawable.smrz);
		//
		imgview.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Tapping the picture opens UserUpdate with c_lb 1, the same extras the avatar tap
				// sends.
				Intent intent=new Intent();
 				intent.setClass(Spsymain.this,UserUpdate.class);
 				Bundle bundle = new Bundle();  
 				bundle.putString("c_userno", ((pubapplication)getApplication()).c_pub_cur_user); 
 				bundle.putString("c_username", ((pubapplication)getApplication()).c_pub_cur_name);
 				bundle.putString("c_userpic", ((pubapplication)getApplication()).c_pub_cur_pic);
 				bundle.putString("c_rsgy", ((pubapplication)getApplication()).c_pub_cur_rsgy);
 				bundle.putInt("c_lb", 1);
 		    	intent.putExtras(bundle);
 				startActivity(intent);
			}
    	});
    }
    //---------------------------------
    private void jumpspycsl(){
    	// Builds the same SPYSCL intent, with empty c_go_url and c_go_type, that the
    	// tlay_spsymain_wxxsp tile starts.
    	Intent mainintent=new Intent(this,SPYSCL.class);
		Bundle bunde=new Bundle();
		bunde.putString("c_go_url", "");
		bunde.putString("c_go_type", "");
		mainintent.putExtras(bunde);
		startActivity(mainintent);
    }

    //读取用户数据
    private void readuserlogindata(
				String c_lb,
				String c_lx,
				String c_user,
				String c_pass
				) throws Exception{
    	// The c_ac token is the lowercase MD5 of a fixed prefix plus GetNowDate(1), and the same
    	// date string is sent as c_acdate, so the token changes whenever that value changes.
    	String c_ac_code=MD5.lowMD5("ixvevio_pubdata_"+((pubapplication)getApplication()).GetNowDate(1));
    	// Only the MD5 of the password goes into the query; the plain value is kept for
    	// UpdateSQLUser.
    	String c_pass_code=MD5.lowMD5(c_pass);
    	//
    	String c_cl_domain=((pubapplication)getApplication()).c_cur_user_domain.length()==0?
    			((pubapplication)getApplication()).c_pub_webdomain_m:
    				((pubapplication)getApplication()).c_cur_user_domain;
    	c_cl_domain=c_cl_domain+((pubapplication)getApplication()).c_read_pubxml_url;
    	// The check below treats the string "http_error_400" from getContent as a failed request
    	// and skips all parsing and state updates.
    	String c_hint_text=pubfunc.getContent(
    			c_cl_domain+
    			"?c_lb="+c_lb+
    			"&c_sort="+c_lx+
    			"&c_uid="+c_user+
    			"&c_pass="+c_pass_code+
    			"&c_ac="+c_ac_code+
    			"&c_acdate="+((pubapplication)getApplication()).GetNowDate(1),
    			"utf-8",
    			6);
    	if (c_hint_text.equalsIgnoreCase("http_error_400")){
    		//请求失败，不处理
    	}else{
    		// The reply is parsed as an XML document from its bytes; getBytes uses the platform
    		// default charset.
    		DocumentBuilderFactory domfac=DocumentBuilderFactory.newInstance(); 
    		DocumentBuilder dombuilder=domfac.newDocumentBuilder(); 
    		InputStream is=new ByteArrayInputStream(c_hint_text.getBytes()); 
    		Document doc=dombuilder.parse(is); 
    		Element root=doc.getDocumentElement();
    		//
    		
    		NodeList userlist = root.getElementsByTagName("error");
    		// The first <error> element's text must parse to 0; a non-numeric value makes
    		// Integer.parseInt throw, which leaves this method through its throws clause.
    		String c_messinfo = userlist.item(0).getFirstChild().getNodeValue();//节点的值
    		
    		if (Integer.parseInt(c_messinfo)==0){
	    		// Each field is the text of the first matching element. All fields are read before
	    		// any application field is assigned, so an element that is missing or empty throws
	    		// before anything changes, and the profile is then left as it was.
	    		NodeList c_name = root.getElementsByTagName("name");
	    		String c_name_node = c_name.item(0).getFirstChild().getNodeValue();//节点的值
	    		
	    		NodeList c_areano = root.getElementsByTagName("areano");
	    		String c_areano_node = c_areano.item(0).getFirstChild().getNodeValue();//节点的值
	    		
	    		NodeList c_areaname = root.getElementsByTagName("areaname");
	    		String c_areaname_node = c_areaname.item(0).getFirstChild().getNodeValue();//节点的值
	    		
	    		NodeList c_userpic = root.getElementsByTagName("userpic");
	    		String c_userpic_node = c_userpic.item(0).getFirstChild().getNodeValue();//节点的值
	    		NodeList c_usersex = root.getElementsByTagName("usersex");
	    		String c_usersex_node = c_usersex.item(0).getFirstChild().getNodeValue();//节点的值
	    		
	    		NodeList c_userage = root.getElementsByTagName("userage");
	    		String c_userage_node = c_userage.item(0).getFirstChild().getNodeValue();//节点的值
	    		
	    		NodeList c_email = root.getElementsByTagName("email");
	    		String c_email_node = c_email.item(0).getFirstChild().getNodeValue();//节点的值
	    		
	    		NodeList c_rsgy = root.getElementsByTagName("rsgy");
	    		String c_rsgy_node = c_rsgy.item(0).getFirstChild().getNodeValue();//节点的值
	    		
	    		NodeList c_userkm = root.getElementsByTagName("userkm");
	    		String c_userkm_node = c_userkm.item(0).getFirstChild().getNodeValue();//节点的值
	    		NodeList c_compname = root.getElementsByTagName("c_compname");
	    		String c_compname_node = c_compname.item(0).getFirstChild().getNodeValue();//节点的值

	    		NodeList c_add = root.getElementsByTagName("c_add");
	    		String c_add_node = c_add.item(0).getFirstChild().getNodeValue();//节点的值
	    		
	    		NodeList c_xueli = root.getElementsByTagName("c_xueli");
	    		String c_xueli_node = c_xueli.item(0).getFirstChild().getNodeValue();//节点的值
	    		
	    		NodeList c_job = root.getElementsByTagName("c_job");
	    		String c_job_node = c_job.item(0).getFirstChild().getNodeValue();//节点的值
	    		
	    		NodeList c_mob = root.getElementsByTagName("c_mob");
	    		String c_mob_node = c_mob.item(0).getFirstChild().getNodeValue();//节点的值
	    		
	    		NodeList c_qq = root.getElementsByTagName("c_qq");
	    		String c_qq_node = c_qq.item(0).getFirstChild().getNodeValue();//节点的值
	    		
	    		NodeList c_yahoo = root.getElementsByTagName("c_yahoo");
	    		String c_yahoo_node = c_yahoo.item(0).getFirstChild().getNodeValue();//节点的值
	    		
	    		NodeList userwymb = root.getElementsByTagName("userwymb");
	    		String c_userwymb_node = userwymb.item(0).getFirstChild().getNodeValue();//节点的值
	    		
	    		NodeList c_openid = root.getElementsByTagName("c_openid");
	    		String c_openid_node = c_openid.item(0).getFirstChild().getNodeValue();//节点的值
	    		NodeList c_unionid = root.getElementsByTagName("c_unionid");
	    		String c_unionid_node = c_unionid.item(0).getFirstChild().getNodeValue();//节点的值

	    		NodeList c_viptype = root.getElementsByTagName("c_vip");
	    		String c_viptype_node = c_viptype.item(0).getFirstChild().getNodeValue();//节点的值
	    		
        		
	    		// A value of "0" stands for empty and is turned into "". Sex, age, userkm,
	    		// userwymb, like, describ, chinhttp and the vip code are not converted.
	    		if (c_name_node.equalsIgnoreCase("0")) c_name_node="";
	    		if (c_areano_node.equalsIgnoreCase("0")) c_areano_node="";
	    		if (c_areaname_node.equalsIgnoreCase("0")) c_areaname_node="";
	    		if (c_userpic_node.equalsIgnoreCase("0")) c_userpic_node="";
	    		if (c_email_node.equalsIgnoreCase("0")) c_email_node="";
	    		if (c_rsgy_node.equalsIgnoreCase("0")) c_rsgy_node="";
	    		if (c_compname_node.equalsIgnoreCase("0")) c_compname_node="";
	    		if (c_add_node.equalsIgnoreCase("0")) c_add_node="";
	    		if (c_xueli_node.equalsIgnoreCase("0")) c_xueli_node="";
	    		if (c_job_node.equalsIgnoreCase("0")) c_job_node="";
	    		if (c_mob_node.equalsIgnoreCase("0")) c_mob_node="";
	    		if (c_qq_node.equalsIgnoreCase("0")) c_qq_node="";
	    		if (c_yahoo_node.equalsIgnoreCase("0")) c_yahoo_node="";
	    		if (c_openid_node.equalsIgnoreCase("0")) c_openid_node="";
	    		if (c_unionid_node.equalsIgnoreCase("0")) c_unionid_node="";
	    		
	    		
	    		//从c_yahoo中取出"1:"后面到";"为止的微信号
	    		String tmp_wxne="";
	    		// Takes the text after the first "1:" up to the next ";". For example
	    		// "2:x;1:abc;3:y" gives "abc", "1:abc" with no semicolon also gives "abc", and a
	    		// value with no "1:" leaves it empty.
	    		if (c_yahoo_node.indexOf("1:")>=0){
	    			tmp_wxne=c_yahoo_node.substring(c_yahoo_node.indexOf("1:")+2);
	    			if (tmp_wxne.indexOf(";")>=0){
	    				tmp_wxne=tmp_wxne.substring(0,tmp_wxne.indexOf(";"));
	    			}
	    		}
	    		
	    		NodeList c_like = root.getElementsByTagName("c_like");
	    		String c_like_node = c_like.item(0).getFirstChild().getNodeValue();//节点的值
	    		//用户描述
	    		NodeList c_describ = root.getElementsByTagName("c_describ");
	    		String c_describ_node = c_describ.item(0).getFirstChild().getNodeValue();//节点的值
	    		NodeList c_chinhttp = root.getElementsByTagName("c_chinhttp");
	    		String c_chinhttp_node = c_chinhttp.item(0).getFirstChild().getNodeValue();//节点的值

	    		String tmp_loc_pic="";//
	    		// A one-character picture value is cleared. Otherwise getImageURI resolves a local
	    		// path, and any exception leaves tmp_loc_pic empty.
	    		if (c_userpic_node.length()==1) {
	    			c_userpic_node="";
	    		}else{
	    			try{
	    				tmp_loc_pic=((pubapplication)getApplication()).getImageURI(c_userpic_node);
	    			}catch(Exception e){;}
	    		}
	    		
	    		String tmp_wymb_locpic="";
	    		try{
	    			// Builds the picture URL from c_pub_webdomain_m, "/img/blog/top_", the
	    			// userwymb code and ".jpg". If getImageURI then throws, the remote URL stays
	    			// as the value. The parsed values are then copied to the application fields
	    			// and saved through UpdateSQLUser.
	    			tmp_wymb_locpic=((pubapplication)getApplication()).c_pub_webdomain_m+"/img/blog/top_"+c_userwymb_node+".jpg";
    				tmp_wymb_locpic=((pubapplication)getApplication()).getImageURI(tmp_wymb_locpic);
	    		}catch(Exception e){;}
    			
	    		//保存数据
                ((pubapplication)getApplication()).c_pub_cur_user=c_user;
                ((pubapplication)getApplication()).c_pub_cur_name=c_name_node;
                ((pubapplication)getApplication()).c_pub_cur_pic=c_userpic_node;
                ((pubapplication)getApplication()).c_pub_cur_locpic=tmp_loc_pic;
                ((pubapplication)getApplication()).c_pub_cur_sex=c_usersex_node;
                ((pubapplication)getApplication()).c_pub_cur_age=c_userage_node;
                ((pubapplication)getApplication()).c_pub_cur_area=c_areano_node;
                ((pubapplication)getApplication()).c_pub_cur_areaname=c_areaname_node;
                ((pubapplication)getApplication()).c_pub_cur_walkkm=c_userkm_node;
                ((pubapplication)getApplication()).c_pub_cur_rsgy=c_rsgy_node;
                ((pubapplication)getApplication()).c_pub_cur_mob=c_mob_node;
                ((pubapplication)getApplication()).c_pub_cur_email=c_email_node;
                ((pubapplication)getApplication()).c_pub_cur_wxid=tmp_wxne;
                ((pubapplication)getApplication()).c_pub_cur_qqid=c_qq_node;
                ((pubapplication)getApplication()).c_pub_cur_compname=c_compname_node;
                ((pubapplication)getApplication()).c_pub_cur_address=c_add_node;
                ((pubapplication)getApplication()).c_pub_cur_xueli=c_xueli_node;
                ((pubapplication)getApplication()).c_pub_cur_job=c_job_node;
                ((pubapplication)getApplication()).c_pub_cur_like=c_like_node;
                ((pubapplication)getApplication()).c_pub_cur_desc=c_describ_node;
                ((pubapplication)getApplication()).c_pub_cur_http=c_chinhttp_node;
                ((pubapplication)getApplication()).c_pub_cur_wymb=c_userwymb_node;
                ((pubapplication)getApplication()).c_pub_cur_wymbpic=tmp_wymb_locpic;
                ((pubapplication)getApplication()).c_pub_cur_wxopenid=c_openid_node;
                ((pubapplication)getApplication()).c_pub_cur_wxunionid=c_unionid_node;
                ((pubapplication)getApplication()).c_pub_cur_uservip=c_viptype_node;
                //读取后保存到本地数据
                ((pubapplication)getApplication()).UpdateSQLUser(
                		c_user, 
                		((pubapplication)getApplication()).c_pub_cur_mob, 
                		"",
                        c_name_node, 
                		c_pass, 
                		c_userpic_node,
                		tmp_loc_pic,
                		c_usersex_node,
                		c_userage_node, 
                		c_areano_node, 
                		c_areaname_node,
                		c_email_node,
                		c_rsgy_node, 
                		c_userkm_node, 
                		1, 
                		1,        		
                		"",
                		"",
                		"",
                		"",
                		c_xueli_node,
                		c_job_node,
                		tmp_wxne, 
                		c_qq_node,
                		c_like_node,
                		c_describ_node, 
                		c_chinhttp_node ,
                		c_userwymb_node,
                		tmp_wymb_locpic,
                		c_compname_node,
                		c_add_node,
                		"",
                		c_openid_node,
                		c_unionid_node,
                		c_viptype_node);
                
    		}
    	}
    }
    //-----------------------
    //打开网址页面(coopwebmain)
  	  private void callopenwebtwo(
  			String url) {
  		// Without a network it only shows the net_message toast. Otherwise it shows the veil,
  		// opens coopwebmain with the URL and blank user and share fields, and hides the veil one
  		// second later.
  		if ( ((pubapplication)getApplication()).isNetworkAvailable() ){
  			closeloadshowpar(true);
  			//----------
  			Intent mainintent=new Intent();
  			mainintent.setClass( Spsymain.this,coopwebmain.class);  
  			Bundle bunde=new Bundle();
  			//网址
  			bunde.putString("c_cur_url", url);
				bunde.putString("c_cur_user", "");
  			//手机用户名
  			bunde.putString("c_cur_username", "");
  			bunde.putString("c_cur_userpic", "");
  			bunde.putString("c_cur_usersex", "");
  			//用户区域及地址
  			bunde.putString("c_cur_area", "");
  			bunde.putString("c_cur_areaname", "");
  			bunde.putString("c_cur_wzgrade", "0");
  			//分享信息内容
  			bunde.putInt("c_share", 0);
  			bunde.putString("c_share_pic", "");
  			bunde.putInt("c_share_sort", 0);
  			bunde.putInt("c_share_ms", 0);
  			//
  			mainintent.putExtras(bunde);	
  			startActivity(mainintent);
  			//---------------	
  			closeloadshowpar(false);
  			//----------
  		} else {
  			((pubapplication)getApplication()).showpubToast(
  					getResources().getString( R.string.net_message));
  		}
  	}
    //调用内置
  	  private void callopenweb(
  			  String url,
  			  int nzoom,
  			  int nshare,
  			  String cshareurl,
  			  String cshareName,
  			  String cshareText,
  			  int pflag) {
  		// Same network gate and veil handling as callopenwebtwo, but opens webmain and passes the
  		// zoom and share values; pflag is not put into the extras.
  		if ( ((pubapplication)getApplication()).isNetworkAvailable() ){
  			closeloadshowpar(true);
 			//
  			Intent mainintent=new Intent();
  			mainintent.setClass(Spsymain.this,webmain.class);  
  			Bundle bunde=new Bundle();
  			bunde.putInt("c_zoom", nzoom);
  			bunde.putInt("c_share", nshare);
  			bunde.putString("c_cur_url", url);
  			bunde.putString("c_share_url", cshareurl);
  			bunde.putString("c_share_name", cshareName);
  			bunde.putString("c_share_text", cshareText);
  			// 
  			mainintent.putExtras(bunde);	
  			startActivity(mainintent);
  			closeloadshowpar(false);
  		} else {
  			((pubapplication)getApplication()).showpubToast(
  					getResources().getString( R.string.net_message));
  		}
  	} 
	//转发
    private void readsharepub(){	
	 // The shared link is c_web_tmp_url on c_pub_cur_webmain_m, or on c_pub_webdomain_m when that
	 // is empty.
	 String tmp_weburl=((pubapplication)getApplication()).c_pub_cur_webmain_m.length()==0?
			((pubapplication)getApplication()).c_pub_webdomain_m+((pubapplication)getApplication()).c_web_tmp_url:
				((pubapplication)getApplication()).c_pub_cur_webmain_m+((pubapplication)getApplication()).c_web_tmp_url;
	
	MMAlert.showAlert(Spsymain.this, getString(R.string.send_share),
             getResources().getStringArray(R.array.send_share_item3),
             null, new OnAlertSelectId(){
		@Override
		public void onClick(int whichButton) {
		    // Choices 0 and 1 both go to readweixin, which uses the index to pick chat or
		    // timeline; choice 2 opens the other-platform share panel; any other index does
		    // nothing.
		    switch (whichButton) {
		        case 0:
		        	readweixin(whichButton,tmp_weburl);
		        	break;
		        case 1:
		        	readweixin(whichButton,tmp_weburl);
		        	break;
		        case 2:
		        	readumengshare(tmp_weburl);
		        	break;
		    }
		}
	});
    }
	//微信分享流程
    private void readweixin(
    		int whichButton,
    		String tmp_weburl
    		){
    	// Three gates come first: c_pub_wxlogin_flag "0" blocks sharing, the package
    	// "com.tencent.mm" must be installed, and c_cur_wyxreturn_flag must be 0.
    	// c_pub_wxfxfs_flag then picks the method: "0" uses the SDK, "1" starts the app's share
    	// screens by intent, and anything else copies the text to the clipboard.
    	if (((pubapplication)getApplication()).c_pub_wxlogin_flag.equalsIgnoreCase("0")){
    		((pubapplication)getApplication()).showpubToast("暂时不能分享到微信中。");
    	}else{
    		//判断是否安装微信客户端
    		if (((pubapplication)getApplication()).checkApkExist(Spsymain.this, "com.tencent.mm")) {
    			//是否允许连续分享
    			if (((pubapplication)getApplication()).c_cur_wyxreturn_flag== 0) {
    				String tmp_apptext=getResources().getString(R.string.ixvevio_apptext);
    				if (((pubapplication)getApplication()).c_pub_wxfxfs_flag.equalsIgnoreCase("0")){
    		    		//分享
		    			WXWebpageObject webpage = new WXWebpageObject();
		    			webpage.webpageUrl =tmp_weburl;
		    			WXMediaMessage msg = new WXMediaMessage(webpage);
		    			msg.title = getResources().getString(R.string.app_name);
		    			msg.description = tmp_apptext;// 内容描述
		    			//图片
		    			Bitmap shareditmap =null;
		    			String tmp_loc_pic="";//
		               // The thumbnail is the local avatar decoded at 40x40, or else the remote
		               // avatar resolved through getImageURI, and the app icon when neither yields
		               // a bitmap.
		               if (((pubapplication)getApplication()).c_pub_cur_locpic.length()>0){
		            	   shareditmap=((pubapplication)getApplication()).PicdecodeFile_2(((pubapplication)getApplication()).c_pub_cur_locpic,40,40);
		               }else if (((pubapplication)getApplication()).c_pub_cur_pic.length()>0){
		            	   try{
		            		   tmp_loc_pic=((pubapplication)getApplication()).getImageURI(((pubapplication)getApplication()).c_pub_cur_pic);
		            		}catch(Exception e){;}
		            		shareditmap=((pubapplication)getApplication()).PicdecodeFile_2(tmp_loc_pic,40,40);
		            	}
		               if (shareditmap==null){
			               	shareditmap =BitmapFactory.decodeResource(Spsymain.this.getResources(), R.drawable.icon);//图标
			               }
		               msg.thumbData =((pubapplication)getApplication()).bmpToByteArray(shareditmap, true, 0,100);
		               // 构造一个Req
		               SendMessageToWX.Req req = new SendMessageToWX.Req();
		               // weixin_buildTransaction gives each request its own transaction string.
		               req.transaction =((pubapplication)getApplication()).weixin_buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
		               req.message = msg;
		     			// Menu index 0 shares to a chat; any other index posts to the timeline.
		     			if (whichButton==0) {
		     				req.scene = SendMessageToWX.Req.WXSceneSession;// 分享内容到聊天界面：WXSceneSession;分享到朋友圈:WXSceneTimeline
		    			} else {
			     			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		    			}
		               // After sendReq, a 2000 ms wait indicator is shown with wait_message.
		               weixin_api.sendReq(req);
				    	((pubapplication)getApplication()).progress_wait(
				    			Spsymain.this,
				    			2000,
				    			R.string.wait_message);

    		    	}else if (((pubapplication)getApplication()).c_pub_wxfxfs_flag.equalsIgnoreCase("1")){
    		    		//直接调用微信分享界面
    		    			((pubapplication)getApplication()).showpubToast(
    		    					"正在调用微信分享，请稍等...");
    		    			// Index 0 sends the description and link as plain text to the app's
    		    			// ShareImgUI component.
    		    			if (whichButton==0) {
    		                    Intent intent = new Intent(Intent.ACTION_SEND);
    		                    intent.setType("text/plain");
    		                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    		                    intent.setComponent(comp);
    		                    intent.setAction(Intent.ACTION_SEND);
    		                    intent.setType("text/plain");
    		                    intent.putExtra(Intent.EXTRA_TEXT, tmp_apptext+"\n"+tmp_weburl);
    		                    startActivity(intent);
    		                }else{
    			    			 // For the timeline, an 80x80 avatar (or the icon) is written into
    			    			 // the shared MediaStore image collection so it has a content URI;
    			    			 // each share adds another entry there.
    			    			 Intent intent = new Intent(Intent.ACTION_SEND);
    			                 Bitmap shareditmap =null;
    			                 String tmp_loc_pic="";//
    			                if (((pubapplication)getApplication()).c_pub_cur_locpic.length()>0){
    			                	shareditmap=((pubapplication)getApplication()).PicdecodeFile_2(((pubapplication)getApplication()).c_pub_cur_locpic,80,80);
    			                }else if (((pubapplication)getApplication()).c_pub_cur_pic.length()>0){
    			                	try{
    			                		tmp_loc_pic=((pubapplication)getApplication()).getImageURI(((pubapplication)getApplication()).c_pub_cur_pic);
    			                	}catch(Exception e){;}
    			                	shareditmap=((pubapplication)getApplication()).PicdecodeFile_2(tmp_loc_pic,80,80);
    			                }
    			                Uri imageUri=null;
       			                if (shareditmap!=null){
        			                String bmURL = MediaStore.Images.Media.insertImage(getContentResolver(),
        			                shareditmap, null, null);//
        			                imageUri = Uri.parse(bmURL);
       			                }else{
        			                String bmURL = MediaStore.Images.Media.insertImage(getContentResolver(),
            			                	BitmapFactory.decodeResource(getResources(), R.drawable.icon)
            			                	, null, null);//
            			            imageUri = Uri.parse(bmURL);
       			                }
    			                // The ShareToTimeLineUI target gets the image stream plus the text
    			                // in a "Kdescription" extra; FLAG_GRANT_READ_URI_PERMISSION lets
    			                // it read the inserted image.
    			                ComponentName comp = new ComponentName("com.tencent.mm",
    				                        "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    				            intent.setComponent(comp);
    				            intent.setAction(Intent.ACTION_SEND);
    				            intent.setType("image/*");
    				            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    				            intent.putExtra("Kdescription", tmp_apptext+"\n"+tmp_weburl);
    				            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
           			            startActivity(intent);
    		                }
	    			
	    		}else{
    		    		//复制参数
    		        	ClipboardManager copy = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
    		 			// Fallback method: copies the text and link, then offers a button that
    		 			// starts the app's LauncherUI so the user can paste by hand.
    		 			copy.setText(tmp_apptext+"\n\n"+tmp_weburl);
    		 			//
		               new AlertDialog.Builder(this)
    		               .setTitle("复制分享")
    		               .setMessage("1、复制内容及网址(已复制到剪切板中)\n"+
    		            		"2、点击打开微信(找到某好友或打开朋友圈发布)\n"+
    		            		"3、将复制的内容粘贴并发布即可")
    		               .setPositiveButton("打开微信", new DialogInterface.OnClickListener() {
    		                   public void onClick(DialogInterface dialog, int which) {
    		                       Intent intent = new Intent();
    		                       ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
    		                       intent.setAction(Intent.ACTION_MAIN);
    		                       intent.addCategory(Intent.CATEGORY_LAUNCHER);
    		                       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		                       intent.setComponent(cmp);
    		                       startActivity(intent);
    		                   }
    		               })
    		               .setNegativeButton("取消", new DialogInterface.OnClickListener() {
    		                   public void onClick(DialogInterface dialog, int which) {
    		                   }
    		               })
    		               .create()
    		               .show();

	    		}
    			}else{
    				((pubapplication)getApplication()).showpubToast(
    						"当前微信还在处理中，请稍后再转发分享！");
    				}
    			}else{
    				((pubapplication)getApplication()).showpubToast(
    						"您还没有安装微信，无法邀请好友！");
    			}
    	}
    }
    
  //友盟分享回调
    private UMShareListener umShareListener = new UMShareListener() {

	  // Listener for the panel opened in readumengshare; onResult, onError and onCancel each show
	  // a toast, and onStart does nothing.
	  @Override  
	  public void onResult(SHARE_MEDIA platform) {	  
		  ((pubapplication)getApplication()).showpubToast("分享成功");
	  }	
	  @Override   
	  public void onError(SHARE_MEDIA platform, Throwable t) {
		  ((pubapplication)getApplication()).showpubToast("分享失败！您手机上可能没有安装，无法分享。");
	  }	
	  @Override  
	  public void onCancel(SHARE_MEDIA platform) {	  
		  ((pubapplication)getApplication()).showpubToast("分享取消");
	  }
	  @Override  
	  public void onStart(SHARE_MEDIA platform) {	  
	  }
};
    
    //友盟分享
  	  private void readumengshare(String tmp_text
  			  ) {
  		  //
  		  String shareText= getResources().getString(R.string.ixvevio_apptext)
  				+"查看地址："+tmp_text;
  		  // The app icon is the thumbnail, and the web item's title is the full share text,
  		  // including the link.
  		  Bitmap shareditmap =BitmapFactory.decodeResource(Spsymain.this.getResources(), R.drawable.icon);//图标
  		  UMImage image = new UMImage(Spsymain.this,shareditmap);
  		  UMWeb web = new UMWeb(tmp_text);
  		  //
  		  web.setTitle(shareText);
  		  web.setThumb(image);
  		  web.setDescription("我正在使用“"+getResources().getString(R.string.app_name)+
  				  "”手机APP，觉的这个挺好的，分享给你看一下。");
  		  // The panel lists only Sina, QQ and QZone, and reports the outcome through
  		  // umShareListener.
  		  new ShareAction(Spsymain.this)
          .withText(shareText)
          .setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
          .withMedia(image)
          .withText(shareText)
          .withMedia(web)
          .setCallback(umShareListener)
          .open();
    	}
  	  
    //打开/延时关闭等待画面
    private void closeloadshowpar(boolean isclose){
      // true shows the veil at once; false hides it after 1000 ms through a Handler bound to the
      // calling thread's Looper. Callers pair true, startActivity, false, so the veil stays up
      // about a second while the next screen opens.
      if (isclose){
      	loadshowFramelayout.setVisibility( View.VISIBLE);
      }else{
      	new Handler().postDelayed(new Runnable() { 
 	        public void run() { 
 	        	loadshowFramelayout.setVisibility( View.GONE);
 	        } 
 	     }, 1000); 
      }
    }

    //升级提醒
	  private void apkupdatedownhint(
				String c_msg,
				String c_txt) {
			((pubapplication)getApplication()).c_pub_App_updatemode="2";
			//
			if (c_txt.equalsIgnoreCase("3")){
				// c_pub_App_updatemode is set to "2" before any dialog is built, so message 20
				// will not prompt again in this process. Mode "3" offers only the update button,
				// "4" offers update or exit, and any other mode offers update or later.
				new AlertDialog.Builder(Spsymain.this) 
				.setTitle(R.string.hello)
		        .setMessage(c_msg)
				.setNegativeButton(R.string.update_btn, new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog, int whichButton){
		            	godownloadapk();
		            }
		        }).show(); 
			}else if (c_txt.equalsIgnoreCase("4")){
				new AlertDialog.Builder(Spsymain.this) 
				.setTitle(R.string.hello)
		        .setMessage(c_msg)
		        .setPositiveButton(R.string.update_btn, new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog, int whichButton){
		            	godownloadapk();
		            }
		        })
		        .setNegativeButton(R.string.quxiao_btn, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	((pubapplication)getApplication()).exitmain();
		            }
		        })
		        .create()
		        .show();
			}else{
				new AlertDialog.Builder(Spsymain.this) 
				.setTitle(R.string.hello)
		        .setMessage(c_msg)
		        .setPositiveButton(R.string.update_btn, new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog, int whichButton){
		            	godownloadapk();
		            }
		        })
		        .setNegativeButton(R.string.next_btn, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            }
		        }).create().show();
				}
		}
	  //打开最新版下载地址
	  private void godownloadapk(){
		  // Opens updatehttp plus down_file in whatever app handles ACTION_VIEW; failures are
		  // ignored.
		  if ( ((pubapplication)getApplication()).isNetworkAvailable() ) {
			  try	{
				  String downUrl =((pubapplication)getApplication()).updatehttp+ ((pubapplication)getApplication()).down_file;
				  Uri uri = Uri.parse(downUrl);
				  Intent it = new Intent(Intent.ACTION_VIEW, uri);
				  startActivity(it);
			  }catch (Exception ex){}
		  }else {
			  ((pubapplication)getApplication()).showpubToast(
					  getResources().getString(R.string.net_message));
		  }
	  }
    //后台读取数据
    private void load_Thread(
    		final int tmp_lb
			){
	    // Without a network, a code of 20 resets c_cur_auyouset to 0 so a later onResume retries,
	    // and a toast is shown. With a network the fetch runs on a new worker thread.
	    if (((pubapplication)getApplication()).isNetworkAvailable() ) {
	    	new Thread(new Runnable() {
				public void run() {
					// prepare attaches a Looper to the worker thread. Calling quitSafely before
					// loop lets loop handle the messages already due on that queue and then
					// return, which ends the thread.
					Looper.prepare();
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle =new Bundle();
					//
					switch(tmp_lb){
					case 3:
						((pubapplication)getApplication()).readwebuseraddata("18",((pubapplication)getApplication()).c_pub_cur_user);
						bundle.putString("msg_a", "");
						msg.setData(bundle);
						break;
					//读取系统配置，失败时再读一次
					case 20:
						// Code 20 fetches the config text and retries once if the first result is
						// empty; the text goes to the handler under msg_a.
						String tmp_c_return_text=((pubapplication)getApplication()).readwebauyousetdata();
						if (tmp_c_return_text.length()<1){
							tmp_c_return_text=((pubapplication)getApplication()).readwebauyousetdata();
						}
						bundle.putString("msg_a", tmp_c_return_text);
						msg.setData(bundle);
						break;
					}
					// load_handler was created on the main thread, so handleMessage runs there and
					// may touch views.
					load_handler.sendMessage(msg); 
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
	    	}).start();
	    } else {
	    	if (tmp_lb==20){
	    		((pubapplication)getApplication()).c_cur_auyouset=0;
	    	}
	    	((pubapplication)getApplication()).showpubToast(
					getResources().getString( R.string.net_message));
	    }
	}
  //线程消息处理
    private Handler load_handler = new Handler(){
        // Message codes: 3 follows a user-data refresh, 20 applies the fetched config to the
        // screen, and 21 rotates the hint text.
        @Override
        public void handleMessage (Message msg) {//此方法在ui线程运行   
        	int c_cur_msgtype=msg.what;
        	//
        	switch(c_cur_msgtype) { 
			case 3:
	    		// If the refresh set c_pub_user_zxfalg to "1", the user is logged out; unlike
	    		// onResume, this path does not open the login screen.
	    		if (((pubapplication)getApplication()).c_pub_user_zxfalg.equalsIgnoreCase("1")){
            		((pubapplication)getApplication()).userlogout();
	    		}
	    		break;
        	//读系统配置参数
        	case 20:
				String tmp_c_return_text=msg.getData().getString("msg_a");
				// readwebauyousetdatatoxml returns "@error@" on failure, which resets the load
				// flag for a retry; otherwise it returns a download URL, and a non-empty URL means
				// an update is offered.
				String tmp_c_down_url=((pubapplication)getApplication()).readwebauyousetdatatoxml(tmp_c_return_text);
				if (tmp_c_down_url.equalsIgnoreCase("@error@")){
					//读取数据失败
					((pubapplication)getApplication()).c_cur_auyouset=0;
				}else{
					//通知
					if (!((pubapplication)getApplication()).c_cur_tz_flag_a.equalsIgnoreCase("0") &&
            			((pubapplication)getApplication()).c_cur_tz_pic_a.length()>1		
            			){
						// The old background and drawable are cleared before the notice picture
						// loads, and the strip is shown only when the flag is not "0" and the
						// picture URL is longer than one character.
						lay_spsymain_tz.setBackgroundResource(0);//
    	        		img_spsymain_tzpic.setImageDrawable(null);
    	        		ImageManager2.from(Spsymain.this).displayImage( 
   						 img_spsymain_tzpic,
   						 ((pubapplication)getApplication()).c_cur_tz_pic_a,
   						 -1,
   						 0,
   						 0,
   						1,
   						1
   						);
            			lay_spsymain_tz.setVisibility(View.VISIBLE);
            		}
    	        	// c_cur_jf_iszzfw "0" relabels the video tile for compression; any other value
    	        	// uses the forwarding labels.
    	        	if (((pubapplication)getApplication()).c_cur_jf_iszzfw.equalsIgnoreCase("0")){
    	        		txt_spsymain_wxxsp.setText("小视频压缩");
    	        		txt_spsymain_wxxsphint.setText("可以自动压缩部分小视频");
    	        	}else{
    	        		txt_spsymain_wxxsp.setText("小视频转发朋友圈");
    	        		txt_spsymain_wxxsphint.setText("可转发大部分10秒以上的小视频");
    	        	}
    	        	//
    	        	if (((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|hyfw|")>=0){	
    	    			btn_spsymain_hyfw.setVisibility(View.VISIBLE);
    	    			txt_spsymain_userid.setVisibility(View.GONE);
    	    		}else{
    	    			btn_spsymain_hyfw.setVisibility(View.GONE);
    	    			txt_spsymain_userid.setVisibility(View.VISIBLE);
    	    		}
    	        	//
    	        	if (((pubapplication)getApplication()).c_cur_jf_isktsy.equalsIgnoreCase("1")){
    	        		//会员说明
    	        		if (((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")){
    	        			btn_spsymain_hyfw.setText("普通会员说明");
    	        		}else{
    	        			btn_spsymain_hyfw.setText("升级普通会员");
    	        		}
    				}else{
    					btn_spsymain_hyfw.setText("升级VIP会员");
    				}
            		if (((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1")||
            				((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2") ||
            				((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5") ||
            				((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")	
            				){
            			btn_spsymain_hyfw.setVisibility(View.GONE);
           			    txt_spsymain_userid.setVisibility(View.VISIBLE);
            		}
            		
            		//QQ//微信号码
            		if (((pubapplication)getApplication()).c_pub_zx_wx.length()>1){
            			txt_spsymain_hzwx.setText(((pubapplication)getApplication()).c_pub_zx_wx);
            		}else{
            			txt_spsymain_hzwx.setVisibility(View.GONE);
            		}
            		if (((pubapplication)getApplication()).c_pub_zx_qq.length()>1){
            			txt_spsymain_hzqq.setText(((pubapplication)getApplication()).c_pub_zx_qq);
            		}else{
            			txt_spsymain_hzqq.setVisibility(View.GONE);
            		}
            		//
            		if (((pubapplication)getApplication()).c_pub_cur_user.equalsIgnoreCase(getResources().getString(R.string.illegal_cuser))){
            			txt_spsymain_wxxsp.setText(txt_spsymain_wxxsp.getText().toString()+"(管理员测试)");
            			//
            			tlay_spsymain_wxxsp.setVisibility(View.VISIBLE);
            		}
            		//有新版本
            		if (tmp_c_down_url.length()>0){
            			if (((pubapplication)getApplication()).c_pub_App_updatemode.equalsIgnoreCase("1")){
            				((pubapplication)getApplication()).c_pub_App_updatemode="2";
            			}else if (!((pubapplication)getApplication()).c_pub_App_updatemode.equalsIgnoreCase("2")){
            				//升级提醒
	                 		apkupdatedownhint(tmp_c_down_url,
	                 				((pubapplication)getApplication()).c_pub_App_updatemode);
            			}
        				img_spsymain_uphint.setVisibility(View.VISIBLE);
            		}
            		
                // The phone prompt appears for a logged-in user whose stored phone has fewer than
                // 11 characters, but only when c_cur_reg_mobflag is "3".
                if (((pubapplication)getApplication()).c_pub_cur_user.length()>0){
	                	if (((pubapplication)getApplication()).c_pub_cur_mob.length()<11){
		            		if (((pubapplication)getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("3")){
			                	loadshowFrameImagelayout.setVisibility( View.VISIBLE);
		            		}
	                	}
            		}
                //服务条款
            		if (!((pubapplication)getApplication()).c_cur_tytk_flag.equalsIgnoreCase("0")&&
            				((pubapplication)getApplication()).c_cur_tytk_url.length()>1	){
            			
            			String tmp_header_url_param=((pubapplication)getApplication()).c_cur_tytk_url;
            			
            			if (tmp_header_url_param.indexOf("?")>0){
            				tmp_header_url_param=tmp_header_url_param+"&";
                    	}else{
                    		tmp_header_url_param=tmp_header_url_param+"?";
                    	}
            			//公司代码
            			tmp_header_url_param=tmp_header_url_param+"c_app=a"+getResources().getString(R.string.name_lm);
            			//用户代码
            			tmp_header_url_param=tmp_header_url_param+"&"+"c_uid="+
            			((pubapplication)getApplication()).c_pub_cur_user;
            			//BUTTON
            			if (((pubapplication)getApplication()).c_cur_tytk_flag.equalsIgnoreCase("1")){
    	            		btn_frametytkwebview_queren.setText("同意");
    	            		btn_frametytkwebview_quxiao.setText("不同意");
    	            		btn_frametytkwebview_quxiao.setVisibility(View.VISIBLE);
    	            	}else if (((pubapplication)getApplication()).c_cur_tytk_flag.equalsIgnoreCase("2")){
    	            		SharedPreferences parareturn = Spsymain.this.getSharedPreferences("pub_tytk", MODE_PRIVATE);  
    	            		String tmp_tytk_falg_a= parareturn.getString("tytk_falg_a", "0");
    	            		//
    	            		if (tmp_tytk_falg_a.equalsIgnoreCase("0")){
    	            			btn_frametytkwebview_queren.setText("同意");
    	    	        	    btn_frametytkwebview_quxiao.setText("不同意");
    	    	        	    btn_frametytkwebview_quxiao.setVisibility(View.VISIBLE);
    	            		}else{
    	            			tmp_header_url_param="";
    	            		}
    	            	}else if (((pubapplication)getApplication()).c_cur_tytk_flag.equalsIgnoreCase("3")){
            				btn_frametytkwebview_queren.setText("确认关闭");
        	        	    btn_frametytkwebview_quxiao.setVisibility(View.GONE);
    	            	}else if (((pubapplication)getApplication()).c_cur_tytk_flag.equalsIgnoreCase("4")){
    	            		SharedPreferences parareturn = Spsymain.this.getSharedPreferences("pub_tytk", MODE_PRIVATE);  
    	            		String tmp_tytk_falg_b= parareturn.getString("tytk_falg_b", "0");
    	            		//
    	            		if (tmp_tytk_falg_b.equalsIgnoreCase("0")){
    	    	        	    btn_frametytkwebview_queren.setText("确认关闭");
    	    	        	    btn_frametytkwebview_quxiao.setVisibility(View.GONE);
    	            		}else{
    	            			tmp_header_url_param="";
    	            		}
    	            	}else if (((pubapplication)getApplication()).c_cur_tytk_flag.equalsIgnoreCase("9")){
    	            		//清零
    	            		SharedPreferences tmp_tytk_preferences = Spsymain.this.getSharedPreferences("pub_tytk", MODE_PRIVATE); 
    	            		android.content.SharedPreferences.Editor tmp_tytk_editor = tmp_tytk_preferences.edit();
    	            		tmp_tytk_editor.clear();
    	            		tmp_tytk_editor.commit();
    	            		tmp_header_url_param="";
    	            	}
    	            	// An emptied URL means that this load suppressed the page.
    	            	if (tmp_header_url_param.length()>0){
    	            		mFrametytkWebView.loadUrl(tmp_header_url_param); 	
    	            		webviewtytkFramelayout.setVisibility( View.VISIBLE);
    	            	}
    	            	
            		}
            		}
            		break;
        	//滚动提示文字，每3秒切换一次
        	case 21:
        		// Index modulo 3 picks the line, so txt_gd_i 5 shows the third item; then the next
        		// tick is queued 3000 ms later, and onDestroy removes it.
        		txt_spsymain_tghint.setText(txt_gd_items[txt_gd_i % txt_gd_items.length]);
        		txt_gd_i++;
        		Message msg_gd = load_handler.obtainMessage(1);
        		msg_gd.what = 21;
        		load_handler.sendMessageDelayed(msg_gd, 3000);
        		break;
            	}
        }
    };

  //返回键：两次退出
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The first back press within 2 seconds arms isExit, shows quit_message and schedules the
      // reset; a second press finishes the activity and calls exitmain. The method returns false
      // for every key without calling super.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
          if (!isExit) {  
              isExit = true;  
              ((pubapplication)getApplication()).showpubToast(
            		  getResources().getString( R.string.quit_message));  
              //
              if (!hasTask) {  
            	  // A fresh wrapper TimerTask is scheduled each time because the shared task
            	  // instance can only be scheduled once; the wrapper just runs task's reset.
            	  tExit.schedule(new TimerTask() { public void run() { task.run(); } }, 2000);   
              }  
          } else {  
        	  finish();  
        	  ((pubapplication)getApplication()).exitmain();  
          }  

      }
      return false;  
  } 
  
    @Override  
    protected void onResume() {
		// Retries the config fetch whenever an earlier attempt reset the flag to 0.
		if (((pubapplication)getApplication()).c_cur_auyouset == 0) {
			((pubapplication)getApplication()).c_cur_auyouset = 1;
			load_Thread(20);
		}
    	//
    	if (((pubapplication)getApplication()).c_cur_useradset==0){
    		// While c_cur_useradset is 0, a background refresh is started; the logged-in branch
    		// below also calls readwebuseraddata directly.
    		load_Thread(3);
    	}
    	// An empty expiry starts a fresh readaliyunsts. Otherwise the expiry is read as epoch
    	// seconds, and an unparsable value stays 0, so it is always earlier than now and also
    	// triggers a re-read.
    	if (((pubapplication)getApplication()).alioss_curExpir.length()==0){
        	((pubapplication)getApplication()).readaliyunsts();
    	}else{
    		long c_Expir=0;
    		try{
    			c_Expir=Long.parseLong(((pubapplication)getApplication()).alioss_curExpir);
    		}catch(Exception e){;}
    		//令牌过期后重读
    		if ((c_Expir)<System.currentTimeMillis()/1000L){
            	((pubapplication)getApplication()).readaliyunsts();	
        	}
    	}
    	 //判断状态等
        if(((pubapplication)getApplication()).c_pub_cur_user.length() == 0){
        	//用户登录按钮
        	btn_spsymain_reg.setVisibility(View.VISIBLE);
        	// Logged-out state: login button on, "my" entry off, placeholder name and masked
        	// account.
        	ray_spsymain_my.setVisibility(View.GONE);
        	txt_spsymain_user.setText("没有登录");
        	txt_spsymain_userid.setText("帐号：****");
        }else{
        	// Logged-in state; the membership button is decided the same way as in message 20.
        	btn_spsymain_reg.setVisibility(View.GONE);
        	ray_spsymain_my.setVisibility(View.VISIBLE);
	        //
        	if (((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|hyfw|")>=0){	
    			btn_spsymain_hyfw.setVisibility(View.VISIBLE);
    			txt_spsymain_userid.setVisibility(View.GONE);
    		}else{
    			btn_spsymain_hyfw.setVisibility(View.GONE);
    			txt_spsymain_userid.setVisibility(View.VISIBLE);
    		}
    		//已是会员的不显示开通按钮
    		if (((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1")||
    				((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2") ||
    				((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5") ||
    				((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")	
    				){
    			btn_spsymain_hyfw.setVisibility(View.GONE);
   			    txt_spsymain_userid.setVisibility(View.VISIBLE);
    		}
    		//
        	if (((pubapplication)getApplication()).isNetworkAvailable() ){
            	//读取用户信息
            	if (((pubapplication)getApplication()).c_cur_useradset==0){
            		((pubapplication)getApplication()).readwebuseraddata("18",((pubapplication)getApplication()).c_pub_cur_user);
            		// The direct readwebuseraddata call runs on the UI thread; if it flags the
            		// account with "1" and userlogout returns true, the login screen opens.
            		if (((pubapplication)getApplication()).c_pub_user_zxfalg.equalsIgnoreCase("1")){
            			if (((pubapplication)getApplication()).userlogout()==true){
	            			//跳转到登录界面
	        				Intent intent = new Intent();
	        				intent.setClass(Spsymain.this,UserLogin.class);
	            			startActivity(intent);
            			}
            		}
            	}
            	//
            	if (((pubapplication)getApplication()).c_pub_cur_readuserdata==0){
            		// The full profile is fetched only when c_pub_cur_readuserdata is 0 and userkm
            		// is still "0"; the empty password is hashed like any other, and any exception
            		// is ignored.
            		if (((pubapplication)getApplication()).c_pub_cur_walkkm.equalsIgnoreCase("0")){
            			//读取数据
		            	try{
		            		readuserlogindata("0","2",((pubapplication)getApplication()).c_pub_cur_user,"");
		            	}catch(Exception e){}
            		}
            	}
        	}
        	//用户头像
            if (((pubapplication)getApplication()).c_pub_cur_locpic.length()>1){
            	// Avatar refresh with the same local-first rule as in onInit, so changes made in
            	// UserUpdate appear on return.
            	ImageManager2.from(this).displayImage( 
           			 img_spsymain_userlogo,
           			 ((pubapplication)getApplication()).c_pub_cur_locpic,
           			 R.drawable.no_person_c,
           			120,
           			120,
           			0,
           			2);
            }else if (((pubapplication)getApplication()).c_pub_cur_pic.length()>1){
            	ImageManager2.from(this).displayImage( 
            			 img_spsymain_userlogo,
            			 ((pubapplication)getApplication()).c_pub_cur_pic,
            			 R.drawable.no_person_c,
            			120,
            			120,
            			0,
            			2);
            }
        	txt_spsymain_user.setText(((pubapplication)getApplication()).c_pub_cur_name);
            txt_spsymain_userid.setText("帐号："+((pubapplication)getApplication()).c_pub_cur_user);
            //会员等级
            if (((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1")||
					((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2")||
					((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")){
            	// Badge labels: 1, 2 and 6 show VIP; 3 and 5 show their own tier; any other code
            	// shows the free tier with a different icon.
            	txt_spsymain_hyhint.setText("VIP会员");
            	img_spsymain_hypic.setImageResource(R.drawable.icon_rz);
			}else{
				if (((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("3")){
					txt_spsymain_hyhint.setText("专享会员");
					img_spsymain_hypic.setImageResource(R.drawable.icon_rz);
				}else if (((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")){
					txt_spsymain_hyhint.setText("普通会员");
					img_spsymain_hypic.setImageResource(R.drawable.icon_rz);
				}else{
					txt_spsymain_hyhint.setText("免费会员");
					img_spsymain_hypic.setImageResource(R.drawable.yiwen_normal);
				}
            }
            //用户通告：按会员等级或用户列表弹出
            if (((pubapplication)getApplication()).c_cur_tz_userlist.length()>0){
        		// c_cur_tz_userlist is either a vip code from 1 to 6 or a comma list of user ids.
        		// Code "3" also matches users whose c_tmp_jfval_flag is 1 or 2.
        		boolean isshowhint=false;
        		if (((pubapplication)getApplication()).c_cur_tz_userlist.equalsIgnoreCase("3")){
            		if (((pubapplication)getApplication()).c_tmp_jfval_flag.equalsIgnoreCase("1") || 
            				((pubapplication)getApplication()).c_tmp_jfval_flag.equalsIgnoreCase("2")){
            			isshowhint=true;
            		}
        		}
        		if (isshowhint==false){
                	if (((pubapplication)getApplication()).c_cur_tz_userlist.equalsIgnoreCase("1")
                			||((pubapplication)getApplication()).c_cur_tz_userlist.equalsIgnoreCase("2")
                			||((pubapplication)getApplication()).c_cur_tz_userlist.equalsIgnoreCase("3")
                			||((pubapplication)getApplication()).c_cur_tz_userlist.equalsIgnoreCase("4")
                			||((pubapplication)getApplication()).c_cur_tz_userlist.equalsIgnoreCase("5")
                			||((pubapplication)getApplication()).c_cur_tz_userlist.equalsIgnoreCase("6")
                			){
                		if (((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase(((pubapplication)getApplication()).c_cur_tz_userlist)){
                			isshowhint=true;
                		}
                	}
                	// Commas are wrapped around both sides so only whole ids match. For example,
                	// list "a,bob,c" with user "Bob" gives ",a,bob,c," containing ",bob,". Only
                	// the user id is lowercased, not the list.
                	if (("," +((pubapplication)getApplication()).c_cur_tz_userlist + ",").indexOf(
                			"," + ((pubapplication)getApplication()).c_pub_cur_user.toLowerCase()+ ",")>=0
                			){
                		isshowhint=true;
                	}
        		}
        		// The list is cleared after the notice is shown, so the same notice appears once
        		// per process.
        		if (isshowhint){
                		((pubapplication)getApplication()).
	        				showpubDialog(Spsymain.this, "通告", ((pubapplication)getApplication()).c_cur_tz_usertext);
        		    	((pubapplication)getApplication()).c_cur_tz_userlist="";
        		}
    		}
            //未填写手机号时提示
            if (((pubapplication)getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("3")){
            	// The phone prompt is shown or hidden on every resume, so it closes once a full
            	// number is saved elsewhere.
            	if (((pubapplication)getApplication()).c_pub_cur_mob.length()<11){
            		loadshowFrameImagelayout.setVisibility(View.VISIBLE);
            	}else{
            		loadshowFrameImagelayout.setVisibility(View.GONE);
            	}
            }
        }
    	// super.onResume comes after all the refresh work, and the analytics resume call is paired
    	// with its pause call in onPause.
    	super.onResume();
    	MobclickAgent.onResume(this);
    } 
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        // Drops any queued rotation tick so the handler stops calling setText on this destroyed
        // activity.
        load_handler.removeMessages(21);
        super.onDestroy();
    }
  //读写权限申请结果
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result, the write permission, is checked; a grant resumes the tile
		// recorded in c_tmp_num, and a refusal shows a dialog.
		if (requestCode == PERMISSION_WRITE_CODE_B) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	jumpqsy(1,c_tmp_num);
            } else {
            	((pubapplication)getApplication()).showpubDialog(		
    					Spsymain.this,
    					getResources().getString( 
    					R.string.hint_title), 
    					"对不起，没有权限是无法执行该功能。");
            }
        }
	}
}
