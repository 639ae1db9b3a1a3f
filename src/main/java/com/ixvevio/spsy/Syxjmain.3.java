package com.ixvevio.spsy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ixvevio.cameralibrary.JCameraView;
import com.ixvevio.mask.mediaprojection.interfaces.MediaRecorderCallback;
import com.ixvevio.mask.mediaprojection.utils.MediaProjectionHelper;
import java.io.File;
import java.util.Calendar;

public class Syxjmain extends Activity
{
	LinearLayout lay_syxjmain_mbkqdk, lay_syxjmain_hyjl, lay_syxjmain_mbglrq,
			lay_syxjmain_qdtq, lay_syxjmain_cstq, lay_syxjmain_dsr,
			lay_syxjmain_datetime, lay_syxjmain_latlng;

	TextView txt_syxjmain_symain, txt_syxjmain_dsr_dsrnuma,
			txt_syxjmain_dsr_dsrnumb, txt_syxjmain_dsr_dsrnumc,
			txt_syxjmain_dsr_dsrnumd;

	ImageView img_syxjmain_qx;

	Calendar mCalendar;

	private JCameraView mJSyxjmain;

	RelativeLayout rlay_syxjmain_main, rlay_syxjmain_symb;
	GridView mSYTYListView, mSYDHListView;

	Button btn_syxjmain_syall, btn_syxjmain_sya, btn_syxjmain_syb;

	// 当前视频路径
	String c_cur_vediopath = "", c_cur_locvediocjfile = "",
			c_tmp_locvediofile = "";
	// 当前临时图片显示的大小
	int c_cur_tmp_pic_w = 0, c_cur_tmp_pic_h = 0,i_sp_duration = 10;

	// 拍摄分辨率
	int i_jt_width = 0, i_jt_height = 0;
	int i_fd_width = 0, i_fd_height = 0;
	// 刷新按钮区域高度
	int i_bottom_height = 0, i_screen_width = 0, i_screen_height = 0;
	// 分辨率比例
	double f_bl_w = 1.0;

	int i_tmp_spdxnum = 0, c_jt_ps_num = 0;

	private boolean c_tmp_is_lxload = false;

	private Handler load_handler;

	private void sysortload() {
		btn_syxjmain_syall.setBackgroundResource(R.drawable.switch_line);
		btn_syxjmain_sya.setBackgroundResource(R.drawable.switch_line);
		btn_syxjmain_syb.setBackgroundResource(R.drawable.switch_line);
		mSYTYListView.setVisibility(View.GONE);
		mSYDHListView.setVisibility(View.GONE);
		// mSYDHListView is hidden twice here.
		mSYDHListView.setVisibility(View.GONE);
		// 接口初始化
		load_Thread(1, 0, "", "1");
	}

	private void showsykj() {
		// 隐藏赛约卡口
		lay_syxjmain_datetime.setVisibility(View.GONE);
		lay_syxjmain_mbkqdk.setVisibility(View.GONE);
		lay_syxjmain_mbglrq.setVisibility(View.GONE);
		lay_syxjmain_latlng.setVisibility(View.GONE);
		lay_syxjmain_hyjl.setVisibility(View.GONE);
		lay_syxjmain_qdtq.setVisibility(View.GONE);
		lay_syxjmain_cstq.setVisibility(View.GONE);
		lay_syxjmain_dsr.setVisibility(View.GONE);
	}

