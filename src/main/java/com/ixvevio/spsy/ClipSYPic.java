/*
 * Lets the user place movable watermark overlays, either a picked picture or text rendered to a
 * PNG, over a chosen set of background pictures, and save or share the composited result. onCreate
 * opens a multi-picture selector, and onActivityResult fills m_loc_list_modepic and cur_hashMapSY,
 * whose keys 0..n-1 stay aligned with the thumbnail grid and m_cur_position. Each overlay is a
 * SingleTouchView added both to clipsypic_RLayout and to singleList. Before the page changes
 * (thumbnail click, fling, share), readsinglepic screenshots the current page into that page's
 * temp file and flips its flag character to "1". Only "1" entries are shared, and onDestroy
 * deletes every temp file named in cur_hashMapSY and m_loc_list_txtsy.
 */
package com.ixvevio.spsy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvevio.imgselect.utils.ImageSelector;
import com.ixvevio.spsy.tools.MMAlert;
import com.ixvevio.spsy.tools.MMAlert.OnAlertSelectId;
import com.ixvevio.spsy.tools.SingleTouchView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ClipSYPic extends Activity implements OnSeekBarChangeListener,OnTouchListener {

	// 当拉动前后进度条的时候
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
		// Both bars are offset so neither value can reach zero: width is progress + 20 and size is
		// progress + 8, so the default 400 wide and 40px match progress 380 and 32.
		switch (seekBar.getId()) {
		case R.id.sbar_clipsypic_font_wz:
			c_tmp_spset_font_wz = seekBar.getProgress() + 20;
			txt_clipsypic_font_wz.setText(c_tmp_spset_font_wz +"宽");
			break;
		case R.id.sbar_clipsypic_font_size:
			c_tmp_spset_font_size = seekBar.getProgress() + 8;
			txt_clipsypic_font_size.setText(c_tmp_spset_font_size +"px");
			break;
		}
	}

	// 当标题栏的拉动条开始拉动时
	@Override
	public void onStartTrackingTouch(SeekBar arg0){

	}

	// 当标题栏的拉动条停止拉动时
	@Override
	public void onStopTrackingTouch(SeekBar arg0){

	}

	/**
	 * The window feature must be requested before setContentView, which is why it runs ahead of
	 * layout inflation. The intent extras must carry "c_go_num", because getExtras() is read
	 * without a null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clipsypic);
		if (android.os.Build.VERSION.SDK_INT > 10) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}
		// On API 23 and above, runtime storage permission is requested before any picture path is
		// read or written.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			// Storage Permissions
			((pubapplication) getApplication()).verifyStoragePermissions(this);
			if (!((pubapplication) getApplication()).c_pub_isaddpath) {
				((pubapplication) getApplication()).addsdquanxian(1);
			}
		}
		// c_afferent_num becomes the selector's max count, replacing the field default of 9.
		Bundle bundle = getIntent().getExtras();
		// This value is the upper limit on how many background pictures the user can select.
		c_afferent_num = bundle.getInt("c_go_num");
		// onInit must run first: it binds the views and creates singleList, cur_hashMapSY users
		// and c_pub_dm that onActivityResult relies on when the selector returns.
		onInit();
		ImageSelector.builder()
		.useCamera(false)                            // 设置是否使用拍照
		.setSingle(false)                            // 设置是否单选
		.canPreview(true)                            // 是否点击放大图片查看
		.setMaxSelectCount(c_afferent_num)				// 图片的最大选择数量
		.start(this,REQUEST_CODE_MORE_PIC); 			// 打开相册
	}

	/**
	 * Binds views and wires every button. The display metrics read here size the grid in
	 * setmodeGridView and the overlay bounds in addSingleView.
	 */
	private void onInit(){
		c_pub_dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(c_pub_dm);
		SD_CARD_PICPATH = ((pubapplication) getApplication()).PIC_TEMP_MYPATH;
		tmp_cur_imm = ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		m_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		mGridview_fs = (GridView) findViewById(R.id.gview_clipsypic);
		img_clipsypic_bg = (ImageView) findViewById(R.id.img_clipsypic_bg);
		singleList = new ArrayList<SingleTouchView>();
		mGestureDetector = new GestureDetector(this, myGestureListener);
		lay_clipsypic_top = (LinearLayout) findViewById(R.id.lay_clipsypic_top);
		clipsypic_RLayout = (RelativeLayout) findViewById(R.id.clipsypic_RLayout);
		// The layout is made long-clickable so its own touch handling claims ACTION_DOWN when the
		// gesture detector does not. This keeps the MOVE and UP events that fling detection needs
		// arriving at onTouch.
		clipsypic_RLayout.setOnTouchListener(this);
		clipsypic_RLayout.setLongClickable(true);

		flay_clipsypic_txt = (FrameLayout) findViewById(R.id.flay_clipsypic_txt);
		flay_clipsypic_txt.setVisibility(FrameLayout.GONE);
		sbar_clipsypic_font_wz = (SeekBar) findViewById(R.id.sbar_clipsypic_font_wz);
		sbar_clipsypic_font_wz.setOnSeekBarChangeListener(this);
		txt_clipsypic_font_wz = (TextView) findViewById(R.id.txt_clipsypic_font_wz);
		sbar_clipsypic_font_size = (SeekBar) findViewById(R.id.sbar_clipsypic_font_size);
		sbar_clipsypic_font_size.setOnSeekBarChangeListener(this);
		txt_clipsypic_font_size = (TextView) findViewById(R.id.txt_clipsypic_font_size);
		txt_clipsypic_font_color = (TextView) findViewById(R.id.txt_clipsypic_font_color);
		((TextView) findViewById(R.id.txt_clipsypic_font_black)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				txt_clipsypic_font_color.setText("黑色");
				txt_clipsypic_font_color.setTextColor(getResources().getColor(R.color.white_n));
				// Each colour button stores a hex string later passed to Color.parseColor, and
				// gives the label a contrasting text colour.
				c_tmp_spset_font_color = "#000000";
			}
		});
		((TextView) findViewById(R.id.txt_clipsypic_font_white)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				txt_clipsypic_font_color.setText("白色");
				txt_clipsypic_font_color.setTextColor(getResources().getColor(R.color.black));
				c_tmp_spset_font_color = "#ffffff";
			}
		});
		((TextView) findViewById(R.id.txt_clipsypic_font_red)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				txt_clipsypic_font_color.setText("红色");
				txt_clipsypic_font_color.setTextColor(getResources().getColor(R.color.red));
				c_tmp_spset_font_color = "#ff0000";
			}
		});
		((TextView) findViewById(R.id.txt_clipsypic_font_orange)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				txt_clipsypic_font_color.setText("橙色");
				txt_clipsypic_font_color.setTextColor(getResources().getColor(R.color.orange));
				c_tmp_spset_font_color = "#ff7a00";
			}
		});
		((TextView) findViewById(R.id.txt_clipsypic_font_yellow)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				txt_clipsypic_font_color.setText("黄色");
				txt_clipsypic_font_color.setTextColor(getResources().getColor(R.color.yellow));
				c_tmp_spset_font_color = "#ffff00";
			}
		});
		((TextView) findViewById(R.id.txt_clipsypic_font_green)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				txt_clipsypic_font_color.setText("绿色");
				txt_clipsypic_font_color.setTextColor(getResources().getColor(R.color.green));
				c_tmp_spset_font_color = "#00ff00";
			}
		});
		((TextView) findViewById(R.id.txt_clipsypic_font_cyan)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				txt_clipsypic_font_color.setText("青色");
				txt_clipsypic_font_color.setTextColor(getResources().getColor(R.color.teal));
				c_tmp_spset_font_color = "#00FFFF";
			}
		});
		((TextView) findViewById(R.id.txt_clipsypic_font_blue)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				txt_clipsypic_font_color.setText("蓝色");
				txt_clipsypic_font_color.setTextColor(getResources().getColor(R.color.blue));
				c_tmp_spset_font_color = "#0000ff";
			}
		});
		((TextView) findViewById(R.id.txt_clipsypic_font_purple)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				txt_clipsypic_font_color.setText("紫色");
				txt_clipsypic_font_color.setTextColor(getResources().getColor(R.color.purple));
				c_tmp_spset_font_color = "#ff00ff";
			}
		});
		((TextView) findViewById(R.id.txt_clipsypic_font_grey)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				txt_clipsypic_font_color.setText("灰色");
				txt_clipsypic_font_color.setTextColor(getResources().getColor(R.color.grey));
				c_tmp_spset_font_color = "#666666";
			}
		});
		((TextView) findViewById(R.id.txt_clipsypic_editbg)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				flay_clipsypic_txt.setVisibility(FrameLayout.GONE);
				if (tmp_cur_imm.isActive()) {
					tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
			}
		});
		txt_clipsypic_edit = (EditText) findViewById(R.id.txt_clipsypic_edit);
		((Button) findViewById(R.id.btn_clipsypic_queren)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v){
				// Empty text only shows a prompt and leaves the panel open.
				if (txt_clipsypic_edit.getText().toString().length() == 0) {
					((pubapplication) getApplication()).showpubDialog(ClipSYPic.this, "提示", "请输入文字内容！");
				} else {
					String tmp_txtimg = txt_clipsypic_edit.getText().toString();
					// Wraps the text by character count. 5px is added to the size for spacing, and
					// the chars per line is width / spacedSize + 1. With the defaults 400 / 45 =
					// 8, plus 1 gives 9. A new line starts whenever (i + 1) is a multiple of 9, so
					// the first line takes characters 0..7 and later lines take 9 each.
					int spset_font_size = c_tmp_spset_font_size + 5;
					int tmptxtcount = c_tmp_spset_font_wz / spset_font_size + 1;
					tmp_list.clear();
					String  tmptmpStr="";
					for (int i = 0; i < tmp_txtimg.length(); i++) {
						if ((i + 1) % tmptxtcount == 0) {
							tmp_list.add(tmptmpStr);
							tmptmpStr="" + tmp_txtimg.charAt(i);
						} else {
							tmptmpStr=tmptmpStr+tmp_txtimg.charAt(i);
						}
					}
					// The last partial line is added after the loop, so text shorter than one line
					// still yields one entry.
					tmp_list.add(tmptmpStr);
					// Each text overlay gets its own PNG named by the running counter, so earlier
					// overlays' files are not overwritten. onDestroy deletes these files later.
					m_loc_list_txtsy.add(SD_CARD_PICPATH+"wyx_txttmpPhoto"+m_cur_txt_num+".png");
					boolean isout=((pubapplication) getApplication()).txtWriteImage(m_loc_list_txtsy.get(m_cur_txt_num),spset_font_size,
							c_tmp_spset_font_wz,Color.parseColor(c_tmp_spset_font_color),0,0,tmp_list,null);
					if (isout) {
						Bitmap tmp_Bitmapdw = BitmapFactory.decodeFile(m_loc_list_txtsy.get(m_cur_txt_num), null);
						if (tmp_Bitmapdw != null) {
							clipsypic_RLayout.addView(addSingleView(tmp_Bitmapdw, 1));
						}
						// The counter advances only after a successful write.
						m_cur_txt_num++;
					} else {
						((pubapplication) getApplication()).showpubToast("添加文字失败，请稍等再试试。");
					}
					if (tmp_cur_imm.isActive()) {
						tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					flay_clipsypic_txt.setVisibility(FrameLayout.GONE);
				}
			}
		});

		((ImageView) findViewById(R.id.btn_clipsypic_return)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				finish();
			}
		});

		((RelativeLayout) findViewById(R.id.ray_clipsypic_add)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// Choice 0 picks one picture as an overlay, and its result comes back under
				// REQUEST_CODE_PICK_PIC. Choice 1 opens the text panel.
				MMAlert.showAlert(ClipSYPic.this, "水印类型", getResources().getStringArray(R.array.select_spsy_item_tp),
					null, new OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 0:
								ImageSelector.builder()
								.useCamera(false)                            // 设置是否使用拍照
								.setSingle(true)                            // 设置是否单选
								.canPreview(true)                            // 是否点击放大图片查看
								.start(ClipSYPic.this,REQUEST_CODE_PICK_PIC); 				// 打开相册
								break;
							case 1:
								flay_clipsypic_txt.setVisibility(FrameLayout.VISIBLE);
								break;
						}
					}
				});
			}
		});

		//相册
		((RelativeLayout) findViewById(R.id.ray_clipsypic_save)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0){
				// Saving is refused until at least one overlay has been created. Hidden overlays
				// still count, because deletion only hides them.
				if (singleList.size() > 0) {
					Date tmpsj = new Date();
					long xianshisj = tmpsj.getTime();
					// The timestamp in milliseconds keeps saved names unique per user.
					String tmp_fname=((pubapplication) getApplication()).c_pub_cur_user+"sypic"+xianshisj+".jpg";
					// Below API 29 the name is given a directory: DCIM/Camera if it exists,
					// otherwise DCIM if that exists. If neither exists the bare name is kept. On
					// 29+ the bare name goes to readsinglepic's album insert.
					if (android.os.Build.VERSION.SDK_INT < 29) {
						String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator;
						String canmerapath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "Camera"
								+ File.separator;
						if (!new File(canmerapath).exists()) {
							if (new File(path).exists()) {
								tmp_fname = path + tmp_fname;
							}
						}
						else {
							tmp_fname = canmerapath + tmp_fname;
						}
					}
					// -1 tells readsinglepic this is an album save, so no page entry in
					// cur_hashMapSY is marked or renamed.
					boolean tmp_isw = readsinglepic(tmp_fname,-1);
					if (tmp_isw) {
						Intent tmpintent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri outPutPic = Uri.fromFile(new File(tmp_fname));
						tmpintent2.setData(outPutPic);
						sendBroadcast(tmpintent2);  //目的是能在相册中看到
						((pubapplication) getApplication()).showpubDialog(ClipSYPic.this, "保存成功", "当前页面已保存到相册中。\n您可以直接打开手机的图库或微信进行分享图片了。");
					} else {
						((pubapplication) getApplication()).showpubDialog(ClipSYPic.this, "保存失败", "当前页面保存到相册进出现异常，请稍等再试试。");
					}
				} else {
					((pubapplication) getApplication()).showpubDialog(ClipSYPic.this, "提示", "请先选择要添加的水印->点击“水印插入”再考滤是否存入相册。");
				}
			}
		});

		RelativeLayout tmptmplay =((RelativeLayout) findViewById(R.id.ray_clipsypic_share));
		if (android.os.Build.VERSION.SDK_INT >=29) {
			tmptmplay.setVisibility(RelativeLayout.GONE);
		}
		//分享
		tmptmplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0){
				if (singleList.size() > 0) {
					// The current page is captured into its temp file first, so it counts as saved
					// ("1") and is included in the share. m_tmp_loadfinish then stops the grid
					// from reloading thumbnails while it redraws the saved markers.
					if (readsinglepic(cur_hashMapSY.get(m_cur_position),m_cur_position)) {
						m_tmp_loadfinish = true;
						gridViewfspicAdapter.notifyDataSetChanged();
					}
					readxtwxshare();
				} else {
					((pubapplication) getApplication()).showpubDialog(ClipSYPic.this, "提示",
							"请先选择要添加的水印(目前只支持图片)->点击“水印插入”即可选择水印。");
				}
			}
		});
	}

	private final int REQUEST_CODE_PICK_PIC = 1005;//水印
	private final int REQUEST_CODE_MORE_PIC = 1006;//图片库
	// 处理图片选择的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case REQUEST_CODE_PICK_PIC:
				if (resultCode == RESULT_OK) {
					// The selector returns paths under "select_result", and only the first is used
					// as the overlay picture.
					m_cur_img_list = data.getStringArrayListExtra("select_result");
					if (m_cur_img_list.size() > 0) {
						// The chosen erase mode is passed to addsypicview. Accepting turns pure
						// white and pure black pixels transparent.
						new AlertDialog.Builder(this)
								.setTitle("提示")
								.setMessage("是否自动去除该图片的黑色和白色背景(黑色和白色变成透明色)？")
								.setPositiveButton("自动去除", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichtmp) {
										addsypicview(true, m_cur_img_list.get(0));
									}
								}).setNegativeButton("保留原图", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichtmp) {
								addsypicview(false, m_cur_img_list.get(0));
							}
						}).create().show();
					}
				}
				break;
			case REQUEST_CODE_MORE_PIC:
				if (resultCode == RESULT_OK) {
					m_cur_img_list = data.getStringArrayListExtra("select_result");
					if (m_cur_img_list.size() > 0) {
						// getmodeList appends to the existing lists, and setmodeGridView then
						// sizes the grid to the full list.
						getmodeList(m_cur_img_list.size());
						setmodeGridView(c_pub_dm.density);
						// On API 29+, a path that lacks the app package name (indexOf returns -1,
						// or 0 when it is at the very start) is read through a content URI.
						// App-private paths are read directly.
						if (android.os.Build.VERSION.SDK_INT >=29 && m_loc_list_modepic.get(m_cur_position).indexOf(this.getPackageName()) <=0) {//android 10处理
							Uri m_img_uri = ((pubapplication)getApplication()).getImageContentUri(this,m_loc_list_modepic.get(m_cur_position));
							img_clipsypic_bg.setImageURI(m_img_uri);
						} else {
							Drawable tmpddw = Drawable.createFromPath(m_loc_list_modepic.get(m_cur_position));
							img_clipsypic_bg.setImageDrawable(tmpddw);
						}
					} else {
						// An empty selection closes the screen. A cancelled selector (result not
						// OK) leaves it open with no background.
						finish();
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//相册
	private Boolean readsinglepic(String fname,int cur_hashNo) {
		boolean rtn=false;
		if (singleList.size() > 0) {
			// Edit frames are turned off on every overlay first, so the handles and borders are
			// not captured.
			for (int i = 0; i < singleList.size(); i++) {
				singleList.get(i).setEditable(false);
			}
			m_tmp_Bitmap = getViewBitmap();
			String tmp_fname = fname;
			if (cur_hashNo!=-1) {
				tmp_fname = fname.substring(1);  //去掉首位的保存标识
				// The entry is marked "1" here, before the write is attempted.
				cur_hashMapSY.put(cur_hashNo, "1" + tmp_fname);//标记为已保存
			}
			// On 29+ a path without the package name goes through addPictureToAlbum and a media
			// scan. Temp files under the app's own directory are written directly with
			// Bitmaptofile.
			if(android.os.Build.VERSION.SDK_INT >=29 && tmp_fname.indexOf(this.getPackageName()) <= 0){//android 10处理(不是正在使用中的图片)
				Uri m_img_uri = ((pubapplication) getApplication()).addPictureToAlbum(this, m_tmp_Bitmap, tmp_fname, 1, 100);
				if (m_img_uri!=null) {
					Intent tmpintent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					tmpintent2.setData(m_img_uri);
					sendBroadcast(tmpintent2);  //目的是能在相册中看到
					rtn = true;
				}
			}else {
				rtn = ((pubapplication) getApplication()).Bitmaptofile(m_tmp_Bitmap, tmp_fname, 100);
			}
			// The capture bitmap is recycled only after a successful write. Otherwise it stays in
			// m_tmp_Bitmap until onDestroy.
			if (rtn) {
				if (m_tmp_Bitmap != null && !m_tmp_Bitmap.isRecycled()) {
					m_tmp_Bitmap.recycle();
					m_tmp_Bitmap = null;
					System.gc();
				}
			}
		}
		return rtn;
	}

	//列表
	public class GridViewfsbtnAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> mPaths;
		public GridViewfsbtnAdapter(Context context, List<String> paths) {
			mContext = context.getApplicationContext();
			mPaths = paths;
		}

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null rather than throwing.
			return position >= getCount() ? null : mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public final class ViewHolder {
			public ImageView vh_bgimg; //图片
			public TextView vh_bgtxt;
			public ImageView vh_bgimgts;  //未保存提示
		}
		/**
		 * Holds the holder for the view currently being bound, and is reset on every getView call.
		 */
		ViewHolder list_bgholder = null;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			list_bgholder = null;
			if (convertView == null) {
				list_bgholder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.photocllistview, null);
				list_bgholder.vh_bgimg = (ImageView) convertView.findViewById(R.id.img_photocllistview);
				list_bgholder.vh_bgimgts = (ImageView) convertView.findViewById(R.id.img_photocllistview_ts);
				list_bgholder.vh_bgtxt = (TextView) convertView.findViewById(R.id.txt_photocllistview);
				convertView.setTag(list_bgholder);
			} else {
				list_bgholder = (ViewHolder) convertView.getTag();
			}
			list_bgholder.vh_bgtxt.setVisibility(View.GONE);//图片模式
			// cur_hashMapSY must have an entry for every position, or get(position) returns null
			// here. getmodeList keeps the two in step.
			if(cur_hashMapSY.get(position).substring(0,1).equalsIgnoreCase("1")){
				list_bgholder.vh_bgimgts.setVisibility(View.GONE);
			}else{
				list_bgholder.vh_bgimgts.setVisibility(View.VISIBLE);
			}
			// Once any page has been saved, thumbnails are no longer reloaded. Recycled row views
			// keep their images, and only the saved marker is refreshed.
			if (!m_tmp_loadfinish) {
				if (android.os.Build.VERSION.SDK_INT >=29 && mPaths.get(position).indexOf(ClipSYPic.this.getPackageName()) <=0) {//android 10处理
					Uri m_img_uri = ((pubapplication)getApplication()).getImageContentUri(ClipSYPic.this,mPaths.get(position));
					list_bgholder.vh_bgimg.setImageURI(m_img_uri);
				} else {
					ImageLoader.getInstance().displayImage("file://" + mPaths.get(position),
						list_bgholder.vh_bgimg, ((pubapplication) getApplication()).universal_options_slt);
				}
			}
			list_bgholder.vh_bgimg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the page already shown does nothing. Otherwise the current page is
					// captured and marked saved before m_cur_position moves and the background is
					// swapped.
					if (m_cur_position != position) {
						if (readsinglepic(cur_hashMapSY.get(m_cur_position),m_cur_position)) {
							m_tmp_loadfinish = true;
							gridViewfspicAdapter.notifyDataSetChanged();
						}
						m_cur_position=position;
						if (android.os.Build.VERSION.SDK_INT >=29 && mPaths.get(position).indexOf(ClipSYPic.this.getPackageName()) <=0) {//android 10处理
							Uri m_img_uri = ((pubapplication)getApplication()).getImageContentUri(ClipSYPic.this,mPaths.get(position));
							img_clipsypic_bg.setImageURI(m_img_uri);
						} else {
							Drawable tmpddw = Drawable.createFromPath(mPaths.get(position));
							img_clipsypic_bg.setImageDrawable(tmpddw);
						}
					}
				}
			});
			return convertView;
		}
	}
	/**
	 * A horizontal swipe must cover more than 50px. A velocity limit of 0 means any swipe with
	 * horizontal speed qualifies.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	SeekBar sbar_clipsypic_font_wz ;
	SeekBar sbar_clipsypic_font_size;
	TextView txt_clipsypic_font_wz;
	TextView txt_clipsypic_font_size;
	TextView txt_clipsypic_font_color;
	List<String> m_loc_list_modepic = new ArrayList<String>();//背景图片路径集合
	RelativeLayout clipsypic_RLayout;
	ImageView img_clipsypic_bg;//背景图片
	GridView mGridview_fs;
	DisplayMetrics c_pub_dm;
	GridViewfsbtnAdapter gridViewfspicAdapter;
	ArrayList<String> m_cur_img_list;
	/**
	 * Values look like "0/path/user_picsy_tmp2.jpg" for an unsaved page 2. Stripping the first
	 * character gives the temp file path.
	 */
	HashMap<Integer,String> cur_hashMapSY =new HashMap<Integer,String>();//int-图片序号，string-保存标识(首位)+临时文件全路径
	/**
	 * Reused buffer of wrapped text lines, cleared before each text overlay is rendered.
	 */
	ArrayList<String> tmp_list = new ArrayList<String>();
	private String SD_CARD_PICPATH = "";
	/**
	 * Every overlay ever added, including hidden ones. readsinglepic walks it to switch off edit
	 * frames before capturing.
	 */
	private List<SingleTouchView> singleList;
	private Bitmap m_tmp_Bitmap;
	List<String> m_loc_list_txtsy = new ArrayList<String>(); //文字
	private int c_afferent_num=9;//传入的最大图片选择数量
	private int m_cur_txt_num=0;//当前文字图像的序标
	private int m_cur_position=0;
	GestureDetector mGestureDetector;
	RelativeLayout.LayoutParams m_lp;
	InputMethodManager tmp_cur_imm;
	EditText txt_clipsypic_edit;
	LinearLayout lay_clipsypic_top;
	Button btn_clipsypic_fontsize;
	FrameLayout flay_clipsypic_txt;
	private int c_tmp_spset_font_wz=400;//文字宽度
	private int c_tmp_spset_font_size=40;//文字大小
	private String c_tmp_spset_font_color="#000000";//文字颜色

	/**
	 * A leftward swipe moves to the next picture and a rightward swipe to the previous one. Each
	 * is bounded by the map size, with a toast at either end. Before moving, the current page is
	 * captured exactly as a thumbnail tap does.
	 */
	GestureDetector.SimpleOnGestureListener myGestureListener =
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					int globalback=0;//1-下一张，2-上一张
					if (e1.getX()-e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
						if (m_cur_position<cur_hashMapSY.size()-1){
							globalback=1;
						}else{
							((pubapplication)getApplication()).showpubToast("已是最后一张了");
						}
					} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
						if (m_cur_position>0){
							globalback=2;
						}else{
							((pubapplication)getApplication()).showpubToast("已是最前一张了");
						}
					}
					if (globalback > 0) {
						if (readsinglepic(cur_hashMapSY.get(m_cur_position),m_cur_position)) {
							m_tmp_loadfinish = true;
							gridViewfspicAdapter.notifyDataSetChanged();
						}
						if (globalback==1){
							m_cur_position=m_cur_position+1;
						}else{
							m_cur_position=m_cur_position-1;
						}
						if (android.os.Build.VERSION.SDK_INT >=29 && m_loc_list_modepic.get(m_cur_position).indexOf(getPackageName()) <=0) {//android 10处理
							img_clipsypic_bg.setImageURI(((pubapplication)getApplication()).getImageContentUri(ClipSYPic.this,m_loc_list_modepic.get(m_cur_position)));
						} else {
							Drawable tmpddw = Drawable.createFromPath(m_loc_list_modepic.get(m_cur_position).toString());
							img_clipsypic_bg.setImageDrawable(tmpddw);
						}
					}
					// Returning false leaves the event unconsumed by this listener.
					return false;
				}
			};
	private boolean m_tmp_loadfinish = false;
	@Override
	public boolean onTouch(View v, MotionEvent event){
		// The gesture detector sees every touch on the overlay container, which is how swipes
		// between pages are detected.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Wraps a bitmap in a draggable SingleTouchView that fills the container. Types 2 and 3 get a
	 * zoom handle and a red frame, while type 1, the only type passed in this class, keeps the
	 * view's defaults.
	 */
	private View addSingleView(Bitmap mBm,int puctype){
		View view = View.inflate(ClipSYPic.this, R.layout.singletouchview, null);
		view.setLayoutParams(m_lp);
		final SingleTouchView ivSingle = (SingleTouchView) view.findViewById(R.id.SingleTouchView_a);
		if(mBm!=null){
			ivSingle.setImageBitamp(mBm);
		}
		ivSingle.setPicType(puctype);
		if(puctype==2||puctype==3){
			ivSingle.setControlDrawable(ContextCompat.getDrawable(this,R.drawable.st_zoom_icon));
			ivSingle.setImageDegree(0, false, true);
			ivSingle.setFrameColor(Color.RED);
		}
		// Registering the overlay in singleList is what enables save and share, and lets
		// readsinglepic hide its frame.
		singleList.add(ivSingle);
		// Overlay bounds are set to half the screen width and height.
		ivSingle.setOnMeasure(c_pub_dm.widthPixels / 2, c_pub_dm.heightPixels / 2);
		ivSingle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// A tap only turns editing on. Editing is turned off again for all overlays when a
				// page is captured.
				if (ivSingle.isEditable()) {
				} else {
					ivSingle.setEditable(true);
				}
			}
		});
		ivSingle.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v){
				new AlertDialog.Builder(ClipSYPic.this)
						.setTitle("删除水印")
						.setMessage("是否确认要删除该水印？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Deleting only hides the view. It stays in singleList and in the
								// layout, so it is left out of captures but still counts toward
								// the size checks.
								ivSingle.setVisibility(View.GONE);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
				return false;
			}
		});
		ivSingle.setOnViewClick(new SingleTouchView.onViewClick() {
			@Override
			public void onClick(float moveX, float moveY) {
			}
		});
		return view;
	}

	/**
	 * Lays all thumbnails out in one scrolling row: the width is count × 64dp, with 60dp columns.
	 * For example, 3 pictures at density 2 give 384px overall and 120px columns.
	 */
	private void setmodeGridView(float density){
		int size = m_loc_list_modepic.size();
		int length = 64;
		int gridviewWidth = (int) (size * length * density);
		int itemWidth = (int) (60 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		mGridview_fs.setLayoutParams(params);
		mGridview_fs.setColumnWidth(itemWidth);
		mGridview_fs.setHorizontalSpacing(1);
		mGridview_fs.setStretchMode(GridView.NO_STRETCH);
		// The column count equals the picture count, which forces a single row.
		mGridview_fs.setNumColumns(size);
		gridViewfspicAdapter = new GridViewfsbtnAdapter(this, m_loc_list_modepic);
		mGridview_fs.setAdapter(gridViewfspicAdapter);
	}

	/**
	 * Map keys run from 0 to tmp_picnum - 1 in step with the background list. The share and cleanup
	 * loops depend on this when they index the map by 0..size-1. Each entry starts unsaved ("0")
	 * and points to a per-user temp file named by its index.
	 */
	private List<String> getmodeList(int tmp_picnum) {//生成背景图片列表
		for (int i = 0; i < tmp_picnum; i++) {
			m_loc_list_modepic.add(m_cur_img_list.get(i));  //显示在画面中的
			cur_hashMapSY.put(i,"0" + SD_CARD_PICPATH + ((pubapplication)getApplication()).c_pub_cur_user + "_picsy_tmp" + i + ".jpg");//未保存的临时文件
		}
		return m_loc_list_modepic;
	}

	/**
	 * Decodes the picked picture and adds it as a type-1 overlay. If full decoding runs out of
	 * memory, it decodes again at a quarter of each dimension, which is one sixteenth of the
	 * pixels.
	 */
	private void addsypicview(boolean isdel,String picpath){
		Bitmap m_img_tmp = null;
		Bitmap m_compressbitmap;
		try {
			if (android.os.Build.VERSION.SDK_INT >=29 && picpath.indexOf(this.getPackageName()) <=0) {//android 10处理
				Uri m_img_uri = ((pubapplication)getApplication()).getImageContentUri(this,picpath);
				m_img_tmp = ((pubapplication) getApplication()).getBitmapFromUri(this,m_img_uri,null);
			} else {
				m_img_tmp = BitmapFactory.decodeFile(picpath, null);
			}
		} catch (OutOfMemoryError e) {
			BitmapFactory.Options tmpOptions = new BitmapFactory.Options();
			tmpOptions.inSampleSize = 4;//分辨率的长宽都为1/n
			if (android.os.Build.VERSION.SDK_INT >=29 && picpath.indexOf(this.getPackageName()) <=0) {//android 10处理
				Uri m_img_uri = ((pubapplication)getApplication()).getImageContentUri(this,picpath);
				m_img_tmp = ((pubapplication) getApplication()).getBitmapFromUri(this,m_img_uri,tmpOptions);
			} else {
				m_img_tmp = BitmapFactory.decodeFile(picpath, tmpOptions);//压缩
			}
		}
		// White is erased first, then black, so both colours become transparent on one bitmap.
		if (isdel) {
			m_compressbitmap = ((pubapplication) getApplication()).eraseColor(m_img_tmp, 0xffffffff, 0);//白色变成透明色
			m_compressbitmap = ((pubapplication) getApplication()).eraseColor(m_compressbitmap, 0xff000000, 0);//黑色变成透明色
		} else {
			m_compressbitmap = m_img_tmp;
		}
		// A null bitmap is silently skipped, so an undecodable picture adds nothing.
		if (m_compressbitmap != null) {
			clipsypic_RLayout.addView(addSingleView(m_compressbitmap, 1));
		}
	}
	/**
	 * Crops the window's drawing cache to the background area. It starts at x 0 and y = status bar
	 * height + top bar height, and its size is the background ImageView's. This relies on the
	 * image sitting flush left, directly under the top bar.
	 */
	private Bitmap getViewBitmap() {//截取背景图片区域
		View vew = getWindow().getDecorView();
		vew.setDrawingCacheEnabled(true);
		vew.buildDrawingCache();
		Rect tmp_rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(tmp_rect);
		int tmp_statusBarHeight = tmp_rect.top;
		Bitmap tmpbitmap = Bitmap.createBitmap(vew.getDrawingCache(),
				0,
				tmp_statusBarHeight + lay_clipsypic_top.getHeight(),
				img_clipsypic_bg.getWidth(),
				img_clipsypic_bg.getHeight());
		// The cache is released after cropping, because createBitmap has already copied the
		// region.
		vew.destroyDrawingCache();
		return tmpbitmap;
	}

	//微信朋友圈
	private void readxtwxshare() {
		if (cur_hashMapSY.size()>0) {
			try {
				Intent share_intent = new Intent(Intent.ACTION_SEND);
				ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
				share_intent.setComponent(comp);
				share_intent.setType("image/*");
				share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

				ArrayList<Uri> imageUris = new ArrayList<Uri>();  //图片路径集合
				Uri uri = null;
				// Each saved entry's flag character is stripped to get the temp file path; an unsaved
				// one has no file yet. One picture is sent with ACTION_SEND, and several are sent with
				// ACTION_SEND_MULTIPLE.
				for (int i = 0; i < cur_hashMapSY.size(); i++) {
					if (!cur_hashMapSY.get(i).startsWith("1")) continue;
					String tmp_fname = cur_hashMapSY.get(i).substring(1);
					File file = new File(tmp_fname);
					uri =  Uri.fromFile(file);
					imageUris.add(uri);
				}
				// With no saved pages, uri stays null and the single-send branch puts a null
				// stream. Any launch failure, such as the target app being absent, falls to the
				// catch and shows a toast.
				if (imageUris.size()>1) {
					share_intent.setAction(Intent.ACTION_SEND_MULTIPLE);
					share_intent.putExtra(Intent.EXTRA_STREAM, imageUris);
				}else{
					share_intent.setAction(Intent.ACTION_SEND);
					share_intent.putExtra(Intent.EXTRA_STREAM, uri);
				}
				startActivity(share_intent);
			} catch (Exception e) {
				((pubapplication) getApplication()).showpubToast("对不起，无法调用微信朋友圈。"+e.getMessage().toLowerCase());
			}
		}else{
			((pubapplication) getApplication()).showpubDialog(ClipSYPic.this, "提示", "对不起，请先选择要添加的图片(水印)，才能进行分享到朋友圈。");
		}
	}

	@Override
	protected void onDestroy() {
		File file;
		for (int i = 0; i < m_loc_list_txtsy.size(); i++) {
			file = new File(m_loc_list_txtsy.get(i));
			if (file.exists()) {
				file.delete();
			}
		}

		// The loop indexes the map by 0..size-1, which relies on the contiguous keys from
		// getmodeList. The flag character is stripped whether or not the page was saved.
		for (int i = 0; i < cur_hashMapSY.size(); i++) {
			String tmp_fname = cur_hashMapSY.get(i).substring(1);//第一位为是否保存标识
			file = new File(tmp_fname);
			if (file.exists()) {
				file.delete();
			}
		}
		cur_hashMapSY.clear();
		cur_hashMapSY = null;
		m_loc_list_modepic.clear();
		m_loc_list_modepic = null;
		if (m_tmp_Bitmap != null && !m_tmp_Bitmap.isRecycled()) {
			m_tmp_Bitmap.recycle();
			m_tmp_Bitmap = null;
			System.gc();
		}
		super.onDestroy();
	}
}
