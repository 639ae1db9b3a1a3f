/*
 * Robolectric tests for the UserMain user centre, each reached the way a user reaches it: log in,
 * start the home screen, wait for the config, tap the "me" button and build UserMain from the
 * intent the home screen started. Tests change profile and config values on the test server, then
 * reload the config with readwebauyousetdata and readwebauyousetdatatoxml and pause and resume the
 * screen or tap again, so UserMain reads the new values. Checks cover texts, drawable resources,
 * and the extras and URLs of the intents that taps start; base(), url() and invite() build the
 * expected values and drive the invite menu.
 */
package com.ixvevio.spsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixvevio.spsy.tools.PullRefreshLayout;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre (UserMain), reached from the home screen's "me" button with a logged-in user. */
public class UserMainTest extends AppTestBase {

    /** Logs in the way UserReg/UserLogin do (saved login, then restored), starts the app and waits for the config. */
    static Spsymain loggedInHome(String user, String pass) {
        // The login has to be saved before the app starts, so the home screen starts already
        // logged in.
        logIn(user, pass);
        Spsymain home = startApp();
        waitForConfig();
        return home;
    }

    static ActivityController<UserMain> openUserMain(String user, String pass) {
        Spsymain home = loggedInHome(user, pass);
        home.findViewById(R.id.ray_spsymain_my).performClick();
        Intent i = nextStarted(home);
        assertEquals(UserMain.class.getName(), i.getComponent().getClassName());
        // The full lifecycle runs through setup, and idle() lets the profile work posted at start
        // finish before the views are read.
        ActivityController<UserMain> c = Robolectric.buildActivity(UserMain.class, i).setup();
        idle();
        return c;
    }

    static UserMain demo() {
        // demo01 is a VIP account with a balance and two downline members, and most tests use it.
        return openUserMain("demo01", "123456").get();
    }

    static String base() {
        // The web domain every expected URL starts with.
        return app().c_pub_webdomain_m;
    }

    static String url(Intent i) {
        // Fails with a NullPointerException when the intent has no extras.
        return i.getExtras().getString("c_cur_url");
    }

    /** The invite menu (MMAlert with send_share_item3), then its item. */
    static void invite(Activity a, int item) {
        a.findViewById(R.id.btn_usermain_yqhy).performClick();
        idle();
        // The menu always has three items: 0 and 1 go to WeChat, and 2 opens the general share
        // board.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信好友", shadowOf(menu).getItems()[0].toString());
        assertEquals(3, shadowOf(menu).getItems().length);
        shadowOf(menu).clickOnItem(item);
        idle();
    }

    @Test
    public void showsProfileBalanceMembershipAndDownline() {
        UserMain um = demo();
        assertEquals("演示会员", text(um, R.id.txt_usermain_user));
        assertEquals("帐号：demo01", text(um, R.id.txt_usermain_userid));
        assertEquals("地区：北京市", text(um, R.id.txt_usermain_areaname));
        assertEquals("36.80", text(um, R.id.txt_usermain_xjcount));
        assertEquals("VIP会员", text(um, R.id.txt_usermain_hyhint));
        assertEquals("VIP会员说明", text(um, R.id.btn_usermain_hyfw));
        assertEquals(R.drawable.icon_rz, shadowOf(((ImageView) um.findViewById(R.id.img_username_hypic)).getDrawable()).getCreatedFromResId());
        // The downline total of 2 is the sum of the three levels, 1 + 1 + 0.
        assertEquals("下线总人数：2人", text(um, R.id.txt_usermain_sumnum));
        assertEquals("　徒子（一级）：1人　→", text(um, R.id.txt_usermain_num1));
        assertEquals("　徒孙（二级）：1人　→", text(um, R.id.txt_usermain_num2));
        assertEquals("　曾徒（三级）：0人　→", text(um, R.id.txt_usermain_num3));
        assertEquals("下线产现金：26.80元", text(um, R.id.txt_usermain_sumzj));
        assertEquals("　20%提成：20.00元", text(um, R.id.txt_usermain_zj1));
        assertTrue(um.findViewById(R.id.lay_usermain_sumnum).isShown());
    }

