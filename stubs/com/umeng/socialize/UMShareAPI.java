/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry).
 * The real one forwards activity results to the platform SDKs (QQ, Weibo); the stand-in shares
 * through Android's ACTION_SEND chooser, which returns nothing to forward, so
 * onActivityResult has nothing to do.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

	private static UMShareAPI sInstance;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (sInstance == null) {
			sInstance = new UMShareAPI();
		}
		return sInstance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing to forward: no platform SDK is present.
	}
}
