package com.ixvevio.spsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvevio.standin.StandInServer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the stand-in server and gives the tests the app's start and a way to wait for its threads. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static: one server serves every test of the class, on the fixed port 18088.
     */
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start(18088);
    }

    @Before
    public void resetServer() {
        // The server's state is reset before each test so nothing carries over from the last one.
        server.reset();
    }

    @After
    public void closeMediaStore() {
        TestMediaStore.close();
        pubapplication.weixin_bundle = null;   // static: a WeChat request kept by one test is not the next one's
    }

    /** The app's worker threads end once their result is sent: none is left waiting in Looper.loop(). */
    @After
    public void workersEnded() {
        // A thread counts as left over when its stack holds both Looper.loop and a frame of an app
        // class.
        waitUntil("the app's worker threads to end", () -> Thread.getAllStackTraces().values().stream().noneMatch(st -> {
            boolean loop = false, own = false;
            for (StackTraceElement e : st) {
                loop |= e.getClassName().equals("android.os.Looper") && e.getMethodName().equals("loop");
                own |= e.getClassName().startsWith("com.ixvevio.spsy.");
            }
            return loop && own;
        }));
    }

    protected static pubapplication app() {
        return (pubapplication) RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's worker threads post their results there). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Gives up after 15 seconds. The first idle runs results already posted; the 20 ms sleeps
        // give the worker threads time to post more.
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            idle();
        }
    }

    /** The launcher's start: Listmain hands on to Spsymain, which is then created and resumed. */
    protected static Spsymain startApp() {
        Listmain launcher = Robolectric.buildActivity(Listmain.class).setup().get();
        // Listmain only starts Spsymain, so the started intent is taken and built by hand.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Spsymain home = Robolectric.buildActivity(Spsymain.class, next).setup().get();
        idle();
        return home;
    }

    protected static Intent nextStarted(Activity from) {
        idle();
        // Idles first so a start posted by the click is already queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void visibleTexts(View v, List<String> out) {
        // A hidden view's whole subtree is skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) visibleTexts(g.getChildAt(i), out);
        }
    }

    /** Runs the main looper's clock on by ms. */
    protected static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A device whose gallery can't store a picture: the folder it files pictures in is a file. */
    protected static void galleryCantStore() throws java.io.IOException {
        TestMediaStore.install();
        java.io.File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        // createNewFile returns false if anything is still at that path, which fails the test.
        pictures.delete();
        assertTrue(pictures.createNewFile());
    }

    /** Waits for the server's config that the app's start loads. */
    protected static void waitForConfig() {
        waitUntil("the config", () -> app().c_cur_dhcd_flag.length() > 0);
    }

    /** Listmain (with launch's extras, if any) -> Spsymain, its privacy terms agreed to. */
    protected static ActivityController<Spsymain> agreedHome(Intent launch) {
        Listmain launcher = Robolectric.buildActivity(Listmain.class, launch).setup().get();
        ActivityController<Spsymain> home = Robolectric.buildActivity(Spsymain.class, shadowOf(launcher).getNextStartedActivity()).setup();
        idle();
        View yes = home.get().findViewById(R.id.txt_frameyszcshow_yes);
        // The privacy dialog is shown only until the terms have been agreed to.
        if (yes.isShown()) yes.performClick();
        idle();
        return home;
    }

    /** A seed user's login saved as UserReg saves it (the app's next start restores it). */
    protected static void saveLogin(String user, String pass) {
        app().UpdateSQLUserLogin(user, pass, "", "", "1");
    }

    /** saveLogin, then restored as UserLogin and the app's start do. */
    protected static void logIn(String user, String pass) {
        saveLogin(user, pass);
        app().checktablecolumn();
    }

    /** The saved user's column, null when there is no row. */
    protected static String stored(String user, String col) {
        try (Cursor c = app().pub_database.rawQuery("SELECT " + col + " FROM user WHERE c_user=?", new String[]{user})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** ffprobe's entries of the file (csv, no keys), null when ffprobe fails. */
    protected static String ffprobe(java.io.File f, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", f.getPath())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).trim();
        // The output is read before waitFor so the process can't block on a full pipe.
        return p.waitFor() == 0 ? out : null;
    }

    protected static android.graphics.Bitmap firstFrame(java.io.File video) throws Exception {
        java.io.File png = new java.io.File(video.getParentFile(), "frame.png");
        // -y overwrites a frame.png left by an earlier call in the same folder.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", video.getPath(), "-frames:v", "1", png.getPath())
                .redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        return android.graphics.BitmapFactory.decodeFile(png.getPath());
    }

    /** A WeChat app on the device (not signed with WeChat's own signature). */
    protected static void installWeChat() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.tencent.mm";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "com.tencent.mm";
        pi.signatures = new Signature[] {new Signature("0a")};
        shadowOf(app().getPackageManager()).installPackage(pi);
    }

    protected static void grantCameraPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Clicks the view and returns the screen it started (asserting its class). */
    protected static Intent click(Activity a, int id, Class<?> expected) {
        a.findViewById(id).performClick();
        Intent i = nextStarted(a);
        assertNotNull("nothing started", i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String dialogText() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    protected static void positive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The first view of the type in v's tree (with the text, when text is not null). */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View v, Class<T> type, String text) {
        // The text is compared only by casting to TextView, so a type that isn't a TextView must
        // be given a null text.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
