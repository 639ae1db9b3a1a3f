package com.ixvevio.spsy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Login screen, started wherever a job needs a logged-in user.
 * - "账号登录/注册" opens UserReg for a result. UserReg registers (and saves the
 *   login with UpdateSQLUserLogin) or logs an existing account in; on RESULT_OK
 *   the login is completed from what it saved (pubapplication.checktablecolumn()).
 * - "微信登录" sets c_cur_wyxreturn_flag = 1 and sends WeChat's SendAuth.Req;
 *   WXEntryActivity completes that login.
 * The screen finishes once c_pub_cur_user is set.
 */
public class UserLogin extends Activity {
	/**
	 * Only this code is matched in onActivityResult; results for other codes are ignored.
	 */
	private static final int RETURN_USERREG_CODE = 1;

	private pubapplication app() {
		return (pubapplication) getApplication();
	}

	/**
	 * An empty user string counts as logged out.
	 */
	private boolean loggedin() {
		String u = app().c_pub_cur_user;
		return u != null && u.length() > 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(32, 16, 32, 32);

		// Empty bar title: the big heading below names the screen. Must run before setContentView.
		PlainScreen.titleBar(this, root, "");

		TextView txt_title = new TextView(this);
		txt_title.setText("会员登录");
		txt_title.setTextSize(24);
		txt_title.setGravity(Gravity.CENTER_HORIZONTAL);
		txt_title.setPadding(0, 48, 0, 16);
		root.addView(txt_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView txt_userlogin_hint = new TextView(this);
		txt_userlogin_hint.setText("登录后即可使用全部功能");
		txt_userlogin_hint.setGravity(Gravity.CENTER_HORIZONTAL);
		txt_userlogin_hint.setPadding(0, 0, 0, 48);
		root.addView(txt_userlogin_hint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button btn_userlogin_zh = new Button(this);
		btn_userlogin_zh.setText("账号登录/注册");
		btn_userlogin_zh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(UserLogin.this, UserReg.class), RETURN_USERREG_CODE);
			}
		});
		root.addView(btn_userlogin_zh, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button btn_userlogin_wx = new Button(this);
		btn_userlogin_wx.setText("微信登录");
		btn_userlogin_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendwxlogin();
			}
		});
		root.addView(btn_userlogin_wx, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	/** Asks WeChat for a sign-in; the answer arrives in wxapi.WXEntryActivity. */
	private void sendwxlogin() {
		// WXEntryActivity exchanges the code with c_pub_wexin_wyxapp_id, so the request uses the same app id.
		String appid = app().c_pub_wexin_wyxapp_id;
		// With no separate sign-in app id, the main WeChat app id is used.
		if (appid == null || appid.length() == 0) appid = app().c_pub_weixin_AppId;
		// Set before the checks below, so it stays 1 even when WeChat is missing or the request
		// fails, until this screen finishes (onDestroy).
		app().c_cur_wyxreturn_flag = 1;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The time makes each request's state differ from the one before.
		req.state = "spsy_login_" + System.currentTimeMillis();
		try {
			IWXAPI api = WXAPIFactory.createWXAPI(this, appid, false);
			// Checked before registerApp, so nothing is registered when WeChat is missing.
			if (!api.isWXAppInstalled()) {
				app().showpubToast("请先安装微信客户端！");
				return;
			}
			api.registerApp(appid);
			if (!api.sendReq(req)) {
				app().showpubToast("无法打开微信，请稍后再试！");
			}
		} catch (Exception e) {
			app().showpubToast("无法打开微信，请稍后再试！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RETURN_USERREG_CODE && resultCode == RESULT_OK) {
			// UserReg may already have set the user when it logged in an existing account.
			if (loggedin()) {
				finish();
				return;
			}
			// A new registration only saved the login (UpdateSQLUserLogin): restore it from SQLite.
			app().checktablecolumn();
			if (loggedin()) {
				finish();
			} else {
				app().showpubToast("登录失败，请重新登录！");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from WeChat (WXEntryActivity completed the login) or already logged in.
		if (loggedin()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The WeChat sign-in this screen started is over: clear its flag, so that WeChat
		// sharing elsewhere is not taken for a sign-in in progress.
		if (isFinishing() && app().c_cur_wyxreturn_flag == 1) {
			app().c_cur_wyxreturn_flag = 0;
		}
		super.onDestroy();
	}
}
