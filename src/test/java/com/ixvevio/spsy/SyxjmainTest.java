/*
 * Robolectric tests that drive the Syxjmain watermark camera screen only through its views and
 * check what each job leaves behind: visibility, texts, overlay counts in the camera preview, and
 * the pixels of saved photos and recorded video frames. Each test gets a new activity from
 * start(), which can grant camera permissions first and always launches with the c_in_fs extra set
 * to 1. Helpers chain the taps a job needs in the order the screen expects: tile() opens the
 * watermark list before it taps a tile, pictureSticker() answers the picker that tile 0 opens, and
 * photo() installs a new TestMediaStore before the shutter so the store holds only the new
 * picture.
 */
package com.ixvevio.spsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ixvevio.cameralibrary.JCameraView;
import com.ixvevio.imgselect.ImageSelectorActivity;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The watermark camera, started on its own with c_in_fs; each job is run through its own views. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyxjmainTest extends AppTestBase {

    private ActivityController<Syxjmain> controller;

    /**
     * With granted false nothing is granted, which the permission tests need so that the
     * permission icon shows and the camera view stays GONE. The later(500) call gives the
     * activity's delayed start-up work time to run before the views are read.
     */
    private Syxjmain start(boolean granted) {
        if (granted) grantCameraPermissions();
        Intent i = new Intent(app(), Syxjmain.class).putExtra("c_in_fs", 1);
        controller = Robolectric.buildActivity(Syxjmain.class, i).setup();
        later(500);
        return controller.get();
    }

    /**
     * Copies the bitmap into a row-major array of width times height entries, with the row stride
     * equal to the width; a 60 x 40 bitmap gives 2400 entries.
     */
    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both give false; an id that is not in
     * the layout makes findViewById return null and this throws.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Android's answer to the last permission request: granted (or refused). */
    private static void answerPermission(Activity a, boolean grant) {
        // The permissions are granted to the application shadow before the callback runs, so any
        // permission check the activity makes while handling the result already sees them.
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        if (grant) shadowOf(app()).grantPermissions(r.requestedPermissions);
        // Every requested permission gets the same answer; a request for two permissions gets a
        // result array of two equal codes.
        int[] res = new int[r.requestedPermissions.length];
        java.util.Arrays.fill(res, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, res);
        idle();
    }

    /** Opens the watermark list and taps tile p of the built-in grid (the tiles are the adapter's own views). */
    private static void tile(Syxjmain a, int p) {
        // The list has to be opened first, because the grid and its adapter are read from the open
        // list panel.
        click(a, R.id.lay_syxjmain_main_sy);
        GridView g = a.findViewById(R.id.lview_syxjmain_tylist);
        // The adapter fills asynchronously; the built-in grid is ready once it holds 12 tiles, so
        // p must be between 0 and 11.
        waitUntil("the built-in list", () -> g.getAdapter().getCount() == 12);
        // A new tile view is built from the adapter instead of finding one on screen, so the click
        // reaches whatever listener the adapter attaches to the tile's picture.
        g.getAdapter().getView(p, null, g).findViewById(R.id.img_listmainviewpt_pic).performClick();
        idle();
    }

    private static int overlays(Syxjmain a) {
        // Each template or sticker that is placed adds a child to the preview frame, so tests
        // compare this count before and after an action.
        return ((JCameraView) a.findViewById(R.id.jcv_syxjmain_view)).flay_jcameraview_preview.getChildCount();
    }

    /** Takes a photo with the app's shutter and confirms it with the given bar button. */
    private static Uri photo(Syxjmain a, int confirm) {
        TestMediaStore.install();
        // The shutter first shows the confirmation bar, and nothing is expected in the store until
        // one of its buttons is tapped.
        click(a, R.id.img_syxjmain_main_pz);
        assertTrue(shown(a, R.id.lay_syxjmain_pzmain));
        click(a, confirm);
        assertEquals(1, TestMediaStore.items().size());
        // The store held nothing before the shutter, so its single item is the photo that was just
        // saved.
        return TestMediaStore.items().keySet().iterator().next();
    }

    @Test
    public void permissionChainEndsWithTheCamera() {
        // The permission icon is shown and the camera view is GONE until every permission in the
        // chain has been granted.
        Syxjmain a = start(false);
        assertTrue(shown(a, R.id.img_syxjmain_qx));
        assertEquals(View.GONE, a.findViewById(R.id.jcv_syxjmain_view).getVisibility());
        click(a, R.id.img_syxjmain_qx);
        // Each positive() answers the explanation dialog that comes before a request; the requests
        // must come in the order 2004, 2000, 2001, and the camera only appears after the third one
        // is granted.
        positive();
        assertEquals(2004, shadowOf(a).getLastRequestedPermission().requestCode);
        answerPermission(a, true);
        positive();
        assertEquals(2000, shadowOf(a).getLastRequestedPermission().requestCode);
        answerPermission(a, true);
        positive();
        assertEquals(2001, shadowOf(a).getLastRequestedPermission().requestCode);
        answerPermission(a, true);
        assertTrue(shown(a, R.id.jcv_syxjmain_view));
        assertEquals(View.GONE, a.findViewById(R.id.img_syxjmain_qx).getVisibility());
    }

    @Test
    public void refusedStorageKeepsTheCameraHiddenAndSaysWhy() {
        Syxjmain a = start(false);
        // Tapping this text asks for storage alone; refusing it gives the explanation dialog, and
        // the camera is not shown.
        click(a, R.id.txt_syxjmain_symain);
        positive();
        answerPermission(a, false);
        assertEquals("对不起，没有存储权限是无法执行该功能。", dialogText());
        assertEquals(View.GONE, a.findViewById(R.id.jcv_syxjmain_view).getVisibility());
    }

    @Test
    public void photoIsCompositedSavedToTheGalleryAndShownAsThumbnail() throws Exception {
        Syxjmain a = start(true);
        // Tile 9 is the latitude and longitude template, and the picture sticker adds a 60 x 40
        // blue picture on top of it.
        tile(a, 9);
        pictureSticker(a);
        Uri saved = photo(a, R.id.lay_syxjmain_pz_queren);
        assertEquals("图片保存成功，已保存到相册中", dialogText());
        Bitmap b = BitmapFactory.decodeFile(TestMediaStore.items().get(saved).getPath());
        View cam = a.findViewById(R.id.jcv_syxjmain_view);
        // The saved image has the camera view's width, so the composite is drawn at the size of
        // the view rather than the size of the sensor.
        assertEquals(cam.getWidth(), b.getWidth());
        // The pixel two in from the top-right corner has to carry the camera view's frame colour.
        assertEquals(JCameraView.FRAME_COLOR, b.getPixel(b.getWidth() - 2, 2));
        int[] px = pixels(b);
        int sticker = 0, template = 0;
        // Pure blue pixels are counted as the sticker, and every other pixel that is not the frame
        // colour is counted as the template; each needs more than 1000 pixels to pass.
        for (int p : px) {
            if (p == Color.BLUE) sticker++;
            else if (p != JCameraView.FRAME_COLOR) template++;
        }
        assertTrue("the picture sticker is in the photo", sticker > 1000);
        assertTrue("the template is in the photo", template > 1000);
        // The thumbnail on the gallery button is set later than the save dialog, so the test waits
        // for its drawable.
        waitUntil("the thumbnail", () -> ((android.widget.ImageView) a.findViewById(R.id.img_syxjmain_main_set)).getDrawable() != null);
    }

    @Test
    public void sharedPhotoGoesToTheSystemChooser() {
        Syxjmain a = start(true);
        // The share button also saves the photo, but reports it with a toast instead of a dialog.
        Uri saved = photo(a, R.id.lay_syxjmain_pz_share);
        assertEquals("图片保存成功，已保存到相册中", ShadowToast.getTextOfLatestToast());
        // The chooser wraps an ACTION_SEND whose stream is the same content Uri that the store
        // returned for the saved photo.
        Intent chooser = nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void videoIsScreenRecordedCroppedAndPlayed() throws Exception {
        Syxjmain a = start(true);
        // Switches to video mode first, since only then is the record button visible.
        click(a, R.id.btn_syxjmain_lx);
        click(a, R.id.img_syxjmain_main_lx);
        // After 2100 ms the hint shows the elapsed time, which is 00:02.
        later(2100);
        assertEquals("00:02", text(a, R.id.txt_syxjmain_hint));
        click(a, R.id.img_syxjmain_main_lx);
        later(1000);
        // The player starts some time after recording stops, so the test waits for a started
        // activity before taking it.
        waitUntil("the player", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent play = nextStarted(a);
        assertEquals(UserVedioPlay.class.getName(), play.getComponent().getClassName());
        // The video's folder and file name come back as two separate extras of the player intent.
        File video = new File(play.getStringExtra("c_go_sppath"), play.getStringExtra("c_go_spfile"));
        // The duration is read with ffprobe and accepted within 0.3 s, so any value from 2.7 to
        // 3.3 seconds passes.
        assertEquals(3.0, Double.parseDouble(ffprobe(video, "format=duration")), 0.3);
        Bitmap f = firstFrame(video);                  // the screen as drawn: the camera's preview and the white template text
        int[] px = pixels(f);
        // More than a fifth of the frame has to be near black (every channel below 40), and more
        // than 200 pixels near white (every channel above 230).
        assertTrue(java.util.Arrays.stream(px).filter(p -> Color.red(p) < 40 && Color.green(p) < 40 && Color.blue(p) < 40).count() > px.length / 5);
        assertTrue(java.util.Arrays.stream(px).filter(p -> Color.red(p) > 230 && Color.green(p) > 230 && Color.blue(p) > 230).count() > 200);
    }

    @Test
    public void photoAndVideoModesSwitch() {
        Syxjmain a = start(true);
        click(a, R.id.btn_syxjmain_lx);
        // The two mode buttons switch which shutter is visible, and only one of the two is ever
        // visible.
        assertTrue(shown(a, R.id.img_syxjmain_main_lx));
        assertEquals(View.GONE, a.findViewById(R.id.img_syxjmain_main_pz).getVisibility());
        click(a, R.id.btn_syxjmain_pz);
        assertTrue(shown(a, R.id.img_syxjmain_main_pz));
        assertEquals(View.GONE, a.findViewById(R.id.img_syxjmain_main_lx).getVisibility());
    }

    @Test
    public void watermarkListHasBuiltInTilesAndTheServersAnimations() {
        Syxjmain a = start(true);
        click(a, R.id.lay_syxjmain_main_sy);
        assertTrue(shown(a, R.id.flay_syxjmain_sylist));
        // The animation tab shows the animation grid and hides the built-in grid.
        click(a, R.id.btn_syxjmain_sya);
        GridView dh = a.findViewById(R.id.lview_syxjmain_dhlist);
        assertTrue(shown(a, R.id.lview_syxjmain_dhlist));
        assertEquals(View.GONE, a.findViewById(R.id.lview_syxjmain_tylist).getVisibility());
        // The animations arrive asynchronously, and three are expected in the grid.
        waitUntil("the animations", () -> dh.getAdapter().getCount() == 3);
        // Tapping an animation makes preview child 1 visible and closes the list panel.
        dh.getAdapter().getView(1, null, dh).findViewById(R.id.img_listmainviewpt_gif).performClick();
        idle();
        JCameraView cam = a.findViewById(R.id.jcv_syxjmain_view);
        assertEquals(View.VISIBLE, cam.flay_jcameraview_preview.getChildAt(1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.flay_syxjmain_sylist).getVisibility());
        click(a, R.id.lay_syxjmain_main_sy);
        // Reopening the list and choosing the all tab brings the built-in grid back; the close
        // button then hides the whole panel.
        click(a, R.id.btn_syxjmain_syall);
        assertTrue(shown(a, R.id.lview_syxjmain_tylist));
        click(a, R.id.img_syxjmain_sylistclose);
        assertEquals(View.GONE, a.findViewById(R.id.flay_syxjmain_sylist).getVisibility());
    }

    @Test
    public void eachBuiltInTemplateShowsItsOwnBox() {
        Syxjmain a = start(true);
        // Each built-in tile shows its own box on the preview. Tile 2 shows the date and time box
        // with the date view hidden, and tile 3 hides that box again.
        tile(a, 2);
        assertTrue(shown(a, R.id.lay_syxjmain_datetime));
        assertEquals(View.GONE, a.findViewById(R.id.time_syxjmain_date).getVisibility());
        tile(a, 3);
        assertTrue(shown(a, R.id.lay_syxjmain_qdtq));
        assertEquals(View.GONE, a.findViewById(R.id.lay_syxjmain_datetime).getVisibility());
        tile(a, 4);
        // Tile 4 shows the date view and puts its default text into the time hint.
        assertTrue(shown(a, R.id.time_syxjmain_date));
        assertEquals("“铭记这一刻 — 视频水印”", text(a, R.id.txt_syxjmain_time_hint));
        tile(a, 5);
        assertTrue(shown(a, R.id.lay_syxjmain_mbkqdk));
        tile(a, 6);
        assertTrue(shown(a, R.id.lay_syxjmain_mbglrq));
        tile(a, 7);
        assertTrue(shown(a, R.id.lay_syxjmain_datetime));
        tile(a, 8);
        assertTrue(shown(a, R.id.lay_syxjmain_hyjl));
        tile(a, 9);
        assertTrue(shown(a, R.id.lay_syxjmain_latlng));
        tile(a, 10);
        assertTrue(shown(a, R.id.lay_syxjmain_cstq));
        tile(a, 11);
        // Tile 11 shows the countdown box, hides the box from tile 10, and closes the list.
        assertTrue(shown(a, R.id.lay_syxjmain_dsr));
        assertEquals(View.GONE, a.findViewById(R.id.lay_syxjmain_cstq).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.flay_syxjmain_sylist).getVisibility());
    }

    /** Picks a picture with the picker (tile 0): a 60 x 40 blue picture, handed back as the picker's answer. */
    private static void pictureSticker(Syxjmain a) {
        // Tile 0 starts ImageSelectorActivity for a result, and the test answers it in place of
        // the user.
        tile(a, 0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // A 60 x 40 opaque blue PNG is written into the app's picture temp folder, so photo tests
        // can find the sticker by its exact colour.
        File pic = new File(app().PIC_TEMP_MYPATH, "sticker.png");
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        app().Bitmaptofile_png(b, pic.getPath(), 100);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pic.getPath());
        // The picker's answer is a string list of file paths under select_result, returned with
        // RESULT_OK.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        idle();
    }

    @Test
    public void pictureStickerComesFromThePicker() {
        Syxjmain a = start(true);
        int before = overlays(a);
        pictureSticker(a);
        // A single picked picture adds exactly one overlay to the preview.
        assertEquals(before + 1, overlays(a));
    }

    @Test
    public void textStickerHasItsWidthSizeColourAndADownloadedFont() {
        Syxjmain a = start(true);
        // Tile 1 opens the text sticker panel.
        tile(a, 1);
        assertTrue(shown(a, R.id.flay_syxjmain_sytxt));
        ((SeekBar) a.findViewById(R.id.sbar_syxjmain_font_wz)).setProgress(280);
        ((SeekBar) a.findViewById(R.id.sbar_syxjmain_font_size)).setProgress(32);
        // The width and size bars were set to progress 280 and 32 just above; the labels read 300
        // and 40px, so each label is the bar's progress plus an offset (280 + 20 and 32 + 8).
        click(a, R.id.txt_syxjmain_font_green);
        assertEquals("300宽", text(a, R.id.txt_syxjmain_font_wz));
        assertEquals("40px", text(a, R.id.txt_syxjmain_font_size));
        assertEquals("绿色", text(a, R.id.txt_syxjmain_font_color));
        ListView fonts = a.findViewById(R.id.listV_syxjmain_font);
        // Two fonts are listed; a visible arrow on a row means that font has not been downloaded
        // yet.
        assertEquals(2, fonts.getAdapter().getCount());
        View row = fonts.getAdapter().getView(0, null, fonts);
        assertTrue(row.findViewById(R.id.btn_listitem7_arrow).getVisibility() == View.VISIBLE);
        // Tapping an undownloaded font asks first, and positive() agrees to the download.
        row.findViewById(R.id.lay_listitem7).performClick();
        idle();
        positive();
        waitUntil("the font download", () -> "字体下载成功！".equals(dialogText()));
        // The downloaded font is stored as qingxin.ttf in the video temp folder.
        assertTrue(new File(app().VIDEO_TEMP_MYPATH, "qingxin.ttf").length() > 0);
        // A row built again after the download shows no arrow, and tapping it now selects the
        // font.
        row = fonts.getAdapter().getView(0, null, fonts);
        assertEquals(View.GONE, row.findViewById(R.id.btn_listitem7_arrow).getVisibility());
        row.findViewById(R.id.lay_listitem7).performClick();
        int before = overlays(a);
        ((EditText) a.findViewById(R.id.txt_syxjmain_edit)).setText("水印文字ABC");
        // Confirming adds one overlay and closes the panel.
        click(a, R.id.btn_syxjmain_queren);
        assertEquals(before + 1, overlays(a));
        assertEquals(View.GONE, a.findViewById(R.id.flay_syxjmain_sytxt).getVisibility());
        // The text is drawn into wyx_txttmpPhoto0.png, whose width is the 300 shown on the width
        // label, with more than 100 pure green pixels from the colour chosen above.
        Bitmap t = BitmapFactory.decodeFile(app().PIC_TEMP_MYPATH + "wyx_txttmpPhoto0.png");
        assertEquals(300, t.getWidth());
        int[] px = pixels(t);
        assertTrue("green text", java.util.Arrays.stream(px).filter(p -> p == Color.GREEN).count() > 100);
    }

    @Test
    public void emptyTextsAreRefusedInBothPanels() {
        Syxjmain a = start(true);
        tile(a, 1);
        int before = overlays(a);
        // Confirming with an empty text shows the refusal dialog and adds no overlay.
        click(a, R.id.btn_syxjmain_queren);
        assertEquals("请输入文字内容！", dialogText());
        assertEquals(before, overlays(a));
        click(a, R.id.txt_syxjmain_editbg);
        String hint = text(a, R.id.txt_syxjmain_time_hint);
        // Tapping a template's text opens the template text panel, which is separate from the
        // sticker text panel.
        click(a, R.id.txt_syxjmain_time_hint);
        ((EditText) a.findViewById(R.id.txt_syxjmain_tyedit)).setText("");
        // An empty template text is refused and the panel stays open; the hint keeps its old text,
        // and the dialog says a space is the way to show nothing.
        click(a, R.id.btn_syxjmain_tytxtqueren);
        assertEquals("请输入文字内容！如果不想要内容，直接打空格即可。", dialogText());
        assertTrue(shown(a, R.id.flay_syxjmain_tytxt));
        assertEquals(hint, text(a, R.id.txt_syxjmain_time_hint));
    }

    @Test
    public void templateTextIsEditedInItsPanel() {
        Syxjmain a = start(true);
        tile(a, 4);
        click(a, R.id.txt_syxjmain_time_hint);
        assertTrue(shown(a, R.id.flay_syxjmain_tytxt));
        // The panel opens with the template's current text already in the editor.
        assertEquals("“铭记这一刻 — 视频水印”", text(a, R.id.txt_syxjmain_tyedit));
        ((EditText) a.findViewById(R.id.txt_syxjmain_tyedit)).setText("周末出游");
        click(a, R.id.btn_syxjmain_tytxtqueren);
        // Confirming writes the edited text back into the template and closes the panel.
        assertEquals("周末出游", text(a, R.id.txt_syxjmain_time_hint));
        assertEquals(View.GONE, a.findViewById(R.id.flay_syxjmain_tytxt).getVisibility());
        // Each pair holds a tile index and the hint view of that tile's box; the text edited for
        // one tile lands only in the view that was tapped.
        int[][] tapped = {{5, R.id.txt_syxjmain_mbkqdk_hint}, {6, R.id.txt_syxjmain_mbglrq_hint}, {8, R.id.txt_syxjmain_hyjl_hint}};
        for (int[] t : tapped) {                      // 打卡, 挂历, 会议: the edited text on the template that was tapped
            tile(a, t[0]);
            click(a, t[1]);
            ((EditText) a.findViewById(R.id.txt_syxjmain_tyedit)).setText("模板" + t[0]);
            click(a, R.id.btn_syxjmain_tytxtqueren);
            assertEquals("模板" + t[0], text(a, t[1]));
        }
    }

    @Test
    public void pickedPlaceIsSavedAndItsWeatherShown() {
        // The current position is set before the screen starts, and it is later shown with two
        // decimals (39.9042 becomes 39.90).
        app().c_pub_cur_lat = "39.9042";
        app().c_pub_cur_lng = "116.4074";
        Syxjmain a = start(true);
        click(a, R.id.lay_syxjmain_main_dw);
        // The location button starts maploclist for a result with request code 1002.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1002, req.requestCode);
        maploclist m = Robolectric.buildActivity(maploclist.class, req.intent).setup().get();
        // The place name field and the confirm button are reached by their position among the
        // screen's children, so reordering that layout breaks this test.
        ViewGroup root = (ViewGroup) ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(3)).setText("天安门广场");
        ((ViewGroup) root.getChildAt(6)).getChildAt(1).performClick();
        assertTrue(m.isFinishing());
        // The result comes back with null data; Syxjmain takes the place from what maploclist
        // saved, including user_spadd in user_yszc.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("天安门广场", text(a, R.id.txt_syxjmain_time_loc));
        assertEquals("北京市", text(a, R.id.txt_syxjmain_cstq_tqcity));
        assertEquals("维度39.90°", text(a, R.id.txt_syxjmain_latlng_lat));
        assertEquals("天安门广场", a.getSharedPreferences("user_yszc", Context.MODE_PRIVATE).getString("user_spadd", ""));
        // The weather arrives asynchronously; the test waits for its condition text and then
        // checks temperature, wind and humidity.
        waitUntil("the weather", () -> text(a, R.id.txt_syxjmain_qdtq_tqname).equals("多云"));
        assertEquals("18°", text(a, R.id.txt_syxjmain_cstq_tqwd));
        assertEquals("北风　2级\n湿度 38%", text(a, R.id.txt_syxjmain_cstq_tqother));
        // A second pick is simulated by writing the map's stored coordinates directly and
        // delivering the result again.
        a.getSharedPreferences("LatLngText", Context.MODE_PRIVATE).edit().putString("dw_lat", "39.9").putString("dw_lng", "-8.6").commit();   // the map's next pick
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, null);
        idle();
        // These stored strings are shown unchanged, so 39.9 stays 39.9 instead of becoming 39.90,
        // and a negative longitude keeps its sign.
        assertEquals("维度39.9°", text(a, R.id.txt_syxjmain_latlng_lat));
        assertEquals("经度-8.6°", text(a, R.id.txt_syxjmain_latlng_lng));
    }

    private static void countdownTo(Syxjmain a, LocalDate d) {
        click(a, R.id.lay_syxjmain_dsr_dsrq);
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so the month value from LocalDate is lowered by one.
        dlg.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dlg.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void countdownShowsTheDaysLeft() {
        Syxjmain a = start(true);
        tile(a, 11);
        // A count of 123 leaves the first of the four digit views hidden and spreads 1, 2, 3 over
        // the other three.
        countdownTo(a, LocalDate.now().plusDays(123));
        assertEquals(View.GONE, a.findViewById(R.id.txt_syxjmain_dsr_dsrnuma).getVisibility());
        assertEquals("1" + "2" + "3", text(a, R.id.txt_syxjmain_dsr_dsrnumb) + text(a, R.id.txt_syxjmain_dsr_dsrnumc)
                + text(a, R.id.txt_syxjmain_dsr_dsrnumd));
    }

    @Test
    public void countdownWarnsOnAPastOrTooFarDate() {
        Syxjmain a = start(true);
        tile(a, 11);
        // A date three days in the past is refused with a toast, and so is one 10000 days ahead,
        // which is above the 9999-day limit.
        countdownTo(a, LocalDate.now().minusDays(3));
        assertEquals("当前日期已经过了，无须倒数。", ShadowToast.getTextOfLatestToast());
        countdownTo(a, LocalDate.now().plusDays(10000));
        assertEquals("目前系统只支持9999天，超过则显示会不正常。", ShadowToast.getTextOfLatestToast());
    }

    private static void touch(View v, int action, float x, float y) {
        // Coordinates are in the view's own space; down and event times are 0, and the event is
        // recycled once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    @Test
    public void templatesFollowTheFingerInsideThePreview() {
        Syxjmain a = start(true);
        View box = a.findViewById(R.id.lay_syxjmain_datetime);
        View area = a.findViewById(R.id.rlay_syxjmain_symb);
        int left = box.getLeft(), top = box.getTop();
        // Down at (10, 10) and a move to (40, 0) is a step of +30 across and -10 down, so the
        // margins become left + 30 and top - 10.
        touch(box, MotionEvent.ACTION_DOWN, 10, 10);
        touch(box, MotionEvent.ACTION_MOVE, 40, 0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) box.getLayoutParams();
        assertEquals(left + 30, lp.leftMargin);
        assertEquals(top - 10, lp.topMargin);
        // A move far off to the right is clamped so the box's right edge sits at c_cur_tmp_pic_w,
        // which equals the width of the template area.
        touch(box, MotionEvent.ACTION_MOVE, 5000, 0);
        lp = (RelativeLayout.LayoutParams) box.getLayoutParams();
        assertEquals(a.c_cur_tmp_pic_w - box.getWidth(), lp.leftMargin);
        assertEquals(area.getWidth(), a.c_cur_tmp_pic_w);
    }

    @Test
    public void clearHidesTemplatesAndStickers() {
        Syxjmain a = start(true);
        // Places the tile 8 template and then a picture sticker, which ends up as the last child
        // of the preview.
        tile(a, 8);
        pictureSticker(a);
        click(a, R.id.lay_syxjmain_main_sy);
        // Clearing hides the template box and the sticker's touch view, but both stay in the
        // layout.
        click(a, R.id.img_syxjmain_sylistclear);
        assertEquals(View.GONE, a.findViewById(R.id.lay_syxjmain_hyjl).getVisibility());
        JCameraView cam = a.findViewById(R.id.jcv_syxjmain_view);
        View sticker = cam.flay_jcameraview_preview.getChildAt(overlays(a) - 1).findViewById(R.id.SingleTouchView_a);
        assertEquals(View.GONE, sticker.getVisibility());
    }

    @Test
    public void galleryButtonOpensTheSystemGallery() {
        Syxjmain a = start(true);
        // The gallery button starts ACTION_MAIN with the APP_GALLERY category.
        click(a, R.id.lay_syxjmain_main_set);
        Intent i = nextStarted(a);
        assertEquals(Intent.ACTION_MAIN, i.getAction());
        assertTrue(i.hasCategory(Intent.CATEGORY_APP_GALLERY));
    }

    @Test
    public void leavingFinishesTheScreen() {
        Syxjmain a = start(true);
        // The return button finishes the activity.
        click(a, R.id.lay_syxjmain_main_fh);
        assertTrue(a.isFinishing());
    }
}
