package com.ixvevio.spsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvevio.spsy.wxapi.GetWXActivity;
import com.ixvevio.spsy.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat's answers delivered to wxapi.WXEntryActivity the way the WeChat app sends them: an Intent whose extras the
 * served SDK's handleIntent accepts (its own toBundle, token key, sdk version, package and checksum).
 */
public class WXEntryActivityTest extends AppTestBase {
    /**
     * inApp() sets home, and pressWeChatButton() sets login. backFromWeChat() acts on the login
     * from the last press.
     */
    private ActivityController<Spsymain> home;
    private ActivityController<UserLogin> login;

    @Test
    public void weChatLoginFromTheHomeScreenLogsTheBoundAccountIn() {
        inApp();
        home.get().findViewById(R.id.btn_spsymain_reg).performClick();
        Intent toLogin = nextStarted(home.get());
        assertEquals(UserLogin.class.getName(), toLogin.getComponent().getClassName());
        home.pause();
        SendAuth.Req req = pressWeChatButton(toLogin);
        assertEquals("snsapi_userinfo", req.scope);
        // Pressing the button sets the flag to 1. backFromWeChat expects it to be back at 0, and
        // the bind test sets 2 by hand.
        assertEquals(1, app().c_cur_wyxreturn_flag);
        // WXEntryActivity handles the answer in onCreate and finishes straight away.
        assertTrue(answer(auth(req, "wxdemo-1", BaseResp.ErrCode.ERR_OK)).isFinishing());
        backFromWeChat();
        home.resume();
        idle();
        assertEquals("demo01", app().c_pub_cur_user);
        assertEquals("演示会员", text(home.get(), R.id.txt_spsymain_user));
        assertEquals("帐号：demo01", text(home.get(), R.id.txt_spsymain_userid));
        assertEquals("男", app().c_tmp_login_sex);               // WeChat's "sex":1 (a number in its reply)
        assertEquals(0, app().c_cur_wyxreturn_flag);
        assertEquals("1", stored("demo01", "c_login"));          // saved, with the server's sign-in token as password
        assertTrue(stored("demo01", "c_pass").matches("[0-9a-f]{32}"));
        assertEquals("uSTANDIN_demo_unionid_0001", stored("demo01", "c_unionid"));
    }

    @Test
    public void unboundWeChatAccountIsTriedThreeTimesAndStaysLoggedOut() {
        inApp();
        SendAuth.Req req = pressWeChatButton(null);
        // answer() blocks until the retries end, so the wall time spent covers both waits.
        long t0 = System.currentTimeMillis();
        answer(auth(req, "wxnew-1", BaseResp.ErrCode.ERR_OK));
        assertTrue(System.currentTimeMillis() - t0 >= 4000);       // two 2 s waits between the three tries
        idle();
        assertEquals("请稍等，我正在努力加载中...", ShadowToast.getTextOfLatestToast());
        assertEquals("", app().c_pub_cur_user);
        assertEquals("uSTANDIN_new_unionid_0002", app().c_tmp_login_unionid);
        assertEquals("微信新用户", app().c_tmp_login_nickname);
        assertEquals("女", app().c_tmp_login_sex);                 // "sex":2
    }

    @Test
    public void failingTokenOrUserInfoRequestShowsItsToast() {
        inApp();
        SendAuth.Req req = pressWeChatButton(null);
        // Only the named path fails. An empty value restores all paths.
        server.set("down", "/sns/oauth2/access_token");
        answer(auth(req, "wxdemo-1", BaseResp.ErrCode.ERR_OK));
        idle();
        assertEquals("微信授权失败！网络错误。", ShadowToast.getTextOfLatestToast());
        server.set("down", "/sns/userinfo");
        answer(auth(req, "wxdemo-2", BaseResp.ErrCode.ERR_OK));
        idle();
        assertEquals("获取用户信息失败！网络错误。", ShadowToast.getTextOfLatestToast());
        server.set("down", "");
        server.set("wx.wxnew.unionid", "");                     // a token reply without a usable unionid
        answer(auth(req, "wxnew-1", BaseResp.ErrCode.ERR_OK));
        idle();
        assertEquals("获取用户信息失败！请重新授权登陆。", ShadowToast.getTextOfLatestToast());
        assertEquals("", app().c_pub_cur_user);
        assertEquals("", app().c_tmp_login_unionid);
    }

