/*
 * Robolectric tests for the profile screen and the account screens reached from it: change
 * password, bank details and log out. putUser seeds a user whose name, password "secret1" and
 * wallet balance the assertions rely on. Each test opens a screen with a "mobNumber" extra, types
 * into fields, presses buttons by label, and then reads the store back with get.
 */
package com.game.goldstargame.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.goldstargame.R;
import com.game.goldstargame.ScreenTestBase;
import com.game.goldstargame.appstartup.Login;
import com.game.goldstargame.home.AppHome;

import org.junit.Test;

public class AccountScreensTest extends ScreenTestBase {

    @Test
    public void profileShowsTheUserAndOpensEachScreen() {
        putUser(true, 750);
        Profile profile = open(Profile.class, "mobNumber", MOB);
        assertEquals("Ravi Kumar", text(profile, R.id.name));
        assertEquals("+91-" + MOB, text(profile, R.id.mobNumber));
        assertEquals("750/-", text(profile, R.id.wallet_bal));
        assertTrue(shown(profile, R.id.bankDetails));
        String[][] buttons = {{"BANK DETAILS", BankDetails.class.getName()}, {"CHANGE PASSWORD", ChangePassword.class.getName()},
                {"LOG OUT", LogOut.class.getName()}, {"Rules", Rules.class.getName()}, {"Home", AppHome.class.getName()}};
        for (String[] button : buttons) {
            // A fresh profile per button keeps each started intent the only one pending.
            profile = open(Profile.class, "mobNumber", MOB);
            press(profile, button[0]);
            android.content.Intent next = org.robolectric.Shadows.shadowOf(profile).getNextStartedActivity();
            assertEquals(button[1], next.getComponent().getClassName());
            assertEquals(MOB, next.getStringExtra("mobNumber"));
        }

        put("users/" + MOB + "/access", false);
        profile = open(Profile.class, "mobNumber", MOB);
        assertFalse(shown(profile, R.id.wallet_bal));
        assertFalse(shown(profile, R.id.wallet));
        assertFalse(shown(profile, R.id.bankDetails));
    }

    @Test
    public void changePasswordStoresTheNewOneAfterItsChecks() {
        putUser(true, 0);
        ChangePassword screen = open(ChangePassword.class, "mobNumber", MOB);
        // Each row fails exactly one check, in the order the screen applies them: an empty field,
        // then a wrong old password, then a new password that differs from its confirmation. After
        // every refusal the stored password must still be "secret1".
        String[][] refusals = {
                {"", "new1", "new1", "Fields cannot be empty."},
                {"wrong", "new1", "new1", "Your old password does not match. Please enter the correct password and try again."},
                {"secret1", "new1", "new2", "New and Confirm Passwords should match."},
        };
        for (String[] refusal : refusals) {
            type(screen, R.id.oldpwd, refusal[0]);
            type(screen, R.id.newpwd, refusal[1]);
            type(screen, R.id.cnfpwd, refusal[2]);
            press(screen, "CHANGE PASSWORD");
            assertEquals(refusal[3], toast());
            assertEquals("secret1", get("users/" + MOB + "/password"));
        }
        type(screen, R.id.oldpwd, "secret1");
        type(screen, R.id.newpwd, "new1");
        type(screen, R.id.cnfpwd, "new1");
        press(screen, "CHANGE PASSWORD");
        assertEquals("Your password is updated successfully.", toast());
        assertEquals("new1", get("users/" + MOB + "/password"));
    }

    @Test
    public void bankDetailsStoresTheFilledFields() {
        putUser(true, 0);
        put("users/" + MOB + "/GPay", "9111111111");
        BankDetails screen = open(BankDetails.class, "mobNumber", MOB);
        type(screen, R.id.phonepe, "9222222222");
        type(screen, R.id.bankName, "State Bank");
        type(screen, R.id.ifscCode, "SBIN0000001");
        type(screen, R.id.accNo, "12345678");
        type(screen, R.id.accHolderName, "Ravi Kumar");
        press(screen, "UPDATE");
        assertEquals("Bank Details updated.", toast());
        started(screen, Profile.class);
        assertEquals("9222222222", get("users/" + MOB + "/PhonePe"));
        assertEquals("9111111111", get("users/" + MOB + "/GPay"));
        assertNull(get("users/" + MOB + "/PayTMN"));
        assertEquals("State Bank", get("users/" + MOB + "/BankName"));
        assertEquals("SBIN0000001", get("users/" + MOB + "/IFSCcode"));
        assertEquals("12345678", get("users/" + MOB + "/AccNo"));
        assertEquals("Ravi Kumar", get("users/" + MOB + "/Name"));
    }

    @Test
    public void logOutAsksYesOrNo() {
        LogOut screen = open(LogOut.class, "mobNumber", MOB);
        press(screen, "YES");
        assertEquals(MOB, started(screen, Login.class).getStringExtra("mobNumber"));
        screen = open(LogOut.class, "mobNumber", MOB);
        press(screen, "NO");
        assertEquals(MOB, started(screen, Profile.class).getStringExtra("mobNumber"));
    }
}
