/*
 * Lets a player build a list of full sangam bids, each made of an open panna, a close panna and
 * points, and then submit them all at once. onCreate wires the views and enables entry only when
 * the intent carries a selectedDate extra. It then redraws pending bids from the shared
 * UtilityClass list and listens to the user's wallet balance. addNewBid checks one entry, adds it
 * to bidList and to the shared list, and adds a table row. submitBid writes every pending bid to
 * two database paths and deducts the total from the wallet.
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
 * The intent must carry mobNumber, gameName and bazaarName extras; mobNumber builds the user path
 * in onCreate and every database key in submitBid.
 */
public class FullSangamBidScreen extends AppCompatActivity{

    private static final String TAG = "FullSangamBidScreen";

    //Table Variables
    private Integer count = 1;
    //Firebase DB
    private DatabaseReference database;
    private ProgressBar progressBar;
    private TextView walletBalText;
    /**
     * This is the latest balance from the users listener. It stays null until the first snapshot
     * arrives, and addNewBid checks for that case.
     */
    private Long walletBalance;
    //UI Widgets
    private EditText pointEditText;
    private EditText openPanna;
    private EditText closePanna;
    private Button selectDate;
    private Button addBtn;
    private Button submitBidBtn; //Register Bid
    private ListView odlv; //Open Digit List View
    private ListView cdlv; //Close Digit List View
    //Validation Variables
    private String gameNameStr;
    private ArrayAdapter<String> oadapter;
    private ArrayAdapter<String> cadapter;
    /**
     * The merged single, double and triple panna suggestions back both list adapters.
     */
    private ArrayList<String> list;
    /**
     * These are the pending bids that have not been submitted. populateBidTable can replace this
     * with the shared UtilityClass list object itself, so adding here also changes that list.
     */
    private ArrayList<GeneralBid> bidList = new ArrayList<>();
    private DatabaseReference userReference;
    /**
     * The reference and the listener are kept so that onDestroy can detach the balance listener it
     * attached.
     */
    private ValueEventListener userListener;

