/*
 * Lets a user queue digit-and-points bids for one game and then write them to Firebase. onCreate
 * reads the game, date, game type and mobile number from the intent extras and picks the allowed
 * digit list and input length. It redraws bids queued earlier from the list held by UtilityClass
 * and keeps the wallet balance current through a listener on the user's node. addNewBid checks
 * each entry and appends it to bidList, which is the same list UtilityClass holds. submitBid
 * writes every queued bid under Bids and BidHistory and lowers walletBalance by their total.
 * selectDate and selectGameType open their screens with every extra and finish this one, so it is
 * rebuilt from the extras and the shared list.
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

public class GeneralBidScreen extends AppCompatActivity {

    private static final String TAG="GeneralBidScreen";
    /**
     * Suggestion adapter over list; the digit watcher filters it as the user types, and
     * digitListView shows the matches.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Allowed values for the current game, taken as-is from StaticUtilities; it stays null if
     * gameName matches none of the four names in setDigitListView.
     */
    private ArrayList<String> list;
    private EditText pointEditText, digit;
    private Button gameType, selectDate;
    private ListView digitListView;
    private ProgressBar progressBar;
    private DatabaseReference database;
    private TextView walletBalText;
    /**
     * Latest walletBalance read by the user listener; it is null until the first onDataChange, and
     * addNewBid checks for that before comparing funds.
     */
    private Long walletBalance;
    /**
     * Number shown on the last table row; populateBidTable leaves it at the restored row count, so
     * with three restored bids the next added row reads "4.".
     */
    private Integer count = 0;
    /**
     * Replaced by the UtilityClass list in populateBidTable when that list has entries, so later
     * adds change the shared list directly.
     */
    private ArrayList<GeneralBid> bidList = new ArrayList<>();
    private int childCount= 0;
    /**
     * Kept so onDestroy can remove the same listener that onCreate attached.
     */
    private DatabaseReference userReference;
    private ValueEventListener userListener;

    /**
     * Registered in onCreate for ACTION_SCREEN_OFF; when the screen turns off, the queued bids are
     * dropped and the screen closes.
     */
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                finish();
            }
            else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
                // Clearing the shared list first means the next time this screen opens,
                // populateBidTable finds nothing and draws an empty table.
                UtilityClass.getInstance().setGeneralBidList(null);
                finish();
            }
        }

    };

    /**
     * Held so the back actions can pass the game name on to GameHome.
     */
    String gameNameStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_screen);

        // regsiter the receiver
        registerReceiver(mybroadcast,new IntentFilter(Intent.ACTION_SCREEN_OFF));

        database = FirebaseDatabase.getInstance().getReference();
        TextView gameName = findViewById(R.id.gameName);
        walletBalText = findViewById(R.id.wallet_bal);
        pointEditText = findViewById(R.id.pointEditText);
        gameType = findViewById(R.id.gameType);
        selectDate = findViewById(R.id.selectDate);
        progressBar = findViewById(R.id.progressBar);
        digit = findViewById(R.id.digit);
        digitListView = findViewById(R.id.digitListView);
        // Suggestions stay hidden until the user types into the digit field.
        digitListView.setVisibility(View.GONE);
        // Needs digit and digitListView already bound, because it sets their filters, adapter and
        // watcher.
        setDigitListView();
        // Game type can be picked only after a date has come back in the "selectedDate" extra.
        gameType.setEnabled(false);
        if (getIntent().getStringExtra("selectedDate") != null) {
            // Only the text before the first four-space run is shown, e.g. "A    B" shows "A";
            // addNewBid stores the same part as the bid date.
            String selectedDateValue = getIntent().getStringExtra("selectedDate").split("    ")[0];
            selectDate.setText(selectedDateValue);
            gameType.setEnabled(true);
            // A game type is restored only when a date is present as well.
            if (getIntent().getStringExtra("gameType") != null) {
                gameType.setText(getIntent().getStringExtra("gameType"));
            }
        }
        // Redraws bids queued before this screen was relaunched by the date or game-type screens.
        populateBidTable();
        progressBar.setVisibility(View.GONE);
        gameNameStr = getIntent().getStringExtra("gameName");
        gameName.setText(gameNameStr);
        gameName.setTextSize(25);
        gameName.setTextColor(Color.parseColor("#ffffff"));
        String mobNumber = getIntent().getStringExtra("mobNumber");
        // The mobile number extra is the key of the user node whose walletBalance is read here and
        // written by submitBid.
        userReference = database.child("users").child(mobNumber);
        // Fires once with the current data and again on every change, including the balance write
        // made by submitBid, so the label follows the stored value.
        userListener = userReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                walletBalance = dataSnapshot.child("walletBalance").getValue(Long.class);
                // The label must end in the two characters "/-", because addNewBid strips the last
                // two characters before parsing it back to a number.
                walletBalText.setText(walletBalance.toString() + "/-");
                walletBalText.setTextColor(Color.parseColor("#ffffff"));
                walletBalText.setTextSize(23);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Picks the allowed list and maximum input length from the "gameName" extra, then wires
     * suggestions and live checking onto the digit field.
     */
    private void setDigitListView() {

        // Names are compared exactly: Single Digit allows one character, and the three pana games
        // allow three characters.
        if (getIntent().getStringExtra("gameName").equals("Single Digit")) {
            list = StaticUtilities.SINGLE_DIGIT;
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(1);
            digit.setFilters(filterArray);
        } else if (getIntent().getStringExtra("gameName").equals("Single Pana")) {
            list = StaticUtilities.SINGLE_PANA;
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(3);
            digit.setFilters(filterArray);
        } else if (getIntent().getStringExtra("gameName").equals("Double Pana")) {
            list = StaticUtilities.DOUBLE_PANA;
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(3);
            digit.setFilters(filterArray);
        } else if (getIntent().getStringExtra("gameName").equals("Triple Pana")) {
            list = StaticUtilities.TRIPLE_PANA;
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(3);
            digit.setFilters(filterArray);
        }
        // Each suggestion row uses the list_item layout, with the value placed in its
        // suggested_digits text view.
        adapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.suggested_digits, list);
        digitListView.setAdapter(adapter);
        digitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // onTextChanged runs before afterTextChanged on each edit, so afterTextChanged has the
        // last say on background and list visibility.
        digit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ArrayAdapter's default filter keeps entries whose text, or any word in it,
                // starts with the typed characters.
                adapter.getFilter().filter(s);
                if (s.length() == 0) {
                    digitListView.setVisibility(View.GONE);
                } else if (getIntent().getStringExtra("gameName").equals("Single Digit")) {
                    // Once the full length is typed, the suggestions are hidden and the value is
                    // checked against the game's list; a miss turns the field red and shows a
                    // toast.
                    if (s.length() == 1) {
                        digitListView.setVisibility(View.GONE);
                        if (!StaticUtilities.SINGLE_DIGIT.contains(digit.getText().toString())) {
                            digit.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.error_text_bg));
                            Toast.makeText(getBaseContext(), "Invalid Digit found.", Toast.LENGTH_LONG).show();
                        }
                    } else if (s.length() >= 1) {
                        digitListView.setVisibility(View.GONE);
                        digit.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.error_text_bg));
                        Toast.makeText(getBaseContext(), "Invalid Digit found.", Toast.LENGTH_LONG).show();
                    }
                } else if (getIntent().getStringExtra("gameName").equals("Single Pana")) {
                    // For the pana games the check waits for all three characters, so partial
                    // input such as "12" is never flagged.
                    if (s.length() == 3) {
                        digitListView.setVisibility(View.GONE);
                        if (!StaticUtilities.SINGLE_PANA.contains(digit.getText().toString())) {
                            digit.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.error_text_bg));
                            Toast.makeText(getBaseContext(), "Invalid Digit found.", Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (getIntent().getStringExtra("gameName").equals("Double Pana")) {
                    if (s.length() == 3) {
                        digitListView.setVisibility(View.GONE);
                        if (!StaticUtilities.DOUBLE_PANA.contains(digit.getText().toString())) {
                            digit.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.error_text_bg));
                            Toast.makeText(getBaseContext(), "Invalid Digit found.", Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (getIntent().getStringExtra("gameName").equals("Triple Pana")) {
                    if (s.length() == 3) {
                        digitListView.setVisibility(View.GONE);
                        if (!StaticUtilities.TRIPLE_PANA.contains(digit.getText().toString())) {
                            digit.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.error_text_bg));
                            Toast.makeText(getBaseContext(), "Invalid Digit found.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input that is not yet full length gets the normal background and visible
                // suggestions, which clears an earlier error mark. For Single Digit with one
                // character, the second test fails and the third passes because 1 != 3.
                if (s.length() == 0) {
                    digitListView.setVisibility(View.GONE);
                } else if (getIntent().getStringExtra("gameName").equals("Single Digit") && s.length() != 1) {
                    digit.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.text_bg));
                    digitListView.setVisibility(View.VISIBLE);
                } else if (s.length() != 3) {
                    digit.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.text_bg));
                    digitListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The super call runs first; GameHome is then started with the game, bazaar and mobile extras,
     * and this screen finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), GameHome.class);
        intent.putExtra("gameName", gameNameStr);
        intent.putExtra("bazaarName", getIntent().getStringExtra("bazaarName"));
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    /**
     * Button version of the back navigation; it carries the same three extras to GameHome.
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
     * Builds one table row per bid in the shared list, numbered from 1, with four cells: number,
     * digit, points and the upper-cased game type. It also takes over that list as bidList.
     */
    public void populateBidTable() {
        // With a null or empty list nothing is drawn, and bidList stays this screen's own empty
        // list.
        if (UtilityClass.getInstance().getGeneralBidList() != null && UtilityClass.getInstance().getGeneralBidList().size() > 0) {
            int rowNumber = 1;
            for (GeneralBid generalBid : UtilityClass.getInstance().getGeneralBidList()) {
                TableLayout tableLayout = findViewById(R.id.tableLayout);
                TableRow nrow = new TableRow(getApplicationContext());
                nrow.setGravity(Gravity.CENTER);
                nrow.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                TextView t = new TextView(getApplicationContext());
                t.setText(rowNumber + ".");
                t.setTextSize(18);
                t.setTextColor(Color.WHITE);
                t.setTypeface(null, Typeface.BOLD);
                t.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                lp.setMargins(10, 0, 10, 0);
                t.setLayoutParams(lp);
                nrow.addView(t);
                // Leaves count at the last number used so addNewBid carries on the sequence.
                count = rowNumber;
                rowNumber++;

                TextView t1v = new TextView(getApplicationContext());
                t1v.setText(generalBid.digit);
                t1v.setTextSize(18);
                t1v.setTextColor(Color.WHITE);
                t1v.setTypeface(null, Typeface.BOLD);
                t1v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                lp.setMargins(0, 0, 10, 0);
                t1v.setLayoutParams(lp);
                nrow.addView(t1v);

                TextView t2v = new TextView(getApplicationContext());
                t2v.setText(generalBid.points);
                t2v.setTextSize(18);
                t2v.setTextColor(Color.WHITE);
                t2v.setTypeface(null, Typeface.BOLD);
                t2v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                lp.setMargins(0, 0, 10, 0);
                t2v.setLayoutParams(lp);
                nrow.addView(t2v);

                TextView t3v = new TextView(getApplicationContext());
                t3v.setText(generalBid.gameType.toUpperCase());
                t3v.setTextSize(15);
                t3v.setTextColor(Color.YELLOW);
                t3v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                lp.setMargins(0, 0, 10, 0);
                t3v.setLayoutParams(lp);
                nrow.addView(t3v);

                tableLayout.addView(nrow);
                // Row params are set after addView, giving each row full width and a 20-pixel top
                // gap.
                TableLayout.LayoutParams trLp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                trLp.setMargins(0, 20, 0, 0);
                nrow.setLayoutParams(trLp);
            }
            // Shares the list object rather than copying it, so new bids reach UtilityClass
            // directly.
            bidList = UtilityClass.getInstance().getGeneralBidList();
        }

    }

    /**
     * Checks the inputs, queues one bid, draws its row and resets the form. Empty fields, or a
     * missing "selectedDate" or "gameType" extra, lead straight to the blank-fields toast.
     */
    public void addNewBid(View view) {
        // Date and game type are picked again for each bid: an add clears them.
        if (pointEditText.getText() != null && !pointEditText.getText().toString().equals("") && digit.getText() != null && !digit.getText().toString().equals("")
                && getIntent().getStringExtra("selectedDate") != null && getIntent().getStringExtra("gameType") != null) {
            // Checks run in order: at least 10 points; the digit is in the allowed list, or is "0"
            // in Triple Pana; the balance has loaded; and the label balance minus these points is
            // not negative. For example, "500/-" with 120 points gives 380 and passes. Only this
            // one bid is compared here; submitBid compares the queued total.
            if (Integer.parseInt(pointEditText.getText().toString()) < 10)
                Toast.makeText(getBaseContext(), "Minimum bid points should be 10.", Toast.LENGTH_LONG).show();
            else if (!list.contains(digit.getText().toString()) && !(digit.getText().toString().equals("0") && getIntent().getStringExtra("gameName").equals("Triple Pana")))
                Toast.makeText(getBaseContext(), "Invalid Digit found.", Toast.LENGTH_LONG).show();
            else if (walletBalance == null)
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            else if (Integer.parseInt(walletBalText.getText().toString().substring(0, walletBalText.getText().toString().length() - 2)) - Integer.parseInt(pointEditText.getText().toString()) >= 0) {
                GeneralBid newBid;
                // In Triple Pana a typed "0" is stored as "000". The first argument, the current
                // time as text, later forms part of the Firebase keys.
                if (digit.getText().toString().equals("0") && getIntent().getStringExtra("gameName").equals("Triple Pana")) {
                    newBid = new GeneralBid(new Date().toString(), getIntent().getStringExtra("selectedDate").split("    ")[0], getIntent().getStringExtra("gameName"), getIntent().getStringExtra("gameType").toLowerCase(), "000", pointEditText.getText().toString(), getIntent().getStringExtra("mobNumber"));
                } else {
                    newBid = new GeneralBid(new Date().toString(), getIntent().getStringExtra("selectedDate").split("    ")[0], getIntent().getStringExtra("gameName"), getIntent().getStringExtra("gameType").toLowerCase(), digit.getText().toString(), pointEditText.getText().toString(), getIntent().getStringExtra("mobNumber"));
                }
                // The bid goes into the shared list, which is then stored in UtilityClass again,
                // so it survives relaunches by the date and game-type screens.
                bidList.add(newBid);
                UtilityClass.getInstance().setGeneralBidList(bidList);
                TableLayout tableLayout = findViewById(R.id.tableLayout);
                TableRow nrow = new TableRow(getApplicationContext());
                nrow.setGravity(Gravity.CENTER);
                nrow.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                // Incremented before use, so the first bid on an empty table is numbered 1.
                count++;
                TextView t = new TextView(getApplicationContext());
                t.setText(count + ".");
                t.setTextSize(18);
                t.setTextColor(Color.WHITE);
                t.setTypeface(null, Typeface.BOLD);
                t.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                lp.setMargins(10, 0, 10, 0);
                t.setLayoutParams(lp);
                nrow.addView(t);

                TextView t1v = new TextView(getApplicationContext());
                // The row shows the typed text, so a Triple Pana "0" bid appears as "0" even
                // though "000" is stored.
                t1v.setText(digit.getText().toString());
                t1v.setTextSize(18);
                t1v.setTextColor(Color.WHITE);
                t1v.setTypeface(null, Typeface.BOLD);
                t1v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                lp.setMargins(0, 0, 10, 0);
                t1v.setLayoutParams(lp);
                nrow.addView(t1v);

                TextView t2v = new TextView(getApplicationContext());
                t2v.setText(pointEditText.getText().toString());
                t2v.setTextSize(18);
                t2v.setTextColor(Color.WHITE);
                t2v.setTypeface(null, Typeface.BOLD);
                t2v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                lp.setMargins(0, 0, 10, 0);
                t2v.setLayoutParams(lp);
                nrow.addView(t2v);

                TextView t3v = new TextView(getApplicationContext());
                t3v.setText(getIntent().getStringExtra("gameType").toUpperCase());
                t3v.setTextSize(15);
                t3v.setTextColor(Color.YELLOW);
                t3v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                lp.setMargins(0, 0, 10, 0);
                t3v.setLayoutParams(lp);
                nrow.addView(t3v);

                tableLayout.addView(nrow);
                TableLayout.LayoutParams trLp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                trLp.setMargins(0, 20, 0, 0);
                nrow.setLayoutParams(trLp);
                // Removing "gameType" and "selectedDate" from this activity's intent makes the
                // next add fail the blank-fields check. It also stops selectDate and
                // selectGameType from passing the old values on.
                selectDate.setText("SELECT DATE");
                gameType.setText("SELECT GAME TYPE");
                digit.setText(null);
                pointEditText.setText(null);
                getIntent().removeExtra("gameType");
                getIntent().removeExtra("selectedDate");
                getIntent().removeExtra("bidPoints");
                getIntent().removeExtra("digit");
            } else {
                Toast.makeText(getBaseContext(), "You do not have sufficient funds. Please add funds and retry.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getBaseContext(), "Fields cannot be blank.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sums the queued points, checks them against the live balance, writes each bid twice and
     * stores the lowered balance. The writes are not awaited, and the local list is cleared right
     * after they are issued.
     */
    public void submitBid(View view) {
        if (bidList.size() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            // Total of all queued points; for example, bids of 10, 20 and 50 give 80.
            Long reducedBalance = 0L;
            for (GeneralBid item : bidList) {
                reducedBalance += Long.parseLong(item.points);
            }
            // Compares with the balance from the listener, not the label text used in addNewBid.
            if (walletBalance < reducedBalance) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(), "You do not have sufficient funds. Please add funds and retry.", Toast.LENGTH_LONG).show();
            } else {
                for (GeneralBid bid : bidList) {
                    // The time is copied and then cleared on the bid, so it appears only in the
                    // node key "time-mobile" and not as a field. This changes the queued object,
                    // which is cleared afterwards anyway.
                    final String timestamp = bid.timestamp;
                    bid.timestamp = null;
                    // Each bid write shows its own success or failure toast, so three bids can
                    // give three toasts.
                    database.child("Bids").child(getIntent().getStringExtra("bazaarName")).child(timestamp+"-"+getIntent().getStringExtra("mobNumber"))
                            .setValue(bid).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(getBaseContext(), "Your bid request is successfully submitted.", Toast.LENGTH_LONG).show();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(getBaseContext(), "Your bid request was unsuccessful. Please try again after sometime.", Toast.LENGTH_LONG).show();
                        }
                    });
                    // Slashes in the date become dashes because Firebase child paths treat "/" as
                    // a level separator. The key adds the bazaar name to the Bids key, and no
                    // result listener is attached to this write.
                    database.child("BidHistory").child(bid.date.replaceAll("/","-"))
                            .child(getIntent().getStringExtra("bazaarName"))
                            .child(timestamp+"-"+getIntent().getStringExtra("mobNumber")+"-"+getIntent().getStringExtra("bazaarName"))
                            .setValue(bid);
                }
                // Writes the balance minus the total, e.g. 500 - 80 = 420; the user listener then
                // shows 420 on the label.
                database.child("users").child(getIntent().getStringExtra("mobNumber")).child("walletBalance")
                        .setValue(walletBalance - reducedBalance).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getBaseContext(), "Your wallet balance is updated.", Toast.LENGTH_LONG).show();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, no worries, we got your back.", Toast.LENGTH_LONG).show();
                    }
                });
                // Both the shared list and the local list are emptied so the same bids cannot be
                // submitted again.
                UtilityClass.getInstance().setGeneralBidList(null);
                bidList.clear();
            }
        } else {
            Toast.makeText(getBaseContext(), "No bids found!!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens GameType with all seven extras, including any that are null, and finishes this screen;
     * coming back starts a new instance that reads the extras in onCreate.
     */
    public void selectGameType(View view) {
        Intent intent = new Intent(getApplicationContext(), GameType.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        intent.putExtra("bazaarName", getIntent().getStringExtra("bazaarName"));
        intent.putExtra("gameName", getIntent().getStringExtra("gameName"));
        intent.putExtra("gameType", getIntent().getStringExtra("gameType"));
        intent.putExtra("selectedDate", getIntent().getStringExtra("selectedDate"));
        intent.putExtra("bidPoints", getIntent().getStringExtra("bidPoints"));
        intent.putExtra("digit", getIntent().getStringExtra("digit"));
        startActivity(intent);
        finish();
    }

    /**
     * Same handoff as selectGameType, but to SelectDate, which supplies the "selectedDate" extra
     * that enables game-type selection.
     */
    public void selectDate(View view) {
        Intent intent = new Intent(getApplicationContext(), SelectDate.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        intent.putExtra("bazaarName", getIntent().getStringExtra("bazaarName"));
        intent.putExtra("gameName", getIntent().getStringExtra("gameName"));
        intent.putExtra("gameType", getIntent().getStringExtra("gameType"));
        intent.putExtra("selectedDate", getIntent().getStringExtra("selectedDate"));
        intent.putExtra("bidPoints", getIntent().getStringExtra("bidPoints"));
        intent.putExtra("digit", getIntent().getStringExtra("digit"));
        startActivity(intent);
        finish();
    }

    /**
     * Undoes both registrations from onCreate, so neither screen-off events nor balance updates
     * reach a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mybroadcast);
        userReference.removeEventListener(userListener);
    }
}
