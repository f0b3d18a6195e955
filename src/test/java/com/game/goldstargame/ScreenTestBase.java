/*
 * Gives screen tests a shared setup and helpers: each test starts from a new FirebaseDatabase
 * instance and empty shared bid lists, data is seeded and read through put, putUser and get, and
 * screens are opened, driven and inspected through Robolectric. Each helper that can trigger
 * Firebase callbacks or posted work ends by idling the main looper, so a test can assert straight
 * after the call.
 */
package com.game.goldstargame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.game.goldstargame.beans.User;
import com.game.goldstargame.utilities.UtilityClass;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/** Runs the app's screens under Robolectric on a fresh Firebase stand-in for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    /**
     * Mobile number that putUser stores the test user under, at users/ plus this number.
     */
    protected static final String MOB = "9876543210";

    @Before
    public void freshState() throws Exception {
        // Clearing the private static instance by reflection makes the next getInstance build a
        // new database, so no data or listeners carry over between tests.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The singleton's bid lists would otherwise keep pending bids from the previous test.
        UtilityClass.getInstance().setGeneralBidList(null);
        UtilityClass.getInstance().setStarlineBidList(null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        idle();
    }

    protected static Object get(String path) {
        // The callback writes into this holder because an anonymous class can only capture
        // effectively final locals; it stays null if the path holds nothing or the read is
        // cancelled.
        AtomicReference<Object> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value.get();
    }

    /** users/MOB, as Register writes it, with the given access and balance. */
    protected static void putUser(boolean access, long balance) {
        // LoginTest relies on this record's password secret1 and MPIN 1234.
        User user = new User("Ravi Kumar", MOB, "secret1", balance, "1234", access);
        put("users/" + MOB, user);
    }

    /**
     * Extras come as key, value pairs, e.g. intent(X, "mobNumber", MOB) adds one extra; an odd
     * count makes extras[i + 1] throw.
     */
    protected static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    protected static <T extends Activity> T open(Class<T> screen, String... extras) {
        // setup drives the activity through create, start and resume until it is visible.
        T activity = Robolectric.buildActivity(screen, intent(screen, extras)).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T open(Intent intent, Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen, then closes it as leaving it does. */
    protected static <T extends Activity> T closed(Class<T> screen, String... extras) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(screen, intent(screen, extras)).setup();
        idle();
        // Pausing, stopping and destroying in this order matches a screen being left, so tests can
        // check that it no longer reacts to later data.
        controller.pause().stop().destroy();
        return controller.get();
    }

    /** The screen this one started last, checked against the class expected. */
    protected static Intent started(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so asking again yields only
        // screens started afterwards, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no screen started", next);
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the button (or any view) showing this label, as a person would. */
    protected static void press(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        org.junit.Assert.assertNotNull("no view labelled " + label, view);
        view.performClick();
        idle();
    }

    private static View find(View view, String label) {
        // Matches only clickable TextViews, Buttons included, whose text equals the label exactly
        // and case-sensitively; the walk is depth-first in child order and the first match wins.
        if (view instanceof TextView && view.hasOnClickListeners() && label.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), label);
                if (found != null)
                    return found;
            }
        return null;
    }

    protected static String toast() {
        // Text of the most recent toast, so a check after several presses sees only the last one.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static boolean shown(Activity activity, int id) {
        // INVISIBLE and GONE both count as not shown; the parents' visibility is not checked.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
