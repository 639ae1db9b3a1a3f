/*
 * Walks registration and login the way a user reaches them. The home screen's button starts
 * UserLogin, its account link starts UserReg for a result, and UserReg's region button starts
 * citylist for a result. Each hop is built by hand from the intent the previous activity started,
 * and results are handed back by hand, so the fields hold the chain and the helpers must run in
 * order: launch, openReg, then fill, pickRegion and save, then backHome. Checks read the app's
 * public user fields and the saved rows through stored, and newProcess models a restart.
 */
package com.ixvevio.spsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Registration and login from the home screen: UserLogin -> UserReg (citylist) -> the saved user, restart and logout. */
public class UserRegTest extends AppTestBase {
    /**
     * Set by launch; paused while UserLogin is in front and resumed by backHome.
     */
    private ActivityController<Spsymain> home;
    private UserLogin login;
    private UserReg reg;
    /**
     * The request UserLogin made for UserReg; backHome passes UserReg's result back under its
     * intent.
     */
    private IntentForResult regFor;

    @Test
    public void newUserRegistersAndLandsLoggedInWithNameShown() throws Exception {
        // With the flag at "2" the registration page shows its SMS block. The config loads
        // asynchronously after launch, so the test waits until the app holds the value.
        server.set("config.c_cur_reg_mobflag", "2");
        launch();
        waitUntil("the config load", () -> "2".equals(app().c_cur_reg_mobflag));
        openReg();
        assertEquals(View.VISIBLE, reg.findViewById(R.id.lay_userreg_mobyz).getVisibility());
        text(R.id.txt_reg_user).setText("ab#");                     // the id filter drops what is not [0-9A-Za-z_]
        assertEquals("ab", text(R.id.txt_reg_user).getText().toString());
        // The page suggests an id of exactly eight digits; tapping it copies it into the id field.
        String id = ((TextView) reg.findViewById(R.id.txt_reg_userzcts_id)).getText().toString();
        assertTrue(id, id.matches("[0-9]{8}"));
        reg.findViewById(R.id.txt_reg_userzcts_id).performClick();   // take the suggested id
        assertEquals(id, text(R.id.txt_reg_user).getText().toString());
        // A null id leaves the suggested id in place.
        fill(null, "pw2026", "pw2026", "小新");
        String[] region = pickRegion(2);
        reg.findViewById(R.id.rdo_reg_sex_f).performClick();
        text(R.id.txt_reg_mob).setText("13912345678");
        reg.findViewById(R.id.btn_userreg_mobyz).performClick();
        // The code request goes through the page's WebView, so the test reads the URL it loaded
        // and fetches that URL itself to reach the server.
        String sms = shadowOf((WebView) reg.findViewById(R.id.web_userreg_wv)).getLastLoadedUrl();
        assertTrue(get(sms), get(sms).contains("验证码已发送"));   // the server takes the app's SMS request
        // The code typed is the c_yzid parameter of the request URL.
        text(R.id.txt_userreg_mobyz).setText(Uri.parse(sms).getQueryParameter("c_yzid"));
        save();                                                       // terms not ticked: ticked, not sent
        assertEquals("请先阅读并打钩同意《用户协议和隐私政策》，现已打钩。", ShadowToast.getTextOfLatestToast());
        assertTrue(((CheckBox) reg.findViewById(R.id.chk_userreg_tk)).isChecked());
        // With the terms now ticked, this save passes every check, is sent, and UserReg finishes
        // once the server answers.
        save();
        backHome();
        assertEquals("会员注册成功！开始您的营销之路吧！", ShadowToast.getTextOfLatestToast());
        assertEquals(id, app().c_pub_cur_user);
        assertEquals("小新", text(home.get(), R.id.txt_spsymain_user));
        assertEquals("帐号：" + id, text(home.get(), R.id.txt_spsymain_userid));
        assertEquals(View.GONE, home.get().findViewById(R.id.btn_spsymain_reg).getVisibility());
        assertEquals(region[0], app().c_pub_cur_area);
        assertEquals(region[1], app().c_pub_cur_areaname);
        assertEquals("女", app().c_pub_cur_sex);
        assertEquals("13912345678", app().c_pub_cur_mob);
        // the profile refresh saved the user with password "" and kept the stored one
        assertEquals("pw2026", stored(id, "c_pass"));
        assertEquals("小新", stored(id, "c_name"));
    }

    @Test
    public void existingIdWithItsPasswordLogsIn() {
        // demo01 already exists, so the registration form with its real password logs in instead
        // of registering.
        loginThroughForm("demo01", "123456");
        assertEquals("演示会员", text(home.get(), R.id.txt_spsymain_user));
        assertEquals("VIP会员", text(home.get(), R.id.txt_spsymain_hyhint));
        assertEquals("123456", stored("demo01", "c_pass"));
    }

