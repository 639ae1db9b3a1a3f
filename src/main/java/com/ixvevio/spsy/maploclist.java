/*
 * Reads the place from the extras, formats its coordinates and, when no area name came in, looks
 * one up from them. It then builds a form with two editable fields. Only confirmplace writes the
 * preferences and sets RESULT_OK. Cancel or Back finish with the default RESULT_CANCELED, so the
 * preferences are left as they were. c_dw_lat and c_dw_lng carry the formatted coordinates from
 * onCreate to confirmplace.
 */
package com.ixvevio.spsy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Confirms the place the caller hands over (extras c_lat, c_lng as double,
 * c_keyname, c_areaname as String; c_areano and c_fs are not used). The place
 * name and the area name can be edited. Confirming writes the SharedPreferences
 * "LatLngText" (dw_lat, dw_lng, dw_keyname, dw_areaname), which the callers
 * read on RESULT_OK, and finishes.
 */
public class maploclist extends Activity {
	private EditText edt_maploclist_keyname;
	private EditText edt_maploclist_areaname;
	/**
	 * Stays "" for an unknown place, and "" is also what gets saved then.
	 */
	private String c_dw_lat = "";
	private String c_dw_lng = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content is set, so it is requested
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// When the extras are absent, both coordinates stay 0 and the place counts as unknown.
		double c_lat = 0, c_lng = 0;
		String c_keyname = "", c_areaname = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			c_lat = extras.getDouble("c_lat", 0);
			c_lng = extras.getDouble("c_lng", 0);
			if (extras.getString("c_keyname") != null) c_keyname = extras.getString("c_keyname");
			if (extras.getString("c_areaname") != null) c_areaname = extras.getString("c_areaname");
		}
		// A place at (0,0) is the callers' "unknown": no coordinates are handed back then.
		// Otherwise six decimals, so a reader may always cut the text at "." + 2 digits.
		if (c_lat != 0 || c_lng != 0) {
			// Locale.US keeps "." as the decimal mark on any device, e.g. 31.2304 becomes
			// "31.230400".
			c_dw_lat = String.format(Locale.US, "%.6f", c_lat);
			c_dw_lng = String.format(Locale.US, "%.6f", c_lng);
			// The lookup runs only when the caller sent no area name; a name the caller sent is
			// never replaced.
			if (c_areaname.length() == 0) {
				try {
					String info = ((pubapplication) getApplication()).readlatlngtocity(c_dw_lat, c_dw_lng, 1);
					if (info != null && info.indexOf(";") >= 0) {
						// The area name is the text after the first ";", e.g. "x;Y" gives "Y"; a
						// reply with no ";" leaves the field empty.
						c_areaname = info.substring(info.indexOf(";") + 1);
					}
				} catch (Exception e) {
					// no region known for this place: the user may type it
				}
			}
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(24, 24, 24, 24);
		TextView txt_title = new TextView(this);
		txt_title.setText("确认位置");
		txt_title.setTextSize(20);
		root.addView(txt_title);
		TextView txt_latlng = new TextView(this);
		// An empty c_dw_lat means the place is unknown, so dashes are shown in place of numbers.
		if (c_dw_lat.length() > 0) {
			txt_latlng.setText("纬度 " + c_dw_lat + "°   经度 " + c_dw_lng + "°");
		} else {
			txt_latlng.setText("纬度 --°   经度 --°");
		}
		txt_latlng.setPadding(0, 16, 0, 16);
		root.addView(txt_latlng);

		TextView lbl_key = new TextView(this);
		lbl_key.setText("位置名称");
		root.addView(lbl_key);
		edt_maploclist_keyname = new EditText(this);
		edt_maploclist_keyname.setSingleLine(true);
		edt_maploclist_keyname.setInputType(InputType.TYPE_CLASS_TEXT);
		edt_maploclist_keyname.setHint("请输入位置名称");
		edt_maploclist_keyname.setText(c_keyname);
		root.addView(edt_maploclist_keyname, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView lbl_area = new TextView(this);
		lbl_area.setText("所在城市");
		root.addView(lbl_area);
		edt_maploclist_areaname = new EditText(this);
		edt_maploclist_areaname.setSingleLine(true);
		edt_maploclist_areaname.setInputType(InputType.TYPE_CLASS_TEXT);
		edt_maploclist_areaname.setHint("请输入城市");
		edt_maploclist_areaname.setText(c_areaname);
		root.addView(edt_maploclist_areaname, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout btns = new LinearLayout(this);
		btns.setOrientation(LinearLayout.HORIZONTAL);
		btns.setPadding(0, 24, 0, 0);
		Button btn_cancel = new Button(this);
		btn_cancel.setText("取消");
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No setResult here, so the caller gets RESULT_CANCELED.
				finish();
			}
		});
		Button btn_ok = new Button(this);
		btn_ok.setText("确定");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmplace();
			}
		});
		btns.addView(btn_cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		btns.addView(btn_ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(btns);
		setContentView(root);
	}

	private void confirmplace() {
		String keyname = edt_maploclist_keyname.getText().toString().trim();
		String areaname = edt_maploclist_areaname.getText().toString().trim();
		// The name must keep at least 2 characters after trimming; the area name may be empty.
		if (keyname.length() < 2) {
			Toast.makeText(this, "请输入位置名称（至少2个字）", Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences.Editor edit = getSharedPreferences("LatLngText", MODE_PRIVATE).edit();
		// For an unknown place, both coordinates are saved as "".
		edit.putString("dw_lat", c_dw_lat);
		edit.putString("dw_lng", c_dw_lng);
		edit.putString("dw_keyname", keyname);
		edit.putString("dw_areaname", areaname);
		// commit finishes the write before RESULT_OK is set and the screen closes.
		edit.commit();
		setResult(RESULT_OK);
		finish();
	}
}
