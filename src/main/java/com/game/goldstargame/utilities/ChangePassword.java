/*
 * Lets the user replace the password stored under users/mobNumber/password. onCreate subscribes to
 * that user's record and keeps oldPassword in step with it. changePassword checks the form against
 * that cached value before writing the new one, and the write triggers the subscription again,
 * refreshing the cache. The screen-off receiver and the listener are released in onDestroy.
 */
package com.game.goldstargame.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.game.goldstargame.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ChangePassword extends AppCompatActivity {

    private EditText oldpwd, newpwd, cnfpwd;
    private DatabaseReference database;
    /**
     * Last password read from the database. It is null until the first callback arrives, so any
     * entry fails the old-password check until then.
     */
    private String oldPassword;
    private DatabaseReference userReference;
    private ValueEventListener userListener;
    private static final String TAG = "ChangePassword";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        oldpwd = findViewById(R.id.oldpwd);
        newpwd = findViewById(R.id.newpwd);
        cnfpwd = findViewById(R.id.cnfpwd);
        database = FirebaseDatabase.getInstance().getReference();
        // The mobNumber extra names the one user record that is both read here and written in
        // changePassword.
        userReference = database.child("users").child(getIntent().getStringExtra("mobNumber"));
        userListener = userReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Reads password without a null check, so the user record must contain one.
                oldPassword = dataSnapshot.child("password").getValue().toString();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancel, oldPassword keeps its previous value, or null if none arrived.
                Toast.makeText(ChangePassword.this.getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Finishes the activity on the screen action it receives. Only ACTION_SCREEN_OFF is in the
     * registered filter.
     */
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                finish();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                finish();
            }
        }

    };

    public void changePassword(View view) {

        // Checks run in a fixed order: all three fields non-empty, the old entry equal to
        // oldPassword, then new equal to confirm. Only the first failing check's message is shown,
        // and nothing is written.
        if (oldpwd.getText().toString() != null && !oldpwd.getText().toString().equals("") && newpwd.getText() != null && !newpwd.getText().toString().equals("") && cnfpwd.getText() != null && !cnfpwd.getText().toString().equals("")) {
            if (oldpwd.getText().toString().equals(oldPassword)) {
                if (newpwd.getText().toString().equals(cnfpwd.getText().toString())) {
                    // This write lands on the node userListener watches, so oldPassword updates to
                    // the new value and a second change in the same session must enter it as the
                    // old password.
                    database.child("users").child(getIntent().getStringExtra("mobNumber")).child("password").setValue(newpwd.getText().toString())
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(ChangePassword.this.getBaseContext(), "Your password is updated successfully.", Toast.LENGTH_LONG).show();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(ChangePassword.this.getBaseContext(), "Oops!!! Something went wrong.", Toast.LENGTH_LONG).show();
                                }
                            });
                } else {
                    Toast.makeText(getBaseContext(), "New and Confirm Passwords should match.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getBaseContext(), "Your old password does not match. Please enter the correct password and try again.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getBaseContext(), "Fields cannot be empty.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns to Profile with the same mobNumber without saving anything.
     */
    public void cancel(View view) {
        Intent intent = new Intent(getApplicationContext(), Profile.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations made in onCreate are undone here so no callback reaches the destroyed
        // activity.
        unregisterReceiver(mybroadcast);
        userReference.removeEventListener(userListener);
    }
}
