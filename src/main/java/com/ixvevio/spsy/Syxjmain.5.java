package com.ixvevio.spsy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.arthenica.ffmpegkit.ExecuteCallback;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.LogCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Session;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.ixvevio.cameralibrary.JCameraView;
import com.ixvevio.spsy.tools.SingleTouchView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import java.io.File;
import java.util.List;

public class Syxjmain extends Activity {
    RelativeLayout.LayoutParams m_lp;
    private List<SingleTouchView> singleList;

    TextView txt_syxjmain_hint;

    RelativeLayout rlay_syxjmain_symb;
    ImageView img_syxjmain_main_set;

    private Bitmap tmp_pic_bitmap;

    private Uri c_tmp_save_nameuri;//照片保存成功后的Uri

    private Handler load_handler;

    private ProgressDialog progressDialog;
    private String c_cur_gif_pic = "";//贴图的夹图贴组合图
    private float c_cur_gif_scale = 1.0f;//贴图缩放比例
    private String c_cur_ptmb_width = "351",
            c_cur_ptmb_height = "351",
            c_cur_ptmb_bgpic = "";//夹图贴宽度、高度、背景底图

    private String tmp_pic_outname = "", tmp_sp_outname = "";
    private Bitmap tmp_time_bitmap = null;
    int i_sp_duration = 10;//视频总长度（秒）
    int i_jt_width = 0, i_jt_height = 0, i_fd_width = 0, i_fd_height = 0;
    int i_screen_width = 0;
    int i_screen_height = 0;
    int i_cur_is_pzfx = 1;
    private boolean c_cur_istmpbit = false;
    private JCameraView mJSyxjmain;
    private View addSingleView(final Bitmap bitmap, final int tmp_lx) {
        View view = View.inflate(this, R.layout.singletouchview, null);
        view.setLayoutParams(m_lp);
        final SingleTouchView ivSingle = view.findViewById(R.id.SingleTouchView_a);
        if (bitmap != null) {
            ivSingle.setImageBitamp(bitmap);
        }
        ivSingle.setPicType(tmp_lx);
        if (tmp_lx != 4) {//类型4不显示缩放角
            ivSingle.setControlDrawable(ContextCompat.getDrawable(Syxjmain.this, R.drawable.st_zoom_icon));
            ivSingle.setImageDegree(0f, false, true);
        }
        ivSingle.setFrameColor(Color.RED);
        singleList.add(ivSingle);

        ivSingle.setOnMeasure(i_screen_width / 2, i_screen_height / 2);
        ivSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ivSingle.isEditable()) {
                    ivSingle.setEditable(true);
                }
            }
        });

        ivSingle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        //删除图片的点击事件
        ivSingle.setOnViewClick(new SingleTouchView.onViewClick() {
            @Override
            public void onClick(float top, float left, int type) {
                if (type == 1) {//删除按钮点击
                    AlertDialog.Builder build = new AlertDialog.Builder(Syxjmain.this).setTitle("删除图片").setMessage("是否确认要删除该图片？");
                    build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ivSingle.setVisibility(View.GONE);
                            if(tmp_lx==2)c_cur_gif_pic="";
                        }
                    });
                    build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog dialog = build.create();
                    dialog.show();
                }
            }
        });

        if (!c_cur_istmpbit) {
            c_cur_istmpbit = true;
            tmpbitsj();
        }
        return view;
    }

    int c_tmp_ffmpeg_num = 1;//区分ffmpeg命令是体统多少条

    /**
     * 执行ffmpeg命令
     *
     * @param ffmpeg_cmd_array
     */
    private void execFFmpegBinary(final String[] ffmpeg_cmd_array, final String tmp_outpath, final String tmp_outname, final String asy_lx, final int tmp_num) {
        c_tmp_ffmpeg_num = tmp_num;
        Message message0 = new Message();
        message0.what = 30;
        Bundle bundle0 = new Bundle();
        bundle0.putString("msg_a", "正在处理视频，请不要关闭窗体或锁屏，请稍等...");
        message0.setData(bundle0);
        load_handler.sendMessage(message0);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        ExecuteCallback executeCallback = new ExecuteCallback() {
            @Override
            public void apply(Session session) {
                if (ReturnCode.isSuccess(session.getReturnCode())) {//成功
                    Message message = new Message();
                    message.what = 11;
                    load_handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 10;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg_b", "拍摄视频处理失败！");
                    bundle.putString("msg_url", "");
                    message.setData(bundle);
                    load_handler.sendMessage(message);
                }
                if (tmp_num == 1) {
                    progressDialog.setCanceledOnTouchOutside(true);
                    progressDialog.dismiss();
                }
            }
        };

        LogCallback logCallback = new LogCallback() {
            @Override
            public void apply(Log log) {
                //这里拦截log日志，我们就可以看到日志打印信息，进行提示用户。
                if (log.getMessage().contains("time=")) {
                    String[] strtime = log.getMessage().split("time=")[1].split(":");
                    String fsec = strtime[2].split(" ")[0];
                    float seconds = (int) (Integer.parseInt(strtime[0]) * 3600 + Integer.parseInt(strtime[1]) * 60 + Float.valueOf(fsec));
                    int sp_mbc = (int) (seconds / i_sp_duration * 100.0f);

                    Message message = new Message();
                    message.what = 30;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg_a", "正在处理视频(总长" + i_sp_duration + "秒,正在处理第" + (int) seconds
                            + "秒)，请不要关闭窗体或锁屏，请稍等...");
                    message.setData(bundle);
                    load_handler.sendMessage(message);
                }
            }
        };

        StatisticsCallback statisticsCallback = new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
            }
        };

        FFmpegKit.executeAsync(ffmpeg_cmd_array, executeCallback, logCallback, statisticsCallback);
    }

    /**
     * 拍照或录像后叠加水印图层：照片保存到相册，视频用ffmpeg合成
     *
     * @param tmp_lx 1=照片，其他=视频
     * @param qy_tmp_app_url 视频文件路径
     * @param pub_tmp_outimg 拍摄的照片
     */
    private void vediojiaimg(final int tmp_lx, final String qy_tmp_app_url, Bitmap pub_tmp_outimg) {
        int i_fileimg_width = 0, i_fileimg_height = 0,
                i_die_left, i_die_top,
                i_tmp_width = 0, i_tmp_height = 0;
        if (i_fd_width > 0 && i_fd_height > 0) {

            if (i_jt_width == 0) i_jt_width = i_fd_width;
            if (i_jt_height == 0) i_jt_height = i_fd_height;

            if (tmp_lx == 1) {
                if (tmp_pic_outname.length() > 0) {
                    File tmp_pic_file = new File(tmp_pic_outname);
                    if (tmp_pic_file.exists()) tmp_pic_file.delete();
                }
                tmp_pic_outname = ((pubapplication) getApplication()).PIC_TEMP_MYPATH + ((pubapplication) getApplication()).c_pub_cur_user + "_sy" + System.currentTimeMillis() + ".png";
                Bitmap bitmap_tmp = pub_tmp_outimg;

                i_fileimg_width = bitmap_tmp.getWidth();//拍摄图片尺寸
                i_fileimg_height = bitmap_tmp.getHeight();
                //计算放大系数
                double bileijs_img = Float.valueOf(i_fileimg_width) / Float.valueOf(i_fd_width);
                double bileijs_img1 = Float.valueOf(i_fileimg_height) / Float.valueOf(i_fd_height);
                if (bileijs_img > bileijs_img1) {
                    i_tmp_width = (int) (Float.valueOf(i_fd_width) * bileijs_img1);
                    i_tmp_height = (int) (Float.valueOf(i_fd_height) * bileijs_img1);
                } else {
                    i_tmp_width = (int) (Float.valueOf(i_fd_width) * bileijs_img);
                    i_tmp_height = (int) (Float.valueOf(i_fd_height) * bileijs_img);
                }
                if (i_fd_width == i_fileimg_width && i_fd_height == i_fileimg_height) {//尺寸相同
                    tmp_pic_bitmap = ((pubapplication) getApplication()).convertViewToBitmap(mJSyxjmain.flay_jcameraview_preview, i_fd_width, i_fd_height, 1);
                    tmp_time_bitmap = ((pubapplication) getApplication()).convertViewToBitmap(rlay_syxjmain_symb, i_fd_width, i_fd_height, 1);
                } else {//尺寸不同
                    //裁剪
                    int tmp_jlleft = (bitmap_tmp.getWidth() - i_tmp_width) / 2;
                    int tmp_jltop = (bitmap_tmp.getHeight() - i_tmp_height) / 2;
                    tmp_pic_bitmap = ((pubapplication) getApplication()).PicdecodeFile_4(
                            ((pubapplication) getApplication()).convertViewToBitmap(mJSyxjmain.flay_jcameraview_preview, i_fd_width, i_fd_height, 1), i_tmp_width, i_tmp_height);
                    tmp_time_bitmap = ((pubapplication) getApplication()).PicdecodeFile_4(
                            ((pubapplication) getApplication()).convertViewToBitmap(rlay_syxjmain_symb, i_fd_width, i_fd_height, 1), i_tmp_width, i_tmp_height);
                    bitmap_tmp = Bitmap.createBitmap(pub_tmp_outimg, tmp_jlleft, tmp_jltop, bitmap_tmp.getWidth() - tmp_jlleft - tmp_jlleft, bitmap_tmp.getHeight() - tmp_jltop - tmp_jltop);//裁剪后的图
                }
                if (tmp_time_bitmap != null) {
                    bitmap_tmp = ((pubapplication) getApplication()).mergeBitmap(bitmap_tmp, tmp_pic_bitmap, 0, 0);
                    ((pubapplication) getApplication()).Bitmaptofile_png(((pubapplication) getApplication()).mergeBitmap(bitmap_tmp, tmp_time_bitmap, 0, 0), tmp_pic_outname, 100);
                } else {
                    ((pubapplication) getApplication()).Bitmaptofile_png(((pubapplication) getApplication()).mergeBitmap(bitmap_tmp, tmp_pic_bitmap, 0, 0), tmp_pic_outname, 100);
                }
                if (bitmap_tmp != null && !bitmap_tmp.isRecycled()) {
                    bitmap_tmp.recycle();
                    System.gc();
                }
                //保存到相册
                String tmp_name = ((pubapplication) getApplication()).c_pub_cur_user + "_sy" + System.currentTimeMillis() + ".png";
                String s_hint = "图片保存成功，已保存到相册中";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//Android 10及以上
                    c_tmp_save_nameuri = ((pubapplication) getApplication()).copyFileToPubStore(Syxjmain.this, tmp_pic_outname, tmp_name, Environment.DIRECTORY_PICTURES);
                    if (c_tmp_save_nameuri != null) {
                        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intentBc.setData(c_tmp_save_nameuri);
                        sendBroadcast(intentBc);
                    } else {
                        s_hint = "图片保存失败。请关闭App重新打开再去操作试试";
                    }
                } else {//Android 10以下
                    String tmp_dcim_path = ((pubapplication) getApplication()).PUB_DCIM_PATH + "Camera" + File.separator;
                    if (!new File(tmp_dcim_path).exists())
                        tmp_dcim_path = ((pubapplication) getApplication()).PUB_DCIM_PATH;
                    if (((pubapplication) getApplication()).copyFile(tmp_pic_outname, tmp_dcim_path + tmp_name)) {
                        c_tmp_save_nameuri = Uri.fromFile(new File(tmp_dcim_path + tmp_name));
                        //更新相册
                        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intentBc.setData(Uri.fromFile(new File(tmp_dcim_path + tmp_name)));
                        sendBroadcast(intentBc);
                    } else s_hint = "图片保存失败。请关闭App重新打开再去操作试试";
                }
                //缩略图展示
                RequestBuilder<Drawable> builder = Glide.with(Syxjmain.this)
                        .load(c_tmp_save_nameuri)
                        .transform(new RoundedCorners(180));
                builder.into(img_syxjmain_main_set);

                if (i_cur_is_pzfx == 2) {
                    ((pubapplication) getApplication()).showpubToast(s_hint);
                    readsharepub();
                } else {
                    ((pubapplication) getApplication()).showpubDialog(Syxjmain.this, getResources().getString(R.string.hint_title), s_hint);
                }
            } else {
                if (tmp_pic_outname.length() > 0) {
                    File tmp_pic_file = new File(tmp_pic_outname);
                    if (tmp_pic_file.exists()) tmp_pic_file.delete();
                }
                txt_syxjmain_hint.setText(i_fd_width + " x " + i_fd_height + " = " + i_jt_width + " x " + i_jt_height);
                tmp_pic_outname = ((pubapplication) getApplication()).PIC_TEMP_MYPATH + ((pubapplication) getApplication()).c_pub_cur_user + "_cv" + System.currentTimeMillis() + ".png";

                mJSyxjmain.setImgGIFShow(View.GONE);
                if (i_fd_width == i_jt_width && i_fd_height == i_jt_height) {//尺寸相同
                    tmp_pic_bitmap = ((pubapplication) getApplication()).convertViewToBitmap(mJSyxjmain.flay_jcameraview_preview, i_fd_width, i_fd_height, 1);
                    tmp_time_bitmap = ((pubapplication) getApplication()).convertViewToBitmap(rlay_syxjmain_symb, i_fd_width, i_fd_height, 1);
                } else {//尺寸不同
                    tmp_pic_bitmap = ((pubapplication) getApplication()).PicdecodeFile_4(
                            ((pubapplication) getApplication()).convertViewToBitmap(mJSyxjmain.flay_jcameraview_preview, i_fd_width, i_fd_height, 1), i_jt_width, i_jt_height);
                    tmp_time_bitmap = ((pubapplication) getApplication()).PicdecodeFile_4(
                            ((pubapplication) getApplication()).convertViewToBitmap(rlay_syxjmain_symb, i_fd_width, i_fd_height, 1), i_jt_width, i_jt_height);
                }
                if (tmp_time_bitmap != null) {
                    ((pubapplication) getApplication()).Bitmaptofile_png(((pubapplication) getApplication()).mergeBitmap(tmp_pic_bitmap, tmp_time_bitmap, 0, 0), tmp_pic_outname, 100);
                } else {
                    ((pubapplication) getApplication()).Bitmaptofile_png(tmp_pic_bitmap, tmp_pic_outname, 100);
                }

                String c_filter_map = "", c_filter_dot = "";
                c_filter_dot = "overlay=x=0:y=0 ";

                //gif叠加
                String c_file_sp_gifs = "", c_filter_sp_gifs = "";
                String c_tmp_bgpic_ext = "";
                if (c_cur_ptmb_bgpic.lastIndexOf(".") > 0) {
                    c_tmp_bgpic_ext = c_cur_ptmb_bgpic.substring(c_cur_ptmb_bgpic.lastIndexOf(".")).toLowerCase();
                }
                if (c_tmp_bgpic_ext.equalsIgnoreCase(".gif")) {
                    if (c_cur_gif_pic.length() > 0) {
                        //按视频高度缩放贴图，并水平居中
                        c_cur_gif_scale = Float.valueOf(i_jt_height) / Float.valueOf(c_cur_ptmb_height);
                        i_fileimg_width = (int) (Float.valueOf(c_cur_ptmb_width) * c_cur_gif_scale);
                        i_die_left = (i_jt_width - i_fileimg_width) / 2;
                        i_die_top = 0;
                        c_file_sp_gifs = " -ignore_loop 0 -i " + c_cur_gif_pic;
                        if (c_cur_gif_scale > 0.0f) {
                            c_filter_sp_gifs = "[0:0]scale=iw:ih[aa];"
                                    + "[1:0]scale=iw*" + c_cur_gif_scale + ":ih*" + c_cur_gif_scale + "[bb];"
                                    + "[aa][bb]";
                        } else {
                            c_filter_sp_gifs = "";
                        }
                        c_filter_map += "overlay=" + i_die_left + ":" + i_die_top + ":" + 1 + ",";
                    }
                    mJSyxjmain.setImgGIFShow(View.VISIBLE);
                }
                if (qy_tmp_app_url.length() > 0 && tmp_pic_outname.length() > 0) {
                    if (tmp_sp_outname.length() > 0) {
                        File tmp_sp_file = new File(tmp_sp_outname);
                        if (tmp_sp_file.exists()) tmp_sp_file.delete();
                    }
                    tmp_sp_outname = ((pubapplication) getApplication()).c_pub_cur_user + "video_" + System.currentTimeMillis() + ".mp4";
                    String c_tmp_ffmpeg_cmd = "-y -i " + qy_tmp_app_url
                            + c_file_sp_gifs
                            + " -i " + tmp_pic_outname
                            + " -crf 2 -r 25 -b:v 5000k -filter_complex "
                            + c_filter_sp_gifs + c_filter_map
                            + c_filter_dot
                            + ((pubapplication) getApplication()).VIDEO_TEMP_MYPATH + tmp_sp_outname;
                    String[] ffmpeg_cmd_array = c_tmp_ffmpeg_cmd.split(" ");
                    if (ffmpeg_cmd_array.length != 0) {
                        execFFmpegBinary(ffmpeg_cmd_array, ((pubapplication) getApplication()).VIDEO_TEMP_MYPATH,
                                tmp_sp_outname, tmp_sp_outname, 1);//视频处理
                    }
                } else if (qy_tmp_app_url.length() > 0) {
                    String c_tmp_savedir = qy_tmp_app_url.substring(0, qy_tmp_app_url.lastIndexOf("/"));
                    String c_tmp_savename = qy_tmp_app_url.substring(qy_tmp_app_url.lastIndexOf("/") + 1);
                    Intent intent = new Intent(this, UserVedioPlay.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("c_go_sppath", c_tmp_savedir);
                    bundle.putString("c_go_spfile", c_tmp_savename);
                    bundle.putString("c_go_sptype", "1");
                    bundle.putString("c_in_cjid", "");
                    bundle.putString("c_in_type", "");
                    bundle.putString("c_in_title", "");
                    bundle.putString("c_in_price", "0");
                    bundle.putBoolean("c_in_flag", true);
                    bundle.putInt("c_in_fs", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ((pubapplication) getApplication()).showpubToast("视频处理失败！");
                }
            }
            if (tmp_pic_bitmap != null && !tmp_pic_bitmap.isRecycled()) {
                tmp_pic_bitmap.recycle();
                tmp_pic_bitmap = null;
                System.gc();
            }
        } else ((pubapplication) getApplication()).showpubToast("拍摄失败！尺寸为0");
    }

    private void readmaploclist() {
        String c_tmp_lat = "0", c_tmp_lng = "0";
        if (((pubapplication) getApplication()).c_pub_cur_lat.length() > 0)
            c_tmp_lat = ((pubapplication) getApplication()).c_pub_cur_lat;
        if (((pubapplication) getApplication()).c_pub_cur_lng.length() > 0)
            c_tmp_lng = ((pubapplication) getApplication()).c_pub_cur_lng;
        Intent intent = new Intent();
        intent.setClass(this, maploclist.class);
        Bundle bundle = new Bundle();
        bundle.putString("c_areano", "");
        bundle.putString("c_areaname", "");
        bundle.putString("c_keyname", "");
        bundle.putDouble("c_lat", Float.parseFloat(c_tmp_lat));
        bundle.putDouble("c_lng", Float.parseFloat(c_tmp_lng));
        bundle.putInt("c_fs", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1002);
    }
}
