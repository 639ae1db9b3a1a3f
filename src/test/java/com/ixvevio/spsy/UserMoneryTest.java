/*
 * Drives the money page under Robolectric against the test server that AppTestBase provides.
 * jumpToMoney runs the launcher and the home screen and captures the UserMonery intent they start.
 * openMoney logs in, waits for the config and builds the page from that intent. Each test then
 * reads views or clicks, and checks the intents, dialogs and toasts that result. The tests that
 * change a server config value re-read the config with readwebauyousetdatatoxml before the page
 * relies on it.
 */
package com.ixvevio.spsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixvevio.spsy.tools.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The money page (UserMonery), opened by the launcher's "usermonery" jump (c_in_type 3). */
public class UserMoneryTest extends AppTestBase {

    /** The launcher started with the jump extras; returns the UserMonery intent that the home screen started. */
    static Intent jumpToMoney() {
        // Listmain gets the jump as two string extras; the first activity it starts is the home
        // screen, which is built next from that intent.
        Intent in = new Intent(app(), Listmain.class).putExtra("c_in_type", "3").putExtra("c_in_value", "usermonery");
        Listmain launcher = Robolectric.buildActivity(Listmain.class, in).setup().get();
        Spsymain home = Robolectric.buildActivity(Spsymain.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Queued main-looper work must run first, or the home screen's start of UserMonery is not
        // yet recorded when the loop reads it.
        idle();
        // Drains every intent the home screen started and returns the first one aimed at
        // UserMonery; other started screens, and intents without a component, are skipped.
        for (Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity())
            if (i.getComponent() != null && i.getComponent().getClassName().equals(UserMonery.class.getName())) return i;
        // Reached when the queue empties without a UserMonery intent, for example when the home
        // screen did not act on the jump.
        throw new AssertionError("UserMonery was not started");
    }

    /** Logged in as UserReg/UserLogin leave it (saved login, restored), then the jump; the config is loaded first. */
    static ActivityController<UserMonery> openMoney() {
        // The login has to be saved before the jump; without it the page finishes and opens
        // UserLogin, as withoutLoginGoesToUserLogin shows.
        logIn("demo01", "123456");
        Intent i = jumpToMoney();
        // The config is awaited after the jump and before the page is built, so the page's setup
        // sees the loaded values.
        waitForConfig();
        ActivityController<UserMonery> c = Robolectric.buildActivity(UserMonery.class, i).setup();
        // Lets the page's queued loads settle, so the texts the tests read are filled in.
        idle();
        return c;
    }

    @Test
    public void showsBalanceAndDownline() {
        ActivityController<UserMonery> c = openMoney();
        UserMonery m = c.get();
        // The figures are demo01's as the test server serves them; the labels must match exactly,
        // full-width spaces and arrows included.
        assertEquals("36.80", text(m, R.id.txt_usermonery_xjcount));
        assertEquals("下线总人数：2人", text(m, R.id.txt_usermonery_sumnum));
        assertEquals("　徒子（一级）：1人　→", text(m, R.id.txt_usermonery_num1));
        assertEquals("　徒孙（二级）：1人　→", text(m, R.id.txt_usermonery_num2));
        assertEquals("　玄徒（五级）：0人　→", text(m, R.id.txt_usermonery_num5));
        assertEquals("下线产现金：26.80元", text(m, R.id.txt_usermonery_sumzj));
        assertEquals("　15%提成：6.80元", text(m, R.id.txt_usermonery_zj2));
        assertTrue(m.findViewById(R.id.lay_usermonery_sumnum).isShown());
        // The share tile is INVISIBLE here; the share test still calls its click listener
        // directly.
        assertEquals(View.INVISIBLE, m.findViewById(R.id.ray_usermonery_share).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.btn_usermonery_bdzh).getVisibility());

        server.set("config.c_cur_fzxx_isxx", "0");           // the server hides the downline block
        // Re-reading stores the changed flag, but the open page keeps the views it already built,
        // so a fresh page is built from the same intent to see the block hidden.
        app().readwebauyousetdatatoxml(app().readwebauyousetdata());
        UserMonery again = Robolectric.buildActivity(UserMonery.class, c.getIntent()).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.lay_usermonery_sumnum).getVisibility());
    }

    @Test
    public void shareToMomentsSendsTheIconToWeChatOrSaysWhyNot() throws Exception {
        installWeChat();
        server.set("config.c_pub_wxfxfs_flag", "1");       // WeChat's own share screens
        UserMonery m = openMoney().get();
        app().readwebauyousetdatatoxml(app().readwebauyousetdata());
        m.findViewById(R.id.ray_usermonery_share).performClick();   // hidden by its layout: its own listener is run
        // Item 1 of the share dialog leads to WeChat's Moments screen, as the started component
        // shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent moments = nextStarted(m);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        assertTrue(moments.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        // Once the icon cannot be stored, the same choice starts nothing and only the toast
        // explains why.
        galleryCantStore();
        m.findViewById(R.id.ray_usermonery_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(null, nextStarted(m));
        assertEquals("无法自动跳转微信，只能您去打开微信去操作。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutLoginGoesToUserLogin() {
        UserMonery m = Robolectric.buildActivity(UserMonery.class, jumpToMoney()).setup().get();
        // Without a saved login the page finishes during setup and starts UserLogin instead.
        assertTrue(m.isFinishing());
        assertEquals(UserLogin.class.getName(), nextStarted(m).getComponent().getClassName());
    }

    @Test
    public void withdrawThenOkShowsTheNewBalance() {
        UserMonery m = openMoney().get();
        m.findViewById(R.id.btn_usermonery_sqtx).performClick();
        // The withdrawal page is opened for a result with request code 2000; the page's result
        // handling uses that code.
        ShadowActivity.IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(2000, r.requestCode);
        assertEquals(webmain.class.getName(), r.intent.getComponent().getClassName());
        // The URL carries the user id, the balance on screen and c_ac, which is lowMD5 of the
        // fixed prefix followed by the id.
        assertEquals(app().c_pub_webdomain_m + "/mpmob/sqtx.asp?c_uid=demo01&c_zj=36.80&c_ac=" + MD5.lowMD5("wyx_user_login_5demo01"),
                r.intent.getExtras().getString("c_cur_url"));
        // The balance changes on the server before either result arrives: RESULT_CANCELED leaves
        // 36.80 on screen, and only RESULT_OK makes the page re-read it and show 0.80.
        server.set("user.demo01.xj", "0.80");
        shadowOf(m).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertEquals("36.80", text(m, R.id.txt_usermonery_xjcount));
        shadowOf(m).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertEquals("0.80", text(m, R.id.txt_usermonery_xjcount));
    }

    @Test
    public void tilesOpenTheirScreensAndBackCloses() {
        UserMonery m = openMoney().get();
        // click performs the tap and returns the intent started for the given class.
        Intent earn = click(m, R.id.lay_usermonery_wycz, UserAdDZ.class);
        assertEquals(0, earn.getExtras().getInt("c_go_lb"));
        assertEquals("200", earn.getExtras().getString("c_go_price"));
        Intent services = click(m, R.id.lay_usermonery_adpic, UserHyfw.class);
        assertEquals(1, services.getExtras().getInt("c_go_lb"));
        assertEquals("", services.getExtras().getString("c_go_linkid"));
        click(m, R.id.lay_usermonery_mxlist, UserMoneryList.class);
        Intent qr = click(m, R.id.btn_usermonery_zsewm, webmain.class);
        String base = app().c_pub_webdomain_m;
        assertEquals(base + "/help/zsewm.html?c_lm=spsy&user=demo01&pic=" + base + "/img/head/demo01.jpg",
                qr.getExtras().getString("c_cur_url"));
        // The return image closes the page itself.
        m.findViewById(R.id.img_usermonery_return).performClick();
        assertTrue(m.isFinishing());
    }
}
