/*
 * Shows the general notifications list together with the user's wallet balance. onCreate attaches
 * two value listeners. One, on users/<mobNumber>, hides the balance when access is "false" and
 * otherwise shows it. The other, on Notifications/"General Notifications", rebuilds the list with
 * one styled text view per child. The database field is first the root and is then reassigned to
 * the notifications node, and onDestroy relies on that to remove the second listener. Navigation
 * methods forward the "mobNumber" extra and finish this screen, and a screen-off broadcast also
 * finishes it.
 */
package com.game.goldstargame.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.game.goldstargame.R;
import com.game.goldstargame.home.AppHome;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Notifications extends AppCompatActivity {

    private static final String TAG = "Notifications";
    private TextView wallet_bal;
    /**
     * Holds the root reference at first and the notifications node after onCreate. It must stay on
     * that node, because onDestroy removes notificationsListener through it.
     */
    private DatabaseReference database;
    private ImageView wallet;
    private DatabaseReference userReference;
    private ValueEventListener userListener;
    private ValueEventListener notificationsListener;

    /**
     * Finishes the activity on the screen broadcasts it receives; onCreate registers it for
     * screen-off only.
     */
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        //When Event is published, onReceive method is called
        @Override
        public void onReceive(Context c, Intent i) {
            if (i.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                finish();
            } else if (i.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                finish();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifiations);
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        wallet_bal = findViewById(R.id.wallet_bal);
        wallet = findViewById(R.id.wallet);

        //For user wallet balance.
        database = FirebaseDatabase.getInstance().getReference();
        userReference = database.child("users").child(getIntent().getStringExtra("mobNumber"));
        userListener = userReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The node must have "access", and also "walletBalance" when access is not
                // "false"; both are read with getValue().toString().
                if(snapshot.child("access").getValue().toString().equals("false")){
                    wallet_bal.setVisibility(View.INVISIBLE);
                    wallet.setVisibility(View.INVISIBLE);
                }else{
                    // The balance is shown as text with a suffix, so 250 appears as "250/-".
                    String wallet_balance = snapshot.child("walletBalance").getValue().toString();
                    wallet_bal.setText(wallet_balance + "/-");
                    wallet_bal.setTextColor(Color.parseColor("#ffffff"));
                    wallet_bal.setTextSize(15);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            }
        });

        //For user notifications
        database = FirebaseDatabase.getInstance().getReference().child("Notifications").child("General Notifications");
        // Fires with the current notifications and again on every change. Each time the layout is
        // cleared and the list is rebuilt from scratch, so entries never repeat.
        notificationsListener = database.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ((ViewGroup) findViewById(R.id.rootNotificationsLayout)).removeAllViewsInLayout();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    ViewGroup layout = findViewById(R.id.rootNotificationsLayout);
                    TextView notification = new TextView(getApplicationContext());
                    // Reads each child as a String and adds them in snapshot order, one view per
                    // child.
                    notification.setText(ds.getValue(String.class));
                    notification.setPadding(30, 10, 10, 10);
                    notification.setTextColor(Color.parseColor("#001510"));
                    notification.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins are in pixels: 80 on the left and right, and 50 above each
                    // notification to space them apart.
                    params.setMargins(80, 50, 80, 0);
                    notification.setLayoutParams(params);
                    layout.addView(notification);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            }
        });

    }
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then AppHome is started with the mobile number.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), AppHome.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    public void goToRules(View view) {
        Intent intent = new Intent(getApplicationContext(), Rules.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    public void goToAppHome(View view) {
        Intent intent = new Intent(getApplicationContext(), AppHome.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    public void goToProfile(View view) {
        Intent intent = new Intent(getApplicationContext(), Profile.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mybroadcast);
        userReference.removeEventListener(userListener);
        // Removes the listener from the notifications node, which is where database points after
        // the reassignment in onCreate.
        database.removeEventListener(notificationsListener);
    }
}
