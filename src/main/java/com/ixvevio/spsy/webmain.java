package com.ixvevio.spsy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * In-app browser: shows the page in the extra c_cur_url. Links stay inside the
 * WebView; links of other schemes (tel:, market:, ...) go to the system.
 * The other extras the callers send (c_zoom, c_share, ...) are not used.
 * It closes with RESULT_OK: the callers that open a page for a result (the
 * withdrawal and payment pages, request 2000) then re-read the user's data.
 */
public class webmain extends Activity {
	protected WebView web_webmain_wv;
	protected TextView txt_webmain_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result is set at the start so every way of closing, the back key included, reports
		// RESULT_OK.
		setResult(RESULT_OK);
		String c_cur_url = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("c_cur_url") != null) {
			c_cur_url = extras.getString("c_cur_url");
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		txt_webmain_title = PlainScreen.titleBar(this, root, getTitle());
		((View) txt_webmain_title.getParent()).setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));

		web_webmain_wv = new WebView(this);
		web_webmain_wv.getSettings().setJavaScriptEnabled(true);
		web_webmain_wv.getSettings().setDomStorageEnabled(true);
		web_webmain_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// false lets the WebView load the link itself. Every other scheme is handed to the
				// system, and true stops the WebView from loading it.
				if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					// no app for that link: stay on the page
				}
				return true;
			}
		});
		web_webmain_wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (title != null && title.length() > 0) {
					txt_webmain_title.setText(title);
				}
			}
		});
		// Height 0 with weight 1 lets the WebView fill all the space below the title bar.
		root.addView(web_webmain_wv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// With no URL in the extras the page stays blank.
		if (c_cur_url.length() > 0) {
			web_webmain_wv.loadUrl(c_cur_url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks back through the page history; the screen closes only when there is
		// none left.
		if (keyCode == KeyEvent.KEYCODE_BACK && web_webmain_wv != null && web_webmain_wv.canGoBack()) {
			web_webmain_wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (web_webmain_wv != null) {
			// The WebView is destroyed before super.onDestroy.
			web_webmain_wv.destroy();
		}
		super.onDestroy();
	}
}
