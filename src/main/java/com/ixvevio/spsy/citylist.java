/*
 * Reads the whole region table once in onCreate, filling two lists with one entry per row: the
 * shown texts, which back the ListView, and c_regions, which a tap's position indexes. A tap saves
 * that region to preferences and returns RESULT_OK. A missing database, a missing table or no
 * usable rows all lead to an empty list with a hint above it.
 */
package com.ixvevio.spsy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Region picker over the pubapplication `district` table. A tap writes the
 * SharedPreferences "Text": city_name = the region's name and
 * city_info = "<districtcode>@$@<name>" (UserReg keeps the part before "@$@"
 * as the area code), then RESULT_OK and finish. The extra c_go_lb is not used.
 */
public class citylist extends Activity {
	/**
	 * Index i matches row i of the shown names, because readregions adds to both lists at once.
	 */
	private final List<String[]> c_regions = new ArrayList<String[]>(); // {code, name}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		PlainScreen.titleBar(this, root, "选择所属地区");

		List<String> names = new ArrayList<String>();
		readregions(names);
		// The empty ListView is still added below the hint.
		if (names.isEmpty()) {
			TextView txt_empty = new TextView(this);
			txt_empty.setText("暂无地区数据");
			txt_empty.setPadding(24, 24, 24, 24);
			root.addView(txt_empty);
		}
		ListView lst_citylist = new ListView(this);
		lst_citylist.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lst_citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectregion(position);
			}
		});
		root.addView(lst_citylist, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	/** Fills c_regions and the shown texts ("province city district", without repeats). */
	private void readregions(List<String> names) {
		SQLiteDatabase db = ((pubapplication) getApplication()).pub_database;
		if (db == null) return;
		Cursor cursor = null;
		try {
			// Rows come ordered by districtcode, and that is the order shown.
			cursor = db.rawQuery("SELECT districtcode, province, city, district FROM district ORDER BY districtcode", null);
			while (cursor.moveToNext()) {
				String code = nz(cursor.getString(0));
				String province = nz(cursor.getString(1));
				String city = nz(cursor.getString(2));
				String name = nz(cursor.getString(3));
				// Rows without a code or name are skipped in both lists, so positions stay
				// aligned.
				if (code.length() == 0 || name.length() == 0) continue;
				StringBuilder shown = new StringBuilder();
				// The province and city parts are left out when they repeat the district or each
				// other. Province "P", city "P" and district "D" show as "P D"; a district also
				// named "P" shows only as "P".
				if (province.length() > 0 && !province.equals(name)) shown.append(province).append(' ');
				if (city.length() > 0 && !city.equals(name) && !city.equals(province)) shown.append(city).append(' ');
				shown.append(name);
				c_regions.add(new String[] { code, name });
				names.add(shown.toString());
			}
		} catch (Exception e) {
			// no table: the empty hint is shown
		} finally {
			// The cursor is closed on both success and exception.
			if (cursor != null) cursor.close();
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s.trim();
	}

	private void selectregion(int position) {
		if (position < 0 || position >= c_regions.size()) return;
		String[] r = c_regions.get(position);
		SharedPreferences.Editor edit = getSharedPreferences("Text", MODE_PRIVATE).edit();
		edit.putString("city_name", r[1]);
		// A code "110105" with name "D" is saved as "110105@$@D".
		edit.putString("city_info", r[0] + "@$@" + r[1]);
		// commit writes the values before the result goes back, so the caller reads them on
		// RESULT_OK.
		edit.commit();
		setResult(RESULT_OK);
		finish();
	}
}
