/*
 * Files a request to add money to the wallet or withdraw from it, with the mode taken from the
 * fundRequestType extra, "add" or "withdraw". onCreate labels the button for that mode and
 * subscribes to the user's walletBalance, writing it into wallet_bal as balance followed by "/-"
 * and into amtInfo. requestFunds later reads the balance back by parsing that label, so the
 * listener must have fired before a withdrawal can be checked. A valid request is written as an
 * integer under fundRequests/Withdrawl or fundRequests/Add, keyed by mobNumber.
 */
package com.game.goldstargame.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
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

public class FundRequest extends AppCompatActivity {

    private EditText amount;
    private TextView wallet_bal, amtInfo;
    private Button fundReqBtn;
    private DatabaseReference mDatabase;
    private ProgressBar progressBar;
    private DatabaseReference balanceReference;
    private ValueEventListener balanceListener;
    private static final String TAG = "FundRequest";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request);

        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        amount = findViewById(R.id.amount);
        wallet_bal = findViewById(R.id.wallet_bal);
        fundReqBtn = findViewById(R.id.fundReqBtn);
        progressBar = findViewById(R.id.progressBar);
        amtInfo = findViewById(R.id.amtInfo);
        // Hidden until a request is submitted.
        progressBar.setVisibility(View.GONE);
        // The extra must be set, since equals is called on it. Any value other than "withdraw" or
        // "add" leaves the button's layout text, and requestFunds then writes nothing.
        String fundReqType = getIntent().getStringExtra("fundRequestType");
        if (fundReqType.equals("withdraw")) {
            fundReqBtn.setText("Withdraw Funds");
        } else if (fundReqType.equals("add")) {
            fundReqBtn.setText("Add Funds");
        }
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Watches only the walletBalance child, so the snapshot value is the balance itself.
        balanceReference = mDatabase.child("users").child(getIntent().getStringExtra("mobNumber")).child("walletBalance");
        balanceListener = balanceReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The "/-" suffix is removed again in requestFunds by splitting on '/'.
                wallet_bal.setText(dataSnapshot.getValue().toString() + "/-");
                wallet_bal.setTextColor(Color.parseColor("#ffffff"));
                wallet_bal.setTextSize(23);
                amtInfo.setText("You have " + '\u20B9' + dataSnapshot.getValue().toString() + " available");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // wallet_bal keeps its previous text. If nothing has arrived yet, withdrawals are
                // refused by the empty-label check in requestFunds.
                Toast.makeText(FundRequest.this.getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            }
        });
    }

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

    public void back(View view) {
        Intent intent = new Intent(getApplicationContext(), Wallet.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    /**
     * Same navigation as back: opens Wallet with the mobNumber and closes this screen.
     */
    public void goToWallet(View view) {
        Intent intent = new Intent(getApplicationContext(), Wallet.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    /**
     * Validates and submits the amount in the entry field. The spinner is shown only after the two
     * early checks, and it is hidden on each validation failure and in both write callbacks.
     */
    public void requestFunds(View view) {
        if (amount.getText().toString().equals("")) {
            Toast.makeText(getBaseContext(), "Fields cannot be blank.", Toast.LENGTH_LONG).show();
            return;
        }
        // The empty-label guard applies only to withdrawals, because add requests are never
        // compared with the balance.
        if (wallet_bal.getText().toString().equals("") && getIntent().getStringExtra("fundRequestType").equals("withdraw")) {
            Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        String fundReqType = getIntent().getStringExtra("fundRequestType");
        if (fundReqType.equals("withdraw")) {
            // The balance must be strictly greater than the amount. With "1500/-" shown, the split
            // yields 1500, so 1499 passes and 1500 is refused as insufficient. parseInt throws
            // NumberFormatException for text that is not a whole number.
            if (Integer.parseInt(wallet_bal.getText().toString().split("/")[0]) > Integer.parseInt(amount.getText().toString())) {
                // The 1000 minimum is checked after the balance test, so a 900 request on a 500
                // balance reports insufficient funds, not the minimum.
                if (Integer.parseInt(amount.getText().toString()) >= 1000) {
                    // setValue replaces whatever is stored at this path, so a second withdrawal
                    // request from the same number overwrites the first rather than adding to it.
                    mDatabase.child("fundRequests").child("Withdrawl").child(getIntent().getStringExtra("mobNumber")).setValue(Integer.parseInt(amount.getText().toString()))
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // Clearing the field on success leaves it empty for the next
                                    // request.
                                    amount.setText(null);
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(FundRequest.this.getBaseContext(), "Your fund request is successfully placed. Please wait for a while and your request will be served", Toast.LENGTH_LONG).show();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(FundRequest.this.getBaseContext(), "Your fund request was unsuccessful. Please try again after sometime.", Toast.LENGTH_LONG).show();
                                }
                            });
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getBaseContext(), "The minimum withdrawal amount should be 1000.", Toast.LENGTH_LONG).show();
                }
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(), "You do not have sufficient funds.", Toast.LENGTH_LONG).show();
            }
        } else if (fundReqType.equals("add")) {
            // Add requests need at least 500 and are not checked against the balance.
            if (Integer.parseInt(amount.getText().toString()) >= 500) {
                // Stored like withdrawals but under Add, again holding one value per number, so a
                // later request overwrites an earlier one.
                mDatabase.child("fundRequests").child("Add").child(getIntent().getStringExtra("mobNumber")).setValue(Integer.parseInt(amount.getText().toString()))
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                amount.setText(null);
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(FundRequest.this.getBaseContext(), "Your fund request is successfully placed. Please wait for a while and your request will be served", Toast.LENGTH_LONG).show();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(FundRequest.this.getBaseContext(), "Your fund request was unsuccessful. Please try again after sometime.", Toast.LENGTH_LONG).show();
                            }
                        });
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(), "Minimum Add request amount should be 500.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then back opens Wallet. The View passed in is not read by
        // back.
        super.onBackPressed();
        back(new View(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mybroadcast);
        // Both registrations made in onCreate are undone here so no callback reaches the destroyed
        // activity.
        balanceReference.removeEventListener(balanceListener);
    }
}
