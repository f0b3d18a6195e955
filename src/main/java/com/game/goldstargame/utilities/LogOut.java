/*
 * Asks the user to confirm logging out: yes opens Login and no returns to Profile. Both forward
 * the "mobNumber" extra and finish this screen. A receiver registered for screen-off in onCreate
 * also finishes it, and onDestroy unregisters that receiver.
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
import com.game.goldstargame.appstartup.Login;

public class LogOut extends AppCompatActivity {

    /**
     * Finishes the activity on the screen broadcasts it receives; onCreate registers it for
     * screen-off only.
     */
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        //When Event is published, onReceive method is called
        @Override
        public void onReceive(Context c, Intent i) {
            if (i.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                finish();
            } else if (i.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                finish();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_out);
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public void no(View view) {
        Intent intent = new Intent(getApplicationContext(), Profile.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    public void yes(View view) {
        // Nothing is cleared here, and the mobile number is still forwarded to the login screen.
        Intent intent = new Intent(getApplicationContext(), Login.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mybroadcast);
    }
}
