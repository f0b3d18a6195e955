/*
 * Drives the bid screens end to end: picking a date on SelectDate and a session on GameType,
 * adding bids to the table, and submitting them, which lowers the user's walletBalance and writes
 * each bid under Bids/KALYAN and under BidHistory for today. Pending bids are held in
 * UtilityClass, so they survive the screens being reopened and are cleared by a submit, by screen
 * off, or by the tests themselves. Other tests check refusals, that closed screens stop reacting
 * to database changes, and the sizes of the digit lists.
 */
package com.game.goldstargame.bidscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TableLayout;

import com.game.goldstargame.R;
import com.game.goldstargame.ScreenTestBase;
import com.game.goldstargame.utilities.StaticUtilities;
import com.game.goldstargame.utilities.UtilityClass;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDrawable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class BidScreensTest extends ScreenTestBase {

    /**
     * Formatted once when the class loads; SelectDate's entries begin with this same dd/MM/yyyy
     * text.
     */
    private static final String TODAY = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    /**
     * Puts the three extras every bid screen gets first, then appends further pairs, e.g.
     * extras("Single Pana", "selectedDate", d, "gameType", "Open") gives ten strings, which make
     * five extras.
     */
    private static String[] extras(String gameName, String... more) {
        String[] base = {"mobNumber", MOB, "bazaarName", "KALYAN", "gameName", gameName};
        String[] all = new String[base.length + more.length];
        System.arraycopy(base, 0, all, 0, base.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        return all;
    }

    /** Taps the first date (today) on SelectDate and opens the screen it leads to. */
    private static <T extends Activity> T pickToday(Activity bidScreen, Class<T> screen) {
        press(bidScreen, "SELECT DATE");
        // Opens SelectDate from the intent the bid screen started, so it carries the bid screen's
        // extras.
        SelectDate dates = open(started(bidScreen, SelectDate.class), SelectDate.class);
        ListView list = dates.findViewById(R.id.dateListView);
        assertEquals(7, list.getAdapter().getCount());
        // Entry 0 is today followed by the four spaces that come before the weekday.
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith(TODAY + "    "));
        shadowOf(list).performItemClick(0);
        // The tapped date arrives as the selectedDate extra of the bid screen started next.
        return open(started(dates, screen), screen);
    }

    private static GeneralBidScreen pickSession(GeneralBidScreen bidScreen, int radioButton) {
        press(bidScreen, "SELECT GAME TYPE");
        GameType session = open(started(bidScreen, GameType.class), GameType.class);
        // radioButton1 leads to the Open session, as the next test asserts, and radioButton2 leads
        // to the other session.
        click(session, radioButton);
        return open(started(session, GeneralBidScreen.class), GeneralBidScreen.class);
    }

    private static void bid(Activity screen, int digitField, String digit, String points) {
        type(screen, digitField, digit);
        type(screen, R.id.pointEditText, points);
        press(screen, "ADD BID");
    }

    private static int rows(Activity screen) {
        // An empty table already has one child, so the count starts after it.
        return ((TableLayout) screen.findViewById(R.id.tableLayout)).getChildCount() - 1;
    }

    /** A second SUBMIT BIDS on the same screen finds nothing left to submit and takes no more points. */
    private static void secondSubmitFindsNothing(Activity screen, long balance) {
        press(screen, "SUBMIT BIDS");
        assertEquals("No bids found!!!", toast());
        // The balance is read back as a Long and compared with the caller's expected figure.
        assertEquals(balance, get("users/" + MOB + "/walletBalance"));
    }

    private static Map<?, ?> bids(String path) {
        Object value = get(path);
        // Nothing at the path becomes an empty map, so size() reports 0.
        return value == null ? Map.of() : (Map<?, ?>) value;
    }

    private static Map<?, ?> history() {
        // Firebase paths use slashes as separators, so dd/MM/yyyy is stored as dd-MM-yyyy.
        return bids("BidHistory/" + TODAY.replaceAll("/", "-") + "/KALYAN");
    }

    @Test
    public void digitBidsAcrossDateAndSessionAreSubmittedTogether() throws Exception {
        putUser(true, 500);
        // An open time at the very end of the day keeps the Open session on offer.
        put("BAZAARS/KALYAN/open", "23:59:59");
        GeneralBidScreen screen = open(GeneralBidScreen.class, extras("Single Digit"));
        screen = pickToday(screen, GeneralBidScreen.class);
        assertEquals(TODAY, text(screen, R.id.selectDate));
        screen = pickSession(screen, R.id.radioButton1);
        assertEquals("Open", text(screen, R.id.gameType));
        bid(screen, R.id.digit, "5", "100");
        assertEquals(1, rows(screen));

        Thread.sleep(1000); // bids are keyed by the second they were made in
        screen = pickToday(screen, GeneralBidScreen.class);
        screen = pickSession(screen, R.id.radioButton2);
        // The bid added earlier is still listed after the screen was reopened twice.
        assertEquals(1, rows(screen));
        bid(screen, R.id.digit, "7", "50");
        assertEquals(2, rows(screen));

        press(screen, "SUBMIT BIDS");
        // 500 less 100 and 50 leaves 350.
        assertEquals(350L, get("users/" + MOB + "/walletBalance"));
        assertEquals(2, bids("Bids/KALYAN").size());
        assertEquals(2, history().size());
        // Expects the first value read to be the earlier bid, digit 5 in the open session.
        Map<?, ?> first = (Map<?, ?>) history().values().iterator().next();
        assertEquals("5", first.get("digit"));
        assertEquals("open", first.get("gameType"));
        assertEquals(TODAY, first.get("date"));
        // Submitting clears the shared list, which is why the second submit below finds nothing.
        assertNull(UtilityClass.getInstance().getGeneralBidList());
        secondSubmitFindsNothing(screen, 350L);
        assertEquals(2, bids("Bids/KALYAN").size());
    }

    @Test
    public void generalBidRefusals() {
        putUser(true, 500);
        GeneralBidScreen screen = open(GeneralBidScreen.class, extras("Single Pana", "selectedDate", TODAY + "    Today", "gameType", "Open"));
        // A blank digit, blank points, points under 10 and points above the 500 balance are each
        // refused with their own toast.
        String[][] refusals = {
                {"", "100", "Fields cannot be blank."},
                {"128", "", "Fields cannot be blank."},
                {"128", "5", "Minimum bid points should be 10."},
                {"128", "510", "You do not have sufficient funds. Please add funds and retry."},
        };
        for (String[] refusal : refusals) {
            bid(screen, R.id.digit, refusal[0], refusal[1]);
            assertEquals(refusal[2], toast());
        }
        assertEquals(0, rows(screen));

        // 321 is not a valid pana because its digits do not ascend, so typing alone triggers the
        // toast and the error background.
        type(screen, R.id.digit, "321");
        assertEquals("Invalid Digit found.", toast());
        assertEquals(R.drawable.error_text_bg,
                ((ShadowDrawable) shadowOf(screen.findViewById(R.id.digit).getBackground())).getCreatedFromResId());
    }

    @Test
    public void sessionHidesOpenOnceTheBazaarOpenedToday() {
        // An open time that has already passed today hides the Open choice and leaves the other
        // session.
        put("BAZAARS/KALYAN/open", "00:00:00");
        GameType session = open(GameType.class, extras("Single Digit", "selectedDate", TODAY + "    Today"));
        assertFalse(shown(session, R.id.radioButton1));
        assertTrue(shown(session, R.id.radioButton2));
        // A new GameType screen reads the later open time, which is still ahead, and shows Open
        // again.
        put("BAZAARS/KALYAN/open", "23:59:59");
        session = open(GameType.class, extras("Single Digit", "selectedDate", TODAY + "    Today"));
        assertTrue(shown(session, R.id.radioButton1));
    }

    @Test
    public void jodiDigitBidIsSubmitted() {
        putUser(true, 500);
        JodiDigitBidScreen screen = open(JodiDigitBidScreen.class, extras("Jodi Digit"));
        // Adding stays disabled until a date has been picked.
        assertFalse(screen.findViewById(R.id.addBtn).isEnabled());
        screen = pickToday(screen, JodiDigitBidScreen.class);
        bid(screen, R.id.digit, "42", "20");
        assertEquals(1, rows(screen));
        press(screen, "SUBMIT BIDS");
        // 500 less 20 leaves 480.
        assertEquals(480L, get("users/" + MOB + "/walletBalance"));
        secondSubmitFindsNothing(screen, 480L);
        Map<?, ?> bid = (Map<?, ?>) history().values().iterator().next();
        assertEquals("42", bid.get("digit"));
        // A Jodi bid has no session, so gameType is absent.
        assertNull(bid.get("gameType"));
    }

    @Test
    public void halfSangamKeepsItsRowsAcrossDatesAndSwapsSides() throws Exception {
        putUser(true, 1000);
        HalfSangamBidScreen screen = open(HalfSangamBidScreen.class, extras("Half Sangam"));
        // Each pass reopens the screen through SelectDate; rows() equal to i shows that earlier
        // bids are kept.
        for (int i = 0; i < 3; i++) {
            screen = pickToday(screen, HalfSangamBidScreen.class);
            assertEquals(i, rows(screen));
            // On the last pass the sides are swapped before the bid is typed.
            if (i == 2)
                press(screen, "CHANGE: OPEN-CLOSE / CLOSE-OPEN");
            type(screen, R.id.singleDigit, String.valueOf(i + 1));
            // Typing 0 in the three-digit field yields 000 in the stored digit, as the final check
            // shows.
            type(screen, R.id.threeDigit, i == 1 ? "128" : "0");
            type(screen, R.id.pointEditText, "10");
            press(screen, "ADD BID");
            assertEquals(i + 1, rows(screen));
            // Bids are keyed by the second, so the pause keeps the three keys apart.
            Thread.sleep(1000);
        }
        press(screen, "SUBMIT BIDS");
        // Three bids of 10 taken from 1000 leave 970.
        assertEquals(970L, get("users/" + MOB + "/walletBalance"));
        secondSubmitFindsNothing(screen, 970L);
        StringBuilder digits = new StringBuilder();
        for (Object bid : history().values())
            digits.append(((Map<?, ?>) bid).get("digit")).append(' ');
        // Each digit is the single digit then the pana, joined by a dash; the swapped third bid
        // puts the pana first.
        assertEquals("1-000 2-128 000-3 ", digits.toString());
    }

    @Test
    public void fullSangamBidIsSubmittedAndItsFieldsCleared() {
        putUser(true, 500);
        FullSangamBidScreen screen = open(FullSangamBidScreen.class, extras("Full Sangam"));
        screen = pickToday(screen, FullSangamBidScreen.class);
        type(screen, R.id.openPanna, "128");
        type(screen, R.id.closePanna, "0");
        type(screen, R.id.pointEditText, "15");
        press(screen, "ADD BID");
        assertEquals(1, rows(screen));
        // Both panna fields are emptied after a successful add.
        assertEquals("", text(screen, R.id.openPanna) + text(screen, R.id.closePanna));
        press(screen, "SUBMIT BIDS");
        assertEquals(485L, get("users/" + MOB + "/walletBalance"));
        secondSubmitFindsNothing(screen, 485L);
        // The stored digit is the open panna followed by the close one, 128 and 000.
        assertEquals("128000", ((Map<?, ?>) bids("Bids/KALYAN").values().iterator().next()).get("digit"));
    }

    /** Each add takes a valid bid, and a date picked again: an add clears the one before. */
    @Test
    public void anAddNeedsAValidBidAndADatePickedAgain() {
        putUser(true, 500);
        String date = TODAY + "    Today";
        GeneralBidScreen general = open(GeneralBidScreen.class, extras("Single Pana", "selectedDate", date, "gameType", "Open"));
        // 321 is refused as a pana, so no row is added.
        bid(general, R.id.digit, "321", "10");
        assertEquals(0, rows(general));
        bid(general, R.id.digit, "128", "10");
        // The previous add cleared the date, so this valid bid is refused as blank.
        bid(general, R.id.digit, "137", "10");
        assertEquals("Fields cannot be blank.", toast());
        assertEquals(1, rows(general));

        UtilityClass.getInstance().setGeneralBidList(null); // each screen starts with no pending bids
        JodiDigitBidScreen jodi = open(JodiDigitBidScreen.class, extras("Jodi Digit", "selectedDate", date));
        // A one-digit Jodi is refused.
        bid(jodi, R.id.digit, "4", "10");
        assertEquals(0, rows(jodi));
        bid(jodi, R.id.digit, "42", "10");
        bid(jodi, R.id.digit, "43", "10");
        assertEquals("Fields cannot be blank.", toast());
        assertEquals(1, rows(jodi));

        UtilityClass.getInstance().setGeneralBidList(null);
        HalfSangamBidScreen half = open(HalfSangamBidScreen.class, extras("Half Sangam", "selectedDate", date));
        type(half, R.id.singleDigit, "1");
        bid(half, R.id.threeDigit, "321", "10");
        assertEquals(0, rows(half));
        bid(half, R.id.threeDigit, "128", "10");
        type(half, R.id.singleDigit, "2");
        bid(half, R.id.threeDigit, "137", "10");
        assertEquals("Fields cannot be blank.", toast());
        assertEquals(1, rows(half));

        UtilityClass.getInstance().setGeneralBidList(null);
        FullSangamBidScreen full = open(FullSangamBidScreen.class, extras("Full Sangam", "selectedDate", date));
        type(full, R.id.openPanna, "128");
        // A two-digit close panna is refused.
        bid(full, R.id.closePanna, "12", "10");
        assertEquals(0, rows(full));
        bid(full, R.id.closePanna, "137", "10");
        // The successful add above cleared the open panna, so it is typed again; the date is gone,
        // so this add is still refused.
        type(full, R.id.openPanna, "128");
        bid(full, R.id.closePanna, "137", "10");
        assertEquals("Fields cannot be blank.", toast());
        assertEquals(1, rows(full));
    }

    @Test
    public void closedScreensStopListening() {
        putUser(true, 500);
        put("BAZAARS/KALYAN/open", "23:59:59");
        // Each screen is opened and then destroyed before the data changes below.
        Activity[] screens = {closed(GeneralBidScreen.class, extras("Single Digit")), closed(JodiDigitBidScreen.class, extras("Jodi Digit")),
                closed(HalfSangamBidScreen.class, extras("Half Sangam")), closed(FullSangamBidScreen.class, extras("Full Sangam"))};
        GameType session = closed(GameType.class, extras("Single Digit", "selectedDate", TODAY + "    Today"));
        put("users/" + MOB + "/walletBalance", 300);
        put("BAZAARS/KALYAN/open", "00:00:00");
        // A destroyed screen keeps the balance it showed while it was open.
        for (Activity screen : screens)
            assertEquals("500/-", text(screen, R.id.wallet_bal));
        // The Open choice stays visible even though the open time has now passed.
        assertTrue(shown(session, R.id.radioButton1));
        // No broadcast receiver is left registered once every screen is destroyed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void screenOffClosesScreensAndDropsPendingBids() {
        putUser(true, 500);
        GeneralBidScreen screen = open(GeneralBidScreen.class, extras("Single Digit", "selectedDate", TODAY + "    Today", "gameType", "Open"));
        bid(screen, R.id.digit, "5", "100");
        // Screen off finishes the bid screen and drops its pending bids.
        screen.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(screen.isFinishing());
        assertNull(UtilityClass.getInstance().getGeneralBidList());

        com.game.goldstargame.utilities.Wallet wallet = open(com.game.goldstargame.utilities.Wallet.class, "mobNumber", MOB);
        wallet.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void digitListsFollowThePanaRule() {
        assertEquals(10, StaticUtilities.SINGLE_DIGIT.size());
        assertEquals(100, StaticUtilities.JODI_DIGIT.size());
        assertTrue(StaticUtilities.JODI_DIGIT.contains("07"));
        // Panas are three-digit multisets of the 10 digits, 220 in all: 120 with three different
        // digits, 10 with three equal ones, and 90 with exactly two equal.
        assertEquals(120, StaticUtilities.SINGLE_PANA.size());
        assertEquals(90, StaticUtilities.DOUBLE_PANA.size());
        assertEquals(10, StaticUtilities.TRIPLE_PANA.size());
        assertTrue(StaticUtilities.SINGLE_PANA.containsAll(java.util.List.of("120", "190", "789", "137")));
        // 012 is not listed because 0 ranks highest, so that set is written 120.
        assertFalse(StaticUtilities.SINGLE_PANA.contains("012"));
        assertFalse(StaticUtilities.SINGLE_PANA.contains("321"));
        assertTrue(StaticUtilities.DOUBLE_PANA.containsAll(java.util.List.of("500", "112", "199", "100")));
        // In the same way, 005 is written 500.
        assertFalse(StaticUtilities.DOUBLE_PANA.contains("005"));
        assertTrue(StaticUtilities.TRIPLE_PANA.containsAll(java.util.List.of("000", "555", "999")));
    }
}
