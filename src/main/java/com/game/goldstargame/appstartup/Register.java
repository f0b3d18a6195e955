/*
 * Creates an account from five form fields and writes it under "users/<mobile number>" in the
 * Firebase Realtime Database. onCreate starts a one-time read of
 * "ADMIN_SETTINGS/autoRegisterUserKey" into access, and register passes that flag into the new
 * User. access stays null until the read returns. register checks the fields for emptiness, then
 * the length and matching rules, then reads the target path and writes only if nothing exists
 * there. After a successful write it saves the user locally through DBActivities and opens AppHome
 * with the "mobNumber" extra.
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Register extends AppCompatActivity {

    private static final String TAG = "Register";

    private EditText name, mob_num, pwd, cnf_pwd, mPIN;
    private ProgressBar progressBar;
    private DatabaseReference mDatabase;
    /**
     * Boxed Boolean, so it holds null until the admin-settings read completes. It is passed
     * unchanged into the User constructor.
     */
    private Boolean access;

    /**
     * Finishes this screen on a screen-off broadcast. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        // When Event is published, onReceive method is called
        @Override
        public void onReceive(Context c, Intent i) {
            if (i.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Register.this.finish();
            }
            else if (i.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Register.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        registerReceiver(mybroadcast,new IntentFilter(Intent.ACTION_SCREEN_OFF));

        name = findViewById(R.id.name);
        mob_num = findViewById(R.id.mob_num);
        pwd = findViewById(R.id.pwd);
        cnf_pwd = findViewById(R.id.cnf_pwd);
        mPIN = findViewById(R.id.set_MPIN);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Read once each time the screen is created, so a later change to the setting is only seen
        // after Register is reopened.
        mDatabase.child("ADMIN_SETTINGS").child("autoRegisterUserKey").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // parseBoolean returns true only for the text "true" (any case). Any other
                        // stored value, such as "yes" or 1, becomes false.
                        access = Boolean.parseBoolean(dataSnapshot.getValue().toString());
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

    }

    /**
     * The nested checks run in field order: name, mobile number, password, confirm password, MPIN.
     * Only the first empty field is reported; with both name and MPIN blank, only "Name cannot be
     * empty" appears. The progress bar is shown only after all five pass.
     */
    public void register(View view) {
        if(name.getText().toString() != null && !name.getText().toString().equals("")) {
            if (mob_num.getText().toString() != null && !mob_num.getText().toString().equals("")) {
                if (pwd.getText().toString() != null && !pwd.getText().toString().equals("")) {
                    if (cnf_pwd.getText().toString() != null && !cnf_pwd.getText().toString().equals("")) {
                        if (mPIN.getText().toString() != null && !mPIN.getText().toString().equals("")) {
                            progressBar.setVisibility(View.VISIBLE);
                            try {
                                User user = new User(name.getText().toString(), mob_num.getText().toString(), pwd.getText().toString(), 0L, mPIN.getText().toString(), access);
                                if (user.name != null && user.mobNumber != null && user.password != null && user.MPIN != null) {
                                    // Only the character count is tested: "9876543210" or any
                                    // other ten characters pass, while nine or eleven fail. The
                                    // value then becomes the database key.
                                    if (user.mobNumber.length() == 10) {
                                        // Compares against cnf_pwd directly because the User holds
                                        // a single password.
                                        if (user.password.equals(cnf_pwd.getText().toString())) {
                                            // Uses the same count-only rule as the number: "1234"
                                            // passes and "123" or "12345" fail.
                                            if (user.MPIN.length() == 4) {
                                                // This one-time read of the target path is the
                                                // duplicate check. The write happens only when no
                                                // record exists at that number.
                                                mDatabase.child("users").child(user.mobNumber).addListenerForSingleValueEvent(
                                                        new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                                if (!dataSnapshot.exists()) {
                                                                    // setValue stores the User object as the record. The
                                                                    // local save and navigation wait in onSuccess, so
                                                                    // they happen only after the write succeeds.
                                                                    mDatabase.child("users").child(user.mobNumber).setValue(user).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                        @Override
                                                                        public void onSuccess(Void aVoid) {
                                                                            // Saved locally so that AppStartUpScreen and
                                                                            // LoginWithMPIN can find the account later without
                                                                            // asking for the password.
                                                                            DBActivities.addUser(getApplicationContext(), user);
                                                                            Intent homeActivityIntent = new Intent(getApplicationContext(), AppHome.class);
                                                                            homeActivityIntent.putExtra("mobNumber", user.mobNumber);
                                                                            progressBar.setVisibility(View.GONE);
                                                                            startActivity(homeActivityIntent);
                                                                            finish();
                                                                        }
                                                                    }).addOnFailureListener(new OnFailureListener() {
                                                                        @Override
                                                                        public void onFailure(Exception e) {
                                                                            progressBar.setVisibility(View.GONE);
                                                                            Toast.makeText(getBaseContext(), "Oops!!! Something went wrong. Please try again in sometime!!!", Toast.LENGTH_LONG).show();
                                                                        }
                                                                    });
                                                                } else {
                                                                    // If a record already exists at this number,
                                                                    // registration stops and that record is left as it
                                                                    // was.
                                                                    progressBar.setVisibility(View.GONE);
                                                                    Toast.makeText(getBaseContext(), "User already exists.", Toast.LENGTH_LONG).show();
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {
                                                                progressBar.setVisibility(View.GONE);
                                                                Toast.makeText(getBaseContext(), "User could not be registered.", Toast.LENGTH_LONG).show();
                                                            }
                                                        });
                                            } else {
                                                progressBar.setVisibility(View.GONE);
                                                Toast.makeText(getBaseContext(), "M-PIN should be of 4 digits only.", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            progressBar.setVisibility(View.GONE);
                                            Toast.makeText(getBaseContext(), "Password & Confirm password does not match.", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                        Toast.makeText(getBaseContext(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(getBaseContext(), "No field should be left empty.", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // An exception here only hides the progress bar, with no toast, so
                                // the form simply returns to idle.
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(getBaseContext(), "MPIN cannot be empty", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "Confirm Password cannot be empty", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Password cannot be empty", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getBaseContext(), "Mobile Number cannot be empty", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getBaseContext(), "Name cannot be empty", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens Login and finishes, so pressing Back from Login does not reopen this form.
     */
    public void back(View view) {
        Intent loginIntent = new Intent(getApplicationContext(), Login.class);
        startActivity(loginIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mybroadcast);
    }
}
