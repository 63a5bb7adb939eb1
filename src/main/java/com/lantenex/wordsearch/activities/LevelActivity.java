package com.lantenex.wordsearch.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantenex.wordsearch.R;
import com.lantenex.wordsearch.billing.ActionReceiver;
import com.lantenex.wordsearch.billing.BillingHelper;
import com.lantenex.wordsearch.billing.BillingResult;
import com.lantenex.wordsearch.billing.Inventory;
import com.lantenex.wordsearch.billing.Purchase;
import com.lantenex.wordsearch.progress.GamePrefs;
import com.lantenex.wordsearch.progress.LevelAdapter;
import com.lantenex.wordsearch.progress.LevelItem;
import com.lantenex.wordsearch.progress.LevelTouchListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Level list screen that also sells locked levels through in-app billing. A level index i is
 * bought with SKU "sku_level_(i+1)", and only indexes 2 to 12 have one. That mapping is repeated
 * in mySkuList, the two billing listeners and showBuyDialog, so all four must change together.
 */
public class LevelActivity extends AppCompatActivity implements ActionReceiver.ActionListener {

    //Firebase Event Analytics
    private FirebaseAnalytics analytics;
    //ActivityName for Logging
    private String logTag;
    //Context for Level
    private Context context;
    //Listener for finished purchases
    BillingHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new BillingHelper.OnIabPurchaseFinishedListener() {
        // Refreshes the list before checking for failure, so a cancelled or failed purchase still
        // redraws the levels but leaves the buy dialog open.
        @Override
        public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {

            //Safety check
            if (mHelper == null) return;

            // Each SKU maps to index n-1, so "sku_level_3" unlocks index 2.
            int level = 0;

            //Refresh UI
            reloadLevels();

            // Is it a failure?
            if (result.isFailure()) return;

            //Finds the level index of the bought sku
            if (purchase.getSku().equals("sku_level_3")) {
                level = 2;
            } else if (purchase.getSku().equals("sku_level_4")) {
                level = 3;
            } else if (purchase.getSku().equals("sku_level_5")) {
                level = 4;
            } else if (purchase.getSku().equals("sku_level_6")) {
                level = 5;
            } else if (purchase.getSku().equals("sku_level_7")) {
                level = 6;
            } else if (purchase.getSku().equals("sku_level_8")) {
                level = 7;
            } else if (purchase.getSku().equals("sku_level_9")) {
                level = 8;
            } else if (purchase.getSku().equals("sku_level_10")) {
                level = 9;
            } else if (purchase.getSku().equals("sku_level_11")) {
                level = 10;
            } else if (purchase.getSku().equals("sku_level_12")) {
                level = 11;
            } else if (purchase.getSku().equals("sku_level_13")) {
                level = 12;
            }

            //Unblock bought level
            try {
                // Exceptions from markLevelBought are swallowed, so the dialog is still dismissed and
                // the screen stays up.
                gameData.markLevelBought(level);
            } catch (Exception e) {

            }

            // Reaches only the dialog most recently built by showBuyDialog, because each call
            // replaces the buyDialog field.
            buyDialog.dismiss();
        }
    };
    //BillingHelper for In-App Billings
    BillingHelper mHelper;
    //receiver for BroadcastReceiver for In-App Billings
    ActionReceiver mReceiver;
    // List of sku keys for In-App Purchases
    List mySkuList;
    //Dialog for buy information
    Dialog buyDialog;

