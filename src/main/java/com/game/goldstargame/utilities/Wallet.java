/*
 * Shows the wallet screen for the user named by the "mobNumber" extra: a live balance, admin-only
 * add and deduct buttons, and links to fund requests, histories and other screens. onCreate
 * registers a screen-off receiver and attaches two Firebase value listeners, one on the user's
 * role and one on walletBalance. Each navigation method unregisters the receiver, starts its
 * target with the same mobNumber and finishes. The receiver is therefore released on the way out
 * rather than in onDestroy, which only detaches the two listeners.
 */
package com.game.goldstargame.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.game.goldstargame.R;
import com.game.goldstargame.home.AppHome;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Wallet extends AppCompatActivity {
    private DatabaseReference database;
    private TextView wallet_bal;
    private Button addPoints, deductPoints;
    private DatabaseReference roleReference;
    private ValueEventListener roleListener;
    private DatabaseReference balanceReference;
    private ValueEventListener balanceListener;
    private static final String TAG = "Wallet";

    /**
     * Registered for screen-off only; on that event it unregisters itself and finishes, the same
     * release that each exit path performs.
     */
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
        setContentView(R.layout.activity_wallet);

        /* BroadcastReceiver to listen to when the screen is turned off */
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        wallet_bal = findViewById(R.id.wallet_bal);

        addPoints = findViewById(R.id.addPoints);
        deductPoints = findViewById(R.id.deductPoints);
        database = FirebaseDatabase.getInstance().getReference();
        // Both listeners read under users/<mobNumber>, so whichever screen starts this one must
        // set that extra.
        roleReference = database.child("users").child(getIntent().getStringExtra("mobNumber")).child("role");
        // Fires on attach and on every role change. Only the exact value "admin" makes the add and
        // deduct buttons visible. Any other role leaves them as the layout set them, and nothing
        // here hides them again.
        roleListener = roleReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.getValue().toString().equals("admin")) {
                    addPoints.setVisibility(View.VISIBLE);
                    deductPoints.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        balanceReference = database.child("users").child(getIntent().getStringExtra("mobNumber")).child("walletBalance");
        // Rewrites the balance on each change of walletBalance; for example, 500 shows as "500/-".
        balanceListener = balanceReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                wallet_bal.setText(snapshot.getValue().toString() + "/-");
                wallet_bal.setTextColor(Color.parseColor("#ffffff"));
                wallet_bal.setTextSize(23);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back always lands on AppHome: after the default handling, the receiver is released and
        // AppHome is started with the same mobNumber.
        super.onBackPressed();
        unregisterReceiver(mybroadcast);

        Intent appHome = new Intent(getApplicationContext(), AppHome.class);
        appHome.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(appHome);
        finish();
    }

    public void addFunds(View view) {
        Intent fundRequest = new Intent(getApplicationContext(), FundRequest.class);
        // The "fundRequestType" extra is the only difference from withdrawFunds, which sends
        // "withdraw" instead of "add".
        fundRequest.putExtra("fundRequestType", "add");
        fundRequest.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        unregisterReceiver(mybroadcast);
        startActivity(fundRequest);
        finish();
    }

    public void withdrawFunds(View view) {
        Intent fundRequest = new Intent(getApplicationContext(), FundRequest.class);
        fundRequest.putExtra("fundRequestType", "withdraw");
        fundRequest.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        unregisterReceiver(mybroadcast);
        startActivity(fundRequest);
        finish();
    }

    public void goToFundRequestHistory(View view) {
        Intent fundRequestHistory = new Intent(getApplicationContext(), FundRequestHistory.class);
        fundRequestHistory.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        unregisterReceiver(mybroadcast);
        startActivity(fundRequestHistory);
        finish();
    }

    public void goToAddAdminPrivilegedScreen(View view) {
        Intent adminScreen = new Intent(getApplicationContext(), AdminPrivilegedScreen.class);
        adminScreen.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        // Add and deduct open the same AdminPrivilegedScreen and differ only in the "requestType"
        // extra: "add" here and "deduct" in the method below.
        adminScreen.putExtra("requestType", "add");
        unregisterReceiver(mybroadcast);
        startActivity(adminScreen);
        finish();
    }

    public void goToDeductAdminPrivilegedScreen(View view) {
        Intent adminScreen = new Intent(getApplicationContext(), AdminPrivilegedScreen.class);
        adminScreen.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        adminScreen.putExtra("requestType", "deduct");
        unregisterReceiver(mybroadcast);
        startActivity(adminScreen);

        finish();
    }

    public void goToWinningHistory(View view) {
        // WinningHistory's own back action returns to this screen, carrying the same mobNumber.
        Intent winningHistory = new Intent(getApplicationContext(), WinningHistory.class);
        winningHistory.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        unregisterReceiver(mybroadcast);
        startActivity(winningHistory);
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
        // The Rules screen's back action goes to AppHome, not back here.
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
        // Both listeners are detached so no callback writes to the balance view or buttons after
        // the activity is destroyed.
        roleReference.removeEventListener(roleListener);
        balanceReference.removeEventListener(balanceListener);
    }
}
