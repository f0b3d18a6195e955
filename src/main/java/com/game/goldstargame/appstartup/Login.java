/*
 * Signs a user in by comparing the typed mobile number and password with the record stored at that
 * number under "users" in the Firebase Realtime Database. On a match it saves the remote mobile
 * number, MPIN and password locally through DBActivities.addUser, which is how the startup screen
 * and MPIN login find the account later. It then opens AppHome with the "mobNumber" extra. While
 * the read is pending, a progress bar is shown and the form is dimmed to half opacity. A mismatch
 * or a thrown exception restores both and shows a toast.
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

public class Login extends AppCompatActivity {

    private static final String TAG = "Login";

    private EditText mobileNumber;
    private EditText pwd;

    private FirebaseDatabase database;
    private ProgressBar progressBar;

    /**
     * Finishes this screen on a screen-off broadcast. It is registered in onCreate and must be
     * unregistered in onDestroy.
     */
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        // When Event is published, onReceive method is called
        @Override
        public void onReceive(Context c, Intent i) {
            if (i.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Login.this.finish();
            }
            else if (i.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Login.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        registerReceiver(mybroadcast,new IntentFilter(Intent.ACTION_SCREEN_OFF));

        database = FirebaseDatabase.getInstance();

        mobileNumber = findViewById(R.id.mob_num);
        pwd = findViewById(R.id.pwd);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The progress bar and dimming are set before the asynchronous read, and only the paths inside
     * onDataChange undo them, so each new outcome added there must restore both.
     */
    public void login(View view) {
        progressBar.setVisibility(View.VISIBLE);
        View layout = findViewById(R.id.loginWithPwdLayout);
        layout.setAlpha(0.5f);
        database.getReference().child("users").child(mobileNumber.getText().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    String pwd = dataSnapshot.child("password").getValue(String.class);
                    String mobNum = dataSnapshot.child("mobNumber").getValue(String.class);
                    // Typed text is compared against the remote values. A missing remote field
                    // yields null, so equals returns false and the else branch runs.
                    if (mobileNumber.getText().toString().equals(mobNum) && Login.this.pwd.getText().toString().equals(pwd)) {
                        User user = new User();
                        // These lines use getValue().toString(), so a record without an MPIN
                        // throws here even after the password matched. The catch below then
                        // reports it as an incorrect login.
                        user.mobNumber = dataSnapshot.child("mobNumber").getValue().toString();
                        user.MPIN = dataSnapshot.child("MPIN").getValue().toString();
                        user.password = dataSnapshot.child("password").getValue().toString();
                        // Stores the account before leaving. AppStartUpScreen and LoginWithMPIN
                        // read it back through DBActivities.getUserDetails.
                        DBActivities.addUser(getApplicationContext(), user);
                        Intent homeActivityIntent = new Intent(getApplicationContext(), AppHome.class);
                        homeActivityIntent.putExtra("mobNumber", mobNum);
                        progressBar.setVisibility(View.GONE);
                        startActivity(homeActivityIntent);
                        finish();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        View layout = Login.this.findViewById(R.id.loginWithPwdLayout);
                        layout.setAlpha(1.0f);
                        Toast.makeText(getBaseContext(), "Incorrect Mobile Number/Password. Please try again!!!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e){
                    progressBar.setVisibility(View.GONE);
                    View layout = Login.this.findViewById(R.id.loginWithPwdLayout);
                    layout.setAlpha(1.0f);
                    Toast.makeText(getBaseContext(), "Incorrect Mobile Number/Password. Please try again!!!", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // TODO: handle the error
            }
        });

    }

    /**
     * Both navigation methods finish this activity, so pressing Back on the next screen does not
     * return here.
     */
    public void register(View view) {
        Intent registerIntent = new Intent(getApplicationContext(), Register.class);
        startActivity(registerIntent);
        finish();
    }

    public void loginWithMPIN(View view) {
        Intent loginWithMPINIntent = new Intent(getApplicationContext(), LoginWithMPIN.class);
        startActivity(loginWithMPINIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mybroadcast);
    }
}