    //needscoreprefix for locale
    private String needScorePrefix;
    //needscoresuffix for locale
    private String needScoreSuffix;
    //RecyclerView for LevelDisplay
    private RecyclerView recyclerView;
    //Adapter for RecyclerView
    private RecyclerView.Adapter adapter;
    //LayoutManager for RecyclerView
    private RecyclerView.LayoutManager layoutManager;
    //List for LevelItems in RecyclerView
    private List<LevelItem> levelItems = new ArrayList<>();
    //Scored at moment amount
    private int currentScore;
    //Textview with current score
    private TextView scoreText;
    //GamePrefs to load all level data
    GamePrefs gameData;
    //String with display Price of 3. Level
    private String priceLevel3 = "";
    //String with display Price of 4. Level
    private String priceLevel4 = "";
    //String with display Price of 5. Level
    private String priceLevel5 = "";
    //String with display Price of 6. Level
    private String priceLevel6 = "";
    //String with display Price of 7. Level
    private String priceLevel7 = "";
    //String with display Price of 8. Level
    private String priceLevel8 = "";
    //String with display Price of 9. Level
    private String priceLevel9  = "";
    //String with display Price of 10. Level
    private String priceLevel10 = "";
    //String with display Price of 11. Level
    private String priceLevel11 = "";
    //String with display Price of 12. Level
    private String priceLevel12 = "";
    //String with display Price of 13. Level
    private String priceLevel13 = "";
    //Int with word count of Levels
    private int[] levelSizes;
    //Int with amount of points one needs for Level
    private int levelRequiredScore;

    /**
     * Builds one "score/words" label per level. With level sizes {100, 200} and scores {40, 0}
     * it gives "40/100" and "0/200". The result length follows levelSizes, so scores must be at
     * least that long.
     */
    private String[] formatScores(int[] levelSizes, int[] scores) {

        String[] formatedScores = new String[levelSizes.length];
        for (int i = 0; i < levelSizes.length; i++) {
            formatedScores[i] = String.valueOf(scores[i]) + "/" + String.valueOf(levelSizes[i]);
        }
        return formatedScores;
    }