    @Test
    public void ownProfileRefreshShowsWhatTheServerHolds() {
        server.set("user.demo01.userkm", "0");      // "0": the screens re-read the profile
        Spsymain home = loggedInHome("demo01", "123456");
        // The name changes only after the home screen has started, so UserMain has to fetch it
        // when it opens; it also updates the app's cached name.
        server.set("user.demo01.name", "新名字");
        home.findViewById(R.id.ray_spsymain_my).performClick();
        UserMain um = Robolectric.buildActivity(UserMain.class, nextStarted(home)).setup().get();
        assertEquals("新名字", text(um, R.id.txt_usermain_user));
        assertEquals("新名字", app().c_pub_cur_name);
    }

    @Test
    public void withoutLoginGoesToUserLogin() {
        // Started with no login, the screen finishes and opens UserLogin instead.
        UserMain um = Robolectric.buildActivity(UserMain.class).setup().get();
        assertTrue(um.isFinishing());
        assertEquals(UserLogin.class.getName(), nextStarted(um).getComponent().getClassName());
    }

    @Test
    public void profileSettingsAndBackToHome() {
        UserMain um = demo();
        // The logo opens UserUpdate with c_lb 1 and the profile fields as extras; the account id
        // opens it with c_lb 2 and no c_rsgy.
        Intent edit = click(um, R.id.img_usermain_userlogo, UserUpdate.class);
        assertEquals(1, edit.getExtras().getInt("c_lb"));
        assertEquals("demo01", edit.getExtras().getString("c_userno"));
        assertEquals("演示会员", edit.getExtras().getString("c_username"));
        assertEquals("喜欢拍照记录生活", edit.getExtras().getString("c_rsgy"));
        Intent account = click(um, R.id.txt_usermain_userid, UserUpdate.class);
        assertEquals(2, account.getExtras().getInt("c_lb"));
        assertNull(account.getExtras().getString("c_rsgy"));
        click(um, R.id.ray_usermain_set, UserSet.class);
        // Both the return button and the BACK key bring Spsymain to the front with
        // REORDER_TO_FRONT rather than finishing this screen.
        Intent back = click(um, R.id.btn_m_usermain_return, Spsymain.class);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        um.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        um.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent key = nextStarted(um);
        assertEquals(Spsymain.class.getName(), key.getComponent().getClassName());
        assertTrue((key.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertFalse(um.isFinishing());
    }

    @Test
    public void withdrawalOnTheServersPageShowsTheNewBalance() {
        ActivityController<UserMain> c = openUserMain("demo01", "123456");
        UserMain um = c.get();
        um.findViewById(R.id.btn_usermain_sqtx).performClick();
        ShadowActivity.IntentForResult r = shadowOf(um).getNextStartedActivityForResult();
        // The withdraw button opens webmain for a result with code 2000, passing the user and the
        // current balance 36.80 in the URL.
        assertEquals(2000, r.requestCode);
        assertEquals(webmain.class.getName(), r.intent.getComponent().getClassName());
        assertTrue(url(r.intent).startsWith(base() + "/mpmob/sqtx.asp?c_uid=demo01&c_zj=36.80&c_ac="));
        // UserMain is paused while the page is in front, as it would be on a device.
        c.pause();
        webmain page = Robolectric.buildActivity(webmain.class, r.intent).setup().get();
        assertEquals(url(r.intent), shadowOf((android.webkit.WebView) find(page.getWindow().getDecorView(),
                android.webkit.WebView.class, null)).getLastLoadedUrl());
        // the page's form, as the WebView sends it: a refused amount changes nothing, a valid one is booked
        String form = base() + "/mpmob/sqtx.asp?c_uid=demo01&c_txje=";
        // Asking for 40, which is more than the 36.80 balance, is refused; 30 is booked and leaves
        // 36.80 - 30 = 6.80.
        assertTrue(pubfunc.getContent(form + "40", "utf-8", 6).contains("提现金额不能超过可提现余额。<"));
        String done = pubfunc.getContent(form + "30", "utf-8", 6);
        assertTrue(done, done.contains("提现申请已提交：30 元。") && done.contains("可提现余额：<span id=\"xj\">6.80<"));
        page.finish();                                 // back to the user centre, with the page's result
        // The page's own result code is handed back, and resume makes the screen read the balance
        // again, now 6.80.
        shadowOf(um).receiveResult(r.intent, shadowOf(page).getResultCode(), null);
        c.resume();
        assertEquals("6.80", text(um, R.id.txt_usermain_xjcount));
    }

    @Test
    public void tilesAndPagesOpenTheirScreens() {
        UserMain um = demo();
        // The earn tile opens UserAdDZ with c_go_lb 0, grade "0" and price "200", and the services
        // tile opens UserHyfw with c_go_lb 1.
        Intent earn = click(um, R.id.lay_usermain_wycz, UserAdDZ.class);
        assertEquals(0, earn.getExtras().getInt("c_go_lb"));
        assertEquals("0", earn.getExtras().getString("c_go_grade"));
        assertEquals("200", earn.getExtras().getString("c_go_price"));
        Intent services = click(um, R.id.lay_usermain_adpic, UserHyfw.class);
        assertEquals(1, services.getExtras().getInt("c_go_lb"));
        click(um, R.id.lay_usermain_mxlist, UserMoneryList.class);
        click(um, R.id.lay_usermain_mydz, ListmainDZXSPBM.class);
        Intent qr = click(um, R.id.btn_usermain_zsewm, webmain.class);
        // The QR code page URL carries the user id and the path of the user's head picture.
        assertEquals(base() + "/help/zsewm.html?c_lm=spsy&user=demo01&pic=" + base() + "/img/head/demo01.jpg", url(qr));
        assertEquals(View.GONE, um.findViewById(R.id.btn_usermain_bdzh).getVisibility());
        // a VIP with paid membership on: membership button and row both lead to the information pages
        Intent info = click(um, R.id.btn_usermain_hyfw, webmain.class);
        assertEquals(base() + "/help/hyfwb.html?c_dj=2&c_fs=1&c_app=aspsy&c_user=demo01&c_fil=1,2,3,4", url(info));
        Intent row = click(um, R.id.lay_usermain_hy, coopwebmain.class);
        assertEquals(base() + "/help/hyfwb.html?c_fs=1&c_app=aspsy&c_user=demo01", url(row));
    }

    @Test
    public void membershipByLevelAndPaidMembershipSetting() {
        ActivityController<UserMain> c = openUserMain("test02", "abc123");
        UserMain um = c.get();
        // test02 is a free member, offered the ordinary upgrade through UserAdDZ with c_go_lb 9
        // and price 30.
        assertEquals("免费会员", text(um, R.id.txt_usermain_hyhint));
        assertEquals(R.drawable.yiwen_normal, shadowOf(((ImageView) um.findViewById(R.id.img_username_hypic)).getDrawable()).getCreatedFromResId());
        assertEquals("升级普通会员", text(um, R.id.btn_usermain_hyfw));
        Intent pay = click(um, R.id.btn_usermain_hyfw, UserAdDZ.class);
        assertEquals(9, pay.getExtras().getInt("c_go_lb"));
        assertEquals("30", pay.getExtras().getString("c_go_price"));

        // With ordinary membership switched off, the upgrade becomes VIP with c_go_lb 8, grade "1"
        // and price 98.
        server.set("config.c_cur_jf_isktsy", "0");    // the server switches ordinary membership off: VIP fee
        app().readwebauyousetdatatoxml(app().readwebauyousetdata());
        c.pause().resume();
        assertEquals("升级VIP会员", text(um, R.id.btn_usermain_hyfw));
        pay = click(um, R.id.btn_usermain_hyfw, UserAdDZ.class);
        assertEquals(8, pay.getExtras().getInt("c_go_lb"));
        assertEquals("1", pay.getExtras().getString("c_go_grade"));
        assertEquals("98", pay.getExtras().getString("c_go_price"));

        // With this flag value the membership button is hidden completely.
        server.set("config.c_cur_dhcd_flag", "|xsp|");
        app().readwebauyousetdatatoxml(app().readwebauyousetdata());
        c.pause().resume();
        assertEquals(View.GONE, um.findViewById(R.id.btn_usermain_hyfw).getVisibility());
    }

    @Test
    public void ordinaryMemberSeesTheMembershipInformation() {
        UserMain um = openUserMain("test03", "abc123").get();
        assertEquals("普通会员", text(um, R.id.txt_usermain_hyhint));
        assertEquals("普通会员说明", text(um, R.id.btn_usermain_hyfw));
        // For an ordinary member the button and the row both open the same information URL with
        // c_dj=2.
        assertEquals(base() + "/help/hyfwb.html?c_dj=2&c_fs=1&c_app=aspsy&c_user=test03&c_fil=1,2,3,4",
                url(click(um, R.id.btn_usermain_hyfw, webmain.class)));
        assertEquals(base() + "/help/hyfwb.html?c_dj=2&c_fs=1&c_app=aspsy&c_user=test03&c_fil=1,2,3,4",
                url(click(um, R.id.lay_usermain_hy, coopwebmain.class)));
    }

    @Test
    public void noticeBannerOpensByItsKind() {
        UserMain um = demo();
        assertTrue(um.findViewById(R.id.lay_usermain_tz).isShown());
        // By default the banner opens the notice page in coopwebmain.
        assertEquals(base() + "/help/hd.html", url(click(um, R.id.lay_usermain_tz, coopwebmain.class)));
        // Each pair is a banner kind and what it should open: kind 4 a URL with the user id
        // appended straight after hd.html, kind 2 a view of the page, kind 3 the market page of
        // c_cur_tz_azurl, kind 6 the market page of this app.
        String[][] kinds = {{"4", null}, {"2", "view"}, {"3", "market://details?id=com.example.partner"}, {"6", "market://details?id=" + um.getPackageName()}};
        for (String[] k : kinds) {
            server.set("config.c_cur_tz_flag", k[0]);
            if (k[0].equals("3")) server.set("config.c_cur_tz_azurl", "com.example.partner");
            app().readwebauyousetdatatoxml(app().readwebauyousetdata());
            um.findViewById(R.id.lay_usermain_tz).performClick();
            Intent i = nextStarted(um);
            if (k[1] == null) assertEquals(base() + "/help/hd.htmldemo01", url(i));
            else if (k[1].equals("view")) assertEquals(base() + "/help/hd.html", i.getDataString());
            else assertEquals(k[1], i.getDataString());
        }
        // With an empty target and kind 6 still set, nothing is started and a toast explains why.
        server.set("config.c_cur_tz_azurl", "");
        app().readwebauyousetdatatoxml(app().readwebauyousetdata());
        um.findViewById(R.id.lay_usermain_tz).performClick();
        idle();
        assertNull(nextStarted(um));
        assertEquals("暂时没有最新活动内容，不能打开！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteWithoutWeChatSaysSoAndOtherSharesThroughUmeng() {
        UserMain um = demo();
        // Without WeChat installed, both WeChat items only show a toast and start nothing.
        invite(um, 0);
        assertEquals("您还没有安装微信，无法邀请好友！", ShadowToast.getTextOfLatestToast());
        invite(um, 1);
        assertEquals("您还没有安装微信，无法邀请好友！", ShadowToast.getTextOfLatestToast());
        // Item 2 opens the share board; its QQ entry leads to a system chooser whose text ends
        // with the share link, followed by a success toast.
        invite(um, 2);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("QQ", shadowOf(board).getItems()[1].toString());
        shadowOf(board).clickOnItem(1);
        idle();
        Intent chooser = nextStarted(um);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(base() + "/help/share.html"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteThroughWeChatByShareMode() throws Exception {
        // WeChat is installed before the screen opens.
        installWeChat();
        UserMain um = demo();
        // mode 1: WeChat's own share screens
        server.set("config.c_pub_wxfxfs_flag", "1");
        app().readwebauyousetdatatoxml(app().readwebauyousetdata());
        invite(um, 0);
        Intent friend = nextStarted(um);
        // In mode 1, friends go to ShareImgUI with the text ending in a newline and the link; the
        // timeline goes to ShareToTimeLineUI with a picture stream.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", friend.getComponent().getClassName());
        assertTrue(friend.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + base() + "/help/share.html"));
        invite(um, 1);
        Intent moments = nextStarted(um);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        assertNotNull(moments.getParcelableExtra(Intent.EXTRA_STREAM));
        galleryCantStore();                            // the picture for the timeline can't be stored
        invite(um, 1);
        // When the timeline picture cannot be stored, nothing is started and the user is told to
        // open WeChat themselves.
        assertNull(nextStarted(um));
        assertEquals("无法自动跳转微信，只能您去打开微信去操作。", ShadowToast.getTextOfLatestToast());
        // any other mode: copied to the clipboard, then WeChat is opened
        server.set("config.c_pub_wxfxfs_flag", "2");
        app().readwebauyousetdatatoxml(app().readwebauyousetdata());
        invite(um, 0);
        ClipboardManager cb = (ClipboardManager) um.getSystemService(Context.CLIPBOARD_SERVICE);
        // In mode 2 the text, ending in a blank line and the link, is put on the clipboard, and
        // confirming the dialog opens WeChat's LauncherUI.
        assertTrue(cb.getPrimaryClip().getItemAt(0).getText().toString().endsWith("\n\n" + base() + "/help/share.html"));
        positive();
        assertEquals("com.tencent.mm.ui.LauncherUI", nextStarted(um).getComponent().getClassName());
        // mode 0: the WeChat SDK request, with the wait dialog
        server.set("config.c_pub_wxfxfs_flag", "0");
        app().readwebauyousetdatatoxml(app().readwebauyousetdata());
        invite(um, 0);
        // In mode 0 a progress dialog stays showing while the SDK request is made.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // WeChat busy with a login, or sharing switched off
        app().c_cur_wyxreturn_flag = 1;                // as UserLogin's WeChat sign-in sets it
        invite(um, 1);
        assertEquals("当前微信还在处理中，请稍后再转发分享！", ShadowToast.getTextOfLatestToast());
        server.set("config.c_pub_wxlogin_flag", "0");
        app().readwebauyousetdatatoxml(app().readwebauyousetdata());
        // With sharing switched off, the switched-off toast appears even though the busy flag is
        // still 1, so that check comes before the busy check.
        invite(um, 1);
        assertEquals("暂时不能分享到微信中。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerBackgroundIsFetchedSavedAndReported() {
        ActivityController<UserMain> c = openUserMain("demo01", "123456");
        // A picked background with its flag at 1 is sent on the next resume.
        app().c_pub_cur_wymb = "7";                    // the background the user picked
        app().c_pub_cur_wymbflag = "1";
        c.pause().resume();
        waitUntil("the report", () -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Once the report is done the flag goes back to "0" and the picture has been saved to a
        // non-empty file.
        assertEquals("0", app().c_pub_cur_wymbflag);
        File pic = new File(app().c_pub_cur_wymbpic);
        assertTrue(pic.isFile() && pic.length() > 0);
        String profile = pubfunc.getContent(base() + "/app/pubxml?c_lb=0&c_sort=2&c_uid=demo01", "utf-8", 6);
        assertTrue(profile, profile.contains("<userwymb>7</userwymb>"));
        // After the current user is cleared, checktablecolumn restores the background number and
        // picture path from the saved row.
        app().c_pub_cur_user = "";                       // the saved row keeps the background
        app().checktablecolumn();
        assertEquals("7", app().c_pub_cur_wymb);
        assertEquals(pic.getPath(), app().c_pub_cur_wymbpic);
    }

    @Test
    public void pullToRefreshHoldsTheHeaderThenHidesIt() {
        UserMain um = demo();
        // Frames run only as the clock is advanced, so the header's position can be checked
        // between animation steps.
        ShadowChoreographer.setPaused(true);               // frames only as the clock is advanced
        PullRefreshLayout pull = um.findViewById(R.id.pull_container_uesrmain);
        View content = pull.getChildAt(1);
        int h = PullRefreshLayout.TOP_SHOW_HEIGHT;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Moves in 20-pixel steps from y 10 to 10 + 3h pull the content down by at least h.
        for (int y = 10; y <= 10 + 3 * h; y += 20)
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        assertTrue(content.getTranslationY() >= h);
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 10 + 3 * h, 0));
        later(90);
        // Just after release the content is still held at least h down; a second later it is back
        // at 0.
        assertTrue(content.getTranslationY() >= h);      // held in sight while "loading"
        later(1000);
        assertEquals(0f, content.getTranslationY(), 0.01f);
        ShadowChoreographer.setPaused(false);
    }
}
