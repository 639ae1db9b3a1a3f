package com.ixvevio.spsy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvevio.spsy.Listmain;
import com.ixvevio.spsy.pubapplication;

/**
 * WXEntryActivity opens this screen when WeChat asks the app for content (GetMessageFromWX.Req in the extras).
 * It keeps WeChat's request in pubapplication.weixin_bundle, where the share code of the screens answers it
 * (GetMessageFromWX.Resp with weixin_getTransaction()), and takes the user into the app.
 */
public class GetWXActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each request replaces the previous one; an intent without extras stores null.
		pubapplication.weixin_bundle = getIntent().getExtras();
		startActivity(new Intent(this, Listmain.class));
		// finish keeps this screen out of the back stack.
		finish();
	}
}
