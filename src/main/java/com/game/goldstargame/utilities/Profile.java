/*
 * Shows a user's profile: the name, the number with a "+91-" prefix and, unless access is "false",
 * the wallet balance and bank details button. A value listener on the whole "users" node looks up
 * the child for the "mobNumber" extra on every callback, so a change to any user refreshes this
 * screen. The screen-off receiver is unregistered by the navigation methods and by the receiver
 * itself, while onDestroy removes only the database listener. Every navigation forwards the
 * "mobNumber" extra and finishes this screen.
 */
package com.game.goldstargame.utilities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.game.goldstargame.R;
import com.game.goldstargame.home.AppHome;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Profile extends Activity {

    private static final String TAG = "Profile";
    private TextView wallet_bal;
    private TextView mobNumber;
    private TextView name;
    private DatabaseReference database;
    private Button bankDetails;
    private ImageView wallet;
    private DatabaseReference usersReference;
    private ValueEventListener usersListener;

    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        //When Event is published, onReceive method is called
        @Override
        public void onReceive(Context c, Intent i) {
            if (i.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                finish();
            } else if (i.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // Unregisters before finishing, because onDestroy here does not unregister the
                // receiver.
                unregisterReceiver(mybroadcast);
                finish();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        wallet_bal = findViewById(R.id.wallet_bal);
        wallet = findViewById(R.id.wallet);
        name = findViewById(R.id.name);
        mobNumber = findViewById(R.id.mobNumber);
        bankDetails = findViewById(R.id.bankDetails);
        database = FirebaseDatabase.getInstance().getReference();

        //For user wallet balance.
        usersReference = database.child("users");
        // Listens on every user rather than on one node, and picks this user's child inside each
        // callback. The returned handle is kept for onDestroy.
        usersListener = usersReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The user's child must have "access", "name" and "mobNumber", and also
                // "walletBalance" when access is not "false"; each is read with
                // getValue().toString().
                if(snapshot.child(getIntent().getStringExtra("mobNumber")).child("access").getValue().toString().equals("false")){
                    wallet_bal.setVisibility(View.INVISIBLE);
                    wallet.setVisibility(View.INVISIBLE);
                    bankDetails.setVisibility(View.INVISIBLE);
                }else{
                    // Both branches set visibility, so a change of access in either direction
                    // shows up on the next callback.
                    wallet.setVisibility(View.VISIBLE);
                    String wallet_balance = snapshot.child(getIntent().getStringExtra("mobNumber")).child("walletBalance").getValue().toString();
                    wallet_bal.setText(wallet_balance + "/-");
                    wallet_bal.setTextColor(Color.parseColor("#ffffff"));
                    wallet_bal.setTextSize(15);
                    bankDetails.setVisibility(View.VISIBLE);
                }
                name.setText(snapshot.child(getIntent().getStringExtra("mobNumber")).child("name").getValue().toString());
                // A stored number N is displayed as "+91-N".
                mobNumber.setText("+91-" + snapshot.child(getIntent().getStringExtra("mobNumber")).child("mobNumber").getValue().toString());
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
        // super finishes the activity. The receiver is unregistered here, before AppHome is
        // started, because onDestroy leaves it registered.
        super.onBackPressed();
        unregisterReceiver(mybroadcast);
        Intent intent = new Intent(getApplicationContext(), AppHome.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    public void goToRules(View view) {
        unregisterReceiver(mybroadcast);
        Intent intent = new Intent(getApplicationContext(), Rules.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    /**
     * Shares the back path, which unregisters the receiver and opens AppHome.
     */
    public void goToAppHome(View view) {
        onBackPressed();
    }

    public void changePassword(View view) {
        unregisterReceiver(mybroadcast);
        Intent intent = new Intent(getApplicationContext(), ChangePassword.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    public void logout(View view) {
        unregisterReceiver(mybroadcast);
        Intent intent = new Intent(getApplicationContext(), LogOut.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    public void addBankDetails(View view) {
        unregisterReceiver(mybroadcast);
        Intent intent = new Intent(getApplicationContext(), BankDetails.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only the database listener is removed here; the receiver is unregistered by the
        // navigation methods and by the screen-off branch.
        super.onDestroy();
        usersReference.removeEventListener(usersListener);
    }
}
