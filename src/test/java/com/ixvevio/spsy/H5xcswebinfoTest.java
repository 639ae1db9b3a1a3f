/*
 * Drives the H5xcswebinfo screen under Robolectric against the local HTTP server on port 18088.
 * Each test starts the activity with a fixed set of extras, reads the HTML it handed to its
 * WebView, and checks what the template, music and settings put into that page. Robolectric's
 * WebView runs no script, so pageRuns fires the WebViewClient callbacks and calls the JavaScript
 * bridge by reflection to play the page's part. Template and music changes go through a real
 * UserMBSel built from the captured result intent, and its result code is fed back. The preview
 * and generate tests also run ffmpeg on the host, so it must be reachable through the PATH.
 */
package com.ixvevio.spsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvevio.spsy.tools.MD5;
import com.ixvevio.standin.StandInServer;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/** H5 album to video (H5xcswebinfo), started with the extras its onCreate reads; the page is the server's c_read_xcs_dgxc answer. */
public class H5xcswebinfoTest extends AppTestBase {
    /**
     * Passed as c_go_piclist; the preview test expects it inside a single-quoted JS string with
     * each double quote backslash-escaped, so changing it means changing that assertion too.
     */
    private static final String PICS = "[{\"url\":\"file:///sdcard/DCIM/a1.jpg\"},{\"url\":\"file:///sdcard/DCIM/a2.jpg\"}]";