    @Test
    public void cancelledOrDeniedAnswersChangeNothing() {
        inApp();
        SendAuth.Req req = pressWeChatButton(null);
        // The count reset here has to stay at zero across all three answers below.
        ShadowToast.reset();
        assertTrue(answer(auth(req, null, BaseResp.ErrCode.ERR_USER_CANCEL)).isFinishing());
        assertTrue(answer(auth(req, null, BaseResp.ErrCode.ERR_AUTH_DENIED)).isFinishing());
        // The flag is cleared so that the share answer is not taken for a sign-in.
        app().c_cur_wyxreturn_flag = 0;
        app().c_cur_baike_sherelb = 1;                            // a share that the user then cancels in WeChat
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(share);
        idle();
        assertEquals(1, app().c_cur_baike_sherelb);
        assertEquals("", app().c_pub_cur_user);
        assertEquals("", app().c_tmp_login_unionid);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void bindSendsTheUnionIdAndReportsARefusal() {
        inApp();
        logIn("test02", "abc123");                                // test02's saved login, restored as at a start
        app().c_cur_wyxreturn_flag = 2;                           // a bind request (no screen of this program sends one)
        answer(auth(new SendAuth.Req(), "wxdemo-1", BaseResp.ErrCode.ERR_OK));
        idle();
        assertEquals("微信授权失败！网络中断。", ShadowToast.getTextOfLatestToast());   // wxdemo is demo01's
        ShadowToast.reset();
        assertTrue(answer(auth(new SendAuth.Req(), "wxnew-1", BaseResp.ErrCode.ERR_OK)).isFinishing());
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("uSTANDIN_new_unionid_0002", app().c_pub_cur_wxunionid);
        assertEquals("", app().c_pub_cur_name);
        // the server took it: signing in with that WeChat account now logs test02 in
        SendAuth.Req req = pressWeChatButton(null);
        answer(auth(req, "wxnew-2", BaseResp.ErrCode.ERR_OK));
        assertEquals("test02", app().c_pub_cur_user);
        assertEquals("普通用户", app().c_pub_cur_name);
    }

    @Test
    public void shareResultIsReportedToTheServer() {
        inApp();
        answer(auth(pressWeChatButton(null), "wxdemo-1", BaseResp.ErrCode.ERR_OK));
        backFromWeChat();
        assertEquals("demo01", app().c_pub_cur_user);
        app().c_cur_baike_sherelb = 2;                            // as the share screens set it (2 = Moments)
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(answer(share).isFinishing());
        waitUntil("the share report", () -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, app().c_cur_baike_sherelb);
    }

    @Test
    public void weChatAskingForContentIsKeptAndTheShareAnswersIt() throws Exception {
        GetMessageFromWX.Req req = new GetMessageFromWX.Req();
        req.transaction = "wx-ask-1";
        req.lang = "zh_CN";
        Bundle b = new Bundle();
        req.toBundle(b);
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(b)).setup().get();
        Intent next = nextStarted(wx);
        assertEquals(GetWXActivity.class.getName(), next.getComponent().getClassName());
        // The command type rides along as an extra, so GetWXActivity knows what it holds.
        assertEquals(ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX, next.getIntExtra("_wxapi_command_type", 0));
        GetMessageFromWX.Req got = new GetMessageFromWX.Req(next.getExtras());
        assertEquals("wx-ask-1", got.transaction);
        assertEquals("zh_CN", got.lang);
        assertTrue(wx.isFinishing());
        GetWXActivity get = Robolectric.buildActivity(GetWXActivity.class, next).setup().get();
        assertTrue(get.isFinishing());
        assertEquals(Listmain.class.getName(), nextStarted(get).getComponent().getClassName());   // into the app
        // The transaction is kept in a static, so it outlives both finished activities until the
        // share answers it.
        assertEquals("wx-ask-1", pubapplication.weixin_getTransaction());
        // The money page's share answers WeChat (its button is hidden by its layout: its own listener is run).
        // WeChat is on the device, signed as the SDK checks before it answers.
        installWeChat();
        PackageInfo mm = app().getPackageManager().getPackageInfo("com.tencent.mm", 0);
        // The class file's bytes are read as ISO-8859-1, so each byte maps to one char. The long
        // hex string found there becomes WeChat's package signature below.
        Matcher cert = Pattern.compile("308202[0-9a-f]{500,}").matcher(new String(
                IWXAPI.class.getResourceAsStream("WXApiImplComm.class").readAllBytes(), StandardCharsets.ISO_8859_1));
        assertTrue(cert.find());
        mm.signatures = new Signature[] {new Signature(cert.group())};
        // The package is reinstalled with that signature so that the SDK's check passes before it
        // answers WeChat.
        shadowOf(app().getPackageManager()).installPackage(mm);
        UserMonery money = UserMoneryTest.openMoney().get();
        money.findViewById(R.id.ray_usermonery_share).performClick();
        // Item 0 answers the pending request from WeChat. Item 1 goes to Moments, as in
        // UserMoneryTest.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);      // 微信好友
        Intent toWx = nextStarted(money);
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", toWx.getComponent().getClassName());
        GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp(toWx.getExtras());
        assertEquals("wx-ask-1", resp.transaction);
        assertTrue(money.isFinishing());
    }

