/*
 * Checks the wallet screens of the app under Robolectric: the Wallet menu, fund requests, the
 * admin points form and the bid, winning and fund-request history lists. Each test seeds data at
 * database paths with the base class's put and putUser. It then opens a screen with intent extras
 * such as mobNumber, acts on it with type, click or press, and asserts on view text, toasts,
 * started intents or what get reads back. Some tests write again after a screen is drawn, to check
 * that open lists redraw only for the user's own data and that closed screens keep what they
 * showed.
 */
package com.game.goldstargame.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.game.goldstargame.R;
import com.game.goldstargame.ScreenTestBase;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WalletScreensTest extends ScreenTestBase {

    /**
     * Collects the text of the group's direct TextView children in child order; nested layouts and
     * other views are skipped, while Buttons and other TextView subclasses count, so each cell of
     * a table row gives one string.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof TextView)
                texts.add(((TextView) group.getChildAt(i)).getText().toString());
        return texts;
    }

    @Test
    public void walletShowsTheBalanceAndAdminButtonsForAdminsOnly() {
        putUser(true, 1500);
        Wallet wallet = open(Wallet.class, "mobNumber", MOB);
        assertEquals("1500/-", text(wallet, R.id.wallet_bal));
        // Before the role is set to admin, the admin buttons are hidden.
        assertFalse(shown(wallet, R.id.addPoints));
        // Each row holds a button label, the simple name of the screen it must start, an extra key
        // and that extra's expected value; a null key means only mobNumber is checked.
        String[][] buttons = {{"ADD FUNDS", "FundRequest", "fundRequestType", "add"}, {"WITHDRAW FUNDS", "FundRequest", "fundRequestType", "withdraw"},
                {"FUND REQUEST HISTORY", "FundRequestHistory", null, null}, {"WINNING HISTORY", "WinningHistory", null, null},
                {"ADD POINTS (ADMIN)", "AdminPrivilegedScreen", "requestType", "add"}, {"DEDUCT POINTS (ADMIN)", "AdminPrivilegedScreen", "requestType", "deduct"}};
        put("users/" + MOB + "/role", "admin");
        for (String[] button : buttons) {
            // A fresh Wallet is opened for each button, after the admin role is stored, so each
            // press is checked on its own screen.
            wallet = open(Wallet.class, "mobNumber", MOB);
            assertTrue(shown(wallet, R.id.addPoints) && shown(wallet, R.id.deductPoints));
            press(wallet, button[0]);
            Intent next = shadowOf(wallet).getNextStartedActivity();
            // Every target screen is expected in this same utilities package.
            assertEquals("com.game.goldstargame.utilities." + button[1], next.getComponent().getClassName());
            assertEquals(MOB, next.getStringExtra("mobNumber"));
            if (button[2] != null)
                assertEquals(button[3], next.getStringExtra(button[2]));
        }
    }

    /**
     * Opens FundRequest for the given type, enters the amount and submits, returning the screen so
     * callers can read its text.
     */
    private static FundRequest request(String type, String amount) {
        FundRequest screen = open(FundRequest.class, "mobNumber", MOB, "fundRequestType", type);
        type(screen, R.id.amount, amount);
        click(screen, R.id.fundReqBtn);
        return screen;
    }

    @Test
    public void fundRequestsAreWritten() {
        putUser(true, 1500);
        FundRequest screen = request("add", "500");
        // The balance line reflects the 1500 stored by putUser.
        assertEquals("You have ₹1500 available", text(screen, R.id.amtInfo));
        // An accepted request is stored as a Long amount keyed by the user's number, under a
        // folder named for the request type.
        assertEquals(500L, get("fundRequests/Add/" + MOB));
        request("withdraw", "1000");
        assertEquals(1000L, get("fundRequests/Withdrawl/" + MOB));
    }

    @Test
    public void fundRequestRefusals() {
        putUser(true, 1500);
        // Each row is a type, an amount and the toast it must raise. The withdrawal of 1500
        // against a balance of 1500 is refused, so a withdrawal must stay strictly below the
        // balance.
        String[][] refusals = {
                {"add", "499", "Minimum Add request amount should be 500."},
                {"withdraw", "999", "The minimum withdrawal amount should be 1000."},
                {"withdraw", "1500", "You do not have sufficient funds."},
                {"add", "", "Fields cannot be blank."},
                {"withdraw", "", "Fields cannot be blank."},
        };
        for (String[] refusal : refusals) {
            request(refusal[0], refusal[1]);
            assertEquals(refusal[2], toast());
        }
        // None of the refused requests may leave anything under fundRequests.
        assertNull(get("fundRequests"));
    }

    @Test
    public void adminPointsChangeTheWalletAndShowInTheHistory() {
        putUser(true, 100);
        // The mobNumber extra differs from the target user, whose number is typed into the form
        // instead.
        AdminPrivilegedScreen admin = open(AdminPrivilegedScreen.class, "mobNumber", "9000000000", "requestType", "add");
        type(admin, R.id.mobNumber, MOB);
        // Zero points are rejected with the same toast that the five-digit number below gets.
        type(admin, R.id.points, "0");
        click(admin, R.id.fundReqBtn);
        assertEquals("Please verify all the fields.", toast());
        type(admin, R.id.mobNumber, "98765");
        type(admin, R.id.points, "50");
        click(admin, R.id.fundReqBtn);
        assertEquals("Please verify all the fields.", toast());
        // A well-formed number with no user behind it gives the not-found toast, and the next
        // check shows no user node is made for it.
        type(admin, R.id.mobNumber, "9000000001");
        click(admin, R.id.fundReqBtn);
        assertEquals("Oops!!! User Could not be found!!!", toast());
        assertNull(get("users/9000000001"));
        // The points field still holds 50 from before, so the balance goes from 100 to 150 and
        // exactly one transaction, "Add 50", is logged.
        type(admin, R.id.mobNumber, MOB);
        click(admin, R.id.fundReqBtn);
        assertEquals(150L, get("users/" + MOB + "/walletBalance"));
        Map<?, ?> transactions = (Map<?, ?>) get("transactions");
        assertEquals(1, transactions.size());
        assertEquals("Add 50", transactions.values().iterator().next());

        // Deducting 30 from the 150 left by the add gives 120, logged as "Withdraw 30".
        admin = open(AdminPrivilegedScreen.class, "mobNumber", "9000000000", "requestType", "deduct");
        type(admin, R.id.mobNumber, MOB);
        type(admin, R.id.points, "30");
        click(admin, R.id.fundReqBtn);
        assertEquals(120L, get("users/" + MOB + "/walletBalance"));
        assertTrue(((Map<?, ?>) get("transactions")).containsValue("Withdraw 30"));
    }

    @Test
    public void closedScreensStopListening() {
        putUser(true, 1500);
        android.app.Activity[] balances = {closed(Wallet.class, "mobNumber", MOB), closed(Profile.class, "mobNumber", MOB), closed(Rules.class, "mobNumber", MOB),
                closed(FundRequest.class, "mobNumber", MOB, "fundRequestType", "add")};
        History history = closed(History.class, "mobNumber", MOB, "historyType", "Add");
        BidHistory bids = closed(BidHistory.class, "mobNumber", MOB);
        WinningHistory wins = closed(WinningHistory.class, "mobNumber", MOB);
        put("users/" + MOB + "/walletBalance", 900);
        put("transactions/Tue Dec 16 2025 10:00:00 UTC (India Standard Time)-" + MOB, "Add 500");
        put("BidHistory/17-12-2026/KALYAN/Thu Dec 17 10:00:00 UTC 2026-" + MOB + "-KALYAN", Map.of("date", "17/12/2026", "digit", "5",
                "gameName", "Single Digit", "gameType", "open", "mobNumber", MOB, "points", "20"));
        put("WinningHistory/17-12-2026/KALYAN/Thu Dec 17 10:00:00 UTC 2026-" + MOB + "-KALYAN", Map.of("date", "17/12/2026",
                "gameName", "Single Digit", "points", "10"));
        for (android.app.Activity screen : balances)
            assertEquals("1500/-", text(screen, R.id.wallet_bal));
        // History stays empty, and each table keeps a single child, so no transaction, bid or win
        // row was added.
        assertEquals(0, ((ViewGroup) history.findViewById(R.id.rootHistoryLayout)).getChildCount());
        assertEquals(1, ((ViewGroup) bids.findViewById(R.id.tableLayout)).getChildCount());
        assertEquals(1, ((ViewGroup) wins.findViewById(R.id.tableLayout)).getChildCount());
    }

    @Test
    public void fundRequestHistoryListsEveryTransactionByDate() {
        // The key format matches that of the transaction keys; second is one hour (3,600,000 ms)
        // after first and nextDay one day (86,400,000 ms) after it.
        SimpleDateFormat key = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss z '(India Standard Time)'");
        Date first = new Date(1765879200000L), second = new Date(first.getTime() + 3600_000L), nextDay = new Date(first.getTime() + 86_400_000L);
        put("transactions/" + key.format(first) + "-" + MOB, "Add 500");
        put("transactions/" + key.format(second) + "-" + MOB, "Withdraw 200");
        put("transactions/" + key.format(nextDay) + "-" + MOB, "Add 700");
        // Another user's transaction at the same moment must not appear.
        put("transactions/" + key.format(first) + "-9000000000", "Add 900");

        FundRequestHistory menu = open(FundRequestHistory.class, "mobNumber", MOB);
        press(menu, "WITHDRAW HISTORY");
        Intent next = started(menu, History.class);
        // Although History is opened with historyType Withdraw, the expected list below holds the
        // user's adds and withdrawals alike.
        assertEquals("Withdraw", next.getStringExtra("historyType"));
        History history = open(next, History.class);
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy"), time = new SimpleDateFormat("hh:mm a");
        // Each day starts with a blank line and a date header, then one line per transaction with
        // its time; first and second share a header, nextDay gets its own.
        List<String> lines = List.of("", day.format(first), time.format(first) + " You added ₹500 to your account.",
                time.format(second) + " You withdrawn ₹200 from your account.",
                "", day.format(nextDay), time.format(nextDay) + " You added ₹700 to your account.");
        assertEquals(lines, texts(history.findViewById(R.id.rootHistoryLayout)));
        put("transactions/" + key.format(second) + "-9000000000", "Add 60"); // another user's change redraws the list
        assertEquals(lines, texts(history.findViewById(R.id.rootHistoryLayout)));
        // Back from History returns to the FundRequestHistory menu, and Back from the menu returns
        // to Wallet.
        press(history, "Back");
        started(history, FundRequestHistory.class);

        menu = open(FundRequestHistory.class, "mobNumber", MOB);
        press(menu, "ADD FUND HISTORY");
        assertEquals("Add", started(menu, History.class).getStringExtra("historyType"));
        press(menu, "Back");
        started(menu, Wallet.class);
    }

    @Test
    public void winningHistoryPaysByGameRate() {
        // Each row is a game name, points and the amount the row must show. With 10 points, Single
        // Digit shows 95.0/- (a rate of 9.5) and Full Sangam 100000.0/- (a rate of 10000); the
        // ".0" shows the amount is a floating-point value.
        String[][] wins = {{"Single Digit", "10", "95.0/-"}, {"Jodi Digit", "10", "950.0/-"}, {"Single Pana", "10", "1600.0/-"},
                {"Double Pana", "10", "3200.0/-"}, {"Triple Pana", "10", "8000.0/-"}, {"Half Sangam", "10", "10000.0/-"}, {"Full Sangam", "10", "100000.0/-"}};
        for (int i = 0; i < wins.length; i++) {
            // The index fills the hour digit, so the seven keys run from 10:00 to 16:00 and stay
            // distinct.
            String path = "WinningHistory/17-12-2026/MILAN DAY/Thu Dec 17 1" + i + ":00:00 UTC 2026-" + MOB + "-MILAN DAY";
            put(path + "/date", "17/12/2026");
            put(path + "/gameName", wins[i][0]);
            put(path + "/points", wins[i][1]);
        }
        // A win for another number on the same day must give no row.
        put("WinningHistory/17-12-2026/MILAN DAY/Thu Dec 17 10:00:00 UTC 2026-9000000000-MILAN DAY/date", "17/12/2026");
        WinningHistory screen = open(WinningHistory.class, "mobNumber", MOB);
        ViewGroup table = screen.findViewById(R.id.tableLayout);
        // One child more than the wins, for the leading row that the loop below skips.
        assertEquals(wins.length + 1, table.getChildCount());
        for (int i = 0; i < wins.length; i++) {
            // Columns are read by position: 1 the date, 2 the market shortened from "MILAN DAY" to
            // "MILAN D.", 4 the amount.
            List<String> row = texts((TableRow) table.getChildAt(i + 1));
            assertEquals("17/12/2026", row.get(1));
            assertEquals("MILAN D.", row.get(2));
            assertEquals(wins[i][2], row.get(4));
        }
        assertEquals("Single D.", texts((TableRow) table.getChildAt(1)).get(3));
    }

    @Test
    public void bidHistoryListsTheUsersBids() {
        String base = "BidHistory/17-12-2026/KALYAN/Thu Dec 17 10:00:0";
        // Each row is the seconds digit of the key, the game name, the digit and the game type;
        // the second bid has a null game type, and its row shows "-" in that column.
        String[][] bids = {{"1", "Single Digit", "5", "open"}, {"2", "Jodi Digit", "42", null}};
        for (String[] bid : bids) {
            String path = base + bid[0] + " UTC 2026-" + MOB + "-KALYAN";
            put(path + "/date", "17/12/2026");
            put(path + "/digit", bid[2]);
            put(path + "/gameName", bid[1]);
            put(path + "/gameType", bid[3]);
            put(path + "/mobNumber", MOB);
            put(path + "/points", "20");
        }
        BidHistory screen = open(BidHistory.class, "mobNumber", MOB);
        ViewGroup table = screen.findViewById(R.id.tableLayout);
        // A leading row plus one row per bid.
        assertEquals(3, table.getChildCount());
        // Columns are serial number, market, shortened game name, digit, points and the game type
        // in capitals.
        assertEquals(List.of("1.", "KALYAN", "Single D.", "5", "20", "OPEN"), texts((TableRow) table.getChildAt(1)));
        assertEquals(List.of("2.", "KALYAN", "Jodi D.", "42", "20", "-"), texts((TableRow) table.getChildAt(2)));
        put(base + "3 UTC 2026-9000000000-KALYAN/date", "17/12/2026"); // another user's bid redraws the list
        // After the other user's bid, the table still has three children and numbering restarts at
        // "1.", so the redraw replaced the rows rather than appending to them.
        assertEquals(3, table.getChildCount());
        assertEquals("1.", texts((TableRow) table.getChildAt(1)).get(0));
    }
}