    /**
     * mbid goes to c_go_dgmbid (which template the server page uses, e.g. "2" gives the #FADBD8
     * background), mp3 to c_go_dgmp3 and cspz to c_go_dgcspz; the other extras are fixed, and the
     * location loc7 reappears in the joined music file _loc7_pjxcs.mp3. setup() takes the activity
     * through its start-up, and idle() runs before returning so callers see the result of the work
     * posted during it.
     */
    private static H5xcswebinfo open(String mbid, String mp3, String cspz) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), H5xcswebinfo.class);
        i.putExtra("c_go_locid", "loc7");
        i.putExtra("c_go_xcsid", "");
        i.putExtra("c_go_title", "我的相册");
        i.putExtra("c_go_dgmbid", mbid);
        i.putExtra("c_go_dgmp3", mp3);
        i.putExtra("c_go_dgcspz", cspz);
        i.putExtra("c_go_piclist", PICS);
        i.putExtra("c_go_flag", "0");
        i.putExtra("c_go_lyfs", 1);
        H5xcswebinfo a = Robolectric.buildActivity(H5xcswebinfo.class, i).setup().get();
        idle();
        return a;
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.coop_webeditmain_wv);
    }

    private static String page(Activity a) {
        // Only the most recent loadDataWithBaseURL is kept, so every reload replaces it; tests
        // call page() again after each action, and the cancel check relies on getting the very
        // same string object back when nothing reloaded.
        ShadowWebView.LoadDataWithBaseURL d = shadowOf(web(a)).getLastLoadDataWithBaseURL();
        // The page is loaded with the asset folder as its base so that its relative script and
        // style paths resolve there.
        assertEquals("file:///android_asset/", d.baseUrl);
        return d.data;
    }

    /** What the WebView and the page's script do once the page is loaded (a Robolectric WebView runs no JS). */
    private static void pageRuns(Activity a, int seconds, String music) throws Exception {
        // The callbacks are fired in the device's order, start before finish, and only then does
        // the page's script report back through the bridge.
        WebView wv = web(a);
        shadowOf(wv).getWebViewClient().onPageStarted(wv, "file:///android_asset/", null);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "file:///android_asset/");
        Object bridge = shadowOf(wv).getJavascriptInterface("app_read_xcsdata");
        // The music report is optional: when given, the URL is the first argument and the other
        // two strings are empty, and it is sent before the length.
        if (music != null) bridge(bridge, "readwebxcsother", new Class<?>[] {String.class, String.class, String.class}, music, "", "");
        // Reports the page's total length in seconds; in the preview test 6 seconds leads the
        // screen to load a javascript:playMp3(1);jstoappxcssc( URL.
        bridge(bridge, "readwebxcsdhsc", new Class<?>[] {int.class}, seconds);
        idle();
    }

    private static void bridge(Object o, String name, Class<?>[] types, Object... args) throws Exception {
        // getMethod matches the exact parameter types, so an int parameter must be looked up with
        // int.class, not Integer.class.
        Method m = o.getClass().getMethod(name, types);
        // A bridge method without @JavascriptInterface could not be reached from the page on a
        // device, so the test fails here rather than calling it directly and passing.
        assertNotNull(name + " is not a JS interface", m.getAnnotation(JavascriptInterface.class));
        // setAccessible lets the call go through even when the bridge object's own class is not
        // public.
        m.setAccessible(true);
        m.invoke(o, args);
    }

    /**
     * Taps the button, takes the AlertDialog it showed, and clicks the list item at the zero-based
     * index item; idle() lets the choice take effect before the caller looks at the screen.
     */
    private static AlertDialog pick(Activity a, int buttonId, int item) {
        click(a, buttonId);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(item);
        idle();
        return d;
    }

    /** Opens the UserMBSel that a started for a result, taps its row and hands its answer back to a. */
    private static Intent pickInUserMBSel(H5xcswebinfo a, int lb, int row) {
        // The screen must have started UserMBSel for a result, with c_go_lb naming the list: the
        // tests expect 10 for templates and 9 for music.
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UserMBSel.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(lb, sent.intent.getIntExtra("c_go_lb", 0));
        UserMBSel sel = Robolectric.buildActivity(UserMBSel.class, sent.intent).setup().get();
        final ListView lv = find(sel.getWindow().getDecorView(), ListView.class, null);
        // UserMBSel fills its list from the server, so the row index must exist before it can be
        // tapped.
        waitUntil("the list", () -> lv.getAdapter().getCount() > row);
        lv.performItemClick(null, row, row);
        assertTrue(sel.isFinishing());
        // Only the result code is forwarded with null data: the choice itself reaches a through
        // shared app fields, as c_cur_web_imgurl becoming "3" after picking row 2 shows.
        shadowOf(a).receiveResult(sent.intent, shadowOf(sel).getResultCode(), null);
        idle();
        return sent.intent;
    }

    @Test
    public void previewShowsTheServerPageWithThePicturesAndMusicInjected() throws Exception {
        // Template 2 with album settings 1_1_0_3 must give the page delay 0 and interval 3, the
        // given music URL and the non-member mark.
        H5xcswebinfo a = open("2", "http://127.0.0.1:18088/music/1.mp3", "1_1_0_3");
        String html = page(a);
        assertTrue(html.contains("background:#FADBD8"));          // template 2 of the server
        assertTrue(html.contains("ImgList='[{\\\"url\\\":\\\"file:///sdcard/DCIM/a1.jpg\\\"},{\\\"url\\\":\\\"file:///sdcard/DCIM/a2.jpg\\\"}]';"));
        assertTrue(html.contains("<script type=\"text/javascript\">mp3url='http://127.0.0.1:18088/music/1.mp3';</script>"));
        assertTrue(html.contains("delay: 0, interval: 3"));        // the album's own c_go_dgcspz
        assertTrue(html.contains("<div id=\"mark\">水印相机制作</div>"));  // not a member
        pageRuns(a, 6, null);
        assertTrue(shadowOf(web(a)).getLastLoadedUrl().startsWith("javascript:playMp3(1);jstoappxcssc("));

        // ffmpeg writes a real 64x48 red JPEG into the app's picture folder so that the
        // WebViewClient has a file to serve.
        File pic = new File(app().PIC_TEMP_MYPATH, "IMG_A1.jpg");   // the WebView asks the app for a local picture
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:s=64x48", "-frames:v", "1", pic.getPath()).start();
        assertEquals(0, p.waitFor());
        WebResourceResponse r = shadowOf(web(a)).getWebViewClient().shouldInterceptRequest(web(a), new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("file://" + pic.getPath()); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<String, String>(); }
        });
        assertEquals("image/jpg", r.getMimeType());
        android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeStream(r.getData());
        assertEquals(64, b.getWidth());
    }

    @Test
    public void changeTemplateReloadsWithTheChosenTemplateAndItsOwnSettings() {
        // Starting from template 2 and picking row 2 of list 10 must switch to template 3
        // (#1B2631) and take its delay 1000 and interval 4 instead of the album's 1_1_0_3.
        H5xcswebinfo a = open("2", "", "1_1_0_3");
        click(a, R.id.ray_h5dhwebmain_dhcd_a);
        pickInUserMBSel(a, 10, 2);
        assertEquals("3", app().c_cur_web_imgurl);
        String html = page(a);
        assertTrue(html.contains("background:#1B2631"));
        assertTrue(html.contains("delay: 1000, interval: 4"));     // the album's own settings are dropped for the template's
    }

    @Test
    public void changeMusicReloadsWithTheChosenMusicAndCancelKeepsThePage() {
        // Row 2 of the music list must load music/3.mp3 into the page, with the picker started
        // with c_go_isfhzt "2".
        H5xcswebinfo a = open("1", "", "1_1_0_3");
        click(a, R.id.ray_h5dhwebmain_dhcd_b);
        Intent sent = pickInUserMBSel(a, 9, 2);
        assertEquals("2", sent.getStringExtra("c_go_isfhzt"));
        assertTrue(page(a).contains("mp3url='http://127.0.0.1:18088/music/3.mp3';"));

        click(a, R.id.ray_h5dhwebmain_dhcd_b);
        ShadowActivity.IntentForResult again = shadowOf(a).getNextStartedActivityForResult();
        String before = page(a);
        // A cancelled pick must not reload: assertSame holds only if no new loadDataWithBaseURL
        // replaced the page.
        shadowOf(a).receiveResult(again.intent, Activity.RESULT_CANCELED, null);
        assertSame(before, page(a));
    }

    @Test
    public void settingsOverlayConfirmReloadsWithTheChosenValues() {
        // The settings overlay stays hidden until its button is tapped; the size field only shows
        // a toast and opens no choice.
        H5xcswebinfo a = open("1", "", "1_1_0_3");
        View overlay = a.findViewById(R.id.btn_frameh5dhset_queren);
        assertFalse(overlay.isShown());
        click(a, R.id.ray_h5dhwebmain_set);
        assertTrue(overlay.isShown());
        click(a, R.id.edt_frameh5dhset_cc);
        assertEquals("您的手机暂时只能根据屏幕大小来处理。", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.edt_frameh5dhset_title)).setText("毕业旅行");
        pick(a, R.id.edt_frameh5dhset_ps, 2);       // 加快 2 倍 -> 0.5
        pick(a, R.id.edt_frameh5dhset_ms, 3);       // 显示 5 秒
        pick(a, R.id.edt_frameh5dhset_ksms, 3);     // 延长 2 秒 -> 2000 ms
        pick(a, R.id.edt_frameh5dhset_dx, 1);       // 普通 (-crf 18 -b:v 300k for the video)
        assertEquals("普通", ((android.widget.Button) a.findViewById(R.id.edt_frameh5dhset_dx)).getText().toString());
        ((CheckBox) a.findViewById(R.id.chk_frameh5dhset_szfmset)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.chk_frameh5dhset_szwyset)).setChecked(true);
        // Confirming hides the overlay and reloads with the title, 0.5 s transition, 2000 ms
        // delay, 5 s interval, and cover and ending both set to 1.
        click(a, R.id.btn_frameh5dhset_queren);

        assertFalse(overlay.isShown());
        String html = page(a);
        assertTrue(html.contains("<title>毕业旅行</title>"));
        assertTrue(html.contains("transition:opacity 0.5s"));
        assertTrue(html.contains("delay: 2000, interval: 5"));
        assertTrue(html.contains("cover: 1, ending: 1"));

        click(a, R.id.ray_h5dhwebmain_set);
        // Item 0 of the interval choice restores the default; closing with the delete button keeps
        // the old page, so interval 5 stays until the next confirm, which reloads with delay 2000
        // kept and interval 3.
        pick(a, R.id.edt_frameh5dhset_ms, 0);       // 恢复默认: the template's interval
        click(a, R.id.bth_del_frameh5dhset);        // closing does not reload
        assertFalse(overlay.isShown());
        assertTrue(page(a).contains("interval: 5"));
        click(a, R.id.ray_h5dhwebmain_set);
        click(a, R.id.btn_frameh5dhset_queren);
        assertTrue(page(a).contains("delay: 2000, interval: 3"));
    }

    @Test
    public void generateRecordsThePageJoinsTheMusicCropsAndOpensThePlayer() throws Exception {
        generate(true);
    }

    @Test
    public void generateTakesTheMusicAsItIsWhenThePlayerCantReadIt() throws Exception {
        generate(false);
    }

    /**
     * playerReadsMusic decides whether the player can read the downloaded music: if it can, the
     * music is joined to cover the recording; if not, it is used as it is.
     */
    private void generate(boolean playerReadsMusic) throws Exception {
        server.set("music.1", "轻快节奏|2|440");   // shorter than the recording: the music is joined to cover it
        // The app keeps downloaded music as xcs_ plus the lowMD5 of its URL in VIDEO_TEMP_MYPATH;
        // the provider below recognises it by that path.
        final File mp3 = new File(app().VIDEO_TEMP_MYPATH, "xcs_" + MD5.lowMD5("http://127.0.0.1:18088/music/1.mp3") + ".mp3");
        final DataSource sound = DataSource.toDataSource(app(), Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.msg_new));
        // Durations come from probing real files: the app's msg_new sound maps to its source ogg,
        // and any other source must be the downloaded mp3 or the assertion inside the provider
        // fails.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {   // the device's player reads the downloaded music and the app's sound
            try {
                File f = ds.equals(sound) ? new File("src/main/res/raw/msg_new.ogg") : mp3;
                assertTrue(ds.equals(sound) || ds.equals(DataSource.toDataSource(mp3.getPath())));
                return new ShadowMediaPlayer.MediaInfo((int) (Float.parseFloat(ffprobe(f, "format=duration")) * 1000), 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // With this exception preparing the mp3 fails, and the test then expects no joined
        // _loc7_pjxcs.mp3.
        if (!playerReadsMusic) ShadowMediaPlayer.addException(DataSource.toDataSource(mp3.getPath()), new java.io.IOException("unreadable"));
        H5xcswebinfo a = open("1", "", "1_1_0_3");
        click(a, R.id.ray_h5dhwebmain_sc);
        // Tapping generate before the page has reported its length only gives the wait dialog.
        assertEquals("对不起，由于图片较多，页面还没有加载完成，请稍等...", dialogText());

        pageRuns(a, 3, "http://127.0.0.1:18088/music/1.mp3");   // the page hands over its length and its template's music
        click(a, R.id.ray_h5dhwebmain_sc);                       // consent (10086), then the confirm
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("视频生成后只有会员或已下单制作的才能保存到您手机上。"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // By the end of this wait the menu bar must be hidden, as it is while recording.
        later(600);
        assertEquals(View.GONE, a.findViewById(R.id.lay_h5dhwebmain_dhcd).getVisibility());
        pageRuns(a, 3, "http://127.0.0.1:18088/music/1.mp3");   // the reloaded page starts: the recording runs its length
        assertEquals("正在制作(不要操作手机)总长3秒：", ((android.widget.TextView) a.findViewById(R.id.txt_h5dhwebmain_lphint)).getText().toString());

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());                            // Back is held while generating

        final File dir = new File(app().VIDEO_TEMP_MYPATH);
        View menu = a.findViewById(R.id.lay_h5dhwebmain_dhcd);
        waitUntil("the recording to stop", () -> menu.getVisibility() == View.VISIBLE);
        WebView wv = web(a);   // the device's WebView takes the frame between title bar and menu (Robolectric's sets none)
        // Sets the WebView's frame to the area between the title bar's bottom and the menu's top,
        // at the menu's width, which is what gives the 320 by 358 checked below.
        wv.new PrivateAccess().super_setFrame(0, a.findViewById(R.id.rlay_h5dhwebmain_top).getBottom(), menu.getWidth(), menu.getTop());
        File rec = null;
        // Polls for up to 15 seconds, every 50 ms, for exactly one *_tmp.mp4 whose duration probes
        // as non-null, that is a recording the recorder has finished writing.
        for (long end = System.currentTimeMillis() + 15000; rec == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            File[] f = dir.listFiles((d, n) -> n.endsWith("_tmp.mp4"));
            if (f != null && f.length == 1 && ffprobe(f[0], "format=duration") != null) rec = f[0];
        }
        assertNotNull("the recorder wrote no video", rec);
        // The retriever shadow reads no real file, so the recording's probed length is registered
        // in milliseconds; for example, 3.04 s becomes 3040.
        ShadowMediaMetadataRetriever.addMetadata(rec.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf((int) (Float.parseFloat(ffprobe(rec, "format=duration")) * 1000)));

        // The player is started from a background step, so the test waits until the application
        // has a started activity before taking it.
        waitUntil("the player", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent play = nextStarted(a);
        assertEquals(UserVedioPlay.class.getName(), play.getComponent().getClassName());
        assertEquals(app().VIDEO_TEMP_MYPATH, play.getStringExtra("c_go_sppath"));
        File out = new File(dir, play.getStringExtra("c_go_spfile"));
        assertFalse(rec.exists());                               // the raw recording is dropped
        // The joined music file exists only when the player could read the music.
        assertEquals(playerReadsMusic, new File(dir, "_loc7_pjxcs.mp3").exists());   // the music joined twice, or taken once
        assertEquals("320,358", wv.getWidth() + "," + wv.getHeight());
        // The output video must have the WebView's size, an audio stream, and a length that rounds
        // to the page's 3 seconds.
        assertEquals("320,358", ffprobe(out, "stream=width,height").split("\n")[0].trim());   // the page's area of the screen
        assertTrue(ffprobe(out, "stream=codec_type").contains("audio"));
        assertEquals(3, Math.round(Float.parseFloat(ffprobe(out, "format=duration"))));

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Once generation is over, Back finishes the screen.
        assertTrue(a.isFinishing());
        // Ends the screen-capture service the recording used, since the test does not run the
        // activity's onDestroy.
        com.ixvevio.mask.mediaprojection.utils.MediaProjectionHelper.getInstance().stopService(a);   // as the screen's onDestroy ends the capture
    }

    @Test
    public void closeButtonEndsTheScreen() {
        // The back image in the title bar finishes the screen without any dialog.
        H5xcswebinfo a = open("1", "", "1_1_0_3");
        click(a, R.id.img_h5dhwebmain_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedPageLoadGivesItsToastAndCloses() {
        // With the server stopped the page request fails, so the screen must show its toast and
        // finish; the finally block restarts the server on 18088 for the tests that follow.
        server.stop();
        try {
            H5xcswebinfo a = open("1", "", "1_1_0_3");
            assertEquals("对不起，数据加载失败！请查看是否有连接网络。", ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        } finally {
            server = StandInServer.start(18088);
        }
    }
}
