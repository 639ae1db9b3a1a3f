/*
 * Tests of the first start through startApp: the privacy consent strip, how the agreement is kept
 * and the config load. Agreeing stores 1 under "user_one" in the "user_yszc" preferences, and a
 * later start reads it and skips the strip. Refusing finishes the screen, and the loaded config
 * fills the application fields and the home screen's contact line.
 */
package com.ixvevio.spsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start: Listmain -> Spsymain, the privacy consent of the first start, and the config load. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsConsentAndAgreeingIsRemembered() {
        Spsymain home = startApp();
        assertTrue(home.findViewById(R.id.txt_frameyszcshow_yes).isShown());
        home.findViewById(R.id.txt_frameyszcshow_yes).performClick();
        assertFalse(home.findViewById(R.id.txt_frameyszcshow_yes).isShown());
        // The stored 1 is what hides the strip on the next start.
        assertEquals(1, RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_yszc", Context.MODE_PRIVATE).getInt("user_one", 0));

        Spsymain again = startApp();
        assertFalse(again.findViewById(R.id.txt_frameyszcshow_yes).isShown());
    }

    @Test
    public void refusingConsentEndsTheApp() {
        Spsymain home = startApp();
        home.findViewById(R.id.txt_frameyszcshow_no).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void configFromServerReachesItsFieldAndTheHomeScreen() {
        Spsymain home = startApp();
        // The load is asynchronous; the QQ field stays empty until the config arrives, so it marks
        // the end of the load.
        waitUntil("the config load", () -> app().c_pub_zx_qq.length() > 0);
        assertEquals("800012345", app().c_pub_zx_qq);
        assertEquals("800012345", ((TextView) home.findViewById(R.id.txt_spsymain_hzqq)).getText().toString());
        assertTrue(app().c_cur_dhcd_flag.contains("|xsp|"));
    }
}
