/*
 * Robolectric tests that drive the home screen Spsymain, reached through Listmain, against a test
 * server whose answers are set with server.set before each start. start, startAs and restart build
 * the screen into the shared ctl and home fields and wait for the config. click and the other
 * helpers then act on whichever screen was built last, and click returns the intent that was
 * started. Because the config and the profile are read while the screen starts, a test changes the
 * server first and then calls restart. loginAndReturn additionally waits for the worker thread
 * that the resume starts, so that the user's level is known before anything is asserted.
 */
package com.ixvevio.spsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's jobs, each from the launcher with the stand-in server answering. */
public class SpsymainTest extends AppTestBase {
    /**
     * Prefix of every expected URL: the screen builds its links from the server's config, so whole
     * URLs are compared against this address.
     */
    private static final String BASE = "http://127.0.0.1:18088";
    /**
     * Replaced by every start; resume and the other helpers act on the screen built last.
     */
    private ActivityController<Spsymain> ctl;
    private Spsymain home;

    /** Listmain (with the outside extras, if any) -> Spsymain; privacy agreed; config loaded. */
    private Spsymain start(Intent launch) {
        ctl = agreedHome(launch);
        home = ctl.get();
        // Waiting for the config here lets a test assert on config-driven views right after start
        // without racing the load.
        waitForConfig();
        return home;
    }

    private Spsymain start() {
        // A null launch carries no c_in_type or c_in_value, so no outside jump runs; only jump
        // passes extras.
        return start(null);
    }

    /** A seed user's saved login, as UserReg saves it; Spsymain's own start restores it and reads the profile. */
    private Spsymain startAs(String user, String pass) {
        // The login is saved before the screen is built, because the screen restores it while it
        // starts.
        saveLogin(user, pass);
        return start();
    }

    /** A login done meanwhile (UserReg saves it, UserLogin restores it), then back on the home screen. */
    private void loginAndReturn(String user, String pass) {
        logIn(user, pass);
        // The live threads are recorded first so that threads created by the resume can be found
        // as the difference.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        resume(); // reads the user's data, on the UI thread and in a worker thread (load_Thread(3))
        List<Thread> workers = new ArrayList<>();
        // Only new threads with Java's default "Thread-" name prefix are kept, which leaves out
        // new threads that carry other names.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (!before.contains(t) && t.getName().startsWith("Thread-")) workers.add(t);
        // Every one of those workers must have ended before the looper is idled, so that what they
        // posted is already queued.
        waitUntil("the worker's read", () -> workers.stream().noneMatch(Thread::isAlive));
        // This runs the UI work the worker posted, such as filling the profile fields.
        idle();
        resume(); // the membership button follows the level read on the resume before
    }

    private void resume() {
        // The pause is needed to take the activity from resumed to paused, so that resume fires
        // onResume again; idle then runs whatever that posted.
        ctl.pause().resume();
        idle();
    }

    /** The next start of the app process: the config is loaded again, the preferences stay. */
    private Spsymain restart() {
        // These two application fields are cleared to imitate a new process. Shared preferences
        // are left alone, so the saved login and the stored agreements carry over to the next
        // start.
        app().c_cur_auyouset = 0;
        app().c_cur_dhcd_flag = "";
        return start();
    }

    private Intent click(int id) {
        // The click runs synchronously. nextStarted gives the intent the click started, or null
        // when it started nothing, which tests assert for closed or gated tiles.
        home.findViewById(id).performClick();
        return nextStarted(home);
    }

    private static void assertScreen(Class<?> cls, Intent i) {
        assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
        // The full class name of the component is compared, so a screen in another package with
        // the same simple name would fail.
        assertEquals(cls.getName(), i.getComponent().getClassName());
    }

