/*
 * Collects starline bids for one market time and game type, then writes them to the database and
 * debits the wallet. onCreate attaches a live listener to the user's database node, which keeps
 * walletBalance and its on-screen text current. addNewBid checks the inputs against the displayed
 * balance, appends a StarlineBid to bidList, copies that list into the UtilityClass singleton and
 * adds a table row. submitBid totals the queued points, checks the total against walletBalance,
 * writes each bid and the reduced balance, and then clears both lists. The listener is removed in
 * onDestroy, and back navigation clears the shared list and returns to StarLineGameHome.
 */
package com.game.goldstargame.starlinegame;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.game.goldstargame.R;
import com.game.goldstargame.beans.StarlineBid;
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

public class SingleDigitBidScreen extends AppCompatActivity{

    private DatabaseReference database;
    private TextView walletBalText;
    private Button gameType,selectDate,addBtn,submitBtn;
    private EditText pointEditText,digit;
    /**
     * Stays null until the first snapshot arrives; addNewBid refuses to queue bids while it is
     * null.
     */
    private Long walletBalance;
    String marketTimeStr;
    private ProgressBar progressBar;

    private static final String TAG = "SingleDigitBidScreen";
    /**
     * Serial number shown in the first table column. It starts at 1 and is only ever incremented,
     * so it keeps counting after submitBid clears bidList.
     */
    private Integer count=1;

