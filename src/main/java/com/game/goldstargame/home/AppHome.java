/*
 * Shows the home screen's list of bazaars for the signed-in user, who is keyed by a mobile number
 * taken from the launching intent or from stored user details. onCreate registers live database
 * listeners on the user record, the general notifications node and the BAZAARS node. Each BAZAARS
 * change picks the Sunday or weekday list and attaches an ordered listener that rebuilds one row
 * per listed bazaar, and each row gets its own listener on that bazaar's RESULTS node. The user
 * listener's access flag decides whether rows get click actions, and its first grant forces one
 * redraw. The three listener maps are shared by these callbacks and emptied in onDestroy, while
 * the navigation handlers pass the mobile number on before closing this screen.
 */
package com.game.goldstargame.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.game.goldstargame.R;
import com.game.goldstargame.database.DBActivities;
import com.game.goldstargame.starlinegame.StarLineHome;
import com.game.goldstargame.utilities.Menu;
import com.game.goldstargame.utilities.Notifications;
import com.game.goldstargame.utilities.Profile;
import com.game.goldstargame.utilities.Rules;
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

public class AppHome extends AppCompatActivity {

    private DatabaseReference database;
    private TextView wallet_bal,tv,textView11;
    private ImageView wallet,menu,inactive_logo,active_logo,notifications,gs_logo;
    /**
     * Starts false and is set true only by the user listener, once it sees an access value other
     * than "false"; nothing shown sets it back. Rows read it while they are built, so rows built
     * before it flips have no click action and a hidden play button.
     */
    private Boolean access =false;
    private ProgressBar progressBar;
    // Live listeners, each with the place it listens to: the screen's own, the ordered bazaar
    // list's and its rows'. The last two are replaced on each redraw; all go at destroy.
    private final Map<ValueEventListener, Query> listeners = new HashMap<>();
    private final Map<ValueEventListener, Query> listListeners = new HashMap<>();
    private final Map<ValueEventListener, Query> rowListeners = new HashMap<>();
    /**
     * Kept from populateBazaars so the user listener can call its onDataChange directly to force a
     * redraw; that handler does not read the snapshot it is given, so passing the user snapshot is
     * harmless.
     */
    private ValueEventListener bazaarsListener;

    private static final String TAG = "AppHome";
    private LinearLayout ll2;

