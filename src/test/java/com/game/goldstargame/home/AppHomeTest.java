/*
 * Robolectric tests for the home screen's bazaar list and the game menu it leads to. Each test
 * seeds data with put and putUser under slash-separated paths, opens a screen with a "mobNumber"
 * extra, then checks views, toasts and the next started activity. The bazaar and row helpers shape
 * the seeded markets and read list rows. Row indexes rely on the screen sorting active bazaars by
 * open time. Tests that write data after opening a screen rely on that screen redrawing from the
 * store while it is alive, and on it stopping once destroyed.
 */
package com.game.goldstargame.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.goldstargame.R;
import com.game.goldstargame.ScreenTestBase;
import com.game.goldstargame.bidscreens.GeneralBidScreen;
import com.game.goldstargame.bidscreens.JodiDigitBidScreen;
import com.game.goldstargame.bidscreens.HalfSangamBidScreen;
import com.game.goldstargame.bidscreens.FullSangamBidScreen;
import com.game.goldstargame.bidscreens.GameType;
import com.game.goldstargame.starlinegame.StarLineHome;
import com.game.goldstargame.utilities.History;
import com.game.goldstargame.utilities.Menu;
import com.game.goldstargame.utilities.Notifications;
import com.game.goldstargame.utilities.Profile;
import com.game.goldstargame.utilities.Rules;
import com.game.goldstargame.utilities.Wallet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class AppHomeTest extends ScreenTestBase {

    /**
     * Writes the open, close and status keys for one bazaar; sundayBazar is set to open for every
     * seeded bazaar, so only the other three keys vary between tests.
     */
    private static void bazaar(String name, String open, String close, String status) {
        put("BAZAARS/" + name + "/open", open);
        put("BAZAARS/" + name + "/close", close);
        put("BAZAARS/" + name + "/status", status);
        put("BAZAARS/" + name + "/sundayBazar", "open");
    }

    /**
     * Reads a child of rootBazaarLayout by position; the last child is spacing, so valid bazaar
     * indexes stop one short of getChildCount.
     */
    private static View row(AppHome home, int index) {
        return ((ViewGroup) home.findViewById(R.id.rootBazaarLayout)).getChildAt(index);
    }

    @Test
    public void listsActiveBazaarsByOpenTimeWithResultsAndTimes() {
        putUser(true, 500);
        bazaar("MILAN DAY", "15:00:00", "23:59:59", "active");
        bazaar("KALYAN", "09:30:00", "23:59:59", "active");
        bazaar("SRIDEVI", "00:00:00", "00:00:00", "active");
        bazaar("OLD BAZAAR", "08:00:00", "23:59:59", "inactive");
        put("RESULTS/KALYAN/open/ThreeDigit", "123");
        put("RESULTS/KALYAN/open/SingleDigit", "6");
        put("RESULTS/MILAN DAY/open/ThreeDigit", "123");
        put("RESULTS/MILAN DAY/open/SingleDigit", "6");
        put("RESULTS/MILAN DAY/close/ThreeDigit", "789");
        put("RESULTS/MILAN DAY/close/SingleDigit", "4");
        AppHome home = open(AppHome.class, "mobNumber", MOB);

        assertEquals("500/-", text(home, R.id.wallet_bal));
        ViewGroup list = home.findViewById(R.id.rootBazaarLayout);
        assertEquals(4, list.getChildCount()); // three bazaars and the bottom spacing
        View sridevi = row(home, 0), kalyan = row(home, 1), milan = row(home, 2);
        assertEquals("SRIDEVI", text(sridevi, R.id.bazaar_name));
        assertEquals("***-**-***", text(sridevi, R.id.bid));
        assertEquals("KALYAN", text(kalyan, R.id.bazaar_name));
        assertEquals("123-6*-***", text(kalyan, R.id.bid));
        assertEquals("09:30 AM", text(kalyan, R.id.openTimeText));
        assertEquals("11:59 PM", text(kalyan, R.id.closeTimeText));
        assertEquals("MILAN DAY", text(milan, R.id.bazaar_name));
        assertEquals("123-64-789", text(milan, R.id.bid));
        assertEquals("03:00 PM", text(milan, R.id.openTimeText));

        // SRIDEVI closed at midnight: greyed, locked, and a tap only tells so.
        assertEquals(View.VISIBLE, sridevi.findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, sridevi.findViewById(R.id.market_status).getVisibility());
        sridevi.performClick();
        assertEquals("Oops!!! Market is closed for today.", toast());
        // A closed market's tap shows only the toast and starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());

        kalyan.performClick();
        // Only an open market's tap starts GameHome, carrying the bazaar name and the mobile
        // number through.
        Intent game = started(home, GameHome.class);
        assertEquals("KALYAN", game.getStringExtra("bazaarName"));
        assertEquals(MOB, game.getStringExtra("mobNumber"));
    }

    @Test
    public void aLockedAccountSeesNoWalletMenuOrPlay() {
        // An account with access false hides the wallet balance, the wallet and the menu, and
        // shows the inactive logo and textView11 instead.
        putUser(false, 500);
        bazaar("KALYAN", "09:30:00", "23:59:59", "active");
        AppHome home = open(AppHome.class, "mobNumber", MOB);
        assertFalse(shown(home, R.id.wallet_bal));
        assertFalse(shown(home, R.id.wallet));
        assertFalse(shown(home, R.id.menu));
        assertTrue(shown(home, R.id.inactive_logo));
        assertTrue(shown(home, R.id.textView11));
        // The play button is INVISIBLE rather than GONE, and the row tap starts nothing.
        assertEquals(View.INVISIBLE, row(home, 0).findViewById(R.id.gamePlayBtn).getVisibility());
        row(home, 0).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void playShowsOnceALockedAccountIsUnlocked() {
        putUser(false, 500);
        // The window 00:00:00 to 23:59:59 keeps KALYAN open whenever the test runs, so only the
        // access flag decides whether play shows.
        bazaar("KALYAN", "00:00:00", "23:59:59", "active");
        AppHome home = open(AppHome.class, "mobNumber", MOB);
        assertEquals(View.INVISIBLE, row(home, 0).findViewById(R.id.gamePlayBtn).getVisibility());
        // Writing access while the screen is open must update the row without reopening, so the
        // screen has to observe the user's access key.
        put("users/" + MOB + "/access", true);
        assertEquals(View.VISIBLE, row(home, 0).findViewById(R.id.gamePlayBtn).getVisibility());
        row(home, 0).performClick();
        started(home, GameHome.class);
    }

    @Test
    public void redrawnRowsAndAClosedHomeStopListening() {
        putUser(true, 500);
        bazaar("KALYAN", "09:30:00", "23:59:59", "active");
        // Built through a controller rather than open so that the test can later drive the
        // activity through pause, stop and destroy.
        ActivityController<AppHome> controller = Robolectric.buildActivity(AppHome.class, intent(AppHome.class, "mobNumber", MOB)).setup();
        idle();
        AppHome home = controller.get();
        // The row is kept so that, after the data changes, the test can tell a replaced row apart
        // from an updated one.
        View old = row(home, 0);
        put("BAZAARS/KALYAN/open", "09:31:00");
        // Results are written as one map at the open node rather than key by key; the row must
        // pick both values up.
        put("RESULTS/KALYAN/open", Map.of("ThreeDigit", "123", "SingleDigit", "6"));
        assertEquals("123-6*-***", text(row(home, 0), R.id.bid));
        // The old row keeps its placeholder, so a change replaces the rows instead of editing them
        // in place.
        assertEquals("***-**-***", text(old, R.id.bid));
        controller.pause().stop().destroy();
        put("users/" + MOB + "/walletBalance", 300);
        // After destroy, a balance write must not reach the screen, and no broadcast receiver may
        // stay registered.
        assertEquals("500/-", text(home, R.id.wallet_bal));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    /** Stored times and keys are English; a French phone reads them all the same. */
    @Test
    public void datesAndTimesReadUnderAFrenchLocale() throws Exception {
        // The default locale is saved and restored in finally, so later tests do not run under the
        // French locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            putUser(true, 500);
            bazaar("KALYAN", "00:00:00", "23:59:59", "active");
            AppHome home = open(AppHome.class, "mobNumber", MOB);
            assertEquals("KALYAN", text(row(home, 0), R.id.bazaar_name));
            // The date uses the French default locale; dd/MM/yyyy is all digits, so the string the
            // screen parses is the same under any locale. The selectedDate extra adds four spaces
            // and "Today".
            String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            GameType session = open(GameType.class, "mobNumber", MOB, "bazaarName", "KALYAN", "gameName", "Single Digit", "selectedDate", today + "    Today");
            // With KALYAN open all day, the session screen for today must hide radioButton1.
            assertFalse(shown(session, R.id.radioButton1));

            put("STARLINE GAMES/GAMES/23:59:59/status", "active");
            StarLineHome starline = open(StarLineHome.class, "mobNumber", MOB);
            // The expected label is parsed and formatted under the current default locale, so it
            // matches whatever AM/PM marker that locale uses.
            String marketTime = new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("HH:mm:ss").parse("23:59:59"));
            assertEquals(marketTime, text(((ViewGroup) starline.findViewById(R.id.rootStarlineLayout)).getChildAt(0), R.id.bazaar_name));

            Date added = new Date(1765879200000L);
            // The transaction key is the date written in English, with a fixed zone-name suffix,
            // then "-" and the number; History must parse this key back under a French default
            // locale.
            put("transactions/" + new SimpleDateFormat("E MMM dd yyyy HH:mm:ss z '(India Standard Time)'", Locale.ENGLISH).format(added) + "-" + MOB, "Add 500");
            History history = open(History.class, "mobNumber", MOB, "historyType", "Add");
            ViewGroup lines = history.findViewById(R.id.rootHistoryLayout);
            // Child 1 holds the day heading and child 2 the time plus the message. Both expected
            // strings use the default locale and time zone, so the screen must format with them
            // too.
            assertEquals(new SimpleDateFormat("dd MMM yyyy").format(added), ((TextView) lines.getChildAt(1)).getText().toString());
            assertEquals(new SimpleDateFormat("hh:mm a").format(added) + " You added ₹500 to your account.", ((TextView) lines.getChildAt(2)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void notificationBellAndButtons() {
        putUser(true, 500);
        put("Notifications/General Notifications/n1/text", "Results at 5 PM");
        AppHome home = open(AppHome.class, "mobNumber", MOB);
        assertEquals(R.drawable.notifications_alert,
                shadowOf(home.findViewById(R.id.notifications).getBackground()).getCreatedFromResId());

        String[][] buttons = {{"Starline", StarLineHome.class.getName()}, {"Profile", Profile.class.getName()},
                {"Rules", Rules.class.getName()}, {"Menu", Menu.class.getName()}, {"Alerts", Notifications.class.getName()}};
        for (String[] button : buttons) {
            // A fresh screen per button keeps each started intent the only pending one, so
            // getNextStartedActivity returns the one this button made.
            home = open(AppHome.class, "mobNumber", MOB);
            press(home, button[0]);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(button[1], next.getComponent().getClassName());
            assertEquals(MOB, next.getStringExtra("mobNumber"));
        }
        home = open(AppHome.class, "mobNumber", MOB);
        click(home, R.id.wallet);
        assertEquals(MOB, started(home, Wallet.class).getStringExtra("mobNumber"));
        press(home, "Call us");
        Intent dial = shadowOf(home).getNextStartedActivity();
        // "Call us" opens the dialler with ACTION_DIAL instead of starting another screen.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void gameMenuOpensEachBidScreen() {
        // The three arrays line up by index. Single Digit and the three Pana games share
        // GeneralBidScreen and differ only in the gameName extra.
        int[] tiles = {R.id.cl_g1, R.id.cl_g2, R.id.cl_g3, R.id.cl_g4, R.id.cl_g5, R.id.cl_g6, R.id.cl_g7};
        String[] games = {"Single Digit", "Jodi Digit", "Single Pana", "Double Pana", "Triple Pana", "Half Sangam", "Full Sangam"};
        Class<?>[] screens = {GeneralBidScreen.class, JodiDigitBidScreen.class, GeneralBidScreen.class, GeneralBidScreen.class,
                GeneralBidScreen.class, HalfSangamBidScreen.class, FullSangamBidScreen.class};
        for (int i = 0; i < tiles.length; i++) {
            GameHome menu = open(GameHome.class, "bazaarName", "KALYAN", "mobNumber", MOB);
            assertEquals("KALYAN", text(menu, R.id.textView10));
            click(menu, tiles[i]);
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(games[i], next.getStringExtra("gameName"));
            assertEquals("KALYAN", next.getStringExtra("bazaarName"));
            assertEquals(MOB, next.getStringExtra("mobNumber"));
        }
    }
}
