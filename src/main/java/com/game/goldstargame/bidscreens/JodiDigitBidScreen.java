/*
 * Lets a user build a list of two-digit jodi bids for one bazaar and date, checks them against a
 * wallet balance read live from Firebase, and writes them all to the database in one submit.
 * onCreate binds views, restores pending bids from the UtilityClass holder into the table and
 * starts listening to the user's wallet node. addNewBid validates input and appends both a bid and
 * a table row. submitBid totals the points, writes each bid under Bids and BidHistory, then lowers
 * the wallet. Pending bids are kept in bidList and in the shared holder, so they outlast
 * selectDate finishing this screen.
 */
package com.game.goldstargame.bidscreens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.game.goldstargame.R;
import com.game.goldstargame.beans.GeneralBid;
import com.game.goldstargame.home.GameHome;
import com.game.goldstargame.utilities.StaticUtilities;
import com.game.goldstargame.utilities.UtilityClass;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * Reads mobNumber, bazaarName and gameName from its launch intent; selectedDate is optional, and
 * its presence decides whether the inputs are enabled and whether a bid can be added.
 */
public class JodiDigitBidScreen extends AppCompatActivity {

    private static final String TAG = "JodiDigitBidScreen";
    private DatabaseReference database;
    private Button selectDate;
    private Button addBtn;
    private Button submitBidBtn;
    private EditText pointEditText;
    private EditText digit;
    /**
     * Null until the first wallet snapshot arrives; addNewBid refuses to add bids while it is
     * null, and submitBid compares the bids' total against it.
     */
    private Long walletBalance;
    /**
     * Pending bids not yet submitted; replaced by the holder's list when populateBidTable restores
     * earlier rows, and cleared after a submit.
     */
    private ArrayList<GeneralBid> bidList = new ArrayList<>();
    private DatabaseReference userReference;
    /**
     * Kept so onDestroy can detach this listener from userReference.
     */
    private ValueEventListener userListener;
    private ListView dlv;
    private ArrayAdapter<String> adapter;
    /**
     * Suggestion entries for the digit box; set from StaticUtilities.JODI_DIGIT only when the game
     * name is "Jodi Digit".
     */
    private ArrayList<String> list;
    private TextView walletBalText;
    /**
     * Serial number for the next row added; starts at 1 and is moved past any rows restored from
     * the holder.
     */
    private Integer count = 1;
    private ProgressBar progressBar;
    private TextView gameName;
    String gameNameStr;

