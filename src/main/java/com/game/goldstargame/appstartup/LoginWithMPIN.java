/*
 * Signs a user in with an MPIN alone, using the mobile number that a password login or a
 * registration saved locally. login loads that saved user through DBActivities and reads its
 * record once from "users" in the Firebase Realtime Database. It opens AppHome with the
 * "mobNumber" extra when the remote number matches the saved one and the typed MPIN equals the
 * remote MPIN. With no saved number, it skips the database and asks for a password login instead.
 * The progress bar and half-opacity form mark a pending read, and every failure path restores
 * them.
 */
package com.game.goldstargame.appstartup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.game.goldstargame.R;
import com.game.goldstargame.beans.User;
import com.game.goldstargame.database.DBActivities;
import com.game.goldstargame.home.AppHome;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class LoginWithMPIN extends AppCompatActivity {

    private static final String TAG = "LoginWithMPIN";

    private EditText mpin;
    private FirebaseDatabase database;
    /**
     * Loaded from local storage on each login call, not once in onCreate, so an account saved
     * after this screen opened is still found. The listener below reads this field.
     */
    private User user = null;
    private ProgressBar progressBar;

    /**
     * Finishes this screen on a screen-off broadcast. Registration in onCreate and removal in
     * onDestroy must stay paired.
     */
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        // When Event is published, onReceive method is called
        @Override
        public void onReceive(Context c, Intent i) {
            if (i.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                LoginWithMPIN.this.finish();
            }
            else if (i.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                LoginWithMPIN.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_m_p_i_n);
        registerReceiver(mybroadcast,new IntentFilter(Intent.ACTION_SCREEN_OFF));

        mpin = findViewById(R.id.mpin);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        database = FirebaseDatabase.getInstance();

    }

    public void login(View view) {
        progressBar.setVisibility(View.VISIBLE);
        View layout = findViewById(R.id.loginWithPwdLayout);
        layout.setAlpha(0.5f);
        user = DBActivities.getUserDetails(this);
        // The saved number becomes a database path segment, so it must be non-null and non-empty.
        // Otherwise the else branch prompts for a password login.
        if(user!= null && user.mobNumber != null && !user.mobNumber.equals("")){
            database.getReference().child("users").child(user.mobNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        String mpinFB = dataSnapshot.child("MPIN").getValue(String.class);
                        String mobNum = dataSnapshot.child("mobNumber").getValue(String.class);
                        // The mobile number is compared from the saved user and the MPIN from the
                        // typed text. A remote record missing either field therefore fails equals
                        // and reaches the else branch, not the catch.
                        if (user.mobNumber.equals(mobNum) && mpin.getText().toString().equals(mpinFB)) {
                            Intent homeActivityIntent = new Intent(getApplicationContext(), AppHome.class);
                            homeActivityIntent.putExtra("mobNumber", mobNum);
                            progressBar.setVisibility(View.GONE);
                            startActivity(homeActivityIntent);
                            finish();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            View layout = LoginWithMPIN.this.findViewById(R.id.loginWithPwdLayout);
                            layout.setAlpha(1.0f);
                            Toast.makeText(getBaseContext(), "Incorrect Mobile Number/MPIN. Please try again!!!", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e){
                        progressBar.setVisibility(View.GONE);
                        View layout = LoginWithMPIN.this.findViewById(R.id.loginWithPwdLayout);
                        layout.setAlpha(1.0f);
                        Toast.makeText(getBaseContext(), "Incorrect Mobile Number/MPIN. Please try again!!!", Toast.LENGTH_LONG).show();
                    }
                }
                // A cancelled read only restores the progress bar and opacity, leaving the form
                // usable without a message.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressBar.setVisibility(View.GONE);
                    View layout = LoginWithMPIN.this.findViewById(R.id.loginWithPwdLayout);
                    layout.setAlpha(1.0f);
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            layout.setAlpha(1.0f);
            Toast.makeText(getBaseContext(), "Please login using your password!!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both navigation methods finish this screen so it does not stay underneath the next one.
     */
    public void loginWithPwd(View view) {
        Intent loginWithPwdIntent = new Intent(getApplicationContext(), Login.class);
        startActivity(loginWithPwdIntent);
        finish();
    }

    public void register(View view) {
        Intent registerIntent = new Intent(getApplicationContext(), Register.class);
        startActivity(registerIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mybroadcast);
    }
}
