/*
 * Checks both login screens against users/MOB and the login saved on the device: a correct
 * password or MPIN opens AppHome with the mobile number, wrong input shows a toast and stays, and
 * a later change to the record must not start home a second time.
 */
package com.game.goldstargame.appstartup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.game.goldstargame.R;
import com.game.goldstargame.ScreenTestBase;
import com.game.goldstargame.beans.User;
import com.game.goldstargame.database.DBActivities;
import com.game.goldstargame.home.AppHome;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends ScreenTestBase {

    @Test
    public void passwordLoginOpensHomeSavesTheLoginAndReadsTheRecordOnce() {
        putUser(true, 500);
        Login login = open(Login.class);
        type(login, R.id.mob_num, MOB);
        type(login, R.id.pwd, "secret1");
        press(login, "LOGIN");
        // started consumes the AppHome intent, so the null check below sees only screens started
        // by the later write.
        assertEquals(MOB, started(login, AppHome.class).getStringExtra("mobNumber"));
        User saved = DBActivities.getUserDetails(RuntimeEnvironment.getApplication());
        assertEquals("1234", saved.MPIN);
        // The password login saves the record's MPIN together with the typed password, and
        // LoginWithMPIN later checks against that saved MPIN.
        assertEquals("secret1", saved.password);

        // Another screen changes the record: the login screen must not open home again.
        put("users/" + MOB + "/walletBalance", 400L);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordOrUnknownNumberStays() {
        putUser(true, 500);
        Login login = open(Login.class);
        type(login, R.id.mob_num, MOB);
        type(login, R.id.pwd, "wrong");
        press(login, "LOGIN");
        assertEquals("Incorrect Mobile Number/Password. Please try again!!!", toast());
        // A number that has no record, typed with the password that is right for MOB.
        type(login, R.id.mob_num, "9000000000");
        type(login, R.id.pwd, "secret1");
        press(login, "LOGIN");
        assertEquals("Incorrect Mobile Number/Password. Please try again!!!", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void mpinLoginAgainstTheSavedLogin() {
        // Opened with no extras, so the mobile number it passes to AppHome can only come from the
        // saved login.
        LoginWithMPIN mpinScreen = open(LoginWithMPIN.class);
        type(mpinScreen, R.id.mpin, "1234");
        press(mpinScreen, "LOGIN");
        assertEquals("Please login using your password!!!", toast());

        // The login is saved only after the screen is open, so the screen must read it when LOGIN
        // is pressed rather than when it is created.
        putUser(true, 500);
        User saved = new User();
        saved.mobNumber = MOB;
        saved.MPIN = "1234";
        saved.password = "secret1";
        DBActivities.addUser(RuntimeEnvironment.getApplication(), saved);
        type(mpinScreen, R.id.mpin, "9999");
        press(mpinScreen, "LOGIN");
        assertEquals("Incorrect Mobile Number/MPIN. Please try again!!!", toast());
        assertNull(shadowOf(mpinScreen).getNextStartedActivity());

        type(mpinScreen, R.id.mpin, "1234");
        press(mpinScreen, "LOGIN");
        assertEquals(MOB, started(mpinScreen, AppHome.class).getStringExtra("mobNumber"));
        put("users/" + MOB + "/walletBalance", 400L);
        assertNull(shadowOf(mpinScreen).getNextStartedActivity());
    }
}
