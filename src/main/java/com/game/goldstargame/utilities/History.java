/*
 * Shows one user's fund transactions as a live list grouped under day headings. onCreate picks the
 * screen title from the "historyType" extra, then attaches a value listener to the "transactions"
 * node. Each callback clears the list layout and walks every child, keeping those whose key
 * contains the "mobNumber" extra. dateFormater turns the timestamp at the front of each key into a
 * day heading and a time of day, and the field date carries the last heading from one entry to the
 * next. A screen-off broadcast finishes the activity, and onDestroy detaches both the receiver and
 * the listener.
 */
package com.game.goldstargame.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.game.goldstargame.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class History extends AppCompatActivity {

    private TextView screenName;
    private static final String TAG = "History";
    private DatabaseReference database;
    /**
     * Day text of the last heading added. Each entry's day is compared with it so that a heading
     * is added only when the day changes, and it is reset to empty before each rebuild.
     */
    private String date = "";
    private DatabaseReference transactionsReference;
    private ValueEventListener transactionsListener;

    /**
     * Finishes the activity on the screen broadcasts it receives. onCreate registers it for
     * screen-off only, and onDestroy unregisters it.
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
        setContentView(R.layout.activity_history);
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        //Types History Screen is called for: Add (History of amount added in game) and Withdraw (History of amount withdrawn in game)
        screenName = findViewById(R.id.screenName);
        database = FirebaseDatabase.getInstance().getReference();

        // This value only chooses the title: the list below is not filtered by it, so it shows
        // "Add" entries and all other entries. The extra must be set, because equals is called on
        // it.
        String historyType = getIntent().getStringExtra("historyType");

        if(historyType.equals("Add")){
            screenName.setText("ADD FUND REQUEST\nHISTORY");
        }else{
            screenName.setText("WITHDRAW REQUEST\nHISTORY");
        }

        transactionsReference = database.child("transactions");
        // Fires once with the current data and again on every change anywhere under
        // "transactions", so the whole list is rebuilt each time. The returned listener is kept so
        // that onDestroy can remove it.
        transactionsListener = transactionsReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                ViewGroup layout = findViewById(R.id.rootHistoryLayout);
                // Clearing first and resetting date stops a rebuild from appending to the previous
                // one or from skipping the first heading.
                layout.removeAllViewsInLayout();
                date = "";
                for (DataSnapshot ds : snapshot.getChildren()) {
                    // A substring match on the whole key. The "mobNumber" extra must be set.
                    if (ds.getKey().contains(getIntent().getStringExtra("mobNumber"))) {
                        // The key's text before its first hyphen is the timestamp, which is parsed
                        // with the long pattern. A value such as "Add 500" splits on spaces into
                        // status "Add" and amount "500".
                        String dateTimeInAppFormat = (ds.getKey().split("-"))[0];
                        String status = (ds.getValue().toString().split(" "))[0];
                        String amount = (ds.getValue().toString().split(" "))[1];
                        //A heading starts each new date
                        if(date==null || !date.equals(dateFormater(dateTimeInAppFormat, "dd MMM yyyy", "E MMM dd yyyy HH:mm:ss zzz '(India Standard Time)'"))){

                            // Reached when this entry's day differs from the previous matching
                            // entry's day. Entries of one day share a heading only while they are
                            // adjacent in snapshot order. If parsing fails, dateFormater returns
                            // null, so date becomes null and the next entry also gets a heading.
                            TextView newLine = new TextView(getApplicationContext());
                            newLine.setText("");
                            layout.addView(newLine);

                            date = dateFormater(dateTimeInAppFormat, "dd MMM yyyy", "E MMM dd yyyy HH:mm:ss zzz '(India Standard Time)'");
                            //Here, dateTime is added to the layout
                            TextView dateVw = new TextView(getApplicationContext());
                            dateVw.setText(date);
                            dateVw.setTextSize(20);
                            dateVw.setTypeface(null, Typeface.BOLD);
                            layout.addView(dateVw);
                        }

                        //addition or withdraw of amount messages will be added to the layout
                        String message = "";
                        // Any status other than "Add" is worded as a withdrawal.
                        if(status.equals("Add")){
                            message = dateFormater(dateTimeInAppFormat, "hh:mm a", "E MMM dd yyyy HH:mm:ss zzz '(India Standard Time)'") + " You added ₹" + amount + " to your account.";
                        }else{
                            message = dateFormater(dateTimeInAppFormat, "hh:mm a", "E MMM dd yyyy HH:mm:ss zzz '(India Standard Time)'") + " You withdrawn ₹" + amount + " from your account.";
                        }

                        TextView messageView = new TextView(getApplicationContext());
                        messageView.setText(message);
                        messageView.setTextSize(15);
                        messageView.setTypeface(null, Typeface.BOLD);
                        layout.addView(messageView);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Shown when the read is cancelled; the list keeps whatever it last displayed.
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your fund rquest history. Please try after sometime!!!", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then the history-type screen is opened again with the same
        // mobile number.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), FundRequestHistory.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    /**
     * Parses date with returnFormat in the English locale, then formats the result with reqFormat
     * in the default locale. For example, reqFormat "hh:mm a" yields a 12-hour time such as "09:05
     * PM". A parse error is printed and null is returned.
     */
    private String dateFormater(String date, String reqFormat, String returnFormat){
        SimpleDateFormat inputFormat = new SimpleDateFormat(returnFormat, Locale.ENGLISH);
        Date newResDate = null;
        String newStringResDate = null;
        try {
            newResDate = inputFormat.parse(date);
            SimpleDateFormat outputFormat = new SimpleDateFormat(reqFormat);
            newStringResDate = outputFormat.format(newResDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newStringResDate;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mybroadcast);
        // Removing the listener keeps later database changes from rebuilding views of a destroyed
        // activity.
        transactionsReference.removeEventListener(transactionsListener);
    }
}