    @Test
    public void existingIdWithWrongPasswordSaysItExistsAndStaysLoggedOut() {
        launch();
        openReg();
        fill("test02", "nottheone", "nottheone", "某人");
        pickRegion(0);
        tickTerms();
        save();
        // The login attempt is asynchronous, so the test waits for its toast instead of reading it
        // right after save.
        waitUntil("the login tries", () -> "对不起，会员已存在！请直接登陆！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        assertEquals("", app().c_pub_cur_user);
        // A null value means no login row was saved for test02.
        assertNull(stored("test02", "c_pass"));
    }

    @Test
    public void restartKeepsTheLogin() {
        loginThroughForm("test03", "abc123");
        // A restart clears the in-memory user fields but keeps the saved login, so launch must
        // restore test03 from storage.
        newProcess();
        launch();
        assertEquals("test03", app().c_pub_cur_user);
        assertEquals("新手用户", text(home.get(), R.id.txt_spsymain_user));
        assertEquals("普通会员", text(home.get(), R.id.txt_spsymain_hyhint));
        assertEquals(View.GONE, home.get().findViewById(R.id.btn_spsymain_reg).getVisibility());
    }

    @Test
    public void serverLogoutLogsOutAndTheNextStartIsLoggedOut() {
        loginThroughForm("test02", "abc123");
        server.set("user.test02.zx", "1");                 // the server asks for a logout
        newProcess();
        launch();
        nextStarted(home.get());   // UserLogin or none: it depends on which of Spsymain's two reads of the flag runs first
        assertEquals("", app().c_pub_cur_user);
        // After the server's logout the saved row for test02 is gone as well as the in-memory
        // user.
        assertNull(stored("test02", "c_pass"));
        newProcess();
        launch();
        assertEquals("没有登录", text(home.get(), R.id.txt_spsymain_user));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.btn_spsymain_reg).getVisibility());
    }

    @Test
    public void formRulesShowTheirHintsAndSendNothing() {
        launch();
        openReg();
        fill("abcd", "p1", "p1", "名字");
        // The terms check comes first: this save only ticks the box, so the next save reaches the
        // region check.
        save();
        assertEquals("请先阅读并打钩同意《用户协议和隐私政策》，现已打钩。", ShadowToast.getTextOfLatestToast());
        save();
        assertEquals("对不起，请选择所属地区！", ShadowToast.getTextOfLatestToast());
        pickRegion(1);
        // The checks then run in this order: nickname, password, id length, matching confirmation,
        // reserved id.
        fill("abcd", "p1", "p1", "");
        save();
        assertEquals("对不起，请输入您的昵称！", ShadowToast.getTextOfLatestToast());
        fill("abcd", "", "", "名字");
        save();
        assertEquals("对不起，请输入您的会员的信息！", ShadowToast.getTextOfLatestToast());
        // A three-character id is under the 4-to-20 limit; this error goes to the hint line under
        // the field, not to a toast.
        fill("abc", "p1", "p1", "名字");
        save();
        assertEquals("会员帐号的长度只能为4-20位！", ((TextView) reg.findViewById(R.id.txt_reg_userhint_error)).getText().toString());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.lay_reg_userhint).getVisibility());
        fill("abcd", "p1", "p2", "名字");
        save();
        assertEquals("对不起，请输入您的确认密码有误！", ShadowToast.getTextOfLatestToast());
        fill("Admin", "p1", "p1", "名字");                  // a reserved id (checked in lower case)
        save();
        assertEquals("该会员号不能注册，请重新输入！", ((TextView) reg.findViewById(R.id.txt_reg_userhint_error)).getText().toString());
        assertEquals("对不起，请重新输入会员号！", ShadowToast.getTextOfLatestToast());
        // After a reserved id is refused, a save with new passwords but the same id is still
        // refused until the id is changed.
        text(R.id.txt_reg_pass).setText("p3");
        text(R.id.txt_reg_qrpass).setText("p3");
        save();
        assertEquals("对不起，请先重新输入新的会员号后再进行保存！", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        assertEquals("", app().c_pub_cur_user);
    }

    @Test
    public void mobileAndSmsCodeRulesWhenTheServerAsksForThem() {
        // Flag "3" makes save check the mobile number and SMS code as well.
        server.set("config.c_cur_reg_mobflag", "3");
        launch();
        waitUntil("the config load", () -> "3".equals(app().c_cur_reg_mobflag));
        openReg();
        fill("abcd1", "p1", "p1", "名字");
        pickRegion(0);
        tickTerms();
        // A non-digit character is caught before the length.
        text(R.id.txt_reg_mob).setText("1391234567x");
        save();
        assertEquals("对不起，您输入的手机号有误，必须是数字的！", ShadowToast.getTextOfLatestToast());
        // Six digits gives the generic "enter your mobile" toast rather than a format one.
        text(R.id.txt_reg_mob).setText("139123");
        save();
        assertEquals("对不起，请输入您的手机号！", ShadowToast.getTextOfLatestToast());
        // Ten digits is enough to get past save's length check shown above, but the SMS button
        // itself wants eleven.
        text(R.id.txt_reg_mob).setText("1391234567");
        reg.findViewById(R.id.btn_userreg_mobyz).performClick();
        idle();
        assertEquals("请先输入11位的手机号码！", ShadowToast.getTextOfLatestToast());
        save();                                            // no code typed
        assertEquals("对不起，您的手机验证码输入有误！", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
    }

    // ---- the path from the home screen ----

    private void launch() {
        // agreedHome supplies the home screen with its terms already accepted.
        home = agreedHome(null);
    }

    /** Home's login button -> UserLogin -> its account button -> UserReg for a result. */
    private void openReg() {
        home.get().findViewById(R.id.btn_spsymain_reg).performClick();
        Intent i = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(UserLogin.class.getName(), i.getComponent().getClassName());
        // Home is paused while UserLogin is in front, so the resume in backHome runs as on a real
        // return.
        home.pause();
        login = Robolectric.buildActivity(UserLogin.class, i).setup().get();
        // The account link is found by its visible text.
        find(login.getWindow().getDecorView(), TextView.class, "账号登录/注册").performClick();
        regFor = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(UserReg.class.getName(), regFor.intent.getComponent().getClassName());
        reg = Robolectric.buildActivity(UserReg.class, regFor.intent).setup().get();
        // UserReg's setup queues work; idling lets it finish before fields are typed.
        idle();
    }

    /** UserReg's result to UserLogin, UserLogin done, the home screen resumed. */
    private void backHome() {
        // UserReg only finishes after the server's reply is handled.
        waitUntil("UserReg's end", () -> reg.isFinishing());
        // Robolectric does not route results between built activities, so UserReg's code and data
        // are delivered to UserLogin by hand.
        shadowOf(login).receiveResult(regFor.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        idle();
        // UserLogin ends after a successful result from UserReg.
        assertTrue(login.isFinishing());
        home.resume();
        idle();
    }

    /**
     * The same form registers a new id or logs an existing one in when the password matches; row 0
     * and ticked terms get past the other checks.
     */
    private void loginThroughForm(String id, String pass) {
        launch();
        openReg();
        fill(id, pass, pass, "任意");
        pickRegion(0);
        tickTerms();
        save();
        backHome();
        assertEquals(id, app().c_pub_cur_user);
    }

    /** The region button -> citylist, a tap on row pos; returns {code, name} it handed back. */
    private String[] pickRegion(int pos) {
        reg.findViewById(R.id.txt_reg_areaname).performClick();
        IntentForResult f = shadowOf(reg).getNextStartedActivityForResult();
        citylist c = Robolectric.buildActivity(citylist.class, f.intent).setup().get();
        ListView lv = find(c.getWindow().getDecorView(), ListView.class, null);
        // The click needs the row's view, so the adapter builds it for that position.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        assertTrue(c.isFinishing());
        // citylist's result is handed back by hand, as in backHome.
        shadowOf(reg).receiveResult(f.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        idle();
        String code = text(R.id.txt_reg_area).getText().toString();
        String name = ((TextView) reg.findViewById(R.id.txt_reg_areaname)).getText().toString();
        // The region code written into the hidden field is six digits; the row's text ends with
        // the name shown on the button.
        assertTrue(code, code.matches("[0-9]{6}"));
        assertTrue(lv.getAdapter().getItem(pos).toString().endsWith(name));
        return new String[]{code, name};
    }

    private void fill(String user, String pass, String qrpass, String name) {
        // A null id keeps whatever the id field already holds.
        if (user != null) text(R.id.txt_reg_user).setText(user);
        text(R.id.txt_reg_pass).setText(pass);
        text(R.id.txt_reg_qrpass).setText(qrpass);
        text(R.id.txt_reg_name).setText(name);
    }

    private void tickTerms() {
        ((CheckBox) reg.findViewById(R.id.chk_userreg_tk)).setChecked(true);
    }

    private void save() {
        // Cleared first, so a toast read after save comes from this save and not an earlier one.
        ShadowToast.reset();
        reg.findViewById(R.id.ray_userreg_save).performClick();
        idle();
    }

    private EditText text(int id) {
        return reg.findViewById(id);
    }

    /** The next start: the user fields as a new process has them (the saved login stays in SQLite). */
    private static void newProcess() {
        // A fresh pubapplication supplies the start-up values of the fields copied below.
        pubapplication fresh = new pubapplication();
        try {
            // getFields lists only public fields; static ones are skipped because they belong to
            // the class, not to the app instance.
            for (Field f : pubapplication.class.getFields()) {
                String n = f.getName();
                if (Modifier.isStatic(f.getModifiers())) continue;
                // Only the user-related fields are reset; config and other state on the running
                // app are left as they are.
                if (n.startsWith("c_pub_cur_") || n.startsWith("c_pub_user") || n.equals("c_cur_useradset")
                        || n.equals("c_cur_auyouset") || n.equals("c_tmp_jfval_flag")) f.set(app(), f.get(fresh));
            }
        } catch (IllegalAccessException e) {
            // A field that cannot be read or set fails the test.
            throw new AssertionError(e);
        }
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The delimiter "\\A" makes the whole body one token; an empty body gives "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

}
