/*
 * Shows a fixed rates screen from its layout and offers navigation to AppHome, Profile and Rules.
 * Each navigation method starts its target with the incoming mobNumber extra and finishes this
 * activity. A screen-off receiver, registered in onCreate and unregistered in onDestroy, closes
 * the screen when the display turns off.
 */
package com.game.goldstargame.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.game.goldstargame.R;
import com.game.goldstargame.home.AppHome;

public class GameRates extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_rates);

        // Only screen-off is in the filter, so the receiver finishes this screen when the display
        // goes off.
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));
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

    @Override
    public void onBackPressed() {
        // super finishes the activity, and AppHome is then opened with the same mobNumber.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), AppHome.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    /**
     * Shares the back-key path, landing on AppHome.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Same destination as back, but reached without calling super.onBackPressed.
     */
    public void goToAppHome(View view) {
        Intent intent = new Intent(getApplicationContext(), AppHome.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    public void goToProfile(View view) {
        Intent intent = new Intent(getApplicationContext(), Profile.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    public void goToRules(View view) {
        Intent intent = new Intent(getApplicationContext(), Rules.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, and is the only release this
        // screen needs.
        unregisterReceiver(mybroadcast);
    }
}
