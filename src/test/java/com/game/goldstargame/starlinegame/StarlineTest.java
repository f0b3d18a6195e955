/*
 * Robolectric tests for the starline market list, its game menu, the single-digit bid screen and
 * the starline rules screen. Markets are keyed by their time string under STARLINE GAMES/GAMES,
 * with a status and, once published, Panna and SingleDigit results. Submitted bids land under
 * STARLINE GAMES/Bids/<marketTime> and are debited from the user's walletBalance. Several tests
 * write data while a screen is open, to check that it redraws; others write after it is destroyed,
 * to check that it has stopped listening.
 */
package com.game.goldstargame.starlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.game.goldstargame.R;
import com.game.goldstargame.ScreenTestBase;
import com.game.goldstargame.home.AppHome;
import com.game.goldstargame.utilities.Notifications;
import com.game.goldstargame.utilities.Wallet;

import org.junit.Test;

import java.util.Map;

public class StarlineTest extends ScreenTestBase {

    /**
     * Reads a child of rootStarlineLayout by position; as on the home list, the last child is
     * spacing.
     */
    private static View row(StarLineHome home, int index) {
        return ((ViewGroup) home.findViewById(R.id.rootStarlineLayout)).getChildAt(index);
    }

    @Test
    public void marketListShowsTimesResultsAndClosedMarkets() {
        putUser(true, 500);
        put("STARLINE GAMES/GAMES/00:00:00/status", "active");
        put("STARLINE GAMES/GAMES/23:59:59/status", "active");
        put("STARLINE GAMES/GAMES/12:00:00/status", "inactive");
        StarLineHome home = open(StarLineHome.class, "mobNumber", MOB);
        assertEquals("500/-", text(home, R.id.wallet_bal));
        ViewGroup list = home.findViewById(R.id.rootStarlineLayout);
        assertEquals(3, list.getChildCount()); // two markets and the bottom spacing
        View closed = row(home, 0), open = row(home, 1);
        assertEquals("12:00 AM", text(closed, R.id.bazaar_name));
        assertEquals("11:59 PM", text(open, R.id.bazaar_name));
        // With no result yet, a closed market shows "***-*", one group of three and one single.
        assertEquals("***-*", text(closed, R.id.bid));
        assertEquals(View.VISIBLE, closed.findViewById(R.id.lock).getVisibility());
        closed.performClick();
        assertEquals("Oops!!! This game is closed for today.", toast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // A result published while the list shows: the rows are redrawn, not stacked.
        put("STARLINE GAMES/GAMES/00:00:00/Panna", "128");
        put("STARLINE GAMES/GAMES/00:00:00/SingleDigit", "1");
        assertEquals(3, list.getChildCount());
        assertEquals("128-1", text(row(home, 0), R.id.bid));

        row(home, 1).performClick();
        Intent next = started(home, StarLineGameHome.class);
        // The marketTime extra carries the raw HH:mm:ss key, not the label shown on the row.
        assertEquals("23:59:59", next.getStringExtra("marketTime"));
        assertEquals(MOB, next.getStringExtra("mobNumber"));

        String[][] buttons = {{"Home", AppHome.class.getName()}, {"Alerts", Notifications.class.getName()}, {"Rules", StarlineGameRules.class.getName()}};
        for (String[] button : buttons) {
            // A fresh screen per button keeps each started intent the only one pending.
            home = open(StarLineHome.class, "mobNumber", MOB);
            press(home, button[0]);
            next = shadowOf(home).getNextStartedActivity();
            assertEquals(button[1], next.getComponent().getClassName());
            assertEquals(MOB, next.getStringExtra("mobNumber"));
        }
        home = open(StarLineHome.class, "mobNumber", MOB);
        click(home, R.id.wallet);
        started(home, Wallet.class);
    }

    @Test
    public void aLockedAccountSeesNoWalletAndNoPlay() {
        putUser(false, 500);
        put("STARLINE GAMES/GAMES/23:59:59/status", "active");
        StarLineHome home = open(StarLineHome.class, "mobNumber", MOB);
        assertFalse(shown(home, R.id.wallet_bal));
        // For a locked account the row's play_btn is INVISIBLE and the row tap starts nothing.
        assertEquals(View.INVISIBLE, row(home, 0).findViewById(R.id.play_btn).getVisibility());
        row(home, 0).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        StarlineGameRules rules = open(StarlineGameRules.class, "mobNumber", MOB);
        // The starline rules screen hides the balance for a locked account as well.
        assertFalse(shown(rules, R.id.wallet_bal));
    }

    @Test
    public void gameMenuOpensTheBidScreenForEachGame() {
        // Only tiles cl_g1, cl_g3, cl_g4 and cl_g5 are exercised. Each opens SingleDigitBidScreen,
        // and gameName alone tells the games apart.
        int[] tiles = {R.id.cl_g1, R.id.cl_g3, R.id.cl_g4, R.id.cl_g5};
        String[] games = {"Single Digit", "Single Pana", "Double Pana", "Triple Pana"};
        for (int i = 0; i < tiles.length; i++) {
            StarLineGameHome menu = open(StarLineGameHome.class, "marketTime", "23:59:59", "mobNumber", MOB);
            click(menu, tiles[i]);
            Intent next = started(menu, SingleDigitBidScreen.class);
            assertEquals(games[i], next.getStringExtra("gameName"));
            assertEquals("23:59:59", next.getStringExtra("marketTime"));
            assertEquals(MOB, next.getStringExtra("mobNumber"));
        }
        StarLineGameHome menu = open(StarLineGameHome.class, "marketTime", "23:59:59", "mobNumber", MOB);
        press(menu, "Back");
        assertEquals(MOB, started(menu, StarLineHome.class).getStringExtra("mobNumber"));
    }

    @Test
    public void starlineBidsAreSubmittedOnce() throws Exception {
        putUser(true, 500);
        SingleDigitBidScreen screen = open(SingleDigitBidScreen.class, "gameName", "Single Digit", "marketTime", "23:59:59", "mobNumber", MOB);
        press(screen, "ADD BID");
        assertEquals("Fields cannot be blank.", toast());
        type(screen, R.id.digit, "4");
        type(screen, R.id.pointEditText, "510");
        press(screen, "ADD BID");
        assertEquals("You do not have sufficient funds. Please add funds and retry.", toast());
        type(screen, R.id.pointEditText, "40");
        press(screen, "ADD BID");
        assertEquals(2, ((TableLayout) screen.findViewById(R.id.tableLayout)).getChildCount());
        press(screen, "SUBMIT BIDS");
        // The stored balance comes back as a Long, hence 460L.
        assertEquals(460L, get("users/" + MOB + "/walletBalance"));
        Map<?, ?> bids = (Map<?, ?>) get("STARLINE GAMES/Bids/23:59:59");
        assertEquals(1, bids.size());
        Map<?, ?> bid = (Map<?, ?>) bids.values().iterator().next();
        assertEquals("4", bid.get("digit"));
        assertEquals("40", bid.get("points"));
        assertEquals("Single Digit", bid.get("gameName"));

        Thread.sleep(1000); // bids are keyed by the second they were made in
        type(screen, R.id.digit, "2");
        type(screen, R.id.pointEditText, "30");
        press(screen, "ADD BID");
        press(screen, "SUBMIT BIDS");
        assertEquals(430L, get("users/" + MOB + "/walletBalance"));
        assertEquals(2, ((Map<?, ?>) get("STARLINE GAMES/Bids/23:59:59")).size());
        put("users/" + MOB + "/walletBalance", 600); // an admin adds points: a submit with nothing new keeps them
        press(screen, "SUBMIT BIDS");
        // The submit with nothing pending stops at "No bids found!!!", so the balance set to 600
        // while the screen was open stays untouched.
        assertEquals("No bids found!!!", toast());
        assertEquals(600L, get("users/" + MOB + "/walletBalance"));
    }

    @Test
    public void closedScreensStopListening() {
        putUser(true, 500);
        android.app.Activity[] screens = {closed(StarLineHome.class, "mobNumber", MOB), closed(StarlineGameRules.class, "mobNumber", MOB),
                closed(SingleDigitBidScreen.class, "gameName", "Single Digit", "marketTime", "23:59:59", "mobNumber", MOB)};
        put("users/" + MOB + "/walletBalance", 300);
        for (android.app.Activity screen : screens)
            assertEquals("500/-", text(screen, R.id.wallet_bal));

        put("STARLINE GAMES/GAMES/23:59:59/status", "active");
        StarLineHome home = open(StarLineHome.class, "mobNumber", MOB);
        // The old row is kept to show that the result writes replace the row rather than update
        // it.
        View old = row(home, 0);
        put("STARLINE GAMES/GAMES/23:59:59/Panna", "128"); // redraws the list
        put("STARLINE GAMES/GAMES/23:59:59/SingleDigit", "1");
        assertEquals("128-1", text(row(home, 0), R.id.bid));
        assertEquals("***-*", text(old, R.id.bid));
    }

    @Test
    public void rulesShowTheBalanceAndLeadBackToTheMarkets() {
        putUser(true, 500);
        StarlineGameRules rules = open(StarlineGameRules.class, "mobNumber", MOB);
        assertEquals("500/-", text(rules, R.id.wallet_bal));
        press(rules, "Back");
        // Back and the Starline button both return to StarLineHome with the mobile number.
        assertEquals(MOB, started(rules, StarLineHome.class).getStringExtra("mobNumber"));
        rules = open(StarlineGameRules.class, "mobNumber", MOB);
        press(rules, "Starline");
        assertEquals(MOB, started(rules, StarLineHome.class).getStringExtra("mobNumber"));
    }
}
