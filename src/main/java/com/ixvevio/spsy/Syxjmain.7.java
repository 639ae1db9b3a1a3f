package com.ixvevio.spsy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import com.ixvevio.cameralibrary.JCameraView;
import com.ixvevio.mask.mediaprojection.utils.MediaProjectionHelper;
import com.bumptech.glide.Glide;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Screen that stacks picture or text overlays on a camera preview. It needs storage, camera and
 * microphone permission before the camera is set up.
 */
public class Syxjmain extends Activity {
	TextView txt_syxjmain_dsr_loc;
	TextView txt_syxjmain_time_loc;
	ImageView img_syxjmain_time_loc;
	TextView txt_syxjmain_latlng_lat;
	TextView txt_syxjmain_latlng_lng;
	TextView txt_syxjmain_latlng_loc;
	ImageView img_syxjmain_latlng_loc;
	TextView txt_syxjmain_qdtq_loc;
	TextView txt_syxjmain_cstq_tqcity;
	SharedPreferences tmp_yszc_preferences;

	List<String> m_loc_list_txtsy = new ArrayList<>();

	CVFontsAdapter adapter_fonts;
	Receiver_SYFonts down_receiver; //广播接收者

	private String cur_hl_txt_fontkey = "";

	//camera view
	private JCameraView mJSyxjmain;

	String c_tmp_cur_lat = "";
	String c_tmp_cur_lng = "";
	String c_jt_city = "";
	String c_jt_address = "";
	private boolean c_cur_ischunqx = false;
	private boolean c_cur_ispzqx = false;
	private boolean c_cur_islyqx = false;
	private boolean c_tmp_is_start = true;