	private void showtxtstroke(final View mView, final int i_num) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (i_num % 2 == 1)
					mView.setBackgroundResource(R.drawable.bg_style_stroke);
				else
					mView.setBackgroundResource(0);
				// Blink loop: odd steps show the stroke background, even steps clear it, with 500
				// ms between steps. At step 9 the background is cleared and the chain stops, so a
				// call with i_num 0 gives nine visible steps and then a plain view.
				if (i_num > 8) {
					mView.setBackgroundResource(0);
				} else {
					showtxtstroke(mView, i_num + 1);
				}
			}
		}, 500);
	}

	/**
	 * 设置相对布局参数
	 * 
	 * @param view
	 */
	private void setRelativeViewLoc(View view, int left, int top, int right,
			int buttom) {
		// Width and height are derived from the edges. The right and bottom margins are measured
		// against the parent's current size, so the parent must already be laid out.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(right
				- left, buttom - top);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		View parent = (View) view.getParent();
		lp.setMargins(left, top, parent.getWidth() - right, parent.getHeight()
				- buttom);
		view.setLayoutParams(lp);
	}

	/**
	 * 选择年月日的
	 */
	private void openDatePicker() {
		DatePickerDialog mDatePickerDialog = null;
		mDatePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mCalendar.set(Calendar.YEAR, year);
						mCalendar.set(Calendar.MONTH, monthOfYear);
						mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// Month is zero-based in DatePicker, so +1 is added to match the
						// "yyyy-M-d" pattern; for example, year 2024, month 0, day 5 gives
						// "2024-1-5".
						String c_tmp_rq = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						// 开始结束
						long l_rs = ((pubapplication) getApplication())
								.dateDiff(
										((pubapplication) getApplication())
												.GetNowDate(1), c_tmp_rq,
										"yyyy-M-d");
						// A negative difference means the chosen date is before today, so the
						// digit views are left untouched and only a toast is shown.
						if (l_rs >= 0) {
							String sl_rs = l_rs + "";
							txt_syxjmain_dsr_dsrnuma.setVisibility(View.VISIBLE);
							txt_syxjmain_dsr_dsrnumb.setVisibility(View.VISIBLE);
							txt_syxjmain_dsr_dsrnumc.setVisibility(View.VISIBLE);
							txt_syxjmain_dsr_dsrnumd.setVisibility(View.VISIBLE);

							// The count is shown one digit per view, right-aligned into d. Four
							// digits fill a to d; 1234 shows as 1,2,3,4. Only the first four
							// characters are used, so 12345 still shows 1234 and only the toast
							// warns.
							if (l_rs > 999) {
								txt_syxjmain_dsr_dsrnuma.setText(""
										+ sl_rs.substring(0, 1));
								txt_syxjmain_dsr_dsrnumb.setText(""
										+ sl_rs.substring(1, 2));
								txt_syxjmain_dsr_dsrnumc.setText(""
										+ sl_rs.substring(2, 3));

								txt_syxjmain_dsr_dsrnumd.setText(""
										+ sl_rs.substring(3, 4));
								if (l_rs > 9999)
									((pubapplication) getApplication())
											.showpubToast("目前系统只支持9999天，超过则显示会不正常。");
							} else if (l_rs > 99) {
								txt_syxjmain_dsr_dsrnuma
										.setVisibility(View.GONE);
								txt_syxjmain_dsr_dsrnumb.setText(""
										+ sl_rs.substring(0, 1));
								txt_syxjmain_dsr_dsrnumc.setText(""
										+ sl_rs.substring(1, 2));
								txt_syxjmain_dsr_dsrnumd.setText(""
										+ sl_rs.substring(2, 3));
							} else if (l_rs > 9) {
								txt_syxjmain_dsr_dsrnuma
										.setVisibility(View.GONE);
								txt_syxjmain_dsr_dsrnumb
										.setVisibility(View.GONE);
								txt_syxjmain_dsr_dsrnumc.setText(""
										+ sl_rs.substring(0, 1));
								txt_syxjmain_dsr_dsrnumd.setText(""
										+ sl_rs.substring(1, 2));
							} else {
								txt_syxjmain_dsr_dsrnuma
										.setVisibility(View.GONE);
								txt_syxjmain_dsr_dsrnumb
										.setVisibility(View.GONE);
								txt_syxjmain_dsr_dsrnumc
										.setVisibility(View.GONE);
								txt_syxjmain_dsr_dsrnumd.setText("" + l_rs);
							}
						} else {
							((pubapplication) getApplication())
									.showpubToast("当前日期已经过了，无须倒数。");
						}
					}
				}, mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH), mCalendar
						.get(Calendar.DAY_OF_MONTH));
		mDatePickerDialog.show();
		mDatePickerDialog.setCanceledOnTouchOutside(false);
	}

	private void readlpview() {
		// 开始录制屏幕视频
		MediaProjectionHelper.getInstance().startMediaRecorder(
				c_cur_vediopath, c_tmp_locvediofile, 1,
				c_cur_tmp_pic_w, c_cur_tmp_pic_h, new MediaRecorderCallback() {
					@Override
					public void onSuccess(File file) {
						super.onSuccess(file);
						// The callbacks reset the camera view controls on both success and
						// failure. Only success goes on to crop the recording.
						mJSyxjmain.setSwitchBtn(0);
						mJSyxjmain.setShowFoucs(0);
						cutrecordvedio();
					}

					@Override
					public void onFail() {
						super.onFail();
						mJSyxjmain.setSwitchBtn(0);
						mJSyxjmain.setShowFoucs(0);
						Message msgfg = new Message();
						// What 20 carries the failure text to load_handler in the "msg_a" key.
						msgfg.what = 20;
						Bundle mkmsgfg = new Bundle();
						mkmsgfg.putString("msg_a", "视频生成失败，请稍后再试试");
						msgfg.setData(mkmsgfg);
						load_handler.sendMessage(msgfg);
						((pubapplication) getApplication())
								.showpubToast("生成视频失败！");
					}
				});

		// The progress ticker starts right after the recorder is asked to start, not when it
		// reports being ready.
		pubforlp();
	}

	/**
	 * 进度刷新
	 */
	private void pubforlp() {
		Message msg_js = new Message();
		// Sends what 6 to load_handler on every tick, as a progress update.
		msg_js.what = 6;
		load_handler.sendMessage(msg_js);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Ticks once per second while c_tmp_is_lxload stays true. The counter is bumped
				// after the branch, so the tick that ends recording is still counted in
				// c_jt_ps_num.
				if (c_tmp_is_lxload)
					pubforlp();
				else
					pubforlpend();
				c_jt_ps_num++;
			}
		}, 1000);
	}

	private void pubforlpend() {
		// 时间由录制长短决定
		i_sp_duration = c_jt_ps_num;
		// 停止录制
		MediaProjectionHelper.getInstance().stopMediaRecorder();
	}

	private void cutrecordvedio() {
		String[] commd = null;
		int i_status = ((pubapplication) getApplication()).getStatusHeight(this);

		int i_tmp_h = i_fd_height;
		// 太小修正高度区域，以免被挤掉
		if ((i_screen_height - i_tmp_h) < getResources().getDimensionPixelSize(
				R.dimen.photo_thum_120)) {
			i_tmp_h = i_screen_height - i_bottom_height;
		}

		// crf 画质参数
		commd = ("-y -i " + c_cur_vediopath + c_tmp_locvediofile + " -vf crop="
				+ i_fd_width + ":" + (i_tmp_h - i_status) + ":0:" + i_status
				+ " -crf 2 -r 25 -b:v 5000k " + c_cur_vediopath + c_cur_locvediocjfile)
				.split(" ");
		// split always returns at least one element, so this check always passes.
		if (commd.length != 0) {
			execFFmpegBinary(commd, c_cur_vediopath, "", "", 1);
		}
	}

	private void jumpcamerset() {
		mJSyxjmain.setVisibility(View.VISIBLE);
		img_syxjmain_qx.setImageResource(0);
		img_syxjmain_qx.setVisibility(View.GONE);

		rlay_syxjmain_main.setVisibility(View.VISIBLE);
		txt_syxjmain_symain.setVisibility(View.GONE);
	}

	private void readpzlxwh() {
		// Until the capture size is known, it is polled from the camera view. After that, the
		// cached i_jt_* values are rescaled directly.
		if (i_jt_width == 0 || i_jt_height == 0) {
			// 先取得预览尺寸(这是一种变通 ，以后找到合适的API能取得，那就取实际的预览尺寸,现在只能取得拍摄尺寸了)
			readspdx();
		} else {
			// 已有拍摄尺寸，直接按其计算
			i_fd_width = i_jt_width;
			i_fd_height = i_jt_height;
			// 设置拍摄区域尺寸
			f_bl_w = Float.valueOf(i_screen_width)
					/ Float.valueOf(i_fd_width);
			i_fd_height = (int) (Float.valueOf(i_fd_height) * f_bl_w);
			i_fd_width = i_screen_width;
			c_cur_tmp_pic_w = i_fd_width;
			c_cur_tmp_pic_h = i_fd_height;
			// 设置相机区域宽高
			setcamerawh();
		}
	}

	/**
	 * 设置相机宽高
	 */
	private void setcamerawh() {
		// 设置相机区域
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				mJSyxjmain.getLayoutParams());
		params.width = i_fd_width;
		params.height = i_fd_height;
		// The same params object is shared by the camera view and the template overlay, so both
		// keep the same size and sit above the bottom bar.
		params.addRule(RelativeLayout.ABOVE, rlay_syxjmain_main.getId());
		mJSyxjmain.setLayoutParams(params);
		rlay_syxjmain_symb.setLayoutParams(params);
		// 重新计算对应按扭的高度
		i_bottom_height = i_screen_height - i_fd_height;
		// 太小修正高度区域
		if (i_bottom_height < getResources().getDimensionPixelSize(
				R.dimen.photo_thum_120))
			i_bottom_height = getResources().getDimensionPixelSize(
					R.dimen.photo_thum_120);

		// 设置对应高度
		RelativeLayout.LayoutParams mparams = new RelativeLayout.LayoutParams(
				rlay_syxjmain_main.getLayoutParams());
		mparams.width = i_screen_width;
		mparams.height = i_bottom_height;
		mparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlay_syxjmain_main.setLayoutParams(mparams);
	}

	private void readspdx() {
		// 0.1秒取一次
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Expects "width,height". Bad text leaves the fields as they are; a parse error is
				// swallowed and polling stops.
				String c_temp_sys = mJSyxjmain.getPicWH(2);
				if (c_temp_sys != null && c_temp_sys.length() > 1
						&& c_temp_sys.indexOf(",") > 0) {
					try {
						i_fd_width = Integer.valueOf(c_temp_sys.substring(0,
								c_temp_sys.indexOf(",")));
						i_fd_height = Integer.valueOf(c_temp_sys
								.substring(c_temp_sys.indexOf(",") + 1));
						// 取到后计算比例
						if (i_fd_height == 0 || i_fd_width == 0) {
							i_tmp_spdxnum++;
							if (i_tmp_spdxnum < 30) {
								readspdx();// 这是取得不对，直接取下一次
							} else
							// 默认:720 1280
							{
								i_fd_width = 720;
								i_fd_height = 1280;
							}
						} else {
							// Caches the raw capture size, so that later calls to readpzlxwh skip
							// polling.
							i_jt_width = i_fd_width;
							i_jt_height = i_fd_height;
							// 设置拍摄区域尺寸
							f_bl_w = Float.valueOf(i_screen_width)
									/ Float.valueOf(i_fd_width);
							i_fd_height = (int) (Float.valueOf(i_fd_height) * f_bl_w);
							// 因为差距极小，所以宽依然采用屏幕宽
							i_fd_width = i_screen_width;
							c_cur_tmp_pic_w = i_fd_width;
							c_cur_tmp_pic_h = i_fd_height;
							// 设置相机区域宽高
							setcamerawh();
						}
					} catch (Exception e) {
					}
				}
			}
		}, 100);
	}

	private void jumppssc() {
		final String[] mssl_choices = { "10", "15", "20", "25", "30", "60",
				"90", "120", "180" };
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_menu_more)
				.setTitle("您可以选择拍摄时长(秒)：").setItems(mssl_choices,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The chosen item text is parsed back to seconds, so every entry
								// in mssl_choices must be a plain integer.
								i_sp_duration = Integer
										.valueOf(mssl_choices[which]);
								mJSyxjmain.setVedioDuration(i_sp_duration);
							}
						}).setNegativeButton(R.string.quxiao_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 不操作
							}
						}).create().show();
	}

}
