/*
 * Lets the user choose between add and withdraw fund history and opens History with that choice,
 * passing on only the mobNumber extra; leaving by the on-screen back or the system back opens
 * Wallet for the same number.
 */
package com.game.goldstargame.utilities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.game.goldstargame.R;

public class FundRequestHistory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request_history);
    }

    public void goToAddHistory(View view) {
        openHistory("Add");
    }

    public void goToWithdrawHistory(View view) {
        openHistory("Withdraw");
    }

    /**
     * This screen finishes as it opens History, so it is not left beneath it.
     */
    private void openHistory(String historyType) {
        Intent intent = new Intent(getApplicationContext(), History.class);
        intent.putExtra("historyType", historyType);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), Wallet.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }
}
