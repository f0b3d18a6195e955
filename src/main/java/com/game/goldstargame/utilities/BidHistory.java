/*
 * Shows the bids placed by one mobile number as a table, rebuilt from the database each time the
 * BidHistory node changes. onCreate attaches a value listener to the whole node. Each callback
 * clears the old rows and walks date, then bazaar, then bid children. It keeps the bids whose key
 * contains the mobNumber extra and passes each one to populateBidHistoryTable, which appends one
 * numbered row using the shared count field. A screen-off receiver and the listener are registered
 * in onCreate and released in onDestroy, and back navigation returns to AppHome with the same
 * mobNumber.
 */
package com.game.goldstargame.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.game.goldstargame.R;
import com.game.goldstargame.beans.GeneralBid;
import com.game.goldstargame.home.AppHome;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class BidHistory extends AppCompatActivity {

    private ArrayList<GeneralBid> bidList = new ArrayList<>();
    private ProgressBar progressBar;
    private DatabaseReference database;
    /**
     * Running serial number for the next table row. It is reset to 1 at the start of each data
     * callback and incremented once per row, so every refresh renumbers from 1.
     */
    private int count = 1;
    private String earlierDate = "";
    /**
     * Points at the BidHistory node and is kept so onDestroy can detach bidHistoryListener from
     * the same reference.
     */
    private DatabaseReference refernce;
    private ValueEventListener bidHistoryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_history);

        // The filter names only ACTION_SCREEN_OFF, so the receiver fires when the display turns
        // off and closes this screen. onDestroy must unregister it.
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        progressBar = findViewById(R.id.progressBar);
        // The spinner stays visible until the first data or cancel callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        database = FirebaseDatabase.getInstance().getReference();
        refernce = database.child("BidHistory");

        // attachEvent listener to retrieve all data from "BidHistory" node
        bidHistoryListener = refernce.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                TableLayout tableLayout = findViewById(R.id.tableLayout);
                // Removes every child from index 1 onward and keeps the first row, so each change
                // redraws the list instead of appending duplicates. With only that first child
                // present it removes zero views.
                tableLayout.removeViewsInLayout(1, tableLayout.getChildCount() - 1);
                // Numbering restarts because all matching bids are added again below.
                count = 1;
                // Data nests three levels deep: date keys, then bazaar keys, then individual bid
                // keys.
                for (DataSnapshot dateSnapshot : dataSnapshot.getChildren()) {
                    for (DataSnapshot bazaarSnapshot : dateSnapshot.getChildren()) {
                        for (DataSnapshot bidSnapshot : bazaarSnapshot.getChildren()) {
                            // Matching is by substring on the bid key, so a key holding the number
                            // anywhere qualifies. String.contains throws NullPointerException on a
                            // null argument, so the mobNumber extra must be set.
                            if (bidSnapshot.getKey().contains(getIntent().getStringExtra("mobNumber"))) {
                                GeneralBid generalBid = new GeneralBid();
                                // date, digit, gameName, mobNumber and points are read with
                                // toString and no null check, so each matching bid must carry
                                // them. Only gameType is optional.
                                generalBid.date = bidSnapshot.child("date").getValue().toString();
                                generalBid.digit = bidSnapshot.child("digit").getValue().toString();
                                generalBid.gameName = bidSnapshot.child("gameName").getValue().toString();
                                // A missing gameType becomes "-", which later upper-cases to
                                // itself.
                                if(bidSnapshot.child("gameType").getValue()!=null)
                                    generalBid.gameType = bidSnapshot.child("gameType").getValue().toString();
                                else
                                    generalBid.gameType = "-";
                                generalBid.mobNumber = bidSnapshot.child("mobNumber").getValue().toString();
                                generalBid.points = bidSnapshot.child("points").getValue().toString();
                                populateBidHistoryTable(generalBid, bidSnapshot);
                            }
                        }
                    }
                }
                // Hidden once the whole snapshot is processed, including when no bid matched.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                // Rows drawn by an earlier callback are left in place; only the spinner is hidden
                // and a toast shown.
                Toast.makeText(BidHistory.this.getBaseContext(), "Something went wrong. Please check back later.", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Finishes the activity for either screen action. getAction must be non-null, since equals is
     * called on it.
     */
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                finish();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                finish();
            }
        }

    };

    // populate bid history data in the table layout
    private void populateBidHistoryTable(GeneralBid bid, DataSnapshot dataSnapshot) {
            // Builds one row per bid with six cells in order: serial number, shortened bazaar
            // name, shortened game name, digit, points and game type.
            TableRow row = new TableRow(getApplicationContext());
            row.setGravity(Gravity.CENTER);
            row.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            // find table layout
            TableLayout tableLayout = findViewById(R.id.tableLayout);

            // One LayoutParams instance is reused for every cell in the row, with its margins set
            // again before each use.
            TableRow.LayoutParams llp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

            // Create a TextView to be the row-content.
            TextView sno = new TextView(getApplicationContext());
            // Shows the current count, which is then advanced for the next row.
            sno.setText(count + ".");
            sno.setTextSize(15);
            sno.setTextColor(Color.WHITE);
            sno.setTypeface(null, Typeface.BOLD);
            sno.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            llp.setMargins(10, 0, 10, 0);
            sno.setLayoutParams(llp);
            row.addView(sno);
            count++;
            // Create a TextView to be the row-content.
            TextView bazaarName = new TextView(getApplicationContext());

            // shorten the name part of the key: first word, then initials
            if(dataSnapshot.getKey().split("-")[2].split(" ").length==1)
                bazaarName.setText(dataSnapshot.getKey().split("-")[2].split(" ")[0]);
            else if(dataSnapshot.getKey().split("-")[2].split(" ").length==2)
                bazaarName.setText(dataSnapshot.getKey().split("-")[2].split(" ")[0] + " " + dataSnapshot.getKey().split("-")[2].split(" ")[1].substring(0,1)+".");
            else if(dataSnapshot.getKey().split("-")[2].split(" ").length==3)
                bazaarName.setText(dataSnapshot.getKey().split("-")[2].split(" ")[0] + " " + dataSnapshot.getKey().split("-")[2].split(" ")[1].substring(0,1)+". "+ dataSnapshot.getKey().split("-")[2].split(" ")[2].substring(0,1)+".");
            // The bazaar name set above is the third "-"-separated part of the bid key. One word
            // is shown whole; two or three words keep the first word and reduce the rest to
            // initials, so "a-b-Alpha Beta" shows "Alpha B.". Four or more words leave this cell
            // empty, and a key with fewer than three parts throws ArrayIndexOutOfBoundsException.
            bazaarName.setTextSize(15);
            bazaarName.setTextColor(Color.WHITE);
            bazaarName.setTypeface(null, Typeface.BOLD);
            bazaarName.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            llp.setMargins(0, 0, 10, 0);
            bazaarName.setLayoutParams(llp);
            row.addView(bazaarName);

            // Create a TextView to be the row-content.
            TextView gameName = new TextView(getApplicationContext());
            // Shows the first word plus the initial of the second, so "Alpha Beta" becomes "Alpha
            // B.". The name needs at least two words, or the index [1] throws.
            gameName.setText(bid.gameName.split(" ")[0] + " " + bid.gameName.split(" ")[1].substring(0,1)+".");
            gameName.setTextSize(15);
            gameName.setTextColor(Color.WHITE);
            gameName.setTypeface(null, Typeface.BOLD);
            gameName.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            llp.setMargins(0, 0, 10, 0);
            gameName.setLayoutParams(llp);
            row.addView(gameName);

            // Create a TextView to be the row-content.
            TextView digit = new TextView(getApplicationContext());
            digit.setText(bid.digit);
            digit.setTextSize(15);
            digit.setTextColor(Color.WHITE);
            digit.setTypeface(null, Typeface.BOLD);
            digit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            llp.setMargins(0, 0, 10, 0);
            digit.setLayoutParams(llp);
            row.addView(digit);

            // Create a TextView to be the row-content.
            TextView points = new TextView(getApplicationContext());
            points.setText(bid.points);
            points.setTextSize(15);
            points.setTextColor(Color.WHITE);
            points.setTypeface(null, Typeface.BOLD);
            points.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            llp.setMargins(0, 0, 10, 0);
            points.setLayoutParams(llp);
            row.addView(points);

            // Create a TextView to be the row-content.
            TextView gameType = new TextView(getApplicationContext());
            // When called from onDataChange, gameType is already "-" if it was missing, so this
            // upper-cases either the stored type or "-".
            if (bid.gameType != null) {
                gameType.setText(
                        bid.gameType.toUpperCase()
                );
            } else {
                gameType.setText("-");
            }
            gameType.setTextSize(15);
            // The game type is drawn in yellow and not bold, unlike the white bold cells before
            // it.
            gameType.setTextColor(Color.YELLOW);
            gameType.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            llp.setMargins(0, 0, 10, 0);
            gameType.setLayoutParams(llp);
            row.addView(gameType);

            // Add row to TableLayout.
            tableLayout.addView(row);

            // Applied after addView so the row gets table-level params: full width, content height
            // and a 20-pixel top margin.
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(0, 20, 0, 0);

            // add margin between rows
            row.setLayoutParams(layoutParams);
    }


    /**
     * Routes to onBackPressed so both paths land on AppHome the same way.
     */
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity. AppHome is then started with the same mobNumber,
        // and finish is called again.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), AppHome.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the receiver and the database listener stops callbacks into the destroyed
        // activity. refernce is assigned in onCreate before the listener is attached.
        unregisterReceiver(mybroadcast);
        refernce.removeEventListener(bidHistoryListener);
    }
}
