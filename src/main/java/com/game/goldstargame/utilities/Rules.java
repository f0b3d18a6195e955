/*
 * Shows the rules screen and keeps a live wallet balance in its header for the user whose key
 * arrives in the "mobNumber" intent extra. onCreate registers a screen-off receiver and a Firebase
 * value listener on users/<mobNumber>. Each time that node changes, the listener either hides the
 * wallet views or writes the balance. Each exit passes the same mobNumber on to the next screen,
 * and onDestroy detaches both the receiver and the listener.
 */
package com.game.goldstargame.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

public class Rules extends AppCompatActivity {
    private DatabaseReference database;
    private TextView wallet_bal;
    private ImageView wallet;
    private DatabaseReference userReference;
    private ValueEventListener userListener;
    private static final String TAG = "Rules";

    /**
     * Registered in onCreate with a filter for screen-off only, so turning the screen off finishes
     * this activity; onDestroy then unregisters it.
     */
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        //When Event is published, onReceive method is called
        @Override
        public void onReceive(Context c, Intent i) {
            if(i.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                finish();
            } else if(i.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);

        /* BroadcastReceiver to listen to when the screen is turned off */
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        wallet_bal = findViewById(R.id.wallet_bal);
        wallet = findViewById(R.id.wallet);
        database = FirebaseDatabase.getInstance().getReference();
        // The launching screen must supply this extra: it is the child key under users whose node
        // this screen reads.
        userReference = database.child("users").child(getIntent().getStringExtra("mobNumber"));
        userListener = userReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Runs once on attach and again on every change under the user node. An access
                // value of "false" hides both wallet views; any other value shows walletBalance
                // with a "/-" suffix, so a balance of 250 reads "250/-". Both children are
                // expected to exist, since getValue() on an absent child returns null.
                if(snapshot.child("access").getValue().toString().equals("false")) {
                    wallet_bal.setVisibility(View.INVISIBLE);
                    wallet.setVisibility(View.INVISIBLE);
                } else {
                    String balance = snapshot.child("walletBalance").getValue().toString();
                    wallet_bal.setText(balance + "/-");
                    wallet_bal.setTextColor(Color.parseColor("#ffffff"));
                    wallet_bal.setTextSize(15);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, AppHome is started with the same mobNumber, because
        // each screen reads the user key from its own intent.
        Intent appHome = new Intent(getApplicationContext(), AppHome.class);
        appHome.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(appHome);
        finish();
    }

    public void back(View view) {
        onBackPressed();
    }

    public void goToAppHome(View view) {
        Intent appHome = new Intent(getApplicationContext(), AppHome.class);
        appHome.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(appHome);
        finish();
    }

    public void goToProfile(View view) {
        Intent profile = new Intent(getApplicationContext(), Profile.class);
        profile.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(profile);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mybroadcast);
        // Detaching here stops callbacks from writing to the views of a destroyed activity.
        userReference.removeEventListener(userListener);
    }
}
