package com.ixvevio.spsy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. Spsymain needs the String extras c_in_type and c_in_value
 * (see Spsymain.onGoInJump): they are passed on from this screen's own intent
 * when present ("external open" jumps), else "" for a plain start.
 */
public class Listmain extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String c_in_type = "";
		String c_in_value = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Read as Object, so an extra of any type is passed on as its text through
			// String.valueOf.
			Object t = extras.get("c_in_type");
			Object v = extras.get("c_in_value");
			if (t != null) c_in_type = String.valueOf(t);
			if (v != null) c_in_value = String.valueOf(v);
		}
		Intent intent = new Intent(this, Spsymain.class);
		intent.putExtra("c_in_type", c_in_type);
		intent.putExtra("c_in_value", c_in_value);
		startActivity(intent);
		// Finished so that Back from Spsymain does not return to this empty launcher.
		finish();
	}
}
