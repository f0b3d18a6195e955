/*
 * Shows the menu for one user and routes to the other screens. onCreate binds the views and
 * listens on users/<mobNumber>. Each callback fills in the name and number and, when the user's
 * "access" value is "false", relabels two entries and swaps their icons for History and Home.
 * Every goTo method opens its screen with the same "mobNumber" extra and finishes this one, and
 * goToAppHome goes through onBackPressed. A screen-off broadcast finishes the activity, and
 * onDestroy unregisters the receiver and removes the listener.
 */
package com.game.goldstargame.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.game.goldstargame.R;
import com.game.goldstargame.home.AppHome;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Menu extends AppCompatActivity {

    private static final String TAG = "Menu";
    private TextView wallet1;
    private TextView mobNumber;
    private TextView gameRate;
    private ImageView wallet_img;
    private ImageView bidHistory_img;
    private TextView name;
    private DatabaseReference database;
    private ImageView home;
    private ImageView history;
    private DatabaseReference userReference;
    private ValueEventListener userListener;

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
        setContentView(R.layout.activity_menu);
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        wallet1 = findViewById(R.id.wallet1);
        gameRate = findViewById(R.id.gameRate);
        wallet_img = findViewById(R.id.wallet_img);
        bidHistory_img = findViewById(R.id.bidHistory_img);
        name = findViewById(R.id.name);
        mobNumber = findViewById(R.id.mobNumber);
        history = findViewById(R.id.history);
        home = findViewById(R.id.home);

        database = FirebaseDatabase.getInstance().getReference();
        // The "mobNumber" extra must be set, because it is the key of the user's node.
        userReference = database.child("users").child(getIntent().getStringExtra("mobNumber"));
        // Fires with the current node and again on every change to it. The returned handle is kept
        // for onDestroy.
        userListener = userReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The node must have "access", "name" and "mobNumber" children, since
                // getValue().toString() is called on each. Access is compared as text, so both a
                // stored boolean false and the string "false" match.
                if(snapshot.child("access").getValue().toString().equals("false")){
                    wallet1.setText("History");
                    gameRate.setText("Home");
                    // There is no else branch, so once the labels and icons are switched they stay
                    // switched for the life of this activity.
                    wallet_img.setVisibility(View.INVISIBLE);
                    bidHistory_img.setVisibility(View.INVISIBLE);
                    history.setVisibility(View.VISIBLE);
                    home.setVisibility(View.VISIBLE);
                    wallet_img.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.history));
                }
                name.setText(snapshot.child("name").getValue().toString());
                mobNumber.setText(snapshot.child("mobNumber").getValue().toString());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Shown when the read is cancelled; name and number keep their layout defaults.
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            }
        });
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

    public void goToProfile(View view) {
        Intent intent = new Intent(getApplicationContext(), Profile.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    public void goToWallet(View view) {
        Intent intent = new Intent(getApplicationContext(), Wallet.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    public void goToNotifications(View view) {
        Intent intent = new Intent(getApplicationContext(), Notifications.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    /**
     * Shares the back path, so it lands on AppHome with the mobile number.
     */
    public void goToAppHome(View view) {
        onBackPressed();
    }

    public void goToRules(View view) {
        Intent intent = new Intent(getApplicationContext(), Rules.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    public void goToBidHistory(View view) {
        Intent intent = new Intent(getApplicationContext(), BidHistory.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    public void goToGameRates(View view) {
        Intent intent = new Intent(getApplicationContext(), GameRates.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener keeps later changes to the user node from reaching views of a
        // destroyed activity.
        super.onDestroy();
        unregisterReceiver(mybroadcast);
        userReference.removeEventListener(userListener);
    }
}
