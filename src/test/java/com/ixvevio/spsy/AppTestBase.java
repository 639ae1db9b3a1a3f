package com.ixvevio.spsy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvevio.standin.StandInServer;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in server and gives the tests the app's start and a way to wait for its threads. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start(18088);
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    protected static pubapplication app() {
        return (pubapplication) RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's worker threads post their results there). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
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
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Spsymain home = Robolectric.buildActivity(Spsymain.class, next).setup().get();
        idle();
        return home;
    }

    protected static Intent nextStarted(Activity from) {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void visibleTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) visibleTexts(g.getChildAt(i), out);
        }
    }
}
