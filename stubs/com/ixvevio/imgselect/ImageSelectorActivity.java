/*
 * Stand-in for the picker screen of the image picker library com.ixvevio.imgselect (not served
 * by any registry). A plain list of the device's pictures (MediaStore.Images, newest first) with
 * check boxes, up to the asked count; "确定" answers RESULT_OK with the chosen absolute paths in
 * the extra "select_result" (ArrayList<String>), back or "取消" answers RESULT_CANCELED.
 * Its views are made in code. Register it in the manifest:
 *   <activity android:name="com.ixvevio.imgselect.ImageSelectorActivity" />
 */
package com.ixvevio.imgselect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvevio.imgselect.utils.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends Activity {

	// The last picture list read (paths), shared with ImageSelector.preload.
	private static List<String> sCache;

	private int mMaxCount;
	private boolean mSingle;
	private boolean mCanPreview;
	private final List<String> mPaths = new ArrayList<String>();
	private ListView mListView;
	private TextView mTitle;
	private TextView mEmpty;
	private Button mOk;

	/** Reads the paths of the device's pictures, newest first (an empty list when not allowed). */
	public static List<String> loadImages(Context context) {
		List<String> list = new ArrayList<String>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA},
					MediaStore.Images.Media.SIZE + ">?", new String[]{"0"},
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (c != null) {
				while (c.moveToNext()) {
					String path = c.getString(0);
					if (path != null && path.length() > 0 && new File(path).isFile()) {
						list.add(path);
					}
				}
			}
		} catch (RuntimeException e) {
			// no permission or no media provider: an empty list
		} finally {
			if (c != null) {
				c.close();
			}
		}
		synchronized (ImageSelectorActivity.class) {
			sCache = list;
		}
		return list;
	}

	private static synchronized List<String> cached() {
		return sCache;
	}

	private int dp(int v) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		mSingle = in.getBooleanExtra(ImageSelector.KEY_IS_SINGLE, false);
		mMaxCount = mSingle ? 1 : in.getIntExtra(ImageSelector.KEY_MAX_SELECT_COUNT, 0);
		mCanPreview = in.getBooleanExtra(ImageSelector.KEY_CAN_PREVIEW, true);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);

		mTitle = new TextView(this);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setTextColor(0xffffffff);
		mTitle.setBackgroundColor(0xff333333);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		mTitle.setPadding(dp(16), 0, dp(16), 0);
		root.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		mEmpty = new TextView(this);
		mEmpty.setText("正在读取图片…");
		mEmpty.setGravity(Gravity.CENTER);
		mEmpty.setPadding(dp(16), dp(16), dp(16), dp(16));
		root.addView(mEmpty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mListView = new ListView(this);
		mListView.setChoiceMode(mSingle ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
		root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		mOk = new Button(this);
		mOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(mOk, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!mSingle && mMaxCount > 0 && mListView.isItemChecked(position) && checkedCount() > mMaxCount) {
					mListView.setItemChecked(position, false);
					Toast.makeText(ImageSelectorActivity.this, "最多只能选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
				}
				updateCount();
			}
		});
		if (mCanPreview) {
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					preview(mPaths.get(position));
					return true;
				}
			});
		}
		updateCount();

		List<String> ready = cached();
		if (ready != null) {
			show(ready);
		}
		// Always read again: pictures may have been added since the preload.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				final List<String> list = loadImages(getApplicationContext());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							show(list);
						}
					}
				});
			}
		}, "ImageSelector-load");
		t.setDaemon(true);
		t.start();
	}

	private void show(List<String> list) {
		// Keep what was checked, by path.
		ArrayList<String> checked = checkedPaths();
		mPaths.clear();
		mPaths.addAll(list);
		List<String> names = new ArrayList<String>();
		for (String p : mPaths) {
			names.add(new File(p).getName());
		}
		int row = mSingle ? android.R.layout.simple_list_item_single_choice
				: android.R.layout.simple_list_item_multiple_choice;
		mListView.setAdapter(new ArrayAdapter<String>(this, row, names));
		mListView.clearChoices();
		for (int i = 0; i < mPaths.size(); i++) {
			if (checked.contains(mPaths.get(i))) {
				mListView.setItemChecked(i, true);
			}
		}
		mEmpty.setText("没有找到图片");
		mEmpty.setVisibility(mPaths.isEmpty() ? View.VISIBLE : View.GONE);
		updateCount();
	}

	private int checkedCount() {
		return checkedPaths().size();
	}

	private ArrayList<String> checkedPaths() {
		ArrayList<String> out = new ArrayList<String>();
		SparseBooleanArray states = mListView.getCheckedItemPositions();
		if (states == null) {
			return out;
		}
		for (int i = 0; i < states.size(); i++) {
			int pos = states.keyAt(i);
			if (states.valueAt(i) && pos >= 0 && pos < mPaths.size()) {
				out.add(mPaths.get(pos));
			}
		}
		return out;
	}

	private void updateCount() {
		int n = checkedCount();
		mTitle.setText(mMaxCount > 0 ? "选择图片 (" + n + "/" + mMaxCount + ")" : "选择图片 (" + n + ")");
		mOk.setText("确定");
		mOk.setEnabled(n > 0);
	}

	private void answer() {
		ArrayList<String> chosen = checkedPaths();
		if (chosen.isEmpty()) {
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putStringArrayListExtra(ImageSelector.SELECT_RESULT, chosen);
		setResult(RESULT_OK, data);
		finish();
	}

	private void preview(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int target = Math.max(1, getResources().getDisplayMetrics().widthPixels);
		int sample = 1;
		while (bounds.outWidth / (sample * 2) >= target) {
			sample *= 2;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		ImageView iv = new ImageView(this);
		iv.setAdjustViewBounds(true);
		if (bm != null) {
			iv.setImageBitmap(bm);
		} else {
			iv.setImageURI(Uri.fromFile(new File(path)));
		}
		new AlertDialog.Builder(this).setTitle(new File(path).getName()).setView(iv)
				.setPositiveButton("关闭", null).show();
	}
}
