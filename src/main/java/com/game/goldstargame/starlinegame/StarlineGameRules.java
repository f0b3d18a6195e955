/*
 * Shows the starline rules along with the user's live wallet balance, read from the user node
 * named by the mobNumber extra. The reference and listener are kept in fields so onDestroy can
 * remove exactly that listener. Both ways back lead to StarLineHome with mobNumber passed on.
 */
package com.game.goldstargame.starlinegame;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.game.goldstargame.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class StarlineGameRules extends AppCompatActivity {
    private static final String TAG = "StarlineGameRules";
    private DatabaseReference database;
    private TextView wallet_bal;
    private ImageView wallet;
    private DatabaseReference userReference;
    private ValueEventListener userListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starline_game_rules);

        wallet_bal = findViewById(R.id.wallet_bal);
        wallet = findViewById(R.id.wallet);

        database = FirebaseDatabase.getInstance().getReference();

        userReference = database.child("users").child(getIntent().getStringExtra("mobNumber"));
        userListener = userReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Only the exact text "false" hides the wallet views. Otherwise walletBalance must
                // be present, since its value is read with toString and shown with "/-" appended.
                if (dataSnapshot.child("access").getValue().toString().equals("false")){
                    wallet_bal.setVisibility(View.INVISIBLE);
                    wallet.setVisibility(View.INVISIBLE);
                }else {
                    String balance = dataSnapshot.child("walletBalance").getValue().toString();
                    wallet_bal.setText(balance+"/-");
                    wallet_bal.setTextColor(Color.parseColor("#ffffff"));
                    wallet_bal.setTextSize(15);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Delegates to back so both buttons share one route to StarLineHome.
     */
    public void goToStarLineHome(View v){
        back(v);
    }
    /**
     * Passes mobNumber on and finishes this screen, which lets onDestroy remove the user listener.
     */
    public void back(View v){
        Intent intent = new Intent(getApplicationContext(), StarLineHome.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener here stops balance updates from reaching the views of a destroyed
        // screen.
        userReference.removeEventListener(userListener);
    }
}
