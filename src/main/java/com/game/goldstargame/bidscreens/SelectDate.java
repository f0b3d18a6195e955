/*
 * Shows today and the following six days as a list and, when one is tapped, reopens the game's bid
 * screen with that entry as the selectedDate extra. bidScreen chooses the screen from the gameName
 * extra and copies over every extra this screen received, so the mobile number, bazaar and game
 * pass through unchanged. Back returns to the same bid screen without a new date.
 */
package com.game.goldstargame.bidscreens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.game.goldstargame.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SelectDate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date);

        // Today and the six days after it, as "dd/MM/yyyy    Weekday"
        ArrayList<String> dates = new ArrayList<>();
        // Calendar.add rolls over month and year ends, so the entry after the last day of a month
        // is the first of the next.
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            dates.add(new SimpleDateFormat("dd/MM/yyyy    EEEE").format(day.getTime()));
            day.add(Calendar.DATE, 1);
        }
        ListView dateListView = findViewById(R.id.dateListView);
        dateListView.setAdapter(new ArrayAdapter<>(this, R.layout.list_item, R.id.suggested_digits, dates));
        dateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = bidScreen();
                // Set after bidScreen has copied the old extras, so a newly tapped date replaces
                // any selectedDate the screen was given.
                intent.putExtra("selectedDate", dates.get(position));
                startActivity(intent);
                finish();
            }
        });
    }

    // The bid screen of the game, with every extra this screen was given
    private Intent bidScreen() {
        String gameName = getIntent().getStringExtra("gameName");
        Class<?> screen = GeneralBidScreen.class;
        // Any other game name keeps GeneralBidScreen.
        if (gameName.equals("Jodi Digit")) {
            screen = JodiDigitBidScreen.class;
        } else if (gameName.equals("Half Sangam")) {
            screen = HalfSangamBidScreen.class;
        } else if (gameName.equals("Full Sangam")) {
            screen = FullSangamBidScreen.class;
        }
        Intent intent = new Intent(getApplicationContext(), screen);
        intent.putExtras(getIntent());
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(bidScreen());
        finish();
    }
}