	//监听权限申请结果
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The requests form a chain: storage (2004) asks for camera (2000), which asks for
		// microphone (2001). jumpcamerset runs only once every earlier flag in the chain is true.
		switch (requestCode) {
			case 2000:
				//相机权限
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					c_cur_ispzqx = true;
					// If the microphone was already granted, the chain ends here and the camera is
					// set up straight away.
					if (!c_cur_islyqx) {
						Dialog alertDialog = new AlertDialog.Builder(this)
								.setTitle(this.getResources().getString(R.string.app_name) + this.getResources().getString(R.string.qx_record2_title))
								.setMessage(this.getResources().getString(R.string.qx_record2_message))
								.setPositiveButton(this.getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ActivityCompat.requestPermissions(Syxjmain.this, new String[]{
												Manifest.permission.RECORD_AUDIO
										}, 2001);
									}
								})
								.setNegativeButton(this.getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).create();
						alertDialog.show();
						// Tapping outside the dialog does not close it, so the user has to choose
						// a button. The cancel button only closes it and leaves the permission
						// flag false.
						alertDialog.setCanceledOnTouchOutside(false);
					} else {
						jumpcamerset();
					}
				} else {
					// Permission Denied
					c_cur_ispzqx = false;
					((pubapplication) getApplication()).showpubDialog(this, "提示", "对不起，没有拍照权限是无法进行录像功能。");
				}
				break;
			case 2001:
				//录音权限
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission Granted
					c_cur_islyqx = true;
					jumpcamerset();
				} else {
					// Permission Denied
					c_cur_islyqx = false;
					((pubapplication) getApplication()).showpubDialog(this, "提示", "对不起，没有麦克风权限是无法进行录像功能。");
				}
				break;

			case 2004:
				//存储权限
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					c_cur_ischunqx = true;

					((pubapplication) getApplication()).addsdquanxian(1);
					// Asks only for the permissions still missing: camera first, then microphone.
					// If both are already held, it goes on to the camera.
					if (!c_cur_ispzqx) {
						Dialog alertDialog = new AlertDialog.Builder(this)
								.setTitle(this.getResources().getString(R.string.app_name) + this.getResources().getString(R.string.qx_camera_title))
								.setMessage(this.getResources().getString(R.string.qx_camera_message))
								.setPositiveButton(this.getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ActivityCompat.requestPermissions(Syxjmain.this, new String[]{
												Manifest.permission.CAMERA
										}, 2000);
									}
								})
								.setNegativeButton(this.getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).create();
						alertDialog.show();
						alertDialog.setCanceledOnTouchOutside(false);
					} else if (!c_cur_islyqx) {
						Dialog alertDialog = new AlertDialog.Builder(this)
								.setTitle(this.getResources().getString(R.string.app_name) + this.getResources().getString(R.string.qx_record2_title))
								.setMessage(this.getResources().getString(R.string.qx_record2_message))
								.setPositiveButton(this.getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ActivityCompat.requestPermissions(Syxjmain.this, new String[]{
												Manifest.permission.RECORD_AUDIO
										}, 2001);
									}
								})
								.setNegativeButton(this.getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).create();
						alertDialog.show();
						alertDialog.setCanceledOnTouchOutside(false);
					} else {
						jumpcamerset();
					}

				} else {
					c_cur_ischunqx = false;
					// Permission Denied
					((pubapplication) getApplication()).showpubDialog(this, getResources().getString(R.string.hint_title), "对不起，没有存储权限是无法执行该功能。");
				}
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap m_add_bit = null;
		switch (requestCode) {
			case 1005:
				//调用本地相册
				if (resultCode == Activity.RESULT_OK) {
					ArrayList< String > path = data.getStringArrayListExtra("select_result");
					if (path.size() > 0) {
						try {
							// From API 29, a path inside this app's own folder (it contains the
							// package name) is decoded directly. Other paths are read through a
							// content Uri from the media store.
							if(Build.VERSION.SDK_INT >= 29) {
								if (path.get(0).indexOf(getPackageName()) > 0){
									m_add_bit = BitmapFactory.decodeFile((String) path.get(0), null);
								}else{
									Uri imageuri = ((pubapplication) getApplication()).getImageContentUri(Syxjmain.this, path.get(0));
									m_add_bit = ((pubapplication) getApplication()).getBitmapFromUri(this, imageuri,null);
								}
							}else{
								m_add_bit = BitmapFactory.decodeFile((String) path.get(0), null);
							}
						} catch (Exception ex) {
							((pubapplication) getApplication()).showpubDialog(this, "提示", "图片加载错误！先确认读写存储应用权限是否打开或图片是否太大原因:" + ex.getMessage().toString());
						}
						// A failed or empty decode leaves m_add_bit null, and then no overlay is
						// added.
						if (m_add_bit != null) {
							mJSyxjmain.flay_jcameraview_preview.addView(addSingleView(m_add_bit, 1));
						}
					}
				}
				break;
			case 1002:
				//地图 地址位置
				if (resultCode == RESULT_OK) {
					// The map screen does not return its result in the Intent. It writes it to the
					// "LatLngText" preferences, which are read back here.
					SharedPreferences location_prefs = getSharedPreferences("LatLngText", 0);
					c_tmp_cur_lat = location_prefs.getString("dw_lat", null);
					c_tmp_cur_lng = location_prefs.getString("dw_lng", null);
					String c_key = location_prefs.getString("dw_keyname", null);
					String c_city = location_prefs.getString("dw_areaname", null);

					// Every missing value becomes an empty string, so the length and indexOf
					// checks below never see null.
					if (c_key == null) {
						c_key = "";
					}
					if (c_city == null) {
						c_city = "";
					}
					if (c_tmp_cur_lat == null) {
						c_tmp_cur_lat = "";
					}
					if (c_tmp_cur_lng == null) {
						c_tmp_cur_lng = "";
					}

					// Only a place name longer than one character is saved as the user's default
					// location. The labels below are still set, even to an empty string.
					if (c_key.length() > 1) {
						c_jt_address = c_key;
						c_jt_city = c_city;

						SharedPreferences.Editor edit_syxjmain = tmp_yszc_preferences.edit();
						edit_syxjmain.putString("user_spcity", c_jt_city);
						edit_syxjmain.putString("user_spadd", c_jt_address);
						edit_syxjmain.putString("user_dwlat", c_tmp_cur_lat);
						edit_syxjmain.putString("user_dwlng", c_tmp_cur_lng);

						//保存更新
						edit_syxjmain.commit();

					}

					txt_syxjmain_time_loc.setText(c_key);
					img_syxjmain_time_loc.setVisibility(View.GONE);

					txt_syxjmain_latlng_loc.setText(c_key);
					img_syxjmain_latlng_loc.setVisibility(View.GONE);


					txt_syxjmain_qdtq_loc.setText(c_key);

					txt_syxjmain_cstq_tqcity.setText(c_city);

					txt_syxjmain_dsr_loc.setText("·" + c_key);

					// Keeps the integer part plus two decimals, e.g. "39.9042" gives "39.90". A
					// value with no dot, or with a leading dot, shows "--".
					if (c_tmp_cur_lat.indexOf(".") > 0) {
						String tmp_lat_mf = c_tmp_cur_lat.substring(0, c_tmp_cur_lat.indexOf(".") + 3);//记录纬度
						txt_syxjmain_latlng_lat.setText("维度" + tmp_lat_mf + "°");
					} else {
						txt_syxjmain_latlng_lat.setText("维度" + "--" + "°");
					}

					if (c_tmp_cur_lng.indexOf(".") > 0) {
						String tmp_lng_mf = c_tmp_cur_lng.substring(0, c_tmp_cur_lng.indexOf(".") + 3);//记录经度
						txt_syxjmain_latlng_lng.setText("经度" + tmp_lng_mf + "°");
					} else {
						txt_syxjmain_latlng_lng.setText("经度" + "--" + "°");
					}

					// The city lookup needs both coordinates.
					if ((c_tmp_cur_lat.length() > 0) && (c_tmp_cur_lng.length() > 0)) {
						latlngtocityid(c_tmp_cur_lat, c_tmp_cur_lng);
					}
				}
				break;
			// Screen-capture consent result. c_tmp_is_start false means capture is running, and
			// true means it can be started again.
			case 10086:
				if (resultCode == RESULT_OK) {
					//权限成功
					MediaProjectionHelper.getInstance().createVirtualDisplay(requestCode, resultCode, data, true, true);
					c_tmp_is_start = false;
				} else {
					c_tmp_is_start = true;
					//没有权限拒绝
					// 释放权限
					MediaProjectionHelper.getInstance().stopService(Syxjmain.this);
					((pubapplication) getApplication()).showpubToast("对不起，没有录屏权限，无法拍摄视频！");
				}
				break;
		}
	}

	//  监听返回按钮的方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//表示按返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//直接销毁页面
			finish();
		}
		// The back key has already finished the activity. Returning false leaves every key, back
		// included, to default handling.
		return false;
	}

	@Override
	protected void onResume() {
		// Reloads only when all three permissions have been granted in this session. Before that
		// the permission chain drives setup.
		if (c_cur_ischunqx && c_cur_ispzqx && c_cur_islyqx) {
			readpzlxwh();
		}
		super.onResume();
		// The camera view follows the activity lifecycle, so it resumes after super and pauses
		// with it.
		mJSyxjmain.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mJSyxjmain.onPause();
	}

	@Override
	protected void onDestroy() {
		if(down_receiver!=null) {
			// The receiver is registered only on some paths, so it is unregistered only when it
			// exists.
			unregisterReceiver(down_receiver);
		}
		MediaProjectionHelper.getInstance().stopService(Syxjmain.this);
		// The camera view is dropped before super.onDestroy, and nothing after this line uses it.
		mJSyxjmain = null;
		// Removes the temporary files recorded in m_loc_list_txtsy, then the leftover temporary
		// video.
		for (int i = 0; i < m_loc_list_txtsy.size(); i++) {
			File tempFile = new File(m_loc_list_txtsy.get(i).toString());
			if (tempFile.exists()) {
				tempFile.delete();
			}
		}
		deloldtmpvedio();

		super.onDestroy();

	}

	//字体更新完成后广播
	public class Receiver_SYFonts extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String c_value = intent.getStringExtra("c_send_text");//发送通道参数
			String tmp_action_id = c_value.toString();
			if (tmp_action_id.equalsIgnoreCase("3")) {
				((pubapplication) getApplication()).showpubDialog(Syxjmain.this, "提示", "字体下载成功！");
				adapter_fonts.clean();
				adapter_fonts.notifyDataSetChanged();
				webfontsdatatoxml();
			}
		}
	}

	/**
	 * Font list. list_model_desc 1 means the font is not downloaded yet, and a download button is
	 * shown. Otherwise a radio mark is shown, and at most one row has list_model_isms 1.
	 */
	class CVFontsAdapter extends BaseAdapter {
		private Vector< ListViewModel > mModels = new Vector< ListViewModel >();
		private LayoutInflater mInflater;
		ViewHolder list_holder = null;

		private CVFontsAdapter(Context context, ListView listView) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * New rows always start unselected (list_model_isms 0).
		 */
		private void addFontsListView(String list_model_id, String list_model_pic, String list_model_title, String list_model_isfs, String list_model_date, int list_model_desc) {
			final ListViewModel model = new ListViewModel();
			model.list_model_id = list_model_id;
			model.list_model_pic = list_model_pic;
			model.list_model_title = list_model_title;
			model.list_model_isfs = list_model_isfs;
			model.list_model_date = list_model_date;
			model.list_model_desc = list_model_desc;
			model.list_model_isms = 0;
			this.mModels.add(model);
		}

		private void clean() {
			this.mModels.clear();
		}

		private void clear(int position) {
			this.mModels.remove(position);
		}

		public int getCount() {
			return mModels.size();
		}

		public Object getItem(final int position) {
			// Positions past the end return null instead of throwing.
			if (position >= getCount())
				return null;
			else
				return mModels.get(position);
		}

		/**
		 * The id is just the position, so ids change when rows are removed.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, final ViewGroup parent) {
			list_holder = null;
			final ListViewModel model = (ListViewModel) mModels.get(position);
			// A row with an empty id is never inflated or filled. A recycled view passes through
			// unchanged, and a null convertView is returned as null.
			if (model.list_model_id.length() != 0) {
				if (convertView == null) {
					list_holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.city_list_item_7, null);
					list_holder.vh_yh = (TextView) convertView.findViewById(R.id.img_listitem7_yh);
					list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listitem7_logo);
					list_holder.vh_xh = (ImageView) convertView.findViewById(R.id.img_listitem7_arrow);
					list_holder.vh_btn = (Button) convertView.findViewById(R.id.btn_listitem7_arrow);
					list_holder.vh_lay = (LinearLayout) convertView.findViewById(R.id.lay_listitem7);

					convertView.setTag(list_holder);
				} else {
					list_holder = (ViewHolder) convertView.getTag();
				}

				// Row number shown as the id followed by a dot, e.g. "3.".
				list_holder.vh_yh.setText(model.list_model_id + ".");

				Glide.with(Syxjmain.this)
						.load(model.list_model_pic)
						.into(list_holder.vh_pic);
				// The radio mark is on only while a font key is selected.
				if (model.list_model_isms == 1 && cur_hl_txt_fontkey.length() > 0) {
					list_holder.vh_xh.setImageResource(R.drawable.radiobutton_on);
				} else {
					list_holder.vh_xh.setImageResource(R.drawable.radiobutton_off);
				}
				if (model.list_model_desc == 1) {
					list_holder.vh_xh.setVisibility(View.GONE);
					list_holder.vh_btn.setVisibility(View.VISIBLE);
				} else {
					list_holder.vh_xh.setVisibility(View.VISIBLE);
					list_holder.vh_btn.setVisibility(View.GONE);
				}
				list_holder.vh_lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (model.list_model_desc == 1) {
							((pubapplication) getApplication()).ttf_updatedown(Syxjmain.this, "该字体还没有下载，是否确认下载该字体？", model.list_model_date, 3);
						} else {
							// Single selection: every row is cleared first, then the tapped row is
							// marked and its key, kept in list_model_date, becomes the current
							// font.
							for (int i = 0; i < mModels.size(); i++) {
								mModels.get(i).list_model_isms = 0;
							}
							cur_hl_txt_fontkey = model.list_model_date;
							model.list_model_isms = 1;
							adapter_fonts.notifyDataSetChanged();
						}
					}
				});
				// The button and a tap on an undownloaded row both start the same download
				// request.
				list_holder.vh_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((pubapplication) getApplication()).ttf_updatedown(Syxjmain.this, "该字体还没有下载，是否确认下载该字体？", model.list_model_date, 3);

					}
				});
			}
			return convertView;
		}

		private final class ViewHolder {
			public TextView vh_yh;
			public ImageView vh_pic;
			public ImageView vh_xh;
			public Button vh_btn;
			public LinearLayout vh_lay;
		}
	}
}