    /**
     * onCreate registers only for screen-off. On that broadcast the shared pending list is cleared
     * before the screen closes, so any bids built so far are dropped.
     */
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        //When Intent is received
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
                finish();
            } else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                UtilityClass.getInstance().setGeneralBidList(null);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_sangam_bid_screen);

        // This registration must be matched by unregisterReceiver in onDestroy.
        registerReceiver(mybroadcast,new IntentFilter(Intent.ACTION_SCREEN_OFF));
        database = FirebaseDatabase.getInstance().getReference();
        TextView gameNameTextView = findViewById(R.id.gameName);
        walletBalText = findViewById(R.id.wallet_bal);
        pointEditText = findViewById(R.id.pointEditText);
        progressBar = findViewById(R.id.progressBar);
        openPanna = findViewById(R.id.openPanna);
        closePanna = findViewById(R.id.closePanna);
        selectDate = findViewById(R.id.selectDate);
        addBtn = findViewById(R.id.addBtn);
        submitBidBtn = findViewById(R.id.submitBidBtn);
        odlv = findViewById(R.id.openPannaListView);
        cdlv = findViewById(R.id.closePannaListView);

        // The suggestion lists stay hidden until the user types part of a panna.
        odlv.setVisibility(View.GONE);
        cdlv.setVisibility(View.GONE);

        // Entry stays locked unless the intent carries a selectedDate extra, which unlocks it
        // below.
        openPanna.setEnabled(false);
        closePanna.setEnabled(false);
        pointEditText.setEnabled(false);
        addBtn.setEnabled(false);
        addBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.inactive_button));

        if(getIntent().getStringExtra("selectedDate") != null) {
            // Only the text before the first run of four spaces is kept, so "X    Y" shows as X.
            // addNewBid splits the same way when it stores the date.
            String selectedDate = getIntent().getStringExtra("selectedDate").split(" {4}")[0];
            selectDate.setText(selectedDate);
            openPanna.setEnabled(true);
            closePanna.setEnabled(true);
            pointEditText.setEnabled(true);
            addBtn.setEnabled(true);
            addBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.active_button));
        }

        // This redraws the bids held in the shared list. These are bids added before this screen
        // was last finished, for example when the user went to SelectDate.
        populateBidTable();

        progressBar.setVisibility(View.GONE);

        gameNameStr = getIntent().getStringExtra("gameName");
        gameNameTextView.setText(gameNameStr);
        gameNameTextView.setTextSize(25);
        gameNameTextView.setTextColor(Color.parseColor("#ffffff"));

        // A Firebase value listener fires once with the current value and again on every change.
        // That includes the deduction submitBid writes, so walletBalance and its label stay
        // current.
        userReference = database.child("users")
                .child(getIntent().getStringExtra("mobNumber"));
        userListener = userReference
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        walletBalance = snapshot.child("walletBalance").getValue(Long.class);
                        // The label ends in "/-". addNewBid cuts those two characters off when it
                        // parses the balance back into a number.
                        walletBalText.setText(walletBalance.toString()+"/-");
                        walletBalText.setTextColor(Color.parseColor("#ffffff"));
                        walletBalText.setTextSize(23);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

        setDigitListView();
    }

    private void setDigitListView() {
        // Copy so the shared panna lists are not extended every time the screen opens
        list = new ArrayList<>(StaticUtilities.SINGLE_PANA);
        // Suggestions are listed in this order: single, then double, then triple panna.
        list.addAll(StaticUtilities.DOUBLE_PANA);
        list.addAll(StaticUtilities.TRIPLE_PANA);

        // A single three-character length filter is shared by both panna fields, so no more than
        // three digits can be typed in either.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(3);
        openPanna.setFilters(filters);
        // The ArrayAdapter's default filter narrows the suggestions to entries that start with the
        // typed text.
        oadapter = new ArrayAdapter<>(this, R.layout.list_item, R.id.suggested_digits, list);
        odlv.setAdapter(oadapter);
        odlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        openPanna.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke refilters the open-panna suggestions against the full merged
                // list.
                FullSangamBidScreen.this.oadapter.getFilter().filter(charSequence);

                // At zero or three characters the list hides. Three characters is a complete
                // panna, so it is checked against all three tables. For example, 123 passes only
                // if one of the tables contains it. A failure only marks the field and shows a
                // message.
                if(charSequence.length() == 0) {
                    odlv.setVisibility(View.GONE);
                } else if (charSequence.length() == 3) {
                    odlv.setVisibility(View.GONE);
                    if(!(StaticUtilities.SINGLE_PANA.contains(openPanna.getText().toString()) ||
                            StaticUtilities.DOUBLE_PANA.contains(openPanna.getText().toString()) ||
                            StaticUtilities.TRIPLE_PANA.contains(openPanna.getText().toString()))
                    ) {
                        openPanna.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.error_text_bg));
                        Toast.makeText(getBaseContext(),
                                "Invalid Digit found.",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // This runs after onTextChanged and sets visibility again. One or two characters
                // show the list; zero or three hide it.
                if(editable.length() == 0 || editable.length() == 3) {
                    FullSangamBidScreen.this.odlv.setVisibility(View.GONE);
                } else {
                    FullSangamBidScreen.this.odlv.setVisibility(View.VISIBLE);
                }
            }
        });

        // The close-panna field repeats the open-panna behaviour with its own adapter and list
        // view.
        closePanna.setFilters(filters);
        // A second adapter over the same list lets the open and close filters run independently of
        // each other.
        cadapter = new ArrayAdapter<>(this, R.layout.list_item, R.id.suggested_digits, list);
        cdlv.setAdapter(cadapter);
        cdlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        closePanna.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                FullSangamBidScreen.this.cadapter.getFilter().filter(charSequence);

                if(charSequence.length() == 0) {
                    cdlv.setVisibility(View.GONE);
                } else if (charSequence.length() == 3) {
                    cdlv.setVisibility(View.GONE);
                    if(!(StaticUtilities.SINGLE_PANA.contains(closePanna.getText().toString()) ||
                            StaticUtilities.DOUBLE_PANA.contains(closePanna.getText().toString()) ||
                            StaticUtilities.TRIPLE_PANA.contains(closePanna.getText().toString()))
                    ) {
                        closePanna.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.error_text_bg));
                        Toast.makeText(getBaseContext(),
                                "Invalid Digit found.",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() == 0 || editable.length() == 3) {
                    cdlv.setVisibility(View.GONE);
                } else {
                    cdlv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Pressing back returns to GameHome with the same game, bazaar and mobile extras and finishes
     * this screen.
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
     * This does the same navigation as back. It takes a View parameter, the form an XML onClick
     * handler needs.
     */
    public void goToGameHome(View v) {
        Intent intent = new Intent(getApplicationContext(), GameHome.class);
        intent.putExtra("gameName", gameNameStr);
        intent.putExtra("bazaarName", getIntent().getStringExtra("bazaarName"));
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    /**
     * Builds one table row per bid in the shared list, numbered on from count, and then adopts
     * that list as bidList. A null or empty shared list leaves both the table and bidList
     * unchanged. Rows built here show digit as stored, for example 123456, while addNewBid shows
     * 123-456.
     */
    public void populateBidTable() {
        if(UtilityClass.getInstance().getGeneralBidList() != null
                && UtilityClass.getInstance().getGeneralBidList().size() > 0) {
            for(GeneralBid bid : UtilityClass.getInstance().getGeneralBidList()) {

                TableLayout table = findViewById(R.id.tableLayout);
                TableRow tableRow = new TableRow(getApplicationContext());

                tableRow.setGravity(Gravity.CENTER);
                tableRow.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                TableRow.LayoutParams rparams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);

                TextView t0 = new TextView(getApplicationContext());
                t0.setText(count+".");
                t0.setTextSize(18);
                t0.setTextColor(Color.WHITE);
                t0.setTypeface(null, Typeface.BOLD);
                t0.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                rparams.setMargins(10,0, 10,0);
                t0.setLayoutParams(rparams);
                tableRow.addView(t0);

                count++;

                TextView t1 = new TextView(getApplicationContext());
                t1.setText(bid.digit);
                t1.setTextSize(18);
                t1.setTextColor(Color.WHITE);
                t1.setTypeface(null, Typeface.BOLD);
                t1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                rparams.setMargins(0,0, 10,0);
                t1.setLayoutParams(rparams);
                tableRow.addView(t1);

                TextView t2 = new TextView(getApplicationContext());
                t2.setText(bid.points);
                t2.setTextSize(18);
                t2.setTextColor(Color.WHITE);
                t2.setTypeface(null, Typeface.BOLD);
                t2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                rparams.setMargins(0,0, 10,0);
                t2.setLayoutParams(rparams);
                tableRow.addView(t2);

                View action = getLayoutInflater().inflate(R.layout.action, null);
                tableRow.addView(action);

                table.addView(tableRow);
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,20,0,0);

                tableRow.setLayoutParams(params);
            }
            // The reference is shared, not copied, so bids added later also land in the shared
            // list.
            bidList = UtilityClass.getInstance().getGeneralBidList();
        }
    }

    /**
     * Checks run in this order: blank fields or a missing date, fewer than 10 points, an unknown
     * balance, a balance below the points, then panna validity. For the balance check, the label
     * "500/-" is cut to 500, and 500 - 120 = 380 is not negative, so 120 points pass. Each entry
     * is compared with the whole balance; submitBid later checks the sum.
     */
    public void addNewBid(View v){
        if(pointEditText.getText() != null && !pointEditText.getText().toString().equals("") &&
                openPanna.getText() != null && !openPanna.getText().toString().equals("")&&
                closePanna.getText() != null && !closePanna.getText().toString().equals("") &&
                getIntent().getStringExtra("selectedDate") != null) {
            // For example, 9 points are rejected and 10 points pass.
            if(Integer.parseInt(pointEditText.getText().toString()) < 10) {
                Toast.makeText(getBaseContext(),
                        "Minimum bid points should be 10.",
                        Toast.LENGTH_LONG).show();
            } else if(walletBalance == null) {
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            } else if(Integer.parseInt(walletBalText.getText().toString()
                    .substring(0,walletBalText.getText()
                            .toString().length()-2))-Integer
                    .parseInt(pointEditText.getText().toString())>=0){

                // A lone "0" is widened to "000" so it is looked up, stored and shown as a
                // three-digit panna.
                String openPannaStr = openPanna.getText().toString().equals("0") ? "000" : openPanna.getText().toString();
                String closePannaStr = closePanna.getText().toString().equals("0") ? "000" : closePanna.getText().toString();
                // Both pannas are checked again here because the text watchers only warn. One bad
                // panna stops the add before anything is stored or drawn.
                for(String panna : new String[]{openPannaStr, closePannaStr}) {
                    if(!(StaticUtilities.SINGLE_PANA.contains(panna) || StaticUtilities.DOUBLE_PANA.contains(panna) ||
                            StaticUtilities.TRIPLE_PANA.contains(panna))) {
                        Toast.makeText(getBaseContext(), "Invalid Digit found.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The timestamp is the Date's toString text, and submitBid later uses it in keys.
                // digit joins the pannas, so 123 and 456 give 123456.
                GeneralBid bid = new GeneralBid(new Date().toString(),
                        getIntent().getStringExtra("selectedDate").split("    ")[0],
                        getIntent().getStringExtra("gameName"),
                        null,
                        openPannaStr+closePannaStr,
                        pointEditText.getText().toString(),
                        getIntent().getStringExtra("mobNumber"));

                bidList.add(bid);

                // Publishing bidList to the shared holder keeps the pending bids when selectDate
                // finishes this screen.
                UtilityClass.getInstance().setGeneralBidList(bidList);

                TableLayout table = findViewById(R.id.tableLayout);
                TableRow tableRow = new TableRow(getApplicationContext());

                tableRow.setGravity(Gravity.CENTER);
                tableRow.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                TableRow.LayoutParams rparams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);

                TextView t0 = new TextView(getApplicationContext());
                // count goes on from any rows populateBidTable drew, so numbering stays
                // continuous.
                t0.setText(count+".");
                t0.setTextSize(18);
                t0.setTextColor(Color.WHITE);
                t0.setTypeface(null, Typeface.BOLD);
                t0.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                rparams.setMargins(10,0, 10,0);
                t0.setLayoutParams(rparams);
                tableRow.addView(t0);

                count++;

                TextView t1 = new TextView(getApplicationContext());
                // The row shows the two pannas with a dash, while the stored digit has none.
                t1.setText(openPannaStr+"-"+closePannaStr);
                t1.setTextSize(18);
                t1.setTextColor(Color.WHITE);
                t1.setTypeface(null, Typeface.BOLD);
                t1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                rparams.setMargins(0,0, 10,0);
                t1.setLayoutParams(rparams);
                tableRow.addView(t1);

                TextView t2 = new TextView(getApplicationContext());
                t2.setText(pointEditText.getText().toString());
                t2.setTextSize(18);
                t2.setTextColor(Color.WHITE);
                t2.setTypeface(null, Typeface.BOLD);
                t2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                rparams.setMargins(0,0, 10,0);
                t2.setLayoutParams(rparams);
                tableRow.addView(t2);

                View action = getLayoutInflater().inflate(R.layout.action, null);
                tableRow.addView(action);

                table.addView(tableRow);
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,20,0,0);

                tableRow.setLayoutParams(params);
                // The inputs are cleared, and the date button text goes back to its prompt.
                pointEditText.setText(null);
                selectDate.setText("SELECT DATE");
                openPanna.setText(null);
                closePanna.setText(null);

                // With selectedDate removed, the next addNewBid fails the blank-field check until
                // a date is picked again.
                getIntent().removeExtra("selectedDate");
                getIntent().removeExtra("bidPoints");
                getIntent().removeExtra("openPannaDigit");
                getIntent().removeExtra("closePannaDigit");

                // The submit button is made active once a bid is pending.
                submitBidBtn.setEnabled(true);
                submitBidBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.active_button));
            } else {
                Toast.makeText(getBaseContext(),
                        "You do not have sufficient funds. Please add funds and retry.",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getBaseContext(),
                    "Fields cannot be blank.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds up the points of every pending bid, checks the total against walletBalance, writes each
     * bid and deducts the total. For example, bids of 10 and 25 points need a balance of at least
     * 35, and the balance then drops by 35. With no pending bids it only shows a message.
     */
    public void submitBid(View v) {
        if(bidList.size() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            Long totalPoints = 0L;
            for (GeneralBid bid : bidList) {
                totalPoints += Long.parseLong(bid.points);
            }
            if( walletBalance < totalPoints) {
                Toast.makeText(getBaseContext(),
                        "You do not have sufficient funds. Please add funds and retry.",
                        Toast.LENGTH_LONG).show();
            } else {

                for (GeneralBid bid : bidList) {
                    // The timestamp is moved out of the stored record and into the key
                    // "<timestamp>-<mobNumber>" under Bids/<bazaarName>. The bid object is changed
                    // in place, so the stored record has a null timestamp.
                    String ts = bid.timestamp;
                    bid.timestamp = null;
                    // The success and failure messages are shown once for each bid, not once for
                    // the whole batch.
                    database.child("Bids").child(getIntent().getStringExtra("bazaarName"))
                            .child(ts+"-"+getIntent().getStringExtra("mobNumber"))
                            .setValue(bid)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                    Toast.makeText(getBaseContext(),
                                            "Your bid request is successfully submitted.",
                                            Toast.LENGTH_LONG).show();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(getBaseContext(),"Your bid request was unsuccessful." +
                                            " Please try again after sometime.", Toast.LENGTH_LONG).show();
                                }
                            });

                    // BidHistory is grouped by date and then by bazaar. Slashes become dashes
                    // because Firebase reads "/" in a key as a path separator, so a/b/c is stored
                    // as a-b-c. This key also appends the bazaar name, and no result listener is
                    // attached.
                    database.child("BidHistory").child(bid.date.replaceAll("/", "-"))
                            .child(getIntent().getStringExtra("bazaarName"))
                            .child(ts+"-"+getIntent().getStringExtra("mobNumber")
                                    +"-"+getIntent().getStringExtra("bazaarName"))
                            .setValue(bid);
                }

                // The new balance comes from the locally cached walletBalance. It is written
                // without waiting for the bid writes, and the balance listener then refreshes the
                // label.
                database.child("users").child(getIntent().getStringExtra("mobNumber"))
                        .child("walletBalance")
                        .setValue(walletBalance - totalPoints)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                Toast.makeText(getBaseContext(),
                                        "Your wallet balance is updated.",
                                        Toast.LENGTH_LONG).show();

                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(getBaseContext(),
                                        "Oops!!! Couldn't fetch your wallet balance, but, no worries, we got your back.",
                                        Toast.LENGTH_LONG).show();
                            }
                        });

                // The shared holder is nulled and bidList is emptied, so the next add starts a
                // fresh batch. bidList may be the very list the holder pointed to.
                UtilityClass.getInstance().setGeneralBidList(null);
                bidList.clear();
            }

            // The progress bar hides at once because the database writes finish later.
            progressBar.setVisibility(View.GONE);
        } else {
            Toast.makeText(getBaseContext(),
                    "No bids found!!!",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every current extra is passed to SelectDate and this screen finishes. Only these extras and
     * the shared bid list carry state across.
     */
    public void selectDate(View v) {
        Intent intent = new Intent(getApplicationContext(), SelectDate.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        intent.putExtra("bazaarName",getIntent().getStringExtra("bazaarName"));
        intent.putExtra("gameName",  getIntent().getStringExtra("gameName"));
        intent.putExtra("selectedDate", getIntent().getStringExtra("selectedDate"));
        intent.putExtra("bidPoints", getIntent().getStringExtra("bidPoints"));
        intent.putExtra("openPannaDigit", getIntent().getStringExtra("openPannaDigit"));
        intent.putExtra("closePannaDigit", getIntent().getStringExtra("closePannaDigit"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These calls pair with onCreate's registerReceiver and addValueEventListener. Without
        // them, callbacks would keep reaching this screen after it is destroyed.
        unregisterReceiver(mybroadcast);
        userReference.removeEventListener(userListener);
    }
}
