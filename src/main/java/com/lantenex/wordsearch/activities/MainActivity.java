/*
 * The start screen of the app. On creation it picks a random background picture and shows the
 * privacy dialog while GamePrefs still reports a first start. It turns analytics collection off if
 * GamePrefs says so, and records the device language as an analytics user property. It then wires
 * four buttons: one opens the level list, one opens the menu, one shares a store link, and one
 * opens a dialog that leads either to the store page or to a feedback mail. GamePrefs is the only
 * shared state: it is read for the first-start and no-analytics flags, and the privacy dialog's OK
 * button writes to it.
 */
package com.lantenex.wordsearch.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lantenex.wordsearch.R;
import com.lantenex.wordsearch.progress.GamePrefs;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    private FirebaseAnalytics analytics;

    private Context context;
    private Button startButton;
    private ImageButton rateButton;
    private ImageButton shareButton;
    private ImageButton menuButton;
    private ImageView backgroundImage;
    /**
     * Created in onCreate before any dialog can open, because the privacy dialog's OK handler
     * writes the first-start flag through it.
     */
    private GamePrefs gameData;

    //minimum alpha
    private float minAlpha = 0.25f;
    //maximum alpha
    private float maxAlpha = 1f;

    private void showPrivacyDialog(){
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.dialog_datenschutz);
        try{
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));
        }catch (Exception e){

        }

        // With cancelling disabled, Back and taps outside the dialog do nothing. OK is then the
        // only way to close it, and OK is also the only place that clears the first-start flag.
        dialog.setCancelable(false);

        Button readMoreButton = dialog.findViewById(R.id.dialog_datenschutz_button_read_more);
        Button okButton = dialog.findViewById(R.id.dialog_datenschutz_button_ok);

        readMoreButton.setOnClickListener(new View.OnClickListener() {

            //Called when read more is pressed on privacy dialog
            @Override
            public void onClick(View v) {


                // The policy screen opens on top of the still-visible dialog, so after returning
                // the user must still press OK.
                Intent intent = new Intent(MainActivity.this,PrivacyPolicyActivity.class);
                startActivity(intent);

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once setFirstStart(false) is stored, the isFirstStart check in onCreate is
                // false, and the dialog no longer appears on later launches.
                dialog.cancel();
                gameData.setFirstStart(false);
            }
        });

        dialog.show();


    }

    private void showRateDialog(){

        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.dialog_rate);
        try{
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));
        }catch (Exception e){

        }

        // The "no" button leads to the feedback mail rather than closing the dialog. Neither
        // listener dismisses the dialog, so it is still showing when the user comes back.
        Button rateButton = dialog.findViewById(R.id.dialog_rate_button_yes);
        Button mailButton = dialog.findViewById(R.id.dialog_rate_button_no);

        //If user wants to rate
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openStore();
            }
        });

        //If user want to send feedback
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sendFeedbackEmail();
            }
        });

        dialog.show();

    }
    //Opens playstore for rating the application
    private void openStore() {
        try {
            // The market: scheme targets the installed store app. If starting that intent throws,
            // for example because no app handles the scheme, the inner catch retries with the web
            // address of the same store page.
            Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
            // NEW_DOCUMENT together with MULTIPLE_TASK opens it as its own task instead of inside
            // this app's task.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(marketIntent);
            } catch (Exception e) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        } catch (Exception e) {
           //Something went wrong
        }
    }

    //Opens e-mail to send feedback
    private void sendFeedbackEmail(){
        try {

            Intent emailIntent = new Intent(Intent.ACTION_VIEW);
            // Subject and body are passed as query parameters of the mailto URI, so the mail app
            // opens with both prefilled. Failures, such as no app handling the intent, are
            // swallowed by the catch.
            Uri data = Uri.parse("mailto:feedback@developer.example?subject=" + getResources().getString(R.string.app_name) + "&body=I hate this game because...");
            emailIntent.setData(data);
            startActivity(emailIntent);

        } catch (Exception e) {
            //Something went wrong
        }
    }

    //Opens application to share app
    private void shareApp() {
        try{
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The text holds a web store link built from this package's name. ACTION_SEND is
            // started without a chooser, so the system decides how the target app is picked.
            share.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + context.getPackageName());
            share.setType("text/plain");
            startActivity(share);
        }catch(Exception e){
            //Something went wrong
        }

    }

    //Displays a random background image
    private void showRandomBackground() {
        Random rnd = new Random();
        // nextInt(13) returns 0 to 12, and each value has a case below, so every draw sets an
        // image. The order matches the level icons in LevelActivity.loadLevels: 0 is breakfast, 12
        // is sushi.
        int bckgr = rnd.nextInt(13);

        switch(bckgr){

            case 0:
                backgroundImage.setImageResource(R.drawable.breakfast);
                break;

            case 1:
                backgroundImage.setImageResource(R.drawable.drinks);
                break;

            case 2:
                backgroundImage.setImageResource(R.drawable.fruit);
                break;

            case 3:
                backgroundImage.setImageResource(R.drawable.steak);
                break;

            case 4:
                backgroundImage.setImageResource(R.drawable.kitchen);
                break;

            case 5:
                backgroundImage.setImageResource(R.drawable.pizza);
                break;

            case 6:
                backgroundImage.setImageResource(R.drawable.veggi);
                break;

            case 7:
                backgroundImage.setImageResource(R.drawable.cake);
                break;

            case 8:
                backgroundImage.setImageResource(R.drawable.seasoning);
                break;

            case 9:
                backgroundImage.setImageResource(R.drawable.bbq);
                break;

            case 10:
                backgroundImage.setImageResource(R.drawable.cocktail);
                break;

            case 11:
                backgroundImage.setImageResource(R.drawable.cook);
                break;
            case 12:
                backgroundImage.setImageResource(R.drawable.sushi);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Initialize variables
        analytics = FirebaseAnalytics.getInstance(this);
        context = getApplicationContext();
        gameData = new GamePrefs(context);

        //Connect with layout buttons
        startButton = findViewById(R.id.activityMain_buttonStart);
        menuButton = findViewById(R.id.activityMain_button_menu);
        shareButton = findViewById(R.id.activityMain_button_share);
        rateButton = findViewById(R.id.activityMain_button_rate);
        backgroundImage = findViewById(R.id.activityMain_imageView_background);

        // Any exception while setting the image is ignored, so the screen still opens and keeps
        // whatever image the layout defines.
        try{

            showRandomBackground();

        }catch(Exception ex){

        }

        // Checked on every onCreate, so the dialog returns on each launch until OK has been
        // pressed once.
        if (gameData.isFirstStart()) {
            showPrivacyDialog();
        }
        // This code only ever disables collection; nothing here turns it back on when the flag is
        // false.
        if(gameData.isNoAnalytics()){
            analytics.setAnalyticsCollectionEnabled(false);
        }

        try{

            // getLanguage gives a code such as "en" or "de", which is stored as a user property
            // for later analytics events. Errors are ignored so a failed analytics call cannot
            // stop startup.
            String locale = Locale.getDefault().getLanguage();
            analytics.setUserProperty("Sprache", locale);

        }catch(Exception ex){

        }

        startButton.setOnClickListener(new View.OnClickListener() {

            //Called when startbutton is pressed
            @Override
            public void onClick(View v) {

                //Start LevelScreen
                Intent intent = new Intent(MainActivity.this,LevelActivity.class);
                startActivity(intent);
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {

            //Called when menubutton is pressed
            @Override
            public void onClick(View v) {

                //Start MenuScreen
                Intent intent = new Intent(MainActivity.this,MenuActivity.class);
                startActivity(intent);
            }
        });

        shareButton.setOnClickListener((new View.OnClickListener() {

            //Called when sharebutton is pressed
            @Override
                    public void onClick(View view) {
                //Open dialog to share application
                shareApp();
            }
        }));

        rateButton.setOnClickListener((new View.OnClickListener() {

            //Called when ratebutton is pressed
            @Override
            public void onClick(View v) {
                //Open dialog to rate application or send feedback
                showRateDialog();
            }
        }));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
