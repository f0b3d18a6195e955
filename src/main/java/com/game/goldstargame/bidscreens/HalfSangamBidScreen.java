/*
 * Lets a player compose half sangam bids, each pairing a one-digit entry with a three-digit panna
 * for a date chosen on a separate date screen, and sends them to a Firebase Realtime Database.
 * onCreate wires the views and enables input only when a selectedDate extra is present. It also
 * restores pending bids from the UtilityClass singleton into the table and listens to the user's
 * walletBalance node. addNewBid checks the entries and the balance, appends a bid to bidList and
 * the shared holder, redraws the table and clears the date so another must be picked. submitBid
 * writes each pending bid, debits the wallet by their total, and pending bids are dropped when the
 * display turns off.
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

public class HalfSangamBidScreen extends AppCompatActivity {
    private static final String TAG = HalfSangamBidScreen.class.getSimpleName();
    private TextView gameName;
    private TextView walletBalText;
    private String gameNameStr;
    private EditText singleDigit;
    private EditText threeDigit;
    /**
     * Null until the first snapshot of the user's node arrives; addNewBid refuses bids while it is
     * null, and submitBid compares totals against it.
     */
    private Long walletBalance;
    private EditText pointEditText;
    /**
     * Number of rows last drawn by populateBidTable; it starts at 1 and is only overwritten when
     * the shared list has bids.
     */
    private Integer count = 1;
    private DatabaseReference database;
    /**
     * Three-digit entry after normalisation in addNewBid, where a lone "0" becomes "000".
     */
    private String threeDigits;
    /**
     * Either "open-close" or "close-open", toggled by change(); it fixes the order of the two
     * parts in each bid's digit string and is back to "open-close" whenever the activity is
     * created again.
     */
    private String halfSangamType = "open-close";
    private ProgressBar progressBar;
    private Button selectDate;
    private Button submitBidBtn;
    private Button addBtn;
    private ArrayList<String> sdlist;
    private ArrayList<String> tdlist;
    private ListView sddlv;
    private ListView tddlv;
    private ArrayAdapter<String> sdadapter;
    private ArrayAdapter<String> tdadapter;
    /**
     * Pending bids of this screen; populateBidTable replaces it with the list held by
     * UtilityClass, so bids added before leaving for the date screen are kept.
     */
    private ArrayList<GeneralBid> bidList = new ArrayList<>();
    private DatabaseReference userReference;
    private ValueEventListener userListener;
    // Closes the screen when the display turns off, dropping any pending bids
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_SCREEN_ON))
            {
                finish();
            }
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
                // Clearing the shared list means populateBidTable finds nothing to redraw when
                // this screen is opened again.
                UtilityClass.getInstance().setGeneralBidList(null);
                finish();
            }
        }
    };
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_half_sangam_bid_screen);

        // Only ACTION_SCREEN_OFF is in the filter, so the receiver sees display-off broadcasts;
        // onDestroy unregisters it, and the two calls must stay paired.
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        database = FirebaseDatabase.getInstance().getReference();

        gameName = findViewById(R.id.gameName);
        walletBalText = findViewById(R.id.wallet_bal);
        pointEditText = findViewById(R.id.pointEditText);
        progressBar = findViewById(R.id.progressBar);
        singleDigit = findViewById(R.id.singleDigit);
        threeDigit = findViewById(R.id.threeDigit);
        selectDate = findViewById(R.id.selectDate);
        addBtn = findViewById(R.id.addBtn);
        submitBidBtn = findViewById(R.id.submitBidBtn);
        sddlv = findViewById(R.id.singleDigitListView);
        tddlv = findViewById(R.id.pannaDigitListView);

        // All inputs start disabled and the add button greyed out; the block below turns them on
        // when a date was passed in.
        sddlv.setVisibility(View.GONE);
        tddlv.setVisibility(View.GONE);
        singleDigit.setEnabled(false);
        threeDigit.setEnabled(false);
        pointEditText.setEnabled(false);
        addBtn.setEnabled(false);
        addBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.inactive_button));

        // Input is only enabled once a date has been chosen
        if(getIntent().getStringExtra("selectedDate") != null){
            // Keeps the text before the first run of four spaces, so an extra of the form "A    B"
            // shows only "A"; addNewBid applies the same split when storing the bid date.
            String selectedDate = getIntent().getStringExtra("selectedDate").split(" {4}")[0];
            selectDate.setText(selectedDate);
            singleDigit.setEnabled(true);
            threeDigit.setEnabled(true);
            pointEditText.setEnabled(true);
            addBtn.setEnabled(true);
            addBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.active_button));
        }

        // Redraws bids kept in the shared holder from before this screen was created again.
        populateBidTable();
        progressBar.setVisibility(View.GONE);
        gameNameStr = getIntent().getStringExtra("gameName");
        gameName.setText(gameNameStr);
        gameName.setTextSize(25);
        gameName.setTextColor(Color.parseColor("#ffffff"));

        // The user's node is keyed by the mobNumber extra; submitBid uses the same key for the
        // debit.
        userReference = database.child("users").child(getIntent().getStringExtra("mobNumber"));
        userListener = userReference
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Fires once with the current value and again on every change, including
                        // the debit submitBid writes, so the displayed balance follows the
                        // database.
                        walletBalance = dataSnapshot.child("walletBalance").getValue(Long.class);
                        // The "/-" suffix is part of the text that addNewBid later parses, so the
                        // two must change together.
                        walletBalText.setText(walletBalance.toString()+"/-");
                        walletBalText.setTextColor(Color.parseColor("#ffffff"));
                        walletBalText.setTextSize(23);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
        setDigitListView();
    }

    /**
     * Sets length limits and live checks on the two digit fields and attaches suggestion lists
     * filtered by what has been typed.
     */
    private void setDigitListView(){
        sdlist = StaticUtilities.SINGLE_DIGIT;
        InputFilter[] inputFilters = new InputFilter[1];
        // Caps the single-digit field at one character, so typing gives the watcher below lengths
        // of at most one.
        inputFilters[0] = new InputFilter.LengthFilter(1);
        singleDigit.setFilters(inputFilters);
        sdadapter = new ArrayAdapter<>(this, R.layout.list_item, R.id.suggested_digits, sdlist);
        sddlv.setAdapter(sdadapter);
        sddlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        singleDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Narrows the suggestion adapter to entries matching the typed text; the list
                // itself is kept hidden for this field.
                sdadapter.getFilter().filter(s);
                if(s.length() == 0){
                    sddlv.setVisibility(View.GONE);
                }
                else if(s.length() == 1){
                    sddlv.setVisibility(View.GONE);
                    // A one-character entry outside SINGLE_DIGIT turns the field red and shows a
                    // toast; addNewBid repeats this check before accepting a bid.
                    if(!StaticUtilities.SINGLE_DIGIT.contains(singleDigit.getText().toString())){
                        singleDigit.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.error_text_bg));
                        Toast.makeText(getBaseContext(), "Invalid Digit found.", Toast.LENGTH_LONG).show();
                    }
                }
                else if(s.length() >= 1){
                    sddlv.setVisibility(View.GONE);
                    singleDigit.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.error_text_bg));
                    Toast.makeText(getBaseContext(), "Invalid Digit found.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0){
                    sddlv.setVisibility(View.GONE);
                }
            }
        });

        // Suggestions for the panna field come from SINGLE_PANA only, while the check below also
        // accepts DOUBLE_PANA and TRIPLE_PANA entries.
        tdlist = StaticUtilities.SINGLE_PANA;
        inputFilters = new InputFilter[1];
        // Three characters is the panna length; the checks below key on exactly that length.
        inputFilters[0] = new InputFilter.LengthFilter(3);
        threeDigit.setFilters(inputFilters);
        tdadapter = new ArrayAdapter<>(this, R.layout.list_item, R.id.suggested_digits, tdlist);
        tddlv.setAdapter(tdadapter);
        tddlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        threeDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tdadapter.getFilter().filter(s);
                if(s.length() == 0){
                    tddlv.setVisibility(View.GONE);
                }
                else if(s.length() == 3){
                    tddlv.setVisibility(View.GONE);
                    if(!StaticUtilities.SINGLE_PANA.contains(threeDigit.getText().toString())
                            && !StaticUtilities.DOUBLE_PANA.contains(threeDigit.getText().toString())
                            && !StaticUtilities.TRIPLE_PANA.contains(threeDigit.getText().toString())){
                        threeDigit.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.error_text_bg));
                        Toast.makeText(getBaseContext(), "Invalid Digit found.", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0){
                    tddlv.setVisibility(View.GONE);
                }
                else if(s.length() != 3){
                    threeDigit.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.text_bg));
                    tddlv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        Intent gameHome = new Intent(getApplicationContext(), com.game.goldstargame.home.GameHome.class);
        gameHome.putExtra("gameName", gameNameStr);
        gameHome.putExtra("bazaarName",getIntent().getStringExtra("bazaarName"));
        gameHome.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(gameHome);
        finish();
    }

    /**
     * Button handler with the same navigation as back: opens GameHome with the three identifying
     * extras and closes this screen.
     */
    public void goToGameHome(View view){
        Intent gameHome = new Intent(getApplicationContext(), com.game.goldstargame.home.GameHome.class);
        gameHome.putExtra("gameName", gameNameStr);
        gameHome.putExtra("bazaarName",getIntent().getStringExtra("bazaarName"));
        gameHome.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(gameHome);
        finish();
    }

    /**
     * Rebuilds the bid table from the shared list, numbering rows from 1, and syncs count and
     * bidList to it; when the list is null or empty, the table, count and bidList are left as they
     * were.
     */
    public void populateBidTable(){
        if(UtilityClass.getInstance().getGeneralBidList() != null &&
                UtilityClass.getInstance().getGeneralBidList().size() >0){
            TableLayout tl = findViewById(R.id.tableLayout);
            // Keeps child 0, the header row, and removes the rest; with a header and two bid rows,
            // 3 children, it removes 2 views starting at index 1.
            tl.removeViewsInLayout(1, tl.getChildCount()-1);
            int counter = 0;
            for(GeneralBid bid: UtilityClass.getInstance().getGeneralBidList()){
                TableRow row = new TableRow(getApplicationContext());
                row.setGravity(Gravity.CENTER);
                row.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                // This one LayoutParams object is given to all three text views, so the margins
                // set last apply to each of them.
                TableRow.LayoutParams lp = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT
                );
                TextView counterTxt = new TextView(getApplicationContext());
                counter += 1;
                counterTxt.setText(counter+".");
                counterTxt.setTextSize(18);
                counterTxt.setTextColor(Color.WHITE);
                counterTxt.setTypeface(null, Typeface.BOLD);
                counterTxt.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                lp.setMargins(10,0,10, 0);
                counterTxt.setLayoutParams(lp);
                row.addView(counterTxt);

                TextView digit = new TextView(getApplicationContext());
                digit.setText(bid.digit);
                digit.setTextSize(18);
                digit.setTextColor(Color.WHITE);
                digit.setTypeface(null, Typeface.BOLD);
                digit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                lp.setMargins(0,0,10, 0);
                digit.setLayoutParams(lp);
                row.addView(digit);

                TextView points = new TextView(getApplicationContext());
                points.setText(bid.points);
                points.setTextSize(18);
                points.setTextColor(Color.WHITE);
                points.setTypeface(null, Typeface.BOLD);
                points.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                lp.setMargins(0,0,10, 0);
                points.setLayoutParams(lp);
                row.addView(points);

                // Inflated without a parent, so the row's addView call supplies its layout.
                View action = getLayoutInflater().inflate(R.layout.action, null);
                row.addView(action);
                tl.addView(row);
                // The row margin is set after the row is added to the table and gives each row 20
                // pixels of space above.
                TableLayout.LayoutParams linear = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT
                );
                linear.setMargins(0, 20,0, 0);
                row.setLayoutParams(linear);
            }
            count = counter;
            bidList = UtilityClass.getInstance().getGeneralBidList();
        }
    }

    public void addNewBid(View view) {
        // Every text field must be non-empty and a selectedDate extra must be present; because the
        // extra is removed after each added bid, a new date must be picked before the next one.
        if(pointEditText.getText() != null && !pointEditText.getText().toString().equals("")
                && singleDigit.getText() != null && !singleDigit.getText().toString().equals("")
                && threeDigit.getText() != null && !threeDigit.getText().toString().equals("")
                && getIntent().getStringExtra("selectedDate") != null){
            // Points below 10, for example 5, are rejected with a toast.
            if(Integer.parseInt(pointEditText.getText().toString()) < 10){
                Toast.makeText(getBaseContext(), "Minimum bid points should be 10.", Toast.LENGTH_LONG).show();
            }
            else if(walletBalance == null){
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            }
            // Balance text ends in "/-", which is cut off before parsing
            else if(Integer.parseInt(walletBalText.getText().toString().substring(0, walletBalText.getText().toString().length()-2)) -
                    Integer.parseInt(pointEditText.getText().toString()) >=0){
                // A lone "0" is widened to "000" so it can match the panna lists.
                if(threeDigit.getText().toString().equals("0")){
                    threeDigits = "000";
                }
                else {
                    threeDigits = threeDigit.getText().toString();
                }
                // Both parts are checked again because the text watchers only warn; the bid is
                // added only when the digit is in SINGLE_DIGIT and the panna is in one of the
                // three panna lists.
                if(!StaticUtilities.SINGLE_DIGIT.contains(singleDigit.getText().toString())
                        || !(StaticUtilities.SINGLE_PANA.contains(threeDigits) || StaticUtilities.DOUBLE_PANA.contains(threeDigits)
                        || StaticUtilities.TRIPLE_PANA.contains(threeDigits))){
                    Toast.makeText(getBaseContext(), "Invalid Digit found.", Toast.LENGTH_LONG).show();
                    return;
                }
                GeneralBid bid = null;
                // In open-close order the digit comes first, as in "5-123"; in close-open the
                // panna comes first, as in "123-5". The timestamp is the current time string, the
                // date is the part of selectedDate before four spaces, and the fourth argument is
                // passed as null.
                if(halfSangamType.equals("open-close")){
                    String digit = singleDigit.getText().toString() + "-" + threeDigits;
                    bid = new GeneralBid(new Date().toString(),
                            getIntent().getStringExtra("selectedDate").split(" {4}")[0],
                            getIntent().getStringExtra("gameName"), null, digit,
                            pointEditText.getText().toString(), getIntent().getStringExtra("mobNumber")
                    );
                }
                else {
                    String digit = threeDigits + "-" + singleDigit.getText().toString();
                    bid = new GeneralBid(new Date().toString(),
                            getIntent().getStringExtra("selectedDate").split(" {4}")[0],
                            getIntent().getStringExtra("gameName"), null, digit,
                            pointEditText.getText().toString(), getIntent().getStringExtra("mobNumber")
                    );
                }
                // Stored in the shared holder too, so the bid survives leaving for the date screen
                // and is redrawn by populateBidTable.
                bidList.add(bid);
                UtilityClass.getInstance().setGeneralBidList(bidList);
                populateBidTable();
                selectDate.setText("SELECT DATE");
                singleDigit.setText(null);
                threeDigit.setText(null);
                pointEditText.setText(null);
                // Dropping selectedDate makes the blank-fields check fail until a new date is
                // chosen; the bidPoints and digit extras are cleared as well, so selectDate does
                // not forward them.
                getIntent().removeExtra("selectedDate");
                getIntent().removeExtra("bidPoints");
                getIntent().removeExtra("digit");
                // Submitting becomes possible once at least one bid has been added.
                submitBidBtn.setEnabled(true);
                submitBidBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.active_button));
            }
            else {
                Toast.makeText(getBaseContext(), "You do not have sufficient funds. Please add funds and retry.", Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(getBaseContext(), "Fields cannot be blank.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Totals the points of all pending bids; when the balance covers them, it writes each bid to
     * two database paths and debits the wallet once by the total.
     */
    public void submitBid(View view) {
        if(bidList.size()>0){
            progressBar.setVisibility(View.VISIBLE);
            Long totalPoints=0l;
            for(GeneralBid b: bidList){
                // Points are stored as strings and parsed here; for bids of 20 and 30 points the
                // total is 50.
                totalPoints = totalPoints + Long.parseLong(b.points);
            }

            // Compares the total with the balance from the last snapshot; when it is not covered,
            // nothing is written and the pending bids stay.
            if(walletBalance < totalPoints){
                Toast.makeText(getBaseContext(), "You do not have sufficient funds. Please add funds and retry.", Toast.LENGTH_LONG).show();
            }
            else {
                for(GeneralBid b: bidList){
                    // The timestamp becomes part of the key and is not stored in the bid itself
                    String timestamp = b.timestamp;
                    b.timestamp = null;
                    // The key joins the bid's creation time to the mobile number under the bazaar
                    // name, so each pending bid gets its own node.
                    database.child("Bids").child(getIntent().getStringExtra("bazaarName"))
                            .child(timestamp+"-"+getIntent().getStringExtra("mobNumber"))
                            .setValue(b).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(getBaseContext(), "Your bid request is successfully submitted.", Toast.LENGTH_LONG).show();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(getBaseContext(), "Your bid request was unsuccessful. Please try again after sometime.", Toast.LENGTH_LONG).show();
                        }
                    });
                    // Database path segments are separated by "/", so the date's slashes are
                    // replaced with dashes to keep it a single key; the key here also ends with
                    // the bazaar name.
                    database.child("BidHistory").child(b.date.replaceAll("/", "-"))
                            .child(getIntent().getStringExtra("bazaarName"))
                            .child(timestamp + "-" + getIntent().getStringExtra("mobNumber") + "-" + getIntent().getStringExtra("bazaarName"))
                            .setValue(b);
                }
                // One write sets the balance to the snapshot value minus the total, for example
                // 500 - 50 = 450; the value listener then shows the new figure.
                database.child("users").child(getIntent().getStringExtra("mobNumber"))
                        .child("walletBalance")
                        .setValue(walletBalance-totalPoints)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Toast.makeText(getBaseContext(), "Your wallet balance is updated.", Toast.LENGTH_LONG).show();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, no worries, we got your back.", Toast.LENGTH_LONG).show();
                            }
                        });
                // Clearing both the shared holder and the local list keeps the same bids from
                // being sent again; the table rows already drawn stay on screen.
                UtilityClass.getInstance().setGeneralBidList(null);
                bidList.clear();
            }
            // Hidden straight after the writes are issued; their success and failure toasts arrive
            // later.
            progressBar.setVisibility(View.GONE);
        }
        else {
            Toast.makeText(getBaseContext(), "No bids found!!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Forwards the identifying and pending-entry extras to SelectDate and closes this screen;
     * pending bids persist only through the shared holder.
     */
    public void selectDate(View view) {
        Intent selectDateIntent = new Intent(getApplicationContext(),SelectDate.class);
        selectDateIntent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        selectDateIntent.putExtra("bazaarName", getIntent().getStringExtra("bazaarName"));
        selectDateIntent.putExtra("gameName", getIntent().getStringExtra("gameName"));
        selectDateIntent.putExtra("gameType", getIntent().getStringExtra("gameType"));
        selectDateIntent.putExtra("selectedDate", getIntent().getStringExtra("selectedDate"));
        selectDateIntent.putExtra("bidPoints", getIntent().getStringExtra("bidPoints"));
        selectDateIntent.putExtra("digit", getIntent().getStringExtra("digit"));
        startActivity(selectDateIntent);
        finish();
    }

    /**
     * Flips halfSangamType and swaps the field hints to match which part is open and which is
     * close.
     */
    public void change(View view) {
        if(halfSangamType.equals("open-close")){
            halfSangamType = "close-open";
            singleDigit.setHint("ENTER CLOSE DIGIT");
            threeDigit.setHint("ENTER OPEN PANNA");
        }
        else {
            halfSangamType = "open-close";
            singleDigit.setHint("ENTER OPEN DIGIT");
            threeDigit.setHint("ENTER CLOSE PANNA");
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops later snapshots from updating views of a destroyed screen.
        super.onDestroy();
        unregisterReceiver(mybroadcast);
        userReference.removeEventListener(userListener);
    }
}