    /**
     * Finishes the activity on screen events; onCreate registers it with a filter holding only
     * ACTION_SCREEN_OFF, and onDestroy unregisters it.
     */
    BroadcastReceiver mybroadcast = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                AppHome.this.finish();
            }
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                AppHome.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mybroadcast, filter);
        // Fills in the mobile number from stored user details when the launching intent has none
        // and the stored value is non-empty. putExtra changes the activity's own intent, so every
        // later getStringExtra in this class sees the number, including the users path built just
        // below.
        if (getIntent().getStringExtra("mobNumber")==null && DBActivities.getUserDetails(AppHome.this).mobNumber!=null && !DBActivities.getUserDetails(AppHome.this).mobNumber.equals("")){
            getIntent().putExtra("mobNumber",DBActivities.getUserDetails(AppHome.this).mobNumber);
        }
        progressBar =findViewById(R.id.progressBar);
        wallet_bal =findViewById(R.id.wallet_bal);
        wallet =findViewById(R.id.wallet);
        notifications =findViewById(R.id.notifications);
        inactive_logo=findViewById(R.id.inactive_logo);
        active_logo=findViewById(R.id.active_logo);
        textView11=findViewById(R.id.textView11);
        menu=findViewById(R.id.menu);
        // Stays visible until one of the populate methods hides it.
        progressBar.setVisibility(View.VISIBLE);
        database = FirebaseDatabase.getInstance().getReference();
        // Assigns bazaarsListener, which the user listener registered next calls on its first
        // grant of access.
        populateBazaars();
        // The users node is keyed by the mobile number, so this listener follows one user's
        // record.
        UtilityClass.listen(listeners, database.child("users").child(getIntent().getStringExtra("mobNumber")), new ValueEventListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // An access value of exactly "false" hides the balance, wallet and menu and shows
                // the inactive logo and text; any other value counts as granted.
                if (dataSnapshot.child("access").getValue().toString().equals("false")) {
                    wallet_bal.setVisibility(View.INVISIBLE);
                    wallet.setVisibility(View.INVISIBLE);
                    menu.setVisibility(View.INVISIBLE);
                    textView11.setVisibility(View.VISIBLE);
                    inactive_logo.setVisibility(View.VISIBLE);
                    findViewById(R.id.textView2).setVisibility(View.GONE);
                }
                else{
                    // Only the first grant redraws the list; later user updates refresh just the
                    // logo and balance.
                    if (!access) {
                        access =true;
                        // Rows drawn before access was known hide play: draw the list again.
                        bazaarsListener.onDataChange(dataSnapshot);
                    }
                    active_logo.setVisibility(View.VISIBLE);
                    // Shown with a "/-" suffix, e.g. a stored 500 appears as "500/-".
                    String balance = dataSnapshot.child("walletBalance").getValue().toString();
                    wallet_bal.setText(balance+"/-");
                    wallet_bal.setTextColor(Color.parseColor("#ffffff"));
                    wallet_bal.setTextSize(15f);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't " +
                        "worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            }
        });
        UtilityClass.listen(listeners, database.child("Notifications").child("General Notifications"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Any child under General Notifications switches the icon to its alert drawable; a
                // count of zero leaves the icon as it is, and nothing here switches it back.
                if (snapshot.getChildrenCount()>0){
                    notifications.setBackgroundResource(R.drawable.notifications_alert);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't " +
                        "worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void populateBazaars(){
        // Fires for every change under BAZAARS and rebuilds from scratch: it clears the rows,
        // stops the current ordered-list listener, then registers a new one through the Sunday or
        // weekday method, so list listeners are replaced rather than added up across redraws.
        bazaarsListener = UtilityClass.listen(listeners, database.child("BAZAARS"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ViewGroup target = findViewById(R.id.rootBazaarLayout);
                target.removeAllViewsInLayout();
                UtilityClass.stopListening(listListeners);
                // Turns the current Date into its toString text and reparses it with an English
                // pattern to pull out the weekday abbreviation; only a case-insensitive "sun"
                // chooses the Sunday list.
                String today = String.valueOf(new Date());
                String dayOfTheWeek = dateFormater(today,"EEE","EEE MMM dd HH:mm:ss Z yyyy");
                if (dayOfTheWeek.equalsIgnoreCase("sun")){
                    populateSundayBazaars();
                }
                else{
                    populateNormalBazaars();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getBaseContext(), "Oops!!! Couldn't fetch your wallet balance, but, don't " +
                        "worry it will be fetched very soon!!!", Toast.LENGTH_LONG).show();

            }
        });

    }

    private void populateNormalBazaars(){
        // Dims the drawer while the list is set up; the alpha is restored and the progress bar
        // hidden right after the listener is registered, not when its first data arrives.
        findViewById(R.id.drawer_layout).setAlpha(0.5f);
        // Orders bazaars by their open child, so rows appear in the order the database sorts those
        // time strings.
        UtilityClass.listen(listListeners, database.child("BAZAARS").orderByChild("open"), new ValueEventListener() {
            @SuppressLint({"ResourceAsColor"})
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ViewGroup target = findViewById(R.id.rootBazaarLayout);
                // Each callback clears the rows and stops the previous rows' RESULTS listeners
                // before drawing, so listeners of removed rows are dropped before new ones are
                // added.
                target.removeAllViewsInLayout();
                UtilityClass.stopListening(rowListeners);
                for (DataSnapshot snap : dataSnapshot.getChildren()){
                    target=findViewById(R.id.rootBazaarLayout);
                    // A fresh row view per bazaar, inflated without a parent; its layout params
                    // are therefore set by hand, with margins given in pixels.
                    View newView = getLayoutInflater().inflate(R.layout.game_view,null);
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(80,30,80,0);
                    newView.setLayoutParams(params);
                    try{
                        // Only bazaars whose status is exactly "active" get a row; others are
                        // skipped without a message.
                        if(snap.child("status").getValue().equals("active")) {
                            TextView bazaar_name = newView.findViewById(R.id.bazaar_name);
                            bazaar_name.setText(snap.getKey());
                            bazaar_name.setTextColor(Color.parseColor("#FFDD00"));
                            bazaar_name.setTextSize(25f);
                            // Each row listens to its own RESULTS node and writes into this row's
                            // captured view, so a result update changes one row without a full
                            // redraw.
                            UtilityClass.listen(rowListeners, database.child("RESULTS").child(snap.getKey()), new ValueEventListener() {
                              @SuppressLint("ResourceAsColor")
                              @Override
                              public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                  String resultString="";
                                  // The node's child count picks the format: none gives the
                                  // placeholder; one is read as the open result, e.g. ThreeDigit
                                  // 123 and SingleDigit 6 give "123-6*-***"; two add the close
                                  // result, e.g. close SingleDigit 4 and ThreeDigit 220 give
                                  // "123-64-220". Any other count leaves the text empty.
                                  if(dataSnapshot.getChildrenCount()==0){
                                      resultString=resultString+"***-**-***";
                                  }else if (dataSnapshot.getChildrenCount()==1){
                                      resultString=resultString+
                                              dataSnapshot.child("open").child("ThreeDigit").getValue().toString()+"-"+
                                              dataSnapshot.child("open").child("SingleDigit").getValue().toString()+"*-***";
                                  }else if (dataSnapshot.getChildrenCount()==2){
                                      resultString=resultString+
                                              dataSnapshot.child("open").child("ThreeDigit").getValue().toString()+"-"+
                                              dataSnapshot.child("open").child("SingleDigit").getValue().toString()+
                                              dataSnapshot.child("close").child("SingleDigit").getValue().toString()+"-"+
                                              dataSnapshot.child("close").child("ThreeDigit").getValue().toString();
                                  }
                                  TextView bid=newView.findViewById(R.id.bid);
                                  bid.setText(resultString);
                                  bid.setTextColor(Color.parseColor("#FF0000"));
                                  bid.setTextSize(15f);
                                    // The shake animation replays on every result update, marking
                                    // the change on that row.
                                    final Animation shake = AnimationUtils.loadAnimation(AppHome.this, R.anim.shake);
                                    bid.startAnimation(shake);

                              }
                              @Override
                              public void onCancelled(@NonNull DatabaseError error) {
                                  Toast.makeText(getBaseContext(), "Oops!!! Something went wrong. Please try to reopen " +
                                          "your app!!!", Toast.LENGTH_LONG).show();
                              }
                          });
                          TextView openTime=newView.findViewById(R.id.openTimeText);
                          // Converts the stored 24-hour time to 12-hour form, e.g. "15:30:00"
                          // becomes "03:30 PM".
                          openTime.setText(dateFormater(snap.child("open").getValue().toString(),"hh:mm a", "HH:mm:ss"));
                          openTime.setTextColor(Color.parseColor("#FFFFFF"));
                          TextView closeTime=newView.findViewById(R.id.closeTimeText);
                          closeTime.setText(dateFormater(snap.child("close").getValue().toString(),"hh:mm a", "HH:mm:ss"));
                          closeTime.setTextColor(Color.parseColor("#FFFFFF"));
                          // Without access the play button is hidden and no click action is set;
                          // with access the close time decides whether the row opens the game.
                          if(access){
                              // Both times are parsed with the same time-only pattern, so they
                              // fall on the same base day and only the time of day is compared.
                              // E.g. now 16:00:00 against close 15:30:00 marks the market closed;
                              // at 15:30:00 exactly, after() is false and the row stays open.
                              SimpleDateFormat simpleFormat = new SimpleDateFormat("HH:mm:ss");
                              Date date_now = simpleFormat.parse(dateFormater(String.valueOf(new Date()),"HH:mm:ss",
                                      "EEE MMM dd HH:mm:ss Z yyyy"));
                              Date date_sub = simpleFormat.parse(snap.child("close").getValue().toString());
                              if(date_now.after(date_sub)){
                                  TextView market_status=newView.findViewById(R.id.market_status);
                                  ImageView lock=newView.findViewById(R.id.lock);
                                  market_status.setVisibility(View.VISIBLE);
                                  lock.setVisibility(View.VISIBLE);
                                  bazaar_name.setTextColor(Color.parseColor("#808080"));
                                  openTime.setTextColor(Color.parseColor("#808080"));
                                  closeTime.setTextColor(Color.parseColor("#808080"));
                                  TextView bid=newView.findViewById(R.id.bid);
                                  View playBtn=newView.findViewById(R.id.gamePlayBtn);
                                  playBtn.setBackgroundResource(R.drawable.inactive_button);
                                  bid.setTextColor(Color.parseColor("#FF0000"));
                                  // A closed row still takes clicks, but a click only shows a
                                  // toast.
                                  newView.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          Toast.makeText(getApplicationContext(), "Oops!!! Market is closed for today.", Toast.LENGTH_LONG).show();
                                      }
                                  });
                              }else{
                                  // An open row starts GameHome with the bazaar key and mobile
                                  // number, then closes this screen.
                                  newView.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          Intent intent=new Intent(getApplicationContext(), GameHome.class);
                                          intent.putExtra("bazaarName",snap.getKey());
                                          intent.putExtra("mobNumber",getIntent().getStringExtra("mobNumber"));
                                          startActivity(intent);
                                          finish();

                                      }
                                  });
                              }
                          } else{
                              View playBtn=newView.findViewById(R.id.gamePlayBtn);
                              playBtn.setVisibility(View.INVISIBLE);
                          }
                          // Added only after every field was read; any exception above, such as a
                          // missing child or a time that fails to parse, skips this row silently.
                          // A RESULTS listener registered before the failure stays in rowListeners
                          // until the next redraw.
                          target.addView(newView);
                      }
                  }
                  catch (Exception e){

                  }
              }
                // empty tall view used as bottom spacing
                TextView verticalSpace = new TextView(getApplicationContext());
                // An empty TextView at 300sp is as tall as one line of that text size, which
                // leaves room below the last row.
                verticalSpace.setTextSize(300f);
                target.addView(verticalSpace);

          }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getBaseContext(), "Oops!!! Something went wrong. Please try to reopen " +
                        "your app!!!", Toast.LENGTH_LONG).show();
            }
        });
        progressBar.setVisibility(View.GONE);
        findViewById(R.id.drawer_layout).setAlpha(1f);
    }

    /**
     * Builds the list the same way as populateNormalBazaars except for the row filter, so a change
     * to row layout, result format or the closed-time rule has to be made in both methods.
     */
    private void populateSundayBazaars(){
        findViewById(R.id.drawer_layout).setAlpha(0.5f);
        UtilityClass.listen(listListeners, database.child("BAZAARS").orderByChild("open"), new ValueEventListener() {
         @SuppressLint({"ResourceAsColor"})
          @Override
          public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
              ViewGroup target = findViewById(R.id.rootBazaarLayout);
              target.removeAllViewsInLayout();
              UtilityClass.stopListening(rowListeners);
              for (DataSnapshot snap : dataSnapshot.getChildren()){
                  target=findViewById(R.id.rootBazaarLayout);
                  View newView = getLayoutInflater().inflate(R.layout.game_view,null);
                  ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                  params.setMargins(80,30,80,0);
                  newView.setLayoutParams(params);
                  try{
                      // On Sundays a bazaar needs both status "active" and sundayBazar "open"; a
                      // missing sundayBazar child throws inside the try and drops the row.
                      if(snap.child("status").getValue().equals("active") &&
                              snap.child("sundayBazar").getValue().equals("open")) {
                          TextView bazaar_name = newView.findViewById(R.id.bazaar_name);
                          bazaar_name.setText(snap.getKey());
                          bazaar_name.setTextColor(Color.parseColor("#FFDD00"));
                          bazaar_name.setTextSize(25f);
                          UtilityClass.listen(rowListeners, database.child("RESULTS").child(snap.getKey()), new ValueEventListener() {
                              @SuppressLint("ResourceAsColor")
                              @Override
                              public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                  String resultString="";
                                  if(dataSnapshot.getChildrenCount()==0){
                                      resultString=resultString+"***-**-***";
                                  }else if (dataSnapshot.getChildrenCount()==1){
                                      resultString=resultString+
                                              dataSnapshot.child("open").child("ThreeDigit").getValue().toString()+"-"+
                                              dataSnapshot.child("open").child("SingleDigit").getValue().toString()+"*-***";
                                  }else if (dataSnapshot.getChildrenCount()==2){
                                      resultString=resultString+
                                              dataSnapshot.child("open").child("ThreeDigit").getValue().toString()+"-"+
                                              dataSnapshot.child("open").child("SingleDigit").getValue().toString()+
                                              dataSnapshot.child("close").child("SingleDigit").getValue().toString()+"-"+
                                              dataSnapshot.child("close").child("ThreeDigit").getValue().toString();
                                  }
                                  TextView bid=newView.findViewById(R.id.bid);
                                  bid.setText(resultString);
                                  bid.setTextColor(Color.parseColor("#FF0000"));
                                  bid.setTextSize(15f);
                                  final Animation shake = AnimationUtils.loadAnimation(AppHome.this, R.anim.shake);
                                  bid.startAnimation(shake);
                              }
                              @Override
                              public void onCancelled(@NonNull DatabaseError error) {
                                  Toast.makeText(getBaseContext(), "Oops!!! Something went wrong. Please try to reopen " +
                                          "your app!!!", Toast.LENGTH_LONG).show();
                              }
                          });
                          TextView openTime=newView.findViewById(R.id.openTimeText);
                          openTime.setText(dateFormater(snap.child("open").getValue().toString(),"hh:mm a", "HH:mm:ss"));
                          openTime.setTextColor(Color.parseColor("#FFFFFF"));
                          TextView closeTime=newView.findViewById(R.id.closeTimeText);
                          closeTime.setText(dateFormater(snap.child("close").getValue().toString(),"hh:mm a", "HH:mm:ss"));
                          closeTime.setTextColor(Color.parseColor("#FFFFFF"));
                          if(access){
                              SimpleDateFormat simpleFormat = new SimpleDateFormat("HH:mm:ss");
                              Date date_now = simpleFormat.parse(dateFormater(String.valueOf(new Date()),"HH:mm:ss",
                                      "EEE MMM dd HH:mm:ss Z yyyy"));
                              // Same time-of-day comparison as in the weekday list, against this
                              // bazaar's close child.
                              Date date_sub = simpleFormat.parse(snap.child("close").getValue().toString());
                              if(date_now.after(date_sub)){
                                  TextView market_status=newView.findViewById(R.id.market_status);
                                  ImageView lock=newView.findViewById(R.id.lock);
                                  market_status.setVisibility(View.VISIBLE);
                                  lock.setVisibility(View.VISIBLE);
                                  bazaar_name.setTextColor(Color.parseColor("#808080"));
                                  openTime.setTextColor(Color.parseColor("#808080"));
                                  closeTime.setTextColor(Color.parseColor("#808080"));
                                  TextView bid=newView.findViewById(R.id.bid);
                                  View playBtn=newView.findViewById(R.id.gamePlayBtn);
                                  playBtn.setBackgroundResource(R.drawable.inactive_button);
                                  bid.setTextColor(Color.parseColor("#FF0000"));
                                  newView.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          Toast.makeText(getApplicationContext(), "Oops!!! Market is closed for today.", Toast.LENGTH_LONG).show();
                                      }
                                  });
                              }else{
                                  newView.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          Intent intent=new Intent(getApplicationContext(), GameHome.class);
                                          intent.putExtra("bazaarName",snap.getKey());
                                          intent.putExtra("mobNumber",getIntent().getStringExtra("mobNumber"));
                                          startActivity(intent);
                                          finish();

                                      }
                                  });
                              }
                          } else{
                              View playBtn=newView.findViewById(R.id.gamePlayBtn);
                              playBtn.setVisibility(View.INVISIBLE);
                          }
                          target.addView(newView);
                      }
                  }
                  catch (Exception e){
                  }
              }
              // empty tall view used as bottom spacing
              TextView verticalSpace = new TextView(getApplicationContext());
              verticalSpace.setTextSize(300f);
              target.addView(verticalSpace);

          }
          @Override
          public void onCancelled(@NonNull DatabaseError error) {
              Toast.makeText(getBaseContext(), "Oops!!! Something went wrong. Please try to reopen " +
                      "your app!!!", Toast.LENGTH_LONG).show();
          }
       });
        progressBar.setVisibility(View.GONE);
        findViewById(R.id.drawer_layout).setAlpha(1f);
    }

        /**
         * Signature fits an android:onClick handler. Like the other go-to methods, it forwards the
         * mobile number and finishes this activity, so back navigation does not return here and
         * onDestroy drops all listeners.
         */
        public void goToNotifications(View view){
               Intent intent = new Intent(getApplicationContext(), Notifications.class);
              intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
              startActivity(intent);
              finish();
         }

      /**
       * Wallet screen, with the same number hand-off and finish as the other navigation handlers.
       */
      public void goToWallet(View view){
              Intent intent = new Intent(getApplicationContext(), Wallet.class);
              intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
              startActivity(intent);
              finish();
          }

      public void goToRules(View view){
              Intent intent = new Intent(getApplicationContext(), Rules.class);
              intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
              startActivity(intent);
              finish();
          }
      /**
       * Star line games screen, reached with the same mobile number hand-off.
       */
      public void goToStarlineGames(View view){
                Intent intent = new Intent(getApplicationContext(), StarLineHome.class);
                intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
                startActivity(intent);
                finish();

            }

       public void goToProfile(View view){
             Intent intent = new Intent(getApplicationContext(), Profile.class);
              intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
              startActivity(intent);
              finish();

           }

       /**
        * Menu screen, with the same number hand-off and finish.
        */
       public void goToMenu(View view){
              Intent intent = new Intent(getApplicationContext(), Menu.class);
              intent.putExtra("mobNumber", getIntent().getStringExtra("mobNumber"));
              startActivity(intent);
              finish();

          }

        /**
         * Opens the dialer with the number filled in; ACTION_DIAL does not place the call itself,
         * and this screen stays open.
         */
        public void launchDialIn(View v){
            Intent i = new Intent(Intent.ACTION_DIAL);
            i.setData(Uri.parse("tel:+91-5550100000"));
            startActivity(i);
         }


        @Override
        protected void onDestroy() {
            // Undoes onCreate's registrations: the screen receiver and all three listener maps,
            // including the list and row listeners left from the last redraw.
            super.onDestroy();
            unregisterReceiver(mybroadcast);
            UtilityClass.stopListening(listeners);
            UtilityClass.stopListening(listListeners);
            UtilityClass.stopListening(rowListeners);
        }

         /**
          * Parses date with the pattern in dateformat, then formats it with the pattern in format,
          * both in English so weekday and AM/PM text stay English. Mind the argument order: value,
          * output pattern, input pattern. On any failure it prints the stack trace and returns
          * null, so callers get null instead of an exception.
          */
         private String dateFormater(String date, String format,String dateformat){
                 SimpleDateFormat fmt = new SimpleDateFormat(dateformat, Locale.ENGLISH);
                 Date d = null;
                 try {
                      d = fmt.parse(date);
                      SimpleDateFormat fmtOut = new SimpleDateFormat(format, Locale.ENGLISH);
                      String formatted = fmtOut.format(d);
                      return formatted;
                 } catch (Exception e) {
                      e.printStackTrace();
                      return null;
                 }
        }



        /**
         * Reads the target number from a string resource and opens a send action in the messaging
         * app named by package, with empty text and a jid extra of the number plus the app's user
         * suffix. If starting the intent throws, for example when that app is not installed, a
         * toast points the user to the call option.
         */
        public void launchWhatsapp(View v) {
             String number=getString(R.string.whatsapp_num);
             try {
                 Intent sendIntent =new Intent(Intent.ACTION_MAIN);
                 sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                 sendIntent.setAction(Intent.ACTION_SEND);
                 sendIntent.setType("text/plain");
                 sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                 sendIntent.putExtra("jid",number+"@s.whatsapp.net");
                 sendIntent.setPackage("com.whatsapp");
                 startActivity(sendIntent);

             } catch(Exception e) {
                 Toast.makeText(this, "Error in finding Whatsapp. Please use call option.",
                         Toast.LENGTH_LONG).show();
             }

         }





}
