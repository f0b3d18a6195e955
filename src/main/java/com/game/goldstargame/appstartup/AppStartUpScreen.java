/*
 * Shows the splash layout for three seconds, then checks the locally stored account against its
 * record under "users" in the Firebase Realtime Database to decide where to go. If the stored
 * mobile number and password both match the remote values, it opens LoginWithMPIN with the number
 * as the "mobNumber" extra. If no local user exists, the values differ, or reading them throws, it
 * opens Login instead. Each branch that starts another screen also finishes this one, so it leaves
 * the back stack.
 */
package com.game.goldstargame.appstartup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.game.goldstargame.R;
import com.game.goldstargame.beans.User;
import com.game.goldstargame.database.DBActivities;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AppStartUpScreen extends AppCompatActivity {

    private static final String TAG = "AppStartUpScreen";
    private FirebaseDatabase database;
    /**
     * Finishes the activity on a screen-off broadcast. onCreate registers it and onDestroy
     * unregisters it, so those two calls must stay paired.
     */
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        // When Event is published, onReceive method is called
        @Override
        public void onReceive(Context c, Intent i) {
            if (i.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                AppStartUpScreen.this.finish();
            }
            else if (i.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                AppStartUpScreen.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_start_up_screen);
        registerReceiver(mybroadcast,new IntentFilter(Intent.ACTION_SCREEN_OFF));
        database = FirebaseDatabase.getInstance();

        // The Handler is built on the main thread in onCreate, so run() executes there once the
        // 3000 ms delay has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null result means nothing is stored locally, which leads straight to Login
                // without any network read.
                User user = DBActivities.getUserDetails(getApplicationContext());
                if(user != null) {
                    // Reads the record keyed by the stored number once. The single-value listener
                    // is dropped after its first callback, so later remote changes do not
                    // re-route.
                    database.getReference().child("users").child(user.mobNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try {
                                String pwd = dataSnapshot.child("password").getValue(String.class);
                                String mobNum = dataSnapshot.child("mobNumber").getValue(String.class);
                                // The comparison is made from the local side, so a missing remote
                                // field gives null, equals returns false, and the flow reaches the
                                // Login branch rather than the catch.
                                if(user.mobNumber.equals(mobNum) && user.password.equals(pwd)){
                                    Intent loginwithmpinintent = new Intent(getApplicationContext(), LoginWithMPIN.class);
                                    loginwithmpinintent.putExtra("mobNumber", mobNum);
                                    startActivity(loginwithmpinintent);
                                } else {
                                    Toast.makeText(getBaseContext(), "Please login again!!!", Toast.LENGTH_LONG).show();
                                    Intent signInIntent = new Intent(getApplicationContext(), Login.class);
                                    startActivity(signInIntent);
                                }
                                finish();
                            } catch (Exception e){
                                Toast.makeText(getBaseContext(), "Please login again!!!", Toast.LENGTH_LONG).show();
                                Intent signInIntent = new Intent(getApplicationContext(), Login.class);
                                startActivity(signInIntent);
                                finish();
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // TODO: Handle the error
                        }
                    });
                } else {
                    Intent signInIntent = new Intent(getApplicationContext(), Login.class);
                    startActivity(signInIntent);
                    finish();
                }
            }
        },3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mybroadcast);
    }
}
