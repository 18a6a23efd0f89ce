/*
 * main runs the Launch test through JUnitCore, prints each failure's trace, and exits with 0 on
 * success or 1 otherwise. Launch points the app at a fresh ChatServer before the splash is built.
 * It then pumps the main looper and builds, in turn, each activity the app starts, until the app
 * stays quiet. printTexts walks the last screen's view tree, which is then measured, laid out and
 * drawn at 480 by 800.
 */
package com.fenvatec.ccchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fenvatec.ccchat.server.ChatServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

// The start command (README): Robolectric is the host. Starts the server replacement, launches the launcher as a new
// install would, follows the screens it opens, prints what the last one shows and writes target/start-screen.png.
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode lets draw put real pixels into the bitmap rather than leaving it blank.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            ChatServer server = new ChatServer();
            server.start();
            AppController app = (AppController) RuntimeEnvironment.getApplication();
            // Stored before the splash is built, so the URL is already in the preferences when the
            // first screen runs.
            AppUtils.putString(app, "PREFS", "BASE_URL", server.baseUrl());
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Each round advances the main looper by 20 ms of simulated time and sleeps 10 ms of
            // real time, so the server and other threads can answer. A newly started activity is
            // built with its own intent, so its extras reach it, and the count restarts. After
            // that, 51 quiet rounds, about one simulated second, end the wait.
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    i = 0;
                } else if (i > 50) {
                    break;
                }
            }
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/start-screen.png");
            server.stop();
        }

        /**
         * Views that are not VISIBLE are skipped together with their whole subtree, empty texts
         * are not printed, and children are visited in index order.
         */
        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
