/*
 * Launches the app from WellcomeActivity against a StubServer fixed on port 8080, follows every
 * screen it starts until none starts another, and prints the last screen's class and the texts it
 * shows; collect gathers those texts from the view tree.
 */
package com.lannotix.zyfpapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotix.zyfpapp.activity.WellcomeActivity;
import com.lannotix.zyfpapp.util.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The start command (README): the backend's replacement on 127.0.0.1:8080, the app launched from WellcomeActivity
 * with HttpUrl pointing there and followed to the screen it settles on, whose class and visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 8080 is fixed, unlike the free port the other tests take, so this run fails if
        // something else holds it; the finally stops the server even when a screen throws.
        StubServer server = new StubServer(8080);
        try {
            HttpUrl.httpurl = server.baseUrl();
            Activity screen = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
            // quiet counts rounds with no new screen and goes back to 0 on each start, so the run
            // ends only after 20 rounds in a row without one; each round runs 200 ms of looper
            // time and 50 ms of real time.
            for (int quiet = 0; quiet < 20; quiet++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                // The real sleep gives threads off the main looper time to post their results
                // before the next check.
                Thread.sleep(50);
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null) {
                    // asSubclass throws if the started component is not an Activity.
                    Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    screen = Robolectric.buildActivity(c, next).setup().get();
                    quiet = 0;
                }
            }
            StringBuilder texts = new StringBuilder();
            collect(screen.getWindow().getDecorView(), texts);
            System.out.println("Screen: " + screen.getClass().getName());
            System.out.println("Texts:" + texts);
        } finally {
            server.stop();
        }
    }

    private static void collect(View v, StringBuilder out) {
        // A view that is not shown ends the walk of its whole subtree; texts come out in tree
        // order, one indented line each, and empty ones are skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
