/*
 * A registration screen collects the account, password, nickname, email, invite code, area, sex
 * and phone number, and can verify the phone with an SMS code. On save, onCreate's click handler
 * calls checksavedata, which validates the input in a fixed order and asks the application's
 * checkuserid about the account. If the account is accepted, load_Thread runs savesendtext on a
 * worker thread; savesendtext submits the registration and may then log in again up to three times
 * through userlogindata, which copies the returned profile into the application object and local
 * storage. The worker thread reports progress only through messages to load_handler, which shows
 * toasts and hides the loading overlay. Three fields coordinate the flow: c_cur_save_falg blocks
 * repeated saves, tmp_reg_ok remembers a rejected account, and c_cur_key_id holds the SMS code.
 */
package com.ixvevio.spsy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.spsy.tools.MD5;

import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserReg extends Activity   {

	/**
	 * Shows the chosen area name; its text is passed to checksavedata as the area name, and
	 * tapping it opens the city picker.
	 */
	Button txt_reg_areaname;
	Button btn_userreg_mobyz;
	EditText txt_userreg_mobyz;
	EditText txt_reg_user;
	EditText txt_reg_pass;
	EditText txt_reg_qrpass;
	EditText txt_reg_name;
	EditText txt_reg_email;
	/**
	 * Holds the area code and is always hidden; it is filled from the location lookup in onCreate
	 * or from the city picker result, and checksavedata refuses to continue while it is empty.
	 */
	EditText txt_reg_area;

	/**
	 * Invite-code field; it shares textWatcher with the account field, so the same per-character
	 * filter applies to it.
	 */
	EditText txt_reg_tjuser;
	EditText txt_reg_mob;
	TextView txt_reg_userhint;
	TextView txt_reg_userhint_error;
	/**
	 * Displays a suggested account name from readrnduserid; tapping it or rdo_reg_idsel copies
	 * that name into the account field.
	 */
	TextView txt_reg_userzcts_id;
	RadioButton rdo_reg_idsel;
	LinearLayout lay_userreg_mobyz;

	LinearLayout lay_reg_userhint;
	LinearLayout lay_userreg_tk;
	CheckBox chk_userreg_tk;

	/**
	 * Loads the SMS request URL built in sendmobyzm; the page it returns is never read by this
	 * class.
	 */
	private WebView mWebUserRZView = null;//发短信
	/**
	 * The default sex value is "男"; the radio group listener replaces it with the label of
	 * whichever button is checked.
	 */
	String c_reg_sex="男";
	/**
	 * Seconds left before another SMS may be requested; it is reset to 15 on each send and counted
	 * down by showbtntime.
	 */
	private int tmp_jsnum=15;
	/**
	 * Six-digit code made by onkeyid; sendmobyzm sends it as c_yzid, and checksavedata compares
	 * the typed code with it.
	 */
	private String c_cur_key_id="";
	/**
	 * True while another SMS may be requested; it is false from a send until the countdown reaches
	 * zero.
	 */
	private boolean c_tmp_send_falg=true;

	/**
	 * Set to true when the SMS block is hidden, or when the typed code matches c_cur_key_id.
	 */
	private boolean c_tmp_yzm_falg=false;


	/**
	 * Cleared when the server rejects the account (state 1 or 5), and set back to true by any edit
	 * to the account or invite field, so the user must change the text before saving again.
	 */
	boolean tmp_reg_ok=true;
	/**
	 * Guards the save button: it is cleared on click and restored on every validation failure, and
	 * at the start of savesendtext, so a second tap during a save is ignored.
	 */
	boolean c_cur_save_falg=true;
    /**
     * Filters typing by looking only at the last character. The gray hint is reset and tmp_reg_ok
     * is set back to true before the check, on every change.
     */
    private TextWatcher textWatcher=new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {//只能数字和字母
			tmp_reg_ok=true;
			txt_reg_userhint.setText("只能字母或数字，其它特殊字符或中文暂不支持");
			txt_reg_userhint.setTextColor(Color.GRAY);
			txt_reg_userhint.setVisibility(View.VISIBLE);
			lay_reg_userhint.setVisibility(View.GONE);
			try{
				String s1 = s.toString();
				// Empty text returns here, after the hint has already been reset.
				if (s1.length() == 0) return;
				char[] letters=  s1.substring(s1.length()-1,s1.length()).toCharArray();
				char letter = letters[0];
				// Code ranges 48–57, 65–90 and 97–122 are the ASCII digits, upper-case letters and
				// lower-case letters, and 95 is the underscore. Any of these keeps the text
				// unchanged.
				if(letter>=(char)48   && letter<=(char)57)
				{
					return;
				}
				if(letter>=(char)65   && letter<=(char)90)
				{
					return;
				}
				if(letter>=(char)97   && letter<=(char)122)
				{
					return;
				}
				if(letter==(char)95 )
				{
					return;
				}
				// Removes the rejected character. For example, typing "ab#" ends as "ab", because
				// '#' (35) is in none of the ranges. The delete triggers afterTextChanged again on
				// the shorter text, which then passes.
				s.delete(s1.length() - 1, s1.length());
			}catch (Exception e){
				((pubapplication)UserReg.this.getApplication()).showpubToast("只能输入数字或字母");
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			;

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			;
		}
	};

	private View loadshowFramelayout=null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        // Must run before setContentView installs the layout; otherwise the platform refuses the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.userreg);
		pubapplication.getInstance().addActivity(this);	
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
	
		//初始化控件定义
        if (sdkVersion > 10)
        {
		   // On API levels above 10, main-thread disk and network access is logged. The VM policy
		   // kills the process if a SQLite object is leaked.
		   StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()  
			.detectDiskReads()  
			.detectDiskWrites()  
			.detectNetwork()   // or .detectAll() for all detectable problems  
			.penaltyLog()  
			.build());  
		   StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()  
			.detectLeakedSqlLiteObjects()  
			.penaltyLog()  
			.penaltyDeath()  
			.build());  
		}	
		
		txt_reg_user = (EditText) this.findViewById(R.id.txt_reg_user);

		txt_reg_user.addTextChangedListener(textWatcher);//会员帐号输入变化
        txt_reg_pass = (EditText) this.findViewById(R.id.txt_reg_pass);
		txt_reg_qrpass = (EditText) this.findViewById(R.id.txt_reg_qrpass);
		txt_reg_name = (EditText) this.findViewById(R.id.txt_reg_name);
	
		txt_reg_mob = (EditText) this.findViewById(R.id.txt_reg_mob);
		
		txt_reg_email = (EditText) this.findViewById(R.id.txt_reg_email);
		
		txt_reg_tjuser = (EditText) this.findViewById(R.id.txt_reg_tjuser);

		txt_reg_tjuser.addTextChangedListener(textWatcher);//邀请码

		txt_reg_area = (EditText) this.findViewById(R.id.txt_reg_area);
		// The area code stays hidden; the user changes the area only through the txt_reg_areaname
		// button.
		txt_reg_area.setVisibility(View.GONE);



		txt_reg_userhint = (TextView) this.findViewById(R.id.txt_reg_userhint);
		lay_reg_userhint=(LinearLayout) this.findViewById(R.id.lay_reg_userhint);
		lay_reg_userhint.setVisibility(View.GONE);
		txt_reg_userhint_error = (TextView) this.findViewById(R.id.txt_reg_userhint_error);
		txt_reg_userzcts_id=(TextView) this.findViewById(R.id.txt_reg_userzcts_id);
		txt_reg_userzcts_id.setText(((pubapplication)UserReg.this.getApplication()).readrnduserid());

		rdo_reg_idsel=(RadioButton) this.findViewById(R.id.rdo_reg_idsel);
		// Copying the suggestion into the account field fires textWatcher, which also sets
		// tmp_reg_ok back to true.
		rdo_reg_idsel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txt_reg_user.setText(txt_reg_userzcts_id.getText());
			}
		});

		txt_reg_userzcts_id.setOnClickListener(new View.OnClickListener() {//推荐
			public void onClick(View v) {
				txt_reg_user.setText(txt_reg_userzcts_id.getText());
			}
		});

		lay_userreg_mobyz =  (LinearLayout) this.findViewById(R.id.lay_userreg_mobyz);

		// Mobile flag "2" or "3" shows the SMS verification block. Any other value hides it and
		// marks verification as already satisfied.
		if(((pubapplication)UserReg.this.getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("2") || ((pubapplication)UserReg.this.getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("3") ){
			lay_userreg_mobyz.setVisibility(View.VISIBLE);
		}else{
			lay_userreg_mobyz.setVisibility(View.GONE);
			c_tmp_yzm_falg=true;
		}

		txt_userreg_mobyz = (EditText) this.findViewById(R.id.txt_userreg_mobyz);
		
        mWebUserRZView = (WebView) this.findViewById(R.id.web_userreg_wv);
		mWebUserRZView.getSettings().setJavaScriptEnabled(true);
		mWebUserRZView.getSettings().setBuiltInZoomControls(true);

        LinearLayout lay_reg_mob =  (LinearLayout) this.findViewById(R.id.lay_reg_mob);
		TextView txt_reg_mobhint = (TextView) this.findViewById(R.id.txt_reg_mobhint);
		// Mobile flag "0" hides the phone row and its hint as well, so no phone number is
		// collected.
		if(((pubapplication)UserReg.this.getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("0") ){
			lay_reg_mob.setVisibility(View.GONE);
			txt_reg_mobhint.setVisibility(View.GONE);
		}
        
		// Adds the loading overlay on top of the whole screen at full size; closeloadshowpar shows
		// and hides it.
		loadshowFramelayout= super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout userreg_RLayout =  (RelativeLayout) findViewById(R.id.userreg_RLayout);
		userreg_RLayout.addView(loadshowFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        loadshowFramelayout.setVisibility(View.GONE);
       
		//退出按钮
		ImageView btn_m_userreg_return = (ImageView) this.findViewById(R.id.btn_m_userreg_return);
		btn_m_userreg_return.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   UserReg.this.finish();
			}		
		});
		
		//保存注册信息
		RelativeLayout ray_userreg_save = (RelativeLayout) this.findViewById(R.id.ray_userreg_save);
		// The current values of every field, plus the selected sex, are passed to checksavedata
		// only when no other save is running.
		ray_userreg_save.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  if(c_cur_save_falg)
			  {
				  c_cur_save_falg=false;
				  checksavedata(txt_reg_user.getText().toString(),txt_reg_pass.getText().toString(),
						  txt_reg_qrpass.getText().toString(),
						  txt_reg_name.getText().toString(),
						  txt_reg_email.getText().toString(),
						  txt_reg_tjuser.getText().toString(),
						  txt_reg_area.getText().toString(),
						  txt_reg_areaname.getText().toString(),
						  c_reg_sex);
			  }
			}		
		});

		//查看协议
		TextView txt_userreg_tk = (TextView) this.findViewById(R.id.txt_userreg_tk);
		txt_userreg_tk.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the current web root, or the default domain when it is empty, then adds the
				// terms path and c_app=a followed by the name_lm string.
				String rc_help_url = ((pubapplication) UserReg.this.getApplication()).c_pub_cur_webmain_m;
				if (rc_help_url.length() == 0)
					rc_help_url = ((pubapplication) UserReg.this.getApplication()).c_pub_webdomain_m;
				rc_help_url = rc_help_url+((pubapplication) UserReg.this.getApplication()).c_wyx_help_fwtk+"?c_app=a"+UserReg.this.getResources().getString(R.string.name_lm);
				callopenweb(rc_help_url,0,0,"","","",0);
			}
		});


		lay_userreg_tk = (LinearLayout) this.findViewById(R.id.lay_userreg_tk);
		chk_userreg_tk = (CheckBox) this.findViewById(R.id.chk_userreg_tk);

		//选择所属地区
		txt_reg_areaname = (Button) this.findViewById(R.id.txt_reg_areaname);
		// Opens the city list with request code 0; onActivityResult handles the result. The
		// overlay is shown, and then scheduled to hide after 1 s.
		txt_reg_areaname.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeloadshowpar(true);
				Intent i = new Intent();
				i.setClass(UserReg.this, citylist.class);
				Bundle bundle = new Bundle();
				bundle.putInt("c_go_lb", 0);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
				closeloadshowpar(false);
			}

		});

		//重新获取短信验证码
		btn_userreg_mobyz = (Button) this.findViewById(R.id.btn_userreg_mobyz);
		btn_userreg_mobyz.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(c_tmp_send_falg)
				{
					// A request needs a non-empty account and a phone number of exactly 11
					// characters that isNum accepts; otherwise a toast asks for the number.
					if(txt_reg_user.getText().toString().length()>0 && txt_reg_mob.getText().toString().length()==11 && ((pubapplication)UserReg.this.getApplication()).isNum(txt_reg_mob.getText().toString()))
					{
						c_tmp_send_falg=false;
						txt_userreg_mobyz.setText("");
						btn_userreg_mobyz.setBackgroundResource(R.drawable.btn_selector_c12);
						btn_userreg_mobyz.setText("已发送(15)");
						// Sends the SMS request with category "9", then starts the 15-second
						// countdown that keeps the button disabled.
						sendmobyzm("9");
						tmp_jsnum=15;
						showbtntime();
					}
					else
					{
						((pubapplication)UserReg.this.getApplication()).showpubToast("请先输入11位的手机号码！");
					}
				}
				else
				{
					((pubapplication)UserReg.this.getApplication()).showpubToast("认证短信验证码已经发送，界面不退出情况输入都有效！");
				}
			}
		});

		txt_reg_user.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					;
				}else{
					;
				}
			}
		});

		RadioGroup rdo_reg_group = (RadioGroup) this.findViewById(R.id.rdo_reg_group);
		rdo_reg_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton)findViewById(radioButtonId);
				// The sex value is the checked button's label text, not its id.
				c_reg_sex=rb.getText().toString();
			}
		});
		
		// With a known latitude, readlatlngtocity gives "code;name", split at the first ';'. For
		// example, "123;Town" puts "123" in the hidden area code and "Town" on the button. An
		// empty result leaves both fields unchanged.
		if(((pubapplication)UserReg.this.getApplication()).c_pub_cur_lat.length()!=0)
		{
		  String cur_area_info=((pubapplication)UserReg.this.getApplication()).readlatlngtocity(((pubapplication)UserReg.this.getApplication()).c_pub_cur_lat, ((pubapplication)UserReg.this.getApplication()).c_pub_cur_lng, 1);
		  if(cur_area_info.length()!=0)
		  {
		  	txt_reg_area.setText( cur_area_info.substring(0, cur_area_info.indexOf(";")));
		  	txt_reg_areaname.setText(cur_area_info.substring(cur_area_info.indexOf(";")+1));
		  }
		}
		
		// Generates the SMS code once per screen, so every resend within this screen uses the same
		// code.
		onkeyid();
	}

	/**
	 * Creates c_cur_key_id. For a non-negative absolute value, % 900000 gives 0–899999, and adding
	 * 100000 gives a six-digit number; for example, 1234567 % 900000 = 334567, and 334567 + 100000
	 * = 434567.
	 */
	private void onkeyid(){
		Random rand = new SecureRandom();
		int ky=Math.abs(rand.nextInt())%900000+100000;
		c_cur_key_id=  "" + ky;
	}

	/**
	 * Re-posts itself every 1000 ms on the calling thread's looper; each tick lowers tmp_jsnum and
	 * updates the label. Starting from 15, the button becomes usable again and shows "重新获取" after
	 * about 15 seconds.
	 */
	private void showbtntime(){//重新获取短信验证码
		 new Handler().postDelayed(new Runnable() {
	         public void run() {
	         	 tmp_jsnum--;
	        	 btn_userreg_mobyz.setText("已发送("+tmp_jsnum+")");
	        	 if(tmp_jsnum<=0)
	        	 {
	        		 c_tmp_send_falg=true;
	        		 btn_userreg_mobyz.setText("重新获取");
	        		 btn_userreg_mobyz.setBackgroundResource(R.drawable.btn_selector_c01);
	        	 }
	        	 else
	        	 {
	        	   showbtntime();
	        	 }
	         }
	     }, 1000);
	}


	//请求短信验证码
	private boolean sendmobyzm(String c_lb){
		// c_ac is the lower-case MD5 of a fixed prefix, the category and GetNowDate(1). The same
		// date value is sent as c_acdate.
		String  strcode="ixvevio_savepuddata_"+c_lb+((pubapplication) this.getApplication()).GetNowDate(1);
		String  c_ac = MD5.lowMD5( strcode);
		String c_cur_user_domain = ((pubapplication) this.getApplication()).c_cur_user_domain;
		if (c_cur_user_domain.length() == 0)
			c_cur_user_domain = ((pubapplication) this.getApplication()).c_pub_webdomain_m;
		String st_cmd = c_cur_user_domain
				+ ((pubapplication) this.getApplication()).c_save_pubdata_m_url;
		// The query carries the account, the phone number and c_cur_key_id as c_yzid. The code the
		// user types is later checked only against that local value.
		st_cmd = st_cmd + "?c_lb="+c_lb+"&c_uid="+txt_reg_user.getText().toString()+"&c_yzid="+this.c_cur_key_id+"&c_mob="+txt_reg_mob.getText().toString();
		st_cmd = st_cmd + "&c_app=a"+UserReg.this.getResources().getString(R.string.name_lm)+"&c_ac="+c_ac+"&c_acdate="+((pubapplication) this.getApplication()).GetNowDate(1);
		// The request is made by loading the URL into the WebView. The method returns false
		// whatever happens.
		mWebUserRZView.loadUrl(st_cmd);
		return false;
	}

	//保存会员的信息
	private void checksavedata (String tmp_user,String tmp_pass,String tmp_qrpass,
    								String tmp_name,String tmp_email,String tmp_tjuser,
    								String tmp_area,String tmp_areaname,String tmp_sex
    	  					 )
    {
		// If the terms box is unchecked, the terms row flickers, the box is ticked for the user,
		// and the save gate is released; the user must tap save again. The flicker stops after 3
		// s.
		if(!this.chk_userreg_tk.isChecked())
		{
			((pubapplication) this.getApplication()).startFlick(lay_userreg_tk,300);
			((pubapplication)UserReg.this.getApplication()).showpubToast("请先阅读并打钩同意《用户协议和隐私政策》，现已打钩。");
			this.chk_userreg_tk.setChecked(true);
			c_cur_save_falg=true;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					((pubapplication) UserReg.this.getApplication()).stopFlick(lay_userreg_tk);
				}
			}, 3000);
		}
		else
		{
			// The account is lower-cased before any check or submission, so "Abcd" is registered
			// as "abcd".
			tmp_user =tmp_user.toLowerCase();
			
			String s_error="";
			String tmp_mob=this.txt_reg_mob.getText().toString();
			// s_error "1" marks SMS mode; only in that mode must the phone number pass isNum.
			if(((pubapplication)UserReg.this.getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("2") || ((pubapplication) UserReg.this.getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("3")){
				s_error="1";
			}
			if(!s_error.equalsIgnoreCase("1")  || ((pubapplication)UserReg.this.getApplication()).isNum(tmp_mob))//判断手机号码
			{

				if(((pubapplication)UserReg.this.getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("2") || ((pubapplication) UserReg.this.getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("3"))
				{
					// In SMS mode, the phone number needs at least 10 characters. The typed code
					// must be longer than 1 character and equal c_cur_key_id, ignoring case.
					if(tmp_mob.length()<10)
					{
						((pubapplication) UserReg.this.getApplication()).showpubToast("对不起，请输入您的手机号！");
						c_cur_save_falg=true;
						return;
					}
					if(!(this.txt_userreg_mobyz.getText().toString().length()>1 && this.txt_userreg_mobyz.getText().toString().equalsIgnoreCase(this.c_cur_key_id)))
					{
						((pubapplication) UserReg.this.getApplication()).showpubToast("对不起，您的手机验证码输入有误！");
						c_cur_save_falg=true;
						return;
					}
					c_tmp_yzm_falg=true;
				}


				// Account, password, nickname and area are required, and the area is reported
				// first. Email and invite code may be empty.
				if(tmp_user.length()==0 || tmp_pass.length()==0 || tmp_name.length()==0 || tmp_area.length()==0 )
				{
					 if(tmp_area.length()==0)
						((pubapplication)UserReg.this.getApplication()).showpubToast("对不起，请选择所属地区！");
					 else if(tmp_name.length()==0)
                        ((pubapplication)UserReg.this.getApplication()).showpubToast("对不起，请输入您的昵称！");
					 else
						 ((pubapplication)UserReg.this.getApplication()).showpubToast("对不起，请输入您的会员的信息！");
					 c_cur_save_falg=true;
					 return;
				}
				
				// Account length must be 4–20 after lower-casing; the error is shown in the red
				// error row and a toast.
				if(tmp_user.length()<4 || tmp_user.length()>20)
				{
					this.lay_reg_userhint.setVisibility(View.VISIBLE);
					this.rdo_reg_idsel.setChecked(false);
					this.txt_reg_userhint_error.setText("会员帐号的长度只能为4-20位！");
					this.txt_reg_userhint.setVisibility(View.GONE);
					this.txt_reg_userhint.setText("会员帐号的长度只能为4-20位！");
					this.txt_reg_userhint.setTextColor(Color.RED);
					((pubapplication) this.getApplication()).showpubToast("会员帐号的长度只能为4-20位！");
					c_cur_save_falg=true;
					return;
				}

				//判断密码是否相等
				if(tmp_pass.equals(tmp_qrpass))
				{
					// A rejected account (tmp_reg_ok false) stays blocked until the account or
					// invite field is edited.
					if(tmp_reg_ok)
					{
						// The application's checkuserid uses the states handled below: 0 means
						// free, 1 not allowed, 2 network failure, 5 already taken. Only 1 and 5
						// clear tmp_reg_ok, so after state 2 the user can retry without editing.
						int userid_state=((pubapplication) this.getApplication()).checkuserid("1",tmp_user);
						switch(userid_state)
						  {
							  case 0:
								  this.txt_reg_userhint.setText("恭喜您，该会员帐号可以注册！");
								  this.txt_reg_userhint.setTextColor(Color.BLUE);
								  break;
							  case 1:
								  tmp_reg_ok=false;
								  this.lay_reg_userhint.setVisibility(View.VISIBLE);
								  this.rdo_reg_idsel.setChecked(false);
								  this.txt_reg_userhint_error.setText("该会员号不能注册，请重新输入！");
								  this.txt_reg_userhint.setVisibility(View.GONE);
								  this.txt_reg_userhint.setText("该会员号不能注册，请重新输入！");
								  this.txt_reg_userhint.setTextColor(Color.RED);
								  break;
							  case 2:
								  this.lay_reg_userhint.setVisibility(View.VISIBLE);
								  this.rdo_reg_idsel.setChecked(false);
								  this.txt_reg_userhint_error.setText("网络不给力，无法链接服务器！");
								  this.txt_reg_userhint.setVisibility(View.GONE);
								  this.txt_reg_userhint.setText("网络不给力，无法链接服务器！");
								  this.txt_reg_userhint.setTextColor(Color.RED);
								  break;
							  case 5:
								  tmp_reg_ok=false;
								  this.lay_reg_userhint.setVisibility(View.VISIBLE);
								  this.rdo_reg_idsel.setChecked(false);
								  this.txt_reg_userhint_error.setText("该会员号别人已注册，请重新输入！");
								  this.txt_reg_userhint.setVisibility(View.GONE);
								  this.txt_reg_userhint.setText("该会员号别人已注册，请重新输入！");
								  this.txt_reg_userhint.setTextColor(Color.RED);
								  break;
						  }
						if(userid_state==0)
						{
							// Only state 0 moves on to submission; c_cur_save_falg stays false
							// until savesendtext starts.
							this.load_Thread(tmp_user, tmp_pass, tmp_name, tmp_email, tmp_tjuser, tmp_area, tmp_areaname, tmp_sex);
						}
						else
						{
							((pubapplication) this.getApplication()).showpubToast("对不起，请重新输入会员号！");
							c_cur_save_falg=true;
						}
					}
					else
					{
						((pubapplication) this.getApplication()).showpubToast("对不起，请先重新输入新的会员号后再进行保存！");
						c_cur_save_falg=true;
					}
				}
				else
				{
					((pubapplication) this.getApplication()).showpubToast("对不起，请输入您的确认密码有误！");
					c_cur_save_falg=true;
				}
			}
			else
			{
				((pubapplication) this.getApplication()).showpubToast("对不起，您输入的手机号有误，必须是数字的！");
				c_cur_save_falg=true;
			}
		}
    }

	//线程
	private void load_Thread(final String tmp_user,final String tmp_pass,final String tmp_name,final String tmp_email,final String tmp_tjuser,final String tmp_area,final String tmp_areaname,final String tmp_sex) {
		// Shows the overlay and runs the submission on a new thread. Looper.prepare gives that
		// thread its own message queue. quitSafely before loop makes loop handle what is already
		// queued and then return, which ends the thread.
		closeloadshowpar(true);
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				savesendtext(tmp_user,tmp_pass,tmp_name,tmp_email,tmp_tjuser,tmp_area,tmp_areaname,tmp_sex);
				Looper.myLooper().quitSafely();
				Looper.loop();// 进入loop中的循环，查看消息队列  
			}
		}).start();
	}
	
	//保存提交操作	
	private void savesendtext (String tmp_user,String tmp_pass,String tmp_name,String tmp_email,String tmp_tjuser,String tmp_area,String tmp_areaname,String tmp_sex)
	{
	       boolean banck_reg_ok=false;
	       // The save gate is released as soon as the submission starts.
	       c_cur_save_falg=true;
		   try
		    {
			   String tmp_mob=this.txt_reg_mob.getText().toString();
			   int push_id_fr  = ((pubapplication) this.getApplication()).userregdata(tmp_user,tmp_pass,tmp_name,tmp_email,tmp_tjuser,tmp_area,tmp_areaname,tmp_sex,"","","","",tmp_mob);
			   // userregdata result 0 means success: the login is stored locally, RESULT_OK is
			   // set, and the screen finishes.
			   if(push_id_fr==0 )
				{
					((pubapplication)UserReg.this.getApplication()).showpubToast("会员注册成功！开始您的营销之路吧！");
					((pubapplication)UserReg.this.getApplication()).UpdateSQLUserLogin(tmp_user,tmp_pass,"","","1");
					UserReg.this.setResult(RESULT_OK);
					UserReg.this.finish();
				}
				else
				{
					// For any nonzero result, the thread waits 2 s before the follow-up login
					// attempts.
					try { Thread.sleep(2000); } catch (InterruptedException e1)  {}
					// Results 2 and 3 lead to login attempts. Message 50 shows a "slow network"
					// toast on the UI thread, and the first attempt follows at once.
					if(push_id_fr==2 || push_id_fr==3)
					{
                        try
                        {    
							Message m = new Message();
							m.what = 50;
							load_handler.sendMessage(m);

							banck_reg_ok=userlogindata("0", "1", tmp_user, tmp_pass);
						}
                        catch (Exception ee)
						{
							banck_reg_ok=false;
						}

						if(!banck_reg_ok)
						{
							 // A failed first attempt is retried once after a further 2 s.
							 try { Thread.sleep(2000); } catch (InterruptedException e1)  {}
							 try{ banck_reg_ok=userlogindata("0", "1", tmp_user, tmp_pass); }catch (Exception eeeee){;}
						}
						
						if(!banck_reg_ok)
						{
							// Only result 3 gets a third attempt: message 51 shows a toast, the
							// thread waits 5 s, then tries once more. In the worst case that is 9
							// s of waiting plus network time.
							if(push_id_fr==3)
							{
								 try
								 {
									 Message m = new Message();
									 m.what = 51;
									 load_handler.sendMessage(m);
									 Thread.sleep(5000);
								 } catch (InterruptedException e1)  {}
								 try{ banck_reg_ok=userlogindata("0", "1", tmp_user, tmp_pass); }catch (Exception eeeee){;}
							}
						}

						if(banck_reg_ok)
						{
							((pubapplication)UserReg.this.getApplication()).UpdateSQLUserLogin(tmp_user,tmp_pass,"","","1");
							UserReg.this.setResult(RESULT_OK);
							UserReg.this.finish();
						}
						else if(push_id_fr==3)
						{
							((pubapplication)UserReg.this.getApplication()).showpubToast("网络错误，会员注册失败！请稍后再试...");
						}
						else
						{
							((pubapplication)UserReg.this.getApplication()).showpubToast("对不起，会员已存在！请直接登陆！");
						}
					}
					else
					{
						((pubapplication)UserReg.this.getApplication()).showpubToast("注册失败，请检查您的会员帐号是否有误！");
					}
				}


			}catch (Exception e)
			  {
				// Any exception during submission still tries one login, in case the account was
				// created before the failure.
				banck_reg_ok=false;
				try{ banck_reg_ok=userlogindata("0", "1", tmp_user, tmp_pass); }catch (Exception eeeee){;}
				if(banck_reg_ok)
				{
					((pubapplication)UserReg.this.getApplication()).UpdateSQLUserLogin(tmp_user,tmp_pass,"","","1");
					UserReg.this.setResult(RESULT_OK);
					UserReg.this.finish();
				}
				else
				{
					((pubapplication) this.getApplication()).showpubToast("对不起，会员注册失败！请检查您的会员帐号！错误：" + e.getMessage());
				}
			  }
			
				// Message 1 is always sent at the end, so the overlay is hidden whatever the
				// outcome.
				Message m = new Message();  
				m.what = 1;  
				load_handler.sendMessage(m);

	}
 
 
	
	/**
	 * Created with the activity, so its messages are handled on the UI thread. Message 1 hides the
	 * overlay after closeloadshowpar's 1 s delay; messages 50 and 51 show progress toasts.
	 */
	private Handler load_handler=new Handler() {
	    public void handleMessage(Message msg) { 
	     switch (msg.what) { 
	      case 1:  
			    { 
			    	closeloadshowpar(false);
			    };	
			    break;
	      case 50:    
				 {
					((pubapplication)UserReg.this.getApplication()).showpubToast("网络有点慢，正在努力加载中...");
				 }; 
				 break; 
		  case 51:    
			 {
				((pubapplication)UserReg.this.getApplication()).showpubToast("请稍等，我正在努力加载中...");
			 }; 
			 break; 
	     }  
	     super.handleMessage(msg);  
	    }
	  };
	  
	  
	/**
	 * Builds the same signed query as userlogindata, with the password MD5-hashed. It returns 1
	 * for "http_error_400", 0 when the <error> element is 0, and 2 for any other value or any
	 * parse failure.
	 */
	private int checkuserid (String c_lb,String c_sort,String tmp_user,String tmp_pass) {
		int back_user_ok = 0;
		try {
			String strcode = "ixvevio_pubdata_"
					+ ((pubapplication) this.getApplication())
					.GetNowDate(1);
			strcode = MD5.lowMD5(strcode);

			tmp_pass = MD5.lowMD5(tmp_pass);
			String c_cur_user_domain = ((pubapplication) this.getApplication()).c_cur_user_domain;
			if (c_cur_user_domain.length() == 0)
				c_cur_user_domain = ((pubapplication) this.getApplication()).c_pub_webdomain_m;

			String data = "";
			String get_url = c_cur_user_domain
					+ ((pubapplication) this.getApplication()).c_read_pubxml_url;
			get_url = get_url + "?c_lb="+c_lb +"&c_sort="+c_sort+ "&c_uid=" + tmp_user + "&c_pass="
					+ tmp_pass + "&c_ac=" + strcode + "&c_acdate="
					+ ((pubapplication) this.getApplication()).GetNowDate(1);
			data = pubfunc.getContent(get_url, "utf-8", 6);

			if (data.equalsIgnoreCase("http_error_400"))
				back_user_ok = 1;
			else {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = factory.newDocumentBuilder();
				Document doc = db.parse(new ByteArrayInputStream(data
						.getBytes()));
				Element root = doc.getDocumentElement();

				// A missing <error> element, or one with no text, throws here and gives 2 through
				// the catch.
				if (Integer.parseInt(root.getElementsByTagName("error").item(0)
						.getFirstChild().getNodeValue()) == 0) {
					back_user_ok = 0;
				} else {
					back_user_ok = 2;
				}
			}

		} catch (Exception e) {
			back_user_ok = 2;
		}

		return back_user_ok;
	}
	
	/**
	 * Logs in with category "0" and sort "1", and returns true only after the whole profile has
	 * been parsed and stored. An http_error_400 response shows a toast and returns false. A parse
	 * error returns false without a toast.
	 */
	private boolean userlogindata(String c_lb,String c_sort,String c_pub_cur_user,String tmp_pass)
    {
		boolean back_ok=false;
		try
		{
			  String strcode="ixvevio_pubdata_"+((pubapplication) this.getApplication()).GetNowDate(1);//
			  strcode=MD5.lowMD5(strcode);
			  String tmp_pass_md5 = MD5.lowMD5(tmp_pass);

              String c_cur_user_domain = ((pubapplication) this.getApplication()).c_cur_user_domain;
              if(c_cur_user_domain.length()==0) c_cur_user_domain=((pubapplication) this.getApplication()).c_pub_webdomain_m;

              String  data="";
              String get_url=c_cur_user_domain+ ((pubapplication) this.getApplication()).c_read_pubxml_url; 
              // The password is sent as its lower-case MD5, and c_ac is the MD5 of a fixed prefix
              // plus the date.
              get_url=get_url+"?c_lb="+c_lb+"&c_sort="+c_sort+"&c_uid="+c_pub_cur_user+"&c_pass="+tmp_pass_md5+"&c_ac="+strcode+"&c_acdate="+((pubapplication) this.getApplication()).GetNowDate(1);

  		      data = pubfunc.getContent(get_url,"utf-8",6);
              if (data.equalsIgnoreCase("http_error_400"))
              {
		    	  ((pubapplication) this.getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));
		      }
              else
              {
        	      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
        	      DocumentBuilder db  = factory.newDocumentBuilder();  
        	      Document doc = db.parse(new ByteArrayInputStream(data.getBytes()));
        	      Element root = doc.getDocumentElement();
        	    
        	      int back_error=Integer.parseInt(root.getElementsByTagName("error").item(0).getFirstChild().getNodeValue());
        	      if(back_error==0)
        	      {
        	    	 // Each tag must exist and have a text child. A missing or empty element
        	    	 // throws, so the whole login counts as failed.
        	    	 String  s_name=root.getElementsByTagName("name").item(0).getFirstChild().getNodeValue();
        	    	 String  s_areano=root.getElementsByTagName("areano").item(0).getFirstChild().getNodeValue();
        	    	 String  s_areaname=root.getElementsByTagName("areaname").item(0).getFirstChild().getNodeValue();
        	    	 String  s_userpic=root.getElementsByTagName("userpic").item(0).getFirstChild().getNodeValue();
        	    	 String  s_usersex=root.getElementsByTagName("usersex").item(0).getFirstChild().getNodeValue();
        	    	 String  s_userage=root.getElementsByTagName("userage").item(0).getFirstChild().getNodeValue();
        	    	 String  s_email=root.getElementsByTagName("email").item(0).getFirstChild().getNodeValue();
        	    	 String  s_rsgy=root.getElementsByTagName("rsgy").item(0).getFirstChild().getNodeValue();
        	    	 String  s_userkm=root.getElementsByTagName("userkm").item(0).getFirstChild().getNodeValue();
					 String  s_c_compname=root.getElementsByTagName("c_compname").item(0).getFirstChild().getNodeValue();
        	    	 
					 String  s_c_add=root.getElementsByTagName("c_add").item(0).getFirstChild().getNodeValue();
					 String  s_c_xueli=root.getElementsByTagName("c_xueli").item(0).getFirstChild().getNodeValue();
					 String  s_c_job=root.getElementsByTagName("c_job").item(0).getFirstChild().getNodeValue();
					 String  s_c_mob=root.getElementsByTagName("c_mob").item(0).getFirstChild().getNodeValue();
					 String  s_c_qq=root.getElementsByTagName("c_qq").item(0).getFirstChild().getNodeValue();
					 String  s_c_yahoo=root.getElementsByTagName("c_yahoo").item(0).getFirstChild().getNodeValue();
					 String  s_userwymb=root.getElementsByTagName("userwymb").item(0).getFirstChild().getNodeValue();
					 String  s_c_openid=root.getElementsByTagName("c_openid").item(0).getFirstChild().getNodeValue();
					 String  s_c_unionid=root.getElementsByTagName("c_unionid").item(0).getFirstChild().getNodeValue();
					 String  s_c_vip=root.getElementsByTagName("c_vip").item(0).getFirstChild().getNodeValue();


                     // A value of "0" means empty for most text fields. Sex, age, kilometres,
                     // template and VIP values are kept as received.
                     if(s_name.equalsIgnoreCase("0")) s_name="";
                     if(s_areano.equalsIgnoreCase("0")) s_areano="";
                     if(s_areaname.equalsIgnoreCase("0")) s_areaname="";
                     if(s_userpic.equalsIgnoreCase("0")) s_userpic="";
                     if(s_email.equalsIgnoreCase("0")) s_email="";
                     if(s_rsgy.equalsIgnoreCase("0")) s_rsgy="";
					 if(s_c_compname.equalsIgnoreCase("0")) s_c_compname="";

					 if(s_c_add.equalsIgnoreCase("0")) s_c_add="";
					 if(s_c_xueli.equalsIgnoreCase("0")) s_c_xueli="";
					 if(s_c_job.equalsIgnoreCase("0")) s_c_job="";
					 if(s_c_mob.equalsIgnoreCase("0")) s_c_mob="";
					 if(s_c_qq.equalsIgnoreCase("0")) s_c_qq="";
					 if(s_c_yahoo.equalsIgnoreCase("0")) s_c_yahoo="";
					 if(s_c_openid.equalsIgnoreCase("0")) s_c_openid="";
					 if(s_c_unionid.equalsIgnoreCase("0")) s_c_unionid="";

					 String   s_c_wx=""; //wx号版
					 // The WeChat id is read from the c_yahoo value: the text after "1:" up to the
					 // next ';'. For example, "1:abc;2:x" gives "abc".
					 if(s_c_yahoo.indexOf("1:")>=0) //微信的寄存地方
					 {
						 s_c_wx=s_c_yahoo.substring(s_c_yahoo.indexOf("1:")+2);
						 if(s_c_wx.indexOf(";")>=0) s_c_wx=s_c_wx.substring(0,s_c_wx.indexOf(";"));

					 }

					 String  s_c_like=root.getElementsByTagName("c_like").item(0).getFirstChild().getNodeValue();
					 if(s_c_like.equalsIgnoreCase("0")) s_c_like="";
					 String  s_c_describ=root.getElementsByTagName("c_describ").item(0).getFirstChild().getNodeValue();
					 if(s_c_describ.equalsIgnoreCase("0") )  s_c_describ="";
					 String  s_c_chinhttp=root.getElementsByTagName("c_chinhttp").item(0).getFirstChild().getNodeValue();
					 if(s_c_chinhttp.equalsIgnoreCase("0") )  s_c_chinhttp="";

					 //本地头像地址
					 String s_userlocpic="";
                     // A one-character picture value is treated as no picture. Otherwise
                     // getImageURI resolves a local path, and a failure there leaves the local
                     // path empty.
                     if(s_userpic.length()==1)
                    	 s_userpic="";
					 else
					 {
						 try{ s_userlocpic= ((pubapplication) this.getApplication()).getImageURI(s_userpic); }catch (Exception e1){;}
					 }
					 
					 
					 // The template image URL is always built from the default domain, not the
					 // user domain. If local resolution fails, the remote URL is kept.
					 String s_userwymb_http=((pubapplication) this.getApplication()).c_pub_webdomain_m+"/img/blog/top_"+s_userwymb+".jpg";
					 try{ s_userwymb_http=((pubapplication) this.getApplication()).getImageURI(s_userwymb_http); }catch (Exception e1){;}

        	         ((pubapplication) this.getApplication()).c_pub_cur_user=c_pub_cur_user;
        	 		 ((pubapplication) this.getApplication()).c_pub_cur_name=s_name;
        	         ((pubapplication) this.getApplication()).c_pub_cur_pic=s_userpic;
        	         ((pubapplication) this.getApplication()).c_pub_cur_locpic=s_userlocpic;
        	         ((pubapplication) this.getApplication()).c_pub_cur_sex=s_usersex;
        	         ((pubapplication) this.getApplication()).c_pub_cur_age=s_userage;
        	         ((pubapplication) this.getApplication()).c_pub_cur_area=s_areano;
        	         ((pubapplication) this.getApplication()).c_pub_cur_areaname=s_areaname;
        	         ((pubapplication) this.getApplication()).c_pub_cur_rsgy=s_rsgy;
        	         ((pubapplication) this.getApplication()).c_pub_cur_walkkm=s_userkm;
					 ((pubapplication) this.getApplication()).c_pub_cur_mob=s_c_mob;
            	     ((pubapplication) this.getApplication()).c_pub_cur_email=s_email;
					 ((pubapplication) this.getApplication()).c_pub_cur_wxid=s_c_wx;
					 ((pubapplication) this.getApplication()).c_pub_cur_qqid=s_c_qq;
					 ((pubapplication) this.getApplication()).c_pub_cur_compname=s_c_compname;
					 ((pubapplication) this.getApplication()).c_pub_cur_address=s_c_add;
					 ((pubapplication) this.getApplication()).c_pub_cur_xueli=s_c_xueli;
					 ((pubapplication) this.getApplication()).c_pub_cur_job=s_c_job;
					 ((pubapplication) this.getApplication()).c_pub_cur_like=s_c_like;
					 ((pubapplication) this.getApplication()).c_pub_cur_desc=s_c_describ;
					 ((pubapplication) this.getApplication()).c_pub_cur_http=s_c_chinhttp;
					 ((pubapplication) this.getApplication()).c_pub_cur_wymb=s_userwymb;
					 ((pubapplication) this.getApplication()).c_pub_cur_wymbpic=s_userwymb_http;

					 ((pubapplication) this.getApplication()).c_pub_cur_wxopenid=s_c_openid;
					 ((pubapplication) this.getApplication()).c_pub_cur_wxunionid=s_c_unionid;
					 ((pubapplication) this.getApplication()).c_pub_cur_uservip=s_c_vip;

        	         ((pubapplication) this.getApplication()).UpdateSQLUser(c_pub_cur_user,((pubapplication) this.getApplication()).c_pub_cur_mob,"",s_name,tmp_pass,s_userpic,s_userlocpic,s_usersex,s_userage,s_areano,s_areaname,s_email,s_rsgy,s_userkm,1,1,"","","","",s_c_xueli,s_c_job,s_c_wx,s_c_qq,s_c_like,s_c_describ,s_c_chinhttp,s_userwymb,s_userwymb_http,s_c_compname,s_c_add,"",s_c_openid,s_c_unionid,s_c_vip);

			    	 back_ok=true;
        	      }
        	      
              }
		}
		catch(Exception e)
		{ 
		  back_ok=false;
		}
		return back_ok;
	}
	
  private void callopenweb(String c_cur_url,int c_zoom,int c_share,String c_share_url,String c_share_name,String c_share_text,int c_weibo_share)
  {
		// Opens the given URL in webmain only when a network is available; otherwise it only shows
		// a toast.
		if(((pubapplication)UserReg.this.getApplication()).isNetworkAvailable())
	    {
		    closeloadshowpar(true);
			Intent i = new Intent();
			i.setClass(UserReg.this, webmain.class);
			Bundle bundle = new Bundle();
			bundle.putInt("c_zoom", c_zoom);
			bundle.putInt("c_share", c_share);
			bundle.putString("c_cur_url",c_cur_url);
			bundle.putString("c_share_url",c_share_url);
			bundle.putString("c_share_name",c_share_name);
			bundle.putString("c_share_text",c_share_text);
			i.putExtras(bundle);
			startActivity(i);
			closeloadshowpar(false);
		}
		else
		{
			((pubapplication)UserReg.this.getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}	
    }
  
  /**
   * true shows the overlay at once; false hides it after a 1 s delay, posted on the calling
   * thread's looper.
   */
  private void closeloadshowpar (boolean load_flag)
  {
	  if(load_flag)
	  {
		  loadshowFramelayout.setVisibility(View.VISIBLE);
	  }
	  else
	  {
		  new Handler().postDelayed(new Runnable() {
			     public void run() { 
			    	 loadshowFramelayout.setVisibility(View.GONE); 
			     }
			 }, 1000);
	  }
  }
  
  
	    @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        // Request code 0 is the city picker. On RESULT_OK, the city is read back from the
	        // "Text" shared preferences rather than from the Intent.
	        if (requestCode == 0) {  
	            if (resultCode == RESULT_OK) {  
	                SharedPreferences sharedPreferences = getSharedPreferences("Text",  
	                        MODE_PRIVATE);  
	                String name = sharedPreferences.getString("city_name", null);  
	                String citycode = sharedPreferences.getString("city_info", null);
	                // The area code is everything in city_info before the first "@$@"; for
	                // example, "123@$@rest" gives "123".
	                citycode=citycode.substring(0,citycode.indexOf("@$@"));
	                txt_reg_area.setText(citycode);
	                txt_reg_areaname.setText( name);
	                
	            }
	        }  
	        super.onActivityResult(requestCode, resultCode, data);  
	    } 

		@Override
		protected void onDestroy()
		{  
			super.onDestroy(); 
		}
		
		@Override
		protected void onPause() 
		{
			super.onPause();			
		}
		
		@Override
		protected void onResume() 
		{
			super.onResume();
		}
}
