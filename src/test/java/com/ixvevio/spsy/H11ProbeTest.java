package com.ixvevio.spsy;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H11ProbeTest extends Listmp4LocTest {
    @Test
    public void shot() throws Exception {
        java.lang.reflect.Method add = Listmp4LocTest.class.getDeclaredMethod("addVideo", String.class, String.class, long.class);
        add.setAccessible(true);
        java.lang.reflect.Method cu = Listmp4LocTest.class.getDeclaredMethod("contentUri", java.io.File.class); cu.setAccessible(true);
        java.lang.reflect.Method dec = Listmp4LocTest.class.getDeclaredMethod("decode", java.io.File.class); dec.setAccessible(true);
        for (int i = 1; i <= 4; i++) {
            java.io.File f = (java.io.File) add.invoke(this, i % 2 == 0 ? "a.mp4" : "b.mp4", "VID_2026121" + i + "_1200.mp4", 1765000000L + i * 60);
            java.io.File png = new java.io.File(f.getPath() + ".png");
            new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", f.getPath(), "-frames:v", "1", png.getPath()).start().waitFor();
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(app(), (android.net.Uri) cu.invoke(null, f), 1, (Bitmap) dec.invoke(null, png));
        }
        java.lang.reflect.Method open = Listmp4LocTest.class.getDeclaredMethod("open");
        open.setAccessible(true);
        Listmp4Loc a = (Listmp4Loc) open.invoke(null);
        for (int i = 0; i < 10; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(50); }
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/h11x/listmp4loc.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void probe() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("_id", "_id"); map.put("_data", "_data"); map.put("date_added", "date_added");
        String[][] cases = {{"_data like \"%.mp4%\"", "date_added DESC LIMIT 15 OFFSET 0"},
                {"_data like \"%.mp4%\"", "date_added DESC"}, {"_data like '%.mp4%'", "date_added DESC"}};
        for (String[] c : cases) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("video"); qb.setProjectionMap(map); qb.setStrict(true); qb.setStrictColumns(true); qb.setStrictGrammar(true);
            try { qb.query(db, null, c[0], null, null, null, c[1], null).close(); System.out.println("PROBE ok: " + c[0] + " | " + c[1]); }
            catch (Exception e) { System.out.println("PROBE fail: " + c[0] + " | " + c[1] + " -> " + e); }
        }
    }
}
