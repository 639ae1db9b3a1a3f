/*
 * Lists MP4 videos from the device's external media store, newest first, in pages of 15, and lets
 * the user pick one or fall back to the system video picker. Each page is built by a Search_locmp4
 * worker thread, which turns every media row into a BitmapEntity holding either a thumbnail path
 * or a grabbed frame. The thread hands the page to mHandler, which appends it on the UI thread to
 * the list bit that the adapter also holds. Scrolling to the end of the loaded rows starts the
 * next page. A pick stores the file path in the application field c_cur_loc_mp4url, sets RESULT_OK
 * and finishes, so the caller reads the path from the application rather than from a result
 * intent.
 */
package com.ixvevio.spsy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.spsy.tools.TimeChange;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Listmp4Loc extends Activity {

	private mp4detailListviewAdapter adapter;

	private ListView mListView;
	/**
	 * One-based page number. Search_locmp4 turns it into the query offset (coefficient - 1) * 15,
	 * so page 1 reads from offset 0 and page 3 from offset 30.
	 */
	private int coefficient = 1;
	/**
	 * The lastItemIndex that last started a load, kept so that repeated onScroll callbacks at the
	 * same position do not request the same page twice.
	 */
	private int m_cur_listitem = 0;
	/**
	 * Row count expected once every requested page has arrived; the next load fires when the last
	 * visible index reaches it, and each request raises it by 15 (15, then 30, then 45).
	 */
	private int m_cur_listitemcount = 15;
	/**
	 * The scroll listener requests another page only while this is false.
	 */
	private boolean endOfAlbums = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listvedioloc);

		// Above API 10 this logs disk and network access on the main thread, and kills the process
		// when a SQLite object such as a Cursor is leaked, which is why every cursor below is
		// closed.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
					.detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog()
					.penaltyDeath().build());
		}
		//取本地SD卡访问整个应用权限
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			((pubapplication) getApplication()).verifyStoragePermissions(this);
			//增加权限
			((pubapplication) getApplication()).addsdquanxian(1);
		}
		((pubapplication) getApplication()).c_cur_loc_mp4url = "";
		// Loading overlay laid over the list at full size; it stays hidden until
		// closeloadshowpar(true) shows it.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		((RelativeLayout) findViewById(R.id.listvedioloc_RLayout)).addView(loadshowFramelayout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);

		((TextView) findViewById(R.id.txt_listvedioloc_title)).setText("本地MP4视频");

		((ImageView) findViewById(R.id.img_listvedioloc_return)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭
				closepub();

			}

		});
		ImageView img_listvedioloc_refresh = (ImageView) findViewById(R.id.img_listvedioloc_refresh);
		TextView txt_listvedioloc_refresh = (TextView) findViewById(R.id.txt_listvedioloc_refresh);
		img_listvedioloc_refresh.setImageResource(R.drawable.nav_next);
		txt_listvedioloc_refresh.setText("换种方式选择");

		((RelativeLayout) findViewById(R.id.ray_listvedioloc_refresh)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用系统选择视频文件
				try {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
					intent.setType("video/*");
					startActivityForResult(intent, REQUEST_CODE_PICK_MP4);

				} catch (Exception e) {
					((pubapplication) getApplication()).showpubDialog(Listmp4Loc.this, "提示",
							"对不起，不能调用系统视频文件(可能没有权限原因)！" + e.getMessage().toString());
				}

			}

		});

		final FrameLayout flay_listvedioloc_txlhint = (FrameLayout) findViewById(R.id.flay_listvedioloc_txlhint);
		TextView txt = (TextView) findViewById(R.id.txt_listvedioloc_txlhint);

		txt.setText("上面只列出本手机上有权限目录的视频文件，如您手机上还有其它视频文件可以复制到相册目录中就可以显示出来");
		ImageView img_listvedioloc_txlhintdel = (ImageView) findViewById(R.id.img_listvedioloc_txlhintdel);

		img_listvedioloc_txlhintdel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flay_listvedioloc_txlhint.setVisibility(View.GONE);
			}

		});

		mListView = (ListView) findViewById(R.id.listview_listvedioloc);

		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滚动到当前页末尾时加载下一页
				int lastItemIndex = firstVisibleItem + visibleItemCount;
				// Example: with 15 rows loaded, firstVisibleItem 8 and visibleItemCount 7 give
				// lastItemIndex 15, which triggers page 2. Since lastItemIndex cannot exceed
				// totalItemCount, a page returning fewer than 15 rows leaves the total below the
				// next target, and no further load fires.
				if ((lastItemIndex > 0) && (totalItemCount > 0) && (lastItemIndex == m_cur_listitemcount)
						&& (endOfAlbums == false) && m_cur_listitem != lastItemIndex) {
					m_cur_listitem = lastItemIndex;
					m_cur_listitemcount += 15;
					// Counters are advanced before the thread starts, so the thread reads the new
					// page number when it builds its offset.
					coefficient++;
					closeloadshowpar(true);
					Search_locmp4 searchAlbums = new Search_locmp4();
					searchAlbums.start();
				}
			}
		});

		// The adapter is given the same list object, bit; each page the search thread loads is
		// appended to it on the UI thread when message 1 arrives.
		adapter = new mp4detailListviewAdapter(this, bit);
		mListView.setAdapter(adapter);

		// 打开加载状态
		closeloadshowpar(true);

		// First page, with coefficient still 1.
		Search_locmp4 searchAlbums = new Search_locmp4();
		searchAlbums.start();
	}

	private List<BitmapEntity> bit = new ArrayList<BitmapEntity>();
	private View loadshowFramelayout = null;

	/**
	 * Showing is immediate; hiding is posted 10 ms later through a Handler on the calling thread's
	 * looper. Both callers run on the UI thread.
	 */
	private void closeloadshowpar(boolean open) {
		// 显示或关闭加载状态
		if (open) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 10);
		}
	}

	private void closepub() {
		finish();
	}

	/**
	 * Matches the request sent by the "choose another way" button, so onActivityResult can tell
	 * the picker's result apart.
	 */
	private final int REQUEST_CODE_PICK_MP4 = 1004;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_CODE_PICK_MP4) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					// 通过Uri获取视频的真实路径
					String ssurl = ((pubapplication) getApplication()).getRealFilePath(uri);
					if (ssurl != null) {
						((pubapplication) getApplication()).c_cur_loc_mp4url = ssurl;
						// 返回正常值
						setResult(RESULT_OK);
						// No data intent is returned; the chosen path travels only through
						// c_cur_loc_mp4url.
						closepub();
					} else {
						((pubapplication) getApplication()).showpubDialog(Listmp4Loc.this, "提示",
								"对不起，不能调用系统视频文件(可能没有权限原因)！");
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created at field initialisation on the UI thread, so messages from the worker thread run
	 * there. Message 1 carries a page list and message 9 only hides the overlay.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				if (bit != null) {
					// Appending here rather than on the worker thread keeps the adapter's list
					// from changing while getView reads it; notifyDataSetChanged then redraws the
					// rows.
					bit.addAll((List<BitmapEntity>) msg.obj);
					adapter.notifyDataSetChanged();

					// 关闭加载动作
					closeloadshowpar(false);
				}
			}

			if (msg.what == 9) {
				// 关闭加载动作
				closeloadshowpar(false);

			}
		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	class Search_locmp4 extends Thread {

		@Override
		public void run() {
			// Without mounted storage no query runs, and message 9 just hides the overlay.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

				ContentResolver cr = getContentResolver();
				// The LIMIT and OFFSET clauses ride on the sort-order string. For coefficient 2
				// the order becomes "date_added DESC LIMIT 15 OFFSET 15". The LIKE pattern matches
				// any path that contains ".mp4" anywhere.
				Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.DATA + " like \"%.mp4%\"",
						null, MediaStore.Video.Media.DATE_ADDED + " DESC LIMIT 15 OFFSET "
								+ (coefficient - 1) * 15);
				if (cursor == null) {
					// Query failed...
					mHandler.sendEmptyMessage(9);
					return;
				}
				// On an empty result moveToFirst fails and isAfterLast is true, so the loop is
				// skipped and an empty page is still posted, which hides the overlay.
				cursor.moveToFirst();
				List<BitmapEntity> page = new ArrayList<BitmapEntity>();
				while (!cursor.isAfterLast()) { // 这里cursor返回的是一个多条数据的集合


					String name = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
					String uri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

					String v_width = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
					String v_height = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
					long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
					// Read with getInt and widened to long.
					long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

					//围绕视频ID来获取缩略图
					// 视频ID
					int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
					// 获得该视频的缩略图
					ContentResolver crThumb = Listmp4Loc.this.getApplicationContext().getContentResolver();

					String[] projection = new String[] { MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID };
					String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
					String[] selectionArgs = new String[] { id + "" };
					String uri_thumb;
					//当前使用是外部存储的缩略图
					Cursor cursorThumb = crThumb.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
					// When several thumbnail rows share the video ID, moveToLast takes the final
					// one.
					if (cursorThumb != null && cursorThumb.moveToLast()) {
						uri_thumb = cursorThumb.getString(cursorThumb.getColumnIndexOrThrow(Thumbnails.DATA));
						if (uri_thumb.length() == 0) {
							// 没有缩略图时从视频中截取一帧
							Bitmap thumb = getwebvideoBitmap(uri);
							BitmapEntity sub = new BitmapEntity(thumb, name, uri, size, duration, v_width, v_height);
							// The page is collected on the worker thread; the UI thread appends it
							// to the adapter's list when message 1 arrives.
							page.add(sub);
							cursor.moveToNext();
						} else {
							// Only the thumbnail path is stored; the adapter loads the image later
							// through ImageLoader.
							BitmapEntity sub = new BitmapEntity(name, uri, size, uri_thumb, duration, v_width, v_height);
							page.add(sub);
							cursor.moveToNext();
						}
					} else {
						Bitmap thumb = getwebvideoBitmap(uri);
						BitmapEntity sub = new BitmapEntity(thumb, name, uri, size, duration, v_width, v_height);
						page.add(sub);
						cursor.moveToNext();
					}
					// Closed on every row to satisfy the StrictMode leak check.
					if (cursorThumb != null) {
						cursorThumb.close();
					}
				}

				// The cursor is closed before the page is posted, so no cursor outlives this
				// thread.
				if (cursor != null) {
					cursor.close();
					// 通知列表刷新
					mHandler.obtainMessage(1, page).sendToTarget();
				} else {
					// 关闭加载动作
					mHandler.sendEmptyMessage(9);

				}
			} else {
				// 关闭加载动作
				mHandler.sendEmptyMessage(9);
			}
		}
	}

	class mp4detailListviewAdapter extends BaseAdapter {

		private Context context;
		private List<BitmapEntity> objects = new ArrayList<BitmapEntity>();
		private LayoutInflater layoutInflater = null;

		public mp4detailListviewAdapter(Context context, List<BitmapEntity> obj) {
			this.context = context;
			this.layoutInflater = LayoutInflater.from(this.context);
			// The same list object as bit, so pages appended in mHandler become visible here
			// without copying.
			objects = obj;
		}

		/**
		 * Swaps the backing list, while the click handlers in getView keep reading bit.
		 */
		public List<BitmapEntity> setObjects(List<BitmapEntity> objectsnew) {
			objects = objectsnew;
			return objectsnew;
		}

		public int getCount() {
			return objects.size();

		}

		public BitmapEntity getItem(int position) {
			return objects.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void clean() {
			objects.clear();
		}

		public void clear(int pos) {
			objects.remove(pos);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A fresh row is inflated on every call instead of reusing convertView, so the holder
			// is rebuilt each time.
			convertView = layoutInflater.inflate(R.layout.listmp3locview, null);

			viewHolder = new ViewHolder();
			viewHolder.cico = (ImageView) convertView.findViewById(R.id.img_listmp3locview_pic);
			viewHolder.imgv = (ImageView) convertView.findViewById(R.id.img_listmp4locview_pic);

			viewHolder.tv = (TextView) convertView.findViewById(R.id.txt_listmp3locview_title);
			viewHolder.c_w = (TextView) convertView.findViewById(R.id.txt_listmp3locview_artist);
			viewHolder.c_h = (TextView) convertView.findViewById(R.id.txt_listmp3locview_album);
			viewHolder.size = (TextView) convertView.findViewById(R.id.txt_listmp3locview_size);
			viewHolder.duration = (TextView) convertView.findViewById(R.id.txt_listmp3locview_time);

			viewHolder.cbtn = (Button) convertView.findViewById(R.id.btn_listmp3locview_sel);

			convertView.setTag(viewHolder);

			// The row layout is shared with an audio list, so the audio icon is hidden and the
			// video thumbnail shown.
			viewHolder.cico.setVisibility(View.GONE);
			viewHolder.imgv.setVisibility(View.VISIBLE);

			initializeViews(getItem(position), viewHolder);

			viewHolder.imgv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 系统默认视频播放器中播放
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse("file://" + bit.get(position).getUri()), "video/mp4");
						startActivity(intent);
					} catch (Exception e) {
						((pubapplication) getApplication()).showpubToast("对不起，没有可以播放该视频的应用！");
					}
				}

			});

			viewHolder.cbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The file is checked before selecting, because the media store can list files
					// that have since been deleted.
					File mediaFile = new File(bit.get(position).getUri());
					if (mediaFile.exists()) {
						((pubapplication) getApplication()).c_cur_loc_mp4url = bit.get(position).getUri();
						// Keeps the application field non-null for readers that expect a string.
						if (((pubapplication) getApplication()).c_cur_loc_mp4url == null)
							((pubapplication) getApplication()).c_cur_loc_mp4url = "";
						setResult(RESULT_OK);
						closepub();
					} else {
						((pubapplication) getApplication()).showpubDialog(Listmp4Loc.this, "提示",
								"对不起，该文件已不存在，请重新选择或重启一下刷新。");
					}
				}

			});

			return convertView;
		}

		/**
		 * Picks the image in this order: the in-memory frame; then a non-empty thumbnail path
		 * through ImageLoader; an empty path gives the placeholder; a null path means the entity
		 * came from the frame constructor with no frame, so a frame is grabbed again here on the
		 * UI thread.
		 */
		private void initializeViews(Object object, ViewHolder holder) {

			if (((BitmapEntity) object).getBitmap() != null) {
				holder.imgv.setImageBitmap(((BitmapEntity) object).getBitmap());
			} else {
				if (((BitmapEntity) object).getUri_thumb() != null) {
					if (((BitmapEntity) object).getUri_thumb().length() > 0) {

						ImageLoader.getInstance().displayImage("file://" + ((BitmapEntity) object).getUri_thumb(), holder.imgv);

					} else {
						holder.imgv.setImageResource(R.drawable.no_pic);
					}
				} else {
					Bitmap thumb = getwebvideoBitmap(((BitmapEntity) object).getUri());
					if (thumb != null) {
						holder.imgv.setImageBitmap(thumb);
					} else {
						holder.imgv.setImageResource(R.drawable.no_pic);
					}
				}
			}
			holder.tv.setText(((BitmapEntity) object).getName());

			// Width and height are the raw strings from the media store, so a null column leaves
			// the field empty.
			holder.c_w.setText(((BitmapEntity) object).getWidth());
			holder.c_h.setText(((BitmapEntity) object).getHeight());

			holder.size.setText(TimeChange.bytes2kb(((BitmapEntity) object).getSize()) + "");
			holder.duration.setText(TimeChange.setTime(((BitmapEntity) object).getDuration()));

		}

		protected class ViewHolder {

			private ImageView cico;
			private ImageView imgv;

			private TextView tv;
			private TextView c_w;
			private TextView c_h;
			private TextView size;
			private TextView duration;

			private Button cbtn;

		}

	}

	/**
	 * Each constructor fills one image source: the first sets uri_thumb and leaves bitmap null,
	 * the second sets bitmap and leaves uri_thumb null. initializeViews relies on this split to
	 * choose how to show the image.
	 */
	class BitmapEntity {
		private String name;
		private String uri;
		//不同定义
		private Bitmap bitmap;
		private String uri_thumb;
		//共有定义
		private long size;
		private long duration;
		private String v_width;
		private String v_height;

		public BitmapEntity(String Bname, String Buri, long Bsize, String Buri_thumb, long Bduration, String width, String height) {
			this.name = Bname;
			this.uri = Buri;
			this.size = Bsize;

			this.uri_thumb = Buri_thumb;
			this.duration = Bduration;
			this.v_width = width;
			this.v_height = height;
		}
		public String getUri_thumb() {
			return uri_thumb;
		}

		public void setUri_thumb(String thumb) {
			this.uri_thumb = thumb;
		}

		public BitmapEntity(Bitmap bitmap, String Bname, String Buri, long Bsize, long Bduration, String width, String height) {
			this.bitmap = bitmap;
			this.name = Bname;
			this.uri = Buri;
			this.size = Bsize;
			this.duration = Bduration;
			this.v_width = width;
			this.v_height = height;

		}
		public long getSize() {
			return this.size;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public long getDuration() {
			return this.duration;
		}

		public void setDuration(long duration) {
			this.duration = duration;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUri() {
			return uri;
		}

		public void setUri(String uri) {
			this.uri = uri;
		}
		public String getWidth() {
			return v_width;
		}

		public void setWidth(String width) {
			this.v_width = width;
		}
		public String getHeight() {
			return v_height;
		}

		public void setHeight(String height) {
			this.v_height = height;
		}

	}

	// 利用系统自带的类库来创建一个缩略图
	private Bitmap getwebvideoBitmap(String strPath) {
		// Returns a decoded frame or null. From API 29 the path is first mapped to a content Uri
		// by the application helper; if that mapping is null no data source is set, and the
		// resulting exception is caught and turned into null like any other failure.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap bitmap = null;
		try {

			if (android.os.Build.VERSION.SDK_INT >= 29) {
				//根据本地真实路径获取内容URI
				Uri uriVideo = ((pubapplication) getApplication()).getVedioContentUri(Listmp4Loc.this, strPath);
				if (uriVideo != null) {
					retriever.setDataSource(Listmp4Loc.this, uriVideo);
				}
			} else {
				retriever.setDataSource(strPath);
			}

			// Without a time argument the retriever chooses a representative frame itself.
			bitmap = retriever.getFrameAtTime();

		} catch (Exception ex) {
			bitmap = null;
		} finally {
			// Released in finally so the native retriever is freed on both success and failure;
			// release is declared to throw IOException, which is ignored here.
			try { retriever.release(); } catch (java.io.IOException e) { }

		}
		return bitmap;
	}

}