    private static AlertDialog dialogAfter(AlertDialog before) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog is kept across screens, so an unchanged reference means this step
        // showed no new dialog, and null is returned.
        return d == before ? null : d;
    }

    private static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    private boolean termsShown() {
        // isShown also requires every parent to be visible, so a hidden frame hides the page even
        // while the web view itself is VISIBLE.
        return home.findViewById(R.id.wv_framewebview).isShown();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void privacyLinkOpensThePrivacyPage() {
        Listmain launcher = Robolectric.buildActivity(Listmain.class).setup().get();
        // The home screen is built from the launcher's own intent, without agreedHome and without
        // waiting for the config, so the privacy strip with its link is still on screen.
        home = Robolectric.buildActivity(Spsymain.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        Intent i = click(R.id.txt_frameyszcshow_text);
        assertScreen(webmain.class, i);
        assertEquals(BASE + "/help/ystk.html?c_app=aspsy", i.getStringExtra("c_cur_url"));
    }

    @Test
    public void termsPageAgreeOrConfirmOnceOrEveryStartByFlag() {
        // flag: buttons, then whether the next start shows it again
        String[][] rules = {{"1", "同意", "不同意", "again"}, {"2", "同意", "不同意", "once"},
                {"3", "确认关闭", "", "again"}, {"4", "确认关闭", "", "once"}};
        // Each row sets the flag, restarts and checks the page, then agrees and restarts again.
        // Flags 1 and 3 show the page on every start, while 2 and 4 remember the agreement; 3 and
        // 4 have a single button with no cancel.
        for (String[] r : rules) {
            server.set("config.c_cur_tytk_flag", r[0]);
            restart();
            assertTrue("flag " + r[0], termsShown());
            // The c_uid parameter is empty because no user is logged in.
            assertEquals(BASE + "/help/fwtk.html?c_app=aspsy&c_uid=",
                    shadowOf((WebView) home.findViewById(R.id.wv_framewebview)).getLastLoadedUrl());
            assertEquals(r[1], text(R.id.btn_framewebview_queren));
            assertEquals(r[2].length() > 0, home.findViewById(R.id.btn_framewebview_quxiao).isShown());
            if (r[2].length() > 0) assertEquals(r[2], text(R.id.btn_framewebview_quxiao));
            home.findViewById(R.id.btn_framewebview_queren).performClick();
            assertFalse(termsShown());
            restart();
            assertEquals("flag " + r[0], r[3].equals("again"), termsShown());
        }
        // 9 forgets the agreements: flag 2 asks again
        server.set("config.c_cur_tytk_flag", "9");
        // Flag 9 shows no page and, as the next step shows, forgets the earlier agreement made
        // under flag 2, so flag 2 asks again.
        restart();
        assertFalse(termsShown());
        server.set("config.c_cur_tytk_flag", "2");
        restart();
        assertTrue(termsShown());
        // refusing ends the app
        home.findViewById(R.id.btn_framewebview_quxiao).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void loggedOutEveryGateLeadsToLogin() {
        start();
        // Logged out, the register button shows while the profile area and the compress tile stay
        // hidden.
        assertTrue(home.findViewById(R.id.btn_spsymain_reg).isShown());
        assertFalse(home.findViewById(R.id.ray_spsymain_my).isShown());
        assertFalse(home.findViewById(R.id.tlay_spsymain_wxxsp).isShown());
        int[] gates = {R.id.btn_spsymain_reg, R.id.ray_spsymain_set, R.id.lay_spsymain_spdz, R.id.lay_spsymain_bdsp,
                R.id.lay_spsymain_tpsy, R.id.lay_spsymain_spqsp, R.id.lay_spsymain_qtpsy};
        // Each of these gates opens UserLogin instead of its feature.
        for (int id : gates) assertScreen(UserLogin.class, click(id));
        // The membership button alone starts no screen and only shows a toast.
        assertNull(click(R.id.btn_spsymain_hyfw));
        assertEquals("您还没有登录，请先注册登录才能使用！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileMeAndSettingsOfTheLoggedInUser() {
        startAs("demo01", "123456");
        // The avatar and the name both open UserUpdate but in different modes. The avatar sends
        // c_lb 1 with the motto, while the name sends c_lb 2 without it.
        Intent i = click(R.id.img_spsymain_userlogo);
        assertScreen(UserUpdate.class, i);
        assertEquals("demo01", i.getStringExtra("c_userno"));
        assertEquals("演示会员", i.getStringExtra("c_username"));
        assertEquals(BASE + "/img/head/demo01.jpg", i.getStringExtra("c_userpic"));
        assertEquals("喜欢拍照记录生活", i.getStringExtra("c_rsgy"));
        assertEquals(1, i.getIntExtra("c_lb", 0));
        i = click(R.id.txt_spsymain_user);
        assertScreen(UserUpdate.class, i);
        assertEquals("演示会员", i.getStringExtra("c_username"));
        assertEquals(2, i.getIntExtra("c_lb", 0));
        assertFalse(i.hasExtra("c_rsgy"));
        i = click(R.id.ray_spsymain_my);
        assertScreen(UserMain.class, i);
        // The profile area brings an existing UserMain forward rather than stacking a new one.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertScreen(UserSet.class, click(R.id.ray_spsymain_set));
    }

    @Test
    public void membersGoOnOthersReachPaymentByServerLevel() {
        start();
        // The order mixes members and non-members so that each login really changes the level the
        // screen reads.
        for (String vip : new String[]{"1", "2", "5", "6", "3", "0"}) {
            server.set("user.test02.c_vip", vip);
            loginAndReturn("test02", "abc123");
            // The check works only because each level is one character: "5" is found in "1256", so
            // levels 1, 2, 5 and 6 count as members, while "3" and "0" do not.
            boolean member = "1256".contains(vip);
            // Members have no membership button at all.
            assertEquals("vip " + vip, !member, home.findViewById(R.id.btn_spsymain_hyfw).isShown());
            Intent i = click(R.id.lay_spsymain_qtpsy);
            if (member) {
                assertScreen(ClipSYSP.class, i);
                assertEquals(2, i.getIntExtra("c_go_lb", 0));
                assertEquals(2, i.getIntExtra("c_go_fs", 0));
                continue;
            }
            // A non-member tapping the tile is sent to payment with c_go_lb 9 at price "30", grade
            // "1" and an empty title. The membership button leads to the same offer.
            assertScreen(UserAdDZ.class, i);
            assertEquals(9, i.getIntExtra("c_go_lb", 0));
            assertEquals("30", i.getStringExtra("c_go_price"));
            assertEquals("1", i.getStringExtra("c_go_grade"));
            assertEquals("", i.getStringExtra("c_go_title"));
            i = click(R.id.btn_spsymain_hyfw);
            assertScreen(UserAdDZ.class, i);
            assertEquals(9, i.getIntExtra("c_go_lb", 0));
            assertEquals("30", i.getStringExtra("c_go_price"));
        }
        // without the ordinary membership on sale: VIP at its own price
        server.set("config.c_cur_jf_isktsy", "0");
        restart();
        assertEquals("升级VIP会员", text(R.id.btn_spsymain_hyfw));
        for (int id : new int[]{R.id.btn_spsymain_hyfw, R.id.lay_spsymain_qtpsy}) {
            Intent i = click(id);
            assertScreen(UserAdDZ.class, i);
            assertEquals(8, i.getIntExtra("c_go_lb", 0));
            assertEquals("98", i.getStringExtra("c_go_price"));
        }
    }

    @Test
    public void imageWatermarkAllowsPicturesByLevel() {
        start();
        // Each pair is a level and the most pictures allowed: level 1 allows 9, level 5 allows 5
        // and level 0 allows 1. Only level 0's message carries the extra hint.
        String[][] levels = {{"1", "9"}, {"5", "5"}, {"0", "1"}};
        for (String[] l : levels) {
            server.set("user.test02.c_vip", l[0]);
            loginAndReturn("test02", "abc123");
            home.findViewById(R.id.lay_spsymain_tpsy).performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(message(d), message(d).contains("最多可以选" + l[1] + "张图片"));
            assertEquals(l[0].equals("0"), message(d).contains("(普通会员可以选多张)"));
            // Confirming the dialog starts ClipSYPic with c_go_num equal to that limit.
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent i = nextStarted(home);
            assertScreen(ClipSYPic.class, i);
            assertEquals(Integer.parseInt(l[1]), i.getIntExtra("c_go_num", 0));
        }
    }

    @Test
    public void videoTilesAskForStorageThenOpenTheEditorInTheirMode() {
        startAs("test02", "abc123");
        // Each pair is a tile and the c_go_fs mode it should pass to the editor.
        int[][] tiles = {{R.id.lay_spsymain_bdsp, 1}, {R.id.lay_spsymain_spqsp, 2}};
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int ok = PackageManager.PERMISSION_GRANTED;
        for (int[] t : tiles) {
            restart(); // a screen has one permission request open at a time
            // Without the storage permission, the click starts the system's permission request
            // instead of the editor.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(t[0]).getAction());
            ShadowActivity.PermissionsRequest req = shadowOf(home).getLastRequestedPermission();
            assertEquals(2001, req.requestCode);
            assertEquals(perms[0], req.requestedPermissions[0]);
            // Answering with request code 2001 and both permissions granted opens ClipSYSP. It
            // passes c_go_lb 1, the tile's mode, price "0" and c_go_flag false.
            home.onRequestPermissionsResult(2001, perms, new int[]{ok, ok});
            Intent i = nextStarted(home);
            assertScreen(ClipSYSP.class, i);
            assertEquals(1, i.getIntExtra("c_go_lb", 0));
            assertEquals(t[1], i.getIntExtra("c_go_fs", 0));
            assertEquals("0", i.getStringExtra("c_go_price"));
            assertFalse(i.getBooleanExtra("c_go_flag", true));
        }
        restart();
        click(R.id.lay_spsymain_bdsp);
        // A single denied permission is enough to stop the editor and show the no-permission
        // dialog instead.
        home.onRequestPermissionsResult(2001, perms, new int[]{PackageManager.PERMISSION_DENIED, ok});
        assertNull(nextStarted(home));
        assertEquals("对不起，没有权限是无法执行该功能。", message(ShadowAlertDialog.getLatestAlertDialog()));
        // Once the permissions are granted beforehand, a click goes straight to the editor in the
        // tile's mode without asking.
        shadowOf(app()).grantPermissions(perms);
        for (int[] t : tiles) assertEquals(t[1], click(t[0]).getIntExtra("c_go_fs", 0));
    }

    @Test
    public void networkAndCustomVideoOpenOnlyWhenTheServerListsThem() {
        start();
        // Network video opens while logged out; custom video only opens after a login.
        assertScreen(ListmainXSP.class, click(R.id.lay_spsymain_wlsp));
        loginAndReturn("test02", "abc123");
        assertScreen(ListmainDZSP.class, click(R.id.lay_spsymain_spdz));
        // The flag is a list of pipe-delimited feature keys. With only "hyfw" listed, both tiles
        // start nothing and show the closed dialog.
        server.set("config.c_cur_dhcd_flag", "|hyfw|");
        restart();
        for (int id : new int[]{R.id.lay_spsymain_wlsp, R.id.lay_spsymain_spdz}) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            assertNull(click(id));
            assertEquals("对不起，暂时关闭，不能使用！", message(dialogAfter(before)));
        }
        server.set("config.c_cur_dhcd_flag", "|xsp|dzsp|");   // a listed feature may open the list
        restart();
        assertScreen(ListmainXSP.class, click(R.id.lay_spsymain_wlsp));
        assertScreen(ListmainDZSP.class, click(R.id.lay_spsymain_spdz));
    }

    @Test
    public void compressTileShowsForTheTestAccountWithTheServersLabel() {
        // The spsytest account is created on the server here. The compress tile appears for this
        // account only, and its label follows c_cur_jf_iszzfw: the default gives the first label
        // and "0" gives the second.
        server.set("user.spsytest.pass", "abc123");
        server.set("user.spsytest.name", "测试员");
        startAs("spsytest", "abc123");
        assertTrue(home.findViewById(R.id.tlay_spsymain_wxxsp).isShown());
        assertEquals("小视频转发朋友圈(管理员测试)", text(R.id.txt_spsymain_wxxsp));
        Intent i = click(R.id.tlay_spsymain_wxxsp);
        assertScreen(SPYSCL.class, i);
        assertEquals("", i.getStringExtra("c_go_url"));
        assertEquals("", i.getStringExtra("c_go_type"));
        server.set("config.c_cur_jf_iszzfw", "0");
        restart();
        assertEquals("小视频压缩(管理员测试)", text(R.id.txt_spsymain_wxxsp));
    }

    @Test
    public void noticeBannerOpensItsTargetByFlag() {
        startAs("demo01", "123456");
        String url = BASE + "/help/hd.html";
        // Each row pairs a banner flag with its expected target. Flag 3 builds a market link from
        // c_cur_tz_azurl_a, and flag 6 builds one from the app's own package.
        String[][] flags = {{"1", url}, {"4", url + "demo01"}, {"2", url},
                {"3", "market://details?id=com.example.shop"}, {"6", "market://details?id=com.ixvevio.spsy"}};
        for (String[] f : flags) {
            server.set("config.c_cur_tz_flag_a", f[0]);
            server.set("config.c_cur_tz_azurl_a", f[0].equals("3") ? "com.example.shop" : url);
            restart();
            assertTrue(home.findViewById(R.id.lay_spsymain_tz).isShown());
            Intent i = click(R.id.lay_spsymain_tz);
            // Flags 1 and 4 open the in-app web page, and flag 4 appends the user id, for example
            // hd.html plus demo01. Every other flag hands a VIEW intent to the system.
            if ("14".contains(f[0])) {
                assertScreen(webmain.class, i);
                assertEquals(f[1], i.getStringExtra("c_cur_url"));
            } else {
                assertEquals(Intent.ACTION_VIEW, i.getAction());
                assertEquals(f[1], i.getDataString());
            }
        }
        // The last flag set is 6, so the click asks for a market page. With activity checking on,
        // no app resolves that intent, and a toast is shown instead.
        shadowOf(app()).checkActivities(true); // no app market installed
        click(R.id.lay_spsymain_tz);
        assertEquals("您手机上还没有安装应用市场，无法评价！", ShadowToast.getTextOfLatestToast());
        // Flag 0 hides the banner, but the tip switcher stays visible.
        server.set("config.c_cur_tz_flag_a", "0");
        restart();
        assertFalse(home.findViewById(R.id.lay_spsymain_tz).isShown());
        assertTrue(home.findViewById(R.id.txt_spsymain_tghint).isShown());   // the tips keep their own bar
    }

    @Test
    public void updatePromptByMode() {
        start();
        assertEquals(View.GONE, home.findViewById(R.id.img_spsymain_uphint).getVisibility());
        // A server version that makes the screen announce an update.
        server.set("config.c_app_ver", "9.0");
        // Modes 1 and 2 only show the badge, with no dialog. In both cases the application's mode
        // field ends up as "2".
        for (String mode : new String[]{"1", "2"}) {  // badge only
            server.set("config.c_pub_App_updatemode", mode);
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            restart();
            assertNull(dialogAfter(before));
            assertEquals(View.VISIBLE, home.findViewById(R.id.img_spsymain_uphint).getVisibility());
            assertEquals("2", app().c_pub_App_updatemode);
        }
        // mode: positive button, negative button
        String[][] modes = {{"3", "", "立即更新"}, {"4", "立即更新", "取消"}, {"0", "立即更新", "下次再说"}};
        for (String[] m : modes) {
            server.set("config.c_pub_App_updatemode", m[0]);
            restart();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app().getString(R.string.hello), shadowOf(d).getTitle().toString());
            assertEquals("发现新版本：优化水印相机，修复已知问题。", message(d));
            assertEquals(m[1].length() > 0, d.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
            assertEquals(m[2], d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        }
        // "next time" does nothing, "update" opens the download, "cancel" of mode 4 ends the app
        positive();
        Intent i = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(BASE + "/help/update.html", i.getDataString());
        server.set("config.c_pub_App_updatemode", "4");
        restart();
        // In mode 4 the negative button ends the app; idle runs the work that the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void announcementGoesToItsLevelOrListedIdsOnce() {
        server.set("config.c_cur_tz_usertext", "今晚系统维护");
        // A list of "1" targets users of level 1. test02 is at level 0, so a resume shows it
        // nothing.
        server.set("config.c_cur_tz_userlist", "1");
        startAs("test02", "abc123");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        resume();
        assertNull("level 0 is not level 1", dialogAfter(before));
        // The list may also name user ids separated by commas. Once test02 is listed, the notice
        // appears after the resume.
        server.set("config.c_cur_tz_userlist", "kefu,test02");
        restart();
        resume();
        AlertDialog d = dialogAfter(before);
        assertEquals("通告", shadowOf(d).getTitle().toString());
        assertEquals("今晚系统维护", message(d));
        // A second resume shows no new dialog, so each user sees the notice only once.
        resume();
        assertEquals(d, ShadowAlertDialog.getLatestAlertDialog());
        loginAndReturn("demo01", "123456");
        server.set("config.c_cur_tz_userlist", "1");
        // demo01 is at level 1, so the same notice is still shown to this user even though test02
        // has already seen it.
        restart();
        resume();
        assertEquals("今晚系统维护", message(dialogAfter(d)));
    }

    @Test
    public void tipsRotateEveryThreeSeconds() {
        start();
        // The switcher starts on the first tip and moves to the next after three seconds. At 2500
        // ms the next tip is not yet in either view, and at 3000 ms it is.
        TextSwitcher tips = home.findViewById(R.id.txt_spsymain_tghint);
        String second = "视频水印是朋友圈小视频的水印制作工具。";
        assertTrue(tipTexts(tips).contains("视频水印上线啦"));
        later(2500);
        assertFalse(tipTexts(tips).contains(second));
        later(500);
        assertTrue(tipTexts(tips).contains(second));
    }

    /** The texts the switcher's two views hold (Robolectric does not show the switched-to view). */
    private static String tipTexts(TextSwitcher tips) {
        return ((TextView) tips.getChildAt(0)).getText() + "|" + ((TextView) tips.getChildAt(1)).getText();
    }

    @Test
    public void contactNumbersAreCopied() {
        start();
        // Each contact line copies its number to the clipboard and shows it with a label in a
        // dialog.
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        home.findViewById(R.id.txt_spsymain_hzqq).performClick();
        assertEquals("800012345", clip.getText().toString());
        assertEquals("QQ号码：800012345", message(ShadowAlertDialog.getLatestAlertDialog()));
        home.findViewById(R.id.txt_spsymain_hzwx).performClick();
        assertEquals("spsy_kefu", clip.getText().toString());
        assertEquals("微信号码：spsy_kefu", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void mobileNumberPromptUntilTheUserHasOne() {
        // Mode "3" shows the mobile-number prompt to a user who has no number; tapping it opens
        // UserUpdate with c_lb 1.
        server.set("config.c_cur_reg_mobflag", "3");
        startAs("test02", "abc123");
        assertTrue(home.findViewById(R.id.img_frameimgeshow).isShown());
        Intent i = click(R.id.img_frameimgeshow);
        assertScreen(UserUpdate.class, i);
        assertEquals("test02", i.getStringExtra("c_userno"));
        assertEquals(1, i.getIntExtra("c_lb", 0));
        // Closing the prompt hides it only until the next resume.
        home.findViewById(R.id.img_close_frameimge).performClick();
        assertFalse(home.findViewById(R.id.img_frameimgeshow).isShown());
        resume();
        assertTrue(home.findViewById(R.id.img_frameimgeshow).isShown());
        loginAndReturn("demo01", "123456");  // has a mobile number
        assertFalse(home.findViewById(R.id.img_frameimgeshow).isShown());
    }

    private Intent jump(String type, String value) {
        // The outside request travels as c_in_type and c_in_value on the launch intent; the screen
        // that the home then starts is returned.
        Intent launch = new Intent().putExtra("c_in_type", type).putExtra("c_in_value", value);
        return nextStarted(start(launch));
    }

    @Test
    public void outsideOpenJumpsToTheNamedPage() {
        String url = BASE + "/help/hd.html?u=";
        // Type 1 opens coopwebmain with the URL as given. Type 2 appends the logged-in user's id,
        // so the saved demo01 login yields the URL plus "demo01". Type 4 starts nothing.
        Intent i = jump("1", url);
        assertScreen(coopwebmain.class, i);
        assertEquals(url, i.getStringExtra("c_cur_url"));
        saveLogin("demo01", "123456");
        i = jump("2", url);
        assertEquals(url + "demo01", i.getStringExtra("c_cur_url"));
        assertNull(jump("4", url));
    }

    @Test
    public void outsideOpenJumpsToTheNamedScreen() {
        // Under type 3 the value names a screen. userpyqhb and uservmphb both open WxpyqAdd and
        // differ only by c_go_lb, 3 or 1; listmainxm passes c_in_type "1", useryypj opens the
        // app's market page, and an unknown name starts nothing.
        Object[][] targets = {{"usermain", UserMain.class}, {"usercard", UserCard.class}, {"usermonery", UserMonery.class},
                {"userpyqhb", WxpyqAdd.class}, {"uservmphb", WxpyqAdd.class}, {"useradset", UserAdSet.class},
                {"listmainxm", ListmainMP.class}};
        for (Object[] t : targets) assertScreen((Class<?>) t[1], jump("3", (String) t[0]));
        assertEquals(3, jump("3", "userpyqhb").getIntExtra("c_go_lb", 0));
        assertEquals(1, jump("3", "uservmphb").getIntExtra("c_go_lb", 0));
        assertEquals("1", jump("3", "listmainxm").getStringExtra("c_in_type"));
        assertEquals("market://details?id=com.ixvevio.spsy", jump("3", "useryypj").getDataString());
        assertNull(jump("3", "nothing"));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the hint toast; the second one finishes the screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void profileIsReadOnceAndAResumeObeysAForcedLogout() {
        // The start reads the profile into the application: name, level text, mobile, WeChat id
        // and a storage expiry.
        startAs("demo01", "123456");
        assertEquals("演示会员", text(R.id.txt_spsymain_user));
        assertEquals("VIP会员", text(R.id.txt_spsymain_hyhint));
        assertEquals("13800138000", app().c_pub_cur_mob);
        assertEquals("demo01_wx", app().c_pub_cur_wxid);
        assertTrue(app().alioss_curExpir.length() > 0);
        assertTrue(home.findViewById(R.id.ray_spsymain_my).isShown());
        assertFalse(home.findViewById(R.id.btn_spsymain_reg).isShown());
        server.set("user.demo01.name", "新名字");
        resume();  // read once: the stored profile stays
        assertEquals("演示会员", text(R.id.txt_spsymain_user));
        // A "zx" of "1" forces a logout: after the next login and resume, the current user is
        // cleared and the saved login is removed.
        server.set("user.demo01.zx", "1");
        loginAndReturn("demo01", "123456");
        // Whether UserLogin opens depends on which of the screen's two reads of the flag runs first.
        assertEquals("", app().c_pub_cur_user);
        assertNull(stored("demo01", "c_user"));
    }
}