    /*
      List of bid objects to be sent to the database,
      only if the wallet balance is sufficient
    */
    private ArrayList<StarlineBid> bidList = new ArrayList<>();
    /**
     * Kept alongside userListener so that onDestroy can detach exactly the listener added here.
     */
    private DatabaseReference userReference;
    private ValueEventListener userListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_digit_bid_screen);

        database = FirebaseDatabase.getInstance().getReference();

        TextView gameNameText = findViewById(R.id.gameName);
        walletBalText = findViewById(R.id.wallet_bal);
        pointEditText = findViewById(R.id.pointEditText);
        gameType = findViewById(R.id.gameType);
        selectDate = findViewById(R.id.selectDate);
        progressBar = findViewById(R.id.progressBar);
        digit = findViewById(R.id.digit);
        addBtn = findViewById(R.id.addBtn);
        submitBtn = findViewById(R.id.submitBidBtn);

        progressBar.setVisibility(View.GONE);

        // The market time serves both as the screen title and as the database path segment under
        // which bids are written.
        marketTimeStr = getIntent().getStringExtra("marketTime");
        gameNameText.setText(marketTimeStr);
        gameNameText.setTextSize(25);
        gameNameText.setTextColor(Color.parseColor("#ffffff"));

        // The "mobNumber" extra is the key of the user's node. The listener fires once with the
        // current data and again on every change, so the balance also follows the debit written by
        // submitBid.
        userReference = database.child("users").child(getIntent().getStringExtra("mobNumber"));
        userListener = userReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The balance is shown as, for example, "500/-"; addNewBid relies on this exact
                // two-character suffix when it reads the number back.
                walletBalance = snapshot.child("walletBalance").getValue(Long.class);
                walletBalText.setText(walletBalance.toString()+"/-");
                walletBalText.setTextColor(Color.parseColor("#ffffff"));
                walletBalText.setTextSize(23);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    public void addNewBid(View view) {
        // If either field is empty, the method stops here before any parsing.
        if (pointEditText.getText().toString().equals("") || digit.getText().toString().equals("")) {
            Toast.makeText(getBaseContext(), "Fields cannot be blank.", Toast.LENGTH_LONG).show();
            return;
        }
        if (walletBalance == null) {
            Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            return;
        }
//        Balance shown on screen (without the trailing "/-") minus the entered points
        Integer balance = Integer.parseInt(walletBalText.getText().toString().substring(0, walletBalText.getText().toString().length() - 2))-Integer.parseInt(pointEditText.getText().toString());
            // Worked case: a display of "500/-" gives 500, and 120 points leave 380, so the bid is
            // queued; 600 points give -100 and show the insufficient-funds toast. Each check uses
            // the full displayed balance, not that balance minus points already queued.
            if(balance >= 0){
                StarlineBid bid;

//        For a Triple Pana game, digit 0 is stored as 000
                if (digit.getText().toString().equals("0") && getIntent().getStringExtra("gameName").equals("Triple Pana")){
                    bid = new StarlineBid(new Date().toString(),getIntent().getStringExtra("marketTime"),getIntent().getStringExtra("gameName"),"000",pointEditText.getText().toString(),getIntent().getStringExtra("mobNumber"));
                }
                else{
                    bid = new StarlineBid(new Date().toString(),getIntent().getStringExtra("marketTime"),getIntent().getStringExtra("gameName"),digit.getText().toString(),pointEditText.getText().toString(),getIntent().getStringExtra("mobNumber"));
                }
                // Each entry holds the field text at the moment it was added, plus a
                // Date.toString() timestamp that submitBid later uses as part of the key; the
                // whole list is republished to the singleton after every add.
                bidList.add(bid);
                UtilityClass.getInstance().setStarlineBidList(bidList);

//        Add a row for the new bid to the table
                TableLayout table = findViewById(R.id.tableLayout);
                TableRow row =new TableRow(getApplicationContext());

                row.setGravity(Gravity.CENTER);
                row.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                TextView count_element = new TextView(getApplicationContext());
                count_element.setText(count+".");
                count_element.setTextSize(18);
                count_element.setTextColor(Color.WHITE);
                count_element.setTypeface(null, Typeface.BOLD);
                count_element.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                lp.setMargins(10,0,10,0);
                count_element.setLayoutParams(lp);
                row.addView(count_element);
                count++;

                TextView digit_element = new TextView(getApplicationContext());
                digit_element.setText(digit.getText().toString());
                digit_element.setTextSize(18);
                digit_element.setTextColor(Color.WHITE);
                digit_element.setTypeface(null, Typeface.BOLD);
                digit_element.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                lp.setMargins(0,0,10,0);
                digit_element.setLayoutParams(lp);
                row.addView(digit_element);

                TextView point_element = new TextView(getApplicationContext());
                point_element.setText(pointEditText.getText().toString());
                point_element.setTextSize(18);
                point_element.setTextColor(Color.WHITE);
                point_element.setTypeface(null, Typeface.BOLD);
                point_element.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                lp.setMargins(0,0,10,0);
                point_element.setLayoutParams(lp);
                row.addView(point_element);
                View action = getLayoutInflater().inflate(R.layout.action,null);
                row.addView(action);

                table.addView(row);

                // The row's parameters are set after it is added to the table, which gives each
                // row a 20-pixel top margin.
                TableLayout.LayoutParams lp2 = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(0,20,0,0);
                row.setLayoutParams(lp2);

//        Clearing the inputs for the next bid
                digit.setText(null);
                pointEditText.setText(null);
            }
            else{
                Toast.makeText(getBaseContext(), "You do not have sufficient funds. Please add funds and retry.", Toast.LENGTH_LONG).show();
            }
    }

    public void submitBid(View view){
        // An empty queue stops here, before the progress bar is shown.
        if (bidList.size() == 0) {
            Toast.makeText(getBaseContext(), "No bids found!!!", Toast.LENGTH_LONG).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Sum of all queued points; for example, bids of 50, 120 and 30 give 230. Each points
        // string was already parsed as an Integer in addNewBid.
        Long bidAmount = 0L;
//        Calculating amount of money to be cut from wallet
        for (StarlineBid bid : bidList) {
            bidAmount += Long.parseLong(bid.points);
        }
//        Checking for sufficient credits
        if(walletBalance < bidAmount){
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getBaseContext(), "You do not have sufficient funds. Please add funds and retry.", Toast.LENGTH_LONG).show();
        }
        else {
//            Writes each bid to the database, keyed by its timestamp and the mobile number
            for (StarlineBid bid : bidList) {
                // The timestamp is taken out and the field set to null before setValue, so it
                // forms the key "<timestamp>-<mobNumber>" instead of being stored as a value; each
                // write shows its own toast.
                String datetime = bid.timestamp;
                bid.timestamp=null;
                database.child("STARLINE GAMES").child("Bids").child(getIntent().getStringExtra("marketTime")).child(datetime+"-"+getIntent().getStringExtra("mobNumber")).setValue(bid).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                            Toast.makeText(getBaseContext(), "Your bid request is successfully submitted.", Toast.LENGTH_LONG).show();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(getBaseContext(), "Your bid request was unsuccessful. Please try again after sometime.", Toast.LENGTH_LONG).show();
                    }
                });
            }

//            Reduces the total bid amount from the wallet balance
            database.child("users").child(getIntent().getStringExtra("mobNumber")).child("walletBalance").setValue(walletBalance - bidAmount).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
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
            // Both lists are cleared as soon as the writes start, before any callback runs, so a
            // second submit finds no bids.
            UtilityClass.getInstance().setStarlineBidList(null);
            bidList.clear();
        }
    }

    public void gotoStarLineGameHome(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared starline list so that queued but unsubmitted bids are dropped. It then
        // reopens StarLineGameHome with the market time it needs for its own onClick.
        UtilityClass.getInstance().setStarlineBidList(null);
        Intent intent = new Intent(getApplicationContext(),StarLineGameHome.class);
        intent.putExtra("marketTime",marketTimeStr);
        intent.putExtra("mobNumber",getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in onCreate, so later snapshots no longer update views of
        // this activity.
        userReference.removeEventListener(userListener);
    }
}
