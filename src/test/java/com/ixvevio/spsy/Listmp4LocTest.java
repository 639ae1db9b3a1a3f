/*
 * Tests the Listmp4Loc picker, which lists the MP4 videos in the media store and answers with the
 * chosen path in app().c_cur_loc_mp4url. Before each test, device() mounts external storage,
 * creates DCIM/Camera and installs TestMediaStore; the two source clips are made with ffmpeg only
 * while sources is still null. addVideo copies a clip under a new name and inserts a store row
 * carrying the width, height and duration ffprobe read from it, so the screen sees the same
 * details a scanner would give. open() waits until the loading overlay hides, and the NATIVE
 * graphics mode lets thumbnails be compared pixel by pixel.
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
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The local MP4 picker, started for a result like any registered screen, over real MP4 files made with ffmpeg and put
 * into the device's media store.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Listmp4LocTest extends AppTestBase {
    /**
     * Null until the first device() call creates the temporary folder with a.mp4 and b.mp4; later
     * calls reuse it as long as the field keeps its value.
     */
    private static File sources;
    /**
     * Probe output per source name, in the order width, height and duration in seconds, as
     * addVideo parses it.
     */
    private static final Map<String, String[]> PROBED = new HashMap<>();
    /**
     * The DCIM/Camera folder of the current test, where addVideo puts its copies and the
     * thumbnails are written.
     */
    private File camera;

    @Before
    public void device() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        TestMediaStore.install();
        if (sources == null) {
            File dir = Files.createTempDirectory("listmp4loc").toFile();
            // a.mp4 is 320x240 and 2 s long; b.mp4 below is 176x144 and 3.5 s long. The rows show
            // these sizes, and b's 3500 ms is shown as 00:03.
            run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10", "-t", "2",
                    "-pix_fmt", "yuv420p", "-c:v", "mpeg4", new File(dir, "a.mp4").getPath());
            run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "smptebars=size=176x144:rate=10", "-t", "3.5",
                    "-pix_fmt", "yuv420p", "-c:v", "mpeg4", new File(dir, "b.mp4").getPath());
            sources = dir;
        }
    }

    @Test
    public void listsTheDevicesMp4VideosNewestFirstWithTheirDetails() throws Exception {
        File older = addVideo("a.mp4", "VID_20261201_0900.mp4", 1764579600L);
        File newer = addVideo("b.mp4", "VID_20261210_1800.mp4", 1765389600L);
        addVideo("a.mp4", "VID_20261211_1200.3gp", 1765454400L); // not an MP4: not listed
        // the newer one has a thumbnail in the store; for the older one the retriever gives the video's first frame
        File thumb = new File(camera, ".thumb_b.png");
        run("ffmpeg", "-y", "-loglevel", "error", "-i", newer.getPath(), "-frames:v", "1", "-vf", "scale=96:72", thumb.getPath());
        ContentValues tv = new ContentValues();
        tv.put(MediaStore.Video.Thumbnails.DATA, thumb.getPath());
        tv.put(MediaStore.Video.Thumbnails.VIDEO_ID, ContentUris.parseId(contentUri(newer)));
        app().getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, tv);
        File frame = new File(camera, ".frame_a.png");
        run("ffmpeg", "-y", "-loglevel", "error", "-i", older.getPath(), "-frames:v", "1", frame.getPath());
        Bitmap first = decode(frame);
        ShadowMediaMetadataRetriever.addFrame(app(), contentUri(older), 1, first); // the shadow's getFrameAtTime() reads time 1

        Listmp4Loc a = open();
        assertEquals("本地MP4视频", ((TextView) a.findViewById(R.id.txt_listvedioloc_title)).getText().toString());
        ListView list = a.findViewById(R.id.listview_listvedioloc);
        assertEquals(2, list.getAdapter().getCount());

        View r0 = row(list, 0);
        // Each row's visible texts are the title without extension, width, "x", height, size in
        // KB, duration and the select button's text.
        assertEquals(Arrays.asList("VID_20261210_1800", "176", "x", "144", kb(newer), "00:03", "选择"), texts(r0));
        View r1 = row(list, 1);
        assertEquals(Arrays.asList("VID_20261201_0900", "320", "x", "240", kb(older), "00:02", "选择"), texts(r1));
        // The view with the MP3 row's id is hidden in an MP4 row.
        assertEquals(View.GONE, r0.findViewById(R.id.img_listmp3locview_pic).getVisibility());

        Bitmap shown1 = bitmapOf((ImageView) r1.findViewById(R.id.img_listmp4locview_pic));
        // The older video has no stored thumbnail, so its row must already show the retriever's
        // first frame.
        assertTrue(shown1 != null && shown1.sameAs(first));
        ImageView pic0 = r0.findViewById(R.id.img_listmp4locview_pic);
        Bitmap stored = decode(thumb);
        // The stored thumbnail of the newer video is shown later, so the test waits for it.
        waitFor("the thumbnail", () -> bitmapOf(pic0) != null && bitmapOf(pic0).sameAs(stored));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Seventeen videos with DATE_ADDED rising by 60 s per index: the first page holds 15,
        // VID_17 down to VID_03, and selecting the last row must load VID_02 and VID_01.
        for (int i = 1; i <= 17; i++) addVideo("a.mp4", String.format(Locale.US, "VID_%02d.mp4", i), 1765000000L + i * 60);
        Listmp4Loc a = open();
        ListView list = a.findViewById(R.id.listview_listvedioloc);
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("VID_03", title(row(list, 14)));

        list.setSelection(14);
        waitFor("the second page", () -> list.getAdapter().getCount() == 17 && !loading(a));
        assertEquals("VID_02", title(row(list, 15)));
        assertEquals("VID_01", title(row(list, 16)));
    }

    @Test
    public void tappingTheThumbnailPlaysTheVideo() throws Exception {
        File v = addVideo("a.mp4", "VID_1.mp4", 1765000000L);
        Listmp4Loc a = open();
        // Tapping the thumbnail opens the video with ACTION_VIEW, its file URI and the video/mp4
        // type, and leaves the picker open.
        row(a.findViewById(R.id.listview_listvedioloc), 0).findViewById(R.id.img_listmp4locview_pic).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(v), play.getData());
        assertEquals("video/mp4", play.getType());
        assertFalse(a.isFinishing());
    }

    @Test
    public void choosingAListedVideoAnswersWithItsPath() throws Exception {
        addVideo("a.mp4", "VID_1.mp4", 1765000000L);
        File v = addVideo("b.mp4", "VID_2.mp4", 1765000100L);
        Listmp4Loc a = open();
        // Row 0 is VID_2, the one added later, so its path is the answer.
        row(a.findViewById(R.id.listview_listvedioloc), 0).findViewById(R.id.btn_listmp3locview_sel).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(v.getPath(), app().c_cur_loc_mp4url);
    }

    @Test
    public void choosingAVideoDeletedSinceTheListingShowsItsDialog() throws Exception {
        File v = addVideo("a.mp4", "VID_1.mp4", 1765000000L);
        Listmp4Loc a = open();
        // The file is removed after the list was built, so choosing its row must give the dialog,
        // keep the screen and leave the path empty.
        assertTrue(v.delete());
        row(a.findViewById(R.id.listview_listvedioloc), 0).findViewById(R.id.btn_listmp3locview_sel).performClick();
        assertEquals("对不起，该文件已不存在，请重新选择或重启一下刷新。", dialogMessage());
        assertFalse(a.isFinishing());
        assertEquals("", app().c_cur_loc_mp4url);
    }

    @Test
    public void choosingThroughTheSystemPickerAnswersWithThePickedPath() throws Exception {
        File v = addVideo("b.mp4", "VID_1.mp4", 1765000000L);
        Listmp4Loc a = open();
        a.findViewById(R.id.ray_listvedioloc_refresh).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1004, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());

        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contentUri(v)));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(v.getPath(), app().c_cur_loc_mp4url);
    }

    @Test
    public void aPickThatHasNoFileShowsTheDialogAndACancelChangesNothing() throws Exception {
        Listmp4Loc a = open();
        a.findViewById(R.id.ray_listvedioloc_refresh).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled pick shows no dialog; a returned URI whose id 99 is not in the store must
        // give the dialog instead.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Uri gone = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 99);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("对不起，不能调用系统视频文件(可能没有权限原因)！", dialogMessage());
        assertFalse(a.isFinishing());
        assertEquals("", app().c_cur_loc_mp4url);
    }

    @Test
    public void theHintCanBeDismissed() {
        Listmp4Loc a = open();
        assertTrue(a.findViewById(R.id.txt_listvedioloc_txlhint).isShown());
        a.findViewById(R.id.img_listvedioloc_txlhintdel).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.flay_listvedioloc_txlhint).getVisibility());
    }

    @Test
    public void backCancelsAndLeavesNoPath() {
        // A path left by an earlier pick is cleared when the screen is left with its return
        // button.
        app().c_cur_loc_mp4url = "/sdcard/DCIM/Camera/earlier.mp4";
        Listmp4Loc a = open();
        a.findViewById(R.id.img_listvedioloc_return).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals("", app().c_cur_loc_mp4url);
    }

    @Test
    public void withoutMountedStorageTheListStaysEmpty() throws Exception {
        addVideo("a.mp4", "VID_1.mp4", 1765000000L);
        // Unmounted storage must leave the list empty even though the store has a row.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Listmp4Loc a = open();
        assertEquals(0, ((ListView) a.findViewById(R.id.listview_listvedioloc)).getAdapter().getCount());
    }

    // ---- the device: its media store, files in DCIM/Camera with the details its scanner reads from them ----

    /** Copies a made video into DCIM/Camera and puts it into the store with what the scanner reads from the file. */
    private File addVideo(String source, String name, long dateAdded) throws Exception {
        File f = new File(camera, name);
        // REPLACE_EXISTING lets two tests reuse a name; the copy is byte-identical, so probing its
        // source once is enough.
        Files.copy(new File(sources, source).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String[] probe = PROBED.get(source); // a copy reads as its source: probe each source once
        // Reads the first video stream's width and height and the file's duration, one value per
        // line with no keys.
        if (probe == null) PROBED.put(source, probe = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "default=nw=1:nk=1", f.getPath()).trim().split("\\s+"));
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, f.getPath());
        v.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        // TITLE is the name without extension, which is what a row shows, e.g. VID_20261210_1800.
        v.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        // Only names ending in .mp4 get the video/mp4 type; the rest are stored as 3GPP.
        v.put(MediaStore.Video.Media.MIME_TYPE, name.endsWith(".mp4") ? "video/mp4" : "video/3gpp");
        v.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        v.put(MediaStore.Video.Media.WIDTH, Integer.parseInt(probe[0]));
        v.put(MediaStore.Video.Media.HEIGHT, Integer.parseInt(probe[1]));
        v.put(MediaStore.Video.Media.SIZE, f.length());
        // The store keeps duration in milliseconds: 3.5 s from the probe becomes 3500.
        v.put(MediaStore.Video.Media.DURATION, Math.round(Double.parseDouble(probe[2]) * 1000));
        assertNotNull(app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v));
        return f;
    }

    private static Uri contentUri(File f) {
        // Finds the store row by its DATA path and builds its content URI from its _ID; the
        // assertion fails if addVideo never inserted that file.
        try (Cursor c = app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{f.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
    }

    private static String run(String... cmd) throws Exception {
        // Errors are merged into the output so one reader drains both streams; a non-zero exit
        // fails the test with the tool's output in the message.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String l; (l = r.readLine()) != null; ) out.append(l).append('\n');
        }
        assertEquals(cmd[0] + ": " + out, 0, p.waitFor());
        return out.toString();
    }

    // ---- the screen ----

    /** Starts the screen and waits until the first page is in and the loading overlay is gone. */
    private static Listmp4Loc open() {
        // The list loads in the background, so the test cannot read the rows until the loading
        // overlay has hidden.
        Listmp4Loc a = Robolectric.buildActivity(Listmp4Loc.class).setup().get();
        waitFor("the first page", () -> !loading(a));
        return a;
    }

    private static boolean loading(Listmp4Loc a) {
        ViewGroup root = a.findViewById(R.id.listvedioloc_RLayout);
        // Treats the root layout's last child as the loading overlay, so this breaks if that
        // layout gains a later child.
        return root.getChildAt(root.getChildCount() - 1).getVisibility() == View.VISIBLE;
    }

    /** Like waitUntil, letting the main looper's clock run too (the overlay is hidden 10 ms after the list refresh). */
    private static void waitFor(String what, BooleanSupplier done) {
        // Each check first lets 20 ms of main-looper time pass, so steps posted with a delay get
        // to run.
        waitUntil(what, () -> {
            later(20);
            return done.getAsBoolean();
        });
    }

    private static View row(ListView list, int i) {
        // Builds a fresh row through the adapter's getView with no view to reuse, so tests check
        // the binding rather than what happens to be on screen.
        return list.getAdapter().getView(i, null, list);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.txt_listmp3locview_title)).getText().toString();
    }

    private static List<String> texts(View row) {
        List<String> out = new ArrayList<>();
        visibleTexts(row, out);
        return out;
    }

    private static String kb(File f) {
        // Keeps the expected text to sizes between 1 KB and 1 MB with two decimals, e.g. 51200
        // bytes gives "50.00KB".
        assertTrue(f.length() >= 1024 && f.length() < 1024 * 1024);
        return String.format(Locale.US, "%.2fKB", f.length() / 1024.0);
    }

    private static Bitmap decode(File png) throws Exception {
        byte[] b = Files.readAllBytes(png.toPath());
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    private static Bitmap bitmapOf(ImageView v) {
        // Gives null when the image has no drawable or one that is not a BitmapDrawable, so
        // callers check for null before comparing.
        Drawable d = v.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static String dialogMessage() {
        // idle() first lets the dialog posted by the screen be shown, so the latest one is the
        // screen's.
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        return shadowOf(d).getMessage().toString();
    }
}
