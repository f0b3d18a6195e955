/*
 * Presents the starline game menu for a market time that arrives as "marketTime". All four tiles
 * open SingleDigitBidScreen, and the "gameName" extra set in onClick is the only thing that tells
 * that screen which game is being played. Back and home both return to StarLineHome with the
 * mobile number, and each way out of this screen finishes it.
 */
package com.game.goldstargame.starlinegame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.game.goldstargame.R;

public class StarLineGameHome extends AppCompatActivity implements View.OnClickListener {

    private String gameName;
    /**
     * No cl_g2 field is declared; only g1, g3, g4 and g5 are looked up and wired.
     */
    private ConstraintLayout cl_g1,cl_g3,cl_g4,cl_g5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_line_game_home);

        cl_g1 = findViewById(R.id.cl_g1);
        cl_g5 = findViewById(R.id.cl_g5);
        cl_g3 = findViewById(R.id.cl_g3);
        cl_g4 = findViewById(R.id.cl_g4);

        cl_g1.setOnClickListener(this);
        cl_g5.setOnClickListener(this);
        cl_g3.setOnClickListener(this);
        cl_g4.setOnClickListener(this);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A new View is created only to fill the handler's parameter, which goToStarLineHome never
        // reads.
        goToStarLineHome(new View(getApplicationContext()));
    }

    public void goToStarLineHome(View view) {
        Intent intent = new Intent(getApplicationContext(),StarLineHome.class);
        intent.putExtra("mobNumber",getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }

    public void goToStarlineRules(View view) {
        Intent intent = new Intent(getApplicationContext(),StarlineGameRules.class);
        intent.putExtra("mobNumber",getIntent().getStringExtra("mobNumber"));
        startActivity(intent);
        finish();
    }



    @Override
    public void onClick(View view) {
        // Starts as null and is assigned for each of the four listed tile ids.
        Intent gameIntent = null;
        switch (view.getId()){

            case R.id.cl_g1:
                gameName = "Single Digit";
                gameIntent = new Intent(getApplicationContext(), SingleDigitBidScreen.class);
                break;
            case R.id.cl_g3:
                gameName = "Single Pana";
                gameIntent = new Intent(getApplicationContext(), SingleDigitBidScreen.class);
                break;
            case R.id.cl_g4:
                gameName = "Double Pana";
                gameIntent = new Intent(getApplicationContext(), SingleDigitBidScreen.class);
                break;
            case R.id.cl_g5:
                gameName = "Triple Pana";
                gameIntent = new Intent(getApplicationContext(), SingleDigitBidScreen.class);
                break;
            default:
                break;
        }
        // The market time is forwarded from this screen's own Intent. For example, tile cl_g5
        // sends gameName "Triple Pana", which makes SingleDigitBidScreen store the digit 0 as
        // "000".
        gameIntent.putExtra("marketTime",getIntent().getStringExtra("marketTime"));
        gameIntent.putExtra("gameName",gameName);
        gameIntent.putExtra("mobNumber",getIntent().getStringExtra("mobNumber"));
        startActivity(gameIntent);
        finish();
    }
}
