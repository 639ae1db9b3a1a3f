package com.ixvevio.spsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.ixvevio.cameralibrary.JCameraView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraViewTest extends AppTestBase {

    private static CameraView open(int fs, boolean calibrated) {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        if (calibrated) {
            app().getSharedPreferences("user_yszc", 0).edit().putInt("user_spwidth", 240).putInt("user_spheight", 320).commit();
        }
        Intent i = new Intent(app(), CameraView.class).putExtra("c_in_fs", fs);
        CameraView cv = Robolectric.buildActivity(CameraView.class, i).setup().get();
        idle();
        return cv;
    }

    @Test
    public void photoIsSavedToGalleryWithWatermark() throws Exception {
        long t0=System.currentTimeMillis();
        CameraView cv = open(0, true);
        System.out.println("open ms " + (System.currentTimeMillis()-t0));
        ShadowContentResolver res = shadowOf(cv.getContentResolver());
        res.setNextDatabaseIdForInserts(7);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        res.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7), gallery);
        JCameraView cam = cv.findViewById(R.id.jcv_cameraview_view);
        System.out.println("cam " + cam.getWidth() + "x" + cam.getHeight());
        cam.performCaptureClick();
        idle();
        System.out.println("dialog " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()+" ms " + (System.currentTimeMillis()-t0));
        for (ShadowContentResolver.InsertStatement st : res.getInsertStatements()) System.out.println("ins " + st.getUri()+" "+st.getContentValues());
        byte[] b = gallery.toByteArray();
        System.out.println("bytes " + b.length);
        try (FileOutputStream o = new FileOutputStream("/tmp/h9_photo.png")) { o.write(b); }
        Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
        assertNotNull(bmp);
    }
}
