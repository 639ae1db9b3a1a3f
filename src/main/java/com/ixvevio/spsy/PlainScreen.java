package com.ixvevio.spsy;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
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
		t.setText(getTitle());
		t.setTextSize(20);
		t.setGravity(Gravity.CENTER);
		setContentView(t);
	}
}
