/*
 * Builds a table of the logged-in user's wins from the shared WinningHistory node and rebuilds it
 * whenever that node changes. The value listener walks three levels of children and keeps entries
 * whose key contains the "mobNumber" extra. It copies each entry's date, gameName and points into
 * a GeneralBid and hands it to populateWinningHistoryTable, which appends one row. The count field
 * numbers rows across those calls and is reset to 1 at the start of each rebuild. A screen-off
 * receiver and back navigation to Wallet mirror the other screens.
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
import android.view.ViewGroup;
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

public class WinningHistory extends AppCompatActivity {
    private DatabaseReference database;
    /**
     * Serial number of the next row, shared between the listener and the row builder.
     */
    private int count = 1;
    private ProgressBar progressBar;
    private DatabaseReference winningsReference;
    private ValueEventListener winningsListener;

    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        //When Event is published, onReceive method is called
        @Override
        public void onReceive(Context c, Intent i) {
            if(i.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                finish();
            } else if(i.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                unregisterReceiver(mybroadcast);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winning_history);

        /* BroadcastReceiver to listen to when the screen is turned off */
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        progressBar = findViewById(R.id.progressBar);
        // Stays visible until the first snapshot arrives or the read is cancelled.
        progressBar.setVisibility(View.VISIBLE);
        database = FirebaseDatabase.getInstance().getReference();
        winningsReference = database.child("WinningHistory");
        winningsListener = winningsReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                TableLayout tableLayout = findViewById(R.id.tableLayout);
                // The heading row is looked up before the table is cleared, so the same view can
                // be put back as the first row.
                TableRow headingRow = findViewById(R.id.headingRow);

                tableLayout.removeAllViewsInLayout();
                tableLayout.addView(headingRow);

                // Reset on each rebuild so numbering restarts at 1 rather than continuing from the
                // previous snapshot.
                count = 1;
                // Three nested levels are walked: children of the root, their children, and the
                // entries below those. Only the deepest level is matched and read, and each
                // matching entry is expected to have date, gameName and points children.
                for(DataSnapshot dateBids: snapshot.getChildren()) {
                    for(DataSnapshot gamesPlayed: dateBids.getChildren()) {
                        for(DataSnapshot gameSnapshot: gamesPlayed.getChildren()) {
                            // only entries whose key contains the logged in user's mobile number
                            if(gameSnapshot.getKey().contains(getIntent().getStringExtra("mobNumber"))) {
                                // The match is a substring test on the key, so any entry whose key
                                // contains the mobNumber text is included.
                                GeneralBid generalBid = new GeneralBid();
                                generalBid.date = gameSnapshot.child("date").getValue().toString();
                                generalBid.gameName = gameSnapshot.child("gameName").getValue().toString();
                                generalBid.points = gameSnapshot.child("points").getValue().toString();
                                populateWinningHistoryTable(generalBid, gameSnapshot);
                            }
                        }
                    }
                }
                // Hidden after the whole walk, including when nothing matched and only the heading
                // row remains.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(), "Something went wrong. Please check back later.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Appends one row of five cells: serial number, date, shortened bazaar name, shortened game
     * name and winning points. It uses count and then increments it, so within one rebuild the
     * calls must come in display order.
     */
    private void populateWinningHistoryTable(GeneralBid generalBid, DataSnapshot gameSnapshot) {
        TableRow dataRow = new TableRow(getApplicationContext());
        dataRow.setGravity(Gravity.CENTER);
        dataRow.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        TableLayout tableLayout = findViewById(R.id.tableLayout);

        // One params object is reused for every cell in the row, so margins set on it apply to all
        // the cells that share it.
        TableRow.LayoutParams dataCellHeadingLayoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Number
        TextView numberCellHeading = new TextView(getApplicationContext());
        numberCellHeading.setText(count + ".");
        numberCellHeading.setTextSize(15);
        numberCellHeading.setTextColor(Color.WHITE);
        numberCellHeading.setTypeface(null, Typeface.BOLD);
        numberCellHeading.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        dataCellHeadingLayoutParams.setMargins(10, 0, 10, 0);
        numberCellHeading.setLayoutParams(dataCellHeadingLayoutParams);
        dataRow.addView(numberCellHeading);
        count++;

        TextView dateCellHeading = new TextView(getApplicationContext());
        dateCellHeading.setText(generalBid.date);
        dateCellHeading.setTextSize(15);
        dateCellHeading.setTextColor(Color.WHITE);
        dateCellHeading.setTypeface(null, Typeface.BOLD);
        dateCellHeading.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        dataCellHeadingLayoutParams.setMargins(10, 0, 10, 0);
        dateCellHeading.setLayoutParams(dataCellHeadingLayoutParams);
        dataRow.addView(dateCellHeading);

        // Bazaar
        TextView bazaarCellHeading = new TextView(getApplicationContext());
        // The bazaar name is the third "-"-separated part of the entry key. One word is shown as
        // it is. Two or three words keep the first word and shorten each of the rest to an initial
        // and a dot, so "Alpha Beta" becomes "Alpha B." and "Alpha Beta Gamma" becomes "Alpha B.
        // G."; four or more words leave the cell empty.
        if(gameSnapshot.getKey().split("-")[2].split(" ").length == 1)
            bazaarCellHeading.setText(gameSnapshot.getKey().split("-")[2].split(" ")[0]);
        else if(gameSnapshot.getKey().split("-")[2].split(" ").length == 2)
            bazaarCellHeading.setText(gameSnapshot.getKey().split("-")[2].split(" ")[0] + " " + gameSnapshot.getKey().split("-")[2].split(" ")[1].substring(0, 1) + ".");
        else if(gameSnapshot.getKey().split("-")[2].split(" ").length == 3)
            bazaarCellHeading.setText(gameSnapshot.getKey().split("-")[2].split(" ")[0] + " " + gameSnapshot.getKey().split("-")[2].split(" ")[1].substring(0, 1) + ". " + gameSnapshot.getKey().split("-")[2].split(" ")[2].substring(0, 1) + ".");

        bazaarCellHeading.setTextSize(15);
        bazaarCellHeading.setTextColor(Color.WHITE);
        bazaarCellHeading.setTypeface(null, Typeface.BOLD);
        bazaarCellHeading.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        dataCellHeadingLayoutParams.setMargins(0, 0, 10, 0);
        bazaarCellHeading.setLayoutParams(dataCellHeadingLayoutParams);
        dataRow.addView(bazaarCellHeading);

        // Game Name
        TextView gameNameCellHeading = new TextView(getApplicationContext());
        // The game name needs at least two words: "Single Pana" shows as "Single P.".
        gameNameCellHeading.setText(generalBid.gameName.split(" ")[0] + " " + generalBid.gameName.split(" ")[1].substring(0, 1) + ".");
        gameNameCellHeading.setTextSize(15);
        gameNameCellHeading.setTextColor(Color.WHITE);
        gameNameCellHeading.setTypeface(null, Typeface.BOLD);
        gameNameCellHeading.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        dataCellHeadingLayoutParams.setMargins(0, 0, 10, 0);
        gameNameCellHeading.setLayoutParams(dataCellHeadingLayoutParams);
        dataRow.addView(gameNameCellHeading);

        // Points
        TextView pointsCellHeading = new TextView(getApplicationContext());
        // Winnings are the stored points times a fixed multiplier for each game. For example,
        // points "10" in Jodi Digit gives 10 × 95 = 950.0 and shows "950.0/-". A game name not in
        // this list stays at 0 and shows "0.0/-". The points text must parse as a number.
        double winningPoints = 0;
        if(generalBid.gameName.equals("Single Digit"))
            winningPoints = Double.parseDouble(generalBid.points) * 9.5;
        else if(generalBid.gameName.equals("Jodi Digit"))
            winningPoints = Double.parseDouble(generalBid.points) * 95;
        else if(generalBid.gameName.equals("Single Pana"))
            winningPoints = Double.parseDouble(generalBid.points) * 160;
        else if(generalBid.gameName.equals("Double Pana"))
            winningPoints = Double.parseDouble(generalBid.points) * 320;
        else if(generalBid.gameName.equals("Triple Pana"))
            winningPoints = Double.parseDouble(generalBid.points) * 800;
        else if(generalBid.gameName.equals("Half Sangam"))
            winningPoints = Double.parseDouble(generalBid.points) * 1000;
        else if(generalBid.gameName.equals("Full Sangam"))
            winningPoints = Double.parseDouble(generalBid.points) * 10000;

        pointsCellHeading.setText(winningPoints + "/-");
        pointsCellHeading.setTextSize(15);
        pointsCellHeading.setTextColor(Color.WHITE);
        pointsCellHeading.setTypeface(null, Typeface.BOLD);
        pointsCellHeading.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        dataCellHeadingLayoutParams.setMargins(0, 0, 10, 0);
        pointsCellHeading.setLayoutParams(dataCellHeadingLayoutParams);
        dataRow.addView(pointsCellHeading);

        // Row params are set after the row is added; TableLayout.LayoutParams with a 20-pixel top
        // margin spaces it from the row above.
        tableLayout.addView(dataRow);

        TableLayout.LayoutParams dataRowLayoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dataRowLayoutParams.setMargins(0, 20, 0, 0);
        dataRow.setLayoutParams(dataRowLayoutParams);
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back from here returns to Wallet rather than AppHome, carrying the same mobNumber; the
        // receiver is released first.
        super.onBackPressed();

        unregisterReceiver(mybroadcast);
        Intent wallet = new Intent(getApplicationContext(), Wallet.class);
        wallet.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(wallet);
        finish();
    }

    public void goToAppHome(View view)
    {
        unregisterReceiver(mybroadcast);
        Intent appHome = new Intent(getApplicationContext(), AppHome.class);
        appHome.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(appHome);
        finish();
    }

    public void goToRules(View view)
    {
        unregisterReceiver(mybroadcast);
        Intent rules = new Intent(getApplicationContext(), Rules.class);
        rules.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(rules);
        finish();
    }

    public void goToProfile(View view) {
        unregisterReceiver(mybroadcast);
        Intent profile = new Intent(getApplicationContext(), Profile.class);
        profile.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(profile);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops the table from being rebuilt on a destroyed activity.
        winningsReference.removeEventListener(winningsListener);
    }
}
