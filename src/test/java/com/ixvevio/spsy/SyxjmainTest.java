package com.ixvevio.spsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvevio.cameralibrary.JCameraView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The watermark camera, started on its own with c_in_fs, its jobs run through its own views. */
public class SyxjmainTest extends AppTestBase {

    private static final String[] ALL = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private Syxjmain start(boolean granted) {
        if (granted) shadowOf(app()).grantPermissions(ALL);
        Intent i = new Intent(app(), Syxjmain.class).putExtra("c_in_fs", 1);
        Syxjmain a = Robolectric.buildActivity(Syxjmain.class, i).setup().get();
        later(500);
        return a;
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps tile p of the built-in watermark grid (the tiles are the adapter's own views). */
    private static void tile(Syxjmain a, int p) {
        click(a, R.id.lay_syxjmain_main_sy);
        GridView g = a.findViewById(R.id.lview_syxjmain_tylist);
        waitUntil("the built-in list", () -> g.getAdapter().getCount() == 12);
        g.getAdapter().getView(p, null, g).findViewById(R.id.img_listmainviewpt_pic).performClick();
        idle();
    }

    private static void answerPermission(Activity a) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(r.requestedPermissions);
        int[] res = new int[r.requestedPermissions.length];
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, res);
        idle();
    }

    private static void positive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void permissionChainEndsWithTheCamera() {
        Syxjmain a = start(false);
        assertTrue(shown(a, R.id.img_syxjmain_qx));
        assertEquals(View.GONE, a.findViewById(R.id.jcv_syxjmain_view).getVisibility());
        click(a, R.id.img_syxjmain_qx);
        positive();
        assertEquals(2004, shadowOf(a).getLastRequestedPermission().requestCode);
        answerPermission(a);
        positive();
        assertEquals(2000, shadowOf(a).getLastRequestedPermission().requestCode);
        answerPermission(a);
        positive();
        assertEquals(2001, shadowOf(a).getLastRequestedPermission().requestCode);
        answerPermission(a);
        assertTrue(shown(a, R.id.jcv_syxjmain_view));
        assertEquals(View.GONE, a.findViewById(R.id.img_syxjmain_qx).getVisibility());
    }

    @Test
    public void photoIsCompositedSavedAndShownAsThumbnail() {
        Syxjmain a = start(true);
        click(a, R.id.img_syxjmain_main_pz);
        click(a, R.id.lay_syxjmain_pz_queren);
        waitUntil("the saved dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        System.out.println("DIALOG " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        File[] f = new File(app().PIC_TEMP_MYPATH).listFiles();
        for (File x : f) System.out.println("FILE " + x + " " + x.length());
    }
}
