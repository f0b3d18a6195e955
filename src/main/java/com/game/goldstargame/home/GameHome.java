/*
 * Shows the game menu for one bazaar, whose name arrives as the "bazaarName" extra and is drawn as
 * a large yellow title. Each of the seven tiles goes through onClick, which picks a game name and
 * a bid screen class, forwards the bazaar name, game name and "mobNumber" extras, starts that
 * screen and finishes this activity. The wallet, rules, profile and back navigation forward only
 * "mobNumber" and also finish this activity, so it does not stay behind the screen it opens. The
 * screen-off receiver is registered in onCreate and unregistered in onDestroy, so it lives only as
 * long as the activity.
 */
package com.game.goldstargame.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.game.goldstargame.R;
import com.game.goldstargame.bidscreens.FullSangamBidScreen;
import com.game.goldstargame.bidscreens.GeneralBidScreen;
import com.game.goldstargame.bidscreens.HalfSangamBidScreen;
import com.game.goldstargame.bidscreens.JodiDigitBidScreen;
import com.game.goldstargame.utilities.Profile;
import com.game.goldstargame.utilities.Rules;
import com.game.goldstargame.utilities.UtilityClass;
import com.game.goldstargame.utilities.Wallet;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GameHome extends AppCompatActivity implements View.OnClickListener {

    private DatabaseReference database;
    private TextView gameNameText;
    /**
     * Static, so the Intent built by the latest tile click is held at class level rather than per
     * instance; onClick assigns it in every listed case before using it.
     */
    private static Intent gameIntent;
    private String gameName;
    private ConstraintLayout cl_g1,cl_g2,cl_g3,cl_g4,cl_g5,cl_g6,cl_g7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_home);
        // The filter names only ACTION_SCREEN_OFF; onDestroy must unregister this same receiver
        // object.
        registerReceiver(mybroadcast,new IntentFilter(Intent.ACTION_SCREEN_OFF));

        database = FirebaseDatabase.getInstance().getReference();

        gameNameText = findViewById(R.id.textView10);

        cl_g1 = findViewById(R.id.cl_g1);
        cl_g2 = findViewById(R.id.cl_g2);
        cl_g3 = findViewById(R.id.cl_g3);
        cl_g4 = findViewById(R.id.cl_g4);
        cl_g5 = findViewById(R.id.cl_g5);
        cl_g6 = findViewById(R.id.cl_g6);
        cl_g7 = findViewById(R.id.cl_g7);

        // All seven tiles share this activity as their listener, and onClick tells them apart by
        // view id.
        cl_g1.setOnClickListener(GameHome.this);
        cl_g2.setOnClickListener(this);
        cl_g3.setOnClickListener(this);
        cl_g4.setOnClickListener(this);
        cl_g5.setOnClickListener(this);
        cl_g6.setOnClickListener(this);
        cl_g7.setOnClickListener(this);

//        Setting general bid list to null
        UtilityClass.getInstance().setGeneralBidList(null);

        String bazaarName = getIntent().getStringExtra("bazaarName");
        gameNameText.setText(bazaarName);
        gameNameText.setTextColor(Color.parseColor("#FFDD00"));
        gameNameText.setTextSize(30);
    }

//    Broadcast receiver that closes the activity when the screen turns on or off
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                finish(); //close your activity
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                finish();  //close your activity
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // AppHome is started explicitly with the caller's "mobNumber" extra, and finish() then
        // removes this menu.
        Intent intent = new Intent(getApplicationContext(),AppHome.class);
        intent.putExtra("mobNumber",getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Single Digit, Single Pana, Double Pana and Triple Pana all open GeneralBidScreen, so the
        // "gameName" extra is what tells that screen which game it is; Jodi Digit, Half Sangam and
        // Full Sangam each have their own screen.
        switch (view.getId()){

            case R.id.cl_g1:
                gameName = "Single Digit";
                gameIntent = new Intent(getApplicationContext(), GeneralBidScreen.class);
                break;
            case R.id.cl_g2:
                gameName = "Jodi Digit";
                gameIntent = new Intent(getApplicationContext(), JodiDigitBidScreen.class);
                break;
            case R.id.cl_g3:
                gameName = "Single Pana";
                gameIntent = new Intent(getApplicationContext(), GeneralBidScreen.class);
                break;
            case R.id.cl_g4:
                gameName = "Double Pana";
                gameIntent = new Intent(getApplicationContext(), GeneralBidScreen.class);
                break;
            case R.id.cl_g5:
                gameName = "Triple Pana";
                gameIntent = new Intent(getApplicationContext(), GeneralBidScreen.class);
                break;
            case R.id.cl_g6:
                gameName = "Half Sangam";
                gameIntent = new Intent(getApplicationContext(), HalfSangamBidScreen.class);
                break;
            case R.id.cl_g7:
                gameName = "Full Sangam";
                gameIntent = new Intent(getApplicationContext(), FullSangamBidScreen.class);
                break;
            default:
                break;
        }
        // The bazaar name and mobile number are copied unchanged from this activity's own Intent;
        // for example, tile cl_g4 sends gameName "Double Pana" to GeneralBidScreen.
        gameIntent.putExtra("bazaarName",getIntent().getStringExtra("bazaarName"));
        gameIntent.putExtra("gameName",gameName);
        gameIntent.putExtra("mobNumber",getIntent().getStringExtra("mobNumber"));
        startActivity(gameIntent);
        finish();
    }

    /**
     * Only "mobNumber" is passed on, so Wallet does not receive the bazaar name.
     */
    public void goToWallet(View view) {
        Intent intent = new Intent(getApplicationContext(),Wallet.class);
        intent.putExtra("mobNumber",getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    /**
     * Delegates to onBackPressed, so the home button and the system back key take the same path to
     * AppHome.
     */
    public void goToAppHome(View view) {
        onBackPressed();
    }
    public void goToRules(View view) {
        Intent intent = new Intent(getApplicationContext(),Rules.class);
        intent.putExtra("mobNumber",getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }
    public void goToProfile(View view) {
        Intent intent = new Intent(getApplicationContext(),Profile.class);
        intent.putExtra("mobNumber",getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

//    Converts date from one form to another
    private String dateFormater(String dateStr, String newFormat, String oldFormat) {
        // A parse failure is caught and printed and leaves formattedDate null, so callers get null
        // instead of an exception; both patterns use the default locale.
        SimpleDateFormat inputFormat = new SimpleDateFormat(oldFormat);
        String formattedDate = null;
        try {
            Date date = inputFormat.parse(dateStr);
            SimpleDateFormat outputFormat = new SimpleDateFormat(newFormat);
            formattedDate = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, using the same field instance.
        unregisterReceiver(mybroadcast);
    }
}
