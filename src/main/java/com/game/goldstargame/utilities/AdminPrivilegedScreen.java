/*
 * Lets an operator add points to or deduct points from a user's wallet balance, then logs the
 * change. The requestType extra picks the direction once in onCreate and labels the button.
 * changePoints checks the two input fields, reads the target user's node once and writes the new
 * balance; only after that write succeeds does it record a transaction entry and clear the form.
 * Leaving the screen goes through onBackPressed to Wallet with the mobNumber extra passed on.
 */
package com.game.goldstargame.utilities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdminPrivilegedScreen extends AppCompatActivity {
    private static final String TAG = "AdminPrivilegedScreen";
    private EditText userMobNumber, requestedAmount;
    private DatabaseReference database;
    private String reqType;
    private Button fundReqBtn;
    private ProgressBar progressBar;
    /**
     * Hold the last balance read and the last amount parsed; the database callbacks read them
     * after changePoints has returned.
     */
    private Integer walletBalance, reqAmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_privileged_screen);

        userMobNumber = findViewById(R.id.mobNumber);
        requestedAmount = findViewById(R.id.points);
        progressBar = findViewById(R.id.progressBar);
        fundReqBtn = findViewById(R.id.fundReqBtn);

        progressBar.setVisibility(View.GONE);

        // requestType must be present. Only the exact text "add" selects adding; any other value,
        // including a different letter case, selects deduction.
        reqType = getIntent().getStringExtra("requestType");
        if (reqType.equals("add")){
            fundReqBtn.setText("Add Points");
        }else {
            fundReqBtn.setText("Deduct Points");
        }

        database = FirebaseDatabase.getInstance().getReference();
    }
    public void back(View v){
        onBackPressed();
    }
    /**
     * Runs when the button is tapped. The database work it starts finishes later in callbacks, so
     * its toasts and the clearing of fields happen after this method returns.
     */
    public void changePoints(View v){
        progressBar.setVisibility(View.VISIBLE);
        // The mobile number must be exactly 10 characters, and the amount must be non-empty and
        // not the text 0. Failing any of these shows one toast and writes nothing.
        if (userMobNumber.getText()==null || userMobNumber.getText().toString().equals("") || userMobNumber.getText().toString().length() != 10 || requestedAmount.getText()==null || requestedAmount.getText().toString().equals("") || requestedAmount.getText().toString().equals("0")){
            Toast.makeText(getBaseContext(), "Please verify all the fields.", Toast.LENGTH_LONG).show();
        }else {
            if (reqType.equals("add")){
                // The amount must be a whole number within int range; any other text makes
                // parseInt throw a NumberFormatException.
                reqAmt = Integer.parseInt(requestedAmount.getText().toString());
                if (userMobNumber.getText().toString() != null && !userMobNumber.getText().toString().equals("") && reqAmt != null){
                    // A single read is used, so the balance is the value at the moment of the
                    // read; the new balance is then written as a separate step.
                    database.child("users").child(userMobNumber.getText().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // A user node without walletBalance is treated as an unknown number,
                            // and nothing is written.
                            if (dataSnapshot.child("walletBalance").getValue() == null) {
                                Toast.makeText(getBaseContext(), "Oops!!! User Could not be found!!!", Toast.LENGTH_LONG).show();
                                return;
                            }
                            walletBalance = Integer.parseInt(dataSnapshot.child("walletBalance").getValue().toString());
                            // The new balance is the stored one plus the amount, so 500 plus 200
                            // writes 700.
                            database.child("users").child(userMobNumber.getText().toString()).child("walletBalance").setValue(walletBalance+reqAmt).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                    Date currentTime = Calendar.getInstance().getTime();
                                    // The zone name from the z pattern is rewritten to GMT+0530
                                    // when it comes out as GMT+05:30 or IST; other zone names stay
                                    // as they are.
                                    String timestamp = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss z '(India Standard Time)'", Locale.ENGLISH).format(currentTime).replace("GMT+05:30", "GMT+0530").replace("IST","GMT+0530");
                                    String mobNumber = userMobNumber.getText().toString();
                                    // The log key joins the timestamp and the mobile number with a
                                    // dash, and the value names the direction and the amount, such
                                    // as Add 200. This write's result is not checked.
                                    database.child("transactions").child(timestamp+"-"+mobNumber).setValue("Add "+reqAmt);
                                    // Fields are cleared only after a successful balance write, so
                                    // a failure leaves the inputs in place for another try.
                                    userMobNumber.setText(null);
                                    requestedAmount.setText(null);
                                    Toast.makeText(getBaseContext(), mobNumber+" users wallet points are updated successfully.", Toast.LENGTH_LONG).show();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(getBaseContext(), "Oops!!! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Toast.makeText(getBaseContext(), "Oops!!! User Could not be found!!!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }else {
                // Deduction mirrors the add branch but subtracts: 500 minus 200 writes 300, and
                // the log value starts with Withdraw.
                reqAmt = Integer.parseInt(requestedAmount.getText().toString());
                if (userMobNumber.getText().toString() != null && !userMobNumber.getText().toString().equals("") && reqAmt != null){
                    database.child("users").child(userMobNumber.getText().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.child("walletBalance").getValue() == null) {
                                Toast.makeText(getBaseContext(), "Oops!!! User Could not be found!!!", Toast.LENGTH_LONG).show();
                                return;
                            }
                            walletBalance = Integer.parseInt(dataSnapshot.child("walletBalance").getValue().toString());
                            // No lower bound is applied here, so deducting 200 from 100 writes
                            // -100.
                            database.child("users").child(userMobNumber.getText().toString()).child("walletBalance").setValue(walletBalance-reqAmt).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                    Date currentTime = Calendar.getInstance().getTime();
                                    String timestamp = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss z '(India Standard Time)'", Locale.ENGLISH).format(currentTime).replace("GMT+05:30", "GMT+0530").replace("IST","GMT+0530");
                                    String mobNumber = userMobNumber.getText().toString();
                                    database.child("transactions").child(timestamp+"-"+mobNumber).setValue("Withdraw "+reqAmt);
                                    userMobNumber.setText(null);
                                    requestedAmount.setText(null);
                                    Toast.makeText(getBaseContext(), mobNumber+" users wallet points are updated successfully.", Toast.LENGTH_LONG).show();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(getBaseContext(), "Oops!!! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Toast.makeText(getBaseContext(), "Oops!!! User Could not be found!!!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Leaving restarts the Wallet screen with the mobNumber extra and finishes this one; back
     * takes the same path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), Wallet.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }
}