    /**
     * On screen off the shared pending-bid list is dropped and the screen closes, so unsubmitted
     * bids are not restored on the next visit.
     */
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                finish();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                UtilityClass.getInstance().setGeneralBidList(null);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jodi_digit_bid_screen);
        // Only screen-off broadcasts are registered here; the receiver is unregistered in
        // onDestroy.
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        database = FirebaseDatabase.getInstance().getReference();

        gameName = findViewById(R.id.gameName);
        walletBalText = findViewById(R.id.wallet_bal);

        pointEditText = findViewById(R.id.pointEditText);
        progressBar = findViewById(R.id.progressBar);
        selectDate = findViewById(R.id.selectDate);
        addBtn = findViewById(R.id.addBtn);
        submitBidBtn = findViewById(R.id.submitBidBtn);
        digit = findViewById(R.id.digit);
        dlv = findViewById(R.id.digitListView);
        dlv.setVisibility(View.GONE);

        // Disable digit and points input box and add button until the selected date is fetched.
        digit.setEnabled(false);
        pointEditText.setEnabled(false);
        addBtn.setEnabled(false);
        addBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.inactive_button));

        // Only a selectedDate extra makes the digit box, points box and add button usable.
        if (getIntent().getStringExtra("selectedDate") != null) {
            // split takes a regex, so this keeps the text before the first run of exactly four
            // spaces; that part is shown and later stored as the bid date.
            String selectedDate = getIntent().getStringExtra("selectedDate").split(" {4}")[0];
            selectDate.setText(selectedDate);

            digit.setEnabled(true);
            pointEditText.setEnabled(true);
            addBtn.setEnabled(true);
            addBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.active_button));
        }

        // Restores rows from the holder straight away, without waiting for the wallet data, which
        // arrives later through the listener.
        populateBidTable();

        progressBar.setVisibility(View.GONE);
        gameNameStr = getIntent().getStringExtra("gameName");
        gameName.setText(gameNameStr);
        gameName.setTextSize(25.0f);
        gameName.setTextColor(Color.parseColor("#ffffff"));

        // The listener fires once with the current value and again on each change, including the
        // decrease submitBid writes, so the shown balance follows the database.
        userReference = database.child("users").child(getIntent().getStringExtra("mobNumber"));
        userListener = userReference
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The label text ends in "/-", which addNewBid strips again to recover the
                        // number, e.g. 500 is shown as "500/-".
                        walletBalance = snapshot.child("walletBalance").getValue(Long.class);
                        walletBalText.setText(walletBalance.toString() + "/-");
                        walletBalText.setTextColor(Color.parseColor("#ffffff"));
                        walletBalText.setTextSize(23.0f);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });

        // Must run after digit is bound, since it attaches a length filter and a watcher to it.
        setDigitListView();
    }

    private void setDigitListView() {
        // For any other game name, list stays unset and no length limit is applied.
        if (getIntent().getStringExtra("gameName").equals("Jodi Digit")) {
            list = StaticUtilities.JODI_DIGIT;
            InputFilter[] filterArray = new InputFilter[1];
            // Caps the box at two characters, so the watcher below sees only lengths 0, 1 or 2.
            filterArray[0] = new InputFilter.LengthFilter(2);
            digit.setFilters(filterArray);
        }

        adapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.suggested_digits, list);
        dlv.setAdapter(adapter);

        // Tapping a suggestion is ignored; the user still types both characters.
        dlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Do Nothing
            }
        });

        digit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ArrayAdapter's filter narrows the suggestions to entries matching the typed
                // prefix, e.g. typing "4" keeps only entries beginning with 4.
                adapter.getFilter().filter(s);
                if (s.length() == 0) {
                    dlv.setVisibility(View.GONE);
                } else if (s.length() == 2) {
                    dlv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Suggestions show only while exactly one character is typed: "4" shows the list,
                // while an empty box or "45" hides it.
                if (s.length() == 0 || s.length() == 2) {
                    dlv.setVisibility(View.GONE);
                } else if (s.length() != 2) {
                    // Restores the normal input background whenever the list is opened.
                    digit.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.text_bg));
                    dlv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the home screen is started explicitly with the same
        // gameName, bazaarName and mobNumber extras, and this screen finishes.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), GameHome.class);
        intent.putExtra("gameName", gameNameStr);
        intent.putExtra("bazaarName", getIntent().getStringExtra("bazaarName"));
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    /**
     * Button handler referenced from the layout; opens GameHome with the same extras as back
     * navigation.
     */
    public void goToGameHome(View view) {
        Intent intent = new Intent(getApplicationContext(), GameHome.class);
        intent.putExtra("gameName", gameNameStr);
        intent.putExtra("bazaarName", getIntent().getStringExtra("bazaarName"));
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    /**
     * Rebuilds one table row per bid held by UtilityClass, numbered from 1; does nothing when the
     * holder is null or empty, leaving bidList empty and count at 1.
     */
    public void populateBidTable() {
        if (UtilityClass.getInstance().getGeneralBidList() != null &&
                UtilityClass.getInstance().getGeneralBidList().size() > 0) {
            Integer idx = 0;
            for (GeneralBid bid : UtilityClass.getInstance().getGeneralBidList()) {
                // Each row holds serial number, digit, points and an inflated action view,
                // matching the rows addNewBid creates.
                TableLayout tableLayout = findViewById(R.id.tableLayout);
                TableRow tableRow = new TableRow(getApplicationContext());
                tableRow.setGravity(Gravity.CENTER);
                tableRow.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

                idx++;
                TextView snoTxt = new TextView(getApplicationContext());
                snoTxt.setText(idx.toString() + ".");
                snoTxt.setTextSize(18.0f);
                snoTxt.setTextColor(Color.WHITE);
                snoTxt.setTypeface(null, Typeface.BOLD);
                snoTxt.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                layoutParams.setMargins(10, 0, 10, 0);
                snoTxt.setLayoutParams(layoutParams);
                tableRow.addView(snoTxt);

                TextView jodiDigit = new TextView(getApplicationContext());
                jodiDigit.setText(bid.digit);
                jodiDigit.setTextSize(18.0f);
                jodiDigit.setTextColor(Color.WHITE);
                jodiDigit.setTypeface(null, Typeface.BOLD);
                jodiDigit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                layoutParams.setMargins(0, 0, 10, 0);
                jodiDigit.setLayoutParams(layoutParams);
                tableRow.addView(jodiDigit);

                TextView bidPointsTxt = new TextView(getApplicationContext());
                bidPointsTxt.setText(bid.points);
                bidPointsTxt.setTextSize(18.0f);
                bidPointsTxt.setTextColor(Color.WHITE);
                bidPointsTxt.setTypeface(null, Typeface.BOLD);
                bidPointsTxt.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                layoutParams.setMargins(0, 0, 10, 0);
                bidPointsTxt.setLayoutParams(layoutParams);
                tableRow.addView(bidPointsTxt);

                // Inflated with a null parent, so the action view gets the table row's default
                // layout parameters.
                tableRow.addView(getLayoutInflater().inflate(R.layout.action, null));

                tableLayout.addView(tableRow);
                // A top margin of 20 separates consecutive rows.
                TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                tableParams.setMargins(0, 20, 0, 0);
                tableRow.setLayoutParams(tableParams);
            }

            // Next serial number follows the restored rows.
            count = idx + 1;
            // From here addNewBid appends to the list the holder returned; e.g. after restoring
            // three rows count is 4, so the next row shows "4.".
            bidList = UtilityClass.getInstance().getGeneralBidList();
        }
    }

    /**
     * Button handler; checks in order for blank fields or a missing date, points below 10, a digit
     * outside StaticUtilities.JODI_DIGIT and an unknown wallet balance, showing a toast only for
     * the first failure.
     */
    public void addNewBid(View view) {
        if (pointEditText.getText() == null || pointEditText.getText().toString().equals("") ||
                (digit.getText() == null) || digit.getText().toString().equals("") ||
                getIntent().getStringExtra("selectedDate") == null) {
            Toast.makeText(getBaseContext(), "Fields cannot be blank.", Toast.LENGTH_LONG).show();
        } else {
            // Points below 10 are refused, e.g. "9" fails and "10" passes.
            if (Integer.parseInt(pointEditText.getText().toString()) < 10) {
                Toast.makeText(getBaseContext(), "Minimum bid points should be 10.", Toast.LENGTH_LONG).show();
            } else if (!StaticUtilities.JODI_DIGIT.contains(digit.getText().toString())) {
                Toast.makeText(getBaseContext(), "Invalid Digit found.", Toast.LENGTH_LONG).show();
            } else if (walletBalance == null) {
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            } else {
                // The balance is read back from the label rather than from walletBalance: dropping
                // the trailing "/-" from "500/-" leaves "500".
                Integer intialBalance = Integer.parseInt(walletBalText.getText().toString()
                        .substring(0, (walletBalText.getText().toString().length() - 2)));

                // Only this one bid is compared with the balance, e.g. with 500 shown, 100 points
                // passes; the total across all pending bids is checked in submitBid.
                if (intialBalance - (Integer.parseInt(pointEditText.getText().toString())) >= 0) {
                    GeneralBid bid = null;
                    // When the game name is "Triple Pana" and the digit is "0", the bid stores
                    // "00" as its digit; otherwise the typed text is stored unchanged.
                    if (digit.getText().toString().equals("0") && getIntent().getStringExtra("gameName")
                            .equals("Triple Pana")) {
                        // The current time string becomes the bid's timestamp, which submitBid
                        // later uses in the database keys.
                        bid = new GeneralBid(new Date().toString(), getIntent().getStringExtra("selectedDate").split(" {4}")[0],
                                getIntent().getStringExtra("gameName"), null, "00", pointEditText.getText().toString(),
                                getIntent().getStringExtra("mobNumber"));
                    } else {
                        bid = new
                                GeneralBid(new Date().toString(), getIntent().getStringExtra("selectedDate").split(" {4}")[0],
                                getIntent().getStringExtra("gameName"), null, digit.getText().toString(), pointEditText.getText().toString(),
                                getIntent().getStringExtra("mobNumber"));
                    }

                    bidList.add(bid);
                    // Stored in the holder so the list outlasts this screen being finished for
                    // date selection.
                    UtilityClass.getInstance().setGeneralBidList(bidList);

                    TableLayout tableLayout = findViewById(R.id.tableLayout);
                    TableRow tableRow = new TableRow(getApplicationContext());
                    tableRow.setGravity(Gravity.CENTER);
                    tableRow.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT);

                    TextView snoTxt = new TextView(getApplicationContext());
                    snoTxt.setText(count.toString() + ".");
                    snoTxt.setTextSize(18.0f);
                    snoTxt.setTextColor(Color.WHITE);
                    snoTxt.setTypeface(null, Typeface.BOLD);
                    snoTxt.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    layoutParams.setMargins(10, 0, 10, 0);
                    snoTxt.setLayoutParams(layoutParams);
                    tableRow.addView(snoTxt);

                    // Increment the count so as to display the correct serial number next time.
                    count += 1;

                    TextView jodiDigit = new TextView(getApplicationContext());
                    jodiDigit.setText(digit.getText().toString());
                    jodiDigit.setTextSize(18.0f);
                    jodiDigit.setTextColor(Color.WHITE);
                    jodiDigit.setTypeface(null, Typeface.BOLD);
                    jodiDigit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    layoutParams.setMargins(0, 0, 10, 0);
                    jodiDigit.setLayoutParams(layoutParams);
                    tableRow.addView(jodiDigit);

                    TextView bidPointsTV = new TextView(getApplicationContext());
                    bidPointsTV.setText(pointEditText.getText().toString());
                    bidPointsTV.setTextSize(18.0f);
                    bidPointsTV.setTextColor(Color.WHITE);
                    bidPointsTV.setTypeface(null, Typeface.BOLD);
                    bidPointsTV.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    layoutParams.setMargins(0, 0, 10, 0);
                    bidPointsTV.setLayoutParams(layoutParams);
                    tableRow.addView(bidPointsTV);

                    tableRow.addView(getLayoutInflater().inflate(R.layout.action, null));

                    tableLayout.addView(tableRow);
                    TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT);
                    tableParams.setMargins(0, 20, 0, 0);
                    tableRow.setLayoutParams(tableParams);

                    // Resets the inputs, and the date label returns to its prompt text.
                    selectDate.setText("SELECT DATE");
                    digit.setText(null);
                    pointEditText.setText(null);

                    // Removing selectedDate means the next add fails the blank check until a date
                    // is picked again through selectDate.
                    getIntent().removeExtra("selectedDate");
                    getIntent().removeExtra("bidPoints");
                    getIntent().removeExtra("digit");

                    // Submission becomes possible once a bid has been added during this visit.
                    submitBidBtn.setEnabled(true);
                    submitBidBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.active_button));
                } else {
                    Toast.makeText(getBaseContext(), "You do not have sufficient funds. Please add funds and retry.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Button handler; sums the points of all pending bids, refuses if the sum exceeds
     * walletBalance, and otherwise writes every bid and then the lowered balance.
     */
    public void submitBid(View view) {
        if (bidList.size() <= 0) {
            Toast.makeText(getBaseContext(), "No bids found!!!", Toast.LENGTH_LONG).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);

            Long sum = 0L;
            for (GeneralBid bid : bidList) {
                // Example: bids of 10, 50 and 100 points give a sum of 160; with a balance of 200
                // the wallet is set to 40.
                sum += Long.parseLong(bid.points);
            }

            if (walletBalance < sum) {
                Toast.makeText(getBaseContext(), "You do not have sufficient funds. Please add funds and retry.", Toast.LENGTH_LONG).show();
            } else {
                for (GeneralBid bid : bidList) {
                    String timeStamp = bid.timestamp;
                    // Cleared so the timestamp is not saved as a field; it is kept only in the
                    // node keys below.
                    bid.timestamp = null;

                    // The key is the timestamp, a "-" and the mobile number, under the bazaar's
                    // node.
                    database.child("Bids").child(getIntent().getStringExtra("bazaarName"))
                            .child(timeStamp + "-" + getIntent().getStringExtra("mobNumber"))
                            .setValue(bid)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(getBaseContext(), "Your bid request is successfully submitted.", Toast.LENGTH_LONG).show();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(getBaseContext(), "Your bid request was unsuccessful. " +
                                            "Please try again after sometime.", Toast.LENGTH_LONG).show();
                                }
                            });

                    // Slashes in the date are replaced because Firebase treats "/" in a child path
                    // as a level separator; this key also appends the bazaar name.
                    database.child("BidHistory").child(bid.date.replaceAll("/", "-"))
                            .child(getIntent().getStringExtra("bazaarName"))
                            .child(timeStamp + "-" + getIntent().getStringExtra("mobNumber") + "-"
                                    + getIntent().getStringExtra("bazaarName"))
                            .setValue(bid);
                }

                // Update user wallet.
                database.child("users").child(getIntent().getStringExtra("mobNumber"))
                        .child("walletBalance").setValue(walletBalance - sum)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Toast.makeText(getBaseContext(), "Your wallet balance is updated.", Toast.LENGTH_LONG).show();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, " +
                                        "but, no worries, we got your back.", Toast.LENGTH_LONG).show();
                            }
                        });

                // Both the holder and the local list are emptied, so a repeat submit finds no bids
                // and a later visit restores no rows.
                UtilityClass.getInstance().setGeneralBidList(null);
                bidList.clear();
            }

            // The writes complete asynchronously, so their toasts can appear after the progress
            // bar is hidden.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the identity extras and the current draft extras to SelectDate and finishes this
     * screen; pending bids outlast it in the UtilityClass holder.
     */
    public void selectDate(View view) {
        Intent selectDateIntent = new Intent(getApplicationContext(), SelectDate.class);
        selectDateIntent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        selectDateIntent.putExtra("bazaarName", getIntent().getStringExtra("bazaarName"));
        selectDateIntent.putExtra("gameName", getIntent().getStringExtra("gameName"));

        selectDateIntent.putExtra("selectedDate", getIntent().getStringExtra("selectedDate"));
        selectDateIntent.putExtra("bidPoints", getIntent().getStringExtra("bidPoints"));
        selectDateIntent.putExtra("digit", getIntent().getStringExtra("digit"));

        startActivity(selectDateIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching both the receiver and the wallet listener stops callbacks into this finished
        // activity.
        unregisterReceiver(mybroadcast);
        userReference.removeEventListener(userListener);
    }
}
