package com.ixvevio.spsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ListView;

import com.ixvevio.imgselect.ImageSelectorActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The picture watermark editor, started from the home screen's image-watermark tile. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipSYPicTest extends AppTestBase {

    /** The device's media store (no media provider runs under Robolectric): image rows in SQLite, files on external storage. */
    public static class MediaStoreFake extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " mime_type TEXT, relative_path TEXT, _size INTEGER DEFAULT 0, date_added INTEGER)");
            return true;
        }

        private static String byId(Uri uri, String selection) {
            return uri.getPathSegments().size() > 3 ? "_id=" + ContentUris.parseId(uri) : selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("images", projection, byId(uri, selection), args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            ContentValues row = new ContentValues(v);
            if (!row.containsKey("_data")) {
                row.put("_data", new File(new File(Environment.getExternalStorageDirectory(), row.getAsString("relative_path")),
                        row.getAsString("_display_name")).getAbsolutePath());
            }
            row.put("date_added", System.currentTimeMillis() / 1000);
            return ContentUris.withAppendedId(uri, db.insert("images", null, row));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            Cursor c = query(uri, new String[]{"_data"}, null, null, null);
            try {
                if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
                File f = new File(c.getString(0));
                f.getParentFile().mkdirs();
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
            } finally {
                c.close();
            }
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", byId(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues v, String selection, String[] args) {
            return db.update("images", v, byId(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    @Before
    public void device() {
        Robolectric.setupContentProvider(MediaStoreFake.class, "media");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes a picture (a colour with a white band and a black square) to Pictures/ and adds it to the media store. */
    private static String picture(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(color);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        c.drawRect(0, 120, 400, 180, p);
        p.setColor(Color.BLACK);
        c.drawRect(20, 20, 80, 80, p);
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.SIZE, f.length());
        app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f.getAbsolutePath();
    }

    /** A seed user's saved login (as UserReg leaves it), the home screen, the tile and its confirm dialog. */
    private static ClipSYPic openEditor(String user, String pass, int expectedNum) {
        app().UpdateSQLUserLogin(user, pass, "", "", "1");
        Spsymain home = startApp();
        home.findViewById(R.id.lay_spsymain_tpsy).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("最多可以选" + expectedNum + "张"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent start = nextStarted(home);
        assertEquals(ClipSYPic.class.getName(), start.getComponent().getClassName());
        assertEquals(expectedNum, start.getIntExtra("c_go_num", 0));
        return Robolectric.buildActivity(ClipSYPic.class, start).setup().get();
    }

    /** Answers the editor's open picker request by ticking the given rows of the picker stand-in. */
    private static Intent pick(ClipSYPic clip, int expectedRequest, String... paths) {
        ShadowActivity.IntentForResult req = shadowOf(clip).getNextStartedActivityForResult();
        assertEquals(expectedRequest, req.requestCode);
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, req.intent).setup().get();
        ListView list = picker.findViewById(android.R.id.list) != null ? (ListView) picker.findViewById(android.R.id.list) : findList(picker);
        waitUntil("the picture list", () -> list.getCount() > 0);
        return req.intent;
    }

    private static ListView findList(ImageSelectorActivity a) {
        List<android.view.View> all = new ArrayList<>();
        collect(a.getWindow().getDecorView(), all);
        for (android.view.View v : all) if (v instanceof ListView) return (ListView) v;
        return null;
    }

    private static void collect(android.view.View v, List<android.view.View> out) {
        out.add(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    @Test
    public void probe() throws Exception {
        String a = picture("p1.jpg", Color.RED);
        String b = picture("p2.png", Color.BLUE);
        ClipSYPic clip = openEditor("demo01", "123456", 9);
        System.out.println("PIC_TEMP " + app().PIC_TEMP_MYPATH + " pkg " + clip.getPackageName());
        pick(clip, 1006, a, b);
        System.out.println("decor " + clip.getWindow().getDecorView().getWidth() + "x" + clip.getWindow().getDecorView().getHeight());
    }
}
