/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics, not served by any registry).
 * The app reports its screens' resume and pause; the stand-in records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
		// records nothing
	}

	public static void onPause(Context context) {
		// records nothing
	}
}