    /** The app as the user has it open: the launcher, the home screen (terms accepted), the server's config loaded. */
    private void inApp() {
        home = agreedHome(null);
        // The app id stays empty until the config loads, and fromWeChat builds its content from
        // it.
        waitUntil("the config load", () -> app().c_pub_wexin_wyxapp_id.length() > 0);
    }

    // ---- WeChat's side ----

    /** UserLogin (from the home screen's intent, or started on its own) -> "微信登录": the SDK's request to WeChat. */
    private SendAuth.Req pressWeChatButton(Intent toLogin) {
        installWeChat();                                         // the WeChat app is on the device
        // toLogin may be null, in which case UserLogin is started on its own.
        login = Robolectric.buildActivity(UserLogin.class, toLogin).setup();
        find(login.get().getWindow().getDecorView(), TextView.class, "微信登录").performClick();
        Intent toWx = nextStarted(login.get());
        assertEquals("com.tencent.mm", toWx.getComponent().getPackageName());
        // Login is paused so that resume() in backFromWeChat runs its onResume again.
        login.pause();
        return new SendAuth.Req(toWx.getExtras());
    }

    /** Back in UserLogin after WeChat: it finishes once logged in, and its end clears the sign-in flag. */
    private void backFromWeChat() {
        login.resume();
        assertTrue(login.get().isFinishing());
        // Destroying the activity runs its end, which clears the sign-in flag.
        login.pause().stop().destroy();
    }

    private static SendAuth.Resp auth(SendAuth.Req req, String code, int err) {
        SendAuth.Resp r = new SendAuth.Resp();
        r.errCode = err;
        r.code = code;
        // State and transaction are copied from the request so that the answer matches what was
        // sent.
        r.state = req.state;
        r.transaction = req.transaction;
        return r;
    }

    /** WeChat starts WXEntryActivity with its answer; the activity's onCreate handles it. */
    private static WXEntryActivity answer(BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        return Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(b)).setup().get();
    }

    /** The extras of WeChat's Intent: the message bundle plus what the SDK's handleIntent checks, checksum as the SDK computes it. */
    private static Intent fromWeChat(Bundle msg) {
        // The checksum covers the content, the SDK version and the package. Changing any of them
        // without recomputing it makes handleIntent reject the intent.
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        String content = "weixin://sendresp?appid=" + app().c_pub_wexin_wyxapp_id;
        Intent i = new Intent(app(), WXEntryActivity.class);
        i.putExtras(msg);
        i.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        i.putExtra("_mmessage_sdkVersion", sdk);
        i.putExtra("_mmessage_appPackage", "com.tencent.mm");
        i.putExtra("_mmessage_content", content);
        i.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        return i;
    }
}
