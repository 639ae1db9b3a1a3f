/*
 * Starts the app as the launcher does, waits for the server's config, then lays out the first
 * screen at 720 by 1280, prints its visible non-empty texts in tree order and saves the screen as
 * a PNG.
 */
package com.ixvevio.spsy;

import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** README's start command: launches the app under Robolectric, prints the first screen's texts and writes a PNG of it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        Spsymain home = startApp();
        // c_cur_dhcd_flag stays empty until the config arrives; waitUntil keeps pumping the main
        // looper and fails after 15 seconds.
        waitUntil("the config load", () -> app().c_cur_dhcd_flag.length() > 0);
        View root = home.getWindow().getDecorView().getRootView();
        int w = 720, h = 1280;
        // Exact specs give the view tree the same bounds as the bitmap it is drawn into below.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        System.out.println("== texts on the first screen ==");
        for (String t : texts) System.out.println(t);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/start.png ==");
    }
}
