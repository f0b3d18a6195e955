/*
 * Checks where the splash leads: to Login when no login is saved or the saved password no longer
 * matches users/MOB, and to LoginWithMPIN with the mobile number when it does match.
 */
package com.game.goldstargame.appstartup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.game.goldstargame.ScreenTestBase;
import com.game.goldstargame.beans.User;
import com.game.goldstargame.database.DBActivities;

import org.junit.Test;

import java.time.Duration;

public class AppStartUpScreenTest extends ScreenTestBase {

    private AppStartUpScreen splash() {
        AppStartUpScreen splash = open(AppStartUpScreen.class);
        // Advances three seconds so the splash's delayed step runs, then idles so the Firebase
        // callbacks it triggers are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idle();
        return splash;
    }

    /**
     * Saves the login on the device as an earlier login would, replacing any login saved before.
     */
    private void saveLogin(String password) {
        User saved = new User();
        saved.mobNumber = MOB;
        saved.MPIN = "1234";
        saved.password = password;
        DBActivities.addUser(RuntimeEnvironment.getApplication(), saved);
    }

    @Test
    public void withNothingSavedTheSplashOpensLogin() {
        started(splash(), Login.class);
    }

    @Test
    public void aSavedLoginThatStillMatchesOpensLoginWithMPIN() {
        putUser(true, 0);
        saveLogin("secret1");
        AppStartUpScreen splash = splash();
        assertEquals(MOB, started(splash, LoginWithMPIN.class).getStringExtra("mobNumber"));
        put("users/" + MOB + "/walletBalance", 400L); // a later change opens nothing more
        org.junit.Assert.assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aChangedPasswordAsksToLogInAgain() {
        putUser(true, 0);
        // Differs from secret1 in the users record, which makes this the mismatch case.
        saveLogin("old-password");
        started(splash(), Login.class);
        assertEquals("Please login again!!!", toast());
    }
}
