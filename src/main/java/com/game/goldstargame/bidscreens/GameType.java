/*
 * Lets the user pick one of two game types, shown as radio buttons, for a game and bazaar passed
 * in the launching intent, then opens the bid screen for that game. A Firebase value listener
 * reads the bazaar's "open" time and hides the first button when that time has passed and the
 * selected date is today. Every extra passed on comes from this screen's own intent. A screen-off
 * broadcast empties the shared general bid list in UtilityClass and closes the screen. onDestroy
 * removes the receiver and the listener that onCreate registered.
 */
package com.game.goldstargame.bidscreens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.game.goldstargame.R;
import com.game.goldstargame.utilities.UtilityClass;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GameType extends AppCompatActivity {
    private DatabaseReference database;
    private RadioButton radioButton1, radioButton2;
    private RadioGroup radioGroup;
    private TextView gameName;
    /**
     * The reference and listener are kept in fields so onDestroy can remove the same listener from
     * the same node.
     */
    private DatabaseReference bazaarReference;
    private ValueEventListener bazaarListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_type);

        // Only ACTION_SCREEN_OFF is in the filter, so only that branch of the receiver runs for
        // this registration.
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        database = FirebaseDatabase.getInstance().getReference();
        radioButton1 = findViewById(R.id.radioButton1);
        radioButton2 = findViewById(R.id.radioButton2);
        radioGroup = findViewById(R.id.radioGroup);
        gameName = findViewById(R.id.gameName);

        gameName.setText(getIntent().getStringExtra("gameName"));
        gameName.setTextSize(25);
        gameName.setTextColor(Color.parseColor("#ffffff"));
        // The selection is cleared before the change listener is attached below, so this call
        // opens no bid screen.
        radioGroup.clearCheck();

        // This listener stays attached until the screen is destroyed, so the check runs again on
        // every change to this bazaar. Nothing here shows the button again once it is hidden.
        bazaarReference = database.child("BAZAARS").child(getIntent().getStringExtra("bazaarName"));
        bazaarListener = bazaarReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // If the node has no "open" child, getValue() returns null and toString()
                    // throws, which the outer catch turns into the toast.
                    String bazaarOpenTime = dataSnapshot.child("open").getValue().toString();
                    try {
                        // Both times are parsed with the same time-only pattern, so they fall on
                        // the same day and before() compares only the time of day. For example,
                        // open "10:00:00" against a current "11:30:15" is before, so the button is
                        // hidden.
                        SimpleDateFormat hhmmss = new SimpleDateFormat("HH:mm:ss");
                        Date openTime = hhmmss.parse(bazaarOpenTime);
                        // Date.toString() is reformatted with dateFormater into "HH:mm:ss" so it
                        // can be parsed by the same formatter as the open time.
                        Date currentTime = hhmmss.parse(dateFormater(new Date().toString(), "HH:mm:ss", "E MMM dd HH:mm:ss zzz yyyy"));
                        // The selected date is cut at the first run of four spaces, and the part
                        // before it must equal today's date in "dd/MM/yyyy" form. Both conditions
                        // must hold, so a future date keeps the button even after opening time.
                        if (openTime.before(currentTime) && getIntent().getStringExtra("selectedDate").split("    ")[0].equals(dateFormater(new Date().toString(), "dd/MM/yyyy", "E MMM dd HH:mm:ss zzz yyyy"))) {
                            radioButton1.setEnabled(false);
                            radioButton1.setVisibility(View.GONE);
                        }
                    } catch (ParseException e) {
                        Toast.makeText(getBaseContext(), "Oops!!! Something went wrong.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "Oops!!! Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Intent intent = null;
                // For View.NO_ID, findViewById returns null, so both checks guard against a
                // cleared group.
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                // A checkedId of View.NO_ID means the group has no selection, so no screen is opened.
                if (checkedRadioButton != null && checkedId != View.NO_ID) {
                    // The game name picks the target screen: four names share GeneralBidScreen,
                    // and the other three each have their own screen.
                    if (getIntent().getStringExtra("gameName").equals("Single Digit") || getIntent().getStringExtra("gameName").equals("Single Pana") || getIntent().getStringExtra("gameName").equals("Double Pana") || getIntent().getStringExtra("gameName").equals("Triple Pana")) {
                        intent = new Intent(getApplicationContext(), GeneralBidScreen.class);
                    } else if (getIntent().getStringExtra("gameName").equals("Jodi Digit")) {
                        intent = new Intent(getApplicationContext(), JodiDigitBidScreen.class);
                    } else if (getIntent().getStringExtra("gameName").equals("Half Sangam")) {
                        intent = new Intent(getApplicationContext(), HalfSangamBidScreen.class);
                    } else if (getIntent().getStringExtra("gameName").equals("Full Sangam")) {
                        intent = new Intent(getApplicationContext(), FullSangamBidScreen.class);
                    }
                    intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
                    intent.putExtra("bazaarName", getIntent().getStringExtra("bazaarName"));
                    intent.putExtra("gameName", getIntent().getStringExtra("gameName"));
                    intent.putExtra("selectedDate", getIntent().getStringExtra("selectedDate"));
                    // The game type passed on is the visible label of the checked button, not its
                    // id.
                    intent.putExtra("gameType", checkedRadioButton.getText().toString());
                    startActivity(intent);
                    // Finishing here keeps this screen off the back stack once a type is chosen.
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then the game's bid screen is opened with the same
        // extras except gameType, which is not set here.
        super.onBackPressed();
        Intent intent = null;
        if (getIntent().getStringExtra("gameName").equals("Single Digit") || getIntent().getStringExtra("gameName").equals("Single Pana") || getIntent().getStringExtra("gameName").equals("Double Pana") || getIntent().getStringExtra("gameName").equals("Triple Pana")) {
            intent = new Intent(getApplicationContext(), GeneralBidScreen.class);
        } else if (getIntent().getStringExtra("gameName").equals("Jodi Digit")) {
            intent = new Intent(getApplicationContext(), JodiDigitBidScreen.class);
        } else if (getIntent().getStringExtra("gameName").equals("Half Sangam")) {
            intent = new Intent(getApplicationContext(), HalfSangamBidScreen.class);
        } else if (getIntent().getStringExtra("gameName").equals("Full Sangam")) {
            intent = new Intent(getApplicationContext(), FullSangamBidScreen.class);
        }

        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        intent.putExtra("bazaarName", getIntent().getStringExtra("bazaarName"));
        intent.putExtra("gameName", getIntent().getStringExtra("gameName"));
        intent.putExtra("selectedDate", getIntent().getStringExtra("selectedDate"));
        startActivity(intent);
        finish();
    }

    // This method converts dateString format to targetFormat
    private String dateFormater(String dateString, String targetFormat, String currentFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(currentFormat, Locale.ENGLISH);
        try {
            Date currentDate = sdf.parse(dateString);
            sdf = new SimpleDateFormat(targetFormat);
            return sdf.format(currentDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * On screen off the shared general bid list is set to null before the screen closes, so no
     * half-built list is kept.
     */
    BroadcastReceiver mybroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
                finish();

            else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                UtilityClass.getInstance().setGeneralBidList(null);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both removals pair with the registrations made in onCreate; without them the receiver
        // and the Firebase listener would still hold this activity after it is destroyed.
        unregisterReceiver(mybroadcast);
        bazaarReference.removeEventListener(bazaarListener);
    }
}
