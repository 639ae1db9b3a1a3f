/*
 * Shows the signed-in user's cash balance and five-level downline counts and commissions, all read
 * from fields on the shared pubapplication object, and links to recharge, membership, statement,
 * withdrawal, QR-code and invite-sharing screens. onCreate sends the user to UserLogin when no
 * user id is stored, then onInit binds every view and click handler. Web pages open through
 * callopenweb, which shows a loading overlay; the withdrawal page is started for a result so
 * onActivityResult can refresh the balance. Sharing goes through readsharefun to readweixin or
 * readumengshare, which read the title, description and link that the share click stores first.
 * Pulling down only plays a short refresh animation driven by pull_mHandler.
 */
package com.ixvevio.spsy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.spsy.tools.MD5;
import com.ixvevio.spsy.tools.MMAlert;
import com.ixvevio.spsy.tools.PullRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Implements both PullRefreshLayout listener interfaces so the pull container registered in onInit
 * can report snap-to-top and state changes back to this activity.
 */
public class UserMonery extends Activity implements PullRefreshLayout.OnPullListener,
        PullRefreshLayout.OnPullStateListener {
    /**
     * Message codes for pull_mHandler: MSG_LOADING schedules MSG_LOADED, which ends the refresh
     * animation.
     */
    private static final int MSG_LOADING = 1;
    private static final int MSG_LOADED = 2;
    // adapter
    ListMasterAdapter adapter;
    ListView mListView;
    // weixin
    private IWXAPI weixin_api;
    /**
     * The three c_cur_cs_ fields hold the pending share content; they stay empty until the share
     * row's click fills them, and readweixin and readumengshare read them afterwards.
     */
    String c_cur_cs_title = "";
    String c_cur_cs_desc = "";
    String c_cur_cs_url = "";
    /**
     * Full-screen loading overlay, inflated and added to the root layout in onInit and switched on
     * and off only by closeloadshowpar.
     */
    private View loadshowFramelayout = null;
    /**
     * Request code 2000, passed to startActivityForResult when callopenweb gets gotype 1 and
     * matched again in onActivityResult.
     */
    private final int RETURN_PAY_CODE = 2000;
    /**
     * Kept as a field because onResume and onActivityResult both rewrite the balance text after
     * onInit.
     */
    TextView txt_usermonery_xjcount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setContentView; calling it later throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usermonery);
        pubapplication.getInstance().addActivity(this);
        // On API 11 and above, the thread policy logs disk and network access on the main thread,
        // while the VM policy ends the process when a SQLite object leaks, because of
        // penaltyDeath.
        if (Build.VERSION.SDK_INT > 10) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
                    .build());
        }

        // An empty stored user id means nobody is signed in, so the login screen starts; finish()
        // only schedules closing, so onInit below still runs in this call.
        if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
            Intent it = new Intent();
            it.setClass(UserMonery.this, UserLogin.class);
            startActivity(it);
            this.finish();
        }
        onInit();
    }

    /*
     * 函数：onInit() 功能：初始化事件
     */
    private void onInit() {
        // weixin
        weixin_api = WXAPIFactory.createWXAPI(this,
                "YOUR_WEIXIN_APP_ID");
        // The overlay is inflated without a parent, added to the root so it fills it, then hidden
        // until a page is opened.
        loadshowFramelayout = super.getLayoutInflater().inflate(
                R.layout.loadshow, null);
        RelativeLayout read_mainLayout = (RelativeLayout) findViewById(R.id.usermonery_RLayout);
        read_mainLayout.addView(loadshowFramelayout, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        loadshowFramelayout.setVisibility(View.GONE);
        // TOP_SHOW_HEIGHT is static and so shared by every PullRefreshLayout; this screen sets its
        // own value here and again in onResume.
        PullRefreshLayout.TOP_SHOW_HEIGHT = getResources()
                .getDimensionPixelSize(R.dimen.photo_thum_120);
        mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container_uesrmonery);
        mPullLayout.setOnActionPullListener(this);
        mPullLayout.setOnPullStateChangeListener(this);
        // Hides the pull header's progress and icon views and gives its two text views fixed notes
        // that never change.
        findViewById(android.R.id.progress).setVisibility(View.GONE);
        findViewById(android.R.id.icon).setVisibility(View.GONE);
        mActionText = (TextView) findViewById(R.id.pull_note);
        mTimeText = (TextView) findViewById(R.id.refresh_time);
        mActionText.setText(R.string.note_pull_wyx_a);
        mTimeText.setText(R.string.note_pull_wyx_b);
        txt_usermonery_xjcount = (TextView) findViewById(R.id.txt_usermonery_xjcount);
        txt_usermonery_xjcount
                .setTypeface(((pubapplication) getApplication()).c_pub_cur_typeface);
        // 0xffff0000 is opaque red in ARGB.
        txt_usermonery_xjcount.setTextColor(0xffff0000);
        txt_usermonery_xjcount
                .setText(((pubapplication) getApplication()).c_pub_userxj_count);
        TextView txt_usermonery_sumnum = (TextView) findViewById(R.id.txt_usermonery_sumnum);
        TextView txt_usermonery_num1 = (TextView) findViewById(R.id.txt_usermonery_num1);
        TextView txt_usermonery_num2 = (TextView) findViewById(R.id.txt_usermonery_num2);
        TextView txt_usermonery_num3 = (TextView) findViewById(R.id.txt_usermonery_num3);
        TextView txt_usermonery_num4 = (TextView) findViewById(R.id.txt_usermonery_num4);
        TextView txt_usermonery_num5 = (TextView) findViewById(R.id.txt_usermonery_num5);
        TextView txt_usermonery_sumzj = (TextView) findViewById(R.id.txt_usermonery_sumzj);
        TextView txt_usermonery_zj1 = (TextView) findViewById(R.id.txt_usermonery_zj1);
        TextView txt_usermonery_zj2 = (TextView) findViewById(R.id.txt_usermonery_zj2);
        TextView txt_usermonery_zj3 = (TextView) findViewById(R.id.txt_usermonery_zj3);
        TextView txt_usermonery_zj4 = (TextView) findViewById(R.id.txt_usermonery_zj4);
        TextView txt_usermonery_zj5 = (TextView) findViewById(R.id.txt_usermonery_zj5);
        // Each label concatenates the application field as stored, so a count of "3" shows as
        // "下线总人数：3人"; no number is parsed or computed here.
        txt_usermonery_sumnum.setText("下线总人数："
                + ((pubapplication) getApplication()).c_pub_userxx_sumnum
                + "人");
        txt_usermonery_num1.setText("　徒子（一级）："
                + ((pubapplication) getApplication()).c_pub_userxx_num1
                + "人　→");
        txt_usermonery_num2.setText("　徒孙（二级）："
                + ((pubapplication) getApplication()).c_pub_userxx_num2
                + "人　→");
        txt_usermonery_num3.setText("　曾徒（三级）："
                + ((pubapplication) getApplication()).c_pub_userxx_num3
                + "人　→");
        txt_usermonery_num4.setText("　重徒（四级）："
                + ((pubapplication) getApplication()).c_pub_userxx_num4
                + "人　→");
        txt_usermonery_num5.setText("　玄徒（五级）："
                + ((pubapplication) getApplication()).c_pub_userxx_num5
                + "人　→");
        txt_usermonery_sumzj.setText("下线产现金："
                + ((pubapplication) getApplication()).c_pub_userxx_sumzj
                + "元");
        // The percentages are fixed label text; the commission amounts beside them come ready-made
        // from the application fields.
        txt_usermonery_zj1.setText("　20%提成："
                + ((pubapplication) getApplication()).c_pub_userxx_zj1 + "元");
        txt_usermonery_zj2.setText("　15%提成："
                + ((pubapplication) getApplication()).c_pub_userxx_zj2 + "元");
        txt_usermonery_zj3.setText("　8%提成："
                + ((pubapplication) getApplication()).c_pub_userxx_zj3 + "元");
        txt_usermonery_zj4.setText("　3%提成："
                + ((pubapplication) getApplication()).c_pub_userxx_zj4 + "元");
        txt_usermonery_zj5.setText("　2%提成："
                + ((pubapplication) getApplication()).c_pub_userxx_zj5 + "元");
        LinearLayout lay_usermonery_sumnum_line = (LinearLayout) findViewById(R.id.lay_usermonery_sumnum);
        // The whole downline summary block is hidden only when the flag equals "0", ignoring case;
        // any other value leaves it shown.
        if (((pubapplication) getApplication()).c_cur_fzxx_isxx
                .equalsIgnoreCase("0")) {
            lay_usermonery_sumnum_line.setVisibility(View.GONE);
        }
        ImageView img_usermonery_return = (ImageView) findViewById(R.id.img_usermonery_return);
        img_usermonery_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout ray_usermonery_share = (RelativeLayout) findViewById(R.id.ray_usermonery_share);
        // The share row starts invisible, so its click handler matters only once the row is made
        // visible.
        ray_usermonery_share.setVisibility(View.INVISIBLE);
        ray_usermonery_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                c_cur_cs_title = "告诉您一个可以每天赚钱的秘密";
                c_cur_cs_desc = getResources().getString(
                        R.string.user_fxstcshint);
                String c_cur_domain_pro = "";
                // The link uses the current web domain and falls back to the default domain when
                // the current one is empty.
                c_cur_domain_pro = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
                if (c_cur_domain_pro.length() == 0) {
                    c_cur_domain_pro = ((pubapplication) getApplication()).c_pub_webdomain_m;
                }
                // With domain D and path P the link reads D + P + "?c_lm=" + the name_lm string +
                // "&user=" + the user id, so the shared page can tell who invited the reader.
                c_cur_cs_url = c_cur_domain_pro
                        + ((pubapplication) getApplication()).c_wyx_mpmob_stcs
                        + "?c_lm=" + getResources().getString(R.string.name_lm)
                        + "&user="
                        + ((pubapplication) getApplication()).c_pub_cur_user;
                // Must run after the three fields above are set, because the share dialog's
                // handlers read them.
                readsharefun();
            }
        });
        Button btn_usermonery_sqtx = (Button) findViewById(R.id.btn_usermonery_sqtx);
        btn_usermonery_sqtx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String c_cur_domain_pro = "";
                // Unlike the other links, withdrawal starts from the user's own domain, again
                // falling back to the default domain when it is empty.
                c_cur_domain_pro = ((pubapplication) getApplication()).c_cur_user_domain;
                if (c_cur_domain_pro.length() == 0) {
                    c_cur_domain_pro = ((pubapplication) getApplication()).c_pub_webdomain_m;
                }
                String c_cur_webpageurl = "";
                // http://127.0.0.1/mpmob/sqtx.asp?c_uid=1
                String c_cur_acount = MD5.lowMD5("wyx_user_login_5"
                        + ((pubapplication) getApplication()).c_pub_cur_user);
                // c_zj sends the same balance string that the red text view shows.
                c_cur_webpageurl += c_cur_domain_pro + "/mpmob/sqtx.asp?c_uid="
                        + ((pubapplication) getApplication()).c_pub_cur_user
                        + "&c_zj="
                        + ((pubapplication) getApplication()).c_pub_userxj_count
                        + "&c_ac=" + c_cur_acount;
                // gotype 1 starts the page for a result, so returning from it can refresh the
                // balance in onActivityResult.
                callopenweb(c_cur_webpageurl, 0, 0, "", "", "", 1);
            }
        });
        LinearLayout lay_usermonery_wycz = (LinearLayout) findViewById(R.id.lay_usermonery_wycz);
        lay_usermonery_wycz.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(UserMonery.this, UserAdDZ.class);
                Bundle b = new Bundle();
                // Opens UserAdDZ with kind 0, grade "0" and price "200"; what those values mean is
                // decided by UserAdDZ.
                b.putInt("c_go_lb", 0);
                b.putString("c_go_grade", "0");
                b.putString("c_go_price", "200");
                it.putExtras(b);
                startActivity(it);
            }
        });
        LinearLayout lay_usermonery_adpic = (LinearLayout) findViewById(R.id.lay_usermonery_adpic);
        lay_usermonery_adpic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(UserMonery.this, UserHyfw.class);
                Bundle b = new Bundle();
                // Opens UserHyfw with kind 1 and empty value and link-id extras.
                b.putInt("c_go_lb", 1);
                b.putString("c_go_value", "");
                b.putString("c_go_linkid", "");
                it.putExtras(b);
                startActivity(it);
            }
        });
        LinearLayout lay_usermonery_mxlist = (LinearLayout) findViewById(R.id.lay_usermonery_mxlist);
        lay_usermonery_mxlist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(UserMonery.this, UserMoneryList.class);
                startActivity(it);
            }
        });
        Button btn_usermonery_bdzh = (Button) findViewById(R.id.btn_usermonery_bdzh);
        // The bind-account button is removed from layout with GONE, yet keeps its handler, which
        // opens the help page with the user id appended.
        btn_usermonery_bdzh.setVisibility(View.GONE);
        btn_usermonery_bdzh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String c_cur_domain_pro = "";
                c_cur_domain_pro = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
                if (c_cur_domain_pro.length() == 0) {
                    c_cur_domain_pro = ((pubapplication) getApplication()).c_pub_webdomain_m;
                }
                String c_cur_webpageurl = "";
                c_cur_webpageurl = c_cur_domain_pro
                        + ((pubapplication) getApplication()).c_wyx_help_wyxhb
                        + "?user="
                        + ((pubapplication) getApplication()).c_pub_cur_user;
                callopenweb(c_cur_webpageurl, 0, 0, "", "", "", 0);
            }
        });
        Button btn_usermonery_zsewm = (Button) findViewById(R.id.btn_usermonery_zsewm);
        btn_usermonery_zsewm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String c_cur_domain_pro = "";
                c_cur_domain_pro = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
                if (c_cur_domain_pro.length() == 0) {
                    c_cur_domain_pro = ((pubapplication) getApplication()).c_pub_webdomain_m;
                }
                String c_cur_webpageurl = "";
                // Same domain fallback as the share link, plus the user's picture as the pic
                // parameter for the QR-code page.
                c_cur_webpageurl = c_cur_domain_pro
                        + ((pubapplication) getApplication()).c_wyx_mpmob_zsewm
                        + "?c_lm=" + getResources().getString(R.string.name_lm)
                        + "&user="
                        + ((pubapplication) getApplication()).c_pub_cur_user
                        + "&pic="
                        + ((pubapplication) getApplication()).c_pub_cur_pic;
                callopenweb(c_cur_webpageurl, 0, 0, "", "", "", 0);
            }
        });
    }

    /**
     * Opens a URL in webmain when the network is up, passing zoom and share settings and the share
     * url, name and text as extras; offline, it only shows the network toast.
     */
    private void callopenweb(String c_cur_webpageurl, int c_cur_zoom,
                             int c_cur_share, String c_cur_share_url,
                             String c_cur_share_name, String c_cur_share_text, int gotype) {
        if (((pubapplication) getApplication()).isNetworkAvailable()) {
            closeloadshowpar(true);
            Intent it = new Intent();
            it.setClass(UserMonery.this, webmain.class);
            Bundle b = new Bundle();
            b.putInt("c_zoom", c_cur_zoom);
            b.putInt("c_share", c_cur_share);
            b.putString("c_cur_url", c_cur_webpageurl);
            b.putString("c_share_url", c_cur_share_url);
            b.putString("c_share_name", c_cur_share_name);
            b.putString("c_share_text", c_cur_share_text);
            it.putExtras(b);
            // gotype 1 waits for a result under RETURN_PAY_CODE; any other value just starts the
            // page.
            if (gotype == 1) {// 跳转并返回
                startActivityForResult(it, RETURN_PAY_CODE);
            } else {// 只单跳转
                startActivity(it);
            }
            // startActivity returns at once, so the overlay is shown briefly and then hidden one
            // second later instead of staying up.
            closeloadshowpar(false);
        } else {
            ((pubapplication) getApplication())
                    .showpubToast(getResources().getString(R.string.net_message));
        }
    }

    /**
     * Like callopenweb but opens coopwebmain with empty user and area extras, sharing turned on
     * and the user's picture as the share image.
     */
    private void callopenwebtwo(String c_cur_webpageurl) {
        if (((pubapplication) getApplication()).isNetworkAvailable()) {
            closeloadshowpar(true);
            Intent it = new Intent();
            it.setClass(UserMonery.this, coopwebmain.class);
            Bundle b = new Bundle();
            b.putString("c_cur_url", c_cur_webpageurl);
            b.putString("c_cur_user", "");
            b.putString("c_cur_username", "");
            b.putString("c_cur_userpic", "");
            b.putString("c_cur_usersex", "");
            b.putString("c_cur_area", "");
            b.putString("c_cur_areaname", "");
            b.putString("c_cur_wzgrade", "0");
            b.putInt("c_share", 1);
            b.putString(
                    "c_share_pic",
                    ((pubapplication) getApplication()).c_pub_cur_pic);
            b.putInt("c_share_sort", 0);
            b.putInt("c_share_ms", 0);
            it.putExtras(b);
            startActivity(it);
            closeloadshowpar(false);
        } else {
            ((pubapplication) getApplication())
                    .showpubToast(getResources().getString(R.string.net_message));
        }
    }

    /**
     * Shows the share picker built from the send_share_item3 array; the chosen index picks the
     * channel.
     */
    private void readsharefun() {
        MMAlert.showAlert(UserMonery.this, getString(R.string.send_share),
                getResources().getStringArray(R.array.send_share_item3), null,
                new MMAlert.OnAlertSelectId() {
                    public void onClick(int whichButton) {
                        // Index 0 shares to a WeChat chat, 1 to the WeChat timeline, 2 opens the
                        // Umeng panel; any other index does nothing.
                        switch (whichButton) {
                            case 0:
                                readweixin(0);
                                break;
                            case 1:
                                readweixin(1);
                                break;
                            case 2:
                                readumengshare();
                                break;
                        }
                    }
                });
    }

    // 友盟分享
    private void readumengshare() {
        // With title T, description D and url U the text is "T。D，地址：U", used both as the card
        // title and as the plain text.
        String What_Shareinfo = c_cur_cs_title + "。" + c_cur_cs_desc
                + "，地址：" + c_cur_cs_url;
        String c_cur_wz_url = c_cur_cs_url;
        // The app icon is decoded again on every share to serve as the thumbnail.
        Bitmap c_cur_em = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon);
        UMImage image = new UMImage(UserMonery.this, c_cur_em);
        UMWeb web = new UMWeb(c_cur_wz_url);
        web.setTitle(What_Shareinfo);// 标题
        web.setThumb(image); // 缩略图
        web.setDescription("我正在使用“"
                + getResources().getString(R.string.app_name)
                + "”手机APP，觉的这个挺好的，分享给你看一下。");// 描述
        // Offers Sina Weibo, QQ and Qzone; the outcome is reported to umShareListener, which shows
        // a toast for success, error or cancel.
        new ShareAction(UserMonery.this)
                .withText(What_Shareinfo)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE).withMedia(image).withText(What_Shareinfo).withMedia(web).setCallback(umShareListener)
                .open();
    }

    /**
     * Reports each share outcome to the user with a toast; onStart needs no action.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ((pubapplication) getApplication()).showpubToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ((pubapplication) getApplication()).showpubToast("分享失败！您手机上可能没有安装，无法分享。");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ((pubapplication) getApplication()).showpubToast("分享取消");
        }
    };

    // 调用微信分享
    private void readweixin(int flag_type) {
        // Every WeChat path needs the com.tencent.mm package; without it only a toast is shown.
        if (((pubapplication) getApplication()).checkApkExist(UserMonery.this,
                "com.tencent.mm")) {// 检查是否安装了微信客户端
            String c_cur_wz_url = c_cur_cs_url;
            String c_cur_wzinfo = c_cur_cs_desc;
            // c_pub_wxfxfs_flag picks the method: "0" uses the WeChat SDK, "1" starts WeChat's
            // share screens directly, any other value copies the text to the clipboard.
            if (((pubapplication) getApplication()).c_pub_wxfxfs_flag
                    .equalsIgnoreCase("0")) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = c_cur_wz_url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = c_cur_cs_title;
                msg.description = c_cur_wzinfo;
                Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon);
                // Thumbnail bytes come from the application's bmpToByteArray helper applied to the
                // app icon.
                msg.thumbData = ((pubapplication) getApplication())
                        .bmpToByteArray(bmp, false, 0, 100);
                // When pubapplication.weixin_bundle is set, the message goes back as a
                // GetMessageFromWX response under the stored transaction and this screen closes;
                // otherwise a new SendMessageToWX request is sent.
                if (pubapplication.weixin_bundle == null) {
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = ((pubapplication) getApplication())
                            .weixin_buildTransaction("webpage");
                    req.message = msg;
                    // flag_type 0 targets a chat and records 1 in c_cur_baike_sherelb; any other
                    // value targets the timeline and records 2.
                    if (flag_type == 0) {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        ((pubapplication) getApplication()).c_cur_baike_sherelb = 1;
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        ((pubapplication) getApplication()).c_cur_baike_sherelb = 2;
                    }
                    weixin_api.sendReq(req);
                } else {
                    GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
                    resp.transaction = pubapplication.weixin_getTransaction();
                    resp.message = msg;
                    weixin_api.sendResp(resp);
                    finish();
                }
            } else if (((pubapplication) getApplication()).c_pub_wxfxfs_flag
                    .equalsIgnoreCase("1")) {
                ((pubapplication) getApplication())
                        .showpubToast("正在调用微信分享，请稍等...");
                // Chats get plain text, description then url on the next line, sent straight to
                // WeChat's ShareImgUI component; a failed start is caught and turned into a toast.
                if (flag_type == 0) {// 等于0分享给微信好友
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain"); // 分享文本
                        intent.setComponent(new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareImgUI"));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, c_cur_wzinfo + "\n"
                                + c_cur_wz_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        ((pubapplication) getApplication())
                                .showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
                    }
                } else {// 等于1分享朋友圈
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    try {
                        // The timeline screen takes an image, so the icon is saved to the media
                        // store to get a content URI; if insertImage returns null, Uri.parse
                        // throws and the catch shows the toast.
                        Bitmap c_cur_em = BitmapFactory.decodeResource(
                                getResources(), R.drawable.icon);
                        Uri uri1 = Uri.parse(MediaStore.Images.Media.insertImage(
                                getContentResolver(), c_cur_em, null, null));
                        intent.setComponent(new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        // The read-URI grant lets WeChat open the saved image, and NEW_TASK starts
                        // it in its own task.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The description and link travel in the "Kdescription" extra next to the
                        // image stream.
                        intent.putExtra("Kdescription", c_cur_wzinfo + "\n"
                                + c_cur_wz_url);
                        intent.putExtra(Intent.EXTRA_STREAM, uri1);
                        startActivity(intent);
                    } catch (Exception e) {
                        ((pubapplication) getApplication())
                                .showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
                    }
                }
            } else {
                // 其他方式：复制到剪贴板后手动打开微信发布
                ClipboardManager manager = (ClipboardManager) getSystemService(pubapplication.CLIPBOARD_SERVICE);
                // Fallback path: the text goes to the clipboard and a dialog explains the steps,
                // with a button that launches WeChat's main screen.
                manager.setText(c_cur_wzinfo + "\n" + c_cur_wz_url);
                new AlertDialog.Builder(UserMonery.this)
                        .setTitle("复制分享")
                        .setMessage(
                                "1、复制内容及网址(已复制到剪切板中)\n2、点击打开微信(找到某好友或打开朋友圈发布)\n3、将复制的内容粘贴并发布即可")
                        .setPositiveButton("打开微信",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        try {
                                            // Starts WeChat's launcher activity explicitly; a
                                            // failure is caught and turned into a toast.
                                            Intent i = new Intent();
                                            ComponentName cn = new ComponentName(
                                                    "com.tencent.mm",
                                                    "com.tencent.mm.ui.LauncherUI");
                                            i.setAction(Intent.ACTION_MAIN);
                                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            i.setComponent(cn);
                                            startActivity(i);
                                        } catch (Exception e) {
                                            ((pubapplication) getApplication())
                                                    .showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
                                        }
                                    }
                                }).setNegativeButton("取消", null).create()
                        .show();
            }
        } else {
            ((pubapplication) getApplication())
                    .showpubToast("您还没有安装微信，无法分享！");
        }
    }

    // 显示加载层，或延迟1秒后隐藏
    private void closeloadshowpar(boolean is_open) {
        // true shows the overlay at once; false hides it after 1000 ms through a Handler made on
        // the calling thread, which is the UI thread here.
        if (is_open) {
            loadshowFramelayout.setVisibility(View.VISIBLE);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadshowFramelayout.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    /**
     * Only a RESULT_OK return from the withdrawal page triggers a refresh: readwebuseraddata("18",
     * user id) runs, then the label shows whatever c_pub_userxj_count holds right after that call.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == RETURN_PAY_CODE) && (resultCode == RESULT_OK)) {
            ((pubapplication) getApplication()).readwebuseraddata("18",
                    ((pubapplication) getApplication()).c_pub_cur_user);
            txt_usermonery_xjcount
                    .setText(((pubapplication) getApplication()).c_pub_userxj_count);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to UMShareAPI, which Umeng needs to finish share flows that
        // return through this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each time the screen returns, the shared pull height is set again and the balance text is
     * re-read from the application.
     */
    protected void onResume() {
        PullRefreshLayout.TOP_SHOW_HEIGHT = getResources()
                .getDimensionPixelSize(R.dimen.photo_thum_120);
        txt_usermonery_xjcount
                .setText(((pubapplication) getApplication()).c_pub_userxj_count);
        super.onResume();
        // The MobclickAgent onResume and onPause calls form a pair that Umeng uses to track page
        // sessions.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    // 下拉刷新
    private TextView mActionText;
    private TextView mTimeText;
    /**
     * True from snap-to-top until pull_dataloaded, so repeated snaps while the header is shown
     * start no second cycle.
     */
    private boolean mInLoading = false;
    /**
     * Created during construction on the main thread, so both messages are handled on the UI
     * thread and may touch views.
     */
    private Handler pull_mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADING:
                    // Waits 100 ms and then ends the refresh; nothing is fetched in between.
                    sendEmptyMessageDelayed(MSG_LOADED, 100);
                    break;

                case MSG_LOADED:
                    pull_dataloaded();
                    break;
            }
        }

    };
    private PullRefreshLayout mPullLayout;

    private void pull_dataloaded() {
        // Acts only while a refresh is running: it clears the flag, stops holding the header and
        // hides it.
        if (mInLoading) {
            mInLoading = false;
            mPullLayout.setEnableStopInActionView(false);
            mPullLayout.hideActionView();
        }
    }

    @Override
    public void onSnapToTop() {
        // Holds the header open and starts the message cycle; the flag makes this run once per
        // pull.
        if (!mInLoading) {
            mInLoading = true;
            mPullLayout.setEnableStopInActionView(true);
            pull_mHandler.sendEmptyMessage(MSG_LOADING);
        }
    }

    /**
     * No behaviour on these pull state changes; the header texts set in onInit stay fixed.
     */
    @Override
    public void onPullIn() {
    }

    @Override
    public void onPullOut() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
    }

}
