/*
 * Runs one round of a letter-arrangement puzzle in which the player taps up to twelve letter cells
 * to place them into numbered result slots, taps a slot to clear it, or spends a stored tip to
 * place the next letter automatically. Game state lives largely in static WordGame fields
 * (placedLetters, filledCount, progress, words, letters, currentWord), which the level object,
 * LetterTiles, LetterHints and this activity all read. After each input, LetterHints.computeHints
 * must run before updateResultViews, because the slot texts are read from the hint fields and
 * updateResultViews saves the result and calls finishLevel once the puzzle is solved. finishLevel
 * fades the board out, resets the saved level state, logs the event and, after one second,
 * replaces this screen with AfterGameActivity. Tips are bought through BillingHelper, whose setup,
 * inventory query, purchase and consume callbacks fill the displayed prices and credit tips in
 * GamePrefs.
 */
package com.lantenex.wordsearch.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantenex.wordsearch.R;
import com.lantenex.wordsearch.billing.BillingHelper;
import com.lantenex.wordsearch.billing.BillingResult;
import com.lantenex.wordsearch.billing.Inventory;
import com.lantenex.wordsearch.billing.Purchase;
import com.lantenex.wordsearch.progress.GamePrefs;
import com.lantenex.wordsearch.progress.LetterHints;
import com.lantenex.wordsearch.progress.LetterTiles;
import com.lantenex.wordsearch.progress.WordGame;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends AppCompatActivity {

    /**
     * Holds the tip count and the per-level saved result, filled count and play count. It is
     * created in onCreate before initLevel, which depends on it.
     */
    GamePrefs storage;
    /**
     * Receives the instance calls clearSlot, placeLetter and removeLetter, while most reads go to
     * WordGame's static members. It is replaced with a new instance by restartLevel.
     */
    WordGame level;
    /**
     * Supplies each cell's letter (letterSlot1..12) and tile background (getTileDrawable). It is
     * rebuilt together with level.
     */
    LetterTiles letterTiles;
    /**
     * Supplies the text for each result slot through hintLetter1..12, which are valid only after
     * computeHints has run.
     */
    LetterHints letterHints;

    /**
     * Runs for 1000 ms, the same delay finishLevel waits before it opens the next screen.
     */
    AlphaAnimation fadeOutAnimation;
    AlphaAnimation fadeInAnimation;

    /**
     * One dialog is reused for every purchase prompt. Its content view is set again on each
     * showBuyTipsDialog call, and purchaseListener closes it after a credited purchase.
     */
    Dialog buyTipsDialog;

    Context appContext;

    /**
     * Holds the four product ids in price order. They are passed to the inventory query as both id
     * lists.
     */
    List skuList;

    /**
     * Comes from the "Level" intent extra and is 0-based: setCategoryImage switches on it
     * directly, and analytics labels add 1.
     */
    private int levelIndex;
    /**
     * Set when the solved word is the last of the level's WordGame.words, then handed to the next
     * screen.
     */
    private boolean lastGameAtLevel = false;

    /**
     * Child i of the grid is cell i+1, the same 1-based to 0-based mapping that setCellBackground
     * and updateCellBackgrounds use.
     */
    private GridLayout gridLayout;
    /**
     * Child i holds result slot i+1. configureGrid hides trailing children here in step with the
     * grid.
     */
    private LinearLayout resultLayout;

    /**
     * These are the twelve letter cells, each wired in onCreate to toggle its letter in or out of
     * the result.
     */
    private Button cellButton1;
    private Button cellButton2;
    private Button cellButton3;
    private Button cellButton4;
    private Button cellButton5;
    private Button cellButton6;
    private Button cellButton7;
    private Button cellButton8;
    private Button cellButton9;
    private Button cellButton10;
    private Button cellButton11;
    private Button cellButton12;

    private Button tipsButton;

    private ImageButton refreshButton;
    private ImageButton infoButton;

    private ImageView backgroundImage;

    /**
     * These are the twelve result slots. Tapping one clears that slot, and disableFoundCells
     * disables the ones already filled.
     */
    private TextView resultView1;
    private TextView resultView2;
    private TextView resultView3;
    private TextView resultView4;
    private TextView resultView5;
    private TextView resultView6;
    private TextView resultView7;
    private TextView resultView8;
    private TextView resultView9;
    private TextView resultView10;
    private TextView resultView11;
    private TextView resultView12;

    private TextView levelView;

    /**
     * A cell shows cellDrawable while its letter is not placed and dropTargetDrawable once a tap
     * has placed it.
     */
    private Drawable cellDrawable;
    private Drawable dropTargetDrawable;

    private FirebaseAnalytics analytics;

    /**
     * Read once in onCreate and applied to all twelve result views.
     */
    private int textColor;

    /**
     * Filled by inventoryListener from the store's product details. They stay unset until an
     * inventory query succeeds, and the buy dialog shows whatever they hold.
     */
    private String tipsPrice10;
    private String tipsPrice20;
    private String tipsPrice45;
    private String tipsPrice135;


    //PLAY SERVICES//
    private boolean checkPlayServices() {
        // Returns true only on SUCCESS. For any other result it returns false, and when the error
        // is user-resolvable it first shows the Play services error dialog with request code 1972.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        1972).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Created in onCreate on the main thread. It is used only to delay openAfterGame until the
     * fade has finished.
     */
    private Handler handler;

    /**
     * Takes the 1-based cell number, so cell 1 is grid child 0. setBackground exists from API 16
     * (Jelly Bean) on, so older devices use setBackgroundDrawable.
     */
    private void setCellBackground(int letterSlot, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            gridLayout.getChildAt(letterSlot - 1).setBackground(drawable);
        } else {
            gridLayout.getChildAt(letterSlot - 1).setBackgroundDrawable(drawable);
        }
    }

    /**
     * Picks one background for each level index from 0 to 12. Any other index matches no case and
     * leaves the current image in place.
     */
    private void setCategoryImage(int levelIndex) {
        switch (levelIndex) {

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


    /**
     * Runs from onStart, onResume and the setup callback. The guard skips the query before setup
     * completes and while another async operation is running, so overlapping calls from onStart
     * and onResume do not start a second query.
     */
    private void queryInventory() {
        if (billingHelper.isSetupDone() && !billingHelper.isAsyncInProgress()) {
            try {
                billingHelper.queryInventoryAsync(true, skuList, skuList, inventoryListener);
            } catch (BillingHelper.BillingException e) {
                e.printStackTrace();
            }
        }
    }

    //LEVEL MANAGEMENT//

    private void finishLevel() {

        // Reached from updateResultViews once WordGame.isSolved() is true. Every cell, slot and
        // the tips button is disabled first, so no input can change state while the board fades
        // out.
        tipsButton.setEnabled(false);

        cellButton1.setEnabled(false);
        cellButton2.setEnabled(false);
        cellButton3.setEnabled(false);
        cellButton4.setEnabled(false);
        cellButton5.setEnabled(false);
        cellButton6.setEnabled(false);
        cellButton7.setEnabled(false);
        cellButton8.setEnabled(false);
        cellButton9.setEnabled(false);
        cellButton10.setEnabled(false);
        cellButton11.setEnabled(false);
        cellButton12.setEnabled(false);

        resultView1.setEnabled(false);
        resultView2.setEnabled(false);
        resultView3.setEnabled(false);
        resultView4.setEnabled(false);
        resultView5.setEnabled(false);
        resultView6.setEnabled(false);
        resultView7.setEnabled(false);
        resultView8.setEnabled(false);
        resultView9.setEnabled(false);
        resultView10.setEnabled(false);
        resultView11.setEnabled(false);
        resultView12.setEnabled(false);

        // The views are hidden before the fade starts, so they stay hidden once the 1000 ms
        // animation ends.
        gridLayout.setVisibility(View.INVISIBLE);
        tipsButton.setVisibility(View.INVISIBLE);
        gridLayout.startAnimation(fadeOutAnimation);
        tipsButton.startAnimation(fadeOutAnimation);

        //update level prefs
        if (WordGame.progress < WordGame.words.length) {
            // A word is counted only while progress is still inside the level's words.
            storage.incrementLevelPlays(levelIndex);
        }

        // Progress is a 0-based index into the level's words. With 21 words, a progress of 20
        // marks the level's last word.
        if (WordGame.progress + 1 == WordGame.words.length) {
            // This is the only place the flag is set. Each new activity instance starts with it
            // false, so it is true only for the level's final word.
            lastGameAtLevel = true;
        }

        // Called after the play count and last-word check, so those still see the finished
        // progress value. It zeroes filledCount and the saved slots, so the next visit to this
        // level starts with empty slots.
        resetLevelState();

        //FIREBASE//
        Bundle bundle = new Bundle();
        // The label is "<level> <word>", both 1-based: with levelIndex 2 and progress 4 it is "3
        // 5". LEVEL_START in initLevel uses the same format.
        bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, String.valueOf(levelIndex + 1) + " " + String.valueOf(WordGame.progress + 1));
        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, bundle);

        // The 1000 ms delay matches fadeOutAnimation, so the next screen opens after the board has
        // faded.
        handler.postDelayed(new Runnable() {
            public void run() {
                openAfterGame();
            }
        }, 1000);
    }

    private void openAfterGame() {
        // Passes the last-word flag, WordGame.letters and the level index to the follow-up screen.
        // finish() then removes this activity, so back navigation does not return to the solved
        // board.
        Intent intent = new Intent(GameActivity.this, AfterGameActivity.class);
        intent.putExtra("lastGameAtLevel", lastGameAtLevel);
        intent.putExtra("charArray", WordGame.letters);
        intent.putExtra("intLevel", levelIndex);
        startActivity(intent);

        GameActivity.this.finish();
    }

    private void initLevel() {

        // Falls back to level index 1 when the extra is missing.
        Intent intent = getIntent();
        levelIndex = intent.getIntExtra("Level", 1);

        // Built first, because the title, grid size and every refresh below read level or WordGame
        // state.
        level = new WordGame(levelIndex, appContext);
        // Gets the activity context here, while restartLevel passes the application context.
        letterTiles = new LetterTiles(GameActivity.this);

        letterHints = new LetterHints();

        levelView.setText(level.levelTitle);

        //set image
        setCategoryImage(levelIndex);

        // Must run after level is built, because it sizes the grid from level.letters.length.
        configureGrid();
        updateTipsButton();

        //reset innerItemText
        updateButtonLabels();

        //first hints
        letterHints.computeHints();
        // If the puzzle already counts as solved at this point, updateResultViews calls
        // finishLevel before the cells are painted.
        updateResultViews();

        //paint the cells
        updateCellBackgrounds();

        //cannot select them anymore
        disableFoundCells();

        //firebase
        Bundle bundle = new Bundle();
        // Uses the same label format as LEVEL_END in finishLevel, so start and end events can be
        // paired.
        bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, String.valueOf(levelIndex + 1) + " " + String.valueOf(WordGame.progress + 1));
        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, bundle);
    }

    //HINTS

    private void updateResultViews() {
        // Persists placedLetters on every refresh, so each tap, clear or tip is saved immediately.
        storage.saveResult(WordGame.placedLetters, levelIndex);
        resultView1.setText(String.valueOf(letterHints.hintLetter1));
        resultView2.setText(String.valueOf(letterHints.hintLetter2));
        resultView3.setText(String.valueOf(letterHints.hintLetter3));
        resultView4.setText(String.valueOf(letterHints.hintLetter4));
        resultView5.setText(String.valueOf(letterHints.hintLetter5));
        resultView6.setText(String.valueOf(letterHints.hintLetter6));
        resultView7.setText(String.valueOf(letterHints.hintLetter7));
        resultView8.setText(String.valueOf(letterHints.hintLetter8));
        resultView9.setText(String.valueOf(letterHints.hintLetter9));
        resultView10.setText(String.valueOf(letterHints.hintLetter10));
        resultView11.setText(String.valueOf(letterHints.hintLetter11));
        resultView12.setText(String.valueOf(letterHints.hintLetter12));

        // Checked after all twelve texts are set, so the final letter appears before the fade
        // starts.
        if (WordGame.isSolved()) {
            finishLevel();
        }
    }

    /**
     * Re-enables every slot, undoing disableFoundCells. Both layouts need at least
     * WordGame.placedLetters.length children.
     */
    private void enableAllCells(){
        // Child i of both layouts corresponds to slot i+1, matching the other cell loops.
        for(int i=0;i<WordGame.placedLetters.length;i++){
            resultLayout.getChildAt(i).setEnabled(true);
            gridLayout.getChildAt(i).setEnabled(true);
        }
    }

    private void disableFoundCells() {
        // The cases have no break, so control falls through: a filledCount of n disables slots n
        // down to 1. For example, with 3 it disables resultView3, 2 and 1, and the grid children
        // at findIndex(3), (2) and (1). A value of 0 or above 12 disables nothing.
        switch (WordGame.filledCount) {
            case 12:
                resultView12.setEnabled(false);
                gridLayout.getChildAt(WordGame.findIndex(12)).setEnabled(false);
            case 11:
                resultView11.setEnabled(false);
                gridLayout.getChildAt(WordGame.findIndex(11)).setEnabled(false);
            case 10:
                resultView10.setEnabled(false);
                gridLayout.getChildAt(WordGame.findIndex(10)).setEnabled(false);
            case 9:
                resultView9.setEnabled(false);
                gridLayout.getChildAt(WordGame.findIndex(9)).setEnabled(false);
            case 8:
                resultView8.setEnabled(false);
                gridLayout.getChildAt(WordGame.findIndex(8)).setEnabled(false);
            case 7:
                resultView7.setEnabled(false);
                gridLayout.getChildAt(WordGame.findIndex(7)).setEnabled(false);
            case 6:
                resultView6.setEnabled(false);
                gridLayout.getChildAt(WordGame.findIndex(6)).setEnabled(false);
            case 5:
                resultView5.setEnabled(false);
                gridLayout.getChildAt(WordGame.findIndex(5)).setEnabled(false);
            case 4:
                resultView4.setEnabled(false);
                gridLayout.getChildAt(WordGame.findIndex(4)).setEnabled(false);
            case 3:
                resultView3.setEnabled(false);
                gridLayout.getChildAt(WordGame.findIndex(3)).setEnabled(false);
            case 2:
                resultView2.setEnabled(false);
                gridLayout.getChildAt(WordGame.findIndex(2)).setEnabled(false);
            case 1:
                resultView1.setEnabled(false);
                gridLayout.getChildAt(WordGame.findIndex(1)).setEnabled(false);

        }
    }

    private void updateCellBackgrounds() {
        int index;
        Drawable cellBackground;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Loops over cells 1 to placedLetters.length and asks letterTiles for each cell's
            // current tile. It chooses between the two background setters by API level, just as
            // setCellBackground does.
            for (index = 1; index <= WordGame.placedLetters.length; index++) {
                cellBackground = letterTiles.getTileDrawable(index);
                gridLayout.getChildAt(index - 1).setBackground(cellBackground);

            }
        } else {
            for (index = 1; index <= WordGame.placedLetters.length; index++) {
                cellBackground = letterTiles.getTileDrawable(index);
                gridLayout.getChildAt(index - 1).setBackgroundDrawable(cellBackground);

            }
        }
    }

    private void updateButtonLabels() {

        // Copies each letterTiles.letterSlotN into cell button N. All twelve are set, even cells
        // that configureGrid has hidden.
        cellButton1.setText(String.valueOf(letterTiles.letterSlot1));
        cellButton2.setText(String.valueOf(letterTiles.letterSlot2));
        cellButton3.setText(String.valueOf(letterTiles.letterSlot3));
        cellButton4.setText(String.valueOf(letterTiles.letterSlot4));
        cellButton5.setText(String.valueOf(letterTiles.letterSlot5));
        cellButton6.setText(String.valueOf(letterTiles.letterSlot6));
        cellButton7.setText(String.valueOf(letterTiles.letterSlot7));
        cellButton8.setText(String.valueOf(letterTiles.letterSlot8));
        cellButton9.setText(String.valueOf(letterTiles.letterSlot9));
        cellButton10.setText(String.valueOf(letterTiles.letterSlot10));
        cellButton11.setText(String.valueOf(letterTiles.letterSlot11));
        cellButton12.setText(String.valueOf(letterTiles.letterSlot12));
    }


    /**
     * Zeroes filledCount and clears the saved fill count, result and level data for levelIndex.
     */
    private void resetLevelState() {
        WordGame.filledCount = 0;
        // Zero-length arrays are written, so the stored result and stored order are empty rather
        // than missing.
        int[] playedResult = new int[0];
        String[] playedOrder = new String[0];
        storage.saveFilledCount(levelIndex, 0);
        storage.saveResult(playedResult, levelIndex);
        storage.saveLevel(playedOrder, playedResult, levelIndex);
    }

    private void configureGrid() {

        // All of the grid layout below is driven by the letter count of the current level.
        int numberOfLetters = level.letters.length;

        // This reduces to numberOfLetters - 1. The loop then hides children 11 down to
        // numberOfLetters. For example, 7 letters give firstToHide = 6, which hides children 11 to
        // 7 (cells 8 to 12), while 12 letters hide nothing.
        int firstToHide = 11 - (12 - numberOfLetters); //ugly


        for (int i = 11; i > firstToHide; i--) {

            //hide trailing empty cells
            gridLayout.getChildAt(i).setVisibility(View.GONE);
            // GONE removes the unused slots from layout, so the visible ones close up. Hidden
            // cells also take no taps.
            resultLayout.getChildAt(i).setVisibility(View.GONE);
        }

        // The cast requires the grid's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) gridLayout.getLayoutParams();

        // Letter counts of 3, 4, 7, 8 and 9 get a 1:1 ratio and all other counts get 3:4. Combined
        // with the column count below, 4 letters give a 2x2 grid and 9 give a 3x3 grid.
        boolean square = (numberOfLetters == 3) ||
                (numberOfLetters == 4) ||
                (numberOfLetters == 7) ||
                (numberOfLetters == 8) ||
                (numberOfLetters == 9);

        String grid34 = "h,3:4";
        String grid11 = "h,1:1";

        String ratio = (square) ? grid11 : grid34;

        params.dimensionRatio = ratio;
        gridLayout.setLayoutParams(params);

        // Up to six letters use 2 columns and more use 3. For example, 6 letters give 2 columns by
        // 3 rows and 12 letters give 3 columns by 4 rows.
        if (numberOfLetters <= 6) {
            gridLayout.setColumnCount(2);
        } else {
            gridLayout.setColumnCount(3);
        }
    }

    private void showInfoDialog() {

        // A new dialog is built on every call. Its window background is made transparent so that
        // only the layout's own drawing shows.
        final Dialog dialog = new Dialog(GameActivity.this);
        dialog.setContentView(R.layout.dialog_info);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }

        ImageView xButton = dialog.findViewById(R.id.dialog_info_imageButton);

        // Cancelling is the only way the layout itself offers to close the dialog.
        xButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();

    }

    //TIPS//
    BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
        // Called when queryInventoryAsync completes. On failure the prices keep their previous
        // values. On success the four prices are read by product id, and if one lookup throws,
        // that price and the ones after it keep their previous values.
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
            if (result.isFailure()) {
                return;
            }
            try {
                tipsPrice10 = inv.getSkuDetails("sku_10_tips").getPrice();
                tipsPrice20 = inv.getSkuDetails("sku_20_tips").getPrice();
                tipsPrice45 = inv.getSkuDetails("sku_45_tips").getPrice();
                tipsPrice135 = inv.getSkuDetails("sku_135_tips").getPrice();
            } catch (Exception e) {
            }
        }
    };

    private void updateTipsButton() {

        // With a positive count the button reads the tips label, ": " and the count, for example
        // ending in ": 3". With zero or fewer tips it shows the purchase label instead, and a tap
        // then leads to the buy dialog.
        int currentTips = storage.getAllTips();

        String tipsLabel = getResources().getString(R.string.tips); //Tips : ...
        String labelEmpty = getResources().getString(R.string.kaufen);

        if (currentTips > 0) {
            tipsButton.setText(tipsLabel + ": " + storage.getAllTips());
        } else {
            tipsButton.setText(labelEmpty);
        }
    }

    //DIALOG// BUY
    private void showBuyTipsDialog() {

        // The content view is set again on each call, so every showing gets fresh views and the
        // listeners are rebound to them.
        buyTipsDialog.setContentView(R.layout.dialog_buy_tips_view);
        try {
            buyTipsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        LinearLayout linearLayout_1 = buyTipsDialog.findViewById(R.id.dialog_view_linearLayout_1);
        LinearLayout linearLayout_2 = buyTipsDialog.findViewById(R.id.dialog_view_linearLayout_2);
        LinearLayout linearLayout_3 = buyTipsDialog.findViewById(R.id.dialog_view_linearLayout_3);
        LinearLayout linearLayout_4 = buyTipsDialog.findViewById(R.id.dialog_view_linearLayout_4);
        LinearLayout linearLayout_5 = buyTipsDialog.findViewById(R.id.dialog_view_linearLayout_5);

        TextView textView_title_1 = buyTipsDialog.findViewById(R.id.dialog_view_textview_titel_1);
        TextView textView_title_2 = buyTipsDialog.findViewById(R.id.dialog_view_textview_titel_2);
        TextView textView_title_3 = buyTipsDialog.findViewById(R.id.dialog_view_textview_titel_3);
        TextView textView_title_4 = buyTipsDialog.findViewById(R.id.dialog_view_textview_titel_4);

        TextView textView_price_1 = buyTipsDialog.findViewById(R.id.dialog_view_texview_price_1);
        TextView textView_price_2 = buyTipsDialog.findViewById(R.id.dialog_view_texview_price_2);
        TextView textView_price_3 = buyTipsDialog.findViewById(R.id.dialog_view_texview_price_3);
        TextView textView_price_4 = buyTipsDialog.findViewById(R.id.dialog_view_texview_price_4);

        // The counts in the titles (10, 20, 45, 135) match both the product ids and the amounts
        // credited in purchaseListener.
        String amount = getResources().getString(R.string.tips);

        textView_title_1.setText("10 " + amount);
        textView_title_2.setText("20 " + amount);
        textView_title_3.setText("45 " + amount);
        textView_title_4.setText("135 " + amount);

        // These prices come from the last successful inventory query.
        textView_price_1.setText(tipsPrice10);
        textView_price_2.setText(tipsPrice20);
        textView_price_3.setText(tipsPrice45);
        textView_price_4.setText(tipsPrice135);

        linearLayout_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // All four rows use request code 10001. The result comes back through
                    // onActivityResult into billingHelper.handleActivityResult, and then to
                    // purchaseListener.
                    billingHelper.launchPurchaseFlow(GameActivity.this, "sku_10_tips", 10001, purchaseListener, "");
                } catch (BillingHelper.BillingException e1) {
                }
            }

        });

        linearLayout_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    billingHelper.launchPurchaseFlow(GameActivity.this, "sku_20_tips", 10001, purchaseListener, "");
                } catch (BillingHelper.BillingException e1) {
                }
            }

        });

        linearLayout_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    billingHelper.launchPurchaseFlow(GameActivity.this, "sku_45_tips", 10001, purchaseListener, "");
                } catch (BillingHelper.BillingException e1) {
                }
            }

        });

        linearLayout_4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    billingHelper.launchPurchaseFlow(GameActivity.this, "sku_135_tips", 10001, purchaseListener, "");
                } catch (BillingHelper.BillingException e1) {
                }
            }

        });

        // The fifth row only closes the dialog.
        linearLayout_5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                buyTipsDialog.cancel();
            }

        });

        buyTipsDialog.show();
    }

    //TIPS PURCHASED
    BillingHelper.OnIabPurchaseFinishedListener purchaseListener
            = new BillingHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {

            // onDestroy nulls billingHelper, so a purchase result that arrives after the activity
            // is destroyed is dropped here.
            if (billingHelper == null)
                return;

            // A failed purchase credits nothing and leaves the dialog open.
            if (result.isFailure()) {
                return;
            }

            long value = 0;
            // Each known product id credits its count and sets value to match. An unknown id
            // leaves value at 0 and adds no tips, but the event, label refresh and consume below
            // still run.
            switch (purchase.getSku()) {

                case "sku_10_tips":
                    value = 10;
                    storage.addTips(10);
                    break;
                case "sku_20_tips":
                    value = 20;
                    storage.addTips(20);
                    break;
                case "sku_45_tips":
                    value = 45;
                    storage.addTips(45);
                    break;
                case "sku_135_tips":
                    value = 135;
                    storage.addTips(135);
                    break;
            }

            Bundle bundle = new Bundle();
            // The currency event label is "<level number> <current word>", and its value is the
            // number of tips credited.
            bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, String.valueOf(levelIndex + 1) + " " + WordGame.currentWord);
            bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
            analytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, bundle);

            updateTipsButton();

            // The label is refreshed and the dialog closed only after the tips are credited.
            buyTipsDialog.cancel();

            try {
                // The purchase is consumed after crediting, which lets the same product be bought
                // again.
                billingHelper.consumeAsync(purchase, consumeListener);
            } catch (BillingHelper.BillingException e) {
            }

        }
    };

    BillingHelper.OnConsumeFinishedListener consumeListener
            = new BillingHelper.OnConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {

            // Stops here when the helper was already disposed by onDestroy.
            if (billingHelper == null)
                return;

            result.isSuccess();
        }
    };

    //ON TOP BUTTONS//
    public void showAlertDialogRefresh(View v) {

        // This method is public and takes a View, so it can serve as a click handler. onCreate
        // wires it to the refresh button.
        String resetLevel = getResources().getString(R.string.resetLevel);
        String resetLevel_text = getResources().getString(R.string.resetLevel_text);
        String resetCancel = getResources().getString(R.string.resetLevel_cancel);
        String resetContinue = getResources().getString(R.string.resetLevel_continue);

        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(GameActivity.this, R.style.AlertDialogCustom);

        alert.setTitle(resetLevel);
        alert.setMessage(resetLevel_text);

        // Confirming restarts the level. The negative button has no listener, so choosing it only
        // closes the dialog.
        alert.setPositiveButton(resetContinue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                restartLevel();
            }
        });

        alert.setNegativeButton(resetCancel, null);

        alert.create().show();
    }

    public void restartLevel() {
        // The saved state is reset first, so the new WordGame, tiles and hints start from an empty
        // result. Unlike initLevel, this path does not call configureGrid or setCategoryImage,
        // because the level and its grid size stay the same.
        resetLevelState();
        level = new WordGame(levelIndex, appContext);
        letterTiles = new LetterTiles(getApplicationContext());
        letterHints = new LetterHints();

        updateButtonLabels();
        letterHints.computeHints();

        updateResultViews();
        updateCellBackgrounds();
        // Cells disabled by earlier tips are turned back on. disableFoundCells is not needed here,
        // because filledCount is now 0.
        enableAllCells();
    }

    //IN APP HELPER//
    BillingHelper billingHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // After onDestroy the helper is null, and results return here without reaching super.
        if (billingHelper == null) return;

        // The billing helper gets the first chance at each result, and only results it does not
        // handle go to the default handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views, analytics, storage, the dialog, drawables, the handler and the animations are all
        // set before initLevel, which uses them. The billing helper is created afterwards, but
        // still before onStart runs its first inventory query.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        analytics = FirebaseAnalytics.getInstance(this);

        textColor = getResources().getColor(R.color.color_1);

        cellButton1 = findViewById(R.id.gameActivityButton_1);
        cellButton2 = findViewById(R.id.gameActivityButton_2);
        cellButton3 = findViewById(R.id.gameActivityButton_3);
        cellButton4 = findViewById(R.id.gameActivityButton_4);
        cellButton5 = findViewById(R.id.gameActivityButton_5);
        cellButton6 = findViewById(R.id.gameActivityButton_6);
        cellButton7 = findViewById(R.id.gameActivityButton_7);
        cellButton8 = findViewById(R.id.gameActivityButton_8);
        cellButton9 = findViewById(R.id.gameActivityButton_9);
        cellButton10 = findViewById(R.id.gameActivityButton_10);
        cellButton11 = findViewById(R.id.gameActivityButton_11);
        cellButton12 = findViewById(R.id.gameActivityButton_12);

        resultView1 = findViewById(R.id.gameActivityTextViewResult1);
        resultView2 = findViewById(R.id.gameActivityTextViewResult2);
        resultView3 = findViewById(R.id.gameActivityTextViewResult3);
        resultView4 = findViewById(R.id.gameActivityTextViewResult4);
        resultView5 = findViewById(R.id.gameActivityTextViewResult5);
        resultView6 = findViewById(R.id.gameActivityTextViewResult6);
        resultView7 = findViewById(R.id.gameActivityTextViewResult7);
        resultView8 = findViewById(R.id.gameActivityTextViewResult8);
        resultView9 = findViewById(R.id.gameActivityTextViewResult9);
        resultView10 = findViewById(R.id.gameActivityTextViewResult10);
        resultView11 = findViewById(R.id.gameActivityTextViewResult11);
        resultView12 = findViewById(R.id.gameActivityTextViewResult12);


        levelView = findViewById(R.id.gameActivityTextViewLevel);

        tipsButton = findViewById(R.id.gameActivityButtonTips);
        refreshButton = findViewById(R.id.gameActivityButtonRefresh);
        infoButton = findViewById(R.id.igameActivityButtonInfo);

        gridLayout = findViewById(R.id.gameActivityGridLayout);
        backgroundImage = findViewById(R.id.gameActivity_imageView_background);
        resultLayout = findViewById(R.id.gameActivityLinearLayoutResult);

        // All twelve slots share one text colour, taken from resources.
        resultView1.setTextColor(textColor);
        resultView2.setTextColor(textColor);
        resultView3.setTextColor(textColor);
        resultView4.setTextColor(textColor);
        resultView5.setTextColor(textColor);
        resultView6.setTextColor(textColor);
        resultView7.setTextColor(textColor);
        resultView8.setTextColor(textColor);
        resultView9.setTextColor(textColor);
        resultView10.setTextColor(textColor);
        resultView11.setTextColor(textColor);
        resultView12.setTextColor(textColor);

        String rawKey = "huiFMwHRPM4WbyHc4pCGsarw5xPirAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM";

        // Each part drops a fixed number of leading characters before it is reversed: 2, 3, 4, 1,
        // 4 and 1 for parts one to six. Changing any offset or the joining order changes the
        // string handed to BillingHelper.
        String key1 = rawKey.substring(2);
        String key2 = "polqWyrT6sgOiMl2Ax0GNCkefKb8G4p9Kp7911TVtHgvMeaL+Qde4Qx248D/Or3Jv2VE8/jfNK".substring(3);
        String key3 = "HjhjRoswnEC6KLZT1mrdb+TkFVnJbd3zi59nBIXP+FBgwJRSwe2S0AmmbNkwsTg4jMwV1xN8rcF".substring(4);
        String key4 = "5Cbzdu4P6H9Bk1EB8OP1+9jpVd8IAu5RYa5O/C/aPmH3mSFahaCKNMHWKYHnd2TURqmHAS62".substring(1);
        String key5 = "hzdjmP54n38tUuEacZBAmGz4cg6OZnkS0YLlEBqAUXf/6mJM7LxobE8yii9Y1eAIiMHJIjRr6WU".substring(4);
        String key6 = "rBAQADIQbpbouJkAW2zyjk/8FdHRotWTCdr+tk".substring(1);

        // the key is stored in trimmed, reversed parts
        String rawBase64RsaKey = new StringBuilder(key1).reverse().toString()
                + new StringBuilder(key2).reverse().toString()
                + new StringBuilder(key3).reverse().toString()
                + new StringBuilder(key4).reverse().toString()
                + new StringBuilder(key5).reverse().toString()
                + new StringBuilder(key6).reverse().toString();

        // The ids here must match the ones used in inventoryListener, showBuyTipsDialog and
        // purchaseListener.
        skuList = new ArrayList<>();
        skuList.add("sku_10_tips");
        skuList.add("sku_20_tips");
        skuList.add("sku_45_tips");
        skuList.add("sku_135_tips");

        // The application context outlives this activity. It is used for GamePrefs, WordGame and
        // the error toast.
        appContext = GameActivity.this.getApplicationContext();
        storage = new GamePrefs(appContext);

        // Created once and reused by every showBuyTipsDialog call.
        buyTipsDialog = new Dialog(GameActivity.this);

        cellDrawable = getResources().getDrawable(R.drawable.shape);
        dropTargetDrawable = getResources().getDrawable(R.drawable.shape_droptarget);

        handler = new Handler();

        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(1000);

        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(1000);

        // The board starts visible. finishLevel is what hides it.
        gridLayout.setVisibility(View.VISIBLE);
        tipsButton.setVisibility(View.VISIBLE);

        initLevel();


        // Setup runs asynchronously. Until it completes, queryInventory does nothing and the tips
        // button shows an error toast instead of the buy dialog.
        billingHelper = new BillingHelper(GameActivity.this, rawBase64RsaKey);
        billingHelper.enableDebugLogging(false);

        billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(BillingResult result) {

                // The inventory is queried only when setup succeeds and the activity has not yet
                // been destroyed.
                if (!result.isSuccess()) {
                    return;
                }
                if (billingHelper == null)
                    return;

                try {
                    queryInventory();
                } catch (Exception e) {

                }

            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                showAlertDialogRefresh(arg0);
            }

        });

        infoButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                showInfoDialog();
            }

        });

        // When at least one tip is stored, one tip is spent: the event is logged, one tip is
        // deducted and WordGame.placeNext places the next letter, followed by the usual refreshes.
        tipsButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                int tipsLeft = storage.getAllTips();

                if (tipsLeft >= 1) {

                    Bundle bundle = new Bundle();
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE, 1);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Tip: " + String.valueOf(levelIndex + 1) + " " + WordGame.currentWord);
                    analytics.logEvent("spend_virtual_currency", bundle);


                    storage.addTips(-1);
                    // The refreshes follow in this order: hints before result texts, and
                    // backgrounds and disabling after, so they see the new letter.
                    WordGame.placeNext();
                    letterHints.computeHints();
                    updateResultViews();
                    updateCellBackgrounds();
                    disableFoundCells();
                    updateTipsButton();
                    // Saved last, so the count includes the letter just placed. If that letter
                    // solved the puzzle, finishLevel has already reset filledCount, and 0 is what
                    // gets saved.
                    storage.saveFilledCount(levelIndex, WordGame.filledCount);
                } else {

                    //check for google play services

                    if (checkPlayServices()) {
                        if (billingHelper.isSetupDone()) {

                            showBuyTipsDialog();

                        } else {

                            Toast.makeText(appContext, "Error: google play services checkin unsuccessful", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

        });

        // Tapping a result slot clears it in the level and then refreshes hints, slot texts and
        // cell backgrounds, so the freed letter's cell shows its current tile again.
        resultView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                level.clearSlot(1);
                letterHints.computeHints();

                updateResultViews();
                updateCellBackgrounds();

            }
        });

        resultView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                level.clearSlot(2);
                letterHints.computeHints();

                updateResultViews();
                updateCellBackgrounds();

            }
        });

        resultView3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                level.clearSlot(3);
                letterHints.computeHints();

                updateResultViews();
                updateCellBackgrounds();

            }
        });

        resultView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                level.clearSlot(4);
                letterHints.computeHints();

                updateResultViews();
                updateCellBackgrounds();

            }
        });

        resultView5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                level.clearSlot(5);
                letterHints.computeHints();

                updateResultViews();
                updateCellBackgrounds();

            }
        });

        resultView6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                level.clearSlot(6);
                letterHints.computeHints();

                updateResultViews();
                updateCellBackgrounds();

            }
        });

        resultView7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                level.clearSlot(7);
                letterHints.computeHints();

                updateResultViews();
                updateCellBackgrounds();

            }
        });

        resultView8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                level.clearSlot(8);
                letterHints.computeHints();

                updateResultViews();
                updateCellBackgrounds();

            }
        });

        resultView9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                level.clearSlot(9);
                letterHints.computeHints();

                updateResultViews();
                updateCellBackgrounds();

            }
        });

        resultView10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                level.clearSlot(10);
                letterHints.computeHints();

                updateResultViews();
                updateCellBackgrounds();

            }
        });

        resultView11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                level.clearSlot(11);
                letterHints.computeHints();

                updateResultViews();
                updateCellBackgrounds();

            }
        });

        // Slot 12 is resultLayout child 11, the first child configureGrid hides when a level has
        // fewer than twelve letters.
        resultView12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                level.clearSlot(12);
                letterHints.computeHints();

                updateResultViews();
                updateCellBackgrounds();

            }
        });


