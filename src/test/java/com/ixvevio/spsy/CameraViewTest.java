package com.ixvevio.spsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.cameralibrary.JCameraView;
import com.ixvevio.imgselect.ImageSelectorActivity;
import com.ixvevio.spsy.tools.SingleTouchView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The older watermark camera (CameraView), started with c_in_fs (3 = animation templates) as nothing in the app starts it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraViewTest extends AppTestBase {
    /** Starts the screen; calibrated = the size a first recording leaves in user_yszc (240 x 320). */
    private static CameraView open(int fs, boolean granted, boolean calibrated) {
        // Installed before the activity is built, so a picture saved during the test can be read
        // back through TestMediaStore.items().
        TestMediaStore.install();
        if (granted) grantCameraPermissions();
        // Written with commit(), which is synchronous, before the activity is built, so creation
        // already sees a stored size. Without this step the first-recording calibration path runs
        // instead.
        if (calibrated) {
            app().getSharedPreferences("user_yszc", Context.MODE_PRIVATE).edit().putInt("user_spwidth", 240).putInt("user_spheight", 320).commit();
        }
        // setup() takes the activity through create, start and resume. fs reaches it as the
        // c_in_fs extra: the tests pass 0 for the plain camera and 3 for the animation-template
        // page.
        CameraView cv = Robolectric.buildActivity(CameraView.class, new Intent(app(), CameraView.class).putExtra("c_in_fs", fs))
                .setup().get();
        later(50);
        return cv;
    }

    private static JCameraView cam(CameraView cv) {
        return cv.findViewById(R.id.jcv_cameraview_view);
    }

    private static void chooseItem(int which) {
        // Idles after the click so the item's handler has run before the caller asserts anything.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }

    /**
     * Compares red, green and blue separately and ignores alpha. For example, 0xC4352E against
     * 0xC0392B with tol 8 differs by 4, 4 and 3, so it matches.
     */
    private static boolean near(int c, int rgb, int tol) {
        return Math.abs(Color.red(c) - Color.red(rgb)) <= tol && Math.abs(Color.green(c) - Color.green(rgb)) <= tol
                && Math.abs(Color.blue(c) - Color.blue(rgb)) <= tol;
    }

    /** Share of pixels in the date/time block's area of b that are not the camera's plain grey. */
    private static double watermarkShare(CameraView cv, Bitmap b) {
        // The block's layout bounds are used directly as coordinates in b, so b must share the
        // preview's pixel grid (240 x 320 in these tests).
        View block = cv.findViewById(R.id.lay_cameraview_datetime);
        int n = 0, other = 0;
        // Samples every second column and row, about a quarter of the block. A 100 x 40 block
        // gives 50 x 20 = 1000 samples, and 400 non-grey samples give 0.4. A block of zero size
        // returns 0 instead of dividing by zero.
        for (int x = block.getLeft(); x < block.getRight(); x += 2)
            for (int y = block.getTop(); y < block.getBottom(); y += 2, n++)
                if (!near(b.getPixel(x, y), JCameraView.FRAME_COLOR, 6)) other++;
        return n == 0 ? 0 : other / (double) n;
    }

    /** A long press on the camera's shutter records for ms, a tap ends it. */
    private static void record(CameraView cv, long ms) {
        // The long press starts recording, and the tap after ms of clock time stops it. The length
        // of the recorded clip therefore follows ms: the GIF test expects 1.5 s from 1500.
        cam(cv).performCaptureLongClick();
        later(ms);
        cam(cv).performCaptureClick();
    }

    /** Waits for the composited video and returns the UserVedioPlay start. */
    private static Intent played(CameraView cv) {
        // peekNextStartedActivity is used while polling so the intent stays queued.
        // getNextStartedActivity then removes it, so a later played call sees only a newer start.
        waitUntil("the video in UserVedioPlay", () -> shadowOf(cv).peekNextStartedActivity() != null);
        Intent i = shadowOf(cv).getNextStartedActivity();
        assertEquals(UserVedioPlay.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private static GridView grid(CameraView cv, int tiles) {
        // Polls because the template list is filled after setup returns. The count must equal
        // tiles exactly, so a partly filled adapter does not pass.
        GridView g = cv.findViewById(R.id.gview_cameraview_ptmb);
        waitUntil("the template list", () -> g.getAdapter() != null && g.getAdapter().getCount() == tiles);
        return g;
    }

    private static ViewGroup preview(CameraView cv) {
        // The layer that the background image, the GIF layer and every sticker view are added to.
        // Tests count its children to see a sticker arrive or stay away.
        return cam(cv).flay_jcameraview_preview;
    }

    /** The album picker (ImageSelector, request 1005) answers with a 60 x 40 picture of one colour. */
    private static SingleTouchView pickPicture(CameraView cv, int color) throws Exception {
        // Item 0 of the sticker menu starts the album picker for a result. The test then answers
        // in the picker's place with a file it writes itself.
        click(cv, R.id.btn_cameraview_sysel);
        chooseItem(0);
        ShadowActivity.IntentForResult r = shadowOf(cv).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(1005, r.requestCode);
        // The picture goes to the public Pictures folder as a lossless PNG, so the colour the test
        // drew is what the activity decodes from the path in select_result.
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pick.png");
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        ArrayList<String> sel = new ArrayList<>();
        sel.add(f.getPath());
        // The count is taken before the result arrives, so the one new sticker is the child at
        // index before. The assertion after it rejects zero or several additions.
        int before = preview(cv).getChildCount();
        shadowOf(cv).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", sel));
        later(100);
        assertEquals(before + 1, preview(cv).getChildCount());
        return preview(cv).getChildAt(before).findViewById(R.id.SingleTouchView_a);
    }

    private static Bitmap draw(View v) {
        // Draws v offscreen at its laid-out size. A view that was never laid out has zero width,
        // and Bitmap.createBitmap throws on that.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart with no MOVE between them, so the view
        // handles a tap and not a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    // ---------------------------------------------------------------- jobs


    @Test
    public void photoWithPosterBackgroundAndDateBlockIsSavedToTheGallery() throws Exception {
        // Clicking tile 0's picture picks poster 1 as the background. A plain capture then saves
        // exactly one image at the calibrated 240 x 320.
        CameraView cv = open(0, true, true);
        GridView g = grid(cv, 4);
        g.getAdapter().getView(0, null, g).findViewById(R.id.img_listmainviewpt_bigpic).performClick();
        idle();
        cam(cv).performCaptureClick();
        idle();
        assertEquals("图片保存成功，已保存到相册中", dialogText());
        assertEquals(1, TestMediaStore.items().size());
        File saved = TestMediaStore.items().values().iterator().next();
        Bitmap b = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(240, b.getWidth());
        assertEquals(320, b.getHeight());
        assertTrue(near(b.getPixel(120, 250), 0xC0392B, 8));   // poster 1 over the whole frame
        assertTrue(watermarkShare(cv, b) > 0.3);              // the date/time/place block
    }

    @Test
    public void videoIsOverlaidWithTheWatermarkAndPlayed() throws Exception {
        CameraView cv = open(0, true, true);
        record(cv, 1500);
        Intent i = played(cv);
        // The player gets the folder (c_go_sppath) and the file name (c_go_spfile) as separate
        // extras, together with type "1" and c_in_fs 2 from this path.
        assertEquals(app().VIDEO_TEMP_MYPATH, i.getStringExtra("c_go_sppath"));
        assertEquals("1", i.getStringExtra("c_go_sptype"));
        assertEquals(2, i.getIntExtra("c_in_fs", 0));
        File video = new File(app().VIDEO_TEMP_MYPATH, i.getStringExtra("c_go_spfile"));
        assertTrue(video.isFile());
        Bitmap f = firstFrame(video);
        assertEquals(240, f.getWidth());
        // No poster was chosen, so the point under the poster area still shows the plain frame
        // grey. Only the date block region must differ from it.
        assertTrue(near(f.getPixel(120, 250), JCameraView.FRAME_COLOR, 6));
        assertTrue(watermarkShare(cv, f) > 0.3);
    }

    @Test
    public void failedProcessingSaysSo() throws Exception {
        CameraView cv = open(0, true, true);
        int stickers = preview(cv).getChildCount();
        File pics = new File(app().PIC_TEMP_MYPATH);        // the app's picture folder can't be written: no overlay for ffmpeg
        // The folder is emptied first because File.delete fails on a directory that still has
        // entries.
        for (File f : pics.listFiles()) f.delete();
        // A plain file now sits where the folder was, so nothing can be written below that path.
        // Both calls are asserted so the test cannot pass with the folder still in place.
        assertTrue(pics.delete() && pics.createNewFile());
        record(cv, 1500);
        waitUntil("the failure", () -> "拍摄视频处理失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(stickers, preview(cv).getChildCount());   // no empty sticker in its place
        // No player start is queued after the failure.
        assertEquals(null, shadowOf(cv).getNextStartedActivity());
    }

    @Test
    public void storedVideoSizeKeepsItsProportionsOnThe320pxScreen() {
        // Each row is {stored width, stored height, expected shown width, expected shown height}.
        // 640 x 960 is shown as 320 x 480, and 100 x 150 as 150 x 225. Both keep the 2:3 ratio.
        for (int[] s : new int[][] {{640, 960, 320, 480}, {100, 150, 150, 225}}) {   // wider than the screen, or under half of it
            app().getSharedPreferences("user_yszc", Context.MODE_PRIVATE).edit().putInt("user_spwidth", s[0]).putInt("user_spheight", s[1]).commit();
            // Opened uncalibrated so open does not overwrite the size this loop just stored.
            CameraView cv = open(0, true, false);
            String size = "视频尺寸：" + s[2] + "x" + s[3];
            assertEquals(size, text(cv, R.id.txt_cameraview_hint));
            // Answering request 2001 with the microphone granted must leave the size text as it
            // was.
            cv.onRequestPermissionsResult(2001, new String[] {android.Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});   // the microphone granted
            assertEquals(size, text(cv, R.id.txt_cameraview_hint));
        }
    }

    @Test
    public void firstRecordingCalibratesTheSizeAndCloses() {
        CameraView cv = open(0, true, false);
        List<String> texts = new ArrayList<>();
        visibleTexts(cam(cv), texts);
        assertTrue(texts.contains("权限限制需校正拍摄，请长按摄像进行校正"));
        // The size hint appears only after this delay. Right after open, the camera still shows
        // the calibration prompt.
        later(200);
        String hint = ((TextView) cv.findViewById(R.id.txt_cameraview_hint)).getText().toString();
        assertTrue(hint, hint.startsWith("视频尺寸："));
        record(cv, 1000);
        // The calibration recording finishes the activity with RESULT_OK. It stores a positive
        // width and height, and the hint then shows exactly those numbers.
        waitUntil("the calibration recording", cv::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cv).getResultCode());
        int w = app().getSharedPreferences("user_yszc", Context.MODE_PRIVATE).getInt("user_spwidth", 0);
        int h = app().getSharedPreferences("user_yszc", Context.MODE_PRIVATE).getInt("user_spheight", 0);
        assertTrue(w > 0 && h > 0);
        assertEquals("视频尺寸：" + w + "x" + h, ((TextView) cv.findViewById(R.id.txt_cameraview_hint)).getText().toString());
    }

    @Test
    public void chosenRecordingLengthEndsTheRecording() {
        CameraView cv = open(0, true, false);
        later(200);
        click(cv, R.id.btn_cameraview_hbset);
        chooseItem(0);                                   // "10" seconds (the default is 20)
        cam(cv).performCaptureLongClick();
        // At 9.5 s of a 10 s limit the shutter still shows the stop label. At 10.1 s it shows the
        // capture label again, so the limit ended the recording without a click.
        later(9500);
        List<String> texts = new ArrayList<>();
        visibleTexts(cam(cv), texts);
        assertTrue(texts.toString(), texts.contains("停止"));
        later(600);
        texts.clear();
        visibleTexts(cam(cv), texts);
        assertTrue(texts.toString(), texts.contains("拍摄"));
        // Uncalibrated, so the ended recording finishes the activity just as the calibration test
        // does.
        waitUntil("the recording", cv::isFinishing);
    }

    @Test
    public void pictureStickerFromTheAlbumIsPlacedOnThePreview() throws Exception {
        CameraView cv = open(0, true, true);
        // A solid red 60 x 40 picture, so any red in the preview comes from the sticker.
        SingleTouchView s = pickPicture(cv, Color.RED);
        assertNotNull(s);
        assertTrue(near(draw(preview(cv)).getPixel(160, 235), Color.RED, 2));   // centred on the screen's middle
    }

    @Test
    public void textStickerWithDownloadedFontAndColour() throws Exception {
        CameraView cv = open(0, true, true);
        click(cv, R.id.btn_cameraview_sysel);
        // Item 1 of the sticker menu opens the text panel rather than a picker.
        chooseItem(1);
        assertEquals(View.VISIBLE, cv.findViewById(R.id.flay_cameraview_sytxt).getVisibility());
        ListView fonts = cv.findViewById(R.id.listV_clipsysp_font);
        assertEquals(2, fonts.getAdapter().getCount());
        // The arrow button on row 0 starts the font download. The confirm dialog is accepted on
        // the next line.
        fonts.getAdapter().getView(0, null, fonts).findViewById(R.id.btn_listitem7_arrow).performClick();
        idle();
        positive();                                                  // "download this font?"
        waitUntil("the font download", () -> "字体下载成功！".equals(dialogText()));
        assertTrue(new File(app().VIDEO_TEMP_MYPATH, "qingxin.ttf").isFile());
        // Each check builds a fresh row with getView(…, null, …), so it reflects the adapter's
        // current data rather than an old row view.
        View row = fonts.getAdapter().getView(0, null, fonts);
        row.findViewById(R.id.lay_listitem7).performClick();
        View again = fonts.getAdapter().getView(0, null, fonts);
        // After the download and a tap on the row body, the row shows the arrow image in place of
        // the download button.
        assertEquals(View.VISIBLE, again.findViewById(R.id.img_listitem7_arrow).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btn_listitem7_arrow).getVisibility());

        ((EditText) cv.findViewById(R.id.txt_clipsysp_edit)).setText("春天ABC");
        click(cv, R.id.txt_clipsysp_font_red);
        int before = preview(cv).getChildCount();
        click(cv, R.id.btn_clipsysp_queren);
        assertEquals(before + 1, preview(cv).getChildCount());
        assertEquals(View.GONE, cv.findViewById(R.id.flay_cameraview_sytxt).getVisibility());
        // The file name carries index 0, the first text sticker of this screen.
        File png = new File(app().PIC_TEMP_MYPATH, "wyx_txttmpPhoto0.png");
        Bitmap t = BitmapFactory.decodeFile(png.getPath());
        assertEquals(400, t.getWidth());
        int red = 0;
        // Only fully opaque pixels are checked, and each must be exactly red. Anti-aliased edge
        // pixels with partial alpha are skipped.
        for (int x = 0; x < t.getWidth(); x++)
            for (int y = 0; y < t.getHeight(); y++)
                if (Color.alpha(t.getPixel(x, y)) == 255) { assertTrue(near(t.getPixel(x, y), Color.RED, 0)); red++; }
        // More than 50 red pixels shows that text was really drawn, not an empty image.
        assertTrue(red > 50);
        // the same line in the default face is drawn differently: the downloaded font was used
        File plain = new File(app().PIC_TEMP_MYPATH, "plain.png");
        ArrayList<String> lines = new ArrayList<>();
        lines.add("春天ABC");
        // A reference image with the same text, 45, 400 and red as the sticker, but null as the
        // last argument. The byte comparison below then shows the sticker was drawn with different
        // input in that last argument.
        app().txtWriteImage(plain.getPath(), 45, 400, Color.RED, 0, 0, lines, null);
        assertFalse(java.util.Arrays.equals(Files.readAllBytes(png.toPath()), Files.readAllBytes(plain.toPath())));
    }

    @Test
    public void placeNameComesFromTheMap() {
        CameraView cv = open(0, true, true);
        // Tapping the place row starts maploclist for request 1002. The test builds that activity
        // from the same intent and works it by hand.
        click(cv, R.id.lay_cameraview_time_loc);
        ShadowActivity.IntentForResult r = shadowOf(cv).getNextStartedActivityForResult();
        assertEquals(maploclist.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(1002, r.requestCode);
        maploclist map = Robolectric.buildActivity(maploclist.class, r.intent).setup().get();
        List<EditText> edits = new ArrayList<>();
        List<View> buttons = new ArrayList<>();
        // The map screen's controls are found by type and label because the test holds no ids for
        // them.
        collect(map.getWindow().getDecorView(), edits, buttons);
        edits.get(0).setText("西湖断桥");
        // Clicks every button whose label equals the confirm text.
        for (View b : buttons) if ("确定".contentEquals(((TextView) b).getText())) b.performClick();
        assertTrue(map.isFinishing());
        // Forwarded with null data, so the place name shown afterwards does not come from the
        // result Intent's extras.
        shadowOf(cv).receiveResult(r.intent, shadowOf(map).getResultCode(), null);
        idle();
        assertEquals("西湖断桥", ((TextView) cv.findViewById(R.id.txt_cameraview_time_loc)).getText().toString());
        assertEquals(View.GONE, cv.findViewById(R.id.img_cameraview_time_loc).getVisibility());
    }

    /**
     * Depth-first walk over the tree. EditText is tested first and each view lands in at most one
     * list. A Button is a TextView, which the cast in placeNameComesFromTheMap relies on.
     */
    private static void collect(View v, List<EditText> edits, List<View> buttons) {
        if (v instanceof EditText) edits.add((EditText) v);
        else if (v instanceof android.widget.Button) buttons.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), edits, buttons);
    }

    @Test
    public void dateBlockFollowsTheFingerWithinThePreview() {
        CameraView cv = open(0, true, true);
        View block = cv.findViewById(R.id.lay_cameraview_datetime);
        int left = block.getLeft(), top = block.getTop(), w = block.getWidth();
        long t = SystemClock.uptimeMillis();
        // The finger moves from (50, 250) to (70, 220), which is +20 across and −30 down. The
        // margins must shift by the same amounts.
        block.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 250, 0));
        block.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 70, 220, 0));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) block.getLayoutParams();
        assertEquals(left + 20, lp.leftMargin);
        assertEquals(top - 30, lp.topMargin);
        later(50);
        // x = 900 lies far past the right edge, so the left margin stops at 240 − w and the
        // block's right edge meets the preview's.
        block.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 900, 220, 0));
        lp = (RelativeLayout.LayoutParams) block.getLayoutParams();
        assertEquals(240 - w, lp.leftMargin);                 // kept inside the 240 px wide preview
    }

    @Test
    public void posterTemplatesListMarksPaidOnesAndSetsTheBackground() {
        CameraView cv = open(0, true, true);
        GridView g = grid(cv, 4);
        // Tile 0 has no paid badge and tile 2 has one.
        // paidBadgesAreHiddenWhenTheServerTurnsPaidServicesOff hides the same badge through
        // config.
        assertEquals(View.GONE, g.getAdapter().getView(0, null, g).findViewById(R.id.fLay_listmainviewpt_tstb).getVisibility());
        assertEquals(View.VISIBLE, g.getAdapter().getView(2, null, g).findViewById(R.id.fLay_listmainviewpt_tstb).getVisibility());
        g.getAdapter().getView(1, null, g).findViewById(R.id.img_listmainviewpt_bigpic).performClick();
        idle();
        // The selection mark moves to tile 1 and leaves tile 0.
        assertEquals(View.VISIBLE, g.getAdapter().getView(1, null, g).findViewById(R.id.img_listmainviewpt_ok).getVisibility());
        assertEquals(View.GONE, g.getAdapter().getView(0, null, g).findViewById(R.id.img_listmainviewpt_ok).getVisibility());
        // Child 0 of the preview layer is the background image that the chosen poster fills.
        ImageView bg = (ImageView) preview(cv).getChildAt(0);
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertTrue(near(draw(preview(cv)).getPixel(120, 160), 0x16A085, 8));   // poster 2's colour
    }

    @Test
    public void animationTemplatePageHandsItsPickToTheBridgeAndTheGifIsInTheVideo() throws Exception {
        // c_in_fs 3 opens the animation-template page in a WebView instead of the poster grid
        // alone.
        CameraView cv = open(3, true, true);
        WebView wv = cv.findViewById(R.id.show_cameraview_dhwv);
        String url = shadowOf(wv).getLastLoadedUrl();
        assertEquals(app().c_cur_wby_domain + "/app/zpptshow/gifmb.html", url);
        // The user agent must end with the marker, the version string and the name_lm string.
        assertTrue(wv.getSettings().getUserAgentString().endsWith("wyxokokok/" + cv.getString(R.string.version)
                + ",c_app=a" + cv.getString(R.string.name_lm)));
        grid(cv, 4);                                          // the JSON list (c_read_zppt_url) in the grid
        String page;
        try (InputStream in = new URL(url).openStream()) { page = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        // Cuts the JSON array out of the page: it starts 12 characters after "var items = " (the
        // length of that marker) and ends before ";\nfunction pick".
        String items = page.substring(page.indexOf("var items = ") + 12, page.indexOf(";\nfunction pick"));
        String first = new JSONArray(items).getJSONObject(0).toString();   // what pick(0) hands over
        // Robolectric's WebView runs no page script, so the test calls readwebdhdata on the
        // registered bridge itself, with the text that pick(0) would send.
        Object bridge = shadowOf(wv).getJavascriptInterface("app_read_dhdata");
        java.lang.reflect.Method m = bridge.getClass().getMethod("readwebdhdata", String.class);
        m.setAccessible(true);
        m.invoke(bridge, first);
        idle();
        // Child 1 of the preview layer is the GIF layer. It becomes visible once the bridge
        // receives a template.
        assertEquals(View.VISIBLE, preview(cv).getChildAt(1).getVisibility());   // the GIF layer
        record(cv, 1500);
        File video = new File(app().VIDEO_TEMP_MYPATH, played(cv).getStringExtra("c_go_spfile"));
        assertEquals(1.5, Double.parseDouble(ffprobe(video, "format=duration")), 0.2);   // the looping GIF lasts as long
        Bitmap f = firstFrame(video);
        assertTrue(near(f.getPixel(120, 250), 0xD6EAF8, 10));   // template dh01, scaled to the video height, centred
        // Near the left edge, outside the centred template, the frame keeps the plain grey.
        assertTrue(near(f.getPixel(10, 300), JCameraView.FRAME_COLOR, 6));
    }

    @Test
    public void stickerLockedByACaptureIsUnlockedByATapAndDeletedByItsIcon() throws Exception {
        CameraView cv = open(0, true, true);
        SingleTouchView s = pickPicture(cv, Color.BLUE);
        cam(cv).performCaptureClick();                       // a capture locks the stickers
        idle();
        assertFalse(s.isEditable());
        // Coordinates are in the sticker's own frame. A tap on its body turns editing back on.
        tap(s, 185, 250);
        assertTrue(s.isEditable());
        tap(s, 190, 255);                                    // the zoom/delete icon on the bottom-right corner
        assertEquals("是否确认要删除该图片？", dialogText());
        positive();
        // Accepting the delete dialog hides the sticker. It is not removed from the layer.
        assertEquals(View.GONE, s.getVisibility());
    }

    @Test
    public void permissionChainShowsTheCamera() {
        // Without permissions the camera view is hidden and the permission image is shown in its
        // place.
        CameraView cv = open(0, false, true);
        assertEquals(View.GONE, cam(cv).getVisibility());
        assertEquals(View.VISIBLE, cv.findViewById(R.id.img_cameraview_qx).getVisibility());
        click(cv, R.id.img_cameraview_qx);
        // Each confirm dialog leads to the next request code, in the order 2004, 2000, 2001. new
        // int[n] is all zeros and PERMISSION_GRANTED is 0, so every entry reads as granted.
        for (int code : new int[]{2004, 2000, 2001}) {
            positive();
            ShadowActivity.PermissionsRequest r = shadowOf(cv).getLastRequestedPermission();
            assertEquals(code, r.requestCode);
            // Granted on the shadow application as well, so permission checks made later agree
            // with the result arrays.
            shadowOf(app()).grantPermissions(r.requestedPermissions);
            cv.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
            idle();
        }
        assertEquals(View.VISIBLE, cam(cv).getVisibility());
        assertEquals(View.GONE, cv.findViewById(R.id.img_cameraview_qx).getVisibility());
        // With the calibrated size stored, the hint shows 240x320 once the chain ends.
        assertEquals("视频尺寸：240x320", ((TextView) cv.findViewById(R.id.txt_cameraview_hint)).getText().toString());
    }

    @Test
    public void exitButtonAndBackLeave() {
        CameraView cv = open(0, true, true);
        // The exit control finishes at once. The second screen checks the back key separately.
        click(cv, R.id.flay_cameraview_exit);
        assertTrue(cv.isFinishing());
        CameraView other = open(0, true, true);
        other.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void refusalsAndMissingInputAreReported() {
        CameraView cv = open(0, false, true);
        click(cv, R.id.img_cameraview_qx);
        positive();
        ShadowActivity.PermissionsRequest r = shadowOf(cv).getLastRequestedPermission();
        // Both entries of the first request in the chain are refused. The storage message follows,
        // and the camera stays hidden.
        cv.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("对不起，没有存储权限是无法执行该功能。", dialogText());
        assertEquals(View.GONE, cam(cv).getVisibility());

        click(cv, R.id.btn_cameraview_sysel);
        chooseItem(1);
        // Confirming the text panel with nothing typed gives the empty-text message.
        click(cv, R.id.btn_clipsysp_queren);
        assertEquals("请输入文字内容！", dialogText());
    }

    @Test
    public void paidBadgesAreHiddenWhenTheServerTurnsPaidServicesOff() {
        // The server config turns off paid services, and the app reloads its config the way it
        // does at start. Tile 2 then loses the badge it shows in
        // posterTemplatesListMarksPaidOnesAndSetsTheBackground.
        server.set("config.c_cur_jf_iszzfw", "0");
        app().readwebauyousetdatatoxml(app().readwebauyousetdata());   // the config load of the app's start
        CameraView cv = open(0, true, true);
        GridView g = grid(cv, 4);
        assertEquals(View.GONE, g.getAdapter().getView(2, null, g).findViewById(R.id.fLay_listmainviewpt_tstb).getVisibility());
    }
}
