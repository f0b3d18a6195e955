/*
 * Lists the starline markets for the user named by the mobNumber extra and keeps the list live
 * from the database. A listener on the user node shows the wallet balance and records in access
 * whether play controls may be shown. A listener on the games node calls populateBazaars, which
 * itself listens to the games node, draws one row per active market and attaches a listener to
 * each row for its result. Each rebuild first drops the previous list and row listeners, and
 * onDestroy stops all three maps; the header buttons and open rows move to other screens, passing
 * mobNumber on and finishing this one.
 */
package com.game.goldstargame.starlinegame;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.game.goldstargame.R;
import com.game.goldstargame.home.AppHome;
import com.game.goldstargame.utilities.Notifications;
import com.game.goldstargame.utilities.UtilityClass;
import com.game.goldstargame.utilities.Wallet;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StarLineHome extends AppCompatActivity {
    private static final String TAG = "StarLineHome";
    private TextView wallet_bal;
    private ImageView wallet;
    private DatabaseReference database;
    /**
     * Set once the user node reports any access value other than "false". It is read while rows
     * are drawn to decide whether play controls appear, and nothing here sets it back to false.
     */
    private Boolean access = false;
    // Live listeners, each with the place it listens to: the screen's own, the market list's and
    // its rows'. The last two are replaced on each redraw; all go at destroy.
    private final Map<ValueEventListener, Query> listeners = new HashMap<>();
    private final Map<ValueEventListener, Query> listListeners = new HashMap<>();
    private final Map<ValueEventListener, Query> rowListeners = new HashMap<>();
    /**
     * Kept so the user listener can force a rebuild directly. Its snapshot argument is ignored, so
     * any snapshot may be passed to it.
     */
    private ValueEventListener gamesListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_line_home);
        wallet_bal = findViewById(R.id.wallet_bal);
        wallet = findViewById(R.id.wallet);

        database = FirebaseDatabase.getInstance().getReference();

        // The user node must exist under the mobNumber extra and hold access, and also
        // walletBalance unless access is "false"; both values are read by calling toString on
        // them.
        UtilityClass.listen(listeners, database.child("users").child(getIntent().getStringExtra("mobNumber")), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Only the exact text "false" hides the wallet views; any other value counts as
                // access.
                if (dataSnapshot.child("access").getValue().toString().equals("false")){
                    wallet_bal.setVisibility(View.INVISIBLE);
                    wallet.setVisibility(View.INVISIBLE);
                }else {
                    if (!access) {
                        access = true;
                        // Rows drawn before access was known hide play: draw the list again.
                        gamesListener.onDataChange(dataSnapshot);
                    }
                    // The balance is shown as stored with "/-" appended, so 250 becomes 250/-.
                    String balance = dataSnapshot.child("walletBalance").getValue().toString();
                    wallet_bal.setText(balance+"/-");
                    wallet_bal.setTextColor(Color.parseColor("#ffffff"));
                    wallet_bal.setTextSize(15);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            }
        });
        gamesListener = UtilityClass.listen(listeners, database.child("STARLINE GAMES").child("GAMES"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Dropping the previous list listener before populateBazaars adds a fresh one
                // keeps only one list listener on the games node at a time.
                UtilityClass.stopListening(listListeners);
                populateBazaars();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Each navigation method forwards the mobNumber extra and finishes this screen, so onDestroy
     * then removes its listeners.
     */
    public void goToAppHome(View v){
        Intent intent = new Intent(getApplicationContext(), AppHome.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }
    public void goToNotifications(View v){
        Intent intent = new Intent(getApplicationContext(), Notifications.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }
    public void goToWallet(View v){
        Intent intent = new Intent(getApplicationContext(), Wallet.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }
    public void goToStarlineRules(View v){
        Intent intent = new Intent(getApplicationContext(), StarlineGameRules.class);
        intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }
    /**
     * Registers a listener on the games node that rebuilds the whole market list under
     * rootStarlineLayout on every snapshot. Each child's key is the market time in HH:mm:ss.
     */
    private void populateBazaars(){
        UtilityClass.listen(listListeners, database.child("STARLINE GAMES").child("GAMES"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first keeps each rebuild from stacking rows on top of the old ones.
                ((ViewGroup) findViewById(R.id.rootStarlineLayout)).removeAllViewsInLayout();
                // The row listeners belong to the rows just removed. Stopping them keeps their
                // callbacks from writing into detached views and leaves the map holding only the
                // rows being drawn now.
                UtilityClass.stopListening(rowListeners);
                for (final DataSnapshot snap : dataSnapshot.getChildren()){
                    ViewGroup layout = findViewById(R.id.rootStarlineLayout);
                    final View myLayout = getLayoutInflater().inflate(R.layout.starline_market_view, null);
                    ConstraintLayout.LayoutParams layout_param = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    // Margins are in pixels: 80 on each side and 50 above each row.
                    layout_param.setMargins(80,50,80,0);
                    myLayout.setLayoutParams(layout_param);
                    // Any exception in a row, such as a missing status or a key that isn't
                    // HH:mm:ss, is caught below and that market is skipped with no message.
                    try {
                        // Only markets whose status is "active" get a row; all others are left
                        // out.
                        if (snap.child("status").getValue().equals("active")){
                            TextView bazaarName = myLayout.findViewById(R.id.bazaar_name);
                            // The key is parsed as a time of day on the epoch date. dateFormater
                            // then reads back the Date's toString form and renders it in 12-hour
                            // form, so the key 14:30:00 is shown as 02:30 PM.
                            Date date = new SimpleDateFormat("HH:mm:ss").parse(snap.getKey());
                            String marketTime = dateFormater(String.valueOf(date), "hh:mm a", "EEE MMM dd HH:mm:ss Z yyyy");
                            bazaarName.setText(marketTime);
                            bazaarName.setTextColor(Color.parseColor("#FFDD00"));
                            bazaarName.setTextSize(25);
                            // Each row gets its own listener on its market node, so the result
                            // text updates in place without redrawing the list. It writes into the
                            // myLayout captured in this iteration.
                            UtilityClass.listen(rowListeners, database.child("STARLINE GAMES").child("GAMES").child(snap.getKey()), new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot gameSnapshot) {
                                    String bid = "";
                                    // Any child count other than three shows the placeholder. With
                                    // exactly three, the text is Panna and SingleDigit joined by a
                                    // dash, so 123 and 6 give 123-6.
                                    if (gameSnapshot.getChildrenCount() != 3){
                                        bid = bid+"***-*";
                                    }else {
                                        bid = gameSnapshot.child("Panna").getValue().toString()+"-"+gameSnapshot.child("SingleDigit").getValue().toString();
                                    }
                                    TextView textView = myLayout.findViewById(R.id.bid);
                                    textView.setText(bid);
                                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                                    textView.setTextSize(15);
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                    Toast.makeText(getBaseContext(), "Oops!!! Something went wrong. Please try to reopen your app!!!", Toast.LENGTH_LONG).show();
                                }
                            });
                            // Without access, the play area and button are hidden and no click
                            // handler is set, so tapping the row does nothing.
                            if (access){
                                // The current time goes through the same toString-and-format path
                                // and is parsed with the same HH:mm:ss pattern as the key. Both
                                // Dates therefore fall on the same day, and the comparison is by
                                // time of day only.
                                String timestamp = dateFormater(String.valueOf(new Date()), "HH:mm:ss", "EEE MMM dd HH:mm:ss Z yyyy");
                                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

                                Date timeStart = format.parse(timestamp);
                                Date timeEnd = format.parse(snap.getKey());

                                // A market is closed once now is strictly later than its time. At
                                // 15:00:00 a 14:30:00 market is closed, while at exactly 14:30:00
                                // it is still open.
                                if (timeStart.after(timeEnd)) {
                                    TextView textView = myLayout.findViewById(R.id.market_status);
                                    ImageView imageView = myLayout.findViewById(R.id.lock);
                                    textView.setVisibility(View.VISIBLE);
                                    imageView.setVisibility(View.VISIBLE);
                                    bazaarName.setTextColor(Color.parseColor("#808080"));
                                    TextView textView1 = myLayout.findViewById(R.id.bid);
                                    View frameLayout = myLayout.findViewById(R.id.play_layout);
                                    frameLayout.setBackgroundColor(Color.parseColor("#808080"));
                                    View button = myLayout.findViewById(R.id.play_btn);
                                    button.setBackgroundResource(R.drawable.inactive_button);
                                    textView1.setTextColor(Color.parseColor("#FF0000"));
                                    myLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Toast.makeText(getApplicationContext(), "Oops!!! This game is closed for today.", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }else {
                                    // snap is final for each iteration, so each row's click
                                    // carries its own market time.
                                    myLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getApplicationContext(), StarLineGameHome.class);
                                            intent.putExtra("marketTime", snap.getKey());
                                            intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                }
                            }else {
                                myLayout.findViewById(R.id.play_layout).setVisibility(View.INVISIBLE);
                                myLayout.findViewById(R.id.play_btn).setVisibility(View.INVISIBLE);
                            }

                            layout.addView(myLayout);
                        }
                    }catch (Exception e){
                    }
                }
                // An empty text view with a text size of 200 sp is added after the rows; its line
                // height leaves blank space below the last market.
                ViewGroup layout = findViewById(R.id.rootStarlineLayout);
                TextView textView1 = new TextView(getApplicationContext());
                textView1.setTextSize(200);
                layout.addView(textView1);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getBaseContext(), "Oops!!! Something went wrong. Please try to reopen your app!!!", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Each of the three maps is stopped, because the listeners added by populateBazaars are kept
     * apart from the screen's own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UtilityClass.stopListening(listeners);
        UtilityClass.stopListening(listListeners);
        UtilityClass.stopListening(rowListeners);
    }

    /**
     * Parses date with oldFormat in English, matching the English day and month names that
     * Date.toString produces, then formats it with newFormat in the default locale. Returns null
     * and prints the stack trace if parsing fails.
     */
    private String dateFormater(String date, String newFormat, String oldFormat){
        SimpleDateFormat input = new SimpleDateFormat(oldFormat, Locale.ENGLISH);
        String newDate = null;
        try {
            Date oldDate = input.parse(date);
            SimpleDateFormat output = new SimpleDateFormat(newFormat);

            newDate = output.format(oldDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDate;
    }
}
