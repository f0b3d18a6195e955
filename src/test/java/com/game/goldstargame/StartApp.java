/*
 * Launches the app from its splash screen on a freshly seeded database, follows the first screen
 * the splash starts, and prints that screen's class name and its visible text. The seed holds one
 * admin setting and one bazaar, KALYAN, with its open and close times, status and Sunday flag.
 */
package com.game.goldstargame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.goldstargame.appstartup.AppStartUpScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start command (see README): launches the app under Robolectric, its host here, on the
 * Firebase stand-in holding a small data set, and prints the screen that follows the splash.
 */
public class StartApp extends ScreenTestBase {

    @Test
    public void start() throws Exception {
        put("ADMIN_SETTINGS/autoRegisterUserKey", true);
        put("BAZAARS/KALYAN/open", "15:45:00");
        put("BAZAARS/KALYAN/close", "17:45:00");
        put("BAZAARS/KALYAN/status", "active");
        put("BAZAARS/KALYAN/sundayBazar", "open");

        AppStartUpScreen splash = Robolectric.buildActivity(AppStartUpScreen.class).setup().get();
        // Advances the main looper's clock by three seconds so that work the splash posts with a
        // delay in that span runs and starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        System.out.println("Screen opened: " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "";
            // An empty field prints its hint in brackets instead; a view with neither text nor
            // hint prints nothing.
            if (text.getHint() != null && shown.isEmpty())
                shown = "[" + text.getHint() + "]";
            if (!shown.isEmpty())
                System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