//////////////////////////////MARK: LISTENERS//////////////////////////////

        cellButton1.setOnClickListener(new View.OnClickListener() {

            // Each cell tap toggles its letter. A placed letter is removed and its cell gets the
            // plain background, while an unplaced letter is placed and its cell gets the
            // drop-target background. Hints and slot texts are then refreshed, which may finish
            // the level.
            public void onClick(View arg0) {

                // The state is checked before the change, so the background set below always
                // matches the new state.
                if (WordGame.isPlaced(1)) {

                    level.removeLetter(1);
                    setCellBackground(1, cellDrawable);
                } else {
                    level.placeLetter(1);
                    setCellBackground(1, dropTargetDrawable);
                }

                letterHints.computeHints();
                updateResultViews();
            }
        });

        cellButton2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (WordGame.isPlaced(2)) {

                    level.removeLetter(2);
                    setCellBackground(2, cellDrawable);
                } else {
                    level.placeLetter(2);
                    setCellBackground(2, dropTargetDrawable);
                }

                letterHints.computeHints();
                updateResultViews();
            }
        });

        cellButton3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (WordGame.isPlaced(3)) {

                    level.removeLetter(3);
                    setCellBackground(3, cellDrawable);
                } else {
                    level.placeLetter(3);
                    setCellBackground(3, dropTargetDrawable);
                }

                letterHints.computeHints();
                updateResultViews();
            }
        });

        cellButton4.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (WordGame.isPlaced(4)) {

                    level.removeLetter(4);
                    setCellBackground(4, cellDrawable);
                } else {
                    level.placeLetter(4);
                    setCellBackground(4, dropTargetDrawable);
                }

                letterHints.computeHints();
                updateResultViews();
            }
        });

        cellButton5.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (WordGame.isPlaced(5)) {

                    level.removeLetter(5);
                    setCellBackground(5, cellDrawable);
                } else {
                    level.placeLetter(5);
                    setCellBackground(5, dropTargetDrawable);
                }

                letterHints.computeHints();
                updateResultViews();
            }
        });

        cellButton6.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (WordGame.isPlaced(6)) {

                    level.removeLetter(6);
                    setCellBackground(6, cellDrawable);
                } else {
                    level.placeLetter(6);
                    setCellBackground(6, dropTargetDrawable);
                }

                letterHints.computeHints();
                updateResultViews();
            }
        });

        cellButton7.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (WordGame.isPlaced(7)) {

                    level.removeLetter(7);
                    setCellBackground(7, cellDrawable);
                } else {
                    level.placeLetter(7);
                    setCellBackground(7, dropTargetDrawable);
                }

                letterHints.computeHints();
                updateResultViews();
            }
        });

        cellButton8.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (WordGame.isPlaced(8)) {

                    level.removeLetter(8);
                    setCellBackground(8, cellDrawable);
                } else {
                    level.placeLetter(8);
                    setCellBackground(8, dropTargetDrawable);
                }

                letterHints.computeHints();
                updateResultViews();
            }
        });

        cellButton9.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (WordGame.isPlaced(9)) {

                    level.removeLetter(9);
                    setCellBackground(9, cellDrawable);
                } else {
                    level.placeLetter(9);
                    setCellBackground(9, dropTargetDrawable);
                }

                letterHints.computeHints();
                updateResultViews();
            }
        });

        cellButton10.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (WordGame.isPlaced(10)) {

                    level.removeLetter(10);
                    setCellBackground(10, cellDrawable);
                } else {
                    level.placeLetter(10);
                    setCellBackground(10, dropTargetDrawable);
                }

                letterHints.computeHints();
                updateResultViews();
            }
        });

        cellButton11.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (WordGame.isPlaced(11)) {

                    level.removeLetter(11);
                    setCellBackground(11, cellDrawable);
                } else {
                    level.placeLetter(11);
                    setCellBackground(11, dropTargetDrawable);
                }

                letterHints.computeHints();
                updateResultViews();
            }
        });

        // Cell 12 is grid child 11, which is hidden and cannot be tapped in levels with fewer than
        // twelve letters.
        cellButton12.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (WordGame.isPlaced(12)) {

                    level.removeLetter(12);
                    setCellBackground(12, cellDrawable);
                } else {
                    level.placeLetter(12);
                    setCellBackground(12, dropTargetDrawable);
                }

                letterHints.computeHints();
                updateResultViews();
            }
        });


    }

    @Override
    public void onDestroy() {
        // The helper is disposed and the field nulled, so any late setup, purchase, consume or
        // activity-result callback finds null and returns.
        super.onDestroy();

        //dispose of helper now
        if (billingHelper != null)
            billingHelper.dispose();
        billingHelper = null;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStart also queries the inventory. When both run while a query is still in progress,
        // the guard in queryInventory skips the second call.
        queryInventory();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs after onCreate has created the billing helper, so the field is set. Before
        // setup finishes, the query is skipped.
        queryInventory();

    }


}
