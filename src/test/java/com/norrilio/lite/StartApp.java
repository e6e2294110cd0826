/*
 * Drives the app from its launcher screen to the screen it settles on under Robolectric, then
 * reports that screen. Unless the app.server property is set, it starts a ReplacementServer and
 * points CommonUtilities at it. It then alternates between waiting, draining the main looper and
 * building whichever activity was started last, until nothing new starts or five hops pass.
 * Finally it prints the visible texts of the last screen and renders its decor view into a 480x800
 * PNG.
 */
package com.norrilio.lite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.utils.CommonUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start example, doing the host's part: boots LauncherActivity against the replacement server
 * (-Dapp.server=URL, or one started here), follows the screens it opens, prints the texts of the screen
 * reached and saves a PNG of it to target/start.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer server = null;
        if (System.getProperty("app.server") == null) {
            // The server URL is built from port() and not from the requested 0, so it always names
            // the port actually in use.
            server = ReplacementServer.start(0);
            CommonUtilities.setServer("http://127.0.0.1:" + server.port() + "/");
        }
        Activity act = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The five-hop cap stops a screen that keeps starting others from looping forever. Each
        // hop sleeps half a second so background replies can arrive before their main-thread
        // callbacks are drained.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(act).getNextStartedActivity();
            // The loop stops when nothing was started or the intent has no component, leaving act
            // as the last screen built.
            if (next == null || next.getComponent() == null) break;
            // The next screen is built from the recorded intent so its extras reach it, and setup
            // takes it through create, start and resume.
            act = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + act.getClass().getName());
        View root = act.getWindow().getDecorView();
        printTexts(root);
        // Measuring and laying out the decor view at exactly the bitmap size makes the drawing
        // fill the 480x800 PNG.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
        // The server is stopped only when it was started here; a server given through app.server
        // is left alone.
        if (server != null) server.stop();
    }

    /**
     * Depth-first walk that prints each non-empty TextView text, indented by two spaces. A view
     * that is INVISIBLE or GONE is skipped together with its whole subtree.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
