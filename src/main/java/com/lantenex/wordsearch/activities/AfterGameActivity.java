/*
 * Shows the results screen after a word-search round: it reads the round's letters, level index
 * and a last-game flag from the launching Intent, loads that level's words and progress from
 * GamePrefs, and fills in the score, result letters, background and an animated progress bar. Tip
 * counts are read and written through the same GamePrefs instance, and each change is animated one
 * second later. A BillingHelper is set up in onCreate; once setup succeeds, queryInventory caches
 * the four tip-pack prices, which the buy dialog then displays. A purchase result comes back
 * through onActivityResult to purchaseListener, which awards the tips and then asks the helper to
 * consume the purchase.
 */
package com.lantenex.wordsearch.activities;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lantenex.wordsearch.R;
import com.lantenex.wordsearch.billing.BillingHelper;
import com.lantenex.wordsearch.billing.BillingResult;
import com.lantenex.wordsearch.billing.Inventory;
import com.lantenex.wordsearch.billing.Purchase;
import com.lantenex.wordsearch.progress.GamePrefs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class AfterGameActivity extends AppCompatActivity {
    private LinearLayout tipsLayout;
    private LinearLayout resultLayout;
    private TextView resultLetter1,resultLetter2,resultLetter3,resultLetter4,resultLetter5,resultLetter6,
            resultLetter7,resultLetter8,resultLetter9,resultLetter10,resultLetter11,resultLetter12;
    private TextView scoreView, tipsView,tipsTitle, totalScoreView, levelNameView;
    private ProgressBar progressBar;
    private ImageButton nextLevelButton;
    private ImageView backgroundImage;
    /**
     * tipsReward is the level-up bonus for levels of up to 20 words, and largeTipsReward for
     * larger levels; only updateTipsDisplay reads them.
     */
    private int levelScore,level,textColor,scoreColor,tipsReward=4,largeTipsReward=5;
    private char[] resultChars;
    private String[] words;
    /**
     * Filled from the "lastGameAtLevel" extra; when true, updateTipsDisplay logs a level_up event
     * and grants the level-up tips.
     */
    private boolean lastGameAtLevel;
    private FirebaseAnalytics mFirebaseAnalytics;
    Dialog buyTipsDialog;
    Context appContext;
    GamePrefs progressManager;
    /**
     * The four price strings stay null until inventoryListener fills them, so a dialog opened
     * before the query finishes shows no prices.
     */
    private String sku10Price,sku20Price,sku45Price,sku135Price,logTag;
    /**
     * Request code passed to every launchPurchaseFlow call; the billing helper matches on it when
     * onActivityResult hands the result over.
     */
    private final int RC_IN_APP = 10001;
    /**
     * Holds the four tip-pack SKU ids filled in onCreate; queryInventory passes this same list in
     * both list arguments.
     */
    List skus;
    BillingHelper billingHelper;

    /**
     * Counts the tips label from oldValue to newValue over one second. The custom evaluator rounds
     * each step so the label only shows whole numbers; for example, 3 to 7 at fraction 0.5 gives
     * round(3 + 4 * 0.5) = 5.
     */
    private void animateTipsCount(int oldValue,int newValue){
        ValueAnimator tipsAnimator = new ValueAnimator();
        tipsAnimator.setObjectValues(oldValue,newValue);
        tipsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                tipsView.setText(String.valueOf(valueAnimator.getAnimatedValue()));
            }
        });
        tipsAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        tipsAnimator.setDuration(1000);
        tipsAnimator.start();
    }

    /**
     * Saves the new total at once through addTips, so a later getAllTips already includes it. Only
     * the on-screen count-up waits one second; both ends are captured first so the animation
     * starts from the pre-purchase value.
     */
    private void awardTips(int tips){
        final int oldValue = progressManager.getAllTips();
        final int newValue = oldValue + tips;
        progressManager.addTips(tips);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                animateTipsCount(oldValue,newValue);
            }
        }, 1000);
    }

    /**
     * Maps level indexes 0 to 12 to a drawable each; any other index leaves the image as the
     * layout set it.
     */
    private void setBackgroundImage(int i){
        switch (i) {
            case 0: backgroundImage.setImageResource(R.drawable.breakfast); break;
            case 1: backgroundImage.setImageResource(R.drawable.drinks); break;
            case 2: backgroundImage.setImageResource(R.drawable.fruit); break;
            case 3: backgroundImage.setImageResource(R.drawable.steak); break;
            case 4: backgroundImage.setImageResource(R.drawable.kitchen); break;
            case 5: backgroundImage.setImageResource(R.drawable.pizza); break;
            case 6: backgroundImage.setImageResource(R.drawable.veggi); break;
            case 7: backgroundImage.setImageResource(R.drawable.cake); break;
            case 8: backgroundImage.setImageResource(R.drawable.seasoning); break;
            case 9: backgroundImage.setImageResource(R.drawable.bbq); break;
            case 10: backgroundImage.setImageResource(R.drawable.cocktail); break;
            case 11: backgroundImage.setImageResource(R.drawable.cook); break;
            case 12: backgroundImage.setImageResource(R.drawable.sushi); break;
        }
    }

    /**
     * Caches the localized price of each of the four packs. The prices are assigned in order
     * inside one try, so an exception on a later SKU keeps the prices already read and leaves the
     * rest unchanged. A failed query leaves all four as they were.
     */
    BillingHelper.QueryInventoryFinishedListener inventoryListener
            = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {

            if (result.isFailure()) {
                Log.i(logTag,"Query Inventory Error!");
                return;
            }
            try{
                sku10Price = inventory.getSkuDetails("sku_10_tips").getPrice();
                sku20Price = inventory.getSkuDetails("sku_20_tips").getPrice();
                sku45Price = inventory.getSkuDetails("sku_45_tips").getPrice();
                sku135Price = inventory.getSkuDetails("sku_135_tips").getPrice();
            } catch (Exception e){
                Log.i(logTag,"Query Inventory Error!" + e.getMessage());
            }
        }
    };

    /**
     * Starts an async inventory query only when setup has finished and no other async operation is
     * running; otherwise it returns silently. It is called from onStart, onResume and the setup
     * callback, so whichever call comes first after setup does the work.
     */
    private void queryInventory()
    {
        if (billingHelper.isSetupDone() && !billingHelper.isAsyncInProgress()) {
            try {
                billingHelper.queryInventoryAsync(true, skus, skus, inventoryListener);
            } catch (BillingHelper.BillingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a completed purchase flow. A null helper means onDestroy already ran, so the result
     * is ignored; on failure nothing is awarded.
     */
    BillingHelper.OnIabPurchaseFinishedListener purchaseListener
            = new BillingHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
            if (billingHelper == null) return;

            if (result.isFailure()) {
                Log.d(logTag, "Error purchasing: " + result);
                return;
            }

            // The SKU decides the count, for example "sku_45_tips" gives 45. An unknown SKU gives
            // 0, yet the dialog still closes, zero tips are awarded and the purchase is still
            // consumed.
            int tips;

            if (purchase.getSku().equals("sku_10_tips")) {
                tips = 10;
            } else if (purchase.getSku().equals("sku_20_tips")) {
                tips = 20;
            } else if (purchase.getSku().equals("sku_45_tips")) {
                tips = 45;
            } else if (purchase.getSku().equals("sku_135_tips")) {
                tips = 135;
            } else tips = 0;

            // The tips are awarded before consumption is requested, so a failed consume, which
            // consumeListener only logs, does not undo the award.
            buyTipsDialog.cancel();
            awardTips(tips);

            Bundle params = new Bundle();
            // The level number, 1-based, is sent as the currency name, and the tip count as the
            // event value.
            params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, String.valueOf(level+1));
            params.putLong(FirebaseAnalytics.Param.VALUE, tips);
            mFirebaseAnalytics.logEvent("earn_virtual_currency", params);

            try {
                billingHelper.consumeAsync(purchase, consumeListener);
            } catch (BillingHelper.BillingException e) {
                Log.d(logTag,"Error purchasing Consume: " + result);
            }
        }
    };

    /**
     * Only logs whether consumption succeeded; nothing is rolled back or granted here.
     */
    BillingHelper.OnConsumeFinishedListener consumeListener =
            new BillingHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase,
                                              BillingResult result) {

                    if (billingHelper == null) return;

                    String resultText;
                    if (result.isSuccess()) {
                        resultText = "Consumption successful. Provisioning.";
                        Log.d(logTag, resultText);

                    } else {
                        resultText = "Consumption unssuccessful";
                        Log.d(logTag, resultText);
                    }
                }
            };

    /**
     * Shows one text view per result letter out of twelve slots in resultLayout. The loop hides
     * the trailing 12 - n children; for n = 8 it runs i = 11, 10, 9, 8. The switch falls through
     * on purpose, so case 8 fills letters 8 down to 1. If n is 0 the loop hides every slot, and if
     * n is over 12 nothing is hidden or filled.
     */
    private void showResultLetters(){

        for (int i=11;i>11-(12-resultChars.length);i--){
            resultLayout.getChildAt(i).setVisibility(View.GONE);
        }
        switch (resultChars.length){
            case 12: resultLetter12.setText(String.valueOf(resultChars[11]));
            case 11: resultLetter11.setText(String.valueOf(resultChars[10]));
            case 10: resultLetter10.setText(String.valueOf(resultChars[9]));
            case 9: resultLetter9.setText(String.valueOf(resultChars[8]));
            case 8: resultLetter8.setText(String.valueOf(resultChars[7]));
            case 7: resultLetter7.setText(String.valueOf(resultChars[6]));
            case 6: resultLetter6.setText(String.valueOf(resultChars[5]));
            case 5: resultLetter5.setText(String.valueOf(resultChars[4]));
            case 4: resultLetter4.setText(String.valueOf(resultChars[3]));
            case 3: resultLetter3.setText(String.valueOf(resultChars[2]));
            case 2: resultLetter2.setText(String.valueOf(resultChars[1]));
            case 1: resultLetter1.setText(String.valueOf(resultChars[0]));
        }

    }

    /**
     * Animates the bar from the previous score step to the current one on a scale of 500. Each
     * found word is worth 500 / words.length, using integer division. With 20 words and a score of
     * 3, range is 25, so the bar goes from 50 to 75. On the final word the end is forced to 500,
     * which absorbs the rounding remainder; with 7 words, range is 71 and the bar goes from 426 to
     * 500.
     */
    private void animateProgressBar(){
        int length = words.length;
        int range = 500 / length;
        int start = (levelScore-1)*range;
        int end;
        if (levelScore < length){
            end = levelScore*range;
        }
        else end = 500;

        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", start, end);
        animation.setDuration(1500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * Shows the stored tip count at once. The title shows the tips label when the player has tips
     * and the buy label when they have none. On the last game of a level it adds 4 tips, or 5 for
     * levels of more than 20 words, and counts up to the new total after one second, the same way
     * awardTips does.
     */
    private void updateTipsDisplay(){

        final int oldValue = progressManager.getAllTips();
        tipsView.setText(String.valueOf(oldValue));
        if (oldValue > 0) tipsTitle.setText(getResources().getString(R.string.tips));
        else tipsTitle.setText(getResources().getString(R.string.kaufen));
        int value;
        if (words.length <= 20) value = tipsReward;
        else value = largeTipsReward;

        if (lastGameAtLevel) {

            Bundle params = new Bundle();
            params.putLong("level",level+1);
            mFirebaseAnalytics.logEvent("level_up",params);

            // Saved before the delayed animation, like in awardTips, so the stored total is
            // correct even if the screen closes within the second.
            progressManager.addTips(value);
            final int newValue = oldValue + value;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    animateTipsCount(oldValue,newValue);
                }
            }, 1000);
        }
    }

    /**
     * Builds the buy dialog each time it opens, so the prices it shows are the ones cached at that
     * moment. Each of the four rows starts the purchase flow for its own SKU with the same request
     * code and listener. A BillingException, logged as another async operation being in progress,
     * leaves the dialog open.
     */
    private void showBuyTipsDialog(){
        buyTipsDialog.setContentView(R.layout.dialog_buy_tips_view);
        // Making the window background transparent is wrapped so that a missing window does not
        // stop the dialog from showing.
        try{
            buyTipsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e){}

        LinearLayout buttonLayout10 = buyTipsDialog.findViewById(R.id.dialog_view_linearLayout_1);
        LinearLayout buttonLayout20 = buyTipsDialog.findViewById(R.id.dialog_view_linearLayout_2);
        LinearLayout buttonLayout45 = buyTipsDialog.findViewById(R.id.dialog_view_linearLayout_3);
        LinearLayout buttonLayout135 = buyTipsDialog.findViewById(R.id.dialog_view_linearLayout_4);
        LinearLayout buttonLayoutCancel = buyTipsDialog.findViewById(R.id.dialog_view_linearLayout_5);
        TextView dialogTitle10 = buyTipsDialog.findViewById(R.id.dialog_view_textview_titel_1);
        TextView dialogTitle20 = buyTipsDialog.findViewById(R.id.dialog_view_textview_titel_2);
        TextView dialogTitle45 = buyTipsDialog.findViewById(R.id.dialog_view_textview_titel_3);
        TextView dialogTitle135 = buyTipsDialog.findViewById(R.id.dialog_view_textview_titel_4);
        TextView dialogPrice10 = buyTipsDialog.findViewById(R.id.dialog_view_texview_price_1);
        TextView dialogPrice20 = buyTipsDialog.findViewById(R.id.dialog_view_texview_price_2);
        TextView dialogPrice45 = buyTipsDialog.findViewById(R.id.dialog_view_texview_price_3);
        TextView dialogPrice135 = buyTipsDialog.findViewById(R.id.dialog_view_texview_price_4);

        String tips = getResources().getString(R.string.tips);
        dialogTitle10.setText("10 " + tips);
        dialogTitle20.setText("20 " + tips);
        dialogTitle45.setText("45 " + tips);
        dialogTitle135.setText("135 " + tips);
        dialogPrice10.setText(sku10Price);
        dialogPrice20.setText(sku20Price);
        dialogPrice45.setText(sku45Price);
        dialogPrice135.setText(sku135Price);

        buttonLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    billingHelper.launchPurchaseFlow(AfterGameActivity.this, "sku_10_tips", RC_IN_APP,
                            purchaseListener, "");
                } catch (BillingHelper.BillingException e) {
                    Log.e(logTag, "Error launching purchase flow. Another async operation in progress.");
                }
            }
        });
        buttonLayout20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    billingHelper.launchPurchaseFlow(AfterGameActivity.this, "sku_20_tips", RC_IN_APP,
                            purchaseListener, "");
                } catch (BillingHelper.BillingException e) {
                    Log.e(logTag, "Error launching purchase flow. Another async operation in progress.");
                }
            }
        });
        buttonLayout45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    billingHelper.launchPurchaseFlow(AfterGameActivity.this, "sku_45_tips", RC_IN_APP,
                            purchaseListener, "");
                } catch (BillingHelper.BillingException e) {
                    Log.e(logTag, "Error launching purchase flow. Another async operation in progress.");
                }
            }
        });
        buttonLayout135.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    billingHelper.launchPurchaseFlow(AfterGameActivity.this, "sku_135_tips", RC_IN_APP,
                            purchaseListener, "");
                } catch (BillingHelper.BillingException e) {
                    Log.e(logTag, "Error launching purchase flow. Another async operation in progress.");
                }
            }
        });

        // cancel button layout is clickable
        buttonLayoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                buyTipsDialog.cancel();
            }
        });
        buyTipsDialog.show();
    }

    /**
     * Returns true only when Play services report SUCCESS. Otherwise it returns false, showing the
     * platform's error dialog (request code 1972) only if the error can be resolved by the user.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);

        if(result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 1972).show();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After onDestroy the helper is null, so late results are dropped rather than passed on.
        Log.d(logTag, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (billingHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(logTag, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The views must be found before the colors, dialog and listeners below use them, and
        // progressManager must exist before the level data is read further down.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_game);

        tipsLayout = findViewById(R.id.afterGameActivityLinearLayoutTips);
        resultLayout = findViewById(R.id.afterGameActivityLinearLayoutResult);
        resultLetter1 = findViewById(R.id.afterGameActivityTextViewResult1);
        resultLetter2 = findViewById(R.id.afterGameActivityTextViewResult2);
        resultLetter3 = findViewById(R.id.afterGameActivityTextViewResult3);
        resultLetter4 = findViewById(R.id.afterGameActivityTextViewResult4);
        resultLetter5 = findViewById(R.id.afterGameActivityTextViewResult5);
        resultLetter6 = findViewById(R.id.afterGameActivityTextViewResult6);
        resultLetter7 = findViewById(R.id.afterGameActivityTextViewResult7);
        resultLetter8 = findViewById(R.id.afterGameActivityTextViewResult8);
        resultLetter9 = findViewById(R.id.afterGameActivityTextViewResult9);
        resultLetter10 = findViewById(R.id.afterGameActivityTextViewResult10);
        resultLetter11 = findViewById(R.id.afterGameActivityTextViewResult11);
        resultLetter12 = findViewById(R.id.afterGameActivityTextViewResult12);
        scoreView = findViewById(R.id.afterGameActivityTextViewScore);
        levelNameView = findViewById(R.id.afterGameActivityTextViewLevelName);
        totalScoreView = findViewById(R.id.afterGameActivityTextViewTotalScore);
        tipsView = findViewById(R.id.afterGameActivityTextViewTips);
        tipsTitle = findViewById(R.id.afterGameActivityTextViewTipsTitel);
        nextLevelButton = findViewById(R.id.afterGameActivityButtonNextLevel);
        progressBar = findViewById(R.id.afterGameActivityProgressBar);
        backgroundImage = findViewById(R.id.afterGameActivity_imageView_background);

        scoreColor = getResources().getColor(R.color.color_4);
        textColor = getResources().getColor(R.color.color_1);
        appContext = getApplicationContext();
        progressManager = new GamePrefs(appContext);
        buyTipsDialog = new Dialog(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        resultLetter1.setTextColor(textColor);
        resultLetter2.setTextColor(textColor);
        resultLetter3.setTextColor(textColor);
        resultLetter4.setTextColor(textColor);
        resultLetter5.setTextColor(textColor);
        resultLetter6.setTextColor(textColor);
        resultLetter7.setTextColor(textColor);
        resultLetter8.setTextColor(textColor);
        resultLetter9.setTextColor(textColor);
        resultLetter10.setTextColor(textColor);
        resultLetter11.setTextColor(textColor);
        resultLetter12.setTextColor(textColor);

        // These four ids must match the strings compared in purchaseListener and in the dialog's
        // click handlers.
        skus = new ArrayList();
        skus.add("sku_10_tips");
        skus.add("sku_20_tips");
        skus.add("sku_45_tips");
        skus.add("sku_135_tips");

        // the key is assembled from trimmed, reversed pieces
        String key;
        String bas1 = "huiFMwHRPM4WbyHc4pCGsarw5xPirAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM".substring(2);
        String bas2 = "polqWyrT6sgOiMl2Ax0GNCkefKb8G4p9Kp7911TVtHgvMeaL+Qde4Qx248D/Or3Jv2VE8/jfNK".substring(3);
        String bas3 = "HjhjRoswnEC6KLZT1mrdb+TkFVnJbd3zi59nBIXP+FBgwJRSwe2S0AmmbNkwsTg4jMwV1xN8rcF".substring(4);
        String bas4 = "5Cbzdu4P6H9Bk1EB8OP1+9jpVd8IAu5RYa5O/C/aPmH3mSFahaCKNMHWKYHnd2TURqmHAS62".substring(1);
        String bas5 = "hzdjmP54n38tUuEacZBAmGz4cg6OZnkS0YLlEBqAUXf/6mJM7LxobE8yii9Y1eAIiMHJIjRr6WU".substring(4);
        String bas6 = "rBAQADIQbpbouJkAW2zyjk/8FdHRotWTCdr+tk".substring(1);

        // The six reversed pieces are joined in order, first to sixth; changing any substring
        // offset or the order changes the key given to BillingHelper.
        key = new StringBuilder(bas1).reverse().toString() + new StringBuilder(bas2).reverse().toString()
                + new StringBuilder(bas3).reverse().toString() + new StringBuilder(bas4).reverse().toString()
                + new StringBuilder(bas5).reverse().toString() + new StringBuilder(bas6).reverse().toString();

        // Create the billing helper and request setup
        billingHelper = new BillingHelper(this,key);
        // Setup is asynchronous; until its callback reports success, isSetupDone stays false, so
        // queryInventory does nothing and the tips button shows an error toast.
        billingHelper.enableDebugLogging(false);
        billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(BillingResult result) {
                // A null helper here means the activity was destroyed while setup was still
                // running, so nothing is queried.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d(logTag, "Problem setting up In-app Billing: " + result);
                    return;
                }

                // Billing is set up, now query the inventory.
                if (billingHelper == null) return;
                try {
                    queryInventory();
                } catch (Exception e) {
                    Log.d(logTag, "Error querying inventory. Another async operation in progress.");
                }
            }
        });

        // The extras are read under the keys "lastGameAtLevel", "charArray" and "intLevel"; a
        // missing level defaults to 0 and a missing flag to false.
        Intent intent = getIntent();
        lastGameAtLevel = intent.getBooleanExtra("lastGameAtLevel",false);
        resultChars = intent.getCharArrayExtra("charArray");
        level = intent.getIntExtra("intLevel",0);
        // words and levelScore must be loaded before updateTipsDisplay and animateProgressBar,
        // which both use words.length, and before the score text is built as score/total.
        words = progressManager.getLevelWords(level);
        levelScore = progressManager.getLevelProgress(level);
        // For example, a score of 3 in a 20-word level shows "3/20".
        scoreView.setTextColor(scoreColor);
        scoreView.setText(String.valueOf(levelScore)+"/"+String.valueOf(words.length));
        levelNameView.setText(progressManager.getLevelName(level));
        setBackgroundImage(level);
        updateTipsDisplay();
        totalScoreView.setText(String.valueOf(progressManager.getTotalScore()));
        showResultLetters();
        animateProgressBar();

        // Closes this screen in both cases, so the back stack never keeps the results screen.
        nextLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A complete level only closes the screen. Otherwise it starts GameActivity
                // with the same level index under the key "Level".
                boolean levelComplete = progressManager.isLevelComplete(level);
                if (!levelComplete){
                    Intent intent = new Intent(appContext,GameActivity.class);
                    intent.putExtra("Level", level);
                    startActivity(intent);
                }
                finish();
            }
        });
        // Opens the buy dialog only if Play services are available and billing setup has finished.
        // If Play services are missing, checkPlayServices has already handled it; if setup is not
        // done, a toast is shown.
        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPlayServices()) {
                    if (billingHelper.isSetupDone()) {
                        showBuyTipsDialog();
                    } else {
                        Toast.makeText(appContext, "Error: google play services checkin unsuccessful", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Releases the helper and then clears the field; the listeners and onActivityResult check for
     * null so that late callbacks do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        billingHelper = null;
    }

    /**
     * Queries again on resume as well as on start; the guard in queryInventory skips the call if a
     * query is still running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        queryInventory();
    }

    @Override
    protected void onStart() {
        super.onStart();
        queryInventory();
    }
}
