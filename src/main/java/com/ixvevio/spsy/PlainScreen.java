package com.ixvevio.spsy;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bare destination screen: it shows only its own name (the manifest label),
 * so that a user who opens it sees where they landed. The features of these
 * screens belong to the larger program and are not rebuilt here.
 * Incoming extras are ignored.
 */
public abstract class PlainScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView t = new TextView(this);
		// The activity's label from the manifest, or the application's label when it has none.
		t.setText(getTitle());
		t.setTextSize(20);
		t.setGravity(Gravity.CENTER);
		setContentView(t);
	}

	/**
	 * Adds to root a bar with a "返回" button that closes the screen and a title; returns the title view.
	 * The screen then has no window title (call before setContentView).
	 */
	static TextView titleBar(final Activity screen, LinearLayout root, CharSequence title) {
		// Android throws if a window feature is requested after content is set, so this must
		// precede setContentView.
		screen.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout bar = new LinearLayout(screen);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		Button btn_back = new Button(screen);
		btn_back.setText("返回");
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screen.finish();
			}
		});
		bar.addView(btn_back);
		TextView txt_title = new TextView(screen);
		txt_title.setTextSize(16);
		txt_title.setSingleLine(true);
		txt_title.setPadding(16, 0, 16, 0);
		txt_title.setText(title);
		// Width 0 with weight 1: the title takes all the width the button leaves and is cut to one
		// line.
		bar.addView(txt_title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return txt_title;
	}
}
