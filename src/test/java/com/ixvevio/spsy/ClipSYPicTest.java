/*
 * Robolectric tests of the picture watermark editor ClipSYPic, reached from the home screen tile
 * after a saved login. openEditor logs in a seed user, accepts the tile's dialog that carries the
 * user's count, and builds the editor from the started intent. pick works the
 * ImageSelectorActivity the editor starts for a result: it ticks rows by file name and forwards an
 * OK result. Watermarks are SingleTouchView children of clipsypic_RLayout. Tests check their
 * pixels, the temp files under PIC_TEMP_MYPATH, media store rows and share intents.
 */
package com.ixvevio.spsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvevio.imgselect.ImageSelectorActivity;
import com.ixvevio.spsy.tools.SingleTouchView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The picture watermark editor, started from the home screen's image-watermark tile. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipSYPicTest extends AppTestBase {

    @Before
    public void device() {
        // Installed for each test together with storage permissions, so written pictures get media
        // store rows and the picker can read them.
        TestMediaStore.install();
        ImageSelectorActivity.loadImages(app()); // the picker's list kept from an earlier test is of another device
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** ClipSYPic's StrictMode policy kills the process on a leaked SQLite object: lift it before the device goes. */
    @After
    public void deviceGone() {
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    /** Writes a picture of w x h (a colour, a white band across, a black square) to Pictures/ and adds it to the media store. */
    private static String picture(String name, int color, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(color);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        // The white band covers rows 2/5 to 3/5 of the height, and the black square is a fifth of
        // each side. For the 120 x 90 logo that is rows 36 to 54, so 120 × 18 white pixels and a
        // 24 × 18 black square. pictureWatermarkKeepsOrStripsWhiteAndBlack asserts exactly these
        // counts.
        c.drawRect(0, h * 2 / 5, w, h * 3 / 5, p);
        p.setColor(Color.BLACK);
        c.drawRect(0, 0, w / 5, h / 5, p);
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Names ending in .png are stored losslessly, and other names as JPEG at quality 95.
            // The exact-colour counts are only made on the PNG logo.
            b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        ContentValues v = new ContentValues();
        // The path, display name and size let the picker list the file, and let later queries find
        // it by name.
        v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.SIZE, f.length());
        app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f.getAbsolutePath();
    }

    /** A seed user's saved login (as UserReg leaves it), the home screen, the tile and its confirm dialog. */
    private static ActivityController<ClipSYPic> openEditor(String user, String pass, int expectedNum) {
        saveLogin(user, pass);
        Spsymain home = startApp();
        home.findViewById(R.id.lay_spsymain_tpsy).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog message must name the number of photos this user may choose.
        assertTrue(shadowOf(confirm).getMessage().toString().contains("最多可以选" + expectedNum + "张"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent start = nextStarted(home);
        assertEquals(ClipSYPic.class.getName(), start.getComponent().getClassName());
        // The same number travels to the editor as c_go_num.
        assertEquals(expectedNum, start.getIntExtra("c_go_num", 0));
        return Robolectric.buildActivity(ClipSYPic.class, start).setup();
    }

    /** Answers the editor's open picker request: the picker stand-in lists the media store, the rows are ticked, "确定". */
    private static ImageSelectorActivity pick(Activity from, int expectedRequest, String... paths) {
        // Consumes the newest for-result start, so each call answers exactly one request.
        // expectedRequest tells the photo picks (1006) from the logo pick (1005).
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(expectedRequest, req.requestCode);
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, req.intent).setup().get();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class, null);
        // Polls until the picker lists at least as many rows as paths were asked for.
        waitUntil("the picture list", () -> list.getCount() >= paths.length);
        for (String path : paths) {
            for (int i = 0; i < list.getCount(); i++) {
                // A row is ticked when its item equals the file's name, so rows are matched by
                // name only, not by folder.
                if (list.getItemAtPosition(i).equals(new File(path).getName())) list.performItemClick(null, i, i);
            }
        }
        find(picker.getWindow().getDecorView(), Button.class, "确定").performClick();
        // Only an OK result is forwarded. Otherwise the editor gets nothing, and the returned
        // picker can still be inspected.
        if (shadowOf(picker).getResultCode() == Activity.RESULT_OK) {
            shadowOf(from).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            idle();
        }
        return picker;
    }

    private static List<SingleTouchView> watermarks(ClipSYPic clip) {
        List<SingleTouchView> out = new ArrayList<>();
        // Keeps the layer's child order and skips children that hold no SingleTouchView.
        for (int i = 0; i < clip.clipsypic_RLayout.getChildCount(); i++) {
            SingleTouchView s = find(clip.clipsypic_RLayout.getChildAt(i), SingleTouchView.class, null);
            if (s != null) out.add(s);
        }
        return out;
    }

    /** The "加水印" list, item 1 (text), the text with the panel's settings as they are, "确定". */
    private static void addText(ClipSYPic clip, String text) {
        clip.findViewById(R.id.ray_clipsypic_add).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(1);
        assertEquals(View.VISIBLE, clip.findViewById(R.id.flay_clipsypic_txt).getVisibility());
        ((EditText) clip.findViewById(R.id.txt_clipsypic_edit)).setText(text);
        clip.findViewById(R.id.btn_clipsypic_queren).performClick();
        idle();
    }

    private static int count(Bitmap b, int color) {
        int n = 0;
        // Exact ARGB equality, so anti-aliased pixels are not counted.
        for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) == color) n++;
        return n;
    }

    private static String lastToast() {
        // Idles first so a toast posted by the last action is the one read.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static Bitmap drawn(SingleTouchView w) {
        // Editing is turned off before drawing, so the bitmap shows the view as it looks when
        // locked.
        w.setEditable(false);
        Bitmap b = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
        w.draw(new Canvas(b));
        return b;
    }

    private static void fling(View v, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        // DOWN, a MOVE halfway, then UP within 20 ms on one row: a quick horizontal swipe across
        // the layer.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    private static int shownWidth(ClipSYPic clip) {
        // The displayed drawable's width tells the photos apart: 300 for p2 and 400 for p1.
        return ((ImageView) clip.findViewById(R.id.img_clipsypic_bg)).getDrawable().getIntrinsicWidth();
    }

    @Test
    public void tileAsksForALoginFirstThenGivesTheLevelsCount() {
        Spsymain home = startApp();
        home.findViewById(R.id.lay_spsymain_tpsy).performClick();
        // Without a saved login the tile starts UserLogin. After test03 logs in, the count is 5.
        assertEquals(UserLogin.class.getName(), nextStarted(home).getComponent().getClassName());
        openEditor("test03", "abc123", 5);
        assertEquals("test03", app().c_pub_cur_user);
    }

    @Test
    public void pickedPhotosFillTheStripUpToTheCount() throws Exception {
        // p1 is a 400 x 300 red JPEG and p2 a 300 x 400 blue PNG, so their widths show which one
        // is displayed.
        String a = picture("p1.jpg", Color.RED, 400, 300), b = picture("p2.png", Color.BLUE, 300, 400);
        ClipSYPic clip = openEditor("demo01", "123456", 9).get();
        ImageSelectorActivity picker = pick(clip, 1006, a, b);
        assertEquals(9, picker.getIntent().getIntExtra("max_select_count", 0));
        assertEquals(Arrays.asList(b, a), clip.m_loc_list_modepic); // the picker lists the newest first
        GridView strip = clip.findViewById(R.id.gview_clipsypic);
        assertEquals(2, strip.getAdapter().getCount());
        assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.img_photocllistview_ts).getVisibility());
        // The first entry, p2, is the one shown first.
        assertEquals(300, shownWidth(clip));
    }

    @Test
    public void anEmptyPickClosesTheEditor() {
        ActivityController<ClipSYPic> c = openEditor("demo01", "123456", 9);
        ShadowActivity.IntentForResult req = shadowOf(c.get()).getNextStartedActivityForResult();
        // An OK result with an empty select_result list closes the editor.
        shadowOf(c.get()).receiveResult(req.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<String>()));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void switchingSavesTheShownPhotoFirstByThumbnailOrFling() throws Exception {
        String a = picture("p1.jpg", Color.RED, 400, 300), b = picture("p2.png", Color.BLUE, 300, 400);
        ClipSYPic clip = openEditor("demo01", "123456", 9).get();
        pick(clip, 1006, a, b);
        addText(clip, "水印");
        GridView strip = clip.findViewById(R.id.gview_clipsypic);
        strip.getChildAt(1).findViewById(R.id.img_photocllistview).performClick();
        idle();
        // Switching to thumbnail 1 first saves the shown photo 0 with its watermark to this file.
        // Entry 0 of cur_hashMapSY then holds "1" followed by that path.
        String tmp0 = app().PIC_TEMP_MYPATH + "demo01_picsy_tmp0.jpg";
        assertEquals("1" + tmp0, clip.cur_hashMapSY.get(0));
        assertTrue(new File(tmp0).isFile());
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.img_photocllistview_ts).getVisibility());
        assertEquals(400, shownWidth(clip));

        fling(clip.clipsypic_RLayout, 250, 50, 100); // leftwards: next, but this is the last one
        assertEquals("已是最后一张了", lastToast());
        fling(clip.clipsypic_RLayout, 50, 250, 100); // rightwards: back to the first
        assertEquals(300, shownWidth(clip));
        // Leaving the second photo saved it in the same way, as tmp1.
        assertTrue(new File(app().PIC_TEMP_MYPATH + "demo01_picsy_tmp1.jpg").isFile());
    }

    @Test
    public void pictureWatermarkKeepsOrStripsWhiteAndBlack() throws Exception {
        String a = picture("p1.jpg", Color.RED, 400, 300), logo = picture("logo.png", Color.GREEN, 120, 90);
        ClipSYPic clip = openEditor("test02", "abc123", 1).get();
        pick(clip, 1006, a);
        // Two logo watermarks: the first confirm dialog is answered with the positive button and
        // the second with the negative one. Child order puts the stripped mark first and the kept
        // one second.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            clip.findViewById(R.id.ray_clipsypic_add).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            ImageSelectorActivity picker = pick(clip, 1005, logo);
            assertTrue(picker.getIntent().getBooleanExtra("is_single", false));
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("自动去除", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            ask.getButton(which).performClick();
            idle();
        }
        List<SingleTouchView> marks = watermarks(clip);
        assertEquals(2, marks.size());
        Bitmap stripped = drawn(marks.get(0)), kept = drawn(marks.get(1));
        assertEquals(0, count(stripped, Color.WHITE) + count(stripped, Color.BLACK));
        // Removing white and black must leave the green area exactly as large as in the kept copy.
        assertEquals(count(kept, Color.GREEN), count(stripped, Color.GREEN));
        assertEquals(120 * 18, count(kept, Color.WHITE));
        assertEquals(24 * 18, count(kept, Color.BLACK));
    }

    @Test
    public void textWatermarkUsesThePanelsWidthSizeAndColour() throws Exception {
        ClipSYPic clip = openEditor("demo01", "123456", 9).get();
        pick(clip, 1006, picture("p1.jpg", Color.BLUE, 400, 300));
        clip.findViewById(R.id.ray_clipsypic_add).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Panel defaults for a 400-wide photo: width 400 and size 40.
        assertEquals("400宽", ((TextView) clip.findViewById(R.id.txt_clipsypic_font_wz)).getText().toString());
        assertEquals("40px", ((TextView) clip.findViewById(R.id.txt_clipsypic_font_size)).getText().toString());
        clip.findViewById(R.id.btn_clipsypic_queren).performClick();
        idle();
        // An empty text adds no watermark.
        assertEquals("请输入文字内容！", dialogText());
        assertEquals(0, watermarks(clip).size());

        ((SeekBar) clip.findViewById(R.id.sbar_clipsypic_font_wz)).setProgress(180);
        ((SeekBar) clip.findViewById(R.id.sbar_clipsypic_font_size)).setProgress(22);
        clip.findViewById(R.id.txt_clipsypic_font_red).performClick();
        // Slider 180 gives a width of 200, and slider 22 gives a size of 30.
        assertEquals("200宽", ((TextView) clip.findViewById(R.id.txt_clipsypic_font_wz)).getText().toString());
        assertEquals("30px", ((TextView) clip.findViewById(R.id.txt_clipsypic_font_size)).getText().toString());
        assertEquals("红色", ((TextView) clip.findViewById(R.id.txt_clipsypic_font_color)).getText().toString());
        ((EditText) clip.findViewById(R.id.txt_clipsypic_edit)).setText("ABCDEFGHIJKL");
        clip.findViewById(R.id.btn_clipsypic_queren).performClick();
        idle();
        assertEquals(View.GONE, clip.findViewById(R.id.flay_clipsypic_txt).getVisibility());
        Bitmap png = BitmapFactory.decodeFile(app().PIC_TEMP_MYPATH + "wyx_txttmpPhoto0.png");
        assertEquals(200, png.getWidth()); // 200 / (30 + 5) + 1 = 6 a line: "ABCDE", "FGHIJK", "L"
        Paint p = new Paint();
        p.setTextSize(35);
        Paint.FontMetrics fm = p.getFontMetrics();
        // Three lines, each as tall as a 35-pixel text paint (30 + 5), rounded up and plus 2.
        assertEquals((int) Math.ceil((fm.descent - fm.ascent) * 3) + 2, png.getHeight());
        assertTrue(count(png, Color.RED) > 0);
        assertEquals(1, watermarks(clip).size());
    }

    @Test
    public void aWatermarkIsEditedByATapAndDeletedByALongPress() throws Exception {
        ClipSYPic clip = openEditor("demo01", "123456", 9).get();
        pick(clip, 1006, picture("p1.jpg", Color.RED, 400, 300));
        addText(clip, "水印");
        SingleTouchView mark = watermarks(clip).get(0);
        clip.findViewById(R.id.ray_clipsypic_save).performClick(); // the snapshot leaves every watermark not editable
        idle();
        assertFalse(mark.isEditable());
        mark.performClick();
        assertTrue(mark.isEditable());
        // A long press asks before deleting. Accepting hides the mark.
        mark.performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除水印", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, mark.getVisibility());
    }

    @Test
    public void savingWritesTheComposedPhotoToTheAlbum() throws Exception {
        String a = picture("p1.jpg", Color.RED, 400, 300);
        ClipSYPic clip = openEditor("demo01", "123456", 9).get();
        pick(clip, 1006, a);
        clip.findViewById(R.id.ray_clipsypic_save).performClick();
        idle();
        // Saving with no watermark is refused with a message.
        assertTrue(dialogText().contains("请先选择要添加的水印"));

        addText(clip, "水印测试文字ABC");
        clip.findViewById(R.id.ray_clipsypic_save).performClick();
        idle();
        assertEquals("保存成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Found by display name pattern, so the test does not depend on the exact file name.
        Cursor c = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"},
                "_display_name LIKE ?", new String[]{"demo01sypic%.jpg"}, null);
        assertTrue(c.moveToFirst());
        File saved = new File(c.getString(0));
        c.close();
        // The saved photo is in DCIM/Camera.
        assertTrue(saved.getPath(), saved.getParent().endsWith("DCIM/Camera"));
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        ImageView bg = clip.findViewById(R.id.img_clipsypic_bg);
        // The output has the size of the shown image view, not the photo's own 400 x 300.
        assertEquals(bg.getWidth(), out.getWidth());
        assertEquals(bg.getHeight(), out.getHeight());
        int mid = out.getPixel(out.getWidth() - 5, out.getHeight() / 4); // the photo (red) below the letterbox bar
        assertTrue(Color.red(mid) > 200 && Color.green(mid) < 60 && Color.blue(mid) < 60);
        int text = 0; // the black text over the white band of the photo
        for (int x = 0; x < out.getWidth(); x++) if (Color.red(out.getPixel(x, out.getHeight() / 2 + 10)) < 60) text++;
        assertTrue(text > 0);
    }

    @Test
    public void shareToMomentsIsHiddenFromApi29AndBelowSendsTheWatermarkedPhotosToWeChat() throws Exception {
        String a = picture("p1.jpg", Color.RED, 400, 300), b = picture("p2.png", Color.BLUE, 300, 400);
        // At the default SDK level the share button is hidden.
        assertEquals(View.GONE, openEditor("demo01", "123456", 9).get().findViewById(R.id.ray_clipsypic_share).getVisibility());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 28 by reflection. The finally block restores it so later tests see the
        // real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            ClipSYPic clip = openEditor("demo01", "123456", 9).get();
            pick(clip, 1006, a, b);
            clip.findViewById(R.id.ray_clipsypic_share).performClick();
            idle();
            assertTrue(dialogText().contains("请先选择要添加的水印"));
            addText(clip, "水印");
            assertEquals(View.VISIBLE, clip.findViewById(R.id.ray_clipsypic_share).getVisibility());
            clip.findViewById(R.id.ray_clipsypic_share).performClick();
            Intent share = nextStarted(clip);
            // The intent targets the component named here directly.
            assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), share.getComponent());
            assertEquals(Intent.ACTION_SEND, share.getAction());   // the second photo was never opened: it has no file
            Uri shown = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(Uri.fromFile(new File(app().PIC_TEMP_MYPATH + "demo01_picsy_tmp0.jpg")), shown);
            assertTrue(new File(shown.getPath()).isFile()); // the shown photo was saved first
            GridView strip = clip.findViewById(R.id.gview_clipsypic);
            strip.getChildAt(1).findViewById(R.id.img_photocllistview).performClick();
            idle();
            clip.findViewById(R.id.ray_clipsypic_share).performClick();
            share = nextStarted(clip);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
            ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // After switching, both photos have files, so one ACTION_SEND_MULTIPLE carries both,
            // in strip order.
            assertEquals(Arrays.asList(shown, Uri.fromFile(new File(app().PIC_TEMP_MYPATH + "demo01_picsy_tmp1.jpg"))), uris);
            assertTrue(new File(uris.get(1).getPath()).isFile());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void closingRemovesTheTempFiles() throws Exception {
        String a = picture("p1.jpg", Color.RED, 400, 300), b = picture("p2.png", Color.BLUE, 300, 400);
        ActivityController<ClipSYPic> c = openEditor("demo01", "123456", 9);
        pick(c.get(), 1006, a, b);
        addText(c.get(), "水印");
        ((GridView) c.get().findViewById(R.id.gview_clipsypic)).getChildAt(1).findViewById(R.id.img_photocllistview).performClick();
        File txt = new File(app().PIC_TEMP_MYPATH + "wyx_txttmpPhoto0.png"), tmp = new File(app().PIC_TEMP_MYPATH + "demo01_picsy_tmp0.jpg");
        assertTrue(txt.isFile() && tmp.isFile());
        // Closing finishes the editor. The files go when the controller runs pause, stop and
        // destroy.
        c.get().findViewById(R.id.btn_clipsypic_return).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertFalse(txt.exists() || tmp.exists());
        // Only the editor's temp files are removed. The picked source photo stays.
        assertTrue(new File(a).isFile());
    }
}
