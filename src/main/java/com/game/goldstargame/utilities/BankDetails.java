/*
 * Collects payment and bank account details and saves each filled-in one to the user node named by
 * the mobNumber extra. A screen-off receiver is registered in onCreate, and each way out
 * unregisters it before leaving. If the screen turns off first, the receiver unregisters itself
 * and closes the form. After saving, or on back, the user is sent to Profile.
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

import androidx.appcompat.app.AppCompatActivity;

import com.game.goldstargame.R;
import com.game.goldstargame.home.AppHome;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class BankDetails extends AppCompatActivity {
    private EditText phonepe, googlePay, paytm, bankName, ifscCode, accNo, accHolderName;
    private DatabaseReference database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);
        // Registering here pairs with the unregister calls on each exit path and in the receiver.
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        database = FirebaseDatabase.getInstance().getReference();

        phonepe = findViewById(R.id.phonepe);
        googlePay = findViewById(R.id.googlePay);
        paytm = findViewById(R.id.paytm);
        bankName = findViewById(R.id.bankName);
        ifscCode = findViewById(R.id.ifscCode);
        accNo = findViewById(R.id.accNo);
        accHolderName = findViewById(R.id.accHolderName);
    }
    /**
     * Each non-empty field is written to its own child of the user node. Empty fields leave the
     * stored value as it was, so a partial form updates only what was typed.
     */
    public void updateBankDetails(View v){

        if (checkFields(phonepe)){
            database.child("users").child(getIntent().getStringExtra("mobNumber")).child("PhonePe").setValue(phonepe.getText().toString());
        }
        if (checkFields(googlePay)){
            database.child("users").child(getIntent().getStringExtra("mobNumber")).child("GPay").setValue(googlePay.getText().toString());
        }
        if (checkFields(paytm)){
            database.child("users").child(getIntent().getStringExtra("mobNumber")).child("PayTMN").setValue(paytm.getText().toString());
        }
        if (checkFields(bankName)){
            database.child("users").child(getIntent().getStringExtra("mobNumber")).child("BankName").setValue(bankName.getText().toString());
        }
        if (checkFields(ifscCode)){
            database.child("users").child(getIntent().getStringExtra("mobNumber")).child("IFSCcode").setValue(ifscCode.getText().toString());
        }
        if (checkFields(accNo)){
            database.child("users").child(getIntent().getStringExtra("mobNumber")).child("AccNo").setValue(accNo.getText().toString());
        }
        if (checkFields(accHolderName)){
            database.child("users").child(getIntent().getStringExtra("mobNumber")).child("Name").setValue(accHolderName.getText().toString());
        }

        // The writes are started but not awaited; the toast and the move to Profile follow at
        // once.
        unregisterReceiver(mybroadcast);
        Toast.makeText(getBaseContext(), "Bank Details updated.", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(getApplicationContext(), Profile.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }
    /**
     * Returns true when the field holds any text, including only spaces; the text is saved as
     * typed, without trimming.
     */
    private Boolean checkFields(EditText field){
        if (field.getText().toString()!=null && !field.getText().toString().equals("")){
            return true;
        }else {
            return false;
        }
    }
    public void back(View v){
        onBackPressed();
    }
    /**
     * Unregisters the receiver before leaving, then also opens Profile with mobNumber passed on
     * and finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        unregisterReceiver(mybroadcast);
        Intent intent = new Intent(getApplicationContext(), Profile.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }
    /**
     * Like the other exits, this unregisters the receiver before switching screens, so it is not
     * left registered after finish.
     */
    public void goToAppHome(View v){
        unregisterReceiver(mybroadcast);
        Intent intent = new Intent(getApplicationContext(), AppHome.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }
    public void goToRules(View v){
        unregisterReceiver(mybroadcast);
        Intent intent = new Intent(getApplicationContext(), Rules.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }
    //screenoff broadcast
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                finish();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // Unregistering here, before finish, keeps the receiver from outliving the screen
                // when it closes because the display went off.
                unregisterReceiver(mybroadcast);
                finish();
            }
        }
    };
}
