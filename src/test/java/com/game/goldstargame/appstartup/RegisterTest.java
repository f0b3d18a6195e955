/*
 * Checks registration: a valid form writes users/<number> with a zero balance, the user role and,
 * with autoRegisterUserKey false, access false; it also saves the login on the device and opens
 * AppHome. Each invalid form shows its own toast, starts nothing and writes nothing.
 */
package com.game.goldstargame.appstartup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.game.goldstargame.R;
import com.game.goldstargame.ScreenTestBase;
import com.game.goldstargame.database.DBActivities;
import com.game.goldstargame.home.AppHome;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class RegisterTest extends ScreenTestBase {

    /**
     * Each call opens a new Register screen, so no text carries over from the previous case.
     */
    private Register fill(String name, String mob, String pwd, String cnf, String mpin) {
        Register register = open(Register.class);
        type(register, R.id.name, name);
        type(register, R.id.mob_num, mob);
        type(register, R.id.pwd, pwd);
        type(register, R.id.cnf_pwd, cnf);
        type(register, R.id.set_MPIN, mpin);
        press(register, "REGISTER");
        return register;
    }

    @Test
    public void aNewUserIsStoredSavedAndLandsOnHome() {
        put("ADMIN_SETTINGS/autoRegisterUserKey", false);
        Register register = fill("Asha Rao", MOB, "pw123", "pw123", "4321");
        assertEquals(MOB, started(register, AppHome.class).getStringExtra("mobNumber"));
        Map<?, ?> user = (Map<?, ?>) get("users/" + MOB);
        assertEquals("Asha Rao", user.get("name"));
        assertEquals(MOB, user.get("mobNumber"));
        assertEquals("pw123", user.get("password"));
        assertEquals("4321", user.get("MPIN"));
        // Firebase returns whole numbers as Long, hence 0L.
        assertEquals(0L, user.get("walletBalance"));
        assertEquals(false, user.get("access"));
        assertEquals("user", user.get("role"));
        // Reads the device copy to check that the login was saved there as well.
        assertEquals("4321", DBActivities.getUserDetails(RuntimeEnvironment.getApplication()).MPIN);
    }

    @Test
    public void eachRefusalShowsItsToastAndStays() {
        put("ADMIN_SETTINGS/autoRegisterUserKey", true);
        putUser(true, 0);
        // Each row breaks one rule and ends with the expected toast; the first five leave one
        // field empty, a 5-digit number gives Invalid Mobile Number, and a 3-digit MPIN is
        // refused.
        String[][] cases = {
                {"", "9000000001", "pw", "pw", "1111", "Name cannot be empty"},
                {"Asha", "", "pw", "pw", "1111", "Mobile Number cannot be empty"},
                {"Asha", "9000000001", "", "pw", "1111", "Password cannot be empty"},
                {"Asha", "9000000001", "pw", "", "1111", "Confirm Password cannot be empty"},
                {"Asha", "9000000001", "pw", "pw", "", "MPIN cannot be empty"},
                {"Asha", "90000", "pw", "pw", "1111", "Invalid Mobile Number."},
                {"Asha", "9000000001", "pw", "other", "1111", "Password & Confirm password does not match."},
                {"Asha", "9000000001", "pw", "pw", "111", "M-PIN should be of 4 digits only."},
                {"Asha", MOB, "pw", "pw", "1111", "User already exists."},
        };
        for (String[] c : cases) {
            Register register = fill(c[0], c[1], c[2], c[3], c[4]);
            assertEquals(c[5], toast());
            // The toast text doubles as the failure message, naming the case that started a
            // screen.
            assertNull(c[5], shadowOf(register).getNextStartedActivity());
        }
        // The existing user's password is unchanged, and no record was created for the new number.
        assertEquals("secret1", get("users/" + MOB + "/password"));
        assertNull(get("users/9000000001"));
    }
}