    // Listener that's called when we finish querying the items and subscriptions
    // we own
    BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
        // Runs after an inventory query and unlocks every level whose SKU is already owned.
        // Repeating an unlock for a level that is already unlocked goes through the same
        // markLevelBought call each time.
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {

            //Safety check
            if (mHelper == null) return;

            // Is it a failure?
            if (!result.isFailure()) {


                //If true unblock level 3
                if(inventory.hasPurchase("sku_level_3")){

                    gameData.markLevelBought(2);
                }
                //If true unblock level 4
                if(inventory.hasPurchase("sku_level_4")){

                    gameData.markLevelBought(3);
                }
                //If true unblock level 5
                if(inventory.hasPurchase("sku_level_5")){

                    gameData.markLevelBought(4);
                }
                //If true unblock level 6
                if(inventory.hasPurchase("sku_level_6")){

                    gameData.markLevelBought(5);
                }
                //If true unblock level 7
                if(inventory.hasPurchase("sku_level_7")){

                    gameData.markLevelBought(6);
                }
                //If true unblock level 8
                if(inventory.hasPurchase("sku_level_8")){

                    gameData.markLevelBought(7);
                }
                //If true unblock level 9
                if(inventory.hasPurchase("sku_level_9")){

                    gameData.markLevelBought(8);
                }
                //If true unblock level 10
                if(inventory.hasPurchase("sku_level_10")){

                    gameData.markLevelBought(9);
                }
                //If true unblock level 11
                if(inventory.hasPurchase("sku_level_11")){

                    gameData.markLevelBought(10);
                }
                //If true unblock level 12
                if(inventory.hasPurchase("sku_level_12")){

                    gameData.markLevelBought(11);
                }
                //If true unblock level 13
                if(inventory.hasPurchase("sku_level_13")){

                    gameData.markLevelBought(12);
                }


                //Refresh UI
                reloadLevels();

                // Cached prices feed the buy dialog. The assignments run in order, so if one
                // lookup throws, earlier prices are kept and later ones keep their previous value,
                // which starts as "".
                try {
                    priceLevel3 = inventory.getSkuDetails("sku_level_3").getPrice();
                    priceLevel4 = inventory.getSkuDetails("sku_level_4").getPrice();
                    priceLevel5 = inventory.getSkuDetails("sku_level_5").getPrice();
                    priceLevel6 = inventory.getSkuDetails("sku_level_6").getPrice();
                    priceLevel7 = inventory.getSkuDetails("sku_level_7").getPrice();
                    priceLevel8 = inventory.getSkuDetails("sku_level_8").getPrice();
                    priceLevel9 = inventory.getSkuDetails("sku_level_9").getPrice();
                    priceLevel10 = inventory.getSkuDetails("sku_level_10").getPrice();
                    priceLevel11 = inventory.getSkuDetails("sku_level_11").getPrice();
                    priceLevel12 = inventory.getSkuDetails("sku_level_12").getPrice();
                    priceLevel13 = inventory.getSkuDetails("sku_level_13").getPrice();

                } catch (Exception e) {
                    return;
                }

            } else {

                return;
            }
        }
    };

    /**
     * Shows the buy dialog for a locked level at list position index. A new Dialog is built on
     * every call.
     */
    private void showBuyDialog(int position){

        //Initialize Dialog for buy info
        buyDialog = new Dialog(LevelActivity.this);
        //Set custom xml layout
        buyDialog.setContentView(R.layout.dialog_buy_level_view);

        //Try to set transparent Background
        try{
            buyDialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));
        }catch (Exception e){

        }

        //gets difference from score user needs and has
         int neededScore = gameData.getThreshold(position) - gameData.getTotalScore();

        //Find all elements
        TextView buyHeaderText = buyDialog.findViewById(R.id.dialog_buy_level_view_textview_header);
        TextView buyHeaderScoreText = buyDialog.findViewById(R.id.dialog_buy_level_view_textview_header_score);
        LinearLayout buyButton = buyDialog.findViewById(R.id.dialog_buy_level_view_linearLayout_buy);
        TextView buyPriceText = buyDialog.findViewById(R.id.dialog_buy_level_view_textview_price);
        TextView buyCancelText = buyDialog.findViewById(R.id.dialog_buy_level_view_textview_cancel);

        //String for price and Level
        String buy_price = "";
        String buy_level_key = "";

        //Set price and key for corresponding level
        switch(position){

            // Positions 0 and 1 match no case, so price and SKU stay "".
            case 2:
                buy_price = priceLevel3;
                buy_level_key = "sku_level_3";
                break;

            case 3:
                buy_price = priceLevel4;
                buy_level_key = "sku_level_4";
                break;

            case 4:
                buy_price = priceLevel5;
                buy_level_key = "sku_level_5";
                break;
            case 5:
                buy_price = priceLevel6;
                buy_level_key = "sku_level_6";
                break;

            case 6:
                buy_price = priceLevel7;
                buy_level_key = "sku_level_7";
                break;

            case 7:
                buy_price = priceLevel8;
                buy_level_key = "sku_level_8";
                break;
            case 8:
                buy_price = priceLevel9;
                buy_level_key = "sku_level_9";
                break;

            case 9:
                buy_price = priceLevel10;
                buy_level_key = "sku_level_10";
                break;
            case 10:
                buy_price = priceLevel11;
                buy_level_key = "sku_level_11";
                break;

            case 11:
                buy_price = priceLevel12;
                buy_level_key = "sku_level_12";
                break;
            case 12:
                buy_price = priceLevel13;
                buy_level_key = "sku_level_13";
                break;

        }

        buyPriceText.setText(buy_price);
        buyHeaderText.setText(gameData.getLevelName(position));
        // Not clamped: a score already at or above the requirement shows zero or a negative
        // number.
        buyHeaderScoreText.setText(String.valueOf(neededScore));

        // Copied into a final local so the click listener can capture it.
        final String sku_id = buy_level_key;
        buyButton.setOnClickListener(new View.OnClickListener() {

            //Called when buy button is clicked
            @Override
            public void onClick(View v) {

                // Returns false when Play services are missing, and the click does nothing
                // further; buying needs another tap after any fix.
                if(checkPlayServices()) {

                    if(mHelper.isSetupDone()){

                        try{

                            // The request code 10001 comes back through onActivityResult, which
                            // hands it to mHelper.
                            mHelper.launchPurchaseFlow(LevelActivity.this, sku_id, 10001, purchaseFinishedListener, "");

                        }catch(BillingHelper.BillingException error){

                            Log.e(logTag, "Error launching purchase flow. Another async operation in progress.");

                        }

                    }else{

                        Toast.makeText(context, "Error: google play services checkin unsuccessful", Toast.LENGTH_SHORT).show();
                    }

                }else{

                    return;
                }

            }
        });

        buyCancelText.setOnClickListener(new View.OnClickListener() {

            //Called when cancel button is pressed
            @Override
            public void onClick(View view) {

                buyDialog.cancel();
            }
        });

        // Cancel only closes the dialog; no billing call is made.
        buyDialog.show();
    }

    // refresh sku list after buy
    private void refreshInventory() {
        // Skips the query until setup has finished and while another async billing call runs.
        // onStart and onResume call this before setup has finished, so the guard is what keeps
        // those calls harmless.
        if ( mHelper.isSetupDone() ) {
            if ( !mHelper.isAsyncInProgress() ) {
                try {
                    mHelper.queryInventoryAsync(true, mySkuList, mySkuList, inventoryListener);
                } catch (BillingHelper.BillingException error) {
                    error.printStackTrace();
                }
            }
        }
    }

    // loads all level informations
    private void loadLevels() {

        //Initializing variables and getting all level information from preferences

        Context context = getApplicationContext();
        // Replaces gameData with a fresh GamePrefs on every load, so values are reread from
        // preferences each time.
        gameData = new GamePrefs(context);
        currentScore = gameData.getTotalScore();
        levelSizes = gameData.getLevelSizes();
        int[] scores = gameData.getAllLevelProgress();

        // Labels are built once per load and picked by the same index i as levelNames.
        String[] scoreStrings = formatScores(levelSizes, scores);

        String[] levelNames = gameData.readAllLevels();
        int levels = gameData.getLevelCount();
        int drawableId = 0;

        //Loads level information of every level
        for (int i = 0; i < levels; i++) {

            // Stored in a field only so the locked subtitle below can use it.
            levelRequiredScore = gameData.getThreshold(i);
            //Loads drawable id of appended icon to each menu point
            switch (i) {

                case 0:
                    // getIdentifier returns 0 when no drawable with that name exists.
                    drawableId = getResources().getIdentifier("breakfast_recycle", "drawable", getPackageName());
                    break;

                case 1:
                    drawableId = getResources().getIdentifier("drinks_recycle", "drawable", getPackageName());
                    break;

                case 2:
                    drawableId = getResources().getIdentifier("fruit_recycle", "drawable", getPackageName());
                    break;
                case 3:
                    drawableId = getResources().getIdentifier("steak_recycle", "drawable", getPackageName());
                    break;
                case 4:
                    drawableId = getResources().getIdentifier("kitchen_recycle", "drawable", getPackageName());
                    break;
                case 5:
                    drawableId = getResources().getIdentifier("pizza_recycle", "drawable", getPackageName());
                    break;
                case 6:
                    drawableId = getResources().getIdentifier("veggi_recycle", "drawable", getPackageName());
                    break;
                case 7:
                    drawableId = getResources().getIdentifier("cake_recycle", "drawable", getPackageName());
                    break;
                case 8:
                    drawableId = getResources().getIdentifier("seasoning_recycle", "drawable", getPackageName());
                    break;
                case 9:
                    drawableId = getResources().getIdentifier("bbq_recycle", "drawable", getPackageName());
                    break;
                case 10:
                    drawableId = getResources().getIdentifier("cocktail_recycle", "drawable", getPackageName());
                    break;
                case 11:
                    drawableId = getResources().getIdentifier("cook_recycle", "drawable", getPackageName());
                    break;
                case 12:
                    drawableId = getResources().getIdentifier("sushi_recycle", "drawable", getPackageName());
                    break;
            }


            LevelItem levelItem;
            Drawable bckgr;
            String subtitle = "";
            //if level is already unlocked
            if (gameData.isLevelUnlocked(i)) {

                //Displays the points the user scored if the level was already done
                if (gameData.isLevelComplete(i)) {

                    subtitle = getResources().getString(R.string.levelScore) + " " + gameData.getLevelProgress(i);
                } else {

                    subtitle = getResources().getString(R.string.levelDontDone);
                }

                //Appends background depending on the level index
                if (i % 5 == 0) {

                    // The checks run by 5, 4, 3 and 2 in that order, so the first divisor wins.
                    // Index 0 and 10 get view_5, 4 and 8 get view_4, 6 gets view_3, 2 gets view_2,
                    // and 1, 7 and 11 get view_1.
                    bckgr = getResources().getDrawable(R.drawable.frame_round_recycle_view_5);
                } else if (i % 4 == 0) {

                    bckgr = getResources().getDrawable(R.drawable.frame_round_recycle_view_4);

                } else if (i % 3 == 0) {

                    bckgr = getResources().getDrawable(R.drawable.frame_round_recycle_view_3);

                } else if (i % 2 == 0) {

                    bckgr = getResources().getDrawable(R.drawable.frame_round_recycle_view_2);

                } else {

                    bckgr = getResources().getDrawable(R.drawable.frame_round_recycle_view_1);
                }

            //if level is locked
            } else {

                // Locked levels show the remaining score. With a requirement of 500 and a score of
                // 320 the subtitle reads prefix, "180", suffix.
                bckgr = getResources().getDrawable(R.drawable.frame_round_recycle_view_grey);

                //Appends needScore information
                subtitle = needScorePrefix + " " + String.valueOf(levelRequiredScore - currentScore) + " " + needScoreSuffix;
            }

            //Create levelItem for RecyclerView and puts them in list
            levelItem = new LevelItem(scoreStrings[i], levelNames[i], bckgr, subtitle, drawableId);

            // Appends only; callers must clear levelItems first or the entries are duplicated.
            levelItems.add(levelItem);
        }
    }

    //Load Textview for score
    private void updateScoreText()
    {

        String score = getResources().getString(R.string.score);
        scoreText.setText(score + ": " + String.valueOf(gameData.getTotalScore()));

    }

    //check google play services
    private boolean checkPlayServices() {
        // Request code for the Play services error dialog.
        final int RESOLUTION_REQUEST = 1972;
        int resultCode;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        resultCode = googleAPI.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {
                googleAPI.getErrorDialog(this, resultCode, RESOLUTION_REQUEST).show();
            }

            // A resolvable error shows the system dialog but still reports false.
            return false;
        }

        return true;
    }

    //Queries the inventory again when the receiver reports updated purchases
    @Override
    public void onAction() {

        try {
            // Called from ActionReceiver when purchases change. It does not check isSetupDone, and
            // a busy helper makes it throw, which is ignored.
            mHelper.queryInventoryAsync(inventoryListener);
        }catch(BillingHelper.BillingException ex){
            return;
        }

    }

    public void reloadLevels(){

        //Removes all element from levels and loads new  newly over loadLevels method
        levelItems.clear();
        // The clear must come before loadLevels because loadLevels appends. The adapter holds the
        // same list, so notifyDataSetChanged is enough to redraw.
        loadLevels();
        adapter.notifyDataSetChanged();
    }

    //Responds to payment process
    @Override
    protected void onActivityResult(int activityRequestCode, int responseCode, Intent data) {


        // After onDestroy mHelper is null, so late results fall through without reaching billing
        // or super.
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(activityRequestCode, responseCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(activityRequestCode, responseCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        //Initialize variables
        analytics = FirebaseAnalytics.getInstance(this);
        context = getApplicationContext();
        scoreText = findViewById(R.id.levelActivity_textView_score);
        needScorePrefix = getResources().getString(R.string.needScore_1);
        needScoreSuffix = getResources().getString(R.string.needScore_2);
        // A placeholder dialog, so the purchase listener can call dismiss before any buy dialog
        // has been shown.
        buyDialog = new Dialog(LevelActivity.this);

        // The SKUs that inventory queries ask about. These must match the strings checked in both
        // billing listeners.
        mySkuList = new ArrayList();
        mySkuList.add("sku_level_3");
        mySkuList.add("sku_level_4");
        mySkuList.add("sku_level_5");
        mySkuList.add("sku_level_6");
        mySkuList.add("sku_level_7");
        mySkuList.add("sku_level_8");
        mySkuList.add("sku_level_9");
        mySkuList.add("sku_level_10");
        mySkuList.add("sku_level_11");
        mySkuList.add("sku_level_12");
        mySkuList.add("sku_level_13");

        //In app billing, public key is stored as reversed parts
        String keyPart1 = "huiFMwHRPM4WbyHc4pCGsarw5xPirAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM".substring(2);
        String keyPart2 = "polqWyrT6sgOiMl2Ax0GNCkefKb8G4p9Kp7911TVtHgvMeaL+Qde4Qx248D/Or3Jv2VE8/jfNK".substring(3);
        String keyPart3 = "HjhjRoswnEC6KLZT1mrdb+TkFVnJbd3zi59nBIXP+FBgwJRSwe2S0AmmbNkwsTg4jMwV1xN8rcF".substring(4);
        String keyPart4 = "5Cbzdu4P6H9Bk1EB8OP1+9jpVd8IAu5RYa5O/C/aPmH3mSFahaCKNMHWKYHnd2TURqmHAS62".substring(1);
        String keyPart5 = "hzdjmP54n38tUuEacZBAmGz4cg6OZnkS0YLlEBqAUXf/6mJM7LxobE8yii9Y1eAIiMHJIjRr6WU".substring(4);
        String keyPart6 = "rBAQADIQbpbouJkAW2zyjk/8FdHRotWTCdr+tk".substring(1);
        // Each part has its leading characters cut off and is then reversed, and the parts are
        // joined in order. Changing any offset, any part or the order changes the key passed to
        // BillingHelper.
        String base64EncodedPublicKey = new StringBuilder(keyPart1).reverse().toString()+
                new StringBuilder(keyPart2).reverse().toString()+
                new StringBuilder(keyPart3).reverse().toString()+
                new StringBuilder(keyPart4).reverse().toString()+
                new StringBuilder(keyPart5).reverse().toString()+
                new StringBuilder(keyPart6).reverse().toString();

        // In-App Billing / Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new BillingHelper(this, base64EncodedPublicKey);

        // disable debug logging
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes
        mHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(BillingResult result) {
                // On failed setup the receiver is never registered, so mReceiver stays null and
                // onDestroy skips unregistering it.
                if (!result.isSuccess()) return;

// Have we been disposed of in the meantime?
                if (mHelper == null) return;

// Register for broadcast messages about updated purchases.
// The receiver is registered after the helper is set up,
// but before the first inventory query.
                mReceiver = new ActionReceiver(LevelActivity.this);
                // Purchases changed outside the app arrive through this broadcast and trigger
                // onAction.
                IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mReceiver, intentFilter);

                try {
                    refreshInventory();
                } catch (Exception e) {

                    return;
                }
            }
        });

        //Connect to RecyclerView
        recyclerView = findViewById(R.id.my_recycler_view);
        //Gets Levels from Preferences
        loadLevels();

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        // The layout manager is set before the adapter, and loadLevels has already filled
        // levelItems.
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter with loaded Levels
        adapter = new LevelAdapter(levelItems);
        recyclerView.setAdapter(adapter);

        // Adapter for clickstate
        recyclerView.addOnItemTouchListener(new LevelTouchListener(context, recyclerView, new LevelTouchListener.OnItemClickListener() {

            //Called when item gets pressed
            @Override
            public void onItemClick(View view, int i) {

                // level is already unlocked
                if (gameData.isLevelUnlocked(i))
                {

                    // The list position is passed as the 0-based level index under the key
                    // "Level".
                    Intent intent = new Intent(context,GameActivity.class);
                    intent.putExtra("Level", i);
                    startActivity(intent);

                // level is locked
                }else {
                    // Every locked position opens the buy dialog.
                    showBuyDialog(i);
                }
            }

            //Called when item gets long pressed
            @Override
            public void onItemLongClick(View view, int i) {
                //nix machen
            }
        }));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering first keeps the broadcast from reaching onAction after the helper is gone.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        if (mHelper != null) {

            // Nulling after dispose makes every billing callback return early through its mHelper
            // == null check.
            mHelper.dispose();
            mHelper = null;

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The query result arrives asynchronously and calls reloadLevels again. The reload below
        // runs at once from preferences, such as after returning from a game.
        refreshInventory();

        //Downloads Score and score information from preferences
        updateScoreText();

        //Removes all element from levels and loads new  newly over loadLevels method
        levelItems.clear();
        loadLevels();
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs before onResume, so two refreshes can be asked for back to back; the
        // isAsyncInProgress guard drops the second.
        refreshInventory();

    }
}
