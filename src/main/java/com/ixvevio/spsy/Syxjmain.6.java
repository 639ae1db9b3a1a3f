package com.ixvevio.spsy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import com.ixvevio.cameralibrary.JCameraView;
import com.ixvevio.spsy.tools.MD5;
import com.ixvevio.spsy.tools.MMAlert;
import com.baidu.mapapi.search.weather.OnGetWeatherResultListener;
import com.baidu.mapapi.search.weather.WeatherDataType;
import com.baidu.mapapi.search.weather.WeatherResult;
import com.baidu.mapapi.search.weather.WeatherSearch;
import com.baidu.mapapi.search.weather.WeatherSearchOption;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Syxjmain extends Activity {
    private JCameraView mJSyxjmain;
    String c_cur_vediopath = "", c_cur_locvediocjfile = "", c_tmp_locvediofile = "";
    String c_cur_tmp_sydhjson = "";//分类3的模板列表json
    String c_cur_tmp_syhbjson = "";//分类2的模板列表json
    private boolean c_cur_ischunqx = false;//存储权限
    private boolean c_cur_ispzqx = false;//拍照权限
    private boolean c_cur_islyqx = false;//录音权限

    ImageView img_syxjmain_qdtq_tqico, img_syxjmain_cstq_tqico;
    TextView txt_syxjmain_qdtq_tqwd, txt_syxjmain_qdtq_tqname, txt_syxjmain_cstq_tqwd, txt_syxjmain_cstq_tqname, txt_syxjmain_cstq_tqother;

    private void readbdweather(String citycode) {
        WeatherSearchOption mWeatherSearchOption = new WeatherSearchOption().weatherDataType(
                WeatherDataType.WEATHER_DATA_TYPE_ALL).districtID(citycode);
        WeatherSearch mWeatherSearch = WeatherSearch.newInstance();
        mWeatherSearch.setWeatherSearchResultListener(new OnGetWeatherResultListener() {
            @Override
            public void onGetWeatherResultListener(WeatherResult result) {
                // When the result has no real-time block, nothing is updated.
                if (result.getRealTimeWeather() != null) {
                    String c_tmp_szwd = result.getRealTimeWeather().getPhenomenon();//天气现象
                    result.getRealTimeWeather().getSensoryTemp();
                    String c_tmp_tqkq = result.getRealTimeWeather().getRelativeHumidity() + "";//相对湿度
                    String c_tmp_tqxpfx = result.getRealTimeWeather().getWindDirection();
                    String c_tmp_tqwd = result.getRealTimeWeather().getTemperature() + "";
                    String c_tmp_tqsk = result.getRealTimeWeather().getWindPower();
                    result.getRealTimeWeather().getAirQualityIndex();
                    // The checks run in this order, so a phenomenon containing both cloud and rain
                    // text gets the cloudy icon; anything that matches none of them gets the
                    // overcast icon.
                    if (c_tmp_szwd.indexOf("多云") >= 0) {
                        img_syxjmain_qdtq_tqico.setImageResource(R.drawable.ico_tq_duoyun);
                        img_syxjmain_cstq_tqico.setImageResource(R.drawable.ico_tq_duoyun);
                    } else if (c_tmp_szwd.indexOf("晴") >= 0) {
                        img_syxjmain_qdtq_tqico.setImageResource(R.drawable.ico_tq_qing);
                        img_syxjmain_cstq_tqico.setImageResource(R.drawable.ico_tq_qing);
                    } else if (c_tmp_szwd.indexOf("雨") >= 0) {
                        img_syxjmain_qdtq_tqico.setImageResource(R.drawable.ico_tq_yu);
                        img_syxjmain_cstq_tqico.setImageResource(R.drawable.ico_tq_yu);
                    } else if (c_tmp_szwd.indexOf("雪") >= 0) {
                        img_syxjmain_qdtq_tqico.setImageResource(R.drawable.ico_tq_xue);
                        img_syxjmain_cstq_tqico.setImageResource(R.drawable.ico_tq_xue);
                    } else {
                        img_syxjmain_qdtq_tqico.setImageResource(R.drawable.ico_tq_ying);
                        img_syxjmain_cstq_tqico.setImageResource(R.drawable.ico_tq_ying);
                    }
                    txt_syxjmain_qdtq_tqwd.setText(c_tmp_tqwd + "°");
                    txt_syxjmain_qdtq_tqname.setText(c_tmp_szwd);
                    txt_syxjmain_cstq_tqwd.setText(c_tmp_tqwd + "°");
                    txt_syxjmain_cstq_tqname.setText(c_tmp_szwd);
                    txt_syxjmain_cstq_tqother.setText(
                            c_tmp_tqxpfx + "　" + c_tmp_tqsk + "\n湿度 " + c_tmp_tqkq + "%");
                }
            }
        });
        mWeatherSearch.request(mWeatherSearchOption);
    }

    //根据最近的经纬度查找区域id
    private void latlngtocityid(String tmp_lat, String tmp_lng) {
        // The nearest district is chosen by the sum of the absolute latitude and longitude
        // differences, not true distance; e.g. deltas of 0.3 and 0.1 give 0.4, which beats 0.25
        // and 0.25 (0.5), even though the second is nearer in straight-line distance.
        String sql = "SELECT abs(lat - ?) as a,abs(lon - ?) as b,districtcode,city,district,lon,lat " +
                "FROM district " +
                "order by a+b asc " +
                "limit 1";
        Cursor cursor = ((pubapplication) getApplication()).pub_database.rawQuery(sql,
                new String[]{String.valueOf(tmp_lat), String.valueOf(tmp_lng)});
        // If the table is empty or no row comes back, no weather request is made and the weather
        // views keep their old contents.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String c_cur_districtcode = cursor.getString(cursor.getColumnIndex("districtcode"));
                readbdweather(c_cur_districtcode);
            }
            cursor.close();
        }
    }

    private View loadshowFramelayout = null;//线程处理时显示进度条

    private String tmp_pic_outname = "";//水印图片输出完整文件路径名称

    private void tmpbitsj() {//调用线程，保存bitmap到本地图片中
        load_Thread(4, 0, "", "");
    }

    private String readwebztptmblist(int num, String tmp_cdstr, String tmp_cdstrB) {//读取网页服务模板列表
        String tmp_click_jnstr = "";
        try {
            String tmpstrname = getResources().getString(R.string.name_lm);
            // The sign string joins the method name, category, type, count, today's date from
            // GetNowDate(1), and "a" plus the app name, in exactly that order, and is then hashed
            // with lowMD5. Any change to the order or to a part must match the server's check, or
            // the request is refused.
            String tmpstr = "get_ptmb_list" + tmp_cdstr + tmp_cdstrB + num + ((pubapplication) getApplication()).GetNowDate(1) + "a" + tmpstrname;
            String tmpsign = MD5.lowMD5(tmpstr);
            Map<String, String> requestparames = new HashMap<>();
            requestparames.put("c_lb", tmp_cdstr);
            requestparames.put("c_type", tmp_cdstrB);
            requestparames.put("c_user", ((pubapplication) getApplication()).c_pub_cur_user);
            requestparames.put("c_num", num + "");
            requestparames.put("c_sign", tmpsign);
            requestparames.put("c_app", "a" + tmpstrname);
            String http_str = ((pubapplication) getApplication()).c_cur_wby_domain + ((pubapplication) getApplication()).c_read_zppt_url;
            String tmpdatastr = pubfunc.sendPostRequest(http_str, requestparames, "utf-8", 6);
            // A reply of "http_error_400" counts as no data and yields "", so callers cannot tell
            // it apart from an empty reply or an exception.
            if (!tmpdatastr.equalsIgnoreCase("http_error_400"))
                tmp_click_jnstr = tmpdatastr;
        } catch (Exception e) {
            return "";
        }
        return tmp_click_jnstr;
    }

    /**
     * tmp_type 2 fills the HB adapter and every other value fills the DH adapter; an empty string,
     * success not equal to true, or empty data leave the list untouched, and a parse error partway
     * through leaves a partly filled list with no notify.
     */
    private void webdatatojson(String jsonstring, int tmp_type) {//读取回的json数据转化为list列表
        if (jsonstring.length() > 0) {
            try {
                JSONObject jsonstrs = new JSONObject(jsonstring);
                String c_cur_success = jsonstrs.optString("success", "false");
                if (c_cur_success.equalsIgnoreCase("true")) {
                    String tmpJson = jsonstrs.optString("data", null);
                    if (!TextUtils.isEmpty(tmpJson)) {
                        JSONArray jryMenu = new JSONArray(tmpJson);
                        if (tmp_type == 2) {
                            mSYHBadapter.clean();
                        } else {
                            mSYDHadapter.clean();
                        }
                        for (int i = 0; i < jryMenu.length(); i++) {
                            JSONObject jobMenu = jryMenu.getJSONObject(i);
                            String c_cur_ptid = jobMenu.optString("pt_id", "");
                            String c_cur_ptmbname = jobMenu.optString("pt_mbname", "");
                            String c_cur_pttype = jobMenu.optString("pt_type", "");
                            String c_cur_pttitle = jobMenu.optString("pt_title", "");
                            String c_cur_ptnum = jobMenu.optString("pt_num", "");
                            String c_cur_ptwidth = jobMenu.optString("pt_width", "");
                            String c_cur_ptheight = jobMenu.optString("pt_height", "");
                            String c_cur_ptpic = jobMenu.optString("pt_pic", "");
                            String c_cur_ptflag = jobMenu.optString("pt_flag", "0");
                            String c_cur_pturl = jobMenu.optString("pt_url", "");
                            // When the value-added switch is "0", every item's flag is forced to
                            // "0" whatever the server sent.
                            if (((pubapplication) getApplication()).c_cur_jf_iszzfw.equalsIgnoreCase("0")) {
                                c_cur_ptflag = "0";//不需要增值或者不显示增值按钮
                            }
                            if (tmp_type == 2) {
                                mSYHBadapter.addSYHBListView(tmp_type, c_cur_ptid, c_cur_ptmbname, c_cur_pttype,
                                        c_cur_pttitle, c_cur_ptnum, c_cur_ptpic, c_cur_ptflag, c_cur_ptwidth, c_cur_ptheight, c_cur_pturl);
                            } else {
                                mSYDHadapter.addSYDHListView(tmp_type, c_cur_ptid, c_cur_ptmbname, c_cur_pttype,
                                        c_cur_pttitle, c_cur_ptnum, c_cur_ptpic, c_cur_ptflag, c_cur_ptwidth, c_cur_ptheight, c_cur_pturl);
                            }
                        }
                        if (tmp_type == 2) {
                            mSYHBadapter.notifyDataSetChanged();
                        } else {
                            mSYDHadapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The argument is not read; the list always comes from the built-in json, so each call
     * rebuilds the same twelve entries with list type 16.
     */
    private void tydatatojson(String jsonstring) {//读取回的json数据转化为list列表
        try {
            //加入app中预置的水印列表
            String jsonstrs = "{\"code\":200,\"msg\":\"成功\",\"success\":true,\"data\":[{\"pt_id\":1,\"pt_title\":\"添加我的照片\"},{\"pt_id\":2,\"pt_title\":\"添加文字内容\"},{\"pt_id\":3,\"pt_title\":\"经典时间地点\"},{\"pt_id\":4,\"pt_title\":\"简单天气\"},{\"pt_id\":5,\"pt_title\":\"电子时钟地点\"},{\"pt_id\":6,\"pt_title\":\"考勤打卡记录\"},{\"pt_id\":7,\"pt_title\":\"挂历时间\"},{\"pt_id\":8,\"pt_title\":\"电子时钟地点\"},{\"pt_id\":9,\"pt_title\":\"会议记录\"},{\"pt_id\":10,\"pt_title\":\"经维度坐标\"},{\"pt_id\":11,\"pt_title\":\"城市天气\"},{\"pt_id\":12,\"pt_title\":\"倒数日水印\"}]}";
            JSONObject jsonstrss = new JSONObject(jsonstrs);
            String c_cur_success = jsonstrss.optString("success", "false");
            if (c_cur_success.equalsIgnoreCase("true")) {
                String tmpJson = jsonstrss.optString("data", null);
                if (!TextUtils.isEmpty(tmpJson)) {
                    JSONArray jryMenu = new JSONArray(tmpJson);
                    mSYTYadapter.clean();
                    for (int i = 0; i < jryMenu.length(); i++) {
                        JSONObject jobMenu = jryMenu.getJSONObject(i);
                        String c_cur_ptid = jobMenu.optString("pt_id", "");
                        String c_cur_pttitle = jobMenu.optString("pt_title", "");
                        mSYTYadapter.addSYTYListView(16, c_cur_ptid, c_cur_pttitle);
                    }
                    mSYTYadapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    private void readsharepub() {//拍照分享
        // The custom share menu is shown only when the language setting is 1 and the device is
        // below API 30; in every other case the system chooser is used.
        if (((pubapplication) getApplication()).c_cur_language == 1 && Build.VERSION.SDK_INT < 30) {
            MMAlert.showAlert(Syxjmain.this, getString(R.string.send_share), getResources().getStringArray(R.array.send_share_item3), null, new MMAlert.OnAlertSelectId() {
                @Override
                public void onClick(int whichButton) {
                    // Menu index 0 sends to a WeChat chat and 1 to Moments, which matches
                    // readweixin's type, and 2 opens the Umeng panel.
                    if (whichButton == 0 || whichButton == 1) {
                        readweixin(whichButton, tmp_pic_outname);
                    } else if (whichButton == 2) {
                        readumengshare(tmp_pic_outname);
                    }
                }
            });
        } else {
            readsystemsharepub();
        }
    }

    private Uri c_tmp_save_nameuri;

    /**
     * This shares c_tmp_save_nameuri, not tmp_pic_outname, so the saved image Uri has to be set
     * before this runs.
     */
    private void readsystemsharepub() {//拍照分享
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, c_tmp_save_nameuri);
            intent = Intent.createChooser(intent, getResources().getString(R.string.ixvevio_apptext));
            startActivity(intent);
        } catch (Exception e) {
            ((pubapplication) getApplication()).showpubToast("调用系统分享失败！" + e.getMessage().toString());
        }
    }

    private IWXAPI weixin_api;

    //type为0发送会话，1发送朋友圈
    private void readweixin(final int type, String pathname) {
        if (((pubapplication) getApplication()).checkApkExist(Syxjmain.this, "com.tencent.mm")) {
            try {
                WXImageObject imgObj = new WXImageObject();
                imgObj.setImagePath(pathname);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ((pubapplication) getApplication()).weixin_buildTransaction("img");
                req.message = msg;
                if (type == 0) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                weixin_api.sendReq(req);
            } catch (Exception e) {
            }
        } else {
            ((pubapplication) getApplication()).showpubToast("您还没有安装微信，无法邀请好友！");
        }
    }

    private UMShareListener umShareListener;

    /**
     * The Weibo install check gates the whole panel, so the QQ and QZone targets on it are also
     * unreachable without Weibo.
     */
    private void readumengshare(String pathname) {//友盟分享
        if (((pubapplication) getApplication()).checkApkExist(Syxjmain.this, "com.sina.weibo")) {
            String shareText = getResources().getString(R.string.ixvevio_apptext);
            UMImage image = new UMImage(Syxjmain.this, new File(pathname));
            new ShareAction(Syxjmain.this)
                    .withText(shareText)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .withMedia(image)
                    .withText(shareText)
                    .setCallback(umShareListener).open();
        } else {
            ((pubapplication) getApplication()).showpubToast("您还没有安装新浪微博，无法分享！");
        }
    }

    int c_cur_tmp_sysort = 1;//当前的水印列表分类

    /**
     * A file is removed only when its name field is non-empty, so an empty name never resolves to
     * the video directory itself.
     */
    private void deloldtmpvedio() {
        if (c_tmp_locvediofile.length() > 0) {
            File c_file = new File(c_cur_vediopath + c_tmp_locvediofile);
            if (c_file.exists()) c_file.delete();
        }
        if (c_cur_locvediocjfile.length() > 0) {
            File c_temp_file = new File(c_cur_vediopath + c_cur_locvediocjfile);
            if (c_temp_file.exists()) c_temp_file.delete();
        }
    }

    private Handler load_handler;

    /**
     * tmp_lb picks the job and is also the message's what; case 4 sends back no data.
     */
    private void load_Thread(final int tmp_lb, final int tmp_show, final String tmp_spurl, final String c_liveid) {//调用线程取得数据
        // The progress overlay is shown only when tmp_show is 1.
        if (tmp_show == 1) closeloadshowpar(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare and Looper.loop make this worker thread a looper thread; loop()
                // never returns on its own, so every call to load_Thread leaves one thread running
                // for the life of the process.
                Looper.prepare();
                Message msg = new Message();
                msg.what = tmp_lb;
                Bundle data = new Bundle();
                switch (tmp_lb) {
                    case 1:
                        // Each server template list is fetched once and cached in its field; an
                        // empty string, which is also what a failed or rejected request returns,
                        // causes a fetch on the next call.
                        if (c_cur_tmp_sysort == 2) {
                            if (c_cur_tmp_syhbjson.length() == 0) {
                                c_cur_tmp_syhbjson = readwebztptmblist(0, "2", "");
                            }
                        } else if (c_cur_tmp_sysort == 3) {
                            if (c_cur_tmp_sydhjson.length() == 0) {
                                c_cur_tmp_sydhjson = readwebztptmblist(0, "3", "");
                            }
                        }
                        break;
                    case 4://将预览区域转成bitmap
                        ((pubapplication) getApplication()).convertViewToBitmap(mJSyxjmain.flay_jcameraview_preview, 1, 1, 1);
                        break;
                    case 5://将视频文件插入媒体库
                        boolean tmpzt = false;
                        // The name comes from the current millisecond time, e.g.
                        // "video_1700000000000.mp4", so two saves within the same millisecond
                        // produce the same name.
                        String tmp_cur_outfile = "video_" + System.currentTimeMillis() + ".mp4";
                        // On API 29 and later the file is copied into the shared Movies collection
                        // through a content Uri; before that it is copied by path into
                        // PUB_DCIM_PATH, so the two branches write to different folders.
                        if (Build.VERSION.SDK_INT >= 29) {//如果android10
                            Uri tmp_save_nameuri = ((pubapplication) getApplication()).copyFileToPubStore(Syxjmain.this, tmp_spurl, tmp_cur_outfile, Environment.DIRECTORY_MOVIES);
                            if (tmp_save_nameuri != null) {
                                Intent intents = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intents.setData(tmp_save_nameuri);
                                sendBroadcast(intents);//发送刷新
                                tmpzt = true;
                            }
                        } else {
                            tmpzt = ((pubapplication) getApplication()).copyFile(tmp_spurl, ((pubapplication) getApplication()).PUB_DCIM_PATH + tmp_cur_outfile);
                            if (tmpzt) {
                                try {
                                    // This registers the DCIM folder path and the mp4 name through
                                    // the image insert call; a FileNotFoundException here is
                                    // ignored and the scan broadcast below still runs.
                                    MediaStore.Images.Media.insertImage(Syxjmain.this.getContentResolver(),
                                            ((pubapplication) getApplication()).PUB_DCIM_PATH, tmp_cur_outfile, null);
                                } catch (FileNotFoundException e) {
                                }
                                //更新媒体库
                                Intent intents = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intents.setData(Uri.fromFile(new File(((pubapplication) getApplication()).PUB_DCIM_PATH + tmp_cur_outfile)));
                                sendBroadcast(intents);//发送刷新
                            }
                        }
                        // msg_b is true only when the copy succeeded, and on API 29+ only when a
                        // Uri came back.
                        data.putBoolean("msg_b", tmpzt);
                        msg.setData(data);
                        break;
                }
                // The result goes back through load_handler so that views are only touched on the
                // thread that owns the handler; for case 1 the message carries no data and the
                // cached json fields are read there instead.
                load_handler.sendMessage(msg);
                Looper.loop();
            }
        }).start();
    }

    /**
     * true shows the overlay at once; false hides it after a one-second delay on the calling
     * thread's looper, so a show that comes in within that second can be undone by the pending
     * hide.
     */
    private void closeloadshowpar(boolean tmp_show_gone) {//显示进度条
        if (tmp_show_gone) {//显示等待读取的页面
            loadshowFramelayout.setVisibility(View.VISIBLE);
        } else {//延时关闭读取页面
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    loadshowFramelayout.setVisibility(View.GONE);
                }
            };
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Only the first missing permission is asked for, in the order storage, camera, then audio;
     * each grant has to update its flag before the next one can be requested.
     */
    private void sjpermission() {
        if (!c_cur_ischunqx) {
            Dialog alertDialog = new AlertDialog.Builder(Syxjmain.this).
                    setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.qx_write_title)).
                    setMessage(getResources().getString(R.string.qx_write_message)).
                    setPositiveButton(getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request codes 2004, 2000 and 2001 must match the values checked
                            // in the permission result handler.
                            ActivityCompat.requestPermissions(Syxjmain.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 2004);
                        }
                    }).
                    setNegativeButton(getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).
                    create();
            alertDialog.show();
            // This is set after show(), so the dialog can only close through its buttons or the
            // back key.
            alertDialog.setCanceledOnTouchOutside(false);
        } else if (!c_cur_ispzqx) {
            Dialog alertDialog = new AlertDialog.Builder(Syxjmain.this).
                    setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.qx_camera_title)).
                    setMessage(getResources().getString(R.string.qx_camera_message)).
                    setPositiveButton(getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(Syxjmain.this, new String[]{"android.permission.CAMERA"}, 2000);
                        }
                    }).
                    setNegativeButton(getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).
                    create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
        } else if (!c_cur_islyqx) {
            Dialog alertDialog = new AlertDialog.Builder(Syxjmain.this).
                    setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.qx_record2_title)).
                    setMessage(getResources().getString(R.string.qx_record2_message)).
                    setPositiveButton(getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(Syxjmain.this, new String[]{"android.permission.RECORD_AUDIO"}, 2001);
                        }
                    }).
                    setNegativeButton(getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).
                    create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
        }
    }

    SYHBAdapter mSYHBadapter;//封装好的adapter
    SYDHAdapter mSYDHadapter;//封装好的adapter
    SYTYAdapter mSYTYadapter;//封装好的adapter

}
