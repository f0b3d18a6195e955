/*
 * Robolectric tests for the menu, notifications, rules and game rates screens. Two helpers carry
 * most checks. buttonsOpen presses each label on a freshly opened screen and checks which activity
 * starts. shows searches a view tree for text. The menu and notifications tests also reopen the
 * screen with access set to false, to check what a locked account sees.
 */
package com.game.goldstargame.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.goldstargame.R;
import com.game.goldstargame.ScreenTestBase;
import com.game.goldstargame.home.AppHome;

import org.junit.Test;

public class InfoScreensTest extends ScreenTestBase {

    /** Each label, pressed on a fresh screen, opens the screen named beside it with mobNumber. */
    private static void buttonsOpen(Class<? extends Activity> screen, Object... labelsAndScreens) {
        // Arguments come in label and class pairs, so i steps by 2. An odd count fails at i + 1,
        // and a wrong type fails its cast.
        for (int i = 0; i < labelsAndScreens.length; i += 2) {
            Activity activity = open(screen, "mobNumber", MOB);
            press(activity, (String) labelsAndScreens[i]);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) labelsAndScreens[i + 1]).getName(), next.getComponent().getClassName());
            assertEquals(MOB, next.getStringExtra("mobNumber"));
        }
    }

    /**
     * A depth-first search that returns true at the first TextView whose text contains the words
     * as a substring; any other leaf view gives false.
     */
    private static boolean shows(android.view.View view, String words) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), words))
                    return true;
        return false;
    }

    @Test
    public void menuShowsTheUserAndOpensEachEntry() {
        // For an active account wallet1 reads "Wallet" and history is hidden. For a locked account
        // the same views are relabelled, with wallet1 reading "History" and gameRate reading
        // "Home", while history and home appear and wallet_img is hidden.
        putUser(true, 0);
        Menu menu = open(Menu.class, "mobNumber", MOB);
        assertEquals("Ravi Kumar", text(menu, R.id.name));
        assertEquals(MOB, text(menu, R.id.mobNumber));
        assertEquals("Wallet", text(menu, R.id.wallet1));
        assertFalse(shown(menu, R.id.history));
        buttonsOpen(Menu.class, "Profile", Profile.class, "Wallet", Wallet.class, "Notifications", Notifications.class,
                "Home", AppHome.class, "Rules", Rules.class, "Bid History", BidHistory.class, "Game Rates", GameRates.class);

        put("users/" + MOB + "/access", false);
        menu = open(Menu.class, "mobNumber", MOB);
        assertEquals("History", text(menu, R.id.wallet1));
        assertEquals("Home", text(menu, R.id.gameRate));
        assertTrue(shown(menu, R.id.history));
        assertTrue(shown(menu, R.id.home));
        assertFalse(shown(menu, R.id.wallet_img));
    }

    @Test
    public void notificationsListEachGeneralNotification() {
        putUser(true, 250);
        put("Notifications/General Notifications/n1", "Results at 5 PM");
        put("Notifications/General Notifications/n2", "Holiday on Friday");
        Notifications screen = open(Notifications.class, "mobNumber", MOB);
        assertEquals("250/-", text(screen, R.id.wallet_bal));
        ViewGroup list = screen.findViewById(R.id.rootNotificationsLayout);
        assertEquals(2, list.getChildCount());
        assertEquals("Results at 5 PM", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Holiday on Friday", ((TextView) list.getChildAt(1)).getText().toString());
        put("Notifications/General Notifications/n3", "New market from Monday");
        assertEquals(3, list.getChildCount());
        assertEquals("New market from Monday", ((TextView) list.getChildAt(2)).getText().toString());
        buttonsOpen(Notifications.class, "Back", AppHome.class, "Home", AppHome.class, "Rules", Rules.class, "Profile", Profile.class);

        put("users/" + MOB + "/access", false);
        screen = open(Notifications.class, "mobNumber", MOB);
        assertFalse(shown(screen, R.id.wallet_bal));
    }

    @Test
    public void rulesAndGameRatesShowTheirTexts() {
        putUser(true, 250);
        Rules rules = open(Rules.class, "mobNumber", MOB);
        assertEquals("250/-", text(rules, R.id.wallet_bal));
        // The search starts at the decor view, so the text may sit in any TextView on the screen.
        assertTrue(shows(rules.getWindow().getDecorView(), "at least 10 points"));
        buttonsOpen(Rules.class, "Back", AppHome.class, "Home", AppHome.class, "Profile", Profile.class);

        GameRates rates = open(GameRates.class, "mobNumber", MOB);
        // Both rates must sit in one TextView separated by a newline, since shows matches within a
        // single view's text.
        assertTrue(shows(rates.getWindow().getDecorView(), "Single Digit: 9.5\nJodi Digit: 95"));
        press(rates, "Rules");
        started(rates, Rules.class);
        buttonsOpen(GameRates.class, "Back", AppHome.class, "Home", AppHome.class, "Profile", Profile.class);
    }
}
